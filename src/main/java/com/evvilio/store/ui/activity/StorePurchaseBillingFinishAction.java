/*
 * When run, posts an empty create-order-success event on the shared RxBus, then finishes the
 * captured activity.
 */
package com.evvilio.store.ui.activity;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;

import io.reactivex.functions.Action;

class StorePurchaseBillingFinishAction implements Action {
    final StorePurchaseBillingActivity activity;

    StorePurchaseBillingFinishAction(StorePurchaseBillingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() throws Exception {
        // The event is posted before finish is called, so subscribers hear of the new order before
        // this screen closes.
        RxBus.getInstance().postEmpty(EventId.MSG_ID_CREATE_ORDER_SUCCESS);
        activity.finish();
    }
}
