/*
 * Builds a store pre-purchase list from locally stored sort orders. The user can search it, browse
 * it by kind, share it as an image or export it as a spreadsheet. onCreate reads the member card
 * and sub-shop, then builds the views and the filter fragment. fetchPeriodThenLoad runs a sync and
 * then calls loadPurchaseItems, which queries order records, expands option goods, sums quantities
 * per goods id and attaches in-stock sorts through attachSortsToItems. The full result is kept in
 * purchaseItems, and filterItems turns it into adapter rows grouped under kinds. Filter and
 * order-created bus events, a new intent and search input all re-enter this path.
 */
package com.evvilio.store.ui.activity;

import com.evvilio.zennedor.R;
import recycler.adapter.MultiTypeAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.common.helper.ShareImageManager;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GoodsOption;
import com.evvilio.zennedor.model.PoultryPrePurchaseFormLabel;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.zennedor.ui.adapter.MchKindDelegate;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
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
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.ui.model.StorePrePurchaseItem;

import androidx.collection.SimpleArrayMap;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.common.ComposeResult;
import app.order.print.SortOrderUtil;
import app.order.print.GoodsSortUtils;
import app.util.ParseUtil;
import app.util.WeChatShare;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.NumberFormatUtils;
import app.util.MathUtils;
import app.config.AppConstants;
import app.goods.picker.PoultryPrePurchaseFilterFragment;
import stock.ui.StorePrePurchaseAmountAdapter;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 预采购单页面
 */
public class StorePrePurchaseFormActivity extends BaseActivity implements View.OnClickListener {


    private TextView titleView;
    /**
     * Holds a mixed list of MchKindItem rows and StorePrePurchaseItem rows built by filterItems;
     * selectKind looks up kind positions in it to scroll the list.
     */
    private MultiTypeAdapter itemAdapter;
    /**
     * 预采购单
     */
    private List<StorePrePurchaseItem> purchaseItems;
    /**
     * 分类
     */
    private List<MchKindItem> mchKinds;
    private ImageView arrowIcon;
    private DrawerLayoutX drawerLayout;
    /**
     * Holds the menu buttons added in initViews; onClick toggles it through toggleViewVisibility
     * whenever it currently has a height.
     */
    private LinearLayout labelContainer;
    private EditText searchBar;
    /**
     * Current filter: it starts as the default label in onCreate and is replaced by the payload of
     * the filter bus event. loadPurchaseItems reads its delivery period, order period and routes.
     */
    private PoultryPrePurchaseFormLabel filterLabel;
    /**
     * Created in initViews with filterLabel; its routes are reloaded each time the drawer is
     * opened.
     */
    private PoultryPrePurchaseFilterFragment purchaseFormFragment;
    /**
     * Member card and sub-shop are read once in onCreate; their aid, mch_id and role value feed
     * every query, so they must be set before initViews or any load.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * 商品
     */
    private RecyclerView itemRecyclerView;
    /**
     * 分类
     */
    private MchKindAdapter4 kindAdapter = null;
    private View emptyView;
    private RecyclerView kindRecyclerView;
    /**
     * Subscription of the latest filterItems pass; each new pass removes it first so an older,
     * slower pass cannot overwrite newer rows.
     */
    private Disposable searchDisposable;

