/*
 * Shows the local client list for the current activity and shop, lets the user tick several
 * clients (one row per branch in branch mode), and passes the ticked set on to centralized
 * billing. Startup runs onCreate, then loadClients syncs local data through SyncHelper, then
 * loadOrderCounts counts today's sort orders in the local order table, and finally filterByKeyword
 * queries the client table and fills the list. The search box reruns filterByKeyword; label
 * changes from the filter drawer and customer-added events on RxBus rerun loadOrderCounts.
 * Selections live in checkedMap, so they survive every reload. The count maps and prizeIds are
 * assigned only by loadOrderCounts and read by the filterByKeyword call that follows it.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedConsumptionDetail;
import com.evvilio.zennedor.model.ClientLabel;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.PidAndBranchId;
import com.evvilio.zennedor.model.PrizeIdAndBranchId;
import com.evvilio.zennedor.ui.adapter.CheckedConsumptionAdapter3;
import com.evvilio.zennedor.ui.adapter.TextAndColorAdapter;
import com.evvilio.zennedor.ui.fragment.ClientFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.model.enums.ClientSortType;
import com.evvilio.common.order.ClientFilterPP;
import com.evvilio.common.order.CreateCardPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.param.TextAndColorId;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.params.CheckedDetailPP;
import com.evvilio.poultry.model.params.StatusPP;
import com.evvilio.poultry.ui.activity.CentralizedBillingActivity;

import app.common.ComposeResult;
import recycler.adapter.MultiTypeAdapter;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import app.order.print.ConsumptionKeyBuilder;
import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 功能介绍：多选顾客列表。
 */

public class SelectMultiClientXNextActivity extends BaseActivity implements View.OnClickListener, ValueCallback<CheckedConsumptionDetail> {

    /**
     * Selected rows keyed by prize id plus branch id, so the same client can be picked separately
     * for each branch. Rows are rebuilt on every query, and each new row's checked flag is
     * restored by looking up its key here. The map holds the row object from the latest toggle,
     * and its values are what the confirm button sends on.
     */
    private ArrayMap<PrizeIdAndBranchId, CheckedConsumptionDetail> checkedMap
            = new ArrayMap<>();

    private DrawerLayoutX drawerLayout;
    private SubShopInfo subShopInfo;
    private ActivityBrief activityBrief;
    private TextView confirmButton;
    private StatusPP pageParam;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private MultiTypeAdapter adapter;

    /**
     * Count of today's sort orders per pid, used when branchMode is false. Replaced as a whole map
     * by each loadOrderCounts result, never updated in place.
     */
    private ArrayMap<String, Integer> todaySortOrderCounts = new ArrayMap<>();
    // 分店模式下的排单数量，用分店的id和商品的id构建key
    private ArrayMap<PidAndBranchId, Integer> branchSortOrderCounts = new ArrayMap<>();

    /**
     * Each holds the latest subscription of its kind, so a new load can remove the earlier one
     * before replacing the field.
     */
    private Disposable orderCountDisposable;
    private Disposable dataDisposable;

    private ClientFilterFragment filterFragment;
    private boolean showFilter;
    private ClientLabel clientLabel;
    private String labelName;
    private EditText searchEdit;
    private AppCompatCheckBox selectAllBox;
    private CompoundButton.OnCheckedChangeListener selectAllListener;

    /**
     * Stays null until the first loadOrderCounts completes; it then holds the distinct pids that
     * have a sort order today. While null, the today-order filter in filterByKeyword is skipped
     * entirely.
     */
    private List<String> prizeIds;

    // 当前界面的模式，是使用分店，还是使用主店的
    private boolean branchMode;

    /**
     * Confirm is enabled as soon as one row is selected, in any branch or across any earlier
     * search.
     */
    private void refreshConfirmState() {
        this.confirmButton.setEnabled(checkedMap.size() > 0);
    }

    /**
     * The select-all box is shown only when the page parameter is locked; filterByKeyword later
     * hides it again if the loaded list is empty.
     */
    private void refreshUi() {
        selectAllBox.setVisibility(pageParam.locked ? View.VISIBLE : View.GONE);
        reloadData();
        refreshConfirmState();
    }

