/*
 * Runs a stock-count screen for the current shop. Stock sort records are read from the local
 * database, grouped per goods and shown by kind, and the user enters counted quantities per goods
 * through a separate create-item screen. Start-up is a chain of callbacks: onCreate waits for
 * LocalTodo.loadAndCheckout, then onLoadFinished starts a data sync, and the sync's second
 * callback picks a warehouse. setWarehouse then loads the sorts, then the kinds, then selects the
 * first kind and shows its goods. Entered data is kept in inputItemMap keyed by goods mid, and
 * refreshSummary flattens it into inputDataList, which drives the count label and the save button.
 * Saving first pushes updates for the sorts of the counted rows in batches, then creates one
 * inventory order, and reloads the goods afterwards.
 */
package com.evvilio.store.ui.activity;

import androidx.collection.SimpleArrayMap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import shared.lib.app.ui.callback.ValueCallback;
import com.evvilio.zennedor.common.helper.DaoHelper;
import shared.lib.app.ui.data.DataSyncHelper;
import shared.lib.app.ui.dialog.ConfirmDialogFragment;
import shared.lib.app.ui.dialog.ListDialogFragment;
import shared.lib.app.ui.util.CrateUtils;
import app.util.ToastUtils;
import shared.lib.builder.SortParamBuilder;
import shared.lib.store.binder.GoodsInventoryInputBinder;
import shared.lib.widget.list.binder.InputDataBinder;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.BaseMultiAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.SortCrateOption;
import com.evvilio.zennedor.ui.adapter.KindAdapter;
import com.evvilio.zennedor.ui.adapter.WarehouseItemBinder;
import com.evvilio.common.order.GoodsInventoryCreateItemPP;
import com.evvilio.network.api.ApiCode;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.InStockType;
import com.evvilio.network.model.enums.InventoryStatus;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.model.enums.SortRecordType;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DGoodsSortParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.response.data.AccountLoginItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.StockGoods;
import com.evvilio.store.R;
import com.evvilio.store.ui.model.GoodsInventoryInputItem;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.reactivestreams.Publisher;

/**
 * Acts as the single click handler for the save button and the input list rows, so onClick tells
 * them apart by view id and reads row data from the clicked view's tag.
 */
