/*
 * Filter panel for sales statistics that edits a SalesStaLabel and posts it on the RxBus when the
 * user confirms. setupView inflates the views, wires the clicks and builds the flow-laid
 * date-range label list, and initViews then fills them from the label passed in the arguments.
 * Kinds, goods and the custom start and end dates are held in working fields and copied into the
 * label only on confirm. Kinds and goods are picked in separate activities that return through
 * onActivityResult, while a click on a date-range label writes orderTime into the label at once.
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
import com.evvilio.zennedor.model.DebtReconciliationLabel.DateRange;
import com.evvilio.zennedor.model.SalesStaLabel;
import com.evvilio.zennedor.ui.activity.SelectGoodsActivity;
import com.evvilio.zennedor.ui.activity.SelectKindActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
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
 * Each date value here is a Unix time in seconds; it is multiplied by 1000 wherever a Calendar
 * needs milliseconds.
 */
public class SalesStaFilterFragment4 extends BaseFragment implements View.OnClickListener {
    /**
     * The label being edited and later posted. Reset replaces it with a fresh default object
     * instead of clearing the current one.
     */
    private SalesStaLabel filterLabel;
    private TextView startDateText;
    private TextView endDateText;
    private ArrayList<ColorLabel> colorLabels;
    private MultiTypeAdapter adapter;
    private List<String> billerList;
    private List<String> dataSourceList;
    private ConsumptionDetail cardInfo;
    private List<MchKindItem> kindList;
    private List<GoodsItem> goodsList;
    private ActivityBrief memberCard;
    private TextView kindText;
    private TextView goodsText;
    /**
     * Working copies of the custom range bounds, where null means not yet chosen. They reach
     * filterLabel only when confirm passes validation with the Custom range selected.
     */
    private Long startDate;
    private Long endDate;
    private SubShopInfo subShopInfo;
    /**
     * Renders start and end dates as a year-month-day pattern in the China locale.
     */
    private SimpleDateFormat formatShortWithWeek = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    private ViewGroup kindContainer;
    private ViewGroup goodsContainer;


