/*
 * Carries a reward deduction for a member card as a Parcelable. writeToParcel and the Parcel
 * constructor handle the same seven fields in matching order, and CREATOR uses that constructor.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

public class CardRewardMinusParam implements Parcelable {

    public String uid;
    public String pid;
    public double reward;
    public String note;

    public Long mch_id;
    public String auth;// 授权码
    /**
     * This is a boxed Long, unlike the primitive long t in the other params, so it goes through
     * writeValue and may be null.
     */
    public Long t;


    public CardRewardMinusParam() {

    }

    /**
     * reward is read first here, matching writeToParcel. Moving any read without changing the
     * write would shift every later value.
     */
    protected CardRewardMinusParam(Parcel in) {
        reward = in.readDouble();
        note = in.readString();
        pid = in.readString();
        uid = in.readString();
        mch_id = (Long) in.readValue(Long.class.getClassLoader());
        auth = in.readString();
        t = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(reward);
        dest.writeString(note);
        dest.writeString(pid);
        dest.writeString(uid);
        dest.writeValue(mch_id);
        dest.writeString(auth);
        dest.writeValue(t);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CardRewardMinusParam> CREATOR = new Creator<CardRewardMinusParam>() {
        @Override
        public CardRewardMinusParam createFromParcel(Parcel in) {
            return new CardRewardMinusParam(in);
        }

        @Override
        public CardRewardMinusParam[] newArray(int size) {
            return new CardRewardMinusParam[size];
        }
    };
}
