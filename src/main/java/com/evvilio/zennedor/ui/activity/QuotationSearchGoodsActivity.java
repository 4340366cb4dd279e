/*
 * Searches the shop's general goods by text and lets the user tick items, returning the ticked set
 * to the caller as an OK result. startWithPageParam launches it for REQUEST_CODE with a
 * QuotationSearchGoodsPP holding the initial selection and forbidden lists. Typing, debounced by
 * 300 ms, or the keyboard search action runs searchGoods, which sorts by kind, clears prices,
 * drops forbidden goods and restores the ticks from selectedGoods. accept updates selectedGoods,
 * and back returns that map under KEY_GOODS_ITEM.
 */
package com.evvilio.zennedor.ui.activity;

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
import com.evvilio.zennedor.model.pp.QuotationSearchGoodsPP;
import com.evvilio.zennedor.ui.adapter.GoodsCheckAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.callback.ValueCallback;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class QuotationSearchGoodsActivity extends BaseActivity implements View.OnClickListener, ValueCallback<GoodsItem> {
    public static final String KEY_GOODS_ITEM = "key_goods_item";
    /**
     * Request code used by startWithPageParam; the caller matches it in its own onActivityResult.
     */
    public static final int REQUEST_CODE = 3004;
    private SubShopInfo subShopInfo;
    private RecyclerView goodsRecyclerView;
    private MultiTypeAdapter goodsAdapter = null;
    /**
     * The latest search; it is disposed before a new one starts so slower, stale results can't
     * replace newer ones.
     */
    private Disposable searchSubscription;
    /**
     * Keyed by goods mid and seeded from the page parameter; ticks survive across searches because
     * each result list is re-marked from this map.
     */
    private ArrayMap<Integer, GoodsItem> selectedGoods; // 选中的商品列表

    private EditText searchBar;

    private QuotationSearchGoodsPP pageParam;

    private void initRecyclerView() {
        goodsRecyclerView = (RecyclerView)this.findViewById(R.id.quotation_search_goods_list);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        goodsRecyclerView.setLayoutManager(manager);
        goodsAdapter = new MultiTypeAdapter();
        goodsAdapter.register(GoodsItem.class, new GoodsCheckAdapter(this));
        goodsRecyclerView.setAdapter(goodsAdapter);
    }

    private void showGoods(List<GoodsItem> goods) {
        if(goods != null) {
            goodsAdapter.setItems(goods);
        }
    }

    private void searchGoods(String searchKey) {
        Long mid = subShopInfo.mch_id;
        // Cancels the previous query before building the next one.
        removeDisposable(searchSubscription);
        searchSubscription = DaoHelper.getInstance()
                .fetchGoodsItemsByCondition(mid, searchKey, new WhereCondition[]{GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue())})
                .zipWith(DaoHelper.getInstance().fetchMchKindItems(mid), (results, kinds) -> {
                    // 品类排序
                    results.sort(new GoodsItem.GoodsKindComparator(kinds));

                    // Prices from the database are cleared, and the map step below restores them
                    // only for goods already in the selection.
                    for(GoodsItem ele : results) {
                        ele.price = null;
                    }

                    // 过滤禁用的商品
                    for (Iterator<GoodsItem> it = results.iterator(); it.hasNext(); ) {
                        GoodsItem item = it.next();
                        List<Integer> forbiddenGidList = pageParam.forbiddenGidList;
                        if (forbiddenGidList != null && forbiddenGidList.contains(item.mid)) {
                            it.remove();
                            continue;
                        }
                        List<String> forbiddenGoodsNameList = pageParam.forbiddenGoodsNameList;
                        if (forbiddenGoodsNameList != null && forbiddenGoodsNameList.contains(item.getName())) {
                            it.remove();
                        }
                    }

                    return results;
                })
                .map(list -> {
                    // Copies price and tick state from the selection; for example, an item with
                    // mid 7 ticked in an earlier search shows as ticked again with its stored
                    // price.
                    for (GoodsItem item : list) {
                        GoodsItem g = selectedGoods.get(item.mid);
                        if (g != null) {
                            item.price = g.price;
                            item.setChecked(g.isChecked());
                        }
                    }
                    return list;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    showGoods(list);
                }, error -> {
                    ToastUtils.showError(this, error);
                });
        addDisposable(searchSubscription);
    }

    @Override
    public void onBackPressed() {
        // 保存选中的商品跳转回去
        setResult(RESULT_OK, new LocalIntent().putLocalForActivity(this, KEY_GOODS_ITEM, selectedGoods));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_header_back_button: {
                setResult(RESULT_OK, new LocalIntent().putLocalForActivity(this, KEY_GOODS_ITEM, selectedGoods));
                finish();
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 检查pageParam
        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (QuotationSearchGoodsPP)intent.getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        setContentView(R.layout.activity_quotation_search_goods);

        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        selectedGoods = pageParam.goodsMap;
        // A missing initial selection becomes an empty map so updateSelection and the search step
        // can use it without null checks.
        if(selectedGoods == null) {
            selectedGoods = new ArrayMap<>();
        }

        initSearchBar(null);
        initEmptyState();
    }

    /**
     * Builds a page parameter with the selection and forbidden mids only; forbidden names stay
     * null.
     */
    public static void start(BaseActivity activity, ArrayMap<Integer, GoodsItem> goodsMap, List<Integer> forbiddenGidList) {
        QuotationSearchGoodsPP pp = new QuotationSearchGoodsPP();
        pp.goodsMap = goodsMap;
        pp.forbiddenGidList = forbiddenGidList;
        startWithPageParam(activity, pp);
    }

    private void initEmptyState() {
    }

    /**
     * Adds the item under its mid when ticked and removes it when unticked, so the map always
     * holds the instances last ticked.
     */
    private void updateSelection(GoodsItem item) {
        Integer keyId = item.mid;
        if (item.isChecked()) {
            selectedGoods.put(keyId, item);
        } else {
            selectedGoods.remove(keyId);
        }
    }

    @Override
    public void accept(GoodsItem goodsItem) {
        updateSelection(goodsItem);
    }

    public static void startWithPageParam(BaseActivity baseActivity, QuotationSearchGoodsPP pageParam) {
        LocalIntent intent = new LocalIntent(baseActivity, QuotationSearchGoodsActivity.class);
        intent.putLocal("key_page_param", pageParam);
        baseActivity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Opens the keyboard after 200 ms. skipInitialValue keeps the empty starting text from
     * triggering a search, so results appear only after typing.
     */
    private void initSearchBar(EditText origin) {
        searchBar = this.findViewById(org.angmarch.views.R.id.search_bar);

        searchBar.postDelayed(() -> {
            // 开启软键盘
            OrderDisplayHelper.showKeyboard(this, searchBar);
        }, 200);

        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent p) {
                        String s = p.text().toString();

                        searchGoods(s);
                    }
                })
        );
        // The search action runs a query at once, skipping the debounce; returning true consumes
        // every editor action.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                searchGoods(v.getText().toString());
            }
            return true;
        });

        // The adapter is created before any text is copied from origin, so the debounced search
        // triggered by that text has a list to fill.
        initRecyclerView();

        if (origin != null) {
            searchBar.setText(origin.getText().toString());
        }
    }



}
