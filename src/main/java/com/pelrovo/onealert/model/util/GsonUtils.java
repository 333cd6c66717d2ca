/*
 * Thin wrappers over one shared Gson instance. The Type overload serves generic targets, such as
 * lists, that a Class cannot name.
 */
package com.pelrovo.onealert.model.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to beans and back.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T jsonToBean(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String beanToJson(Object bean) {
        return GSON.toJson(bean);
    }
}
