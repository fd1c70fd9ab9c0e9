/*
 * Serializes objects to JSON through one shared Gson built in the static initializer.
 */
package com.fendaria.edu.library.helper;

import com.google.gson.Gson;

public class JsonUtil {
    public static Gson gson = null;

    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    // 转成json
    public static String toJson(Object object) {
        // Returns null if the public gson field has been set to null.
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

}
