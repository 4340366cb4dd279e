/*
 * Holds the activity so run can read its string resource and finish it. The event is posted before
 * the toast and before the activity closes, so listeners are notified even though the screen then
 * goes away.
 */
package com.evvilio.zennedor.ui.activity;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;

import app.util.ToastUtils;

import io.reactivex.functions.Action;

import java.util.List;

/**
 * Completion action for a batch invalidation: posts the success event, toasts, then closes the
 * screen.
 */
class BatchInvalidCompleteAction implements Action {

    final BatchInvalidActivity activity;
    final List orderRecords;

    BatchInvalidCompleteAction(BatchInvalidActivity batchInvalidActivity, List orderRecords) {
        this.activity = batchInvalidActivity;
        this.orderRecords = orderRecords;
    }

    @Override
    public void run() throws Exception {
        RxBus.getInstance().postEmpty(EventId.MSG_ID_BATCH_INVALID_SUCCESS);
        ToastUtils.show(this.activity.getString(R.string.invalidate_success_message));
        this.activity.finish();
    }
}
