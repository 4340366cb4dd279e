/*
 * Wraps a GoodsItem with a quantity and total count, its place in a sort tree (index, level,
 * depth), a label and a remark. The nested summary pairs a start and end consumption detail with
 * their counts and a list of wrapped entries.
 */
package com.evvilio.poultry.model;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;

import java.util.List;

public class GoodsItemWrapper {
    public GoodsItem goodsItem;
    public Integer quantity;
    public Integer totalCount;
    public int sortIndex;
    public int sortLevel;
    public int sortDepth;
    public String label;
    public String remark;

    public GoodsItemWrapper(GoodsItem goodsItem) {
        this.goodsItem = goodsItem;
    }

    public String getLabel() {
        return label;
    }

    public Integer getQuantity() {
        // A null quantity is replaced by 0 and stored, so later direct reads of the field also see
        // 0.
        if (quantity == null) {
            quantity = 0;
        }
        return quantity;
    }

    public GoodsItemWrapper(GoodsItem goodsItem, int sortIndex, int level, int depth, String path) {
        this.goodsItem = goodsItem;
        this.sortIndex = sortIndex;
        this.sortLevel = level;
        this.sortDepth = depth;
        // The path argument is kept as the remark.
        this.remark = path;
    }

    public static class GoodsItemSummary {
        public ConsumptionDetail start;
        public ConsumptionDetail end;
        public int startCount;
        public int endCount;
        public List<GoodsItemWrapper> entries;


    }
}
