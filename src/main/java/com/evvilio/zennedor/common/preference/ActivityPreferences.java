/*
 * Keeps the settings of the activity currently being set up in memory and copies each one into
 * shared preferences through SharedPrefs, so the values outlive the process. Each setter writes
 * both the field and its stored key. Each getter returns the field unless it looks unset: a number
 * of zero or less, an empty string, or a null Boolean or object. In that case it reads the stored
 * value once and caches it. The participator list and the raffle-ticket and coupon params are
 * stored as JSON text through JsonUtil and parsed back on first read. All callers share one
 * instance, built on the application context by getInstance.
 */
package com.evvilio.zennedor.common.preference;

import android.content.Context;
import android.text.TextUtils;

import com.evvilio.zennedor.app.App;
import com.evvilio.network.param.CouponParam;
import com.evvilio.network.param.RaffleTicketParam;
import com.evvilio.network.response.SearchUserResponse;

import com.evvilio.network.util.JsonUtil;
import app.util.SharedPrefs;

import java.util.List;

import org.json.JSONArray;

public class ActivityPreferences {

    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static ActivityPreferences instance;
    /**
     * Used by every SharedPrefs call. getInstance passes the application object, so no activity
     * context is held here.
     */
    private Context context;

    /**
     * Cached copies of the stored values. Zero or negative numbers, empty strings and null
     * Booleans mean "not loaded", so a stored value of 0 or "" is read from storage again on every
     * get.
     */
    private int activityType;
    private long activityDeadline;
    private Boolean multiContributeMode;
    private Boolean invitedMode;
    private String activityDescription;
    private String activityName;
    private String activityRule;
    private long voteStarttime;
    private long voteType;
    private String couponContent;

    private List<SearchUserResponse.UserInfo> participators;
    private RaffleTicketParam raffleTicketParam;
    private CouponParam couponParam;

    private String activityBg;

    private ActivityPreferences(Context context) {
        this.context = context;
    }

