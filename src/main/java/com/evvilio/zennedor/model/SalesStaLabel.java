/*
 * Holds a set of filter selections (date range, order period, route, area, seller, biller and
 * data-source lists, kind and goods lists, a selected card) and turns them into greenDAO
 * WhereCondition lists over order records. Each condition builder fixes the order type and, for
 * some, the status, then adds a FinishTime range from getOrderTimePeriodTime or
 * getOrderTimePeriodTimeX. Those helpers use the stored start and end values only for a custom
 * range and otherwise resolve the range through DebtReconciliationLabel.DateRange.
 * getOrderCondition also queries matching ConsumptionDetail rows through DaoHelper and narrows
 * orders to their prize ids. The label is Parcelable, so writeToParcel and the Parcel constructor
 * must read and write fields in the same order.
 */
package com.evvilio.zennedor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Fields are public and mutable; callers set them directly and the condition builders read them at
 * call time, so a label can be reused after its selections change.
 */
public class SalesStaLabel implements Parcelable {
    public String orderTime;
    /**
     * Both bounds are treated as seconds (getHumanReadableTime multiplies them by 1000L) and are
     * only consulted when orderTime equals DateRange.Custom's describe string; otherwise they are
     * ignored.
     */
    public Long orderTimeStartDate;
    public Long orderTimeEndDate;

    /**
     * Stored as a describe string rather than the enum; OrderPeriod.getEnum converts it back each
     * time a period is resolved.
     */
    public String orderPeriod;

    /**
     * route, area and seller hold describe strings; Route.All's describe means "no filter" for
     * route and seller, and for area only when the account has no tasks.
     */
    public String route;
    public String area;
    public String seller;
    public List<String> billerList;
    public List<String> dataSourceList;

    public List<MchKindItem> kindList;
    public List<GoodsItem> goodsList;
    public ConsumptionDetail cardInfo;

    public SalesStaLabel() {
    }

    /**
     * Starts from today's range with every period, route, area and seller, leaving both custom
     * dates null so no custom range can apply until they are set.
     */
    public static SalesStaLabel getDefault() {
        SalesStaLabel defaultLabel = new SalesStaLabel();
        defaultLabel.orderTime = DebtReconciliationLabel.DateRange.Today.getDescribe();
        defaultLabel.orderPeriod = OrderPeriod.All.getDescribe();
        defaultLabel.route = OrderTimeLabel.Route.All.getDescribe();
        defaultLabel.area = OrderTimeLabel.Route.All.getDescribe();
        defaultLabel.seller = OrderTimeLabel.Route.All.getDescribe();
        return defaultLabel;
    }

    /**
     * Static variant for callers without a label: the order period is always OrderPeriod.All, and
     * custom bounds are shifted by 3600 * branch seconds, e.g. branch 2 moves both bounds 7200
     * later.
     */
    public static PeriodTime getOrderTimePeriodTimeX(String orderTime, int branch,
                                                     Long orderTimeStartDate, Long orderTimeEndDate) {
        OrderPeriod orderPeriod = OrderPeriod.All;
        // The custom branch needs both bounds; if either is null even a Custom selection falls
        // through to DateRange.getPeriodTimeX.
        if (DebtReconciliationLabel.DateRange.Custom.getDescribe()
                .equals(orderTime) && orderTimeStartDate != null && orderTimeEndDate != null) {
            PeriodTime periodTime = PeriodTime.getDayPeriodTimeCustom(orderTimeStartDate + 3600 * branch, orderTimeEndDate + 3600 * branch,
                    branch, orderPeriod.getPeriodTime(branch));
            return periodTime;
        } else {
            return DebtReconciliationLabel.DateRange.getPeriodTimeX(orderTime, orderPeriod, branch);
        }
    }

