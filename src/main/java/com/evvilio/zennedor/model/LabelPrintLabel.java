/*
 * Holds the filter settings for label printing: delivery and order date choices, display and sort
 * modes, route, seller, client and goods selections. The settings persist per user as JSON in
 * CachePreference under the uid plus a fixed suffix, and they travel between Android components as
 * a Parcelable. The getDefault overloads load the stored copy or build defaults, then fill in
 * blank display fields. The period methods turn the stored choice strings into PeriodTime ranges
 * in seconds, shifted by an hour offset, endTimeDiff. getRoutAndSellerCondition turns route and
 * seller picks into greenDAO where-conditions on ConsumptionDetailDao columns.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.common.model.enums.AutoUpdatePeriod;
import com.evvilio.common.model.enums.ClientClassification;
import com.evvilio.common.model.enums.ClientSortType;
import com.evvilio.common.model.enums.DeliveryTimeOrderTime;
import com.evvilio.common.model.enums.Display;
import com.evvilio.common.model.enums.DisplayMode;
import com.evvilio.common.model.enums.Seller;
import com.evvilio.network.api.InternalError;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SimplifyPidInfo;
import com.evvilio.network.model.enums.ConsolidateOrder;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.model.enums.OrderSortType;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class LabelPrintLabel implements Parcelable, Cloneable {

    /**
     * Holds the describe string of a DeliveryTimeLabel.DeliveryTime value, not the enum itself;
     * customDeliveryTime is read only when this equals the Custom describe string.
     */
    public String deliveryTime;
    public Long customDeliveryTime;

    /**
     * Holds a DebtReconciliationLabel order-date describe string; customOrderTime is read only
     * when it matches a Custom describe string.
     */
    public String orderTime;
    public Long customOrderTime;
    public String orderPeriod;
    public String displayMode;
    public String sortType;
    public String clientSortType;
    public String consolidateOrder;
    public String goodsNote;
    public String route;
    public List<ItemInfo> routeList;
    public List<ItemInfo> sellerList;
    public String clientClassification;
    public String autoUpdateData;

    public ArrayList<SimplifyPidInfo> clientList;
    public List<MchKindItem> kindList;
    public List<GoodsItem> goodsList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deliveryTime);
        // A Long cannot be written directly when null, so a presence byte (0 = null, 1 = value)
        // comes first; the constructor reads the same byte to decide whether a long follows.
        if (this.customDeliveryTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.customDeliveryTime);
        }
        dest.writeString(this.orderTime);
        if (this.customOrderTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.customOrderTime);
        }
        dest.writeString(this.orderPeriod);
        dest.writeString(this.displayMode);
        dest.writeString(this.sortType);
        dest.writeString(this.clientSortType);
        dest.writeString(this.consolidateOrder);
        dest.writeString(this.goodsNote);
        dest.writeString(this.route);
        dest.writeTypedList(this.routeList);
        dest.writeTypedList(this.sellerList);
        dest.writeString(this.clientClassification);
        dest.writeString(this.autoUpdateData);
        dest.writeTypedList(this.clientList);
        dest.writeTypedList(this.kindList);
        dest.writeTypedList(this.goodsList);
    }

    public LabelPrintLabel() {
    }



    /**
     * Reads fields in exactly the order writeToParcel wrote them; a null list written by
     * writeTypedList comes back as null from createTypedArrayList.
     */
    protected LabelPrintLabel(Parcel in) {
        this.deliveryTime = in.readString();
        if (in.readByte() == 0) {
            this.customDeliveryTime = null;
        } else {
            this.customDeliveryTime = in.readLong();
        }
        this.orderTime = in.readString();
        if (in.readByte() == 0) {
            this.customOrderTime = null;
        } else {
            this.customOrderTime = in.readLong();
        }
        this.orderPeriod = in.readString();
        this.displayMode = in.readString();
        this.sortType = in.readString();
        this.clientSortType = in.readString();
        this.consolidateOrder = in.readString();
        this.goodsNote = in.readString();
        this.route = in.readString();
        this.routeList = in.createTypedArrayList(ItemInfo.CREATOR);
        this.sellerList = in.createTypedArrayList(ItemInfo.CREATOR);
        this.clientClassification = in.readString();
        this.autoUpdateData = in.readString();
        this.clientList = in.createTypedArrayList(SimplifyPidInfo.CREATOR);
        this.kindList = in.createTypedArrayList(MchKindItem.CREATOR);
        this.goodsList = in.createTypedArrayList(GoodsItem.CREATOR);
    }

    public static final Creator<LabelPrintLabel> CREATOR = new Creator<LabelPrintLabel>() {
        @Override
        public LabelPrintLabel createFromParcel(Parcel source) {
            return new LabelPrintLabel(source);
        }

        @Override
        public LabelPrintLabel[] newArray(int size) {
            return new LabelPrintLabel[size];
        }
    };

    /**
     * Serializes the whole object, lists included, to JSON and stores it under uid +
     * "label_print_label"; a null uid still yields the key "nulllabel_print_label" through string
     * concatenation.
     */
    public void saveLabel(String uid){
        String key = uid + "label_print_label";
        String value = JsonUtil.parseObject2Str(this);
        CachePreference.INSTANCE.setString(key,value);
    }

    /**
     * Stores null under the same key, so a later getLabel sees an empty value and returns null.
     */
    public static void cleanLabelCache(String uid) {
        String key = uid + "label_print_label";
        CachePreference.INSTANCE.setString(key,null);
    }

    /**
     * Builds a label from enum describe strings: delivery tomorrow, all order dates and periods,
     * by-customer display, no goods note, all routes. The custom times and every list stay null.
     */
    public static LabelPrintLabel getDefault() {
        LabelPrintLabel label = new LabelPrintLabel();
        label.deliveryTime = DeliveryTimeLabel.DeliveryTime.Tomorrow.getDescribe();
        label.orderTime = DebtReconciliationLabel.OrderDate.All.getDescribe();
        label.orderPeriod = OrderPeriod.All.getDescribe();
        label.displayMode = DisplayMode.ByCustomer.getDescribe();
        label.sortType = OrderSortType.Default.getDescribe();
        label.clientSortType = ClientSortType.ByClient.getDescribe();
        label.consolidateOrder = ConsolidateOrder.Consolidate.getDescribe();
        label.goodsNote = Display.NotDisplay.getDescribe();
        label.route = DeliveryTimeLabel.Route.All.getDescribe();
        label.clientClassification = ClientClassification.ClientAlreadyOrdered.getDescribe();
        label.autoUpdateData = AutoUpdatePeriod.Close.getDescribe();
        return label;
    }

    /**
     * Returns null when nothing or an empty string is stored for this uid; otherwise it parses the
     * JSON back into a LabelPrintLabel through a Gson TypeToken.
     */
    public static LabelPrintLabel getLabel(String uid) {
        String key = uid + "label_print_label";
        String labelStr = CachePreference.INSTANCE.getString(key);
        if (!TextUtils.isEmpty(labelStr)) {
            Type type = new TypeToken<LabelPrintLabel>() {
            }.getType();
            return JsonUtil.parseJStr2Object(type, labelStr);
        }
        return null;
    }

    @Override
    public LabelPrintLabel clone() {
        try {
            return (LabelPrintLabel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    /**
     * A custom delivery day is used only if the choice is Custom and a timestamp is set. A Custom
     * choice with a null timestamp falls through to DeliveryTime.getPeriodTime with the Custom
     * string.
     */
    public PeriodTime getDeliveryTimePeriodTime(int endTimeDiff) {
        if (DeliveryTimeLabel.DeliveryTime.Custom.getDescribe().equals(deliveryTime) && customDeliveryTime != null) {
            return PeriodTime.getDayPeriodTime(customDeliveryTime, endTimeDiff);
        }
        return DeliveryTimeLabel.DeliveryTime.getPeriodTime(deliveryTime, endTimeDiff);
    }

    /**
     * currentTime is in seconds (it is scaled by 1000 for getTimeStartTime), and endTimeDiff is in
     * hours. Example: Yesterday with endTimeDiff 6 takes now − 21600 − 86400 seconds and gets the
     * start of that day.
     */
    public PeriodTime getOrderTimePeriodTime1(int endTimeDiff) {
        long endTime = DateUtils.getCurrentTime();
        if (DebtReconciliationLabel.OrderDate.Today.getDescribe().equals(orderTime)) {
            endTime = DateUtils.getTimeStartTime((endTime - endTimeDiff * 3600 + 0) * 1000L);
        } else if (DebtReconciliationLabel.OrderDate.Yesterday.getDescribe().equals(orderTime)) {
            endTime = DateUtils.getTimeStartTime((endTime - endTimeDiff * 3600 + (-3600 * 24)) * 1000L);
        }else if (DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe().equals(orderTime)) {
            endTime = DateUtils.getTimeStartTime((endTime - endTimeDiff * 3600 + (-3600 * 24*2)) * 1000L);
        } else if (DebtReconciliationLabel.OrderDate.Custom.getDescribe().equals(orderTime)) {
            if (customOrderTime !=null) {
                endTime = customOrderTime;
            }else {
                endTime = 0;
            }
        }else {
            // All, an unknown value, or a Custom choice without a timestamp leaves endTime at 0,
            // which makes the method return null.
            endTime = 0;
        }

        if (endTime > 0) {
            return new PeriodTime(endTime, getOrderPeriodTime(endTimeDiff));
        }
        return null;
    }
    /**
     * The custom branch compares against DebtReconciliationLabel.DateRange.Custom. The named days
     * pass a day offset (0, −1, 1, −2) to PeriodTime.getDayPeriodTime, and any other orderTime
     * value returns null.
     */
    public PeriodTime getOrderTimePeriodTime(int endTimeDiff) {
        OrderPeriod period = OrderPeriod.getEnum(orderPeriod);
        long currentTime = DateUtils.getCurrentTime();
        if (DebtReconciliationLabel.DateRange.Custom.getDescribe().equals(orderTime) && customOrderTime != null) {
           return new PeriodTime(customOrderTime, period.getPeriodTime(endTimeDiff));
        }
        if (DebtReconciliationLabel.OrderDate.Today.getDescribe().equals(orderTime)) {
            return PeriodTime.getDayPeriodTime(currentTime, 0,endTimeDiff,period.getPeriodTime(endTimeDiff));
        } else if (DebtReconciliationLabel.OrderDate.Yesterday.getDescribe().equals(orderTime)) {
            return PeriodTime.getDayPeriodTime(currentTime, -1,endTimeDiff,period.getPeriodTime(endTimeDiff));
        }  else if (DebtReconciliationLabel.OrderDate.Tomorrow.getDescribe().equals(orderTime)) {
            return PeriodTime.getDayPeriodTime(currentTime, 1,endTimeDiff,period.getPeriodTime(endTimeDiff));
        }else if (DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe().equals(orderTime)) {
            return  PeriodTime.getDayPeriodTime(currentTime, -2,endTimeDiff,period.getPeriodTime(endTimeDiff));
        }
        return null;
    }
    /**
     * Maps the stored orderPeriod string back to its OrderPeriod enum and lets that enum build the
     * period for the given hour offset.
     */
    public PeriodTime getOrderPeriodTime(int endTimeDiff) {
        return OrderPeriod.getEnum(orderPeriod).getPeriodTime(endTimeDiff);
    }

    /**
     * 一个时间戳，LocalPair的first 是 开始时间跟结束时间
     * LocalPair的second 是时间戳
     */
    public LocalPair<PeriodTime, Long> getOrderPeriodTimeForSalesOrderGene(int endTimeDiff ,long currentTime) {
        // Unlike the other period methods this never returns null. When no branch sets a time,
        // both endTime and orderCurrentTime stay 0 in the returned pair.
        long endTime = 0;
        long orderCurrentTime = 0;

        if (DebtReconciliationLabel.OrderDate.All.getDescribe().equals(orderTime)) {
            Integer day = null;
            // 如果 选择的是自定义时间, 就走下面的流程

            if (DeliveryTimeLabel.DeliveryTime.Custom.getDescribe().equals(deliveryTime) && customDeliveryTime != null) {
                // Adds 43200 seconds (12 hours) to the custom delivery day for the reference
                // timestamp. The range runs from 24 hours before to 24 hours after the day, both
                // shifted by endTimeDiff. Example with endTimeDiff 6: T − 64800 to T + 107999.
                orderCurrentTime = customDeliveryTime + 43200L;
                PeriodTime deliveryTimePeriodTime = new PeriodTime(customDeliveryTime+(endTimeDiff -24)*3600L , customDeliveryTime + (24 + endTimeDiff) * 3600L - 1);
                return new LocalPair<>(deliveryTimePeriodTime, orderCurrentTime);
            } else {
                // Choices outside these four (for example Custom with a null timestamp) leave day
                // null and skip the return below.
                if (DeliveryTimeLabel.DeliveryTime.Today.getDescribe().equals(deliveryTime)) {
                    day = 0;
                } else if (DeliveryTimeLabel.DeliveryTime.Yesterday.getDescribe().equals(deliveryTime)) {
                    day = -1;
                } else if (DeliveryTimeLabel.DeliveryTime.Tomorrow.getDescribe().equals(deliveryTime)) {
                    day = 1;
                } else if (DeliveryTimeLabel.DeliveryTime.DayAfterTomorrow.getDescribe().equals(deliveryTime)) {
                    day = 2;
                }
                if (day != null) {
                    // Example: with endTimeDiff 6 and Tomorrow (day 1), orderCurrentTime =
                    // currentTime − 21600 + 86400. endTime is the start of that day, and the range
                    // is endTime − 64800 through endTime + 107999.
                    orderCurrentTime = currentTime-endTimeDiff * 3600L+day*24 * 3600;
                    endTime=DateUtils.getTimeStartTime(orderCurrentTime*1000L);
                    PeriodTime deliveryTimePeriodTime = new PeriodTime(endTime+(endTimeDiff -24)*3600L , endTime + (24 + endTimeDiff) * 3600L - 1);
                    return new LocalPair<>(deliveryTimePeriodTime , orderCurrentTime);
                }

            }
            // Reached only when no delivery choice matched, so the pair below carries endTime 0
            // and orderCurrentTime 0.
            endTime = 0;
        } else if (DebtReconciliationLabel.OrderDate.Today.getDescribe().equals(orderTime)) {
            // The named order days shift currentTime back by endTimeDiff hours and by whole days.
            // They keep that shifted timestamp as the second value of the pair and take the start
            // of its day as endTime.
            orderCurrentTime = currentTime - endTimeDiff * 3600 + 0;
            endTime = DateUtils.getTimeStartTime(orderCurrentTime * 1000L);
        } else if (DebtReconciliationLabel.OrderDate.Yesterday.getDescribe().equals(orderTime)) {
            orderCurrentTime = currentTime - endTimeDiff * 3600 + (-3600 * 24);
            endTime = DateUtils.getTimeStartTime(orderCurrentTime * 1000L);
        } else if (DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe().equals(orderTime)) {
            orderCurrentTime = currentTime - endTimeDiff * 3600 + (-3600 * 24 * 2);
            endTime = DateUtils.getTimeStartTime(orderCurrentTime * 1000L);
        } else if (DebtReconciliationLabel.OrderDate.Custom.getDescribe().equals(orderTime)) {
            if (customOrderTime != null) {
                endTime = customOrderTime;
                //自定义日期时间，需要加上12小时
                orderCurrentTime =endTime + 43200L;
            } else {
                endTime = 0;
            }
        } else {
            endTime = 0;
        }

        // Combines the chosen day start with the OrderPeriod range for the same hour offset.
        PeriodTime periodTime = new PeriodTime(endTime, getOrderPeriodTime(endTimeDiff));
        return new LocalPair<>(periodTime, orderCurrentTime);
    }

    /**
     * Route picks are matched against the Mch_auth column and seller picks against MchName; the
     * result is empty when neither side yields a condition.
     */
    public static List<WhereCondition> getRoutAndSellerCondition(String route, String sellerName, List<ItemInfo> routeList, List<ItemInfo> sellerList) {
        List<WhereCondition> conditionList = new ArrayList<>();

        // Collects each distinct item name once, keeping the first-seen order; duplicates in the
        // input lists are dropped.
        List<String> routeList1 = new ArrayList<>();
        List<String> sellerList1 = new ArrayList<>();
        if (routeList != null && routeList.size()>0) {
            for (ItemInfo itemInfo : routeList) {
                if (!routeList1.contains(itemInfo.getName())){
                    routeList1.add(itemInfo.getName());
                }
            }
        }

        if (sellerList != null && sellerList.size()>0) {
            for (ItemInfo itemInfo : sellerList) {
                if (!sellerList1.contains(itemInfo.getName())){
                    sellerList1.add(itemInfo.getName());
                }
            }
        }

        // A specific route always wins with an equality match, even when routeList has names. An
        // empty or All route uses IN over the listed names, or adds nothing when the list is
        // empty. Example: route "All" with names [A, B] gives Mch_auth IN (A, B).
        if (routeList1.size()>0&&(TextUtils.isEmpty(route) || route.equals(DeliveryTimeLabel.Route.All.getDescribe()))){
            conditionList.add(ConsumptionDetailDao.Properties.Mch_auth.in(routeList1));
        }else if (!TextUtils.isEmpty(route) && !route.equals(DeliveryTimeLabel.Route.All.getDescribe())){
            conditionList.add(ConsumptionDetailDao.Properties.Mch_auth.eq(route));
        }

        // Same precedence for the seller: a specific seller name gives an equality match on
        // MchName. An empty or Seller.All name uses IN over the collected names, if there are any.
        if (sellerList1.size()>0&&(TextUtils.isEmpty(sellerName) || sellerName.equals(Seller.All.getDescribe()))){
            conditionList.add(ConsumptionDetailDao.Properties.MchName.in(sellerList1));
        }else if (!TextUtils.isEmpty(sellerName) && !sellerName.equals(Seller.All.getDescribe())){
            conditionList.add(ConsumptionDetailDao.Properties.MchName.eq(sellerName));
        }

        return conditionList;
    }


    /**
     * A stored label takes precedence, and the deliveryTime argument applies only when nothing is
     * stored for the uid. Blank display mode, goods note, client sort, classification or
     * auto-update fields are then refilled with their defaults. Other fields such as orderTime or
     * route are not refilled.
     */
    public static LabelPrintLabel getDefault(String uid,String deliveryTime){
        LabelPrintLabel  label = LabelPrintLabel.getLabel(uid);
        if (label==null) {
            label = LabelPrintLabel.getDefault();
            label.deliveryTime =deliveryTime;
        }
        if (TextUtils.isEmpty(label.displayMode)){
            label.displayMode=DisplayMode.ByCustomer.getDescribe();
        }
        if (TextUtils.isEmpty(label.goodsNote)){
            label.goodsNote=Display.NotDisplay.getDescribe();
        }
        if (TextUtils.isEmpty(label.clientSortType)){
            label.clientSortType=ClientSortType.ByClient.getDescribe();
        }
        if (TextUtils.isEmpty(label.clientClassification)){
            label.clientClassification=ClientClassification.ClientAlreadyOrdered.getDescribe();
        }
        if (TextUtils.isEmpty(label.autoUpdateData)){
            label.autoUpdateData=AutoUpdatePeriod.Close.getDescribe();
        }
        return label;
    }

    /**
     * An empty uid skips the cache lookup entirely. A null deliveryTimeOrderTime keeps the default
     * delivery and order times, and a stored label ignores the argument altogether.
     */
    public static LabelPrintLabel getDefault(String uid, DeliveryTimeOrderTime deliveryTimeOrderTime){
        LabelPrintLabel  label = null;
        if(!TextUtils.isEmpty(uid)){
            label = LabelPrintLabel.getLabel(uid);
        }
        if (label==null) {
            label = LabelPrintLabel.getDefault();
            if(deliveryTimeOrderTime != null){
                label.deliveryTime =deliveryTimeOrderTime.getDeliveryTime();
                label.orderTime =deliveryTimeOrderTime.getOrderTime();
            }
        }
        // The same blank-field backfill as the String overload, applied to both stored and fresh
        // labels.
        if (TextUtils.isEmpty(label.displayMode)){
            label.displayMode=DisplayMode.ByCustomer.getDescribe();
        }
        if (TextUtils.isEmpty(label.goodsNote)){
            label.goodsNote=Display.NotDisplay.getDescribe();
        }
        if (TextUtils.isEmpty(label.clientSortType)){
            label.clientSortType=ClientSortType.ByClient.getDescribe();
        }
        if (TextUtils.isEmpty(label.clientClassification)){
            label.clientClassification=ClientClassification.ClientAlreadyOrdered.getDescribe();
        }
        if (TextUtils.isEmpty(label.autoUpdateData)){
            label.autoUpdateData=AutoUpdatePeriod.Close.getDescribe();
        }
        return label;
    }


    /**
     * Formatting is delegated to DeliveryTimeLabel.DeliveryTime.getHumanReadableTime with the
     * stored describe string and the caller's format.
     */
    public String getDeliveryTimeText(SimpleDateFormat simpleDateFormat) {
        return DeliveryTimeLabel.DeliveryTime.getHumanReadableTime(deliveryTime,simpleDateFormat);
    }


    public String getRoute() {
        return route;
    }

    /**
     * Only the four named delivery days are checked against the time through DateUtils. Custom and
     * any other value always return false, even when customDeliveryTime is set.
     */
    public boolean inDeliveryTime(long time) {
        if (DeliveryTimeLabel.DeliveryTime.Yesterday.getDescribe().equals(deliveryTime)) {
            return DateUtils.inYesterday(time);
        } else if (DeliveryTimeLabel.DeliveryTime.Today.getDescribe().equals(deliveryTime)) {
            return DateUtils.inToday(time);
        } else if (DeliveryTimeLabel.DeliveryTime.Tomorrow.getDescribe().equals(deliveryTime)) {
            return DateUtils.inTomorrow(time);
        } else if (DeliveryTimeLabel.DeliveryTime.DayAfterTomorrow.getDescribe().equals(deliveryTime)) {
            return DateUtils.inDayAfterTomorrow(time);
        }
        return false;
    }
}
