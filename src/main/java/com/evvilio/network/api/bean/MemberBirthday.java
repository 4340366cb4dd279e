/*
 * Carries a member's birthday record (uid, pid, a long birthday and a differ count) across Android
 * components as a Parcel.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述：会员生日信息
 */
public class MemberBirthday implements Parcelable {
    public String uid, pid;
    public int differ;
    public long birthday;

    public MemberBirthday() {
    }

    /**
     * Only uid, pid and birthday are written, in that order, and the Parcel constructor reads them
     * back in the same order; differ is not written, so a rebuilt copy has differ 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.pid);
        dest.writeLong(this.birthday);
    }

    protected MemberBirthday(Parcel in) {
        this.uid = in.readString();
        this.pid = in.readString();
        this.birthday = in.readLong();
    }

    public static final Parcelable.Creator<MemberBirthday> CREATOR = new Parcelable.Creator<MemberBirthday>() {
        @Override
        public MemberBirthday createFromParcel(Parcel source) {
            return new MemberBirthday(source);
        }

        @Override
        public MemberBirthday[] newArray(int size) {
            return new MemberBirthday[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
