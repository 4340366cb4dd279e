/*
 * Lets the user pick clients whose card is effective from the local consumption-detail table and
 * pass the chosen ones to a screen named in the page parameter. onCreate reads that parameter,
 * builds the views and bus subscriptions, then runs a sync; when it ends, preselected prize ids
 * are put back into checkedMap and queryClients runs. queryClients turns the search text and the
 * drawer filter's label into greenDAO conditions, maps rows to checkable items, groups them by
 * route when the label asks for it, and gives the list to the adapter. checkedMap holds the
 * selection across queries; the select-all box and per-row callbacks through accept change it, and
 * confirm sends its values onward.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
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
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedConsumptionDetail;
import com.evvilio.zennedor.model.ClientLabel;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.PrizeIdAndBranchId;
import com.evvilio.zennedor.model.pp.CheckedClientGoNextPP;
import com.evvilio.zennedor.ui.adapter.TextAndColorAdapter;
import com.evvilio.zennedor.ui.adapter.CheckedConsumptionAdapter2;
import com.evvilio.zennedor.ui.fragment.ClientFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.model.enums.ClientSortType;
import com.evvilio.common.order.ClientFilterPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.TextAndColorId;
import com.evvilio.network.response.data.AccountItem;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Implements ValueCallback so the row adapter, built with this activity, can report each row
 * toggle through accept.
 */
