/*
 * Runs a settings screen for gross-profit statistics, where the user picks a date-range label and
 * a date basis for sales documents and for cost documents. Every choice is written straight into
 * one GrossProfitCalcSetting held by the activity. onCreate loads that setting, binds the views
 * and two flow-laid label lists, then initData pushes its values back into checkboxes, labels and
 * date texts. Handlers keep each checkbox group to one choice and refresh the export button.
 * Export validates custom ranges and opens the statistics page, while the goods-in-price section
 * first syncs orders and collects note ids before opening its list page.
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
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.GrossProfitCalcSetting;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.common.order.GoodsInPriceParam;
import com.evvilio.common.order.GrossProfitStaPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;
import app.util.DensityUtils;
import app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 毛利统计设置页面
 */
public class GrossProfitCalcSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Supplies the aid and the getBptmX() value used when syncing and querying orders for the
     * goods-in-price list.
     */
    private ActivityBrief memberCard;
    /**
     * Its mch_id scopes the sync and the order query together with memberCard's aid.
     */
    private SubShopInfo subShopInfo;
    /**
     * Single shared state of the page: checkbox handlers, label taps and date pickers all write
     * into it, and export builds its statistics parameter from it, so the UI and this object must
     * be kept in step.
     */
    private GrossProfitCalcSetting calcSetting;

    private View salesSection;
    private OnlyCheckedCheckbox salesOrderDateCheckbox;
    private OnlyCheckedCheckbox salesDeliveryDateCheckbox;

    private TextView salesStartDateText;
    private TextView salesEndDateText;

    /**
     * Holds the sales date-range labels; it is created in initSalesDatePanel and filled in
     * initData, so it is null until initViews has run.
     */
    private MultiTypeAdapter salesDateAdapter;

    private OnlyCheckedCheckbox costPurchaseOrderCheckbox;
    private OnlyCheckedCheckbox costGoodsInOrderCheckbox;
    private OnlyCheckedCheckbox costGoodsInPriceCheckbox;

    /**
     * Only one of this and costGoodsInOrderSection is visible at a time, chosen by
     * updateCostSectionVisibility from the goods-in-price checkbox.
     */
    private View costGoodsInPriceSection;
    private View costGoodsInOrderSection;

    private TextView costEndDateText;

    private TextView exportButton;
    private MultiTypeAdapter costDateAdapter;

    /**
     * Shared by the four date-text updaters; it renders year, month and day with Chinese unit
     * characters under the China locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    private TextView costDateText;

    /**
     * Called after every change to a checkbox group or date label and once at the end of initData;
     * the button is enabled only when calcSetting reports both the sales and the cost document
     * choices as enabled.
     */
    private void updateExportEnabled() {
        exportButton.setEnabled(calcSetting.isSalesDocumentsEnable() && calcSetting.isCostDocumentEnable());
    }

    /**
     * Sets up the cost date-range labels in a flow layout with 10dp spacing. A tap acts like a
     * radio group: an already-selected label is ignored, otherwise every label is cleared, the
     * tapped one is marked, its display text becomes calcSetting.costDocumentDate, and the list is
     * redrawn.
     */
    private void initCostDatePanel() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);
        costDateAdapter = new MultiTypeAdapter();
        costDateAdapter.register(ColorLabel.class,new ColorLabelAdapter2(event -> {
            ColorLabel colorLabel = (ColorLabel) event.getTag();
            // Returning early keeps a repeated tap from redrawing the list or rewriting the
            // setting.
            if (colorLabel.selected) {
                // already the selected
                return;
            }
            // update data set
            List<Object> list = costDateAdapter.getItems();
            // Every item is cast to ColorLabel, so only ColorLabel items may be put into this
            // adapter.
            for (Object obj : list) {
                ColorLabel item = (ColorLabel) obj;
                item.selected = false;
            }
            colorLabel.selected = true;
            // The label's text itself is the stored value; initData later reselects a label by
            // comparing texts, and export compares it with the Custom label's text.
            calcSetting.costDocumentDate = colorLabel.text;
            // A full refresh is needed because the previously selected label, wherever it sits,
            // must redraw as unselected.
            costDateAdapter.notifyDataSetChanged();
            updateExportEnabled();
        }));
        recyclerView.setAdapter(costDateAdapter);
    }

    /**
     * Mirror of initCostDatePanel for the sales panel in recycler_view_0; a tap stores the label
     * text in calcSetting.salesDocumentsDate.
     */
    private void initSalesDatePanel() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view_0);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);
        salesDateAdapter = new MultiTypeAdapter();
        salesDateAdapter.register(ColorLabel.class,new ColorLabelAdapter2(event -> {
            ColorLabel colorLabel = (ColorLabel) event.getTag();
            if (colorLabel.selected) {
                // already the selected
                return;
            }
            // update data set
            List<Object> list = salesDateAdapter.getItems();
            for (Object obj : list) {
                ColorLabel item = (ColorLabel) obj;
                item.selected = false;
            }
            colorLabel.selected = true;
            calcSetting.salesDocumentsDate = colorLabel.text;
            salesDateAdapter.notifyDataSetChanged();
            updateExportEnabled();
        }));
        recyclerView.setAdapter(salesDateAdapter);
    }

    /**
     * Must run after setContentView and before initData: it resolves every view field and creates
     * both label adapters, which initData then fills.
     */
    private void initViews() {
        salesSection = findViewById(R.id.sales_order_section);
        costGoodsInPriceSection = findViewById(R.id.cost_goods_in_price_section);
        costGoodsInOrderSection = findViewById(R.id.cost_goods_in_order_section);

        exportButton = findViewById(R.id.export);
        salesOrderDateCheckbox = findViewById(R.id.sales_order_date_checkbox);
        salesDeliveryDateCheckbox = findViewById(R.id.sales_delivery_date_checkbox);
        salesEndDateText = findViewById(R.id.sales_end_date_text);
        salesStartDateText = findViewById(R.id.sales_start_date_text);

        costPurchaseOrderCheckbox = findViewById(R.id.cost_date_purchase_order_checkbox);
        costGoodsInOrderCheckbox = findViewById(R.id.cost_date_goods_in_order_checkbox);
        costGoodsInPriceCheckbox = findViewById(R.id.cost_date_goods_in_price_checkbox);
        costDateText = findViewById(R.id.cost_start_date_text);
        costEndDateText = findViewById(R.id.cost_end_date_text);

        initSalesDatePanel();
        initCostDatePanel();
    }

    /**
     * Shows calcSetting.costDocumentDateEndDate through dateFormat, or clears the text when no
     * date is set; the three updaters below follow the same pattern for the other dates.
     */
    private void updateCostEndDateText() {
        Long costDocumentDateEndDate = calcSetting.costDocumentDateEndDate;
        if (costDocumentDateEndDate != null) {
            String text = DateUtils.format(dateFormat, costDocumentDateEndDate);
            costEndDateText.setText(text);
        } else {
            costEndDateText.setText(null);
        }
    }

    private void updateCostStartDateText() {
        Long costDocumentDateStartDate = calcSetting.costDocumentDateStartDate;
        if (costDocumentDateStartDate != null) {
            String text = DateUtils.format(dateFormat, costDocumentDateStartDate);
            costDateText.setText(text);
        } else {
            costDateText.setText(null);
        }
    }

    private void updateSalesEndDateText() {
        Long salesDocumentsDateEndDate = calcSetting.salesDocumentsDateEndDate;
        if (salesDocumentsDateEndDate != null) {
            String text = DateUtils.format(dateFormat, salesDocumentsDateEndDate);
            salesEndDateText.setText(text);
        } else {
            salesEndDateText.setText(null);
        }
    }

    private void updateSalesStartDateText() {
        Long salesDocumentsDateStartDate = calcSetting.salesDocumentsDateStartDate;
        if (salesDocumentsDateStartDate != null) {
            String text = DateUtils.format(dateFormat, salesDocumentsDateStartDate);
            salesStartDateText.setText(text);
        } else {
            salesStartDateText.setText(null);
        }
    }

    /**
     * Copies the state of all three cost checkboxes into calcSetting, so the setting mirrors the
     * UI, then refreshes the export button and which cost section is shown.
     */
    private void onCostCheckChanged() {
        calcSetting.costDocumentPurchaseOrderCheck = costPurchaseOrderCheckbox.isChecked();
        calcSetting.costDocumentGoodsInOrderCheck = costGoodsInOrderCheckbox.isChecked();
        calcSetting.costDocumentGoodsInPriceCheck = costGoodsInPriceCheckbox.isChecked();
        updateExportEnabled();
        // update panel's visibility
        updateCostSectionVisibility();
    }

    /**
     * Goods-in-price checked shows the goods-in-price section and hides the goods-in-order one;
     * any other state, including purchase order checked, shows the goods-in-order section instead.
     */
    private void updateCostSectionVisibility() {
        if (costGoodsInPriceCheckbox.isChecked()) {
            costGoodsInPriceSection.setVisibility(View.VISIBLE);
            costGoodsInOrderSection.setVisibility(View.GONE);
        } else {
            costGoodsInPriceSection.setVisibility(View.GONE);
            costGoodsInOrderSection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an instance already on the back stack and drops the
     * activities above it, instead of stacking a second copy.
     */
    public static void start(Context ctx) {
        Intent i = new Intent(ctx, GrossProfitCalcSettingActivity.class);
        i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ctx.startActivity(i);
    }

    /**
     * Copies both sales date-basis checkboxes into calcSetting and refreshes the export button.
     */
    private void onSalesCheckChanged() {
        calcSetting.salesDocumentsOrderDateCheck = salesOrderDateCheckbox.isChecked();
        calcSetting.salesDocumentsDeliveryDateCheck = salesDeliveryDateCheckbox.isChecked();
        updateExportEnabled();
    }

    /**
     * Launches through a LocalIntent, without the clear-top flags used by start.
     */
    public static void startWithLocalIntent(Context fromContext) {
        LocalIntent intent = new LocalIntent(fromContext, GrossProfitCalcSettingActivity.class);
        fromContext.startActivity(intent);
    }

    /**
     * Pushes calcSetting into the UI: checkbox states, preselected labels, the four date texts,
     * cost section visibility and the export button. The adapters must already exist, so initViews
     * has to run first.
     */
    protected void initData() {
        // Each saved flag is applied through setCheckedSilently, with this activity passed as the
        // listener.
        setCheckedSilently(salesOrderDateCheckbox, calcSetting.salesDocumentsOrderDateCheck, this);
        setCheckedSilently(salesDeliveryDateCheckbox, calcSetting.salesDocumentsDeliveryDateCheck, this);

        setCheckedSilently(costPurchaseOrderCheckbox, calcSetting.costDocumentPurchaseOrderCheck, this);
        setCheckedSilently(costGoodsInOrderCheckbox, calcSetting.costDocumentGoodsInOrderCheck, this);
        setCheckedSilently(costGoodsInPriceCheckbox, calcSetting.costDocumentGoodsInPriceCheck, this);


        List<ColorLabel> salesLabels = new ArrayList<>();
        // generate labels and pre-select one
        salesLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(), R.drawable.public_flag_bg_green));
        salesLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(), R.drawable.public_flag_bg_green));
        salesLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), R.drawable.public_flag_bg_green));
        salesLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(), R.drawable.public_flag_bg_green));
        salesLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Custom.getDescribe(), R.drawable.public_flag_bg_green));

        // A label starts selected only if its text equals the stored salesDocumentsDate; if the
        // stored text matches none of the five, no label is selected.
        for (ColorLabel colorLabel : salesLabels) {
            colorLabel.selected = colorLabel.text.equals(calcSetting.salesDocumentsDate);
        }
        salesDateAdapter.setItems(salesLabels);

        // Built as separate objects from salesLabels because the selected flag lives on each
        // label, so sharing them would link the two panels.
        List<ColorLabel> costLabels = new ArrayList<>();
        // generate labels and pre-select one
        costLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(), R.drawable.public_flag_bg_green));
        costLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(), R.drawable.public_flag_bg_green));
        costLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), R.drawable.public_flag_bg_green));
        costLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(), R.drawable.public_flag_bg_green));
        costLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Custom.getDescribe(), R.drawable.public_flag_bg_green));
        for (ColorLabel colorLabel : costLabels) {
            colorLabel.selected = colorLabel.text.equals(calcSetting.costDocumentDate);
        }
        costDateAdapter.setItems(costLabels);
        // initial the static data
        updateSalesStartDateText();
        updateSalesEndDateText();
        updateCostStartDateText();
        updateCostEndDateText();

        // update panel's visibility
        updateCostSectionVisibility();

        // Run last so the button reflects the setting only after all checkboxes and labels have
        // been restored.
        updateExportEnabled();
    }

    /**
     * Keeps each checkbox group to one checked box, acting only when a box becomes checked. The
     * siblings are set to false; if that reaches this listener it arrives with isChecked false and
     * is ignored, so nothing recurses. Then the group is copied into calcSetting. For example,
     * checking goods-in-price unchecks purchase order and goods-in-order, then onCostCheckChanged
     * stores false, false, true and shows the goods-in-price section. An uncheck by itself leaves
     * calcSetting unchanged.
     */
    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.sales_order_date_checkbox:
                if (isChecked) {
                    salesDeliveryDateCheckbox.setChecked(!isChecked);
                    onSalesCheckChanged();
                }
                break;
            case R.id.sales_delivery_date_checkbox:
                if (isChecked) {
                    salesOrderDateCheckbox.setChecked(!isChecked);
                    onSalesCheckChanged();
                }
                break;

            case R.id.cost_date_purchase_order_checkbox:
                if (isChecked) {
                    costGoodsInOrderCheckbox.setChecked(!isChecked);
                    costGoodsInPriceCheckbox.setChecked(!isChecked);
                    onCostCheckChanged();
                }
                break;
            case R.id.cost_date_goods_in_order_checkbox:
                if (isChecked) {
                    costPurchaseOrderCheckbox.setChecked(!isChecked);
                    costGoodsInPriceCheckbox.setChecked(!isChecked);
                    onCostCheckChanged();
                }
                break;
            case R.id.cost_date_goods_in_price_checkbox:
                if (isChecked) {
                    costPurchaseOrderCheckbox.setChecked(!isChecked);
                    costGoodsInOrderCheckbox.setChecked(!isChecked);
                    onCostCheckChanged();
                }
                break;

        }
    }

    /**
     * Dispatches clicks by view id: back, four date pickers, export, and the goods-in-price
     * section. Stored dates are in seconds, so each is multiplied by 1000 before it reaches a
     * Calendar.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.sales_end_date:
                // The picker opens at the stored end date, or at the current time if none is set.
                Calendar selectedDate1 = Calendar.getInstance();
                if (calcSetting.salesDocumentsDateEndDate != null) {
                    selectedDate1.setTimeInMillis(calcSetting.salesDocumentsDateEndDate * 1000L);
                }
                // The selectable bounds come from DateUtils.getDayStartTime with -180 and 180; the
                // results are seconds and are converted to milliseconds for the Calendars.
                long startDate1 = DateUtils.getDayStartTime(-180);
                long endDate1 = DateUtils.getDayStartTime(180);

                Calendar startDateCal1 = Calendar.getInstance();
                startDateCal1.setTimeInMillis(startDate1 * 1000L);

                Calendar endDateCal1 = Calendar.getInstance();
                endDateCal1.setTimeInMillis(endDate1 * 1000L);

                createTimePicker(selectedDate1, startDateCal1, endDateCal1, new boolean[]{true, true, true, false, false, false}
                        , date -> {
                            // The picked value is scaled by 1000, normalised by getTimeStartTime
                            // and stored, then the text is refreshed; the other three pickers
                            // follow the same steps.
                            calcSetting.salesDocumentsDateEndDate = DateUtils.getTimeStartTime(date * 1000L);
                            updateSalesEndDateText();
                        }).show();
                break;
            case R.id.sales_start_date:
                Calendar selectedDate2 = Calendar.getInstance();
                if (calcSetting.salesDocumentsDateStartDate != null) {
                    selectedDate2.setTimeInMillis(calcSetting.salesDocumentsDateStartDate * 1000L);
                }
                long startDate2 = DateUtils.getDayStartTime(-180);
                long endDate2 = DateUtils.getDayStartTime(180);
                Calendar startDateCal2 = Calendar.getInstance();
                startDateCal2.setTimeInMillis(startDate2 * 1000L);

                Calendar endDateCal2 = Calendar.getInstance();
                endDateCal2.setTimeInMillis(endDate2 * 1000L);

                createTimePicker(selectedDate2, startDateCal2, endDateCal2, new boolean[]{true, true, true, false, false, false}
                        , date -> {
                            calcSetting.salesDocumentsDateStartDate = DateUtils.getTimeStartTime(date * 1000L);
                            updateSalesStartDateText();
                        }).show();
                break;
            // Validates only ranges whose label is Custom; any other label passes straight
            // through. For a custom range both ends must be set, the start must be strictly before
            // the end, and getGapCount(end, start) must be below 45. Each failure shows a toast
            // and returns without opening anything.
            case R.id.export:
                if (calcSetting.salesDocumentsDate.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (calcSetting.salesDocumentsDateStartDate == null || calcSetting.salesDocumentsDateEndDate == null) {
                        ToastUtils.show(getString(R.string.time_is_missing_txt));
                        return;
                    }
                    if (calcSetting.salesDocumentsDateStartDate >= calcSetting.salesDocumentsDateEndDate) {
                        ToastUtils.show(getString(R.string.time_err, getString(R.string.order_sale_time_txt)));
                        return;
                    } else {
                        // For example, a gap count of 44 passes, while 45 or more is rejected;
                        // equal start and end were already refused above.
                        if (DateUtils.getGapCount(new Date(calcSetting.salesDocumentsDateEndDate * 1000L), new Date(calcSetting.salesDocumentsDateStartDate * 1000L)) >= 45) {
                            ToastUtils.show(getString(R.string.order_sale_time_txt) + "起始日期与截止日期间隔须小于45天");
                            return;
                        }
                    }
                }
                // The cost range is checked only after the sales range passes, so at most one
                // error toast appears per click.
                if (calcSetting.costDocumentDate.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (calcSetting.costDocumentDateStartDate == null || calcSetting.costDocumentDateEndDate == null) {
                        ToastUtils.show(getString(R.string.time_is_missing_txt));
                        return;
                    }
                    if (calcSetting.costDocumentDateStartDate >= calcSetting.costDocumentDateEndDate) {
                        ToastUtils.show(getString(R.string.time_err, getString(R.string.cost_date_txt)));
                        return;
                    } else {
                        if (DateUtils.getGapCount(new Date(calcSetting.costDocumentDateEndDate * 1000L), new Date(calcSetting.costDocumentDateStartDate * 1000L)) >= 45) {
                            ToastUtils.show(getString(R.string.cost_date_txt) + "起始日期与截止日期间隔须小于45天");
                            return;
                        }
                    }
                }
                // Both sides passed, so the whole setting is wrapped in a GrossProfitStaPP and
                // handed to the statistics page.
                GrossProfitStaPP param = new GrossProfitStaPP(calcSetting);
                FoodGrossProfitStaActivity.start(self(), param);
                break;
            case R.id.cost_end_date:
                Calendar selectedDate3 = Calendar.getInstance();
                if (calcSetting.costDocumentDateEndDate != null) {
                    selectedDate3.setTimeInMillis(calcSetting.costDocumentDateEndDate * 1000L);
                }
                long startDate3 = DateUtils.getDayStartTime(-180);
                long endDate3 = DateUtils.getDayStartTime(180);

                Calendar startDateCal3 = Calendar.getInstance();
                startDateCal3.setTimeInMillis(startDate3 * 1000L);

                Calendar endDateCal3 = Calendar.getInstance();
                endDateCal3.setTimeInMillis(endDate3 * 1000L);
                createTimePicker(selectedDate3, startDateCal3, endDateCal3, new boolean[]{true, true, true, false, false, false}
                        , date -> {
                            calcSetting.costDocumentDateEndDate = DateUtils.getTimeStartTime(date * 1000L);
                            updateCostEndDateText();
                        }).show();
                break;
            case R.id.cost_start_date:
                Calendar selectedDate4 = Calendar.getInstance();
                if (calcSetting.costDocumentDateStartDate != null) {
                    selectedDate4.setTimeInMillis(calcSetting.costDocumentDateStartDate * 1000L);
                }
                long startDate4 = DateUtils.getDayStartTime(-180);
                long endDate4 = DateUtils.getDayStartTime(180);

                Calendar startDateCal4 = Calendar.getInstance();
                startDateCal4.setTimeInMillis(startDate4 * 1000L);

                Calendar endDateCal4 = Calendar.getInstance();
                endDateCal4.setTimeInMillis(endDate4 * 1000L);
                createTimePicker(selectedDate4, startDateCal4, endDateCal4, new boolean[]{true, true, true, false, false, false}
                        , date -> {
                            calcSetting.costDocumentDateStartDate = DateUtils.getTimeStartTime(date * 1000L);
                            updateCostStartDateText();
                        }).show();
                break;
            // Repeats the sales-range validation from export but not the cost one, as the query
            // below uses only the sales setting. It then syncs orders and sorting data, reads
            // order records in the sales delivery period filtered by the sales conditions, and
            // turns their item notes into note gids for the goods-in-price list.
            case R.id.cost_goods_in_price_section:
                if (calcSetting.salesDocumentsDate.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (calcSetting.salesDocumentsDateStartDate == null || calcSetting.salesDocumentsDateEndDate == null) {
                        ToastUtils.show(getString(R.string.time_is_missing_txt));
                        return;
                    }
                    if (calcSetting.salesDocumentsDateStartDate >= calcSetting.salesDocumentsDateEndDate) {
                        ToastUtils.show(getString(R.string.time_err, getString(R.string.order_sale_time_txt)));
                        return;
                    } else {
                        if (DateUtils.getGapCount(new Date(calcSetting.salesDocumentsDateEndDate * 1000L), new Date(calcSetting.salesDocumentsDateStartDate * 1000L)) >= 45) {
                            ToastUtils.show(getString(R.string.order_sale_time_txt) + "起始日期与截止日期间隔须小于45天");
                            return;
                        }
                    }
                }

                // Shown before the sync starts; both the success and the error callback call
                // dismissPauseDialog first.
                showEmptyMessage((CharSequence) getString(R.string.msg_vip_order_loading));
                // The subscription is registered through addDisposable; the sync runs before the
                // query in flatMap, so the order records are read only after it completes.
                addDisposable(SyncHelper.syncByFlags(memberCard.getAid(), subShopInfo.mch_id, SyncHelper.FLAG_ORDER_AND_SORT, null)
                        .flatMap(aVoid -> {
                            // The getBptmX() value from the member card is passed to calcSetting
                            // to build both the where conditions and the delivery period.
                            int styleType = memberCard.getBptmX();
                            List<WhereCondition> whereConditions = calcSetting.getSalesOrderCondition(styleType);
                            PeriodTime periodTime = calcSetting.getSalesOrderDeliveryPeriodTime(styleType);
                            return DaoHelper.getInstance().observeOrderRecordsByPeriod(memberCard.getAid(), subShopInfo.mch_id, periodTime, whereConditions.toArray(new WhereCondition[0]));
                        })
                        .map(orders -> SortOrderUtil.collectNoteGids(ConsumptionKeyBuilder.collectItemNotes(orders)))
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(param1 -> {
                            dismissPauseDialog();
                            GoodsInPriceParam goodsInPriceParam = new GoodsInPriceParam(param1);
                            // open the goods-in-price list page
                            GrossProfitCalcGoodsInPriceListActivity.start(this, goodsInPriceParam);
                        }, err -> {
                            dismissPauseDialog();
                            // IllegalException and EmptyException are shown by their own message;
                            // anything else gets the generic export error toast and a printed
                            // stack trace.
                            if (err instanceof IllegalException || err instanceof EmptyException) {
                                ToastUtils.show(err.getMessage());
                            } else {
                                ToastUtils.showErrorWithTag(this, getString(R.string.export_err), err);
                                err.printStackTrace();
                            }
                        }));
                break;

        }
    }

    /**
     * Order matters: the layout must be set before initViews looks up views, calcSetting and the
     * preferences must be loaded before initData reads them, and initViews must create the
     * adapters before initData fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gross_profit_calc_setting_layout);
        new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Each launch starts from the default setting, and the shown code never reads a previous
        // choice back.
        calcSetting = GrossProfitCalcSetting.getDefault();

        initViews();

        initExtras();

        initData();
    }

    private void initExtras() {

    }
}
