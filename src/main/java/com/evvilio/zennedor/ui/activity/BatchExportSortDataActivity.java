/*
 * Exports sort orders for the chosen customers and date range to an .xlsx file, then passes the
 * file to WeChatShare. onCreate reads the member card and sub-shop from PlatformPreference, builds
 * the views and default selections, and runs a full sync whose completion refreshes the customer
 * summary. Customer, date and unit choices are all stored in one SalesOrderLabel, and each change
 * rechecks whether export is enabled. Export validates the range, queries order records through
 * DaoHelper, pairs them with label pairs, and then a second async step builds and writes the
 * workbook.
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

import app.common.ComposeResult;
import app.config.AppConstants;
import app.export.report.ExportDataBuilder;
import app.export.report.OrderExportBuilder;
import app.util.DensityUtils;
import app.util.FileUtils;
import app.util.ToastUtils;
import app.util.WeChatShare;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.PermissionHelper;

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
import com.evvilio.zennedor.model.exportmodule.BatchExportSortDataParam;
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

import io.reactivex.Flowable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

// 批量导出分拣单数据
public class BatchExportSortDataActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final int REQUEST_CODE=100;
    private TextView                exportButton;
    private TextView                customerNameView;
    private TextView                countView;
    private OnlyCheckedCheckbox billingTimeCheckBox;
    private OnlyCheckedCheckbox deliveryTimeCheckBox;
    private TextView startDateView;
    private TextView endDateView;

    /**
     * Holds every user choice: cardInfoList, startDate and endDate in seconds, and the dataUnit
     * text. It is created in initSettings, so anything that reads it must run after that.
     */
    private SalesOrderLabel salesOrderLabel;
    private ArrayList<ColorLabel> colorLabels;
    private MultiTypeAdapter colorAdapter;

    private ActivityBrief memberCard;

    private            SubShopInfo          subShopInfo;
    private TextView titleView;
    private View containerView;
    /**
     * Month-day pattern with Chinese suffixes, used only to show the picked start and end dates.
     */
    private SimpleDateFormat dateFormat=new SimpleDateFormat("MM月dd日", Locale.CHINA);

    /**
     * Export is enabled only when at least one customer is selected, both dates are set and a unit
     * is chosen. exportData relies on this because it unboxes both dates and calls equals on
     * dataUnit without null checks.
     */
    private void updateExportButton(){
        exportButton.setEnabled(salesOrderLabel.cardInfoList != null && !salesOrderLabel.cardInfoList.isEmpty()
                && salesOrderLabel.startDate !=null && salesOrderLabel.endDate !=null
                && salesOrderLabel.dataUnit!=null);
    }
    private void initRecyclerView(){
        RecyclerView recyclerView = findViewById(R.id.labelRecycleView);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);

        // Puts 10 dp of spacing, converted to pixels, between the flow-laid unit chips.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(this, 10f)));
        recyclerView.setLayoutManager(flowLayoutManager);

        colorAdapter = new MultiTypeAdapter();
        // Makes the unit chips single-select. Tapping the chip that is already selected does
        // nothing. Otherwise every chip is cleared, the tapped one is marked, its text becomes
        // dataUnit, and the list is redrawn before the button state is rechecked.
        colorAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel data = (ColorLabel) v.getTag();
            if (data.selected) return;
            Iterator<Object> iterator = colorAdapter.getItems().iterator();
            while (iterator.hasNext())
                ((ColorLabel) iterator.next()).selected = false;
            data.selected = true;
            salesOrderLabel.dataUnit=data.text;
            colorAdapter.notifyDataSetChanged();
            updateExportButton();
        }));
        recyclerView.setAdapter(colorAdapter);

    }
    private void initViews(){
        containerView=findViewById(R.id.containerView);
        titleView= findViewById(R.id.title);
        exportButton= findViewById(R.id.export);
        customerNameView= (TextView)findViewById(R.id.customerName);
        countView= (TextView)findViewById(R.id.remnantValue);
        billingTimeCheckBox= findViewById(R.id.billingTimeCheckBox);
        deliveryTimeCheckBox= findViewById(R.id.deliveryTimeCheckBox);
        startDateView= (TextView)findViewById(R.id.startDate);
        endDateView= (TextView)findViewById(R.id.endDate);
        // initRecyclerView creates colorAdapter, so initViews must run before initSettings, which
        // fills that adapter.
        initRecyclerView();
    }
    private void loadData(){
       syncStockData();
    }

    private void syncStockData(){
        String aid = memberCard.getAid();
        Long   mchId = subShopInfo.mch_id;
        showLoadingDialog();

        // Syncs with FLAG_ALL. The progress callback moves to the UI thread to replace the loading
        // dialog with a progress dialog. The completion callback shows a retry toast when the
        // result is null or false, but refreshes the customer summary in every case, so the screen
        // still works with whatever local data exists.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, SyncHelper.FLAG_ALL, p ->
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    showProgressDialog(p);
                }), (succeed, e) -> {
            dismissLoadingDialog();
            if (succeed == null || !succeed)
                ToastUtils.showErrorWithTag(this, getString(R.string.info_sync_retry_later), e);
            updateCardInfo();
        });
    }

    /**
     * One selected customer shows that customer's username. Several show a count through
     * many_customers, so three selected passes "3". None shows all_client. The remaining-value
     * view is hidden on every path.
     */
    private void updateCardInfo() {
        if(salesOrderLabel.cardInfoList!=null && salesOrderLabel.cardInfoList.size()>0){
            if(salesOrderLabel.cardInfoList.size()==1){
                customerNameView.setText(salesOrderLabel.cardInfoList.get(0).getUsername());
            }else{
                customerNameView.setText(getString(R.string.many_customers,String.valueOf(salesOrderLabel.cardInfoList.size())));
            }
        }else{
            customerNameView.setText(R.string.all_client);
        }
        countView.setVisibility(View.GONE);
        updateExportButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.set:
                // Opens the content settings screen with an Excel-format param.
                SelectExportContentActivity.start(this,new BatchExportSortDataParam(LabelPairChecked.OutputFormat.excel,true));
                break;
            case R.id.export:
                // exportData runs only from the storage-permission callback, because the file is
                // written under APP_ROOT_DIR.
                PermissionHelper.requestStoragePermission(self(), () -> exportData(v));
                break;
            case R.id.customer:
                CheckedClientPP pp = new CheckedClientPP();
                // Passes the current selection so the picker opens with those customers already
                // checked. The new list comes back through onActivityResult.
                pp.checkedDataList = salesOrderLabel.cardInfoList;
                pp.oneToMulti = false;
                pp.filterVisible=true;
                CheckedClientActivity.startWithParams(self(), pp);
                break;
            case R.id.startContainer:
                // The picker opens at the saved start date, or at the current time if none is
                // saved. The stored value is in seconds, so it is multiplied by 1000 to get
                // Calendar milliseconds. The picked value is stored, shown in month-day form, and
                // the button state is rechecked.
                Calendar startTime= Calendar.getInstance();
                if(salesOrderLabel.startDate !=null ){
                    startTime.setTimeInMillis(salesOrderLabel.startDate *1000);
                }
                boolean[] startArr= new boolean[]{true,true,true,true,true,false};
                createTimePicker(startTime, null,null,startArr, date -> {
                    salesOrderLabel.startDate =date;
                    String format = DateUtils.format(dateFormat, salesOrderLabel.startDate);
                    startDateView.setText(format);
                    updateExportButton();
                }).show();
                break;
            case R.id.endContainer:
                // Mirrors the start-date case for endDate, with the same seconds-to-milliseconds
                // conversion and the same picker flags.
                Calendar endTime= Calendar.getInstance();
                if(salesOrderLabel.endDate !=null ){
                    endTime.setTimeInMillis(salesOrderLabel.endDate *1000);
                }
                boolean[] endArr= new boolean[]{true,true,true,true,true,false};
                createTimePicker(endTime,null,null,endArr, date -> {
                    salesOrderLabel.endDate =date;
                    String format = DateUtils.format(dateFormat, salesOrderLabel.endDate);
                    endDateView.setText(format);
                    updateExportButton();
                }).show();
                break;
        }
    }

    private void exportData(View view) {
        // Start must be strictly before end, so equal values are refused too. Unboxing here works
        // only because the button is enabled just when both dates are set.
        if(salesOrderLabel.startDate >= salesOrderLabel.endDate){
            ToastUtils.show("开单起始日期应小于开单截至日期");
            return;
        }
        Date endDay=new Date(salesOrderLabel.endDate *1000);
        Date startDay=new Date(salesOrderLabel.startDate *1000);
        // The gap count between the two dates must stay below 45, and the toast states the span
        // must be under 45 days. A gap of 44 passes and a gap of 45 is refused.
        int gapCount = DateUtils.getGapCount(endDay,startDay);
        if(gapCount>=45){
            ToastUtils.show("开单起始日期与截止日期间隔须小于45天");
            return;
        }
        showEmptyMessage((CharSequence) getString(R.string.tips_load));
        PeriodTime period = new PeriodTime(salesOrderLabel.startDate, salesOrderLabel.endDate);
        List<WhereCondition> commonConditions = new ArrayList<>();
        // These base filters are shared by both query variants: sort-order type, and status either
        // TakeEffect or Checked.
        commonConditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        commonConditions.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));
        // 消费者
        List<ConsumptionDetail> list = salesOrderLabel.cardInfoList;
        // Adds a Pid IN filter built from each selected detail's prize id. With no selection, no
        // Pid filter is added and records of all customers match.
        if (list != null && list.size() > 0) {
            List<Object> pids = new ArrayList<>();
            for (ConsumptionDetail detail : salesOrderLabel.cardInfoList) {
                pids.add(detail.getPrizeId());
            }
            commonConditions.add(OrderRecordDao.Properties.Pid.in(pids));
        }
        // Read once per export. True picks the FinishTime range query, and false picks the period
        // query sorted by delivery time. The checkboxes write this preference.
        final boolean isBillingTime = CachePreference.INSTANCE.getBillingTimeOrDeliveryTime(true);
        Flowable<List<OrderRecord>> billingTimeFlowable = Flowable.just(commonConditions)
                .flatMap(conditions -> {
                    // This variant appends the FinishTime-between condition to the shared list
                    // itself, then passes the whole list as an array.
                    conditions.add(OrderRecordDao.Properties.FinishTime.between(period.getStart(), period.getEnd()));
                    WhereCondition[] whereConditions = conditions.toArray(new WhereCondition[0]);
                    return DaoHelper.getInstance().observeOrderRecords(memberCard.getAid(), subShopInfo.mch_id, whereConditions);
                });

        Flowable<List<OrderRecord>> deliveryTimeFlowable = Flowable.just(commonConditions)
                .flatMap(conditions -> {
                    WhereCondition[] whereConditions = conditions.toArray(new WhereCondition[0]);
                    // This variant passes the period to observeOrderRecordsByPeriod as a separate
                    // argument, then reorders the result with sortByDeliveryTime.
                    return DaoHelper.getInstance()
                            .observeOrderRecordsByPeriod(memberCard.getAid(), subShopInfo.mch_id, period, whereConditions)
                            .map(BatchExportSortDataActivity::sortByDeliveryTime);
                });
        Flowable<List<OrderRecord>> flowable = isBillingTime ? billingTimeFlowable : deliveryTimeFlowable;

        addDisposable(flowable
            .flatMap(records -> {
                // An empty result becomes an EmptyException carrying error_export_no_data. The
                // error handler below shows it as a plain toast instead of an error report.
                if (records.isEmpty()) return Flowable.error(new EmptyException(getString(R.string.error_export_no_data)));
                else return Flowable.just(records);
            })
            .map(recordList -> {
                String aid = memberCard.getAid();
                // dataUnit matching the description of JIN or GJ selects that unit's value.
                // Anything else, including the original-unit label that is the default, keeps
                // NONE's value. For example, the default selection gives printUnit =
                // NONE.getValue().
                int outputUnit= PrintContentParam.PrintUnit.NONE.getValue();
                if(salesOrderLabel.dataUnit.equals(PrintContentParam.PrintUnit.JIN.getDescribe())){
                    outputUnit=PrintContentParam.PrintUnit.JIN.getValue();
                }else if(salesOrderLabel.dataUnit.equals(PrintContentParam.PrintUnit.GJ.getDescribe())){
                    outputUnit=PrintContentParam.PrintUnit.GJ.getValue();
                }
                BatchExportSortDataParam param = new BatchExportSortDataParam(LabelPairChecked.OutputFormat.excel, recordList);
                param.printUnit=outputUnit;
                // Label pairs are looked up from the aid, the activity mode, and the param's
                // module type and output format. ComposeResult carries the param and the pairs
                // together to the subscriber, which casts them back.
                List<LabelPairChecked> pairs = ConsumptionKeyBuilder.getLabelPairs(aid, memberCard.getActivityMode(), param.moduleType, param.outputFormat);
                ComposeResult result = new ComposeResult();
                result.first = param;
                result.second = pairs;
                return result;
            })
            .compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe(data -> {
                BatchExportSortDataParam param = (BatchExportSortDataParam) data.first;
                List<LabelPairChecked> labelPairs = (List<LabelPairChecked>) data.second;
                exportExcel(this, param, labelPairs, view);


            }, t -> {
                dismissPauseDialog();
                // Messages of EmptyException and IllegalException are shown as they are. Any other
                // error goes through showError.
                if (t instanceof EmptyException || t instanceof IllegalException) {
                    ToastUtils.show(t.getMessage());
                } else {
                    ToastUtils.showError(this, t);
                }
            }));
    }
    private void exportExcel(Context context, BatchExportSortDataParam param, List<LabelPairChecked> labelPairs, View v) {
        final String rootPath = AppConstants.APP_ROOT_DIR;
        // Creates the output directory before anything is written into it.
        FileUtils.ensureDirectory(rootPath);

        final String MODULE_NAME = param.moduleType.getExcelName();
        showEmptyMessage((CharSequence) getString(R.string.tips_load));
        // The export button stays disabled until the write succeeds or fails, which blocks a
        // second concurrent export. Both callbacks enable it again.
        v.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
            Long mchId = subShopInfo.mch_id;
            // The name is the module's Excel name plus the current date, as
            // "<name>_<yyyyMMdd>.xlsx". A second export on the same day targets the same file.
            String filename = String.format("%s_%s.xlsx", MODULE_NAME, DateUtils.format("yyyyMMdd", DateUtils.getCurrentTime()));
            File targetFile = new File(rootPath, filename);
            ExportDataBuilder<OrderRecord> builder =
                    new OrderExportBuilder(context, "Sheet1", MODULE_NAME, false, memberCard, mchId, labelPairs,param.printUnit);
            // The builder steps run in this fixed order, and export comes last and writes the
            // workbook to targetFile.
            builder.appendFooter();
            builder.addRecords(param.dataList);
            builder.addExtraRows();
            builder.recalcSubtotal();
            builder.export(targetFile);
            return targetFile;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(targetFile -> {
                    dismissPauseDialog();
                    v.setEnabled(true);
                    String tip="分享"+MODULE_NAME;
                    WeChatShare.shareExcelWithFileName(BatchExportSortDataActivity.this,targetFile, tip);
                }, t -> {
                    dismissPauseDialog();
                    v.setEnabled(true);
                    if (t instanceof IllegalException || t instanceof EmptyException) {
                        ToastUtils.show(t.getMessage());
                    } else {
                        ToastUtils.showError(self(), t);
                        t.printStackTrace();
                    }
                }));

    }
    /**
     * Sorts the given list in place with DeliveryTimeComparator and returns the same instance.
     * Collections.sort is stable, so records that compare equal keep their query order.
     */
    static List<OrderRecord> sortByDeliveryTime(List<OrderRecord> list) throws Exception {
        Collections.sort(list, new OrderRecord.DeliveryTimeComparator());
        return list;
    }

    private void initAdditional() {
    }
    protected void initSettings(){
        boolean isBillingTime = CachePreference.INSTANCE.getBillingTimeOrDeliveryTime(true);
        // Listeners are detached while the checkboxes are set from the stored preference, so these
        // setChecked calls do not trigger onCheckedChanged. They are attached again afterwards.
        billingTimeCheckBox.setOnCheckedChangeListener(null);
        deliveryTimeCheckBox.setOnCheckedChangeListener(null);
        billingTimeCheckBox.setChecked(isBillingTime);
        deliveryTimeCheckBox.setChecked(!isBillingTime);
        billingTimeCheckBox.setOnCheckedChangeListener(this);
        deliveryTimeCheckBox.setOnCheckedChangeListener(this);
        // Builds a fresh default selection with the original-unit label as dataUnit, replacing any
        // earlier SalesOrderLabel.
        salesOrderLabel =SalesOrderLabel.getDefault(PrintContentParam.PrintUnit.ORIGINAL_UNIT.getDescribe());
        colorLabels=new ArrayList<>();
        colorLabels.add(new ColorLabel(PrintContentParam.PrintUnit.ORIGINAL_UNIT.getDescribe(), R.color.dark_pink));
        colorLabels.add(new ColorLabel(PrintContentParam.PrintUnit.JIN.getDescribe(), R.color.dark_pink));
        colorLabels.add(new ColorLabel(PrintContentParam.PrintUnit.GJ.getDescribe(), R.color.dark_pink));
        // Marks the chip whose text equals the default dataUnit, so exactly the original-unit chip
        // starts selected.
        for (ColorLabel label:colorLabels){
            label.selected=label.text.equals(salesOrderLabel.dataUnit);
        }
        colorAdapter.setItems(colorLabels);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_export_sort_data);
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        initViews();
        initAdditional();
        // The order matters. initViews creates the adapter that initSettings fills, and
        // initSettings creates the salesOrderLabel that loadData's completion reads.
        initSettings();
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Case 7 reads the customer list that CheckedClientActivity stored under
                // key_checked_data_list, and a null data intent is ignored. The list replaces the
                // current selection even when it is null or empty, and updateCardInfo then handles
                // those cases.
                case 7:
                    if (data == null) return;

                    LocalIntent intent = new LocalIntent(data);
                    salesOrderLabel.cardInfoList = (List<ConsumptionDetail>) intent.getLocalForClass(CheckedClientActivity.class, "key_checked_data_list");
                    updateCardInfo();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the two checkboxes mutually exclusive. Checking one unchecks the other and stores
        // which one is active. The callback caused by that uncheck does nothing, since only
        // isChecked true acts, and unchecking a box directly never changes the preference.
        switch (buttonView.getId()){
            case R.id.deliveryTimeCheckBox:
                if(isChecked){
                    billingTimeCheckBox.setChecked(!isChecked);
                    CachePreference.INSTANCE.setBillingTimeOrDeliveryTime(false);
                }
                break;
            case R.id.billingTimeCheckBox:
                if(isChecked){
                    deliveryTimeCheckBox.setChecked(!isChecked);
                    CachePreference.INSTANCE.setBillingTimeOrDeliveryTime(true);
                }
                break;
        }
    }

    /**
     * Launches with no extras. All state comes from PlatformPreference and CachePreference.
     */
    public static void start(Context context){
        LocalIntent intent = new LocalIntent(context, BatchExportSortDataActivity.class);
        context.startActivity(intent);
    };
}
