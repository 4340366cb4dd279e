/*
 * Intent that carries objects outside its extras by storing them in the ObjectCache singleton.
 * Each entry is keyed by a class name and by the caller's key with this intent's UUID extra
 * appended. The UUID travels in the extras, so a LocalIntent rebuilt from the received Intent
 * derives the same keys. The typed getters return null or a default for missing values, and log a
 * type mismatch before returning the fallback.
 */
package com.evvilio.zennedor.common.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.evvilio.zennedor.common.helper.ObjectCache;

import java.util.UUID;

/**
 * 可实现局部数据传递的Intent
 */

public class LocalIntent extends Intent {
    private static final String TAG = "LocalIntent";
    /**
     * Extra holding the per-intent random suffix that keeps entries from different intents for the
     * same class apart.
     */
    private static final String KEY_UUID = "key_uuid";

    /**
     * 默认使用随机字符串作为key的后缀
     */
    public LocalIntent() {
        putExtra(KEY_UUID, UUID.randomUUID().toString());
    }

    /**
     * 复制传入的Intent
     */
    public LocalIntent(Intent data) {
        // No new UUID is made here, so the suffix comes from data's extras. If data has none,
        // getStringExtra gives null and every key ends in "null".
        super(data);
    }

    /**
     * 指定目标组件,并使用随机字符串作为key的后缀
     */
    public LocalIntent(Context packageContext, Class<?> cls) {
        super(packageContext, cls);
        putExtra(KEY_UUID, UUID.randomUUID().toString());
    }

    /**
     * 用activity的类名,以uuid作为后缀
     */
    public Intent putLocalForActivity(Activity context, String key, Object value) {
        return putLocalForClass(context.getClass(), key, value);
    }

    /**
     * 用类名,以uuid作为后缀
     */
    public Intent putLocalForClass(Class<?> cls, String key, Object value) {
        // With key "user" and suffix "ab12", the value is stored under the class name with sub-key
        // "userab12".
        String finalKey = cls.getName();
        key = key + getStringExtra(KEY_UUID);
        ObjectCache.getInstance().putWithSuffix(finalKey, key, value);
        return this;
    }

    /**
     * 用组件的类名,以uuid作为后缀,当前Intent必须被设置过Component才可用
     */
    public Intent putLocal(String key, Object value) {
        ComponentName component = getComponent();
        // Throws NullPointerException with no message when no component is set, so build with the
        // class constructor or call setComponent first.
        if (component == null) {
            throw new NullPointerException();
        }
        String finalKey = component.getClassName();
        key = key + getStringExtra(KEY_UUID);
        ObjectCache.getInstance().putWithSuffix(finalKey, key, value);
        return this;
    }

    /**
     * 用类名,以uuid作为后缀
     */
    public Object getLocalForClass(Class<?> cls, String key) {
        String finalKey = cls.getName();
        key = key + getStringExtra(KEY_UUID);
        // Reads back with the same composed key. The result is not type-checked.
        Object result = ObjectCache.getInstance().getWithSuffix(finalKey, key);
        return result;
    }

    /**
     * 用组件的类名,以uuid作为后缀,当前Intent必须被设置过Component才可用
     */
    public Object getLocal(String key) {
        ComponentName component = getComponent();
        if (component == null) {
            throw new NullPointerException();
        }
        String finalKey = component.getClassName();
        key = key + getStringExtra(KEY_UUID);
        Object result = ObjectCache.getInstance().getWithSuffix(finalKey, key);
        return result;
    }

    /**
     * 用组件的类名,以uuid作为后缀
     * 获取存储的Parcelable的值
     * 如果不存在会返回null
     */
    public <T extends Parcelable> T getLocalParcelable(String key) {
        ComponentName component = getComponent();
        if (component == null) {
            throw new NullPointerException();
        }
        String finalKey = component.getClassName();
        String suffixKey = key + getStringExtra(KEY_UUID);
        Object result = ObjectCache.getInstance().getWithSuffix(finalKey, suffixKey);
        if (result == null) {
            return null;
        }
        try {
            // This unchecked cast checks only against Parcelable, the erasure of T. A Parcelable
            // of another subclass passes here and fails later at the caller's assignment.
            return (T) result;
        } catch (ClassCastException e) {
            // The logged key is the class name joined with the raw key, without the UUID suffix.
            logCastError(component.getClassName() + key, result, "Parcelable", e);
            return null;
        }
    }

    /**
     * 用组件的类名,以uuid作为后缀
     * <p>
     * 获取存储的Integer的值
     * 如果不存在会返回defaultValue
     *
     * @param defaultValue 如果不存在将返回这个defaultValue
     */
    public Integer getLocalInt(String key, int defaultValue) {
        ComponentName component = getComponent();
        if (component == null) {
            throw new NullPointerException();
        }
        String finalKey = component.getClassName();
        String suffixKey = key + getStringExtra(KEY_UUID);
        Object result = ObjectCache.getInstance().getWithSuffix(finalKey, suffixKey);
        if (result == null) {
            return defaultValue;
        }
        try {
            // Only an Integer passes. A stored Long 5L, for example, is logged and defaultValue is
            // returned.
            return (Integer) result;
        } catch (ClassCastException e) {
            logCastError(component.getClassName() + key, result, "Integer", defaultValue, e);
            return defaultValue;
        }
    }

    /**
     * 用组件的类名,以uuid作为后缀
     * <p>
     * 获取存储的Boolean的值
     * 如果不存在会返回defaultValue
     *
     * @param defaultValue 如果不存在将返回这个defaultValue
     */
    public Boolean getLocalBoolean(String key, boolean defaultValue) {
        ComponentName component = getComponent();
        if (component == null) {
            throw new NullPointerException();
        }
        String finalKey = component.getClassName();
        String suffixKey = key + getStringExtra(KEY_UUID);
        Object result = ObjectCache.getInstance().getWithSuffix(finalKey, suffixKey);
        if (result == null) {
            return defaultValue;
        }
        try {
            return (Boolean) result;
        } catch (ClassCastException e) {
            logCastError(component.getClassName() + key, result, "Boolean", defaultValue, e);
            return defaultValue;
        }
    }

    private void logCastError(String key, Object value, String expected, ClassCastException e) {
        // "<null>" appears in the log as the default, matching the null that getLocalParcelable
        // returns.
        logCastError(key, value, expected, "<null>", e);
    }

    private void logCastError(
            String key, Object value, String expected, Object defaultValue, ClassCastException e) {
        // value is never null here, because every caller returns early on a null result before
        // casting.
        Log.e(
                TAG,
                "Key "
                        + key
                        + " expected "
                        + expected
                        + " but value was a "
                        + value.getClass().getName()
                        + ".  The default value "
                        + defaultValue
                        + " was returned.");
        Log.e(TAG, "Attempt to cast generated internal exception:", e);
    }

}
