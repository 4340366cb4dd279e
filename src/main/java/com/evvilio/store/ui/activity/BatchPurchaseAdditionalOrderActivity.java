/*
 * Runs a goods picker that adds items to an existing order. The page param supplies the
 * consumption detail and order record. A sync runs first, then kinds load from the local database
 * into a kind list, a sub kind list and a goods list. Picking a goods opens an editor, and its
 * result merges into purchaseMap, keyed by goods mid. updateSummary flattens that map into
 * selectedItems, which drives the count, the submit button, the remove dialog and the submission.
 * Submitting builds a modify param from selectedItems, sends it to the platform service with
 * retries, stores common-used goods records and starts an order data sync before finishing.
 */
package com.evvilio.store.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.MessageSyncInterface;
import com.evvilio.zennedor.model.ciparam.MSIParam;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.zennedor.ui.adapter.MchSubKindAdapter2;
import com.evvilio.common.order.BillingSearchParam;
import com.evvilio.common.order.ConsumptionOrderParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.store.R;
import com.evvilio.store.ui.model.BatchPurchaseItem;
import com.evvilio.store.ui.model.StorePrePurchaseItem;

import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.SelectListDialog;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;

import stock.ui.BatchPurchaseHolder;
import stock.ui.StorePrePurchaseRemoveAdapter;

import io.reactivex.Flowable;

import androidx.collection.ArrayMap;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Opened through start(), which hands over the page param as a local value; onCreate stops setup
 * early when that value is absent.
 */
public class BatchPurchaseAdditionalOrderActivity extends BaseActivity implements View.OnClickListener {
    private ConsumptionOrderParam pageParam;
    private ConsumptionDetail consumptionDetail;
    private OrderRecord orderRecord;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private TextView titleView, submitButton, countView;
    private MchKindAdapter8 kindAdapter = null;
    private MchSubKindAdapter2 subKindAdapter = null;
    /**
     * Kind list prepared by loadKinds with the common-used entry at index 0; null until the query
     * returns, and selectKind accepts that null.
     */
    private List<MchKindItem> kinds = null;
    private ListDataAdapter goodsAdapter = null;
    /**
     * Kind whose sub kinds are on screen, set only through showSubKinds; null means sub kind
     * clicks are ignored.
     */
    private MchKindItem selectedKind = null;
    /**
     * Priority-sorted entries flattened from purchaseMap, rebuilt only by updateSummary; null
     * before the first summary and right after resetSelection.
     */
    private List<StorePrePurchaseItem> selectedItems = null;
    /**
     * Keeps purchase entries across kind switches, keyed by goods mid, so a rebuilt goods list can
     * pick up earlier selections for its goods.
     */
    private ArrayMap<Integer, BatchPurchaseItem> purchaseMap = new ArrayMap<>();

    public static void start(Context context, ConsumptionOrderParam pageParam) {
        LocalIntent intent = new LocalIntent(context, BatchPurchaseAdditionalOrderActivity.class);
        // The param travels as a LocalIntent local value, not a Bundle extra, and onCreate reads
        // it back under the same key.
        intent.putLocal("key_page_param", pageParam);
        context.startActivity(intent);
    }

