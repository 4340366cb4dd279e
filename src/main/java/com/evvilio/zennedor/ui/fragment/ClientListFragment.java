/*
 * Shows the shop's client list with filters, a keyword search, a sync-then-reload cycle, and Excel
 * import and export. Loading goes through reloadClientList: it turns the current ClientLabel
 * filter into greenDAO where-conditions, counts today's sort orders per client from local order
 * records, queries and sorts the matching clients, then fills the adapters and the count and
 * amount labels. activityBrief and subShopInfo supply the account id and shop id that the queries
 * use, so they must be set before any load. requestDebtForward runs a sync job first and reloads
 * when it ends, and RxBus events from other screens trigger reloads too.
 */
package com.evvilio.zennedor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.common.base.BaseDialogFragment2;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.file.excel.customerimport.CustomerImporter;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientLabel;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.ExportCustomerItem;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.activity.AreaManageActivity;
import com.evvilio.zennedor.ui.activity.CarNumberManageActivity;
import com.evvilio.zennedor.ui.activity.CardInfoDetailActivity;
import com.evvilio.zennedor.ui.activity.CashierManageActivity;
import com.evvilio.zennedor.ui.activity.ClientTypeManageActivity;
import com.evvilio.zennedor.ui.activity.CreateCardActivity;
import com.evvilio.zennedor.ui.activity.RouteManageActivity;
import com.evvilio.zennedor.ui.activity.SelectClientExportContentActivity;
import com.evvilio.zennedor.ui.activity.SellerManageActivity;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter6;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter3;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.order.CreateCardPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import recycler.adapter.MultiTypeAdapter;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.order.print.PermissionHelper;
import app.order.print.ConsumptionKeyBuilder;
import app.config.AppConstants;
import app.common.ComposeResult;
import app.util.ToastUtils;
import app.util.DensityUtils;
import app.util.OrderDisplayHelper;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.MathUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.renranex.filepicker.config.FilePickerManager;

import org.angmarch.views.R;
import org.greenrobot.greendao.query.WhereCondition;
import org.reactivestreams.Publisher;

public class ClientListFragment extends BaseDialogFragment2 implements View.OnClickListener {

    /**
     * Largest import file accepted, in bytes: 500 * 1024 = 512,000. A larger file is rejected
     * before it is parsed.
     */
    private static final int MAX_FILE_SIZE = 500 * 1024;
    private static final int MAX_ROWS = 200;
    private DrawerLayoutX drawerLayout;
    private View emptyView;
    private RecyclerView clientList;
    private MultiTypeAdapter clientAdapter;
    private MultiTypeAdapter searchAdapter;
    private SwipeRefreshLayout refreshLayout;
    private ViewGroup labelContainer;
    private RecyclerView searchList;
    private EditText searchBar;
    /**
     * Supplies the account id (getAid) and the business-day hour offset (getBptmX). It is read
     * from PlatformPreference in onViewInit only when lazyLoad is true, and every load
     * dereferences it without a null check.
     */
    private ActivityBrief activityBrief;
    /**
     * Supplies the shop id (mch_id) for all queries. It is refreshed when the sub-shop-change
     * event arrives, but that event does not reload the list by itself.
     */
    private SubShopInfo subShopInfo;
    /**
     * Current filter built from the drawer's ClientLabel. It starts as ClientLabel.getDefault()
     * and is replaced whole by the client-label event; reloadClientList reads its route, area,
     * seller, display, status, today-order, label and sort fields.
     */
    private ClientLabel clientFilter;
    private RecyclerView labelList;
    private TextView countText;
    private TextView amountText;
    private ClientFilterFragment filterFragment;
    private MultiTypeAdapter labelAdapter;
    /**
     * The export option view, captured in initView. reloadClientList disables it while a load
     * runs, so an export never starts from a half-filled adapter.
     */
    private TextView exportView;
    private TextView importView;
    /**
     * Handle of the latest search, kept so it can be passed to attachDisposable before the next
     * search replaces it.
     */
    private Disposable searchDisposable;
    private Disposable importDisposable;

