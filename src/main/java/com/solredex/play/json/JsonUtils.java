/*
 * Thin wrappers around Gson that turn JSON text into objects or lists, and objects back into text,
 * building a new Gson on each call. The parsing methods differ in what they catch: parseList,
 * fromJsonSafe and fromJsonType turn any exception into null, while fromJson returns null only for
 * empty input or malformed JSON and lets other exceptions escape.
 */
package com.solredex.play.json;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    /**
     * Deserializes each array element separately with cls, so callers get typed items without a
     * TypeToken; a non-array top level or any bad element makes the whole call return null, not a
     * partial list.
     */
    public static <T> List<T> parseList(String jsonString, Class<T> cls) {
        if (TextUtils.isEmpty(jsonString)) return null;
        List<T> list = new ArrayList<>();
        try {
            for (JsonElement elem : new JsonParser().parse(jsonString).getAsJsonArray()) {
                list.add(new Gson().fromJson(elem, cls));
            }
        } catch (Exception e) {
            LogUtils.e("JsonUtil", e.toString());
            return null;
        }
        return list;
    }

    public static <T> T fromJson(String json, Class<T> tClass) {

        if (TextUtils.isEmpty(json)) return null;
        try {
            return new Gson().fromJson(json, tClass);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String toJson(Object src, Type typeOfSrc) {
        return new Gson().toJson(src, typeOfSrc);
    }

    public static <T> T fromJsonSafe(String json, Class<T> tClass) {
        try {
            return new Gson().fromJson(json, tClass);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Takes a Type so generic targets such as List<Foo> keep their element type.
     */
    public static <T> T fromJsonType(String json, Type typeOfT) {
        try {
            return new Gson().fromJson(json, typeOfT);
        } catch (Exception e) {
            return null;
        }
    }
}
