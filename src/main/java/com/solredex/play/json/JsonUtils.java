package com.solredex.play.json;

import android.text.TextUtils;

import com.blankj.utilcode.util.b;
import com.google.gson.e;
import com.google.gson.j;
import com.google.gson.o;
import com.google.gson.s;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    public static <T> List<T> parseList(String jsonString, Class<T> cls) {
        if (TextUtils.isEmpty(jsonString)) return null;
        List<T> list = new ArrayList<>();
        try {
            for (j elem : new o().a(jsonString).l()) {
                list.add(new e().a(elem, cls));
            }
        } catch (Exception e) {
            b.d("JsonUtil", e.toString());
            return null;
        }
        return list;
    }

    public static <T> T fromJson(String json, Class<T> tClass) {

        if (TextUtils.isEmpty(json)) return null;
        try {
            return new e().a(json, tClass);
        } catch (s e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String toJson(Object src, Type typeOfSrc) {
        return new e().a(src, typeOfSrc);
    }

    public static <T> T fromJsonSafe(String json, Class<T> tClass) {
        try {
            return new e().a(json, tClass);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJsonType(String json, Type typeOfT) {
        try {
            return new e().a(json, typeOfT);
        } catch (Exception e) {
            return null;
        }
    }
}
