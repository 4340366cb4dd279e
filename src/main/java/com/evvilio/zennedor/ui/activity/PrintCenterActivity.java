/*
 * Lists locally stored order records for the current shop, joins each one with its stored print
 * and share counters, and lets the user print or share a single order or send the whole loaded
 * list to the printer. Start-up reads the member card, sub-shop and a default filter label,
 * inflates the layout, wires the views and subscribes to bus events. The load path then runs: a
 * sync, then reloadList, buildFilter, buildConditions and loadOrders, which fills the adapter and
 * then calls refreshFilter and loadPrintCounts to update the total, printed and unprinted
 * counters. The `conditions` and `genSalesOrderTime` fields hold the last built filter, and the
 * list query, the summary counts, the share-all action and the batch screen all reuse it. The
 * print branches check whether a pin printer or a receipt printer is configured: pin printers
 * print order by order through a paper format, and receipt printers receive built print data.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GenSalesOrderTime;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalPrint;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintCenterLabel;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.PrintCount;
import com.evvilio.zennedor.model.PrintCountDao;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.model.SimpleOrderPrintInfo;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.pp.BatchSelectPrintPP;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.SimpleOrderPrintAdapter;
import com.evvilio.zennedor.ui.fragment.PrintCenterFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.model.enums.PrintStatus;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.DescSortType;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import androidx.core.util.Pair;

import app.common.ComposeResult;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.order.print.PermissionHelper;
import app.order.print.PrintOrderHelper;
import app.order.print.ConsumptionKeyBuilder;
import app.config.AppConstants;
import app.ui.dialog.ConfirmDialog;
import app.util.PrinterDeviceUtil;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import app.util.FileUtils;
import share.print.OrderShareHelper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.WhereCondition;
import org.reactivestreams.Publisher;

/**
 * Print center: lists orders with their print counts and prints or shares them.
 */
