/*
 * Final step after an order is voided. It shows the success toast, posts true on the
 * invalid-order-success bus event so other subscribers can react, and then finishes the captured
 * activity.
 */
package com.evvilio.zennedor.ui.activity;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;

import app.util.ToastUtils;

import io.reactivex.functions.Action;

class SalesOrderInvalidConfirmRunnable implements Action {
    final SalesOrderInvalidConfirmActivity activity;

    SalesOrderInvalidConfirmRunnable(SalesOrderInvalidConfirmActivity salesOrderInvalidConfirmActivity) {
        this.activity = salesOrderInvalidConfirmActivity;
    }

    @Override
    public void run() throws Exception {
        ToastUtils.showResource(R.string.toast_init_invalid_success);
        RxBus.getInstance().post(EventId.MSG_ID_INVALID_ORDER_SUCCESS, Boolean.valueOf(true));
        this.activity.finish();
    }
}
