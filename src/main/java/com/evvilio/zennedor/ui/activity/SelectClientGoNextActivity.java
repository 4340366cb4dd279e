/*
 * Lists effective customer cards of the current shop from the local database. The list can be
 * limited to one card's prize id and narrowed by a search box, and tapping a customer opens a
 * configured target page. The SelectClientGoNextPP passed to start() drives the page: target
 * class, batch-setting options, initial search text, and whether branch-mode customers expand into
 * one row per branch. Each reload first runs a sync through SyncHelper. Its completion callback
 * then calls searchCustomers, which queries the database through rxIoSchedulerHelper and replaces
 * the previous query subscription. Rename and prompt-change bus events trigger the same reload
 * until the activity is destroyed.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PidAndBranchId;
import com.evvilio.zennedor.model.pp.CheckedClientGoNextPP;
import com.evvilio.zennedor.model.pp.SelectClientGoNextPP;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter4;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.ViewUtils;
import app.order.print.ConsumptionKeyBuilder;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class SelectClientGoNextActivity extends BaseActivity implements View.OnClickListener {
    /** 卡片信息 */
    private ConsumptionDetail cardInfo;
    /** 会员卡信息 */
    private ActivityBrief memberCard;
    /** 店铺信息 */
    private SubShopInfo subShopInfo;

    /**
     * When true, a branch-mode customer with a non-empty branch list appears as one clone per
     * branch instead of one row.
     */
    private boolean oneToMulti;

    private EditText searchEdit;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView batchSettingButton;

    private recycler.adapter.MultiTypeAdapter adapter;
    /**
     * The latest search subscription. searchCustomers passes it to removeDisposable before each
     * new query and stores the new subscription here.
     */
    private Disposable queryDisposable;
    private String fromPageName;
    /**
     * Required page parameters. Nearly every later step reads them: target class, batch options,
     * search text and adapter options.
     */
    private SelectClientGoNextPP pageParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_client_go_next);
        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (SelectClientGoNextPP) intent.getLocal("key_page_param");
        // Without parameters the page shows an error and returns. No view lookup, subscription or
        // load is set up.
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        // 会员卡信息
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        // 店铺信息
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // 卡片信息
        cardInfo = pageParam.cardInfo;

        oneToMulti = pageParam.oneToMulti;
        fromPageName = pageParam.fromPageName;

        // Order matters. initSearchBar also finds refreshLayout and batchSettingButton, and
        // bindBatchSetting and the first load use both of them.
        initSearchBar();
        registerEvents();
        bindBatchSetting();
    }

    private void bindBatchSetting() {
        batchSettingButton.setVisibility(pageParam.batchSettingVisible ? View.VISIBLE : View.GONE);
        // The first data load starts here, after the button visibility is set.
        reloadData();
    }

    private void initSearchBar() {
        searchEdit = findViewById(R.id.search_bar);
        // The prefill happens before the text-change binding. skipInitialValue ignores the current
        // text, so the prefill does not search by itself. The sync callback later reads the box
        // and searches with it.
        if (!TextUtils.isEmpty(pageParam.searchText)) {
            ViewUtils.setTextAndCursorToEnd(searchEdit, pageParam.searchText);
        }
        searchEdit.postDelayed(() -> OrderDisplayHelper.showKeyboard(this, searchEdit), 500);
        // 绑定搜索栏
        addDisposable(RxTextView.textChangeEvents(searchEdit)     //绑定一个editText文本变化监听的观察者
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {

                    // Runs only after typing pauses for 300 ms. For example, three letters typed
                    // quickly produce one search with all three.
                    @Override
                    public void onNext(TextViewTextChangeEvent t) {
                        String text = t.text().toString();
                        app.log.Logger.log(SelectClientGoNextActivity.this.tag, "text = " + text);
                        searchCustomers(text);
                    }

                }));
        // The search key searches at once, without waiting for the debounce. Returning true
        // consumes every editor action.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchCustomers(v.getText().toString());
            }
            return true;
        });
        refreshLayout = findViewById(R.id.refresh_layout);
        batchSettingButton = findViewById(R.id.btn_batch_setting);

        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new recycler.adapter.MultiTypeAdapter();
        // Row clicks come back through onClick. The tapped ConsumptionDetail is carried as the
        // view's tag, and the page option address3AsValue goes to the row adapter.
        adapter.register(ConsumptionDetail.class, new ConsumptionDetailAdapter4(this::onClick, pageParam.address3AsValue));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh reruns the full sync and query, not just the query.
        refreshLayout.setOnRefreshListener(this::reloadData);
    }

    private void reloadData() {
        fetchCustomerList();
    }

    private void registerEvents() {
        // Both subscriptions end at the DESTROY lifecycle event. Each one calls reloadData, so the
        // list re-syncs and re-queries after either event.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RENAME_SUCCESS)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        reloadData();
                    }
                })
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SINGLE_CLIENT_PROMPT_CHANGED)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        reloadData();
                    }
                })
                .build();
    }

    /**
     * Syncs for the card's aid and the shop's mch_id. The completion callback re-runs the current
     * search text whether or not the sync succeeded, so local data is still listed after a failed
     * sync.
     */
    private void fetchCustomerList() {
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id,
                1,
                (count) -> self().runOnUiThread(() -> {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    showProgressDialog(count.intValue());
                }),
                (success, error) -> {
                    // A null result is treated the same as a failed sync.
                    if (success == null || !success) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.toast_sync_data_failed), error);
                    }
                    refreshLayout.setRefreshing(false);
                    String text = searchEdit.getText().toString();
                    searchCustomers(text);
                });
    }

    /**
     * Customers with a non-empty mch_auth come first, in their incoming order, and the rest follow
     * sorted by MchSnComparator. For example, [A(auth), B(none), C(auth)] becomes [A, C, B].
     */
    private List<Object> sortByMchAuth(List<ConsumptionDetail> list) {
        List<Object> result = new ArrayList<>();
        List<ConsumptionDetail> mchSnList = new ArrayList<>();
        List<String> sourceSet = new ArrayList<>();
        for (ConsumptionDetail detail : list) {
            String source = detail.getMch_auth();
            if (!TextUtils.isEmpty(source)) {
                if (!sourceSet.contains(source)) {
                    sourceSet.add(source);
                }
                result.add(detail);
            } else {
                mchSnList.add(detail);
            }
        }
        if (!mchSnList.isEmpty()) {
            mchSnList.sort(new ConsumptionDetail.MchSnComparator());
            result.addAll(mchSnList);
        }
        return result;
    }

    /**
     * Loads every matching customer and expands branches when oneToMulti is set. It then sorts by
     * RouteAndMchSnComparator using the aid's route-management labels, and sortByMchAuth gives the
     * final order. sortByMchAuth keeps the incoming order of its mch_auth group, so the route
     * order survives inside that group.
     */
    public Flowable<List<Object>> queryAll() {
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;
        List<WhereCondition> conditions = new ArrayList<>();
        // Mode 0 or 1 with effective card status. queryCustomers builds the same filter again, so
        // the two must be changed together.
        conditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
        conditions.add(ConsumptionDetailDao.Properties.CardStatus.eq(
                CardUserParam.CardStatus.EFFECTIVE.getValue()));
        // With a card passed in, only customers with that card's prize id are listed.
        if (cardInfo != null) {
            conditions.add(ConsumptionDetailDao.Properties.PrizeId.eq(cardInfo.getPrizeId()));
        }
        return DaoHelper.getInstance().asyncListConsumptionDetails(mch_id, conditions.toArray(new WhereCondition[0]))
                .map(customers -> {
                    List<ConsumptionDetail> clients = new ArrayList<>();
                    for (ConsumptionDetail customer : customers) {
                        // For example, a branch-mode customer with 3 branches becomes 3 clones,
                        // each carrying one branch's mid, name and tel. With oneToMulti false it
                        // stays a single row.
                        if (oneToMulti && customer.getBranchModeX()
                                && customer.getBranch() != null && customer.getBranch().size() > 0) {
                            for (BranchItem branchItem : customer.getBranch()) {
                                clients.add(customer.getClone(branchItem.mid, branchItem.name, branchItem.tel));
                            }
                        } else {
                            clients.add(customer);
                        }
                    }
                    return clients;
                })
                .flatMap(result -> ConsumptionKeyBuilder.queryItemInfos(aid, ItemInfo.LabelType.RouteManage.getValue())
                        .map(itemInfos -> sortByRouteAndMch(result, itemInfos)))
                .map(this::sortByMchAuth);

    }

    /**
     * An empty keyword lists everything, sorted. Any other keyword uses queryCustomers, which does
     * no sorting. The Flowable is raw because the two paths emit lists of different element types.
     */
    public void searchCustomers(String keyword) {
        removeDisposable(queryDisposable);
        Flowable flowable;
        if (TextUtils.isEmpty(keyword)) {
            flowable = queryAll();
        } else {
            flowable = queryCustomers(keyword);
        }
        queryDisposable = flowable.compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List>) customers -> {
                    // Both branches end the refresh animation, so the spinner started by a sync or
                    // pull is always cleared here.
                    adapter.setItems(customers);
                    // 结束刷新动画
                    refreshLayout.setRefreshing(false);
                    adapter.setNoMoreData(true);
                }, (Consumer<Throwable>) (error) -> {
                    ToastUtils.showError(this, error);
                    // 结束刷新动画
                    refreshLayout.setRefreshing(false);
                });
        addDisposable(queryDisposable);
    }

    /**
     * Combines the text search with branch-name matches, then expands branches when oneToMulti is
     * set. Duplicates are removed by the prize id and branch id pair, with the last row for each
     * pair winning. Output order comes from the ArrayMap, not from the query.
     */
    public Flowable<List<ConsumptionDetail>> queryCustomers(String keyword) {
        Long mch_id = subShopInfo.mch_id;
        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
        conditions.add(ConsumptionDetailDao.Properties.CardStatus.eq(
                CardUserParam.CardStatus.EFFECTIVE.getValue()));
        if (cardInfo != null) {
            conditions.add(ConsumptionDetailDao.Properties.PrizeId.eq(cardInfo.getPrizeId()));
        }
        WhereCondition[] selectionArgs;
        selectionArgs = conditions.toArray(new WhereCondition[0]);
        return DaoHelper.getInstance().asyncSearchConsumptionDetails(mch_id, keyword, selectionArgs)
                .map(list -> collectBranchMatches(mch_id, keyword, list, selectionArgs))
                .map(customers -> {
                    // Keys by prize id plus branch id. A customer found both by text and by branch
                    // name collapses into one row per branch.
                    Map<PidAndBranchId, ConsumptionDetail> mapData = new ArrayMap<>();
                    for (ConsumptionDetail customer : (List<ConsumptionDetail>) customers) {
                        if (oneToMulti && customer.getBranchModeX()
                                && customer.getBranch() != null && customer.getBranch().size() > 0) {
                            for (BranchItem branchItem : customer.getBranch()) {
                                ConsumptionDetail clone = customer.getClone(branchItem.mid, branchItem.name, branchItem.tel);
                                mapData.put(new PidAndBranchId(clone.getPrizeId(), clone.getBranchIdX()), clone);
                            }
                        } else {
                            mapData.put(new PidAndBranchId(customer.getPrizeId(), customer.getBranchIdX()), customer);
                        }
                    }
                    return new ArrayList<>(mapData.values());
                });
    }

    /**
     * Sorts the given list in place and returns the same instance.
     */
    static List sortByRouteAndMch(List list, List locationOrderItemInfos) throws Exception {
        list.sort(new ConsumptionDetail.RouteAndMchSnComparator(locationOrderItemInfos));
        return list;
    }

    /**
     * Appends each client that has a branch whose name contains the keyword (plain case-sensitive
     * String.contains). Non-matching branches are removed from that client's branch list first, so
     * one-to-multi expansion later yields only matching branches. Clients with a null or emptied
     * branch list, or failing the conditions, are skipped.
     */
    static List collectBranchMatches(Long mchId, String keyword, List clientExpandSet, WhereCondition... conditions) throws Exception {
        // Uses the same conditions as the main search, so only customers passing the mode, status
        // and prize filters can be appended.
        List<ConsumptionDetail> branchMatches = DaoHelper.getInstance().findConsumptionDetailsByPrizeName(mchId, keyword, conditions);
        for (ConsumptionDetail match : branchMatches) {
            if (match.getBranch() != null) {
                // 过滤掉不匹配的分店
                List<BranchItem> branch = match.getBranch();
                Iterator<BranchItem> iterator = match.getBranch().iterator();
                while (iterator.hasNext()) {
                    BranchItem next = iterator.next();
                    if (!next.name.contains(keyword)) {
                        iterator.remove();
                    }
                }
                if (!branch.isEmpty()) {
                    clientExpandSet.add(match);
                }
            }
        }
        return clientExpandSet;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_batch_setting:
                // Opens the batch-setting page with the configured checkout class and max limit.
                // The second constructor argument is null.
                CheckedClientGoNextPP checkedPageParam = new CheckedClientGoNextPP(
                        pageParam.batchSettingCheckOutCls, null);
                checkedPageParam.maxLimit = pageParam.batchSettingMaxLimit;
                CheckedClientGoNextActivity.start(self(), checkedPageParam);
                break;
            case R.id.tv_name:
                ConsumptionDetail data = (ConsumptionDetail) view.getTag();
                Class cls = pageParam.cls;
                // With no target class configured, tapping a name does nothing.
                if (cls != null) {
                    openCardPage(cls, data);
                }
                break;
        }
    }

    public static void start(Activity context, SelectClientGoNextPP pageParam) {
        LocalIntent intent = new LocalIntent(context, SelectClientGoNextActivity.class);
        intent.putLocal("key_page_param", pageParam);
        context.startActivity(intent);
    }

    /**
     * The tapped customer, possibly a branch clone, is passed to the target page under key_card.
     */
    private void openCardPage(Class<?> cls, ConsumptionDetail data) {
        LocalIntent intent = new LocalIntent(this, cls);
        intent.putLocal("key_card", data);
        startActivity(intent);
    }
}
