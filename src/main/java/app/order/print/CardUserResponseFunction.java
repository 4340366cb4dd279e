/*
 * Maps whatever value it receives to the CardUserParam given at construction, so a reactive chain
 * can continue with the original request instead of the call's result.
 */
package app.order.print;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.param.CardUserParam;

import io.reactivex.functions.Function;

// 接口响应后返回原 CardUserParam
public final class CardUserResponseFunction implements Function {
    /**
     * Held unchanged and returned for every input, including null.
     */
    private final CardUserParam cardUserParam;

    public CardUserResponseFunction(CardUserParam cardUserParam) {
        this.cardUserParam = cardUserParam;
    }

    /**
     * Emits the captured CardUserParam, not the response.
     */
    @Override
    public final Object apply(Object object) throws Exception {
        return this.cardUserParam;
    }
}
