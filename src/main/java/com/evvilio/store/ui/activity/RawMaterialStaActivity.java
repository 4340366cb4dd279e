/*
 * Builds a per-goods statistics list from locally stored sort orders, grouped under merchant
 * kinds, with search, kind jumping and several export or hand-off actions. onCreate reads the
 * brief, sub-shop and default filter label, builds the views, subscribes to bus events and calls
 * reloadData, which syncs and then runs loadPurchaseItems. That method turns order records into
 * StorePrePurchaseItem rows through an Rx chain that also attaches in-stock sorts, out-stock notes
 * and prices, and stores them in purchaseItems. filterItems then orders those rows under kind
 * headers for the list and fills kindItems for the horizontal kind strip, which selectKind keeps
 * in step. The button cases in onClick all read purchaseItems, so they act on the last
 * successfully loaded result.
 */
package com.evvilio.store.ui.activity;

import com.evvilio.store.R;

import recycler.adapter.MultiTypeAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ShareImageManager;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GoodsOption;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.PoultryPrePurchaseFormLabel;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.exportmodule.RawMaterialStaTableParam;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.zennedor.ui.adapter.MchKindDelegate;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.common.order.GoodsListBundle;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.ui.model.ManualOutStockItem;
import com.evvilio.store.ui.model.StorePrePurchaseItem;
import com.evvilio.store.ui.model.data.ManualOutStockForm;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.GoodsSortUtils;
import app.order.print.SortOrderUtil;
import app.config.AppConstants;
import app.export.report.ExportDataBuilder;
import app.export.report.StorePrePurchaseTable;
import app.util.FileUtils;
import app.common.ComposeResult;
import app.util.NumberFormatUtils;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.WeChatShare;
import stock.ui.StorePrePurchaseAdapter;
import app.goods.picker.PoultryPrePurchaseFilterFragment;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Implements View.OnClickListener so that onClick can also be handed to StorePrePurchaseAdapter as
 * the row callback; the method dispatches purely by the clicked view's id.
 */
