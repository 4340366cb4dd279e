/*
 * Lets the user pick one goods item by text search and returns it to the calling screen. start
 * opens it for a result with REQUEST_CODE, and the keyboard is raised 200 ms after setup. Both
 * debounced typing and the search key call searchGoods. It disposes the previous query, fetches
 * visible general goods matching the text, sorts them by kind order and shows them. Tapping a row
 * puts the item into an OK result under EXTRA_GOODS_ITEM and finishes.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.GoodsAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class SelectGoodsSimpleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used by start, so the result reaches the caller's onActivityResult with this code.
     */
    public static final int REQUEST_CODE = 2005;
    /**
     * Key under which the picked item is put into the result intent.
     */
    public static final String EXTRA_GOODS_ITEM = "key_goods_item";

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private RecyclerView goodsRecycler;
    private GoodsAdapter goodsAdapter = null;
    /**
     * Kept so each new search can dispose the query still running for the previous text.
     */
    private Disposable searchSubscription;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, SelectGoodsSimpleActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_goods_simple);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        initViews();
    }

    private void initViews() {
        EditText searchBar = findViewById(R.id.search_bar);
        searchBar.setHint(R.string.hint_search_lookup_goods);
        searchBar.postDelayed(() -> OrderDisplayHelper.showKeyboard(SelectGoodsSimpleActivity.this, searchBar), 200L);
        // skipInitialValue means no search runs until the user types, so the list starts empty.
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent s) {
                        String text = s.text().toString();
                        searchGoods(text);
                    }
                }));
        // The search key skips the debounce; returning true consumes every editor action.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String text = v.getText().toString();
                searchGoods(text);
            }
            return true;
        });
        initGoodsList();
        initEmpty();
    }

    private void initEmpty() {

    }

    private void initGoodsList() {
        goodsRecycler = findViewById(R.id.goodsList);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter = new GoodsAdapter(this);
        // A tapped row is the pick (the adapter's rows report taps to the item click listener).
        goodsAdapter.setOnItemClickListener(item -> {
            // The caller reads the picked item back from the result intent under EXTRA_GOODS_ITEM.
            setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_GOODS_ITEM, item));
            finish();
        });
        goodsRecycler.setAdapter(goodsAdapter);
    }

    private void searchGoods(String text) {
        Long subShopId = subShopInfo.mch_id;
        // Disposing first stops an older, slower query from overwriting the newer result.
        removeDisposable(searchSubscription);
        // zipWith pairs the matching goods with the shop's kind list, and sortGoods orders the
        // goods by that list before they reach the UI.
        searchSubscription = DaoHelper.getInstance()
                .fetchGoodsItemsByCondition(subShopId, text, new WhereCondition[]{
                    GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue()),
                    GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())})
                    .zipWith(DaoHelper.getInstance().fetchMchKindItems(subShopId), SelectGoodsSimpleActivity::sortGoods)
                    .compose(ApiCompose.rxIoSchedulerHelper())
                    .subscribe(dataList -> showGoods(dataList, true), throwable -> ToastUtils.showError(this, throwable));
        addDisposable(searchSubscription);
    }

    @SuppressWarnings("unchecked")
    private void showGoods(List<GoodsItem> goodsList, boolean needSort) {
        if (goodsList == null) {
            return;
        }
        if (needSort) {
            if (goodsAdapter.getData().equals(goodsList)) {
                return;
            }
            goodsAdapter.setData(goodsList);
            goodsAdapter.notifyDataSetChanged();
        } else {
            goodsAdapter.addAll(goodsList);
        }
    }

    // orders the goods by the order of their kinds
    static List sortGoods(List dataList, List mainKindItems) throws Exception {
        // Sorts in place with a comparator built from the kind list and returns the same list as
        // the zipped value.
        dataList.sort(new GoodsItem.GoodsKindComparator(mainKindItems));
        return dataList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                finish();
            } break;
        }
    }
}
