/*
 * Collects one merchant's dashboard statistics: amounts, counts, weights, time range, route number
 * and the consumption detail it was built from. The detail constructor copies the user name,
 * merchant code and prize ID from a ConsumptionDetail and keeps a reference to it; the remaining
 * figures start at zero and are filled in by callers. writeToParcel and the Parcel constructor
 * move every field of this class in one fixed order. The nested KanBanEntry and KanBanGroup are
 * plain holders, each with a comparator on sortKey. KanBanSequenceComparator and
 * KanBanCodeComparator order whole items by sequence or by merchant code.
 */
package com.evvilio.poultry.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.InternalError;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsSort;

import java.util.Comparator;
import java.util.List;

/**
 * 看板统计项
 */
public class KanBanStaItem implements Parcelable,Cloneable  {

    public String prizeId;    //加奖ID
    public String username;    //下单人
    public String mchSn;    //商户编码
    public int itemCount;    //单品项数
    public int sortCount;    //类别数量
    public int groupCount;    //分组数量
    public long startTime;    //起始时间
    public long endTime;    //终止时间

    public long totalAmount;    //总金额
    public long discountAmount; //优惠金额

    public long payAmount; //已收金额
    public long refundAmount; //退款金额
    public long giftAmount; //赠送金额
    public long debtAmount; //欠款金额


    public long cashAmount; //现金
    public long cardAmount; //刷卡

    public int orderCount;    //笔数
    public long weightTotal;  //毛重
    public long pointAmount;    //抵扣
    public long returnAmount;    //退货
    public long sellAmount;    //销售
    public long saleWeight;    //销售重量
    public long saleCount;    //销售数量
    public long stockCount;  //总库存量

    public List<GoodsSort> goodsSorts;    //分类统计

    /**
     * Nullable, so it is parceled behind a presence byte.
     */
    public Integer routeNo;    //路线号
    public ConsumptionDetail detail;//消费明细
    /**
     * Parceled along with the rest; no comparator in this class reads it.
     */
    public int sortIndex;//序号
    /**
     * Sort key used by KanBanSequenceComparator.
     */
    public long sequence;//序列

    public String getPrizeId() {
        return prizeId;
    }

    /**
     * detail must be non-null because three getters are called on it; the same object is stored,
     * not copied, and every number starts at 0 and routeNo at null.
     */
    public KanBanStaItem(ConsumptionDetail detail) {
        this.username = detail.getUsername();
        this.mchSn = detail.getMch_sn();
        this.prizeId = detail.getPrizeId();
        this.detail=detail;
    }