public class RawMaterialStaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Drives the horizontal kind strip; refreshKindList replaces its data after every filter pass.
     */
    private MchKindAdapter4 kindAdapter = null;

    /**
     * Kinds that have at least one row in the last filtered result, in header order; written by
     * filterItems and read by selectKind and by the strip's click listener.
     */
    private List<MchKindItem> kindItems;
    /**
     * Holds the flat mixed list of kind headers and goods rows that filterItems builds.
     */
    private MultiTypeAdapter multiTypeAdapter;
    /**
     * Unfiltered result of the last successful load, null until then; searching only changes what
     * the adapter shows, never this list.
     */
    private List<StorePrePurchaseItem> purchaseItems;

    /**
     * Kept so their enabled state can follow whether purchaseItems has any rows.
     */
    private TextView manualOutView;
    private TextView priceListView;
    private LinearLayout labelContainer;

    /**
     * Current filter; starts as the default in onCreate and is replaced by the filter bus event.
     * loadPurchaseItems and attachOrderRecords read time periods and routes from it.
     */
    private PoultryPrePurchaseFormLabel formLabel;
    private PoultryPrePurchaseFilterFragment filterFragment;
    private TextView titleView;
    private View rootView;
    private ImageView filterIcon;
    private DrawerLayoutX drawerLayout;

    private RecyclerView kindRecycler;
    private RecyclerView itemRecycler;

    private EditText searchBox;
    /**
     * The latest filterItems subscription, replaced on each call.
     */
    private Disposable searchDisposable;

    /**
     * Both are read once in onCreate from PlatformPreference and supply aid, mch_id, bptm and the
     * brief unit used by every query and export on this screen.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    /**
     * Sets up two lists: a horizontal strip of kinds, where a click marks that kind and scrolls
     * the goods list to its header, and a vertical list that renders MchKindItem as headers and
     * StorePrePurchaseItem as rows.
     */
    private void initRecyclerViews() {
        kindRecycler = findViewById(R.id.kind_list);
        LinearLayoutManager kindLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        kindRecycler.setLayoutManager(kindLayoutManager);

        kindAdapter = new MchKindAdapter4(this);
        // The lambda reads the field kindItems at click time, so a click after a search works
        // against the kinds of the filtered result.
        kindAdapter.setOnItemClickListener(item -> selectKind(kindItems, item));
        kindRecycler.setAdapter(kindAdapter);

        itemRecycler = findViewById(R.id.item_recycler_view);
        LinearLayoutManager itemLayoutManager = new LinearLayoutManager(this);
        itemRecycler.setLayoutManager(itemLayoutManager);

        multiTypeAdapter = new MultiTypeAdapter();

        // Both types must be registered because filterItems puts headers and rows into one list.
        multiTypeAdapter.register(MchKindItem.class, new MchKindDelegate(null));
        // Row clicks go to this activity's onClick, where the switch decides by view id.
        multiTypeAdapter.register(StorePrePurchaseItem.class, new StorePrePurchaseAdapter(this::onClick));
        itemRecycler.setAdapter(multiTypeAdapter);
    }

    /**
     * Binds views, wires the search box, inflates the action buttons, installs the filter fragment
     * and finally the lists. It has to run after formLabel is set, because the fragment is created
     * with that label.
     */
    private void initViews() {
        rootView = findViewById(R.id.root_view);

        titleView = findViewById(R.id.title_text_view);

        filterIcon = findViewById(R.id.actionbar_filter_view);
        labelContainer = findViewById(R.id.label_layout);

        drawerLayout = findViewById(R.id.my_detail_drawer_layout);
        searchBox = findViewById(org.angmarch.views.R.id.search_bar);

        // Text changes after the initial value are debounced by 300 ms, so typing "ab" quickly
        // triggers one filter for "ab" rather than one for "a" and another for "ab". The
        // subscription is registered through addDisposable.
        addDisposable(RxTextView.textChangeEvents(searchBox)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {

                    @Override
                    public void onNext(TextViewTextChangeEvent value) {
                        String keyWord = value.text().toString();
                        filterItems(keyWord, purchaseItems);
                    }
                })
        );
        // The search key filters at once without waiting for the debounce; returning true consumes
        // every editor action, not only search.
        searchBox.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterItems(v.getText().toString(), purchaseItems);
            }
            return true;
        });
        // Each entry pairs a label string with the view id that onClick switches on, so every id
        // here needs a matching case there.
        List<TextAndId> values = new ArrayList<>();
        values.add(new TextAndId(R.string.mch_store_record_pre_order_stock_out, R.id.stock_out_button));
        values.add(new TextAndId(R.string.menu_print, R.id.direct_print_button));
        values.add(new TextAndId(R.string.scan_result_manual_out_stock, R.id.manual_out_stock_button));
        values.add(new TextAndId(R.string.preset_price_list_price_list_button_text, R.id.price_list_button));
        values.add(new TextAndId(R.string.export_excel, R.id.export_excel_button));

        for (TextAndId kv : values) {
            // Inflated against labelContainer without attaching, then added explicitly below once
            // its text and id are set.
            TextView labelItem = (TextView) LayoutInflater.from(this).inflate(R.layout.item_purchase_form_action_btn, labelContainer, false);
            labelItem.setText(kv.text);
            labelItem.setId(kv.id);
            // Keeps the two buttons whose enabled state loadPurchaseItems updates.
            if (R.id.manual_out_stock_button == kv.id) {
                manualOutView = labelItem;
            } else if (R.id.price_list_button == kv.id) {
                priceListView = labelItem;
            }
            labelContainer.addView(labelItem);
        }

        // The fragment receives the starting formLabel; later choices come back through the
        // MSG_ID_PRE_PURCHASE_FORM_FILTER_SELECT_LABEL bus event handled in registerRxBus.
        filterFragment = PoultryPrePurchaseFilterFragment.newInstance(formLabel, getClassName(), false);
        getSupportFragmentManager().beginTransaction().replace(R.id.store_pre_purchase_activity_contents, filterFragment).commit();
        initRecyclerViews();
    }

    /**
     * Three bus subscriptions, each bound to DESTROY so they end with the activity. A filter
     * selection reloads from local data only, while order creation and price edits go through
     * reloadData, which syncs first.
     */
    private void registerRxBus() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_PRE_PURCHASE_FORM_FILTER_SELECT_LABEL)
                .setOnNext(event -> {
                    drawerLayout.closeDrawer();
                    // The label has to be replaced before loadPurchaseItems, which reads its
                    // delivery time, order time and routes.
                    formLabel = (PoultryPrePurchaseFormLabel) event.getPayload();
                    loadPurchaseItems(true);
                }).build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_PURCHASE_ORDER)
                .setOnNext(event -> {
                    reloadData(true);
                }).build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_GOODS_P_PRICE)
                .setOnNext(event -> {
                    reloadData(true);
                }).build();
    }

    /**
     * Single entry point for a sync-then-load refresh; showLoading controls the dialog during the
     * sync.
     */
    private void reloadData(boolean showLoading) {
        fetchOrderThenLoad(showLoading);
    }

    /**
     * Builds the rows in stages: query sort-type order records, collect their usable GoodsSort
     * entries, group by gid, split general goods into their option goods, sum the sorts per goods
     * into StorePrePurchaseItem, then attach in-stock sorts, out-stock notes and a unit price.
     * Most of the work sits inside the Flowable and starts when it is subscribed at the end. With
     * showLoading the dialog opens here, and both the result and the error handler close it.
     */
    private void loadPurchaseItems(boolean showLoading) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        long bptm = activityBrief.getBptmX();
        if (showLoading) {
            showLoadingDialog();
        }
        Flowable<List<StorePrePurchaseItem>> flowable;
        List<WhereCondition> conditions = new ArrayList<>();
        // Only sort-type orders in TakeEffect or Checked status are counted.
        conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(), CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));
        // Both periods come from formLabel for bptm. The delivery period goes to
        // observeOrderRecordsByPeriod, while the order period, when not null, limits FinishTime.
        PeriodTime deliveryTimeLabel = formLabel.getDeliveryTimePeriodTime((int) bptm);
        PeriodTime orderTimeLabel = formLabel.getOrderTimePeriodTime((int) bptm);
        if (orderTimeLabel != null) {
            conditions.add(OrderRecordDao.Properties.FinishTime.between(orderTimeLabel.getStart(), orderTimeLabel.getEnd()));
        }
        List<WhereCondition> consumptionDetailConditions = new ArrayList<>();
        // With a non-empty routeList the orders are restricted below; otherwise no route condition
        // is added at all.
        if (formLabel.routeList != null && formLabel.routeList.size() > 0) {
            consumptionDetailConditions.add(ConsumptionDetailDao.Properties.Mch_auth.in(formLabel.routeList));
        }
        // This lookup runs synchronously when loadPurchaseItems is called, not inside the
        // Flowable. It collects the prize id of every consumption detail whose Mch_auth is in the
        // chosen routes and whose MchMode is 0 or 1, and then keeps only orders whose Pid is one
        // of those ids.
        if (consumptionDetailConditions.size() > 0) {
            consumptionDetailConditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
            List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().findConsumptionDetails(mchId, consumptionDetailConditions.toArray(new WhereCondition[0]));
            List<String> prizeIds = new ArrayList<>();
            for (ConsumptionDetail detail : consumptionDetails) {
                prizeIds.add(detail.getPrizeId());
            }
            conditions.add(OrderRecordDao.Properties.Pid.in(prizeIds));
        }
        flowable = DaoHelper.getInstance().observeOrderRecordsByPeriod(aid, mchId, deliveryTimeLabel, conditions.toArray(new WhereCondition[0]))
                .flatMap(orderRecords -> {
                    List<GoodsSort> rankSorts = new ArrayList<>();
                    for (OrderRecord orderRecord : orderRecords) {
                        if (orderRecord.getSortedList() != null) {
                            for (GoodsSort e : orderRecord.getSortedList()) {
                                if (e.mid != null && e.gid != null && !e.getCancelStatusX() &&
                                        (e.getOrderNetX() > 0 || !TextUtils.isEmpty(e.getNote3()))
                                ) {
                                    rankSorts.add(e);
                                }
                            }
                        }
                    }
                    return Flowable.just(rankSorts);
                })
                .map(rankSorts -> {
                    // The output of groupByGid is what the next stage iterates and what
                    // collectGids reads gids from.
                    return GoodsSortUtils.groupByGid(rankSorts);
                }).map(rankSorts -> {
                    // Loads the goods for every collected gid once and indexes them by mid, so a
                    // sort's gid is looked up as a goods mid. Sorts whose gid has no goods are
                    // dropped. Goods that are not general, or that have no options, keep their
                    // sort unchanged.
                    List<GoodsSort> mRankSorts = new ArrayList<>();
                    List<Integer> gids = SortOrderUtil.collectGids(rankSorts);
                    List<GoodsItem> goods = SortOrderUtil.loadGoodsWithOptions(DaoHelper.getInstance().getGoodsItemsByMid(gids));
                    SimpleArrayMap<Integer, GoodsItem> goodsMap = new androidx.collection.ArrayMap<>();
                    for (GoodsItem record : goods) {
                        goodsMap.put(record.getMid(), record);
                    }
                    for (GoodsSort goodsSort : rankSorts) {
                        GoodsItem gi = goodsMap.get(goodsSort.gid);
                        if (gi != null) {
                            // 通用商品按选项拆分为选项对应的商品
                            if (GoodsItem.AdModeType.GeneralGoods.getValue().equals(gi.getAdMode()) && gi.getOption() != null && gi.getOption().size() > 0) {
                                for (GoodsOption option : gi.getOption()) {
                                    // Each option's note is parsed as a goods id; a note that does
                                    // not parse, or that names goods missing from goodsMap,
                                    // contributes no row.
                                    Integer oGid = ParseUtil.parseIntOrNull(option.getNote());
                                    if (oGid != null) {
                                        GoodsItem oai = goodsMap.get(oGid);
                                        if (oai != null) {
                                            boolean addSort = false;
                                            // Works on a clone so the source sort stays untouched
                                            // and each option gets its own row, relabelled with
                                            // the target goods' name, first letters, id and unit.
                                            // The clone is kept only when one of the branches
                                            // below sets addSort, so a target of none of the
                                            // handled types is dropped.
                                            GoodsSort goodsSortX = goodsSort.clone();
                                            goodsSortX.name = oai.getName();
                                            goodsSortX.nameFL = oai.getNameFirstLetter();
                                            goodsSortX.gid = oai.getMid();
                                            goodsSortX.unit = oai.getUnit();
                                            // Weighing source: the option price passed through
                                            // divide2 with 100 scales order net and actual net,
                                            // and the int cast drops any fraction. For an
                                            // isEntireZhi target, the count per zhi also gives num
                                            // and zhi number, rounded half up. Both become 0 when
                                            // that count is null or not positive, so divide2 is
                                            // never called with a zero divisor.
                                            if (gi.isWeighingGoods()) {
                                                if (oai.isEntireZhi()) {
                                                    double pricePerKg = MathUtils.divide2(option.getPriceX(), 100);
                                                    Integer countPerZhi = option.getCount();
                                                    int orderNetTotalPrice = (int) MathUtils.multiply2(pricePerKg, goodsSort.getOrderNetX());
                                                    int numX = countPerZhi != null && countPerZhi > 0 ? (int) MathUtils.roundHalfUp(MathUtils.divide2(orderNetTotalPrice, countPerZhi), 0) : 0;
                                                    int actualNetTotalPrice = (int) MathUtils.multiply2(pricePerKg, goodsSort.getActualNetX());
                                                    int zhiNumber = countPerZhi != null && countPerZhi > 0 ? (int) MathUtils.roundHalfUp(MathUtils.divide2(actualNetTotalPrice, countPerZhi), 0) : 0;
                                                    goodsSortX.setOrderNet(orderNetTotalPrice);
                                                    goodsSortX.setNum(numX);
                                                    goodsSortX.setActualNet(actualNetTotalPrice);
                                                    goodsSortX.setZhiNumber(zhiNumber);
                                                    addSort = true;
                                                } else if (oai.isWeighingGoods()) {
                                                    double pricePerKg = MathUtils.divide2(option.getPriceX(), 100);
                                                    int orderNetTotalPrice = (int) MathUtils.multiply2(pricePerKg, goodsSort.getOrderNetX());
                                                    int actualNetTotalPrice = (int) MathUtils.multiply2(pricePerKg, goodsSort.getActualNetX());
                                                    goodsSortX.setOrderNet(orderNetTotalPrice);
                                                    goodsSortX.setActualNet(actualNetTotalPrice);
                                                    addSort = true;
                                                } else if (oai.isStandard()) {
                                                    double priceMul = OrderDisplayHelper.roundWeightDown(oai.getUnit(), option.getPriceX());
                                                    double orderGj = OrderDisplayHelper.roundWeightDown(GoodsItem.WeightUnit.GJ.getValue(), goodsSort.getOrderNetX());
                                                    int orderNetTotalPrice = priceMul > 0.0d ? (int) MathUtils.roundHalfUp(MathUtils.multiply2(orderGj, priceMul), 0) : 0;
                                                    int unitWeightInt = OrderDisplayHelper.toUnitWeightInt(oai.getUnit(), orderNetTotalPrice);
                                                    double actualNetGj = OrderDisplayHelper.roundWeightDown(GoodsItem.WeightUnit.GJ.getValue(), goodsSort.getActualNetX());
                                                    int actualNetTotalPrice = priceMul > 0.0d ? (int) MathUtils.roundHalfUp(MathUtils.multiply2(actualNetGj, priceMul), 0) : 0;
                                                    int actualNetUnitPrice = OrderDisplayHelper.toUnitWeightInt(oai.getUnit(), actualNetTotalPrice);
                                                    goodsSortX.setOrderNet(unitWeightInt);
                                                    goodsSortX.setActualNet(actualNetUnitPrice);
                                                    addSort = true;
                                                }
                                            } else if (gi.isStandard()) {
                                                long specCountPerCase = option.getCountX();
                                                double caseMupWeight = MathUtils.divide2(specCountPerCase, 1000);
                                                caseMupWeight = NumberFormatUtils.roundToDecimals(caseMupWeight, 3);
                                                double pricePerKg = option.getPriceX();
                                                double orderParamIn = OrderDisplayHelper.roundWeightDown(gi.getUnit(), goodsSort.getOrderNetX());
                                                int orderNetTotalPrice = (int) MathUtils.multiply2(pricePerKg, orderParamIn);
                                                int numX = (int) MathUtils.roundHalfUp(MathUtils.multiply2(caseMupWeight, orderParamIn), 0);
                                                double actualParamIn = OrderDisplayHelper.roundWeightDown(gi.getUnit(), goodsSort.getActualNetX());
                                                int actualNetTotalPrice = (int) MathUtils.multiply2(pricePerKg, actualParamIn);
                                                int zhiNumber = (int) MathUtils.roundHalfUp(MathUtils.multiply2(caseMupWeight, actualParamIn), 0);
                                                if (oai.isEntireZhi()) {
                                                    goodsSortX.setOrderNet(orderNetTotalPrice);
                                                    goodsSortX.setNum(numX);
                                                    goodsSortX.setActualNet(actualNetTotalPrice);
                                                    goodsSortX.setZhiNumber(zhiNumber);
                                                    addSort = true;
                                                } else if (oai.isWeighingGoods()) {
                                                    goodsSortX.setOrderNet(orderNetTotalPrice);
                                                    goodsSortX.setActualNet(actualNetTotalPrice);
                                                    addSort = true;
                                                } else if (oai.isStandard()) {
                                                    double orderParamIn1 = OrderDisplayHelper.roundWeightDown(oai.getUnit(), orderNetTotalPrice);
                                                    orderNetTotalPrice = (int) MathUtils.roundHalfUp(orderParamIn1, 0);
                                                    int unitWeightInt = OrderDisplayHelper.toUnitWeightInt(oai.getUnit(), orderNetTotalPrice);
                                                    double actualParamIn1 = OrderDisplayHelper.roundWeightDown(oai.getUnit(), actualNetTotalPrice);
                                                    actualNetTotalPrice = (int) MathUtils.roundHalfUp(actualParamIn1, 0);
                                                    int actualNetUnitPrice = OrderDisplayHelper.toUnitWeightInt(oai.getUnit(), actualNetTotalPrice);
                                                    goodsSortX.setOrderNet(unitWeightInt);
                                                    goodsSortX.setActualNet(actualNetUnitPrice);
                                                    addSort = true;
                                                }
                                            }
                                            if (addSort) {
                                                mRankSorts.add(goodsSortX);
                                            }
                                        }
                                    }
                                }
                            } else {
                                mRankSorts.add(goodsSort);
                            }
                        }
                    }
                    // Pairs the rows with the loaded goods so the next stage can look goods up
                    // without another query; the casts there depend on first holding GoodsSort and
                    // second holding GoodsItem lists.
                    ComposeResult composeResult = new ComposeResult();
                    composeResult.first = mRankSorts;
                    composeResult.second = goods;
                    return composeResult;
                }).map(composeResult -> {
                    List<GoodsSort> mRankSorts = (List<GoodsSort>) composeResult.first;
                    List<GoodsItem> mGoodsItems = (List<GoodsItem>) composeResult.second;
                    SimpleArrayMap<Integer, GoodsItem> goodsMap = new androidx.collection.ArrayMap<>();
                    // Keys each row by goods mid, so every sort of the same goods, including split
                    // option rows that point at it, adds to one StorePrePurchaseItem.
                    androidx.collection.ArrayMap<Integer, StorePrePurchaseItem> goodsSortMap = new androidx.collection.ArrayMap<>();
                    for (GoodsItem record : mGoodsItems) {
                        goodsMap.put(record.getMid(), record);
                    }
                    for (GoodsSort sort : mRankSorts) {
                        GoodsItem tmp = goodsMap.get(sort.gid);
                        if (tmp != null) {
                            StorePrePurchaseItem item = goodsSortMap.get(sort.gid);
                            if (item == null) {
                                item = new StorePrePurchaseItem();
                                item.goodsItem = tmp;
                                // Number-unit goods show the activity's brief unit; other goods
                                // show their own unit.
                                item.unitName = GoodsItem.NumberUnit.isNumberUnit(tmp.getUnit()) ? UnitUtils.getBriefUnit(activityBrief) : tmp.getUnit();
                                item.maxCount = tmp.getMid();
                                item.rankSorts = new ArrayList<>();
                                // The key written here is the same mid used for the lookup above,
                                // since maxCount was just set from tmp.getMid().
                                goodsSortMap.put(item.maxCount, item);
                            }
                            // Sums over the merged sorts: two sorts with order net 3 and 5 give
                            // baseBoxCount 8. Num, actual net, box number and zhi number add up
                            // the same way into their own fields, and timestamp grows by one per
                            // sort.
                            item.rankSorts.add(sort);
                            item.baseBoxCount += sort.getOrderNetX();
                            item.baseZhiCount += sort.getNumX();
                            item.timestamp++;
                            item.purchaseBoxes += sort.getActualNetX();
                            item.remainCount += sort.getBoxNumber();
                            item.purchaseZhi += sort.getZhiNumber();
                        }
                    }
                    return goodsSortMap;
                })
                .flatMap(goodsSortMap -> {
                    // attachGoodsSorts uses the map keys as gids for its query.
                    return attachGoodsSorts(goodsSortMap);
                })
                .flatMap(purchaseItems2 -> {
                    return attachOrderRecords(purchaseItems2);
                })
                .map(rawItems -> {
                    List<StorePrePurchaseItem> purchaseItems2 = calculatePrices(rawItems);
                    return purchaseItems2;
                });
        // Set before subscribing, so until the new result arrives the buttons reflect the previous
        // purchaseItems.
        manualOutView.setEnabled(purchaseItems != null && purchaseItems.size() > 0);
        priceListView.setEnabled(purchaseItems != null && purchaseItems.size() > 0);
        addDisposable(flowable.compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(storePrePurchaseItems -> {
                    if (showLoading) {
                        dismissLoadingDialog();
                    }
                    // Reapplies the search box text as it stands at delivery time, so a reload
                    // keeps the user's filter.
                    String searchTxt = searchBox.getText().toString();
                    purchaseItems = storePrePurchaseItems;
                    manualOutView.setEnabled(purchaseItems != null && purchaseItems.size() > 0);
                    priceListView.setEnabled(purchaseItems != null && purchaseItems.size() > 0);
                    filterItems(searchTxt, purchaseItems);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    if (showLoading) {
                        dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Runs a sync through SyncHelper and then always reads local data, whether the sync succeeded
     * or failed, so the list can still show stored records when the pull fails.
     */
    private void fetchOrderThenLoad(boolean showLoading) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        if (showLoading) {
            showLoadingDialog();
        }

        // 同步标志位组合
        int syncType = 31;
        // The success callback moves to the UI thread, closes this dialog and passes successFlag
        // != 0 as showLoading, so a zero flag reloads without a dialog.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, syncType, successFlag -> {
            runOnUiThread(() -> {
                if (showLoading) {
                    dismissLoadingDialog();
                }
                loadPurchaseItems(successFlag != 0);
            });
        }, (body, throwable) -> {
            // The tip is shown when there is no body or there is a throwable; the load then runs
            // with the caller's showLoading either way.
            if (body == null || throwable != null) {
                ToastUtils.showErrorWithTag(this, getString(R.string.pull_data_failed_tip_message), throwable);
            }
            loadPurchaseItems(showLoading);
        });
    }

    /**
     * When labelContainer currently has a height, every click first toggles it through
     * toggleViewVisibility before the id switch runs.
     */
    @Override
    public void onClick(View view) {
        if (labelContainer.getHeight() > 0) {
            toggleViewVisibility(labelContainer);
        }
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.actionbar_filter_view: {
                toggleViewVisibility(labelContainer);
                break;
            }
            // Opens the filter drawer and asks the fragment to reload its routes.
            case R.id.selector_goods_button: {
                drawerLayout.openDrawer();
                filterFragment.reloadRoutes();
            }
            break;
            case R.id.stock_out_button: {
                // Nothing happens before the first successful load, while purchaseItems is still
                // null.
                if (purchaseItems != null) {
                    String aid = activityBrief.getAid();
                    Long mchId = subShopInfo.mch_id;
                    // The export unit is derived from the page setting stored under this page name
                    // for aid, with the brief unit also passed in.
                    String roundRule = PageName.RawMaterialStaExportSetting.name();
                    PageSomeThing labelChecked = DaoHelper.getInstance().findPageSomeThing(aid, roundRule);
                    String briefUnit = UnitUtils.getBriefUnit(this.activityBrief);
                    String exportUnit = PageSomeThing.getExportUnit(labelChecked, briefUnit);
                    addDisposable(
                            ApiCompose.create(() -> {
                                        // Copies the list inside the callable so that a reload
                                        // replacing purchaseItems meanwhile does not change what
                                        // is exported. The rows themselves are shared, so note and
                                        // remark below are written onto the same objects the list
                                        // shows.
                                        List<StorePrePurchaseItem> items = new ArrayList<>();
                                        if (purchaseItems != null) {
                                            items.addAll(purchaseItems);
                                        }
                                        return items;
                                    })
                                    .flatMap(items -> {
                                        return DaoHelper.getInstance().loadKindItemsByFlag(mchId, null, true)
                                                .map(loadedKinds -> {
                                                    ArrayMap<Long, String> kindMap = new ArrayMap<>();
                                                    ArrayMap<Long, String> subKindMap = new ArrayMap<>();
                                                    // Kind names come from loadedKinds, which holds all
                                                    // kinds of the merchant, not only those of the last
                                                    // filtered list. Goods whose kind is absent there
                                                    // get a null note. loadedKinds is also used for
                                                    // sorting.
                                                    for (MchKindItem kindItem : loadedKinds) {
                                                        kindMap.put(kindItem.mid, kindItem.getName());
                                                        if (kindItem.sub_kind != null && kindItem.sub_kind.size() > 0) {
                                                            for (MchKindItem.MchSubKindItem subKindItem : kindItem.sub_kind) {
                                                                subKindMap.put(subKindItem.mid, subKindItem.getName());
                                                            }
                                                        }
                                                    }

                                                    for (StorePrePurchaseItem item : items) {
                                                        GoodsItem goodsItem = item.goodsItem;
                                                        // A goods whose main kind is not among the loaded
                                                        // kinds gets a null note; remark is null when no
                                                        // sub-kind is set or when it is unknown.
                                                        item.note = kindMap.get(goodsItem.mainKindMid);
                                                        item.remark = goodsItem.subKindMid != null ? subKindMap.get(goodsItem.subKindMid) : null;
                                                    }
                                                    // The export order is decided by KindCountComparator
                                                    // over the loaded kinds, independently of the header
                                                    // order that filterItems builds.
                                                    items.sort(new StorePrePurchaseItem.KindCountComparator(loadedKinds));
                                                    return items;
                                                });
                                    })
                                    .compose(ApiCompose.rxIoSchedulerHelper())
                                    .subscribe(items -> {
                                        // Builds the excel-format table param from the sorted rows
                                        // and the label pairs for the activity mode, then hands
                                        // them with the button to exportAndPreview.
                                        RawMaterialStaTableParam tableParam = new RawMaterialStaTableParam(LabelPairChecked.OutputFormat.excel, items);
                                        List<LabelPairChecked> labels = ConsumptionKeyBuilder.getLabelPairs(aid, activityBrief.getActivityMode(), tableParam.moduleType, tableParam.outputFormat);
                                        this.exportAndPreview(this, tableParam, labels, exportUnit, view);
                                    }, throwable -> {
                                        // Errors of the two known types show only their message;
                                        // any other error shows a generic toast and prints its
                                        // stack.
                                        dismissPauseDialog();
                                        if ((throwable instanceof IllegalException) || (throwable instanceof EmptyException)) {
                                            ToastUtils.show(throwable.getMessage());
                                        } else {
                                            ToastUtils.showError(self(), throwable);
                                            throwable.printStackTrace();
                                        }
                                    })
                    );
                }
                break;
            }
            case R.id.price_list_button: {
                // Passes the goods of every loaded row, skipping rows without goods, to the price
                // list screen; with nothing loaded it opens with an empty list.
                List<GoodsItem> goodsItems = new ArrayList<>();
                if (purchaseItems != null) {
                    for (StorePrePurchaseItem item : purchaseItems) {
                        if (item.goodsItem != null) {
                            goodsItems.add(item.goodsItem);
                        }
                    }
                }
                GoodsListBundle goodsForm = new GoodsListBundle();
                goodsForm.goods = goodsItems;
                GoodsInPriceListActivity.start(RawMaterialStaActivity.this, goodsForm);
                break;
            }
            // Same preparation as the stock-out case, but the table goes to exportAndShare, which
            // writes a file rather than an image.
            case R.id.direct_print_button: {
                if (purchaseItems != null) {
                    String aid = activityBrief.getAid();
                    Long mchId = subShopInfo.mch_id;
                    String roundRule = PageName.RawMaterialStaExportSetting.name();
                    PageSomeThing labelChecked = DaoHelper.getInstance().findPageSomeThing(aid, roundRule);
                    String briefUnit = UnitUtils.getBriefUnit(this.activityBrief);
                    String exportUnit = PageSomeThing.getExportUnit(labelChecked, briefUnit);
                    addDisposable(
                            ApiCompose.create(() -> {
                                        List<StorePrePurchaseItem> items = new ArrayList<>();
                                        if (purchaseItems != null) {
                                            items.addAll(purchaseItems);
                                        }
                                        return items;
                                    })
                                    .flatMap(items -> {
                                        return DaoHelper.getInstance().loadKindItemsByFlag(mchId, null, true)
                                                .map(loadedKinds -> {
                                                    ArrayMap<Long, String> kindMap = new ArrayMap<>();
                                                    ArrayMap<Long, String> subKindMap = new ArrayMap<>();
                                                    // Same rule as the stock-out branch: names come from
                                                    // all loaded kinds.
                                                    for (MchKindItem kindItem : loadedKinds) {
                                                        kindMap.put(kindItem.mid, kindItem.getName());
                                                        if (kindItem.sub_kind != null && kindItem.sub_kind.size() > 0) {
                                                            for (MchKindItem.MchSubKindItem subKindItem : kindItem.sub_kind) {
                                                                subKindMap.put(subKindItem.mid, subKindItem.getName());
                                                            }
                                                        }
                                                    }

                                                    for (StorePrePurchaseItem item : items) {
                                                        GoodsItem goodsItem = item.goodsItem;
                                                        item.note = kindMap.get(goodsItem.mainKindMid);
                                                        item.remark = goodsItem.subKindMid != null ? subKindMap.get(goodsItem.subKindMid) : null;
                                                    }
                                                    items.sort(new StorePrePurchaseItem.KindCountComparator(loadedKinds));
                                                    return items;
                                                });
                                    })
                                    .compose(ApiCompose.rxIoSchedulerHelper())
                                    .subscribe(items -> {
                                        RawMaterialStaTableParam tableParam = new RawMaterialStaTableParam(LabelPairChecked.OutputFormat.excel, items);
                                        List<LabelPairChecked> labels = ConsumptionKeyBuilder.getLabelPairs(aid, activityBrief.getActivityMode(), tableParam.moduleType, tableParam.outputFormat);
                                        this.exportAndShare(this, tableParam, labels, exportUnit, view);
                                    }, throwable -> {
                                        dismissPauseDialog();
                                        if ((throwable instanceof IllegalException) || (throwable instanceof EmptyException)) {
                                            ToastUtils.show(throwable.getMessage());
                                        } else {
                                            ToastUtils.showError(self(), throwable);
                                            throwable.printStackTrace();
                                        }
                                    })
                    );
                }
                break;
            }
            case R.id.manual_out_stock_button: {
                // Builds one ManualOutStockItem per loaded row and carries the current filter
                // label in the form.
                ManualOutStockForm form = new ManualOutStockForm();
                form.items = new ArrayList<>();
                form.label = formLabel;
                if (purchaseItems != null) {
                    for (StorePrePurchaseItem item : purchaseItems) {
                        ManualOutStockItem item2 = new ManualOutStockItem(item);
                        int boxCount = item2.getLooseCount();
                        int returnCount = item2.getLotCount();
                        // Remaining count is loose minus lot count, clamped to 0 before
                        // formatting: 10 and 4 give 6, while 4 and 10 give 0.
                        int remainCount = boxCount - returnCount;
                        // Number-unit goods store the rounded-down remainder as a 3-decimal weight
                        // in both gross and net; other goods store it as a whole count, rounded
                        // half up, in bonus and tray count.
                        if (GoodsItem.NumberUnit.isNumberUnit(item2.getUnit())) {
                            item2.grossWeight = LocalDecimalFormat.getDecimalFormat(OrderDisplayHelper.roundWeightDown(item2.getUnit(), Math.max(remainCount, 0)), 3, LocalDecimalFormat.CarryType.RoundHalfUp.getValue());
                            item2.netWeight = item2.grossWeight;
                        } else {
                            item2.bonusCount = (int) LocalDecimalFormat.getDecimalFormat(OrderDisplayHelper.roundWeightDown(item2.getUnit(), Math.max(remainCount, 0)), 0, LocalDecimalFormat.CarryType.RoundHalfUp.getValue());
                            item2.trayCount = item2.bonusCount;
                        }
                        // isEntireZhi goods also get piece weight minus lot weight, clamped at 0,
                        // as both remaining quantity and remaining weight.
                        if (item2.goods.isEntireZhi()) {
                            item2.remainQty = Math.max(item2.getPieceWeight() - item2.getLotWeight(), 0);
                            item2.remainWeight = item2.remainQty;
                        }
                        // Tray weight is scrap minus seal count, never negative: 5 and 7 give 0.
                        int returnBoxWeight = Math.max(item2.scrapCount - item2.sealCount, 0);
                        item2.trayWeight = returnBoxWeight;
                        form.items.add(item2);
                    }
                }
                ManualOutStockActivity.start(this, form);
                break;
            }
            case R.id.export_excel_button:
                // Opens the export settings with the excel format and no data; no rows are passed
                // from here.
                RawMaterialStaExportSettingActivity.start(this, new RawMaterialStaTableParam(LabelPairChecked.OutputFormat.excel, null));
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: activityBrief, subShopInfo and formLabel must be set before initViews, which
     * hands formLabel to the fragment, and the views must exist before reloadData, whose load
     * writes to the buttons and lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        formLabel = PoultryPrePurchaseFormLabel.getDefault();
        setContentView(R.layout.activity_raw_material_stat);
        initViews();
        registerRxBus();
        reloadData(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When a new intent reaches the existing instance, it refreshes with sync and a dialog,
        // just like a fresh start.
        super.onNewIntent(intent);
        reloadData(true);
    }

    /**
     * Starts the screen with no extras; everything it needs comes from PlatformPreference.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, RawMaterialStaActivity.class);
        context.startActivity(starter);
    }

    /**
     * Attaches the item notes of out-stock orders in UnChecked or Checked status that finished
     * within formLabel's order time. With no order time the rows pass through and keep whatever
     * notes they already had.
     */
    private Flowable<List<StorePrePurchaseItem>> attachOrderRecords(List<StorePrePurchaseItem> purchaseItems) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        long bptm = activityBrief.getBptmX();
        PeriodTime orderTime = formLabel.getOrderTime((int) bptm);
        if (orderTime == null) {
            return Flowable.just(purchaseItems);
        }
        List<WhereCondition> conditions;
        conditions = new ArrayList<>();
        conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()));
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue(), CreateOrderMinusMchParam.CheckOrderStatus.Checked.getValue()));
        if (orderTime != null) {
            conditions.add(OrderRecordDao.Properties.FinishTime.between(orderTime.getStart(), orderTime.getEnd()));
        }
        WhereCondition[] conditionArr = conditions.toArray(new WhereCondition[0]);
        Flowable<List<OrderRecord>> flowable = DaoHelper.getInstance().observeOrderRecords(aid, mchId, conditionArr);
        return flowable.map(orderRecords -> {
            // 按商品 gid 归集出库单的商品备注
            SimpleArrayMap<Integer, List<ItemNote>> noteMap = new androidx.collection.ArrayMap<>();
            for (OrderRecord orderRecord : orderRecords) {
                List<ItemNote> itemNotes = orderRecord.getItemNote();
                if (itemNotes != null) {
                    for (ItemNote note : itemNotes) {
                        Integer gid = note.getGid();
                        List<ItemNote> notes = noteMap.get(gid);
                        if (notes == null) {
                            notes = new ArrayList<>();
                            noteMap.put(gid, notes);
                        }
                        notes.add(note);
                    }
                }
            }
            // Each row gets the notes whose gid equals its goods mid, or null when none match.
            for (StorePrePurchaseItem item : purchaseItems) {
                item.setNotes(noteMap.get(item.goodsItem.getMid()));
            }
            return purchaseItems;
        });
    }

    /**
     * Sets unitPrice in place on each row as multiplyThree of the purchase boxes rounded down in
     * the row's unit, the purchase price rounded by roundWeight in that unit, and 100, cast to
     * int. Returns the same list.
     */
    private List<StorePrePurchaseItem> calculatePrices(List<StorePrePurchaseItem> purchaseItems) {
        for (StorePrePurchaseItem p : purchaseItems) {
            double sizeWeightKg = OrderDisplayHelper.roundWeight(p.getUnitName(), p.goodsItem.getPPriceX());
            p.unitPrice = (int) MathUtils.multiplyThree(OrderDisplayHelper.roundWeightDown(p.getUnitName(), p.getPurchaseBoxes()), sizeWeightKg, 100);
        }
        return purchaseItems;
    }


    /**
     * Builds the table inside ApiCompose.create in the fixed order footer, records, extra rows,
     * subtotal, then passes it with the clicked view to ShareImageManager. The button is disabled
     * while this runs, and the error path enables it again.
     */
    private void exportAndPreview(Context context, RawMaterialStaTableParam request, List<LabelPairChecked> pairs, String unit, View view) {
        Long mchId = subShopInfo.mch_id;
        showEmptyMessage(getString(R.string.record_export_progress_msg));
        view.setEnabled(false);
        addDisposable(
                ApiCompose.create(() -> {
                            StorePrePurchaseTable table = new StorePrePurchaseTable(context, "sheet1", false, activityBrief, pairs, unit, mchId);
                            table.appendFooter();
                            table.addRecords(request.dataList);
                            table.addExtraRows();
                            table.recalcSubtotal();
                            return table;
                        }
                )
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(table -> {
                            dismissPauseDialog();
                            ShareImageManager.getInstance().shareImage(context, table, view);
                        }, throwable -> {
                            dismissPauseDialog();
                            view.setEnabled(true);
                            if ((throwable instanceof IllegalException) || (throwable instanceof EmptyException)) {
                                ToastUtils.show(throwable.getMessage());
                            } else {
                                ToastUtils.showError(self(), throwable);
                                throwable.printStackTrace();
                            }
                        })
        );
    }

    /**
     * Runs the same table steps as exportAndPreview, then writes the table to an xlsx file under
     * APP_ROOT_DIR and shares that file. The directory is ensured before the work starts, and the
     * button is enabled again on both success and error.
     */
    private void exportAndShare(Context context, RawMaterialStaTableParam request, List<LabelPairChecked> pairs, String unit, View view) {
        Long mchId = subShopInfo.mch_id;
        String rootPath = AppConstants.APP_ROOT_DIR;
        FileUtils.ensureDirectory(rootPath);
        String fileName = request.moduleType.getExcelName();
        showEmptyMessage(getString(R.string.record_export_progress_msg));
        view.setEnabled(false);
        addDisposable(
                ApiCompose.create(() -> {
                            // The name is the module's excel name, an underscore, the current
                            // yyyyMMdd date and four random digits with no separator, then .xlsx;
                            // the random digits make it less likely that a second export on the
                            // same day reuses a file name.
                            String customizeFileName = String.format("%s_%s.xlsx", fileName, DateUtils.format("yyyyMMdd", DateUtils.getCurrentTime()) + MathUtils.randomNumericString(4));
                            File file = new File(rootPath, customizeFileName);
                            ExportDataBuilder<StorePrePurchaseItem> table = new StorePrePurchaseTable(context, "sheet1", false, activityBrief, pairs, unit, mchId);
                            table.appendFooter();
                            table.addRecords(request.dataList);
                            table.addExtraRows();
                            table.recalcSubtotal();
                            table.export(file);
                            return file;
                        }
                )
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(file -> {
                            dismissPauseDialog();
                            view.setEnabled(true);
                            // The share title is the excel name with a fixed prefix.
                            WeChatShare.shareExcelWithFileName(this, file, "分享" + fileName);
                        }, throwable -> {
                            dismissPauseDialog();
                            view.setEnabled(true);
                            if ((throwable instanceof IllegalException) || (throwable instanceof EmptyException)) {
                                ToastUtils.show(throwable.getMessage());
                            } else {
                                ToastUtils.showError(self(), throwable);
                                throwable.printStackTrace();
                            }
                        })
        );
    }

    /**
     * Filters rows by the search text, then zips them with the merchant's kinds to build the flat
     * adapter list. Each kind that has rows becomes a header followed by its rows, and rows
     * without a known kind come last with no header. It also replaces kindItems and reselects the
     * first kind.
     */
    private void filterItems(final String searchText, final List<StorePrePurchaseItem> items) {
        Long mchId = subShopInfo.mch_id;
        Flowable<List<MchKindItem>> flowable1 = DaoHelper.getInstance().loadKindItemsByFlag(mchId, null, true);
        // Only the newest search is held in searchDisposable; the previous one is passed to
        // removeDisposable first.
        removeDisposable(searchDisposable);
        searchDisposable = Flowable.just(items)
                .map(purchaseItems -> {
                    List<StorePrePurchaseItem> res = purchaseItems;
                    // Empty text keeps the list as it is. Otherwise matching is a plain,
                    // case-sensitive substring test on the count, the name and the first letters:
                    // "12" matches a count of 120 or any name containing 12.
                    if (!TextUtils.isEmpty(searchText)) {
                        res = new ArrayList<>();
                        for (StorePrePurchaseItem item : purchaseItems) {
                            GoodsItem goodsItem = item.goodsItem;
                            if (String.valueOf(goodsItem.getCountX()).contains(searchText)
                                    || goodsItem.name.contains(searchText)
                                    || goodsItem.nameFirstLetter.contains(searchText)) {
                                res.add(item);
                            }
                        }
                    }
                    return res;
                })
                .zipWith(flowable1, (storeGoodsItems, kindItems) -> {
                    SimpleArrayMap<Long, MchKindItem> kindItemMap = new androidx.collection.ArrayMap<>();
                    SimpleArrayMap<MchKindItem, List<StorePrePurchaseItem>> kindGoodsMap = new androidx.collection.ArrayMap<>();
                    for (MchKindItem kindItem : kindItems) {
                        kindItemMap.put(kindItem.mid, kindItem);
                    }
                    List<MchKindItem> kindItems1 = new ArrayList<>();
                    List<StorePrePurchaseItem> restItems = null;
                    for (StorePrePurchaseItem goodsItem : storeGoodsItems) {
                        // Rows are matched by main kind mid, and a kind is added to kindItems1
                        // only once however many rows it has.
                        MchKindItem kindItem = kindItemMap.get(goodsItem.goodsItem.mainKindMid);
                        if (kindItem != null) {
                            if (!kindItems1.contains(kindItem)) {
                                kindItems1.add(kindItem);
                            }
                            List<StorePrePurchaseItem> itemsx = kindGoodsMap.get(kindItem);
                            if (itemsx == null) {
                                itemsx = new ArrayList<>();
                                kindGoodsMap.put(kindItem, itemsx);
                            }
                            itemsx.add(goodsItem);
                        } else {
                            if (restItems == null) {
                                restItems = new ArrayList<>();
                            }
                            restItems.add(goodsItem);
                        }
                    }

                    // Kinds are ordered by KindTypeSnComparator; the rows within a kind, and the
                    // kindless tail, are ordered by CountComparator.
                    kindItems1.sort(new MchKindItem.KindTypeSnComparator());
                    List<Object> orderedItems = new ArrayList<>();
                    for (MchKindItem kItem : kindItems1) {
                        List<StorePrePurchaseItem> kindGoods = kindGoodsMap.get(kItem);
                        if (kindGoods != null) {
                            kindGoods.sort(new StorePrePurchaseItem.CountComparator());
                        }
                        orderedItems.add(kItem);
                        if (kindGoods != null) {
                            orderedItems.addAll(kindGoods);
                        }
                    }
                    if (restItems != null && restItems.size() > 0) {
                        restItems.sort(new StorePrePurchaseItem.CountComparator());
                        orderedItems.addAll(restItems);
                    }
                    // This is the field the kind strip's click reads, so it now lists only kinds
                    // present in the filtered rows.
                    this.kindItems = kindItems1;
                    return orderedItems;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(mchKindItems -> {
                    multiTypeAdapter.setItems(mchKindItems);
                    multiTypeAdapter.setNoMoreData(true);
                    // After the list changes, the first kind is selected and the list scrolls to
                    // its header.
                    selectKind(kindItems, null);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                });
        addDisposable(searchDisposable);
    }

    /**
     * With selectedItem null, the first kind is marked selected if its mid is set and every other
     * kind is cleared; otherwise the kind whose mid equals selectedItem's is selected. The strip
     * is then redrawn and the goods list scrolls to that kind's header. For kinds with mids 3 and
     * 7 and a click on 7, 3 is cleared, 7 is selected and the list jumps to 7's header.
     */
    private void selectKind(List<MchKindItem> list, MchKindItem selectedItem) {
        MchKindItem first = null;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                MchKindItem kindItem = list.get(i);
                if (kindItem.mid != null && selectedItem == null && i == 0) {
                    kindItem.selected = true;
                    first = kindItem;
                } else {
                    if (selectedItem == null) {
                        kindItem.selected = false;
                    } else {
                        if (kindItem.mid == null || !kindItem.mid.equals(selectedItem.mid)) {
                            kindItem.selected = false;
                        } else {
                            kindItem.selected = true;
                            first = kindItem;
                        }
                    }
                }
            }
        }
        refreshKindList(list, true);

        if (first != null) {
            // The headers in the adapter are the same objects as in kindItems, so indexOf finds
            // them; a kind that is not found gives -1 and no scroll.
            int idx = multiTypeAdapter.getItems().indexOf(first);
            if (idx != -1) {
                itemRecycler.scrollToPosition(idx);
            }
        }
    }

    /**
     * Loads in-stock GoodsSort rows for the keyed goods that belong to this merchant or to none,
     * groups them by gid, and sets each row's sorts, null when it has none. Returns the rows as a
     * new list built from the map's values.
     */
    private Flowable<List<StorePrePurchaseItem>> attachGoodsSorts(androidx.collection.ArrayMap<Integer, StorePrePurchaseItem> goodsItemMap) {
        // The map keys are goods mids, which the query uses as gids.
        final List<Integer> maxCounts = new ArrayList<>(goodsItemMap.keySet());
        Long mchId = subShopInfo.mch_id;
        return ApiCompose.create(() -> {
                    List<GoodsSort> result;
                    QueryBuilder<GoodsSort> builder = DaoHelper.getInstance().getGoodsSortDao().queryBuilder();
                    List<WhereCondition> conditions = new ArrayList<>();
                    conditions.add(builder.or(GoodsSortDao.Properties.MchId.eq(mchId), GoodsSortDao.Properties.MchId.isNull()));
                    conditions.add(GoodsSortDao.Properties.Status.eq(GoodsSort.SortStatus.InStock.getValue()));
                    conditions.add(GoodsSortDao.Properties.Gid.in(maxCounts));
                    result = DaoHelper.getInstance().findGoodsSorts(conditions.toArray(new WhereCondition[0]));
                    return result;
                })
                .map(goodsSorts -> {
                    SimpleArrayMap<Integer, List<GoodsSort>> goodsSortMap = new androidx.collection.ArrayMap<>();
                    for (GoodsSort goodsSort : goodsSorts) {
                        List<GoodsSort> gidSorts = goodsSortMap.get(goodsSort.getGid());
                        if (gidSorts == null) {
                            gidSorts = new ArrayList<>();
                            goodsSortMap.put(goodsSort.getGid(), gidSorts);
                        }
                        gidSorts.add(goodsSort);
                    }
                    for (Map.Entry<Integer, StorePrePurchaseItem> entry : goodsItemMap.entrySet()) {
                        Integer maxCount = entry.getKey();
                        StorePrePurchaseItem item = entry.getValue();
                        item.setSorts(goodsSortMap.get(maxCount));
                    }
                    return new ArrayList<>(goodsItemMap.values());
                });
    }

    /**
     * A null list leaves the strip as it is. With repaint the data is replaced and redrawn;
     * otherwise addAll appends. Every call on this screen passes true.
     */
    private void refreshKindList(List<MchKindItem> mchKind, boolean repaint) {
        if (mchKind != null) {
            if (repaint) {
                kindAdapter.setData(mchKind);
                kindAdapter.notifyDataSetChanged();
            } else {
                kindAdapter.addAll(mchKind);
            }
        }
    }

}
