/*
 * Holds the filter choices of a billing statistics screen and turns them into query conditions
 * over order records. getDefault builds the starting selection, and getDefault(aid) restores the
 * saved merge mode from CachePreference under a key built from aid. The period methods turn date
 * labels into PeriodTime ranges. The two condition builders combine those ranges with card and
 * branch lookups done through DaoHelper. The class is Parcelable, so a selection can be passed
 * between screens.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.BranchItemDao;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.model.enums.Merged;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 结算统计的标签
 */
public class BillingStaLabel implements Parcelable {
    /**
     * 送货时间
     */
    public String deliveryTime;
    /**
     * 自定义送货时间
     */
    public Long customDeliveryTime;

    /**
     * 订货日期
     */
    public String orderTime;
    /**
     * 自定义订货日期
     */
    public Long orderTimeCustomDate;
    /**
     * 订货时段
     */
    public String orderPeriod;
    /**
     * 收货路线
     */
    public List<String> routeList;
    /**
     * 区域
     */
    public String area;
    /**
     * 商家
     */
    public String seller;
    /**
     * 并单显示
     */
    public String merged;

    /**
     * In the code shown, this field is only parceled. getOrderCondition filters by its own
     * billerList parameter instead.
     */
    public List<String> billerList;
    /**
     * 数据来源
     */
    public List<String> dataSourceList;

    /**
     * 卡券信息
     */
    public ConsumptionDetail cardInfo;
    /**
     * 商家品类
     */
    public List<MchKindItem> kindList;
    /**
     * 商品
     */
    public List<GoodsItem> goodsList;

    public BillingStaLabel() {
    }

    /**
     * 获取默认结算统计标签
     */
    public static BillingStaLabel getDefault() {
        // Delivery time defaults to all, order date to today, order period to all and merge mode
        // to not merged. Area and seller both take the All label of OrderTimeLabel.Route, which
        // getOrderConditionText treats as no filter. The list and card fields stay null.
        BillingStaLabel result = new BillingStaLabel();
        result.deliveryTime = DeliveryTimeLabel.DeliveryTime.All.getDescribe();
        result.orderTime = DebtReconciliationLabel.OrderDate.Today.getDescribe();
        result.orderPeriod = OrderPeriod.All.getDescribe();
        result.area = OrderTimeLabel.Route.All.getDescribe();
        result.seller = OrderTimeLabel.Route.All.getDescribe();
        result.merged = Merged.NotMerged.getDescribe();

        return result;
    }

    /**
     * 获取默认结算统计标签，带有上次的选择
     */
    public static BillingStaLabel getDefault(String aid) {
        BillingStaLabel result = getDefault();

        // Without an aid no key can be formed, so the plain defaults are kept. A missing or empty
        // stored value also falls back to not merged.
        if (!TextUtils.isEmpty(aid)) {
            String merged = getMerged(aid);
            if (TextUtils.isEmpty(merged)) {
                merged = Merged.NotMerged.getDescribe();
            }
            result.merged = merged;
        }

        return result;
    }


    /**
     * Key suffix. The full key is aid followed by this text, so each aid keeps its own merge
     * choice; aid a1 uses a1billing_sta_label_merged.
     */
    private static final String MERGED_KEY = "billing_sta_label_merged";

    public static String getMerged(String aid) {
        String key = aid + MERGED_KEY;
        return CachePreference.INSTANCE.getString(key);
    }

    /**
     * Saves the current merged field under this aid's key, which getDefault(aid) reads back.
     */
    public void saveMerged(String aid) {
        String msg = merged;
        String key = aid + MERGED_KEY;
        CachePreference.INSTANCE.setString(key, msg);
    }


    /**
     * Overwrites this aid's saved merge choice with null.
     */
    public static void cleanMerged(String aid) {
        String key = aid + MERGED_KEY;
        CachePreference.INSTANCE.setString(key, null);
    }

    /**
     * 获取送货时间的时间段
     */
    public PeriodTime getDeliveryTimePeriodTime(int days) {
        // Uses the stored custom delivery date. The overload lets a caller pass a different date
        // without changing this object.
        return getDeliveryTimePeriodTime(days, customDeliveryTime);
    }


