/*
 * Holds the user's choices for a gross-profit calculation. On the sales side it records which date
 * (order completion or delivery) to filter sales by. On the cost side it records which cost
 * sources count (purchase orders, goods-in orders, item original price). Each side has a date
 * range that is either a named preset or a Custom start/end pair. Instance methods resolve a range
 * through SalesStaLabel.getOrderTimePeriodTimeX and turn it into greenDAO WhereCondition lists
 * over OrderRecord, while the two enable checks report whether a selection is complete. StaPanel
 * carries the resulting totals, derives profit and rate in its constructor, and calcSomeThing then
 * groups the sales orders into per-day buckets over the same sales range.
 */
package com.evvilio.zennedor.model;

import android.content.Context;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DayPeriodTime;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import androidx.collection.ArrayMap;

import app.util.MathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

public class GrossProfitCalcSetting {
    /**
     * Selects completion time as the sales date; in calcSomeThing it takes precedence over the
     * delivery flag when both are set.
     */
    public boolean salesDocumentsOrderDateCheck;
    public boolean salesDocumentsDeliveryDateCheck;
    /**
     * Compared against the Custom describe text; only for that value does isSalesDocumentsEnable
     * require the two bounds below.
     */
    public String salesDocumentsDate;//销售单据-日期
    public Long salesDocumentsDateStartDate;//销售单据-自定义日期--开始时间秒
    public Long salesDocumentsDateEndDate;//销售单据-自定义日期--结束时间秒

    public boolean costDocumentPurchaseOrderCheck;//采购单复选框选中状态
    public boolean costDocumentGoodsInOrderCheck;//入库单复选框选中状态
    public boolean costDocumentGoodsInPriceCheck;//单品原价复选框选中状态
    /**
     * Same preset-or-Custom scheme as salesDocumentsDate, shared by the purchase-order and
     * goods-in queries; isCostDocumentEnable requires the two bounds below only for Custom.
     */
    public String costDocumentDate;
    public Long costDocumentDateStartDate;
    public Long costDocumentDateEndDate;

    /**
     * Both ranges start as the Today preset, so the custom bounds stay null yet both enable checks
     * pass, since sales has the order-date flag and cost has the purchase-order flag.
     */
    public static GrossProfitCalcSetting getDefault() {
        GrossProfitCalcSetting gross = new GrossProfitCalcSetting();
        gross.salesDocumentsOrderDateCheck = true;//按订单完成时间
        gross.salesDocumentsDeliveryDateCheck = false;//按交货时间
        gross.salesDocumentsDate = DebtReconciliationLabel.DateRange.Today.getDescribe();

        gross.costDocumentPurchaseOrderCheck = true;
        gross.costDocumentGoodsInOrderCheck = false;
        gross.costDocumentGoodsInPriceCheck = false;
        gross.costDocumentDate = DebtReconciliationLabel.DateRange.Today.getDescribe();
        return gross;
    }

    /**
     * Resolves costDocumentDate into a period and delegates to the static overload; a null period
     * leaves the list without a time filter.
     */
    public List<WhereCondition> getGoodsInOrderCondition(int id) {
        PeriodTime goodsInOrderTime = SalesStaLabel.getOrderTimePeriodTimeX(costDocumentDate, id, costDocumentDateStartDate, costDocumentDateEndDate);
        return getGoodsInOrderCondition(goodsInOrderTime);
    }

    /**
     * Requires salesDocumentsDate to be non-null. For Custom, both second-based bounds are scaled
     * to milliseconds by 1000 and passed through DateUtils.getTimeStartTime before formatting, so
     * a null bound fails on unboxing; isSalesDocumentsEnable returns false for that case, so check
     * it first. Other presets are rendered by DateRange.
     */
    public String getHumanReadableTime(Context context, String format) {
        if (salesDocumentsDate.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
            long dateStartTimeSec = DateUtils.getTimeStartTime(salesDocumentsDateStartDate * 1000);
            long dateEndTimeSec = DateUtils.getTimeStartTime(salesDocumentsDateEndDate * 1000);
            return context.getString(R.string.label_start_time_X_end_time_X, DateUtils.format(format, dateStartTimeSec), DateUtils.format(format, dateEndTimeSec));
        } else {
            return DebtReconciliationLabel.DateRange.getHumanReadableTime(context, salesDocumentsDate, format);
        }
    }

