/*
 * Builds a filter panel for billing statistics with chip lists for delivery time, order time,
 * order period, route, area and seller, plus pickers for merge mode, custom dates, billers, data
 * sources, client, kind and goods. setupView finds the views and creates the six chip adapters,
 * and initViews then reads the arguments, seeds the fields from a BillingStaLabel and fills the
 * fixed chip lists, so setupView must run first. loadLabels later fills the route, area and seller
 * chips from the server and needs the memberCard that initViews loads. Single-choice chips write
 * straight into filterLabel, while merge mode, custom dates, billers, data sources, client, kind
 * and goods wait in fields until the complete button copies them over and posts filterLabel on
 * RxBus. Other screens hand their choices back through onActivityResult.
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
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.BillingStaLabel;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.DeliveryTimeLabel;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.ui.activity.CheckedBillerActivity;
import com.evvilio.zennedor.ui.activity.CheckedDataSourceActivity;
import com.evvilio.zennedor.ui.activity.SelectClientActivity;
import com.evvilio.zennedor.ui.activity.SelectGoodsActivity;
import com.evvilio.zennedor.ui.activity.SelectKindActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.Merged;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.ui.dialog.ListPickerDialog;
import app.util.DensityUtils;
import app.util.ToastUtils;

import app.common.ComposeResult;
import recycler.adapter.MultiTypeAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One onClick serves every button that setupView binds through bindDebouncedClick, and it branches
 * on the view id.
 */
