/*
 * Holds one row of daily billing statistics, for either a goods item (when gid resolves to goods)
 * or a free custom name. The row carries display texts, billed, canceled and actual quantities in
 * whole and piece form, and lists of source orders and per-bill portions. Rows move between
 * Android components as Parcelables, so writeToParcel and the Parcel constructor must read and
 * write fields in the same order. BillingKindStaItem totals rows per main/sub kind and sorts by
 * kind sn, and GoodsAndOrder records each source order and sorts by finish time. The outer
 * comparators first resolve goods and kind sn through lookup maps or the item's own goods, then
 * order by kind sn, goods count and, in two of them, name.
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

/**
 * 开单统计条目。
 *
 * 表示一条开单统计结果：它可能表示货品，也可能表示自定义名称。
 *
 */
public class BillingStaItem implements Parcelable {

    // 按键分组的数量及单位列表。
    public ArrayMap<String, List<NumberUnitText>> arrayMap;

    // 自定义名称。
    public String name;
    // 销量,表示本日卖出的货品的总量。
    public String salesVolumeText;
    // 本日可能已对货品进行进货。统计本日货品的进货均价，本项用于表示该进货均价。
    public String goodsInAveragePriceText;
    // 销均：表示本日货品的平均销售价。
    public String salesAveragePriceText;
    // 销售额
    public String amountText;
    // 成本
    public String costText;
    // 毛利
    public String grossProfitText;
    // 毛利率
    public String grossProfitRateText;
    // 开单量(带单位的万能文本，例如10斤)。
    public String billingNumberTextAndUnit;
    // 开单量(不带单位的万能文本，例如50)。
    public String billingNumberText;
    // 开单量的单位。
    public String billingUnit;

    // 货品与开单的补充说明。一个名称可能对应多条开单，开单可能带补充说明。
    public String specificationNote;

    // 主分类名称和子分类名称。
    public String mainKindName;
    /**
     * Plain text like mainKindName; it is compared in equals and hashCode and is parceled as a
     * nullable string, so a null survives the round trip.
     */
    public String subKindName;

    // 货品id。如果不能找到对应货品，表示该统计是一个自定义名称。
    public Integer gid;
    // 货品。
    public GoodsItem goodsItem;

    // 主、子分类统计条目。
    public BillingKindStaItem kindStaItem;

    // 原始的整量或者重量（均指总量）。
    public boolean isEntireZhi;
    // 开单量的单位是否是重量(斤、千克等)。
    public boolean orderUnitIsZhi;
    // 对应开单量int类型表示。
    public int billingNumber;
    // 对应开单量整量类型的表示，例如15.5箱。
    public long billingZhiNumber;
    // 对应开单量零散类型的表示，例如15.5箱，表示16箱货品。
    public long billingPieceNumber;
    // 减单量。
    public long canceledNumber;
    // 减单量整量形式表示。
    public long canceledZhiNumber;
    // 减单量零散形式表示。
    public long canceledPieceNumber;
    // 实际量(与开单量和减单量相关)。
    public long actualNumber;
    // 实际量(与开单量和减单量相关)的整量表示。
    public long actualZhiNumber;
    // 实际量(与开单量和减单量相关)的零散表示。
    public long actualPieceNumber;

    // 包含所有销量及其单位的列表。
    public List<NumberUnitText> numberUnitList;

    // 销售单位
    public String unit;
    // 商品编码
    public String hsCode;

    // 开单条目的类型。
    public int type;

    // 用于保存某个货品或自定义条目来自哪个订单。
    public List<GoodsAndOrder> goodsAndOrderList;
    // 一个货品或自定义名称可能有多条开单，这里保存货品或自定义名称的每条开单的份量或者重量。
    public List<GoodsSort> sortList;

    /**
     * Leaves every field at its Java default (null, 0 or false). All fields are public, so callers
     * fill them in directly after construction.
     */
    public BillingStaItem() {
    }

    /**
     * The accessors below return the public fields as they are, with no computation, defaulting or
     * copying.
     */
    public int getBillingNumber() {
        return billingNumber;
    }

