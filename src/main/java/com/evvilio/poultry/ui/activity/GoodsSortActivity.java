/*
 * Shows sorting statistics grouped per goods item, built from locally stored sort orders after a
 * background sync, with totals in a summary header and one row per item in a list. The entry point
 * opens the screen and SyncHelper syncs. Then queryRecords filters order records by the current
 * PoultryClientSortLabel, flattens their sorted goods, groups, filters and sorts them, and
 * bindStatistics renders the result. The label is shared state: the filter drawer replaces it
 * through an RxBus event, a rotation resets it to the default, and it also supplies the weight
 * unit and the date text used in titles. The last query result is kept so the export menu can
 * write it to an Excel file and share it.
 */
package com.evvilio.poultry.ui.activity;

import recycler.adapter.MultiTypeAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GoodsSortStaItem;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.PoultryClientSortLabel;
import com.evvilio.zennedor.model.SomeCache;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;

import app.config.AppConstants;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.WeChatShare;
import app.common.listener.SortStatBinder;
import app.goods.picker.PoultryClientFilterFragment;

import io.reactivex.Flowable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Activity that owns the filter drawer, the popup export menu and the statistics list; the row
 * binder is handed this activity's onClick, so row clicks arrive in the same switch as the toolbar
 * clicks.
 */
