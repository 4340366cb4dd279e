package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * retainExistingGoods gets the captured goods list and the emitted Boolean. That same ArrayList is
 * then emitted in the flag's place.
 */
public final class PrAddTestGoodsMapper implements Function {
    private final ArrayList goodsDataList;

    public PrAddTestGoodsMapper(ArrayList goodsDataList) {
        this.goodsDataList = goodsDataList;
    }

    @Override
    public final Object apply(Object flag) throws Exception {
        ArrayList goodsList = this.goodsDataList;
        Boolean synced = (Boolean) flag;
        PrAddTestGoodsActivity.retainExistingGoods(goodsList, synced);
        return goodsList;
    }
}
