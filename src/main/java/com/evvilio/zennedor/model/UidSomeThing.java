/*
 * Keeps one row per user: a uid and a JSON string holding a list of activity briefs. The static
 * getActivityCache turns that string back into a list through JsonUtil and a Gson TypeToken. It
 * returns null for a missing record or for a null or empty string.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.util.JsonUtil;
import com.google.gson.reflect.TypeToken;
import java.util.List;

/**
 * Things kept per user (uid): the JSON of the activity list last loaded.
 */
public class UidSomeThing {
    public Long id;
    public String uid;
    /**
     * Raw JSON text. getActivityCache parses it anew on each call, and nothing here keeps the
     * parsed list.
     */
    public String activityCache;

    /** The cached activity list of the record, or null when there is none. */
    public static List<ActivityBrief.ActivityBriefAndSubShopInfo> getActivityCache(UidSomeThing someThing) {
        if (someThing == null || someThing.activityCache == null || someThing.activityCache.isEmpty()) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the full generic list type, which a plain
        // List.class would lose to type erasure.
        return JsonUtil.parseJStr2Object(new TypeToken<List<ActivityBrief.ActivityBriefAndSubShopInfo>>() {
        }.getType(), someThing.activityCache);
    }
    public UidSomeThing() {
    }

    public UidSomeThing(Long id, String uid, String activityCache) {
        this.id = id;
        this.uid = uid;
        this.activityCache = activityCache;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getActivityCache() {
        return this.activityCache;
    }

    public void setActivityCache(String activityCache) {
        this.activityCache = activityCache;
    }
}
