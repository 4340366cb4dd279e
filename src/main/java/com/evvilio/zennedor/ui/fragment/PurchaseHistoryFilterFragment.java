/*
 * Shows five date-range labels as a single-choice group and posts the resulting purchase-history
 * filter on RxBus when the user confirms. initViews creates a default filter and marks the label
 * whose text equals its dateRange. It fills the adapter that setupDateRanges builds from
 * setupView, so setupView must run first. Label taps write into the same purchaseHistoryLabel
 * object, while the reset button swaps in a new default.
 */
package com.evvilio.zennedor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.evvilio.zennedor.model.PurchaseHistoryLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.DensityUtils;
import recycler.adapter.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryFilterFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = PurchaseHistoryFilterFragment.class.getSimpleName();

    /**
     * The filter built on this screen. Its dateRange always holds the text of the label the user
     * last picked.
     */
    private PurchaseHistoryLabel purchaseHistoryLabel;
    private ArrayList<ColorLabel> dateLabels;

    private MultiTypeAdapter adapter;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * Lays the date labels out in a flow layout with 10dp spacing. The click listener keeps
     * exactly one label selected once the user has tapped one.
     */
    private void setupDateRanges(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.date_range_container);
        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(manager);
        adapter = new MultiTypeAdapter();
        adapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                // A tap on the current choice is ignored, so the selection can move but not be
                // cleared.
                if (label.selected) {
                    return;
                }
                List<Object> labels = adapter.getItems();
                for (Object item : labels) {
                    ColorLabel colorLabel = (ColorLabel) item;
                    colorLabel.selected = false;
                }
                label.selected = true;
                // Unlike a reset, a tap edits the current filter object in place instead of
                // replacing it.
                purchaseHistoryLabel.dateRange = label.text;
                adapter.notifyDataSetChanged();
            }
        }));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        // Each initialisation starts from the default filter. Nothing from a previous screen is
        // carried over.
        purchaseHistoryLabel = PurchaseHistoryLabel.getDefault();

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        dateLabels = new ArrayList<>();
        // The labels are the descriptions of DebtReconciliationLabel.DateRange values. A filter
        // therefore stores one of those description strings as its dateRange.
        dateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(), R.drawable.btn_orange_radius));
        dateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(), R.drawable.btn_orange_radius));
        dateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), R.drawable.btn_orange_radius));
        dateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(), R.drawable.btn_orange_radius));
        dateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisYear.getDescribe(), R.drawable.btn_orange_radius));

        // A label is selected only when its text exactly equals the default filter's dateRange. If
        // none match, no label starts highlighted.
        for (ColorLabel label : dateLabels) {
            label.selected = label.text.equals(purchaseHistoryLabel.dateRange);
        }
        // Requires the adapter built by setupDateRanges.
        adapter.setItems(dateLabels);

    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase_history_filter, container, false);
    }

    @Override
    protected void setupView(View layout) {
        super.setupView(layout);

        bindDebouncedClick(layout, R.id.refresh_view, this);
        bindDebouncedClick(layout, R.id.btn_ok, this);

        setupDateRanges(layout);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_view:
                // Creates a new default object instead of editing the old one. An object already
                // posted through btn_ok is therefore left unchanged by later taps.
                purchaseHistoryLabel = PurchaseHistoryLabel.getDefault();
                for (ColorLabel label : dateLabels) {
                    label.selected = label.text.equals(purchaseHistoryLabel.dateRange);
                }
                // The adapter still holds dateLabels, so a change notification is enough to redraw
                // the new selected flags.
                adapter.notifyDataSetChanged();

                break;
            case R.id.btn_ok:
                // Subscribers receive the live filter object itself.
                RxBus.getInstance().post(EventId.MSG_ID_PROCUREMENT_HISTORY_SELECT_LABEL, purchaseHistoryLabel);
                break;
        }
    }

    /**
     * Removes the first item that equals the given label. Nothing happens for a null label, a null
     * item list, or a label not in the list (indexOf returns -1).
     */
    public void removeLabel(ColorLabel label) {
        List<Object> labels = adapter.getItems();
        if (labels != null && label != null) {
            int position = labels.indexOf(label);
            if (position != -1) {
                adapter.removeItem(position);
            }
        }
    }

}
