/*
 * Holds the filter choices for the poultry group pre-purchase registration screen: delivery date,
 * order date and period, routes, and weight unit. Its date logic matches the client sorting label,
 * turning string labels and optional custom dates into PeriodTime ranges or display text. Only the
 * unit setting is kept between sessions, stored in CachePreference under a caller-supplied prefix
 * joined to a fixed key. getDefault(prefix) uses that stored value to build a starting label whose
 * delivery date defaults to tomorrow. Parcel writing and reading follow one shared field order.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 家禽团采登记的标签（查询条件）
 *
 **/
public class PoultryPrePurchaseFormLabel implements Parcelable {
    /**
     * 配送日期
     */
    public String deliveryTime;

    /**
     * 自定义配送日期
     */
    public Long customDeliveryTime;

    /**
     * 下单日期；
     */
    public String orderTime;

    /**
     * 自定义下单日期
     */
    public Long orderTimeCustomDate;
    /**
     * 下单时段
     */
    public String orderPeriod;

    /**
     * 路线列表
     */
    public List<String> routeList;

    /**
     * 单位设置
     */
    public String unitSetting;


    public PoultryPrePurchaseFormLabel() {
    }

    /**
     * Must read in the same order writeToParcel writes. A flag byte of 0 restores a null custom
     * date, and any other value means a long follows.
     */
    protected PoultryPrePurchaseFormLabel(Parcel in) {
        deliveryTime = in.readString();
        if (in.readByte() == 0) {
            customDeliveryTime = null;
        } else {
            customDeliveryTime = in.readLong();
        }
        orderTime = in.readString();
        if (in.readByte() == 0) {
            orderTimeCustomDate = null;
        } else {
            orderTimeCustomDate = in.readLong();
        }
        orderPeriod = in.readString();
        routeList = in.createStringArrayList();
        unitSetting = in.readString();
    }

    public static final Creator<PoultryPrePurchaseFormLabel> CREATOR = new Creator<PoultryPrePurchaseFormLabel>() {
        @Override
        public PoultryPrePurchaseFormLabel createFromParcel(Parcel in) {
            return new PoultryPrePurchaseFormLabel(in);
        }

        @Override
        public PoultryPrePurchaseFormLabel[] newArray(int size) {
            return new PoultryPrePurchaseFormLabel[size];
        }
    };



    /**
     * routeList and both custom dates are left null, and the unit starts as jin.
     */
    public static PoultryPrePurchaseFormLabel getDefault() {
        PoultryPrePurchaseFormLabel orderTimeLabel = new PoultryPrePurchaseFormLabel();
        orderTimeLabel.deliveryTime = DeliveryTimeLabel.DeliveryTime.Tomorrow.getDescribe();
        orderTimeLabel.orderTime = DebtReconciliationLabel.OrderDate.Today.getDescribe();
        orderTimeLabel.orderPeriod = OrderPeriod.All.getDescribe();
        orderTimeLabel.unitSetting = GoodsItem.WeightUnit.JIN.getValue();
        return orderTimeLabel;
    }

    public String getOrderTimeText(SimpleDateFormat timeFormat) {
        if (DebtReconciliationLabel.OrderDate.Custom.getDescribe().equals(orderTime)) {
            if (orderTimeCustomDate != null) {
                return DateUtils.format(timeFormat, DateUtils.getTimeStartTime(orderTimeCustomDate * 1000));
            }
        }
        // All is shown as its own label text instead of a formatted date.
        if (DebtReconciliationLabel.OrderDate.All.getDescribe().equals(orderTime)) {
            return orderTime;
        }
        return DebtReconciliationLabel.OrderDate.getHumanReadableTime(orderTime, timeFormat);
    }

    /**
     * 获取下单时间
     */
    public PeriodTime getOrderTimePeriodTime(int timeType) {
        OrderPeriod period = OrderPeriod.getEnum(orderPeriod);
        long currentTime = DateUtils.getCurrentTime();
        // Returns null when the label is not Custom or one of the four relative days, or when it
        // is Custom without a stored date. Relative days use offsets 0, -1, +1 and -2 from now.
        if (DebtReconciliationLabel.DateRange.Custom.getDescribe().equals(orderTime)) {
            if (orderTimeCustomDate != null) {
                return new PeriodTime(orderTimeCustomDate, period.getPeriodTime(timeType));
            }
        }
        if (DebtReconciliationLabel.OrderDate.Today.getDescribe().equals(orderTime)) {
            return PeriodTime.getDayPeriodTime(currentTime, 0, timeType, period.getPeriodTime(timeType));
        } else if (DebtReconciliationLabel.OrderDate.Yesterday.getDescribe().equals(orderTime)) {
            return PeriodTime.getDayPeriodTime(currentTime, -1, timeType, period.getPeriodTime(timeType));
        } else if (DebtReconciliationLabel.OrderDate.Tomorrow.getDescribe().equals(orderTime)) {
            return PeriodTime.getDayPeriodTime(currentTime, +1, timeType, period.getPeriodTime(timeType));
        } else if (DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe().equals(orderTime)) {
            return PeriodTime.getDayPeriodTime(currentTime, -2, timeType, period.getPeriodTime(timeType));
        }
        return null;
    }


