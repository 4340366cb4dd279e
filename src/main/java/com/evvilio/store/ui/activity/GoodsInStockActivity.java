/*
 * Runs a stock-in screen. It binds a warehouse consumption record, lists goods by kind, collects
 * per-goods input entries from an edit page, and saves them as local stock actions. Startup syncs
 * data first. If exactly one non-frozen record matches, it is bound automatically, which loads the
 * kinds and the goods of the first kind. itemMap is the shared store of rows that carry input;
 * rows are rebuilt from it on every kind switch, and updateSummary flattens it into inputItems,
 * which both the clear dialog and the save path read. Saving needs a stock type, a bound record
 * and at least one entry, then writes local actions and common-used goods records before clearing
 * all input.
 */
package com.evvilio.store.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.ui.activity.SelectCorrespondenceUnitXActivity;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter8;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.common.model.enums.StockAction;
import com.evvilio.common.order.GoodsStockCreateItemPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.InStockType;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.store.R;
import com.evvilio.store.ui.model.GoodsStockInputItem;

import app.main.data.model.GroupKey;
import app.common.listener.StockInputBinder;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.StockOrderBuilder;
import app.util.callback.ValueConsumer;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ListPickerDialog;
import app.ui.dialog.SelectListDialog;
import app.util.ToastUtils;
import app.util.UnitUtils;
import stock.ui.StockInputDelegate;
import app.log.Logger;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.collection.ArrayMap;

