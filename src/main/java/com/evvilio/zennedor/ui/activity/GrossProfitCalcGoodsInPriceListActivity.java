/*
 * Lets the user edit the purchase price of each goods item in the current shop and submit the
 * edited ones in one request. After a goods-and-kind sync, goods are read from the local database
 * under whichever of two mutually exclusive checkbox filters is on. Each item is wrapped with its
 * initial price text and a value scaled by 100, and any edit kept in pendingChanges is reapplied.
 * The items are then grouped under kind header rows for the list. Row edits come back through
 * accept, and submit sends every pending price, writes the results to the local cache, posts an
 * event and closes the screen.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GoodsInPriceUpdateItem;
import com.evvilio.zennedor.ui.adapter.GoodsInPriceAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.zennedor.ui.adapter.MchKindDelegate;
import com.evvilio.common.order.GoodsInPriceParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.MchCreateParam;

import app.order.print.MchKindRepository;
import app.util.callback.ValueCallback;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class GrossProfitCalcGoodsInPriceListActivity extends BaseActivity implements View.OnClickListener, ValueCallback<GoodsInPriceUpdateItem>, CompoundButton.OnCheckedChangeListener {
    /**
     * Read from the launching intent in onCreate. Its numbers list restricts the query to those
     * goods ids while the selected-goods filter is checked.
     */
    private GoodsInPriceParam pageParam;
    
    private SubShopInfo subShopInfo;
    private ActivityBrief memberCard;

    private RecyclerView kindRecyclerView;
    /**
     * Drives the horizontal kind strip. A click on a kind goes to selectKind with the current
     * kindList.
     */
    private MchKindAdapter4 kindAdapter = null;

    private RecyclerView goodsRecyclerView;
    private ListDataAdapter multiTypeAdapter = null;
    private DecimalFormat priceFormat; // 商品价格格式化

    private View emptyStateView;
    private OnlyCheckedCheckbox filterSelectedCheckbox;
    private OnlyCheckedCheckbox filterVisibleCheckbox;

    private TextView summaryTextView;
    private TextView submitButton;

    /**
     * The full result of the last loadGoods, before the search filter. Every search runs against
     * this list, not against what is on screen.
     */
    private List<GoodsInPriceUpdateItem> goodsInPriceList;
    /**
     * Holds only items whose changed flag is true, keyed by goods mid. loadGoods reapplies these
     * entries by mid, so edits survive filter reloads.
     */
    private Map<Integer, GoodsInPriceUpdateItem> pendingChanges = new ArrayMap<>(); // GoodsId -> UpdateItem
    private EditText searchEditText;
    private Disposable searchDisposable;
    /**
     * Kinds that own at least one displayed goods row, in sorted order. Rebuilt on every search
     * pass and read when a kind is clicked.
     */
    private List<MchKindItem> kindList;

    /**
     * Submit stays enabled only while at least one goods item has an unsent price edit.
     */
    private void updateSubmitState() {
        submitButton.setEnabled(pendingChanges.size() > 0);
    }

    private void initRecyclerViews() {
        kindRecyclerView = findViewById(R.id.kind_recycler);
        kindRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        kindAdapter = new MchKindAdapter4(this);
        kindAdapter.setOnItemClickListener(itemValue -> {
            selectKind(kindList, itemValue);
        });
        kindRecyclerView.setAdapter(kindAdapter);

        goodsRecyclerView = findViewById(R.id.recycler_view);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        multiTypeAdapter = new ListDataAdapter();
        // The goods list mixes kind header rows (MchKindItem) and goods rows, and the adapter
        // dispatches on item class. Row callbacks go to onClick, and price edits go to accept.
        multiTypeAdapter.register(MchKindItem.class, new MchKindDelegate(null));
        multiTypeAdapter.register(GoodsInPriceUpdateItem.class, new GoodsInPriceAdapter<>(this::onClick, this::accept));
        goodsRecyclerView.setAdapter(multiTypeAdapter);
    }

    private void initViews() {
        emptyStateView = findViewById(R.id.layout_empty_state);
        summaryTextView = findViewById(R.id.text_summary);
        submitButton = findViewById(R.id.button_submit);
        filterSelectedCheckbox = findViewById(R.id.filter_selected);
        filterVisibleCheckbox = findViewById(R.id.filter_visible);

        searchEditText = findViewById(org.angmarch.views.R.id.search_bar);
        // Skips the initial value and waits 300 ms after the last keystroke, then filters on the
        // main thread without the loading dialog.
        addDisposable(RxTextView.textChangeEvents(searchEditText)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {

                    @Override
                    public void onNext(TextViewTextChangeEvent event) {
                        String keyword = event.text().toString();
                        applySearchFilter(false, keyword, goodsInPriceList);
                    }
                }));

        // Pressing the keyboard search action filters at once instead of waiting for the debounce.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                applySearchFilter(false, v.getText().toString(), goodsInPriceList);
            }
            return true;
        });

        initRecyclerViews();
    }

    /**
     * Syncs goods and kinds for the current shop first. The callback ignores result and error, so
     * the goods load runs from local data even when the sync fails.
     */
    private void initData() {
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;
        showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, SyncHelper.FLAG_GOODS_AND_MCH, null, (result, error) -> {
            dismissLoadingDialog();
            loadGoods(true);
        });
    }

    /**
     * Re-reads goods for the shop from the database and rebuilds the wrapped list. Shows the
     * loading dialog only when asked, and the search pass that follows uses the text currently
     * typed.
     */
    private void loadGoods(boolean showLoading) {
        memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;
        if (showLoading) {
            showLoadingDialog();
        }
        addDisposable(
                ApiCompose.create(() -> {
                    List<WhereCondition> conditions = new ArrayList<>();
                    // The selected-goods filter wins over the visible filter, and with neither
                    // checked no condition is added and every goods item of the shop is loaded.
                    if (filterSelectedCheckbox.isChecked()) {
                        conditions.add(GoodsItemDao.Properties.Mid.in(pageParam.numbers));
                    } else if (filterVisibleCheckbox.isChecked()) {
                        conditions.add(GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
                    }
                    return conditions;
                }).flatMap(conditions -> DaoHelper.getInstance().loadGoodsItemsWhere(mch_id, 1, conditions.toArray(new WhereCondition[0])))
                        .map(sourceList -> {
                            List<GoodsInPriceUpdateItem> data = new ArrayList<>();
                            for (GoodsItem item : sourceList) {
                                GoodsInPriceUpdateItem decimalItem = new GoodsInPriceUpdateItem(item);
                                // A null purchase price is treated as 0 before formatting by unit.
                                double discountRate = item.getPPrice() != null ? item.getPPrice().doubleValue() : 0.0;
                                String initGoodsInPriceText = OrderDisplayHelper.formatAmount(item.unit, discountRate);
                                // The formatted text is parsed and scaled by 100, then truncated
                                // to int, so "12.34" gives 1234. Empty text gives 0.
                                int initGoodsInPrice = !TextUtils.isEmpty(initGoodsInPriceText) ? (int) MathUtils.multiply2(ParseUtil.parseDoubleOrZero(initGoodsInPriceText), 100.0) : 0;
                                decimalItem.initGoodsInPrice = initGoodsInPrice;
                                decimalItem.initGoodsInPriceText = initGoodsInPriceText;

                                // A pending edit with non-null text replaces the database value,
                                // so a user's edit survives reloads caused by toggling filters.
                                GoodsInPriceUpdateItem tmp = pendingChanges.get(item.getMid());
                                if (tmp != null && tmp.goodsInPriceText != null) {
                                    decimalItem.goodsInPrice = tmp.goodsInPrice;
                                    decimalItem.goodsInPriceText = tmp.goodsInPriceText;
                                } else {
                                    decimalItem.goodsInPrice = decimalItem.initGoodsInPrice;
                                    decimalItem.goodsInPriceText = decimalItem.initGoodsInPriceText;
                                }

                                // Changed is decided by comparing texts, not scaled ints. A
                                // pending text equal to the freshly loaded initial text therefore
                                // counts as unchanged.
                                decimalItem.changed = !decimalItem.goodsInPriceText.equals(decimalItem.initGoodsInPriceText);

                                data.add(decimalItem);
                            }
                            return data;
                        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(data -> {
                    if (showLoading) {
                        dismissLoadingDialog();
                    }
                    goodsInPriceList = data;
                    if (goodsInPriceList != null) {
                        // Re-runs every loaded item through updatePendingChange. Items that now
                        // compare equal drop out of the map, and the stored entries become the new
                        // wrapper objects. Goods outside the current filter keep their old
                        // entries.
                        for (GoodsInPriceUpdateItem goodsInPriceItem : goodsInPriceList) {
                            updatePendingChange(goodsInPriceItem);
                        }
                    }
                    updateSubmitState();
                    // Passing true shows the loading dialog for the regrouping pass.
                    applySearchFilter(true, searchEditText.getText().toString(), goodsInPriceList);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    if (showLoading) {
                        dismissLoadingDialog();
                    }
                }));
    }

    /**
     * The selected-goods filter starts on and the visible filter off. The first load then happens
     * through initData once the sync finishes.
     */
    protected void initFilters() {
        setCheckedSilently(filterSelectedCheckbox, true, this);
        setCheckedSilently(filterVisibleCheckbox, false, this);
        initData();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.filter_visible:
                if (isChecked) {
                    filterSelectedCheckbox.setChecked(!isChecked);
                    loadGoods(true);
                }
                break;
            case R.id.filter_selected:
                if (isChecked) {
                    filterVisibleCheckbox.setChecked(!isChecked);
                    loadGoods(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.button_submit:
                // Each pending scaled price is divided by 100 and passed through roundWeightUp
                // with the goods unit, then cast to int. submitGoodsMap pairs every wrapper with
                // its request entry so the success handler can copy values back.
                if (pendingChanges.size() > 0) {
                    MchCreateParam param = new MchCreateParam();
                    param.mch_goods = new ArrayList<>();
                    ArrayMap<GoodsInPriceUpdateItem, GoodsItem> submitGoodsMap = new ArrayMap<>();
                    for (GoodsInPriceUpdateItem item : pendingChanges.values()) {
                        Integer goodsInPrice = Integer.valueOf((int) OrderDisplayHelper.roundWeightUp(item.goodsItem.unit, MathUtils.divide2(item.goodsInPrice, 100.0)));
                        GoodsItem subItem = buildGoodsItem(goodsInPrice, item.goodsItem.mid, GoodsItem.OP_TYPE_UPDATE);
                        param.mch_goods.add(subItem);

                        submitGoodsMap.put(item, subItem);
                    }
                    submitPrices(subShopInfo, param, submitGoodsMap);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_in_price_list);

        // The parameter travels under the same key that start uses. Without it the screen shows an
        // error and skips all view and data setup.
        pageParam = (GoodsInPriceParam) new LocalIntent(getIntent()).getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        priceFormat = new DecimalFormat("####.##");
        priceFormat.setRoundingMode(RoundingMode.FLOOR);
        initViews();
        initFilters();
        initExtras();

    }

    /**
     * Launches the screen with the parameter stored under the key read back in onCreate.
     */
    public static void start(Context context, GoodsInPriceParam pageParam) {
        LocalIntent intent = new LocalIntent(context, GrossProfitCalcGoodsInPriceListActivity.class);
        intent.putLocal("key_page_param", pageParam);
        context.startActivity(intent);
    }

    private void initExtras() {

    }

    /**
     * Builds an update entry carrying only mid, op type, purchase price and an expire time of the
     * current Unix seconds.
     */
    private GoodsItem buildGoodsItem(Integer value, Integer goodsId, int opType) {
        GoodsItem item = new GoodsItem();
        item.mid = goodsId;
        item.op_type = opType;
        item.pPrice = (double) value.intValue();
        item.expireTime = String.valueOf(System.currentTimeMillis() / 1000L);
        return item;
    }

    /**
     * Sends all edited prices in one shop update call and ignores the response data. On success
     * the local copies are updated and saved, and the screen closes. On failure an error toast is
     * shown and the edits stay pending.
     */
    private void submitPrices(SubShopInfo subShopInfo, MchCreateParam param, ArrayMap<GoodsInPriceUpdateItem, GoodsItem> submitGoodsMap) {
        showBlankDialog();
        addDisposable(IApi.getPlatformService().cMchUpdate(IApi.getSharedToken(), subShopInfo.mch_id, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    ToastUtils.showResource(R.string.submit_goods_in_price_success);
                    List<GoodsItem> hardSaveGoods = new ArrayList<>();
                    for (Map.Entry<GoodsInPriceUpdateItem, GoodsItem> e : submitGoodsMap.entrySet()) {
                        GoodsInPriceUpdateItem updateItem = e.getKey();
                        GoodsItem apiObject = e.getValue();
                        // Each wrapper gets a clone holding the submitted price and expire time,
                        // and its changed flag is cleared before the row is refreshed.
                        GoodsItem clonedItem = updateItem.goodsItem.clone();
                        clonedItem.pPrice = apiObject.pPrice;
                        clonedItem.expireTime = apiObject.expireTime;
                        updateItem.goodsItem = clonedItem;
                        updateItem.changed = false;
                        hardSaveGoods.add(updateItem.goodsItem);
                        multiTypeAdapter.refreshItem(updateItem);
                    }

                    // 修改本地缓存商品信息中的进价
                    DaoHelper.getInstance().saveGoodsItemsWithDetails(hardSaveGoods);
                    dismissPauseDialog();
                    // Notifies other screens through RxBus that goods purchase prices were edited.
                    RxBus.getInstance().post(EventId.MSG_ID_EDIT_GOODS_P_PRICE, null);
                    // The toast reports how many goods were saved.
                    ToastUtils.show(getString(R.string.submit_goods_in_price_success_tip, hardSaveGoods.size()));

                    // 直接关闭页面
                    finish();

                }, throwable -> {
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.submit_goods_in_price_failed), throwable);
                }));

    }

    @Override
    public void accept(GoodsInPriceUpdateItem result) {
        updatePendingChange(result);
        updateSubmitState();
    }

    /**
     * With touchKind null, used after each list rebuild, only the first kind is selected, provided
     * its mid is non-null. With a touched kind, only kinds with an equal mid are selected, e.g.
     * touching mid 7 selects just that entry. The goods list then scrolls to the header of the
     * last kind selected.
     */
    private void selectKind(List<MchKindItem> data, MchKindItem touchKind) {
        MchKindItem firstSelectedKind = null;
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                MchKindItem itemData = data.get(i);
                if (itemData.mid == null || touchKind != null || i != 0) {
                    if (touchKind == null) {
                        // 取消所有分类的选中状态
                        itemData.selected = false;
                    } else if (itemData.mid != null && itemData.mid.equals(touchKind.mid)) {
                        // 选中指定分类并记录
                        itemData.selected = true;
                        firstSelectedKind = itemData;
                    } else {
                        // 取消分类的选中状态
                        itemData.selected = false;
                    }
                } else {
                    itemData.selected = true;
                    firstSelectedKind = itemData;
                }
            }
        }
        updateKindAdapter(data, true);

        // 跳转到商品中对应分类
        if (firstSelectedKind != null) {
            // Header rows are the same MchKindItem objects placed in the goods list, so indexOf
            // can locate the selected kind's header.
            int firstSelectedKindIndex = multiTypeAdapter.getItems().indexOf(firstSelectedKind);
            if (firstSelectedKindIndex != -1) {
                // 找到了，进行跳转
                goodsRecyclerView.scrollToPosition(firstSelectedKindIndex);
            }
        }
    }

    /**
     * Groups the given goods under their kinds. Each kind header is followed by its goods, and
     * goods without a known kind come last. The result replaces the list contents and resets the
     * kind selection.
     */
    private void applySearchFilter(boolean initTypeListFromCache, final String filter, List<GoodsInPriceUpdateItem> actualDisplayGoodsList) {
        if (initTypeListFromCache) {
            showLoadingDialog();
        }
        Flowable<List<MchKindItem>> mapKinds = MchKindRepository.getMchKindsByType(subShopInfo.mch_id, MchKindItem.KindType.Default.getValue(), false)
                .map(mchKindItems -> {
                    // Adds an "all" entry with mid 0 and sn 1000. Like every kind, it is only
                    // displayed if some goods item has that kind id.
                    MchKindItem subAll = new MchKindItem(0L, getString(R.string.mch_kind_goods_all));
                    subAll.sn = 1000L;
                    mchKindItems.add(subAll);
                    return mchKindItems;
                });

        // Disposes any earlier search pass so a slower older result cannot overwrite a newer one.
        removeDisposable(searchDisposable);

        Flowable<List<GoodsInPriceUpdateItem>> goodsQuery = Flowable.just(actualDisplayGoodsList)
                .map(goodsItems -> {
                    // An empty filter keeps every item. Otherwise a case-sensitive substring match
                    // on the name or on nameFirstLetter decides.
                    if (TextUtils.isEmpty(filter)) {
                        return goodsItems;
                    } else {
                        List<GoodsInPriceUpdateItem> containsGoods = new ArrayList<>();// 包含输入的
                        for (GoodsInPriceUpdateItem item : goodsItems) {
                            GoodsItem goodsItem = item.goodsItem;
                            if (goodsItem.name.contains(filter) ||
                                    goodsItem.nameFirstLetter.contains(filter)) {
                                containsGoods.add(item);
                            }
                        }
                        return containsGoods;
                    }
                });

        searchDisposable = goodsQuery.zipWith(mapKinds, (displayGoods, kinds) -> {
            // 分类和商品合成为一个数据列表
            Map<Long, MchKindItem> kindItemMap = new ArrayMap<>();
            Map<MchKindItem, List<GoodsInPriceUpdateItem>> kindGoodsItemsMap = new ArrayMap<>();
            for (MchKindItem kind : kinds) {
                // When kinds share a mid, the later one in the list wins.
                kindItemMap.put(kind.mid, kind);// 家分类{分类ID，分类对象}
            }

            List<MchKindItem> displayKinds = new ArrayList<>();//家分类
            List<GoodsInPriceUpdateItem> unknownKindGoodsItems = null;
            for (GoodsInPriceUpdateItem item : displayGoods) {
                MchKindItem goodsKind = kindItemMap.get(item.goodsItem.mainKindMid);//根据商品对应的id获取商品的分类
                if (goodsKind != null) {
                    if (!displayKinds.contains(goodsKind)) {
                        displayKinds.add(goodsKind);//不存在的话加入商品分类列表
                    }

                    List<GoodsInPriceUpdateItem> goodsItems = kindGoodsItemsMap.get(goodsKind);//根据分类获取该分类下商品 第一次为null
                    if (goodsItems == null) {
                        goodsItems = new ArrayList<>();
                        kindGoodsItemsMap.put(goodsKind, goodsItems);//goodsKind该分类下加入该商品
                    }
                    goodsItems.add(item);
                } else {
                    // Goods whose main kind is not found are collected separately and appended
                    // after all kind sections without a header row.
                    if (unknownKindGoodsItems == null) unknownKindGoodsItems = new ArrayList<>();
                    unknownKindGoodsItems.add(item);
                }
            }

            // Kinds are ordered by MchKindComparator, and goods within each section and in the
            // unknown group are ordered by CountComparator.
            displayKinds.sort(new MchKindItem.MchKindComparator());
            List<Object> data = new ArrayList<>();
            for (MchKindItem displayKind : displayKinds) {
                List<GoodsInPriceUpdateItem> goodsItems = kindGoodsItemsMap.get(displayKind);
                if (goodsItems != null) {
                    goodsItems.sort(new GoodsInPriceUpdateItem.CountComparator());// 按数量大小排序
                }

                data.add(displayKind);
                if (goodsItems != null) { // 存在与分类绑定的商品，那么也加入列表
                    data.addAll(goodsItems);
                }
            }
            if (unknownKindGoodsItems != null && unknownKindGoodsItems.size() > 0) {
                unknownKindGoodsItems.sort(new GoodsInPriceUpdateItem.CountComparator());
                data.addAll(unknownKindGoodsItems);
            }

            // Only kinds that received goods reach the strip, so a search that empties a kind also
            // hides it there.
            kindList = displayKinds;
            return data;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(data -> {
            if (initTypeListFromCache) {
                dismissLoadingDialog();
            }
            multiTypeAdapter.setItems(data);
            multiTypeAdapter.notifyChanged(true);
            // Each rebuild resets the strip selection to the first kind.
            selectKind(kindList, null);
        }, throwable -> {
            if (initTypeListFromCache) {
                dismissLoadingDialog();
            }
            ToastUtils.showError(this, throwable);
        });
        addDisposable(searchDisposable);
    }

    private void updateKindAdapter(List<MchKindItem> kindList, boolean clearSelected) {
        // A null list leaves the kind strip unchanged.
        if (kindList != null) {
            if (clearSelected) {
                kindAdapter.setData(kindList);
                kindAdapter.notifyDataSetChanged();
            } else {
                kindAdapter.setData(kindList);
                kindAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Keyed by goods mid, so a newer wrapper for the same goods replaces the older one. An item
     * that is no longer changed is removed.
     */
    public void updatePendingChange(GoodsInPriceUpdateItem item) {
        Integer key = item.goodsItem.getMid();

        if (item.changed) {
            pendingChanges.put(key, item);
        } else {
            pendingChanges.remove(key);
        }
    }
}
