/*
 * Provides a filter panel where the user picks a preset or custom date range, a weight unit, and
 * supplier and client lists, then broadcasts the result on RxBus. newInstance packs a
 * DateRangeFilterPP into the arguments. setupView binds clicks, finds views and creates both label
 * adapters. initViews then reads the arguments, falls back to DateRangeLabel.getDefault, copies
 * dates and lists into working fields and fills the UI. It uses adapters and views assigned in
 * setupView, so setupView must run first. Label taps write straight into filterLabel. Dates and
 * lists stay in fields until confirm copies them in and posts filterLabel.
 */
package com.evvilio.zennedor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.evvilio.zennedor.model.DateRangeLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.pp.DateRangeFilterPP;
import com.evvilio.zennedor.ui.activity.CheckedClientActivity;
import com.evvilio.zennedor.ui.activity.CheckedSupplierActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;

import recycler.adapter.MultiTypeAdapter;
import app.util.ToastUtils;
import app.util.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 筛选范围 [时间段]
 */
public class DateRangeFilterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 时间格式.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    // -------------------- 传递参数 --------------------
    private DateRangeFilterPP filterParam;

    private SubShopInfo subShopInfo;
    private ActivityBrief memberCard;

    /**
     * 默认启动时间段.
     */
    private String initDataRange;

    /**
     * 供货商.
     */
    private ArrayList<ConsumptionDetail> supplierList;

    /**
     * 客户.
     */
    private List<ConsumptionDetail> clientList;


    /**
     * 选中的 label.
     */
    private DateRangeLabel filterLabel;

    /**
     * 开始时间.
     */
    private Long startDate;

    /**
     * 结束时间.
     */
    private Long endDate;

    // -------------------- UI个性化参数 --------------------

    private boolean dateRangeVisible = true;

    // -------------------- UI控件 --------------------

    // 日期范围
    private ViewGroup dateRangeLayout;
    /**
     * Shows the dataRangeTag passed in the parameters, but only when that tag is non-empty;
     * otherwise the layout's own text stays.
     */
    private TextView dateRangeTagText;
    /**
     * Both date texts use dateFormat; startDate and endDate hold seconds, as the pickers below
     * multiply them by 1000 to get milliseconds.
     */
    private TextView startDateText;
    private TextView endDateText;

    // 数据单位
    private ViewGroup dataUnitLayout;

    // 供货商
    private ViewGroup supplierLayout;
    private TextView supplierText;

    // 客户
    private ViewGroup clientLayout;
    private TextView clientText;

    // -------------------- 时间段列表 --------------------

    private MultiTypeAdapter dateRangeAdapter;

    // 时间段标签列表.
    private ArrayList<ColorLabel> dateRangeLabels;

    // -------------------- 数据单位列表 --------------------

    private MultiTypeAdapter dataUnitAdapter;

    // 数据单位标签列表.
    private ArrayList<ColorLabel> dataUnitLabels;

    /**
     * 客户记录数据变化.
     */
    private void clearDisposables() {
        // Builds the client summary: one client shows its username, and several show a count
        // through a format string. For example, three clients pass "3" as the format argument. A
        // null or empty list clears the text.
        if (clientList != null && clientList.size() > 0) {
            if (clientList.size() == 1) {
                clientText.setText(clientList.get(0).getUsername());
            } else {
                clientText.setText(getString(R.string._time_pick_items, String.valueOf(clientList.size())));
            }
        } else {
            clientText.setText(null);
        }
    }

    /**
     * 更新结束时间
     */
    private void updateEndDateText() {
        // A null endDate, for instance from a default label without an end, clears the text
        // instead of formatting.
        if (endDate != null) {
            String text = DateUtils.format(dateFormat, endDate);
            endDateText.setText(text);
        } else {
            endDateText.setText(null);
        }
    }

    /**
     * 更新开始时间
     */
    private void updateStartDateText() {
        if (startDate != null) {
            String text = DateUtils.format(dateFormat, startDate);
            startDateText.setText(text);
        } else {
            startDateText.setText(null);
        }
    }

    /**
     * 供货商记录数据变化.
     */
    private void updateSupplierText() {
        // Same rule as the client text: one supplier shows its username, several show the count,
        // and null or empty clears the text.
        if (supplierList != null && supplierList.size() > 0) {
            if (supplierList.size() == 1) {
                supplierText.setText(supplierList.get(0).getUsername());
            } else {
                supplierText.setText(getString(R.string._shop_has_great_item, String.valueOf(supplierList.size())));
            }
        } else {
            supplierText.setText(null);
        }
    }

    /**
     * Builds a single-select flow list of weight units. A tap writes the choice into
     * filterLabel.dataUnit at once rather than waiting for confirm, so filterLabel must already be
     * set by initViews.
     */
    private void initDataUnitList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.block_date_range_filter_data_unit_container);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        // Converts 10dp to pixels for the spacing between label chips.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10)));
        recyclerView.setLayoutManager(layoutManager);
        dataUnitAdapter = new MultiTypeAdapter();
        // 委托
        ColorLabelAdapter2 labelAdapter = new ColorLabelAdapter2(labelView -> {
            // The cast requires each item view to carry its ColorLabel as the view tag.
            ColorLabel label = (ColorLabel) labelView.getTag();
            // Tapping the label that is already selected does nothing, so a selection can be
            // switched but never cleared to none.
            if (label.selected) {
                return;
            }
            // Clears every label before marking the tapped one, which keeps exactly one label
            // selected after a tap.
            for (Object item : dataUnitAdapter.getItems()) {
                ColorLabel colorLabel = (ColorLabel) item;
                colorLabel.selected = false;
            }
            label.selected = true;
            filterLabel.dataUnit = label.text;
            // A full refresh is needed because both the old and the new selection change
            // appearance.
            dataUnitAdapter.notifyDataSetChanged();
        });
        dataUnitAdapter.register(ColorLabel.class, labelAdapter);
        recyclerView.setAdapter(dataUnitAdapter);
    }

    /**
     * Mirrors the data unit list but writes filterLabel.dateRange. Choosing the Custom text is
     * what makes confirm validate the start and end dates.
     */
    private void initDateRangeList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.block_date_range_filter_date_range_container);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10)));
        recyclerView.setLayoutManager(layoutManager);
        dateRangeAdapter = new MultiTypeAdapter();
        // 委托
        ColorLabelAdapter2 labelAdapter = new ColorLabelAdapter2((labelView -> {
            ColorLabel label = (ColorLabel) labelView.getTag();
            if (label.selected) {
                return;
            }
            for (Object item : dateRangeAdapter.getItems()) {
                ColorLabel colorLabel = (ColorLabel) item;
                colorLabel.selected = false;
            }
            label.selected = true;
            filterLabel.dateRange = label.text;
            dateRangeAdapter.notifyDataSetChanged();
        }));
        dateRangeAdapter.register(ColorLabel.class, labelAdapter);
        recyclerView.setAdapter(dateRangeAdapter);
    }

    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        String filterTag = null;
        boolean dataUnitVisible = false;
        boolean clientVisible = false;
        boolean supplierVisible = false;
        // 读取传递的参数
        Bundle args = getArguments();
        // Without arguments or a parameter object, filterLabel stays null, dateRangeVisible keeps
        // its default of true, and the other three sections stay hidden.
        if (args != null) {
            filterParam = args.getParcelable("key_page_param");
            if (filterParam != null) {
                filterLabel = filterParam.filterLabel;
                initDataRange = filterParam.initDataRange;
                filterTag = filterParam.dataRangeTag;
                dateRangeVisible = filterParam.dateRangeVisible;
                dataUnitVisible = filterParam.dataUnitVisible;
                clientVisible = filterParam.clientVisible;
                supplierVisible = filterParam.supplierVisible;
            }
        }
        // Builds a default label from initDataRange, which may itself be null when no parameters
        // were passed.
        if (filterLabel == null) {
            filterLabel = DateRangeLabel.getDefault(initDataRange);
        }
        // Working copies: the date pickers and the list pickers replace these fields rather than
        // editing filterLabel, so their changes reach filterLabel only on confirm.
        startDate = filterLabel.startDate;
        endDate = filterLabel.endDate;
        supplierList = filterLabel.supplierList;
        clientList = filterLabel.clientList;
        dateRangeLabels = new ArrayList<>();
        // Six preset range labels in fixed order. A label is selected when its text equals
        // filterLabel.dateRange, so an unmatched value leaves none selected.
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(), R.drawable.bg_shape_circle_primary700_normal));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(), R.drawable.bg_shape_circle_primary700_normal));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), R.drawable.bg_shape_circle_primary700_normal));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(), R.drawable.bg_shape_circle_primary700_normal));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisYear.getDescribe(), R.drawable.bg_shape_circle_primary700_normal));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Custom.getDescribe(), R.drawable.bg_shape_circle_primary700_normal));
        for (ColorLabel label : dateRangeLabels) {
            label.selected = label.text.equals(filterLabel.dateRange);
        }
        dateRangeAdapter.setItems(dateRangeLabels);

        dataUnitLabels = new ArrayList<>();
        // Two weight unit labels, selected by the same text match against filterLabel.dataUnit.
        dataUnitLabels.add(new ColorLabel(GoodsItem.WeightUnit.JIN.getValue(), R.drawable.bg_shape_circle_primary700_normal));
        dataUnitLabels.add(new ColorLabel(GoodsItem.WeightUnit.GJ.getValue(), R.drawable.bg_shape_circle_primary700_normal));
        for (ColorLabel label : dataUnitLabels) {
            label.selected = label.text.equals(filterLabel.dataUnit);
        }
        dataUnitAdapter.setItems(dataUnitLabels);

        // Each section is removed with GONE rather than INVISIBLE, so hidden sections take no
        // space.
        dateRangeLayout.setVisibility(dateRangeVisible ? View.VISIBLE : View.GONE);
        dataUnitLayout.setVisibility(dataUnitVisible ? View.VISIBLE : View.GONE);
        clientLayout.setVisibility(clientVisible ? View.VISIBLE : View.GONE);
        supplierLayout.setVisibility(supplierVisible ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(filterTag)) {
            dateRangeTagText.setText(filterTag);
        }
        // Fills all four text rows from the working fields.
        updateStartDateText();
        updateEndDateText();
        clearDisposables();
        updateSupplierText();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.block_date_range_filter, container, false);
    }

    @Override
    protected void setupView(View view) {
        super.setupView(view);
        // Every bound view routes its click to onClick.
        bindDebouncedClick(view, R.id.filter_reset_text, this);
        bindDebouncedClick(view, R.id.filter_confirm_text, this);

        bindDebouncedClick(view, R.id.filter_supplier_layout, this);
        // The goods ids belong to the client row: clientLayout and clientText are looked up with
        // them below.
        bindDebouncedClick(view, R.id.filter_goods_layout, this);

        bindDebouncedClick(view, R.id.filter_start_date_layout, this);
        bindDebouncedClick(view, R.id.filter_end_date_layout, this);
        dateRangeLayout = view.findViewById(R.id.layout_date_range_filter_date_range_root);
        dataUnitLayout = view.findViewById(R.id.layout_date_range_filter_data_unit_root);
        supplierLayout = view.findViewById(R.id.filter_supplier_layout);
        clientLayout = view.findViewById(R.id.filter_goods_layout);
        dateRangeTagText = view.findViewById(R.id.date_range_filter_date_range_tag);
        startDateText = view.findViewById(R.id.filter_start_date_text);
        endDateText = view.findViewById(R.id.filter_end_date_text);
        supplierText = view.findViewById(R.id.filter_supplier_text);
        clientText = view.findViewById(R.id.filter_goods_text);
        // Creates the adapters that initViews later fills with items.
        initDateRangeList(view);
        initDataUnitList(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // -------------------- top --------------------
            case R.id.filter_reset_text:
                // Reset rebuilds filterLabel from the default, which discards any label taps, then
                // re-syncs both lists, the working fields and the texts. It posts nothing, so the
                // listener sees a change only after confirm.
                filterLabel = DateRangeLabel.getDefault(initDataRange);
                for (ColorLabel label : dateRangeLabels) {
                    label.selected = label.text.equals(filterLabel.dateRange);
                }
                dateRangeAdapter.notifyDataSetChanged();

                for (ColorLabel label : dataUnitLabels) {
                    label.selected = label.text.equals(filterLabel.dataUnit);
                }
                dataUnitAdapter.setItems(dataUnitLabels);

                startDate = filterLabel.startDate;
                endDate = filterLabel.endDate;
                supplierList = filterLabel.supplierList;
                clientList = filterLabel.clientList;
                updateStartDateText();
                updateEndDateText();
                clearDisposables();
                updateSupplierText();
                break;
            case R.id.filter_confirm_text:
                // Validation runs only when the date section is visible and Custom is selected. It
                // rejects a missing start, a missing end, or start >= end; for example, start
                // 1700000000 and end 1700000000 are rejected. For presets the picked dates are not
                // copied, so the label keeps its own dates.
                if (dateRangeVisible && filterLabel.dateRange.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (startDate == null) {
                        ToastUtils.show(getString(R.string._please_select, getString(R.string.event_start_time)));
                        return;
                    }
                    if (endDate == null) {
                        ToastUtils.show(getString(R.string._please_select, getString(R.string.event_end_time)));
                        return;
                    }
                    if (startDate >= endDate) {
                        ToastUtils.show(getString(R.string.start_time_big_by_end_time));
                        return;
                    }
                    filterLabel.startDate = startDate;
                    filterLabel.endDate = endDate;
                }
                // The lists are copied whatever range was chosen.
                filterLabel.clientList = clientList;
                filterLabel.supplierList = supplierList;
                // Posts the same filterLabel instance that this fragment keeps editing, not a
                // copy.
                RxBus.getInstance().post(EventId.MSG_ID_DATE_RANGE_SELECT_LABEL, filterLabel);
                break;
            // ------------------------- 筛选区域点击 -------------------------
            case R.id.filter_supplier_layout:
                // Opens the supplier picker seeded with the current selection. onActivityResult
                // reads CheckedSupplierActivity's list under request code 6.
                CheckedSupplierActivity.start(getActivity(), supplierList);
                break;
            case R.id.filter_goods_layout:
                // Opens the client picker seeded with the current selection; its list is read in
                // onActivityResult under request code 7.
                CheckedClientActivity.startWithCheckedData(getActivity(), clientList, false);
                break;
            case R.id.filter_start_date_layout:
                // With no start date the picker opens at the current time. Otherwise seconds
                // become milliseconds, so 1700000000 becomes 1700000000000.
                Calendar selectedDate = Calendar.getInstance();
                if (startDate != null) {
                    selectedDate.setTimeInMillis(startDate * 1000);
                }
                // 日期以秒为单位
                createTimePicker(selectedDate, null, null,
                        new boolean[]{true, true, true, false, false, false}, seconds -> {
                            // The picker's result is stored in seconds and only the text is
                            // refreshed. Ordering against the end date is checked later, on
                            // confirm.
                            startDate = seconds;
                            updateStartDateText();
                        }).show();
                break;
            case R.id.filter_end_date_layout:
                // Reuses the Calendar variable declared in the previous case, since all cases of a
                // switch share one scope.
                selectedDate = Calendar.getInstance();
                if (endDate != null) {
                    selectedDate.setTimeInMillis(endDate * 1000);
                }
                createTimePicker(selectedDate, null, null,
                        new boolean[]{true, true, true, false, false, false}, seconds -> {
                            endDate = seconds;
                            updateEndDateText();
                        }).show();
                break;
        }
    }

    /**
     * This overload leaves supplierVisible and dataRangeTag unset, so they keep whatever defaults
     * DateRangeFilterPP has.
     */
    public static DateRangeFilterFragment newInstance(DateRangeLabel filterLabel, String initDataRange,
                                                      boolean dateRangeVisible, boolean dataUnitVisible, boolean clientVisible) {
        DateRangeFilterPP param = new DateRangeFilterPP();
        param.filterLabel = filterLabel;
        param.initDataRange = initDataRange;
        param.dateRangeVisible = dateRangeVisible;
        param.dataUnitVisible = dataUnitVisible;
        param.clientVisible = clientVisible;
        return newInstance(param);
    }

    /**
     * Stores the parameters under "key_page_param", the key initViews reads back.
     */
    public static DateRangeFilterFragment newInstance(DateRangeFilterPP param) {
        DateRangeFilterFragment fragment = new DateRangeFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_page_param", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the current selections untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 1 reads the supplier list as a parcelable extra under "key_card". It is
            // skipped when no data came back.
            case 1:
                if (data != null) {
                    //noinspection unchecked
                    supplierList = (ArrayList<ConsumptionDetail>) data.getParcelableExtra("key_card");
                    updateSupplierText();
                }
                break;
            // Request code 6 reads the supplier list through LocalIntent, keyed by
            // CheckedSupplierActivity.
            case 6:
                if (data == null) {
                    return;
                }
                LocalIntent intent = new LocalIntent(data);
                //noinspection unchecked
                supplierList =  (ArrayList<ConsumptionDetail>) intent.getLocalForClass(CheckedSupplierActivity.class, "key_checked_data_list");
                updateSupplierText();
                break;
            // Request code 7 reads the client list through LocalIntent, keyed by
            // CheckedClientActivity.
            case 7:
                if (data == null) {
                    return;
                }
                LocalIntent localIntent = new LocalIntent(data);
                //noinspection unchecked
                clientList = (List<ConsumptionDetail>) localIntent.getLocalForClass(CheckedClientActivity.class, "key_checked_data_list");
                // Despite its name, this call refreshes the client summary text from the new
                // clientList.
                clearDisposables();
                break;
            default:
        }
    }
}
