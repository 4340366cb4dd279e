/*
 * Subclasses Gson's TypeToken so that the full generic type
 * BaseAgiResponse<AiAskByPictureResponse> survives erasure for deserialization; the constructor
 * only stores the given activity.
 */
package com.evvilio.store.ui.activity;

import com.google.gson.reflect.TypeToken;
import com.evvilio.network.api.BaseAgiResponse;
import com.evvilio.network.response.data.AiAskByPictureResponse;

class AiAskByPictureTypeToken extends TypeToken<BaseAgiResponse<AiAskByPictureResponse>> {

    final DocumentAiParseActivity activity;

    AiAskByPictureTypeToken(DocumentAiParseActivity activity) {
        this.activity = activity;
    }
}
