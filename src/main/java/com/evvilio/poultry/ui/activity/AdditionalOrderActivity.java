/*
 * Runs a screen that adds goods to an existing order. It syncs, loads merchant kinds, lists the
 * goods of the selected kind and opens a per-goods entry screen whose result comes back through
 * onActivityResult. Billing entries live in billingItemMap, keyed by goods mid, and are flattened
 * into billingDataList, which drives the count, the submit button and the delete dialog.
 * Submitting builds a modify-order parameter, calls the platform API, records each billed goods as
 * commonly used for the prize, then resets all billing state. onCreate must read preferences and
 * intent objects before the views are built and loading starts.
 */
package com.evvilio.poultry.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BatchBillingItemX;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.MessageSyncInterface;
import com.evvilio.zennedor.model.SupplyGoodsItem;
import com.evvilio.zennedor.model.ciparam.MSIParam;
import com.evvilio.zennedor.ui.adapter.BatchBillingAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.pork.ui.activity.PorkBatchBillingCreateItemActivity;

import app.order.print.OrderBuilder;
import app.ui.dialog.SelectListDialog;
import app.ui.dialog.ConfirmDialog;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;
import app.util.MathUtils;
import app.common.listener.BillingDataAdapter;
import app.log.Logger;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 加购订单
 */
