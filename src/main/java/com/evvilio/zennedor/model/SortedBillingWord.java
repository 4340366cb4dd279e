/*
 * Models one word of a billing input: a name, raw input text, an optional matched goods item, a
 * selection flag, and a list of Segments. Each Segment holds a numeric value, its display text, a
 * unit and a note. getLineTotal rebuilds the word's text: unmatched words show only inputAlpha,
 * and matched words show the optional name followed by each segment's text. Both classes are
 * Parcelable and read fields in the same order they write them. The word also acts as a selectable
 * list item.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.base.widget.item.SelectableItem;

import java.util.ArrayList;
import java.util.List;

public class SortedBillingWord implements SelectableItem, Parcelable {

    public static class Segment implements Parcelable {

        /**
         * May be null. The parcel code writes a flag byte before it.
         */
        public Double value;

        // 用于显示
        public String valueText;

        public String unit;

        public String noteInput;

        // 为 true 时在行文本中此段后加 "+"
        public boolean completed;

        public Segment() {

        }

        /**
         * The read order must match writeToParcel below: the flagged value, three strings, then
         * completed as a byte.
         */
        protected Segment(Parcel in) {
            if (in.readByte() == 0) {
                value = null;
            } else {
                value = in.readDouble();
            }
            valueText = in.readString();
            unit = in.readString();
            noteInput = in.readString();
            completed = in.readByte() != 0;
        }

        public static final Creator< Segment > CREATOR = new Creator< Segment >() {
            @Override
            public Segment createFromParcel(Parcel in) {
                return new Segment(in);
            }

            @Override
            public Segment[] newArray(int size) {
                return new Segment[size];
            }
        };

        /**
         * Sets a default unit. In poultry sort, store and pork wholesale distribution modes, it
         * looks up a stored default unit by activity id, merchant id and goods mid, and a found
         * default overwrites unit. In other modes an existing unit is kept. aBrief must be
         * non-null, and subShopInfo must be non-null in those three modes.
         */
        public void fetchUnit(GoodsItem item, ActivityBrief aBrief, SubShopInfo subShopInfo) {
            if (aBrief.isPoultrySortMode() || aBrief.isStoreMode() || aBrief.isPorkWholesaleDistributionMode()) {
                BillingDefaultUnit defaultUnit = DaoHelper.getInstance().findBillingDefaultUnit(aBrief.getAid(),
                        subShopInfo.mch_id, item.getMid());

                if (defaultUnit != null) {
                    unit = defaultUnit.getUnit();
                }
            }

            // Runs after the lookup, so the goods' own unit is used only when unit is still empty,
            // including when the stored default's unit is empty.
            if (TextUtils.isEmpty(unit)) {
                unit = item.getUnit();
            }
        }

        // 拼接数值文本、单位和备注输入
        public String getLineTotal() {
            // Empty parts are skipped. Example: valueText "2.5", unit "kg" and a null noteInput
            // give "2.5kg".
            StringBuilder lineTotal = new StringBuilder();

            if (!TextUtils.isEmpty(valueText)) {
                lineTotal.append(valueText);
            }

            if (!TextUtils.isEmpty(unit)) {
                lineTotal.append(unit);
            }

            if (!TextUtils.isEmpty(noteInput)) {
                lineTotal.append(noteInput);
            }

            return lineTotal.toString();
        }

        //Getter And Setter

        public Double getValue() {
            return value;
        }

        public String getUnit() {
            return unit;
        }

        public void setValue(Double value) {
            this.value = value;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        @Override
        public String toString() {
            return "Segment{" +
                    "value=" + value +
                    ", valueText='" + valueText + '\'' +
                    ", unit='" + unit + '\'' +
                    ", noteInput='" + noteInput + '\'' +
                    ", completed=" + completed +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The flag byte lets a null value survive the round trip, since writeDouble cannot
            // take null.
            if (value == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(value);
            }
            dest.writeString(valueText);
            dest.writeString(unit);
            dest.writeString(noteInput);
            dest.writeByte((byte) (completed ? 1 : 0));
        }
    }

    public String name;

    public String inputAlpha;

    public List< Segment > segmentList;

    public String input;

    /**
     * A null goodsItem marks an input that matched no goods, and it switches getLineTotal to
     * showing inputAlpha.
     */
    public GoodsItem goodsItem;

    public boolean selected;

    public SortedBillingWord() {
    }

    protected SortedBillingWord(Parcel in) {
        name = in.readString();
        inputAlpha = in.readString();
        segmentList = in.createTypedArrayList(Segment.CREATOR);
        input = in.readString();
        goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        selected = in.readByte() != 0;
    }

    public static final Creator< SortedBillingWord > CREATOR = new Creator< SortedBillingWord >() {
        @Override
        public SortedBillingWord createFromParcel(Parcel in) {
            return new SortedBillingWord(in);
        }

        @Override
        public SortedBillingWord[] newArray(int size) {
            return new SortedBillingWord[size];
        }
    };

    /**
     * Example: withName true, name "Pork", segments ("2","kg", completed) and ("3","kg", not
     * completed) give "Pork2kg+3kg". With no goods and an empty inputAlpha the result is "".
     */
    public String getLineTotal(boolean withName) {

        StringBuilder line = new StringBuilder();

        if (goodsItem == null) { //是输入的无匹配商品

            if (!TextUtils.isEmpty(inputAlpha)) //是输入
            {
                line.append(inputAlpha);
            }

            return line.toString();

        } else {


            if (withName && !TextUtils.isEmpty(name)) //有匹配的商品，是商品名，找得到商品
            {
                line.append(name);
            }
            // With a null segmentList the line holds at most the name.
            if (segmentList != null) {
                for (Segment segment : segmentList) {
                    line.append(segment.getLineTotal());

                    // 以加号分隔
                    if (segment.completed) {
                        line.append("+");
                    }
                }
            }

        }

        return line.toString();
    }

    /**
     * Creates the list on first use, so callers need not initialise segmentList.
     */
    public void addSegment(Segment segment) {

        if (segmentList == null) {
            segmentList = new ArrayList<>();
        }

        segmentList.add(segment);
    }

    /**
     * Segment does not override equals, so this removes the given instance only, not a different
     * segment with the same content.
     */
    public void removeSegment(Segment segment) {

        if (segmentList != null) {
            segmentList.remove(segment);
        }
    }

    //get set 方法

    public String getName() {
        return name;
    }

    public GoodsItem getGoodsItem() {
        return goodsItem;
    }

    public void setGoodsItem(GoodsItem goodsItem) {
        this.goodsItem = goodsItem;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    //取出最后一个段
    public Segment getLastSegment() {
        // Returns null when there are no segments, so callers must check before editing the last
        // segment.
        if (segmentList == null || segmentList.isEmpty()) {
            return null;
        }
        return segmentList.get(segmentList.size() - 1);

    }

    /**
     * Matching on the exact class means a subclass instance is never equal. segmentList is
     * compared with Segment's identity equals, so two words whose segments are separate objects
     * with the same content are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SortedBillingWord.class != o.getClass()) return false;

        SortedBillingWord other = (SortedBillingWord) o;

        if (selected != other.selected) return false;
        if (name != null ? !name.equals(other.name) : other.name != null)
            return false;
        if (inputAlpha != null ? !inputAlpha.equals(other.inputAlpha) : other.inputAlpha != null)
            return false;
        if (segmentList != null ? !segmentList.equals(other.segmentList) : other.segmentList != null)
            return false;
        if (input != null ? !input.equals(other.input) : other.input != null)
            return false;
        return goodsItem != null ? goodsItem.equals(other.goodsItem) : other.goodsItem == null;
    }

    /**
     * Uses the same fields as equals, so equal words hash alike.
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (inputAlpha != null ? inputAlpha.hashCode() : 0);
        result = 31 * result + (segmentList != null ? segmentList.hashCode() : 0);
        result = 31 * result + (input != null ? input.hashCode() : 0);
        result = 31 * result + (goodsItem != null ? goodsItem.hashCode() : 0);
        result = 31 * result + (selected ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(inputAlpha);
        dest.writeTypedList(segmentList);
        dest.writeString(input);
        dest.writeParcelable(goodsItem, flags);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

}
