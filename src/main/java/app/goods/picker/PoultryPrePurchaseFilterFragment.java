/*
 * Shows a filter panel for pre-purchase orders, where the user picks chips for delivery date,
 * order date, order period, routes and weight unit, and then confirms or resets. newInstance
 * stores the starting filter, page name and unit-row visibility as arguments. setupView builds the
 * five chip lists and their adapters, and initViews then fills them from the filter, so setupView
 * must run first. Single-select clicks write straight into the shared filterLabel, while route
 * choices and custom dates are copied in only when the user confirms. Confirming posts filterLabel
 * on RxBus; resetting only restores defaults in the UI.
 */
package app.goods.picker;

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
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.DeliveryTimeLabel;
import com.evvilio.zennedor.model.PoultryPrePurchaseFormLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.util.DateUtils;

import app.common.ComposeResult;
import recycler.adapter.MultiTypeAdapter;
import app.util.ToastUtils;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 预购单筛选条件设置
 */
public class PoultryPrePurchaseFilterFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Read from PlatformPreference in initViews. Only memberCard is used later, to get the id for
   * the route query.
   */
  private SubShopInfo subShopInfo;

  /**
   * Key for saving or clearing the unit setting. When it is empty, ensure and reset skip the
   * preference calls.
   */
  private String pageName;
  private ActivityBrief memberCard;
  private MultiTypeAdapter deliveryTimeAdapter;
  private MultiTypeAdapter orderTimeAdapter;
  private MultiTypeAdapter orderPeriodAdapter;
  private MultiTypeAdapter routeAdapter;
  private MultiTypeAdapter unitSettingAdapter;
  /**
   * The filter being edited: chip clicks change it in place, and ensure posts this same object.
   * Reset replaces it with a fresh default.
   */
  private PoultryPrePurchaseFormLabel filterLabel;

  /**
   * Custom delivery date as a timestamp in seconds, or null if not picked. It reaches filterLabel
   * only when ensure runs with the Custom delivery chip selected.
   */
  private Long customDeliveryTime;
  private TextView customDeliveryTimeView;
  /**
   * Custom order date in seconds, or null. Like customDeliveryTime, it is copied into filterLabel
   * only on ensure.
   */
  private Long customOrderTime;
  private TextView customOrderTimeView;

  private View unitSettingLayout;

  /**
   * Fixed chip lists kept as fields so that reset can set their selected flags again. Routes have
   * no such field because they arrive asynchronously and are read from routeAdapter instead.
   */
  private ArrayList<ColorLabel> deliveryTimeLabels;
  private ArrayList<ColorLabel> orderTimeLabels;
  private ArrayList<ColorLabel> orderPeriodLabels;

  private ArrayList<ColorLabel> unitSettingLabels;

  /**
   * The bundle keys here must match the ones initViews reads. Passing a null filterLabel makes
   * initViews fall back to the page's default label.
   */
  public static PoultryPrePurchaseFilterFragment newInstance(PoultryPrePurchaseFormLabel filterLabel, String pageName, boolean unitSettingLayoutVisible) {
    PoultryPrePurchaseFilterFragment fragment = new PoultryPrePurchaseFilterFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("key_filter_label", filterLabel);
    bundle.putString("key_page_name", pageName);
    bundle.putBoolean("key_unit_setting_visible", unitSettingLayoutVisible);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected void initViews() {
    // Uses deliveryTimeAdapter and the other adapters and views made in setupView, so it only
    // works after setupView. Each chip list is marked selected where its text equals the matching
    // filterLabel string; if no text matches, no chip starts selected.
    memberCard = PlatformPreference.INSTANCE.getMemberCard();
    subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

    boolean unitSettingLayoutVisible = false;

    if (getArguments() != null) {
      filterLabel = getArguments().getParcelable("key_filter_label");
      pageName = getArguments().getString("key_page_name");
      unitSettingLayoutVisible = getArguments().getBoolean("key_unit_setting_visible");
    }
    // A null filter, whether from missing arguments or a null parcelable, gets the default for
    // pageName so the field reads below have something to read.
    if (filterLabel == null) {
      filterLabel = PoultryPrePurchaseFormLabel.getDefault(pageName);
    }
    // Starts the custom dates from the filter, so a custom date confirmed earlier shows again when
    // the panel reopens.
    customDeliveryTime = filterLabel.customDeliveryTime;
    customOrderTime = filterLabel.orderTimeCustomDate;

    deliveryTimeLabels = new ArrayList<>();
    deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.All.getDescribe(), R.drawable.item_label_order));
    deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Today.getDescribe(), R.drawable.item_label_order));
    deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Tomorrow.getDescribe(), R.drawable.item_label_order));
    deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.DayAfterTomorrow.getDescribe(), R.drawable.item_label_order));
    deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe(), R.drawable.item_label_order));

    for (ColorLabel colorLabel : deliveryTimeLabels) {
      colorLabel.selected = colorLabel.text.equals(filterLabel.deliveryTime);
    }
    deliveryTimeAdapter.setItems(deliveryTimeLabels);

    orderTimeLabels = new ArrayList<>();
    orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.All.getDescribe(), R.drawable.item_label_order));
    orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Today.getDescribe(), R.drawable.item_label_order));
    orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Yesterday.getDescribe(), R.drawable.item_label_order));
    orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe(), R.drawable.item_label_order));
    orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Custom.getDescribe(), R.drawable.item_label_order));

    for (ColorLabel colorLabel : orderTimeLabels) {
      colorLabel.selected = colorLabel.text.equals(filterLabel.orderTime);
    }
    orderTimeAdapter.setItems(orderTimeLabels);

    orderPeriodLabels = new ArrayList<>();
    orderPeriodLabels.add(new ColorLabel(OrderPeriod.All.getDescribe(), R.drawable.item_label_order));
    orderPeriodLabels.add(new ColorLabel(OrderPeriod.DayShift.getDescribe(), R.drawable.item_label_order));
    orderPeriodLabels.add(new ColorLabel(OrderPeriod.NightShift.getDescribe(), R.drawable.item_label_order));

    for (ColorLabel colorLabel : orderPeriodLabels) {
      colorLabel.selected = colorLabel.text.equals(filterLabel.orderPeriod);
    }
    orderPeriodAdapter.setItems(orderPeriodLabels);

    unitSettingLabels = new ArrayList<>();
    unitSettingLabels.add(new ColorLabel(GoodsItem.WeightUnit.GJ.getValue(), R.drawable.item_label_order));
    unitSettingLabels.add(new ColorLabel(GoodsItem.WeightUnit.JIN.getValue(), R.drawable.item_label_order));

    for (ColorLabel colorLabel : unitSettingLabels) {
      colorLabel.selected = colorLabel.text.equals(filterLabel.unitSetting);
    }
    unitSettingAdapter.setItems(unitSettingLabels);

    // The unit row only appears when the caller asked for it. Its chips still get built and reset
    // either way.
    unitSettingLayout.setVisibility(unitSettingLayoutVisible ? View.VISIBLE : View.GONE);

    // Fills the two custom date labels, or clears them when no custom date is set.
    updateCustomDeliveryTimeText();
    updateCustomOrderTimeText();
  }

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.dialog_fragment_pre_purchase_filter, container, false);
    return contentView;
  }

  /**
   * Route labels load only through this method or reloadRoutes. Nothing in this class calls them,
   * so the route list stays empty until an outside caller does.
   */
  public void refreshRouteLabels() {
    loadRouteLabels();
  }

  @Override
  protected void setupView(View view) {
    super.setupView(view);

    bindDebouncedClick(view, R.id.reset, this);
    bindDebouncedClick(view, R.id.ensure, this);
    bindDebouncedClick(view, R.id.reset, this);
    bindDebouncedClick(view, R.id.ensure, this);
    bindDebouncedClick(view, R.id.chooseDeliveryTime, this);
    bindDebouncedClick(view, R.id.chooseOrderTime, this);

    // These views are used by updateCustomDeliveryTimeText and updateCustomOrderTimeText, which
    // initViews calls, so they must be set here first.
    customDeliveryTimeView = view.findViewById(R.id.customDeliveryTime);
    customOrderTimeView = view.findViewById(R.id.customOrderTime);

    unitSettingLayout = view.findViewById(R.id.unitSettingLayout);

    setupDeliveryTimeList(view);
    setupOrderTimeList(view);
    setupOrderPeriodList(view);
    setupRouteList(view);
    setupUnitSettingList(view);
  }

  public void reloadRoutes() {
    refreshRouteLabels();
  }

  /**
   * All five list setups share the same flow layout and 10dp chip spacing and differ only in their
   * click rule.
   */
  private void setupDeliveryTimeList(View rootView) {
    RecyclerView recyclerView = rootView.findViewById(R.id.deliveryTimeList);

    FlowLayoutManager layoutManager = new FlowLayoutManager();
    layoutManager.setAutoMeasureEnabled(true);
    recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
    recyclerView.setLayoutManager(layoutManager);

    deliveryTimeAdapter = new MultiTypeAdapter();
    deliveryTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(clickedView -> {
      ColorLabel colorLabel = (ColorLabel) clickedView.getTag();
      // Clicking the chip that is already selected does nothing, so the user cannot clear this
      // group and at most one chip stays selected.
      if (colorLabel.selected) return;

      // 单选：先清除其他选中项
      for (Object object : deliveryTimeAdapter.getItems()) {
        ColorLabel label = (ColorLabel) object;
        label.selected = false;
      }
      colorLabel.selected = true;
      // Writes into filterLabel right away, before ensure. Picking Custom here does not pick a
      // date; that comes from the chooseDeliveryTime picker.
      filterLabel.deliveryTime = colorLabel.text;
      deliveryTimeAdapter.notifyDataSetChanged();
    }));
    recyclerView.setAdapter(deliveryTimeAdapter);
  }

  private void setupOrderTimeList(View rootView) {
    RecyclerView recyclerView = rootView.findViewById(R.id.orderTimeList);

    FlowLayoutManager layoutManager = new FlowLayoutManager();
    layoutManager.setAutoMeasureEnabled(true);
    recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
    recyclerView.setLayoutManager(layoutManager);

    orderTimeAdapter = new MultiTypeAdapter();
    orderTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(clickedView -> {
      ColorLabel colorLabel = (ColorLabel) clickedView.getTag();
      if (colorLabel.selected) return;

      for (Object object : orderTimeAdapter.getItems()) {
        ColorLabel label = (ColorLabel) object;
        label.selected = false;
      }
      colorLabel.selected = true;

      // Same single-select rule as the delivery chips, stored in filterLabel.orderTime.
      filterLabel.orderTime = colorLabel.text;
      orderTimeAdapter.notifyDataSetChanged();
    }));
    recyclerView.setAdapter(orderTimeAdapter);
  }

  private void setupOrderPeriodList(View rootView) {
    RecyclerView recyclerView = rootView.findViewById(R.id.orderPeriodList);

    FlowLayoutManager layoutManager = new FlowLayoutManager();
    layoutManager.setAutoMeasureEnabled(true);
    recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
    recyclerView.setLayoutManager(layoutManager);

    orderPeriodAdapter = new MultiTypeAdapter();
    orderPeriodAdapter.register(ColorLabel.class, new ColorLabelAdapter2(clickedView -> {
      ColorLabel colorLabel = (ColorLabel) clickedView.getTag();
      if (colorLabel.selected) return;

      for (Object object : orderPeriodAdapter.getItems()) {
        ColorLabel label = (ColorLabel) object;
        label.selected = false;
      }
      colorLabel.selected = true;

      // Same single-select rule, stored in filterLabel.orderPeriod.
      filterLabel.orderPeriod = colorLabel.text;
      orderPeriodAdapter.notifyDataSetChanged();
    }));
    recyclerView.setAdapter(orderPeriodAdapter);
  }

  private void setupRouteList(View rootView) {
    RecyclerView recyclerView = rootView.findViewById(R.id.routeList);

    FlowLayoutManager layoutManager = new FlowLayoutManager();
    layoutManager.setAutoMeasureEnabled(true);
    recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
    recyclerView.setLayoutManager(layoutManager);

    routeAdapter = new MultiTypeAdapter();
    // 线路可多选
    routeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(clickedView -> {
      ColorLabel colorLabel = (ColorLabel) clickedView.getTag();
      // Routes toggle on each tap with no exclusivity. The choice stays in the chip flags until
      // ensure gathers them into filterLabel.routeList.
      colorLabel.selected = !colorLabel.selected;
      routeAdapter.notifyDataSetChanged();
    }));
    recyclerView.setAdapter(routeAdapter);
  }

  private void setupUnitSettingList(View rootView) {
    RecyclerView recyclerView = rootView.findViewById(R.id.unitSettingList);

    FlowLayoutManager layoutManager = new FlowLayoutManager();
    layoutManager.setAutoMeasureEnabled(true);
    recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
    recyclerView.setLayoutManager(layoutManager);

    unitSettingAdapter = new MultiTypeAdapter();
    unitSettingAdapter.register(ColorLabel.class, new ColorLabelAdapter2(clickedView -> {
      ColorLabel colorLabel = (ColorLabel) clickedView.getTag();
      if (colorLabel.selected) return;

      for (Object object : unitSettingAdapter.getItems()) {
        ColorLabel label = (ColorLabel) object;
        label.selected = false;
      }
      colorLabel.selected = true;

      // Same single-select rule, stored in filterLabel.unitSetting. It is saved for the page only
      // on ensure.
      filterLabel.unitSetting = colorLabel.text;
      unitSettingAdapter.notifyDataSetChanged();
    }));
    recyclerView.setAdapter(unitSettingAdapter);
  }

  private void loadRouteLabels() {
    // Asks the platform service for labels belonging to the member card's id, keeps the route-type
    // ones, and replaces the route adapter's items with them. An error shows a toast and leaves
    // the existing routes unchanged.
    addDisposable(IApi.getPlatformService().getAQuery(IApi.getSharedToken(), memberCard.getAid())
      .compose(ApiCompose.handleBasePlatformCode())
      .map(items -> {
        // 只保留线路管理类型的标签
        List<String> routeList = new ArrayList<>();
        for (ItemInfo item : items) {
          // Matches items on the numeric type value. For example, an item whose type equals
          // RouteManage's value is kept by name, and any other type is dropped.
          if (item.type == ItemInfo.LabelType.RouteManage.getValue()) {
            routeList.add(item.name);
          }
        }

        ArrayList<ColorLabel> colorLabels = new ArrayList<>();
        for (String route : routeList) {
          ColorLabel colorLabel = new ColorLabel(route, R.drawable.item_label_order);
          // Selects routes confirmed earlier. A null routeList selects none. If two routes share a
          // name and that name is listed, both are selected.
          colorLabel.selected = filterLabel.routeList != null && filterLabel.routeList.contains(route);
          colorLabels.add(colorLabel);
        }

        final ComposeResult result = new ComposeResult();
        result.first = colorLabels;
        return result;
      })
      .compose(ApiCompose.rxIoSchedulerHelper())
      .subscribe(result -> {
        // The cast undoes the ComposeResult wrapping done in map.
        routeAdapter.setItems((ArrayList<ColorLabel>) result.first);
      }, error -> {
        ToastUtils.showError(getActivity(), error);
      }));
  }

  private void updateCustomDeliveryTimeText() {
    if (customDeliveryTime != null) {
      // The stored value goes straight to DateUtils.format with a month-and-day pattern; a null
      // value clears the text instead.
      String deliveryTime = DateUtils.format("MM月dd日", customDeliveryTime);
      customDeliveryTimeView.setText(deliveryTime);
    } else {
      customDeliveryTimeView.setText(null);
    }
  }

  private void updateCustomOrderTimeText() {
    if (customOrderTime != null) {
      String orderTime = DateUtils.format("MM月dd日", customOrderTime);
      customOrderTimeView.setText(orderTime);
    } else {
      customOrderTimeView.setText(null);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ensure: {
        // Only asks for a custom delivery date when the Custom chip is selected. If the date is
        // missing, shows a toast and posts nothing.
        if (filterLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe())) {
          if (customDeliveryTime == null) {
            ToastUtils.show(getString(R.string.blank_ensure_content, getString(R.string.delivery_time)));
            return;
          }
          filterLabel.customDeliveryTime = customDeliveryTime;
        }
        // Same check for the custom order date, compared against DateRange.Custom's text.
        if (filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
          if (customOrderTime == null) {
            ToastUtils.show(getString(R.string.show_0613, getString(R.string.delivery_time)));
            return;
          }
          filterLabel.orderTimeCustomDate = customOrderTime;
        }
        // Confirming with both delivery and order dates set to All is refused with a toast, so
        // every posted filter has at least one date limit.
        if (filterLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.All.getDescribe())
          && filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.All.getDescribe())
        ) {
          ToastUtils.show(getString(R.string.choose_one_third));
          return;
        }
        // Gathers the selected route names in adapter order. This always makes a new list, which
        // is empty if nothing is selected.
        List<String> routeList = new ArrayList<>();
        for (Object object : routeAdapter.getItems()) {
          ColorLabel label = (ColorLabel) object;
          if (label.selected) {
            routeList.add(label.text);
          }
        }
        routeAdapter.notifyDataSetChanged();

        filterLabel.routeList = routeList;

        // Saves the unit choice under the page name only when one was given.
        if (!TextUtils.isEmpty(pageName)) {
          filterLabel.saveUnitSetting(pageName);
        }
        // Other screens receive the edited filter through this event id. After the post, the panel
        // keeps the same filterLabel object.
        RxBus.getInstance().post(EventId.MSG_ID_PRE_PURCHASE_FORM_FILTER_SELECT_LABEL, filterLabel);
      }
      break;
      case R.id.reset: {
        // Reset posts no event. It restores defaults, clears the saved unit setting for the page,
        // and syncs every chip group and date label to the new filter.
        filterLabel = PoultryPrePurchaseFormLabel.getDefault();
        customDeliveryTime = filterLabel.customDeliveryTime;
        customOrderTime = filterLabel.orderTimeCustomDate;

        if (!TextUtils.isEmpty(pageName)) {
          PoultryPrePurchaseFormLabel.cleanUnitSetting(pageName);
        }

        for (ColorLabel item : deliveryTimeLabels) {
          item.selected = item.text.equals(filterLabel.deliveryTime);
        }
        deliveryTimeAdapter.notifyDataSetChanged();

        for (ColorLabel item : orderTimeLabels) {
          item.selected = item.text.equals(filterLabel.orderTime);
        }
        orderTimeAdapter.notifyDataSetChanged();

        for (ColorLabel item : orderPeriodLabels) {
          item.selected = item.text.equals(filterLabel.orderPeriod);
        }
        orderPeriodAdapter.notifyDataSetChanged();

        // Routes have no default value, so every route chip is simply cleared.
        for (Object object : routeAdapter.getItems()) {
          ColorLabel label = (ColorLabel) object;
          label.selected = false;
        }
        routeAdapter.notifyDataSetChanged();

        for (ColorLabel item : unitSettingLabels) {
          item.selected = item.text.equals(filterLabel.unitSetting);
        }
        unitSettingAdapter.notifyDataSetChanged();

        updateCustomDeliveryTimeText();
        updateCustomOrderTimeText();
      }
      break;
      case R.id.chooseDeliveryTime: {
        // 时间戳以秒为单位
        Calendar selectedDate = Calendar.getInstance();
        // The picker opens on the saved custom date, shown as seconds times 1000; with no saved
        // date it opens on now. For example, 1700000000 becomes 1700000000000 ms.
        if (customDeliveryTime != null) {
          selectedDate.setTimeInMillis(customDeliveryTime * 1000L);
        }
        // The picker range comes from DateUtils.getMonthTodayTime with -1 and 1, read as seconds
        // and changed to milliseconds below.
        long minDate = DateUtils.getMonthTodayTime(-1);
        long maxDate = DateUtils.getMonthTodayTime(1);

        Calendar epMinDate = Calendar.getInstance();
        epMinDate.setTimeInMillis(minDate * 1000L);

        Calendar maxCalendarDate = Calendar.getInstance();
        maxCalendarDate.setTimeInMillis(maxDate * 1000L);

        // Six field flags with only the first three set are passed to createTimePicker.
        boolean[] booleans = new boolean[]{true, true, true, false, false, false};
        createTimePicker(selectedDate, epMinDate, maxCalendarDate, booleans, date -> {
          // The picked value is multiplied by 1000 and passed through DateUtils.getTimeStartTime
          // before it is stored. Only the label changes here; filterLabel is updated on ensure.
          customDeliveryTime = DateUtils.getTimeStartTime(date * 1000L);
          updateCustomDeliveryTimeText();
        }).show();
      }
      break;
      case R.id.chooseOrderTime: {
        Calendar selectedDate = Calendar.getInstance();
        if (customOrderTime != null) {
          selectedDate.setTimeInMillis(customOrderTime * 1000L);
        }
        long minDate = DateUtils.getMonthTodayTime(-1);
        long maxDate = DateUtils.getMonthTodayTime(1);

        Calendar epMinDate = Calendar.getInstance();
        epMinDate.setTimeInMillis(minDate * 1000L);

        Calendar maxCalendarDate = Calendar.getInstance();
        maxCalendarDate.setTimeInMillis(maxDate * 1000L);

        boolean[] booleans = new boolean[]{true, true, true, false, false, false};
        // Same picker setup as the delivery date, but it updates customOrderTime and its label.
        createTimePicker(selectedDate, epMinDate, maxCalendarDate, booleans, date -> {
          customOrderTime = DateUtils.getTimeStartTime(date * 1000L);
          updateCustomOrderTimeText();
        }).show();
      }
      break;
    }
  }

  @Override
  public void onInvisible() {
  }

}