public class PrintCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the displayed rows as plain objects; the bulk print paths and the print-count bus
     * handler pick out the SimpleOrderPrintInfo entries and read or update them in place.
     */
    private ListDataAdapter adapter;


    private static final int PAGE_SIZE = 10;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private DrawerLayoutX drawerLayout;
    private TextView tabSalesOrder, tabReceivable;
    private TextView titleView;
    private TextView totalCountView;
    private TextView printedCountView;
    private TextView unprintedCountView;
    private TextView printAllButton;
    private TextView printUnprintedButton;
    private ViewGroup filterContainer;
    private EditText searchBar;

    private PrintCenterFilterFragment orderListFragment;
    private PrintCenterLabel printCenterLabel;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * Where-conditions from the most recent buildFilter call; null until the first build.
     * refreshFilter, the share-all action and the batch action build them only when missing, so
     * normally they match what the list shows.
     */
    private List<WhereCondition> conditions;
    /**
     * Total number of records counted by the last loadPrintCounts run; it is 0 until that run
     * finishes and is passed on to the batch print screen.
     */
    private int orderCount;

    /**
     * Time windows built together with `conditions`: deliveryTimePeriodTime is passed straight to
     * the DAO queries, while the order-time window has already been folded into `conditions` as a
     * FinishTime range.
     */
    private GenSalesOrderTime genSalesOrderTime;

    /**
     * Passed to reloadList by the load-more callback; nothing in the shown code assigns it after
     * initialisation.
     */
    private int filterType = 0;

    /**
     * In buildConditions this type selects SortOrder records with Valid status; the tab with id
     * tab_sales_order maps to it.
     */
    public static final int TYPE_SALES_ORDER = 0;

    //应收单
    public static final int TYPE_RECEIVABLE_ORDER = 1;

    public static final int TYPE_SORT_ORDER = 2;

    public static final int TYPE_ALL_ORDER = 3;

    /**
     * Recomputes the summary counters from the cached filter, building it first only when either
     * part is missing, so the counts describe the same conditions as the list. It is called after
     * each list load and after a print count changes.
     */
    private void refreshFilter() {
        if (conditions == null || genSalesOrderTime == null) {
            String keyword = searchBar.getText().toString();
            LocalPair<List<WhereCondition>, GenSalesOrderTime> pair = buildFilter(selectedTab(), keyword);
            conditions = pair.first;
            genSalesOrderTime = pair.second;
        }
        loadPrintCounts(conditions, genSalesOrderTime);
    }

    /**
     * Receivable wins if both tabs are somehow selected. When neither is selected (first use after
     * inflation), the receivable tab is marked selected and returned, so the first query uses the
     * receivable/payable conditions.
     */
    private TextView selectedTab() {
        TextView selectedTab = null;
        if (tabReceivable.isSelected()) {
            selectedTab = tabReceivable;
        } else if (tabSalesOrder.isSelected()) {
            selectedTab = tabSalesOrder;
        }
        if (selectedTab == null) {
            tabReceivable.setSelected(true);
            selectedTab = tabReceivable;
        }
        return selectedTab;
    }

    /**
     * Row buttons inside each item call back into this activity's onClick, with the row object
     * stored in the clicked view's tag. A swipe runs the full sync, while load-more only reruns
     * the local query with the current keyword; loadOrders replaces the whole list and marks
     * loading finished. The final reloadOrders call supplies the first data, so this method has to
     * run after every view it touches has been found.
     */
    private void setupRecycler() {
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        adapter.register(SimpleOrderPrintInfo.class, new SimpleOrderPrintAdapter(this::onClick));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::reloadOrders);
        adapter.setLoadMore(new NoopAdapter(() -> {
            String keyword = searchBar.getText().toString();
            reloadList(filterType, keyword);
        }));
        reloadOrders();
    }


    /**
     * Must run right after setContentView, because every field below is looked up in the freshly
     * inflated layout; onCreate and onConfigurationChanged both call it in that order.
     */
    private void initViews() {
        emptyView = findViewById(R.id.empty_display);
        titleView = findViewById(R.id.tab_title);
        // The swipe layout is found here, before setupRecycler attaches its refresh listener.
        refreshLayout = findViewById(R.id.swipe_refresh);

        totalCountView = findViewById(R.id.total_count);
        printedCountView = findViewById(R.id.printed_count);
        unprintedCountView = findViewById(R.id.unprinted_count);

        tabSalesOrder = findViewById(R.id.tab_sales_order);
        tabReceivable = findViewById(R.id.tab_receive_order);

        filterContainer = findViewById(R.id.action_container);

        // The four action buttons are inflated from one layout and given fixed ids, so that
        // onClick's switch can tell them apart by id.
        List<TextAndId> textAndIdList = new ArrayList<>();
        textAndIdList.add(new TextAndId(R.string.order_print_center_all_print, R.id.print_all));
        textAndIdList.add(new TextAndId(R.string.order_print_center_unprinted_print, R.id.unprinted_print));
        textAndIdList.add(new TextAndId(R.string.order_print_center_label_batch, R.id.print_batch));
        textAndIdList.add(new TextAndId(R.string.order_print_center_settings, R.id.print_settings));
        for (TextAndId textAndId : textAndIdList) {
            TextView itemView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_button_print, filterContainer, false);
            itemView.setText(textAndId.text);
            itemView.setId(textAndId.id);
            filterContainer.addView(itemView);
            // References to the two bulk print buttons are kept so that loadOrders can enable them
            // only while the list has rows.
            if (R.id.print_all == textAndId.id) {
                printAllButton = itemView;
            } else if (R.id.unprinted_print == textAndId.id) {
                printUnprintedButton = itemView;
            }
        }

        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        // skipInitialValue stops the subscription from reloading at once with the existing text.
        // The 300 ms debounce collapses a burst of typing into one query: typing three letters 100
        // ms apart triggers a single reload 300 ms after the last key. Results are observed on the
        // main thread because reloadList touches views.
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textChangeEvent) {
                        String newText = textChangeEvent.text().toString();
                        reloadList(TYPE_SALES_ORDER, newText);
                    }
                }));

        // The keyboard's search action reloads at once without waiting for the debounce. Returning
        // true consumes every editor action, including those other than search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                reloadList(TYPE_SALES_ORDER, v.getText().toString());
            }
            return true;
        });

        drawerLayout = findViewById(R.id.drawer_layout);
        // The drawer fragment receives the current label. Using replace on the same container
        // means that re-running this method after a configuration change swaps the fragment
        // instead of adding a second one.
        orderListFragment = PrintCenterFilterFragment.newInstance(printCenterLabel, getClassName());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, orderListFragment)
                .commit();
        // Runs last because its reloadOrders call needs the search bar, the refresh layout and
        // both print buttons to be assigned already.
        setupRecycler();
    }

    /**
     * Prints only the loaded rows that have not been printed yet. The selection runs inside
     * ApiCompose.create: it deduplicates the row order ids, fetches their PrintCount records, and
     * keeps rows with no record or with printCount 0. Only printCount is checked here, so an order
     * with printCount 0 and shareImageCount 2 is printed, although the UnPrint list filter in
     * loadOrders would hide it.
     */
    private void printUnprintedOrders() {
        showLoadingDialog();
        addDisposable(ApiCompose.create(() -> {
                    List<Object> list = adapter.getItems();
                    List<SimpleOrderPrintInfo> simpleOrders = new ArrayList<>();
                    if (list != null) {
                        for (Object info : list) {
                            if (info instanceof SimpleOrderPrintInfo) {
                                simpleOrders.add((SimpleOrderPrintInfo) info);
                            }
                        }
                    }
                    // Each order id is added once, so the count lookup gets a distinct id list
                    // even when several rows share an order.
                    List<String> orderIds = new ArrayList<>();
                    for (SimpleOrderPrintInfo order : simpleOrders) {
                        String orderId = order.orderRecord.getOrderId();
                        if (!orderIds.contains(orderId)) {
                            orderIds.add(orderId);
                        }
                    }
                    List<PrintCount> printCounts = DaoHelper.getInstance().findPrintCountsByOrderId(orderIds);
                    // Indexed by order id; when two records share an id, the one returned later
                    // replaces the earlier.
                    ArrayMap<String, PrintCount> printCountMap = new ArrayMap<>();
                    for (PrintCount printCount : printCounts) {
                        printCountMap.put(printCount.orderId, printCount);
                    }

                    ArrayList<SimpleOrderPrintInfo> simpleOrdersThatNotPrinted = new ArrayList<>();
                    for (SimpleOrderPrintInfo simpleOrder : simpleOrders) {
                        PrintCount printCount = printCountMap.get(simpleOrder.orderRecord.getOrderId());
                        if (printCount != null && printCount.printCount > 0) {
                            continue;
                        }
                        simpleOrdersThatNotPrinted.add(simpleOrder);
                    }
                    return simpleOrdersThatNotPrinted;
                })
                .map(orderList -> {
                    List<ComposeResult> composeResults = new ArrayList<>();
                    // Empty pids are skipped and duplicates collapsed, so a single DAO lookup
                    // covers all orders.
                    List<String> pids = new ArrayList<>();
                    for (SimpleOrderPrintInfo order : orderList) {
                        String pid = order.orderRecord.getPid();
                        if (!TextUtils.isEmpty(pid) && !pids.contains(pid)) {
                            pids.add(pid);
                        }
                    }
                    List<LocalPrint> localPrintList = DaoHelper.getInstance().findLocalPrintsByPids(pids);
                    ArrayMap<String, LocalPrint> localPrints = new ArrayMap<>();
                    for (LocalPrint localPrint : localPrintList) {
                        localPrints.put(localPrint.pid, localPrint);
                    }
                    for (SimpleOrderPrintInfo order : orderList) {
                        OrderRecord orderRecord = order.orderRecord;
                        Integer printUnitValue = PrintContentParam.PrintUnit.NONE.getValue();
                        if (orderRecord.orderType != CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()) {
                            LocalPrint localPrint = null;
                            if (!TextUtils.isEmpty(orderRecord.getPid())) {
                                localPrint = localPrints.get(orderRecord.getPid());
                            }
                            if (localPrint != null) {
                                printUnitValue = PrintContentParam.PrintUnit.getValue(localPrint.getUnit());
                            }
                        }
                        ComposeResult composeResult = new ComposeResult();
                        composeResult.first = order;
                        composeResult.second = printUnitValue;
                        composeResults.add(composeResult);
                    }
                    return composeResults;
                })
                .flatMap(composeResults -> {
                    if (composeResults.size() > 0) {
                        return Flowable.just(composeResults);
                    } else {
                        return Flowable.error(new EmptyException("无可打印订单"));
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(composeResults -> {
                    dismissLoadingDialog();

                    // Pin printers need a paper format derived from the cached paper width; if
                    // none matches, a toast is shown and nothing is queued. Otherwise each order
                    // goes through printOrder, which records the print count. Receipt printers get
                    // the whole batch in printPmData. With neither printer type configured, only
                    // the loading dialog is dismissed.
                    if (PrinterDeviceUtil.isPinPrinterType()) {
                        PaperFormat paperFormat = PaperFormat.getPaperFormat(CachePreference.INSTANCE.getPrintPaperWidth());
                        if (paperFormat == null) {
                            ToastUtils.showResource(R.string.order_no_paper_width);
                            return;
                        }
                        ToastUtils.showResource(R.string.print_jobs_added_to_print_manager);
                        for (ComposeResult composeResult : composeResults) {
                            printOrder((SimpleOrderPrintInfo) composeResult.first, (Integer) composeResult.second, paperFormat);
                        }

                    } else if (PrinterDeviceUtil.isReceiptPrinterType()) {
                        printPmData(composeResults);
                    }
                }, error -> {
                    dismissLoadingDialog();
                    // EmptyException carries a message meant for the user, so it is shown as is;
                    // any other error goes through the generic error toast.
                    if (error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }
                }));
    }

    /**
     * Same pipeline as printUnprintedOrders without the print-count filter: every
     * SimpleOrderPrintInfo currently in the adapter is printed, so the result follows whatever
     * tab, keyword and label filter produced the list.
     */
    private void printAllOrders() {
        showLoadingDialog();
        addDisposable(ApiCompose.create(() -> {
                    List<Object> list = adapter.getItems();
                    List<SimpleOrderPrintInfo> simpleOrders = new ArrayList<>();
                    if (list != null) {
                        for (Object info : list) {
                            if (info instanceof SimpleOrderPrintInfo) {
                                simpleOrders.add((SimpleOrderPrintInfo) info);
                            }
                        }
                    }
                    return simpleOrders;
                })
                .map(orderList -> {
                    List<ComposeResult> composeResults = new ArrayList<>();
                    List<String> pids = new ArrayList<>();
                    for (SimpleOrderPrintInfo order : orderList) {
                        String pid = order.orderRecord.getPid();
                        if (!TextUtils.isEmpty(pid) && !pids.contains(pid)) {
                            pids.add(pid);
                        }
                    }
                    List<LocalPrint> localPrintList = DaoHelper.getInstance().findLocalPrintsByPids(pids);
                    ArrayMap<String, LocalPrint> localPrints = new ArrayMap<>();
                    for (LocalPrint localPrint : localPrintList) {
                        localPrints.put(localPrint.pid, localPrint);
                    }
                    for (SimpleOrderPrintInfo order : orderList) {
                        OrderRecord orderRecord = order.orderRecord;
                        Integer printUnitValue = PrintContentParam.PrintUnit.NONE.getValue();
                        if (orderRecord.orderType != CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()) {
                            LocalPrint localPrint = null;
                            if (!TextUtils.isEmpty(orderRecord.getPid())) {
                                localPrint = localPrints.get(orderRecord.getPid());
                            }
                            if (localPrint != null) {
                                printUnitValue = PrintContentParam.PrintUnit.getValue(localPrint.getUnit());
                            }
                        }
                        ComposeResult composeResult = new ComposeResult();
                        composeResult.first = order;
                        composeResult.second = printUnitValue;
                        composeResults.add(composeResult);
                    }
                    return composeResults;
                })
                .flatMap(composeResults -> {
                    if (composeResults.size() > 0) {
                        return Flowable.just(composeResults);
                    } else {
                        return Flowable.error(new EmptyException("无可打印订单"));
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(composeResults -> {
                    dismissLoadingDialog();

                    if (PrinterDeviceUtil.isPinPrinterType()) {
                        PaperFormat paperFormat = PaperFormat.getPaperFormat(CachePreference.INSTANCE.getPrintPaperWidth());
                        if (paperFormat == null) {
                            ToastUtils.showResource(R.string.order_no_paper_width);
                            return;
                        }
                        ToastUtils.showResource(R.string.print_jobs_added_to_print_manager);
                        for (ComposeResult composeResult : composeResults) {
                            printOrder((SimpleOrderPrintInfo) composeResult.first, (Integer) composeResult.second, paperFormat);
                        }

                    } else if (PrinterDeviceUtil.isReceiptPrinterType()) {
                        printPmData(composeResults);
                    }
                }, error -> {
                    dismissLoadingDialog();
                    if (error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }
                }));
    }

    /**
     * Full refresh: synchronises first and then reloads the list from the local database, unlike
     * reloadList, which only queries local data.
     */
    private void reloadOrders() {
        fetchOrders();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PrintCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * All subscriptions end when the activity is destroyed. The order create, modify, invalidate,
     * payment and sort-edit events trigger a full sync, the item-note event only requeries local
     * data, and the print-count event patches rows in place.
     */
    private void registerBusEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_PRINT_CENTER_LABEL)
                .setOnNext(event -> {
                    // The label event comes from the drawer fragment once a filter is chosen. The
                    // drawer is locked again before the list is rebuilt with the new label, and
                    // buildConditions reads the route, area, seller and excluded types from that
                    // label.
                    drawerLayout.lockDrawer();
                    printCenterLabel = (PrintCenterLabel) event.getPayload();
                    reloadList(TYPE_SALES_ORDER, searchBar.getText().toString());
                }).build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_ORDER_SUCCESS)
                .setOnNext(event -> reloadOrders())
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS)
                .setOnNext(event -> reloadOrders())
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_INVALID_ORDER_SUCCESS)
                .setOnNext(event -> reloadOrders())
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECEIVE_PAYMENT_SUCCESS)
                .setOnNext(event -> reloadOrders())
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_SORT_SUCCESS)
                .setOnNext(event -> reloadOrders())
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS)
                .setOnNext(event -> reloadList(TYPE_SALES_ORDER, searchBar.getText().toString()))
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_PRINT_COUNT_ADD_SUCCESS)
                .setOnNext(event -> {
                    // Posted by printOrder after a successful pin print, carrying the updated
                    // PrintCount record.
                    PrintCount printCount = (PrintCount) event.getPayload();
                    List<Object> data = adapter.getItems();
                    if (data != null) {
                        for (Object item : data) {
                            if (item instanceof SimpleOrderPrintInfo) {
                                SimpleOrderPrintInfo info = (SimpleOrderPrintInfo) item;
                                if (info.orderRecord != null) {
                                    String orderId = info.orderRecord.orderId;
                                    // The loop does not stop at the first match, so every row for
                                    // the same order is updated. refreshFilter runs once per
                                    // matching row so the summary counters follow the new counts.
                                    if (orderId != null && Objects.equals(orderId, printCount.orderId)) {
                                        info.printCount = printCount.printCount;
                                        info.shareImageCount = printCount.shareImageCount;
                                        info.shareExcelCount = printCount.shareExcelCount;
                                        adapter.refreshItem(info);
                                        refreshFilter();
                                    }
                                }
                            }
                        }
                    }
                })
                .build();
    }

    /**
     * Reads memberCard and subShopInfo, which onCreate loads before initViews starts this path.
     * The first progress report swaps the swipe spinner for a progress dialog. When the sync
     * finishes with null or false a toast is shown, but the list is reloaded from local data in
     * either case, so a failed sync still shows whatever is stored.
     */
    private void fetchOrders() {
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this,
                aid,
                mch_id,
                31,
                progress -> runOnUiThread(() -> {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    showProgressDialog(progress);
                }),
                (result, errorMsg) -> {
                    if (result == null || !result) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.error_list_refresh_failed), errorMsg);
                    }
                    reloadList(TYPE_SALES_ORDER, searchBar.getText().toString());
                });
    }

    //机打
    private void printPmData(List<ComposeResult> composeResults) {
        // Builds receipt print data for each order one at a time; concatMap keeps the output in
        // the same order as the input list.
        showLoadingDialog();
        addDisposable(Flowable.fromIterable(composeResults)
                .concatMap((Function<ComposeResult, Publisher<PmData>>) model -> {
                    PmData.DataPurpose purpose = PmData.DataPurpose.PRINT;
                    SimpleOrderInfo simpleOrder = (SimpleOrderPrintInfo) model.first;
                    Integer printUnitValue = (Integer) model.second;
                    OrderRecord order = simpleOrder.orderRecord;
                    // Sort orders get sorted delivery data, and receivable and payable orders get
                    // sales receipt data. Any other order type yields an empty Flowable and is
                    // silently dropped from the batch.
                    if (order.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
                        return PrintOrderHelper.createSortedDeliveryData(memberCard, subShopInfo, order, printUnitValue, purpose);
                    } else if (order.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                            || order.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()) {
                        return PrintOrderHelper.createSalesReceiptData(memberCard, subShopInfo, order, printUnitValue, purpose);
                    }
                    return Flowable.empty();
                })
                .toList()
                .toFlowable()
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(pmDataList -> {
                    dismissLoadingDialog();
                    ToastUtils.showResource(R.string.print_jobs_added_to_print_manager);
                    OrderShareHelper.print(pmDataList, false);
                }, error -> {
                    dismissLoadingDialog();
                    if (error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }
                }));
    }

    /**
     * Closes the right-hand drawer and locks it closed, so a swipe cannot open it again until
     * unlockDrawer is called.
     */
    public void setupDrawer() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    @Override
    public void onClick(View v) {
        // A click anywhere first collapses the action button container if it is currently laid out
        // with a height, so the button row never stays open behind another action.
        if (filterContainer.getHeight() > 0) {
            toggleViewVisibility(filterContainer);
        }
        switch (v.getId()) {
            case R.id.filter_button:
                // The drawer is unlocked only here and relocked when the label event arrives, so
                // the filter panel opens just through this button.
                drawerLayout.unlockDrawer();
                orderListFragment.reloadLabels();
                break;
            case org.angmarch.views.R.id.up:
                // Shares all orders matching the cached filter plus the label's print status. The
                // filter is built on demand if it has never been built. An empty result raises
                // EmptyException with the no-data text, which is shown as a toast. Otherwise the
                // order ids go to ConsumptionKeyBuilder together with the clicked view.
                if (conditions == null || genSalesOrderTime == null) {
                    String keyword = searchBar.getText().toString();
                    LocalPair<List<WhereCondition>, GenSalesOrderTime> pair = buildFilter(selectedTab(), keyword);
                    conditions = pair.first;
                    genSalesOrderTime = pair.second;
                }
                String aid = memberCard.getAid();
                Long mch_id = subShopInfo.mch_id;
                showLoadingDialog();
                PrintStatus status = PrintStatus.getEnum(printCenterLabel.printStatus);
                addDisposable(DaoHelper.getInstance()
                        .fetchOrderRecordsByStatus(aid, mch_id, status, genSalesOrderTime.deliveryTimePeriodTime, conditions.toArray(new WhereCondition[0]))
                        .map(records -> {
                            if (records.isEmpty()) {
                                throw new EmptyException(getString(R.string.no_data));
                            }
                            return records;
                        })
                        .map(records -> {
                            List<String> orderIds = new ArrayList<>();
                            for (OrderRecord record : records) {
                                orderIds.add(record.orderId);
                            }
                            return orderIds;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(orderIdList -> {
                            dismissLoadingDialog();
                            ConsumptionKeyBuilder.shareOrderList(this, aid, mch_id, orderIdList, null, v);
                        }, error -> {
                            dismissLoadingDialog();
                            if (error instanceof EmptyException) {
                                ToastUtils.show(error.getMessage());
                            } else {
                                ToastUtils.showError(this, error);
                            }
                        }));
                break;
            case R.id.tab_sales_order:
            case R.id.tab_receive_order:
                onTabSwitched(v);
                break;
            case R.id.more_actions:
                toggleViewVisibility(filterContainer);
                break;
            case R.id.print_all:
                // Both bulk print actions are guarded by a confirmation dialog; the print runs
                // only when the callback reports confirmed.
                String tag = ConfirmDialog.TAG;
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(
                        getString(R.string.print_all_orders_double_confirm));
                confirmDialog.setResultCallback(confirmed -> {
                    if (confirmed) {
                        printAllOrders();
                    }
                });
                confirmDialog.showInActivity(this);
                break;
            case R.id.unprinted_print:
                tag = ConfirmDialog.TAG;
                confirmDialog = ConfirmDialog.newInstance(
                        getString(R.string.print_all_unprinted_orders_confirm));
                confirmDialog.setResultCallback(confirmed -> {
                    if (confirmed) {
                        printUnprintedOrders();
                    }
                });
                confirmDialog.showInActivity(this);
                break;
            case R.id.print_batch:
                // The batch screen receives the same cached filter and time windows as the list,
                // along with orderCount from the last count run, which is 0 if that run has not
                // finished.
                if (conditions == null || genSalesOrderTime == null) {
                    String keyword = searchBar.getText().toString();
                    LocalPair<List<WhereCondition>, GenSalesOrderTime> pair = buildFilter(selectedTab(), keyword);
                    conditions = pair.first;
                    genSalesOrderTime = pair.second;
                }
                BatchSelectPrintPP pp = new BatchSelectPrintPP();
                pp.condList = conditions;
                pp.orderCount = orderCount;
                pp.genSalesOrderTime = genSalesOrderTime;
                BatchSelectPrintActivity.start(this, pp);
                break;
            case R.id.print_settings:
                OrderPrinterSettingXActivity.launch(self());
                break;
            case R.id.print_button:
                // Row buttons carry their SimpleOrderPrintInfo in the view tag. selectPrintUnit
                // resolves a unit for the order's pid before printing. Pin printers go through
                // printOrder, which records the print count; receipt printers go through
                // sendToPrinter.
                SimpleOrderPrintInfo item = (SimpleOrderPrintInfo) v.getTag();
                OrderRecord orderRecord = item.orderRecord;
                UnitUtils.selectPrintUnit(this, memberCard, orderRecord.getPid(), unit -> {
                    if (PrinterDeviceUtil.isPinPrinterType()) {
                        PaperFormat paperFormat = PaperFormat.getPaperFormat(CachePreference.INSTANCE.getPrintPaperWidth());
                        if (paperFormat == null) {
                            ToastUtils.showResource(R.string.order_no_paper_width);
                            return;
                        }
                        ToastUtils.showResource(R.string.print_jobs_added_to_print_manager);
                        printOrder(item, unit, paperFormat);
                    } else if (PrinterDeviceUtil.isReceiptPrinterType()) {
                        ToastUtils.showResource(R.string.print_jobs_added_to_print_manager);
                        sendToPrinter(item, unit);
                    }
                });
                break;
            case R.id.share_image_button:
                SimpleOrderPrintInfo shareImageItem = (SimpleOrderPrintInfo) v.getTag();
                OrderRecord shareImageRecord = shareImageItem.orderRecord;
                // The unit is chosen first; a successful share then increments the image share
                // counter in shareImage.
                UnitUtils.selectPrintUnit(this, memberCard, shareImageRecord.getPid(), unit -> {
                    shareImage(shareImageItem, unit, v);
                });
                break;
            case R.id.share_excel_button:
                SimpleOrderPrintInfo shareExcelItem = (SimpleOrderPrintInfo) v.getTag();
                OrderRecord shareExcelRecord = shareExcelItem.orderRecord;
                // Storage permission is requested after the unit is chosen and before shareExcel
                // writes its file.
                UnitUtils.selectPrintUnit(this, memberCard, shareExcelRecord.getPid(), unit -> {
                    PermissionHelper.requestStoragePermission(self(), () -> {
                        shareExcel(shareExcelItem, unit, v);
                    });
                });
                break;
            case R.id.close:
                finish();
                break;
            case R.id.order_item:
                // Users with the print-order role can only print and share from this list; tapping
                // a row does nothing for them.
                if (PlatformPreference.INSTANCE.isPrintOrderRole()) {
                    return;
                }
                SimpleOrderPrintInfo orderPrintInfo = (SimpleOrderPrintInfo) v.getTag();
                OrderRecord orderItem = orderPrintInfo.orderRecord;
                // The detail screen is chosen by order type. Goods-in and its invalid variant
                // share one screen, as do goods return and its invalid variant, and any type not
                // listed, including sort orders, opens the sales order detail.
                if (orderItem.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
                    QuotationOrderDetailActivity.start(this, orderItem);
                } else if (orderItem.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()) {
                    PurchaseOrderDetailActivity.start(this, orderItem);
                } else if (orderItem.orderType == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue()
                        || orderItem.orderType == CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue()) {
                    GoodsInOrderDetailActivity.start(this, orderItem);
                } else if (orderItem.orderType == CreateOrderMinusMchParam.OrderType.GoodsInReturnOrder.getValue()
                        || orderItem.orderType == CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
                    GoodsInReturnOrderDetailActivity.start(this, orderItem);
                } else if (orderItem.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()) {
                    DebtForwardOrderDetaillActivity.start(this, orderItem);
                } else if (orderItem.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue()) {
                    ReturnOrderDetailActivity.start(this, orderItem);
                } else {
                    SalesOrderDetailActivity.launch(this, orderItem);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                setContentView(R.layout.layout_print_center_activity);
                initViews();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The member card and sub-shop must be loaded before initViews, because setupRecycler
        // starts fetchOrders, which reads both at once.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The default label must exist before the fragment is created and before buildConditions
        // reads its route, area, seller and status fields.
        printCenterLabel = PrintCenterLabel.getDefault(getClassName());
        setContentView(R.layout.layout_print_center_activity);
        initViews();
        registerBusEvents();
    }

    /**
     * Receipt-printer path for a single order. Only sort orders and receivable or payable orders
     * produce data; for any other type the method does nothing after the unit was chosen.
     */
    private void sendToPrinter(SimpleOrderPrintInfo simpleOrder, Integer unit) {
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;
        OrderRecord order = simpleOrder.orderRecord;
        PmData.DataPurpose purpose = PmData.DataPurpose.PRINT;
        if (order.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
            PrintOrderHelper.printData(this, aid, mch_id,
                    PrintOrderHelper.createSortedDeliveryData(memberCard, subShopInfo, order, unit, purpose));
        } else if (order.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                || order.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()) {
            PrintOrderHelper.printData(this, aid, mch_id,
                    PrintOrderHelper.createSalesReceiptData(memberCard, subShopInfo, order, unit, purpose));
        }
    }

    /**
     * Exports one order to a file under the app root directory, which is created first if missing.
     * Sort, receivable/payable, quotation and purchase orders each have their own data builder;
     * other types are not exported.
     */
    private void shareExcel(SimpleOrderPrintInfo simpleOrder, Integer unit, View view) {
        OrderRecord order = simpleOrder.orderRecord;
        PmData.DataPurpose purpose = PmData.DataPurpose.EXCEL;
        String targetDir = AppConstants.APP_ROOT_DIR;
        FileUtils.ensureDirectory(targetDir);
        Consumer<Boolean> callback = result -> {
            if (result) {
                // The 1 sits in the fourth argument, the slot shareExcel uses, while printOrder
                // passes it second and shareImage third. The row is refreshed from the returned
                // record, but the summary counters are not recomputed here.
                PrintCount printCount = DaoHelper.getInstance().addPrintCount(order.getOrderId(), null, null, 1);
                simpleOrder.printCount = printCount.printCount;
                simpleOrder.shareImageCount = printCount.shareImageCount;
                simpleOrder.shareExcelCount = printCount.shareExcelCount;
                adapter.refreshItem(simpleOrder);
            }
        };
        if (order.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
            Flowable<PmData> shareDataFlowable = PrintOrderHelper.createDeliveryData(memberCard, subShopInfo, order, unit, purpose);
            addDisposable(ShareHelper2.getInstance().shareDataToFileAsync(this, shareDataFlowable, targetDir, view, callback));
        } else if (order.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                || order.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()) {
            Flowable<PmData> shareDataFlowable = PrintOrderHelper.createSalesData(memberCard, subShopInfo, order, unit, PmData.DataPurpose.EXCEL);
            addDisposable(ShareHelper2.getInstance().shareDataToFileAsync(this, shareDataFlowable, targetDir, view, callback));
        } else if (order.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
            Flowable<PmData> shareDataFlowable = PrintOrderHelper.createQuotationData(memberCard, subShopInfo, order, unit);
            addDisposable(ShareHelper2.getInstance().shareDataToFileAsync(this, shareDataFlowable, targetDir, view, callback));
        } else if (order.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()) {
            Flowable<PmData> shareDataFlowable = PrintOrderHelper.createPurchaseData(this, memberCard, subShopInfo, order, unit, purpose);
            addDisposable(ShareHelper2.getInstance().shareDataToFileAsync(this, shareDataFlowable, targetDir, view, callback));
        }
    }

    /**
     * Same dispatch by order type as shareExcel, but the data goes to an in-memory share without a
     * target directory. Success increments the image counter through the third argument and
     * refreshes the row.
     */
    private void shareImage(SimpleOrderPrintInfo simpleOrder, Integer unit, View view) {
        OrderRecord order = simpleOrder.orderRecord;
        PmData.DataPurpose purpose = PmData.DataPurpose.IMAGE;
        Consumer<Boolean> callback = result -> {
            if (result) {
                PrintCount printCount = DaoHelper.getInstance().addPrintCount(order.getOrderId(), null, 1, null);
                simpleOrder.printCount = printCount.printCount;
                simpleOrder.shareImageCount = printCount.shareImageCount;
                simpleOrder.shareExcelCount = printCount.shareExcelCount;
                adapter.refreshItem(simpleOrder);
            }
        };
        if (order.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
            Flowable<PmData> shareDataFlowable = PrintOrderHelper.createDeliveryData(memberCard, subShopInfo, order, unit, purpose);
            addDisposable(ShareHelper2.getInstance().shareDataAsync(this, shareDataFlowable, view, callback));
        } else if (order.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                || order.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()) {
            Flowable<PmData> shareDataFlowable = PrintOrderHelper.createSalesData(memberCard, subShopInfo, order, unit, purpose);
            addDisposable(ShareHelper2.getInstance().shareDataAsync(this, shareDataFlowable, view, callback));
        } else if (order.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
            Flowable<PmData> shareDataFlowable = PrintOrderHelper.createQuotationData(memberCard, subShopInfo, order, unit);
            addDisposable(ShareHelper2.getInstance().shareDataAsync(this, shareDataFlowable, view, callback));
        } else if (order.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()) {
            Flowable<PmData> shareDataFlowable = PrintOrderHelper.createPurchaseData(this, memberCard, subShopInfo, order, unit, purpose);
            addDisposable(ShareHelper2.getInstance().shareDataAsync(this, shareDataFlowable, view, callback));
        }
    }

    /**
     * Pin-printer path for one order. The callback gets a string that is used as the order id; an
     * empty string means nothing is recorded. Otherwise the print counter is incremented and the
     * record is posted on the bus. The bus handler in registerBusEvents then updates the row and
     * the summary counters, instead of this method touching the adapter directly.
     */
    private void printOrder(SimpleOrderPrintInfo simpleOrder, Integer unit, PaperFormat paperFormat) {
        OrderRecord order = simpleOrder.orderRecord;
        PmData.DataPurpose purpose = PmData.DataPurpose.PRINT;
        Consumer<String> callback = result -> {
            if (!TextUtils.isEmpty(result)) {
                PrintCount printCount = DaoHelper.getInstance().addPrintCount(result, 1, null, null);
                RxBus.getInstance().post(EventId.MSG_ID_PRINT_COUNT_ADD_SUCCESS, printCount);
            }
        };
        // Sort orders use delivery data here, whereas printPmData uses the sorted delivery builder
        // for the same type. Quotation and purchase orders can be printed on this path but are
        // dropped on the receipt path.
        if (order.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
            Flowable<PmData> printDataFlowable = PrintOrderHelper.createDeliveryData(memberCard, subShopInfo, order, unit, purpose);
            PrintOrderHelper.printObservable(this, printDataFlowable, paperFormat, callback);
        } else if (order.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                || order.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()) {
            Flowable<PmData> printDataFlowable = PrintOrderHelper.createSalesData(memberCard, subShopInfo, order, unit, purpose);
            PrintOrderHelper.printObservable(this, printDataFlowable, paperFormat, callback);
        } else if (order.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
            Flowable<PmData> printDataFlowable = PrintOrderHelper.createQuotationData(memberCard, subShopInfo, order, unit);
            PrintOrderHelper.printObservable(this, printDataFlowable, paperFormat, callback);
        } else if (order.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()) {
            Flowable<PmData> shareDataFlowable = PrintOrderHelper.createPurchaseData(this, memberCard, subShopInfo, order, unit, purpose);
            PrintOrderHelper.printObservable(this, shareDataFlowable, paperFormat, callback);
        }
    }

    private void onTabSwitched(View view) {
        // Tapping the tab that is already selected does nothing. Otherwise exactly one tab is
        // marked selected before the reload, because buildFilter derives the filter type from the
        // view passed in.
        if (((TextView) view).isSelected()) {
            return;
        }
        tabSalesOrder.setSelected(view.getId() == R.id.tab_sales_order);
        tabReceivable.setSelected(view.getId() == R.id.tab_receive_order);
        reloadByTab(TYPE_SALES_ORDER, view, searchBar.getText().toString());
    }

    /**
     * Any view other than the two tabs falls back to the receivable type, matching the default in
     * selectedTab.
     */
    private int tabFilterType(View tab) {
        if (tab.getId() == R.id.tab_receive_order) {
            return TYPE_RECEIVABLE_ORDER;
        } else if (tab.getId() == R.id.tab_sales_order) {
            return TYPE_SALES_ORDER;
        }
        return TYPE_RECEIVABLE_ORDER;
    }

    /**
     * Reads the current time and the member card's getBptmX value and asks the label for a
     * GenSalesOrderTime. The order-time window is folded into the where-conditions, and the
     * delivery-time window travels alongside for the DAO queries. The method is synchronized
     * because it is reached from both UI callbacks and bus events.
     */
    private synchronized LocalPair<List<WhereCondition>, GenSalesOrderTime> buildFilter(View selectedTab, String keyword) {
        long currentTimeMillis = DateUtils.getCurrentTime();
        int bizCelNum = memberCard.getBptmX();
        int filterType = tabFilterType(selectedTab);
        GenSalesOrderTime genSalesOrderTime = printCenterLabel.getGenSalesOrderTime(bizCelNum, currentTimeMillis);
        return LocalPair.create(buildConditions(filterType, keyword, genSalesOrderTime.orderTimePeriodTime), genSalesOrderTime);
    }

    /**
     * Uses whichever tab is currently selected; selectedTab selects the receivable tab if none is.
     */
    public void reloadList(int filterType, String keyword) {
        reloadByTab(filterType, selectedTab(), keyword);
    }

    /**
     * Overwrites both cached filter fields before loading, so the counts, share-all and batch
     * actions that follow use exactly this filter.
     */
    public void reloadByTab(int filterType, View selectedTab, String keyword) {
        LocalPair<List<WhereCondition>, GenSalesOrderTime> pair = buildFilter(selectedTab, keyword);
        conditions = pair.first;
        genSalesOrderTime = pair.second;
        loadOrders(genSalesOrderTime);
    }

    /**
     * Builds the greenDAO where-list for the order table from the tab type, the keyword and the
     * label. A keyword of "tea" becomes the LIKE pattern "%tea%", and characters % and _ typed by
     * the user keep their LIKE meaning.
     */
    private List<WhereCondition> buildConditions(int filterType, String keyword, PeriodTime orderTime) {
        List<WhereCondition> orderConditions = new ArrayList<>();

        if (filterType == TYPE_SALES_ORDER) {
            orderConditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
            orderConditions.add(OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));
            if (!TextUtils.isEmpty(keyword)) {
                orderConditions.add(OrderRecordDao.Properties.Name.like("%" + keyword + "%"));
            }
        } else if (filterType == TYPE_RECEIVABLE_ORDER) {
            // Receivable mode covers both receivable and payable order types, in either the
            // received or the unreceived payment status.
            Collection<Integer> orderTypeCond = new ArrayList<>();
            Collection<Integer> orderStatusCond = new ArrayList<>();
            orderTypeCond.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
            orderTypeCond.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
            orderStatusCond.add(CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue());
            orderStatusCond.add(CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue());
            orderConditions.add(OrderRecordDao.Properties.OrderType.in(orderTypeCond));
            orderConditions.add(OrderRecordDao.Properties.OrderStatus.in(orderStatusCond));
            if (!TextUtils.isEmpty(keyword)) {
                // In this mode the keyword is tested against both name and price, merged into a
                // single condition by DaoHelper.combineConditions.
                WhereCondition condition = DaoHelper.combineConditions(DaoHelper.getInstance().getOrderRecordDao().queryBuilder(), Arrays.asList(
                        OrderRecordDao.Properties.Name.like("%" + keyword + "%"),
                        OrderRecordDao.Properties.Price.like("%" + keyword + "%")));
                orderConditions.add(condition);
            }
            List<String> notDisplaySalesOrderType = printCenterLabel.notDisplaySalesOrderType;
            // Order types the label asks to hide are excluded through the order's Content column.
            if (notDisplaySalesOrderType != null && notDisplaySalesOrderType.size() > 0) {
                orderConditions.add(OrderRecordDao.Properties.Content.notIn(printCenterLabel.notDisplaySalesOrderType));
            }
        }

        // Route, area and seller filters live on consumption details, not on orders. They are
        // resolved to a list of prize ids, which then restrict the order Pid column. An empty
        // value or the All value skips the route and seller filters.
        List<WhereCondition> condList = new ArrayList<>();
        if (!TextUtils.isEmpty(printCenterLabel.route)
                && !OrderTimeLabel.Route.All.getDescribe().equals(printCenterLabel.route)) {
            condList.add(ConsumptionDetailDao.Properties.Mch_auth.in(printCenterLabel.route));
        }
        AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        // For accounts with tasks, an area of All still narrows the query to the account's own
        // area list. Accounts without tasks treat All as no area restriction at all.
        if (accountLoginItem != null && accountLoginItem.task != null && accountLoginItem.task.size() > 0) {
            if (!TextUtils.isEmpty(printCenterLabel.area)) {
                if (OrderTimeLabel.Route.All.getDescribe().equals(printCenterLabel.area)) {
                    condList.add(ConsumptionDetailDao.Properties.Address2.in(accountLoginItem.getAreaList()));
                } else {
                    condList.add(ConsumptionDetailDao.Properties.Address2.eq(printCenterLabel.area));
                }
            }
        } else {
            if (!TextUtils.isEmpty(printCenterLabel.area)
                    && !OrderTimeLabel.Route.All.getDescribe().equals(printCenterLabel.area)) {
                condList.add(ConsumptionDetailDao.Properties.Address2.eq(printCenterLabel.area));
            }
        }
        if (!TextUtils.isEmpty(printCenterLabel.seller)
                && !OrderTimeLabel.Route.All.getDescribe().equals(printCenterLabel.seller)) {
            condList.add(ConsumptionDetailDao.Properties.MchName.eq(printCenterLabel.seller));
        }
        // MchMode is restricted to 0 or 1 only when another detail filter is present. The
        // resulting pid list is added even when it is empty.
        if (condList.size() > 0) {
            condList.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
            List<ConsumptionDetail> consumptionDetailList =
                    DaoHelper.getInstance().findConsumptionDetails(subShopInfo.mch_id, condList.toArray(new WhereCondition[0]));
            List<String> pidList = new ArrayList<>();
            for (ConsumptionDetail consumptionDetail : consumptionDetailList) {
                pidList.add(consumptionDetail.getPrizeId());
            }
            orderConditions.add(OrderRecordDao.Properties.Pid.in(pidList));
        }
        // A null order-time window leaves finish time unrestricted.
        if (orderTime != null) {
            orderConditions.add(OrderRecordDao.Properties.FinishTime.between(orderTime.getStart(), orderTime.getEnd()));
        }
        return orderConditions;
    }

    /**
     * Queries local orders with the cached conditions and the label's sort order and print status,
     * attaches the counters and replaces the adapter contents.
     */
    private void loadOrders(GenSalesOrderTime saleOrderTime) {
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        // At this point the adapter still holds the previous list, so the buttons reflect the old
        // rows until the subscription below updates them.
        printAllButton.setEnabled(!adapter.getItems().isEmpty());
        printUnprintedButton.setEnabled(!adapter.getItems().isEmpty());
        PrintStatus status = PrintStatus.getEnum(printCenterLabel.printStatus);
        // Only the Asc label value sorts ascending; any other value, including null, uses the
        // descending query.
        boolean isAsc = DescSortType.Asc.getDescribe().equals(printCenterLabel.sortType);
        Flowable<List<OrderRecord>> ascFlow = DaoHelper.getInstance()
                .queryOrderRecordsAsc(aid, mch_id, saleOrderTime.deliveryTimePeriodTime, conditions.toArray(new WhereCondition[0]));
        Flowable<List<OrderRecord>> descFlow = DaoHelper.getInstance()
                .queryOrderRecordsDesc(aid, mch_id, saleOrderTime.deliveryTimePeriodTime, conditions.toArray(new WhereCondition[0]));
        addDisposable((isAsc ? ascFlow : descFlow)
                .map(orders -> {
                    List<String> orderIds = orders.stream().map(OrderRecord::getOrderId)
                            .collect(Collectors.toList());
                    List<PrintCount> printCounts =
                            DaoHelper.getInstance().findPrintCountsByOrderId(orderIds);
                    ArrayMap<String, PrintCount> printCountMap = new ArrayMap<>();
                    for (PrintCount printCount : printCounts) {
                        printCountMap.put(printCount.orderId, printCount);
                    }
                    // Printed keeps orders with at least one non-zero counter, and UnPrint drops
                    // orders with any positive counter. For example, printCount 0 with
                    // shareImageCount 2 counts as printed. Any other status keeps every order.
                    if (status == PrintStatus.Printed) {
                        orders.removeIf(order -> {
                            PrintCount pc = printCountMap.get(order.orderId);
                            return pc == null || (pc.printCount == 0
                                    && pc.shareImageCount == 0
                                    && pc.shareExcelCount == 0);
                        });
                    } else if (status == PrintStatus.UnPrint) {
                        orders.removeIf(order -> {
                            PrintCount pc = printCountMap.get(order.orderId);
                            return pc != null && (pc.printCount > 0
                                    || pc.shareImageCount > 0
                                    || pc.shareExcelCount > 0);
                        });
                    }
                    return new Pair<>(orders, printCountMap);
                })
                .map(pair -> {
                    List<OrderRecord> orders = pair.first;
                    ArrayMap<String, PrintCount> printCountMap = pair.second;
                    // OrderDisplayHelper turns the surviving records into display models, and the
                    // printCountMap is carried along in the pair for the next step.
                    List<SimpleOrderInfo> simpleOrders = OrderDisplayHelper.buildSimpleOrderInfos(this, orders, null);
                    return new Pair<>(simpleOrders, printCountMap);
                })
                .map(pair -> {
                    List<SimpleOrderInfo> simpleOrders = pair.first;
                    ArrayMap<String, PrintCount> printCountMap = pair.second;
                    List<SimpleOrderPrintInfo> printInfoList = new ArrayList<>();
                    for (SimpleOrderInfo simpleOrder : simpleOrders) {
                        SimpleOrderPrintInfo simpleOrderPrintInfo = new SimpleOrderPrintInfo(simpleOrder);
                        // Rows without a PrintCount record keep the counters the
                        // SimpleOrderPrintInfo constructor sets.
                        if (!printCountMap.isEmpty()) {
                            PrintCount printCount = printCountMap.get(simpleOrder.orderRecord.getOrderId());
                            if (printCount != null) {
                                simpleOrderPrintInfo.printCount = printCount.printCount;
                                simpleOrderPrintInfo.shareImageCount = printCount.shareImageCount;
                                simpleOrderPrintInfo.shareExcelCount = printCount.shareExcelCount;
                            }
                        }
                        printInfoList.add(simpleOrderPrintInfo);
                    }
                    return printInfoList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(ordersX -> {
                    // setLoadFinished marks loading complete after each load; refreshFilter then
                    // recounts, and the buttons are enabled only when the new list is not empty.
                    adapter.setItems(ordersX);
                    adapter.setLoadFinished(true);
                    refreshFilter();
                    printAllButton.setEnabled(!adapter.getItems().isEmpty());
                    printUnprintedButton.setEnabled(!adapter.getItems().isEmpty());
                    refreshLayout.setRefreshing(false);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    refreshLayout.setRefreshing(false);
                }));
    }

    /**
     * Computes the three summary numbers for the given conditions and delivery window; it does not
     * apply the label's print status, so they describe the whole filtered set. The printed figure
     * is the number of PrintCount records for those orders that match the three counter conditions
     * merged by combineConditions2, and unprinted is the total minus printed: for example, 12
     * records with 5 matching counts give 12, 5 and 7.
     */
    private void loadPrintCounts(List<WhereCondition> conditions, GenSalesOrderTime saleOrderTime) {
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;
        PeriodTime time = saleOrderTime.deliveryTimePeriodTime;
        addDisposable(DaoHelper.getInstance()
                .observeOrderRecordsByPeriod(aid, mch_id, time, conditions.toArray(new WhereCondition[0]))
                .map(records -> {
                    List<String> orderIds = new ArrayList<>();
                    for (OrderRecord record : records) {
                        orderIds.add(record.getOrderId());
                    }
                    WhereCondition condition = DaoHelper.combineConditions2(DaoHelper.getInstance().getPrintCountDao().queryBuilder(),
                            PrintCountDao.Properties.PrintCount.gt(0),
                            PrintCountDao.Properties.ShareImageCount.gt(0),
                            PrintCountDao.Properties.ShareExcelCount.gt(0));
                    List<PrintCount> printCounts = DaoHelper.getInstance().findPrintCounts(PrintCountDao.Properties.OrderId.in(orderIds), condition);
                    ComposeResult<Integer, Integer> composeResult = new ComposeResult<>();
                    composeResult.first = records.size();
                    composeResult.second = printCounts.size();
                    composeResult.third = composeResult.first - composeResult.second;
                    return composeResult;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(composeResult -> {
                    // Stored so the batch print screen receives the total from the latest count.
                    orderCount = composeResult.first;
                    totalCountView.setText(getString(R.string.order_print_center_total_count, composeResult.first));
                    printedCountView.setText(getString(R.string.order_print_center_printed_count, composeResult.second));
                    unprintedCountView.setText(getString(R.string.order_print_center_unprinted_count, composeResult.third));
                }, error -> {
                    ToastUtils.showError(this, error);
                }));
    }

}
