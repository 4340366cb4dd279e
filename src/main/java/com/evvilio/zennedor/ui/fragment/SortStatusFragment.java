/*
 * Single-choice sort-status filter. setupView binds reset and confirm and builds a flow-laid
 * RecyclerView of ColorLabel chips. initViews then fills it with the All, Unsorted and Sorted
 * chips and marks the one matching the default SortStatusLabel. A chip click writes its text into
 * sortLabel.sortStatus, reset swaps in a fresh default and re-marks the chips, and confirm posts
 * sortLabel on RxBus. Nothing is persisted, so the selection lives only in sortLabel.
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
import com.evvilio.zennedor.model.SortStatusLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import recycler.adapter.MultiTypeAdapter;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SortStatusFragment extends BaseFragment implements View.OnClickListener {
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Current selection: chip clicks change it, reset replaces it, and confirm posts it as is, so
     * subscribers receive this same object.
     */
    private SortStatusLabel sortLabel;
    /**
     * Chip list kept in a field so reset can re-mark the chips without reading the adapter.
     */
    private ArrayList<ColorLabel> sortLabels;

    private MultiTypeAdapter sortAdapter;

    /**
     * The arguments bundle is empty; this fragment takes no options.
     */
    public static SortStatusFragment newInstance() {
        SortStatusFragment fragment = new SortStatusFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tapping the selected chip returns early. Otherwise every chip is cleared and the tapped one
     * is selected, which keeps at most one chip selected and its text in sortLabel.sortStatus.
     */
    private void setupSortList(View contentView) {
        RecyclerView typeList = contentView.findViewById(R.id.sort_list);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        typeList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(requireContext(), 10.0f)));
        typeList.setLayoutManager(layoutManager);
        sortAdapter = new MultiTypeAdapter();
        sortAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                if (label.selected) {
                    return;
                }
                List<Object> labelItems = sortAdapter.getItems();
                for (Object object : labelItems) {
                    ColorLabel colorLabel = (ColorLabel) object;
                    colorLabel.selected = false;
                }
                label.selected = true;
                sortLabel.sortStatus = label.text;
                sortAdapter.notifyDataSetChanged();
            }
        }));
        typeList.setAdapter(sortAdapter);
    }

    /**
     * Starts from SortStatusLabel.getDefault each time the views are set up, so an earlier choice
     * is not restored. sortAdapter is created in setupView, which must run first.
     */
    @Override
    protected void initViews() {
        sortLabel = SortStatusLabel.getDefault();
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        getArguments();

        sortLabels = new ArrayList<>();
        sortLabels.add(new ColorLabel(SortStatusLabel.SortStatus.All.getDescribe(), R.drawable.selector_filter_btn));
        sortLabels.add(new ColorLabel(SortStatusLabel.SortStatus.Unsorted.getDescribe(), R.drawable.selector_filter_btn));
        sortLabels.add(new ColorLabel(SortStatusLabel.SortStatus.Sorted.getDescribe(), R.drawable.selector_filter_btn));

        // If the default status matches no chip text, no chip starts selected.
        for (ColorLabel label: sortLabels) {
            label.selected = label.text.equals(sortLabel.sortStatus);
        }
        sortAdapter.setItems(sortLabels);
        sortAdapter.notifyDataSetChanged();
    }

    @Override
    protected View createContentView(LayoutInflater LayoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.inflate(R.layout.fragment_sort_status, container, false);
    }

    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);
        bindDebouncedClick(contentView, R.id.reset_btn, this);
        bindDebouncedClick(contentView, R.id.confirm_btn, this);
        setupSortList(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_btn:
                // Reset only restores the default; nothing is posted until confirm.
                sortLabel = SortStatusLabel.getDefault();
                for (ColorLabel label: sortLabels) {
                    label.selected = label.text.equals(sortLabel.sortStatus);
                }
                sortAdapter.notifyDataSetChanged();
                break;
            case R.id.confirm_btn:
                // Posts the current sortLabel under MSG_ID_SORT_STATUS_SELECT_LABEL without
                // checking that a chip is selected.
                RxBus.getInstance().post(EventId.MSG_ID_SORT_STATUS_SELECT_LABEL , sortLabel);
                break;
        }
    }
}
