/*
 * Holds one account's filter choices for a sales-history screen and turns them into greenDAO
 * where-conditions over order records. Labels are stored per account as JSON in CachePreference
 * under the account tag plus a fixed suffix. getDefault(accountTag) loads a saved label or falls
 * back to All for every choice, and saveLabel, getLabel and cleanLabelCache must all build the
 * same key. Time getters map the stored describe strings to PeriodTime ranges, and the condition
 * builders combine order type, status, coupon and time filters with a consumer lookup driven by
 * route scope, area and seller. That lookup reads the logged-in account from PlatformPreference
 * and queries ConsumptionDetail rows through DaoHelper, so its result depends on that shared
 * state.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.common.model.enums.OrderReview;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class SalesHistoricalLabel implements Parcelable {

    public ConsumptionDetail cardInfo;
    public String deliveryTime;
    /**
     * Day value that getDeliveryTimePeriodTime uses only when deliveryTime equals the Custom
     * describe string; otherwise it is ignored.
     */
    public Long customDeliveryTime;
    public String orderTime;
    /**
     * Day value that getOrderTimePeriodTime uses only when orderTime equals the DateRange Custom
     * describe string.
     */
    public Long orderTimeCustomDate;
    /**
     * orderType, sortOrderReview, area and seller hold describe strings of enum entries, and the
     * methods compare them with equals, so a string matching no entry falls to each method's
     * fallback or empty branch; orderPeriod is resolved through OrderPeriod.getEnum instead.
     */
    public String orderPeriod;
    public String orderType;
    public String sortOrderReview;
    public String area;
    public String seller;
    /**
     * getNotSortCondition uses this as the Mch_auth scope for the consumer lookup; the other
     * builders take their scope as a parameter instead.
     */
    public List<String> routeList;
    public List<String> dataSourceList;

    /**
     * Leaves every field null; getDefault() fills in the string choices after calling it.
     */
    public SalesHistoricalLabel() {
    }

    /**
     * Returns the saved label for the account or, when none is stored, the all-defaults label.
     * Only sortOrderReview is filled in afterwards, so other null fields in a saved label stay
     * null.
     */
    public static SalesHistoricalLabel getDefault(String accountTag) {
        SalesHistoricalLabel label = getLabel(accountTag);
        if (label == null) {
            label = SalesHistoricalLabel.getDefault();
        }
        // A saved JSON label can come back with sortOrderReview null or empty, and
        // getSortOrderStatus calls equals on it, so it is reset to All here.
        if(TextUtils.isEmpty(label.sortOrderReview)) label.sortOrderReview = OrderReview.All.getDescribe();
        return label;
    }

    /**
     * Sets each string choice to its All entry and leaves both custom dates, the route list and
     * the data source list null.
     */
    public static SalesHistoricalLabel getDefault() {
        SalesHistoricalLabel label = new SalesHistoricalLabel();
        label.deliveryTime = DeliveryTimeLabel.DeliveryTime.All.getDescribe();
        label.orderTime = DebtReconciliationLabel.OrderDate.All.getDescribe();
        label.orderPeriod = OrderPeriod.All.getDescribe();
        label.orderType = DebtReconciliationLabel.OrderType.All.getDescribe();
        label.sortOrderReview = OrderReview.All.getDescribe();
        // area and seller both take the Route All describe string, which the condition builders
        // treat as no specific choice.
        label.area = OrderTimeLabel.Route.All.getDescribe();
        label.seller = OrderTimeLabel.Route.All.getDescribe();
        return label;
    }

    public void saveLabel(String accountTag) {
        // The account tag plus a fixed suffix gives each account its own entry; getLabel and
        // cleanLabelCache build the identical key.
        String mKey = accountTag + "sales_historical_label";
        String mStrValue = JsonUtil.parseObject2Str(this);
        CachePreference.INSTANCE.setString(mKey, mStrValue);
    }

    public static SalesHistoricalLabel getLabel(String accountTag) {
        String mKey = accountTag + "sales_historical_label";
        String result = CachePreference.INSTANCE.getString(mKey);
        // TextUtils.isEmpty treats both null and an empty string as absent, so a key cleared by
        // cleanLabelCache reads as no label and null is returned.
        if (!TextUtils.isEmpty(result)) {
            // The anonymous TypeToken subclass carries the full generic type to the JSON parser.
            return (SalesHistoricalLabel) JsonUtil.parseJStr2Object(new TypeToken<SalesHistoricalLabel>() {
            }.getType(), result);
        }
        return null;
    }

    public static void cleanLabelCache(String accountTag) {
        String mKey = accountTag + "sales_historical_label";
        // Writes null rather than removing the key; getLabel treats that as no saved label.
        CachePreference.INSTANCE.setString(mKey, null);
    }

    public PeriodTime getDeliveryTimePeriodTime(int weekFirstDays) {
        // Uses the stored customDeliveryTime as the custom day.
        return getDeliveryTimePeriodTime(weekFirstDays, customDeliveryTime);
    }

    /**
     * The custom day wins only when customDay is non-null and deliveryTime is the Custom entry. In
     * every other case, including Custom with a null day, the range comes from
     * DeliveryTime.getPeriodTime on the stored string.
     */
    public PeriodTime getDeliveryTimePeriodTime(int weekFirstDays, Long customDay) {
        if(customDay != null && DeliveryTimeLabel.DeliveryTime.Custom.getDescribe().equals(deliveryTime)){
            return PeriodTime.getDayPeriodTime(customDay, weekFirstDays);
        }
        return DeliveryTimeLabel.DeliveryTime.getPeriodTime(deliveryTime, weekFirstDays);
    }

    public PeriodTime getOrderPeriodTime(int weekFirstDays) {
        // Resolves the stored orderPeriod string to its OrderPeriod entry and asks that entry for
        // its range.
        return OrderPeriod.getEnum(orderPeriod).getPeriodTime(weekFirstDays);
    }

    public PeriodTime getOrderTimePeriodTime(int weekFirstDays) {
        return getOrderTimePeriodTime(weekFirstDays, orderTimeCustomDate);
    }

    /**
     * Starts from the range of the OrderPeriod entry and anchors it on a day chosen by orderTime.
     * Returns null when no branch matches, and the condition builders then add no FinishTime
     * filter.
     */
    public PeriodTime getOrderTimePeriodTime(int weekFirstDays, Long customDay) {
        OrderPeriod period = OrderPeriod.getEnum(orderPeriod);
        PeriodTime periodTime = null;
        // The current time is read once, so every relative-day branch uses the same reference.
        long cutTime = DateUtils.getCurrentTime();
        // Custom is compared against the DateRange entry, while the relative days use OrderDate
        // entries. A Custom orderTime with a null customDay skips this branch and is tested
        // against the relative-day entries below.
        if (DebtReconciliationLabel.DateRange.Custom.getDescribe().equals(orderTime) && customDay != null) {
            // Custom combines the given day with the order period's range. The branches below pass
            // a day offset from now instead, for example -1 for Yesterday and -2 for the day
            // before yesterday, together with the same period range.
            periodTime = new PeriodTime(customDay, period.getPeriodTime(weekFirstDays));
        } else if (DebtReconciliationLabel.OrderDate.Today.getDescribe().equals(orderTime)) {
            //今天
            periodTime = PeriodTime.getDayPeriodTime(cutTime, 0, weekFirstDays, period.getPeriodTime(weekFirstDays));
        } else if (DebtReconciliationLabel.OrderDate.Yesterday.getDescribe().equals(orderTime)) {
            //昨天
            periodTime = PeriodTime.getDayPeriodTime(cutTime, -1, weekFirstDays, period.getPeriodTime(weekFirstDays));
        } else if (DebtReconciliationLabel.OrderDate.Tomorrow.getDescribe().equals(orderTime)) {
            //明天
            periodTime = PeriodTime.getDayPeriodTime(cutTime, 1, weekFirstDays, period.getPeriodTime(weekFirstDays));
        } else if (DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe().equals(orderTime)) {
            //前天
            periodTime = PeriodTime.getDayPeriodTime(cutTime, -2, weekFirstDays, period.getPeriodTime(weekFirstDays));
        }
        return periodTime;
    }

    /**
     * Maps the orderType choice to numeric OrderType values. All gives receivable, payable,
     * invalid and sort; SalesOrder gives receivable and payable; SalesInvalidOrder and SortOrder
     * give one value each. Any other string, including SortInvalidOrder, yields an empty
     * collection, and orderType must be non-null because equals is called on it.
     */
    public Collection<Integer> getOrderType() {
        Collection<Integer> orderTypeList = new ArrayList<>();
        if (orderType.equals(DebtReconciliationLabel.OrderType.All.getDescribe())) {
            orderTypeList.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
            orderTypeList.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
            orderTypeList.add(CreateOrderMinusMchParam.OrderType.InvalidMode.getValue());
            orderTypeList.add(CreateOrderMinusMchParam.OrderType.SortOrder.getValue());
        } else if (orderType.equals(DebtReconciliationLabel.OrderType.SalesOrder.getDescribe())) {
            orderTypeList.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
            orderTypeList.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
        } else if (orderType.equals(DebtReconciliationLabel.OrderType.SalesInvalidOrder.getDescribe())) {
            orderTypeList.add(CreateOrderMinusMchParam.OrderType.InvalidMode.getValue());
        } else if (orderType.equals(DebtReconciliationLabel.OrderType.SortOrder.getDescribe())) {
            orderTypeList.add(CreateOrderMinusMchParam.OrderType.SortOrder.getValue());
        }
        return orderTypeList;
    }

    /**
     * Maps the review choice to sort-order status values. All gives TakeEffect, Checked, Invalid
     * and Pending; Pending gives only Pending; Audited gives TakeEffect and Checked. Any other
     * string yields an empty collection, and sortOrderReview must be non-null.
     */
    public Collection<Integer> getSortOrderStatus() {
        Collection<Integer> statusList = new ArrayList<>();
        if(sortOrderReview.equals(OrderReview.All.getDescribe())){
            statusList.add(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue());
            statusList.add(CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue());
            statusList.add(CreateOrderMinusMchParam.SortOrderStatus.Invalid.getValue());
            statusList.add(CreateOrderMinusMchParam.SortOrderStatus.Pending.getValue());
        }else if(sortOrderReview.equals(OrderReview.Pending.getDescribe())){
            statusList.add(CreateOrderMinusMchParam.SortOrderStatus.Pending.getValue());
        }else if(sortOrderReview.equals(OrderReview.Audited.getDescribe())){
            statusList.add(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue());
            statusList.add(CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue());
        }
        return statusList;
    }

    /**
     * Builds one condition from two groups. The first is sort orders in TakeEffect or Checked
     * status; the second is out-of-stock orders in UnChecked or Checked status with the
     * sales-out-of-stock pay type. Both groups require WxCouponUse false. Each group list is
     * merged by DaoHelper.combineConditionList, and the two results are merged by
     * combineConditions. The method reads no label fields, so it is static.
     */
    public static WhereCondition getPendingSalesOrderCondition() {
        // The query builder serves only as a factory for combined conditions; no query is run on
        // it here.
        QueryBuilder<OrderRecord> queryBuilder = DaoHelper.getInstance().getOrderRecordDao().queryBuilder();
        List<WhereCondition> saleList = new ArrayList<>();
        saleList.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        saleList.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));
        saleList.add(OrderRecordDao.Properties.WxCouponUse.eq(false));
        List<WhereCondition> outStockList = new ArrayList<>();
        outStockList.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()));
        outStockList.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue(),
                CreateOrderMinusMchParam.CheckOrderStatus.Checked.getValue()));
        outStockList.add(OrderRecordDao.Properties.Paytype.eq(OutStockType.SalesOutOfStock.getValue()));
        outStockList.add(OrderRecordDao.Properties.WxCouponUse.eq(false));

        WhereCondition saleOrderCondition = DaoHelper.combineConditionList(queryBuilder, saleList);
        WhereCondition outStockCondition = DaoHelper.combineConditionList(queryBuilder, outStockList);

        List<WhereCondition> pendingSalesCondition = new ArrayList<>();
        pendingSalesCondition.add(saleOrderCondition);
        pendingSalesCondition.add(outStockCondition);
        return DaoHelper.combineConditions(queryBuilder, pendingSalesCondition);
    }

    /**
     * Turns orderType into one condition on order records. The SortOrder and fallback branches
     * also apply the review choice through getSortOrderStatus, so sortOrderReview must be set as
     * well.
     */
    public WhereCondition getSalesOrderCondition() {
        QueryBuilder<OrderRecord> queryBuilder = DaoHelper.getInstance().getOrderRecordDao().queryBuilder();
        if (orderType.equals(DebtReconciliationLabel.OrderType.SalesOrder.getDescribe())) {
            Collection<Integer> orderTypes = new ArrayList<>();
            orderTypes.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
            orderTypes.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
            return OrderRecordDao.Properties.OrderType.in(orderTypes);
        } else if (orderType.equals(DebtReconciliationLabel.OrderType.SalesInvalidOrder.getDescribe())) {
            return OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.InvalidMode.getValue());
        } else if (orderType.equals(DebtReconciliationLabel.OrderType.SortOrder.getDescribe())) {
            Collection<Integer> statusList = getSortOrderStatus();
            WhereCondition sortOrderWhere = DaoHelper.combineConditions(queryBuilder, new WhereCondition[]{
                    OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()),
                    OrderRecordDao.Properties.OrderStatus.in(statusList)});
            return sortOrderWhere;
        } else if (orderType.equals(DebtReconciliationLabel.OrderType.SortInvalidOrder.getDescribe())) {
            // Uses greenDAO's and directly to select sort orders in Invalid status, whatever
            // sortOrderReview holds.
            WhereCondition sortOrderWhere = queryBuilder.and(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()),
                    OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.SortOrderStatus.Invalid.getValue()));
            return sortOrderWhere;
        } else {
            // The fallback covers All and any unmatched string. It matches an order of receivable,
            // payable or invalid type, or a sort order whose status is in the review list. With
            // the default All review, the second part admits sort orders in all four statuses.
            Collection<Integer> orderTypes = new ArrayList<>();
            orderTypes.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
            orderTypes.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
            orderTypes.add(CreateOrderMinusMchParam.OrderType.InvalidMode.getValue());

            Collection<Integer> statusList = getSortOrderStatus();
            WhereCondition sortOrderWhere = DaoHelper.combineConditions(queryBuilder, new WhereCondition[]{
                    OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()),
                    OrderRecordDao.Properties.OrderStatus.in(statusList)});

            return queryBuilder.or(OrderRecordDao.Properties.OrderType.in(orderTypes), sortOrderWhere);
        }
    }

    /**
     * 查询已生效、已审核且未使用微信券的分拣单，按订单时间段及路线、区域、上游筛选。
     */
    public List<WhereCondition> getNotSortCondition(Long mainId, int weekFirstDays) {
        // Unlike the other builders, this one takes its route scope from the routeList field and
        // never consults orderTime or orderPeriod; the FinishTime window is fixed relative to now.
        List<String> routeScope = routeList;
        long currentTime = DateUtils.getCurrentTime();

        List<WhereCondition> sortOrderCondition = new ArrayList<>();
        sortOrderCondition.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        sortOrderCondition.add(OrderRecordDao.Properties.OrderStatus.in(
                CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));
        sortOrderCondition.add(OrderRecordDao.Properties.WxCouponUse.eq(false));
        //以当前时间前3天为起点的时间段
        PeriodTime periodTime = PeriodTime.getNDayPeriodTime(currentTime, -3, weekFirstDays, 4);
        // The window comes from getNDayPeriodTime with an offset of -3 and a count of 4 from the
        // current time, and its start and end become the between bounds.
        sortOrderCondition.add(OrderRecordDao.Properties.FinishTime.between(periodTime.getStart(), periodTime.getEnd()));

        //上游筛选条件
        List<WhereCondition> consumptionConditions = new ArrayList<>();
        // A null or empty scope adds no Mch_auth filter.
        if (routeScope != null && routeScope.size() > 0) {
            consumptionConditions.add(ConsumptionDetailDao.Properties.Mch_auth.in(routeScope));
        }
        //账户角色
        AccountItem item = PlatformPreference.INSTANCE.getAccountLoginItem();
        // A missing login item is treated like an account with no tasks.
        List<AccountItem.Task> taskList = item == null ? null : item.task;
        // With tasks and an All area, consumers are limited to the account's own area list, while
        // a specific area limits them to that Address2. Without tasks, All adds nothing and only a
        // specific area filters. For example, with no tasks and area equal to the All string,
        // consumptionConditions gets nothing here.
        if (taskList != null && taskList.size() > 0 && !TextUtils.isEmpty(area)) {
            if (OrderTimeLabel.Route.All.getDescribe().equals(area)) {//所有路线
                consumptionConditions.add(ConsumptionDetailDao.Properties.Address2.in(item.getAreaList()));
            } else {
                //当前仅选择到某条路线
                consumptionConditions.add(ConsumptionDetailDao.Properties.Address2.eq(area));
            }
        } else if (!TextUtils.isEmpty(area) && !OrderTimeLabel.Route.All.getDescribe().equals(area)) {
            //当前仅选择到某条路线
            consumptionConditions.add(ConsumptionDetailDao.Properties.Address2.eq(area));
        }

        // An empty seller, or one equal to the Route All string, means any seller.
        if (!TextUtils.isEmpty(seller) && !OrderTimeLabel.Route.All.getDescribe().equals(seller)) {
            //选中具体上游
            consumptionConditions.add(ConsumptionDetailDao.Properties.MchName.eq(seller));
        }

        // The lookup runs only if a route, area or seller filter was added. MchMode 0 or 1 is
        // appended after that check, so it never triggers the lookup alone.
        if (consumptionConditions.size() > 0) {
            consumptionConditions.add(ConsumptionDetailDao.Properties.MchMode.in(
                    0,
                    1));
            // Consumers matching mainId and the collected conditions are fetched, and their prize
            // ids become the Pid set. If nothing matches, the order filter is built from an empty
            // id list.
            List<ConsumptionDetail> consumptionDetailList = DaoHelper.getInstance().findConsumptionDetails(mainId,
                    consumptionConditions.toArray(new WhereCondition[0]));
            List<String> consumerIds = new ArrayList<>();
            for (ConsumptionDetail consumer : consumptionDetailList) {
                consumerIds.add(consumer.getPrizeId());
            }
            //上游ID筛选
            sortOrderCondition.add(OrderRecordDao.Properties.Pid.in(consumerIds));
        }
        // Returned as a list; the caller combines the entries.
        return sortOrderCondition;
    }

    /**
     * Uses the same consumer lookup as getNotSortCondition, with three differences. The base is
     * the combined sort-order or sales-out-of-stock condition, the time window follows orderTime
     * and orderPeriod through getOrderTimePeriodTime with the given customDay, and routeScope is a
     * parameter. A non-null consumer adds an exact Pid match and, when its branch id is positive,
     * a BranchId match.
     */
    public List<WhereCondition> getPendingSalesCondition(Long mainId, int weekFirstDays, Long customDay,
                                                         ConsumptionDetail consumer, List<String> routeScope) {
        List<WhereCondition> whereList = new ArrayList<>();
        //分拣单或销售出库单
        whereList.add(getPendingSalesOrderCondition());

        //订单时间段
        PeriodTime periodTime = getOrderTimePeriodTime(weekFirstDays, customDay);
        // A null range, when no orderTime branch matched, leaves the list without any time filter.
        if (periodTime != null) {
            whereList.add(OrderRecordDao.Properties.FinishTime.between(periodTime.getStart(), periodTime.getEnd()));
        }

        //上游筛选条件
        List<WhereCondition> consumptionConditions = new ArrayList<>();
        if (routeScope != null && routeScope.size() > 0) {
            consumptionConditions.add(ConsumptionDetailDao.Properties.Mch_auth.in(routeScope));
        }
        //账户角色
        AccountItem item = PlatformPreference.INSTANCE.getAccountLoginItem();
        PlatformPreference.INSTANCE.isBillingRole();
        List<AccountItem.Task> taskList = item == null ? null : item.task;
        if (taskList != null && taskList.size() > 0 && !TextUtils.isEmpty(area)) {
            if (OrderTimeLabel.Route.All.getDescribe().equals(area)) {//所有路线
                consumptionConditions.add(ConsumptionDetailDao.Properties.Address2.in(item.getAreaList()));
            } else {
                //当前仅选择到某条路线
                consumptionConditions.add(ConsumptionDetailDao.Properties.Address2.eq(area));
            }
        } else if (!TextUtils.isEmpty(area) && !OrderTimeLabel.Route.All.getDescribe().equals(area)) {
            //当前仅选择到某条路线
            consumptionConditions.add(ConsumptionDetailDao.Properties.Address2.eq(area));
        }

        if (!TextUtils.isEmpty(seller) && !OrderTimeLabel.Route.All.getDescribe().equals(seller)) {
            //选中具体上游
            consumptionConditions.add(ConsumptionDetailDao.Properties.MchName.eq(seller));
        }

        if (consumptionConditions.size() > 0) {
            consumptionConditions.add(ConsumptionDetailDao.Properties.MchMode.in(
                    0,
                    1));

            List<ConsumptionDetail> consumptionDetailList = DaoHelper.getInstance().findConsumptionDetails(mainId,
                    consumptionConditions.toArray(new WhereCondition[0]));
            List<String> consumerIds = new ArrayList<>();
            for (ConsumptionDetail detail : consumptionDetailList) {
                consumerIds.add(detail.getPrizeId());
            }
            //上游
            whereList.add(OrderRecordDao.Properties.Pid.in(consumerIds));
        }
        // The consumer's Pid is added alongside, not instead of, any Pid list from the lookup
        // above.
        if (consumer != null) {
            whereList.add(OrderRecordDao.Properties.Pid.eq(consumer.getPrizeId()));
            // A branch id of zero or less adds no branch filter.
            if (consumer.getBranchIdX() > 0) {
                whereList.add(OrderRecordDao.Properties.BranchId.eq(consumer.getBranchIdX()));
            }
        }
        return whereList;

    }

    /**
     * Selects sort orders awaiting review, meaning Pending status and WxCouponUse false. It
     * applies the same time window, consumer lookup and consumer match as
     * getPendingSalesCondition.
     */
    public List<WhereCondition> getPendingReviewCondition(Long mainId, int weekFirstDays, Long customDay,
                                                          ConsumptionDetail consumer, List<String> routeScope) {
        List<WhereCondition> whereList = new ArrayList<>();
        whereList.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        whereList.add(OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.SortOrderStatus.Pending.getValue()));
        whereList.add(OrderRecordDao.Properties.WxCouponUse.eq(false));

        //订单时间段
        PeriodTime periodTime = getOrderTimePeriodTime(weekFirstDays, customDay);
        if (periodTime != null) {
            whereList.add(OrderRecordDao.Properties.FinishTime.between(periodTime.getStart(), periodTime.getEnd()));
        }

        //上游筛选条件
        List<WhereCondition> consumptionConditions = new ArrayList<>();
        if (routeScope != null && routeScope.size() > 0) {
            consumptionConditions.add(ConsumptionDetailDao.Properties.Mch_auth.in(routeScope));
        }
        //账户角色
        AccountItem item = PlatformPreference.INSTANCE.getAccountLoginItem();
        List<AccountItem.Task> taskList = item == null ? null : item.task;
        if (taskList != null && taskList.size() > 0 && !TextUtils.isEmpty(area)) {
            if (OrderTimeLabel.Route.All.getDescribe().equals(area)) {//所有路线
                consumptionConditions.add(ConsumptionDetailDao.Properties.Address2.in(item.getAreaList()));
            } else {
                //当前仅选择到某条路线
                consumptionConditions.add(ConsumptionDetailDao.Properties.Address2.eq(area));
            }
        } else if (!TextUtils.isEmpty(area) && !OrderTimeLabel.Route.All.getDescribe().equals(area)) {
            //当前仅选择到某条路线
            consumptionConditions.add(ConsumptionDetailDao.Properties.Address2.eq(area));
        }

        if (!TextUtils.isEmpty(seller) && !OrderTimeLabel.Route.All.getDescribe().equals(seller)) {
            //选中具体上游
            consumptionConditions.add(ConsumptionDetailDao.Properties.MchName.eq(seller));
        }

        if (consumptionConditions.size() > 0) {
            consumptionConditions.add(ConsumptionDetailDao.Properties.MchMode.in(
                    0,
                    1));

            List<ConsumptionDetail> consumptionDetailList = DaoHelper.getInstance().findConsumptionDetails(mainId,
                    consumptionConditions.toArray(new WhereCondition[0]));
            List<String> consumerIds = new ArrayList<>();
            for (ConsumptionDetail detail : consumptionDetailList) {
                consumerIds.add(detail.getPrizeId());
            }
            //上游
            whereList.add(OrderRecordDao.Properties.Pid.in(consumerIds));
        }
        if (consumer != null) {
            whereList.add(OrderRecordDao.Properties.Pid.eq(consumer.getPrizeId()));
            if (consumer.getBranchIdX() > 0) {
                whereList.add(OrderRecordDao.Properties.BranchId.eq(consumer.getBranchIdX()));
            }
        }
        return whereList;

    }

    /**
     * Selects sort orders in TakeEffect or Checked status with WxCouponUse false. This is the
     * sort-order half of getPendingSalesOrderCondition without the out-of-stock half. Time,
     * consumer lookup and consumer match follow getPendingSalesCondition.
     */
    public List<WhereCondition> getPendingInvalidCondition(Long mainId, int weekFirstDays, Long customDay,
                                                           ConsumptionDetail consumer, List<String> routeScope) {
        List<WhereCondition> whereList = new ArrayList<>();
        whereList.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        whereList.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));
        whereList.add(OrderRecordDao.Properties.WxCouponUse.eq(false));

        //订单时间段
        PeriodTime periodTime = getOrderTimePeriodTime(weekFirstDays, customDay);
        if (periodTime != null) {
            whereList.add(OrderRecordDao.Properties.FinishTime.between(periodTime.getStart(), periodTime.getEnd()));
        }

        //上游筛选条件
        List<WhereCondition> consumptionConditions = new ArrayList<>();
        if (routeScope != null && routeScope.size() > 0) {
            consumptionConditions.add(ConsumptionDetailDao.Properties.Mch_auth.in(routeScope));
        }
        //账户角色
        AccountItem item = PlatformPreference.INSTANCE.getAccountLoginItem();
        List<AccountItem.Task> taskList = item == null ? null : item.task;
        if (taskList != null && taskList.size() > 0 && !TextUtils.isEmpty(area)) {
            if (OrderTimeLabel.Route.All.getDescribe().equals(area)) {//所有路线
                consumptionConditions.add(ConsumptionDetailDao.Properties.Address2.in(item.getAreaList()));
            } else {
                //当前仅选择到某条路线
                consumptionConditions.add(ConsumptionDetailDao.Properties.Address2.eq(area));
            }
        } else if (!TextUtils.isEmpty(area) && !OrderTimeLabel.Route.All.getDescribe().equals(area)) {
            //当前仅选择到某条路线
            consumptionConditions.add(ConsumptionDetailDao.Properties.Address2.eq(area));
        }

        if (!TextUtils.isEmpty(seller) && !OrderTimeLabel.Route.All.getDescribe().equals(seller)) {
            //选中具体上游
            consumptionConditions.add(ConsumptionDetailDao.Properties.MchName.eq(seller));
        }

        if (consumptionConditions.size() > 0) {
            consumptionConditions.add(ConsumptionDetailDao.Properties.MchMode.in(
                    0,
                    1));

            List<ConsumptionDetail> consumptionDetailList = DaoHelper.getInstance().findConsumptionDetails(mainId,
                    consumptionConditions.toArray(new WhereCondition[0]));
            List<String> consumerIds = new ArrayList<>();
            for (ConsumptionDetail detail : consumptionDetailList) {
                consumerIds.add(detail.getPrizeId());
            }
            //上游
            whereList.add(OrderRecordDao.Properties.Pid.in(consumerIds));
        }
        if (consumer != null) {
            whereList.add(OrderRecordDao.Properties.Pid.eq(consumer.getPrizeId()));
            if (consumer.getBranchIdX() > 0) {
                whereList.add(OrderRecordDao.Properties.BranchId.eq(consumer.getBranchIdX()));
            }
        }
        return whereList;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel, so no content flags are reported.
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly; a field that is added or
     * moved has to change in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deliveryTime);
        // Parcel has no nullable long, so each nullable Long is written as a presence byte: 0 for
        // null, or 1 followed by the long.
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
        dest.writeString(this.orderType);
        dest.writeString(this.sortOrderReview);
        dest.writeStringList(this.routeList);
        dest.writeString(this.area);
        dest.writeString(this.seller);
        dest.writeStringList(this.dataSourceList);
        // cardInfo is written last with writeParcelable, and the reader restores it with
        // ConsumptionDetail's class loader.
        dest.writeParcelable(this.cardInfo, flags);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; a presence byte of 0 restores null for
     * each custom date.
     */
    protected SalesHistoricalLabel(Parcel in) {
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
        this.orderType = in.readString();
        this.sortOrderReview = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so a null route
        // list survives the round trip.
        this.routeList = in.createStringArrayList();
        this.area = in.readString();
        this.seller = in.readString();
        this.dataSourceList = in.createStringArrayList();
        this.cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild labels from a Parcel; newArray only
     * allocates an empty array.
     */
    public static final Parcelable.Creator<SalesHistoricalLabel> CREATOR = new Parcelable.Creator<SalesHistoricalLabel>() {
        @Override
        public SalesHistoricalLabel createFromParcel(Parcel source) {
            return new SalesHistoricalLabel(source);
        }

        @Override
        public SalesHistoricalLabel[] newArray(int size) {
            return new SalesHistoricalLabel[size];
        }
    };
}
