/*
 * Builds a quotation-order filter panel: a row of single-select chips whose chosen text is kept in
 * quotationOrderLabel, plus reset and confirm buttons. setupView binds the buttons and creates the
 * adapter. initViews then reads hasCurrentClient from the arguments, builds the chips and selects
 * the one matching the default label. Confirm posts the label on RxBus, and removeLabel lets a
 * caller drop one chip from the adapter's list.
 */
package com.evvilio.zennedor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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
import com.evvilio.zennedor.model.QuotationOrderLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import recycler.adapter.MultiTypeAdapter;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuotationOrderFilterFragment2 extends BaseFragment implements View.OnClickListener {
    private static final String TAG = QuotationOrderFilterFragment2.class.getSimpleName();

    /**
     * Argument key written by newInstance and read in initViews; if there are no arguments, the
     * field keeps its false default.
     */
    public static final String KEY_HAS_CURRENT_CLIENT = "key_has_current_client";

    private ArrayList<ColorLabel> colorLabels;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * Decides both whether the CurrentClient chip exists and which default label getDefault
     * returns.
     */
    boolean hasCurrentClient = false;
    private QuotationOrderLabel quotationOrderLabel;
    private MultiTypeAdapter adapter;

    public static QuotationOrderFilterFragment2 newInstance(boolean hasCurrentClient) {
        QuotationOrderFilterFragment2 fragment = new QuotationOrderFilterFragment2();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_HAS_CURRENT_CLIENT, hasCurrentClient);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quotation_order_filter, container, false);
    }

    @Override
    protected void setupView(View rootView) {
        super.setupView(rootView);

        bindDebouncedClick(rootView, R.id.btn_reset, this);
        bindDebouncedClick(rootView, R.id.btn_confirm, this);

        // This creates adapter, which initViews fills, so it has to run first.
        initFlowLayout(rootView);
    }

    private void initFlowLayout(@NonNull View rootView) {
        RecyclerView flowLayout = rootView.findViewById(R.id.quotation_order_flow_layout);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        flowLayout.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        flowLayout.setLayoutManager(flowLayoutManager);

        adapter = new MultiTypeAdapter();
        adapter.register(ColorLabel.class, 
                new ColorLabelAdapter2(view -> {
            // Tapping the chip that is already selected does nothing; otherwise every chip is
            // cleared, the tapped one is marked and its text becomes quotationOrder.
            ColorLabel colorLabel = (ColorLabel) view.getTag();
            if (colorLabel.selected) return;
            List<Object> items = adapter.getItems();
            for (Iterator<Object> it = items.iterator(); it.hasNext(); ) {
                ((ColorLabel) it.next()).selected = false;
            }
            colorLabel.selected = true;
            quotationOrderLabel.quotationOrder = colorLabel.text;
            adapter.notifyDataSetChanged();
        }));
        flowLayout.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            hasCurrentClient = bundle.getBoolean(KEY_HAS_CURRENT_CLIENT);
        }

        quotationOrderLabel = QuotationOrderLabel.getDefault(hasCurrentClient);

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Gives two chips, or three when hasCurrentClient is true, with CurrentClient placed
        // between All and UniversalQuotation.
        colorLabels = new ArrayList<>();
        colorLabels.add(new ColorLabel(QuotationOrderLabel.QuotationOrder.All.getDescribe(), R.color.color_FFFFEBDE));
        if (hasCurrentClient) {
            colorLabels.add(new ColorLabel(QuotationOrderLabel.QuotationOrder.CurrentClient.getDescribe(), R.color.color_FFFFEBDE));
        }
        colorLabels.add(new ColorLabel(QuotationOrderLabel.QuotationOrder.UniversalQuotation.getDescribe(), R.color.color_FFFFEBDE));

        // Only the chip whose text equals the default quotationOrder starts selected.
        for (ColorLabel colorLabel : colorLabels) {
            colorLabel.selected = colorLabel.text.equals(quotationOrderLabel.quotationOrder);
        }
        adapter.setItems(colorLabels);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                // Reset rebuilds the default with the same hasCurrentClient flag and re-marks the
                // existing chips; the chip list itself is not rebuilt.
                quotationOrderLabel = QuotationOrderLabel.getDefault(hasCurrentClient);
                for (ColorLabel colorLabel : colorLabels) {
                    colorLabel.selected = colorLabel.text.equals(quotationOrderLabel.quotationOrder);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_confirm:
                // The posted object is the same one the chip taps edit, not a copy made here.
                RxBus.getInstance().post(EventId.MSG_ID_QUOTATION_ORDER_LABEL, quotationOrderLabel);
                break;
        }
    }

    /**
     * Finds the chip with indexOf and notifies only that position, so removing index 1 of 3
     * animates a single removal. A null list, a null filter or a chip not in the list does
     * nothing, and removing the selected chip leaves quotationOrder unchanged.
     */
    public void removeLabel(ColorLabel filter) {
        List<Object> items = adapter.getItems();
        if (items == null || filter == null) {
            return;
        }
        int index = items.indexOf(filter);
        if (index != -1) {
            items.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }
}
