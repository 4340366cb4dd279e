/*
 * When run, starts a data-only order sync for the captured order number and id, then opens the
 * activity named by item.targetClass on the captured activity.
 */
package com.evvilio.store.ui.activity;

import com.lorvinix.library.rxbus.EventId;
import com.evvilio.zennedor.model.MessageSyncInterface;
import com.evvilio.zennedor.model.ciparam.MSIParam;
import com.evvilio.common.order.PrePurchaseParam;

import io.reactivex.functions.Action;

class BatchPurchaseGoodsInSyncAction implements Action {
    final BatchPurchaseGoodsInCheckoutActivity activity;
    final String orderNo;
    final Long orderId;
    final PrePurchaseParam item;

    BatchPurchaseGoodsInSyncAction(BatchPurchaseGoodsInCheckoutActivity activity,
                                   String orderNo,
                                   Long orderId,
                                   PrePurchaseParam item) {
        super();
        this.activity = activity;
        this.orderNo = orderNo;
        this.orderId = orderId;
        this.item = item;
    }

    @Override
    public void run() throws Exception {
        // The response callback is empty, so the sync result is not checked here, and the activity
        // start below runs as soon as doSync returns.
        new MessageSyncInterface(MessageSyncInterface.InterfaceType.SyncOnlyOrderData,
                new MSIParam(orderNo, orderId), EventId.MSG_ID_ORDER_STATUS_MODIFY_SUCCESS)
                .doSync(resp -> {});
        // Throws NullPointerException if item or item.targetClass is null, because both are
        // dereferenced with no check.
        activity.startActivityByName(item.targetClass.getName());
    }
}
