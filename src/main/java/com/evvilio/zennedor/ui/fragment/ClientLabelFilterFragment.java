/*
 * Builds a client filter panel with two chip lists laid out in flow rows: a single-choice status
 * group filled locally, and a multi-choice customer-label group fetched from the platform service.
 * A NormalClientLabel held by the fragment collects the choices. Status clicks write its
 * clientStatus directly, while customer selections are only copied into its filters when Submit is
 * pressed, after which the object is posted on the RxBus. setupView must run before initViews,
 * because initViews fills statusAdapter, which only setupStatusView creates. The customer list
 * stays empty until refresh() or clearDisposables() starts the network load.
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
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientLabel;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.NormalClientLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;

import recycler.adapter.MultiTypeAdapter;
import app.util.DensityUtils;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClientLabelFilterFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = ClientLabelFilterFragment.class.getSimpleName();
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * The three status chips built in initViews; Reset walks this list to re-mark the default
     * status.
     */
    private ArrayList<ColorLabel> statusLabels;
    /**
     * Filter state being built: status clicks write into it, Submit fills its filters and posts
     * it, and Reset swaps in a fresh default.
     */
    private NormalClientLabel clientLabel;
    private MultiTypeAdapter statusAdapter;
    private ListDataAdapter customerAdapter;

    /**
     * Creates statusAdapter and wires the single-choice behaviour; only the empty list is set up
     * here, and the chips themselves are supplied by initViews.
     */
    private void setupStatusView(View view) {
        RecyclerView statusRecycleView = view.findViewById(R.id.rvStatus);
        final FlowLayoutManager statusLayoutManager = new FlowLayoutManager();
        statusLayoutManager.setAutoMeasureEnabled(true);
        // 10 dp of spacing between chips, converted to pixels for the current screen density.
        statusRecycleView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10f)));
        statusRecycleView.setLayoutManager(statusLayoutManager);
        statusAdapter = new MultiTypeAdapter();
        ColorLabelAdapter2 statusLabelAdapter = new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                // Taps on the already selected chip are ignored, so once a chip has been chosen
                // the status group can never end up with nothing selected.
                if (label.selected) {
                    return;
                }

                //取消所有选中状态，设置当前对象的选中状态，刷新界面
                final Iterator<Object> iterator = statusAdapter.getItems().iterator();
                while (iterator.hasNext()) {
                    final ColorLabel o = (ColorLabel) iterator.next();
                    o.selected = false;
                }
                label.selected = true;
                // The chip's display text itself becomes the status value; initViews and Reset
                // find the matching chip again by comparing this text.
                clientLabel.clientStatus = label.text;
                statusAdapter.notifyDataSetChanged();
            }
        });
        statusAdapter.register(ColorLabel.class, statusLabelAdapter);
        statusRecycleView.setAdapter(statusAdapter);
    }

    /**
     * Customer labels form a multi-choice group: each tap flips one chip's selected flag and
     * redraws only that item. Nothing is written to clientLabel here; the flags are read back when
     * Submit is pressed.
     */
    private void setupCustomerView(View view) {
        RecyclerView recycleView = view.findViewById(R.id.rvCustomerLabel);
        final FlowLayoutManager goodsLayoutManager = new FlowLayoutManager();
        goodsLayoutManager.setAutoMeasureEnabled(true);
        recycleView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10f)));
        recycleView.setLayoutManager(goodsLayoutManager);

        customerAdapter = new ListDataAdapter();
        ColorLabelAdapter2 customerLabelAdapter = new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel colorLabel = (ColorLabel) v.getTag();
                colorLabel.selected = !colorLabel.selected;
                customerAdapter.refreshItem(colorLabel);
            }
        });
        customerAdapter.register(ColorLabel.class, customerLabelAdapter);
        recycleView.setAdapter(customerAdapter);
    }

    /**
     * Fetches the item list for the current member card's aid and keeps only entries whose type
     * equals the Customer label type, turning each into a chip that remembers its itemId. For
     * example, a reply of five items of which two are Customer yields two chips. The result
     * replaces the adapter contents entirely, and a failure shows an error toast. The subscription
     * is registered through addDisposable.
     */
    private void loadCustomerLabels() {
        addDisposable(IApi.getPlatformService().getAQuery(IApi.getSharedToken(), memberCard.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .flatMap(data -> {
                    ArrayList<ColorLabel> itemArraylist = new ArrayList<>();
                    for (ItemInfo bean : data) {
                        if (bean.type == ItemInfo.LabelType.Customer.getValue())
                            itemArraylist.add(new ColorLabel(bean.name, R.drawable.circle_default, bean.itemId));
                    }
                    return Flowable.just(itemArraylist);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<ArrayList<ColorLabel>>() {
                    @Override
                    public void accept(ArrayList<ColorLabel> labels) {
                        customerAdapter.setItems(labels);
                        customerAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        ToastUtils.showError(getActivity(), error);
                    }
                }));
    }

    @Override
    protected void initViews() {
        // Starts from the default filter; memberCard is read here because loadCustomerLabels needs
        // its aid.
        clientLabel = NormalClientLabel.getDefault();
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        statusLabels = new ArrayList<>();
        statusLabels.add(new ColorLabel(ClientLabel.ClientStatus.All.getDescribe(), R.drawable.circle_default));
        statusLabels.add(new ColorLabel(ClientLabel.ClientStatus.EFFECTIVE.getDescribe(), R.drawable.circle_default));
        statusLabels.add(new ColorLabel(ClientLabel.ClientStatus.FROZEN.getDescribe(), R.drawable.circle_default));

        // Marks the chip whose text equals the default status; if no text matches, no status chip
        // starts selected. For example, if the default clientStatus is the EFFECTIVE description,
        // only the second chip is marked.
        for (final ColorLabel o : statusLabels) {
            o.selected = o.text.equals(clientLabel.clientStatus);
        }
        statusAdapter.setItems(statusLabels);
        statusAdapter.notifyDataSetChanged();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customer_label_filter, container, false);
    }

    @Override
    public void onInvisible() {
    }

    private void doNothing() {
    }

    /**
     * Starts the customer label request through loadCustomerLabels; refresh() reaches the load
     * through here as well.
     */
    public void clearDisposables() {
        loadCustomerLabels();
    }

    @Override
    protected void setupView(View view) {
        super.setupView(view);
        // Reset and Submit share this fragment's onClick and are told apart by view id.
        bindDebouncedClick(view, R.id.tvReset, this);
        bindDebouncedClick(view, R.id.tvSubmit, this);
        // Both adapters must exist before initViews runs, since it fills statusAdapter; neither
        // setup call depends on the other.
        setupCustomerView(view);
        setupStatusView(view);
    }

    public void refresh() {
        clearDisposables();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvReset:
                // Reset replaces the filter object instead of clearing its fields, so a
                // clientLabel already posted by Submit is no longer edited after this.
                clientLabel = NormalClientLabel.getDefault();
                final List<Object> contents = customerAdapter.getItems();
                // Every customer chip is cleared, then the status chips are re-marked from the new
                // default's clientStatus.
                for (Object o : contents) {
                    ((ColorLabel) o).selected = false;
                }
                customerAdapter.notifyDataSetChanged();

                for (final ColorLabel o : statusLabels) {
                    o.selected = o.text.equals(clientLabel.clientStatus);
                }
                statusAdapter.notifyDataSetChanged();
                break;
            case R.id.tvSubmit:
                // Only now are customer selections copied into the filter: each selected chip
                // becomes an ItemInfo of its text and itemId, in list order. With nothing
                // selected, an empty list is posted.
                final List<Object> items = customerAdapter.getItems();
                final List<ItemInfo> filters = new ArrayList<>();
                for (final Object o : items) {
                    final ColorLabel label = (ColorLabel) o;
                    if (label.selected) {
                        filters.add(new ItemInfo(label.text, label.itemId));
                    }
                }
                clientLabel.filters = filters;
                // The posted object is the same instance the fragment keeps editing, so later
                // status clicks change it until Reset replaces it.
                RxBus.getInstance().post(EventId.MSG_ID_NORMAL_CLIENT_LABEL, clientLabel);
                break;
        }
    }
}
