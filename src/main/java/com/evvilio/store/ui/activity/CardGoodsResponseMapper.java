/*
 * Binds one CardGoods at construction; each platform response is passed with it to
 * SamePriceClientGroupGoodsListActivity.applyCardGoodsResponse, and the same response object is
 * then returned downstream.
 */
package com.evvilio.store.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.bean.CardGoods;

import io.reactivex.functions.Function;

public final class CardGoodsResponseMapper implements Function<BasePlatformResponse, BasePlatformResponse> {
    private final CardGoods cardGoods;

    public CardGoodsResponseMapper(CardGoods cardGoods) {
        this.cardGoods = cardGoods;
    }

    @Override
    public final BasePlatformResponse apply(BasePlatformResponse requestState) throws Exception {
        SamePriceClientGroupGoodsListActivity.applyCardGoodsResponse(cardGoods, requestState);
        return requestState;
    }
}
