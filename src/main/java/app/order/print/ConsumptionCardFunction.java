/*
 * A mapping step for an RxJava chain that checks a card user parameter against the consumption
 * detail and shop captured at construction. The fields are final and set once, so one instance
 * applies the same detail, shop and activity to every item it maps. Anything the check throws
 * becomes an error in the stream instead of an emitted value.
 */
package app.order.print;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;

import io.reactivex.functions.Function;

/**
 * Input must be a CardUserParam. It is passed to checkDepartmentDuplicate with the captured detail,
 * shop and activity, then the same object is emitted.
 */
public final class ConsumptionCardFunction implements Function {
    private final BaseActivity baseActivity;
    private final ConsumptionDetail consumptionDetail;
    private final SubShopInfo subShopInfo;

    public ConsumptionCardFunction(ConsumptionDetail consumptionDetail, SubShopInfo subShopInfo, BaseActivity baseActivity) {
        this.consumptionDetail = consumptionDetail;
        this.subShopInfo = subShopInfo;
        this.baseActivity = baseActivity;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        ConsumptionDetail consumptionDetail = this.consumptionDetail;
        SubShopInfo subShopInfo = this.subShopInfo;
        BaseActivity baseActivity = this.baseActivity;
        CardUserParam cardUserParam = (CardUserParam) obj;
        SortOrderUtil.checkDepartmentDuplicate(consumptionDetail, subShopInfo, baseActivity, cardUserParam);
        return cardUserParam;
    }
}
