package com.evvilio.zennedor.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientLabel;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.QuotationClientLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;

import app.common.ComposeResult;
import app.util.DensityUtils;
import app.util.ToastUtils;

import g3.h.a.e.a;

import io.reactivex.j;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter panel for quotation clients. Customer labels are multi-select. Route, client level and
 * unit setting are single-select, and these three write into label as soon as they are tapped,
 * while customer labels reach it only on confirm.
 */
public class QuotationClientFilterFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = QuotationClientFilterFragment.class.getSimpleName();
    public static final String KEY_CLIENT_LEVEL_VISIBLE = "key_client_level_visible";

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private QuotationClientLabel label;

    private ListDataAdapter customerAdapter;
    private a routeAdapter;
    private a clientLevelAdapter;
    private a unitSettingAdapter;

    private ArrayList<ColorLabel> clientLevels;
    private ArrayList<ColorLabel> unitSettings;
    private View clientLevelContainer;
    private View routeContainer;
    private View unitSettingContainer;

    private String pageName;
    private boolean clientLevelVisible;

    /**
     * The two flags set the visibility of the unit-setting and client-level sections. pageName is
     * the key under which the unit setting is saved and cleared.
     */
    public static QuotationClientFilterFragment newInstance(QuotationClientLabel label, String pageName, boolean unitSettingVisible, boolean clientLevelVisible) {
        QuotationClientFilterFragment fragment = new QuotationClientFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_filter_label", label);
        bundle.putString("key_page_name", pageName);
        bundle.putBoolean("key_unit_setting_visible", unitSettingVisible);
        bundle.putBoolean(KEY_CLIENT_LEVEL_VISIBLE, clientLevelVisible);
        fragment.m(bundle);
        return fragment;
    }

    /**
     * Fetches the platform's label items and rebuilds the customer and route lists. Selections
     * already on screen are kept.
     */
    private void loadLabels() {
        addDisposable(IApi.getPlatformService().getAQuery(IApi.getSharedToken(), memberCard.getAid())
                .a(ApiCompose.handleBasePlatformCode())
                .p(itemInfos -> {
                    ComposeResult composeResult = new ComposeResult();
                    // Keep the selection state of the customer labels already shown
                    ArrayMap<String, ColorLabel> backupMap = new ArrayMap<>();
                    List<Object> currentItems = customerAdapter.i();
                    if (currentItems != null) {
                        for (Object temp : currentItems) {
                            if (temp instanceof ColorLabel) {
                                ColorLabel colorLabel = (ColorLabel) temp;
                                // Selection is restored by itemId, so a label keeps its state
                                // across reloads only while its id is unchanged. With duplicate
                                // ids, the last one wins.
                                backupMap.put(colorLabel.itemId, colorLabel);
                            }
                        }
                    }

                    ArrayList<ColorLabel> customers = new ArrayList<>();
                    for (ItemInfo itemInfo : itemInfos) {
                        if (itemInfo.type == ItemInfo.LabelType.Customer.getValue()) {
                            ColorLabel colorLabel = new ColorLabel(itemInfo.name, R.drawable.item_color_label_2, itemInfo.itemId);
                            ColorLabel old = backupMap.get(itemInfo.itemId);
                            if (old != null) {
                                colorLabel.selected = old.selected;
                            }
                            customers.add(colorLabel);
                        }
                    }
                    composeResult.customers = customers;

                    // "All" always comes first, so the route list is never empty even when no
                    // route items are returned.
                    ArrayList<String> routes = new ArrayList<>();
                    routes.add(OrderTimeLabel.Route.All.getDescribe());
                    for (ItemInfo itemInfo : itemInfos) {
                        if (itemInfo.type == ItemInfo.LabelType.RouteManage.getValue()) {
                            routes.add(itemInfo.name);
                        }
                    }

                    ArrayList<ColorLabel> routeLabels = new ArrayList<>();
                    for (String route : routes) {
                        ColorLabel colorLabel = new ColorLabel(route, R.drawable.item_color_label_2);
                        // Route selection is matched by exact text against label.route. If nothing
                        // matches, no route shows as selected.
                        colorLabel.selected = route.equals(label.route);
                        routeLabels.add(colorLabel);
                    }
                    composeResult.routes = routeLabels;
                    return j.m(composeResult);
                })
                .a(ApiCompose.rxIoSchedulerHelper())
                .b(composeResult -> {
                    customerAdapter.d((ArrayList) composeResult.customers);
                    routeAdapter.d((ArrayList) composeResult.routes);
                }, throwable -> {
                    ToastUtils.showError(o(), throwable);
                }));
    }

    private void notifyChanged() {

    }

    private void initClientLevelList(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.client_level_list_view);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.a(true);
        recyclerView.a(new SpaceItemDecoration(DensityUtils.dp(v(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        clientLevelAdapter = new a();
        clientLevelAdapter.a(ColorLabel.class, new ColorLabelAdapter2(view -> {
            ColorLabel colorLabel = (ColorLabel) view.getTag();
            // Tapping the already-selected level does nothing, so once a level is chosen exactly
            // one stays selected. The loop casts every item to ColorLabel.
            if (colorLabel.selected) {
                return;
            }
            List<Object> items = clientLevelAdapter.i();
            for (Object tmpItem : items) {
                ColorLabel tmpColor = (ColorLabel) tmpItem;
                tmpColor.selected = false;
            }
            colorLabel.selected = true;
            // Takes effect on label immediately, not on confirm.
            label.clientLevel = colorLabel.text;
            clientLevelAdapter.f();
        }));
        recyclerView.setAdapter(clientLevelAdapter);
    }

    private void initCustomerList(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.customer_list_view);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.a(true);
        recyclerView.a(new SpaceItemDecoration(DensityUtils.dp(v(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);

        customerAdapter = new ListDataAdapter();
        customerAdapter.a(ColorLabel.class, new ColorLabelAdapter2(view -> {
            ColorLabel colorLabel = (ColorLabel) view.getTag();
            // Customer labels toggle independently, and only the tapped item is refreshed.
            colorLabel.selected = !colorLabel.selected;

            customerAdapter.refreshItem(colorLabel);
        }));
        recyclerView.setAdapter(customerAdapter);
    }

    private void initRouteList(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.route_list_view);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.a(true);
        recyclerView.a(new SpaceItemDecoration(DensityUtils.dp(v(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        routeAdapter = new a();
        routeAdapter.a(ColorLabel.class, new ColorLabelAdapter2(view -> {
            ColorLabel colorLabel = (ColorLabel) view.getTag();
            if (colorLabel.selected) {
                return;
            }
            List<Object> items = routeAdapter.i();
            for (Object tmpItem : items) {
                ColorLabel tmpColor = (ColorLabel) tmpItem;
                tmpColor.selected = false;
            }
            colorLabel.selected = true;
            // Takes effect on label immediately, like client level and unit setting.
            label.route = colorLabel.text;
            routeAdapter.f();
        }));
        recyclerView.setAdapter(routeAdapter);
    }

    private void initUnitSettingList(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.unit_setting_list_view);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.a(true);
        recyclerView.a(new SpaceItemDecoration(DensityUtils.dp(v(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        unitSettingAdapter = new a();
        unitSettingAdapter.a(ColorLabel.class, new ColorLabelAdapter2(view -> {
            ColorLabel colorLabel = (ColorLabel) view.getTag();
            if (colorLabel.selected) {
                return;
            }
            List<Object> items = unitSettingAdapter.i();
            for (Object tmpItem : items) {
                ColorLabel tmpColor = (ColorLabel) tmpItem;
                tmpColor.selected = false;
            }
            colorLabel.selected = true;
            label.unitSetting = colorLabel.text;
            unitSettingAdapter.f();
        }));
        recyclerView.setAdapter(unitSettingAdapter);
    }

    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        Bundle bundle = t();
        // Without arguments the unit-setting section stays hidden.
        boolean unitSettingVisible = false;
        if (bundle != null) {
            label = bundle.getParcelable("key_filter_label");
            pageName = bundle.getString("key_page_name");
            unitSettingVisible = bundle.getBoolean("key_unit_setting_visible");
            clientLevelVisible = bundle.getBoolean(KEY_CLIENT_LEVEL_VISIBLE);
        }
        if (label == null) {
            // pageName may still be null here when no arguments were given.
            label = QuotationClientLabel.getDefault(pageName);
        }
        // Level options are fixed here. Selection is matched by their describe text against
        // label.clientLevel.
        clientLevels = new ArrayList<>();
        clientLevels.add(new ColorLabel(ClientLabel.ClientLevel.AllClient.getDescribe(), R.drawable.item_color_label_2));
        clientLevels.add(new ColorLabel(ClientLabel.ClientLevel.FIT.getDescribe(), R.drawable.item_color_label_2));
        clientLevels.add(new ColorLabel(ClientLabel.ClientLevel.NORMAL.getDescribe(), R.drawable.item_color_label_2));
        clientLevels.add(new ColorLabel(ClientLabel.ClientLevel.SILVER.getDescribe(), R.drawable.item_color_label_2));
        clientLevels.add(new ColorLabel(ClientLabel.ClientLevel.GOLD.getDescribe(), R.drawable.item_color_label_2));
        for (ColorLabel colorLabel : clientLevels) {
            colorLabel.selected = colorLabel.text.equals(label.clientLevel);
        }
        // Relies on setupView having already created the adapters and looked up the containers.
        // Otherwise these calls throw NullPointerException.
        clientLevelAdapter.d(clientLevels);

        unitSettings = new ArrayList<>();
        unitSettings.add(new ColorLabel(GoodsItem.WeightUnit.GJ.getValue(), R.drawable.item_color_label_2));
        unitSettings.add(new ColorLabel(GoodsItem.WeightUnit.JIN.getValue(), R.drawable.item_color_label_2));
        for (ColorLabel colorLabel : unitSettings) {
            colorLabel.selected = colorLabel.text.equals(label.unitSetting);
        }
        unitSettingAdapter.d(unitSettings);
        unitSettingContainer.setVisibility(unitSettingVisible ? View.VISIBLE : View.GONE);

        clientLevelContainer.setVisibility(clientLevelVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quotation_client_filter_fragment, container, false);
    }

    /**
     * Here this reloads the label data, so refresh() re-fetches the customer and route labels.
     */
    public void clearDisposables() {
        loadLabels();
    }

    @Override
    protected void setupView(View root) {
        super.setupView(root);
        bindDebouncedClick(root, R.id.reset_button, this);
        bindDebouncedClick(root, R.id.confirm_button, this);
        clientLevelContainer = root.findViewById(R.id.client_level_container);
        routeContainer = root.findViewById(R.id.route_container);
        unitSettingContainer = root.findViewById(R.id.unit_setting_container);
        initCustomerList(root);
        initClientLevelList(root);
        initRouteList(root);
        initUnitSettingList(root);
    }

    public void refresh() {
        clearDisposables();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.reset_button) {
            label = QuotationClientLabel.getDefault();
            // A saved unit setting is removed only when a page name is available.
            if (!TextUtils.isEmpty(pageName)) {
                QuotationClientLabel.cleanUnitSetting(pageName);
            }
            // Every customer label is deselected. The loop assumes every item is a ColorLabel.
            List<Object> items = customerAdapter.i();
            for (Object tmpItem : items) {
                ColorLabel tmpColor = (ColorLabel) tmpItem;
                tmpColor.selected = false;
            }
            customerAdapter.f();

            // Level and unit selections are re-derived from the new default label by text.
            for (ColorLabel colorLabel : clientLevels) {
                colorLabel.selected = colorLabel.text.equals(label.clientLevel);
            }
            clientLevelAdapter.f();

            for (ColorLabel colorLabel : unitSettings) {
                colorLabel.selected = colorLabel.text.equals(label.unitSetting);
            }
            unitSettingAdapter.f();
        } else if (viewId == R.id.confirm_button) {
            // Only selected customer labels are collected, each rebuilt as an ItemInfo from its
            // text and itemId.
            List<Object> items = customerAdapter.i();
            List<ItemInfo> customerLabel = new ArrayList<>();
            for (Object tmpItem : items) {
                ColorLabel tmpColor = (ColorLabel) tmpItem;
                if (tmpColor.selected) {
                    customerLabel.add(new ItemInfo(tmpColor.text, tmpColor.itemId));
                }
            }
            label.customerLabel = customerLabel;
            // The unit setting is saved only on confirm and only when pageName is non-empty.
            if (!TextUtils.isEmpty(pageName)) {
                label.saveUnitSetting(pageName);
            }
            RxBus.getInstance().post(EventId.MSG_ID_QUOTATION_CLIENT_LABEL, label);
        }

    }

    @Override
    public void onInvisible() {

    }
}
