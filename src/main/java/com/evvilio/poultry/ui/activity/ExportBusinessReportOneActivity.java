/*
 * Lets the user pick a date range, a time basis (billing or delivery) and a weight unit, then
 * builds a business report spreadsheet from locally stored order records and shares it through
 * WeChat. onCreate wires the views, restores the time basis and unit labels into salesOrderLabel,
 * and starts a data sync whose completion enables the export button. Tapping export asks for
 * storage permission first. exportAccount then checks the range, builds greenDAO conditions,
 * groups orders into one OrderSummary per client pid and pairs them with the checked report
 * columns on an IO scheduler. shareExcel writes either one sheet or one sheet per route into a
 * single xlsx file and shares it.
 */
package com.evvilio.poultry.ui.activity;

import recycler.adapter.MultiTypeAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.ui.widget.OnlyCheckedCheckbox;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.ColumnPairChecked;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.SalesOrderLabel;
import com.evvilio.zennedor.model.exportmodule.BusinessReportOneStaParam;
import com.evvilio.zennedor.ui.activity.CheckedClientActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.param.ProfitsharingDataItem;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.OrderSummary;

import androidx.core.util.Pair;

import app.common.ComposeResult;
import app.order.print.PermissionHelper;
import app.order.print.ConsumptionKeyBuilder;
import app.export.report.ExportDataBuilder;
import app.export.report.ActivityReportTable;
import app.config.AppConstants;
import app.util.WeChatShare;
import app.util.ToastUtils;
import app.util.DensityUtils;
import app.util.FileUtils;
import app.util.MathUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Shared state lives in salesOrderLabel: the date pickers, the unit labels and the client picker
 * result write into it, and exportAccount reads it. The checkboxes store the time basis in
 * CachePreference instead, and export reads it back from there.
 */
