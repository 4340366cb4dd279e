/*
 * Holds one goods line of a store pre-purchase list: the goods, its base quantities, totals
 * derived from sort and note lists, contract amounts and display state. setSorts and setNotes
 * recompute the cached totals whenever their lists are replaced. The format methods turn those
 * totals into slash-joined text. Nested comparators order items by kind fields looked up from a
 * MchKindItem list, by goods count, by the mid of the first rank sort or by priority. The item is
 * passed through a Parcel, with writeToParcel and the Parcel constructor keeping one field order,
 * and clone gives a shallow copy.
 */
package com.evvilio.store.ui.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.param.ItemNote;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class StorePrePurchaseItem implements Parcelable,Cloneable {
    public GoodsItem goodsItem;//商品信息
    /**
     * setSorts reads this value when it computes netDiff, so set it before calling setSorts.
     */
    public int baseBoxCount;//初始箱数
    public int baseZhiCount;//初始支数
    public long timestamp;
    public int sortNetTotal;//sorts 净数合计
    public int sortBoxTotal;//sorts 箱数合计
    public int sortZhiTotal;//sorts 支数合计
    public int netDiff;//sorts 净数合计-初始箱数
    public int zhiDiff;//sorts 支数合计-初始支数
    public int purchaseBoxes;//进货箱数
    public int remainCount;//剩余箱数
    public int purchaseZhi;//进货支数
    public int noteNetTotal;//notes 净数合计
    public int noteBoxTotal;//notes 箱数合计
    public int noteZhiTotal;//notes 支数合计
    /**
     * Assign through setSorts so that sortNetTotal, sortBoxTotal, sortZhiTotal, netDiff and
     * zhiDiff stay in step; writing the field directly leaves them stale.
     */
    public List<GoodsSort> sorts;
    /**
     * Only the first element is ever read, by SortMidComparator and KindRankComparator. When the
     * list is non-null it must hold at least one element, or get(0) throws.
     */
    public List<GoodsSort> rankSorts;
    /**
     * Assign through setNotes so that the three note totals are recomputed.
     */
    public List<ItemNote> notes;
    public Integer maxCount;//最大可进货箱数
    public String unitName;
    public Integer minCount;//最小可进货箱数
    public Integer boxAmount;//进货箱数（合同商品）
    public Integer zhiAmount;//进货支数（合同商品）
    public Integer sumBoxAmount;//合同总进货箱数
    public Integer sumZhiAmount;//合同总进货支数
    public Double amount;//金额（合同商品）
    public String label;
    public String note;
    public String remark;
    public List<String> tags;
    /**
     * PriorityComparator sorts ascending on this value, so lower values come first.
     */
    public long priority;//商品优先级
    public boolean selected;
    public boolean enabled;
    /**
     * This field and the fields down to totalPrice are not written to the Parcel, so an unparceled
     * copy has them all null.
     */
    public Integer gid;
    public String unit;
    public Integer orderNet;
    public Integer num;
    public Integer actualNet;
    public Integer zhiNumber;
    public Double purchasePrice;
    public Double totalPrice;

    public int getSortNetTotal() {
        return sortNetTotal;
    }

    public int getSortBoxTotal() {
        return sortBoxTotal;
    }

    public int getSortZhiTotal() {
        return sortZhiTotal;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getLabel() {
        return label;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    /**
     * The int unitPrice goes through NumberFormatUtils.formatPercent, and the suffix 元 is
     * appended.
     */
    public String formatPrice(){
        return NumberFormatUtils.formatPercent(getUnitPrice())+"元";
    }

    /**
     * This is a primitive int, so it is 0 until it is set; it is the last value written to the
     * Parcel.
     */
    public int unitPrice;//商品单价

    /**
     * Replaces the notes and sums their net (netX as an int), box and zhi numbers. A null list
     * resets all three totals to 0; e.g. notes with net 2 and 3 give noteNetTotal 5.
     */
    public void setNotes(List<ItemNote> notes) {
        this.notes = notes;
        int noteNetTotal=0;
        int noteBoxTotal=0;
        int noteZhiTotal=0;
        if(this.notes!=null) {

            for (ItemNote note : this.notes) {
                noteNetTotal += note.getNetX().intValue();
                noteBoxTotal+=note.getBoxNumber();
                noteZhiTotal+=note.getZhiNumber();
            }

        }
        this.noteNetTotal=noteNetTotal;
        this.noteBoxTotal=noteBoxTotal;
        this.noteZhiTotal=noteZhiTotal;
    }

    /**
     * Replaces the sorts, sums their actual net, box and zhi numbers, then derives the diffs from
     * the base counts as they stand at call time. E.g. sort nets 3 and 5 with baseBoxCount 6 give
     * sortNetTotal 8 and netDiff 2. A null list gives totals of 0 and diffs equal to minus the
     * base counts.
     */
    public void setSorts(List<GoodsSort> sorts) {
        this.sorts = sorts;
        int sortNetTotal=0;
        int sortBoxTotal=0;
        int sortZhiTotal=0;
        if(sorts!=null) {
            for (GoodsSort sort : sorts) {
                sortNetTotal += sort.getActualNetX();
                sortBoxTotal += sort.getBoxNumber();
                sortZhiTotal+=sort.getZhiNumber();
            }
        }
        this.sortNetTotal=sortNetTotal;
        this.sortBoxTotal=sortBoxTotal;
        this.sortZhiTotal=sortZhiTotal;
        netDiff=this.sortNetTotal-baseBoxCount;
        zhiDiff=sortZhiTotal-baseZhiCount;
    }

    public int getPurchaseBoxes() {
        return purchaseBoxes;
    }

    public int getBaseZhiCount() {
        return baseZhiCount;
    }

    public int getPurchaseZhi() {
        return purchaseZhi;
    }

    public int getNetDiff() {
        return netDiff;
    }

    public int getZhiDiff() {
        return zhiDiff;
    }

    /**
     * goodsItem must be non-null here, as it must be in every format method that calls
     * isEntireZhi.
     */
    public String getGoodsName() {
        return goodsItem.getName();
    }

    /**
     * Joins the formatted note net total plus the unit name and, only when isEntireZhi is true,
     * the zhi total with the ZHI unit text, using "/" as the separator. The first part is present
     * even when its total is 0.
     */
    public String formatNoteQuantity(){
        List<String> quantities = new ArrayList<>();
        quantities.add(OrderDisplayHelper.formatGoodsNumber(getUnitName(),getNoteNetTotal())+getUnitName());
        if (goodsItem.isEntireZhi()) {
            quantities.add(getNoteZhiTotal()+GoodsItem.WeightUnit.ZHI.getValue());
        }
        return TextUtils.join("/",quantities);
    }

    /**
     * Same layout as formatNoteQuantity, fed by the sort totals.
     */
    public String formatSortQuantity(){
        List<String> quantities = new ArrayList<>();
        quantities.add(OrderDisplayHelper.formatGoodsNumber(getUnitName(),getSortNetTotal())+getUnitName());
        if (goodsItem.isEntireZhi()) {
            quantities.add(getSortZhiTotal()+GoodsItem.WeightUnit.ZHI.getValue());
        }
        return TextUtils.join("/",quantities);
    }

    /**
     * Same layout as formatNoteQuantity, fed by purchaseBoxes and purchaseZhi.
     */
    public String formatPurchaseQuantity(){
        List<String> quantities = new ArrayList<>();
        quantities.add(OrderDisplayHelper.formatGoodsNumber(getUnitName(),getPurchaseBoxes())+getUnitName());
        if (goodsItem.isEntireZhi()) {
            quantities.add(getPurchaseZhi()+GoodsItem.WeightUnit.ZHI.getValue());
        }
        return TextUtils.join("/",quantities);
    }

    /**
     * Unlike the other quantity formats, this one drops each part whose count is not positive.
     * Base counts of 0 boxes and 0 zhi therefore give an empty string.
     */
    public String formatBaseQuantity(){
        List<String> quantities = new ArrayList<>();
        if(getBaseBoxCount()>0)
            quantities.add(OrderDisplayHelper.formatGoodsNumber(getUnitName(),getBaseBoxCount())+getUnitName());

        if(goodsItem.isEntireZhi() && getBaseZhiCount()>0) {
            quantities.add(getBaseZhiCount() + GoodsItem.WeightUnit.ZHI.getValue());
        }
        return TextUtils.join("/",quantities);
    }

    /**
     * Lists only the contract amounts that are non-null and non-zero: the box amount with the unit
     * name, the zhi amount (only when isEntireZhi is true) and the money amount with 元. When all
     * three are null or zero, the result is empty.
     */
    public String formatAmountSummary(){
        List<String> amountText = new ArrayList<>();
        if(boxAmount!=null&&boxAmount!=0){
            amountText.add(OrderDisplayHelper.formatGoodsNumber(getUnitName(),boxAmount)+getUnitName());
        }
        if (goodsItem.isEntireZhi() && zhiAmount!=null&&zhiAmount!=0) {
            amountText.add(zhiAmount+GoodsItem.WeightUnit.ZHI.getValue());
        }
        if(amount!=null&&amount!=0){
            amountText.add(NumberFormatUtils.formatDecimal(amount)+"元");
        }
        return TextUtils.join("/",amountText);
    }

    /**
     * Null reads as 0 here. getSumZhiAmount returns its field as it is, so it can return null.
     */
    public Integer getSumBoxAmount() {
        return sumBoxAmount==null?0:sumBoxAmount;
    }

    public Integer getSumZhiAmount() {
        return sumZhiAmount;
    }

    public int getBaseBoxCount() {
        return baseBoxCount;
    }

    public int getNoteNetTotal() {
        return noteNetTotal;
    }

    public int getNoteZhiTotal() {
        return noteZhiTotal;
    }

    /**
     * Null reads as 0 here, but getMaxCount can return null.
     */
    public Integer getMinCount() {
        return minCount==null?0:minCount;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    /**
     * Null reads as 0 here, but getZhiAmount can return null; unboxing its result needs a null
     * check.
     */
    public Integer getBoxAmount() {
        return boxAmount==null?0:boxAmount;
    }

    public Integer getZhiAmount() {
        return zhiAmount;
    }

    public Double getAmount() {
        return amount==null?0:amount;
    }

    public boolean isEnabled() {
        return enabled;
    }


    /**
     * Orders items ascending by their goods' main kind mtbp, then by kind sn, then by goods count,
     * with items that have no goods placed last. Kind data comes from the list given to the
     * constructor, keyed by mid; a later entry with the same mid replaces an earlier one.
     */
    public static class KindCountComparator implements Comparator<StorePrePurchaseItem> {
        ArrayMap<Long,MchKindItem> kindMap= new ArrayMap<>();
        public KindCountComparator(List<MchKindItem> mchKinds) {
            if(mchKinds!=null){
                for(MchKindItem item:mchKinds) {
                    kindMap.put(item.mid,item);
                }
            }

        }

        /**
         * A goods whose main kind is not in the map, or whose kind has no mtbp, counts as 0, so it
         * sorts before kinds with positive values.
         */
        private int getKindMtbp(GoodsItem goods) {
            MchKindItem kindItem = kindMap.get(goods.mainKindMid);
            Integer mtbp= kindItem!=null?kindItem.getMtbpX():null;
            return mtbp==null?0:mtbp;
        }

        private long getKindSn(GoodsItem goods) {
            MchKindItem kindItem = kindMap.get(goods.mainKindMid);
            Long sn= kindItem!=null?kindItem.sn:null;
            return sn==null?0:sn;
        }

        @Override
        public int compare(StorePrePurchaseItem o1, StorePrePurchaseItem o2) {
            GoodsItem g1 = o1.goodsItem;
            GoodsItem g2 = o2.goodsItem;
            // Two items without goods tie; if only one has no goods, it goes after the other.
            if(g1==null&&g2==null)return 0;
            if(g1==null)return 1;
            if(g2==null)return -1;

            //先按品类 mtbp
            long t1 = getKindMtbp(g1);
            long t2 = getKindMtbp(g2);
            // E.g. mtbp 1 against 3 returns -1 without looking at sn or count.
            if(t1 > t2)return 1;
            if(t1 < t2) return -1;

            //再按品类 sn
            long l1 = getKindSn(g1);
            long l2 = getKindSn(g2);
            if(l1 > l2)return 1;
            if(l1 < l2) return -1;

            //最后按商品 count
            int i1 = g1.count;
            int i2 = g2.count;
            if(i1 > i2)return 1;
            if(i1 < i2) return -1;

            return 0;
        }
    };

    /**
     * Like KindCountComparator without the mtbp step: ascending by kind sn, then by goods count,
     * with items that have no goods last. Only the sn values are kept, and an unknown kind or a
     * null sn reads as 0.
     */
    public static class KindSnComparator implements Comparator<StorePrePurchaseItem> {
        ArrayMap<Long,Long> snMap= new ArrayMap<>();
        public KindSnComparator(List<MchKindItem> mchKinds) {
            if(mchKinds!=null){
                for(MchKindItem item:mchKinds) {
                    snMap.put(item.mid,item.sn);
                }
            }

        }


        private long getKindSn(GoodsItem goods) {
            Long sn= snMap.get(goods.mainKindMid);
            return sn==null?0:sn;
        }

        @Override
        public int compare(StorePrePurchaseItem o1, StorePrePurchaseItem o2) {
            GoodsItem g1 = o1.goodsItem;
            GoodsItem g2 = o2.goodsItem;
            if(g1==null&&g2==null)return 0;
            if(g1==null)return 1;
            if(g2==null)return -1;

            //先按品类 sn
            long l1 = getKindSn(g1);
            long l2 = getKindSn(g2);
            if(l1 > l2)return 1;
            if(l1 < l2) return -1;

            //最后按商品 count
            int i1 = g1.count;
            int i2 = g2.count;
            if(i1 > i2)return 1;
            if(i1 < i2) return -1;

            return 0;
        }
    };

    /**
     * Ascending by goods countX, returned as the plain difference, e.g. counts 7 and 4 give 3.
     * Both items need a goodsItem with a non-null countX, because nothing here checks for null.
     */
    public static class CountComparator implements Comparator<StorePrePurchaseItem> {

        @Override
        public int compare(StorePrePurchaseItem o1, StorePrePurchaseItem o2) {
            int c1 = o1.goodsItem.getCountX().intValue() ;
            int c2 = o2.goodsItem.getCountX().intValue() ;
            return c1 - c2;
        }
    };


    /**
     * Ascending by the mid of the first rank sort, with items whose rankSorts is null placed last.
     */
    public static class SortMidComparator implements Comparator<StorePrePurchaseItem> {

        @Override
        public int compare(StorePrePurchaseItem o1, StorePrePurchaseItem o2) {

            if(o1.rankSorts==null&&o2.rankSorts==null)return 0;
            if(o1.rankSorts==null)return 1;
            if(o2.rankSorts==null)return -1;

            GoodsSort g1 = o1.rankSorts.get(0);
            GoodsSort g2 = o2.rankSorts.get(0);
            long t1 = g1.mid;
            long t2 = g2.mid;
            if(t1 > t2)return 1;
            if(t1 < t2)return -1;
            return 0;
        }
    };

    /**
     * Uses the same mtbp, sn and count order as KindCountComparator, then breaks any remaining tie
     * by the mid of the first rank sort.
     */
    public static class KindRankComparator implements Comparator<StorePrePurchaseItem> {
        ArrayMap<Long,MchKindItem> kindMap= new ArrayMap<>();
        public KindRankComparator(List<MchKindItem> mchKinds) {
            if(mchKinds!=null){
                for(MchKindItem item:mchKinds) {
                    kindMap.put(item.mid,item);
                }
            }

        }

        private int getKindMtbp(GoodsItem goods) {
            MchKindItem kindItem = kindMap.get(goods.mainKindMid);
            Integer mtbp= kindItem!=null?kindItem.getMtbpX():null;
            return mtbp==null?0:mtbp;
        }

        private long getKindSn(GoodsItem goods) {
            MchKindItem kindItem = kindMap.get(goods.mainKindMid);
            Long sn= kindItem!=null?kindItem.sn:null;
            return sn==null?0:sn;
        }

        @Override
        public int compare(StorePrePurchaseItem o1, StorePrePurchaseItem o2) {
            GoodsItem g1 = o1.goodsItem;
            GoodsItem g2 = o2.goodsItem;
            if(g1==null&&g2==null)return 0;
            if(g1==null)return 1;
            if(g2==null)return -1;

            //先按品类 mtbp
            long t1 = getKindMtbp(g1);
            long t2 = getKindMtbp(g2);
            if(t1 > t2)return 1;
            if(t1 < t2) return -1;

            //再按品类 sn
            long l1 = getKindSn(g1);
            long l2 = getKindSn(g2);
            if(l1 > l2)return 1;
            if(l1 < l2) return -1;

            //再按商品 count
            int i1 = g1.count;
            int i2 = g2.count;
            if(i1 > i2)return 1;
            if(i1 < i2) return -1;

            // Reached only when kind and count both tie; items with null rankSorts go last here
            // too.
            if(o1.rankSorts==null&&o2.rankSorts==null)return 0;
            if(o1.rankSorts==null)return 1;
            if(o2.rankSorts==null)return -1;

            GoodsSort s1 = o1.rankSorts.get(0);
            GoodsSort s2 = o2.rankSorts.get(0);
            long r1 = s1.mid;
            long r2 = s2.mid;
            if(r1 > r2)return 1;
            if(r1 < r2)return -1;
            return 0;
        }
    };

    /**
     * Ascending by priority.
     */
    public static class PriorityComparator implements Comparator<StorePrePurchaseItem> {
        @Override
        public int compare(StorePrePurchaseItem o1, StorePrePurchaseItem o2) {
            long s1 = o1.priority;
            long s2 = o2.priority;
            if(s1 > s2)return 1;
            if(s1 < s2)return -1;
            return 0;
        }
    };


    public StorePrePurchaseItem(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor; adding, removing
     * or moving a field on one side only shifts every later read. Each nullable boxed number is
     * preceded by a byte: 0 for null, or 1 followed by the value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.goodsItem, flags);
        dest.writeInt(this.baseBoxCount);
        dest.writeInt(this.baseZhiCount);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.sortNetTotal);
        dest.writeInt(this.sortBoxTotal);
        dest.writeInt(this.sortZhiTotal);
        dest.writeInt(this.netDiff);
        dest.writeInt(this.zhiDiff);
        dest.writeInt(this.purchaseBoxes);
        dest.writeInt(this.remainCount);
        dest.writeInt(this.purchaseZhi);
        dest.writeInt(this.noteNetTotal);
        dest.writeInt(this.noteBoxTotal);
        dest.writeInt(this.noteZhiTotal);
        // A null list is written as length -1, and createTypedArrayList reads that back as null.
        dest.writeTypedList(this.sorts);
        dest.writeTypedList(this.rankSorts);
        dest.writeTypedList(this.notes);
        if (this.maxCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.maxCount);
        }
        dest.writeString(this.unitName);
        if (this.minCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.minCount);
        }
        if (this.boxAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.boxAmount);
        }
        if (this.zhiAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.zhiAmount);
        }
        if (this.sumBoxAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.sumBoxAmount);
        }
        if (this.sumZhiAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.sumZhiAmount);
        }
        if (this.amount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.amount);
        }
        dest.writeString(this.label);
        dest.writeString(this.note);
        dest.writeString(this.remark);
        dest.writeStringList(this.tags);
        dest.writeLong(this.priority);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.unitPrice);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Totals and diffs are
     * restored as stored and are not recomputed from the lists.
     */
    protected StorePrePurchaseItem(Parcel in) {
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        this.baseBoxCount = in.readInt();
        this.baseZhiCount = in.readInt();
        this.timestamp = in.readLong();
        this.sortNetTotal = in.readInt();
        this.sortBoxTotal = in.readInt();
        this.sortZhiTotal = in.readInt();
        this.netDiff = in.readInt();
        this.zhiDiff = in.readInt();
        this.purchaseBoxes = in.readInt();
        this.remainCount = in.readInt();
        this.purchaseZhi = in.readInt();
        this.noteNetTotal = in.readInt();
        this.noteBoxTotal = in.readInt();
        this.noteZhiTotal = in.readInt();
        this.sorts = in.createTypedArrayList(GoodsSort.CREATOR);
        this.rankSorts = in.createTypedArrayList(GoodsSort.CREATOR);
        this.notes = in.createTypedArrayList(ItemNote.CREATOR);
        if (in.readByte() == 0) {
            this.maxCount = null;
        } else {
            this.maxCount = in.readInt();
        }
        this.unitName = in.readString();
        if (in.readByte() == 0) {
            this.minCount = null;
        } else {
            this.minCount = in.readInt();
        }
        if (in.readByte() == 0) {
            this.boxAmount = null;
        } else {
            this.boxAmount = in.readInt();
        }
        if (in.readByte() == 0) {
            this.zhiAmount = null;
        } else {
            this.zhiAmount = in.readInt();
        }
        if (in.readByte() == 0) {
            this.sumBoxAmount = null;
        } else {
            this.sumBoxAmount = in.readInt();
        }
        if (in.readByte() == 0) {
            this.sumZhiAmount = null;
        } else {
            this.sumZhiAmount = in.readInt();
        }
        if (in.readByte() == 0) {
            this.amount = null;
        } else {
            this.amount = in.readDouble();
        }
        this.label = in.readString();
        this.note = in.readString();
        this.remark = in.readString();
        this.tags = in.createStringArrayList();
        this.priority = in.readLong();
        this.selected = in.readByte() != 0;
        this.enabled = in.readByte() != 0;
        this.unitPrice = in.readInt();
    }

    // 创建 Parcelable.Creator 实例
    public static final Parcelable.Creator<StorePrePurchaseItem> CREATOR = new Parcelable.Creator<StorePrePurchaseItem>() {
        @Override
        public StorePrePurchaseItem createFromParcel(Parcel source) {
            return new StorePrePurchaseItem(source);
        }

        @Override
        public StorePrePurchaseItem[] newArray(int size) {
            return new StorePrePurchaseItem[size];
        }
    };

    // 浅拷贝
    @Override
    public StorePrePurchaseItem clone() {
        StorePrePurchaseItem cloneObj = null;
        try {
            // super.clone copies field values, so the copy shares goodsItem and the sorts,
            // rankSorts, notes and tags lists with this item. Give a copy its own list before
            // changing that list in only one of them.
            cloneObj = (StorePrePurchaseItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here in practice.
            throw new com.evvilio.network.api.InternalError(e);
        }

        return cloneObj;
    }


}
