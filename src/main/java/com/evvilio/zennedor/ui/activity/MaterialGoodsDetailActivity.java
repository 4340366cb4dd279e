/*
 * Shows a read-only detail card for one material goods item passed in the launch Intent, with up
 * to three remote pictures that open a preview when tapped. onCreate reads the extras, subscribes
 * to goods-edit events, binds the views and fills them through showGoodsInfo. An edit event
 * carrying the same goods mid replaces goodsItem and re-runs showGoodsInfo. The copy action opens
 * EditGoodsActivity with the current goods item.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.squareup.picasso.Picasso;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.OSSUploadFileInfo;

import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MaterialGoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys shared by start and onCreate; the values travel as Parcelable extras.
     */
    public static final String KEY_MAIN_KIND = "key_main_kind";
    public static final String KEY_SUB_KIND = "key_sub_kind";
    public static final String KEY_GOODS_ITEM = "key_goods_item";

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private MchKindItem mainKind;
    private MchKindItem.MchSubKindItem subKind;
    private GoodsItem goodsItem;

    private View infoCard;
    private TextView countView;
    private TextView hsCodeView;
    private TextView unitView;
    private TextView nameView;
    private TextView mainKindView;
    private TextView measurementView;
    private TextView noteView;
    private LinearLayout picsLayout;
    /**
     * Picture infos now shown, cleared and rebuilt together with picsLayout in showGoodsInfo so
     * the two stay in step.
     */
    private List<OSSUploadFileInfo> uploadedPics = new ArrayList<>();


    private void bindViews() {
        infoCard = findViewById(R.id.infoCard);

        hsCodeView = findViewById(R.id.hsCode);
        countView = findViewById(R.id.goodsCount);
        nameView = findViewById(R.id.goodsName);
        mainKindView = findViewById(R.id.kindInfo);
        measurementView = findViewById(R.id.measurement);
        unitView = findViewById(R.id.goodsUnit);
        noteView = findViewById(R.id.goodsNote);
        picsLayout = findViewById(R.id.pictures);
    }

    private void registerRxBus() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_GOODS)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        // Edit events are matched by goods mid only; events with no payload or no
                        // mid are ignored.
                        GoodsItem goods = (GoodsItem) event.getPayload();
                        if (goods != null
                                && goods.mid != null
                                && goods.mid.equals(goodsItem.mid)) {
                            goodsItem = goods;
                            showGoodsInfo();
                        }
                    }
                })
                .build();
    }

    /**
     * Clears the picture row and list first so a repeat call after an edit doesn't append
     * duplicate pictures. The note row is hidden when the note is empty, and the picture row is
     * hidden when there are no pictures.
     */
    private void showGoodsInfo() {
        picsLayout.removeAllViews();
        uploadedPics.clear();

        countView.setText(String.valueOf(goodsItem.getCountX()));
        nameView.setText(goodsItem.name);
        hsCodeView.setText(goodsItem.getHsCode());
        mainKindView.setText(goodsItem.getMainKindName());

        measurementView.setText(GoodsItem.MeasurementType.getDescribeDetail(goodsItem.type));

        unitView.setText(goodsItem.unit);
        if (!TextUtils.isEmpty(goodsItem.note)) {
            noteView.setText(goodsItem.note);
            noteView.setVisibility(View.VISIBLE);
        } else {
            noteView.setVisibility(View.GONE);
        }

        List<String> remotePics = goodsItem.pics;
        if (remotePics != null && remotePics.size() > 0) {
            picsLayout.setVisibility(View.VISIBLE);
            // addPicture stops at three children, so pictures after the third are not shown.
            for (String path : remotePics) {
                OSSUploadFileInfo fileInfo = new OSSUploadFileInfo(path, true);
                addPicture(fileInfo);
            }
        } else {
            picsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * main and sub may be null; the goods list screen passes null for sub.
     */
    public static void start(Context context, MchKindItem main, MchKindItem.MchSubKindItem sub, GoodsItem goods) {
        Intent intent = new Intent(context, MaterialGoodsDetailActivity.class);
        intent.putExtra(KEY_MAIN_KIND, main);
        intent.putExtra(KEY_SUB_KIND, sub);
        intent.putExtra(KEY_GOODS_ITEM, goods);

        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.newCopy:
                EditGoodsActivity.start(this, null, null, goodsItem);
                break;
            case R.id.image:
                // The tag is the OSSUploadFileInfo set in addPicture. Its remote path is looked up
                // in goodsItem.pics so the preview opens at that picture, e.g. tapping p1 of [p0,
                // p1, p2] opens index 1. An empty or unlisted path shows a toast instead.
                OSSUploadFileInfo tag = (OSSUploadFileInfo) v.getTag();
                Integer index = null;
                List<String> remotePics = goodsItem.pics;
                if (remotePics != null) {
                    for (int i = 0; i < remotePics.size(); i++) {
                        String remotePic = remotePics.get(i);
                        if (!TextUtils.isEmpty(tag.remotePath) && remotePic.equals(tag.remotePath)) {
                            index = i;
                            break;
                        }
                    }
                }
                if (index != null) {
                    ImagePreviewActivity.start(this, index, new ArrayList<>(goodsItem.pics));
                } else {
                    ToastUtils.show("图片地址为空");
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_goods_detail);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        mainKind = getIntent().getParcelableExtra(KEY_MAIN_KIND);
        subKind = getIntent().getParcelableExtra(KEY_SUB_KIND);
        goodsItem = getIntent().getParcelableExtra(KEY_GOODS_ITEM);

        registerRxBus();
        // bindViews must run before showGoodsInfo, which writes into the bound views.
        bindViews();
        showGoodsInfo();
    }

    /**
     * Inflates a pic_item, hides its delete button, and loads the remote path with Picasso. Calls
     * after the third child add nothing. The file is set as the image tag so onClick can map a tap
     * back to its path; a null file adds an empty cell with no tag.
     */
    private void addPicture(OSSUploadFileInfo file) {
        if (picsLayout.getChildCount() < 3) {
            View picView = getLayoutInflater().inflate(R.layout.pic_item, picsLayout, false);
            ImageView delete = picView.findViewById(R.id.delete);
            ImageView pic = picView.findViewById(R.id.image);

            pic.setOnClickListener(this::onClick);
            delete.setTag(picView);
            delete.setVisibility(View.GONE);
            picsLayout.addView(picView);
            if (file != null) {
                Picasso.get().load(file.remotePath).into(pic);
                pic.setTag(file);
                uploadedPics.add(file);
            }
        }
    }
}
