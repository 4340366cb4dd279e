/*
 * Pairs an order record with a card's consumption detail. The nested SalesGoodsItem carries one
 * sales line's tax, price and totals, together with the item notes, goods sort and goods the line
 * came from.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.ItemNote;

public class EditSalesOrderItem {
    public OrderRecord orderRecord;
    public ConsumptionDetail cardInfo;

    public static class SalesGoodsItem {
        public String specification;//规格
        public Integer taxRate;
        public String hsCode;

        public int settlementNet;
        public int goodsInPrice;
        public int sumGoodsInMoney;//总进货

        public int sumMoney;//销售额
        public int quotationPrice;
        public String note;//备注

        public ItemNote itemNote;

        public GoodsSort goodsSort;
        public GoodsItem goodsItem;

        public ItemNote normalItemNote;

        public ItemNote hsCodeItemNote;

        //获取单位
        public String getUnit() {
            // Prefers the item note's unit; when itemNote is null, goodsSort must be non-null or
            // this throws.
            return itemNote != null ? itemNote.unit : goodsSort.unit;
        }
    }
}
