/*
 * RxJava Action run when a sale-out-stock checkout completes. It first calls the activity's
 * handleCheckoutSuccess with the name of pageParam.selectedItem, then posts an empty
 * MSG_ID_SALE_OUT_STOCK_SUCCESS event on RxBus; a null pageParam or selectedItem throws before the
 * event is posted.
 */
package com.evvilio.store.ui.activity;

import com.evvilio.aquaticproductdistribution.ui.activity.SaleOutStockCheckoutActivity;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;

import io.reactivex.functions.Action;

class SaleOutStockCheckoutCompleteAction implements Action {
    final SaleOutStockCheckoutActivity activity;

    SaleOutStockCheckoutCompleteAction(SaleOutStockCheckoutActivity saleOutStockCheckoutActivity) {
        this.activity = saleOutStockCheckoutActivity;
    }

    @Override
    public void run() throws Exception {
        SaleOutStockCheckoutActivity saleOutStockCheckoutActivity = this.activity;
        saleOutStockCheckoutActivity.handleCheckoutSuccess(saleOutStockCheckoutActivity.pageParam.selectedItem.getName());
        RxBus.getInstance().postEmpty(EventId.MSG_ID_SALE_OUT_STOCK_SUCCESS);
    }
}
