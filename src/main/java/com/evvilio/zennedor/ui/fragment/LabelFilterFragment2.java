/*
 * A filter panel for label printing that lets the user pick one option in each of several chip
 * groups, several routes, sellers, clients, kinds and goods, and custom delivery or order dates.
 * setupView binds the clicks and creates one flow-layout adapter per chip group, and initViews
 * then fills those adapters from the LabelPrintLabel passed in the arguments, or from the default
 * label when none is passed. A chip tap writes its text straight into labelPrintLabel.
 * Multi-select lists and custom dates stay in fields, are updated from onActivityResult, and are
 * copied into the label only on confirm, which checks the values, caches the label under
 * labelCacheKey and posts it on RxBus. Route chips are filled separately by loadRouteLabels once
 * refreshRoutes is called.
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

import androidx.annotation.NonNull;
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
import com.evvilio.zennedor.model.LabelPrintLabel;
import com.evvilio.zennedor.model.pp.CheckedClientPP;
import com.evvilio.zennedor.ui.activity.CheckedClientActivity;
import com.evvilio.zennedor.ui.activity.CheckedItemInfoActivity;
import com.evvilio.zennedor.ui.activity.SelectGoodsActivity;
import com.evvilio.zennedor.ui.activity.SelectKindActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.common.model.enums.AutoUpdatePeriod;
import com.evvilio.common.model.enums.ClientClassification;
import com.evvilio.common.model.enums.ClientSortType;
import com.evvilio.common.model.enums.Display;
import com.evvilio.common.model.enums.DisplayMode;
import com.evvilio.common.order.CheckedItemInfoPP;
import com.evvilio.common.order.PrintLabelFilterPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SimplifyPidInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.ConsolidateOrder;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.model.enums.OrderSortType;
import com.evvilio.network.util.DateUtils;

import recycler.adapter.MultiTypeAdapter;
import app.order.print.ConsumptionKeyBuilder;
import app.util.DensityUtils;
import app.util.ToastUtils;
import app.common.ComposeResult;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 标签过滤条件选择
 */
public class LabelFilterFragment2 extends BaseFragment implements View.OnClickListener {

    public static final String filterLabelKey = "key_filter_label";
    public static final String pageNameKey = "key_page_name";

    private TextView customDeliveryTimeText;
    private TextView customOrderTimeText;
    private ViewGroup sortTypeGroup;
    private ViewGroup routeLabelGroup;
    private ViewGroup autoUpdateGroup;
    private ViewGroup displayModeGroup;
    private ViewGroup goodsNoteGroup;
    private ViewGroup consolidateGroup;
    private ViewGroup clientClassificationGroup;
    private ViewGroup clientSortTypeGroup;
    private ViewGroup routeGroup;
    private ViewGroup sellerGroup;
    private ViewGroup clientGroup;
    private ViewGroup kindGroup;
    private ViewGroup goodsGroup;
    private TextView routeText;
    private TextView sellerText;
    private TextView clientText;
    private TextView kindText;
    private TextView goodsText;

    /**
     * The filter being edited. Chip taps change its string fields at once, while the multi-select
     * lists and custom times are only written into it by the confirm branch of onClick. Reset
     * replaces it with a new default object, so choices made on the old object are dropped.
     */
    private LabelPrintLabel labelPrintLabel;
    /**
     * Pending custom delivery date, kept in seconds because every use multiplies it by 1000L
     * before passing it to a Calendar. It is null until one is picked. Confirm refuses to proceed
     * while the Custom delivery chip is selected and this is null.
     */
    private Long customDeliveryTime;
    /**
     * Pending custom order date, in seconds like customDeliveryTime. Confirm checks it only when
     * the Custom order-time chip is selected.
     */
    private Long customOrderTime;

    /**
     * Pending multi-select choices. They start as the label's own list references and are replaced
     * by onActivityResult. Confirm assigns them back to the label.
     */
    private List<ItemInfo> routeItems;
    private List<ItemInfo> sellerItems;
    private ArrayList<SimplifyPidInfo> checkedClients;  // 收货客户
    private List<MchKindItem> kindItems;         // 商品分类
    private List<GoodsItem> goodsItems;          // 商品

    /**
     * Read from PlatformPreference in initViews. Its aid scopes the route and seller queries and
     * the route chip load, so those paths need initViews to have run first.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    /**
     * Page parameters read from the "key_page_param" argument. They carry the initial label, the
     * cache key and the show flags for each group.
     */
    private PrintLabelFilterPP filterPP;

    /**
     * Key for the label's local cache. A null or empty value turns off both saving on confirm and
     * cleaning on reset.
     */
    private String labelCacheKey;

    /**
     * Chip models for each group, built in initViews and handed to the matching adapter. Reset
     * flips selected on these same ColorLabel objects and then notifies that adapter.
     */
    private ArrayList<ColorLabel> deliveryTimeLabels;
    private ArrayList<ColorLabel> orderTimeLabels;
    private ArrayList<ColorLabel> orderPeriodLabels;

    private ArrayList<ColorLabel> sortTypeLabels;
    private ArrayList<ColorLabel> clientSortTypeLabels;
    private ArrayList<ColorLabel> consolidateLabels;
    private ArrayList<ColorLabel> goodsNoteLabels;
    private ArrayList<ColorLabel> clientClassificationLabels;
    private ArrayList<ColorLabel> displayModeLabels;
    private ArrayList<ColorLabel> autoUpdateLabels;

    /**
     * One adapter per chip group, each created in its init*View method during setupView. initViews
     * and onClick dereference them, so those calls depend on setupView having run.
     */
    private MultiTypeAdapter deliveryTimeAdapter;
    private MultiTypeAdapter orderTimeAdapter;
    private MultiTypeAdapter orderPeriodAdapter;
    private MultiTypeAdapter displayModeAdapter;
    private MultiTypeAdapter sortTypeAdapter;
    private MultiTypeAdapter clientSortTypeAdapter;
    private MultiTypeAdapter consolidateAdapter;
    private MultiTypeAdapter goodsNoteAdapter;
    private MultiTypeAdapter clientClassificationAdapter;
    /**
     * Unlike the other adapters, this one receives no items in initViews. Only loadRouteLabels
     * fills it, so it stays empty until refreshRoutes is called, and reset reads its items back
     * through getItems.
     */
    private MultiTypeAdapter routeAdapter;
    private MultiTypeAdapter autoUpdateAdapter;

