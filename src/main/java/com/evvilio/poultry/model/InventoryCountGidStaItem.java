/*
 * Holds one counted goods line of an inventory count, with its quantity, zhi and jian counts, and
 * turns them into a slash-joined display string. The nested CategoryKey groups lines by kind and
 * subkind and carries running totals; two comparators order those keys by the kinds' sn values.
 * ItemOrderComparator orders lines by resolving each line's goods from a lookup built by goodsMid,
 * then comparing the main kind's sn and the goods count. Instances travel through a Parcel, where
 * writeToParcel and the Parcel constructor must keep the same field order; clone gives a shallow
 * copy.
 */
package com.evvilio.poultry.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.network.api.InternalError;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.param.ItemNote;

import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 盘点商品统计项
 */
public class InventoryCountGidStaItem implements Parcelable,Cloneable {

    /**
     * Nullable, so it is parceled behind a presence byte; ItemOrderComparator uses it as the key
     * to find the goods, rather than the goods field below.
     */
    public Integer goodsMid;//商品ID
    public String code;// 商品货号
    public String batchNo;// 商品批号
    public String remark;// 备注
    public String name;// 商品名称
    public String note;// 备注
    public String unitName;// 单位
    /**
     * Decides which counts formatQuantity shows; when null, only the quantity part is produced.
     */
    public GoodsItem goods;// 商品信息
    public List<ItemNote> notes;// 备注信息

    public int quantity = 0;// 数量
    public int zhiCount = 0;  // 只数
    public int jianCount = 0; // 件数
    public String kindName;// 类别名称
    public String subKindName;// 子类别名称


    public Integer getGoodsMid() {
        return goodsMid;
    }

    public GoodsItem getGoods() {
        return goods;
    }

    public String getName() {
        return name;
    }

    /**
     * Always starts with formatGoodsNumber(code, quantity) followed by code. Entire-zhi goods then
     * add the zhi count and the jian count, weighed goods add only the jian count, and anything
     * else adds nothing. The parts are joined with "/", so zhiCount 12 and jianCount 3 on
     * entire-zhi goods gives three parts: the quantity part, "12" plus the zhi unit, and "3" plus
     * the jian unit.
     */
    public String formatQuantity() {
        List<String> v = new ArrayList<>();
        v.add(OrderDisplayHelper.formatGoodsNumber(code, quantity) + code);
        // Entire-zhi is tested first, so goods that are both entire-zhi and weighed still show
        // both counts.
        if (goods != null && goods.isEntireZhi()) {
            v.add(zhiCount + GoodsItem.WeightUnit.ZHI.getValue());
            v.add(jianCount + GoodsItem.WeightUnit.JIAN.getValue());
        } else if (goods != null && goods.isWeight()) {
            v.add( jianCount + GoodsItem.WeightUnit.JIAN.getValue());
        }
        return TextUtils.join("/", v);
    }

    public List<ItemNote> getNotes() {
        return notes;
    }