    /**
     * Builds a new list on every call with the receivable-mode and payable-mode values, used by
     * getOrderCondition to match either type with one IN clause.
     */
    public static Collection<Integer> getOrderType() {
        Collection<Integer> orderTypes = new ArrayList<>();
        orderTypes.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
        orderTypes.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
        return orderTypes;
    }

    /**
     * 销售订单
     * 1、订单类型：应收应付模式
     * 2、订单状态：未收款 已收款
     * 3、结算时间
     */
    public List<WhereCondition> getSalesOrderCondition(int branch, Long orderTimeStartDate, Long orderTimeEndDate) {
        // The range comes from the instance's getOrderTimePeriodTimeX, so this label's orderTime
        // and orderPeriod pick the range while the bounds come from the arguments.
        List<WhereCondition> param = new ArrayList<>();

        param.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()));
        param.add(OrderRecordDao.Properties.OrderStatus.in(
                CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue(),
                CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()));
        PeriodTime timePeriod = getOrderTimePeriodTimeX(branch, orderTimeStartDate, orderTimeEndDate);
        // A null period adds no FinishTime clause, leaving the query unbounded in time.
        if (timePeriod != null) {
            param.add(OrderRecordDao.Properties.FinishTime.between(timePeriod.getStart(), timePeriod.getEnd()));
        }
        return param;
    }

    /**
     * 采货订单
     * 1、订单类型：采货订单
     * 2、订单状态：交易成功
     * 3、结算时间
     */
    public List<WhereCondition> getGoodsInOrderCondition(int branch, Long orderTimeStartDate, Long orderTimeEndDate) {
        List<WhereCondition> param = new ArrayList<>();

        // Differs from the sales builder only in matching the goods-in order type and a single
        // Valid status.
        param.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue()));
        param.add(OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));
        PeriodTime timePeriod = getOrderTimePeriodTimeX(branch, orderTimeStartDate, orderTimeEndDate);
        if (timePeriod != null) {
            param.add(OrderRecordDao.Properties.FinishTime.between(timePeriod.getStart(), timePeriod.getEnd()));
        }
        return param;
    }

    /**
     * 进货订单
     * 1、订单类型：进货订单
     * 2、订单状态：交易成功
     * 3、结算时间
     */
    public List<WhereCondition> getPurchaseOrderCondition(int branch, Long orderTimeStartDate, Long orderTimeEndDate) {
        List<WhereCondition> param = new ArrayList<>();

        // Same shape as the goods-in builder, but for the purchase order type.
        param.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()));
        param.add(OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));
        PeriodTime timePeriod = getOrderTimePeriodTimeX(branch, orderTimeStartDate, orderTimeEndDate);
        if (timePeriod != null) {
            param.add(OrderRecordDao.Properties.FinishTime.between(timePeriod.getStart(), timePeriod.getEnd()));
        }
        return param;
    }

    /***
     * 1、订单类型：应收应付模式
     * 2、结算时间
     * 3、按线路、区域、商户筛选
     */
    public List<WhereCondition> getOrderCondition(Long prizeId, int branch,
                                                  Long orderTimeStartDate, Long orderTimeEndDate,
                                                  ConsumptionDetail card) {
        List<WhereCondition> param = new ArrayList<>();

        // Unlike the three builders above, this one uses getOrderTimePeriodTime, so custom bounds
        // are used as stored without the 3600 * branch shift.
        param.add(OrderRecordDao.Properties.OrderType.in(getOrderType()));
        PeriodTime timePeriod = getOrderTimePeriodTime(branch, orderTimeStartDate, orderTimeEndDate);
        if (timePeriod != null) {
            param.add(OrderRecordDao.Properties.FinishTime.between(timePeriod.getStart(), timePeriod.getEnd()));
        }

        //按线路、区域、商户筛选
        List<WhereCondition> cardCondition = new ArrayList<>();
        // The route selection is compared against the Mch_auth column of consumption details, not
        // against the order record.
        if (!TextUtils.isEmpty(this.route) && !OrderTimeLabel.Route.All.getDescribe().equals(this.route)) {
            cardCondition.add(ConsumptionDetailDao.Properties.Mch_auth.eq(this.route));
        }

        AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        PlatformPreference.INSTANCE.isBillingRole();
        // An account counts as task-bound when it is logged in and its task list is non-empty;
        // this changes how an "All" area is handled below.
        boolean isAuthType = accountItem != null && accountItem.task != null
                && accountItem.task.size() > 0;

        // For task-bound accounts "All" still restricts the area to the account's own area list,
        // and a specific area must match exactly; an empty area adds nothing.
        if (isAuthType) {
            if (!TextUtils.isEmpty(this.area)) {
                if (OrderTimeLabel.Route.All.getDescribe().equals(this.area)) {
                    cardCondition.add(ConsumptionDetailDao.Properties.Address2.in(accountItem.getAreaList()));
                } else {
                    cardCondition.add(ConsumptionDetailDao.Properties.Address2.eq(this.area));
                }
            }
        } else {
            if (!TextUtils.isEmpty(this.area) && !OrderTimeLabel.Route.All.getDescribe().equals(this.area)) {
                cardCondition.add(ConsumptionDetailDao.Properties.Address2.eq(this.area));
            }
        }

        if (!TextUtils.isEmpty(this.seller) && !OrderTimeLabel.Route.All.getDescribe().equals(this.seller)) {
            cardCondition.add(ConsumptionDetailDao.Properties.MchName.eq(this.seller));
        }
        // Consumption details are only queried when some route, area or seller filter was added;
        // MchMode in (0, 1) is appended just for that lookup.
        if (cardCondition.size() > 0) {
            cardCondition.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
            // prizeId is passed through with the collected conditions; the prize id of each
            // returned detail becomes an allowed Pid for the orders.
            List<ConsumptionDetail> cards = DaoHelper.getInstance().findConsumptionDetails(prizeId,
                    cardCondition.toArray(new WhereCondition[0]));
            List<String> pids = new ArrayList<>();
            for (ConsumptionDetail consumptionDetail : cards) {
                pids.add(consumptionDetail.getPrizeId());
            }
            param.add(OrderRecordDao.Properties.Pid.in(pids));
        }

        // A selected card narrows orders to its prize id and, when its branch id is positive, to
        // that branch as well; a branch id of 0 or below adds no branch clause.
        if (card != null) {
            param.add(OrderRecordDao.Properties.Pid.eq(card.getPrizeId()));
            if (card.getBranchIdX() > 0) {
                param.add(OrderRecordDao.Properties.BranchId.eq(card.getBranchIdX()));
            }
        }
        return param;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public Long getOrderTimeStartDate() {
        return orderTimeStartDate;
    }

    public Long getOrderTimeEndDate() {
        return orderTimeEndDate;
    }

    /**
     * 根据 orderTime 获取起止时间
     */
    public PeriodTime getOrderTimePeriodTime(int branch) {
        // Uses the label's own stored bounds; the overload below lets callers supply different
        // ones.
        return getOrderTimePeriodTime(branch, this.orderTimeStartDate, this.orderTimeEndDate);
    }

    /**
     * 根据 orderTime 获取起止时间
     */
    public PeriodTime getOrderTimePeriodTime(int branch,
                                             Long orderTimeStartDate,
                                             Long orderTimeEndDate) {
        PeriodTime periodTime;
        if (DebtReconciliationLabel.DateRange.Custom.getDescribe().equals(orderTime)
                && orderTimeStartDate != null && orderTimeEndDate != null) {
            // Custom bounds are wrapped directly, with no day alignment or branch shift.
            periodTime = new PeriodTime(orderTimeStartDate, orderTimeEndDate);
        } else {
            periodTime = DebtReconciliationLabel.DateRange.getPeriodTime(orderTime,
                    OrderPeriod.getEnum(orderPeriod),
                    branch);
        }
        return periodTime;
    }

    /**
     * 根据 orderTime 获取起止时间
     */
    public PeriodTime getOrderTimePeriodTimeX(int branch,
                                              Long orderTimeStartDate,
                                              Long orderTimeEndDate) {
        PeriodTime periodTime;
        if (DebtReconciliationLabel.DateRange.Custom.getDescribe().equals(orderTime)
                && orderTimeStartDate != null && orderTimeEndDate != null) {
            // Like the static variant, but the period comes from this label's orderPeriod instead
            // of always being OrderPeriod.All.
            periodTime = PeriodTime.getDayPeriodTimeCustom(orderTimeStartDate + 3600 * branch, orderTimeEndDate + 3600 * branch,
                    branch, OrderPeriod.getEnum(orderPeriod).getPeriodTime(branch));
        } else {
            periodTime = DebtReconciliationLabel.DateRange.getPeriodTimeX(orderTime,
                    OrderPeriod.getEnum(orderPeriod),
                    branch);
        }
        return periodTime;
    }

    public String getHumanReadableTime(Context context, String pattern) {
        // orderTime must be non-null, and for a custom range both dates must be non-null because
        // they are unboxed in the multiplication.
        if (orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
            // Seconds are converted to milliseconds and both ends are moved to the start of their
            // time unit before formatting, so the text shows two dates such as start and end days.
            long startTime = DateUtils.getTimeStartTime(orderTimeStartDate * 1000L);
            long endTime = DateUtils.getTimeStartTime(orderTimeEndDate * 1000L);
            return context.getString(R.string.format_time_between,
                    DateUtils.format(pattern, startTime),
                    DateUtils.format(pattern, endTime));
        } else {
            return DebtReconciliationLabel.DateRange.getHumanReadableTime(context, orderTime, pattern);
        }
    }

    public ConsumptionDetail getCardInfo() {
        return cardInfo;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderTime);
        // A presence byte precedes each nullable Long: 0 means null and nothing follows, 1 means a
        // long value follows.
        if (this.orderTimeStartDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.orderTimeStartDate);
        }
        if (this.orderTimeEndDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.orderTimeEndDate);
        }
        dest.writeString(this.orderPeriod);
        dest.writeString(this.route);
        dest.writeString(this.area);
        dest.writeString(this.seller);
        dest.writeStringList(this.billerList);
        dest.writeStringList(this.dataSourceList);
        // cardInfo is written before the two typed lists; the constructor below must read them in
        // this same order.
        dest.writeParcelable(this.cardInfo, flags);
        dest.writeTypedList(this.kindList);
        dest.writeTypedList(this.goodsList);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, including the presence bytes, so
     * the two methods must change together.
     */
    protected SalesStaLabel(Parcel in) {
        this.orderTime = in.readString();
        if (in.readByte() == 0) {
            this.orderTimeStartDate = null;
        } else {
            this.orderTimeStartDate = in.readLong();
        }
        if (in.readByte() == 0) {
            this.orderTimeEndDate = null;
        } else {
            this.orderTimeEndDate = in.readLong();
        }
        this.orderPeriod = in.readString();
        this.route = in.readString();
        this.area = in.readString();
        this.seller = in.readString();
        this.billerList = in.createStringArrayList();
        this.dataSourceList = in.createStringArrayList();
        // The ConsumptionDetail class loader is passed so the nested Parcelable can be rebuilt.
        this.cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        this.kindList = in.createTypedArrayList(MchKindItem.CREATOR);
        this.goodsList = in.createTypedArrayList(GoodsItem.CREATOR);
    }

    /**
     * Required by Android to recreate labels from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<SalesStaLabel> CREATOR = new Creator<SalesStaLabel>() {
        @Override
        public SalesStaLabel createFromParcel(Parcel source) {
            return new SalesStaLabel(source);
        }

        @Override
        public SalesStaLabel[] newArray(int size) {
            return new SalesStaLabel[size];
        }
    };
}