    public String getBillingNumberText() {
        return billingNumberText;
    }

    public String getBillingUnit() {
        return billingUnit;
    }

    public long getBillingZhiNumber() {
        return billingZhiNumber;
    }

    /**
     * May return null, which the parcel code keeps apart from a real id by writing a presence byte
     * before the int.
     */
    public Integer getGid() {
        return gid;
    }

    public GoodsItem getGoodsItem() {
        return goodsItem;
    }

    public String getHsCode() {
        return hsCode;
    }

    public String getMainKindName() {
        return mainKindName;
    }

    public String getName() {
        return name;
    }

    public String getSpecificationNote() {
        return specificationNote;
    }

    public String getSubKindName() {
        return subKindName;
    }

    public int getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    /** 是否是重量。 */
    public boolean isEntireZhi() {
        return isEntireZhi;
    }

    /**
     * 主分类统计类
     */
    public static class BillingKindStaItem {

        // 分类
        public MchKindItem mchKindItem;
        // 子分类，可为null。
        public MchKindItem.MchSubKindItem mchSubKindItem;

        // 分类开单量。
        public int billingNumber;
        /**
         * These totals are set by callers after construction and take part in equals and hashCode.
         * Changing them while the item sits in a hash-based collection leaves it under its old
         * hash, so it can no longer be found.
         */
        public long billingZhiNumber;
        public String billingNumberTextAndUnit;
        // 主、子分类名称。如：主分类/子分类。
        public String name;

        /**
         * Builds the display name from the kind names: with main "A" and sub "B" the name is
         * "A/B", and without a sub kind it is just "A". mchKindItem must not be null, because both
         * branches call its getName.
         */
        public BillingKindStaItem(MchKindItem mchKindItem, MchKindItem.MchSubKindItem mchSubKindItem) {
            this.mchKindItem = mchKindItem;
            this.mchSubKindItem = mchSubKindItem;
            if(this.mchSubKindItem != null){
                name = mchKindItem.getName() + "/" + this.mchSubKindItem.getName();
            }else{
                name =  mchKindItem.getName();
            }
        }

        /**
         * Two kind rows are equal only if both kinds, the name and both totals match. Two rows for
         * the same kind with different counts are therefore unequal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            BillingKindStaItem that = (BillingKindStaItem) o;

            if (billingNumber != that.billingNumber) return false;
            if (billingZhiNumber != that.billingZhiNumber) return false;
            if (mchKindItem != null ? !mchKindItem.equals(that.mchKindItem) : that.mchKindItem != null)
                return false;
            if (mchSubKindItem != null ? !mchSubKindItem.equals(that.mchSubKindItem) : that.mchSubKindItem != null)
                return false;
            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            return billingNumberTextAndUnit != null ? billingNumberTextAndUnit.equals(that.billingNumberTextAndUnit) : that.billingNumberTextAndUnit == null;
        }

        @Override
        public int hashCode() {
            // Mixes the same six fields that equals checks, so equal rows get equal hashes. Each
            // step multiplies the running value by 31 before adding the next field.
            int result = mchKindItem != null ? mchKindItem.hashCode() : 0;
            result = 31 * result + (mchSubKindItem != null ? mchSubKindItem.hashCode() : 0);
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + (billingNumberTextAndUnit != null ? billingNumberTextAndUnit.hashCode() : 0);
            result = 31 * result + billingNumber;
            // Folds the long into an int by xoring its high and low halves. For example,
            // 4294967301 (2^32 + 5) gives 1 xor 4294967301, whose low 32 bits are 4.
            result = 31 * result + (int) (billingZhiNumber ^ (billingZhiNumber >>> 32));
            return result;
        }

        public int getBillingNumber() {
            return billingNumber;
        }

        public String getBillingNumberTextAndUnit() {
            return billingNumberTextAndUnit;
        }

        public long getBillingZhiNumber() {
            return billingZhiNumber;
        }

        /**
         * Returns a header label that matches the shape of name built in the constructor: two
         * levels when a sub kind exists, one level otherwise.
         */
        public String getKindStructureText(){
            if(mchSubKindItem != null){
                return "主分类/子分类";
            }else{
                return "主分类";
            }
        }

