package app.order.print;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.param.CardUserParam;

import io.reactivex.functions.Function;

// 将响应交给 SortOrderUtil 处理后返回原 CardUserParam
public final class CardUserResponseFunction implements Function {
    private final CardUserParam cardUserParam;

    public CardUserResponseFunction(CardUserParam cardUserParam) {
        this.cardUserParam = cardUserParam;
    }

    /**
     * Emits the captured CardUserParam, not the response. The response is only fed to
     * SortOrderUtil before that.
     */
    @Override
    public final Object apply(Object object) throws Exception {
        CardUserParam cardUserParam = this.cardUserParam;
        SortOrderUtil.access$87700(cardUserParam, (BasePlatformResponse) object);
        return cardUserParam;
    }
}
