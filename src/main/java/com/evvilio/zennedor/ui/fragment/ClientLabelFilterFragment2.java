/*
 * Lets the user narrow a quotation client list by customer labels, client level, route and weight
 * unit, then publishes the chosen filter on the RxBus. setupView builds four flow-laid-out chip
 * lists and their adapters. initViews then fills the fixed client-level and unit chips from the
 * arguments, so it must run after setupView. Customer and route chips come from the server only
 * when clearDisposables or refreshLabels calls loadCustomerLabels. The single-select groups write
 * their choice into the shared filterLabel as soon as a chip is tapped, while customer chips are
 * read from the adapter only on confirm.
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
import recycler.adapter.MultiTypeAdapter;

import app.util.DensityUtils;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ClientLabelFilterFragment2 extends BaseFragment implements View.OnClickListener {

    /**
     * Working filter shared by every chip group: the click listeners change its fields in place
     * and confirm posts this object. It comes from the arguments, or from
     * QuotationClientLabel.getDefault(pageName) when none was passed.
     */
    private QuotationClientLabel filterLabel;
    /**
     * Key for saving and clearing the unit setting. When it is null or empty, both the save on
     * confirm and the clean on reset are skipped.
     */
    private String pageName;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private View clientLevelLayout, filterContainer, unitSettingLayout;
    private ListDataAdapter customerAdapter;
    private MultiTypeAdapter clientLevelAdapter, routeAdapter, unitAdapter;


    /**
     * Fixed client-level chips kept as a field so reset can re-mark them directly.
     */
    private ArrayList<ColorLabel> clientLevelLabels;
    private ArrayList<ColorLabel> unitLabels;

    /**
     * Argument key read in initViews to show or hide the client level group.
     */
    public static final String KEY_CLIENT_LEVEL_VISIBLE = "key_client_level_visible";
    private boolean clientLevelVisible;

    /**
     * Packs the filter, page name and the two visibility flags into the arguments. A null filter
     * is allowed and is replaced with the page default in initViews.
     */
    public static ClientLabelFilterFragment2 newInstance(QuotationClientLabel filter, String pageName,
                                                         boolean showUnitSettingLabel, boolean clientLevelVisible) {
        ClientLabelFilterFragment2 fragment = new ClientLabelFilterFragment2();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_filter_label", filter);
        bundle.putString("key_page_name", pageName);
        bundle.putBoolean("key_unit_setting_visible", showUnitSettingLabel);
        bundle.putBoolean(KEY_CLIENT_LEVEL_VISIBLE, clientLevelVisible);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        // activityBrief supplies the aid sent with the label request in loadCustomerLabels.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Stays hidden when there are no arguments.
        boolean unitSettingVisible = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            filterLabel = bundle.getParcelable("key_filter_label");
            pageName = bundle.getString("key_page_name");
            unitSettingVisible = bundle.getBoolean("key_unit_setting_visible");
            clientLevelVisible = bundle.getBoolean(KEY_CLIENT_LEVEL_VISIBLE);
        }

        // Needed because every chip comparison below dereferences filterLabel. A null field inside
        // it only leaves every chip of that group unselected, since the chip text is the receiver
        // of equals.
        if (filterLabel == null) {
            filterLabel = QuotationClientLabel.getDefault(pageName);
        }

        // Five fixed levels, with the all-clients option first. A chip is selected when its
        // description equals filterLabel.clientLevel, so matching is by display text; for example,
        // a saved clientLevel equal to GOLD's description marks only the fifth chip.
        clientLevelLabels = new ArrayList<>();
        clientLevelLabels.add(new ColorLabel(ClientLabel.ClientLevel.AllClient.getDescribe(), R.drawable.order_range_sel));
        clientLevelLabels.add(new ColorLabel(ClientLabel.ClientLevel.FIT.getDescribe(), R.drawable.order_range_sel));
        clientLevelLabels.add(new ColorLabel(ClientLabel.ClientLevel.NORMAL.getDescribe(), R.drawable.order_range_sel));
        clientLevelLabels.add(new ColorLabel(ClientLabel.ClientLevel.SILVER.getDescribe(), R.drawable.order_range_sel));
        clientLevelLabels.add(new ColorLabel(ClientLabel.ClientLevel.GOLD.getDescribe(), R.drawable.order_range_sel));
        for (ColorLabel label : clientLevelLabels) {
            label.selected = label.text.equals(filterLabel.clientLevel);
        }
        // clientLevelAdapter exists only after setupView has run, so this method depends on
        // setupView being called first.
        clientLevelAdapter.setItems(clientLevelLabels);
        clientLevelAdapter.notifyDataSetChanged();

        // Two weight-unit chips, matched against filterLabel.unitSetting by text in the same way.
        unitLabels = new ArrayList<>();
        unitLabels.add(new ColorLabel(GoodsItem.WeightUnit.GJ.getValue(), R.drawable.order_range_sel));
        unitLabels.add(new ColorLabel(GoodsItem.WeightUnit.JIN.getValue(), R.drawable.order_range_sel));
        for (ColorLabel label : unitLabels) {
            label.selected = label.text.equals(filterLabel.unitSetting);
        }
        unitAdapter.setItems(unitLabels);
        unitAdapter.notifyDataSetChanged();

        // Hiding a group only changes its visibility; its chips and the matching filterLabel value
        // stay as they are.
        unitSettingLayout.setVisibility(unitSettingVisible ? View.VISIBLE : View.GONE);
        clientLevelLayout.setVisibility(clientLevelVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_client_label_filter2, container, false);
    }

    @Override
    public void onInvisible() {

    }

    /**
     * Starts loadCustomerLabels. Each call issues a new request and, on success, replaces both the
     * customer and route chips.
     */
    public void clearDisposables() {
        loadCustomerLabels();
    }

    @Override
    protected void setupView(View mainView) {
        super.setupView(mainView);

        setClickListener(mainView, R.id.tv_clear, this);
        setClickListener(mainView, R.id.tv_confirm, this);


        clientLevelLayout = mainView.findViewById(R.id.v_client_level_group);
        filterContainer = mainView.findViewById(R.id.sv_filter);

        unitSettingLayout = mainView.findViewById(R.id.v_unit_setting_group);

        // Each init creates an adapter that initViews and loadCustomerLabels fill later, so these
        // calls must come before either of them.
        initCustomerRecycler(mainView);
        initClientLevelRecycler(mainView);
        initRouteRecycler(mainView);
        initUnitRecycler(mainView);

    }

    /**
     * Public entry for reloading the server-backed chips. Customer selections whose itemId is
     * still present in the new response are kept.
     */
    public void refreshLabels() {
        clearDisposables();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reset: filterLabel becomes QuotationClientLabel.getDefault(), the overload without a
            // page name, and any saved unit setting for this page is removed.
            case R.id.tv_clear:
                filterLabel = QuotationClientLabel.getDefault();
                if (!TextUtils.isEmpty(pageName)) {
                    QuotationClientLabel.cleanUnitSetting(pageName);
                }
                // Customer chips are cleared locally. The client level, unit and route groups are
                // then re-marked from the new default, so what is shown matches filterLabel.
                for (Object item : customerAdapter.getItems()) {
                    ColorLabel label = (ColorLabel) item;
                    label.selected = false;
                }
                customerAdapter.notifyDataSetChanged();

                for (ColorLabel label : clientLevelLabels) {
                    label.selected = label.text.equals(filterLabel.clientLevel);
                }
                clientLevelAdapter.notifyDataSetChanged();
                for (ColorLabel label : unitLabels) {
                    label.selected = label.text.equals(filterLabel.unitSetting);
                }
                unitAdapter.notifyDataSetChanged();
                for (Object item : routeAdapter.getItems()) {
                    ColorLabel label = (ColorLabel) item;
                    label.selected = label.text.equals(filterLabel.route);
                }
                routeAdapter.notifyDataSetChanged();
                break;
            // Confirm: client level, route and unit are already in filterLabel from the chip
            // listeners, so only the customer selection is gathered here.
            case R.id.tv_confirm:
                List<Object> items = customerAdapter.getItems();
                // Built fresh on each confirm, so an empty list is posted when no customer chip is
                // selected, replacing any earlier customerLabel.
                List<ItemInfo> customerLabels = new ArrayList<>();
                for (Object item : items) {
                    ColorLabel label = (ColorLabel) item;
                    if (label.selected) {
                        customerLabels.add(new ItemInfo(label.text, label.itemId));
                    }
                }
                filterLabel.customerLabel = customerLabels;

                if (!TextUtils.isEmpty(pageName)) {
                    // Persists the unit setting under pageName before the filter is published.
                    filterLabel.saveUnitSetting(pageName);
                }
                // Publishes the filter under MSG_ID_QUOTATION_CLIENT_LABEL for whichever screen
                // subscribes to it.
                RxBus.getInstance().post(EventId.MSG_ID_QUOTATION_CLIENT_LABEL, filterLabel);
                break;
        }
    }

    private void reserved() {
    }

    private void loadCustomerLabels() {
        // Requests the label items with the shared token and the member card aid.
        // handleBasePlatformCode checks the result code before the list is split into customer and
        // route chips.
        addDisposable(IApi.getPlatformService().getAQuery(IApi.getSharedToken(), activityBrief.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .flatMap(itemInfoList -> {
                    // Carries both chip lists to the subscriber: first holds the customer chips
                    // and second holds the route chips.
                    ComposeResult composeResult = new ComposeResult();
                    // remember the selection state of the customer labels already shown
                    ArrayMap<Integer, ColorLabel> arrayMap = new ArrayMap<>();
                    // Before the first successful load the adapter may have no items, hence the
                    // null check.
                    List<Object> old = customerAdapter.getItems();
                    if (old != null) {
                        for (Object item : old) {
                            if (item instanceof ColorLabel) {
                                // Keyed by itemId; when two chips share an id, the later chip's
                                // state wins.
                                arrayMap.put(((ColorLabel) item).itemId, ((ColorLabel) item));
                            }
                        }
                    }
                    ArrayList<ColorLabel> labels = new ArrayList<>();
                    for (ItemInfo info : itemInfoList) {
                        // Only Customer-type items become customer chips. For example, if the old
                        // list had itemId 12 selected and 15 unselected, a response with items 12
                        // and 20 yields 12 selected and 20 unselected, and 15 disappears.
                        if (info.type == ItemInfo.LabelType.Customer.getValue()) {
                            ColorLabel label = new ColorLabel(info.name, R.drawable.order_range_sel, info.itemId);

                            ColorLabel oldSeleted = arrayMap.get(info.itemId);
                            if (oldSeleted != null) {
                                label.selected = oldSeleted.selected;
                            }

                            labels.add(label);
                        }
                    }
                    composeResult.first = labels;

                    List<String> routes = new ArrayList<>();
                    // The all-routes entry is added first, so the route group has at least one
                    // chip even when the response has no RouteManage items.
                    routes.add(OrderTimeLabel.Route.All.getDescribe());
                    for (ItemInfo info : itemInfoList) {
                        if (info.type == ItemInfo.LabelType.RouteManage.getValue()) {
                            routes.add(info.name);
                        }
                    }
                    ArrayList<ColorLabel> routeLabels = new ArrayList<>();
                    for (String text : routes) {
                        ColorLabel label = new ColorLabel(text, R.drawable.order_range_sel);
                        // Route chips match filterLabel.route by name. If the saved route is
                        // missing from the response, no route chip is selected.
                        label.selected = text.equals(filterLabel.route);
                        routeLabels.add(label);
                    }
                    composeResult.second = routeLabels;
                    return Flowable.just(composeResult);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<ComposeResult>() {
                    @Override
                    public void accept(ComposeResult composeResult) throws Exception {
                        // Raw casts are used because the ComposeResult slots are untyped; first
                        // must stay the customer chips and second the route chips.
                        customerAdapter.setItems((ArrayList) composeResult.first);
                        customerAdapter.notifyDataSetChanged();
                        routeAdapter.setItems((ArrayList) composeResult.second);
                        routeAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the current chips are left unchanged and only an error toast
                        // is shown.
                        ToastUtils.showError(getActivity(), throwable);
                    }
                }));
    }

    /**
     * The customer group is multi-select: a tap flips the chip's selected flag and refreshes just
     * that row. Nothing is written to filterLabel until confirm.
     */
    private void initCustomerRecycler(View rootView) {
        RecyclerView customerRecycler = rootView.findViewById(R.id.rv_labels);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        // Puts a 10dp gap between chips, converted to pixels for the screen density.
        customerRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(requireContext(), 10.0F)));
        customerRecycler.setLayoutManager(layoutManager);
        customerAdapter = new ListDataAdapter();
        customerAdapter.register(ColorLabel.class,
                new ColorLabelAdapter2(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColorLabel label = (ColorLabel) v.getTag();
                        label.selected = !label.selected;
                        customerAdapter.refreshItem(label);
                    }
                })
        );
        customerRecycler.setAdapter(customerAdapter);
    }

    /**
     * Single-select group. Tapping the selected chip does nothing, so a chosen level cannot be
     * cleared by tapping. Otherwise every chip is cleared, the tapped one is marked, and its text
     * becomes filterLabel.clientLevel at once.
     */
    private void initClientLevelRecycler(View rootView) {
        RecyclerView clientLevelRecycler = rootView.findViewById(R.id.rv_client_level);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        clientLevelRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(requireContext(), 10.0F)));
        clientLevelRecycler.setLayoutManager(layoutManager);
        clientLevelAdapter = new MultiTypeAdapter();
        clientLevelAdapter.register(ColorLabel.class,
                new ColorLabelAdapter2(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColorLabel label = (ColorLabel) v.getTag();
                        if (label.selected) {
                            return;
                        }
                        for (Object item : clientLevelAdapter.getItems()) {
                            ColorLabel colorLabel = (ColorLabel) item;
                            colorLabel.selected = false;
                        }
                        label.selected = true;
                        filterLabel.clientLevel = label.text;
                        clientLevelAdapter.notifyDataSetChanged();
                    }
                })
        );
        clientLevelRecycler.setAdapter(clientLevelAdapter);
    }

    /**
     * Same single-select rule for routes, writing filterLabel.route. The route items come from
     * loadCustomerLabels, not from initViews.
     */
    private void initRouteRecycler(View rootView) {
        RecyclerView routeRecycler = rootView.findViewById(R.id.rv_route);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        routeRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(requireContext(), 10.0F)));
        routeRecycler.setLayoutManager(layoutManager);
        routeAdapter = new MultiTypeAdapter();
        routeAdapter.register(ColorLabel.class,
                new ColorLabelAdapter2(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColorLabel label = (ColorLabel) v.getTag();
                        if (label.selected) {
                            return;
                        }
                        for (Object item : routeAdapter.getItems()) {
                            ColorLabel colorLabel = (ColorLabel) item;
                            colorLabel.selected = false;
                        }
                        label.selected = true;
                        filterLabel.route = label.text;
                        routeAdapter.notifyDataSetChanged();
                    }
                })
        );
        routeRecycler.setAdapter(routeAdapter);
    }

    /**
     * Same single-select rule for weight units, writing filterLabel.unitSetting, which confirm
     * then saves under pageName.
     */
    private void initUnitRecycler(View rootView) {
        RecyclerView unitRecycler = rootView.findViewById(R.id.rv_unit_setting);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        unitRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(requireContext(), 10.0F)));
        unitRecycler.setLayoutManager(layoutManager);
        unitAdapter = new MultiTypeAdapter();
        unitAdapter.register(ColorLabel.class,
                new ColorLabelAdapter2(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColorLabel label = (ColorLabel) v.getTag();
                        if (label.selected) {
                            return;
                        }
                        for (Object item : unitAdapter.getItems()) {
                            ColorLabel colorLabel = (ColorLabel) item;
                            colorLabel.selected = false;
                        }
                        label.selected = true;
                        filterLabel.unitSetting = label.text;
                        unitAdapter.notifyDataSetChanged();
                    }
                })
        );
        unitRecycler.setAdapter(unitAdapter);
    }

}
