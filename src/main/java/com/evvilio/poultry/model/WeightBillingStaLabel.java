/*
 * Describes a date-range choice by its label text, optional custom start and end times, and a
 * unit. It turns that choice into a PeriodTime, a readable range string, or greenDAO conditions on
 * order records. The label is compared with the DateRange descriptions: the Custom description
 * uses the stored times, and any other label is resolved by DateRange itself. The object can pass
 * through a Parcel, and createToday gives a default of today with the JIN unit.
 */
package com.evvilio.poultry.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class WeightBillingStaLabel implements Parcelable {

    /**
     * These are the orderStatus values that buildConditions recognises. Any other value yields no
     * conditions.
     */
    public static final int TYPE_STANDARD_PIECE = 1;
    public static final int TYPE_TAKE_EFFECT = 2;

    public String label;
    public Long startTime;
    public Long endTime;
    public String unit;

    public WeightBillingStaLabel() {
    }

    public PeriodTime periodOf(int mchType) {
        PeriodTime periodTime = resolvePeriod(mchType, startTime, endTime);
        return periodTime;
    }

    /**
     * Uses the given times only when the label is the Custom description and both times are
     * non-null. Otherwise, including Custom with a missing time, the period comes from
     * DateRange.getPeriodTime for the label with OrderPeriod.All. The parameters shadow the
     * fields, so periodOf is the call that passes this object's own times.
     */
    public PeriodTime resolvePeriod(int mchType, Long startTime, Long endTime) {
        if (DebtReconciliationLabel.DateRange.Custom.getDescribe().equals(label) && startTime != null && endTime != null) {
            return new PeriodTime(startTime, endTime);
        }
        return DebtReconciliationLabel.DateRange.getPeriodTime(label, OrderPeriod.All, mchType);
    }

    public static WeightBillingStaLabel createToday() {
        // The times stay null, so periodOf resolves the period from the label alone.
        WeightBillingStaLabel custom = new WeightBillingStaLabel();
        custom.label = DebtReconciliationLabel.DateRange.Today.getDescribe();
        custom.unit = GoodsItem.WeightUnit.JIN.getValue();
        return custom;
    }

    /**
     * Type 1 selects sort orders with StandardPiece status. Type 2 selects sort orders whose
     * status is TakeEffect or Checked and whose content is the LIVE value. A null or any other
     * value returns an empty list.
     */
    public List<WhereCondition> buildConditions(Integer orderStatus) {
        List<WhereCondition> conditions = new ArrayList<>();
        if (orderStatus != null && orderStatus == WeightBillingStaLabel.TYPE_STANDARD_PIECE) {
            conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
            conditions.add(
                    OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.SortOrderStatus.StandardPiece.getValue()));
        } else if (orderStatus != null && orderStatus == WeightBillingStaLabel.TYPE_TAKE_EFFECT) {
            conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
            conditions.add(
                    OrderRecordDao.Properties.OrderStatus.in(
                            CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                            CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()
                    ));
            conditions.add(OrderRecordDao.Properties.Content.eq(DataSources.LIVE.getValue()));
        }
        return conditions;
    }

    public String getLabel() {
        return label;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Long getStartTime() {
        return startTime;
    }

    /**
     * Reads in the order writeToParcel writes: label, then each time behind a presence byte, then
     * unit.
     */
    protected WeightBillingStaLabel(Parcel in) {
        label = in.readString();
        if (in.readByte() == 0) {
            startTime = null;
        } else {
            startTime = in.readLong();
        }
        if (in.readByte() == 0) {
            endTime = null;
        } else {
            endTime = in.readLong();
        }
        unit = in.readString();
    }

    public static final Creator<WeightBillingStaLabel> CREATOR = new Creator<WeightBillingStaLabel>() {
        @Override
        public WeightBillingStaLabel createFromParcel(Parcel in) {
            return new WeightBillingStaLabel(in);
        }

        @Override
        public WeightBillingStaLabel[] newArray(int size) {
            return new WeightBillingStaLabel[size];
        }
    };

    public String describeTime(Context context, String format) {
        // label must be non-null. For Custom, both times must be set because they are unboxed.
        // Each is multiplied by 1000 before DateUtils.getTimeStartTime, so a startTime of 1000 is
        // passed on as 1000000.
        if (label.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
            long st = DateUtils.getTimeStartTime(startTime * 1000);
            long et = DateUtils.getTimeStartTime(endTime * 1000);
            return context.getString(R.string.format_statistic_range, DateUtils.format(format, st), DateUtils.format(format, et));
        }
        return DebtReconciliationLabel.DateRange.getHumanReadableTime(context, label, format);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        if (startTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(startTime);
        }
        if (endTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(endTime);
        }
        dest.writeString(unit);
    }
}
