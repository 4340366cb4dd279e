/*
 * Bundles hairy bird stock data with an optional StockAction for a page.
 */
package com.evvilio.common.order;

import com.evvilio.common.model.enums.StockAction;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.model.HairyBirdStockData;

/**
 * 禽鸟库存参数
 */
public class HairyBirdStockParam extends PageParam {
    public HairyBirdStockData stockData;
    /**
     * Stays null when the object is built with the single-argument constructor, so code reading it
     * must allow for a missing action.
     */
    public StockAction action;

    public HairyBirdStockParam(HairyBirdStockData stockData) {
        this.stockData = stockData;
    }

    public HairyBirdStockParam(HairyBirdStockData stockData, StockAction action) {
        this.stockData = stockData;
        this.action = action;
    }

    public HairyBirdStockParam(ActivityBrief activity, SubShopInfo subShopInfo) {
    }
}
