package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.zennedor.ui.activity.GoodsDetailActivity;

/**
 * Goods detail for the poultry, store, supply-HK and pork wholesale modes: the same read-only view
 * and editor entry as GoodsDetailActivity, started with the same extras.
 */
public class PoultryGoodsDetailActivity extends GoodsDetailActivity {

    /**
     * Either kind may be null; they are passed on to the editor.
     */
    public static void start(Context context, MchKindItem main, MchKindItem.MchSubKindItem sub, GoodsItem goods) {
        Intent intent = new Intent(context, PoultryGoodsDetailActivity.class);
        intent.putExtra(KEY_MAIN_KIND, (Parcelable) main);
        intent.putExtra(KEY_SUB_KIND, (Parcelable) sub);
        intent.putExtra(KEY_GOODS_ITEM, (Parcelable) goods);
        context.startActivity(intent);
    }
}
