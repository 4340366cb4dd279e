/*
 * Lets the user build a goods-in statistics filter from an order-date preset, a custom date range,
 * a client card, a set of kinds and a set of goods, and posts the resulting GoodsInStaLabel on
 * RxBus when it is confirmed. Page parameters from the arguments decide which of the date, client,
 * kind and goods sections appear, and which kind type the selection screens get. setupView binds
 * the clicks, looks up the views and builds the date chip list. initViews then fills the chips and
 * applies visibility, so it needs setupView first. Pickers and activity results fill the working
 * fields, which reach the label only on confirm.
 */
package com.evvilio.zennedor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.GoodsInStaLabel;
import com.evvilio.zennedor.model.pp.GoodsInStaFFP;
import com.evvilio.zennedor.ui.activity.SelectGoodsActivity;
import com.evvilio.zennedor.ui.activity.SelectKindActivity;
import com.evvilio.zennedor.ui.activity.SelectSupplierActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.common.order.GoodsSelectParam;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;

import recycler.adapter.MultiTypeAdapter;
import app.util.ToastUtils;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Every instance starts from GoodsInStaLabel.getDefault() rather than from a label passed in, so
 * no earlier choice is restored when the fragment is created.
 */
public class GoodsInStaFilterFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Controls section visibility and the kind type; it stays null when no arguments are given.
     */
    private GoodsInStaFFP pageParam;
    private SubShopInfo subShopInfo;
    /**
     * Client card picked on the selection screen; null means no client filter.
     */
    private ConsumptionDetail card;
    private ActivityBrief memberCard;
    private List<MchKindItem> kinds;
    private List<GoodsItem> goods;
    private Long startDate;
    private Long endDate;
    /**
     * Kind type passed to both the kind and the goods selection screens; null when no page
     * parameter was supplied.
     */
    private Integer kindType;

    /**
     * Working label; chip taps write orderDate into it at once, while dates, card, kinds and goods
     * are copied in only on confirm.
     */
    private GoodsInStaLabel filterLabel;
    private ArrayList<ColorLabel> dateLabels;
    private MultiTypeAdapter labelAdapter;

    private ViewGroup dateLayout;
    private ViewGroup clientLayout;
    private ViewGroup kindLayout;
    private ViewGroup goodsLayout;
    private TextView startDateView;
    private TextView endDateView;
    private TextView cardView;
    private TextView kindView;
    private TextView goodsView;

    /**
     * Stores the page parameter under the key that initViews reads; a null parameter hides all
     * four optional sections.
     */
    public static GoodsInStaFilterFragment newInstance(GoodsInStaFFP param) {
        GoodsInStaFilterFragment fragment = new GoodsInStaFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_page_param", param);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the single-choice date chip list in a flow layout with 10dp spacing; each click
     * handler gets the tapped chip from the view tag.
     */
    private void initLabelList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.label_recycler);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);
        labelAdapter = new MultiTypeAdapter();
        labelAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel colorLabel = (ColorLabel) v.getTag();
            // A second tap on the selected chip is ignored, so one chip stays selected.
            if(colorLabel.selected) return;
            // Deselects every chip before marking the tapped one, so at most one is selected; the
            // full notify repaints both chips.
            for (Object o : labelAdapter.getItems()) {
                ((ColorLabel) o).selected = false;
            }
            colorLabel.selected = true;
            // orderDate holds the chip text, which confirm compares with the Custom description.
            filterLabel.orderDate = colorLabel.text;
            labelAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(labelAdapter);
    }

    @Override
    protected void initViews() {
        filterLabel = GoodsInStaLabel.getDefault();
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // All optional sections default to hidden, so with no arguments or no parameter none of
        // them show.
        boolean orderDateVisible = false;
        boolean selectClientVisible = false;
        boolean selectKindVisible = false;
        boolean selectGoodsVisible = false;
        Bundle arguments = getArguments();
        if(arguments != null) {
            pageParam = arguments.getParcelable("key_page_param");
            if(pageParam != null) {
                orderDateVisible = pageParam.orderDateVisible;
                selectClientVisible = pageParam.selectClientVisible;
                selectKindVisible = pageParam.selectKindVisible;
                selectGoodsVisible = pageParam.selectGoodsVisible;
                kindType = pageParam.kindType;
            }
        }
        dateLabels = new ArrayList<>();
        dateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(), R.drawable.bg_color_label));
        dateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(), R.drawable.bg_color_label));
        dateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), R.drawable.bg_color_label));
        dateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(), R.drawable.bg_color_label));
        dateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Custom.getDescribe(), R.drawable.bg_color_label));
        // Selection is matched by text against the default label's orderDate.
        for (ColorLabel colorLabel : dateLabels) {
            colorLabel.selected = colorLabel.text.equals(filterLabel.orderDate);
        }
        labelAdapter.setItems(dateLabels);
        labelAdapter.notifyDataSetChanged();
        // GONE rather than INVISIBLE, so hidden sections take up no space.
        dateLayout.setVisibility(orderDateVisible?View.VISIBLE:View.GONE);
        clientLayout.setVisibility(selectClientVisible?View.VISIBLE:View.GONE);
        kindLayout.setVisibility(selectKindVisible?View.VISIBLE:View.GONE);
        goodsLayout.setVisibility(selectGoodsVisible?View.VISIBLE:View.GONE);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_in_sta_filter, container, false);
    }

    /**
     * Binds debounced clicks for the buttons and every selectable row, and looks up the views;
     * initViews relies on these references and on labelAdapter.
     */
    @Override
    protected void setupView(View view) {
        super.setupView(view);
        bindDebouncedClick(view, R.id.reset_btn, this);
        bindDebouncedClick(view, R.id.determine_btn, this);
        bindDebouncedClick(view, R.id.start_date_layout, this);
        bindDebouncedClick(view, R.id.end_date_layout, this);
        bindDebouncedClick(view, R.id.client_layout, this);
        bindDebouncedClick(view, R.id.kind_layout, this);
        bindDebouncedClick(view, R.id.goods_layout, this);
        dateLayout = view.findViewById(R.id.date_layout);
        clientLayout = view.findViewById(R.id.client_layout);
        kindLayout = view.findViewById(R.id.kind_layout);
        goodsLayout = view.findViewById(R.id.goods_layout);
        startDateView = view.findViewById(R.id.start_date);
        endDateView = view.findViewById(R.id.end_date);
        cardView = view.findViewById(R.id.client);
        kindView = view.findViewById(R.id.kind);
        goodsView = view.findViewById(R.id.goods);
        initLabelList(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_btn:
                // Reset replaces the label with a fresh default, reselects its date chip, and
                // clears every working field along with its text view.
                filterLabel = GoodsInStaLabel.getDefault();
                for (ColorLabel colorLabel : dateLabels) {
                    colorLabel.selected = colorLabel.text.equals(filterLabel.orderDate);
                }
                labelAdapter.notifyDataSetChanged();
                startDate = endDate = null;
                card = null;
                kinds = null;
                goods = null;
                startDateView.setText(null);
                endDateView.setText(null);
                cardView.setText(null);
                kindView.setText(null);
                goodsView.setText(null);
                break;
            case R.id.determine_btn:
                // With the Custom preset both dates are required and the start must be strictly
                // before the end; equal values, such as 500 and 500, are rejected.
                if(filterLabel.orderDate.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if(startDate == null) {
                        ToastUtils.show(getString(R.string.please_choose_date, getString(R.string.start_date)));
                        return;
                    }
                    if(endDate == null) {
                        ToastUtils.show(getString(R.string.please_choose_date, getString(R.string.key_end)));
                        return;
                    }
                    if(startDate >= endDate) {
                        ToastUtils.show(getString(R.string.error_time_range));
                        return;
                    }
                    filterLabel.startDate = startDate;
                    filterLabel.endDate = endDate;
                }
                // Card, kinds and goods are copied for every preset, nulls included, so a reset
                // followed by confirm posts a label without them.
                filterLabel.cardInfo = card;
                filterLabel.kindList = kinds;
                filterLabel.goodsList = goods;
                RxBus.getInstance().post(EventId.MSG_ID_GOODS_IN_STA_SELECT_LABEL, filterLabel);
                break;
            case R.id.start_date_layout:
                // The picker opens on the stored start date, or on the current time when none has
                // been chosen.
                Calendar startDateCal = Calendar.getInstance();
                // dates are kept in seconds
                if(startDate != null)
                    startDateCal.setTimeInMillis(startDate*1000);
                // The picked value is kept and shown at once as year, month and day; it reaches
                // filterLabel only on confirm.
                createTimePicker(startDateCal, null, null,
                        new boolean[]{true, true, true, true, true, false}, date -> {
                    startDate = date;
                    String startDteStr = DateUtils.format("yyyy\u5e74MM\u6708dd\u65e5", startDate);
                    startDateView.setText(startDteStr);
                }).show();
                break;
            case R.id.end_date_layout:
                // Mirrors the start-date case for the end date.
                Calendar endDateCal = Calendar.getInstance();
                if(endDate != null)
                    endDateCal.setTimeInMillis(endDate*1000);
                createTimePicker(endDateCal, null, null,
                        new boolean[]{true, true, true, true, true, false}, date -> {
                    endDate = date;
                    String endDateStr = DateUtils.format("yyyy\u5e74MM\u6708dd\u65e5", endDate);
                    endDateView.setText(endDateStr);
                }).show();
                break;
            case R.id.client_layout:
                // The chosen client comes back through onActivityResult.
                SelectSupplierActivity.start(getActivity());
                break;
            case R.id.kind_layout:
                // Passes the current kinds and kindType so the selection screen receives them; the
                // answer returns through onActivityResult.
                SelectKindActivity.startWithType(getActivity(), kinds, kindType);
                break;
            case R.id.goods_layout:
                // The current kinds and goods travel in a GoodsSelectParam together with kindType.
                SelectGoodsActivity.startWithParam(getActivity(),
                        new GoodsSelectParam(kinds, goods, kindType));
                break;
            default:
                break;
        }
    }

    /**
     * Only RESULT_OK is handled. Request codes 1, 2 and 4 carry the client card, the kind list and
     * the goods list, and a result with no data intent keeps the previous value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if(data == null) return;
                    // A missing card extra clears both the working card and its text.
                    card = data.getParcelableExtra("key_card");
                    if(card != null) {
                        cardView.setText(card.getUsername());
                    } else cardView.setText(null);
                    break;
                case 2:
                    if(data == null) return;
                    // Kinds come back through LocalIntent and are cast unchecked. One kind shows
                    // its name, several fill count_kinds with the count (three kinds give "3"),
                    // and none clears the text.
                    kinds = (List<MchKindItem>) new LocalIntent(data).getLocalForClass(SelectKindActivity.class, "key_kind_list");
                    if (kinds != null && kinds.size() > 0) {
                        if(kinds.size() == 1) {
                            kindView.setText(kinds.get(0).getName());
                        } else {
                            kindView.setText(getString(R.string.count_kinds, String.valueOf(kinds.size())));
                        }
                    } else {
                        kindView.setText(null);
                    }
                    break;
                case 4:
                    if(data == null) return;
                    // Goods follow the same rule: one shows its name, several fill count_goods
                    // with the count, and null or empty clears the text.
                    goods = (List<GoodsItem>) new LocalIntent(data).getLocalForClass(SelectGoodsActivity.class, "key_goods_list");
                    if (goods != null && goods.size() > 0) {
                        if(goods.size() == 1) {
                            goodsView.setText(goods.get(0).getName());
                        } else {
                            goodsView.setText(getString(R.string.count_goods, String.valueOf(goods.size())));
                        }
                    } else {
                        goodsView.setText(null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void clearDisposables() {
    }
}
