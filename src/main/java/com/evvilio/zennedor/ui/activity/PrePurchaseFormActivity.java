/*
 * Builds a pre-purchase list for the current shop. After a cloud sync it reads sort orders and
 * purchase orders for a time window, merges them per goods id into PrePurchaseFormItem rows, and
 * shows them grouped under kind headers. Control runs from onCreate to reload, loadData,
 * selectTab, loadPurchaseForms, searchForms and then selectKind; tab clicks, label events and
 * purchase-order events re-enter that chain at selectTab or reload. formItems holds the last
 * unfiltered result, and searches, exports and shares all work from it. The kind strip and the
 * main list share kindItems, so picking a kind scrolls the list to that kind's header.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.l.a.e.p1;
import c.l.a.e.x0;
import com.shared.core.provider.GoodsListProvider;
import com.shared.core.provider.KindProvider;
import com.shared.core.support.config.MediaDirectories;
import com.shared.core.support.manager.CloudSyncService;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.shared.core.support.manager.ExcelReader;
import com.shared.core.support.manager.ExportManager;
import com.shared.core.support.util.ApiHelper;
import com.shared.core.support.util.ExcelWriter;
import com.shared.core.support.util.FileUtils;
import com.shared.core.support.util.ShareUtils;
import app.util.ToastUtils;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleObserver;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.PrePurchaseFormItem;
import com.evvilio.zennedor.model.QuotationClientLabel;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.KindAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindViewBinder;
import com.evvilio.zennedor.ui.adapter.PurchaseFormAdapter;
import com.evvilio.zennedor.ui.fragment.PrePurchaseFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * onClick handles the back, filter, tab, tag, filter-icon and row clicks. Rows reach it through
 * the callback given to PurchaseFormAdapter, and the tag views get their ids from initViews.
 */
