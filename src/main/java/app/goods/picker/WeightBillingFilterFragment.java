/*
 * Filter panel for weight billing statistics that edits a WeightBillingStaLabel and posts it on
 * RxBus when confirmed. setupView binds the clicks, finds the views and builds the date-range and
 * unit chip selectors. initViews then fills them from the label, the caption tag and the ThisYear
 * switch in the arguments, so it needs setupView to have run. Chip taps write straight into the
 * label, while the start and end dates stay in fields until a Custom range passes validation on
 * confirm.
 */
package app.goods.picker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.WeightBillingStaLabel;

import recycler.adapter.MultiTypeAdapter;
import app.util.ToastUtils;
import app.util.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class WeightBillingFilterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shows the caller's caption tag, which also names the field in the toasts for missing dates.
     */
    private TextView billingTimeView;
    private TextView startDateView, endDateView;

    private WeightBillingStaLabel filterLabel;
    /**
     * Working values for a custom range; null until they are picked or taken from the label, and
     * shown as empty text then.
     */
    private Long startDate, endDate;
    private String billingTimeTag;
    /**
     * Decides whether initViews offers the ThisYear chip.
     */
    private boolean thisYearExists;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    private MultiTypeAdapter dateRangeAdapter;
    /**
     * Kept so that reset can recompute the selection flags without rebuilding the chips.
     */
    private ArrayList<ColorLabel> dateRangeLabels;

    private MultiTypeAdapter unitAdapter;
    private ArrayList<ColorLabel> unitLabels;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * A null label makes initViews fall back to WeightBillingStaLabel.createToday().
     */
    public static WeightBillingFilterFragment newInstance(WeightBillingStaLabel filterLabel, String timeTag, boolean thisYearExists) {
        WeightBillingFilterFragment fragment = new WeightBillingFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_filter_label", filterLabel);
        args.putString("key_billing_time_tag", timeTag);
        args.putBoolean("key_this_year_exist", thisYearExists);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both date refreshers clear the view for null; otherwise DateUtils.format gets the stored
     * seconds value with dateFormat.
     */
    private void refreshEndDate() {
        if (endDate != null) {
            endDateView.setText(DateUtils.format(dateFormat, endDate));
        } else {
            endDateView.setText(null);
        }
    }

    private void refreshStartDate() {
        if (startDate != null) {
            startDateView.setText(DateUtils.format(dateFormat, startDate));
        } else {
            startDateView.setText(null);
        }
    }

    /**
     * Single-choice unit chips. A tap on the chip that is already selected does nothing; any other
     * tap clears every flag, selects that chip, stores its text in filterLabel.unit and redraws
     * the list.
     */
    private void initUnitSelector(View root) {
        RecyclerView sizeSelector = root.findViewById(R.id.rv_data_unit);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        sizeSelector.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        sizeSelector.setLayoutManager(layoutManager);

        unitAdapter = new MultiTypeAdapter();
        unitAdapter.register(ColorLabel.class, new ColorLabelAdapter2(view -> {
            ColorLabel item = (ColorLabel) view.getTag();
            if (item.selected) {
                return;
            }
            for (Object it : unitAdapter.getItems()) {
                ((ColorLabel) it).selected = false;
            }
            item.selected = true;
            filterLabel.unit = item.text;
            unitAdapter.notifyDataSetChanged();
        }));
        sizeSelector.setAdapter(unitAdapter);
    }

    /**
     * Same single-choice rule for date ranges, storing the text in filterLabel.label, which
     * confirm compares with Custom.
     */
    private void initDateRangeSelector(View root) {
        RecyclerView dateRangeSelector = root.findViewById(R.id.rv_order_time);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        dateRangeSelector.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        dateRangeSelector.setLayoutManager(layoutManager);

        dateRangeAdapter = new MultiTypeAdapter();
        dateRangeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(view -> {
            ColorLabel item = (ColorLabel) view.getTag();
            if (item.selected) {
                return;
            }
            for (Object it : dateRangeAdapter.getItems()) {
                ((ColorLabel) it).selected = false;
            }
            item.selected = true;
            filterLabel.label = item.text;
            dateRangeAdapter.notifyDataSetChanged();
        }));
        dateRangeSelector.setAdapter(dateRangeAdapter);
    }

    /**
     * Falls back to today's label when the arguments or the label are missing, then copies its
     * start and end into the working fields before filling the chips and texts.
     */
    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        Bundle args = getArguments();
        if (args != null) {
            filterLabel = args.getParcelable("key_filter_label");
            billingTimeTag = args.getString("key_billing_time_tag");
            // A missing key gives true, but with no arguments at all the field keeps Java's
            // default false, so the ThisYear chip is then left out.
            thisYearExists = args.getBoolean("key_this_year_exist", true);
        }
        if (filterLabel == null) {
            filterLabel = WeightBillingStaLabel.createToday();
        }
        startDate = filterLabel.startTime;
        endDate = filterLabel.endTime;

        // Four fixed chips, then ThisYear when allowed, then Custom: five or six in all.
        dateRangeLabels = new ArrayList<>();
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(), R.drawable.bg_category_label));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(), R.drawable.bg_category_label));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), R.drawable.bg_category_label));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(), R.drawable.bg_category_label));
        if (thisYearExists) {
            dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisYear.getDescribe(), R.drawable.bg_category_label));
        }
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Custom.getDescribe(), R.drawable.bg_category_label));
        // Selection is by text equality with label.label; if the label names ThisYear but that
        // chip was left out, no chip appears selected.
        for (ColorLabel label : dateRangeLabels) {
            label.selected = label.text.equals(filterLabel.label);
        }
        dateRangeAdapter.setItems(dateRangeLabels);

        unitLabels = new ArrayList<>();
        unitLabels.add(new ColorLabel(GoodsItem.WeightUnit.JIN.getValue(), R.drawable.bg_category_label));
        unitLabels.add(new ColorLabel(GoodsItem.WeightUnit.GJ.getValue(), R.drawable.bg_category_label));
        // Units follow the same text-equality rule against filterLabel.unit.
        for (ColorLabel unit : unitLabels) {
            unit.selected = unit.text.equals(filterLabel.unit);
        }
        unitAdapter.setItems(unitLabels);

        // With no caption in the arguments, this is null and the view shows empty text.
        billingTimeView.setText(billingTimeTag);
        refreshStartDate();
        refreshEndDate();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weight_billing_sta_filter, container, false);
    }

    @Override
    protected void setupView(View root) {
        super.setupView(root);
        bindDebouncedClick(root, R.id.btn_reset, this);
        bindDebouncedClick(root, R.id.stv_confirm, this);
        bindDebouncedClick(root, R.id.ftv_choose_start_date, this);
        bindDebouncedClick(root, R.id.ftv_choose_end_date, this);
        billingTimeView = root.findViewById(R.id.stv_billing_time);
        startDateView = root.findViewById(R.id.tv_start_date);
        endDateView = root.findViewById(R.id.tv_end_date);
        initDateRangeSelector(root);
        initUnitSelector(root);
    }

    public void reloadData() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Resets to a fresh today's label, dropping earlier chip choices, then derives the
            // dates and flags again from it.
            case R.id.btn_reset:
                filterLabel = WeightBillingStaLabel.createToday();
                startDate = filterLabel.startTime;
                endDate = filterLabel.endTime;
                for (ColorLabel label : dateRangeLabels) {
                    label.selected = label.text.equals(filterLabel.label);
                }
                dateRangeAdapter.notifyDataSetChanged();
                for (ColorLabel unit : unitLabels) {
                    unit.selected = unit.text.equals(filterLabel.unit);
                }
                // The unit list is redrawn by setting the same list again, the date list by
                // notifyDataSetChanged.
                unitAdapter.setItems(unitLabels);
                refreshStartDate();
                refreshEndDate();
                break;

            case R.id.stv_confirm:
                // Only the Custom range is validated and copied, and the toasts put billingTimeTag
                // into the hint. Start must be strictly earlier, so equal values such as 100 and
                // 100 are rejected.
                if (filterLabel.label.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (startDate == null) {
                        ToastUtils.show(getString(R.string.text_common_hint_choose_for_tag, billingTimeTag, getString(R.string.text_date_start_valid)));
                        return;
                    } else if (endDate == null) {
                        ToastUtils.show(getString(R.string.text_common_hint_choose_for_tag, billingTimeTag, getString(R.string.text_date_end_valid)));
                        return;
                    } else if (startDate >= endDate) {
                        ToastUtils.show(getString(R.string.text_select_time_hint));
                        return;
                    }
                    filterLabel.startTime = startDate;
                    filterLabel.endTime = endDate;
                }
                // The same label object is posted; preset ranges keep the startTime and endTime
                // the label already had.
                RxBus.getInstance().post(EventId.MSG_ID_WEIGHT_BILLING_STA_LABEL, filterLabel);
                break;

            case R.id.ftv_choose_start_date:
                Calendar startCal = Calendar.getInstance();
                // Calendar takes milliseconds, so a stored value is multiplied by 1000. With no
                // value, the picker opens at the current time.
                if (startDate != null) {
                    // dates are kept in seconds
                    startCal.setTimeInMillis(startDate * 1000);
                }
                // The picked value is stored as is and shown; the label gets it only through a
                // Custom confirm.
                createTimePicker(startCal, null, null, new boolean[]{true, true, true, true, true, false}, date -> {
                    startDate = date;
                    refreshStartDate();
                }).show();
                break;

            case R.id.ftv_choose_end_date:
                Calendar endCal = Calendar.getInstance();
                if (endDate != null) {
                    endCal.setTimeInMillis(endDate * 1000);
                }
                // Works like the start picker; the order against startDate is checked only on
                // confirm.
                createTimePicker(endCal, null, null, new boolean[]{true, true, true, true, true, false}, date -> {
                    endDate = date;
                    refreshEndDate();
                }).show();
                break;
        }
    }

    /**
     * Only forwards to super; this panel starts no activity for a result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * It has no body, so reloadData has no effect.
     */
    public void loadData() {
    }

    @Override
    public void onInvisible() {

    }
}
