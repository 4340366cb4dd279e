/*
 * Searches local goods for a batch-billing flow and returns the billing data edited here.
 * `BatchBillingPP`, passed under `key_page_param`, seeds `billingMap` keyed by goods `mid`. Typing
 * in the search bar (debounced) or pressing the IME search key runs a query for general, visible
 * goods sorted by kind. Each result is wrapped as a `BatchBillingItemX` that carries over any
 * billing data already in the map. Taps open `BatchBillingDialog`, whose callback writes changes
 * into the shown item and the map. On leaving, the map's values go back as the result under
 * `key_billing_data_list`.
 */
package com.evvilio.poultry.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BatchBillingItemX;
import com.evvilio.zennedor.model.BatchBillingItemX.BillingDataX;
import com.evvilio.zennedor.model.pp.BatchBillingInputDP;
import com.evvilio.zennedor.ui.adapter.BatchBillingAdapter;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.params.BatchBillingPP;

import app.ui.dialog.BatchBillingDialog;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

import androidx.collection.ArrayMap;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class RequestGBSearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText searchBar;

    private ListDataAdapter adapter = null;
    /**
     * Holds every goods item with billing data across searches, including items that are no longer
     * in the visible list. Its values form the activity result.
     */
    private ArrayMap<Integer, BatchBillingItemX> billingMap = new ArrayMap<>();
    private BatchBillingPP pageParam;
    private ConsumptionDetail consumptionDetail;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Keeps the latest query so it can be cancelled when a new search starts.
     */
    private Disposable searchDisposable;

    private void initState() {
    }

    /**
     * Passed to every `BatchBillingDialog` opened here.
     */
    private String getPageName() {
        return PageName.BatchBilling.name();
    }

    /**
     * Needs `pageParam` to be set, since the row adapter takes its `checked` value.
     */
    private void initRecycler() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new ListDataAdapter();
        adapter.register(BatchBillingItemX.class,
                new BatchBillingAdapter(this::onClick, pageParam.checked));
        recyclerView.setAdapter(adapter);
    }

    private void showBillingItems(List<BatchBillingItemX> itemList) {
        adapter.setItems(itemList);
    }

    /**
     * Cancels the previous query first, so an older result cannot replace a newer one. Only goods
     * with the GeneralGoods ad mode that are visible are queried. The match is zipped with the
     * shop's kinds and sorted by `sortByKind`.
     */
    private void searchGoods(String word) {
        Long shopId = subShopInfo.mch_id;
        removeDisposable(searchDisposable);
        WhereCondition imageCondition = GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue());
        WhereCondition countCondition = GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue());
        searchDisposable = DaoHelper.getInstance().fetchGoodsItemsByCondition(shopId, word, new WhereCondition[]{imageCondition, countCondition})
            .zipWith(DaoHelper.getInstance().fetchMchKindItems(shopId), RequestGBSearchActivity::sortByKind)
            .map(goodsItems -> {
                List<BatchBillingItemX> billingItems = new ArrayList<>();
                for (GoodsItem goodsItem : (List<GoodsItem>) goodsItems) {
                    // When the goods already has billing data, each entry is moved onto a new row
                    // item and pointed at the freshly loaded goods item. The map entry is then
                    // replaced so later updates change the row that is shown. Goods without
                    // billing data are shown empty and not added to the map.
                    BatchBillingItemX billingItem = billingMap.get(goodsItem.getMid());
                    BatchBillingItemX searchItem = new BatchBillingItemX(goodsItem);
                    if (billingItem != null && !billingItem.isBillingListEmpty()) {
                        for (BillingDataX data : billingItem.getBillingList()) {
                            data.goodsItem = goodsItem;
                            searchItem.addBillingData(data);
                        }
                        billingMap.put(goodsItem.getMid(), searchItem);
                    }
                    billingItems.add(searchItem);
                }
                return billingItems;
            })
            .compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe(itemList -> {
                showBillingItems(itemList);
            }, e -> {
                ToastUtils.showError(this, e);
            });
        // Registering it with the activity ends the query when the activity's disposables are
        // cleared.
        addDisposable(searchDisposable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        ArrayList<BatchBillingItemX> dataSet = new ArrayList<>(billingMap.values());
        LocalIntent intent = new LocalIntent();
        intent.putLocalForActivity(this, "key_billing_data_list", dataSet);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_action_back: {
                ArrayList<BatchBillingItemX> dataSet = new ArrayList<>(billingMap.values());
                LocalIntent intent = new LocalIntent();
                intent.putLocalForActivity(this, "key_billing_data_list", dataSet);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            break;
            // The view tag here must be an existing `BillingDataX`, which the dialog edits.
            case R.id.tag: {
                BatchBillingInputDP inputDP = new BatchBillingInputDP(
                        getPageName(), (BillingDataX) view.getTag(), false, pageParam.checked);
                BatchBillingDialog dialog = BatchBillingDialog.newInstance(inputDP);
                dialog.setResultCallback(this::updateBillingData);
                dialog.showInActivity(this);
            }
            break;
            // The view tag must be the row's `BatchBillingItemX`. A new billing entry for its
            // goods is built off the main thread from the member card and, when
            // `consumptionDetail` exists, its prize and branch ids (otherwise null). The loading
            // dialog stays up until that finishes.
            case R.id.layout_main_order_record: {
                showLoadingDialog();
                addDisposable(ApiCompose.create(() -> {
                    final BatchBillingItemX billingItem = (BatchBillingItemX) view.getTag();
                    final String prizeId = consumptionDetail != null ? consumptionDetail.getPrizeId() : null;
                    final Long branchId = consumptionDetail != null ? consumptionDetail.getBranchIdX() : null;
                    return BillingDataX.getEasyInstance(activityBrief, prizeId, branchId, billingItem.goodsItem);
                }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(data -> {
                    dismissLoadingDialog();
                    BatchBillingInputDP inputDP = new BatchBillingInputDP(
                            getPageName(), data, false, pageParam.checked);
                    BatchBillingDialog dialog = BatchBillingDialog.newInstance(inputDP);
                    dialog.setResultCallback(this::updateBillingData);
                    dialog.showInActivity(this);
                }, e -> {
                    ToastUtils.showError(this, e);
                    dismissLoadingDialog();
                }));
            }
            break;
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the `pageParam` check. With no param the error is shown and
        // setup stops, leaving the search and the list unset.
        setContentView(R.layout.activity_batch_billing_search);
        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (BatchBillingPP) intent.getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = pageParam.detail;

        // Items sharing a `mid` collapse into one entry; the last one wins.
        for (BatchBillingItemX item : pageParam.items) {
            billingMap.put(item.goodsItem.getMid(), item);
        }
        setupSearch(null);
        initState();
    }

    /**
     * Opened for a result with request code 79; the caller receives the billing list when this
     * activity closes.
     */
    public static void start(BaseActivity context, BatchBillingPP pageParam) {
        LocalIntent intent = new LocalIntent(context, RequestGBSearchActivity.class);
        intent.putLocal("key_page_param", pageParam);
        context.startActivityForResult(intent, 79);
    }

    /**
     * Ignores data with no goods item. The target row is found by `mid` among the items shown now,
     * so an update for goods that are not in the current list is dropped. Data already in the row,
     * by its `indexOf`, is replaced in place; otherwise it is appended. The row is then stored in
     * the map and redrawn.
     */
    private void updateBillingData(BillingDataX billingData) {
        if (billingData == null || billingData.goodsItem == null) {
            return;
        }
        BatchBillingItemX selectedItem = null;
        //loop dateSet
        for (BatchBillingItemX billingXItem : (List<BatchBillingItemX>) (List) adapter.getItems()) {
            if (billingData.goodsItem.getMid()
                    .equals(billingXItem.goodsItem.getMid())) {
                selectedItem = billingXItem;
                break;
            }
        }
        if (selectedItem == null) {
            return;
        }
        int index = selectedItem.indexOf(billingData);
        if (index >= 0) {
            selectedItem.getBillingList().set(index, billingData);
        } else {
            selectedItem.addBillingData(billingData);
        }
        billingMap.put(selectedItem.goodsItem.getMid(), selectedItem);
        adapter.refreshItem(selectedItem);
    }

    private void setupSearch(EditText old) {
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        // Delayed by 200 ms so the keyboard opens after the view is laid out.
        searchBar.postDelayed(() -> OrderDisplayHelper.showKeyboard(this, searchBar), 200);

        // `skipInitialValue` stops an empty search from running on subscribe, so the list stays
        // empty until the user types. The 300 ms debounce turns quick typing of "abc" into one
        // search for "abc". Results are delivered on the main thread, where `searchGoods` runs.
        Disposable disposable = RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textChangeEvent) {
                        String word = textChangeEvent.text().toString();
                        RequestGBSearchActivity.this.searchGoods(word);
                    }
                });
        addDisposable(disposable);
        // The IME search key runs a search at once, bypassing the debounce. Returning `true`
        // consumes every editor action, not only search.
        searchBar.setOnEditorActionListener((textView, action, keyEvent) -> {
            if (action == EditorInfo.IME_ACTION_SEARCH) {
                searchGoods(textView.getText().toString());
            }
            return true;
        });
        // The adapter is created here, before any debounced search can deliver results.
        initRecycler();
        // Restoring old text fires a text-change event, which leads to a debounced search for that
        // text.
        if (old != null) {
            searchBar.setText(old.getText().toString());
        }
    }

    /**
     * Used as the zip combiner, so a search emits only after both the goods and the kind queries
     * have emitted. Sorts the goods list in place by kind order and returns the same list.
     */
    static List sortByKind(List goodsItems, List kinds) throws Exception {
        goodsItems.sort(new GoodsItem.GoodsKindComparator(kinds));
        return goodsItems;
    }
}
