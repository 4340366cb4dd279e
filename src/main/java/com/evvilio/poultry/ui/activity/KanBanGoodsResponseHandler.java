/*
 * RxJava map step passing a captured goods card, with each platform response, to
 * KanBanGoodsListActivity.handleGoodsResponse before re-emitting the response.
 */
package com.evvilio.poultry.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.bean.CardGoods;

import io.reactivex.functions.Function;

public final class KanBanGoodsResponseHandler implements Function {
    private final CardGoods cardGoods;

    public KanBanGoodsResponseHandler(CardGoods cardGoods) {
        this.cardGoods = cardGoods;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        BasePlatformResponse response = (BasePlatformResponse) obj;
        // The card is the same object for every emission, and the response is returned as the same
        // object it arrived as.
        KanBanGoodsListActivity.handleGoodsResponse(this.cardGoods, response);
        return response;
    }
}