public class GoodsInventoryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from PlatformPreference in onCreate; its aid goes to the data sync and into the created
     * order, so it must be set before onLoadFinished runs.
     */
    private ActivityBrief memberCard;
    /**
     * Its mch_id scopes every local query made here and is written into the order as mchId.
     */
    private SubShopInfo subShopInfo;
    private KindAdapter kindAdapter = null;
    /**
     * Stays null until the first loadKinds callback; setWarehouse uses that null to tell the first
     * load from later ones.
     */
    private List<MchKindItem> kindItems = null;
    /**
     * Goods built from in-stock sorts, each holding its sorts and summed net, zhi and box figures;
     * showKindGoods uses it both to filter goods and to copy stock values into the rows.
     */
    private List<StockGoods> goodsList = null;

    private BaseMultiAdapter inputAdapter = null;
    /**
     * Holds only rows that have received input, keyed by goods mid. It outlives kind switches, so
     * showKindGoods moves the stored input onto the freshly built row and puts that row back under
     * the same key.
     */
    private androidx.collection.ArrayMap<Integer, GoodsInventoryInputItem> inputItemMap = new androidx.collection.ArrayMap<>();

    /**
     * Flat, sorted snapshot of all entered data, rebuilt by refreshSummary; null until that first
     * runs.
     */
    private List<GoodsInventoryInputItem.InputData> inputDataList = null;
    /**
     * Chosen warehouse, null until setWarehouse. It narrows the sort query to its prize id and
     * must be set before the save button can be enabled.
     */
    private ConsumptionDetail warehouseDetail;
    private TextView titleView;
    private TextView saveButton;
    private TextView userNameView;
    private TextView countView;

    private void initData() {}

    /**
     * Collects the input data of every non-empty row in inputItemMap, sorts it with the default
     * comparator and publishes it as inputDataList. For example, two rows holding two entries and
     * one entry give a count of 3, and save is enabled only if a warehouse is also set.
     */
    private void refreshSummary() {
        final List<GoodsInventoryInputItem.InputData> inputDatas = new ArrayList<>();
        for(final GoodsInventoryInputItem item : inputItemMap.values()) {
            if(!item.isEmpty())
                inputDatas.addAll(item.getInputDataList());
        }
        // 排序
        Collections.sort(inputDatas, new GoodsInventoryInputItem.InputData.DefaultComparator());
        inputDataList = inputDatas;
        countView.setText(String.valueOf(inputDataList.size()));
        saveButton.setEnabled(warehouseDetail != null && inputDataList.size() > 0);
    }

    /**
     * False before refreshSummary first runs and whenever no row has input; onClick uses it to
     * decide whether leaving needs a confirmation.
     */
    private boolean hasInputData() {
        return inputDataList != null && inputDataList.size() > 0;
    }

    /**
     * Passing this::onClick to the binder routes row clicks into onClick, with the row or one of
     * its entries in the clicked view's tag.
     */
    private void setupInputList() {
        final RecyclerView rlist = (RecyclerView) findViewById(R.id.rlist);
        rlist. setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        inputAdapter = new BaseMultiAdapter();
        inputAdapter.register(GoodsInventoryInputItem.class, new GoodsInventoryInputBinder(this::onClick));
        rlist.setAdapter(inputAdapter);
    }

    /**
     * A tap on a kind reselects within kindItems, which rebuilds every selected flag and reloads
     * that kind's goods.
     */
    private void setupKindList() {
        final RecyclerView klist = (RecyclerView) findViewById(R.id.klist);
        klist.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        kindAdapter = new KindAdapter(this);
        kindAdapter.setOnKindClickListener(item -> {
            selectKind(kindItems, item);
        });
        klist.setAdapter(kindAdapter);
    }

    private void initViews() {
        titleView = (TextView)findViewById(org.angmarch.views.R.id.title);
        saveButton = (TextView)findViewById(R.id.btn_save);
        userNameView = (TextView)findViewById(R.id.user_name);
        countView = (TextView)findViewById(R.id.count);
        // The save button shares onClick with the list rows.
        setClickListener(R.id.btn_save, this::onClick);

        // Both adapters must exist before any load callback arrives, since setKindItems and
        // setInputItems write to them directly.
        setupKindList();
        setupInputList();
    }

    /**
     * Looks for this shop's non-frozen warehouses with mch mode 3 and selects one only when
     * exactly one matches. With none or several, save stays disabled until the user picks a
     * warehouse from the dialog.
     */
    private void loadSingleWarehouse() {
        WhereCondition[] conditions = new WhereCondition[] {
                ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus. FROZEN.getValue()),
                ConsumptionDetailDao.Properties.MchMode.eq(Integer.valueOf(3)),
        };
        addDisposable(DaoHelper.getInstance().queryWarehouses(subShopInfo.mch_id, conditions)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List<ConsumptionDetail>>) details -> {
                    if (details.size() == 1) {
                        setWarehouse(details.get(0));
                    }
                }, (Consumer<Throwable>) e -> {
                    ToastUtils.showError(this, e);
                }));
    }

    /**
     * Clears the data of each non-empty row, empties the map and refreshes the list so the rows
     * redraw without entries; the caller still runs refreshSummary to update the count and the
     * button.
     */
    private void clearInputs() {
        for(final GoodsInventoryInputItem item : inputItemMap.values())
            if(!item.isEmpty())
                item.clearInputData();
        inputItemMap.clear();
        inputAdapter.refresh();
    }

    /**
     * A null kind makes selectKind pick the first kind in the list.
     */
    private void selectDefaultKind() {
        selectKind(kindItems, null);
    }

    /**
     * Cancelling keeps the screen and its entries; only a confirmed dialog finishes the activity.
     */
    private void confirmExit() {
        final String tag = ConfirmDialogFragment.TAG;
        ConfirmDialogFragment datePicker = ConfirmDialogFragment.newInstance(getString(2131758785));
        datePicker.setOnConfirmListener((ConfirmDialogFragment.OnConfirmListener) confirmed -> {
            if (!confirmed)
                return;
            else
                finish();
        });
        datePicker.a(getSupportFragmentManager(), tag);
    }

    /**
     * Opens this screen from the given context through a LocalIntent.
     */
    public static void start(Context createD) {
        Intent intent = new LocalIntent(createD, GoodsInventoryActivity.class);
        createD.startActivity(intent);
    }

    /**
     * The preferences are read before loading starts because loadGoods, loadStockSorts and
     * buildCreateOrderParam all read memberCard and subShopInfo. The views are built before the
     * load callback so the adapters and labels exist when results arrive.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131493054);
        new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        initData();
        initViews();
        LocalTodo.loadAndCheckout(this, () -> {
            onLoadFinished();
        });
    }

    /**
     * With inputItemMap still empty, refreshSummary shows a count of 0 and keeps save disabled
     * while the goods load.
     */
    protected void onLoadFinished() {
        refreshSummary();
        loadGoods(true);
    }

    /**
     * Starts a data sync for the member's aid and the shop; the progress indicator is shown and
     * hidden only when withProgress is true. The first callback is moved onto the UI thread and
     * hands the count to onSyncResult. The second hides progress and goes on to choose a
     * warehouse, which starts the sort and kind loading chain.
     */
    private void loadGoods(boolean withProgress) {
        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;
        if(withProgress)
            showProgress();
        DataSyncHelper.sync(this, aid, mchId, 31, count -> runOnUiThread(() -> {
            if(withProgress)
                hideProgress();
            onSyncResult(count.intValue());
        }), (result, e) -> {
            if(withProgress)
                hideProgress();
            loadSingleWarehouse();
        });
    }

    /**
     * Takes back an entry from the create-item screen, only for RESULT_OK with request code 42 and
     * a non-null intent. The entry is matched to a displayed row by goods mid, so a result whose
     * goods is not in the current kind's list is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == 42) {
            if (intent == null) {
                return;
            }
            GoodsInventoryInputItem.InputData inputData = (GoodsInventoryInputItem.InputData) new LocalIntent(intent)
                    .getExtra(GoodsInventoryCreateItemActivity.class, "key_input_data");
            // An extra without an entry, or an entry without goods, is ignored.
            if (inputData != null && inputData.goods != null) {
                GoodsInventoryInputItem found = null;
                for (GoodsInventoryInputItem item : (List<GoodsInventoryInputItem>) (List) inputAdapter.getItems()) {
                    if (inputData.goods.getMid().equals(item.goods.getMid())) {
                        found = item;
                        break;
                    }
                }
                if (found != null) {
                    // A non-negative index means an existing entry was edited and is replaced in
                    // place; otherwise the entry is new and is appended.
                    int index = found.indexOfInputData(inputData);
                    if (index >= 0) {
                        found.getInputDataList().set(index, inputData);
                    } else {
                        found.addInputData(inputData);
                    }
                    // Totals are recalculated before updateDisplay so the row shows the new
                    // figures.
                    found.calculate();
                    found.updateDisplay(this);
                    // Registering the row here is what makes it count in refreshSummary and keep
                    // its input across kind switches.
                    inputItemMap.put(found.goods.getMid(), found);
                    inputAdapter.notifyItemUpdated(found);
                    refreshSummary();
                }
            }
        }
    }

    /**
     * Dispatches on the clicked view's id; the row cases read their data from the view's tag,
     * which the input binder sets.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Leaves directly when nothing has been entered, otherwise asks first.
            case 2131296500:
                if (hasInputData()) {
                    confirmExit();
                    break;
                }
                finish();
                break;
            case 2131296631:
                // Shows all current entries in a dialog where each can be removed.
                showInputDataDialog(inputDataList);
                break;
            case 2131297547: {
                // The tag is a row. A fresh InputData for its goods is opened in the create-item
                // screen, and the result comes back through onActivityResult.
                GoodsItem goods = ((GoodsInventoryInputItem) view.getTag()).goods;
                GoodsInventoryInputItem.InputData inputData = new GoodsInventoryInputItem.InputData();
                inputData.goods = goods;
                GoodsInventoryCreateItemActivity.start(this, new GoodsInventoryCreateItemPP(inputData));
                break;
            }
            case 2131297583: {
                // The tag is an existing entry; the create-item screen edits it and
                // onActivityResult then replaces it by index.
                GoodsInventoryInputItem.InputData inputData = (GoodsInventoryInputItem.InputData) view.getTag();
                GoodsInventoryCreateItemActivity.start(this, new GoodsInventoryCreateItemPP(inputData));
                break;
            }
            case 2131298419: {
                // Only rows that hold input are saved; if none do, a message is shown and nothing
                // is sent.
                final List<GoodsInventoryInputItem> items = new ArrayList<>();
                for (GoodsInventoryInputItem item : inputItemMap.values()) {
                    if (!item.isEmpty()) {
                        items.add(item);
                    }
                }
                if (items.isEmpty()) {
                    ToastUtils.show("\u65e0\u53ef\u4fdd\u5b58\u6570\u636e");
                    return;
                }
                final String tag = ConfirmDialogFragment.TAG;
                ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getString(2131758821));
                dialog.setOnConfirmListener((ConfirmDialogFragment.OnConfirmListener) confirmed -> {
                    if (confirmed) {
                        // The clicked view goes along so saveInventory can disable it while the
                        // requests run.
                        saveInventory(warehouseDetail, items, view);
                    }
                });
                dialog.a(getSupportFragmentManager(), tag);
                break;
            }
            case 2131298516:
                // Lists this shop's non-frozen finished-product warehouses with mch mode 3. The
                // loading dialog is dismissed on both success and error, and choosing a warehouse
                // calls setWarehouse.
                showLoadingDialog();
                addDisposable(DaoHelper.getInstance().queryWarehouses(subShopInfo.mch_id,
                        new WhereCondition[] {
                                ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus.FROZEN.getValue()),
                                ConsumptionDetailDao.Properties.CardLevel.eq(CardUserParam.WarehouseCardLevel.FinishedProductWarehouse.getValue()),
                                ConsumptionDetailDao.Properties.MchMode.eq(Integer.valueOf(3))
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((Consumer<List<ConsumptionDetail>>) warehouses -> {
                            dismissLoadingDialog();
                            showWarehouseDialog(getString(2131758414), warehouses, detail -> setWarehouse(detail));
                        }, (Consumer<Throwable>) e -> {
                            dismissLoadingDialog();
                            ToastUtils.showError(this, e);
                        }));
                break;
            default:
                break;
        }
    }

    /**
     * Lists the given entries in a dialog whose remove action deletes an entry from the dialog and
     * from its row. A row left empty is removed from inputItemMap, which keeps the map limited to
     * rows with input. The row is still recalculated and redrawn, and refreshSummary rebuilds the
     * count.
     */
    private void showInputDataDialog(List<GoodsInventoryInputItem.InputData> inputDatas) {
        final String title = getString(2131756672);
        final String tag = ListDialogFragment.TAG;
        ListDialogFragment dialogFragment = ListDialogFragment.newInstance(title);
        dialogFragment.setItems(GoodsInventoryInputItem.InputData.class, new InputDataBinder(view -> {
            GoodsInventoryInputItem.InputData inputData = (GoodsInventoryInputItem.InputData) view.getTag();
            dialogFragment.getAdapter().removeItem(inputData);
            // The owning row is looked up by the entry's goods mid.
            GoodsInventoryInputItem item = inputItemMap.get(inputData.goods.getMid());
            if (item != null) {
                item.removeInputData(inputData);
                if (item.isEmpty()) {
                    inputItemMap.remove(inputData.goods.getMid());
                }
                item.calculate();
                item.updateDisplay(this);
                inputAdapter.notifyItemUpdated(item);
            }
            refreshSummary();
        }, 1), inputDatas);
        dialogFragment.a(getSupportFragmentManager(), tag);
    }

    /**
     * The warehouse is stored first because loadStockSorts filters sorts by it and refreshSummary
     * checks it for the save button. While kindItems is still null, the sorts load without the
     * progress indicator.
     */
    private void setWarehouse(final ConsumptionDetail detail) {
        this.warehouseDetail = detail;
        userNameView.setText(warehouseDetail.getUsername());
        loadStockSorts(kindItems == null);
        refreshSummary();
    }

    private void setInputItems(List<GoodsInventoryInputItem> inputItems) {
        inputAdapter.setItems(inputItems);
    }

    private void setKindItems(List<MchKindItem> kindItems) {
        // The refresh after setItems makes the changed selected flags visible.
        kindAdapter.setItems(kindItems);
        kindAdapter.refresh();
    }

    /**
     * Loads in-stock sorts from the local database and turns them into per-goods stock, then loads
     * the kinds and selects the first one. The progress indicator is shown only when async is
     * false, but it is hidden on both outcomes.
     */
    private void loadStockSorts(boolean async) {
        final Long mchId = subShopInfo.mch_id;
        if(!async)
            showProgress();
        addDisposable(ApiCompose.create(() -> {
            QueryBuilder<GoodsSort> sortQueryBuilder = DaoHelper.getInstance().getGoodsSortDao().queryBuilder();
            final List<WhereCondition> conditions = new ArrayList<>();
            // Accepts sorts that belong to this shop and sorts that belong to no shop.
            conditions.add(sortQueryBuilder.or(GoodsSortDao.Properties.MchId.eq(mchId), GoodsSortDao.Properties.MchId.isNull()));
            // Without a warehouse, sorts of every warehouse match.
            if(warehouseDetail != null)
                conditions.add(GoodsSortDao.Properties.WhNo.eq(warehouseDetail.getPrizeId()));
            // Only sorts whose amount is null or 0 are kept.
            conditions.add(sortQueryBuilder.or(GoodsSortDao.Properties.Amount.isNull(), GoodsSortDao.Properties.Amount.eq(0)));
            conditions.add(GoodsSortDao.Properties.Status.eq(GoodsSort.SortStatus.InStock.getValue()));
            return DaoHelper.getInstance().findGoodsSorts(conditions.toArray(new WhereCondition[0]));
        }).o(sorts -> {
            // Collects distinct warehouse numbers so the warehouses are fetched in one query
            // rather than once per sort.
            final List<String> whNoArray = new ArrayList<>();
            for (GoodsSort sort : sorts) {
                if(sort.whNo != null && !whNoArray.contains(sort.whNo))
                    whNoArray.add(sort.whNo);
            }
            final List<ConsumptionDetail> warehouses = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(whNoArray);
            final ArrayMap<String, ConsumptionDetail> warehouseArray = new ArrayMap<>();
            for(ConsumptionDetail detail : warehouses) {
                warehouseArray.put(detail.getPrizeId(), detail);
            }
            // sorts are grouped by goods id
            final ArrayMap<Integer, StockGoods> goodsArray = new ArrayMap<>();
            // For example, sorts with gid 7, 7 and 9 give two goods. Goods 7 holds both of its
            // sorts, its netSum is the sum of their actual net, and its warehouse name comes from
            // the first of those sorts.
            for(GoodsSort sort : sorts) {
                StockGoods stockGoods = goodsArray.get(sort.getGid());
                if(stockGoods == null) {
                    final ConsumptionDetail warehouse = warehouseArray.get(sort.whNo);
                    stockGoods = new StockGoods();
                    stockGoods.gid = sort.getGid();
                    stockGoods.unit = sort.getUnit();
                    stockGoods.name = sort.getName();
                    stockGoods.specification = sort.getSpecification();
                    // Left null when the sort's warehouse is not found among the fetched ones.
                    stockGoods.warehouseName = warehouse != null ? warehouse.getUsername() : null;
                    stockGoods.sorts = new ArrayList<>();
                    goodsArray.put(sort.getGid(), stockGoods);
                }
                stockGoods.sorts.add(sort);
                stockGoods.netSum += sort.getActualNetX();
                stockGoods.zhiSum += sort.getZhiNumber();
                stockGoods.boxSum += sort.getBoxNumber();
            }
            return new ArrayList<>(goodsArray.values());
        }).o(GoodsInventoryActivity::fillGoodsItems)
				.compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List<StockGoods>>) sorts -> {
            hideProgress();
            // goodsList is set before loadKinds because selecting the default kind reads it to
            // build the goods rows.
            goodsList = sorts;
            loadKinds(goodsList, kinds -> {
                kindItems = kinds;
                selectDefaultKind();
            });
        }, (Consumer<Throwable>) e -> {
            hideProgress();
            ToastUtils.showError(this, e);
        }));
    }

    /**
     * Loads the shop's default-type kinds and keeps those used by the given goods, collecting them
     * in kinds. The callback receives that list on success and also on error, so kind selection
     * and the goods list still run after a failure, with whatever kinds were collected by then.
     */
    private void loadKinds(List<StockGoods> sorts, Consumer<List<MchKindItem>> success) {
        final Long mchId = subShopInfo.mch_id;
        final List<MchKindItem> kinds = new ArrayList<>();
        addDisposable((DaoHelper.getInstance().loadKindItems(mchId, MchKindItem.KindType.Default.getValue(), false))
                .o(allKinds -> filterKinds(sorts, kinds, allKinds))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List<MchKindItem>>) result -> {
					if(success != null)
						success.accept(kinds);
                }, (Consumer<Throwable>) e -> {
                    ToastUtils.showError(self(), e);
					if(success != null)
						success.accept(kinds);
                }));
    }

    /**
     * Keeps, in comparator order, each kind that is the main kind of at least one stocked goods,
     * appends them to result and returns it. Goods without an attached GoodsItem add no kind. For
     * example, goods with main kinds 4, 4 and 6, where only kind 4 exists in allKinds, give the
     * single kind 4.
     */
    static List<MchKindItem> filterKinds(List<StockGoods> sorts, List<MchKindItem> result, List<MchKindItem> allKinds) throws Exception {
        final ArrayMap<Long, MchKindItem> kindMap = new ArrayMap<>();
        for (MchKindItem kind : allKinds) {
            kindMap.put(kind.mid, kind);
        }
        // only the kinds of goods that are in stock
        final List<MchKindItem> stockKinds = new ArrayList<>();
        for (StockGoods stockGoods : sorts) {
            GoodsItem goods = stockGoods.goods;
            if (goods != null) {
                MchKindItem kind = kindMap.get(goods.mainKindMid);
                if (kind != null && !stockKinds.contains(kind)) {
                    stockKinds.add(kind);
                }
            }
        }
        Collections.sort(stockKinds, new MchKindItem.MchKindComparator());
        result.addAll(stockKinds);
        return result;
    }

    /**
     * Sets the selected flag on every kind and shows the goods of the matched one; a null kind
     * matches the first entry. Otherwise a kind matches by equal mid. When the given kind has no
     * mid, it matches by equal name, but only if that name equals one of two string resources.
     */
    private void selectKind(List<MchKindItem> kinds, MchKindItem kind) {
        MchKindItem selectedKind = null;
        if (kinds != null) {
            for (int i = 0; i < kinds.size(); i++) {
                MchKindItem item = kinds.get(i);
                boolean matched;
                if (kind == null) {
                    // without a given kind the first one is selected
                    matched = i == 0;
                } else {
                    Long mid = item.mid;
                    matched = (mid != null && mid.equals(kind.mid))
                            || (kind.name.equals(item.name) && kind.mid == null && kind.name.equals(getString(2131755570)))
                            || (kind.name.equals(item.name) && kind.mid == null && kind.name.equals(getString(2131758088)));
                }
                item.selected = matched;
                if (matched) {
                    selectedKind = item;
                }
            }
        }
        setKindItems(kinds);
        if (selectedKind != null) {
            showKindGoods(selectedKind, goodsList);
        } else {
            // With no matching kind, or no kinds at all, the goods list is emptied.
            setInputItems(new ArrayList<>());
        }
    }

    /**
     * Builds a row for each goods of the kind that has stock. Stored input from inputItemMap is
     * moved onto the new row, with each entry's goods pointed at the fresh GoodsItem. The new row
     * replaces the old one in the map, so the map and the displayed list share the row objects
     * that onActivityResult and the remove dialog update.
     */
    private void showKindGoods(MchKindItem kind, List<StockGoods> similarSorts) {
        addDisposable(queryGoodsOfKind(kind, similarSorts)
                .o(goodsItems -> {
					SimpleArrayMap<Integer, StockGoods> similarSortMap = new androidx.collection.ArrayMap<>();
					if(similarSorts != null) {
						for (StockGoods sort : similarSorts)
							similarSortMap.put(sort.gid, sort);
					}
					List<GoodsInventoryInputItem> list = new ArrayList<>();
                    for(final GoodsItem item : goodsItems) {
						GoodsInventoryInputItem findItem = inputItemMap.get(item.getMid());

						GoodsInventoryInputItem goodsItem = new GoodsInventoryInputItem(item);
						if(findItem != null && !findItem.isEmpty()) {
							for(GoodsInventoryInputItem.InputData inputData : findItem.getInputDataList()) {
								inputData.goods = item;
								goodsItem.addInputData(inputData);
							}
							inputItemMap.put(item.getMid(), goodsItem);
						}

						// Goods without a stock entry get no row.
						StockGoods similarSort = similarSortMap.get(item.getMid());
						if(similarSort != null) {
							// Stock figures and sorts are copied from the grouped stock before the
							// row calculates; initDisplay runs before updateDisplay.
							goodsItem.stockNet = similarSort.getStockNet();
							goodsItem.stockBox = similarSort.getStockBox();
							goodsItem.stockZhi = similarSort.getStockZhi();
							goodsItem.sorts = similarSort.sorts;
							goodsItem.calculate();
							goodsItem.initDisplay(this);
							goodsItem.updateDisplay(this);
							list.add(goodsItem);
						}
                    }
					return list;
                })
				.compose(ApiCompose.rxIoSchedulerHelper())
				.subscribe((Consumer<List<GoodsInventoryInputItem>>) inputItems -> setInputItems(inputItems), (Consumer<Throwable>) e -> {
                    ToastUtils.showError(this, e);
                }));
    }

    /**
     * Loads the shop's visible goods under the kind's mid, then drops those without stock through
     * filterGoods.
     */
    private Flowable<List<GoodsItem>> queryGoodsOfKind(MchKindItem kind, List<StockGoods> sorts) {
        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;
        return DaoHelper.getInstance().loadGoodsItemsWhere(mchId, Integer.valueOf(1),
				new WhereCondition[] {
						GoodsItemDao.Properties.MainKindMid.eq(kind.mid),
						GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())
				})
                .o(goodsItems -> filterGoods(sorts, goodsItems));
    }

    /**
     * Removes, in place, every goods whose mid is not a gid of the given stock, and returns the
     * same list. Null stock removes all goods. For example, stock gids 3 and 5 keep goods 3 and 5
     * and drop goods 8.
     */
    static List<GoodsItem> filterGoods(List<StockGoods> sorts, List<GoodsItem> goodsItems) throws Exception {
        final List<Integer> mids = new ArrayList<>();
        if (sorts != null) {
            for (StockGoods sort : sorts) {
                Integer gid = sort.gid;
                if (gid != null && !mids.contains(gid)) {
                    mids.add(sort.gid);
                }
            }
        }
        goodsItems.removeIf(item -> !mids.contains(item.getMid()));
        return goodsItems;
    }

    /**
     * Attaches to each stock entry its GoodsItem, fetched in one query over the distinct gids.
     * Entries with no matching goods keep a null goods and later add no kind in filterKinds.
     */
    static List<StockGoods> fillGoodsItems(List<StockGoods> list) throws Exception {
        final List<Integer> mids = new ArrayList<>();
        for(final StockGoods sort : list) {
            if(!mids.contains(sort.gid))
                mids.add(sort.gid);
        }

        final List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(mids);
        final SimpleArrayMap<Object, GoodsItem> goodsMap = new androidx.collection.ArrayMap<>();
        for(final GoodsItem goods : goodsItems) {
            goodsMap.put(goods.mid, goods);
        }
        for(final StockGoods sort : list) {
            final GoodsItem goods = goodsMap.get(sort.gid);
            if(goods != null)
                sort.goods = goods;
        }
        return list;
    }

    // 保存
    private void saveInventory(final ConsumptionDetail warehouseDetail, final List<GoodsInventoryInputItem> items,
			                    final View view) {
        // Sends the count in two steps: an update for each sort of the saved rows, then one
        // inventory order built from the same warehouse and rows. Success clears the entries and
        // reloads the goods.
        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;

        // 更新商品库存信息
        // 并且生成盘点单
        showLoadingDialog();
        // Disabling the view blocks a second save while the requests run.
        view.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
			// Each sort of every saved row is built with the inventory out-of-stock type and the
			// inventory-lost record type for this warehouse, all with the same timestamp and
			// account, and is marked as shipped.
			final AccountLoginItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            final String departmentId = warehouseDetail.getPrizeId();
			final int intValue = OutStockType.InventoryOutOfStock.getValue();
            final long currentTime = DateUtils.getCurrentTime();
            DGoodsSortParam sortParams = new DGoodsSortParam();
            sortParams.sortedList = new ArrayList<>();
            for(GoodsInventoryInputItem item : items) {
                final List<GoodsSort> sorts = item.sorts;
				// Rows with null sorts add no updates.
				if(sorts != null) {
					for(GoodsSort sort : sorts) {
						DGoodsSortParam.DGoodsSortItemParam sortItem = SortParamBuilder.buildSortItemParam(sort, null, departmentId, intValue,
								SortRecordType.InventoryLostOutStock.getValue().intValue(), currentTime, accountItem);
						sortItem.sStatus = GoodsSort.DeliveryStatus.Shipped.getValue();
						sortItem.traceList.origincountry = getString(2131756916);
						sortParams.sortedList.add(sortItem);
					}
				}
			}
            return sortParams;
        })
        .concatMap((Function) ((Function<DGoodsSortParam, Publisher>) param -> {
            int size = param.sortedList.size();
            if(param.sortedList.size() > 0) {
                // the sorts are updated in batches of 500
                final List<DGoodsSortParam> params = new ArrayList<>();
                // Splits the updates into chunks of 500. With 1200 updates, the chunks cover
                // 0–499, 500–999 and 1000–1199, and concatMap sends them one after another, each
                // retried through RetryWhenHandler(2).
                for(int i = 0; i < size; i = i + 500) {
                    // subList is a view of sortedList, so each chunk shares the original item
                    // params.
                    final List<DGoodsSortParam.DGoodsSortItemParam> callback = param.sortedList.subList(i, Math.min(size, i + 500));
                    DGoodsSortParam nparam = new DGoodsSortParam(callback);
                    params.add(nparam);
                }
                return Flowable.fromIterable(params)
                    .concatMap( (Function<DGoodsSortParam, Publisher>) nparam -> IApi.getPlatformService().dSortedUpdate(IApi.getSharedToken(), nparam)
						.retryWhen(new RetryWhenHandler(2))
                        .compose(ApiCompose.handlePlatformCodeIgnoreData()));
            } else {
				// With no sorts to update, a single success response lets the chain go on to
				// create the order.
				return Flowable.just(new BasePlatformResponse(ApiCode.PlatformCode.SUCCESS, "ok"));
			}
        })).N().m()
        .o(responses -> buildCreateOrderParam(warehouseDetail, items))
                .i((Function<DCreateOrderMchMixParam, Publisher>) param -> IApi.getPlatformService().dCreateOrderMchMix(IApi.getSharedToken(), param)
						.retryWhen(new RetryWhenHandler(2))
                        .compose(ApiCompose.handleOriginPlatformCode()))
                    .compose(ApiCompose.rxIoSchedulerHelper())
                    .subscribe((Consumer<CreateorderMinusResponse>) response -> {
                        // The entries are cleared before refreshSummary so the count drops to 0
                        // and save is disabled; the goods are then reloaded so the rows show the
                        // updated stock.
                        clearInputs();
                        refreshSummary();
                        dismissLoadingDialog();
                        ToastUtils.show(2131758265);
                        loadGoods(true);
                    }, (Consumer<Throwable>) e -> {
                        // Only a failure re-enables the clicked view, so the user can retry.
                        view.setEnabled(true);
                        dismissLoadingDialog();
                        ToastUtils.showError(this, getString(2131758260), e);
                    }));
	}


    /**
     * Shows msg and disables the given view.
     */
    private void showMessage(String msg, final ConsumptionDetail warehouseDetail, final List<GoodsInventoryInputItem.InputData> items, Action action, final View view) {
        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;
        showMessageText((CharSequence)msg);
        view.setEnabled(false);
    }

    /**
     * Builds the inventory order for the warehouse: a zero price, the user id and a
     * clerk-dependent note, the warehouse identity and times. Then, for each row, it adds one
     * GoodsSort for the counted values and one ItemNote for the difference.
     */
    private DCreateOrderMchMixParam buildCreateOrderParam(final ConsumptionDetail warehouseDetail, final List<GoodsInventoryInputItem> items) {
        final String userId = PlatformPreference.INSTANCE.getUserId();
        final long currentTime = DateUtils.getCurrentTime();
        final String tagCid = PlatformPreference.INSTANCE.getClerkType();
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = 0.0;
        param.note1 = PlatformPreference.INSTANCE.getUserId();
        // Shopkeepers get a fixed note2, and clerks get their name and employee id joined by a
        // slash; other clerk types leave note2 unset.
        if(tagCid.equals("shopkeeper")) {
            param.note2 = "1001";
		} else if(tagCid.equals("clerk")) {
            final AccountItem item = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = item.name + "/" + item.employeeId ;
        }
        param.name = warehouseDetail.getUsername();
        param.branchId = warehouseDetail.getBranchIdX();
        param.uid = warehouseDetail.getUid();
        param.pid = warehouseDetail.getPrizeId();
        param.aid = memberCard.getAid();
        param.calcTimeAndSign(this);
        param.cid = param.calCid(userId);
        param.mchId = subShopInfo.mch_id;
        param.content = DataSources.MANUL.getValue();
        param.orderType = CreateOrderMinusMchParam.OrderType.InventoryOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue();
        param.finishTime = currentTime;
        param.deliveryTime = new DeliveryTime();
		param.deliveryTime.time1 = currentTime;
		param.deliveryTime.time2 = currentTime;
        param.itemNote = new ArrayList<>();
		if(items != null) {
            final String callback = DataSources.Inventory.getValue();
			final long orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
            final Integer status = InStockType.InventoryInStock.getValue();
            final int status2 = GoodsSort.SortStatus.InStock.getValue();
			for(GoodsInventoryInputItem sortItem : items) {
                GoodsItem goods = sortItem.goods;
                final int n = sortItem.inventoryNet;
				// The box price is sent only when goods.isEntireZhi() holds; otherwise it is 0.
				int price = goods.isEntireZhi() ? sortItem.inventoryPrice : 0;
				final int boxNumber = sortItem.inventoryBox;
                final List<SortCrateOption> boxOptions = new ArrayList<>();
                SortCrateOption boxOption = new SortCrateOption();
                boxOption.name = CrateUtils.getDefaultName();
                boxOption.num = boxNumber;
                boxOption.weight = 0;
                boxOption.price = price;
                boxOptions.add(boxOption);
                final GoodsSort sort = SortParamBuilder.buildGoodsSort(n, orderType, status, status2, callback, goods, warehouseDetail, boxOptions);
                // sortedList is created on the first row, so it stays null when items is null or
                // empty.
                if(param.sortedList == null)
                    param.sortedList = new ArrayList<>();
                param.sortedList.add(sort);
				int netX = sortItem.differenceNet;
				final int amount = sortItem.differenceNumber;
				int minusPrice = goods.isEntireZhi() ? sortItem.differencePrice : 0;
                // The sign of the net difference picks the wastage type: 5 gives profit, -3 gives
                // lost, and 0 keeps the zero type.
                int type = InventoryStatus.InventoryZero.getValue();
                if(netX > 0)
                    type = InventoryStatus.InventoryProfit.getValue();
                else if(netX < 0)
                    type = InventoryStatus.InventoryLost.getValue();
				final List<CrateOption> optionList = new ArrayList<>();
				CrateOption option = new CrateOption();
				option.name = CrateUtils.getDefaultName();
				option.number = amount;
				option.weight = 0;
				option.price = minusPrice;
				optionList.add(option);
				ItemNote itemNote = buildItemNote(goods, netX, optionList, type);
				// Overwrites the timestamp set in buildItemNote with a fresh one.
				itemNote.sort = System.currentTimeMillis();
				param.itemNote.add(itemNote);
            }
        }
        return param;
    }

    /**
     * Copies the goods' identity and unit into a note with the given net, crate list and wastage
     * type. The measurement type is Weighing when NumberUnit.isNumberUnit accepts the unit and
     * Count otherwise.
     */
    private ItemNote buildItemNote(GoodsItem goods, int net, final List<CrateOption> tboxOptions, int type) {
        ItemNote data = new ItemNote();
        data.name = goods.getName();
        data.net = net;
        data.hs_code = goods.hsCode;
        data.specification = goods.specification;
        data.unit = goods.unit;
        final GoodsItem.MeasurementType type2 = (GoodsItem.NumberUnit.isNumberUnit(data.unit) ?
                GoodsItem.MeasurementType.Weighing : GoodsItem.MeasurementType.Count);
        data.type = type2.getValue(); // measure type
        data.gid = goods.getMid();
        data.wastage = type;
        data.tboxList = tboxOptions;
		data.sort = System.currentTimeMillis();

        return data;
    }

    /**
     * Shows the warehouses in a list dialog. Only clicks on a row item pass its tag to the
     * callback and close the dialog.
     */
    private void showWarehouseDialog(String title, List<ConsumptionDetail> users, final ValueCallback<ConsumptionDetail> consumer) {
        final String str = ListDialogFragment.TAG;
        ListDialogFragment dialogFragment = ListDialogFragment.newInstance(title);
        dialogFragment.setItems(ConsumptionDetail.class, new WarehouseItemBinder(view -> {
            if(view.getId() == R.id.rlist_item) {
                final ConsumptionDetail detail = (ConsumptionDetail)view.getTag();
                if(consumer != null)
					consumer.accept(detail);
                dialogFragment.dismiss();
            }
        }), users);
        dialogFragment.a(getSupportFragmentManager(), str);
    }

}
