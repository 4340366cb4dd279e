/*
 * Holds one unit conversion whose rate is kept as an Integer in thousandths, and converts rates
 * between that stored form and doubles. Count rates are scaled by 1000 alone. Weighed rates are
 * first turned into 斤 by jinPerUnit, which returns 2.0 only when the unit equals the describe text
 * of LocalMeasurementUnit.KG and 1.0 for anything else, including null. The class is also
 * Parcelable: writeToParcel and the Parcel constructor must handle fields in the same order, and
 * CREATOR is what Android uses to rebuild an instance.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.model.enums.LocalMeasurementUnit;

/**
 * A unit conversion of a goods (gid, 0 for all goods of a measurement type): one secondUnit is rate (in thousandths) of unit.
 */
public class UnitConversion implements Parcelable {
    public Long id;
    public String aid;
    public int gid;
    public int type;
    public String creatorUid;
    public String unit;
    public String secondUnit;
    public Integer rate;
    public long time;

    /** The weight of one 公斤 in 斤, the unit weighed rates are kept in. */
    private static final double JIN_PER_KG = 2.0;

    /** An amount converted to the second unit: inputValue in that unit, num the input in thousandths. */
    public static class UnitConversionPair {
        public double inputValue;
        public String secondUnit;
        public int num;
    }

    /** A count rate (goods units per second unit) kept in thousandths. */
    public static Integer rateToInt(Double rate) {
        // Rounds to the nearest thousandth, so 0.3333 becomes 333.3 and then 333. A null rate
        // stays null, so an unset rate is not stored as 0.
        return rate == null ? null : (int) Math.round(rate * 1000);
    }

    /** A weighed rate given in weightUnit (公斤 or 斤), kept in thousandths of 斤. */
    public static Integer rateToInt(String weightUnit, Double rate) {
        // For example, 1.5 公斤 gives 1.5 × 2.0 × 1000 = 3000, while 1.5 斤 gives 1500.
        return rate == null ? null : (int) Math.round(rate * jinPerUnit(weightUnit) * 1000);
    }

    public double rateToDouble() {
        // The inverse of rateToInt(Double): 3000 gives 3.0. A null rate gives 0 rather than null.
        return rate == null ? 0 : rate / 1000.0;
    }

    public double rateToDouble(String weightUnit) {
        // The inverse of the weighed rateToInt: 3000 read as 公斤 is 3000 / 1000 / 2.0 = 1.5, and
        // read as 斤 it is 3.0.
        return rate == null ? 0 : rate / 1000.0 / jinPerUnit(weightUnit);
    }

    private static double jinPerUnit(String weightUnit) {
        // Calling equals on the constant makes a null weightUnit fall through to 1.0 instead of
        // throwing.
        return LocalMeasurementUnit.KG.getDescribe().equals(weightUnit) ? JIN_PER_KG : 1.0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps null for the nullable Long. The nullable rate below is written the same
        // way.
        dest.writeValue(this.id);
        dest.writeString(this.aid);
        dest.writeInt(this.gid);
        dest.writeInt(this.type);
        dest.writeString(this.creatorUid);
        dest.writeString(this.unit);
        dest.writeString(this.secondUnit);
        dest.writeValue(this.rate);
        dest.writeLong(this.time);
    }

    /**
     * Reads fields in the order writeToParcel wrote them. A change to either method must be
     * matched in the other, or fields receive each other's values.
     */
    protected UnitConversion(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.aid = in.readString();
        this.gid = in.readInt();
        this.type = in.readInt();
        this.creatorUid = in.readString();
        this.unit = in.readString();
        this.secondUnit = in.readString();
        // readValue can return null, so an unset rate stays unset after a parcel round trip.
        this.rate = (Integer) in.readValue(Integer.class.getClassLoader());
        this.time = in.readLong();
    }

    public static final Creator<UnitConversion> CREATOR = new Creator<UnitConversion>() {
        @Override
        public UnitConversion createFromParcel(Parcel source) {
            return new UnitConversion(source);
        }

        @Override
        public UnitConversion[] newArray(int size) {
            return new UnitConversion[size];
        }
    };
    public UnitConversion() {
    }

    public UnitConversion(Long id, String aid, int gid, int type, String creatorUid, String unit, String secondUnit, Integer rate, long time) {
        this.id = id;
        this.aid = aid;
        this.gid = gid;
        this.type = type;
        this.creatorUid = creatorUid;
        this.unit = unit;
        this.secondUnit = secondUnit;
        this.rate = rate;
        this.time = time;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAid() {
        return this.aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public int getGid() {
        return this.gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreatorUid() {
        return this.creatorUid;
    }

    public void setCreatorUid(String creatorUid) {
        this.creatorUid = creatorUid;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSecondUnit() {
        return this.secondUnit;
    }

    public void setSecondUnit(String secondUnit) {
        this.secondUnit = secondUnit;
    }

    public Integer getRate() {
        return this.rate;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
