/*
 * Picasso load callback for the activity's QR code image. Both outcomes re-enable the share button
 * and call refreshQrState. Success also sets qrLoaded, while failure relabels the button to reload
 * and shows an error toast.
 */
package com.evvilio.zennedor.ui.activity;

import com.squareup.picasso.Callback;
import com.evvilio.zennedor.R;

import app.util.ToastUtils;

class CustomerOrderQrCodeCallback implements Callback {

    final CustomerOrderQrCodeActivity activity;

    CustomerOrderQrCodeCallback(CustomerOrderQrCodeActivity customerOrderQrCodeActivity) {
        this.activity = customerOrderQrCodeActivity;
    }

    @Override
    public void onSuccess() {
        this.activity.shareButton.setEnabled(true);
        this.activity.qrLoaded = true;
        this.activity.refreshQrState();
    }

    @Override
    public void onError(Exception e) {
        this.activity.shareButton.setEnabled(true);
        this.activity.shareButton.setText(R.string.reload);
        ToastUtils.show("加载小程序二维码出错");
        this.activity.refreshQrState();
    }
}
