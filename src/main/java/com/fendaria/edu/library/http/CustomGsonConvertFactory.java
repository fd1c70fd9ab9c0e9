/*
 * Retrofit converter factory that plugs in custom Gson-based request and response body converters.
 * For each body type Retrofit asks about, it fetches the Gson TypeAdapter for that type and hands
 * it to the matching converter class. The factory's shared Gson goes along with the adapter.
 */
package com.fendaria.edu.library.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class CustomGsonConvertFactory extends Converter.Factory {

    private final Gson gson;

    private CustomGsonConvertFactory(Gson gson) {
        this.gson = gson;
    }

    public static CustomGsonConvertFactory create() {
        // Uses a default Gson with no custom settings.
        return create(new Gson());
    }


    public static CustomGsonConvertFactory create(Gson gson) {
        // Rejects null up front so no converter is ever built without a Gson.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        } else {
            return new CustomGsonConvertFactory(gson);
        }
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new CustomGsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new CustomGsonResponseBodyConverter<>(gson, adapter);
    }
}
