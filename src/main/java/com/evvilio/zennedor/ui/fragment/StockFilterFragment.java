/*
 * Builds a stock filter panel and, on confirm, posts one StockLabel on RxBus holding the chosen
 * goods kinds and four single-choice options. setupView binds the clicks and creates five
 * flow-laid-out lists. initViews then passes the kind list from the arguments to populateLabels,
 * which fills the lists once. Kind tags toggle independently, while each other list keeps at most
 * one selected label and writes its text into stockLabel. Reset and confirm both walk the kind
 * adapter's items and the four label lists built by populateLabels.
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
import com.evvilio.zennedor.model.StockLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.zennedor.ui.adapter.MchKindTagAdapter;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import recycler.adapter.MultiTypeAdapter;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class StockFilterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key written by newInstance and read back in initViews.
     */
    public static final String KEY_KIND_LIST = "key_kind_list";

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private MultiTypeAdapter kindAdapter;
    private MultiTypeAdapter existingStockAdapter;
    private MultiTypeAdapter goodsSortAdapter;
    private MultiTypeAdapter measurementTypeAdapter;
    private MultiTypeAdapter unitAdapter;
    /**
     * Null until populateLabels first runs, and that null state is what lets populateLabels fill
     * the lists. Reset replaces it with a fresh default, so it never becomes null again.
     */
    private StockLabel stockLabel;
    private ArrayList<ColorLabel> existingStockLabels;
    private ArrayList<ColorLabel> goodsSortLabels;
    private ArrayList<ColorLabel> measurementTypeLabels;
    private ArrayList<ColorLabel> unitLabels;

    /**
     * Stores the kind list as parcelables in the arguments so that initViews can read it back,
     * including after recreation.
     */
    public static StockFilterFragment newInstance(ArrayList<MchKindItem> kindList) {
        StockFilterFragment f = new StockFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(StockFilterFragment.KEY_KIND_LIST, kindList);
        f.setArguments(bundle);
        return f;
    }

    private void initKindView(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.rv_kind);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);
        kindAdapter = new MultiTypeAdapter();
        // Multi-choice: each tap flips only the tapped kind's flag and redraws the list. For
        // example, tapping A then B leaves both selected; tapping A again leaves only B.
        kindAdapter.register(MchKindItem.class, new MchKindTagAdapter(v -> {
            MchKindItem model = (MchKindItem) v.getTag();
            model.selected = !model.selected;
            kindAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(kindAdapter);
    }

    private void initExistingStockView(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.rv_existing_stock);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);
        existingStockAdapter = new MultiTypeAdapter();
        // Single choice: tapping the selected label does nothing. Otherwise all labels are
        // cleared, the tapped one is selected and its text becomes stockLabel.existingStock. The
        // tag must hold the row's ColorLabel.
        existingStockAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel model = (ColorLabel) v.getTag();
            if (model.selected) return;
            for (Object label : existingStockAdapter.getItems())
                ((ColorLabel) label).selected = false;
            model.selected = true;
            stockLabel.existingStock = model.text;
            existingStockAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(existingStockAdapter);
    }

    private void initGoodsSortView(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.rv_goods_sort_type);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);
        goodsSortAdapter = new MultiTypeAdapter();
        // Same single-choice rule as above; a tap writes stockLabel.goodsSortType.
        goodsSortAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel model = (ColorLabel) v.getTag();
            if (model.selected) return;
            for (Object label : goodsSortAdapter.getItems())
                ((ColorLabel) label).selected = false;
            model.selected = true;
            stockLabel.goodsSortType = model.text;
            goodsSortAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(goodsSortAdapter);
    }

    private void initMeasurementTypeView(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.rv_measure_type);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);
        measurementTypeAdapter = new MultiTypeAdapter();
        // Same single-choice rule; a tap writes stockLabel.goodsMeasurementType.
        measurementTypeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel model = (ColorLabel) v.getTag();
            if (model.selected) return;
            for (Object label : measurementTypeAdapter.getItems())
                ((ColorLabel) label).selected = false;
            model.selected = true;
            stockLabel.goodsMeasurementType = model.text;
            measurementTypeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(measurementTypeAdapter);
    }

    private void initUnitView(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.rv_unit);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);
        unitAdapter = new MultiTypeAdapter();
        // Same single-choice rule; a tap writes stockLabel.measurementUnit, whose texts are the
        // weight unit values.
        unitAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel model = (ColorLabel) v.getTag();
            if (model.selected) return;
            for (Object label : unitAdapter.getItems())
                ((ColorLabel) label).selected = false;
            model.selected = true;
            stockLabel.measurementUnit = model.text;
            unitAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(unitAdapter);
    }

    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        Bundle bundle = getArguments();
        // With no arguments, populateLabels gets null, and it hands that straight to the kind
        // adapter.
        populateLabels(bundle != null ? bundle.getParcelableArrayList(KEY_KIND_LIST) : null);
    }

    /**
     * Fills all five lists only while stockLabel is null, so just the first call has any effect.
     * Later calls return with no change, even when they pass a different kind list. It uses the
     * adapters from setupView, which must therefore run first.
     */
    public void populateLabels(List<MchKindItem> kindInfos) {
        if (stockLabel == null) {
            stockLabel = StockLabel.getDefault();

            existingStockLabels = new ArrayList<>();
            existingStockLabels.add(new ColorLabel(StockLabel.ExistingStock.All.getDescribe(), R.drawable.color_label_background));
            existingStockLabels.add(new ColorLabel(StockLabel.ExistingStock.EqualZero.getDescribe(), R.drawable.color_label_background));
            existingStockLabels.add(new ColorLabel(StockLabel.ExistingStock.GreaterThanZero.getDescribe(), R.drawable.color_label_background));
            existingStockLabels.add(new ColorLabel(StockLabel.ExistingStock.LessThanZero.getDescribe(), R.drawable.color_label_background));

            goodsSortLabels = new ArrayList<>();
            goodsSortLabels.add(new ColorLabel(StockLabel.GoodsSortType.Default.getDescribe(), R.drawable.color_label_background));
            goodsSortLabels.add(new ColorLabel(StockLabel.GoodsSortType.Ascend.getDescribe(), R.drawable.color_label_background));
            goodsSortLabels.add(new ColorLabel(StockLabel.GoodsSortType.Descend.getDescribe(), R.drawable.color_label_background));

            measurementTypeLabels = new ArrayList<>();
            measurementTypeLabels.add(new ColorLabel(StockLabel.GoodsMeasurementType.All.getDescribe(), R.drawable.color_label_background));
            measurementTypeLabels.add(new ColorLabel(StockLabel.GoodsMeasurementType.Weight.getDescribe(), R.drawable.color_label_background));
            measurementTypeLabels.add(new ColorLabel(StockLabel.GoodsMeasurementType.Count.getDescribe(), R.drawable.color_label_background));

            unitLabels = new ArrayList<>();
            unitLabels.add(new ColorLabel(GoodsItem.WeightUnit.JIN.getValue(), R.drawable.color_label_background));
            unitLabels.add(new ColorLabel(GoodsItem.WeightUnit.GJ.getValue(), R.drawable.color_label_background));

            // The given kinds are shown as they are, including any selected flags they already
            // carry.
            kindAdapter.setItems(kindInfos);
            kindAdapter.notifyDataSetChanged();

            // Each option list starts with the label matching the default stockLabel selected, or
            // none if no text matches.
            for (ColorLabel label : existingStockLabels)
                label.selected = label.text.equals(stockLabel.existingStock);
            existingStockAdapter.setItems(existingStockLabels);
            existingStockAdapter.notifyDataSetChanged();

            for (ColorLabel label : goodsSortLabels)
                label.selected = label.text.equals(stockLabel.goodsSortType);
            goodsSortAdapter.setItems(goodsSortLabels);
            goodsSortAdapter.notifyDataSetChanged();

            for (ColorLabel label : measurementTypeLabels)
                label.selected = label.text.equals(stockLabel.goodsMeasurementType);
            measurementTypeAdapter.setItems(measurementTypeLabels);
            measurementTypeAdapter.notifyDataSetChanged();

            for (ColorLabel label : unitLabels)
                label.selected = label.text.equals(stockLabel.measurementUnit);
            unitAdapter.setItems(unitLabels);
            unitAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stock_filter, container, false);
    }

    @Override
    protected void setupView(View content) {
        super.setupView(content);
        bindDebouncedClick(content, R.id.reset, this);
        bindDebouncedClick(content, R.id.confirm, this);
        bindDebouncedClick(content, R.id.select_partner, this);
        initKindView(content);
        initExistingStockView(content);
        initGoodsSortView(content);
        initMeasurementTypeView(content);
        initUnitView(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset: {
                // Starts a new default label, then clears every kind and reselects each option
                // list's default. The same lists are reused, so only the flags change.
                stockLabel = StockLabel.getDefault();
                for (Object item : kindAdapter.getItems()) {
                    // Items that are not MchKindItem are skipped, both here and in confirm.
                    if (item instanceof MchKindItem) {
                        MchKindItem model = (MchKindItem) item;
                        if (model.selected)
                            model.selected = false;
                    }
                }
                kindAdapter.notifyDataSetChanged();

                for (ColorLabel info : existingStockLabels) {
                    info.selected = info.text.equals(stockLabel.existingStock);
                }
                existingStockAdapter.notifyDataSetChanged();

                for (ColorLabel info : goodsSortLabels) {
                    info.selected = info.text.equals(stockLabel.goodsSortType);
                }
                goodsSortAdapter.notifyDataSetChanged();

                for (ColorLabel info : measurementTypeLabels) {
                    info.selected = info.text.equals(stockLabel.goodsMeasurementType);
                }
                measurementTypeAdapter.notifyDataSetChanged();

                for (ColorLabel info : unitLabels) {
                    info.selected = info.text.equals(stockLabel.measurementUnit);
                }
                unitAdapter.notifyDataSetChanged();

                break;
            }
            case R.id.confirm: {
                // Builds a new list each time from the selected kinds, in adapter order; it is
                // empty when no kind is selected. Confirm does no other checks before posting.
                List<MchKindItem> list = new ArrayList<>();
                for (Object item : kindAdapter.getItems()) {
                    if (item instanceof MchKindItem) {
                        MchKindItem model = (MchKindItem) item;
                        if (model.selected)
                            list.add(model);
                    }
                }
                stockLabel.goodsKindList = list;
                // Posts the same stockLabel instance each time, so later taps change an object a
                // receiver may still hold.
                RxBus.getInstance().post(EventId.MSG_ID_STOCK_LABEL, stockLabel);
                break;
            }
        }
    }
}
