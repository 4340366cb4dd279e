/*
 * Carries a goods search for one stock action: an id, the StockAction, the input items already
 * billed and the shelf stock data, all public fields set by callers.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.common.model.enums.StockAction;
import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.poultry.model.ShelfGoods;
import com.evvilio.store.ui.model.GoodsStockInputItem;

import java.util.List;

public class GoodsStockGoodsSearchPP extends BaseParcelParam{

    public String pid;
    public StockAction stockAction;

    public List<GoodsStockInputItem> billingList;

    public List<ShelfGoods> stockDataList;

    public GoodsStockGoodsSearchPP() {
    }



}
