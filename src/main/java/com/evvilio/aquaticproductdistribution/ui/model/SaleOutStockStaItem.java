/*
 * Holds one goods row of sale, delivery and stock figures, with helpers that turn chosen figures
 * into one "/"-joined display line and comparators that order rows or kind groups by kind serial
 * numbers. Each describe method builds its parts in a fixed order: a quantity formatted with its
 * unit, then money amounts formatted by NumberFormatUtils, and some parts appear only when the
 * weighted flag, the mode or the goods type calls for them. KindGroup is a bucket for one kind or
 * sub-kind with its own counters, and the comparators rank groups or rows by the serial numbers of
 * their kinds. The row travels between Android components as a Parcelable, whose write order and
 * read order must match field for field, and clone gives a shallow copy.
 */
package com.evvilio.aquaticproductdistribution.ui.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.param.ItemNote;

import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SaleOutStockStaItem implements Parcelable, Cloneable {
    /**
     * Boxed so it can be null; writeToParcel writes a presence byte before the value so that null
     * survives a round trip.
     */
    public Integer mode;

    public String unit;
    public String name;
    public String barcode;
    public String remark;
    public String spec;
    public String extraText;

    public List<ItemNote> detailNotes;

    public ConsumptionDetail consumption;

    public boolean enabled;

    public GoodsItem goods;

    public int sellCount;
    public int returnCount;
    public int lossCount;
    public int inCount;
    public int outCount;
    public int stockCount;

    public int stockNum;
    public int unitPrice;
    public int deliverCount;
    public int sumCount;
    public List<ItemNote> notes;
    public List<GoodsSort> sorts;

    public int count;
    public int zhiCount;
    public int extra;

    public double amount;
    public int saleCount;

    public boolean hidden;
    public boolean selected;

    public double weight;
    public int totalCount;
    public int sellNum;
    public int totalPrice;
    public int extraA;
    public int extraB;
    public int extraC;
    public int extraD;
    public int orderCount;
    public int retailCount;
    public int wholesaleCount;
    public int weightCount;
    public boolean weighted;
    public int initCount;
    public int checkCount;
    public int frozenCount;
    public int batchCount;
    public KindGroup kindGroup;

    public boolean locked;
    public boolean checked;

    public SaleOutStockStaItem() {
    }

    public double getAmount(){
        return amount;
    }

    public int getInitCount(){
        return initCount;
    }

    public int getSaleCount(){
        return saleCount;
    }
    public List<GoodsSort> getSorts() {
        return sorts;
    }

    public int getOrderCount(){
        return orderCount;
    }

    public int getRetailCount() {
        return retailCount;
    }

    public int getWholesaleCount() {
        return wholesaleCount;
    }

    public int getWeightCount() {
        return weightCount;
    }

    public String getUnit() {
        return unit;
    }

    public ConsumptionDetail getConsumption() {
        return consumption;
    }

    public String getSpec() {
        return spec;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isWeighted() {
        return weighted;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    // 零售数量/总价/[只数]/[件数]/单价
    public String describeAmount(int mode){
        // Parts are joined with "/" in this order: retail quantity, total price, an optional ZHI
        // count, an optional JIAN count, then unit price; with weighted false and a non-store mode
        // the result has three parts, such as quantity/total/unit price.
        List<Object> desc = new ArrayList<>();

        // The quantity is formatted by OrderDisplayHelper for this unit, and the unit text is then
        // appended after the number.
        String c1 = OrderDisplayHelper.formatGoodsNumber(unit, (long) retailCount) + unit; //零售
        String ct  = NumberFormatUtils.formatPercent(totalPrice)+"元";  //总价 信息
        // The unit price is not stored; it is derived by UnitUtils.convertToInt from retailCount,
        // totalPrice and unit, then formatted like the total and followed by "元每" and the unit.
        String uprice = NumberFormatUtils.formatPercent(UnitUtils.convertToInt(retailCount, totalPrice, unit)) + "元每" + unit; //单价信息

        // Both count parts are always built, but they are only added to the output when the
        // conditions below hold.
        String cc1 = weightCount+ GoodsItem.WeightUnit.ZHI.getValue();
        String cc2 = wholesaleCount+GoodsItem.WeightUnit.JIAN.getValue();  //数量信息

        desc.add(c1);
        desc.add(ct);  //总价
        if  (weighted) desc.add(cc1);//个量
        // The mode parameter, boxed here, decides this part; the mode field of the row is not
        // consulted.
        if  (ActivityBrief.isStoreMode(Integer.valueOf(mode))) desc.add(cc2); //数量
        desc.add(uprice);

        return TextUtils.join("/", desc);
    }

    public int getSumCount() {
        return sumCount;
    }

    public int getDeliverCount() {
        return deliverCount;
    }

    public List<ItemNote> getNotes() {
        return notes;
    }

    public Integer getMode() {
        return mode;
    }

    public GoodsItem getGoods() {
        return goods;
    }

    public String getRemark() {
        return remark;
    }

    public KindGroup getKindGroup() {
        return kindGroup;
    }

    public String getName() {
        return name;
    }

    public int getExtra() {
        return extra;
    }

    /**
     * Requires goods to be non-null, because isHairyBird is called on it directly. A hairy-bird
     * goods shows only its ZHI count. Other goods show stockNum with its unit, then count in JIAN,
     * and add the ZHI count last only when isEntireZhi holds, so that case gives two or three
     * parts.
     */
    public String describeCounts() {
        List<Object> desc = new ArrayList<>();

        String cc1 = OrderDisplayHelper.formatGoodsNumber(unit, (long) stockNum) + unit;
        String cc2 = zhiCount + GoodsItem.WeightUnit.ZHI.getValue();
        String cc3 = count + GoodsItem.WeightUnit.JIAN.getValue();

        if (goods.isHairyBird()) {
            desc.add(cc2);
        } else {
            desc.add(cc1);
            desc.add(cc3);
            if (goods.isEntireZhi()) {
                desc.add(cc2);
            }
        }

        return TextUtils.join("/", desc);
    }

    public int getCount() {
        return count;
    }

    public int getZhiCount() {
        return zhiCount;
    }

    /**
     * The joined list holds one part, stockNum formatted with its unit, so the returned text never
     * contains a "/" separator.
     */
    public String describePrice() {
        List<Object> desc = new ArrayList<>();
        String c1 = OrderDisplayHelper.formatGoodsNumber(unit, (long) stockNum) + unit;
        String ct  = NumberFormatUtils.formatPercent(unitPrice)+"元";
        String uprice = NumberFormatUtils.formatPercent(UnitUtils.convertToInt(stockNum, unitPrice, unit)) + "元每" + unit;
        desc.add(c1);
        return TextUtils.join("/", desc);
    }

    public List<ItemNote> getDetailNotes() {
        return detailNotes;
    }

    public int getSellCount() {
        return sellCount;
    }

    public int getStockNum() {
        return stockNum;
    }

    public String getBarcode() {
        return barcode;
    }

    public double getWeight() {
        return weight;
    }

    // 数量/总价/[只数]/[件数]/单价
    public String describeStock(int mode) {
        // Same layout as describeAmount, but it draws on delivery figures: deliverCount for the
        // quantity, sumCount for the total, and both together with unit for the derived unit
        // price.
        List<Object> desc = new ArrayList<>();
        String cc1 = OrderDisplayHelper.formatGoodsNumber(unit, (long) deliverCount) + unit;
        String cc2 = NumberFormatUtils.formatPercent(sumCount) + "元";  //总价
        String cc3 = NumberFormatUtils.formatPercent(UnitUtils.convertToInt(deliverCount, sumCount, unit));  //单价
        String cc4 = cc3 + "元每" + unit;
        String cff = zhiCount + GoodsItem.WeightUnit.ZHI.getValue();    //zhi
        String cdd = count + GoodsItem.WeightUnit.JIAN.getValue();

        desc.add(cc1);
        desc.add(cc2);
        if  (weighted) desc.add(cff);
        // As in describeAmount, the mode argument rather than the field decides whether the JIAN
        // count appears.
        if  (ActivityBrief.isStoreMode(Integer.valueOf(mode))) desc.add(cdd);
        desc.add(cc4);
        return TextUtils.join("/", desc);
    }

    /**
     * Bucket for one kind, or one kind plus sub-kind; the label is fixed in the constructor, while
     * the three counters are public and left for callers to fill.
     */
    public static class KindGroup {
        public MchKindItem kind;
        public MchKindItem.MchSubKindItem subKind;
        public String label;
        public int goodsCount;
        public int saleCount;
        public int stockCount;

        /**
         * kind must be non-null because getName is called on it in both branches, while subKind
         * may be null; kind "A" with sub-kind "B" gives the label "A/B", and a null subKind gives
         * just "A".
         */
        public KindGroup(MchKindItem kind, MchKindItem.MchSubKindItem subKind) {
            this.kind = kind;
            this.subKind = subKind;

            if (subKind != null) {
                label = kind.getName() + "/" + subKind.getName();
            } else {
                label = kind.getName();
            }
        }

        public int getGoodsCount() {
            return goodsCount;
        }

        public int getSaleCount() {
            return saleCount;
        }

        public int getStockCount() {
            return stockCount;
        }

        /**
         * Equality covers the kinds, the label and all three counters, so two groups for the same
         * kind are unequal once their counts differ.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || KindGroup.class != o.getClass()) {
                return false;
            }

            KindGroup kindGroup = (KindGroup) o;

            if (goodsCount != kindGroup.goodsCount) {
                return false;
            }
            if (saleCount != kindGroup.saleCount) {
                return false;
            }
            if (stockCount != kindGroup.stockCount) {
                return false;
            }
            if (kind != null ? !kind.equals(kindGroup.kind) : kindGroup.kind != null) {
                return false;
            }
            if (subKind != null ? !subKind.equals(kindGroup.subKind) : kindGroup.subKind != null) {
                return false;
            }
            return label != null ? label.equals(kindGroup.label) : kindGroup.label == null;
        }

        /**
         * Mixes the same six fields as equals using the 31 multiplier, so equal groups hash alike;
         * changing a counter on a group already stored in a hash-based collection changes its
         * hash.
         */
        @Override
        public int hashCode() {
            int result = kind != null ? kind.hashCode() : 0;
            result = 31 * result + (subKind != null ? subKind.hashCode() : 0);
            result = 31 * result + (label != null ? label.hashCode() : 0);
            result = 31 * result + goodsCount;
            result = 31 * result + saleCount;
            result = 31 * result + stockCount;
            return result;
        }

        /**
         * Orders groups by kind serial number, then by sub-kind serial number, in ascending order.
         */
        public static class KindSnComparator implements Comparator<KindGroup> {
            private long kindSn(MchKindItem kind) {
                // A missing kind maps to -1 and a kind with a null sn maps to 0, so a group with
                // no kind sorts before a kind whose sn is null or 0.
                if (kind == null) {
                    return -1;
                } else {
                    return kind.sn != null ? kind.sn : 0;
                }
            }

            private long subKindSn(MchKindItem.MchSubKindItem subKindItem) {
                // Same rule for sub-kinds, so within one kind the group without a sub-kind comes
                // first.
                if (subKindItem == null) {
                    return -1;
                } else {
                    return subKindItem.sn != null ? subKindItem.sn : 0;
                }
            }

            @Override
            public int compare(KindGroup kg1, KindGroup kg2) {
                long kind1 = kindSn(kg1.kind);
                long kind2 = kindSn(kg2.kind);
                if (kind1 > kind2) {
                    return 1;
                } else if (kind1 < kind2) {
                    return -1;
                } else {
                    long subKind1 = subKindSn(kg1.subKind);
                    long subKind2 = subKindSn(kg2.subKind);
                    if (subKind1 > subKind2) {
                        return 1;
                    } else if (subKind1 < subKind2) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        }

        /**
         * Compares only kind serial numbers and ignores sub-kinds; both groups need a non-null
         * kind with a non-null sn, because sn is unboxed directly into a long.
         */
        public static class KindComparator implements Comparator<KindGroup> {
            @Override
            public int compare(KindGroup kg1, KindGroup kg2) {
                long kind1 = kg1.kind.sn;
                long kind2 = kg2.kind.sn;
                if (kind1 > kind2) {
                    return 1;
                } else if (kind1 < kind2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Orders rows by the serial number of their goods' main kind, looked up through the kind list
     * given to the constructor, then by goods.count, both ascending.
     */
    public static class MainKindComparator implements Comparator<SaleOutStockStaItem> {
        /**
         * Maps kind mid to sn; if the list holds the same mid twice, the later entry overwrites
         * the earlier one.
         */
        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();

        public MainKindComparator(List<MchKindItem> kindItems) {
            // A null list leaves the map empty, so every row then gets serial 0 and ordering falls
            // back to goods.count alone.
            if (kindItems != null) {
                for (MchKindItem kindItem : kindItems) {
                    kindSnMap.put(kindItem.mid, kindItem.sn);
                }
            }
        }

        private long mainKindSnOf(GoodsItem goods) {
            // A main-kind mid absent from the map, or one stored with a null sn, yields 0; with
            // the map {5→2}, goods whose main kind is 7 get 0 and sort before goods of kind 5.
            Long sn = kindSnMap.get(goods.mainKindMid);
            if (sn == null) {
                return 0;
            } else {
                return sn;
            }
        }
        //按主分类，同分类按商品数量排序
        @Override
        public int compare(SaleOutStockStaItem si1, SaleOutStockStaItem si2) {
            GoodsItem goods1 = si1.goods;
            GoodsItem goods2 = si2.goods;

            // Rows without goods go after all rows with goods, and two such rows count as equal.
            if (goods1 == null && goods2 == null) {
                return 0;
            } else if (goods1 == null) {
                return 1;
            } else if (goods2 == null) {
                return -1;
            } else {
                long sn1 = mainKindSnOf(goods1);
                long sn2 = mainKindSnOf(goods2);

                if (sn1 > sn2) {
                    return 1;
                } else if (sn1 < sn2) {
                    return -1;
                } else {
                    // Within one main kind the smaller goods.count comes first, for example 3
                    // before 8.
                    int cc1 = goods1.count;
                    int cc2 = goods2.count;;

                    if (cc1 > cc2) {
                        return 1;
                    } else if (cc1 < cc2) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        }
    }

    /**
     * Plain holder with no logic; it is not Parcelable, unlike the outer class.
     */
    public static class SaleSummary {
        public ConsumptionDetail consumption;
        public List<GoodsSort> sorts;
        public ConsumptionDetail fromConsumption;
        public String title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A presence byte comes first, 0 for null and 1 followed by the int, and the Parcel
        // constructor reads that byte before deciding whether to read the value.
        if (mode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mode);
        }
        // Every later write must match the read order in the Parcel constructor exactly, because a
        // Parcel carries no field names; adding a field means inserting it at the same spot on
        // both sides.
        dest.writeString(this.unit);
        dest.writeString(this.name);
        dest.writeString(this.barcode);
        dest.writeString(this.remark);
        dest.writeString(this.spec);
        dest.writeString(this.extraText);
        dest.writeParcelable(this.consumption, flags);
        // Booleans travel as single bytes, 1 for true and 0 for false, and are read back as true
        // for any non-zero byte.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.goods, flags);
        dest.writeInt(this.sellCount);
        dest.writeInt(this.returnCount);
        dest.writeInt(this.lossCount);
        dest.writeInt(this.inCount);
        dest.writeInt(this.outCount);
        dest.writeInt(this.stockCount);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.stockNum);
        dest.writeInt(this.unitPrice);
        dest.writeInt(this.deliverCount);
        dest.writeInt(this.sumCount);
        dest.writeInt(this.count);
        dest.writeInt(this.zhiCount);
        dest.writeInt(this.extra);
        dest.writeInt(this.initCount);
        dest.writeInt(this.checkCount);
        dest.writeInt(this.frozenCount);
        dest.writeInt(this.batchCount);
        dest.writeInt(this.saleCount);
        dest.writeInt(this.orderCount);
        // The two doubles sit between int fields, so reading them with readInt would shift every
        // value that follows.
        dest.writeDouble(this.weight);
        dest.writeDouble(this.amount);
        dest.writeInt(this.retailCount);
        dest.writeInt(this.wholesaleCount);
        dest.writeInt(this.weightCount);
        dest.writeInt(this.totalPrice);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeByte(this.weighted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.extraA);
        dest.writeInt(this.extraB);
        dest.writeInt(this.extraC);
        dest.writeInt(this.extraD);
        // The three typed lists are written last, in the same order the constructor rebuilds them
        // through the CREATORs of ItemNote and GoodsSort.
        dest.writeTypedList(this.detailNotes);
        dest.writeTypedList(this.notes);
        dest.writeTypedList(this.sorts);
    }

    /**
     * Used only through CREATOR; it reads fields in exactly the order writeToParcel wrote them.
     */
    protected SaleOutStockStaItem(Parcel in) {
        if (in.readByte() == 0) {
            this.mode = null;
        } else {
            this.mode = in.readInt();
        }
        this.unit = in.readString();
        this.name = in.readString();
        this.barcode = in.readString();
        this.remark = in.readString();
        this.spec = in.readString();
        this.extraText = in.readString();
        // Nested parcelables are loaded with their own class loaders so that the parcel can find
        // their CREATORs.
        this.consumption = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        this.enabled = in.readByte() != 0;
        this.goods = in.readParcelable(GoodsItem.class.getClassLoader());
        this.sellCount = in.readInt();
        this.returnCount = in.readInt();
        this.lossCount = in.readInt();
        this.inCount = in.readInt();
        this.outCount = in.readInt();
        this.stockCount = in.readInt();
        this.totalCount = in.readInt();
        this.stockNum = in.readInt();
        this.unitPrice = in.readInt();
        this.deliverCount = in.readInt();
        this.sumCount = in.readInt();
        this.count = in.readInt();
        this.zhiCount = in.readInt();
        this.extra = in.readInt();
        this.initCount = in.readInt();
        this.checkCount = in.readInt();
        this.frozenCount = in.readInt();
        this.batchCount = in.readInt();
        this.saleCount = in.readInt();
        this.orderCount = in.readInt();
        this.weight = in.readDouble();
        this.amount = in.readDouble();
        this.retailCount = in.readInt();
        this.wholesaleCount = in.readInt();
        this.weightCount = in.readInt();
        this.totalPrice = in.readInt();
        this.selected = in.readByte() != 0;
        this.hidden = in.readByte() != 0;
        this.weighted = in.readByte() != 0;
        this.locked = in.readByte() != 0;
        this.checked = in.readByte() != 0;
        this.extraA = in.readInt();
        this.extraB = in.readInt();
        this.extraC = in.readInt();
        this.extraD = in.readInt();
        this.detailNotes = in.createTypedArrayList(ItemNote.CREATOR);
        this.notes = in.createTypedArrayList(ItemNote.CREATOR);
        this.sorts = in.createTypedArrayList(GoodsSort.CREATOR);
    }

    /**
     * Android requires this static CREATOR field to rebuild rows, and arrays of rows, from a
     * Parcel.
     */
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
     * Object.clone copies fields one by one, so the clone shares goods, consumption, kindGroup and
     * every list with the original; only primitive fields and the references themselves are
     * copied.
     */
    @Override
    public SaleOutStockStaItem clone() {
        try {
            return (SaleOutStockStaItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new com.evvilio.network.api.InternalError(e);
        }
    }
}