    /**
     * 单品项数
     */
    public int getItemCount() {
        return itemCount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    /**
     * 毛重
     */
    public long getWeightTotal() {
        return weightTotal;
    }

    /**
     * 分组数量
     */
    public int getGroupCount() {
        return groupCount;
    }

    /**
     * 库存量
     */
    public long getStockCount() {
        return stockCount;
    }

    /**
     * 销售重量
     */
    public long getSaleWeight() {
        return saleWeight;
    }

    /**
     * 销售数量
     */
    public long getSaleCount() {
        return saleCount;
    }

    /**
     * 销售
     */
    public long getSellAmount() {
        return sellAmount;
    }

    /**
     * 退货
     */
    public long getReturnAmount() {
        return returnAmount;
    }


    /**
     * 总金额
     */
    public long getTotalAmount() {
        return totalAmount;
    }

    /**
     * 终止时间
     */
    public long getEndTime() {
        return endTime;
    }


    /**
     * 已收金额
     */
    public long getPayAmount() {
        return payAmount;
    }


    /**
     * 刷卡
     */
    public long getCardAmount() {
        return cardAmount;
    }


    /**
     * 赠送金额
     */
    public long getGiftAmount() {
        return giftAmount;
    }


    /**
     * 退款金额
     */
    public long getRefundAmount() {
        return refundAmount;
    }


    /**
     * 优惠金额
     */
    public long getDiscountAmount() {
        return discountAmount;
    }


    /**
     * 现金
     */
    public long getCashAmount() {
        return cashAmount;
    }

    /**
     * 欠款金额
     */
    public long getDebtAmount() {
        return debtAmount;
    }

    /**
     * 分类数量
     */
    public int getSortCount() {
        return sortCount;
    }

    public List<GoodsSort> getGoodsSorts() {
        return goodsSorts;
    }

    public String getMchSn() {
        return mchSn;
    }

    public long getSequence() {
        return sequence;
    }

    public KanBanStaItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order in the Parcel constructor has to follow this exact sequence: the three
     * strings, the detail, the counts and amounts, routeNo behind a presence byte, then sortIndex,
     * sequence and finally goodsSorts.
     */
    @Override

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);
        dest.writeString(this.mchSn);
        dest.writeString(this.prizeId);
        dest.writeParcelable(this.detail,flags);
        dest.writeInt(this.itemCount);
        dest.writeInt(this.sortCount);
        dest.writeInt(this.groupCount);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.totalAmount);
        dest.writeLong(this.discountAmount);
        dest.writeLong(this.payAmount);
        dest.writeLong(this.refundAmount);
        dest.writeLong(this.giftAmount);
        dest.writeLong(this.debtAmount);
        dest.writeLong(this.cashAmount);
        dest.writeLong(this.cardAmount);
        dest.writeInt(this.orderCount);
        dest.writeLong(this.weightTotal);
        dest.writeLong(this.pointAmount);
        dest.writeLong(this.returnAmount);
        dest.writeLong(this.sellAmount);
        dest.writeLong(this.saleWeight);
        dest.writeLong(this.saleCount);
        dest.writeLong(this.stockCount);
        if (routeNo == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.routeNo);
        }
        dest.writeInt(this.sortIndex);
        dest.writeLong(this.sequence);
        dest.writeTypedList(this.goodsSorts);
    }

    public long getPointAmount() {
        return pointAmount;
    }

    public Integer getRouteNo() {
        return routeNo;
    }

    public int getSortIndex() {
        return sortIndex;
    }


    /**
     * Mirrors writeToParcel step by step; reading one value out of order would shift every value
     * after it.
     */
    protected KanBanStaItem(Parcel in) {
        this.username = in.readString();
        this.mchSn = in.readString();
        this.prizeId = in.readString();
        this.detail=in.readParcelable(ConsumptionDetail.class.getClassLoader());
        this.itemCount = in.readInt();
        this.sortCount = in.readInt();
        this.groupCount = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.totalAmount = in.readLong();
        this.discountAmount = in.readLong();
        this.payAmount = in.readLong();
        this.refundAmount = in.readLong();
        this.giftAmount = in.readLong();
        this.debtAmount = in.readLong();
        this.cashAmount = in.readLong();
        this.cardAmount = in.readLong();
        this.orderCount = in.readInt();
        this.weightTotal = in.readLong();
        this.pointAmount = in.readLong();
        this.returnAmount = in.readLong();
        this.sellAmount = in.readLong();
        this.saleWeight = in.readLong();
        this.saleCount = in.readLong();
        this.stockCount = in.readLong();
        // A 0 byte means routeNo was null when written, and no int follows it in the Parcel.
        if (in.readByte() == 0) {
            routeNo = null;
        } else {
            routeNo = in.readInt();
        }
        this.sortIndex = in.readInt();
        this.sequence = in.readLong();
        this.goodsSorts = in.createTypedArrayList(GoodsSort.CREATOR);
    }

    /**
     * Object.clone gives a shallow copy, so detail and the goodsSorts list are shared with the
     * original.
     */
    @Override
    public KanBanStaItem clone() {
        try {
            return (KanBanStaItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    public static final Creator<KanBanStaItem> CREATOR = new Creator<KanBanStaItem>() {
        @Override
        public KanBanStaItem createFromParcel(Parcel source) {
            return new KanBanStaItem(source);
        }

        @Override
        public KanBanStaItem[] newArray(int size) {
            return new KanBanStaItem[size];
        }
    };


    /**
     * Plain holder, not parceled; instances are ordered only through sortKey.
     */
    public static class KanBanEntry {
        public String code;// 货号
        public String title;//名称
        public Integer status;//状态
        public long price;//价格
        public long cost;//成本
        public long total;    //总金额
        public long paid;    //已付
        public long tax;    //税额
        public long due	;    //应付
        public long deposit	;    //押金
        public long rebate	;    //让利（负数)
        public long discount	;    //让利（正数)
        public long change	;    //找零
        public long sortKey;    //排序键值
        public int level;    //等级
        public boolean checked;    //是否对账
        public Integer sortNo;    //序号
        public List<GoodsSort> goodsSorts;    //分类统计

        /**
         * Ascending by sortKey: entries with keys 4 and 9 come out as 4, then 9; equal keys return
         * 0.
         */
        public static class KanBanEntryComparator implements Comparator<KanBanStaItem.KanBanEntry> {
            @Override
            public int compare(KanBanStaItem.KanBanEntry o1, KanBanStaItem.KanBanEntry o2) {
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

    /**
     * Grouped goods figures with a sortKey for ordering; not parceled.
     */
    public static class KanBanGroup {
        public String code;// 单品自定义货号
        public String groupName;    // 单品分组名称
        public String typeName;    // 单品类型名
        public String name;//商品名称;
        public String brand; //商品品牌
        public String origin;//商品产地
        public String mark; //商品标记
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
         * Ascending by sortKey, using the same three-way comparison as KanBanEntryComparator.
         */
        public static class KanBanGroupComparator implements Comparator<KanBanStaItem.KanBanGroup> {
            @Override
            public int compare(KanBanStaItem.KanBanGroup o1, KanBanStaItem.KanBanGroup o2) {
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

    /**
     * Ascending by sequence; equal sequences return 0.
     */
    public static class KanBanSequenceComparator implements Comparator<KanBanStaItem> {
        @Override
        public int compare(KanBanStaItem o1, KanBanStaItem o2) {
            if (o1.sequence > o2.sequence) {
                return 1;
            } else if (o1.sequence < o2.sequence) {
                return -1;
            } else {
                return 0;
            }
        }
    }
    /**
     * 按商户编码升序排序，可解析为数字的排在前面并按数值比较，其余按字符串比较
     */
    public static class KanBanCodeComparator implements Comparator<KanBanStaItem> {
        @Override
        public int compare(KanBanStaItem o1, KanBanStaItem o2) {

            // A null merchant code becomes "", which cannot be parsed, so it falls into the
            // non-numeric group.
            String aStr=o1.getMchSn()!=null?o1.getMchSn():"";
            String bStr=o2.getMchSn()!=null?o2.getMchSn():"";
            Long av = null;
            Long bv = null;
            // Any parse failure, including text, an empty string or a value too large for a long,
            // leaves the value null and marks the code as non-numeric.
            try {
                av = Long.parseLong(aStr);
            } catch (Exception x) {
            }
            try {
                bv = Long.parseLong(bStr);
            } catch (Exception x) {
            }
            // Numeric codes come before non-numeric ones: "7" sorts before "A1".
            if (av == null && bv != null) return 1;
            if (av != null && bv == null) return -1;
            // Both codes numeric, so they compare as numbers: "9" comes before "12", and "007"
            // equals "7".
            if (av != null && bv != null) {
                if (av > bv)
                    return 1;
                if (av < bv)
                    return -1;
                return 0;
            }
            // Neither code is numeric, so String.compareTo orders them by character: "" before
            // "B".
            return aStr.compareTo(bStr);
        }

    }
}
