/*
 * Holds a goods-in statistics filter and turns it into query values and display text. orderDate
 * and orderType are stored as describe strings of DebtReconciliationLabel enums. getOrderType and
 * getPeriodTime compare those strings to build order-type codes and a time span, and
 * getHumanReadableTime formats the same choice for display. startDate and endDate are read only
 * when orderDate is the Custom string. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.evvilio.zennedor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GoodsInStaLabel implements Parcelable {

    public String orderDate;
    public String orderType;
    public ConsumptionDetail cardInfo;
    public List<MchKindItem> kindList;
    public List<GoodsItem> goodsList;
    public Long startDate;
    public Long endDate;

    public GoodsInStaLabel() {
    }

    /**
     * Sets today's range and all order types and leaves dates, cardInfo and both lists null, so
     * getOrderType returns both goods-in codes and getPeriodTime uses the DateRange lookup.
     */
    public static GoodsInStaLabel getDefault() {
        GoodsInStaLabel defaultLabel = new GoodsInStaLabel();
        defaultLabel.orderDate = DebtReconciliationLabel.DateRange.Today.getDescribe();
        defaultLabel.orderType = DebtReconciliationLabel.OrderType.All.getDescribe();
        return defaultLabel;
    }

    public ConsumptionDetail getCardInfo() {
        return cardInfo;
    }

    public Long getEndDate() {
        return endDate;
    }

    /**
     * For Custom, both bounds are multiplied by 1000 and passed through DateUtils.getTimeStartTime
     * before formatting, and they are unboxed, so both must be non-null. orderDate must be
     * non-null on every path.
     */
    public String getHumanReadableTime(Context context, String dataFormat) {
        if(orderDate.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe()))
        {
            long start = DateUtils.getTimeStartTime(startDate*1000);
            long end   = DateUtils.getTimeStartTime(endDate*1000);
            return context.getString(R.string.document_board_time_range_display, DateUtils.format(dataFormat,start), DateUtils.format(dataFormat,end));
        }
        return DebtReconciliationLabel.DateRange.getHumanReadableTime(context,orderDate,dataFormat);
    }

    public String getOrderDate() {
        return orderDate;
    }

    /**
     * The three ifs test orderType one after another. All adds the GoodsInOrder code and then the
     * GoodsInReturnOrder code, each single choice adds one code, and any other string returns an
     * empty collection. A null orderType throws.
     */
    public Collection<Integer> getOrderType() {
        Collection<Integer> orderTypes = new ArrayList<>();

        if(orderType.equals(DebtReconciliationLabel.OrderType.All.getDescribe()))
        {
            orderTypes.add(CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue());
            orderTypes.add(CreateOrderMinusMchParam.OrderType.GoodsInReturnOrder.getValue());
        }
        if(orderType.equals(DebtReconciliationLabel.OrderType.GoodsInOrder.getDescribe()))
        {
            orderTypes.add(CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue());
        }
        if(orderType.equals(DebtReconciliationLabel.OrderType.GoodsInReturnOrder.getDescribe()))
        {
            orderTypes.add(CreateOrderMinusMchParam.OrderType.GoodsInReturnOrder.getValue());
        }
        return orderTypes;
    }

    /**
     * If Custom is chosen but a bound is missing, the stored dates are ignored and
     * getDateRangePeriodTime receives the Custom string.
     */
    public PeriodTime getPeriodTime() {
        if(orderDate.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())&&startDate!=null&&endDate!=null)
        {
            return new PeriodTime(startDate,endDate);
        }
        return DebtReconciliationLabel.DateRange.getDateRangePeriodTime(orderDate);
    }

    public Long getStartDate() {
        return startDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderDate);
        // Each nullable Long is written as a presence byte, followed by the value only when
        // present: startDate null and endDate 5 give byte 0, byte 1, long 5.
        if (this.startDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.startDate);
        }
        if (this.endDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.endDate);
        }
        dest.writeString(this.orderType);
        dest.writeParcelable(this.cardInfo, flags);
        dest.writeTypedList(this.kindList);
        dest.writeTypedList(this.goodsList);
    }

    /**
     * Reads fields in writeToParcel's order. A presence byte of 0 restores null without reading a
     * long, so any mismatch shifts every later read.
     */
    protected GoodsInStaLabel(Parcel in) {
        this.orderDate = in.readString();
        if (in.readByte() == 0) {
            this.startDate = null;
        } else {
            this.startDate = in.readLong();
        }
        if (in.readByte() == 0) {
            this.endDate = null;
        } else {
            this.endDate = in.readLong();
        }
        this.orderType = in.readString();
        this.cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        this.kindList = in.createTypedArrayList(MchKindItem.CREATOR);
        this.goodsList = in.createTypedArrayList(GoodsItem.CREATOR);
    }

    public static final Creator<GoodsInStaLabel> CREATOR = new Creator<GoodsInStaLabel>() {
        @Override
        public GoodsInStaLabel createFromParcel(Parcel source) {
            return new GoodsInStaLabel(source);
        }

        @Override
        public GoodsInStaLabel[] newArray(int size) {
            return new GoodsInStaLabel[size];
        }
    };
}