public class AdditionalOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from PlatformPreference in onCreate; its mch_id scopes every local query, the sync and
     * the submitted order.
     */
    private SubShopInfo subShopInfo;
    /**
     * Member card brief, read from PlatformPreference in onCreate; gives the app id and the
     * pork-mode switch that picks which entry activity is launched and read back.
     */
    private ActivityBrief activityBrief;
    private TextView titleText;
    private TextView countText;
    private TextView submitButton;
    /**
     * Passed in through start; may be null if the intent lacks it, in which case the common and
     * recommended goods sources return nothing and goods-row clicks are refused.
     */
    private ConsumptionDetail consumptionDetail;
    private OrderRecord orderRecord;
    private MchKindAdapter8 mchKindAdapter = null;
    /**
     * Kind list as loaded, with a common-used entry at index 0 and a recommended entry at index 1;
     * null until the first load finishes.
     */
    private List<MchKindItem> mchKinds = null;
    private ListDataAdapter itemAdapter = null;
    /**
     * Flattened, time-sorted view of every billing entry in billingItemMap; rebuilt by
     * refreshBillingSummary and never edited directly.
     */
    private List<BatchBillingItemX.BillingDataX> billingDataList = null;
    /**
     * Keyed by goods mid. An entry is put only after billing data is added or carried over, and
     * removed once its list becomes empty, so it holds only goods that have billing data.
     */
    private ArrayMap<Integer, BatchBillingItemX> billingItemMap = new ArrayMap<>();

    /**
     * Rebuilds billingDataList from the non-empty items in billingItemMap and updates the count
     * text and the submit button; call it after every change to the map or to an item's billing
     * list.
     */
    private void refreshBillingSummary() {
        List<BatchBillingItemX.BillingDataX> allBillingList = new ArrayList<>();
        for (BatchBillingItemX item : billingItemMap.values()) {
            if (!item.isBillingListEmpty()) {
                allBillingList.addAll(item.getBillingList());
            }
        }

        // Map iteration order is not entry order, so sorting by time keeps the list in the order
        // the entries were made.
        Collections.sort(allBillingList, new BatchBillingItemX.BillingDataX.TimeComparator());
        billingDataList = allBillingList;
        countText.setText(String.valueOf(billingDataList.size()));
        // Submit is enabled only when at least one billing entry exists.
        submitButton.setEnabled(billingDataList.size() > 0);
    }

    private boolean hasBillingItems() {
        return billingDataList != null && billingDataList.size() > 0;
    }

    /**
     * Asks before leaving with unsaved billing entries; the screen closes only when the user
     * confirms.
     */
    private void confirmExit() {
        String msg = getString(R.string.confirm_cancel_supply_order);
        ConfirmDialog dialog = ConfirmDialog.newInstance(msg);
        dialog.setResultCallback(
                select -> {
                    if (select) {
                        finish();
                    }
                }
        );

        dialog.showInActivity(this);
    }

    private void initKindRecycler() {
        RecyclerView kindRecycler = findViewById(R.id.kindRecycler);
        kindRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mchKindAdapter = new MchKindAdapter8(this);
        // Kind clicks reselect against the whole mchKinds list, which may still be null before
        // loading ends; selectKind copes with that.
        mchKindAdapter.setOnItemClickListener(
                item -> {
                    selectKind(mchKinds, item);
                }
        );
        kindRecycler.setAdapter(mchKindAdapter);
    }

    private void initItemRecycler() {
        RecyclerView itemRecycler = findViewById(R.id.itemRecycler);
        itemRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        itemAdapter = new ListDataAdapter();
        // Rows route their clicks back into onClick, where goods-row and billing-tag clicks are
        // told apart by view id.
        itemAdapter.register(BatchBillingItemX.class, new BatchBillingAdapter(this::onClick));
        itemRecycler.setAdapter(itemAdapter);
    }

    /**
     * Needs setContentView to have run first; countText and submitButton must be set before
     * refreshBillingSummary runs.
     */
    private void initViews() {
        titleText = findViewById(R.id.title);
        submitButton = findViewById(R.id.submitButton);
        countText = findViewById(R.id.countText);

        initKindRecycler();
        initItemRecycler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_order);

        // The detail and order record travel as local objects under the keys written by start.
        LocalIntent localIntent = new LocalIntent(getIntent());
        this.activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.consumptionDetail = (ConsumptionDetail) localIntent.getLocal(KEY_CONSUMPTION_DETAIL);
        this.orderRecord = (OrderRecord) localIntent.getLocal(KEY_ORDER_RECORD);

        // initViews must come before refreshAll, because refreshBillingSummary writes to countText
        // and submitButton.
        initState();
        initViews();
        refreshAll();
    }

    private void initState() {
    }

    /**
     * Loads the default kinds from the local database, adds two extra entries at the front, then
     * calls selectKind with no choice so the first entry becomes active.
     */
    private void loadMchKinds() {
        Long mchId = subShopInfo.mch_id;
        addDisposable(
                DaoHelper.getInstance()
                        .loadKindItems(mchId, MchKindItem.KindType.Default.getValue(), true)
                        .map(
                                items -> {
                                    MchKindItem dmyItem = MchKindItem.getCommonUsedItem();
                                    // Index 0 is the one selectKind picks by default, so the
                                    // common-used list opens first.
                                    items.add(0, dmyItem);
                                    MchKindItem recommendedItem = new MchKindItem(getString(R.string.recommended_item));
                                    items.add(1, recommendedItem);
                                    return items;
                                }
                        )
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(
                                items -> {
                                    // Stored before selecting so later kind clicks and
                                    // resetBilling can reselect against this list.
                                    mchKinds = items;
                                    selectKind(mchKinds, null);
                                }
                                ,
                                throwable -> {
                                    // A failed load leaves mchKinds unchanged; the user sees a
                                    // toast and the error is logged.
                                    ToastUtils.showError(this, throwable);
                                    Logger.error(tag, "kindQuery", throwable);
                                }
                        )
        );
    }

    /**
     * Builds three goods queries but returns only one, picked by the kind: common-used goods for
     * the prize, recommended goods from the card, or visible goods whose main kind is the kind's
     * mid. Each result is wrapped as SupplyGoodsItem.
     */
    private Flowable<List<SupplyGoodsItem>> createGoodsSource(final MchKindItem kindItem) {
        final String appId = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;

        /**
         * 常用商品
         */
        Flowable<List<SupplyGoodsItem>> commonGoodsSource =
                ApiCompose.create(
                        () -> {
                            // Collects up to 300 common-used records for this prize. Duplicate
                            // gids are dropped, keeping the first position.
                            List<Integer> midList = new ArrayList<>();
                            if (consumptionDetail != null) {
                                List<CommonUsedGoodsItem> commonUsedGoodsItemList =
                                        DaoHelper.getInstance()
                                                .listCommonUsedGoods(
                                                        appId,
                                                        mchId,
                                                        CommonUsedGoodsItem.CommonType.Normal.getValue(),
                                                        consumptionDetail.getPrizeId(),
                                                        300);

                                for (CommonUsedGoodsItem item : commonUsedGoodsItemList) {
                                    if (!midList.contains(item.gid)) {
                                        midList.add(item.gid);
                                    }
                                }
                            }

                            // Only goods whose Visible property equals VISIBLE are returned.
                            List<GoodsItem> goodsItemList =
                                    DaoHelper.getInstance()
                                            .findGoodsItemsByMids(
                                                    midList,
                                                    GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));

                            // Common-used goods carry no card goods, so their rows open the entry
                            // screen without card presets.
                            return goodsItemList.stream().map(
                                    item -> new SupplyGoodsItem(item, null)
                            ).collect(Collectors.toList());
                        }
                );

        /**
         * 推荐商品
         */
        Flowable<List<SupplyGoodsItem>> recommendedGoodsSource =
                ApiCompose.create(
                        () -> {
                            // Card goods come from the mapped parent detail when it has a pid and
                            // non-empty goods; otherwise from this detail's own goods.
                            List<SupplyGoodsItem> itemList = new ArrayList<>();
                            if (consumptionDetail != null) {
                                List<CardGoods> cardGoodsList = null;

                                if (consumptionDetail.getMappingX() != null &&
                                        !TextUtils.isEmpty(consumptionDetail.getMappingX().getPid())) {
                                    ConsumptionDetail detail = DaoHelper.getInstance().findConsumptionDetail(consumptionDetail.getMappingX().getPid());
                                    if (detail != null) {
                                        cardGoodsList = detail.getGoods();
                                    }
                                }

                                // Fallback runs both when no parent was found and when the
                                // parent's goods list is empty.
                                if (cardGoodsList == null || cardGoodsList.isEmpty()) {
                                    if (consumptionDetail.getGoods() != null) {
                                        cardGoodsList = consumptionDetail.getGoods();
                                    }
                                }

                                if (cardGoodsList != null) {
                                    List<Integer> midList = new ArrayList<>();
                                    for (CardGoods goods : cardGoodsList) {
                                        // Only card goods with VISIBLE status and a non-null pgid
                                        // are queried, each pgid once.
                                        if (GoodsItem.Visibility.VISIBLE.getValue().equals(goods.status) &&
                                                goods.getPgid() != null && !midList.contains(goods.getPgid())) {
                                            midList.add(goods.getPgid());
                                        }
                                    }

                                    List<GoodsItem> goodsItemList =
                                            DaoHelper.getInstance()
                                                    .findGoodsItemsByMids(
                                                            midList,
                                                            GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));

                                    // Indexes loaded goods by mid so the second pass can pair each
                                    // card goods with its goods record.
                                    SimpleArrayMap<Integer, GoodsItem> goodsItemMap = new ArrayMap<>();
                                    for (GoodsItem goodsItem : goodsItemList) {
                                        goodsItemMap.put(goodsItem.getMid(),  goodsItem);
                                    }

                                    // Walks the card list again, so output keeps card order, and
                                    // each card goods whose pgid resolved yields its own entry
                                    // carrying that card goods' presets.
                                    for (CardGoods goods : cardGoodsList) {
                                        GoodsItem item = goodsItemMap.get(goods.getPgid());
                                        if (item != null) {
                                            itemList.add(new SupplyGoodsItem(item, goods));
                                        }
                                    }
                                }
                            }

                            return itemList;
                        }
                );

        // Goods of this merchant whose main kind equals the kind's mid and that are visible,
        // wrapped without card goods.
        Flowable<List<SupplyGoodsItem>> normalGoodsSource =
                DaoHelper.getInstance()
                        .fetchGoodsItems(
                                mchId,
                                1,
                                GoodsItemDao.Properties.MainKindMid.eq(kindItem.mid),
                                GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())
                        )
                        .map(goodsItemList -> goodsItemList.stream().map(item -> new SupplyGoodsItem(item, null)).collect(Collectors.toList()));

        // The common-used test comes first, then recommended; any other kind queries by mid.
        if (kindItem.isCommonUsedItem(this)) {
            return commonGoodsSource;
        } else if (kindItem.isRecommendedItem(this)) {
            return recommendedGoodsSource;
        } else {
            return normalGoodsSource;
        }
    }

    private void refreshKinds(List<MchKindItem> kindItems) {
        mchKindAdapter.setData(kindItems);
        mchKindAdapter.notifyDataSetChanged();
    }

    private void refreshItems(List<BatchBillingItemX> billingItems) {
        itemAdapter.setItems(billingItems);
    }

    /**
     * Marks which kind entries are selected, redraws the kind list, then loads goods for the last
     * selected entry, or shows an empty goods list if none is selected or the list is null.
     */
    private void selectKind(List<MchKindItem> kindItems, MchKindItem selectedItem) {
        MchKindItem activeItem = null;
        if (kindItems != null) {
            for (int i = 0; i < kindItems.size(); ++i) {
                MchKindItem item = kindItems.get(i);
                // With no selection, index 0 is marked selected and every other entry cleared.
                if (selectedItem != null || i != 0) {
                    if (selectedItem == null) {
                        item.selected = false;
                    } else if (
                            (item.mid == null || !item.mid.equals(selectedItem.mid)) &&
                                    (!selectedItem.name.equals(item.name) || selectedItem.mid != null || !selectedItem.name.equals(getString(R.string.all_kinds))) &&
                                            (!selectedItem.name.equals(item.name) || selectedItem.mid != null || !selectedItem.name.equals(getString(R.string.recommended_item)))
                    ) {
                        item.selected = false;
                    } else {
                        item.selected = true;
                    }
                } else {
                    item.selected = true;
                }

                // If several entries end up selected, the last one decides which goods load.
                if (item.selected) {
                    activeItem = item;
                }
            }
        }

        refreshKinds(kindItems);
        if (activeItem != null) {
            loadGoodsForKind(activeItem);
        } else {
            refreshItems(new ArrayList<>());
        }
    }

    /**
     * Turns the goods of a kind into billing rows. Rows are rebuilt on every kind switch, so
     * billing data already entered for a goods is moved onto its new row.
     */
    private void loadGoodsForKind(final MchKindItem kindItem) {
        addDisposable(
                createGoodsSource(kindItem)
                        .map(
                                goodsList -> {
                                    List<BatchBillingItemX> itemList = new ArrayList<>();
                                    for (SupplyGoodsItem supplyGoodsItem : goodsList) {
                                        GoodsItem goods = supplyGoodsItem.goodsItem;
                                        // Looks up earlier billing for the same goods mid, which
                                        // may have been entered under a different kind.
                                        BatchBillingItemX exItem = billingItemMap.get(goods.getMid());
                                        final BatchBillingItemX item = new BatchBillingItemX(goods);
                                        item.cardGoods = supplyGoodsItem.cardGoods;
                                        if (exItem != null && !exItem.isBillingListEmpty()) {
                                            for (BatchBillingItemX.BillingDataX billingData : exItem.getBillingList()) {
                                                // Rebinds each carried entry to the freshly loaded
                                                // goods record before attaching it to the new row.
                                                billingData.goodsItem = goods;
                                                item.addBillingData(billingData);
                                            }
                                            // Replaces the map entry with the displayed row, so
                                            // later edits, deletions and refreshItem calls act on
                                            // the object the adapter shows.
                                            billingItemMap.put(goods.getMid(), item);
                                        }
                                        itemList.add(item);
                                    }
                                    return itemList;
                                }
                        )
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(
                                this::refreshItems
                                ,
                                throwable -> {
                                    // On failure the previous goods list stays on screen.
                                    ToastUtils.showError(this, throwable);
                                }
                        )
        );
    }

    /**
     * Shows every billing entry; each tap removes one from the dialog, from its owning row and, if
     * that row is now empty, from billingItemMap, then redraws the row and the summary.
     */
    private void showDeleteDialog(final List<BatchBillingItemX.BillingDataX> billingItems) {
        String title = getString(R.string.title_delete_billing_item);
        SelectListDialog dialog =
                SelectListDialog.newInstance(title);
        dialog.initAdapter(
                BatchBillingItemX.BillingDataX.class,
                new BillingDataAdapter(v -> {
                    BatchBillingItemX.BillingDataX item = (BatchBillingItemX.BillingDataX) v.getTag();
                    dialog.getAdapter().removeItem(item);
                    // The owning row is found through the goods mid, which loadGoodsForKind keeps
                    // pointing at the displayed row.
                    BatchBillingItemX exItem = billingItemMap.get(item.goodsItem.getMid());
                    if (exItem != null) {
                        exItem.removeBillingData(item);
                        if (exItem.isBillingListEmpty()) {
                            billingItemMap.remove(item.goodsItem.getMid());
                        }

                        itemAdapter.refreshItem(exItem);
                    }

                    // Recomputed after each single removal, so the count and submit state stay
                    // correct while the dialog is open.
                    refreshBillingSummary();
                }, 1),
                billingItems
        );

        dialog.show(getSupportFragmentManager(), SelectListDialog.TAG);
    }

    /**
     * Runs a sync for this app and merchant, then loads kinds from the local database. The
     * callback ignores both its arguments, so kinds load whenever the callback runs.
     */
    private void loadData(boolean needAlert) {
        final String appId = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;
        if (needAlert) {
            showLoadingDialog();
        }
        SyncHelper.runSyncFlagsWithCallback(
                this
                , appId
                , mchId
                , 6
                , null
                , (aBoolean, throwable) -> {
                    if (needAlert) {
                        dismissLoadingDialog();
                    }
                    loadMchKinds();
                }
        );
    }

    /**
     * 重置计价列表
     */
    private void resetBilling() {
        // Clears the billing list of every non-empty item before dropping the map, so rows the
        // adapter still holds lose their entries as well.
        for (BatchBillingItemX value : billingItemMap.values()) {
            if (!value.isBillingListEmpty()) {
                value.clear();
            }
        }

        // The map is emptied before selectKind, so the goods reload carries nothing over.
        billingItemMap.clear();
        billingDataList = null;
        selectKind(mchKinds, null);
        // Rebuilds billingDataList as an empty list, setting the count to 0 and disabling submit.
        refreshBillingSummary();
    }

    /**
     * Sets the count and submit state before the sync starts.
     */
    protected void refreshAll() {
        refreshBillingSummary();
        loadData(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 24 carries a billing entry from an entry screen; results not OK, or
            // without data, are ignored.
            case 24:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        break;
                    }

                    BatchBillingItemX.BillingDataX result =
                            null;
                    LocalIntent localIntent = new LocalIntent(data);
                    // The result is read under the class of the entry activity that pork mode
                    // selects, matching the one onClick launches.
                    if (activityBrief.isPorkWholesaleDistributionMode()) {
                        result = (BatchBillingItemX.BillingDataX)
                                localIntent.getLocalForClass(PorkBatchBillingCreateItemActivity.class, "key_billing_data");
                    } else {
                        result = (BatchBillingItemX.BillingDataX)
                                localIntent.getLocalForClass(BatchBillingCreateItemActivity.class, "key_billing_data");
                    }

                    if (result != null && result.goodsItem != null) {
                        BatchBillingItemX dataItem = null;
                        // The adapter registers only BatchBillingItemX, so its data is cast to
                        // that type. The row is found by goods mid; if the shown kind no longer
                        // lists that goods, the result is dropped.
                        for (final BatchBillingItemX item : (List<BatchBillingItemX>) (List) itemAdapter.getData()) {
                            if (result.goodsItem.getMid().equals(item.goodsItem.getMid())) {
                                dataItem = item;
                                break;
                            }
                        }

                        if (dataItem != null) {
                            // A non-negative index means the row already holds a matching entry,
                            // which is replaced (an edit); otherwise the result is appended as a
                            // new entry.
                            int index = dataItem.indexOf(result);
                            if (index >= 0) {
                                dataItem.getBillingList().set(index, result);
                            } else {
                                dataItem.addBillingData(result);
                            }

                            // Puts the row so goods billed for the first time join the map before
                            // the summary is rebuilt.
                            billingItemMap.put(dataItem.goodsItem.getMid(), dataItem);
                            itemAdapter.refreshItem(dataItem);
                            refreshBillingSummary();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Goods-row click: builds a new billing entry for the goods and, when the row came
            // from the card, prefills it from the card goods before opening the entry screen.
            case R.id.layout_main_order_record: {
                if (consumptionDetail == null) {
                    ToastUtils.showResource(R.string.illegal_consumption);
                    break;
                }

                final BatchBillingItemX billingItem = (BatchBillingItemX) v.getTag();
                String prizeId = consumptionDetail.getPrizeId();
                Long branchId = consumptionDetail.getBranchIdX();
                final BatchBillingItemX.BillingDataX billingData =
                        BatchBillingItemX.BillingDataX.getInstance(activityBrief, prizeId, branchId, billingItem.goodsItem);

                if (billingItem.cardGoods != null) {
                    // For goods where isEntireZhi is true, the card unit picks the initial entry
                    // mode: ZHI unit sets initEnterByZhi, JIAN unit sets initEnterByPiece, and a
                    // number unit sets initEnterByWeight.
                    if (billingItem.goodsItem.isEntireZhi()) {
                        if (GoodsItem.WeightUnit.ZHI.getValue().equals(billingItem.cardGoods.getUnit())) {
                            billingData.initEnterByZhi = true;
                        } else if (GoodsItem.WeightUnit.JIAN.getValue().equals(billingItem.cardGoods.getUnit())) {
                            billingData.initEnterByPiece = true;
                        } else if (GoodsItem.NumberUnit.isNumberUnit(billingItem.cardGoods.getUnit())) {
                            billingData.initEnterByWeight = true;
                        }
                    }

                    // Both flags are read from the card goods WTime value.
                    billingData.initGiveAway = CardGoods.WTimeField.isGiveAway(billingItem.cardGoods.getWTime());
                    billingData.initStandardWeightMode = CardGoods.WTimeField.isStandardWeight(billingItem.cardGoods.getWTime());

                    billingData.goodsName = billingItem.cardGoods.getName();
                    billingData.hsCode = billingItem.cardGoods.getHsCode();
                    billingData.specification = billingItem.cardGoods.getSpecification();

                    // A quotation is set only when the card goods has a non-empty introduce text.
                    // That text is the quotation unit, and the price is divided by 100 through
                    // MathUtils.divide2, so an uprice of 1250 gives 12.5.
                    if (!TextUtils.isEmpty(billingItem.cardGoods.getIntroduce())) {
                        billingData.quotationUnit = billingItem.cardGoods.getIntroduce();
                        if (billingItem.cardGoods.getUprice() != null) {
                            billingData.quotation = MathUtils.divide2(billingItem.cardGoods.getUpriceX().doubleValue(), 100.0);
                        }
                    }

                    billingData.note = billingItem.cardGoods.getNote();
                }

                // Pork mode chooses which entry screen opens; onActivityResult reads the result
                // back under the same class.
                if (activityBrief.isPorkWholesaleDistributionMode()) {
                    PorkBatchBillingCreateItemActivity.start(this, billingData, prizeId);
                } else {
                    BatchBillingCreateItemActivity.startWithBillingData(
                            this,
                            billingData,
                            prizeId
                    );
                }
                break;
            }

            // Billing-tag click: reopens an existing entry for editing, so the returned result
            // replaces it by index in onActivityResult. This branch reads the prize id without the
            // null check done above.
            case R.id.tag: {
                String prizeId = consumptionDetail.getPrizeId();
                final BatchBillingItemX.BillingDataX billingData = (BatchBillingItemX.BillingDataX) v.getTag();
                if (activityBrief.isPorkWholesaleDistributionMode()) {
                    PorkBatchBillingCreateItemActivity.start(this, billingData, prizeId);
                } else {
                    BatchBillingCreateItemActivity.startWithBillingData(
                            this,
                            billingData,
                            prizeId
                    );
                }
                break;
            }

            case R.id.clearButton: {
                // Passes the current flattened list; the dialog's removals update the map and the
                // summary through its callback.
                showDeleteDialog(billingDataList);
                break;
            }

            case R.id.backView: {
                // Confirmation is asked only when billing entries exist.
                if (hasBillingItems()) {
                    confirmExit();
                } else {
                    finish();
                }
                break;
            }


            case R.id.submitButton: {
                String msg = getString(R.string.confirm_additional_order);
                ConfirmDialog dialog = ConfirmDialog.newInstance(msg);
                dialog.setResultCallback(
                        select -> {
                            if (select) {
                                // Submits only after confirmation. The tapped view goes along so
                                // it can stay disabled while the request runs.
                                submitAdditionalOrder(orderRecord, consumptionDetail, billingDataList, null, v);
                            }
                        }
                );

                dialog.showInActivity(this);
                break;
            }
        }
    }

    /**
     * Builds the modify parameter on the IO scheduler and sends it with two retries. On success it
     * stores the modified prices and the common-used goods, then reports, triggers an order sync
     * and resets billing; on failure billing is kept for another try.
     */
    private void submitAdditionalOrder(OrderRecord orderRecord, ConsumptionDetail consumptionDetail, List<BatchBillingItemX.BillingDataX> billingDataList, String paymentCode, View view) {
        final String appId = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;

        showEmptyMessage((CharSequence) getString(R.string.create_order_loading));
        // Blocks repeated submits; both result handlers enable the view again.
        view.setEnabled(false);

        addDisposable(
                ApiCompose.create(
                                () -> OrderBuilder.buildModifyOrderParam(this, orderRecord, consumptionDetail, billingDataList)
                        ).flatMap(
                                result -> {
                                    // The builder result is used as an EOrderModifyMchMixParam,
                                    // whose order_id is sent alongside the body.
                                    EOrderModifyMchMixParam param = (EOrderModifyMchMixParam) result;
                                    return IApi.getPlatformService()
                                            .eOrderModifyMchMix(IApi.getSharedToken(), param.order_id, param)
                                            .retryWhen(new RetryWhenHandler(2))
                                            .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                            .map(baseResponse -> {
                                                // Prices are saved only after the platform response
                                                // code is accepted.
                                                OrderDisplayHelper.saveModifiedOrderPrices(param);
                                                return true;
                                            });
                                }
                        ).map(
                                modified -> {
                                    // 保存常用商品
                                    long time = System.currentTimeMillis();
                                    // Writes one common-used record per distinct goods mid in
                                    // billing order, stamped time plus its index so the stamps
                                    // differ. Billed mids 5, 5, 8 give two records: mid 5 at time
                                    // and mid 8 at time + 1.
                                    List<CommonUsedGoodsItem> commonUsedGoodsItemList = new ArrayList<>();
                                    List<Integer> billingGoodsList = new ArrayList<>();
                                    int timeIndex = 0;
                                    for (BatchBillingItemX.BillingDataX billingData : billingDataList) {
                                        Integer mid = billingData.goodsItem.getMid();
                                        if (!billingGoodsList.contains(mid)) {
                                            CommonUsedGoodsItem item = new CommonUsedGoodsItem();
                                            item.aid = activityBrief.getAid();
                                            item.mchId = subShopInfo.mch_id;
                                            item.type = CommonUsedGoodsItem.CommonType.Normal.getValue();
                                            item.gid = billingData.goodsItem.getMid();
                                            // Records are keyed by this prize id, the same key the
                                            // common-used goods source reads.
                                            item.pid = consumptionDetail.getPrizeId();
                                            item.time = time + timeIndex;

                                            commonUsedGoodsItemList.add(item);
                                            billingGoodsList.add(mid);
                                            ++timeIndex;
                                        }
                                    }

                                    // Runs only after the order change succeeded; a failed request
                                    // saves nothing.
                                    DaoHelper.getInstance().saveCommonUsedGoodsItems(commonUsedGoodsItemList);
                                    return modified;
                                }
                        ).compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(
                                success -> {
                                    view.setEnabled(true);
                                    dismissPauseDialog();
                                    ToastUtils.showResource(R.string.additional_order_success);
                                    // Triggers an order-data sync for this app and merchant,
                                    // tagged with the additional-order success event.
                                    new MessageSyncInterface(
                                            MessageSyncInterface.InterfaceType.SyncOrderData
                                            , new MSIParam(appId, mchId)
                                            , EventId.MSG_ID_ADDITIONAL_ORDER_SUCCESS
                                    ).doSync(message -> {
                                    });

                                    // Clears billing and reloads the first kind, so the same
                                    // entries cannot be submitted twice.
                                    resetBilling();
                                }
                                ,
                                throwable -> {
                                    view.setEnabled(true);
                                    dismissPauseDialog();
                                    ToastUtils.showErrorWithTag(this, getString(R.string.create_order_failed), throwable);
                                }
                        )
        );
    }

    private static final String KEY_CONSUMPTION_DETAIL = "key_consumption_detail";
    private static final String KEY_ORDER_RECORD = "key_order_record";

    /**
     * Opens the screen with the consumption detail and order record attached as local objects
     * under the keys onCreate reads.
     */
    public static void start(Context context, ConsumptionDetail consumptionDetail, OrderRecord orderRecord) {
        LocalIntent intent = new LocalIntent(context, AdditionalOrderActivity.class);
        intent.putLocal(KEY_CONSUMPTION_DETAIL, consumptionDetail);
        intent.putLocal(KEY_ORDER_RECORD, orderRecord);
        context.startActivity(intent);
    }
}
