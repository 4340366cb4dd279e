/*
 * Shows a paged list of orders matching filters handed in by start(), lets the user tick orders
 * and print them together, and offers per-row printing, image sharing and Excel export. start()
 * puts a BatchSelectPrintPP into a LocalIntent, and onCreate reads it back. initViews and
 * initRecyclerView then wire up the list and trigger loadOrders, which queries the local DAO,
 * joins the stored print counts and restores ticks from selectedOrders. Tick changes reach accept,
 * which keeps selectedOrders keyed by order id, and the confirm button leads through a dialog to
 * printSelected. Per-row buttons go through onClick, which asks for a unit and then dispatches on
 * order type in printDocument, printImage or printExcel; print counts reach the rows either
 * directly or through an RxBus event.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LocalPrint;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.PrintCount;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.model.SimpleOrderPrintInfo;
import com.evvilio.zennedor.model.pp.BatchSelectPrintPP;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.OrderPrintDelegate;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PaperFormat;

import app.util.callback.ValueCallback;
import app.config.AppConstants;
import app.ui.dialog.ConfirmDialog;
import app.util.FileUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.order.print.PermissionHelper;
import app.order.print.PrintOrderHelper;
import app.common.ComposeResult;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.query.WhereCondition;

public class BatchSelectPrintActivity extends BaseActivity implements View.OnClickListener, ValueCallback<SimpleOrderPrintInfo> {

    /**
     * Rows requested per query; a page that returns exactly this many rows advances pageIndex so
     * the next load-more asks for the following page.
     */
    private static final int PAGE_SIZE = 10;

    private TextView titleView;
    private View emptyView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private TextView confirmButton;
    private TextView orderCountView;
    private TextView selectedCountView;

    /**
     * Page the load-more footer will request next; loadOrders overwrites it with the requested
     * index and bumps it after a full page.
     */
    private int pageIndex = 0;

    /**
     * Total taken from the page parameter and shown in the header text; loading rows never changes
     * it.
     */
    private int orderCount;
    private ListDataAdapter adapter;

    private BatchSelectPrintPP pageParam;
    /**
     * Query filters from the page parameter, passed to the DAO as a WhereCondition array on every
     * page load.
     */
    private List<WhereCondition> conditions;
    /**
     * Ticked orders keyed by order id. Reloads restore each row's checked flag from here, and
     * printSelected prints exactly these values.
     */
    private ArrayMap<String, SimpleOrderPrintInfo> selectedOrders = new ArrayMap<>();

    /**
     * memberCard and subShopInfo are read once in onCreate; they supply the aid and mch_id for
     * queries and the context for building print data.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key must match the literal used in start(), or the parameter comes back missing.
        pageParam = (BatchSelectPrintPP) (new LocalIntent(getIntent())).getLocal("key_page_param");
        // Without the parameter no layout is set and no views exist, so returning here keeps
        // initViews and the loaders from running.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        // Read before initViews because initRecyclerView fires the first page load, which uses
        // both values.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        conditions = pageParam.condList;
        orderCount = pageParam.orderCount;

        int layoutId = R.layout.activity_batch_select_print_port;
        setContentView(layoutId);
        initViews();
        // Registered once, before any print can happen, and bound to DESTROY so it stops with the
        // activity.
        registerPrintCountListener();
        // Must follow initViews because it writes to confirmButton and selectedCountView.
        updateSelectedCount();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Either orientation rebuilds the content with activity_batch_select_print and re-runs
        // initViews, which creates a new adapter and reloads page 0. Ticks survive because
        // selectedOrders is untouched and loadOrders restores them.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            int layoutId = R.layout.activity_batch_select_print;
            setContentView(layoutId);
            initViews();
        }
    }

    /**
     * Entry point: the parameter travels as a local object inside LocalIntent under the same key
     * onCreate reads.
     */
    public static void start(Activity activity, BatchSelectPrintPP pageParam) {
        LocalIntent localIntent = new LocalIntent(activity, BatchSelectPrintActivity.class);
        localIntent.putLocal("key_page_param", pageParam);
        activity.startActivity(localIntent);
    }

    private void updateSelectedCount() {
        // Confirm is enabled only when at least one order is ticked; for example, three ticked
        // orders format the count text with 3 and enable the button.
        int selectedCount = selectedOrders != null ? selectedOrders.size() : 0;
        confirmButton.setEnabled(selectedCount > 0);
        selectedCountView.setText(getString(R.string.selected_count_content, selectedCount));
    }

    private void initViews() {
        emptyView = findViewById(R.id.empty_view);
        titleView = findViewById(R.id.text_title);
        refreshLayout = findViewById(R.id.refresh_layout);

        confirmButton = findViewById(R.id.text_confirm);
        orderCountView = findViewById(R.id.text_order_count);
        selectedCountView = findViewById(R.id.text_selected_count);

        orderCountView.setText(getString(R.string.batch_select_print_total_order_count_content, orderCount));

        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ListDataAdapter();
        // The delegate gets this activity twice: as click listener for the row buttons, whose tags
        // carry the row's SimpleOrderPrintInfo, and as the ValueCallback that routes tick changes
        // to accept.
        adapter.register(SimpleOrderPrintInfo.class, new OrderPrintDelegate(this::onClick, this));

        recyclerView.setAdapter(adapter);

        // Pull-to-refresh always restarts at page 0, which replaces the adapter contents.
        refreshLayout.setOnRefreshListener(this::loadFirstPage);
        // The load-more footer reads pageIndex when it fires, so it asks for whatever loadOrders
        // last left there.
        adapter.setLoadMore(new NoopAdapter(() -> loadPage(pageIndex)));

        loadFirstPage();
    }

    private void loadFirstPage() {
        loadPage(0);
    }

    public void loadPage(int pageIndex) {
        // Page 0 replaces the list; any other index appends to it.
        loadOrders(pageIndex == 0, pageIndex);
    }

    private void loadOrders(boolean isFirstPage, int targetPageIndex) {
        // Stored before the query so the field already holds the requested page when the
        // subscriber increments it.
        this.pageIndex = targetPageIndex;
        refreshLayout.setRefreshing(true);
        // Arguments are aid, mch_id, page, page size, null, the delivery time period from the page
        // parameter, and the filter conditions.
        addDisposable(DaoHelper.getInstance()
                .observeOrdersByStatusAndPeriod(
                        memberCard.getAid(),
                        subShopInfo.mch_id,
                        targetPageIndex,
                        PAGE_SIZE,
                        null,
                        pageParam.genSalesOrderTime.deliveryTimePeriodTime,
                        conditions.toArray(new WhereCondition[0])
                )
                .map(list -> OrderDisplayHelper.buildSimpleOrderInfos(this, list, null))
                .map(list -> {
                    List<SimpleOrderPrintInfo> printInfoList = new ArrayList<>();

                    // Collects distinct ids; for example, rows for orders A, A, B give [A, B], so
                    // the count lookup asks once per order.
                    List<String> orderIds = new ArrayList<>();
                    for (SimpleOrderInfo simpleOrderInfo : list) {
                        String orderId = simpleOrderInfo.orderRecord.getOrderId();
                        if (!orderIds.contains(orderId)) {
                            orderIds.add(orderId);
                        }
                    }
                    List<PrintCount> printCountList = DaoHelper.getInstance().findPrintCountsByOrderId(orderIds);
                    // Keyed by order id; if the DAO returns two entries for one id, the later one
                    // wins.
                    ArrayMap<String, PrintCount> printCountMap = new ArrayMap<>();
                    for (PrintCount printCount : printCountList) {
                        printCountMap.put(printCount.orderId, printCount);
                    }

                    for (SimpleOrderInfo simpleOrderInfo : list) {
                        SimpleOrderPrintInfo printInfo = new SimpleOrderPrintInfo(simpleOrderInfo);
                        // Rows with no stored count keep the counter defaults of
                        // SimpleOrderPrintInfo.
                        if (printCountMap.size() > 0) {
                            PrintCount printCount = printCountMap.get(simpleOrderInfo.orderRecord.getOrderId());
                            if (printCount != null) {
                                printInfo.printCount = printCount.printCount;
                                printInfo.shareImageCount = printCount.shareImageCount;
                                printInfo.shareExcelCount = printCount.shareExcelCount;
                            }
                        }
                        printInfoList.add(printInfo);
                    }
                    return printInfoList;
                })
                .map(list -> {
                    // A row is checked only when its id is in selectedOrders and the stored object
                    // is still checked; all other rows come back unchecked.
                    for (SimpleOrderInfo simpleOrderInfo : list) {
                        SimpleOrderInfo selectedOrderInfo = selectedOrders.get(simpleOrderInfo.orderRecord.getOrderId());
                        simpleOrderInfo.checked = selectedOrderInfo != null && selectedOrderInfo.checked;
                    }
                    return list;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    if (isFirstPage) {
                        adapter.refreshItem(list);
                    } else {
                        adapter.addItems(list);
                    }

                    refreshLayout.setRefreshing(false);

                    // An empty first page leaves pageIndex and the load-more setting as they were.
                    if (list.size() == 0 && isFirstPage) {
                        return;
                    }

                    // With PAGE_SIZE 10, a page of 10 rows moves pageIndex from 0 to 1, while a
                    // page of 7 leaves it at 0.
                    if (list.size() < PAGE_SIZE) {
                        adapter.setLoadMoreEnabled(true);
                    } else {
                        adapter.setLoadMoreEnabled(false);
                        BatchSelectPrintActivity.this.pageIndex++;
                    }
                }, error -> {
                    // On error the spinner stops and the rows already shown stay.
                    ToastUtils.showError(this, error);
                    refreshLayout.setRefreshing(false);
                }));
    }

    private void registerPrintCountListener() {
        // Receives the PrintCount posted by printDocument's consumer, copies all three counters
        // into every row with the same order id, and redraws that row.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_PRINT_COUNT_ADD_SUCCESS)
                .setOnNext(event -> {
                    PrintCount printCount = (PrintCount) event.getPayload();
                    List<Object> list = adapter.getItems();
                    if (list != null) {
                        for (Object data : list) {
                            if (data instanceof SimpleOrderPrintInfo) {
                                SimpleOrderPrintInfo info = (SimpleOrderPrintInfo) data;
                                OrderRecord orderRecord = info.orderRecord;
                                // Rows without a record or an order id are skipped, so only real
                                // ids are compared.
                                if (orderRecord != null && orderRecord.orderId != null) {
                                    if (Objects.equals(orderRecord.orderId, printCount.orderId)) {
                                        info.printCount = printCount.printCount;
                                        info.shareImageCount = printCount.shareImageCount;
                                        info.shareExcelCount = printCount.shareExcelCount;

                                        adapter.refreshItem(info);
                                    }
                                }
                            }
                        }
                    }
                })
                .build();
    }

    /**
     * Batch print of the ticked orders: each one is paired with a print unit, then all are sent
     * through printDocument and the activity closes.
     */
    private void printSelected() {
        showLoadingDialog();

        // The selected values are copied when the stream runs, so ticks changed later do not
        // affect this batch.
        addDisposable(ApiCompose.create(() -> new ArrayList<>(selectedOrders.values()))
                .map(list -> {
                    List<ComposeResult<SimpleOrderInfo, Integer>> finalList = new ArrayList<>();

                    // Only distinct, non-empty pids are collected, so each local print setting is
                    // fetched once.
                    List<String> pids = new ArrayList<>();
                    for (Object data : list) {
                        SimpleOrderPrintInfo orderInfo = (SimpleOrderPrintInfo) data;
                        OrderRecord orderRecord = orderInfo.orderRecord;
                        if (!TextUtils.isEmpty(orderRecord.getPid())) {
                            if (!pids.contains(orderRecord.getPid())) {
                                pids.add(orderRecord.getPid());
                            }
                        }
                    }

                    List<LocalPrint> localPrints = DaoHelper.getInstance().findLocalPrintsByPids(pids);
                    ArrayMap<String, LocalPrint> localPrintMap = new ArrayMap<>();
                    for (LocalPrint localPrint : localPrints) {
                        // Keyed by pid; the later entry wins on duplicates.
                        localPrintMap.put(localPrint.pid, localPrint);
                    }

                    for (Object data : list) {
                        SimpleOrderPrintInfo orderInfo = (SimpleOrderPrintInfo) data;
                        OrderRecord orderRecord = orderInfo.orderRecord;
                        // The unit starts as NONE, and purchase orders keep it. Other orders use
                        // the LocalPrint unit for their pid when one exists; for example, a sales
                        // order whose pid has a stored setting gets
                        // PrintUnit.getValue(localPrint.getUnit()), while one with no pid or no
                        // setting stays NONE.
                        Integer unit = PrintContentParam.PrintUnit.NONE.getValue();
                        if (orderRecord.orderType != CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()) {
                            LocalPrint localPrint = null;
                            if (!TextUtils.isEmpty(orderRecord.getPid())) {
                                localPrint = localPrintMap.get(orderRecord.getPid());
                            }
                            if (localPrint != null) {
                                unit = PrintContentParam.PrintUnit.getValue(localPrint.getUnit());
                            }
                        }
                        ComposeResult<SimpleOrderInfo, Integer> composeResult = new ComposeResult<>();
                        composeResult.first = orderInfo;
                        composeResult.second = unit;
                        finalList.add(composeResult);
                    }
                    return finalList;
                })
                .flatMap(list -> {
                    // An empty selection becomes an EmptyException, whose message the error branch
                    // shows as a plain toast instead of a generic error.
                    if (list.size() > 0) {
                        return Flowable.just(list);
                    }
                    return Flowable.error(new EmptyException("无可打印订单"));
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    dismissLoadingDialog();
                    // The paper width is read at print time; an unsupported width shows a tip and
                    // stops, leaving the activity open with nothing printed.
                    int paperWidth = CachePreference.INSTANCE.getPrintPaperWidth();
                    PaperFormat format = PaperFormat.getPaperFormat(paperWidth);
                    if (format == null) {
                        ToastUtils.showResource(R.string.printer_not_support_tip);
                        return;
                    }
                    ToastUtils.showResource(R.string.print_start_tip);

                    // Each order is handed to printDocument in turn, and finish() runs right after
                    // the calls are made, without waiting for their callbacks.
                    for (ComposeResult<SimpleOrderInfo, Integer> composeResult : list) {
                        printDocument((SimpleOrderPrintInfo) composeResult.first, composeResult.second, format);
                    }

                    finish();
                }, error -> {
                    dismissLoadingDialog();
                    if (error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        // Each row button asks for a unit through UnitUtils.selectPrintUnit first, using the
        // order's pid, and acts only inside that callback.
        switch (v.getId()) {
            case R.id.fab_back:
                finish();
                break;
            case R.id.print_btn: {
                //打印逻辑
                SimpleOrderPrintInfo orderInfo = (SimpleOrderPrintInfo) v.getTag();
                OrderRecord orderRecord = orderInfo.orderRecord;
                UnitUtils.selectPrintUnit(this, memberCard, orderRecord.getPid(), unit -> {
                    // The same paper-width check as the batch path, made after the unit is chosen.
                    int paperWidth = CachePreference.INSTANCE.getPrintPaperWidth();
                    PaperFormat format = PaperFormat.getPaperFormat(paperWidth);
                    if (format == null) {
                        ToastUtils.showResource(R.string.printer_not_support_tip);
                        return;
                    }
                    ToastUtils.showResource(R.string.print_start_tip);
                    printDocument(orderInfo, unit, format);
                });
                break;
            }
            case R.id.share_image_btn: {
                //打印图片
                SimpleOrderPrintInfo orderInfo = (SimpleOrderPrintInfo) v.getTag();
                OrderRecord orderRecord = orderInfo.orderRecord;
                UnitUtils.selectPrintUnit(this, memberCard, orderRecord.getPid(), unit -> printImage(orderInfo, unit, v));
                break;
            }
            case R.id.share_excel_btn: {
                //生成Excel
                SimpleOrderPrintInfo orderInfo = (SimpleOrderPrintInfo) v.getTag();
                OrderRecord orderRecord = orderInfo.orderRecord;
                UnitUtils.selectPrintUnit(this, memberCard, orderRecord.getPid(),
                        unit -> PermissionHelper.requestStoragePermission(self(), () -> printExcel(orderInfo, unit, v)));
                break;
            }
            case R.id.text_confirm: {
                //将选择的订单输出，然后进入打印环节
                String dialogTag = ConfirmDialog.TAG;
                // Batch printing starts only if the dialog reports that the user confirmed.
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.confirm_to_print_selected_orders));
                dialog.setResultCallback(confirmed -> {
                    if (confirmed) {
                        printSelected();
                    }
                });
                dialog.showInActivity(this);
                break;
            }
        }
    }

    /**
     * Dispatches on order type: sort orders use delivery data, receivable and payable orders use
     * sales data, quotations use quotation data without a purpose, and purchase orders use
     * purchase data. Any other type prints nothing and records no count.
     */
    private void printDocument(SimpleOrderPrintInfo orderInfo, Integer unit, PaperFormat format) {
        OrderRecord orderRecord = orderInfo.orderRecord;
        PmData.DataPurpose purpose = PmData.DataPurpose.PRINT;
        // Runs with the order id PrintOrderHelper reports and skips empty ids. It adds 1 in the
        // first count slot, with null for the image and Excel slots, and broadcasts the result so
        // the RxBus listener refreshes the matching rows.
        Consumer<String> consumer = orderId -> {
            if (!TextUtils.isEmpty(orderId)) {
                //更新打印数量
                PrintCount printCount = DaoHelper.getInstance().addPrintCount(orderId, 1, null, null);
                RxBus.getInstance().post(EventId.MSG_ID_PRINT_COUNT_ADD_SUCCESS, printCount);
            }
        };
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
            Flowable<PmData> dataFlowable = PrintOrderHelper.createDeliveryData(memberCard, subShopInfo, orderRecord, unit, purpose);
            PrintOrderHelper.printObservable(this, dataFlowable, format, consumer);
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()) {
            Flowable<PmData> dataFlowable = PrintOrderHelper.createSalesData(memberCard, subShopInfo, orderRecord, unit, purpose);
            PrintOrderHelper.printObservable(this, dataFlowable, format, consumer);
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
            Flowable<PmData> dataFlowable = PrintOrderHelper.createQuotationData(memberCard, subShopInfo, orderRecord, unit);
            PrintOrderHelper.printObservable(this, dataFlowable, format, consumer);
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()) {
            Flowable<PmData> dataFlowable = PrintOrderHelper.createPurchaseData(this, memberCard, subShopInfo, orderRecord, unit, purpose);
            PrintOrderHelper.printObservable(this, dataFlowable, format, consumer);
        }
    }

    /**
     * Same type dispatch as printDocument, but the data goes to ShareHelper2 as an image tied to
     * the tapped view, and the subscription is kept for disposal with the activity.
     */
    private void printImage(SimpleOrderPrintInfo orderInfo, Integer unit, View view) {
        OrderRecord orderRecord = orderInfo.orderRecord;
        PmData.DataPurpose purpose = PmData.DataPurpose.IMAGE;
        Consumer<Boolean> consumer = success -> {
            // On success, 1 goes into the second count slot and this row is refreshed directly,
            // with no bus event.
            if (success) {
                //添加记录
                PrintCount printCount = DaoHelper.getInstance()
                        .addPrintCount(orderRecord.getOrderId(), null, 1, null);
                //更新数量显示
                orderInfo.printCount = printCount.printCount;
                orderInfo.shareImageCount = printCount.shareImageCount;
                orderInfo.shareExcelCount = printCount.shareExcelCount;

                adapter.refreshItem(orderInfo);
            }
        };
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
            Flowable<PmData> dataFlowable = PrintOrderHelper.createDeliveryData(memberCard, subShopInfo, orderRecord, unit, purpose);
            addDisposable(ShareHelper2.getInstance().shareDataAsync(this, dataFlowable, view, consumer));
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()) {
            Flowable<PmData> dataFlowable = PrintOrderHelper.createSalesData(memberCard, subShopInfo, orderRecord, unit, purpose);
            addDisposable(ShareHelper2.getInstance().shareDataAsync(this, dataFlowable, view, consumer));
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
            Flowable<PmData> dataFlowable = PrintOrderHelper.createQuotationData(memberCard, subShopInfo, orderRecord, unit);
            addDisposable(ShareHelper2.getInstance().shareDataAsync(this, dataFlowable, view, consumer));
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()) {
            Flowable<PmData> dataFlowable = PrintOrderHelper.createPurchaseData(this, memberCard, subShopInfo, orderRecord, unit, purpose);
            addDisposable(ShareHelper2.getInstance().shareDataAsync(this, dataFlowable, view, consumer));
        }
    }

    /**
     * Excel export: APP_ROOT_DIR is made sure to exist before ShareHelper2 writes the file there.
     */
    private void printExcel(SimpleOrderPrintInfo orderInfo, Integer unit, View view) {
        OrderRecord orderRecord = orderInfo.orderRecord;
        //生成Excel
        PmData.DataPurpose purpose = PmData.DataPurpose.EXCEL;
        String destDir = AppConstants.APP_ROOT_DIR;

        FileUtils.ensureDirectory(destDir);

        Consumer<Boolean> consumer = success -> {
            // On success, 1 goes into the third count slot and the row is refreshed directly.
            if (success) {
                //添加记录
                PrintCount printCount = DaoHelper.getInstance()
                        .addPrintCount(orderRecord.getOrderId(), null, null, 1);
                //更新数量显示
                orderInfo.printCount = printCount.printCount;
                orderInfo.shareImageCount = printCount.shareImageCount;
                orderInfo.shareExcelCount = printCount.shareExcelCount;

                adapter.refreshItem(orderInfo);
            }
        };

        // Same order-type dispatch as printImage, except each branch calls shareDataToFileAsync
        // with destDir.
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
            Flowable<PmData> dataFlowable = PrintOrderHelper.createDeliveryData(memberCard, subShopInfo, orderRecord, unit, purpose);
            addDisposable(
                    ShareHelper2.getInstance().shareDataToFileAsync(this, dataFlowable, destDir, view, consumer)
            );
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()) {
            Flowable<PmData> dataFlowable = PrintOrderHelper.createSalesData(memberCard, subShopInfo, orderRecord, unit, purpose);
            addDisposable(
                    ShareHelper2.getInstance().shareDataToFileAsync(this, dataFlowable, destDir, view, consumer)
            );
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
            Flowable<PmData> dataFlowable = PrintOrderHelper.createQuotationData(memberCard, subShopInfo, orderRecord, unit);
            addDisposable(
                    ShareHelper2.getInstance().shareDataToFileAsync(this, dataFlowable, destDir, view, consumer)
            );
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()) {
            Flowable<PmData> dataFlowable = PrintOrderHelper.createPurchaseData(this, memberCard, subShopInfo, orderRecord, unit, purpose);
            addDisposable(
                    ShareHelper2.getInstance().shareDataToFileAsync(this, dataFlowable, destDir, view, consumer)
            );
        }
    }

    /**
     * 处理单击打印时的状态选中情况
     *
     * @param data 数据
     */
    @Override
    public void accept(SimpleOrderPrintInfo data) {
        // A tick puts the row under its order id, and ticking the same order again only overwrites
        // that entry. An untick removes it, so the count always equals the number of distinct
        // ticked ids.
        if (data.checked) {
            selectedOrders.put(data.orderRecord.getOrderId(), data);
        } else {
            selectedOrders.remove(data.orderRecord.getOrderId());
        }

        updateSelectedCount();
    }
}
