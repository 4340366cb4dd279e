/*
 * Carries the filter chosen for sorting statistics and passes it between Android components as a
 * Parcelable. The filter holds a delivery-date range label, optional start and end values, a
 * goods-type label, card info, and lists of kinds and goods. The Parcel constructor reads fields
 * in exactly the order writeToParcel writes them, with a 0/1 byte flagging each nullable date.
 * getDefault seeds the labels for today and all goods. getHumanReadableTime turns the stored range
 * into display text, using the explicit dates only for the custom range.
 */
package com.evvilio.zennedor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.util.DateUtils;

import java.util.List;

public class SortStaLabel implements Parcelable {

    public String deliveryDate;

    public Long startDate;

    public Long endDate;

    public String goodsType;

    public ConsumptionDetail cardInfo;
    public List< MchKindItem > kindList;
    public List< GoodsItem > goodsList;

    public SortStaLabel() {
    }

    /**
     * The read order must match writeToParcel. A 0 byte means the Long was null and no long value
     * follows.
     */
    protected SortStaLabel(Parcel in) {
        deliveryDate = in.readString();
        if (in.readByte() == 0) {
            startDate = null;
        } else {
            startDate = in.readLong();
        }
        if (in.readByte() == 0) {
            endDate = null;
        } else {
            endDate = in.readLong();
        }
        goodsType = in.readString();
        cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        kindList = in.createTypedArrayList(MchKindItem.CREATOR);
        goodsList = in.createTypedArrayList(GoodsItem.CREATOR);
    }

    public static final Creator< SortStaLabel > CREATOR = new Creator< SortStaLabel >() {
        @Override
        public SortStaLabel createFromParcel(Parcel in) {
            return new SortStaLabel(in);
        }

        @Override
        public SortStaLabel[] newArray(int size) {
            return new SortStaLabel[size];
        }
    };

    /**
     * startDate and endDate stay null here, which works only while deliveryDate is not the custom
     * label.
     */
    public static SortStaLabel getDefault() {
        SortStaLabel sortStaLabel = new SortStaLabel();
        sortStaLabel.deliveryDate = DebtReconciliationLabel.DateRange.Today.getDescribe();
        sortStaLabel.goodsType = GoodsType.All.getDescribe();
        return sortStaLabel;
    }

    public ConsumptionDetail getCardInfo() {
        return cardInfo;
    }

    public Long getStartDate() {
        return startDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    /**
     * deliveryDate must be non-null because equals is called on it. For the custom range both
     * dates must be non-null, since they are unboxed and multiplied by 1000 before DateUtils sees
     * them: a stored 1000 becomes 1000000. Both ends go through getTimeStartTime. Every other
     * label is handed to DateRange.getHumanReadableTime.
     */
    public String getHumanReadableTime(Context context, String timeFormat) {
        if (deliveryDate.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
            String startTime = DateUtils.format(timeFormat, DateUtils.getTimeStartTime(startDate * 1000));
            String endTime = DateUtils.format(timeFormat, DateUtils.getTimeStartTime(endDate * 1000));
            return context.getString(R.string.dateRangeIntervalDay, startTime, endTime);
        }

        return DebtReconciliationLabel.DateRange.getHumanReadableTime(context, deliveryDate, timeFormat);
    }

    /**
     * Each constant pairs a numeric code with the label text. goodsType stores the label, not the
     * code.
     */
    public enum GoodsType {

        All(0, "全部"),
        WeightedGoods(1, "计重商品"),
        StandardGoods(2, "标准品");

        private int value;
        private String describe;

        GoodsType(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * An unknown code returns null.
         */
        public static String getDescribe(int value) {
            if (All.value == value) {
                return All.describe;
            }
            if (WeightedGoods.value == value) {
                return WeightedGoods.describe;
            }

            if (StandardGoods.value == value) {
                return StandardGoods.describe;
            }

            return null;
        }

        /**
         * An unknown or null label falls back to All's code 0, whereas getDescribe(int) returns
         * null for an unknown code.
         */
        public static Integer getValue(String describe) {
            if (All.describe.equals(describe)) {
                return All.value;
            }

            if (WeightedGoods.describe.equals(describe)) {
                return WeightedGoods.value;
            }

            if (StandardGoods.describe.equals(describe)) {
                return StandardGoods.value;
            }

            return All.value;
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is deliveryDate, the two flagged dates, goodsType, cardInfo, kindList,
     * goodsList. The Parcel constructor relies on this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deliveryDate);
        if (startDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(startDate);
        }
        if (endDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(endDate);
        }
        dest.writeString(goodsType);
        dest.writeParcelable(cardInfo, flags);
        dest.writeTypedList(kindList);
        dest.writeTypedList(goodsList);
    }
}
