/*
 * An RxJava mapping step. It casts each incoming value to CardTransferParam and runs
 * SortOrderUtil.checkBindCardDuplicate with the mode, shop and activity captured at construction.
 * It then emits the same parameter object. Anything the check throws becomes a stream error, and
 * an input of any other type fails the cast with ClassCastException.
 */
package app.order.print;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardTransferParam;
import com.evvilio.network.param.CardUserParam;

import io.reactivex.functions.Function;

public final class CardMchModeTransferFunction implements Function {
    private final BaseActivity baseActivity;
    private final CardUserParam.CardMchMode cardMchMode;
    private final SubShopInfo subShopInfo;

    public CardMchModeTransferFunction(CardUserParam.CardMchMode cardMchMode, SubShopInfo subShopInfo, BaseActivity baseActivity) {
        this.cardMchMode = cardMchMode;
        this.subShopInfo = subShopInfo;
        this.baseActivity = baseActivity;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        CardUserParam.CardMchMode cardMchMode = this.cardMchMode;
        SubShopInfo subShopInfo = this.subShopInfo;
        BaseActivity baseActivity = this.baseActivity;
        CardTransferParam cardTransferParam = (CardTransferParam) obj;
        SortOrderUtil.checkBindCardDuplicate(cardMchMode, subShopInfo, baseActivity, cardTransferParam);
        return cardTransferParam;
    }
}
