/*
 * Shows a filter panel where the user picks delivery date, order date, order period, sort type,
 * order consolidation and weight unit from single-choice chip lists. It can also pick custom dates
 * through a time picker and kind or goods lists through separate activities. The working filter is
 * a PoultryClientSortLabel taken from the arguments, or the default when absent. Chip taps write
 * straight into that label, while custom dates and kind/goods lists wait in fields until confirm
 * copies them in. Confirm checks the choices and posts the label on RxBus, and reset swaps in a
 * fresh default label and redraws every list. initViews fills adapters that only setupView
 * creates, so setupView has to run first.
 */
package app.goods.picker;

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
import com.evvilio.zennedor.model.DeliveryTimeLabel;
import com.evvilio.zennedor.model.PoultryClientSortLabel;
import com.evvilio.zennedor.ui.activity.SelectGoodsActivity;
import com.evvilio.zennedor.ui.activity.SelectKindActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.ConsolidateOrder;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.model.enums.OrderSortType;
import com.evvilio.network.util.DateUtils;

import app.util.DensityUtils;
import app.util.ToastUtils;
import recycler.adapter.MultiTypeAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Handles every clickable row itself through onClick, switching on the view id, so any new
 * clickable row needs both a bindDebouncedClick call in setupView and a case in onClick.
 */
public class SummaryFilterFragment extends BaseFragment implements View.OnClickListener {

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * One adapter per chip list. Each is created in its setup method and only filled later in
     * initViews, so each stays null until setupView has run.
     */
    private MultiTypeAdapter deliveryTimeAdapter;
    private MultiTypeAdapter orderTimeAdapter;
    private MultiTypeAdapter orderPeriodAdapter;
    private MultiTypeAdapter sortTypeAdapter;
    private MultiTypeAdapter consolidateAdapter;
    private MultiTypeAdapter unitAdapter;

    /**
     * The filter being edited. Chip handlers read this field at tap time rather than capturing it,
     * so after reset replaces it, later taps write into the new default label.
     */
    private PoultryClientSortLabel filterLabel;

    /**
     * Kept after initViews so reset can recompute each chip's selected flag in place and notify
     * the adapter, without rebuilding the lists.
     */
    private ArrayList<ColorLabel> deliveryTimeLabels;
    private ArrayList<ColorLabel> orderTimeLabels;
    private ArrayList<ColorLabel> orderPeriodLabels;
    private ArrayList<ColorLabel> sortTypeLabels;
    private ArrayList<ColorLabel> consolidateLabels;
    private ArrayList<ColorLabel> unitLabels;

    private TextView deliveryTimeText;
    private TextView orderTimeText;
    private TextView kindText;
    private TextView goodsText;

    private ViewGroup sortTypeLayout;
    private ViewGroup consolidateLayout;
    private ViewGroup kindLayout;
    private ViewGroup goodsLayout;

    /**
     * Pending custom dates, treated as seconds since the epoch: the picker code multiplies them by
     * 1000 to get milliseconds. They reach filterLabel only on confirm, and only for the section
     * whose choice is Custom. null means no date picked, which blocks confirm when Custom is
     * selected.
     */
    private Long customDeliveryDate;
    private Long customOrderDate;
    /**
     * Pending kind and goods selections. Null or empty means nothing chosen. They are replaced
     * wholesale by onActivityResult and written into filterLabel on confirm.
     */
    private List<MchKindItem> selectedKinds;
    private List<GoodsItem> selectedGoods;

