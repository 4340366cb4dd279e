package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * filterExistingGoods gets the captured goods list and the emitted Boolean. The captured list then
 * replaces the Boolean downstream.
 */
public final class PurchaseBillingMapper implements Function {
    private final ArrayList goodsDataList;

    public PurchaseBillingMapper(ArrayList goodsDataList) {
        this.goodsDataList = goodsDataList;
    }

    @Override
    public final Object apply(Object flag) throws Exception {
        ArrayList goodsList = this.goodsDataList;
        Boolean synced = (Boolean) flag;
        PurchaseBillingActivity.filterExistingGoods(goodsList, synced);
        return goodsList;
    }
}
