/*
 * Models one goods line with name, quantity, unit, price, codes and notes, and can be parcelled or
 * cloned. equals and hashCode use only goodsName, value, valueText and unit, so two lines that
 * differ in price, client or notes still compare equal. getOriginInfo joins the parts that are
 * present into one string separated by semicolons. In the Parcel format, each nullable number is
 * preceded by a presence byte.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class Sentence implements Parcelable,Cloneable {
    public String goodsName;
    public String clientName;
    /**
     * value and valueText can both be set; getOriginInfo prefers value when unit is also present.
     */
    public Double value;
    public String valueText;
    public String unit;

    public Double unitPrice;
    public String hsCode;
    public String endUser;
    public String remark;
    public boolean isUnitManualSetting;//单位是否有手动修改过

    public List<String> noteList;

    /**
     * goodsKind may be null; getGoodsKindX maps null to 0.
     */
    public Integer goodsKind;
    public Integer gid;

    public Sentence() {
    }

    public Sentence(String goodsName, Double value, String valueStr, String unit) {
        this.goodsName = goodsName;
        this.value = value;
        this.valueText = valueStr;
        this.unit = unit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Sentence)) {
            return false;
        }

        Sentence sentence = (Sentence) o;

        if (goodsName != null ? !goodsName.equals(sentence.goodsName) : sentence.goodsName != null) {
            return false;
        }
        if (value != null ? !value.equals(sentence.value) : sentence.value != null) {
            return false;
        }
        if (valueText != null ? !valueText.equals(sentence.valueText) : sentence.valueText != null) {
            return false;
        }
        return unit != null ? unit.equals(sentence.unit) : sentence.unit == null;
    }

    /**
     * Uses the same four fields as equals with the usual 31 multiplier, so objects that are equal
     * also have equal hashes.
     */
    @Override
    public int hashCode() {
        int result = goodsName != null ? goodsName.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (valueText != null ? valueText.hashCode() : 0);
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Sentence{" +
                "goodsName='" + goodsName + '\'' +
                ", value=" + value +
                ", valueStr='" + valueText + '\'' +
                ", unit='" + unit + '\'' +
                '}';
    }

    public String getUnit() {
        return unit;
    }

    public Double getValue() {
        return value;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getHsCode() {
        return hsCode;
    }

    public Integer getGoodsKind() {
        return goodsKind;
    }

    /**
     * Null-safe form of getGoodsKind that returns 0 when the field is unset.
     */
    public Integer getGoodsKindX() {
        if (goodsKind == null) {
            return 0;
        }
        return goodsKind;
    }

    public String getEndUser() {
        return endUser;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Builds the parts in a fixed order: name, quantity, unit price, hsCode, then each note. For
     * example, goodsName "Tea", value null, valueText "two boxes", no price, an empty hsCode and
     * noteList ["fragile"] give "Tea; two boxes; fragile".
     */
    public String getOriginInfo() {
        List<String> list = new ArrayList<>();

        if (!TextUtils.isEmpty(goodsName)) {
            list.add(goodsName);
        }

        // The numeric value is used only when a unit is also present; otherwise valueText is used,
        // and if both are null the quantity is left out.
        if (value != null && unit != null) {
            list.add(NumberFormatUtils.formatTwoDecimals(value) + unit);
        } else if (valueText != null) {
            list.add(valueText);
        }

        if (unitPrice != null) {
            list.add(NumberFormatUtils.formatTwoDecimals(unitPrice));
        }

        if (hsCode != null && !hsCode.isEmpty()) {
            list.add(hsCode);
        }

        if (noteList != null) {
            list.addAll(noteList);
        }
        // If no part is present, the result is an empty string.
        return TextUtils.join("; ", list);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodsName);
        dest.writeString(this.clientName);
        // A nullable Double is written as a flag byte, 0 or 1, followed by the double only after
        // 1; the constructor reads the same flag to restore null.
        if (this.value == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.value);
        }
        dest.writeString(this.valueText);
        dest.writeString(this.unit);
        if (this.unitPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.unitPrice);
        }
        dest.writeString(this.hsCode);
        dest.writeString(this.endUser);
        dest.writeString(this.remark);
        // The boolean travels as byte 1 or 0.
        dest.writeByte(this.isUnitManualSetting ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.noteList);
        if (this.goodsKind == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.goodsKind);
        }
        if (this.gid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.gid);
        }
    }

    /**
     * Must read every field, including each presence byte, in exactly the order writeToParcel
     * writes it.
     */
    protected Sentence(Parcel in) {
        this.goodsName = in.readString();
        this.clientName = in.readString();
        if (in.readByte() == 0) {
            this.value = null;
        } else {
            this.value = in.readDouble();
        }
        this.valueText = in.readString();
        this.unit = in.readString();
        if (in.readByte() == 0) {
            this.unitPrice = null;
        } else {
            this.unitPrice = in.readDouble();
        }
        this.hsCode = in.readString();
        this.endUser = in.readString();
        this.remark = in.readString();
        this.isUnitManualSetting = in.readByte() != 0;
        this.noteList = in.createStringArrayList();
        if (in.readByte() == 0) {
            this.goodsKind = null;
        } else {
            this.goodsKind = in.readInt();
        }
        if (in.readByte() == 0) {
            this.gid = null;
        } else {
            this.gid = in.readInt();
        }
    }

    public static final Creator<Sentence> CREATOR = new Creator<Sentence>() {
        @Override
        public Sentence createFromParcel(Parcel source) {
            return new Sentence(source);
        }

        @Override
        public Sentence[] newArray(int size) {
            return new Sentence[size];
        }
    };

    /**
     * Object.clone makes a shallow copy, so the clone shares the same noteList instance, and
     * changing that list through either object affects both.
     */
    @Override
    public Sentence clone(){
        try {
            return (Sentence)super.clone();
        } catch (CloneNotSupportedException e) {
            // Can't happen for our own class.
            throw new AssertionError();
        }
    }
}
