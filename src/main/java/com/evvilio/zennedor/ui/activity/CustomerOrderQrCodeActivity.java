/*
 * Shows a customer's ordering QR code that the platform generates as an image. buildQrRequest
 * describes the code and posts it, and loadQrCode loads the returned image URL into the view with
 * Picasso. After a failed request the share button retries the load; otherwise it shares a PNG
 * snapshot of the QR container. start passes the ConsumptionDetail under CARD_INFO_KEY.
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
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreatewxqrCodeParam;
import com.evvilio.network.response.data.CreatewxqrCodeDate;

import app.config.AppConstants;
import app.util.ToastUtils;
import app.util.WeChatShare;
import app.util.ImageUtils;

import io.reactivex.Flowable;

import java.io.File;

/**
 * 客户下单码
 */
public class CustomerOrderQrCodeActivity extends BaseActivity {

    public static final String CARD_INFO_KEY = "key_card_info";
    private View qrContainerView;
    private ImageView qrImageView;
    Button shareButton;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private ConsumptionDetail consumptionDetail;

    boolean qrLoaded = false;

    /**
     * Uses the customer's prize id as the scene and a fixed page path. It requests width 430 and
     * black lines, with neither a transparent background nor automatic colour, and sends the call
     * through the platform file service with the shared token and the logged-in user id.
     */
    private Flowable<CreatewxqrCodeDate> buildQrRequest() {
        CreatewxqrCodeParam param = new CreatewxqrCodeParam();
        String prizeId = consumptionDetail.getPrizeId();
        String userId = PlatformPreference.INSTANCE.getUserId();

        param.scene = prizeId;
        param.page = "pages/home/customerbilling";
        param.width = 430;
        param.line_color = new CreatewxqrCodeParam.LineColor("0", "0", "0");
        param.is_hyaline = param.auto_color = false;
        return IApi.getPlatformFileService()
                .createwxqrCode(IApi.getSharedToken(), userId, "YOUR_WX_APP_ID", param)
                .compose(ApiCompose.handleBasePlatformCode());
    }

    private void bindViews() {
        ((TextView) findViewById(R.id.act_name_view))
                .setText(String.format("%s/%s", activityBrief.getActivityName(), consumptionDetail.getUsername()));
        qrImageView = findViewById(R.id.qr_image_view);
        shareButton = findViewById(R.id.share_btn);
        qrContainerView = findViewById(R.id.qr_container_view);
        qrContainerView.setDrawingCacheEnabled(true);
    }

    private void initViews() {
        TextView titleLabel = findViewById(org.angmarch.views.R.id.title);
        titleLabel.setText(R.string.title_label_text_0341);
        bindViews();
        loadQrCode();
    }

    /**
     * Shows the wait dialog and disables sharing during the request. On a successful request the
     * image URL is loaded as RGB_565 with no fade, and CustomerOrderQrCodeCallback receives the
     * outcome. On an error the button is re-enabled with the retry label, which onClick then
     * checks.
     */
    private void loadQrCode() {
        showWaitDialog();
        shareButton.setEnabled(false);

        addDisposable(buildQrRequest()
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(res -> {
                            Picasso.get().load(res.imgUrl)
                                    .config(Bitmap.Config.RGB_565)
                                    .noFade()
                                    .into(qrImageView, new CustomerOrderQrCodeCallback(this));
                        }
                        , err -> {
                            ToastUtils.showError(CustomerOrderQrCodeActivity.this, err);
                            shareButton.setEnabled(true);
                            shareButton.setText(R.string.share_button_text_0227);
                            dismissWaitDialog();
                        }));
    }

    /** The image request has ended, loaded or not: the wait dialog closes. */
    void refreshQrState() {
        dismissWaitDialog();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share_btn:
                // 加载失败时按钮显示重试文字
                if (shareButton.getText().equals(getString(R.string.share_button_text_0227))) {
                    loadQrCode();
                } else {
                    v.setEnabled(false);
                    // The snapshot of the drawing-cache container is saved as a PNG and handed to
                    // WeChatShare, in the same way as on the binding code screen.
                    String pngFilePath = ImageUtils.saveBitmapAsPng(qrContainerView.getDrawingCache(), AppConstants.getShareDataDirPath(this));
                    WeChatShare.shareImageWithTitle(this, new File(pngFilePath), "客户下单码分享");
                    v.setEnabled(true);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_order_qr_code_activity_014f);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = getIntent().getParcelableExtra(CARD_INFO_KEY);
        initViews();
    }

    public static void start(Context context, ConsumptionDetail cardInfo) {
        Intent intent = new Intent(context, CustomerOrderQrCodeActivity.class);
        intent.putExtra(CARD_INFO_KEY, cardInfo);
        context.startActivity(intent);
    }
}
