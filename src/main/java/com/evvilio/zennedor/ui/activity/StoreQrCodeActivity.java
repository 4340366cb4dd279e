/*
 * Shows a QR code image for the member card's activity and shares the rendered view through
 * WeChatShare. onCreate reads the member card and sub-shop from preferences, binds the views and
 * calls loadQrCode. loadQrCode takes the first story on the activity's rank list, creating one
 * when the list is empty, requests a code for that story and loads its image URL with Picasso. The
 * action button reloads until loaded is true and shares afterwards. Both loaded and actionButton
 * are package-visible, and this class itself never sets loaded.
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
import com.evvilio.network.api.ApiException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreatewxqrCodeParam;
import com.evvilio.network.param.StoryContentParam;
import com.evvilio.network.response.data.CreatewxqrCodeDate;
import com.evvilio.network.response.data.StoryRank;

import app.config.AppConstants;
import app.util.ImageUtils;
import app.util.ToastUtils;
import app.util.WeChatShare;

import io.reactivex.Flowable;

import java.io.File;
import java.util.ArrayList;

public class StoreQrCodeActivity extends BaseActivity
{

    public static final int TYPE_QR = 1;
    /**
     * Page size for each rank-list request; only page 1 is ever requested.
     */
    private static final int PAGE_SIZE = 25;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private ImageView qrImage;
    Button actionButton;
    private View shareView;


    boolean loaded = false;

    private void bindViews() {
        ((TextView) findViewById(R.id.tv_title_texttv)).setText(activityBrief.getActivityName());
        qrImage = findViewById(R.id.simage);
        actionButton = findViewById(R.id.tv_action_btn);
        shareView = findViewById(R.id.cl_root_wrap);
        // The drawing cache must be enabled so that the share path can read a bitmap of the root
        // view with getDrawingCache.
        shareView.setDrawingCacheEnabled(true);
    }

    private void initPage() {
        ((TextView)findViewById(org.angmarch.views.R.id.title)).setText(R.string.store_qr_title);
        bindViews();
        loadQrCode(activityBrief);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_qr_code);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        initPage();

    }

    public static void start (Context context){
        Intent intent = new Intent(context,StoreQrCodeActivity.class);
        context.startActivity(intent);
    }



    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_imagebtn:
                finish();
                break;

            case R.id.tv_action_btn:
                // Until a code has loaded, whatever the button text, a tap reloads it; after
                // that it shares.
                if (!loaded) {
                    loadQrCode(activityBrief);

                } else {
                    // Disabled while the view bitmap is saved as a PNG under the share directory
                    // and the file is passed to the share call.
                    view.setEnabled(false);

                    String imagePath = ImageUtils.saveBitmapAsPng(shareView.getDrawingCache(), AppConstants.getShareDataDirPath(this));
                    WeChatShare.shareImageWithTitle(this, new File(imagePath), "商城二维码分享");

                    view.setEnabled(true);
                }
                break;
        }
    }

    /** Called when the image load ends: closes the wait dialog; a loaded code makes the button share it. */
    void refreshView() {
        dismissWaitDialog();
        if (loaded) {
            actionButton.setText(R.string.share);
        }
    }

    private void loadQrCode(ActivityBrief memberCard) {
        showWaitDialog();
        // Disabled for the duration of the request; the error path re-enables it with the reload
        // text.
        actionButton.setEnabled(false);
        addDisposable(IApi.getPlatformService().getcStoryRank(IApi.getSharedToken(), memberCard.getAid(), 1, PAGE_SIZE)
        .compose(ApiCompose.handleOriginPlatformCode())
        .flatMap(r-> {
            // An empty rank list means this aid has no story yet. One is created with a single
            // section, the list is fetched again, and a list that is still empty ends in an
            // ApiException.
            if (r.getTotalNum() == 0) {
                // No story yet: create one, then fetch the rank list again
                StoryContentParam param = new StoryContentParam();
                StoryContentParam.Section parameter = new StoryContentParam.Section(null, "nothing");
                param.title = memberCard.getActivityName();
                param.type = 1;
                param.num = 1;
                param.aid = memberCard.getAid();
                param.data = new ArrayList<>();
                param.data.add(parameter);

                return IApi.getPlatformService().cstoryEvoucher(IApi.getSharedToken(), PlatformPreference.INSTANCE.getUserId(), param)
                        .compose(ApiCompose.handleBasePlatformCode())
                        .flatMap(id->IApi.getPlatformService().getcStoryRank(IApi.getSharedToken(), memberCard.getAid(), 1, PAGE_SIZE))
                        .compose(ApiCompose.handleOriginPlatformCode())
                        .flatMap(rankList-> {
                            if (rankList.getTotalNum() == 0) {
                                return Flowable.error(new ApiException("create then get,but total num is 0 "));
                            }
                            // Only the first entry of the rank list is used to build the code.
                            return createQrCode(memberCard, subShopInfo, rankList.getData().get(0));
                        });

            } else {
                return createQrCode(memberCard, subShopInfo, r.getData().get(0));
            }
        })
        .compose(ApiCompose.rxIoSchedulerHelper())
        .subscribe(d-> {
            // The image is decoded as RGB_565 without the fade-in, and the callback object
            // receives this activity.
            Picasso.get().load(d.imgUrl)
                    .config(Bitmap.Config.RGB_565)
                    .noFade()
                    .into(qrImage, new StoreQrCodeCallback(this));

        }, e-> {
            ToastUtils.showError(this, e);
            actionButton.setEnabled(true);
            actionButton.setText(R.string.btn_text_reload);
            dismissWaitDialog();
        }));
    }

    private Flowable<CreatewxqrCodeDate> createQrCode(ActivityBrief memberCard, SubShopInfo subShopInfo, StoryRank rank) {
        CreatewxqrCodeParam param = new CreatewxqrCodeParam();
        String uid = PlatformPreference.INSTANCE.getUserId();

        // The scene joins "1" with the aid, then the merchant id and the story sid, with "@"
        // before each of the last two. For example, aid 7, merchant 3 and sid 9 give "17@3@9".
        param.scene = "1" + memberCard.getAid() + "@" + subShopInfo.mch_id + "@" + rank.sid;
        param.page = "pages/card/carddistribute";
        param.width = 430;
        param.line_color = new CreatewxqrCodeParam.LineColor("0", "0", "0");
        // Black line colour at width 430, with both flags turned off.
        param.is_hyaline = param.auto_color = false;

        return IApi.getPlatformFileService().createwxqrCode(IApi.getSharedToken(), uid, "YOUR_WECHAT_APP_ID", param)
        .compose(ApiCompose.handleBasePlatformCode());
    }

}
