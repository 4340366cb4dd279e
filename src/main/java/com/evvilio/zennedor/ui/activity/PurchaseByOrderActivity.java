/*
 * Shows a list of pre-purchase form items passed in through a LocalIntent, grouped under checkable
 * kind headers, with a side list of kinds that jumps to a group. onCreate reads the items and
 * builds the views. resetSelection then clears every item's order amount and calls loadMchKinds,
 * which loads the shop's kinds off the main thread, groups and sorts the items, and fills both
 * lists. Checking a group header selects or clears the sorts of every item in that group.
 * refreshSelectedCount then rebuilds selectedItems, which the cart dialog and the checkout screen
 * use. An item sent back by the edit screen is removed from the list.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedMchKindItem;
import com.evvilio.zennedor.model.PrePurchaseFormItem;
import com.evvilio.zennedor.ui.adapter.CheckedKindAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.zennedor.ui.adapter.PrePurchaseAdapter;
import com.evvilio.zennedor.ui.adapter.PurchaseItemAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.ui.dialog.SelectListDialog;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PurchaseByOrderActivity extends BaseActivity implements View.OnClickListener {

    private MultiTypeAdapter itemAdapter;
    private TextView confirmButton;
    private TextView countView;

    private ActivityBrief memberCard;
    private SubShopInfo shopInfo;
    /**
     * The list received through start; resetSelection changes these same objects in place before
     * each load.
     */
    private List<PrePurchaseFormItem> formItems;
    /**
     * One list instance, cleared and refilled by refreshSelectedCount; the same instance is handed
     * to the cart dialog and to checkout.
     */
    private List<PrePurchaseFormItem> selectedItems = new ArrayList<>();

    private RecyclerView kindRecyclerView;
    private MchKindAdapter8 kindAdapter = null;
    /**
     * Sorted kinds that own at least one item, set inside the background zip; while it is null,
     * selectKind does nothing.
     */
    private List<MchKindItem> kinds = null;
    private RecyclerView itemRecyclerView;

    /**
     * Rebuilds selectedItems from the adapter's rows, skipping kind headers by type. An item is
     * skipped only when its orderAmountText is empty and its orderAmount is null or negative, so
     * an amount of 0 still counts as selected.
     */
    private void refreshSelectedCount() {
        selectedItems.clear();
        List<Object> list = itemAdapter.getItems();
        for (Object o : list) {
            if (o instanceof PrePurchaseFormItem) {
                PrePurchaseFormItem item = (PrePurchaseFormItem) o;
                if (TextUtils.isEmpty(item.orderAmountText) && (item.orderAmount == null || item.orderAmount < 0)) {
                    continue;
                } else {
                    selectedItems.add(item);
                }
            }
        }
        countView.setText(String.valueOf(selectedItems.size()));
        // Confirm is enabled only when at least one item is selected.
        confirmButton.setEnabled(selectedItems.size() > 0);
    }

    private void setupRecyclers() {

        kindRecyclerView = findViewById(R.id.kind_recycler_view);
        kindRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        kindAdapter = new MchKindAdapter8(this);
        // Tapping a kind in the side list marks it selected and scrolls the item list to that
        // kind's header.
        kindAdapter.setOnItemClickListener(kind -> {
            selectKind(kinds, kind);
        });
        kindRecyclerView.setAdapter(kindAdapter);


        itemRecyclerView = findViewById(R.id.recycler_view);
        itemRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        itemAdapter = new MultiTypeAdapter();
        // Header checkbox handler: the header item is read from the button's tag, and every form
        // item whose goodsItem.mainKindMid equals the header's mid is updated. Items with no
        // goodsItem or mid are never touched.
        itemAdapter.register(CheckedMchKindItem.class, new CheckedKindAdapter((buttonView, isChecked) -> {
            CheckedMchKindItem data = (CheckedMchKindItem) buttonView.getTag();
            data.setChecked(isChecked);
            List<Object> list = itemAdapter.getItems();
            for (Object o : list) {
                if (o instanceof PrePurchaseFormItem) {
                    PrePurchaseFormItem item = (PrePurchaseFormItem) o;
                    if (item.goodsItem != null && item.goodsItem.mainKindMid != null && item.goodsItem.mainKindMid.equals(data.mid)) {
                        if (isChecked) {
                            if (item.sortList != null) {
                                int amount = 0;
                                int count = 0;
                                // Every sort is marked selected, then only sorts reporting
                                // getSelectedX add their getOrderNetX. For example, two such sorts
                                // with nets 4 and 6 give orderAmount 10 and selectedItemCount 2.
                                for (int i = 0; i < item.sortList.size(); i++) {
                                    GoodsSort sort = item.sortList.get(i);
                                    sort.setSelected(true);
                                    if (sort.getSelectedX()) {
                                        amount += sort.getOrderNetX();
                                        count++;
                                    }
                                }
                                item.orderAmount = amount;
                                // The text is cleared so the numeric amount alone decides
                                // selection in refreshSelectedCount.
                                item.orderAmountText = null;
                                item.selectedItemCount = count;
                            } else {
                                // An item without sorts gets amount 0, which refreshSelectedCount
                                // still counts as selected.
                                item.orderAmount = 0;
                                item.orderAmountText = null;
                                item.selectedItemCount = 0;
                            }
                        } else {
                            if (item.sortList != null) {
                                for (int i = 0; i < item.sortList.size(); i++) {
                                    GoodsSort sort = item.sortList.get(i);
                                    sort.setSelected(false);
                                }
                            }
                            // A null amount together with null text makes refreshSelectedCount
                            // drop the item.
                            item.orderAmount = null;
                            item.orderAmountText = null;
                            item.selectedItemCount = 0;
                        }
                    }
                }
            }
            // The whole list is redrawn because any number of rows in the group may have changed;
            // the count is recomputed afterwards.
            itemAdapter.notifyDataSetChanged();
            refreshSelectedCount();
        }));
        // Item rows report clicks to onClick, where the container id opens the edit screen for the
        // row's tagged item.
        itemAdapter.register(PrePurchaseFormItem.class, new PrePurchaseAdapter(this::onClick));
        itemRecyclerView.setAdapter(itemAdapter);
    }

    private void initViews() {

        confirmButton = findViewById(R.id.confirm_button);

        countView = findViewById(R.id.count_view);

        setupRecyclers();

    }

    /**
     * Passes the items under the key that onCreate reads back; without it the screen stops with a
     * null-parameter error.
     */
    public static void start(Context context, List<PrePurchaseFormItem> items) {
        LocalIntent intent = new LocalIntent(context, PurchaseByOrderActivity.class);
        intent.putLocal("key_pre_purchase_form", items);
        context.startActivity(intent);
    }

    /**
     * Shows whatever list it is given, here the live selectedItems, in a dialog built from
     * PurchaseItemAdapter.
     */
    private void showPurchaseForm(List<PrePurchaseFormItem> list) {
        String title = getString(R.string.title_selected_form);
        String tag = SelectListDialog.TAG;
        SelectListDialog dialog = SelectListDialog.newInstance(title);
        dialog.initAdapter(PrePurchaseFormItem.class, new PurchaseItemAdapter(), list);
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Loads the shop's default-type kinds from DaoHelper and appends an extra "other" kind with
     * mid 0. It zips them with a single emission of the form items, so the zip runs once. On
     * success the adapter is filled, the first kind is selected and the count is refreshed; on
     * error a toast is shown.
     */
    private void loadMchKinds(List<PrePurchaseFormItem> formItems) {
        Flowable<List<MchKindItem>> flowable = DaoHelper.getInstance()
                .loadKindItems(shopInfo.mch_id, MchKindItem.KindType.Default.getValue(), false)
                .map(list -> {
                    // 添加“其他”分组
                    MchKindItem otherKind = new MchKindItem(Long.valueOf(0), getString(R.string.no_goods_kind));
                    otherKind.sn = 1000L;
                    list.add(otherKind);
                    return list;
                })
                ;
        addDisposable(Flowable.just(formItems)
                .zipWith(flowable, (items, kinds) -> {
                    // If two kinds share a mid, the later one wins the map entry.
                    Map<Long, MchKindItem> kindMap = new ArrayMap<>();
                    Map<MchKindItem, List<PrePurchaseFormItem>> tempMap = new ArrayMap<>();
                    for (MchKindItem item : kinds) {
                        kindMap.put(item.mid, item);
                    }
                    // 记录组的排序
                    List<MchKindItem> sortedKinds = new ArrayList<>();
                    // 记录无组归属的货号
                    List<PrePurchaseFormItem> noGoodsItems = null;
                    for (PrePurchaseFormItem item : items) {
                        // item.goodsItem must be non-null here; a null one throws inside the zip
                        // and reaches the error toast.
                        MchKindItem mainKind = kindMap.get(item.goodsItem.mainKindMid);
                        if (mainKind != null) {
                            // contains keeps each kind once, while tempMap collects that kind's
                            // items by the same kind object.
                            if (!sortedKinds.contains(mainKind)) {
                                sortedKinds.add(mainKind);
                            }
                        } else {
                            // Items whose kind is not among the loaded kinds get no header. They
                            // are placed after all groups, so no header checkbox reaches them.
                            if (noGoodsItems == null) {
                                noGoodsItems = new ArrayList<>();
                            }
                            noGoodsItems.add(item);
                            continue;
                        }
                        List<PrePurchaseFormItem> itemList = tempMap.get(mainKind);
                        if (itemList == null) {
                            itemList = new ArrayList<>();
                            tempMap.put(mainKind, itemList);
                        }
                        itemList.add(item);
                    }

                    // The result looks like [header A, a1, a2, header B, b1, x1], where kinds are
                    // ordered by MchKindComparator, items inside each group by CountComparator,
                    // and x1 has no known kind.
                    Collections.sort(sortedKinds, new MchKindItem.MchKindComparator());
                    List<Object> newList = new ArrayList<>();
                    for (MchKindItem item : sortedKinds) {
                        List<PrePurchaseFormItem> itemList = tempMap.get(item);
                        // 对组内货号排序
                        if (itemList != null) {
                            Collections.sort(itemList, new PrePurchaseFormItem.CountComparator());
                        }
                        // 包装一层组标识
                        CheckedMchKindItem checkedKind = new CheckedMchKindItem(item);
                        newList.add(checkedKind);
                        if (itemList != null) {
                            newList.addAll(itemList);
                        }
                    }

                    if (noGoodsItems != null && noGoodsItems.size() > 0) {
                        Collections.sort(noGoodsItems, new PrePurchaseFormItem.CountComparator());
                        newList.addAll(noGoodsItems);
                    }

                    // Assigned before the result is delivered, so the subscriber's selectKind sees
                    // the new kinds; only kinds that own items appear in the side list.
                    this.kinds = sortedKinds;
                    return newList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List>) items -> {
                    itemAdapter.setItems(items);
                    itemAdapter.setNoMoreData(true);
                    // A null selection picks the first kind and scrolls to its header.
                    selectKind(kinds, null);
                    refreshSelectedCount();
                }, (Consumer<Throwable>) e -> {
                    ToastUtils.showError(this, e);
                }));
    }

    /**
     * Clears every sort flag, amount, text and count on all form items, so the screen opens with
     * nothing selected and confirm disabled, then regroups the list.
     */
    protected void resetSelection() {
        for (PrePurchaseFormItem item : formItems) {
            if (item.sortList != null) {
                for (int i = 0; i < item.sortList.size(); i++) {
                    GoodsSort sort = item.sortList.get(i);
                    sort.setSelected(false);
                }
            }
            item.orderAmount = null;
            item.orderAmountText = null;
            item.selectedItemCount = 0;
        }
        loadMchKinds(formItems);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the edit screen that carries an item is handled; that item
        // leaves the list, and the count is rebuilt from what remains.
        if (resultCode == RESULT_OK) {
            if (requestCode == EditPurchaseFormItemActivity.REQUEST_CODE) {
                if (data == null) return;
                LocalIntent localIntent = new LocalIntent(data);
                PrePurchaseFormItem item = (PrePurchaseFormItem) localIntent.getLocalForClass(EditPurchaseFormItemActivity.class, "key_pre_purchase_form_item");
                if (item != null) {
                    removeItem(item);
                    refreshSelectedCount();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.cart_layout:
                // The cart dialog and checkout both receive the current selectedItems instance.
                showPurchaseForm(selectedItems);
                break;
            case R.id.confirm_button:
                PurchaseBillingCheckoutActivity.start(this, selectedItems, null, 1);
                break;
            case R.id.container:
                // A row's tag holds its PrePurchaseFormItem.
                EditPurchaseFormItemActivity.start(this, null, (PrePurchaseFormItem) v.getTag(), true);
                break;
        }
    }

    private void initState() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_by_order);

        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        shopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // An unchecked cast; a missing list stops here, before any view is set up.
        formItems = (List<PrePurchaseFormItem>) intent.getLocal("key_pre_purchase_form");
        if (formItems == null) {
            showNullParamError();
            return;
        }

        initViews();
        resetSelection();
        initState();
    }

    /**
     * With selectedKind null, only index 0 is selected (if its mid is non-null) and the rest are
     * cleared. Otherwise, entries whose mid equals the given mid are selected. For example, with
     * kinds [A, B, C] and B passed in, only B is marked. The list then scrolls to the header whose
     * mid matches, or stays put when none does.
     */
    private void selectKind(List<MchKindItem> kindList, MchKindItem selectedKind) {
        if (kindList == null) return;
        MchKindItem kind = null;
        int newPosition = -1;
        for (int i = 0; i < kindList.size(); i++) {
            MchKindItem item = kindList.get(i);
            if (item.mid != null && selectedKind == null && i == 0) {
                item.selected = true;
                kind = item;
            } else {
                if (selectedKind == null) {
                    item.selected = false;
                } else if (item.mid != null && item.mid.equals(selectedKind.mid)) {
                    item.selected = true;
                    kind = item;
                } else {
                    item.selected = false;
                }
            }
        }

        refreshKindList(kindList, true);
        if (kind != null) {
            List<Object> itemList = itemAdapter.getItems();
            if (itemList != null) {
                for (int i = 0; i < itemList.size(); i++) {
                    Object o = itemList.get(i);
                    if (o instanceof CheckedMchKindItem) {
                        CheckedMchKindItem itemTemp = (CheckedMchKindItem) o;
                        if (kind.mid != null && kind.mid.equals(itemTemp.mid)) {
                            newPosition = i;
                            break;
                        }
                    }
                }
                if (newPosition != -1) {
                    itemRecyclerView.scrollToPosition(newPosition);
                }
            }
        }
    }

    /**
     * True replaces the adapter data and redraws it; false appends. This class only passes true.
     */
    private void refreshKindList(List<MchKindItem> kindList, boolean hasSelected) {
        if (kindList != null) {
            if (hasSelected) {
                kindAdapter.setData(kindList);
                kindAdapter.notifyDataSetChanged();
            } else {
                kindAdapter.addAll(kindList);
            }
        }
    }

    /**
     * Looks the item up with indexOf, so it uses equals; a null or absent item changes nothing.
     * The item's group header stays even if the group becomes empty.
     */
    public void removeItem(PrePurchaseFormItem item) {
        List<Object> list = itemAdapter.getItems();
        if (list != null && item != null) {
            int index = list.indexOf(item);
            if (index != -1) {
                itemAdapter.removeItem(index);
            }
        }
    }

}
