/*
 * Parses JSON text with one injected Gson into an object of a given class or a list of it.
 */
package com.dravera.android.androidframework.api.json.parsingutils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Turns JSON text into objects and lists with the app's Gson.
 */
public class JsonUtils {

    private final Gson gson;

    public JsonUtils(Gson gson) {
        this.gson = gson;
    }

    public <T> T toObject(String json, Class<T> tClass) {
        return gson.fromJson(json, tClass);
    }

    public <T> List<T> toList(String json, Class<T> tClass) {
        // The parameterized List<tClass> type makes Gson build tClass elements instead of generic
        // maps.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, tClass).getType());
    }
}
