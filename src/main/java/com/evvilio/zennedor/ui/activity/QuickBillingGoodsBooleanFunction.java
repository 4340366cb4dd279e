package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * Emits the captured list, not the Boolean, after passing both to filterExistingGoods.
 */
public final class QuickBillingGoodsBooleanFunction implements Function {
    private final ArrayList list;

    public QuickBillingGoodsBooleanFunction(ArrayList list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object packet) throws Exception {
        QuickBillingGetGoodsActivity.filterExistingGoods(list, (Boolean) packet);
        return list;
    }
}