    @Override
    public void onClick(View view) {

        // Any click first toggles the menu container when it currently has a height, before the id
        // is handled.
        if (labelContainer.getHeight() > 0) {
            toggleViewVisibility(labelContainer);
        }

        switch (view.getId()) {
            case R.id.finish_010c: {
                finish();
                break;
            }

            case R.id.start_04b8: {
                // Passes the full loaded list, not the filtered rows, to the batch purchase
                // screen.
                StoreBatchPurchaseActivity.start(this, purchaseItems);
                break;
            }

            case R.id.share_button: {

                // Nothing happens until a load has set purchaseItems.
                if (purchaseItems != null) {
                    Long subShopId = subShopInfo.mch_id;
                    addDisposable(
                            DaoHelper.getInstance().loadKindItemsByFlag(subShopId, null, true)
                                    .map(kindItems -> {

                                        // Names come from mchKinds, the kinds shown by the last
                                        // filterItems pass, so an item whose main kind is not
                                        // among them gets a null note; the kindItems loaded here
                                        // are only used to order the list.
                                        ArrayMap<Long, String> kindNameMap = new ArrayMap<>();
                                        ArrayMap<Long, String> subKindNameMap = new ArrayMap<>();
                                        for (MchKindItem kindItem : mchKinds) {
                                            kindNameMap.put(kindItem.mid, kindItem.getName());
                                            if (kindItem.sub_kind != null && kindItem.sub_kind.size() > 0) {
                                                for (MchKindItem.MchSubKindItem subKindItem : kindItem.sub_kind) {
                                                    subKindNameMap.put(subKindItem.mid, subKindItem.getName());
                                                }
                                            }
                                        }

                                        // Writes each item's main kind name into note and its sub
                                        // kind name into remark; remark stays null when the goods
                                        // has no sub kind.
                                        for (StorePrePurchaseItem item : purchaseItems) {
                                            GoodsItem goodsItem = item.goodsItem;
                                            item.note = kindNameMap.get(goodsItem.mainKindMid);
                                            item.remark = goodsItem.subKindMid != null ? subKindNameMap.get(goodsItem.subKindMid) : null;
                                        }
                                        // Sorts purchaseItems in place, so the stored list keeps
                                        // this order afterwards.
                                        purchaseItems.sort(new StorePrePurchaseItem.KindCountComparator(kindItems));
                                        return purchaseItems;
                                    })
                                    .compose(ApiCompose.rxIoSchedulerHelper())
                                    .subscribe(items -> {
                                        ShareImageManager.getInstance().shareStoreList(this, items, "", view);
                                    }, error -> {
                                        // IllegalException and EmptyException show their own
                                        // message; any other error goes through showError and is
                                        // printed.
                                        dismissPauseDialog();
                                        if (error instanceof IllegalException || error instanceof EmptyException) {
                                            ToastUtils.show(error.getMessage());
                                        } else {
                                            ToastUtils.showError(self(), error);
                                            error.printStackTrace();
                                        }

                                    })
                    );
                }
                break;
            }

            case R.id.text_and_id_04fc: {

                // Prepares the items the same way as the share branch, then writes them to a
                // spreadsheet instead of an image.
                if (purchaseItems != null) {
                    Long subShopId = subShopInfo.mch_id;
                    addDisposable(
                            DaoHelper.getInstance().loadKindItemsByFlag(subShopId, null, true)
                                    .map(kindItems -> {

                                        ArrayMap<Long, String> kindNameMap = new ArrayMap<>();
                                        ArrayMap<Long, String> subKindNameMap = new ArrayMap<>();
                                        for (MchKindItem kindItem : mchKinds) {
                                            kindNameMap.put(kindItem.mid, kindItem.getName());
                                            if (kindItem.sub_kind != null && kindItem.sub_kind.size() > 0) {
                                                for (MchKindItem.MchSubKindItem subKindItem : kindItem.sub_kind) {
                                                    subKindNameMap.put(subKindItem.mid, subKindItem.getName());
                                                }
                                            }
                                        }

                                        for (StorePrePurchaseItem item : purchaseItems) {
                                            GoodsItem goodsItem = item.goodsItem;
                                            item.note = kindNameMap.get(goodsItem.mainKindMid);
                                            item.remark = goodsItem.subKindMid != null ? subKindNameMap.get(goodsItem.subKindMid) : null;
                                        }
                                        purchaseItems.sort(new StorePrePurchaseItem.KindCountComparator(kindItems));
                                        return purchaseItems;
                                    })
                                    .compose(ApiCompose.rxIoSchedulerHelper())
                                    .subscribe(items -> {
                                        // Makes sure the app root directory exists before
                                        // exportExcel writes the file there.
                                        String path = AppConstants.APP_ROOT_DIR;
                                        FileUtils.ensureDirectory(path);

                                        exportExcel(this, items, path, view);
                                    }, error -> {
                                        dismissPauseDialog();
                                        if (error instanceof IllegalException || error instanceof EmptyException) {
                                            ToastUtils.show(error.getMessage());
                                        } else {
                                            ToastUtils.showError(self(), error);
                                            error.printStackTrace();
                                        }

                                    })
                    );
                }
                break;
            }

            case R.id.toggle_view_visibility_06d4: {
                toggleViewVisibility(labelContainer);
                break;
            }

            case R.id.unlock_drawer_037a: {
                // The fragment's routes are reloaded each time the drawer is opened.
                drawerLayout.openDrawer();
                purchaseFormFragment.reloadRoutes();
                break;
            }

            case R.id.get_tag_05fc: {
                StorePrePurchaseItem item = (StorePrePurchaseItem) view.getTag();
            }
            break;
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Member card, sub-shop and the default filter label are read before initViews because the
        // filter fragment is created with filterLabel and every load reads the member card and
        // sub-shop.
        super.onCreate(savedInstanceState);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        filterLabel = PoultryPrePurchaseFormLabel.getDefault();

        setContentView(R.layout.store_pre_purchase_form_activity_018c);

        // Views and bus listeners are set up before the first refresh so its result finds an
        // adapter and a search bar to use.
        initViews();
        registerRxBus();
        refreshData(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this activity runs the full sync-then-load path again with the
        // loading dialog.
        refreshData(true);
    }

    /**
     * Starts this screen with no extras; all of its inputs come from PlatformPreference.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StorePrePurchaseFormActivity.class);
        context.startActivity(intent);
    }

    private void initViews() {
        emptyView = findViewById(R.id.content_view_022c);
        titleView = findViewById(R.id.title_view_0941);
        arrowIcon = findViewById(R.id.toggle_view_visibility_06d4);
        labelContainer = findViewById(R.id.label_container_06d5);
        drawerLayout = findViewById(R.id.drawer_layout_04db);
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        // Search text changes are debounced by 300 ms, and skipInitialValue drops the text present
        // at subscription. Typing "abc" quickly therefore runs one filterItems pass with "abc",
        // delivered on the main thread.
        addDisposable(
                RxTextView.textChangeEvents(searchBar)
                        .skipInitialValue()
                        .debounce(300L, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {

                            @Override
                            public void onNext(TextViewTextChangeEvent t) {
                                filterItems(t.text().toString(), purchaseItems);
                            }
                        })
        );
        // The search key filters at once without waiting for the debounce; the listener returns
        // true for every action, consuming it.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterItems(v.getText().toString(), purchaseItems);
            }
            return true;
        });


        // Each menu entry pairs a string with a view id that onClick switches on, and the inflated
        // button takes that id.
        List<TextAndId> labels = new ArrayList<>();
        labels.add(new TextAndId(R.string.text_and_id_0161, R.id.start_04b8));
        labels.add(new TextAndId(R.string.text_and_id_0707, R.id.share_button));
        labels.add(new TextAndId(R.string.text_and_id_0718, R.id.text_and_id_04fc));

        for (TextAndId label : labels) {
            TextView button = (TextView) LayoutInflater.from(this).inflate(R.layout.menu_item_0390, labelContainer, false);
            button.setText(label.text);
            button.setId(label.id);
            labelContainer.addView(button);
        }


        // The fragment receives the current filterLabel and this class name, and replaces whatever
        // is in the container.
        purchaseFormFragment = PoultryPrePurchaseFilterFragment.newInstance(filterLabel, getClassName(), false);
        getFragmentManagerCompat().beginTransaction().replace(R.id.replace_039b, purchaseFormFragment).commit();

        initRecyclerViews();
    }

    private void registerRxBus() {


        // Both subscriptions end when the activity is destroyed. A selected filter label closes
        // the drawer, replaces filterLabel and reloads from local data with a loading dialog but
        // without a sync.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_PRE_PURCHASE_FORM_FILTER_SELECT_LABEL)
                .setOnNext(event -> {
                    drawerLayout.closeDrawer();

                    filterLabel = (PoultryPrePurchaseFormLabel) event.getPayload();
                    loadPurchaseItems(true);
                })
                .build();

        // A created purchase order triggers the full sync-then-load path.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_PURCHASE_ORDER)
                .setOnNext(event -> refreshData(true))
                .build();
    }

    /**
     * Single entry for full refreshes, which always sync before loading.
     */
    private void refreshData(boolean showDialog) {
        fetchPeriodThenLoad(showDialog);
    }

    /**
     * Builds pre-purchase items from local order records for the current filter and stores them in
     * purchaseItems. It then displays them through filterItems with the current search text;
     * showLoading controls only the loading dialog.
     */
    private void loadPurchaseItems(boolean showLoading) {
        String apiKey = memberCard.getAid();
        Long subShopId = subShopInfo.mch_id;
        // The role value is cast to int and used to derive the delivery and order time periods
        // from filterLabel.
        long role = memberCard.getBptmX();
        if (showLoading)
            showLoadingDialog();


        // The anonymous list's initializer builds the where conditions while the call arguments
        // are evaluated, so the route lookup below runs on the calling thread before any scheduler
        // applies. The conditions keep sort-type orders with status TakeEffect or Checked, and
        // they limit finish time to the order period when one is set.
        addDisposable(DaoHelper.getInstance().observeOrderRecordsByPeriod(apiKey, subShopId, filterLabel.getDeliveryTimePeriodTime((int) role), new ArrayList<WhereCondition>() {{
            add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));//订单类型
            add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(), CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));
            PeriodTime orderTimePeriodTime = filterLabel.getOrderTimePeriodTime((int) role);
            if (orderTimePeriodTime != null) {
                add(OrderRecordDao.Properties.FinishTime.between(orderTimePeriodTime.getStart(), orderTimePeriodTime.getEnd()));
            }
            // 按线路筛选
            List<WhereCondition> conditions = new ArrayList<>();
            // Routes restrict orders indirectly. Consumption details whose Mch_auth is in the
            // route list and whose MchMode is 0 or 1 give prize ids, and only orders whose Pid is
            // among them are kept.
            if (filterLabel.routeList != null && filterLabel.routeList.size() > 0) {
                conditions.add(ConsumptionDetailDao.Properties.Mch_auth.in(filterLabel.routeList));
            }
            if (conditions.size() > 0) {
                // MchMode is only added once a route condition exists, so no consumption lookup
                // happens without routes.
                conditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
                List<ConsumptionDetail> consumptions = DaoHelper.getInstance().findConsumptionDetails(subShopId, conditions.toArray(new WhereCondition[0]));
                List<String> pids = new ArrayList<>();
                for (ConsumptionDetail consumptionDetail : consumptions) {
                    pids.add(consumptionDetail.getPrizeId());
                }
                add(OrderRecordDao.Properties.Pid.in(pids));
            }
        }}.toArray(new WhereCondition[0]))