    /**
     * Uses the same cost range as the goods-in query, so both cost sources are filtered by one
     * period.
     */
    public List<WhereCondition> getPurchaseOrderCondition(int id) {
        PeriodTime goodsInOrderTime = SalesStaLabel.getOrderTimePeriodTimeX(costDocumentDate, id, costDocumentDateStartDate, costDocumentDateEndDate);
        return getPurchaseOrderCondition(goodsInOrderTime);
    }

    /**
     * Yields a period only in delivery-date mode and null otherwise. getSalesOrderCondition never
     * filters on delivery time, so this is the only place that range is exposed.
     */
    public PeriodTime getSalesOrderDeliveryPeriodTime(int id) {
        if (salesDocumentsDeliveryDateCheck) {
            return SalesStaLabel.getOrderTimePeriodTimeX(salesDocumentsDate, id, salesDocumentsDateStartDate, salesDocumentsDateEndDate);
        }

        return null;
    }

    /**
     * Builds the sales query from receivable-mode orders that are settled or in debt, plus a
     * FinishTime range only in order-date mode with a resolvable period. In delivery-date mode the
     * list has no time bound, so every settled or indebted order matches.
     */
    public List<WhereCondition> getSalesOrderCondition(int id) {
        List<WhereCondition> sale = new ArrayList<>();
        sale.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()));
        sale.add(OrderRecordDao.Properties.OrderStatus.in(
                CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue(),//已结清
                CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()//欠款
        ));
        if (salesDocumentsOrderDateCheck) {
            PeriodTime time = SalesStaLabel.getOrderTimePeriodTimeX(salesDocumentsDate, id, salesDocumentsDateStartDate, salesDocumentsDateEndDate);
            if (time != null) {
                sale.add(OrderRecordDao.Properties.FinishTime.between(time.getStart(), time.getEnd()));
            }
        }
        return sale;
    }

    //只筛选已结清或者欠款两种状态的入库单
    public static List<WhereCondition> getGoodsInOrderCondition(PeriodTime time) {
        List<WhereCondition> condition = new ArrayList<>();
        condition.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue()));
        condition.add(OrderRecordDao.Properties.OrderStatus.in(
                CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue(),//已结清
                CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()//欠款
        ));
        if (time != null) {
            condition.add(OrderRecordDao.Properties.FinishTime.between(time.getStart(), time.getEnd()));
        }
        return condition;
    }

    /**
     * Unlike the goods-in query, purchase orders are matched on the Valid status rather than the
     * settled/debt pair; a null time again drops the date filter.
     */
    public static List<WhereCondition> getPurchaseOrderCondition(PeriodTime time) {
        List<WhereCondition> condition = new ArrayList<>();
        condition.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()));
        condition.add(OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));
        if (time != null) {
            condition.add(OrderRecordDao.Properties.FinishTime.between(time.getStart(), time.getEnd()));
        }
        return condition;
    }

    /**
     * True when at least one sales date flag is set and the range is usable: salesDocumentsDate
     * non-null, and for Custom both bounds non-null. For example, Custom with only a start gives
     * false.
     */
    public boolean isSalesDocumentsEnable() {
        boolean result = salesDocumentsOrderDateCheck || salesDocumentsDeliveryDateCheck;
        result &= (salesDocumentsDate != null) &&
                (!salesDocumentsDate.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())
                        || (salesDocumentsDateStartDate != null
                        && salesDocumentsDateEndDate != null)
                );

        return result;
    }

    /**
     * Any of the three cost flags makes the result start true, and the date is checked only when
     * purchase or goods-in is selected. With just the price flag, the result is true even if
     * costDocumentDate is null; with purchase only and Custom lacking an end, it is false.
     */
    public boolean isCostDocumentEnable() {
        boolean result = costDocumentPurchaseOrderCheck || costDocumentGoodsInOrderCheck || costDocumentGoodsInPriceCheck;
        if (costDocumentPurchaseOrderCheck || costDocumentGoodsInOrderCheck) {
            //单品原价选中时，采购单、入库单日期无效也可用
            result &= costDocumentGoodsInPriceCheck ||
                    ((costDocumentDate != null) &&
                    (!costDocumentDate.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())
                            || (costDocumentDateStartDate != null
                            && costDocumentDateEndDate != null)
                    ));
        }

        return result;
    }

    /**
     * The constructor derives profit and rate from totals supplied by the caller. calcSomeThing
     * must run before dateList or dateSalesOrderMap are read, since both stay null until then.
     */
    public static class StaPanel {//产生 销售额 成本额 其余的 当作辅助属性 计算而来 非setter得来
        public long salesAmount;
        public long costAmount;
        public long grossProfit;
        /**
         * Whole-number percent, truncated by the int cast.
         */
        public long grossProfitRate;

        //动态的
        public List<OrderRecord> salesOrderList;//销售单据
        public List<OrderRecord> goodsInOrderList;//入库单据
        public List<OrderRecord> purchaseOrderList;//采购单据
        public List<DayPeriodTime> dateList;//日期列表
        /**
         * Keyed by the formatted day text; days without a matching order have no entry rather than
         * an empty list.
         */
        public Map<String, List<OrderRecord>> dateSalesOrderMap;//日期 -> 订单列表

        public StaPanel(long salesAmount, long costAmount, List<OrderRecord> salesOrderList) {
            this.salesAmount = salesAmount;
            this.costAmount = costAmount;
            this.salesOrderList = salesOrderList;
            // Profit is negative when cost exceeds sales, making the rate negative too. Example:
            // sales 200 and cost 150 give profit 50, ratio 0.25 and rate 25; zero sales gives rate
            // 0 instead of dividing by zero.
            grossProfit = this.salesAmount - this.costAmount;
            //毛利率，百分比
            grossProfitRate = (this.salesAmount == 0) ? 0 : (int) MathUtils.multiply2(MathUtils.divide2((double) grossProfit, (double) this.salesAmount), 100.0);
        }

        /**
         * Resolves the sales range again from calcSetting, so pass the same setting and id that
         * produced salesOrderList. Both collections are recreated on each call, and stay empty
         * when the period is null.
         */
        public void calcSomeThing(GrossProfitCalcSetting calcSetting, int userId) {
            dateList = new ArrayList<>();
            dateSalesOrderMap = new ArrayMap<>();
            PeriodTime timePeriod = SalesStaLabel.getOrderTimePeriodTimeX(calcSetting.salesDocumentsDate, userId, calcSetting.salesDocumentsDateStartDate, calcSetting.salesDocumentsDateEndDate);

            //生成日期列表
            if (timePeriod != null) {
                // Steps by 86400 seconds from start while i is at most end, making one entry per
                // day. For example, start 0 and end 172799 give days starting at 0 and 86400, and
                // the next step, 172800, ends the loop.
                for (Long i = timePeriod.getStart();
                     i <= timePeriod.getEnd();
                     i += (24 * 60 * 60)) {
                    long endTime = i + (24 * 60 * 60);
                    String text = DateUtils.format("yyyy年MM月dd日", i);
                    // Each day ends one second before the next start, so adjacent days share no
                    // second.
                    dateList.add(new DayPeriodTime(i, endTime - 1, text));
                }

                // Each order goes, by its finish time, into every day whose range holds it; orders
                // outside the day list appear in no bucket.
                if (calcSetting.salesDocumentsOrderDateCheck) {
                    //加入字典
                    if (salesOrderList != null) {
                        for (OrderRecord order : salesOrderList) {
                            long finishOrderTime = order.getFinishTime();
                            for (DayPeriodTime day : dateList) {
                                if (day.isBetween(finishOrderTime)) {
                                    List<OrderRecord> daySalesOrder = dateSalesOrderMap.get(day.getDateText());
                                    if (daySalesOrder == null) {
                                        daySalesOrder = new ArrayList<>();
                                        dateSalesOrderMap.put(day.getDateText(), daySalesOrder);
                                    }
                                    daySalesOrder.add(order);
                                }
                            }
                        }
                    }
                } else if (calcSetting.salesDocumentsDeliveryDateCheck) {
                    if (salesOrderList != null) {
                        for (OrderRecord order : salesOrderList) {
                            DeliveryTime deliveryTime = order.getDeliveryTimeX();
                            if (deliveryTime == null || deliveryTime.getTime2() == null) {
                                continue;
                            }
                            long finishOrderTime = deliveryTime.getTime2();
                            for (DayPeriodTime day : dateList) {
                                if (day.isBetween(finishOrderTime)) {
                                    List<OrderRecord> daySalesOrder = dateSalesOrderMap.get(day.getDateText());
                                    if (daySalesOrder == null) {
                                        daySalesOrder = new ArrayList<>();
                                        dateSalesOrderMap.put(day.getDateText(), daySalesOrder);
                                    }
                                    daySalesOrder.add(order);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
