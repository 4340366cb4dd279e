/*
 * Builds a filter panel whose choices are gathered into a ClientSortLabel and posted on RxBus when
 * confirmed. Page parameters from the arguments decide which sections show and seed the starting
 * selections. setupView finds the views and builds six flow-layout label lists. initViews then
 * fills the fixed delivery-time and display-mode labels, while customer, route, area and seller
 * labels come from a platform query run by loadFilterLabels. Single-choice taps write straight
 * into sortLabel, but multi-choice labels and the client, kind and goods picks returned through
 * onActivityResult stay in fields until the confirm button copies them in.
 */
package com.evvilio.zennedor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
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
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientSortLabel;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DeliveryTimeLabel;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.pp.ClientSortFilterFPP;
import com.evvilio.zennedor.ui.activity.SelectClientActivity;
import com.evvilio.zennedor.ui.activity.SelectGoodsActivity;
import com.evvilio.zennedor.ui.activity.SelectKindActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.common.model.enums.GoodsDisplayMode;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.response.data.AccountItem;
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
import java.util.Map;

/**
 * sortLabel is the one object every handler reads and writes; reset replaces it with a default,
 * and confirm posts it after filling in the values that were held back in fields.
 */
public class ClientSortFilterFragment extends BaseFragment implements View.OnClickListener {

    public static final String KEY_FILTER_LABEL = "key_filter_label";

    /**
     * 开启Fragment
     */
    public static ClientSortFilterFragment newInstance(ClientSortFilterFPP fpp) {
        ClientSortFilterFragment fragment = new ClientSortFilterFragment();
        Bundle bundle = new Bundle();
        // initViews reads the parameters back under this same key, so both places must change
        // together.
        bundle.putParcelable("key_page_param", fpp);
        fragment.setArguments(bundle);
        return fragment;
    }

    // 标签适配器
    private ListDataAdapter deliveryTimeAdapter;
    /**
     * Customer and display-mode lists use ListDataAdapter, which offers refreshItem for redrawing
     * one row; route, area and seller use MultiTypeAdapter and redraw whole lists.
     */
    private ListDataAdapter customerAdapter;
    private MultiTypeAdapter routeAdapter;
    private MultiTypeAdapter areaAdapter;
    private MultiTypeAdapter sellerAdapter;
    private ListDataAdapter goodsDisplayModeAdapter;
    // 文本控件
    private TextView dateText;
    private TextView usernameText;
    private TextView kindText;
    private TextView goodsText;
    // 内容容器
    private ViewGroup deliveryTimeContainer;
    private ViewGroup customerContainer;
    private ViewGroup routeContainer;
    private ViewGroup areaContainer;
    private ViewGroup sellerContainer;
    private ViewGroup selectClientContainer;
    private ViewGroup selectKindContainer;
    private ViewGroup selectGoodsContainer;
    private ViewGroup goodsDisplayModeContainer;
    // 日期选择
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    // 页面数据
    private ClientSortLabel sortLabel;
    /**
     * Names the page whose goods display mode is saved on confirm and cleaned on reset; when it is
     * empty neither step runs.
     */
    private String pageName;
    // 其他缓存
    private ArrayList<ColorLabel> deliveryTimeLabels;
    private ArrayList<ColorLabel> goodsDisplayModeLabels;
    /**
     * cardInfo, kindList, goodsList and customDeliveryTime are working copies seeded from
     * sortLabel; pickers change them here and only the confirm button writes them back.
     */
    private ConsumptionDetail cardInfo;
    private List<MchKindItem> kindList;
    private List<GoodsItem> goodsList;
    /**
     * Held in seconds, since the date picker multiplies it by 1000 before passing it to
     * Calendar.setTimeInMillis.
     */
    private Long customDeliveryTime;
    private SubShopInfo subShopInfo;
    /**
     * Read from preferences in initViews; loadFilterLabels passes its aid to the query, so it must
     * be set before a load starts.
     */
    private ActivityBrief activityBrief;

