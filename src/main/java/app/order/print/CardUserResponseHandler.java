package app.order.print;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.param.CardUserParam;

import io.reactivex.functions.Function;

/**
 * Maps the emitted BasePlatformResponse to cardParam. Downstream then receives cardParam, not
 * the response.
 */
public final class CardUserResponseHandler implements Function
{
    private final CardUserParam cardParam;
    
    public CardUserResponseHandler(final CardUserParam cardParam) {
        this.cardParam = cardParam;
    }
    
    @Override
    public final Object apply(final Object o) throws Exception {
        return this.cardParam;
    }
}
