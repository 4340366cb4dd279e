/*
 * Turns each platform response into a side-effect call inside an RxJava map step, then passes the
 * response on. The card user parameter and text captured at construction go with every response to
 * AddKanBanGoodsActivity.handleAddGoodsResponse.
 */
package com.evvilio.poultry.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.param.CardUserParam;

import io.reactivex.functions.Function;

public final class AddKanBanGoodsResponseHandler implements Function {
    private final CardUserParam cardUserParam;
    private final String text;

    public AddKanBanGoodsResponseHandler(CardUserParam cardUserParam, String text) {
        this.cardUserParam = cardUserParam;
        this.text = text;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        BasePlatformResponse response = (BasePlatformResponse) obj;
        // The response is returned as the same object it arrived as, so downstream sees whatever
        // the handler left on it, never a new value.
        AddKanBanGoodsActivity.handleAddGoodsResponse(this.cardUserParam, this.text, response);
        return response;
    }
}
