/*
 * Function that runs SortOrderUtil.checkWarehouseDuplicate on each incoming CardUserParam with the
 * consumption detail, sub-shop and activity captured at construction, then emits the same param
 * unchanged.
 */
package app.order.print;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;

import io.reactivex.functions.Function;

public final class ConsumptionDetailFunction implements Function {
    private final ConsumptionDetail detail;
    private final SubShopInfo subShop;
    private final BaseActivity activity;

    public ConsumptionDetailFunction(ConsumptionDetail consumptionDetail, SubShopInfo subShopInfo, BaseActivity baseActivity) {
        this.detail = consumptionDetail;
        this.subShop = subShopInfo;
        this.activity = baseActivity;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        CardUserParam param = (CardUserParam) obj;
        // An exception from the check ends the stream with an error rather than emitting param.
        SortOrderUtil.checkWarehouseDuplicate(this.detail, this.subShop, this.activity, param);
        return param;
    }
}
