/*
 * Holds the filter choices for the poultry per-client sorting screen and turns them into what
 * callers need: date ranges for queries, display text for printing, and yes/no tests on sorting
 * rows. The choices live in public string fields compared against enum descriptions, with nullable
 * custom dates used only when the matching label is "Custom". getDefault builds the starting
 * state, and Parcel round-trips copy every field in one fixed order. filterByKindOrGoods narrows a
 * list of sorting rows by the chosen categories and goods, loading goods data through DaoHelper
 * and returning the result as a Flowable.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.model.enums.CompleteStatus;
import com.evvilio.network.model.enums.ConsolidateOrder;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.model.enums.OrderSortType;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import io.reactivex.Flowable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 家禽客户分拣的标签（查询条件）
 *
 **/
public class PoultryClientSortLabel implements Parcelable {
    /**
     * 配送日期
     */
    public String deliveryTime;

    /**
     * 自定义配送日期
     */
    public Long customDeliveryTime;

    /**
     * 下单日期；
     */
    public String orderTime;

    /**
     * 自定义下单日期
     */
    public Long orderTimeCustomDate;
    /**
     * 下单时段
     */
    public String orderPeriod;

    /**
     * 分拣方式
     */
    public String sortType;
    /**
     * 分类完成情况
     */
    public String sortStatus;
    /**
     * 是否合并同一个订单重复出现的商品
     */
    public String consolidateOrder;

    /**
     * 路线列表
     */
    public List<String> routeList;

    /**
     * 单位设置
     */
    public String unitSetting;

    /**
     * 区域
     */
    public String area;
    /**
     * 执行人
     */
    public String seller;

    /**
     * 消费卡信息
     */
    public ConsumptionDetail cardInfo;

    /**
     * 选择的品类
     */
    public List<MchKindItem> kindList;

    /**
     * 选择的商品
     */
    public List<GoodsItem> goodsList;

    public PoultryClientSortLabel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any field added or moved must
     * change both methods together, or every later field is read from the wrong position. Each
     * nullable Long is preceded by a flag byte, where 0 means null and 1 means a long follows.
     */
    protected PoultryClientSortLabel(Parcel in) {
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
        sortType = in.readString();
        sortStatus = in.readString();
        consolidateOrder = in.readString();
        routeList = in.createStringArrayList();
        unitSetting = in.readString();
        area = in.readString();
        seller = in.readString();
        cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        kindList = in.createTypedArrayList(MchKindItem.CREATOR);
        goodsList = in.createTypedArrayList(GoodsItem.CREATOR);
    }

    public static final Creator<PoultryClientSortLabel> CREATOR = new Creator<PoultryClientSortLabel>() {
        @Override
        public PoultryClientSortLabel createFromParcel(Parcel in) {
            return new PoultryClientSortLabel(in);
        }

        @Override
        public PoultryClientSortLabel[] newArray(int size) {
            return new PoultryClientSortLabel[size];
        }
    };

