/*
 * Holds a merchant's location and contact fields, including a list of picture strings, as a
 * Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor handle the same eight fields in the same order, and CREATOR rebuilds instances
 * through that constructor.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MchLocationInfo implements Parcelable {
    public String mch_city;//城市
    public String mch_street;//街道
    public String mch_longitude;//经度
    public String mch_latitude;//纬度
    public List<String> mch_pics;//门头照片
    public String mch_tel;//商户电话
    public String mch_note1;
    public String mch_note2;

    public MchLocationInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in the Parcel constructor must match this write order exactly. Any
        // mismatch shifts every later field.
        dest.writeString(this.mch_city);
        dest.writeString(this.mch_street);
        dest.writeString(this.mch_longitude);
        dest.writeString(this.mch_latitude);
        dest.writeStringList(this.mch_pics);
        dest.writeString(this.mch_tel);
        dest.writeString(this.mch_note1);
        dest.writeString(this.mch_note2);
    }

    protected MchLocationInfo(Parcel in) {
        this.mch_city = in.readString();
        this.mch_street = in.readString();
        this.mch_longitude = in.readString();
        this.mch_latitude = in.readString();
        // A list written as null by writeStringList comes back as null here, not as an empty list.
        this.mch_pics = in.createStringArrayList();
        this.mch_tel = in.readString();
        this.mch_note1 = in.readString();
        this.mch_note2 = in.readString();
    }

    public static final Parcelable.Creator<MchLocationInfo> CREATOR = new Parcelable.Creator<MchLocationInfo>() {
        @Override
        public MchLocationInfo createFromParcel(Parcel source) {
            return new MchLocationInfo(source);
        }

        @Override
        public MchLocationInfo[] newArray(int size) {
            return new MchLocationInfo[size];
        }
    };



}
