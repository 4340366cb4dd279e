/*
 * Completion action that starts the page whose class is in activity.targetClass, read when run()
 * executes, not when the action is built.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Action;

class SalesSupplyOrderCheckoutAction implements Action {
    final SalesSupplyOrderCheckoutActivity activity;

    SalesSupplyOrderCheckoutAction(SalesSupplyOrderCheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() throws Exception {
        activity.startActivityByName(activity.targetClass.getName());
    }
}