    private void initState() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_purchase_additional_order);
        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (ConsumptionOrderParam) intent.getLocal("key_page_param");
        // Without the param there is no order to extend, so views and data loading are skipped
        // entirely.
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        // fetchGoodsData, loadKinds, queryGoods and submitAdditionalOrder all read aid and mch_id
        // from these two objects, so they must be set before loadInitialData.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = pageParam.consumption;
        orderRecord = pageParam.order;
        initState();
        // Views are bound before loading because updateSummary writes to countView and
        // submitButton straight away.
        initViews();
        loadInitialData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 56:
                    if (data == null) return;
                    LocalIntent intent = new LocalIntent(data);
                    // This branch takes the full selection list returned by the search screen,
                    // which was given the map's values when it opened.
                    List<BatchPurchaseItem> items = (List<BatchPurchaseItem>) intent.getLocalForClass(StorePurchaseBillingGoodsSearchActivity.class, "key_billing_data_list");
                    if (items != null && items.size() > 0) {
                        // The map is replaced only when the returned list has entries; an empty or
                        // missing list keeps the earlier selection.
                        purchaseMap.clear();
                        for (BatchPurchaseItem batchPurchaseItem : items) {
                            purchaseMap.put(batchPurchaseItem.goodsItem.getMid(), batchPurchaseItem);
                        }
                        // Rows already on screen are swapped in place for returned items with the
                        // same mid, so the list shows new quantities without a requery. Example:
                        // rows hold mids 3 and 7 and the result holds 7 and 9; row 7 is replaced,
                        // and 9 lives only in the map until its kind is loaded.
                        List<Object> objects = goodsAdapter.getItems();
                        for (int i = 0; i < objects.size(); i++) {
                            // The cast holds because the adapter only receives lists built by
                            // loadGoods or empty lists.
                            BatchPurchaseItem fItem = (BatchPurchaseItem) objects.get(i);
                            BatchPurchaseItem nItem = purchaseMap.get(fItem.goodsItem.getMid());
                            if (nItem != null) {
                                objects.set(i, nItem);
                            }
                        }
                        goodsAdapter.refresh();
                        updateSummary();
                    }
                    break;
                case 20:
                    if (data == null) return;
                    LocalIntent localIntent = new LocalIntent(data);
                    // This branch takes a single new or edited entry from the editor screen.
                    StorePrePurchaseItem item = (StorePrePurchaseItem) localIntent.getLocalForClass(EditStorePrePurchaseItemActivity.class, "key_pre_purchase_form_item");
                    if (item == null || item.goodsItem == null) return;
                    BatchPurchaseItem companion = null;
                    // The edited goods is matched to a visible row by mid; if that goods is not in
                    // the current list, the result is dropped.
                    for (BatchPurchaseItem item1 : (List<BatchPurchaseItem>) (List) goodsAdapter.getItems()) {
                        if (item.goodsItem.getMid().equals(item1.goodsItem.getMid())) {
                            companion = item1;
                            break;
                        }
                    }
                    if (companion != null) {
                        // A found index means an existing entry was edited and is replaced in
                        // place; otherwise the entry is new and is appended.
                        int index = companion.indexOfItem(item);
                        if (index >= 0) {
                            companion.getPurchaseItems().set(index, item);
                        } else {
                            companion.addItem(item);
                        }
                        // Putting the row into the map lets a goods's first entry count in
                        // updateSummary and survive later kind switches.
                        purchaseMap.put(companion.goodsItem.getMid(), companion);
                        goodsAdapter.refreshItem(companion);
                        updateSummary();
                    }
                    break;
            }
        }
    }

    private void showExitDialog() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.exit_beauty_suits_not_placed_order));
        // The page closes only on confirmation; cancelling keeps the selection.
        dialog.setResultCallback(isOK -> {
            if (isOK) {
                finish();
            }
        });
        dialog.showInActivity(this);
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        submitButton = findViewById(R.id.submitButton);
        countView = findViewById(R.id.countView);
        titleView.setText(R.string.title_batch_purchase_additional_order);
        setDebouncedClickById(R.id.searchButton, this::onClick);
        initKindList();
        initSubKindList();
        initGoodsList();
    }

    private void initKindList() {
        RecyclerView goodsKind = findViewById(R.id.goodsKind);
        goodsKind.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        kindAdapter = new MchKindAdapter8(this);
        // A kind click reruns the whole selection over the current kinds list, which also resets
        // the sub kind to its first entry.
        kindAdapter.setOnItemClickListener(kindItem -> selectKind(kinds, kindItem));
        goodsKind.setAdapter(kindAdapter);
    }

    private void initSubKindList() {
        RecyclerView goodsSubKind = findViewById(R.id.goodsSubKind);
        goodsSubKind.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        subKindAdapter = new MchSubKindAdapter2(this);
        subKindAdapter.setOnItemClickListener(item -> {
            // Sub kinds belong to selectedKind, so clicks are ignored while no kind is selected.
            if (selectedKind != null) {
                selectSubKind(selectedKind, (MchKindItem.MchSubKindItem) item);
            }
        });
        goodsSubKind.setAdapter(subKindAdapter);
    }

    private void initGoodsList() {
        RecyclerView goodsList = findViewById(R.id.goodsList);
        goodsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        goodsAdapter = new ListDataAdapter();
        // Row clicks and tag clicks inside each goods row go to the same onClick as the page
        // buttons.
        goodsAdapter.register(BatchPurchaseItem.class, new BatchPurchaseHolder(this::onClick));
        goodsList.setAdapter(goodsAdapter);
    }

    protected void loadInitialData() {
        // Running the summary first shows a zero count and disables submit before any goods are
        // loaded.
        updateSummary();
        fetchGoodsData(true);
    }

    private void fetchGoodsData(boolean loading) {
        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;
        if (loading) {
            showLoadingDialog();
        }
        // The callback loads kinds whether or not the sync threw, so the page still fills from the
        // locally stored data.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 6,
                null, (integer, throwable) -> {
                    if (loading) {
                        dismissLoadingDialog();
                    }
                    loadKinds();
                });
    }

    private void loadKinds() {
        final Long mchId = subShopInfo.mch_id;
        // Both prepare steps change the loaded list in place before it reaches the subscriber.
        addDisposable(DaoHelper.getInstance().loadKindItemsByFlag(mchId, null, true)
                .map(BatchPurchaseAdditionalOrderActivity::prepareKinds)
                .map(BatchPurchaseAdditionalOrderActivity::prepareSubKinds)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(kindItems -> {
                    kinds = kindItems;
                    // Passing null selects the first kind, which after prepareKinds is the
                    // common-used entry.
                    selectKind(kinds, null);
                }, throwable -> {
                    ToastUtils.showError(BatchPurchaseAdditionalOrderActivity.this, throwable);
                    Logger.error(tag, "kindQuery", throwable);
                }));
    }

    // Sorts the kinds and puts the common-used entry first.
    static List prepareKinds(List kindItems) throws Exception {
        // The sort runs before the insert, so the common-used entry is not sorted and stays at
        // index 0.
        kindItems.sort(new MchKindItem.KindTypeSnComparator());
        kindItems.add(0, MchKindItem.getCommonUsedItem());
        return kindItems;
    }

    // Gives every kind an "entire" sub kind in front of its sorted sub kinds.
    static List prepareSubKinds(List kindItems) throws Exception {
        // A fresh list is built for each kind, so the entire entry is added once per call rather
        // than on top of an earlier one.
        for (MchKindItem kindItem : (List<MchKindItem>) kindItems) {
            List<MchKindItem.MchSubKindItem> subItems = new ArrayList<>();
            subItems.add(0, MchKindItem.MchSubKindItem.getEntireItem());
            List<MchKindItem.MchSubKindItem> subKinds = kindItem.sub_kind;
            // A null or empty sub_kind leaves the kind with only the entire entry. Example: two
            // sub kinds become three entries, with the entire entry first and the two others after
            // it in comparator order.
            if (subKinds != null && subKinds.size() > 0) {
                kindItem.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                subItems.addAll(kindItem.sub_kind);
            }
            kindItem.sub_kind = subItems;
        }
        return kindItems;
    }

    /**
     * Entries are cleared inside their items before the map is emptied, which also empties any row
     * objects still shown by the adapter that share those items.
     */
    private void resetSelection() {
        for (BatchPurchaseItem batchPurchaseItem : purchaseMap.values()) {
            if (!batchPurchaseItem.isEmpty()) {
                batchPurchaseItem.clear();
            }
        }
        purchaseMap.clear();
        selectedItems = null;
        // Reselecting the first kind reloads the goods list, which now finds nothing in
        // purchaseMap.
        selectKind(kinds, null);
        updateSummary();
    }

    private void refreshKinds(List<MchKindItem> kinds) {
        kindAdapter.setData(kinds);
        kindAdapter.notifyDataSetChanged();
    }

    /**
     * With a null item the first kind is selected. Otherwise a kind matches by mid, or, when the
     * clicked item has no mid, by a name equal to the recommend or common-used label. All other
     * kinds are deselected, and the last match becomes lastItem.
     */
    private void selectKind(List<MchKindItem> kinds, MchKindItem item) {
        MchKindItem lastItem = null;
        if (kinds != null) {
            for (int i = 0; i < kinds.size(); i++) {
                MchKindItem kindItem = kinds.get(i);
                // Example: with null and three kinds, index 0 is selected and indexes 1 and 2 are
                // deselected, so the common-used list opens.
                if (item == null && i == 0) {
                    kindItem.selected = true;
                    lastItem = kindItem;
                } else if (item == null) {
                    kindItem.selected = false;
                } else if ((kindItem.mid != null && kindItem.mid.equals(item.mid)) ||
                        (item.name.equals(kindItem.name) && item.mid == null &&
                                item.name.equals(getString(R.string.SelectMchKindAdapter_RecommendList))) ||
                        (item.name.equals(kindItem.name) && item.mid == null &&
                                item.name.equals(getString(R.string.SelectMchKindAdapter_CommonUsedList)))) {
                    kindItem.selected = true;
                    lastItem = kindItem;
                } else {
                    kindItem.selected = false;
                }
            }
        } else {
            lastItem = null;
        }
        refreshKinds(kinds);
        if (lastItem != null) {
            // Passing null picks the first sub kind, which after prepareSubKinds is the entire
            // entry.
            selectSubKind(lastItem, null);
        } else {
            // With no match, selectedKind becomes null and both lists are emptied, so stale sub
            // kinds or goods are not left on screen.
            showSubKinds(null, new ArrayList<>());
            refreshGoodsItems(new ArrayList<>());
        }
    }

    private void showSubKinds(MchKindItem item, List<MchKindItem.MchSubKindItem> subKindItems) {
        selectedKind = item;
        subKindAdapter.setData(subKindItems);
        subKindAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors selectKind: null picks the first sub kind; otherwise matching is by mid, or by name
     * when the clicked sub kind has no mid and carries the all-sub-types label.
     */
    private void selectSubKind(MchKindItem item, MchKindItem.MchSubKindItem subKindItem) {
        MchKindItem.MchSubKindItem lastItem = null;
        List<MchKindItem.MchSubKindItem> subItems = item.sub_kind;
        if (subItems != null) {
            for (int i = 0; i < subItems.size(); i++) {
                MchKindItem.MchSubKindItem subItem = subItems.get(i);
                if (subKindItem == null && i == 0) {
                    subItem.selected = true;
                    lastItem = subItem;
                } else if (subKindItem == null) {
                    subItem.selected = false;
                } else if ((subItem.mid != null && subItem.mid.equals(subKindItem.mid)) ||
                        (subKindItem.name.equals(subItem.name) && subKindItem.mid == null &&
                                subKindItem.name.equals(getString(R.string.utils_AllSubTypes)))) {
                    subItem.selected = true;
                    lastItem = subItem;
                } else {
                    subItem.selected = false;
                }
            }
        }
        // selectedKind is set before goods load, so later sub kind clicks refer to this kind.
        showSubKinds(item, subItems);
        if (lastItem != null) {
            loadGoods(item, lastItem);
        } else {
            // A kind whose sub_kind is null, or where nothing matched, shows an empty goods list.
            refreshGoodsItems(new ArrayList<>());
        }
    }

    private void loadGoods(final MchKindItem mainItem, final MchKindItem.MchSubKindItem subItem) {
        // Each queried goods gets a fresh BatchPurchaseItem. When the map holds a non-empty item
        // for that mid, its entries move into the fresh item, which then replaces it in the map.
        // This makes the row and the map share one object, so later edits through either one reach
        // the summary.
        addDisposable(queryGoods(mainItem, subItem).map(goodsItems -> {
            List<BatchPurchaseItem> purchaseItems = new ArrayList<>();
            for (GoodsItem goodsItem : goodsItems) {
                BatchPurchaseItem cItem = purchaseMap.get(goodsItem.getMid());
                BatchPurchaseItem nItem = new BatchPurchaseItem(goodsItem);
                if (cItem != null && !cItem.isEmpty()) {
                    for (StorePrePurchaseItem pItem : cItem.getPurchaseItems()) {
                        // Entries are re-pointed at the newly queried GoodsItem so they refer to
                        // the same instance as their row.
                        pItem.goodsItem = goodsItem;
                        nItem.addItem(pItem);
                    }
                    // Only goods that already have entries are written to the map; untouched goods
                    // stay out of it until an entry is added.
                    purchaseMap.put(goodsItem.getMid(), nItem);
                }
                purchaseItems.add(nItem);
            }
            return purchaseItems;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(batchPurchaseItems -> {
                    refreshGoodsItems(batchPurchaseItems);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                }));
    }

    // The common-used and recommended kinds have their own queries; other kinds filter by main and sub kind.
    private Flowable<List<GoodsItem>> queryGoods(final MchKindItem mainItem, final MchKindItem.MchSubKindItem subKindItem) {
        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;
        Flowable<List<GoodsItem>> commonUsedItemsQuery = ApiCompose.create(() -> {
            // Goods ids come from up to 300 common-used records for this shop, Normal type and the
            // consumption's prize id, deduplicated in first-seen order; without a consumption
            // detail the id list stays empty.
            List<Integer> gids = new ArrayList<>();
            if (consumptionDetail != null) {
                List<CommonUsedGoodsItem> usedItems = DaoHelper.getInstance().listCommonUsedGoods(aid, mchId,
                        CommonUsedGoodsItem.CommonType.Normal.getValue(),
                        consumptionDetail.getPrizeId(),
                        300);
                for (CommonUsedGoodsItem usedItem : usedItems) {
                    if (!gids.contains(usedItem.gid)) {
                        gids.add(usedItem.gid);
                    }
                }
            }
            QueryBuilder<GoodsItem> queryBuilder = DaoHelper.getInstance().getGoodsItemDao().queryBuilder();
            List<WhereCondition> conditionList = new ArrayList<>();
            // The common-used list is further limited to general, visible goods.
            WhereCondition goodsCondition = queryBuilder.and(
                    GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue()),
                    GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())
            );
            conditionList.add(goodsCondition);
            return DaoHelper.getInstance().findGoodsItemsByMids(gids,
                    new WhereCondition[]{DaoHelper.combineConditions(queryBuilder, conditionList)});
        });
        // Recommended goods are those with Restriction 1, ordered by GoodsKindComparator against
        // the current kinds list.
        Flowable<List<GoodsItem>> recommendedQuery = DaoHelper.getInstance().loadGoodsItemsWhere(mchId, 1,
                new WhereCondition[]{GoodsItemDao.Properties.Restriction.eq(1)}).map(goodsItems -> {
            goodsItems.sort(new GoodsItem.GoodsKindComparator(kinds));
            return goodsItems;
        });
        if (mainItem.isCommonUsedItem(this)) {
            return commonUsedItemsQuery;
        }
        if (mainItem.isRecommendedItem(this)) {
            return recommendedQuery;
        }
        List<WhereCondition> conditionList = new ArrayList<>();
        // A regular kind filters by its main kind mid and visibility; a null sub kind, or one
        // without a mid, adds no sub kind filter, so all visible goods of the main kind match.
        conditionList.add(GoodsItemDao.Properties.MainKindMid.eq(mainItem.mid));
        if (subKindItem != null && subKindItem.mid != null) {
            conditionList.add(GoodsItemDao.Properties.SubKindMid.eq(subKindItem.mid));
        }
        conditionList.add(GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
        return DaoHelper.getInstance().fetchGoodsItems(mchId, 1, conditionList.toArray(new WhereCondition[0]));
    }


    private void refreshGoodsItems(List dataSet) {
        goodsAdapter.setItems(dataSet);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchButton:
                // The search screen gets the consumption detail and a new list of the map's
                // values; its answer comes back through onActivityResult.
                BillingSearchParam billingSearchParam = new BillingSearchParam();
                billingSearchParam.detail = consumptionDetail;
                billingSearchParam.items = new ArrayList<>(purchaseMap.values());
                StorePurchaseBillingGoodsSearchActivity.start(this, billingSearchParam);
                break;
            case R.id.discole_button:
                // Leaving asks for confirmation only while selectedItems holds entries.
                if (hasSelection()) {
                    showExitDialog();
                } else {
                    finish();
                }
                break;
            case R.id.submitButton:
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.sure_to_submit_discuss_order));
                dialog.setResultCallback(isOK -> {
                    if (isOK) {
                        // The clicked view is passed along so submitAdditionalOrder can disable it
                        // while the request runs.
                        submitAdditionalOrder(orderRecord, consumptionDetail, selectedItems, null, v);
                    }
                });
                dialog.showInActivity(this);
                break;
            case R.id.resetButton:
                // The remove dialog lists the current flattened selection.
                showRemoveDialog(selectedItems);
                break;
            case R.id.itemRoot:
                // A row click starts a new, empty entry for that goods and sends it to the editor.
                GoodsItem gItem = ((BatchPurchaseItem) v.getTag()).goodsItem;
                StorePrePurchaseItem pItem = new StorePrePurchaseItem();
                pItem.goodsItem = gItem;
                // Goods with a number unit take the brief unit derived from the member card; other
                // goods keep their own unit.
                pItem.unitName = GoodsItem.NumberUnit.isNumberUnit(gItem.getUnit()) ? UnitUtils.getBriefUnit(activityBrief) : gItem.getUnit();
                pItem.maxCount = gItem.getMid();
                EditStorePrePurchaseItemActivity.launch(this, pItem);
                break;
            case R.id.tag:
                // A tag carries an existing entry, so the editor opens on that entry and its
                // result replaces it by index.
                EditStorePrePurchaseItemActivity.launch(this, (StorePrePurchaseItem) v.getTag());
                break;
            default:
        }
    }

    private void showRemoveDialog(final List<StorePrePurchaseItem> items) {
        final SelectListDialog<StorePrePurchaseItem> dialog = SelectListDialog.newInstance(getString(R.string.pre_purchase_stock_remove_title));
        // Each removal updates the dialog, the goods's BatchPurchaseItem and the visible row, then
        // rebuilds the summary.
        StorePrePurchaseRemoveAdapter adapter = new StorePrePurchaseRemoveAdapter(v -> {
            StorePrePurchaseItem item1 = (StorePrePurchaseItem) v.getTag();
            dialog.getAdapter().removeItem(item1);
            BatchPurchaseItem bItem = purchaseMap.get(item1.goodsItem.getMid());
            if (bItem != null) {
                bItem.removeItem(item1);
                // A goods with no entries left is dropped from the map, so later kind loads treat
                // it as unselected.
                if (bItem.isEmpty()) {
                    purchaseMap.remove(item1.goodsItem.getMid());
                }
                goodsAdapter.refreshItem(bItem);
            }
            updateSummary();
        }, 1, true);
        dialog.initAdapter(StorePrePurchaseItem.class, adapter, items);
        dialog.show(getFragmentManagerCompat(), SelectListDialog.TAG);
    }

    private boolean hasSelection() {
        return selectedItems != null && selectedItems.size() > 0;
    }

    /**
     * Every non-empty item adds its entries, and the combined list is sorted by priority. Example:
     * one goods with two entries and another with one give a count of 3 and an enabled submit
     * button; an empty map gives 0 and disables it.
     */
    private void updateSummary() {
        List<StorePrePurchaseItem> items = new ArrayList<>();
        for (BatchPurchaseItem batchPurchaseItem : purchaseMap.values()) {
            if (!batchPurchaseItem.isEmpty()) {
                items.addAll(batchPurchaseItem.getPurchaseItems());
            }
        }
        items.sort(new StorePrePurchaseItem.PriorityComparator());
        selectedItems = items;
        countView.setText(String.valueOf(selectedItems.size()));
        submitButton.setEnabled(selectedItems.size() > 0);
    }

    /**
     * Turns one purchase entry into a GoodsSort line marked as an add operation, filled from the
     * goods, the entry, the order record and the consumption's card level.
     */
    public static GoodsSort buildSortItem(final ConsumptionDetail consumptionDetail, final StorePrePurchaseItem purchaseItem, final Long timestamp,
                                          final OrderRecord orderRecord) {
        GoodsItem goodsItem = purchaseItem.goodsItem;
        // Only entire-zhi goods carry the entry's zhi amount and the IsEntireZhi flag. Example: a
        // zhiAmount of 5 on such a goods gives num 5 with the flag; on any other goods, num is 0
        // and the co type is built from an empty field list.
        int zhiValue = goodsItem.isEntireZhi() ? purchaseItem.zhiAmount : 0;
        List<GoodsSort.CoTypeField> fields = new ArrayList<>();
        if (goodsItem.isEntireZhi()) {
            fields.add(GoodsSort.CoTypeField.IsEntireZhi);
        }
        GoodsSort item = new GoodsSort();
        item.name = goodsItem.getName();
        item.setOrderNet(purchaseItem.boxAmount);
        item.setActualNet(0);
        item.setUprice(purchaseItem.getMinCount());
        item.printNum = 0;
        item.unit = purchaseItem.getUnitName();
        item.customerUnit = purchaseItem.getUnitName();
        item.specification = goodsItem.specification;
        item.hsCode = goodsItem.hsCode;
        item.gid = goodsItem.mid;
        item.returned = false;
        item.setNum(zhiValue);
        item.setCoType(GoodsSort.CoTypeField.getData(fields));
        item.note1 = orderRecord.getName();
        item.note2 = consumptionDetail.cardLevel;
        item.pid = orderRecord.getPid();
        item.pidName = orderRecord.getName();
        item.branchId = orderRecord.getBranchIdX();
        item.note3 = purchaseItem.label;
        item.orderNo = item.calcOrderNo();
        item.orderTime = timestamp;
        item.status = 0;
        String userId = PlatformPreference.INSTANCE.getUserId();
        // The shared fields come from the order record and the stored user id, the same id that
        // buildModifyParam uses for cid.
        item.setSomeCommonField(orderRecord, userId);
        item.opType = ClerkItem.OP_TYPE_ADD;
        return item;
    }

    /**
     * Copies the order's identity fields, signs the param, then adds one sort line per entry, each
     * stamped with the entry's own timestamp.
     */
    public static EOrderModifyMchMixParam buildModifyParam(final Context context, final OrderRecord orderRecord, final ConsumptionDetail consumptionDetail, final List<StorePrePurchaseItem> items) {
        String userId = PlatformPreference.INSTANCE.getUserId();
        EOrderModifyMchMixParam mchMixParam = new EOrderModifyMchMixParam();
        mchMixParam.uid = orderRecord.uid;
        mchMixParam.aid = orderRecord.aid;
        mchMixParam.pid = orderRecord.pid;
        mchMixParam.order_id = orderRecord.orderId;
        mchMixParam.mch_id = orderRecord.mchId;
        mchMixParam.calcTimeAndSign(context);
        mchMixParam.cid = mchMixParam.calCid(userId);
        mchMixParam.sortedList = new ArrayList<>();
        // Null items give an empty sorted list instead of failing.
        if (items != null) {
            for (StorePrePurchaseItem item : items) {
                mchMixParam.sortedList.add(
                        buildSortItem(consumptionDetail, item, item.timestamp, orderRecord));
            }
        }
        // Note4 is worked out only after every sort line has been added.
        mchMixParam.calcSortedListNote4();
        return mchMixParam;
    }

    private void submitAdditionalOrder(final OrderRecord orderRecord, final ConsumptionDetail consumptionDetail,
                                       final List<StorePrePurchaseItem> items, String comment, final View view) {
        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;
        final String modifyActionToss = getString(R.string.OrderDetailsActivity_ModifyActive);
        showEmptyMessage(modifyActionToss);
        // The button stays disabled until the request succeeds or fails, which prevents duplicate
        // submissions from repeated taps.
        view.setEnabled(false);
        // Building the param inside the stream keeps that work, and any exception it throws, in
        // the same chain as the request.
        addDisposable(ApiCompose.create(() -> buildModifyParam(BatchPurchaseAdditionalOrderActivity.this, orderRecord, consumptionDetail, items))
                .flatMap(mchMixParam -> IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(), mchMixParam.order_id, mchMixParam)
                        .retryWhen(new RetryWhenHandler(2))
                        .compose(ApiCompose.handlePlatformCodeIgnoreData())
                        .map(basePlatformResponse -> {
                            // Modified prices are saved only after the platform code check passes.
                            OrderDisplayHelper.saveModifiedOrderPrices(mchMixParam);
                            return true;
                        })
                ).map(aBoolean -> {
                    long timestamp = System.currentTimeMillis();
                    List<Integer> gIndices = new ArrayList<>();
                    List<CommonUsedGoodsItem> commonUsedGoodsItems = new ArrayList<>();
                    // Each saved goods gets a distinct time so the order of the items is kept
                    int index = 0;
                    for (StorePrePurchaseItem item : items) {
                        final Integer gid = item.goodsItem.getMid();
                        // Only the first entry for each goods creates a record. Example: entries
                        // for mids 4, 4 and 9 give two records with times t and t+1.
                        if (!gIndices.contains(gid)) {
                            CommonUsedGoodsItem usedGoodsItem = new CommonUsedGoodsItem();
                            usedGoodsItem.aid = activityBrief.getAid();
                            usedGoodsItem.mchId = subShopInfo.mch_id;
                            usedGoodsItem.type = CommonUsedGoodsItem.CommonType.Normal.getValue();
                            usedGoodsItem.gid = item.goodsItem.getMid();
                            usedGoodsItem.pid = consumptionDetail.getPrizeId();
                            usedGoodsItem.time = timestamp + index;
                            commonUsedGoodsItems.add(usedGoodsItem);
                            gIndices.add(gid);
                            index++;
                        }
                    }
                    DaoHelper.getInstance().saveCommonUsedGoodsItems(commonUsedGoodsItems);
                    return aBoolean;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(aBoolean -> {
                    view.setEnabled(true);
                    dismissPauseDialog();
                    // The count shown is the number of entries submitted, not the number of
                    // distinct goods.
                    ToastUtils.show(getString(R.string.one_more_stock_suc_count, items.size()));
                    MessageSyncInterface messageSyncInterface = new MessageSyncInterface(
                            MessageSyncInterface.InterfaceType.SyncOrderData,
                            new MSIParam(aid, mchId),
                            EventId.MSG_ID_ADDITIONAL_ORDER_SUCCESS);
                    // The sync result is ignored, and the page finishes without waiting for it.
                    messageSyncInterface.doSync(result -> {
                    });
                    finish();
                }, throwable -> {
                    // On failure the button is enabled again and the selection stays, so the user
                    // can retry.
                    view.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(BatchPurchaseAdditionalOrderActivity.this, getString(R.string.OrderDetailsActivity_ModifyOrderFailed), throwable);
                })
        );
    }

}
