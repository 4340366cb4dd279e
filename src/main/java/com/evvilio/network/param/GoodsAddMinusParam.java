/*
 * Carries a goods quantity change: header values such as type, note, operator and merchant data, a
 * list of MidNumParam lines, and auth with time t, all parcelable. Boxed fields go through
 * writeValue and readValue, which record null by themselves, and the lines go through
 * writeTypedList and createTypedArrayList. The writer and reader must keep the same field order,
 * in which data comes last even though it is declared before auth.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsAddMinusParam implements Parcelable {
    public Integer type;
    public String note;
    public Long operator;
    /**
     * Gson uses the annotation's key, not the field name, for this field and the two below.
     */
    @SerializedName("mch_id")
    public Long mchId;
    @SerializedName("mechant_name")
    public String mechantName;
    @SerializedName("mechant_id")
    public String mechantId;
    public Long assignment;
            public Integer status;
            public Integer tag;
    public List<MidNumParam> data;
    public String auth;
    public Long t;

    public GoodsAddMinusParam() {
    }

    protected GoodsAddMinusParam(Parcel in) {
        // readValue with the boxed type's class loader restores either null or the value that
        // writeValue stored, so no manual presence byte is needed.
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        note = in.readString();
        operator = (Long) in.readValue(Long.class.getClassLoader());
        mchId = (Long) in.readValue(Long.class.getClassLoader());
        mechantName = in.readString();
        mechantId = in.readString();
        assignment = (Long) in.readValue(Long.class.getClassLoader());
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        tag = (Integer) in.readValue(Integer.class.getClassLoader());
        // auth and t are read before data because writeToParcel writes them before the list.
        auth = in.readString();
        t = (Long) in.readValue(Long.class.getClassLoader());
        data = in.createTypedArrayList(MidNumParam.CREATOR);
    }

    public static final Creator<GoodsAddMinusParam> CREATOR = new Creator<GoodsAddMinusParam>() {
        @Override
        public GoodsAddMinusParam createFromParcel(Parcel in) {
            return new GoodsAddMinusParam(in);
        }

        @Override
        public GoodsAddMinusParam[] newArray(int size) {
            return new GoodsAddMinusParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout: declaration order, except that auth and t come
        // before data.
        dest.writeValue(type);
        dest.writeString(note);
        dest.writeValue(operator);
        dest.writeValue(mchId);
        dest.writeString(mechantName);
        dest.writeString(mechantId);
        dest.writeValue(assignment);
        dest.writeValue(status);
        dest.writeValue(tag);
        dest.writeString(auth);
        dest.writeValue(t);
        dest.writeTypedList(data);
    }

    /**
     * One goods line with six nullable values, parcelled by itself and as an element of the outer
     * data list.
     */
    public static class MidNumParam implements  Parcelable{
        public Integer mid;
        public Integer num;
        public Double amount;
        public String name;
        public Integer gift;
        public Integer price;

        public MidNumParam() {
        }

        /**
         * Treats a missing count as 0; for example, num null gives 0 and num 3 gives 3, so callers
         * can sum without null checks.
         */
        public Integer getNum() {
            return this.num == null? 0: num;
        }

        /**
         * Reads the six values in the order writeToParcel writes them, and readValue restores
         * nulls.
         */
        protected MidNumParam(Parcel in) {
            mid = (Integer) in.readValue(Integer.class.getClassLoader());
            num = (Integer) in.readValue(Integer.class.getClassLoader());
            amount = (Double) in.readValue(Double.class.getClassLoader());
            name = in.readString();
            gift = (Integer) in.readValue(Integer.class.getClassLoader());
            price = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        public static final Creator<MidNumParam> CREATOR = new Creator<MidNumParam>() {
            @Override
            public MidNumParam createFromParcel(Parcel in) {
                return new MidNumParam(in);
            }

            @Override
            public MidNumParam[] newArray(int size) {
                return new MidNumParam[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(mid);
            dest.writeValue(num);
            dest.writeValue(amount);
            dest.writeString(name);
            dest.writeValue(gift);
            dest.writeValue(price);
        }


    }
}