    /**
     * Two row types share one list: TextAndColorId rows are route headers and
     * CheckedConsumptionDetail rows are clients. The activity itself is the checkbox callback of
     * the client adapter, which is how taps reach accept.
     */
    private void initRecycler() {
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh is turned off; the layout is used only as a busy spinner by the load
        // methods.
        refreshLayout.setEnabled(false);

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ListDataAdapter();
        adapter.register(TextAndColorId.class, new TextAndColorAdapter());
        adapter.register(CheckedConsumptionDetail.class, new CheckedConsumptionAdapter3(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Views are found first because the select-all listener, the search stream and the filter
     * fragment all need them, and initRecycler runs last so the adapter exists before any load in
     * refreshUi.
     */
    private void initViews() {
        confirmButton = findViewById(R.id.confirmButton);
        // 侧边栏筛选
        drawerLayout = findViewById(R.id.drawerLayout);
        // 筛选按钮
        View filterButton = findViewById(R.id.filterButton);
        searchEdit = findViewById(R.id.search_bar);
        selectAllBox = findViewById(R.id.all);

        // Select-all walks only the rows now in the adapter, which are the current search results.
        // It sets every client row to the box state and routes each through toggleChecked, so
        // checkedMap gains or loses exactly those keys while selections made under other searches
        // stay as they were.
        selectAllListener = (buttonView, isChecked) -> {
            for (Object item : adapter.getItems()) {
                if (item instanceof CheckedConsumptionDetail) {
                    CheckedConsumptionDetail checkedConsumption = (CheckedConsumptionDetail) item;
                    checkedConsumption.checked = isChecked;
                    this.toggleChecked(checkedConsumption);
                }
            }
            // Rows were changed in place, so the whole list is redrawn rather than single items.
            adapter.notifyDataSetChanged();

            refreshConfirmState();
        };
        selectAllBox.setOnCheckedChangeListener(selectAllListener);
        // 搜索的输入框
        addDisposable(RxTextView.textChangeEvents(searchEdit).skipInitialValue().debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    // Text changes arrive here only after 300 ms without further typing, and the
                    // initial text is skipped so setup does not start a query before refreshUi
                    // does.
                    @Override
                    public void onNext(TextViewTextChangeEvent textChangeEvent) {
                        String keyword = textChangeEvent.text().toString();
                        filterByKeyword(keyword);
                    }
                }));

        // 监听搜索事件的触发
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Pressing the keyboard search key filters at once, without waiting for the debounce.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = v.getText().toString();
                filterByKeyword(keyword);
            }
            // Returning true consumes every editor action, not only search.
            return true;
        });

        this.refreshLayout = findViewById(R.id.refreshLayout);

        // The filter drawer is built only when the page parameter asks for it. The label is loaded
        // under labelName, which is also passed as the cache key, so each caller name keeps its
        // own saved filter.
        if (showFilter) {
            clientLabel = ClientLabel.getDefault(labelName);
            filterButton.setVisibility(View.VISIBLE);
            // Route, seller and status filters are hidden in the drawer; area, today's orders and
            // history orders are offered, and these map to the Address2, prizeIds and history
            // conditions in filterByKeyword.
            ClientFilterPP clientFilterPP = new ClientFilterPP();
            clientFilterPP.clientLabel = clientLabel;
            clientFilterPP.labelCacheKey = labelName;
            clientFilterPP.showRoute = false;
            clientFilterPP.showArea = true;
            clientFilterPP.showSeller = false;
            clientFilterPP.showClientStatus = false;
            clientFilterPP.showTodayOrder = true;
            clientFilterPP.showHistoryOrder = true;
            filterFragment = ClientFilterFragment.newInstance(clientFilterPP);
            getSupportFragmentManager().beginTransaction().replace(R.id.filterContainer, filterFragment).commit();
        }
        initRecycler();
    }

    private void reloadData() {
        // 先尝试同步一次，再加载数据
        loadClients();
    }

    /**
     * A label chosen in the drawer locks the drawer, becomes the active filter and reloads counts
     * after a 1 s delay; filterByKeyword then applies it. Adding a customer reloads counts at once
     * so the new client appears.
     */
    private void registerRxBus() {
        addDisposable(RxBus.with(this).setEventId(EventId.MSG_ID_CLIENT_LABEL)
                .setOnNext(
                        rxEvent -> {
                            drawerLayout.lockDrawer();
                            clientLabel = (ClientLabel) rxEvent.getPayload();
                            loadOrderCounts(true);
                        }).build());

        addDisposable(RxBus.with(this)
                .setFragmentEvent(FragmentEvent.DESTROY_VIEW)
                // 监听新增顾客成功的事件
                .setEventId(EventId.MSG_ID_ADD_CUSTOMER_SUCCESS)
                .setOnNext(rxEvent -> loadOrderCounts(false))
                .build());
    }

    /**
     * Sync is started before any list query so the local tables the later queries read are filled
     * for this aid and mch id.
     */
    private void loadClients() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId
                , 25
                , count -> self().runOnUiThread(() -> {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    // Once sync reports progress, the spinner gives way to a progress dialog
                    // showing the count.
                    showProgressDialog(count.intValue());
                })
                , (success, msg) -> {
                    // A failed sync, where the flag is null or false, only shows a toast; counts
                    // and the list are still loaded from whatever local data exists.
                    if (success == null || !success) {
                        ToastUtils.showErrorWithTag(this,
                                getString(R.string.tip_load_customer_list_failed), msg);
                    }
                    refreshLayout.setRefreshing(false);
                    loadOrderCounts(false);
                });

    }

    /**
     * 将数据转换成带有分组标题的列表项
     * 按线路排序时需要根据 route 进行分组处理
     */
    private List<Object> buildItems(List<CheckedConsumptionDetail> details) {
        // Grouping applies only when the label sorts by route, using mch_auth as the route. A
        // header is added the first time a route appears, and later details with that route are
        // appended where they occur, so details sit under their own header only if the input
        // already comes grouped by route. Example: routes A, A, B, empty give header A, d1, d2,
        // header B, d3, then an other header and d4.
        List<Object> items = new ArrayList<>();
        if (clientLabel != null && ClientSortType.ByRoute.getDescribe().equals(clientLabel.clientSortType)) { // 需要按照分类处理。使用了Auth
            List<CheckedConsumptionDetail> withoutRoute = new ArrayList<>();
            List<String> types = new ArrayList<>();
            for (CheckedConsumptionDetail detail : details) {
                String route = detail.getMch_auth();
                if (!TextUtils.isEmpty(route)) {
                    // The types list prevents a second header for a route that was already seen.
                    if (!types.contains(route)) {
                        types.add(route);
                        TextAndColorId tt = new TextAndColorId(route);
                        items.add(tt);
                    }
                    items.add(detail);
                } else {
                    withoutRoute.add(detail);
                }
            }

            // Details without a route are collected and added once at the end under a single other
            // header, sorted by MchSnComparator.
            if (withoutRoute.size() > 0) {
                TextAndColorId etc = new TextAndColorId(getString(R.string.watt_other));
                items.add(etc);
                if (withoutRoute.size() > 0) {
                    // 再按照 Sn 排序显示
                    withoutRoute.sort(new ConsumptionDetail.MchSnComparator());
                    items.addAll(withoutRoute);
                }
            }
        } else {
            items.addAll(details);
        }
        return items;
    }

    // 对现有的数据进行筛选。再根据数据库中排序订单的数据的差异，刷新列表。
    // 基础的筛选是当前的用户
    public void filterByKeyword(String filterKeyword) {
        // Every condition is combined with AND in the query below. The base conditions keep only
        // MchMode 0 or 1 and effective cards, so a keyword can narrow the list but never bring
        // back other clients.
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        QueryBuilder<ConsumptionDetail> builder = DaoHelper.getInstance()
                .getConsumptionDetailDao().queryBuilder();
        List<WhereCondition> conditions = new ArrayList<>();
        // 只筛选 MchMode 为 0 或 1 的用户数据
        conditions.add(ConsumptionDetailDao.Properties.MchMode
                .in(0, 1));
        // 只取正常的卡用户
        conditions.add(ConsumptionDetailDao.Properties.CardStatus
                .eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));

        // The keyword matches by substring on name, name first letters or mobile; any one match is
        // enough. An empty keyword adds no condition.
        if (!TextUtils.isEmpty(filterKeyword)) {
            WhereCondition filterCondition = builder.or(
                    ConsumptionDetailDao.Properties.Username.like("%" + filterKeyword + "%")
                    , ConsumptionDetailDao.Properties.UserNameFirstLetter.like("%" + filterKeyword + "%")
                    , ConsumptionDetailDao.Properties.Mobile.like("%" + filterKeyword + "%")
            );
            conditions.add(filterCondition);
        }

        // 筛选地区和售卖员
        if (clientLabel != null) {
            // A route of All, or an empty route, adds no route condition.
            if (!TextUtils.isEmpty(clientLabel.route)) {
                if (!OrderTimeLabel.Route.All.getDescribe().equals(clientLabel.route)) {
                    // 按照分类查找
                    conditions.add(ConsumptionDetailDao.Properties.Mch_auth.eq(clientLabel.route));
                }
            }

            AccountItem account = PlatformPreference.INSTANCE.getAccountLoginItem();
            boolean isSalesmanRole = PlatformPreference.INSTANCE.isBillingRole();
            // An account with tasks is limited to its task areas: All means any of
            // account.getAreaList(), a named area matches exactly, and an empty area adds nothing.
            // Without tasks, only a named area other than All filters.
            if (account != null && account.task != null && account.task.size() > 0) {
                if (!TextUtils.isEmpty(clientLabel.area)) {
                    if (OrderTimeLabel.Route.All.getDescribe().equals(clientLabel.area)) {
                        // 如果是全部的话，可以理解成需要条件在任务的地址里面存在
                        conditions.add(ConsumptionDetailDao.Properties.Address2
                                .in(account.getAreaList()));
                    } else {
                        // 按照地区查找
                        conditions.add(ConsumptionDetailDao.Properties.Address2.eq(clientLabel.area));
                    }
                }
            } else {
                if (!TextUtils.isEmpty(clientLabel.area)) {
                    if (!OrderTimeLabel.Route.All.getDescribe().equals(clientLabel.area)) {
                        // 按照地区查找
                        conditions.add(ConsumptionDetailDao.Properties.Address2.eq(clientLabel.area));
                    }
                }
            }

            if (!TextUtils.isEmpty(clientLabel.seller)) {
                if (!OrderTimeLabel.Route.All.getDescribe().equals(clientLabel.seller)) {
                    // 售卖员不是"全部"时，按照售卖员进行筛选
                    conditions.add(ConsumptionDetailDao.Properties.MchName.eq(clientLabel.seller));
                }
            }

            // Ordered keeps clients whose prize id has a sort order today and NotOrder keeps the
            // rest. Any other value, or prizeIds still null before the first count load, adds no
            // condition.
            if (prizeIds != null) { // 有今日订单数据时，按是否已下单进行筛选
                if (clientLabel.todayOrderFilter.equals(ClientLabel.TodayOrderFilter.Ordered.getDescribe())) {
                    conditions.add(ConsumptionDetailDao.Properties.PrizeId.in(prizeIds));
                } else if (clientLabel.todayOrderFilter.equals(ClientLabel.TodayOrderFilter.NotOrder.getDescribe())) {
                    conditions.add(ConsumptionDetailDao.Properties.PrizeId.notIn(prizeIds));
                }
            }
        } else {
            // With no label, an account with tasks still sees only clients in its task areas.
            AccountItem account = PlatformPreference.INSTANCE.getAccountLoginItem();
            boolean isSalesmanRole = PlatformPreference.INSTANCE.isBillingRole();
            if (account != null && account.task != null && account.task.size() > 0) {
                conditions.add(ConsumptionDetailDao.Properties.Address2.in(account.getAreaList()));
            }
        }

        // This local prizeIds holds the label's item list and shadows the field for the rest of
        // the method; the field was already used above. A null list is passed when there is no
        // label.
        List<ItemInfo> prizeIds = clientLabel != null ? clientLabel.clientLabel : null;
        WhereCondition[] whereConditions = conditions.toArray(new WhereCondition[]{});

        // Each call replaces the previous data subscription, and the spinner stays on until the
        // new result or error arrives.
        removeDisposable(dataDisposable);
        refreshLayout.setRefreshing(true);
        dataDisposable = DaoHelper.getInstance().fetchConsumptionDetailsByItems(subShopInfo.mch_id
                , prizeIds, whereConditions)
                .map(originArray -> {
                    List<CheckedConsumptionDetail> checkedItems = new ArrayList<>();
                    for (ConsumptionDetail detail : originArray) {
                        // A client is split into one row per BranchItem only in branch mode, when
                        // the client itself is in branch mode and has at least one branch;
                        // otherwise it stays one row. Each clone takes the branch mid, name and
                        // tel, and its checked flag comes from checkedMap under its own prize id
                        // and branch id.
                        if (branchMode && detail.getBranchModeX()
                                && detail.getBranch() != null && detail.getBranch().size() > 0) {
                            for (BranchItem branchItem : detail.getBranch()) {
                                // 按分店展开，每个分店一条记录
                                CheckedConsumptionDetail cd = new CheckedConsumptionDetail(
                                        detail.getClone(branchItem.mid, branchItem.name, branchItem.tel));
                                CheckedConsumptionDetail checked = checkedMap
                                        .get(new PrizeIdAndBranchId(cd.prizeId, cd.getBranchIdX()));
                                cd.checked = checked != null;
                                checkedItems.add(cd);
                            }
                        } else {
                            CheckedConsumptionDetail cd = new CheckedConsumptionDetail(detail);
                            CheckedConsumptionDetail checked = checkedMap
                                    .get(new PrizeIdAndBranchId(cd.prizeId, cd.getBranchIdX()));
                            cd.checked = checked != null;
                            checkedItems.add(cd);
                        }
                    }
                    return checkedItems;
                }).flatMap(originArray -> {
                    // 按历史订单进行筛选
                    Integer expr = clientLabel != null
                            ? ClientLabel.HistoryOrderFilter.getValue(clientLabel.historyOrderFilter) : null;
                    // A missing or zero history value returns the rows unchanged and skips the
                    // server time call.
                    if (expr == null || expr.intValue() == 0) {
                        // 直接返回
                        return Flowable.just(originArray);
                    }
                    return SyncHelper.fetchServerTimeRetry()
                            .flatMap(nowSeconds -> {
                                // 拼装是否排除掉历史已经排单的数据
                                List<String> pids = new ArrayList<>();
                                // Details shown per branch go to branchPids and branchIds, all others
                                // to pids, matching the two condition lists built below.
                                List<String> branchPids = new ArrayList<>();
                                List<Long> branchIds = new ArrayList<>();
                                for (ConsumptionDetail consumptionDetail : originArray) {
                                    if (branchMode && consumptionDetail.getBranchModeX()) {
                                        branchPids.add(consumptionDetail.getPrizeId());
                                        branchIds.add(consumptionDetail.getBranchIdX());
                                    } else {
                                        pids.add(consumptionDetail.getPrizeId());
                                    }
                                }

                                // The window ends at the server's now and reaches back expr days
                                // plus byl times 3600 seconds. Example: expr 7, byl 2 gives sbt =
                                // now - 604800 - 7200 = now - 612000.
                                long byl = activityBrief.getBptmX();
                                long ebt = nowSeconds; // 这个是当前时间
                                long sbt = ebt - expr.intValue() * 24 * 3600 - byl * 3600L;

                                PeriodTime queryPeriod = new PeriodTime(sbt, ebt);
                                List<WhereCondition> pidConditions = new ArrayList<>();
                                pidConditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
                                pidConditions.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue()
                                        , CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));
                                pidConditions.add(OrderRecordDao.Properties.Pid.in(pids));
                                pidConditions.add(OrderRecordDao.Properties.FinishTime.between(queryPeriod.getStart(), queryPeriod.getEnd()));
                                // 取所有分店订单
                                List<WhereCondition> branchConditions = new ArrayList<>();
                                branchConditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
                                branchConditions.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue()
                                        , CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));
                                branchConditions.add(OrderRecordDao.Properties.Pid.in(branchPids));
                                branchConditions.add(OrderRecordDao.Properties.BranchId.in(branchIds));
                                branchConditions.add(OrderRecordDao.Properties.FinishTime.between(queryPeriod.getStart(), queryPeriod.getEnd()));
                                // Three queries are combined: distinct pids of main-store
                                // records, distinct pids of branch records, then the branch
                                // records themselves. Each query uses its own condition list.
                                return Flowable.zip(DaoHelper.getInstance()
                                                .fetchOrderRecordsByPeriodAndProperty(aid, mchId, (PeriodTime) null, pidConditions, OrderRecordDao.Properties.Pid) //未展开的pid
                                        , DaoHelper.getInstance()
                                                .fetchOrderRecordsByPeriodAndProperty(aid, mchId, (PeriodTime) null, branchConditions, OrderRecordDao.Properties.Pid) //展开的pid
                                        , DaoHelper.getInstance()
                                                .observeOrderRecords(aid, mchId, branchConditions.toArray(new WhereCondition[]{})) // 展开的branch
                                        , (pidOrders, branchPidOrders, branchOrders) -> {
                                            // Each result is reduced to lookup lists: rpids from
                                            // main-store records, rbpids from branch records, and
                                            // branchPairs pairing each branch record's pid with
                                            // its branch id.
                                            List<String> rpids = new ArrayList<>();
                                            List<String> rbpids = new ArrayList<>();
                                            List<PidAndBranchId> branchPairs = new ArrayList<>();
                                            for (OrderRecord record : pidOrders) {
                                                rpids.add(record.getPid());
                                            }
                                            for (OrderRecord record : branchPidOrders) {
                                                rbpids.add(record.getPid());
                                            }
                                            for (OrderRecord record : branchOrders) {
                                                branchPairs.add(new PidAndBranchId(record.getPid(), record.getBranchIdX()));
                                            }
                                            // Only clients with a sort order finished inside the
                                            // window are kept. In branch mode the pid and the
                                            // branch id must come from the same record.
                                            originArray.removeIf(detail -> {
                                                // The removeIf returns true to drop a row. A branch
                                                // row stays only when its pid has a branch record
                                                // and its own pid and branch id pair occurs among
                                                // the branch records; a main-store row stays only
                                                // when its pid has a main-store record.
                                                if (branchMode && detail.getBranchModeX()) {
                                                    // 分店模式，只保留 pid 和 branchId 都有历史订单的 Detail
                                                    return rbpids.contains(detail.getPrizeId()) && branchPairs.contains(new PidAndBranchId(detail.getPrizeId(), detail.getBranchIdX())) ? false : true;
                                                }
                                                // 主店模式，只保留 pid 有历史订单的 Detail
                                                return !rpids.contains(detail.getPrizeId());
                                            });
                                            return originArray;
                                        });
                            });
                }).map(originArray -> {
                    // Counts are read from whichever map the latest loadOrderCounts filled; before
                    // that load, every row gets 0.
                    for (CheckedConsumptionDetail item : originArray) {
                        item.todaySortOrderCount = getSortOrderCount(item);
                    }
                    return originArray;
                }).map(this::buildItems)
                .compose(ApiCompose.rxIoSchedulerHelper()) // 线程切换
                .subscribe(
                        payload -> {
                            // 如果所有的项都选中了，尝试将全选选中
                            boolean allselected = true;
                            // Only client rows count toward all-selected; header rows are ignored.
                            for (Object item : payload) {
                                if (item instanceof CheckedConsumptionDetail) {
                                    CheckedConsumptionDetail detail = (CheckedConsumptionDetail) item;
                                    allselected = allselected && detail.isSelected();
                                }
                            }
                            if (pageParam.locked) {
                                // The listener is removed while the box is set, since otherwise
                                // setChecked would run the select-all code and tick or untick
                                // every row.
                                selectAllBox.setOnCheckedChangeListener(null);
                                selectAllBox.setChecked(allselected);
                                selectAllBox.setOnCheckedChangeListener(selectAllListener);
                                selectAllBox.setVisibility(payload.size() > 0 ? View.VISIBLE : View.GONE);
                            }

                            // The new list replaces the old one entirely; checked state already
                            // lives in the rows and in checkedMap.
                            adapter.setItems(payload);
                            refreshLayout.setRefreshing(false);
                        },
                        (Consumer<Throwable>) throwable -> {
                            ToastUtils.showError(this, throwable);
                            refreshLayout.setRefreshing(false);
                        });
        addDisposable(dataDisposable);
    }

    @Override
    public void onClick(View v) {
        // Filter opens the drawer and reloads its labels, Back closes, Add opens card creation,
        // and Confirm hands the selection to centralized billing.
        switch (v.getId()) {
            case R.id.filterButton:
                drawerLayout.unlockDrawer();
                filterFragment.reloadLabels(false);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.add: {
                CreateCardPP cp = new CreateCardPP(false, false);
                CreateCardActivity.start(self(), cp);
                break;
            }
            case R.id.confirmButton:
                // Confirm acts only when the page status is 0; any other status does nothing.
                if (this.pageParam.status == 0) {
                    List<CheckedConsumptionDetail> items = new ArrayList<CheckedConsumptionDetail>(checkedMap.values());
                    // The selection is capped per aid by ConsumptionKeyBuilder; above the cap a
                    // toast is shown and nothing starts, so the user must untick rows first.
                    long ct = ConsumptionKeyBuilder.getCentralizedBillingClientCountLimitByAid(activityBrief.getAid());
                    if (items.size() > ct) {
                        ToastUtils.show(getString(R.string.msg_print_consumption_tag_limit));
                        return;
                    }
                    CheckedDetailPP pp = new CheckedDetailPP();
                    pp.details = items;
                    CentralizedBillingActivity.start(SelectMultiClientXNextActivity.this, pp);
                }
                break;
            default:
                break;
        }
    }

    // 初始化基础方法，读取需要的数据
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_multi_client);

        // The page parameter is carried by LocalIntent under the same key that start writes.
        LocalIntent license = new LocalIntent(getIntent());
        pageParam = (StatusPP) license.getLocal("key_page_param");
        // Without a parameter none of the views or loads are set up, so nothing below may run.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The parameter's flags drive the page: valid selects branch mode, checked shows the
        // filter drawer, and remark names the saved label.
        branchMode = pageParam.valid;
        showFilter = pageParam.checked;
        labelName = pageParam.remark;

        // Order matters: views and the adapter must exist before RxBus events or refreshUi can
        // touch them.
        initViews();
        registerRxBus();
        refreshUi();
    }

    /**
     * Callers must pass a StatusPP; onCreate treats a missing one as an error.
     */
    public static void start(Activity activity, StatusPP pp) {
        LocalIntent license = new LocalIntent(activity, SelectMultiClientXNextActivity.class);
        license.putLocal("key_page_param", pp);
        activity.startActivity(license);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // === 二级操作部分 ===

    private void toggleChecked(CheckedConsumptionDetail data) {
        // The key uses the same prize id and branch id pair as the lookup in filterByKeyword, so a
        // branch row and the main row of one client are separate selections.
        PrizeIdAndBranchId kid = new PrizeIdAndBranchId(data.prizeId, data.getBranchIdX());
        if (data.checked) {
            // Ticking stamps the time and stores this row; unticking clears the time and removes
            // the key. Ticking an already stored key replaces the stored row.
            data.checkedTime = System.currentTimeMillis();
            this.checkedMap.put(kid, data);
        } else {
            data.checkedTime = 0;
            this.checkedMap.remove(kid);
        }
    }

    /**
     * In branch mode every row, branch or not, is looked up by pid and branch id, matching how
     * loadOrderCounts groups records in that mode. A missing entry counts as 0.
     */
    private int getSortOrderCount(ConsumptionDetail data) {
        Integer todayCount = 0;
        if (branchMode) {
            PidAndBranchId branchKey = new PidAndBranchId(data.getPrizeId(), data.getBranchIdX());
            todayCount = this.branchSortOrderCounts.get(branchKey);
        } else {
            todayCount = this.todaySortOrderCounts.get(data.getPrizeId());
        }
        return todayCount == null ? 0 : todayCount.intValue();
    }

    /**
     * Counts today's sort orders, then always triggers filterByKeyword with the current search
     * text. The delay of 1000 ms is used when a label arrives from the drawer; other callers pass
     * false for no delay.
     */
    private void loadOrderCounts(boolean delay) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        removeDisposable(orderCountDisposable);
        // A new call replaces the running one, so only the latest count result triggers a
        // refilter.
        orderCountDisposable = Flowable.timer(delay ? 1000L : 0L
                , TimeUnit.MILLISECONDS)
                .flatMap(ignored -> SyncHelper.fetchServerTimeRetry())
                .flatMap(nowSeconds -> {
                    long byl = activityBrief.getBptmX();
                    long now = nowSeconds; // 这个是当前时间
                    long offset = byl * 3600L;
                    // The day is found from now shifted back by byl times 3600 and then shifted
                    // forward again, so the window spans 86399 seconds. Example: byl 2 gives start
                    // = dayStart + 7200 and end = dayStart + 93599.
                    long dayStart = DateUtils.getTimeStartTime((now - offset) * 1000L);
                    // 需要减去1s，不然会算两天的数据。
                    PeriodTime period = new PeriodTime(offset + dayStart, dayStart + (byl + 24L) * 3600L - 1L);
                    // Only sort orders that took effect or were checked, with a finish time inside
                    // the window, are counted.
                    List<WhereCondition> conditions = new ArrayList<>();
                    conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
                    conditions.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue()
                            , CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));
                    // 需要加入时间的筛选
                    conditions.add(OrderRecordDao.Properties.FinishTime.between(period.getStart(), period.getEnd()));
                    return DaoHelper.getInstance()
                            .observeOrderRecords(aid, mchId, conditions.toArray(new WhereCondition[]{}));
                }).map(result -> {
                    ComposeResult ret = new ComposeResult();
                    // Only one of first and second is filled, chosen by branchMode; the subscriber
                    // reads the same field under the same flag. Example: records (p1,b1), (p1,b1),
                    // (p2,b3) in branch mode give {(p1,b1): 2, (p2,b3): 1}.
                    if (branchMode) {
                        ArrayMap<PidAndBranchId, Integer> map = new ArrayMap<>();
                        for (OrderRecord data : result) {
                            PidAndBranchId kid = new PidAndBranchId(data.getPid(), data.getBranchIdX());
                            Integer count = map.get(kid);
                            if (count == null) {
                                count = 0;
                            }
                            count += 1;
                            map.put(kid, Integer.valueOf(count));
                        }
                        ret.first = map; // key是分店的 pid + branchId
                    } else {
                        ArrayMap<String, Integer> map = new ArrayMap<>();
                        for (OrderRecord data : result) {
                            String pid = data.getPid();
                            Integer count = map.get(pid);
                            if (count == null) {
                                count = 0;
                            }
                            count += 1;
                            map.put(pid, Integer.valueOf(count));
                        }
                        ret.second = map; // key是pid
                    }

                    // Distinct pids are kept in order of first appearance, for example p1, p2 from
                    // the records above, and become prizeIds for the today-order filter.
                    List<String> pids = new ArrayList<>();
                    for (OrderRecord data : result) {
                        if (!pids.contains(data.getPid())) {
                            pids.add(data.getPid());
                        }
                    }
                    ret.third = pids;

                    return ret;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                            // 完成了排单订单的查询，还需要再次进行一次数据合并。
                            refreshLayout.setRefreshing(false);
                            // The maps are replaced, not merged, so counts that are gone from
                            // today's orders drop back to 0.
                            if (branchMode) {
                                branchSortOrderCounts = (ArrayMap<PidAndBranchId, Integer>) result.first;
                            } else {
                                todaySortOrderCounts = (ArrayMap) result.second;
                            }
                            prizeIds = (List<String>) result.third;
                            // 这个时候会重新进行筛选，能够得到上面的 prizeIds，进行订单的筛选。
                            filterByKeyword(searchEdit.getText().toString());
                        },
                        (Consumer<Throwable>) throwable -> {
                            ToastUtils.showError(self(), throwable);
                            refreshLayout.setRefreshing(false);
                        });
        addDisposable(orderCountDisposable);
    }

    @Override
    public void accept(CheckedConsumptionDetail value) {
        // Called when a single row's checkbox is toggled; the row's checked flag is already set,
        // so this keeps checkedMap and the confirm button in step with it.
        this.toggleChecked(value);
        refreshConfirmState();
    }

}
