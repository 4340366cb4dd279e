/*
 * Parcelable model for one quoted goods line, adding names, units, integer prices, gross profit,
 * order amounts, sorting data and card info on top of BaseQuotationInfo. writeToParcel and the
 * Parcel constructor each handle the base class first and then this class's fields in one fixed
 * sequence, so the two must be changed together. PidComparator sorts items by the numeric value of
 * their card's prizeId.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import java.util.Comparator;
import java.util.List;

/**
 * 智单 - 报价商品
 */
public class IntelliQuotationItem extends BaseQuotationInfo implements Parcelable{

    /**
     * Orders items in ascending numeric order of cardInfo.prizeId, not in string order, so "9"
     * comes before "10".
     */
    public static class PidComparator implements Comparator<IntelliQuotationItem> {

        /**
         * Any text that Long.parseLong rejects, including null, is logged and counted as 0, so
         * such items sort as if their id were 0.
         */
        private long getPrizeId(String goodsName) {
            long pid = 0;
            try {
                pid = Long.parseLong(goodsName);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return pid;
        }

        @Override
        public int compare(IntelliQuotationItem o1, IntelliQuotationItem o2) {
            // Both items must have a non-null cardInfo. Example: prizeId "12" against "abc" gives
            // 12 against 0, so the result is 1.
            long pid1 = getPrizeId(o1.cardInfo.prizeId);
            long pid2 = getPrizeId(o2.cardInfo.prizeId);
            if (pid1 > pid2) {
                return 1;
            } else if (pid1 < pid2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * No-arg constructor for callers that fill the public fields directly instead of reading from
     * a Parcel.
     */
    public IntelliQuotationItem() {
        super();
    }

    /**
     * 类别标签
     */
    public String kindTag;

    /**
     * 商品名
     */
    public String goodsName;

    /**
     * 进货单位
     */
    public String goodsInUnit;

    /**
     * 报价单位
     */
    public String quotationUnit;

    /**
     * 进货价
     */
    public int goodsInPrice;

    /**
     * 报价
     */
    public int quotationPrice;

    /**
     * 报价单位报价是否是从通过学习获取到的
     */
    public boolean quotationPriceFromLearning;

    /**
     * 毛利
     */
    public int grossProfit;

    /**
     * 毛利率
     */
    public Double grossProfitRate;

    /**
     * 报价文本
     */
    public String quotationPriceText;

    /**
     * 卡片信息
     */
    public ConsumptionDetail cardInfo;

    /**
     * 下单量文本
     */
    public String formatOrderAmount;

    /**
     * 下单量
     */
    public int orderAmount;

    /**
     * 按开单数下单参考数量
     */
    public int billingZhiNumber;

    public String formatActualNet;

    public int actualNet;

    /**
     * 平均重量
     */
    public String averageWeightText;

    /**
     * 分拣
     */
    public List<GoodsSort> sortList;

    /**
     * 根据分拣判断出一共有多少只数
     */
    public int sortZhiNumber;

    public String getKindTag() {
        return kindTag;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getGoodsInPrice() {
        return goodsInPrice;
    }

    public int getQuotationPrice() {
        return quotationPrice;
    }

    public Double getGrossProfitRate() {
        return grossProfitRate;
    }

    public int getGrossProfit() {
        return grossProfit;
    }

    public ConsumptionDetail getCardInfo() {
        return cardInfo;
    }

    public String getQuotationPriceText() {
        return quotationPriceText;
    }

    public String getFormatOrderAmount() {
        return formatOrderAmount;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public List<GoodsSort> getSortList() {
        return sortList;
    }

    /**
     * goodsItem is not declared in this class, so this returns the field inherited from
     * BaseQuotationInfo.
     */
    public GoodsItem getGoodsItem() {
        return goodsItem;
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base class fields go first, matching super(in) as the first step of the Parcel
        // constructor. Every later write must keep the same order as the reads there.
        super.writeToParcel(dest, flags);
        dest.writeString(this.kindTag);
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsInUnit);
        dest.writeString(this.quotationUnit);
        // writeParcelable also stores the class name, which is why the reader passes
        // ConsumptionDetail's class loader.
        dest.writeParcelable(this.cardInfo, flags);
        dest.writeString(this.formatOrderAmount);
        dest.writeInt(this.orderAmount);
        dest.writeInt(this.billingZhiNumber);
        dest.writeInt(this.actualNet);
        dest.writeInt(this.sortZhiNumber);
        dest.writeString(this.averageWeightText);
        // Written as a typed list and read back with GoodsSort.CREATOR, so every element must be a
        // GoodsSort.
        dest.writeTypedList(this.sortList);
        dest.writeInt(this.goodsInPrice);
        dest.writeInt(this.quotationPrice);
        // The boolean travels as one byte: 1 for true, 0 for false.
        dest.writeByte(this.quotationPriceFromLearning ? (byte) 1 : (byte) 0);
        dest.writeInt(this.grossProfit);
        // grossProfitRate may be null, so a flag byte comes first. For null only a 0 is written;
        // for 0.25 a 1 is written, followed by the double.
        if (this.grossProfitRate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.grossProfitRate);
        }
        dest.writeString(this.quotationPriceText);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. A mismatch would shift every
     * later field.
     */
    protected IntelliQuotationItem(Parcel in) {
        super(in);
        this.kindTag = in.readString();
        this.goodsName = in.readString();
        this.goodsInUnit = in.readString();
        this.quotationUnit = in.readString();
        this.cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        this.formatOrderAmount = in.readString();
        this.orderAmount = in.readInt();
        this.billingZhiNumber = in.readInt();
        this.actualNet = in.readInt();
        this.sortZhiNumber = in.readInt();
        this.averageWeightText = in.readString();
        this.sortList = in.createTypedArrayList(GoodsSort.CREATOR);
        this.goodsInPrice = in.readInt();
        this.quotationPrice = in.readInt();
        this.quotationPriceFromLearning = in.readByte() != 0;
        this.grossProfit = in.readInt();
        // A 0 flag means the rate was null, and no double follows it.
        if (in.readByte() == 0) {
            this.grossProfitRate = null;
        } else {
            this.grossProfitRate = in.readDouble();
        }
        this.quotationPriceText = in.readString();
    }

    /**
     * Required by the Parcelable contract so Android can rebuild items and arrays of items from a
     * Parcel.
     */
    public static final Parcelable.Creator<IntelliQuotationItem> CREATOR = new Parcelable.Creator<IntelliQuotationItem>() {
        @Override
        public IntelliQuotationItem createFromParcel(Parcel source) {
            return new IntelliQuotationItem(source);
        }

        @Override
        public IntelliQuotationItem[] newArray(int size) {
            return new IntelliQuotationItem[size];
        }
    };
}
