/*
 * Binds one CardGoods at construction; each platform response goes with it to
 * PidGoodsOrderEditItemActivity.handleCardGoodsSaved, then the same response is returned.
 */
package com.evvilio.store.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.bean.CardGoods;

import io.reactivex.functions.Function;

public final class PidGoodsOrderEditItemResponseMapper implements Function<BasePlatformResponse, BasePlatformResponse> {
    private final CardGoods cardGoods;

    public PidGoodsOrderEditItemResponseMapper(CardGoods cardGoods) {
        this.cardGoods = cardGoods;
    }

    @Override
    public final BasePlatformResponse apply(BasePlatformResponse res) throws Exception {
        // If handleCardGoodsSaved throws, apply throws as well and the response is not returned.
        PidGoodsOrderEditItemActivity.handleCardGoodsSaved(cardGoods, res);
        return res;
    }
}
