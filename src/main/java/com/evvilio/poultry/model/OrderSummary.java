/*
 * Holds the order records for one consumption detail and totals their money fields. filterOrders
 * keeps orders whose finish time, or delivery time2, lies in an inclusive range. summarize adds up
 * item-send lines by name into receivables, debt, received and benefit. It then uses
 * ordersByOrderId to collect the related records and totals their payments by pay type. The caller
 * must fill ordersByOrderId before summarizing, or every payment total stays 0. The comparators
 * order summaries by a count looked up from the detail's mch_auth, then by
 * ConsumptionDetail.compare.
 */
package com.evvilio.poultry.model;

import com.evvilio.zennedor.model.ColumnPairChecked;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.PaymentRecord;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class OrderSummary {
    public List<OrderRecord> orders;
    /**
     * Maps an order id to the records whose payment records are totalled; only ordersForOrderIds
     * reads it.
     */
    public androidx.collection.ArrayMap<String, List<OrderRecord>> ordersByOrderId;

    public ConsumptionDetail consumptionDetail;
    public String label;

    public List<ColumnSpec> columnSpecs;

    public OrderSummary(ConsumptionDetail consumptionDetail, String label) {
        this.consumptionDetail = consumptionDetail;
        this.label = label;
    }

    public OrderSummary(List<OrderRecord> orders, ConsumptionDetail consumptionDetail, String label) {
        this.orders = orders;
        this.consumptionDetail = consumptionDetail;
        this.label = label;
    }

    // Filters by finish time, otherwise by delivery time
    public List<OrderRecord> filterOrders(boolean filterByFinishTime, long start, long end) {
        List<OrderRecord> list = new ArrayList<>();
        // With no orders the result is an empty list, not null.
        if (orders == null){
            return list;
        }
        for (OrderRecord order0 : orders) {
            if (filterByFinishTime) {
                long finishTime = order0.getFinishTime();
                // Both bounds are inclusive, e.g. start 100 and end 200 keep finish times 100 and
                // 200.
                if (start <= finishTime && finishTime <= end) {
                    list.add(order0);
                }
            } else {
                DeliveryTime deliveryTime1 = order0.getDeliveryTimeX();
                // In delivery mode, orders with no delivery time or no time2 are left out.
                if (deliveryTime1 != null && deliveryTime1.getTime2() != null) {
                    long time2 = deliveryTime1.getTime2();
                    if (start <= time2 && time2 <= end) {
                        list.add(order0);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Filters first and then summarizes only the orders that remain.
     */
    public OrderTotals summarizeInRange(boolean filterByFinishTime, long start, long end) {
        return summarize(filterOrders(filterByFinishTime, start, end));
    }

    public OrderTotals summarize(List<OrderRecord> orders) {
        OrderTotals totals = new OrderTotals();
        long itemTotal = 0;
        long received = 0;
        long receivables = 0;
        long benefitPlusMinus = 0;
        long benefitPlus = 0;
        long benefitMinus = 0;
        long debt = 0;
        long receivablesAll = 0;
        // consumptionDetail must be non-null here; money is its amount negated.
        long money = -(int)consumptionDetail.getMoney();

        if (orders != null) {
            for (OrderRecord orderRecord : orders) {
                long thisOrderItemTotal = 0;
                for (ItemSend send : orderRecord.getItemSend()) {
                    // Each send line is matched by name against the four constants, and other
                    // names are skipped. Receivables go to two sums, debt to one, and received and
                    // benefit also add to the order's item total.
                    if (ItemSend.receivables.equals(send.name)) {
                        receivables += send.price;
                        receivablesAll += send.price;
                    } else if (ItemSend.debt.equals(send.name)) {
                        debt += send.price;
                    } else if (ItemSend.received.equals(send.name)) {
                        received += send.price;
                        thisOrderItemTotal += send.price;
                    } else if (ItemSend.benefit.equals(send.name)) {
                        benefitPlusMinus += send.price;
                        // Benefit is tracked signed and split by sign, e.g. +30 and -10 give a net
                        // of 20, plus 30, minus 10, and add 20 to itemTotal.
                        if (send.price >= 0) {
                            benefitPlus += send.price;
                        } else {
                            benefitMinus += Math.abs(send.price);
                        }
                        thisOrderItemTotal += send.price;
                    }
                }
                itemTotal += thisOrderItemTotal;
            }
        }
        // Payments come from the mapped records, not from the given orders. An order id that
        // appears in two orders adds its records twice.
        List<OrderRecord> orderRecords = ordersForOrderIds(orders);
        long debtCard = 0;
        long wePay = 0;
        long aliPay = 0;
        long cash = 0;
        for (OrderRecord order : orderRecords) {
            List<PaymentRecord> paymentRecord = order.getPaymentRecord();
            if (paymentRecord == null) {
                continue;
            }
            for (PaymentRecord paymentRecord1 : paymentRecord) {
                List<PaymentRecord.PaymentList> paymentList = paymentRecord1.getPaymentList();
                if (paymentList == null) {
                    continue;
                }
                for (PaymentRecord.PaymentList paymentList1 : paymentList) {
                    // Pay types other than debt, WeChat, Alipay and cash are not counted.
                    if (CardAddMinusParam.PayType.DEBT.getValue().equals(paymentList1.paytype)) {
                        debtCard += paymentList1.amount;
                    } else if (CardAddMinusParam.PayType.WEPAY.getValue().equals(paymentList1.paytype)) {
                        wePay += paymentList1.amount;
                    } else if (CardAddMinusParam.PayType.ALIPAY.getValue().equals(paymentList1.paytype)) {
                        aliPay += paymentList1.amount;
                    } else if (CardAddMinusParam.PayType.CASH.getValue().equals(paymentList1.paytype)) {
                        cash += paymentList1.amount;
                    }
                }
            }
        }

        totals.debtCard = debtCard;
        totals.wePay = wePay;
        totals.aliPay = aliPay;
        totals.cash = cash;
        totals.receivables = receivables;
        totals.itemTotal = itemTotal;
        totals.money = money;
        totals.debt = debt;
        totals.received = received;
        totals.benefit = benefitPlusMinus;
        totals.positiveBenefit = benefitPlus;
        totals.negativeBenefit = benefitMinus;
        totals.receivablesTotal = receivablesAll;
        // benefit and benefitNet both receive the signed benefit sum.
        totals.benefitNet = benefitPlusMinus;
        return totals;
    }

    public List<OrderRecord> ordersForOrderIds(List<OrderRecord> orders) {
        List<OrderRecord> list = new ArrayList<>();
        // Returns an empty list when either the map or the orders are null.
        if (ordersByOrderId == null || orders == null) return list;

        for (OrderRecord orderRecord : orders) {
            List<OrderRecord> orderRecords = ordersByOrderId.get(orderRecord.getOrderId());
            if (orderRecords != null) {
                list.addAll(orderRecords);
            }
        }
        return list;
    }

    public static class OrderGroup {
        public String name;
        public List<OrderSummary> summaries;
    }

    public static class OrderTotals {
        public long receivables;
        public long receivablesTotal;
        public long received;
        public long debt;
        public long benefit;
        public long itemTotal;

        public long positiveBenefit;
        public long negativeBenefit;
        public long benefitNet;

        public long debtCard;
        public long wePay;
        public long aliPay;
        public long cash;

        public long money;
    }

    /**
     * start and end stay 0 unless the four-argument constructor sets them.
     */
    public static class ColumnSpec {
        public int start;
        public int end;
        public String label;
        public ColumnPairChecked column;

        public ColumnSpec(ColumnPairChecked column) {
            this.column = column;
        }

        public ColumnSpec(int start, int end, String label, ColumnPairChecked column) {
            this.start = start;
            this.end = end;
            this.label = label;
            this.column = column;
        }
    }

    public static class MchAuthComparator implements Comparator<OrderSummary> {
        /**
         * Maps each item name to that item's count; later duplicates overwrite earlier ones.
         */
        androidx.collection.ArrayMap<String, Integer> priceByName = new androidx.collection.ArrayMap<>();
        public MchAuthComparator(List<ItemInfo> Items) {
            if (Items != null) {
                for (ItemInfo itemInfo : Items) {
                    priceByName.put(itemInfo.getName(), itemInfo.count);
                }
            }
        }

        private int priceOf(String name) {
            Integer price = priceByName.get(name);
            // An unknown mch_auth ranks as Integer.MAX_VALUE, so such summaries sort after all
            // known ones.
            if (price == null) return Integer.MAX_VALUE;
            return price;
        }

        @Override
        public int compare(OrderSummary o1, OrderSummary o2) {
            int price1 = priceOf(o1.consumptionDetail.getMch_auth());
            int price2 = priceOf(o2.consumptionDetail.getMch_auth());
            if (price1 > price2) return 1;
            if (price1 < price2) return -1;
            // Equal counts fall back to ConsumptionDetail.compare.
            return ConsumptionDetail.compare(o1.consumptionDetail, o2.consumptionDetail);
        }
    }

    public static class ConsumptionDetailComparator implements Comparator<OrderSummary> {
        @Override
        public int compare(OrderSummary o1, OrderSummary o2) {
            return ConsumptionDetail.compare(o1.consumptionDetail, o2.consumptionDetail);
        }
    }
}
