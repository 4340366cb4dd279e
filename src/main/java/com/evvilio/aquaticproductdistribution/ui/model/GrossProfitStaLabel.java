/*
 * Turns a selected date label into a query time window and into greenDAO filter conditions for
 * order records. getPeriodTime maps the label to a PeriodTime. Both condition builders call it and
 * add a finish-time range only when it returns a window. customTime holds the chosen date that
 * formatLabel uses for a custom label. label and customTime are the only fields parcelled.
 */
package com.evvilio.aquaticproductdistribution.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class GrossProfitStaLabel implements Parcelable {
    public String label; // 时间
    public Long customTime;

    protected GrossProfitStaLabel(Parcel in) {
        label = in.readString();
        if (in.readByte() == 0) {
            customTime = null;
        } else {
            customTime = in.readLong();
        }
    }

    /**
     * Sets the label to the Today description of DateRange and leaves customTime null.
     */
    public static GrossProfitStaLabel createToday() {
        GrossProfitStaLabel label = new GrossProfitStaLabel();
        label.label = DebtReconciliationLabel.DateRange.Today.getDescribe();
        return label;
    }

    /**
     * Returns a new mutable list on each call, holding the receivable and then the payable order
     * type values.
     */
    public static Collection<Integer> getOrderTypes() {
        Collection<Integer> orderTypes = new ArrayList<>();
        orderTypes.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
        orderTypes.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
        return orderTypes;
    }

    /**
     * Starts from the OrderPeriod.All window for weekday and type. A custom label with a non-null
     * day builds the window from that day, which is the day argument, not customTime. The four
     * relative labels shift the current time by 0, -1, +1 or -2 days. If no branch matches, the
     * result is null.
     */
    public PeriodTime getPeriodTime(int weekday, Long day, int type) {
        OrderPeriod period = OrderPeriod.All;
        long currentTime = DateUtils.getCurrentTime();
        PeriodTime periodTime = period.getPeriodTime(weekday, type);
        if (DebtReconciliationLabel.DateRange.Custom.getDescribe().equals(label) && day != null) {
            return new PeriodTime(day, periodTime);
        } else if (DebtReconciliationLabel.OrderDate.Today.getDescribe().equals(label)) {
            return PeriodTime.getDayPeriodTime(currentTime, 0, weekday, periodTime);
        } else if (DebtReconciliationLabel.OrderDate.Yesterday.getDescribe().equals(label)) {
            return PeriodTime.getDayPeriodTime(currentTime, -1, weekday, periodTime);
        } else if (DebtReconciliationLabel.OrderDate.Tomorrow.getDescribe().equals(label)) {
            return PeriodTime.getDayPeriodTime(currentTime, 1, weekday, periodTime);
        } else if (DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe().equals(label)) {
            return PeriodTime.getDayPeriodTime(currentTime, -2, weekday, periodTime);
        }

        return null;
    }

    /**
     * Filters to out-stock orders whose status is unchecked or checked and whose pay type is sales
     * or direct-sales out-of-stock. Example: when getPeriodTime returns null, only these three
     * conditions are returned and no date filter applies.
     */
    public List<WhereCondition> buildOutStockConditions(int weekday, Long day, int type) {
        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()));

        Collection<Integer> orderStatus = new ArrayList<>();
        orderStatus.add(CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue());
        orderStatus.add(CreateOrderMinusMchParam.CheckOrderStatus.Checked.getValue());
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(orderStatus));

        List<Integer> paytype = new ArrayList<>();
        paytype.add(OutStockType.SalesOutOfStock.getValue());
        paytype.add(OutStockType.DirectSalesOutOfStock.getValue());
        conditions.add(OrderRecordDao.Properties.Paytype.in(paytype));

        PeriodTime timeScope = getPeriodTime(weekday, day, type);
        if (timeScope != null) {
            // greenDAO's between renders BETWEEN ? AND ?, which includes both the start and the
            // end.
            conditions.add(OrderRecordDao.Properties.FinishTime.between(timeScope.getStart(), timeScope.getEnd()));
        }

        return conditions;
    }


    /**
     * Filters to receivable orders whose status is received or unreceived payment. The finish-time
     * range is added on the same rule as for out-stock orders.
     */
    public List<WhereCondition> buildReceivableConditions(int weekday, Long day, int type) {
        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()));
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue(),
                CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()));
        PeriodTime timeScope = getPeriodTime(weekday, day, type);
        if (timeScope != null) {
            conditions.add(OrderRecordDao.Properties.FinishTime.between(timeScope.getStart(), timeScope.getEnd()));
        }

        return conditions;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        // Writes a presence byte before customTime so the constructor can restore null.
        if (this.customTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.customTime);
        }
    }

    public static final Creator<GrossProfitStaLabel> CREATOR = new Creator<GrossProfitStaLabel>() {
        @Override
        public GrossProfitStaLabel createFromParcel(Parcel source) {
            return new GrossProfitStaLabel(source);
        }

        @Override
        public GrossProfitStaLabel[] newArray(int size) {
            return new GrossProfitStaLabel[size];
        }
    };

    public GrossProfitStaLabel() {
    }

    /**
     * The parameter label shadows the field, and this.label picks the branch. For a custom label
     * with a customTime, customTime is multiplied by 1000 (2 becomes 2000) before
     * getTimeStartTime, and the parameter is passed to DateUtils.format along with the result.
     * Otherwise both labels go to getHumanReadableTime.
     */
    public String formatLabel(String label) {
        if (DebtReconciliationLabel.OrderDate.Custom.getDescribe().equals(this.label) && customTime != null) {
            return DateUtils.format(label, DateUtils.getTimeStartTime(customTime * 1000l));
        }
        return DebtReconciliationLabel.OrderDate.getHumanReadableTime(this.label,label);
    }
}
