/*
 * RxJava map step for picture-question responses: apply hands each response, with the request id
 * and host activity given to the constructor, to AiBillingUtil.onSuccess, then passes the same
 * response object downstream unchanged.
 */
package app.util;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.network.response.data.AiAskByPictureResponse;

import io.reactivex.functions.Function;

public final class AiAskResponseMapper implements Function<AiAskByPictureResponse, AiAskByPictureResponse> {
    private final String requestId;

    private final BaseActivity host;

    public AiAskResponseMapper(String str, BaseActivity baseActivity) {
        this.requestId = str;
        this.host = baseActivity;
    }

    @Override
    public final AiAskByPictureResponse apply(AiAskByPictureResponse response) throws Exception {
        AiBillingUtil.onSuccess(this.requestId, this.host, response);
        return response;
    }
}
