/*
 * Carries a set of numeric and string parameters between Android components as a Parcelable. The
 * getters for sort_1 to sort_10 return normalized values instead of raw nulls or out-of-range
 * numbers. initTurnoverBoxParam clears a fixed subset of the int and String fields and leaves the
 * rest unchanged. writeToParcel and the Parcel constructor must visit the fields in the same
 * sequence, and CREATOR rebuilds instances through that constructor.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MchMSort implements Parcelable {
    /**
     * Boxed so that an absent value stays null, which the getters then replace with their
     * defaults. writeValue carries that null through the parcel.
     */
    public Double sort_1     ;
    public Double sort_2     ;
    public Double sort_3     ;
    public Double sort_4     ;
    public Double sort_5     ;
    public Double sort_6     ;
    public Double sort_7     ;
    public Double sort_8     ;
    public Double sort_9     ;
    public Double sort_10     ;

    public String sort_11     ;
    /**
     * Primitive ints default to 0 and can never be null, so they are parcelled with writeInt.
     */
    public int sort_12;
    public int sort_13     ;
    public String sort_14     ;
    public int sort_15     ;
    public int sort_16     ;
    public String sort_17     ;
    public int sort_18     ;
    public int sort_19     ;
    public String sort_20     ;
    /**
     * Boxed, unlike the neighbouring int fields, so null survives parcelling through writeValue
     * and readValue.
     */
    public Integer sort_21     ;
    public Integer sort_22     ;
    public String sort_26     ;
    public int sort_27     ;
    public int sort_28;
    public String sort_29     ;
    public int sort_30;
    public int sort_31;
    public String sort_32     ;
    public int sort_33;
    public int sort_34;
    public String sort_35;
    public int sort_36;
    public int sort_37;

    public MchMSort() {
    }

    // sort_1 to sort_5 fall back to 1.0 unless within (0, 1]
    public Double getSort1() {
        // For example, 0.85 is returned as is, while null, 0, -0.2 and 1.5 all give 1.00.
        if (sort_1!=null && sort_1>0.00 && sort_1<=1.00)
            return sort_1;
        return 1.00;
    }

    public Double getSort2() {
        if (sort_2!=null && sort_2>0.00 && sort_2<=1.00)
            return sort_2;
        return 1.00;
    }

    public Double getSort3() {
        if (sort_3!=null && sort_3>0.00 && sort_3<=1.00)
            return sort_3;
        return 1.00;
    }

    public Double getSort4() {
        if (sort_4!=null && sort_4>0.00 && sort_4<=1.00)
            return sort_4;
        return 1.00;
    }

    public Double getSort5() {
        if (sort_5!=null && sort_5>0.00 && sort_5<=1.00)
            return sort_5;
        return 1.00;
    }

    public Double getSort6() {
        // Only null is replaced here, with 0.00. Any other value, including a negative one or one
        // above 1, is returned unchanged, which differs from the range check in getSort1 to
        // getSort5.
        if (sort_6==null)
            return 0.00;
        return sort_6;
    }

    public Double getSort7() {
        if (sort_7==null)
            return 0.00;
        return sort_7;
    }

    public Double getSort8() {
        if (sort_8==null)
            return 0.00;
        return sort_8;
    }

    public Double getSort9() {
        if (sort_9==null)
            return 0.00;
        return sort_9;
    }

    public Double getSort10() {
        if (sort_10==null)
            return 0.00;
        return sort_10;
    }

    /**
     * Resets only sort_11 to sort_19 and sort_26 to sort_28. The Doubles, sort_20 to sort_22 and
     * sort_29 to sort_37 keep their values.
     */
    public void initTurnoverBoxParam() {
        sort_11     =null;
        sort_12     =0;
        sort_13     =0;
        sort_14     =null;
        sort_15     =0;
        sort_16     =0;
        sort_17     =null;
        sort_18     =0;
        sort_19     =0;
        sort_26     =null;
        sort_27     =0;
        sort_28     =0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before the value, so a null Double survives the round trip.
        // writeDouble could not carry null.
        dest.writeValue(this.sort_1);
        dest.writeValue(this.sort_2);
        dest.writeValue(this.sort_3);
        dest.writeValue(this.sort_4);
        dest.writeValue(this.sort_5);
        dest.writeValue(this.sort_6);
        dest.writeValue(this.sort_7);
        dest.writeValue(this.sort_8);
        dest.writeValue(this.sort_9);
        dest.writeValue(this.sort_10);
        // Strings may be null, and readString returns null for them.
        dest.writeString(this.sort_11);
        dest.writeInt(this.sort_12);
        dest.writeInt(this.sort_13);
        dest.writeString(this.sort_14);
        dest.writeInt(this.sort_15);
        dest.writeInt(this.sort_16);
        dest.writeString(this.sort_17);
        dest.writeInt(this.sort_18);
        dest.writeInt(this.sort_19);
        dest.writeString(this.sort_20);
        dest.writeValue(this.sort_21);
        dest.writeValue(this.sort_22);
        dest.writeString(this.sort_26);
        dest.writeInt(this.sort_27);
        dest.writeInt(this.sort_28);
        dest.writeString(this.sort_29);
        dest.writeInt(this.sort_30);
        dest.writeInt(this.sort_31);
        dest.writeString(this.sort_32);
        dest.writeInt(this.sort_33);
        dest.writeInt(this.sort_34);
        dest.writeString(this.sort_35);
        dest.writeInt(this.sort_36);
        dest.writeInt(this.sort_37);
    }

    protected MchMSort(Parcel in) {
        // Each readValue must match a writeValue at the same position. Reading a field with a
        // different call or out of sequence misaligns all the fields after it.
        this.sort_1 = (Double) in.readValue(Double.class.getClassLoader());
        this.sort_2 = (Double) in.readValue(Double.class.getClassLoader());
        this.sort_3 = (Double) in.readValue(Double.class.getClassLoader());
        this.sort_4 = (Double) in.readValue(Double.class.getClassLoader());
        this.sort_5 = (Double) in.readValue(Double.class.getClassLoader());
        this.sort_6 = (Double) in.readValue(Double.class.getClassLoader());
        this.sort_7 = (Double) in.readValue(Double.class.getClassLoader());
        this.sort_8 = (Double) in.readValue(Double.class.getClassLoader());
        this.sort_9 = (Double) in.readValue(Double.class.getClassLoader());
        this.sort_10 = (Double) in.readValue(Double.class.getClassLoader());
        this.sort_11 = in.readString();
        this.sort_12 = in.readInt();
        this.sort_13 = in.readInt();
        this.sort_14 = in.readString();
        this.sort_15 = in.readInt();
        this.sort_16 = in.readInt();
        this.sort_17 = in.readString();
        this.sort_18 = in.readInt();
        this.sort_19 = in.readInt();
        this.sort_20 = in.readString();
        // The cast requires the parcelled value to be an Integer or null. Any other type throws
        // ClassCastException.
        this.sort_21 = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sort_22 = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sort_26 = in.readString();
        this.sort_27 = in.readInt();
        this.sort_28 = in.readInt();
        this.sort_29 = in.readString();
        this.sort_30 = in.readInt();
        this.sort_31 = in.readInt();
        this.sort_32 = in.readString();
        this.sort_33 = in.readInt();
        this.sort_34 = in.readInt();
        this.sort_35 = in.readString();
        this.sort_36 = in.readInt();
        this.sort_37 = in.readInt();
    }

    /**
     * Android's Parcelable mechanism locates this static field by name to rebuild MchMSort objects
     * and arrays.
     */
    public static final Parcelable.Creator<MchMSort> CREATOR = new Parcelable.Creator<MchMSort>() {
        @Override
        public MchMSort createFromParcel(Parcel source) {
            return new MchMSort(source);
        }

        @Override
        public MchMSort[] newArray(int size) {
            return new MchMSort[size];
        }
    };
}
