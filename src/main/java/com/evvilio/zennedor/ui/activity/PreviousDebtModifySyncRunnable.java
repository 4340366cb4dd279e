/*
 * Action run after a previous-period debt change succeeds. It starts an order-data sync tagged
 * with the debt-modify-success event, shows a success toast containing the captured text, and
 * closes the activity.
 */
package com.evvilio.zennedor.ui.activity;

import com.lorvinix.library.rxbus.EventId;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.MessageSyncInterface;
import com.evvilio.zennedor.model.ciparam.MSIParam;

import app.util.ToastUtils;

import io.reactivex.functions.Action;

class PreviousDebtModifySyncRunnable implements Action {
    final PreviousPeriodDebtModifyActivity activity;
    final String orderNo;
    final Long orderId;
    final String text;

    PreviousDebtModifySyncRunnable(PreviousPeriodDebtModifyActivity activity, String orderNo, Long orderId, String text) {
        this.activity = activity;
        this.orderNo = orderNo;
        this.orderId = orderId;
        this.text = text;
    }

    @Override
    public void run() throws Exception {
        // The sync covers order data only, for the given number and id. The event id marks it as a
        // previous-period debt modification.
        MessageSyncInterface msi = new MessageSyncInterface(
                MessageSyncInterface.InterfaceType.SyncOnlyOrderData,
                new MSIParam(orderNo, orderId),
                EventId.MSG_ID_EDIT_PREVIOUS_PERIOD_DEBT_MODIFY_SUCCESS
        );
        // The doSync callback does nothing, so the toast and finish below do not depend on any
        // value it later receives.
        msi.doSync(interval -> {});
        // text fills the placeholder in the success string resource, so the message shows the
        // changed value.
        ToastUtils.show(activity.getString(R.string.delivery_order_edit_period_debt_modify_success, text));
        // finish comes last, so the toast is shown before the screen closes.
        activity.finish();
    }
}
