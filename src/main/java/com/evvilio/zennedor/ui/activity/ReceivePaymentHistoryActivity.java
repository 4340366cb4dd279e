/*
 * Shows a filtered, paged list of receipt orders with received, written-off and not-written-off
 * totals, and lets the user print or share those figures. On start it runs a sync through
 * SyncHelper and then loads page 0. Loading page 0 turns the current label into greenDAO
 * WhereConditions and stores them in the conditions field. Load-more pages, the totals query, the
 * profit report and the print or share data all reuse those stored conditions. A new label arrives
 * over RxBus from the filter drawer and starts a fresh page 0 load, while a cancel-success event
 * starts a full resync.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.PaymentOrderInfo;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.ReceivePaymentHistoryLabel;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.PaymentOrderAdapter;
import com.evvilio.zennedor.ui.fragment.ReceivePaymentFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.order.OrderFilter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.order.print.PermissionHelper;
import app.order.print.PrintOrderHelper;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;
import app.util.FileUtils;
import app.config.AppConstants;

import app.common.ComposeResult;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import androidx.collection.ArrayMap;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class ReceivePaymentHistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows requested per page; a page shorter than this marks the list as having no more data.
     */
    private static final int PAGE_SIZE = 10;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ReceivePaymentHistoryActivity.class));
    }

    private View emptyView;
    private TextView headerText;
    private View filterButton;
    private ViewGroup labelContainer;
    private TextView dateRangeView;
    private TextView clientNameView;
    private TextView receivePaymentAmountView;
    private TextView writeOffAmountView;
    private TextView notWriteOffAmountView;
    private TextView orderCountView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DrawerLayoutX drawerLayout;
    private ListDataAdapter adapter;
    private int pageIndex = 0;

    // 搜索条件
    private ReceivePaymentFilterFragment filterFragment;
    /**
     * Set only while loading page 0 and read by every later page, the totals query, the profit
     * report and buildStaData, so all of those follow the most recent page-0 filter.
     */
    private WhereCondition[] conditions;
    /**
     * Active filter; starts as ReceivePaymentHistoryLabel.getDefault() and is replaced by the
     * payload of each select-label event.
     */
    private ReceivePaymentHistoryLabel label;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * Totals in cents from the last successful refreshTotals; they stay 0 until that query
     * finishes, and buildStaData reuses them.
     */
    private int receivePaymentTotal = 0;
    private int writeOffTotal = 0;
    private int notWriteOffTotal = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initViews and initData because fetchOrders and loadOrders dereference
        // memberCard and subShopInfo without null checks.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // label must be set before initViews, which hands a clone of it to the filter fragment.
        label = ReceivePaymentHistoryLabel.getDefault();
        setContentView(R.layout.activity_receive_payment_history);
        initViews();
        registerEventListeners();
        initData();
    }

    private void initViews() {
        emptyView = findViewById(R.id.hint_empty);
        headerText = findViewById(R.id.txt_header);
        filterButton = findViewById(R.id.btn_filter_menu);
        labelContainer = findViewById(R.id.container_label);
        dateRangeView = findViewById(R.id.txt_date_range);
        clientNameView = findViewById(R.id.txt_client_name);
        receivePaymentAmountView = findViewById(R.id.txt_receive_payment_amount);
        writeOffAmountView = findViewById(R.id.txt_verified_amount);
        notWriteOffAmountView = findViewById(R.id.txt_not_verified_amount);
        orderCountView = findViewById(R.id.txt_order_count);
        refreshLayout = findViewById(R.id.refresh_layout);
        drawerLayout = findViewById(R.id.drawer_layout);

        setDebouncedClickById(R.id.btn_profit_report, this);

        // The fragment gets a clone, so edits made in the drawer leave this activity's label
        // unchanged until a select-label event delivers a new one.
        filterFragment = ReceivePaymentFilterFragment.newInstance(label.clone());
        getSupportFragmentManager().beginTransaction().replace(R.id.container_filter, filterFragment).commit();

        List<TextAndId> tiList = new ArrayList<>();
        tiList.add(new TextAndId(R.string.label_print, R.id.btn_print));
        tiList.add(new TextAndId(R.string.label_copy_to_wechat, R.id.btn_copy_to_wechat));
        tiList.add(new TextAndId(R.string.label_save_to_image, R.id.btn_save_to_image));
        // Each action button is inflated into the label row with the view id from its TextAndId,
        // so onClick can dispatch on that id.
        for (TextAndId ti : tiList) {
            TextView btn = (TextView) LayoutInflater.from(this).inflate(R.layout.view_label, labelContainer, false);
            btn.setText(ti.text);
            btn.setId(ti.id);
            labelContainer.addView(btn);
        }
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_orders);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ListDataAdapter();
        // Each PaymentOrderInfo row reports clicks to this activity's onClick, where R.id.ll_item
        // opens the order detail.
        adapter.register(PaymentOrderInfo.class, new PaymentOrderAdapter(this::onClick));
        recyclerView.setAdapter(adapter);

        // Pull to refresh runs the full sync path, not just a requery of the local tables.
        refreshLayout.setOnRefreshListener(() -> reloadOrders());
        // The load-more footer requests the page number that loadOrders advanced after the last
        // full page; a load-more after a page 0 of ten rows asks for page 1.
        adapter.setLoadMore(new NoopAdapter(() -> loadPage(pageIndex)));
    }

    private void registerEventListeners() {
        // Both subscriptions are tied to ActivityEvent.DESTROY, so they end with the activity.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECEIVE_PAYMENT_HISTORY_SELECT_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        // Closes the drawer, takes the posted label as the new filter and reloads
                        // from page 0, which rebuilds conditions; no sync runs on this path.
                        drawerLayout.closeDrawer();
                        label = (ReceivePaymentHistoryLabel) event.getPayload();
                        loadPage(0);
                    }
                })
                .build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CANCEL_RECEIVE_PAYMENT_SUCCESS)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        // After a payment is cancelled the local tables may be stale, so this goes
                        // through the sync before reloading.
                        reloadOrders();
                    }
                })
                .build();
    }

    private void initData() {
        reloadOrders();
    }

    private void reloadOrders() {
        fetchOrders();
    }

    /**
     * Syncs data for the current aid and mch_id, then loads page 0 whether the sync succeeded or
     * not, so the list is rebuilt from local data even when the sync fails; a failure also shows a
     * toast carrying the error.
     */
    private void fetchOrders() {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 25, progress -> {
            // Progress is posted to the UI thread; the swipe spinner is hidden and a progress
            // dialog shows the reported value instead.
            runOnUiThread(() -> {
                refreshLayout.setRefreshing(false);
                showProgressDialog(progress.intValue());
            });
        }, (success, error) -> {
            // success is a nullable Boolean, so a null result is handled as a failure.
            if (success != null && success) {
                loadPage(0);
            } else {
                ToastUtils.showErrorWithTag(this, getString(R.string.hint_sync_failed), error);
                loadPage(0);
            }
        });
    }

    /**
     * Page 0 means a fresh query that rebuilds the filter and replaces the list; any other page
     * appends using the stored conditions, so a page 0 load must run before any other page.
     */
    public void loadPage(int pageIndex) {
        loadOrders(pageIndex == 0, pageIndex);
    }

    private void loadOrders(boolean be, int pageIndex) {
        this.pageIndex = pageIndex;
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        // Only a fresh load rebuilds the header texts and the query conditions.
        if (be) {
            PeriodTime dateRangePeriodTime;
            // A Custom range uses the label's own start and end times and shows them as formatted
            // dates; any other range is mapped to a period by DateRange and shown by its name.
            if (label.dateRange.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                long startTime = label.startDate;
                long endTime = label.endDate;
                dateRangePeriodTime = new PeriodTime(startTime, endTime);
                String beginTime = DateUtils.format("yyyy年MM月dd日", startTime);
                String finishTime = DateUtils.format("yyyy年MM月dd日", endTime);
                dateRangeView.setText(getString(R.string.format_text_date_range, beginTime, finishTime));
            } else {
                dateRangePeriodTime = DebtReconciliationLabel.DateRange.getDateRangePeriodTime(label.dateRange);
                dateRangeView.setText(label.dateRange);
            }
            ConsumptionDetail cardInfo = label.cardInfo;
            if (cardInfo != null) {
                clientNameView.setText(cardInfo.getUsername());
            } else {
                clientNameView.setText(R.string.text_client_all);
            }

            List<Integer> orderType = label.getOrderType();
            List<Integer> orderStatus = label.getOrderStatus();
            List<WhereCondition> orderConditions = new ArrayList<>();
            orderConditions.add(OrderRecordDao.Properties.OrderType.in(orderType));
            orderConditions.add(OrderRecordDao.Properties.OrderStatus.in(orderStatus));

            //时间
            if (dateRangePeriodTime != null) {
                // Reached only when DateRange produced a period; when it returns null no
                // FinishTime bound is added and orders with any finish time match.
                orderConditions.add(OrderRecordDao.Properties.FinishTime.between(dateRangePeriodTime.getStart(), dateRangePeriodTime.getEnd()));
            }

            // Route, area and seller filters apply to ConsumptionDetail rows rather than to
            // orders; they are resolved to prize ids below and tied to orders through Pid.
            List<WhereCondition> consumeConditions = new ArrayList<>();
            // An empty route or the All value adds no route condition.
            if (!TextUtils.isEmpty(label.route)) {
                if (!OrderTimeLabel.Route.All.getDescribe().equals(label.route)) {
                    consumeConditions.add(ConsumptionDetailDao.Properties.Mch_auth.eq(label.route));
                }
            }

            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            PlatformPreference.INSTANCE.isBillingRole();
            // accounts with tasks may select all areas of their own area list
            boolean isLandlord = accountItem != null && accountItem.task != null && accountItem.task.size() > 0;
            // For other accounts All adds no area condition, an empty area adds none for either
            // kind of account, and a specific area always becomes an Address2 equality.
            if (isLandlord) {
                if (!TextUtils.isEmpty(label.area)) {
                    if (OrderTimeLabel.Route.All.getDescribe().equals(label.area)) {
                        consumeConditions.add(ConsumptionDetailDao.Properties.Address2.in(accountItem.getAreaList()));
                    } else {
                        consumeConditions.add(ConsumptionDetailDao.Properties.Address2.eq(label.area));
                    }
                }
            } else {
                if (!TextUtils.isEmpty(label.area)) {
                    if (!OrderTimeLabel.Route.All.getDescribe().equals(label.area)) {
                        consumeConditions.add(ConsumptionDetailDao.Properties.Address2.eq(label.area));
                    }
                }
            }

            if (!TextUtils.isEmpty(label.seller)) {
                if (!OrderTimeLabel.Route.All.getDescribe().equals(label.seller)) {
                    consumeConditions.add(ConsumptionDetailDao.Properties.MchName.eq(label.seller));
                }
            }

            // Runs only when at least one route, area or seller condition was added; MchMode 0 or
            // 1 is then also required, and the prize ids of the matching details become a Pid IN
            // condition on orders. Example: a seller filter matching details with prize ids 7 and
            // 9 limits orders to Pid 7 or 9.
            if (consumeConditions.size() > 0) {
                consumeConditions.add(ConsumptionDetailDao.Properties.MchMode.in(Integer.valueOf(0), Integer.valueOf(1)));
                List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().findConsumptionDetails(mchId, consumeConditions.toArray(new WhereCondition[0]));
                List<Object> pids = new ArrayList<>();
                for (ConsumptionDetail c : consumptionDetails) {
                    pids.add(c.getPrizeId());
                }
                orderConditions.add(OrderRecordDao.Properties.Pid.in(pids));
            }

            // A null or empty cashier list adds no condition; otherwise an order's Note2 must be
            // one of the listed values.
            List<String> cashierList = label.cashierList;
            if (cashierList != null && cashierList.size() > 0) {
                orderConditions.add(OrderRecordDao.Properties.Note2.in(label.cashierList));
            }

            ConsumptionDetail cardInfo1 = label.cardInfo;
            // A selected client narrows orders to that client's prize id, on top of any Pid IN
            // condition from the consumption filters.
            if (cardInfo1 != null) {
                orderConditions.add(OrderRecordDao.Properties.Pid.eq(cardInfo1.getPrizeId()));
            }
            this.conditions = orderConditions.toArray(new WhereCondition[0]);

            // The filter button stays disabled until the query succeeds or fails, which blocks a
            // second filter change while this load runs.
            filterButton.setEnabled(false);
            refreshLayout.setRefreshing(true);
        }

        // Totals are recomputed on every page load, including load-more pages, and always cover
        // the whole condition set rather than the single page.
        refreshTotals(memberCard.getAid(), subShopInfo.mch_id, conditions);

        Disposable d = DaoHelper.getInstance().fetchOrderRecords(aid, mchId, pageIndex, PAGE_SIZE, conditions)
                .map(records -> {
                    List<String> timeTags = new ArrayList<>();
                    // On an appended page the time tags already in the list are collected and
                    // passed to buildPaymentOrderInfos with the new records; on page 0 the list
                    // passed is empty. The cast treats every adapter item as PaymentOrderInfo, the
                    // one type registered in initRecyclerView.
                    if (!be) {
                        List<PaymentOrderInfo> adapterItems =
                                (List<PaymentOrderInfo>)(List)adapter.getItems();
                        for (PaymentOrderInfo orderInfo : adapterItems) {
                            if (!TextUtils.isEmpty(orderInfo.timeTag)) {
                                timeTags.add(orderInfo.timeTag);
                            }
                        }
                    }
                    return OrderDisplayHelper.buildPaymentOrderInfos(this, records, timeTags);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List>) records -> {
                    filterButton.setEnabled(true);
                    if (be) {
                        adapter.setItems(records);
                    } else {
                        adapter.addItems(records);
                    }
                    refreshLayout.setRefreshing(false);
                    // An empty first page returns before setNoMoreData, leaving the no-more-data
                    // flag as it was.
                    if ((records.size() == 0) && (be)) {
                        return;
                    }
                    // Example with PAGE_SIZE 10: page 0 returns 10 rows, so pageIndex becomes 1;
                    // page 1 then returns 4 rows and loading more stops.
                    if (records.size() < PAGE_SIZE) {
                        adapter.setNoMoreData(true);
                    } else {
                        adapter.setNoMoreData(false);
                        this.pageIndex++;
                    }
                }, (Consumer<Throwable>) error -> {
                    // On failure the list is left as it was and pageIndex is not advanced, so the
                    // next load-more asks for the same page again.
                    filterButton.setEnabled(true);
                    ToastUtils.showError(this, error);
                    refreshLayout.setRefreshing(false);
                });
        addDisposable(d);

    }

    /**
     * Counts all orders that match the conditions, sums the payment records for them, then shows
     * the three amounts and the count.
     */
    private void refreshTotals(String aid, Long mchId, WhereCondition... conditions) {
        // The value is already truncated to whole yuan before formatting, so no fraction appears:
        // 1234599 cents becomes 12345.99, then 12345, shown as "12,345".
        DecimalFormat intFormat = new DecimalFormat("#,###.##");
        intFormat.setRoundingMode(RoundingMode.FLOOR);
        Disposable d = ApiCompose.create(() -> {
            int count = (int) DaoHelper.getInstance().countOrders(aid, mchId, conditions);
            List<PaymentRecord> records = DaoHelper.getInstance().findPaymentRecords(aid, mchId, conditions);

            // one record per order id
            ArrayMap<String, PaymentRecord> orderIdMap = new ArrayMap<>();
            // A null list from findPaymentRecords gives all-zero amounts rather than an error.
            if (records != null) {
                for (PaymentRecord record : records) {
                    // put overwrites, so when several records share an orderId only the last one
                    // in query order is summed; records of 500 and then 300 cents for one order
                    // add 300.
                    orderIdMap.put(record.orderId, record);
                }
            }
            List<PaymentRecord> lastRecordList = new ArrayList<>(orderIdMap.values());

            int amountSum = 0;
            int verifiedSum = 0;
            int unverifiedSum = 0;
            for (PaymentRecord record : lastRecordList) {
                // All three sums stay in cents; the subscriber converts them to yuan only for
                // display.
                amountSum += record.getAmount();
                verifiedSum += record.getVerified().intValue();
                unverifiedSum += record.getUnverifiedX().intValue();
            }

            // first to fourth carry received, verified, unverified and the order count, in that
            // order, and the subscriber reads them back by position.
            ComposeResult<Integer, Integer> composeResult = new ComposeResult<>();
            composeResult.first = amountSum;
            composeResult.second = verifiedSum;
            composeResult.third = unverifiedSum;
            composeResult.fourth = count;
            return composeResult;
        })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<ComposeResult<Integer, Integer>>) composeResult -> {
                    this.receivePaymentTotal = composeResult.first;
                    this.writeOffTotal = composeResult.second;
                    this.notWriteOffTotal = (Integer) composeResult.third;
                    int count = (Integer) composeResult.fourth;

                    receivePaymentAmountView.setText(getString(R.string.format_text_receiptable_amount,
                            intFormat.format((int) (receivePaymentTotal / 100D))));
                    writeOffAmountView.setText(getString(R.string.format_text_receiptable_amount,
                            intFormat.format((int) (writeOffTotal / 100D))));
                    notWriteOffAmountView.setText(getString(R.string.format_text_receiptable_amount,
                            intFormat.format((int) (notWriteOffTotal / 100D))));
                    orderCountView.setText(String.valueOf(count));
                }, (Consumer<Throwable>) error -> {
                    // EmptyException and IllegalException show only their message; any other error
                    // goes through showError.
                    if (error instanceof EmptyException || error instanceof IllegalException) {
                        ToastUtils.show(error.getMessage());
                        return;
                    }
                    ToastUtils.showError(this, error);
                });
        addDisposable(d);
    }

    @Override
    public void onClick(View v) {
        // Any click while the label row has nonzero height passes that row to toggleViewVisibility
        // before the click is handled.
        if (labelContainer.getHeight() > 0) {
            toggleViewVisibility(labelContainer);
        }
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_filter:
                drawerLayout.openDrawer();
                // The drawer's label options are refreshed each time it opens.
                filterFragment.refreshLabelOptions();
                break;
            case org.angmarch.views.R.id.search_bar:
                // Opens the search screen with no key, so nothing is searched until the user
                // enters one.
                ReceivePaymentHistorySearchActivity.start(this, null);
                break;
            case R.id.btn_profit_report:
                // The profit report receives the conditions from the last page-0 load.
                PaymentMethodStaActivity.start(this, new OrderFilter(conditions));
                break;
            case R.id.btn_filter_menu:
                toggleViewVisibility(labelContainer);
                break;
            case R.id.btn_print: {
                PmData.PmReceivePaymentStaData staData = buildStaData();
                // Print, copy and save all build their data from the stored conditions and the
                // totals of the last refreshTotals.
                Disposable d = PrintOrderHelper.printWithPaperFormat(this, (PmData) staData);
                addDisposable(d);
                break;
            }
            case R.id.btn_copy_to_wechat:
                Disposable shareDisposable = ShareHelper2.getInstance().shareData(this, buildStaData(), v);
                addDisposable(shareDisposable);
                break;
            case R.id.btn_save_to_image:
                // The image is written only after storage permission is granted, into the app root
                // directory, which is created first if needed.
                PermissionHelper.requestStoragePermission(self(), () -> {
                    String root = AppConstants.APP_ROOT_DIR;
                    FileUtils.ensureDirectory(root);
                    Disposable shareFileDisposable = ShareHelper2.getInstance().shareDataToFile(this, buildStaData(), root, v);
                    addDisposable(shareFileDisposable);
                });
                break;
            case R.id.ll_item:
                // Expects the row's tag to hold the OrderRecord to show.
                PaymentOrderDetailActivity.start(this, (OrderRecord) v.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * Loads every order under the stored conditions, in the order findOrderRecordsDescending
     * returns them, and packs them with the header texts and totals for printing or sharing.
     */
    private PmData.PmReceivePaymentStaData buildStaData() {
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        Long mchId = subShopInfo.mch_id;
        String uid = PlatformPreference.INSTANCE.getUserId();
        int size = PrintModule.ModuleType.ReceivePaymentSta.getValue();

        // 当前条件下的所有订单
        List<OrderRecord> orderRecords = DaoHelper.getInstance().findOrderRecordsDescending(
                memberCard.getAid(), subShopInfo.mch_id, this.conditions);

        PmData.PmReceivePaymentStaData pmStaData = new PmData.PmReceivePaymentStaData(mchId, uid, size, memberCard, orderRecords);
        pmStaData.staDate = label.getHumanReadableTime(this, "yyyy年MM月dd日");
        // The client name is read from the header view, so it matches what loadOrders last
        // displayed.
        pmStaData.clientName = clientNameView.getText().toString();
        // Each amount is cents truncated to whole yuan, preceded by its label string and followed
        // by 元; 50050 cents gives the received label plus "500元".
        pmStaData.receivePaymentAmount = getString(R.string.text_receive_payment) + decimalFormat.format((int) (receivePaymentTotal / 100D)) + "元";
        pmStaData.writeOffAmount = getString(R.string.text_write_off) + decimalFormat.format((int) (writeOffTotal / 100D)) + "元";
        pmStaData.notWriteOffAmount = getString(R.string.text_not_write_off) + decimalFormat.format((int) (notWriteOffTotal / 100D)) + "元";
        return pmStaData;
    }
}
