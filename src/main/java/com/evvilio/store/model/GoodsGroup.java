/*
 * Groups quotation goods items under a name, with an optional label and an optional GoodsItem
 * whose count drives sorting. GoodsCountComparator places groups that have a goods before groups
 * without one, and orders the former by getCountX ascending.
 */
package com.evvilio.store.model;

import com.evvilio.zennedor.model.AiQuotationTable;
import com.evvilio.network.api.bean.GoodsItem;

import java.util.Comparator;
import java.util.List;

public class GoodsGroup {

    public String name;
    public List<AiQuotationTable.QuotationPGoodsItem> items;
    public String label;
    /**
     * The constructor does not set this, so it stays null until assigned directly; the comparator
     * reads only this field.
     */
    public GoodsItem goods;

    public GoodsGroup(String name, List<AiQuotationTable.QuotationPGoodsItem> items) {
        this.name = name;
        this.items = items;
    }

    /**
     * 分组名
     */
    public String getName() {
        return name;
    }

    /**
     * 分组中的商品
     */
    public List<AiQuotationTable.QuotationPGoodsItem> getItems() {
        return items;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 按照「计数」排序商品分组
     */
    public static class GoodsCountComparator implements Comparator<GoodsGroup> {

        @Override
        public int compare(GoodsGroup g1, GoodsGroup g2) {
            GoodsItem goods1 = g1.goods;
            GoodsItem goods2 = g2.goods;

            // Two groups without goods are equal, and a group without goods sorts after one with
            // goods.
            if (goods1 == null && goods2 == null) {
                return 0;
            }

            if (goods1 == null) {
                return 1;
            }

            if (goods2 == null) {
                return -1;
            }

            // For example, counts 3 and 5 give -2, so the group with 3 sorts first.
            return g1.goods.getCountX() - g2.goods.getCountX();
        }
    }
}
