/*
 * Holds one operation record's fields as public, nullable values and carries them through an
 * Android Parcel. Every numeric field is boxed, so a value absent from the JSON stays null instead
 * of becoming 0.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OperateRecord implements Parcelable {
    /**
     * SerializedName maps the snake_case JSON keys to these camelCase fields; name, count, note,
     * rid and price match their keys directly.
     */
    @SerializedName("server_time")
    public Long serverTime;
    @SerializedName("uid_operator")
    public String uidOperator;
    public Double price;
    @SerializedName("m_discount")
    public Double mDiscount;
    @SerializedName("p_discount")
    public Double pDiscount;
    public String name;
    public Double count;
    public String note;
    public String rid;

    public OperateRecord() {
    }

    /**
     * Getters return the boxed value, which may be null; unboxing it into a primitive would throw.
     */
    public Double getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public Double getPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each boxed number with its type, so null is written and read back as
        // null; the Parcel constructor must read in this exact order.
        dest.writeValue(this.serverTime);
        dest.writeString(this.uidOperator);
        dest.writeValue(this.price);
        dest.writeValue(this.mDiscount);
        dest.writeValue(this.pDiscount);
        dest.writeString(this.name);
        dest.writeValue(this.count);
        dest.writeString(this.note);
        dest.writeString(this.rid);
    }

    protected OperateRecord(Parcel in) {
        // readValue returns Object, hence the casts; they match because writeToParcel wrote a Long
        // and Doubles at these positions.
        this.serverTime = (Long) in.readValue(Long.class.getClassLoader());
        this.uidOperator = in.readString();
        this.price = (Double) in.readValue(Double.class.getClassLoader());
        this.mDiscount = (Double) in.readValue(Double.class.getClassLoader());
        this.pDiscount = (Double) in.readValue(Double.class.getClassLoader());
        this.name = in.readString();
        this.count = (Double) in.readValue(Double.class.getClassLoader());
        this.note = in.readString();
        this.rid = in.readString();
    }

    public static final Creator<OperateRecord> CREATOR = new Creator<OperateRecord>() {
        @Override
        public OperateRecord createFromParcel(Parcel source) {
            return new OperateRecord(source);
        }

        @Override
        public OperateRecord[] newArray(int size) {
            return new OperateRecord[size];
        }
    };
}
