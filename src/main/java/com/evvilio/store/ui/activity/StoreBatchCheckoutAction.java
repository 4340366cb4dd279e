/*
 * When run, asks the captured checkout activity to show the result for the captured order
 * parameters.
 */
package com.evvilio.store.ui.activity;

import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;

import io.reactivex.functions.Action;

class StoreBatchCheckoutAction implements Action {
    final StoreBatchPurchaseCheckoutActivity activity;
    final DCreateOrderMchMixParam param;

    StoreBatchCheckoutAction(StoreBatchPurchaseCheckoutActivity activity, DCreateOrderMchMixParam param){
        super();
        this.activity = activity;
        this.param = param;
    }

    @Override
    public void run() throws Exception {
        // The print unit passed is always the value of PrintUnit.NONE, so this path never selects
        // a print unit.
        activity.showCheckoutResult(param, PrintContentParam.PrintUnit.NONE.getValue());
    }
}
