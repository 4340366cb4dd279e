/*
 * Carries fifteen nullable string fields, sort_1 through sort_15, as a value object that can be
 * compared, hashed and passed through an Android Parcel. equals and hashCode walk the fields in
 * the same order with the same null handling, so two equal instances always hash alike.
 * writeToParcel and the Parcel constructor must list the fields in the same order, because a
 * Parcel keeps no field names and each readString takes whatever string comes next.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsCategoryParam implements Parcelable {

    /**
     * Public and mutable with no checks; any of them may be null, and the equality, hash and
     * parcel code all accept that.
     */
    public String sort_1;
    public String sort_2;
    public String sort_3;
    public String sort_4;
    public String sort_5;
    public String sort_6;
    public String sort_7;
    public String sort_8;
    public String sort_9;
    public String sort_10;
    public String sort_11;
    public String sort_12;
    public String sort_13;
    public String sort_14;
    public String sort_15;

    /**
     * Leaves every field null; callers fill them in directly.
     */
    public GoodsCategoryParam() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // GoodsCategoryParam, even with identical fields.
        if (o == null || GoodsCategoryParam.class != o.getClass()) return false;
        GoodsCategoryParam that = (GoodsCategoryParam) o;
        // Each field matches when both sides are null or both hold equal strings; the first
        // mismatch stops the chain.
        return (sort_1 != null ? sort_1.equals(that.sort_1) : that.sort_1 == null)
                && (sort_2 != null ? sort_2.equals(that.sort_2) : that.sort_2 == null)
                && (sort_3 != null ? sort_3.equals(that.sort_3) : that.sort_3 == null)
                && (sort_4 != null ? sort_4.equals(that.sort_4) : that.sort_4 == null)
                && (sort_5 != null ? sort_5.equals(that.sort_5) : that.sort_5 == null)
                && (sort_6 != null ? sort_6.equals(that.sort_6) : that.sort_6 == null)
                && (sort_7 != null ? sort_7.equals(that.sort_7) : that.sort_7 == null)
                && (sort_8 != null ? sort_8.equals(that.sort_8) : that.sort_8 == null)
                && (sort_9 != null ? sort_9.equals(that.sort_9) : that.sort_9 == null)
                && (sort_10 != null ? sort_10.equals(that.sort_10) : that.sort_10 == null)
                && (sort_11 != null ? sort_11.equals(that.sort_11) : that.sort_11 == null)
                && (sort_12 != null ? sort_12.equals(that.sort_12) : that.sort_12 == null)
                && (sort_13 != null ? sort_13.equals(that.sort_13) : that.sort_13 == null)
                && (sort_14 != null ? sort_14.equals(that.sort_14) : that.sort_14 == null)
                && (sort_15 != null ? sort_15.equals(that.sort_15) : that.sort_15 == null);
    }

    @Override
    public int hashCode() {
        // Folds the fields left to right with the multiplier 31, and a null field adds 0; for
        // example, all fields null gives 0, and only sort_15 set to "a" gives 97, the hash of "a".
        int result = sort_1 != null ? sort_1.hashCode() : 0;
        result = 31 * result + (sort_2 != null ? sort_2.hashCode() : 0);
        result = 31 * result + (sort_3 != null ? sort_3.hashCode() : 0);
        result = 31 * result + (sort_4 != null ? sort_4.hashCode() : 0);
        result = 31 * result + (sort_5 != null ? sort_5.hashCode() : 0);
        result = 31 * result + (sort_6 != null ? sort_6.hashCode() : 0);
        result = 31 * result + (sort_7 != null ? sort_7.hashCode() : 0);
        result = 31 * result + (sort_8 != null ? sort_8.hashCode() : 0);
        result = 31 * result + (sort_9 != null ? sort_9.hashCode() : 0);
        result = 31 * result + (sort_10 != null ? sort_10.hashCode() : 0);
        result = 31 * result + (sort_11 != null ? sort_11.hashCode() : 0);
        result = 31 * result + (sort_12 != null ? sort_12.hashCode() : 0);
        result = 31 * result + (sort_13 != null ? sort_13.hashCode() : 0);
        result = 31 * result + (sort_14 != null ? sort_14.hashCode() : 0);
        result = 31 * result + (sort_15 != null ? sort_15.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format; adding or moving a field means changing the Parcel
        // constructor the same way, or later strings land in the wrong fields.
        dest.writeString(this.sort_1);
        dest.writeString(this.sort_2);
        dest.writeString(this.sort_3);
        dest.writeString(this.sort_4);
        dest.writeString(this.sort_5);
        dest.writeString(this.sort_6);
        dest.writeString(this.sort_7);
        dest.writeString(this.sort_8);
        dest.writeString(this.sort_9);
        dest.writeString(this.sort_10);
        dest.writeString(this.sort_11);
        dest.writeString(this.sort_12);
        dest.writeString(this.sort_13);
        dest.writeString(this.sort_14);
        dest.writeString(this.sort_15);
    }

    /**
     * Reads back in the order writeToParcel wrote; readString restores a written null as null.
     */
    protected GoodsCategoryParam(Parcel in) {
        this.sort_1 = in.readString();
        this.sort_2 = in.readString();
        this.sort_3 = in.readString();
        this.sort_4 = in.readString();
        this.sort_5 = in.readString();
        this.sort_6 = in.readString();
        this.sort_7 = in.readString();
        this.sort_8 = in.readString();
        this.sort_9 = in.readString();
        this.sort_10 = in.readString();
        this.sort_11 = in.readString();
        this.sort_12 = in.readString();
        this.sort_13 = in.readString();
        this.sort_14 = in.readString();
        this.sort_15 = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<GoodsCategoryParam> CREATOR = new Creator<GoodsCategoryParam>() {
        @Override
        public GoodsCategoryParam createFromParcel(Parcel source) {
            return new GoodsCategoryParam(source);
        }

        @Override
        public GoodsCategoryParam[] newArray(int size) {
            return new GoodsCategoryParam[size];
        }
    };
}
