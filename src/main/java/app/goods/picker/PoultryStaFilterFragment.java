/*
 * Holds the filter panel for poultry weighing statistics, which edits one filter label and posts
 * it back when the user commits. The page parameter comes in as a Parcelable argument; initViews
 * reads it (or a default label) into per-section fields and tag lists. Tag taps write straight
 * into the label, while list sections (billers, clients, kinds, goods and so on) open picker
 * activities whose results come back through onActivityResult into the fields. Commit copies those
 * fields into the label and posts it on RxBus; cancel swaps in a fresh default label. setupView
 * must run before initViews, because initViews fills adapters and views that setupView creates.
 */
package app.goods.picker;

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
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.PoultryShippingStaLabel;
import com.evvilio.zennedor.ui.activity.CheckedBatchNumberActivity;
import com.evvilio.zennedor.ui.activity.CheckedBillerActivity;
import com.evvilio.zennedor.ui.activity.CheckedClientActivity;
import com.evvilio.zennedor.ui.activity.SelectAgentNoActivity;
import com.evvilio.zennedor.ui.activity.SelectGoodsActivity;
import com.evvilio.zennedor.ui.activity.SelectKindActivity;
import com.evvilio.zennedor.ui.activity.SelectSecondaryKindActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.common.model.enums.InStockStatus;
import com.evvilio.common.order.BatchNumberPageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.GoodsGrade;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.params.StandardPieceWeightStaFilterPP;

import recycler.adapter.MultiTypeAdapter;
import app.util.ToastUtils;
import app.util.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 称重记录筛选
 *
 */
public class PoultryStaFilterFragment extends BaseFragment implements View.OnClickListener {
  /**
   * 筛选标签
   */
  private PoultryShippingStaLabel label;

  /**
   * Page parameter read from the arguments under "key_page_param"; it supplies the starting label,
   * keyword, section visibility flags and pieceCount.
   */
  private StandardPieceWeightStaFilterPP filterParam;

  /**
   * Copied from the parameter's pieceCount and passed as the first argument to both
   * order-condition queries (biller and batch number); stays 0 when no parameter is given.
   */
  private int sortType;

  /**
   * 会员卡
   */
  private ActivityBrief memberCard;

  /**
   * 当前子商户
   */
  private SubShopInfo subShopInfo;


  /**
   * 单据员
   */
  private List<String> billers;

  /**
   * 客户
   */
  private List<ConsumptionDetail> clients;
  /**
   * 品名
   */
  private List<MchKindItem> kinds;
  /**
   * 二级品名
   */
  private List<MchKindItem.MchSubKindItem> subKinds;

  /**
   * 商品名称
   */
  private List<GoodsItem> goods;

  /**
   * 档口商号
   */
  private List<String> agentNos;

  /**
   * 订单时间筛选
   */
  private ArrayList<ColorLabel> orderTimeLabels;

  /**
   * 订单时间筛选-开始时间
   */
  private Long startDate;

  /**
   * 订单时间筛选-结束时间
   */
  private Long endDate;


  /**
   * 数据单位
   */
  private ArrayList<ColorLabel> dataUnitLabels;

  /**
   * 货物等级
   */
  private ArrayList<ColorLabel> goodsGradeLabels;

  /**
   * 出库状态
   */
  private ArrayList<ColorLabel> inStockStatusLabels;

  /**
   * 档期筛选
   */
  private ArrayList<ColorLabel> orderPeriodLabels;

  /**
   * Shows the parameter's keyword; this class only writes to it and never reads the text back into
   * the label.
   */
  private TextView remarkView;
  /**
   * Summary text views, one per list or date section, each refreshed only by its matching show*
   * method.
   */
  private TextView startDateView;
  private TextView endDateView;
  private TextView billersView;
  private TextView clientsView;
  private TextView kindsView;
  private TextView subKindsView;
  private TextView goodsView;
  private TextView agentNosView;

  private TextView labelDateView;
  /**
   * 批号
   */
  private TextView batchNumbersView;

  /**
   * Section containers; seven of them (grade, in-stock, batch number, label date, biller, kind,
   * sub-kind) have their visibility set from the parameter flags in initViews.
   */
  private ViewGroup gradeLayout;
  private ViewGroup inStockLayout;
  private ViewGroup batchNumberLayout;
  private ViewGroup labelDateLayout;
  private ViewGroup billerLayout;
  private ViewGroup clientLayout;
  private ViewGroup kindLayout;
  private ViewGroup subKindLayout;
  private ViewGroup goodsLayout;
  private ViewGroup agentNoLayout;

  /**
   * 批号
   */
  private List<String> batchNumbers;

  /**
   * 选择标签日期
   */
  private Long labelDate;

