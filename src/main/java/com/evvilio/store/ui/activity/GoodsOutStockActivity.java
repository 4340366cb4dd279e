/*
 * Screen for recording goods leaving stock. Startup runs a sync; when it finishes, a warehouse
 * card may be picked automatically. Picking a card loads that warehouse's in-stock sort rows and
 * totals them per goods. Those totals feed the kind list and the goods rows for the selected kind.
 * Tapping a row opens GoodsStockCreateItemActivity, and its result is merged into inputItemMap.
 * refreshSummary flattens that map into inputDataList, which drives the count and the confirm
 * button; confirm saves the entries as LocalAction records.
 */
package com.evvilio.store.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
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
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.poultry.model.ShelfGoods;
import com.evvilio.store.R;
import com.evvilio.store.ui.model.GoodsStockInputItem;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.StockOrderBuilder;
import app.util.callback.IndexedPredicate;
import app.util.callback.ValueConsumer;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ListPickerDialog;
import app.ui.dialog.SelectListDialog;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.main.data.model.GroupKey;
import stock.ui.StockInputDelegate;
import app.common.listener.StockInputBinder;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * The goods list, the kind list and the summary share the fields below. Each async load writes its
 * result on the UI thread and then calls the next step in the chain.
 */
public class GoodsOutStockActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView titleView;
    private TextView exportButton;
    private TextView cardNameView;
    private TextView memberNameView;
    private TextView outStockTypeView;
    private TextView confirmButton;
    private TextView countView;

    private MchKindAdapter8 kindAdapter = null;
    /**
     * Stays null until the first loadGoodsSorts finishes. onCardSelected tests it for null to tell
     * the first load from later ones.
     */
    private List<MchKindItem> mchKinds = null;
    private ListDataAdapter inputAdapter = null;
    /**
     * Fixed to OutStock. It is passed to the row delegate, the details binder, every create-item
     * request and the saved actions, so they all see the same action.
     */
    private StockAction stockAction = StockAction.OutStock;

    /**
     * Holds the code returned by OutStockType.getValue for the picked description. It stays null
     * until the user picks a type, and confirm stays disabled while it is null.
     */
    public Integer outStockType;
    /**
     * The card set by onCardSelected, either automatically or from the picker. Its prize id
     * filters the GoodsSort query by WhNo, and confirm needs it to be non-null.
     */
    private ConsumptionDetail memberCard;
    private String defaultUnit;//计数单位商品使用的单位
    /**
     * Set only from the request 43 result, and cleared by resetCard after a successful save. Its
     * prize id goes into every create-item request and into the saved actions.
     */
    private ConsumptionDetail selectedCard;
    public static void start(Context context) {
        context.startActivity(new LocalIntent(context, GoodsOutStockActivity.class));
    }

    /**
     * Clears selectedCard and its label but keeps memberCard. It then reselects the first kind,
     * which reloads that kind's rows and rebuilds their stock text.
     */
    private void resetCard() {
        selectedCard = null;
        cardNameView.setText(null);
        selectKind(mchKinds, null);
    }

    private void confirmExit() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.message_stock_out_giveup));
        dialog.setResultCallback(confirm -> {
            if (confirm) {
                finish();
            }
        });
        dialog.showInActivity(this);
    }

    /**
     * inputDataList is rebuilt only by refreshSummary, so before the first refresh this reports no
     * items.
     */
    private boolean hasInputItems() {
        return inputDataList != null && inputDataList.size() > 0;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            // Leaving with pending entries asks for confirmation first, because the entries exist
            // only in memory until confirm saves them.
            case R.id.back:
                if (hasInputItems()) {
                    confirmExit();
                } else {
                    finish();
                }
                break;
            case R.id.btn_out_stock_type:
                // Turns the stored code back into its description so the picker can mark the
                // current type as selected.
                Integer outStockType = this.outStockType;
                String outStockDescribe = outStockType != null ? OutStockType.getDescribe(outStockType) : null;
                showOutStockTypes(outStockDescribe);
                break;
            case R.id.btn_card_select:
                // dismissPauseDialog runs on both the success and the error path. The query lists
                // non-frozen cards of the finished-product warehouse level with MchMode 3, and the
                // picked card takes the same onCardSelected path as the automatic choice.
                showBlankDialog();
                Long businessId = subShopInfo.mch_id;
                WhereCondition condition = ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus.FROZEN.getValue());
                addDisposable(DaoHelper.getInstance().observeConsumptionDetailsByConditions(businessId, condition,
                        ConsumptionDetailDao.Properties.CardLevel.eq(CardUserParam.WarehouseCardLevel.FinishedProductWarehouse.getValue()),
                        ConsumptionDetailDao.Properties.MchMode.eq(3))
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(consumptionDetails -> {
                            dismissPauseDialog();
                            showCardPicker(getString(R.string.label_select_warehouse), consumptionDetails, consumptionDetail -> {
                                onCardSelected(consumptionDetail);
                            });
                        }, throwable -> {
                            dismissPauseDialog();
                            ToastUtils.showError(this, throwable);
                        }));
                break;
            case R.id.item_layout:
                // The row delegate attaches the whole GoodsStockInputItem as the tag.
                GoodsStockInputItem item = (GoodsStockInputItem) view.getTag();
                String prizeId = selectedCard != null ? selectedCard.getPrizeId() : null;
                GoodsItem goods = item.goods;
                // In delivery or aquatic-distribution mode, the editor starts from the row's first
                // existing entry. If the row has none, a new entry is prefilled with the shelf
                // stockCount and stockAmount set by loadGoodsOfKind. In other modes every tap
                // starts a blank entry.
                if (activityBrief.isDeliveryMode() || activityBrief.isAquaticProductDistributionMode()) {
                    GoodsStockInputItem.InputData data = null;
                    if (item.isInputDataEmpty()) {
                        data = new GoodsStockInputItem.InputData(goods, defaultUnit);
                        data.positionA = item.stockCount;
                        data.positionB = item.stockAmount;
                    } else {
                        data = item.getInputDataList().get(0);
                    }
                    GoodsStockCreateItemActivity.start(this, new GoodsStockCreateItemPP(data, stockAction, prizeId));
                } else {
                    GoodsStockInputItem.InputData data = new GoodsStockInputItem.InputData(goods, defaultUnit);
                    GoodsStockCreateItemActivity.start(this, new GoodsStockCreateItemPP(data, stockAction, prizeId));
                }
                break;
            case R.id.btn_confirm:
                // onSaved shows the success toast and runs resetCard only after the actions are
                // stored. The clicked view is passed so it can be disabled while the save runs.
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.message_confirm_operate));
                dialog.setResultCallback(confirm -> {
                    if (confirm) {
                        int message = R.string.message_out_stock_local_saving;
                        submitStockAction(getString(message), this.outStockType, stockAction, memberCard,
                                selectedCard, inputDataList, () -> {
                                    ToastUtils.showResource(R.string.message_creation_success);
                                    resetCard();
                                }, view);
                    }
                });
                dialog.showInActivity(this);
                break;
            case R.id.btn_export:
                SelectCorrespondenceUnitXActivity.start(self());
                break;
            case R.id.tag:
                // Tags on existing entry views carry the InputData itself, so this path reopens
                // that entry for editing.
                GoodsStockInputItem.InputData data = (GoodsStockInputItem.InputData) view.getTag();
                prizeId = selectedCard != null ? selectedCard.getPrizeId() : null;
                GoodsStockCreateItemActivity.start(this, new GoodsStockCreateItemPP(data, stockAction, prizeId));
                break;
            case R.id.count_details:
                showInputDetails(inputDataList);
                break;
        }
    }

    /**
     * The deletion callback keeps three things in step: the dialog's list, the owning item in
     * inputItemMap (its key is removed once it has no entries) and the visible row. It then
     * recounts. For example, deleting one of two entries for a goods leaves its item in the map
     * and lowers the count by one.
     */
    private void showInputDetails(List<GoodsStockInputItem.InputData> inputDataList) {
        SelectListDialog dialog = SelectListDialog.newInstance(getString(R.string.label_stock_in_detail));
        StockInputBinder binder = new StockInputBinder(view -> {
            GoodsStockInputItem.InputData data = (GoodsStockInputItem.InputData) view.getTag();
            dialog.getAdapter().removeItem(data);
            GoodsStockInputItem selectedItem = inputItemMap.get(data.goods.getMid());
            if (selectedItem != null) {
                selectedItem.removeInputData(data);
                if (selectedItem.isInputDataEmpty()) {
                    inputItemMap.remove(data.goods.getMid());
                }
                inputAdapter.refreshItem(selectedItem);
            }
            refreshSummary();
        }, 1, activityBrief.getActivityMode(), stockAction);
        dialog.initAdapter(GoodsStockInputItem.InputData.class, binder, inputDataList);
        dialog.showInActivity(this);
    }

    /**
     * Flattens every non-empty item's entries into a new list and sorts it with KeyComparator. For
     * example, with a type and a card chosen but no entries, the count shows 0 and confirm stays
     * disabled. It becomes enabled once the first entry arrives.
     */
    private void refreshSummary() {
        List<GoodsStockInputItem.InputData> dataList = new ArrayList<>();
        for (GoodsStockInputItem item : inputItemMap.values()) {
            if (!item.isInputDataEmpty()) {
                dataList.addAll(item.getInputDataList());
            }
        }
        dataList.sort(new GoodsStockInputItem.InputData.KeyComparator());
        inputDataList = dataList;
        countView.setText(String.valueOf(inputDataList.size()));
        confirmButton.setEnabled(outStockType != null && memberCard != null && inputDataList.size() > 0);
    }

    /**
     * LocalTodo.loadAndCheckout calls this at startup. The summary is refreshed first so the count
     * and button state are valid before loading starts.
     */
    protected void reloadData() {
        refreshSummary();
        loadOutStockData(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // activityBrief and subShopInfo must be read before initViews, because initInputList and
        // later queries read them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_out_stock);
        new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // defaultUnit replaces number units when shelf totals are formatted and seeds every new
        // InputData.
        defaultUnit = UnitUtils.getBriefUnit(activityBrief);
        initData();
        initViews();
        LocalTodo.loadAndCheckout(this, this::reloadData);
    }


    private void initViews() {
        // The title view is looked up through an id from the org.angmarch.views library's
        // resources.
        titleView = findViewById(org.angmarch.views.R.id.title);
        exportButton = findViewById(R.id.label_out_stock_type);
        confirmButton = findViewById(R.id.btn_confirm);

        titleView.setText(R.string.label_stock_out);
        exportButton.setText(R.string.label_out_stock_type);
        cardNameView = findViewById(R.id.value_card_select);
        memberNameView = findViewById(R.id.value_member_name);
        outStockTypeView = findViewById(R.id.value_out_stock_type);
        countView = findViewById(R.id.count_details_value);

        // Only the confirm button gets a click listener here, through the debounced helper, so
        // repeated taps are held back before a save starts.
        setDebouncedClickById(R.id.btn_confirm, this::onClick);
        initGoodsList();
        initInputList();
    }


    private void initGoodsList() {
        RecyclerView kindRecyclerView = findViewById(R.id.recycler_main_kind);
        kindRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        kindAdapter = new MchKindAdapter8(this);
        // A tap on a kind passes that kind to selectKind, which updates the selection flags and
        // loads that kind's goods.
        kindAdapter.setOnItemClickListener(item -> {
            selectKind(mchKinds, item);
        });
        kindRecyclerView.setAdapter(kindAdapter);
    }

    private void initInputList() {
        RecyclerView inputsRecyclerView = findViewById(R.id.recycler_input_list);
        inputsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        inputAdapter = new ListDataAdapter();
        // this::onClick is given to the delegate, so the item_layout and tag clicks from the rows
        // come back to onClick.
        inputAdapter.replaceExistingItem(GoodsStockInputItem.class, new StockInputDelegate(this::onClick,
                true, activityBrief.getActivityMode(), stockAction));
        inputsRecyclerView.setAdapter(inputAdapter);
    }

    /**
     * Constant action code that saveOutStockType passes to ConsumptionKeyBuilder.
     */
    private Integer getStockActionCode() {
        return 13;
    }

    private void loadOutStockData(boolean showLoading) {
        // The first callback receives a sync response and switches to the UI thread to show
        // progress. The second receives a code and message, closes the loading dialog and then
        // looks for a card. Only the second callback leads on to the rest of the load.
        String aid = activityBrief.getAid();
        Long businessId = subShopInfo.mch_id;
        if (showLoading) showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, businessId, 31, response -> runOnUiThread(() -> {
            if (showLoading) dismissLoadingDialog();
            showProgressDialog(response);
        }), (code, msg) -> {
            if (showLoading) dismissLoadingDialog();
            queryMemberCard();
        });
    }

    /**
     * Reports the chosen description under this aid and action code. The picker's list comes from
     * buildOutStockTypeStats for the same aid.
     */
    private void saveOutStockType(String outStockType) {
        String aid = activityBrief.getAid();
        Integer action = getStockActionCode();
        ConsumptionKeyBuilder.requestCountAsync(aid, action, outStockType);
    }

    private void showOutStockTypes(String defaultValue) {
        String aid = activityBrief.getAid();
        String title = getString(R.string.label_select_sth, getString(R.string.label_out_stock_type));
        List<GroupKey> outStockTypes = ConsumptionKeyBuilder.buildOutStockTypeStats(aid);
        List<BeautiTextItem> typeItems = new ArrayList<>();
        for (GroupKey statsEntry : outStockTypes) {
            String name = statsEntry.key;
            // The SalesOutOfStock description is skipped, so that type can never be chosen on this
            // screen.
            if (name.equals(OutStockType.SalesOutOfStock.getDescribe())) {
                continue;
            }
            // A null defaultValue matches no name, so on first use nothing is preselected.
            boolean selected = name.equals(defaultValue);
            typeItems.add(new BeautiTextItem(name, selected));
        }
        ListPickerDialog<BeautiTextItem> dialog = ListPickerDialog.newInstance(title, new ArrayList<>(typeItems), true, false);
        // After a pick, the code is stored and the label updated, the choice is reported, and the
        // summary is refreshed so the confirm state takes the new type into account.
        dialog.setSelectListener((IndexedPredicate<BeautiTextItem>) (position, textItem) -> {
            String name = textItem.name;
            outStockType = OutStockType.getValue(name);
            outStockTypeView.setText(name);
            saveOutStockType(name);
            refreshSummary();
            return true;
        });
        dialog.showInActivity(this);
    }

    /**
     * Looks up non-frozen cards with MchMode 3, without the card-level filter used by the manual
     * picker. It picks a card only when exactly one is found. With zero or several, memberCard
     * stays null and the user must choose one from the picker.
     */
    private void queryMemberCard() {

        Long businessId = subShopInfo.mch_id;
        WhereCondition condition = ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus.FROZEN.getValue());
        addDisposable(DaoHelper.getInstance().observeConsumptionDetailsByConditions(businessId, condition,
                ConsumptionDetailDao.Properties.MchMode.eq(3)
        ).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(unsyncedItems -> {
                    if (unsyncedItems.size() == 1) {
                        onCardSelected((ConsumptionDetail) unsyncedItems.get(0));
                    }
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                }));
    }

    /**
     * The first selection passes true because mchKinds is still null, so loadGoodsSorts shows no
     * loading dialog that time. Later selections show one.
     */
    private void onCardSelected(ConsumptionDetail consumptionDetail) {
        memberCard = consumptionDetail;
        memberNameView.setText(memberCard.getUsername());
        loadGoodsSorts(mchKinds == null);
        refreshSummary();
    }

    private void loadGoodsSorts(boolean showDialog) {
        Long businessId = subShopInfo.mch_id;
        if (!showDialog) showLoadingDialog();
        addDisposable(ApiCompose.create(() -> {
            // Builds the GoodsSort query: rows whose MchId is this business or null, with InStock
            // status and, when a card is set, only that card's WhNo.
            QueryBuilder<GoodsSort> queryBuilder = DaoHelper.getInstance().getGoodsSortDao()
                    .queryBuilder();
            List<WhereCondition> conditions = new ArrayList<>();
            conditions.add(queryBuilder.or(GoodsSortDao.Properties.MchId.eq(businessId),
                    GoodsSortDao.Properties.MchId.isNull()));
            // When memberCard is null, no warehouse filter is added and in-stock rows from every
            // warehouse are included.
            if (memberCard != null)
                conditions.add(GoodsSortDao.Properties.WhNo.eq(memberCard.getPrizeId()));
            conditions.add(GoodsSortDao.Properties.Status.eq(GoodsSort.SortStatus.InStock.getValue()));
            List<GoodsSort> goodsSorts = DaoHelper.getInstance().findGoodsSorts(conditions.toArray(new WhereCondition[0]));
            return goodsSorts;
        }).map(goodsSorts -> {
            // Collects each distinct non-null whNo so their cards can be fetched in one query and
            // then looked up by prize id.
            List<String> whNoList = new ArrayList<>();
            for (GoodsSort goodsSort : goodsSorts) {
                String whNo = goodsSort.whNo;
                if (whNo != null && !whNoList.contains(whNo)) {
                    whNoList.add(whNo);
                }
            }
            List<ConsumptionDetail> consumptionDetailList = DaoHelper.getInstance()
                    .getConsumptionDetailsByPrizeIds(whNoList);
            ArrayMap<String, ConsumptionDetail> consumptionDetailMap = new ArrayMap<>();
            for (ConsumptionDetail consumptionDetail : consumptionDetailList) {
                consumptionDetailMap.put(consumptionDetail.getPrizeId(), consumptionDetail);
            }

            ArrayMap<Integer, ShelfGoods> shelfGoodsMap = new ArrayMap<>();
            // Groups sort rows into one ShelfGoods per gid. The first row for a gid fills the
            // descriptive fields, and each row adds to the four totals. For example, two rows for
            // gid 5 with actual net 3 and 4 give sortNo 7.
            for (GoodsSort sort : goodsSorts) {
                ShelfGoods gc = shelfGoodsMap.get(sort.getGid());
                if (gc == null) {
                    ConsumptionDetail consumptionDetail = consumptionDetailMap.get(sort.whNo);
                    gc = new ShelfGoods();
                    gc.mid = sort.getGid();
                    gc.name = sort.getUnit();
                    gc.kindName = sort.getName();
                    gc.unitName = sort.getSpecification();
                    // barcode gets the username of the card matching the first row's whNo, or null
                    // when no such card was loaded.
                    gc.barcode = consumptionDetail != null ? consumptionDetail.getUsername() : null;
                    gc.sortList = new ArrayList<>();
                    shelfGoodsMap.put(sort.getGid(), gc);
                }
                gc.sortList.add(sort);
                gc.sortNo += sort.getActualNetX();
                gc.maxCount += sort.getZhiNumber();
                gc.minCount += sort.getBoxNumber();
                gc.totalCount += sort.getAmountX();
            }
            return new ArrayList<>(shelfGoodsMap.values());
        }).map(GoodsOutStockActivity::attachGoodsItems)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    dismissLoadingDialog();
                    // shelfGoodsList must be set before loadMchKinds and selectKind run, because
                    // both collectKinds and queryGoodsByKind filter on it.
                    shelfGoodsList = response;
                    loadMchKinds(shelfGoodsList, mchKinds -> {
                        this.mchKinds = mchKinds;
                        selectKind(this.mchKinds, null);
                    });
                }, throwable -> {
                    dismissLoadingDialog();
                    ToastUtils.showError(this, throwable);
                }));
    }

    // 为货架商品关联对应的商品信息
    static List<ShelfGoods> attachGoodsItems(List<ShelfGoods> shelfGoodsList) throws Exception {
        List<Integer> mids = new ArrayList<>();
        for (ShelfGoods shelfGoods : shelfGoodsList) {
            if (!mids.contains(shelfGoods.mid)) {
                mids.add(shelfGoods.mid);
            }
        }
        List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(mids);
        SimpleArrayMap<Integer, GoodsItem> goodsMap = new androidx.collection.ArrayMap<>();
        for (GoodsItem goodsItem : goodsItems) {
            goodsMap.put(goodsItem.mid, goodsItem);
        }
        for (ShelfGoods shelfGoods : shelfGoodsList) {
            GoodsItem goodsItem = goodsMap.get(shelfGoods.mid);
            if (goodsItem != null) {
                shelfGoods.goods = goodsItem;
            }
        }
        return shelfGoodsList;
    }



    /**
     * Only clicks on the body view pick a card. The consumer receives the card before the dialog
     * is dismissed.
     */
    private void showCardPicker(String title, List<ConsumptionDetail> consumptionDetails, ValueConsumer<ConsumptionDetail> consumer) {
        SelectListDialog dialog = SelectListDialog.newInstance(title);
        ConsumptionDetailAdapter8 adapter = new ConsumptionDetailAdapter8(view -> {
            switch (view.getId()) {
                case R.id.body:
                    ConsumptionDetail consumptionDetail = (ConsumptionDetail) view.getTag();
                    if (consumer != null) consumer.accept(consumptionDetail);
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        });
        dialog.initAdapter(ConsumptionDetail.class, adapter, consumptionDetails);
        dialog.showInActivity(this);
    }

    private void loadMchKinds(List<ShelfGoods> goodsList, Consumer<List<MchKindItem>> applyCallback) {
        Long businessId = subShopInfo.mch_id;
        Flowable<List<MchKindItem>> query = DaoHelper.getInstance()
                .loadKindItems(businessId, MchKindItem.KindType.Default.getValue(), false);
        // selectedKinds is created here and filled inside collectKinds. The callback gets this
        // same list on both paths, so on error it receives whatever was added before the failure,
        // which is empty if collectKinds never ran.
        List<MchKindItem> selectedKinds = new ArrayList<>();
        addDisposable(query.map(kinds -> collectKinds(goodsList, selectedKinds, kinds))
                .compose(ApiCompose.rxIoSchedulerHelper()).subscribe(mchKindItems -> {
                    if (applyCallback != null) applyCallback.accept(selectedKinds);
                }, throwable -> {
                    ToastUtils.showError(self(), throwable);
                    if (applyCallback != null) applyCallback.accept(selectedKinds);
                }));
    }

    // 只保留货架商品所属的分类，排序后加入 selectedKinds
    static List<MchKindItem> collectKinds(List<ShelfGoods> shelfGoodsList, List<MchKindItem> selectedKinds,
            List<MchKindItem> kinds) throws Exception {
        ArrayMap<Long, MchKindItem> kindMap = new ArrayMap<>();
        for (MchKindItem kind : kinds) {
            kindMap.put(kind.mid, kind);
        }
        List<MchKindItem> matchedKinds = new ArrayList<>();
        for (ShelfGoods shelfGoods : shelfGoodsList) {
            GoodsItem goods = shelfGoods.goods;
            if (goods != null) {
                MchKindItem kind = kindMap.get(goods.mainKindMid);
                if (kind != null && !matchedKinds.contains(kind)) {
                    matchedKinds.add(kind);
                }
            }
        }
        matchedKinds.sort(new MchKindItem.MchKindComparator());
        selectedKinds.addAll(matchedKinds);
        return selectedKinds;
    }


    /**
     * With no activated kind, the first kind is selected. Otherwise a kind matches on equal mid,
     * or on equal name when the activated kind has no mid and carries the default or stored kind
     * label. If nothing matches, or the list is null or empty, the goods list is emptied.
     */
    private void selectKind(List<MchKindItem> mchKinds, MchKindItem activatedKind) {
        MchKindItem selectedKind = null;
        if (mchKinds != null) {
            for (int i = 0; i < mchKinds.size(); i++) {
                MchKindItem kind = mchKinds.get(i);
                if (activatedKind == null) {
                    // 未指定分类时选中第一个
                    kind.selected = i == 0;
                    if (i == 0) {
                        selectedKind = kind;
                    }
                } else if ((kind.mid != null && kind.mid.equals(activatedKind.mid))
                        || (activatedKind.name.equals(kind.name) && activatedKind.mid == null
                        && activatedKind.name.equals(getString(R.string.name_kind_default)))
                        || (activatedKind.name.equals(kind.name) && activatedKind.mid == null
                        && activatedKind.name.equals(getString(R.string.name_kind_stored)))) {
                    kind.selected = true;
                    selectedKind = kind;
                } else {
                    kind.selected = false;
                }
            }
        }
        setMchKinds(mchKinds);
        if (selectedKind != null) {
            loadGoodsOfKind(selectedKind);
        } else {
            setInputItems(new ArrayList<>());
        }
    }

    /**
     * Builds a fresh row for each goods of the kind. Cached entries are moved onto the new row
     * with their goods pointed at the newly loaded GoodsItem, and the map entry is replaced. This
     * way later edits and deletions reach the row that is actually shown.
     */
    private void loadGoodsOfKind(MchKindItem item) {
        Flowable<List<GoodsItem>> query = queryGoodsByKind(item);
        addDisposable(query.map(goodsItems -> {
            SimpleArrayMap<Integer, ShelfGoods> actualGoodsCount = new androidx.collection.ArrayMap<>();
            if (shelfGoodsList != null) {
                for (ShelfGoods actualGoods : shelfGoodsList) {
                    actualGoodsCount.put(actualGoods.mid, actualGoods);
                }
            }
            List<GoodsStockInputItem> goodsItemsWithCount = new ArrayList<>();
            for (GoodsItem goodsItem : goodsItems) {
                GoodsStockInputItem cachedItem = inputItemMap.get(goodsItem.getMid());
                GoodsStockInputItem goodsInputItem = new GoodsStockInputItem(goodsItem);
                if (cachedItem != null && !cachedItem.isInputDataEmpty()) {
                    for (GoodsStockInputItem.InputData data : cachedItem.getInputDataList()) {
                        data.goods = goodsItem;
                        goodsInputItem.addInputData(data);
                    }
                    inputItemMap.put(goodsItem.getMid(), goodsInputItem);
                }
                ShelfGoods match = actualGoodsCount.get(goodsItem.getMid());
                if (match != null) {
                    String unit;
                    // A number unit is displayed as defaultUnit when one is configured. Otherwise
                    // the goods' own unit is used.
                    if (GoodsItem.NumberUnit.isNumberUnit(goodsItem.getUnit()) && defaultUnit != null) {
                        unit = defaultUnit;
                    } else {
                        unit = goodsItem.getUnit();
                    }
                    String jianValue = match.getMinCount() + GoodsItem.WeightUnit.JIAN.getValue();
                    String zhiValue = match.getMaxCount() + GoodsItem.WeightUnit.ZHI.getValue();
                    String sortNumber = OrderDisplayHelper.formatGoodsNumber(unit, (long) match.getSortNo()) + unit;
                    String amountValue = NumberFormatUtils.formatPercent(match.getTotalCount()) + "\u5143";
                    String details = null;
                    // Outside the delivery and aquatic modes, the text shows the sort number and
                    // the min count, plus the max count only when it is above 0. The delivery and
                    // aquatic modes show the sort number and the amount with a fixed suffix
                    // instead.
                    if (!activityBrief.isDeliveryMode() && !activityBrief.isAquaticProductDistributionMode()) {
                        if (match.getMaxCount() > 0) {
                            details = String.format(Locale.CHINA, "%s/%s/%s", sortNumber, jianValue, zhiValue);
                        } else {
                            details = String.format(Locale.CHINA, "%s/%s", sortNumber, jianValue);
                        }
                    } else {

                        details = String.format(Locale.CHINA, "%s/%s", sortNumber, amountValue);
                    }

                    String countDetails = getString(R.string.label_shelf_stock_value, details);
                    // The pattern marks every integer or decimal in the text in red, for example
                    // both 7 and 2.5.
                    goodsInputItem.displayText = OrderDisplayHelper.buildHighlightedSpannable(this, countDetails, "\\d+(?:\\.\\d+)?", R.color.color_red);
                    // These totals are kept on the row so that onClick can prefill a new entry in
                    // the delivery and aquatic modes.
                    goodsInputItem.stockCount = match.getSortNo();
                    goodsInputItem.stockAmount = match.getTotalCount();
                }
                goodsItemsWithCount.add(goodsInputItem);
            }
            return goodsItemsWithCount;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(goodsItemsWithCount -> {
            setInputItems(goodsItemsWithCount);
        }, throwable -> {
            ToastUtils.showError(this, throwable);
        }));
    }

    private void setMchKinds(List<MchKindItem> mchKinds) {
        // A full refresh, because the selection flags of several kinds may have changed at once.
        kindAdapter.setData(mchKinds);
        kindAdapter.notifyDataSetChanged();
    }


    /**
     * A flattened, sorted snapshot of the entries in inputItemMap, replaced on every
     * refreshSummary. It is null until the first refresh.
     */
    private List<GoodsStockInputItem.InputData> inputDataList = null;
    private void setInputItems(List<GoodsStockInputItem> items) {
        inputAdapter.setItems(items);


    }

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Fetches the kind's visible goods, then keeps only those whose mid appears in shelfGoodsList.
     * For example, with shelf mids 3 and 8, a kind holding goods 3, 5 and 8 shows only 3 and 8.
     * While shelfGoodsList is null, nothing is kept.
     */
    private Flowable<List<GoodsItem>> queryGoodsByKind(MchKindItem item) {
        activityBrief.getAid();
        Long businessId = subShopInfo.mch_id;
        return DaoHelper.getInstance().fetchGoodsItems(businessId, 1,
                GoodsItemDao.Properties.MainKindMid.eq(item.mid),
                GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()))
                .map(goodsItems -> {
                    List<Integer> gids = new ArrayList<>();
                    if (shelfGoodsList != null) {
                        for (ShelfGoods shelfGoods : shelfGoodsList) {
                            if (shelfGoods.mid != null && !gids.contains(shelfGoods.mid)) {
                                gids.add(shelfGoods.mid);
                            }
                        }
                    }
                    goodsItems.removeIf(goodsItem -> !gids.contains(goodsItem.getMid()));
                    return goodsItems;
                });
    }

    private List<ShelfGoods> shelfGoodsList = null;

    /**
     * Keyed by goods mid. It holds the goods that have received entries, and it outlives kind
     * switches, so entries for goods in kinds not currently shown still count in the summary.
     */
    private androidx.collection.ArrayMap<Integer, GoodsStockInputItem> inputItemMap = new androidx.collection.ArrayMap<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. A result with null data is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 41:
                    if (data == null) return;
                    LocalIntent intent = new LocalIntent(data);
                    // The edited entry is matched against the rows currently shown. If its goods
                    // is not in the current kind, no row is found and the result is dropped.
                    GoodsStockInputItem.InputData inputData = (GoodsStockInputItem.InputData) intent.getLocalForClass(GoodsStockCreateItemActivity.class, "key_input_data");
                    if (inputData == null || inputData.goods == null) return;
                    GoodsStockInputItem selectedItem = null;
                    // getItems returns a generic list, so a raw cast is needed to read it as input
                    // items.
                    List<GoodsStockInputItem> items = (List<GoodsStockInputItem>) (List) inputAdapter.getItems();
                    for (GoodsStockInputItem item : items) {
                        if (inputData.goods.getMid().equals(item.goods.getMid())) {
                            selectedItem = item;
                            break;
                        }
                    }
                    if (selectedItem != null) {
                        int index = selectedItem.indexOfInputData(inputData);
                        // An entry the row already holds is replaced in place. A new entry is
                        // appended, so one goods can carry several entries.
                        if (index >= 0) {
                            selectedItem.getInputDataList().set(index, inputData);
                        } else {
                            selectedItem.addInputData(inputData);
                        }
                        inputItemMap.put(selectedItem.goods.getMid(), selectedItem);
                        inputAdapter.refreshItem(selectedItem);

                        refreshSummary();
                    }
                    break;
                case 43:
                    if (data == null) return;
                    // The card comes back as the parcelable stored under key_card.
                    selectedCard = data.getParcelableExtra("key_card");
                    cardNameView.setText(selectedCard.getUsername());
                    break;
                default:
                    break;
            }
        }
    }

    private void submitStockAction(String message, Integer outStockType, StockAction action, ConsumptionDetail memberCard,
            ConsumptionDetail selectedCard, List<GoodsStockInputItem.InputData> inputDataList, Action onSaved, View view) {
        activityBrief.getAid();
        Long businessId = subShopInfo.mch_id;
        // The button is disabled before the save starts. On success it is not re-enabled, and
        // refreshSummary keeps it disabled because the entry list is now empty.
        showEmptyMessage(message);
        view.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
            // Actions are built and stored off the main thread. Any failure reaches the error
            // branch below without clearing the entries.
            String source = GoodsOutStockActivity.class.getSimpleName();
            List<LocalAction> localActions = StockOrderBuilder.buildLocalActions(this, activityBrief, businessId, source,
                    outStockType, action, memberCard, selectedCard, inputDataList);
            DaoHelper.getInstance().saveLocalActions(localActions);
            return localActions;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(localActions -> {
            // Inputs are cleared before the summary is refreshed, so the count drops to 0. onSaved
            // runs only after LocalTodo.loadAndCheckout finishes.
            clearInputs();
            refreshSummary();
            LocalTodo.loadAndCheckout(this, message, onSaved);
        }, throwable -> {
            view.setEnabled(true);
            dismissPauseDialog();
            // EmptyException and IllegalException show their own message. Any other error shows
            // the generic save-failed text with the throwable.
            if (!(throwable instanceof EmptyException) && !(throwable instanceof IllegalException)) {
                ToastUtils.showErrorWithTag(this, getString(R.string.message_out_stock_local_save_failed), throwable);
            } else {
                ToastUtils.show(throwable.getMessage());
            }
        }));
    }

    private void clearInputs() {
        // The rows shown share these item objects, so clearing their data and notifying the
        // adapter redraws the current rows without entries before the map is emptied.
        for (GoodsStockInputItem item : inputItemMap.values()) {
            if (!item.isInputDataEmpty()) {
                item.clearInputData();
            }
        }
        inputItemMap.clear();
        inputAdapter.notifyDataSetChanged();
    }


    private void initData() {

    }
}