        /**
         * Reads the name straight from the main kind, so mchKindItem must be set.
         */
        public String getMainKindName(){
            return mchKindItem.getName();
        }

        public String getName() {
            return name;
        }

        /**
         * Null when the row has no sub kind, matching the one-level name.
         */
        public String getSubKindName() {
            return mchSubKindItem != null ? mchSubKindItem.getName() : null;
        }

        /**
         * Sorts kind rows ascending by main kind sn, then by sub kind sn inside the same main
         * kind.
         */
        public static class MainKindSubKindComparator implements Comparator<BillingKindStaItem> {

            /**
             * Turns a main kind into a sort key: a missing kind gives -1, a kind whose sn is null
             * gives 0, and otherwise the key is its sn. A missing kind therefore sorts before a
             * kind with a null sn.
             */
            private long getMainKindMid(MchKindItem item) {
                long mainKindSn = -1;
                if (item == null) {
                    mainKindSn = -1;
                } else if (item.sn != null) {
                    mainKindSn = item.sn;
                } else {
                    mainKindSn = 0;
                }
                return mainKindSn;
            }

            /**
             * Same key rule for sub kinds. A main-kind-only row gets -1, so it sorts ahead of its
             * own sub kinds whose sn is null or at least 0.
             */
            private long getSubKindMid(MchKindItem.MchSubKindItem item) {
                long subKindSn = -1;
                if (item == null) {
                    subKindSn = -1;
                } else if (item.sn != null) {
                    subKindSn = item.sn;
                } else {
                    subKindSn = 0;
                }
                return subKindSn;
            }

            @Override
            public int compare(BillingKindStaItem lhs, BillingKindStaItem rhs) {
                long mainKindSn1 = getMainKindMid(lhs.mchKindItem);
                long mainKindSn2 = getMainKindMid(rhs.mchKindItem);

                if (mainKindSn1 > mainKindSn2) {
                    return 1;
                } else if (mainKindSn1 < mainKindSn2) {
                    return -1;
                } else {
                    long subKindSn1 = getSubKindMid(lhs.mchSubKindItem);
                    long subKindSn2 = getSubKindMid(rhs.mchSubKindItem);
                    if (subKindSn1 > subKindSn2) {
                        return 1;
                    } else if (subKindSn1 < subKindSn2) {
                        return -1;
                    }
                }
                return 0;
            }
        }

        /**
         * Compares main kind sn only, ignoring sub kinds, so all rows of one main kind tie. Both
         * rows need a non-null mchKindItem with a non-null sn, because sn is unboxed into a long.
         */
        public static class MchKindComparator implements Comparator<BillingKindStaItem> {

            @Override
            public int compare(BillingKindStaItem lhs, BillingKindStaItem rhs) {
                // Unboxing happens here; a null sn throws NullPointerException instead of sorting
                // as 0 the way MainKindSubKindComparator does.
                long mainKindSn1 = lhs.mchKindItem.sn;
                long mainKindSn2 = rhs.mchKindItem.sn;

                if (mainKindSn1 > mainKindSn2) {
                    return 1;
                } else if (mainKindSn1 < mainKindSn2) {
                    return -1;
                }
                return 0;
            }
        }
    }



    /**
     * 一个货品或自定义名称的补充说明。
     */
    public static class GoodsAndOrder implements Parcelable {

        // 子订单转来，这里是下单客户的名称。
        public String clientName;
        // 已经被处理的净单量。
        public int orderNet;
        // 损耗单量。
        public int wastage;

        // 子订单或订单。
        public int type;
        // 子订单处理单位。
        public String unit;
        // 原始的开单单量。
        public String formatBillingNumber;
        /**
         * Quantity with unit for this order. It is parceled as a nested Parcelable and read back
         * with NumberUnitText's class loader.
         */
        public NumberUnitText numberUnitText;
        // 订单完成时间。
        public long finishTime;

