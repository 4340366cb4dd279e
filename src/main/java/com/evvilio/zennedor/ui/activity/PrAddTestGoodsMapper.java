package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * retainExistingGoods gets the captured goods list and the emitted Boolean. That same ArrayList is
 * then emitted in the flag's place.
 */
public final class PrAddTestGoodsMapper implements Function {
    private final ArrayList goodsDataList;

    public PrAddTestGoodsMapper(ArrayList arrayList) {
        this.goodsDataList = arrayList;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        ArrayList arrayList = this.goodsDataList;
        Boolean bool = (Boolean) obj;
        PrAddTestGoodsActivity.retainExistingGoods(arrayList, bool);
        return arrayList;
    }
}
