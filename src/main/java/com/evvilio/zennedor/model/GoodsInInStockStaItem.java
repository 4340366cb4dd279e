/*
 * Holds one row of an inbound stock statistics list: name, gid, unit, stock totals, a checked
 * flag, the related GoodsItem and its notes. Rows are Parcelable so they can pass between Android
 * components. equals and hashCode make rows with the same values compare equal. GoodsComparator
 * orders rows by looking each gid up in a goods list, then by the sort number of that item's main
 * kind, then by count. CountComparator orders rows by the count of each row's own goodsItem.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.param.ItemNote;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * 入库-库存统计-物品列表item
 */
public class GoodsInInStockStaItem implements Parcelable {

    /**
     * 名字
     */
    public String name;

    /**
     * 节点id
     */
    public Integer gid;

    /**
     * 单位名
     */
    public String unit;

    /**
     * 库存数量
     */
    public int stockSumNumber;

    /**
     * 库存金额
     */
    public int stockSumMoney;

    /**
     * 是否被选
     */
    public boolean checked;

    /**
     * 物品信息
     */
    public GoodsItem goodsItem;

    /**
     * 备注列表
     */
    public List<ItemNote> itemNoteList;

    public GoodsInInStockStaItem() {
    }

    public String getName() {
        return name;
    }

    public Integer getGid() {
        return gid;
    }

    public String getUnit() {
        return unit;
    }

    public int getStockSumNumber() {
        return stockSumNumber;
    }

    public int getStockSumMoney() {
        return stockSumMoney;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public GoodsItem getGoodsItem() {
        return goodsItem;
    }

    public List<ItemNote> getItemNoteList() {
        return itemNoteList;
    }

    /**
     * Compares every field except itemNoteList, so two rows that differ only in their notes are
     * equal. checked takes part, so toggling it changes both equality and the hash. A row held in
     * a hash-based set, or used as a map key, must not be toggled while it is stored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || GoodsInInStockStaItem.class != o.getClass())
            return false;
        GoodsInInStockStaItem that = (GoodsInInStockStaItem) o;
        return stockSumNumber == that.stockSumNumber &&
                stockSumMoney == that.stockSumMoney &&
                checked == that.checked &&
                Objects.equals(name, that.name) &&
                Objects.equals(gid, that.gid) &&
                Objects.equals(unit, that.unit) &&
                Objects.equals(goodsItem, that.goodsItem);
    }

    /**
     * Hashes exactly the fields equals uses, so equal rows always get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (gid != null ? gid.hashCode() : 0);
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        result = 31 * result + stockSumNumber;
        result = 31 * result + stockSumMoney;
        result = 31 * result + (checked ? 1 : 0);
        result = 31 * result + (goodsItem != null ? goodsItem.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them. gid gets a presence byte
     * because it is a nullable Integer; the stock totals are plain ints and need none.
     * writeTypedList writes a marker for a null list, so itemNoteList may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        if (this.gid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.gid);
        }
        dest.writeString(this.unit);
        dest.writeInt(this.stockSumNumber);
        dest.writeInt(this.stockSumMoney);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.goodsItem, flags);
        dest.writeTypedList(this.itemNoteList);
    }

    protected GoodsInInStockStaItem(Parcel in) {
        this.name = in.readString();
        if (in.readByte() == 0) {
            this.gid = null;
        } else {
            this.gid = in.readInt();
        }
        this.unit = in.readString();
        this.stockSumNumber = in.readInt();
        this.stockSumMoney = in.readInt();
        this.checked = in.readByte() != 0;
        // Uses GoodsItem's class loader so the nested Parcelable's class can be found. The note
        // list is rebuilt through ItemNote.CREATOR and comes back null if a null list was written.
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        this.itemNoteList = in.createTypedArrayList(ItemNote.CREATOR);
    }

    public static final Creator<GoodsInInStockStaItem> CREATOR = new Creator<GoodsInInStockStaItem>() {
        @Override
        public GoodsInInStockStaItem createFromParcel(Parcel source) {
            return new GoodsInInStockStaItem(source);
        }

        @Override
        public GoodsInInStockStaItem[] newArray(int size) {
            return new GoodsInInStockStaItem[size];
        }
    };

    /**
     * Builds two lookups when constructed: kind mid to sn, and goods mid to GoodsItem. Null lists
     * are skipped, and when mids repeat the last entry wins. Comparisons read only these maps, not
     * the row's own goodsItem field.
     */
    public static class GoodsComparator implements Comparator<GoodsInInStockStaItem> {

        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();

        public GoodsComparator(List<MchKindItem> mchKindList, List<GoodsItem> itemList) {
            if (mchKindList != null) {
                for (MchKindItem item : mchKindList) {
                    kindSnMap.put(item.mid, item.sn);
                }
            }
            if (itemList != null) {
                for (GoodsItem item : itemList) {
                    goodsMap.put(item.mid, item);
                }
            }
        }

        private GoodsItem getGoodsItem(Integer gid) {
            return goodsMap.get(gid);
        }

        /**
         * A kind missing from the map gets sn 0, so it sorts ahead of kinds with a positive sn.
         */
        private long getSn(GoodsItem item) {
            Long sn = kindSnMap.get(item.mainKindMid);
            return sn == null ? 0 : sn;
        }

        /**
         * Orders rows on three levels, all ascending. Rows whose gid is not in the goods map go to
         * the end, and two such rows tie. Otherwise the lower main-kind sn comes first, for
         * example sn 3 before sn 5. When sn is equal, the lower count comes first, for example 2
         * before 7.
         */
        @Override
        public int compare(GoodsInInStockStaItem o1, GoodsInInStockStaItem o2) {
            GoodsItem item1 = getGoodsItem(o1.gid);
            GoodsItem item2 = getGoodsItem(o2.gid);
            if (item1 == null && item2 == null) {
                return 0;
            } else if (item1 == null) {
                return 1;
            } else if (item2 == null) {
                return -1;
            }

            long sn1 = getSn(item1);
            long sn2 = getSn(item2);
            if (sn1 > sn2) {
                return 1;
            } else if (sn1 < sn2) {
                return -1;
            }

            int num1 = item1.count;
            int num2 = item2.count;
            if (num1 > num2) {
                return 1;
            } else if (num1 < num2) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Ascending by the count of each row's own goodsItem, with a null count treated as 0. Every
     * row needs goodsItem set, because it is dereferenced without a check. For example, counts 4
     * and null give 4 - 0 = 4, so the row with the null count comes first.
     */
    public static class CountComparator implements Comparator<GoodsInInStockStaItem> {

        @Override
        public int compare(GoodsInInStockStaItem o1, GoodsInInStockStaItem o2) {
            int count1 = o1.goodsItem.getCount() == null ? 0 : o1.goodsItem.getCount();
            int count2 = o2.goodsItem.getCount() == null ? 0 : o2.goodsItem.getCount();
            return count1 - count2;
        }
    }
}
