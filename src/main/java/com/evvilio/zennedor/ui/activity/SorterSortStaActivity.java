/*
 * Shows, for the chosen delivery period, how much each sorter has sorted, how accurate the sorting
 * was and how long ago they last finished a line. Creating the activity reads the member card and
 * sub-shop from preferences, builds the views and starts a sync of order records. Once the sync
 * reports back, it reads local sort orders, groups their sorted lines by operator, formats the
 * figures and lists them. A bus event with a new delivery label closes the filter drawer and
 * reloads from the local database without syncing. Pulling to refresh syncs again only if enough
 * time has passed since the last query.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import org.greenrobot.greendao.query.WhereCondition;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyDrawerListener;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.DeliveryTimeLabel;
import com.evvilio.zennedor.model.SomeCache;
import com.evvilio.zennedor.model.SorterSortStaItem;
import com.evvilio.zennedor.ui.adapter.SorterSortStaAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import recycler.adapter.MultiTypeAdapter;
import com.view.helper.ViewTranslator;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SorterSortStaActivity extends BaseActivity implements View.OnClickListener {
    private View toolbarView;
    private TextView titleView;

    private RecyclerView recyclerView;
    private MultiTypeAdapter multiTypeAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView deliveryTimeText;
    private DrawerLayout drawerLayout;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private DeliveryTimeLabel deliveryTimeLabel;
    /**
     * Formats only the date shown in the delivery time title, to day precision.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorter_sort_sta);
        // Every later load reads aid and mch_id from these two values without checking them, so
        // both must be present here.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Starts from the default period until a label arrives over the bus.
        deliveryTimeLabel = DeliveryTimeLabel.getDefault();

        // initViews also sets up the list and starts the first sync, so drawerLayout is ready
        // before the bus handler below can use it.
        initViews();
        registerRxBus();
    }

    /**
     * Must run after swipeRefreshLayout is looked up in initViews, because it attaches the refresh
     * listener and then loads. Row clicks from the adapter go to onClick.
     */
    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        multiTypeAdapter = new MultiTypeAdapter();
        multiTypeAdapter.register(SorterSortStaItem.class, new SorterSortStaAdapter(this::onClick));
        recyclerView.setAdapter(multiTypeAdapter);
        // A pull passes force=true, which applies the time check in loadData; the first load below
        // passes false and always syncs.
        swipeRefreshLayout.setOnRefreshListener(() -> loadData(true));
        loadData(false);
    }

    private void initViews() {
        toolbarView = findViewById(R.id.toolbar_v);
        titleView = findViewById(R.id.title_tv);
        deliveryTimeText = findViewById(R.id.delivery_time_tv);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Keeps the right filter drawer from being swiped open; only openDrawer unlocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.addDrawerListener(new EmptyDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                View activityView = drawerLayout.getChildAt(0);
                // Each drawer view must carry a non-null tag, because it is compared here.
                if (drawerView.getTag().equals("right")) {
                    // Pushes the main content left by the same distance the drawer has slid in.
                    // For example, a 300 px drawer at offset 0.5 moves the content by -150 px.
                    ViewTranslator.setTranslationX(activityView, -drawerView.getMeasuredWidth()*slideOffset);
                    activityView.invalidate();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Locks the drawer again after any close, including a close by swipe, so it cannot
                // be reopened by a gesture.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });

        setupRecyclerView();
    }

    private void registerRxBus() {
        // The subscription ends with the activity's DESTROY event.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_DELIVERY_TIME_LABEL)
                .setOnNext(rxEvent -> {
                    closeDrawer();
                    deliveryTimeLabel = (DeliveryTimeLabel) rxEvent.getPayload();
                    // Passes false so the spinner is shown, since no sync is running to show it.
                    loadSortStats(false);
                }).build();
    }

    private void fetchOrderRecords() {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        // Turned off in the sync callback below, or by loadSortStats once its query finishes.
        swipeRefreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId,
                25,
                syncState -> runOnUiThread(()->{
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    loadSortStats(true);
                }),
                (success, error) -> {
                    //同步错误
                    if (success == null || error != null) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.toast_load_order_failed), error);
                    }
                    loadSortStats(true);     //为了加载本地数据
                });
    }

    private void loadData(boolean force) {
        if (force) {
            String aid = memberCard.getAid();
            Long mchId = subShopInfo.mch_id;
            SomeCache someCache = DaoHelper.getInstance().findSomeCache(aid, mchId);
            // With no cache the sync time is 0, so the difference is large and a sync runs.
            long syncTime = someCache == null ? 0 : someCache.orderRecordQueryTime;
            long duration = DateUtils.getCurrentTime() - syncTime;
            // For example, a last query at 1000 and a current time of 1150 give 150, so no sync
            // runs and only a toast is shown.
            if (duration > 180L) {
                fetchOrderRecords();
            } else {
                ToastUtils.showResource(R.string.toast_no_need_sync_data);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        } else {
            fetchOrderRecords();
        }
    }

    /**
     * When the argument is false the spinner is switched on here; when it is true the caller has
     * already dealt with it. The query keeps only sort orders in TakeEffect or Checked status
     * within the period, with no ordering conditions.
     */
    private void loadSortStats(boolean syncResultIsNull) {
        if (!syncResultIsNull) swipeRefreshLayout.setRefreshing(true);
        List<WhereCondition> whereConditions = new ArrayList<>();
        whereConditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        whereConditions.add(OrderRecordDao.Properties.OrderStatus.in(
                CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()
        ));
        List<WhereCondition> orders = new ArrayList<>();
        PeriodTime periodTime = deliveryTimeLabel.getPeriodTime();
        addDisposable(DaoHelper.getInstance()
                .fetchOrderRecordsByPeriod(memberCard.getAid(), subShopInfo.mch_id, periodTime, whereConditions, orders)
                .map(orderRecords -> {
                    // Flattens the sorted lines of all records, skipping records without a list
                    // and lines whose mid is null.
                    List<GoodsSort> allSortedList = new ArrayList<>();
                    for (OrderRecord record : orderRecords) {
                        if (record.getSortedList() != null) {
                            for (GoodsSort goodsSort : record.getSortedList()) {
                                if (goodsSort.mid != null) {
                                    allSortedList.add(goodsSort);
                                }
                            }
                        }
                    }
                    return allSortedList;
                })
                .map(allSortedList -> {
                    ArrayMap<String, SorterSortStaItem> memberId2Item = new ArrayMap<>();
                    if (allSortedList != null) {
                        for (GoodsSort goodsSort : allSortedList) {
                            Integer status = goodsSort.status;
                            // Only lines in Sorted status with a non-empty opId are counted. They
                            // are grouped by opId, and the first name seen for an operator is
                            // kept.
                            if (status != null &&
                                    status == GoodsSort.SortStatus.Sorted.getValue() &&
                                    !TextUtils.isEmpty(goodsSort.opId)) {
                                SorterSortStaItem item = memberId2Item.get(goodsSort.opId);
                                if (item == null) {
                                    item = new SorterSortStaItem();
                                    item.opId = goodsSort.opId;
                                    item.opName = goodsSort.opName;
                                    memberId2Item.put(item.opId, item);
                                }
                                // Order and actual net weights are summed per operator, the latest
                                // finish time is kept, and each counted line adds one to the
                                // number sorted.
                                item.orderWeight += goodsSort.getOrderNetX();
                                item.sortWeight += goodsSort.getActualNetX();
                                if (goodsSort.getFinishTimeX() > item.lastFinishTime) {
                                    item.lastFinishTime = goodsSort.getFinishTimeX();
                                }
                                item.sortNumber++;
                            }
                        }
                    }
                    // FLOOR truncates to two decimals instead of rounding, so 3.456 shows as 3.45.
                    DecimalFormat df = new DecimalFormat("####.00");
                    df.setRoundingMode(RoundingMode.FLOOR);
                    String weightUnit = GoodsItem.WeightUnit.JIN.getValue();
                    int intType = GoodsItem.MeasurementType.Weighing.getValue();
                    List<SorterSortStaItem> data = new ArrayList<SorterSortStaItem>(memberId2Item.values());
                    for (SorterSortStaItem item : data) {
                        String formatOrderWeight = OrderDisplayHelper.formatGoodsNumber(weightUnit, item.getOrderWeight());
                        String formatSortWeight = OrderDisplayHelper.formatGoodsNumber(weightUnit, item.getSortWeight());
                        // Percentage by which the sorted weight differs from the ordered weight.
                        // For example, ordered 200 and sorted 210 give 100*10/200 = 5.0, shown as
                        // "+5.00%".
                        double precision = (double) (100 * (item.getSortWeight() - item.getOrderWeight())) / item.getOrderWeight();
                        item.formatOrderWeight = getString(R.string.order_weight_label, formatOrderWeight + weightUnit);
                        item.formatSortWeight = getString(R.string.sort_weight_label, formatSortWeight + weightUnit);
                        item.formatSortNumber = getString(R.string.sort_number_label, item.getSortNumber() + "份");
                        String precisionText;
                        // The sign is added here by hand because the number below is formatted
                        // from its absolute value.
                        if (precision > 0) precisionText = "+";
                        else if (precision < 0) precisionText = "-";
                        else precisionText = "";
                        precisionText += df.format(Math.abs(precision)) + "%";
                        String formatPrecision = getString(R.string.sort_precision_label, precisionText);
                        SpannableString spanPrecision = new SpannableString(formatPrecision);
                        // Colours only the text from where the precision value begins to the end.
                        // Over-sorting uses the highlight colour and everything else uses the
                        // normal text colour.
                        spanPrecision.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,
                                        precision > 0 ? R.color.highlight_normal : R.color.colorTextNormal)),
                                formatPrecision.indexOf(precisionText), spanPrecision.length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        item.formatSortAccuracy = spanPrecision;

                        // One day in seconds. lastFinishTime is compared with the current epoch
                        // time in seconds.
                        final long sec = 24 * 3600;
                        long currentTime = System.currentTimeMillis() / 1000;
                        long spentTime = currentTime - item.lastFinishTime;
                        // A day or more since the last finish shows a fixed label without colour.
                        // Anything shorter shows the elapsed time, highlighted.
                        if (spentTime >= sec) {
                            String formatTime = getString(R.string.sort_finish_time_label, getString(R.string.more_one_day_label));
                            item.formatLastSortCompletionTime = new SpannableString(formatTime);
                        } else {
                            // For example, a finish 3600 seconds ago is passed to getHms as 3600,
                            // followed by the suffix.
                            String timeText = DateUtils.getHms(spentTime) + "前";
                            String formatTime = getString(R.string.sort_finish_time_label, timeText);
                            SpannableString spannableTime = new SpannableString(formatTime);
                            spannableTime.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.highlight_normal)),
                                    formatTime.indexOf(timeText), spannableTime.length(),
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            item.formatLastSortCompletionTime = spannableTime;
                        }
                    }
                    // Rows are ordered by the item's weight comparator before they are returned.
                    Collections.sort(data, new SorterSortStaItem.SortWeightComparator());
                    return data;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(data -> {
                    deliveryTimeText.setText(getString(R.string.time_title_text,
                            deliveryTimeLabel.getDeliveryTimeText(dateFormat)));
                    deliveryTimeText.setVisibility(View.VISIBLE);
                    multiTypeAdapter.setItems(data);
                    // The full result is set at once, so the list is marked as having no more
                    // pages.
                    multiTypeAdapter.setNoMoreData(true);
                    swipeRefreshLayout.setRefreshing(false);
                }, error -> {
                    // Errors from the query and from both mapping steps end here, and the spinner
                    // is reset.
                    ToastUtils.showError(this, error);
                    swipeRefreshLayout.setRefreshing(false);
                }));
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        // Locks the drawer closed again, matching the state set in initViews.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.RIGHT);
        // Unlocks while open so the drawer can also be swiped closed.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.filter_v:
                openDrawer();
                break;
            case R.id.root:
                // The row's root view must hold its SorterSortStaItem as its tag. The detail
                // screen opens with the current period and that operator's id.
                SorterSortStaItem item = (SorterSortStaItem) v.getTag();
                SortStaForSorterActivity.start(this, deliveryTimeLabel, item.opId);
                break;
        }
    }

    /**
     * Passes no extras, because the activity takes all its state from preferences.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, SorterSortStaActivity.class);
        context.startActivity(i);
    }

}
