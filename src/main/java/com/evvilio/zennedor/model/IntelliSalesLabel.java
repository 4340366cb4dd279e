/*
 * Keeps a sales page's filter and sort choices as label strings that are compared with enum
 * getDescribe() texts, and turns the date choices into time ranges. getGenSalesOrderTime converts
 * the order-date and delivery-date labels into a quotation timestamp plus PeriodTime ranges,
 * shifted by the given timezone hours. getOrderPeriodTimePair does the order-date part, using the
 * activity's bptmX as the hour offset. The two match methods filter stat items by progress. The
 * object is Parcelable, with flag bytes for its nullable Long fields, and getDefault supplies the
 * starting choices.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.model.enums.CompleteStatus;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.model.enums.OrderSortType;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import java.util.List;

/**
 * 智单 - 在售页面标签
 */
public class IntelliSalesLabel implements Parcelable{

    public enum SortStatus {

    }

    /**
     * Compared with DeliveryTimeLabel.DeliveryTime texts. customDeliveryTime is used only when
     * this holds the Custom text.
     */
    public String deliveryTime;
    public Long customDeliveryTime;

    /**
     * Compared with DebtReconciliationLabel.OrderDate texts. orderTimeCustomDate is used only for
     * Custom, and orderPeriod is resolved through OrderPeriod.getEnum.
     */
    public String orderTime;
    public Long orderTimeCustomDate;
    public String orderPeriod;

    public String route;
    public String area;
    public String seller;

    public String sortType;

    /**
     * Both statuses are compared with CompleteStatus texts. Any other value, null included, lets
     * every item through the match methods.
     */
    public String sortStatus;
    public String quotationStatus;

    /**
     * 不显示的订单类型
     */
    public List<String> notDisplaySalesOrderType;

