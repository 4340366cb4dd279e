/*
 * Holds one goods row of quantity statistics: sale, return, loss, damage, adjust, check and stock
 * counts, opening and closing figures, sale and cost money, notes, and the goods and category it
 * belongs to. Rows travel between Android components as Parcelables: writeToParcel and the Parcel
 * constructor must write and read the same fields in the same order. Rows are turned into
 * slash-joined quantity strings for display and sorted with the nested comparators. CategoryKey
 * groups rows by kind and sub-kind and has its own comparators, while ItemSummary carries a titled
 * pair of opening and closing details.
 */
package com.evvilio.store.ui.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.param.ItemNote;

import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * clone() relies on Object.clone, so the class must keep implementing Cloneable or clone() would
 * throw CloneNotSupportedException.
 */
public class SaleOutStockStaItem implements Parcelable, Cloneable{
    public Integer stockId;
    public String goodsName;
    public String goodsCode;
    public String memo;
    public String kindName;
    public String spec;


    public List<GoodsSort> sorts;


    public ConsumptionDetail consumptionDetail;
    public GoodsItem goodsItem;
    /**
     * categoryKey is not written to the parcel, so a row rebuilt from a Parcel always has a null
     * categoryKey.
     */
    public CategoryKey categoryKey;


    public int saleCount;
    public int returnCount;
    public int lossCount;
    public int damageCount;

    public int adjustCount;
    public int checkCount;

    /**
     * These three stock fields feed formatStockQuantity in the same roles that amount, jianCount
     * and zhiCount play in formatSaleQuantity.
     */
    public int stockAmount;
    public int stockJian;
    public int stockZhi;

    public int remainCount;

    public int preCount;
    public int preTotal;

    public int endCount;
    public int endTotal;

    public double saleMoney;
    public double costMoney;

    public int amount;
    public int jianCount;
    public int zhiCount;


    public boolean checked;
    public boolean expanded;
    /**
     * Both note lists are parceled as typed lists of ItemNote, right after the two flags.
     */
    public List<ItemNote> itemNotes;  //盘点备注
    public List<ItemNote> extraNotes; //其他备注

    /**
     * equals and hashCode cover all six fields, so keys with the same kind and sub-kind but a
     * different level, sequence or position count as different map keys. The fields are public and
     * mutable, so changing one after the key is placed in a hash map changes its hash.
     */
    public static class CategoryKey {
        public MchKindItem kind;
        public MchKindItem.MchSubKindItem subKind;
        public String label;
        public int level;
        public int sequence;
        public int position;

        /**
         * kind must be non-null because getName() is called on it in both branches. level,
         * sequence and position stay 0 until set directly. For example, kind "A" with sub-kind "B"
         * gives the label "A/B", and kind "A" with no sub-kind gives "A".
         */
        public CategoryKey(MchKindItem kind, MchKindItem.MchSubKindItem subKind) {
            this.kind = kind;
            this.subKind = subKind;
            if (this.subKind != null) {
                this.label = kind.getName() + "/" + this.subKind.getName();
            } else {
                this.label = kind.getName();
            }
        }

        public int getLevel() {
            return level;
        }

        public int getSequence() {
            return sequence;
        }

        public int getPosition() {
            return position;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || CategoryKey.class != o.getClass()) return false;

            CategoryKey that = (CategoryKey) o;

            if (level != that.level) return false;
            if (sequence != that.sequence) return false;
            if (position != that.position) return false;
            // kind and subKind are compared with their own equals, and a null on both sides counts
            // as equal.
            if (kind != null ? !kind.equals(that.kind) : that.kind != null) return false;
            if (subKind != null ? !subKind.equals(that.subKind) : that.subKind != null)
                return false;
            return label != null ? label.equals(that.label) : that.label == null;
        }

        @Override
        public int hashCode() {
            // Null references add 0, and each field is folded in with the multiplier 31 in the
            // same field order that equals checks.
            int result = kind != null ? kind.hashCode() : 0;
            result = 31 * result + (subKind != null ? subKind.hashCode() : 0);
            result = 31 * result + (label != null ? label.hashCode() : 0);
            result = 31 * result + level;
            result = 31 * result + sequence;
            result = 31 * result + position;
            return result;
        }

        // Orders by kind sn, then sub-kind sn; a missing kind sorts first.
        public static class KindSortComparator implements Comparator<CategoryKey> {
            /**
             * A null kind maps to -1, below the 0 used for a present kind whose sn is null. Such
             * keys therefore sort before every kind whose sn is 0 or higher.
             */
            private long kindSortKey(MchKindItem item) {
                if (item == null) return -1;
                return item.sn != null ? item.sn : 0;
            }

            private long subKindSortKey(MchKindItem.MchSubKindItem item) {
                if (item == null) return -1;
                return item.sn != null ? item.sn : 0;
            }

