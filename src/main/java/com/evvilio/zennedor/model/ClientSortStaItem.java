/*
 * Turns a flat list of GoodsSort records into per-client sorting statistics and then into
 * spreadsheet-style rows. getClientSortStaItemList runs in two passes. The first pass groups
 * records under a key and adds up billing, cancel, sorted, unsorted and transfer write-off totals.
 * The second pass derives kind counts, a progress percentage and a status for each group.
 * getExcelItems and getPrintExcelItems regroup one item's own goodsSortList into ExcelItem rows
 * sorted by earliest order time. The nested comparators order items for display. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.model.enums.ConsolidateOrder;
import com.evvilio.poultry.model.GoodsSummary;

import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import app.order.print.SortOrderUtil;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ClientSortStaItem implements Parcelable, Cloneable {
    /**
     * Neither this list nor canceledStaList is written to or read from the Parcel, so both are
     * null after unparceling.
     */
    public List<GoodsSummary> billingStaList; //开单商品详单列表
    public List<GoodsSummary> canceledStaList; //退单商品详单列表

    public int orderNet; //本单分拣商品毛重
    public long minOrderTime;   //最早一条订单的时间
    public int goodsKindNumber;  //本单一共需分拣商品种数
    public int sortedGoodsKindNumber;  //本单已分拣商品种数
    public int sortStatus;     //客户分拣状态
    /**
     * Set only in the second pass of getClientSortStaItemList, and only when the item has at least
     * one non-cancelled record; it is parceled behind a presence byte.
     */
    public Integer sortProgress; //分拣进度百分比，无待分拣商品时为null

    public int billingWeight; //开单总毛重
    public long billingZhiNumber;        //开单总只数
    public long billingPieceNumber;        //开单总包(盒)数
    public long canceledWeight; //退单总毛重
    public long canceledZhiNumber;    //退单总只数
    public long canceledPieceNumber;    //退单总包(盒)数
    public long canceledWeightBeforeSort; //退单前（未分拣）总毛重
    public long canceledZhiNumberBeforeSort;    //退单前（未分拣）总只数
    public long canceledPieceNumberBeforeSort;    //退单前（未分拣）总包(盒)数
    public long canceledWeightAfterSort; //退单后（已分拣）总毛重
    public long canceledZhiNumberAfterSort;    //退单后（已分拣）总只数
    public long canceledPieceNumberAfterSort;    //退单后（已分拣）总包(盒)数

    public int sortWeight; //分拣总毛重
    public long sortZhiNumber;        //分拣总只数
    public long sortPieceNumber;        //分拣总包(盒)数
    public long unsortedWeight; //未分拣总毛重
    public long unsortedZhiNumber;    //未分拣总只数
    public long unsortedPieceNumber;    //未分拣总包(盒)数
    public long transferWriteOffWeight; //转销毛重
    public long transferWriteOffZhiNumber;    //转销只数
    public long transferWriteOffPieceNumber;    //转销包(盒)数
    public String pid;
    public String mchAuth;
    public String mchSn;
    public String pidName;
    public String pidNameFL;
    public String cardLevel;

    /**
     * Holds every record grouped under this item, in input order; getClientSortStaItemList fills
     * it, and the ExcelItem builders read it.
     */
    public List<GoodsSort> goodsSortList;


    @SuppressWarnings("unchecked")
    public static List<ClientSortStaItem> getClientSortStaItemList(List<GoodsSort> goodsSortList, String consolidateType) {
        // Supplies mchAuth and mchSn for the pid of the first record in each group.
        Map<String, ConsumptionDetail> pidToConsumptionDetailMap = SortOrderUtil.mapPidToConsumptionDetail(goodsSortList);

        // Used only to decide whether a goods id is counted in whole units (isEntireZhi); an
        // unknown gid counts as not whole.
        Map<Integer, GoodsItem> goodsItemMap = SortOrderUtil.mapGidToGoodsFromSorts(goodsSortList);

        // Lookups depend on TextPair equality, so two records land in the same item only when both
        // key parts match.
        ArrayMap<TextPair, ClientSortStaItem> itemMap = new ArrayMap<>();

        for (GoodsSort goodsSort : goodsSortList) {
            TextPair key;

            //合单时只按客户分组，否则按客户和订单分组
            key = new TextPair(goodsSort.note1, ConsolidateOrder.Consolidate.getDescribe().equals(consolidateType) ? null : goodsSort.getOid());

            ClientSortStaItem item = itemMap.get(key);

            GoodsItem goodsItem = goodsItemMap.get(goodsSort.getGid());

            boolean isEntireZhi = goodsItem != null ? goodsItem.isEntireZhi() : false;

            // Weight totals only take records whose unit passes isNumberUnit; zhi and piece totals
            // take every record.
            boolean isWeightItem = GoodsItem.NumberUnit.isNumberUnit(goodsSort.getUnit());

            // The ordered count enters the billing, cancel-before-sort and unsorted zhi totals
            // only for whole-unit goods. Other goods add 0, while the after-sort totals use the
            // record's own getZhiNumber.
            final int zhiNumber = isEntireZhi ? goodsSort.getNumX() : 0;

            // The first record seen for a key fixes pid, merchant data, name and card level for
            // the whole group; later records with other values do not change them.
            if (item == null) {
                ConsumptionDetail consumptionDetail = pidToConsumptionDetailMap.get(goodsSort.pid);

                item = new ClientSortStaItem();

                item.pid = goodsSort.pid;

                if (consumptionDetail != null) {
                    item.mchAuth = consumptionDetail.mch_auth;
                    item.mchSn = consumptionDetail.mch_sn;
                }

                item.pidName = goodsSort.note1;

                item.cardLevel = goodsSort.note2;

                // Must run after pidName is assigned, because the initials are computed from it.
                item.pidNameFL = StringUtils.getInitials(item.getPidName());

                item.goodsSortList = new ArrayList<GoodsSort>();

                itemMap.put(key, item);
            }

            item.getGoodsSortList().add(goodsSort);

            // A value of 0 means unset, so the earliest non-null time wins: times 500 then 300
            // leave 300. Records without a time are skipped.
            if (goodsSort.orderTime != null) {
                if (item.getMinOrderTime() == 0 || item.getMinOrderTime() > goodsSort.orderTime) {
                    item.minOrderTime = goodsSort.orderTime;
                }
            }

            //累计开单、退单、分拣、未分拣和转销数量
            item.orderNet += goodsSort.getOrderNetX();

            if (isWeightItem) {
                item.billingWeight += goodsSort.getOrderNetX();
            }
            item.billingZhiNumber += zhiNumber;
            // Each record counts as one package here, so piece totals for billing,
            // cancel-before-sort and unsorted equal record counts.
            item.billingPieceNumber += 1;

            // A cancelled record is counted in both the billing and the cancel totals. Its cancel
            // amounts then split by sort state: sorted records use actual net, zhi and box
            // numbers, and unsorted records use ordered net, the whole-unit count and 1.
            if (goodsSort.getCancelStatusX()) {
                if (isWeightItem) {
                    item.canceledWeight += goodsSort.getOrderNetX();
                }
                item.canceledZhiNumber += zhiNumber;
                item.canceledPieceNumber += 1;

                if (goodsSort.isSorted()) { //退单已分拣后
                    if (isWeightItem) {
                        item.canceledWeightAfterSort += goodsSort.getActualNetX();
                    }
                    item.canceledZhiNumberAfterSort += goodsSort.getZhiNumber();
                    item.canceledPieceNumberAfterSort += goodsSort.getBoxNumber();
                } else {  //退单未分拣前
                    if (isWeightItem) {
                        item.canceledWeightBeforeSort += goodsSort.getOrderNetX();
                    }
                    item.canceledZhiNumberBeforeSort += zhiNumber;
                    item.canceledPieceNumberBeforeSort += 1;
                }
            }

            // Sorted records in TransferWriteOff status are kept out of the sort totals and
            // counted only in the write-off totals below. Cancelled records that were sorted do
            // still count here.
            if (goodsSort.isSorted() && !GoodsSort.SortStatus.TransferWriteOff.getValue().equals(goodsSort.getStatus())) {
                if (isWeightItem) {
                    item.sortWeight += goodsSort.getActualNetX();
                }
                item.sortZhiNumber += goodsSort.getZhiNumber();
                item.sortPieceNumber += goodsSort.getBoxNumber();
            }

            // Unsorted totals take only records that are neither sorted nor cancelled.
            if (!goodsSort.isSorted() && !goodsSort.getCancelStatusX()) {
                if (isWeightItem) {
                    item.unsortedWeight += goodsSort.getOrderNetX();
                }
                item.unsortedZhiNumber += zhiNumber;
                item.unsortedPieceNumber += 1;
            }
            // Write-off totals depend only on status, not on isSorted, and use actual rather than
            // ordered amounts.
            if (GoodsSort.SortStatus.TransferWriteOff.getValue().equals(goodsSort.getStatus())) {

                if (isWeightItem) {
                    item.transferWriteOffWeight += goodsSort.getActualNetX();
                }
                item.transferWriteOffZhiNumber += goodsSort.getZhiNumber();
                item.transferWriteOffPieceNumber += goodsSort.getBoxNumber();
            }
        }

        List<ClientSortStaItem> sortStaItems = new ArrayList<>();

        // Second pass: every item now holds all of its records, so kind counts can be taken from
        // the whole list.
        for (ClientSortStaItem item: itemMap.values()) {
            int totalGoodsKindNumber = 0;
            int sortedGoodsKindNumber = 0;
            List<GoodsSort> sortList = item.getGoodsSortList();

            if (sortList != null) {
                for (GoodsSort sort: sortList) {
                    // Cancelled records are left out of both kind counts. Each record counts as
                    // one kind, even when several share a gid.
                    if (!sort.getCancelStatusX()) {

                        if (sort.isSorted()) {
                            sortedGoodsKindNumber++;
                        }
                        totalGoodsKindNumber++;
                    }
                }
            }

            item.goodsKindNumber = totalGoodsKindNumber;
            item.sortedGoodsKindNumber = sortedGoodsKindNumber;

            if (totalGoodsKindNumber != 0) {
                // Integer division truncates: 2 of 3 sorted gives 66, and 1 of 150 gives 0. With
                // zero kinds the progress stays null.
                int sortProgress = (sortedGoodsKindNumber * 100) / totalGoodsKindNumber;
                item.sortProgress = sortProgress;
            }
            //全部分拣为已分拣，部分分拣为已开始分拣，否则为未分拣
            if (totalGoodsKindNumber == sortedGoodsKindNumber && totalGoodsKindNumber > 0) {
                item.sortStatus = GoodsSort.SortStatus.Sorted.getValue();
            } else if (item.getSortProgress() != null && item.getSortProgress() > 0 && item.getSortProgress() < 100) {
                item.sortStatus = GoodsSort.SortStatus.Started.getValue();
            } else {
                item.sortStatus = GoodsSort.SortStatus.Unsorted.getValue();
            }

            sortStaItems.add(item);
        }

        return sortStaItems;
    }

    public List<GoodsSort> getGoodsSortList() {
        return goodsSortList;
    }

    /**
     * Groups this item's records by (gid, unit) into one row each, using androidx Pair value
     * equality. Counts in zhi and packages are only taken for the listed modes; actualNet is
     * summed in every mode. Rows come back in ascending earliest order time.
     */
    public List<ExcelItem> getExcelItems(int mode) {
        ArrayMap<Pair, List<GoodsSort>> mergedSorts = new ArrayMap<>();

        if (goodsSortList != null) {
            for (GoodsSort sort: goodsSortList) {
                Pair<Integer, String> key = new Pair<>(sort.getGid(), sort.getUnit());

                List<GoodsSort> sorts = mergedSorts.get(key);

                if (sorts == null) {
                    sorts = new ArrayList<>();
                    mergedSorts.put(key, sorts);
                }

                sorts.add(sort);
            }
        }

        List<ExcelItem> items = new ArrayList<>();

        for (List<GoodsSort> sorts: mergedSorts.values()) {
            if (sorts.size() > 0) {
                GoodsSort sort = sorts.get(0);
                ExcelItem item = new ExcelItem();

                item.pid = pid;
                item.pidName = pidName;
                item.mchAuth = mchAuth;
                item.mchSn = mchSn;

                item.goodsName = sort.getName();
                item.unit = sort.getUnit();
                // The row's note comes from the first record of the group only.
                item.note = sort.getNumberUnitAndNote().second;

                item.sortList = sorts;

                for (GoodsSort sort1: item.sortList) {

                    if (sort1.orderTime != null) {
                        if (item.minOrderTime == 0 || item.minOrderTime > sort1.orderTime) {
                            item.minOrderTime = sort1.orderTime;
                        }
                    }

                    //分拣商品毛重
                    item.actualNet += sort1.getActualNetX();
                    //仅以下模式统计分拣数量和开单数量
                    boolean is = ActivityBrief.isPoultrySortMode(mode) || ActivityBrief.isStoreMode(mode) || ActivityBrief.isSupplyHkMode(mode) ||  ActivityBrief.isPorkWholesaleDistributionMode(mode);
                    if (is) {
                        //分拣数量（只）
                        item.sortZhiNumber += sort1.getZhiNumber();
                        //分拣数量（包）
                        item.sortPieceNumber += sort1.getBoxNumber();

                        // Sort counts include cancelled records, but billing counts skip them, and
                        // each non-cancelled record adds one package.
                        if (!sort1.getCancelStatusX()) {
                            //真实称重数量（只）
                            item.actualBillingZhiNumber += sort1.getNumX();
                            //真实称重数量（包件）
                            item.actualBillingPieceNumber += 1;
                        }

                    }
                }

                items.add(item);
            }
        }

        Collections.sort(items, new ExcelItem.MinOrderTimeComparator());

        return items;
    }

    /**
     * Like getExcelItems, but groups by (gid, note) instead of unit and takes counts in all modes.
     * It also sums actualBillingOrderNet and fills gid and goodsDescription.
     */
    public List<ExcelItem> getPrintExcelItems() {
        ArrayMap<Pair, List<GoodsSort>> mergedSorts = new ArrayMap<>();

        if (goodsSortList != null) {
            for (GoodsSort sort: goodsSortList) {
                String note = sort.getNumberUnitAndNote().second;
                // Null notes become "", so records with a null note and an empty note share one
                // row.
                if (note == null) {
                    note = "";
                }

                Pair<Integer, String> key = new Pair<>(sort.getGid(), note);

                List<GoodsSort> sorts = mergedSorts.get(key);

                if (sorts == null) {
                    sorts = new ArrayList<>();
                    mergedSorts.put(key, sorts);
                }

                sorts.add(sort);
            }
        }

        List<ExcelItem> items = new ArrayList<>();

        for (Map.Entry<Pair, List<GoodsSort>> entry: mergedSorts.entrySet()) {
            String note = (String) entry.getKey().second;
            List<GoodsSort> sorts = entry.getValue();

            if (sorts.size() > 0) {
                GoodsSort sort = sorts.get(0);
                ExcelItem item = new ExcelItem();

                item.pid = pid;
                item.pidName = pidName;
                item.mchAuth = mchAuth;
                item.mchSn = mchSn;

                item.goodsName = sort.getName();
                item.goodsDescription = sort.getSpecification();
                item.gid = sort.getGid();
                // Taken from the first record, so a group holding several units shows only the
                // first one.
                item.unit = sort.getUnit();
                item.note = note;

                item.sortList = sorts;

                for (GoodsSort sort1: item.sortList) {
                    if (sort1.orderTime != null) {
                        if (item.minOrderTime == 0 || item.minOrderTime > sort1.orderTime) {
                            item.minOrderTime = sort1.orderTime;
                        }
                    }

                    item.actualNet += sort1.getActualNetX();
                    item.sortZhiNumber += sort1.getZhiNumber();
                    item.sortPieceNumber += sort1.getBoxNumber();

                    if (!sort1.getCancelStatusX()) {
                        item.actualBillingOrderNet += sort1.getOrderNetX();
                        item.actualBillingZhiNumber += sort1.getNumX();
                        item.actualBillingPieceNumber += 1;
                    }
                }

                items.add(item);
            }
        }

        Collections.sort(items, new ExcelItem.MinOrderTimeComparator());

        return items;
    }

    /**
     * One output row per merged goods group. The builders here leave singleZhiRemoveWaterWeight,
     * formatActualNet and formatOrderNet at their defaults.
     */
    public static class ExcelItem {

        public String pid;
        public String pidName;
        public String mchAuth;
        public String mchSn;

        public int gid;
        public String goodsName;
        public String unit;
        public String note;
        public String goodsDescription;
        public int actualNet; // 实际毛重(分拣重量)
        public int sortZhiNumber; // 分拣总只数
        public int sortPieceNumber; // 分拣总包(盒)数

        public long minOrderTime;

        public List<GoodsSort> sortList;

        public long actualBillingOrderNet; //分拣开单记录的总毛重，剔除退单
        public long actualBillingZhiNumber; //开单总只数，剔除退单
        public long actualBillingPieceNumber; //开单总包(盒)数
        public long singleZhiRemoveWaterWeight; // 单只去除水量重量
        public String formatActualNet; // 格式化后的实际毛重
        public String formatOrderNet; // 格式化后的开单毛重


        public int getGid() {
            return gid;
        }

        /**
         * Ascending by earliest order time; rows whose records had no order time keep 0 and sort
         * first.
         */
        public static class MinOrderTimeComparator implements Comparator<ExcelItem> {

            @Override
            public int compare(ExcelItem lhs, ExcelItem rhs) {
                if (lhs.minOrderTime > rhs.minOrderTime) {
                    return 1;
                } else if (lhs.minOrderTime < rhs.minOrderTime) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    public String getPid() {
        return pid;
    }

    public String getMchAuth() {
        return mchAuth;
    }

    public String getMchSn() {
        return mchSn;
    }

    public String getPidName() {
        return pidName;
    }

    public String getPidNameFL() {
        return pidNameFL;
    }

    public String getCardLevel() {
        return cardLevel;
    }

    public int getOrderNet() {
        return orderNet;
    }

    public long getMinOrderTime() {
        return minOrderTime;
    }

    public int getGoodsKindNumber() {
        return goodsKindNumber;
    }

    public int getSortedGoodsKindNumber() {
        return sortedGoodsKindNumber;
    }

    public int getBillingWeight() {
        return billingWeight;
    }

    public long getBillingZhiNumber() {
        return billingZhiNumber;
    }

    public long getBillingPieceNumber() {
        return billingPieceNumber;
    }

    public long getCanceledWeight() {
        return canceledWeight;
    }

    public long getCanceledZhiNumber() {
        return canceledZhiNumber;
    }

    public long getCanceledPieceNumber() {
        return canceledPieceNumber;
    }

    public long getCanceledWeightBeforeSort() {
        return canceledWeightBeforeSort;
    }

    public long getCanceledZhiNumberBeforeSort() {
        return canceledZhiNumberBeforeSort;
    }

    public long getCanceledPieceNumberBeforeSort() {
        return canceledPieceNumberBeforeSort;
    }

    public long getCanceledWeightAfterSort() {
        return canceledWeightAfterSort;
    }

    public long getCanceledZhiNumberAfterSort() {
        return canceledZhiNumberAfterSort;
    }

    public long getCanceledPieceNumberAfterSort() {
        return canceledPieceNumberAfterSort;
    }

    public int getSortWeight() {
        return sortWeight;
    }

    public long getSortZhiNumber() {
        return sortZhiNumber;
    }

    public long getSortPieceNumber() {
        return sortPieceNumber;
    }

    public long getUnsortedWeight() {
        return unsortedWeight;
    }

    public long getUnsortedZhiNumber() {
        return unsortedZhiNumber;
    }

    public long getUnsortedPieceNumber() {
        return unsortedPieceNumber;
    }

    public long getTransferWriteOffWeight() {
        return transferWriteOffWeight;
    }

    public long getTransferWriteOffZhiNumber() {
        return transferWriteOffZhiNumber;
    }

    public long getTransferWriteOffPieceNumber() {
        return transferWriteOffPieceNumber;
    }

    /**
     * @return sortStatus 客户分拣状态
     */
    public int getSortStatus() {
        return sortStatus;
    }

    public Integer getSortProgress() {
        return sortProgress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly, because Parcel reads by
     * position; a mismatch shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pid);
        dest.writeString(this.mchAuth);
        dest.writeString(this.mchSn);
        dest.writeString(this.pidName);
        dest.writeString(this.pidNameFL);
        dest.writeString(this.cardLevel);
        dest.writeInt(this.orderNet);
        dest.writeInt(this.goodsKindNumber);
        dest.writeInt(this.sortedGoodsKindNumber);
        dest.writeInt(this.billingWeight);
        dest.writeLong(this.billingZhiNumber);
        dest.writeLong(this.billingPieceNumber);
        dest.writeLong(this.canceledWeight);
        dest.writeLong(this.canceledZhiNumber);
        dest.writeLong(this.canceledPieceNumber);
        dest.writeLong(this.canceledWeightBeforeSort);
        dest.writeLong(this.canceledZhiNumberBeforeSort);
        dest.writeLong(this.canceledPieceNumberBeforeSort);
        dest.writeLong(this.canceledWeightAfterSort);
        dest.writeLong(this.canceledZhiNumberAfterSort);
        dest.writeLong(this.canceledPieceNumberAfterSort);
        dest.writeInt(this.sortWeight);
        dest.writeLong(this.sortZhiNumber);
        dest.writeLong(this.sortPieceNumber);
        dest.writeLong(this.unsortedWeight);
        dest.writeLong(this.unsortedZhiNumber);
        dest.writeLong(this.unsortedPieceNumber);
        dest.writeLong(this.transferWriteOffWeight);
        dest.writeLong(this.transferWriteOffZhiNumber);
        dest.writeLong(this.transferWriteOffPieceNumber);
        // A presence byte stands in for null, since a plain int cannot carry it: 0 means null, 1
        // means an int follows.
        if (this.sortProgress == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.sortProgress);
        }
        dest.writeInt(this.sortStatus);
        dest.writeLong(this.minOrderTime);
        // Read back with GoodsSort.CREATOR, so GoodsSort must be Parcelable.
        dest.writeTypedList(this.goodsSortList);
    }

    /**
     * Per-goods detail row with its own progress and status fields; nothing in this class creates
     * or fills it.
     */
    public static class DetailItem {
        public Integer gid;
        public String goodsName;
        public long actualBillingOrderNet; //分拣开单记录的总毛重，已剔除退单
        public long actualBillingZhiNumber; //分拣开单记录的总只数，已剔除退单
        public long actualBillingPieceNumber; //开单总包(盒)数

        public long unsortedOrderNet; //未分拣总毛重
        public long unsortedZhiNumber; //未分拣总只数
        public long unsortedPieceNumber; //未分拣总包(盒)数
        public long sortActualNet; //实际毛重
        public long sortZhiNumber;        //分拣总只数
        public long sortPieceNumber;        //分拣总包(盒)数
        public long sortAverageWeight;   //平均重量

        public String unit;

        public List<GoodsSort> sortList;

        public Integer sortProgress; //分拣进度百分比
        public int sortStatus;

        public long minOrderTime;   //最早一条订单的时间

        public boolean isEntireZhi; //是否整只

        /**
         * Ascending by earliest order time, the same rule as ExcelItem's comparator.
         */
        public static class MinOrderTimeComparator implements Comparator<DetailItem> {

            @Override
            public int compare(DetailItem lhs, DetailItem rhs) {
                if (lhs.minOrderTime > rhs.minOrderTime) {
                    return 1;
                } else if (lhs.minOrderTime < rhs.minOrderTime) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }

    }

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    protected ClientSortStaItem(Parcel in) {
        this.pid = in.readString();
        this.mchAuth = in.readString();
        this.mchSn = in.readString();
        this.pidName = in.readString();
        this.pidNameFL = in.readString();
        this.cardLevel = in.readString();
        this.orderNet = in.readInt();
        this.goodsKindNumber = in.readInt();
        this.sortedGoodsKindNumber = in.readInt();
        this.billingWeight = in.readInt();
        this.billingZhiNumber = in.readLong();
        this.billingPieceNumber = in.readLong();
        this.canceledWeight = in.readLong();
        this.canceledZhiNumber = in.readLong();
        this.canceledPieceNumber = in.readLong();
        this.canceledWeightBeforeSort = in.readLong();
        this.canceledZhiNumberBeforeSort = in.readLong();
        this.canceledPieceNumberBeforeSort = in.readLong();
        this.canceledWeightAfterSort = in.readLong();
        this.canceledZhiNumberAfterSort = in.readLong();
        this.canceledPieceNumberAfterSort = in.readLong();
        this.sortWeight = in.readInt();
        this.sortZhiNumber = in.readLong();
        this.sortPieceNumber = in.readLong();
        this.unsortedWeight = in.readLong();
        this.unsortedZhiNumber = in.readLong();
        this.unsortedPieceNumber = in.readLong();
        this.transferWriteOffWeight = in.readLong();
        this.transferWriteOffZhiNumber = in.readLong();
        this.transferWriteOffPieceNumber = in.readLong();
        if (in.readByte() == 0) {
            this.sortProgress = null;
        } else {
            this.sortProgress = in.readInt();
        }
        this.sortStatus = in.readInt();
        this.minOrderTime = in.readLong();
        this.goodsSortList = in.createTypedArrayList(GoodsSort.CREATOR);
    }

    /**
     * Ascending by numeric sortStatus value; ties are ordered by card level from high to low, so
     * level "3" comes before "1".
     */
    public static class SortStatusAndCardLevelComparator implements Comparator<ClientSortStaItem> {

        @Override
        public int compare(ClientSortStaItem lhs, ClientSortStaItem rhs) {
            if (lhs.sortStatus > rhs.sortStatus) {
                return 1;
            } else if (lhs.sortStatus < rhs.sortStatus) {
                return -1;
            } else {
                //同状态则对客户等级由高到低排序
                int lhsCardLevel = getCardLevel(lhs.cardLevel);
                int rhsCardLevel = getCardLevel(rhs.cardLevel);
                if (lhsCardLevel > rhsCardLevel) {
                    return -1;
                } else if (lhsCardLevel < rhsCardLevel) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }

        /**
         * Null or empty levels count as 0, and so do non-numeric ones, after printing the stack
         * trace.
         */
        int getCardLevel(String cardLevel) {
            if (TextUtils.isEmpty(cardLevel)) {
                return 0;
            }

            try {
                return Integer.parseInt(cardLevel);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Ascending by earliest order time, where 0 (no time seen) sorts first.
     */
    public static class MinOrderTimeComparator implements Comparator<ClientSortStaItem> {

        @Override
        public int compare(ClientSortStaItem lhs, ClientSortStaItem rhs) {
            if (lhs.minOrderTime > rhs.minOrderTime) {
                return 1;
            } else if (lhs.minOrderTime < rhs.minOrderTime) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Numeric serials come first, in numeric order; others follow in string order, with null
     * treated as "". For example "9", "10", "A1" sort as 9, 10, A1, whereas plain string order
     * would put "10" before "9".
     */
    public static class MchSnComparator implements Comparator<ClientSortStaItem> {

        @Override
        public int compare(ClientSortStaItem lhs, ClientSortStaItem rhs) {
            String lhsMchSn = lhs.mchSn != null ? lhs.mchSn : "";
            String rhsMchSn = rhs.mchSn != null ? rhs.mchSn : "";

            Long lhsNumber = null;
            Long rhsNumber = null;
            try {
                lhsNumber = Long.parseLong(lhsMchSn);
            } catch (Exception e) {

            }
            try {
                rhsNumber = Long.parseLong(rhsMchSn);
            } catch (Exception e) {

            }

            if (lhsNumber == null && rhsNumber != null) {
                return 1;
            } else if (lhsNumber != null && rhsNumber == null) {
                return -1;
            } else if (lhsNumber != null && rhsNumber != null) {
                if (lhsNumber > rhsNumber) {
                    return 1;
                } else if (lhsNumber < rhsNumber) {
                    return -1;
                } else {
                    return 0;
                }
            } else {
                return lhsMchSn.compareTo(rhsMchSn);
            }
        }
    }

    @Override
    public ClientSortStaItem clone() {
        // Object.clone makes a shallow copy, so the clone shares goodsSortList and the other lists
        // with the original.
        try {
            return (ClientSortStaItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new com.evvilio.network.api.InternalError(e);
        }
    }

    public ClientSortStaItem() {
    }

    /**
     * Android uses this to rebuild items from a Parcel through the protected constructor.
     */
    public static final Creator<ClientSortStaItem> CREATOR = new Creator<ClientSortStaItem>() {
        public ClientSortStaItem createFromParcel(Parcel source) {
            return new ClientSortStaItem(source);
        }

        public ClientSortStaItem[] newArray(int size) {
            return new ClientSortStaItem[size];
        }
    };
}
