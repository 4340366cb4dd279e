/*
 * Shows one counterparty's reconciliation screen with two tabs: a locally stored order list whose
 * rows the user checks to reconcile or collect payment, and a paged list of reconciliation
 * statements fetched from the platform service. onCreate reads a PeriodConsumptionParam and builds
 * the views, then shortly after runs a remote sync. When the sync succeeds, loadLocalDetail
 * refreshes the consumption detail and bindHeader fills the header, picks the sales tab on the
 * first pass and refreshes whichever list is active. Checking orders calls perform(), which keeps
 * selectedOrders and selectedDebtTotal current; the submit and receive buttons and
 * buildStocksParam all read that shared selection. RxBus events from the filter drawer and from
 * other screens trigger list refreshes.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckableOrderInfo;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.pp.BatchReceivePaymentPP;
import com.evvilio.zennedor.ui.adapter.CheckableOrderAdapter2;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.StocksRecordDelegate;
import com.evvilio.zennedor.ui.fragment.ReconciliationFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.order.PeriodConsumptionParam;
import com.evvilio.common.order.ReconciliationFilterPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DOrderStatusModifyParam;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderStatusModifyParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.param.WechatStocksCreateParam;
import com.evvilio.network.util.DateUtils;


import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.callback.VoidAction;

import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Serves as its own click listener for the layout and for both list delegates, and as the
 * VoidAction set as the order delegate's check listener.
 */
public class IntelliReconciliationActivity extends BaseActivity implements View.OnClickListener, VoidAction {
    public static final String KEY_PID = "key_pid";
    private ConsumptionDetail consumptionDetail;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    private DrawerLayoutX drawerLayout;
    private TextView salesTab;
    private TextView stocksTab;

    private SwipeRefreshLayout orderRefreshLayout;
    private View salesListContainer;
    private RecyclerView orderRecyclerView;

    private TextView totalAmountText;
    private Button submitButton;
    private Button receiveButton;

    private View loadingView;
    private View errorView;

    private final static int PAGE_SIZE = 10;
    /**
     * Next page the statement list asks for on load-more; fetchStocks sets it to the requested
     * page and advances it only after a full page arrives.
     */
    private int currentPage = 1;

    private MultiTypeAdapter stocksAdapter;
    private SwipeRefreshLayout stocksRefreshLayout;
    private RecyclerView stocksRecyclerView;
    private String pid;
    private ReconciliationFilterFragment filterFragment;
    private DebtReconciliationLabel selectedLabel;
    /**
     * Sum of the checked orders' debt values, shown divided by 100; every perform() call rebuilds
     * it from zero.
     */
    private int selectedDebtTotal = 0;
    private PeriodConsumptionParam pageParam;
    public static final String KEY_PERIOD_TIME = "key_period_time";
    private PeriodTime periodTime;
    /**
     * Checked orders as of the last perform(); null until perform() first runs after the order
     * list loads.
     */
    private ArrayList<CheckableOrderInfo> selectedOrders;
    /**
     * Screen class taken from pageParam.targetClass and handed on to the detail and payment
     * screens.
     */
    private Class<?> backClass;
    private MultiTypeAdapter orderAdapter;

    /**
     * Stores the param in LocalIntent under key_page_param, which onCreate reads back, so the two
     * keys must stay equal.
     */
    public static void start(BaseActivity activity, PeriodConsumptionParam pageParam) {
        LocalIntent localIntent = new LocalIntent(activity, IntelliReconciliationActivity.class);
        localIntent.putLocal("key_page_param", pageParam);
        activity.startActivity(localIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reconciliation);


        pageParam = (PeriodConsumptionParam) new LocalIntent(getIntent())
                .getLocal("key_page_param");
        // Without a param there is nothing to reconcile, so setup stops here and no views are
        // looked up or listeners registered.
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        consumptionDetail = pageParam.consumption;
        periodTime = pageParam.period;
        backClass = pageParam.targetClass;
        // pid identifies the counterparty and filters both the local order query and the remote
        // statement list.
        pid = consumptionDetail.getPrizeId();


        // Starts from the default label; the filter drawer later replaces it through the RxBus
        // label event.
        selectedLabel = DebtReconciliationLabel.getDefault();
        registerRxBus();
        initViews();
        // Posting the first sync 50 ms later lets onCreate return before the sync and its progress
        // dialog start.
        errorView.postDelayed(() -> loadRemoteData(), 50);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the statements tab re-syncs on return. On the first resume neither tab is selected
        // yet, so this does not repeat the sync posted by onCreate.
        if (stocksTab.isSelected()) {
            errorView.postDelayed(() -> loadRemoteData(), 50);
        }

    }