            @Override
            public int compare(CategoryKey key1, CategoryKey key2) {
                long sortKey1;
                long sortKey2;

                sortKey1 = kindSortKey(key1.kind);
                sortKey2 = kindSortKey(key2.kind);
                if (sortKey1 > sortKey2) return 1;
                if (sortKey1 < sortKey2) return -1;

                // Keys reach this step only when their kind sort keys are equal. A key with no
                // sub-kind (-1) then sorts before keys that have one.
                sortKey1 = subKindSortKey(key1.subKind);
                sortKey2 = subKindSortKey(key2.subKind);
                if (sortKey1 > sortKey2) return 1;
                if (sortKey1 < sortKey2) return -1;

                return 0;
            }
        }

        /**
         * Orders only by kind.sn and ignores subKind. Both keys need a non-null kind with a
         * non-null sn, because sn is unboxed into a long.
         */
        public static class MainKindComparator implements Comparator<CategoryKey> {
            @Override
            public int compare(CategoryKey key1, CategoryKey key2) {
                long sortKey1 = key1.kind.sn;
                long sortKey2 = key2.kind.sn;

                if (sortKey1 > sortKey2) return 1;
                if (sortKey1 < sortKey2) return -1;
                return 0;
            }
        }
    }


    public SaleOutStockStaItem() {
    }

    public List<GoodsSort> getSorts() {
        return sorts;
    }

    public int getEndCount() {
        return endCount;
    }

    /**
     * goodsItem must be non-null. For a hairy-bird item only the zhi part is shown. Otherwise the
     * result is the formatted amount plus the goods name, then the jian part, then the zhi part
     * when the item is entire-zhi. For example, amount 12, jianCount 3 and zhiCount 40 give "<12
     * formatted><name>/3<jian unit>/40<zhi unit>".
     */
    public String formatSaleQuantity() {
        List<String> list = new ArrayList<>();

        String countStr = OrderDisplayHelper.formatGoodsNumber(goodsName, amount) + goodsName;
        String zhiStr = zhiCount + GoodsItem.WeightUnit.ZHI.getValue();
        String jianStr = jianCount + GoodsItem.WeightUnit.JIAN.getValue();
        // A hairy-bird item leaves out the count and jian parts.
        if (goodsItem.isHairyBird()){
            list.add(zhiStr);
        }else {
            list.add(countStr);
            list.add(jianStr);
            if (goodsItem.isEntireZhi()){
                list.add(zhiStr);
            }
        }

        return TextUtils.join("/", list);
    }

    public int getAmount() {
        return amount;
    }

    public int getJianCount() {
        return jianCount;
    }

    public int getZhiCount() {
        return zhiCount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getSpec() {
        return spec;
    }

    public ConsumptionDetail getConsumptionDetail() {
        return consumptionDetail;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public List<ItemNote> getExtraNotes() {
        return extraNotes;
    }

    public Integer getStockId() {
        return stockId;
    }

    public GoodsItem getGoodsItem() {
        return goodsItem;
    }

    public String getKindName() {
        return kindName;
    }

    public CategoryKey getCategoryKey() {
        return categoryKey;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public int getRemainCount() {
        return remainCount;
    }

    /**
     * Same layout as formatSaleQuantity, but built from stockAmount, stockJian and stockZhi.
     */
    public String formatStockQuantity() {
        List<String> list = new ArrayList<>();

        String countStr = OrderDisplayHelper.formatGoodsNumber(goodsName, stockAmount) + goodsName;
        String zhiStr = stockZhi + GoodsItem.WeightUnit.ZHI.getValue();
        String jianStr = stockJian + GoodsItem.WeightUnit.JIAN.getValue();
        if (goodsItem.isHairyBird()){
            list.add(zhiStr);
        }else {
            list.add(countStr);
            list.add(jianStr);
            if (goodsItem.isEntireZhi()){
                list.add(zhiStr);
            }
        }

        return TextUtils.join("/", list);
    }

    public int getStockAmount() {
        return stockAmount;
    }

    public int getStockJian() {
        return stockJian;
    }

    public int getStockZhi() {
        return stockZhi;
    }

    public List<ItemNote> getItemNotes() {
        return itemNotes;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public String getMemo() {
        return memo;
    }

    public double getSaleMoney() {
        return saleMoney;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nullable Integer is sent as a presence byte: 0 means null, and 1 is followed by the
        // int value.
        if (stockId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(stockId);
        }
        dest.writeString(goodsName);
        dest.writeString(goodsCode);
        dest.writeString(memo);
        dest.writeString(kindName);
        dest.writeString(spec);
        dest.writeParcelable(consumptionDetail, flags);
        dest.writeParcelable(goodsItem, flags);
        dest.writeInt(saleCount);
        dest.writeInt(returnCount);
        dest.writeInt(lossCount);
        dest.writeInt(damageCount);
        dest.writeInt(adjustCount);
        dest.writeInt(checkCount);
        dest.writeInt(stockAmount);
        dest.writeInt(stockJian);
        dest.writeInt(stockZhi);
        dest.writeInt(remainCount);
        dest.writeInt(preCount);
        dest.writeInt(preTotal);
        dest.writeInt(endCount);
        dest.writeInt(endTotal);
        dest.writeDouble(saleMoney);
        dest.writeDouble(costMoney);
        dest.writeInt(amount);
        dest.writeInt(jianCount);
        dest.writeInt(zhiCount);
        // Booleans are written as one byte each, 1 for true and 0 for false.
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (expanded ? 1 : 0));
        dest.writeTypedList(itemNotes);
        dest.writeTypedList(extraNotes);
        // sorts is written last, so it must also be read last.
        dest.writeTypedList(sorts);
    }

    public double getCostMoney() {
        return costMoney;
    }

    public int getPreCount() {
        return preCount;
    }

    public int getPreTotal() {
        return preTotal;
    }

    public static final Creator<SaleOutStockStaItem> CREATOR = new Creator<SaleOutStockStaItem>() {
        @Override
        public SaleOutStockStaItem createFromParcel(Parcel source) {
            return new SaleOutStockStaItem(source);
        }

        @Override
        public SaleOutStockStaItem[] newArray(int size) {
            return new SaleOutStockStaItem[size];
        }
    };


    /**
     * Reads each field in exactly the order writeToParcel wrote it. Nested Parcelables are read
     * with their own class's class loader.
     */
    protected SaleOutStockStaItem(Parcel in) {
        // A 0 presence byte means stockId was null and no int follows it.
        if (in.readByte() == 0) {
            stockId = null;
        } else {
            stockId = in.readInt();
        }
        goodsName = in.readString();
        goodsCode = in.readString();
        memo = in.readString();
        kindName = in.readString();
        spec = in.readString();
        consumptionDetail = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        saleCount = in.readInt();
        returnCount = in.readInt();
        lossCount = in.readInt();
        damageCount = in.readInt();
        adjustCount = in.readInt();
        checkCount = in.readInt();
        stockAmount = in.readInt();
        stockJian = in.readInt();
        stockZhi = in.readInt();
        remainCount = in.readInt();
        preCount = in.readInt();
        preTotal = in.readInt();
        endCount = in.readInt();
        endTotal = in.readInt();

        saleMoney = in.readDouble();
        costMoney = in.readDouble();

        amount = in.readInt();
        jianCount = in.readInt();
        zhiCount = in.readInt();
        checked = in.readByte() != 0;
        expanded = in.readByte() != 0;
        itemNotes = in.createTypedArrayList(ItemNote.CREATOR);
        extraNotes = in.createTypedArrayList(ItemNote.CREATOR);
        // GoodsSort.CREATOR rebuilds the list written last by writeToParcel.
        sorts = in.createTypedArrayList(GoodsSort.CREATOR);
    }

    /**
     * The copy is shallow: the lists, goodsItem, consumptionDetail and categoryKey objects are
     * shared with the original, so changing them through either row affects both.
     */
    @Override
    public SaleOutStockStaItem clone() {
        try {
            SaleOutStockStaItem readStaItem = (SaleOutStockStaItem) super.clone();

            return readStaItem;

        } catch (CloneNotSupportedException ex) {
            // The class implements Cloneable, so this branch is not reached through Object.clone.
            throw new com.evvilio.network.api.InternalError(ex);
        }
    }

    /**
     * Builds a map from kind mid to kind sn once in the constructor and then reuses it for every
     * comparison. A null kind list leaves the map empty, so every row gets a kind sort key of 0.
     */
    public static class GoodsItemComparator implements Comparator<SaleOutStockStaItem> {
        ArrayMap<Long, Long> kindSortMap = new ArrayMap<>();

        public GoodsItemComparator(List<MchKindItem> mchKindItems) {
            if (mchKindItems != null) {
                for (MchKindItem item : mchKindItems) {
                    // If two kinds share a mid, the later one replaces the earlier. A null sn is
                    // stored as null and later read as 0.
                    kindSortMap.put(item.mid, item.sn);
                }
            }
        }

        /**
         * A main kind that is missing from the map, or whose sn is null, sorts as 0, level with
         * kinds whose sn is 0.
         */
        private long mainKindSort(GoodsItem item) {
            Long sort = kindSortMap.get(item.mainKindMid);
            if (sort == null) return 0;
            return sort;
        }

        @Override
        public int compare(SaleOutStockStaItem sta1, SaleOutStockStaItem sta2) {
            GoodsItem item1 = sta1.goodsItem;
            GoodsItem item2 = sta2.goodsItem;

            // Rows without a goodsItem sort after all rows that have one.
            if (item1 == null && item2 == null) return 0;
            if (item1 == null) return 1;
            if (item2 == null) return -1;

            long sort1 = mainKindSort(item1);
            long sort2 = mainKindSort(item2);

            if (sort1 > sort2) return 1;
            if (sort1 < sort2) return -1;

            // When the kind keys are equal, rows are ordered by goods count, lowest first. For
            // example, two rows in a kind with sn 2 and counts 5 and 3 compare as 1, so the row
            // with count 3 comes first.
            if (item1.count > item2.count) return 1;
            if (item1.count < item2.count) return -1;

            return 0;
        }
    }

    /**
     * Plain holder pairing an opening and a closing ConsumptionDetail with a title and a list of
     * GoodsSort. It has no behavior and is not Parcelable.
     */
    public static class ItemSummary{
        public ConsumptionDetail  openingDetail;
        public String title;
        public List<GoodsSort> sorts;
        public ConsumptionDetail closingDetail;
    }

}
