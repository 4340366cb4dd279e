package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * filterExistingGoods gets the captured goods list and the emitted Boolean. The captured list then
 * replaces the Boolean downstream.
 */
public final class PurchaseBillingMapper implements Function {
    private final ArrayList goodsDataList;

    public PurchaseBillingMapper(ArrayList arrayList) {
        this.goodsDataList = arrayList;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        ArrayList arrayList = this.goodsDataList;
        Boolean bool = (Boolean) obj;
        PurchaseBillingActivity.filterExistingGoods(arrayList, bool);
        return arrayList;
    }
}
