/*
 * Holds a set of identifier strings that Gson reads from a response, and carries them between
 * Android components through a Parcel. Four fields take snake_case JSON keys through
 * SerializedName, while note1 to note14 match keys of their own names. writeToParcel and the
 * Parcel constructor move all nineteen strings in one fixed order, and CREATOR rebuilds an
 * instance by calling that constructor.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppidItem implements Parcelable {
    @SerializedName("ali_appid")
    public String aliAppid;
    public String note1;
    public String note2;
    public String note3;
    public String note4;
    public String note5;
    public String note6;
    public String note7;
    public String note8;
    public String note9;
    public String note10;
    public String note11;
    public String note12;
    public String note13;
    public String note14;
    @SerializedName("we_appid")
    public String weAppid;
    @SerializedName("we_mchid")
    public String weMchid;
    @SerializedName("we_sub_appid")
    public String weSubAppid;
    @SerializedName("we_sub_mchid")
    public String weSubMchid;

    /**
     * No file descriptors or other special objects are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order. A Parcel stores no field names, so this order is the
     * format and must match the reads in the Parcel constructor one for one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aliAppid);
        dest.writeString(this.note1);
        dest.writeString(this.note2);
        dest.writeString(this.note3);
        dest.writeString(this.note4);
        dest.writeString(this.note5);
        dest.writeString(this.note6);
        dest.writeString(this.note7);
        dest.writeString(this.note8);
        dest.writeString(this.note9);
        dest.writeString(this.note10);
        dest.writeString(this.note11);
        dest.writeString(this.note12);
        dest.writeString(this.note13);
        dest.writeString(this.note14);
        dest.writeString(this.weAppid);
        dest.writeString(this.weMchid);
        dest.writeString(this.weSubAppid);
        dest.writeString(this.weSubMchid);
    }

    public AppidItem() {
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them. Adding, removing or
     * moving a field on one side only shifts every later value into the wrong field.
     */
    protected AppidItem(Parcel in) {
        this.aliAppid = in.readString();
        this.note1 = in.readString();
        this.note2 = in.readString();
        this.note3 = in.readString();
        this.note4 = in.readString();
        this.note5 = in.readString();
        this.note6 = in.readString();
        this.note7 = in.readString();
        this.note8 = in.readString();
        this.note9 = in.readString();
        this.note10 = in.readString();
        this.note11 = in.readString();
        this.note12 = in.readString();
        this.note13 = in.readString();
        this.note14 = in.readString();
        this.weAppid = in.readString();
        this.weMchid = in.readString();
        this.weSubAppid = in.readString();
        this.weSubMchid = in.readString();
    }

    /**
     * Android looks up this static field by name to unparcel the class, so it must stay public
     * static final and named CREATOR.
     */
    public static final Creator<AppidItem> CREATOR = new Creator<AppidItem>() {
        @Override
        public AppidItem createFromParcel(Parcel source) {
            return new AppidItem(source);
        }

        @Override
        public AppidItem[] newArray(int size) {
            return new AppidItem[size];
        }
    };
}