    /**
     * Times are in seconds; they are multiplied by 1000 only when passed to DateUtils. Each result
     * field stays null when its label matches none of the known texts, and the order-date
     * quotation time takes priority. Example: timezoneHour 8 with Yesterday gives quotationTime =
     * currentTime - 28800 - 86400.
     */
    public GenSalesOrderTime getGenSalesOrderTime(int timezoneHour, long currentTime, int displayTimeLine) {
        Long orderTimeStartTime = null;
        Long quotationTime = null;
        Long deliveryTimeStartTime = null;
        Long deliveryQuotationTime = null;
        PeriodTime orderTimePeriodTime = null;
        PeriodTime deliveryTimePeriodTime = null;
        if (DebtReconciliationLabel.OrderDate.Today.getDescribe().equals(orderTime)) {
            quotationTime = currentTime + (-3600L * timezoneHour + 0);
            orderTimeStartTime = DateUtils.getTimeStartTime(quotationTime * 1000L);
        } else if (DebtReconciliationLabel.OrderDate.Yesterday.getDescribe().equals(orderTime)) {
            quotationTime = currentTime + (-3600L * timezoneHour + -24 * 3600L);
            orderTimeStartTime = DateUtils.getTimeStartTime(quotationTime * 1000L);
        } else if (DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe().equals(orderTime)) {
            quotationTime = currentTime + (-3600L * timezoneHour + -48 * 3600L);
            orderTimeStartTime = DateUtils.getTimeStartTime(quotationTime * 1000L);
        } else if (DebtReconciliationLabel.OrderDate.Custom.getDescribe().equals(orderTime) && orderTimeCustomDate != null) {
            // A custom date is used as the start time as given. The quotation time is that start
            // plus 43200 s (12 h).
            quotationTime = orderTimeCustomDate + 43200L;
            orderTimeStartTime = orderTimeCustomDate;
        }
        // The order period range is built only when an order date was resolved. It joins that
        // day's start with the period from OrderPeriod.
        if (orderTimeStartTime != null) {
            OrderPeriod orderPeriod = OrderPeriod.getEnum(this.orderPeriod);
            PeriodTime p = orderPeriod.getPeriodTime(timezoneHour, displayTimeLine);
            orderTimePeriodTime = new PeriodTime(orderTimeStartTime, p);
        }
        // Custom is used only when customDeliveryTime is set. Custom with a null time, or an
        // unknown text such as All, leaves dayOffset null, so no delivery range is built.
        if (DeliveryTimeLabel.DeliveryTime.Custom.getDescribe().equals(deliveryTime) && customDeliveryTime != null) {
            deliveryQuotationTime = customDeliveryTime + 43200L;
            deliveryTimeStartTime = customDeliveryTime;
        } else {
            Integer dayOffset = null;
            if (DeliveryTimeLabel.DeliveryTime.Today.getDescribe().equals(deliveryTime)) {
                dayOffset = 0;
            } else if (DeliveryTimeLabel.DeliveryTime.Yesterday.getDescribe().equals(deliveryTime)) {
                dayOffset = -1;
            } else if (DeliveryTimeLabel.DeliveryTime.Tomorrow.getDescribe().equals(deliveryTime)) {
                dayOffset = 1;
            } else if (DeliveryTimeLabel.DeliveryTime.DayAfterTomorrow.getDescribe().equals(deliveryTime)) {
                dayOffset = 2;
            }
            if (dayOffset != null) {
                // Example: Tomorrow with timezoneHour 8 gives currentTime - 28800 + 86400, and the
                // day start is then taken from that shifted time.
                deliveryQuotationTime = currentTime + (-3600L * timezoneHour + dayOffset * 24 * 3600L);
                deliveryTimeStartTime = DateUtils.getTimeStartTime(deliveryQuotationTime * 1000L);
            }
        }
        if (deliveryTimeStartTime != null) {
            // The range covers 24 h inclusive, starting timezoneHour hours after the day start.
            // Example: start S and timezoneHour 8 give [S + 28800, S + 115199].
            deliveryTimePeriodTime = new PeriodTime(deliveryTimeStartTime + timezoneHour * 3600L, deliveryTimeStartTime + (timezoneHour + 24) * 3600L - 1);
        }

        GenSalesOrderTime genSalesOrderTime = new GenSalesOrderTime();
        genSalesOrderTime.orderTimePeriodTime = orderTimePeriodTime;
        genSalesOrderTime.deliveryTimePeriodTime = deliveryTimePeriodTime;
        // 优先使用下单时间得出的报价时间, 否则使用配送时间得出的报价时间
        genSalesOrderTime.quotationTime = quotationTime != null ? quotationTime : deliveryQuotationTime;
        return genSalesOrderTime;
    }

    /**
     * Unlike getGenSalesOrderTime, this always returns a PeriodTime. An unmatched order-date label
     * leaves both the start and the quotation time at 0. activityBrief must be non-null, because
     * its bptmX is the hour offset and is cast to int for the period lookup.
     */
    public LocalPair<PeriodTime, Long> getOrderPeriodTimePair(ActivityBrief activityBrief, long currentTime) {
        long quotationTime = 0;
        long orderTimeStartTime = 0;
        activityBrief.getAid();
        long bptmX = activityBrief.getBptmX();
        if (DebtReconciliationLabel.OrderDate.Today.getDescribe().equals(orderTime)) {
            quotationTime = currentTime + (-3600L * bptmX + 0);
            orderTimeStartTime = DateUtils.getTimeStartTime(quotationTime * 1000L);
        } else if (DebtReconciliationLabel.OrderDate.Yesterday.getDescribe().equals(orderTime)) {
            quotationTime = currentTime + (-3600L * bptmX + -24 * 3600L);
            orderTimeStartTime = DateUtils.getTimeStartTime(quotationTime * 1000L);
        } else if (DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe().equals(orderTime)) {
            quotationTime = currentTime + (-3600L * bptmX + -48 * 3600L);
            orderTimeStartTime = DateUtils.getTimeStartTime(quotationTime * 1000L);
        } else if (DebtReconciliationLabel.OrderDate.Custom.getDescribe().equals(orderTime) && orderTimeCustomDate != null) {
            quotationTime = orderTimeCustomDate + 43200L;
            orderTimeStartTime = orderTimeCustomDate;
        }
        OrderPeriod orderPeriod = OrderPeriod.getEnum(this.orderPeriod);
        PeriodTime p = orderPeriod.getPeriodTime((int) bptmX);
        PeriodTime periodTime = new PeriodTime(orderTimeStartTime, p);
        return new LocalPair<>(periodTime, quotationTime);
    }

