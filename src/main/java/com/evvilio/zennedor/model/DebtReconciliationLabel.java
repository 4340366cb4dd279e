/*
 * Holds one order-list filter (date range, reconciliation status, debt status, sort order,
 * pre-receive toggle, branch list) and turns it into a greenDAO WhereCondition over OrderRecord
 * rows. The filter is stored per tab title in CachePreference in two ways: as a whole JSON
 * snapshot under one key, and as separate sort-type and pre-receive values under two other keys.
 * getDefault(String) rebuilds a label from those separate values. The filter is Parcelable, so the
 * field order in writeToParcel and the Parcel constructor must stay in step. Nested enums map int
 * codes to display strings and turn date-range choices into PeriodTime windows through DateUtils.
 */
package com.evvilio.zennedor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.common.model.enums.Visible;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.model.enums.DescSortType;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Filter choices are stored as the display strings returned by the enums' getDescribe(), not as
 * enum constants. Every comparison in this class is therefore a string equals against those texts.
 * A value that matches no constant adds nothing to the lists it feeds.
 */
public class DebtReconciliationLabel implements Parcelable{

    /**
     * Builds the baseline filter: all dates, unreconciled only, every debt status, descending
     * sort, and the pre-receive option set to InVisible. No branch list is set, so branch
     * filtering is off. The two date Long fields stay null.
     */
    public static DebtReconciliationLabel getDefault() {
        DebtReconciliationLabel label = new DebtReconciliationLabel();
        label.dateRange = DateRange.All.getDescribe();
        label.reconciliationStatus = ReconciliationStatus.Unreconciled.getDescribe();
        label.debtStatus = DebtStatus.All.getDescribe();
        label.sortType = DescSortType.Desc.getDescribe();
        label.preReceivePaymentOrder = Visible.InVisible.getDescribe();
        return label;
    }

    /**
     * Starts from the baseline and overrides only the sort type and the pre-receive flag. Each
     * comes from its own cached key for this tab. The other fields keep their defaults even when a
     * full JSON snapshot exists for the tab.
     */
    public static DebtReconciliationLabel getDefault(String orderManageTabTitle) {
        DebtReconciliationLabel label = getDefault();
        // A null or empty tab title skips both lookups, so the caller gets the plain default.
        if (!TextUtils.isEmpty(orderManageTabTitle)){
            String sortType = getSortType(orderManageTabTitle);
            // An empty or missing cached sort type falls back to Desc. This keeps the field
            // non-empty even after cleanSortType has cleared the key.
            label.sortType = TextUtils.isEmpty(sortType) ? DescSortType.Desc.getDescribe() : sortType;

            String preReceivePaymentOrderStr = getPreReceivePaymentOrder(orderManageTabTitle);
            label.preReceivePaymentOrder = TextUtils.isEmpty(preReceivePaymentOrderStr) ? Visible.InVisible.getDescribe() : preReceivePaymentOrderStr;
        }
        return label;
    }


    /**
     * Reads the JSON snapshot that saveLabel wrote for this tab and parses it back into a label.
     * Returns null when nothing non-empty is cached, so callers must handle null, for example by
     * falling back to getDefault.
     */
    public static DebtReconciliationLabel getLabel(String orderManageTabTitle) {
        // Each key is the tab title followed by a fixed suffix. A title "A" gives
        // "Adebt_reconciliation_label". A null title is concatenated as the text "null" rather
        // than failing.
        final String key = orderManageTabTitle + KEY_LABEL;
        String value = CachePreference.INSTANCE.getString(key);
        if (!TextUtils.isEmpty(value)) {
            // The anonymous TypeToken subclass carries the full DebtReconciliationLabel type to
            // JsonUtil. The result is then cast back, because the parser returns a general object.
            return (DebtReconciliationLabel) JsonUtil.parseJStr2Object(new TypeToken<DebtReconciliationLabel>() {
            }.getType(), value);
        }
        return null;
    }



    /**
     * Writes null over the snapshot key. getLabel treats an empty value as absent, so it then
     * returns null for this tab. The separate sort-type and pre-receive keys are left untouched.
     */
    public static void cleanLabelCache(String orderManageTabTitle) {
        final String key = orderManageTabTitle + KEY_LABEL;
        CachePreference.INSTANCE.setString(key, null);
    }

    /**
     * Clears only the separately cached sort type. getDefault(String) then falls back to Desc for
     * this tab.
     */
    public static void cleanSortType(String orderManageTabTitle) {
        final String key = orderManageTabTitle + KEY_DEBT_RECONCILIATION_LABEL_SORT_TYPE;
        CachePreference.INSTANCE.setString(key, null);
    }

    /**
     * Clears only the separately cached pre-receive flag. getDefault(String) then falls back to
     * InVisible.
     */
    public static void cleanPreReceivePaymentOrder(String orderManageTabTitle) {
        final String key = orderManageTabTitle + KEY_RECEIVE_PAYMENT_ORDER;
        CachePreference.INSTANCE.setString(key, null);
    }

    /**
     * Returns the raw cached text, which may be null or empty. Callers such as getDefault(String)
     * must supply their own fallback.
     */
    public static String getSortType(String orderManageTabTitle) {
        final String key = orderManageTabTitle + KEY_DEBT_RECONCILIATION_LABEL_SORT_TYPE;
        String s = CachePreference.INSTANCE.getString(key);

        return s;
    }


    /**
     * Returns the raw cached pre-receive flag text, possibly null or empty. Only an exact match
     * with Visible's describe turns on the extra condition in getOrderCondition.
     */
    public static String getPreReceivePaymentOrder(String orderManageTabTitle) {
        final String key = orderManageTabTitle + KEY_RECEIVE_PAYMENT_ORDER;
        String s = CachePreference.INSTANCE.getString(key);
        return s;
    }




