/*
 * Carries a fixed flag, a Class to return to and a stocks data object. It provides a clone that
 * narrows the superclass copy to this type, turning the checked CloneNotSupportedException into an
 * AssertionError.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.param.WechatStocksCreateParam;

public class ReconciliationOrderDetailPP extends BaseParcelParam {
    public boolean fixed;
    public Class<?> backCls;
    public WechatStocksCreateParam.StocksData stocksData;


    public ReconciliationOrderDetailPP() {
    }

    @Override
    public ReconciliationOrderDetailPP clone() {
        try {
            return (ReconciliationOrderDetailPP) super.clone();
        } catch (CloneNotSupportedException e) {
            // Can't happen
            throw new AssertionError();
        }
    }
}
