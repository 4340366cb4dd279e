/*
 * Turns a flat list of goods sort records into one statistics row per goods and unit, and lets
 * each row travel through a Parcel. getGoodsSortStaItemList sums billed, cancelled, sorted,
 * unsorted and transfer-write-off quantities for each row, then derives the average weight,
 * progress percentage and status. getExcelItems splits one row's records again by pid to build
 * export rows. The nested comparators order rows by status and name, by goods count, or by kind
 * sequence then count. The Parcel constructor and writeToParcel must read and write the same
 * fields in the same order.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.evvilio.network.api.InternalError;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;

import app.order.print.SortOrderUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class GoodsSortStaItem implements Parcelable, Cloneable {
    public boolean isEntireZhi; // 整只商品
    public String goodsName;
    public String goodsNameFL;
    public String unit;
    public Integer type;
    public Integer gid; //goodsId

    /**
     * Set by getGoodsSortStaItemList to the Sorted, Started or Unsorted value of
     * GoodsSort.SortStatus.
     */
    public int sortStatus;

    public boolean completed;
    // 实重
    public int actualNet;
    // == 开单
    public long billingOrderNet;
    /**
     * Summed only from records whose unit passes GoodsItem.NumberUnit.isNumberUnit, while
     * billingOrderNet sums every record.
     */
    public long billingWeight; // 计重开单重量
    /**
     * Stays 0 for goods that are not entire-zhi, because numX is only added for entire-zhi goods.
     */
    public long billingZhiNumber;
    /**
     * Counts one per record, not the record's box number.
     */
    public long billingPieceNumber;
    // == 开单取消
    public long canceledOrderNet;
    public long canceledZhiNumber;
    public long canceledPieceNumber;
    /**
     * The before-sort totals use ordered net and numX; the after-sort totals use actual net, zhi
     * number and box number.
     */
    public long canceledWeightBeforeSort; // 分拣前取消
    public long canceledZhiNumberBeforeSort;
    public long canceledPieceNumberBeforeSort;
    public long canceledWeightAfterSort; // 分拣后取消
    public long canceledZhiNumberAfterSort;
    public long canceledPieceNumberAfterSort;
    // == 分拣
    public int sortWeight; // 计重分拣重量
    public int sortActualNet;
    public long sortZhiNumber; // 分拣只数
    public long sortPieceNumber; // 分拣件数
    /**
     * Integer quotient of sortActualNet by sortZhiNumber, set only for entire-zhi goods with a
     * nonzero zhi count.
     */
    public long sortAverageWeight; // 平均重量
    // == 未分拣
    public long unsortedOrderNet;
    public long unsortedWeight; // 计重商品未分拣重量
    public long unsortedZhiNumber;
    public long unsortedPieceNumber;
    // == 转移核销
    public long transferWriteOffWeight;
    public long transferWriteOffZhiNumber;
    public long transferWriteOffPieceNumber;
    // =================== 单只去水
    public long singleZhiRemoveWaterWeight;
    /**
     * Left null when the row has no uncancelled record.
     */
    public Integer sortProgress;
    // 格式化后的重量
    public String formatOrderNet;
    // 格式化后的金额
    public String formatSortAmount;
    public List<GoodsSort> goodsSortList;
    /**
     * Not filled by getGoodsSortStaItemList; CountComparator puts rows whose goodsItem is null
     * last.
     */
    public GoodsItem goodsItem;

    public GoodsSortStaItem() {
    }

    /**
     * Groups records by a NumberAndTextPair of gid and unit and accumulates every total in one
     * pass, then derives the averages and statuses in a second pass. The returned order comes from
     * the ArrayMap's values, not from the input list.
     */
    public static List<GoodsSortStaItem> getGoodsSortStaItemList(List<GoodsSort> sortList) {
        Map<Integer, GoodsItem> goodsMap = SortOrderUtil.mapGidToGoodsFromSorts(sortList);
        // 按商品和单位分组
        ArrayMap<NumberAndTextPair, GoodsSortStaItem> cardMap = new ArrayMap<>();
        for (GoodsSort sort : sortList) {
            NumberAndTextPair key = new NumberAndTextPair(sort.getGid(), sort.getUnit());

            GoodsSortStaItem item = cardMap.get(key);

            boolean isEntire = false;
            // A gid missing from goodsMap counts as not entire-zhi.
            GoodsItem goodsItem = goodsMap.get(sort.getGid());
            if (goodsItem != null) {
                isEntire = goodsItem.isEntireZhi();
            }

            long numberX = 0;
            boolean numberUnit = GoodsItem.NumberUnit.isNumberUnit(sort.getUnit());
            // numberX stays 0 for goods that are not entire-zhi, so their billed, before-sort
            // cancelled and unsorted zhi counts stay 0.
            if (isEntire) {
                numberX = sort.getNumX();
            }

            // The first record of a key creates the row and sets its name and unit; later records
            // with the same key only add to it.
            if (item == null) {
                item = new GoodsSortStaItem();
                item.goodsName = sort.name;
                item.gid = sort.gid;
                item.unit = sort.unit;
                item.isEntireZhi = isEntire;
                item.goodsSortList = new ArrayList<>();
                cardMap.put(key, item);
            }

            item.goodsSortList.add(sort);

            item.billingOrderNet += sort.getOrderNetX();
            if (numberUnit) {
                item.billingWeight += sort.getOrderNetX();
            }
            item.billingZhiNumber += numberX;
            item.billingPieceNumber += 1;

            // A cancelled record has already been added to the billing totals above, so the
            // cancelled totals are a subset of them.
            if (sort.getCancelStatusX()) {
                item.canceledOrderNet += sort.getOrderNetX();
                item.canceledZhiNumber += numberX;
                item.canceledPieceNumber += 1;
                // == 取消
                if (sort.isSorted()) {
                    if (numberUnit) {
                        item.canceledWeightAfterSort += sort.getActualNetX();
                    }
                    item.canceledZhiNumberAfterSort += sort.getZhiNumber();
                    item.canceledPieceNumberAfterSort += sort.getBoxNumber();
                } else {
                    if (numberUnit) {
                        item.canceledWeightBeforeSort += sort.getOrderNetX();
                    }
                    item.canceledZhiNumberBeforeSort += numberX;
                    item.canceledPieceNumberBeforeSort += 1;
                }
            }

            // == 分拣
            if (sort.isSorted() && !GoodsSort.SortStatus.TransferWriteOff.getValue().equals(sort.getStatus())) {
                if (numberUnit) {
                    item.sortWeight += sort.getActualNetX();
                }
                item.sortActualNet += sort.getActualNetX();
                item.sortZhiNumber += sort.getZhiNumber();
                item.sortPieceNumber += sort.getBoxNumber();
            }
            // == 未分拣
            if (!sort.isSorted() && !sort.getCancelStatusX()) {
                item.unsortedOrderNet += sort.getOrderNetX();
                if (numberUnit) {
                    item.unsortedWeight += sort.getOrderNetX();
                }
                item.unsortedZhiNumber += numberX;
                item.unsortedPieceNumber += 1;
            }

            if (GoodsSort.SortStatus.TransferWriteOff.getValue().equals(sort.getStatus())) {
                if (numberUnit) {
                    item.transferWriteOffWeight += sort.getActualNetX();
                }
                item.transferWriteOffZhiNumber += sort.getZhiNumber();
                item.transferWriteOffPieceNumber += sort.getBoxNumber();
            }

            // Added for every record, whether it is cancelled, sorted or not.
            item.singleZhiRemoveWaterWeight += sort.getPrintNumX();
        }

        List<GoodsSortStaItem> goodsSortStaItems = new ArrayList<>();
        for (GoodsSortStaItem item : cardMap.values()) {
            // 计算平均值
            if (item.isEntireZhi) {
                if (item.sortZhiNumber != 0) {
                    // Example: sortActualNet 1050 and sortZhiNumber 4 give 262, because the
                    // integer division truncates.
                    item.sortAverageWeight = item.sortActualNet / item.sortZhiNumber;
                }
            }
            // 计算分拣状态
            int notCancelCount = 0;
            int sortedCount = 0;
            if (item.goodsSortList != null) {
                for (GoodsSort sort : item.goodsSortList) {
                    if (!sort.getCancelStatusX()) {
                        if (sort.isSorted()) {
                            sortedCount++;
                        }
                        notCancelCount++;
                    }
                }
            }
            if (notCancelCount != 0) {
                // Example: 3 sorted of 4 uncancelled gives 75; 1 of 3 gives 33.
                item.sortProgress = (sortedCount * 100 / notCancelCount);
            }
            // If every record is cancelled, both counts are 0, so the row is marked Sorted while
            // sortProgress stays null.
            if (notCancelCount == sortedCount) {
                item.sortStatus = GoodsSort.SortStatus.Sorted.getValue();
            } else {
                // Progress below 100 is certain here because sortedCount is less than
                // notCancelCount. Truncation can give 0, for example 1 sorted of 150, and that
                // case falls through to Unsorted.
                if (item.sortProgress != null && item.sortProgress > 0 && item.sortProgress < 100) {
                    item.sortStatus = GoodsSort.SortStatus.Started.getValue();
                } else {
                    item.sortStatus = GoodsSort.SortStatus.Unsorted.getValue();
                }
            }
            goodsSortStaItems.add(item);
        }
        return goodsSortStaItems;
    }

    /**
     * Returns the distinct non-null gids in first-seen order. A null input gives an empty list,
     * and the contains check makes it quadratic in the row count.
     */
    public static List<Integer> getGidList(List<GoodsSortStaItem> items) {
        List<Integer> data = new ArrayList<>();
        if (items != null) {
            for (GoodsSortStaItem item : items) {
                if (item.gid != null && !data.contains(item.gid)) {
                    data.add(item.gid);
                }
            }
        }
        return data;
    }

    /**
     * Must read fields in exactly the order and types that writeToParcel writes them. Each
     * nullable Integer comes after a presence byte.
     */
    protected GoodsSortStaItem(Parcel in) {
        goodsName = in.readString();
        goodsNameFL = in.readString();
        unit = in.readString();
        if (in.readByte() == 0) {
            type = null;
        } else {
            type = in.readInt();
        }
        if (in.readByte() == 0) {
            gid = null;
        } else {
            gid = in.readInt();
        }
        isEntireZhi = in.readByte() != 0;
        completed = in.readByte() != 0;
        sortStatus = in.readInt();
        actualNet = in.readInt();
        billingOrderNet = in.readLong();
        billingWeight = in.readLong();
        billingZhiNumber = in.readLong();
        billingPieceNumber = in.readLong();
        canceledOrderNet = in.readLong();
        canceledZhiNumber = in.readLong();
        canceledPieceNumber = in.readLong();
        canceledWeightBeforeSort = in.readLong();
        canceledZhiNumberBeforeSort = in.readLong();
        canceledPieceNumberBeforeSort = in.readLong();
        canceledWeightAfterSort = in.readLong();
        canceledZhiNumberAfterSort = in.readLong();
        canceledPieceNumberAfterSort = in.readLong();
        sortWeight = in.readInt();
        sortActualNet = in.readInt();
        sortZhiNumber = in.readLong();
        sortPieceNumber = in.readLong();
        sortAverageWeight = in.readLong();
        unsortedOrderNet = in.readLong();
        unsortedWeight = in.readLong();
        unsortedZhiNumber = in.readLong();
        unsortedPieceNumber = in.readLong();
        transferWriteOffWeight = in.readLong();
        transferWriteOffZhiNumber = in.readLong();
        transferWriteOffPieceNumber = in.readLong();
        singleZhiRemoveWaterWeight = in.readLong();
        if (in.readByte() == 0) {
            sortProgress = null;
        } else {
            sortProgress = in.readInt();
        }
        formatOrderNet = in.readString();
        formatSortAmount = in.readString();
        goodsSortList = in.createTypedArrayList(GoodsSort.CREATOR);
        goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
    }


    /**
     * Builds one export row per pid from this row's records. actualNet and print numbers are
     * summed over every record, cancelled or not. Zhi and piece counts are filled only in the
     * listed sort modes, and there cancelled records are skipped for the billed counts.
     */
    public List<ClientSortStaItem.ExcelItem> getExcelItems(int sortMode) {
        List<GoodsSort> pidItems;
        ArrayMap<String, List<GoodsSort>> pidItemMap = new ArrayMap<>();
        if (goodsSortList != null) {
            for (GoodsSort sort : goodsSortList) {
                pidItems = pidItemMap.computeIfAbsent(sort.getPid(), s -> new ArrayList<>());
                pidItems.add(sort);
            }
        }
        List<ClientSortStaItem.ExcelItem> items = new ArrayList<>();
        for (List<GoodsSort> sortList : pidItemMap.values()) {
            if (sortList.size() > 0) {
                ClientSortStaItem.ExcelItem item = new ClientSortStaItem.ExcelItem();
                item.pidName = sortList.get(0).note1;
                item.goodsName = goodsName;
                item.unit = unit;
                item.sortList = sortList;
                for (GoodsSort sort : item.sortList) {
                    if (sort.orderTime != null) {
                        // A minOrderTime of 0 means none has been seen yet, and records with a
                        // null orderTime are skipped. Example: times 500, null, 300 give 300.
                        if (item.minOrderTime == 0 || item.minOrderTime > sort.orderTime) {
                            item.minOrderTime = sort.orderTime;
                        }
                    }
                    item.actualNet += sort.getActualNetX();
                    if(ActivityBrief.isPoultrySortMode(sortMode) || ActivityBrief.isStoreMode(sortMode) || ActivityBrief.isSupplyHkMode(sortMode) || ActivityBrief.isPorkWholesaleDistributionMode(sortMode)){
                        item.sortZhiNumber += sort.getZhiNumber();
                        item.sortPieceNumber += sort.getBoxNumber();
                        if(!sort.getCancelStatusX()){
                            // Adds numX for every goods type here, unlike getGoodsSortStaItemList,
                            // which adds it only for entire-zhi goods.
                            item.actualBillingZhiNumber += sort.getNumX();
                            item.actualBillingPieceNumber += 1;
                        }
                    }

                    item.singleZhiRemoveWaterWeight += sort.getPrintNumX();
                }
                items.add(item);
            }
        }
        items.sort(new ClientSortStaItem.ExcelItem.MinOrderTimeComparator());
        return items;
    }

    /**
     * Returns an empty string for a null name, so the comparator's compareTo never runs on null.
     */
    public String getGoodsNameFL() {
        return (goodsNameFL != null) ? goodsNameFL : "";
    }

    public static final Creator<GoodsSortStaItem> CREATOR = new Creator<GoodsSortStaItem>() {
        @Override
        public GoodsSortStaItem createFromParcel(Parcel in) {
            return new GoodsSortStaItem(in);
        }

        @Override
        public GoodsSortStaItem[] newArray(int size) {
            return new GoodsSortStaItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep in step with the Parcel constructor. type, gid and sortProgress are written as a flag
     * byte followed by the int only when they are non-null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodsName);
        dest.writeString(goodsNameFL);
        dest.writeString(unit);
        if (type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(type);
        }
        if (gid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(gid);
        }
        dest.writeByte((byte) (isEntireZhi ? 1 : 0));
        dest.writeByte((byte) (completed ? 1 : 0));
        dest.writeInt(sortStatus);
        dest.writeInt(actualNet);
        dest.writeLong(billingOrderNet);
        dest.writeLong(billingWeight);
        dest.writeLong(billingZhiNumber);
        dest.writeLong(billingPieceNumber);
        dest.writeLong(canceledOrderNet);
        dest.writeLong(canceledZhiNumber);
        dest.writeLong(canceledPieceNumber);
        dest.writeLong(canceledWeightBeforeSort);
        dest.writeLong(canceledZhiNumberBeforeSort);
        dest.writeLong(canceledPieceNumberBeforeSort);
        dest.writeLong(canceledWeightAfterSort);
        dest.writeLong(canceledZhiNumberAfterSort);
        dest.writeLong(canceledPieceNumberAfterSort);
        dest.writeInt(sortWeight);
        dest.writeInt(sortActualNet);
        dest.writeLong(sortZhiNumber);
        dest.writeLong(sortPieceNumber);
        dest.writeLong(sortAverageWeight);
        dest.writeLong(unsortedOrderNet);
        dest.writeLong(unsortedWeight);
        dest.writeLong(unsortedZhiNumber);
        dest.writeLong(unsortedPieceNumber);
        dest.writeLong(transferWriteOffWeight);
        dest.writeLong(transferWriteOffZhiNumber);
        dest.writeLong(transferWriteOffPieceNumber);
        dest.writeLong(singleZhiRemoveWaterWeight);
        if (sortProgress == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sortProgress);
        }
        dest.writeString(formatOrderNet);
        dest.writeString(formatSortAmount);
        dest.writeTypedList(goodsSortList);
        dest.writeParcelable(goodsItem, flags);
    }

    /**
     * Object.clone copies fields shallowly, so goodsSortList and goodsItem are shared with the
     * original.
     */
    @Override
    public GoodsSortStaItem clone() {
        try {
            return (GoodsSortStaItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    /**
     * Ascending by the numeric sortStatus, then by goodsNameFL through String.compareTo, with null
     * names treated as empty.
     */
    public static class SortStatusAndGoodsNameComparator implements Comparator<GoodsSortStaItem> {
        @Override
        public int compare(GoodsSortStaItem o1, GoodsSortStaItem o2) {
            if (o1.sortStatus > o2.sortStatus) {
                return 1;
            } else if (o1.sortStatus < o2.sortStatus) {
                return -1;
            }

            int n = o1.getGoodsNameFL().compareTo(o2.getGoodsNameFL());
            if (n > 0) {
                return 1;
            }
            if (n < 0) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Ascending by goodsItem.count; rows without goodsItem sort last, and two such rows compare
     * equal.
     */
    public static class CountComparator implements Comparator<GoodsSortStaItem> {
        @Override
        public int compare(GoodsSortStaItem o1, GoodsSortStaItem o2) {
            GoodsItem goods1 = o1.goodsItem;
            GoodsItem goods2 = o2.goodsItem;
            if (goods1 == null && goods2 == null) {
                return 0;
            }
            if (goods1 == null) {
                return 1;
            }
            if (goods2 == null) {
                return -1;
            }
            if (goods1.count > goods2.count) {
                return 1;
            }
            if (goods1.count < goods2.count) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Looks each row's goods up by gid among goodsItems keyed by mid, then orders by the sn of the
     * goods' main kind, then by count. Rows whose gid is not found sort last. When mids repeat,
     * the later entry wins.
     */
    public static class KindComparator implements Comparator<GoodsSortStaItem> {
        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> goodsNameMap = new ArrayMap<>();

        public KindComparator(List<MchKindItem> kindItems, List<GoodsItem> goodsItems) {
            if (kindItems != null) {
                for (MchKindItem kindItem : kindItems) {
                    kindSnMap.put(kindItem.mid, kindItem.sn);
                }
            }
            if (goodsItems != null) {
                for (GoodsItem goodsItem : goodsItems) {
                    goodsNameMap.put(goodsItem.mid, goodsItem);
                }
            }
        }

        private GoodsItem getGoodsItem(GoodsSortStaItem sortStaItem) {
            return goodsNameMap.get(sortStaItem.gid);
        }

        /**
         * A main kind with no listed sn sorts as 0, ahead of any kind with a positive sn.
         */
        private long getSn(GoodsItem goodsItem) {
            Long sn = kindSnMap.get(goodsItem.mainKindMid);
            if (sn == null) {
                return 0;
            }
            return sn;
        }

        @Override
        public int compare(GoodsSortStaItem o1, GoodsSortStaItem o2) {
            GoodsItem goods1 = getGoodsItem(o1);
            GoodsItem goods2 = getGoodsItem(o2);
            if (goods1 == null && goods2 == null) {
                return 0;
            }
            if (goods1 == null) {
                return 1;
            }
            if (goods2 == null) {
                return -1;
            }

            long sn1 = getSn(goods1);
            long sn2 = getSn(goods2);
            if (sn1 > sn2) {
                return 1;
            }
            if (sn1 < sn2) {
                return -1;
            }

            if (goods1.count > goods2.count) {
                return 1;
            }
            if (goods1.count < goods2.count) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Holds per-pid totals that mirror the row fields; nothing in this class fills it.
     */
    public static class DetailItem {
        public List<GoodsSort> sortList;
        public boolean isEntireZhi; // 整只商品
        public long minOrderTime; // 最早下单时间
        public String pid; // pid
        public String pidName;
        public String cardLevel;
        public int sortStatus;
        public Integer sortProgress;
        public long billingOrderNet;
        public long billingZhiNumber;
        public long billingPieceNumber;
        public long canceledOrderNet;
        public long canceledZhiNumber;
        public long canceledPieceNumber;
        public int sortActualNet;
        public long sortZhiNumber; // 分拣只数
        public long sortPieceNumber; // 分拣件数
        public long sortAverageWeight; // 平均重量
        public long unsortedOrderNet;
        public long unsortedZhiNumber;
        public long unsortedPieceNumber;
        public long singleZhiRemoveWaterWeight;

        /**
         * Ascending by minOrderTime.
         */
        public static class MinOrderTimeComparator implements Comparator<DetailItem> {
            @Override
            public int compare(DetailItem o1, DetailItem o2) {
                if (o1.minOrderTime > o2.minOrderTime) {
                    return 1;
                }
                if (o1.minOrderTime < o2.minOrderTime) {
                    return -1;
                }
                return 0;
            }
        }
    }
}
