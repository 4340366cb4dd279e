/*
 * Lets the user build a supplier filter from three groups of labels: supplier labels loaded from
 * the platform service, where several can be selected, plus a sort type group and a debt status
 * group, where one option is selected at a time. setupView binds the buttons, builds the three
 * flow-layout lists, reads the member card and subscribes to label add, edit and delete events,
 * each of which reloads the supplier labels. initViews fills the two fixed groups, so it needs the
 * adapters that setupView creates. Selections live in each ColorLabel's selected flag and in the
 * shared supplierLabel. Reset restores the defaults, and confirm posts supplierLabel on the bus.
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
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientLabel;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.SupplierLabel;
import com.evvilio.zennedor.ui.activity.LabelListActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;

import recycler.adapter.MultiTypeAdapter;
import app.util.ToastUtils;
import app.util.DensityUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商基础标签
 */
public class SupplierLabelFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG = SupplierLabelFragment.class.getSimpleName();

    private SubShopInfo subShopInfo;
    /**
     * Its aid is the query argument in loadSupplierLabels, so it must be set before any reload
     * runs; if it is null, the reload throws before any request is made.
     */
    private ActivityBrief memberCard;

    // 供应商手动选择标签
    private MultiTypeAdapter supplierAdapter;  // 供应商列表
    private MultiTypeAdapter sortAdapter;         // 排序类型列表
    private MultiTypeAdapter debtStatusAdapter;   // 往来状态列表
    private ArrayList<ColorLabel> sortTypeLabels;
    private ArrayList<ColorLabel> debtStatusLabels;
    /**
     * Current filter state. It is null until initViews creates it, and the sort and debt-status
     * click handlers write into it. Reset replaces it with a fresh default instance.
     */
    private SupplierLabel supplierLabel;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fra_supplier_label, container, false);
    }

    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);
        bindDebouncedClick(contentView, R.id.tv_label_manager, this);
        bindDebouncedClick(contentView, R.id.tv_reset, this);
        bindDebouncedClick(contentView, R.id.tv_confirm, this);

        initSupplierList(contentView);
        initSortList(contentView);
        initDebtStatusList(contentView);

        // Read before the label events are registered, so any reload they trigger already has the
        // member card.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        registerLabelEvents();
    }

    /**
     * 初始化供应商(基础标签)列表
     *
     * @param contentView view
     */
    @SuppressWarnings("unchecked")
    private void initSupplierList(View contentView) {
        RecyclerView rvSupplier = contentView.findViewById(R.id.rv_supplier);
        FlowLayoutManager flowManager = new FlowLayoutManager();
        flowManager.setAutoMeasureEnabled(true);
        // A 10 dp gap is converted to pixels for the screen density before it spaces the flowing
        // labels.
        rvSupplier.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        rvSupplier.setLayoutManager(flowManager);
        supplierAdapter = new MultiTypeAdapter();
        // Multi-select: each click flips only the clicked label, which is read from the view's
        // tag, and redraws that one item. Nothing is written to supplierLabel until confirm.
        ColorLabelAdapter2 supplierLabelAdapter = new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel) v.getTag();
            label.selected = !label.selected;
            removeSupplierLabel(label);
        });
        supplierAdapter.register(ColorLabel.class, supplierLabelAdapter);
        rvSupplier.setAdapter(supplierAdapter);
    }

    /**
     * 初始化排序(基础标签)列表
     *
     * @param contentView view
     */
    @SuppressWarnings("unchecked")
    private void initSortList(View contentView) {
        RecyclerView rvSortList = contentView.findViewById(R.id.rv_sort_list);
        FlowLayoutManager flowManager = new FlowLayoutManager();
        flowManager.setAutoMeasureEnabled(true);
        rvSortList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        rvSortList.setLayoutManager(flowManager);
        sortAdapter = new MultiTypeAdapter();
        ColorLabelAdapter2 sortLabelListAdapter = new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel) v.getTag();
            // Clicking the option that is already selected does nothing, so a click never leaves
            // the group empty; the group behaves like a radio group.
            if (label.selected) return;

            // Every option is cleared before the clicked one is selected. For example, with
            // ReceivePaymentTime selected, clicking AmountOwed clears both, selects AmountOwed and
            // stores its text as supplierLabel.sortType. The whole list is redrawn because two
            // items changed.
            List<Object> oldItems = sortAdapter.getItems();
            for (Object item : oldItems) {
                ColorLabel oldLabel = (ColorLabel) item;
                oldLabel.selected = false;
            }
            label.selected = true;
            supplierLabel.sortType = label.text;
            sortAdapter.notifyDataSetChanged();
        });
        sortAdapter.register(ColorLabel.class, sortLabelListAdapter);
        rvSortList.setAdapter(sortAdapter);
    }

    /**
     * 初始化往来状态列表
     *
     * @param v view
     */
    @SuppressWarnings("unchecked")
    private void initDebtStatusList(View v) {
        RecyclerView rvAccountStatusList = v.findViewById(R.id.rv_account_status_list);
        FlowLayoutManager flowManager = new FlowLayoutManager();
        flowManager.setAutoMeasureEnabled(true);
        rvAccountStatusList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this.requireContext(), 10.0F)));
        rvAccountStatusList.setLayoutManager(flowManager);

        debtStatusAdapter = new MultiTypeAdapter();
        // Same single-select rule as the sort group, but the clicked text goes into
        // supplierLabel.debtStatus.
        ColorLabelAdapter2 sortLabelListAdapter = new ColorLabelAdapter2(labelView -> {
            ColorLabel label = (ColorLabel) labelView.getTag();
            if (label.selected) return;
            List<Object> oldItems = debtStatusAdapter.getItems();
            for (Object item : oldItems) {
                ColorLabel oldLabel = (ColorLabel) item;
                oldLabel.selected = false;
            }
            label.selected = true;
            supplierLabel.debtStatus = label.text;
            debtStatusAdapter.notifyDataSetChanged();
        });
        debtStatusAdapter.register(ColorLabel.class, sortLabelListAdapter);
        rvAccountStatusList.setAdapter(debtStatusAdapter);
    }

    @Override
    protected void initViews() {
        // Each run of initViews starts from the default filter, and the fixed labels below are
        // marked selected from it.
        supplierLabel = SupplierLabel.getDefault();

        sortTypeLabels = new ArrayList<>();
        sortTypeLabels.add(new ColorLabel(ClientLabel.SortType.ReceivePaymentTime.getDescribe(), R.drawable.tv_layer_label_item_bg));
        sortTypeLabels.add(new ColorLabel(ClientLabel.SortType.AmountOwed.getDescribe(), R.drawable.tv_layer_label_item_bg));

        debtStatusLabels = new ArrayList<>();
        debtStatusLabels.add(new ColorLabel(ClientLabel.DebtStatus.All.getDescribe(), R.drawable.tv_layer_label_item_bg));
        debtStatusLabels.add(new ColorLabel(ClientLabel.DebtStatus.Debted.getDescribe(), R.drawable.tv_layer_label_item_bg));
        debtStatusLabels.add(new ColorLabel(ClientLabel.DebtStatus.Settled.getDescribe(), R.drawable.tv_layer_label_item_bg));

        // Selection is decided by matching the label text against the default sortType. If the
        // default matches none of the descriptions, no option starts selected.
        for (ColorLabel label : sortTypeLabels) {
            label.selected = label.text.equals(supplierLabel.sortType);
        }
        // The adapters hold these same list objects, so reset can change their flags later and
        // only has to call notify.
        sortAdapter.setItems(sortTypeLabels);
        sortAdapter.notifyDataSetChanged();

        for (ColorLabel label : debtStatusLabels) {
            label.selected = label.text.equals(supplierLabel.debtStatus);
        }
        debtStatusAdapter.setItems(debtStatusLabels);
        debtStatusAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the supplier label list. Each call adds one more subscription through addDisposable.
     */
    public void clearDisposables() {
        loadSupplierLabels();
    }

    private void registerLabelEvents(){
        // The event payload is ignored; add, edit and delete all cause the same full reload.
        addDisposable(RxBus.with(this).setEventId(EventId.MSG_ID_ADD_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        clearDisposables();
                    }
                }).build());

        addDisposable(RxBus.with(this).setEventId(EventId.MSG_ID_EDIT_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        clearDisposables();
                    }
                }).build());

        addDisposable(RxBus.with(this).setEventId(EventId.MSG_ID_DEL_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        clearDisposables();
                    }
                }).build());
    }

    private void loadSupplierLabels(){
        // The request uses the shared token and the member card's aid. flatMap keeps only items
        // whose type equals the Supplier label type and turns each into a ColorLabel carrying its
        // name and itemId. For example, four items of which two are suppliers give a two-label
        // list.
        addDisposable(IApi.getPlatformService().getAQuery(IApi.getSharedToken(), memberCard.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .flatMap((List<ItemInfo> itemInfos) -> {
                    ArrayList<ColorLabel> colorLabels= new ArrayList<>();
                    for (ItemInfo itemInfo:itemInfos){
                        if (itemInfo.type == ItemInfo.LabelType.Supplier.getValue()){
                            colorLabels.add(new ColorLabel(itemInfo.name, R.drawable.tv_layer_label_item_bg, itemInfo.itemId));
                        }
                    }
                    return Flowable.just(colorLabels);
                }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(new Consumer<ArrayList<ColorLabel>>() {
            @Override
            public void accept(ArrayList<ColorLabel> colorLabels) throws Exception {
                // The whole supplier list is replaced with newly built labels, so selections made
                // before the reload are no longer in the adapter.
                supplierAdapter.setItems(colorLabels);
                supplierAdapter.notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the error is shown as a toast and the list keeps its previous items.
                ToastUtils.showError(getActivity(), throwable);
            }
        }));
    }

    /**
     * Public entry point that runs the same supplier label reload.
     */
    public void refreshData() {
        clearDisposables();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_label_manager:
                //跳转标签管理
                LabelListActivity.start(getActivity());
                break;
            case R.id.tv_reset:
                // Reset clears every supplier selection and re-marks the sort and debt options by
                // text match against the fresh default, the same rule initViews uses.
                supplierLabel = SupplierLabel.getDefault();
                List<Object> suppliers = supplierAdapter.getItems();
                for (Object item : suppliers) {
                    ColorLabel colorLabel = (ColorLabel) item;
                    colorLabel.selected = false;
                }
                supplierAdapter.notifyDataSetChanged();

                for (ColorLabel label : sortTypeLabels) {
                    label.selected = label.text.equals(supplierLabel.sortType);
                }
                sortAdapter.notifyDataSetChanged();

                for (ColorLabel label : debtStatusLabels) {
                    label.selected = label.text.equals(supplierLabel.debtStatus);
                }
                debtStatusAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_confirm:
                // Confirm turns each selected supplier label back into an ItemInfo made from its
                // text and itemId. If none are selected, filters becomes an empty list, not null.
                List<Object> items = supplierAdapter.getItems();
                List<ItemInfo> selectFilters = new ArrayList<>();
                for (Object item : items){
                    ColorLabel colorLabel = (ColorLabel) item;
                    if (colorLabel.selected){
                        ItemInfo itemInfo = new ItemInfo(colorLabel.text, colorLabel.itemId);
                        selectFilters.add(itemInfo);
                    }
                }
                supplierLabel.filters = selectFilters;

                // The posted object also carries the sortType and debtStatus chosen in the
                // single-select groups.
                RxBus.getInstance().post(EventId.MSG_ID_SUPPLIER_SELECT_LABEL, supplierLabel);
                break;
        }
    }

    /**
     * 按标签在供应商列表中的位置通知列表
     *
     * @param colorLabel 标签数据
     */
    public void removeSupplierLabel(ColorLabel colorLabel) {

        // Only redraws the clicked label in place; it never removes anything from the list. It
        // returns quietly if the items or the label are null, and nothing is redrawn if indexOf
        // finds no match.
        List<Object> data = supplierAdapter.getItems();
        if (data == null || colorLabel == null) return;

        int index = data.indexOf(colorLabel);
        if (index != -1) {
            supplierAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onInvisible() {}

}
