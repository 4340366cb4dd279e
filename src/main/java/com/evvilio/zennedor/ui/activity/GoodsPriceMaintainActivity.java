package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsPriceMaintainItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.GoodsPriceMaintainAdapter;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;

import app.util.NumberFormatUtils;
import app.util.ToastUtils;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import recycler.adapter.MultiTypeAdapter;

/**
 * Goods price maintenance: every general goods of the shop, in kind order, with its purchase and
 * sales price. Tapping the purchase price opens the goods-in price update, tapping the sales price
 * opens the client-type prices of that goods. Goods edits reload the list.
 */
public class GoodsPriceMaintainActivity extends BaseActivity implements View.OnClickListener {

    private SubShopInfo subShopInfo;
    private MultiTypeAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new LocalIntent(context, GoodsPriceMaintainActivity.class));
    }

    /**
     * Fills the price texts of each item from its prices (kept x100) and returns nothing; the list
     * is changed in place.
     */
    static void maintainPriceList(List list) {
        for (Object o : list) {
            GoodsPriceMaintainItem item = (GoodsPriceMaintainItem) o;
            item.goodsInPriceText = NumberFormatUtils.formatPercent(item.goodsInPrice);
            item.salesPriceText = NumberFormatUtils.formatPercent(item.salesPrice);
        }
    }

    /**
     * Copies the purchase and sales price of the list's item for this goods (same mid) into the
     * goods item. A goods with no item in the list is left unchanged.
     */
    static void applyGoodsPrices(GoodsItem goodsItem, List list) {
        for (Object o : list) {
            GoodsPriceMaintainItem item = (GoodsPriceMaintainItem) o;
            if (item.goodsItem != null && item.goodsItem.mid != null && item.goodsItem.mid.equals(goodsItem.mid)) {
                goodsItem.pPrice = (double) item.goodsInPrice;
                goodsItem.price = (double) item.salesPrice;
                return;
            }
        }
    }

    /**
     * Sorts the goods in place by the position of their main kind in the kind list (kinds in their
     * own order first); goods of an unknown kind go last.
     */
    static void sortGoodsByKind(List goodsList, List kindList) {
        List<MchKindItem> kinds = new ArrayList<>((List<MchKindItem>) kindList);
        Collections.sort(kinds, new MchKindItem.MchKindComparator());
        List<Long> kindMids = new ArrayList<>();
        for (MchKindItem kind : kinds) {
            kindMids.add(kind.mid);
        }
        Collections.sort((List<GoodsItem>) goodsList, (a, b) -> Integer.compare(kindIndex(kindMids, a), kindIndex(kindMids, b)));
    }

    private static int kindIndex(List<Long> kindMids, GoodsItem goods) {
        int index = kindMids.indexOf(goods.getMainKindMid());
        return index < 0 ? Integer.MAX_VALUE : index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_price_maintain);
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        findViewById(R.id.back_btn).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        adapter.register(GoodsPriceMaintainItem.class, new GoodsPriceMaintainAdapter<>(this));
        recyclerView.setAdapter(adapter);
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_GOODS)
                .setOnNext(event -> loadPrices())
                .build();
        loadPrices();
    }

    private void loadPrices() {
        Long mchId = subShopInfo.mch_id;
        addDisposable(Flowable.zip(
                DaoHelper.getInstance().observeGoodsItems(mchId, GoodsItem.AdModeType.GeneralGoods.getValue()),
                DaoHelper.getInstance().loadKindItems(mchId, MchKindItem.KindType.Default.getValue(), true),
                GoodsPriceMaintainMerger.INSTANCE)
                .map(goodsList -> {
                    List<GoodsPriceMaintainItem> items = new ArrayList<>();
                    for (GoodsItem goods : (List<GoodsItem>) goodsList) {
                        GoodsPriceMaintainItem item = new GoodsPriceMaintainItem(goods);
                        item.goodsInPrice = goods.pPrice == null ? 0 : (int) Math.round(goods.pPrice);
                        item.salesPrice = goods.price == null ? 0 : (int) Math.round(goods.price);
                        items.add(item);
                    }
                    return items;
                })
                .map(GoodsPriceMaintainFunction.INSTANCE)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(items -> {
                    adapter.setItems((List) items);
                    adapter.notifyDataSetChanged();
                }, error -> ToastUtils.showError(this, (Throwable) error)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.goods_in_price || id == R.id.in_price_arrow) {
            GoodsItem goodsItem = ((GoodsPriceMaintainItem) v.getTag()).goodsItem;
            addDisposable(Flowable.just(adapter.getItems())
                    .map(new GoodsPriceMaintainMapper(goodsItem))
                    .subscribe(goods -> GoodsInPriceUpdateActivity.start(this, Collections.singletonList((GoodsItem) goods)),
                            error -> ToastUtils.showError(this, (Throwable) error)));
        } else if (id == R.id.sales_price || id == R.id.sales_price_arrow) {
            PriceDetailActivity.start(this, ((GoodsPriceMaintainItem) v.getTag()).goodsItem);
        }
    }
}