    /**
     * The two flags decide whether the kind and goods rows are shown. The label is stored as a
     * Parcelable and read back in initViews.
     */
    public static SalesStaFilterFragment4 newInstance(
            SalesStaLabel filterLabel, boolean showSelectKind, boolean showSelectGoods) {
        SalesStaFilterFragment4 fragment = new SalesStaFilterFragment4();
        Bundle args = new Bundle();
        args.putParcelable("key_filter_label", filterLabel);
        args.putBoolean("key_select_kind_visible", showSelectKind);
        args.putBoolean("key_select_goods_visible", showSelectGoods);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses adapter, kindContainer, goodsContainer and the text views, so it depends on setupView
     * having assigned them first.
     */
    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        Bundle args = getArguments();
        boolean showSelectKind = false;
        boolean showSelectGoods = false;
        if (args != null) {
            filterLabel = args.getParcelable("key_filter_label");
            showSelectKind = args.getBoolean("key_select_kind_visible");
            showSelectGoods = args.getBoolean("key_select_goods_visible");
        }
        // With no arguments or no label, the panel starts from the same defaults that reset uses.
        if (filterLabel == null) {
            filterLabel = SalesStaLabel.getDefault();
        }
        // Only kinds, goods and the dates are loaded here. billerList, dataSourceList and cardInfo
        // get values only on reset, and confirm copies all three back as they stand.
        kindList = filterLabel.kindList;
        goodsList = filterLabel.goodsList;
        startDate = filterLabel.orderTimeStartDate;
        endDate = filterLabel.orderTimeEndDate;
        colorLabels = new ArrayList<>();
        colorLabels.add(new ColorLabel(DateRange.Today.getDescribe(), R.drawable.selector_filter_label_checkable));
        colorLabels.add(new ColorLabel(DateRange.Yesterday.getDescribe(), R.drawable.selector_filter_label_checkable));
        colorLabels.add(new ColorLabel(DateRange.ThisMonth.getDescribe(), R.drawable.selector_filter_label_checkable));
        colorLabels.add(new ColorLabel(DateRange.LastMonth.getDescribe(), R.drawable.selector_filter_label_checkable));
        colorLabels.add(new ColorLabel(DateRange.ThisYear.getDescribe(), R.drawable.selector_filter_label_checkable));
        colorLabels.add(new ColorLabel(DateRange.Custom.getDescribe(), R.drawable.selector_filter_label_checkable));
        // A label is marked selected when its text equals orderTime, so at most the matching range
        // is checked. If orderTime matches none of the six, no label starts checked.
        for (ColorLabel colorLabel : colorLabels) {
            colorLabel.selected = colorLabel.text.equals(filterLabel.orderTime);
        }
        adapter.setItems(colorLabels);
        adapter.notifyDataSetChanged();
        // GONE rather than INVISIBLE, so a hidden row takes no space in the panel.
        kindContainer.setVisibility(showSelectKind ? View.VISIBLE : View.GONE);
        goodsContainer.setVisibility(showSelectGoods ? View.VISIBLE : View.GONE);
        updateStartDateText();
        updateEndDateText();
        updateKindText();
        updateGoodsText();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sales_statistics_filter3, viewGroup, false);
    }

    /**
     * Binds clicks through the debounced helper with this fragment as the single listener; onClick
     * tells the six targets apart by view id.
     */
    @Override
    protected void setupView(View rootView) {
        super.setupView(rootView);
        bindDebouncedClick(rootView, R.id.reset_text, this);
        bindDebouncedClick(rootView, R.id.determine_button, this);
        bindDebouncedClick(rootView, R.id.start_date_layout, this);
        bindDebouncedClick(rootView, R.id.end_date_layout, this);
        bindDebouncedClick(rootView, R.id.select_kind_container, this);
        bindDebouncedClick(rootView, R.id.select_goods_container, this);
        kindText = rootView.findViewById(R.id.kind_text);
        goodsText = rootView.findViewById(R.id.goods_text);
        kindContainer = rootView.findViewById(R.id.select_kind_container);
        goodsContainer = rootView.findViewById(R.id.select_goods_container);
        startDateText = rootView.findViewById(R.id.start_date_text);
        endDateText = rootView.findViewById(R.id.end_date_text);
        initRecyclerView(rootView);
    }

    /**
     * Labels wrap across lines through FlowLayoutManager, with 10dp spacing converted to pixels
     * for the current density.
     */
    private void initRecyclerView(View rootView) {
        RecyclerView memberRecyclerView = rootView.findViewById(R.id.time_labels_recycler_view);
        FlowLayoutManager memberLayoutManager = new FlowLayoutManager();
        memberLayoutManager.setAutoMeasureEnabled(true);
        memberRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10f)));
        memberRecyclerView.setLayoutManager(memberLayoutManager);
        adapter = new MultiTypeAdapter();
        // Single selection: clicking a label deselects all others
        adapter.register(ColorLabel.class, new ColorLabelAdapter2(view -> {
            ColorLabel colorLabel = (ColorLabel) view.getTag();
            // Clicking the already selected label does nothing, so the user cannot deselect every
            // range.
            if (colorLabel.selected) {
                return;
            }
            // The lambda reads the adapter's current items rather than colorLabels. These are the
            // same list after initViews calls setItems, so every entry can be cast to ColorLabel.
            List<Object> list = adapter.getItems();
            for (Object label : list) {
                ((ColorLabel) label).selected = false;
            }
            colorLabel.selected = true;
            // orderTime changes immediately, without waiting for confirm. Confirm then tests this
            // value to decide whether the custom dates apply.
            filterLabel.orderTime = colorLabel.text;
            adapter.notifyDataSetChanged();
        }));
        memberRecyclerView.setAdapter(adapter);
    }

    public void refresh() {
        clearDisposables();
    }

    public void clearDisposables() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_text: {
                // Replaces every working field with the defaults and refreshes the views. Nothing
                // is posted, so listeners see the change only after confirm.
                filterLabel = SalesStaLabel.getDefault();
                billerList = filterLabel.billerList;
                dataSourceList = filterLabel.dataSourceList;
                cardInfo = filterLabel.cardInfo;
                kindList = filterLabel.kindList;
                goodsList = filterLabel.goodsList;
                startDate = filterLabel.orderTimeStartDate;
                endDate = filterLabel.orderTimeEndDate;
                // The existing colorLabels objects are reused and only their selected flags
                // change, so a notify is enough and setItems is not needed.
                for (ColorLabel colorLabel : colorLabels) {
                    colorLabel.selected = colorLabel.text.equals(filterLabel.orderTime);
                }
                adapter.notifyDataSetChanged();
                updateStartDateText();
                updateEndDateText();
                updateKindText();
                updateGoodsText();
                break;
            }
            // Only the Custom range is validated here. Each failed check shows a toast and returns
            // before anything is posted.
            case R.id.determine_button: {
                if (filterLabel.orderTime.equals(DateRange.Custom.getDescribe())) {
                    if (startDate == null) {
                        ToastUtils.show(getString(R.string.format_no_selected, getString(R.string.str_select_start_date)));
                        return;
                    }
                    if (endDate == null) {
                        ToastUtils.show(getString(R.string.format_no_selected, getString(R.string.str_select_end_date)));
                        return;
                    }
                    // The start must be strictly earlier than the end. For example, 1700000000 for
                    // both bounds fails here because the values are equal.
                    if (startDate >= endDate) {
                        ToastUtils.show(getString(R.string.str_time_range_error));
                        return;
                    }
                    // For ranges other than Custom, the label's stored start and end stay
                    // untouched even if dates were picked.
                    filterLabel.orderTimeStartDate = startDate;
                    filterLabel.orderTimeEndDate = endDate;
                }
                // Every working list is written back, including a null one, so the posted label
                // reflects exactly what the panel shows.
                filterLabel.billerList = billerList;
                filterLabel.dataSourceList = dataSourceList;
                filterLabel.cardInfo = cardInfo;
                filterLabel.kindList = kindList;
                filterLabel.goodsList = goodsList;
                // Subscribers receive this same filterLabel object.
                RxBus.getInstance().post(EventId.MSG_ID_GROSS_PROFIT_STA_SELECT_LABEL, filterLabel);
                break;
            }
            // kindList is passed in so the picker can open with the current selection. The result
            // comes back under request code 2.
            case R.id.select_kind_container: {
                SelectKindActivity.start(getActivity(), kindList);
                break;
            }
            case R.id.select_goods_container: {
                // Goods selection also receives kindList alongside the current goods. Its result
                // comes back under request code 4.
                SelectGoodsActivity.start(getActivity(), kindList, goodsList);
                break;
            }
            case R.id.start_date_layout: {
                Calendar selectedDate = Calendar.getInstance();
                // With no start chosen yet, the picker opens on the current time.
                if (startDate != null) {
                    selectedDate.setTimeInMillis(startDate * 1000);
                }
                // Picker allows 180 days before and after today; times are in seconds
                long minRange = DateUtils.getDayStartTime(-180);
                long maxRange = DateUtils.getDayStartTime(180);
                Calendar minDate = Calendar.getInstance();
                minDate.setTimeInMillis(minRange * 1000);
                Calendar maxDate = Calendar.getInstance();
                maxDate.setTimeInMillis(maxRange * 1000);
                boolean[] options = new boolean[]{true, true, true, false, false, false};
                createTimePicker(selectedDate, minDate, maxDate, options, dateTime -> {
                    // The picked value is scaled to milliseconds for DateUtils, and the result is
                    // stored in the same seconds unit that the setTimeInMillis calls above
                    // multiply back.
                    startDate = DateUtils.getTimeStartTime(dateTime * 1000);
                    updateStartDateText();
                }).show();
                break;
            }
            case R.id.end_date_layout: {
                Calendar selectedDate = Calendar.getInstance();
                if (endDate != null) {
                    selectedDate.setTimeInMillis(endDate * 1000);
                }
                // Uses the same ±180-day bounds as the start picker. Nothing here stops an end
                // before the start; that ordering is checked only on confirm.
                long minRange = DateUtils.getDayStartTime(-180);
                long maxRange = DateUtils.getDayStartTime(180);
                Calendar minDate = Calendar.getInstance();
                minDate.setTimeInMillis(minRange * 1000);
                Calendar maxDate = Calendar.getInstance();
                maxDate.setTimeInMillis(maxRange * 1000);
                boolean[] options = new boolean[]{true, true, true, false, false, false};
                createTimePicker(selectedDate, minDate, maxDate, options, dateTime -> {
                    endDate = DateUtils.getTimeStartTime(dateTime * 1000);
                    updateEndDateText();
                }).show();
                break;
            }
            default:
                break;
        }
    }

    /**
     * A null start clears the text, which is how reset empties the field.
     */
    private void updateStartDateText() {
        if (startDate != null) {
            String formatDate = DateUtils.format(formatShortWithWeek, startDate);
            startDateText.setText(formatDate);
        } else {
            startDateText.setText(null);
        }
    }

    /**
     * Shows nothing for a null or empty list and the kind's name for one item. Otherwise it shows
     * a count, so three kinds fill format_selected_kinds with "3".
     */
    private void updateKindText() {
        if (kindList != null && kindList.size() > 0) {
            if (kindList.size() == 1) {
                kindText.setText(kindList.get(0).getName());
            } else {
                // The count goes in as a String, so the format resource must take a string
                // argument.
                kindText.setText(getString(R.string.format_selected_kinds, String.valueOf(kindList.size())));
            }
        } else {
            kindText.setText(null);
        }
    }

    private void updateGoodsText() {
        if (goodsList != null && goodsList.size() > 0) {
            if (goodsList.size() == 1) {
                goodsText.setText(goodsList.get(0).getName());
            } else {
                goodsText.setText(getString(R.string.format_selected_goods, String.valueOf(goodsList.size())));
            }
        } else {
            goodsText.setText(null);
        }
    }

    private void updateEndDateText() {
        if (endDate != null) {
            String formatDate = DateUtils.format(formatShortWithWeek, endDate);
            endDateText.setText(formatDate);
        } else {
            endDateText.setText(null);
        }
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled picker, leaves the current kinds and
     * goods unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Code 2 carries the kind list and code 4 the goods list. Each is read through
            // LocalIntent, keyed by the activity class that sent it.
            case 2:
                if (data == null) {
                    return;
                }
                LocalIntent intent = new LocalIntent(data);
                // Replaces the kind list as a whole, and the goods list is left as it was.
                // Whatever the picker returns, null included, is shown by updateKindText.
                kindList = (ArrayList<MchKindItem>) intent.getLocalForClass(SelectKindActivity.class, "key_kind_list");
                updateKindText();
                break;
            case 4:
                if (data == null) {
                    return;
                }
                LocalIntent localIntent = new LocalIntent(data);
                goodsList = (ArrayList<GoodsItem>) localIntent.getLocalForClass(SelectGoodsActivity.class, "key_goods_list");
                updateGoodsText();
                break;
            default:
                break;
        }
    }
}
