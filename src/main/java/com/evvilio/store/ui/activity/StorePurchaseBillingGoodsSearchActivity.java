/*
 * Collects batch purchase lines for the current sub shop. Lines from the BillingSearchParam are
 * loaded into batchItems, keyed by goods mid. A search runs the local goods and kind queries in
 * parallel with Flowable.zip, merges their results and lists the goods names. Tapping a name opens
 * the item editor for a new item, and onActivityResult merges the edited item into its goods'
 * batch entry. Confirm returns every batch entry in map order.
 */
package com.evvilio.store.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.evvilio.common.order.BillingSearchParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.store.R;
import com.evvilio.store.ui.model.BatchPurchaseItem;
import com.evvilio.store.ui.model.StorePrePurchaseItem;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.ToastUtils;
import io.reactivex.Flowable;

/**
 * Searches the merchant's goods by text; tapping a goods opens the item editor, and the entered
 * line is added to (or replaces a line of) that goods' batch item. Confirm returns the whole
 * list under "key_billing_data_list" (request code 56).
 */
public class StorePurchaseBillingGoodsSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Public so callers can match this code in onActivityResult; start() uses it.
     */
    public static final int REQUEST_CODE = 56;
    private static final String KEY_PAGE_PARAM = "key_page_param";
    private static final String KEY_RESULT = "key_billing_data_list";

    /**
     * A LinkedHashMap keeps the order in which each goods was first added. A later put for the
     * same mid replaces the value but keeps the first position, so there is one entry per goods.
     */
    private final Map<Integer, BatchPurchaseItem> batchItems = new LinkedHashMap<>();
    /**
     * Runs in parallel with the adapter's names: a row position indexes this list, so search
     * always rebuilds both together and in the same order.
     */
    private final List<GoodsItem> goodsList = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText searchInput;
    private SubShopInfo subShopInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_purchase_billing_goods_search);
        BillingSearchParam pageParam = (BillingSearchParam) new LocalIntent(getIntent()).getLocal(KEY_PAGE_PARAM);
        if (pageParam != null && pageParam.items != null) {
            for (BatchPurchaseItem item : pageParam.items) {
                // Each seeded item must have a goodsItem, because its mid is the map key.
                batchItems.put(item.goodsItem.getMid(), item);
            }
        }
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        searchInput = findViewById(R.id.search_input);
        ListView listView = findViewById(R.id.goods_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> editGoods(goodsList.get(position)));
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    private void search(String key) {
        Long mchId = subShopInfo.mch_id;
        // zip emits only after both queries finish, and StorePurchaseBillingGoodsSearchMerger
        // turns the goods and kinds into the list shown.
        addDisposable(Flowable.zip(
                ApiCompose.create(() -> DaoHelper.getInstance().searchGoodsItems(mchId, key)),
                ApiCompose.create(() -> DaoHelper.getInstance().findKindItems(mchId)),
                StorePurchaseBillingGoodsSearchMerger.INSTANCE)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    // The list is cleared and refilled in the same pass as names, so tap positions
                    // match what is shown.
                    goodsList.clear();
                    List<String> names = new ArrayList<>();
                    for (Object o : list) {
                        GoodsItem goods = (GoodsItem) o;
                        goodsList.add(goods);
                        names.add(goods.getName());
                    }
                    adapter.clear();
                    adapter.addAll(names);
                }, error -> ToastUtils.showError(this, error)));
    }

    private void editGoods(GoodsItem goods) {
        // Each tap starts a fresh item with only the goods and its unit set, so the editor opens
        // empty.
        StorePrePurchaseItem item = new StorePrePurchaseItem();
        item.goodsItem = goods;
        item.unitName = goods.getUnit();
        EditStorePrePurchaseItemActivity.launch(this, item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted result from the item editor that carries data is merged.
        if (resultCode != RESULT_OK || requestCode != EditStorePrePurchaseItemActivity.REQUEST_CODE || data == null) {
            return;
        }
        // The editor stores its item under a key scoped to its own class, so the read must name
        // EditStorePrePurchaseItemActivity.
        StorePrePurchaseItem item = (StorePrePurchaseItem) new LocalIntent(data)
                .getLocalForClass(EditStorePrePurchaseItemActivity.class, "key_pre_purchase_form_item");
        if (item == null || item.goodsItem == null) return;
        BatchPurchaseItem batchItem = batchItems.get(item.goodsItem.getMid());
        // The first item for a goods creates its batch entry, which is added at the end of the
        // map.
        if (batchItem == null) {
            batchItem = new BatchPurchaseItem(item.goodsItem);
            batchItems.put(item.goodsItem.getMid(), batchItem);
        }
        int index = batchItem.indexOfItem(item);
        // A line that indexOfItem finds is replaced in place; any other line is appended.
        if (index >= 0) {
            batchItem.getPurchaseItems().set(index, item);
        } else {
            batchItem.addItem(item);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_search) {
            Editable text = searchInput.getText();
            // A null Editable becomes a null key passed to the goods search.
            search(text != null ? text.toString().trim() : null);
        } else if (id == R.id.btn_confirm) {
            LocalIntent data = new LocalIntent();
            // A copy of the map values is returned, in the map's order.
            data.putLocalForClass(StorePurchaseBillingGoodsSearchActivity.class, KEY_RESULT, new ArrayList<>(batchItems.values()));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Sorts the goods in goodsList (in place) by the position of their main kind in kinds, then by
     * goods count. Goods whose kind is not listed go last.
     */
    public static void sortByKind(List goodsList, List kinds) {
        // Sorts in place; null kinds leaves the index map empty, so every goods counts as
        // unlisted.
        if (goodsList == null) return;
        Map<Long, Integer> kindIndex = new HashMap<>();
        if (kinds != null) {
            for (int i = 0; i < kinds.size(); i++) {
                // If kinds lists a mid twice, the later index overwrites the earlier one.
                kindIndex.put(((MchKindItem) kinds.get(i)).mid, i);
            }
        }
        // Collections.sort is stable, so goods equal on both kind and count keep their incoming
        // order.
        Collections.sort((List<GoodsItem>) goodsList, (g1, g2) -> {
            Integer k1 = kindIndex.get(g1.mainKindMid);
            Integer k2 = kindIndex.get(g2.mainKindMid);
            // With kinds [A, B], goods of A rank 0 and goods of B rank 1, and unknown kinds get
            // MAX_VALUE and go last; ties then sort by count ascending, with a null count taken as
            // 0.
            int c = Integer.compare(k1 != null ? k1 : Integer.MAX_VALUE, k2 != null ? k2 : Integer.MAX_VALUE);
            if (c != 0) return c;
            return Integer.compare(g1.count != null ? g1.count : 0, g2.count != null ? g2.count : 0);
        });
    }

    public static void start(Activity activity, BillingSearchParam param) {
        LocalIntent intent = new LocalIntent(activity, StorePurchaseBillingGoodsSearchActivity.class);
        intent.putLocal(KEY_PAGE_PARAM, param);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
