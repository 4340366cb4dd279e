/*
 * Shows a QR code built locally from the customer's prize id under the activity name, and shares a
 * PNG snapshot of the QR container. start puts the ConsumptionDetail under CARD_INFO_KEY, and
 * onCreate reads it together with the member card from PlatformPreference. initViews then binds
 * the views and draws the code.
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

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;

import app.qrcode.QrCodeEncoder;
import app.config.AppConstants;
import app.util.ImageUtils;
import app.util.WeChatShare;

import java.io.File;

/**
 * 客户绑定码
 */
public class CustomerBindingCodeActivity extends BaseActivity {

    public static final String CARD_INFO_KEY = "key_card_info";

    private View qrContainerView;
    private ImageView qrImageView;
    private Button shareButton;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private ConsumptionDetail consumptionDetail;

    private boolean qrLoaded = false;

    private void bindViews() {
        ((TextView) findViewById(R.id.act_name_view)).setText(activityBrief.getActivityName());
        qrImageView = findViewById(R.id.qr_image_view);
        shareButton = findViewById(R.id.share_btn);
        qrContainerView = findViewById(R.id.qr_container_view);
        // With the drawing cache enabled, onClick can capture the container's current look as the
        // bitmap that is saved for sharing.
        qrContainerView.setDrawingCacheEnabled(true);
    }

    private void initViews() {
        bindViews();
        // The prize id is the QR content; the bitmap size is the bitmap_01ef dimension in pixels.
        showQrCode(consumptionDetail.getPrizeId());
    }

    public static void start(Context context, ConsumptionDetail info) {
        Intent intent = new Intent(context, CustomerBindingCodeActivity.class);
        intent.putExtra(CARD_INFO_KEY, info);
        context.startActivity(intent);
    }

    private void showQrCode(String qrCode) {
        Bitmap bitmap = QrCodeEncoder.encodeToBitmap(qrCode,
                getResources().getDimensionPixelSize(R.dimen.bitmap_01ef));
        qrImageView.setImageBitmap(bitmap);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share_btn:
                v.setEnabled(false);
                // The snapshot is saved as a PNG in the share data directory and that file is
                // handed to WeChatShare. The button is disabled only for the length of these
                // calls.
                String pngFilePath = ImageUtils.saveBitmapAsPng(qrContainerView.getDrawingCache(), AppConstants.getShareDataDirPath(this));
                WeChatShare.shareImageWithTitle(this, new File(pngFilePath), "商家二维码分享");
                v.setEnabled(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_binding_code_activity_0087);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = getIntent().getParcelableExtra(CARD_INFO_KEY);
        initViews();
    }
}
