/*
 * Searches the shop's general goods as the user types and lists them in a two-column grid, each
 * marked with the amount the current billing record already holds for it. A text change searches
 * after a 300 ms debounce, or an IME search action searches at once. Each search loads goods and
 * kind items, sorts by kind, marks the counts and replaces the list. Tapping an item opens the
 * confirm screen with the record; when that screen returns cancelled with a record, the counts are
 * reapplied to the current list. Closing returns the latest record with RESULT_CANCELED.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.GoodsAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BillingRecord;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.SubShopInfo;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.util.callback.ValueAction;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 进货记账界面
 *
 */

public class GoodsInBillingSearchActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_CARD_INFO = "key_card_info";
    public static final String KEY_BILLING_RECORD = "key_billing_record";
    public static final int REQUEST_CODE = 2002;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private ConsumptionDetail consumptionDetail;
    /**
     * Record taken from the intent and replaced whenever the confirm screen returns one; it is
     * passed to that screen and returned on close.
     */
    private BillingRecord billingRecord = null;
    private Disposable searchSubscription;
    /**
     * Recreated by initResultList on each initSearchBar call.
     */
    private GoodsAdapter2 goodsAdapter = null;

    private EditText searchBar;
    private RecyclerView resultList;

    private void initResultList() {
        resultList = findViewById(R.id.search_result);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        resultList.setLayoutManager(layoutManager);
        goodsAdapter = new GoodsAdapter2(this);
        // Delta display shows the count taken from the billing record for each item.
        goodsAdapter.setShowDelta(true);
        goodsAdapter.setOnItemClickListener(new ValueAction<GoodsItem>() {
            @Override
            public void accept(GoodsItem goodsItem) {
                GoodsInBillingConfirmActivity.start(GoodsInBillingSearchActivity.this, consumptionDetail, goodsItem, billingRecord);
            }
        });
        resultList.setAdapter(goodsAdapter);
    }

    // 只查询普通商品类型
    private void searchGoods(String text) {
        Long mchId = subShopInfo.mch_id;
        // The previous search subscription is removed before a new one is tracked, so only the
        // latest search is held.
        removeDisposable(searchSubscription);
        searchSubscription = DaoHelper.getInstance()
                .fetchGoodsItemsByCondition(mchId, text,
                        new WhereCondition[]{GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue())})
                .zipWith(DaoHelper.getInstance().fetchMchKindItems(mchId), GoodsInBillingSearchActivity::sortGoods)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<List<GoodsItem>>() {
                    @Override
                    public void accept(List<GoodsItem> goodsItems) throws Exception {
                        // Each count is reset to 0, then taken from the first record entry whose
                        // gid equals the item's mid compared as ints; a purchase amount of 0 falls
                        // back to the batch amount when present, e.g. purchaseAmount 0 with
                        // batchPurchaseAmount 3 shows 3.
                        for (GoodsItem goods : goodsItems) {
                            goods.deltaCount = 0;
                            if (billingRecord.billingGoodRecord != null) {
                                for (BillingRecord.BillingGoodRecord billingGood : billingRecord.billingGoodRecord) {
                                    if (billingGood.gid != null && goods.mid != null && billingGood.gid.intValue() == goods.mid.intValue()) {
                                        goods.deltaCount = billingGood.purchaseAmount;
                                        if (goods.deltaCount == 0 && billingGood.batchPurchaseAmount != null)
                                            goods.deltaCount = billingGood.batchPurchaseAmount;
                                        break;
                                    }
                                }
                            }
                        }
                        updateGoods(goodsItems, true);
                    }
                }, e -> {
                    ToastUtils.showError(GoodsInBillingSearchActivity.this, e);
                });
        addDisposable(searchSubscription);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled return from the confirm screen that carries data updates the record; a
        // null record extra is ignored by applyBillingRecord.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == GoodsInBillingConfirmActivity.REQUEST_CODE && data != null) {
            applyBillingRecord((BillingRecord) data.getParcelableExtra(KEY_BILLING_RECORD));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // The current record is returned even on close, so the caller gets amounts
                // confirmed during this search.
                Intent closeIntent = new Intent();
                closeIntent.putExtra(KEY_BILLING_RECORD, billingRecord);
                setResult(Activity.RESULT_CANCELED, closeIntent);
                finish();
            default:
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // For either orientation the layout is re-inflated and the search bar rebuilt; the old bar
        // is passed so its text is copied into the new one.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.goods_in_billing_search);
            initSearchBar(searchBar);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_in_billing_search);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = getIntent().getParcelableExtra(KEY_CARD_INFO);
        billingRecord = getIntent().getParcelableExtra(KEY_BILLING_RECORD);
        // No earlier search bar exists here, so there is no text to restore.
        initSearchBar((EditText) null);
        initPlaceholder();

    }

    private void initPlaceholder() {
    }

    public static void startBillingSearch(BaseActivity activity, ConsumptionDetail consumptionDetail, BillingRecord billingRecord) {
        Intent intent = new Intent(activity, GoodsInBillingSearchActivity.class);
        intent.putExtra(KEY_CARD_INFO, consumptionDetail);
        intent.putExtra(KEY_BILLING_RECORD, billingRecord);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * @param convertedView 屏幕方向变化前的搜索框，不为null时恢复其中的文字
     */
    private void initSearchBar(EditText convertedView) {
        searchBar = findViewById(R.id.search_bar);
        searchBar.setHint(R.string.goods_search_placeholder);
        searchBar.postDelayed(() -> OrderDisplayHelper.showKeyboard(GoodsInBillingSearchActivity.this, searchBar), 200L);
        // skipInitialValue avoids a search for the initial text; debounce waits 300 ms after the
        // last change, and the search runs on the main thread.
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent value) {
                        final String searchWord = value.text().toString();
                        searchGoods(searchWord);
                    }
                }));
        // IME search runs the query at once without the debounce; every editor action is reported
        // as handled.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String word = v.getText().toString();
                searchGoods(word);
            }
            return true;
        });

        // The result list and adapter are rebuilt here; after rotation the list stays empty until
        // the restored text, set after the subscription, triggers a new search.
        initResultList();
        if (convertedView != null) {
            searchBar.setText(convertedView.getText().toString());
        }
    }

    private void applyBillingRecord(BillingRecord billingRecord) {
        if (billingRecord != null) {
            this.billingRecord = billingRecord;
            // Works on a copy of the shown list, re-derives each count with the same rule as
            // searchGoods, then sets the copy back and redraws.
            List<GoodsItem> dataList = new ArrayList<>(goodsAdapter.getData());
            for (GoodsItem goodsItem : dataList) {
                goodsItem.deltaCount = 0;
                if (this.billingRecord.billingGoodRecord != null) {
                    for (BillingRecord.BillingGoodRecord billingGood : this.billingRecord.billingGoodRecord) {
                        if (billingGood.gid != null && goodsItem.mid != null && billingGood.gid.intValue() == goodsItem.mid.intValue()) {
                            goodsItem.deltaCount = billingGood.purchaseAmount;
                            if (goodsItem.deltaCount == 0 && billingGood.batchPurchaseAmount != null)
                                goodsItem.deltaCount = billingGood.batchPurchaseAmount;
                            break;
                        }
                    }
                }
            }
            goodsAdapter.setData(dataList);
            goodsAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Sorts the list in place with the kind comparator and returns the same list, serving as the
     * zipWith combiner.
     */
    static List<GoodsItem> sortGoods(List<GoodsItem> items, List kinds) throws Exception {
        Collections.sort(items, new GoodsItem.GoodsKindComparator(kinds));
        return items;
    }

    /**
     * force为true时替换列表（内容相同则不刷新），否则追加
     *
     * @param items source
     */
    private void updateGoods(List<GoodsItem> items, boolean force) {
        // A null list is ignored; with force an equal list is left as it is to skip a redraw, and
        // without force the items are appended.
        if (items != null) {
            if (force) {
                if (goodsAdapter.getData().equals(items)) {
                    return;
                }
                goodsAdapter.setData(items);
                goodsAdapter.notifyDataSetChanged();
            } else {
                goodsAdapter.addAll(items);
            }
        }
    }
}
