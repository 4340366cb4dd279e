/*
 * Gson TypeToken subclass that captures BaseAgiResponse<AiAskCommonResponse> for parsing JSON into
 * that nested generic type; it keeps the activity passed in.
 */
package com.evvilio.store.ui.activity;

import com.google.gson.reflect.TypeToken;
import com.evvilio.network.api.BaseAgiResponse;
import com.evvilio.network.response.data.AiAskCommonResponse;

class AiAskResponseType extends TypeToken<BaseAgiResponse<AiAskCommonResponse>> {
    final GoodsDiscountQuotationActivity activity;

    AiAskResponseType(GoodsDiscountQuotationActivity goodsDiscountQuotationActivity) {
        this.activity = goodsDiscountQuotationActivity;
    }
}
