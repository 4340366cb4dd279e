/*
 * Lets the user choose a set of cards, a billing-time or delivery-time filter, a start and end
 * date and a quantity unit, then exports matching goods-in orders from the local database to an
 * Excel workbook and offers it for sharing. On creation, views and the single-select unit labels
 * are set up, state is restored from preferences, and a background sync runs before the card
 * summary is refreshed. All selections live in orderLabel, which updateExportButton checks after
 * each change to enable or disable export. Export first runs a database query and builds the
 * parameters off the main thread, then writes the workbook in a second asynchronous step whose
 * result is shared.
 */
package com.evvilio.zennedor.ui.activity;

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
import com.evvilio.zennedor.model.exportmodule.ExportGoodsInOrderDetailParam;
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

import app.config.AppConstants;
import app.export.report.ExportDataBuilder;
import app.export.report.OrderRecordLabel;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.PermissionHelper;
import app.util.DensityUtils;
import app.util.FileUtils;
import app.util.ToastUtils;
import app.util.WeChatShare;

import app.common.ComposeResult;
import recycler.adapter.MultiTypeAdapter;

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

public class ExportGoodsInOrderDetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final int REQUEST_CODE = 100;
    private View contentView;
    private TextView tvCardInfo;
    private TextView tvCardHint;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private MultiTypeAdapter labelAdapter;
    private TextView tvTitle, btnExport;
    private ArrayList<ColorLabel> unitLabels;
    private ActivityBrief activityBrief;
    /**
     * Holds every user selection (cards, start and end dates in seconds, data unit); the export
     * button, the query and the unit mapping all read from it, so it must be set by initState
     * before any callback runs.
     */
    private SalesOrderLabel orderLabel;
    private SubShopInfo subShopInfo;
    private OnlyCheckedCheckbox cbBillingTime;
    private OnlyCheckedCheckbox cbDeliveryTime;
    /**
     * Formats the chosen start and end dates for display only; the stored values stay as
     * second-based longs.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    /**
     * Export is allowed only when at least one card is chosen, both dates are set and a unit is
     * chosen; a null or empty card list keeps the button disabled.
     */
    private void updateExportButton() {
        btnExport.setEnabled((orderLabel.cardInfoList != null && orderLabel.cardInfoList.size() > 0)
                && orderLabel.startDate != null && orderLabel.endDate != null
                && orderLabel.dataUnit != null);
    }

    private void initUnitLabels() {
        RecyclerView rvUnitLabels = findViewById(R.id.rv_unit_labels);
        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);
        rvUnitLabels.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(this, 10.0F)));
        rvUnitLabels.setLayoutManager(manager);

        labelAdapter = new MultiTypeAdapter();
        // The click handler makes the labels single-select: clicking the already selected label
        // does nothing, otherwise every label is cleared, the clicked one is selected and its text
        // becomes the data unit.
        labelAdapter.register(ColorLabel.class, new ColorLabelAdapter2(view -> {
            ColorLabel label = (ColorLabel) view.getTag();
            if (label.selected) return;
            for (Object item : labelAdapter.getItems()) {
                ((ColorLabel) item).selected = false;
            }
            label.selected = true;
            orderLabel.dataUnit = label.text;

            // The whole list is redrawn because the previously selected label, anywhere in the
            // list, has also changed state.
            labelAdapter.notifyDataSetChanged();
            updateExportButton();
        }));
        rvUnitLabels.setAdapter(labelAdapter);
    }

    private void initViews() {
        contentView = findViewById(R.id.fl_content);
        tvTitle = findViewById(R.id.tv_title);
        btnExport = findViewById(R.id.btn_export);
        tvCardInfo = findViewById(R.id.tv_card_info);
        tvCardHint = findViewById(R.id.tv_card_hint);
        cbBillingTime = findViewById(R.id.cb_billing_time);
        cbDeliveryTime = findViewById(R.id.cb_delivery_time);
        tvStartDate = findViewById(R.id.tv_start_date);
        tvEndDate = findViewById(R.id.tv_end_date);
        // Must run before initState, which fills labelAdapter with the unit labels.
        initUnitLabels();
    }

    private void loadData() {
        fetchConsumptionCount();
    }

    private void fetchConsumptionCount() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        showLoadingDialog();
        // Syncs all data for the current activity and shop, replacing the loading dialog with a
        // progress dialog as remaining counts arrive from the sync.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, SyncHelper.FLAG_ALL,
                remain -> runOnUiThread(() -> {
                    dismissLoadingDialog();
                    showProgressDialog(remain);
                }), (data, t) -> {
                    dismissLoadingDialog();
                    // A null or false result means the sync failed; the user is warned, but the
                    // card summary is still refreshed with whatever is available locally.
                    if (data == null || !data) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.background_data_sync_fail), t);
                    }
                    refreshCardInfo();
                });
    }

    /**
     * Shows a placeholder when no card is chosen, the single card's user name for one card, and
     * otherwise a count, e.g. three cards are passed as "3" into the selected_format_text string.
     */
    private void refreshCardInfo() {
        if (orderLabel.cardInfoList == null || orderLabel.cardInfoList.size() <= 0) {
            tvCardInfo.setText(R.string.selected_text);
        } else {
            if (orderLabel.cardInfoList.size() == 1) {
                tvCardInfo.setText(orderLabel.cardInfoList.get(0).getUsername());
            } else {
                tvCardInfo.setText(getString(R.string.selected_format_text, String.valueOf(orderLabel.cardInfoList.size())));
            }
        }
        tvCardHint.setVisibility(View.GONE);
        updateExportButton();
    }

    public static void start(Context context) {
        Intent intent = new LocalIntent(context, ExportGoodsInOrderDetailActivity.class);
        context.startActivity(intent);
    }

    private void exportOrders(View v) {
        // Dates are stored in seconds; an equal or later start date is rejected with a toast.
        if (orderLabel.startDate >= orderLabel.endDate) {
            ToastUtils.show("开单起始日期应小于开单截至日期");
            return;
        }

        // The range is also rejected when DateUtils.getGapCount reports 45 or more between the end
        // and start dates, so long periods never reach the query.
        if (DateUtils.getGapCount(new Date(orderLabel.endDate * 1000), new Date(orderLabel.startDate * 1000)) >= 45) {
            ToastUtils.show("开单起始日期与截止日期间隔须小于45天");
            return;
        }

        showEmptyMessage((CharSequence) getString(R.string.processing_order_data_please_wait));
        long start = orderLabel.startDate;
        long end = orderLabel.endDate;
        PeriodTime period = new PeriodTime(start, end);

        // Only goods-in orders whose status is received payment or unreceived payment are
        // exported.
        Collection<Integer> orderStatusValues = new ArrayList<>();
        orderStatusValues.add(CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue());
        orderStatusValues.add(CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue());
        List<WhereCondition> whereConditions = new ArrayList<>();
        whereConditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue()));
        whereConditions.add(OrderRecordDao.Properties.OrderStatus.in(orderStatusValues));
        // The card filter restricts results to orders whose Pid is one of the prize ids of the
        // chosen cards.
        if (orderLabel.cardInfoList != null && orderLabel.cardInfoList.size() > 0) {
            List<String> pids = new ArrayList<>();
            for (ConsumptionDetail item : orderLabel.cardInfoList) {
                pids.add(item.getPrizeId());
            }
            whereConditions.add(OrderRecordDao.Properties.Pid.in(pids));
        }
        // True means the billing-time checkbox was last chosen, which selects the finish-time
        // query below; false selects the period query sorted by delivery time.
        boolean timeWay = CachePreference.INSTANCE.getBillingTimeOrDeliveryTime(true);
        // Both flowables wrap the same whereConditions list, and this branch appends the
        // finish-time condition to it when subscribed; only one of the two is subscribed below.
        Flowable<List<OrderRecord>> queryByFinishTime = Flowable.just(whereConditions)
                .flatMap(  // 按完成时间筛选后导出
                        list -> {
                            list.add(OrderRecordDao.Properties.FinishTime.between(period.getStart(), period.getEnd()));
                            return DaoHelper.getInstance().observeOrderRecordsFiltered(activityBrief.getAid(), subShopInfo.mch_id,
                                    list.toArray(new WhereCondition[0]));
                        }
                );
        Flowable<List<OrderRecord>> queryByDeliveryTime = Flowable.just(whereConditions)
                .flatMap(  // 按照周期进行导出
                        list -> DaoHelper.getInstance().observeOrderRecordsByPeriod(activityBrief.getAid(), subShopInfo.mch_id,
                                period, list.toArray(new WhereCondition[0]))
                                .map(ExportGoodsInOrderDetailActivity::sortByDeliveryTime) // 排序处理
                );
        addDisposable((timeWay ? queryByFinishTime : queryByDeliveryTime)
                .flatMap(list -> list.isEmpty() ? Flowable.error(new EmptyException(getString(R.string.exception_no_order_data))) : Flowable.just(list))
                .map(list -> {
                    String aid = activityBrief.getAid();
                    // Maps the chosen unit text to a print unit: JIN and GJ map to their own
                    // values, and anything else, including the original-unit label, falls back to
                    // NONE.
                    int printUnit = PrintContentParam.PrintUnit.NONE.getValue();
                    if (orderLabel.dataUnit.equals(PrintContentParam.PrintUnit.JIN.getDescribe())) {
                        printUnit = PrintContentParam.PrintUnit.JIN.getValue();
                    } else if (orderLabel.dataUnit.equals(PrintContentParam.PrintUnit.GJ.getDescribe())) {
                        printUnit = PrintContentParam.PrintUnit.GJ.getValue();
                    }
                    ExportGoodsInOrderDetailParam param = new ExportGoodsInOrderDetailParam(LabelPairChecked.OutputFormat.excel, list);
                    param.printUnit = printUnit;
                    // The column label pairs depend on the activity id, its mode, the parameter's
                    // module type and the Excel output format.
                    List<LabelPairChecked> labelPairs = ConsumptionKeyBuilder.getLabelPairs(aid,
                            activityBrief.getActivityMode(),
                            param.moduleType,
                            param.outputFormat);
                    // ComposeResult carries the parameters and the label pairs together through
                    // the stream to the subscriber.
                    ComposeResult result = new ComposeResult();
                    result.first = param;
                    result.second = labelPairs;
                    return result;
                })
                .compose(ApiCompose.rxIoSchedulerHelper()) // 在异步线程中处理
                .subscribe(result ->
                                // 业务处理在 UI 线程中处理
                                exportToExcel(ExportGoodsInOrderDetailActivity.this,
                                        (ExportGoodsInOrderDetailParam) result.first,
                                        (List<LabelPairChecked>) result.second, v),
                        e -> {
                            dismissPauseDialog();
                            // Empty and illegal results show only their message; other errors go
                            // through the general error display.
                            if (e instanceof EmptyException || e instanceof IllegalException) {
                                ToastUtils.show(e.getMessage());
                            } else {
                                ToastUtils.showError(this, e);
                            }
                        }));
    }

    /**
     * Sorts the given list in place and returns that same list, so it can be used directly inside
     * a map step.
     */
    static List<OrderRecord> sortByDeliveryTime(List<OrderRecord> list) throws Exception {
        list.sort(new OrderRecord.DeliveryTimeComparator());
        return list;
    }

    protected void initState() {
        boolean timeWay = CachePreference.INSTANCE.getBillingTimeOrDeliveryTime(true);
        // Listeners are detached while the checkboxes are set from the saved preference, so
        // restoring state does not trigger onCheckedChanged and write the preference back.
        cbBillingTime.setOnCheckedChangeListener(null);
        cbDeliveryTime.setOnCheckedChangeListener(null);
        cbBillingTime.setChecked(timeWay);
        cbDeliveryTime.setChecked(!timeWay);
        cbBillingTime.setOnCheckedChangeListener(this);
        cbDeliveryTime.setOnCheckedChangeListener(this);

        // The default order label starts with the original unit, so the loop below marks that
        // label as selected.
        orderLabel = SalesOrderLabel.getDefault(PrintContentParam.PrintUnit.ORIGINAL_UNIT.getDescribe());
        unitLabels = new ArrayList<>();
        unitLabels.add(new ColorLabel(PrintContentParam.PrintUnit.ORIGINAL_UNIT.getDescribe(), R.drawable.bg_unit_label));
        unitLabels.add(new ColorLabel(PrintContentParam.PrintUnit.JIN.getDescribe(), R.drawable.bg_unit_label));
        unitLabels.add(new ColorLabel(PrintContentParam.PrintUnit.GJ.getDescribe(), R.drawable.bg_unit_label));
        for (ColorLabel label : unitLabels) {
            label.selected = label.text.equals(orderLabel.dataUnit);
        }
        labelAdapter.setItems(unitLabels);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_goods_in_order_detail);
        // The wrapped intent is not read further here; activity and shop come from platform
        // preferences.
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The order matters: views and the adapter must exist before initState fills them, and
        // orderLabel must exist before loadData's callback calls refreshCardInfo.
        initViews();
        initEmpty();
        initState();
        loadData();
    }

    private void initEmpty() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 6 replaces the whole card list with the checked
        // list stored under the CheckedSupplierActivity key; a null data intent leaves the
        // selection untouched.
        if (RESULT_OK == resultCode && 6 == requestCode) {
            if (data == null) return;
            LocalIntent intent = new LocalIntent(data);
            orderLabel.cardInfoList = (List) intent.getLocalForClass(CheckedSupplierActivity.class, "key_checked_data_list");
            refreshCardInfo();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_billing_time:
                // Checking one box unchecks the other and saves the choice; the unchecking call
                // re-enters this method with isChecked false, which does nothing, so no loop
                // occurs.
                if (isChecked) {
                    cbDeliveryTime.setChecked(!isChecked);
                    CachePreference.INSTANCE.setBillingTimeOrDeliveryTime(true);
                }
                break;
            case R.id.cb_delivery_time:
                if (isChecked) {
                    cbBillingTime.setChecked(!isChecked);
                    CachePreference.INSTANCE.setBillingTimeOrDeliveryTime(false);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_export:
                // Export starts only after storage permission is granted, since the workbook is
                // written to the app's root directory.
                PermissionHelper.requestStoragePermission(self(), () -> exportOrders(v));
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.tv_user_name:
                // Opens the card picker with the current selection; its result returns through
                // onActivityResult.
                CheckedSupplierActivity.start(self(), orderLabel.cardInfoList);
                break;
            case R.id.layout_start_date:
                Calendar startCalendar = Calendar.getInstance();
                // The picker opens at the stored start date, converted from seconds to
                // milliseconds, or at the current time when none is set yet.
                if (orderLabel.startDate != null) {
                    startCalendar.setTimeInMillis(orderLabel.startDate * 1000L);
                }
                createTimePicker(startCalendar, null, null,
                        new boolean[]{true, true, true, true, true, false},
                        newDate -> {
                            // The picked value is stored as-is and then formatted for display, and
                            // the button state is rechecked because a date was missing before.
                            orderLabel.startDate = newDate;
                            String start = DateUtils.format(dateFormat, orderLabel.startDate);
                            tvStartDate.setText(start);
                            updateExportButton();
                        }).show();
                break;
            case R.id.layout_end_date:
                Calendar endCalendar = Calendar.getInstance();
                // Same as the start date: the picker is seeded from the stored end date in
                // milliseconds or from now.
                if (orderLabel.endDate != null) {
                    endCalendar.setTimeInMillis(orderLabel.endDate * 1000L);
                }
                createTimePicker(endCalendar, null, null,
                        new boolean[]{true, true, true, true, true, false},
                        newDate -> {
                            orderLabel.endDate = newDate;
                            String end = DateUtils.format(dateFormat, orderLabel.endDate);
                            tvEndDate.setText(end);
                            updateExportButton();
                        }).show();
                break;
            case R.id.rl_select_label:
                // Opens the export content selection with a fresh Excel parameter built from the
                // boolean flag, not from the current order list.
                SelectExportContentActivity.start(ExportGoodsInOrderDetailActivity.this,
                        new ExportGoodsInOrderDetailParam(LabelPairChecked.OutputFormat.excel, true));
                break;
        }
    }

    private void exportToExcel(final Context context, final ExportGoodsInOrderDetailParam param,
                               List<LabelPairChecked> labels, View buttonView) {
        // 指定文件保存路径
        final String rootDir = AppConstants.APP_ROOT_DIR;
        FileUtils.ensureDirectory(rootDir);
        // The file name is the module's Excel name plus a year-month-day stamp, so two exports on
        // the same day target the same path.
        final String excelName = param.moduleType.getExcelName();
        showEmptyMessage((CharSequence) getString(R.string.processing_order_data_please_wait));

        // The button is disabled for the duration of the write and re-enabled on both success and
        // failure, which blocks a second export from starting meanwhile.
        buttonView.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
            Long mchId = subShopInfo.mch_id;
            final String exportFileName = String.format("%s_%s.xlsx", excelName, DateUtils.format("yyyyMMdd", DateUtils.getCurrentTime()));
            File saveFile = new File(rootDir, exportFileName);
            // The builder is fed in a fixed sequence: footer, records, extra rows, subtotal
            // recalculation, and only then the write to the target file.
            ExportDataBuilder<OrderRecord> builder = new OrderRecordLabel(context, "Sheet1", excelName, false, activityBrief, mchId, labels, param.printUnit);
            builder.appendFooter();
            builder.addRecords(param.dataList);
            builder.addExtraRows();
            builder.recalcSubtotal();
            builder.export(saveFile);
            return saveFile;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(file -> {
            dismissPauseDialog();
            buttonView.setEnabled(true);
            // On success the written file is handed to WeChatShare.shareExcelWithFileName with a
            // share title built from the Excel name.
            WeChatShare.shareExcelWithFileName(this, file, "分享" + excelName);
        }, err -> {
            dismissPauseDialog();
            buttonView.setEnabled(true);
            // Known exception types show their message; any other error is shown generically and
            // its stack trace is printed.
            if (err instanceof IllegalException || err instanceof EmptyException) {
                ToastUtils.show(err.getMessage());
            } else {
                ToastUtils.showError(self(), err);
                err.printStackTrace();
            }
        }));
    }
}
