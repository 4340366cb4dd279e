/*
 * Carries four strings, pid, sessionId, token and name, between Android components as a
 * Parcelable. They can be set through the constructor or through setters after the no-arg
 * constructor. The Parcel constructor reads the four strings in the order writeToParcel writes
 * them, and CREATOR rebuilds instances through it. No getter exists for name, so readers use the
 * public field.
 */
package com.evvilio.store.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseParcelParam;

public class IntelliBillingAiRefreshPP extends BaseParcelParam implements Parcelable {

    public String pid;
    public String sessionId;
    public String token;
    public String name;

    /**
     * Leaves all four strings null; the setters fill them in afterwards.
     */
    public IntelliBillingAiRefreshPP() {
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPid() {
        return pid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Reads pid, sessionId, token, name in the order writeToParcel writes them. All are strings,
     * so reordering only one method swaps values silently instead of failing.
     */
    protected IntelliBillingAiRefreshPP(Parcel in) {
        pid = in.readString();
        sessionId = in.readString();
        token = in.readString();
        name = in.readString();
    }

    public static final Creator<IntelliBillingAiRefreshPP> CREATOR = new Creator<IntelliBillingAiRefreshPP>() {
        @Override
        public IntelliBillingAiRefreshPP createFromParcel(Parcel in) {
            return new IntelliBillingAiRefreshPP(in);
        }

        @Override
        public IntelliBillingAiRefreshPP[] newArray(int size) {
            return new IntelliBillingAiRefreshPP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string order here is pid, sessionId, token, name and must match the reads in the
        // Parcel constructor. Null strings are written and read back as null.
        dest.writeString(this.pid);
        dest.writeString(this.sessionId);
        dest.writeString(this.token);
        dest.writeString(this.name);
    }

    /**
     * Sets pid, sessionId and token only; name stays null until setName is called or the field is
     * assigned.
     */
    public IntelliBillingAiRefreshPP(String pid, String sessionId, String token) {
        this.pid = pid;
        this.sessionId = sessionId;
        this.token = token;
    }
}
