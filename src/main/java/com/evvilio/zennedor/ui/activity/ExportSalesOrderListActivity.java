/*
 * Lists the sales orders that match a filter label and exports the checked ones to a shared Excel
 * file. onCreate reads the label and the export type, takes the member card and sub shop from
 * preferences, and wires a list of checkable rows. loadOrders builds the database query and passes
 * each emitted list through two mapping functions into the adapter. Every check change, through a
 * row or the select-all box, recalculates checkedOrders to enable or disable the export button.
 * exportOrders chooses the detail three or detail four param, writes the file on the IO scheduler
 * and then shares it.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckableOrderInfo;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.SalesOrderLabel;
import com.evvilio.zennedor.model.exportmodule.BaseExportParam;
import com.evvilio.zennedor.model.exportmodule.ExportSalesOrderDetailFourParam;
import com.evvilio.zennedor.model.exportmodule.ExportSalesOrderDetailThreeParam;
import com.evvilio.zennedor.ui.adapter.CheckableOrderAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import app.config.AppConstants;
import app.export.report.ExportDataBuilder;
import app.export.report.OrderRecordExporter;
import app.order.print.ConsumptionKeyBuilder;
import app.util.FileUtils;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.WeChatShare;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 销售单列表: the orders of the filter (dates, clients, order type), all checked at first; the
 * checked ones are exported to an .xlsx file and shared. salesOrderType 1 exports detail three,
 * any other detail four.
 */
