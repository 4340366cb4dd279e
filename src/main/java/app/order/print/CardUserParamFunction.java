package app.order.print;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.param.CardUserParam;

import io.reactivex.functions.Function;

/**
 * Maps the response to the captured param (response -> cardUserParam); the captured param is
 * returned, not the response.
 */
public final class CardUserParamFunction implements Function {
    private final CardUserParam cardUserParam;

    public CardUserParamFunction(CardUserParam cardUserParam) {
        this.cardUserParam = cardUserParam;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        return this.cardUserParam;
    }
}
