/*
 * Holds one goods' inventory record for display: entered totals and counts, a list of ItemNote
 * records, optional time fields and kind sort numbers, with getters that format counts and amounts
 * as text. The record is Parcelable. The nested comparators order records by start time, by sort
 * time then end time, by the main kind and count of the goods they point to, or by precomputed
 * kind sort numbers. mainKindSn and subKindSn must be set before sorting with the Sn comparators,
 * and neither is written to the parcel.
 */
package com.evvilio.store.ui.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.param.ItemNote;

import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class InventoryItemNoteItem implements Parcelable {
    public String code;
    public String subtitle;
    public String unitName;
    public int unitPrice;
    public int jianTotal;
    public int zhiTotal;
    public int stockCount; //标准售价*数量
    public int amount; //实际售价*数量
    public int totalCount; //录得数量
    public int jianCount; //录得件数
    public int zhiCount; //录得直数
    public List<ItemNote> notes; //记录
    public Long startTime; //开始时间
    public Long endTime; //结束时间
    /**
     * MainKindComparator uses this value as the goods mid when it looks up the goods.
     */
    public Integer price; //种类id
    public GoodsItem goods;
    public String goodsName;
    public String remark;
    public int sequence;
    public Long sortTime;
    /**
     * Neither this nor subKindSn is parceled, so both are null after a round trip through a
     * Parcel.
     */
    public Long mainKindSn; //主分类排序号, set before sorting by kind
    public Long subKindSn; //子分类排序号, set before sorting by kind

    public int getAmount() {
        return amount;
    }

    public String getAmountText(){
        return NumberFormatUtils.signPrefix(getAmount())+NumberFormatUtils.formatGroupedPercent(getAmount())+ "元";

    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * The total is always shown, rounded by roundWeight for the unit; zhi and jian parts are added
     * only when non-zero, negatives included, and the parts are joined with a space. E.g. zhiCount
     * 0 and jianCount 2 give the total followed by the jian part only.
     */
    public String getCountText(){
        String totalText = NumberFormatUtils.signPrefix(getTotalCount()) + NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeight(getUnitName(),getTotalCount())) + getUnitName();
        String zhiText = NumberFormatUtils.signPrefix(getZhiCount())+getZhiCount()+ GoodsItem.WeightUnit.ZHI.getValue() ;
        String jianText = NumberFormatUtils.signPrefix(getJianCount())+ getJianCount()+ GoodsItem.WeightUnit.JIAN.getValue();
        List<String> text = new ArrayList<>();
        text.add(totalText);
        if (getZhiCount()!=0){
            text.add(zhiText);
        }
        if (getJianCount()!=0){
            text.add(jianText);
        }

        return TextUtils.join(" ", text);
    }

    public int getJianCount() {
        return jianCount;
    }

    public int getZhiCount() {
        return zhiCount;
    }

    public Integer getPrice() {
        return price;
    }

    public GoodsItem getGoods() {
        return goods;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public int getStockCount() {
        return stockCount;
    }

    public String getStockAmountText(){
        return NumberFormatUtils.formatGroupedPercent(getStockCount())+ "元";
    }

    /**
     * Formats unitPrice through roundWeight with the unit name as the total, then adds zhiTotal
     * and jianTotal only when positive, unlike getCountText, which keeps any non-zero count.
     */
    public String getTotalText() {
        String totalText = NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeight(getUnitName(),getUnitPrice())) + getUnitName();
        String zhi,jian;
        zhi = getZhiTotal() + GoodsItem.WeightUnit.ZHI.getValue();
        jian = getJianTotal() + GoodsItem.WeightUnit.JIAN.getValue();
        List<String> values = new ArrayList<>();
        values.add(totalText);
        if (getZhiTotal()>0){
            values.add(zhi);
        }
        if (getJianTotal()>0){
            values.add(jian);
        }
        return TextUtils.join(" ", values);
    }

    public int getJianTotal() {
        return jianTotal;
    }

    public int getZhiTotal() {
        return zhiTotal;
    }

    public List<ItemNote> getNotes() {
        return notes;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getCode() {
        return code;
    }

    public String getRemark() {
        return remark;
    }

    public String getUnitName() {
        return unitName;
    }

    public InventoryItemNoteItem(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor: amount comes after zhiCount rather than in
        // declaration order, and sortTime sits between startTime and endTime.
        dest.writeString(this.code);
        dest.writeString(this.subtitle);
        dest.writeString(this.unitName);
        dest.writeInt(this.unitPrice);
        dest.writeInt(this.jianTotal);
        dest.writeInt(this.zhiTotal);
        dest.writeInt(this.stockCount);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.jianCount);
        dest.writeInt(this.zhiCount);
        dest.writeInt(this.amount);
        dest.writeTypedList(this.notes);
        if (this.price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.price);
        }
        dest.writeParcelable(this.goods, flags);
        dest.writeString(this.goodsName);
        dest.writeString(this.remark);
        dest.writeInt(this.sequence);
        if (this.startTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.startTime);
        }
        if (this.sortTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.sortTime);
        }
        if (this.endTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.endTime);
        }
    }

    protected InventoryItemNoteItem(Parcel in) {
        this.code = in.readString();
        this.subtitle = in.readString();
        this.unitName = in.readString();
        this.unitPrice = in.readInt();
        this.jianTotal = in.readInt();
        this.zhiTotal = in.readInt();
        this.stockCount = in.readInt();
        this.totalCount = in.readInt();
        this.jianCount = in.readInt();
        this.zhiCount = in.readInt();
        this.amount = in.readInt();
        this.notes = in.createTypedArrayList(ItemNote.CREATOR);
        if (in.readByte() == 0) {
            this.price = null;
        } else {
            this.price = in.readInt();
        }
        this.goods = in.readParcelable(GoodsItem.class.getClassLoader());
        this.goodsName = in.readString();
        this.remark = in.readString();
        this.sequence = in.readInt();
        if (in.readByte() == 0) {
            this.startTime = null;
        } else {
            this.startTime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.sortTime = null;
        } else {
            this.sortTime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.endTime = null;
        } else {
            this.endTime = in.readLong();
        }
    }

    public static final Parcelable.Creator<InventoryItemNoteItem> CREATOR = new Parcelable.Creator<InventoryItemNoteItem>() {
        @Override
        public InventoryItemNoteItem createFromParcel(Parcel source) {
            return new InventoryItemNoteItem(source);
        }

        @Override
        public InventoryItemNoteItem[] newArray(int size) {
            return new InventoryItemNoteItem[size];
        }
    };

    /**
     * Ascending by startTime; a null startTime is treated as Long.MAX_VALUE, so those records sort
     * last.
     */
    public static class XComparator implements Comparator<InventoryItemNoteItem>{

        @Override
        public int compare(InventoryItemNoteItem lhs, InventoryItemNoteItem rhs) {
            long lhsX=lhs.startTime!=null?lhs.startTime:Long.MAX_VALUE;
            long rhsX=rhs.startTime!=null?rhs.startTime:Long.MAX_VALUE;
            if (lhsX>rhsX){
                return 1;
            }else if (lhsX<rhsX){
                return -1;
            }else  {
                return 0;
            }
        }
    }

    /**
     * Ascending by sortTime, with ties broken by endTime; nulls read as 0 here, so records missing
     * either time sort first, the opposite of XComparator.
     */
    public static class YZComparator implements Comparator<InventoryItemNoteItem>{

        @Override
        public int compare(InventoryItemNoteItem lhs, InventoryItemNoteItem rhs) {

            long lhsY=lhs.sortTime!=null?lhs.sortTime:0;
            long rhsY=rhs.sortTime!=null?rhs.sortTime:0;
            if (lhsY>rhsY){
                return 1;
            }else if (lhsY<rhsY){
                return -1;
            }else {
                long lhsZ=lhs.endTime!=null?lhs.endTime:0;
                long rhsZ=rhs.endTime!=null?rhs.endTime:0;
                if (lhsZ>rhsZ){
                    return 1;
                }else if (lhsZ<rhsZ){
                    return -1;
                }else {
                    return 0;
                }
            }

        }
    }

    /**
     * Same sortTime order as YZComparator without the endTime tie-break; records with equal sort
     * times keep their relative order under a stable sort such as List.sort.
     */
    public static class YComparator implements Comparator<InventoryItemNoteItem>{

        @Override
        public int compare(InventoryItemNoteItem lhs, InventoryItemNoteItem rhs) {

            long lhsY=lhs.sortTime!=null?lhs.sortTime:0;
            long rhsY=rhs.sortTime!=null?rhs.sortTime:0;
            if (lhsY>rhsY){
                return 1;
            }else if (lhsY<rhsY){
                return -1;
            }else {
                return 0;
            }

        }
    }

    /**
     * Both lookup maps are built once in the constructor, so a comparator reflects only the kinds
     * and goods passed at creation; with duplicate mids, ArrayMap.put lets the later entry replace
     * the earlier.
     */
    public static class MainKindComparator implements Comparator<InventoryItemNoteItem> {

        ArrayMap<Long, Long> snByMainKindMid;
        ArrayMap<Integer, GoodsItem> goodsByMid;

        public MainKindComparator(List<MchKindItem> mainKinds, List<GoodsItem> goodsList) {
            snByMainKindMid = new ArrayMap<>();
            if (mainKinds != null) {
                for (MchKindItem mainKind : mainKinds)
                    snByMainKindMid.put(mainKind.mid, mainKind.sn);
            }

            goodsByMid = new ArrayMap<>();
            if (goodsList != null) {
                for (GoodsItem goods : goodsList) {
                    goodsByMid.put(goods.mid, goods);
                }
            }
        }

        /**
         * A main kind missing from the map gets sn 0, so such goods sort before kinds with larger
         * sns.
         */
        private long getMainKindSn(GoodsItem goods) {
            Long sn = snByMainKindMid.get(goods.mainKindMid);
            return sn == null ? 0 : sn;
        }

        private GoodsItem getGoodsByMid(Integer mid) {
            return goodsByMid.get(mid);
        }

        /**
         * Records whose price matches no goods mid sort after those that match. Matched records
         * are ordered by main kind sn ascending, then by the goods' count ascending.
         */
        @Override
        public int compare(InventoryItemNoteItem lhs, InventoryItemNoteItem rhs) {
            GoodsItem lhsGoods = getGoodsByMid(lhs.price);
            GoodsItem rhsGoods = getGoodsByMid(rhs.price);
            if (lhsGoods == null && rhsGoods == null){
                return 0;
            }else if (lhsGoods == null){
                return 1;
            }else if (rhsGoods == null){
                return -1;
            }else {
                long lhsMainKindSn = getMainKindSn(lhsGoods);
                long rhsMainKindSn = getMainKindSn(rhsGoods);

                if (lhsMainKindSn > rhsMainKindSn) {
                    return 1;
                } else if (lhsMainKindSn < rhsMainKindSn) {
                    return -1;
                } else {
                    int lhsCount = lhsGoods.count;
                    int rhsCount = rhsGoods.count;
                    if (lhsCount > rhsCount) {
                        return 1;
                    } else if (lhsCount < rhsCount) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }

        }
    }

    /**
     * Sorts ascending by mainKindSn. A null mainKindSn sorts last.
     */
    public static class MainKindSnComparator implements Comparator<InventoryItemNoteItem> {

        @Override
        public int compare(InventoryItemNoteItem lhs, InventoryItemNoteItem rhs) {
            return compareSn(lhs.mainKindSn, rhs.mainKindSn);
        }
    }

    /**
     * Sorts ascending by mainKindSn, then by subKindSn on a tie. Nulls sort last in both fields.
     */
    public static class SubKindSnComparator implements Comparator<InventoryItemNoteItem> {

        @Override
        public int compare(InventoryItemNoteItem lhs, InventoryItemNoteItem rhs) {
            int result = compareSn(lhs.mainKindSn, rhs.mainKindSn);
            return result != 0 ? result : compareSn(lhs.subKindSn, rhs.subKindSn);
        }
    }

    /**
     * Nulls become Long.MAX_VALUE so they sort last, and Long.compare avoids the overflow that
     * subtracting two longs could hit; e.g. sn 3 against null compares 3 with Long.MAX_VALUE and
     * gives a negative result.
     */
    private static int compareSn(Long lhs, Long rhs) {
        long lhsSn = lhs != null ? lhs : Long.MAX_VALUE;
        long rhsSn = rhs != null ? rhs : Long.MAX_VALUE;
        return Long.compare(lhsSn, rhsSn);
    }
}
