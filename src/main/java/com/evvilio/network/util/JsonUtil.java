/*
 * Converts between JSON text and Java objects through one Gson held in a static field and created
 * on the first call to any method. Null or empty input yields null when parsing and an empty
 * string when serializing.
 */
package com.evvilio.network.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
    private static Gson gson;

    public JsonUtil() {
    }

    public static <T> T parseJStr2Object(Class<T> clazz, String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        } else {
            if (gson == null) {
                gson = new Gson();
            }

            Object t = null;

            try {
                t = gson.fromJson(jsonStr, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return (T) t;
        }
    }

    public static String parseObject2Str(Object object) {
        if (object == null) {
            return "";
        } else {
            if (gson == null) {
                gson = new Gson();
            }

            return gson.toJson(object);
        }
    }

    public static <T> T parseJStr2Object(Type type, String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        } else {
            if (gson == null) {
                gson = new Gson();
            }

            Object t = null;

            try {
                t = gson.fromJson(jsonStr, type);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return (T) t;
        }
    }
}