    /**
     * The method is synchronized, so only one thread at a time runs the null check and the
     * construction, and every caller receives the same object.
     */
    public static synchronized ActivityPreferences getInstance() {
        if (instance == null) {
            synchronized (ActivityPreferences.class) {
                if (instance == null) {
                    instance = new ActivityPreferences(App.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * The login flag has no cached field. Both accessors go straight to the "logined" key, and
     * isLogined returns false when the key is absent.
     */
    public void setLogined(boolean loginFlag) {
        SharedPrefs.putBoolean(context, "logined", loginFlag);
    }

    public boolean isLogined() {
        return SharedPrefs.getBoolean(context, "logined", false);
    }

    public void setVoteType(long type) {
        this.voteType = type;
        SharedPrefs.putLong(context, "vote_type", type);
    }

    /**
     * After a process restart voteType is 0, so the first call reads "vote_type" and caches it.
     * Later calls return the cached value without reading storage.
     */
    public long getVoteType() {
        if (voteType <= 0) {
            voteType = SharedPrefs.getLong(context, "vote_type");
        }
        return voteType;
    }

    public void setActivityDescription(String description) {
        this.activityDescription = description;
        SharedPrefs.putString(context, "activity_description", description);
    }

    /**
     * A null or empty cache triggers a reload from "activity_description". Setting "" therefore
     * makes every call read storage again.
     */
    public String getActivityDescription() {
        if (TextUtils.isEmpty(activityDescription)) {
            activityDescription = SharedPrefs.getStringOrEmpty(context, "activity_description");
        }
        return activityDescription;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
        SharedPrefs.putString(context, "activity_name", activityName);
    }

    public String getActivityName() {
        if (TextUtils.isEmpty(activityName)) {
            activityName = SharedPrefs.getStringOrEmpty(context, "activity_name");
        }
        return activityName;
    }

    public void setActivityRule(String activityRule) {
        this.activityRule = activityRule;
        SharedPrefs.putString(context, "activity_rule", activityRule);
    }

    public String getActivityRule() {
        if (TextUtils.isEmpty(activityRule)) {
            activityRule = SharedPrefs.getStringOrEmpty(context, "activity_rule");
        }
        return activityRule;
    }

    public void setInvitedMode(Boolean invitedMode) {
        this.invitedMode = invitedMode;
        SharedPrefs.putBoolean(context, "invited_mode", invitedMode);
    }

    /**
     * A null field means not yet loaded. If the key is absent it becomes false, and it is then
     * unboxed for the return.
     */
    public boolean isInvitedMode() {
        if (invitedMode == null) {
            invitedMode = SharedPrefs.getBoolean(context, "invited_mode", false);
        }
        return invitedMode;
    }

    public void setActivityType(Integer activityType) {
        this.activityType = activityType;
        SharedPrefs.putInt(context, "activity_type", activityType);
    }

    /**
     * Defaults to 1 when "activity_type" was never written. For example, on a fresh install the
     * first call stores 1 in the field and returns it.
     */
    public Integer getActivityType() {
        if (activityType <= 0) {
            activityType = SharedPrefs.getInt(context, "activity_type", 1);
        }
        return activityType;
    }

    public void setMultiContributeMode(Boolean multiContributeMode) {
        this.multiContributeMode = multiContributeMode;
        SharedPrefs.putBoolean(context, "multi_contribute_mode", multiContributeMode);
    }

    public boolean isMultiContributeMode() {
        if (multiContributeMode == null) {
            multiContributeMode = SharedPrefs.getBoolean(context, "multi_contribute_mode", false);
        }
        return multiContributeMode;
    }

    /**
     * Stored under "activity_bg" and cached in activityBg.
     */
    public void setActivityBg(String activityBg) {
        this.activityBg = activityBg;
        SharedPrefs.putString(context, "activity_bg", activityBg);
    }

    public void setActivityDeadline(long activityDeadline) {
        this.activityDeadline = activityDeadline;
        SharedPrefs.putLong(context, "activity_deadline", activityDeadline);
    }

    /**
     * The same reload rule as getVoteType, with the result boxed to Long.
     */
    public Long getActivityDeadline() {
        if (activityDeadline <= 0) {
            activityDeadline = SharedPrefs.getLong(context, "activity_deadline");
        }
        return activityDeadline;
    }

    public void setVoteStarttime(Long voteStarttime) {
        this.voteStarttime = voteStarttime;
        SharedPrefs.putLong(context, "vote_starttime", voteStarttime);
    }

    public Long getVoteStarttime() {
        if (voteStarttime <= 0) {
            voteStarttime = SharedPrefs.getLong(context, "vote_starttime");
        }
        return voteStarttime;
    }

    /**
     * The whole list is written to storage as a single JSON string. The field keeps the caller's
     * list reference, so later edits to that list show up in getParticipators but are not stored
     * until this setter runs again.
     */
    public void setParticipators(List<SearchUserResponse.UserInfo> participators) {
        this.participators = participators;
        SharedPrefs.putString(context, "participators", JsonUtil.parseObject2Str(participators));
    }

    /**
     * Turns each participant's uid into an Integer with Integer.valueOf and collects them into a
     * JSONArray. A null or empty list gives null, not an empty array.
     */
    public JSONArray getParticipatorUids() {
        List<SearchUserResponse.UserInfo> participatorInfos = getParticipators();
        if (participatorInfos != null && participatorInfos.size() > 0) {
            JSONArray uids = new JSONArray();
            for (SearchUserResponse.UserInfo info : participatorInfos) {
                uids.put(Integer.valueOf(info.getUid()));
            }
            return uids;
        }

        return null;
    }

    public List<SearchUserResponse.UserInfo> getParticipators() {
        if (participators == null) {
            // The anonymous TypeToken carries the generic List<UserInfo> type, so Gson builds
            // UserInfo elements rather than maps. If nothing is stored, the field stays null and
            // the next call tries storage again.
            String jsonStr = SharedPrefs.getStringOrEmpty(context, "participators");
            if (!TextUtils.isEmpty(jsonStr)) {
                participators = (List<SearchUserResponse.UserInfo>) JsonUtil.parseJStr2Object(new com.google.gson.reflect.TypeToken<List<SearchUserResponse.UserInfo>>() {
                }.getType(), jsonStr);
            }
        }
        return participators;
    }

    public void setRaffleTicketParam(RaffleTicketParam raffleTicketParam) {
        this.raffleTicketParam = raffleTicketParam;
        SharedPrefs.putString(context, "raffle_ticket_param", JsonUtil.parseObject2Str(raffleTicketParam));
    }

    public RaffleTicketParam getRaffleTicketParam() {
        // Parsed from JSON only when the cache is null, so a value read once is kept until
        // setRaffleTicketParam replaces it.
        if (raffleTicketParam == null) {
            String rtp = SharedPrefs.getStringOrEmpty(context, "raffle_ticket_param");
            if (!TextUtils.isEmpty(rtp)) {
                raffleTicketParam = JsonUtil.parseJStr2Object(RaffleTicketParam.class, rtp);
            }
        }
        return raffleTicketParam;
    }

    public void setCouponParam(CouponParam couponParam) {
        this.couponParam = couponParam;
        SharedPrefs.putString(context, "coupon_param", JsonUtil.parseObject2Str(couponParam));
    }

    public CouponParam getCouponParam() {
        // The same load-once pattern as getRaffleTicketParam, using the "coupon_param" key.
        if (couponParam == null) {
            String cp = SharedPrefs.getStringOrEmpty(context, "coupon_param");
            if (!TextUtils.isEmpty(cp)) {
                couponParam = JsonUtil.parseJStr2Object(CouponParam.class, cp);
            }
        }
        return couponParam;
    }

    public void setCouponContent(String couponContent) {
        this.couponContent = couponContent;
        SharedPrefs.putString(context, "coupon_content", couponContent);
    }

    public String getCouponContent() {
        // An empty or null cache reloads from "coupon_content", following the same rule as the
        // other string getters.
        if (TextUtils.isEmpty(couponContent)) {
            couponContent = SharedPrefs.getStringOrEmpty(context, "coupon_content");
        }
        return couponContent;
    }
}
