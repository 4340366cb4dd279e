/*
 * Lets the user choose an inventory date range. Six preset chips sit in a flow-layout list, and
 * two date pickers set a custom start and end. Tapping a chip writes its text into inventoryLabel.
 * Affirm validates the dates when Custom is chosen, copies them into the label and posts it on
 * RxBus. Reset restores the default label and clears the dates. initViews fills the adapter that
 * initFlowLayout creates in setupView, so setupView must run first.
 */
package com.evvilio.zennedor.ui.fragment;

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
import com.evvilio.zennedor.model.InventoryLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import recycler.adapter.MultiTypeAdapter;
import app.util.DensityUtils;
import app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Date-range filter for the inventory view. One preset label is selected at MultiTypeAdapter time, and a start
 * and end date can be picked for the custom range. Affirm posts the resulting InventoryLabel on
 * RxBus.
 */
public class InventoryDateFilterFragment extends BaseFragment implements View.OnClickListener {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Filter being edited; dateRange holds the selected chip's display text, and reset replaces
     * the whole object with a fresh default.
     */
    private InventoryLabel inventoryLabel;
    /**
     * Custom bounds kept as epoch seconds, since the pickers multiply them by 1000 to seed a
     * Calendar; null means not yet picked.
     */
    private Long  startDate, endDate;
    private MultiTypeAdapter adapter;
    /**
     * The adapter is given this same list, so reset can re-mark selected flags here and just
     * notify the adapter.
     */
    private ArrayList<ColorLabel> colorLabels;
    private TextView startDateView, endDateView;

    public static InventoryDateFilterFragment newInstance() {
        InventoryDateFilterFragment fragment = new InventoryDateFilterFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * FlowLayoutManager wraps chips onto new lines, and the decoration converts the 10dp gap to
     * pixels for the screen density.
     */
    private void initFlowLayout(View v) {
        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();

        flowLayoutManager.setAutoMeasureEnabled(true);
        // 默认保持10dp
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);

        adapter = new MultiTypeAdapter();
        adapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel labelInfo = (ColorLabel) v.getTag();
                // Re-tapping the chosen chip returns early, so a chip is never deselected by
                // tapping it.
                if (labelInfo.selected) return;
                List<Object> list = adapter.getItems();
                // The raw double cast is needed because getItems returns List<Object>; it relies
                // on ColorLabel being the only registered type.
                for (ColorLabel label : (List<ColorLabel>) (List) list) {
                    label.selected = false;
                }
                labelInfo.selected = true;

                // Stores display text rather than an enum; affirm compares this text with Custom's
                // description to decide whether dates are required.
                inventoryLabel.dateRange = labelInfo.text;
                adapter.notifyDataSetChanged();
            }
        }));
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void initViews() {
        // Loads the default label and preference data, then builds the presets in display order:
        // today, yesterday, this month, last month, this year, custom.
        inventoryLabel = InventoryLabel.getDefault();
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        colorLabels = new ArrayList<>();
        colorLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(), R.color.color_1AB495));
        colorLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(), R.color.color_1AB495));
        colorLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), R.color.color_1AB495));
        colorLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(), R.color.color_1AB495));
        colorLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisYear.getDescribe(), R.color.color_1AB495));
        colorLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Custom.getDescribe(), R.color.color_1AB495));

        // A chip starts selected only if its text equals the default dateRange; if none matches,
        // none is selected.
        for (ColorLabel label : colorLabels) {
            label.selected = label.text.equals(inventoryLabel.dateRange);
        }

        adapter.setItems(colorLabels);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inventory_date_filter, container, false);
    }

    @Override
    protected void setupView(View v) {
        super.setupView(v);
        bindDebouncedClick(v, R.id.reset, this);
        bindDebouncedClick(v, R.id.affirm, this);
        bindDebouncedClick(v, R.id.start_date, this);
        bindDebouncedClick(v, R.id.end_date, this);

        startDateView = v.findViewById(R.id.start_date_text);
        endDateView = v.findViewById(R.id.end_date_text);

        initFlowLayout(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset:
                // Reset re-marks chips against the new default and clears both dates and their
                // text, so a later Custom affirm needs fresh picks.
                inventoryLabel = InventoryLabel.getDefault();
                for (ColorLabel label : colorLabels) {
                    label.selected = label.text.equals(inventoryLabel.dateRange);
                }
                adapter.notifyDataSetChanged();
                startDate = null;
                endDate = null;
                startDateView.setText(null);
                endDateView.setText(null);
                break;
            case R.id.affirm:
                // Only Custom needs dates; any preset is posted with whatever startDate and
                // endDate the label already holds.
                if(inventoryLabel.dateRange.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if(startDate == null) {
                        ToastUtils.show(getString(R.string.please_xx, getString(R.string.start_date)));
                        return;
                    }
                    if(endDate == null) {
                        ToastUtils.show(getString(R.string.please_xx, getString(R.string.end_date)));
                        return;
                    }
                    // Equal bounds fail too: start 86400 with end 86400 is rejected by the >=
                    // check, like a later start.
                    if(startDate >= endDate) {
                        ToastUtils.show(getString(R.string.start_date_cannot_be_greater_than_end_date));
                        return;
                    }
                    // Copied only after all three checks pass, so an incomplete or reversed range
                    // never reaches the label.
                    inventoryLabel.startDate = startDate;
                    inventoryLabel.endDate = endDate;
                }
                // Posts the live field, not a copy, so chip taps after affirm change that same
                // instance until reset replaces it.
                RxBus.getInstance().post(EventId.MSG_ID_INVENTORY_STA_SELECT_LABEL, inventoryLabel);
                break;
            case R.id.start_date:
                // Opens at the current time unless a start was already picked. In that case the
                // stored seconds are turned into milliseconds for the Calendar.
                Calendar calendar = Calendar.getInstance();
                if(startDate != null) {
                    calendar.setTimeInMillis(startDate * 1000L);
                }
                // Only the first three of the six flags are true. The callback stores the picked
                // value and shows it through dateFormat.
                createTimePicker(calendar, null, null, new
                        boolean[]{true, true, true, false, false, false}, selected -> {
                    startDate = selected;
                    String date = com.evvilio.network.util.DateUtils.format(dateFormat, startDate);
                    startDateView.setText(date);
                }).show();
                break;
            case R.id.end_date:
                Calendar calendar2 = Calendar.getInstance();
                if(endDate != null) {
                    calendar2.setTimeInMillis(endDate * 1000L);
                }
                createTimePicker(calendar2, null, null, new
                        boolean[]{true, true, true, false, false, false}, selected -> {
                            endDate = selected;
                            String date = com.evvilio.network.util.DateUtils.format(dateFormat, endDate);
                            endDateView.setText(date);
                        }).show();
                break;
        }
    }

    /**
     * Finds the chip by equals and notifies only its position, so just that row animates out; a
     * null label, a null item list or an absent label changes nothing.
     */
    public void removeLabel(ColorLabel label) {
        List<Object> list = adapter.getItems();
        if(list == null || label == null) return;
        int index = list.indexOf(label);
        if(index != -1) {
            list.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }
}
