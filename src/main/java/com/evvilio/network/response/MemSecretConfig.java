/*
 * Carries app_id, app_key and secret strings that Gson maps from JSON, and can be passed between
 * Android components as a Parcelable. The Parcel constructor reads the three strings in the same
 * order writeToParcel writes them.
 */
package com.evvilio.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MemSecretConfig implements Parcelable {

    @SerializedName("app_id")
    public String appId;
    @SerializedName("app_key")
    public String appKey;
    public String secret;

    /**
     * The only constructor is protected and takes a Parcel, so code outside the package and
     * subclasses gets instances from CREATOR or from Gson.
     */
    protected MemSecretConfig(Parcel in) {
        appId = in.readString();
        appKey = in.readString();
        secret = in.readString();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecret() {
        return secret;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order appId, appKey, secret must stay in step with the reads in the
        // constructor, since Parcel values are positional.
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeString(secret);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MemSecretConfig> CREATOR = new Creator<MemSecretConfig>() {
        @Override
        public MemSecretConfig createFromParcel(Parcel in) {
            return new MemSecretConfig(in);
        }

        @Override
        public MemSecretConfig[] newArray(int size) {
            return new MemSecretConfig[size];
        }
    };
}
