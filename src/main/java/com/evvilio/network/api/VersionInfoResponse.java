/*
 * Holds a version record (code, name, URL, size, md5 and note) that travels between Android
 * components as a Parcelable.
 */
package com.evvilio.network.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class VersionInfoResponse implements Parcelable {
    public long size;
    public Integer versionCode;
    public String versionName;
    public String url;
    public String md5;
    public String note;

    /**
     * Only versionCode, versionName and url are required. size, md5 and note are not checked, so a
     * record with an empty md5 still passes.
     */
    public boolean checkValid() {
        return null != versionCode && !TextUtils.isEmpty(versionName) && !TextUtils.isEmpty(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order the Parcel constructor reads them, so adding a field
        // means changing both places in step.
        dest.writeLong(this.size);
        // writeValue keeps a null versionCode null after the round trip, which writeInt could not
        // do.
        dest.writeValue(this.versionCode);
        dest.writeString(this.versionName);
        dest.writeString(this.url);
        dest.writeString(this.md5);
        dest.writeString(this.note);
    }

    public VersionInfoResponse() {
    }

    protected VersionInfoResponse(Parcel in) {
        this.size = in.readLong();
        this.versionCode = (Integer) in.readValue(Integer.class.getClassLoader());
        this.versionName = in.readString();
        this.url = in.readString();
        this.md5 = in.readString();
        this.note = in.readString();
    }

    public static final Parcelable.Creator<VersionInfoResponse> CREATOR = new Parcelable.Creator<VersionInfoResponse>() {
        @Override
        public VersionInfoResponse createFromParcel(Parcel source) {
            return new VersionInfoResponse(source);
        }

        @Override
        public VersionInfoResponse[] newArray(int size) {
            return new VersionInfoResponse[size];
        }
    };
}
