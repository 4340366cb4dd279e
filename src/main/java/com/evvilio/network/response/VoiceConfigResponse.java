/*
 * Holds voice service configuration strings (appId, appKey, secret, sessionId, txt) and carries
 * them between Android components through a Parcel in a fixed order. deepClone returns a
 * field-by-field copy. ApiCodeResponse is a separate nested holder for a code and a message.
 */
package com.evvilio.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VoiceConfigResponse implements Parcelable, Cloneable {
    /**
     * Object.clone copies each field reference, and since every field is an immutable String, the
     * copy shares no mutable state with the original. CloneNotSupportedException cannot occur
     * because the class implements Cloneable, so it is only wrapped in InternalError.
     */
    public VoiceConfigResponse deepClone() {
        try {
            return (VoiceConfigResponse) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }
    public static class ApiCodeResponse {
        private Integer code;
        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "ApiResponse{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }
    /**
     * Gson fills appId, appKey and sessionId from app_id, app_key and session_id, while secret and
     * txt use their field names as keys.
     */
    @SerializedName("app_id")
    public String appId;
    @SerializedName("app_key")
    public String appKey;
    public String secret;
    @SerializedName("session_id")
    public String sessionId;

    public String txt;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecret() {
        return secret;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTxt() {
        return txt;
    }

    /**
     * Writes the five strings in the order the Parcel constructor reads them. Changing one side
     * alone shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appId);
        dest.writeString(this.appKey);
        dest.writeString(this.secret);
        dest.writeString(this.sessionId);
        dest.writeString(this.txt);
    }

    public VoiceConfigResponse() {
    }

    protected VoiceConfigResponse(Parcel in) {
        this.appId = in.readString();
        this.appKey = in.readString();
        this.secret = in.readString();
        this.sessionId = in.readString();
        this.txt = in.readString();
    }

    public static final Creator<VoiceConfigResponse> CREATOR = new Creator<VoiceConfigResponse>() {
        @Override
        public VoiceConfigResponse createFromParcel(Parcel source) {
            return new VoiceConfigResponse(source);
        }

        @Override
        public VoiceConfigResponse[] newArray(int size) {
            return new VoiceConfigResponse[size];
        }
    };
}