                .flatMap(recordFlowable -> {

                    // Flattens the sorted lists of all matching orders. A sort is kept only if it
                    // has a mid and a gid, is not cancelled, and has either a positive order net
                    // or a non-empty note3; a sort with order net 0 and empty note3 is dropped.
                    List<GoodsSort> sortedList = new ArrayList<>();
                    for (OrderRecord service : recordFlowable) {
                        if (service.getSortedList() != null) {
                            for (GoodsSort item : service.getSortedList()) {
                                if (item.mid != null && item.gid != null && !item.getCancelStatusX() && (item.getOrderNetX() > 0 || !TextUtils.isEmpty(item.getNote3()))) {
                                    sortedList.add(item);
                                }
                            }
                        }
                    }

                    return Flowable.just(sortedList);
                })
                //按照商品分组
                .map((List<GoodsSort> sortedList) -> GoodsSortUtils.groupByGid(sortedList))
                //转成分拣许列表
                .map(calculateSortLV -> {

                    // Expands the grouped sorts. A goods of the general ad mode with options is
                    // replaced by one clone per option whose note parses to a goods id found in
                    // goodsMap; other goods pass through unchanged. Sorts whose gid is not among
                    // the loaded goods are dropped.
                    List sortedList = new ArrayList();
                    List<Integer> goodsIds = SortOrderUtil.collectGids(calculateSortLV);
                    List<GoodsItem> allGoodsList = DaoHelper.getInstance().getGoodsItemsByMid(goodsIds);
                    allGoodsList = SortOrderUtil.loadGoodsWithOptions(allGoodsList);
                    SimpleArrayMap<Integer, GoodsItem> goodsMap = new androidx.collection.ArrayMap<>();
                    for (GoodsItem goods : allGoodsList) {
                        goodsMap.put(goods.getMid(), goods);
                    }

                    for (GoodsSort item : calculateSortLV) {
                        GoodsItem realGoods = goodsMap.get(item.gid);
                        if (realGoods != null) {
                            // In this branch the parent sort itself is never added; only its
                            // option clones are, and only when needAddOrder ends up true.
                            if (GoodsItem.AdModeType.GeneralGoods.getValue().equals(realGoods.getAdMode()) && realGoods.getOption() != null && realGoods.getOption().size() > 0) {
                                for (GoodsOption goodsOption : realGoods.getOption()) {
                                    Integer optionGid = ParseUtil.parseIntOrNull(goodsOption.getNote());
                                    if (optionGid != null) {
                                        GoodsItem realGoods2 = goodsMap.get(optionGid);
                                        if (realGoods2 != null) {
                                            GoodsSort calculateSort = item.clone();
                                            calculateSort.name = realGoods2.getName();
                                            calculateSort.nameFL = realGoods2.getNameFirstLetter();
                                            calculateSort.gid = realGoods2.getMid();
                                            calculateSort.unit = realGoods2.getUnit();
                                            double price;
                                            int orderNet = 0;
                                            int num = 0;

                                            boolean needAddOrder = false;
                                            // Weighing parent with a whole-unit target: price is
                                            // priceX divided by 100, and order net is price times
                                            // the parent order net. If divide2 and multiply2
                                            // divide and multiply, priceX 250 and order net 40
                                            // give price 2.5 and order net 100. Option count 20
                                            // then gives num 5 after half-up rounding, while a
                                            // null or zero count leaves num at 0.
                                            if (realGoods.isWeighingGoods()) {//按斤订购
                                                if (realGoods2.isEntireZhi()) {//原件只
                                                    price = MathUtils.divide2(goodsOption.getPriceX().doubleValue(), 100.0);
                                                    Integer rate = goodsOption.getCount();
                                                    orderNet = (int) MathUtils.multiply2(price, item.getOrderNetX());

                                                    if (rate != null && rate > 0) {
                                                        num = (int) MathUtils.roundHalfUp(MathUtils.divide2((double) orderNet, (double) rate.intValue()), 0);
                                                    }
                                                    calculateSort.setOrderNet(orderNet);
                                                    calculateSort.setNum(num);
                                                    needAddOrder = true;
                                                } else if (realGoods2.isWeighingGoods()) {//按斤订购
                                                    price = MathUtils.divide2(goodsOption.getPriceX().doubleValue(), 100.0);
                                                    orderNet = (int) MathUtils.multiply2(price, item.getOrderNetX());
                                                    calculateSort.setOrderNet(orderNet);
                                                    needAddOrder = true;
                                                } else if (realGoods2.isStandard()) {//按标准单位订购
                                                    // A standard target converts the price and the
                                                    // parent order net through roundWeight and
                                                    // multiplies them with half-up rounding, but only
                                                    // when the price is positive. The product is
                                                    // converted back with toUnitWeightInt, so a
                                                    // non-positive price converts an order net of 0.
                                                    price = OrderDisplayHelper.roundWeight(realGoods2.getUnit(), goodsOption.getPriceX().doubleValue());
                                                    double rate = OrderDisplayHelper.roundWeight(GoodsItem.WeightUnit.GJ.getValue(), item.getOrderNetX());

                                                    if (price > 0) {
                                                        orderNet = (int) MathUtils.roundHalfUp(MathUtils.multiply2(rate, price), 0); //继续折
                                                    }
                                                    orderNet = OrderDisplayHelper.toUnitWeightInt(realGoods2.getUnit(), orderNet);
                                                    calculateSort.setOrderNet(orderNet);
                                                    needAddOrder = true;
                                                }
                                            } else if (realGoods.isStandard()) {//按标准单位订购
                                                price = goodsOption.getPriceX();
                                                double perZhi = NumberFormatUtils.round(MathUtils.divide2(goodsOption.getCountX().intValue(), 1000.0), 3);//x/1000
                                                double rate = OrderDisplayHelper.roundWeight(realGoods.getUnit(), item.getOrderNetX());//x规格系数
                                                orderNet = (int) MathUtils.multiply2(price, rate);
                                                num = (int) MathUtils.roundHalfUp(MathUtils.multiply2(perZhi, rate), 0);
                                                if (realGoods2.isEntireZhi()) {//原件只
                                                    calculateSort.setOrderNet(orderNet);
                                                    calculateSort.setNum(num);
                                                    needAddOrder = true;
                                                } else if (realGoods2.isWeighingGoods()) {//按斤订购
                                                    needAddOrder = true;
                                                    calculateSort.setOrderNet(orderNet);
                                                } else if (realGoods2.isStandard()) {//按标准单位订购
                                                    // A standard target rounds the order net through its
                                                    // own unit before converting it back with
                                                    // toUnitWeightInt.
                                                    orderNet = (int) MathUtils.roundHalfUp(OrderDisplayHelper.roundWeight(realGoods2.getUnit(), orderNet), 0);
                                                    needAddOrder = true;
                                                    calculateSort.setOrderNet(OrderDisplayHelper.toUnitWeightInt(realGoods2.getUnit(), orderNet));
                                                }
                                            }
                                            // A target that matches none of the unit checks, or a
                                            // parent that is neither weighing nor standard, yields
                                            // no clone.
                                            if (needAddOrder) {
                                                sortedList.add(calculateSort);
                                            }
                                        }
                                    }
                                }
                            } else {
                                sortedList.add(item);
                            }
                        }
                    }
                    // Carries the expanded sorts and the loaded goods to the next step together.
                    ComposeResult composeResult = new ComposeResult();
                    composeResult.first = sortedList;
                    composeResult.second = allGoodsList;
                    return composeResult;
                })
                //解析转换为预采购项
                .map(result -> {

                    // Sums the expanded sorts per goods id into one StorePrePurchaseItem, keyed by
                    // the goods mid, which is also stored in maxCount.
                    List<GoodsSort> sortedList = (List<GoodsSort>) result.first;
                    List<GoodsItem> goodsList = (List<GoodsItem>) result.second;

                    SimpleArrayMap<Integer, GoodsItem> goodsMap = new androidx.collection.ArrayMap<>();
                    androidx.collection.ArrayMap<Integer, StorePrePurchaseItem> itemMap = new androidx.collection.ArrayMap<>();
                    for (GoodsItem goodsItem : goodsList) {
                        goodsMap.put(goodsItem.getMid(), goodsItem);
                    }

                    for (GoodsSort item : sortedList) {
                        GoodsItem goodsItem = goodsMap.get(item.gid);
                        if (goodsItem != null) {
                            StorePrePurchaseItem itemO = itemMap.get(item.gid);
                            if (itemO == null) {
                                itemO = new StorePrePurchaseItem();
                                itemO.goodsItem = goodsItem;
                                // Number units display the brief unit derived from the member
                                // card; other units display the goods unit as it is.
                                itemO.unitName = GoodsItem.NumberUnit.isNumberUnit(goodsItem.getUnit()) ? UnitUtils.getBriefUnit(memberCard) : goodsItem.getUnit();
                                itemO.maxCount = goodsItem.getMid();
                                itemO.rankSorts = new ArrayList<>();
                                itemMap.put(itemO.maxCount, itemO);
                            }

                            // Each sort adds its order net to baseBoxCount and its num to
                            // baseZhiCount, and timestamp counts the merged sorts; two sorts with
                            // order nets 3 and 5 add 8 to baseBoxCount and 2 to timestamp.
                            itemO.rankSorts.add(item);
                            itemO.baseBoxCount += item.getOrderNetX();
                            itemO.baseZhiCount += item.getNumX();
                            itemO.timestamp++;
                        }
                    }
                    return itemMap;
                })

