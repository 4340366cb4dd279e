/*
 * Binds one CardGoods at construction; each platform response is passed with it to
 * PidGoodsOrderGoodsShelfManagementActivity.applyShelfResponse and then returned unchanged.
 */
package com.evvilio.store.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.bean.CardGoods;

import io.reactivex.functions.Function;

public final class PidGoodsOrderShelfCardGoodsMapper implements Function<BasePlatformResponse, BasePlatformResponse> {
    private final CardGoods cardGoods;

    public PidGoodsOrderShelfCardGoodsMapper(CardGoods cardGoods) {
        this.cardGoods = cardGoods;
    }

    @Override
    public final BasePlatformResponse apply(BasePlatformResponse requestState) throws Exception {
        // The cardGoods is the one given at construction, so every response through this instance
        // is applied to that same item.
        PidGoodsOrderGoodsShelfManagementActivity.applyShelfResponse(cardGoods, requestState);
        return requestState;
    }
}