public class CheckedClientGoNextActivity extends BaseActivity implements
        View.OnClickListener,
        ValueCallback<CheckedConsumptionDetail> {

    private AppCompatCheckBox selectAllCheckBox;
    /**
     * Kept in a field so queryClients can detach it while setting the box's state and then attach
     * it again.
     */
    private CompoundButton.OnCheckedChangeListener checkListener;

    private TextView confirmButton;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private MultiTypeAdapter adapter;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private DrawerLayoutX drawer;
    private ClientFilterFragment filterFragment;
    /**
     * Selection keyed by prize id plus branch id, so one client listed under different branches
     * counts as separate picks; it outlives each query, and queryClients reads it to restore row
     * check marks.
     */
    private ArrayMap<PrizeIdAndBranchId, CheckedConsumptionDetail> checkedMap = new ArrayMap<>();
    private EditText searchEdit;
    private ClientLabel currentLabel;

    private CheckedClientGoNextPP pageParam;

    /**
     * The query in flight, kept so the next queryClients call can hand it to removeDisposable
     * before starting another.
     */
    private Disposable queryDisposable;

    /**
     * When true, queryClients lists each branch of a branch-mode client as its own row instead of
     * one row per client.
     */
    private boolean splitBranches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_clients);
        // The key must match the one used in start, since the parameter travels as a local object
        // rather than as a parcelled extra.
        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (CheckedClientGoNextPP) intent.getLocal("key_page_param");
        // Without a page parameter nothing else runs, so the views, fields and subscriptions below
        // stay unset.
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // initView has to come first because registerEvents and reload use swipeRefresh,
        // searchEdit and the adapter that it creates.
        initView();
        registerEvents();
        reload();
    }

    /**
     * Entry point for other screens; the parameter supplies the preselected prize ids, the
     * optional maxLimit and the class opened on confirm.
     */
    public static void start(Activity context, CheckedClientGoNextPP pageParam) {
        LocalIntent intent = new LocalIntent(context, CheckedClientGoNextActivity.class);
        intent.putLocal("key_page_param", pageParam);
        context.startActivity(intent);
    }

    private void initView() {
        TextView title = findViewById(R.id.title);
        confirmButton = findViewById(R.id.confirm);
        drawer = findViewById(R.id.drawer);
        TextView filter = findViewById(R.id.serach);
        searchEdit = findViewById(R.id.search_bar);

        selectAllCheckBox = findViewById(R.id.select_all);
        // Only touches rows currently in the adapter, so with a search or filter active, clients
        // outside the visible list keep whatever state checkedMap already holds for them.
        checkListener = (buttonView, isChecked) -> {
            for (Object o : adapter.getItems()) {
                if (o instanceof CheckedConsumptionDetail) {
                    CheckedConsumptionDetail item = (CheckedConsumptionDetail) o;
                    item.checked = isChecked;
                    updateCheckedState(item);
                }
            }
            adapter.notifyDataSetChanged();
            updateConfirmButton();
        };
        selectAllCheckBox.setOnCheckedChangeListener(checkListener);
        // skipInitialValue stops a query on subscribe, since reload queries once the sync ends;
        // the 300 ms debounce runs one query after typing pauses instead of one per keystroke.
        addDisposable(RxTextView.textChangeEvents(searchEdit).skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent event) {
                        String text = event.text().toString();
                        queryClients(text);
                    }
                }));
        // Returning true consumes every editor action, not only search, so the keyboard's default
        // handling never runs for this field.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String st = v.getText().toString();
                queryClients(st);
            }
            return true;
        });
        swipeRefresh = findViewById(R.id.swipe_refresh);
        // The same label object is given to the filter fragment below, and queryClients reads it
        // until a bus event replaces it.
        currentLabel = ClientLabel.getDefault();
        filter.setVisibility(View.VISIBLE);
        ClientFilterPP param = new ClientFilterPP();
        param.clientLabel = currentLabel;
        param.showTodayOrder = false;
        param.showHistoryOrder = false;
        param.showRoute = true;
        param.showArea = true;
        filterFragment = ClientFilterFragment.newInstance(param);
        getSupportFragmentManager().beginTransaction().replace(R.id.filter_container, filterFragment).commit();
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Pull-to-refresh is disabled; the spinner is only driven from code to show sync and query
        // progress.
        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setEnabled(false);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Two row types share the list: TextAndColorId route headers and checkable
        // CheckedConsumptionDetail rows.
        adapter = new ListDataAdapter();
        adapter.register(TextAndColorId.class, new TextAndColorAdapter());
        adapter.register(CheckedConsumptionDetail.class, new CheckedConsumptionAdapter2(this));
        recyclerView.setAdapter(adapter);
    }

    private void reload() {
        fetchData();
        // Runs right away while the sync is still going, so confirm starts disabled because
        // checkedMap is empty at that point.
        updateConfirmButton();
    }

    private void refreshSearch() {
        String st = searchEdit.getText().toString();
        queryClients(st);
    }

    private void fetchData() {
        loadCheckedList();
    }

    private void registerEvents() {
        // A new label from the filter fragment locks the drawer again and requeries with the
        // current search text.
        addDisposable(RxBus.with(this)
                .setEventId(EventId.MSG_ID_CLIENT_LABEL)
                .setOnNext(event -> {
                    drawer.lockDrawer();
                    currentLabel = (ClientLabel) event.getPayload();
                    refreshSearch();
                })
                .build());
        // After a customer is added elsewhere the list is requeried so the new client can appear.
        addDisposable(RxBus.with(this)
                .setFragmentEvent(FragmentEvent.DESTROY_VIEW)
                .setEventId(EventId.MSG_ID_ADD_CUSTOMER_SUCCESS)
                .setOnNext(event -> {
                    refreshSearch();
                })
                .build());
    }

    private void updateConfirmButton() {
        // Confirm is enabled only while at least one client is selected.
        confirmButton.setEnabled(!checkedMap.isEmpty());
    }

    private void loadCheckedList() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        swipeRefresh.setRefreshing(true);
        // Syncs the consumption order sort flag first; the progress callback may come off the main
        // thread, so it is posted to the UI thread, hiding the spinner while the progress dialog
        // shows the count.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, SyncHelper.FLAG_CONSUMPTION_ORDER_SORT,
                integer -> self().runOnUiThread(() -> {
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    showProgressDialog(integer.intValue());
                }),
                (success, error) -> {
                    // A failed sync only shows an error; the code below still runs with whatever
                    // data is stored locally.
                    if (success == null || !success) {
                        ToastUtils.showErrorWithTag(CheckedClientGoNextActivity.this,
                                getString(R.string.error_update_table), error);
                    }
                    swipeRefresh.setRefreshing(false);
                    // Example: checkedPidList [a, b] with b's card no longer effective puts only a
                    // into checkedMap; ids with no stored row are skipped too.
                    if (pageParam.checkedPidList != null && !pageParam.checkedPidList.isEmpty()) {
                        List<ConsumptionDetail> details = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(pageParam.checkedPidList);
                        Map<String, ConsumptionDetail> map = new ArrayMap<>();
                        for (ConsumptionDetail item : details) {
                            map.put(item.getPrizeId(), item);
                        }
                        // Restore the preselected clients that still hold an effective card
                        for (String pid : pageParam.checkedPidList) {
                            ConsumptionDetail detail = map.get(pid);
                            if (detail != null && CardUserParam.CardStatus.EFFECTIVE.getValue().equals(detail.getCardStatus())) {
                                // The key uses the stored row's branch id, so it matches the key
                                // queryClients builds for the same row when it sets the check
                                // marks.
                                PrizeIdAndBranchId pdidX = new PrizeIdAndBranchId(pid, detail.getBranchIdX());
                                checkedMap.put(pdidX, new CheckedConsumptionDetail(detail, true));
                            }
                        }
                    }
                    // Queried only after restoring, so the first list already shows the
                    // preselected rows as checked.
                    refreshSearch();
                    updateConfirmButton();
                }
        );
    }

    /**
     * In route sort mode a header goes in at the first client of each route and route-less clients
     * gather at the end under a shared header. Example: [c1 R1, c2 R1, c3 R2, c4 no route] gives
     * [R1, c1, c2, R2, c3, no-route header, c4]; grouping relies on the input order.
     */
    private List<Object> buildDisplayList(List<CheckedConsumptionDetail> clients) {
        List<Object> displayList = new ArrayList<>();
        if (currentLabel != null && ClientSortType.ByRoute.getDescribe().equals(currentLabel.clientSortType)) {
            List<CheckedConsumptionDetail> noRouteList = new ArrayList<>();
            List<String> routeList = new ArrayList<>();
            for (CheckedConsumptionDetail client : clients) {
                String route = client.getMch_auth();
                if (TextUtils.isEmpty(route)) {
                    noRouteList.add(client);
                } else {
                    if (!routeList.contains(route)) {
                        routeList.add(route);
                        displayList.add(new TextAndColorId(route));
                    }
                    displayList.add(client);
                }
            }
            if (noRouteList.size() > 0) {
                displayList.add(new TextAndColorId(getString(R.string.tip_no_link_route)));
                // Only the route-less clients are re-sorted, by MchSnComparator; routed clients
                // keep the order the query returned.
                noRouteList.sort(new ConsumptionDetail.MchSnComparator());
                displayList.addAll(noRouteList);
            }
        } else {
            // Any other sort type shows the clients as given, with no headers.
            displayList.addAll(clients);
        }
        return displayList;
    }

    public void queryClients(String searchText) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        QueryBuilder<ConsumptionDetail> queryBuilder = DaoHelper.getInstance().getConsumptionDetailDao().queryBuilder();
        List<WhereCondition> conditions = new ArrayList<>();
        // Base filter for every query: merchant mode 0 or 1 and an effective card status.
        conditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
        conditions.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
        if (!TextUtils.isEmpty(searchText)) {
            // Search text matches as a substring of username, username first letters or mobile,
            // any one being enough.
            conditions.add(queryBuilder.or(ConsumptionDetailDao.Properties.Username.like("%" + searchText + "%"),
                    ConsumptionDetailDao.Properties.UserNameFirstLetter.like("%" + searchText + "%"),
                    ConsumptionDetailDao.Properties.Mobile.like("%" + searchText + "%")));
        }
        if (currentLabel != null) {
            // An empty route or the All value adds no route filter.
            if (!TextUtils.isEmpty(currentLabel.route) && !OrderTimeLabel.Route.All.getDescribe().equals(currentLabel.route)) {
                conditions.add(ConsumptionDetailDao.Properties.Mch_auth.eq(currentLabel.route));
            }
            AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            boolean isBillingRole = PlatformPreference.INSTANCE.isBillingRole();
            // An account with tasks limits the All area to its own area list, while one without
            // tasks treats All as no area filter; a specific area is matched exactly in both
            // cases.
            if (accountLoginItem != null && accountLoginItem.task != null && accountLoginItem.task.size() > 0) {
                if (!TextUtils.isEmpty(currentLabel.area)) {
                    if (OrderTimeLabel.Route.All.getDescribe().equals(currentLabel.area)) {
                        conditions.add(ConsumptionDetailDao.Properties.Address2.in(accountLoginItem.getAreaList()));
                    } else {
                        conditions.add(ConsumptionDetailDao.Properties.Address2.eq(currentLabel.area));
                    }
                }
            } else {
                if (!TextUtils.isEmpty(currentLabel.area) && !OrderTimeLabel.Route.All.getDescribe().equals(currentLabel.area)) {
                    conditions.add(ConsumptionDetailDao.Properties.Address2.eq(currentLabel.area));
                }
            }
            if (!TextUtils.isEmpty(currentLabel.seller) && !OrderTimeLabel.Route.All.getDescribe().equals(currentLabel.seller)) {
                conditions.add(ConsumptionDetailDao.Properties.MchName.eq(currentLabel.seller));
            }
        } else {
            AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            boolean isBillingRole = PlatformPreference.INSTANCE.isBillingRole();
            // With no label at all, only the task-based area restriction applies.
            if (accountLoginItem != null && accountLoginItem.task != null && accountLoginItem.task.size() > 0) {
                conditions.add(ConsumptionDetailDao.Properties.Address2.in(accountLoginItem.getAreaList()));
            }
        }
        // Label items are passed to the fetch separately from the where conditions.
        List<ItemInfo> labelList = currentLabel != null ? currentLabel.clientLabel : null;

        WhereCondition[] wheres = conditions.toArray(new WhereCondition[0]);
        Disposable d = queryDisposable;
        // Keeps only the newest query tracked, so a slow earlier search does not stay registered
        // next to the current one.
        removeDisposable(d);
        swipeRefresh.setRefreshing(true);
        queryDisposable = DaoHelper.getInstance().fetchConsumptionDetailsByItems(subShopInfo.mch_id, labelList, wheres)
                .map(cardUserList -> {
                    List<CheckedConsumptionDetail> clients = new ArrayList<>();
                    for (ConsumptionDetail item : cardUserList) {
                        // In branch mode every branch is listed as its own entry
                        if (splitBranches && item.getBranchModeX() && item.getBranch() != null && item.getBranch().size() > 0) {
                            for (BranchItem branchItem : item.getBranch()) {
                                CheckedConsumptionDetail detail = new CheckedConsumptionDetail(item.getClone(branchItem.mid, branchItem.name, branchItem.tel));
                                PrizeIdAndBranchId pdidX = new PrizeIdAndBranchId(detail.prizeId, detail.getBranchIdX());
                                // Check state comes only from checkedMap, never from the stored
                                // row, so selections made under other filters show up again.
                                detail.checked = checkedMap.get(pdidX) != null;
                                clients.add(detail);
                            }
                            continue;
                        }
                        CheckedConsumptionDetail detail = new CheckedConsumptionDetail(item);
                        PrizeIdAndBranchId pdidX = new PrizeIdAndBranchId(detail.prizeId, detail.getBranchIdX());
                        detail.checked = checkedMap.get(pdidX) != null;
                        clients.add(detail);
                    }
                    return clients;
                })
                .map(consumptionDetails -> buildDisplayList(consumptionDetails))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(items -> {
                    // Stays true only when every client row is selected; headers are ignored, and
                    // an empty list leaves it true while the box is hidden below.
                    boolean allCheck = true;
                    for (Object o : items) {
                        if (o instanceof CheckedConsumptionDetail) {
                            CheckedConsumptionDetail detail = (CheckedConsumptionDetail) o;
                            if (allCheck && detail.isSelected()) {
                                allCheck = true;
                            } else {
                                allCheck = false;
                            }
                        }
                    }
                    // Detached so setting the box here does not fire the select-all listener and
                    // rewrite every row and checkedMap.
                    selectAllCheckBox.setOnCheckedChangeListener(null);
                    selectAllCheckBox.setChecked(allCheck);
                    selectAllCheckBox.setOnCheckedChangeListener(checkListener);
                    selectAllCheckBox.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
                    adapter.setItems(items);
                    swipeRefresh.setRefreshing(false);
                }, error -> {
                    ToastUtils.showError(CheckedClientGoNextActivity.this, error);
                    swipeRefresh.setRefreshing(false);
                });
        addDisposable(queryDisposable);
    }

    private void openNextPage(final Class<?> cls, List<ConsumptionDetail> cards) {
        LocalIntent intent = new LocalIntent(this, cls);
        // The next screen gets the selected details under this key as a local object.
        intent.putLocal("key_card_list", cards);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.serach:
                // Opening the filter unlocks the drawer; a label event locks it again.
                drawer.unlockDrawer();
                filterFragment.clearDisposables();
                break;
            case R.id.confirm:
                // Example: maxLimit 5 with 6 selected shows the limit message and stays; a null
                // maxLimit means no limit.
                List<ConsumptionDetail> cards = new ArrayList<>(checkedMap.values());
                int ctSize = cards.size();
                if (pageParam.maxLimit != null) {
                    if (ctSize > pageParam.maxLimit) {
                        ToastUtils.showFormatted(getString(R.string.card_count_limit, pageParam.maxLimit));
                        return;
                    }
                }
                Class<?> cls = pageParam.cls;
                // With no target class in the parameter, confirm does nothing.
                if (cls != null) {
                    openNextPage(cls, cards);
                }
        }
    }

    /**
     * The key must be built the same way as in queryClients and loadCheckedList, otherwise
     * removing would miss the stored entry. Checking stamps the current time and unchecking resets
     * it to 0.
     */
    private void updateCheckedState(CheckedConsumptionDetail item) {
        PrizeIdAndBranchId pdidX = new PrizeIdAndBranchId(item.prizeId, item.getBranchIdX());
        if (item.checked) {
            item.checkedTime = System.currentTimeMillis();
            checkedMap.put(pdidX, item);
        } else {
            item.checkedTime = 0L;
            checkedMap.remove(pdidX);
        }
    }

    /**
     * Called by the row adapter after a row is toggled; the row's own checked field is already set
     * when it arrives here.
     */
    @Override
    public void accept(CheckedConsumptionDetail item) {
        updateCheckedState(item);
        updateConfirmButton();
    }
}
