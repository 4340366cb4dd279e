/*
 * Lets the user pick two quotation-order filters from chip lists. One list sets the client scope
 * (all or current client), the other the order type (quotation or sales order). Each tap writes
 * its text into the shared SelectQuotationOrderLabel. Reset replaces the label with the default
 * and re-marks both lists, and affirm posts it on RxBus unchecked. Both adapters are created in
 * setupView and filled in initViews, so setupView must run first.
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
import com.evvilio.zennedor.model.QuotationOrderLabel;
import com.evvilio.zennedor.model.SelectQuotationOrderLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import recycler.adapter.MultiTypeAdapter;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class QuotationOrderFilterFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = QuotationOrderFilterFragment.class.getSimpleName();
    /**
     * Argument key read into hasCurrentClient in initViews; newInstance leaves the Bundle empty,
     * so the flag stays false unless a caller adds it.
     */
    public static final String KEY_HAS_CURRENT_CLIENT = "key_has_current_client";
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private MultiTypeAdapter clientAdapter, orderAdapter;
    /**
     * Holds the chosen chip texts: clientSelect from the client list and orderSelect from the
     * order list.
     */
    private SelectQuotationOrderLabel selectLabel;
    private ArrayList<ColorLabel> clientLabels, orderLabels;

    boolean hasCurrentClient = false;


    public static QuotationOrderFilterFragment newInstance() {
        QuotationOrderFilterFragment fragment = new QuotationOrderFilterFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Client scope chips wrap in a flow layout with a 10dp gap; taps write
     * selectLabel.clientSelect.
     */
    private void initClientFlow(View v) {
        RecyclerView recyclerView = v.findViewById(R.id.client_recyclerView);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();

        flowLayoutManager.setAutoMeasureEnabled(true);
        // 默认保持10dp
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);

        clientAdapter = new MultiTypeAdapter();
        clientAdapter.register(ColorLabel.class, new ColorLabelAdapter2(view -> {
            ColorLabel labelInfo = (ColorLabel) view.getTag();
            // A tap on the selected chip is ignored; otherwise every client chip is cleared and
            // the tapped one selected.
            if (labelInfo.selected) return;
            List<Object> list = clientAdapter.getItems();
            // The raw cast works because ColorLabel is the only type registered on this adapter.
            for (ColorLabel label : (List<ColorLabel>) (List) list) {
                label.selected = false;
            }
            labelInfo.selected = true;

            selectLabel.clientSelect = labelInfo.text;
            clientAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(clientAdapter);
    }


    /**
     * Same single-select pattern for order types, writing selectLabel.orderSelect; separate
     * adapters mean a tap in one list never clears the other.
     */
    private void initOrderFlow(View v) {
        RecyclerView recyclerView = v.findViewById(R.id.order_recyclerView);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();

        flowLayoutManager.setAutoMeasureEnabled(true);
        // 默认保持10dp
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);

        orderAdapter = new MultiTypeAdapter();
        orderAdapter.register(ColorLabel.class, new ColorLabelAdapter2(view -> {
            ColorLabel labelInfo = (ColorLabel) view.getTag();
            if (labelInfo.selected) return;
            List<Object> list = orderAdapter.getItems();
            for (ColorLabel label : (List<ColorLabel>) (List) list) {
                label.selected = false;
            }
            labelInfo.selected = true;

            selectLabel.orderSelect = labelInfo.text;
            orderAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(orderAdapter);
    }

    @Override
    protected void initViews() {
        // A missing Bundle leaves hasCurrentClient at its false default.
        Bundle bundle = getArguments();
        if(bundle != null) {
            hasCurrentClient = bundle.getBoolean(KEY_HAS_CURRENT_CLIENT);
        }
        // Initial selection comes from the default label: a chip is selected only if its text
        // equals clientSelect or orderSelect.
        selectLabel = SelectQuotationOrderLabel.getDefault();
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        clientLabels = new ArrayList<>();
        clientLabels.add(new ColorLabel(QuotationOrderLabel.QuotationOrder.All.getDescribe(), R.color.color_1AB495));
        clientLabels.add(new ColorLabel(QuotationOrderLabel.QuotationOrder.CurrentClient.getDescribe(), R.color.color_1AB495));

        orderLabels = new ArrayList<>();
        // Order types reuse DebtReconciliationLabel.OrderType descriptions, so one pre-selects
        // only if the default orderSelect holds the same text.
        orderLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.QuotationOrder.getDescribe(), R.color.color_1AB495));
        orderLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.SalesOrder.getDescribe(), R.color.color_1AB495));

        for (ColorLabel label : clientLabels) {
            label.selected = label.text.equals(selectLabel.clientSelect);
        }
        // The adapter gets the list itself, which reset later re-marks in place before notifying.
        clientAdapter.setItems(clientLabels);
        clientAdapter.notifyDataSetChanged();

        for (ColorLabel label : orderLabels) {
            label.selected = label.text.equals(selectLabel.orderSelect);
        }
        orderAdapter.setItems(orderLabels);
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quatation_order_filter, container, false);
    }

    @Override
    protected void setupView(View v) {
        super.setupView(v);
        bindDebouncedClick(v, R.id.reset, this);
        bindDebouncedClick(v, R.id.affirm, this);
        initClientFlow(v);
        initOrderFlow(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset:
                // Reset builds a new default label, re-marks each list against it, then refreshes
                // both adapters.
                selectLabel = SelectQuotationOrderLabel.getDefault();
                for (ColorLabel label : clientLabels) {
                    label.selected = label.text.equals(selectLabel.clientSelect);
                }
                clientAdapter.notifyDataSetChanged();
                for (ColorLabel label : orderLabels) {
                    label.selected = label.text.equals(selectLabel.orderSelect);
                }
                orderAdapter.notifyDataSetChanged();
                break;
            case R.id.affirm:
                // Posts the live selectLabel, so later chip taps mutate that same object until
                // reset replaces it.
                RxBus.getInstance().post(EventId.MSG_ID_SELECT_QUOTATION_ORDER_LABEL, selectLabel);
                break;

            default:
                break;
        }
    }

}
