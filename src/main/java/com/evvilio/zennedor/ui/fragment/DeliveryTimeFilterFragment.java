/*
 * Shows a single-choice row of delivery-day chips and posts the chosen day over RxBus when the
 * user confirms. setupView wires the confirm button and builds the flow-laid RecyclerView with its
 * adapter; initViews then fills that adapter with three fixed labels and marks the one whose text
 * matches deliveryTimeLabel. Tapping a chip rewrites deliveryTimeLabel.deliveryTime in place, so
 * the object posted on confirm carries the last tapped chip's text.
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
import com.evvilio.zennedor.model.DeliveryTimeLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import recycler.adapter.MultiTypeAdapter;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DeliveryTimeFilterFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = DeliveryTimeFilterFragment.class.getSimpleName();
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Current selection; kept across initViews calls and replaced by the default only while still
     * null, and this same instance is what confirm posts.
     */
    private DeliveryTimeLabel deliveryTimeLabel;

    private MultiTypeAdapter adapter;
    private ArrayList<ColorLabel> colorLabels;

    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        if (deliveryTimeLabel == null) {
            deliveryTimeLabel = DeliveryTimeLabel.getDefault();
        }

        colorLabels = new ArrayList<>();
        colorLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Today.getDescribe(), R.drawable.color_label_00c6));
        colorLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Tomorrow.getDescribe(), R.drawable.color_label_00c6));
        colorLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.DayAfterTomorrow.getDescribe(), R.drawable.color_label_00c6));

        // Selection is matched by exact text, so a chip starts selected only if its describe
        // string equals deliveryTime; if the default holds none of the three strings, no chip
        // starts selected.
        for (ColorLabel label : colorLabels) {
            label.selected = label.text.equals(deliveryTimeLabel.deliveryTime);
        }
        // adapter is created in setupFilterList, so this relies on setupView having run before
        // initViews; otherwise adapter would still be null here.
        adapter.setItems(colorLabels);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.delivery_time_filter_fragment_02e3, container, false);
    }

    @Override
    protected void setupView(View rootView) {
        super.setupView(rootView);
        bindDebouncedClick(rootView, R.id.tv_confirm, this);
        setupFilterList(rootView);
    }


    private void setupFilterList(View rootView) {
        RecyclerView flowRv = rootView.findViewById(R.id.rv_delivery_time);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        // Adds 10dp of spacing between chips, converted to pixels for the current screen density.
        flowRv.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10f)));
        flowRv.setLayoutManager(flowLayoutManager);

        adapter = new MultiTypeAdapter();
        // Single-choice handler: the tapped label is read from the view tag, and tapping the chip
        // that is already selected returns early, so a selection can be moved but never cleared.
        adapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel) v.getTag();
            if (label.selected) {
                return;
            }
            // Clears every item before selecting the tapped one; the cast holds because only
            // ColorLabel is registered and only ColorLabel items are set.
            List<Object> list = adapter.getItems();
            for (Object object : list) {
                ColorLabel cl = (ColorLabel) object;
                cl.selected = false;
            }
            label.selected = true;
            deliveryTimeLabel.deliveryTime = label.text;
            // Full refresh because two rows change, the old selection and the new one.
            adapter.notifyDataSetChanged();
        }));
        flowRv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Posts the mutable label object itself, so subscribers share the instance that
                // later chip taps keep editing.
                RxBus.getInstance().post(EventId.MSG_ID_DELIVERY_TIME_LABEL, deliveryTimeLabel);
                break;
            default:
                break;
        }
    }
}
