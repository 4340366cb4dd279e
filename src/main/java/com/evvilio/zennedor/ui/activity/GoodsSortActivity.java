/*
 * Builds a per-goods sorting summary screen from locally synced sort orders, with horizontal kind
 * and sub-kind filters, a debounced keyword search, a right-side filter drawer and an Excel
 * export. Loading runs in a fixed order: a sync through SyncHelper, then loadSortOrders queries
 * order records and groups their GoodsSort entries by goods id and unit, then attachGoodsItems
 * links goods and kind data, then loadKindList builds the kind tabs, and finally filterBySearch
 * renders the list. The current filter label, the selected kind and sub-kind, and the last grouped
 * result sortStaItems are shared state. Every later kind, sub-kind or keyword change only re-runs
 * filterBySearch over sortStaItems. Clicking a row opens ManualSortActivity with that goods'
 * non-cancelled sort entries.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyDrawerListener;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientSortLabel;
import com.evvilio.zennedor.model.GoodsSortStaItem;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.NumberAndTextPair;
import com.evvilio.zennedor.model.NumberUnitText;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.SomeCache;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.pp.ClientSortFilterFPP;
import com.evvilio.zennedor.model.pp.ManualSortPP;
import com.evvilio.zennedor.ui.adapter.GoodsSortStaAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.zennedor.ui.adapter.MchKindDelegate;
import com.evvilio.zennedor.ui.adapter.MchSubKindDelegate;
import com.evvilio.zennedor.ui.fragment.ClientSortFilterFragment;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.BranchItemDao;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import app.config.AppConstants;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.PermissionHelper;
import app.util.DensityUtils;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.WeChatShare;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 按商品分拣统计页
 */
public class GoodsSortActivity extends BaseActivity  implements View.OnClickListener {

    /**
     * Member card read once in onCreate; its aid scopes every sync and order query, and its mode
     * flags choose how sorted entries are counted.
     */
    private ActivityBrief activityBrief;
    /**
     * Sub-shop read once in onCreate; its mch_id is the merchant key passed to every DAO query
     * here.
     */
    private SubShopInfo subShopInfo;
    private TextView summaryView;
    private EditText searchEdit;
    private View placeholderView;

    private ViewGroup labelContainer;
    private ClientSortFilterFragment filterFragment;

    private DrawerLayout drawerLayout;
    /**
     * Current filter label; reset to the default on create and on rotation, replaced when the
     * filter fragment posts a selection over RxBus, and read for routes, area, seller, card,
     * period and kind or goods filtering.
     */
    private ClientSortLabel sortLabel;

    private Disposable disposable;
    private RecyclerView kindRecycler;
    private MchKindAdapter4 kindAdapter;
    private ListDataAdapter subKindAdapter;
    private RecyclerView sortStaRecycler;
    private ListDataAdapter sortStatAdapter;
    /**
     * Selected kind tab; null or an "all" item means matchesKind accepts every row.
     */
    private MchKindItem selectedKind;
    /**
     * Selected sub-kind chip; null or an "all" item means matchesSubKind accepts every row.
     */
    private MchKindItem.MchSubKindItem selectedSubKind;
    /**
     * Last grouped and sorted result of loadSortOrders; filterBySearch filters this list without
     * querying orders again, and export writes it as is.
     */
    private List<GoodsSortStaItem> sortStaItems;
    private List<MchKindItem> kindList;

    /**
     * Starts this screen with no extras; all inputs come from PlatformPreference.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, GoodsSortActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        sortLabel = ClientSortLabel.getDefault();

        setContentView(R.layout.activity_goods_sort);

        initViews();

        registerRxBus();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE
                || orientation == Configuration.ORIENTATION_PORTRAIT) {

            sortLabel = ClientSortLabel.getDefault();
            setContentView(R.layout.activity_goods_sort);
            initViews();
        }
    }

    /**
     * Binds views and listeners, then creates the three recyclers; the last one,
     * initSortStaRecycler, starts the first data load, so it must run after the kind and sub-kind
     * adapters exist.
     */
    private void initViews() {
        placeholderView = findViewById(R.id.view_placeholder);
        summaryView = findViewById(R.id.tv_summary);
        labelContainer = findViewById(R.id.label_container);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The right drawer stays locked closed so it cannot be swiped open; only openFilterDrawer
        // unlocks it, and onDrawerClosed locks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.addDrawerListener(new EmptyDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                View mSlideableContentView = drawerLayout.getChildAt(0);
                if (drawerView.getTag().equals("right")) {
                    float offsetX = -drawerView.getMeasuredWidth() * slideOffset;
                    mSlideableContentView.setTranslationX(offsetX);
                    mSlideableContentView.invalidate();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });

