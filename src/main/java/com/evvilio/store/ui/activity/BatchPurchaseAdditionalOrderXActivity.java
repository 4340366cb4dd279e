/*
 * Lets a clerk add goods entries to an existing order and submit them as an order modification.
 * After a sync, merchant kinds and their sub-kinds are loaded from the local database. Picking a
 * kind and sub-kind lists its goods as rows, and each row collects billing entries.
 * billingItemsByMid, keyed by goods mid, holds every entered entry across kind switches. The entry
 * screen, the selection screen, the delete dialog and goods reloads all write through it, then
 * call refreshBillingSummary, which rebuilds the flat billingDataList that drives the count, the
 * submit button and the submission.
 */
package com.evvilio.store.ui.activity;

import android.app.Activity;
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
import com.evvilio.zennedor.model.BatchBillingItemX;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.MessageSyncInterface;
import com.evvilio.zennedor.model.ciparam.MSIParam;
import com.evvilio.zennedor.ui.adapter.BatchBillingAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.zennedor.ui.adapter.MchSubKindAdapter2;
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
import com.evvilio.poultry.model.params.BatchBillingPP;
import com.evvilio.store.R;
import com.evvilio.store.ui.model.StorePrePurchaseItem;

import app.log.Logger;
import app.common.listener.BillingDataAdapter;
import app.order.print.OrderBuilder;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.SelectListDialog;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;

