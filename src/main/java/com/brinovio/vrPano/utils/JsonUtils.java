/*
 * Wraps one shared Gson instance to turn objects into JSON text and back. The typed fromJson
 * passes Gson's exceptions on to the caller. parseList and parseToMap instead catch a syntax or
 * shape error and return null, so their callers must check for null.
 */
package com.brinovio.vrPano.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * 基于Gson的JSON转换工具。未指定类型时，JSON对象解析为Map，数字解析为Double。
 */
public class JsonUtils {

    /**
     * Gson is thread-safe and keeps no per-call state, so every static method here shares this one
     * instance.
     */
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * 把JSON数组解析为List，元素为Map、List、String、Double或Boolean；不是数组时返回null
     */
    public static List<Object> parseList(String json) {
        try {
            // The anonymous TypeToken subclass keeps the generic type List<Object> at runtime,
            // which a plain class literal cannot carry; parseToMap uses the same trick for
            // Map<String, Object>.
            return gson.fromJson(json, new TypeToken<List<Object>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * 把JSON对象解析为Map；不是对象时返回null
     */
    public static Map<String, Object> parseToMap(String json) {
        try {
            return gson.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
