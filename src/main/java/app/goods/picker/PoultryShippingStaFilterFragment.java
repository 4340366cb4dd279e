/*
 * Shows a filter panel for poultry in-stock and out-of-stock statistics and hands back the chosen
 * criteria as one PoultryShippingStaLabel posted on RxBus. setupView finds the views and builds
 * five flow-layout label lists. initViews then reads the label and the visibility flags from the
 * arguments and fills those lists and texts, so setupView must run first or the adapters are still
 * null. Single-choice labels (time range, order type, sort, unit, route) write into filterLabel as
 * soon as they are tapped. Multi-choice selections live in separate list fields, are replaced by
 * onActivityResult from picker screens, and are copied into filterLabel only when done is pressed.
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
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.PoultryShippingStaLabel;
import com.evvilio.zennedor.ui.activity.CheckedClientActivity;
import com.evvilio.zennedor.ui.activity.CheckedCorrespondenceUnitActivity;
import com.evvilio.zennedor.ui.activity.CheckedInAndOutStockTypeActivity;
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

import app.common.ComposeResult;
import recycler.adapter.MultiTypeAdapter;
import app.util.ToastUtils;
import app.util.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 禽类出入库统计筛选
 */
public class PoultryShippingStaFilterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle keys shared by newInstance and initViews; renaming a key on one side only would make
     * initViews fall back to false flags or a default label.
     */
    public static final String FILTER_LABEL_KEY = "key_filter_label";
    /**
     * The flag stored under this key controls the correspondence unit row, not the client row, as
     * initViews shows.
     */
    public static final String SELECT_CLIENT_VISIBLE_KEY = "key_select_client_visible";
    public static final String SELECT_KIND_VISIBLE_KEY = "key_select_kind_visible";
    public static final String SELECT_GOODS_VISIBLE_KEY = "key_select_goods_visible";

    /**
     * The label being edited: single-choice taps change its fields directly, and the clear button
     * replaces it with a fresh default object.
     */
    private PoultryShippingStaLabel filterLabel;
    /**
     * Page key used to save and clear the data unit; when it is empty, both steps are skipped.
     */
    private String pageName;

    // 往来单位数据来源
    private List<ConsumptionDetail> correspondenceUnitList;
    // 进货类型数据来源
    public List<String> inStockTypeList;
    // 出货类型数据来源
    public List<String> outStockTypeList;
    // 客户数据来源
    private List<ConsumptionDetail> clientList;
    // 大类数据来源
    private List<MchKindItem> kindList;
    // 小类数据来源
    private List<MchKindItem.MchSubKindItem> subKindList;
    // 商品数据来源
    private List<GoodsItem> goodsList;
    // 代理编号数据来源
    private List<String> agentNoList;

    // 订单时间开始日期
    private Long orderTimeStartDate;
    // 订单时间结束日期
    private Long orderTimeEndDate;

    // 平台信息
    private ActivityBrief memberCard;
    // 店铺信息
    private SubShopInfo subShopInfo;

    // 时间筛选标签数据来源
    private ArrayList<ColorLabel> orderTimeLabels;
    // 时间筛选标签适配器列表
    private MultiTypeAdapter orderTimeAdapter;
    // 单据类型标签数据来源
    private ArrayList<ColorLabel> orderTypeLabels;
    // 单据类型适配器列表
    private MultiTypeAdapter orderTypeAdapter;
    // 排序标签数据来源
    private ArrayList<ColorLabel> sortLabels;
    // 排序标签适配器列表
    private MultiTypeAdapter sortAdapter;
    // 数据单位标签
    private ArrayList<ColorLabel> dataUnitLabels;
    // 数据单位适配器列表
    private MultiTypeAdapter dataUnitAdapter;
    // 路线标签适配器列表
    private MultiTypeAdapter routeAdapter;

    // 开始日期控件
    private TextView orderTimeStartText;
    // 结束日期控件
    private TextView orderTimeEndText;
    // 往来单位控件
    private TextView correspondenceUnitText;
    // 进货类型控件
    private TextView inStockTypeText;
    // 出货类型控件
    private TextView outStockTypeText;
    // 客户控件
    private TextView clientText;
    // 大类控件
    private TextView kindText;
    // 小类控件
    private TextView subKindText;
    // 商品控件
    private TextView goodsText;
    // 代理编号控件
    private TextView agentNoText;

    // 往来单位容器
    private ViewGroup correspondenceUnitContainer;
    // 客户容器
    private ViewGroup clientContainer;
    // 大类容器
    private ViewGroup kindContainer;
    // 小类容器
    private ViewGroup subKindContainer;
    // 商品容器
    private ViewGroup goodsContainer;
    // 代理编号容器
    private ViewGroup agentNoContainer;

    // 日期格式化
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * 创建实例的方法
     *
     * @param filterLabel         过滤条件
     * @param pageName            页面名称
     * @param correspondenceVisible is SelectClientVisible
     * @return PoultryShippingStaFilterFragment
     */
    public static PoultryShippingStaFilterFragment newInstance(PoultryShippingStaLabel filterLabel,
                                                               String pageName,
                                                               boolean correspondenceVisible,
                                                               boolean kindVisible,
                                                               boolean goodsVisible) {
        // Packs every input into the arguments so initViews can read them back; a null label is
        // allowed and is replaced by the page default there.
        PoultryShippingStaFilterFragment fragment = new PoultryShippingStaFilterFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(FILTER_LABEL_KEY, filterLabel);
        arguments.putString("key_page_name", pageName);
        arguments.putBoolean(SELECT_CLIENT_VISIBLE_KEY, correspondenceVisible);
        arguments.putBoolean(SELECT_KIND_VISIBLE_KEY, kindVisible);
        arguments.putBoolean(SELECT_GOODS_VISIBLE_KEY, goodsVisible);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Needs the adapters, containers and text views created in setupView. Missing arguments leave
     * all three flags false, which hides the correspondence unit, kind and goods rows.
     */
    @Override
    protected void initViews() {
        // memberCard is cached because fetchRouteLabels reads its aid, so a route load started
        // before this point would find it null.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        boolean correspondenceVisible = false;
        boolean kindVisible = false;
        boolean goodsVisible = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            filterLabel = arguments.getParcelable(FILTER_LABEL_KEY);
            pageName = arguments.getString("key_page_name");
            correspondenceVisible = arguments.getBoolean(SELECT_CLIENT_VISIBLE_KEY);
            kindVisible = arguments.getBoolean(SELECT_KIND_VISIBLE_KEY);
            goodsVisible = arguments.getBoolean(SELECT_GOODS_VISIBLE_KEY);
        }
        // A missing or null label falls back to the page's default, so later reads of its fields
        // always have an object to use.
        if (filterLabel == null) {
            filterLabel = PoultryShippingStaLabel.getDefault(pageName);
        }
        // The working fields start as the same list objects the label holds. Picker results
        // replace these references, and done copies them back into the label.
        correspondenceUnitList = filterLabel.correspondenceUnitList;
        inStockTypeList = filterLabel.inStockTypeList;
        outStockTypeList = filterLabel.outStockTypeList;
        clientList = filterLabel.clientList;
        kindList = filterLabel.kindList;
        subKindList = filterLabel.subKindList;
        goodsList = filterLabel.goodsList;
        agentNoList = filterLabel.agentNoList;
        // The dates are handled as seconds, as the multiplication by 1000 in onClick shows. They
        // go back into the label only when done is pressed with the custom range.
        orderTimeStartDate = filterLabel.orderTimeStartDate;
        orderTimeEndDate = filterLabel.orderTimeEndDate;

        // region 初始化时间段列表数据
        orderTimeLabels = new ArrayList<>();
        // Insertion order sets display order: today, yesterday, this month, last month, this year,
        // then custom.
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(), R.drawable.color_label_bg));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(), R.drawable.color_label_bg));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), R.drawable.color_label_bg));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(), R.drawable.color_label_bg));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisYear.getDescribe(), R.drawable.color_label_bg));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Custom.getDescribe(), R.drawable.color_label_bg));
        // Selection is matched by text equality, so a stored orderTime that equals none of the six
        // texts leaves all of them unselected.
        for (ColorLabel label : orderTimeLabels) {
            label.selected = label.text.equals(filterLabel.orderTime);
        }
        // orderTimeAdapter exists only after initOrderTimeList has run from setupView.
        orderTimeAdapter.setItems(orderTimeLabels);
        // endregion

        // region 初始化单据类型列表数据
        orderTypeLabels = new ArrayList<>();
        // Two order types, out-of-stock first; filterLabel.orderType is compared against these
        // descriptions.
        orderTypeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.OutStockOrder.getDescribe(), R.drawable.color_label_bg));
        orderTypeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.InStockOrder.getDescribe(), R.drawable.color_label_bg));
        for (ColorLabel label : orderTypeLabels) {
            label.selected = label.text.equals(filterLabel.orderType);
        }
        orderTypeAdapter.setItems(orderTypeLabels);
        // endregion

        // region 初始化排序列表数据
        sortLabels = new ArrayList<>();
        // Sorting offers order time or customer number, and the current sortType is matched by its
        // description text.
        sortLabels.add(new ColorLabel(OrderSortType.OrderTime.getDescribe(), R.drawable.color_label_bg));
        sortLabels.add(new ColorLabel(OrderSortType.CustomerNumber.getDescribe(), R.drawable.color_label_bg));
        for (ColorLabel label : sortLabels) {
            label.selected = label.text.equals(filterLabel.sortType);
        }
        sortAdapter.setItems(sortLabels);
        // endregion

        // region 初始化单位列表数据
        dataUnitLabels = new ArrayList<>();
        // Unit labels use the enum values as their text, and filterLabel.dataUnit must equal one
        // of those values for a unit to appear selected.
        dataUnitLabels.add(new ColorLabel(GoodsItem.WeightUnit.GJ.getValue(), R.drawable.color_label_bg));
        dataUnitLabels.add(new ColorLabel(GoodsItem.WeightUnit.SIMAJIN.getValue(), R.drawable.color_label_bg));
        dataUnitLabels.add(new ColorLabel(GoodsItem.WeightUnit.JIN.getValue(), R.drawable.color_label_bg));
        for (ColorLabel label : dataUnitLabels) {
            label.selected = label.text.equals(filterLabel.dataUnit);
        }
        dataUnitAdapter.setItems(dataUnitLabels);
        // endregion

        // 初始化容器UI
        correspondenceUnitContainer.setVisibility(correspondenceVisible ? View.VISIBLE : View.GONE);
        kindContainer.setVisibility(kindVisible ? View.VISIBLE : View.GONE);
        goodsContainer.setVisibility(goodsVisible ? View.VISIBLE : View.GONE);

        // 初始化选择结果UI
        updateStartDateText();
        updateEndDateText();
        updateCorrespondenceUnitText();
        updateInStockTypeText();
        updateOutStockTypeText();
        updateClientText();
        updateKindText();
        updateSubKindText();
        updateGoodsText();
        updateAgentNoText();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the returned view is used as the fragment's
        // content.
        return inflater.inflate(R.layout.poultry_shipping_sta_filter_layout, container, false);
    }

    @Override
    protected void setupView(View rootView) {
        super.setupView(rootView);

        // Every clickable row uses this fragment as its listener, so each id bound here needs a
        // case in onClick or a tap does nothing.
        bindDebouncedClick(rootView, R.id.clear_button, this);
        bindDebouncedClick(rootView, R.id.done_button, this);

        bindDebouncedClick(rootView, R.id.start_cl, this);
        bindDebouncedClick(rootView, R.id.end_cl, this);
        bindDebouncedClick(rootView, R.id.correspondence_unit_cl, this);
        bindDebouncedClick(rootView, R.id.ll_in_stock_type, this);
        bindDebouncedClick(rootView, R.id.ll_out_stock_type, this);
        bindDebouncedClick(rootView, R.id.client_cl, this);
        bindDebouncedClick(rootView, R.id.kind_cl, this);
        bindDebouncedClick(rootView, R.id.sub_kind_cl, this);
        bindDebouncedClick(rootView, R.id.goods_cl, this);
        bindDebouncedClick(rootView, R.id.agent_no_cl, this);

        // These containers are the same rows bound for clicks above; they are kept so initViews
        // can hide or show them.
        correspondenceUnitContainer = rootView.findViewById(R.id.correspondence_unit_cl);
        clientContainer = rootView.findViewById(R.id.client_cl);
        kindContainer = rootView.findViewById(R.id.kind_cl);
        subKindContainer = rootView.findViewById(R.id.sub_kind_cl);
        goodsContainer = rootView.findViewById(R.id.goods_cl);
        agentNoContainer = rootView.findViewById(R.id.agent_no_cl);
        orderTimeStartText = rootView.findViewById(R.id.start_text);
        orderTimeEndText = rootView.findViewById(R.id.end_date_text);
        correspondenceUnitText = rootView.findViewById(R.id.correspondence_unit_text);
        inStockTypeText = rootView.findViewById(R.id.tv_in_stock_type);
        outStockTypeText = rootView.findViewById(R.id.tv_out_stock_type);
        clientText = rootView.findViewById(R.id.client_text);
        kindText = rootView.findViewById(R.id.kind_text);
        subKindText = rootView.findViewById(R.id.sub_kind_text);
        goodsText = rootView.findViewById(R.id.tv_goods);
        agentNoText = rootView.findViewById(R.id.tv_agent_no);
        // Each builder creates its adapter here, and all of them must exist before initViews calls
        // setItems.
        initOrderTimeList(rootView);
        initOrderTypeList(rootView);
        initSortList(rootView);
        initDataUnitList(rootView);
        initRouteList(rootView);
    }

    /**
     * 加载路线标签
     */
    public void loadRouteLabels() {
        // Starts a fresh request on every call and reads memberCard, so it should only run after
        // initViews.
        fetchRouteLabels();
    }

    /**
     * 请求路线数据并生成路线标签
     */
    private void fetchRouteLabels() {
        addDisposable(IApi.getPlatformService()
                .getAQuery(IApi.getSharedToken(), memberCard.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .map(data -> {
                    // The All label always comes first, followed by the names of items whose type
                    // equals the route-manage value, in response order. A response holding two
                    // routes gives three labels.
                    List<String> itemInfos = new ArrayList<>();
                    itemInfos.add(OrderTimeLabel.Route.All.getDescribe());
                    for (ItemInfo infoItem : data) {
                        if (infoItem.type == ItemInfo.LabelType.RouteManage.getValue()) {
                            itemInfos.add(infoItem.name);
                        }
                    }
                    ArrayList<ColorLabel> routeLabels = new ArrayList<>();
                    for (String routeItem : itemInfos) {
                        ColorLabel label = new ColorLabel(routeItem, R.drawable.color_label_bg);
                        // If filterLabel.route equals none of the names, no route label starts out
                        // selected.
                        label.selected = routeItem.equals(filterLabel.route);
                        routeLabels.add(label);
                    }
                    // The labels travel wrapped in a ComposeResult and are unwrapped with a cast
                    // in the subscriber.
                    ComposeResult composeResult = new ComposeResult();
                    composeResult.data = routeLabels;
                    return composeResult;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(subscribeObject -> {
                    // Replaces the whole route list with the freshly built labels.
                    routeAdapter.setItems((List<?>) subscribeObject.data);
                }, throwable -> {
                    // On failure an error toast appears and the route list keeps its previous
                    // items, which are empty before the first successful load.
                    ToastUtils.showError(getActivity(), throwable);
                })
        );
    }

    /**
     * 更新往来单位标签文本
     */
    private void updateCorrespondenceUnitText() {
        // Null or empty clears the text, one unit shows its user name, and more show a count: with
        // 3 units the string resource receives "3".
        if (correspondenceUnitList != null && correspondenceUnitList.size() > 0) {
            if (correspondenceUnitList.size() == 1) {
                correspondenceUnitText.setText(correspondenceUnitList.get(0).getUsername());
            } else {
                correspondenceUnitText.setText(getString(R.string.checked_client_text, String.valueOf(correspondenceUnitList.size())));
            }
        } else {
            correspondenceUnitText.setText(null);
        }
    }

    /**
     * 更新进货类型标签文本
     */
    private void updateInStockTypeText() {
        // A single type string is shown as is. With more than one, the count and the in-stock type
        // name both fill the format; two types pass "2" and that name.
        if (inStockTypeList != null && inStockTypeList.size() > 0) {
            if (inStockTypeList.size() == 1) {
                inStockTypeText.setText(inStockTypeList.get(0));
            } else {
                inStockTypeText.setText(getString(R.string.detail_checked_text, String.valueOf(inStockTypeList.size()), getString(R.string.in_stock_type_text)));
            }
        } else {
            inStockTypeText.setText(null);
        }
    }

    /**
     * 更新出货类型标签文本
     */
    private void updateOutStockTypeText() {
        // Same rule as the in-stock text, but the out-of-stock type name fills the format.
        if (outStockTypeList != null && outStockTypeList.size() > 0) {
            if (outStockTypeList.size() == 1) {
                outStockTypeText.setText(outStockTypeList.get(0));
            } else {
                outStockTypeText.setText(getString(R.string.detail_checked_text, String.valueOf(outStockTypeList.size()), getString(R.string.out_stock_type_text)));
            }
        } else {
            outStockTypeText.setText(null);
        }
    }

    /**
     * 更新客户标签文本
     */
    private void updateClientText() {
        // One client shows its user name; several show a count through the unit-checked string, so
        // 4 clients pass "4".
        if (clientList != null && clientList.size() > 0) {
            if (clientList.size() == 1) {
                clientText.setText(clientList.get(0).getUsername());
            } else {
                clientText.setText(getString(R.string.unit_checked_text, String.valueOf(clientList.size())));
            }
        } else {
            clientText.setText(null);
        }
    }

    /**
     * 更新大类标签文本
     */
    private void updateKindText() {
        // One kind shows its name; several show the selected-count string filled with the list
        // size.
        if (kindList != null && kindList.size() > 0) {
            if (kindList.size() == 1) {
                kindText.setText(kindList.get(0).getName());
            } else {
                kindText.setText(getString(R.string.kind_selected_count_text, String.valueOf(kindList.size())));
            }
        } else {
            kindText.setText(null);
        }
    }

    /**
     * 更新小类标签文本
     */
    private void updateSubKindText() {
        // Uses the same count string as the kind text, so the row label alone tells the two counts
        // apart.
        if (subKindList != null && subKindList.size() > 0) {
            if (subKindList.size() == 1) {
                subKindText.setText(subKindList.get(0).getName());
            } else {
                subKindText.setText(getString(R.string.kind_selected_count_text, String.valueOf(subKindList.size())));
            }
        } else {
            subKindText.setText(null);
        }
    }

    /**
     * 更新商品标签文本
     */
    private void updateGoodsText() {
        // One goods item shows its name; two or more show the goods count string.
        if (goodsList != null && goodsList.size() > 0) {
            if (goodsList.size() == 1) {
                goodsText.setText(goodsList.get(0).getName());
            } else {
                goodsText.setText(getString(R.string.goods_checked_text, String.valueOf(goodsList.size())));
            }
        } else {
            goodsText.setText(null);
        }
    }

    /**
     * 更新代理编号标签文本
     */
    private void updateAgentNoText() {
        // Agent numbers are plain strings, so a single one is shown directly and several give a
        // count.
        if (agentNoList != null && agentNoList.size() > 0) {
            if (agentNoList.size() == 1) {
                agentNoText.setText(agentNoList.get(0));
            } else {
                agentNoText.setText(getString(R.string.agent_no_text_9, String.valueOf(agentNoList.size())));
            }
        } else {
            agentNoText.setText(null);
        }
    }

    /**
     * 初始化时间段列表
     */
    private void initOrderTimeList(View rootView) {
        // Lays the labels out in a wrapping flow with 10 dp gaps converted to pixels, and attaches
        // a single-choice click handler.
        RecyclerView orderTimeContainer = rootView.findViewById(R.id.order_time_container);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        orderTimeContainer.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        orderTimeContainer.setLayoutManager(flowLayoutManager);
        orderTimeAdapter = new MultiTypeAdapter();
        orderTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel clickedLabel = (ColorLabel) v.getTag();
            // Tapping the already selected label returns early. One label therefore stays
            // selected, and a choice can be changed but never removed.
            if (clickedLabel.selected) {
                return;
            }
            // Clears every label held by the adapter, the same objects as orderTimeLabels after
            // setItems, before marking the tapped one.
            List<?> orderTimeLabels = orderTimeAdapter.getItems();
            for (Object orderTimeLabel : orderTimeLabels) {
                ((ColorLabel) orderTimeLabel).selected = false;
            }
            clickedLabel.selected = true;
            // The choice is written to filterLabel immediately, unlike the multi-choice lists,
            // which wait for done.
            filterLabel.orderTime = clickedLabel.text;
            // A full refresh redraws both the old and the new selection.
            orderTimeAdapter.notifyDataSetChanged();
        }));
        orderTimeContainer.setAdapter(orderTimeAdapter);
    }

    /**
     * 初始化单据类型列表
     */
    private void initOrderTypeList(View rootView) {
        // Same single-choice pattern as the time list, writing into orderType.
        RecyclerView orderTypeContainer = rootView.findViewById(R.id.order_type_container);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        orderTypeContainer.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        orderTypeContainer.setLayoutManager(flowLayoutManager);
        orderTypeAdapter = new MultiTypeAdapter();
        orderTypeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel clickedType = (ColorLabel) v.getTag();
            if (clickedType.selected) {
                return;
            }
            List<?> items = orderTypeAdapter.getItems();
            for (Object item : items) {
                ((ColorLabel) item).selected = false;
            }
            clickedType.selected = true;
            filterLabel.orderType = clickedType.text;
            orderTypeAdapter.notifyDataSetChanged();
        }));
        orderTypeContainer.setAdapter(orderTypeAdapter);
    }

    /**
     * 初始化排序列表
     */
    private void initSortList(View rootView) {
        // Same single-choice pattern, writing the tapped text into sortType.
        RecyclerView sortContainer = rootView.findViewById(R.id.sort_container);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        sortContainer.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        sortContainer.setLayoutManager(flowLayoutManager);
        sortAdapter = new MultiTypeAdapter();
        sortAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel clickedType = (ColorLabel) v.getTag();
            if (clickedType.selected) {
                return;
            }
            List<?> items = sortAdapter.getItems();
            for (Object item : items) {
                ((ColorLabel) item).selected = false;
            }
            clickedType.selected = true;
            filterLabel.sortType = clickedType.text;
            sortAdapter.notifyDataSetChanged();
        }));
        sortContainer.setAdapter(sortAdapter);
    }

    /**
     * 初始化单位列表
     */
    private void initDataUnitList(View rootView) {
        // Same single-choice pattern; the tapped unit text becomes filterLabel.dataUnit, which
        // done later saves per page.
        RecyclerView dataUnitContainer = rootView.findViewById(R.id.data_unit_container);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        dataUnitContainer.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        dataUnitContainer.setLayoutManager(flowLayoutManager);
        dataUnitAdapter = new MultiTypeAdapter();
        dataUnitAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel clickedType = (ColorLabel) v.getTag();
            if (clickedType.selected) {
                return;
            }
            List<?> items = dataUnitAdapter.getItems();
            for (Object item : items) {
                ((ColorLabel) item).selected = false;
            }
            clickedType.selected = true;
            filterLabel.dataUnit = clickedType.text;
            dataUnitAdapter.notifyDataSetChanged();
        }));
        dataUnitContainer.setAdapter(dataUnitAdapter);
    }

    /**
     * 初始化路线列表
     */
    private void initRouteList(View rootView) {
        // The route list stays empty until fetchRouteLabels delivers its items; its view uses the
        // generic container id.
        RecyclerView routeContainer = rootView.findViewById(R.id.container);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        routeContainer.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        routeContainer.setLayoutManager(flowLayoutManager);
        routeAdapter = new MultiTypeAdapter();
        routeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel clickedType = (ColorLabel) v.getTag();
            if (clickedType.selected) {
                return;
            }
            List<?> items = routeAdapter.getItems();
            for (Object item : items) {
                ((ColorLabel) item).selected = false;
            }
            clickedType.selected = true;
            // The route choice is stored as the label's text, including the All label when that is
            // tapped.
            filterLabel.route = clickedType.text;
            routeAdapter.notifyDataSetChanged();
        }));
        routeContainer.setAdapter(routeAdapter);
    }

    /**
     * 刷新路线标签
     */
    public void refreshRouteLabels() {
        // Works the same as loadRouteLabels. Each call issues another request, and whichever
        // finishes last sets the list.
        loadRouteLabels();
    }

    /**
     * 更新开始日期标签文本
     */
    private void updateStartDateText() {
        // Null shows an empty text; otherwise DateUtils formats the stored value with the year,
        // month and day pattern.
        if (orderTimeStartDate != null) {
            String startDateText = DateUtils.format(dateFormat, orderTimeStartDate);
            orderTimeStartText.setText(startDateText);
        } else {
            orderTimeStartText.setText(null);
        }
    }

    /**
     * 更新结束日期标签文本
     */
    private void updateEndDateText() {
        // Same as the start text, but for the end date.
        if (orderTimeEndDate != null) {
            String endDateText = DateUtils.format(dateFormat, orderTimeEndDate);
            orderTimeEndText.setText(endDateText);
        } else {
            orderTimeEndText.setText(null);
        }
    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void onClick(View v) {
        // Each case handles one button or row bound in setupView; ids not listed fall through to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.clear_button:
                // Clear builds a fresh default without a page name and resets every working field
                // from it. Nothing is posted until done is pressed.
                filterLabel = PoultryShippingStaLabel.getDefault();
                correspondenceUnitList = filterLabel.correspondenceUnitList;
                inStockTypeList = filterLabel.inStockTypeList;
                outStockTypeList = filterLabel.outStockTypeList;
                clientList = filterLabel.clientList;
                kindList = filterLabel.kindList;
                subKindList = filterLabel.subKindList;
                goodsList = filterLabel.goodsList;
                agentNoList = filterLabel.agentNoList;
                orderTimeStartDate = filterLabel.orderTimeStartDate;
                orderTimeEndDate = filterLabel.orderTimeEndDate;
                // The saved unit for this page is removed only when a page name exists.
                if (!TextUtils.isEmpty(pageName)) {
                    PoultryShippingStaLabel.cleanDataUnit(pageName);
                }
                // Each single-choice list is re-selected by text against the new defaults; a
                // default that matches no label leaves none selected.
                for (ColorLabel label : orderTimeLabels) {
                    label.selected = label.text.equals(filterLabel.orderTime);
                }
                orderTimeAdapter.notifyDataSetChanged();
                for (ColorLabel label : orderTypeLabels) {
                    label.selected = label.text.equals(filterLabel.orderType);
                }
                orderTypeAdapter.setItems(orderTypeLabels);
                for (ColorLabel label : sortLabels) {
                    label.selected = label.text.equals(filterLabel.sortType);
                }
                sortAdapter.notifyDataSetChanged();
                for (ColorLabel label : dataUnitLabels) {
                    label.selected = label.text.equals(filterLabel.dataUnit);
                }
                dataUnitAdapter.notifyDataSetChanged();
                // Route items are read from the adapter because routes keep no list field of their
                // own. Before a successful load the list is empty and the loop does nothing.
                for (ColorLabel label : (List<ColorLabel>) (List) routeAdapter.getItems()) {
                    label.selected = label.text.equals(filterLabel.route);
                }
                routeAdapter.notifyDataSetChanged();
                // The texts are refreshed last so they show the reset fields.
                updateStartDateText();
                updateEndDateText();
                updateCorrespondenceUnitText();
                updateInStockTypeText();
                updateOutStockTypeText();
                updateClientText();
                updateKindText();
                updateSubKindText();
                updateGoodsText();
                updateAgentNoText();
                break;
            case R.id.done_button:
                // Only the custom range checks the dates: the start must be set, the end must be
                // set, and the start must be strictly earlier. With start 100 and end 100 the
                // third check fails, a toast appears, and nothing is posted.
                if (filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (orderTimeStartDate == null) {
                        ToastUtils.show(getString(R.string.input_hint_text, getString(R.string.start_date_text)));
                        return;
                    } else if (orderTimeEndDate == null) {
                        ToastUtils.show(getString(R.string.input_hint_text, getString(R.string.end_date_text)));
                        return;
                    } else if (orderTimeStartDate >= orderTimeEndDate) {
                        ToastUtils.show(getString(R.string.toast_start_end_date_invalid_text));
                        return;
                    }
                    // Dates are copied into the label only in this branch; any other range leaves
                    // the label's date fields as they were.
                    filterLabel.orderTimeStartDate = orderTimeStartDate;
                    filterLabel.orderTimeEndDate = orderTimeEndDate;
                }
                // The list selections are copied back only here, after the date checks, so a
                // failed check leaves the label's lists untouched.
                filterLabel.correspondenceUnitList = correspondenceUnitList;
                filterLabel.inStockTypeList = inStockTypeList;
                filterLabel.outStockTypeList = outStockTypeList;
                filterLabel.clientList = clientList;
                filterLabel.kindList = kindList;
                filterLabel.subKindList = subKindList;
                filterLabel.goodsList = goodsList;
                filterLabel.agentNoList = agentNoList;
                // The data unit is saved for this page before the label is posted.
                if (!TextUtils.isEmpty(pageName)) {
                    filterLabel.saveDataUnit(pageName);
                }
                // Listeners receive the same filterLabel object that this fragment keeps editing.
                RxBus.getInstance().post(EventId.MSG_ID_POULTRY_IN_AND_OUT_STOCK_STA_SELECT_LABEL, filterLabel);
                break;
            case R.id.start_cl:
                // The picker opens at the stored start, converted from seconds to milliseconds
                // (86400 becomes 86,400,000), or at the current time when no start is set.
                Calendar startCalendar = Calendar.getInstance();
                if (orderTimeStartDate != null) {
                    startCalendar.setTimeInMillis(orderTimeStartDate * 1000L);
                }
                createTimePicker(startCalendar, null, null, new boolean[]{true, true, true, true, true, false}, date -> {
                    // The picked value replaces only the working start field and its text;
                    // filterLabel changes only on done.
                    orderTimeStartDate = date;
                    updateStartDateText();
                }).show();
                break;
            case R.id.end_cl:
                // Same as the start date, but the result goes to the end field.
                Calendar endCalendar = Calendar.getInstance();
                if (orderTimeEndDate != null) {
                    endCalendar.setTimeInMillis(orderTimeEndDate * 1000L);
                }
                createTimePicker(endCalendar, null, null, new boolean[]{true, true, true, true, true, false}, date -> {
                    orderTimeEndDate = date;
                    updateEndDateText();
                }).show();
                break;
            case R.id.correspondence_unit_cl:
                // Each picker row opens its screen with the current selection; the result comes
                // back in onActivityResult under the matching request code.
                CheckedCorrespondenceUnitActivity.start(getActivity(), correspondenceUnitList, true);
                break;
            case R.id.ll_in_stock_type:
                // 27: 进货类型请求码
                CheckedInAndOutStockTypeActivity.start(getActivity(), inStockTypeList, 27);
                break;
            case R.id.ll_out_stock_type:
                // 28: 出货类型请求码
                CheckedInAndOutStockTypeActivity.start(getActivity(), outStockTypeList, 28);
                break;
            case R.id.client_cl:
                CheckedClientActivity.startWithCheckedData(getActivity(), clientList, false);
                break;
            case R.id.kind_cl:
                SelectKindActivity.start(getActivity(), kindList);
                break;
            case R.id.sub_kind_cl:
                SelectSecondaryKindActivity.startWithSelected(getActivity(), subKindList);
                break;
            case R.id.goods_cl:
                // The goods picker receives the current kind list along with the current goods.
                SelectGoodsActivity.start(getActivity(), kindList, goodsList);
                break;
            case R.id.agent_no_cl:
                SelectAgentNoActivity.start(getActivity(), agentNoList);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Each case needs a non-null intent, reads the list stored for
        // the matching picker class and key, replaces one working field, and refreshes that
        // field's text. Codes not listed are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 按请求码区分各选择页返回的数据
            switch (requestCode) {
                case 2:
                    // A null intent returns early and the field keeps its previous selection.
                    if (data == null) {
                        return;
                    }
                    LocalIntent intent = new LocalIntent(data);
                    // The cast assumes the stored object is a list of kinds; a null result clears
                    // the selection and the text.
                    kindList = (ArrayList<MchKindItem>) intent.getLocalForClass(SelectKindActivity.class, "key_kind_list");
                    updateKindText();
                    break;
                case 3:
                    if (data == null) {
                        return;
                    }
                    intent = new LocalIntent(data);
                    subKindList = (ArrayList<MchKindItem.MchSubKindItem>) intent.getLocalForClass(SelectSecondaryKindActivity.class, "key_sub_kind_list");
                    updateSubKindText();
                    break;
                case 7:
                    if (data == null) {
                        return;
                    }
                    intent = new LocalIntent(data);
                    // Reads the same key as the correspondence unit case, but under
                    // CheckedClientActivity's class.
                    clientList = (List<ConsumptionDetail>) intent.getLocalForClass(CheckedClientActivity.class, "key_checked_data_list");
                    updateClientText();
                    break;
                case 4:
                    if (data == null) {
                        return;
                    }
                    intent = new LocalIntent(data);
                    // The new goods list replaces the old one entirely; kind choices are not
                    // changed by this result.
                    goodsList = (ArrayList<GoodsItem>) intent.getLocalForClass(SelectGoodsActivity.class, "key_goods_list");
                    updateGoodsText();
                    break;
                case 23:
                    if (data == null) {
                        return;
                    }
                    intent = new LocalIntent(data);
                    // The agent number result replaces the working list, and its text then shows
                    // either the single number or a count.
                    agentNoList = (ArrayList<String>) intent.getLocalForClass(SelectAgentNoActivity.class, "key_agent_no_list");
                    updateAgentNoText();
                    break;
                case 22:
                    if (data == null) {
                        return;
                    }
                    intent = new LocalIntent(data);
                    // Reads the same key as the client case, but under
                    // CheckedCorrespondenceUnitActivity's class.
                    correspondenceUnitList = (List<ConsumptionDetail>) intent.getLocalForClass(CheckedCorrespondenceUnitActivity.class, "key_checked_data_list");
                    updateCorrespondenceUnitText();
                    break;
                case 27:
                    if (data == null) {
                        return;
                    }
                    intent = new LocalIntent(data);
                    // Both stock-type cases read the same picker class and key; only the request
                    // code, 27 or 28, tells in-stock from out-of-stock.
                    inStockTypeList = (ArrayList<String>) intent.getLocalForClass(CheckedInAndOutStockTypeActivity.class, "key_checked_data_list");
                    updateInStockTypeText();
                    break;
                case 28:
                    if (data == null) {
                        return;
                    }
                    intent = new LocalIntent(data);
                    outStockTypeList = (ArrayList<String>) intent.getLocalForClass(CheckedInAndOutStockTypeActivity.class, "key_checked_data_list");
                    updateOutStockTypeText();
                    break;
                default:
                    break;
            }
        }
    }
}
