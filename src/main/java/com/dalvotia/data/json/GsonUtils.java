/*
 * Parses JSON text with one shared Gson; the Type overload serves generic targets, such as lists,
 * that a Class can't describe.
 */
package com.dalvotia.data.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
