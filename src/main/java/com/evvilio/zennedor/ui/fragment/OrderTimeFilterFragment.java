/*
 * Filter panel for order time, route and data unit. setupView finds the views and builds three
 * flow-laid RecyclerViews, each a single-select list of ColorLabel chips whose click handler
 * writes the chosen text into the shared orderTimeLabel. initViews then reads the page parameter,
 * fills the date and unit chips, marks the chips matching orderTimeLabel and toggles the optional
 * views, so it needs setupView to have run first. Route chips come from the platform service only
 * when refreshRoutes or reloadRoutes is called. Reset restores the default label and removes any
 * stored copy, and confirm saves it under pendingType and posts it on RxBus.
 */
package com.evvilio.zennedor.ui.fragment;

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
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.SinglePendingData;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.common.order.OrderTimeFilterFPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;

import app.util.DensityUtils;
import app.util.ToastUtils;

import recycler.adapter.MultiTypeAdapter;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import com.evvilio.zennedor.R;

public class OrderTimeFilterFragment extends BaseFragment implements View.OnClickListener {
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private OrderTimeFilterFPP filterParam;
    /**
     * Key under which orderTimeLabel is saved or removed; when it equals the value of
     * SinglePendingData.PendingType.INVALID, nothing is stored or removed.
     */
    private int pendingType;
    /**
     * The selection being edited: every chip click, reset and confirm reads or replaces this one
     * object, and confirm posts it as is.
     */
    private OrderTimeLabel orderTimeLabel;
    /**
     * Formats the picked custom day for dateText as a four-digit year and two-digit month and day,
     * each followed by its Chinese unit character.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日" , Locale.CHINA);
    private TextView dateText;
    private TextView hintText;
    /**
     * Picked custom day, handled as seconds because it is multiplied by 1000 before seeding the
     * picker Calendar; null until the picker returns a value.
     */
    private Long customDate;
    private View todayView;
    private View tomorrowView;
    /**
     * Date chips built in initViews; reset walks this list rather than the adapter items.
     */
    private ArrayList<ColorLabel> dateLabels;
    /**
     * Unit chips built in initViews and re-marked and re-set on the adapter by reset.
     */
    private ArrayList<ColorLabel> unitLabels;
    private MultiTypeAdapter orderTimeAdapter;
    private MultiTypeAdapter routeAdapter;
    private MultiTypeAdapter dataUnitAdapter;
    private View customView;
    private boolean showToday;
    private boolean showTomorrow;
    private boolean addTomorrow;
    private String orderTimeTag;
    private boolean showCustom;