    /**
     * Month-and-day pattern used for both custom date captions. SimpleDateFormat is not
     * thread-safe, so this instance is meant for use on the UI thread only.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    /**
     * Packs the starting filter and four section-visibility flags into the arguments, under the
     * same keys initViews reads back. Passing null for filterLabel is allowed, since initViews
     * then falls back to the default label.
     */
    public static SummaryFilterFragment newInstance(PoultryClientSortLabel filterLabel,
                                                    boolean isSortTypeVisible,
                                                    boolean isConsolidateOrderVisible,
                                                    boolean isKindVisible,
                                                    boolean isGoodsVisible) {
        SummaryFilterFragment fragment = new SummaryFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_filter_label", filterLabel);
        bundle.putBoolean("key_sort_type_visible", isSortTypeVisible);
        bundle.putBoolean("key_consolidate_order_visible", isConsolidateOrderVisible);
        bundle.putBoolean("key_kind_visible", isKindVisible);
        bundle.putBoolean("key_goods_visible", isGoodsVisible);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_summary_filter, container, false);
    }


    @Override
    protected void setupView(View rootView) {
        super.setupView(rootView);

        // All six clickable rows route to this fragment's onClick, which tells them apart by view
        // id.
        bindDebouncedClick(rootView, R.id.tv_reset_label, this);
        bindDebouncedClick(rootView, R.id.tv_ok, this);
        bindDebouncedClick(rootView, R.id.rl_select_delivery_custom, this);
        bindDebouncedClick(rootView, R.id.rl_select_order_custom, this);
        bindDebouncedClick(rootView, R.id.rl_select_kind, this);
        bindDebouncedClick(rootView, R.id.rl_select_goods, this);

        // View references are cached here so that initViews, reset and the picker callbacks can
        // update captions and visibility without looking the views up again.
        deliveryTimeText = rootView.findViewById(R.id.tv_select_delivery_custom);
        orderTimeText = rootView.findViewById(R.id.tv_select_order_custom);
        sortTypeLayout = rootView.findViewById(R.id.rl_sort_type);
        consolidateLayout = rootView.findViewById(R.id.rl_layout_consolidate_order);
        kindLayout = rootView.findViewById(R.id.rl_select_kind);
        goodsLayout = rootView.findViewById(R.id.rl_select_goods);
        kindText = rootView.findViewById(R.id.tv_select_kind);
        goodsText = rootView.findViewById(R.id.tv_select_goods);

        // Each setup call builds its RecyclerView's layout and adapter but adds no items. The
        // items arrive in initViews once the filter label is known.
        setupDeliveryTimeList(rootView);
        setupOrderTimeList(rootView);
        setupOrderPeriodList(rootView);
        setupSortTypeList(rootView);
        setupConsolidateList(rootView);
        setupUnitList(rootView);
    }

    public void clearDisposables() {
    }

    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        Bundle arguments = getArguments();
        // Defaults used only when there are no arguments at all: sort and consolidate sections
        // hidden, kind and goods sections shown. When arguments exist, a missing key reads as
        // false, which hides kind and goods.
        boolean isSortTypeVisible = false;
        boolean isConsolidateOrderVisible = false;
        boolean isKindVisible = true;
        boolean isGoodsVisible = true;
        if (arguments != null) {
            filterLabel = arguments.getParcelable("key_filter_label");
            isSortTypeVisible = arguments.getBoolean("key_sort_type_visible");
            isConsolidateOrderVisible = arguments.getBoolean("key_consolidate_order_visible");
            isKindVisible = arguments.getBoolean("key_kind_visible");
            isGoodsVisible = arguments.getBoolean("key_goods_visible");
        }
        // Guards every later dereference of filterLabel, because getParcelable returns null when
        // the key is absent.
        if (filterLabel == null) {
            filterLabel = PoultryClientSortLabel.getDefault();
        }
        // Copies the label's custom dates and lists into the pending fields, so the pickers and
        // activities edit those fields and leave the label untouched until confirm.
        customDeliveryDate = filterLabel.customDeliveryTime;
        customOrderDate = filterLabel.orderTimeCustomDate;
        selectedKinds = filterLabel.kindList;
        selectedGoods = filterLabel.goodsList;

        deliveryTimeLabels = new ArrayList<>();
        // Chip texts come from enum descriptions, and a chip is selected when its text equals the
        // matching label field. For example, if filterLabel.deliveryTime holds Tomorrow's
        // description, only the third chip starts selected. If the field matches no chip or is
        // null, no chip is selected.
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.All.getDescribe(), R.drawable.background_home_label_checked));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Today.getDescribe(), R.drawable.background_home_label_checked));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Tomorrow.getDescribe(), R.drawable.background_home_label_checked));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.DayAfterTomorrow.getDescribe(), R.drawable.background_home_label_checked));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe(), R.drawable.background_home_label_checked));
        for (ColorLabel label : deliveryTimeLabels) {
            label.selected = label.text.equals(filterLabel.deliveryTime);
        }
        // setItems hands the fully built list, with selection flags already set, to the adapter
        // created in setupDeliveryTimeList.
        deliveryTimeAdapter.setItems(deliveryTimeLabels);
        orderTimeLabels = new ArrayList<>();
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.All.getDescribe(), R.drawable.background_home_label_checked));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Today.getDescribe(), R.drawable.background_home_label_checked));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Yesterday.getDescribe(), R.drawable.background_home_label_checked));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe(), R.drawable.background_home_label_checked));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Custom.getDescribe(), R.drawable.background_home_label_checked));
        for (ColorLabel label : orderTimeLabels) {
            label.selected = label.text.equals(filterLabel.orderTime);
        }
        orderTimeAdapter.setItems(orderTimeLabels);
        orderPeriodLabels = new ArrayList<>();
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.All.getDescribe(), R.drawable.background_home_label_checked));
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.DayShift.getDescribe(), R.drawable.background_home_label_checked));
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.NightShift.getDescribe(), R.drawable.background_home_label_checked));
        for (ColorLabel label : orderPeriodLabels) {
            label.selected = label.text.equals(filterLabel.orderPeriod);
        }
        orderPeriodAdapter.setItems(orderPeriodLabels);

        sortTypeLabels = new ArrayList<>();
        sortTypeLabels.add(new ColorLabel(OrderSortType.OrderTime.getDescribe(), R.drawable.background_home_label_checked));
        sortTypeLabels.add(new ColorLabel(OrderSortType.CustomerNumber.getDescribe(), R.drawable.background_home_label_checked));
        for (ColorLabel label : sortTypeLabels) {
            label.selected = label.text.equals(filterLabel.sortType);
        }
        sortTypeAdapter.setItems(sortTypeLabels);
        consolidateLabels = new ArrayList<>();
        consolidateLabels.add(new ColorLabel(ConsolidateOrder.Consolidate.getDescribe(), R.drawable.background_home_label_checked));
        consolidateLabels.add(new ColorLabel(ConsolidateOrder.NotConsolidate.getDescribe(), R.drawable.background_home_label_checked));
        for (ColorLabel label : consolidateLabels) {
            label.selected = label.text.equals(filterLabel.consolidateOrder);
        }
        consolidateAdapter.setItems(consolidateLabels);
        unitLabels = new ArrayList<>();
        // Unit chips use the WeightUnit value rather than a description, so
        // filterLabel.unitSetting must hold that same value for a chip to show as selected.
        unitLabels.add(new ColorLabel(GoodsItem.WeightUnit.GJ.getValue(), R.drawable.background_home_label_checked));
        unitLabels.add(new ColorLabel(GoodsItem.WeightUnit.JIN.getValue(), R.drawable.background_home_label_checked));
        for (ColorLabel label : unitLabels) {
            label.selected = label.text.equals(filterLabel.unitSetting);
        }
        unitAdapter.setItems(unitLabels);

        // GONE rather than INVISIBLE, so hidden sections take up no space in the panel.
        sortTypeLayout.setVisibility(isSortTypeVisible ? View.VISIBLE : View.GONE);
        consolidateLayout.setVisibility(isConsolidateOrderVisible ? View.VISIBLE : View.GONE);
        kindLayout.setVisibility(isKindVisible ? View.VISIBLE : View.GONE);
        goodsLayout.setVisibility(isGoodsVisible ? View.VISIBLE : View.GONE);
        // Refreshes the four captions from the pending fields, covering both filled and empty
        // states.
        updateCustomDeliveryText();
        updateCustomOrderText();
        updateKindText();
        updateGoodsText();
    }

    /**
     * Shows the pending custom delivery date through the shared month-day format, and clears the
     * caption when no date is pending.
     */
    private void updateCustomDeliveryText() {
        if (customDeliveryDate != null) {
            String text = DateUtils.format(dateFormat, customDeliveryDate);
            deliveryTimeText.setText(text);
        } else {
            deliveryTimeText.setText(null);
        }
    }

    /**
     * Same as the delivery caption, but for the pending custom order date.
     */
    private void updateCustomOrderText() {
        if (customOrderDate != null) {
            String text = DateUtils.format(dateFormat, customOrderDate);
            orderTimeText.setText(text);
        } else {
            orderTimeText.setText(null);
        }
    }

    /**
     * One selected kind shows its name. Two or more show a count via select_kind_size; for
     * example, three kinds pass "3" into that format string. Null or empty clears the caption.
     */
    private void updateKindText() {
        if (selectedKinds != null && selectedKinds.size() > 0) {
            if (selectedKinds.size() == 1) {
                kindText.setText(selectedKinds.get(0).getName());
            } else {
                kindText.setText(getString(R.string.select_kind_size, String.valueOf(selectedKinds.size())));
            }
        } else {
            kindText.setText(null);
        }
    }

    /**
     * Mirrors updateKindText for goods, using select_good_size for the count case.
     */
    private void updateGoodsText() {
        if (selectedGoods != null && selectedGoods.size() > 0) {
            if (selectedGoods.size() == 1) {
                goodsText.setText(selectedGoods.get(0).getName());
            } else {
                goodsText.setText(getString(R.string.select_good_size, String.valueOf(selectedGoods.size())));
            }
        } else {
            goodsText.setText(null);
        }
    }

    // 配送类型
    private void setupDeliveryTimeList(View rootView) {
        // Flow layout with auto-measure lets the chips wrap onto several rows, and the decoration
        // spaces them 10dp apart, converted to pixels for the device density.
        RecyclerView deliveryTimeList = rootView.findViewById(R.id.first_level_list);

        FlowLayoutManager kindFlowLayoutManager = new FlowLayoutManager();
        kindFlowLayoutManager.setAutoMeasureEnabled(true);
        deliveryTimeList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        deliveryTimeList.setLayoutManager(kindFlowLayoutManager);

        deliveryTimeAdapter = new MultiTypeAdapter();
        // Single-choice handler. Tapping the chip that is already selected does nothing. Otherwise
        // every chip is cleared, the tapped one is selected, and its text goes into
        // filterLabel.deliveryTime. Choosing Custom here does not open the picker: the date row is
        // separate, and confirm checks that a date was picked.
        deliveryTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            // The handler expects the clicked view's tag to be the ColorLabel it shows, and casts
            // it without a check.
            ColorLabel label = (ColorLabel) v.getTag();
            if (label.selected) {
                return;
            }
            for (Object item : deliveryTimeAdapter.getItems()) {
                ((ColorLabel) item).selected = false;
            }
            label.selected = true;
            filterLabel.deliveryTime = label.text;
            // A full data-set refresh is used because two chips change at once: the one deselected
            // and the one selected.
            deliveryTimeAdapter.notifyDataSetChanged();
        }));
        deliveryTimeList.setAdapter(deliveryTimeAdapter);

    }

    private void setupOrderTimeList(View rootView) {
        RecyclerView secondLevelList = rootView.findViewById(R.id.second_level_list);

        FlowLayoutManager orderTimeFlowLayoutManager = new FlowLayoutManager();
        orderTimeFlowLayoutManager.setAutoMeasureEnabled(true);
        secondLevelList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        secondLevelList.setLayoutManager(orderTimeFlowLayoutManager);

        orderTimeAdapter = new MultiTypeAdapter();
        // Same single-choice pattern as delivery time, writing into filterLabel.orderTime.
        orderTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel) v.getTag();
            if (label.selected) {
                return;
            }
            for (Object item : orderTimeAdapter.getItems()) {
                ((ColorLabel) item).selected = false;
            }
            label.selected = true;
            filterLabel.orderTime = label.text;
            orderTimeAdapter.notifyDataSetChanged();
        }));
        secondLevelList.setAdapter(orderTimeAdapter);
    }

    private void setupOrderPeriodList(View rootView) {
        RecyclerView orderPeriodList = rootView.findViewById(R.id.order_period_level_list);

        FlowLayoutManager orderTimeFlowLayoutManager = new FlowLayoutManager();
        orderTimeFlowLayoutManager.setAutoMeasureEnabled(true);
        orderPeriodList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        orderPeriodList.setLayoutManager(orderTimeFlowLayoutManager);

        orderPeriodAdapter = new MultiTypeAdapter();
        // Same single-choice pattern, writing into filterLabel.orderPeriod.
        orderPeriodAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel) v.getTag();
            if (label.selected) {
                return;
            }
            for (Object item : orderPeriodAdapter.getItems()) {
                ((ColorLabel) item).selected = false;
            }
            label.selected = true;
            filterLabel.orderPeriod = label.text;
            orderPeriodAdapter.notifyDataSetChanged();
        }));
        orderPeriodList.setAdapter(orderPeriodAdapter);
    }

    private void setupSortTypeList(View rootView) {
        RecyclerView sortType = rootView.findViewById(R.id.sort_type);

        FlowLayoutManager sortTypeFlowLayoutManager = new FlowLayoutManager();
        sortTypeFlowLayoutManager.setAutoMeasureEnabled(true);
        sortType.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        sortType.setLayoutManager(sortTypeFlowLayoutManager);

        sortTypeAdapter = new MultiTypeAdapter();
        // Same single-choice pattern, writing into filterLabel.sortType. The section only shows
        // when the sort-type flag was passed as true.
        sortTypeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel) v.getTag();
            if (label.selected) {
                return;
            }
            for (Object item : sortTypeAdapter.getItems()) {
                ((ColorLabel) item).selected = false;
            }
            label.selected = true;
            filterLabel.sortType = label.text;
            sortTypeAdapter.notifyDataSetChanged();
        }));
        sortType.setAdapter(sortTypeAdapter);
    }

    private void setupConsolidateList(View rootView) {
        RecyclerView consolidateOrder = rootView.findViewById(R.id.consolidate_order);

        FlowLayoutManager consolidateFlowLayoutManager = new FlowLayoutManager();
        consolidateFlowLayoutManager.setAutoMeasureEnabled(true);
        consolidateOrder.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        consolidateOrder.setLayoutManager(consolidateFlowLayoutManager);

        consolidateAdapter = new MultiTypeAdapter();
        // Same single-choice pattern, writing into filterLabel.consolidateOrder. This section is
        // also hidden unless its flag is true.
        consolidateAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel) v.getTag();
            if (label.selected) {
                return;
            }
            for (Object item : consolidateAdapter.getItems()) {
                ((ColorLabel) item).selected = false;
            }
            label.selected = true;
            filterLabel.consolidateOrder = label.text;
            consolidateAdapter.notifyDataSetChanged();
        }));
        consolidateOrder.setAdapter(consolidateAdapter);
    }

    private void setupUnitList(View rootView) {
        RecyclerView unitList = rootView.findViewById(R.id.unit_list);

        FlowLayoutManager unitFlowLayoutManager = new FlowLayoutManager();
        unitFlowLayoutManager.setAutoMeasureEnabled(true);
        unitList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        unitList.setLayoutManager(unitFlowLayoutManager);

        unitAdapter = new MultiTypeAdapter();
        // Same single-choice pattern, writing into filterLabel.unitSetting with the unit value
        // text.
        unitAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel) v.getTag();
            if (label.selected) {
                return;
            }
            for (Object item : unitAdapter.getItems()) {
                ((ColorLabel) item).selected = false;
            }
            label.selected = true;
            filterLabel.unitSetting = label.text;
            unitAdapter.notifyDataSetChanged();
        }));
        unitList.setAdapter(unitAdapter);
    }

    public void refresh() {
        clearDisposables();
    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset_label: {
                // Reset builds a fresh default label, reloads the pending fields from it, then
                // re-flags each existing chip list and redraws it. Section visibility is left as
                // it was.
                filterLabel = PoultryClientSortLabel.getDefault();
                customDeliveryDate = filterLabel.customDeliveryTime;
                customOrderDate = filterLabel.orderTimeCustomDate;
                selectedKinds = filterLabel.kindList;
                selectedGoods = filterLabel.goodsList;
                for (ColorLabel label : deliveryTimeLabels) {
                    label.selected = label.text.equals(filterLabel.deliveryTime);
                }
                deliveryTimeAdapter.notifyDataSetChanged();
                for (ColorLabel label : orderTimeLabels) {
                    label.selected = label.text.equals(filterLabel.orderTime);
                }
                orderTimeAdapter.notifyDataSetChanged();
                for (ColorLabel label : orderPeriodLabels) {
                    label.selected = label.text.equals(filterLabel.orderPeriod);
                }
                orderPeriodAdapter.notifyDataSetChanged();
                for (ColorLabel label : sortTypeLabels) {
                    label.selected = label.text.equals(filterLabel.sortType);
                }
                sortTypeAdapter.notifyDataSetChanged();
                for (ColorLabel label : consolidateLabels) {
                    label.selected = label.text.equals(filterLabel.consolidateOrder);
                }
                consolidateAdapter.notifyDataSetChanged();
                for (ColorLabel label : unitLabels) {
                    label.selected = label.text.equals(filterLabel.unitSetting);
                }
                unitAdapter.notifyDataSetChanged();
                updateCustomDeliveryText();
                updateCustomOrderText();
                updateKindText();
                updateGoodsText();
            }
            break;
            case R.id.tv_ok: {
                // Confirm runs its checks in order and returns at the first failure, showing a
                // toast. If delivery time is Custom, a pending date is required and is then copied
                // into the label.
                if (filterLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe())) {
                    if (customDeliveryDate == null) {
                        ToastUtils.show(getString(R.string.fmt_cannot_be_empty,
                                        getString(R.string.tag_custom_date)));
                        return;
                    }
                    filterLabel.customDeliveryTime = customDeliveryDate;
                }
                // Same rule for order time. Here the selected text is compared against DateRange's
                // Custom description.
                if (filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (customOrderDate == null) {
                        ToastUtils.show(getString(R.string.fmt_order_cannot_be_empty,
                                        getString(R.string.tag_custom_date)));
                        return;
                    }
                    filterLabel.orderTimeCustomDate = customOrderDate;
                }
                // Rejects the case where both delivery time and order time are All, so at least
                // one of the two date filters must be narrowed before the label is posted.
                if (filterLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.All.getDescribe())
                        && filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.All.getDescribe())) {
                    ToastUtils.show(getString(R.string.configDeliveryTimeOrderTime));
                    return;
                }
                // The pending kind and goods lists are copied in only after every check has
                // passed, and the label is then posted on RxBus for subscribers of this event id.
                filterLabel.kindList = selectedKinds;
                filterLabel.goodsList = selectedGoods;
                RxBus.getInstance().post(EventId.MSG_ID_ROUTE_SUMMARY_STA_SELECT_LABEL, filterLabel);
            }
            break;
            case R.id.rl_select_delivery_custom: {
                // The picker opens on the pending date, scaled from seconds to milliseconds, or on
                // the current time if none is pending. Its bounds come from getMonthTodayTime(-1)
                // and getMonthTodayTime(1), which are also scaled by 1000. The flag array enables
                // only the first three of its six fields.
                final Calendar tempCalendar = Calendar.getInstance();
                if (customDeliveryDate != null) {
                    tempCalendar.setTimeInMillis(customDeliveryDate * 1000L);
                }
                long minTime = DateUtils.getMonthTodayTime(-1);
                long maxTime = DateUtils.getMonthTodayTime(1);
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(minTime * 1000L);
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTimeInMillis(maxTime * 1000L);
                createTimePicker(
                        tempCalendar,
                        startCalendar,
                        endCalendar,
                        new boolean[]{true, true, true, false, false, false},
                        tempDate -> {
                            // The picked value is treated as seconds: it is scaled to milliseconds
                            // and passed through getTimeStartTime before being stored. The caption
                            // then refreshes at once, but filterLabel itself waits until confirm.
                            customDeliveryDate = DateUtils.getTimeStartTime(tempDate * 1000L);
                            updateCustomDeliveryText();
                        }).show();
            }
            break;
            case R.id.rl_select_order_custom: {
                // Same picker setup as the delivery date, but it reads and writes customOrderDate
                // and refreshes the order caption.
                final Calendar tempCalendar = Calendar.getInstance();
                if (customOrderDate != null) {
                    tempCalendar.setTimeInMillis(customOrderDate * 1000L);
                }
                long minTime = DateUtils.getMonthTodayTime(-1);
                long maxTime = DateUtils.getMonthTodayTime(1);
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(minTime * 1000L);
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTimeInMillis(maxTime * 1000L);
                createTimePicker(
                        tempCalendar,
                        startCalendar,
                        endCalendar,
                        new boolean[]{true, true, true, false, false, false},
                        tempDate -> {
                            customOrderDate = DateUtils.getTimeStartTime(tempDate * 1000L);
                            updateCustomOrderText();
                        }).show();
            }
            break;
            case R.id.rl_select_kind:
                // Hands the current kinds to the kind picker. Its result comes back through
                // onActivityResult under request code 2.
                SelectKindActivity.start(getActivity(), selectedKinds);
                break;
            case R.id.rl_select_goods:
                // The goods picker receives the selected kinds as well as the current goods. Its
                // result is read under request code 4.
                SelectGoodsActivity.start(getActivity(), selectedKinds, selectedGoods);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK applies; any other result leaves the current selections as they are.
        if (resultCode == Activity.RESULT_OK) {
            // Request code 4 carries the goods list and 2 carries the kind list, each read from
            // the LocalIntent under its picker's class and key. A null Intent returns without
            // changes. A new kind list leaves selectedGoods as it was.
            switch (requestCode) {
                case 4: {
                    if (data == null) return;
                    LocalIntent localIntent = new LocalIntent(data);
                    // The returned object is cast to a goods list without a check, so it relies on
                    // SelectGoodsActivity storing a List of GoodsItem under this key.
                    selectedGoods = (List<GoodsItem>) localIntent.getLocalForClass(SelectGoodsActivity.class,
                            "key_goods_list");
                    updateGoodsText();
                }
                break;
                case 2: {
                    if (data == null) return;
                    LocalIntent localIntent = new LocalIntent(data);
                    selectedKinds = (List<MchKindItem>) localIntent.getLocalForClass(SelectKindActivity.class,
                            "key_kind_list");
                    updateKindText();
                }
                break;
            }
        }
    }
}
