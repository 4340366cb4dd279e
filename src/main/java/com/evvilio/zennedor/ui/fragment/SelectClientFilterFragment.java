/*
 * Builds a multi-select client filter from two chip lists: fixed card levels and customer labels
 * fetched from the platform service. setupView creates both adapters and subscribes to label add,
 * edit and delete events, each of which reloads the customer labels; initViews then fills the
 * level list from SelectClientLabel's default. On confirm the selected customer chips become
 * ItemInfo filters and the selected levels become clientLevel, and the label is posted over RxBus.
 * The add button opens LabelListActivity.
 */
package com.evvilio.zennedor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.SelectClientLabel;
import com.evvilio.zennedor.ui.activity.LabelListActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;

import app.util.DensityUtils;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SelectClientFilterFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = SelectClientFilterFragment.class.getSimpleName();

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Reset to a fresh default on every initViews call; confirm writes filters and clientLevel
     * into this instance before posting it.
     */
    private SelectClientLabel clientLabel;

    private ListDataAdapter levelAdapter;
    private ListDataAdapter customerAdapter;
    private ArrayList<ColorLabel> levelLabels;

    @Override
    protected void initViews() {
        clientLabel = SelectClientLabel.getDefault();
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        levelLabels = new ArrayList<>();
        levelLabels.add(new ColorLabel(CardUserParam.CardLevel.GOLD.getDescribe(), R.drawable.color_label_00c6));
        levelLabels.add(new ColorLabel(CardUserParam.CardLevel.SILVER.getDescribe(), R.drawable.color_label_00c6));
        levelLabels.add(new ColorLabel(CardUserParam.CardLevel.NORMAL.getDescribe(), R.drawable.color_label_00c6));
        levelLabels.add(new ColorLabel(CardUserParam.CardLevel.FIT.getDescribe(), R.drawable.color_label_00c6));

        for (ColorLabel label : levelLabels) {
            // A level chip starts selected when its describe text is in the default clientLevel
            // list, so several levels can start selected at once.
            label.selected = clientLabel.clientLevel.contains(label.text);
        }

        // levelAdapter comes from setupLevelList, so setupView must have run before initViews.
        levelAdapter.setItems(levelLabels);
        levelAdapter.notifyDataSetChanged();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_client_filter_fragment_031d, container, false);
    }

    @Override
    protected void setupView(View rootView) {
        super.setupView(rootView);
        bindDebouncedClick(rootView, R.id.tv_add, this);
        bindDebouncedClick(rootView, R.id.tv_confirm, this);
        setupCustomerList(rootView);
        setupLevelList(rootView);
        registerRxBusListeners();
    }

    private void loadCustomerLabels() {
        // Needs memberCard, which initViews sets, for the aid; the subscription is kept through
        // addDisposable with the fragment's other subscriptions.
        addDisposable(IApi.getPlatformService().getAQuery(IApi.getSharedToken(), memberCard.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .flatMap(itemInfos -> {
                    ArrayList<ColorLabel> list = new ArrayList<>();
                    for (ItemInfo info : itemInfos) {
                        if (info.type == ItemInfo.LabelType.Customer.getValue()) {
                            ColorLabel label = new ColorLabel(info.name, R.drawable.color_label_00c6, info.itemId);
                            list.add(label);
                        }
                    }
                    return Flowable.just(list);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<ArrayList>) labels -> {
                    customerAdapter.setItems(labels);
                    customerAdapter.notifyDataSetChanged();
                }, (Consumer<Throwable>) throwable -> {
                    ToastUtils.showError(getActivity(), throwable);
                }));

    }

    private void setupLevelList(View rootView) {
        RecyclerView flowRv = rootView.findViewById(R.id.rv_level_list);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        flowRv.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10f)));
        flowRv.setLayoutManager(flowLayoutManager);

        levelAdapter = new ListDataAdapter();
        levelAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                // Multi-select: each tap toggles just this chip and refreshItem redraws it,
                // leaving the other chips untouched.
                label.selected = !label.selected;
                levelAdapter.refreshItem(label);
            }
        }));
        flowRv.setAdapter(levelAdapter);
    }

    private void setupCustomerList(View rootView) {
        RecyclerView flowRv = rootView.findViewById(R.id.rv_custom_label);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        flowRv.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10f)));
        flowRv.setLayoutManager(flowLayoutManager);

        customerAdapter = new ListDataAdapter();
        customerAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                // Same toggle rule as the level list; the selection lives on the ColorLabel until
                // confirm reads it.
                label.selected = !label.selected;
                customerAdapter.refreshItem(label);
            }
        }));
        flowRv.setAdapter(customerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Collects the selected customer chips into new ItemInfo objects built from text
                // and itemId; with none selected, filters becomes an empty list.
                List<Object> list = customerAdapter.getItems();
                ArrayList<ItemInfo> selectedList = new ArrayList<>();
                for (Object label : list) {
                    ColorLabel colorLabel = (ColorLabel) label;
                    if (colorLabel.selected) {
                        ItemInfo itemInfo = new ItemInfo(colorLabel.text, colorLabel.itemId);
                        selectedList.add(itemInfo);
                    }
                }
                clientLabel.filters = selectedList;
                List<Object> levelItems = levelAdapter.getItems();
                ArrayList<String> levelList = new ArrayList<>();
                for (Object label : levelItems) {
                    ColorLabel colorLabel = (ColorLabel) label;
                    if (colorLabel.selected) {
                        levelList.add(colorLabel.text);
                    }
                }
                // With no level selected, confirm stops here without posting, although filters was
                // already written into clientLabel above.
                if (levelList.isEmpty()) {
                    return;
                }
                // For example, GOLD and FIT selected give a two-entry clientLevel holding their
                // describe strings in list order.
                clientLabel.clientLevel = levelList;
                RxBus.getInstance().post(EventId.MSG_ID_SELECT_CLIENT_LABEL, clientLabel);
                break;
            case R.id.tv_add:
                LabelListActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

    public void refreshLabels() {
        loadCustomerLabels();
    }

    /**
     * Alias of refreshLabels; both end in loadCustomerLabels.
     */
    public void reloadLabels() {
        refreshLabels();
    }

    private void registerRxBusListeners() {
        // Each of the three label events triggers the same full reload, and the event payload is
        // ignored.
        addDisposable(RxBus.with(this)
                .setEventId(EventId.MSG_ID_ADD_LABEL)
                .setOnNext((Consumer<RxEvent<?>>) event -> refreshLabels())
                .build());
        addDisposable(RxBus.with(this)
                .setEventId(EventId.MSG_ID_EDIT_LABEL)
                .setOnNext((Consumer<RxEvent<?>>) event -> refreshLabels())
                .build());
        addDisposable(RxBus.with(this)
                .setEventId(EventId.MSG_ID_DEL_LABEL)
                .setOnNext((Consumer<RxEvent<?>>) event -> refreshLabels())
                .build());
    }

    @Override
    public void onInvisible() {

    }
}