    /**
     * Queries the platform for labels of the current member card and rebuilds the customer, route,
     * area and seller lists, keeping choices the user already made. The mapping step packs four
     * lists into a ComposeResult in that order, and the subscriber unpacks them by the same
     * positions, so the two must stay aligned. A failure shows an error toast and leaves the
     * current lists untouched. The subscription is registered through addDisposable.
     */
    private void loadFilterLabels() {
        addDisposable(IApi.getPlatformService()
                .getAQuery(IApi.getSharedToken(), activityBrief.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .map(new Function<List<ItemInfo>, ComposeResult>() {
                    @Override
                    public ComposeResult apply(List<ItemInfo> itemInfos) throws Exception {
                        List<ColorLabel> customerList = new ArrayList<>();
                        List<String> routeList = new ArrayList<>();
                        List<String> areaList = new ArrayList<>();
                        List<String> sellerList = new ArrayList<>();

                        // Area and seller lists always start with the All entry, so one choice
                        // exists even when the response holds no labels of those types.
                        areaList.add(OrderTimeLabel.Route.All.getDescribe());
                        sellerList.add(OrderTimeLabel.Route.All.getDescribe());

                        // Customer choices live only in the adapter until confirm, so the marked
                        // ones are collected by itemId and reapplied to the fresh labels; a marked
                        // label whose itemId is absent from the response is dropped.
                        Map<Integer, ColorLabel> map = new ArrayMap<>();
                        List<Object> list = customerAdapter.getItems();
                        if (list != null) {
                            for (Object object : list) {
                                if (object instanceof ColorLabel) {
                                    ColorLabel colorLabel = (ColorLabel) object;
                                    if (colorLabel.selected) {
                                        map.put(colorLabel.itemId, colorLabel);
                                    }
                                }
                            }
                        }
                        // 分类列表
                        for (ItemInfo info : itemInfos) {
                            // Customer labels keep their itemId because confirm rebuilds ItemInfo
                            // objects from name and itemId.
                            if (info.type == ItemInfo.LabelType.Customer.getValue()) {
                                ColorLabel colorLabel = new ColorLabel(info.name, R.drawable.selector_label_text_color,
                                        info.itemId);
                                colorLabel.selected = map.get(info.itemId) != null;
                                customerList.add(colorLabel);
                            }
                        }
                        // 当前账户角色
                        AccountItem item = PlatformPreference.INSTANCE.getAccountLoginItem();
                        // An account with a non-empty task list takes its areas from task remarks,
                        // skipping blank ones, and ignores AreaManage labels; otherwise areas come
                        // from AreaManage labels. For example, remarks East and an empty string
                        // give All, East, while no tasks and AreaManage labels North and South
                        // give All, North, South. Routes and sellers are gathered the same way in
                        // both branches.
                        if (item != null && item.task != null && item.task.size() > 0) {
                            for (ItemInfo info : itemInfos) {
                                if (info.type == ItemInfo.LabelType.RouteManage.getValue()) {
                                    routeList.add(info.name);
                                } else if (info.type == ItemInfo.LabelType.SellerManage.getValue()) {
                                    sellerList.add(info.name);
                                }
                            }
                            for (AccountItem.Task task : item.task) {
                                if (!TextUtils.isEmpty(task.remark)) {
                                    areaList.add(task.remark);
                                }
                            }
                        } else {
                            for (ItemInfo info : itemInfos) {
                                if (info.type == ItemInfo.LabelType.RouteManage.getValue()) {
                                    routeList.add(info.name);
                                } else if (info.type == ItemInfo.LabelType.AreaManage.getValue()) {
                                    areaList.add(info.name);
                                } else if (info.type == ItemInfo.LabelType.SellerManage.getValue()) {
                                    sellerList.add(info.name);
                                }
                            }
                        }

                        // 路线封装
                        List<ColorLabel> routeLabels = new ArrayList<>();
                        for (String route : routeList) {
                            ColorLabel label = new ColorLabel(route, R.drawable.selector_label_text_color);
                            // Routes are multi-choice, so each is marked when it appears in the
                            // confirmed route list; a null list leaves every route unmarked.
                            List<String> selectedRoutes = sortLabel.routeList;
                            label.selected = selectedRoutes != null && selectedRoutes.contains(route);
                            routeLabels.add(label);
                        }
                        // 区域封装
                        List<ColorLabel> areaLabels = new ArrayList<>();
                        for (String s : areaList) {
                            ColorLabel label = new ColorLabel(s, R.drawable.selector_label_text_color);
                            // Area and seller are single-choice: only the entry equal to the
                            // stored text is marked, and a null stored value marks none.
                            label.selected = s.equals(sortLabel.area);
                            areaLabels.add(label);
                        }
                        // 销售员列表
                        List<ColorLabel> sellerLabels = new ArrayList<>();
                        for (String s : sellerList) {
                            ColorLabel label = new ColorLabel(s, R.drawable.selector_label_text_color);
                            label.selected = s.equals(sortLabel.seller);
                            sellerLabels.add(label);
                        }

                        ComposeResult result = new ComposeResult();
                        result.first = customerList;
                        result.second = routeLabels;
                        result.third = areaLabels;
                        result.fourth = sellerLabels;

                        return result;
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<ComposeResult>() {
                    @Override
                    public void accept(ComposeResult composeResult) throws Exception {
                        // The raw ArrayList casts match the ArrayList instances built in the
                        // mapping step.
                        customerAdapter.setItems((ArrayList) composeResult.first);
                        customerAdapter.notifyDataSetChanged();
                        routeAdapter.setItems((ArrayList) composeResult.second);
                        routeAdapter.notifyDataSetChanged();
                        areaAdapter.setItems((ArrayList) composeResult.third);
                        areaAdapter.notifyDataSetChanged();
                        sellerAdapter.setItems((ArrayList) composeResult.fourth);
                        sellerAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError(getActivity(), throwable);
                    }
                }));
    }

    /**
     * Shows the chosen client's username, or clears the field when no client is chosen.
     */
    private void updateUsernameText() {
        if (cardInfo != null) {
            usernameText.setText(cardInfo.getUsername());
        } else {
            usernameText.setText(null);
        }
    }

    /**
     * Formats customDeliveryTime with the month-day pattern in dateFormat, clearing the text when
     * no custom time is set.
     */
    private void updateDeliveryTimeText() {
        if (customDeliveryTime != null) {
            String dateText = DateUtils.format(dateFormat, customDeliveryTime);
            this.dateText.setText(dateText);
        } else {
            this.dateText.setText(null);
        }
    }

    /**
     * One item shows its name; two or more show a count, so three items become
     * client_sort_goods_count_fmt filled with "3"; null or empty clears the text.
     */
    private void updateGoodsText() {
        if (goodsList != null && goodsList.size() > 0) {
            if (goodsList.size() == 1) {
                goodsText.setText(goodsList.get(0).getName());
            } else {
                goodsText.setText(getString(R.string.client_sort_goods_count_fmt, String.valueOf(goodsList.size())));
            }
        } else {
            goodsText.setText(null);
        }
    }

    /**
     * Follows the same one-name-or-count rule as updateGoodsText, using client_sort_kind_count_fmt
     * for two or more kinds.
     */
    private void updateKindText() {
        if (kindList != null && kindList.size() > 0) {
            if (kindList.size() == 1) {
                kindText.setText(kindList.get(0).getName());
            } else {
                kindText.setText(getString(R.string.client_sort_kind_count_fmt, String.valueOf(kindList.size())));
            }
        } else {
            kindText.setText(null);
        }
    }

    /**
     * Sets up area labels as single-choice. Each label list here uses a flow layout with 10 dp
     * spacing converted to pixels by DensityUtils.
     */
    private void initAreaList(View view) {
        RecyclerView areaList = view.findViewById(R.id.area_list);

        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);

        int space = DensityUtils.dp2px(getContext(), 10.0F);
        areaList.addItemDecoration(new SpaceItemDecoration(space));
        areaList.setLayoutManager(manager);

        areaAdapter = new MultiTypeAdapter();
        areaAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel tag = (ColorLabel) v.getTag();
                // Tapping the marked entry does nothing, so a chosen area cannot be unmarked by
                // tapping; any other tap clears all marks, marks the tapped label and stores its
                // text in sortLabel at once.
                if (tag.selected) {
                    return;
                }
                for (Object object : areaAdapter.getItems()) {
                    ColorLabel colorLabel = (ColorLabel) object;
                    colorLabel.selected = false;
                }
                tag.selected = true;
                sortLabel.area = tag.text;
                areaAdapter.notifyDataSetChanged();
            }
        }));
        areaList.setAdapter(areaAdapter);
    }

    /**
     * Customer labels are multi-choice: each tap toggles one label and redraws only its row; the
     * choices reach sortLabel only on confirm.
     */
    private void initCustomerList(View view) {
        RecyclerView customerList = view.findViewById(R.id.customer_list);

        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);

        int space = DensityUtils.dp2px(getContext(), 10.0F);
        customerList.addItemDecoration(new SpaceItemDecoration(space));
        customerList.setLayoutManager(manager);

        customerAdapter = new ListDataAdapter();
        customerAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel tag = (ColorLabel) v.getTag();
                tag.selected = !tag.selected;
                customerAdapter.refreshItem(tag);
            }
        }));
        customerList.setAdapter(customerAdapter);
    }

    /**
     * Single-choice like the area list; the tapped text becomes sortLabel.goodsDisplayMode, which
     * confirm saves under pageName.
     */
    private void initGoodsDisplayModeList(View view) {
        RecyclerView goodsDisplayModeList = view.findViewById(R.id.goods_display_mode_list);

        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);

        int space = DensityUtils.dp2px(getContext(), 10.0F);
        goodsDisplayModeList.addItemDecoration(new SpaceItemDecoration(space));
        goodsDisplayModeList.setLayoutManager(manager);

        goodsDisplayModeAdapter = new ListDataAdapter();
        goodsDisplayModeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel tag = (ColorLabel) v.getTag();
                if (tag.selected) {
                    return;
                }
                for (Object object : goodsDisplayModeAdapter.getItems()) {
                    ColorLabel colorLabel = (ColorLabel) object;
                    colorLabel.selected = false;
                }
                tag.selected = true;
                sortLabel.goodsDisplayMode = tag.text;
                goodsDisplayModeAdapter.notifyDataSetChanged();
            }
        }));
        goodsDisplayModeList.setAdapter(goodsDisplayModeAdapter);
    }

    /**
     * Single-choice; the stored text matters because confirm compares sortLabel.deliveryTime with
     * the Custom label to decide whether a picked date is required.
     */
    private void initDeliveryTimeList(View view) {
        RecyclerView deliveryTimeList = view.findViewById(R.id.delivery_time_list);

        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);

        int space = DensityUtils.dp2px(getContext(), 10.0F);
        deliveryTimeList.addItemDecoration(new SpaceItemDecoration(space));
        deliveryTimeList.setLayoutManager(manager);

        deliveryTimeAdapter = new ListDataAdapter();
        deliveryTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel tag = (ColorLabel) v.getTag();
                if (tag.selected) {
                    return;
                }
                for (Object object : deliveryTimeAdapter.getItems()) {
                    ColorLabel colorLabel = (ColorLabel) object;
                    colorLabel.selected = false;
                }
                tag.selected = true;
                sortLabel.deliveryTime = tag.text;
                deliveryTimeAdapter.notifyDataSetChanged();
            }
        }));
        deliveryTimeList.setAdapter(deliveryTimeAdapter);
    }

    /**
     * Multi-choice toggle like the customer list but redraws the whole list; route choices are
     * read back from the label flags on confirm.
     */
    private void initRouteList(View view) {
        RecyclerView routeList = view.findViewById(R.id.route_list);

        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);

        int space = DensityUtils.dp2px(getContext(), 10.0F);
        routeList.addItemDecoration(new SpaceItemDecoration(space));
        routeList.setLayoutManager(manager);

        routeAdapter = new MultiTypeAdapter();
        routeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel tag = (ColorLabel) v.getTag();
                tag.selected = !tag.selected;
                routeAdapter.notifyDataSetChanged();
            }
        }));
        routeList.setAdapter(routeAdapter);
    }

    /**
     * Single-choice; the tapped seller's text goes straight into sortLabel.seller, and the All
     * entry is a choice like any other.
     */
    private void initSellerList(View view) {
        RecyclerView sellerList = view.findViewById(R.id.seller_list);

        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);

        int space = DensityUtils.dp2px(getContext(), 10.0F);
        sellerList.addItemDecoration(new SpaceItemDecoration(space));
        sellerList.setLayoutManager(manager);

        sellerAdapter = new MultiTypeAdapter();
        sellerAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel tag = (ColorLabel) v.getTag();
                if (tag.selected) {
                    return;
                }
                for (Object object : sellerAdapter.getItems()) {
                    ColorLabel colorLabel = (ColorLabel) object;
                    colorLabel.selected = false;
                }
                tag.selected = true;
                sortLabel.seller = tag.text;
                sellerAdapter.notifyDataSetChanged();
            }
        }));
        sellerList.setAdapter(sellerAdapter);
    }

    /**
     * Reads the page parameters, then seeds the fixed labels and section visibility. It uses
     * adapters and containers that setupView creates, so setupView must have run first. Without
     * arguments or parameters every section stays hidden and sortLabel falls back to a default.
     */
    @Override
    protected void initViews() {
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // 根据需求配置页面
        boolean deliveryTimeVisible = false;
        boolean customerLabelVisible = false;
        boolean routeLabelVisible = false;
        boolean areaVisible = false;
        boolean sellerVisible = false;
        boolean selectClientVisible = false;
        boolean selectKindVisible = false;
        boolean selectGoodsVisible = false;
        boolean goodsDisplayModeVisible = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            ClientSortFilterFPP fpp = bundle.getParcelable("key_page_param");
            if (fpp != null) {
                sortLabel = fpp.filterLabel;
                pageName = fpp.pageName;
                deliveryTimeVisible = fpp.deliveryTimeVisible;
                customerLabelVisible = fpp.customerLabelVisible;
                routeLabelVisible = fpp.routeLabelVisible;
                areaVisible = fpp.areaVisible;
                sellerVisible = fpp.sellerVisible;
                selectClientVisible = fpp.selectClientVisible;
                selectKindVisible = fpp.selectKindVisible;
                selectGoodsVisible = fpp.selectGoodsVisible;
                goodsDisplayModeVisible = fpp.goodsDisplayModeVisible;
            }
        }
        // A parameter bundle without a label also falls back to the default for pageName, which
        // may still be null here.
        if (sortLabel == null) {
            sortLabel = ClientSortLabel.getDefault(pageName);
        }

        // 页面组件数据
        cardInfo = sortLabel.cardInfo;
        kindList = sortLabel.kindList;
        goodsList = sortLabel.goodsList;
        customDeliveryTime = sortLabel.customDeliveryTime;
        // 配置送达时间标签
        deliveryTimeLabels = new ArrayList<>();
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Today.getDescribe(), R.drawable.selector_label_text_color));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Tomorrow.getDescribe(), R.drawable.selector_label_text_color));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.DayAfterTomorrow.getDescribe(), R.drawable.selector_label_text_color));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe(), R.drawable.selector_label_text_color));
        for (ColorLabel label : deliveryTimeLabels) {
            label.selected = label.text.equals(sortLabel.deliveryTime);
        }
        deliveryTimeAdapter.setItems(deliveryTimeLabels);
        deliveryTimeAdapter.notifyDataSetChanged();
        // 配置商品按品商品按单展示标签
        goodsDisplayModeLabels = new ArrayList<>();
        goodsDisplayModeLabels.add(new ColorLabel(GoodsDisplayMode.OrderGoods.getDescribe(), R.drawable.selector_label_text_color));
        goodsDisplayModeLabels.add(new ColorLabel(GoodsDisplayMode.MixedGoods.getDescribe(), R.drawable.selector_label_text_color));
        for (ColorLabel label : goodsDisplayModeLabels) {
            label.selected = label.text.equals(sortLabel.goodsDisplayMode);
        }
        goodsDisplayModeAdapter.setItems(goodsDisplayModeLabels);
        goodsDisplayModeAdapter.notifyDataSetChanged();
        // 根据配置显示隐藏组件
        deliveryTimeContainer.setVisibility(deliveryTimeVisible ? View.VISIBLE : View.GONE);
        customerContainer.setVisibility(customerLabelVisible ? View.VISIBLE : View.GONE);
        routeContainer.setVisibility(routeLabelVisible ? View.VISIBLE : View.GONE);
        areaContainer.setVisibility(areaVisible ? View.VISIBLE : View.GONE);
        sellerContainer.setVisibility(sellerVisible ? View.VISIBLE : View.GONE);
        selectClientContainer.setVisibility(selectClientVisible ? View.VISIBLE : View.GONE);
        selectKindContainer.setVisibility(selectKindVisible ? View.VISIBLE : View.GONE);
        selectGoodsContainer.setVisibility(selectGoodsVisible ? View.VISIBLE : View.GONE);
        goodsDisplayModeContainer.setVisibility(goodsDisplayModeVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the view is returned to the caller rather than added to
        // container here.
        return inflater.inflate(R.layout.fragment_client_sort_filter_layout, container, false);
    }

    /**
     * Binds debounced clicks for reset, confirm, date and the three pickers to onClick, finds the
     * views, then builds the six label lists that initViews and loadFilterLabels fill later.
     */
    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);

        bindDebouncedClick(contentView, R.id.reset_text, this);

        bindDebouncedClick(contentView, R.id.confirm_button, this);

        bindDebouncedClick(contentView, R.id.date_select_button, this);

        bindDebouncedClick(contentView, R.id.select_client_button, this);
        bindDebouncedClick(contentView, R.id.select_kind_button, this);
        bindDebouncedClick(contentView, R.id.select_goods_button, this);

        dateText = contentView.findViewById(R.id.date_text);
        deliveryTimeContainer = contentView.findViewById(R.id.delivery_time_container);
        customerContainer = contentView.findViewById(R.id.customer_container);
        routeContainer = contentView.findViewById(R.id.route_container);
        areaContainer = contentView.findViewById(R.id.area_container);
        sellerContainer = contentView.findViewById(R.id.seller_container);
        selectClientContainer = contentView.findViewById(R.id.select_client_button);
        selectKindContainer = contentView.findViewById(R.id.select_kind_button);
        selectGoodsContainer = contentView.findViewById(R.id.select_goods_button);
        goodsDisplayModeContainer = contentView.findViewById(R.id.goods_display_mode_container);

        usernameText = contentView.findViewById(R.id.username_text);
        kindText = contentView.findViewById(R.id.kind_text);
        goodsText = contentView.findViewById(R.id.goods_text);

        initDeliveryTimeList(contentView);
        initCustomerList(contentView);
        initRouteList(contentView);
        initAreaList(contentView);
        initSellerList(contentView);
        initGoodsDisplayModeList(contentView);
    }

    @Override
    public void onInvisible() {
    }

    /**
     * Starts a fresh label query, and refresh goes through here.
     */
    public void clearDisposables() {
        loadFilterLabels();
    }

    /**
     * Public entry for reloading the server-driven customer, route, area and seller labels while
     * keeping current choices.
     */
    public void refresh() {
        clearDisposables();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.reset_text:
                // Reset builds a fresh default without pageName and, when a page name exists,
                // clears the saved display mode for it. Nothing is posted, so listeners see the
                // reset only after confirm.
                sortLabel = ClientSortLabel.getDefault();
                if (!TextUtils.isEmpty(pageName)) {
                    ClientSortLabel.cleanGoodsDisplayMode(pageName);
                }
                // 页面数据重置
                cardInfo = sortLabel.cardInfo;
                kindList = sortLabel.kindList;
                goodsList = sortLabel.goodsList;
                customDeliveryTime = sortLabel.customDeliveryTime;
                // 页面组件重置
                for (ColorLabel colorLabel : deliveryTimeLabels) {
                    colorLabel.selected = colorLabel.text.equals(sortLabel.deliveryTime);
                }
                deliveryTimeAdapter.notifyDataSetChanged();
                for (Object object : customerAdapter.getItems()) {
                    ColorLabel colorLabel = (ColorLabel) object;
                    colorLabel.selected = false;
                }
                customerAdapter.notifyDataSetChanged();
                for (Object object : routeAdapter.getItems()) {
                    ColorLabel colorLabel = (ColorLabel) object;
                    colorLabel.selected = false;
                }
                routeAdapter.notifyDataSetChanged();
                for (Object object : areaAdapter.getItems()) {
                    ColorLabel colorLabel = (ColorLabel) object;
                    colorLabel.selected = colorLabel.text.equals(sortLabel.area);
                }
                areaAdapter.notifyDataSetChanged();
                for (Object object : sellerAdapter.getItems()) {
                    ColorLabel colorLabel = (ColorLabel) object;
                    colorLabel.selected = colorLabel.text.equals(sortLabel.seller);
                }
                sellerAdapter.notifyDataSetChanged();
                for (ColorLabel colorLabel : goodsDisplayModeLabels) {
                    colorLabel.selected = colorLabel.text.equals(sortLabel.goodsDisplayMode);
                }
                goodsDisplayModeAdapter.notifyDataSetChanged();
                // 清空数据
                updateUsernameText();
                updateKindText();
                updateGoodsText();
                updateDeliveryTimeText();
                break;

            case R.id.confirm_button:
                // With Custom selected a date must be picked first, or a toast asks for one and
                // nothing is posted. For other choices customDeliveryTime is not copied, so the
                // label keeps any earlier custom time.
                if (sortLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe())) {
                    if (customDeliveryTime == null) {
                        ToastUtils.show(getString(R.string.please_select_delivery_custom_time));
                        return;
                    }
                    sortLabel.customDeliveryTime = customDeliveryTime;
                }
                // Marked customers become ItemInfo objects of name and itemId, and marked routes
                // become plain names.
                List<ItemInfo> customerInfoList = new ArrayList<>();
                List<Object> customerAdapterList = customerAdapter.getItems();
                for (Object object : customerAdapterList) {
                    ColorLabel colorLabel = (ColorLabel) object;
                    if (colorLabel.selected) {
                        ItemInfo info = new ItemInfo(colorLabel.text, colorLabel.itemId);
                        customerInfoList.add(info);
                    }
                }
                List<String> routeList = new ArrayList<>();
                List<Object> routerAdapterList = routeAdapter.getItems();
                for (Object object : routerAdapterList) {
                    ColorLabel colorLabel = (ColorLabel) object;
                    if (colorLabel.selected) {
                        routeList.add(colorLabel.text);
                    }
                }
                routeAdapter.notifyDataSetChanged();
                // Area, seller, delivery time and display mode were already written at tap time,
                // so only the multi-choice and picker values are added here.
                sortLabel.cardInfo = cardInfo;
                sortLabel.customerLabel = customerInfoList;
                sortLabel.routeList = routeList;
                sortLabel.kindList = kindList;
                sortLabel.goodsList = goodsList;
                // 保存商品展示方式
                if (!TextUtils.isEmpty(pageName)) {
                    sortLabel.saveGoodsDisplayMode(pageName);
                }
                // Subscribers of this event id receive the finished label.
                RxBus.getInstance().post(EventId.MSG_ID_CLIENT_SORT_SELECT_LABEL, sortLabel);
                break;

            case R.id.date_select_button:
                // The picker opens on the custom time when one is set, otherwise on now.
                Calendar selectedDate = Calendar.getInstance();
                if (customDeliveryTime != null) {
                    selectedDate.setTimeInMillis(customDeliveryTime * 1000L);
                }

                Calendar startDate = Calendar.getInstance();
                // The range spans 30 days on each side of now: 30*24*60*60 is 2,592,000 seconds,
                // and the 1000L keeps the product of 2,592,000,000 ms in long arithmetic, above
                // the int maximum of 2,147,483,647.
                startDate.setTimeInMillis(System.currentTimeMillis() - 30 * 24 * 60 * 60 * 1000L);

                Calendar endDate = Calendar.getInstance();
                endDate.setTimeInMillis(System.currentTimeMillis() + 30 * 24 * 60 * 60 * 1000L);

                createTimePicker(selectedDate, startDate, endDate,
                        new boolean[]{true, true, true, false, false, false},
                        time -> {
                            // The picked time replaces only the working copy and its text; picking
                            // a date does not select the Custom label.
                            customDeliveryTime = time;
                            updateDeliveryTimeText();
                        }).show();
                break;

            case R.id.select_client_button:
                SelectClientActivity.startWithFit(getActivity(), ConsumptionDetail.ClientFit.None);
                break;

            case R.id.select_kind_button:
                SelectKindActivity.start(getActivity(), kindList);
                break;
            case R.id.select_goods_button:
                // Goods picking receives both lists, so a kind change made earlier in this panel
                // reaches it.
                SelectGoodsActivity.start(getActivity(), this.kindList, this.goodsList);
                break;
        }
    }

    /**
     * Ignores any result that is not RESULT_OK. Each handled request code needs non-null data; the
     * value read replaces the working copy, its text is refreshed, and it reaches sortLabel only
     * on confirm.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (data == null) {
                    return;
                }
                // A missing key_card extra sets cardInfo to null, which clears the username text.
                cardInfo = data.getParcelableExtra("key_card");
                updateUsernameText();
                break;

            case 2:
                if (data == null) {
                    return;
                }
                // Kind and goods lists are read through LocalIntent, keyed by the picker's class
                // and a key name, not as plain extras.
                LocalIntent localIntent = new LocalIntent(data);
                kindList = (ArrayList) localIntent.getLocalForClass(SelectKindActivity.class, "key_kind_list");
                updateKindText();
                break;
            case 4:
                if (data == null)
                    return;
                LocalIntent li = new LocalIntent(data);
                goodsList = (ArrayList) li.getLocalForClass(SelectGoodsActivity.class, "key_goods_list");
                updateGoodsText();
                break;
        }
    }
}
