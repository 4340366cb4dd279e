/*
 * Completion action for a batch review: when run, it posts MSG_ID_BATCH_REVIEW_SUCCESS on the
 * RxBus, shows a success toast, then finishes the activity.
 */
package com.evvilio.zennedor.ui.activity;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;

import app.util.ToastUtils;

import io.reactivex.functions.Action;

import java.util.List;

class BatchReviewCompleteAction implements Action {

    final BatchReviewActivity activity;
    final List idList;

    BatchReviewCompleteAction(BatchReviewActivity batchReviewActivity, List list) {
        this.activity = batchReviewActivity;
        this.idList = list;
    }

    @Override
    public void run() throws Exception {
        RxBus.getInstance().postEmpty(EventId.MSG_ID_BATCH_REVIEW_SUCCESS);
        // The count is read from idList when the action runs; for example, 3 ids format the
        // success string with 3.
        ToastUtils.show(this.activity.getString(R.string.batch_review_success, new Object[]{Integer.valueOf(this.idList.size())}));
        this.activity.finish();
    }
}
