/*
 * Lets the user pick goods from the merchant's local goods table and attach billing entries to
 * them, then returns the collected entries to the caller. onCreate reads a BatchBillingPP from the
 * launch intent and seeds billingMap by goods mid. Each debounced search rebuilds the rows and
 * moves any billing entries already in billingMap onto them. Tapping a row or one of its entries
 * opens PurchaseBillingCreateItemActivity, and onActivityResult writes its result into the
 * matching row and into billingMap. Back and the left image both finish with RESULT_OK and
 * billingMap's values under "key_billing_data_list".
 */
package com.evvilio.store.ui.activity;

import com.evvilio.store.R;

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
import com.evvilio.zennedor.ui.adapter.BatchBillingAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.model.params.BatchBillingPP;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class BatchBillingSelectActivity extends BaseActivity implements View.OnClickListener {

    private EditText searchBar;
    private ListDataAdapter adapter = null;
    private SubShopInfo subShopInfo;
    private Disposable searchDisposable;
    private BatchBillingPP pageParam;
    private ConsumptionDetail consumptionDetail;
    private ActivityBrief activityBrief;

    /**
     * Billing state keyed by goods mid, and the only data handed back on exit; goods that never
     * had billing entries are not in it. It is seeded from the page param, then replaced per goods
     * by search and by onActivityResult.
     */
    private androidx.collection.ArrayMap<Integer, BatchBillingItemX> billingMap = new androidx.collection.ArrayMap<>();

    private void initRecyclerView () {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new ListDataAdapter();
        // Row clicks from the adapter go to onClick, which tells a row from an entry by view id
        // and reads the bound object from the view tag.
        adapter.register(BatchBillingItemX.class, new BatchBillingAdapter(this::onClick));
        recyclerView.setAdapter(adapter);
    }

    private void initEmpty () {

    }

    private void showBillingList (List<BatchBillingItemX> dataList) {
        adapter.setItems(dataList);
    }

    private void search (String keyword) {
        final Long mchId = subShopInfo.mch_id;
        // Drops the previous query so an older, slower search cannot overwrite the rows of a newer
        // keyword.
        removeDisposable(searchDisposable);
        // Only visible goods of the general-goods ad mode are listed; the goods result is zipped
        // with the merchant's kind items through ListMergeFunction before mapping.
        searchDisposable = DaoHelper.getInstance().fetchGoodsItemsByCondition(mchId, keyword,
                new WhereCondition[]{GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue()),
                GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())}
        ).zipWith(DaoHelper.getInstance().fetchMchKindItems(mchId), ListMergeFunction.INSTANCE)
                .map(goodsItemList -> {
                    List<BatchBillingItemX> billingXList = new ArrayList<>();
                    for (GoodsItem goodsItem : (List<GoodsItem>) goodsItemList) {
                        BatchBillingItemX existItem = billingMap.get(goodsItem.getMid());
                        // A fresh row is built from the current GoodsItem for every result; goods
                        // with no prior entries get an empty row and stay out of billingMap.
                        BatchBillingItemX billingX = new BatchBillingItemX(goodsItem);
                        // 重新组织计价数据表以防GoodsItem数据发生变化
                        if (null != existItem && !existItem.isBillingListEmpty()) {
                            for (BillingDataX billingData : existItem.getBillingList()) {
                                billingData.goodsItem = goodsItem;
                                billingX.addBillingData(billingData);
                            }
                            // The map now holds the new row, so later edits and the returned list
                            // refer to the same object the adapter shows.
                            billingMap.put(goodsItem.getMid(), billingX);
                        }
                        billingXList.add(billingX);
                    }
                    return billingXList;
                }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(this::showBillingList, error -> {
                    ToastUtils.showError(this, error);
                });
        addDisposable(searchDisposable);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 82 with RESULT_OK are handled; a missing intent, billing
        // entry or goods item is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 82) {
            if (null == data) {
                return;
            }
            LocalIntent localIntent = new LocalIntent(data);
            BillingDataX newBilling = (BillingDataX) localIntent.getLocalForClass(PurchaseBillingCreateItemActivity.class, "key_billing_data");
            if (null == newBilling || null == newBilling.goodsItem) {
                return;
            }
            BatchBillingItemX targetBatchBilling = null;
            // 在当前列表中重写计价规则
            for (BatchBillingItemX batchBillingItemX : (List<BatchBillingItemX>) (List) adapter.getItems()) {
                if (newBilling.goodsItem.getMid().equals(batchBillingItemX.goodsItem.getMid())) {
                    targetBatchBilling = batchBillingItemX;
                    break;
                }
            }
            // If the goods is not among the rows shown now, for example after the search text
            // changed, the result is dropped and billingMap is untouched.
            if (null != targetBatchBilling) {
                List<BillingDataX> billingList = targetBatchBilling.getBillingList();
                // An entry that the row's indexOf matches is overwritten in place in the list from
                // getBillingList; anything else is appended as a new entry.
                int index = targetBatchBilling.indexOf(newBilling);
                if (index >= 0) {
                    billingList.set(index, newBilling);
                } else {
                    targetBatchBilling.addBillingData(newBilling);
                }
                billingMap.put(targetBatchBilling.goodsItem.getMid(), targetBatchBilling);
                adapter.refreshItem(targetBatchBilling);
            }
        }
    }

    @Override
    public void onBackPressed () {
        // Back also returns RESULT_OK, so leaving this screen hands the entries back instead of
        // cancelling; the list is copied from the map values.
        ArrayList<BatchBillingItemX> billingXArrayList = new ArrayList<>(billingMap.values());
        setResult(Activity.RESULT_OK, new LocalIntent().putLocalForActivity(this, "key_billing_data_list", billingXArrayList));
        super.onBackPressed();
    }

    @Override
    public void onClick (View v) {
        int resId = v.getId();
        if (resId == R.id.image_left) {
            ArrayList<BatchBillingItemX> billingXArrayList = new ArrayList<>(billingMap.values());
            setResult(Activity.RESULT_OK, new LocalIntent().putLocalForActivity(this, "key_billing_data_list", billingXArrayList));
            finish();
        } else if (resId == R.id.tag) {
            // Both edit paths need the page's ConsumptionDetail for the prize id; without it a
            // toast is shown and nothing opens.
            if (null == consumptionDetail) {
                ToastUtils.show(getString(R.string.rule_pid_error_text, getString(R.string.tips_pid)));
                return;
            }
            // The tag view carries an existing BillingDataX, so this opens that entry for editing.
            BillingDataX billingData = (BillingDataX) v.getTag();
            final String pid = consumptionDetail.getPrizeId();
            PurchaseBillingCreateItemActivity.start(this, billingData, pid);
        } else if (resId == R.id.layout_main_order_record) {
            if (null == consumptionDetail) {
                ToastUtils.show(getString(R.string.rule_pid_error_text, getString(R.string.tips_pid)));
                return;
            }
            BatchBillingItemX batchBillingItem = (BatchBillingItemX) v.getTag();
            final String pid = consumptionDetail.getPrizeId();
            final Long bid = consumptionDetail.getBranchIdX();
            GoodsItem goodsItem = batchBillingItem.goodsItem;
            // A new entry takes the display unit for both order amount and quotation, plus the
            // prize id and branch id of the consumption detail.
            String billingUnit = UnitUtils.getDisplayUnit(activityBrief, goodsItem.getUnit());
            BillingDataX billingData = new BillingDataX();
            billingData.goodsItem = goodsItem;
            billingData.orderAmountUnit = billingUnit;
            billingData.quotationUnit = billingUnit;
            billingData.pid = pid;
            billingData.branchId = bid;
            PurchaseBillingCreateItemActivity.start(this, billingData, pid);
        }
    }

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_billing_select);
        pageParam = (BatchBillingPP) new LocalIntent(getIntent()).getLocal("key_page_param");
        // Without a page param the error is shown and setup stops, leaving the list and search bar
        // uninitialized.
        if (null == pageParam) {
            showNullParamError();
            return;
        }
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = pageParam.detail;
        List<BatchBillingItemX> billingXList = pageParam.items;
        // Seeding must happen before initSearch so the first search carries these entries over; a
        // null items list would throw here, and a repeated mid keeps the last item.
        for (BatchBillingItemX batchBillingItemX : billingXList) {
            billingMap.put(batchBillingItemX.goodsItem.getMid(), batchBillingItemX);
        }
        // No search runs yet: skipInitialValue ignores the empty starting text, so the list stays
        // empty until the user types or presses search.
        initSearch(null);
        initEmpty();
    }

    public static void start (BaseActivity context, BatchBillingPP pp) {
        LocalIntent localIntent = new LocalIntent(context, BatchBillingSelectActivity.class);
        localIntent.putLocal("key_page_param", pp);
        // Results come back to the caller under request code 83.
        context.startActivityForResult(localIntent, 83);
    }

    private void initSearch (EditText et) {
        searchBar = findViewById(R.id.search_bar);
        // Opens the keyboard 200 ms later, posted through the search bar.
        searchBar.postDelayed(() -> {
            OrderDisplayHelper.showKeyboard(BatchBillingSelectActivity.this, searchBar);
        }, 200);
        // Typing is debounced by 300 ms: entering "abc" quickly triggers one search for "abc",
        // delivered on the main thread.
        addDisposable(RxTextView.textChangeEvents(searchBar).skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext (TextViewTextChangeEvent textViewAfterTextChangeEvent) {
                        String key = textViewAfterTextChangeEvent.text().toString();
                        search(key);
                    }
                }));
        // The IME search key searches at once, bypassing the debounce; returning true consumes
        // every editor action, not only search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.getText().toString());
            }
            return true;
        });
        // The adapter is created here, after the listeners; those fire only after a delay or user
        // input, so they find it ready.
        initRecyclerView();
        // A non-null source field copies its text in, which triggers the debounced search.
        if (null != et) {
            searchBar.setText(et.getText().toString());
        }
    }

    // Sorts the goods by the order of the given kinds.
    static List sortGoodsByKind (List goodsList, List kinds) throws Exception {
        // Sorts in place, so the returned list is the argument itself.
        goodsList.sort(new GoodsItem.GoodsKindComparator(kinds));
        return goodsList;
    }
}
