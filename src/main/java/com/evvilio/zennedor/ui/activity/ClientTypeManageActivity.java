/*
 * Lists the current activity's client-type labels and opens screens to add or edit one. loadItems
 * fetches all labels for activityBrief's aid from the platform service, and filterClientTypes
 * keeps only the CLIENT_TYPE entries. The result is stored in itemList, shown in the adapter and
 * counted in countView. reload shows the refresh spinner and then loads; it runs on create, on
 * pull-to-refresh and whenever an add, edit or remove client-type event arrives on RxBus, so the
 * list follows changes made on other screens.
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

//客户类型管理...

public class ClientTypeManageActivity extends BaseActivity implements View.OnClickListener {

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private View headerView;
    private TextView countView;
    private TextView titleView;
    private ImageView addButton;
    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    /**
     * The last successfully loaded, filtered list; it stays null until the first load succeeds,
     * and onClick only ever passes copies of it on.
     */
    private List<ItemInfo> itemList;

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(ClientTypeManageActivity.this));
        adapter = new MultiTypeAdapter();
        // Item clicks are routed to this activity's onClick, where the mark case reads the clicked
        // ItemInfo from the view's tag.
        adapter.register(ItemInfo.class, new ItemInfoAdapter3(this::onClick));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(() -> reload());
    }

    private void bindViews() {
        headerView = findViewById(R.id.header);
        titleView = findViewById(R.id.subtitle);
        addButton = findViewById(R.id.add);
        refreshLayout = findViewById(R.id.refreshLayout);

        initRecyclerView();

    }

    /**
     * All three subscriptions are bound to the DESTROY event, so they end with the activity, and
     * each of them simply calls reload.
     */
    private void registerEventBus() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_CLIENT_TYPE)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        reload();
                    }
                })
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_CLIENT_TYPE)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        reload();
                    }
                })
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_REMOVE_CLIENT_TYPE)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        reload();
                    }
                })
                .build();
    }


    private void loadItems() {
        // The add button stays disabled for the whole request and is enabled only on success, so
        // the add screen always gets a loaded list. After a failure it stays disabled, an error
        // toast is shown and the spinner stops.
        addButton.setEnabled(false);
        addDisposable(IApi.getPlatformService()
                .getAQuery(IApi.getSharedToken(), activityBrief.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .map(ClientTypeManageActivity::filterClientTypes)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    itemList = list;
                    addButton.setEnabled(true);
                    // The count shows the number of labels left after filtering, so an empty
                    // result shows 0.
                    countView.setText(String.valueOf(list.size()));
                    adapter.setItems(list);
                    refreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    refreshLayout.setRefreshing(false);
                }));
    }

    /**
     * Removes, in place through the iterator, every entry whose type differs from CLIENT_TYPE's
     * value, and returns the same list object. Using the iterator avoids the
     * ConcurrentModificationException that list.remove inside a for-each loop would throw.
     * Example: types [client, other, client] leave 2 entries, and an empty list is returned as it
     * is. It is declared to throw Exception so it can serve as an RxJava map function.
     */
    static List<ItemInfo> filterClientTypes(List<ItemInfo> itemInfos) throws Exception {
        Iterator<ItemInfo> iterator = itemInfos.iterator();
        while (iterator.hasNext()) {
            ItemInfo itemInfo = iterator.next();
            if (itemInfo.type != ItemInfo.LabelType.CLIENT_TYPE.getValue()) {
                iterator.remove();
            }
        }
        return itemInfos;
    }

    private void reload() {
        // The spinner is set here because reload is also called from onCreate and from event
        // handlers, not only from the pull gesture.
        refreshLayout.setRefreshing(true);
        loadItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        setContentView(R.layout.activity_common_label);

        // countView is bound here instead of in bindViews, still before reload, whose success
        // callback writes to it.
        countView = findViewById(R.id.count);

        bindViews();
        registerEventBus();
        reload();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
            }
            break;
            case R.id.subtitle: {
                // A tap on the subtitle loads again without showing the spinner first.
                loadItems();
            }
            break;
            case R.id.mark: {
                ItemInfo itemInfo = (ItemInfo) v.getTag();
                // A copy of itemList without the edited entry is passed on, so the field itself is
                // never modified. remove uses equals and drops only the first match.
                List<ItemInfo> list = new ArrayList<>();
                if (itemList != null) list.addAll(itemList);
                list.remove(itemInfo);
                EditClientTypeActivity.start(this, itemInfo, list);
            }
            break;
            case R.id.add: {
                // The add screen receives a full copy of the labels that are currently loaded.
                List<ItemInfo> list = new ArrayList<>();
                if (itemList != null) list.addAll(itemList);
                AddClientTypeActivity.start(this, list);
            }
            break;
        }
    }

    public static final String CARD_INFO_KEY = "key_card_info";

    public static void start(Context context) {
        Intent intent = new Intent(context, ClientTypeManageActivity.class);
        context.startActivity(intent);
    }
}
