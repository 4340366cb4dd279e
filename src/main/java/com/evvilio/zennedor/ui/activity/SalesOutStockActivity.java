/*
 * Shows the goods picked in today's effective or checked sort orders, one row per goods with
 * summed actual net and amount, grouped under kind headers, so the user can tick rows and turn
 * them into stock-out actions. On create or a new intent it first runs a sync with a progress
 * dialog, then loadSalesOutStock builds local database conditions from the filter label. That
 * chain narrows orders by time, expands option goods and groups the results into staItems.
 * filterAndGroup applies the search text and kind grouping to staItems for the adapter, and the
 * submit button passes the checked rows to submitOutStock, which saves local actions and hands off
 * to LocalTodo.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedMchKindItem;
import com.evvilio.zennedor.model.ClientSortLabel;
import com.evvilio.zennedor.model.GoodsOption;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.SalesOutStockStaItem;
import com.evvilio.zennedor.model.pp.ClientSortFilterFPP;
import com.evvilio.zennedor.model.pp.GoodsStockCheckoutPP;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.zennedor.ui.adapter.SalesOutStockStaDelegate;
import com.evvilio.zennedor.ui.adapter.CheckedKindAdapter;
import com.evvilio.zennedor.ui.fragment.ClientSortFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.BranchItemDao;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import androidx.collection.SimpleArrayMap;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.order.print.SortOrderUtil;
import app.order.print.ConsumptionKeyBuilder;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;
import app.util.MathUtils;
import stock.checkout.order.StockOrderBuilder;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Requires a GoodsStockCheckoutPP under "key_page_param", which start puts in the LocalIntent and
 * onCreate reads back.
 */
