/*
 * Casts the incoming value to Boolean and passes it, with a captured list, to
 * ManualGenSalesOrderAddGoodsActivity.applyAddGoodsResult. It emits the captured list, so the flag
 * does not pass downstream.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.ArrayList;

public final class ManualSalesAddGoodsFunction implements Function {
    private final ArrayList items;

    public ManualSalesAddGoodsFunction(ArrayList arrayList) {
        this.items = arrayList;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        ArrayList arrayList = this.items;
        ManualGenSalesOrderAddGoodsActivity.applyAddGoodsResult(arrayList, (Boolean) obj);
        return arrayList;
    }
}