    /**
     * Month and day pattern without a year, used for both custom date texts.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    /**
     * Convenience factory that sets only the label, cache key and three show flags on a new
     * PrintLabelFilterPP. Every other flag keeps the value a fresh PrintLabelFilterPP has.
     */
    public static LabelFilterFragment2 newInstance(LabelPrintLabel labelPrintLabel,
                                                   String cacheKey,
                                                   boolean showSortType,
                                                   boolean showConsolidate,
                                                   boolean showRouteLabel) {
        PrintLabelFilterPP filterPP = new PrintLabelFilterPP();
        filterPP.label = labelPrintLabel;
        filterPP.cacheKey = cacheKey;
        filterPP.showSortType = showSortType;
        filterPP.showConsolidate = showConsolidate;
        filterPP.showRouteLabel = showRouteLabel;
        return newInstance(filterPP);
    }

    /**
     * Stores the parameters under "key_page_param", the key initViews reads them back from.
     */
    public static LabelFilterFragment2 newInstance(PrintLabelFilterPP filterPP) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_page_param", filterPP);

        LabelFilterFragment2 fragment = new LabelFilterFragment2();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_label_filter, viewGroup, false);
    }

    @Override
    protected void setupView(@NonNull View view) {
        super.setupView(view);

        // All nine clickable areas share onClick, which dispatches on the view id, and the
        // debounced binding guards against rapid repeat taps.
        bindDebouncedClick(view, R.id.reset_text, this);
        bindDebouncedClick(view, R.id.sure_text, this);
        bindDebouncedClick(view, R.id.custom_delivery_time_group, this);
        bindDebouncedClick(view, R.id.custom_order_time_group, this);
        bindDebouncedClick(view, R.id.route_group, this);
        bindDebouncedClick(view, R.id.seller_group, this);
        bindDebouncedClick(view, R.id.client_group, this);
        bindDebouncedClick(view, R.id.kind_group, this);
        bindDebouncedClick(view, R.id.goods_group, this);

        customDeliveryTimeText = view.findViewById(R.id.custom_delivery_time_text);
        customOrderTimeText = view.findViewById(R.id.custom_order_time_text);

        sortTypeGroup = view.findViewById(R.id.sort_type_group);
        routeLabelGroup = view.findViewById(R.id.route_label_group);
        autoUpdateGroup = view.findViewById(R.id.auto_update_group);
        displayModeGroup = view.findViewById(R.id.display_mode_group);
        goodsNoteGroup = view.findViewById(R.id.goods_note_group);
        clientClassificationGroup = view.findViewById(R.id.client_classification_group);
        clientSortTypeGroup = view.findViewById(R.id.client_sort_group);
        consolidateGroup = view.findViewById(R.id.consolidate_group);
        routeGroup = view.findViewById(R.id.route_group);
        sellerGroup = view.findViewById(R.id.seller_group);
        clientGroup = view.findViewById(R.id.client_group);
        kindGroup = view.findViewById(R.id.kind_group);
        goodsGroup = view.findViewById(R.id.goods_group);
        routeText = view.findViewById(R.id.route_text);
        sellerText = view.findViewById(R.id.seller_text);
        clientText = view.findViewById(R.id.client_text);
        kindText = view.findViewById(R.id.kind_text);
        goodsText = view.findViewById(R.id.goods_text);

        // Each init call creates an empty adapter with a single-select click handler. Items arrive
        // later from initViews, or from loadRouteLabels for routes.
        initDeliveryTimeView(view);
        initOrderTimeView(view);
        initOrderPeriodView(view);
        initDisplayModeView(view);
        initSortTypeView(view);
        initClientSortTypeView(view);
        initConsolidateView(view);
        initGoodsNoteView(view);
        initRouteView(view);
        initClientClassificationView(view);
        initAutoUpdateView(view);
    }

    @Override
    protected void initViews() {
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Defaults used when the fragment has no arguments: sort type, consolidate, route label,
        // kind and goods rows are shown, and the rest are hidden.
        boolean showAllDeliveryTime = false;
        boolean showYesterdayDeliveryTime = false;
        boolean showDisplayMode = false;
        boolean showSortType = true;
        boolean showClientSortType = false;
        boolean showConsolidate = true;
        boolean showGoodsNote = false;
        boolean showRouteLabel = true;
        boolean showRouteSelect = false;
        boolean showSellerSelect = false;
        boolean showClientSelect = false;
        boolean showClientClassification = false;
        boolean showAutoUpdate = false;
        boolean showKindSelect = true;
        boolean showGoodsSelect = true;

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Nothing here checks that the parcel exists, so any bundle passed in is expected to
            // hold a PrintLabelFilterPP under this key.
            filterPP = bundle.getParcelable("key_page_param");
            labelPrintLabel = filterPP.label;
            labelCacheKey = filterPP.cacheKey;
            showAllDeliveryTime = filterPP.showAllDeliveryTime;
            showYesterdayDeliveryTime = filterPP.showYesterdayDeliveryTime;
            showDisplayMode = filterPP.showDisplayMode;
            showSortType = filterPP.showSortType;
            showClientSortType = filterPP.showClientSortType;
            showConsolidate = filterPP.showConsolidate;
            showGoodsNote = filterPP.showGoodsNote;
            showRouteLabel = filterPP.showRouteLabel;
            showRouteSelect = filterPP.showRouteSelect;
            showSellerSelect = filterPP.showSellerSelect;
            showClientSelect = filterPP.showClientSelect;
            showClientClassification = filterPP.showClientClassification;
            showAutoUpdate = filterPP.showAutoUpdate;

            // Kind and goods visibility come from accessor methods, while the other flags are read
            // as plain fields.
            showKindSelect = filterPP.isShowKindSelect();
            showGoodsSelect = filterPP.isShowGoodsSelect();
        }

        // A missing label in the parameters falls back to the default label, which keeps the
        // dereferences below from hitting null.
        if (labelPrintLabel == null) {
            labelPrintLabel = LabelPrintLabel.getDefault();
        }

        // These are plain reference assignments, so until a picker result replaces a field, the
        // field and the label share the same list object.
        routeItems = labelPrintLabel.routeList;
        sellerItems = labelPrintLabel.sellerList;
        checkedClients = labelPrintLabel.clientList;
        kindItems = labelPrintLabel.kindList;
        goodsItems = labelPrintLabel.goodsList;
        customDeliveryTime = labelPrintLabel.customDeliveryTime;
        customOrderTime = labelPrintLabel.customOrderTime;

        // The All and Yesterday chips are optional and come first, and Today, Tomorrow,
        // DayAfterTomorrow and Custom are always added. With both flags on there are six chips in
        // that order. With both off there are four, and a stored "All" value then matches no chip,
        // so none appears selected.
        deliveryTimeLabels = new ArrayList<>();
        if (showAllDeliveryTime) {
            deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.All.getDescribe(), R.drawable.selector_select_label));
        }
        if (showYesterdayDeliveryTime) {
            deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Yesterday.getDescribe(), R.drawable.selector_select_label));
        }
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Today.getDescribe(), R.drawable.selector_select_label));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Tomorrow.getDescribe(), R.drawable.selector_select_label));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.DayAfterTomorrow.getDescribe(), R.drawable.selector_select_label));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe(), R.drawable.selector_select_label));
        // At most one chip per group can be selected, because each chip's text is compared to the
        // single string stored in the label. A stored value that matches no chip text leaves the
        // whole group unselected.
        for (ColorLabel colorLabel : deliveryTimeLabels) {
            colorLabel.selected = colorLabel.text.equals(labelPrintLabel.deliveryTime);
        }
        // notifyDataSetChanged redraws the chips, including their selected state.
        deliveryTimeAdapter.setItems(deliveryTimeLabels);
        deliveryTimeAdapter.notifyDataSetChanged();

        // Five fixed order-date chips ending with Custom. Choosing Custom makes confirm require
        // customOrderTime.
        orderTimeLabels = new ArrayList<>();
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.All.getDescribe(), R.drawable.selector_select_label));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Today.getDescribe(), R.drawable.selector_select_label));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Yesterday.getDescribe(), R.drawable.selector_select_label));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe(), R.drawable.selector_select_label));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Custom.getDescribe(), R.drawable.selector_select_label));
        for (ColorLabel colorLabel : orderTimeLabels) {
            colorLabel.selected = colorLabel.text.equals(labelPrintLabel.orderTime);
        }
        orderTimeAdapter.setItems(orderTimeLabels);
        orderTimeAdapter.notifyDataSetChanged();

        // Order period chips: All, day shift and night shift, matched against
        // labelPrintLabel.orderPeriod.
        orderPeriodLabels = new ArrayList<>();
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.All.getDescribe(), R.drawable.selector_select_label));
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.DayShift.getDescribe(), R.drawable.selector_select_label));
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.NightShift.getDescribe(), R.drawable.selector_select_label));
        for (ColorLabel colorLabel : orderPeriodLabels) {
            colorLabel.selected = colorLabel.text.equals(labelPrintLabel.orderPeriod);
        }
        orderPeriodAdapter.setItems(orderPeriodLabels);
        orderPeriodAdapter.notifyDataSetChanged();

        // Display mode chips, by customer or by goods. This row is visible only when
        // showDisplayMode is set.
        displayModeLabels = new ArrayList<>();
        displayModeLabels.add(new ColorLabel(DisplayMode.ByCustomer.getDescribe(), R.drawable.selector_select_label));
        displayModeLabels.add(new ColorLabel(DisplayMode.ByGoods.getDescribe(), R.drawable.selector_select_label));
        for (ColorLabel colorLabel : displayModeLabels) {
            colorLabel.selected = colorLabel.text.equals(labelPrintLabel.displayMode);
        }
        displayModeAdapter.setItems(displayModeLabels);
        displayModeAdapter.notifyDataSetChanged();

        // Order sort chips, matched against labelPrintLabel.sortType.
        sortTypeLabels = new ArrayList<>();
        sortTypeLabels.add(new ColorLabel(OrderSortType.Default.getDescribe(), R.drawable.selector_select_label));
        sortTypeLabels.add(new ColorLabel(OrderSortType.OrderTime.getDescribe(), R.drawable.selector_select_label));
        sortTypeLabels.add(new ColorLabel(OrderSortType.CustomerNumber.getDescribe(), R.drawable.selector_select_label));
        for (ColorLabel colorLabel : sortTypeLabels) {
            colorLabel.selected = colorLabel.text.equals(labelPrintLabel.sortType);
        }
        sortTypeAdapter.setItems(sortTypeLabels);
        sortTypeAdapter.notifyDataSetChanged();

        // Client sort chips, by client or by route, matched against
        // labelPrintLabel.clientSortType.
        clientSortTypeLabels = new ArrayList<>();
        clientSortTypeLabels.add(new ColorLabel(ClientSortType.ByClient.getDescribe(), R.drawable.selector_select_label));
        clientSortTypeLabels.add(new ColorLabel(ClientSortType.ByRoute.getDescribe(), R.drawable.selector_select_label));
        for (ColorLabel colorLabel : clientSortTypeLabels) {
            colorLabel.selected = colorLabel.text.equals(labelPrintLabel.clientSortType);
        }
        clientSortTypeAdapter.setItems(clientSortTypeLabels);
        clientSortTypeAdapter.notifyDataSetChanged();

        // Consolidate or not-consolidate chips, matched against labelPrintLabel.consolidateOrder.
        consolidateLabels = new ArrayList<>();
        consolidateLabels.add(new ColorLabel(ConsolidateOrder.Consolidate.getDescribe(), R.drawable.selector_select_label));
        consolidateLabels.add(new ColorLabel(ConsolidateOrder.NotConsolidate.getDescribe(), R.drawable.selector_select_label));
        for (ColorLabel colorLabel : consolidateLabels) {
            colorLabel.selected = colorLabel.text.equals(labelPrintLabel.consolidateOrder);
        }
        consolidateAdapter.setItems(consolidateLabels);
        consolidateAdapter.notifyDataSetChanged();

        // Goods note chips, with not-display first, matched against labelPrintLabel.goodsNote.
        goodsNoteLabels = new ArrayList<>();
        goodsNoteLabels.add(new ColorLabel(Display.NotDisplay.getDescribe(), R.drawable.selector_select_label));
        goodsNoteLabels.add(new ColorLabel(Display.Display.getDescribe(), R.drawable.selector_select_label));
        for (ColorLabel colorLabel : goodsNoteLabels) {
            colorLabel.selected = colorLabel.text.equals(labelPrintLabel.goodsNote);
        }
        goodsNoteAdapter.setItems(goodsNoteLabels);
        goodsNoteAdapter.notifyDataSetChanged();

        // Client classification chips, matched against labelPrintLabel.clientClassification.
        clientClassificationLabels = new ArrayList<>();
        clientClassificationLabels.add(new ColorLabel(ClientClassification.ClientAlreadyOrdered.getDescribe(), R.drawable.selector_select_label));
        clientClassificationLabels.add(new ColorLabel(ClientClassification.AllClient.getDescribe(), R.drawable.selector_select_label));
        for (ColorLabel colorLabel : clientClassificationLabels) {
            colorLabel.selected = colorLabel.text.equals(labelPrintLabel.clientClassification);
        }
        clientClassificationAdapter.setItems(clientClassificationLabels);
        clientClassificationAdapter.notifyDataSetChanged();

        // Five auto-update period chips, starting with Close, matched against
        // labelPrintLabel.autoUpdateData.
        autoUpdateLabels = new ArrayList<>();
        autoUpdateLabels.add(new ColorLabel(AutoUpdatePeriod.Close.getDescribe(), R.drawable.selector_select_label));
        autoUpdateLabels.add(new ColorLabel(AutoUpdatePeriod.FortyFiveSeconds.getDescribe(), R.drawable.selector_select_label));
        autoUpdateLabels.add(new ColorLabel(AutoUpdatePeriod.NinetySeconds.getDescribe(), R.drawable.selector_select_label));
        autoUpdateLabels.add(new ColorLabel(AutoUpdatePeriod.ThreeMinute.getDescribe(), R.drawable.selector_select_label));
        autoUpdateLabels.add(new ColorLabel(AutoUpdatePeriod.FiveMinute.getDescribe(), R.drawable.selector_select_label));
        for (ColorLabel colorLabel : autoUpdateLabels) {
            colorLabel.selected = colorLabel.text.equals(labelPrintLabel.autoUpdateData);
        }
        autoUpdateAdapter.setItems(autoUpdateLabels);
        autoUpdateAdapter.notifyDataSetChanged();

        // Shows a name, a count or nothing for each multi-select list, based on the fields set
        // above.
        updateRouteText();
        updateSellerText();
        updateClientText();
        updateKindText();
        updateGoodsText();

        // A null custom time clears its text view.
        updateCustomDeliveryText();
        updateCustomOrderText();

        // Thirteen rows are toggled here, and hidden rows use GONE so they take no space. The
        // delivery time, order time and order period rows have no flag here and keep their layout
        // visibility.
        displayModeGroup.setVisibility(showDisplayMode ? View.VISIBLE : View.GONE);
        sortTypeGroup.setVisibility(showSortType ? View.VISIBLE : View.GONE);
        clientSortTypeGroup.setVisibility(showClientSortType ? View.VISIBLE : View.GONE);
        consolidateGroup.setVisibility(showConsolidate ? View.VISIBLE : View.GONE);
        goodsNoteGroup.setVisibility(showGoodsNote ? View.VISIBLE : View.GONE);
        routeLabelGroup.setVisibility(showRouteLabel ? View.VISIBLE : View.GONE);
        routeGroup.setVisibility(showRouteSelect ? View.VISIBLE : View.GONE);
        sellerGroup.setVisibility(showSellerSelect ? View.VISIBLE : View.GONE);
        clientGroup.setVisibility(showClientSelect ? View.VISIBLE : View.GONE);
        clientClassificationGroup.setVisibility(showClientClassification ? View.VISIBLE : View.GONE);
        autoUpdateGroup.setVisibility(showAutoUpdate ? View.VISIBLE : View.GONE);
        kindGroup.setVisibility(showKindSelect ? View.VISIBLE : View.GONE);
        goodsGroup.setVisibility(showGoodsSelect ? View.VISIBLE : View.GONE);
    }

    /**
     * Reloads the route chips, by way of clearDisposables and then loadRouteLabels. Each call adds
     * another subscription.
     */
    public void refreshRoutes() {
        clearDisposables();
    }

    /**
     * Its only action is calling loadRouteLabels. It disposes nothing itself.
     */
    public void clearDisposables() {
        loadRouteLabels();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_text: {
                // A fresh default label replaces the working one, and then every pending field is
                // reloaded from it, so reset also discards unconfirmed list and date choices.
                labelPrintLabel = LabelPrintLabel.getDefault();

                routeItems = labelPrintLabel.routeList;
                sellerItems = labelPrintLabel.sellerList;
                checkedClients = labelPrintLabel.clientList;
                kindItems = labelPrintLabel.kindList;
                goodsItems = labelPrintLabel.goodsList;
                customDeliveryTime = labelPrintLabel.customDeliveryTime;
                customOrderTime = labelPrintLabel.customOrderTime;

                // Reset clears the stored label, which means a reopened filter starts from
                // defaults rather than the last confirmed choice.
                if (!TextUtils.isEmpty(labelCacheKey)) {
                    LabelPrintLabel.cleanLabelCache(labelCacheKey);
                }

                // Re-marks each group's chips against the new default values, mirroring initViews
                // but reusing the existing chip objects.
                for (ColorLabel colorLabel : deliveryTimeLabels) {
                    colorLabel.selected = colorLabel.text.equals(labelPrintLabel.deliveryTime);
                }
                deliveryTimeAdapter.notifyDataSetChanged();

                for (ColorLabel colorLabel : orderTimeLabels) {
                    colorLabel.selected = colorLabel.text.equals(labelPrintLabel.orderTime);
                }
                orderTimeAdapter.notifyDataSetChanged();

                for (ColorLabel colorLabel : orderPeriodLabels) {
                    colorLabel.selected = colorLabel.text.equals(labelPrintLabel.orderPeriod);
                }
                orderPeriodAdapter.notifyDataSetChanged();

                for (ColorLabel colorLabel : displayModeLabels) {
                    colorLabel.selected = colorLabel.text.equals(labelPrintLabel.displayMode);
                }
                displayModeAdapter.notifyDataSetChanged();

                for (ColorLabel colorLabel : sortTypeLabels) {
                    colorLabel.selected = colorLabel.text.equals(labelPrintLabel.sortType);
                }
                sortTypeAdapter.notifyDataSetChanged();

                for (ColorLabel colorLabel : clientSortTypeLabels) {
                    colorLabel.selected = colorLabel.text.equals(labelPrintLabel.clientSortType);
                }
                clientSortTypeAdapter.notifyDataSetChanged();

                for (ColorLabel colorLabel : consolidateLabels) {
                    colorLabel.selected = colorLabel.text.equals(labelPrintLabel.consolidateOrder);
                }
                consolidateAdapter.notifyDataSetChanged();

                for (ColorLabel colorLabel : goodsNoteLabels) {
                    colorLabel.selected = colorLabel.text.equals(labelPrintLabel.goodsNote);
                }
                goodsNoteAdapter.notifyDataSetChanged();

                // Route chips have no backing field, so they are read back from the adapter. That
                // list is empty if loadRouteLabels has not delivered yet.
                List<ColorLabel> routeLabels = (List<ColorLabel>) (List) routeAdapter.getItems();
                for (ColorLabel colorLabel : routeLabels) {
                    colorLabel.selected = colorLabel.text.equals(labelPrintLabel.route);
                }
                routeAdapter.notifyDataSetChanged();

                for (ColorLabel colorLabel : clientClassificationLabels) {
                    colorLabel.selected = colorLabel.text.equals(labelPrintLabel.clientClassification);
                }
                clientClassificationAdapter.notifyDataSetChanged();

                for (ColorLabel colorLabel : autoUpdateLabels) {
                    colorLabel.selected = colorLabel.text.equals(labelPrintLabel.autoUpdateData);
                }
                autoUpdateAdapter.notifyDataSetChanged();

                // Refreshes the texts so the views match the reset fields, such as clearing a
                // route summary when the default route list is empty.
                updateRouteText();
                updateSellerText();
                updateClientText();
                updateKindText();
                updateGoodsText();

                updateCustomDeliveryText();
                updateCustomOrderText();
            }
            break;
            case R.id.sure_text: {
                // Confirm validates the custom dates first. While the Custom delivery chip is
                // chosen, no date means a toast and an early return that leaves the label
                // unchanged.
                if (labelPrintLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe())) {
                    if (customDeliveryTime == null) {
                        ToastUtils.show(getString(R.string.input_custom_delivery_time_hint));
                        return;
                    }
                    // The custom time is copied only when Custom is selected. Otherwise the label
                    // keeps whatever customDeliveryTime it already held.
                    labelPrintLabel.customDeliveryTime = customDeliveryTime;
                }
                // Same check for the order date. Its Custom chip requires customOrderTime.
                if (labelPrintLabel.orderTime.equals(DebtReconciliationLabel.OrderDate.Custom.getDescribe())) {
                    if (customOrderTime == null) {
                        ToastUtils.show(getString(R.string.input_custom_order_time_hint));
                        return;
                    }
                    labelPrintLabel.customOrderTime = customOrderTime;
                }
                // Shows a toast and stops when the delivery time text equals DeliveryTime.All and
                // the order time text equals DateRange.All's description.
                if (labelPrintLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.All.getDescribe())
                        && labelPrintLabel.orderTime.equals(DebtReconciliationLabel.DateRange.All.getDescribe())) {
                    ToastUtils.show(getString(R.string.please_set_at_least_one_label));
                    return;
                }
                // The multi-select choices reach the label only here. Leaving without confirming
                // keeps them out of the label and out of the cache.
                labelPrintLabel.routeList = routeItems;
                labelPrintLabel.sellerList = sellerItems;
                labelPrintLabel.clientList = checkedClients;
                labelPrintLabel.kindList = kindItems;
                labelPrintLabel.goodsList = goodsItems;

                // The label is saved under the cache key only when a key was given.
                if (!TextUtils.isEmpty(labelCacheKey)) {
                    labelPrintLabel.saveLabel(labelCacheKey);
                }
                // Delivers the finished label to subscribers of this event id. This branch does
                // not close the fragment.
                RxBus.getInstance().post(EventId.MSG_ID_PRINT_LABEL_SELECT_LABEL, labelPrintLabel);
            }
            break;
            case R.id.custom_delivery_time_group: {
                // The picker opens on the stored custom date when one exists, and otherwise on the
                // current time.
                Calendar date = Calendar.getInstance();
                if (customDeliveryTime != null) {
                    // Stored seconds become milliseconds here. For example, 1700000000 seconds
                    // becomes 1700000000000 ms.
                    date.setTimeInMillis(customDeliveryTime * 1000L);
                }
                // The picker bounds come from getMonthTodayTime with -1 and 1. Those values are
                // treated as seconds and converted to milliseconds below.
                long startDeliveryTime = DateUtils.getMonthTodayTime(-1);
                DateUtils.getDayStartTime(-20);
                long endDeliveryTime = DateUtils.getMonthTodayTime(1);
                DateUtils.getDayStartTime(20);
                Calendar startDate = Calendar.getInstance();
                startDate.setTimeInMillis(startDeliveryTime * 1000L);
                Calendar endDate = Calendar.getInstance();
                endDate.setTimeInMillis(endDeliveryTime * 1000L);

                // The picked value is multiplied by 1000L, passed through getTimeStartTime and
                // stored, and then the text is refreshed. The label itself is only updated on
                // confirm.
                createTimePicker(date, startDate, endDate, new boolean[]{true, true, true, false, false, false}, selectedTime -> {
                    customDeliveryTime = DateUtils.getTimeStartTime(selectedTime * 1000L);
                    updateCustomDeliveryText();
                }).show();
            }
            break;
            case R.id.custom_order_time_group: {
                // Same picker flow for the order date, with bounds from getMonthTodayTime(-1) and
                // getMonthTodayTime(1).
                Calendar date = Calendar.getInstance();
                if (customOrderTime != null) {
                    date.setTimeInMillis(customOrderTime * 1000L);
                }
                long minOrderTime = DateUtils.getMonthTodayTime(-1);
                long maxOrderTime = DateUtils.getMonthTodayTime(1);
                Calendar startDate = Calendar.getInstance();
                startDate.setTimeInMillis(minOrderTime * 1000L);
                Calendar endDate = Calendar.getInstance();
                endDate.setTimeInMillis(maxOrderTime * 1000L);

                createTimePicker(date, startDate, endDate, new boolean[]{true, true, true, false, false, false}, selectedTime -> {
                    customOrderTime = DateUtils.getTimeStartTime(selectedTime * 1000L);
                    updateCustomOrderText();
                }).show();
            }
            break;
            case R.id.route_group: {
                // The query is scoped to the member card's aid, read from activityBrief in
                // initViews.
                final String aid = LabelFilterFragment2.this.activityBrief.getAid();
                // The row stays disabled while the query runs so that repeated taps cannot launch
                // several lookups. Both the success and error callbacks enable it again.
                v.setEnabled(false);
                // Fetches every route-type item for this aid. The picker then opens with all items
                // available and the current routeItems pre-checked.
                addDisposable(ConsumptionKeyBuilder.queryItemInfos(aid, com.evvilio.network.api.bean.ItemInfo.LabelType.RouteManage.getValue())
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((Consumer<List>) items -> {
                            v.setEnabled(true);
                            CheckedItemInfoPP checkedItemInfoPP = new CheckedItemInfoPP();
                            checkedItemInfoPP.title = getString(R.string.route);
                            checkedItemInfoPP.labelType = com.evvilio.network.api.bean.ItemInfo.LabelType.RouteManage.getValue();
                            checkedItemInfoPP.items = items;
                            checkedItemInfoPP.checkedItems = LabelFilterFragment2.this.routeItems;
                            // Request code 62 is the one the route branch of onActivityResult
                            // listens for.
                            CheckedItemInfoActivity.start(getActivity(), checkedItemInfoPP, 62);
                        }, (Consumer<Throwable>) throwable -> {
                            v.setEnabled(true);
                            ToastUtils.showError(getActivity(), throwable);
                        }));
            }
            break;
            case R.id.seller_group: {
                final String aid = LabelFilterFragment2.this.activityBrief.getAid();
                // Same flow as the route row, but with the seller label type and the current
                // sellerItems.
                v.setEnabled(false);
                addDisposable(ConsumptionKeyBuilder.queryItemInfos(aid, com.evvilio.network.api.bean.ItemInfo.LabelType.SellerManage.getValue())
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((Consumer<List>) items -> {
                            v.setEnabled(true);
                            CheckedItemInfoPP checkedItemInfoPP = new CheckedItemInfoPP();
                            checkedItemInfoPP.title = getString(R.string.seller);
                            checkedItemInfoPP.labelType = com.evvilio.network.api.bean.ItemInfo.LabelType.SellerManage.getValue();
                            checkedItemInfoPP.items = items;
                            checkedItemInfoPP.checkedItems = LabelFilterFragment2.this.sellerItems;
                            // Request code 63 is matched by the seller branch of onActivityResult.
                            CheckedItemInfoActivity.start(getActivity(), checkedItemInfoPP, 63);
                        }, (Consumer<Throwable>) throwable -> {
                            v.setEnabled(true);
                            ToastUtils.showError(getActivity(), throwable);
                        }));
            }
            break;
            case R.id.client_group: {
                // The client picker receives the current checked clients with oneToMulti and
                // returnSimplifyPid set. Its result is read by the request-code-7 branch of
                // onActivityResult as a SimplifyPidInfo list.
                CheckedClientPP checkedClientPP = new CheckedClientPP();
                checkedClientPP.checkedPidList = LabelFilterFragment2.this.checkedClients;
                checkedClientPP.oneToMulti = true;
                checkedClientPP.returnSimplifyPid = true;
                CheckedClientActivity.startWithParams(getActivity(), checkedClientPP);
            }
            break;
            case R.id.kind_group: {
                // Opens the kind picker with the current kinds. The kind branch of
                // onActivityResult, request code 2, reads "key_kind_list" from the result.
                SelectKindActivity.start(getActivity(), kindItems);
            }
            break;
            case R.id.goods_group: {
                // The goods picker also receives kindItems, alongside the current goodsItems. Its
                // result is read under request code 4 as "key_goods_list".
                SelectGoodsActivity.start(getActivity(), kindItems, goodsItems);
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2) { // 返回分类选择结果
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                LocalIntent localIntent = new LocalIntent(data);
                // The cast assumes SelectKindActivity stored an ArrayList of MchKindItem under
                // this key.
                kindItems = (ArrayList<MchKindItem>) localIntent.getLocalForClass(SelectKindActivity.class, "key_kind_list");

                updateKindText();
            }
        } else if (requestCode == 4) { // 返回商品选择结果
            // Goods results follow the same pattern, with the list read from SelectGoodsActivity
            // under "key_goods_list".
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                LocalIntent localIntent = new LocalIntent(data);
                goodsItems = (ArrayList<GoodsItem>) localIntent.getLocalForClass(SelectGoodsActivity.class, "key_goods_list");

                updateGoodsText();
            }
        } else if (requestCode == 7) {
            // Client picker results come back under request code 7, the branch that the client
            // row's picker result is read from.
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                LocalIntent checkedSimplifyPidsIntent = new LocalIntent(data);
                // The list read from CheckedClientActivity is stored as SimplifyPidInfo, the type
                // the summary text reads getUsername from.
                checkedClients = (ArrayList<SimplifyPidInfo>) checkedSimplifyPidsIntent.getLocalForClass(CheckedClientActivity.class, "key_checked_data_list");

                updateClientText();
            }
        } else if (requestCode == 62) {  // 返回路线选择结果
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                LocalIntent localIntent = new LocalIntent(data);
                // The route and seller branches both read "key_checked_data_list" from
                // CheckedItemInfoActivity. Only the request code tells them apart.
                routeItems = (List<ItemInfo>) localIntent.getLocalForClass(CheckedItemInfoActivity.class, "key_checked_data_list");

                updateRouteText();
            }
        } else if (requestCode == 63) {  // 返回业务员选择结果
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                LocalIntent localIntent = new LocalIntent(data);
                // Seller results replace sellerItems and refresh the seller summary.
                sellerItems = (List<ItemInfo>) localIntent.getLocalForClass(CheckedItemInfoActivity.class, "key_checked_data_list");

                updateSellerText();
            }
        }
    }

    /**
     * Builds the route chips from the platform's item list: an All chip first, then one chip per
     * route-type item, with the chip marked whose text equals labelPrintLabel.route. For example,
     * items for routes A and B plus one seller give the chips All, A and B.
     */
    private void loadRouteLabels() {
        addDisposable(IApi.getPlatformService()
                .getAQuery(IApi.getSharedToken(), activityBrief.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .flatMap(itemInfos -> {
                    ComposeResult composeResult = new ComposeResult();

                    List<String> list = new ArrayList<>();
                    // All is always first, so the list is never empty even when the query returns
                    // no routes.
                    list.add(DeliveryTimeLabel.Route.All.getDescribe());
                    for (ItemInfo itemInfo : itemInfos) {
                        // Items of other label types are dropped, so sellers and the like never
                        // become route chips.
                        if (itemInfo.type == com.evvilio.network.api.bean.ItemInfo.LabelType.RouteManage.getValue()) {
                            list.add(itemInfo.name);
                        }
                    }

                    ArrayList<ColorLabel> colorLabels = new ArrayList<>();
                    for (String routeName : list) {
                        ColorLabel colorLabel = new ColorLabel(routeName, R.drawable.selector_select_label);
                        // A stored route name missing from the fetched list leaves every chip
                        // unselected.
                        colorLabel.selected = colorLabel.text.equals(labelPrintLabel.route);
                        colorLabels.add(colorLabel);
                    }
                    composeResult.first = colorLabels;

                    return Flowable.just(composeResult);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<ComposeResult>) composeResult -> {
                    // Replaces whatever route chips were there. Reset later reads these same
                    // objects back through getItems.
                    routeAdapter.setItems((ArrayList) composeResult.first);
                    routeAdapter.notifyDataSetChanged();
                }, (Consumer<Throwable>) throwable -> {
                    // On failure the route chips keep their previous contents, which are empty on
                    // the first load.
                    ToastUtils.showError(getActivity(), throwable);
                }));
    }

    /**
     * Formats the stored delivery date with the month-day pattern, or clears the text when none is
     * chosen.
     */
    private void updateCustomDeliveryText() {
        if (customDeliveryTime != null) {
            String timeStr = DateUtils.format(dateFormat, customDeliveryTime);
            customDeliveryTimeText.setText(timeStr);
        } else {
            customDeliveryTimeText.setText(null);
        }
    }

    /**
     * Same as updateCustomDeliveryText, but for the order date.
     */
    private void updateCustomOrderText() {
        if (customOrderTime != null) {
            String timeStr = DateUtils.format(dateFormat, customOrderTime);
            customOrderTimeText.setText(timeStr);
        } else {
            customOrderTimeText.setText(null);
        }
    }

    /**
     * One route shows its name, several show MultiTypeAdapter count, and null or empty clears the text. For
     * example, three routes pass "3" to format_check_more_route.
     */
    private void updateRouteText() {
        if (routeItems != null && routeItems.size() > 0) {
            if (routeItems.size() == 1) {
                routeText.setText(routeItems.get(0).getName());
            } else {
                routeText.setText(getString(R.string.format_check_more_route, String.valueOf(routeItems.size())));
            }
        } else {
            routeText.setText(null);
        }
    }

    /**
     * One seller shows its name, several show the count, and null or empty clears the text. For
     * example, two sellers pass "2" to format_check_more_seller.
     */
    private void updateSellerText() {
        if (sellerItems != null && sellerItems.size() > 0) {
            if (sellerItems.size() == 1) {
                sellerText.setText(sellerItems.get(0).getName());
            } else {
                sellerText.setText(getString(R.string.format_check_more_seller, String.valueOf(sellerItems.size())));
            }
        } else {
            sellerText.setText(null);
        }
    }

    /**
     * Same rule as the seller text, except that a single client shows getUsername rather than a
     * name.
     */
    private void updateClientText() {
        if (checkedClients != null && checkedClients.size() > 0) {
            if (checkedClients.size() == 1) {
                clientText.setText(checkedClients.get(0).getUsername());
            } else {
                clientText.setText(getString(R.string.format_check_more_client, String.valueOf(checkedClients.size())));
            }
        } else {
            clientText.setText(null);
        }
    }

    /**
     * One kind shows its name, several pass their count to format_check_more_kind, and none clears
     * the text.
     */
    private void updateKindText() {
        if (kindItems != null && kindItems.size() > 0) {
            if (kindItems.size() == 1) {
                kindText.setText(kindItems.get(0).getName());
            } else {
                kindText.setText(getString(R.string.format_check_more_kind, String.valueOf(kindItems.size())));
            }
        } else {
            kindText.setText(null);
        }
    }

    /**
     * One item shows its name, several pass their count to format_check_more_goods, and none
     * clears the text.
     */
    private void updateGoodsText() {
        if (goodsItems != null && goodsItems.size() > 0) {
            if (goodsItems.size() == 1) {
                goodsText.setText(goodsItems.get(0).getName());
            } else {
                goodsText.setText(getString(R.string.format_check_more_goods, String.valueOf(goodsItems.size())));
            }
        } else {
            goodsText.setText(null);
        }
    }

    /**
     * Sets up the delivery-time row: a flow layout that wraps chips onto new lines, 10dp of
     * spacing converted to pixels, and a single-select handler that writes the chosen text into
     * labelPrintLabel.deliveryTime.
     */
    private void initDeliveryTimeView(@NonNull View view) {
        RecyclerView recyclerView = view.findViewById(R.id.delivery_time_recycler_view);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        // Auto-measure lets the RecyclerView size itself to the wrapped chips.
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10)));
        recyclerView.setLayoutManager(flowLayoutManager);

        deliveryTimeAdapter = new MultiTypeAdapter();
        // The clicked chip's model is read from the view tag, so the chip adapter is expected to
        // tag each view with its ColorLabel.
        deliveryTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(labelView -> {
            ColorLabel clickLabel = (ColorLabel) labelView.getTag();
            // Tapping the already-selected chip does nothing, so a group can never be left with no
            // selection by tapping.
            if (clickLabel.selected) {
                return;
            }
            // The raw cast treats the adapter's items as ColorLabel, the only type registered.
            // Every chip is cleared first, which keeps exactly one selected.
            List<ColorLabel> items = (List<ColorLabel>) (List) deliveryTimeAdapter.getItems();
            for (ColorLabel colorLabel : items) {
                colorLabel.selected = false;
            }
            clickLabel.selected = true;

            // The label stores the chip's display text, which is the same string initViews and
            // reset compare against.
            labelPrintLabel.deliveryTime = clickLabel.text;
            deliveryTimeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(deliveryTimeAdapter);
    }

    /**
     * Same single-select setup for the order-date row, writing the chosen text into
     * labelPrintLabel.orderTime.
     */
    private void initOrderTimeView(@NonNull View view) {
        RecyclerView recyclerView = view.findViewById(R.id.order_time_recycler_view);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10)));
        recyclerView.setLayoutManager(flowLayoutManager);

        orderTimeAdapter = new MultiTypeAdapter();
        orderTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(labelView -> {
            ColorLabel clickLabel = (ColorLabel) labelView.getTag();
            if (clickLabel.selected) {
                return;
            }
            List<ColorLabel> items = (List<ColorLabel>) (List) orderTimeAdapter.getItems();
            for (ColorLabel colorLabel : items) {
                colorLabel.selected = false;
            }
            clickLabel.selected = true;

            labelPrintLabel.orderTime = clickLabel.text;
            orderTimeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(orderTimeAdapter);
    }

    /**
     * Same single-select setup for the order-period row, writing into labelPrintLabel.orderPeriod.
     */
    private void initOrderPeriodView(@NonNull View view) {
        RecyclerView recyclerView = view.findViewById(R.id.order_period_recycler_view);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10)));
        recyclerView.setLayoutManager(flowLayoutManager);

        orderPeriodAdapter = new MultiTypeAdapter();
        orderPeriodAdapter.register(ColorLabel.class, new ColorLabelAdapter2(labelView -> {
            ColorLabel clickLabel = (ColorLabel) labelView.getTag();
            if (clickLabel.selected) {
                return;
            }
            List<ColorLabel> items = (List<ColorLabel>) (List) orderPeriodAdapter.getItems();
            for (ColorLabel colorLabel : items) {
                colorLabel.selected = false;
            }
            clickLabel.selected = true;

            labelPrintLabel.orderPeriod = clickLabel.text;
            orderPeriodAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(orderPeriodAdapter);
    }

    /**
     * Same single-select setup for the display-mode row, writing into labelPrintLabel.displayMode.
     */
    private void initDisplayModeView(@NonNull View view) {
        RecyclerView recyclerView = view.findViewById(R.id.display_mode_recycler_view);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10)));
        recyclerView.setLayoutManager(flowLayoutManager);

        displayModeAdapter = new MultiTypeAdapter();
        displayModeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(labelView -> {
            ColorLabel clickLabel = (ColorLabel) labelView.getTag();
            if (clickLabel.selected) {
                return;
            }
            List<ColorLabel> items = (List<ColorLabel>) (List) displayModeAdapter.getItems();
            for (ColorLabel colorLabel : items) {
                colorLabel.selected = false;
            }
            clickLabel.selected = true;

            labelPrintLabel.displayMode = clickLabel.text;
            displayModeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(displayModeAdapter);
    }

    /**
     * Same single-select setup for the order sort row, writing into labelPrintLabel.sortType.
     */
    private void initSortTypeView(@NonNull View view) {
        RecyclerView recyclerView = view.findViewById(R.id.sort_type_recycler_view);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10)));
        recyclerView.setLayoutManager(flowLayoutManager);

        sortTypeAdapter = new MultiTypeAdapter();
        sortTypeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(labelView -> {
            ColorLabel clickLabel = (ColorLabel) labelView.getTag();
            if (clickLabel.selected) {
                return;
            }
            List<ColorLabel> items = (List<ColorLabel>) (List) sortTypeAdapter.getItems();
            for (ColorLabel colorLabel : items) {
                colorLabel.selected = false;
            }
            clickLabel.selected = true;

            labelPrintLabel.sortType = clickLabel.text;
            sortTypeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(sortTypeAdapter);
    }

    /**
     * Same single-select setup for the client sort row, writing into
     * labelPrintLabel.clientSortType.
     */
    private void initClientSortTypeView(@NonNull View view) {
        RecyclerView recyclerView = view.findViewById(R.id.client_sort_recycler_view);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10)));
        recyclerView.setLayoutManager(flowLayoutManager);

        clientSortTypeAdapter = new MultiTypeAdapter();
        clientSortTypeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(labelView -> {
            ColorLabel clickLabel = (ColorLabel) labelView.getTag();
            if (clickLabel.selected) {
                return;
            }
            List<ColorLabel> items = (List<ColorLabel>) (List) clientSortTypeAdapter.getItems();
            for (ColorLabel colorLabel : items) {
                colorLabel.selected = false;
            }
            clickLabel.selected = true;

            labelPrintLabel.clientSortType = clickLabel.text;
            clientSortTypeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(clientSortTypeAdapter);
    }

    /**
     * Same single-select setup for the consolidate row, writing into
     * labelPrintLabel.consolidateOrder.
     */
    private void initConsolidateView(@NonNull View view) {
        RecyclerView recyclerView = view.findViewById(R.id.consolidate_recycler_view);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10)));
        recyclerView.setLayoutManager(flowLayoutManager);

        consolidateAdapter = new MultiTypeAdapter();
        consolidateAdapter.register(ColorLabel.class, new ColorLabelAdapter2(labelView -> {
            ColorLabel clickLabel = (ColorLabel) labelView.getTag();
            if (clickLabel.selected) {
                return;
            }
            List<ColorLabel> items = (List<ColorLabel>) (List) consolidateAdapter.getItems();
            for (ColorLabel colorLabel : items) {
                colorLabel.selected = false;
            }
            clickLabel.selected = true;

            labelPrintLabel.consolidateOrder = clickLabel.text;
            consolidateAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(consolidateAdapter);
    }

    /**
     * Same single-select setup for the goods note row, writing into labelPrintLabel.goodsNote.
     */
    private void initGoodsNoteView(@NonNull View view) {
        RecyclerView recyclerView = view.findViewById(R.id.goods_note_recycler_view);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10)));
        recyclerView.setLayoutManager(flowLayoutManager);

        goodsNoteAdapter = new MultiTypeAdapter();
        goodsNoteAdapter.register(ColorLabel.class, new ColorLabelAdapter2(labelView -> {
            ColorLabel clickLabel = (ColorLabel) labelView.getTag();
            if (clickLabel.selected) {
                return;
            }
            List<ColorLabel> items = (List<ColorLabel>) (List) goodsNoteAdapter.getItems();
            for (ColorLabel colorLabel : items) {
                colorLabel.selected = false;
            }
            clickLabel.selected = true;

            labelPrintLabel.goodsNote = clickLabel.text;
            goodsNoteAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(goodsNoteAdapter);
    }

    /**
     * Same single-select setup for the route chip row. Its items come only from loadRouteLabels,
     * and a tap writes the route name into labelPrintLabel.route.
     */
    private void initRouteView(@NonNull View view) {
        RecyclerView recyclerView = view.findViewById(R.id.route_recycler_view);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10)));
        recyclerView.setLayoutManager(flowLayoutManager);

        routeAdapter = new MultiTypeAdapter();
        routeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(labelView -> {
            ColorLabel clickLabel = (ColorLabel) labelView.getTag();
            if (clickLabel.selected) {
                return;
            }
            List<ColorLabel> items = (List<ColorLabel>) (List) routeAdapter.getItems();
            for (ColorLabel colorLabel : items) {
                colorLabel.selected = false;
            }
            clickLabel.selected = true;

            labelPrintLabel.route = clickLabel.text;
            routeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(routeAdapter);
    }

    /**
     * Same single-select setup for the client classification row, writing into
     * labelPrintLabel.clientClassification.
     */
    private void initClientClassificationView(@NonNull View view) {
        RecyclerView recyclerView = view.findViewById(R.id.client_classification_recycler_view);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10)));
        recyclerView.setLayoutManager(flowLayoutManager);

        clientClassificationAdapter = new MultiTypeAdapter();
        clientClassificationAdapter.register(ColorLabel.class, new ColorLabelAdapter2(labelView -> {
            ColorLabel clickLabel = (ColorLabel) labelView.getTag();
            if (clickLabel.selected) {
                return;
            }
            List<ColorLabel> items = (List<ColorLabel>) (List) clientClassificationAdapter.getItems();
            for (ColorLabel colorLabel : items) {
                colorLabel.selected = false;
            }
            clickLabel.selected = true;

            labelPrintLabel.clientClassification = clickLabel.text;
            clientClassificationAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(clientClassificationAdapter);
    }

    /**
     * Same single-select setup for the auto-update row, writing the chosen period text into
     * labelPrintLabel.autoUpdateData.
     */
    private void initAutoUpdateView(@NonNull View view) {
        RecyclerView recyclerView = view.findViewById(R.id.auto_update_recycler_view);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10)));
        recyclerView.setLayoutManager(flowLayoutManager);

        autoUpdateAdapter = new MultiTypeAdapter();
        autoUpdateAdapter.register(ColorLabel.class, new ColorLabelAdapter2(labelView -> {
            ColorLabel clickLabel = (ColorLabel) labelView.getTag();
            if (clickLabel.selected) {
                return;
            }
            List<ColorLabel> items = (List<ColorLabel>) (List) autoUpdateAdapter.getItems();
            for (ColorLabel colorLabel : items) {
                colorLabel.selected = false;
            }
            clickLabel.selected = true;

            labelPrintLabel.autoUpdateData = clickLabel.text;
            autoUpdateAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(autoUpdateAdapter);
    }
}
