/*
 * Holds a time filter, made of a named date choice, an optional custom date, a route and a data
 * unit, and turns it into a PeriodTime range. Labels are stored per integer type as JSON in a
 * SinglePendingData row: saveToDb writes one, getLabel reads it back, and removeInDb deletes it.
 * getDefault(int) fills a missing date or route with the Today and All descriptions.
 * getOrderTimePeriodTime matches orderTime against DebtReconciliationLabel descriptions to choose
 * the range, and the class is also Parcelable and Cloneable for passing and copying.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtilX;

import java.lang.reflect.Type;

public class OrderTimeLabel implements Parcelable, Cloneable {

    /**
     * Route has a single constant, All; describe is its display text and value its numeric code.
     */
    public enum Route{
        All(0,"全部"),;

        private int value;
        private String describe;
        Route(int value, String describe) {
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
         * Returns null for any value other than All's.
         */
        public static String getDescribe(int value){
            if (All.value == value){
                return All.describe;
            }
            return null;
        }

        public static Integer getValue(String describe){
            if (All.describe.equals(describe)){
                return All.value;
            }
            return All.value;
        }
    }

    @Expose(deserialize = false,serialize = false)
    public String orderTime;
    @Expose(deserialize = false,serialize = false)
    public Long customDate;
    @Expose(deserialize = false,serialize = false)
    public String route;
    public String dataUnit;

    public static OrderTimeLabel getDefault(int type){
        OrderTimeLabel orderTimeLabel = getLabel(type);
        if (orderTimeLabel != null){
            // A stored label may lack either field, and each one is filled independently; dataUnit
            // keeps whatever was stored.
            if (orderTimeLabel.orderTime == null){
                orderTimeLabel.orderTime = DebtReconciliationLabel.OrderDate.Today.getDescribe();
            }
            if (orderTimeLabel.route == null){
                orderTimeLabel.route = Route.All.getDescribe();
            }
        }else {
            // When no label is stored, or its data is empty, this falls back to a fresh default,
            // which also sets dataUnit.
            orderTimeLabel = getDefault();
        }
        return orderTimeLabel;
    }

    public static OrderTimeLabel getLabel(int type){
        SinglePendingData pendingData =  DaoHelper.getInstance().findSinglePendingData(type);
        // A missing row or empty data returns null without parsing.
        if(pendingData != null && !TextUtils.isEmpty(pendingData.data)){
            Type t = new TypeToken<OrderTimeLabel>(){}.getType();
            OrderTimeLabel orderTimeLabel =
                    (OrderTimeLabel) JsonUtilX.parseJStr2Object(t,pendingData.data);
            return orderTimeLabel;
        }
        return null;
    }

    public static void removeInDb(int type){
        DaoHelper.getInstance().deletePendingDataByType(type);
    }

    public static OrderTimeLabel getDefault(){
        OrderTimeLabel orderTimeLabel = new OrderTimeLabel();
        orderTimeLabel.orderTime = DebtReconciliationLabel.OrderDate.Today.getDescribe();
        orderTimeLabel.route = Route.All.getDescribe();
        orderTimeLabel.dataUnit = GoodsItem.WeightUnit.JIN.getValue();
        return orderTimeLabel;
    }

    public PeriodTime getOrderTimePeriodTime(int type){
        // Uses this label's own customDate as the custom time.
        return getOrderTimePeriodTime(type,customDate);
    }
    public PeriodTime getOrderTimePeriodTime(int type, Long customTime){
        // orderPeriod is fixed at All, so every branch passes All's period time for the given
        // type.
        OrderPeriod orderPeriod = OrderPeriod.All;
        long currentTime = DateUtils.getCurrentTime();
        PeriodTime periodTime = null;
        // The custom range applies only when a custom time is supplied; with Custom selected and
        // customTime null, no branch matches and the result is null.
        if (DebtReconciliationLabel.DateRange.Custom.getDescribe().equals(orderTime) && customTime != null){
            periodTime = new PeriodTime(customTime.longValue(), orderPeriod.getPeriodTime(type));
        }else if (DebtReconciliationLabel.OrderDate.Today.getDescribe().equals(orderTime)){
            // The second argument is a day offset from now: 0 here, -1 for yesterday, 1 for
            // tomorrow and -2 for the day before yesterday.
            periodTime = PeriodTime.getDayPeriodTime(currentTime,0,type,orderPeriod.getPeriodTime(type));
        }else if (DebtReconciliationLabel.OrderDate.Yesterday.getDescribe().equals(orderTime)){
            periodTime = PeriodTime.getDayPeriodTime(currentTime,-1,type,orderPeriod.getPeriodTime(type));
        }else if (DebtReconciliationLabel.OrderDate.Tomorrow.getDescribe().equals(orderTime)){
            periodTime = PeriodTime.getDayPeriodTime(currentTime,1,type,orderPeriod.getPeriodTime(type));
        }else if (DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe().equals(orderTime)){
            periodTime = PeriodTime.getDayPeriodTime(currentTime,-2,type,orderPeriod.getPeriodTime(type));
        }
        // Null when orderTime matches none of the handled descriptions.
        return periodTime;
    }

    public void saveToDb(int type){
        SinglePendingData pendingData = new SinglePendingData();
        pendingData.type = type;
        // time records when the label was saved, and data holds the whole object as JSON.
        pendingData.time = System.currentTimeMillis();
        pendingData.data = JsonUtilX.parseObject2Str(this);
        DaoHelper.getInstance().saveSinglePendingData(pendingData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderTime);
        // A marker byte comes before customDate so that null can be told apart: 0 means null with
        // no long after it, and 1 means a long follows.
        if (this.customDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.customDate);
        }
        dest.writeString(this.route);
    }

    public OrderTimeLabel() {
    }

    protected OrderTimeLabel(Parcel in) {
        // Reads in the order written: orderTime, the marker byte, the optional long, then route.
        this.orderTime = in.readString();
        if (in.readByte() == 0) {
            this.customDate = null;
        } else {
            this.customDate = in.readLong();
        }
        this.route = in.readString();
    }

    public static final Parcelable.Creator<OrderTimeLabel> CREATOR = new Parcelable.Creator<OrderTimeLabel>() {
        @Override
        public OrderTimeLabel createFromParcel(Parcel source) {
            return new OrderTimeLabel(source);
        }

        @Override
        public OrderTimeLabel[] newArray(int size) {
            return new OrderTimeLabel[size];
        }
    };

    @Override
    public OrderTimeLabel clone() {
        try {
            // Copies field by field; the fields are Strings and a Long, which are immutable, so
            // reassigning a field on the copy leaves the original unchanged.
            return (OrderTimeLabel) super.clone();
        }catch (CloneNotSupportedException e) {
            // This should never happen
            throw new InternalError(e);
        }
    }
}
