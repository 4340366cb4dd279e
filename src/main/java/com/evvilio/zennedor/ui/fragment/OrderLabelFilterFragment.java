/*
 * Builds an order filter panel with two single-choice chip groups laid out in flow rows, one for
 * date range and one for order type, both filled from DebtReconciliationLabel descriptions. Each
 * chip tap writes the chip's text into the matching field of a NetworkOrderLabel. Reset swaps in a
 * fresh default and re-marks both groups from it, and Submit posts the label on the RxBus.
 * setupView must run before initViews, since initViews fills the two adapters that only the setup
 * methods create.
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
import com.evvilio.zennedor.model.NetworkOrderLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import recycler.adapter.MultiTypeAdapter;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderLabelFilterFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = OrderLabelFilterFragment.class.getSimpleName();
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private ArrayList<ColorLabel> orderTypeLabels,dateRangeLabels;
    /**
     * Filter state posted on Submit; chip taps write dateRange and orderType into whichever
     * instance is current.
     */
    private NetworkOrderLabel orderLabel;
    private MultiTypeAdapter orderTypeAdapter, dateRangeAdapter;

    /**
     * Creates dateRangeAdapter with single-choice behaviour. An already selected chip ignores
     * taps, so once a chip is chosen the group always keeps exactly one selection.
     */
    private void setupDateRangeView(View view) {
        RecyclerView dateRangeRecycleView = view.findViewById(R.id.rvDateRange);
        final FlowLayoutManager dateRangeLayoutManager = new FlowLayoutManager();
        dateRangeLayoutManager.setAutoMeasureEnabled(true);
        dateRangeRecycleView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10f)));
        dateRangeRecycleView.setLayoutManager(dateRangeLayoutManager);
        dateRangeAdapter = new MultiTypeAdapter();
        ColorLabelAdapter2 dateRangeLabelAdapter = new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                if (label.selected) {
                    return;
                }
                //取消所有选中状态，设置当前对象的选中状态，刷新界面
                final Iterator<Object> iterator = dateRangeAdapter.getItems().iterator();
                while (iterator.hasNext()) {
                    final ColorLabel o = (ColorLabel) iterator.next();
                    o.selected = false;
                }
                label.selected = true;
                // The display text itself is stored as the date range; initViews and Reset find
                // the chip again by comparing text.
                orderLabel.dateRange = label.text;
                dateRangeAdapter.notifyDataSetChanged();
            }
        });
        dateRangeAdapter.register(ColorLabel.class, dateRangeLabelAdapter);
        dateRangeRecycleView.setAdapter(dateRangeAdapter);
    }

    /**
     * Mirrors setupDateRangeView for order type, writing the chosen text into
     * orderLabel.orderType.
     */
    private void setupOrderTypeView(View view) {
        RecyclerView orderTypeRecycleView = view.findViewById(R.id.rvOrderType);
        final FlowLayoutManager orderTypeLayoutManager = new FlowLayoutManager();
        orderTypeLayoutManager.setAutoMeasureEnabled(true);
        orderTypeRecycleView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10f)));
        orderTypeRecycleView.setLayoutManager(orderTypeLayoutManager);
        orderTypeAdapter = new MultiTypeAdapter();
        ColorLabelAdapter2 orderTypeLabelAdapter = new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                if (label.selected) {
                    return;
                }

                //取消所有选中状态，设置当前对象的选中状态，刷新界面
                final Iterator<Object> iterator = orderTypeAdapter.getItems().iterator();
                while (iterator.hasNext()) {
                    final ColorLabel o = (ColorLabel) iterator.next();
                    o.selected = false;
                }
                label.selected = true;
                orderLabel.orderType = label.text;
                orderTypeAdapter.notifyDataSetChanged();
            }
        });
        orderTypeAdapter.register(ColorLabel.class, orderTypeLabelAdapter);
        orderTypeRecycleView.setAdapter(orderTypeAdapter);
    }

    @Override
    protected void initViews() {
        orderLabel = NetworkOrderLabel.getDefault();
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Five date range chips in a fixed order: today, yesterday, this month, last month, this
        // year.
        dateRangeLabels = new ArrayList<>();
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(), R.drawable.circle_default));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(), R.drawable.circle_default));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), R.drawable.circle_default));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(), R.drawable.circle_default));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisYear.getDescribe(), R.drawable.circle_default));

        // Four order type chips, with All first.
        orderTypeLabels = new ArrayList<>();
        orderTypeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.All.getDescribe(), R.drawable.circle_default));
        orderTypeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.MiniproOrder.getDescribe(), R.drawable.circle_default));
        orderTypeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.InnerSystemOrder.getDescribe(), R.drawable.circle_default));
        orderTypeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.OutsourcingOrder.getDescribe(), R.drawable.circle_default));

        // A chip starts selected only if its text equals the default's dateRange; if no text
        // matches, the group starts with nothing selected. The same rule applies to order type
        // below.
        for (final ColorLabel o : dateRangeLabels) {
            o.selected = o.text.equals(orderLabel.dateRange);
        }
        dateRangeAdapter.setItems(dateRangeLabels);
        dateRangeAdapter.notifyDataSetChanged();

        for (final ColorLabel o : orderTypeLabels) {
            o.selected = o.text.equals(orderLabel.orderType);
        }
        orderTypeAdapter.setItems(orderTypeLabels);
        orderTypeAdapter.notifyDataSetChanged();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_label_filter, container, false);
    }

    @Override
    protected void setupView(View view) {
        super.setupView(view);
        bindDebouncedClick(view, R.id.tvReset, this);
        bindDebouncedClick(view, R.id.tvSubmit, this);
        // Both adapters are created here, and initViews depends on them.
        setupDateRangeView(view);
        setupOrderTypeView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvReset:
                // Replacing the object rather than resetting its fields means a label posted
                // earlier is no longer touched by later chip taps.
                orderLabel = NetworkOrderLabel.getDefault();
                for (final ColorLabel o : dateRangeLabels) {
                    o.selected = o.text.equals(orderLabel.dateRange);
                }
                dateRangeAdapter.notifyDataSetChanged();

                for (final ColorLabel o : orderTypeLabels) {
                    o.selected = o.text.equals(orderLabel.orderType);
                }
                orderTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.tvSubmit:
                // The posted object is the live instance, so taps after Submit keep changing it
                // until Reset replaces it.
                RxBus.getInstance().post(EventId.MSG_ID_NETWORK_ORDER_SELECT_LABEL, orderLabel);
                break;
        }
    }

    /**
     * Removes a chip from the date range group by equality, since indexOf uses equals, then
     * notifies just that position so RecyclerView can animate the removal. A null list, a null
     * label or a label that is not present leaves everything unchanged.
     */
    public void removeLabel(ColorLabel label) {
        final List<Object> contents = dateRangeAdapter.getItems();
        if (contents == null || label == null) {
            return;
        }
        final int i = contents.indexOf(label);
        if (i == -1) {
            return;
        }
        contents.remove(i);
        dateRangeAdapter.notifyItemRemoved(i);
    }
}