        /**
         * Empty instance for callers to fill; the Parcel constructor is the other way to create
         * one.
         */
        public GoodsAndOrder() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here (client name, net, wastage, type, unit, billing text, quantity,
         * finish time) must match the read order in the Parcel constructor field for field.
         * Otherwise the values shift into the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.clientName);
            dest.writeInt(this.orderNet);
            dest.writeInt(this.wastage);
            dest.writeInt(this.type);
            dest.writeString(this.unit);
            dest.writeString(this.formatBillingNumber);
            dest.writeParcelable(this.numberUnitText, flags);
            dest.writeLong(this.finishTime);
        }

        /**
         * Reads the fields back in exactly the order writeToParcel wrote them.
         */
        protected GoodsAndOrder(Parcel in) {
            this.clientName = in.readString();
            this.orderNet = in.readInt();
            this.wastage = in.readInt();
            this.type = in.readInt();
            this.unit = in.readString();
            this.formatBillingNumber = in.readString();
            this.numberUnitText = in.readParcelable(NumberUnitText.class.getClassLoader());
            this.finishTime = in.readLong();
        }

        /**
         * Android uses this to rebuild instances; the outer Parcel constructor passes it to
         * createTypedArrayList to restore goodsAndOrderList.
         */
        public static final Creator<GoodsAndOrder> CREATOR = new Creator<GoodsAndOrder>() {
            @Override
            public GoodsAndOrder createFromParcel(Parcel source) {
                return new GoodsAndOrder(source);
            }

            @Override
            public GoodsAndOrder[] newArray(int size) {
                return new GoodsAndOrder[size];
            }
        };

        /**
         * 按订单完成时间升序比较器。
         */
        public static class FinishTimeAscendingComparator implements Comparator<GoodsAndOrder> {
            /**
             * Orders source orders from earliest to latest finish time. Using > and < instead of
             * subtracting keeps the sign correct even when the difference would overflow a long.
             */
            @Override
            public int compare(GoodsAndOrder lhs, GoodsAndOrder rhs) {
                long val1 = lhs.finishTime;
                long val2 = rhs.finishTime;
                if (val1 > val2) {
                    return 1;
                } else if (val1 < val2) {
                    return -1;
                }

                return 0;
            }
        }

    }

    /**
     * Compares every field of the row, primitives first so that cheap mismatches return early.
     * List fields compare element by element, and GoodsAndOrder does not override equals, so its
     * elements match only when they are the same instances.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BillingStaItem that = (BillingStaItem) o;

        if (isEntireZhi != that.isEntireZhi) return false;
        if (orderUnitIsZhi != that.orderUnitIsZhi) return false;
        if (billingNumber != that.billingNumber) return false;
        if (billingZhiNumber != that.billingZhiNumber) return false;
        if (billingPieceNumber != that.billingPieceNumber) return false;
        if (canceledNumber != that.canceledNumber) return false;
        if (canceledZhiNumber != that.canceledZhiNumber) return false;
        if (canceledPieceNumber != that.canceledPieceNumber) return false;
        if (actualNumber != that.actualNumber) return false;
        if (actualZhiNumber != that.actualZhiNumber) return false;
        if (actualPieceNumber != that.actualPieceNumber) return false;
        if (type != that.type) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (salesVolumeText != null ? !salesVolumeText.equals(that.salesVolumeText) : that.salesVolumeText != null)
            return false;
        if (goodsInAveragePriceText != null ? !goodsInAveragePriceText.equals(that.goodsInAveragePriceText) : that.goodsInAveragePriceText != null)
            return false;
        if (salesAveragePriceText != null ? !salesAveragePriceText.equals(that.salesAveragePriceText) : that.salesAveragePriceText != null)
            return false;
        if (amountText != null ? !amountText.equals(that.amountText) : that.amountText != null)
            return false;
        if (costText != null ? !costText.equals(that.costText) : that.costText != null) return false;
        if (grossProfitText != null ? !grossProfitText.equals(that.grossProfitText) : that.grossProfitText != null)
            return false;
        if (grossProfitRateText != null ? !grossProfitRateText.equals(that.grossProfitRateText) : that.grossProfitRateText != null)
            return false;
        if (billingNumberTextAndUnit != null ? !billingNumberTextAndUnit.equals(that.billingNumberTextAndUnit) : that.billingNumberTextAndUnit != null)
            return false;
        if (billingNumberText != null ? !billingNumberText.equals(that.billingNumberText) : that.billingNumberText != null)
            return false;
        if (billingUnit != null ? !billingUnit.equals(that.billingUnit) : that.billingUnit != null)
            return false;
        if (specificationNote != null ? !specificationNote.equals(that.specificationNote) : that.specificationNote != null)
            return false;
        if (mainKindName != null ? !mainKindName.equals(that.mainKindName) : that.mainKindName != null)
            return false;
        if (subKindName != null ? !subKindName.equals(that.subKindName) : that.subKindName != null)
            return false;
        if (gid != null ? !gid.equals(that.gid) : that.gid != null) return false;
        if (goodsItem != null ? !goodsItem.equals(that.goodsItem) : that.goodsItem != null)
            return false;
        if (kindStaItem != null ? !kindStaItem.equals(that.kindStaItem) : that.kindStaItem != null)
            return false;
        if (arrayMap != null ? !arrayMap.equals(that.arrayMap) : that.arrayMap != null)
            return false;
        if (numberUnitList != null ? !numberUnitList.equals(that.numberUnitList) : that.numberUnitList != null)
            return false;
        if (unit != null ? !unit.equals(that.unit) : that.unit != null) return false;
        if (hsCode != null ? !hsCode.equals(that.hsCode) : that.hsCode != null) return false;
        if (goodsAndOrderList != null ? !goodsAndOrderList.equals(that.goodsAndOrderList) : that.goodsAndOrderList != null)
            return false;
        return sortList != null ? sortList.equals(that.sortList) : that.sortList == null;
    }

    /**
     * Hashes the same fields that equals compares, in a fixed order, so equal rows hash alike.
     * Mutating any field while the row is a key in a hash map or set strands it under its old
     * hash.
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (salesVolumeText != null ? salesVolumeText.hashCode() : 0);
        result = 31 * result + (goodsInAveragePriceText != null ? goodsInAveragePriceText.hashCode() : 0);
        result = 31 * result + (salesAveragePriceText != null ? salesAveragePriceText.hashCode() : 0);
        result = 31 * result + (amountText != null ? amountText.hashCode() : 0);
        result = 31 * result + (costText != null ? costText.hashCode() : 0);
        result = 31 * result + (grossProfitText != null ? grossProfitText.hashCode() : 0);
        result = 31 * result + (grossProfitRateText != null ? grossProfitRateText.hashCode() : 0);
        result = 31 * result + (billingNumberTextAndUnit != null ? billingNumberTextAndUnit.hashCode() : 0);
        result = 31 * result + (billingNumberText != null ? billingNumberText.hashCode() : 0);
        result = 31 * result + (billingUnit != null ? billingUnit.hashCode() : 0);
        result = 31 * result + (specificationNote != null ? specificationNote.hashCode() : 0);
        result = 31 * result + (mainKindName != null ? mainKindName.hashCode() : 0);
        result = 31 * result + (subKindName != null ? subKindName.hashCode() : 0);
        result = 31 * result + (gid != null ? gid.hashCode() : 0);
        result = 31 * result + (goodsItem != null ? goodsItem.hashCode() : 0);
        result = 31 * result + (kindStaItem != null ? kindStaItem.hashCode() : 0);
        result = 31 * result + (isEntireZhi ? 1 : 0);
        result = 31 * result + (orderUnitIsZhi ? 1 : 0);
        result = 31 * result + billingNumber;
        result = 31 * result + (int) (billingZhiNumber ^ (billingZhiNumber >>> 32));
        result = 31 * result + (int) (billingPieceNumber ^ (billingPieceNumber >>> 32));
        result = 31 * result + (int) (canceledNumber ^ (canceledNumber >>> 32));
        result = 31 * result + (int) (canceledZhiNumber ^ (canceledZhiNumber >>> 32));
        result = 31 * result + (int) (canceledPieceNumber ^ (canceledPieceNumber >>> 32));
        result = 31 * result + (int) (actualNumber ^ (actualNumber >>> 32));
        result = 31 * result + (int) (actualZhiNumber ^ (actualZhiNumber >>> 32));
        result = 31 * result + (int) (actualPieceNumber ^ (actualPieceNumber >>> 32));
        result = 31 * result + (arrayMap != null ? arrayMap.hashCode() : 0);
        result = 31 * result + (numberUnitList != null ? numberUnitList.hashCode() : 0);
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        result = 31 * result + (hsCode != null ? hsCode.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + (goodsAndOrderList != null ? goodsAndOrderList.hashCode() : 0);
        result = 31 * result + (sortList != null ? sortList.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor mirrors. Any new field must go
     * into both at the same position. arrayMap and kindStaItem are not written, so a row rebuilt
     * from the parcel has them null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.salesVolumeText);
        dest.writeString(this.goodsInAveragePriceText);
        dest.writeString(this.salesAveragePriceText);
        dest.writeString(this.amountText);
        dest.writeString(this.costText);
        dest.writeString(this.grossProfitText);
        dest.writeString(this.grossProfitRateText);
        dest.writeString(this.billingNumberTextAndUnit);
        dest.writeString(this.billingNumberText);
        dest.writeString(this.billingUnit);
        dest.writeString(this.specificationNote);
        dest.writeString(this.mainKindName);
        dest.writeString(this.subKindName);
        // Writes a presence byte so a null gid can be told apart from any real id. A null gid
        // writes only byte 0, while gid 42 writes byte 1 followed by the int 42.
        if (this.gid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.gid);
        }
        dest.writeParcelable(this.goodsItem, flags);
        // Booleans travel as single bytes, 1 or 0, and are read back as "not 0".
        dest.writeByte(this.isEntireZhi ? (byte) 1 : (byte) 0);
        dest.writeByte(this.orderUnitIsZhi ? (byte) 1 : (byte) 0);
        dest.writeInt(this.billingNumber);
        dest.writeLong(this.billingZhiNumber);
        dest.writeLong(this.billingPieceNumber);
        dest.writeLong(this.canceledNumber);
        dest.writeLong(this.canceledZhiNumber);
        dest.writeLong(this.canceledPieceNumber);
        dest.writeLong(this.actualNumber);
        dest.writeLong(this.actualZhiNumber);
        dest.writeLong(this.actualPieceNumber);
        // writeTypedList writes a null list as a length marker that createTypedArrayList reads
        // back as null, so null and empty lists stay distinct.
        dest.writeTypedList(this.numberUnitList);
        dest.writeString(this.unit);
        dest.writeString(this.hsCode);
        dest.writeInt(this.type);
        dest.writeTypedList(this.goodsAndOrderList);
        dest.writeTypedList(this.sortList);
    }

    /**
     * Restores a row in exactly the write order of writeToParcel. Reading one value out of place
     * shifts every later field.
     */
    protected BillingStaItem(Parcel in) {
        this.name = in.readString();
        this.salesVolumeText = in.readString();
        this.goodsInAveragePriceText = in.readString();
        this.salesAveragePriceText = in.readString();
        this.amountText = in.readString();
        this.costText = in.readString();
        this.grossProfitText = in.readString();
        this.grossProfitRateText = in.readString();
        this.billingNumberTextAndUnit = in.readString();
        this.billingNumberText = in.readString();
        this.billingUnit = in.readString();
        this.specificationNote = in.readString();
        this.mainKindName = in.readString();
        this.subKindName = in.readString();
        // Reads the presence byte first; the int follows only when the byte is not 0.
        if (in.readByte() == 0) {
            this.gid = null;
        } else {
            this.gid = in.readInt();
        }
        // The GoodsItem class loader is passed so the nested Parcelable can be found when the
        // parcel crosses process boundaries.
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        this.isEntireZhi = in.readByte() != 0;
        this.orderUnitIsZhi = in.readByte() != 0;
        this.billingNumber = in.readInt();
        this.billingZhiNumber = in.readLong();
        this.billingPieceNumber = in.readLong();
        this.canceledNumber = in.readLong();
        this.canceledZhiNumber = in.readLong();
        this.canceledPieceNumber = in.readLong();
        this.actualNumber = in.readLong();
        this.actualZhiNumber = in.readLong();
        this.actualPieceNumber = in.readLong();
        // Each list is rebuilt with its element type's CREATOR, matching the writeTypedList calls.
        this.numberUnitList = in.createTypedArrayList(NumberUnitText.CREATOR);
        this.unit = in.readString();
        this.hsCode = in.readString();
        this.type = in.readInt();
        this.goodsAndOrderList = in.createTypedArrayList(GoodsAndOrder.CREATOR);
        this.sortList = in.createTypedArrayList(GoodsSort.CREATOR);
    }

    /**
     * Android uses this to turn parcels back into rows and to size arrays of them.
     */
    public static final Parcelable.Creator<BillingStaItem> CREATOR = new Parcelable.Creator<BillingStaItem>() {
        @Override
        public BillingStaItem createFromParcel(Parcel source) {
            return new BillingStaItem(source);
        }

        @Override
        public BillingStaItem[] newArray(int size) {
            return new BillingStaItem[size];
        }
    };

    /**
     * 货品开单统计项比较器。
     */
    public static class GoodsComparator implements Comparator<BillingStaItem> {

        /**
         * Maps a main kind mid to its sn, filled once in the constructor.
         */
        ArrayMap<Long, Long> kindSnMap;

        /**
         * Maps a goods mid to the goods item, so rows can be resolved by their gid.
         */
        ArrayMap<Integer, GoodsItem> goodsMap;

        /**
         * Builds both lookup maps once so that each comparison is a pair of map reads. A null list
         * leaves its map empty, and with no goods every row is unmatched and compares as 0. When
         * mids repeat, the later entry replaces the earlier one.
         */
        public GoodsComparator(List<MchKindItem> mchKindList, List<GoodsItem> goodsList) {

            kindSnMap = new ArrayMap<>();

            goodsMap = new ArrayMap<>();

            if(mchKindList != null) {
                for (MchKindItem kindItem : mchKindList) {
                    kindSnMap.put(kindItem.mid, kindItem.sn);
                }
            }

            if(goodsList != null) {
                for (GoodsItem goodsItem : goodsList) {
                    goodsMap.put(goodsItem.mid, goodsItem);
                }
            }
        }

        private GoodsItem getGoodsItem(Integer gid) {
            return goodsMap.get(gid);
        }

        /**
         * Returns 0 when the goods' main kind is not in the map or its stored sn was null.
         */
        private long getSn(GoodsItem goodsItem) {
            Long kindSn = kindSnMap.get(goodsItem.mainKindMid);
            if (kindSn == null) {
                return 0;
            }
            return kindSn;
        }

        /**
         * Sorts rows that resolve to goods first, ascending by main kind sn, then ascending by
         * goods count. Example: goods A with kind sn 1 and count 5 against goods B with kind sn 1
         * and count 2 returns 1, so B comes first. Rows with no matching goods go to the end.
         */
        @Override
        public int compare(BillingStaItem lhs, BillingStaItem rhs) {

            GoodsItem goods1 = getGoodsItem(lhs.gid);
            GoodsItem goods2 = getGoodsItem(rhs.gid);

            // Rows with no matching goods tie with each other, so a stable sort keeps their input
            // order.
            if(goods1 == null && goods2 == null){
                return 0;
            }

            // A positive result puts the unmatched lhs after rhs.
            if(goods1 == null){
                return 1;
            }

            if(goods2 == null){
                return -1;
            }

            // Kind sn is the first key, so goods from a kind with a smaller sn always come before
            // goods with a higher count from a larger-sn kind.
            long sn1 = getSn(goods1);
            long sn2 = getSn(goods2);

            if (sn1 > sn2) {
                return 1;
            } else if (sn1 < sn2) {
                return -1;
            } else {
                int rank1 = goods1.count;
                int rank2 = goods2.count;
                if (rank1 > rank2) {
                    return 1;
                } else if (rank1 < rank2) {
                    return -1;
                }
            }
            return 0;
        }
    }

    /**
     * 以热度、名称排序的比较器。
     */
    public static class GoodsCountAndNameComparator implements Comparator<BillingStaItem> {

        /**
         * Uses each row's own goodsItem rather than a lookup, so both rows need non-null goodsItem
         * and name, or this throws NullPointerException. Rows sort ascending by count, then by
         * name.
         */
        @Override
        public int compare(BillingStaItem lhs, BillingStaItem rhs) {
            int rank1 = lhs.goodsItem.count;
            int rank2 = rhs.goodsItem.count;
            if (rank1 > rank2) {
                return 1;
            } else if (rank1 < rank2) {
                return -1;
            } else {
                // String.compareTo orders by UTF-16 code units rather than locale; for example
                // "Apple" precedes "apple" because 'A' (65) is below 'a' (97).
                return lhs.name.compareTo(rhs.name);
            }
        }
    }


    /**
     * 以分类、热度、名称排序的比较器。
     */
    public static class GoodsAndNameComparator implements Comparator<BillingStaItem> {

        /**
         * Main kind mid to sn, built the same way as in GoodsComparator.
         */
        ArrayMap<Long, Long> kindSnMap;

        /**
         * Goods mid to goods item, used to resolve each row's gid.
         */
        ArrayMap<Integer, GoodsItem> goodsMap;

        /**
         * Null lists leave the maps empty, and a repeated mid keeps the last entry.
         */
        public GoodsAndNameComparator(List<MchKindItem> mchKindList, List<GoodsItem> goodsList) {

            kindSnMap = new ArrayMap<>();

            goodsMap = new ArrayMap<>();

            if(mchKindList != null) {
                for (MchKindItem kindItem : mchKindList) {
                    kindSnMap.put(kindItem.mid, kindItem.sn);
                }
            }

            if(goodsList != null) {
                for (GoodsItem goodsItem : goodsList) {
                    goodsMap.put(goodsItem.mid, goodsItem);
                }
            }
        }

        private GoodsItem getGoodsItem(Integer gid) {
            return goodsMap.get(gid);
        }

        /**
         * Falls back to 0 when the kind is missing or its sn is null, so such goods sort with
         * kinds whose sn is 0.
         */
        private long getSn(GoodsItem goodsItem) {
            Long kindSn = kindSnMap.get(goodsItem.mainKindMid);
            if (kindSn == null) {
                return 0;
            }
            return kindSn;
        }

        /**
         * Follows the same steps as GoodsComparator but breaks a full tie on kind sn and count
         * with the row name. Name is read only when both rows resolve to goods, and then it must
         * be non-null on both. Rows without goods still go last and tie with each other.
         */
        @Override
        public int compare(BillingStaItem lhs, BillingStaItem rhs) {

            GoodsItem goods1 = getGoodsItem(lhs.gid);
            GoodsItem goods2 = getGoodsItem(rhs.gid);

            if(goods1 == null && goods2 == null){
                return 0;
            }

            if(goods1 == null){
                return 1;
            }

            if(goods2 == null){
                return -1;
            }

            long sn1 = getSn(goods1);
            long sn2 = getSn(goods2);

            if (sn1 > sn2) {
                return 1;
            } else if (sn1 < sn2) {
                return -1;
            } else {
                int rank1 = goods1.count;
                int rank2 = goods2.count;
                if (rank1 > rank2) {
                    return 1;
                } else if (rank1 < rank2) {
                    return -1;
                } else {
                    // Example: two goods with kind sn 3 and count 7 named "B" and "A" return a
                    // positive value, so "A" sorts first.
                    return lhs.name.compareTo(rhs.name);
                }
            }
        }
    }
}
