/*
 * Shows a fixed row of correspondence-unit labels in a flow layout and lets the user pick exactly
 * one, then publishes the chosen filter on RxBus when confirmed. newInstance parcels the starting
 * page parameters, and initViews reads them back to seed filterLabel and mark the matching label
 * as selected. setupView builds the adapter through setupLabels, and initViews fills that adapter,
 * so setupView must run first. The tap handler, the reset button and the confirm button all share
 * filterLabel, which always holds the filter that the confirm button will post.
 */
package com.evvilio.zennedor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.CorrespondenceUnitLabel;
import com.evvilio.zennedor.model.pp.CorrespondenceUnitFFP;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.common.model.enums.All;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;

import app.util.DensityUtils;
import recycler.adapter.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class CorrespondenceUnitFragment extends BaseFragment implements View.OnClickListener {

    public Long selectedUnitId;

    /**
     * The filter being edited on this screen. A tap on a label or on the reset button replaces it
     * with a new object, and the confirm button posts whatever object it points to at that moment.
     */
    private CorrespondenceUnitLabel filterLabel;
    private ArrayList<ColorLabel> defaultLabels;
    private ArrayList<ColorLabel> extraLabels;

    private List<ConsumptionDetail> consumptionDetails;
    private List<MchKindItem> mchKinds;
    private List<MchKindItem.MchSubKindItem> mchSubKinds;
    private List<GoodsItem> goodsItems;

    private MultiTypeAdapter adapter;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    private Long minId;
    private Long maxId;

    private List<String> selectedLabels;
    private List<Long> labelIds;
    private List<String> labelNames;

    private ViewGroup container1;
    private ViewGroup container2;
    private ViewGroup container3;
    private ViewGroup container4;
    private ViewGroup container5;
    private ViewGroup container6;
    private ViewGroup container7;
    private ViewGroup container8;
    private ViewGroup container9;

    private TextView labelView1;
    private TextView labelView2;
    private TextView labelView3;
    private TextView labelView4;
    private TextView labelView5;
    private TextView labelView6;
    private TextView labelView7;
    private TextView labelView8;
    private TextView labelView9;

    private CorrespondenceUnitFFP pageParam;
    private String pageName;

    /**
     * The page parameters go under "key_page_param", the same key initViews reads back. A null
     * page leaves initViews to fall back to CorrespondenceUnitLabel.getDefault().
     */
    public static CorrespondenceUnitFragment newInstance(CorrespondenceUnitFFP page) {
        CorrespondenceUnitFragment fragment = new CorrespondenceUnitFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_page_param", page);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates the flow-laid label list with 10dp spacing and the adapter that initViews and
     * onClick later fill. The click handler it registers makes the labels behave as a
     * single-choice group.
     */
    private void setupLabels(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.label_container);
        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(manager);
        adapter = new MultiTypeAdapter();
        adapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel) v.getTag();
            // Tapping the label that is already selected does nothing, so the user can switch
            // labels but can never clear the selection this way.
            if (label.selected) {
                return;
            }
            List<Object> labels = adapter.getItems();
            for (Object item : labels) {
                ColorLabel colorLabel = (ColorLabel) item;
                colorLabel.selected = false;
            }
            label.selected = true;
            // The filter is rebuilt from the default rather than edited in place. Any other fields
            // carried in from pageParam.filterLabel are dropped, and only correspondenceUnit takes
            // the tapped text.
            filterLabel = CorrespondenceUnitLabel.getDefault();
            filterLabel.correspondenceUnit = label.text;
            // Up to two rows change (the old selection and the new one), so the whole list is
            // redrawn.
            adapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Seeds the filter from the fragment arguments and marks the label that matches it. This uses
     * adapter, so setupLabels must already have run.
     */
    @Override
    protected void initViews() {

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        Bundle bundle = getArguments();
        if (null != bundle) {
            pageParam = bundle.getParcelable("key_page_param");
            if (pageParam != null) {
                filterLabel = pageParam.filterLabel;
                pageName = pageParam.pageName;
            }
        }

        // Covers a missing bundle, a missing page parameter, or a page parameter whose filterLabel
        // is null.
        if (null == filterLabel) {
            filterLabel = CorrespondenceUnitLabel.getDefault();
        }

        // Builds five labels: "all" followed by four merchant modes. Each label's text is the
        // describe string that is compared with filterLabel.correspondenceUnit.
        defaultLabels = new ArrayList<>();
        defaultLabels.add(new ColorLabel(All.All.getDescribe(), R.drawable.btn_orange_radius));
        defaultLabels.add(new ColorLabel(CardUserParam.CardMchMode.SUPPLIER.getDescribe(), R.drawable.btn_orange_radius));
        defaultLabels.add(new ColorLabel(CardUserParam.CardMchMode.CLIENT.getDescribe(), R.drawable.btn_orange_radius));
        defaultLabels.add(new ColorLabel(CardUserParam.CardMchMode.DEPARTMENT_MANAGEMENT.getDescribe(), R.drawable.btn_orange_radius));
        defaultLabels.add(new ColorLabel(CardUserParam.CardMchMode.WAREHOUSE_MANAGEMENT.getDescribe(), R.drawable.btn_orange_radius));

        for (ColorLabel label : defaultLabels) {
            // The match is an exact string comparison. If correspondenceUnit equals the SUPPLIER
            // description, only that second label is selected. If it matches none of the five
            // texts, no label starts out selected.
            label.selected = label.text.equals(filterLabel.correspondenceUnit);
        }

        adapter.setItems(defaultLabels);

    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_correpond_unit, container, false);
    }

    @Override
    protected void setupView(View view) {
        super.setupView(view);
        bindDebouncedClick(view, R.id.refresh_view, this);
        bindDebouncedClick(view, R.id.btn_ok, this);

        setupLabels(view);
    }

    @Override
    public void onInvisible() {
    }

    public void refresh() {
        clearDisposables();
    }

    public void clearDisposables() {

    }

    @Override
    public void onClick(View v) {
        // refresh_view returns the filter to its default and reselects to match it. btn_ok sends
        // the current filterLabel object itself to RxBus subscribers.
        switch (v.getId()) {
            case R.id.refresh_view:
                filterLabel = CorrespondenceUnitLabel.getDefault();
                for (ColorLabel label : defaultLabels) {
                    label.selected = label.text.equals(filterLabel.correspondenceUnit);
                }
                // The list is the same instance the adapter already holds. Setting it again
                // refreshes the rows after their selected flags have been rewritten.
                adapter.setItems(defaultLabels);

                break;
            case R.id.btn_ok:
                RxBus.getInstance().post(EventId.MSG_ID_CORRESPONDENCE_UNIT_SELECT_LABEL, filterLabel);
                break;
        }
    }
}
