package com.evvilio.poultry.model;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import java.util.List;

/**
 * The stock of one goods id: its sorts and their summed net, zhi and box numbers.
 */
public class StockGoods {
    public Integer gid;
    public String name;
    public String unit;
    public String specification;
    public String warehouseName;
    public GoodsItem goods;
    public List<GoodsSort> sorts;
    public int netSum;
    public int zhiSum;
    public int boxSum;

    public int getStockNet() {
        return netSum;
    }

    public int getStockZhi() {
        return zhiSum;
    }

    public int getStockBox() {
        return boxSum;
    }
}
