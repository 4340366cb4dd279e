/*
 * Builds a filter panel for a debt reconciliation list. It reads a ReconciliationFilterXPP from
 * the fragment arguments, seeds a DebtReconciliationLabel from it or from a default, and shows one
 * single-choice chip list per criterion through MultiTypeAdapter and ColorLabelAdapter2. setupView
 * must run before initViews, because initViews fills adapters and changes containers that
 * setupView creates. Chip taps write straight into the shared label, while dates and branches wait
 * in fields until confirm copies them in (dates only for a custom range) and posts the label on
 * RxBus. Reset swaps in a default label and redraws every list; branches come back from
 * CheckedSubShopActivity through onActivityResult.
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
import com.evvilio.common.order.ReconciliationFilterXPP;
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

public class DebtReconciliationFilterFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Section visibility flags start hidden and are only turned on from the arguments in
     * initViews; showDateRange and showSort also decide whether dateRangeLabels and sortLabels are
     * built at all, so any code touching those two lists must check the same flag.
     */
    private boolean showDateRange = false;
    private boolean showSort = false;
    private boolean showReconciliation = false;
    private boolean showPreReceive = false;

    private ViewGroup dateRangeContainer;
    private ViewGroup sortContainer;
    private ViewGroup reconciliationContainer;
    private ViewGroup preReceiveContainer;
    private TextView startDateText;
    private TextView endDateText;
    private TextView branchText;

    private MultiTypeAdapter dateRangeAdapter;
    private MultiTypeAdapter sortAdapter;
    private MultiTypeAdapter reconciliationAdapter;
    private MultiTypeAdapter debtStatusAdapter;
    private MultiTypeAdapter preReceiveAdapter;

    /**
     * Chip models per section; each ColorLabel's selected flag is the only record of what is
     * highlighted, and it is matched to the label by comparing its text with the description
     * string stored on the label.
     */
    private ArrayList<ColorLabel> dateRangeLabels;
    private ArrayList<ColorLabel> sortLabels;
    private ArrayList<ColorLabel> reconciliationLabels;
    private ArrayList<ColorLabel> debtStatusLabels;
    private ArrayList<ColorLabel> preReceiveLabels;

    private ReconciliationFilterXPP filterParam;
    /**
     * Working filter state shared by every chip click handler; they mutate it in place, so
     * whatever is posted carries every chip choice made since this object was created or replaced
     * by reset.
     */
    private DebtReconciliationLabel label;
    /**
     * Order time bounds in seconds, multiplied by 1000 before going into a Calendar; null means no
     * bound and is shown as empty text.
     */
    private Long orderStartDate;
    private Long orderEndDate;
    /**
     * Branch selection, replaced as a whole by the list returned from CheckedSubShopActivity and
     * written to the label on confirm.
     */
    private List<BranchItem> selectedBranches;
    /**
     * The branch picker opens only while this is non-null; see the pre_receive_branch_container
     * click.
     */
    private ConsumptionDetail consumptionDetail;

    /**
     * Key under which the sort type and pre-receive choice are saved on confirm and cleared on
     * reset; a null or empty key skips both.
     */
    private String pageKey;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Each visibility flag is taken from a differently named field of the parameter
            // object, e.g. showDateRange from onlyUnsettled and showPreReceive from
            // includeDiscount.
            filterParam = bundle.getParcelable("key_page_param");
            showDateRange = filterParam.onlyUnsettled;
            showSort = filterParam.onlyPaid;
            showReconciliation = filterParam.includeRefund;
            showPreReceive = filterParam.includeDiscount;
            label = filterParam.debtLabel;
            pageKey = filterParam.keyword;                                // 是为了保存 排序 和 预收款单
            consumptionDetail = filterParam.consumption;
        }

        // With no label in the arguments the default for this page key is used, and it must exist
        // before its dates and branches are copied out below.
        if (label == null) {
            label = DebtReconciliationLabel.getDefault(pageKey);
        }

        // 设置日期
        orderStartDate = label.orderTimeStartDate;
        orderEndDate = label.orderTimeEndDate;
        selectedBranches = label.branchList;


        // The reconciliation list always has three chips built from the ReconciliationStatus
        // descriptions, all drawn in gray46.
        reconciliationLabels = new ArrayList<>();
        reconciliationLabels.add(new ColorLabel(DebtReconciliationLabel.ReconciliationStatus.All.getDescribe(),
                R.color.gray46));
        reconciliationLabels.add(new ColorLabel(DebtReconciliationLabel.ReconciliationStatus.Reconciled.getDescribe(),
                R.color.gray46));
        reconciliationLabels.add(new ColorLabel(DebtReconciliationLabel.ReconciliationStatus.Unreconciled.getDescribe(),
                R.color.gray46));

        debtStatusLabels = new ArrayList<>();
        // statusCode 2 switches the second list to payment status wording; any other value uses
        // debt status, and both wordings share debtStatusAdapter and write to label.debtStatus.
        if (filterParam.statusCode == 2) {
            // paymentStatus
            debtStatusLabels.add(new ColorLabel(DebtReconciliationLabel.PaymentStatus.All.getDescribe(),
                    R.color.gray46));
            debtStatusLabels.add(new ColorLabel(DebtReconciliationLabel.PaymentStatus.Payment.getDescribe(),
                    R.color.gray46));
            debtStatusLabels.add(new ColorLabel(DebtReconciliationLabel.PaymentStatus.UnPayment.getDescribe(),
                    R.color.gray46));
        } else {
            // debtStatus
            debtStatusLabels.add(new ColorLabel(DebtReconciliationLabel.DebtStatus.All.getDescribe(),
                    R.color.gray46));
            debtStatusLabels.add(new ColorLabel(DebtReconciliationLabel.DebtStatus.ReceivedPayment.getDescribe(),
                    R.color.gray46));
            debtStatusLabels.add(new ColorLabel(DebtReconciliationLabel.DebtStatus.UnreceivedPayment.getDescribe(),
                    R.color.gray46));
        }

        // Date range chips are built only when the section shows; otherwise dateRangeLabels stays
        // null.
        if (showDateRange) {
            dateRangeLabels = new ArrayList<>();
            dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.All.getDescribe(),
                    R.color.gray46));
            dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(),
                    R.color.gray46));
            dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(),
                    R.color.gray46));
            dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisYear.getDescribe(),
                    R.color.gray46));
            dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Custom.getDescribe(),
                    R.color.gray46));

            // Selection is restored by text match, so if label.dateRange equals none of the five
            // descriptions no chip is highlighted.
            for(ColorLabel cl: dateRangeLabels) cl.selected = cl.text.equals(label.dateRange);
            // dateRangeAdapter is created in setupDateRangeView, which is why setupView must
            // already have run.
            dateRangeAdapter.setItems(dateRangeLabels);
            dateRangeAdapter.notifyDataSetChanged();
        }

        for(ColorLabel cl: reconciliationLabels) cl.selected = cl.text.equals(label.reconciliationStatus);
        reconciliationAdapter.setItems(reconciliationLabels);
        reconciliationAdapter.notifyDataSetChanged();

        for(ColorLabel cl: debtStatusLabels) cl.selected = cl.text.equals(label.debtStatus);
        debtStatusAdapter.setItems(debtStatusLabels);
        debtStatusAdapter.notifyDataSetChanged();

        if (showSort) {
            sortLabels = new ArrayList<>();
            sortLabels.add(new ColorLabel(DescSortType.Desc.getDescribe(),
                    R.color.gray46));
            sortLabels.add(new ColorLabel(DescSortType.Asc.getDescribe(),
                    R.color.gray46));

            for(ColorLabel cl: sortLabels) cl.selected = cl.text.equals(label.sortType);
            sortAdapter.setItems(sortLabels);
            sortAdapter.notifyDataSetChanged();
        }

        // Pre-receive chips offer the Visible and InVisible descriptions and are built even when
        // their container is hidden below.
        preReceiveLabels = new ArrayList<>();
        preReceiveLabels.add(new ColorLabel(Visible.Visible.getDescribe(),
                R.color.gray46));
        preReceiveLabels.add(new ColorLabel(Visible.InVisible.getDescribe(),
                R.color.gray46));

        for(ColorLabel cl: preReceiveLabels) cl.selected = cl.text.equals(label.preReceivePaymentOrder);
        preReceiveAdapter.setItems(preReceiveLabels);
        preReceiveAdapter.notifyDataSetChanged();

        // Both date texts are drawn from the copied fields, so a null date leaves its text empty.
        refreshStartDateText();
        refreshEndDateText();

        // Visibility is applied only after every list is filled.
        dateRangeContainer.setVisibility(showDateRange ? View.VISIBLE : View.GONE);
        sortContainer.setVisibility(showSort ? View.VISIBLE : View.GONE);

        reconciliationContainer.setVisibility(showReconciliation ? View.VISIBLE : View.GONE);
        preReceiveContainer.setVisibility(showPreReceive ? View.VISIBLE : View.GONE);

        refreshBranchText();
    }

    /**
     * Empty body, so calling it has no effect.
     */
    public void clearDisposables() {

    }

    @Override
    protected void setupView(View view) {
        super.setupView(view);
        // All five click targets route to this fragment's onClick switch.
        bindDebouncedClick(view, R.id.reset_btn, this);
        bindDebouncedClick(view, R.id.confirm_btn, this);
        bindDebouncedClick(view, R.id.start_date_layout, this);
        bindDebouncedClick(view, R.id.end_date_layout, this);
        bindDebouncedClick(view, R.id.pre_receive_branch_container, this);

        dateRangeContainer = view.findViewById(R.id.date_range_container);
        sortContainer = view.findViewById(R.id.sort_container);
        reconciliationContainer = view.findViewById(R.id.reconciliation_container);
        // This view is also a click target above, so a tap anywhere in the pre-receive section
        // opens the branch picker.
        preReceiveContainer = view.findViewById(R.id.pre_receive_branch_container);

        startDateText = view.findViewById(R.id.start_date_text);
        endDateText = view.findViewById(R.id.end_date_text);
        branchText = view.findViewById(R.id.pre_receive_branch_text);

        // Each setup call creates its section's adapter, and these adapters must exist before
        // initViews calls setItems on them.
        setupDateRangeView(view);
        setupReconciliationView(view);
        setupDebtStatusView(view);
        setupSortView(view);
        setupPreReceiveView(view);


    }

    // 获取  返回的数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped and the current branches stay.
        if (resultCode != Activity.RESULT_OK) return;

        // Request code 53 carries the branch list under key_checked_data_list for
        // CheckedSubShopActivity; the result replaces selectedBranches whole and only the branch
        // text is redrawn.
        if (requestCode == 53) {
            if (data == null) return;
            LocalIntent localIntent = new LocalIntent(data);
            selectedBranches = (ArrayList<BranchItem>) localIntent.getLocalForClass(CheckedSubShopActivity.class,
                    "key_checked_data_list");
            refreshBranchText();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_debt_reconciliation_filter, container, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_date_layout:
                Calendar startCalendar = Calendar.getInstance();
                // Stored seconds become milliseconds for the Calendar; with no start date the
                // picker opens on the current time.
                if (orderStartDate != null) startCalendar.setTimeInMillis(orderStartDate * 1000);

                // The picked value goes only into orderStartDate and its text; the label receives
                // it on confirm, and only for a custom range.
                createTimePicker(startCalendar, null, null, new boolean[]{true, true, true, true, true, false}, date -> {
                    orderStartDate = date;
                    refreshStartDateText();
                }).show();

                break;
            case R.id.end_date_layout:
                Calendar endCalendar = Calendar.getInstance();
                if (orderEndDate != null) endCalendar.setTimeInMillis(orderEndDate * 1000);

                createTimePicker(endCalendar, null, null, new boolean[]{true, true, true, true, true, false}, date -> {
                    orderEndDate = date;
                    refreshEndDateText();
                }).show();

                break;
            case R.id.pre_receive_branch_container:
                // Without a consumption detail the tap does nothing; otherwise the current
                // branches are passed to the picker along with it.
                if (consumptionDetail != null) {
                    CheckedSubShopParams param = new CheckedSubShopParams(consumptionDetail, selectedBranches);
                    CheckedSubShopActivity.start(getActivity(), param);
                }
                break;
            case R.id.confirm_btn:
                // Only a custom range requires and checks both dates, e.g. start 1700000000 with
                // end 1700000000 fails because equal times are rejected; other ranges leave the
                // label's own dates untouched.
                if (label.dateRange.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (orderStartDate == null)
                    {
                        ToastUtils.show(getString(R.string.spacedesignde_value_null_holder, getString(R.string.specify_the_start_time)));
                        return;
                    }
                    if (orderEndDate == null)
                    {
                        ToastUtils.show(getString(R.string.spacedesignde_value_null_holder, getString(R.string.specify_the_end_time)));
                        return;
                    }
                    if (orderStartDate >= orderEndDate) {
                        ToastUtils.show(getString(R.string.start_time_should_not_greater_than_end_time));
                        return;
                    }
                        label.orderTimeStartDate = orderStartDate;
                        label.orderTimeEndDate = orderEndDate;

                }


                // Sort and pre-receive choices are saved under the page key before posting; an
                // empty key skips saving.
                if (!TextUtils.isEmpty(pageKey))
                {
                    label.saveSortType(pageKey);
                    label.savePreReceivePaymentOrder(pageKey);
                }

                // Branches are written for every range, then this same label object is posted;
                // later chip taps keep mutating it unless reset replaces it.
                label.branchList = selectedBranches;
                RxBus.getInstance().post(EventId.MSG_ID_DEBT_RECONCILIATION_SELECT_LABEL, label);
                break;
            case R.id.reset_btn:
                // Reset takes getDefault() without the page key and clears the values saved under
                // that key below.
                label = DebtReconciliationLabel.getDefault();

                orderStartDate = label.orderTimeStartDate;
                orderEndDate = label.orderTimeEndDate;
                selectedBranches = label.branchList;

                if (!TextUtils.isEmpty(pageKey)) {
                    DebtReconciliationLabel.cleanSortType(pageKey);
                    DebtReconciliationLabel.cleanPreReceivePaymentOrder(pageKey);
                }

                // Reset reuses the lists built in initViews and only reselects and notifies; the
                // date and sort lists are skipped when hidden because they were never built.
                if (showDateRange) {
                    for (ColorLabel cl : dateRangeLabels)
                        cl.selected = cl.text.equals(label.dateRange);
                    dateRangeAdapter.notifyDataSetChanged();
                }

                for (ColorLabel cl : reconciliationLabels)
                    cl.selected = cl.text.equals(label.reconciliationStatus);
                reconciliationAdapter.notifyDataSetChanged();

                for (ColorLabel cl : debtStatusLabels)
                    cl.selected = cl.text.equals(label.debtStatus);
                debtStatusAdapter.notifyDataSetChanged();

                if (showSort) {
                    for (ColorLabel cl : sortLabels)
                        cl.selected = cl.text.equals(label.sortType);
                    sortAdapter.notifyDataSetChanged();
                }

                for (ColorLabel cl : preReceiveLabels)
                    cl.selected = cl.text.equals(label.preReceivePaymentOrder);
                preReceiveAdapter.notifyDataSetChanged();

                // Texts are redrawn from the fields just reset, so cleared dates and branches show
                // as empty.
                refreshStartDateText();
                refreshEndDateText();
                refreshBranchText();

                break;
        }
    }

    /**
     * Every chip section is set up the same way: a flow layout with 10 dp spacing and a
     * ColorLabelAdapter2 whose click handler reads the tapped ColorLabel from the view tag.
     */
    private void setupDateRangeView(View parent) {
        RecyclerView dateRecyclerView = parent.findViewById(R.id.date_range_rv);
        FlowLayoutManager dateManager = new FlowLayoutManager();
        dateManager.setAutoMeasureEnabled(true);
        dateRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        dateRecyclerView.setLayoutManager(dateManager);
        dateRangeAdapter = new MultiTypeAdapter();
        dateRangeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel item = (ColorLabel) v.getTag();
                // A tap on the highlighted chip is ignored, so a section cannot be left with
                // nothing selected.
                if (item.selected) return;
                // Clearing all chips and then marking the tapped one keeps exactly one selected
                // before its text is written to label.dateRange.
                for (Object cl : dateRangeAdapter.getItems()) ((ColorLabel) cl).selected = false;
                item.selected = true;
                // Choosing the Custom description here is what makes confirm demand and check both
                // dates.
                label.dateRange = item.text;
                dateRangeAdapter.notifyDataSetChanged();
            }
        }));

        dateRecyclerView.setAdapter(dateRangeAdapter);
    }

    // 对账状态
    private void setupReconciliationView(View parent) {
        // Same single-choice pattern as the date range, writing the tapped text to
        // label.reconciliationStatus.
        RecyclerView reconRecyclerView = parent.findViewById(R.id.reconciliation_rv);
        FlowLayoutManager dateManager = new FlowLayoutManager();
        dateManager.setAutoMeasureEnabled(true);
        reconRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        reconRecyclerView.setLayoutManager(dateManager);
        reconciliationAdapter = new MultiTypeAdapter();
        reconciliationAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel item = (ColorLabel) v.getTag();
                if (item.selected) return;

                for (Object cl : reconciliationAdapter.getItems()) ((ColorLabel) cl).selected = false;
                item.selected = true;
                label.reconciliationStatus= item.text;
                reconciliationAdapter.notifyDataSetChanged();
            }
        }));

        reconRecyclerView.setAdapter(reconciliationAdapter);

    }

    /**
     * Serves whichever wording initViews chose, payment or debt status; either way the tapped text
     * goes to label.debtStatus.
     */
    private void setupDebtStatusView (View parent) {
        RecyclerView debtStatusRecyclerView = parent.findViewById(R.id.debt_status_rv);
        FlowLayoutManager dateManager = new FlowLayoutManager();
        dateManager.setAutoMeasureEnabled(true);
        debtStatusRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        debtStatusRecyclerView.setLayoutManager(dateManager);
        debtStatusAdapter = new MultiTypeAdapter();
        debtStatusAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel item = (ColorLabel) v.getTag();
                if (item.selected) return;

                for (Object cl : debtStatusAdapter.getItems()) ((ColorLabel) cl).selected = false;
                item.selected = true;
                label.debtStatus = item.text;
                debtStatusAdapter.notifyDataSetChanged();
            }
        }));

        debtStatusRecyclerView.setAdapter(debtStatusAdapter);
    }

    /**
     * Built even when showSort is false; sortLabels then stays null and this list is never filled.
     */
    private void setupSortView(View parent) {
        RecyclerView sortRecyclerView = parent.findViewById(R.id.sort_rv);
        FlowLayoutManager sortManager = new FlowLayoutManager();
        sortManager.setAutoMeasureEnabled(true);
        sortRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        sortRecyclerView.setLayoutManager(sortManager);
        sortAdapter = new MultiTypeAdapter();
        sortAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();

            if (item.selected) return;

            for (Object cl : sortAdapter.getItems()) ((ColorLabel) cl).selected = false;
            item.selected = true;
            label.sortType = item.text;

            sortAdapter.notifyDataSetChanged();
        }));

        sortRecyclerView.setAdapter(sortAdapter);

    }

    /**
     * Writes the Visible or InVisible description into label.preReceivePaymentOrder, which confirm
     * saves under the page key.
     */
    private void setupPreReceiveView(View parent) {
        RecyclerView preRecyclerView = parent.findViewById(R.id.pre_receive_rv);
        FlowLayoutManager preManager = new FlowLayoutManager();
        preManager.setAutoMeasureEnabled(true);
        preRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        preRecyclerView.setLayoutManager(preManager);
        preReceiveAdapter = new MultiTypeAdapter();
        preReceiveAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            if (item.selected) return;

            for (Object cl : preReceiveAdapter.getItems()) ((ColorLabel) cl).selected = false;
            item.selected = true;
            label.preReceivePaymentOrder = item.text;

            preReceiveAdapter.notifyDataSetChanged();
        }));

        preRecyclerView.setAdapter(preReceiveAdapter);
    }

    /**
     * Formats the stored seconds with a year-month-day pattern; null clears the text, so reset and
     * an unset date look the same.
     */
    private void refreshStartDateText() {
        if (orderStartDate != null) {
            String date = DateUtils.format("yyyy年MM月dd日", orderStartDate);
            startDateText.setText(date);
        } else {
            startDateText.setText(null);
        }
    }

    /**
     * Same rule as refreshStartDateText, applied to the end date.
     */
    private void refreshEndDateText() {
        if (orderEndDate != null) {
            String date = DateUtils.format("yyyy年MM月dd日", orderEndDate);
            endDateText.setText(date);
        } else {
            endDateText.setText(null);
        }
    }

    /**
     * Null or empty clears the text, one branch shows its name, and more show MultiTypeAdapter count, e.g. 3
     * branches fill the holder with "3".
     */
    private void refreshBranchText() {
        if (selectedBranches != null && selectedBranches.size() > 0) {
            if (selectedBranches.size() == 1) {
                branchText.setText(selectedBranches.get(0).getName());
            } else {
                branchText.setText(getString(R.string.checked_subshop_holder, String.valueOf(selectedBranches.size())));
            }
        } else {
            branchText.setText(null);
        }
    }

    /**
     * Wraps the parameters under key_page_param, the key initViews reads back from the arguments.
     */
    public static DebtReconciliationFilterFragment newInstance(ReconciliationFilterXPP filterParam) {
        DebtReconciliationFilterFragment f = new DebtReconciliationFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_page_param", filterParam);
        f.setArguments(bundle);
        return f;
    }


}
