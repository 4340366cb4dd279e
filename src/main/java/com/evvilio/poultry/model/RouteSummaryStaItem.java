/*
 * Holds one route's summary figures: stop and goods counts, amounts by payment type, delivery
 * sums, time range, status and per-sort and per-client breakdowns. Only part of the fields go
 * through a Parcel: routeName through endTime, status behind a presence byte, level, updateTime,
 * goodsSorts and clientSorts. Every other field comes back null or zero after a Parcel round-trip.
 * RouteSummaryIndexComparator orders items by routeIndex, and the nested RouteSummaryGroup is a
 * plain goods holder with its own sortKey comparator.
 */
package com.evvilio.poultry.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.ClientSortStaItem;
import com.evvilio.network.api.InternalError;
import com.evvilio.network.api.bean.GoodsSort;

import java.util.Comparator;
import java.util.List;

public class RouteSummaryStaItem implements Parcelable,Cloneable {

    public int stopCount;    //站点数
    public int cargoCount;   //商品数
    public int itemCount;    //行数

    public long totalAmount;    //总金额
    public long totalWeight;    //总重量

    public int rank;    //排名

    public long cashAmount; //现金
    public long cardAmount; //刷卡金额
    public long wechatAmount; //微信
    public long alipayAmount; //支付宝
    public long creditAmount; //预存金额消费
    public long discountAmount; //优惠金额
    public long giftAmount; //赠送金额
    public long refundAmount; //退货款
    public long debtAmount; //欠款
    public long receivedAmount; //实际应收金额
    public long changeAmount; //找零金额

    public int unitCount;    //商户数
    public long pendingAmount; //待配送金额
    public long finishedAmount; //已配送金额
    public long weightSum; //累计重量
    public long volumeSum; //累计体积
    public long distanceSum; //累计公里数
    public long durationSum; //累计路线用时

    public String routeName;
    /**
     * Sort key used by RouteSummaryIndexComparator; it is parceled just after routeName.
     */
    public int routeIndex;    //序号

    public long startTime;    //起始时间
    public long endTime;    //终止时间

    /**
     * Not written by writeToParcel, so a copy rebuilt from a Parcel has this list and
     * routeSummaries null.
     */
    public List<GoodsSummary> partSummaries;//分拣统计
    public List<GoodsSummary> routeSummaries;//线路统计
    public List<GoodsSort> goodsSorts;    //分类统计
    public List<ClientSortStaItem> clientSorts;    //单位分类

    /**
     * Nullable, so it is parceled behind a presence byte.
     */
    public Integer status;//状态
    public long updateTime;
    public int level;    //等级

    /**
     * None of the fields from here down to transferWriteOffPieceNumber are written to a Parcel;
     * after a round-trip they are null or 0.
     */
    public String name;
    public List<GoodsSort> goodsSortList;
    public List<ClientSortStaItem> clientSortStaItems;
    public List<ClientSortStaItem> clientSortStaList;
    public List<GoodsSummary> billingStaList;
    public List<GoodsSummary> canceledStaList;
    public long clientCount;
    public long totalClientCount;
    public int cardCount;
    public Integer labelCount;
    public Integer sortProgress;
    public int sortStatus;

    public int orderNet;
    public int billingWeight;
    public long billingZhiNumber;
    public long billingPieceNumber;
    public long canceledWeight;
    public long canceledZhiNumber;
    public long canceledPieceNumber;
    public long canceledWeightAfterSort;
    public long canceledZhiNumberAfterSort;
    public long canceledPieceNumberAfterSort;
    public long canceledWeightBeforeSort;
    public long canceledZhiNumberBeforeSort;
    public long canceledPieceNumberBeforeSort;
    public int sortWeight;
    public long sortZhiNumber;
    public long sortPieceNumber;
    public long unsortedWeight;
    public long unsortedZhiNumber;
    public long unsortedPieceNumber;
    public long transferWriteOffWeight;
    public long transferWriteOffZhiNumber;
    public long transferWriteOffPieceNumber;

