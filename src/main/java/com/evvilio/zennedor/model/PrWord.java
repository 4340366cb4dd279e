/*
 * Holds one entry with a name, typed text, absorbance and inhibition-rate readings, a free-text
 * value, an optional GoodsItem and a selection flag exposed through SelectableItem. equals and
 * hashCode cover all seven fields, selection included. getLineTotal builds display text from name
 * and valueText. The entry travels between Android components as a Parcelable, so writeToParcel
 * and the Parcel constructor must handle fields in the same order, with a presence byte before
 * each nullable Double.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.network.api.bean.GoodsItem;

import app.base.widget.item.SelectableItem;

public class PrWord implements SelectableItem, Parcelable {

    /**
     * 品类 之类
     */
    public String name;
    /**
     * 输入的字符串
     */
    public String inputAlpha;
    /**
     * 吸光度
     */
    public Double absorbance;
    /**
     * 抑制率
     */
    public Double inhibitionRate;
    /**
     * 不在系统内的品类的值(输入的值)
     */
    public String valueText;
    /**
     * 品类 之类
     */
    public GoodsItem goodsItem;

    public boolean selected;

    /**
     * Compares every field null-safely, so two entries that differ only in their selection state
     * are not equal; goodsItem equality is left to GoodsItem.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PrWord)) return false;

        PrWord prWord = (PrWord) o;

        if (selected != prWord.selected) return false;
        if (name != null ? !name.equals(prWord.name) : prWord.name != null) return false;
        if (inputAlpha != null ? !inputAlpha.equals(prWord.inputAlpha) : prWord.inputAlpha != null)
            return false;
        if (absorbance != null ? !absorbance.equals(prWord.absorbance) : prWord.absorbance != null)
            return false;
        if (inhibitionRate != null ? !inhibitionRate.equals(prWord.inhibitionRate) : prWord.inhibitionRate != null)
            return false;
        if (valueText != null ? !valueText.equals(prWord.valueText) : prWord.valueText != null)
            return false;
        return goodsItem != null ? goodsItem.equals(prWord.goodsItem) : prWord.goodsItem == null;

    }

    public Double getAbsorbance() {
        return absorbance;
    }

    public GoodsItem getGoodsItem() {
        return goodsItem;
    }

    public Double getInhibitionRate() {
        return inhibitionRate;
    }

    /**
     * Joins name and then valueText, skipping each part that is null or empty; name "A" with
     * valueText "5" gives "A5", and with both missing the result is "".
     */
    public String getLineTotal() {
        String lineTotal = "";
        if (!TextUtils.isEmpty(name)) {
            lineTotal += name;
        }
        if (!TextUtils.isEmpty(valueText)) {
            lineTotal += valueText;
        }
        return lineTotal;
    }

    public String getName() {
        return name;
    }

    /**
     * Folds the same seven fields that equals checks, multiplying by 31 at each step, with a null
     * field counting as 0 and selected as 1 or 0. Toggling selection therefore changes the hash,
     * so an entry held in a hash-based collection must be removed before setSelected and re-added
     * after.
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (inputAlpha != null ? inputAlpha.hashCode() : 0);
        result = 31 * result + (absorbance != null ? absorbance.hashCode() : 0);
        result = 31 * result + (inhibitionRate != null ? inhibitionRate.hashCode() : 0);
        result = 31 * result + (valueText != null ? valueText.hashCode() : 0);
        result = 31 * result + (goodsItem != null ? goodsItem.hashCode() : 0);
        result = 31 * result + (selected ? 1 : 0);
        return result;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setAbsorbance(Double absorbance) {
        this.absorbance = absorbance;
    }

    public void setGoodsItem(GoodsItem goodsItem) {
        this.goodsItem = goodsItem;
    }

    public void setInhibitionRate(Double inhibitionRate) {
        this.inhibitionRate = inhibitionRate;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A flag byte precedes each Double: 0 means null and nothing follows, 1 means a double
     * follows. This is needed because writeDouble cannot carry null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.inputAlpha);
        if (this.absorbance == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.absorbance);
        }
        if (this.inhibitionRate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.inhibitionRate);
        }
        dest.writeString(this.valueText);
        // goodsItem is written as a nested Parcelable and read back with GoodsItem's class loader
        // in the constructor.
        dest.writeParcelable(this.goodsItem, flags);
        dest.writeByte((byte) (this.selected ? 1 : 0));
    }

    public PrWord() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a flag byte of 0 restores the
     * Double as null, and any other value reads the double that follows.
     */
    protected PrWord(Parcel in) {
        this.name = in.readString();
        this.inputAlpha = in.readString();
        if (in.readByte() == 0) {
            this.absorbance = null;
        } else {
            this.absorbance = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.inhibitionRate = null;
        } else {
            this.inhibitionRate = in.readDouble();
        }
        this.valueText = in.readString();
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        this.selected = in.readByte() != 0;
    }

    /**
     * Android rebuilds instances through this static CREATOR; it delegates to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<PrWord> CREATOR = new Parcelable.Creator<PrWord>() {
        @Override
        public PrWord createFromParcel(Parcel source) {
            return new PrWord(source);
        }

        @Override
        public PrWord[] newArray(int size) {
            return new PrWord[size];
        }
    };
}
