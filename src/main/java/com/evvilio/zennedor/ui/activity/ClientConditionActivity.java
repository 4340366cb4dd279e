/*
 * Shows a list of consumption details filtered by greenDAO conditions handed over by the caller,
 * under a caller-supplied title. onCreate reads the title and conditions from the LocalIntent and
 * closes if the conditions are missing; otherwise it binds the views, registers the RxBus
 * listeners and loads the list. loadConditionList queries the local database for the current
 * mch_id, fills the date display fields, sorts by route and returns the result to the adapter.
 * Pull-to-refresh and the debt-forward event first sync from the server and then reload. Several
 * other events reload from the database directly, and the sub-shop event only updates the stored
 * sub-shop.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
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
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter6;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;

import app.order.print.ConsumptionKeyBuilder;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import recycler.adapter.MultiTypeAdapter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Handles the close button and row clicks, which the row adapter forwards to onClick.
 */
public class ClientConditionActivity extends BaseActivity implements View.OnClickListener {
    private String title;
    /**
     * Filter applied to every query; it must be non-null or onCreate closes the screen.
     */
    private List<WhereCondition> conditions;

    private View loadingView;
    private TextView hintText;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    
    /**
     * Stores the title and conditions under key_title and key_cond_list, the keys onCreate reads
     * back.
     */
    public static void start(Context context, String title, List<WhereCondition> con) {
        LocalIntent intent = new LocalIntent(context, ClientConditionActivity.class);
        intent.putLocal("key_title", title);
        intent.putLocal("key_cond_list", con);
        context.startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations re-inflate the layout. bindViews then rebinds the fields and builds a
        // fresh, empty adapter, so the list must be loaded again.
        switch (newConfig.orientation) {
        case Configuration.ORIENTATION_LANDSCAPE:
        case Configuration.ORIENTATION_PORTRAIT:
            this.setContentView(R.layout.layout_customer_list_fragment);
            bindViews();
            reloadList();
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(getIntent());
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.title = (String) intent.getLocal("key_title");
        this.conditions = (List<WhereCondition>) intent.getLocal("key_cond_list");
        this.setContentView(R.layout.layout_customer_list_fragment);
        // A null condition list closes the screen with the reason text and returns before any view
        // binding or query.
        if (this.conditions == null) {
            this.closeWithReason("condList = " + this.conditions);
            return;
        }
        bindViews();
        registerEvents();
        reloadList();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.close:
            finish();
            break;
        case R.id.container:
            // The clicked row's tag is read as its ConsumptionDetail and opened in
            // CardInfoDetailActivity.
            ConsumptionDetail prizeItem = (ConsumptionDetail) v.getTag();
            CardInfoDetailActivity.start(self(), prizeItem);
            break;
        }
    }
    
    private void bindViews() {
        TextView titleTextView = ((TextView) this.findViewById(R.id.title));
        // The title is the string passed to start and may be null.
        titleTextView.setText(this.title);
        this.loadingView = this.findViewById(R.id.loading);
        this.hintText = this.findViewById(R.id.hintText);
        this.refreshLayout = findViewById(R.id.refreshLayout);
        initRecyclerView();
    }
    
