/*
 * RxJava Function that runs SortOrderUtil.checkMchCardDuplicate on each incoming CardUserParam,
 * using the mode, consumption detail, sub-shop and activity captured at construction, and then
 * passes the same param downstream.
 */
package app.order.print;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;

import io.reactivex.functions.Function;

public final class CardMchModeFunction implements Function {
    private final CardUserParam.CardMchMode mchMode;
    private final ConsumptionDetail detail;
    private final SubShopInfo subShop;
    private final BaseActivity activity;

    public CardMchModeFunction(CardUserParam.CardMchMode cardMchMode, ConsumptionDetail consumptionDetail, SubShopInfo subShopInfo, BaseActivity baseActivity) {
        this.mchMode = cardMchMode;
        this.detail = consumptionDetail;
        this.subShop = subShopInfo;
        this.activity = baseActivity;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        CardUserParam param = (CardUserParam) obj;
        // An exception thrown by the check leaves apply, so the stream gets an error instead of
        // param.
        SortOrderUtil.checkMchCardDuplicate(this.mchMode, this.detail, this.subShop, this.activity, param);
        return param;
    }
}
