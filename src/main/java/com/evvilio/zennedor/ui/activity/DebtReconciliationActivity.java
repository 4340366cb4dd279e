/*
 * Shows one counterpart's debt reconciliation screen: a page-by-page list of local order records
 * that can be checked and totalled, and a server-backed list of reconciliation stocks. Startup
 * runs a sync through SyncHelper, then reloads the ConsumptionDetail from the local database and
 * binds the header, which selects a tab and loads its list, so neither list loads before the sync
 * succeeds. Checking rows feeds updateSummary, whose checkedTotal and checkedOrders drive the
 * buttons for creating a reconciliation, batch receiving or paying, and batch printing. Label
 * changes from the filter drawer and order changes posted elsewhere arrive over RxBus and trigger
 * list reloads.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckableOrderInfo;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.pp.BatchReceivePaymentPP;
import com.evvilio.zennedor.ui.adapter.CheckableOrderAdapter2;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.StocksRecordDelegate;
import com.evvilio.zennedor.ui.fragment.DebtReconciliationFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.order.ReconciliationFilterXPP;
import com.evvilio.common.order.ReconciliationPageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.DescSortType;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CreateOrderMinusMchParam.OrderStatusNew;
import com.evvilio.network.param.CreateOrderMinusMchParam.OrderType;
import com.evvilio.network.param.DOrderStatusModifyParam;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderStatusModifyParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.param.WechatStocksCreateParam;
import com.evvilio.network.param.WechatStocksCreateParam.AvailableMch;
import com.evvilio.network.param.WechatStocksCreateParam.StocksData;
import com.evvilio.network.util.DateUtils;

import app.order.print.PrintOrderHelper;
import app.order.print.SalesOrderHelper;
import app.util.callback.VoidAction;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import recycler.adapter.MultiTypeAdapter;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.WhereCondition;
import org.reactivestreams.Publisher;

/**
 * Acts as its own click, check-change and VoidAction listener, so list rows, the select-all box
 * and the header views all route into onClick, onCheckedChanged and perform.
 */
public class DebtReconciliationActivity extends BaseActivity implements View.OnClickListener , VoidAction, CompoundButton.OnCheckedChangeListener{

    /**
     * Page size for both lists; a page returning fewer than this many items marks that list as
     * fully loaded.
     */
    private static final int pageSize = 10;
    public static final String pidKey = "key_pid";
    /**
     * Screen class taken from the page param's type and handed on to the detail, payment and
     * receipt screens opened from here.
     */
    private Class<?> backCls;
    private View errorView, emptyView;
    private View orderListView;
    private TextView orderTab, stockTab;
    private TextView totalText;
    private Button submitButton, receiveButton;
    private SwipeRefreshLayout orderRefresh, stocksRefresh;
    private AppCompatCheckBox selectAllCheck;
    private MultiTypeAdapter orderAdapter, stocksAdapter;
    private RecyclerView orderRecycler, stocksRecycler;
    private DrawerLayoutX drawer;
    private TextView selectAllView;

    /**
     * Next order page to request; zero-based, and zero means a refresh that replaces the list.
     */
    private int orderPage = 0;
    /**
     * Next stocks page; one-based, unlike orderPage, and one means a refresh.
     */
    private int stocksPage = 1;
    /**
     * Signed total of the checked rows in cents, recomputed by updateSummary.
     */
    private int checkedTotal = 0;
    /**
     * Checked rows as of the last updateSummary call, rebuilt from scratch each time.
     */
    private ArrayList<CheckableOrderInfo> checkedOrders;
    private ActivityBrief memberCard;
    private SubShopInfo subShop;
    private String pid;
    private ConsumptionDetail consumption;
    /**
     * From the page param's flag: when true the order date range comes from the current label,
     * otherwise customPeriod is used.
     */
    private boolean dateCustom;
    private ReconciliationPageParam pageParam;
    private PeriodTime customPeriod;