public class ExportSalesOrderListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the date range, order types, optional client list and data unit that drive both the
     * query and the export.
     */
    private SalesOrderLabel label;
    private int salesOrderType;
    /**
     * Read once in onCreate and used both for the query's aid and shop id and by the exporter.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Its items are all cast to CheckableOrderInfo, which is the only type registered with it.
     */
    private recycler.adapter.MultiTypeAdapter orderAdapter;
    private CheckBox selectAllBox;
    private TextView exportButton;

    /**
     * Not started for a result; the label travels as a LocalIntent local and the type as an int
     * extra.
     */
    public static void launch(Context context, SalesOrderLabel label, int salesOrderType) {
        LocalIntent intent = new LocalIntent(context, ExportSalesOrderListActivity.class);
        intent.putLocal("key_sales_order_label", label);
        intent.putExtra("key_export_sales_order_type", salesOrderType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_sales_order_list);
        LocalIntent intent = new LocalIntent(getIntent());
        label = (SalesOrderLabel) intent.getLocal("key_sales_order_label");
        // The content view is already set, but with no label nothing is wired or loaded.
        if (label == null) {
            showNullParamError();
            return;
        }
        // A missing extra reads as 0, which exports detail four.
        salesOrderType = intent.getIntExtra("key_export_sales_order_type", 0);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        exportButton = findViewById(R.id.export_button);
        selectAllBox = findViewById(R.id.select_all_checkbox);
        // The box's new state is copied onto every row, then the list and the export button are
        // refreshed.
        selectAllBox.setOnClickListener(v -> {
            for (Object o : orderAdapter.getItems()) {
                ((CheckableOrderInfo) o).setChecked(selectAllBox.isChecked());
            }
            orderAdapter.notifyDataSetChanged();
            updateExportButton();
        });
        RecyclerView recycler = findViewById(R.id.order_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter = new recycler.adapter.MultiTypeAdapter();
        // The row adapter is given this activity's onClick, and onClick ignores any id other than
        // back and export.
        CheckableOrderAdapter2 adapter = new CheckableOrderAdapter2(this::onClick);
        // A check change on a row re-evaluates whether export is allowed.
        adapter.setCheckListener(this::updateExportButton);
        orderAdapter.register(CheckableOrderInfo.class, adapter);
        recycler.setAdapter(orderAdapter);
        loadOrders();
    }

    private void loadOrders() {
        PeriodTime time = new PeriodTime(label.startDate, label.endDate);
        List<WhereCondition> conditions = new ArrayList<>();
        // Order type always filters the query; the client filter below is added only when the
        // label's list is non-empty, so a null or empty list means all clients.
        conditions.add(OrderRecordDao.Properties.OrderType.in(label.getOrderType()));
        if (label.cardInfoList != null && label.cardInfoList.size() > 0) {
            List<String> pids = new ArrayList<>();
            // Each client's prize id is used as a pid in the in-condition.
            for (ConsumptionDetail info : label.cardInfoList) {
                pids.add(info.getPrizeId());
            }
            conditions.add(OrderRecordDao.Properties.Pid.in(pids));
        }
        Flowable<List<OrderRecord>> source;
        // Billing time filters on finish time, delivery time on the period query.
        if (CachePreference.INSTANCE.getBillingTimeOrDeliveryTime(true)) {
            conditions.add(OrderRecordDao.Properties.FinishTime.between(time.getStart(), time.getEnd()));
            // Here the date range is applied as a finish time condition; the other branch passes
            // the period to the DAO, and no finish time condition is added.
            source = DaoHelper.getInstance().observeOrderRecords(activityBrief.getAid(), subShopInfo.mch_id, conditions.toArray(new WhereCondition[0]));
        } else {
            source = DaoHelper.getInstance().observeOrderRecordsByPeriod(activityBrief.getAid(), subShopInfo.mch_id, time, conditions.toArray(new WhereCondition[0]));
        }
        // Each list the source emits replaces the adapter's items.
        addDisposable(source
                .map((Function<List<OrderRecord>, List<OrderRecord>>) ExportSalesOrderListFunction.instance)
                .map(list -> OrderDisplayHelper.buildCheckableOrderInfos(this, list, false))
                .map((Function<List<CheckableOrderInfo>, List<CheckableOrderInfo>>) ExportSalesOrderListFunction2.INSTANCE)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    orderAdapter.setItems(list);
                    // The select-all box is set to checked on every emission, regardless of the
                    // rows' own states.
                    selectAllBox.setChecked(true);
                    updateExportButton();
                }, error -> ToastUtils.showError(this, error)));
    }

    /**
     * Earliest finish time first, in place.
     */
    static void sortByFinishTimeAlt(List<OrderRecord> list) {
        list.sort(new OrderRecord.FinishTimeAscendingComparator());
    }

    static void checkAll(List<CheckableOrderInfo> list) {
        for (CheckableOrderInfo info : list) {
            info.setChecked(true);
        }
    }

    /**
     * Walks the adapter's current items in their displayed order; an empty list yields an empty
     * result.
     */
    private List<OrderRecord> checkedOrders() {
        List<OrderRecord> orders = new ArrayList<>();
        for (Object o : orderAdapter.getItems()) {
            CheckableOrderInfo info = (CheckableOrderInfo) o;
            if (info.checked) {
                orders.add(info.orderRecord);
            }
        }
        return orders;
    }

    private void updateExportButton() {
        // Export needs at least one checked order.
        exportButton.setEnabled(!checkedOrders().isEmpty());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            finish();
        } else if (id == R.id.export_button) {
            exportOrders(v);
        }
    }

    private void exportOrders(View button) {
        List<OrderRecord> orders = checkedOrders();
        String aid = activityBrief.getAid();
        // The label's data unit picks the print unit given to both the param and the exporter.
        Integer printUnit = PrintContentParam.PrintUnit.getValue(label.dataUnit);
        BaseExportParam<OrderRecord> param;
        // Only type 1 gives detail three; every other value gives detail four. Both use the Excel
        // format and the checked orders.
        if (salesOrderType == 1) {
            ExportSalesOrderDetailThreeParam three = new ExportSalesOrderDetailThreeParam(LabelPairChecked.OutputFormat.excel, orders);
            three.printUnit = printUnit;
            param = three;
        } else {
            ExportSalesOrderDetailFourParam four = new ExportSalesOrderDetailFourParam(LabelPairChecked.OutputFormat.excel, orders);
            four.printUnit = printUnit;
            param = four;
        }
        String excelRoot = AppConstants.APP_ROOT_DIR;
        // The module's Excel name serves as the file name prefix, the sheet title and the share
        // title.
        String dataTitle = param.moduleType.getExcelName();
        showEmptyMessage((CharSequence) getString(R.string.text_query_orders));
        button.setEnabled(false);
        // The callable runs on the IO scheduler; a thrown exception reaches the error handler
        // below.
        addDisposable(ApiCompose.create(() -> {
                    FileUtils.ensureDirectory(excelRoot);
                    // The checked labels for this aid, activity mode, module and format are handed
                    // to the exporter.
                    List<LabelPairChecked> checkedLabels = ConsumptionKeyBuilder.getCheckedLabels(aid, activityBrief.getActivityMode(), param.moduleType, param.outputFormat);
                    // The date plus four random digits keeps file names from the same day apart,
                    // though a clash is still possible.
                    String now = DateUtils.format("yyyyMMdd", DateUtils.getCurrentTime()) + MathUtils.randomNumericString(4);
                    File dataFile = new File(excelRoot, String.format("%s_%s.xlsx", dataTitle, now));
                    ExportDataBuilder<OrderRecord> dataBuilder = new OrderRecordExporter(this, "Sheet1", dataTitle, false,
                            activityBrief, subShopInfo.mch_id, checkedLabels, printUnit);
                    dataBuilder.appendFooter();
                    // The rows come from param.dataList, which holds the checked orders given to
                    // the param's constructor.
                    dataBuilder.addRecords(param.dataList);
                    dataBuilder.addExtraRows();
                    dataBuilder.recalcSubtotal();
                    dataBuilder.export(dataFile);
                    return dataFile;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(file -> {
                    dismissPauseDialog();
                    button.setEnabled(true);
                    // The finished file is shared through WeChat with the title "分享" followed by
                    // the data title.
                    WeChatShare.shareExcelWithFileName(this, file, "分享" + dataTitle);
                }, error -> {
                    dismissPauseDialog();
                    button.setEnabled(true);
                    // These two exception types show only their message; every other error goes
                    // through showError.
                    if (error instanceof IllegalException || error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(self(), error);
                    }
                }));
    }
}
