/*
 * Shows the goods held in one warehouse for a stock check, lets the user enter counted quantities,
 * and turns the result into queued local actions. onCreate reads the page parameter and
 * preferences and builds the views. loadData then syncs, reads in-stock GoodsSort rows from the
 * local database and groups them per goods id into PoultryItem rows. It adds goods and kind data
 * to those rows and builds the kind and sub-kind tabs. filterGoods reads allItems, selectedKind
 * and selectedSubKind to decide what the list shows and counts. refreshState reads allItems and
 * selectedItems to enable submit, and submitting saves parameter objects as LocalAction rows
 * before handing them to LocalTodo.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.TextPair;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.DGoodsSortParamCIParam;
import com.evvilio.zennedor.model.pp.GoodsInventoryCheckoutPP;
import com.evvilio.zennedor.ui.adapter.IndexedTextPairAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter7;
import com.evvilio.zennedor.ui.adapter.MchSubKindDelegate;
import com.evvilio.zennedor.ui.adapter.PurchaseEditAdapter;
import com.evvilio.common.model.enums.InventoryMode;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.InventoryStatus;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DGoodsSortParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.PoultryItem;
import com.evvilio.store.ui.model.GoodsStockInputItem;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.goods.GoodsSortFactory;
import app.order.print.SortOrderUtil;
import app.ui.dialog.SelectListDialog;
import app.util.DensityUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;
import stock.checkout.order.StockOrderBuilder;
import app.common.ComposeResult;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 商品存货盘点页
 */

public class GoodsInventoryCheckoutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page input read in onCreate. Its warehouseCardInfo gives the title, the warehouse number
     * used to query stock rows and the card passed to order building. Its inventory method decides
     * when submit is enabled and which rows are submitted.
     */
    private GoodsInventoryCheckoutPP pageParam;
    /**
     * Membership card from preferences; its aid goes to the sync and to order building, and it
     * decides the default unit.
     */
    private ActivityBrief memberCard;
    /**
     * Sub-shop whose mch_id scopes the sync, the stock row query, kind loading and order building.
     */
    private SubShopInfo subShopInfo;

    /**
     * Default unit label appended to the summed quantity in the summary line.
     */
    private String unitText;
    private PurchaseEditAdapter itemAdapter;
    private View contentView;
    private TextView retryView;
    private EditText searchEdit;
    private TextView countView;
    private TextView amountView;
    private TextView totalView;
    private TextView selectedCountView;
    private TextView submitButton;

    /**
     * Selected first-level kind; while null, every row passes the kind filter.
     */
    private MchKindItem selectedKind;
    /**
     * Selected second-level kind within selectedKind; null or the 'All' entry lets every row pass.
     */
    private MchKindItem.MchSubKindItem selectedSubKind;
    private ListDataAdapter kindAdapter;
    private ListDataAdapter subKindAdapter;
    /**
     * Adapter for the visible goods rows, which it hands to itemAdapter for rendering.
     */
    private ListDataAdapter goodsAdapter;

    /**
     * Every grouped goods row built by loadData, before any kind or keyword filter; null until the
     * first load succeeds.
     */
    private List<PoultryItem> allItems;

    /**
     * Rows the user has entered a quota for, keyed by item mid. In partial mode only these rows
     * are submitted, and their number is shown in the selected count.
     */
    private androidx.collection.ArrayMap<Integer, PoultryItem> selectedItems = new androidx.collection.ArrayMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_inventory_checkout);

        // The key must match the one start() stores under. When the parameter is absent, setup
        // ends here, so no views are bound and nothing loads.
        pageParam = (GoodsInventoryCheckoutPP) new LocalIntent(getIntent()).getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        // Card and shop are read before loading because both loadData and submitCheckout
        // dereference them.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        unitText = UnitUtils.getDefaultUnit(memberCard);

        // Views are built before any loading so the load callbacks have adapters to fill.
        initViews();
        onInitEmpty();
        // onLoadComplete is passed as the callback, so the first data load begins only when
        // LocalTodo calls it back.
        LocalTodo.loadAndCheckout(this, () -> onLoadComplete());
    }

    private void onInitEmpty() {

    }

    /**
     * Starts the data load and sets the submit button for the current, still empty, state.
     */
    protected void onLoadComplete() {
        reloadData();
        refreshState();
    }

    /**
     * Finds the views, wires the search box and builds the three lists; run once from onCreate.
     */
    private void initViews() {
        TextView titleView = findViewById(R.id.title);
        titleView.setText(pageParam.warehouseCardInfo.getUsername());
        contentView = findViewById(R.id.layout_content);
        retryView = findViewById(R.id.label_retry);
        submitButton = findViewById(R.id.btn_submit);

        searchEdit = findViewById(R.id.search_bar);
        countView = findViewById(R.id.count);
        amountView = findViewById(R.id.amount);
        totalView = findViewById(R.id.total);
        selectedCountView = findViewById(R.id.selected_count);
        // Text changes are debounced by 300 ms, so typing several characters runs one filter.
        // skipInitialValue stops a filter from running on subscription, before any text is typed.
        addDisposable(RxTextView.textChangeEvents(searchEdit)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textChangeEvent) {
                        // A search covers all kinds, so a specific kind is switched back to the
                        // 'All' tab first; selectKind also resets the sub kind.
                        if (selectedKind != null && selectedKind.isAll() == false) {
                            selectDefaultKind();
                        }
                        String text = textChangeEvent.text().toString();
                        filterGoods(text);
                    }
                }));

        // The keyboard search key filters at once instead of waiting for the debounce; returning
        // true consumes every editor action.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (selectedKind != null && selectedKind.isAll() == false) {
                    selectDefaultKind();
                }
                filterGoods(v.getText().toString());
            }
            return true;
        });
        // Search stays off until loadData has built the kind tabs, so no filter runs against an
        // empty list.
        searchEdit.setEnabled(false);

        initGoodsList();
        initKindList();
        initSubKindList();
    }

    /**
     * 选中"全部"一级分类
     */
    private void selectDefaultKind() {
        // Scans the kind tabs for the first 'All' item; if there is none, the selection is left as
        // it is.
        List<Object> items = kindAdapter.getItems();
        MchKindItem entireItem = null;
        if (items != null) {
            for (Object object : items) {
                MchKindItem item = (MchKindItem) object;
                if (item.isAll()) {
                    entireItem = item;
                    break;
                }
            }
        }
        if (entireItem != null) {
            selectKind(entireItem);
        }
    }

    private void initGoodsList() {
        RecyclerView goodsListView = findViewById(R.id.list_goods);
        goodsListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        goodsAdapter = new ListDataAdapter();
        // Row edit callback: a non-null quota adds the row to selectedItems, and a null quota
        // removes it.
        itemAdapter = new PurchaseEditAdapter<>((PoultryItem item) -> {
            if (item.getQuota() != null) {
                // The time stamp is set only on first selection, so later edits of the same row
                // keep the order used by the selected-items dialog.
                if (item.getSortKey() == null) {
                    item.setSortKey(DateUtils.getCurrentTime());
                }
                selectedItems.put(item.getItemMid(), item);
            } else {
                // Clearing the key means a row that is selected again later gets a fresh stamp.
                item.setSortKey(null);
                selectedItems.remove(item.getItemMid());
            }
            // Keeps the selected count and the submit button in step with every edit.
            refreshState();
        });
        // Rows of type PoultryItem in the goods list are rendered by itemAdapter.
        goodsAdapter.replaceExistingItem(PoultryItem.class, itemAdapter);

        goodsListView.setAdapter(goodsAdapter);
    }

    private void initKindList() {
        RecyclerView kindListView = findViewById(R.id.list_kind);
        kindListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        kindListView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(this, 10f), 0, 0, 0));
        kindAdapter = new ListDataAdapter();
        MchKindAdapter7 adapter = new MchKindAdapter7(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MchKindItem item = (MchKindItem) v.getTag();
                // Only a real change of kind triggers a re-filter, and the filter keeps the
                // current keyword.
                if (selectKind(item)) {
                    String text = searchEdit.getText().toString();
                    filterGoods(text);
                }
            }
        });

        kindAdapter.replaceExistingItem(MchKindItem.class, adapter);
        kindListView.setAdapter(kindAdapter);
    }

    private void initSubKindList() {
        RecyclerView subKindListView = findViewById(R.id.list_sub_kind);
        subKindListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        subKindListView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(this, 10f), 0, 0, 0));
        subKindAdapter = new ListDataAdapter();
        MchSubKindDelegate adapter2 = new MchSubKindDelegate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MchKindItem.MchSubKindItem item = (MchKindItem.MchSubKindItem) v.getTag();
                // Only a real change of sub kind triggers a re-filter, and the filter keeps the
                // current keyword.
                if (selectSubKind(item)) {
                    String text = searchEdit.getText().toString();
                    filterGoods(text);
                }
            }
        });
        subKindAdapter.replaceExistingItem(MchKindItem.MchSubKindItem.class, adapter2);
        subKindListView.setAdapter(subKindAdapter);
    }

    /**
     * Returns false and changes nothing when the tapped kind is already selected. Otherwise it
     * marks the kind among the adapter's items and resets the sub kind.
     */
    private boolean selectKind(MchKindItem item) {
        if (item.isSelected()) {
            return false;
        }
        List<MchKindItem> mchKindItems = SortOrderUtil.getKindItems(kindAdapter);
        applyKindSelection(mchKindItems, item);
        return true;
    }

    /**
     * Sub kinds are matched inside the current selectedKind, so this only works within the kind
     * already chosen.
     */
    private boolean selectSubKind(MchKindItem.MchSubKindItem item) {
        if (item.isSelected()) {
            return false;
        }
        applySubKindSelection(selectedKind, item);
        return true;
    }

    /**
     * Marks the matching kind as selected and clears the rest, then stores it and refreshes the
     * tab list. With a null selectedItem the first entry is chosen, which after loadKinds is the
     * 'All' entry at index 0.
     */
    private void applyKindSelection(List<MchKindItem> mchKindItems, MchKindItem selectedItem) {
        MchKindItem toSelectedItem = null;
        if (mchKindItems != null) {
            for (int i = 0; i < mchKindItems.size(); i++) {
                MchKindItem item = mchKindItems.get(i);
                if (selectedItem == null && i == 0) {
                    item.selected = true;
                    toSelectedItem = item;
                    continue;
                }
                if (selectedItem == null) {
                    item.selected = false;
                    continue;
                }
                // A kind matches by equal non-null mid, or by equal name when the target is an
                // 'All' entry.
                if ((item.mid != null && item.mid.equals(selectedItem.mid))
                        || (selectedItem.name.equals(item.name) && selectedItem.isAll())) {
                    item.selected = true;
                    toSelectedItem = item;
                } else {
                    item.selected = false;
                }
            }
        }
        // setKinds runs first so selectedKind holds the new kind before the next filter; if
        // nothing matched it becomes null.
        setKinds(toSelectedItem, mchKindItems);
        // 二级分类
        applySubKindSelection(toSelectedItem, null);
    }

    /**
     * Applies the same selection rule to the sub kinds of kindItem. A null selectedItem picks
     * index 0, which buildSubKinds fills with the 'All' sub kind. A null kindItem or null sub list
     * leaves selectedSubKind null.
     */
    private void applySubKindSelection(MchKindItem kindItem, MchKindItem.MchSubKindItem selectedItem) {
        List<MchKindItem.MchSubKindItem> mchSubKindItems = null;
        MchKindItem.MchSubKindItem toSelectedItem = null;
        if (kindItem != null) {
            mchSubKindItems = kindItem.sub_kind;
            if (mchSubKindItems != null) {
                for (int i = 0; i < mchSubKindItems.size(); i++) {
                    MchKindItem.MchSubKindItem item = mchSubKindItems.get(i);
                    if (selectedItem == null && i == 0) {
                        item.selected = true;
                        toSelectedItem = item;
                        continue;
                    }
                    if (selectedItem == null) {
                        item.selected = false;
                        continue;
                    }
                    if ((item.mid != null && item.mid.equals(selectedItem.mid)) || (selectedItem.name.equals(item.name) && selectedItem.isAll())) {
                        item.selected = true;
                        toSelectedItem = item;
                    } else {
                        item.selected = false;
                    }
                }
            }
        }

        setSubKinds(toSelectedItem, mchSubKindItems);
    }

    /**
     * The selected item and the shown list are updated together so the filter fields match the
     * tabs.
     */
    private void setKinds(MchKindItem item, List<MchKindItem> items) {
        selectedKind = item;
        kindAdapter.refreshItem(items);
    }

    private void setSubKinds(MchKindItem.MchSubKindItem item, List<MchKindItem.MchSubKindItem> items) {
        selectedSubKind = item;
        subKindAdapter.refreshItem(items);
    }

    /**
     * Runs the whole load chain; the retry label also calls it after a failure.
     */
    private void loadData() {
        final String aid = memberCard.getAid();
        final Long invMchId = subShopInfo.mch_id;

        showLoadingDialog();
        // Syncs consumption data for this card and shop first. The progress callback switches to
        // the UI thread and replaces the loading dialog with a progress dialog showing the count.
        addDisposable(SyncHelper.syncPidConsumptionFlow(aid, invMchId,
                31,
                (count) -> runOnUiThread(() -> {
                    dismissLoadingDialog();
                    showProgressDialog(count);
                }))
                .map(result -> {
                    // Reads local sort rows that belong to this shop or to no shop, are in this
                    // page's warehouse, and are still in stock.
                    QueryBuilder<GoodsSort> sortQueryBuilder = DaoHelper.getInstance().getGoodsSortDao().queryBuilder();
                    List<WhereCondition> conditionList = new ArrayList<>();
                    conditionList.add(sortQueryBuilder.or(GoodsSortDao.Properties.MchId.eq(invMchId),
                            GoodsSortDao.Properties.MchId.isNull()));
                    conditionList.add(GoodsSortDao.Properties.WhNo.eq(pageParam.warehouseCardInfo.getPrizeId()));
                    conditionList.add(GoodsSortDao.Properties.Status.eq(GoodsSort.SortStatus.InStock.getValue()));
                    return DaoHelper.getInstance().findGoodsSorts(conditionList.toArray(new WhereCondition[0]));
                })
                .map(sortList -> {
                    // Collects the distinct non-null warehouse numbers so their consumption
                    // details come from one query, then maps the details by prize id.
                    List<String> whNos = new ArrayList<>();
                    for (GoodsSort sortView : sortList) {
                        String prizeId = sortView.whNo;
                        if (prizeId == null) continue;
                        if (whNos.contains(prizeId) == false) {
                            whNos.add(prizeId);
                        }
                    }
                    List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(whNos);
                    ArrayMap<String, ConsumptionDetail> detailMap = new ArrayMap<>();
                    for (ConsumptionDetail detail : consumptionDetails) {
                        detailMap.put(detail.getPrizeId(), detail);
                    }

                    // Groups rows by goods id into one PoultryItem each, summing net weight, piece
                    // count, box count and amount. For example, two rows of goods 7 with amounts
                    // 300 and 200 give one item with amount 500 and both rows in sorts.
                    ArrayMap<Integer, PoultryItem> map = new ArrayMap<>();
                    for (GoodsSort sortView : sortList) {
                        PoultryItem item = map.get(sortView.getGid());
                        if (item == null) {
                            ConsumptionDetail detailContext = detailMap.get(sortView.whNo);
                            item = new PoultryItem();
                            item.gid = sortView.getGid();
                            // Units that GoodsItem.NumberUnit treats as number units are shown as
                            // the card's default unit; other units are kept as stored.
                            item.unit = GoodsItem.NumberUnit.isNumberUnit(sortView.getUnit())
                                    ? UnitUtils.getDefaultUnit(memberCard)
                                    : sortView.getUnit();
                            item.name = sortView.getName();
                            item.specification = sortView.getSpecification();
                            // The card username comes from the detail of the first row seen for
                            // this goods id, and is null when that warehouse number has no detail.
                            item.cardUsername = detailContext != null ? detailContext.getUsername() : null;
                            item.sorts = new ArrayList<>();
                            map.put(sortView.getGid(), item);
                        }
                        item.sorts.add(sortView);
                        item.actualNet += sortView.getActualNetX();
                        item.zhiNumber += sortView.getZhiNumber();
                        item.boxNumber += sortView.getBoxNumber();
                        item.amount += sortView.getAmountX();
                    }
                    // The map's order does not matter here because mergeGoodsInfo sorts the list.
                    List<PoultryItem> items = new ArrayList<>(map.values());
                    return items;
                })
                // 货品数据操作
                .flatMap(items -> {
                    // Distinct goods ids drive a single goods lookup. zip waits for both the kind
                    // list and the goods list before merging them into the rows.
                    List<Integer> gids = new ArrayList<>();
                    for (PoultryItem item : items) {
                        if (gids.contains(item.gid) == false) {
                            gids.add(item.gid);
                        }
                    }
                    return io.reactivex.Flowable.zip(
                            DaoHelper.getInstance().fetchMchKindItems(invMchId),
                            DaoHelper.getInstance().loadGoodsItemsByIds(gids),
                            (kindItems, goodsItems) -> mergeGoodsInfo(items, kindItems, goodsItems)
                    );
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(sortItems -> {
                    // On success it shows the content and stores the rows, then updates the submit
                    // state before the kind tabs are built.
                    dismissLoadingDialog();
                    contentView.setVisibility(View.VISIBLE);
                    retryView.setVisibility(View.GONE);
                    this.allItems = sortItems;
                    refreshState();
                    // The returned tabs have the 'All' kind and its 'All' sub kind pre-marked. The
                    // loop copies those marks into selectedKind and selectedSubKind and shows that
                    // kind's sub kinds.
                    loadKinds(this.allItems, kindList -> {
                        kindAdapter.refreshItem(kindList);
                        for (MchKindItem item : kindList) {
                            if (item.isSelected()) {
                                selectedKind = item;
                                List<MchKindItem.MchSubKindItem> mchSubKindItems = item.sub_kind;
                                if (mchSubKindItems != null) {
                                    for (MchKindItem.MchSubKindItem subKindItem : mchSubKindItems) {
                                        if (subKindItem.isSelected()) {
                                            selectedSubKind = subKindItem;
                                            break;
                                        }
                                    }
                                }
                                subKindAdapter.refreshItem(item.sub_kind);
                            }
                        }
                        // Only now is search enabled and the first list shown, using any text
                        // already typed.
                        searchEdit.setEnabled(true);
                        String text = searchEdit.getText().toString();
                        filterGoods(text);
                    });
                }, throwable -> {
                    // On failure the content is replaced by the retry label, whose click runs
                    // loadData again.
                    dismissLoadingDialog();
                    ToastUtils.showError(this, throwable);
                    contentView.setVisibility(View.GONE);
                    retryView.setVisibility(View.VISIBLE);
                }));
    }

    /**
     * 选中"全部"一级分类及其"全部"二级分类
     */
    static List selectEntireKinds(List kindItems) throws Exception {
        // Stops after the first 'All' kind, so later kinds are left untouched. The list is changed
        // in place and returned for use in the map chain.
        for (MchKindItem item : (List<MchKindItem>) kindItems) {
            if (!item.isAll()) {
                continue;
            }
            item.selected = true;
            List<MchKindItem.MchSubKindItem> subKindItems = item.sub_kind;
            if (subKindItems != null) {
                for (MchKindItem.MchSubKindItem subKindItem : subKindItems) {
                    if (subKindItem.isAll()) {
                        subKindItem.selected = true;
                        break;
                    }
                }
            }
            break;
        }
        return kindItems;
    }

    /**
     * 只保留有货品的二级分类，并在首位加入"全部"
     */
    static List buildSubKinds(List sortItems, List kindItems) throws Exception {
        // Groups goods by their (main kind, sub kind) pair. Rows without goods are skipped, so
        // they never keep a sub kind in the tabs.
        ArrayMap goodsMap = new ArrayMap<>();
        for (PoultryItem item : (List<PoultryItem>) sortItems) {
            GoodsItem goodsItem = item.goods;
            if (goodsItem != null) {
                ((List) goodsMap.computeIfAbsent(new LocalPair<>(goodsItem.mainKindMid, goodsItem.subKindMid),
                        (Function<LocalPair, List>) pair -> new ArrayList<>())).add(item.goods);
            }
        }
        // Removes, in each kind's own sub_kind list, the sub kinds with no goods under that exact
        // pair, then sorts the rest. A new list with the 'All' sub kind first then replaces
        // sub_kind. Lookups use a fresh LocalPair, so matching relies on LocalPair's equals and
        // hashCode. A kind with no sub kinds ends up with only the 'All' entry.
        for (MchKindItem kindItem : (List<MchKindItem>) kindItems) {
            List<MchKindItem.MchSubKindItem> subKindItems = new ArrayList<>();
            subKindItems.add(0, MchKindItem.MchSubKindItem.getEntireItem());
            List<MchKindItem.MchSubKindItem> subKinds = kindItem.sub_kind;
            if (subKinds != null && subKinds.size() > 0) {
                kindItem.sub_kind.removeIf(subKindItem -> {
                    LocalPair key = new LocalPair<>(kindItem.mid, subKindItem.mid);
                    List goodsList = (List) goodsMap.get(key);
                    return goodsList == null || goodsList.isEmpty();
                });
                kindItem.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                subKindItems.addAll(kindItem.sub_kind);
            }
            kindItem.sub_kind = subKindItems;
        }
        return kindItems;
    }

    /**
     * 为货品补充商品及分类信息并排序
     */
    static List mergeGoodsInfo(List sortItems, List kindItems, List goodsItems) throws Exception {
        // Indexes kinds and goods by mid. Each row then gets its goods, its main kind's name and
        // the two whole-piece flags, which are false when no goods matched.
        ArrayMap kindMap = new ArrayMap<>();
        ArrayMap goodsMap = new ArrayMap<>();
        for (MchKindItem kindItem : (List<MchKindItem>) kindItems) {
            kindMap.put(kindItem.mid, kindItem);
        }
        for (GoodsItem goodsItem : (List<GoodsItem>) goodsItems) {
            goodsMap.put(goodsItem.mid, goodsItem);
        }
        for (PoultryItem item : (List<PoultryItem>) sortItems) {
            GoodsItem goodsItem = (GoodsItem) goodsMap.get(item.gid);
            if (goodsItem != null) {
                item.goods = goodsItem;
                MchKindItem kindItem = (MchKindItem) kindMap.get(goodsItem.mainKindMid);
                if (kindItem != null) {
                    item.kindName = kindItem.getName();
                }
            }
            item.entireZhi = goodsItem != null && goodsItem.isEntireZhi();
            item.standardEntireZhi = goodsItem != null && goodsItem.isStandardEntireZhi();
        }
        // Rows are ordered by KindGoodsComparator over the same kind and goods lists, and each
        // row's sort records by FinishTimeAscComparator. The input list is sorted in place and
        // returned.
        sortItems.sort(new PoultryItem.KindGoodsComparator(kindItems, goodsItems));
        for (PoultryItem item : (List<PoultryItem>) sortItems) {
            item.sorts.sort(new GoodsSort.FinishTimeAscComparator());
        }
        return sortItems;
    }

    /**
     * Builds the kind tabs through the IO scheduler helper and hands them to consumer. On error it
     * still calls consumer, with an empty list, so search is enabled anyway.
     */
    private void loadKinds(List<PoultryItem> sortItems, Consumer<List<MchKindItem>> consumer) {
        Long invMchId = subShopInfo.mch_id;
        addDisposable(DaoHelper.getInstance().loadKindItems(invMchId, MchKindItem.KindType.Default.getValue(), false)
                .map(kindItems -> {
                    ArrayMap<Long, MchKindItem> itemMap = new ArrayMap<>();
                    for (MchKindItem item : kindItems) {
                        itemMap.put(item.mid, item);
                    }
                    List<MchKindItem> items = new ArrayList<>();
                    MchKindItem item;
                    // Keeps only kinds that are the main kind of at least one row's goods, each
                    // added once.
                    for (PoultryItem sortItem : sortItems) {
                        GoodsItem goodsItem = sortItem.goods;
                        if (goodsItem == null) continue;

                        item = itemMap.get(goodsItem.mainKindMid);
                        if (item != null) {
                            if (items.contains(item) == false) {
                                items.add(item);
                            }
                        }
                    }
                    items.sort(new MchKindItem.MchKindComparator());
                    // The 'All' entry is inserted after sorting so it always stays first.
                    items.add(0, MchKindItem.getEntireItem());
                    return items;
                })
                .map(kindItems -> buildSubKinds(sortItems, kindItems))
                .map(kindItems -> selectEntireKinds(kindItems))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(kindItemList -> {
                    if (consumer != null) {
                        consumer.accept(kindItemList);
                    }
                }, throwable -> {
                    ToastUtils.showError(self(), throwable);
                    if (consumer != null) {
                        consumer.accept(new ArrayList<>());
                    }
                }));
    }

    /**
     * Filters off the main thread, then pushes the result to the list and the three summary views.
     * Kind and sub kind limit both the list and the totals, while the keyword limits only the
     * list.
     */
    private void filterGoods(String keyword) {
        addDisposable(ApiCompose.create(() -> {
            List<PoultryItem> finalItems = new ArrayList<>();
            if (allItems != null) {
                for (PoultryItem item : allItems) {
                    if (matchesFilter(item)) {
                        finalItems.add(item);
                    }
                }
            }
            return finalItems;
        }).map(finalItems -> {
            // The item count is the number of distinct goods ids left after kind filtering.
            List<Integer> GIds = new ArrayList<>();
            for (PoultryItem item : finalItems) {
                if (GIds.contains(item.gid) == false) {
                    GIds.add(item.gid);
                }
            }
            List<PoultryItem> searchItems = new ArrayList<>();
            for (PoultryItem item : finalItems) {
                GoodsItem good = item.goods;
                // An empty keyword keeps every row. Otherwise a row stays when its name, or its
                // goods' nameFirstLetter, contains the keyword; both checks are case-sensitive.
                if (TextUtils.isEmpty(keyword) == false) {
                    if (item.name.contains(keyword) == false) {
                        if (good == null || good.nameFirstLetter == null || good.nameFirstLetter.contains(keyword) == false) {
                            continue;
                        }
                    }
                }
                searchItems.add(item);
            }

            // Quantity adds getNumber only for rows whose raw unit is a number unit, while amount
            // adds every row. For example, number-unit rows with numbers 3 and 2 and amounts 500
            // and 250 give number 5 and amount 750.
            int number = 0, amount = 0;
            for (PoultryItem item : finalItems) {
                if (GoodsItem.NumberUnit.isNumberUnit(item.getRawUnit())) {
                    number = number + item.getNumber();
                }
                amount = amount + item.getTotalAmount();
            }

            // first to fourth carry the list, quantity, amount and item count.
            ComposeResult result = new ComposeResult();
            result.first = searchItems;
            result.second = number;
            result.third = amount;
            result.fourth = GIds.size();
            return result;
        }).compose(ApiCompose.rxComputationScheduleHelper())
                .subscribe(composeResult -> {
                    List<PoultryItem> goodsItemList = (List<PoultryItem>) composeResult.first;
                    String unit = this.unitText;
                    String countText = composeResult.fourth + "项";
                    // The quantity is rounded down by unit before formatting, and the numbers in
                    // each text are highlighted in orange.
                    String numberText = NumberFormatUtils.formatQuantity(OrderDisplayHelper.roundWeightDown(unit, (Integer) composeResult.second)) + unit;
                    String amountText = NumberFormatUtils.formatMoney((Integer) composeResult.third) + "元";
                    OrderDisplayHelper.highlightMatches(countView, countText, "\\d+(?:\\.\\d+)?", true, R.color.orange);
                    OrderDisplayHelper.highlightMatches(amountView, numberText, "\\d+(?:\\.\\d+)?", true, R.color.orange);
                    OrderDisplayHelper.highlightMatches(totalView, amountText, "\\d+(?:\\.\\d+)?", true, R.color.orange);

                    goodsAdapter.refreshItem(goodsItemList);
                }, throwable -> {
                    ToastUtils.showError(self(), throwable);
                }));
    }

    /**
     * A row must pass both the kind filter and the sub-kind filter.
     */
    private boolean matchesFilter(PoultryItem item) {
        if (matchesSelectedKind(item) == false) {
            return false;
        }
        if (matchesSelectedSubKind(item) == false) {
            return false;
        }
        return true;
    }

    /**
     * With no kind or the 'All' kind every row passes. Otherwise rows without goods are dropped,
     * and the goods' main kind mid must equal the kind's mid.
     */
    private boolean matchesSelectedKind(PoultryItem item) {
        if (selectedKind == null || selectedKind.isAll()) {
            return true;
        }
        if (item.goods == null
                || selectedKind.mid.equals(item.goods.mainKindMid) == false) {
            return false;
        }
        return true;
    }

    /**
     * Same rule as the kind filter, compared against the goods' sub-kind mid.
     */
    private boolean matchesSelectedSubKind(PoultryItem item) {
        if (selectedSubKind == null || selectedSubKind.isAll()) {
            return true;
        }
        if (item.goods == null
                || selectedSubKind.mid.equals(item.goods.subKindMid) == false) {
            return false;
        }
        return true;
    }

    private void reloadData() {
        loadData();
    }

    /**
     * Shows the selection count and sets the submit button. Whole-count mode enables it when any
     * row loaded, partial mode when at least one row has a quota; any other method leaves it
     * disabled.
     */
    private void refreshState() {
        selectedCountView.setText(String.valueOf(selectedItems.size()));
        boolean enabled = false;
        if (InventoryMode.All.getValue().equals(pageParam.getInventoryMethod())) {
            if (allItems != null && allItems.size() > 0) {
                enabled = true;
            }
        } else if (InventoryMode.Partial.getValue().equals(pageParam.getInventoryMethod())) {
            if (selectedItems.isEmpty() == false) {
                enabled = true;
            }
        }
        submitButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks from the views that use this listener.
        switch (view.getId()) {
            case R.id.btn_submit:
                List<PoultryItem> submitItems = new ArrayList<>();
                // Whole-count mode submits every loaded row and partial mode only rows with a
                // quota; refreshState keeps the button disabled until the matching set is
                // non-empty.
                if (InventoryMode.All.getValue().equals(pageParam.getInventoryMethod())) {
                    submitItems.addAll(allItems);
                } else if (InventoryMode.Partial.getValue().equals(pageParam.getInventoryMethod())) {
                    if (selectedItems.isEmpty() == false) {
                        submitItems.addAll(selectedItems.values());
                    }
                }
                // An empty set does nothing. Otherwise the user confirms first, and on success a
                // toast is shown and the page closes.
                if (submitItems.size() > 0) {
                    showConfirmDialog(getString(R.string.placeholderStockOrderCreationConfirm), isOk -> {
                        if (isOk) {
                            submitCheckout(getString(R.string.placeholderGoodsStockCheckoutSubmitting), pageParam, submitItems, () -> {
                                ToastUtils.showResource(R.string.successGoodsStockCheckoutSubmitted);
                                finish();
                            }, view);
                        }
                    });
                }
                break;
            case R.id.label_retry:
                loadData();
                break;
            case R.id.btn_selected:
                // Selected rows are shown as a copy ordered by ItemSortKeyComparator, so
                // selectedItems itself is not reordered.
                List<PoultryItem> sortItems = new ArrayList<>(selectedItems.values());
                sortItems.sort(new PoultryItem.ItemSortKeyComparator());
                showItemDialog(sortItems);
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Builds the request parameters, stores them as local actions, then hands off to LocalTodo
     * with message and action. submitView is disabled while this runs and is re-enabled only on
     * failure.
     */
    private void submitCheckout(String message, GoodsInventoryCheckoutPP pageParam, List<PoultryItem> submitItems, io.reactivex.functions.Action action, View submitView) {
        final String aid = memberCard.getAid();
        final Long invMchId = subShopInfo.mch_id;
        // userId is recorded on the saved actions.
        final String userId = PlatformPreference.INSTANCE.getUserId();

        showEmptyMessage((CharSequence) message);
        submitView.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
            List ciParamList = new ArrayList<>();

            ConsumptionDetail warehouseCardInfo = pageParam.warehouseCardInfo;
            List<GoodsSort> outStockSortItems = new ArrayList<>();
            if (submitItems != null) {
                int outStockType = OutStockType.InventoryOutOfStock.getValue();
                List<GoodsStockInputItem.StockActionChange> changeActions = new ArrayList<>();
                for (PoultryItem item : submitItems) {
                    // The sign of the difference sets the status: above zero is profit and below
                    // zero is loss. A zero difference adds no out-of-stock changes for the row.
                    int diff = item.getDifference();
                    int inventoryStatus = InventoryStatus.InventoryZero.getValue();
                    if (diff > 0) {
                        inventoryStatus = InventoryStatus.InventoryProfit.getValue();
                    } else if (diff < 0) {
                        inventoryStatus = InventoryStatus.InventoryLost.getValue();
                    }

                    if (inventoryStatus == InventoryStatus.InventoryProfit.getValue()
                            || inventoryStatus == InventoryStatus.InventoryLost.getValue()) {
                        // 出库
                        List<GoodsSort> sortItemList = item.sorts;
                        // Each existing sort record of a changed row gets a change to
                        // out-of-stock.
                        if (sortItemList != null) {
                            for (GoodsSort sortItem : sortItemList) {
                                changeActions.add(new GoodsStockInputItem.StockActionChange(
                                        sortItem,
                                        GoodsStockInputItem.ActionType.ChangeStatusOutOfStock
                                ));
                            }
                        }
                        // A changed row with a non-zero checked quantity also yields one new
                        // GoodsSort built from the warehouse card, which goes to the order
                        // builder.
                        if (item.getCheckedQuantity() != 0) {
                            outStockSortItems.add(GoodsSortFactory.createGoodsSort(warehouseCardInfo, null, item));
                        }
                    }
                }
                // Each change becomes one sort item parameter with the inventory out-of-stock
                // type.
                DGoodsSortParam actionCommonParam = new DGoodsSortParam();
                for (GoodsStockInputItem.StockActionChange change : changeActions) {
                    actionCommonParam.add(GoodsSortFactory.createSortItemParam(change, outStockType));
                }
                // 分批提交，每批最多500条
                int total = actionCommonParam.sortedList.size(), index = 0;
                // The start index is read before index is advanced. With 1200 items the slices are
                // 0–500, 500–1000 and 1000–1200, giving three parameter objects, and with no
                // changes none are added.
                while (index < total) {
                    List<DGoodsSortParam.DGoodsSortItemParam> sortedList = actionCommonParam.sortedList.subList(index,
                            Math.min(total, index += 500));
                    ciParamList.add(new DGoodsSortParamCIParam(new DGoodsSortParam(sortedList)));
                }
            }

            // The order parameter is added after any batches, so it follows the status changes in
            // the list.
            DCreateOrderMchMixParam param = StockOrderBuilder.build(this, aid, invMchId,
                    pageParam, warehouseCardInfo,
                    submitItems, outStockSortItems);
            ciParamList.add(new DCreateOrderMchMixCIParam(param));
            return ciParamList;
        }).map(param -> {
            // The parameters become LocalAction rows tagged with this class name and the user, and
            // they are saved before the subscriber runs.
            List<LocalAction> actions = LocalAction.getActionList(
                    getSimpleClassName(),
                    userId,
                    param
            );
            DaoHelper.getInstance().saveLocalActions(actions);
            return actions;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(action1 -> {
                    // Success hands the saved work to LocalTodo with the same message; action runs
                    // the toast and finish supplied by onClick.
                    refreshState();
                    LocalTodo.loadAndCheckout(this, message, action);

                }, throwable -> {
                    submitView.setEnabled(true);
                    dismissPauseDialog();
                    // Empty and illegal exceptions carry a message that is shown as is; other
                    // errors get the generic create-order failure text.
                    if (throwable instanceof EmptyException || throwable instanceof IllegalException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(this, getString(R.string.errorCreateOrderFailure), throwable);
                    }
                }));
    }

    /**
     * Lists each row's display name and value in a titled dialog.
     */
    private void showItemDialog(List<PoultryItem> items) {
        List<TextPair> pairs = new ArrayList<>();
        for (PoultryItem item : items) {
            pairs.add(new TextPair(item.getDisplayName(), item.getDisplayValue()));
        }
        SelectListDialog dialog = SelectListDialog.newInstance(getString(R.string.labelCheckoutItemsKey));
        dialog.setItems(TextPair.class, new IndexedTextPairAdapter(null, 1), pairs);
        dialog.showInActivity((FragmentActivity) this);
    }

    /**
     * Starts this page with object stored under the same key onCreate reads; a null object makes
     * the page show the null-parameter error.
     */
    public static void start(Activity activity, GoodsInventoryCheckoutPP object) {
        LocalIntent intent = new LocalIntent(activity, GoodsInventoryCheckoutActivity.class);
        intent.putLocal("key_page_param", object);
        activity.startActivity(intent);
    }
}