    /**
     * Subscribes to the RxBus events that change what the list should show. Most of them simply
     * call reloadClientList.
     */
    private void registerEvents() {
        // Unlike the other subscriptions, this one is built without a DESTROY_VIEW fragment event.
        // It locks the drawer, takes the event payload as the new filter and reloads.
        addDisposable(RxBus.with(this)
                .setEventId(EventId.MSG_ID_CLIENT_LABEL)
                .setOnNext(event -> {
                    drawerLayout.lockDrawer();
                    clientFilter = (ClientLabel) event.getPayload();
                    reloadClientList();
                }).build());
        addDisposable(RxBus.with(this)
                .setFragmentEvent(FragmentEvent.DESTROY_VIEW)
                .setEventId(EventId.MSG_ID_ADD_CUSTOMER_SUCCESS)
                .setOnNext(event -> {
                    reloadClientList();
                }).build()
        );
        addDisposable(RxBus.with(this)
                .setFragmentEvent(FragmentEvent.DESTROY_VIEW)
                .setEventId(EventId.MSG_ID_RESET_CARD)
                .setOnNext(event -> {
                    reloadClientList();
                }).build()
        );
        addDisposable(RxBus.with(this)
                .setFragmentEvent(FragmentEvent.DESTROY_VIEW)
                .setEventId(EventId.MSG_ID_RENAME_SUCCESS)
                .setOnNext(event -> {
                    reloadClientList();
                }).build()
        );
        // Only refreshes the shop info. The next reload or search uses the new mch_id, but nothing
        // is reloaded here.
        addDisposable(RxBus.with(this)
                .setFragmentEvent(FragmentEvent.DESTROY_VIEW)
                .setEventId(EventId.MSG_ID_SUB_SHOP_CHANGE)
                .setOnNext(event -> {
                    subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
                }).build()
        );
        addDisposable(RxBus.with(this)
                .setFragmentEvent(FragmentEvent.DESTROY_VIEW)
                .setEventId(EventId.MSG_ID_ADD_BATCH_CUSTOMER_SUCCESS)
                .setOnNext(event -> {
                    reloadClientList();
                }).build()
        );
        // Another screen can ask for a debt sync; it goes through the same sync-then-reload path
        // as the sync button.
        addDisposable(RxBus.with(this)
                .setFragmentEvent(FragmentEvent.DESTROY_VIEW)
                .setEventId(EventId.MSG_ID_DEBT_FARWARD)
                .setOnNext(event -> {
                    requestDebtForward();
                }).build()
        );
    }

    /**
     * Shows the update dialog and runs the sync job for this account and shop. Whether the job
     * succeeds or fails, it ends by reloading the list, so the list always reflects local data
     * after a sync attempt.
     */
    private void requestDebtForward() {
        String as = activityBrief.getAid();
        Long shop_id = subShopInfo.mch_id;

        showUpdateDialog();
        // Progress callbacks are posted to the UI thread, because they touch the dialog and the
        // progress view.
        SyncHelper.runSyncFlagsWithCallbackJob(this, as, shop_id, 57,
                flag -> {
                    getActivity().runOnUiThread(() -> {
                        dismissUpdateDialog();
                        updateProgress(flag);
                    });
                },
                (success, err) -> {
                    // success is a Boolean that may be null; null counts as failure. The failure
                    // branch still reloads, after showing a toast tagged with the error.
                    if (success != null && success) {
                        dismissUpdateDialog();
                        reloadClientList();
                    } else {
                        dismissUpdateDialog();
                        ToastUtils.showErrorWithTag(getActivity(), getString(R.string.text_alert_sync_shop_info), err);
                        reloadClientList();
                    }
                });
    }

