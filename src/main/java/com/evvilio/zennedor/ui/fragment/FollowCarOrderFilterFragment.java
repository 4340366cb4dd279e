/*
 * Lets the user edit a follow-car-order filter made of an order-time preset, a custom start and
 * end date, a statistics type and a set of car numbers, and posts the finished FollowCarOrderLabel
 * on RxBus when it is confirmed. setupView binds the clicks, looks up the views and builds the two
 * flow-layout chip lists. initViews then seeds the working state from the argument label, or the
 * default one, and paints it, so it depends on setupView having run first. Date pickers and the
 * car-number activity result update the working fields startDate, endDate and carNumbers. Only the
 * confirm button copies those fields into filterLabel, after checking a custom range.
 */
package com.evvilio.zennedor.ui.fragment;

import android.app.Activity;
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
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.FollowCarOrderLabel;
import com.evvilio.zennedor.ui.activity.CheckedCarNumberActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.StaType;
import com.evvilio.network.util.DateUtils;

import recycler.adapter.MultiTypeAdapter;
import app.util.ToastUtils;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps two layers of state: the working fields, which the pickers and the selection result edit
 * freely, and filterLabel, which chip taps change directly but which gets dates and car numbers
 * only on confirm.
 */
public class FollowCarOrderFilterFragment extends BaseFragment implements
        View.OnClickListener {
    private SubShopInfo subShopInfo;
    private ActivityBrief memberCard;
    /**
     * Start of the custom range; null means not chosen yet, which blocks confirm while the Custom
     * preset is selected.
     */
    private Long startDate;
    private Long endDate;
    /**
     * Working car-number selection, filled from the filter label or the selection activity result
     * and copied into filterLabel only on confirm.
     */
    private List<ItemInfo> carNumbers;

    /**
     * Label being edited and finally posted; the chip click handlers write orderTime and staType
     * into whichever instance this field holds at click time, so replacing it on reset sends later
     * taps to the new object.
     */
    private FollowCarOrderLabel filterLabel;
    private ArrayList<ColorLabel> orderTimeLabels;
    private MultiTypeAdapter orderTimeAdapter;
    private ArrayList<ColorLabel> staTypeLabels;
    private MultiTypeAdapter staTypeAdapter;

    private ViewGroup carNumberLayout;
    private TextView startDateView;
    private TextView endDateView;
    private TextView carNumberView;

    /**
     * Puts the starting label in the arguments bundle under the key that initViews reads; a null
     * label is allowed and falls back to the default there.
     */
    public static FollowCarOrderFilterFragment newInstance(FollowCarOrderLabel label) {
        FollowCarOrderFilterFragment fragment = new FollowCarOrderFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_filter_label", label);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Null and empty lists both blank the field; one plate shows its own name, while three plates
     * show the car_number_count string filled with "3".
     */
    private void refreshCarNumberText() {
        if(carNumbers != null && carNumbers.size() > 0) {
            if (carNumbers.size() == 1) {
                carNumberView.setText(carNumbers.get(0).getName());
            } else {
                carNumberView.setText(getString(R.string.car_number_count,
                        String.valueOf(carNumbers.size())));
            }
        } else {
            carNumberView.setText(null);
        }
    }

    /**
     * Shows only the year, month and day of endDate through DateUtils.format; null clears the
     * text.
     */
    private void refreshEndDateText() {
        if(endDate == null)
            endDateView.setText(null);
        else {
            String endDateStr = DateUtils.format("yyyy\u5e74MM\u6708dd\u65e5", endDate);
            endDateView.setText(endDateStr);
        }
    }

    /**
     * Same rendering as refreshEndDateText, applied to startDate.
     */
    private void refreshStartDateText() {
        if(startDate == null)
            startDateView.setText(null);
        else {
            String startDteStr = DateUtils.format("yyyy\u5e74MM\u6708dd\u65e5", startDate);
            startDateView.setText(startDteStr);
        }
    }

    /**
     * Builds the single-choice order-time list: a flow layout wraps the chips with 10dp spacing,
     * and each click handler gets the tapped chip through the view tag.
     */
    private void initOrderTimeList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.label_recycler);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);
        orderTimeAdapter = new MultiTypeAdapter();
        orderTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel colorLabel = (ColorLabel) v.getTag();
            // Tapping the chip that is already selected does nothing, so a selected chip cannot be
            // toggled off.
            if(colorLabel.selected) return;
            // Clears every chip before marking the tapped one, which keeps at most one selected;
            // the full notifyDataSetChanged repaints both the old and the new selection.
            for (Object o : orderTimeAdapter.getItems()) {
                ((ColorLabel) o).selected = false;
            }
            colorLabel.selected = true;
            // The chip text becomes the order time, and confirm later compares it with the Custom
            // description to decide whether the date range must be checked.
            filterLabel.orderTime = colorLabel.text;
            orderTimeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(orderTimeAdapter);
    }

    /**
     * Same single-choice behaviour as the order-time list, but writes the tapped text into
     * filterLabel.staType.
     */
    private void initStaTypeList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.sta_type_recycler);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);
        staTypeAdapter = new MultiTypeAdapter();
        staTypeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel colorLabel = (ColorLabel) v.getTag();
            if(colorLabel.selected) return;
            for (Object o : staTypeAdapter.getItems()) {
                ((ColorLabel) o).selected = false;
            }
            colorLabel.selected = true;
            filterLabel.staType = colorLabel.text;
            staTypeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(staTypeAdapter);
    }

    public void onRefresh() {
    }

    public void onInvisible() {
        clearDisposables();
    }

    public void clearDisposables() {
    }

    /**
     * Runs after setupView, because it uses the adapters and text views that setupView creates.
     */
    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        Bundle arguments = getArguments();
        if(arguments != null) {
            // The label taken from the arguments is edited in place and is the object posted on
            // confirm.
            filterLabel = arguments.getParcelable("key_filter_label");
        }
        if(filterLabel == null) {
            filterLabel = FollowCarOrderLabel.getDefault();
        }
        // Working fields start from the values stored in the label, so reopening with an earlier
        // label shows its dates and plates again.
        startDate = filterLabel.orderTimeStartDate;
        endDate = filterLabel.orderTimeEndDate;
        carNumbers = filterLabel.carNumberList;
        orderTimeLabels = new ArrayList<>();
        // The presets reuse the debt-reconciliation date-range descriptions. Selection is matched
        // by text, so an orderTime that matches none of them, or is null, leaves every chip
        // unselected.
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(), R.drawable.bg_color_label));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(), R.drawable.bg_color_label));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), R.drawable.bg_color_label));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(), R.drawable.bg_color_label));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Custom.getDescribe(), R.drawable.bg_color_label));
        for (ColorLabel colorLabel : orderTimeLabels) {
            colorLabel.selected = colorLabel.text.equals(filterLabel.orderTime);
        }
        orderTimeAdapter.setItems(orderTimeLabels);
        orderTimeAdapter.notifyDataSetChanged();
        staTypeLabels = new ArrayList<>();
        // Only two statistics types are offered; matching by text marks the one stored in
        // filterLabel.staType.
        staTypeLabels.add(new ColorLabel(StaType.ByClient.getDescribe(), R.drawable.bg_color_label));
        staTypeLabels.add(new ColorLabel(StaType.ByCorrespondenceUnit.getDescribe(), R.drawable.bg_color_label));
        for (ColorLabel colorLabel : staTypeLabels) {
            colorLabel.selected = colorLabel.text.equals(filterLabel.staType);
        }
        staTypeAdapter.setItems(staTypeLabels);
        staTypeAdapter.notifyDataSetChanged();
        // Paints the seeded working values into the three text fields.
        refreshStartDateText();
        refreshEndDateText();
        refreshCarNumberText();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_follow_car_order_filter,
                container, false);
    }

    /**
     * Each clickable area is routed through bindDebouncedClick to this fragment's onClick; the
     * view lookups and list setup here must finish before initViews.
     */
    @Override
    protected void setupView(View view) {
        super.setupView(view);
        bindDebouncedClick(view, R.id.reset_btn, this);
        bindDebouncedClick(view, R.id.determine_btn, this);
        bindDebouncedClick(view, R.id.start_date_layout, this);
        bindDebouncedClick(view, R.id.end_date_layout, this);
        bindDebouncedClick(view, R.id.car_number_layout, this);
        carNumberLayout = view.findViewById(R.id.car_number_layout);
        startDateView = view.findViewById(R.id.start_date);
        endDateView = view.findViewById(R.id.end_date);
        carNumberView = view.findViewById(R.id.car_number);
        initOrderTimeList(view);
        initStaTypeList(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reset swaps in a fresh default label and reloads the working fields and chip
            // selection from it, so no earlier choice remains; nothing is posted until confirm.
            case R.id.reset_btn:
                filterLabel = FollowCarOrderLabel.getDefault();
                startDate = filterLabel.orderTimeStartDate;
                endDate = filterLabel.orderTimeEndDate;
                carNumbers = filterLabel.carNumberList;
                for (ColorLabel colorLabel : orderTimeLabels) {
                    colorLabel.selected = colorLabel.text.equals(filterLabel.orderTime);
                }
                orderTimeAdapter.notifyDataSetChanged();
                for (ColorLabel colorLabel : staTypeLabels) {
                    colorLabel.selected = colorLabel.text.equals(filterLabel.staType);
                }
                staTypeAdapter.notifyDataSetChanged();
                refreshStartDateText();
                refreshEndDateText();
                refreshCarNumberText();
                break;
            case R.id.determine_btn:
                // With the Custom preset both dates are required and the start must be strictly
                // earlier, so a start of 1000 with an end of 1000 is rejected with the time-range
                // error. Other presets skip this block and leave the dates already stored in the
                // label untouched.
                if(filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if(startDate == null) {
                        ToastUtils.show(getString(R.string.please_choose_date, getString(R.string.start_date)));
                        return;
                    }
                    if(endDate == null) {
                        ToastUtils.show(getString(R.string.please_choose_date, getString(R.string.key_end)));
                        return;
                    }
                    if(startDate >= endDate) {
                        ToastUtils.show(getString(R.string.error_time_range));
                        return;
                    }
                    filterLabel.orderTimeStartDate = startDate;
                    filterLabel.orderTimeEndDate = endDate;
                }
                // Car numbers are copied for every preset; subscribers to
                // MSG_ID_FOLLOW_CAR_ORDER_SELECT_LABEL receive this same label object.
                filterLabel.carNumberList = carNumbers;
                RxBus.getInstance().post(EventId.MSG_ID_FOLLOW_CAR_ORDER_SELECT_LABEL, filterLabel);
                break;
            case R.id.start_date_layout:
                // The picker opens on the stored start date, or on the current time when none has
                // been chosen.
                Calendar startDateCal = Calendar.getInstance();
                // dates are kept in seconds
                if(startDate != null)
                    startDateCal.setTimeInMillis(startDate*1000);
                // The picked value becomes the new start date and is shown at once; it reaches
                // filterLabel only on confirm.
                createTimePicker(startDateCal, null, null,
                        new boolean[]{true, true, true, true, true, false}, date -> {
                    startDate = date;
                    refreshStartDateText();
                }).show();
                break;
            // Mirrors the start-date case for the end date.
            case R.id.end_date_layout:
                Calendar endDateCal = Calendar.getInstance();
                if(endDate != null)
                    endDateCal.setTimeInMillis(endDate*1000);
                createTimePicker(endDateCal, null, null,
                        new boolean[]{true, true, true, true, true, false}, date -> {
                    endDate = date;
                    refreshEndDateText();
                }).show();
                break;
            case R.id.car_number_layout:
                // Passes the current selection to the activity; its answer comes back through
                // onActivityResult.
                CheckedCarNumberActivity.start(getActivity(), carNumbers);
                break;
            default:
                break;
        }
    }

    /**
     * Only RESULT_OK is handled. Request code 33 carries the car-number list from
     * CheckedCarNumberActivity, and a result with no data intent keeps the current selection.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 33:
                    if(data == null) return;
                    // The value is read through LocalIntent and cast unchecked to a list of
                    // ItemInfo; a null value clears the selection once refreshCarNumberText runs.
                    carNumbers = (List<ItemInfo>) new LocalIntent(data).getLocalForClass(CheckedCarNumberActivity.class,
                            "key_checked_data_list");
                    refreshCarNumberText();
                    break;
                default:
                    break;
            }
        }
    }
}
