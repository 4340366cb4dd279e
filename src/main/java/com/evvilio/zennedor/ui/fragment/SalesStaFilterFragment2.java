/*
 * Holds sales statistics filters as two single-select chip lists, order date and order type, each
 * in its own flow layout. A tap writes the chip's text into orderLabel.orderDate or
 * orderLabel.orderType. Reset swaps in a fresh default label and re-marks both lists against it.
 * setupView creates the two adapters that initViews fills, so setupView has to run first.
 */
package com.evvilio.zennedor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.SalesStaForPidLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;

import recycler.adapter.MultiTypeAdapter;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SalesStaFilterFragment2 extends BaseFragment implements View.OnClickListener {

    private static final String TAG = SalesStaFilterFragment2.class.getSimpleName();
    private MultiTypeAdapter orderTypeAdapter, orderDateAdapter;
    private ArrayList<ColorLabel> orderTypeLabels, orderDateLabels;
    /**
     * Current selection; its fields hold chip display texts, compared with equals to decide which
     * chip shows as selected.
     */
    private SalesStaForPidLabel orderLabel;

    /**
     * Date chips wrap across lines with a 10dp gap converted to pixels; the click handler reads
     * the ColorLabel from the row's tag.
     */
    private void initOrderDateFlow(View v) {
        RecyclerView recyclerView = v.findViewById(R.id.order_date);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();

        flowLayoutManager.setAutoMeasureEnabled(true);
        // 默认保持10dp
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);

        orderDateAdapter = new MultiTypeAdapter();
        orderDateAdapter.register(ColorLabel.class, new ColorLabelAdapter2(labelView -> {
            ColorLabel labelInfo = (ColorLabel) labelView.getTag();
            // Tapping the selected chip returns early, so a tap never leaves the list with nothing
            // selected.
            if (labelInfo.selected) return;
            List<Object> list = orderDateAdapter.getItems();
            // Clears every chip in this list before selecting the tapped one; the raw cast relies
            // on ColorLabel being the only registered type.
            for (ColorLabel label : (List<ColorLabel>) (List) list) {
                label.selected = false;
            }
            labelInfo.selected = true;

            orderLabel.orderDate = labelInfo.text;
            // Whole-list refresh, because both the old and the new chip change.
            orderDateAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(orderDateAdapter);
    }


    /**
     * Same pattern for order type chips, writing orderLabel.orderType; separate adapters keep the
     * two selections independent.
     */
    private void initOrderTypeFlow(View v) {
        RecyclerView recyclerView = v.findViewById(R.id.order_type);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();

        flowLayoutManager.setAutoMeasureEnabled(true);
        // 默认保持10dp
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);

        orderTypeAdapter = new MultiTypeAdapter();
        orderTypeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(labelView -> {
            ColorLabel labelInfo = (ColorLabel) labelView.getTag();
            if (labelInfo.selected) return;
            List<Object> list = orderTypeAdapter.getItems();
            for (ColorLabel label : (List<ColorLabel>) (List) list) {
                label.selected = false;
            }
            labelInfo.selected = true;

            orderLabel.orderType = labelInfo.text;
            orderTypeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(orderTypeAdapter);
    }

    @Override
    protected void initViews() {
        orderLabel = SalesStaForPidLabel.getDefault();

        // Date presets start with All and include no Today chip.
        orderDateLabels = new ArrayList<>();
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.All.getDescribe(), R.color.color_1AB495));
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(), R.color.color_1AB495));
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), R.color.color_1AB495));
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(), R.color.color_1AB495));
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisYear.getDescribe(), R.color.color_1AB495));

        orderTypeLabels = new ArrayList<>();
        // Order type presets: all, sales order, return goods.
        orderTypeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.All.getDescribe(), R.color.color_1AB495));
        orderTypeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.SalesOrder.getDescribe(), R.color.color_1AB495));
        orderTypeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.ReturnGoodsMode.getDescribe(), R.color.color_1AB495));

        // A chip is pre-selected only when its text equals the default orderDate; a default
        // matching none leaves the list unselected.
        for (ColorLabel label : orderDateLabels) {
            label.selected = label.text.equals(orderLabel.orderDate);
        }
        // The adapter gets the list itself, so reset can re-mark flags here and just notify.
        orderDateAdapter.setItems(orderDateLabels);
        orderDateAdapter.notifyDataSetChanged();

        for (ColorLabel label : orderTypeLabels) {
            label.selected = label.text.equals(orderLabel.orderType);
        }
        orderTypeAdapter.setItems(orderTypeLabels);
        orderTypeAdapter.notifyDataSetChanged();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sales_for_pid_filter, container, false);
    }

    @Override
    protected void setupView(View v) {
        super.setupView(v);
        bindDebouncedClick(v, R.id.reset, this);
        bindDebouncedClick(v, R.id.affirm, this);
        initOrderDateFlow(v);
        initOrderTypeFlow(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset:
                // Reset replaces the label instead of editing fields, then re-syncs both lists and
                // refreshes their adapters.
                orderLabel = SalesStaForPidLabel.getDefault();
                for (ColorLabel label : orderDateLabels) {
                    label.selected = label.text.equals(orderLabel.orderDate);
                }
                orderDateAdapter.notifyDataSetChanged();

                for (ColorLabel label : orderTypeLabels) {
                    label.selected = label.text.equals(orderLabel.orderType);
                }
                orderTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.affirm:
                break;
        }
    }
}