public class ExportBusinessReportOneActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public final static int REQUEST_CODE = 100;

    private TextView startDateView, endDateView, tipView, exportButton;
    private OnlyCheckedCheckbox billingTimeCheckBox, deliveryTimeCheckBox;
    private View rootView;
    private MultiTypeAdapter colorLabelAdapter;
    private ArrayList<ColorLabel> colorLabels;
    private ActivityBrief activity;
    private SubShopInfo subShopInfo;
    private SalesOrderLabel salesOrderLabel;
    /**
     * Formats picked dates as month and day with Chinese suffixes; it is used only for the two
     * date labels, never for queries.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_statistics);
        LocalIntent localIntent = new LocalIntent(getIntent());
        // The member card and shop info are read once here. requestData and exportAccount use them
        // without null checks, so both must exist before this screen opens.
        this.activity = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The call order matters: initViews creates colorLabelAdapter, which initState fills, and
        // initState creates salesOrderLabel, which the sync callback reads through
        // updateExportButton.
        initViews();
        initOptional();
        initState();
        loadData();
    }

    private void initOptional() {

    }

    /**
     * Export is enabled only when a start date, an end date and a unit are all set. Whether the
     * start comes before the end is checked later in exportAccount, not here.
     */
    private void updateExportButton() {
        this.exportButton.setEnabled(this.salesOrderLabel.startDate != null && this.salesOrderLabel.endDate != null
                && this.salesOrderLabel.dataUnit != null);
    }

    /**
     * Lays out the unit labels as a wrapping flow with 10dp spacing and makes them behave as a
     * single-choice group.
     */
    private void initColorLabels() {
        RecyclerView colorLabelRecyclerView = findViewById(R.id.rv_product_color);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        colorLabelRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 10.0f)));
        colorLabelRecyclerView.setLayoutManager(flowLayoutManager);
        colorLabelAdapter = new MultiTypeAdapter();
        // Clicking a label that is already selected does nothing. Otherwise every label is
        // cleared, the clicked one is selected and its text becomes salesOrderLabel.dataUnit, so
        // exactly one unit stays selected and the whole list is redrawn.
        ColorLabelAdapter2 commonProductAdapter = new ColorLabelAdapter2(v -> {
            ColorLabel colorLabel = (ColorLabel) v.getTag();
            if (colorLabel.selected) {
                return;
            }
            // The adapter exposes its items untyped, hence the double cast; every item is a
            // ColorLabel because only that class is registered.
            for (ColorLabel item : (List<ColorLabel>) (Object) colorLabelAdapter.getItems()) {
                item.selected = false;
            }
            colorLabel.selected = true;
            salesOrderLabel.dataUnit = colorLabel.text;
            colorLabelAdapter.notifyDataSetChanged();
            updateExportButton();
        });
        colorLabelAdapter.register(ColorLabel.class, commonProductAdapter);
        colorLabelRecyclerView.setAdapter(this.colorLabelAdapter);
    }

    private void initViews() {
        this.rootView = findViewById(R.id.layout_content);
        this.tipView = findViewById(R.id.tv_export_tips);
        this.exportButton = findViewById(R.id.btn_export);
        this.billingTimeCheckBox = findViewById(R.id.cb_billing_time);
        this.deliveryTimeCheckBox = findViewById(R.id.cb_delivery_time);
        this.startDateView = findViewById(R.id.tv_start_date);
        this.endDateView = findViewById(R.id.tv_end_date);

        initColorLabels();
    }

    private void loadData() {
        requestData();
    }

    /**
     * Shows a loading dialog and starts a sync for the current activity and shop. The progress
     * callback switches to the UI thread and replaces the loading dialog with a progress dialog
     * that shows the count.
     */
    private void requestData() {
        String aid = activity.getAid();
        Long mch_id = subShopInfo.mch_id;
        showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, 31,
                count -> runOnUiThread(() -> {
                    dismissLoadingDialog();
                    showProgressDialog(count);
                }), (result, t) -> {
                    // On completion, a null or false result is reported as a sync error with the
                    // throwable attached. The export state is refreshed either way, so after a
                    // failed sync the user can still export what is stored locally.
                    dismissLoadingDialog();
                    if (result == null || !result) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.sync_exception), t);
                    }
                    refreshExportState();
                });
    }

    private void refreshExportState() {
        updateExportButton();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ExportBusinessReportOneActivity.class);
        // SINGLE_TOP with CLEAR_TOP brings back an existing instance and finishes anything stacked
        // above it, instead of creating a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startLocal(Context context) {
        // Opens the screen through LocalIntent, without the flags that start adds.
        context.startActivity(new LocalIntent(context, ExportBusinessReportOneActivity.class));
    }

    /**
     * Runs the export query off the UI thread. It narrows order records by type, status, client
     * and period, turns them into one OrderSummary per client pid and sorts those by route order.
     * It then pairs them with the checked columns and passes the result to shareExcel. An
     * EmptyException or IllegalException raised at any stage is shown as a plain toast.
     */
    private void exportAccount(View view) {
        // Dates are epoch seconds, as the multiplications by 1000 show, and an equal start and end
        // are refused too. Both values are non-null here because the export button is only enabled
        // when they are set.
        if (this.salesOrderLabel.startDate >= this.salesOrderLabel.endDate) {
            ToastUtils.show("开单起始日期应小于开单截至日期");
            return;
        }
        // The day gap comes from DateUtils.getGapCount, and a gap of 45 or more is refused, so a
        // gap of 44 passes and 45 does not.
        int spaceDay = DateUtils.getGapCount(new Date(this.salesOrderLabel.endDate * 1000L), new Date(this.salesOrderLabel.startDate * 1000L));
        if (spaceDay >= 45) {
            ToastUtils.show("开单起始日期与截止日期间隔须小于45天");
            return;
        }
        String aid = activity.getAid();
        Long mch_id = subShopInfo.mch_id;
        // The single-table and all-clients switches come from the settings page opened via
        // tv_setting. Both default to true when nothing was saved.
        PageSomeThing pageSomeThing = DaoHelper.getInstance().findPageSomeThing(aid, PageName.ExportBusinessReportOneSetting.name());
        final boolean merge = PageSomeThing.isSingleTableChecked(pageSomeThing, true);
        final boolean checkedAll = PageSomeThing.isAllClientChecked(pageSomeThing, true);


        showEmptyMessage(getString(R.string.export_data_wait));
        long start = this.salesOrderLabel.startDate;
        long end = this.salesOrderLabel.endDate;
        PeriodTime dataTime = new PeriodTime(start, end);

        // Only receivable and payable orders are reported, whether they are paid or unpaid.
        Collection<Short> reportOrderType = new ArrayList<>();
        reportOrderType.add((short) CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
        reportOrderType.add((short) CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
        Collection<Byte> reportOrderStatus = new ArrayList<>();
        reportOrderStatus.add((byte) CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue());
        reportOrderStatus.add((byte) CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue());
        List<WhereCondition> wheres = new ArrayList<>();
        wheres.add(OrderRecordDao.Properties.OrderType.in(reportOrderType));
        wheres.add(OrderRecordDao.Properties.OrderStatus.in(reportOrderStatus));

        List<WhereCondition> conditionList = new ArrayList<>();
        // When the logged-in account has tasks, clients are limited to that account's areas.
        AccountItem item = PlatformPreference.INSTANCE.getAccountLoginItem();
        if (item != null) {
            List<AccountItem.Task> task = item.task;
            if (task != null && task.size() > 0) {
                conditionList.add(ConsumptionDetailDao.Properties.Address2.in(item.getAreaList()));
            }
        }

        // A pid filter is built only if an area limit or a client selection exists. Area-limited
        // clients (MchMode 0 or 1) and the clients picked in CheckedClientActivity are merged into
        // one list without duplicates. Because of the merge, picking a client outside the areas
        // widens the set rather than narrowing it.
        if (conditionList.size() > 0 || (this.salesOrderLabel.cardInfoList != null && this.salesOrderLabel.cardInfoList.size() > 0)) {
            List<String> prizeIds = new ArrayList<>();
            if (conditionList.size() > 0) {
                conditionList.add(ConsumptionDetailDao.Properties.MchMode.in(Integer.valueOf(0), Integer.valueOf(1)));
                List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance()
                        .findConsumptionDetails(mch_id, conditionList.toArray(new WhereCondition[conditionList.size()]));
                for (ConsumptionDetail consumptionDetail : consumptionDetails) {
                    prizeIds.add(consumptionDetail.getPrizeId());
                }
            }
            if (this.salesOrderLabel.cardInfoList != null && this.salesOrderLabel.cardInfoList.size() > 0) {
                for (ConsumptionDetail consumptionDetail : this.salesOrderLabel.cardInfoList) {
                    if (!prizeIds.contains(consumptionDetail.getPrizeId())) {
                        prizeIds.add(consumptionDetail.getPrizeId());
                    }
                }
            }
            // If the merged list is empty, no pid condition is added and orders are not narrowed
            // by client.
            if (prizeIds.size() > 0) {
                wheres.add(OrderRecordDao.Properties.Pid.in(prizeIds));
            }
        }
        // Read at export time, so the latest checkbox choice wins.
        boolean checkedBillingTime = CachePreference.INSTANCE.getBillingTimeOrDeliveryTime(true);

        // Billing basis: the period is applied to FinishTime. The condition is appended to the
        // shared wheres list only when this stream is subscribed, which happens only when billing
        // is chosen.
        Flowable<List<OrderRecord>> billingTimeFlowable = Flowable.just(wheres).flatMap(orderRecordsCondition -> {
            orderRecordsCondition.add(OrderRecordDao.Properties.FinishTime.between(dataTime.getStart(), dataTime.getEnd()));
            WhereCondition[] array = orderRecordsCondition.toArray(new WhereCondition[orderRecordsCondition.size()]);
            return DaoHelper.getInstance().observeOrderRecordsFiltered(activity.getAid(), subShopInfo.mch_id, array);
        });
        // Delivery basis: observeOrderRecordsByPeriod applies the period, and the result is then
        // sorted by delivery time.
        Flowable<List<OrderRecord>> deliveryTimeFlowable = Flowable.just(wheres).flatMap(orderRecordWheres -> {
                    WhereCondition[] array = orderRecordWheres.toArray(new WhereCondition[orderRecordWheres.size()]);
                    return DaoHelper.getInstance().observeOrderRecordsByPeriod(activity.getAid(), subShopInfo.mch_id, dataTime, array)
                            .map(ExportBusinessReportOneActivity::sortByDeliveryTime);
                }
        );
        Flowable<List<OrderRecord>> dataFlowable = checkedBillingTime ? billingTimeFlowable : deliveryTimeFlowable;
        addDisposable(dataFlowable.flatMap(orderRecordList -> {
            // An empty result ends the chain with EmptyException, which the error handler shows as
            // the no-data toast.
            if (orderRecordList.isEmpty()) {
                return Flowable.error(new EmptyException(getString(R.string.no_data)));
            }
            return Flowable.just(orderRecordList);
        }).map(orderRecords -> {
            // Collects the distinct non-empty pids in first-seen order. It also builds an
            // (orderNo, wxTransactionId) key pair for every order, which is used to look up
            // profit-sharing records.
            List<String> prizeIds = new ArrayList<>();
            List<Pair<String, String>> orderKeys = new ArrayList<>();
            if (orderRecords != null) {
                for (OrderRecord orderRecord : orderRecords) {
                    if (!TextUtils.isEmpty(orderRecord.getPid()) && !prizeIds.contains(orderRecord.getPid())) {
                        prizeIds.add(orderRecord.getPid());
                    }
                    orderKeys.add(new Pair<>(orderRecord.getOrderNo(), orderRecord.getWxTransactionId()));
                }
            }
            List<OrderRecord> wxOrders = DaoHelper.getInstance().findOrderRecordsByProfitsharing(aid, mch_id, orderKeys);
            ArrayMap<String, List<OrderRecord>> transactionId2Records = new ArrayMap<>();
            ArrayMap<String, List<OrderRecord>> accountName2Records = new ArrayMap<>();
            // Indexes each profit-sharing record twice: by the account and by the description of
            // its first data item. Records with no items are skipped, and empty keys are not
            // indexed.
            for (OrderRecord wxOrder : wxOrders) {
                List<ProfitsharingDataItem> itemList = wxOrder.getWxProfitsharingData();
                if (itemList != null && itemList.size() > 0) {
                    ProfitsharingDataItem profitsharingDataItem = itemList.get(0);
                    String account_name = profitsharingDataItem.account;
                    String transaction_id = profitsharingDataItem.description;

                    if (!TextUtils.isEmpty(account_name)) {
                        List<OrderRecord> records = accountName2Records.get(account_name);
                        if (records == null) {
                            records = new ArrayList<>();
                            accountName2Records.put(account_name, records);
                        }
                        records.add(wxOrder);
                    }
                    if (!TextUtils.isEmpty(transaction_id)) {
                        List<OrderRecord> records = transactionId2Records.get(transaction_id);
                        if (records == null) {
                            records = new ArrayList<>();
                            transactionId2Records.put(transaction_id, records);
                        }
                        records.add(wxOrder);
                    }
                }
            }

            // For each order, the records indexed by account under its order number and by
            // description under its transaction id are merged through a HashSet, so a record found
            // both ways appears once. The list order follows the set, not the input. One map
            // instance is shared by every summary built below.
            androidx.collection.ArrayMap<String, List<OrderRecord>> orderId2Records = new androidx.collection.ArrayMap<>();
            if (orderRecords != null) {
                for (OrderRecord orderRecord : orderRecords) {
                    String orderNo = orderRecord.getOrderNo();
                    String wxTransactionId = orderRecord.getWxTransactionId();
                    List<OrderRecord> byAccount = accountName2Records.get(orderNo);
                    List<OrderRecord> byTransaction = transactionId2Records.get(wxTransactionId);
                    Set<OrderRecord> set = new HashSet<>();
                    if (byAccount != null) {
                        set.addAll(byAccount);
                    }
                    if (byTransaction != null) {
                        set.addAll(byTransaction);
                    }
                    List<OrderRecord> orderRecordList = new ArrayList<>(set);
                    orderId2Records.put(orderRecord.getOrderId(), orderRecordList);
                }
            }

            // Client conditions for the all-clients report: MchMode 0 or 1, effective card status,
            // and the account's areas when it has tasks.
            List<WhereCondition> list = new ArrayList<>();
            list.add(ConsumptionDetailDao.Properties.MchMode.in(Integer.valueOf(0), Integer.valueOf(1)));
            list.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            if (accountItem != null) {
                List<AccountItem.Task> task = accountItem.task;
                if (task != null && task.size() > 0) {
                    list.add(ConsumptionDetailDao.Properties.Address2.in(accountItem.getAreaList()));
                }
            }
            List<ConsumptionDetail> consumptionDetailList;
            // With all clients checked, every matching client is loaded; otherwise only the
            // clients that appear in the orders are loaded.
            if (checkedAll) {
                consumptionDetailList = DaoHelper.getInstance().findConsumptionDetails(mch_id,
                        list.toArray(new WhereCondition[list.size()]));
            } else {
                consumptionDetailList = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(prizeIds);
            }

            ArrayMap<String, ConsumptionDetail> prizeId2Detail = new ArrayMap<>();
            ArrayMap<String, OrderSummary> prizeId2Summary = new ArrayMap<>();
            for (ConsumptionDetail cd : consumptionDetailList) {
                prizeId2Detail.put(cd.getPrizeId(), cd);
            }
            // Clients referenced by orders are laid over the filtered set, so an order whose
            // client is not effective, or is outside the areas, still finds its detail.
            if (checkedAll) {
                for (ConsumptionDetail cd : DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(prizeIds)) {
                    prizeId2Detail.put(cd.getPrizeId(), cd);
                }
            }
            // Orders are grouped by pid into summaries; for example, orders with pids A, B, A give
            // summary A with two orders and B with one. A pid with no stored detail aborts the
            // export with IllegalException, which asks the user to sync first.
            if (orderRecords != null) {
                OrderSummary orderSummary;
                for (OrderRecord orderRecord : orderRecords) {
                    String pid = orderRecord.getPid();
                    ConsumptionDetail cd = prizeId2Detail.get(pid);
                    if (cd == null) {
                        throw new IllegalException("数据异常,请先同步数据后再试");
                    }
                    orderSummary = prizeId2Summary.get(pid);
                    if (orderSummary == null) {
                        orderSummary = new OrderSummary(cd, cd.getMch_auth());
                        orderSummary.orders = new ArrayList<>();
                        orderSummary.columnSpecs = new ArrayList<>();
                        orderSummary.ordersByOrderId = orderId2Records;
                        prizeId2Summary.put(pid, orderSummary);
                    }
                    orderSummary.orders.add(orderRecord);
                }
            }
            if (checkedAll) {
                // clients without orders in the period still get an empty entry
                prizeId2Detail.removeAll(prizeIds);
                for (ConsumptionDetail cd : prizeId2Detail.values()) {
                    String pid = cd.getPrizeId();
                    OrderSummary orderSummary = prizeId2Summary.get(pid);
                    if (orderSummary == null) {
                        orderSummary = new OrderSummary(cd, cd.getMch_auth());
                        orderSummary.orders = new ArrayList<>();
                        orderSummary.columnSpecs = new ArrayList<>();
                        prizeId2Summary.put(pid, orderSummary);
                    }
                }
            }
            // The map's value order carries no meaning here; the next step sorts the list by route
            // order.
            return new ArrayList<>(prizeId2Summary.values());
        }).flatMap(orderSummaries -> ConsumptionKeyBuilder.queryItemInfos(aid, Integer.valueOf(ItemInfo.LabelType.RouteManage.getValue()))
                .map(itemInfos -> sortByAccountOrder(orderSummaries, itemInfos))
        ).map(orderSummaries -> {
            // Maps the chosen unit label to a print unit. The JIN label gives JIN and the GJ label
            // gives GJ; anything else, including the original-unit default, gives NONE.
            int unit = PrintContentParam.PrintUnit.NONE.getValue();
            if (this.salesOrderLabel.dataUnit.equals(PrintContentParam.PrintUnit.JIN.getDescribe())) {
                unit = PrintContentParam.PrintUnit.JIN.getValue();
            } else if (this.salesOrderLabel.dataUnit.equals(PrintContentParam.PrintUnit.GJ.getDescribe())) {
                unit = PrintContentParam.PrintUnit.GJ.getValue();
            }
            // The output format is fixed to Excel, and the two settings switches travel with the
            // data to the sheet builder.
            BusinessReportOneStaParam staParam = new BusinessReportOneStaParam(LabelPairChecked.OutputFormat.excel, orderSummaries);
            staParam.singleTable = merge;
            staParam.isAllClient = checkedAll;
            staParam.printUnit = unit;
            List<ColumnPairChecked> pairCheckedList = ConsumptionKeyBuilder.getColumnPairs(aid,activity.getActivityMode(), LabelPairChecked.ModuleType.BusinessReportOne);
            List<ColumnPairChecked> checkedList = new ArrayList<>();
            List<ColumnPairChecked> totalList = new ArrayList<>();
            // Only checked columns are used, in settings order. The TotalSummary column goes into
            // its own list for the totals section, and every other column goes into the per-row
            // list.
            for (ColumnPairChecked clpc : pairCheckedList) {
                if (clpc.checked) {
                    if (ColumnPairChecked.BusinessOneStaContent.TotalSummary.getDescribe().equals(clpc.columnName)) {
                        totalList.add(clpc);
                    } else {
                        checkedList.add(clpc);
                    }
                }
            }
            // ComposeResult carries three values through one emission: the parameters, the row
            // columns and the total columns, which the subscriber unpacks again.
            ComposeResult composer = new ComposeResult();
            composer.first = staParam;
            composer.second = checkedList;
            composer.third = totalList;

            return composer;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((Consumer<ComposeResult>) staParam -> shareExcel(this, (BusinessReportOneStaParam) staParam.first,
                (List) staParam.second, (List) staParam.third,
                dataTime, checkedBillingTime, view), (Consumer<Throwable>) t -> {
            // Failures from any stage of the chain end here. EmptyException and IllegalException
            // show only their message; anything else goes through the generic error display.
            dismissPauseDialog();
            if (t instanceof EmptyException || t instanceof IllegalException) {
                ToastUtils.show(t.getMessage());
            } else {
                ToastUtils.showError(this, t);
            }
        }));
    }

    /**
     * Sorts the list in place with DeliveryTimeComparator and returns the same list, so it can
     * serve as a map step.
     */
    static List<OrderRecord> sortByDeliveryTime(List<OrderRecord> t) throws Exception {
        t.sort(new OrderRecord.DeliveryTimeComparator());
        return t;
    }

    /**
     * Sorts the summaries in place with MchAuthComparator, which is given the route item list r.
     * Raw types let this method serve as a method reference in the chain.
     */
    static List sortByAccountOrder(List t, List r) throws Exception {
        t.sort(new OrderSummary.MchAuthComparator(r));
        return t;
    }

    /**
     * Writes the spreadsheet on an IO scheduler and then shares the file. The tapped view is
     * disabled for the duration and re-enabled on both success and failure, so a second tap cannot
     * start a parallel write.
     */
    private void shareExcel(Context context, BusinessReportOneStaParam staParam, List<ColumnPairChecked> checkedList,
                            List<ColumnPairChecked> totalSummaryChecked,
                            PeriodTime dataTime, boolean byBillingTime, View view) {
        Long mch_id = subShopInfo.mch_id;
        final String dirname = AppConstants.APP_ROOT_DIR;
        // The app root directory is created if missing before any file is written into it.
        FileUtils.ensureDirectory(dirname);
        String sheetName = staParam.moduleType.getExcelName();

        showEmptyMessage(getString(R.string.export_data_wait));
        view.setEnabled(false);

        addDisposable(ApiCompose.create(() -> {
            // File names follow sheetName_yyyyMMddNNNN.xlsx, where NNNN is four random digits, so
            // two exports on the same day usually get different names.
            String filename = String.format("%s_%s.xlsx", sheetName,
                    DateUtils.format("yyyyMMdd", DateUtils.getCurrentTime()) + MathUtils.randomNumericString(4));
            File excel = new File(dirname, filename);
            // Single-table mode writes every summary into one sheet named sheet1. The builder
            // calls run in the same order in both modes: footer, records, extra rows, subtotal
            // recalculation, then export.
            if (staParam.singleTable) {
                ExportDataBuilder<OrderSummary> dataBuilder = new ActivityReportTable(context, "sheet1", false, activity,
                        checkedList, totalSummaryChecked, dataTime, byBillingTime, null);
                dataBuilder.appendFooter();
                dataBuilder.addRecords(staParam.dataList);
                dataBuilder.addExtraRows();
                dataBuilder.recalcSubtotal();
                dataBuilder.export(excel);
            } else {
                // one sheet per route, summaries without a route go to a trailing sheet
                List<OrderSummary> dataList = staParam.dataList;
                // ArrayMap does not keep insertion order, so groupNames records routes in
                // first-seen order and decides sheet order. Example: summaries with routes A, B, A
                // and one with no route give sheets A (two), B (one) and 其他线路 (one) last.
                ArrayMap<String, List<OrderSummary>> groups = new ArrayMap<>();
                List<OrderSummary> clientGroupItems = new ArrayList<>();
                List<String> groupNames = new ArrayList<>();
                for (OrderSummary summary : dataList) {
                    String mchAuth = summary.consumptionDetail.getMch_auth();
                    if (TextUtils.isEmpty(mchAuth)) {
                        clientGroupItems.add(summary);
                    } else {
                        if (!groupNames.contains(mchAuth)) {
                            groupNames.add(mchAuth);
                        }
                        groups.computeIfAbsent(mchAuth, s -> new ArrayList<>()).add(summary);
                    }
                }
                List<OrderSummary.OrderGroup> groupList = new ArrayList<>();
                for (String mchAuth : groupNames) {
                    List<OrderSummary> temp = groups.get(mchAuth);
                    OrderSummary.OrderGroup group = new OrderSummary.OrderGroup();
                    group.summaries = temp;
                    group.name = mchAuth;
                    groupList.add(group);
                }
                if (clientGroupItems.size() > 0) {
                    OrderSummary.OrderGroup clientGroup = new OrderSummary.OrderGroup();
                    clientGroup.summaries = clientGroupItems;
                    clientGroup.name = "其他线路";
                    groupList.add(clientGroup);
                }
                if (staParam.dataList != null) {
                    for (int i = 0; i < groupList.size(); i++) {
                        OrderSummary.OrderGroup temp = groupList.get(i);
                        String sheetName2 = temp.name;
                        // Every group is exported into the same file. Each sheet is named after
                        // its route, and the third argument is false only for the first sheet.
                        ExportDataBuilder<OrderSummary> dataBuilder = new ActivityReportTable(context, sheetName2, i != 0, activity,
                                checkedList, totalSummaryChecked,dataTime, byBillingTime, sheetName2);
                        dataBuilder.appendFooter();
                        dataBuilder.addRecords(temp.summaries);
                        dataBuilder.addExtraRows();
                        dataBuilder.recalcSubtotal();
                        dataBuilder.export(excel);
                    }
                }
            }
            return excel;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((Consumer<File>) excelFile -> {
            // On success the dialog is dismissed, the view is re-enabled and the file is shared
            // with a title built from the sheet name.
            dismissPauseDialog();
            view.setEnabled(true);
            WeChatShare.shareExcelWithFileName(this, excelFile, "分享" + sheetName);
        }, (Consumer<Throwable>) t -> {
            dismissPauseDialog();
            view.setEnabled(true);
            // Known exceptions show their message; unexpected errors also print their stack trace.
            if (t instanceof IllegalException || t instanceof EmptyException) {
                ToastUtils.show(t.getMessage());
            } else {
                ToastUtils.showError(self(), t);
                t.printStackTrace();
            }
        }));
    }

    /**
     * The listeners are detached while the checkboxes are set from the cached choice, so restoring
     * state does not trigger onCheckedChanged and write the preference back.
     */
    protected void initState() {
        boolean checkedBillingTime = CachePreference.INSTANCE.getBillingTimeOrDeliveryTime(true);
        this.billingTimeCheckBox.setOnCheckedChangeListener(null);
        this.deliveryTimeCheckBox.setOnCheckedChangeListener(null);
        this.billingTimeCheckBox.setChecked(checkedBillingTime);
        this.deliveryTimeCheckBox.setChecked(!checkedBillingTime);
        this.billingTimeCheckBox.setOnCheckedChangeListener(this);
        this.deliveryTimeCheckBox.setOnCheckedChangeListener(this);

        // Three unit labels are offered in this order: original unit, JIN and GJ. The one whose
        // text matches the default dataUnit starts selected.
        this.salesOrderLabel = SalesOrderLabel.getDefault(PrintContentParam.PrintUnit.ORIGINAL_UNIT.getDescribe());
        this.colorLabels = new ArrayList<>();
        ColorLabel colorLabel = new ColorLabel(PrintContentParam.PrintUnit.ORIGINAL_UNIT.getDescribe(), R.drawable.green_checked);
        this.colorLabels.add(colorLabel);
        colorLabel = new ColorLabel(PrintContentParam.PrintUnit.JIN.getDescribe(), R.drawable.green_checked);
        this.colorLabels.add(colorLabel);
        colorLabel = new ColorLabel(PrintContentParam.PrintUnit.GJ.getDescribe(), R.drawable.green_checked);
        this.colorLabels.add(colorLabel);
        for (ColorLabel temp : this.colorLabels) {
            temp.selected = temp.text.equals(this.salesOrderLabel.dataUnit);
        }
        this.colorLabelAdapter.setItems(this.colorLabels);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7 brings back the clients chosen in CheckedClientActivity. They replace
        // cardInfoList and later join the pid filter in exportAccount. A missing result intent is
        // ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 7) {
                if (data == null) {
                    return;
                }
                LocalIntent localIntent = new LocalIntent(data);
                this.salesOrderLabel.cardInfoList = (List<ConsumptionDetail>) localIntent.getLocalForClass(CheckedClientActivity.class,
                        "key_checked_data_list");
                refreshExportState();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Keeps the two boxes mutually exclusive and stores the chosen basis. Checking one box
        // unchecks the other, which calls back here with checked false and so does nothing; an
        // uncheck never writes the preference.
        switch (compoundButton.getId()) {
            case R.id.cb_billing_time:
                if (checked) {
                    this.deliveryTimeCheckBox.setChecked(!checked);
                    CachePreference.INSTANCE.setBillingTimeOrDeliveryTime(true);
                }
                break;
            case R.id.cb_delivery_time:
                if (checked) {
                    this.billingTimeCheckBox.setChecked(!checked);
                    CachePreference.INSTANCE.setBillingTimeOrDeliveryTime(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_setting:
                // The settings screen stores the single-table, all-clients and column choices that
                // exportAccount reads.
                ExportBusinessReportOneSettingActivity.start(this);
                break;
            case R.id.layout_start_date:
                // The picker opens at the current selection, or at now if nothing is set yet. Its
                // callback stores the picked value, shows it with dateFormat and rechecks the
                // button. The end date case works the same way.
                Calendar startDate = Calendar.getInstance();
                if (this.salesOrderLabel.startDate != null) {
                    startDate.setTimeInMillis(this.salesOrderLabel.startDate * 1000L);
                }
                createTimePicker(startDate, null, null, new boolean[]{true, true, true, true, true, false}, date -> {
                    this.salesOrderLabel.startDate = date;
                    String startDateStr = DateUtils.format(dateFormat, this.salesOrderLabel.startDate);
                    this.startDateView.setText(startDateStr);
                    updateExportButton();
                }).show();
                break;
            case R.id.layout_end_date:
                Calendar endDate = Calendar.getInstance();
                if (this.salesOrderLabel.endDate != null) {
                    endDate.setTimeInMillis(this.salesOrderLabel.endDate * 1000L);
                }
                createTimePicker(endDate, null, null, new boolean[]{true, true, true, true, true, false}, date -> {
                    this.salesOrderLabel.endDate = date;
                    String startDateStr = DateUtils.format(dateFormat, this.salesOrderLabel.endDate);
                    this.endDateView.setText(startDateStr);
                    updateExportButton();
                }).show();
                break;
            case R.id.btn_export:
                // The export runs only after storage permission is granted. The tapped view is
                // passed on so shareExcel can disable it while the file is being written.
                PermissionHelper.requestStoragePermission(self(), () -> exportAccount(v));
                break;
            default:
                break;
        }
    }
}