    /**
     * Returns true for any sortStatus other than Completed or UnCompleted, such as All. Completed
     * needs progress of exactly 100, and UnCompleted rejects progress of 100 or more. So progress
     * null passes only UnCompleted, 100 passes only Completed, and 120 fails both.
     */
    public boolean matchCompleteStatus(ClientSortStaItem sortStaItem) {
        boolean result = true;
        if (CompleteStatus.Completed.getDescribe().equals(sortStatus)) {
            //已完成
            if (sortStaItem.sortProgress == null || sortStaItem.sortProgress != 100) {
                result = false;
            }
        } else if (CompleteStatus.UnCompleted.getDescribe().equals(sortStatus)) {
            //未完成（没有进度也算未完成）
            if (sortStaItem.sortProgress != null && sortStaItem.sortProgress >= 100) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 按选择的品类和商品过滤分拣数据
     */
    public Flowable<List<GoodsSort>> filterByKindOrGoods(List<GoodsSort> source, Long mchid) {
        // Collects distinct goods ids so each goods item is loaded once; the contains check is
        // linear, so this loop is quadratic in the number of rows.
        List<Integer> gids = new ArrayList<>();
        for (GoodsSort g : source) {
            if (!gids.contains(g.gid)) {
                gids.add(g.gid);
            }
        }
        Flowable<List<MchKindItem>> flowable1 = DaoHelper.getInstance().fetchMchKindItems(mchid);
        Flowable<List<GoodsItem>> flowable2 = DaoHelper.getInstance().loadGoodsItemsByIds(gids);

        // zip emits one combined result only when both sources have emitted, pairing their
        // emissions in order.
        Flowable<List<GoodsSort>> flowable = Flowable.zip(flowable1, flowable2, (mchKindItems, goodsItems) -> {
            // Maps each loaded goods mid to its main category mid. A row whose goods item was not
            // loaded has no entry and is dropped whenever a category filter is active.
            ArrayMap<Integer, Long> map = new ArrayMap<>();
            for (GoodsItem g : goodsItems) {
                map.put(g.mid, g.mainKindMid);
            }
            Set<GoodsSort> source1 = new HashSet<>();
            Set<GoodsSort> source2 = new HashSet<>();
            // An empty or null kindList means no category filter, so every row passes this half.
            // Example: kindList holds K1, goods 5 has main kind K1 and goods 6 has K2, so only the
            // rows for goods 5 enter source1.
            if (kindList != null && kindList.size() > 0) {
                List<Long> mchKindMids = new ArrayList<>();
                for (MchKindItem k : kindList) {
                    mchKindMids.add(k.mid);
                }
                for (GoodsSort g : source) {
                    Long mainKid = map.get(g.gid);
                    if (mainKid!=null&&mchKindMids.contains(mainKid)) {
                        source1.add(g);
                    }
                }
            }else {
                source1.addAll(source);
            }
            // The goods filter matches row gid against the selected goods' mid, and an empty
            // selection passes every row.
            if (goodsList != null && goodsList.size() > 0) {
                List<Integer> mchGoodsMids = new ArrayList<>();
                for (GoodsItem g : goodsList) {
                    mchGoodsMids.add(g.mid);
                }
                for (GoodsSort g : source) {
                    if (mchGoodsMids.contains(g.gid)) {
                        source2.add(g);
                    }
                }
            }else {
                source2.addAll(source);
            }
            // The result is the intersection of both filters, so a row must pass the category test
            // and the goods test. Because HashSets are used, rows equal under GoodsSort.equals
            // collapse into one, and the output order does not follow the source order.
            source1.retainAll(source2);
            return new ArrayList<>(source1);
        });
        return flowable;
    }

    /**
     * Only the listed fields get defaults. routeList, cardInfo, kindList, goodsList and both
     * custom dates stay null, and area and seller both take the route "All" description.
     */
    public static PoultryClientSortLabel getDefault() {
        PoultryClientSortLabel poultryClientSortLabel = new PoultryClientSortLabel();
        poultryClientSortLabel.deliveryTime = DeliveryTimeLabel.DeliveryTime.All.getDescribe();
        poultryClientSortLabel.orderTime = DebtReconciliationLabel.OrderDate.Today.getDescribe();
        poultryClientSortLabel.orderPeriod = OrderPeriod.All.getDescribe();
        poultryClientSortLabel.sortType = OrderSortType.OrderTime.getDescribe();
        poultryClientSortLabel.sortStatus = CompleteStatus.All.getDescribe();
        poultryClientSortLabel.consolidateOrder = ConsolidateOrder.Consolidate.getDescribe();
        poultryClientSortLabel.unitSetting = GoodsItem.WeightUnit.JIN.getValue();
        poultryClientSortLabel.area = OrderTimeLabel.Route.All.getDescribe();
        poultryClientSortLabel.seller = OrderTimeLabel.Route.All.getDescribe();
        return poultryClientSortLabel;
    }

    public boolean matchCompleteStatus(GoodsSortStaItem sortStaItem) {
        boolean result = true;
        if (CompleteStatus.Completed.getDescribe().equals(sortStatus)) {
            //已完成
            if (sortStaItem.sortProgress == null || sortStaItem.sortProgress != 100) {
                result = false;
            }
        } else if (CompleteStatus.UnCompleted.getDescribe().equals(sortStatus)) {
            //未完成（没有进度也算未完成）
            if (sortStaItem.sortProgress != null && sortStaItem.sortProgress >= 100) {
                result = false;
            }
        }
        return result;
    }

    /**
     * A Custom label with no stored date falls through to the generic lookup, which then receives
     * the Custom description itself.
     */
    public PeriodTime getDeliveryTimePeriodTime(int timeType) {
        if (DeliveryTimeLabel.DeliveryTime.Custom.getDescribe().equals(deliveryTime)) {
            if (customDeliveryTime != null) {
                return PeriodTime.getDayPeriodTime(customDeliveryTime, timeType);
            }
        }
        return DeliveryTimeLabel.DeliveryTime.getPeriodTime(deliveryTime, timeType);

    }

    public String getDeliveryTimePrintText(SimpleDateFormat formatter) {
        if (DeliveryTimeLabel.DeliveryTime.Custom.getDescribe().equals(deliveryTime)) {
            if (customDeliveryTime != null) {
                // The stored custom date is multiplied by 1000 before use, so it is kept in a unit
                // a thousand times coarser than the value DateUtils.getTimeStartTime takes.
                return DateUtils.format(formatter, DateUtils.getTimeStartTime(customDeliveryTime * 1000));
            }
        }
        return DebtReconciliationLabel.OrderDate.getHumanReadableTime(deliveryTime, formatter);
    }

    public String getOrderTimeText(SimpleDateFormat timeFormat) {
        if (DebtReconciliationLabel.OrderDate.Custom.getDescribe().equals(orderTime)) {
            if (orderTimeCustomDate != null) {
                return DateUtils.format(timeFormat, DateUtils.getTimeStartTime(orderTimeCustomDate * 1000));
            }
        }
        // For All, the label string itself is returned as the display text rather than a formatted
        // date.
        if (DebtReconciliationLabel.OrderDate.All.getDescribe().equals(orderTime)) {
            return orderTime;
        }
        return DebtReconciliationLabel.OrderDate.getHumanReadableTime(orderTime, timeFormat);
    }

    /**
     * 获取下单时间
     */
    public PeriodTime getOrderTimePeriodTime(int timeType) {
        OrderPeriod period = OrderPeriod.getEnum(orderPeriod);
        long currentTime = DateUtils.getCurrentTime();
        // Custom is tested with the DateRange description here, while getOrderTimeText tests the
        // OrderDate one; the selected order period is applied to the custom day.
        if (DebtReconciliationLabel.DateRange.Custom.getDescribe().equals(orderTime)) {
            if (orderTimeCustomDate != null) {
                return new PeriodTime(orderTimeCustomDate, period.getPeriodTime(timeType));
            }
        }
        // Relative labels become day offsets from now: 0 today, -1 yesterday, +1 tomorrow, -2 the
        // day before yesterday. Each is combined with the selected period's time range.
        if (DebtReconciliationLabel.OrderDate.Today.getDescribe().equals(orderTime)) {
            return PeriodTime.getDayPeriodTime(currentTime, 0, timeType, period.getPeriodTime(timeType));
        } else if (DebtReconciliationLabel.OrderDate.Yesterday.getDescribe().equals(orderTime)) {
            return PeriodTime.getDayPeriodTime(currentTime, -1, timeType, period.getPeriodTime(timeType));
        } else if (DebtReconciliationLabel.OrderDate.Tomorrow.getDescribe().equals(orderTime)) {
            return PeriodTime.getDayPeriodTime(currentTime, +1, timeType, period.getPeriodTime(timeType));
        } else if (DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe().equals(orderTime)) {
            return PeriodTime.getDayPeriodTime(currentTime, -2, timeType, period.getPeriodTime(timeType));
        }
        // Any other label, or Custom with no stored date, yields null, so callers must handle a
        // missing range.
        return null;
    }

    public PeriodTime getOrderPeriodTime(int timeType) {
        OrderPeriod period = OrderPeriod.getEnum(orderPeriod);
        return period.getPeriodTime(timeType);
    }

    public ConsumptionDetail getCardInfo() {
        return cardInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor, including a 0/1 flag byte ahead of each
        // nullable Long.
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
        dest.writeString(sortType);
        dest.writeString(sortStatus);
        dest.writeString(consolidateOrder);
        dest.writeStringList(routeList);
        dest.writeString(unitSetting);
        dest.writeString(area);
        dest.writeString(seller);
        dest.writeParcelable(cardInfo, flags);
        dest.writeTypedList(kindList);
        dest.writeTypedList(goodsList);
    }
}