public class GoodsInStockActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Member card and sub-shop are read from preferences in onCreate; most queries use the card's
     * aid and the sub-shop's mch_id.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private MchKindAdapter8 kindAdapter = null;
    /**
     * Kind list as loaded, with the synthetic common-used entry at index 0 and, outside aquatic
     * distribution mode, the recommended entry at index 1; null until the first load finishes.
     */
    private List<MchKindItem> kinds = null;
    private ListDataAdapter itemAdapter = null;

    /**
     * Flattened, sorted entries of every row in itemMap, rebuilt by updateSummary; the clear
     * dialog and submitInStock both work on this list.
     */
    private List<GoodsStockInputItem.InputData> inputItems = null;
    /**
     * Goods mid to its row, holding only rows that carry input, so entries survive kind switches
     * that recreate the rows.
     */
    private ArrayMap<Integer, GoodsStockInputItem> itemMap = new ArrayMap<>();
    private StockAction stockAction = StockAction.InStock;
    /**
     * Bound consumption record; saving requires it, and its prize id selects the common-used goods
     * and is stored with each common-used record.
     */
    private ConsumptionDetail orderHolder;
    /**
     * In-stock type value chosen in the type picker; while it is null the save button stays
     * disabled.
     */
    public Integer putOrderType;
    /**
     * Card returned by the selection page; its prize id goes to the edit page, and it is cleared
     * after each successful save.
     */
    private ConsumptionDetail bindCard;
    /**
     * Unit derived from the member card and given to every new input entry created from a row tap.
     */
    private String type;

    private TextView titleView;
    private TextView authorizedUnitView;
    private TextView cardNameView;
    private TextView consumerNameView;
    private TextView putOrderTypeView;
    private TextView authorizedCountView;
    private TextView saveButton;

    public static void launch(Context context) {
        context.startActivity(new LocalIntent(context, GoodsInStockActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_in_stock_activity_00e7);

        new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        type = UnitUtils.getBriefUnit(activityBrief);

        initState();
        initViews();
        // The data load is passed as the callback, so syncing starts only once loadAndCheckout
        // invokes it.
        LocalTodo.loadAndCheckout(this, () -> loadData());
    }

    private void initState() {
    }

    private void initItemList() {
        RecyclerView itemList = findViewById(R.id.item_list);
        itemList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        itemAdapter = new ListDataAdapter();
        // Row clicks are passed to onClick, where the item_layout and tag cases open the edit
        // page.
        itemAdapter.register(GoodsStockInputItem.class, new StockInputDelegate(this::onClick, false, activityBrief.getActivityMode(), stockAction));
        itemList.setAdapter(itemAdapter);
    }

    private void initKindList() {
        RecyclerView kindList = findViewById(R.id.kind_list);
        kindList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        kindAdapter = new MchKindAdapter8(this);
        // A tapped kind becomes the selection and the goods list reloads for it.
        kindAdapter.setOnItemClickListener(item -> {
            selectKind(kinds, item);
        });
        kindList.setAdapter(kindAdapter);
    }

    private void initViews() {
        titleView = findViewById(org.angmarch.views.R.id.title);

        saveButton = findViewById(R.id.save_button);
        cardNameView = findViewById(R.id.card_name_view_0239);
        consumerNameView = findViewById(R.id.unit_text);
        putOrderTypeView = findViewById(R.id.stock_type_text);
        authorizedCountView = findViewById(R.id.total_text);

        setDebouncedClickById(R.id.save_button, this::onClick);

        initKindList();
        initItemList();
    }

    /**
     * Loads the sub-shop's default kinds, adds the synthetic entries and selects the first entry,
     * so the common-used goods show first.
     */
    private void loadKinds() {
        Long mchId = subShopInfo.mch_id;
        Disposable disposable = DaoHelper.getInstance()
                .loadKindItemsByFlag(mchId, MchKindItem.KindType.Default.getValue(), true)
                .map(items -> {
                    // Index 0 is always the common-used entry, which selectKind picks when no item
                    // is given.
                    items.add(0, MchKindItem.getCommonUsedItem());
                    if (!activityBrief.isAquaticProductDistributionMode()) {
                        items.add(1, new MchKindItem(getString(R.string.recommended)));
                    }
                    return items;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(items -> {
                    kinds = items;
                    selectKind(kinds, null);
                }, error -> {
                    ToastUtils.showError(this, error);
                    Logger.error(tag, "kindQuery", error);
                });
        addDisposable(disposable);
    }

    protected void loadData() {
        updateSummary();
        refreshData(true);
    }

    /**
     * Matches non-frozen records in mode 3 and binds one only when exactly one matches; with zero
     * or several matches the user picks through the warehouse button.
     */
    private void loadConsumptionDetail() {
        Disposable disposable = DaoHelper.getInstance()
                .observeConsumptionDetailsByConditions(subShopInfo.mch_id,
                        ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus.FROZEN.getValue()),
                        ConsumptionDetailDao.Properties.MchMode.eq(3)
                ).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(consumptionDetails -> {
                    if (consumptionDetails.size() == 1) {
                        bindConsumption(consumptionDetails.get(0));
                    }
                }, error -> {
                    dismissPauseDialog();
                    ToastUtils.showError(this, error);
                });
        addDisposable(disposable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 41:
                    if (data == null) {
                        return;
                    }
                    LocalIntent localIntent = new LocalIntent(data);
                    GoodsStockInputItem.InputData inputData = (GoodsStockInputItem.InputData) localIntent.getLocalForClass(GoodsStockCreateItemActivity.class, "key_input_data");
                    if (inputData == null || inputData.goods == null) {
                        return;
                    }
                    GoodsStockInputItem inputItem = null;
                    // Only goods in the current row list are matched by mid, so an entry for goods
                    // that are not shown is dropped.
                    List<GoodsStockInputItem> items = (List<GoodsStockInputItem>) (List) itemAdapter.getItems();

                    for (GoodsStockInputItem item : items) {
                        if (inputData.goods.getMid().equals(item.goods.getMid())) {
                            inputItem = item;
                            break;
                        }
                    }

                    if (inputItem != null) {
                        // An entry already held by the row is replaced at its index, otherwise it
                        // is appended, so re-editing does not duplicate it.
                        int index = inputItem.indexOfInputData(inputData);
                        if (index >= 0) {
                            inputItem.getInputDataList().set(index, inputData);
                        } else {
                            inputItem.addInputData(inputData);
                        }
                        // Putting the row in itemMap makes updateSummary count it and keeps its
                        // entries across kind switches.
                        itemMap.put(inputItem.goods.getMid(), inputItem);
                        itemAdapter.refreshItem(inputItem);
                        updateSummary();
                    }
                    break;
                case 43:
                    if (data != null) {
                        // The card's prize id is passed to later edit pages, and its name is
                        // shown.
                        bindCard = data.getParcelableExtra("key_card");
                        cardNameView.setText(bindCard.getUsername());
                    }
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.getId();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_button:
                // Leaving with unsaved entries asks for confirmation first.
                if (hasInputItems()) {
                    confirmLeave();
                } else {
                    finish();
                }
                break;
            case R.id.filter_text://进货类型
                // The current type value is turned back into its description so the picker can
                // mark it.
                String pachType = putOrderType == null ? null : InStockType.getDescribe(putOrderType);
                showStockTypes(pachType);
                break;
            case R.id.relate_unit_text://关联供应商
                SelectCorrespondenceUnitXActivity.start(self());
                break;
            case R.id.activity_involved_button:
                showBlankDialog();

                // Lists non-frozen finished-product warehouse records in mode 3 for manual
                // binding; unlike the startup query, any number of matches is shown.
                Disposable disposable = DaoHelper.getInstance()
                        .observeConsumptionDetailsByConditions(subShopInfo.mch_id,
                                ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus.FROZEN.getValue()),
                                ConsumptionDetailDao.Properties.CardLevel.eq(CardUserParam.WarehouseCardLevel.FinishedProductWarehouse.getValue()),
                                ConsumptionDetailDao.Properties.MchMode.eq(3)
                        ).compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(consumptionDetails -> {
                            dismissPauseDialog();
                            showCardPicker(getString(R.string.warehouse_card), consumptionDetails, this::bindConsumption);
                        }, error -> {
                            dismissPauseDialog();
                            ToastUtils.showError(this, error);
                        });
                addDisposable(disposable);
                break;
            case R.id.clear_button:
                // Passes the current flattened entries; the dialog removes them one at a time.
                showDeleteDialog(inputItems);
                break;
            case R.id.item_layout:
                // A row tap starts a fresh entry for that goods with the card's unit type; the
                // result is read back in onActivityResult.
                GoodsStockInputItem inputItem = (GoodsStockInputItem) v.getTag();
                String cardSn = bindCard == null ? null : bindCard.getPrizeId();
                GoodsStockInputItem.InputData data2 = new GoodsStockInputItem.InputData(inputItem.goods, type);
                GoodsStockCreateItemActivity.start(this, new GoodsStockCreateItemPP(data2, stockAction, cardSn));
                break;
            case R.id.tag:
                // A tag tap reopens an existing entry; on return it replaces the original by
                // index.
                GoodsStockInputItem.InputData inputData = (GoodsStockInputItem.InputData) v.getTag();
                String cardSn2 = bindCard == null ? null : bindCard.getPrizeId();
                GoodsStockCreateItemActivity.start(this, new GoodsStockCreateItemPP(inputData, stockAction, cardSn2));
                break;
            case R.id.save_button:
                // Submits only after confirmation; on completion a toast is shown and the card is
                // cleared.
                ConfirmDialog dialog2 = ConfirmDialog.newInstance(getString(R.string.confirm_save_stock_in_stock));
                dialog2.setResultCallback(confirm -> {
                                    if (confirm) {
                                        submitInStock(getString(R.string.saving_in_stock)
                                                , putOrderType
                                                , stockAction
                                                , orderHolder
                                                , bindCard
                                                , inputItems
                                                , () -> {
                                                    ToastUtils.showResource(R.string.save_stock_in_stock_finish);
                                                    clearCard();
                                                }
                                                , v);
                                    }
                                });
                dialog2.showInActivity(this);
                break;
        }
    }

    private void updateKinds(List<MchKindItem> itemList) {
        kindAdapter.setData(itemList);
        kindAdapter.notifyDataSetChanged();
    }

    private void updateItems(List<GoodsStockInputItem> items) {
        itemAdapter.setItems(items);
    }

    /**
     * With no item given, the first entry is selected. Otherwise an entry matches by mid, or, for
     * the common-used and recommended entries, which have no mid, by name. The last match becomes
     * the group whose goods load; with no match the row list is emptied.
     */
    private void selectKind(List<MchKindItem> itemList, MchKindItem selectedItem) {
        MchKindItem selectedGroup = null;
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                MchKindItem item = itemList.get(i);
                boolean selected;
                // For a null selectedItem, index 0 gets true and every other index false; after
                // loadKinds that is the common-used entry.
                if (selectedItem != null || i != 0) {
                    if (selectedItem == null) {
                        selected = false;
                    } else {
                        if (item.mid != null && item.mid.equals(selectedItem.mid)
                                || (selectedItem.name.equals(item.name) && selectedItem.mid == null && selectedItem.name.equals(getString(R.string.common_used)))
                                || (selectedItem.name.equals(item.name) && selectedItem.mid == null && selectedItem.name.equals(getString(R.string.recommended)))) {
                            selected = true;
                        } else {
                            selected = false;
                        }
                    }
                } else {
                    selected = true;
                }

                if (selected) {
                    selectedGroup = item;
                }
                item.selected = selected;
            }
        }
        updateKinds(itemList);

        if (selectedGroup != null) {
            loadGoodsForKind(selectedGroup);
        } else {
            updateItems(new ArrayList<>());
        }
    }

    /**
     * Rebuilds rows for the kind's goods. A goods item that already carries input gets a new row
     * holding the same entries, and itemMap is repointed at that row so later results and the
     * summary use the row on screen.
     */
    private void loadGoodsForKind(MchKindItem kind) {
        Disposable disposable = createGoodsSource(kind)
                .map(targetGoods -> {
                    List<GoodsStockInputItem> targetItems2 = new ArrayList<>();
                    for (GoodsItem targetGood : targetGoods) {
                        GoodsStockInputItem oldItem = itemMap.get(targetGood.getMid());
                        GoodsStockInputItem newItem = new GoodsStockInputItem(targetGood);
                        //如果已经录入过，新建Item
                        if (oldItem != null && !oldItem.isInputDataEmpty()) {
                            for (GoodsStockInputItem.InputData inputData : oldItem.getInputDataList()) {
                                // Each entry is repointed at the freshly loaded goods object
                                // before moving to the new row.
                                inputData.goods = targetGood;
                                newItem.addInputData(inputData);
                            }
                            itemMap.put(targetGood.getMid(), newItem);
                        }
                        targetItems2.add(newItem);
                    }
                    return targetItems2;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> updateItems(list),
                        error -> {
                            ToastUtils.showError(this, error);
                        });

        addDisposable(disposable);
    }

    /**
     * Three sources are built and the kind picks one: common-used goods of the bound record,
     * restricted goods sorted with a comparator over the kind list, or visible goods whose main
     * kind is this kind's mid.
     */
    private Flowable<List<GoodsItem>> createGoodsSource(MchKindItem kind) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        Flowable<List<GoodsItem>> commonUsedSource = ApiCompose.create(() -> {
            List<Integer> targetMids = new ArrayList<>();
            // Without a bound record, the mid list stays empty and the visible-goods lookup runs
            // with no mids.
            if (orderHolder != null) {
                // Reads up to 300 common-used records for the record's prize id; a goods id seen
                // again is skipped, so first-seen order is kept.
                List<CommonUsedGoodsItem> commonUsedGoodsItems = DaoHelper.getInstance().listCommonUsedGoods(aid, mchId, CommonUsedGoodsItem.CommonType.Normal.getValue(), orderHolder.getPrizeId(), 300);
                for (CommonUsedGoodsItem commonUsedGoodsItem : commonUsedGoodsItems) {
                    if (!targetMids.contains(commonUsedGoodsItem.gid)) {
                        targetMids.add(commonUsedGoodsItem.gid);
                    }
                }
            }
            return DaoHelper.getInstance().findGoodsItemsByMids(targetMids, GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
        });

        Integer flag = 1;
        Flowable<List<GoodsItem>> recommendedSource = DaoHelper.getInstance()
                .loadGoodsItemsWhere(mchId, flag, GoodsItemDao.Properties.Restriction.eq(flag))
                .map(goodsItems -> {
                    Collections.sort(goodsItems, new GoodsItem.GoodsKindComparator(kinds));
                    return goodsItems;
                });

        Flowable<List<GoodsItem>> defaultSource = DaoHelper.getInstance()
                .fetchGoodsItems(mchId, flag,
                        GoodsItemDao.Properties.MainKindMid.eq(kind.mid),
                        GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));

        if (kind.isCommonUsedItem(this)) {
            return commonUsedSource;
        } else if (kind.isRecommendedItem(this)) {
            return recommendedSource;
        } else {
            return defaultSource;
        }
    }

    /**
     * 绑定唯一消费信息
     */
    private void bindConsumption(ConsumptionDetail detail) {
        orderHolder = detail;
        consumerNameView.setText(orderHolder.getUsername());

        // The first binding loads the kinds; later bindings reselect the first kind, so the
        // common-used list follows the new record. The summary then re-evaluates the save button.
        if (kinds == null) {
            loadKinds();
        } else {
            selectKind(kinds, null);
        }

        updateSummary();
    }

    /**
     * Runs after a successful save: it drops the card and reselects the first kind, which rebuilds
     * rows now that itemMap is empty.
     */
    private void clearCard() {
        bindCard = null;
        cardNameView.setText(null);

        selectKind(kinds, null);
    }

    /**
     * Each row's entries are emptied before the map is cleared, so row objects still referenced
     * elsewhere no longer carry entries.
     */
    private void clearInputs() {
        for (GoodsStockInputItem item : itemMap.values()) {
            if (!item.isInputDataEmpty()) {
                item.clearInputData();
            }
        }
        itemMap.clear();
        itemAdapter.clearItems();
    }

    /**
     * Shows records in a list dialog; if selectListener is null, a tap on a row body only closes
     * the dialog.
     */
    private void showCardPicker(String title, List<ConsumptionDetail> details, ValueConsumer<ConsumptionDetail> selectListener) {
        SelectListDialog listDialog = SelectListDialog.newInstance(title);
        listDialog.initAdapter(ConsumptionDetail.class, new ConsumptionDetailAdapter8(view -> {
            // Only taps on the row body select a detail and close the dialog.
            if (view.getId() == R.id.body) {
                ConsumptionDetail detail = (ConsumptionDetail) view.getTag();
                if (selectListener != null) {
                    selectListener.accept(detail);
                }
                listDialog.dismiss();
            }
        }), details);
        listDialog.showInActivity(this);
    }

    private void showStockTypes(String selectType) {
        String aid = activityBrief.getAid();
        String title = getString(R.string.title_stock_set, getString(R.string.in_stock));
        // Types come from stats kept per aid; the one equal to selectType is marked, and a null
        // selectType marks none.
        List<GroupKey> keyList = ConsumptionKeyBuilder.buildInStockTypeStats(aid);
        List<BeautiTextItem> textItems = new ArrayList<>();
        for (GroupKey key : keyList) {
            String type = key.key;
            textItems.add(new BeautiTextItem(type, type.equals(selectType)));
        }
        ListPickerDialog<BeautiTextItem> listPickerDialog = ListPickerDialog.newInstance(title, new ArrayList<>(textItems), true, false);
        listPickerDialog.setSelectListener((position, data) -> {
            String selectItem = data.name;
            // Maps the chosen description back to its value, which submitInStock later receives as
            // the stock type.
            putOrderType = InStockType.getValue(selectItem);
            putOrderTypeView.setText(selectItem);
            saveStockType(selectItem);
            updateSummary();
            return true;
        });
        listPickerDialog.showInActivity(this);
    }

    private void saveStockType(String selectType) {
        String aid = activityBrief.getAid();
        // Reports the chosen type for this aid through the same builder that supplies the picker
        // list, with the limit from getLimit.
        ConsumptionKeyBuilder.requestCountAsync(aid, getLimit(), selectType);
    }

    private Integer getLimit() {
        return 12;
    }

    /**
     * Recomputes inputItems from every row in itemMap that has entries, sorted by the entries' key
     * comparator; for example, rows with 2 and 1 entries give a count of 3. Save is enabled only
     * with a stock type, a bound record and at least one entry.
     */
    private void updateSummary() {
        List<GoodsStockInputItem.InputData> inputList = new ArrayList<>();
        for (GoodsStockInputItem item : itemMap.values()) {
            if (!item.isInputDataEmpty()) {
                inputList.addAll(item.getInputDataList());
            }
        }
        Collections.sort(inputList, new GoodsStockInputItem.InputData.KeyComparator());
        inputItems = inputList;

        authorizedCountView.setText(String.valueOf(inputItems.size()));
        saveButton.setEnabled(putOrderType != null && orderHolder != null&& inputItems.size() > 0);
    }

    private boolean hasInputItems() {
        // inputItems is null until the first updateSummary, which counts as no input.
        return inputItems != null && inputItems.size() > 0;
    }

    private void confirmLeave() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.confirm_discard_stock_in_stock));
        dialog.setResultCallback(confirm -> {
                    if (confirm) {
                        finish();
                    }
                });
        dialog.showInActivity(this);
    }

    private void showDeleteDialog(List<GoodsStockInputItem.InputData> items) {
        String title = getString(R.string.title_077d);
        SelectListDialog listDialog = SelectListDialog.newInstance(title);
        listDialog.initAdapter(GoodsStockInputItem.InputData.class,
                new StockInputBinder(v -> {
                    GoodsStockInputItem.InputData data = (GoodsStockInputItem.InputData) v.getTag();
                    // The entry leaves the dialog list first, then its row; a row left empty is
                    // removed from itemMap so it no longer counts.
                    listDialog.getAdapter().removeItem(data);

                    GoodsStockInputItem inputItem = itemMap.get(data.goods.getMid());
                    if (inputItem != null) {
                        inputItem.removeInputData(data);
                        if (inputItem.isInputDataEmpty()) {
                            itemMap.remove(data.goods.getMid());
                        }
                        itemAdapter.refreshItem(inputItem);
                    }

                    updateSummary();
                }, 1, activityBrief.getActivityMode(), stockAction), items);
        listDialog.showInActivity(this);
    }

    /**
     * Syncs with the flag value 7, then loads consumption records whether or not the sync callback
     * reported an error.
     */
    private void refreshData(boolean showLoadingDialog) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        if (showLoadingDialog) {
            showLoadingDialog();
        }
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 7, null, (schema, error) -> {
            if (showLoadingDialog) {
                dismissLoadingDialog();
            }
            loadConsumptionDetail();
        });
    }

    private void submitInStock(String message, Integer stockType, StockAction action, ConsumptionDetail holder,
            ConsumptionDetail card, List<GoodsStockInputItem.InputData> inputList, Action onFinish, View view) {
        activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        showEmptyMessage(message);
        // The triggering view stays disabled while saving and is re-enabled only on error.
        view.setEnabled(false);
        Disposable disposable = ApiCompose.create(() -> {
                    String simpleName = GoodsInStockActivity.class.getSimpleName();
                    // Local actions are built from all entries and persisted before any
                    // common-used record is written.
                    List<LocalAction> actions = StockOrderBuilder.buildLocalActions(this, activityBrief, mchId, simpleName, stockType, action, holder, card, inputList);
                    DaoHelper.getInstance().saveLocalActions(actions);
                    return actions;
                })
                .map(actions -> {
                    long currentTimeMillis = System.currentTimeMillis();
                    List<CommonUsedGoodsItem> usedGoodsItems = new ArrayList<>();
                    List<Integer> usedMids = new ArrayList<>();
                    int index = 0;
                    // each goods is recorded once, with increasing times in input order
                    for (GoodsStockInputItem.InputData data : inputList) {
                        Integer mid = data.goods.getMid();
                        if (!usedMids.contains(mid)) {
                            CommonUsedGoodsItem item = new CommonUsedGoodsItem();
                            item.aid = activityBrief.getAid();
                            item.mchId = subShopInfo.mch_id;
                            item.gid = data.goods.getMid();
                            item.type = CommonUsedGoodsItem.CommonType.Normal.getValue();
                            // The bound record's prize id is read here; the save button is enabled
                            // only while a record is bound.
                            item.pid = holder.getPrizeId();
                            // Times increase in input order; entries for mids 5, 7, 5 give two
                            // records, 5 at now+0 and 7 at now+1.
                            item.time = index + currentTimeMillis;
                            usedGoodsItems.add(item);
                            usedMids.add(mid);
                            index++;
                        }
                    }
                    DaoHelper.getInstance().saveCommonUsedGoodsItems(usedGoodsItems);
                    return actions;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(actions -> {
                    // On success all input is cleared and the summary reset before the follow-up
                    // step runs onFinish.
                    clearInputs();
                    updateSummary();
                    LocalTodo.loadAndCheckout(this, message, onFinish);
                }, error -> {
                    view.setEnabled(true);
                    dismissPauseDialog();
                    // Empty and illegal errors show their own message; any other error uses the
                    // tagged error toast.
                    if (!(error instanceof EmptyException) && !(error instanceof IllegalException)) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.show_error_with_tag_0ead), error);
                    } else {
                        ToastUtils.show(error.getMessage());
                    }
                });
        addDisposable(disposable);
    }

}
