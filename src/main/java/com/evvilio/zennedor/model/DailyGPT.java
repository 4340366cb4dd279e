/*
 * Builds a one-day profit summary from a list of order records, the per-order checked flags and
 * per-goods appraisal prices. The constructor indexes the flags by order id and the goods by
 * getGid(). It then sorts each order into seven categories by order type and tag, keeping a full
 * list and an included list for each. The full lists become the order-id fields, while the
 * included lists feed getSumAmount (priced orders) or getAppraisalSumAmount (stock orders priced
 * at appraisal unit prices). The category sums then give the sales subtotal, cost subtotal, gross
 * profit and gross-profit rate.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;

import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.order.print.SortOrderUtil;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日GPT
 */
public class DailyGPT {
    /**
     * 销售单的orderId列表
     */
    public List<String> goodsSalesOrderIdList;
    /**
     * 入库单，分类为普通商品的orderId列表
     */
    public List<String> goodsInStockOrderIdList;
    /**
     * 进货单，分类为普通商品的orderId列表
     */
    public List<String> goodsGoodsInOrderIdList;
    /**
     * 出库单，分类为普通商品的orderId列表
     */
    public List<String> goodsOutStockOrderIdList;
    /**
     * 进货单，分类为毛禽的orderId列表
     */
    public List<String> hairyBirdGoodsInOrderIdList;
    /**
     * 入库单，分类为毛禽的orderId列表
     */
    public List<String> hairyBirdInStockOrderIdList;
    /**
     * 出库单，分类为毛禽的orderId列表
     */
    public List<String> hairyBirdOutStockOrderIdList;
    /**
     * Sum of item priceX over the sales orders that count as checked.
     */
    public long goodsSalesOrderSumAmount;
    /**
     * 普通商品入库单内的评估总价
     */
    public long goodsInStockOrderSumAmount;
    /**
     * Sum of item priceX over the normal-goods goods-in orders that count as checked.
     */
    public long goodsGoodsInOrderSumAmount;
    /**
     * 普通商品出库单内的评估总价
     */
    public long goodsOutStockOrderSumAmount;
    /**
     * Sum of item priceX over the hairy-bird goods-in orders that count as checked.
     */
    public long hairyBirdGoodsInOrderSumAmount;
    /**
     * 毛禽入库单内的评估总价
     */
    public long hairyBirdInStockOrderSumAmount;
    /**
     * 毛禽出库单内的评估总价
     */
    public long hairyBirdOutStockOrderSumAmount;
    /**
     * 销售总价，销售单金额+普通商品入库单的评估总价
     */
    public long salesAmountSubtotal;
    /**
     * 成本总价，普通商品进货单金额+普通商品出库单评估总价+毛禽进货单金额+毛禽入库单评估总价+毛禽出库单评估总价
     */
    public long costAmountSubtotal;
    /**
     * 毛利额，销售总价-成本总价
     */
    public long grossProfit;
    /**
     * 毛利率（X100）
     */
    public long grossProfitRate;