    /**
     * Builds greenDAO conditions from the order types, the label's statuses for this mchMode, the
     * label's trade types, the optional period and pid. It then observes the matching records for
     * the current account and shop.
     */
    private void loadOrders() {
        final PeriodTime time = periodTime;
        final ArrayList<WhereCondition> whereList = new ArrayList<>();
        //隐藏订货，备货
        final ArrayList<Integer> orderTypes = new ArrayList<>();
        // Only these four order types can appear; goods-in types never match this query, though
        // onClick still routes them.
        orderTypes.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
        orderTypes.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
        orderTypes.add(CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue());
        orderTypes.add(CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue());
        Collection<Integer> orderStates = selectedLabel.getOrderStatus(consumptionDetail.mchMode);
        Collection<Integer> tradeTypes = selectedLabel.getTradeType();
        whereList.add(OrderRecordDao.Properties.OrderType.in(orderTypes));
        whereList.add(OrderRecordDao.Properties.OrderStatus.in(orderStates));

        // With no period, any finish time matches; otherwise only records finishing between start
        // and end are kept.
        if (time != null) {
            whereList.add(OrderRecordDao.Properties.FinishTime.between(time.getStart(), time.getEnd()));
        }
        whereList.add(OrderRecordDao.Properties.TradeType.in(tradeTypes));
        whereList.add(OrderRecordDao.Properties.Pid.eq(pid));
        WhereCondition[] conditionsList = whereList.toArray(new WhereCondition[0]);
        addDisposable(DaoHelper.getInstance().observeOrderRecordsFiltered(memberCard.getAid(), subShopInfo.mch_id, conditionsList)
                .map(items -> {
                    // The checked flag is reassigned for every row after conversion, so any check
                    // state set by buildCheckableOrderInfos is discarded.
                    List<CheckableOrderInfo> infos = OrderDisplayHelper.buildCheckableOrderInfos(this, items, true);
                    // 未对账的订单默认勾选
                    for (CheckableOrderInfo info : infos) {
                        info.checked = info.orderRecord.tradeType == CreateOrderMinusMchParam.TradeType.Unreconciled.getValue();
                    }
                    return infos;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(ds -> {
                    orderAdapter.setItems(ds);
                    orderRefreshLayout.setRefreshing(false);
                    // perform() must run after setItems so the total and buttons reflect the
                    // preselected rows. The whole result arrives at once, so load-more is switched
                    // off.
                    perform();
                    orderAdapter.setNoMoreData(true);
                }, error -> {
                    ToastUtils.showError(this, error);
                    orderRefreshLayout.setRefreshing(false);
                }));
    }

    private void initOrderList() {
        orderRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        orderRecyclerView = findViewById(R.id.rv_theme);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        orderRecyclerView.setLayoutManager(layoutManager);

        orderAdapter = new MultiTypeAdapter();
        // Row clicks go to onClick, whose record branch opens detail screens. The check listener
        // is this activity, whose perform() recomputes the selection.
        CheckableOrderAdapter2<CheckableOrderInfo> delegate = new CheckableOrderAdapter2<>(this::onClick);
        delegate.setCheckListener(this);
        orderAdapter.register(CheckableOrderInfo.class, delegate);

        orderRecyclerView.setAdapter(orderAdapter);

        // Pull-to-refresh stays disabled; only refreshOrders and loadOrders drive this spinner.
        orderRefreshLayout.setEnabled(false);
    }

    private void initStocksList() {
        stocksRefreshLayout = findViewById(R.id.goods_in_swipe_refresh_layout);
        stocksRecyclerView = findViewById(R.id.goods_in_recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(IntelliReconciliationActivity.this);
        stocksRecyclerView.setLayoutManager(layoutManager);

        stocksAdapter = new MultiTypeAdapter();
        StocksRecordDelegate delegate = new StocksRecordDelegate(this::onClick);
        stocksAdapter.register(WechatStocksCreateParam.StocksData.class, delegate);

        stocksRecyclerView.setAdapter(stocksAdapter);

        // Pull-to-refresh restarts at page 1, while load-more asks for currentPage, which
        // fetchStocks advances after each full page.
        stocksRefreshLayout.setOnRefreshListener(() -> refreshStocks());
        stocksAdapter.setLoadMore(new NoopAdapter(() -> {
            requestStocks(currentPage);
        }));
    }

    private void initViews() {
        drawerLayout = findViewById(R.id.drawer_layout);

        loadingView = findViewById(R.id.content_loading);
        errorView = findViewById(R.id.container_error);

        salesTab = findViewById(R.id.sales_tab);
        stocksTab = findViewById(R.id.stocks_tab);
        salesListContainer = findViewById(R.id.content_sales_list);
        totalAmountText = findViewById(R.id.total_amount);
        submitButton = findViewById(R.id.btn_submit);
        receiveButton = findViewById(R.id.btn_receive);

        // The filter drawer starts with the current label and the counterparty's mchMode; its
        // label choice comes back through the RxBus label event.
        ReconciliationFilterPP pp = new ReconciliationFilterPP();
        pp.onlyUnsettled = false;
        pp.onlyPaid = false;
        pp.debtLabel = selectedLabel;
        pp.statusCode = consumptionDetail.mchMode;

        pp.keyword = null;
        filterFragment = ReconciliationFilterFragment.newInstance(pp);
        getSupportFragmentManager().beginTransaction().replace(
                R.id.drawer_content_view, filterFragment).commit();

        initOrderList();
        initStocksList();
    }

    /**
     * The database copy replaces the passed-in detail when one is found; otherwise the passed one
     * is kept, and the header is bound from whichever is present.
     */
    private void loadLocalDetail() {
        ConsumptionDetail consumptionDetail = DaoHelper.getInstance().findConsumptionDetail(pid);
        if (consumptionDetail != null) {
            this.consumptionDetail = consumptionDetail;
        }
        if (this.consumptionDetail != null) {
            bindHeader();
        }
    }

    /**
     * Clears the rows and shows the spinner before reloading, so old orders are not shown while
     * the query runs; loadOrders stops the spinner.
     */
    private void refreshOrders() {
        orderRefreshLayout.setRefreshing(true);
        orderAdapter.clearItems();
        orderAdapter.notifyDataChanged();
        reload();
    }

    /**
     * Clears the statements and requests page 1, which fetchStocks treats as a reset rather than
     * an append.
     */
    private void refreshStocks() {
        stocksRefreshLayout.setRefreshing(true);
        stocksAdapter.clearItems();
        stocksAdapter.notifyDataChanged();
        requestStocks(1);
    }


    /**
     * All three subscriptions are tied to ActivityEvent.DESTROY, so they end with the activity.
     */
    private void registerRxBus() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_DEBT_RECONCILIATION_SELECT_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> objectRxEvent) throws Exception {
                        // Locks the drawer, stores the chosen label and requeries the local orders
                        // with that label's statuses and trade types.
                        drawerLayout.lockDrawer();
                        selectedLabel = (DebtReconciliationLabel) objectRxEvent.getPayload();
                        refreshOrders();
                    }
                })
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECONCILIATION_ORDER_STATE_CHANGE)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> objectRxEvent) throws Exception {
                        // A statement change made elsewhere refreshes the list only while its tab
                        // is showing; selecting that tab later reloads page 1 anyway.
                        if (stocksTab.isSelected()) {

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
                    public void accept(RxEvent<?> objectRxEvent) throws Exception {
                        if (stocksTab.isSelected()) {
                            refreshStocks();
                        }
                    }
                })
                .build();
    }

    /**
     * Runs a flag sync for the current account and shop, with one callback for progress and one
     * for completion.
     */
    private void loadRemoteData() {
        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;
        showEmptyMessage(getString(R.string.tips_loading_data));
        errorView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        // Progress updates are run through runOnUiThread before they touch the refresh spinner and
        // the progress dialog.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 25, result -> {
            runOnUiThread(() -> {
                if (stocksRefreshLayout.isRefreshing()) {
                    stocksRefreshLayout.setRefreshing(false);
                }
                showProgressDialog(result);
            });
        }, (success, error) -> {
            // success is a Boolean that may be null, and null counts as failure. Only success
            // continues to loadLocalDetail and so to bindHeader and the list refresh. On failure
            // the loading view is shown, and tapping it (content_loading) retries.
            if (success != null && success) {
                dismissPauseDialog();
                errorView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.INVISIBLE);
                loadLocalDetail();
            } else {
                dismissPauseDialog();
                ToastUtils.showErrorWithTag(this, getString(R.string.sync_finished_with_errors), error);
                errorView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * mchMode 0x01 sets the sales title and receive label and 0x02 the purchase ones; any other
     * value leaves the layout's text in place.
     */
    private void bindHeader() {
        TextView titleText = findViewById(R.id.title);
        TextView nameText = findViewById(R.id.user_name);
        TextView debtText = findViewById(R.id.user_debt);

        nameText.setText(consumptionDetail.getUsername());
        if (consumptionDetail.mchMode == 0x01) {
            titleText.setText(R.string.label_reconciliation_sales);
            receiveButton.setText(R.string.label_sales_receipt);
        } else if (consumptionDetail.mchMode == 0x02) {
            titleText.setText(R.string.title_buyer_payment);
            receiveButton.setText(R.string.label_purchase_payment);
        }

        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            DecimalFormat df = new DecimalFormat("#,##0.00");
            df.setRoundingMode(RoundingMode.FLOOR);
            // The debt is shown negated and floored to two decimals: money -12345 gives debtAmount
            // -12345, debtChange 12345 and "123.45". When the money truncates to 0, as 0.5 does,
            // the shown debt is 0.00.
            int debtAmount = (int) consumptionDetail.getMoney();
            double debtChange = Math.abs(debtAmount) > 0 ? -consumptionDetail.getMoney() : 0.0;
            String debtDesc = "欠款 " + df.format(debtChange / 100d) + "元 | " + OrderDisplayHelper.describeSettlementDate(this, consumptionDetail);
            debtText.setText(debtDesc);
            debtText.setVisibility(View.VISIBLE);
        } else {
            debtText.setVisibility(View.GONE);
        }
        // On the first bind neither tab is selected, so the sales tab is chosen; after that the
        // user's tab is kept and only refreshed.
        if (!salesTab.isSelected() && !stocksTab.isSelected()) {
            onClick(salesTab);
        }
        if (salesTab.isSelected()) {
            refreshOrders();
        } else if (stocksTab.isSelected()) {
            refreshStocks();
        }
    }

    /**
     * Handles layout buttons as well as row clicks from both list delegates, which pass row views
     * carrying their data in the view tag.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.page_back:
                finish();
                break;

            case R.id.func_filter:
                drawerLayout.openDrawer();
                filterFragment.clearDisposables();
                break;

            case R.id.record:
                OrderRecord clickedRecord = (OrderRecord) view.getTag();
                // Routes by order type: goods-in and its invalid form, then goods-in return and
                // purchase-return invalid, then debt forward, then return goods. Every other type
                // opens the sales order detail.
                if (clickedRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue()
                        || clickedRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue()) {
                    GoodsInOrderDetailActivity.start(this, clickedRecord);
                } else if (clickedRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInReturnOrder.getValue()
                        || clickedRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
                    GoodsInReturnOrderDetailActivity.start(this, clickedRecord);
                } else if (clickedRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()) {
                    DebtForwardOrderDetaillActivity.start(this, clickedRecord);
                } else if (clickedRecord.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue()) {
                    ReturnOrderDetailActivity.start(this, clickedRecord);
                } else {
                    SalesOrderDetailActivity.launch(this, clickedRecord);
                }
                break;

            // Selecting the sales tab only swaps visibility and does not requery orders.
            case R.id.sales_tab:
                salesTab.setSelected(true);
                stocksTab.setSelected(false);
                salesListContainer.setVisibility(View.VISIBLE);
                stocksRefreshLayout.setVisibility(View.INVISIBLE);
                break;

            case R.id.stocks_tab:
                salesTab.setSelected(false);
                stocksTab.setSelected(true);
                stocksRefreshLayout.setVisibility(View.VISIBLE);
                salesListContainer.setVisibility(View.INVISIBLE);
                // Selecting the statements tab always reloads from page 1.
                refreshStocks();
                break;

            case R.id.content_loading:
                loadRemoteData();
                break;

            case R.id.get_tag_0b04: // the row that StocksRecordDelegate tags
                WechatStocksCreateParam.StocksData data = (WechatStocksCreateParam.StocksData) view.getTag();
                ReconciliationOrderDetailActivity.start(this, data, false, backClass);
                break;

            case R.id.btn_submit:
                submitReconciliation(view);
                break;

            case R.id.btn_receive:
                // If any selected order already has ReceivedPayment status, a toast is shown and
                // the whole action stops; otherwise the orders are collected in selection order.
                ArrayList<OrderRecord> orderRecords = new ArrayList<>();
                for (int i = 0; i < selectedOrders.size(); i++) {
                    OrderRecord orderRecord = selectedOrders.get(i).orderRecord;
                    if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue()) {
                        ToastUtils.show("只有应收或应付订单可进行收款，请重新选择");
                        return;
                    } else {
                        orderRecords.add(orderRecord);
                    }
                }
                // Each order's debt is the price of its ItemSend named ItemSend.debt, with the
                // last such entry winning. A missing list, or a value of zero or less, blocks the
                // batch. Purchase mode (0x02) opens batch payment; any other mode opens batch
                // receipt.
                if (consumptionDetail.mchMode == 0x02) {
                    //采购单
                    for (OrderRecord orderRecord : orderRecords) {
                        int debt = 0;
                        if (orderRecord.getItemSend() != null) {
                            for (ItemSend itemSend : orderRecord.getItemSend()) {
                                if (ItemSend.debt.equals(itemSend.name)) {
                                    debt = itemSend.price;
                                }
                            }
                        }
                        if (debt <= 0) {
                            ToastUtils.show("单据付款金额必须大于0，请重新选择");
                            return;
                        }
                    }

                    BatchPaymentActivity.start(this, pid, orderRecords, backClass);
                } else {
                    //销货单
                    for (OrderRecord orderRecord : orderRecords) {
                        int debt = 0;
                        if (orderRecord.getItemSend() != null) {
                            for (ItemSend itemSend : orderRecord.getItemSend()) {
                                if (ItemSend.debt.equals(itemSend.name)) {
                                    debt = itemSend.price;
                                }
                            }
                        }
                        if (debt <= 0) {
                            ToastUtils.show("销货单收款金额必须大于0，请重新选择");
                            return;
                        }
                    }

                    // Batch receipt takes its arguments bundled in a BatchReceivePaymentPP instead
                    // of separate parameters.
                    BatchReceivePaymentPP pp = new BatchReceivePaymentPP();
                    pp.pid = pid;
                    pp.orderRecordList = orderRecords;
                    pp.backCls = backClass;
                    BatchReceivePaymentActivity.start(this, pp);
                }

                break;
        }
    }

    /**
     * Builds a single-statement request from the current selection, relying on perform() having
     * filled selectedOrders and selectedDebtTotal.
     */
    WechatStocksCreateParam buildStocksParam() {
        DecimalFormat df = new DecimalFormat("#,##0.00");
        df.setRoundingMode(RoundingMode.FLOOR);

        final Calendar calendar = Calendar.getInstance();
        WechatStocksCreateParam param = new WechatStocksCreateParam();
        WechatStocksCreateParam.StocksData data = new WechatStocksCreateParam.StocksData();
        // The id is the current date as yyyyMMdd followed by eight random digits, sixteen
        // characters in all; the date is formatted from a seconds value.
        data.stockId = DateUtils.format(new SimpleDateFormat("yyyyMMdd", Locale.CHINA), calendar.getTimeInMillis() / 1000)
                + MathUtils.randomNumericString(8);
        data.stockName = consumptionDetail.getUsername();
        data.stockState = WechatStocksCreateParam.ReceivePaymentState.Upaid.getValue();
        if (consumptionDetail != null) {
            data.mchMode = consumptionDetail.mchMode;
        }
        data.mch_id = subShopInfo.mch_id;
        // spec_3 holds the creation time in seconds, spec_1 the order count and spec_2 the total
        // floored to two decimals, so 1750 becomes "17.50".
        data.spec_3 = calendar.getTimeInMillis() / 1000;
        data.creatorUid = pid;
        data.spec_1 = String.valueOf(selectedOrders.size());
        data.spec_2 = df.format(selectedDebtTotal / 100d);
        data.availableMch = new ArrayList<>();
        // Each selected order contributes one AvailableMch whose mch_id field carries that order's
        // number.
        for (CheckableOrderInfo orderInfo : selectedOrders) {
            WechatStocksCreateParam.AvailableMch availableMch = new WechatStocksCreateParam.AvailableMch();
            availableMch.mch_id = orderInfo.orderRecord.orderNo;
            data.availableMch.add(availableMch);
        }
        param.data = new ArrayList<>();
        param.data.add(data);

        return param;
    }

    /**
     * Orders come only from the local database; fresh server data arrives through loadRemoteData.
     */
    public void reload() {
        loadOrders();
    }

    /**
     * Page 1 resets the list. The time window is fixed from getMonthTodayTime(-3) to the end of
     * today and ignores periodTime and the selected label.
     */
    public void requestStocks(int page) {
        final boolean reset = page == 1;
        long start = DateUtils.getMonthTodayTime(-3);
        long end = DateUtils.getTodayEndTime();
        fetchStocks(reset, page, start, end, pid);
    }

    private void fetchStocks(boolean reset, int startPage, Long startTime, Long endTime, String pid) {
        // Recorded before the request, so after a failed request load-more asks for the same page
        // again.
        this.currentPage = startPage;

        addDisposable(IApi.getPlatformService()
                .cWechatStocksList(IApi.getSharedToken(), memberCard.getAid(), startPage, PAGE_SIZE, startTime, endTime, pid)
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(stocksResponse -> {
                    if (reset) {
                        stocksAdapter.setItems(stocksResponse);
                    } else {
                        stocksAdapter.addItems(stocksResponse);
                    }
                    stocksRefreshLayout.setRefreshing(false);
                    int size = stocksResponse.size();
                    // Pages hold PAGE_SIZE rows (10). A first page of 10 rows sets currentPage to
                    // 2, and a later page of 4 rows turns load-more off.
                    if (size == 0 && reset) {
                        // 首页无数据时不修改加载状态
                    } else if (size < PAGE_SIZE) {
                        stocksAdapter.setNoMoreData(true);
                    } else {
                        stocksAdapter.setNoMoreData(false);
                        currentPage++;
                    }

                }, error -> {
                    ToastUtils.showError(this, error);
                    stocksRefreshLayout.setRefreshing(false);
                }));
    }

    /**
     * Creates the statement first and, only if that succeeds, marks every selected order
     * Reconciled. Either outcome re-enables the button and closes the dialog.
     */
    private void submitReconciliation(final View triggerView) {
        String userId = PlatformPreference.INSTANCE.getUserId();
        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;

        // The button stays disabled until the chain ends, so repeated taps cannot send a second
        // statement while one is pending.
        triggerView.setEnabled(false);
        final WechatStocksCreateParam param = buildStocksParam();
        showBlankDialog();
        addDisposable(IApi.getPlatformService()
                .cWechatStocksCreate(IApi.getSharedToken(), aid, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .flatMap(response -> {
                    DOrderStatusModifyParam orderModifyParam = new DOrderStatusModifyParam();
                    orderModifyParam.aid = aid;
                    orderModifyParam.mchId = mchId;
                    // Signs the request for this context, then derives the cid from the current
                    // user id.
                    orderModifyParam.calcTimeAndSign(this);
                    orderModifyParam.cid = orderModifyParam.calCid(userId);

                    orderModifyParam.data = new ArrayList<>();
                    for (CheckableOrderInfo orderInfo : selectedOrders) {
                        OrderStatusModifyParam.OrderIdStatus status = new OrderStatusModifyParam.OrderIdStatus();
                        OrderRecord orderRecord = orderInfo.orderRecord;
                        status.order_id = orderRecord.orderId;
                        // Each order keeps its current status; only its trade type changes to
                        // Reconciled.
                        status.status = orderRecord.orderStatus;
                        status.tradeType = CreateOrderMinusMchParam.TradeType.Reconciled.getValue();
                        orderModifyParam.data.add(status);
                    }

                    return IApi.getPlatformService()
                            .dOrderStatusModify(IApi.getSharedToken(), aid, String.valueOf(mchId), orderModifyParam)
                            .compose(ApiCompose.handlePlatformCodeIgnoreData());
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(rpr -> {
                    triggerView.setEnabled(true);
                    dismissPauseDialog();
                    // Opens the new statement using the same data object that was sent to create
                    // it.
                    ReconciliationOrderDetailActivity.start(this, param.data.get(0), false, backClass);

                }, error -> {
                    triggerView.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.title_bill_reconciliation), error);
                }));
    }

    /**
     * Rebuilds the selection from the adapter's checked rows and updates the total and buttons. It
     * runs after each order load and whenever the order delegate reports a check change through
     * this listener.
     */
    @Override
    public void perform() {
        selectedDebtTotal = 0;
        selectedOrders = new ArrayList<>();
        // The raw cast holds because CheckableOrderInfo is the only type registered on
        // orderAdapter.
        final List<CheckableOrderInfo> orderInfoList = (List<CheckableOrderInfo>) (List) orderAdapter.getItems();
        for (CheckableOrderInfo orderInfo : orderInfoList) {
            if (orderInfo.checked) {
                selectedDebtTotal += orderInfo.debt;
                selectedOrders.add(orderInfo);
            }
        }

        submitButton.setEnabled(selectedOrders.size() > 0);
        // Submit needs at least one checked order; receive also needs a positive total, so a
        // selection whose debts sum to zero or less cannot start collection.
        receiveButton.setEnabled(selectedOrders.size() > 0 && selectedDebtTotal > 0);
        // The total drops trailing zeros and floors: 1750 shows as 17.5, 1799 as 17.99 and 100000
        // as 1,000.
        DecimalFormat format = new DecimalFormat("#,###.##");
        format.setRoundingMode(RoundingMode.FLOOR);
        totalAmountText.setText(getString(R.string.title_total_price_x, format.format(selectedDebtTotal / 100d)));
    }
}