public class GoodsSortActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private RecyclerView recyclerView;
    private ViewGroup menuContainer;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DrawerLayoutX drawerLayout;
    private PoultryClientFilterFragment filterFragment;


    /**
     * Member card read from preferences in onCreate; it supplies the aid, the time zone offset
     * used for periods, and the mode flags that decide which summary fields are shown.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Current filter; it must be set before initViews, because the filter fragment and the row
     * binder are built from it.
     */
    private PoultryClientSortLabel sortLabel;
    /**
     * Result of the latest successful query, kept for export; it stays null until the first query
     * delivers.
     */
    private List<GoodsSortStaItem> sortStaItems;
    private MultiTypeAdapter adapter;
    private SortStatBinder sortAdapter;
    private View optionsView;
    /**
     * Month-and-day format used for the detail page title; the export title uses its own local
     * format that includes the year.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    private TextView billingCountText;
    private TextView cancelCountText;
    private TextView sortCountText;
    private TextView unsortedCountText;
    private TextView canceledAfterSortText;
    private TextView transferWriteOffText;
    private TextView singleZhiRemoveWaterText;
    private View poultrySortView;

    /**
     * Builds the list and then starts the first sync. It relies on initViews having already found
     * swipeRefreshLayout and on sortLabel being set, since the binder takes its unit override from
     * the label.
     */
    private void initList() {
        recyclerView = findViewById(R.id.main_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        sortAdapter = new SortStatBinder(this::onClick);
        sortAdapter.setUnitOverride(sortLabel.unitSetting);
        adapter.register(GoodsSortStaItem.class, sortAdapter);
        recyclerView.setAdapter(adapter);
        // A pull to refresh always syncs, because false skips the recent-sync check in
        // refreshData.
        swipeRefreshLayout.setOnRefreshListener(() -> refreshData(false));
        refreshData(false);
    }

    /**
     * Finds every view of the freshly set layout, so it must run again after each setContentView;
     * the fragment, menu and adapter are all rebuilt each time.
     */
    private void initViews() {
        TextView title = findViewById(org.angmarch.views.R.id.title);
        TextView menuText = findViewById(R.id.menu_text);
        title.setText(R.string.poultry_sort_goods_statistics);
        menuText.setText(R.string.poultry_sort_export_excel);
        optionsView = findViewById(R.id.options_container);
        titleText = findViewById(R.id.title_text);

        poultrySortView = findViewById(R.id.poultryClientSortStatisticsState_view);

        billingCountText = findViewById(R.id.billing_count_text);
        cancelCountText = findViewById(R.id.cancel_count_text);
        sortCountText = findViewById(R.id.sort_count_text);
        unsortedCountText = findViewById(R.id.unsorted_count_text);
        canceledAfterSortText = findViewById(R.id.canceled_after_sort_text);
        transferWriteOffText = findViewById(R.id.transfer_write_off_text);
        singleZhiRemoveWaterText = findViewById(R.id.single_zhi_remove_water_text);
        menuContainer = findViewById(R.id.popup_menu_container);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        drawerLayout = findViewById(R.id.drawer_layout);

        // Replace rather than add, so a rebuild after rotation swaps out the earlier fragment in
        // the container instead of stacking a second one.
        filterFragment = PoultryClientFilterFragment.newInstance(sortLabel, false, false, true, true, true, true);
        getSupportFragmentManager().beginTransaction().replace(R.id.filter_fragment_container, filterFragment).commit();

        // 添加弹出菜单
        List<TextAndId> menuItemList = new ArrayList<>();
        menuItemList.add(new TextAndId(R.string.export_to_excel, R.id.menu_export_excel));
        for (TextAndId textAndId : menuItemList) {
            // Each inflated entry takes the id from its TextAndId, so the export entry carries
            // R.id.menu_export_excel and is matched by that case in onClick.
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.item_text_select, menuContainer, false);
            view.setText(textAndId.text);
            view.setId(textAndId.id);
            menuContainer.addView(view);
        }

        // The sorting-state summary block is shown only in poultry sort mode.
        if (memberCard.isPoultrySortMode()){
            poultrySortView.setVisibility(View.VISIBLE);
        } else {
            poultrySortView.setVisibility(View.GONE);
        }

        initList();
    }

    /**
     * Subscribes once, from onCreate, until the activity is destroyed. The handler reads the
     * drawer and binder fields at event time, so after a rotation rebuilds the views it acts on
     * the new instances.
     */
    private void observeLabelSelection() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_POULTRY_CLIENT_SORT_SELECT_LABEL)
                .setOnNext(event -> {
                    // Locks the drawer, the counterpart of the unlock done by the filter button.
                    // The label in the event then becomes the new shared filter, and the query
                    // runs against local data only, with the spinner shown and without a new sync.
                    drawerLayout.lockDrawer();
                    // 禽畜分拣标签中包含单位设置，需要更新。
                    sortLabel = (PoultryClientSortLabel) event.getPayload();
                    sortAdapter.setUnitOverride(sortLabel.unitSetting);
                    queryRecords(false);
                }).build();
    }

    /**
     * 同步数据，完成后重新查询统计。
     */
    private void loadData() {
        // Shows the spinner, runs the sync, then queries local data in either callback. A failed
        // or empty sync still ends in a query, so previously stored records are shown.
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        swipeRefreshLayout.setRefreshing(true);

        // 31 为同步标志位组合
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 31, pendingIncrement -> runOnUiThread(() -> {
            // The first callback is posted to the UI thread and stops the spinner. When
            // pendingIncrement is 0, queryRecords(false) turns the spinner back on until the query
            // finishes; any other value runs the query without it.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            queryRecords(pendingIncrement != 0);
        }), (models, throwable) -> {
            // The error toast appears when the sync returned no models or any throwable;
            // queryRecords(true) then runs either way.
            if ((models == null || throwable != null)) {
                ToastUtils.showErrorWithTag(this, getString(R.string.retry_sync_warn), throwable);
            }

            queryRecords(true);
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, GoodsSortActivity.class);
        context.startActivity(intent);
    }

    /**
     * When checkInterval is true, the sync is skipped if the last order-record query time in
     * SomeCache is at most 180 units before now; with false, it always syncs.
     */
    private void refreshData(boolean checkInterval) {
        boolean needRefresh = true;
        long millisDiff = 0;
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        // 需要检查间隔时，计算上次同步的时间，如果刚同步过不久，就不需要刷新了。
        if (checkInterval) {
            SomeCache someCache = DaoHelper.getInstance().findSomeCache(aid, mchId);
            // A missing cache counts as time 0, so the difference equals the current time, far
            // exceeds 180, and the sync runs.
            long lastQueryTime = someCache == null ? 0 : someCache.orderRecordQueryTime;
            millisDiff = DateUtils.getCurrentTime() - lastQueryTime;
            // Example: a last query at 1000 and a current time of 1100 give 100, which is within
            // 180, so a tip is shown, the spinner is stopped, and loadData is not called.
            if (millisDiff <= 180L) {
                ToastUtils.showResource(R.string.sync_recent_tip);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                needRefresh = false;
            }
        }
        if (needRefresh) {
            loadData();
        }
    }

    /**
     * 按照时间段、路线、地区、客户名称、商品品种、状态等条件查询分拣统计。
     */
    private void queryRecords(boolean refresh) {
        // refresh true means the caller already handled the spinner, so it is not switched on
        // here; both subscriber branches switch it off.
        if (!refresh) {
            swipeRefreshLayout.setRefreshing(true);
        }
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        // The member card's offset is narrowed to int and passed to both label period builders, so
        // their start and end bounds use the same offset.
        long diffTimeZone = memberCard.getBptmX();
        List<WhereCondition> conditions = new ArrayList<>();
        // Only sort orders whose status is TakeEffect or Checked are counted.
        conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(), CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));
        // 送货时间条件
        PeriodTime deliveryPeriodTimeLabel = sortLabel.getDeliveryTimePeriodTime((int) diffTimeZone);
        // 订单时间条件
        PeriodTime orderPeriodTimeLabel = sortLabel.getOrderTimePeriodTime((int) diffTimeZone);
        // 增加订单时间的指定时间段的条件，是在 FinishTime 时间字段上指定；
        if (orderPeriodTimeLabel != null) {
            conditions.add(OrderRecordDao.Properties.FinishTime.between(orderPeriodTimeLabel.getStart(), orderPeriodTimeLabel.getEnd()));
        }
        // Route, area and customer filters apply to consumption details, not to order records;
        // they are turned into a list of prize ids that order records must match.
        List<WhereCondition> consumptionDetailDaoConditions = new ArrayList<>();
        //按路线
        if (sortLabel.routeList != null && sortLabel.routeList.size() > 0) {
            consumptionDetailDaoConditions.add(ConsumptionDetailDao.Properties.Mch_auth.in(sortLabel.routeList));
        }
        AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        PlatformPreference.INSTANCE.isBillingRole();
        // When the logged-in account has tasks, an area of All means any area in the account's
        // area list; without tasks, All adds no area condition. A specific area is matched exactly
        // in both cases.
        if (accountItem != null && accountItem.task != null && accountItem.task.size() > 0) {
            // 登录账号有任务时，全部地区按账号的地区列表过滤
            if (!TextUtils.isEmpty(sortLabel.area)) {
                // 按地区
                if (OrderTimeLabel.Route.All.getDescribe().equals(sortLabel.area)) {
                    consumptionDetailDaoConditions.add(ConsumptionDetailDao.Properties.Address2.in(accountItem.getAreaList()));
                } else {
                    consumptionDetailDaoConditions.add(ConsumptionDetailDao.Properties.Address2.eq(sortLabel.area));
                }
            }
        } else {
            if (!TextUtils.isEmpty(sortLabel.area)) {
                // 按地区
                if (!OrderTimeLabel.Route.All.getDescribe().equals(sortLabel.area)) {
                    consumptionDetailDaoConditions.add(ConsumptionDetailDao.Properties.Address2.eq(sortLabel.area));
                }
            }
        }

        // 客户名称
        if (!TextUtils.isEmpty(sortLabel.seller) && !OrderTimeLabel.Route.All.getDescribe().equals(sortLabel.seller)) {//全路线&全名称
            consumptionDetailDaoConditions.add(ConsumptionDetailDao.Properties.MchName.eq(sortLabel.seller));
        }

        // Runs only when at least one detail filter was added. The mode condition then restricts
        // details to modes 0 or 1, and each matching detail's prize id is collected.
        if (consumptionDetailDaoConditions.size() > 0) {
            // 经营模式为 0 或 1
            consumptionDetailDaoConditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));

            List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().findConsumptionDetails(mchId, consumptionDetailDaoConditions.toArray(new WhereCondition[0]));
            List<String> prizeIds = new ArrayList<>();
            for (ConsumptionDetail consumptionDetail : consumptionDetails) {
                prizeIds.add(consumptionDetail.getPrizeId());
            }
            // Order records are then limited to those prize ids; with no detail filter, this step
            // adds no Pid condition.
            conditions.add(OrderRecordDao.Properties.Pid.in(prizeIds));
        }
        // A selected card adds an exact Pid condition alongside any Pid list above, and adds a
        // branch condition only when its branch id is positive.
        if (sortLabel.cardInfo != null) {
            conditions.add(OrderRecordDao.Properties.Pid.eq(sortLabel.cardInfo.getPrizeId()));
            if (sortLabel.cardInfo.getBranchIdX() > 0) {
                conditions.add(OrderRecordDao.Properties.BranchId.eq(sortLabel.cardInfo.getBranchIdX()));
            }
        }
        // 取出所有点单中带商品的分拣记录
        addDisposable(DaoHelper.getInstance().observeOrderRecordsByPeriod(aid, mchId, deliveryPeriodTimeLabel, conditions.toArray(new WhereCondition[0]))
                .flatMap(records -> {
                    // Flattens every record's sorted list into one list, skipping records with no
                    // list and entries whose mid is null. Example: two records with 3 and 2
                    // entries, one of them with a null mid, yield 4 entries.
                    List<GoodsSort> allList = new ArrayList<>();
                    for (OrderRecord record : records) {
                        List<GoodsSort> sortList = record.getSortedList();
                        if (sortList != null) {
                            for (GoodsSort sort : sortList) {
                                if (sort.mid != null) {
                                    allList.add(sort);
                                }
                            }
                        }
                    }
                    return Flowable.just(allList);
                })
                // 根据品种和商品的条件过滤
                .flatMap(sortList -> sortLabel.filterByKindOrGoods(sortList, mchId))
                // 按照GoodsSortStaItem的形式进行分组统计。
                .map(GoodsSortStaItem::getGoodsSortStaItemList)
                // 筛选满足状态的记录
                .map(goodsSortStaItems -> {
                    // Removes in place through the iterator, which avoids the exception a removal
                    // inside a for-each loop could raise; only items matching the label's
                    // completion status remain.
                    Iterator<GoodsSortStaItem> iterator = goodsSortStaItems.iterator();
                    while (iterator.hasNext()) {
                        GoodsSortStaItem item = iterator.next();
                        if (!sortLabel.matchCompleteStatus(item)) {
                            iterator.remove();
                        }
                    }
                    return goodsSortStaItems;
                })
                // 按品类对统计项排序。
                .flatMap(sortStaItems -> {
                    // Loads the merchant's kind items and the goods of every grouped gid together,
                    // builds a KindComparator from both, and sorts the grouped items by kind once
                    // both have arrived.
                    List<Integer> gidList = GoodsSortStaItem.getGidList(sortStaItems);
                    return Flowable.zip(DaoHelper.getInstance().fetchMchKindItems(mchId),
                            DaoHelper.getInstance().loadGoodsItemsByIds(gidList),
                            GoodsSortStaItem.KindComparator::new)
                            .map(comparator -> sortByKind(sortStaItems, comparator));
                })

                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(sortStaItems -> {
                    // The export menu writes this stored list, so an export reflects the last
                    // successful query and its filters.
                    this.sortStaItems = sortStaItems;
                    bindStatistics(sortStaItems);
                    swipeRefreshLayout.setRefreshing(false);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    swipeRefreshLayout.setRefreshing(false);
                }));
    }

    @Override
    public void onClick(View v) {
        // Any click first toggles the popup menu when it currently has height.
        if (menuContainer.getHeight() > 0) {
            toggleViewVisibility(menuContainer);
        }
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.popup_menu: {
                toggleViewVisibility(menuContainer);
                break;
            }
            // Makes sure the app root directory exists, then titles the export with the label's
            // order-time text formatted with the year.
            case R.id.menu_export_excel: {
                String rootDir = AppConstants.APP_ROOT_DIR;
                FileUtils.ensureDirectory(rootDir);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
                String sortLabelString = sortLabel.getOrderTimeText(dateFormat);
                String title = getString(R.string.poultry_sort_stat_title_prefix) + sortLabelString;
                exportExcel(this, memberCard, sortStaItems, title, rootDir, v);
                break;
            }
            // List rows carry their GoodsSortStaItem as the view tag; the detail page title uses
            // the month-and-day field format.
            case R.id.root: {
                GoodsSortStaItem staItem = (GoodsSortStaItem) v.getTag();
                // 查看品类中商品统计
                String dateString = sortLabel.getOrderTimeText(dateFormat);
                String title = getString(R.string.page_title_goodsSortDetail, dateString);
                GoodsSortDetailActivity.start(this, staItem, title);
                break;
            }

            // Unlocks the drawer for the filter panel, and the fragment refreshes its label
            // choices; the user's pick comes back through the RxBus event.
            case R.id.filter_button: {
                drawerLayout.unlockDrawer();
                filterFragment.refreshLabels();
                break;
            }
            default:
                break;
        }
    }


    /**
     * Both orientations reset the filter to the default, set the same layout again and rebuild all
     * views, which also starts a new sync through initList; a filter chosen before the rotation is
     * not kept.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {//横屏
                sortLabel = PoultryClientSortLabel.getDefault();
                setContentView(R.layout.poultry_activity_client_sort_statistics);
                initViews();
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                sortLabel = PoultryClientSortLabel.getDefault();
                setContentView(R.layout.poultry_activity_client_sort_statistics);
                initViews();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The member card and shop info must be loaded before initViews, because initViews reads
        // the mode flag and the refresh in initList reads the aid and mch_id.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        sortLabel = PoultryClientSortLabel.getDefault();
        setContentView(R.layout.poultry_activity_client_sort_statistics);
        initViews();
        observeLabelSelection();
    }

    // 按品类比较器对统计项排序，返回同一列表。
    static List<GoodsSortStaItem> sortByKind(List<GoodsSortStaItem> list, GoodsSortStaItem.KindComparator comparator) throws Exception {
        // Collections.sort reorders the caller's list in place, so the pipeline's own list ends up
        // in kind order.
        Collections.sort(list, comparator);
        return list;
    }

    /**
     * Disables the clicked view while the file is built on a background scheduler and re-enables
     * it in both outcomes, so a second export cannot start while one is running.
     */
    private void exportExcel(Context context, ActivityBrief memberCard, List<GoodsSortStaItem> sortStaItems, String title, String rootDir, View targetView) {
        showEmptyMessage((CharSequence) getString(R.string.creating_excel));
        targetView.setEnabled(false);
        // 使用Excel相关的工具制作Excel文件。
        addDisposable(ApiCompose.
                create(() -> ExcelFormBuilder.createGoodsSortStatForm(context, memberCard, sortStaItems, title, true).readExcelList)
                .flatMap(list -> {
                    // The name is a fixed prefix plus today's date as yyyyMMdd, so every export
                    // made on the same day targets the same file path.
                    String fileName = String.format("按商品分拣统计表_%s.xlsx", DateUtils.format(new SimpleDateFormat("yyyyMMdd", Locale.CHINA), DateUtils.getCurrentTime()));
                    File outputFile = new File(rootDir, fileName);
                    Uri uri = Uri.fromFile(outputFile);
                    try {
                        // A write failure is turned into a Flowable error so that it reaches the
                        // error branch of the subscriber.
                        ExcelWriter.exportToFile(list, outputFile);
                        return Flowable.just(outputFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Flowable.error(e);
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(file -> {
                    dismissPauseDialog();
                    targetView.setEnabled(true);
                    WeChatShare.shareExcelWithFileName(GoodsSortActivity.this, file, "按商品分拣统计表");
                }, throwable -> {
                    dismissPauseDialog();
                    targetView.setEnabled(true);
                    // Illegal and empty exceptions are shown as plain toasts of their message; any
                    // other error gets the error toast and a printed stack trace.
                    if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(self(), throwable);
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Sums each statistic over all items, formats each total with its unit, and chooses per mode
     * which totals to show; the list then receives the same items.
     */
    private void bindStatistics(List<GoodsSortStaItem> sortStaItems) {
        // The label's unit wins; the public weight unit is used only when the label has none.
        String unit = sortLabel.unitSetting;
        if (unit == null) {
            unit = GoodsItem.WeightUnit.getPublicWeightUnit();
        }
        //总重量、总只数
        long totalWeight = 0;
        long totalZhiNumber = 0;
        long totalPieceNumber = 0;
        //分拣前-总撤单重量、撤单只数
        long totalCancelWeightBeforeSort = 0;
        long totalCancelZhiNumberBeforeSort = 0;
        long totalCancelPieceNumberBeforeSort = 0;
        //分拣后-总撤单重量、撤单只数
        long totalCancelWeightAfterSort = 0;
        long totalCancelZhiNumberAfterSort = 0;
        long totalCancelPieceNumberAfterSort = 0;
        //分拣-总分拣重量、只数
        int totalSortWeight = 0;
        long totalSortZhiNumber = 0;
        long totalSortPieceNumber = 0;
        //待分拣-总待分拣重量、只数
        long totalUnSortedWeight = 0;
        long totalUnSortedZhiNumber = 0;
        long totalUnSortedPieceNumber = 0;
        //转移/核销重量、只数
        long totalTransferWriteOffWeight = 0;
        long totalTransferWriteOffZhiNumber = 0;
        long totalTransferWriteOffPieceNumber = 0;

        //单直去水毛重
        long singleZhiRemoveWaterWeight = 0;
        // Example: two items with billing weights 1200 and 800 give a totalWeight of 2000 before
        // it is rounded with the unit. An empty list leaves every total at 0.
        for (GoodsSortStaItem sortStaItem : sortStaItems) {
            totalWeight += sortStaItem.billingWeight;
            totalZhiNumber += sortStaItem.billingZhiNumber;
            totalPieceNumber += sortStaItem.billingPieceNumber;
            //分拣前-总撤单重量、撤单只数
            totalCancelWeightBeforeSort += sortStaItem.canceledWeightBeforeSort;
            totalCancelZhiNumberBeforeSort += sortStaItem.canceledZhiNumberBeforeSort;
            totalCancelPieceNumberBeforeSort += sortStaItem.canceledPieceNumberBeforeSort;
            //分拣后-总撤单重量、撤单只数
            totalCancelWeightAfterSort += sortStaItem.canceledWeightAfterSort;
            totalCancelZhiNumberAfterSort += sortStaItem.canceledZhiNumberAfterSort;
            totalCancelPieceNumberAfterSort += sortStaItem.canceledPieceNumberAfterSort;
            //分拣-总分拣重量、只数
            totalSortWeight += sortStaItem.sortWeight;
            totalSortZhiNumber += sortStaItem.sortZhiNumber;
            totalSortPieceNumber += sortStaItem.sortPieceNumber;
            //待分拣-总待分拣重量、只数
            totalUnSortedWeight += sortStaItem.unsortedWeight;
            totalUnSortedZhiNumber += sortStaItem.unsortedZhiNumber;
            totalUnSortedPieceNumber += sortStaItem.unsortedPieceNumber;
            //转移/核销重量、只数
            totalTransferWriteOffWeight += sortStaItem.transferWriteOffWeight;
            totalTransferWriteOffZhiNumber += sortStaItem.transferWriteOffZhiNumber;
            totalTransferWriteOffPieceNumber += sortStaItem.transferWriteOffPieceNumber;

            //单直去水毛重
            singleZhiRemoveWaterWeight += sortStaItem.singleZhiRemoveWaterWeight;
        }

        // Billing, cancel-before-sort and unsorted weights are rounded down for the unit and shown
        // with two decimals; sorted, cancel-after-sort, transfer and single-head weights go
        // through formatGoodsNumber instead.
        String totalWeightStr = NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeightDown(unit, totalWeight)) + unit;
        String totalZhiNumberStr = totalZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
        String totalPieceNumberStr = totalPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
        //分拣前-总撤单重量、撤单只数
        String totalCancelWeightBeforeSortStr = NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeightDown(unit, totalCancelWeightBeforeSort)) + unit;
        String totalCancelZhiNumberBeforeSortStr = totalCancelZhiNumberBeforeSort + GoodsItem.WeightUnit.ZHI.getValue();
        String totalCancelPieceNumberBeforeSortStr = totalCancelPieceNumberBeforeSort + GoodsItem.WeightUnit.JIAN.getValue();
        //分拣-总分拣重量、只数
        String totalSortWeightStr = OrderDisplayHelper.formatGoodsNumber(unit, (long) totalSortWeight) + unit;
        String totalSortZhiNumberStr = totalSortZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
        String totalSortPieceNumberStr = totalSortPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
        //待分拣-总待分拣重量、只数
        String totalUnSortedWeightStr = NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeightDown(unit, totalUnSortedWeight)) + unit;
        String totalUnSortedZhiNumberStr = totalUnSortedZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
        String totalUnSortedPieceNumberStr = totalUnSortedPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
        //分拣后-总撤单重量、撤单只数
        String totalCancelWeightAfterSortStr = OrderDisplayHelper.formatGoodsNumber(unit, totalCancelWeightAfterSort) + unit;
        String totalCancelZhiNumberAfterSortStr = totalCancelZhiNumberAfterSort + GoodsItem.WeightUnit.ZHI.getValue();
        String totalCancelPieceNumberAfterSortStr = totalCancelPieceNumberAfterSort + GoodsItem.WeightUnit.JIAN.getValue();

        //转移/核销重量、只数
        String totalTransferWriteOffWeightStr = OrderDisplayHelper.formatGoodsNumber(unit, totalTransferWriteOffWeight) + unit;
        String totalTransferWriteOffZhiNumberStr = totalTransferWriteOffZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
        String totalTransferWriteOffPieceNumberStr = totalTransferWriteOffPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();

        //单直去水
        String singleZhiRemoveWaterWeightStr = OrderDisplayHelper.formatGoodsNumber(unit, singleZhiRemoveWaterWeight) + unit;

        List<String> totalPart = new ArrayList<>();
        List<String> cancelBeforePart = new ArrayList<>();
        List<String> sortedPart = new ArrayList<>();
        List<String> unSortedPart = new ArrayList<>();
        List<String> cancelAfterPart = new ArrayList<>();
        List<String> transferWriteOffPart = new ArrayList<>();

        // Pork wholesale distribution shows weight and pieces for each group. Other modes show
        // head count and pieces, and add weight only for the sorted, canceled-after-sort and
        // transfer groups.
        if (memberCard.isPorkWholesaleDistributionMode()) {
            totalPart.add(totalWeightStr);
            totalPart.add(totalPieceNumberStr);

            cancelBeforePart.add(totalCancelWeightBeforeSortStr);
            cancelBeforePart.add(totalCancelPieceNumberBeforeSortStr);

            sortedPart.add(totalSortWeightStr);
            sortedPart.add(totalSortPieceNumberStr);

            unSortedPart.add(totalUnSortedWeightStr);
            unSortedPart.add(totalUnSortedPieceNumberStr);

            cancelAfterPart.add(totalCancelWeightAfterSortStr);
            cancelAfterPart.add(totalCancelPieceNumberAfterSortStr);

            transferWriteOffPart.add(totalTransferWriteOffWeightStr);
            transferWriteOffPart.add(totalTransferWriteOffPieceNumberStr);
        } else {
            totalPart.add(totalZhiNumberStr);
            totalPart.add(totalPieceNumberStr);

            cancelBeforePart.add(totalCancelZhiNumberBeforeSortStr);
            cancelBeforePart.add(totalCancelPieceNumberBeforeSortStr);

            sortedPart.add(totalSortWeightStr);
            sortedPart.add(totalSortZhiNumberStr);
            sortedPart.add(totalSortPieceNumberStr);

            unSortedPart.add(totalUnSortedZhiNumberStr);
            unSortedPart.add(totalUnSortedPieceNumberStr);

            cancelAfterPart.add(totalCancelWeightAfterSortStr);
            cancelAfterPart.add(totalCancelZhiNumberAfterSortStr);
            cancelAfterPart.add(totalCancelPieceNumberAfterSortStr);

            transferWriteOffPart.add(totalTransferWriteOffWeightStr);
            transferWriteOffPart.add(totalTransferWriteOffZhiNumberStr);
            transferWriteOffPart.add(totalTransferWriteOffPieceNumberStr);
        }
        // Parts are joined with a slash. Example: a head total of 40 and a piece total of 3 give
        // 40 with the head suffix, a slash, then 3 with the piece suffix.
        String billingCountStr = TextUtils.join("/", totalPart);
        String cancelCountStr = TextUtils.join("/", cancelBeforePart);
        String sortCountStr = TextUtils.join("/", sortedPart);
        String unsortedCountStr = TextUtils.join("/", unSortedPart);
        String canceledAfterSortStr = TextUtils.join("/", cancelAfterPart);
        String transferWriteOffStr = TextUtils.join("/", transferWriteOffPart);


        // The pattern matches an integer or decimal such as 12 or 12.50, so each number in the
        // text gets the dark blue highlight while the unit suffixes do not.
        OrderDisplayHelper.setHighlightedText(billingCountText, billingCountStr, "\\d+(?:\\.\\d+)?", true, R.color.dark_blue);
        OrderDisplayHelper.setHighlightedText(cancelCountText, cancelCountStr, "\\d+(?:\\.\\d+)?", true, R.color.dark_blue);
        OrderDisplayHelper.setHighlightedText(sortCountText, sortCountStr, "\\d+(?:\\.\\d+)?", true, R.color.dark_blue);
        OrderDisplayHelper.setHighlightedText(unsortedCountText, unsortedCountStr, "\\d+(?:\\.\\d+)?", true, R.color.dark_blue);
        OrderDisplayHelper.setHighlightedText(canceledAfterSortText, canceledAfterSortStr, "\\d+(?:\\.\\d+)?", true, R.color.dark_blue);
        OrderDisplayHelper.setHighlightedText(transferWriteOffText, transferWriteOffStr, "\\d+(?:\\.\\d+)?", true, R.color.dark_blue);
        // The single-head water-removed weight is shown on its own, whatever the mode.
        OrderDisplayHelper.setHighlightedText(singleZhiRemoveWaterText, singleZhiRemoveWaterWeightStr, "\\d+(?:\\.\\d+)?", true, R.color.dark_blue);

        // The whole list is replaced and fully redrawn; no item-level diff is done.
        adapter.setItems(sortStaItems);
        adapter.notifyDataSetChanged();
    }
}
