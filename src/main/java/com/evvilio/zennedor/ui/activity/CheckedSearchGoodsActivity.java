/*
 * Search screen for picking general-mode goods of the current sub-shop merchant. Each debounced
 * text change or IME search action queries local goods by keyword, drops ids in filterGids, sorts
 * the result by merchant kind, and copies price, quantity and checked state from checkedGoods onto
 * the fresh items. checkedGoods comes in from the caller through start and goes back under
 * GOODS_ITEM_KEY with RESULT_OK on both back press and toolbar close. The caller therefore gets
 * the map back whether or not it changed.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
import recycler.adapter.MultiTypeAdapter;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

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
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.callback.ValueCallback;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 商品搜索页
 */
public class CheckedSearchGoodsActivity extends BaseActivity implements View.OnClickListener,
        ValueCallback<GoodsItem> {
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter = null;
    private EditText searchBar;
    /**
     * Holds the current search subscription so it can be removed before the next search starts.
     */
    private Disposable searchDisposable;

    /**
     * Selected goods keyed by GoodsItem.mid, updated by row callbacks through accept and read by
     * each search to restore row state.
     */
    private ArrayMap<Integer, GoodsItem> checkedGoods;
    /**
     * 需要过滤的商品
     */
    private List<Integer> filterGids;
    private SubShopInfo subShopInfo;
    public static final String GOODS_ITEM_KEY = "key_goods_item";
    public static final String FILTER_GID_KEY = "key_filter_gid";
    public static final int REQUEST_CODE = 3004;

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_source);
        LinearLayoutManager layoutManager = new LinearLayoutManager(CheckedSearchGoodsActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MultiTypeAdapter();
        adapter.register(GoodsItem.class, new GoodsCheckAdapter(this));
        recyclerView.setAdapter(adapter);
    }

    private void searchGoods(String key) {
        final Long mid = subShopInfo.mch_id;
        // The previous search subscription is removed before searchDisposable is replaced, so at
        // most one search subscription is tracked here.
        removeDisposable(searchDisposable);
        searchDisposable = DaoHelper.getInstance().fetchGoodsItemsByCondition(mid, key,
                new WhereCondition[]{GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue())})
                .map(goodsItemList -> {
                    // 去除需要过滤的商品
                    Iterator<GoodsItem> it = goodsItemList.iterator();
                    // A null filterGids means no filtering. Matching uses item.getMid(), while
                    // checkedGoods uses the mid field.
                    if (filterGids != null) {
                        while (it.hasNext()) {
                            GoodsItem item = it.next();
                            if (filterGids.contains(item.getMid())) {
                                it.remove();
                            }
                        }
                    }
                    return goodsItemList;
                })
                .zipWith(DaoHelper.getInstance().fetchMchKindItems(mid), CheckedSearchGoodsActivity::sortByKind)
                .map(goodsItemList -> {
                    // 先排序，再选中
                    for (GoodsItem item : goodsItemList) {
                        // Items found in checkedGoods take its price, quantity and checked state.
                        // Others are reset to a null price and zero quantity, so a fresh query
                        // never shows stale values. For example, mid 7 selected with numTotal 3
                        // shows 3, and an unselected mid shows 0.
                        GoodsItem checked = checkedGoods.get(item.mid);
                        if (checked != null) {
                            item.price = checked.price;
                            item.numTotal = checked.numTotal;
                            item.setChecked(checked.isChecked());
                        } else {
                            item.price = null;
                            item.numTotal = 0L;
                        }
                    }
                    return goodsItemList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(this::showGoods, err -> {
                    ToastUtils.showError(CheckedSearchGoodsActivity.this, err);
                });
        addDisposable(searchDisposable);
    }

    @Override
    public void onBackPressed() {
        // Returns the selection map even on plain back, so edits made here are never lost.
        Intent intent = new LocalIntent().putLocalForActivity(this, GOODS_ITEM_KEY, checkedGoods);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_close:
                Intent intent = new LocalIntent().putLocalForActivity(this, GOODS_ITEM_KEY, checkedGoods);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checked_search_goods_activity_00fa);

        LocalIntent i = new LocalIntent(getIntent());
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Unchecked casts from the local intent. A missing map is replaced by an empty one so
        // later get, put and remove calls have a map to work on.
        checkedGoods = (ArrayMap<Integer,GoodsItem>) i.getLocal(GOODS_ITEM_KEY);
        filterGids = (List<Integer>) i.getLocal(FILTER_GID_KEY);
        if (checkedGoods == null) {
            checkedGoods = new ArrayMap<>();
        }

        // Passes null, so the trailing block in initSearch that copies text is skipped.
        initSearch(null);
        initEmpty();
    }

    public static void start(BaseActivity activity, SubShopInfo subShopInfo,
                             ArrayMap<Integer,GoodsItem> checkedGoods, List<Integer> filterGids) {
        LocalIntent i = new LocalIntent(activity, CheckedSearchGoodsActivity.class);
        i.putLocal(GOODS_ITEM_KEY, checkedGoods);
        i.putLocal(FILTER_GID_KEY, filterGids);
        activity.startActivityForResult(i, REQUEST_CODE);
    }

    private void initEmpty() {
    }

    private void initSearch(EditText searchBar) {
        this.searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        // Opens the keyboard after a 200 ms delay, so the search field is already laid out.
        this.searchBar.postDelayed(() -> {
            OrderDisplayHelper.showKeyboard(CheckedSearchGoodsActivity.this, this.searchBar);
        }, 200);
        // skipInitialValue ignores the text present when subscribing, so nothing is searched on
        // open. debounce(300 ms) collapses a quick burst such as typing "ab" into one search for
        // "ab".
        addDisposable(RxTextView.textChangeEvents(this.searchBar)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent p) {
                        String words = p.text().toString();
                        searchGoods(words);
                    }
                }));
        // Returns true for every action, so the editor action is always consumed, not only the
        // search action.
        this.searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchGoods(v.getText().toString());
            }
            return true;
        });
        initRecyclerView();

        // Only a non-null EditText argument reaches this branch. Setting the text again emits a
        // change event, which triggers a search through the debounce pipeline.
        if (searchBar != null) {
            CharSequence words = searchBar.getText();
            this.searchBar.setText(words.toString());
        }
    }

    @Override
    public void accept(GoodsItem value) {
        updateCheckedGoods(value);
    }

    /**
     * Checked items are stored or replaced by mid, and unchecked ones removed. The stored object
     * is the row item itself, carrying its current price and numTotal.
     */
    private void updateCheckedGoods(GoodsItem item) {
        Integer mid = item.mid;
        if (item.isChecked()) {
            checkedGoods.put(mid, item);
        } else {
            checkedGoods.remove(mid);
        }
    }

    private void showGoods(List<GoodsItem> data) {
        if (data != null) {
            adapter.setItems(data);
        }
    }

    /**
     * Sorts in place with GoodsItem.GoodsKindComparator built from the merchant's kind list, and
     * is used as the zip function that joins the goods query with the kind query.
     */
    static List<GoodsItem> sortByKind(List<GoodsItem> items, List<MchKindItem> mchKindItemList) throws Exception {
        Collections.sort(items, new GoodsItem.GoodsKindComparator(mchKindItemList));
        return items;
    }

}