    /**
     * 获取送货时间的时间段
     */
    public PeriodTime getDeliveryTimePeriodTime(int days, Long customDeliveryTime) {
        // The custom date is used only when the label is Custom and a date is given. Otherwise,
        // including Custom with a null date, DeliveryTimeLabel resolves the label text.
        if (DeliveryTimeLabel.DeliveryTime.Custom.getDescribe().equals(deliveryTime) && customDeliveryTime != null) {
            return PeriodTime.getDayPeriodTime(customDeliveryTime, days);
        } else {
            return DeliveryTimeLabel.DeliveryTime.getPeriodTime(deliveryTime, days);
        }
    }


    /**
     * 获取订货包括的天数 (某天或者, 订单日期的天数区间)
     */
    public PeriodTime getOrderTimePeriodTime(int days) {
        return getOrderTimePeriodTime(days, orderTimeCustomDate);
    }


    /**
     * 获取订货包括的天数 (某天或者, 订单日期的天数区间)
     */
    public PeriodTime getOrderTimePeriodTime(int days, Long orderTimeCustomDate) {
        OrderPeriod enums = OrderPeriod.getEnum(orderPeriod);
        PeriodTime periodTime = null;
        // The current time is read once, so every relative-day choice measures from the same
        // moment.
        long mills = DateUtils.getCurrentTime();
        if (DebtReconciliationLabel.OrderDate.Custom.getDescribe().equals(orderTime)
                && orderTimeCustomDate != null) {
            // A Custom label with a date combines that date with the order period. Custom with a
            // null date falls to the relative branches, none of which match Custom, so the result
            // is null.
            periodTime = new PeriodTime(orderTimeCustomDate, enums.getPeriodTime(days));
        } else {
            if (DebtReconciliationLabel.OrderDate.Today.getDescribe().equals(orderTime)) {
                // The second argument is the day offset from now: 0 for today, -1 for yesterday, 1
                // for tomorrow and -2 for the day before yesterday.
                periodTime = PeriodTime.getDayPeriodTime(mills, 0, days, enums.getPeriodTime(days));
            } else if (DebtReconciliationLabel.OrderDate.Yesterday.getDescribe().equals(orderTime)) {
                periodTime = PeriodTime.getDayPeriodTime(mills, -1, days, enums.getPeriodTime(days));
            } else if (DebtReconciliationLabel.OrderDate.Tomorrow.getDescribe().equals(orderTime)) {
                periodTime = PeriodTime.getDayPeriodTime(mills, 1, days, enums.getPeriodTime(days));
            } else if (DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe().equals(orderTime)) {
                periodTime = PeriodTime.getDayPeriodTime(mills, -2, days, enums.getPeriodTime(days));
            }
        }

        // Null for any other label, such as All. Both condition builders then add no FinishTime
        // condition.
        return periodTime;
    }


    public String getOrderTimeText(SimpleDateFormat format) {
        if (DebtReconciliationLabel.OrderDate.Custom.getDescribe().equals(orderTime)
                && orderTimeCustomDate != null) {
            // orderTimeCustomDate is multiplied by 1000, so it is held in seconds and scaled to
            // milliseconds. The text shows the start of that day.
            return DateUtils.format(format, DateUtils.getTimeStartTime(orderTimeCustomDate * 1000l));
        } else {
            if (DebtReconciliationLabel.OrderDate.All.getDescribe().equals(orderTime)) {
                // All is shown as its own label, since it names no single date.
                return orderTime;
            } else {
                return DebtReconciliationLabel.OrderDate.getHumanReadableTime(orderTime, format);
            }
        }
    }

    /**
     * Returns the order period's range on its own, without combining it with an order date.
     */
    public PeriodTime getOrderPeriodTime(int days) {
        OrderPeriod enums = OrderPeriod.getEnum(orderPeriod);
        PeriodTime periodTime = enums.getPeriodTime(days);
        return periodTime;
    }