public class BillingStaFilterFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Argument keys for the four visibility flags; newInstance writes them and initViews reads
     * them back to show or hide the client, kind, goods and merge rows.
     */
    public static final String KEY_SELECT_CLIENT_VISIBLE = "key_select_client_visible";
    public static final String KEY_SELECT_KIND_VISIBLE = "key_select_kind_visible";
    public static final String KEY_SELECT_GOODS_VISIBLE = "key_select_goods_visible";
    public static final String KEY_SELECT_GOODS_MERGE_STA_VISIBLE = "key_select_goods_merge_sta_visible";

    /**
     * Year-month-day pattern with Chinese unit characters, used by both custom date texts;
     * DateUtils.format takes the stored seconds value.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * Each chip list has its own adapter, created in the matching init*List method during
     * setupView; initViews and loadLabels only fill them, so they are null before setupView.
     */
    private MultiTypeAdapter orderTimeAdapter;
    private MultiTypeAdapter orderPeriodAdapter;
    private MultiTypeAdapter deliveryTimeAdapter;
    private MultiTypeAdapter routeAdapter;
    private MultiTypeAdapter areaAdapter;
    private MultiTypeAdapter sellerAdapter;

    /**
     * Text views that show the pending choices; each is rewritten only by its refresh*Text method.
     */
    private TextView deliveryDateText;
    private TextView orderDateText;
    private TextView mergedText;
    private TextView billerText;
    private TextView dataSourceText;
    private TextView clientText;
    private TextView kindText;
    private TextView goodsText;

    /**
     * Rows shown or hidden by the argument flags; three of them are the select buttons themselves,
     * so hiding them also removes the click target.
     */
    private ViewGroup mergedLayout;
    private ViewGroup clientLayout;
    private ViewGroup kindLayout;
    private ViewGroup goodsLayout;

    /**
     * Both are read from PlatformPreference in initViews; loadLabels needs memberCard's aid, and
     * the print and data-source queries need memberCard and subShopInfo's mch_id.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * Working filter state: chip taps update it at once, and the complete button copies the
     * pending fields below into it before posting it.
     */
    private BillingStaLabel filterLabel;

    /**
     * Fixed label lists kept as fields so that the reset branch can reselect chips in place and
     * call notifyDataSetChanged without rebuilding the lists.
     */
    private ArrayList<ColorLabel> deliveryTimeLabels;
    private ArrayList<ColorLabel> orderTimeLabels;
    private ArrayList<ColorLabel> orderPeriodLabels;

    /**
     * Key under which the merge choice is saved or cleared; when it is empty, neither saveMerged
     * nor cleanMerged runs.
     */
    private String pageName;
    /**
     * Pending values copied from filterLabel in initViews and reset; the two times are held in
     * seconds, since the code multiplies them by 1000 before use as milliseconds.
     */
    private String merged;
    private Long customDeliveryTime;
    private Long customOrderTime;
    private List<String> billerList;
    private List<String> dataSourceList;

    //可选
    private ConsumptionDetail cardDetail;
    /**
     * Set from filterLabel or returned by SelectKindActivity and SelectGoodsActivity; kindList is
     * also passed into the goods picker, alongside goodsList.
     */
    private List<MchKindItem> kindList;
    private List<GoodsItem> goodsList;

    /**
     * Packs the starting label, four visibility flags and page name into the arguments; the string
     * keys here must match the ones initViews reads, or the fragment falls back to
     * BillingStaLabel.getDefault(pageName).
     */
    public static BillingStaFilterFragment newInstance(BillingStaLabel label,
                                                       boolean ifSelectClient,
                                                       boolean ifSelectKind,
                                                       boolean ifSelectGoods,
                                                       boolean ifSelectGoodsMergeSta,
                                                       String pageName) {
        BillingStaFilterFragment fragment = new BillingStaFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_filter_label", label);
        bundle.putBoolean(KEY_SELECT_CLIENT_VISIBLE, ifSelectClient);
        bundle.putBoolean(KEY_SELECT_KIND_VISIBLE, ifSelectKind);
        bundle.putBoolean(KEY_SELECT_GOODS_VISIBLE, ifSelectGoods);
        bundle.putBoolean(KEY_SELECT_GOODS_MERGE_STA_VISIBLE, ifSelectGoodsMergeSta);
        bundle.putString("key_page_name", pageName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fetches items for the current member card and splits them by type into route, area and
     * seller lists, then turns them into chips whose selection is restored from filterLabel. The
     * split and chip building happen inside map, before the results reach the adapters in
     * subscribe; any failure only shows an error toast and leaves the chip lists as they were.
     */
    private void loadLabels() {
        addDisposable(IApi.getPlatformService().getAQuery(IApi.getSharedToken(), memberCard.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .map((List<ItemInfo> list) -> {
                    List<String> routeList = new ArrayList<>();
                    List<String> areaList = new ArrayList<>();
                    List<String> sellerList = new ArrayList<>();
                    // Area and seller start with the shared "All" entry so that a single choice
                    // always includes "no restriction"; routes have none because that list is
                    // multi-select and may be left empty.
                    areaList.add(OrderTimeLabel.Route.All.getDescribe());
                    sellerList.add(OrderTimeLabel.Route.All.getDescribe());

                    AccountItem accountInfo = PlatformPreference.INSTANCE.getAccountLoginItem();
                    PlatformPreference.INSTANCE.isBillingRole();
                    // When the logged-in account has tasks, the area chips come from the non-empty
                    // task remarks and AreaManage items are ignored. Otherwise they come from
                    // AreaManage items, so for example two tasks with remarks A and B give the
                    // chips All, A and B.
                    if(accountInfo != null && accountInfo.task != null && accountInfo.task.size() > 0) {
                        for(ItemInfo itemInfo : list) {
                            if(itemInfo.type == ItemInfo.LabelType.RouteManage.getValue()) {
                                routeList.add(itemInfo.name);
                            }else if(itemInfo.type == ItemInfo.LabelType.SellerManage.getValue()) {
                                sellerList.add(itemInfo.name);
                            }
                        }
                        for(AccountItem.Task task : accountInfo.task) {
                            if(!TextUtils.isEmpty(task.remark)) {
                                areaList.add(task.remark);
                            }
                        }
                    } else {
                        for(ItemInfo itemInfo : list) {
                            if(itemInfo.type == ItemInfo.LabelType.RouteManage.getValue()) {
                                routeList.add(itemInfo.name);
                            }else if(itemInfo.type == ItemInfo.LabelType.AreaManage.getValue()) {
                                areaList.add(itemInfo.name);
                            }else if(itemInfo.type == ItemInfo.LabelType.SellerManage.getValue()) {
                                sellerList.add(itemInfo.name);
                            }
                        }
                    }

                    ArrayList<ColorLabel> routeLabels = new ArrayList<>();
                    for(String route : routeList) {
                        ColorLabel label = new ColorLabel(route, R.drawable.beauti_radio_drawable);
                        // Routes are restored by membership in filterLabel.routeList, while area
                        // and seller below match a single string; a null routeList leaves every
                        // route unselected.
                        label.selected = filterLabel.routeList != null
                                && filterLabel.routeList.contains(route);
                        routeLabels.add(label);
                    }

                    ArrayList<ColorLabel> areaLabels = new ArrayList<>();
                    for(String area : areaList) {
                        ColorLabel label = new ColorLabel(area, R.drawable.beauti_radio_drawable);
                        label.selected = area.equals(filterLabel.area);
                        areaLabels.add(label);
                    }

                    ArrayList<ColorLabel> sellerLabels = new ArrayList<>();
                    for(String seller : sellerList) {
                        ColorLabel label = new ColorLabel(seller, R.drawable.beauti_radio_drawable);
                        label.selected = seller.equals(filterLabel.seller);
                        sellerLabels.add(label);
                    }

                    // ComposeResult carries the three lists between map and subscribe; first is
                    // unused here, and the casts in subscribe depend on these slot assignments.
                    ComposeResult result = new ComposeResult();
                    result.second = routeLabels;
                    result.third = areaLabels;
                    result.fourth = sellerLabels;

                    return result;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    routeAdapter.setItems((ArrayList<ColorLabel>)result.second);
                    areaAdapter.setItems((ArrayList<ColorLabel>)result.third);
                    sellerAdapter.setItems((ArrayList<ColorLabel>)result.fourth);
                }, err -> {
                    ToastUtils.showError(getActivity(), err);
                }));
    }

    /**
     * Shows the name of a single biller, a count string for two or more (for example 3 gives
     * special_biller_count with "3"), and clears the text for null or empty.
     */
    private void refreshBillerText() {
        if(billerList != null && billerList.size() > 0) {
            if(billerList.size() == 1) {
                billerText.setText(billerList.get(0));
            } else {
                billerText.setText(getString(R.string.special_biller_count, String.valueOf(billerList.size())));
            }
        }  else {
            billerText.setText(null);
        }
    }

    /**
     * Shows the chosen client's username or clears the text when no card was chosen.
     */
    private void refreshClientText() {
        if(cardDetail != null) {
            clientText.setText(cardDetail.getUsername());
        } else {
            clientText.setText(null);
        }
    }

    /**
     * customDeliveryTime is null until a date is picked or one is carried in by filterLabel, and
     * then the text stays empty.
     */
    private void refreshDeliveryDateText() {
        if(customDeliveryTime != null) {
            String text = DateUtils.format(dateFormat, customDeliveryTime);
            deliveryDateText.setText(text);
        } else {
            deliveryDateText.setText(null);
        }
    }

    /**
     * Same single, count or empty rule as the biller text, using the special_orderfrom string for
     * two or more data sources.
     */
    private void refreshDataSourceText() {
        if(dataSourceList != null && dataSourceList.size() > 0) {
            if(dataSourceList.size() == 1) {
                dataSourceText.setText(dataSourceList.get(0));
            } else {
                dataSourceText.setText(getString(R.string.special_orderfrom, String.valueOf(dataSourceList.size())));
            }
        } else {
            dataSourceText.setText(null);
        }
    }

    /**
     * merged holds the description string of a Merged value, as set by the picker dialog or taken
     * from filterLabel, so it is shown as is.
     */
    private void refreshMergedText() {
        mergedText.setText(merged);
    }

    /**
     * Same single, count or empty rule, showing the goods item's name when exactly one is chosen.
     */
    private void refreshGoodsText() {
        if(goodsList != null && goodsList.size() > 0) {
            if(goodsList.size() == 1) {
                goodsText.setText(goodsList.get(0).getName());
            } else {
                goodsText.setText(getString(R.string.special_goods_count, String.valueOf(goodsList.size())));
            }
        } else {
            goodsText.setText(null);
        }
    }

    /**
     * Sets up the area chips as a wrapping flow with 10 dp spacing. A tap clears every chip, marks
     * the tapped one and stores its text in filterLabel.area, and tapping the already selected
     * chip does nothing, so once a chip is chosen one always stays chosen.
     */
    private void initAreaList(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.filterAreaListView);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        areaAdapter = new MultiTypeAdapter();
        // The binder stores each ColorLabel as the view's tag, which is how the click handler
        // finds the tapped item.
        ColorLabelAdapter2 binder = new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            if(item.selected) return;
            for(Object colorLabel : areaAdapter.getItems())
                ((ColorLabel) colorLabel).selected = false;
            item.selected = true;
            filterLabel.area = item.text;
            areaAdapter.notifyDataSetChanged();
        });
        areaAdapter.register(ColorLabel.class, binder);
        recyclerView.setAdapter(areaAdapter);
    }

    /**
     * Same single, count or empty rule as the other list texts, using the kind's name or
     * special_kind_count.
     */
    private void refreshKindText() {
        if(kindList != null && kindList.size() > 0) {
            if(kindList.size() == 1) {
                kindText.setText(kindList.get(0).getName());
            } else {
                kindText.setText(getString(R.string.special_kind_count, String.valueOf(kindList.size())));
            }
        } else {
            kindText.setText(null);
        }
    }

    /**
     * Single-choice delivery time chips; the chosen text goes into filterLabel.deliveryTime at
     * once, and the complete and print paths compare that text with the All and Custom
     * descriptions.
     */
    private void initDeliveryTimeList(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.filterDeliveryTimeListView);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        deliveryTimeAdapter = new MultiTypeAdapter();
        ColorLabelAdapter2 binder = new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            if(item.selected) return;
            for(Object colorLabel : deliveryTimeAdapter.getItems())
                ((ColorLabel) colorLabel).selected = false;
            item.selected = true;
            filterLabel.deliveryTime = item.text;
            deliveryTimeAdapter.notifyDataSetChanged();
        });
        deliveryTimeAdapter.register(ColorLabel.class, binder);
        recyclerView.setAdapter(deliveryTimeAdapter);
    }

    /**
     * Mirrors refreshDeliveryDateText for the custom order date.
     */
    private void refreshOrderDateText() {
        if(customOrderTime != null) {
            String text = DateUtils.format(dateFormat, customOrderTime);
            orderDateText.setText(text);
        } else {
            orderDateText.setText(null);
        }
    }

    /**
     * Single-choice order period chips; the chosen text goes into filterLabel.orderPeriod, and
     * reset reselects by text equality.
     */
    private void initOrderPeriodList(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.filterOrderPeriodListView);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        orderPeriodAdapter = new MultiTypeAdapter();
        ColorLabelAdapter2 binder = new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            if(item.selected) return;
            for(Object colorLabel : orderPeriodAdapter.getItems())
                ((ColorLabel) colorLabel).selected = false;
            item.selected = true;
            filterLabel.orderPeriod = item.text;
            orderPeriodAdapter.notifyDataSetChanged();
        });
        orderPeriodAdapter.register(ColorLabel.class, binder);
        recyclerView.setAdapter(orderPeriodAdapter);
    }

    /**
     * Single-choice order time chips writing filterLabel.orderTime; choosing the Custom chip
     * requires customOrderTime before complete, print or data-source selection can go on.
     */
    private void initOrderTimeList(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.filterOrderTimeListView);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        orderTimeAdapter = new MultiTypeAdapter();
        ColorLabelAdapter2 binder = new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            if(item.selected) return;
            for(Object colorLabel : orderTimeAdapter.getItems())
                ((ColorLabel) colorLabel).selected = false;
            item.selected = true;
            filterLabel.orderTime = item.text;
            orderTimeAdapter.notifyDataSetChanged();
        });
        orderTimeAdapter.register(ColorLabel.class, binder);
        recyclerView.setAdapter(orderTimeAdapter);
    }

    /**
     * Routes are the only multi-select list: each tap flips that chip, and nothing is written to
     * filterLabel here. The selected texts are gathered from the adapter when complete, print or
     * data-source selection runs.
     */
    private void initRouteList(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.filterRouteListView);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        routeAdapter = new MultiTypeAdapter();
        ColorLabelAdapter2 binder = new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            item.selected = !item.selected;
            routeAdapter.notifyDataSetChanged();
        });
        routeAdapter.register(ColorLabel.class, binder);
        recyclerView.setAdapter(routeAdapter);
    }

    /**
     * Single-choice seller chips writing filterLabel.seller, built with the same flow layout and
     * spacing as the other lists.
     */
    private void initSellerList(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.filterSellerListView);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        sellerAdapter = new MultiTypeAdapter();
        ColorLabelAdapter2 binder = new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            if(item.selected) return;
            for(Object colorLabel : sellerAdapter.getItems())
                ((ColorLabel) colorLabel).selected = false;
            item.selected = true;
            filterLabel.seller = item.text;
            sellerAdapter.notifyDataSetChanged();
        });
        sellerAdapter.register(ColorLabel.class, binder);
        recyclerView.setAdapter(sellerAdapter);
    }

    /**
     * Needs the views and adapters from setupView, since it fills the adapters and sets the row
     * visibility directly.
     */
    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        boolean ifSelectClient = false;
        boolean ifSelectKind = false;
        boolean ifSelectGoods = false;
        boolean ifMergeSta = false;

        // With no arguments, all four flags stay false, so every optional row is hidden and the
        // default label is used.
        Bundle bundle = getArguments();
        if(bundle != null) {
            filterLabel = bundle.getParcelable("key_filter_label");
            ifSelectClient = bundle.getBoolean(KEY_SELECT_CLIENT_VISIBLE);
            ifSelectKind = bundle.getBoolean(KEY_SELECT_KIND_VISIBLE);
            ifSelectGoods = bundle.getBoolean(KEY_SELECT_GOODS_VISIBLE);
            ifMergeSta = bundle.getBoolean(KEY_SELECT_GOODS_MERGE_STA_VISIBLE);
            pageName = bundle.getString("key_page_name");
        }

        // getDefault is given pageName, which is still null when there were no arguments.
        if(filterLabel == null)
            filterLabel = BillingStaLabel.getDefault(pageName);

        //初始化界面
        merged = filterLabel.merged;
        // Copies pending values out of the label so that edits made through the pickers stay
        // separate until the complete button writes them back.
        customDeliveryTime = filterLabel.customDeliveryTime;
        customOrderTime = filterLabel.orderTimeCustomDate;
        billerList = filterLabel.billerList;
        dataSourceList = filterLabel.dataSourceList;
        cardDetail = filterLabel.cardInfo;
        kindList = filterLabel.kindList;
        goodsList = filterLabel.goodsList;

        //配送时间
        deliveryTimeLabels = new ArrayList<>();
        // Each chip's text is the enum's description, and selection is restored by comparing that
        // text with filterLabel.deliveryTime; a label whose text matches none of the chips leaves
        // all of them unselected.
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.All.getDescribe(), R.drawable.beauti_radio_drawable));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Today.getDescribe(), R.drawable.beauti_radio_drawable));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Tomorrow.getDescribe(), R.drawable.beauti_radio_drawable));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.DayAfterTomorrow.getDescribe(), R.drawable.beauti_radio_drawable));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe(), R.drawable.beauti_radio_drawable));
        for(ColorLabel colorLabel : deliveryTimeLabels) {
            colorLabel.selected = colorLabel.text.equals(filterLabel.deliveryTime);
        }
        deliveryTimeAdapter.setItems(deliveryTimeLabels);

        //订单时间
        orderTimeLabels = new ArrayList<>();
        // Order time chips use DebtReconciliationLabel.OrderDate descriptions, and the same text
        // equality against filterLabel.orderTime picks the selected one.
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.All.getDescribe(), R.drawable.beauti_radio_drawable));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Today.getDescribe(), R.drawable.beauti_radio_drawable));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Yesterday.getDescribe(), R.drawable.beauti_radio_drawable));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe(), R.drawable.beauti_radio_drawable));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Custom.getDescribe(), R.drawable.beauti_radio_drawable));
        for(ColorLabel colorLabel : orderTimeLabels) {
            colorLabel.selected = colorLabel.text.equals(filterLabel.orderTime);
        }
        orderTimeAdapter.setItems(orderTimeLabels);

        //订单时段
        orderPeriodLabels = new ArrayList<>();
        // Three period chips, selected by matching filterLabel.orderPeriod.
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.All.getDescribe(), R.drawable.beauti_radio_drawable));
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.DayShift.getDescribe(), R.drawable.beauti_radio_drawable));
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.NightShift.getDescribe(), R.drawable.beauti_radio_drawable));
        for(ColorLabel colorLabel : orderPeriodLabels) {
            colorLabel.selected = colorLabel.text.equals(filterLabel.orderPeriod);
        }
        orderPeriodAdapter.setItems(orderPeriodLabels);

        clientLayout.setVisibility(ifSelectClient ? View.VISIBLE : View.GONE);
        kindLayout.setVisibility(ifSelectKind ? View.VISIBLE : View.GONE);
        goodsLayout.setVisibility(ifSelectGoods ? View.VISIBLE : View.GONE);
        mergedLayout.setVisibility(ifMergeSta ? View.VISIBLE : View.GONE);

        //刷新文本
        refreshMergedText();
        refreshDeliveryDateText();
        refreshOrderDateText();
        refreshBillerText();
        refreshDataSourceText();
        refreshClientText();
        refreshKindText();
        refreshGoodsText();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as the framework adds the view to the container itself.
        return inflater
                .inflate(R.layout.viewgroup_billing_sta_filter, container, false);
    }

    @Override
    protected void setupView(View v) {
        super.setupView(v);
        // Debounced binding ignores rapid repeat taps on these buttons; all of them go to onClick.
        bindDebouncedClick(v, R.id.resetButton, this);
        bindDebouncedClick(v, R.id.completeButton, this);
        bindDebouncedClick(v, R.id.deliveryDateLayout, this);
        bindDebouncedClick(v, R.id.orderDateLayout, this);
        bindDebouncedClick(v, R.id.mergedLayout, this);
        bindDebouncedClick(v, R.id.billingPrintButton, this);
        bindDebouncedClick(v, R.id.dataSourceSelectButton, this);
        bindDebouncedClick(v, R.id.clientSelectButton, this);
        bindDebouncedClick(v, R.id.kindSelectButton, this);
        bindDebouncedClick(v, R.id.goodsSelectButton, this);

        deliveryDateText = v.findViewById(R.id.deliveryDateText);
        orderDateText = v.findViewById(R.id.orderDateText);
        mergedText = v.findViewById(R.id.mergedText);
        billerText = v.findViewById(R.id.billerText);
        dataSourceText = v.findViewById(R.id.dataSourceText);
        clientText = v.findViewById(R.id.clientText);
        kindText = v.findViewById(R.id.kindText);
        goodsText = v.findViewById(R.id.goodsText);

        mergedLayout = v.findViewById(R.id.mergedLayout);
        // The optional row fields point at the select buttons themselves, the same ids bound for
        // clicks above.
        clientLayout = v.findViewById(R.id.clientSelectButton);
        kindLayout = v.findViewById(R.id.kindSelectButton);
        goodsLayout = v.findViewById(R.id.goodsSelectButton);

        //配送时间列表
        initDeliveryTimeList(v);

        //订单时间列表
        initOrderTimeList(v);

        //订单时段列表
        initOrderPeriodList(v);

        //路线列表
        initRouteList(v);

        //片区列表
        initAreaList(v);

        //销售员列表
        initSellerList(v);
    }

    /**
     * Public entry point for refetching route, area and seller chips; it needs memberCard, so it
     * must run after initViews.
     */
    public void reloadLabels() {
        loadLabels();
    }

    /**
     * Another name for reloadLabels with the same effect.
     */
    public void refreshLabels() {
        reloadLabels();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens a date picker seeded with the current custom order date, or today when none is
            // set, and bounded by DateUtils.getMonthTodayTime(-1) and (1). Only the first three of
            // the six field flags are on. The picked seconds value is turned into milliseconds and
            // passed through DateUtils.getTimeStartTime before it is stored and shown.
            case R.id.orderDateLayout:
                Calendar calendar = Calendar.getInstance();
                if(customOrderTime != null) {
                    calendar.setTimeInMillis(customOrderTime * 1000L);
                }
                long startTime = DateUtils.getMonthTodayTime(-1);
                long endTime = DateUtils.getMonthTodayTime(1);
                Calendar startDate = Calendar.getInstance();
                startDate.setTimeInMillis(startTime * 1000L);
                Calendar endDate = Calendar.getInstance();
                endDate.setTimeInMillis(endTime * 1000L);
                createTimePicker(calendar, startDate, endDate,
                        new boolean[]{true, true, true, false, false, false}, v -> {
                            customOrderTime = DateUtils.getTimeStartTime(v * 1000L);
                            refreshOrderDateText();
                        }).show();
                break;

            // Same picker flow as the order date, but it writes customDeliveryTime and refreshes
            // the delivery date text.
            case R.id.deliveryDateLayout:
                Calendar calendar1 = Calendar.getInstance();
                if(customDeliveryTime != null) {
                    calendar1.setTimeInMillis(customDeliveryTime * 1000L);
                }
                long startTime1 = DateUtils.getMonthTodayTime(-1);
                long endTime1 = DateUtils.getMonthTodayTime(1);
                Calendar startDate1 = Calendar.getInstance();
                startDate1.setTimeInMillis(startTime1 * 1000L);
                Calendar endDate1 = Calendar.getInstance();
                endDate1.setTimeInMillis(endTime1 * 1000L);
                createTimePicker(calendar1, startDate1, endDate1,
                        new boolean[]{true, true, true, false, false, false}, v -> {
                            customDeliveryTime = DateUtils.getTimeStartTime(v * 1000L);
                            refreshDeliveryDateText();
                        }).show();
                break;

            // Checks the filter before publishing it. A Custom delivery or order time needs its
            // date. Delivery and order time both at All are refused with the load_too_much toast.
            // On success the pending fields and selected routes go into filterLabel, the merge
            // choice is saved under pageName, and the label is posted on RxBus.
            case R.id.completeButton:
                if(filterLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe())) {
                    if(customDeliveryTime == null) {
                        ToastUtils.show(getString(R.string.plz_select_date, getString(R.string.label_date)));
                        return;
                    }
                    // The custom delivery date is copied only when Custom is chosen, so with any
                    // other choice filterLabel keeps its earlier customDeliveryTime.
                    filterLabel.customDeliveryTime = customDeliveryTime;
                }

                if(filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if(customOrderTime == null) {
                        ToastUtils.show(getString(R.string.plz_select_order_date, getString(R.string.label_date)));
                        return;
                    }
                    filterLabel.orderTimeCustomDate = customOrderTime;
                }

                if(filterLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.All.getDescribe())
                        && filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.All.getDescribe())) {
                    ToastUtils.show(getString(R.string.load_too_much));
                    return;
                }

                // Routes are read from the adapter's chip states, because route taps never touch
                // filterLabel.
                List<String> selectedRoutes = new ArrayList<>();
                for(Object colorLabel : routeAdapter.getItems()) {
                    if(((ColorLabel) colorLabel).selected) {
                        selectedRoutes.add(((ColorLabel) colorLabel).text);
                    }
                }
                filterLabel.merged = merged;
                filterLabel.routeList = selectedRoutes;
                filterLabel.billerList = billerList;
                filterLabel.dataSourceList = dataSourceList;
                filterLabel.cardInfo = cardDetail;
                filterLabel.kindList = kindList;
                filterLabel.goodsList = goodsList;
                if(!TextUtils.isEmpty(pageName)) {
                    filterLabel.saveMerged(pageName);
                }
                // Consumers of MSG_ID_BILLING_STA_SELECT_LABEL receive this same label object, not
                // a copy made here.
                RxBus.getInstance().post(EventId.MSG_ID_BILLING_STA_SELECT_LABEL, filterLabel);
                break;

            // Replaces the label with a default and reloads every pending field from it, clears
            // the saved merge choice for this page, then reselects chips in place. Route chips are
            // all cleared, and the other chips match the default's texts.
            case R.id.resetButton:
                filterLabel = BillingStaLabel.getDefault();
                //初始化界面
                merged = filterLabel.merged;
                customDeliveryTime = filterLabel.customDeliveryTime;
                customOrderTime = filterLabel.orderTimeCustomDate;
                billerList = filterLabel.billerList;
                dataSourceList = filterLabel.dataSourceList;
                cardDetail = filterLabel.cardInfo;
                kindList = filterLabel.kindList;
                goodsList = filterLabel.goodsList;

                if(!TextUtils.isEmpty(pageName)) {
                    BillingStaLabel.cleanMerged(pageName);
                }

                //配送时间
                for(ColorLabel colorLabel : deliveryTimeLabels) {
                    colorLabel.selected = colorLabel.text.equals(filterLabel.deliveryTime);
                }
                deliveryTimeAdapter.notifyDataSetChanged();

                //订单时间
                for(ColorLabel colorLabel : orderTimeLabels) {
                    colorLabel.selected = colorLabel.text.equals(filterLabel.orderTime);
                }
                orderTimeAdapter.notifyDataSetChanged();

                //订单时段
                for(ColorLabel colorLabel : orderPeriodLabels) {
                    colorLabel.selected = colorLabel.text.equals(filterLabel.orderPeriod);
                }
                orderPeriodAdapter.notifyDataSetChanged();

                //路线
                for(Object colorLabel : routeAdapter.getItems()) {
                    ((ColorLabel) colorLabel).selected = false;
                }
                routeAdapter.notifyDataSetChanged();

                //片区
                for(ColorLabel colorLabel : (List<ColorLabel>) (List) areaAdapter.getItems()) {
                    colorLabel.selected = colorLabel.text.equals(filterLabel.area);
                }
                areaAdapter.notifyDataSetChanged();

                //销售员
                for(ColorLabel colorLabel : (List<ColorLabel>) (List) sellerAdapter.getItems()) {
                    colorLabel.selected = colorLabel.text.equals(filterLabel.seller);
                }
                sellerAdapter.notifyDataSetChanged();

                //刷新文本
                refreshMergedText();
                refreshDeliveryDateText();
                refreshOrderDateText();
                refreshBillerText();
                refreshDataSourceText();
                refreshClientText();
                refreshKindText();
                refreshGoodsText();
                break;

            // Runs the same date checks as complete without writing to filterLabel. It then builds
            // the delivery period and order conditions from the current fields and opens
            // CheckedBillerActivity with the current billers so the user can tick which ones to
            // keep.
            case R.id.billingPrintButton:
                if(filterLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe())) {
                    if(customDeliveryTime == null) {
                        ToastUtils.show(getString(R.string.plz_select_date, getString(R.string.label_date)));
                        return;
                    }
                }

                if(filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if(customOrderTime == null) {
                        ToastUtils.show(getString(R.string.plz_select_order_date, getString(R.string.label_date)));
                        return;
                    }
                }

                if(filterLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.All.getDescribe())
                    && filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.All.getDescribe())) {
                    ToastUtils.show(getString(R.string.load_too_much));
                    return;
                }

                List<String> routeList = new ArrayList<>();
                for(Object colorLabel : routeAdapter.getItems()) {
                    if(((ColorLabel) colorLabel).selected) {
                        routeList.add(((ColorLabel) colorLabel).text);
                    }
                }
                // The button stays disabled while the query runs, and both the success and error
                // handlers turn it back on, so it can't start a second request meanwhile.
                view.setEnabled(false);
                addDisposable(ApiCompose.create(() -> {
                    // Runs inside ApiCompose.create; the region id is narrowed to int for
                    // getDeliveryTimePeriodTime, and the route list captured here is the one
                    // gathered just before.
                    Long mchId = subShopInfo.mch_id;

                    long regionId = memberCard.getBptmX();
                    Long customTime = customDeliveryTime;
                    ComposeResult result = new ComposeResult();
                    result.first = filterLabel.getDeliveryTimePeriodTime((int)regionId, customTime);
                    result.second = filterLabel.getOrderCondition(memberCard, mchId, customOrderTime, cardDetail, routeList);
                    return result;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(result -> {
                            view.setEnabled(true);

                            PeriodTime periodTime = (PeriodTime) result.first;
                            List orderRecordDaos = (List) result.second;

                            // Note2 is the OrderRecordDao property passed to the biller picker
                            // together with the period and the order conditions.
                            CheckedBillerActivity.start(getActivity(),billerList, periodTime,
                                    orderRecordDaos, OrderRecordDao.Properties.Note2);
                        }, err -> {
                            view.setEnabled(true);
                            ToastUtils.showError(getActivity(), err);
                        }));
                break;

            // Same checks and query as the print button, but it opens CheckedDataSourceActivity
            // with the current data source list; the result comes back through onActivityResult.
            case R.id.dataSourceSelectButton:
                if(filterLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe())) {
                    if(customDeliveryTime == null) {
                        ToastUtils.show(getString(R.string.plz_select_date, getString(R.string.label_date)));
                        return;
                    }
                }

                if(filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if(customOrderTime == null) {
                        ToastUtils.show(getString(R.string.plz_select_order_date, getString(R.string.label_date)));
                        return;
                    }
                }

                if(filterLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.All.getDescribe())
                        && filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.All.getDescribe())) {
                    ToastUtils.show(getString(R.string.load_too_much));
                    return;
                }

                // Routes are collected again here, since the picker query needs the routes
                // selected right now.
                List<String> routeList2 = new ArrayList<>();
                for(Object colorLabel : routeAdapter.getItems()) {
                    if(((ColorLabel) colorLabel).selected) {
                        routeList2.add(((ColorLabel) colorLabel).text);
                    }
                }
                view.setEnabled(false);
                addDisposable(ApiCompose.create(() -> {
                    Long mchId = subShopInfo.mch_id;

                    long regionId = memberCard.getBptmX();
                    Long customTime = customDeliveryTime;
                    ComposeResult result = new ComposeResult();
                    result.first = filterLabel.getDeliveryTimePeriodTime((int)regionId, customTime);
                    result.second = filterLabel.getOrderCondition(memberCard, mchId, customOrderTime, cardDetail, routeList2);
                    return result;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(result -> {
                            view.setEnabled(true);

                            PeriodTime periodTime = (PeriodTime) result.first;
                            List orderRecordDaos = (List) result.second;

                            CheckedDataSourceActivity.start(getActivity(),dataSourceList, periodTime,
                                    orderRecordDaos);
                        }, err -> {
                            view.setEnabled(true);
                            ToastUtils.showError(getActivity(), err);
                        }));
                break;

            case R.id.clientSelectButton:
                // Opens the client picker with ClientFit.None; the chosen card comes back as
                // key_card in onActivityResult.
                SelectClientActivity.startWithFit(getActivity(), ConsumptionDetail.ClientFit.None);
                break;

            case R.id.goodsSelectButton:
                // The current kinds and goods are both passed so the goods picker can start from
                // the present choice.
                SelectGoodsActivity.start(getActivity(), kindList, goodsList);
                break;

            case R.id.kindSelectButton:
                SelectKindActivity.start(getActivity(), kindList);
                break;

            // Offers the two Merged descriptions with the current one marked. The chosen item's
            // name becomes the pending merged value, which only reaches filterLabel when complete
            // is pressed.
            case R.id.mergedLayout:
                String currentMerged = merged;
                ArrayList<BeautiTextItem> mergedItems = new ArrayList<>();
                BeautiTextItem notMerged = new BeautiTextItem(Merged.NotMerged.getDescribe(),
                        Merged.NotMerged.getDescribe().equals(currentMerged));
                mergedItems.add(notMerged);
                // This local shadows the merged field, which is why the listener below assigns
                // through BillingStaFilterFragment.this.
                BeautiTextItem merged = new BeautiTextItem(Merged.Merged.getDescribe(),
                        Merged.Merged.getDescribe().equals(currentMerged));
                mergedItems.add(merged);

                ListPickerDialog<BeautiTextItem> listPickerDialog = ListPickerDialog.newInstance(getString(R.string.label_sta_merged),
                        mergedItems, false);
                // Returning true marks the choice as handled by the dialog listener; the text is
                // refreshed right away.
                listPickerDialog.setSelectListener((pos, data)->{
                    BillingStaFilterFragment.this.merged = data.name;
                    refreshMergedText();
                    return true;
                });
                listPickerDialog.showInActivity(requireActivity());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers change nothing, and each case below also ignores a result with no
        // data.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Request code 4 carries the goods list from SelectGoodsActivity under key_goods_list,
            // read through LocalIntent.
            case 4:{
                if(data == null) {
                    return;
                }
                LocalIntent localIntent = new LocalIntent(data);
                goodsList = (ArrayList) localIntent.getLocalForClass(SelectGoodsActivity.class,
                        "key_goods_list");

                refreshGoodsText();
                break;
            }

            // Request code 2 carries the kind list from SelectKindActivity.
            case 2:{
                if(data == null) {
                    return;
                }
                LocalIntent localIntent = new LocalIntent(data);
                kindList = (ArrayList) localIntent.getLocalForClass(SelectKindActivity.class,
                        "key_kind_list");

                refreshKindText();
                break;
            }

            // Request code 1 carries the chosen client card as a parcelable extra; a missing extra
            // leaves cardDetail null and clears the text.
            case 1:{
                if(data == null) {
                    return;
                }
                cardDetail = data.getParcelableExtra("key_card");
                refreshClientText();
                break;
            }

            // Request codes 32 and 31 both use key_checked_data_list, and the requesting class
            // passed to getLocalForClass tells billers and data sources apart.
            case 32:{
                if(data == null) {
                    return;
                }

                LocalIntent localIntent = new LocalIntent(data);
                billerList = (ArrayList) localIntent.getLocalForClass(CheckedBillerActivity.class,
                        "key_checked_data_list");
                refreshBillerText();
                break;
            }

            case 31:{
                if(data == null) {
                    return;
                }

                LocalIntent localIntent = new LocalIntent(data);
                dataSourceList = (ArrayList) localIntent.getLocalForClass(CheckedDataSourceActivity.class,
                        "key_checked_data_list");
                refreshDataSourceText();
                break;
            }
        }
    }

    /**
     * Nothing is done when the fragment becomes invisible, so pending choices stay in the fields
     * until reset or complete.
     */
    @Override
    public void onInvisible() {

    }
}