    /**
     * orderRecordList may be null, which gives empty id lists and all-zero amounts.
     * dailyOrderIdList and goodsList are iterated directly, so they must be non-null, though they
     * may be empty.
     */
    public DailyGPT(List<OrderRecord> orderRecordList, List<DailyOrderIdSomeThing> dailyOrderIdList, List<GidSomeThing> goodsList) {
        // 这里把各种单类都放到list里



        // 销售单列表
        List<OrderRecord> goodsSalesOrderList = new ArrayList<>();
        // 普通商品入库单列表，入库单不限是否勾选，直接全部计算
        List<OrderRecord> goodsInStockOrderList = new ArrayList<>();
        // 普通商品进货单列表
        List<OrderRecord> goodsGoodsInOrderList = new ArrayList<>();
        // 普通商品出库单列表，出库单不限是否勾选，直接全部计算
        List<OrderRecord> goodsOutStockOrderList = new ArrayList<>();
        // 毛禽进货单列表
        List<OrderRecord> hairyBirdGoodsInOrderList = new ArrayList<>();
        // 毛禽入库单列表
        List<OrderRecord> hairyBirdInStockOrderList = new ArrayList<>();
        // 毛禽出库单列表，出库单不限是否勾选，直接全部计算
        List<OrderRecord> hairyBirdOutStockOrderList = new ArrayList<>();



        // 上面各种单类，放到这些勾选过的list里
        // 用来计算总金额的
        // 没有勾选过的单类，就不用放到这些list了



        // 销售单列表
        List<OrderRecord> goodsSalesOrderListChecked = new ArrayList<>();
        // 普通商品入库单列表
        List<OrderRecord> goodsInStockOrderListChecked = new ArrayList<>();
        // 普通商品进货单列表
        List<OrderRecord> goodsGoodsInOrderListChecked = new ArrayList<>();
        // 普通商品出库单列表
        List<OrderRecord> goodsOutStockOrderListChecked = new ArrayList<>();
        // 毛禽进货单列表
        List<OrderRecord> hairyBirdGoodsInOrderListChecked = new ArrayList<>();
        // 毛禽入库单列表
        List<OrderRecord> hairyBirdInStockOrderListChecked = new ArrayList<>();
        // 毛禽出库单列表，出库单不限是否勾选，直接全部计算
        List<OrderRecord> hairyBirdOutStockOrderListChecked = new ArrayList<>();



        // orderId对象信息
        SimpleArrayMap<String, DailyOrderIdSomeThing> dailyOrderIdMap = new ArrayMap<>();
        // If two entries share an orderId, the later one replaces the earlier in the map.
        for (DailyOrderIdSomeThing item : dailyOrderIdList) {
            dailyOrderIdMap.put(item.getOrderId(), item);
        }
        // 商品对象信息
        ArrayMap<Integer, GidSomeThing> goodsMap = new ArrayMap<>();
        // Keyed by getGid() so that getAppraisalSumAmount can find each item's goods entry; a
        // later entry with the same key wins.
        for (GidSomeThing item : goodsList) {
            goodsMap.put(item.getGid(), item);
        }

        boolean checked;
        // 遍历订单列表，按单类放进不同的列表
        if (orderRecordList != null) {
            // An order counts as checked unless it has a stored entry whose dailyChecked is
            // explicitly false. With no entry or a null flag, it is included. The flag only
            // affects sales and goods-in orders; the four stock categories always go into their
            // included lists.
            for (OrderRecord orderRecord : orderRecordList) {
                // 订单id找到记录的勾选信息
                DailyOrderIdSomeThing dailyOrderIdSomeThing = dailyOrderIdMap.get(orderRecord.getOrderId());
                // 勾选过，或者，没有被记录过勾选信息，就要放进勾选过的列表里
                if (dailyOrderIdSomeThing == null || dailyOrderIdSomeThing.getDailyChecked() == null || dailyOrderIdSomeThing.getDailyChecked()) {
                    checked = true;
                } else {
                    checked = false;
                }
                // The branches are tested in order and at most one matches. A GoodsInOrder whose
                // tag is neither NormalGoodsInOrder nor HairyBirdGoodsInOrder, and any other order
                // type, falls through all of them. Such an order appears in no id list and no
                // amount.
                if (orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()) {
                    // 销售单总列表
                    goodsSalesOrderList.add(orderRecord);
                    if (checked) {
                        goodsSalesOrderListChecked.add(orderRecord);
                    }
                } else if (orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue()) {
                    // 普通商品入库单
                    goodsInStockOrderList.add(orderRecord);
                    // 入库单不限是否勾选，直接全部计算
                    goodsInStockOrderListChecked.add(orderRecord);
                } else if (orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue()
                        && orderRecord.getTag() == CreateOrderMinusMchParam.HairyBirdTradeType.NormalGoodsInOrder.getValue()) {
                    // 普通商品进货单列表
                    goodsGoodsInOrderList.add(orderRecord);
                    if (checked) {
                        goodsGoodsInOrderListChecked.add(orderRecord);
                    }
                } else if (orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                    // 普通商品出库单列表
                    goodsOutStockOrderList.add(orderRecord);
                    // 出库单不限是否勾选，直接全部计算
                    goodsOutStockOrderListChecked.add(orderRecord);
                } else if (orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue()
                        && orderRecord.getTag() == CreateOrderMinusMchParam.HairyBirdTradeType.HairyBirdGoodsInOrder.getValue()) {
                    // 毛禽进货单
                    hairyBirdGoodsInOrderList.add(orderRecord);
                    if (checked) {
                        hairyBirdGoodsInOrderListChecked.add(orderRecord);
                    }
                } else if (orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.HairyBirdInStockOrder.getValue()) {
                    // 毛禽入库单
                    hairyBirdInStockOrderList.add(orderRecord);
                    // 入库单不限是否勾选，直接全部计算
                    hairyBirdInStockOrderListChecked.add(orderRecord);
                } else if (orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.HairyBirdOutStockOrder.getValue()) {
                    // 毛禽出库单列表
                    hairyBirdOutStockOrderList.add(orderRecord);
                    // 出库单不限是否勾选，直接全部计算
                    hairyBirdOutStockOrderListChecked.add(orderRecord);
                }
            }
        }



        // The id lists come from the full lists, so an unchecked sales or goods-in order is still
        // listed here even though its amount is excluded below.
        this.goodsSalesOrderIdList = SortOrderUtil.toOrderIdList(goodsSalesOrderList);
        this.goodsInStockOrderIdList = SortOrderUtil.toOrderIdList(goodsInStockOrderList);
        this.goodsGoodsInOrderIdList = SortOrderUtil.toOrderIdList(goodsGoodsInOrderList);
        this.goodsOutStockOrderIdList = SortOrderUtil.toOrderIdList(goodsOutStockOrderList);
        this.hairyBirdGoodsInOrderIdList = SortOrderUtil.toOrderIdList(hairyBirdGoodsInOrderList);
        this.hairyBirdInStockOrderIdList = SortOrderUtil.toOrderIdList(hairyBirdInStockOrderList);
        this.hairyBirdOutStockOrderIdList = SortOrderUtil.toOrderIdList(hairyBirdOutStockOrderList);



        // 计算结果
        this.goodsSalesOrderSumAmount = getSumAmount(goodsSalesOrderListChecked);
        // Stock orders carry no sale price in the sum. Instead their item weights are valued at
        // the daily appraisal prices from goodsMap, falling back to the item's own unit price.
        this.goodsInStockOrderSumAmount = getAppraisalSumAmount(goodsInStockOrderListChecked, goodsMap);
        this.goodsGoodsInOrderSumAmount = getSumAmount(goodsGoodsInOrderListChecked);
        this.goodsOutStockOrderSumAmount = getAppraisalSumAmount(goodsOutStockOrderListChecked, goodsMap);
        this.hairyBirdGoodsInOrderSumAmount = getSumAmount(hairyBirdGoodsInOrderListChecked);
        this.hairyBirdInStockOrderSumAmount = getAppraisalSumAmount(hairyBirdInStockOrderListChecked, goodsMap);
        this.hairyBirdOutStockOrderSumAmount = getAppraisalSumAmount(hairyBirdOutStockOrderListChecked, goodsMap);
        // Sales orders and normal-goods in-stock orders count as revenue; the other five
        // categories count as cost. For example, sales 800 plus in-stock 200 gives a subtotal of
        // 1000. Costs totalling 750 then give a gross profit of 250.
        this.salesAmountSubtotal = goodsSalesOrderSumAmount + goodsInStockOrderSumAmount;
        this.costAmountSubtotal = goodsGoodsInOrderSumAmount + goodsOutStockOrderSumAmount
                + hairyBirdGoodsInOrderSumAmount + hairyBirdInStockOrderSumAmount + hairyBirdOutStockOrderSumAmount;
        this.grossProfit = salesAmountSubtotal - costAmountSubtotal;
        // Guards the division when there is no revenue, for example an empty day or revenue that
        // cancels to zero. The rate is then 0 even if costs are nonzero. Otherwise the rate is
        // grossProfit over the sales subtotal, scaled by 100 and cast to int.
        if (salesAmountSubtotal != 0) {
            this.grossProfitRate = (int) MathUtils.multiply2(MathUtils.divide2(grossProfit, salesAmountSubtotal), 100.0);
        } else {
            this.grossProfitRate = 0;
        }
    }

