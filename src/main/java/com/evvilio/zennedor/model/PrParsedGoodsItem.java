/*
 * Wraps a GoodsItem with two optional test readings and a selection flag, so it can be shown in a
 * selectable name list and passed between components as a Parcelable. Name and unit are read from
 * the wrapped GoodsItem, and GoodsKindComparator orders items by their kind's sn and then by goods
 * count.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;

import app.base.widget.item.NameTextItem;
import app.base.widget.item.SelectableItem;

import java.util.Comparator;
import java.util.List;

public class PrParsedGoodsItem implements NameTextItem, Parcelable, SelectableItem {
    public GoodsItem goodsItem;
    /**
     * Null means no reading was entered; the Parcel code keeps null distinct from 0.0.
     */
    public Double absorbance; // 吸光度
    public Double inhibitionRate; // 抑制率
    /**
     * Left out of equals and hashCode, so two items differing only in selection are equal.
     */
    public boolean selected;

    public PrParsedGoodsItem() {
    }

    public PrParsedGoodsItem(GoodsItem goodsItem) {
        this.goodsItem = goodsItem;
    }

    /**
     * Reads in the order writeToParcel writes: the goods item, a flag byte plus value for each
     * Double, then selected as one byte.
     */
    protected PrParsedGoodsItem(Parcel in) {
        goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        if (in.readByte() == 0) {
            absorbance = null;
        } else {
            absorbance = in.readDouble();
        }
        if (in.readByte() == 0) {
            inhibitionRate = null;
        } else {
            inhibitionRate = in.readDouble();
        }
        selected = in.readByte() != 0;
    }

    public static final Creator<PrParsedGoodsItem> CREATOR = new Creator<PrParsedGoodsItem>() {
        @Override
        public PrParsedGoodsItem createFromParcel(Parcel in) {
            return new PrParsedGoodsItem(in);
        }

        @Override
        public PrParsedGoodsItem[] newArray(int size) {
            return new PrParsedGoodsItem[size];
        }
    };

    /**
     * Compares goodsItem, absorbance and inhibitionRate null-safely; hashCode uses the same three
     * fields, so equal items hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PrParsedGoodsItem)) return false;

        PrParsedGoodsItem that = (PrParsedGoodsItem) o;

        if (goodsItem != null ? !goodsItem.equals(that.goodsItem) : that.goodsItem != null)
            return false;
        if (absorbance != null ? !absorbance.equals(that.absorbance) : that.absorbance != null) {
            return false;
        }
        return inhibitionRate != null ? inhibitionRate.equals(that.inhibitionRate) : that.inhibitionRate == null;
    }

    @Override
    public int hashCode() {
        int result = goodsItem != null ? goodsItem.hashCode() : 0;
        result = 31 * result + (absorbance != null ? absorbance.hashCode() : 0);
        result = 31 * result + (inhibitionRate != null ? inhibitionRate.hashCode() : 0);
        return result;
    }

    @Override
    public String getNameText() {
        // Delegates to getName, which reads goodsItem directly, so the wrapped item must be set.
        return getName();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Maps each kind's mid to its sn once, then sorts ascending by the sn of each item's
     * mainKindMid, breaking ties by count. A kind missing from the list, or a null list, gives sn
     * 0, so such items come before kinds with positive sn. Example: sn 2 sorts before sn 5; with
     * equal sn, count 1 sorts before count 3.
     */
    public static class GoodsKindComparator implements Comparator<PrParsedGoodsItem> {
        ArrayMap<Long, Long> map = new ArrayMap<>();

        public GoodsKindComparator(List<MchKindItem> kindItems) {
            if (kindItems != null) {
                for (MchKindItem kindItem : kindItems) {
                    map.put(kindItem.mid, kindItem.sn);
                }
            }
        }

        private long getSn(GoodsItem goodsItem) {
            Long sn = map.get(goodsItem.mainKindMid);
            return sn == null ? 0 : sn;
        }

        @Override
        public int compare(PrParsedGoodsItem o1, PrParsedGoodsItem o2) {
            GoodsItem goodsItem1 = o1.goodsItem;
            GoodsItem goodsItem2 = o2.goodsItem;
            long sn1 = getSn(goodsItem1);
            long sn2 = getSn(goodsItem2);

            if (sn1 > sn2) {
                return 1;
            } else if (sn1 < sn2) {
                return -1;
            }

            // Both items' goodsItem must be non-null here and in getSn.
            int count1 = goodsItem1.count;
            int count2 = goodsItem2.count;

            if (count1 > count2) {
                return 1;
            } else if (count1 < count2) {
                return -1;
            }

            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(goodsItem, flags);
        if (absorbance == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(absorbance);
        }
        if (inhibitionRate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(inhibitionRate);
        }
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public String getUnit() {
        return goodsItem.getUnit();
    }

    public String getName() {
        return goodsItem.getName();
    }
}
