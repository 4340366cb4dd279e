package app.order.print;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.network.api.bean.LoginResponse;

import io.reactivex.functions.Function;

/**
 * Hands the LoginResponse and the activity to ConsumptionKeyBuilder.access$11500, then emits the
 * response itself unchanged.
 */
public final class LoginResponseFunction implements Function {
    private final BaseActivity activity;

    public LoginResponseFunction(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        ConsumptionKeyBuilder.access$11500(this.activity, (LoginResponse) obj);
        return obj;
    }
}