                .flatMap((androidx.collection.ArrayMap<Integer, StorePrePurchaseItem> itemMap) -> attachSortsToItems(itemMap))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(items -> {
                    // The result replaces purchaseItems and is shown with the text currently in
                    // the search bar, so an active search stays applied after a reload.
                    if (showLoading)
                        dismissLoadingDialog();

                    String name = searchBar.getText().toString();
                    purchaseItems = items;
                    filterItems(name, purchaseItems);
                }, error -> {
                    // On failure purchaseItems keeps its previous value.
                    ToastUtils.showError(this, error);

                    if (showLoading)
                        dismissLoadingDialog();
                }));


    }

    /**
     * 同步周期，然后加载Items
     *
     * @param showDialog
     */
    private void fetchPeriodThenLoad(boolean showDialog) {
        // Runs a SyncHelper sync for this sub-shop, then loads whatever the outcome of the sync.
        String apiKey = memberCard.getAid();
        Long subShopId = subShopInfo.mch_id;
        if (showDialog)
            showLoadingDialog();


        SyncHelper.runSyncFlagsWithCallback(this, apiKey, subShopId, 31, syncFlag -> {
            // Progress arrives with a sync flag; on the UI thread the loading dialog gives way to
            // a progress dialog showing that value.
            runOnUiThread(() -> {
                if (showDialog)
                    dismissLoadingDialog();

                showProgressDialog(syncFlag.intValue());
            });
        }, (syncFlag, throwable) -> {
            // A null flag or an error shows a toast, but loadPurchaseItems still runs so the list
            // reflects the local data.
            if (syncFlag == null || throwable != null) {
                ToastUtils.showErrorWithTag(this, getString(R.string.show_error_with_tag_1122), throwable);
            }

            loadPurchaseItems(showDialog);
        });
    }


    /**
     * Turns items into adapter rows: optional name filtering, grouping under main kinds and
     * ordering, then display and default kind selection. The items list itself is not modified, so
     * purchaseItems keeps the full list.
     */
    private void filterItems(String filterName, List<StorePrePurchaseItem> items) {
        Long subShopId = subShopInfo.mch_id;

        Flowable<List<MchKindItem>> kindItemsF = DaoHelper.getInstance().loadKindItemsByFlag(subShopId, null, true);

        // Cancels the previous pass so that only the latest search text can reach the adapter.
        removeDisposable(searchDisposable);
        searchDisposable = Flowable.just(items)

                .map(items0 -> {
                    // Empty text keeps all items. Otherwise an item matches when its countX as
                    // text, its name or its name first letters contains the text,
                    // case-sensitively; "12" matches a countX of 3120.
                    if (TextUtils.isEmpty(filterName)) {
                        return items0;
                    }


                    List<StorePrePurchaseItem> filterItems = new ArrayList<>();
                    for (StorePrePurchaseItem item : items0) {
                        GoodsItem goodsItem = item.goodsItem;

                        if (String.valueOf(goodsItem.getCountX()).contains(filterName) ||
                                goodsItem.name.contains(filterName) ||
                                goodsItem.nameFirstLetter.contains(filterName)) {

                            filterItems.add(item);
                        }
                    }

                    return filterItems;
                })

                .zipWith(kindItemsF, (items0, kindItems) -> {
                    SimpleArrayMap<Long, MchKindItem> kindItemMap = new androidx.collection.ArrayMap<>();
                    SimpleArrayMap<MchKindItem, List<StorePrePurchaseItem>> items0Map = new androidx.collection.ArrayMap<>();
                    for (MchKindItem kindItem : kindItems) {
                        kindItemMap.put(kindItem.mid, kindItem);

                    }

                    // Each kind is listed once, in first-seen order, before sorting; items whose
                    // main kind is not among the loaded kinds go to otherItems.
                    List<MchKindItem> shownKinds = new ArrayList<>();
                    List<StorePrePurchaseItem> otherItems = null;

                    for (StorePrePurchaseItem item1 : items0) {
                        MchKindItem kindItem = kindItemMap.get(item1.goodsItem.mainKindMid);
                        if (kindItem != null) {

                            if (!shownKinds.contains(kindItem)) {
                                shownKinds.add(kindItem);
                            }

                            List<StorePrePurchaseItem> itemsOfKind = items0Map.get(kindItem);
                            if (itemsOfKind == null) {
                                itemsOfKind = new ArrayList<>();
                                items0Map.put(kindItem, itemsOfKind);
                            }
                            itemsOfKind.add(item1);
                        } else {
                            if (otherItems == null) {
                                otherItems = new ArrayList<>();
                            }
                            otherItems.add(item1);
                        }
                    }

                    // Kinds are ordered by KindTypeSnComparator, and each kind row is followed by
                    // its items sorted by CountComparator. Other items come last, with no kind row
                    // above them.
                    shownKinds.sort(new MchKindItem.KindTypeSnComparator());

                    List rows = new ArrayList<>();

                    for (MchKindItem kindItem : shownKinds) {
                        List<StorePrePurchaseItem> itemsOfKind = items0Map.get(kindItem);
                        if (itemsOfKind != null)
                            itemsOfKind.sort(new StorePrePurchaseItem.CountComparator());

                        rows.add(kindItem);

                        if (itemsOfKind != null)
                            rows.addAll(itemsOfKind);
                    }

                    if (otherItems != null && otherItems.size() > 0) {
                        otherItems.sort(new StorePrePurchaseItem.CountComparator());
                        rows.addAll(otherItems);
                    }

                    // mchKinds becomes only the kinds that have rows; the kind strip, selectKind
                    // and the share and export branches then use it.
                    mchKinds = shownKinds;

                    return rows;
                })

                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    itemAdapter.setItems(result);
                    itemAdapter.setNoMoreData(true);
                    // Passing null selects the first kind and refreshes the kind strip.
                    selectKind(mchKinds, null);

                }, error -> {
                    ToastUtils.showError(this, error);
                });
        addDisposable(searchDisposable);
    }


    /**
     * Builds spreadsheet sheets, writes them to a dated file under exportPath and shares it. The
     * source view stays disabled until either callback runs, so repeated taps cannot start a
     * second export.
     */
    private void exportExcel(Context context, List<StorePrePurchaseItem> items, String exportPath, View sourceView) {
        showEmptyMessage((CharSequence) getString(R.string.show_empty_message_071c));
        sourceView.setEnabled(false);

        addDisposable(ApiCompose.create(() -> ExcelFormBuilder.createStorePrePurchaseForm(context, items, "", true).readExcelList)
                .flatMap(sheets -> {
                    // The name depends only on the current date, so two exports on the same day
                    // use the same file path.
                    String fileName = String.format("预采购单_%s.xlsx",
                            DateUtils.format(new SimpleDateFormat("yyyyMMdd", Locale.CHINA), DateUtils.getCurrentTime()));
                    File file = new File(exportPath, fileName);
                    Uri.fromFile(file);
                    try {

                        ExcelWriter.exportToFile(sheets, file);

                        return Flowable.just(file);
                    } catch (Exception e1) {
                        // A write failure is printed and turned into an error emission, so the
                        // error callback still re-enables the view.
                        e1.printStackTrace();

                        return Flowable.error(e1);
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(fileUri -> {
                    // Both callbacks dismiss the dialog and re-enable the source view.
                    dismissPauseDialog();
                    sourceView.setEnabled(true);

                    WeChatShare.shareExcelWithFileName(this, fileUri, "分享预采购单");
                }, error -> {
                    dismissPauseDialog();
                    sourceView.setEnabled(true);
                    // IllegalException and EmptyException show their own message; other errors go
                    // through showError and are printed.
                    if (error instanceof IllegalException || error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(self(), error);
                        error.printStackTrace();
                    }
                }));
    }


    /**
     * The kind strip is horizontal, and tapping a kind selects it by mid among mchKinds and
     * scrolls the item list to its row. The item list registers one delegate for kind rows and one
     * for purchase items, and item clicks are routed to onClick.
     */
    private void initRecyclerViews() {

        kindRecyclerView = findViewById(R.id.kind_recycler_view_061c);
        kindRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        kindAdapter = new MchKindAdapter4(this);
        kindAdapter.setOnItemClickListener(item -> {
            selectKind(mchKinds, item);
        });
        kindRecyclerView.setAdapter(kindAdapter);


        itemRecyclerView = findViewById(R.id.recycler_view_093d);
        itemRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        itemAdapter = new MultiTypeAdapter();
        itemAdapter.register(MchKindItem.class, new MchKindDelegate(null));
        itemAdapter.register(StorePrePurchaseItem.class, new StorePrePurchaseAmountAdapter(this::onClick));

        itemRecyclerView.setAdapter(itemAdapter);
    }

    /**
     * 选中分类
     *
     * @param mchKinds
     * @param item
     */
    private void selectKind(List<MchKindItem> mchKinds, MchKindItem item) {

        // With item null, only the first kind is selected, and only if its mid is not null. With
        // item set, each kind whose mid equals item's mid is selected. For kinds A (mid 5) and B
        // (mid 7) and a tap on B, A is cleared, B is set and the list scrolls to B's row.
        MchKindItem theKind = null;
        if (mchKinds != null) {
            for (int i = 0; i < mchKinds.size(); i++) {
                MchKindItem kindItem = mchKinds.get(i);
                //1.默认选中第一个
                if (kindItem.mid == null || item != null || i != 0) {
                    //2.如果当前有选中项,则选中当前选中的
                    if (item != null) {
                        if (kindItem.mid != null && kindItem.mid.equals(item.mid)) {
                            kindItem.selected = true;
                            theKind = kindItem;
                        } else {
                            kindItem.selected = false;
                        }
                    } else {//3.当前未选中，则取消全部选中
                        kindItem.selected = false;
                    }
                } else {
                    kindItem.selected = true;
                    theKind = kindItem;
                }
            }


        }
        // The strip is redrawn after the flags change; showKinds does nothing for a null list.
        this.showKinds(mchKinds, true);

        //选中后，定位到某个分类
        if (theKind != null) {
            // Kind rows are the same MchKindItem objects held in mchKinds, so indexOf finds the
            // row; no scroll happens when nothing was selected or the row is missing.
            int position = itemAdapter.getItems().indexOf(theKind);
            if (position != -1) {
                itemRecyclerView.scrollToPosition(position);
            }
        }
    }

    /**
     * 解析数据，填充规格系属性
     *
     * @param itemMap
     * @return
     */
    private Flowable<List<StorePrePurchaseItem>> attachSortsToItems(androidx.collection.ArrayMap<Integer, StorePrePurchaseItem> itemMap) {

        // Loads in-stock sorts that belong to the current sub-shop or to no shop, for all item
        // gids. It groups them by gid and attaches each group with setSorts, so an item with no
        // matching sort gets null. The returned list follows the map's iteration order.
        List<Integer> gids = new ArrayList<>(itemMap.keySet());
        Long subShopId = subShopInfo.mch_id;

        return ApiCompose.create(() -> {
            QueryBuilder<GoodsSort> builder = DaoHelper.getInstance().getGoodsSortDao().queryBuilder();
            List<WhereCondition> conditions = new ArrayList<WhereCondition>();
            // 过滤当前门店商品或无归属商品
            conditions.add(builder.or(GoodsSortDao.Properties.MchId.eq(subShopId), GoodsSortDao.Properties.MchId.isNull()));
            conditions.add(GoodsSortDao.Properties.Status.eq(GoodsSort.SortStatus.InStock.getValue()));
            conditions.add(GoodsSortDao.Properties.Gid.in(gids));

            return DaoHelper.getInstance().findGoodsSorts(conditions.toArray(new WhereCondition[0]));
        })

                .map(sortList -> {

                    SimpleArrayMap<Integer, List<GoodsSort>> sortMap = new androidx.collection.ArrayMap<>();
                    for (GoodsSort item : sortList) {
                        List<GoodsSort> subSorts = sortMap.get(item.getGid());
                        if (subSorts == null) {
                            subSorts = new ArrayList<>();
                            sortMap.put(item.getGid(), subSorts);
                        }

                        subSorts.add(item);
                    }

                    for (Map.Entry<Integer, StorePrePurchaseItem> entry : itemMap.entrySet()) {
                        Integer gid = entry.getKey();
                        StorePrePurchaseItem item = entry.getValue();
                        List<GoodsSort> subSorts = sortMap.get(gid);
                        item.setSorts(subSorts);
                    }

                    return new ArrayList<>(itemMap.values());
                });
    }


    /**
     * With add true the kind strip's data is replaced and redrawn; with false the kinds are
     * appended. Null lists are ignored.
     */
    private void showKinds(List<MchKindItem> kindItems, boolean add) {

        if (kindItems != null) {
            if (add) {
                kindAdapter.setData(kindItems);
                kindAdapter.notifyDataSetChanged();
            } else {
                kindAdapter.addAll(kindItems);
            }
        }
    }

}
