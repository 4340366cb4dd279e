/*
 * Holds settings for a client selection step: card info, display flags, batch setting visibility
 * and limit, the page it came from, search text and two target classes. It is Parcelable, with a
 * fixed write and read order. The two Class fields are not written, so a copy rebuilt from a
 * Parcel has both set to null.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.ConsumptionDetail;

public class SelectClientGoNextPP implements Parcelable {
    public ConsumptionDetail cardInfo;
    public boolean address3AsValue;
    public boolean oneToMulti;
    public boolean batchSettingVisible; // 批量设置按钮是否可见
    public Integer batchSettingMaxLimit; // 批量设置的最多选中数限制
    public String fromPageName;
    public String searchText; // 搜索文本
    public Class<?> batchSettingCheckOutCls;
    public Class<?> cls;

    public SelectClientGoNextPP() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.cardInfo, flags);
        // Three booleans follow cardInfo as single bytes, 1 for true and 0 for false.
        dest.writeByte(this.address3AsValue ? (byte) 1 : (byte) 0);
        dest.writeByte(this.oneToMulti ? (byte) 1 : (byte) 0);
        dest.writeByte(this.batchSettingVisible ? (byte) 1 : (byte) 0);
        // A null limit writes a single 0 byte, while a limit of 50 writes 1 then 50, so the reader
        // knows whether an int follows.
        if (this.batchSettingMaxLimit == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.batchSettingMaxLimit);
        }
        dest.writeString(this.fromPageName);
        dest.writeString(this.searchText);
    }

    protected SelectClientGoNextPP(Parcel in) {
        this.cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        this.address3AsValue = in.readByte() != 0;
        this.oneToMulti = in.readByte() != 0;
        this.batchSettingVisible = in.readByte() != 0;
        // This must mirror the write side exactly. Reading the int without checking the byte would
        // misalign fromPageName and searchText.
        if (in.readByte() == 0) {
            this.batchSettingMaxLimit = null;
        } else {
            this.batchSettingMaxLimit = in.readInt();
        }
        this.fromPageName = in.readString();
        this.searchText = in.readString();
    }

    public static final Creator<SelectClientGoNextPP> CREATOR = new Creator<SelectClientGoNextPP>() {
        @Override
        public SelectClientGoNextPP createFromParcel(Parcel source) {
            return new SelectClientGoNextPP(source);
        }

        @Override
        public SelectClientGoNextPP[] newArray(int size) {
            return new SelectClientGoNextPP[size];
        }
    };
}
