/*
 * Completion action for a successful out-stock push: it shows the success toast, posts the empty
 * MSG_ID_HAIRY_BIRD_OUT_STOCK_SUCCESS bus event, then starts the page named by activity.pageClass,
 * in that order.
 */
package com.evvilio.poultry.ui.activity;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.poultry.R;

import app.util.ToastUtils;

import io.reactivex.functions.Action;

class HairyBirdOutStockAction implements Action {

    final HairyBirdGoodsSortOutStockActivity activity;

    HairyBirdOutStockAction(HairyBirdGoodsSortOutStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() throws Exception {
        ToastUtils.showResource(R.string.tip_dataPushedSuccess);
        RxBus.getInstance().postEmpty(EventId.MSG_ID_HAIRY_BIRD_OUT_STOCK_SUCCESS);
        activity.startActivityByName(activity.pageClass.getName());
    }
}
