/*
 * Gson TypeToken subclass that captures BaseAgiResponse<AiAskCommonResponse>, so its type keeps
 * the generic argument that erasure would drop; it also holds the activity it was built with.
 */
package com.evvilio.store.ui.activity;

import com.google.gson.reflect.TypeToken;
import com.evvilio.network.api.BaseAgiResponse;
import com.evvilio.network.response.data.AiAskCommonResponse;

class ClientQuotationAiAskTypeToken extends TypeToken<BaseAgiResponse<AiAskCommonResponse>> {
    final ClientQuotationQuotationTableActivity activity;

    ClientQuotationAiAskTypeToken(ClientQuotationQuotationTableActivity activity) {
        super();
        this.activity = activity;
    }
}
