/*
 * Emits the ArrayList captured at construction rather than the emission; the emitted Boolean only
 * serves as the checked flag passed with that list to
 * PurchaseBillingAddGoodsActivity.applySelectedFlag.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.ArrayList;

public final class PurchaseBillingAddGoodsMapper implements Function {

    private final ArrayList mListData;

    public PurchaseBillingAddGoodsMapper(ArrayList listData) {
        mListData = listData;
    }

    @Override
    public final Object apply(Object isChecked) throws Exception {
        ArrayList listData = mListData;
        PurchaseBillingAddGoodsActivity.applySelectedFlag(listData, (Boolean) isChecked);
        return listData;
    }
}
