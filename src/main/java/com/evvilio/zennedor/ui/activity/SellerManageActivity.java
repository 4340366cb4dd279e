/*
 * Lists the items of type SellerManage for the ActivityBrief read from
 * PlatformPreference.getMemberCard, and lets the user add one or open one for editing. onCreate
 * reads the brief, builds the views, subscribes to the add, edit and remove bus events, then calls
 * loadSellers. loadSellers fetches the list by the brief's getAid() and fills the adapter, the
 * count label and the sellers field. Each bus event reloads the list, so changes made in the add
 * or edit screens show up here. onClick hands those screens a list built from the current sellers.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.ToastUtils;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.ItemInfoAdapter3;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;

import recycler.adapter.MultiTypeAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SellerManageActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_CARD_INFO = "key_card_info";

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Last successful result of loadSellers, already reduced to SellerManage items; it is null
     * until the first load succeeds, and onClick allows for that.
     */
    private List<ItemInfo> sellers;
    private MultiTypeAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private TextView sellerCountView;
    private View contentView;
    private ImageView addButton;
    private TextView errorView;



    private void initViews() {
        contentView = findViewById(R.id.view_group);
        errorView = findViewById(R.id.tv_error);
        addButton = findViewById(R.id.add);
        refreshLayout = findViewById(R.id.srl_refresh);
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        // Row clicks come back into onClick, and its R.id.mark case expects the clicked view's
        // tag to be that row's ItemInfo.
        adapter.register(ItemInfo.class, new ItemInfoAdapter3(this::onClick));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is turned off, so reloads come only from the bus events and the error
        // view.
        refreshLayout.setEnabled(false);
    }

    private void registerRxBusEvents() {
        // Each subscription is disposed at ActivityEvent.DESTROY, and all three reload with false
        // so the current rows stay visible while the loading dialog shows.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_SELLER)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        loadSellers(false);
                    }
                })
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_SELLER)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        loadSellers(false);
                    }
                })
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_REMOVE_SELLER)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        loadSellers(false);
                    }
                })
                .build();
    }

    /**
     * Removes in place every element whose type is not SellerManage and returns the same list
     * object. For types [SellerManage, other, SellerManage], two items remain; an empty list stays
     * empty and the count shows 0. An element that is not an ItemInfo throws ClassCastException
     * inside map, which reaches the error consumer.
     */
    static List filterSellerManage(List sources) throws Exception {
        Iterator iterator = sources.iterator();
        while (iterator.hasNext()) {
            ItemInfo info = (ItemInfo) iterator.next();
            // 只保留 SellerManage 类型的条目
            if (info.type != ItemInfo.LabelType.SellerManage.getValue()) {
                iterator.remove();
            }
        }
        return sources;
    }

    /**
     * The loading dialog is shown on every call; showLoadDialog only decides whether the content
     * is hidden as well, so a bus-triggered reload keeps the old rows on screen.
     */
    private void loadSellers(boolean showLoadDialog) {
        showLoadingDialog();
        if (showLoadDialog) {
            contentView.setVisibility(View.GONE);
        }
        // Add stays disabled until a load succeeds; after a failure it remains disabled and only
        // the error view is offered.
        addButton.setEnabled(false);
        errorView.setVisibility(View.GONE);
        // The filter step sits before the scheduler helper, and the filtered list is what both the
        // count label and the adapter receive.
        addDisposable(IApi.getPlatformService()
                .getAQuery(IApi.getSharedToken(), activityBrief.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .map(SellerManageActivity::filterSellerManage)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List>) sellerInfos -> {
                    sellers = sellerInfos;
                    addButton.setEnabled(true);
                    sellerCountView.setText(String.valueOf(sellerInfos.size()));
                    dismissLoadingDialog();
                    contentView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    adapter.setItems(sellerInfos);
                    adapter.notifyChanged(true);
                }, (Consumer<Throwable>) throwable -> {
                    ToastUtils.showError(this, throwable);
                    dismissLoadingDialog();
                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activityBrief must be set before loadSellers reads its aid, and sellerCountView must be
        // found before the success handler writes to it.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        setContentView(R.layout.seller_manage_activity);
        sellerCountView = findViewById(R.id.tv_seller_count);
        initViews();
        registerRxBusEvents();
        loadSellers(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                // A new list is passed, so the add screen does not receive the sellers field
                // itself; if no load has succeeded yet, it gets an empty list.
                List<ItemInfo> dwSellers4Filter = new ArrayList<>();
                if (sellers != null) {
                    dwSellers4Filter.addAll(sellers);
                }
                AddSellerManageActivity.start(this, dwSellers4Filter);
                break;
            case R.id.btn_back:
                finish();
                break;
            // The edit screen gets the tapped item plus every other one. With sellers [A, B, C]
            // and B tapped, it receives B and [A, C]. remove matches by equals and drops only the
            // first match.
            case R.id.mark: {
                final ItemInfo dwSeller = (ItemInfo) v.getTag();
                List<ItemInfo> dwSellers4Filter1 = new ArrayList<>();
                if (sellers != null) {
                    dwSellers4Filter1.addAll(sellers);
                }
                dwSellers4Filter1.remove(dwSeller);
                EditSellerManageActivity.start(this, dwSeller, dwSellers4Filter1);
                break;
            }
            case R.id.tv_error:
                loadSellers(true);
                break;
            default:
                break;
        }
    }


    public static void start(Context context) {
        context.startActivity(new Intent(context, SellerManageActivity.class));
    }


}