    /**
     * Wraps the page parameter under key_page_param, the argument key that initViews reads.
     */
    public static OrderTimeFilterFragment newInstanceFromFilter(OrderTimeFilterFPP pageParam) {
        OrderTimeFilterFragment fragment = new OrderTimeFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_page_param", pageParam);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores each option under its own key; a null type leaves key_pending_type absent instead of
     * storing a default.
     */
    public static OrderTimeFilterFragment newInstance(Integer type,
                                                      OrderTimeLabel orderTimeLabel,
            boolean addCustom, boolean addRoute, boolean addTomorrow, String orderTimeTag) {
        OrderTimeFilterFragment fragment = new OrderTimeFilterFragment();
        Bundle args = new Bundle();
        if (type != null)
            args.putInt("key_pending_type", type);
        args.putParcelable("key_filter_label", orderTimeLabel);
        args.putBoolean("key_custom_visible", addCustom);
        args.putBoolean("key_route_label_visible", addRoute);
        args.putBoolean("key_addTomorrow" , addTomorrow);
        args.putString("key_order_time_tag" , orderTimeTag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requests route items for memberCard's aid, keeps only the items of the RouteManage type and
     * puts the All route first. Each name becomes a chip that is selected when it equals
     * orderTimeLabel.route. For example, items A (RouteManage) and B (another type) give chips
     * [All, A]. The subscription goes to addDisposable, and an error is shown as a toast.
     * memberCard and orderTimeLabel are set in initViews, so initViews must run before this.
     */
    private void loadRouteOptions() {
        addDisposable(IApi.getPlatformService()
                .getAQuery(IApi.getSharedToken() , memberCard.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .map(new Function<List<ItemInfo>, ArrayList<ColorLabel>>() {
                    @Override
                    public ArrayList<ColorLabel> apply(List<ItemInfo> itemInfos) throws Exception {
                        List<String> labels = new ArrayList<>();
                        labels.add(OrderTimeLabel.Route.All.getDescribe());
                        for (ItemInfo routeInfo: itemInfos) {
                            if (routeInfo.type == ItemInfo.LabelType.RouteManage.getValue())
                                labels.add(routeInfo.name);
                        }

                        ArrayList<ColorLabel> mLabels = new ArrayList<>();
                        for (String value: labels) {
                            ColorLabel label = new ColorLabel(value, R.drawable.selector_filter_btn);
                            label.selected = value.equals(orderTimeLabel.route);
                            mLabels.add(label);
                        }
                        return mLabels;
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<ArrayList<ColorLabel>>() {
                    @Override
                    public void accept(ArrayList<ColorLabel> colorLabels) throws Exception {
                        // Replaces the whole route list, so the selection marks computed in the
                        // map step are the only ones kept.
                        routeAdapter.setItems(colorLabels);
                        routeAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError(getActivity(), throwable);
                    }
                }));
    }

    /**
     * Unit chips are single choice, and the chosen text goes into orderTimeLabel.dataUnit.
     */
    private void setupUnitList(View contentView) {
        RecyclerView dataUnitList = contentView.findViewById(R.id.data_unit_list);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        dataUnitList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(requireContext() , 10.0f)));
        dataUnitList.setLayoutManager(layoutManager);
        dataUnitAdapter = new MultiTypeAdapter();
        dataUnitAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                // Tapping the chip that is already selected does nothing, so once a chip is chosen
                // one always stays selected.
                if (label.selected) {
                    return;
                }
                // Clears every chip before marking the tapped one, which keeps at most one chip
                // selected.
                List<Object> items = dataUnitAdapter.getItems();
                for (Object object : items) {
                    ColorLabel colorLabel = (ColorLabel) object;
                    colorLabel.selected = false;
                }
                label.selected = true;
                orderTimeLabel.dataUnit = label.text;
                dataUnitAdapter.notifyDataSetChanged();
            }
        }));
        dataUnitList.setAdapter(dataUnitAdapter);
    }
    /**
     * Same single-select pattern as the unit list, writing orderTimeLabel.orderTime. Choosing the
     * Custom chip sets only the text; the day itself comes from the custom picker.
     */
    private void setupOrderTimeList(View contentView) {
        RecyclerView orderTimeList = contentView.findViewById(R.id.order_time_list);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        orderTimeList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(requireContext(), 10.0f)));
        orderTimeList.setLayoutManager(layoutManager);
        orderTimeAdapter = new MultiTypeAdapter();
        orderTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                if (label.selected) {
                    return;
                }
                List<Object> items = orderTimeAdapter.getItems();
                for (Object object : items) {
                    ColorLabel colorLabel = (ColorLabel) object;
                    colorLabel.selected = false;
                }
                label.selected = true;
                orderTimeLabel.orderTime = label.text;

                orderTimeAdapter.notifyDataSetChanged();
            }
        }));
        orderTimeList.setAdapter(orderTimeAdapter);
    }
    /**
     * Same single-select pattern, writing orderTimeLabel.route; the items arrive later from
     * loadRouteOptions.
     */
    private void setupRouteList(View contentView) {
        RecyclerView routeList = contentView.findViewById(R.id.route_list);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        routeList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(requireContext(), 10.0f)));
        routeList.setLayoutManager(layoutManager);
        routeAdapter = new MultiTypeAdapter();
        routeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                if (label.selected) {
                    return;
                }
                List<Object> items = routeAdapter.getItems();
                for (Object object : items) {
                    ColorLabel colorLabel = (ColorLabel) object;
                    colorLabel.selected = false;
                }
                label.selected = true;
                orderTimeLabel.route = label.text;

                routeAdapter.notifyDataSetChanged();
            }
        }));
        routeList.setAdapter(routeAdapter);
    }


    /**
     * Reads the stored member card and sub-shop, unpacks the page parameter, and fills the
     * adapters and views that setupView created.
     */
    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        Bundle args = getArguments();
        if (args != null) {
            filterParam = args.getParcelable("key_page_param");
            pendingType = filterParam.filterId;
            orderTimeLabel = filterParam.timeLabel;
            // Flags map across rather than by matching names: includeToday feeds showCustom,
            // includeYesterday feeds showToday, includeWeek feeds showTomorrow and includeMonth
            // feeds addTomorrow.
            showCustom = filterParam.includeToday;
            showToday = filterParam.includeYesterday;
            showTomorrow = filterParam.includeWeek;
            addTomorrow = filterParam.includeMonth;
            orderTimeTag = filterParam.keyword;
        }

        // Ensures a non-null label, because the chip handlers and confirm dereference it without
        // checks.
        if (orderTimeLabel == null)
            orderTimeLabel = OrderTimeLabel.getDefault();

        // Date chips in fixed order: Today, Yesterday, DayBeforeYesterday, then Tomorrow if
        // addTomorrow is set, then Custom if showCustom is set. For example, addTomorrow true and
        // showCustom false gives four chips.
        dateLabels = new ArrayList<>();
        dateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Today.getDescribe(), R.drawable.selector_filter_btn));
        dateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Yesterday.getDescribe(), R.drawable.selector_filter_btn));
        dateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe(), R.drawable.selector_filter_btn));
        if (addTomorrow){
            dateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Tomorrow.getDescribe(), R.drawable.selector_filter_btn));
        }

        if (showCustom)
            dateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Custom.getDescribe(), R.drawable.selector_filter_btn));
        // Selects the chips whose text equals the saved orderTime; if none match, no chip starts
        // selected.
        for (ColorLabel label: dateLabels) {
            label.selected = label.text.equals(orderTimeLabel.orderTime);
        }
        orderTimeAdapter.setItems(dateLabels);
        orderTimeAdapter.notifyDataSetChanged();


        // The three weight units are offered in every case, in this order.
        unitLabels = new ArrayList<>();
        unitLabels.add(new ColorLabel(GoodsItem.WeightUnit.JIN.getValue(), R.drawable.selector_filter_btn));
        unitLabels.add(new ColorLabel(GoodsItem.WeightUnit.GJ.getValue(), R.drawable.selector_filter_btn));
        unitLabels.add(new ColorLabel(GoodsItem.WeightUnit.SIMAJIN.getValue(), R.drawable.selector_filter_btn));

        for (ColorLabel label: unitLabels) {
            label.selected = label.text.equals(orderTimeLabel.dataUnit);
        }
        dataUnitAdapter.setItems(unitLabels);
        dataUnitAdapter.notifyDataSetChanged();
        // showCustom controls both the Custom chip and this custom date view, while showToday and
        // showTomorrow only toggle their views.
        customView.setVisibility(showCustom ? View.VISIBLE : View.GONE);
        todayView.setVisibility(showToday ? View.VISIBLE : View.GONE);
        tomorrowView.setVisibility(showTomorrow ? View.VISIBLE : View.GONE);

        // A null or empty tag leaves the layout's own hint text in place.
        if (!TextUtils.isEmpty(orderTimeTag)){
            hintText.setText(orderTimeTag);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_time_filter, container, false);
    }

    @Override
    public void onVisible() {

    }

    /**
     * refreshRoutes calls this method, and this method calls loadRouteOptions; route chips are
     * filled only through these public calls.
     */
    public void reloadRoutes() {
        loadRouteOptions();
    }

    /**
     * Binds the three buttons, finds the views and builds the adapters; initViews uses all of
     * these, so this must run first.
     */
    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);
        bindDebouncedClick(contentView, R.id.reset_btn, this);
        bindDebouncedClick(contentView, R.id.confirm_btn, this);
        bindDebouncedClick(contentView , R.id.custom , this);
        customView = contentView.findViewById(R.id.custom);
        todayView = contentView.findViewById(R.id.today);
        tomorrowView = contentView.findViewById(R.id.tomorrow);
        dateText = contentView.findViewById(R.id.date);
        hintText = contentView.findViewById(R.id.hint_text);

        setupOrderTimeList(contentView);
        setupRouteList(contentView);
        setupUnitList(contentView);
    }

    public void refreshRoutes() {
        reloadRoutes();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_btn:
                // Reset replaces the label object with the default and re-marks each list against
                // it; the stored copy for pendingType is removed unless pendingType is INVALID.
                orderTimeLabel = OrderTimeLabel.getDefault();
                if (pendingType != SinglePendingData.PendingType.INVALID.getValue()) {
                    OrderTimeLabel.removeInDb(pendingType);
                }
                for (ColorLabel label: dateLabels) {
                    label.selected = label.text.equals(orderTimeLabel.orderTime);
                }
                orderTimeAdapter.notifyDataSetChanged();
                // Route chips are not kept in a field, so they are read back from the adapter.
                List<Object> routeLabels = routeAdapter.getItems();
                for (Object object : routeLabels) {
                    ColorLabel label = (ColorLabel) object;
                    label.selected = label.text.equals(orderTimeLabel.route);
                }
                routeAdapter.notifyDataSetChanged();

                for (ColorLabel label: unitLabels) {
                    label.selected = label.text.equals(orderTimeLabel.dataUnit);
                }
                dataUnitAdapter.setItems(unitLabels);
                dataUnitAdapter.notifyDataSetChanged();

                // Clears the shown custom date text.
                dateText.setText(null);
                break;
            case R.id.confirm_btn:
                // A Custom range needs a picked day. Without one, a toast asks for a date and the
                // method returns before anything is saved or posted.
                if (orderTimeLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (customDate == null) {
                        ToastUtils.show(getString(R.string.select_tip , getString(R.string.date)));
                        return;
                    }

                    orderTimeLabel.customDate = customDate;

                }

                // Persists only for a valid pending type, then posts the label to subscribers of
                // MSG_ID_ORDER_TIME_LABEL.
                if (pendingType != SinglePendingData.PendingType.INVALID.getValue()) {
                    orderTimeLabel.saveToDb(pendingType);
                }
                RxBus.getInstance().post(EventId.MSG_ID_ORDER_TIME_LABEL , orderTimeLabel);
                break;
            case R.id.custom:
                // The picker starts at the last picked day, or at the current time if no day was
                // picked.
                final Calendar now = Calendar.getInstance();
                if (customDate != null) {
                    now.setTimeInMillis(customDate * 1000L);
                }
                // The picker bounds come from DateUtils.getMonthTodayTime with -1 and 1 and are
                // multiplied by 1000, the same seconds-to-milliseconds step used for customDate.
                long yesterday = DateUtils.getMonthTodayTime(-1);
                long tomorrow = DateUtils.getMonthTodayTime(1);
                Calendar yesterdayCal = Calendar.getInstance();
                yesterdayCal.setTimeInMillis(yesterday * 1000L);
                Calendar tomorrowCal = Calendar.getInstance();
                tomorrowCal.setTimeInMillis(tomorrow * 1000L);
                // Only the first three of the six flags passed to createTimePicker are on.
                createTimePicker(now , yesterdayCal , tomorrowCal , new boolean[]{true, true, true, false, false, false} , new Consumer<Long>() {
                    @Override
                    public void accept(Long time) {
                        // The picked value is multiplied by 1000 and passed through
                        // DateUtils.getTimeStartTime, and the result becomes customDate for
                        // dateText. orderTimeLabel is not changed until confirm.
                        customDate = DateUtils.getTimeStartTime(time * 1000L);
                        String dateStr = DateUtils.format(dateFormat, customDate);
                        dateText.setText(dateStr);
                    }
                }).show();
                break;
        }
    }
}