public class PrePurchaseFormActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Member card read once in onCreate; its aid, activity mode and bptm value drive the queries
     * and the row adapter.
     */
    private ActivityBrief activityBrief;
    /**
     * 分店信息
     */
    private SubShopInfo subShopInfo;

    /**
     * Current filter label. It is replaced whenever a MSG_ID_QUOTATION_CLIENT_LABEL event arrives,
     * and its customerLabel, route and unitSetting shape the queries and the display.
     */
    private QuotationClientLabel clientLabel;

    private TextView titleText;
    private ImageView filterIcon;
    /**
     * Holds the four action tags added in initViews; onClick calls toggleExpand on it whenever it
     * has a nonzero height.
     */
    private LinearLayout tagContainer;

    /**
     * Locked again after a new client label arrives and unlocked by the filter button.
     */
    private DrawerLayoutX drawerLayout;

    private View emptyView;

    private PrePurchaseFilterFragment filterFragment;

    private RecyclerView kindRecycler;
    /**
     * Shows kindItems horizontally; showKinds sets or adds its data.
     */
    private KindAdapter kindAdapter = null;

    private RecyclerView formRecycler;
    private EditText searchBar;
    /**
     * Adapter of formRecycler. It receives the mixed list of kind headers and form rows built in
     * searchForms, and selectKind looks up header positions through it.
     */
    private c.i.a.e.a_2 multiTypeAdapter;
    /**
     * Row binder for PrePurchaseFormItem. Its unit setting must follow clientLabel.unitSetting, so
     * it is reset on every label change.
     */
    private PurchaseFormAdapter formAdapter;

    /**
     * Unfiltered rows from the last successful loadPurchaseForms, null until that first load
     * finishes. Searches filter from it, and output and share sort it in place.
     */
    private List<PrePurchaseFormItem> formItems;

    private TextView tabAll;
    private TextView tabOutsourcing;
    private TextView tabSelfOwn;
    /**
     * Kept so that searchForms can pass the previous search to removeDisposable before starting a
     * new one.
     */
    private Disposable searchDisposable;
    /**
     * Kind headers present in the current list, sorted by MchKindComparator. searchForms writes it
     * and selectKind reads it.
     */
    private List<MchKindItem> kindItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences are read before initViews because initRecyclerViews needs
        // activityBrief's activity mode and clientLabel's unit setting, and the filter fragment is
        // built with clientLabel.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        clientLabel = QuotationClientLabel.getDefault(getLabelKey());
        setContentView(R.layout.layout_pre_purchase_form);
        initViews();
        subscribeEvents();
        // The first load shows the loading dialog while the cloud sync and the queries run.
        reload(true);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent repeats the full sync and load with the loading dialog, as on creation.
        reload(true);
    }

    /**
     * Starts the screen with no extras; every input comes from PlatformPreference.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PrePurchaseFormActivity.class);
        context.startActivity(intent);
    }


    /**
     * Finds the views, wires the search input, inflates the tag row and installs the filter
     * fragment, then sets up both lists.
     */
    private void initViews() {
        emptyView = findViewById(R.id.fl_empty);
        titleText = findViewById(R.id.text_title);
        filterIcon = findViewById(R.id.icon_filter);
        tagContainer = findViewById(R.id.container_tags);
        tabAll = findViewById(R.id.tab_all);
        tabOutsourcing = findViewById(R.id.tab_outsourcing);
        tabSelfOwn = findViewById(R.id.tab_selfOwn);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The search bar id comes from the org.angmarch.views library's resources, not from this
        // app's R.
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        // Text values from searchBar go to searchForms together with the current formItems, so
        // typing refilters the last loaded rows without querying the orders again. The
        // subscription is registered through addDisposable.
        addDisposable(x0.k(searchBar)
                .P()
                .b(300L, TimeUnit.MILLISECONDS)
                .c(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .f(new SimpleObserver<p1>() {
                    @Override
                    public void onNext(p1 value) {
                        String searchText = value.d().toString();
                        searchForms(searchText, formItems);
                    }
                }));
        // Only the IME search action runs a search. Returning true marks every editor action as
        // handled, so other actions do nothing further.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                /*表示键盘按键为搜索*/
                searchForms(v.getText().toString(), formItems);
            }
            return true;
        });
        // Each tag gets a view id that matches a case in onClick. Changing an id here without
        // changing onClick leaves that tag without an action.
        List<TextAndId> tagTexts = new ArrayList<>();
        tagTexts.add(new TextAndId(R.string.intelligent_purchase, R.id.tag_intell_purchase));
        tagTexts.add(new TextAndId(R.string.sort, R.id.tag_sort));
        tagTexts.add(new TextAndId(R.string.output_excel, R.id.tag_output));
        tagTexts.add(new TextAndId(R.string.share, R.id.tag_share));
        for (TextAndId tagText : tagTexts) {
            TextView textView = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.layout_tag_text, tagContainer, false);
            textView.setText(tagText.text);
            textView.setId(tagText.id);
            tagContainer.addView(textView);
        }

        // The fragment is built from the same clientLabel and label key as this screen.
        filterFragment = PrePurchaseFilterFragment.newInstance(clientLabel,
                getLabelKey(), true, false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.filter_container, filterFragment)
                .commit();
        initRecyclerViews();
    }

    /**
     * Sets up the horizontal kind strip and the vertical form list.
     */
    private void initRecyclerViews() {
        kindRecycler = findViewById(R.id.recycler_kinds);
        kindRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        kindAdapter = new KindAdapter(this);
        // Tapping a kind marks it selected in kindItems and scrolls the form list to that kind's
        // header.
        kindAdapter.setOnItemClickListener((item) -> {
            selectKind(kindItems, item);
        });
        kindRecycler.setAdapter(kindAdapter);

        formRecycler = findViewById(R.id.recycler_list);
        formRecycler.setLayoutManager(new LinearLayoutManager(this));
        multiTypeAdapter = new c.i.a.e.a_2();
        // Row clicks go to this activity's onClick, where the item_root case opens the detail
        // screen with the row's tag.
        formAdapter = new PurchaseFormAdapter<>(activityBrief.getActivityMode(), this::onClick);
        formAdapter.setUnitSetting(clientLabel.unitSetting);
        // MchKindItem and PrePurchaseFormItem are paired with their binders, matching the two
        // element types that searchForms puts into the list.
        multiTypeAdapter.a(MchKindItem.class, new MchKindViewBinder(null));
        multiTypeAdapter.a(PrePurchaseFormItem.class, formAdapter);
        formRecycler.setAdapter(multiTypeAdapter);
    }


    private void subscribeEvents() {
        // Both subscriptions end on ActivityEvent.DESTROY.
        RxBus.with(this)
                .untilEvent(ActivityEvent.DESTROY)
                .ofEvent(EventId.MSG_ID_QUOTATION_CLIENT_LABEL)
                .onNext((event) -> {
                    // A new label relocks the drawer, updates the unit setting, and reloads the
                    // forms for the currently selected tab with the loading dialog.
                    drawerLayout.lockDrawer();
                    clientLabel = event.getData();
                    formAdapter.setUnitSetting(clientLabel.unitSetting);
                    // If no tab is selected, the all tab is used.
                    View selected = null;
                    if (tabAll.isSelected()) {
                        selected = tabAll;
                    } else if (tabOutsourcing.isSelected()) {
                        selected = tabOutsourcing;
                    } else if (tabSelfOwn.isSelected()) {
                        selected = tabSelfOwn;
                    } else {
                        selected = tabAll;
                    }
                    selectTab(true, selected);
                }).subscribe();
        RxBus.with(this)
                .untilEvent(ActivityEvent.DESTROY)
                .ofEvent(EventId.MSG_ID_CREATE_PURCHASE_ORDER)
                .onNext((event) -> {
                    // A created purchase order changes which goods already have orders, so the
                    // whole sync and load runs again.
                    reload(true);
                }).subscribe();
    }


    private void reload(boolean showProgress) {
        // Passes straight through to loadData.
        loadData(showProgress);
    }

    private void loadData(boolean showProgress) {
        // Syncs with the cloud, then loads the forms for the all tab; showProgress controls only
        // the loading dialog.
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        if (showProgress) {
            showLoadingDialog();
        }
        // CloudSyncService.sync gets the aid, the shop's mch_id and a fixed 31. The first callback
        // handles the sync result, and the second receives a result and an error.
        CloudSyncService.sync(PrePurchaseFormActivity.this,
                aid,
                mchId,
                31,
                (syncResult) -> runOnUiThread(() -> {
                    if (showProgress) {
                        dismissLoadingDialog();
                    }
                    onSyncResult(syncResult.intValue());
                }),
                (result, e) -> {
                    // A null result counts as a failure just as an error does: the toast is shown
                    // and loading goes on.
                    if (result == null || e != null) {
                        ToastUtils.showErrorMessage(this, getString(R.string.cloud_synchronization_error_), e);
                    }
                    // The all tab is selected after every sync outcome, so the forms are still
                    // loaded after a failed sync.
                    selectTab(showProgress, tabAll);
                });
    }

    private void selectTab(boolean showProgress, View tab) {

        // Only the tab whose id matches is marked selected. The load then uses that tab's
        // distribution: Outsourcing, SelfOwn, or null for all. A view with any other id clears
        // every tab and loads with null.
        tabAll.setSelected(tab.getId() == R.id.tab_all);
        tabOutsourcing.setSelected(tab.getId() == R.id.tab_outsourcing);
        tabSelfOwn.setSelected(tab.getId() == R.id.tab_selfOwn);
        loadPurchaseForms(
                showProgress,
                tabOutsourcing.isSelected() ? GoodsItem.Distribution.Outsourcing
                        : (tabSelfOwn.isSelected() ? GoodsItem.Distribution.SelfOwn : null)
        );
    }

    /**
     * 根据标签查询货品对应订单信息
     */
    private void loadPurchaseForms(boolean showProgress, GoodsItem.Distribution distribution) {
        activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;
        if (showProgress) {
            showLoadingDialog();
        }
        // Purchase-order filter shared by the second and third sources below: order type
        // PurchaseOrder with status Valid.
        final List<WhereCondition> filterCondition = new ArrayList<>();
        filterCondition.add(OrderRecordDao.Properties.OrderType.eq(
                CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue())
        );
        filterCondition.add(OrderRecordDao.Properties.OrderStatus.in(
                CreateOrderMinusMchParam.PurchaseOrderStatus.Valid.getValue())
        );

        // bptm is used as an hour count (times 3600) and the windows as second offsets (86400 per
        // day), so every PeriodTime below is in seconds from a day start.
        long bptm = activityBrief.getBptmX();
        PeriodTime filterBaseTime;
        PeriodTime filterStatus;
        PeriodTime filterBase;
        PeriodTime filterStatusNext;
        PeriodTime purchaseDeliveryTime;
        // When DateUtils.between0000and0600 holds for bptm and the current time, the windows start
        // at the day start for offset -1; otherwise they start at today's. Example with bptm 4 and
        // today start T: filterBaseTime is T to T+172799, filterStatus is T to T+86399, filterBase
        // is T+14400 to T+86399, and the purchase windows reuse filterStatus and filterBase.
        if (DateUtils.between0000and0600((int) bptm, System.currentTimeMillis())) {
            long lastDayTimestamp = DateUtils.getDayStartTime(-1);
            filterBaseTime = new PeriodTime(lastDayTimestamp, lastDayTimestamp + 86400 * 2 - 1);
            filterStatus = new PeriodTime(lastDayTimestamp, lastDayTimestamp + 86400 - 1);
            filterBase = new PeriodTime(lastDayTimestamp + bptm * 3600, lastDayTimestamp + 86400 - 1);
            // Only in this branch does the purchase finish window run past the day: for start D
            // and bptm 4 it is D+14400 to D+100799, while purchase deliveries use the full two-day
            // filterBaseTime.
            filterStatusNext = new PeriodTime(lastDayTimestamp + bptm * 3600, lastDayTimestamp + (24 + bptm) * 3600 - 1);
            purchaseDeliveryTime = filterBaseTime;
        } else {
            long todayTimestamp = DateUtils.getDayStartTime(0);
            filterBaseTime = new PeriodTime(todayTimestamp, todayTimestamp + 86400 * 2 - 1);
            filterStatus = new PeriodTime(todayTimestamp, todayTimestamp + 86400 - 1);
            filterBase = new PeriodTime(todayTimestamp + bptm * 3600, todayTimestamp + 86400 - 1);
            purchaseDeliveryTime = filterStatus;
            filterStatusNext = filterBase;
        }


        // Source one: sort orders in TakeEffect or Checked status, optionally narrowed by the
        // client label. They are reduced to GoodsSort lines that have a mid, a gid, and either a
        // positive net or a note3.
        final Observable<List<GoodsSort>> prePurchaseSortOrderObsv = ApiCompose.create(() -> {
            List<WhereCondition> filters = new ArrayList<>();
            filters.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
            filters.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                    CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()
            ));
            // The extra pid filter applies only when there is at least one customer label or a
            // route other than the All route; the same route condition is tested again for the
            // item filter.
            if ((clientLabel.customerLabel != null && clientLabel.customerLabel.size() > 0)
                    || (!TextUtils.isEmpty(clientLabel.route) && !OrderTimeLabel.Route.All.getDescribe().equals(clientLabel.route))
            ) {
                List<WhereCondition> itemFilters = new ArrayList<>();
                if (!TextUtils.isEmpty(clientLabel.route) && !OrderTimeLabel.Route.All.getDescribe().equals(clientLabel.route)) {
                    itemFilters.add(ConsumptionDetailDao.Properties.Mch_auth.eq(clientLabel.route));
                }
                // Consumption details for this shop, the labels and the optional route supply
                // prize ids, and the sort orders are limited to records whose Pid is among them.
                List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().findConsumptionDetailsByItems(
                        mchId,
                        clientLabel.customerLabel,
                        itemFilters.toArray(new WhereCondition[0])
                );
                List<Object> prizeIdList = new ArrayList<>();
                for (ConsumptionDetail consumptionDetail : consumptionDetails) {
                    prizeIdList.add(consumptionDetail.getPrizeId());
                }
                filters.add(OrderRecordDao.Properties.Pid.in(prizeIdList));
            }
            // Records are fetched for the wide filterBaseTime window and narrowed afterwards.
            return filters;
        }).flatMap((filter) -> DaoHelper.getInstance().fetchOrderRecordsByPeriod(
                activityBrief.getAid(),
                subShopInfo.mch_id,
                filterBaseTime,
                filter,
                null
        )).o((listItems) -> {
            // A record is kept only if it has a delivery time2. If that time2 falls in
            // filterStatus, the record must also have a finishTime within filterBase; a time2
            // outside filterStatus keeps the record with no finish check. Example with bptm 4 and
            // today start T: time2 T+3600 with finishTime T+7200 is dropped, with finishTime
            // T+20000 it is kept, and time2 T+90000 is kept whatever its finishTime.
            List<OrderRecord> filterList = new ArrayList<>();
            for (OrderRecord orderRecord : listItems) {
                if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) {
                    if (filterStatus.isBetween(orderRecord.getDeliveryTimeX().time2)) {

                        if (filterBase.isBetween(orderRecord.finishTime)) {
                            filterList.add(orderRecord);
                        }
                    } else {
                        filterList.add(orderRecord);
                    }
                }
            }
            return filterList;
        }).o((listItems) -> {
            List<GoodsSort> allSortedList = new ArrayList<>();
            for (OrderRecord orderRecord : listItems) {
                if (orderRecord.getSortedList() != null) {
                    for (GoodsSort sortedItem : orderRecord.getSortedList()) {
                        // Lines without a mid or gid cannot be matched to goods later. A line with
                        // zero net is still kept if it carries a note3.
                        if (sortedItem.mid != null && sortedItem.gid != null) {
                            if (sortedItem.getOrderNetX() > 0
                                    || !TextUtils.isEmpty(sortedItem.getNote3())) {
                                allSortedList.add(sortedItem);
                            }
                        }
                    }
                }
            }
            return allSortedList;
        });

        // The lists from the three sources feed the three-argument function below as sortItems,
        // itemNotes and purchaseSorts, in that order.
        addDisposable(Observable.b(
                prePurchaseSortOrderObsv,
                DaoHelper.getInstance().fetchOrderRecordsByPeriod(
                        activityBrief.getAid(),
                        subShopInfo.mch_id,
                        filterBaseTime,
                        filterCondition,
                        null
                ).o((listItems) -> {
                    // Same keep rules as for sort orders, but with the purchase windows; outside
                    // the early-morning case these equal filterStatus and filterBase.
                    List<OrderRecord> filterList = new ArrayList<>();
                    for (OrderRecord orderRecord : listItems) {
                        if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) {
                            if (purchaseDeliveryTime.isBetween(orderRecord.getDeliveryTimeX().time2)) {

                                if (filterStatusNext.isBetween(orderRecord.finishTime)) {
                                    filterList.add(orderRecord);
                                }
                            } else {
                                filterList.add(orderRecord);
                            }
                        }
                    }
                    return filterList;
                }).o((listItems) -> {
                    List<ItemNote> itemNoteList = new ArrayList<>();
                    for (OrderRecord orderRecord : listItems) {
                        if (orderRecord.getItemNote() != null) {
                            for (ItemNote item : orderRecord.getItemNote()) {
                                if (item.gid != null) {
                                    itemNoteList.add(item);
                                }
                            }
                        }
                    }
                    return itemNoteList;
                }),
                DaoHelper.getInstance().fetchOrderRecordsByPeriod(
                        activityBrief.getAid(),
                        subShopInfo.mch_id,
                        filterBaseTime,
                        filterCondition,
                        null
                ).o((listItems) -> {
                    List<OrderRecord> filterList = new ArrayList<>();
                    for (OrderRecord orderRecord : listItems) {
                        if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) {
                            if (purchaseDeliveryTime.isBetween(orderRecord.getDeliveryTimeX().time2)) {

                                if (filterStatusNext.isBetween(orderRecord.finishTime)) {
                                    filterList.add(orderRecord);
                                }
                            } else {
                                filterList.add(orderRecord);
                            }
                        }
                    }
                    return filterList;
                }).o((listItems) -> {
                    List<GoodsSort> allSortedList = new ArrayList<>();
                    for (OrderRecord orderRecord : listItems) {
                        if (orderRecord.getSortedList() != null) {
                            for (GoodsSort sortedItem : orderRecord.getSortedList()) {
                                if (sortedItem.mid != null && !TextUtils.isEmpty(sortedItem.orderNo)) {
                                    allSortedList.add(sortedItem);
                                }
                            }
                        }
                    }
                    return allSortedList;
                }),
                (sortItems, itemNotes, purchaseSorts) -> {
                    // itemsMap holds one row per gid, purchaseItems groups the ItemNotes by gid,
                    // and goodsItemMap is built by GoodsListProvider from the sort lines.
                    ArrayMap<Object, PrePurchaseFormItem> itemsMap = new ArrayMap<>();
                    SimpleArrayMap<Object, GoodsSort> purchaseNotes = new ArrayMap<>();
                    SimpleArrayMap goodsItemMap = GoodsListProvider.mapGoodsByGid(sortItems);
                    SimpleArrayMap<Object, List<ItemNote>> purchaseItems = new ArrayMap<>();
                    // Several notes for one gid, from different purchase orders, all land in the
                    // same list.
                    for (ItemNote item : itemNotes) {
                        List<ItemNote> items = purchaseItems.get(item.gid);
                        if (items == null) {
                            items = new ArrayList<>();
                            purchaseItems.put(item.gid, items);
                        }
                        items.add(item);
                    }
                    for (GoodsSort sort : purchaseSorts) {
                        purchaseNotes.put(sort.orderNo, sort);
                    }
                    // Lines are skipped when their gid has no goods entry, or when the goods
                    // distribution differs from the chosen tab's value. A null distribution lets
                    // every goods item through.
                    for (GoodsSort sort : sortItems) {
                        GoodsItem goodsItem = (GoodsItem) goodsItemMap.get(sort.gid);
                        if (goodsItem != null
                                && (distribution == null || distribution.getValue().equals(goodsItem.getDistributionX()))) {
                            PrePurchaseFormItem formItem = itemsMap.get(sort.gid);
                            // A row is created on the first line for a gid, and its goods fields
                            // and purchase-order state are filled only then. Later lines for that
                            // gid only add to sortList and the net.
                            if (formItem == null) {
                                formItem = new PrePurchaseFormItem();
                                formItem.goodsName = goodsItem.name;
                                formItem.goodsItem = goodsItem;
                                formItem.goodsInStock = goodsItem.getNumTotal() != null ? goodsItem.getNumTotal().intValue() : 0;
                                formItem.localUnit = goodsItem.getUnit();
                                formItem.count = goodsItem.count;
                                formItem.gid = sort.gid;
                                formItem.unit = goodsItem.unit;
                                formItem.type = goodsItem.type;
                                formItem.sortList = new ArrayList<>();
                                itemsMap.put(sort.gid, formItem);
                                List<ItemNote> items = purchaseItems.get(sort.gid);
                                // hasPurchaseOrder is true when any note exists for the gid, even
                                // if none of those notes yields display text.
                                if (items != null && items.size() > 0) {
                                    formItem.hasPurchaseOrder = true;
                                    for (ItemNote itemNote : items) {
                                        // A note shows its formatted net plus unit when its
                                        // integer net is positive, otherwise its text. A note with
                                        // neither adds nothing, so purchaseOrderPlaced stays null
                                        // if no note qualifies.
                                        if (itemNote.getNetX().intValue() > 0 || !TextUtils.isEmpty(itemNote.note)) {
                                            String ns = null;
                                            if (itemNote.getNetX().intValue() > 0) {
                                                ns = ApiHelper.formatNet(itemNote.unit, (long) itemNote.getNetX().intValue()) + itemNote.unit;
                                            } else if (!TextUtils.isEmpty(itemNote.note)) {
                                                ns = itemNote.note;
                                            }
                                            if (formItem.purchaseOrderPlaced == null) {
                                                formItem.purchaseOrderPlaced = new ArrayList<>();
                                            }
                                            formItem.purchaseOrderPlaced.add(
                                                    ns
                                            );
                                        }
                                    }
                                } else {
                                    formItem.hasPurchaseOrder = false;
                                }
                            }
                            formItem.sortList.add(sort);
                            // Every matched line goes into sortList, but its net counts only when
                            // its unit type matches the goods unit. Example: lines of 3 and 5 in
                            // the same unit type and 2 in another give billingOrderNet 8 and three
                            // sortList entries.
                            if (GoodsItem.NumberUnit.isUnitTypeTheSame(sort.getUnit(), formItem.unit)) {
                                formItem.billingOrderNet += sort.getOrderNetX();
                            }
                        }
                    }
                    for (GoodsSort sort : sortItems) {
                        GoodsItem goodsItem = (GoodsItem) goodsItemMap.get(sort.gid);
                        GoodsSort sort2 = purchaseNotes.get(sort.orderNo);
                    }
                    // The rows are copied out of itemsMap in the map's own order; searchForms does
                    // the sorting later.
                    return new ArrayList<PrePurchaseFormItem>(itemsMap.values());
                }
        ).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((result) -> {
                    // On success the result replaces formItems and goes through searchForms with
                    // the text currently in searchBar, so an active search stays applied after
                    // reloads.
                    if (showProgress) {
                        dismissLoadingDialog();
                    }
                    String searchText = searchBar.getText().toString();
                    formItems = result;
                    searchForms(searchText, formItems);
                }, (throwable) -> {
                    // On failure, formItems and the list keep their previous content.
                    ToastUtils.showError(PrePurchaseFormActivity.this, throwable);
                    if (showProgress) {
                        dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        // Any click calls toggleExpand on the tag row while that row has a nonzero height, before
        // the click's own case runs.
        if (tagContainer.getHeight() > 0) {
            toggleExpand(tagContainer);
        }
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_filter:
                // Unlocks the drawer and refreshes the fragment so the filter can be edited; the
                // label event handler locks the drawer again.
                drawerLayout.unlockDrawer();
                filterFragment.refresh();
                break;
            case R.id.tab_all:
            case R.id.tab_outsourcing:
            case R.id.tab_selfOwn:
                // Tapping the tab that is already selected does nothing, which avoids a redundant
                // reload.
                if (v.isSelected()) {
                    return;
                }
                selectTab(true, v);
                break;
            case R.id.tag_intell_purchase:
                IntelliPurchaseCheckoutActivity.start(this);
                break;
            case R.id.tag_sort:
                // Passes the current unfiltered rows, not the searched subset.
                PurchaseByOrderActivity.start(PrePurchaseFormActivity.this, formItems);

                break;
            case R.id.tag_output: {
                // Rows are sorted in place by the kind order from KindProvider, so formItems keeps
                // that order afterwards. They are then handed to ExportManager with an empty
                // directory and the tapped view.
                Disposable d = KindProvider.getKinds(subShopInfo.mch_id, MchKindItem.KindType.Default.getValue(), true)
                        .o((kinds) -> {
                            Collections.sort(formItems, new PrePurchaseFormItem.KindComparator(kinds));
                            return formItems;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((items) -> {
                                    ExportManager.getInstance().export(
                                            PrePurchaseFormActivity.this,
                                            items,
                                            clientLabel.unitSetting,
                                            "",
                                            v);
                                },
                                (thr) -> {
                                    dismissProgressDialog();
                                    if (thr instanceof IllegalException || thr instanceof EmptyException) {
                                        ToastUtils.showToast(thr.getMessage());
                                    } else {
                                        ToastUtils.showError(getContext(), thr);
                                        thr.printStackTrace();
                                    }
                                });
                addDisposable(d);
            }
            break;
            case R.id.tag_share: {
                // Share uses the same sort, then makes sure the export directory exists and writes
                // and shares a workbook through exportExcel.
                Disposable disposable = KindProvider.getKinds(subShopInfo.mch_id, MchKindItem.KindType.Default.getValue(), true)
                        .o((kinds) -> {
                            Collections.sort(formItems, new PrePurchaseFormItem.KindComparator(kinds));
                            return formItems;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((items) -> {
                                    String exportDir = MediaDirectories.EXPORT_DIR;
                                    FileUtils.createDir(exportDir);
                                    exportExcel(
                                            PrePurchaseFormActivity.this,
                                            items,
                                            clientLabel.unitSetting,
                                            exportDir,
                                            v);
                                },
                                (thr) -> {
                                    dismissProgressDialog();
                                    if (thr instanceof IllegalException || thr instanceof EmptyException) {
                                        ToastUtils.showToast(thr.getMessage());
                                    } else {
                                        ToastUtils.showError(getContext(), thr);
                                        thr.printStackTrace();
                                    }
                                });
                addDisposable(disposable);
            }
            break;
            case R.id.item_root:
                // Row views carry their PrePurchaseFormItem as the tag, and the detail screen
                // receives it.
                PrePurchaseFormDetailActivity.start(
                        PrePurchaseFormActivity.this,
                        (PrePurchaseFormItem) v.getTag());
                break;
            case R.id.icon_filter:
                toggleExpand(tagContainer);
                break;
            default:
                break;
        }
    }

    private void searchForms(String searchText, List<PrePurchaseFormItem> items) {

        // Filters items by searchText, groups the result under kind headers, hands it to the list
        // and selects the first kind.
        final Long mchId = subShopInfo.mch_id;
        // Kinds come from the local query, with an extra unclassified kind given sn 1000 appended
        // to each result.
        Observable<List<MchKindItem>> kindsObsv = DaoHelper.getInstance().queryKinds(mchId, MchKindItem.KindType.Default.getValue(), false)
                .o(mchKindItemList -> {
                    MchKindItem mchKindItem = new MchKindItem(0L, getString(R.string.un_classified));
                    mchKindItem.sn = 1000L;
                    mchKindItemList.add(mchKindItem);
                    return mchKindItemList;
                });
        // The previous search is removed first, so only the latest search's subscription stays
        // tracked.
        removeDisposable(searchDisposable);
        searchDisposable = Observable.just(items)
                .o((prePurchaseFormItems) -> {
                    // Empty text returns the list unchanged. Otherwise a row matches if its count
                    // text, goods name or nameFirstLetter contains the text, and String.contains
                    // is case-sensitive. Example: the text "12" matches count 120 and the name
                    // "A12".
                    if (TextUtils.isEmpty(searchText)) {
                        return prePurchaseFormItems;
                    }
                    List<PrePurchaseFormItem> searchList = new ArrayList<>();
                    for (PrePurchaseFormItem item : prePurchaseFormItems) {
                        GoodsItem goodsItem = item.goodsItem;
                        if (String.valueOf(goodsItem.getCountX()).contains(searchText)
                                || goodsItem.name.contains(searchText)
                                || goodsItem.nameFirstLetter.contains(searchText)
                        ) {
                            searchList.add(item);
                        }
                    }
                    return searchList;
                })
                .b(kindsObsv, ((prePurchaseFormItems, mchKindItems) -> {
                    // Rows are grouped by goodsItem.mainKindMid against each kind's mid. Kinds
                    // with no matching row never enter kindList, so the strip shows only kinds
                    // present in the result.
                    SimpleArrayMap<Object, MchKindItem> kindItemsMap = new ArrayMap<>();
                    SimpleArrayMap<MchKindItem, List<PrePurchaseFormItem>> formKindItems = new ArrayMap<>();
                    for (MchKindItem item : mchKindItems) {
                        kindItemsMap.put(item.mid, item);
                    }
                    List<MchKindItem> kindList = new ArrayList<>();
                    List<PrePurchaseFormItem> unclassifiedForms = null;
                    for (PrePurchaseFormItem formItem : prePurchaseFormItems) {
                        MchKindItem kind = kindItemsMap.get(formItem.goodsItem.mainKindMid);
                        if (kind != null) {
                            if (!kindList.contains(kind)) {
                                kindList.add(kind);
                            }
                            List<PrePurchaseFormItem> kindFormItems = formKindItems.get(kind);
                            if (kindFormItems == null) {
                                kindFormItems = new ArrayList<>();
                                formKindItems.put(kind, kindFormItems);
                            }
                            kindFormItems.add(formItem);
                        } else {
                            // A row whose kind mid has no entry goes to unclassifiedForms, which
                            // is appended after all kinds with no header of its own.
                            if (unclassifiedForms == null) {
                                unclassifiedForms = new ArrayList<>();
                            }
                            unclassifiedForms.add(formItem);
                        }
                    }
                    // Kinds follow MchKindComparator and the rows within each kind follow
                    // CountComparator, so each kind contributes its header followed by its rows.
                    Collections.sort(kindList, new MchKindItem.MchKindComparator());

                    List<Object> resultList = new ArrayList<>();

                    for (MchKindItem kind : kindList) {
                        List<PrePurchaseFormItem> kindForms = formKindItems.get(kind);
                        if (kindForms != null) {
                            Collections.sort(kindForms, new PrePurchaseFormItem.CountComparator());
                        }
                        resultList.add(kind);
                        if (kindForms != null) {
                            resultList.addAll(kindForms);
                        }
                    }
                    if (unclassifiedForms != null && unclassifiedForms.size() > 0) {
                        Collections.sort(unclassifiedForms, new PrePurchaseFormItem.CountComparator());
                        resultList.addAll(unclassifiedForms);
                    }
                    // kindItems is replaced here so the strip and selectKind match the list being
                    // shown.
                    kindItems = kindList;
                    return resultList;
                }))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((searchResult) -> {
                    // The result is handed to multiTypeAdapter; selectKind with null then selects
                    // the first kind and scrolls to it.
                    multiTypeAdapter.c(searchResult);
                    multiTypeAdapter.b(true);
                    selectKind(kindItems, null);
                }, (thr) -> {
                    ToastUtils.showError(PrePurchaseFormActivity.this, thr);
                });
        addDisposable(searchDisposable);
    }

    private void exportExcel(Context context, List<PrePurchaseFormItem> formItems, String localUnit, String rootDir, View sender) {
        // Builds a workbook from the rows and shares it as a file. The sender stays disabled from
        // the start until success or failure, so it cannot start a second export in the meantime.
        showProgressDialog(getString(R.string.creating_));
        sender.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
            // ExcelReader turns the rows, the unit setting and the flag into the list that
            // ExcelWriter writes.
            return ExcelReader.read(
                    context,
                    formItems,
                    localUnit,
                    "",
                    true).readExcelList;
        }).flatMap((infoFileModelList) -> {
            // The file name uses a yyyyMMdd stamp of the current time, so a second export on the
            // same day uses the same name in rootDir.
            String time = DateUtils.format(new SimpleDateFormat("yyyyMMdd", Locale.CHINA), DateUtils.getCurrentTime());
            String name = String.format("预采购单_%s.xlsx", time);
            File outputFile = new File(rootDir, name);
            Uri.fromFile(outputFile);
            // A write failure becomes an error in the stream, so the failure handler restores the
            // button and reports the error.
            try {
                ExcelWriter.write(infoFileModelList, outputFile);
            } catch (Exception e) {
                e.printStackTrace();
                return Observable.error(e);
            }
            return Observable.just(outputFile);
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((outputFile) -> {
                            dismissProgressDialog();
                            sender.setEnabled(true);
                            ShareUtils.shareFile(PrePurchaseFormActivity.this, outputFile, "分享预采购单");

                        },
                        (thr) -> {
                            dismissProgressDialog();
                            sender.setEnabled(true);
                            // IllegalException and EmptyException carry messages shown as plain
                            // toasts; other errors use the generic error display and print the
                            // stack trace.
                            if (thr instanceof IllegalException
                                    || thr instanceof EmptyException) {
                                ToastUtils.showToast(thr.getMessage());
                            } else {
                                ToastUtils.showError(getContext(), thr);
                                thr.printStackTrace();
                            }
                        }));
    }

    private void selectKind(List<MchKindItem> itemList, MchKindItem mchKind) {
        // With mchKind null, the first kind is selected if its mid is non-null and all others are
        // cleared; otherwise only the kinds whose mid equals mchKind's mid are selected. Example:
        // with kinds of mids 5 and 9, a call with mid 9 selects only the second, and a null
        // mchKind selects mid 5.
        MchKindItem firstKind = null;
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                MchKindItem item = itemList.get(i);
                if (item.mid != null && mchKind == null && i == 0) {
                    firstKind = item;
                    item.selected = true;
                } else if (mchKind == null) {
                    item.selected = false;
                } else {
                    if (item.mid != null && item.mid.equals(mchKind.mid)) {
                        item.selected = true;
                        firstKind = item;
                    } else {
                        item.selected = false;
                    }
                }
            }
        }
        // The strip always gets the updated list, even when nothing was selected.
        showKinds(itemList, true);
        if (firstKind != null) {
            // Scrolling happens only when a kind was selected and its index lookup through
            // multiTypeAdapter is not -1.
            int pos = multiTypeAdapter.i().indexOf(firstKind);
            if (pos != -1) {
                formRecycler.n(pos);
            }
        }
    }

    private void showKinds(List<MchKindItem> itemList, boolean clear) {
        // With clear set, the strip's data is replaced and the adapter notified; otherwise the
        // list is added to the existing data. A null list leaves the strip unchanged.
        if (itemList != null) {
            if (clear) {
                kindAdapter.setData(itemList);
                kindAdapter.notifyDataSetChanged();
            } else {
                kindAdapter.addData(itemList);
            }
        }
    }
}
