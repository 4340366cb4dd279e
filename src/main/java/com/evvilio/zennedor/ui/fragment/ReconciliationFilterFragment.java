/*
 * Provides a filter panel for reconciliation lists, built from a ReconciliationFilterPP passed
 * through newInstance. The params' flags choose which sections are shown, and its
 * DebtReconciliationLabel (or a default for the shop id) holds the current choices. setupView
 * binds clicks and creates five single-choice chip lists; initViews then fills them and marks the
 * chip whose text matches the label, so setupView must run first. Chip taps write straight into
 * the label. Picked dates and branches are kept in fields and copied into the label only on
 * submit, which validates a custom date range, saves per-shop choices and posts the label on
 * RxBus. Reset restores the defaults.
 */
package com.evvilio.zennedor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.ui.activity.CheckedSubShopActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.common.model.enums.Visible;
import com.evvilio.common.order.CheckedSubShopParams;
import com.evvilio.common.order.ReconciliationFilterPP;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.DescSortType;
import com.evvilio.network.util.DateUtils;

import recycler.adapter.MultiTypeAdapter;
import app.util.ToastUtils;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReconciliationFilterFragment extends BaseFragment implements View.OnClickListener {

    private ViewGroup dateRangeContainer;
    private ViewGroup sortContainer;
    private ViewGroup reconciliationContainer;
    private ViewGroup branchContainer;

    private MultiTypeAdapter dateRangeAdapter;
    private MultiTypeAdapter sortAdapter;
    private MultiTypeAdapter reconciliationStatusAdapter;
    private MultiTypeAdapter debtStatusAdapter;
    private MultiTypeAdapter preReceiveAdapter;
    private TextView startDateView;
    private TextView endDateView;
    private TextView branchView;

    /**
     * Chip lists for each section. The date-range and sort lists are built only when their
     * sections are shown, and stay null otherwise.
     */
    private ArrayList<ColorLabel> dateRangeLabels;
    private ArrayList<ColorLabel> reconciliationStatusLabels;
    private ArrayList<ColorLabel> debtStatusLabels;
    private ArrayList<ColorLabel> sortLabels;
    private ArrayList<ColorLabel> preReceiveLabels;

    /**
     * Holds the current choice for every section as the text of the chosen chip. It is replaced on
     * reset and posted on submit.
     */
    private DebtReconciliationLabel label;
    private boolean showDateRange = false;
    private boolean showSort = false;
    private boolean showReconciliation = false;
    private boolean showBranch = false;

    /**
     * Treated as seconds since the epoch, since the pickers multiply by 1000 to get milliseconds.
     * Null means no date is chosen, and the text view is then cleared.
     */
    private Long startDate;
    private Long endDate;
    /**
     * Branches picked in CheckedSubShopActivity. They are copied into the label only on submit.
     */
    private List<BranchItem> branchList;

    private ReconciliationFilterPP filterParams;
    private ConsumptionDetail consumptionDetail;
    /**
     * Taken from the params' keyword field, and used as the key for the per-shop defaults and the
     * saved sort and pre-receive choices.
     */
    private String shopId;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    private void updateEndDateText() {
        if (endDate != null) {
            // Formats the seconds value through DateUtils with a year-month-day pattern; a null
            // date clears the view instead.
            String endDateStr = DateUtils.format("yyyy\u5e74MM\u6708dd\u65e5", endDate);
            endDateView.setText(endDateStr);
        } else {
            endDateView.setText(null);
        }
    }

    private void updateStartDateText() {
        if (startDate != null) {
            String startDateStr = DateUtils.format("yyyy\u5e74MM\u6708dd\u65e5", startDate);
            startDateView.setText(startDateStr);
        } else {
            startDateView.setText(null);
        }
    }

    private void updateBranchText() {
        // A single branch shows its name, several show a count through the selected_branch string,
        // and null or empty clears the text.
        if (branchList != null && branchList.size() > 0) {
            if (branchList.size() == 1) {
                branchView.setText(branchList.get(0).getName());
            } else {
                branchView.setText(getString(R.string.selected_branch, String.valueOf(branchList.size())));
            }
        } else {
            branchView.setText(null);
        }
    }

    private void initDateRangeView(View view) {
        RecyclerView dateRangeListView = view.findViewById(R.id.recycler_view_date_range);
        // Chips wrap across lines with 10 dp spacing, and auto-measure lets the RecyclerView size
        // itself to the wrapped rows.
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        dateRangeListView.addItemDecoration(
                new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10f)));
        dateRangeListView.setLayoutManager(flowLayoutManager);
        dateRangeAdapter = new MultiTypeAdapter();
        // The tapped chip's ColorLabel is read from the view tag. Tapping an already selected chip
        // does nothing, so the group always keeps exactly one selection once one exists.
        dateRangeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel colorLabel = (ColorLabel) v.getTag();
            if (!colorLabel.selected) {
                // All chips are cleared before the tapped one is set, so only one date range stays
                // selected, and its text becomes the label's dateRange.
                for (Object item : dateRangeAdapter.getItems()) {
                    ((ColorLabel) item).selected = false;
                }
                colorLabel.selected = true;
                label.dateRange = colorLabel.text;
                dateRangeAdapter.notifyDataSetChanged();
            }
        }));
        dateRangeListView.setAdapter(dateRangeAdapter);
    }

    private void initDebtStatusView(View view) {
        RecyclerView debtStatusListView = view.findViewById(R.id.recycler_view_debt_status);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        debtStatusListView.addItemDecoration(
                new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10f)));
        debtStatusListView.setLayoutManager(flowLayoutManager);
        debtStatusAdapter = new MultiTypeAdapter();
        // Works like the date-range chips, but writes label.debtStatus. The same field is used
        // whichever of the two status sets initViews loaded.
        debtStatusAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel colorLabel = (ColorLabel) v.getTag();
            if (!colorLabel.selected) {
                for (Object item : debtStatusAdapter.getItems()) {
                    ((ColorLabel) item).selected = false;
                }
                colorLabel.selected = true;
                label.debtStatus = colorLabel.text;
                debtStatusAdapter.notifyDataSetChanged();
            }
        }));
        debtStatusListView.setAdapter(debtStatusAdapter);
    }

    private void initPreReceiveView(View view) {
        RecyclerView reconciliationStatusListView = view.findViewById(R.id.prerecive_list_view);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        reconciliationStatusListView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10f)));
        reconciliationStatusListView.setLayoutManager(flowLayoutManager);
        preReceiveAdapter = new MultiTypeAdapter();
        // Writes the chosen chip's text into label.preReceivePaymentOrder, which submit later
        // saves per shop.
        preReceiveAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel colorLabel = (ColorLabel) v.getTag();
            if (!colorLabel.selected) {
                for (Object item : preReceiveAdapter.getItems()) {
                    ((ColorLabel) item).selected = false;
                }
                colorLabel.selected = true;
                label.preReceivePaymentOrder = colorLabel.text;
                preReceiveAdapter.notifyDataSetChanged();
            }
        }));
        reconciliationStatusListView.setAdapter(preReceiveAdapter);
    }


    private void initReconciliationStatusView(View view) {
        RecyclerView reconciliationStatusListView = view.findViewById(R.id.recycler_view_reconciliation);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        reconciliationStatusListView.addItemDecoration(
                new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10f)));
        reconciliationStatusListView.setLayoutManager(flowLayoutManager);
        reconciliationStatusAdapter = new MultiTypeAdapter();
        // Single-choice reconciliation status. The text goes to label.reconciliationStatus, which
        // reset and initViews use to restore the selection.
        reconciliationStatusAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel colorLabel = (ColorLabel) v.getTag();
            if (!colorLabel.selected) {
                for (Object item : reconciliationStatusAdapter.getItems()) {
                    ((ColorLabel) item).selected = false;
                }
                colorLabel.selected = true;
                label.reconciliationStatus = colorLabel.text;
                reconciliationStatusAdapter.notifyDataSetChanged();
            }
        }));
        reconciliationStatusListView.setAdapter(reconciliationStatusAdapter);
    }

    private void initSortView(View view) {
        RecyclerView sortListView = view.findViewById(R.id.recycler_view_sort);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        sortListView.addItemDecoration(
                new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10f)));
        sortListView.setLayoutManager(flowLayoutManager);
        sortAdapter = new MultiTypeAdapter();
        // Single-choice sort order. The text goes to label.sortType, which submit saves per shop
        // when a shop id is present.
        sortAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel colorLabel = (ColorLabel) v.getTag();
            if (!colorLabel.selected) {
                for (Object item : sortAdapter.getItems()) {
                    ((ColorLabel) item).selected = false;
                }
                colorLabel.selected = true;
                label.sortType = colorLabel.text;
                sortAdapter.notifyDataSetChanged();
            }
        }));
        sortListView.setAdapter(sortAdapter);
    }

    public void clearDisposables() {

    }

    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The params supply the section flags, the starting label, the consumption detail
            // needed by the branch picker, and the shop id.
            filterParams = bundle.getParcelable("key_page_param");
            // The visibility flags come from these params fields. newInstance(boolean, boolean)
            // sets only onlyUnsettled and onlyPaid, so it controls only the date-range and sort
            // sections.
            showDateRange = filterParams.onlyUnsettled;
            showSort = filterParams.onlyPaid;
            showReconciliation = filterParams.includeRefund;
            showBranch = filterParams.includeDiscount;
            label = filterParams.debtLabel;
            consumptionDetail = filterParams.consumption;
            shopId = filterParams.keyword;

        }
        if (label == null) {
            // With no label in the params, the starting choices come from the per-shop default for
            // shopId.
            label = DebtReconciliationLabel.getDefault(shopId);
        }
        // Dates and branches are copied out so that picker edits stay outside the label until
        // submit.
        startDate = label.orderTimeStartDate;
        endDate = label.orderTimeEndDate;
        branchList = label.branchList;

        reconciliationStatusLabels = new ArrayList<>();
        reconciliationStatusLabels.add(new ColorLabel(DebtReconciliationLabel.ReconciliationStatus.All.getDescribe(), R.drawable.record_status_btn_bg));
        reconciliationStatusLabels.add(new ColorLabel(DebtReconciliationLabel.ReconciliationStatus.Reconciled.getDescribe(), R.drawable.record_status_btn_bg));
        reconciliationStatusLabels.add(new ColorLabel(DebtReconciliationLabel.ReconciliationStatus.Unreconciled.getDescribe(), R.drawable.record_status_btn_bg));

        debtStatusLabels = new ArrayList<>();
        // A statusCode of 2 swaps in payment-status texts for the second group; any other value
        // uses debt-status texts.
        if (filterParams.statusCode == 2) {
            debtStatusLabels.add(new ColorLabel(DebtReconciliationLabel.PaymentStatus.All.getDescribe(), R.drawable.record_status_btn_bg));
            debtStatusLabels.add(new ColorLabel(DebtReconciliationLabel.PaymentStatus.Payment.getDescribe(), R.drawable.record_status_btn_bg));
            debtStatusLabels.add(new ColorLabel(DebtReconciliationLabel.PaymentStatus.UnPayment.getDescribe(), R.drawable.record_status_btn_bg));
        } else {
            debtStatusLabels.add(new ColorLabel(DebtReconciliationLabel.DebtStatus.All.getDescribe(), R.drawable.record_status_btn_bg));
            debtStatusLabels.add(new ColorLabel(DebtReconciliationLabel.DebtStatus.ReceivedPayment.getDescribe(), R.drawable.record_status_btn_bg));
            debtStatusLabels.add(new ColorLabel(DebtReconciliationLabel.DebtStatus.UnreceivedPayment.getDescribe(), R.drawable.record_status_btn_bg));
        }

        if (showDateRange) {
            dateRangeLabels = new ArrayList<>();
            dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.All.getDescribe(), R.drawable.record_status_btn_bg));
            dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), R.drawable.record_status_btn_bg));
            dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(), R.drawable.record_status_btn_bg));
            dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisYear.getDescribe(), R.drawable.record_status_btn_bg));
            dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Custom.getDescribe(), R.drawable.record_status_btn_bg));
            for (ColorLabel item : dateRangeLabels) {
                // A chip is selected only if its text equals the label's stored text. For example,
                // if dateRange holds the ThisMonth text, only that chip is marked, and a value
                // matching no chip leaves none selected.
                item.selected = item.text.equals(label.dateRange);
            }
            // setItems needs dateRangeAdapter, which initDateRangeView creates during setupView.
            dateRangeAdapter.setItems(dateRangeLabels);
            dateRangeAdapter.notifyDataSetChanged();
        }

        for (ColorLabel item : reconciliationStatusLabels) {
            item.selected = item.text.equals(label.reconciliationStatus);
        }
        reconciliationStatusAdapter.setItems(reconciliationStatusLabels);
        reconciliationStatusAdapter.notifyDataSetChanged();

        for (ColorLabel item : debtStatusLabels) {
            item.selected = item.text.equals(label.debtStatus);
        }
        debtStatusAdapter.setItems(debtStatusLabels);
        debtStatusAdapter.notifyDataSetChanged();

        if (showSort) {
            sortLabels = new ArrayList<>();
            sortLabels.add(new ColorLabel(DescSortType.Desc.getDescribe(), R.drawable.record_status_btn_bg));
            sortLabels.add(new ColorLabel(DescSortType.Asc.getDescribe(), R.drawable.record_status_btn_bg));
            for (ColorLabel item : sortLabels) {
                item.selected = item.text.equals(label.sortType);
            }
            sortAdapter.setItems(sortLabels);
            sortAdapter.notifyDataSetChanged();
        }

        preReceiveLabels = new ArrayList<>();
        preReceiveLabels.add(new ColorLabel(Visible.Visible.getDescribe(), R.drawable.record_status_btn_bg));
        preReceiveLabels.add(new ColorLabel(Visible.InVisible.getDescribe(), R.drawable.record_status_btn_bg));

        for (ColorLabel item : preReceiveLabels) {
            item.selected = item.text.equals(label.preReceivePaymentOrder);
        }
        preReceiveAdapter.setItems(preReceiveLabels);
        preReceiveAdapter.notifyDataSetChanged();
        updateStartDateText();
        updateEndDateText();
        // GONE removes hidden sections from the layout entirely, so they leave no empty space.
        dateRangeContainer.setVisibility(showDateRange ? View.VISIBLE : View.GONE);
        sortContainer.setVisibility(showSort ? View.VISIBLE : View.GONE);
        reconciliationContainer.setVisibility(showReconciliation ? View.VISIBLE : View.GONE);
        branchContainer.setVisibility(showBranch ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_end_date: {
                // The picker opens on the chosen end date if there is one, otherwise on the
                // current time. For example, 86,400 seconds becomes 86,400,000 ms.
                Calendar now = Calendar.getInstance();
                if (endDate != null) {
                    now.setTimeInMillis(endDate * 1000);
                }
                createTimePicker(now, null, null, new boolean[]{true, true, true, true, true, false}, value -> {
                    // Only the field and its text change here; the label gets the date on submit,
                    // and only for a custom range.
                    endDate = value;
                    updateEndDateText();
                }).show();
            }
            break;
            case R.id.layout_start_date: {
                Calendar now = Calendar.getInstance();
                if (startDate != null) {
                    now.setTimeInMillis(startDate * 1000);
                }
                createTimePicker(now, null, null, new boolean[]{true, true, true, true, true, false}, value -> {
                    startDate = value;
                    updateStartDateText();
                }).show();
            }
            break;
            case R.id.reset: {
                // The no-argument default is used here, unlike the shop-specific default in
                // initViews. The label is replaced before the chips are re-marked below, so the
                // matches compare against default texts.
                label = DebtReconciliationLabel.getDefault();
                startDate = label.orderTimeStartDate;
                endDate = label.orderTimeEndDate;
                branchList = label.branchList;
                if (!TextUtils.isEmpty(shopId)) {
                    // The saved sort and pre-receive choices for this shop are cleared so the next
                    // default does not bring them back.
                    DebtReconciliationLabel.cleanSortType(shopId);
                    DebtReconciliationLabel.cleanPreReceivePaymentOrder(shopId);
                }
                // Guarded by the same flags that built these lists in initViews, since the lists
                // are null when their sections are hidden.
                if (showDateRange) {
                    for (ColorLabel item : dateRangeLabels) {
                        item.selected = item.text.equals(label.dateRange);
                    }
                    dateRangeAdapter.notifyDataSetChanged();
                }
                for (ColorLabel item : reconciliationStatusLabels) {
                    item.selected = item.text.equals(label.reconciliationStatus);
                }
                reconciliationStatusAdapter.notifyDataSetChanged();
                for (ColorLabel item : debtStatusLabels) {
                    item.selected = item.text.equals(label.debtStatus);
                }
                debtStatusAdapter.notifyDataSetChanged();

                if (showSort) {
                    for (ColorLabel item : sortLabels) {
                        item.selected = item.text.equals(label.sortType);
                    }
                    sortAdapter.notifyDataSetChanged();
                }

                for (ColorLabel item : preReceiveLabels) {
                    item.selected = item.text.equals(label.preReceivePaymentOrder);
                }
                preReceiveAdapter.notifyDataSetChanged();

                // Resets the text views from the new label's dates and branches, which may be null
                // and then clear the text.
                updateStartDateText();
                updateEndDateText();
                updateBranchText();
            }
            break;
            case R.id.submit: {
                // Dates are checked and copied only when the Custom range chip is chosen; for
                // other ranges the label's existing times are left as they are.
                if (label.dateRange.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (startDate == null) {
                        ToastUtils.show(getString(R.string.reminder_please_input, getString(R.string.debt_start_date)));
                        return;
                    }
                    if (endDate == null) {
                        ToastUtils.show(getString(R.string.reminder_please_input, getString(R.string.debt_end_date)));
                        return;
                    }
                    // An end date that is not after the start date is rejected. For example, a
                    // start of 200 and an end of 200 shows the toast and returns without posting.
                    if (startDate >= endDate) {
                        ToastUtils.show(getString(R.string.reminder_please_selected_end_date));
                        return;
                    }
                    label.orderTimeStartDate = startDate;
                    label.orderTimeEndDate = endDate;
                }
                if (!TextUtils.isEmpty(shopId)) {
                    // The current sort and pre-receive choices are saved under the shop id, which
                    // reset clears.
                    label.saveSortType(shopId);
                    label.savePreReceivePaymentOrder(shopId);
                }
                label.branchList = branchList;
                // Subscribers receive the label itself, with the chip texts, dates and branches as
                // chosen.
                RxBus.getInstance().post(EventId.MSG_ID_DEBT_RECONCILIATION_SELECT_LABEL, label);
            }
            break;

            case R.id.container_branch: {
                // The branch picker needs the consumption detail from the params, so without it a
                // tap does nothing. The picked list comes back through onActivityResult.
                if (consumptionDetail != null) {
                    CheckedSubShopParams params = new CheckedSubShopParams(consumptionDetail, branchList);
                    CheckedSubShopActivity.start(getActivity(), params);
                }
            }
            break;
        }
    }

    public static ReconciliationFilterFragment newInstance(boolean onlyUnsettled, boolean onlyPaid) {
        ReconciliationFilterPP params = new ReconciliationFilterPP();
        params.onlyUnsettled = onlyUnsettled;
        params.onlyPaid = onlyPaid;
        // Passes through the params-based newInstance, so the remaining params fields keep
        // whatever a new ReconciliationFilterPP holds.
        return newInstance(params);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reconciliation_filter, container, false);
    }

    @Override
    protected void setupView(View rootView) {
        super.setupView(rootView);
        // Clicks are bound through the debounced helper, which guards against rapid repeated taps.
        // container_branch is both a click target and the branch section's container.
        bindDebouncedClick(rootView, R.id.reset, this);
        bindDebouncedClick(rootView, R.id.submit, this);
        bindDebouncedClick(rootView, R.id.layout_start_date, this);
        bindDebouncedClick(rootView, R.id.layout_end_date, this);
        bindDebouncedClick(rootView, R.id.container_branch, this);
        dateRangeContainer = rootView.findViewById(R.id.container_date_range);
        sortContainer = rootView.findViewById(R.id.container_sort);
        reconciliationContainer = rootView.findViewById(R.id.container_preReceive);
        branchContainer = rootView.findViewById(R.id.container_branch);
        startDateView = rootView.findViewById(R.id.txtStartDateView);
        endDateView = rootView.findViewById(R.id.txtEndDateView);
        branchView = rootView.findViewById(R.id.txtBranchView);
        // The adapters must exist before initViews calls setItems on them, so these init calls
        // have to come first.
        initDateRangeView(rootView);
        initReconciliationStatusView(rootView);
        initDebtStatusView(rootView);
        initSortView(rootView);
        initPreReceiveView(rootView);
    }

    public static ReconciliationFilterFragment newInstance(ReconciliationFilterPP params) {
        ReconciliationFilterFragment f = new ReconciliationFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_page_param", params);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 53 is handled; any other result leaves
        // branchList unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 53) {
            if (data == null) {
                return;
            }
            LocalIntent localIntent = new LocalIntent(data);
            // The picked branches are read from the LocalIntent under the picker activity's class
            // and the list key, then shown in the branch text.
            branchList = (ArrayList) localIntent.getLocalForClass(CheckedSubShopActivity.class, "key_checked_data_list");
            updateBranchText();
        }
    }
}
