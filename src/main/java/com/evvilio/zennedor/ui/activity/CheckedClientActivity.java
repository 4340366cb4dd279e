/*
 * Lets the user pick client consumption records from the local database, using keyword search,
 * filter labels and a select-all box, and returns the picked ones to the calling activity.
 * onCreate reads the page parameter. fetchData then syncs consumption data, preloadSelected fills
 * the selection map from the passed pid list or detail list, and only after that does
 * search/queryData build the greenDAO query and mark each row as checked by looking up its key in
 * that map. The selectedDetails map, keyed by prize id plus branch id, is the shared selection
 * state. Row callbacks, the select-all box and preloading all write to it, and the confirm button
 * is enabled only while it has entries. On confirm the map's values are returned either as
 * SimplifyPidInfo entries or as the detail objects themselves.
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
import com.evvilio.zennedor.model.pp.CheckedClientPP;
import com.evvilio.zennedor.ui.adapter.CheckedConsumptionAdapter4;
import com.evvilio.zennedor.ui.fragment.ClientFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SimplifyPidInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.response.data.AccountItem;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Implemented as a ValueCallback so that accept can take a single row's checked change, record it
 * in the selection map and refresh the confirm button.
 */
public class CheckedClientActivity extends BaseActivity implements View.OnClickListener,
        ValueCallback<CheckedConsumptionDetail> {

    private TextView confirmButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ListDataAdapter adapter;

    private EditText searchBar;

    private DrawerLayoutX drawerLayout;

    private TextView filterButton;
    private AppCompatCheckBox selectAllCheckBox;

    /**
     * Changes only the rows currently listed and mirrors each one into selectedDetails. Selections
     * hidden by the current search or filter are kept. Example: 5 clients are selected and 3 of
     * them are listed; unchecking the box leaves the other 2 selected.
     */
    @SuppressWarnings("unchecked")
    private CompoundButton.OnCheckedChangeListener selectAllListener = (buttonView, isChecked) -> {
        // The cast through a raw List relies on CheckedConsumptionDetail being the only item type
        // registered with the adapter.
        List<CheckedConsumptionDetail> data = (List<CheckedConsumptionDetail>) (List) adapter.getItems();
        for (CheckedConsumptionDetail datum : data) {
            datum.checked = isChecked;
            updateSelection(datum);
        }
        adapter.notifyDataSetChanged();
        updateConfirmButton();
    };

    private CheckedClientPP pageParam;
    private ClientFilterFragment filterFragment;
    private ClientLabel filterLabel;

    /**
     * When true, a record in branch mode that has branches is expanded into one row per branch,
     * both when listing and when preloading.
     */
    private boolean oneToMulti;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    /**
     * Key under which onClick stores the result list in the result intent, so callers must read
     * the same key.
     */
    public static final String CHECKED_DATA_LIST_KEY = "key_checked_data_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checked_client);

        // Without the page parameter the activity shows an error and returns before any view is
        // bound; every later method assumes the views and pageParam exist.
        LocalIntent localIntent = new LocalIntent(getIntent());
        pageParam = (CheckedClientPP) localIntent.getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        // Both values are read once here and then dereferenced in fetchData and queryData, where
        // getAid and mch_id are used without a null check.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        oneToMulti = pageParam.oneToMulti;

        // Order matters: the label event handler uses drawerLayout and searchBar, which initViews
        // binds, and reload needs the adapter and refresh layout.
        initViews();
        registerLabelEvent();
        reloadAndUpdate();
    }

    /**
     * Holds the selection across searches and filter changes. Rows are rebuilt on each query and
     * re-marked from this map, so a client stays selected even while it is not listed. Keying by
     * branch id lets the same prize id be selected once per branch.
     */
    private ArrayMap<PrizeIdAndBranchId, CheckedConsumptionDetail> selectedDetails = new ArrayMap<>();

    private void updateConfirmButton() {
        confirmButton.setEnabled(selectedDetails.size() > 0);
    }

    private void reloadAndUpdate() {
        reload();
        updateConfirmButton();
    }

    private void initRecyclerView() {
        confirmButton = findViewById(R.id.confirm_button);

        refreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh is disabled; the layout is used only as a progress indicator through
        // setRefreshing.
        refreshLayout.setEnabled(false);

        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        // Registering only CheckedConsumptionDetail is what makes the item cast in
        // selectAllListener hold.
        adapter.register(CheckedConsumptionDetail.class, new CheckedConsumptionAdapter4(this, false));
        recyclerView.setAdapter(adapter);

    }

    private void initViews() {

        searchBar = findViewById(R.id.search_bar);

        drawerLayout = findViewById(R.id.drawer_layout);
        filterButton = findViewById(R.id.filter_button);

        selectAllCheckBox = findViewById(R.id.select_all_checkbox);

        selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);

        // skipInitialValue prevents a query at startup, before the sync has finished. The 300 ms
        // debounce collapses fast typing, so typing "abc" quickly runs one query for "abc" instead
        // of three.
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent value) {
                        String query = value.text().toString();
                        search(query);
                    }
                }));

        // The IME search action queries at once, without the debounce. Returning true consumes
        // every editor action, not only search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.getText().toString());
            }

            return true;
        });

        setDebouncedClickById(R.id.filter_button, this);

        // When the filter is hidden, filterLabel stays null, so queryData adds no label conditions
        // and passes no tags.
        if (pageParam.filterVisible) {
            filterLabel = ClientLabel.getDefault(pageParam.fromPageName);
            filterButton.setVisibility(View.VISIBLE);
            filterFragment = ClientFilterFragment.newInstance(filterLabel, pageParam.fromPageName, false,
                    false, false, false);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.filter_container_view, filterFragment)
                    .commit();
        }

        initRecyclerView();
    }

    private void reload() {
        fetchData();
    }

    /**
     * A label event from the filter drawer locks the drawer, replaces filterLabel and re-runs the
     * query with the current search text.
     */
    private void registerLabelEvent() {
        addDisposable(
                RxBus.with(this)
                        .setEventId(EventId.MSG_ID_CLIENT_LABEL)
                        .setOnNext(event -> {
                            drawerLayout.lockDrawer();
                            filterLabel = (ClientLabel) event.getPayload();
                            search(searchBar.getText()
                                    .toString());
                        })
                        .build()
        );
    }

    /**
     * Shows progress and syncs consumption data for the current card and merchant. A failed sync
     * (null or false) only shows a toast, and the list then falls back to local data. The list
     * loads only after preloadSelected succeeds; on a preload error only a toast is shown and the
     * search callback does not run.
     */
    private void fetchData() {
        String card = activityBrief.getAid();

        Long mch_id = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, card, mch_id, SyncHelper.FLAG_CONSUMPTION, null, (success, e) -> {
            if (success == null || !success) {
                ToastUtils.showErrorWithTag(this, getString(R.string.sync_clients_failure_and_local_data), e);
            }
            preloadSelected(() -> {
                search(searchBar.getText()
                        .toString());
            });
        });
    }

    /**
     * Collects conditions that are passed together to fetchConsumptionDetailsByItems. The base
     * pair keeps records with MchMode 0 or 1 and an effective card status. A keyword is matched as
     * a substring of name, name first letters or mobile, so "138" matches any mobile containing
     * 138.
     */
    private void queryData(String keyword) {

        QueryBuilder<ConsumptionDetail> queryBuilder = DaoHelper.getInstance()
                .getConsumptionDetailDao()
                .queryBuilder();

        List<WhereCondition> where = new ArrayList<>();

        where.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
        where.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));

        if (!TextUtils.isEmpty(keyword)) {
            where.add(queryBuilder.or(ConsumptionDetailDao.Properties.Username.like("%" + keyword + "%"),
                    ConsumptionDetailDao.Properties.UserNameFirstLetter.like("%" + keyword + "%"),
                    ConsumptionDetailDao.Properties.Mobile.like("%" + keyword + "%")));
        }

        // Route, area and seller each add a condition only when they are non-empty and not the
        // "All" label text.
        if (filterLabel != null) {
            if (!TextUtils.isEmpty(filterLabel.route) && !OrderTimeLabel.Route.All.getDescribe()
                    .equals(filterLabel.route)) {
                where.add(ConsumptionDetailDao.Properties.Mch_auth.eq(filterLabel.route));
            }

            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            boolean isBillingRole = PlatformPreference.INSTANCE.isBillingRole();

            // Area authority means the logged-in account has at least one task.
            boolean areaAuth = accountItem != null && accountItem.task != null && accountItem.task.size() > 0;

            // with area tasks, "All" means the account's own areas
            if (areaAuth) {
                // An empty area adds no condition even with area authority; a specific area
                // narrows the results to that single Address2 value.
                if (!TextUtils.isEmpty(filterLabel.area)) {
                    if (OrderTimeLabel.Route.All.getDescribe()
                            .equals(filterLabel.area)) {
                        where.add(ConsumptionDetailDao.Properties.Address2.in(accountItem.getAreaList()));
                    } else {
                        where.add(ConsumptionDetailDao.Properties.Address2.eq(filterLabel.area));
                    }
                }
            } else if (!TextUtils.isEmpty(filterLabel.area) && !OrderTimeLabel.Route.All.getDescribe()
                    .equals(filterLabel.area)) {
                where.add(ConsumptionDetailDao.Properties.Address2.eq(filterLabel.area));
            }

            if (!TextUtils.isEmpty(filterLabel.seller) && !OrderTimeLabel.Route.All.getDescribe()
                    .equals(filterLabel.seller)) {
                where.add(ConsumptionDetailDao.Properties.MchName.eq(filterLabel.seller));
            }
        }

        // Client tags are not added to the conditions list; they go to the DAO as a separate
        // argument, and null means no tag filter.
        List<ItemInfo> tags = filterLabel != null ? filterLabel.clientLabel : null;

        addDisposable(
                DaoHelper.getInstance()
                        .fetchConsumptionDetailsByItems(subShopInfo.mch_id, tags, where.toArray(new WhereCondition[0]))
                        .map(consumptionDetails -> {

                            List<CheckedConsumptionDetail> data = new ArrayList<>();

                            for (ConsumptionDetail consumptionDetail : consumptionDetails) {
                                // Example: with oneToMulti on and a record that has 3 branches, 3
                                // rows are produced, each a clone carrying one branch's mid, name
                                // and tel. Each row is checked only if its own prize/branch key is
                                // in selectedDetails.
                                if (oneToMulti && consumptionDetail.getBranchModeX() && consumptionDetail.getBranch() != null && consumptionDetail.getBranch()
                                        .size() > 0) {
                                    for (BranchItem branchItem : consumptionDetail.getBranch()) {
                                        ConsumptionDetail item = consumptionDetail.getClone(branchItem.mid, branchItem.name,
                                                branchItem.tel);

                                        CheckedConsumptionDetail checkedDetail = new CheckedConsumptionDetail(item);
                                        PrizeIdAndBranchId key = new PrizeIdAndBranchId(checkedDetail.prizeId,
                                                checkedDetail.getBranchIdX());
                                        CheckedConsumptionDetail selected = selectedDetails.get(key);
                                        checkedDetail.checked = selected != null;
                                        data.add(checkedDetail);
                                    }
                                } else {
                                    CheckedConsumptionDetail checkedDetail = new CheckedConsumptionDetail(consumptionDetail);
                                    PrizeIdAndBranchId key = new PrizeIdAndBranchId(checkedDetail.prizeId, checkedDetail.getBranchIdX());
                                    CheckedConsumptionDetail selected = selectedDetails.get(key);
                                    checkedDetail.checked = selected != null;
                                    data.add(checkedDetail);
                                }
                            }
                            return data;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(data -> {

                            // An empty result leaves isAllChecked true, but the box is hidden in
                            // that case.
                            boolean isAllChecked = true;
                            for (CheckedConsumptionDetail detail : data) {
                                isAllChecked = isAllChecked && detail.isSelected();
                                if (!isAllChecked) {
                                    break;
                                }
                            }

                            // The listener is detached so that setting the box from code does not
                            // run selectAllListener, which would check or uncheck every listed
                            // row.
                            selectAllCheckBox.setOnCheckedChangeListener(null);
                            selectAllCheckBox.setChecked(isAllChecked);
                            selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);
                            selectAllCheckBox.setVisibility(data.size() > 0 ? View.VISIBLE : View.GONE);
                            adapter.refreshItem(data);
                            refreshLayout.setRefreshing(false);
                        }, e -> {
                            ToastUtils.showError(this, e);
                            refreshLayout.setRefreshing(false);
                        })
        );

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.filter_button:
                // Unlocks the drawer and reloads the filter labels; the next label event locks the
                // drawer again.
                drawerLayout.unlockDrawer();
                filterFragment.reloadLabels(false);
                break;
            case R.id.confirm_button: {

                // The values follow ArrayMap's internal order, not the order in which rows were
                // checked.
                Collection<CheckedConsumptionDetail> checkedDetails = selectedDetails.values();

                // In this mode only username, prizeId and branchId are copied into each returned
                // entry.
                if (pageParam.returnSimplifyPid) {
                    ArrayList<SimplifyPidInfo> data = new ArrayList<>();

                    for (ConsumptionDetail detail : checkedDetails) {
                        SimplifyPidInfo pidInfo = new SimplifyPidInfo();
                        pidInfo.username = detail.username;
                        pidInfo.prizeId = detail.prizeId;
                        pidInfo.branchId = detail.branchId;

                        data.add(pidInfo);
                    }

                    // The result is set before finish so that the caller receives it in
                    // onActivityResult.
                    setResult(Activity.RESULT_OK, new LocalIntent().putLocalForActivity(this, CHECKED_DATA_LIST_KEY, data));
                } else {
                    ArrayList<CheckedConsumptionDetail> dataList = new ArrayList<>(checkedDetails);
                    setResult(Activity.RESULT_OK, new LocalIntent().putLocalForActivity(this, CHECKED_DATA_LIST_KEY, dataList));
                }

                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Prefills the selection with full detail objects; preloadSelected uses this list when no pid
     * list is given.
     */
    public static void startWithCheckedData(Activity activity, List<ConsumptionDetail> checkedDataList, boolean oneToMulti) {
        CheckedClientPP pp = new CheckedClientPP();
        pp.checkedDataList = checkedDataList;
        pp.oneToMulti = oneToMulti;
        startWithParams(activity, pp);
    }

    public static void startWithParams(Activity activity, CheckedClientPP pp) {
        LocalIntent localIntent = new LocalIntent(activity, CheckedClientActivity.class);
        localIntent.putLocal("key_page_param", pp);
        // Request code 7 is what the caller must match when it handles the result.
        activity.startActivityForResult(localIntent, 7);
    }

    /**
     * Entry point for every query: the text watcher, the IME action, label events and the end of
     * fetchData.
     */
    public void search(String query) {
        refreshLayout.setRefreshing(true);
        queryData(query);
    }

    /**
     * put replaces any entry with the same prize/branch key, and remove is a no-op when the key is
     * absent, so repeated toggles stay consistent.
     */
    private void updateSelection(CheckedConsumptionDetail item) {
        PrizeIdAndBranchId key = new PrizeIdAndBranchId(item.prizeId, item.getBranchIdX());
        if (item.checked) {
            selectedDetails.put(key, item);
        } else {
            selectedDetails.remove(key);
        }
    }

    @Override
    public void accept(CheckedConsumptionDetail detail) {
        updateSelection(detail);
        updateConfirmButton();
    }

    /**
     * Fills selectedDetails before the first query so the initial rows appear already checked;
     * callback runs only on success.
     */
    private void preloadSelected(Runnable callback) {
        List<SimplifyPidInfo> pidInfos = pageParam.checkedPidList;

        Flowable<List<ConsumptionDetail>> pidFlow = ApiCompose.create(() -> {
            List<WhereCondition> where = new ArrayList<>();

            List<String> pids = new ArrayList<>();

            // Filtering by PrizeId returns every branch of each prize. The exact prize/branch
            // pairs are picked out after the branch expansion below.
            if (pidInfos != null && pidInfos.size() > 0) {
                for (SimplifyPidInfo pidInfo : pidInfos) {
                    pids.add(pidInfo.getPrizeId());
                }
            }

            where.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
            where.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
            where.add(ConsumptionDetailDao.Properties.PrizeId.in(pids));

            return where;
        })
                .flatMap(where -> {
                    return DaoHelper.getInstance()
                            .asyncListConsumptionDetails(subShopInfo.mch_id, where.toArray(new WhereCondition[0]));
                })
                .map(consumptionDetails -> {

                    List<ConsumptionDetail> data = new ArrayList<>();

                    ArrayMap<PrizeIdAndBranchId, ConsumptionDetail> detailDic = new ArrayMap<>();

                    // Expands branches the same way queryData does, so these keys match the keys
                    // of listed rows.
                    for (ConsumptionDetail cd : consumptionDetails) {
                        if (oneToMulti && cd.getBranchModeX() && cd.getBranch() != null && cd.getBranch()
                                .size() > 0) {
                            for (BranchItem branchItem : cd.getBranch()) {
                                ConsumptionDetail item = cd.getClone(branchItem.mid, branchItem.name, branchItem.tel);

                                detailDic.put(new PrizeIdAndBranchId(item.prizeId, item.getBranchIdX()), item);
                            }
                        } else {

                            detailDic.put(new PrizeIdAndBranchId(cd.prizeId, cd.getBranchIdX()), cd);
                        }
                    }

                    // keep the order of the passed-in pid list
                    if (pidInfos != null && pidInfos.size() > 0) {
                        for (SimplifyPidInfo pidInfo : pidInfos) {
                            // A pid whose prize/branch pair is not in local data is dropped.
                            // Example: pids [A, B] with B missing locally gives [A].
                            ConsumptionDetail detail = detailDic.get(new PrizeIdAndBranchId(pidInfo.prizeId, pidInfo.getBranchId()));
                            if (detail != null) {
                                data.add(detail);
                            }
                        }
                    }

                    return data;
                });

        // A null detail list yields an empty list, so nothing is preselected from this source.
        Flowable<List<ConsumptionDetail>> checkedDataFlowable = ApiCompose.create(() -> {
            List<ConsumptionDetail> data = new ArrayList<>();
            if (pageParam.checkedDataList != null) {
                data.addAll(pageParam.checkedDataList);
            }

            return data;
        });

        // a pid list, when given, takes precedence over the checked data list
        Flowable<List<ConsumptionDetail>> flowable = checkedDataFlowable;
        if (pidInfos != null && pidInfos.size() > 0) {
            flowable = pidFlow;
        }

        addDisposable(
                flowable
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(consumptionDetails -> {
                            // Each preloaded record becomes a checked entry, overwriting any
                            // existing entry with the same key.
                            for (ConsumptionDetail detail : consumptionDetails) {
                                PrizeIdAndBranchId key = new PrizeIdAndBranchId(detail.prizeId, detail.getBranchIdX());
                                selectedDetails.put(key, new CheckedConsumptionDetail(detail, true));
                            }
                            updateConfirmButton();
                            if (callback != null) {
                                callback.run();
                            }
                        }, e -> {
                            ToastUtils.showError(self(), e);
                        })
        );
    }
}
