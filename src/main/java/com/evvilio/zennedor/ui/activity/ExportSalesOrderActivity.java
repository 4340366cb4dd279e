/*
 * Lets the user choose a date range, a time mode, clients and a display unit, then reads matching
 * order records from the local database and writes them to an xlsx file that is shared through
 * WeChatShare. onCreate loads the member card and sub-shop from preferences, builds the views,
 * seeds the filter state and then starts a sync. When the sync finishes, the client summary is
 * refreshed. filterLabel is the one shared filter object: the unit labels, the date pickers and
 * the client picker result all change it, and each change re-checks whether export is allowed.
 * Exporting is a chain of two async stages: exportOrders queries the records and collects the
 * chosen columns, then doExport builds and shares the file.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.ui.widget.OnlyCheckedCheckbox;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.SalesOrderLabel;
import com.evvilio.zennedor.model.exportmodule.ExportSalesOrderDetailFourParam;
import com.evvilio.zennedor.model.pp.CheckedClientPP;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import app.common.ComposeResult;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.PermissionHelper;
import app.config.AppConstants;
import app.export.report.ExportDataBuilder;
import app.export.report.OrderRecordExporter;
import app.util.DensityUtils;
import app.util.FileUtils;
import app.util.MathUtils;
import app.util.ToastUtils;
import app.util.WeChatShare;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

public class ExportSalesOrderActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final int DEFAULT_PAGE_SIZE = 100;
    private TextView titleView;
    private TextView exportButton;
    private View filterContainer;
    private OnlyCheckedCheckbox billingTimeCheckBox;
    private OnlyCheckedCheckbox deliveryTimeCheckBox;
    private TextView startDateView;
    private TextView endDateView;
    private TextView cardNameView;
    private TextView cardHintView;

    private MultiTypeAdapter labelAdapter;

    /**
     * Shared filter state with dates in seconds, the selected clients and the unit text. A null or
     * empty cardInfoList adds no client condition to the query.
     */
    private SalesOrderLabel filterLabel;
    private ArrayList<ColorLabel> colorLabels;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Formats picked start and end dates as month and day for the two date labels.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_export_sales_detail);
        new LocalIntent(getIntent());

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // The order matters: initFilterState needs labelAdapter and the checkboxes from initViews,
        // and the sync callback started by loadInitialData reads the filterLabel that
        // initFilterState creates.
        initViews();
        initPlaceholder();
        initFilterState();
        loadInitialData();
    }

    private void initPlaceholder() {

    }

    /**
     * Export is enabled only when at least one client is selected, both dates are set and a unit
     * is chosen. For example, if the dates and unit are set but cardInfoList is empty, the button
     * stays disabled.
     */
    private void updateExportButtonState() {
        exportButton.setEnabled(filterLabel.cardInfoList != null &&
                filterLabel.cardInfoList.size() > 0 &&
                filterLabel.startDate != null &&
                filterLabel.endDate != null &&
                filterLabel.dataUnit != null);
    }

    private void initViews() {
        filterContainer = findViewById(R.id.filter_container);
        titleView = findViewById(R.id.tv_title);
        exportButton = findViewById(R.id.btn_export);
        cardNameView = findViewById(R.id.tv_card_name);
        cardHintView = findViewById(R.id.tv_card_name_hint);
        billingTimeCheckBox = findViewById(R.id.check_box_billing_time);
        deliveryTimeCheckBox = findViewById(R.id.check_box_delivery_time);
        startDateView = findViewById(R.id.tv_start_date);
        endDateView = findViewById(R.id.tv_end_date);
        initLabelList();
    }

    private void initLabelList() {
        RecyclerView labelList = findViewById(R.id.rv_label);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        labelList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 10.0F)));
        labelList.setLayoutManager(layoutManager);

        labelAdapter = new MultiTypeAdapter();
        // Single selection: tapping the label that is already selected does nothing. Otherwise
        // every label is cleared, the tapped one is marked, and its text becomes dataUnit, which
        // exportOrders later maps through PrintUnit.getValue.
        labelAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            if (item.selected) {
                return;
            }
            // The cast holds because initFilterState fills the adapter only with ColorLabel items.
            for (Object object : labelAdapter.getItems()) {
                ((ColorLabel) object).selected = false;
            }
            item.selected = true;
            filterLabel.dataUnit = item.text;
            labelAdapter.notifyDataSetChanged();
            updateExportButtonState();
        }));
        labelList.setAdapter(labelAdapter);
    }

    private void loadInitialData() {
        fetchOrderCount();
    }

    /**
     * Runs a full sync (FLAG_ALL) for this card and sub-shop behind a loading dialog. Progress
     * numbers are posted to the UI thread to update the progress dialog. On completion, a null or
     * false result shows the sync-failure toast, and the client summary is refreshed whether the
     * sync worked or not.
     */
    private void fetchOrderCount() {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, SyncHelper.FLAG_ALL,
                number -> runOnUiThread(() -> {
                    dismissLoadingDialog();
                    showProgressDialog(number);
                }),
                (aBoolean, error) -> {
                    dismissLoadingDialog();
                    if (aBoolean == null || !aBoolean) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.text_sync_fail), error);
                    }
                    refreshCardInfo();
                });
    }

    /**
     * Shows one client's username, the count of several selected clients, or "all clients" when
     * none are selected. For three clients it formats text_selected_client_num with "3". It then
     * hides the hint and re-checks the export button.
     */
    private void refreshCardInfo() {
        if (filterLabel.cardInfoList != null && filterLabel.cardInfoList.size() > 0) {
            if (filterLabel.cardInfoList.size() == 1) {
                cardNameView.setText(filterLabel.cardInfoList.get(0).getUsername());
            } else {
                cardNameView.setText(getString(R.string.text_selected_client_num, String.valueOf(filterLabel.cardInfoList.size())));
            }
        } else {
            cardNameView.setText(R.string.text_all_client);
        }
        cardHintView.setVisibility(View.GONE);
        updateExportButtonState();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ExportSalesOrderActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an instance already on top of the task instead of
        // stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void startLocal(Context context) {
        context.startActivity(new LocalIntent(context, ExportSalesOrderActivity.class));
    }

    /**
     * Filter dates are stored in seconds and multiplied by 1000 for Date. Start must be strictly
     * before end, and the gap from DateUtils.getGapCount must be under 45 days. Either check shows
     * a toast and stops before any query runs.
     */
    private void exportOrders(View button) {
        if (filterLabel.startDate >= filterLabel.endDate) {
            ToastUtils.show("开单起始日期应小于开单截至日期");
            return;
        }
        if (DateUtils.getGapCount(new Date(filterLabel.endDate * 1000L), new Date(filterLabel.startDate * 1000L)) >= 45) {
            ToastUtils.show("开单起始日期与截止日期间隔须小于45天");
            return;
        }
        showEmptyMessage((CharSequence) getString(R.string.text_query_orders));
        long startDate = filterLabel.startDate;
        long endDate = filterLabel.endDate;
        PeriodTime time = new PeriodTime(startDate, endDate);
        // Only receivable and payable orders are queried, and only those whose payment status is
        // received or not yet received.
        Collection<Integer> ordersTypes = new ArrayList<>();
        ordersTypes.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
        ordersTypes.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
        Collection<Integer> orderStatus = new ArrayList<>();
        orderStatus.add(CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue());
        orderStatus.add(CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue());
        List<WhereCondition> baseConditions = new ArrayList<>();
        baseConditions.add(OrderRecordDao.Properties.OrderType.in(ordersTypes));
        baseConditions.add(OrderRecordDao.Properties.OrderStatus.in(orderStatus));
        // Each selected client adds its prize id to a Pid IN condition. With no clients selected,
        // all clients' orders match.
        if (null != filterLabel.cardInfoList && filterLabel.cardInfoList.size() > 0) {
            List<String> markIds = new ArrayList<>();
            for (ConsumptionDetail info : filterLabel.cardInfoList) {
                markIds.add(info.getPrizeId());
            }
            baseConditions.add(OrderRecordDao.Properties.Pid.in(markIds));
        }
        // The mode is read from the preference at export time, and onCheckedChanged keeps that
        // preference in step with the checkboxes.
        boolean routeSortByJson = CachePreference.INSTANCE.getBillingTimeOrDeliveryTime(true);
        // Both sources are built, but only one is subscribed. Because the finish-time range is
        // appended inside flatMap, it reaches baseConditions only when this source runs.
        Flowable<List<OrderRecord>> finishTimeOrderSource =
                Flowable.just(baseConditions)
                        .flatMap(value -> {
                            value.add(OrderRecordDao.Properties.FinishTime.between(time.getStart(), time.getEnd()));
                            WhereCondition[] pair = value.toArray(new WhereCondition[0]);
                            return DaoHelper.getInstance().observeOrderRecords(activityBrief.getAid(), subShopInfo.mch_id, pair);
                        });
        Flowable<List<OrderRecord>> routeOrderSource = Flowable.just(baseConditions)
                .flatMap(value -> {
                    WhereCondition[] pair = value.toArray(new WhereCondition[0]);
                    // The period query takes the time range as its own argument, and its result is
                    // then sorted by delivery time.
                    return DaoHelper.getInstance().observeOrderRecordsByPeriod(activityBrief.getAid(), subShopInfo.mch_id, time, pair)
                            .map(ExportSalesOrderActivity::sortByDeliveryTime);
                });
        // Billing-time mode filters on finish time; otherwise the period query is used
        Flowable<List<OrderRecord>> clientSource = routeSortByJson ? finishTimeOrderSource : routeOrderSource;
        addDisposable(clientSource
                .flatMap(dataList -> {
                    // An empty result becomes an EmptyException, so the error handler shows
                    // text_export_trips_empty as a plain toast and no file is written.
                    if (dataList.isEmpty()) {
                        return Flowable.error(new EmptyException(getString(R.string.text_export_trips_empty)));
                    } else {
                        return Flowable.just(dataList);
                    }
                })
                .map(dataList -> {
                    String aid = activityBrief.getAid();
                    // The unit label text chosen in the list is converted to its PrintUnit value
                    // for the exporter.
                    Integer printUnit = PrintContentParam.PrintUnit.getValue(filterLabel.dataUnit);
                    ExportSalesOrderDetailFourParam param = new ExportSalesOrderDetailFourParam(LabelPairChecked.OutputFormat.excel, dataList);
                    param.printUnit = printUnit;
                    // Loads the columns the user checked for this module type and output format,
                    // scoped to the card and its activity mode.
                    List<LabelPairChecked> checkedList = ConsumptionKeyBuilder.getCheckedLabels(aid, activityBrief.getActivityMode(), param.moduleType, param.outputFormat);
                    // ComposeResult carries the param and the column list together. The casts in
                    // the subscriber rely on first and second being filled exactly this way.
                    ComposeResult result = new ComposeResult();
                    result.first = param;
                    result.second = checkedList;
                    return result;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<ComposeResult>) composeResult -> doExport(this, (ExportSalesOrderDetailFourParam) composeResult.first,
                        (List<LabelPairChecked>) composeResult.second, button), (Consumer<Throwable>) error -> {
                    // EmptyException and IllegalException carry a message meant for the user and
                    // are shown as is. Any other error goes through showError.
                    dismissPauseDialog();
                    if (error instanceof EmptyException || error instanceof IllegalException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }
                }));


    }

    /**
     * The listeners are detached while the saved mode is applied, so these setChecked calls do not
     * fire onCheckedChanged and write the preference back. They are reattached afterwards.
     */
    protected void initFilterState() {
        boolean isByBillingTime = CachePreference.INSTANCE.getBillingTimeOrDeliveryTime(true);
        billingTimeCheckBox.setOnCheckedChangeListener(null);
        deliveryTimeCheckBox.setOnCheckedChangeListener(null);
        billingTimeCheckBox.setChecked(isByBillingTime);
        deliveryTimeCheckBox.setChecked(!isByBillingTime);
        billingTimeCheckBox.setOnCheckedChangeListener(this);
        deliveryTimeCheckBox.setOnCheckedChangeListener(this);

        // Starts from SalesOrderLabel defaults with the original unit, which is why that label is
        // the one preselected below.
        filterLabel = SalesOrderLabel.getDefault(PrintContentParam.PrintUnit.ORIGINAL_UNIT.getDescribe());

        colorLabels = new ArrayList<>();
        colorLabels.add(new ColorLabel(PrintContentParam.PrintUnit.ORIGINAL_UNIT.getDescribe(), R.drawable.tag_bg_red));
        colorLabels.add(new ColorLabel(PrintContentParam.PrintUnit.JIN.getDescribe(), R.drawable.tag_bg_red));
        colorLabels.add(new ColorLabel(PrintContentParam.PrintUnit.GJ.getDescribe(), R.drawable.tag_bg_red));
        colorLabels.add(new ColorLabel(PrintContentParam.PrintUnit.SIMAJIN.getDescribe(), R.drawable.tag_bg_red));
        colorLabels.add(new ColorLabel(PrintContentParam.PrintUnit.KG.getDescribe(), R.drawable.tag_bg_red));

        for (ColorLabel colorLabel : colorLabels) {
            // Selection is matched by text equality, so exactly the label whose text equals
            // dataUnit starts out selected.
            colorLabel.selected = colorLabel.text.equals(filterLabel.dataUnit);
        }
        labelAdapter.setItems(colorLabels);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the client picker result. The new selection is read from CheckedClientActivity's
        // local data under key_checked_data_list and replaces cardInfoList.
        if (resultCode == Activity.RESULT_OK && requestCode == 7) {
            // A null data intent is ignored, which keeps the previous client selection.
            if (data == null) {
                return;
            }
            LocalIntent resultIntent = new LocalIntent(data);
            filterLabel.cardInfoList = (List<ConsumptionDetail>) resultIntent.getLocalForClass(CheckedClientActivity.class, "key_checked_data_list");
            refreshCardInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_export_content:
                // Opens the content selector with a fresh excel param, where the checked columns
                // later read by ConsumptionKeyBuilder.getCheckedLabels are chosen.
                ExportSalesOrderDetailFourParam param = new ExportSalesOrderDetailFourParam(LabelPairChecked.OutputFormat.excel, true);
                SelectExportContentActivity.start(this, param);
                break;
            case R.id.btn_export:
                // Export starts only after the storage permission callback runs.
                PermissionHelper.requestStoragePermission(self(), () -> exportOrders(v));
                break;
            case R.id.ll_start_date:
                // The picker opens on the current start date, converted from seconds, or on the
                // current time if no start date is set yet.
                Calendar startDate = Calendar.getInstance();
                Long startDateL = filterLabel.startDate;
                if (startDateL != null) {
                    startDate.setTimeInMillis(startDateL * 1000L);
                }
                createTimePicker(startDate, null, null
                        , new boolean[]{true, true, true, true, true, false}, date -> {
                            // The picked value is stored as the start date, shown through
                            // dateFormat, and the export button is re-checked.
                            filterLabel.startDate = date;
                            String start = DateUtils.format(dateFormat, filterLabel.startDate);
                            startDateView.setText(start);
                            updateExportButtonState();
                        }).show();
                break;
            case R.id.ll_end_date:
                // Same flow as the start date, but for the end date.
                Calendar endDate = Calendar.getInstance();
                Long endDateL = filterLabel.endDate;
                if (endDateL != null) {
                    endDate.setTimeInMillis(endDateL * 1000L);
                }
                createTimePicker(endDate, null, null
                        , new boolean[]{true, true, true, true, true, false}, date -> {
                            filterLabel.endDate = date;
                            String start = DateUtils.format(dateFormat, filterLabel.endDate);
                            endDateView.setText(start);
                            updateExportButtonState();
                        }).show();
                break;
            case R.id.tv_goto_select_client:
                CheckedClientPP clientParam = new CheckedClientPP();
                // Passes the current selection so the picker can show it as already checked.
                clientParam.checkedDataList = filterLabel.cardInfoList;
                clientParam.oneToMulti = false;
                clientParam.filterVisible = true;
                CheckedClientActivity.startWithParams(self(), clientParam);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id) {
            case R.id.check_box_delivery_time:
                if (isChecked) {
                    billingTimeCheckBox.setChecked(!isChecked);
                    CachePreference.INSTANCE.setBillingTimeOrDeliveryTime(false);
                }
                break;
            case R.id.check_box_billing_time:
                if (isChecked) {
                    deliveryTimeCheckBox.setChecked(!isChecked);
                    CachePreference.INSTANCE.setBillingTimeOrDeliveryTime(true);
                }
                break;
        }
    }

    /**
     * Builds the xlsx file off the UI thread and names it "<excel name>_<yyyyMMdd><4 random
     * digits>.xlsx" under APP_ROOT_DIR. The export button stays disabled while this runs and is
     * re-enabled on both success and failure. On success the file is shared with the title "分享"
     * plus the excel name.
     */
    private void doExport(Context context, ExportSalesOrderDetailFourParam dataParam, List<LabelPairChecked> printItems, View button) {
        String excelRoot = AppConstants.APP_ROOT_DIR;
        // The root directory is ensured before the file path inside it is built.
        FileUtils.ensureDirectory(excelRoot);
        String dataTitle = dataParam.moduleType.getExcelName();
        showEmptyMessage((CharSequence) getString(R.string.text_query_orders));
        button.setEnabled(false);
        addDisposable(
                ApiCompose.create(() -> {
                    Long mchId = subShopInfo.mch_id;
                    String now = DateUtils.format("yyyyMMdd", DateUtils.getCurrentTime()) + MathUtils.randomNumericString(4);
                    String fileName = String.format("%s_%s.xlsx", dataTitle, now);
                    File dataFile = new File(excelRoot, fileName);

                    ExportDataBuilder<OrderRecord> dataBuilder = new OrderRecordExporter(context
                            , "Sheet1"
                            , dataTitle
                            , false
                            , activityBrief
                            , mchId
                            , printItems
                            , dataParam.printUnit);
                    // The builder steps run in this order: footer, records, extra rows, subtotal
                    // recalculation, and finally the write to dataFile.
                    dataBuilder.appendFooter();
                    dataBuilder.addRecords(dataParam.dataList);
                    dataBuilder.addExtraRows();
                    dataBuilder.recalcSubtotal();
                    dataBuilder.export(dataFile);
                    return dataFile;
                })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((Consumer<File>) file -> {
                            dismissPauseDialog();
                            button.setEnabled(true);
                            WeChatShare.shareExcelWithFileName(this, file, "分享" + dataTitle);
                        }, (Consumer<Throwable>) error -> {
                            dismissPauseDialog();
                            button.setEnabled(true);
                            // Expected exceptions show their own message. Anything else shows a
                            // generic error and prints its stack trace.
                            if ((error instanceof IllegalException) || (error instanceof EmptyException)) {
                                ToastUtils.show(error.getMessage());
                            } else {
                                ToastUtils.showError(self(), error);
                                error.printStackTrace();
                            }
                        }));
    }

    /**
     * Sorts the list in place with DeliveryTimeComparator and returns that same list object, so it
     * can be used directly in map.
     */
    static List<OrderRecord> sortByDeliveryTime(List<OrderRecord> dataList) throws Exception {
        dataList.sort(new OrderRecord.DeliveryTimeComparator());
        return dataList;
    }
}
