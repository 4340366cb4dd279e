/*
 * Android screen that exports a gross-profit Excel sheet from locally stored orders and shares it
 * through WeChat. On creation it reads the member card and sub-shop from preferences, builds the
 * weight-unit labels and runs a sync while showing progress, then displays the chosen customer.
 * The user picks a customer, a start and end date and a unit, and the export button is enabled
 * only once all four are set. Export checks the date range, queries matching order records, turns
 * each order into spreadsheet rows in the background, writes one .xlsx file and opens a share for
 * it.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.SalesOrderLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import app.order.print.PermissionHelper;
import app.config.AppConstants;
import app.util.DensityUtils;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.WeChatShare;


import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Handles clicks for the customer picker, back, export and both date pickers; salesLabel holds the
 * user's choices, and most methods read or update it.
 */
public class ExportOrderGrossTableActivity extends BaseActivity implements View.OnClickListener {
    private View contentView;
    private TextView subtitleView;
    private TextView exportButton;
    private TextView customerNameView, debtView, startDateView, endDateView;
    private MultiTypeAdapter colorAdapter;
    private ArrayList<ColorLabel> colorLabels;
    private SalesOrderLabel salesLabel;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Month-and-day pattern with no year, used only to show the picked start and end dates.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    /**
     * The dates are compared and unboxed in exportOrders, and dataUnit has equals called on it
     * there, so this guard keeps those nulls from reaching the export path.
     */
    private void updateExportEnabled() {
        exportButton.setEnabled(salesLabel.cardInfo != null && salesLabel.startDate != null
                && salesLabel.endDate != null && salesLabel.dataUnit != null);
    }

