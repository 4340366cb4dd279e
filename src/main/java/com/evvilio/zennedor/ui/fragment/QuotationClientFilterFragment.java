/*
 * Shows four groups of chips in flow-layout RecyclerViews: customer labels with multi-select, and
 * client level, route and unit setting with single-select. setupView creates every adapter, and
 * initViews then fills the client-level and unit-setting chips locally, so setupView has to run
 * first. Customer labels and routes come from a platform query in loadLabels, which runs when
 * clearDisposables or refresh is called. A single-select tap writes its text straight into label.
 * Customer labels are collected only on confirm, and then the whole label is posted over RxBus;
 * pageName decides whether the unit setting is saved or cleaned.
 */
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

import recycler.adapter.MultiTypeAdapter;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class QuotationClientFilterFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = QuotationClientFilterFragment.class.getSimpleName();
    /**
     * Argument key for the client-level section's visibility, read back in initViews.
     */
    public static final String KEY_CLIENT_LEVEL_VISIBLE = "key_client_level_visible";

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private QuotationClientLabel label;

    private ListDataAdapter customerAdapter;
    private MultiTypeAdapter routeAdapter;
    private MultiTypeAdapter clientLevelAdapter;
    private MultiTypeAdapter unitSettingAdapter;

    /**
     * Kept as fields so reset can recompute their selection against the new label without
     * rebuilding the chips.
     */
    private ArrayList<ColorLabel> clientLevels;
    private ArrayList<ColorLabel> unitSettings;
    private View clientLevelContainer;
    private View routeContainer;
    private View unitSettingContainer;

    /**
     * Passed to QuotationClientLabel.getDefault in initViews and used as the key for saving or
     * cleaning the unit setting; null or empty skips saving and cleaning.
     */
    private String pageName;
    private boolean clientLevelVisible;

    /**
     * Four arguments are stored here; initViews reads them, and missing booleans default to false,
     * which hides both optional sections.
     */
    public static QuotationClientFilterFragment newInstance(QuotationClientLabel label, String pageName, boolean unitSettingVisible, boolean clientLevelVisible) {
        QuotationClientFilterFragment fragment = new QuotationClientFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_filter_label", label);
        bundle.putString("key_page_name", pageName);
        bundle.putBoolean("key_unit_setting_visible", unitSettingVisible);
        bundle.putBoolean(KEY_CLIENT_LEVEL_VISIBLE, clientLevelVisible);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Queries every item info for the member card's aid, then splits the result into customer
     * chips and route chips in a single flatMap step, packaged as a ComposeResult.
     */
    private void loadLabels() {
        addDisposable(IApi.getPlatformService().getAQuery(IApi.getSharedToken(), memberCard.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .flatMap(itemInfos -> {
                    ComposeResult composeResult = new ComposeResult();
                    // Keep the selection state of the customer labels already shown
                    ArrayMap<Integer, ColorLabel> backupMap = new ArrayMap<>();
                    // The map is keyed by itemId, so a selection survives a reload even if order
                    // or names change; for example, if itemId 7 was selected and the reload still
                    // returns 7, its new chip starts selected. Labels whose itemId disappears are
                    // dropped.
                    List<Object> currentItems = customerAdapter.getItems();
                    if (currentItems != null) {
                        for (Object temp : currentItems) {
                            if (temp instanceof ColorLabel) {
                                ColorLabel colorLabel = (ColorLabel) temp;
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
                    composeResult.first = customers;

                    // The route list always starts with the "All" entry, followed by RouteManage
                    // items in server order.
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
                        // A route is selected by text equality with label.route, so at most one
                        // chip matches a distinct route name, and none match if label.route names
                        // no current route.
                        colorLabel.selected = route.equals(label.route);
                        routeLabels.add(colorLabel);
                    }
                    composeResult.second = routeLabels;
                    return Flowable.just(composeResult);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(composeResult -> {
                    // Both lists are replaced wholesale and redrawn; on error only a toast
                    // appears, and the chips already shown remain.
                    customerAdapter.setItems((ArrayList) composeResult.first);
                    customerAdapter.notifyDataSetChanged();
                    routeAdapter.setItems((ArrayList) composeResult.second);
                    routeAdapter.notifyDataSetChanged();
                }, throwable -> {
                    ToastUtils.showError(getActivity(), throwable);
                }));
    }

    private void notifyChanged() {

    }

    private void initClientLevelList(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.client_level_list_view);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        clientLevelAdapter = new MultiTypeAdapter();
        // Single-select rule: tapping the selected chip does nothing; otherwise every chip is
        // cleared, the tapped one is selected, and its text goes into label.clientLevel right
        // away, not on confirm.
        clientLevelAdapter.register(ColorLabel.class, new ColorLabelAdapter2(view -> {
            ColorLabel colorLabel = (ColorLabel) view.getTag();
            if (colorLabel.selected) {
                return;
            }
            List<Object> items = clientLevelAdapter.getItems();
            for (Object tmpItem : items) {
                ColorLabel tmpColor = (ColorLabel) tmpItem;
                tmpColor.selected = false;
            }
            colorLabel.selected = true;
            label.clientLevel = colorLabel.text;
            clientLevelAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(clientLevelAdapter);
    }

    private void initCustomerList(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.customer_list_view);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);

        customerAdapter = new ListDataAdapter();
        // Customer chips toggle independently, and only the tapped item is redrawn;
        // label.customerLabel is rebuilt from these flags on confirm.
        customerAdapter.register(ColorLabel.class, new ColorLabelAdapter2(view -> {
            ColorLabel colorLabel = (ColorLabel) view.getTag();
            colorLabel.selected = !colorLabel.selected;

            customerAdapter.refreshItem(colorLabel);
        }));
        recyclerView.setAdapter(customerAdapter);
    }

    private void initRouteList(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.route_list_view);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        routeAdapter = new MultiTypeAdapter();
        // Same single-select rule as client levels, writing the chosen text into label.route.
        routeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(view -> {
            ColorLabel colorLabel = (ColorLabel) view.getTag();
            if (colorLabel.selected) {
                return;
            }
            List<Object> items = routeAdapter.getItems();
            for (Object tmpItem : items) {
                ColorLabel tmpColor = (ColorLabel) tmpItem;
                tmpColor.selected = false;
            }
            colorLabel.selected = true;
            label.route = colorLabel.text;
            routeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(routeAdapter);
    }

    private void initUnitSettingList(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.unit_setting_list_view);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        unitSettingAdapter = new MultiTypeAdapter();
        // Same single-select rule, writing the chosen text into label.unitSetting.
        unitSettingAdapter.register(ColorLabel.class, new ColorLabelAdapter2(view -> {
            ColorLabel colorLabel = (ColorLabel) view.getTag();
            if (colorLabel.selected) {
                return;
            }
            List<Object> items = unitSettingAdapter.getItems();
            for (Object tmpItem : items) {
                ColorLabel tmpColor = (ColorLabel) tmpItem;
                tmpColor.selected = false;
            }
            colorLabel.selected = true;
            label.unitSetting = colorLabel.text;
            unitSettingAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(unitSettingAdapter);
    }

    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        Bundle bundle = getArguments();
        // Stays false without arguments, so the unit-setting section is hidden by default.
        boolean unitSettingVisible = false;
        if (bundle != null) {
            label = bundle.getParcelable("key_filter_label");
            pageName = bundle.getString("key_page_name");
            unitSettingVisible = bundle.getBoolean("key_unit_setting_visible");
            clientLevelVisible = bundle.getBoolean(KEY_CLIENT_LEVEL_VISIBLE);
        }
        // Without arguments pageName is still null here, so the default is requested with a null
        // page name.
        if (label == null) {
            label = QuotationClientLabel.getDefault(pageName);
        }
        clientLevels = new ArrayList<>();
        clientLevels.add(new ColorLabel(ClientLabel.ClientLevel.AllClient.getDescribe(), R.drawable.item_color_label_2));
        clientLevels.add(new ColorLabel(ClientLabel.ClientLevel.FIT.getDescribe(), R.drawable.item_color_label_2));
        clientLevels.add(new ColorLabel(ClientLabel.ClientLevel.NORMAL.getDescribe(), R.drawable.item_color_label_2));
        clientLevels.add(new ColorLabel(ClientLabel.ClientLevel.SILVER.getDescribe(), R.drawable.item_color_label_2));
        clientLevels.add(new ColorLabel(ClientLabel.ClientLevel.GOLD.getDescribe(), R.drawable.item_color_label_2));
        // Selection is matched by text equality with label.clientLevel; if no level matches, none
        // of the five chips is selected.
        for (ColorLabel colorLabel : clientLevels) {
            colorLabel.selected = colorLabel.text.equals(label.clientLevel);
        }
        clientLevelAdapter.setItems(clientLevels);
        clientLevelAdapter.notifyDataSetChanged();

        unitSettings = new ArrayList<>();
        unitSettings.add(new ColorLabel(GoodsItem.WeightUnit.GJ.getValue(), R.drawable.item_color_label_2));
        unitSettings.add(new ColorLabel(GoodsItem.WeightUnit.JIN.getValue(), R.drawable.item_color_label_2));
        // Only the two weight units are offered; a saved unitSetting that matches neither leaves
        // both unselected.
        for (ColorLabel colorLabel : unitSettings) {
            colorLabel.selected = colorLabel.text.equals(label.unitSetting);
        }
        unitSettingAdapter.setItems(unitSettings);
        unitSettingAdapter.notifyDataSetChanged();
        // Visibility is set only here, from the arguments.
        unitSettingContainer.setVisibility(unitSettingVisible ? View.VISIBLE : View.GONE);

        clientLevelContainer.setVisibility(clientLevelVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quotation_client_filter_fragment, container, false);
    }

    public void clearDisposables() {
        // Starts a fresh label query; refresh goes through this method, so each refresh reloads
        // customers and routes.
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
            // Reset takes the default from QuotationClientLabel.getDefault() and, when pageName is
            // set, cleans the unit setting stored for that page. Every chip group is then
            // realigned with the new label, and all customer chips are deselected.
            label = QuotationClientLabel.getDefault();
            if (!TextUtils.isEmpty(pageName)) {
                QuotationClientLabel.cleanUnitSetting(pageName);
            }
            List<Object> items = customerAdapter.getItems();
            for (Object tmpItem : items) {
                ColorLabel tmpColor = (ColorLabel) tmpItem;
                tmpColor.selected = false;
            }
            customerAdapter.notifyDataSetChanged();

            for (ColorLabel colorLabel : clientLevels) {
                colorLabel.selected = colorLabel.text.equals(label.clientLevel);
            }
            clientLevelAdapter.notifyDataSetChanged();

            for (ColorLabel colorLabel : unitSettings) {
                colorLabel.selected = colorLabel.text.equals(label.unitSetting);
            }
            unitSettingAdapter.notifyDataSetChanged();

            // Routes come from the last loadLabels result, so they are reselected against
            // label.route instead of being rebuilt.
            for (Object tmpItem : routeAdapter.getItems()) {
                ColorLabel tmpColor = (ColorLabel) tmpItem;
                tmpColor.selected = tmpColor.text.equals(label.route);
            }
            routeAdapter.notifyDataSetChanged();
        } else if (viewId == R.id.confirm_button) {
            // Only customer labels need collecting here, since the single-select groups already
            // wrote into label on tap. For example, chips A (itemId 3, selected) and B (itemId 5,
            // not selected) give customerLabel [ItemInfo("A", 3)].
            List<Object> items = customerAdapter.getItems();
            List<ItemInfo> customerLabel = new ArrayList<>();
            for (Object tmpItem : items) {
                ColorLabel tmpColor = (ColorLabel) tmpItem;
                if (tmpColor.selected) {
                    customerLabel.add(new ItemInfo(tmpColor.text, tmpColor.itemId));
                }
            }
            label.customerLabel = customerLabel;
            // The unit setting is saved only when pageName is non-empty, matching the cleanup on
            // reset.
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
