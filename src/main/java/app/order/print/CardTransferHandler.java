/*
 * An RxJava mapping step that runs SortOrderUtil.checkLabelCardDuplicate on an emitted
 * CardTransferParam, using the card mode, shop and page captured at construction, and then emits
 * that same param.
 */
package app.order.print;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardTransferParam;
import com.evvilio.network.param.CardUserParam;

import io.reactivex.functions.Function;

public final class CardTransferHandler implements Function
{
    private final CardUserParam.CardMchMode mode;
    private final SubShopInfo shop;
    private final BaseActivity context;
    
    public CardTransferHandler(final CardUserParam.CardMchMode mode, final SubShopInfo shop, final BaseActivity context) {
        this.mode = mode;
        this.shop = shop;
        this.context = context;
    }
    
    @Override
    public final Object apply(final Object o) throws Exception {
        final CardUserParam.CardMchMode mode = this.mode;
        final SubShopInfo shop = this.shop;
        final BaseActivity context = this.context;
        final CardTransferParam cardTransferParam = (CardTransferParam)o;
        // Any exception from the check leaves apply, so the stream fails with it instead of
        // emitting the param.
        SortOrderUtil.checkLabelCardDuplicate(mode, shop, context, cardTransferParam);
        return cardTransferParam;
    }
}
