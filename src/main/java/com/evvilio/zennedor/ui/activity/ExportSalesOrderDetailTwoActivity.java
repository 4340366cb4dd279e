/*
 * Lets the user pick clients, a start and end moment, whether orders are matched by billing time
 * or delivery time, and a weight unit, then reads matching order records from the local database
 * and writes them to an .xlsx file that is shared through WeChat. onCreate wires the views,
 * restores the saved time basis and a default selection, and runs a full data sync. Picker
 * callbacks, the client-picker result and unit clicks all write into the shared salesOrderLabel,
 * and each calls refreshExportButton. Pressing export asks for storage permission, then
 * exportOrder validates the range, queries and packages the records, and shareExcel builds and
 * shares the file.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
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
import com.evvilio.zennedor.model.exportmodule.ExportSalesOrderDetailTwoParam;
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

import app.order.print.PermissionHelper;
import app.order.print.ConsumptionKeyBuilder;
import app.export.report.ExportDataBuilder;
import app.export.report.OrderLabelRows;
import app.util.WeChatShare;
import app.util.ToastUtils;
import app.util.DensityUtils;
import app.util.FileUtils;
import app.config.AppConstants;

import app.common.ComposeResult;

import io.reactivex.Flowable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 导出销售明细二：按客户、开单起止日期、开单时间/送货时间及单位导出 Excel
 */
public class ExportSalesOrderDetailTwoActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final int REQUEST_CODE = 100;


    /**
     * Launches with CLEAR_TOP and SINGLE_TOP. An existing instance is reused instead of a second
     * one being stacked, and any activities above it are cleared.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ExportSalesOrderDetailTwoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Launches through LocalIntent without the clear-top and single-top flags.
     */
    public static void startWithLocalIntent(Context context) {
        LocalIntent intent = new LocalIntent(context, ExportSalesOrderDetailTwoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Loaded from PlatformPreference in onCreate. Its aid, together with subShopInfo.mch_id,
     * scopes the sync, every order query and the exported sheet.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Holds the whole selection: chosen clients, start and end date in seconds, and unit text. It
     * is created in initValues, so it is null until then.
     */
    private SalesOrderLabel salesOrderLabel;

    /**
     * These two boxes act as a mutually exclusive pair through onCheckedChanged, and the choice is
     * persisted in CachePreference.
     */
    private OnlyCheckedCheckbox billingTimeCheckBox;
    private OnlyCheckedCheckbox deliveryTimeCheckBox;

    private View contentView;
    private TextView tvHint;
    private TextView btnExport;

    private TextView tvClientName;
    private TextView tvClientHint;
    /**
     * Shows only month and day, so the year of a picked date is not visible on screen.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    private TextView tvStartDate;
    private TextView tvEndDate;

    private ArrayList<ColorLabel> unitLabels;
    private MultiTypeAdapter unitAdapter;

    /**
     * Enables export only when at least one client is chosen, both dates are set and a unit is
     * selected. An empty client list shows the all-clients text but still leaves the button
     * disabled.
     */
    private void refreshExportButton() {
        this.btnExport.setEnabled(salesOrderLabel.cardInfoList != null && salesOrderLabel.cardInfoList.size() > 0 &&
                salesOrderLabel.startDate != null && salesOrderLabel.endDate != null &&
                salesOrderLabel.dataUnit != null);
    }

    /**
     * Lays the unit chips out in a wrapping flow with 10dp spacing. The items are supplied later
     * by initValues.
     */
    private void initUnitList() {
        RecyclerView unitRecyclerView = findViewById(R.id.item_list);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        unitRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 10.0F)));
        unitRecyclerView.setLayoutManager(layoutManager);

        unitAdapter = new MultiTypeAdapter();
        // Keeps the selection single. A click on the already selected chip does nothing; otherwise
        // every chip is cleared, the clicked one is marked, and its text becomes dataUnit.
        // notifyDataSetChanged redraws all chips because more than one changed state. The clicked
        // view's tag must be its ColorLabel.
        unitAdapter.register(ColorLabel.class, new ColorLabelAdapter2(view -> {
            ColorLabel colorLabel = (ColorLabel) view.getTag();
            if (colorLabel.selected) {
                return;
            }
            for (Object item : unitAdapter.getItems()) {
                ((ColorLabel) item).selected = false;
            }
            colorLabel.selected = true;
            salesOrderLabel.dataUnit = colorLabel.text;
            unitAdapter.notifyDataSetChanged();
            refreshExportButton();
        }));
        unitRecyclerView.setAdapter(unitAdapter);

    }

    /**
     * Must run before initValues, which calls setItems on the unitAdapter created here.
     */
    private void initViews() {
        this.contentView = findViewById(R.id.contentView);
        this.tvHint = findViewById(R.id.tvHint);
        this.btnExport = findViewById(R.id.btnExport);

        this.tvClientName = findViewById(R.id.tvClientName);
        this.tvClientHint = findViewById(R.id.tvClientHint);
        billingTimeCheckBox = findViewById(R.id.cb_billing_time);
        deliveryTimeCheckBox = findViewById(R.id.cb_send_time);
        this.tvStartDate = findViewById(R.id.tvStartDate);
        this.tvEndDate = findViewById(R.id.tvEndDate);
        initUnitList();
    }

    private void init() {

    }

    private void loadData() {
        loadStatistics();
    }

    /**
     * Runs a full sync (FLAG_ALL) for the current aid and mch_id. Progress updates are posted to
     * the UI thread and swap the loading dialog for a progress dialog.
     */
    private void loadStatistics() {


        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;
        this.showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, SyncHelper.FLAG_ALL,
                currentStatus -> runOnUiThread(() -> {
                    dismissLoadingDialog();
                    showProgressDialog(currentStatus);
                }),
                (result, error) -> {
                    dismissLoadingDialog();
                    if (result == null || !result) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.data_outdate), error);
                    }
                    refreshCheckedClientText();
                });
    }

    /**
     * One client shows that client's username. Several show checked_client_hint filled with the
     * count, so three clients pass "3". None shows all_client. In each case the hint is hidden and
     * the button state is recomputed.
     */
    private void refreshCheckedClientText() {
        if (this.salesOrderLabel.cardInfoList != null && this.salesOrderLabel.cardInfoList.size() > 0) {
            if (this.salesOrderLabel.cardInfoList.size() == 1) {
                this.tvClientName.setText(this.salesOrderLabel.cardInfoList.get(0).getUsername());
            } else {
                this.tvClientName.setText(getString(R.string.checked_client_hint, String.valueOf(this.salesOrderLabel.cardInfoList.size())));
            }
        } else {
            this.tvClientName.setText(R.string.all_client);
        }
        tvClientHint.setVisibility(View.GONE);
        this.refreshExportButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters. initViews creates the adapter that initValues fills, and initValues
        // creates salesOrderLabel before loadData's sync callback reads it.
        setContentView(R.layout.activity_export_sales_order_detail);
        new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        initViews();
        init();
        initValues();
        loadData();
    }

    /**
     * Listeners are detached while the saved basis is applied. Otherwise setChecked would fire
     * onCheckedChanged and write the preference back while the boxes are still half updated. The
     * default label starts with ORIGINAL_UNIT selected.
     */
    protected void initValues() {
        boolean isBillingTime = CachePreference.INSTANCE.getBillingTimeOrDeliveryTime(true);
        this.billingTimeCheckBox.setOnCheckedChangeListener(null);
        this.deliveryTimeCheckBox.setOnCheckedChangeListener(null);
        this.billingTimeCheckBox.setChecked(isBillingTime);
        this.deliveryTimeCheckBox.setChecked(!isBillingTime);
        this.billingTimeCheckBox.setOnCheckedChangeListener(this);
        this.deliveryTimeCheckBox.setOnCheckedChangeListener(this);

        this.salesOrderLabel = SalesOrderLabel.getDefault(PrintContentParam.PrintUnit.ORIGINAL_UNIT.getDescribe());


        unitLabels = new ArrayList<>();
        unitLabels.add(new ColorLabel(PrintContentParam.PrintUnit.ORIGINAL_UNIT.getDescribe(), R.color.brandGreen));
        unitLabels.add(new ColorLabel(PrintContentParam.PrintUnit.JIN.getDescribe(), R.color.brandGreen));
        unitLabels.add(new ColorLabel(PrintContentParam.PrintUnit.GJ.getDescribe(), R.color.brandGreen));
        unitLabels.add(new ColorLabel(PrintContentParam.PrintUnit.SIMAJIN.getDescribe(), R.color.brandGreen));
        unitLabels.add(new ColorLabel(PrintContentParam.PrintUnit.KG.getDescribe(), R.color.brandGreen));

        // Marks the single chip whose text equals the default unit, so the chips and
        // salesOrderLabel.dataUnit agree from the start.
        for (ColorLabel colorLabel : unitLabels) {
            if (colorLabel.text.equals(salesOrderLabel.dataUnit)) {
                colorLabel.selected = true;
            } else {
                colorLabel.selected = false;
            }
        }
        unitAdapter.setItems(unitLabels);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply with request code 7 and non-null data is used. The list stored
        // under "key_checked_data_list" by CheckedClientActivity replaces the whole client
        // selection.
        if (resultCode == RESULT_OK) {
            if (requestCode == 7) {
                if (data == null) return;
                LocalIntent localIntent = new LocalIntent(data);
                this.salesOrderLabel.cardInfoList = (List) localIntent.getLocalForClass(CheckedClientActivity.class, "key_checked_data_list");
                refreshCheckedClientText();
            }
        }
    }


    /**
     * Only check events act. Checking one box unchecks the other, which fires this listener again
     * with isChecked false, and that call does nothing, so there is no loop. The new basis is
     * saved for exportOrder to read.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.cb_billing_time) {
            if (isChecked) {
                this.deliveryTimeCheckBox.setChecked(!isChecked);
                CachePreference.INSTANCE.setBillingTimeOrDeliveryTime(true);
            }
        } else if (compoundButton.getId() == R.id.cb_send_time) {
            if (isChecked) {
                this.billingTimeCheckBox.setChecked(!isChecked);
                CachePreference.INSTANCE.setBillingTimeOrDeliveryTime(false);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.tvRight:
                // Opens the export-content chooser for the Excel format of this module.
                SelectExportContentActivity.start(this, new ExportSalesOrderDetailTwoParam(LabelPairChecked.OutputFormat.excel, true));
                break;
            case R.id.btnExport:
                // The export runs only after the storage permission callback. The clicked view is
                // passed on so it can be disabled while the file is built.
                PermissionHelper.requestStoragePermission(self(), () -> {
                    exportOrder(view);
                });
                break;
            case R.id.llClient:
                CheckedClientPP clientPP = new CheckedClientPP();
                // Passes the current selection so the picker starts from it. Single mode and a
                // visible filter are set, and the answer arrives in onActivityResult.
                clientPP.checkedDataList = this.salesOrderLabel.cardInfoList;
                clientPP.oneToMulti = false;
                clientPP.filterVisible = true;
                CheckedClientActivity.startWithParams(self(), clientPP);
                break;
            case R.id.llStartDate:
                // The picker opens at the stored start, which is kept in seconds and so is
                // multiplied by 1000, or at the current time if none is set. The last of the six
                // field flags is off.
                Calendar startCalendar = Calendar.getInstance();
                if (this.salesOrderLabel.startDate != null) {
                    startCalendar.setTimeInMillis(this.salesOrderLabel.startDate * 1000);
                }
                createTimePicker(startCalendar, null, null, new boolean[]{true, true, true, true, true, false}, date -> {
                    // The picked value is scaled to milliseconds and its seconds and milliseconds
                    // are zeroed. For example, 08:30:45 is stored as 08:30:00, and the result is
                    // used as seconds elsewhere.
                    this.salesOrderLabel.startDate = DateUtils.getTimeFieldZeroTime(date * 1000, Calendar.SECOND, Calendar.MILLISECOND);
                    String dateString = DateUtils.format(dateFormat, this.salesOrderLabel.startDate);
                    this.tvStartDate.setText(dateString);
                    refreshExportButton();
                }).show();
                break;
            case R.id.llEndDate:
                // Same flow as the start date, but it writes endDate and tvEndDate.
                Calendar endCalendar = Calendar.getInstance();
                if (this.salesOrderLabel.endDate != null) {
                    endCalendar.setTimeInMillis(this.salesOrderLabel.endDate * 1000);
                }
                createTimePicker(endCalendar, null, null, new boolean[]{true, true, true, true, true, false}, date -> {
                    this.salesOrderLabel.endDate = DateUtils.getTimeFieldZeroTime(date * 1000, Calendar.SECOND, Calendar.MILLISECOND);
                    String dateString = DateUtils.format(dateFormat, this.salesOrderLabel.endDate);
                    this.tvEndDate.setText(dateString);
                    refreshExportButton();
                }).show();
                break;
        }
    }


    /**
     * Creates the app directory if needed. It then names the file excelName_yyyyMMdd.xlsx from
     * today's date, so two exports on the same day use the same file name.
     */
    private void shareExcel(final Context context, final ExportSalesOrderDetailTwoParam param, final List<LabelPairChecked> labelPairs,
                            View eventView) {
        final String dir = AppConstants.APP_ROOT_DIR;

        FileUtils.ensureDirectory(dir);

        final String excelName = param.moduleType.getExcelName();
        showEmptyMessage(getString(R.string.loading_data));
        // The button stays disabled until the success or error callback re-enables it, which
        // blocks repeated exports while the file is built.
        eventView.setEnabled(false);
        this.addDisposable(ApiCompose.create(() -> {
            Long mch_id = subShopInfo.mch_id;
            String today = DateUtils.format("yyyyMMdd", DateUtils.getCurrentTime());
            final String fileName = String.format("%s_%s.xlsx", excelName, today);
            File file = new File(dir, fileName);
            // The builder steps run in this order: footer, then records, then extra rows, then the
            // subtotal recalculation over the rows just added, and finally the write. The work
            // runs through rxIoSchedulerHelper.
            ExportDataBuilder<OrderRecord> recordsBuilder = new OrderLabelRows(context, "Sheet1", excelName, false,
                    activityBrief, mch_id, labelPairs, param.printUnit);
            recordsBuilder.appendFooter();
            recordsBuilder.addRecords(param.dataList);
            recordsBuilder.addExtraRows();
            recordsBuilder.recalcSubtotal();
            recordsBuilder.export(file);
            return file;
        })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(file -> {
                    dismissPauseDialog();
                    eventView.setEnabled(true);
                    WeChatShare.shareExcelWithFileName(this, file, "分享" + excelName);
                }, throwable -> {
                    dismissPauseDialog();
                    eventView.setEnabled(true);
                    // Validation and empty-data exceptions show their own message. Any other
                    // failure shows a generic error and prints the stack trace.
                    if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(self(), throwable);
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Sorts the given list in place and returns that same list. The throws clause lets it be used
     * directly as an RxJava map function.
     */
    static List<OrderRecord> sortByDeliveryTime(List<OrderRecord> orderRecords) throws Exception {
        orderRecords.sort(new OrderRecord.DeliveryTimeComparator());
        return orderRecords;
    }


    /**
     * Reads startDate and endDate by unboxing, so both must be set; refreshExportButton enables
     * the button only when they are.
     */
    private void exportOrder(final View eventView) {

        // Equal moments are rejected too. Start must be strictly earlier than end.
        if (this.salesOrderLabel.startDate >= this.salesOrderLabel.endDate) {
            ToastUtils.show("开单起始日期应小于开单截至日期");
            return;
        }

        // Rejects ranges whose gap count is 45 or more, as measured by DateUtils.getGapCount
        // between end and start.
        if (DateUtils.getGapCount(new Date(this.salesOrderLabel.endDate * 1000), new Date(this.salesOrderLabel.startDate * 1000)) >= 45) {
            ToastUtils.show("开单起始日期与截止日期间隔须小于45天");
            return;
        }

        showEmptyMessage(getString(R.string.loading_data));

        final long start = this.salesOrderLabel.startDate;
        final long end = this.salesOrderLabel.endDate;
        PeriodTime periodTime = new PeriodTime(start, end);


        // Only receivable-mode or payable-mode orders are kept, and only if their status is
        // received or unreceived payment. These conditions are shared by both queries.
        Collection<Object> orderTypes = new ArrayList<>();
        orderTypes.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
        orderTypes.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
        Collection<Object> orderStatuses = new ArrayList<>();
        orderStatuses.add(CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue());
        orderStatuses.add(CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue());
        List<Object> baseConditions = new ArrayList<>();
        baseConditions.add(OrderRecordDao.Properties.OrderType.in(orderTypes));
        baseConditions.add(OrderRecordDao.Properties.OrderStatus.in(orderStatuses));

        // When clients are chosen, orders are limited to their prize ids. Without a client list,
        // no pid filter is added.
        if (salesOrderLabel.cardInfoList != null && salesOrderLabel.cardInfoList.size() > 0) {
            Collection<Object> pidList = new ArrayList<>();
            for (ConsumptionDetail detail : salesOrderLabel.cardInfoList) {
                pidList.add(detail.getPrizeId());
            }
            baseConditions.add(OrderRecordDao.Properties.Pid.in(pidList));
        }

        // Reads the persisted basis rather than the boxes; onCheckedChanged keeps the two in step.
        boolean isBillingTime = CachePreference.INSTANCE.getBillingTimeOrDeliveryTime(true);

        //开单时间
        Flowable<List<OrderRecord>> billingTimeFlow = Flowable.just(baseConditions)
                .flatMap(comparators -> {
                    // Adds the FinishTime range to the shared baseConditions list itself. Only the
                    // chosen flow is subscribed, so each export adds this condition once.
                    comparators.add(OrderRecordDao.Properties.FinishTime.between(periodTime.getStart(), periodTime.getEnd()));
                    // Copies the List<Object> and converts it to the WhereCondition array the DAO
                    // query expects.
                    WhereCondition[] conditions = new ArrayList<>(comparators).toArray(new WhereCondition[0]);
                    return DaoHelper.getInstance().observeOrderRecords(activityBrief.getAid(), subShopInfo.mch_id, conditions);
                });
        //送货时间
        Flowable<List<OrderRecord>> deliveryTimeFlow = Flowable.just(baseConditions)
                .flatMap(comparators -> {
                    WhereCondition[] conditions = new ArrayList<>(comparators).toArray(new WhereCondition[0]);
                    // For delivery time, the period goes to a dedicated DAO query instead of a
                    // FinishTime condition. The result is then sorted by delivery time.
                    Flowable<List<OrderRecord>> orderRecordsFlow = DaoHelper.getInstance().observeOrderRecordsByPeriod(activityBrief.getAid(), subShopInfo.mch_id, periodTime, conditions);
                    return orderRecordsFlow.map(ExportSalesOrderDetailTwoActivity::sortByDeliveryTime);
                });
        this.addDisposable((isBillingTime ? billingTimeFlow : deliveryTimeFlow)
                .flatMap(orderRecords -> {
                    // An empty result turns into EmptyException, which the error handler shows as
                    // the no-data toast instead of producing an empty file.
                    if (orderRecords.isEmpty()) {
                        return Flowable.error(new EmptyException(getString(R.string.no_data_now)));
                    } else {
                        return Flowable.just(orderRecords);
                    }
                })
                .map(data -> {
                    final String aid = activityBrief.getAid();
                    // Turns the selected unit text back into its PrintUnit value for the sheet
                    // builder.
                    Integer printUnit = PrintContentParam.PrintUnit.getValue(salesOrderLabel.dataUnit);
                    final ExportSalesOrderDetailTwoParam param = new ExportSalesOrderDetailTwoParam(LabelPairChecked.OutputFormat.excel, data);
                    param.printUnit = printUnit;
                    // The column label pairs depend on the aid, the activity mode, the module type
                    // and the Excel format. They are paired with the parameter in a ComposeResult
                    // so both reach the subscriber.
                    List<LabelPairChecked> labelPairs = ConsumptionKeyBuilder.getLabelPairs(aid, activityBrief.getActivityMode(), param.moduleType, param.outputFormat);
                    ComposeResult result = new ComposeResult();
                    result.first = param;
                    result.second = labelPairs;
                    return result;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    final ExportSalesOrderDetailTwoParam param = (ExportSalesOrderDetailTwoParam) result.first;
                    // On success the records go to shareExcel, which dismisses the loading message
                    // once the file is built or fails.
                    shareExcel(ExportSalesOrderDetailTwoActivity.this, param, (List) result.second, eventView);
                }, throwable -> {
                    // Empty-data and validation errors show their own message. Other failures use
                    // the generic error toast.
                    dismissPauseDialog();
                    if (throwable instanceof EmptyException || throwable instanceof IllegalException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(this, throwable);
                    }
                }));
    }

}
