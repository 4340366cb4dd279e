/*
 * Lets the user pick one of three fixed order-time chips, reset to the default, and post the pick
 * over RxBus. setupView wires the confirm and reset buttons and builds the adapter, after which
 * initViews fills it and marks the chip whose text equals orderDateLabel.orderTime. Chip taps and
 * reset both edit orderDateLabel, which confirm posts as it stands.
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
import com.evvilio.zennedor.model.OrderDateLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import recycler.adapter.MultiTypeAdapter;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderDateFilterFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = OrderDateFilterFragment.class.getSimpleName();
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    private MultiTypeAdapter adapter;
    private ArrayList<ColorLabel> colorLabels;
    /**
     * Holds the chosen window; only reset replaces the instance, while chip taps mutate it.
     */
    private OrderDateLabel orderDateLabel;

    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Keeps an earlier selection if initViews runs again; only a null label falls back to the
        // default.
        if (orderDateLabel == null) {
            orderDateLabel = OrderDateLabel.getDefault();
        }

        colorLabels = new ArrayList<>();
        colorLabels.add(new ColorLabel(OrderDateLabel.OrderTime.Within12Hours.getDescribe(), R.drawable.color_label_00c6));
        colorLabels.add(new ColorLabel(OrderDateLabel.OrderTime.Within18Hours.getDescribe(), R.drawable.color_label_00c6));
        colorLabels.add(new ColorLabel(OrderDateLabel.OrderTime.Within24Hours.getDescribe(), R.drawable.color_label_00c6));

        // Matching is by exact text, so if the default orderTime equals none of the three describe
        // strings, no chip starts selected.
        for (ColorLabel label : colorLabels) {
            label.selected = label.text.equals(orderDateLabel.orderTime);
        }
        // Needs the adapter built in setupFilterList, so setupView must run before this.
        adapter.setItems(colorLabels);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_date_filter_fragment_0301, container, false);
    }

    @Override
    protected void setupView(View rootView) {
        super.setupView(rootView);
        bindDebouncedClick(rootView, R.id.tv_reset, this);
        bindDebouncedClick(rootView, R.id.tv_confirm, this);
        setupFilterList(rootView);
    }


    private void setupFilterList(View rootView) {
        RecyclerView flowRv = rootView.findViewById(R.id.rv_filter);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        flowRv.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10f)));
        flowRv.setLayoutManager(flowLayoutManager);

        adapter = new MultiTypeAdapter();
        // Single choice: tapping the already selected chip returns early, so a selection cannot be
        // cleared by tapping; otherwise every item is cleared and only the tapped one is set.
        adapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                if (label.selected) {
                    return;
                }
                List<Object> list = adapter.getItems();
                for (Object object : list) {
                    ColorLabel cl = (ColorLabel) object;
                    cl.selected = false;
                }
                label.selected = true;
                // Keeps the label in step with the chips so confirm can post it without reading
                // the list.
                orderDateLabel.orderTime = label.text;
                adapter.notifyDataSetChanged();
            }
        }));
        flowRv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                RxBus.getInstance().post(EventId.MSG_ID_ORDER_DATE_LABEL, orderDateLabel);
                break;
            case R.id.tv_reset:
                // Reset assigns a fresh default instance, so a subscriber holding an earlier
                // posted label keeps its old object; nothing is posted until confirm.
                orderDateLabel = OrderDateLabel.getDefault();
                // Reselects against the new default by text, the same rule initViews uses.
                for (ColorLabel label : colorLabels) {
                    label.selected = label.text.equals(orderDateLabel.orderTime);
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Only redraws the row for label and changes no selected flag, so callers must set those
     * first; a null list, a null label or a label indexOf cannot find (it compares with equals) is
     * ignored.
     */
    public void selectLabel(ColorLabel label) {
        List<Object> list = adapter.getItems();
        if (list != null && label != null) {
            int position = list.indexOf(label);
            if (position != -1) {
                adapter.notifyItemChanged(position);
            }
        }

    }

    public void setLabels(ArrayList<ColorLabel> labels) {

    }
}