    /**
     * Text form of the order filter. Each condition is rendered as SQL text, and SqlUtils joins
     * them with AND. It filters Mch_auth by routeList, whereas getOrderCondition uses its
     * billerList parameter and adds the branch and account-area rules.
     */
    public String getOrderConditionText(ActivityBrief activityBrief, Long mchId, Long orderTimeDate, ConsumptionDetail cardInfo) {

        List<String> orderBuilder = new ArrayList<>();
        {
            // The activity's getBptmX value becomes the days argument of the period calculation,
            // narrowed to int.
            long id = activityBrief.getBptmX();
            // Keeps only sort orders whose status is TakeEffect or Checked.
            orderBuilder.add(OrderRecordDao.Properties.OrderType.eqText(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
            orderBuilder.add(OrderRecordDao.Properties.OrderStatus.inText(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(), CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));

            PeriodTime periodTime = getOrderTimePeriodTime((int) id, orderTimeDate);
            if (periodTime != null) {
                orderBuilder.add(OrderRecordDao.Properties.FinishTime.betweenText(periodTime.getStart(), periodTime.getEnd()));
            }
        }

        // 从卡券查出来的pid list
        {
            // prizeList stays null when no card filter applies, and then no Pid condition is
            // added. If filters apply but match no cards, it is an empty list and the Pid
            // condition is still added.
            List<Object> prizeList = null;
            List<WhereCondition> builder = new ArrayList<>();


            if (routeList != null && routeList.size() > 0) {
                builder.add(ConsumptionDetailDao.Properties.Mch_auth.in(routeList));
            }

            if (!TextUtils.isEmpty(area)
                    && !OrderTimeLabel.Route.All.getDescribe().equals(area)) {
                builder.add(ConsumptionDetailDao.Properties.Address2.eq(area));
            }

            if (!TextUtils.isEmpty(seller)
                    && !OrderTimeLabel.Route.All.getDescribe().equals(seller)) {
                builder.add(ConsumptionDetailDao.Properties.MchName.eq(seller));
            }

            if (builder.size() > 0) {
                // MchMode 0 or 1 is added only after some other filter exists, so a label with no
                // route, area or seller filter never queries cards.
                builder.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
                {
                    List<ConsumptionDetail> consumptionDetailList = DaoHelper.getInstance().findConsumptionDetails(mchId, builder.toArray(new WhereCondition[0]));
                    prizeList = new ArrayList<>();
                    for (ConsumptionDetail consumptionDetail : consumptionDetailList) {
                        prizeList.add(consumptionDetail.getPrizeId());
                    }
                }
            }
            if (prizeList != null) {
                orderBuilder.add(OrderRecordDao.Properties.Pid.inText(prizeList));
            }
        }

        // cardInfo here is the parameter, not the field. A card restricts orders to its prize id,
        // and also to its branch when the branch id is positive.
        if (cardInfo != null) {
            orderBuilder.add(OrderRecordDao.Properties.Pid.eqText(cardInfo.getPrizeId()));
            if (cardInfo.getBranchIdX() > 0) {
                orderBuilder.add(OrderRecordDao.Properties.BranchId.eqText(cardInfo.getBranchIdX()));
            }
        }
        return SqlUtils.getAndCondition(orderBuilder);
    }

    /**
     * Builds the order filter as greenDAO WhereCondition objects instead of text. billerList and
     * cardInfo are parameters that shadow the fields of the same names.
     */
    public List<WhereCondition> getOrderCondition(ActivityBrief activityBrief, Long mchId, Long orderTimeDate, ConsumptionDetail cardInfo, List<String> billerList) {

        List<WhereCondition> orderBuilder = new ArrayList<>();
        {
            long id = activityBrief.getBptmX();
            orderBuilder.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
            orderBuilder.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(), CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));

            PeriodTime periodTime = getOrderTimePeriodTime((int) id, orderTimeDate);
            if (periodTime != null) {
                orderBuilder.add(OrderRecordDao.Properties.FinishTime.between(periodTime.getStart(), periodTime.getEnd()));
            }
        }

        // Stays null unless the card lookup below runs. It then pairs the Pid list with the branch
        // id list.
        List<WhereCondition> filter = null;// 用于 and branch
        // 从卡券查出来的pid list
        {
            List<Object> prizeList = null;
            List<WhereCondition> builder = new ArrayList<>();// and 卡券相关的条件
            List<WhereCondition> branchBiller = new ArrayList<>();

            // Billers filter cards by Mch_auth, and they also select branches whose Note is one of
            // the billers.
            if (billerList != null && billerList.size() > 0) {
                builder.add(ConsumptionDetailDao.Properties.Mch_auth.in(billerList));
                branchBiller.add(BranchItemDao.Properties.Note.in(billerList));
            }

            if (!TextUtils.isEmpty(area)
                    && !OrderTimeLabel.Route.All.getDescribe().equals(area)) {
                builder.add(ConsumptionDetailDao.Properties.Address2.eq(area));
            }

            AccountItem item = PlatformPreference.INSTANCE.getAccountLoginItem();
            // When the logged-in account has tasks, the All area means the account's own area list
            // rather than no filter. Without tasks, All adds nothing.
            if (item != null && item.task != null && item.task.size() > 0) {// 选区域有两种结果,(全部和某个单独的区域)
                if (!TextUtils.isEmpty(area)) {
                    if (OrderTimeLabel.Route.All.getDescribe().equals(area)) {
                        builder.add(ConsumptionDetailDao.Properties.Address2.in(item.getAreaList()));
                    } else {
                        builder.add(ConsumptionDetailDao.Properties.Address2.eq(area));
                    }
                }
            } else {
                if (!TextUtils.isEmpty(area)
                        && !OrderTimeLabel.Route.All.getDescribe().equals(area)) {
                    builder.add(ConsumptionDetailDao.Properties.Address2.eq(area));
                }
            }

            if (!TextUtils.isEmpty(seller)
                    && !OrderTimeLabel.Route.All.getDescribe().equals(seller)) {
                builder.add(ConsumptionDetailDao.Properties.MchName.eq(seller));
            }


            // Lookups run when any card filter or biller filter exists. MchMode 0 or 1 is then
            // added to the card conditions.
            if (builder.size() > 0 || branchBiller.size() > 0) {
                builder.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
                {
                    List<ConsumptionDetail> consumptionDetailList = DaoHelper.getInstance().findConsumptionDetails(mchId, builder.toArray(new WhereCondition[0]));
                    prizeList = new ArrayList<>();
                    for (ConsumptionDetail consumptionDetail : consumptionDetailList) {
                        prizeList.add(consumptionDetail.getPrizeId());
                    }
                }

                {// 把授权码相关的 支店筛选出来
                    List<BranchItem> branchItems = DaoHelper.getInstance().findBranchItems(branchBiller);
                    List<Object> branchIds = new ArrayList<>();
                    for (BranchItem item1 : branchItems) {// 加上分店的限制
                        // contains keeps each branch mid in the list only once.
                        if (!branchIds.contains(item1.getMid())) {
                            branchIds.add(item1.getMid());
                        }
                    }
                    // filter gets Pid in the matched prize ids and BranchId in the collected
                    // branch ids.
                    filter = new ArrayList<>();
                    filter.add(OrderRecordDao.Properties.Pid.in(prizeList));
                    filter.add(OrderRecordDao.Properties.BranchId.in(branchIds));
                }

            }
            if (prizeList != null) {
                // prizeList and filter are set together, so filter is non-null here.
                // combineConditions merges filter into one condition through the order record
                // query builder.
                orderBuilder.add(DaoHelper.combineConditions(DaoHelper.getInstance().getOrderRecordDao().queryBuilder(), filter));
            }
        }

        // As in the text form, the card parameter adds a Pid match, plus a BranchId match when its
        // branch id is positive.
        if (cardInfo != null) {
            orderBuilder.add(OrderRecordDao.Properties.Pid.eq(cardInfo.getPrizeId()));
            if (cardInfo.getBranchIdX() > 0) {
                orderBuilder.add(OrderRecordDao.Properties.BranchId.eq(cardInfo.getBranchIdX()));
            }
        }
        return orderBuilder;
    }