import androidx.collection.ArrayMap;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class BatchPurchaseAdditionalOrderXActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the launching intent under "key_page_param", the key that start() writes; when it
     * is missing, onCreate returns before any other field or view is set up.
     */
    private ConsumptionOrderParam pageParam;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    /**
     * Both come from pageParam. consumptionDetail supplies the prize id and branch id for new
     * entries, and orderRecord identifies the order being modified.
     */
    private ConsumptionDetail consumptionDetail;
    private OrderRecord orderRecord;

    private TextView titleView;
    private TextView submitButton;
    private TextView countText;

    private MchKindAdapter8 kindAdapter = null;
    private MchSubKindAdapter2 subKindAdapter = null;
    /**
     * Parent kind whose sub-kinds are on screen, set only through updateSubKinds; sub-kind clicks
     * are ignored while it is null.
     */
    private MchKindItem selectedKind;
    /**
     * Null until loadKinds succeeds; afterwards sorted with the common-used kind at index 0, and
     * every kind's sub_kind list starts with the entire item.
     */
    private List<MchKindItem> kindList = null;

    private ListDataAdapter billingAdapter = null;
    /**
     * Flattened entries of all tracked goods, rebuilt by refreshBillingSummary; null before the
     * first refresh and right after clearBillingData.
     */
    private List<BatchBillingItemX.BillingDataX> billingDataList = null;

    /**
     * Holds the entered data for goods that are not on screen, because the adapter rows are
     * rebuilt on every sub-kind load.
     */
    private ArrayMap<Integer, BatchBillingItemX> billingItemsByMid = new ArrayMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_purchase_additional_order_x);
        {
            LocalIntent intent = new LocalIntent(getIntent());
            pageParam = (ConsumptionOrderParam) intent.getLocal("key_page_param");
            // Returns before init, initViews and reload run, so the views and adapters stay
            // unbound for this instance.
            if (pageParam == null) {
                showNullParamError();
                return;
            }
        }
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        consumptionDetail = pageParam.consumption;
        orderRecord = pageParam.order;

        // initViews must run before reload, because reload's refreshBillingSummary writes to
        // countText and submitButton.
        init();
        initViews();
        reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the billing state untouched.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 82: {
                if (data == null) return;
                LocalIntent intent = new LocalIntent(data);
                // A single entry, new or edited, returned by PurchaseBillingCreateItemActivity.
                BatchBillingItemX.BillingDataX billingData = (BatchBillingItemX.BillingDataX)
                        intent.getLocalForClass(PurchaseBillingCreateItemActivity.class, "key_billing_data");
                if (billingData != null && billingData.goodsItem != null) {
                    BatchBillingItemX billingItem = null;
                    // The goods is looked up only among the rows the billing adapter currently
                    // shows; if no row has the same mid, billingItem stays null and nothing is
                    // changed.
                    List<BatchBillingItemX> billingItems = (List<BatchBillingItemX>) (List) billingAdapter.getItems();
                    for (BatchBillingItemX item : billingItems) {
                        if (billingData.goodsItem.getMid().equals(item.goodsItem.getMid())) {
                            billingItem = item;
                            break;
                        }
                    }

                    if (billingItem != null) {
                        // A non-negative index means the entry is already in the list, so the
                        // edited copy replaces it in place and keeps its position; otherwise it is
                        // appended.
                        int index = billingItem.indexOf(billingData);
                        if (index >= 0) {
                            billingItem.getBillingList().set(index, billingData);
                        } else {
                            billingItem.addBillingData(billingData);
                        }
                        // Putting the item here registers a goods on its first entry, so
                        // refreshBillingSummary counts it.
                        billingItemsByMid.put(billingItem.goodsItem.getMid(), billingItem);
                        billingAdapter.refreshItem(billingItem);
                        refreshBillingSummary();
                    }
                }
            }
            break;
            case 83: {
                if (data == null) return;
                LocalIntent intent = new LocalIntent(data);
                List<BatchBillingItemX> billingItems = (List<BatchBillingItemX>) intent.getLocalForClass(BatchBillingSelectActivity.class, "key_billing_data_list");
                // A null or empty list from the selection screen keeps the current map as it is.
                if (billingItems != null && billingItems.size() > 0) {
                    // The returned list becomes the whole new content of the map, keyed by goods
                    // mid.
                    billingItemsByMid.clear();
                    for (BatchBillingItemX item : billingItems) {
                        billingItemsByMid.put(item.goodsItem.getMid(), item);
                    }
                    List<Object> oldBillingItems = billingAdapter.getItems();
                    // Visible rows are refilled from the matching returned item so the screen
                    // shows the same data as the map; rows whose mid is not in the result are left
                    // as they are.
                    for (int i = 0; i < oldBillingItems.size(); i++) {
                        BatchBillingItemX oldBillingItem = (BatchBillingItemX) oldBillingItems.get(i);
                        BatchBillingItemX newBillingItem = billingItemsByMid.get(oldBillingItem.goodsItem.getMid());
                        if (newBillingItem != null) {
                            oldBillingItem.clear();
                            oldBillingItem.addBillingData(newBillingItem.getBillingList());
                        }
                    }
                    billingAdapter.notifyDataSetChanged();

                    refreshBillingSummary();
                }
            }
            break;
        }
    }

    /**
     * Gathers the entries of every non-empty item in the map, sorts them, stores the result as
     * billingDataList, shows its size and enables submit only when it is non-empty. For example,
     * one goods with two entries and another with one entry gives a count of 3.
     */
    private void refreshBillingSummary() {
        // calculate
        List<BatchBillingItemX.BillingDataX> itemsList = new ArrayList<>();
        Collection<BatchBillingItemX> items = billingItemsByMid.values();
        for (BatchBillingItemX item : items) {
            if (!item.isBillingListEmpty()) {
                itemsList.addAll(item.getBillingList());
            }
        }

        // Entries from different goods are interleaved in the order TimeComparator gives, not
        // grouped by goods.
        itemsList.sort(new BatchBillingItemX.BillingDataX.TimeComparator());
        billingDataList = itemsList;

        // show
        countText.setText(String.valueOf(billingDataList.size()));
        submitButton.setEnabled(hasBillingData());
    }

    private boolean hasBillingData() {
        return billingDataList != null && billingDataList.size() > 0;
    }

    private void init() {
    }

    private void initKindRecycler() {
        RecyclerView recyclerView = findViewById(R.id.recycler_kind);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        kindAdapter = new MchKindAdapter8(this);
        // Each click reselects against the current kindList, which resets every kind's selected
        // flag and reloads the sub-kinds.
        kindAdapter.setOnItemClickListener(kindItem -> selectKind(kindList, kindItem));
        recyclerView.setAdapter(kindAdapter);
    }

    private void initSubKindRecycler() {
        RecyclerView recyclerView = findViewById(R.id.recycler_sub_kind);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        subKindAdapter = new MchSubKindAdapter2(this);
        // The sub-kind click carries only the sub-kind, so the parent comes from selectedKind.
        subKindAdapter.setOnItemClickListener(kindItem -> {
            if (selectedKind != null) {
                selectSubKind(selectedKind, kindItem);
            }
        });
        recyclerView.setAdapter(subKindAdapter);
    }

    private void initBillingRecycler() {
        RecyclerView recyclerView = findViewById(R.id.recycler_billing);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        billingAdapter = new ListDataAdapter();
        // Row clicks are sent to this activity's onClick, which tells them apart by view id and
        // reads their data from the view tag.
        billingAdapter.register(BatchBillingItemX.class, new BatchBillingAdapter(this::onClick));
        recyclerView.setAdapter(billingAdapter);
    }

    private void initViews() {
        // The title view's id comes from a library resource, not this app's R class.
        titleView = findViewById(org.angmarch.views.R.id.title);
        submitButton = findViewById(R.id.submit_button);
        countText = findViewById(R.id.count_text);

        initKindRecycler();
        initSubKindRecycler();
        initBillingRecycler();
    }

    /**
     * The summary is reset before the sync, so the count shows before any kinds are loaded.
     */
    protected void reload() {
        refreshBillingSummary();
        reloadData(true);
    }

    /////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        // Each case reads its payload from the clicked view's tag: a goods row, an entry, or
        // nothing.
        switch (v.getId()) {

            // Builds a fresh entry for the tapped goods. The display unit is used for both the
            // order unit and the quotation unit, and the prize and branch ids come from the
            // consumption. The filled-in entry comes back through onActivityResult.
            case R.id.layout_main_order_record: {
                BatchBillingItemX item = (BatchBillingItemX) v.getTag();
                String prizeId = consumptionDetail.getPrizeId();
                Long branchId = consumptionDetail.getBranchIdX();
                GoodsItem goodsItem = item.goodsItem;
                String unitName = UnitUtils.getDisplayUnit(activityBrief, goodsItem.getUnit());

                BatchBillingItemX.BillingDataX billingData = new BatchBillingItemX.BillingDataX();
                billingData.goodsItem = goodsItem;
                billingData.orderAmountUnit = unitName;
                billingData.quotationUnit = unitName;
                billingData.pid = prizeId;
                billingData.branchId = branchId;

                PurchaseBillingCreateItemActivity.start(this,
                        billingData,
                        prizeId);
            }
            break;
            // Opening an existing entry lets the returned edit replace it through indexOf in
            // onActivityResult.
            case R.id.tag: {
                BatchBillingItemX.BillingDataX billingData = (BatchBillingItemX.BillingDataX) v.getTag();
                String prizeId = consumptionDetail.getPrizeId();

                PurchaseBillingCreateItemActivity.start(this,
                        billingData,
                        prizeId);
            }
            break;
            case R.id.view_billing_list: {
                // Every tracked item is sent to the selection screen through clone(); its returned
                // list then replaces the map in onActivityResult.
                BatchBillingPP pp = new BatchBillingPP();
                pp.detail = consumptionDetail;
                pp.items = new ArrayList<>();
                for (BatchBillingItemX item: billingItemsByMid.values()) {
                    pp.items.add(item.clone());
                }
                BatchBillingSelectActivity.start(this, pp);
            }
            break;
            case R.id.iv_button_delete: {
                // The dialog lists the current flattened entries, which are empty when
                // billingDataList is null.
                showDeleteDialog(billingDataList);
            }
            break;
            case R.id.back_button: {
                // Asks for confirmation only when there are unsent entries; otherwise the screen
                // closes at once.
                if (hasBillingData()) {
                    showExitDialog();
                } else {
                    finish();
                }
            }
            break;
            case R.id.submit_button: {
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.dialog_message_place_order));
                dialog.setResultCallback(result -> {
                    if (result) {
                        // The clicked view is passed on so submitOrder can disable the button
                        // while the request runs.
                        submitOrder(orderRecord, consumptionDetail, billingDataList, null, v);
                    }
                });
                dialog.showInActivity(this);
            }
            break;
        }
    }

    private void showExitDialog() {
        // Confirming finishes the screen and drops the unsent entries.
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.dialog_exit_in_a_hurry));
        dialog.setResultCallback(result -> {
            if (result) {
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
    }

    /**
     * Clears each item's list before emptying the map, because the visible rows can be the same
     * objects as the map values, so their shown data empties too. It then reselects the first
     * kind, which rebuilds the rows, and refreshes the summary, which leaves the count at 0 and
     * submit disabled.
     */
    private void clearBillingData() {
        Collection<BatchBillingItemX> items = billingItemsByMid.values();
        for (BatchBillingItemX item : items) {
            if (!item.isBillingListEmpty()) {
                item.clear();
            }
        }
        billingItemsByMid.clear();
        billingDataList = null;

        selectKind(kindList, null);
        refreshBillingSummary();
    }

    /**
     * The param travels as a LocalIntent local value under the key that onCreate reads.
     */
    public static void start(Context context, ConsumptionOrderParam pageParam) {

        final Class<?> cls = BatchPurchaseAdditionalOrderXActivity.class;

        LocalIntent intent = new LocalIntent(context, cls);
        intent.putLocal("key_page_param", pageParam);
        context.startActivity(intent);
    }

    /////////////////////////////////////////////////////////////////

    private void reloadData(boolean showProgress) {
        // The sync callback ignores its result and error and always runs loadKinds, so kinds come
        // from the local database whether or not the sync succeeded.
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        if (showProgress) {
            showLoadingDialog();
        }
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, 6, null, (result, error) -> {
            if (showProgress) {
                dismissLoadingDialog();
            }
            loadKinds();
        });
    }

    /**
     * The pipeline sorts the kinds and prepends the common-used kind, then gives every kind a
     * leading entire sub-kind. On success it selects with a null kind, which picks index 0.
     */
    private void loadKinds() {
        Long mch_id = subShopInfo.mch_id;
        addDisposable(DaoHelper.getInstance().loadKindItemsByFlag(mch_id, null, true)
                .map(BatchPurchaseAdditionalOrderXActivity::prepareKindList)
                .map(BatchPurchaseAdditionalOrderXActivity::addEntireSubKinds)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    kindList = result;
                    selectKind(kindList, null);
                }, error -> {
                    ToastUtils.showError(this, error);
                    Logger.error(tag, "kindQuery", error);
                }));
    }

    /**
     * With a null kindItem, only index 0 (the common-used kind from prepareKindList) is selected.
     * Otherwise a kind matches on mid, or, for an item without a mid, on the name of the
     * recommended or common-used entry. Every other kind is cleared. A match selects its first
     * sub-kind; no match empties the sub-kind list and the goods rows.
     */
    private void selectKind ( List<MchKindItem> kindList, MchKindItem kindItem){
        MchKindItem selectedParent = null;
        if (kindList != null) {
            for (int i = 0; i < kindList.size(); i++) {
                MchKindItem kind = kindList.get(i);
                // Falls into the matching checks for every kind except index 0 when kindItem is
                // null, which goes to the default-selection branch.
                if (kindItem != null || i != 0) {
                    if (kindItem != null) {
                        if (kindItem.mid != null && kindItem.mid.equals(kind.mid)) {
                            kind.selected = true;
                            selectedParent = kind;
                        } else if (kindItem.name.equals(kind.name) && kindItem.mid == null &&
                                kindItem.name.equals(getString(R.string.name_recommended_int))) {
                            kind.selected = true;
                            selectedParent = kind;
                        } else if (kindItem.name.equals(kind.name) && kindItem.mid == null &&
                                kindItem.name.equals(getString(R.string.name_common_used))) {
                            kind.selected = true;
                            selectedParent = kind;
                        } else{
                            kind.selected = false;
                        }

                    } else {
                        kind.selected = false;
                    }
                } else {
                    kind.selected = true;
                    selectedParent = kind;
                }
            }
        }
        updateKindAdapter(kindList);
        if (selectedParent != null) {
            selectSubKind(selectedParent, null);
        } else {
            updateSubKinds(null, new ArrayList<>());
            showBillingItems(new ArrayList<>());
        }
    }

    /**
     * Same pattern as selectKind. A null subKindItem selects index 0, which is the entire item
     * from addEntireSubKinds. A clicked sub-kind matches on mid, or, when it has no mid, on the
     * entire item's name. The loop does not break, so the last match is the one kept for loading
     * goods.
     */
    private void selectSubKind (MchKindItem parentKind, MchKindItem.MchSubKindItem subKindItem){
        List<MchKindItem.MchSubKindItem> subKindList = parentKind.sub_kind;
        MchKindItem.MchSubKindItem selectedKind = null;
        if (subKindList != null) {
            for (int i = 0; i < subKindList.size(); i++) {
                MchKindItem.MchSubKindItem sub_kind = subKindList.get(i);
                if (subKindItem != null || i != 0) {
                    if (subKindItem != null) {
                        // When the mids differ, or this sub-kind has no mid, only an entire item
                        // without a mid and with the same name is still selected; everything else
                        // is cleared and skipped.
                        if (sub_kind.mid == null || !sub_kind.mid.equals(subKindItem.mid)) {
                            if (!subKindItem.name.equals(sub_kind.name) ||
                                    subKindItem.mid != null ||
                                    !subKindItem.name.equals(getString(R.string.name_entire))) {
                                sub_kind.selected = false;
                                continue;
                            }
                        }
                    } else {
                        sub_kind.selected = false;
                        continue;
                    }
                }
                sub_kind.selected = true;
                selectedKind = sub_kind;
            }
        }
        updateSubKinds(parentKind, subKindList);
        if (selectedKind != null) {
            loadGoodsForSubKind(parentKind, selectedKind);
        } else {
            showBillingItems(new ArrayList<>());
        }
    }

    /**
     * Wraps each loaded goods in a new row. When the map already holds entries for that mid, they
     * are moved onto the new row with goodsItem rebound to the fresh record, and the new row
     * replaces the map value. The map and the visible row are then the same object, so later edits
     * through the adapter reach the map.
     */
    private void loadGoodsForSubKind (MchKindItem parentKind, MchKindItem.MchSubKindItem subKindItem){
        addDisposable(queryGoods(parentKind, subKindItem)
                .map(goodsItems -> {
                    List<BatchBillingItemX> list = new ArrayList<>();
                    for (GoodsItem goodsItem : goodsItems) {
                        BatchBillingItemX oldItem = BatchPurchaseAdditionalOrderXActivity.this.billingItemsByMid.get(goodsItem.getMid());
                        BatchBillingItemX newItem = new BatchBillingItemX(goodsItem);
                        if (oldItem != null && !oldItem.isBillingListEmpty()) {
                            List<BatchBillingItemX.BillingDataX> oldBillingList = oldItem.getBillingList();
                            for (BatchBillingItemX.BillingDataX billingData : oldBillingList) {
                                billingData.goodsItem = goodsItem;
                                newItem.addBillingData(billingData);
                            }
                            BatchPurchaseAdditionalOrderXActivity.this.billingItemsByMid.put(goodsItem.getMid(), newItem);
                        }
                        list.add(newItem);
                    }
                    return list;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(billingItems -> {
                    showBillingItems(billingItems);

                }, error -> {
                    ToastUtils.showError(this, error);
                }));
    }

    /**
     * Picks one of three goods sources for the parent kind. The common-used kind gives the goods
     * whose mids are saved as common-used for this prize, kept when they are visible general goods
     * or material goods. The recommended kind gives goods with Restriction equal to flag, sorted
     * against kindList. Any other kind gives the visible goods of the main kind, narrowed to the
     * sub-kind.
     */
    private Flowable<List<GoodsItem>> queryGoods (MchKindItem parentKind, MchKindItem.MchSubKindItem subKindItem){
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        Flowable<List<GoodsItem>> commonFlowable = ApiCompose.create(() -> {
            List<GoodsItem> goodsItemList = null;
            List<Integer> goods = new ArrayList<>();
            if (consumptionDetail != null) {
                List<CommonUsedGoodsItem> commonGoodsList = DaoHelper.getInstance().listCommonUsedGoods(aid, mchId, CommonUsedGoodsItem.CommonType.Normal.getValue().intValue(), consumptionDetail.getPrizeId(), 300);
                for (CommonUsedGoodsItem item : commonGoodsList) {
                    // Keeps the first occurrence of each gid in list order, so duplicates do not
                    // query the same goods twice.
                    if (!goods.contains(item.gid)) {
                        goods.add(item.gid);
                    }
                }
            }

            GoodsItemDao goodsItemDao = DaoHelper.getInstance().getGoodsItemDao();
            QueryBuilder<GoodsItem> queryBuilder = goodsItemDao.queryBuilder();

            List<WhereCondition> whereList = new ArrayList<>();
            whereList.add(queryBuilder.and(GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue()),
                    GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())));
            whereList.add(GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.MaterialGoods.getValue()));
            goodsItemList = DaoHelper.getInstance().findGoodsItemsByMids(goods, DaoHelper.combineConditions(queryBuilder, whereList));
            return goodsItemList;
        });

        Integer flag = 1;
        Flowable<List<GoodsItem>> recommendFlowable = DaoHelper.getInstance().loadGoodsItemsWhere(mchId, flag,
                GoodsItemDao.Properties.Restriction.eq(flag)
        ).map(list -> {
            list.sort(new GoodsItem.GoodsKindComparator(BatchPurchaseAdditionalOrderXActivity.this.kindList));
            return list;
        });

        Flowable<List<GoodsItem>> normalFlowable;
        if (parentKind.isCommonUsedItem(this)) {
            return commonFlowable;
        } else if (parentKind.isRecommendedItem(this)) {
            return recommendFlowable;
        } else {
            List<WhereCondition> whereConditions = new ArrayList<>();
            whereConditions.add(GoodsItemDao.Properties.MainKindMid.eq(parentKind.mid));
            // The entire sub-kind has no mid, so its query filters on the main kind alone.
            if (subKindItem.mid != null) {
                whereConditions.add(GoodsItemDao.Properties.SubKindMid.eq(subKindItem.mid));
            }
            whereConditions.add(GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
            normalFlowable = DaoHelper.getInstance().fetchGoodsItems(mchId, flag, whereConditions.toArray(new WhereCondition[0]));
            return normalFlowable;
        }
    }

    private void showDeleteDialog(List<BatchBillingItemX.BillingDataX> list) {
        SelectListDialog dialog = SelectListDialog.newInstance(getString(R.string.dialog_message_delete_record));

        // Each tap removes the entry from the dialog list and from its goods item. It drops the
        // goods from the map once that item has no entries left, then refreshes the row and the
        // summary.
        dialog.initAdapter(BatchBillingItemX.BillingDataX.class, new BillingDataAdapter(v -> {
            BatchBillingItemX.BillingDataX data = (BatchBillingItemX.BillingDataX) v.getTag();
            dialog.getAdapter().removeItem(data);

            BatchBillingItemX billingItem = billingItemsByMid.get(data.goodsItem.getMid());
            if (billingItem != null) {
                billingItem.removeBillingData(data);
                if (billingItem.isBillingListEmpty()) {
                    billingItemsByMid.remove(data.goodsItem.getMid());
                }
                billingAdapter.refreshItem(billingItem);
            }

            refreshBillingSummary();
        }, 1), list);

        dialog.showInActivity(this);
    }

    private void showBillingItems(List<BatchBillingItemX> items) {
        // Replaces all rows; callers pass an empty list to clear the goods area.
        billingAdapter.setItems(items);
    }

    private void updateKindAdapter (List<MchKindItem> items){
        kindAdapter.setData(items);
        kindAdapter.notifyDataSetChanged();
    }

    private void updateSubKinds (MchKindItem parentKind, List<MchKindItem.MchSubKindItem> subKindList){
        // This is the field; the selectedKind inside selectSubKind is a separate local variable.
        BatchPurchaseAdditionalOrderXActivity.this.selectedKind = parentKind;
        subKindAdapter.setData(subKindList);
        subKindAdapter.notifyDataSetChanged();
    }

    /////////////////////////////////////////////////////////////////

    static List prepareKindList(List list) throws Exception {
        List<MchKindItem> kindList = list;
        kindList.sort(new MchKindItem.KindTypeSnComparator());
        kindList.add(0, MchKindItem.getCommonUsedItem());
        return kindList;
    }

    /**
     * Gives every kind, including the prepended common-used one, a new sub-kind list that starts
     * with the entire item, followed by its own sub-kinds sorted with MchSubKindComparator. A kind
     * with two sub-kinds ends up with three entries, the entire item first.
     */
    static List addEntireSubKinds(List list) throws Exception {
        List<MchKindItem> kindList = list;
        for (MchKindItem kind : kindList) {
            List<MchKindItem.MchSubKindItem> subKindList = new ArrayList<>();
            subKindList.add(0, MchKindItem.MchSubKindItem.getEntireItem());
            if (kind.sub_kind != null && kind.sub_kind.size() > 0) {
                kind.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                subKindList.addAll(kind.sub_kind);
            }
            kind.sub_kind = subKindList;
        }
        return kindList;
    }

    /**
     * Builds one order line from a pre-purchase item. num is the zhi amount only for entire-zhi
     * goods and 0 otherwise, and the same check adds IsEntireZhi to coType. Order net comes from
     * boxAmount, actual net is 0, and uprice is getMinCount. The notes carry the order name, card
     * level and label, and orderNo is computed with calcOrderNo after those fields are filled.
     */
    public static GoodsSort buildGoodsSort(ConsumptionDetail consumptionDetail,
                                           StorePrePurchaseItem purchaseItem,
                                           Long time,
                                           OrderRecord orderRecord ){


        GoodsItem goodsItem = purchaseItem.goodsItem;
        int number = 0;
        boolean entireZhi = goodsItem.isEntireZhi();
        if (entireZhi) {
            number = purchaseItem.zhiAmount;
        }

        List<GoodsSort.CoTypeField> typeList = new ArrayList<>();
        if (goodsItem.isEntireZhi()) {
            typeList.add(GoodsSort.CoTypeField.IsEntireZhi);
        }

        GoodsSort sort = new GoodsSort();
        sort.name = goodsItem.getName();
        sort.setOrderNet(purchaseItem.boxAmount);
        sort.setActualNet(0);
        sort.setUprice(purchaseItem.getMinCount());
        sort.printNum = 0;

        sort.unit = purchaseItem.getUnitName();
        sort.customerUnit = purchaseItem.getUnitName();

        sort.specification = goodsItem.specification;
        sort.hsCode = goodsItem.hsCode;
        sort.gid = goodsItem.mid;
        sort.returned = false;
        sort.setNum(number);
        sort.setCoType(GoodsSort.CoTypeField.getData(typeList));
        sort.note1 = orderRecord.getName();
        sort.note2 = consumptionDetail.cardLevel;

        sort.pid = orderRecord.getPid();
        sort.pidName = orderRecord.getName();
        sort.branchId = orderRecord.getBranchIdX();

        sort.note3 = purchaseItem.label;

        String orderNo = sort.calcOrderNo();
        sort.orderNo = orderNo;
        sort.orderTime = time;
        sort.status = 0;
        sort.setSomeCommonField(orderRecord, PlatformPreference.INSTANCE.getUserId());

        sort.opType = ClerkItem.OP_TYPE_ADD;
        return sort;
    }

    public static EOrderModifyMchMixParam buildModifyParam(
            Context context,
            OrderRecord orderRecord,
            ConsumptionDetail consumptionDetail,
            List<BatchBillingItemX.BillingDataX> billingData) {
        // The current user id serves as the clerk id when cid is computed.
        String clerkId = PlatformPreference.INSTANCE.getUserId();
        EOrderModifyMchMixParam modifyParam = new EOrderModifyMchMixParam();
        modifyParam.uid = orderRecord.uid;
        modifyParam.aid = orderRecord.aid;
        modifyParam.pid = orderRecord.pid;
        modifyParam.order_id = orderRecord.orderId;
        modifyParam.mch_id = orderRecord.mchId;
        // Time and signature are set after the order identity fields and before cid is derived
        // from the clerk id.
        modifyParam.calcTimeAndSign(context);
        modifyParam.cid = modifyParam.calCid(clerkId);

        modifyParam.sortedList = new ArrayList<>();
        // A null list leaves sortedList empty; each entry expands through OrderBuilder into one or
        // more lines, with its time converted to a Long.
        if (billingData != null) {
            for (BatchBillingItemX.BillingDataX data : billingData) {
                List<GoodsSort> goodsSorts = OrderBuilder.buildGoodsSortListFromRecord(data,
                        Long.valueOf(data.time),
                        consumptionDetail,
                        orderRecord);
                modifyParam.sortedList.addAll(goodsSorts);
            }
        }
        // Runs after every line has been added to sortedList.
        modifyParam.calcSortedListNote4();

        return modifyParam;
    }

    /////////////////////////////////////////////////////////////////

    private void submitOrder(OrderRecord orderRecord,
                             ConsumptionDetail consumptionDetail,
                             List<BatchBillingItemX.BillingDataX> billingDataList,
                             String note,
                             View view) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        // Disabling the clicked view keeps the same entries from being sent twice while the
        // request is in flight.
        showEmptyMessage((CharSequence) getString(R.string.submitting_order_data));
        view.setEnabled(false);
        // Builds the modification param, posts it with RetryWhenHandler(2), checks the platform
        // result code and stores the modified prices. After success, the goods just ordered are
        // saved as common-used.
        addDisposable(ApiCompose.create(() -> {
            return buildModifyParam(
                    BatchPurchaseAdditionalOrderXActivity.this,
                    orderRecord,
                    consumptionDetail,
                    billingDataList);

        }).flatMap(param -> {
            return IApi.getPlatformService()
                    .eOrderModifyMchMix(IApi.getSharedToken(), param.order_id, param)
                    .retryWhen(new RetryWhenHandler(2))
                    .compose(ApiCompose.handlePlatformCodeIgnoreData())
                    .map(result -> {
                        OrderDisplayHelper.saveModifiedOrderPrices(param);

                        return true;
                    });

        }).map(result -> {
            // 存储常用商品

            long startTime = System.currentTimeMillis();
            List<CommonUsedGoodsItem> goodsList = new ArrayList<>();
            List<Integer> mids = new ArrayList<>();
            // index gives each distinct goods its own time in list order: three distinct goods at
            // startTime t get t, t+1 and t+2. Repeated goods are skipped by the mids check.
            int index = 0;
            for (BatchBillingItemX.BillingDataX data : billingDataList) {
                Integer gid = data.goodsItem.getMid();
                if (!mids.contains(gid)) {
                    mids.add(gid);

                    CommonUsedGoodsItem item = new CommonUsedGoodsItem();
                    item.aid = activityBrief.getAid();
                    item.mchId = subShopInfo.mch_id;
                    item.type = CommonUsedGoodsItem.CommonType.Normal.getValue();
                    item.gid = data.goodsItem.getMid();
                    item.pid = consumptionDetail.getPrizeId();
                    item.time = startTime + index;
                    goodsList.add(item);
                    ++index;
                }
            }
            DaoHelper.getInstance().saveCommonUsedGoodsItems(goodsList);

            return result;

        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    // Re-enables the button, confirms success and broadcasts an order-sync message
                    // for the additional order.
                    view.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showResource(R.string.place_order_success);
                    (new MessageSyncInterface(
                            MessageSyncInterface.InterfaceType.SyncOrderData,
                            new MSIParam(aid, mchId),
                            EventId.MSG_ID_ADDITIONAL_ORDER_SUCCESS))
                            .doSync(integer -> {});

                    // Clearing after success keeps the same entries from being submitted again and
                    // resets the kind selection.
                    clearBillingData();

                }, error -> {
                    // On failure the entries are kept, so the clerk can retry from the same state.
                    view.setEnabled(true);
                    dismissPauseDialog();

                    ToastUtils.showErrorWithTag(this, getString(R.string.place_order_failure), error );

                }));
    }

}