    public RouteSummaryStaItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order differs from the declaration order, with routeName and routeIndex first.
     * The Parcel constructor follows this order, and any field added here must be read back at the
     * same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.routeName);
        dest.writeInt(this.routeIndex);
        dest.writeInt(this.stopCount);
        dest.writeInt(this.cargoCount);
        dest.writeInt(this.itemCount);
        dest.writeLong(this.totalAmount);
        dest.writeLong(this.totalWeight);
        dest.writeInt(this.rank);
        dest.writeLong(this.cashAmount);
        dest.writeLong(this.cardAmount);
        dest.writeLong(this.wechatAmount);
        dest.writeLong(this.alipayAmount);
        dest.writeLong(this.creditAmount);
        dest.writeLong(this.discountAmount);
        dest.writeLong(this.giftAmount);
        dest.writeLong(this.refundAmount);
        dest.writeLong(this.debtAmount);
        dest.writeLong(this.receivedAmount);
        dest.writeLong(this.changeAmount);
        dest.writeInt(this.unitCount);
        dest.writeLong(this.pendingAmount);
        dest.writeLong(this.finishedAmount);
        dest.writeLong(this.weightSum);
        dest.writeLong(this.volumeSum);
        dest.writeLong(this.distanceSum);
        dest.writeLong(this.durationSum);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        // The byte tells the reader whether an int follows, so a null status survives the
        // round-trip.
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.status);
        }
        dest.writeInt(this.level);
        dest.writeLong(this.updateTime);
        dest.writeTypedList(this.goodsSorts);
        dest.writeTypedList(this.clientSorts);
    }

    /**
     * Mirrors writeToParcel value for value; a 0 presence byte leaves status null without reading
     * an int.
     */
    protected RouteSummaryStaItem(Parcel in) {
        this.routeName = in.readString();
        this.routeIndex = in.readInt();
        this.stopCount = in.readInt();
        this.cargoCount = in.readInt();
        this.itemCount = in.readInt();
        this.totalAmount = in.readLong();
        this.totalWeight = in.readLong();
        this.rank = in.readInt();
        this.cashAmount = in.readLong();
        this.cardAmount = in.readLong();
        this.wechatAmount = in.readLong();
        this.alipayAmount = in.readLong();
        this.creditAmount = in.readLong();
        this.discountAmount = in.readLong();
        this.giftAmount = in.readLong();
        this.refundAmount = in.readLong();
        this.debtAmount = in.readLong();
        this.receivedAmount = in.readLong();
        this.changeAmount = in.readLong();
        this.unitCount = in.readInt();
        this.pendingAmount = in.readLong();
        this.finishedAmount = in.readLong();
        this.weightSum = in.readLong();
        this.volumeSum = in.readLong();
        this.distanceSum = in.readLong();
        this.durationSum = in.readLong();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        this.level = in.readInt();
        this.updateTime = in.readLong();
        this.goodsSorts = in.createTypedArrayList(GoodsSort.CREATOR);
        this.clientSorts = in.createTypedArrayList(ClientSortStaItem.CREATOR);
    }

    /**
     * Object.clone copies shallowly, so every list field is shared with the original.
     */
    @Override
    public RouteSummaryStaItem clone() {
        try {
            return (RouteSummaryStaItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    public static final Creator<RouteSummaryStaItem> CREATOR = new Creator<RouteSummaryStaItem>() {
        @Override
        public RouteSummaryStaItem createFromParcel(Parcel source) {
            return new RouteSummaryStaItem(source);
        }

        @Override
        public RouteSummaryStaItem[] newArray(int size) {
            return new RouteSummaryStaItem[size];
        }
    };


    /**
     * Ascending by routeIndex: routes with indexes 2 and 1 come out as 1, then 2; equal indexes
     * return 0.
     */
    public static class RouteSummaryIndexComparator implements Comparator<RouteSummaryStaItem> {
        @Override
        public int compare(RouteSummaryStaItem o1, RouteSummaryStaItem o2) {
            if (o1.routeIndex > o2.routeIndex) {
                return 1;
            } else if (o1.routeIndex < o2.routeIndex) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Plain holder of grouped goods figures; it is not parceled and is ordered only through
     * sortKey.
     */
    public static class RouteSummaryGroup {
        public String code;// 单品自定义货号
        public String groupName;    // 单品分组名称
        public String typeName;    // 单品类型名
        public String name;//商品名称;
        public String brand; //商品品牌
        public String origin;//商品产地
        public String remark; //商品标记
        public String unit;//商品单位
        public String spec;//商品规格

        public int lineCount;    //累计笔数
        public int rowCount;    //累计筐数
        public int colCount;    //只数
        public long minVal;    //最小净重
        public long maxVal;    //最大净重
        public long sortKey;    //排序键值

        public List<GoodsSort> goodsSorts;    //分类统计

        /**
         * Ascending by sortKey, using the same three-way comparison as the route index comparator.
         */
        public static class RouteSummaryGroupComparator implements Comparator<RouteSummaryStaItem.RouteSummaryGroup> {
            @Override
            public int compare(RouteSummaryStaItem.RouteSummaryGroup o1, RouteSummaryStaItem.RouteSummaryGroup o2) {
                if (o1.sortKey > o2.sortKey) {
                    return 1;
                } else if (o1.sortKey < o2.sortKey) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }
}