    public ConsumptionDetail getCardInfo() {
        return cardInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the order the Parcel constructor reads them. Each nullable Long is
     * preceded by a presence byte: 0 means null, and 1 is followed by the value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeString(area);
        dest.writeString(seller);
        dest.writeString(merged);
        dest.writeStringList(billerList);
        dest.writeStringList(dataSourceList);
        // cardInfo is written as a Parcelable and read back with ConsumptionDetail's class loader.
        // kindList and goodsList are rebuilt through their CREATORs.
        dest.writeParcelable(cardInfo, flags);
        dest.writeTypedList(kindList);
        dest.writeTypedList(goodsList);
    }

    protected BillingStaLabel(Parcel in) {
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
        // createStringArrayList returns null when a null list was written, so null lists stay null
        // after a round trip.
        routeList = in.createStringArrayList();
        area = in.readString();
        seller = in.readString();
        merged = in.readString();
        billerList = in.createStringArrayList();
        dataSourceList = in.createStringArrayList();
        cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        kindList = in.createTypedArrayList(MchKindItem.CREATOR);
        goodsList = in.createTypedArrayList(GoodsItem.CREATOR);
    }

    public static final Creator<BillingStaLabel> CREATOR = new Creator<BillingStaLabel>() {
        @Override
        public BillingStaLabel createFromParcel(Parcel in) {
            return new BillingStaLabel(in);
        }

        @Override
        public BillingStaLabel[] newArray(int size) {
            return new BillingStaLabel[size];
        }
    };
}
