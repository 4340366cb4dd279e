/*
 * Static wrappers over Android SharedPreferences in private mode. Overloads without a file name
 * delegate to the ones taking one, using SHARED_FILE_NAME. Short getters fall back to -1, -1L,
 * -1.0f, an empty string or false when the key is absent. Every write goes through apply, which
 * updates the in-memory values at once and writes to disk in the background without reporting
 * failure.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences utils
 */
public class SharedPrefs {
    private SharedPrefs() {
        // Throwing keeps even reflective instantiation from producing an instance of this
        // static-only class.
        throw new AssertionError();
    }
    private final static String SHARED_FILE_NAME = "lemon_shared_file";

    public static String getString(Context context, String key, String defValue) {
        return getString(context, SHARED_FILE_NAME, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        putString(context, SHARED_FILE_NAME, key, value);
    }

    public static int getInt(Context context, String key) {
        // A stored -1 and a missing key both return -1 and cannot be told apart; the
        // three-argument getInt takes another default.
        return getInt(context, key, -1);
    }

    public static long getLong(Context context, String key) {
        // A missing key reads as -1L, which is indistinguishable from a stored -1L.
        return getLong(context, key, -1L);
    }

    public static String getStringOrEmpty(Context context, String key) {
        // Returns the empty string for a missing key, and also when context is null, through the
        // check in the four-argument getString.
        return getString(context, key, "");
    }

    public static void removeDefault(Context context, String key) {
        remove(context, SHARED_FILE_NAME, key);
    }

    public static String getString(Context context, String fileName, String key, String defValue) {
        // Only this getter checks for a null context, returning an empty string rather than
        // defValue; every other method calls getSharedPreferences on context directly.
        if (context == null) {
            return "";
        }
        SharedPreferences settings = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        return settings.getString(key, defValue);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }


    public static void remove(Context context, String fileName, String key) {
        SharedPreferences settings = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Removing a missing key changes nothing; later getters then return their default.
        editor.remove(key);
        editor.apply();
    }

    public static int getInt(Context context, String key, int defVal) {
        return getInt(context, SHARED_FILE_NAME, key, defVal);
    }

    public static int getInt(Context context, String fileName, String key, int defVal) {
        SharedPreferences settings = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException when the key holds a value of another type,
        // for example one saved with putLong, so each key must be read with the type it was
        // written with.
        return settings.getInt(key, defVal);
    }

    public static void putInt(Context context, String key, int value) {
        putInt(context, SHARED_FILE_NAME, key, value);
    }

    public static void putInt(Context context, String fileName, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static long getLong(Context context, String key, long defVal) {
        return getLong(context, SHARED_FILE_NAME, key, defVal);
    }

    public static long getLong(Context context, String fileName, String key, long defVal) {
        SharedPreferences settings = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        return settings.getLong(key, defVal);
    }

    public static float getFloat(Context context, String key, float defVal) {
        return getFloat(context, SHARED_FILE_NAME, key, defVal);
    }

    public static float getFloat(Context context, String fileName, String key, float defVal) {
        SharedPreferences settings = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        // The same type rule applies: a key written with putInt cannot be read as a float here.
        return settings.getFloat(key, defVal);
    }

    public static void putLong(Context context, String key, long value) {
        putLong(context, SHARED_FILE_NAME, key, value);
    }

    public static void putLong(Context context, String fileName, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false, the same as a stored false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defVal) {
        return getBoolean(context, SHARED_FILE_NAME, key, defVal);
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defVal) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defVal);
    }

    public static void putFloat(Context context, String key, float value) {
        putFloat(context, SHARED_FILE_NAME, key, value);
    }

    public static void putFloat(Context context, String fileName, String key, float value) {
        SharedPreferences settings = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static float getFloat(Context context, String key) {
        // -1.0f marks a missing key, matching the -1 defaults of getInt and getLong.
        return getFloat(context, key, -1.0f);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(context, SHARED_FILE_NAME, key, value);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        // Each put makes its own editor and apply call, so several puts are separate asynchronous
        // writes.
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

}
