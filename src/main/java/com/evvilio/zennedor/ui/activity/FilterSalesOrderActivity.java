/*
 * Lets the user choose the filters for a sales-order export: one or more clients, a start and end
 * time, whether to go by billing or delivery time, and a data unit. All choices collect in one
 * SalesOrderLabel, and the confirm button stays disabled until that label is complete. onCreate
 * runs initViews, then initData, then refreshClientInfo. That order matters because initData uses
 * the adapter and checkboxes built in initViews, and the last step reads the label that initData
 * creates. On confirm, the date range is checked and the label goes to
 * ExportSalesOrderListActivity along with the sales-order type.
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
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.SalesOrderLabel;
import com.evvilio.zennedor.model.exportmodule.ExportSalesOrderDetailThreeParam;
import com.evvilio.zennedor.model.pp.CheckedClientPP;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;

import app.util.DensityUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;

import recycler.adapter.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FilterSalesOrderActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private OnlyCheckedCheckbox billingTimeCheckBox;
    private OnlyCheckedCheckbox deliveryTimeCheckBox;

    private MultiTypeAdapter adapter;
    private ActivityBrief activityBrief;
    private ArrayList<ColorLabel> colorLabels;
    private TextView headerText;
    private SubShopInfo subShopInfo;

    /**
     * Opens the screen and passes the sales-order type as an extra; onCreate reads it back, and a
     * value of 1 shows the export button.
     */
    public static void start(Context context, int salesOrderType) {

        LocalIntent intent = new LocalIntent(context, FilterSalesOrderActivity.class);
        intent.putExtra("key_export_sales_order_type", salesOrderType);
        context.startActivity(intent);
    }

    /**
     * Sends no type extra, so if a new instance is created its salesOrderType falls back to 0.
     * With CLEAR_TOP and SINGLE_TOP, Android can reuse an instance already on top of the stack
     * instead of creating one.
     */
    public static void startSingleTop(Context context) {

        Intent intent = new Intent(context, FilterSalesOrderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Builds a flow-wrapped list of unit chips with 10dp spacing. Their click handler writes into
     * salesOrderLabel, which is only assigned later in initData, so it must not run before
     * initData.
     */
    private void initColorLabels() {

        {
            RecyclerView recycler = findViewById(R.id.recycler);
            FlowLayoutManager mManager = new FlowLayoutManager();
            mManager.setAutoMeasureEnabled(true);
            recycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp(this, 10f)));
            recycler.setLayoutManager(mManager);
            adapter = new MultiTypeAdapter();
            adapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {

                ColorLabel label = (ColorLabel) v.getTag();

                // Clicking the chip that is already selected does nothing, so the choice can
                // change but never be cleared.
                if (label.selected) {//已经选择的不管
                    return;
                }

                // Clears every chip before marking the clicked one, so exactly one unit stays
                // selected and matches salesOrderLabel.dataUnit.
                for (Object o : adapter.getItems()) {

                    ((ColorLabel) o).selected = false;
                }

                label.selected = true;
                salesOrderLabel.dataUnit = label.text;
                adapter.notifyDataSetChanged();

                updateConfirmButton();
            }));
            recycler.setAdapter(adapter);
        }
    }

    /**
     * The fields below hold the views and the filter state for this screen. salesOrderLabel is the
     * single source for what confirm sends on.
     */
    private TextView confirmButton;
    private TextView clientNameText, clearClientButton;
    private TextView startDateText, endDateText;
    private SalesOrderLabel salesOrderLabel;
    private View exportButtonLayout;
    private int salesOrderType;
    private View filterTitleLayout;
    private View detailLayout;

    /**
     * 期初期末日期 和 客户 均要有
     */
    private void updateConfirmButton() {

        confirmButton.setEnabled(salesOrderLabel.cardInfoList != null && salesOrderLabel.cardInfoList.size() > 0
                && salesOrderLabel.startDate != null && salesOrderLabel.endDate != null
                && salesOrderLabel.dataUnit != null);
    }

    private void initViews() {
        filterTitleLayout = findViewById(R.id.filter_title_layout);
        headerText = findViewById(R.id.header_title_text);
        exportButtonLayout = findViewById(R.id.export_button_layout);
        confirmButton = findViewById(R.id.confirm_button);
        clientNameText = findViewById(R.id.client_name_text);
        clearClientButton = findViewById(R.id.clear_client_button);
        billingTimeCheckBox = findViewById(R.id.billing_date_checkbox);
        deliveryTimeCheckBox = findViewById(R.id.delivery_date_checkbox);
        startDateText = findViewById(R.id.start_date_text);
        endDateText = findViewById(R.id.end_date_text);
        // Only type 1 shows the export entry; onClick checks the same condition again before
        // acting.
        if (salesOrderType == 1) {
            exportButtonLayout.setVisibility(View.VISIBLE);
        } else {
            exportButtonLayout.setVisibility(View.GONE);
        }
        initColorLabels();
    }

    private void initPlaceholder() {
    }

    /**
     * Resets the filter to defaults each time the activity is created. Nothing is restored from
     * saved instance state.
     */
    protected void initData() {

        boolean billingDate = CachePreference.INSTANCE.getBillingTimeOrDeliveryTime(true);
        // Listeners are detached while the stored choice is applied, so these setChecked calls
        // don't reach onCheckedChanged and write the preference back or flip the other box. They
        // are attached again right afterwards.
        billingTimeCheckBox.setOnCheckedChangeListener(null);
        deliveryTimeCheckBox.setOnCheckedChangeListener(null);
        billingTimeCheckBox.setChecked(billingDate);
        deliveryTimeCheckBox.setChecked(!billingDate);
        billingTimeCheckBox.setOnCheckedChangeListener(this);
        deliveryTimeCheckBox.setOnCheckedChangeListener(this);
        // The default label takes its unit from the member card read in onCreate, so activityBrief
        // must be loaded before this runs.
        salesOrderLabel = SalesOrderLabel.getDefault(UnitUtils.getBriefUnit(activityBrief));
        colorLabels = new ArrayList<>();
        colorLabels.add(new ColorLabel(PrintContentParam.PrintUnit.ORIGINAL_UNIT.getDescribe(), R.drawable.corner_white_4_solid_stroke_00ae5d));
        colorLabels.add(new ColorLabel(PrintContentParam.PrintUnit.JIN.getDescribe(), R.drawable.corner_white_4_solid_stroke_00ae5d));
        colorLabels.add(new ColorLabel(PrintContentParam.PrintUnit.GJ.getDescribe(), R.drawable.corner_white_4_solid_stroke_00ae5d));
        colorLabels.add(new ColorLabel(PrintContentParam.PrintUnit.SIMAJIN.getDescribe(), R.drawable.corner_white_4_solid_stroke_00ae5d));
        colorLabels.add(new ColorLabel(PrintContentParam.PrintUnit.KG.getDescribe(), R.drawable.corner_white_4_solid_stroke_00ae5d));
        // A chip is preselected only if its text equals the default unit exactly. If nothing
        // matches, no chip is selected and dataUnit still holds the default.
        for (ColorLabel colorLabel : colorLabels) {
            colorLabel.selected = colorLabel.text.equals(salesOrderLabel.dataUnit);
        }
        adapter.setItems(colorLabels);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_sales_order);
        Intent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Defaults to 0 when the extra is missing, which hides the export button.
        salesOrderType = intent.getIntExtra("key_export_sales_order_type", 0);
        initViews();
        initPlaceholder();
        initData();
        refreshClientInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled results, so the current client list stays as it was.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case 7:

                    // Request code 7 carries the client list chosen in CheckedClientActivity. It
                    // replaces the previous list entirely, and it may be null or empty, which
                    // disables confirm again.
                    if (data == null) return;

                    LocalIntent intent = new LocalIntent(data);
                    salesOrderLabel.cardInfoList = (List<ConsumptionDetail>)
                            intent.getLocalForClass(CheckedClientActivity.class, "key_checked_data_list");
                    refreshClientInfo();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Updates the client line. One client shows that client's name; several show a count, so 3
     * clients fills checked_count_format with "3". An empty or null list shows the select-client
     * prompt.
     */
    private void refreshClientInfo() {

        if (salesOrderLabel.cardInfoList != null && salesOrderLabel.cardInfoList.size() > 0) {

            if (salesOrderLabel.cardInfoList.size() == 1) {
                clientNameText.setText(salesOrderLabel.cardInfoList.get(0).getUsername());
            } else {
                clientNameText.setText(getString(R.string.checked_count_format, String.valueOf(salesOrderLabel.cardInfoList.size())));
            }

        } else {
            clientNameText.setText(R.string.select_client);
        }
        // The clear button is hidden in every branch.
        clearClientButton.setVisibility(View.GONE);

        updateConfirmButton();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the two boxes mutually exclusive and remembers the choice: true means billing
        // time, false means delivery time. Checking one unchecks the other. That second callback
        // arrives with isChecked false and is ignored, so there is no loop, and neither box
        // unchecks itself.
        switch (buttonView.getId()) {
            case R.id.billing_date_checkbox:
                if (isChecked) {
                    deliveryTimeCheckBox.setChecked(!isChecked);
                    CachePreference.INSTANCE.setBillingTimeOrDeliveryTime(true);
                }
                break;
            case R.id.delivery_date_checkbox:
                if (isChecked) {
                    billingTimeCheckBox.setChecked(!isChecked);
                    CachePreference.INSTANCE.setBillingTimeOrDeliveryTime(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        Calendar toDate;
        switch (v.getId()) {
            case R.id.select_client_button:
                CheckedClientPP pp = new CheckedClientPP();
                // Passes the current selection so the picker can open with those clients already
                // checked.
                pp.checkedDataList = salesOrderLabel.cardInfoList;
                pp.oneToMulti = false;
                pp.filterVisible = true;
                CheckedClientActivity.startWithParams(self(), pp);
                break;
            case R.id.back_button:
                finish();
                break;
            case R.id.confirm_button:
                // Dates are stored in seconds and multiplied by 1000 to get milliseconds. An equal
                // start and end is rejected as well as a reversed range. Both are non-null here
                // because confirm is only enabled once both are set.
                if(salesOrderLabel.startDate >= salesOrderLabel.endDate) {
                    ToastUtils.show("开单起始日期应小于开单截至日期");
                    break;
                }
                // Rejects a range once DateUtils.getGapCount reports 45 or more between the end
                // and the start. The search goes ahead only if both checks pass.
                if(DateUtils.getGapCount(new Date(salesOrderLabel.endDate * 1000), new Date(salesOrderLabel.startDate * 1000)) >= 45) {
                    ToastUtils.show("开单起始日期与截止日期间隔须小于45天");
                    break;
                }
                ExportSalesOrderListActivity.launch(self(), salesOrderLabel, salesOrderType);
                break;
            case R.id.export_button_layout:
                if (salesOrderType == 1) {
                    ExportSalesOrderDetailThreeParam thp = new ExportSalesOrderDetailThreeParam(LabelPairChecked.OutputFormat.excel, true);
                    SelectExportContentActivity.start(this, thp);
                }
                break;
            case R.id.start_date_button:
                // Opens the picker at the stored start time, or at the current time if none has
                // been chosen yet.
                toDate = Calendar.getInstance();
                if (salesOrderLabel.startDate != null) {
                    toDate.setTimeInMillis(salesOrderLabel.startDate * 1000);
                }
                createTimePicker(toDate, null, null,
                        new boolean[]{true, true, true, true, true, false},
                        timeStamp -> {
                            // The picker returns seconds. The value is scaled to milliseconds,
                            // seconds and milliseconds are zeroed, and the result is stored in the
                            // units the range checks use, where it is multiplied by 1000.
                            salesOrderLabel.startDate = DateUtils.getTimeFieldZeroTime(timeStamp * 1000L, Calendar.SECOND, Calendar.MILLISECOND);
                            String fmtDate = DateUtils.format("MM月dd日", salesOrderLabel.startDate);
                            startDateText.setText(fmtDate);
                            updateConfirmButton();
                        }
                ).show();
                break;
            case R.id.end_date_button:
                // Mirrors the start-date case for the end date. A date that ends up before the
                // start is only caught when confirm is pressed.
                toDate = Calendar.getInstance();
                if (salesOrderLabel.endDate != null) {
                    toDate.setTimeInMillis(salesOrderLabel.endDate * 1000);
                }
                createTimePicker(toDate, null, null,
                        new boolean[]{true, true, true, true, true, false},
                        timeStamp -> {
                            salesOrderLabel.endDate = DateUtils.getTimeFieldZeroTime(timeStamp * 1000L, Calendar.SECOND, Calendar.MILLISECOND);
                            String fmtDate = DateUtils.format("MM月dd日", salesOrderLabel.endDate);
                            endDateText.setText(fmtDate);
                            updateConfirmButton();
                        }).show();
                break;
            default:
                break;
        }
    }


}
