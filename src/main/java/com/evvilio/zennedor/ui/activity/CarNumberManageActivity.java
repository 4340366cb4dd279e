/*
 * Shows the member card's car-number entries in a list and opens the add and edit screens for
 * them. onCreate reads the member card and sub-shop from PlatformPreference, binds the views,
 * subscribes to three bus events and calls loadData. loadData fetches the card's items, keeps only
 * those labelled as car numbers, stores them in items and fills the adapter and count. onClick
 * copies items when it opens the add or edit screen, and each registered bus event reloads the
 * list.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CarNumberManageActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_CARD_INFO = "key_card_info";

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView countView;
    private View loadingView;
    private TextView errorView;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Holds the last filtered list from a successful loadData and is null before that, which is
     * why onClick null-checks it before copying; a failed load leaves the previous list in place.
     */
    private List<ItemInfo> items;
    private ImageView addButton;

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MultiTypeAdapter();
        // onClick is handed to the row adapter as its callback, so row taps handled there reach
        // the same switch as the toolbar views, and the R.id.mark case reads the tapped ItemInfo
        // from the view's tag.
        adapter.register(ItemInfo.class, new ItemInfoAdapter3(this::onClick));
        recyclerView.setAdapter(adapter);

        // swipeRefreshLayout must already be assigned, which initViews does just before calling
        // this method; pull-to-refresh is turned off, so reloads come only from bus events and the
        // error view.
        swipeRefreshLayout.setEnabled(false);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(R.string.car_number_manage);

        ((TextView) findViewById(R.id.tv_add_hint)).setText(R.string.add_car_number_desc_text);
        loadingView = findViewById(R.id.layout_loading);

        errorView = findViewById(R.id.tv_error_view);

        addButton = findViewById(R.id.add);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        initRecyclerView();
    }

    private void registerRxBus() {
        // Every subscription is bound to ActivityEvent.DESTROY so it ends with the activity, and
        // each event reloads with showLoading false, so the content stays visible during the
        // refresh.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_ROUTE)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        loadData(false);
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_ROUTE)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        loadData(false);
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_REMOVE_ROUTE)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        loadData(false);
                    }
                })
                .build();
    }

    /**
     * loadingView acts as the content container here: it is hidden at the start only when
     * showLoading is true (first load or retry), shown on success, and hidden again on error.
     */
    private void loadData(boolean showLoading) {
        showLoadingDialog();

        if (showLoading) {
            loadingView.setVisibility(View.GONE);
        }

        // The add button stays disabled until a request succeeds, so the add screen is only opened
        // after items has been filled; after a failure it stays disabled until a later load
        // succeeds.
        addButton.setEnabled(false);
        errorView.setVisibility(View.GONE);
        // The request uses the shared token and the card's aid, passes through the platform code
        // check, and then filters the list; the disposable is handed to addDisposable.
        addDisposable(IApi.getPlatformService()
                .getAQuery(IApi.getSharedToken(), activityBrief.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .map(CarNumberManageActivity::filterCarNumberItems)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    items = list;
                    addButton.setEnabled(true);
                    countView.setText(String.valueOf(list.size()));
                    dismissLoadingDialog();
                    loadingView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    adapter.setItems(list);
                    adapter.notifyDataSetChanged();
                }, throwable -> {
                    // On failure the error view is shown, and tapping it reaches the tv_error_view
                    // case, which retries with loadData(true).
                    ToastUtils.showError(this, throwable);
                    dismissLoadingDialog();
                    loadingView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }));
    }

    // Keeps only the items labelled as car numbers
    static List filterCarNumberItems(List list) throws Exception {
        // Items are removed in place through the iterator, so the same list object is returned;
        // for example, types [car, other, car] leave the two car entries, and an empty list comes
        // back empty.
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            if (((ItemInfo) iterator.next()).type != ItemInfo.LabelType.CarNumberManage.getValue()) {
                iterator.remove();
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.mark:
                // The edit screen gets the tapped entry plus the others separately: for items [A,
                // B, C], tapping B passes B and the copy [A, C].
                ItemInfo cardInfo = (ItemInfo) v.getTag();
                List<ItemInfo> cardInfos = new ArrayList<>();
                if (items != null) {
                    cardInfos.addAll(items);
                }
                cardInfos.remove(cardInfo);
                EditCarNumberManageActivity.start(this, cardInfo, cardInfos);
                break;
            case R.id.tv_error_view:
                loadData(true);
                break;
            case R.id.add:
                // A fresh list is built so the add screen gets its own copy of the current
                // entries, or an empty list if nothing has loaded yet.
                List<ItemInfo> cardInfoList = new ArrayList<>();
                if (items != null) {
                    cardInfoList.addAll(items);
                }
                AddCarNumberManageActivity.start(this, cardInfoList);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // activityBrief must be set before loadData runs, because the request reads its aid.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        setContentView(R.layout.car_number_manage_activity);

        // countView is bound here rather than in initViews, and it must happen before loadData
        // because the success callback writes the count into it.
        countView = findViewById(R.id.car_card_prompt);

        initViews();
        registerRxBus();

        loadData(true);
    }

    /**
     * Launches without extras; the screen takes all its state from PlatformPreference and the
     * network.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CarNumberManageActivity.class);
        context.startActivity(intent);
    }
}
