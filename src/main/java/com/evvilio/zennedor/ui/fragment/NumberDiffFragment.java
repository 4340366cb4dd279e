/*
 * Shows a single-choice row of quantity-deviation filters (all, positive, negative) and hands the
 * chosen one to other code over RxBus. setupView builds the flow-layout list and its adapter, and
 * initViews then fills it with labels, highlighting the one whose text matches a default
 * NumberDiffLabel. Tapping a label writes its text into the shared numberDiffLabel. Reset swaps in
 * a fresh default, and confirm posts the current object under MSG_ID_NUMBER_DIFF_SELECT_LABEL.
 */
package com.evvilio.zennedor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.NumberDiffLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import recycler.adapter.MultiTypeAdapter;
import app.util.DensityUtils;

import java.util.ArrayList;

public class NumberDiffFragment extends BaseFragment implements View.OnClickListener {

    //数量差异
    private ArrayList<ColorLabel> labels;

    private MultiTypeAdapter adapter;
    //选择的标签对象
    private NumberDiffLabel numberDiffLabel;

    //会员信息
    private ActivityBrief memberCard;
    //子店铺信息
    private SubShopInfo subShopInfo;

    /**
     * Returns a new instance carrying an empty argument bundle; this fragment reads no keys from
     * it.
     */
    public static NumberDiffFragment clearDisposables() {
        NumberDiffFragment fragment = new NumberDiffFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        // Starts from the same default that reset uses, so the first render and a reset highlight
        // the same label.
        numberDiffLabel = NumberDiffLabel.getDefault();

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        getArguments();

        labels = new ArrayList<>();
        labels.add(new ColorLabel(NumberDiffLabel.NumberDiff.All.getDescribe(),
                R.drawable.label_selected));
        labels.add(new ColorLabel(NumberDiffLabel.NumberDiff.PositiveDeviation.getDescribe(),
                R.drawable.label_selected));
        labels.add(new ColorLabel(NumberDiffLabel.NumberDiff.NegativeDeviation.getDescribe(),
                R.drawable.label_selected));

        // Matching is by text: a label is highlighted only when its description equals
        // numberDiffLabel.numberDiff.
        for (ColorLabel label : labels) {
            label.selected = label.text.equals(numberDiffLabel.numberDiff);
        }
        // Uses the adapter created in initNumberDiffList, so setupView must already have run when
        // this method is called.
        adapter.setItems(labels);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     @Nullable ViewGroup container,
                                     @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_number_diff, container, false);
    }

    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);
        bindDebouncedClick(contentView, R.id.tv_reset, this);
        bindDebouncedClick(contentView, R.id.tv_confirm, this);

        initNumberDiffList(contentView);
    }

    private void initNumberDiffList(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_number_diff_list);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        // Puts 10 dp of spacing between chips, converted to pixels for the device's screen
        // density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MultiTypeAdapter();
        adapter.register(ColorLabel.class,
                new ColorLabelAdapter2(view -> {
                    // The listener gets the clicked ColorLabel from the view's tag rather than
                    // from an adapter position.
                    ColorLabel label = (ColorLabel) view.getTag();
                    // Tapping the label that is already selected does nothing, so once a label is
                    // chosen it cannot be unselected by tapping it.
                    if (label.selected) {
                        return;
                    }
                    // Every item is cleared before the tapped one is marked, which keeps exactly
                    // one label selected.
                    for (Object o : adapter.getItems()) {
                        ((ColorLabel) o).selected = false;
                    }
                    label.selected = true;
                    // The choice goes straight into numberDiffLabel, but nothing is sent until
                    // confirm.
                    numberDiffLabel.numberDiff = label.text;
                    adapter.notifyDataSetChanged();
                }));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:
                // Replaces the object instead of changing it, so an instance already posted on
                // confirm keeps its old values.
                numberDiffLabel = NumberDiffLabel.getDefault();
                for (ColorLabel label : labels) {
                    label.selected = label.text.equals(numberDiffLabel.numberDiff);
                }
                adapter.notifyDataSetChanged();
                break;

            case R.id.tv_confirm:
                // Posts the live object, so later taps in this fragment change the same instance
                // that receivers got.
                RxBus.getInstance().post(EventId.MSG_ID_NUMBER_DIFF_SELECT_LABEL, numberDiffLabel);
                break;
        }
    }

}