public class SalesOutStockActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Horizontal strip of kind tabs; tapping one scrolls goodsRecycler to that kind.
     */
    private RecyclerView topRecycler;
    private RecyclerView goodsRecycler;
    private EditText searchBar;

    /**
     * The drawer is unlocked when the filter label is clicked and locked again when the filter
     * fragment posts a selected label.
     */
    private DrawerLayoutX drawerLayout;
    private ClientSortFilterFragment filterFragment;
    /**
     * Current filter state; loadSalesOutStock reads its routes, area, customer labels and
     * kind/goods choice on every load.
     */
    private ClientSortLabel sortLabel;

    private TextView submitButton;
    private View footerView;
    private TextView summaryText;

    /**
     * Mixes CheckedMchKindItem header rows and SalesOutStockStaItem goods rows in one list, so
     * position lookups must skip headers.
     */
    private recycler.adapter.MultiTypeAdapter multiAdapter;
    private SalesOutStockStaDelegate goodsAdapter;

    /**
     * Kinds that have at least one visible row after the last filterAndGroup, in MchKindComparator
     * order; these feed the tab strip.
     */
    private List<MchKindItem> kindItems;
    /**
     * Full, unsearched result of the last load; check state lives on these objects, so the submit
     * button, clearChecked and submit read this list, not the filtered adapter list.
     */
    private List<SalesOutStockStaItem> staItems;

    private MchKindAdapter4 tabAdapter = null;
    private GoodsStockCheckoutPP checkoutPP;
    /**
     * The in-flight search pipeline, disposed before a new search starts so an older, slower
     * result can't overwrite a newer one.
     */
    private Disposable searchDisposable;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * Brief unit name from the member card, used as the goods adapter's fixed unit and for rows
     * whose goods use a number unit.
     */
    private String userKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The member card and sub shop are read before the parameter check and used by every later
        // load and submit.
        super.onCreate(savedInstanceState);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        LocalIntent localIntent = new LocalIntent(getIntent());
        checkoutPP = (GoodsStockCheckoutPP) (localIntent.getLocal("key_page_param"));
        // Without the page parameter the activity shows an error and returns before
        // setContentView, so no view or event is set up.
        if (null == checkoutPP) {
            showNullParamError();
            return;
        }

        sortLabel = ClientSortLabel.getDefault();
        userKey = UnitUtils.getBriefUnit(memberCard);

        setContentView(R.layout.activity_sales_out_stock);
        initViews();
        registerEvents();
        // Full reload with a loading dialog: sync first, then the local query.
        reloadData(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reruns the sync and query but keeps the checkoutPP and filter label from
        // the first onCreate.
        reloadData(true);
    }

    private void initViews() {
        TextView title = findViewById(org.angmarch.views.R.id.title);
        title.setText(getString(R.string.select_goods_label1));

        submitButton = findViewById(R.id.submit_button);
        footerView = findViewById(R.id.footer_view);
        summaryText = findViewById(R.id.summary_text);

        drawerLayout = findViewById(R.id.drawer_layout);
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);

        // Typing is debounced by 300 ms and results are delivered on the main thread;
        // skipInitialValue keeps the empty starting text from triggering a search before data has
        // loaded.
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent event) {
                        String text = event.text().toString();
                        filterAndGroup(text, staItems);
                    }
                }));

        // The search key on the keyboard searches at once without waiting for the debounce;
        // returning true consumes every editor action, search or not.
        searchBar.setOnEditorActionListener((v, keyCode, event) -> {
            if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                String searchKey = v.getText().toString();
                filterAndGroup(searchKey, staItems);
            }
            return true;
        });

        // Configures which sections the shared filter fragment shows for this screen: customer
        // label, route, area, kind and goods are offered, while delivery time, seller, client
        // choice and display mode are hidden.
        ClientSortFilterFPP parameter = new ClientSortFilterFPP();
        parameter.filterLabel = sortLabel;
        parameter.deliveryTimeVisible = false;
        parameter.customerLabelVisible = true;
        parameter.routeLabelVisible = true;
        parameter.areaVisible = true;
        parameter.sellerVisible = false;
        parameter.selectClientVisible = false;
        parameter.selectKindVisible = true;
        parameter.selectGoodsVisible = true;
        parameter.goodsDisplayModeVisible = false;

        filterFragment = ClientSortFilterFragment.newInstance(parameter);
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.filter_fragment, filterFragment)
            .commit();

        initRecyclerViews();
    }

    private void initRecyclerViews() {
        topRecycler = findViewById(R.id.top_recycler);
        topRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tabAdapter = new MchKindAdapter4(this);
        // A tab tap selects that kind by mid and scrolls to its header.
        tabAdapter.setOnItemClickListener(item -> {
            selectKind(kindItems, item);
        });
        topRecycler.setAdapter(tabAdapter);

        goodsRecycler = findViewById(R.id.goods_recycler);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this));

        multiAdapter = new recycler.adapter.MultiTypeAdapter();
        // Ticking a kind header ticks or clears every goods row in the current adapter list whose
        // main kind mid matches the header's mid; rows hidden by the search are left unchanged.
        multiAdapter.register(CheckedMchKindItem.class, new CheckedKindAdapter((buttonView, isChecked) -> {
            CheckedMchKindItem checkedKindItem = (CheckedMchKindItem) buttonView.getTag();
            checkedKindItem.setChecked(isChecked);
            List<?> objList = multiAdapter.getItems();
            for (Object obj : objList) {
                if (obj instanceof SalesOutStockStaItem) {
                    SalesOutStockStaItem staItem = (SalesOutStockStaItem) obj;
                    GoodsItem goodsItem = staItem.getGoodsItem();
                    if (null != goodsItem) {
                        Long kindId = goodsItem.mainKindMid;
                        if (kindId != null && kindId.equals(checkedKindItem.mid)) {
                            staItem.setChecked(isChecked);
                        }
                    }
                }
            }
            // Header state and row states changed together, so the whole list is redrawn rather
            // than single rows.
            multiAdapter.notifyDataSetChanged();
            updateSubmitState();
        }));
        // The row checkbox carries its SalesOutStockStaItem as the view tag; other row clicks go
        // to onClick.
        goodsAdapter = new SalesOutStockStaDelegate<>(this::onClick, (buttonView, isChecked) -> {
            SalesOutStockStaItem staItem = (SalesOutStockStaItem) buttonView.getTag();
            staItem.setChecked(isChecked);
            updateSubmitState();
        });
        goodsAdapter.setFixedUnit(userKey);
        multiAdapter.register(SalesOutStockStaItem.class, goodsAdapter);

        goodsRecycler.setAdapter(multiAdapter);
    }

    private void registerEvents() {
        // Both subscriptions end with the activity's DESTROY event.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CLIENT_SORT_SELECT_LABEL)
                .setOnNext(event -> {
                    // A filter choice relocks the drawer and reruns only the local query, skipping
                    // the sync step used by reloadData.
                    drawerLayout.lockDrawer();

                    sortLabel = (ClientSortLabel) event.getPayload();
                    loadSalesOutStock(true);
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_PURCHASE_ORDER)
                .setOnNext(event -> {
                    // Creating a purchase order elsewhere triggers a full reload with sync.
                    reloadData(true);
                })
                .build();
    }

    /**
     * Enables submit when any row in the full staItems list is checked, including rows the current
     * search hides.
     */
    private void updateSubmitState() {
        boolean isGoodsChecked = false;
        for (SalesOutStockStaItem staItem : staItems) {
            if (staItem.isChecked()) {
                isGoodsChecked = true;
                break;
            }
        }
        submitButton.setEnabled(isGoodsChecked);
    }

    /**
     * Clears checks on every row after a successful submit so the next submit doesn't resend them.
     */
    private void clearChecked() {
        for (SalesOutStockStaItem staItem : staItems) {
            if (staItem.isChecked()) {
                staItem.setChecked(false);
            }
        }
    }

    private void reloadData(boolean showLoading) {
        loadWithDaysConfig(showLoading);
    }

    private void loadWithDaysConfig(boolean showLoading) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;

        if (showLoading) {
            showLoadingDialog();
        }

        // Runs the sync with flag value 31; the progress callback can arrive off the main thread,
        // so UI work is posted to it, and the first progress report swaps the loading dialog for a
        // progress dialog.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 31, progress -> {
            runOnUiThread(() -> {
                if (showLoading) {
                    dismissLoadingDialog();
                }
                showProgressDialog(progress.intValue());
            });
        }, (result, throwable) -> {
            // A failed sync only shows a toast; the screen still loads from whatever is already in
            // the local database.
            if (result == null || throwable != null) {
                ToastUtils.showErrorWithTag(this, getString(R.string.sync_data_fail), throwable);
            }

            loadSalesOutStock(showLoading);
        });
    }

    private void loadSalesOutStock(boolean showLoading) {
        memberCard.getAid();
        Long mchId = subShopInfo.mch_id;

        if (showLoading) {
            showLoadingDialog();
        }

        // Between 00:00 and the business start hour the previous day is used
        int offset = 0;
        // Windows are in seconds, as the 3600-per-hour step shows. With a start hour of 6 and day
        // start D, the trade window is D to D+172799 (two days), the purchase window D to D+86399,
        // and the finish window D+21600 to D+86399.
        PeriodTime tradeTimeLimit, purchaseLimit, finishTimeLimit;
        long bptmHours = memberCard.getBptmX();
        long nowTime = System.currentTimeMillis();
        if (DateUtils.between0000and0600((int) bptmHours, nowTime)) {
            offset = -1;
            long dayStart = DateUtils.getDayStartTime(offset);
            tradeTimeLimit = new PeriodTime(dayStart, dayStart + 172800L - 1);
            purchaseLimit = new PeriodTime(dayStart, dayStart + 86400L - 1);
            finishTimeLimit = new PeriodTime(dayStart + bptmHours * 3600L, dayStart + 86400L - 1);
        } else {
            offset = 0;
            long dayStart = DateUtils.getDayStartTime(offset);
            tradeTimeLimit = new PeriodTime(dayStart, dayStart + 172800L - 1);
            purchaseLimit = new PeriodTime(dayStart, dayStart + 86400L - 1);
            finishTimeLimit = new PeriodTime(dayStart + bptmHours * 3600L, dayStart + 86400L - 1);
        }

        // Builds the OrderRecord conditions on the worker: only sort orders in TakeEffect or
        // Checked status, optionally narrowed to the prize ids of customers who match the route,
        // area and customer label filters.
        addDisposable(ApiCompose.create(() -> {
            List<WhereCondition> conditions = new ArrayList<>();
            conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
            conditions.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                    CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));

            List<WhereCondition> detailConditions = new ArrayList<>();
            List<WhereCondition> branchConditions = new ArrayList<>();
            // One route list filters both consumption details (by Mch_auth) and branch items (by
            // Note).
            List<String> routes = sortLabel.routeList;
            if (null != routes && routes.size() > 0) {
                detailConditions.add(ConsumptionDetailDao.Properties.Mch_auth.in(sortLabel.routeList));
                branchConditions.add(BranchItemDao.Properties.Note.in(sortLabel.routeList));
            }

            // The "All" area falls back to the areas in the logged-in account's task remarks; an
            // empty remark list adds no area condition at all.
            if (OrderTimeLabel.Route.All.getDescribe().equals(sortLabel.area)) {
                List<String> areaList = ConsumptionKeyBuilder.getAccountTaskRemarks(PlatformPreference.INSTANCE.getAccountLoginItem());
                if (areaList.size() > 0) {
                    detailConditions.add(ConsumptionDetailDao.Properties.Address2.in(areaList));
                }
            } else {
                if (!TextUtils.isEmpty(sortLabel.area)) {
                    detailConditions.add(ConsumptionDetailDao.Properties.Address2.eq(sortLabel.area));
                }
            }

            List<ItemInfo> customerGroups = sortLabel.customerLabel;
            // The customer lookup runs only when some customer filter is set; with no filter no
            // Pid condition is added and every matching sort order is fetched.
            if ((null != customerGroups && customerGroups.size() > 0) || !detailConditions.isEmpty()) {
                detailConditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
                List<ConsumptionDetail> detailList = DaoHelper.getInstance().listConsumptionDetailsForItems(mchId, sortLabel.customerLabel, detailConditions.toArray(new WhereCondition[0]));
                List<Object> pids = new ArrayList<>();
                for (ConsumptionDetail detail : detailList) {
                    pids.add(detail.getPrizeId());
                }

                // With a route filter the prize id and branch id conditions are merged by
                // DaoHelper.combineConditions; branch mids are de-duplicated first.
                if (branchConditions.size() > 0) {
                    List<Object> branchMids = new ArrayList<>();
                    List<BranchItem> branchItems = DaoHelper.getInstance().findBranchItems(branchConditions);
                    for (BranchItem item : branchItems) {
                        if (!branchMids.contains(item.getMid())) {
                            branchMids.add(item.getMid());
                        }
                    }
                    conditions.add(DaoHelper.combineConditions(DaoHelper.getInstance().getOrderRecordDao().queryBuilder(),
                            Arrays.asList(OrderRecordDao.Properties.Pid.in(pids),
                                    OrderRecordDao.Properties.BranchId.in(branchMids))));
                } else {
                    conditions.add(OrderRecordDao.Properties.Pid.in(pids));
                }
            }
            return conditions;
        }).flatMap(conditions -> {
            // Fetches records whose trade time falls in the two-day window, then narrows them
            // below.
            return DaoHelper.getInstance().fetchOrderRecordsByPeriod(memberCard.getAid(), subShopInfo.mch_id, tradeTimeLimit, conditions, null);
        }).map(recordList -> {
            // Orders without a delivery time2 are dropped. Those delivered inside the first day
            // are kept only if they finished after the start hour that day; orders delivered
            // outside that day are kept regardless of finish time.
            List<OrderRecord> filtered = new ArrayList<>();
            for (OrderRecord record : recordList) {
                if (null == record.getDeliveryTimeX() || null == record.getDeliveryTimeX().time2) {
                    continue;
                }

                if (purchaseLimit.isBetween(record.getDeliveryTimeX().time2)) {
                    if (finishTimeLimit.isBetween(record.finishTime)) {
                        filtered.add(record);
                    }
                } else {
                    filtered.add(record);
                }
            }
            return filtered;
        }).map(recordList -> {
            // Keeps only sort lines with both mid and gid whose order net is positive or that
            // carry a note3 text, flattened across all orders.
            List<GoodsSort> sortList = new ArrayList<>();
            for (OrderRecord record : recordList) {
                if (null != record.getSortedList()) {
                    for (GoodsSort sort : record.getSortedList()) {
                        if (sort.mid != null
                                && sort.gid != null
                                && (sort.getOrderNetX() > 0 || !TextUtils.isEmpty(sort.getNote3()))) {
                            sortList.add(sort);
                        }
                    }
                }
            }
            return sortList;
        }).flatMap(sortList -> {
            // The label's kind or goods selection is applied by ClientSortLabel itself.
            return sortLabel.filterByKindOrGoods(sortList, mchId);
        }).map(goodsSorts -> {
            // Goods of the general ad mode with options are replaced by one cloned line per
            // option, each renamed to the goods whose mid is the option's note; other goods pass
            // through unchanged. The original line is not kept once it has options.
            List<GoodsSort> newSorts = new ArrayList<>();
            List<Integer> goodsIds = SortOrderUtil.collectGids(goodsSorts);
            List<GoodsItem> sortGoods = SortOrderUtil.loadGoodsWithOptions(DaoHelper.getInstance().getGoodsItemsByMid(goodsIds));
            SimpleArrayMap<Integer, GoodsItem> sortGoodsMap = new androidx.collection.ArrayMap<>();
            for (GoodsItem goods : sortGoods) {
                sortGoodsMap.put(goods.getMid(), goods);
            }

            for (GoodsSort sort : goodsSorts) {
                GoodsItem goodsItem = sortGoodsMap.get(sort.gid);
                if (null == goodsItem) {
                    continue;
                }
                if (GoodsItem.AdModeType.GeneralGoods.getValue().equals(goodsItem.getAdMode())
                        && null != goodsItem.getOption()
                        && goodsItem.getOption().size() > 0) {
                    for (GoodsOption option : goodsItem.getOption()) {
                        // An option whose note isn't a number, or whose goods isn't in the loaded
                        // map, produces no line.
                        Integer gid = ParseUtil.parseIntOrNull(option.getNote());
                        if (null == gid) {
                            continue;
                        }
                        GoodsItem optGoods = sortGoodsMap.get(gid);
                        if (null == optGoods) {
                            continue;
                        }

                        boolean needAdd = false;
                        GoodsSort newSort = sort.clone();
                        newSort.name = optGoods.getName();
                        newSort.nameFL = optGoods.getNameFirstLetter();
                        newSort.gid = optGoods.getMid();
                        newSort.unit = optGoods.getUnit();

                        // Weighing into weighing scales both nets by the option price divided by
                        // 100; a price of 250 gives 2.5, so an order net of 400 becomes 1000
                        // before the int cast drops any fraction.
                        if (goodsItem.isWeighingGoods()) {
                            if (optGoods.isWeighingGoods()) {
                                double price = MathUtils.divide2(option.getPriceX().doubleValue(), 100.0);
                                int orderNet = (int) MathUtils.multiply2(price, sort.getOrderNetX());
                                int actualNet = (int) MathUtils.multiply2(price, sort.getActualNetX());

                                newSort.setOrderNet(orderNet);
                                newSort.setActualNet(actualNet);
                                needAdd = true;
                            } else if (optGoods.isStandard()) {
                                double priceValue = OrderDisplayHelper.roundWeightDown(optGoods.getUnit(), option.getPriceX().doubleValue());
                                double orderWeight = OrderDisplayHelper.roundWeightDown(GoodsItem.WeightUnit.GJ.getValue(), sort.getOrderNetX());
                                int orderNet = priceValue > 0.0 ? (int) MathUtils.roundHalfUp(MathUtils.multiply2(orderWeight, priceValue), 0) : 0;
                                int orderNetUnit = OrderDisplayHelper.toUnitWeightInt(optGoods.getUnit(), orderNet);

                                double actualWeight = OrderDisplayHelper.roundWeightDown(GoodsItem.WeightUnit.GJ.getValue(), sort.getActualNetX());
                                int actualNet = priceValue > 0.0 ? (int) MathUtils.roundHalfUp(MathUtils.multiply2(actualWeight, priceValue), 0) : 0;
                                int actualNetUnit = OrderDisplayHelper.toUnitWeightInt(optGoods.getUnit(), actualNet);

                                newSort.setOrderNet(orderNetUnit);
                                newSort.setActualNet(actualNetUnit);
                                needAdd = true;
                            }
                        } else if (goodsItem.isStandard()) {
                            double price = option.getPriceX().doubleValue();
                            double count = NumberFormatUtils.round(MathUtils.divide2(option.getCountX().intValue(), 1000.0), 3);
                            double orderWeight = OrderDisplayHelper.roundWeightDown(goodsItem.getUnit(), sort.getOrderNetX());
                            int orderNet = (int) MathUtils.multiply2(price, orderWeight);
                            int orderNum = (int) MathUtils.roundHalfUp(MathUtils.multiply2(count, orderWeight), 0);
                            double actualWeight = OrderDisplayHelper.roundWeightDown(goodsItem.getUnit(), sort.getActualNetX());
                            int actualNet = (int) MathUtils.multiply2(price, actualWeight);
                            int actualNum = (int) MathUtils.roundHalfUp(MathUtils.multiply2(count, actualWeight), 0);

                            // Whole-piece targets get both the scaled net and the piece number;
                            // the actual piece number goes into the zhi number field.
                            if (optGoods.isEntireZhi()) {
                                newSort.setOrderNet(orderNet);
                                newSort.setNum(orderNum);
                                newSort.setActualNet(actualNet);
                                newSort.setZhiNumber(actualNum);
                                needAdd = true;
                            } else if (optGoods.isWeighingGoods()) {
                                newSort.setOrderNet(orderNet);
                                newSort.setActualNet(actualNet);
                                needAdd = true;
                            } else if (optGoods.isStandard()) {
                                // Standard into standard rounds the scaled net down in the target
                                // unit, rounds half up, then converts to that unit's integer
                                // weight.
                                int orderRounded = (int) MathUtils.roundHalfUp(OrderDisplayHelper.roundWeightDown(optGoods.getUnit(), orderNet), 0);
                                int orderNetUnit = OrderDisplayHelper.toUnitWeightInt(optGoods.getUnit(), orderRounded);
                                int actualRounded = (int) MathUtils.roundHalfUp(OrderDisplayHelper.roundWeightDown(optGoods.getUnit(), actualNet), 0);
                                int actualNetUnit = OrderDisplayHelper.toUnitWeightInt(optGoods.getUnit(), actualRounded);

                                newSort.setOrderNet(orderNetUnit);
                                newSort.setActualNet(actualNetUnit);
                                needAdd = true;
                            }
                        }

                        // Option goods of any other type combination leave needAdd false and are
                        // skipped.
                        if (needAdd) {
                            newSorts.add(newSort);
                        }
                    }
                } else {
                    newSorts.add(sort);
                }
            }

            return newSorts;
        }).map(goodsSorts -> {
            // Groups lines by gid into one row each, summing actual net and amount; name and unit
            // come from the first line seen for that gid.
            androidx.collection.ArrayMap<Integer, SalesOutStockStaItem> staMap = new androidx.collection.ArrayMap<>();
            for (GoodsSort sort : goodsSorts) {
                Integer gid = sort.gid;
                if (null != gid) {
                    SalesOutStockStaItem item = staMap.get(gid);
                    if (item == null) {
                        item = new SalesOutStockStaItem();
                        item.sortList = new ArrayList<>();
                        item.name = sort.name;
                        item.gid = sort.gid;
                        // Number-unit goods are shown in the member card's brief unit rather than
                        // their own.
                        item.unit = GoodsItem.NumberUnit.isNumberUnit(sort.getUnit()) ? UnitUtils.getBriefUnit(memberCard) : sort.getUnit();
                        staMap.put(sort.gid, item);
                    }

                    item.stockSumNumber += sort.getActualNetX();
                    item.stockSumMoney += sort.getAmountX();
                    item.sortList.add(sort);
                }
            }

            List<SalesOutStockStaItem> stockStaItems = new ArrayList<>(staMap.values());
            for (SalesOutStockStaItem goodsItem : stockStaItems) {
                // Out-stock totals start equal to the full stock totals, so by default the whole
                // picked quantity is sent out.
                goodsItem.outStockSumNumber = goodsItem.stockSumNumber;
                goodsItem.outStockSumMoney = goodsItem.stockSumMoney;
            }

            return stockStaItems;
        }).flatMap(stockStaItems -> {
            List<Integer> goodsIds = new ArrayList<>();
            for (SalesOutStockStaItem goodsItem : stockStaItems) {
                goodsIds.add(goodsItem.gid);
            }

            // Loads kinds and goods in parallel; rows whose goods can't be found are removed, and
            // the rest are ordered by GoodsComparator using both lists.
            return Flowable.zip(DaoHelper.getInstance().fetchMchKindItems(mchId),
                    DaoHelper.getInstance().loadGoodsItemsByIds(goodsIds),
                    (mchKindItems1, goodsItems1) -> {
                        SimpleArrayMap<Integer, Long> goodsKindArr = new androidx.collection.ArrayMap<>();
                        for (GoodsItem goods : goodsItems1) {
                            goodsKindArr.put(goods.mid, goods.mainKindMid);
                        }

                        // 创建从 goodsId 到 goodsItem 的映射
                        SimpleArrayMap<Integer, GoodsItem> goodsMap = new androidx.collection.ArrayMap<>();
                        for (GoodsItem goodsItem : goodsItems1) {
                            goodsMap.put(goodsItem.mid, goodsItem);
                        }

                        // 遍历 stockStaItems，更新 goodsItem
                        for (SalesOutStockStaItem stockStaItem : stockStaItems) {
                            GoodsItem goodsItem = goodsMap.get(stockStaItem.gid);
                            if (goodsItem != null) {
                                stockStaItem.goodsItem = goodsItem;
                            }
                        }
                        
                        List<SalesOutStockStaItem> newStaItems = new ArrayList<>(stockStaItems);
                        newStaItems.removeIf(stockStaItem -> null == stockStaItem.goodsItem);
                        SalesOutStockStaItem.GoodsComparator comparator = new SalesOutStockStaItem.GoodsComparator(mchKindItems1, goodsItems1);
                        newStaItems.sort(comparator);

                        return newStaItems;
                    });
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(stockItems -> {
                    if (showLoading) {
                        dismissLoadingDialog();
                    }

                    // 按条件的过滤搜索
                    String searchText = searchBar.getText().toString();
                    // The full list is stored before searching so a later search or submit works
                    // on every row, not only the current matches.
                    staItems = stockItems;
                    filterAndGroup(searchText, staItems);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    if (showLoading) {
                        dismissLoadingDialog();
                    }
                })
        );
    }

    /**
     * Rebuilds the adapter list from staItems: rows matching the search key are grouped under
     * their main kind, kinds follow MchKindComparator, rows in each kind follow CountComparator,
     * and rows with no known kind go last with no header.
     */
    private void filterAndGroup(String searchKey, List<SalesOutStockStaItem> staItems) {
        Long mchId = subShopInfo.mch_id;
        // Default-type kinds are loaded afresh on each search and zipped with the filtered rows.
        Flowable<List<MchKindItem>> flowable = DaoHelper.getInstance().loadKindItemsByFlag(mchId, MchKindItem.KindType.Default.getValue(), false);
        // Cancels the previous search so only the latest key reaches the adapter.
        removeDisposable(searchDisposable);
        searchDisposable = Flowable.just(staItems)
                .map(list -> {
                    List<SalesOutStockStaItem> staItemList = new ArrayList<>();
                    for (SalesOutStockStaItem staItem : list) {
                        GoodsItem goodsItem = staItem.goodsItem;
                        // An empty key keeps every row; otherwise a row matches when its count
                        // text, name or name first letters contain the key, compared
                        // case-sensitively.
                        if (TextUtils.isEmpty(searchKey)
                                || String.valueOf(goodsItem.getCountX()).contains(searchKey)
                                || goodsItem.name.contains(searchKey)
                                || goodsItem.nameFirstLetter.contains(searchKey)) {
                            staItemList.add(staItem);
                        }
                    }

                    return staItemList;
                })
                .zipWith(flowable, (stockStaItems, mchKindItems) -> {
                    SimpleArrayMap<Long, MchKindItem> kindMap = new androidx.collection.ArrayMap<>();
                    SimpleArrayMap<MchKindItem, List<SalesOutStockStaItem>> goodsByKind = new androidx.collection.ArrayMap<>();
                    for (MchKindItem kindItem : mchKindItems) {
                        kindMap.put(kindItem.mid, kindItem);
                    }

                    List<MchKindItem> resultKinds = new ArrayList<>();
                    List<SalesOutStockStaItem> nonKindItems = null;
                    for (SalesOutStockStaItem goodsItem : stockStaItems) {
                        // Relies on every row having a goodsItem, which the load removes from rows
                        // that lack one.
                        MchKindItem kindItem = kindMap.get(goodsItem.goodsItem.mainKindMid);
                        if (null == kindItem) {
                            if (null == nonKindItems) {
                                nonKindItems = new ArrayList<>();
                            }
                            nonKindItems.add(goodsItem);
                            continue;
                        }
                        if (!resultKinds.contains(kindItem)) {
                            resultKinds.add(kindItem);
                        }
                        List<SalesOutStockStaItem> goodsItems = goodsByKind.get(kindItem);
                        if (null == goodsItems) {
                            goodsItems = new ArrayList<>();
                            goodsByKind.put(kindItem, goodsItems);
                        }
                        goodsItems.add(goodsItem);
                    }

                    resultKinds.sort(new MchKindItem.MchKindComparator());

                    List<Object> resultItems = new ArrayList<>();
                    for (MchKindItem kindItem : resultKinds) {
                        List<SalesOutStockStaItem> items = goodsByKind.get(kindItem);
                        if (null != items) {
                            items.sort(new SalesOutStockStaItem.CountComparator());
                        }

                        CheckedMchKindItem checkedMchKindItem = new CheckedMchKindItem(kindItem);
                        // Header checkboxes show only when no search is active, because ticking a
                        // header while filtered would affect only visible rows; the header starts
                        // checked when every row under it is checked.
                        checkedMchKindItem.setCheckedCbVisibility(TextUtils.isEmpty(searchKey));
                        if (TextUtils.isEmpty(searchKey)) {
                            checkedMchKindItem.setCheckedCbVisibility(true);
                            // Items is never null here. A kind enters resultKinds only after at
                            // least one goods row has been put under it in goodsByKind.
                            boolean allChecked = items.stream().allMatch(staItem -> staItem.isChecked());
                            checkedMchKindItem.setChecked(allChecked);
                        } else {
                            checkedMchKindItem.setCheckedCbVisibility(false);
                        }

                        resultItems.add(checkedMchKindItem);
                        if (null != items) {
                            resultItems.addAll(items);
                        }
                    }

                    if (null != nonKindItems && nonKindItems.size() > 0) {
                        nonKindItems.sort(new SalesOutStockStaItem.CountComparator());
                        resultItems.addAll(nonKindItems);
                    }
                    // The tab strip is rebuilt from kinds that have visible rows, so tabs change
                    // with the search.
                    this.kindItems = resultKinds;
                    return resultItems;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    multiAdapter.setItems(result);
                    multiAdapter.setNoMoreData(true);
                    // After each rebuild the first kind is selected and scrolled to.
                    selectKind(this.kindItems, null);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                });
        addDisposable(searchDisposable);
    }

    /**
     * With no kind given, only the first kind is selected, and only if its mid isn't null; with a
     * kind given, the entry with an equal mid is selected and all others are cleared.
     */
    private void selectKind(List<MchKindItem> allKindItems, MchKindItem selectKind) {
        MchKindItem selectedKindItem = null;
        if (null != allKindItems) {
            for (int i = 0; i < allKindItems.size(); i++) {
                MchKindItem item = allKindItems.get(i);
                if (item.mid == null || selectKind != null || i != 0) {
                    if (selectKind == null) {
                        item.selected = false;
                    } else {
                        Long trnKindId = item.mid;
                        if (null != trnKindId && trnKindId.equals(selectKind.mid)) {
                            item.selected = true;
                            selectedKindItem = item;
                        } else {
                            item.selected = false;
                        }
                    }
                } else {
                    item.selected = true;
                    selectedKindItem = item;
                }
            }
        }

        // Tabs are always redrawn, even when no kind matched.
        showKinds(allKindItems, true);

        if (null != selectedKindItem) {
            // Scrolls the goods list to the selected item's position in the adapter; an index of
            // -1 leaves the scroll where it is.
            List<?> goodsList = multiAdapter.getItems();
            int selectPosition = goodsList.indexOf(selectedKindItem);
            if (selectPosition != -1) {
                goodsRecycler.scrollToPosition(selectPosition);
            }
        }
    }

    /**
     * replace swaps the tab data and redraws; otherwise kinds are appended to the existing tabs.
     */
    private void showKinds(List<MchKindItem> kinds, boolean replace) {
        if (null != kinds) {
            if (replace) {
                tabAdapter.setData(kinds);
                tabAdapter.notifyDataSetChanged();
            } else {
                tabAdapter.addAll(kinds);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;

            // Opening the filter unlocks the drawer and refreshes the fragment before it shows.
            case R.id.filter_label:
                drawerLayout.unlockDrawer();
                filterFragment.refresh();
                break;

            case R.id.submit_button:
                // Checked rows are collected from the full staItems list, so rows hidden by the
                // search are still submitted.
                List<SalesOutStockStaItem> checkedSaleItems = new ArrayList<>();
                List<SalesOutStockStaItem> checkedStockItems = this.staItems;
                for (SalesOutStockStaItem stockStaItem : checkedStockItems) {
                    if (stockStaItem.isChecked()) {
                        checkedSaleItems.add(stockStaItem);
                    }
                }

                // Nothing happens when no row is checked; otherwise a confirm dialog runs before
                // submitting, and success shows a toast and closes the screen.
                if (checkedSaleItems.size() > 0) {
                    String msg = getString(R.string.selected_out_stock_prompt);
                    showConfirmDialog(msg, confirm -> {
                        if (confirm) {
                            submitOutStock(getString(R.string.out_stocking2), checkoutPP, checkedSaleItems, () -> {
                                ToastUtils.showResource(R.string.out_stock_success);
                                finish();
                            }, v);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Builds stock-out LocalActions from the checked rows and the page parameter, saves them on
     * the worker, then lets LocalTodo run them; managerName is also the text shown while working.
     */
    private void submitOutStock(String managerName, GoodsStockCheckoutPP goodsStockCheckoutPP, List<SalesOutStockStaItem> staItemList, io.reactivex.functions.Action action, View submitView) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;

        showEmptyMessage(managerName);
        // The button stays disabled during the submit, and only an error enables it again.
        submitView.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
            List<LocalAction> actionList = StockOrderBuilder.buildSalesOutActions(this, aid,
                    mchId, SalesOutStockActivity.class.getSimpleName(),
                    goodsStockCheckoutPP, staItemList);
            DaoHelper.getInstance().saveLocalActions(actionList);
            return actionList;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(actions -> {
                    // Checks are cleared before the hand-off so the saved rows can't be submitted
                    // twice from this screen.
                    clearChecked();
                    updateSubmitState();
                    LocalTodo.loadAndCheckout(this, managerName, action);
                }, throwable -> {
                    submitView.setEnabled(true);
                    dismissPauseDialog();

                    // Empty and illegal errors show their own message; any other error shows the
                    // generic submit failure with the throwable.
                    if (throwable instanceof EmptyException || throwable instanceof IllegalException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(this, getString(R.string.fail_submit_order), throwable);
                    }
                }));
    }

    /**
     * Entry point that stores the checkout parameter under the key onCreate reads.
     */
    public static void start(Activity activity, GoodsStockCheckoutPP goodsStockCheckoutPP) {
        LocalIntent localIntent = new LocalIntent(activity, SalesOutStockActivity.class);
        localIntent.putLocal("key_page_param", goodsStockCheckoutPP);
        activity.startActivity(localIntent);
    }
}
