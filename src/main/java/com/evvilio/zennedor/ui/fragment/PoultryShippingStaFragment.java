/*
 * Shows a filter panel for poultry shipping statistics and posts the edited filter on RxBus when
 * the user confirms. The filter is a PoultryShippingStaLabel taken from the arguments, or a
 * default one. setupView finds the views and builds the chip adapters, and initViews then fills
 * them from the label, so setupView has to run first. Chip taps write the order-time, sort or
 * route choice into the label at once. Picked lists and dates stay in fields, filled by picker
 * activities through onActivityResult, until OK copies them back. Route chips come from a platform
 * query in loadRoutes.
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
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.PoultryShippingStaLabel;
import com.evvilio.zennedor.ui.activity.CheckedClientActivity;
import com.evvilio.zennedor.ui.activity.CheckedCorrespondenceUnitActivity;
import com.evvilio.zennedor.ui.activity.SelectAgentNoActivity;
import com.evvilio.zennedor.ui.activity.SelectGoodsActivity;
import com.evvilio.zennedor.ui.activity.SelectKindActivity;
import com.evvilio.zennedor.ui.activity.SelectSecondaryKindActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.OrderSortType;
import com.evvilio.network.util.DateUtils;

import app.util.DensityUtils;
import app.util.ToastUtils;

import app.common.ComposeResult;
import recycler.adapter.MultiTypeAdapter;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PoultryShippingStaFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in initViews; the three boolean keys
     * decide which optional rows are shown.
     */
    public static final String KEY_FILTER_LABEL = "key_filter_label";
    public static final String KEY_SELECT_CLIENT_VISIBLE = "key_select_client_visible";
    public static final String KEY_SELECT_KIND_VISIBLE = "key_select_kind_visible";
    public static final String KEY_SELECT_GOODS_VISIBLE = "key_select_goods_visible";

    /**
     * Supplies the aid for the route query in loadRoutes. It is only assigned in initViews, so it
     * is null until initViews has run.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * Working filter. Chip taps change its orderTime, sortType and route fields directly, OK
     * copies the picked lists and dates into it, and reset swaps it for a fresh default.
     */
    private PoultryShippingStaLabel filterLabel;
    private MultiTypeAdapter orderTimeAdapter;
    private MultiTypeAdapter sortAdapter;
    private MultiTypeAdapter routeAdapter;
    /**
     * Kept as fields so that reset can recompute which chip is selected without rebuilding the
     * lists.
     */
    private ArrayList<ColorLabel> orderTimeLabels;
    private ArrayList<ColorLabel> sortTypeLabels;

    /**
     * Pending selections. They start out as the label's own list references and are replaced by
     * picker results. They are written back into filterLabel only when OK passes validation.
     */
    private List<ConsumptionDetail> correspondenceUnitList;
    private List<ConsumptionDetail> clientList;
    private List<MchKindItem> kindList;
    private List<MchKindItem.MchSubKindItem> subKindList;
    private List<GoodsItem> goodsList;
    private List<String> agentNoList;
    /**
     * Nullable bounds of the custom range; null means unset and shows an empty date text.
     */
    private Long orderTimeStart;
    private Long orderTimeEnd;

    private TextView startDateText;
    private TextView endDateText;
    private TextView correspondenceUnitText;
    private TextView clientText;
    private TextView kindText;
    private TextView subKindText;
    private TextView goodsText;
    private TextView agentNoText;
    private ViewGroup correspondenceUnitLayout;
    private ViewGroup clientLayout;
    private ViewGroup kindLayout;
    private ViewGroup subKindLayout;
    private ViewGroup goodsLayout;
    private ViewGroup agentNoLayout;

    /**
     * Packs the starting label and the three row-visibility flags into the arguments bundle, so
     * the fragment can rebuild its state from getArguments in initViews.
     */
    public static PoultryShippingStaFragment newInstance(PoultryShippingStaLabel label,
                                                         boolean visibleSelectClient,
                                                         boolean visibleSelectKind,
                                                         boolean visibleSelectGoods) {
        PoultryShippingStaFragment f = new PoultryShippingStaFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_FILTER_LABEL, label);
        bundle.putBoolean(KEY_SELECT_CLIENT_VISIBLE, visibleSelectClient);
        bundle.putBoolean(KEY_SELECT_KIND_VISIBLE, visibleSelectKind);
        bundle.putBoolean(KEY_SELECT_GOODS_VISIBLE, visibleSelectGoods);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void initViews() {
        // Read from preferences on each initViews call.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // These default to false, so a fragment created without arguments hides the
        // correspondence-unit, kind and goods rows.
        boolean visibleSelectClient = false;
        boolean visibleSelectKind = false;
        boolean visibleSelectGoods = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            filterLabel = bundle.getParcelable(KEY_FILTER_LABEL);
            visibleSelectClient = bundle.getBoolean(KEY_SELECT_CLIENT_VISIBLE);
            visibleSelectKind = bundle.getBoolean(KEY_SELECT_KIND_VISIBLE);
            visibleSelectGoods = bundle.getBoolean(KEY_SELECT_GOODS_VISIBLE);
        }

        // With no label in the arguments, the default label provides the starting lists, dates and
        // chip choices.
        if (filterLabel == null) {
            filterLabel = PoultryShippingStaLabel.getDefault();
        }
        // From here on, these fields and filterLabel point at the same list objects until a picker
        // result or reset replaces a field.
        correspondenceUnitList = filterLabel.correspondenceUnitList;
        clientList = filterLabel.clientList;
        kindList = filterLabel.kindList;
        subKindList = filterLabel.subKindList;

        goodsList = filterLabel.goodsList;
        agentNoList = filterLabel.agentNoList;
        orderTimeStart = filterLabel.orderTimeStartDate;
        orderTimeEnd = filterLabel.orderTimeEndDate;
        // Six range chips. Selection compares each chip's text with filterLabel.orderTime. If
        // orderTime equals the Today description, only the first chip is selected; if it matches
        // no description, none is.
        orderTimeLabels = new ArrayList<>();
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(), R.drawable.bg_label_unselected_1));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(), R.drawable.bg_label_unselected_1));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), R.drawable.bg_label_unselected_1));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(), R.drawable.bg_label_unselected_1));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisYear.getDescribe(), R.drawable.bg_label_unselected_1));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Custom.getDescribe(), R.drawable.bg_label_unselected_1));
        for (ColorLabel label : orderTimeLabels) {
            label.selected = label.text.equals(filterLabel.orderTime);
        }
        // orderTimeAdapter is created in setupOrderTimeList, called from setupView, and must exist
        // before this line runs.
        orderTimeAdapter.setItems(orderTimeLabels);

        // Two sort chips, selected the same way by text equality with filterLabel.sortType.
        sortTypeLabels = new ArrayList<>();
        sortTypeLabels.add(new ColorLabel(OrderSortType.OrderTime.getDescribe(), R.drawable.bg_label_unselected_1));
        sortTypeLabels.add(new ColorLabel(OrderSortType.CustomerNumber.getDescribe(), R.drawable.bg_label_unselected_1));
        for (ColorLabel label : sortTypeLabels) {
            label.selected = label.text.equals(filterLabel.sortType);
        }
        sortAdapter.setItems(sortTypeLabels);
        // The client flag controls the correspondence-unit row, not clientLayout. The client,
        // sub-kind and agent-number rows keep whatever visibility the layout gives them.
        correspondenceUnitLayout.setVisibility(visibleSelectClient ? View.VISIBLE : View.GONE);
        kindLayout.setVisibility(visibleSelectKind ? View.VISIBLE : View.GONE);
        goodsLayout.setVisibility(visibleSelectGoods ? View.VISIBLE : View.GONE);
        // Refreshes every summary text so that it matches the fields just copied from the label.
        updateStartDateText();
        updateEndDateText();
        updateCorrespondenceUnitText();
        updateClientText();
        updateKindText();
        updateSubKindText();
        updateGoodsText();
        updateAgentNoText();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot, so the inflated view is returned and not added to
        // container here.
        return inflater.inflate(R.layout.fragment_poultry_shipping_sta, container, false);
    }

    @Override
    protected void setupView(View root) {
        super.setupView(root);

        // Every tappable row and both buttons route through the onClick switch below.
        bindDebouncedClick(root, R.id.reset, this);
        bindDebouncedClick(root, R.id.ok, this);
        bindDebouncedClick(root, R.id.date_start_layout, this);
        bindDebouncedClick(root, R.id.date_end_layout, this);
        bindDebouncedClick(root, R.id.correspondence_unit_layout, this);
        bindDebouncedClick(root, R.id.client_layout, this);
        bindDebouncedClick(root, R.id.kind_layout, this);
        bindDebouncedClick(root, R.id.sub_kind_layout, this);
        bindDebouncedClick(root, R.id.goods_layout, this);
        bindDebouncedClick(root, R.id.agentNo_layout, this);

        startDateText = root.findViewById(R.id.date_start_value);
        endDateText = root.findViewById(R.id.date_end_value);
        correspondenceUnitText = root.findViewById(R.id.correspondence_unit_value);
        correspondenceUnitLayout = root.findViewById(R.id.correspondence_unit_layout);
        clientText = root.findViewById(R.id.client_value);
        clientLayout = root.findViewById(R.id.client_layout);
        kindText = root.findViewById(R.id.kind_value);
        kindLayout = root.findViewById(R.id.kind_layout);
        subKindText = root.findViewById(R.id.sub_kind_value);
        subKindLayout = root.findViewById(R.id.sub_kind_layout);
        goodsText = root.findViewById(R.id.goods_value);
        goodsLayout = root.findViewById(R.id.goods_layout);
        agentNoText=root.findViewById(R.id.agentNo_value);
        agentNoLayout= root.findViewById(R.id.agentNo_layout);
        // The three chip adapters are built here, which is why setupView must come before
        // initViews.
        setupOrderTimeList(root);
        setupSortList(root);
        setupRouteList(root);
    }

    @Override
    public void onInvisible() {
    }

    /**
     * Despite the name, this method only starts a new route request. reload calls it, so each
     * reload issues another platform query.
     */
    public void clearDisposables() {
        loadRoutes();
    }

    public void reload() {
        clearDisposables();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.goods_layout:
                // The goods picker gets the current kind list along with the goods picked so far.
                // Like the other pickers, its result comes back in onActivityResult.
                SelectGoodsActivity.start(getActivity(), kindList, goodsList);
                break;
            case R.id.agentNo_layout:
                SelectAgentNoActivity.start(getActivity(),agentNoList);
                break;
            case R.id.correspondence_unit_layout:
                CheckedCorrespondenceUnitActivity.start(getActivity(), correspondenceUnitList, true);
                break;
            case R.id.client_layout:
                CheckedClientActivity.startWithCheckedData(getActivity(), clientList, false);
                break;
            case R.id.kind_layout:
                SelectKindActivity.start(getActivity(), kindList);
                break;
            case R.id.sub_kind_layout:
                SelectSecondaryKindActivity.startWithSelected(getActivity(), subKindList);
                break;
            // Reset replaces the working label with a new default and points every pending field
            // at its lists. Any picks not yet confirmed are dropped.
            case R.id.reset:
                filterLabel = PoultryShippingStaLabel.getDefault();
                correspondenceUnitList = filterLabel.correspondenceUnitList;
                clientList = filterLabel.clientList;
                kindList = filterLabel.kindList;
                subKindList = filterLabel.subKindList;
                goodsList = filterLabel.goodsList;
                agentNoList = filterLabel.agentNoList;
                orderTimeStart = filterLabel.orderTimeStartDate;
                orderTimeEnd = filterLabel.orderTimeEndDate;
                for (ColorLabel label : orderTimeLabels) {
                    label.selected = label.text.equals(filterLabel.orderTime);
                }
                orderTimeAdapter.notifyDataSetChanged();
                for (ColorLabel label : sortTypeLabels) {
                    label.selected = label.text.equals(filterLabel.sortType);
                }
                sortAdapter.notifyDataSetChanged();
                // Reselects among the route chips the adapter already holds. If loadRoutes has not
                // delivered yet, there is nothing to reselect.
                for (ColorLabel label : (List<ColorLabel>) (List) routeAdapter.getItems()) {
                    label.selected = label.text.equals(filterLabel.route);
                }
                routeAdapter.notifyDataSetChanged();

                updateStartDateText();
                updateEndDateText();
                updateCorrespondenceUnitText();
                updateClientText();
                updateKindText();
                updateSubKindText();
                updateGoodsText();
                updateAgentNoText();
                break;
            case R.id.date_start_layout:
                // Starts the picker at the stored start time, or at the current time if none is
                // set.
                Calendar calendar1 = Calendar.getInstance();
                // Stored times are in seconds
                if (orderTimeStart != null) {
                    calendar1.setTimeInMillis(orderTimeStart * 1000L);
                }
                createTimePicker(calendar1, null, null, new boolean[]{true, true, true, true, true, false}, new Consumer<Long>() {
                    @Override
                    public void accept(Long time) {
                        // The picked value is kept only in the field. It reaches filterLabel only
                        // on OK, and only when the custom range chip is selected.
                        orderTimeStart = time;
                        updateStartDateText();
                    }
                }).show();
                break;
            case R.id.date_end_layout:
                Calendar calendar2 = Calendar.getInstance();
                if (orderTimeEnd != null) {
                    calendar2.setTimeInMillis(orderTimeEnd * 1000L);
                }
                createTimePicker(calendar2, null, null, new boolean[]{true, true, true, true, true, false}, new Consumer<Long>() {
                    @Override
                    public void accept(Long time) {
                        // Same as the start picker, but for the end bound.
                        orderTimeEnd = time;
                        updateEndDateText();
                    }
                }).show();
                break;
            case R.id.ok:
                // The date checks run only for the custom range. For any other range, OK succeeds
                // even when the date fields are null.
                if (filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (orderTimeStart == null) {
                        ToastUtils.show(getString(R.string.please_select_format, getString(R.string.start_date_is)));
                        return;
                    }
                    if (orderTimeEnd == null) {
                        ToastUtils.show(getString(R.string.please_select_format, getString(R.string.end_date_is)));
                        return;
                    }
                    // The end must be strictly later than the start. A start of 500 and an end of
                    // 500 is rejected; a start of 400 and an end of 500 passes.
                    if (orderTimeStart >= orderTimeEnd) {
                        ToastUtils.show(getString(R.string.tint68));
                        return;
                    }
                    // Outside the custom range, the label keeps the dates it already had, whatever
                    // the pickers showed.
                    filterLabel.orderTimeStartDate = orderTimeStart;
                    filterLabel.orderTimeEndDate = orderTimeEnd;
                }
                // The lists are copied back even if unchanged, so the posted label carries every
                // current pick.
                filterLabel.correspondenceUnitList = correspondenceUnitList;
                filterLabel.clientList = clientList;
                filterLabel.kindList = kindList;
                filterLabel.subKindList = subKindList;
                filterLabel.goodsList = goodsList;
                filterLabel.agentNoList = agentNoList;
                // Posts filterLabel itself under the poultry shipping event id. This fragment
                // keeps editing the same object afterwards unless reset replaces it.
                RxBus.getInstance().post(EventId.MSG_ID_POULTRY_SHIPPING_STA_SELECT_LABEL, filterLabel);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only confirmed results are handled. A cancelled picker or null data leaves the current
        // selection and its text as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Each request code reads the list stored under its picker class and key. Codes 7
                // and 22 use the same key but different classes, so the class is what tells the
                // two lists apart.
                case 2:
                    if (data == null) {
                        return;
                    }
                    kindList = (ArrayList) new LocalIntent(data).getLocalForClass(SelectKindActivity.class, "key_kind_list");
                    updateKindText();
                    break;
                case 3:
                    if (data == null) {
                        return;
                    }
                    subKindList = (ArrayList) new LocalIntent(data).getLocalForClass(SelectSecondaryKindActivity.class, "key_sub_kind_list");
                    updateSubKindText();
                    break;
                case 4:
                    if (data == null) {
                        return;
                    }
                    goodsList = (ArrayList) new LocalIntent(data).getLocalForClass(SelectGoodsActivity.class, "key_goods_list");
                    updateGoodsText();
                    break;
                case 7:
                    if (data == null) {
                        return;
                    }
                    clientList = (List) new LocalIntent(data).getLocalForClass(CheckedClientActivity.class, "key_checked_data_list");
                    updateClientText();
                    break;
                case 22:
                    if (data == null) {
                        return;
                    }
                    correspondenceUnitList = (List) new LocalIntent(data).getLocalForClass(CheckedCorrespondenceUnitActivity.class, "key_checked_data_list");
                    updateCorrespondenceUnitText();
                    break;
                case 23:
                    if (data == null) {
                        return;
                    }
                    agentNoList = (ArrayList) new LocalIntent(data).getLocalForClass(SelectAgentNoActivity.class, "key_agent_no_list");
                    updateAgentNoText();
                    break;
            }

        }
    }

    /**
     * A year-month-day pattern with a Chinese locale, shared by both date texts.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * Shows the formatted start date, or clears the text when no start is set.
     */
    private void updateStartDateText() {
        if (orderTimeStart != null) {
            startDateText.setText(DateUtils.format(dateFormat, orderTimeStart));
        } else {
            startDateText.setText(null);
        }
    }

    private void updateEndDateText() {
        if (orderTimeEnd != null) {
            endDateText.setText(DateUtils.format(dateFormat, orderTimeEnd));
        } else {
            endDateText.setText(null);
        }
    }

    /**
     * Summary rule shared by the list rows: one entry shows its own name, several show a count
     * through a format string, and null or empty clears the text. For three units, the count
     * string gets "3".
     */
    private void updateCorrespondenceUnitText() {
        if (correspondenceUnitList != null && correspondenceUnitList.size() > 0) {
            if (correspondenceUnitList.size() == 1) {
                correspondenceUnitText.setText(correspondenceUnitList.get(0).getUsername());
            } else {
                correspondenceUnitText.setText(getString(R.string.povc_checked_correspondence_unit_size, String.valueOf(correspondenceUnitList.size())));
            }
        } else {
            correspondenceUnitText.setText(null);
        }
    }

    private void updateClientText() {
        if (clientList != null && clientList.size() > 0) {
            if (clientList.size() == 1) {
                clientText.setText(clientList.get(0).getUsername());
            } else {
                clientText.setText(getString(R.string.po_checked_client_size, String.valueOf(clientList.size())));
            }
        } else {
            clientText.setText(null);
        }
    }

    /**
     * The kind and sub-kind rows use the same count format string.
     */
    private void updateKindText() {
        if (kindList != null && kindList.size() > 0) {
            if (kindList.size() == 1) {
                kindText.setText(kindList.get(0).getName());
            } else {
                kindText.setText(getString(R.string.poultry_select_kind_size, String.valueOf(kindList.size())));
            }
        } else {
            kindText.setText(null);
        }
    }

    private void updateSubKindText() {
        if (subKindList != null && subKindList.size() > 0) {
            if (subKindList.size() == 1) {
                subKindText.setText(subKindList.get(0).getName());
            } else {
                subKindText.setText(getString(R.string.poultry_select_kind_size, String.valueOf(subKindList.size())));
            }
        } else {
            subKindText.setText(null);
        }
    }

    private void updateGoodsText() {
        if (goodsList != null && goodsList.size() > 0) {
            if (goodsList.size() == 1) {
                goodsText.setText(goodsList.get(0).getName());
            } else {
                goodsText.setText(getString(R.string.sgv_select_goods_size, String.valueOf(goodsList.size())));
            }
        } else {
            goodsText.setText(null);
        }
    }
    /**
     * Agent numbers are plain strings, so a single pick is shown as the value itself.
     */
    private void updateAgentNoText(){
        if (agentNoList != null && agentNoList.size() > 0) {
            if (agentNoList.size() == 1) {
                agentNoText.setText(agentNoList.get(0));
            } else {
                agentNoText.setText(getString(R.string.choosed_agent_no, String.valueOf(agentNoList.size())));
            }
        } else {
            agentNoText.setText(null);
        }
    }

    /**
     * Lays the chips out in a flow layout with 10dp spacing. The tap handler keeps at most one
     * chip selected.
     */
    private void setupOrderTimeList(View root) {
        RecyclerView orderTimeRv = root.findViewById(R.id.order_time_list);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        orderTimeRv.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        orderTimeRv.setLayoutManager(flowLayoutManager);
        orderTimeAdapter = new MultiTypeAdapter();
        orderTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel colorLabel = (ColorLabel) v.getTag();
                // Tapping the selected chip does nothing, so the user cannot clear the choice,
                // only move it to another chip.
                if (colorLabel.selected) return;
                for (ColorLabel label : (List<ColorLabel>) (List) orderTimeAdapter.getItems()) {
                    label.selected = false;
                }
                colorLabel.selected = true;
                // The choice is written into filterLabel right away, not on OK. Only reset takes
                // it back.
                filterLabel.orderTime = colorLabel.text;
                orderTimeAdapter.notifyDataSetChanged();
            }
        }));
        orderTimeRv.setAdapter(orderTimeAdapter);
    }

    /**
     * Same single-choice chip pattern as the order-time list, but it writes filterLabel.sortType.
     */
    private void setupSortList(View root) {
        RecyclerView sortRv = root.findViewById(R.id.sort_type_list);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        sortRv.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        sortRv.setLayoutManager(flowLayoutManager);
        sortAdapter = new MultiTypeAdapter();
        sortAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel colorLabel = (ColorLabel) v.getTag();
                if (colorLabel.selected) return;
                for (ColorLabel label : (List<ColorLabel>) (List) sortAdapter.getItems()) {
                    label.selected = false;
                }
                colorLabel.selected = true;
                filterLabel.sortType = colorLabel.text;
                sortAdapter.notifyDataSetChanged();
            }
        }));
        sortRv.setAdapter(sortAdapter);
    }

    /**
     * The route chip list stays empty until loadRoutes delivers its labels. A tap writes
     * filterLabel.route.
     */
    private void setupRouteList(View root) {
        RecyclerView routeRv = root.findViewById(R.id.route_list);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        routeRv.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        routeRv.setLayoutManager(flowLayoutManager);
        routeAdapter = new MultiTypeAdapter();
        routeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel colorLabel = (ColorLabel) v.getTag();
                if (colorLabel.selected) return;
                for (ColorLabel label : (List<ColorLabel>) (List) routeAdapter.getItems()) {
                    label.selected = false;
                }
                colorLabel.selected = true;
                filterLabel.route = colorLabel.text;
                routeAdapter.notifyDataSetChanged();
            }
        }));
        routeRv.setAdapter(routeAdapter);
    }

    // Loads the route labels, led by the "all" option
    private void loadRoutes() {
        // Queries with the shared token and the member card's aid. Platform result codes are
        // handled before the map step sees the item list.
        addDisposable(IApi.getPlatformService()
                .getAQuery(IApi.getSharedToken(), memberCard.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .map(new Function<List<ItemInfo>, ComposeResult>() {
                    @Override
                    public ComposeResult apply(List<ItemInfo> itemInfos) {
                        List<String> routes = new ArrayList<>();
                        // All always comes first, followed only by items whose type equals the
                        // RouteManage value. Items A (RouteManage) and B (another type) give the
                        // routes All and A.
                        routes.add(OrderTimeLabel.Route.All.getDescribe());
                        for (ItemInfo itemInfo : itemInfos) {
                            if (itemInfo.type == ItemInfo.LabelType.RouteManage.getValue()) {
                                routes.add(itemInfo.name);
                            }
                        }
                        ArrayList<ColorLabel> labels = new ArrayList<>();
                        for (String route : routes) {
                            ColorLabel label = new ColorLabel(route, R.drawable.bg_label_unselected_1);
                            // The chip whose text equals filterLabel.route starts out selected, so
                            // a route chosen earlier stays highlighted after a reload.
                            label.selected = route.equals(filterLabel.route);
                            labels.add(label);
                        }
                        // The labels travel in ComposeResult.first, and the subscriber casts them
                        // back to a list of ColorLabel.
                        ComposeResult result = new ComposeResult();
                        result.first = labels;
                        return result;
                    }
                })
                .compose(ApiCompose.<ComposeResult>rxIoSchedulerHelper())
                .subscribe(new Consumer<ComposeResult>() {
                    @Override
                    public void accept(ComposeResult result) {
                        // Replaces the adapter's items wholesale, discarding the chips from any
                        // earlier load.
                        routeAdapter.setItems((ArrayList<ColorLabel>) result.first);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure, an error toast is shown and the route chips keep whatever
                        // they held before.
                        ToastUtils.showError(getActivity(), throwable);
                    }
                }));
    }
}