    /**
     * 计算评估总值
     */
    public static long getAppraisalSumAmount(List<OrderRecord> orderRecordList, ArrayMap<Integer, GidSomeThing> goodsMap) {
        // Values every item of every order in the list and returns the running long total. An
        // empty or null list gives 0. The order's type alone picks which appraisal price applies,
        // so this can be called with a mixed list.
        long result = 0;
        int uprice;
        if (orderRecordList != null) {
            for (OrderRecord orderRecord : orderRecordList) {
                boolean inStock = false;
                boolean outStock = false;
                // In-stock and out-stock types of both goods kinds share the same pricing path;
                // only which daily appraisal price is read differs.
                if (orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue()
                        || orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.HairyBirdInStockOrder.getValue()) {
                    inStock = true;
                }
                if (orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()
                        || orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.HairyBirdOutStockOrder.getValue()) {
                    outStock = true;
                }
                List<ItemNote> itemList = orderRecord.getItemNote();
                if (itemList != null) {
                    for (ItemNote item : itemList) {
                        // Price priority: the goods' daily appraisal price for this direction if a
                        // goods entry exists and that price is set, otherwise the item's uprice
                        // truncated to int, otherwise 0.
                        GidSomeThing gidSomeThing = goodsMap.get(item.getGid());
                        if (inStock) {
                            if (gidSomeThing != null && gidSomeThing.getDailyInStockAppraisalPrice() != null) {
                                uprice = gidSomeThing.getDailyInStockAppraisalPrice();
                            } else {
                                if (item.getUprice() != null) {
                                    uprice = item.getUprice().intValue();
                                } else {
                                    uprice = 0;
                                }
                            }
                        } else if (outStock) {
                            if (gidSomeThing != null && gidSomeThing.getDailyOutStockAppraisalPrice() != null) {
                                uprice = gidSomeThing.getDailyOutStockAppraisalPrice();
                            } else {
                                if (item.getUprice() != null) {
                                    uprice = item.getUprice().intValue();
                                } else {
                                    uprice = 0;
                                }
                            }
                        } else {
                            // An order that is neither in-stock nor out-stock contributes zero for
                            // each item, whatever its weight.
                            uprice = 0;
                        }
                        // The item's net weight is first passed through roundWeightDown together
                        // with its unit. The result is multiplied by the chosen unit price, so
                        // with a price of 0 the item adds nothing.
                        result += MathUtils.multiply2(OrderDisplayHelper.roundWeightDown(item.getUnit(), item.getNetX().intValue()), uprice);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 计算金额总合
     */
    public static long getSumAmount(List<OrderRecord> orderRecordList) {
        // Adds priceX, truncated to int, for every item of every order; orders with a null item
        // list add nothing. A null or empty list returns 0.
        long result = 0;
        if (orderRecordList != null) {
            for (OrderRecord orderRecord : orderRecordList) {
                List<ItemNote> itemList = orderRecord.getItemNote();
                if (itemList != null) {
                    result += itemList.stream().mapToLong(value -> value.getPriceX().intValue()).sum();
                }
            }
        }
        return result;
    }
}
