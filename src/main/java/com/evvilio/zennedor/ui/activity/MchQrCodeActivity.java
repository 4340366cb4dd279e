/*
 * Shows the merchant's mini program code and shares it. loadQrCode asks the platform file service
 * for a code image and, on success, loads the image URL into the image view through Picasso with
 * MchQrCodeLoadCallback. The share button is disabled while a request runs. The qrLoaded flag
 * decides whether a tap on share loads the code again or shares a snapshot of the code container.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreatewxqrCodeParam;

import app.util.ToastUtils;
import app.util.WeChatShare;

/** 商户小程序码: the merchant's mini program QR code, which can be shared as an image. */
public class MchQrCodeActivity extends BaseActivity {

    /**
     * The whole container is shared, not only the code image, so what it holds next to the code is
     * in the picture.
     */
    private View qrContainerView;
    private ImageView qrImageView;
    Button shareButton;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    /**
     * While this is false, a tap on share requests the code again instead of sharing.
     */
    boolean qrLoaded = false;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MchQrCodeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mch_qr_code);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        ((TextView) findViewById(R.id.title)).setText(R.string.merchant_qr_code);
        ((TextView) findViewById(R.id.act_name_view)).setText(activityBrief.getActivityName());
        qrImageView = findViewById(R.id.qr_image_view);
        shareButton = findViewById(R.id.share_btn);
        qrContainerView = findViewById(R.id.qr_container_view);
        // The drawing cache has to be on so the share path can read a bitmap of the container.
        qrContainerView.setDrawingCacheEnabled(true);
        loadQrCode();
    }

    /** The scene names the merchant: its aid and the sub shop's mch_id joined by "@". */
    private void loadQrCode() {
        showWaitDialog();
        // Share stays off while a request runs; the error path turns it back on so the user can
        // retry.
        shareButton.setEnabled(false);
        CreatewxqrCodeParam param = new CreatewxqrCodeParam();
        // For example, aid "A1" and mch_id 7 give the scene "A1@7".
        param.scene = activityBrief.getAid() + "@" + subShopInfo.mch_id;
        param.page = "pages/index/index";
        // A 430 px wide code with black lines ("0", "0", "0"); automatic colour and a transparent
        // background are both off.
        param.width = 430;
        param.line_color = new CreatewxqrCodeParam.LineColor("0", "0", "0");
        param.is_hyaline = param.auto_color = false;
        addDisposable(IApi.getPlatformFileService()
                .createwxqrCode(IApi.getSharedToken(), PlatformPreference.INSTANCE.getUserId(), "YOUR_WX_APP_ID", param)
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(res -> Picasso.get().load(res.imgUrl)
                                .config(Bitmap.Config.RGB_565)
                                .noFade()
                                .into(qrImageView, new MchQrCodeLoadCallback(this)),
                        err -> {
                            // The error path dismisses the dialog itself, through
                            // onQrCodeLoadFinished.
                            ToastUtils.showError(this, err);
                            shareButton.setEnabled(true);
                            onQrCodeLoadFinished();
                        }));
    }

    /**
     * Package-private, so MchQrCodeLoadCallback in the same package can call it.
     */
    void onQrCodeLoadFinished() {
        dismissWaitDialog();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share_btn:
                if (!qrLoaded) {
                    loadQrCode();
                } else {
                    // The button is off while shareBitmap runs and is turned back on right after
                    // the call returns.
                    v.setEnabled(false);
                    // The bitmap is built from the container's drawing cache at the moment of the
                    // tap.
                    WeChatShare.shareBitmap(this, Bitmap.createBitmap(qrContainerView.getDrawingCache()), "商户小程序码分享");
                    v.setEnabled(true);
                }
                break;
        }
    }
}