    public String getNote() {
        return note;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getJianCount() {
        return jianCount;
    }


    public String getRemark() {
        return remark;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getCode() {
        return code;
    }

    public int getZhiCount() {
        return zhiCount;
    }

    /**
     * Leaves every reference null and the three counts at 0.
     */
    public InventoryCountGidStaItem(){}
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Grouping key for one kind, or one kind and subkind, with totals that callers add to after
     * construction.
     */
    public static class CategoryKey {

        public String label;
        public MchKindItem kind;
        public MchKindItem.MchSubKindItem subKind;
        public int count = 0;
        public int zhiTotal=0;
        public int jianTotal=0;

        /**
         * kind must be non-null because its name is read in both branches; the label becomes
         * "kindName/subKindName", or just "kindName" when subKind is null.
         */
        public CategoryKey(MchKindItem kind, MchKindItem.MchSubKindItem subKind) {
            this.kind = kind;
            this.subKind = subKind;
            if (subKind != null)
                label = kind.getName() + "/" + subKind.getName();
            else
                label = kind.getName();
        }

        public int getCount() {
            return count;
        }

        public int getZhiTotal() {
            return zhiTotal;
        }

        public int getJianTotal() {
            return jianTotal;
        }

        /**
         * Equality also compares count, zhiTotal and jianTotal, so two keys for the same kind and
         * subkind are unequal once their totals differ.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || CategoryKey.class != o.getClass()) return false;

            CategoryKey that = (CategoryKey) o;

            if (count != that.count) return false;
            if (zhiTotal != that.zhiTotal) return false;
            if (jianTotal != that.jianTotal) return false;
            if (kind != null ? !kind.equals(that.kind) : that.kind != null) return false;
            if (subKind != null ? !subKind.equals(that.subKind) : that.subKind != null)
                return false;
            return label != null ? label.equals(that.label) : that.label == null;

        }

        /**
         * Built from the same six fields as equals with the usual 31 multiplier; changing a total
         * while the key is inside a hash-based map or set changes its hash, so the key can no
         * longer be found there.
         */
        @Override
        public int hashCode() {
            int result = kind != null ? kind.hashCode() : 0;
            result = 31 * result + (subKind != null ? subKind.hashCode() : 0);
            result = 31 * result + (label != null ? label.hashCode() : 0);
            result = 31 * result + count;
            result = 31 * result + zhiTotal;
            result = 31 * result + jianTotal;
            return result;
        }

        /**
         * Orders by kind sn, using the subkind sn only to break ties.
         */
        public static class CategoryKeyComparator implements Comparator<CategoryKey> {
            /**
             * 取值排序，空项为 -1，无 sn 为 0
             */
            private long kindSortValue(MchKindItem item) {
                // A missing kind maps to -1, so it sorts ahead of any kind whose sn is absent (0)
                // or non-negative.
                if (item == null) return -1;
                return item.sn != null ? item.sn : 0L;
            }

            /**
             * Same mapping for the subkind: with equal kind sn, a key without subkind (-1) comes
             * before one whose subkind has sn 0.
             */
            private long subKindSortValue(MchKindItem.MchSubKindItem item) {
                if (item == null) return -1;
                return item.sn != null ? item.sn : 0L;
            }

            @Override
            public int compare(CategoryKey itemA, CategoryKey itemB) {
                // Example: kind sn 3 against kind sn 7 returns -1 here, without looking at the
                // subkinds.
                long sortAvA = kindSortValue(itemA.kind);
                long sortAvB = kindSortValue(itemB.kind);
                if (sortAvA > sortAvB) return 1;
                if (sortAvA < sortAvB) return -1;

                sortAvA = subKindSortValue(itemA.subKind);
                sortAvB = subKindSortValue(itemB.subKind);
                if (sortAvA > sortAvB) return 1;
                if (sortAvA < sortAvB) return -1;

                return 0;
            }
        }

        /**
         * Unlike the comparator above, this one unboxes kind.sn directly, so every key needs a
         * non-null kind with a non-null sn; the subkind is ignored.
         */
        public static class CategoryKindOnlyComparator implements Comparator<CategoryKey> {
            @Override
            public int compare(CategoryKey itemA, CategoryKey itemB) {
                long sortAvA = itemA.kind.sn;
                long sortAvB = itemB.kind.sn;
                if (sortAvA > sortAvB) return 1;
                if (sortAvA < sortAvB) return -1;
                return 0;
            }
        }
    }


    /**
     * Both lookups are built once in the constructor, and each comparison only reads from them.
     */
    public static class ItemOrderComparator implements Comparator<InventoryCountGidStaItem> {
        /**
         * Kind mid to sn; when a mid appears twice in the list, the later entry overwrites the
         * earlier one.
         */
        ArrayMap<Long, Long> mchKindSnMap;
        ArrayMap<Integer, GoodsItem> goodsById;

        /**
         * A null list leaves its map empty; with no goods at all, every lookup misses and every
         * pair compares as 0.
         */
        public ItemOrderComparator(List<MchKindItem> sorts, List<GoodsItem> goods) {
            this.mchKindSnMap = new ArrayMap<>();
            if (sorts != null) {
                for (MchKindItem s : sorts)
                    mchKindSnMap.put(s.mid, s.sn);
            }
            goodsById = new ArrayMap<>();
            if (goods != null) {
                for (GoodsItem g : goods)
                    goodsById.put(g.mid, g);
            }
        }

        /**
         * 取值排序，按商品主类别的 sn
         */
        private long sortValueOf(GoodsItem item) {
            // A kind missing from the map and a kind with a null sn both give null here, and both
            // sort as 0.
            Long sortAv = mchKindSnMap.get(item.mainKindMid);
            if (sortAv == null)
                return 0;
            return sortAv;
        }

        private GoodsItem goodsOf(Integer mid) {
            return goodsById.get(mid);
        }

        @Override
        public int compare(InventoryCountGidStaItem itemA, InventoryCountGidStaItem itemB) {
            // Goods are taken from the map by goodsMid, so an item whose goods field is set but
            // whose mid is not in the list still counts as not found.
            GoodsItem goodsA = goodsOf(itemA.goodsMid);
            GoodsItem goodsB = goodsOf(itemB.goodsMid);
            // 找不到商品的放在最后
            if (goodsA == null && goodsB == null) return 0;
            if (goodsA == null) return 1;
            if (goodsB == null) return -1;


            // Example: main kind sn 2 against sn 5 returns -1, so the first item sorts earlier.
            long sortAvA = sortValueOf(goodsA);
            long sortAvB = sortValueOf(goodsB);
            if (sortAvA > sortAvB) return 1;
            if (sortAvA < sortAvB) return -1;

            // 类别相同时按商品 count 排序
            if (goodsA.count > goodsB.count) return 1;
            if (goodsA.count < goodsB.count) return -1;
            return 0;
        }
    }

    /**
     * The presence byte lets a null goodsMid survive; the read order in the Parcel constructor
     * must match this write order exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (goodsMid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.goodsMid);
        }
        dest.writeString(this.code);
        dest.writeString(this.batchNo);
        dest.writeString(this.remark);
        dest.writeString(this.name);
        dest.writeString(this.note);
        dest.writeString(this.unitName);
        dest.writeParcelable(this.goods, flags);
        dest.writeTypedList(this.notes);
        dest.writeInt(this.quantity);
        dest.writeInt(this.zhiCount);
        dest.writeInt(this.jianCount);
        dest.writeString(this.kindName);
        dest.writeString(this.subKindName);
    }

    /**
     * Reads in the same order as writeToParcel; a 0 presence byte restores goodsMid as null
     * instead of reading an int.
     */
    protected InventoryCountGidStaItem(Parcel in) {
        if (in.readByte() == 0) {
            goodsMid = null;
        } else {
            goodsMid = in.readInt();
        }
        this.code = in.readString();
        this.batchNo = in.readString();
        this.remark = in.readString();
        this.name = in.readString();
        this.note = in.readString();
        this.unitName = in.readString();
        this.goods = in.readParcelable(GoodsItem.class.getClassLoader());
        this.notes = in.createTypedArrayList(ItemNote.CREATOR);
        this.quantity = in.readInt();
        this.zhiCount = in.readInt();
        this.jianCount = in.readInt();
        this.kindName = in.readString();
        this.subKindName = in.readString();
    }

    public static final Creator<InventoryCountGidStaItem> CREATOR = new Creator<InventoryCountGidStaItem>() {
        @Override
        public InventoryCountGidStaItem createFromParcel(Parcel source) {
            return new InventoryCountGidStaItem(source);
        }

        @Override
        public InventoryCountGidStaItem[] newArray(int size) {
            return new InventoryCountGidStaItem[size];
        }
    };

    /**
     * Object.clone copies fields shallowly, so goods and the notes list stay shared with the
     * original.
     */
    @Override
    public InventoryCountGidStaItem clone() {
        try {
            return (InventoryCountGidStaItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
