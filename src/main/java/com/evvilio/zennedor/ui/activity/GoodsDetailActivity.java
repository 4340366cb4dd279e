/*
 * Shows one goods item read-only and keeps it current. onCreate requires the goods item from the
 * extras, then fills the fields through showGoodsInfo. It subscribes to goods edit events until
 * DESTROY, and an edit of the same mid replaces the shown item and refills the fields. The edit
 * button opens EditGoodsActivity with the kinds as they were passed in and the latest goods item.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * Read-only view of one goods item (name, number, kind, measurement, unit, price, stock, note),
 * kept current through goods edit events. The edit button opens the goods editor.
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_MAIN_KIND = "key_main_kind";
    public static final String KEY_SUB_KIND = "key_sub_kind";
    public static final String KEY_GOODS_ITEM = "key_goods_item";

    /**
     * These two kinds are never shown on this screen; they are only passed on to the editor.
     */
    private MchKindItem mainKind;
    private MchKindItem.MchSubKindItem subKind;
    private GoodsItem goodsItem;

    /**
     * Either kind may be null; they are passed on to the editor.
     */
    public static void start(Context context, MchKindItem main, MchKindItem.MchSubKindItem sub, GoodsItem goods) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        // The casts require each object to be Parcelable at runtime or they throw, while a null
        // value goes in as a null extra.
        intent.putExtra(KEY_MAIN_KIND, (Parcelable) main);
        intent.putExtra(KEY_SUB_KIND, (Parcelable) sub);
        intent.putExtra(KEY_GOODS_ITEM, (Parcelable) goods);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        mainKind = getIntent().getParcelableExtra(KEY_MAIN_KIND);
        subKind = getIntent().getParcelableExtra(KEY_SUB_KIND);
        goodsItem = getIntent().getParcelableExtra(KEY_GOODS_ITEM);
        // Only the goods item is required here; either kind may be missing.
        if (goodsItem == null) {
            showNullParamError();
            return;
        }
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.edit_goods).setOnClickListener(this);
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_GOODS)
                .setOnNext(event -> {
                    // Only an edit of this same goods item (same mid) replaces the shown data.
                    GoodsItem goods = (GoodsItem) event.getPayload();
                    // A payload that is not a GoodsItem makes the cast throw. Edits of other goods
                    // are ignored, and a payload with a null mid never matches.
                    if (goods != null && goods.mid != null && goods.mid.equals(goodsItem.mid)) {
                        // The kinds are not updated from the event, so the editor still gets the
                        // original kinds together with the newer goods.
                        goodsItem = goods;
                        showGoodsInfo();
                    }
                })
                .build();
        showGoodsInfo();
    }

    /**
     * Looks up each view again on every call, and runs once from onCreate and again on each
     * matching edit event.
     */
    private void showGoodsInfo() {
        ((TextView) findViewById(R.id.goods_name)).setText(goodsItem.name);
        ((TextView) findViewById(R.id.goods_sn)).setText(goodsItem.getMchSn());
        ((TextView) findViewById(R.id.goods_kind)).setText(TextUtils.isEmpty(goodsItem.subKindName)
                ? goodsItem.getMainKindName() : goodsItem.getMainKindName() + " / " + goodsItem.subKindName);
        ((TextView) findViewById(R.id.goods_measurement)).setText(GoodsItem.MeasurementType.getDescribeDetail(goodsItem.type));
        ((TextView) findViewById(R.id.goods_unit)).setText(goodsItem.unit);
        // A null price shows an empty field instead of the text "null".
        Double price = goodsItem.getPriceX();
        ((TextView) findViewById(R.id.goods_price)).setText(price == null ? "" : String.valueOf(price));
        ((TextView) findViewById(R.id.goods_count)).setText(String.valueOf(goodsItem.getCountX()));
        TextView noteView = findViewById(R.id.goods_note);
        noteView.setText(goodsItem.note);
        ((View) noteView.getParent()).setVisibility(TextUtils.isEmpty(goodsItem.note) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.edit_goods) {
            // Passes the current goodsItem, which may be the version from the latest edit event.
            EditGoodsActivity.start(this, mainKind, subKind, goodsItem);
        }
    }
}