    private void initRecyclerView() {
        recyclerView = this.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(ClientConditionActivity.this));
        adapter = new MultiTypeAdapter();
        // Row clicks from ConsumptionDetailAdapter6 come back to this activity's onClick.
        adapter.register(ConsumptionDetail.class, new ConsumptionDetailAdapter6(ClientConditionActivity.this, this::onClick));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh runs a server sync rather than just a local reload.
        refreshLayout.setOnRefreshListener(() -> refreshFromServer());
    }
    
    private void registerEvents() {
        
        // Reloads from the local database only; it is shared by the add-customer, reset-card and
        // rename events below.
        Consumer<RxEvent<?>> next = new Consumer<RxEvent<?>>() {
            @Override
            public void accept(RxEvent<?> t) throws Exception {
                loadConditionList();
            }
        };
        
        // 当添加了客户后，我们刷新客户列表
        addDisposable(RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_CUSTOMER_SUCCESS)
                .setOnNext(next)
                .build());
        // 重置卡片信息之后刷新列表
        addDisposable(RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RESET_CARD)
                .setOnNext(next)
                .build());
        // 修改客户名称成功之后需要刷新一下界面
        addDisposable(RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RENAME_SUCCESS)
                .setOnNext(next)
                .build());
        // 客群切换了
        addDisposable(RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SUB_SHOP_CHANGE)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> t) throws Exception {
                        // Only replaces subShopInfo and does not reload; the next query uses the
                        // new mch_id.
                        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
                    }
                })
                .build());
        // 批量添加客户，重新刷新状态
        addDisposable(RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_BATCH_CUSTOMER_SUCCESS)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> t) throws Exception {
                        loadConditionList();
                    }
                })
                .build());
        // 欠款转发
        addDisposable(RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_DEBT_FARWARD)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> t) throws Exception {
                        // Debt forwarding needs fresh server data, so it goes through the sync
                        // path.
                        refreshFromServer();
                    }
                })
                .build());
    }
    
    private void reloadList() {
        loadConditionList();
    }
    
    /**
     * Runs a consumption/order/sort sync for this aid and mch_id. The progress callback hops to
     * the UI thread, stops the swipe spinner and shows the progress dialog with the reported
     * value. On completion the spinner is stopped and the list reloaded whether the sync succeeded
     * or not, with an error toast added on failure.
     */
    private void refreshFromServer() {
        String aid = this.memberCard.getAid();
        Long mchId = this.subShopInfo.mch_id;
        this.refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this
                , aid
                , mchId
                , SyncHelper.FLAG_CONSUMPTION_ORDER_SORT
                , integer -> self().runOnUiThread(() -> {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    showProgressDialog(integer);
                })
                , (aBoolean,  throwable) -> {
                    if (aBoolean != null && aBoolean) {
                        refreshLayout.setRefreshing(false);
                        loadConditionList();
                    } else {
                        refreshLayout.setRefreshing(false);
                        ToastUtils.showErrorWithTag(self(), getString(R.string.request_data_failed), throwable);
                        loadConditionList();
                    }
                });
    }
    
    private void loadConditionList() {
        String aid = this.memberCard.getAid();
        Long mchId = this.subShopInfo.mch_id;
        // A new, empty map is created on every load.
        ArrayMap<String, Integer> orderCache = new ArrayMap<>();
        // Queries details for this mch_id with no item filter, applying every caller condition.
        Disposable connect = DaoHelper.getInstance().asyncListConsumptionDetailsByItems(
                mchId
                , (List<ItemInfo>) null
                , this.conditions.toArray(new WhereCondition[0]))
                .map(new Function<List<ConsumptionDetail>, List<ConsumptionDetail>>() {
                    @Override
                    public List<ConsumptionDetail> apply(List<ConsumptionDetail> t) throws Exception {
                        List<ConsumptionDetail> r = new ArrayList<>();
                        for (ConsumptionDetail detail : t) {
                            // Fills each detail's repayment-date and payment-date display fields
                            // in place before sorting.
                            OrderDisplayHelper.fillRepaymentDate(
                                    ClientConditionActivity.this
                                    , detail);
                            OrderDisplayHelper.describePaymentDate(
                                    ClientConditionActivity.this
                                    , detail);
                            // A prize id with no entry in orderCache gives a count of 0.
                            Integer inCount = orderCache.get(detail.getPrizeId());
                            detail.todaySortOrderCount = (inCount != null) ? inCount : 0;
                            r.add(detail);
                        }
                        return r;
                    }
                })
                // 按线路排序
                .flatMap(details -> ConsumptionKeyBuilder.queryItemInfos(aid, ItemInfo.LabelType.RouteManage.getValue())
                        .map(items -> sortByRoute(details, items)))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<List<ConsumptionDetail>>() {
                    @Override
                    public void accept(List<ConsumptionDetail> t) throws Exception {
                        // Replaces the adapter's items with the sorted list.
                        adapter.setItems(t);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ToastUtils.showError(self(), e);
                        // On error the swipe spinner is also stopped, since a refresh may have
                        // been in progress.
                        refreshLayout.setRefreshing(false);
                    } 
                });
        this.addDisposable(connect);
    }
    
    /**
     * Sorts the list in place with RouteAndMchSnComparator, built from the aid's route-management
     * item infos, and returns the same list instance.
     */
    static List<ConsumptionDetail> sortByRoute(List<ConsumptionDetail> details, List<ItemInfo> items) throws Exception {
        details.sort(new ConsumptionDetail.RouteAndMchSnComparator(items));
        return details;
    }
    
}
