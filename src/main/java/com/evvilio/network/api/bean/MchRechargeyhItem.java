/*
 * Holds one recharge offer (card level, expiry, gift, discount, recharge amount, remark) that Gson
 * fills from JSON, that lists show by its remark and mark as selected, and that Android passes
 * between components as a Parcel. writeToParcel and the Parcel constructor must keep the same
 * field order, with a presence byte before each nullable number. equals and hashCode compare the
 * offer data but not the selected flag, so toggling selection does not change how items match in
 * sets. Nested types add a sort order, a recharge-plus-remark key and a two-value type enum.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.base.widget.item.NameTextItem;
import app.base.widget.item.SelectableItem;
import app.base.widget.item.TempItem;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

public class MchRechargeyhItem implements NameTextItem, Parcelable, SelectableItem, TempItem {
    /**
     * SerializedName maps the JSON keys card_level and expiry_date onto these camelCase fields;
     * the other fields use their Java names as JSON keys.
     */
    @SerializedName("card_level")
    public String cardLevel;
    @SerializedName("expiry_date")
    public String expiryDate;//充值期限
    /**
     * Boxed so a missing value stays null rather than 0; the Parcel code writes a 0/1 flag byte
     * first to carry that null.
     */
    public Integer gift;//赠送
    public Double p_discount;//折扣
    public boolean selected; //选择状态
    public int recharge;//充值
    public String remark;//充值备注

    public MchRechargeyhItem() {
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a 0 flag byte means the number was omitted,
     * so the field becomes null and nothing more is read for it.
     */
    protected MchRechargeyhItem(Parcel in) {
        cardLevel = in.readString();
        expiryDate = in.readString();
        if (in.readByte() == 0) {
            gift = null;
        } else {
            gift = in.readInt();
        }
        if (in.readByte() == 0) {
            p_discount = null;
        } else {
            p_discount = in.readDouble();
        }
        recharge = in.readInt();
        remark = in.readString();
        selected = in.readByte() != 0;
    }

    /**
     * isTemp returns false and setTemp discards its argument, so these items never report as
     * temporary.
     */
    @Override
    public boolean isTemp() {
        return false;
    }

    @Override
    public void setTemp(boolean isTemp) {

    }

    @Override
    public String getNameText() {
        return remark;
    }

    /**
     * Orders by cardLevel with String.compareTo, so the order is by character, not number: "10"
     * sorts before "9". Both items need a non-null cardLevel.
     */
    public static class CardLevelComparator implements Comparator<MchRechargeyhItem> {

        @Override
        public int compare(MchRechargeyhItem o1, MchRechargeyhItem o2) {
            return o1.cardLevel.compareTo(o2.cardLevel);
        }
    }

    /**
     * Key of just recharge and remark; two keys match when recharge is equal and the remarks are
     * equal or both null.
     */
    public static class RechargeAndRemark {
        public int recharge;
        public String remark;

        public RechargeAndRemark(int recharge, String remark) {
            this.recharge = recharge;
            this.remark = remark;
        }

        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof RechargeAndRemark)) {
                return false;
            }
            RechargeAndRemark o = (RechargeAndRemark) obj;
            if (recharge != o.recharge)
                return false;
            return remark != null ? remark.equals(o.remark) : o.remark == null;

        }

        public int hashCode() {
            // Example: recharge 100 with a null remark gives 31*100 + 0 = 3100.
            int result = recharge;
            result = 31 * result + (remark != null ? remark.hashCode() : 0);
            return result;
        }
    }

    /**
     * getDescribe and getValue convert between code and label, returning null for a code or label
     * that matches neither constant, including null input.
     */
    public static enum RechargeType {
        ROUTE(1, "线路"), BOXNUMBER(2,
                "框编号");

        private Integer value;
        private String describe;

        RechargeType(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public static String[] getDescribeArray() {
            // The array follows declaration order, so entry i matches values()[i]: index 0 is
            // ROUTE, index 1 is BOXNUMBER.
            RechargeType[] values = RechargeType.values();
            String[] res = new String[values.length];
            for (int i = 0; i < values.length; i++)
                res[i] = values[i].describe;
            return res;
        }

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }

        public static String getDescribe(Integer value) {
            if (ROUTE.value.equals(value))
                return ROUTE.describe;
            else if (BOXNUMBER.value.equals(value))
                return BOXNUMBER.describe;
            else
                return null;
        }

        public static Integer getValue(String describe) {
            if (ROUTE.describe.equals(describe))
                return ROUTE.value;
            else if (BOXNUMBER.describe.equals(describe))
                return BOXNUMBER.value;
            else
                return null;
        }

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof MchRechargeyhItem)) {
            return false;
        }
        MchRechargeyhItem o = (MchRechargeyhItem) obj;
        if (recharge != o.recharge)
            return false;
        if (cardLevel != null ? !cardLevel.equals(o.cardLevel) : o.cardLevel != null)
            return false;
        if (expiryDate != null ? !expiryDate.equals(o.expiryDate) : o.expiryDate != null)
            return false;
        if (gift != null ? !gift.equals(o.gift) : o.gift != null)
            return false;
        if (p_discount != null ? !p_discount.equals(o.p_discount) : o.p_discount != null)
            return false;
        return remark != null ? remark.equals(o.remark) : o.remark == null;
    }

    @Override
    public int hashCode() {
        // Mixes the same six fields that equals compares, leaving out selected, so equal items
        // hash alike.
        int result = cardLevel != null ? cardLevel.hashCode() : 0;
        result = 31 * result + (expiryDate != null ? expiryDate.hashCode() : 0);
        result = 31 * result + (gift != null ? gift.hashCode() : 0);
        result = 31 * result + (p_discount != null ? p_discount.hashCode() : 0);
        result = 31 * result + recharge;
        result = 31 * result + (remark != null ? remark.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Field order here is the contract with the Parcel constructor; a new field must be added at
     * the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardLevel);
        dest.writeString(this.expiryDate);
        if (gift == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.gift);
        }
        if (p_discount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.p_discount);
        }
        dest.writeInt(this.recharge);
        dest.writeString(this.remark);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<MchRechargeyhItem> CREATOR = new Parcelable.Creator<MchRechargeyhItem>() {
        @Override
        public MchRechargeyhItem createFromParcel(Parcel source) {
            return new MchRechargeyhItem(source);
        }

        @Override
        public MchRechargeyhItem[] newArray(int size) {
            return new MchRechargeyhItem[size];
        }
    };
}