    /**
     * Builds where-conditions from clientFilter and queries the local client records. Today's sort
     * orders are counted per client pid, so each client can show its count and the today-order
     * filter can be applied; the results are then sorted and bound.
     */
    private void reloadClientList() {
        String as = activityBrief.getAid();
        Long shop_id = subShopInfo.mch_id;

        final List<WhereCondition> conditions = new ArrayList<>();
        // Only records whose MchMode is 0 or 1 are listed. The export uses the same restriction.
        conditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
        // An empty route or the "All" route adds no condition. Any other value must match Mch_auth
        // exactly.
        if (!TextUtils.isEmpty(clientFilter.route) && !OrderTimeLabel.Route.All.getDescribe().equals(clientFilter.route)) {
            conditions.add(ConsumptionDetailDao.Properties.Mch_auth.eq(clientFilter.route));
        }

        AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        PlatformPreference.INSTANCE.isBillingRole();
        // An account with a non-empty task list is limited by area: "All" becomes an IN over the
        // account's own area list, and a specific area must still match. Without tasks, "All" or
        // an empty area adds no area condition at all. An empty area never filters in either case.
        if (accountItem != null && accountItem.task != null && accountItem.task.size() > 0) {
            if (!TextUtils.isEmpty(clientFilter.area)) {
                if (OrderTimeLabel.Route.All.getDescribe().equals(clientFilter.area))
                    conditions.add(ConsumptionDetailDao.Properties.Address2.in(accountItem.getAreaList()));
                else
                    conditions.add(ConsumptionDetailDao.Properties.Address2.eq(clientFilter.area));
            }
        } else if (!TextUtils.isEmpty(clientFilter.area) && !OrderTimeLabel.Route.All.getDescribe().equals(clientFilter.area)) {
            conditions.add(ConsumptionDetailDao.Properties.Address2.eq(clientFilter.area));
        }

        if (!TextUtils.isEmpty(clientFilter.seller) && !OrderTimeLabel.Route.All.getDescribe().equals(clientFilter.seller)) {
            conditions.add(ConsumptionDetailDao.Properties.MchName.eq(clientFilter.seller));
        }

        // Debted clients have Money below zero and settled clients have Money of zero or more. Any
        // other display value adds no money condition.
        if (ClientLabel.ClientDisplay.DebtedClient.getDescribe().equals(clientFilter.clientDisplay)) {
            conditions.add(ConsumptionDetailDao.Properties.Money.lt(0));
        } else if (ClientLabel.ClientDisplay.SettledClient.getDescribe().equals(clientFilter.clientDisplay)) {
            conditions.add(ConsumptionDetailDao.Properties.Money.ge(0));
        }

        if (ClientLabel.ClientStatus.EFFECTIVE.getDescribe().equals(clientFilter.clientStatus)) {
            conditions.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
        } else if (ClientLabel.ClientStatus.FROZEN.getDescribe().equals(clientFilter.clientStatus)) {
            conditions.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.FROZEN.getValue()));
        }

        // Disabled until the subscriber or the error handler runs; both paths re-enable it.
        exportView.setEnabled(false);
        // Carries the final condition array from the query stage to the subscriber, which reuses
        // it for the total, count and balance queries.
        ComposeResult result = new ComposeResult();
        // Maps an order pid to the number of today's sort orders, filled in while orders are
        // scanned and read when clients are decorated. For example, orders with pids A, A and B
        // give {A=2, B=1}, and a client whose prizeId is C gets 0.
        Map<String, Integer> pidSortOrderCountMap = new ArrayMap<>();
        addDisposable(Flowable.just(conditions).flatMap(list -> SyncHelper.fetchServerTime().flatMap(time -> {
            // Server time arrives in seconds and is multiplied by 1000. The start time is taken
            // from the current time moved back bptmx hours. The window then runs from start +
            // bptmx*3600 to start + (bptmx+24)*3600 - 1; with bptmx = 6 that is start + 21600 to
            // start + 107999.
            long bptmx = activityBrief.getBptmX();
            long CURRENT_TIME = time * 1000L;
            long todayStartTime = DateUtils.getTimeStartTime(CURRENT_TIME - bptmx * 3600L * 1000L);
            PeriodTime period = new PeriodTime(todayStartTime + bptmx * 3600L, todayStartTime + (bptmx + 24) * 3600L - 1L);
            List<WhereCondition> orderCondition = new ArrayList<>();
            // Only sort orders that are in effect or checked, and finished inside that window,
            // count as today's orders.
            orderCondition.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType
                    .SortOrder.getValue()));
            orderCondition.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.SortOrderStatus
                    .TakeEffect.getValue(), CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));
            orderCondition.add(OrderRecordDao.Properties.FinishTime.between(period.getStart(), period.getEnd()));
            Flowable<List<OrderRecord>> flow = DaoHelper.getInstance().observeOrderRecords(as, shop_id,
                    orderCondition.toArray(new WhereCondition[0]));
            return flow;
        }).flatMap(orders -> {
            // pidList keeps each pid once, in first-seen order, for the IN or NOT IN condition
            // below.
            List<String> pidList = new ArrayList<>();
            for (OrderRecord order : orders) {
                if (!pidList.contains(order.getPid())) {
                    pidList.add(order.getPid());
                }
                Integer count = pidSortOrderCountMap.get(order.getPid());
                if (count == null) count = 0;
                pidSortOrderCountMap.put(order.getPid(), count + 1);
            }
            // Ordered keeps clients whose PrizeId is among today's order pids, and NotOrder keeps
            // the rest; any other value adds nothing. todayOrderFilter must be non-null, because
            // equals is called on it.
            if (clientFilter.todayOrderFilter.equals(ClientLabel.TodayOrderFilter.Ordered.getDescribe())) {
                list.add(ConsumptionDetailDao.Properties.PrizeId.in(pidList));
            } else if (clientFilter.todayOrderFilter.equals(ClientLabel.TodayOrderFilter.NotOrder.getDescribe())) {
                list.add(ConsumptionDetailDao.Properties.PrizeId.notIn(pidList));
            }
            // The PrizeId condition is appended to the same conditions list captured by the outer
            // flatMap, and the whole list is then turned into an array.
            return Flowable.just(list.toArray(new WhereCondition[0]));
        })).flatMap(conditionsArray -> {
            result.first = conditionsArray;
            // The query receives both the label list from the filter and the condition array.
            return DaoHelper.getInstance().asyncListConsumptionDetailsByItems(shop_id, clientFilter.clientLabel, conditionsArray);
        }).flatMap(data -> {
            // Each record gets its repayment-date fields filled and described, and its today's
            // order count, defaulting to 0 when its PrizeId has no orders.
            List<ConsumptionDetail> dataList = new ArrayList<>();
            for (ConsumptionDetail detail : data) {
                OrderDisplayHelper.fillRepaymentDate(getContext(), detail);
                OrderDisplayHelper.describePaymentDate(getContext(), detail);

                Integer count = pidSortOrderCountMap.get(detail.getPrizeId());
                detail.todaySortOrderCount = count == null ? 0 : count;

                dataList.add(detail);
            }
            // Route sorting needs the shop's route labels, so it continues through another query
            // and sorts in sortByRouteAndMchSn. The other two sort types sort the copy in place,
            // and any other value keeps query order.
            if (ClientLabel.SortType.ByRoute.getDescribe().equals(clientFilter.sortType)) {
                return ConsumptionKeyBuilder.queryItemInfos(as, ItemInfo.LabelType.RouteManage.getValue())
                        .map(labels -> sortByRouteAndMchSn(dataList, labels));
            } else if (ClientLabel.SortType.ReceivePaymentTime.getDescribe().equals(clientFilter.sortType)) {
                dataList.sort(new ConsumptionDetail.RepaymentDateComparator());
            } else if (ClientLabel.SortType.AmountOwed.getDescribe().equals(clientFilter.sortType)) {
                dataList.sort(new ConsumptionDetail.MoneyAscendingComparator());
            }
            return Flowable.just(dataList);
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(data -> {
            // The placeholder is shown and the search results are hidden, so a reload replaces any
            // search results on screen.
            emptyView.setVisibility(View.VISIBLE);
            searchList.setVisibility(View.GONE);

            // One chip per selected client label, built from its name, for the label strip above
            // the list.
            List<Object> labelList = new ArrayList<>();
            if (clientFilter.clientLabel != null) {
                for (ItemInfo item : clientFilter.clientLabel) {
                    labelList.add(new ColorLabel(item.name, R.drawable.label_drawable));
                }
            }

            // Grouped format with up to four decimals, rounded toward negative infinity. For
            // example, 1234567.891234 becomes "1,234,567.8912".
            DecimalFormat df = new DecimalFormat("#,##0.####");
            df.setRoundingMode(RoundingMode.FLOOR);

            WhereCondition[] conditionsArray = (WhereCondition[]) result.first;
            // total feeds the search hint, count feeds the count label, and balance is the Money
            // sum of the matching clients.
            long total = DaoHelper.getInstance().countConsumptionDetails(shop_id, clientFilter.clientLabel, conditionsArray);
            long count = DaoHelper.getInstance().countConsumptionDetailsByItems(shop_id, clientFilter.clientLabel, conditionsArray);
            double balance = DaoHelper.getInstance().sumConsumptionMoney(shop_id, clientFilter.clientLabel, conditionsArray);
            searchBar.setHint(getString(R.string.text_alert_input_customer_ph, total));
            countText.setText(String.valueOf(count));
            // The sum is negated and then divided by 1,000,000 through MathUtils.divide2. A
            // balance of -2,500,000 shows as "2.5", so debts appear as positive amounts.
            amountText.setText(df.format(MathUtils.divide2(-balance, 1000000d)));

            labelAdapter.setItems(labelList);
            labelAdapter.notifyDataSetChanged();
            clientAdapter.setItems(data);
            clientAdapter.notifyDataSetChanged();

            exportView.setEnabled(true);
        }, throwable -> {
            ToastUtils.showError(getActivity(), throwable);
            dismissUpdateDialog();
            exportView.setEnabled(true);
        }));
    }

    /**
     * Label chips wrap across lines through FlowLayoutManager, with 10 dp of spacing between
     * items.
     */
    private void initLabelList(View view) {
        labelList = view.findViewById(R.id.label_list);
        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);
        labelList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        labelList.setLayoutManager(manager);
        labelAdapter = new MultiTypeAdapter();
        labelAdapter.register(ColorLabel.class, new ColorLabelAdapter3());
        labelList.setAdapter(labelAdapter);
    }

    /**
     * Both lists use the same item binder, with this fragment as the click handler, so a tap in
     * either list reaches onClick with the row view.
     */
    private void initRecyclerViews(View view) {
        emptyView = view.findViewById(R.id.list_placeholder_text);
        clientList = view.findViewById(R.id.client_list);
        searchList = view.findViewById(R.id.search_list);

        clientList.setLayoutManager(new LinearLayoutManager(getContext()));
        searchList.setLayoutManager(new LinearLayoutManager(getContext()));

        clientAdapter = new MultiTypeAdapter();
        clientAdapter.register(ConsumptionDetail.class, new ConsumptionDetailAdapter6(getContext(), this::onClick));
        searchAdapter = new MultiTypeAdapter();
        searchAdapter.register(ConsumptionDetail.class, new ConsumptionDetailAdapter6(getContext(), this::onClick));

        clientList.setAdapter(clientAdapter);
        searchList.setAdapter(searchAdapter);

        // The spinner is stopped at once; requestDebtForward shows its own dialog and reloads when
        // the sync ends.
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.setRefreshing(false);
            requestDebtForward();
        });

        initLabelList(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load. It needs activityBrief and subShopInfo, which onViewInit sets only when
        // lazyLoad is true.
        requestDebtForward();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_client_list, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        drawerLayout = view.findViewById(R.id.drawer_layout);
        setOnClickListenerById(view, R.id.sync_debt_btn, this);
        setOnClickListenerById(view, R.id.more_btn, this);
        setOnClickListenerById(view, R.id.filter_btn, this);

        labelContainer = view.findViewById(R.id.text_label_container);
        countText = view.findViewById(R.id.count_text);
        amountText = view.findViewById(R.id.amount_text);

        // Billing and financial roles get only the create and export options. Other roles also get
        // the route, area, seller and cashier management options.
        boolean billingRole = PlatformPreference.INSTANCE.isBillingRole();
        boolean financialRole = PlatformPreference.INSTANCE.isFinancialRole();

        List<TextAndId> options = new ArrayList<>();
        options.add(new TextAndId(R.string.text_label_create_customer, R.id.create_customer_btn));
        options.add(new TextAndId(R.string.text_label_export, R.id.export_btn));
        if (!billingRole && !financialRole) {
            options.add(new TextAndId(R.string.text_title_item_info_route, R.id.route_manage_btn));
            options.add(new TextAndId(R.string.text_title_area_manage, R.id.area_manage_btn));
            options.add(new TextAndId(R.string.text_title_client_sale, R.id.seller_manage_btn));
            options.add(new TextAndId(R.string.text_title_cashier_manage, R.id.cashier_manage_btn));
        }

        // Each option is inflated as a small label. Its view id is set to the option id so that
        // onClick can dispatch on it, and the export view is kept so reloads can disable it.
        for (TextAndId option : options) {
            TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.label_item_small,
                    labelContainer, false);
            textView.setText(option.text);
            textView.setId(option.id);
            if (R.id.export_btn == option.id) {
                exportView = textView;
            } else if (R.id.import_btn == option.id) {
                importView = textView;
            }
            textView.setOnClickListener(this::onClick);
            labelContainer.addView(textView);
        }

        searchBar = view.findViewById(R.id.search_bar);
        // Typing is debounced by 300 ms before it searches, so a burst of keystrokes causes one
        // query.
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent event) {
                        String keyword = event.text().toString();
                        searchClients(keyword);
                    }
                }));
        // The search action runs the query at once without waiting for the debounce. The listener
        // returns true for every action, so no editor action falls through to the default
        // handling.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchClients(v.getText().toString());
            }
            return true;
        });
        refreshLayout = view.findViewById(R.id.vertical_swipe_fresh);

        // The filter drawer is built from the current clientFilter and placed in its container.
        filterFragment = ClientFilterFragment.newInstance(clientFilter, null, true, true, true);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.filter_fragment_container, filterFragment)
                .commit();

        initRecyclerViews(view);
    }

    @Override
    protected void onViewInit(boolean lazyLoad) {
        super.onViewInit(lazyLoad);
        clientFilter = ClientLabel.getDefault();
        registerEvents();
        if (lazyLoad) {
            activityBrief = PlatformPreference.INSTANCE.getMemberCard();
            subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the filter drawer for input; the label event locks it again when a new filter
            // arrives.
            case R.id.filter_btn:
                drawerLayout.unlockDrawer();
                filterFragment.clearDisposables();
                break;
            case R.id.create_customer_btn: {
                CreateCardPP param = new CreateCardPP(false, false);
                CreateCardActivity.start(getActivity(), param);
            }
            break;
            case R.id.area_manage_btn: {
                AreaManageActivity.start(getActivity());
            }
            break;
            case R.id.car_number_btn: {
                CarNumberManageActivity.start(getActivity());
            }
            break;
            case R.id.cashier_manage_btn:
                CashierManageActivity.start(getActivity());
                break;
            case R.id.client_type_manage_btn:
                ClientTypeManageActivity.start(getActivity());
                break;
            case R.id.export_excel_btn: {
                // The export runs only after storage permission is granted, writing into the app
                // root directory, which is created first if needed.
                PermissionHelper.requestStoragePermission(getActivity(), () -> {
                    String cacheRoot = AppConstants.APP_ROOT_DIR;
                    FileUtils.ensureDirectory(cacheRoot);
                    exportClients(cacheRoot, v);
                });
            }
            break;
            case R.id.export_btn: {
                // Every adapter item is cast to ConsumptionDetail, which holds because
                // reloadClientList binds only ConsumptionDetail lists. The current filtered and
                // sorted list is what goes to the export-content screen.
                List<Object> data = clientAdapter.getItems();
                List<ConsumptionDetail> clients = new ArrayList<>();
                for (Object datum : data) {
                    clients.add((ConsumptionDetail) datum);
                }

                SelectClientExportContentActivity.start(getActivity(), clients);
            }
            break;
            case R.id.import_btn: {
                FileUtils.openFilePickerForFragment(this);
            }
            break;
            case R.id.route_manage_btn: {
                RouteManageActivity.start(getActivity());
            }
            break;
            case R.id.seller_manage_btn: {
                SellerManageActivity.start(getActivity());
            }
            break;
            case R.id.content: {
                // List rows carry their ConsumptionDetail as the view tag, and that record opens
                // the card detail screen.
                ConsumptionDetail detail = (ConsumptionDetail) v.getTag();
                CardInfoDetailActivity.start(getActivity(), detail);
            }
            break;
            case R.id.more_btn:
                toggleViewGroup(labelContainer);
                break;
            case R.id.sync_debt_btn: {
                requestDebtForward();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Searches by keyword with its own, smaller condition set, ignoring the route, seller,
     * display, status and today-order filters. An empty keyword only restores the placeholder view
     * and runs no query.
     */
    private void searchClients(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            emptyView.setVisibility(View.VISIBLE);
            searchList.setVisibility(View.GONE);
            return;
        }

        String as = activityBrief.getAid();
        Long shop_id = subShopInfo.mch_id;
        Map<String, Integer> pidSortOrderCountMap = new ArrayMap<>();
        // The previous search handle is passed to attachDisposable before it is replaced by the
        // new search.
        attachDisposable(searchDisposable);
        searchDisposable = SyncHelper.fetchCurrentTime().flatMap(time -> {
            // Today's order window is computed the same way as in reloadClientList, so both views
            // show the same counts.
            long bptmx = activityBrief.getBptmX();
            long CURRENT_TIME = time * 1000L;
            long todayStartTime = DateUtils.getTimeStartTime(CURRENT_TIME - bptmx * 3600L * 1000L);
            PeriodTime period = new PeriodTime(todayStartTime + bptmx * 3600L, todayStartTime + (bptmx + 24) * 3600L - 1L);
            List<WhereCondition> orderCondition = new ArrayList<>();
            orderCondition.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType
                    .SortOrder.getValue()));
            orderCondition.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.SortOrderStatus
                    .TakeEffect.getValue(), CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));
            orderCondition.add(OrderRecordDao.Properties.FinishTime.between(period.getStart(), period.getEnd()));
            return DaoHelper.getInstance().observeOrderRecords(as, shop_id, orderCondition.toArray(new WhereCondition[0]));
        }).flatMap(orders -> {
            for (OrderRecord order : orders) {
                Integer count = pidSortOrderCountMap.get(order.getPid());
                if (count == null) count = 0;
                pidSortOrderCountMap.put(order.getPid(), count + 1);
            }
            List<WhereCondition> conditions = new ArrayList<>();
            // Search always excludes frozen cards and, like the list, keeps only MchMode 0 or 1.
            // Area narrowing follows the same task-based rule as reloadClientList.
            conditions.add(ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus.FROZEN.getValue()));
            conditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));

            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            PlatformPreference.INSTANCE.isBillingRole();
            if (accountItem != null && accountItem.task != null && accountItem.task.size() > 0) {
                if (!TextUtils.isEmpty(clientFilter.area)) {
                    if (OrderTimeLabel.Route.All.getDescribe().equals(clientFilter.area))
                        conditions.add(ConsumptionDetailDao.Properties.Address2.in(accountItem.getAreaList()));
                    else
                        conditions.add(ConsumptionDetailDao.Properties.Address2.eq(clientFilter.area));
                }
            } else if (!TextUtils.isEmpty(clientFilter.area) && !OrderTimeLabel.Route.All.getDescribe().equals(clientFilter.area)) {
                conditions.add(ConsumptionDetailDao.Properties.Address2.eq(clientFilter.area));
            }
            WhereCondition[] conditionArray = conditions.toArray(new WhereCondition[0]);
            return DaoHelper.getInstance().asyncSearchConsumptionDetails(subShopInfo.mch_id, keyword,
                    conditionArray);
        }).map(data -> {
            // Records are decorated in place, the same way as in reloadClientList, but no sorting
            // is applied.
            for (ConsumptionDetail detail : data) {
                OrderDisplayHelper.fillRepaymentDate(getContext(), detail);
                OrderDisplayHelper.describePaymentDate(getContext(), detail);

                Integer count = pidSortOrderCountMap.get(detail.getPrizeId());
                detail.todaySortOrderCount = count == null ? 0 : count;
            }
            return data;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(data -> {
            searchAdapter.setItems(data);
            searchAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            searchList.setVisibility(View.VISIBLE);
        }, throwable -> {
            ToastUtils.showError(getActivity(), throwable);
            emptyView.setVisibility(View.GONE);
            searchList.setVisibility(View.VISIBLE);
        });
        addDisposable(searchDisposable);
    }

    /**
     * Wraps reading the chosen spreadsheet in a Flowable and hands it to CustomerImporter, which
     * does the import. The reading lambda runs only when the importer subscribes.
     */
    private void importClients(String fileName, View anchor) {
        attachDisposable(importDisposable);
        String as = activityBrief.getAid();
        Long shop_id = subShopInfo.mch_id;
        Flowable<List<Map<Integer, Object>>> flow = Flowable.create(emitter -> {
            File file = new File(fileName);
            // The file is rejected before parsing when it is larger than MAX_FILE_SIZE.
            if (file.length() > MAX_FILE_SIZE) {
                emitter.onError(new IllegalException(getString(R.string.text_error_import_file_size)));
                emitter.onComplete();
                return;
            }

            Uri uri = Uri.fromFile(file);
            List<Map<Integer, Object>> rawData = ExcelWriter.readRowMapsByIndex(getContext(), uri);
            // null means the file could not be read, and an empty list means no rows at all. At
            // least two rows (a header and one data row) and at least four columns in the first
            // row are needed; only then are the rows emitted.
            if (rawData == null) {
                emitter.onError(new IllegalException(getString(R.string.text_error_file_broken)));
            } else if (rawData.isEmpty()) {
                emitter.onError(new EmptyException(getString(R.string.text_error_file_empty)));
            } else if (rawData.size() < 2) {
                emitter.onError(new IllegalException(getString(R.string.text_error_file_missing_data)));
            } else if (rawData.get(0).size() < 4) {
                emitter.onError(new IllegalException(getString(R.string.text_error_file_missing_data)));
            } else {
                emitter.onNext(rawData);
            }
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER);
        // The anchor is disabled while the import runs and is also passed to the importer.
        if (anchor != null)
            anchor.setEnabled(false);
        importDisposable = CustomerImporter.importCustomers(this, getActivity(), activityBrief, subShopInfo, flow,
                anchor);
        addDisposable(importDisposable);
    }

    /**
     * Exports every client with MchMode 0 or 1 to an .xlsx file in targetDir. A one-hour order
     * sync runs before the read, and the button and a progress dialog are restored on either
     * outcome.
     */
    private void exportClients(String targetDir, View v) {
        String as = activityBrief.getAid();
        Long shop_id = subShopInfo.mch_id;

        showTitleDialogMessage(getString(R.string.text_msg_exporting_data));
        v.setEnabled(false);

        final List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));

        WhereCondition[] conditionsArray = conditions.toArray(new WhereCondition[0]);
        // Built before the sync but subscribed only through asPublisher after the sync emits, so
        // the read happens after the sync.
        Flowable flow = DaoHelper.getInstance().asyncListConsumptionDetails(shop_id, conditionsArray);

        DecimalFormat df = new DecimalFormat("###.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        addDisposable(SyncHelper.syncOrdersWithinHours(as, shop_id, 1, null)
                .flatMap(hasSyncData -> (Publisher<List<ConsumptionDetail>>) asPublisher(flow, hasSyncData))
                .map(orders -> {
                    List<Map<Integer, Object>> rowDataList = new ArrayList<>();
                    List<ExportCustomerItem> items = new ArrayList<>();
                    // The title item fixes the nine column positions, 0 to 8, and their header
                    // texts. Each data row is a clone of it, so rows and header share the same
                    // column indices.
                    ExportCustomerItem title = new ExportCustomerItem();
                    title.nameIndex = 0;
                    title.nameTitle = "客户名称";

                    title.numberIndex = 1;
                    title.numberTitle = "客户编号";

                    title.routeIndex = 2;
                    title.routeTitle = "线路名称";

                    title.telephoneIndex = 3;
                    title.telephoneTitle = "客户电话";

                    title.addressIndex = 4;
                    title.addressTitle = "客户地址";

                    title.noteIndex = 5;
                    title.noteTitle = "客户备注";

                    title.areaIndex = 6;
                    title.areaTitle = "区域";

                    title.clientTypeIndex = 7;
                    title.clientTypeTitle = "客户类型";

                    title.sellerIndex = 8;
                    title.sellerTitle = "销售员";

                    title.isTitle = true;
                    for (ConsumptionDetail order : orders) {
                        ExportCustomerItem item = title.clone();
                        item.isTitle = false;
                        // Each empty field is written as an empty string, so every row has all
                        // nine cells.
                        item.name = TextUtils.isEmpty(order.getUsername()) ? "" : order.getUsername();
                        item.number = TextUtils.isEmpty(order.getMch_sn()) ? "" : order.getMch_sn();
                        item.route = TextUtils.isEmpty(order.getMch_auth()) ? "" : order.getMch_auth();
                        item.telephone = TextUtils.isEmpty(order.getMobile()) ? "" : order.getMobile();
                        item.address = TextUtils.isEmpty(order.getRemark()) ? "" : order.getRemark();
                        item.note = TextUtils.isEmpty(order.getNote()) ? "" : order.getNote();
                        item.area = TextUtils.isEmpty(order.getAddress2()) ? "" : order.getAddress2();
                        item.clientType = TextUtils.isEmpty(order.getAddress1()) ? "" : order.getAddress1();
                        item.seller = TextUtils.isEmpty(order.getMchName()) ? "" : order.getMchName();

                        items.add(item);
                    }
                    // The header is inserted at index 0 after the loop, so it is the first row of
                    // the sheet.
                    items.add(0, title);
                    for (ExportCustomerItem item : items) {
                        rowDataList.add(item.getMapItem());
                    }

                    return rowDataList;
                }).flatMap(rowDataList -> {
                    // The file name carries the current date as yyyyMMdd, so a second export on
                    // the same day uses the same name in the same directory.
                    final String fileName = String.format("客户列表%s.xlsx",
                            DateUtils.format("yyyyMMdd", DateUtils.getCurrentTime()));
                    final File file = new File(targetDir, fileName);
                    try {
                        boolean isSuccess = ExcelWriter.exportToFile(rowDataList, file);
                        return Flowable.just(isSuccess);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Flowable.error(e);
                    }
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(aBoolean -> {
                    dismissTitleDialog();
                    v.setEnabled(true);
                    ToastUtils.show(getString(R.string.text_msg_export_complete));
                }, throwable -> {
                    dismissTitleDialog();
                    v.setEnabled(true);
                    // Validation-type errors show just their message; other errors use the generic
                    // error toast and are printed.
                    if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(getActivity(), throwable);
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Returns the given flow unchanged and ignores hasSyncData, so the flatMap in exportClients
     * simply switches to the DAO query once the sync emits.
     */
    static Publisher asPublisher(Flowable flow, Boolean hasSyncData) throws Exception {
        return flow;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only the first selected path is imported, and importView is passed as the anchor to
            // disable during the import.
            case 10401: {
                if (resultCode == Activity.RESULT_OK) {
                    List<String> filePathList = FilePickerManager.INSTANCE.obtainData();
                    if (filePathList.size() > 0) {
                        String filePath = filePathList.get(0);
                        importClients(filePath, importView);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void handleTouchEvent(MotionEvent event) {
        super.handleTouchEvent(event);
        // When a touch is released while the options row has a height above zero, it is toggled,
        // the same call the more button makes.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (labelContainer.getHeight() > 0) {
                toggleViewGroup(labelContainer);
            }
        }
    }

    /**
     * Sorts the given list in place with a comparator built from the route labels and returns the
     * same list, which becomes the list bound in reloadClientList.
     */
    static List sortByRouteAndMchSn(List data, List labels) throws Exception {
        data.sort(new ConsumptionDetail.RouteAndMchSnComparator(labels));
        return data;
    }
}
