/*
 * Lists the route entries of the current member card and opens add and edit screens for them.
 * Items come from the platform query for the card's aid, only the RouteManage-type items are kept,
 * and the count text shows how many remain. The fetched list is kept in routeItems, and onClick
 * passes a copy of it to the add and edit screens; edit leaves out the item being edited. Add,
 * edit and remove bus events each reload the list without hiding the current content.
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

public class RouteManageActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_CARD_INFO = "key_card_info";

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    private RecyclerView routeList;
    private MultiTypeAdapter routeAdapter;
    private TextView countText;
    private List<ItemInfo> routeItems;
    private TextView emptyView;
    private ImageView addButton;
    private SwipeRefreshLayout refreshLayout;
    private View contentView;

    /**
     * Item clicks from the adapter go to this activity's onClick, where they arrive under the
     * R.id.mark case. Pull-to-refresh is turned off, so reloads come only from the bus events and
     * the error view.
     */
    private void initList() {
        routeList = findViewById(R.id.list_order_note);
        routeList.setLayoutManager(new LinearLayoutManager(this));
        routeAdapter = new MultiTypeAdapter();
        routeAdapter.register(ItemInfo.class, new ItemInfoAdapter3(this::onClick));
        routeList.setAdapter(routeAdapter);
        refreshLayout.setEnabled(false);
    }

    private void initViews() {
        contentView = findViewById(R.id.contentView);
        emptyView = findViewById(R.id.errorView);
        // The add button's id comes from a library's resource class, and onClick matches the same
        // id.
        addButton = findViewById(org.angmarch.views.R.id.add);
        refreshLayout = findViewById(R.id.layout_refresh);
        initList();
    }

    /**
     * Each of the three route events reloads with false, so the current list stays visible while
     * the request runs.
     */
    private void registerRxBus() {
        RxBus.with(this)
            .setActivityEvent(ActivityEvent.DESTROY)
            .setEventId(EventId.MSG_ID_ADD_ROUTE)
            .setOnNext(new Consumer<RxEvent<?>>() {
                @Override
                public void accept(RxEvent<?> baseEvent) throws Exception {
                    loadRoutes(false);
                }
            })
            .build();
        RxBus.with(this)
            .setActivityEvent(ActivityEvent.DESTROY)
            .setEventId(EventId.MSG_ID_EDIT_ROUTE)
            .setOnNext(new Consumer<RxEvent<?>>() {
                @Override
                public void accept(RxEvent<?> baseEvent) throws Exception {
                    loadRoutes(false);
                }
            })
            .build();
        RxBus.with(this)
            .setActivityEvent(ActivityEvent.DESTROY)
            .setEventId(EventId.MSG_ID_REMOVE_ROUTE)
            .setOnNext(new Consumer<RxEvent<?>>() {
                @Override
                public void accept(RxEvent<?> baseEvent) throws Exception {
                    loadRoutes(false);
                }
            })
            .build();
    }

    /**
     * showErrorPageLoading hides the content first, which is used for the first load and for
     * retries from the error view. The add button is re-enabled only after a successful load, so
     * on failure it stays disabled while the error view is shown.
     */
    private void loadRoutes(boolean showErrorPageLoading) {
        showLoadingDialog();
        if (showErrorPageLoading) {
            contentView.setVisibility(View.GONE);
        }
        addButton.setEnabled(false);
        emptyView.setVisibility(View.GONE);
        // handleBasePlatformCode comes first, and filterRouteItems is then applied to the list it
        // emits.
        addDisposable(IApi.getPlatformService().getAQuery(IApi.getSharedToken(), memberCard.getAid())
            .compose(ApiCompose.handleBasePlatformCode())
            .map(RouteManageActivity::filterRouteItems)
            .compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe(new Consumer<List<ItemInfo>>() {
                @Override
                public void accept(List<ItemInfo> itemInfos) {
                    routeItems = itemInfos;
                    addButton.setEnabled(true);
                    // The count is taken after filtering, so only RouteManage items are counted.
                    countText.setText(String.valueOf(itemInfos.size()));
                    dismissLoadingDialog();
                    contentView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    routeAdapter.setItems(itemInfos);
                    // The whole list arrives in one response, so the adapter is told there is no
                    // more data to load.
                    routeAdapter.setNoMoreData(true);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    ToastUtils.showError(RouteManageActivity.this, e);
                    dismissLoadingDialog();
                    contentView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            })
        );
    }

    /**
     * Removes every item whose type is not RouteManage from the given list itself, through the
     * iterator so that removal during iteration is allowed, and returns that same list. For
     * example, types [RouteManage, other, RouteManage] leave two items. The throws clause matches
     * the signature of RxJava's Function, which lets map use it as a method reference.
     */
    static List<ItemInfo> filterRouteItems(List<ItemInfo> itemInfos) throws Exception {
        Iterator<ItemInfo> it = itemInfos.iterator();
        while (it.hasNext()) {
            ItemInfo itemInfo = it.next();
            if (itemInfo.type != ItemInfo.LabelType.RouteManage.getValue()) {
                it.remove();
            }
        }
        return itemInfos;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.errorView:
                loadRoutes(true);
                break;
            case org.angmarch.views.R.id.add: {
                // A fresh copy is passed, so the add screen never holds the routeItems list
                // itself; when nothing has loaded it gets an empty list.
                List<ItemInfo> itemInfos = new ArrayList<>();
                if (routeItems != null) {
                    itemInfos.addAll(routeItems);
                }
                AddRouteManageActivity.start(this, itemInfos);
                break;
            }
            case R.id.mark: {
                // The clicked item is read from the view's tag. remove drops the first element
                // equal to it, so the edit screen receives the other routes.
                ItemInfo itemInfo = (ItemInfo) view.getTag();
                List<ItemInfo> itemInfos = new ArrayList<>();
                if (routeItems != null) {
                    itemInfos.addAll(routeItems);
                }
                itemInfos.remove(itemInfo);
                EditRouteManageActivity.start(this, itemInfo, itemInfos);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        setContentView(R.layout.activity_route_manage);
        // Looked up before loadRoutes, whose success callback writes the count into it.
        countText = findViewById(R.id.text_order_note_count);
        initViews();
        registerRxBus();
        // The first load hides the content until the routes arrive.
        loadRoutes(true);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RouteManageActivity.class);
        context.startActivity(intent);
    }
}
