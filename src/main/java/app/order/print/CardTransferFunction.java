package app.order.print;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardTransferParam;
import com.evvilio.network.param.CardUserParam;

import io.reactivex.functions.Function;

/**
 * Runs SortOrderUtil.checkCreateCardDuplicate with the captured mode, shop and activity on each
 * CardTransferParam, then passes the same param object on. Any other input type throws
 * ClassCastException.
 */
public final class CardTransferFunction implements Function {
    private final CardUserParam.CardMchMode mchMode;
    private final SubShopInfo subShopInfo;
    private final BaseActivity activity;

    public CardTransferFunction(CardUserParam.CardMchMode mchMode, SubShopInfo subShopInfo, BaseActivity activity) {
        this.mchMode = mchMode;
        this.subShopInfo = subShopInfo;
        this.activity = activity;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        CardTransferParam param = (CardTransferParam) obj;
        SortOrderUtil.checkCreateCardDuplicate(this.mchMode, this.subShopInfo, this.activity, param);
        return param;
    }
}
