/*
 * Filter panel that edits a PoultryShippingStaLabel taken from the arguments, or the default when
 * absent, and on submit posts it on RxBus. setupView binds the click targets and builds three
 * single-choice chip lists whose taps write straight into filterLabel. initViews needs those
 * adapters, so it must run after setupView; it loads the label and marks the matching chips.
 * Dates, in-stock types, out-stock types and goods are held in separate fields, filled by time
 * pickers or, through onActivityResult, by other activities. They are copied back into filterLabel
 * only on submit, and reset swaps in a fresh default label.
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

import com.evvilio.zennedor.R;
import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.PoultryShippingStaLabel;
import com.evvilio.zennedor.ui.activity.CheckedInAndOutStockTypeActivity;
import com.evvilio.zennedor.ui.activity.SelectGoodsActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.common.order.GoodsSelectParam;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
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

public class StockFilterFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Working copy that the chip taps write into directly and that submit posts; reset replaces it
   * with a new default.
   */
  private PoultryShippingStaLabel filterLabel;
  /**
   * Built in initViews; the selected flag of each ColorLabel is the single-choice state that its
   * adapter draws.
   */
  private ArrayList<ColorLabel> dateRangeLabels;
  private ArrayList<ColorLabel> orderTypeLabels;
  private ArrayList<ColorLabel> unitLabels;
  private MultiTypeAdapter dateRangeAdapter;
  private MultiTypeAdapter orderTypeAdapter;
  private MultiTypeAdapter unitAdapter;

  private TextView startDateText;
  private TextView endDateText;

  private TextView inStockText;
  private TextView outStockText;

  private TextView goodsText;
  private ViewGroup goodsContainer;

  /**
   * Formats the start and end date labels as year, month and day with Chinese unit markers.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

  /**
   * Kept apart from filterLabel until submit; the pickers seed their calendar with value * 1000,
   * so these are treated as seconds.
   */
  private Long startDate;
  private Long endDate;

  /**
   * These start out as filterLabel's own list objects and are replaced by new lists from
   * onActivityResult.
   */
  public List<String> inStockTypes;

  public List<String> outStockTypes;

  private List<GoodsItem> goodsList;

  private ActivityBrief memberCard;
  private SubShopInfo subShopInfo;

  /**
   * Bundle key shared by newInstance and initViews.
   */
  public static final String filterLabelKey = "key_filter_label";

  public static StockFilterFragment newInstance(PoultryShippingStaLabel label) {
    Bundle args = new Bundle();
    StockFilterFragment fragment = new StockFilterFragment();
    args.putParcelable(filterLabelKey, label);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Shows the end date through dateFormat, or clears the label when no end date is set.
   */
  private void updateEndDate() {
    if (endDate != null) {
      String s = DateUtils.format(dateFormat, endDate);
      endDateText.setText(s);
    } else {
      endDateText.setText(null);
    }
  }

  /**
   * Null or empty clears the label and one item shows its name; more items show a count. For
   * example, three goods give text_04f1 formatted with "3".
   */
  private void updateGoods() {
    if (goodsList != null && goodsList.size() > 0) {
      if (goodsList.size() == 1) {
        goodsText.setText(goodsList.get(0).getName());
      } else {
        String text = getString(R.string.text_04f1, String.valueOf(
            goodsList.size()));
        goodsText.setText(text);
      }
    } else {
      goodsText.setText(null);
    }
  }

  /**
   * Same rule as updateGoods, but the count message also takes text_084f as its second argument;
   * updateOutStock passes text_0bb7 there instead.
   */
  private void updateInStock() {
    if (inStockTypes != null && inStockTypes.size() > 0) {
      if (inStockTypes.size() == 1) {
        inStockText.setText(inStockTypes.get(0));
      } else {
        String text = getString(R.string.text_04ef, String.valueOf(
            inStockTypes.size()), getString(R.string.text_084f));
        inStockText.setText(text);
      }
    } else {
      inStockText.setText(null);
    }
  }

  private void updateOutStock() {
    if (outStockTypes != null && outStockTypes.size() > 0) {
      if (outStockTypes.size() == 1) {
        outStockText.setText(outStockTypes.get(0));
      } else {
        String text = getString(R.string.text_04ef, String.valueOf(
            outStockTypes.size()), getString(R.string.text_0bb7));
        outStockText.setText(text);
      }
    } else {
      outStockText.setText(null);
    }
  }

  /**
   * Chips flow and wrap, with 10 dp of spacing between them.
   */
  private void initDateRangeList(View root) {
    RecyclerView recyclerView = root.findViewById(R.id.recycler_view_07b7);
    FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
    flowLayoutManager.setAutoMeasureEnabled(true);
    recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
    recyclerView.setLayoutManager(flowLayoutManager);
    dateRangeAdapter = new MultiTypeAdapter();
    // Single choice: tapping the chosen chip returns early, so a choice cannot be cleared. Any
    // other tap clears every flag, marks the tapped chip and writes its text into
    // filterLabel.orderTime at once, not on submit.
    dateRangeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
      ColorLabel item = (ColorLabel) v.getTag();
      if (item.selected) {
        return;
      }
      for (Object o : dateRangeAdapter.getItems()) {
        ((ColorLabel) o).selected = false;
      }
      item.selected = true;
      filterLabel.orderTime = item.text;
      dateRangeAdapter.notifyDataSetChanged();
    }));
    recyclerView.setAdapter(dateRangeAdapter);
  }

  @Override public void onInvisible() {

  }

  @Override protected void initViews() {
    memberCard = PlatformPreference.INSTANCE.getMemberCard();
    subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

    Bundle args = getArguments();
    if (args != null) {
      filterLabel = args.getParcelable(filterLabelKey);
    }

    // Falls back to the default when there are no arguments or no stored label, so filterLabel is
    // non-null from here on.
    if (filterLabel == null) {
      filterLabel = PoultryShippingStaLabel.getDefault();
    }

    // These fields share filterLabel's lists until a picker result replaces them.
    inStockTypes = filterLabel.inStockTypeList;

    outStockTypes = filterLabel.outStockTypeList;

    goodsList = filterLabel.goodsList;

    startDate = filterLabel.orderTimeStartDate;
    endDate = filterLabel.orderTimeEndDate;

    // Six date-range choices; picking Custom is what makes submit require and validate start and
    // end dates.
    dateRangeLabels = new ArrayList<>();
    dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(),
        R.drawable.color_label_00c6));
    dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(),
        R.drawable.color_label_00c6));
    dateRangeLabels.add(
        new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), R.drawable.color_label_00c6)
    );
    dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(),
        R.drawable.color_label_00c6));
    dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisYear.getDescribe(),
        R.drawable.color_label_00c6));
    dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Custom.getDescribe(),
        R.drawable.color_label_00c6));
    // A chip is marked when its text equals filterLabel.orderTime; a value that matches none
    // leaves every chip unmarked.
    for (ColorLabel label : dateRangeLabels) {
      label.selected = label.text.equals(filterLabel.orderTime);
    }
    // dateRangeAdapter comes from initDateRangeList in setupView; it would be null here if
    // initViews ran first.
    dateRangeAdapter.setItems(dateRangeLabels);

    orderTypeLabels = new ArrayList<>();
    orderTypeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.OutStockOrder.getDescribe(),
        R.drawable.color_label_00c6));
    orderTypeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.InStockOrder.getDescribe(),
        R.drawable.color_label_00c6));
    for (ColorLabel label : orderTypeLabels) {
      label.selected = label.text.equals(filterLabel.orderType);
    }
    orderTypeAdapter.setItems(orderTypeLabels);

    unitLabels = new ArrayList<>();
    // Unit chips use the string values of the weight units, matched against filterLabel.dataUnit.
    unitLabels.add(new ColorLabel(GoodsItem.WeightUnit.GJ.getValue(),
        R.drawable.color_label_00c6));
    unitLabels.add(new ColorLabel(GoodsItem.WeightUnit.JIN.getValue(),
        R.drawable.color_label_00c6));
    for (ColorLabel label : unitLabels) {
      label.selected = label.text.equals(filterLabel.dataUnit);
    }
    unitAdapter.setItems(unitLabels);

    // Pushes the loaded dates, types and goods into their text views.
    updateStartDate();
    updateEndDate();
    updateInStock();
    updateOutStock();
    updateGoods();
  }

  private void updateStartDate() {
    if (startDate != null) {
      String s = DateUtils.format(dateFormat, startDate);
      startDateText.setText(s);
    } else {
      startDateText.setText(null);
    }
  }

  @Override protected View createContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.stock_filter_fragment_02ef, container, false);
  }

  @Override protected void setupView(View view) {
    super.setupView(view);

    // Each id bound here has its own branch in onClick: reset, submit, start date, end date,
    // in-stock types, out-stock types and goods.
    bindDebouncedClick(view, R.id.bind_debounced_click_0955, this);
    bindDebouncedClick(view, R.id.to_string_0782, this);
    bindDebouncedClick(view, R.id.bind_debounced_click_0aef, this);
    bindDebouncedClick(view, R.id.bind_debounced_click_034b, this);
    bindDebouncedClick(view, R.id.bind_debounced_click_0a12, this);
    bindDebouncedClick(view, R.id.bind_debounced_click_0a1f, this);
    bindDebouncedClick(view, R.id.bind_debounced_click_0a0e, this);
    goodsContainer = view.findViewById(R.id.bind_debounced_click_0a0e);
    startDateText = view.findViewById(R.id.start_date_text_0af0);
    endDateText = view.findViewById(R.id.end_date_text_034c);
    inStockText = view.findViewById(R.id.in_stock_text_0a13);
    outStockText = view.findViewById(R.id.out_stock_text_0a20);
    goodsText = view.findViewById(R.id.goods_text_0a11);

    // Creates the three adapters that initViews later fills.
    initDateRangeList(view);
    initOrderTypeList(view);
    initUnitList(view);
  }

  private void initOrderTypeList(View root) {
    RecyclerView recyclerView = root.findViewById(R.id.recycler_view_07e1);
    FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
    flowLayoutManager.setAutoMeasureEnabled(true);
    recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
    recyclerView.setLayoutManager(flowLayoutManager);
    orderTypeAdapter = new MultiTypeAdapter();
    // Same single-choice behaviour as the date-range chips, written to filterLabel.orderType.
    orderTypeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
      ColorLabel item = (ColorLabel) v.getTag();
      if (item.selected) {
        return;
      }
      for (Object o : orderTypeAdapter.getItems()) {
        ((ColorLabel) o).selected = false;
      }
      item.selected = true;
      filterLabel.orderType = item.text;
      orderTypeAdapter.notifyDataSetChanged();
    }));
    recyclerView.setAdapter(orderTypeAdapter);
  }

  private void initUnitList(View root) {
    RecyclerView recyclerView = root.findViewById(R.id.recycler_view_0c58);
    FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
    flowLayoutManager.setAutoMeasureEnabled(true);
    recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
    recyclerView.setLayoutManager(flowLayoutManager);
    unitAdapter = new MultiTypeAdapter();
    // Same single-choice behaviour, written to filterLabel.dataUnit.
    unitAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
      ColorLabel item = (ColorLabel) v.getTag();
      if (item.selected) {
        return;
      }
      for (Object o : unitAdapter.getItems()) {
        ((ColorLabel) o).selected = false;
      }
      item.selected = true;
      filterLabel.dataUnit = item.text;
      unitAdapter.notifyDataSetChanged();
    }));
    recyclerView.setAdapter(unitAdapter);
  }

  public void reload() {
    refresh();
  }

  public void refresh() {

  }

  @Override public void onClick(View view) {
    int id = view.getId();
    // reset
    if (id == R.id.bind_debounced_click_0955) {
      // Reset drops the edited label for a new default and points the detached fields at its
      // lists. It then resyncs chip selection and every text view; nothing is posted.
      filterLabel = PoultryShippingStaLabel.getDefault();

      inStockTypes = filterLabel.inStockTypeList;

      outStockTypes = filterLabel.outStockTypeList;

      goodsList = filterLabel.goodsList;

      startDate = filterLabel.orderTimeStartDate;
      endDate = filterLabel.orderTimeEndDate;
      for (ColorLabel label : dateRangeLabels) {
        label.selected = label.text.equals(filterLabel.orderTime);
      }
      dateRangeAdapter.notifyDataSetChanged();

      for (ColorLabel label : orderTypeLabels) {
        label.selected = label.text.equals(filterLabel.orderType);
      }
      orderTypeAdapter.setItems(orderTypeLabels);

      for (ColorLabel label : unitLabels) {
        label.selected = label.text.equals(filterLabel.dataUnit);
      }
      unitAdapter.notifyDataSetChanged();

      updateStartDate();
      updateEndDate();
      updateInStock();
      updateOutStock();
      updateGoods();
    // submit
    } else if (id == R.id.to_string_0782) {
      // Dates are checked and copied only for the Custom range; for any other range, filterLabel
      // keeps the start and end it already holds.
      if (filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
        if (startDate == null) {
          ToastUtils.show(getString(R.string.show_0551, getString(R.string.show_104c)));
          return;
        }

        if (endDate == null) {
          ToastUtils.show(getString(R.string.show_0551, getString(R.string.show_044d)));
          return;
        }

        // Equal times are also refused; for example, start 100 and end 100 stop here with a toast.
        if (startDate >= endDate) {
          ToastUtils.show(getString(R.string.show_0310));
          return;
        }
        filterLabel.orderTimeStartDate = startDate;
        filterLabel.orderTimeEndDate = endDate;
      }
      // Type lists and goods are copied back for every range before posting; subscribers receive
      // the same object this fragment keeps editing.
      filterLabel.inStockTypeList = inStockTypes;
      filterLabel.outStockTypeList = outStockTypes;
      filterLabel.goodsList = goodsList;
      RxBus.getInstance().post(EventId.MSG_ID_POULTRY_IN_AND_OUT_STOCK_STA_SELECT_LABEL, filterLabel);
    // start date
    } else if (id == R.id.bind_debounced_click_0aef) {
      // The picker opens on the stored start date, or on the current time when none is set.
      Calendar calendar1 = Calendar.getInstance();
      if (startDate != null) {
        calendar1.setTimeInMillis(startDate * 1000);
      }
      createTimePicker(calendar1, null, null,
          new boolean[] { true, true, true, true, true, false }, date -> {
            // The picked value is stored as given and only its label is refreshed; start and end
            // are compared only on submit.
            startDate = date;
            updateStartDate();
          }).show();
    // end date
    } else if (id == R.id.bind_debounced_click_034b) {
      Calendar calendar1 = Calendar.getInstance();
      if (endDate != null) {
        calendar1.setTimeInMillis(endDate * 1000);
      }
      createTimePicker(calendar1, null, null,
          new boolean[] { true, true, true, true, true, false }, date -> {
            endDate = date;
            updateEndDate();
          }).show();
    // in-stock types
    } else if (id == R.id.bind_debounced_click_0a12) {
      // Request code 37 tells onActivityResult to store the result as in-stock types.
      CheckedInAndOutStockTypeActivity.start(getActivity(), inStockTypes, 37);
    // out-stock types
    } else if (id == R.id.bind_debounced_click_0a1f) {
      // Request code 38 tells onActivityResult to store the result as out-stock types.
      CheckedInAndOutStockTypeActivity.start(getActivity(), outStockTypes, 38);
    // goods
    } else if (id == R.id.bind_debounced_click_0a0e) {
      // The goods picker receives the current list as its preselection and the Material kind. An
      // added query condition limits the goods to the HairyBird measurement type.
      GoodsSelectParam param = new GoodsSelectParam(null,
          goodsList, MchKindItem.KindType.Material.getValue());
      param.conditions = new ArrayList<>();
      param.conditions.add(GoodsItemDao.Properties.Type.eq(GoodsItem.MeasurementType.HairyBird.getValue()));
      SelectGoodsActivity.startWithParam(getActivity(), param);
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK with non-null data changes anything; a cancelled pick keeps the earlier
    // selection.
    if (resultCode == Activity.RESULT_OK) {
      // Request code 4 is read as the goods result, taken from LocalIntent under
      // SelectGoodsActivity's "key_goods_list".
      if (requestCode == 4) {
        if (data == null) {
          return;
        }
        goodsList =
            (ArrayList<GoodsItem>) new LocalIntent(data).getLocalForClass(SelectGoodsActivity.class,
                "key_goods_list");
        updateGoods();
      } else if (requestCode == 37) {
        if (data == null) {
          return;
        }
        // Codes 37 and 38 both read "key_checked_data_list" from CheckedInAndOutStockTypeActivity;
        // only the code decides which field is replaced.
        inStockTypes = (ArrayList<String>) new LocalIntent(
            data).getLocalForClass(CheckedInAndOutStockTypeActivity.class, "key_checked_data_list");
        updateInStock();
      }

      else if (requestCode == 38) {
        if (data == null) {
          return;
        }
        outStockTypes = (ArrayList<String>) new LocalIntent(
            data).getLocalForClass(CheckedInAndOutStockTypeActivity.class, "key_checked_data_list");
        updateOutStock();
      }
    }
  }
}
