/*
 * Completion action for a checkout stream. It shows the print_succeed toast, posts an empty
 * MSG_ID_CREATE_ORDER_SUCCESS event on RxBus, then navigates to the page named by the activity's
 * pageParam.type.
 */
package com.evvilio.aquaticproductdistribution.ui.activity;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.aquaticproductdistribution.R;

import app.util.ToastUtils;

import io.reactivex.functions.Action;

class DailyProfitCheckoutSuccessAction implements Action {
    final DailyProfitTableCheckoutActivity activity;

    DailyProfitCheckoutSuccessAction(DailyProfitTableCheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() throws Exception {
        ToastUtils.showResource(R.string.print_succeed);
        RxBus.getInstance().postEmpty(EventId.MSG_ID_CREATE_ORDER_SUCCESS);
        // pageParam is read when the action runs, not when it is built.
        this.activity.startActivityByName(this.activity.pageParam.type.getName());
    }
}
