package com.evvilio.aquaticproductdistribution.ui.model.page;

import com.evvilio.aquaticproductdistribution.ui.model.SaleOutStock;

/**
 * Page parameter of the sale out-stock settings: the page whose flags are edited and its current
 * setting.
 */
public class SaleOutStockSettingParam {
    public String pageName;
    public SaleOutStock.Setting setting;
}