    /**
     * Builds the where clause for one tab from this label's current fields. tabTag 2 selects
     * goods-in orders with payment statuses. Any other tag selects receivable, payable,
     * debt-forward and return orders with receipt statuses. debtStatus and reconciliationStatus
     * must be non-null, because the helpers call equals on them.
     */
    public WhereCondition getOrderCondition(int tabTag) {
        // The query builder is used only to combine conditions. No query runs here; the caller
        // applies the returned condition.
        QueryBuilder<OrderRecord> queryBuilder = DaoHelper.getInstance().getOrderRecordDao().queryBuilder();

        // All three lists are recomputed on each call from the fields. Changing a field on the
        // label changes the next condition with no cached state to reset.
        List<Integer> typeList = getOrderTypeList(tabTag);
        Collection<Integer> orderStatus = getOrderStatus(tabTag);
        Collection<Integer> tradeType = getTradeType();

        List<WhereCondition> conditionList = new ArrayList<>();
        List<WhereCondition> commonCondition = new ArrayList<>();

        //orderType
        WhereCondition orderTypeCondition = OrderRecordDao.Properties.OrderType.in(typeList);
        commonCondition.add(orderTypeCondition);

        //订单状态
        WhereCondition orderStatusCondition = OrderRecordDao.Properties.OrderStatus.in(orderStatus);
        commonCondition.add(orderStatusCondition);

        //交易类型
        WhereCondition tradeTypeCondition = OrderRecordDao.Properties.TradeType.in(tradeType);
        commonCondition.add(tradeTypeCondition);

        //分店
        if (branchList != null && branchList.size() > 0) {
            // Each branch's mid is collected and matched against OrderRecord's BranchId column. A
            // list of two branches gives an IN over their two mids.
            List<Long> networkIdCollection = branchList.stream().map(it -> it.getMid()).collect(Collectors.toList());
            WhereCondition branchNetworkIdCondition = OrderRecordDao.Properties.BranchId.in(networkIdCollection);
            commonCondition.add(branchNetworkIdCondition);
        }

        // The common conditions (type, status, trade type, and optionally branch) are merged into
        // one condition first. The optional pre-receive condition then joins as a separate entry
        // rather than being mixed into the common set.
        WhereCondition commonWhere = DaoHelper.combineConditionList(queryBuilder, commonCondition);
        conditionList.add(commonWhere);

        // Only tabs 0 and 1 can add the pre-receive receipt condition, and only when the flag
        // exactly equals Visible's describe. With the default InVisible flag this block is
        // skipped. It matches receipt orders in received-payment status tagged PreReceived, still
        // limited to the selected trade types.
        if((tabTag == 0 || tabTag == 1) && Visible.Visible.getDescribe().equals(preReceivePaymentOrder)){
            WhereCondition receiveConditionOr = queryBuilder.and(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()),
                    OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue()),
                    OrderRecordDao.Properties.Tag.eq(CreateOrderMinusMchParam.PaymentTradeType.PreReceived.getValue()),
                    OrderRecordDao.Properties.TradeType.in(tradeType));
            conditionList.add(receiveConditionOr);
        }

        // How the one or two entries are joined is decided by DaoHelper.combineConditions. With
        // the pre-receive block skipped, the list holds only the common condition.
        WhereCondition expenseAnd = DaoHelper.combineConditions(queryBuilder, conditionList);


        return expenseAnd;
    }



    /**
     * Maps debtStatus to the order-status codes to allow. Each check is a separate if, not an
     * else-if, so any describe that matches several checks adds each matching code. A debtStatus
     * that matches nothing returns an empty collection.
     */
    public Collection<Integer> getOrderStatus(int tabTag) {
        Collection<Integer> orderStatus = new ArrayList<>();
        // The goods-in tab compares against PaymentStatus.All and the PaymentOrderStatus texts,
        // and emits PaymentOrderStatus codes.
        if (tabTag == 2) {
            // PaymentStatus.All and DebtStatus.All carry the same describe text. So the default
            // label, whose debtStatus comes from DebtStatus.All, still selects both payment codes
            // on tab 2.
            if (debtStatus.equals(PaymentStatus.All.getDescribe())) {
                orderStatus.add(CreateOrderMinusMchParam.PaymentOrderStatus.Payment.getValue());
                orderStatus.add(CreateOrderMinusMchParam.PaymentOrderStatus.UnPayment.getValue());
            }
            if (debtStatus.equals(CreateOrderMinusMchParam.PaymentOrderStatus.Payment.getDescribe())) {
                orderStatus.add(CreateOrderMinusMchParam.PaymentOrderStatus.Payment.getValue());
            }
            if (debtStatus.equals(CreateOrderMinusMchParam.PaymentOrderStatus.UnPayment.getDescribe())) {
                orderStatus.add(CreateOrderMinusMchParam.PaymentOrderStatus.UnPayment.getValue());
            }
        } else {
            // Other tabs compare against DebtStatus.All and the OrderStatusNew texts. Example: the
            // default label on tab 0 yields both the ReceivedPayment and UnReceivedPayment codes.
            if (debtStatus.equals(DebtStatus.All.getDescribe())) {
                orderStatus.add(CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue());
                orderStatus.add(CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue());
            }
            if (debtStatus.equals(CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getDescribe())) {
                orderStatus.add(CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue());
            }
            if (debtStatus.equals(CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getDescribe())) {
                orderStatus.add(CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue());
            }
        }

        return orderStatus;
    }


    /**
     * Tab 2 allows only goods-in orders. Every other tag allows the same four order types as the
     * no-argument overload.
     */
    public List<Integer> getOrderTypeList(int tabTag) {
        List<Integer> list = new ArrayList<>();
        if (tabTag == 2) {
            list.add(CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue());
        } else {
            list.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
            list.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
            list.add(CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue());
            list.add(CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue());
        }
        return list;
    }

    /**
     * Same four order types as the non-2 branch of getOrderTypeList(int), for callers with no tab
     * tag.
     */
    public List<Integer> getOrderTypeList() {
        List<Integer> list = new ArrayList<>();
        list.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
        list.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
        list.add(CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue());
        list.add(CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue());
        return list;
    }
    /**
     * Maps reconciliationStatus to trade-type codes. It compares against
     * ReconciliationStatus.All's text and the CreateOrderMinusMchParam.TradeType texts. An
     * unmatched value yields an empty collection.
     */
    public Collection<Integer> getTradeType() {
        Collection<Integer> tradeType = new ArrayList<>();

        // The All choice expands to both the unreconciled and reconciled codes.
        if (reconciliationStatus.equals(DebtReconciliationLabel.ReconciliationStatus.All.getDescribe())) {
            tradeType.add(CreateOrderMinusMchParam.TradeType.Unreconciled.getValue());
            tradeType.add(CreateOrderMinusMchParam.TradeType.Reconciled.getValue());
        }
        if (reconciliationStatus.equals(CreateOrderMinusMchParam.TradeType.Unreconciled.getDescribe())) {
            tradeType.add(CreateOrderMinusMchParam.TradeType.Unreconciled.getValue());
        }
        if (reconciliationStatus.equals(CreateOrderMinusMchParam.TradeType.Reconciled.getDescribe())) {
            tradeType.add(CreateOrderMinusMchParam.TradeType.Reconciled.getValue());
        }
        return tradeType;
    }

    /**
     * Stores only the current sort type under the tab's sort key, which is the value
     * getDefault(String) reads back. A null sortType is written as null.
     */
    public  void saveSortType(String orderManageTabTitle) {
        String value = sortType;
        final String key = orderManageTabTitle + KEY_DEBT_RECONCILIATION_LABEL_SORT_TYPE;
        CachePreference.INSTANCE.setString(key, value);
    }


    /**
     * Stores only the pre-receive flag under its own per-tab key, which getDefault(String) reads
     * back.
     */
    public void savePreReceivePaymentOrder(String orderManageTabTitle) {
        String value = preReceivePaymentOrder;
        final String key = orderManageTabTitle + KEY_RECEIVE_PAYMENT_ORDER;
        CachePreference.INSTANCE.setString(key, value);
    }

    /**
     * Serialises the whole label to JSON under the tab's snapshot key. getLabel reads it back and
     * cleanLabelCache clears it.
     */
    public void saveLabel(String orderManageTabTitle) {
        final String key = orderManageTabTitle + KEY_LABEL;
        // The JSON snapshot is separate from the Parcel form. Changing which fields JsonUtil
        // serialises does not affect writeToParcel, and the reverse also holds.
        String value = JsonUtil.parseObject2Str(this);
        CachePreference.INSTANCE.setString(key, value);
    }

    /**
     * Holds a Visible describe text. Only an exact match with Visible.Visible's text turns on the
     * extra receipt condition for tabs 0 and 1.
     */
    public String preReceivePaymentOrder;
    /**
     * Holds a DescSortType describe text. It is persisted on its own key so the sort order
     * survives even when the snapshot is cleared.
     */
    public String sortType;
    /**
     * Date-range choices for the filter, each with an int code and a display text. Its static
     * helpers take the display text and return a PeriodTime, a membership test, or a formatted
     * label. Text that matches no constant usually gives null or false.
     */
    public enum DateRange {

        /**
         * All uses code -1 and has no period. The period helpers return null for it, and
         * inDateRange returns false.
         */
        All(-1, "全部"),
        Today(0, "今日"),
        Yesterday(1, "昨日"),
        ThisMonth(2, "本月"),
        LastMonth(3, "上月"),
        ThisYear(4, "本年"),
        Custom(5, "自定义"),
        ;

        private String describe;

        private int value;

        DateRange(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return this.describe;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Only Today through Custom are checked. Code -1 (All) and any other number return null.
         */
        public static String getDescribe(int intVal) {
            if (Today.value == intVal) {
                return Today.describe;
            } else if (Yesterday.value == intVal) {
                return Yesterday.describe;
            } else if (ThisMonth.value == intVal) {
                return ThisMonth.describe;
            } else if (LastMonth.value == intVal) {
                return LastMonth.describe;
            } else if (ThisYear.value == intVal) {
                return ThisYear.describe;
            } else if (Custom.value == intVal) {
                return Custom.describe;
            }

            return null;
        }

        /**
         * Matches Today through ThisYear only. Any other text, including All's and Custom's
         * describe or null, returns Today's code 0.
         */
        public static Integer getValue(String strVal) {
            if (Today.describe.equals(strVal)) {
                return Today.value;
            } else if (Yesterday.describe.equals(strVal)) {
                return Yesterday.value;
            } else if (ThisMonth.describe.equals(strVal)) {
                return ThisMonth.value;
            } else if (LastMonth.describe.equals(strVal)) {
                return LastMonth.value;
            } else if (ThisYear.describe.equals(strVal)) {
                return ThisYear.value;
            }

            return Today.value;
        }

        /**
         * Delegates to the DateUtils test for the named range. All, Custom and unknown texts
         * return false, so callers must handle those cases before calling.
         */
        public static boolean inDateRange(String describe, long targetTimestamp) {
            if (DateRange.Today.describe.equals(describe)) {
                return DateUtils.inToday(targetTimestamp);
            }
            if (DateRange.Yesterday.describe.equals(describe)) {
                return DateUtils.inYesterday(targetTimestamp);
            }
            if (DateRange.ThisMonth.describe.equals(describe)) {
                return DateUtils.inThisMonth(targetTimestamp);
            }
            if (DateRange.LastMonth.describe.equals(describe)) {
                return DateUtils.inLastMonth(targetTimestamp);
            }
            if (DateRange.ThisYear.describe.equals(describe)) {
                return DateUtils.inThisYear(targetTimestamp);
            }
            return false;
        }
        /**
         * Looks up the PeriodTime first, but dereferences it only inside branches whose describe
         * also matched in getDateRangePeriodTime. Unmatched texts therefore return null without
         * touching the null period.
         */
        public static String getHumanReadableTime(Context context, String describe, String pattern) {
            PeriodTime periodTime = getDateRangePeriodTime(describe);

            // Today and Yesterday format only the period start. The month and year ranges format
            // both ends into the monthSlashYear string resource.
            if (DateRange.Today.describe.equals(describe)) {
                return DateUtils.format(pattern, periodTime.getStart());
            }
            if (DateRange.Yesterday.describe.equals(describe)) {
                return DateUtils.format(pattern, periodTime.getStart());
            }
            if (DateRange.ThisMonth.describe.equals(describe)) {
                // The start and end are multiplied by 1000 and passed through
                // DateUtils.getTimeStartTime before formatting. The same steps repeat in the
                // LastMonth and ThisYear branches.
                long start_s = periodTime.getStart() * 1000;
                long end_s = periodTime.getEnd() * 1000;
                long periodStart_s = DateUtils.getTimeStartTime(start_s);
                long periodEnd_s = DateUtils.getTimeStartTime(end_s);
                String periodDescription = context.getString(R.string.monthSlashYear, DateUtils.format(pattern, periodStart_s), DateUtils.format(pattern, periodEnd_s));
                return periodDescription;
            }
            if (DateRange.LastMonth.describe.equals(describe)) {
                long start_s = periodTime.getStart() * 1000;
                long end_s = periodTime.getEnd() * 1000;
                long periodStart_s = DateUtils.getTimeStartTime(start_s);
                long periodEnd_s = DateUtils.getTimeStartTime(end_s);
                String periodDescription = context.getString(R.string.monthSlashYear, DateUtils.format(pattern, periodStart_s), DateUtils.format(pattern, periodEnd_s));
                return periodDescription;
            }
            if (DateRange.ThisYear.describe.equals(describe)){
                long start_s = periodTime.getStart() * 1000;
                long end_s = periodTime.getEnd() * 1000;
                long periodStart_s = DateUtils.getTimeStartTime(start_s);
                long periodEnd_s = DateUtils.getTimeStartTime(end_s);
                String periodDescription = context.getString(R.string.monthSlashYear, DateUtils.format(pattern, periodStart_s), DateUtils.format(pattern, periodEnd_s));
                return periodDescription;
            }
            return null;
        }

        /**
         * Returns the fixed DateUtils window for Today through ThisYear. All, Custom and unknown
         * texts return null.
         */
        public static PeriodTime getDateRangePeriodTime(String describe) {
            if (DateRange.Today.describe.equals(describe)) {
                return DateUtils.getTodayPeriodTime();
            }

            if (DateRange.Yesterday.describe.equals(describe)) {
                return DateUtils.getYesterdayPeriodTime();
            }

            if (DateRange.ThisMonth.describe.equals(describe)) {
                return DateUtils.getThisMonthPeriodTime();
            }

            if (DateRange.LastMonth.describe.equals(describe)) {
                return DateUtils.getLastMonthPeriodTime();
            }

            if (DateRange.ThisYear.describe.equals(describe)) {
                return DateUtils.getThisYearPeriodTime();
            }
            return null;
        }

        /**
         * Only Today and Yesterday use offsetSeconds, as day offsets 0 and -1 from the current
         * time. The month and year ranges return the plain DateUtils windows and ignore the
         * offset.
         */
        public static PeriodTime getPeriodTime(String describe, int offsetSeconds) {
            long now_s = DateUtils.getCurrentTime();
            if (Today.getDescribe().equals(describe)) {
                return PeriodTime.getDayPeriodTime(now_s, 0, offsetSeconds);
            }
            if (Yesterday.getDescribe().equals(describe)) {
                return PeriodTime.getDayPeriodTime(now_s, -1, offsetSeconds);
            }

            if (ThisMonth.describe.equals(describe)) {
                return DateUtils.getThisMonthPeriodTime();
            }
            if (LastMonth.describe.equals(describe)) {
                return DateUtils.getLastMonthPeriodTime();
            }
            if (ThisYear.describe.equals(describe)) {
                return DateUtils.getThisYearPeriodTime();
            }
            return null;
        }

        /**
         * Same as the two-argument form, except that Today and Yesterday also pass
         * orderPeriod.getPeriodTime(offsetSeconds). orderPeriod is dereferenced only in those two
         * branches.
         */
        public static PeriodTime getPeriodTime(String describe, OrderPeriod orderPeriod, int offsetSeconds) {
            long now_s = DateUtils.getCurrentTime();
            if (Today.getDescribe().equals(describe)) {
                return PeriodTime.getDayPeriodTime(now_s, 0, offsetSeconds, orderPeriod.getPeriodTime(offsetSeconds));
            }
            if (Yesterday.getDescribe().equals(describe)) {
                return PeriodTime.getDayPeriodTime(now_s, -1, offsetSeconds, orderPeriod.getPeriodTime(offsetSeconds));
            }

            if (ThisMonth.describe.equals(describe)) {
                return DateUtils.getThisMonthPeriodTime();
            }
            if (LastMonth.describe.equals(describe)) {
                return DateUtils.getLastMonthPeriodTime();
            }
            if (ThisYear.describe.equals(describe)) {
                return DateUtils.getThisYearPeriodTime();
            }
            return null;
        }

        /**
         * Unlike getPeriodTime, the month and year ranges are also shifted and passed with the
         * order period. Each bound gets offsetSeconds * 3600 added; for example, offsetSeconds 8
         * adds 28800 to both start and end before getDayPeriodTimeCustom.
         */
        public static PeriodTime getPeriodTimeX(String describe, OrderPeriod orderPeriod, int offsetSeconds) {
            long now_s = DateUtils.getCurrentTime();
            if (Today.getDescribe().equals(describe)) {
                return PeriodTime.getDayPeriodTime(now_s, 0, offsetSeconds, orderPeriod.getPeriodTime(offsetSeconds));
            }
            if (Yesterday.getDescribe().equals(describe)) {
                return PeriodTime.getDayPeriodTime(now_s, -1, offsetSeconds, orderPeriod.getPeriodTime(offsetSeconds));
            }
            if (ThisMonth.describe.equals(describe)) {
                PeriodTime thisMonthPeriodTime = DateUtils.getThisMonthPeriodTime();
                // The product is computed in int and then added to the long bound. Both ends shift
                // by the same amount, so the window length stays the same.
                long periodStart = thisMonthPeriodTime.getStart() + offsetSeconds * 3600;
                long periodEnd = thisMonthPeriodTime.getEnd() + offsetSeconds * 3600;
                PeriodTime periodTimeThis = PeriodTime.getDayPeriodTimeCustom(periodStart, periodEnd, offsetSeconds, orderPeriod.getPeriodTime(offsetSeconds));
                return periodTimeThis;
            }
            if (LastMonth.describe.equals(describe)) {
                PeriodTime lastMonthPeriodTime = DateUtils.getLastMonthPeriodTime();
                long periodStart = lastMonthPeriodTime.getStart() + offsetSeconds * 3600;
                long periodEnd = lastMonthPeriodTime.getEnd() + offsetSeconds * 3600;
                PeriodTime periodTimeLast = PeriodTime.getDayPeriodTimeCustom(periodStart, periodEnd, offsetSeconds, orderPeriod.getPeriodTime(offsetSeconds));
                return periodTimeLast;
            }
            if (ThisYear.describe.equals(describe)) {
                PeriodTime thisYearPeriodTime = DateUtils.getThisYearPeriodTime();
                long periodStart = thisYearPeriodTime.getStart() + offsetSeconds * 3600;
                long periodEnd = thisYearPeriodTime.getEnd() + offsetSeconds * 3600;
                PeriodTime periodTimeLast = PeriodTime.getDayPeriodTimeCustom(periodStart, periodEnd, offsetSeconds, orderPeriod.getPeriodTime(offsetSeconds));
                return periodTimeLast;
            }
            return null;
        }

         /**
          * Variant taking customHour. The order-period window is built once, through
          * orderPeriod.getPeriodTime(offsetSeconds, customHour), before any describe check.
          * orderPeriod must be non-null even when the describe matches nothing and the method
          * returns null.
          */
         public static PeriodTime getPeriodTimeX(String describe, OrderPeriod orderPeriod, int offsetSeconds,int customHour) {
             // Computed up front and shared by every branch, including the month and year ranges.
             // These are shifted the same way as in the three-argument getPeriodTimeX.
             PeriodTime periodTime = orderPeriod.getPeriodTime(offsetSeconds ,customHour);
             long now_s = DateUtils.getCurrentTime();
             if (Today.getDescribe().equals(describe)) {
                 return PeriodTime.getDayPeriodTime(now_s, 0, offsetSeconds, periodTime);
             }
             if (Yesterday.getDescribe().equals(describe)) {
                 return PeriodTime.getDayPeriodTime(now_s, -1, offsetSeconds, periodTime);
             }
             if (ThisMonth.describe.equals(describe)) {
                 PeriodTime thisMonthPeriodTime = DateUtils.getThisMonthPeriodTime();
                 long periodStart = thisMonthPeriodTime.getStart() + offsetSeconds * 3600;
                 long periodEnd = thisMonthPeriodTime.getEnd() + offsetSeconds * 3600;
                 PeriodTime periodTimeThis = PeriodTime.getDayPeriodTimeCustom(periodStart, periodEnd, offsetSeconds, periodTime);
                 return periodTimeThis;
             }
             if (LastMonth.describe.equals(describe)) {
                 PeriodTime lastMonthPeriodTime = DateUtils.getLastMonthPeriodTime();
                 long periodStart = lastMonthPeriodTime.getStart() + offsetSeconds * 3600;
                 long periodEnd = lastMonthPeriodTime.getEnd() + offsetSeconds * 3600;
                 PeriodTime periodTimeLast = PeriodTime.getDayPeriodTimeCustom(periodStart, periodEnd, offsetSeconds, periodTime);
                 return periodTimeLast;
             }
             if (ThisYear.describe.equals(describe)) {
                 PeriodTime thisYearPeriodTime = DateUtils.getThisYearPeriodTime();
                 long periodStart = thisYearPeriodTime.getStart() + offsetSeconds * 3600;
                 long periodEnd = thisYearPeriodTime.getEnd() + offsetSeconds * 3600;
                 PeriodTime periodTimeLast = PeriodTime.getDayPeriodTimeCustom(periodStart, periodEnd, offsetSeconds, periodTime);
                 return periodTimeLast;
             }
             return null;
         }
    }

    /**
     * Order-date choices, a separate set from DateRange with its own codes. Here All is 8, not -1.
     * Its helpers cover a smaller set of days than the constants list.
     */
    public enum OrderDate {

        Today(0, "今日"),
        Yesterday(1, "昨日"),
        Tomorrow(2, "明日"),
        DayBeforeYesterday(3, "前日"),
        TenDayInner(4, "10日内"),
        ThisMonth(5, "本月"),
        LastMonth(6, "上月"),
        Custom(7, "自定义"),
        All(8, "全部"),
        ;

        private String describe;

        private int value;

        OrderDate(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return this.describe;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Handles Today, Yesterday, Tomorrow, DayBeforeYesterday, TenDayInner and Custom.
         * ThisMonth (5), LastMonth (6) and All (8) return null, like unknown codes.
         */
        public static String getDescribe(int intVal) {
            if (Today.value == intVal) {
                return Today.describe;
            } else if (Yesterday.value == intVal) {
                return Yesterday.describe;
            } else if (Tomorrow.value == intVal) {
                return Tomorrow.describe;
            } else if (DayBeforeYesterday.value == intVal) {
                return DayBeforeYesterday.describe;
            } else if (TenDayInner.value == intVal) {
                return TenDayInner.describe;
            } else if (Custom.value == intVal) {
                return Custom.describe;
            }

            return null;
        }

        /**
         * Any text not listed, including ThisMonth, LastMonth and All's describe, falls back to
         * Today's code 0.
         */
        public static Integer getValue(String strVal) {
            if (Today.describe.equals(strVal)) {
                return Today.value;
            } else if (Yesterday.describe.equals(strVal)) {
                return Yesterday.value;
            } else if (Tomorrow.describe.equals(strVal)) {
                return Tomorrow.value;
            } else if (DayBeforeYesterday.describe.equals(strVal)) {
                return DayBeforeYesterday.value;
            } else if (TenDayInner.describe.equals(strVal)) {
                return TenDayInner.value;
            } else if (Custom.describe.equals(strVal)) {
                return Custom.value;
            }

            return Today.value;
        }

        /**
         * Only the four single-day choices are tested. Every other text, including TenDayInner and
         * the month choices, returns false.
         */
        public static boolean inOrderDate(String describe, long targetTimestamp) {
            if (Today.describe.equals(describe)) {
                return DateUtils.inToday(targetTimestamp);
            }
            if (Yesterday.describe.equals(describe)) {
                return DateUtils.inYesterday(targetTimestamp);
            }
            if (Tomorrow.describe.equals(describe)) {
                return DateUtils.inTomorrow(targetTimestamp);
            }
            if (DayBeforeYesterday.describe.equals(describe)) {
                return DateUtils.inDayBeforeYesterday(targetTimestamp);
            }
            return false;
        }

        /**
         * Returns DateUtils windows for the four single-day choices only, and null for everything
         * else.
         */
        public static PeriodTime getPeriodTime(String describe) {
            if (Today.describe.equals(describe)) {
                return DateUtils.getTodayPeriodTime();
            }

            if (Yesterday.describe.equals(describe)) {
                return DateUtils.getYesterdayPeriodTime();
            }

            if (Tomorrow.describe.equals(describe)) {
                return DateUtils.getTomorrowPeriodTime();
            }

            if (DayBeforeYesterday.describe.equals(describe)) {
                return DateUtils.getDayBeforeYesterdayPeriodTime();
            }
            return null;
        }

        /**
         * Formats the start of the chosen day with the pattern. The day offsets are 0, -1, 1 and
         * -2 for Today, Yesterday, Tomorrow and DayBeforeYesterday. Other texts return null.
         */
        public static String getHumanReadableTime(String describe, String pattern) {
            if (Today.describe.equals(describe)) {
                return DateUtils.format(pattern, DateUtils.getDayStartTime(0));
            }
            if (Yesterday.describe.equals(describe)) {
                return DateUtils.format(pattern, DateUtils.getDayStartTime(-1));
            }
            if (Tomorrow.describe.equals(describe)) {
                return DateUtils.format(pattern, DateUtils.getDayStartTime(1));
            }
            if (DayBeforeYesterday.describe.equals(describe)) {
                return DateUtils.format(pattern, DateUtils.getDayStartTime(-2));

            }
            return null;
        }

        /**
         * Same day offsets as the pattern overload, but formats through a caller-supplied
         * SimpleDateFormat.
         */
        public static String getHumanReadableTime(String describe, SimpleDateFormat simpleDateFormat) {
            if (Today.describe.equals(describe)) {
                return DateUtils.format(simpleDateFormat, DateUtils.getDayStartTime(0));
            }
            if (Yesterday.describe.equals(describe)) {
                return DateUtils.format(simpleDateFormat, DateUtils.getDayStartTime(-1));
            }
            if (Tomorrow.describe.equals(describe)) {
                return DateUtils.format(simpleDateFormat, DateUtils.getDayStartTime(1));
            }
            if (DayBeforeYesterday.describe.equals(describe)) {
                return DateUtils.format(simpleDateFormat, DateUtils.getDayStartTime(-2));

            }
            return null;
        }
    }


    /**
     * Payment trade kinds with codes 0 to 4. getDescribe returns null for unknown codes, while
     * getValue falls back to All's code 0 for unknown text.
     */
    public enum PaymentTradeType {
        All(0, "全部"),

        Receivables(1, "应收款"),

        PreReceived(2, "预收款"),

        Payable(3, "应付款"),

        Prepaid(4, "预付款"),;

        private String describe;

        private int value;

        PaymentTradeType(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return this.describe;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Covers every constant, so only numbers outside 0 to 4 return null.
         */
        public static String getDescribe(int intVal) {
            if (All.value == intVal) {
                return All.describe;
            } else if (Receivables.value == intVal) {
                return Receivables.describe;
            } else if (PreReceived.value == intVal) {
                return PreReceived.describe;
            } else if (Payable.value == intVal) {
                return Payable.describe;
            } else if (Prepaid.value == intVal) {
                return Prepaid.describe;
            }

            return null;
        }

        /**
         * Unknown or null text returns 0, which cannot be told apart from an explicit All choice.
         */
        public static Integer getValue(String strVal) {
            if (All.describe.equals(strVal)) {
                return All.value;
            } else if (Receivables.describe.equals(strVal)) {
                return Receivables.value;
            } else if (PreReceived.describe.equals(strVal)) {
                return PreReceived.value;
            } else if (Payable.describe.equals(strVal)) {
                return Payable.value;
            } else if (Prepaid.describe.equals(strVal)) {
                return Prepaid.value;
            }

            return All.value;
        }
    }


    /**
     * Write-off states, codes 0 to 3. Unknown codes give a null describe, and unknown text gives
     * All's 0.
     */
    public enum WriteOffStatus {

        All(0, "全部"),

        WrittenOff(1, "已核销"),

        NotWriteOff(2, "未核销"),

        PartialWriteOff(3, "部分核销");

        private String describe;

        private int value;

        WriteOffStatus(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return this.describe;
        }

        public int getValue() {
            return this.value;
        }

        public static String getDescribe(int intVal) {
            if (All.value == intVal) {
                return All.describe;

            } else if (WrittenOff.value == intVal) {
                return WrittenOff.describe;
            } else if (NotWriteOff.value == intVal) {
                return NotWriteOff.describe;
            } else if (PartialWriteOff.value == intVal) {
                return PartialWriteOff.describe;
            }
            return null;
        }

        public static Integer getValue(String strVal) {
            if (All.describe.equals(strVal)) {
                return All.value;
            } else if (WrittenOff.describe.equals(strVal)) {
                return WrittenOff.value;
            } else if (NotWriteOff.describe.equals(strVal)) {
                return NotWriteOff.value;
            } else if (PartialWriteOff.describe.equals(strVal)) {
                return PartialWriteOff.value;
            }

            return All.value;
        }
    }


    /**
     * Payment states, codes 0 to 2. getOrderStatus compares only against this enum's All text; the
     * specific payment states are matched through the PaymentOrderStatus texts instead.
     */
    public enum PaymentStatus {

        All(0, "全部"),

        Payment(1, "已付款"),

        UnPayment(2, "未付款");

        private String describe;

        private int value;

        PaymentStatus(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return this.describe;
        }

        public int getValue() {
            return this.value;
        }

        public static String getDescribe(int intVal) {
            if (All.value == intVal) {
                return All.describe;

            } else if (Payment.value == intVal) {
                return Payment.describe;
            } else if (UnPayment.value == intVal) {
                return UnPayment.describe;
            }
            return null;
        }

        public static Integer getValue(String strVal) {
            if (All.describe.equals(strVal)) {
                return All.value;
            } else if (Payment.describe.equals(strVal)) {
                return Payment.value;
            } else if (UnPayment.describe.equals(strVal)) {
                return UnPayment.value;
            }

            return All.value;
        }
    }


    /**
     * Order kinds with sparse codes. Numbers such as 10, 12 to 14, or 16 to 22 have no constant,
     * so getDescribe returns null for them.
     */
    public enum OrderType {

        All(0, "全部"),

        SalesOrder(1, "销货单"),

        DebtForwardOrder(2, "结转单"),

        SalesInvalidOrder(3, "销货作废单"),

        SortInvalidOrder(4, "分拣作废单"),

        ReturnGoodsMode(5, "退货单"),

        SortOrder(6, "磅码单"),

        MiniproOrder(7, "小程序"),

        InnerSystemOrder(8, "系统内部"),

        OutsourcingOrder(9, "外包分拣"),

        GoodsInOrder(11, "进货单"),

        GoodsInReturnOrder(15, "进货退货单"),

        QuotationOrder(23, "报价单"),
        OutStockOrder(43, "出库单"),
        InStockOrder(44, "入库单");

        private String describe;

        private int value;

        OrderType(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return this.describe;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * A chained lookup over every constant. For example, 43 returns OutStockOrder's text and
         * 10 returns null.
         */
        public static String getDescribe(int intVal) {
            if (All.value == intVal) {
                return All.describe;

            } else if (SalesOrder.value == intVal) {
                return SalesOrder.describe;
            } else if (DebtForwardOrder.value == intVal) {
                return DebtForwardOrder.describe;
            } else if (SalesInvalidOrder.value == intVal) {
                return SalesInvalidOrder.describe;
            } else if (SortInvalidOrder.value == intVal) {
                return SortInvalidOrder.describe;
            } else if (ReturnGoodsMode.value == intVal) {
                return ReturnGoodsMode.describe;
            } else if (SortOrder.value == intVal) {
                return SortOrder.describe;
            } else if (MiniproOrder.value == intVal) {
                return MiniproOrder.describe;
            } else if (InnerSystemOrder.value == intVal) {
                return InnerSystemOrder.describe;
            } else if (OutsourcingOrder.value == intVal) {
                return OutsourcingOrder.describe;
            } else if (GoodsInOrder.value == intVal) {
                return GoodsInOrder.describe;
            } else if (GoodsInReturnOrder.value == intVal) {
                return GoodsInReturnOrder.describe;
            } else if (QuotationOrder.value == intVal) {
                return QuotationOrder.describe;
            }  else if (OutStockOrder.value == intVal) {
                return OutStockOrder.describe;
            } else if (InStockOrder.value == intVal) {
                return InStockOrder.describe;
            }
            return null;
        }

        /**
         * Unknown or null text falls back to All's code 0, not null.
         */
        public static Integer getValue(String strVal) {
            if (All.describe.equals(strVal)) {
                return All.value;
            } else if (SalesOrder.describe.equals(strVal)) {
                return SalesOrder.value;
            } else if (DebtForwardOrder.describe.equals(strVal)) {
                return DebtForwardOrder.value;
            } else if (SalesInvalidOrder.describe.equals(strVal)) {
                return SalesInvalidOrder.value;
            } else if (SortInvalidOrder.describe.equals(strVal)) {
                return SortInvalidOrder.value;
            } else if (ReturnGoodsMode.describe.equals(strVal)) {
                return ReturnGoodsMode.value;
            } else if (SortOrder.describe.equals(strVal)) {
                return SortOrder.value;
            } else if (MiniproOrder.describe.equals(strVal)) {
                return MiniproOrder.value;
            } else if (InnerSystemOrder.describe.equals(strVal)) {
                return InnerSystemOrder.value;
            } else if (OutsourcingOrder.describe.equals(strVal)) {
                return OutsourcingOrder.value;
            } else if (GoodsInOrder.describe.equals(strVal)) {
                return GoodsInOrder.value;
            } else if (GoodsInReturnOrder.describe.equals(strVal)) {
                return GoodsInReturnOrder.value;
            } else if (QuotationOrder.describe.equals(strVal)) {
                return QuotationOrder.value;
            }else if (OutStockOrder.describe.equals(strVal)) {
                return OutStockOrder.value;
            } else if (InStockOrder.describe.equals(strVal)) {
                return InStockOrder.value;
            }

            return All.value;
        }
    }


    /**
     * Debt states used by the default label and by getOrderStatus on non-2 tabs. Only the All text
     * is compared here; the specific states are matched through the OrderStatusNew texts.
     */
    public enum DebtStatus {

        All(0, "全部"),

        ReceivedPayment(1, "已收款"),

        UnreceivedPayment(2, "未收款");

        private String describe;

        private int value;

        DebtStatus(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return this.describe;
        }

        public int getValue() {
            return this.value;
        }

        public static String getDescribe(int intVal) {
            if (All.value == intVal) {
                return All.describe;

            } else if (ReceivedPayment.value == intVal) {
                return ReceivedPayment.describe;
            } else if (UnreceivedPayment.value == intVal) {
                return UnreceivedPayment.describe;
            }
            return null;
        }

        public static Integer getValue(String strVal) {
            if (All.describe.equals(strVal)) {
                return All.value;
            } else if (ReceivedPayment.describe.equals(strVal)) {
                return ReceivedPayment.value;
            } else if (UnreceivedPayment.describe.equals(strVal)) {
                return UnreceivedPayment.value;
            }

            return All.value;
        }
    }


    /**
     * Reconciliation states, codes 0 to 2. The default label stores the Unreconciled text, which
     * getTradeType then compares against the TradeType texts.
     */
    public enum ReconciliationStatus {
        All(0, "全部"),

        Reconciled(1, "已对账"),

        Unreconciled(2, "未对账");

        private String describe;

        private int value;

        ReconciliationStatus(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return this.describe;
        }

        public int getValue() {
            return this.value;
        }

        public static String getDescribe(int intVal) {
            if (All.value == intVal) {
                return All.describe;

            } else if (Reconciled.value == intVal) {
                return Reconciled.describe;
            } else if (Unreconciled.value == intVal) {
                return Unreconciled.describe;
            }
            return null;
        }

        public static Integer getValue(String strVal) {
            if (All.describe.equals(strVal)) {
                return All.value;
            } else if (Reconciled.describe.equals(strVal)) {
                return Reconciled.value;
            } else if (Unreconciled.describe.equals(strVal)) {
                return Unreconciled.value;
            }

            return All.value;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later read.
     */
    protected DebtReconciliationLabel(Parcel in) {
        dateRange = in.readString();
        // A presence byte of 0 means the Long was null when written. Otherwise a long follows, so
        // null survives the round trip instead of becoming 0.
        if (in.readByte() == 0) {
            orderTimeStartDate = null;
        } else {
            orderTimeStartDate = in.readLong();
        }
        if (in.readByte() == 0) {
            orderTimeEndDate = null;
        } else {
            orderTimeEndDate = in.readLong();
        }
        reconciliationStatus = in.readString();
        debtStatus = in.readString();
        sortType = in.readString();
        preReceivePaymentOrder=in.readString();
        // Rebuilds the branch list with BranchItem's CREATOR, matching the writeTypedList call on
        // the writing side.
        branchList = in.createTypedArrayList(BranchItem.CREATOR);
    }

    /**
     * Required by Parcelable so the platform can rebuild labels and arrays of labels from a
     * Parcel.
     */
    public static final Creator<DebtReconciliationLabel> CREATOR = new Creator<DebtReconciliationLabel>() {
        @Override
        public DebtReconciliationLabel createFromParcel(Parcel in) {
            return new DebtReconciliationLabel(in);
        }

        @Override
        public DebtReconciliationLabel[] newArray(int size) {
            return new DebtReconciliationLabel[size];
        }
    };

    /**
     * Leaves every field null. getDefault fills the string fields, and a label built here directly
     * fails in getOrderStatus and getTradeType until debtStatus and reconciliationStatus are set.
     */
    public DebtReconciliationLabel(){
    }

    /**
     * Holds a DateRange describe text. In this class it is only set by getDefault and carried
     * through the Parcel and JSON, not read by getOrderCondition.
     */
    public String dateRange;
    /**
     * Nullable bounds kept as Long, so absence is distinct from 0. They travel through the Parcel
     * with presence bytes.
     */
    public Long orderTimeStartDate;
    public Long orderTimeEndDate;
    /**
     * Must be non-null before getTradeType or getOrderCondition runs, since the code calls equals
     * on it.
     */
    public String reconciliationStatus;
    /**
     * Must be non-null before getOrderStatus or getOrderCondition runs. It is compared against
     * different enum texts depending on the tab tag.
     */
    public String debtStatus;
    /**
     * The three suffixes keep the snapshot, sort-type and pre-receive entries for one tab title on
     * distinct keys. Each can then be saved and cleared on its own.
     */
    private static final String KEY_LABEL ="debt_reconciliation_label";
    private static final String KEY_DEBT_RECONCILIATION_LABEL_SORT_TYPE="debt_reconciliation_label_sort_type";
    private static final String KEY_RECEIVE_PAYMENT_ORDER="debt_reconciliation_label_pre_receive_payment_Order";

    /**
     * Branches to limit results to. Null or empty means no branch filter, and each item's mid is
     * matched against BranchId.
     */
    public List<BranchItem> branchList;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the same order the Parcel constructor reads them. The two nullable Longs
     * get a presence byte before their value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dateRange);
        // Writing 0 with no long after it lets the reader restore null for a missing start date.
        if (orderTimeStartDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(orderTimeStartDate);
        }
        if (orderTimeEndDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(orderTimeEndDate);
        }
        dest.writeString(reconciliationStatus);
        dest.writeString(debtStatus);
        dest.writeString(sortType);
        dest.writeString(preReceivePaymentOrder);
        // Writes the branch list as typed Parcelables, and the reader rebuilds it with
        // BranchItem.CREATOR.
        dest.writeTypedList(branchList);
    }


}