    /**
     * Completed matches only a progress of exactly 100, and UnCompleted matches below 100, so a
     * value above 100 passes neither. Any other status lets every item through.
     */
    public boolean matchQuotationCompleteStatus(IntelliSalesStaItem staItem) {
        if (CompleteStatus.Completed.getDescribe().equals(quotationStatus)) {
            return staItem.quotationProgress == 100;
        }
        if (CompleteStatus.UnCompleted.getDescribe().equals(quotationStatus)) {
            return staItem.quotationProgress < 100;
        }
        return true;
    }

    /**
     * Same rule as the quotation check, applied to sortingProgress and sortStatus.
     */
    public boolean matchSortCompleteStatus(IntelliSalesStaItem staItem) {
        if (CompleteStatus.Completed.getDescribe().equals(sortStatus)) {
            return staItem.sortingProgress == 100;
        }
        if (CompleteStatus.UnCompleted.getDescribe().equals(sortStatus)) {
            return staItem.sortingProgress < 100;
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's reads field for field.
        dest.writeString(this.deliveryTime);
        // Nullable Long: a 0 byte stands for null, and a 1 byte is followed by the long value.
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
        dest.writeString(this.route);
        dest.writeString(this.area);
        dest.writeString(this.seller);
        dest.writeString(this.sortType);
        dest.writeString(this.sortStatus);
        dest.writeString(this.quotationStatus);
        // Read back with createStringArrayList, so the list arrives as an ArrayList.
        dest.writeStringList(this.notDisplaySalesOrderType);
    }

    /**
     * Leaves every field null; getDefault is the route that fills in starting values.
     */
    public IntelliSalesLabel() {
    }

    /**
     * Reads in the same order as writeToParcel, honouring the null flags before each Long.
     */
    protected IntelliSalesLabel(Parcel in) {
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
        this.route = in.readString();
        this.area = in.readString();
        this.seller = in.readString();
        this.sortType = in.readString();
        this.sortStatus = in.readString();
        this.quotationStatus = in.readString();
        this.notDisplaySalesOrderType = in.createStringArrayList();
    }

    public static final Parcelable.Creator<IntelliSalesLabel> CREATOR = new Parcelable.Creator<IntelliSalesLabel>() {
        @Override
        public IntelliSalesLabel createFromParcel(Parcel source) {
            return new IntelliSalesLabel(source);
        }

        @Override
        public IntelliSalesLabel[] newArray(int size) {
            return new IntelliSalesLabel[size];
        }
    };

    /**
     * Starts with Today as the order date and All for delivery date, period and statuses, so both
     * match methods accept every item. Area and seller also take the Route.All text.
     */
    public static IntelliSalesLabel getDefault() {
        IntelliSalesLabel intelliSalesLabel = new IntelliSalesLabel();
        intelliSalesLabel.deliveryTime = DeliveryTimeLabel.DeliveryTime.All.getDescribe();
        intelliSalesLabel.orderTime = DebtReconciliationLabel.OrderDate.Today.getDescribe();
        intelliSalesLabel.orderPeriod = OrderPeriod.All.getDescribe();
        intelliSalesLabel.route = OrderTimeLabel.Route.All.getDescribe();
        intelliSalesLabel.area = OrderTimeLabel.Route.All.getDescribe();
        intelliSalesLabel.seller = OrderTimeLabel.Route.All.getDescribe();

        intelliSalesLabel.sortType = OrderSortType.Default.getDescribe();
        intelliSalesLabel.sortStatus = CompleteStatus.All.getDescribe();
        intelliSalesLabel.quotationStatus = CompleteStatus.All.getDescribe();
        return intelliSalesLabel;
    }
}
