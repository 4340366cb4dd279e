/*
 * Lets the user pick quantities for a batch of pre-purchase items passed in through a LocalIntent,
 * and sends the chosen ones to checkout. On create, every item's amounts are cleared. groupByKind
 * then joins the items with the shop's kind list and renders a flat list of kind headers, each
 * followed by its items, with unkinded items last. A side list of the same kinds scrolls the item
 * list to a header when tapped. Every change to amounts, whether from a header checkbox or from
 * the edit screen's result, ends in updateSelection, which rebuilds selectedItems, the count and
 * the checkout button state.
 */
package com.evvilio.store.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedMchKindItem;
import com.evvilio.zennedor.ui.adapter.CheckedKindAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.store.R;
import com.evvilio.store.ui.model.StorePrePurchaseItem;

import app.ui.dialog.SelectListDialog;
import app.util.ToastUtils;
import stock.ui.StorePrePurchaseHighlightAdapter;
import stock.ui.StorePrePurchaseRemoveAdapter;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StoreBatchPurchaseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Full input list from the launching intent. If it is null, onCreate stops after showing an
     * error.
     */
    private List<StorePrePurchaseItem> purchaseItems;
    /**
     * Items with a nonzero box or zhi amount, rebuilt in place by updateSelection. This same list
     * object is passed to the recent dialog and to checkout.
     */
    private List<StorePrePurchaseItem> selectedItems = new ArrayList<>();
    private TextView countText;
    private TextView checkoutButton;
    private RecyclerView kindRecyclerView;
    private MchKindAdapter8 kindAdapter = null;
    /**
     * Only kinds that have at least one item, sorted. It stays null until groupByKind's zip
     * function runs, so a kind click before then selects nothing.
     */
    private List<MchKindItem> kindItems = null;
    private RecyclerView itemRecyclerView;
    private ListDataAdapter itemAdapter;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * Example: boxAmount null with zhiAmount 0 is skipped; boxAmount 2 with zhiAmount null is
     * kept. Header rows are ignored, so the count covers items only.
     */
    private void updateSelection() {
        selectedItems.clear();
        for (Object o : itemAdapter.getItems()) {
            if (!(o instanceof StorePrePurchaseItem)) {
                continue;
            }
            StorePrePurchaseItem item = (StorePrePurchaseItem) o;
            if ((item.boxAmount == null || item.boxAmount == 0L) && (item.zhiAmount == null || item.zhiAmount == 0L)) {
                continue;
            }
            selectedItems.add(item);
        }
        countText.setText(String.valueOf(selectedItems.size()));
        checkoutButton.setEnabled(selectedItems.size() > 0);
    }

    private void initViews() {
        kindRecyclerView = findViewById(R.id.kind_recycler_view);
        kindRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        kindAdapter = new MchKindAdapter8(this);
        // Reads the kindItems field at click time, not at registration.
        kindAdapter.setOnItemClickListener(kindItem -> selectKind(kindItems, kindItem));
        kindRecyclerView.setAdapter(kindAdapter);

        itemRecyclerView = findViewById(R.id.recycler_view);
        itemRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        itemAdapter = new ListDataAdapter();
        // Header checkbox: the tag holds the CheckedMchKindItem, and its mid is matched against
        // each item's goodsItem.mainKindMid.
        itemAdapter.register(CheckedMchKindItem.class, new CheckedKindAdapter((buttonView, isChecked) -> {
            final CheckedMchKindItem item = (CheckedMchKindItem) buttonView.getTag();
            item.setChecked(isChecked);
            for (Object o : itemAdapter.getItems()) {
                if (!(o instanceof StorePrePurchaseItem)) {
                    continue;
                }
                StorePrePurchaseItem k = (StorePrePurchaseItem) o;
                if (k.goodsItem == null || k.goodsItem.mainKindMid == null || !k.goodsItem.mainKindMid.equals(item.mid)) {
                    continue;
                }
                if (isChecked) {
                    // Checking fills only items with no amount yet, so amounts the user already
                    // entered survive. Example: baseBoxCount 3, baseZhiCount 0 and entire-zhi
                    // goods give boxAmount 3 and zhiAmount null.
                    if ((k.boxAmount == null || k.boxAmount == 0L) && (k.zhiAmount == null || k.zhiAmount == 0L)) {
                        if (k.baseBoxCount > 0L) {
                            k.boxAmount = k.baseBoxCount;
                        } else {
                            k.boxAmount = null;
                        }
                        // zhiAmount is prefilled only for isEntireZhi goods; otherwise it keeps
                        // its null or 0 value.
                        if (k.goodsItem.isEntireZhi()) {
                            if (k.baseZhiCount > 0L) {
                                k.zhiAmount = k.baseZhiCount;
                            } else {
                                k.zhiAmount = null;
                            }
                        }
                    }
                } else {
                    // Unchecking clears every entered field of the kind's items, including label,
                    // minCount and amount.
                    k.boxAmount = null;
                    k.zhiAmount = null;
                    k.label = null;
                    k.minCount = null;
                    k.amount = null;
                }
            }
            // The whole list is redrawn, then the selection is recomputed so the count and
            // checkout button follow the checkbox.
            itemAdapter.notifyDataSetChanged();
            updateSelection();
        }));
        itemAdapter.register(StorePrePurchaseItem.class, new StorePrePurchaseHighlightAdapter(this::onClick));
        itemRecyclerView.setAdapter(itemAdapter);
    }

    private void initTitle() {
        TextView titleText = findViewById(org.angmarch.views.R.id.title);
        checkoutButton = findViewById(R.id.btn_checkout);
        countText = findViewById(R.id.cart_count);

        titleText.setText(R.string.cart_title);
        // Runs after the title views are found, because the header listener created in initViews
        // calls updateSelection, which writes to countText and checkoutButton.
        initViews();
    }

    public static void start(Context context, List<StorePrePurchaseItem> purchaseList) {
        LocalIntent intent = new LocalIntent(context, StoreBatchPurchaseActivity.class);
        // Stored under key_page_param, the key onCreate reads back.
        intent.putLocal("key_page_param", purchaseList);
        context.startActivity(intent);
    }

    private void showPurchaseDialog(List<StorePrePurchaseItem> preList) {
        String title = getString(R.string.title_purchase_recent);
        String tag = SelectListDialog.TAG;
        SelectListDialog dialog = SelectListDialog.newInstance(title);
        // Shows the current selectedItems; 1 and false are passed to StorePrePurchaseRemoveAdapter
        // as given.
        dialog.initAdapter(StorePrePurchaseItem.class, new StorePrePurchaseRemoveAdapter(this, 1, false), preList);
        dialog.show(getSupportFragmentManager(), tag);
    }

    private void groupByKind(List<StorePrePurchaseItem> selectedItems) {
        Long mch_id = subShopInfo.mch_id;

        // Kinds for this shop, loaded by flag; mch_id comes from the sub-shop read in onCreate.
        Flowable<List<MchKindItem>> kindItems = DaoHelper.getInstance()
                .loadKindItemsByFlag(mch_id, null, true);

        // Flowable.just emits once, so zipWith produces at most one list, pairing the items with
        // the first emission of kinds.
        addDisposable(Flowable.just(selectedItems)
                .zipWith(kindItems, (items, kinds) -> {
                    Map<Long, MchKindItem> map = new ArrayMap<>();
                    Map<MchKindItem, List<StorePrePurchaseItem>> itemsByKind = new ArrayMap<>();
                    for (MchKindItem k : kinds) {
                        map.put(k.mid, k);
                    }
                    List<StorePrePurchaseItem> noneKindItems = null;
                    List<MchKindItem> selectedKindItems = new ArrayList<>();
                    for (StorePrePurchaseItem item : items) {
                        // item.goodsItem must be non-null here. Items whose main kind is not among
                        // the loaded kinds go to noneKindItems.
                        MchKindItem kindItem = map.get(item.goodsItem.mainKindMid);
                        if (kindItem == null) {
                            if (noneKindItems == null) {
                                noneKindItems = new ArrayList<>();
                            }
                            noneKindItems.add(item);
                            continue;
                        }
                        // contains uses MchKindItem equality, so each kind is added once, in
                        // first-seen order, before sorting.
                        if (!selectedKindItems.contains(kindItem)) {
                            selectedKindItems.add(kindItem);
                        }
                        List<StorePrePurchaseItem> itemsOfKind = itemsByKind.get(kindItem);
                        if (itemsOfKind == null) {
                            itemsOfKind = new ArrayList<>();
                            itemsByKind.put(kindItem, itemsOfKind);
                        }
                        itemsOfKind.add(item);
                    }
                    // Output example: items A and C of kind 5, B of kind 7 and D with no kind give
                    // header 5, then A and C by CountComparator, then header 7 and B, then D with
                    // no header, if KindTypeSnComparator puts kind 5 first.
                    Collections.sort(selectedKindItems, new MchKindItem.KindTypeSnComparator());
                    List<Object> objectList = new ArrayList<>();
                    for (MchKindItem kindItem : selectedKindItems) {
                        List<StorePrePurchaseItem> preItems = itemsByKind.get(kindItem);
                        if (preItems != null) {
                            Collections.sort(preItems, new StorePrePurchaseItem.CountComparator());
                        }
                        objectList.add(new CheckedMchKindItem(kindItem));
                        if (preItems != null) {
                            objectList.addAll(preItems);
                        }
                    }
                    if (noneKindItems != null && noneKindItems.size() > 0) {
                        Collections.sort(noneKindItems, new StorePrePurchaseItem.CountComparator());
                        objectList.addAll(noneKindItems);
                    }
                    // Set inside the zip function, before the subscriber runs, so selectKind below
                    // reads the new kinds.
                    StoreBatchPurchaseActivity.this.kindItems = selectedKindItems;
                    return objectList;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(objectList -> {
                    itemAdapter.setItems(objectList);
                    itemAdapter.setNoMoreData(true);
                    // Null selects the first kind and scrolls to its header.
                    selectKind(StoreBatchPurchaseActivity.this.kindItems, null);
                    updateSelection();
                }, throwable -> ToastUtils.showError(StoreBatchPurchaseActivity.this, throwable)));
    }

    /**
     * Clears all entered fields on every input item before grouping, so the page starts with
     * nothing selected.
     */
    protected void resetAndLoad() {
        for (StorePrePurchaseItem k : purchaseItems) {
            k.boxAmount = null;
            k.zhiAmount = null;
            k.label = null;
            k.minCount = null;
            k.amount = null;
        }
        groupByKind(purchaseItems);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    // Request code 20 brings the edited item back under
                    // key_pre_purchase_form_item. A missing intent or item leaves the list
                    // unchanged.
                    if (data == null) {
                        return;
                    }
                    LocalIntent intent = new LocalIntent(data);
                    StorePrePurchaseItem preItem = (StorePrePurchaseItem) intent.getLocalForClass(EditStorePrePurchaseItemActivity.class, "key_pre_purchase_form_item");
                    if (preItem != null) {
                        // The edited item goes to refreshItem, then updateSelection recounts from
                        // the adapter's rows.
                        itemAdapter.refreshItem(preItem);
                        updateSelection();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.root:
                // The row's tag holds its StorePrePurchaseItem.
                StorePrePurchaseItem item = (StorePrePurchaseItem) view.getTag();
                EditStorePrePurchaseItemActivity.launch(this, item);
                break;
            case R.id.btn_recent:
                showPurchaseDialog(selectedItems);
                break;
            case R.id.btn_checkout:
                // Reachable only while updateSelection keeps the button enabled, which needs a
                // non-empty selectedItems.
                StoreBatchPurchaseCheckoutActivity.start(this, selectedItems);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_batch_purchase);

        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Unchecked cast: a list of another element type fails later, not here.
        purchaseItems = (List<StorePrePurchaseItem>) intent.getLocal("key_page_param");

        if (purchaseItems == null) {
            showNullParamError();
            return;
        }

        initTitle();
        resetAndLoad();
        initListeners();
    }

    private void initListeners() {
    }

    /**
     * With item null, only index 0 can be selected. With an item, kinds are matched by mid.
     * Example: kinds A (mid 5) and B (mid 7) with item B give A false and B true, then the list
     * scrolls to header 7.
     */
    private void selectKind(List<MchKindItem> kindItems, MchKindItem item) {
        MchKindItem cursor = null;
        if (kindItems != null) {
            for (int i = 0; i < kindItems.size(); ++i) {
                MchKindItem k = kindItems.get(i);
                if (k.mid != null && item == null && i == 0) {//默认需要首先选中不为空种类
                    cursor = k;
                    k.selected = true;
                } else if (item != null) {
                    if ((k.mid != null) && k.mid.equals(item.mid)) {
                        cursor = k;
                        k.selected = true;
                    } else {
                        k.selected = false;
                    }
                } else {
                    k.selected = false;
                }
            }
        }
        // Always flushes, replacing the adapter's data with the same list even when nothing is
        // selected.
        refreshKinds(kindItems, true);
        if (cursor != null) {
            List<Object> datas = itemAdapter.getItems();
            if (datas != null) {
                // The scroll target is the header row's adapter position, found by matching mid.
                for (int i = 0; i < datas.size(); ++i) {
                    Object o = datas.get(i);
                    if (!(o instanceof CheckedMchKindItem)) {
                        continue;
                    }
                    CheckedMchKindItem okk = (CheckedMchKindItem) o;
                    if (cursor.mid != null && cursor.mid.equals(okk.mid)) {
                        itemRecyclerView.scrollToPosition(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * With flush false, kinds are appended instead of replacing the current data.
     */
    private void refreshKinds(List<MchKindItem> kindItems, boolean flush) {
        if (kindItems != null) {
            if (flush) {
                kindAdapter.setData(kindItems);
                kindAdapter.notifyDataSetChanged();
            } else {
                kindAdapter.addAll(kindItems);
            }
        }
    }
}
