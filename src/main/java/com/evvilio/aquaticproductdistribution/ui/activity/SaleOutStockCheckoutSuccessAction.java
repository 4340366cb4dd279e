/*
 * Completion action that starts the page named by the checkout activity's pageParam.type, then
 * posts an empty MSG_ID_SALE_OUT_STOCK_SUCCESS event on RxBus. Navigation is requested before the
 * event is posted.
 */
package com.evvilio.aquaticproductdistribution.ui.activity;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;

import io.reactivex.functions.Action;

class SaleOutStockCheckoutSuccessAction implements Action {
    final SaleOutStockCheckoutActivity activity;

    SaleOutStockCheckoutSuccessAction(SaleOutStockCheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() throws Exception {
        this.activity.startActivityByName(this.activity.pageParam.type.getName());
        RxBus.getInstance().postEmpty(EventId.MSG_ID_SALE_OUT_STOCK_SUCCESS);
    }
}
