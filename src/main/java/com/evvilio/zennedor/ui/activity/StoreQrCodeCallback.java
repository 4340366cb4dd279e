/*
 * Writes the outcome straight into its StoreQrCodeActivity's actionButton and loaded fields, then
 * asks it to refreshView. Both outcomes re-enable the button; only success sets loaded, while
 * failure relabels the button and shows a toast.
 */
package com.evvilio.zennedor.ui.activity;

import app.util.ToastUtils;
import com.evvilio.zennedor.R;

import com.squareup.picasso.Callback;

/**
 * StoreQrCodeActivity - callback for Picasso image load completion.
 */
class StoreQrCodeCallback implements Callback {

    final StoreQrCodeActivity activity;

    StoreQrCodeCallback(StoreQrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.actionButton.setEnabled(true);
        activity.loaded = true;
        activity.refreshView();
    }

    @Override
    public void onError(Exception e) {
        activity.actionButton.setEnabled(true);
        activity.actionButton.setText(R.string.string_store_qr_code_create_error);
        ToastUtils.show("加载小程序二维码出错");
        activity.refreshView();
    }
}
