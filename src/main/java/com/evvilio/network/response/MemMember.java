/*
 * Holds a Gson-mapped member record: an aid, a membership value, end, recharge and registration
 * times, a today_call count and a remark. The fields are public, so the getters add no protection;
 * they return the stored values unchanged, and the fields can still be written directly.
 */
package com.evvilio.network.response;

import com.google.gson.annotations.SerializedName;

public class MemMember {

    public String aid;
    public int membership;
    @SerializedName("end_time")
    public long endTime;
    @SerializedName("recharge_time")
    public long rechargeTime;
    @SerializedName("today_call")
    public long todayCall;

    @SerializedName("registration_time")
    public long registrationTime;

    public String remark;

    public String getAid() {
        return aid;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getMembership() {
        return membership;
    }

    public long getRechargeTime() {
        return rechargeTime;
    }

    public long getRegistrationTime() {
        return registrationTime;
    }

    public String getRemark() {
        return remark;
    }

    public long getTodayCall() {
        return todayCall;
    }
}