    /**
     * Same day resolution as getOrderTimePeriodTime, but it always uses OrderPeriod.All and
     * ignores the selected orderPeriod, so the range covers the whole day's period setting.
     */
    public PeriodTime getOrderTime(int type) {
        OrderPeriod period = OrderPeriod.All;
        long currentTime = DateUtils.getCurrentTime();
        if (DebtReconciliationLabel.DateRange.Custom.getDescribe().equals(orderTime)) {
            if (orderTimeCustomDate != null) {
                return new PeriodTime(orderTimeCustomDate, period.getPeriodTime(type));
            }
        }
        if (DebtReconciliationLabel.OrderDate.Today.getDescribe().equals(orderTime)) {
            return PeriodTime.getDayPeriodTime(currentTime, 0, type, period.getPeriodTime(type));
        } else if (DebtReconciliationLabel.OrderDate.Yesterday.getDescribe().equals(orderTime)) {
            return PeriodTime.getDayPeriodTime(currentTime, -1, type, period.getPeriodTime(type));
        } else if (DebtReconciliationLabel.OrderDate.Tomorrow.getDescribe().equals(orderTime)) {
            return PeriodTime.getDayPeriodTime(currentTime, +1, type, period.getPeriodTime(type));
        } else if (DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe().equals(orderTime)) {
            return PeriodTime.getDayPeriodTime(currentTime, -2, type, period.getPeriodTime(type));
        }
        return null;
    }

    public PeriodTime getOrderPeriodTime(int timeType) {
        OrderPeriod period = OrderPeriod.getEnum(orderPeriod);
        return period.getPeriodTime(timeType);
    }

    /**
     * A Custom label without a stored date falls back to the generic lookup using the Custom
     * description.
     */
    public PeriodTime getDeliveryTimePeriodTime(int timeType) {
        if (DeliveryTimeLabel.DeliveryTime.Custom.getDescribe().equals(deliveryTime)) {
            if (customDeliveryTime != null) {
                return PeriodTime.getDayPeriodTime(customDeliveryTime, timeType);
            }
        }
        return DeliveryTimeLabel.DeliveryTime.getPeriodTime(deliveryTime, timeType);

    }

    /**
     * Static form needing no label: today at offset 0 with the All order period.
     */
    public static  PeriodTime getTodayPeriodTime(int timeType) {
        return PeriodTime.getDayPeriodTime(DateUtils.getCurrentTime(), 0, timeType, OrderPeriod.All.getPeriodTime(timeType));
    }
    public static String getUnitSetting(String prefix) {
        // The key is the prefix joined directly to a fixed suffix with no separator, so prefixes
        // "a" and "ab" give distinct keys only because the suffix follows. The same expression
        // appears in saveUnitSetting and cleanUnitSetting and must stay identical in all three.
        String key = prefix+"poultry_pre_purchase_form_label_unit_setting";
        return CachePreference.INSTANCE.getString(key);
    }
    public void saveUnitSetting(String prefix) {
        String unitSetting = this.unitSetting;
        String key = prefix+"poultry_pre_purchase_form_label_unit_setting";
        CachePreference.INSTANCE.setString(key, unitSetting);
    }
    public static void cleanUnitSetting(String prefix) {
        String key = prefix+"poultry_pre_purchase_form_label_unit_setting";
        // Stores null under the key. getDefault(prefix) then sees an empty value and falls back to
        // jin.
        CachePreference.INSTANCE.setString(key, null);
    }
    /**
     * A null or empty prefix skips the stored lookup and keeps the plain default. Otherwise the
     * saved unit replaces it, and an empty saved value is replaced by jin, so unitSetting is never
     * left empty here.
     */
    public static PoultryPrePurchaseFormLabel getDefault(String prefix) {
        PoultryPrePurchaseFormLabel label = getDefault();
        if(!TextUtils.isEmpty(prefix)){
            String unit = getUnitSetting(prefix);
            if (TextUtils.isEmpty(unit)) {
                unit = GoodsItem.WeightUnit.JIN.getValue();
            }
            label.unitSetting = unit;
        }
        return label;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, with a 0 or 1 byte marking whether each
        // custom date is present.
        dest.writeString(deliveryTime);
        if (customDeliveryTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(customDeliveryTime);
        }
        dest.writeString(orderTime);
        if (orderTimeCustomDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(orderTimeCustomDate);
        }
        dest.writeString(orderPeriod);
        dest.writeStringList(routeList);
        dest.writeString(unitSetting);
    }
}
