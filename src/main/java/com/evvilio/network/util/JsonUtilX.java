/*
 * Converts between JSON text and Java objects with a Gson that applies each field's @Expose
 * serialize and deserialize flags, while fields without the annotation are still included. The
 * three conversion methods share one static Gson, which is built by getGsonInstance on the first
 * conversion call and then reused.
 */
package com.evvilio.network.util;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.lang.reflect.Type;

public class JsonUtilX {
    private static Gson gson;

    public JsonUtilX() {
    }

    public static Gson getGsonInstance() {
        return (new GsonBuilder())
                .addSerializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        Expose expose = f.getAnnotation(Expose.class);
                        return expose != null && !expose.serialize();
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        Expose expose = clazz.getAnnotation(Expose.class);
                        return expose != null && !expose.serialize();
                    }
                })
                .addDeserializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        Expose expose = f.getAnnotation(Expose.class);
                        return expose != null && !expose.deserialize();
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        Expose expose = clazz.getAnnotation(Expose.class);
                        return expose != null && !expose.deserialize();
                    }
                }).create();
    }

    /**
     * Returns null for null or empty text. It also returns null when Gson throws, after printing
     * the stack trace, and the cast to T is unchecked.
     */
    public static <T> T parseJStr2Object(Class<T> clazz, String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        } else {
            if (gson == null) {
                gson = getGsonInstance();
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
                gson = getGsonInstance();
            }

            return gson.toJson(object);
        }
    }

    /**
     * Overload for generic targets such as a list type token, with the same null handling as the
     * Class version.
     */
    public static <T> T parseJStr2Object(Type type, String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        } else {
            if (gson == null) {
                gson = getGsonInstance();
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
