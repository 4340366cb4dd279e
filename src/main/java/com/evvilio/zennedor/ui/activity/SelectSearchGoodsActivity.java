/*
 * Lets the user search the current shop's general goods and tick some of them, then returns the
 * ticked set to the caller. The caller's earlier selection arrives as a map from mid to item. Each
 * typed query reads local goods, sorts them by kind order and copies price and check state over
 * from that map before showing them. Row toggles reach accept, which keeps the map in step.
 * Leaving by back or the close button returns the whole map with RESULT_OK.
 */
package com.evvilio.zennedor.ui.activity;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.GoodsCheckAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.SubShopInfo;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import app.util.callback.ValueCallback;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class SelectSearchGoodsActivity extends BaseActivity implements View.OnClickListener, ValueCallback<GoodsItem> {

    /**
     * Request code used by start; callers match it in onActivityResult to read KEY_GOODS_ITEM from
     * the result.
     */
    public static final int REQUEST_CODE_SELECT_GOODS = 3004;

    public static final String KEY_GOODS_ITEM       = "key_goods_item";

    private recycler.adapter.MultiTypeAdapter       adapter = null;
    private RecyclerView     recyclerView;
    private EditText         searchBar;

    private SubShopInfo subShopInfo;
    private io.reactivex.disposables.Disposable searchDisposable;

    /**
     * Keyed by goods mid; it is both the input selection and the result, so each toggle here is
     * what the caller gets back.
     */
    private ArrayMap<Integer, GoodsItem> selectedGoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_search_goods);

        LocalIntent intent = new LocalIntent(getIntent());

        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Unchecked cast of the map placed by start; with no extra, an empty map is used so later
        // get/put calls need no null checks.
        selectedGoods = (ArrayMap<Integer, GoodsItem>) intent.getLocal(KEY_GOODS_ITEM);
        if (selectedGoods == null) {
            selectedGoods = new ArrayMap<>();
        }

        // Passing null means the box starts empty; with skipInitialValue below, no search runs and
        // the list stays empty until the user types or presses search.
        initSearch(null);

        initEmptyState();
    }

    public static void start(BaseActivity activity, SubShopInfo subShopInfo,
                             ArrayMap<Integer, GoodsItem> selectedGoods) {
        LocalIntent intent = new LocalIntent(activity, SelectSearchGoodsActivity.class);
        intent.putLocal(KEY_GOODS_ITEM, selectedGoods);
        activity.startActivityForResult(intent, REQUEST_CODE_SELECT_GOODS);
    }

    private void initSearch(EditText searchText) {
        // The keyboard is opened after a 200 ms delay posted on the search bar rather than at
        // once.
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);

        searchBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                OrderDisplayHelper.showKeyboard(SelectSearchGoodsActivity.this, searchBar);
            }
        }, 200);

        // skipInitialValue drops the event emitted on subscribe, and debounce(300 ms) waits for a
        // 300 ms pause, so typing "abc" quickly sends a single search for "abc".
        addDisposable(RxTextView.textChangeEvents(searchBar).skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textChangeEvent) {
                        String text = textChangeEvent.text().toString();

                        searchGoods(text);
                    }
                }));

        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a query, but true is returned for every action, so
                // all editor actions are consumed here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = v.getText().toString();

                    searchGoods(text);
                }

                return true;
            }
        });

        initRecyclerView();

        if (searchText != null) {
            // Setting the text fires a change event, which reaches the debounced search above.
            searchBar.setText(searchText.getText().toString());
        }
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter = new recycler.adapter.MultiTypeAdapter();
        // The activity itself is handed to the binder; it is the ValueCallback<GoodsItem> whose
        // accept updates selectedGoods.
        adapter.register(GoodsItem.class, new GoodsCheckAdapter(this));

        recyclerView.setAdapter(adapter);
    }

    private void showGoods(List<GoodsItem> newGoods) {
        // A null result leaves the previous list on screen.
        if (newGoods == null) {
            return;
        }

        adapter.setItems(newGoods);
    }

    private void searchGoods(String searchText) {
        Long subShopId = subShopInfo.mch_id;

        // The earlier query's subscription goes to removeDisposable before searchDisposable is
        // replaced; on the first search it is still null.
        removeDisposable(searchDisposable);

        // Only goods whose AdMode equals GeneralGoods match, and zipWith waits for the shop's kind
        // list so sortGoods can order the goods by it.
        searchDisposable = DaoHelper.getInstance()
                .fetchGoodsItemsByCondition(subShopId, searchText,
                        new WhereCondition[]{GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue())})
                .zipWith(DaoHelper.getInstance().fetchMchKindItems(subShopId), SelectSearchGoodsActivity::sortGoods)
                .map(result -> {
                    List<GoodsItem> goodsItems = result;

                    // Carry over price and check state of goods selected before
                    for (GoodsItem item : goodsItems) {
                        // Lookup by mid: if mid 12 was stored with price 5.5 and checked, the
                        // fresh row 12 shows 5.5 and is checked; a row not in the map gets price
                        // 0.
                        GoodsItem selectedItem = selectedGoods.get(item.mid);

                        if (selectedItem != null) {
                            item.price = selectedItem.price;
                            item.setChecked(selectedItem.isChecked());
                        } else {
                            item.price = 0d;
                        }
                    }

                    return goodsItems;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List<GoodsItem>>) goodsItems -> {
                    showGoods(goodsItems);
                }, (Consumer<Throwable>) throwable -> {
                    ToastUtils.showError(SelectSearchGoodsActivity.this, throwable);
                });

        addDisposable(searchDisposable);
    }

    /**
     * Sorts the goods list in place by kind order and returns that same list, so the zip result is
     * the sorted input.
     */
    static List sortGoods(List goodsItems, List kindList) throws Exception {
        Collections.sort(goodsItems, new GoodsItem.GoodsKindComparator(kindList));

        return goodsItems;
    }

    @Override
    public void onBackPressed() {
        LocalIntent localIntent;

        // The result is set before super.onBackPressed finishes the activity, so back also counts
        // as confirming the current selection.
        localIntent = (LocalIntent) new LocalIntent().putLocalForActivity(this, KEY_GOODS_ITEM, selectedGoods);
        setResult(RESULT_OK, localIntent);

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn: {
                LocalIntent localIntent = (LocalIntent) new LocalIntent().putLocalForActivity(this, KEY_GOODS_ITEM, selectedGoods);
                setResult(RESULT_OK, localIntent);

                finish();
                break;
            }
        }
    }

    private void initEmptyState() {
    }

    @Override
    public void accept(GoodsItem goodsItem) {
        toggleSelection(goodsItem);
    }

    /**
     * The map stores the row's own instance when checked and removes it by mid when unchecked;
     * checking the same mid again replaces the entry.
     */
    private void toggleSelection(GoodsItem goodsItem) {
        Integer goodsMid = goodsItem.mid;

        if (goodsItem.isChecked()) {
            selectedGoods.put(goodsMid, goodsItem);
        } else {
            selectedGoods.remove(goodsMid);
        }
    }
}
