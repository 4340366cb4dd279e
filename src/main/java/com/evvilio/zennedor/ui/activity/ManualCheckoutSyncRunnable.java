/*
 * Action that, once an order checkout step completes, starts an order-data sync for the given
 * order number and id. It then opens the checkout result screen from the activity, passing the
 * captured CheckoutResultParam along.
 */
package com.evvilio.zennedor.ui.activity;

import com.lorvinix.library.rxbus.EventId;
import com.evvilio.zennedor.model.MessageSyncInterface;
import com.evvilio.zennedor.model.ciparam.MSIParam;
import com.evvilio.network.param.CheckoutResultParam;

import io.reactivex.functions.Action;

class ManualCheckoutSyncRunnable implements Action {
    final ManualGenSalesOrderCheckoutActivity activity;
    final String orderNo;
    final Long orderId;
    final CheckoutResultParam param;

    ManualCheckoutSyncRunnable(ManualGenSalesOrderCheckoutActivity activity, String orderNo, Long orderId, CheckoutResultParam param) {
        this.activity = activity;
        this.orderNo = orderNo;
        this.orderId = orderId;
        this.param = param;
    }

    @Override
    public void run() throws Exception {
        // The sync covers order data only. It is keyed by number and id and tagged with the
        // order-status-modify-success event id.
        MessageSyncInterface msi = new MessageSyncInterface(
                MessageSyncInterface.InterfaceType.SyncOnlyOrderData,
                new MSIParam(orderNo, orderId),
                EventId.MSG_ID_ORDER_STATUS_MODIFY_SUCCESS
        );
        // The callback given to doSync ignores its argument, so this Action takes no further step
        // from the sync's outcome and goes straight on to start the result screen.
        msi.doSync(interval -> {});
        CheckoutResultActivity.start(activity, param);
    }
}