    /**
     * Current filter label; starts as the default for this class name and is replaced whenever the
     * filter drawer posts a new one.
     */
    private DebtReconciliationLabel label;
    private DebtReconciliationFilterFragment filterFragment;
    private LinearLayout labelContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debt_reconciliation);

        // The key must match the one startWithParam stores under; a missing param stops setup
        // here, before any view or list is initialised.
        pageParam = (ReconciliationPageParam) new LocalIntent(getIntent()).getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        // Member card and sub-shop come from preferences and supply the aid and mch_id used by the
        // queries and requests below.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShop = PlatformPreference.INSTANCE.getSubShopInfo();


        consumption = pageParam.detail;
        // The prize id of the passed detail keys the local order query, the local detail lookup
        // and the stocks request.
        pid = consumption.getPrizeId();
        dateCustom = pageParam.flag;
        customPeriod = pageParam.period;

        backCls = pageParam.type;
        label = DebtReconciliationLabel.getDefault(getClassName());

        registerRxBus();
        initViews();

        // Delayed by 50 ms through the error view's message queue, so the summary sync starts
        // after onCreate has returned.
        errorView.postDelayed(() -> loadRemoteSummary(), 50);
    }

    /**
     * Each subscription is tied to the DESTROY event, so all three end with the activity.
     */
    private void registerRxBus() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_DEBT_RECONCILIATION_SELECT_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxObj) throws Exception {
                        drawer.closeDrawers();
                        // The new label replaces the old one wholesale and the order list reloads
                        // from page zero; the stocks list is untouched.
                        label = (DebtReconciliationLabel) rxObj.getPayload();
                        refreshOrders();
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECONCILIATION_ORDER_STATE_CHANGE)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxObj) throws Exception {
                        // Order state changes and deletions only reload the stocks list, and only
                        // while its tab is showing.
                        if (stockTab.isSelected()) {
                            refreshStocks();
                        }
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECONCILIATION_ORDER_DEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxObj) throws Exception {
                        if (stockTab.isSelected()) {
                            refreshStocks();
                        }
                    }
                })
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen with the stocks tab active runs the whole sync again; on the
        // first resume neither tab is selected yet, so only onCreate's call runs.
        if (stockTab.isSelected()) {
            errorView.postDelayed(() -> loadRemoteSummary(), 50);
        }
    }

    /**
     * Syncs consumption order data for the current member card and shop, then reads the refreshed
     * detail locally; success ends in bindHeader, failure leaves the empty view visible, and
     * tapping that view calls this method again.
     */
    private void loadRemoteSummary() {
        String aid = memberCard.getAid();
        Long mchId = subShop.mch_id;

        showEmptyMessage(getString(R.string.hint_request_summary));
        errorView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.INVISIBLE);

        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, SyncHelper.FLAG_CONSUMPTION_ORDER_SORT,
                p -> runOnUiThread(() -> {
                    if (stocksRefresh.isRefreshing()) {
                        stocksRefresh.setRefreshing(false);
                    }
                    showProgressDialog(p);
                }), (suc, err) -> {
                    // A null or false success flag counts as failure.
                    if (suc != null && suc) {
                        dismissPauseDialog();
                        errorView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.INVISIBLE);
                        loadLocalDetail();
                    } else {
                        dismissPauseDialog();
                        ToastUtils.showErrorWithTag(this, getString(R.string.hint_request_summary_fail), err);
                        errorView.setVisibility(View.INVISIBLE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Keeps the existing consumption when the local database has no detail for pid, so the header
     * still binds with the detail passed in at start.
     */
    private void loadLocalDetail() {
        ConsumptionDetail detail = DaoHelper.getInstance().findConsumptionDetail(pid);
        if (detail != null) {
            consumption = detail;
        }
        if (consumption != null) {
            bindHeader();
        }
    }

    /**
     * Clears the rows before loading page zero so old rows and their check marks are not shown
     * while the query runs.
     */
    private void refreshOrders() {
        orderRefresh.setRefreshing(true);
        orderAdapter.clear();
        orderAdapter.notifyDataSetChanged();
        loadOrderPage(0);
    }

    /**
     * Same steps as refreshOrders but for the one-based stocks list.
     */
    private void refreshStocks() {
        stocksRefresh.setRefreshing(true);
        stocksAdapter.clear();
        stocksAdapter.notifyDataSetChanged();
        loadStocksPage(1);
    }

    private void initViews() {
        drawer = findViewById(R.id.drawer_layout);
        emptyView = findViewById(R.id.emptyLayout);
        errorView = findViewById(R.id.error_layout);

        selectAllCheck = findViewById(R.id.select_all);

        orderTab = findViewById(R.id.order_title);
        stockTab = findViewById(R.id.stock_title);

        orderListView = findViewById(R.id.order_layout);
        totalText = findViewById(R.id.total_settlement);
        submitButton = findViewById(R.id.reconciliation_btn);
        receiveButton = findViewById(R.id.btnReceiveaPayment);

        labelContainer = findViewById(R.id.label_container);
        setDebouncedClickById(R.id.title_bar, this::onClick);

        // Only one label, batch print, is added; its view gets the label_print id so onClick can
        // dispatch on it, and it is kept as selectAllView for enabling in updateSummary.
        List<TextAndId> labels = new ArrayList<>();
        labels.add(new TextAndId(R.string.batch_print, R.id.label_print));
        for (TextAndId item : labels) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_debt_re_label, labelContainer, false);
            textView.setText(item.text);
            textView.setId(item.id);
            labelContainer.addView(textView);

            if (R.id.label_print == item.id) {
                selectAllView = textView;
            }
        }

        String keyword = getClassName();

        selectAllCheck.setOnCheckedChangeListener(this);

        // Seeds the filter drawer with the state this screen filters by: unsettled-only follows
        // dateCustom, refunds are included for mchMode 0 or 1, and the class name is passed as the
        // keyword.
        ReconciliationFilterXPP xpp = new ReconciliationFilterXPP();
        xpp.onlyUnsettled = dateCustom;
        xpp.onlyPaid = true;
        if (consumption.mchMode.intValue() == 0
                || consumption.mchMode.intValue() == 1) {
            xpp.includeRefund = true;
        }
        xpp.includeDiscount = consumption.getBranchModeX();
        xpp.consumption = consumption;
        xpp.statusCode = consumption.mchMode;
        xpp.debtLabel = label;
        xpp.keyword = keyword;

        filterFragment = DebtReconciliationFilterFragment.newInstance(xpp);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_fill, filterFragment)
                .commit();

        initOrderList();
        initStocksList();
    }

    private void initOrderList() {
        orderRefresh = findViewById(R.id.order_refresh);
        orderRecycler = findViewById(R.id.order_recycler);
        orderRecycler.setLayoutManager(new LinearLayoutManager(this));

        orderAdapter = new MultiTypeAdapter();
        CheckableOrderAdapter2 adapter = new CheckableOrderAdapter2(this::onClick);
        adapter.setCheckListener(this);
        orderAdapter.register(CheckableOrderInfo.class, adapter);
        orderRecycler.setAdapter(orderAdapter);
        // Pull-to-refresh is disabled for orders; the spinner is only driven by refreshOrders and
        // requestOrders.
        orderRefresh.setEnabled(false);
        orderRefresh.setOnRefreshListener(() -> refreshOrders());

        // Load-more reads orderPage when triggered, and requestOrders has already advanced it past
        // the last full page.
        NoopAdapter nop = new NoopAdapter(() -> loadOrderPage(orderPage));
        orderAdapter.setLoadMore(nop);
    }

    private void initStocksList() {
        stocksRefresh = findViewById(R.id.stocks_refresh);
        stocksRecycler = findViewById(R.id.stocks_recycler);
        stocksRecycler.setLayoutManager(new LinearLayoutManager(this));

        stocksAdapter = new MultiTypeAdapter();
        stocksAdapter.register(StocksData.class, new StocksRecordDelegate(this::onClick));
        stocksRecycler.setAdapter(stocksAdapter);

        // Unlike the order list, stocks can be refreshed by pulling.
        stocksRefresh.setOnRefreshListener(() -> refreshStocks());
        NoopAdapter nop = new NoopAdapter(() -> loadStocksPage(stocksPage));
        stocksAdapter.setLoadMore(nop);
    }

    /**
     * Select-all handler: applies the box's state to every loaded row, then recomputes totals;
     * rows loaded later are checked in requestOrders while the box stays checked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        List<Object> data = orderAdapter.getItems();
        if (data != null) {
            for (Object obj : data) {
                if (obj instanceof CheckableOrderInfo) {
                    ((CheckableOrderInfo) obj).setChecked(isChecked);
                }
            }
            orderAdapter.notifyDataSetChanged();
            updateSummary();
        }
    }

    /**
     * Page zero is treated as a refresh that replaces the list.
     */
    public void loadOrderPage(int pageNo) {
        boolean refresh = pageNo == 0;
        requestOrders(refresh, pageNo);
    }

    /**
     * Builds greenDAO conditions from the label and page param, queries one page of local order
     * records and wraps them as checkable rows.
     */
    private void requestOrders(boolean refresh, int page) {
        String aid = memberCard.getAid();
        Long mchId = subShop.mch_id;
        // Stored before the query, so a later load-more starts from this page even if this request
        // fails.
        orderPage = page;

        PeriodTime dateRange;
        // Example: with dateCustom true and a label whose dateRange is Custom but lacks an end
        // date, the label's named range is used instead; with dateCustom false the page param's
        // period applies and the label's dates are ignored.
        if (dateCustom) {
            if (DebtReconciliationLabel.DateRange.Custom.getDescribe().equals(label.dateRange)
                    && label.orderTimeStartDate != null
                    && label.orderTimeEndDate != null) {
                dateRange = new PeriodTime(label.orderTimeStartDate, label.orderTimeEndDate);
            } else {
                dateRange = DebtReconciliationLabel.DateRange.getDateRangePeriodTime(label.dateRange);
            }
        } else {
            dateRange = customPeriod;
        }

        List<WhereCondition> conditionList = new ArrayList<>();
        conditionList.add(label.getOrderCondition(consumption.mchMode));
        // A null range adds no finish-time condition, so orders of any date match.
        if (dateRange != null) {
            conditionList.add(OrderRecordDao.Properties.FinishTime.between(dateRange.getStart(), dateRange.getEnd()));
        }
        conditionList.add(OrderRecordDao.Properties.Pid.eq(pid));

        //分部范围不为空，需要加上分部范围限制
        if (null != label.branchList && !label.branchList.isEmpty()) {
            // Branch ids are taken from each selected BranchItem's mid.
            List<?> mIdLongList = label.branchList.stream().map(BranchItem::getMid).collect(Collectors.toList());
            conditionList.add(OrderRecordDao.Properties.BranchId.in(mIdLongList));
        }

        WhereCondition[] filter = conditionList.toArray(new WhereCondition[0]);

        // The label's sort type chooses between the descending query and the default paged one;
        // both take the same page, size and conditions.
        addDisposable((DescSortType.Desc.getDescribe().equals(label.sortType) ?
                DaoHelper.getInstance().queryOrderRecordsDesc(aid, mchId, page, pageSize, filter) :
                DaoHelper.getInstance().fetchOrderRecordsPaged(aid, mchId, page, pageSize, filter))
                .map(recordList -> OrderDisplayHelper.buildCheckableOrderInfos(this, recordList, false))
                .map(list -> {
                    // Keeps newly loaded pages consistent with a checked select-all box.
                    if (selectAllCheck.isChecked()) {
                        for (CheckableOrderInfo info : (List<CheckableOrderInfo>) (List) list) {
                            info.setChecked(selectAllCheck.isChecked());
                        }
                    }
                    return list;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List>) list -> {
                    // updateSummary runs after every page, so the totals include appended rows.
                    if (refresh) {
                        orderAdapter.setItems(list);
                    } else {
                        orderAdapter.addItems(list);
                    }
                    orderRefresh.setRefreshing(false);
                    updateSummary();

                    // An empty first page returns before touching the no-more flag.
                    if (list.size() == 0 && refresh) {
                        return;
                    }
                    // Example: a full page of 10 rows on page 0 moves orderPage to 1 for the next
                    // load-more; a later page of 4 rows marks the end and leaves orderPage
                    // unchanged.
                    if (list.size() < pageSize) {
                        orderAdapter.setNoMoreData(true);
                    } else {
                        orderAdapter.setNoMoreData(false);
                        orderPage++;
                    }
                }, (Consumer<Throwable>) err -> {
                    ToastUtils.showError(this, err);
                    orderRefresh.setRefreshing(false);
                }));
    }

    /**
     * Page one is a refresh; the time window is recomputed on every call, from the -3 offset
     * passed to getMonthTodayTime up to the end of today.
     */
    public void loadStocksPage(int pageNo) {
        boolean refresh = pageNo == 1;
        Long startTime = DateUtils.getMonthTodayTime(-3);
        Long endTime = DateUtils.getTodayEndTime();
        requestStocks(refresh, pageNo, startTime, endTime, pid);
    }

    /**
     * Requests one page of stocks for this pid from the platform service; the paging rules match
     * requestOrders but with a one-based page.
     */
    private void requestStocks(boolean refresh, int page, Long startTime, Long endTime, String pid) {
        stocksPage = page;

        addDisposable(IApi.getPlatformService()
                .cWechatStocksList(IApi.getSharedToken(), memberCard.getAid(), page, pageSize, startTime, endTime, pid)
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List>) list -> {
                    if (refresh) {
                        stocksAdapter.setItems(list);
                    } else {
                        stocksAdapter.addItems(list);
                    }
                    stocksRefresh.setRefreshing(false);

                    if (list.size() == 0 && refresh) {
                        return;
                    }

                    if (list.size() < pageSize) {
                        stocksAdapter.setNoMoreData(true);
                    } else {
                        stocksAdapter.setNoMoreData(false);
                        stocksPage++;
                    }
                }, (Consumer<Throwable>) err -> {
                    ToastUtils.showError(this, err);
                    stocksRefresh.setRefreshing(false);
                }));
    }

    /**
     * Central click dispatcher for tabs, list rows, buttons and labels, keyed by view id.
     */
    @Override
    public void onClick(View v) {
        // A label container with nonzero height is passed to toggleViewVisibility before any click
        // is handled.
        if (labelContainer.getHeight() > 0) {
            toggleViewVisibility(labelContainer);
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Switching to orders only changes visibility; loaded rows and their checks are kept.
            case R.id.order_title:
                orderTab.setSelected(true);
                stockTab.setSelected(false);
                orderListView.setVisibility(View.VISIBLE);
                stocksRefresh.setVisibility(View.INVISIBLE);
                break;
            case R.id.stock_title:
                orderTab.setSelected(false);
                stockTab.setSelected(true);
                stocksRefresh.setVisibility(View.VISIBLE);
                orderListView.setVisibility(View.INVISIBLE);
                // Each switch to stocks reloads that list from page one.
                refreshStocks();
                break;
            case R.id.get_tag_0b04: // the row that StocksRecordDelegate tags
                // The row's tag carries the StocksData it shows.
                ReconciliationOrderDetailActivity.start(this, (StocksData) v.getTag(), false, backCls);
                break;
            case R.id.reconciliation_btn:
                submitStocks(v);
                break;
            case R.id.emptyLayout:
                loadRemoteSummary();
                break;
            case R.id.label_mask:
                toggleViewVisibility(labelContainer);
                break;
            case R.id.btnReceiveaPayment:
                // 批量收款
                ArrayList<OrderRecord> orders = new ArrayList<>();
                // Builds the order list from checkedOrders and refuses the whole batch if any
                // order already has ReceivedPayment status.
                for (int i = 0; i < checkedOrders.size(); i++) {
                    OrderRecord orderRecord = checkedOrders.get(i).orderRecord;
                    if (orderRecord.orderStatus == OrderStatusNew.ReceivedPayment.getValue()) {
                        ToastUtils.show("只有应收或应付订单可进行收款，请重新选择");
                        return;
                    }
                    orders.add(orderRecord);
                }
                // 应收应付
                if (consumption.mchMode.intValue() == 2) {
                    // 批量付款
                    if (checkedTotal <= 0) {
                        ToastUtils.show("当期单据无需付款！");
                        return;
                    }
                    // Each order's debt is the price of its last ItemSend entry named debt; an
                    // order with no such entry counts as zero and blocks the batch.
                    for (OrderRecord orderRecord : orders) {
                        int debt = 0;
                        if (null != orderRecord.getItemSend()) {
                            for (ItemSend item : orderRecord.getItemSend()) {
                                if (ItemSend.debt.equals(item.name)) {
                                    debt = item.price;
                                }
                            }
                        }
                        if (debt <= 0) {
                            ToastUtils.show("单据付款金额必须大于0，请重新选择");
                            return;
                        }
                    }
                    // 批量支付
                    BatchPaymentActivity.start(this, pid, orders, backCls);

                } else {
                    // 批量收款
                    if (checkedTotal <= 0) {
                        ToastUtils.show("当期单据无需收款！");
                        return;
                    }
                    // The receiving screen gets pid, the orders and the return class bundled in
                    // one param.
                    BatchReceivePaymentPP pp = new BatchReceivePaymentPP();
                    pp.pid = pid;
                    pp.orderRecordList = orders;
                    pp.backCls = backCls;
                    BatchReceivePaymentActivity.start(this, pp);
                }
                break;

            case R.id.label_print:
                // Collects checked rows; a single checked row that is neither receivable nor
                // payable cancels the whole print.
                List<OrderRecord> list = new ArrayList<>();
                for (CheckableOrderInfo info : (List<CheckableOrderInfo>) (List) orderAdapter.getItems()) {
                    if (info.checked) {
                        OrderRecord orderRecord = info.orderRecord;
                        if (orderRecord.orderType != OrderType.ReceivableMode.getValue() &&
                                orderRecord.orderType != OrderType.PayableMode.getValue()) {
                            ToastUtils.showResource(R.string.hint_text_print_failed);
                            return;
                        }

                        list.add(orderRecord);
                    }
                }

                // At most 9 orders print in one batch; ten or more stop here.
                if (list.size() > 9) {
                    ToastUtils.showResource(R.string.hint_print_exceed_limit);
                    return;
                }

                // After a print unit is chosen, print data is built per order in sequence through
                // concatMap, gathered into one list and shared, with the clicked view passed
                // along.
                UnitUtils.selectPrintUnit(this, memberCard, pid, unit -> {
                    PmData.DataPurpose purpose = PmData.DataPurpose.IMAGE;
                    showBlankDialog();
                    addDisposable(Flowable.fromIterable(list)
                            .concatMap(r -> PrintOrderHelper.createSalesData(memberCard, subShop, r, unit, purpose))
                            .toList()
                            .toFlowable()
                            .compose(ApiCompose.rxComputationScheduleHelper())
                            .subscribe((Consumer<List>) sharedList -> {
                                ShareHelper2.getInstance().shareDataList(DebtReconciliationActivity.this, sharedList, v);
                                dismissPauseDialog();
                            }, (Consumer<Throwable>) err -> {
                                ToastUtils.showError(DebtReconciliationActivity.this, err);
                                dismissPauseDialog();
                            }));
                });

                break;
            case R.id.record:
                // The row's tag holds its OrderRecord; the order type picks the detail screen,
                // with sales detail as the fallback for any type not listed.
                OrderRecord record = (OrderRecord) v.getTag();
                if (record.orderType == OrderType.GoodsInOrder.getValue()
                    || record.orderType == OrderType.GoodsInInvalidOrder.getValue()) { // 进货单
                    GoodsInOrderDetailActivity.start(this, record);
                } else if (record.orderType == OrderType.GoodsInReturnOrder.getValue()
                    || record.orderType == OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) { // 采购退货单
                    GoodsInReturnOrderDetailActivity.start(this, record);
                } else if (record.orderType == OrderType.DebtForwardMode.getValue()) { // 欠款结转单
                    DebtForwardOrderDetaillActivity.start(this, record);
                } else if (record.orderType == OrderType.ReturnGoodsMode.getValue()) { // 销售退货单
                    ReturnOrderDetailActivity.start(this, record);
                } else if (record.orderType == OrderType.ReceiptOrder.getValue()) { // 收款单
                    PaymentOrderDetailActivity.start(this, record);
                } else { // 销售单
                    SalesOrderDetailActivity.launch(this, record);
                }
                break;
            case R.id.filter:
                // Opens the filter drawer for use and drops the filter fragment's pending
                // subscriptions.
                drawer.unlockDrawer();
                filterFragment.clearDisposables();
                break;
            default:
                break;
        }
    }

    /**
     * Recomputes checkedTotal and checkedOrders from all loaded rows. Checked receipt orders
     * subtract their amount while others add their debt: a checked sale owing 1500 and a checked
     * receipt of 500 give 1000 cents, shown as 10.
     */
    private void updateSummary() {
        checkedTotal = 0;
        checkedOrders = new ArrayList<>();
        boolean hasOrderType = false;
        for (CheckableOrderInfo info : (List<CheckableOrderInfo>) (List) orderAdapter.getItems()) {
            if (info.checked) {
                if (info.orderRecord.orderType == OrderType.ReceiptOrder.getValue()){
                    hasOrderType =true;
                    checkedTotal -= info.amount;
                }else {
                    checkedTotal += info.debt;
                }
                checkedOrders.add(info);
            }
        }
        // Reconciliation needs one checked row; receiving or paying also needs no checked receipt
        // order among them; the batch print label follows the first rule.
        submitButton.setEnabled(!checkedOrders.isEmpty() );
        receiveButton.setEnabled(!checkedOrders.isEmpty() && hasOrderType==false );
        selectAllView.setEnabled(!checkedOrders.isEmpty());

        // Floor rounding with optional decimals, so 150050 cents displays as 1,500.5.
        DecimalFormat format = new DecimalFormat("#,###.##");
        format.setRoundingMode(RoundingMode.FLOOR);
        totalText.setText(getString(R.string.format_total_settlement, format.format(checkedTotal / 100d)));
    }


    /**
     * Fills the header from consumption, then makes sure a tab is selected and reloads that tab's
     * list; this is where the lists first load after the sync.
     */
    private void bindHeader() {
        TextView title = findViewById(R.id.title);
        TextView customer = findViewById(R.id.customer);
        TextView totalDebt = findViewById(R.id.total_debt);

        customer.setText(consumption.getUsername());
        // mchMode 1 and 2 set the title and action button text; other modes keep the layout's
        // defaults.
        if (consumption.mchMode.intValue() == 1) {
            title.setText(R.string.title_activity_zennedor_collection_record_list);
            receiveButton.setText(R.string.receive_payment);
        } else if (consumption.mchMode.intValue() == 2) {
            title.setText(R.string.title_activity_zennedor_payment_detail_list);
            receiveButton.setText(R.string.make_payment);
        }
        if (!TextUtils.isEmpty(consumption.getPrizeId())) {
            DecimalFormat format = new DecimalFormat("#,##0.00");
            format.setRoundingMode(RoundingMode.FLOOR);
            // The stored money is negated for display when its int part is nonzero: money of
            // -25000 shows as 250.00; a value whose int part is zero shows 0.00.
            double debt = Math.abs((int) consumption.getMoney()) > 0 ? - consumption.getMoney() : 0.0;
            totalDebt.setText("欠款 "
                    + format.format(debt / 100d) + "元 | "
                    + OrderDisplayHelper.describeSettlementDate(this, consumption));
            totalDebt.setVisibility(View.VISIBLE);
        } else {
            totalDebt.setVisibility(View.GONE);
        }

        // On first bind neither tab is selected, so the order tab is selected through onClick's
        // order_title case.
        if (!orderTab.isSelected() && !stockTab.isSelected()) {
            onClick(orderTab);
        }
        if (orderTab.isSelected()) {
            refreshOrders();
        } else if (stockTab.isSelected()) {
            refreshStocks();
        }
    }

    /**
     * VoidAction callback; this activity is handed to the row adapter through setCheckListener,
     * and each call recomputes the totals.
     */
    @Override
    public void perform() {
        updateSummary();
    }

    /**
     * Creates a reconciliation stock from the checked orders in three chained server steps: an
     * item-limit check for the number of orders, the stock creation, then a status update marking
     * each checked order Reconciled while keeping its current status. A failure at any step skips
     * the rest.
     */
    private void submitStocks(View v) {
        String cid = PlatformPreference.INSTANCE.getUserId();
        String aid = memberCard.getAid();
        Long mchId = subShop.mch_id;
        // Disabled to block repeat submits; both the success and the error handler enable it
        // again.
        v.setEnabled(false);

        WechatStocksCreateParam stocksParam = buildStocksParam();

        // One availableMch entry exists per checked order, so this is the checked order count.
        int skuSize = stocksParam.data.get(0).availableMch.size();
        showBlankDialog();
        addDisposable(SalesOrderHelper.checkItemLimitAsync(this, aid, skuSize)
                .flatMap(r -> IApi.getPlatformService().cWechatStocksCreate(IApi.getSharedToken(), aid, stocksParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData()))
                .flatMap(r -> {
                    DOrderStatusModifyParam req = new DOrderStatusModifyParam();
                    req.aid = aid;
                    req.mchId = mchId;
                    req.calcTimeAndSign(this);
                    req.cid = req.calCid(cid);
                    req.data = new ArrayList<>();

                    for (CheckableOrderInfo info : checkedOrders) {
                        OrderStatusModifyParam.OrderIdStatus oi = new OrderStatusModifyParam.OrderIdStatus();
                        oi.order_id = info.orderRecord.orderId;
                        oi.status = info.orderRecord.orderStatus;
                        oi.tradeType = CreateOrderMinusMchParam.TradeType.Reconciled.getValue();
                        req.data.add(oi);
                    }
                    return IApi.getPlatformService().dOrderStatusModify(IApi.getSharedToken(),
                            aid, String.valueOf(mchId), req)
                            .compose(ApiCompose.handlePlatformCodeIgnoreData());
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<BasePlatformResponse>) basePlatformResponse -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    // Opens the detail of the stock data built locally, not one read back from the
                    // response.
                    ReconciliationOrderDetailActivity.start(this, stocksParam.data.get(0), false, backCls);
                }, (Consumer<Throwable>) err -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    // These two exception types carry a message shown as is; other errors get the
                    // generic creation-failed text.
                    if (err instanceof EmptyException || err instanceof IllegalException) {
                        ToastUtils.show(err.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(this, getString(R.string.hint_create_reconciliation_failed), err);
                    }
                }));
    }

    /**
     * Builds a single-entry create request. The sum uses floor rounding with two decimals, so 4500
     * cents gives 45.00; the stock id is today's date as yyyyMMdd followed by 8 random digits, 16
     * characters in all.
     */
    WechatStocksCreateParam buildStocksParam() {
        DecimalFormat format = new DecimalFormat("#,##0.00");
        format.setRoundingMode(RoundingMode.FLOOR);
        String sum = format.format(checkedTotal / 100d);

        Calendar calendar = Calendar.getInstance();
        long t = calendar.getTimeInMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

        WechatStocksCreateParam param = new WechatStocksCreateParam();
        StocksData data = new StocksData();
        data.stockId = dateFormat.format(calendar.getTime())
                + MathUtils.randomNumericString(8);
        data.stockName = consumption.getUsername();
        data.stockState = WechatStocksCreateParam.ReceivePaymentState.Upaid.getValue();
        if (consumption != null) {
            data.mchMode = consumption.mchMode;
        }
        data.mch_id = subShop.mch_id;
        // Stored in seconds, from the same clock reading as the date in the id.
        data.spec_3 = t / 1000L;
        data.creatorUid = pid;
        // Example: three checked orders totalling 4500 cents give 3 here and 45.00 below.
        data.spec_1 = String.valueOf(checkedOrders.size());
        data.spec_2 = sum;

        data.availableMch = new ArrayList<>();
        for (CheckableOrderInfo info : checkedOrders) {
            AvailableMch mch = new AvailableMch();
            // Each entry carries the order's number in its mch_id field.
            mch.mch_id = info.orderRecord.orderNo;
            data.availableMch.add(mch);
        }

        param.data = new ArrayList<>();
        param.data.add(data);

        return param;
    }

    /**
     * Bundles the detail, the dateCustom flag, the fallback period and the return class into the
     * page param read by onCreate.
     */
    public static void start(Context context, ConsumptionDetail consumption,
                             boolean dateCustom, PeriodTime periodTime,
                             Class<?> onResultBack) {
        ReconciliationPageParam pageParam = new ReconciliationPageParam(consumption);
        pageParam.flag = dateCustom;
        pageParam.period = periodTime;
        pageParam.type = onResultBack;
        startWithParam(context, pageParam);
    }

    /**
     * The param travels in a LocalIntent under the key that onCreate reads back.
     */
    public static void startWithParam(Context context, ReconciliationPageParam pageParam) {
        LocalIntent intent = new LocalIntent(context, DebtReconciliationActivity.class);
        intent.putLocal("key_page_param", pageParam);
        context.startActivity(intent);
    }
}
