package com.fendaria.edu.library.http;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Keeps the (type, content) argument order of OkHttp 3 in one place.
 */
public final class RequestBodyCompat {

    private RequestBodyCompat() {
    }

    public static RequestBody compatCreate(MediaType mediaType, String content) {
        return RequestBody.create(mediaType, content);
    }
}
