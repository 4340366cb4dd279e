/*
 * Gives the app a disk-backed string cache through a single DataCache that wraps a DiskCache. The
 * static saveString and getString go through getInstance, so callers need no reference of their
 * own. The cache is opened with a size limit of 104857600 (100 × 1024 × 1024) and the max-age
 * value 300000. Entries beyond those limits are handled by DiskCache, not by this class.
 */
package com.evvilio.zennedor.common.preference;

import android.content.Context;

import com.evvilio.zennedor.app.App;

import lib.core.base.util.DiskCache;

public class DataCache {

    private static final int CACHE_MAX_AGE = 300000;
    private static final int DISK_CACHE_SIZE = 104857600;

    private static DataCache instance;

    private DiskCache cache;

    public DataCache(Context context) {
        cache = DiskCache.open(context, DISK_CACHE_SIZE, CACHE_MAX_AGE);
    }

    /**
     * The synchronized method lets only one thread build the instance, which is opened on the
     * application context.
     */
    public synchronized static DataCache getInstance() {
        if (instance == null) {
            synchronized (ActivityPreferences.class) {
                if (instance == null) {
                    instance = new DataCache(App.getInstance());
                }
            }
        }
        return instance;
    }

    public static void saveString(String key, String value) {
        getInstance().save(key, value);
    }

    public static String getString(String key) {
        return getInstance().load(key);
    }

    public void save(String key, String value) {
        cache.put(key, value);
    }

    /**
     * Returns whatever DiskCache.getString gives for the key. This class adds no default for a
     * missing or expired entry.
     */
    public String load(String key) {
        return cache.getString(key);
    }
}
