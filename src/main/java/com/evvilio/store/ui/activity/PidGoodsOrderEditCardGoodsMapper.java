/*
 * Binds one CardGoods at construction; each platform response is passed with it to
 * PidGoodsOrderEditItemActivity.applyCardGoodsResult, then returned as the same object.
 */
package com.evvilio.store.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.bean.CardGoods;

import io.reactivex.functions.Function;

public final class PidGoodsOrderEditCardGoodsMapper implements Function<BasePlatformResponse, BasePlatformResponse> {
    private final CardGoods cardGoods;

    public PidGoodsOrderEditCardGoodsMapper(CardGoods cardGoods) {
        this.cardGoods = cardGoods;
    }

    @Override
    public final BasePlatformResponse apply(BasePlatformResponse r) throws Exception {
        // Every response through one instance is paired with this same cardGoods.
        PidGoodsOrderEditItemActivity.applyCardGoodsResult(cardGoods, r);
        return r;
    }
}