  /**
   * Single-choice tag adapters created in the init*View methods; initViews calls setItems on them,
   * so those methods must already have run.
   */
  private MultiTypeAdapter orderTimeAdapter;
  private MultiTypeAdapter orderPeriodAdapter;

  private MultiTypeAdapter dataUnitAdapter;

  private MultiTypeAdapter goodsGradeAdapter;

  private MultiTypeAdapter inStockStatusAdapter;

  /**
   * Shared formatter for the start and end date views; the stored dates are in seconds and are
   * handed to DateUtils.format together with this formatter.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

  /**
   * 创建页面
   *
   * @param label        筛选标签
   * @param showEmpty    是否显示单据员筛选
   * @param showInvalid  是否显示货物等级筛选
   * @param showHalf     是否显示出入库状态筛选
   * @param showAll      是否显示批号筛选
   * @param showNone     是否显示标签日期
   * @param pieceCount   订单条件查询使用的类型
   * @return 页面
   */
  public static PoultryStaFilterFragment newInstance(PoultryShippingStaLabel label,
                                                     boolean showEmpty,
                                                     boolean showInvalid,
                                                     boolean showHalf,
                                                     boolean showAll,
                                                     boolean showNone,
                                                     int pieceCount) {
    // Only these seven fields are set; keyword, showPending and showDone keep whatever value a new
    // parameter object starts with, so the kind and sub-kind sections follow those values.
    StandardPieceWeightStaFilterPP param = new StandardPieceWeightStaFilterPP();

    param.label = label;
    param.showEmpty = showEmpty;
    param.showInvalid = showInvalid;
    param.showHalf = showHalf;
    param.showAll = showAll;
    param.showNone = showNone;
    param.pieceCount = pieceCount;

    return newInstance(param);
  }

