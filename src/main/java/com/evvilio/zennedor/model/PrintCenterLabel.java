/*
 * Holds the print-center filter choices as enum description strings plus optional custom dates,
 * stores them per user as JSON in CachePreference, and turns them into query time windows.
 * getDefault(userId) reads the stored JSON through getLabel, repairs two fields, and falls back to
 * getDefault() when nothing usable is found. saveLabel writes that per-user entry and
 * cleanLabelCache clears it. getGenSalesOrderTime derives order and delivery PeriodTime ranges and
 * a quotation time from the chosen descriptions. The class is also Parcelable, so the write order
 * in writeToParcel must match the read order in the Parcel constructor.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.common.model.enums.PrintStatus;
import com.evvilio.network.model.enums.DescSortType;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;

import java.util.List;

public class PrintCenterLabel implements Parcelable {

    public String deliveryTime;//送达时间
    public Long customDeliveryTime = null;//自定义送达时间
    public String orderTime;//下单时间
    public Long orderTimeCustomDate;//下单时间
    public String orderPeriod;//下单时段
    public String sortType;//客户顺序
    public String route;//路线
    public String printStatus;//打印状态
    public String area;//区域
    public String seller;//业务员
    public List<String> notDisplaySalesOrderType;//隐藏的销售单类型

    /**
     * Fresh defaults: delivery time All, order date Today, order period All and ascending order.
     * Route.All's description is reused for route, area and seller, while both custom dates and
     * the hidden order types stay null.
     */
    public static PrintCenterLabel getDefault() {
        PrintCenterLabel label = new PrintCenterLabel();
        label.deliveryTime = DeliveryTimeLabel.DeliveryTime.All.getDescribe();
        label.orderTime = DebtReconciliationLabel.OrderDate.Today.getDescribe();
        label.orderPeriod = OrderPeriod.All.getDescribe();
        label.sortType = DescSortType.Asc.getDescribe();
        label.route = OrderTimeLabel.Route.All.getDescribe();
        label.printStatus = PrintStatus.All.getDescribe();
        label.area = OrderTimeLabel.Route.All.getDescribe();
        label.seller = OrderTimeLabel.Route.All.getDescribe();
        return label;
    }

    /**
     * Storing null under the per-user key makes getLabel see an empty value and return null, so
     * the next getDefault(userId) yields defaults.
     */
    public static void cleanLabelCache(String userId) {
        // The key is the user id followed by a fixed suffix; getLabel and saveLabel build it the
        // same way, so all three must change together.
        String key = userId + "print_center_label";
        CachePreference.INSTANCE.setString(key, null);
    }

    public static PrintCenterLabel getLabel(String userId) {
        String key = userId + "print_center_label";
        String labels = CachePreference.INSTANCE.getString(key);

        // An empty or missing cache entry returns null rather than a default; callers wanting a
        // usable label go through getDefault(userId).
        if (!TextUtils.isEmpty(labels)) {
            return JsonUtil.parseJStr2Object(new TypeToken<PrintCenterLabel>() {
            }.getType(), labels);
        } else {
            return null;
        }
    }

    /**
     * An empty userId skips the cache entirely. Only deliveryTime and sortType are repaired on a
     * loaded label; every other field keeps its stored value.
     */
    public static PrintCenterLabel getDefault(String userId) {
        PrintCenterLabel label = null;
        if (!TextUtils.isEmpty(userId)) {
            label = PrintCenterLabel.getLabel(userId);
            if (label != null) {
                //没有送达时间时使用全部。
                if (TextUtils.isEmpty(label.deliveryTime)) {
                    label.deliveryTime = DeliveryTimeLabel.DeliveryTime.All.getDescribe();
                }
                //不在可选列表中的客户顺序回退为升序。
                if (!DescSortType.getDescList().contains(label.sortType)) {
                    label.sortType = DescSortType.Asc.getDescribe();
                }
            }
        }
        return label == null ? PrintCenterLabel.getDefault() : label;
    }

    /**
     * timeZoneOffset is in hours and nowSecond in seconds, as the 3600 multipliers show. Any
     * description that matches no branch leaves its window null; for example, DeliveryTime.All
     * produces no delivery window.
     */
    public GenSalesOrderTime getGenSalesOrderTime(int timeZoneOffset, long nowSecond) {
        boolean isOrderTimeFind = false;
        Long orderTimeSec = null;
        Long orderTimeStart = null;
        PeriodTime orderTimePeriodTime = null;
        PeriodTime deliveryTimePeriodTime = null;

        if (DebtReconciliationLabel.OrderDate.Today.getDescribe().equals(orderTime)) {
            isOrderTimeFind = true;
            // Shifts now back by the zone offset before taking the day start; with offset 8 this
            // subtracts 28800 s, and the Yesterday branch below subtracts a further 86400 s.
            orderTimeSec = nowSecond - timeZoneOffset * 3600 + 0;
            orderTimeStart = DateUtils.getTimeStartTime(orderTimeSec * 1000);
        } else if (DebtReconciliationLabel.OrderDate.Yesterday.getDescribe().equals(orderTime)) {
            isOrderTimeFind = true;
            orderTimeSec = nowSecond - timeZoneOffset * 3600 + -24 * 3600;
            orderTimeStart = DateUtils.getTimeStartTime(orderTimeSec * 1000);
        } else if (DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe().equals(orderTime)) {
            isOrderTimeFind = true;
            orderTimeSec = nowSecond - timeZoneOffset * 3600 + -24 * 2 * 3600;
            orderTimeStart = DateUtils.getTimeStartTime(orderTimeSec * 1000);
        } else if (DebtReconciliationLabel.OrderDate.Custom.getDescribe().equals(orderTime)) {
            // A Custom order date with no stored date counts as not found, which leaves both the
            // order window and orderTimeSec null.
            if (orderTimeCustomDate != null) {
                isOrderTimeFind = true;
                // For a custom date the quotation time is 12 hours after the stored day start, the
                // middle of that day.
                orderTimeSec = orderTimeCustomDate + 12 * 3600;
                orderTimeStart = orderTimeCustomDate;
            }
        }
        // The order window combines the day start with the selected OrderPeriod's range for this
        // zone offset.
        if (isOrderTimeFind && orderTimeStart != null) {
            OrderPeriod orderPeriodEnum = OrderPeriod.getEnum(orderPeriod);
            orderTimePeriodTime = new PeriodTime(orderTimeStart, orderPeriodEnum.getPeriodTime(timeZoneOffset));
        }

        boolean isDeliveryDateFind = false;
        Long deliveryTimeSec = null;
        Long deliveryTimeStart = null;
        // Custom applies only when a date is stored. Otherwise control falls to the relative-day
        // branch, where Custom matches nothing and no delivery window is built.
        if (DeliveryTimeLabel.DeliveryTime.Custom.getDescribe().equals(deliveryTime) && customDeliveryTime != null) {
            isDeliveryDateFind = true;
            deliveryTimeSec = customDeliveryTime + 12 * 3600;
            deliveryTimeStart = customDeliveryTime;
        } else {
            Integer offsetDay = null;
            if (DeliveryTimeLabel.DeliveryTime.Today.getDescribe().equals(deliveryTime)) {
                offsetDay = 0;
            } else if (DeliveryTimeLabel.DeliveryTime.Yesterday.getDescribe().equals(deliveryTime)) {
                offsetDay = -1;
            } else if (DeliveryTimeLabel.DeliveryTime.Tomorrow.getDescribe().equals(deliveryTime)) {
                offsetDay = 1;
            } else if (DeliveryTimeLabel.DeliveryTime.DayAfterTomorrow.getDescribe().equals(deliveryTime)) {
                offsetDay = 2;
            }
            if (offsetDay != null) {
                isDeliveryDateFind = true;
                // The 3600L literal makes the offset arithmetic long; Tomorrow with offset 8 gives
                // now - 28800 + 86400 seconds before the day start is taken.
                deliveryTimeSec = nowSecond - timeZoneOffset * 3600L + offsetDay * 24 * 3600;
                deliveryTimeStart = DateUtils.getTimeStartTime(deliveryTimeSec * 1000);
            }
        }
        if (isDeliveryDateFind && deliveryTimeStart != null) {
            // The window covers one whole day inclusively: for offset 8 and day start S it spans
            // S+28800 to S+115199, 86400 seconds in all.
            deliveryTimePeriodTime = new PeriodTime(deliveryTimeStart + timeZoneOffset * 3600L, deliveryTimeStart + (timeZoneOffset + 24) * 3600L - 1L);
        }
        GenSalesOrderTime genSalesOrderTime = new GenSalesOrderTime();
        genSalesOrderTime.orderTimePeriodTime = orderTimePeriodTime;
        genSalesOrderTime.deliveryTimePeriodTime = deliveryTimePeriodTime;
        // Order time takes precedence over delivery time for the quotation; if neither matched,
        // quotationTime is null.
        genSalesOrderTime.quotationTime = orderTimeSec != null ? orderTimeSec : deliveryTimeSec;
        return genSalesOrderTime;
    }

    /**
     * Delegates to the OrderPeriod matching the stored description, passing timeSpace through
     * unchanged.
     */
    public PeriodTime getOrderPeriodTime(int timeSpace) {
        return OrderPeriod.getEnum(orderPeriod).getPeriodTime(timeSpace);
    }

    public void saveLabel(String userId) {
        // Stores this label as JSON, replacing any earlier value under the same per-user key that
        // getLabel reads.
        String labels = JsonUtil.parseObject2Str(this);
        String key = userId + "print_center_label";
        CachePreference.INSTANCE.setString(key, labels);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deliveryTime);
        // A presence byte comes first, then the long only when it is set; the Parcel constructor
        // mirrors this.
        if (this.customDeliveryTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.customDeliveryTime);
        }
        dest.writeString(this.orderTime);
        if (this.orderTimeCustomDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.orderTimeCustomDate);
        }
        dest.writeString(this.orderPeriod);
        dest.writeString(this.sortType);
        dest.writeString(this.route);
        dest.writeString(this.printStatus);
        dest.writeString(this.area);
        dest.writeString(this.seller);
        // Written last; the constructor rebuilds it with createStringArrayList.
        dest.writeStringList(this.notDisplaySalesOrderType);
    }

    public PrintCenterLabel() {
    }

    protected PrintCenterLabel(Parcel in) {
        this.deliveryTime = in.readString();
        if (in.readByte() == 0) {
            this.customDeliveryTime = null;
        } else {
            this.customDeliveryTime = in.readLong();
        }
        this.orderTime = in.readString();
        if (in.readByte() == 0) {
            this.orderTimeCustomDate = null;
        } else {
            this.orderTimeCustomDate = in.readLong();
        }
        this.orderPeriod = in.readString();
        this.sortType = in.readString();
        this.route = in.readString();
        this.printStatus = in.readString();
        this.area = in.readString();
        this.seller = in.readString();
        this.notDisplaySalesOrderType = in.createStringArrayList();
    }

    public static final Parcelable.Creator<PrintCenterLabel> CREATOR = new Parcelable.Creator<PrintCenterLabel>() {
        @Override
        public PrintCenterLabel createFromParcel(Parcel source) {
            return new PrintCenterLabel(source);
        }

        @Override
        public PrintCenterLabel[] newArray(int size) {
            return new PrintCenterLabel[size];
        }
    };
}
