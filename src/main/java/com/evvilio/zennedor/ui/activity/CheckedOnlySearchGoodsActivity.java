/*
 * Searches stored goods as the user types and lets them pick at most one, returning the pick when
 * they leave the screen. Typing or the keyboard's search action calls search, which queries the
 * local database with the caller's extra conditions. The results are ordered by kind and the item
 * matching checkedItem is marked. The row adapter reports checks to accept, which moves
 * checkedItem to the new item; back, by button or system key, hands checkedItem to the caller
 * under "key_goods_item" if one is set.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.pp.CheckedOnlySearchGoodsPP;
import com.evvilio.zennedor.ui.adapter.OnlyCheckedGoodsAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.util.callback.ValueCallback;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class CheckedOnlySearchGoodsActivity extends BaseActivity
        implements View.OnClickListener, ValueCallback<GoodsItem> {
    /**
     * Supplied by the caller; its condList narrows each search and its checkedGoodsItem is the
     * starting pick.
     */
    private CheckedOnlySearchGoodsPP pageParam = null;
    private SubShopInfo subShopInfo;
    /**
     * The running query, dropped when a newer search starts so that older results cannot replace
     * newer ones.
     */
    private Disposable searchCall;
    /**
     * Kept across searches, so a pick stays marked when it shows up in later results.
     */
    private GoodsItem checkedItem;
    private RecyclerView resultRecycler;
    private ListDataAdapter adapter = null;
    private EditText searchBox;

    private void initRecycler() {
        resultRecycler = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        resultRecycler.setLayoutManager(layoutManager);

        adapter = new ListDataAdapter();
        adapter.replaceExistingItem(GoodsItem.class, new OnlyCheckedGoodsAdapter(this));

        resultRecycler.setAdapter(adapter);
    }

    private void showResults(List<GoodsItem> data) {
        if (data != null) {
            adapter.refreshItem(data);
        }
    }

    private void search(String query) {
        Long mchId = subShopInfo.mch_id;
        removeDisposable(searchCall);
        List<WhereCondition> conditions = new ArrayList<>();
        // Extra conditions are copied into a fresh list, which lets condList be null.
        List<WhereCondition> mPageMark = pageParam.condList;
        if (mPageMark != null) {
            conditions.addAll(mPageMark);
        }
        searchCall = DaoHelper.getInstance()
                .fetchGoodsItemsByCondition(mchId, query, conditions.toArray(new WhereCondition[0]))
                .zipWith(DaoHelper.getInstance().fetchMchKindItems(mchId),
                        (goodsItems, kinds) -> (List<GoodsItem>) sortByKind(goodsItems, kinds))
                .map(finalResult -> {
                    GoodsItem checked = checkedItem;
                    for (GoodsItem goodsItem : finalResult) {
                        // Matched by mid, so a freshly loaded object for the picked goods is
                        // marked even though it is a different instance.
                        goodsItem.setChecked(checked != null && goodsItem.getMid().equals(checked.getMid()));
                    }

                    return finalResult;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(goodsItems -> showResults(goodsItems), error -> ToastUtils.showError(this, error));
        addDisposable(searchCall);
    }

    @Override
    public void onBackPressed() {
        if (checkedItem != null) {
            // Without a pick no result is set, so the caller gets the default cancelled result.
            setResult(RESULT_OK, new LocalIntent().putLocalForActivity(this, "key_goods_item", checkedItem));
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.back) {
            if (checkedItem != null) {
                setResult(RESULT_OK, new LocalIntent().putLocalForActivity(this, "key_goods_item", checkedItem));
            }

            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_search);

        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (CheckedOnlySearchGoodsPP) intent.getLocal("key_page_param");
        // Without a page parameter nothing else is set up: no search box subscription, no list.
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        checkedItem = pageParam.checkedGoodsItem;

        initSearch(null);
        initExtras();
    }

    public static void start(Activity activity, CheckedOnlySearchGoodsPP pageParam) {
        LocalIntent intent = new LocalIntent(activity, CheckedOnlySearchGoodsActivity.class);
        intent.putLocal("key_page_param", pageParam);
        // The result comes back with request code 65.
        activity.startActivityForResult(intent, 65);
    }

    private void initSearch(EditText searchBoxFromQuotation) {
        searchBox = findViewById(R.id.search_bar);

        searchBox.postDelayed(
                () -> OrderDisplayHelper.showKeyboard(CheckedOnlySearchGoodsActivity.this, searchBox),
                200
        );

        // The initial text is skipped and each change waits for 300 ms without typing, so typing
        // "abc" quickly triggers a single search for "abc".
        addDisposable(RxTextView.textChangeEvents(searchBox).skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent t) {
                        String keyword = t.text().toString();
                        search(keyword);
                    }
                }));

        // The search action runs at once, without the debounce; returning true consumes every
        // editor action, search or not.
        searchBox.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = v.getText().toString();
                search(keyword);
            }
            return true;
        });

        // The list is created after the subscriptions; typed text only reaches search after the
        // debounce, by which time the adapter exists.
        initRecycler();

        // Filling the box here would fire a text change and so a debounced search; onCreate passes
        // null, so nothing is filled.
        if (searchBoxFromQuotation != null) {
            searchBox.setText(searchBoxFromQuotation.getText().toString());
        }
    }

    private void initExtras() {
    }

    @Override
    public void accept(GoodsItem goodsItem) {
        // Only checks move the pick: the previous item is unchecked and its row redrawn. An
        // unchecked report leaves checkedItem as it is, so leaving still returns it.
        if (goodsItem.checked) {
            if (checkedItem != null) {
                checkedItem.checked = false;
                adapter.refreshItem(checkedItem);
            }
            checkedItem = goodsItem;
        }
    }

    // Orders the goods by the order of their kinds
    static List sortByKind(List goodsItems, List kindItems) throws Exception {
        // Sorts the given list in place and returns that same list.
        goodsItems.sort(new GoodsItem.GoodsKindComparator(kindItems));
        return goodsItems;
    }
}
