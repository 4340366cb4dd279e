/*
 * Picasso load callback for the merchant QR code image. Both outcomes re-enable the share button
 * and call onQrCodeLoadFinished, but only success sets qrLoaded.
 */
package com.evvilio.zennedor.ui.activity;

import com.squareup.picasso.Callback;
import com.evvilio.zennedor.R;

import app.util.ToastUtils;

class MchQrCodeLoadCallback implements Callback {
    final MchQrCodeActivity activity;

    MchQrCodeLoadCallback(MchQrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // Success leaves the button text as it is, and qrLoaded set to true records that the image
        // is in place.
        activity.shareButton.setEnabled(true);
        activity.qrLoaded = true;
        activity.onQrCodeLoadFinished();
    }

    @Override
    public void onError(Exception e) {
        // On error qrLoaded is not touched, the button label is reset to share_img, and a toast
        // reports the load failure.
        activity.shareButton.setEnabled(true);
        activity.shareButton.setText(R.string.share_img);
        ToastUtils.show("加载小程序二维码出错");
        activity.onQrCodeLoadFinished();
    }
}