    /**
     * Wraps the unit labels across rows with 10dp spacing; the click handler makes the labels act
     * as a single-choice group.
     */
    private void initColorLabels() {
        RecyclerView labelButtons = findViewById(R.id.labels_sale_print);
        final FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);
        labelButtons.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 10.0F)));
        labelButtons.setLayoutManager(manager);

        colorAdapter = new MultiTypeAdapter();
        colorAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel clickedLabel = (ColorLabel) v.getTag();
            // Tapping the label that is already selected does nothing, so the group can never end
            // up with nothing selected.
            if (clickedLabel.selected) return;
            //keep a single label selected
            for (Object item : colorAdapter.getItems()) {
                ((ColorLabel) item).selected = false;
            }
            clickedLabel.selected = true;
            // The label text becomes the unit; exportOrders later matches this text against the
            // PrintUnit descriptions.
            salesLabel.dataUnit = clickedLabel.text;
            colorAdapter.notifyDataSetChanged();
            updateExportEnabled();
        }));
        labelButtons.setAdapter(colorAdapter);
    }

    private void findViews() {
        contentView = findViewById(R.id.content);
        subtitleView = findViewById(R.id.subtitle);
        exportButton = findViewById(R.id.export_sales);
        customerNameView = findViewById(R.id.customer_name);
        debtView = findViewById(R.id.debt);
        startDateView = findViewById(R.id.order_start_time_text);
        endDateView = findViewById(R.id.order_end_time_text);
        // colorAdapter is created here, and initSalesLabel fills it, so findViews must run before
        // initSalesLabel.
        initColorLabels();
    }

    private void loadInitialData() {
        loadGrossOrders();
    }

    /**
     * Runs the sync for the current account and shop; the first callback reports progress, and the
     * second one reports whether the sync finished.
     */
    private void loadGrossOrders() {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId,
                30, cookie -> runOnUiThread(() -> {
                    dismissLoadingDialog();
                    showProgressDialog(cookie);
                }), (synced, error) -> {
                    dismissLoadingDialog();
                    // A null result counts as failure, the same as false, and shows a reload hint
                    // together with the error.
                    if (synced == null || !synced) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.please_reload_this_page), error);
                    }
                    // The customer display is refreshed whether or not the sync succeeded, so the
                    // screen still reflects the current selection.
                    refreshCustomerInfo();
                });
    }

    private void refreshCustomerInfo() {
        if (salesLabel.cardInfo != null) {
            //update customer label, show customer info and debt
            customerNameView.setText(salesLabel.cardInfo.getUsername());
            // The debt line is shown only for a customer that has a prize id; otherwise it is
            // hidden.
            if (!TextUtils.isEmpty(salesLabel.cardInfo.getPrizeId())) {
                DecimalFormat priceFormat = new DecimalFormat("#,##0.00");
                // FLOOR rounding truncates the amount instead of rounding it up, e.g. 12.349 is
                // shown as 12.34.
                priceFormat.setRoundingMode(RoundingMode.FLOOR);

                // The stored balance is negated and shown as a debt. For example, money -250050
                // gives 250050, which divided by 100 is shown as "2,500.50". A value whose integer
                // part is zero is shown as 0.00.
                double remainMoney = Math.abs((int) salesLabel.cardInfo.getMoney()) > 0 ?
                        -salesLabel.cardInfo.getMoney() : 0.0;

                String debtText = "欠款 ";
                String debtLabel;
                String payString = priceFormat.format(remainMoney / 100D);

                String remainTimeString = OrderDisplayHelper.describeSettlementDate(this, salesLabel.cardInfo);
                debtLabel = debtText + payString + "元 | " + remainTimeString;
                debtView.setText(debtLabel);
                debtView.setVisibility(View.VISIBLE);
            } else {
                debtView.setVisibility(View.GONE);
            }
        } else {
            // With no customer chosen, a placeholder text is shown and there is no debt line.
            customerNameView.setText(R.string.use_sign);
            debtView.setVisibility(View.GONE);
        }
        updateExportEnabled();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_order_gross_table);
        new LocalIntent(getIntent());
        // The account id and mch_id from these two objects scope both the sync and the order
        // query.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Order matters: the adapter has to exist before the labels are set, and salesLabel has to
        // exist before the sync callback calls refreshCustomerInfo.
        findViews();
        initEmpty();
        initSalesLabel();
        loadInitialData();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ExportOrderGrossTableActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of this screen and drops any
        // activities above it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startLocal(Context context) {
        context.startActivity(new LocalIntent(context, ExportOrderGrossTableActivity.class));
    }

    /**
     * Disables the tapped button during the export and re-enables it on both success and failure,
     * so one tap produces at most one file.
     */
    private void exportGrossTable(Context context, ActivityBrief memberCard,
                                  List<OrderRecord> orders, int unit, String path, View me) {
        showWaitDialogWithTitle(getString(R.string.exporting_gross_data));
        me.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
            List rows = new ArrayList<>();
            // Each order's profit form adds its rows in query order, so the sheet is all orders'
            // rows concatenated.
            for (OrderRecord order : orders) {
                rows.addAll(ExcelFormBuilder.createOrderProfitForm(context, memberCard,
                        order, PrintContentParam.PrintUnit.getUnit(unit), true).getReadExcelListX());
            }
            return rows;
        }).flatMap(docRows -> {
            // The name contains the current day as yyyyMMdd, so every export made on the same day
            // gets the same file name.
            String fileName = String.format("销货毛利表明细_%s.xlsx",
                    DateUtils.format(new SimpleDateFormat("yyyyMMdd", Locale.CHINA), DateUtils.getCurrentTime()));
            File file = new File(path, fileName);
            Uri.fromFile(file);
            try {
                ExcelWriter.exportToFile(docRows, file);
            } catch (Exception e) {
                e.printStackTrace();
                // The write failure is turned into a stream error, so the error consumer below
                // closes the dialog and reports it.
                return Flowable.error(e);
            }
            return Flowable.just(file);
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((Consumer<File>) file -> {
            dismissPauseDialog();
            me.setEnabled(true);
            WeChatShare.shareExcelWithFileName(ExportOrderGrossTableActivity.this, file, "分享毛利表");
        }, (Consumer<Throwable>) error -> {
            dismissPauseDialog();
            me.setEnabled(true);
            // Empty and illegal-data errors carry a message meant for the user and are shown as
            // plain text; any other error gets the generic error toast and a stack trace.
            if (error instanceof IllegalException || error instanceof EmptyException) {
                ToastUtils.show(error.getMessage());
            } else {
                ToastUtils.showError(self(), error);
                error.printStackTrace();
            }
        }));
    }

    private void exportOrders(View me) {
        // Dates are epoch seconds, which is why they are multiplied by 1000 below. The start must
        // be strictly earlier than the end; equal values are rejected.
        if (salesLabel.startDate >= salesLabel.endDate) {
            ToastUtils.show("开单起始日期应小于开单截至日期");
            return;
        }
        long nDays = DateUtils.getGapCount(new Date(salesLabel.endDate * 1000L),
                new Date(salesLabel.startDate * 1000L));
        // A gap of 44 days is accepted, while 45 or more is refused before any query runs.
        if (nDays >= 45) {
            ToastUtils.show("开单起始日期与截止日期间隔须小于45天");
            return;
        }

        long startTime = salesLabel.startDate;
        long endTime = salesLabel.endDate;

        // Matches orders of either receivable or payable type, with either payment status, whose
        // finish time falls within the range.
        PeriodTime timeRegion = new PeriodTime(startTime, endTime);
        Collection<Object> orderTypes = new ArrayList<>();
        orderTypes.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
        orderTypes.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());

        Collection<Object> statusArr = new ArrayList<>();
        statusArr.add(CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue());
        statusArr.add(CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue());

        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(OrderRecordDao.Properties.OrderType.in(orderTypes));
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(statusArr));
        conditions.add(OrderRecordDao.Properties.FinishTime.between(timeRegion.getStart(), timeRegion.getEnd()));
        // The customer filter is added only when the customer has a prize id; without one, orders
        // for every customer in the range are exported.
        if (salesLabel.cardInfo != null && !TextUtils.isEmpty(salesLabel.cardInfo.getPrizeId())) {
            conditions.add(OrderRecordDao.Properties.Pid.eq(salesLabel.cardInfo.getPrizeId()));
        }

        WhereCondition[] params = conditions.toArray(new WhereCondition[0]);

        addDisposable(DaoHelper.getInstance().observeOrderRecords(memberCard.getAid(), subShopInfo.mch_id, params)
                .flatMap(orders -> {
                    // An empty result becomes an EmptyException, so the user sees the "no data"
                    // message instead of getting an empty file.
                    if (orders.isEmpty()) {
                        return Flowable.error(new EmptyException(getString(R.string.empty_produce_data)));
                    } else {
                        return Flowable.just(orders);
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List>) orders -> {
                    String path = AppConstants.APP_ROOT_DIR;
                    // The export directory is created here before exportGrossTable writes into it.
                    FileUtils.ensureDirectory(path);
                    //print unit
                    int unit = PrintContentParam.PrintUnit.NONE.getValue();
                    if (salesLabel.dataUnit.equals(PrintContentParam.PrintUnit.JIN.getDescribe())) {
                        unit = PrintContentParam.PrintUnit.JIN.getValue();
                    } else if (salesLabel.dataUnit.equals(PrintContentParam.PrintUnit.GJ.getDescribe())) {
                        unit = PrintContentParam.PrintUnit.GJ.getValue();
                    }
                    exportGrossTable(ExportOrderGrossTableActivity.this, memberCard,
                            orders, unit, path, me);
                }, (Consumer<Throwable>) error -> {
                    // Mirrors the export error handling: messages from empty or illegal-data
                    // errors are shown as text, and everything else gets the generic error toast.
                    if (!(error instanceof EmptyException) &&
                            !(error instanceof IllegalException)) {
                        ToastUtils.showError(ExportOrderGrossTableActivity.this, error);
                    } else {
                        ToastUtils.show(error.getMessage());
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_customer:
                //choose customer
                SelectClientActivity.startWithFit(this, ConsumptionDetail.ClientFit.All);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.export_sales:
                // exportOrders runs from the permission callback, so writing the file waits until
                // storage access is handled.
                PermissionHelper.requestStoragePermission(self(), () -> exportOrders(v));
                break;
            case R.id.order_start_time: {
                Calendar calendar = Calendar.getInstance();
                // The picker opens on the previously chosen start date (seconds converted to
                // milliseconds), or on now if none is set.
                if (salesLabel.startDate != null) {
                    calendar.setTimeInMillis(salesLabel.startDate * 1000L);
                }
                createTimePicker(calendar, null, null,
                        new boolean[]{true, true, true, true, true, false},
                        date -> {
                            // The stored start date is the value the picker returns; changing it
                            // re-runs the export-button check.
                            salesLabel.startDate = date;
                            String startTime = DateUtils.format(dateFormat, salesLabel.startDate);
                            startDateView.setText(startTime);
                            updateExportEnabled();
                        }).show();
            }
            break;
            case R.id.order_end_time: {
                Calendar calendar = Calendar.getInstance();
                // Same as the start picker: it opens on the chosen end date, or on now.
                if (salesLabel.endDate != null) {
                    calendar.setTimeInMillis(salesLabel.endDate * 1000L);
                }
                createTimePicker(calendar, null, null,
                        new boolean[]{true, true, true, true, true, false},
                        date -> {
                            salesLabel.endDate = date;
                            String endTime = DateUtils.format(dateFormat, salesLabel.endDate);
                            endDateView.setText(endTime);
                            updateExportEnabled();
                        }).show();
            }
            break;
        }
    }

    private void initEmpty() {
    }

    //Construct label dataset
    protected void initSalesLabel() {
        // Starts from the default label; its dataUnit decides which unit label is pre-selected.
        salesLabel = SalesOrderLabel.getDefault();
        colorLabels = new ArrayList<>();
        colorLabels.add(new ColorLabel(GoodsItem.WeightUnit.JIN.getValue(), R.drawable.v_radio_label_color_picker));
        colorLabels.add(new ColorLabel(GoodsItem.WeightUnit.GJ.getValue(), R.drawable.v_radio_label_color_picker));

        for (ColorLabel labelData : colorLabels) {
            // Only the label whose text equals the default unit is selected; if none matches,
            // nothing is selected until the user taps one.
            labelData.selected = labelData.text.equals(salesLabel.dataUnit);
        }
        colorAdapter.setItems(colorLabels);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 that carries data updates the customer, read
        // from the "key_card" extra.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            salesLabel.cardInfo = (ConsumptionDetail) data.getParcelableExtra("key_card");
            // Refreshing updates the name and debt line and re-evaluates whether export is allowed
            // now that a customer is set.
            refreshCustomerInfo();
        }
    }
}
