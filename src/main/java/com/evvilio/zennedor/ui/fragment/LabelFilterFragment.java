/*
 * Shows the shop's supplier labels as selectable chips in a flow layout and keeps the chosen ones
 * in a ClientLabel that it owns. initViews takes the starting selection and cache key from the
 * arguments and subscribes to label add, edit and delete events, and each of these forces the
 * label list to reload. Each reload queries labels by the member card's aid and marks a chip as
 * selected when its itemId is already in the selection. Tapping a chip adds or removes its
 * ItemInfo. Reset clears the selection and its cache. Done saves the selection and posts it on the
 * bus.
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
import com.lorvinix.library.rxbus.RxEvent;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientLabel;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.ui.activity.LabelListActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.common.order.ClientFilterPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;

import app.order.print.ConsumptionKeyBuilder;
import app.util.DensityUtils;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class LabelFilterFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Member card read in initViews; its aid selects which labels loadLabels queries.
     */
    private ActivityBrief activityBrief;

    private ClientFilterPP clientFilterPP;

    /**
     * Working selection. Reset swaps in a new default object, so the chip listener and done must
     * read this field each time rather than keep a reference.
     */
    private ClientLabel clientLabel;
    /**
     * May be empty, in which case reset and done leave the label cache alone.
     */
    private String labelCacheKey;
    private ListDataAdapter adapter;
    private SubShopInfo subShopInfo;

    @Override
    protected void initViews() {
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        Bundle bundle = getArguments();
        // The starting selection comes from the ClientFilterPP that newInstance stores under
        // "key_page_param".
        if (bundle != null) {
            clientFilterPP = bundle.getParcelable("key_page_param");
            clientLabel = clientFilterPP.clientLabel;
            labelCacheKey = clientFilterPP.labelCacheKey;
        }
        // With no incoming selection, a default ClientLabel is used so later code can dereference
        // clientLabel without a null check.
        if (clientLabel == null) {
            clientLabel = ClientLabel.getDefault();
        }

        registerLabelEvents();
    }

    /**
     * Stores the param under the same key that initViews reads back.
     */
    public static LabelFilterFragment newInstance(ClientFilterPP param) {
        LabelFilterFragment filterFragment = new LabelFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_page_param", param);
        filterFragment.setArguments(bundle);
        return filterFragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_label_filter, container, false);
    }

    @Override
    public void onInvisible() {

    }

    /**
     * Passes false, so this first load does not force a refresh, unlike the event-driven reloads.
     */
    public void loadInitialLabels() {
        reloadLabels(false);
    }

    /**
     * Each of the three label events triggers reloadLabels(true), so chips reflect changes made in
     * the label management screen. The subscriptions go through addDisposable with the rest of the
     * fragment's work.
     */
    private void registerLabelEvents() {
        addDisposable(RxBus.with(this)
                .setEventId(EventId.MSG_ID_ADD_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        reloadLabels(true);
                    }
                }).build());

        addDisposable(RxBus.with(this)
                .setEventId(EventId.MSG_ID_EDIT_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        reloadLabels(true);
                    }
                }).build());

        addDisposable(RxBus.with(this)
                .setEventId(EventId.MSG_ID_DEL_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        reloadLabels(true);
                    }
                }).build());
    }

    @Override
    protected void setupView(View root) {
        super.setupView(root);
        bindDebouncedClick(root, R.id.btn_manage, this);
        bindDebouncedClick(root, R.id.btn_reset, this);
        bindDebouncedClick(root, R.id.btn_done, this);
        initRecyclerView(root);
    }

    private void initRecyclerView(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.product_labels);

        final FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        // Adds 10dp of spacing between chips, converted to pixels for the current density.
        int space = DensityUtils.dp2px(requireContext(), 10.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        recyclerView.setLayoutManager(flowLayoutManager);

        adapter = new ListDataAdapter();
        // The chip's tag holds its ColorLabel. The listener flips selected and mirrors it into
        // clientLabel.clientLabel as an ItemInfo built from text and itemId. For example, tapping
        // an unselected chip adds its ItemInfo, and tapping it again removes the matching one.
        adapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel) v.getTag();
            label.selected = !label.selected;

            // The selection list may be null on a default ClientLabel, so it is created on first
            // use.
            if (clientLabel.clientLabel == null) {
                clientLabel.clientLabel = new ArrayList<>();
            }
            ItemInfo itemInfo = new ItemInfo(label.text,label.itemId);
            if (label.selected) {
                // This check keeps a repeated select from adding the same ItemInfo twice.
                if (!clientLabel.clientLabel.contains(itemInfo)) {
                    clientLabel.clientLabel.add(itemInfo);
                }
            } else {
                clientLabel.clientLabel.remove(itemInfo);
            }
            adapter.refreshItem(label);
        }));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Skips loading entirely while clientLabel is null.
     */
    public void reloadLabels(boolean forceRefresh) {
        if (clientLabel != null) {
            loadLabels(forceRefresh);
        }
    }

    /**
     * Only the Supplier type is requested. The result is mapped by itemId, so selection survives a
     * reload. For example, if the selection holds ids 3 and 7 and the query returns 3 and 5, chip
     * 3 is shown selected and chip 5 is not, and 7 has no chip.
     */
    private void loadLabels(boolean forceRefresh) {
        List<Integer> types = new ArrayList<>();
        types.add(ItemInfo.LabelType.Supplier.getValue());
        addDisposable(ConsumptionKeyBuilder.queryItemInfosByTypes(activityBrief.getAid(), forceRefresh, types)
                .flatMap(itemInfos -> {
                    ArrayMap<Integer, ItemInfo> selectedItems = new ArrayMap<>();
                    List<ItemInfo> clientLabels = clientLabel.clientLabel;
                    if (clientLabels != null) {
                        for (ItemInfo clientLabel : clientLabels) {
                            selectedItems.put(clientLabel.itemId, clientLabel);
                        }
                    }
                    ArrayList<ColorLabel> colorLabels = new ArrayList<>();
                    for (ItemInfo itemInfo : itemInfos) {
                        // Filters by type again, so anything other than Supplier that the query
                        // returns is dropped.
                        if (itemInfo.type == ItemInfo.LabelType.Supplier.getValue()) {
                            ColorLabel label = new ColorLabel(itemInfo.name, R.drawable.circle_pink, itemInfo.itemId);
                            label.selected = selectedItems.get(itemInfo.itemId) != null;
                            colorLabels.add(label);
                        }
                    }
                    return Flowable.just(colorLabels);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<ArrayList<ColorLabel>>() {
                    @Override
                    public void accept(ArrayList<ColorLabel> colorLabels) throws Exception {
                        // Replaces the adapter's items with the newly built chip list.
                        adapter.refreshItem(colorLabels);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure in the query or mapping shows an error toast, and the
                        // current chips stay as they were.
                        ToastUtils.showError(getActivity(), throwable);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_manage:
                LabelListActivity.start(getActivity());
                break;
            case R.id.btn_reset:
                // Reset drops the old selection object and clears the cache for the key. It then
                // deselects the existing chips in place instead of querying again.
                clientLabel = ClientLabel.getDefault();
                if (!TextUtils.isEmpty(labelCacheKey)) {
                    ClientLabel.cleanLabelCache(labelCacheKey);
                }
                // The cast holds because loadLabels only ever supplies ColorLabel items.
                for (Object item : adapter.getItems()) {
                    ((ColorLabel) item).selected = false;
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_done:
                // The selection is cached only when a key exists, but it is posted on
                // MSG_ID_SUPPLIER_LABEL either way.
                if (!TextUtils.isEmpty(labelCacheKey)) {
                    clientLabel.saveLabel(labelCacheKey);
                }
                RxBus.getInstance().post(EventId.MSG_ID_SUPPLIER_LABEL, clientLabel);
                break;
        }
    }
}