        searchEdit = findViewById(org.angmarch.views.R.id.search_bar);
        // Typing is debounced by 300 ms and the first emitted value is skipped, so attaching the
        // watcher does not start a search on its own.
        addDisposable(RxTextView.textChangeEvents(searchEdit)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent event) {
                        // A keyword search always spans every kind, so a specific kind tab is
                        // switched back to "all" first; selectAllKind also resets the sub-kind to
                        // its first chip.
                        if (selectedKind != null && !selectedKind.isAll()) {
                            selectAllKind();
                        }
                        String keyword = event.text().toString();
                        filterBySearch(keyword);
                    }
                }));

        // The IME search key runs the same search at once without waiting for the debounce; the
        // listener returns true for every action, so the editor never falls back to its default
        // action handling.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (selectedKind != null && !selectedKind.isAll()) {
                    selectAllKind();
                }
                filterBySearch(v.getText().toString());
            }
            return true;
        });

        // Sets which sections the filter fragment shows: customer labels and goods display mode
        // are hidden, all other sections are shown.
        ClientSortFilterFPP filter = new ClientSortFilterFPP();
        filter.filterLabel = sortLabel;
        filter.deliveryTimeVisible = true;
        filter.customerLabelVisible = false;
        filter.routeLabelVisible = true;
        filter.areaVisible = true;
        filter.sellerVisible = true;
        filter.selectClientVisible = true;
        filter.selectKindVisible = true;
        filter.selectGoodsVisible = true;
        filter.goodsDisplayModeVisible = false;
        filterFragment = ClientSortFilterFragment.newInstance(filter);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.filter_fragment, filterFragment)
                .commit();

        // Builds the overflow menu labels; each inflated label takes the view id of its action, so
        // onClick can dispatch on it like any other button.
        List<TextAndId> textAndIds = new ArrayList<>();
        textAndIds.add(new TextAndId(R.string.label_export, R.id.btn_export));

        for (TextAndId textAndId : textAndIds) {
            TextView label = (TextView) LayoutInflater.from(this).inflate(R.layout.item_label, labelContainer, false);
            label.setText(textAndId.text);
            label.setId(textAndId.id);
            labelContainer.addView(label);
        }

        initKindRecycler();
        initSubKindRecycler();
        initSortStaRecycler();
    }

    @Override
    public void onClick(View view) {
        if (labelContainer.getHeight() > 0) {
            toggleViewVisibility(labelContainer);
        }

        int viewId = view.getId();
        switch (viewId) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.btn_filter: {
                openFilterDrawer();
                break;
            }
            case R.id.btn_export: {
                // The export runs only after storage permission is granted, inside the
                // PermissionHelper callback.
                PermissionHelper.requestStoragePermission(self(), () -> exportExcel(view));
                break;
            }
            case R.id.btn_more: {
                toggleViewVisibility(labelContainer);
                break;
            }
            // Row clicks arrive here through GoodsSortStaAdapter, which is given this::onClick;
            // the view tag must hold the row's GoodsSortStaItem.
            case R.id.layout: {
                // 按商品拣货
                GoodsSortStaItem statItem = (GoodsSortStaItem) view.getTag();
                // Cancelled entries are left out, so the manual sort screen lists only live sort
                // lines for this goods.
                List<GoodsSort> sortList = new ArrayList<>();
                if (statItem.goodsSortList != null) {
                    for (GoodsSort sort : statItem.goodsSortList) {
                        if (!sort.getCancelStatusX()) {
                            sortList.add(sort);
                        }
                    }
                }

                ManualSortPP pp = new ManualSortPP();
                pp.title = statItem.goodsName;
                pp.pid = null;
                pp.detailBtnVisible = true;
                pp.itemNameNote1 = true;
                pp.sortedList = sortList;
                ManualSortActivity.start(this, pp);
                break;
            }
            default:
                break;
        }
    }

    private void initKindRecycler() {
        kindRecycler = findViewById(R.id.rv_refined_goods_kind);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        kindRecycler.setLayoutManager(linearLayoutManager);
        kindAdapter = new MchKindAdapter4(this);
        // Re-filters only when selectKind reports a real change, so tapping the already-selected
        // tab does nothing.
        kindAdapter.setOnItemClickListener(kind -> {
            if (selectKind(kind)) {
                String keyword = searchEdit.getText().toString();
                filterBySearch(keyword);
            }
        });
        kindRecycler.setAdapter(kindAdapter);
    }

    private void initSubKindRecycler() {
        RecyclerView subKind_rv = findViewById(R.id.rv_refined_goods_sub_kind);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        subKind_rv.setLayoutManager(linearLayoutManager);

        // Adds a 10 dp spacing as the first SpaceItemDecoration argument between sub-kind chips.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DensityUtils.dp2px(this, 10.0F), 0, 0, 0);
        subKind_rv.addItemDecoration(itemDecoration);

        subKindAdapter = new ListDataAdapter();
        subKindAdapter.register(MchKindItem.MchSubKindItem.class, new MchSubKindDelegate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sub-kind delegate stores each chip's MchSubKindItem as the clicked view's
                // tag.
                MchKindItem.MchSubKindItem subKind = (MchKindItem.MchSubKindItem) v.getTag();
                if (selectSubKind(subKind)) {
                    String keyword = searchEdit.getText().toString();
                    filterBySearch(keyword);
                }
            }
        }));
        subKind_rv.setAdapter(subKindAdapter);
    }

    private void initSortStaRecycler() {
        sortStaRecycler = findViewById(R.id.rv_sort_sta_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        sortStaRecycler.setLayoutManager(layoutManager);
        // The list mixes two row types: MchKindItem objects act as section headers and
        // GoodsSortStaItem objects are the clickable goods rows, in the order filterBySearch
        // produces.
        sortStatAdapter = new ListDataAdapter();
        sortStatAdapter.register(MchKindItem.class, new MchKindDelegate(null));
        sortStatAdapter.register(GoodsSortStaItem.class, new GoodsSortStaAdapter(this::onClick));
        sortStaRecycler.setAdapter(sortStatAdapter);

        initSortData();
    }

    private void registerRxBus() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CLIENT_SORT_SELECT_LABEL)
                .setOnNext(rxEvent -> {
                    closeFilterDrawer();
                    // A new filter label only reloads from the local database and does not sync
                    // again.
                    sortLabel = (ClientSortLabel) rxEvent.getPayload();
                    loadSortOrders(false);
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_GOODS_SORTED_UPDATE)
                .setOnNext(rxEvent -> {
                    // A sorting update from elsewhere triggers a narrower sync of consumption sort
                    // data, followed by a reload.
                    fetchSortRecordsOnUpdate();
                })
                .build();
    }

    private void initSortData() {
        refreshSortData(false);
    }

    /**
     * With checkInterval set, a sync is refused when the cached last order-record query time is
     * within 180 of DateUtils.getCurrentTime; a missing cache counts as time 0, so the first sync
     * always goes ahead.
     */
    private void refreshSortData(boolean checkInterval) {
        if (checkInterval) {
            String aid = activityBrief.getAid();
            Long mchId = subShopInfo.mch_id;
            SomeCache cache = DaoHelper.getInstance().findSomeCache(aid, mchId);
            long queryTime = cache == null ? 0L : cache.orderRecordQueryTime;
            // 距上次查询时间过短则不再同步
            if (DateUtils.getCurrentTime() - queryTime <= 180L) {
                ToastUtils.showResource(R.string.toast_refresh_too_often);
                dismissLoadingDialog();
                return;
            }
        }
        fetchSortRecords();
    }

    /**
     * Runs a full sync through SyncHelper; each progress step swaps the loading dialog for a
     * progress dialog on the UI thread, and the final callback always reloads local data, even
     * after an error.
     */
    private void fetchSortRecords() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, SyncHelper.FLAG_ALL,
                sortType -> runOnUiThread(() -> {
                    dismissLoadingDialog();
                    showProgressDialog(sortType.intValue());
                }),
                (result, tr) -> {
                    // A failed or empty sync only shows a toast; loadSortOrders still runs so that
                    // any data already stored is shown.
                    if (result == null || tr != null) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.toast_data_fetched_error), tr);
                    }
                    // Passes true because the loading dialog was already dismissed by the progress
                    // callback.
                    loadSortOrders(true);
                }
        );
    }

    /**
     * Same flow as fetchSortRecords but syncs only FLAG_CONSUMPTION_ORDER_SORT.
     */
    private void fetchSortRecordsOnUpdate() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, SyncHelper.FLAG_CONSUMPTION_ORDER_SORT,
                sortType -> runOnUiThread(() -> {
                    dismissLoadingDialog();
                    showProgressDialog(sortType.intValue());
                }),
                (result, tr) -> {
                    if (result == null || tr != null) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.toast_data_fetched_error), tr);
                    }
                    loadSortOrders(true);
                }
        );
    }

    /**
     * Queries sort orders in the period and filters of sortLabel, groups their sort lines into one
     * row per goods and unit with totals and progress, attaches goods and kind data, then builds
     * the kind tabs and renders the filtered list. notLoading true skips showing the loading
     * dialog.
     */
    private void loadSortOrders(boolean notLoading) {
        if (!notLoading) {
            showLoadingDialog();
        }
        activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        List<WhereCondition> orderRecordConditionList = new ArrayList<>();
        // Base filter: only sort-type orders whose status is TakeEffect or Checked.
        orderRecordConditionList.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        orderRecordConditionList.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(), CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));

        List<WhereCondition> detailConditionList = new ArrayList<>();
        List<WhereCondition> branchConditionList = new ArrayList<>();

        // Route filters apply to both sides: consumption details by Mch_auth and branches by Note.
        if (sortLabel.routeList != null && sortLabel.routeList.size() > 0) {
            detailConditionList.add(ConsumptionDetailDao.Properties.Mch_auth.in(sortLabel.routeList));
            branchConditionList.add(BranchItemDao.Properties.Note.in(sortLabel.routeList));
        }

        // The "All" area still narrows the query to the area remarks tied to the logged-in
        // account, when there are any; a blank area adds no area condition.
        if (OrderTimeLabel.Route.All.getDescribe().equals(sortLabel.area)) {
            List<String> taskRemarks = ConsumptionKeyBuilder.getAccountTaskRemarks(PlatformPreference.INSTANCE.getAccountLoginItem());
            if (taskRemarks.size() > 0) {
                detailConditionList.add(ConsumptionDetailDao.Properties.Address2.in(taskRemarks));
            }
        } else if (!TextUtils.isEmpty(sortLabel.area)) {
            detailConditionList.add(ConsumptionDetailDao.Properties.Address2.eq(sortLabel.area));
        }

        if (!TextUtils.isEmpty(sortLabel.seller) && !OrderTimeLabel.Route.All.getDescribe().equals(sortLabel.seller)) {
            detailConditionList.add(ConsumptionDetailDao.Properties.MchName.eq(sortLabel.seller));
        }

        // Whenever any detail or branch condition exists, matching customers are looked up first
        // and the order query is limited by combining two conditions, pid in their prize ids and
        // branch id in their branch mids. MchMode 0 or 1 is added to the detail query in that
        // case, even when only route conditions were set.
        if (detailConditionList.size() > 0 || branchConditionList.size() > 0) {
            detailConditionList.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
            List<ConsumptionDetail> detailList = DaoHelper.getInstance().findConsumptionDetails(mchId, detailConditionList.toArray(new WhereCondition[0]));
            List<Object> pidList = new ArrayList<>();
            for (ConsumptionDetail detail : detailList) {
                pidList.add(detail.getPrizeId());
            }

            List<BranchItem> branchItemList = DaoHelper
                    .getInstance()
                    .findBranchItems(branchConditionList);
            List<Object> midList = new ArrayList<>();
            for (BranchItem item : branchItemList) {
                // Branch mids are de-duplicated before they go into the IN clause.
                if (!midList.contains(item.getMid())) {
                    midList.add(item.getMid());
                }
            }

            orderRecordConditionList
                    .add(DaoHelper.combineConditions(DaoHelper.getInstance().getOrderRecordDao().queryBuilder(),
                            Arrays.asList(
                                    OrderRecordDao.Properties.Pid.in(pidList),
                                    OrderRecordDao.Properties.BranchId.in(midList)
                            )
                    ));
        }

        ConsumptionDetail labelCardInfo = sortLabel.cardInfo;
        // A chosen customer card narrows orders to its prize id, and also to its branch when that
        // branch id is positive.
        if (labelCardInfo != null) {
            orderRecordConditionList.add(OrderRecordDao.Properties.Pid.eq(labelCardInfo.getPrizeId()));
            if (sortLabel.cardInfo.getBranchIdX() > 0) {
                orderRecordConditionList.add(OrderRecordDao.Properties.BranchId.eq(sortLabel.cardInfo.getBranchIdX()));
            }
        }

        PeriodTime periodTime = sortLabel.getPeriodTime();
        addDisposable(DaoHelper
                .getInstance()
                .fetchOrderRecordsByPeriod(activityBrief.getAid(), subShopInfo.mch_id, periodTime, orderRecordConditionList, null)
                .flatMap(orderRecordList -> {
                    List<GoodsSort> goodsSortList = new ArrayList<>();
                    // Sort lines with a null mid are dropped, and orders without a sorted list add
                    // nothing.
                    for (OrderRecord record : orderRecordList) {
                        if (record.getSortedList() != null) {
                            for (GoodsSort sort : record.getSortedList()) {
                                if (sort.mid != null) {
                                    goodsSortList.add(sort);
                                }
                            }
                        }
                    }
                    return Flowable.just(goodsSortList);
                })
                .flatMap(goodsSortList -> {
                    // Further narrowing by kind or goods is delegated to
                    // sortLabel.filterByKindOrGoods.
                    return sortLabel.filterByKindOrGoods(goodsSortList, mchId);
                })
                .map(goodsSortList -> {
                    // Groups by goods id and unit together, so the same goods ordered in two units
                    // gives two rows; for example gid 5 in kg and gid 5 in box give two
                    // GoodsSortStaItem objects.
                    ArrayMap<NumberAndTextPair, GoodsSortStaItem> sortStaArrayMap = new ArrayMap<>();
                    for (GoodsSort sort : goodsSortList) {
                        sort.nameFL = StringUtils.getInitials(sort.name);
                        sort.pidNameFL = StringUtils.getInitials(sort.pidName);

                        NumberAndTextPair sign = new NumberAndTextPair(sort.getGid(), sort.getUnit());
                        GoodsSortStaItem sortStaItem = sortStaArrayMap.get(sign);
                        if (sortStaItem == null) {
                            sortStaItem = new GoodsSortStaItem();
                            sortStaItem.goodsName = sort.name;
                            sortStaItem.goodsNameFL = StringUtils.getInitials(sortStaItem.goodsName);
                            sortStaItem.gid = sort.gid;
                            sortStaItem.unit = sort.unit;
                            sortStaItem.goodsSortList = new ArrayList<>();
                            sortStaArrayMap.put(sign, sortStaItem);
                        }
                        sortStaItem.goodsSortList.add(sort);
                        // The billed net of each line is cast to long before it is summed; the
                        // actual net is summed as returned.
                        sortStaItem.billingOrderNet += (long) sort.getOrderNetX();
                        sortStaItem.actualNet += sort.getActualNetX();
                    }

                    List<GoodsSortStaItem> sortStaItemList = new ArrayList<>(sortStaArrayMap.values());
                    for (GoodsSortStaItem sortStaItem : sortStaItemList) {
                        int totalAmount = 0;
                        int sortAmount = 0;
                        List<GoodsSort> goodsSorts = sortStaItem.goodsSortList;
                        if (goodsSorts != null) {
                            for (GoodsSort goodsSort : goodsSorts) {
                                if (!goodsSort.getCancelStatusX()) {
                                    // In poultry sort, store, supply-HK and pork wholesale
                                    // distribution modes a line counts as sorted by
                                    // getSortedStatusX; in every other mode it counts only when
                                    // its status equals SortStatus.Sorted.
                                    if ((activityBrief.isPoultrySortMode()
                                            || activityBrief.isStoreMode()
                                            || activityBrief.isSupplyHkMode()
                                            || activityBrief.isPorkWholesaleDistributionMode())
                                            ? goodsSort.getSortedStatusX() : GoodsSort.SortStatus.Sorted.getValue().equals(goodsSort.status)) {
                                        sortAmount++;
                                    }
                                    totalAmount++;
                                }
                            }
                        }
                        // Progress is an integer percentage of non-cancelled lines and is left
                        // unset when there are none; 1 sorted of 3 gives 33.
                        if (totalAmount != 0) {
                            sortStaItem.sortProgress = sortAmount * 100 / totalAmount;
                        }
                        // Status follows from the counts: all sorted, including 0 of 0, gives
                        // Sorted; progress between 1 and 99 gives Started; otherwise Unsorted. For
                        // example 3 of 4 gives 75 and Started, 0 of 4 gives Unsorted.
                        if (totalAmount == sortAmount) {
                            sortStaItem.sortStatus = GoodsSort.SortStatus.Sorted.getValue();
                        } else if (sortStaItem.sortProgress != null && sortStaItem.sortProgress > 0 && sortStaItem.sortProgress < 100) {
                            sortStaItem.sortStatus = GoodsSort.SortStatus.Started.getValue();
                        } else {
                            sortStaItem.sortStatus = GoodsSort.SortStatus.Unsorted.getValue();
                        }

                        // A null unit is treated as an empty string so that the formatted amounts
                        // get no null suffix.
                        String unit = sortStaItem.unit;
                        if (unit == null) {
                            unit = "";
                        }

                        // The ordered amount text is built from the per-unit subtotals of all
                        // lines in the group; the sorted amount is the summed actual net formatted
                        // with the unit appended.
                        String subTotal = NumberUnitText.getSubTotal(NumberUnitText.getSubTotalNumberUnitList(unit, sortStaItem.goodsSortList));
                        String formatOrderNet = subTotal;
                        String formatSortAmount = OrderDisplayHelper.formatAmount(unit, (long) sortStaItem.actualNet) + unit;
                        sortStaItem.formatOrderNet = formatOrderNet;
                        sortStaItem.formatSortAmount = formatSortAmount;
                    }
                    return sortStaItemList;
                })
                .flatMap(staItems -> {
                    // Goods ids are de-duplicated before loading goods, because one gid can appear
                    // under several units.
                    List<Integer> gids = new ArrayList<>();
                    for (GoodsSortStaItem goodsSortStaItem : staItems) {
                        if (!gids.contains(goodsSortStaItem.gid)) {
                            gids.add(goodsSortStaItem.gid);
                        }
                    }
                    // Merchant kinds and goods items are loaded together and joined by
                    // attachGoodsItems, which also sorts the rows.
                    return Flowable.zip(DaoHelper.getInstance().fetchMchKindItems(mchId),
                            DaoHelper.getInstance().loadGoodsItemsByIds(gids),
                            (kinds, goods) -> attachGoodsItems(staItems, kinds, goods));
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    sortStaItems = list;
                    dismissLoadingDialog();
                    // The kind tabs are built from the new rows before filtering, so selectedKind
                    // and selectedSubKind point at the freshly built "all" items, which
                    // selectEntireKind marks as selected.
                    loadKindList(sortStaItems, kinds -> {
                        kindAdapter.setData(kinds);
                        kindAdapter.notifyDataSetChanged();
                        for (MchKindItem mchKindItem : kinds) {
                            if (mchKindItem.isSelected()) {
                                selectedKind = mchKindItem;
                                if (mchKindItem.sub_kind != null) {
                                    for (MchKindItem.MchSubKindItem subKindItem : mchKindItem.sub_kind) {
                                        if (subKindItem.isSelected()) {
                                            selectedSubKind = subKindItem;
                                            break;
                                        }
                                    }
                                }
                                subKindAdapter.refreshItem(mchKindItem.sub_kind);
                            }
                        }
                        // The search box is enabled only once data and tabs are ready, and the
                        // current keyword is applied again to the new data.
                        searchEdit.setEnabled(true);
                        String keyword = searchEdit.getText().toString();
                        filterBySearch(keyword);
                    });
                }, tr -> {
                    ToastUtils.showError(this, tr);
                    dismissLoadingDialog();
                })
        );
    }

    /**
     * Builds the kind tab list: only kinds that are the main kind of at least one row, in
     * MchKindComparator order, with an "entire" item at index 0; then sub-kinds are trimmed and
     * the entire items are marked selected. On error the callback gets an empty list.
     */
    private void loadKindList(List<GoodsSortStaItem> sortStaItems, Consumer<List<MchKindItem>> callback) {
        Long mchId = subShopInfo.mch_id;
        int kindType = MchKindItem.KindType.Default.getValue();
        addDisposable(DaoHelper
                .getInstance()
                .loadKindItems(mchId, kindType, false)
                .map(mchKindItems -> {
                    ArrayMap<Long, MchKindItem> kindItemArrayMap = new ArrayMap<>();
                    for (MchKindItem item : mchKindItems) {
                        // Kinds are indexed by mid; if two kinds share a mid, the later one wins.
                        kindItemArrayMap.put(item.mid, item);
                    }

                    List<MchKindItem> newMchKindItems = new ArrayList<>();
                    for (GoodsSortStaItem sort : sortStaItems) {
                        GoodsItem goodsItem = sort.goodsItem;
                        if (goodsItem != null) {
                            MchKindItem item = kindItemArrayMap.get(goodsItem.mainKindMid);
                            if (item != null && !newMchKindItems.contains(item)) {
                                newMchKindItems.add(item);
                            }
                        }
                    }

                    newMchKindItems.sort(new MchKindItem.MchKindComparator());
                    newMchKindItems.add(0, MchKindItem.getEntireItem());
                    return newMchKindItems;
                })
                .map(kinds -> buildSubKinds(sortStaItems, kinds))
                .map(GoodsSortActivity::selectEntireKind)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(kinds -> {
                    if (callback != null) {
                        callback.accept(kinds);
                    }
                }, tr -> {
                    ToastUtils.showError(self(), tr);
                    if (callback != null) {
                        callback.accept(new ArrayList<>());
                    }
                })
        );
    }

    /**
     * Returns false without changes when the kind is already selected; otherwise it moves the
     * selection and resets the sub-kind to its first chip.
     */
    private boolean selectKind(MchKindItem kind) {
        if (kind.isSelected()) {
            return false;
        }
        List<MchKindItem> dataList = kindAdapter.getData();
        updateKindSelection(dataList, kind);
        return true;
    }

    /**
     * Renders the list from sortStaItems: keeps the rows that match the kind and sub-kind, then
     * the keyword, then groups them under kind headers. Kinds are loaded again on every call.
     */
    private void filterBySearch(String keyword) {
        Long mchId = subShopInfo.mch_id;
        int kindType = MchKindItem.KindType.Default.getValue();
        Flowable<List<MchKindItem>> kindsFlowable = DaoHelper.getInstance().loadKindItems(mchId, kindType, false);
        addDisposable(ApiCompose.create(() -> {
                                List<GoodsSortStaItem> goods = new ArrayList<>();
                                if (sortStaItems != null) {
                                    for (GoodsSortStaItem item : sortStaItems) {
                                        if (matchesFilters(item)) {
                                            goods.add(item);
                                        }
                                    }
                                }
                                return goods;
                            })
                        .map(goods -> {
                            List<GoodsSortStaItem> filtered = new ArrayList<>();
                            for (GoodsSortStaItem item : goods) {
                                // A row is dropped only when the keyword is non-empty and neither
                                // the goods name nor its initials contain it; a name that lacks
                                // the keyword is still kept when its initials contain it, and an
                                // empty keyword keeps every row.
                                if (!TextUtils.isEmpty(keyword) && (TextUtils.isEmpty(item.goodsName) || !item.goodsName.contains(keyword))
                                        && (TextUtils.isEmpty(item.goodsNameFL) || !item.goodsNameFL.contains(keyword))) {
                                    continue;
                                }
                                filtered.add(item);
                            }
                            return filtered;
                        })
                        .zipWith(kindsFlowable, (goods, kinds) -> {
                            ArrayMap<Long, MchKindItem> kindItemArrayMap = new ArrayMap<>();
                            for (MchKindItem item : kinds) {
                                kindItemArrayMap.put(item.mid, item);
                            }

                            List<MchKindItem> showKindItems = new ArrayList<>();
                            ArrayMap<MchKindItem, List<GoodsSortStaItem>> allGoodsItemMap = new ArrayMap<>();
                            List<GoodsSortStaItem> noKinGoodsList = null;
                            // Rows whose goods item is missing, or whose main kind is unknown, go
                            // into a separate list with no header.
                            for (GoodsSortStaItem sort : goods) {
                                MchKindItem kind = null;
                                GoodsItem goodsItem = sort.goodsItem;
                                if (goodsItem != null) {
                                    kind = kindItemArrayMap.get(goodsItem.mainKindMid);
                                }
                                if (kind != null) {
                                    if (!showKindItems.contains(kind)) {
                                        showKindItems.add(kind);
                                    }
                                    List<GoodsSortStaItem> kindGoodsItemList = allGoodsItemMap.get(kind);
                                    if (kindGoodsItemList == null) {
                                        kindGoodsItemList = new ArrayList<>();
                                        allGoodsItemMap.put(kind, kindGoodsItemList);
                                    }
                                    kindGoodsItemList.add(sort);
                                } else {
                                    if (noKinGoodsList == null) {
                                        noKinGoodsList = new ArrayList<>();
                                    }
                                    noKinGoodsList.add(sort);
                                }
                            }

                            // Output order: each kind header in MchKindComparator order followed
                            // by its rows in CountComparator order, then the rows with no kind at
                            // the very end.
                            showKindItems.sort(new MchKindItem.MchKindComparator());
                            List<Object> data = new ArrayList<>();
                            for (MchKindItem kind : showKindItems) {
                                List<GoodsSortStaItem> goodsItemsOfKind = allGoodsItemMap.get(kind);
                                if (goodsItemsOfKind != null) {
                                    goodsItemsOfKind.sort(new GoodsSortStaItem.CountComparator());
                                }
                                data.add(kind);
                                if (goodsItemsOfKind != null) {
                                    data.addAll(goodsItemsOfKind);
                                }
                            }

                            if (noKinGoodsList != null && noKinGoodsList.size() > 0) {
                                noKinGoodsList.sort(new GoodsSortStaItem.CountComparator());
                                data.addAll(noKinGoodsList);
                            }

                            return data;
                        })
                        .compose(ApiCompose.rxComputationScheduleHelper())
                        .subscribe(data -> {
                            sortStatAdapter.refreshItem(data);
                            sortStatAdapter.refresh(true);
                        }, tr -> {
                            ToastUtils.showError(self(), tr);
                        })
        );
    }

    /**
     * Marks exactly the matching items as selected: the first item when kind is null, otherwise
     * the item with the same mid, or, for an "all" kind, the item with the same name. It then
     * resets the adapter and the sub-kind selection.
     */
    private void updateKindSelection(List<MchKindItem> list, MchKindItem kind) {
        MchKindItem oneKind = null;
        if (list != null) {
            for (int i = 0; i < list.size(); ++i) {
                MchKindItem ea = list.get(i);
                if (kind == null && i == 0) {
                    ea.selected = true;
                    oneKind = ea;
                } else if (kind != null
                        && ((ea.mid != null && ea.mid.equals(kind.mid))
                        || (kind.name.equals(ea.name) && kind.isAll()))) {
                    ea.selected = true;
                    oneKind = ea;
                } else {
                    ea.selected = false;
                }
            }
        }
        setSelectedKind(oneKind, list);
        updateSubKindSelection(oneKind, null);
    }

    /**
     * Rows with no goods item never match a specific kind.
     */
    private boolean matchesKind(GoodsSortStaItem goodsSort) {
        if (selectedKind == null || selectedKind.isAll()) {
            return true;
        }
        if (selectedKind == null) {
            return false;
        }
        GoodsItem goodsItem = goodsSort.goodsItem;
        if (goodsItem == null) {
            return false;
        }
        return selectedKind.mid.equals(goodsItem.mainKindMid);
    }

    /**
     * Rows with no goods item never match a specific sub-kind.
     */
    private boolean matchesSubKind(GoodsSortStaItem goodsSort) {
        if (selectedSubKind == null || selectedSubKind.isAll()) {
            return true;
        }
        if (selectedSubKind == null) {
            return false;
        }
        GoodsItem goodsItem = goodsSort.goodsItem;
        if (goodsItem == null) {
            return false;
        }
        return selectedSubKind.mid.equals(goodsItem.subKindMid);
    }

    /**
     * Returns false when the chip is already selected; otherwise selects it within the current
     * kind's sub-kinds.
     */
    private boolean selectSubKind(MchKindItem.MchSubKindItem subKind) {
        if (subKind.isSelected()) {
            return false;
        }
        updateSubKindSelection(selectedKind, subKind);
        return true;
    }

    /**
     * Same matching rules as updateKindSelection, applied to the given kind's sub-kinds; a null
     * subKind selects the first chip, which buildSubKinds makes the "entire" item.
     */
    private void updateSubKindSelection(MchKindItem kind, MchKindItem.MchSubKindItem subKind) {
        List<MchKindItem.MchSubKindItem> subKindItems = null;
        MchKindItem.MchSubKindItem oneSubKind = null;
        if (kind != null) {
            subKindItems = kind.sub_kind;
            if (subKindItems != null) {
                for (int i = 0; i < subKindItems.size(); ++i) {
                    MchKindItem.MchSubKindItem ea = subKindItems.get(i);
                    if (subKind == null && i == 0) {
                        ea.selected = true;
                        oneSubKind = ea;
                    } else if (subKind != null
                            && ((ea.mid != null && ea.mid.equals(subKind.mid))
                            || (subKind.name.equals(ea.name) && subKind.isAll()))) {
                        ea.selected = true;
                        oneSubKind = ea;
                    } else {
                        ea.selected = false;
                    }
                }
            }
        }
        setSelectedSubKind(oneSubKind, subKindItems);
    }

    private void setSelectedKind(MchKindItem kind, List<MchKindItem> adapterItems) {
        selectedKind = kind;
        // A null list is replaced by an empty one so the adapter never holds null.
        kindAdapter.setData(adapterItems == null ? new ArrayList<>() : adapterItems);
        kindAdapter.notifyDataSetChanged();
    }

    private void setSelectedSubKind(MchKindItem.MchSubKindItem subKind, List<MchKindItem.MchSubKindItem> adapterItems) {
        selectedSubKind = subKind;
        subKindAdapter.refreshItem(adapterItems);
    }

    private boolean matchesFilters(GoodsSortStaItem goodsSort) {
        return matchesKind(goodsSort) && matchesSubKind(goodsSort);
    }

    /**
     * Finds the first "all" kind in the adapter data and selects it; it does not re-filter, so
     * callers run filterBySearch afterwards.
     */
    private void selectAllKind() {
        List<MchKindItem> kindItems = kindAdapter.getData();
        MchKindItem allKind = null;
        if (kindItems != null) {
            Iterator<MchKindItem> it = kindItems.iterator();
            while (it.hasNext()) {
                MchKindItem kind = it.next();
                if (kind.isAll()) {
                    allKind = kind;
                    break;
                }
            }
        }
        if (allKind != null) {
            selectKind(allKind);
        }
    }

    /**
     * Exports the current rows to the export directory; the delivery time text uses a Chinese
     * year-month-day pattern.
     */
    private void exportExcel(View view) {
        String targetDir = AppConstants.EXPORT_DIR;
        FileUtils.ensureDirectory(targetDir);
        String deliveryTimeText = sortLabel.getDeliveryTimeText(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA));
        String deliveryTime = getString(R.string.goods_sort_sta_delivery_time) + deliveryTimeText;
        exportSortStats(this, activityBrief, sortStaItems, deliveryTime, targetDir, view);
    }

    private void exportSortStats(Context context,
                                 ActivityBrief activityBrief,
                                 List<GoodsSortStaItem> goodsSortStaItems,
                                 String deliveryTime,
                                 String targetDir,
                                 View btn) {

        showEmptyMessage((CharSequence) getString(R.string.loading_hint));

        // The button stays disabled until the export succeeds or fails, so a second tap cannot
        // start a parallel export.
        btn.setEnabled(false);
        addDisposable(ApiCompose.create(() -> ExcelFormBuilder.createGoodsSortStatForm(context, activityBrief, goodsSortStaItems, deliveryTime, true).readExcelList)
                .flatMap(excelList -> {
                    // 文件名格式：按商品分拣统计表_yyyyMMdd
                    String dateFormat = "yyyyMMdd";
                    long currentTime = DateUtils.getCurrentTime();
                    // The name carries only the date, so exports on the same day use the same file
                    // name.
                    String outputFileName = String.format("按商品分拣统计表_%s.xlsx", DateUtils.format(new SimpleDateFormat(dateFormat, Locale.CHINA), currentTime));
                    File filePath = new File(targetDir, outputFileName);
                    Uri uri = Uri.fromFile(filePath);
                    try {
                        ExcelWriter.exportToFile(excelList, filePath);
                        return Flowable.just(filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Write failures are turned into an error event so the subscriber's error
                        // branch re-enables the button.
                        return Flowable.error(e);
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(file -> {
                    dismissPauseDialog();
                    btn.setEnabled(true);
                    WeChatShare.shareExcel(this, file, "按商品分拣统计表");
                }, tr -> {
                    dismissPauseDialog();
                    btn.setEnabled(true);
                    // IllegalException and EmptyException carry user-facing messages and are
                    // toasted as is; other errors go through showError.
                    if (tr instanceof IllegalException
                            || tr instanceof EmptyException) {
                        ToastUtils.show(tr.getMessage());
                        return;
                    }
                    ToastUtils.showError(self(), tr);
                    tr.printStackTrace();
                })
        );
    }

    /**
     * Unlocks the drawer while it is open so it can be swiped shut, and refreshes the fragment's
     * contents.
     */
    public void openFilterDrawer() {
        drawerLayout.openDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
        filterFragment.refresh();
    }

    public void closeFilterDrawer() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    /**
     * 选中"全部"分类及其"全部"子分类
     */
    static List<MchKindItem> selectEntireKind(List<MchKindItem> mchKindItems) {
        // Only the first "all" kind and the first "all" sub-kind inside it are marked; other items
        // keep their flags.
        for (MchKindItem item : mchKindItems) {
            if (item.isAll()) {
                item.selected = true;
                if (item.sub_kind != null) {
                    for (MchKindItem.MchSubKindItem subKindItem : item.sub_kind) {
                        if (subKindItem.isAll()) {
                            subKindItem.selected = true;
                            break;
                        }
                    }
                }
                break;
            }
        }
        return mchKindItems;
    }

    /**
     * 只保留有商品的子分类，并在首位加上"全部"子分类
     */
    static List<MchKindItem> buildSubKinds(List<GoodsSortStaItem> staItems, List<MchKindItem> mchKindItems) {
        // Groups goods by the pair of main kind and sub-kind mid; the lookups below depend on
        // LocalPair equality.
        ArrayMap<LocalPair<?, ?>, List<GoodsItem>> goodsSortGoodsMap = new ArrayMap<>();
        for (GoodsSortStaItem staItem : staItems) {
            GoodsItem goodsItem = staItem.goodsItem;
            if (goodsItem != null) {
                goodsSortGoodsMap.computeIfAbsent(new LocalPair<>(goodsItem.mainKindMid, goodsItem.subKindMid),
                        pair -> new ArrayList<>()).add(staItem.goodsItem);
            }
        }
        // Replaces each kind's sub_kind with a new list: an "entire" item first, then the
        // remaining sub-kinds sorted by MchSubKindComparator. A kind with no sub-kinds ends up
        // with only the "entire" item.
        for (MchKindItem kind : mchKindItems) {
            List<MchKindItem.MchSubKindItem> subKindItems = new ArrayList<>();
            subKindItems.add(0, MchKindItem.MchSubKindItem.getEntireItem());
            List<MchKindItem.MchSubKindItem> subKind = kind.sub_kind;
            if (subKind != null && subKind.size() > 0) {
                // Removes in place every sub-kind that has no goods under the key of this kind's
                // mid and its own mid.
                kind.sub_kind.removeIf(subKindItem -> {
                    LocalPair<Long, Long> kindKey = new LocalPair<>(kind.mid, subKindItem.mid);
                    List<GoodsItem> goodsItems = goodsSortGoodsMap.get(kindKey);
                    return goodsItems == null || goodsItems.isEmpty();
                });
                kind.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                subKindItems.addAll(kind.sub_kind);
            }
            kind.sub_kind = subKindItems;
        }
        return mchKindItems;
    }

    /**
     * Links each row to the goods item whose mid equals its gid and leaves rows without a match
     * unchanged, then sorts the rows by KindComparator and each row's lines by finish time.
     */
    static List<GoodsSortStaItem> attachGoodsItems(List<GoodsSortStaItem> list, List<MchKindItem> mchKindItems, List<GoodsItem> goodsItems) {
        ArrayMap<Object, GoodsItem> goodsItemArrayMap = new ArrayMap<>();
        ArrayMap<Long, MchKindItem> kindItemArrayMap = new ArrayMap<>();
        for (MchKindItem item : mchKindItems) {
            kindItemArrayMap.put(item.mid, item);
        }
        for (GoodsItem item : goodsItems) {
            goodsItemArrayMap.put(item.mid, item);
        }
        for (GoodsSortStaItem item : list) {
            GoodsItem matched = goodsItemArrayMap.get(item.gid);
            if (matched != null) {
                item.goodsItem = matched;
            }
        }

        list.sort(new GoodsSortStaItem.KindComparator(mchKindItems, goodsItems));

        // Each row's goodsSortList was created during grouping, so it is never null here.
        for (GoodsSortStaItem item : list) {
            // 按时间正序排序
            item.goodsSortList.sort(new GoodsSort.FinishTimeAscComparator());
        }
        return list;
    }
}
