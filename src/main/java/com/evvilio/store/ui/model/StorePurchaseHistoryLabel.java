/*
 * Holds a purchase-history filter choice (delivery time, order date, order period and generate
 * status, with optional custom timestamps) and turns it into PeriodTime ranges for a given GMT
 * offset. Labels are stored per customer as JSON in CachePreference: save writes one,
 * loadFromCache reads it back, loadOrDefault falls back to an all-values default, and clear erases
 * the entry. A label can also be passed through a Parcel.
 */
package com.evvilio.store.ui.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.DeliveryTimeLabel;
import com.evvilio.common.model.enums.GenerateStatus;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;

public class StorePurchaseHistoryLabel implements Parcelable {
    public String deliveryTime;//送达时间标记
    /**
     * Used only when deliveryTime equals the Custom describe text.
     */
    public Long deliveryCustomTime;//送达时间

    public String orderDate;
    public Long orderCustomTime;//下单日期
    public String orderPeriod;//阶段
    public String generateStatus;//生成状态

    public StorePurchaseHistoryLabel(){

    }

    public PeriodTime getDeliveryPeriod(int gmtOffset) {
        return getDeliveryPeriodAt(gmtOffset,deliveryCustomTime);
    }

    /**
     * A Custom label with a non-null time gives the day period that contains that time. A Custom
     * label without a time, like any other label, is passed by its text to
     * DeliveryTimeLabel.DeliveryTime.getPeriodTime.
     */
    public PeriodTime getDeliveryPeriodAt(int gmtOffset, Long customTime) {
        if(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe().equals(deliveryTime)&&customTime!=null) {
            return PeriodTime.getDayPeriodTime(customTime, gmtOffset);
        }else{
            return DeliveryTimeLabel.DeliveryTime.getPeriodTime(deliveryTime, gmtOffset);
        }


    }

    /**
     * 下单日期
     */
    public PeriodTime getOrderDatePeriod(int gmtOffset,Long customTime) {
        // The period comes from orderPeriod and supplies the time-of-day part in every branch that
        // returns a range.
        OrderPeriod period = OrderPeriod.getEnum(this.orderPeriod);
        long currentTime = DateUtils.getCurrentTime();
        if (DebtReconciliationLabel.DateRange.Custom.getDescribe().equals(this.orderDate)&&customTime!=null) {
            return new PeriodTime(customTime,period.getPeriodTime(gmtOffset));
        }else {
            // Relative dates are day offsets from the current time: Today is 0, Yesterday -1,
            // Tomorrow 1 and DayBeforeYesterday -2.
            if (DebtReconciliationLabel.OrderDate.Today.getDescribe().equals(this.orderDate)) {
                return PeriodTime.getDayPeriodTime(currentTime, 0, gmtOffset, period.getPeriodTime(gmtOffset));
            }

            if (DebtReconciliationLabel.OrderDate.Yesterday.getDescribe().equals(this.orderDate)) {
                return PeriodTime.getDayPeriodTime(currentTime, -1, gmtOffset, period.getPeriodTime(gmtOffset));
            }

            if (DebtReconciliationLabel.OrderDate.Tomorrow.getDescribe().equals(this.orderDate)) {
                return PeriodTime.getDayPeriodTime(currentTime, 1, gmtOffset, period.getPeriodTime(gmtOffset));
            }

            if (DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe().equals(this.orderDate)) {
                return PeriodTime.getDayPeriodTime(currentTime, -2, gmtOffset, period.getPeriodTime(gmtOffset));
            }
            // An orderDate that matches none of the four relative dates gives null.
            return null;
        }
    }

    public PeriodTime getOrderPeriodTime(int gmtOffset) {
        OrderPeriod enumPeriod = OrderPeriod.getEnum(this.orderPeriod);
        return enumPeriod.getPeriodTime(gmtOffset);
    }
    public PeriodTime getOrderCustomPeriod(int gmtOffset) {
        // Uses the stored orderCustomTime as the custom time.
        return getOrderDatePeriod(gmtOffset,orderCustomTime);
    }

    public static void clear(String customerId) {
        // The key is the customer id followed by a fixed suffix, so each customer has its own
        // entry. save and loadFromCache build the same key.
        String cacheKey=customerId+"store_purchase_history_label";
        CachePreference.INSTANCE.setString(cacheKey, null);
    }

    public void save(String customerId) {
        String cacheKey=customerId+"store_purchase_history_label";
        // Serializes every field, including both custom timestamps, so a later load restores the
        // whole selection.
        String text= JsonUtil.parseObject2Str(this);
        CachePreference.INSTANCE.setString(cacheKey, text);
    }

    public static StorePurchaseHistoryLabel loadFromCache(String customerId){
        String cacheKey=customerId+"store_purchase_history_label";
        String cacheValue = CachePreference.INSTANCE.getString(cacheKey);
        // An absent or empty cache value gives null, which loadOrDefault replaces with
        // createDefault.
        if(!TextUtils.isEmpty(cacheValue)){

            return (StorePurchaseHistoryLabel) JsonUtil.parseJStr2Object(new TypeToken<StorePurchaseHistoryLabel>() {}.getType(), cacheValue);

        }else{
            return null;
        }
    }
    public static StorePurchaseHistoryLabel loadOrDefault(String customerId){
        StorePurchaseHistoryLabel label = loadFromCache(customerId);

        return label!=null?label:createDefault();
    }

    /**
     * Sets all four labels to their All text and leaves both custom times null.
     */
    public static StorePurchaseHistoryLabel createDefault(){
        StorePurchaseHistoryLabel t = new StorePurchaseHistoryLabel();
        t.deliveryTime = DeliveryTimeLabel.DeliveryTime.All.getDescribe();
        t.orderDate = DebtReconciliationLabel.OrderDate.All.getDescribe();
        t.orderPeriod = OrderPeriod.All.getDescribe();
        t.generateStatus = GenerateStatus.All.getDescribe();
        return t;
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deliveryTime);
        if (this.deliveryCustomTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.deliveryCustomTime);
        }
        dest.writeString(this.orderDate);
        if (this.orderCustomTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.orderCustomTime);
        }
        dest.writeString(this.orderPeriod);
        dest.writeString(this.generateStatus);
    }

    protected StorePurchaseHistoryLabel(Parcel in) {
        this.deliveryTime = in.readString();
        if (in.readByte() == 0) {
            this.deliveryCustomTime = null;
        } else {
            this.deliveryCustomTime = in.readLong();
        }
        this.orderDate = in.readString();
        if (in.readByte() == 0) {
            this.orderCustomTime = null;
        } else {
            this.orderCustomTime = in.readLong();
        }
        this.orderPeriod = in.readString();
        this.generateStatus = in.readString();
    }

    public static final Parcelable.Creator<StorePurchaseHistoryLabel> CREATOR = new Parcelable.Creator<StorePurchaseHistoryLabel>() {
        @Override
        public StorePurchaseHistoryLabel createFromParcel(Parcel source) {
            return new StorePurchaseHistoryLabel(source);
        }

        @Override
        public StorePurchaseHistoryLabel[] newArray(int size) {
            return new StorePurchaseHistoryLabel[size];
        }
    };
}
