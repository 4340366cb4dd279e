/*
 * Holds the filter choices of a sales statistics screen and turns them into greenDAO
 * WhereCondition lists for order queries. The filters are delivery and order date ranges, order
 * period, route, area, seller, card levels and a selected card. Date selections are kept as
 * describe strings of label enums, and their optional custom Long bounds take effect only when the
 * matching selection is Custom. getOrderCondition first resolves route, area, seller and
 * card-level filters against ConsumptionDetail rows, then limits orders to the prize ids it finds.
 * The object moves between components as a Parcelable, and only the card levels are persisted per
 * identification through CachePreference.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class SalesStaXLabel implements Parcelable, Cloneable {

    // 销售统计Label
    public String deliveryTime;
    /**
     * Custom delivery-date bounds, null when unset; getDeliveryTimePeriodTime uses them only when
     * both are non-null.
     */
    public Long customDeliveryTimeStartDate;
    public Long customDeliveryTimeEndDate;

    public String orderTime;
    /**
     * Custom order-date bounds, null when unset; they apply only when orderTime is Custom and both
     * are non-null.
     */
    public Long customOrderTimeStartDate;
    public Long customOrderTimeEndDate;

    /**
     * Describe string of an OrderPeriod, resolved through OrderPeriod.getEnum to build the base
     * period used by the single-day order dates.
     */
    public String orderPeriod;
    /**
     * Compared against the Route.All describe; any other non-empty value filters ConsumptionDetail
     * by Mch_auth.
     */
    public String route;

    /**
     * Filters ConsumptionDetail.Address2; how the All value is treated depends on whether the
     * logged-in account has tasks, as handled in getOrderCondition.
     */
    public String area;
    /**
     * Any non-empty value other than All filters ConsumptionDetail by MchName.
     */
    public String seller;

    public List<String> billerList; // 制单员
    public List<String> dataSourceList; // 数据来源
    /**
     * Describe strings converted through CardUserParam.CardLevel.getValueList before filtering;
     * null or empty means no card-level filter.
     */
    public List<String> cardLevelList; // 会员级别

    /**
     * Carried through the parcel only; no condition built in this class reads kindList or
     * goodsList.
     */
    public List<MchKindItem> kindList;
    public List<GoodsItem> goodsList;

    public ConsumptionDetail cardInfo; // 当前卡

    public SalesStaXLabel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and each nullable Long is
     * preceded by a presence byte where 0 means null. Reordering either side shifts and corrupts
     * every later field.
     */
    protected SalesStaXLabel(Parcel in) {
        deliveryTime = in.readString();
        if (in.readByte() == 0) {
            customDeliveryTimeStartDate = null;
        } else {
            customDeliveryTimeStartDate = in.readLong();
        }
        if (in.readByte() == 0) {
            customDeliveryTimeEndDate = null;
        } else {
            customDeliveryTimeEndDate = in.readLong();
        }
        orderTime = in.readString();
        if (in.readByte() == 0) {
            customOrderTimeStartDate = null;
        } else {
            customOrderTimeStartDate = in.readLong();
        }
        if (in.readByte() == 0) {
            customOrderTimeEndDate = null;
        } else {
            customOrderTimeEndDate = in.readLong();
        }
        orderPeriod = in.readString();
        route = in.readString();
        area = in.readString();
        seller = in.readString();
        billerList = in.createStringArrayList();
        dataSourceList = in.createStringArrayList();
        cardLevelList = in.createStringArrayList();
        cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        kindList = in.createTypedArrayList(MchKindItem.CREATOR);
        goodsList = in.createTypedArrayList(GoodsItem.CREATOR);
    }

    public static final Creator<SalesStaXLabel> CREATOR = new Creator<SalesStaXLabel>() {
        @Override
        public SalesStaXLabel createFromParcel(Parcel in) {
            return new SalesStaXLabel(in);
        }

        @Override
        public SalesStaXLabel[] newArray(int size) {
            return new SalesStaXLabel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sets delivery, order period, route, area and seller to their All values and the order date
     * to Today; cardLevelList stays null, so no card-level filter applies.
     */
    public static SalesStaXLabel getDefault(){
        SalesStaXLabel label = new SalesStaXLabel();
        label.deliveryTime = DeliveryTimeLabel.DeliveryTime.All.getDescribe();
        label.orderTime = DebtReconciliationLabel.DateRange.Today.getDescribe();
        label.orderPeriod = OrderPeriod.All.getDescribe();
        label.route = OrderTimeLabel.Route.All.getDescribe();
        label.area = OrderTimeLabel.Route.All.getDescribe();
        label.seller = OrderTimeLabel.Route.All.getDescribe();
        return label;
    }

    /**
     * Same defaults as getDefault(), plus the card levels saved under identification, which can be
     * null when nothing was saved.
     */
    public static SalesStaXLabel getDefault(String identification) {
        SalesStaXLabel label = new SalesStaXLabel();
        label.deliveryTime = DeliveryTimeLabel.DeliveryTime.All.getDescribe();
        label.orderTime = DebtReconciliationLabel.DateRange.Today.getDescribe();
        label.orderPeriod = OrderPeriod.All.getDescribe();
        label.route = OrderTimeLabel.Route.All.getDescribe();
        label.area = OrderTimeLabel.Route.All.getDescribe();
        label.seller = OrderTimeLabel.Route.All.getDescribe();
        List<String> cardLevelList = getCardLevelList(identification);
        label.cardLevelList = cardLevelList;
        return label;
    }

    /**
     * Serialises cardLevelList to JSON and stores it under identification followed by a fixed
     * suffix. For example, identification "7" gives key "7sales_sta_x_label_card_level", and
     * getCardLevelList and cleanCardLevelList must build the same key.
     */
    public void saveCardLevelList(String identification) {
        String cardLevelListString = JsonUtil.parseObject2Str(cardLevelList);
        String cardLevelKey = identification + "sales_sta_x_label_card_level";
        CachePreference.INSTANCE.setString(cardLevelKey, cardLevelListString);
    }

    /**
     * Returns null when the stored text is null or empty; otherwise parses the JSON back into an
     * ArrayList of strings.
     */
    public static List<String> getCardLevelList(String identification) {
        String cardLevelKey = identification + "sales_sta_x_label_card_level";
        String cardLevelListString = CachePreference.INSTANCE.getString(cardLevelKey);
        if (!TextUtils.isEmpty(cardLevelListString)) {
            return (ArrayList<String>) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<String>>() {
            }.getType(), cardLevelListString);
        }
        return null;
    }

    /**
     * Overwrites the stored list with null under the same key that saveCardLevelList uses.
     */
    public static void cleanCardLevelList(String identification){
        String cardLevelKey = identification + "sales_sta_x_label_card_level";
        CachePreference.INSTANCE.setString(cardLevelKey, null);
    }


    /**
     * 订单日 时间标签
     */
    public PeriodTime getOrderTimePeriodTime(int crdb, Long startTime, Long endTime, int oupt) {
        // The period from orderPeriod is computed first but only the single-day branches use it;
        // the Custom and month branches ignore it.
        OrderPeriod timeEnum = OrderPeriod.getEnum(orderPeriod);
        PeriodTime periodTime = timeEnum.getPeriodTime(crdb, oupt);
        long now = DateUtils.getCurrentTime();
        // Custom uses the passed bounds only when both are non-null; otherwise the chain falls
        // through to the named days. A label matching no branch yields null, which callers treat
        // as no finish-time filter.
        if (DebtReconciliationLabel.DateRange.Custom.getDescribe().equals(orderTime)
                && startTime != null
                && endTime != null) {
            return new PeriodTime(startTime, endTime);
        } else if (DebtReconciliationLabel.OrderDate.Today.getDescribe().equals(orderTime)) {
            // The day branches pass an offset from now: 0 for today, -1 yesterday, +1 tomorrow, -2
            // the day before yesterday.
            return PeriodTime.getDayPeriodTime(now, 0, crdb, periodTime);
        } else if (DebtReconciliationLabel.OrderDate.Yesterday.getDescribe().equals(orderTime)) {
            return PeriodTime.getDayPeriodTime(now, -1, crdb, periodTime);
        } else if (DebtReconciliationLabel.OrderDate.Tomorrow.getDescribe().equals(orderTime)) {
            return PeriodTime.getDayPeriodTime(now, +1, crdb, periodTime);
        } else if (DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe().equals(orderTime)) {
            return PeriodTime.getDayPeriodTime(now, -2, crdb, periodTime);
        } else if (DebtReconciliationLabel.DateRange.ThisMonth.getDescribe().equals(orderTime)) {
            // Month ranges come straight from DateUtils and ignore crdb and oupt.
            return DateUtils.getThisMonthPeriodTime();
        } else if (DebtReconciliationLabel.DateRange.LastMonth.getDescribe().equals(orderTime)) {
            return DateUtils.getLastMonthPeriodTime();
        }
        return null;
    }

    /**
     * Overload that uses this object's stored custom order bounds.
     */
    public PeriodTime getOrderTimePeriodTime(int crdb, int oupt) {
        return getOrderTimePeriodTime(crdb, customOrderTimeStartDate, customOrderTimeEndDate, oupt);
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getOrderTimeHumanReadableTime(String customDateRange, String dateFormat) {
        // orderTime must be non-null because equals is called on it. When Custom has both bounds,
        // each bound is formatted with dateFormat and the two are joined by the escaped separator
        // character; otherwise OrderDate.getHumanReadableTime handles it with customDateRange.
        if (orderTime.equals(DebtReconciliationLabel.OrderDate.Custom.getDescribe())
                && customOrderTimeStartDate != null
                && customOrderTimeEndDate != null) {
            return DateUtils.format(dateFormat, customOrderTimeStartDate) + "\u81f3" + DateUtils.format(dateFormat, customOrderTimeEndDate);
        } else {
            return DebtReconciliationLabel.OrderDate.getHumanReadableTime(orderTime, customDateRange);
        }
    }

    /**
     * 配送日 时间标签
     */
    public PeriodTime getDeliveryTimePeriodTime(int crdb) {
        // Overload that uses this object's stored custom delivery bounds.
        return getDeliveryTimePeriodTime(crdb, customDeliveryTimeStartDate, customDeliveryTimeEndDate);
    }

    public PeriodTime getDeliveryTimePeriodTime(int crdb, Long startTime, Long endTime) {
        // Unlike the order-date version, every other choice, including Custom with a missing
        // bound, goes to DeliveryTime.getPeriodTime with crdb.
        if (DeliveryTimeLabel.DeliveryTime.Custom.getDescribe().equals(deliveryTime)
                && startTime != null
                && endTime != null) {
            return new PeriodTime(startTime, endTime);
        } else {
            return DeliveryTimeLabel.DeliveryTime.getPeriodTime(deliveryTime, crdb);
        }
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getDeliveryTimeHumanReadableTime(String customDateRange, String dateFormat) {
        // deliveryTime must be non-null; the text is formatted by the same rule as the order-date
        // text.
        if (deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe())
                && customDeliveryTimeStartDate != null
                && customDeliveryTimeEndDate != null) {
            return DateUtils.format(dateFormat, customDeliveryTimeStartDate) + "\u81f3" + DateUtils.format(dateFormat, customDeliveryTimeEndDate);
        } else {
            return DeliveryTimeLabel.DeliveryTime.getHumanReadableTime(deliveryTime, customDateRange);
        }
    }

    public String getHumanReadableTime(String customDateRange, String dateFormat) {
        // Order-date text wins; the delivery-date text is used only when the order text is null or
        // empty.
        String humanReadableTime = getOrderTimeHumanReadableTime(customDateRange, dateFormat);
        if (TextUtils.isEmpty(humanReadableTime)) {
            humanReadableTime = getDeliveryTimeHumanReadableTime(customDateRange, dateFormat);
        }
        return humanReadableTime;
    }

    public Long getCustomDeliveryTimeStartDate() {
        return customDeliveryTimeStartDate;
    }

    public Long getCustomDeliveryTimeEndDate() {
        return customDeliveryTimeEndDate;
    }

    public Long getCustomOrderTimeStartDate() {
        return customOrderTimeStartDate;
    }

    public Long getCustomOrderTimeEndDate() {
        return customOrderTimeEndDate;
    }

    public ConsumptionDetail getCardInfo() {
        return cardInfo;
    }

    /**
     * Builds conditions in three layers: order type and finish time on OrderRecord, then filters
     * resolved through uid's ConsumptionDetail rows into a Pid list, then the selected card. The
     * bound parameters shadow the fields of the same name, so passing null bounds turns off Custom
     * even when the fields are set.
     */
    public List<WhereCondition> getOrderCondition(ActivityBrief activity, Long uid, Long customOrderTimeStartDate, Long customOrderTimeEndDate, ConsumptionDetail cellSelectedCard) {
        // activity must be non-null; crdb and oupt come from it and feed only the period
        // calculation.
        int crdb = activity.getBptmX();
        int oupt = activity.getIsRechargeYhX();
        List<WhereCondition> conditions = new ArrayList<>();
        Collection<Integer> orderTypeList = getOrderType();//应收和应付
        conditions.add(OrderRecordDao.Properties.OrderType.in(orderTypeList));

        /**
         * 订单日
         */
        PeriodTime orderTimePeriodTime = getOrderTimePeriodTime(crdb, customOrderTimeStartDate, customOrderTimeEndDate, oupt);
        // A null period adds no date restriction.
        if (orderTimePeriodTime != null) {
            WhereCondition finishTimeCondition = OrderRecordDao.Properties.FinishTime.between(orderTimePeriodTime.getStart(), orderTimePeriodTime.getEnd());
            conditions.add(finishTimeCondition);
        }

        /**
         * 筛选All
         */
        List<WhereCondition> consumptionDetailConditions = new ArrayList<>();
        // Route filters only when it is non-empty and not the All value.
        if (!TextUtils.isEmpty(route) && !OrderTimeLabel.Route.All.getDescribe().equals(route)) {
            WhereCondition routeCondition = ConsumptionDetailDao.Properties.Mch_auth.eq(route);
            consumptionDetailConditions.add(routeCondition);
        }
        AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        PlatformPreference.INSTANCE.isBillingRole();
        List<AccountItem.Task> task = accountLoginItem != null ? accountLoginItem.task : null;
        // hasTask is true only when an account is logged in and its task list has at least one
        // entry.
        boolean hasTask = accountLoginItem != null && task != null && task.size() > 0;
        if (hasTask) {
            if (!TextUtils.isEmpty(area)) {
                // With tasks, All narrows to the account's own areas. For example, areas [A, B]
                // keep only details in A or B, while a specific area is matched exactly.
                if (OrderTimeLabel.Route.All.getDescribe().equals(area)) {//本人作业(全部)
                    WhereCondition areaCondition = ConsumptionDetailDao.Properties.Address2.in(accountLoginItem.getAreaList());
                    consumptionDetailConditions.add(areaCondition);
                } else {
                    WhereCondition areaCondition = ConsumptionDetailDao.Properties.Address2.eq(area);
                    consumptionDetailConditions.add(areaCondition);
                }
            }
        } else {
            // Without tasks, All or an empty area adds no area filter.
            if (!TextUtils.isEmpty(area)
                    && !OrderTimeLabel.Route.All.getDescribe().equals(area)) {
                WhereCondition areaCondition = ConsumptionDetailDao.Properties.Address2.eq(area);
                consumptionDetailConditions.add(areaCondition);
            }
        }
        if (!TextUtils.isEmpty(seller) && !OrderTimeLabel.Route.All.getDescribe().equals(seller)) {
            WhereCondition sellerCondition = ConsumptionDetailDao.Properties.MchName.eq(seller);
            consumptionDetailConditions.add(sellerCondition);
        }
        // Card levels filter only when the list is non-null and non-empty.
        if (cardLevelList!=null&&!cardLevelList.isEmpty()){
            List<String> list = CardUserParam.CardLevel.getValueList(cardLevelList);
            WhereCondition cardLevel = ConsumptionDetailDao.Properties.CardLevel.in(list);
            consumptionDetailConditions.add(cardLevel);
        }

        List<String> pids = new ArrayList<>();
        // The ConsumptionDetail lookup runs only when at least one filter was added. MchMode 0 or
        // 1 is then also required, and the Pid condition is added even when no detail matched.
        if (consumptionDetailConditions.size() > 0) {
            consumptionDetailConditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
            WhereCondition[] whereConditions = consumptionDetailConditions.toArray(new WhereCondition[0]);
            List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().findConsumptionDetails(uid, whereConditions);
            for (ConsumptionDetail consumptionDetail : consumptionDetails) {
                pids.add(consumptionDetail.getPrizeId());
            }
            conditions.add(OrderRecordDao.Properties.Pid.in(pids));
        }
        // A selected card pins orders to its prize id, and to its branch when the branch id is
        // positive; these conditions are added alongside any Pid list above.
        if(cellSelectedCard!=null){
            WhereCondition pid = OrderRecordDao.Properties.Pid.eq(cellSelectedCard.getPrizeId());
            conditions.add(pid);
            if(cellSelectedCard.getBranchIdX()>0){
                WhereCondition branchId = OrderRecordDao.Properties.BranchId.eq(cellSelectedCard.getBranchIdX());
                conditions.add(branchId);
            }
        }
        return conditions;
    }

    /**
     * Returns a new mutable list on each call, holding the receivable and payable type values.
     */
    public static Collection<Integer> getOrderType() {
        Collection<Integer> orderTypeList = new ArrayList<>();
        orderTypeList.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
        orderTypeList.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
        return orderTypeList;
    }

    /**
     * Narrower than getOrderCondition: receivable orders only, with status received or unreceived
     * payment, plus the finish-time range when one resolves; no ConsumptionDetail or card filters.
     */
    public List<WhereCondition> getSalesOrderCondition(int crdb, Long customOrderTimeStartDate, Long customOrderTimeEndDate, int oupt) {
        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()));
        List<Integer> orderStatusList = new ArrayList<>();
        orderStatusList.add(CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue());
        orderStatusList.add(CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue());
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(orderStatusList));
        PeriodTime orderTimePeriodTime = getOrderTimePeriodTime(crdb, customOrderTimeStartDate, customOrderTimeEndDate, oupt);
        if (orderTimePeriodTime != null) {
            WhereCondition finishTimeCondition = OrderRecordDao.Properties.FinishTime.between(orderTimePeriodTime.getStart(), orderTimePeriodTime.getEnd());
            conditions.add(finishTimeCondition);
        }
        return conditions;
    }

    /**
     * The write order defines the parcel layout read by the Parcel constructor. A null Long is
     * written as byte 0 with no value; a present one is written as byte 1 followed by the long.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deliveryTime);
        if (customDeliveryTimeStartDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(customDeliveryTimeStartDate);
        }
        if (customDeliveryTimeEndDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(customDeliveryTimeEndDate);
        }
        dest.writeString(orderTime);
        if (customOrderTimeStartDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(customOrderTimeStartDate);
        }
        if (customOrderTimeEndDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(customOrderTimeEndDate);
        }
        dest.writeString(orderPeriod);
        dest.writeString(route);
        dest.writeString(area);
        dest.writeString(seller);
        dest.writeStringList(billerList);
        dest.writeStringList(dataSourceList);
        dest.writeStringList(cardLevelList);
        dest.writeParcelable(cardInfo, flags);
        dest.writeTypedList(kindList);
        dest.writeTypedList(goodsList);
    }

    /**
     * super.clone() makes a shallow copy, so the lists and cardInfo are shared with the original
     * and mutating them in a clone changes both. Reassigning a field on the clone leaves the
     * original unchanged.
     */
    @Override
    public SalesStaXLabel clone() {
        try {
            SalesStaXLabel salesSTAXLabel = (SalesStaXLabel) super.clone();
            return salesSTAXLabel;
        } catch (CloneNotSupportedException e) {
            // Reached only if cloning is refused, which cannot happen while the class implements
            // Cloneable.
            throw new AssertionError();
        }
    }
}
