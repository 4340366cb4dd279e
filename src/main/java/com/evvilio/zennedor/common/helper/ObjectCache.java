/*
 * Keeps a first-in, first-out queue of objects per string key inside one shared instance. put
 * appends to the key's queue and get removes and returns its oldest entry, so each stored object
 * is handed out once. The Activity and Class variants build the key by prefixing the class name to
 * the given key.
 */
package com.evvilio.zennedor.common.helper;

import android.app.Activity;
import android.util.ArrayMap;

import java.util.LinkedList;

public class ObjectCache {

    /**
     * Lists are created on first put for a key and stay in the map after they are emptied.
     */
    private ArrayMap<String, LinkedList<Object>> entries = new ArrayMap<>();

    private static ObjectCache instance;

    public static synchronized ObjectCache getInstance() {
        if (instance == null) {
            synchronized (ObjectCache.class) {
                if (instance == null) {
                    instance = new ObjectCache();
                }
            }
        }
        return instance;
    }

    public synchronized void put(String key, Object object) {
        LinkedList<Object> list = entries.get(key);
        if (list == null) {
            list = new LinkedList<>();
        }

        list.offer(object);
        // Needed for a newly created list; for an existing one it replaces the entry with the same
        // list.
        entries.put(key, list);
    }

    public void putWithSuffix(String key, String name, Object object) {
        put(key + name, object);
    }

    public void putForActivity(Activity activity, String key, Object object) {
        putForClass(activity.getClass(), key, object);
    }

    /**
     * Class "a.B" and key "x" store under "a.Bx", the same key getForClass(a.B, "x") reads.
     */
    public void putForClass(Class<?> clazz, String key, Object object) {
        putWithSuffix(clazz.getName(), key, object);
    }

    public Object getForActivity(Activity activity, String key) {
        return getForClass(activity.getClass(), key);
    }

    public Object getForClass(Class<?> clazz, String key) {
        return get(clazz.getName() + key);
    }

    public Object getWithSuffix(String key, String name) {
        return get(key + name);
    }

    public synchronized Object get(String key) {
        LinkedList<Object> list = entries.get(key);
        if (list == null) {
            return null;
        }
        // poll returns null when the queue exists but is empty, same as for an unknown key.
        return list.poll();
    }

}
