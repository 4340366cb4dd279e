/*
 * Holds one goods row of a sales out-stock statistic: name, gid, unit, out-stock and stock totals,
 * a checked flag, the linked GoodsItem and its sort list. It travels between Android components as
 * a Parcelable. GoodsComparator orders rows by looking up each gid in a goods table built at
 * construction, then by the main kind's sn and the goods count. CountComparator orders rows by the
 * count on each row's own goodsItem. equals and hashCode cover the same subset of fields.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class SalesOutStockStaItem implements Parcelable {
    public String name;
    public Integer gid;
    public String unit;
    public int outStockSumNumber;
    public int outStockSumMoney;
    public int stockSumNumber;
    public int stockSumMoney;
    public boolean checked;

    public GoodsItem goodsItem;
    public List<GoodsSort> sortList;


    public SalesOutStockStaItem() {
    }

    /**
     * Both lookup maps are filled in the constructor from the given lists, with null lists leaving
     * a map empty. A later entry with a duplicate mid replaces an earlier one.
     */
    public static class GoodsComparator implements Comparator<SalesOutStockStaItem> {
        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();


        public GoodsComparator(List<MchKindItem> kinds, List<GoodsItem> goods) {
            if (kinds != null) {
                for (MchKindItem kindItem : kinds) {
                    kindSnMap.put(kindItem.mid, kindItem.sn);
                }
            }
            if (goods != null) {
                for (GoodsItem goodsItem : goods) {
                    goodsMap.put(goodsItem.mid, goodsItem);
                }
            }
        }

        private GoodsItem getGoodsItem(Integer gid) {
            return goodsMap.get(gid);
        }

        /**
         * A goods item whose main kind has no entry in the kind list gets sn 0, so it ranks as if
         * its kind had sn 0.
         */
        private long getSn(GoodsItem item) {
            Long sn = kindSnMap.get(item.mainKindMid);
            return sn == null ? 0 : sn;
        }


        /**
         * Rows whose gid is not in the goods table sort after every found row and tie with each
         * other. Found rows ascend by kind sn, then by count: sn 2 with count 9 comes before sn 3
         * with count 1. The row's own goodsItem field is not used here, only the table entry.
         */
        @Override
        public int compare(SalesOutStockStaItem left, SalesOutStockStaItem right) {
            GoodsItem leftItem = getGoodsItem(left.gid);
            GoodsItem rightItem = getGoodsItem(right.gid);
            if (leftItem == null && rightItem == null) {
                return 0;
            }
            if (leftItem == null) {
                return 1;
            }
            if (rightItem == null) {
                return -1;
            }

            long leftSn = getSn(leftItem);
            long rightSn = getSn(rightItem);
            if (leftSn > rightSn) {
                return 1;
            } else if (leftSn < rightSn) {
                return -1;
            }
            int leftCount = leftItem.count;
            int rightCount = rightItem.count;
            if (leftCount > rightCount) {
                return 1;
            } else if (leftCount < rightCount) {
                return -1;
            }
            return 0;
        }
    }

    public static class CountComparator implements Comparator<SalesOutStockStaItem> {

        @Override
        public int compare(SalesOutStockStaItem left, SalesOutStockStaItem right) {
            // Sorts ascending by count, reading a null count as 0. For counts 5 and null the
            // result is 5 - 0 = 5, so the first row sorts after the second.
            return (left.goodsItem.getCount() == null ? 0 : left.goodsItem.getCount()) - (right.goodsItem.getCount() == null ? 0 : right.goodsItem.getCount());
        }
    }


    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Integer getGid() {
        return gid;
    }

    public String getName() {
        return name;
    }

    public GoodsItem getGoodsItem() {
        return goodsItem;
    }


    public String getUnit() {
        return unit;
    }


    public int getOutStockSumNumber() {
        return outStockSumNumber;
    }

    public int getOutStockSumMoney() {
        return outStockSumMoney;
    }


    public List<GoodsSort> getSortList() {
        return sortList;
    }


    /**
     * stockSumNumber, stockSumMoney and sortList are left out, so rows that differ only there are
     * equal. hashCode uses the same fields, which keeps the two consistent. Because checked is
     * compared, toggling it changes both equality and hash for a row held in a hash-based
     * collection.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SalesOutStockStaItem.class != o.getClass()) return false;

        SalesOutStockStaItem that = (SalesOutStockStaItem) o;

        if (outStockSumNumber != that.outStockSumNumber) return false;
        if (outStockSumMoney != that.outStockSumMoney) return false;
        if (checked != that.checked) return false;
        if (!Objects.equals(name, that.name)) return false;
        if (!Objects.equals(gid, that.gid)) return false;
        if (!Objects.equals(unit, that.unit)) return false;
        return Objects.equals(goodsItem, that.goodsItem);
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (gid != null ? gid.hashCode() : 0);
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        result = 31 * result + outStockSumNumber;
        result = 31 * result + outStockSumMoney;
        result = 31 * result + (checked ? 1 : 0);
        result = 31 * result + (goodsItem != null ? goodsItem.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly; a new
     * field has to be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // A presence byte precedes gid so that null can be restored. The constructor reads this
        // byte before deciding whether an int follows.
        if (this.gid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.gid);
        }
        dest.writeString(this.unit);
        dest.writeInt(this.outStockSumNumber);
        dest.writeInt(this.outStockSumMoney);
        dest.writeInt(this.stockSumNumber);
        dest.writeInt(this.stockSumMoney);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.goodsItem, flags);
        dest.writeTypedList(this.sortList);
    }

    @SuppressWarnings("WeakerAccess")
    protected SalesOutStockStaItem(Parcel in) {
        this.name = in.readString();
        if (in.readByte() == 0) {
            this.gid = null;
        } else {
            this.gid = in.readInt();
        }
        this.unit = in.readString();
        this.outStockSumNumber = in.readInt();
        this.outStockSumMoney = in.readInt();
        this.stockSumNumber = in.readInt();
        this.stockSumMoney = in.readInt();
        this.checked = in.readByte() != 0;
        // GoodsItem's class loader is passed so the nested parcelable can be instantiated.
        // sortList is rebuilt through GoodsSort.CREATOR.
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        this.sortList = in.createTypedArrayList(GoodsSort.CREATOR);
    }

    public static final Creator<SalesOutStockStaItem> CREATOR = new Creator<SalesOutStockStaItem>() {
        @Override
        public SalesOutStockStaItem createFromParcel(Parcel source) {
            return new SalesOutStockStaItem(source);
        }

        @Override
        public SalesOutStockStaItem[] newArray(int size) {
            return new SalesOutStockStaItem[size];
        }
    };
}
