/*
 * Subclasses Gson's TypeToken so that the generic type BaseAgiResponse<AiAskCommonResponse> is
 * available at runtime for deserialization; the constructor only stores the activity.
 */
package com.evvilio.store.ui.activity;

import com.google.gson.reflect.TypeToken;
import com.evvilio.network.api.BaseAgiResponse;
import com.evvilio.network.response.data.AiAskCommonResponse;

class AiAskCommonTypeToken extends TypeToken<BaseAgiResponse<AiAskCommonResponse>> {

    final DocumentAiParseActivity activity;

    AiAskCommonTypeToken(DocumentAiParseActivity activity) {
        this.activity = activity;
    }
}
