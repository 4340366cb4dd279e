/*
 * Completion action that opens CheckoutResultActivity for the param captured at construction,
 * using the activity's self() as context; it holds both references until it runs.
 */
package com.evvilio.poultry.ui.activity;

import com.evvilio.zennedor.ui.activity.CheckoutResultActivity;
import com.evvilio.network.param.CheckoutResultParam;

import io.reactivex.functions.Action;

class CheckoutResultAction implements Action {

    final SalesBillingCheckoutActivity activity;
    final CheckoutResultParam param;

    CheckoutResultAction(SalesBillingCheckoutActivity activity, CheckoutResultParam param) {
        this.activity = activity;
        this.param = param;
    }

    @Override
    public void run() throws Exception {
        CheckoutResultActivity.start(activity.self(), param);
    }
}
