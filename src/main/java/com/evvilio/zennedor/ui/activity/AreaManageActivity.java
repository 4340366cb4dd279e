/*
 * Shows the card's areas fetched from the platform service, with their count, and opens add and
 * edit screens for them. loadAreas requests getAQuery for the member card's aid and maps the
 * response through AreaManageListFunction. It then either fills the list or shows the retry view.
 * Add, edit and remove area events on the bus reload without hiding the current content. Each
 * screen opened from here receives a copy of the loaded list.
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
import java.util.List;

public class AreaManageActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_CARD_INFO = "key_card_info";

    private View contentView;
    private TextView errorView;
    private TextView countView;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Last successfully loaded areas, null before the first success; it is copied before being
     * handed to the add and edit screens.
     */
    private List<ItemInfo> itemList;
    private ImageView addButton;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private SwipeRefreshLayout refreshLayout;

    private void setupRecyclerView() {
        this.recyclerView = findViewById(R.id.recycler_view_093d);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new MultiTypeAdapter();
        this.adapter.register(ItemInfo.class, new ItemInfoAdapter3(this::onClick));
        this.recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off; reloads come from the retry view or from bus events.
        refreshLayout.setEnabled(false);
    }

    private void initViews() {
        contentView = findViewById(R.id.content_view_022c);
        // The tv_refresh view serves as the error view and is also the retry target in onClick.
        errorView = findViewById(R.id.tv_refresh);

        addButton = findViewById(org.angmarch.views.R.id.add);

        refreshLayout = findViewById(R.id.swipe_refresh_layout);

        setupRecyclerView();
    }


    /**
     * All three area events reload with hideContent false, so the current list stays visible while
     * the request runs.
     */
    private void registerEventListeners() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_AREA)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        loadAreas(false);
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_AREA)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        loadAreas(false);
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_REMOVE_AREA)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        loadAreas(false);
                    }
                })
                .build();
    }

    /**
     * hideContent true hides the list during the request; onCreate and retries from the error view
     * pass true, while bus-triggered reloads pass false.
     */
    private void loadAreas(boolean hideContent) {
        showLoadingDialog();
        if (hideContent) {
            contentView.setVisibility(View.GONE);
        }

        // Add is disabled until a load succeeds and stays disabled after a failure.
        addButton.setEnabled(false);
        errorView.setVisibility(View.GONE);

        addDisposable(
                IApi.getPlatformService()
                        .getAQuery(IApi.getSharedToken(), memberCard.getAid())
                        .compose(ApiCompose.handleBasePlatformCode())
                        .map(AreaManageListFunction.instance)
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(labelList -> {
                            // The count label shows the size of the new list; for example, three
                            // areas show "3".
                            itemList = labelList;
                            addButton.setEnabled(true);
                            countView.setText(String.valueOf(labelList.size()));

                            dismissLoadingDialog();
                            contentView.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                            adapter.setItems(labelList);
                            // notifyDataSetChanged redraws the list after setItems replaces the
                            // items.
                            adapter.notifyDataSetChanged();
                        }, e -> {
                            ToastUtils.showError(this, e);
                            dismissLoadingDialog();
                            // On failure the list is hidden and the retry view shown, whatever
                            // hideContent was.
                            contentView.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        })
        );
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_refresh:
                loadAreas(true);
                break;
            case R.id.mark:
                // Rows carry their ItemInfo as the view tag.
                ItemInfo item = (ItemInfo) v.getTag();
                // Edit receives a copy of the loaded list without the tapped item; remove drops
                // the first element equal to it, and a null itemList yields an empty list.
                List<ItemInfo> otherItems = new ArrayList<>();
                if (this.itemList != null) {
                    otherItems.addAll(itemList);
                }
                otherItems.remove(item);
                EditAreaManageActivity.start(this, item, otherItems);
                break;
            case org.angmarch.views.R.id.add:
                // Add receives a copy of every loaded area, or an empty list if none has loaded.
                List<ItemInfo> itemInfos = new ArrayList<>();
                if (this.itemList != null) {
                    itemInfos.addAll(itemList);
                }
                AddAreaManageActivity.start(this, itemInfos);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        setContentView(R.layout.activity_labels);
        // countView is looked up here, after setContentView and before any load can fill it.
        countView = findViewById(R.id.count);

        initViews();
        registerEventListeners();

        // The first load hides the content until results arrive.
        loadAreas(true);
    }


    public static void start(Context context) {
        context.startActivity(new Intent(context, AreaManageActivity.class));
    }
}