  /**
   * 创建页面
   *
   * @param param 页面参数
   * @return 页面
   */
  public static PoultryStaFilterFragment newInstance(StandardPieceWeightStaFilterPP param) {
    PoultryStaFilterFragment fragment = new PoultryStaFilterFragment();
    Bundle bundle = new Bundle();
    // This key must match the one initViews passes to getParcelable, or the fragment falls back to
    // the default label and hides every optional section.
    bundle.putParcelable("key_page_param", param);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.frag_piece_weight_sta_filter, container, false);
  }

  @Override
  protected void initViews() {
    // Read from preferences each time the views are initialised; memberCard feeds the memberId for
    // the biller and batch-number queries, and both values go into BatchNumberPageParam.
    memberCard = PlatformPreference.INSTANCE.getMemberCard();
    subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

    // Defaults used when there are no arguments or no parameter: every flag-controlled section
    // ends up hidden, the keyword stays empty and sortType stays 0.
    boolean showEmpty = false;
    boolean showInvalid = false;
    boolean showHalf = false;
    boolean showAll = false;
    boolean showNone = false;
    boolean showPending = false;
    boolean showDone = false;
    String keyword = null;

    //  获取页面传递参数
    Bundle arguments = getArguments();
    if (arguments != null) {
      filterParam = arguments.getParcelable("key_page_param");
      if (filterParam != null) {
        label = filterParam.label;
        keyword = filterParam.keyword;
        showEmpty = filterParam.showEmpty;
        showInvalid = filterParam.showInvalid;
        showHalf = filterParam.showHalf;
        showAll = filterParam.showAll;
        showNone = filterParam.showNone;
        showPending = filterParam.showPending;
        showDone = filterParam.showDone;
        sortType = filterParam.pieceCount;
      }
    }

    // 如果没有默认标签，使用预设数据初始
    if (label == null) {
      // Fallback so every later read of label fields has a non-null object.
      label = PoultryShippingStaLabel.getDefault();
    }

    //  从标签获取预设数据
    this.billers = label.billerList;
    this.clients = label.clientList;
    this.kinds = label.kindList;
    this.subKinds = label.subKindList;
    this.goods = label.goodsList;
    this.agentNos = label.agentNoList;
    this.startDate = label.orderTimeStartDate;
    this.endDate = label.orderTimeEndDate;
    this.batchNumbers = label.batchNumberList;
    this.labelDate = label.labelDate;

    //  初始化页面数据
    orderTimeLabels = new ArrayList<>();
    // Six order-time tags; the one whose text equals label.orderTime is selected, compared by
    // display text.
    orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(), R.drawable.tag_bg_normal));
    orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(), R.drawable.tag_bg_normal));
    orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), R.drawable.tag_bg_normal));
    orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(), R.drawable.tag_bg_normal));
    orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisYear.getDescribe(), R.drawable.tag_bg_normal));
    orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Custom.getDescribe(), R.drawable.tag_bg_normal));

    //  初始化订单查询时间标签
    for (ColorLabel label : orderTimeLabels) {
      // Inside these loops `label` is the ColorLabel and `this.label` is the filter; if the filter
      // value matches no tag text (or is null), no tag is selected.
      label.selected = label.text.equals(this.label.orderTime);
    }
    // orderTimeAdapter is created in initOrderTimeView during setupView; it is null here if
    // setupView has not run yet.
    orderTimeAdapter.setItems(orderTimeLabels);

    //  初始化订单时段标签
    orderPeriodLabels = new ArrayList<>();
    orderPeriodLabels.add(new ColorLabel(OrderPeriod.All.getDescribe(), R.drawable.tag_bg_normal));
    orderPeriodLabels.add(new ColorLabel(OrderPeriod.DayShift.getDescribe(), R.drawable.tag_bg_normal));
    orderPeriodLabels.add(new ColorLabel(OrderPeriod.NightShift.getDescribe(), R.drawable.tag_bg_normal));

    //  初始化订单标签
    for (ColorLabel label : orderPeriodLabels) {
      label.selected = label.text.equals(this.label.orderPeriod);
    }
    orderPeriodAdapter.setItems(orderPeriodLabels);

    //  初始化数据单位标签
    dataUnitLabels = new ArrayList<>();
    dataUnitLabels.add(new ColorLabel(GoodsItem.WeightUnit.JIN.getValue(), R.drawable.tag_bg_normal));
    dataUnitLabels.add(new ColorLabel(GoodsItem.WeightUnit.GJ.getValue(), R.drawable.tag_bg_normal));

    //  初始化订数据单位标签
    for (ColorLabel label : dataUnitLabels) {
      label.selected = label.text.equals(this.label.dataUnit);
    }
    dataUnitAdapter.setItems(dataUnitLabels);

    //  初始化货物等级词条
    goodsGradeLabels = new ArrayList<>();
    goodsGradeLabels.add(new ColorLabel(GoodsGrade.All.getDescribe(), R.drawable.tag_bg_normal));
    goodsGradeLabels.add(new ColorLabel(GoodsGrade.Genuine.getDescribe(), R.drawable.tag_bg_normal));
    goodsGradeLabels.add(new ColorLabel(GoodsGrade.Defective.getDescribe(), R.drawable.tag_bg_normal));

    //  初始化订货物等级标签
    for (ColorLabel label : goodsGradeLabels) {
      label.selected = label.text.equals(this.label.goodsGrade);
    }
    goodsGradeAdapter.setItems(goodsGradeLabels);

    //  初始化货物入库状态标签
    inStockStatusLabels = new ArrayList<>();
    inStockStatusLabels.add(new ColorLabel(InStockStatus.All.getDescribe(), R.drawable.tag_bg_normal));
    inStockStatusLabels.add(new ColorLabel(InStockStatus.NotInStock.getDescribe(), R.drawable.tag_bg_normal));
    inStockStatusLabels.add(new ColorLabel(InStockStatus.InStock.getDescribe(), R.drawable.tag_bg_normal));
    inStockStatusLabels.add(new ColorLabel(InStockStatus.OutStock.getDescribe(), R.drawable.tag_bg_normal));

    //  初始化货物出入库状态选中项
    for (ColorLabel label : inStockStatusLabels) {
      label.selected = label.text.equals(this.label.inStockStatus);
    }
    inStockStatusAdapter.setItems(inStockStatusLabels);

    //  更新页面控件可见性
    billerLayout.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
    gradeLayout.setVisibility(showInvalid ? View.VISIBLE : View.GONE);
    inStockLayout.setVisibility(showHalf ? View.VISIBLE : View.GONE);
    batchNumberLayout.setVisibility(showAll ? View.VISIBLE : View.GONE);
    labelDateLayout.setVisibility(showNone ? View.VISIBLE : View.GONE);
    kindLayout.setVisibility(showPending ? View.VISIBLE : View.GONE);
    subKindLayout.setVisibility(showDone ? View.VISIBLE : View.GONE);

    // An empty or null keyword leaves whatever text the layout already holds.
    if (!TextUtils.isEmpty(keyword)) {
      remarkView.setText(keyword);
    }

    // 显示时间
    showStartDate();

    // 显示订单结束时间
    showEndDate();

    // 显示单据员
    showBillers();

    // 显示客户
    showClients();

    // 显示品名
    showKinds();

    // 显示二级品名
    showSubKinds();

    // 显示商品名称
    showGoods();

    // 显示档口商号
    showAgentNos();

    // 显示批号
    showBatchNumbers();

    // 显示标签日期
    showLabelDate();
  }

  @Override
  protected void setupView(View root) {
    super.setupView(root);

    // Every bound id goes to onClick through the base class's debounced binding; the ids must
    // match the case labels there.
    bindDebouncedClick(root, R.id.tv_cancel, this);
    bindDebouncedClick(root, R.id.btn_commit, this);
    bindDebouncedClick(root, R.id.layout_start_date, this);
    bindDebouncedClick(root, R.id.layout_end_date, this);
    bindDebouncedClick(root, R.id.layout_biller, this);
    bindDebouncedClick(root, R.id.layout_client, this);
    bindDebouncedClick(root, R.id.layout_kind, this);
    bindDebouncedClick(root, R.id.layout_sub_kind, this);
    bindDebouncedClick(root, R.id.layout_goods, this);
    bindDebouncedClick(root, R.id.layout_agent_no, this);
    bindDebouncedClick(root, R.id.layout_batch_number, this);
    bindDebouncedClick(root, R.id.layout_label_date, this);

    gradeLayout = root.findViewById(R.id.layout_grade);
    inStockLayout = root.findViewById(R.id.layout_in_stock);
    batchNumberLayout = root.findViewById(R.id.layout_batch_number);
    labelDateLayout = root.findViewById(R.id.layout_label_date);
    billerLayout = root.findViewById(R.id.layout_biller);
    clientLayout = root.findViewById(R.id.layout_client);
    kindLayout = root.findViewById(R.id.layout_kind);
    subKindLayout = root.findViewById(R.id.layout_sub_kind);
    goodsLayout = root.findViewById(R.id.layout_goods);
    agentNoLayout = root.findViewById(R.id.layout_agent_no);

    remarkView = root.findViewById(R.id.tv_keyword);
    startDateView = root.findViewById(R.id.tv_start_date);
    endDateView = root.findViewById(R.id.tv_end_date);
    billersView = root.findViewById(R.id.tv_biller);
    clientsView = root.findViewById(R.id.tv_client);

    kindsView = root.findViewById(R.id.tv_kind);
    subKindsView = root.findViewById(R.id.tv_sub_kind);
    goodsView = root.findViewById(R.id.tv_goods);
    agentNosView = root.findViewById(R.id.tv_agent_no);
    labelDateView = root.findViewById(R.id.tv_label_date);
    batchNumbersView = root.findViewById(R.id.tv_batch_number);

    // These create the tag adapters and their click handlers; initViews depends on them existing.
    initOrderTimeView(root);
    initOrderPeriodView(root);
    initDataUnitView(root);
    initGoodsGradeView(root);
    initInStockView(root);
  }

  public void onInvisible() {
    clearDisposables();
  }

  public void clearDisposables() {

  }

  public void refresh() {

  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.layout_start_date: {
        // Stored dates are seconds, so they are multiplied by 1000 for Calendar; with no date set,
        // the picker opens at the current time.
        Calendar initDate = Calendar.getInstance();
        if (startDate != null) {
          initDate.setTimeInMillis(startDate * 1000);
        }

        // Six column flags for createTimePicker with the last one off; the label-date picker
        // further down turns on only the first three.
        boolean[] type = new boolean[]{true, true, true, true, true, false};
        createTimePicker(initDate, null, null, type, date -> {
          // The picker's value is stored as given, in the same seconds unit that the *1000 above
          // expects.
          startDate = date;
          showStartDate();
        }).show();
      }
      break;

      case R.id.layout_end_date: {
        Calendar initDate = Calendar.getInstance();
        if (endDate != null) {
          initDate.setTimeInMillis(endDate * 1000);
        }

        boolean[] type = new boolean[]{true, true, true, true, true, false};
        createTimePicker(initDate, null, null, type, date -> {
          endDate = date;
          showEndDate();
        }).show();
      }
      break;

      // Resets every selection to a fresh default label. The tag click handlers read this.label
      // when they fire, so later taps write into the new object. The keyword text and section
      // visibility are left unchanged.
      case R.id.tv_cancel: {
        // 恢复到默认筛选条件
        label = PoultryShippingStaLabel.getDefault();

        //  从标签获取预设数据
        this.billers = label.billerList;
        this.clients = label.clientList;
        this.kinds = label.kindList;
        this.subKinds = label.subKindList;
        this.goods = label.goodsList;
        this.agentNos = label.agentNoList;
        this.startDate = label.orderTimeStartDate;
        this.endDate = label.orderTimeEndDate;
        this.batchNumbers = label.batchNumberList;
        this.labelDate = label.labelDate;

        //  初始化订单查询时间标签
        for (ColorLabel label : orderTimeLabels) {
          label.selected = label.text.equals(this.label.orderTime);
        }
        // The same ColorLabel objects are reused; only their selected flags are recomputed, so
        // notifying is enough here, while the sections below call setItems again with the same
        // lists.
        orderTimeAdapter.notifyDataSetChanged();

        //  恢复订单时段标签
        for (ColorLabel label : orderPeriodLabels) {
          label.selected = label.text.equals(this.label.orderPeriod);
        }
        orderPeriodAdapter.setItems(orderPeriodLabels);

        //  初始化数据单位标签
        for (ColorLabel label : dataUnitLabels) {
          label.selected = label.text.equals(this.label.dataUnit);
        }
        dataUnitAdapter.setItems(dataUnitLabels);

        //  初始化货物等级标签
        for (ColorLabel label : goodsGradeLabels) {
          label.selected = label.text.equals(this.label.goodsGrade);
        }
        goodsGradeAdapter.setItems(goodsGradeLabels);

        //  初始化货物出入库标签
        for (ColorLabel label : inStockStatusLabels) {
          label.selected = label.text.equals(this.label.inStockStatus);
        }
        inStockStatusAdapter.setItems(inStockStatusLabels);

        // 显示开始时间
        showStartDate();
        showEndDate();
        showBillers();
        showClients();
        showKinds();
        showSubKinds();
        showGoods();
        showAgentNos();
        showBatchNumbers();
        showLabelDate();
      }
      break;

      case R.id.btn_commit: {
        // Dates are checked only when the Custom range is chosen. Both must be set and start must
        // be strictly before end; for example, start 100 and end 100 are rejected by the >= test.
        // If label.orderTime is null, this call throws.
        if (label.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
          if (startDate == null) {
            ToastUtils.show(getString(R.string.sub_format_please_select, getString(R.string.tip_order_start_date)));
            return;
          } else if (endDate == null) {
            ToastUtils.show(getString(R.string.sub_format_please_select, getString(R.string.tip_order_end_date)));
            return;
          } else if (startDate >= endDate) {
            ToastUtils.show(getString(R.string.tip_order_time_error));
            return;
          }

          // For preset ranges the label keeps its existing start and end values; only Custom
          // writes the picked dates.
          label.orderTimeStartDate = startDate;
          label.orderTimeEndDate = endDate;
        }

        // Writes the picker-held selections back into the label; tag choices are already in it
        // because the tag handlers write into it directly.
        label.billerList = billers;
        label.clientList = clients;
        label.kindList = kinds;
        label.subKindList = subKinds;
        label.goodsList = goods;
        label.agentNoList = agentNos;
        label.batchNumberList = batchNumbers;
        label.labelDate = labelDate;
        // Posts the label instance this fragment keeps editing, so later taps here change the
        // object that subscribers received.
        RxBus.getInstance().post(EventId.MSG_ID_STANDARD_PIECE_STA_SELECT_LABEL, label);
      }
      break;

      case R.id.layout_biller: {
        // memberCard comes from preferences in initViews and is dereferenced here without a null
        // check.
        long memberId = memberCard.getBptmX();

        // Same custom-date validation as commit, because the biller options query takes startDate
        // and endDate.
        if (label.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
          if (startDate == null) {
            ToastUtils.show(getString(R.string.sub_format_please_select, getString(R.string.tip_order_start_date)));
            return;
          } else if (endDate == null) {
            ToastUtils.show(getString(R.string.sub_format_please_select, getString(R.string.tip_order_end_date)));
            return;
          } else if (startDate >= endDate) {
            ToastUtils.show(getString(R.string.tip_order_time_error));
            return;
          }
        }

        // Disabled so repeated taps cannot start parallel queries; both the success and the error
        // callback re-enable it.
        view.setEnabled(false);
        // The query runs inside ApiCompose.create with rxIoSchedulerHelper applied, and the
        // subscription is registered through addDisposable.
        addDisposable(ApiCompose.create(() -> {
            return label.getOrderCondition(sortType, (int)memberId, startDate, endDate, clients);
          })
          .compose(ApiCompose.rxIoSchedulerHelper())
          .subscribe(list -> {
            view.setEnabled(true);
            // Passes the current billers as already checked and the fetched list as the choices;
            // the result is read under request code 32 in onActivityResult.
            CheckedBillerActivity.start(getActivity(), billers, null, list, OrderRecordDao.Properties.Note2);
          }, error -> {
            view.setEnabled(true);
            ToastUtils.showError(getActivity(), error);
          }));
      }
      break;

      case R.id.layout_client: {
        // The result comes back under request code 7 and is read with CheckedClientActivity's
        // class key.
        CheckedClientActivity.startWithCheckedData(getActivity(), clients, false);
      }
      break;

      case R.id.layout_kind: {
        // The result comes back under request code 2.
        SelectKindActivity.start(getActivity(), kinds);
      }
      break;

      case R.id.layout_sub_kind: {
        // The result comes back under request code 3.
        SelectSecondaryKindActivity.startWithSelected(getActivity(), subKinds);
      }
      break;

      case R.id.layout_goods: {
        // The current kinds are passed along with the goods; the result comes back under request
        // code 4.
        SelectGoodsActivity.start(getActivity(), kinds, goods);
      }
      break;

      case R.id.layout_agent_no: {
        // The result comes back under request code 23.
        SelectAgentNoActivity.start(getActivity(), agentNos);
      }
      break;

      case R.id.layout_batch_number: {
        // Unlike the biller case, no date validation happens before this query.
        view.setEnabled(false);

        long memberId = memberCard.getBptmX();
        addDisposable(ApiCompose.create(() -> {
            return label.getOrderConditionForGoodsSort(sortType, (int)memberId, startDate, endDate, clients);
          })
          .compose(ApiCompose.rxIoSchedulerHelper())
          .subscribe(result -> {
            view.setEnabled(true);

            // Carries the member card and sub-shop together with the currently checked batch
            // numbers and the fetched conditions; the result comes back under request code 25.
            BatchNumberPageParam param = new BatchNumberPageParam(memberCard, subShopInfo);
            param.names = batchNumbers;
            param.conditions = result;
            CheckedBatchNumberActivity.start(getActivity(), param);
          }, error -> {
            view.setEnabled(true);
            ToastUtils.showError(getActivity(), error);
          }));
      }
      break;

      case R.id.layout_label_date: {
        // With no label date set, the picker starts at now; otherwise it starts at the stored
        // seconds times 1000.
        Calendar initDate = Calendar.getInstance();
        if (labelDate != null) {
          initDate.setTimeInMillis(labelDate * 1000);
        }

        // 可选范围为前后两个月
        long startTime = DateUtils.getMonthTodayTime(-2) * 1000;
        long endTime = DateUtils.getMonthTodayTime(2) * 1000;
        // These local Calendars shadow the startDate and endDate fields; they only bound the
        // picker and leave the order-time fields untouched.
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(startTime);

        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(endTime);

        // Only the first three column flags are on.
        boolean[] type = new boolean[]{true, true, true, false, false, false};
        createTimePicker(initDate, startDate, endDate, type, date -> {
          // The picker's seconds are turned into milliseconds for getTimeStartTime, and the result
          // is stored in the seconds unit that the *1000 on reopening expects.
          labelDate = DateUtils.getTimeStartTime(date * 1000);
          showLabelDate();
        }).show();
      }
      break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled or failed picker keeps the previous selection.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }

    // Each request code is paired with the activity whose class key reads the result: 2 kinds, 3
    // sub-kinds, 4 goods, 7 clients, 23 agent numbers, 25 batch numbers, 32 billers.
    switch (requestCode) {
      case 2: {
        if (data == null) {
          return;
        }
        LocalIntent intent = new LocalIntent(data);
        // Unchecked cast of the stored result; if nothing is stored under the key, kinds becomes
        // null and showKinds clears the text.
        kinds = (ArrayList<MchKindItem>)intent.getLocalForClass(SelectKindActivity.class, "key_kind_list");
        showKinds();
      }
      break;

      case 4: {
        if (data == null) {
          return;
        }
        LocalIntent intent = new LocalIntent(data);
        goods = (ArrayList<GoodsItem>)intent.getLocalForClass(SelectGoodsActivity.class, "key_goods_list");
        showGoods();
      }
      break;

      case 3: {
        if (data == null) {
          return;
        }
        LocalIntent intent = new LocalIntent(data);
        subKinds = (ArrayList<MchKindItem.MchSubKindItem>)intent
          .getLocalForClass(SelectSecondaryKindActivity.class, "key_sub_kind_list");
        showSubKinds();
      }
      break;

      case 7: {
        if (data == null) {
          return;
        }
        LocalIntent intent = new LocalIntent(data);
        clients = (List<ConsumptionDetail>)intent.getLocalForClass(CheckedClientActivity.class, "key_checked_data_list");
        showClients();
      }
      break;

      case 32: {
        if (data == null) {
          return;
        }
        LocalIntent intent = new LocalIntent(data);
        billers = (ArrayList<String>)intent
          .getLocalForClass(CheckedBillerActivity.class, "key_checked_data_list");
        showBillers();
      }
      break;

      case 25: {
        if (data == null) {
          return;
        }
        LocalIntent intent = new LocalIntent(data);
        batchNumbers = (ArrayList<String>)intent.getLocalForClass(CheckedBatchNumberActivity.class, "key_checked_data_list");
        showBatchNumbers();
      }
      break;

      case 23: {
        if (data == null) {
          return;
        }
        LocalIntent intent = new LocalIntent(data);
        agentNos = (ArrayList<String>)intent.getLocalForClass(SelectAgentNoActivity.class, "key_agent_no_list");
        showAgentNos();
      }
      break;
    }
  }

  /**
   * 显示商品名称
   */
  private void showGoods() {
    // Null or empty clears the text, one item shows its name, and more show a count; for example,
    // three goods give format_count_selected filled with "3".
    if (goods != null && goods.size() > 0) {
      if (goods.size() == 1) {
        goodsView.setText(goods.get(0).getName());
      }
      else {
        goodsView.setText(getString(R.string.format_count_selected, String.valueOf(goods.size())));
      }
    }
    else {
      goodsView.setText(null);
    }
  }

  /**
   * 显示二级品名
   */
  private void showSubKinds() {
    // Same rule as showGoods, but the count uses format_selected.
    if (subKinds != null && subKinds.size() > 0) {
      if (subKinds.size() == 1) {
        subKindsView.setText(subKinds.get(0).getName());
      }
      else {
        subKindsView.setText(getString(R.string.format_selected, String.valueOf(subKinds.size())));
      }
    }
    else {
      subKindsView.setText(null);
    }
  }

  /**
   * 显示品名
   */
  private void showKinds() {
    if (kinds != null && kinds.size() > 0) {
      if (kinds.size() == 1) {
        kindsView.setText(kinds.get(0).getName());
      }
      else {
        kindsView.setText(getString(R.string.format_selected, String.valueOf(kinds.size())));
      }
    }
    else {
      kindsView.setText(null);
    }
  }

  /**
   * 显示客户
   */
  private void showClients() {
    // A single client shows its username instead of a name.
    if (clients != null && clients.size() > 0) {
      if (clients.size() == 1) {
        clientsView.setText(clients.get(0).getUsername());
      }
      else {
        clientsView.setText(getString(R.string.format_client_checked, String.valueOf(clients.size())));
      }
    }
    else {
      clientsView.setText(null);
    }
  }

  /**
   * 显示档口商号
   */
  private void showAgentNos() {
    // Agent numbers are plain strings, so a single one is shown as-is.
    if (agentNos != null && agentNos.size() > 0) {
      if (agentNos.size() == 1) {
        agentNosView.setText(agentNos.get(0));
      }
      else {
        agentNosView.setText(getString(R.string.format_agent_no_count, String.valueOf(agentNos.size())));
      }
    }
    else {
      agentNosView.setText(null);
    }
  }

  private void showBatchNumbers() {
    // Same one-or-count rule; the count uses format_batch_count.
    if (batchNumbers != null && batchNumbers.size() > 0) {
      if (batchNumbers.size() == 1) {
        batchNumbersView.setText(batchNumbers.get(0));
      }
      else {
        batchNumbersView.setText(getString(R.string.format_batch_count, String.valueOf(batchNumbers.size())));
      }
    }
    else {
      batchNumbersView.setText(null);
    }
  }

  /**
   * 显示单据员
   */
  private void showBillers() {
    // Billers are strings; more than one shows the format_biller_checked count.
    if (billers != null && billers.size() > 0) {
      if (billers.size() == 1) {
        billersView.setText(billers.get(0));
      }
      else {
        billersView.setText(getString(R.string.format_biller_checked, String.valueOf(billers.size())));
      }
    }
    else {
      billersView.setText(null);
    }
  }

  /**
   * 显示开始日期
   */
  private void showStartDate() {
    // A null date clears the view; for example, after cancel this follows the default label's
    // orderTimeStartDate.
    if (startDate != null) {
      String value = DateUtils.format(dateFormat, startDate);
      startDateView.setText(value);
    }
    else {
      startDateView.setText(null);
    }
  }

  /**
   * 显示结束日期
   */
  private void showEndDate() {
    if (endDate != null) {
      String value = DateUtils.format(dateFormat, endDate);
      endDateView.setText(value);
    }
    else {
      endDateView.setText(null);
    }
  }

  /**
   * 显示标签日期
   */
  private void showLabelDate() {
    if (labelDate != null) {
      // Uses the same pattern as dateFormat, but passes it as a string instead of the shared
      // formatter.
      labelDateView.setText(DateUtils.format("yyyy年MM月dd日", labelDate));
    }
    else {
      labelDateView.setText(null);
    }
  }

  /**
   * 初始化订单时间选择视图
   *
   * @param root 根视图
   */
  private void initOrderTimeView(View root) {
    // The tags wrap in a flow layout with 10dp spacing; auto-measure lets the RecyclerView size
    // itself to its content.
    RecyclerView view = root.findViewById(R.id.recycler_view);

    FlowLayoutManager manager = new FlowLayoutManager();
    manager.setAutoMeasureEnabled(true);
    view.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10)));
    view.setLayoutManager(manager);

    orderTimeAdapter = new MultiTypeAdapter();
    orderTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
      // The adapter's click handler reads the tapped ColorLabel from the view tag.
      ColorLabel label = (ColorLabel)v.getTag();

      // Tapping the selected tag does nothing, so exactly one tag stays selected once any is
      // chosen.
      if (label.selected) {
        return;
      }

      for (Object object : orderTimeAdapter.getItems()) {
        ColorLabel item = (ColorLabel)object;
        item.selected = false;
      }

      label.selected = true;

      // Written into whatever label is current at tap time, which after cancel is the fresh
      // default.
      this.label.orderTime = label.text;
      orderTimeAdapter.notifyDataSetChanged();
    }));

    view.setAdapter(orderTimeAdapter);
  }

  /**
   * 初始化 订单时段 选择视图
   *
   * @param root 根视图
   */
  private void initOrderPeriodView(View root) {
    // Same single-choice pattern as order time, writing label.orderPeriod.
    RecyclerView view = root.findViewById(R.id.recycler_view_order_period);

    FlowLayoutManager manager = new FlowLayoutManager();
    manager.setAutoMeasureEnabled(true);
    view.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10)));
    view.setLayoutManager(manager);

    orderPeriodAdapter = new MultiTypeAdapter();
    orderPeriodAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
      ColorLabel label = (ColorLabel)v.getTag();

      if (label.selected) {
        return;
      }

      for (Object object : orderPeriodAdapter.getItems()) {
        ColorLabel item = (ColorLabel)object;
        item.selected = false;
      }

      label.selected = true;

      this.label.orderPeriod = label.text;
      orderPeriodAdapter.notifyDataSetChanged();
    }));

    view.setAdapter(orderPeriodAdapter);
  }

  /**
   * 初始化 数据单位 选择视图
   *
   * @param root 根视图
   */
  private void initDataUnitView(View root) {
    // Same pattern, writing label.dataUnit from the two weight-unit tags.
    RecyclerView view = root.findViewById(R.id.recycler_view_data_unit);

    FlowLayoutManager manager = new FlowLayoutManager();
    manager.setAutoMeasureEnabled(true);
    view.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10)));
    view.setLayoutManager(manager);

    dataUnitAdapter = new MultiTypeAdapter();
    dataUnitAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
      ColorLabel label = (ColorLabel)v.getTag();

      if (label.selected) {
        return;
      }

      for (Object object : dataUnitAdapter.getItems()) {
        ColorLabel item = (ColorLabel)object;
        item.selected = false;
      }

      label.selected = true;

      this.label.dataUnit = label.text;
      dataUnitAdapter.notifyDataSetChanged();
    }));

    view.setAdapter(dataUnitAdapter);
  }

  /**
   * 初始化 货物等级选择视图
   *
   * @param root 根视图
   */
  private void initGoodsGradeView(View root) {
    // Same pattern, writing label.goodsGrade from the three grade tags.
    RecyclerView view = root.findViewById(R.id.recycler_view_goods_grade);

    FlowLayoutManager manager = new FlowLayoutManager();
    manager.setAutoMeasureEnabled(true);
    view.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10)));
    view.setLayoutManager(manager);

    goodsGradeAdapter = new MultiTypeAdapter();
    goodsGradeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
      ColorLabel label = (ColorLabel)v.getTag();

      if (label.selected) {
        return;
      }

      for (Object object : goodsGradeAdapter.getItems()) {
        ColorLabel item = (ColorLabel)object;
        item.selected = false;
      }

      label.selected = true;

      this.label.goodsGrade = label.text;
      goodsGradeAdapter.notifyDataSetChanged();
    }));

    view.setAdapter(goodsGradeAdapter);
  }

  /**
   * 初始化 货物出入库状态 选择视图
   *
   * @param root 根视图
   */
  private void initInStockView(View root) {
    // Same pattern, writing label.inStockStatus from the four stock-status tags.
    RecyclerView view = root.findViewById(R.id.recycler_view_in_stock);

    FlowLayoutManager manager = new FlowLayoutManager();
    manager.setAutoMeasureEnabled(true);
    view.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10)));
    view.setLayoutManager(manager);

    inStockStatusAdapter = new MultiTypeAdapter();
    inStockStatusAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
      ColorLabel label = (ColorLabel)v.getTag();

      if (label.selected) {
        return;
      }

      for (Object object : inStockStatusAdapter.getItems()) {
        ColorLabel item = (ColorLabel)object;
        item.selected = false;
      }

      label.selected = true;

      this.label.inStockStatus = label.text;
      inStockStatusAdapter.notifyDataSetChanged();
    }));

    view.setAdapter(inStockStatusAdapter);
  }

}
