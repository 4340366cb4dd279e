/*
 * Builds a per-goods table of one sorter's picking efficiency for a chosen delivery period and
 * compares it with the same period one day and seven days earlier. loadData reads stored order
 * records for the three periods and keeps the sorted goods entries whose operator equals the user
 * name passed in. It groups them by goods name and merges the three periods into one stat item per
 * name. computeDerivedValues turns the sums into formatted weights, times per 500 weight units and
 * per item, and the differences from each earlier period. buildTable orders the goods columns
 * using the goods and category lists, appends a total column and fills eight rows per column
 * through fillCell.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import cn.zhouchaoyuan.excelpanel.ExcelPanel;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColTitle;
import com.evvilio.zennedor.model.DeliveryTimeLabel;
import com.evvilio.zennedor.model.GoodsSortEfficiencyItem;
import com.evvilio.zennedor.model.GoodsSortEfficiencyStaItem;
import com.evvilio.zennedor.model.MultiGoodsSort;
import com.evvilio.zennedor.model.RowTitle;
import com.evvilio.zennedor.model.SortStaCell;
import com.evvilio.zennedor.model.SortStaCellCompose;
import com.evvilio.zennedor.ui.adapter.SortStatTableAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import app.order.print.MchKindRepository;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Opened through start() with a delivery label and a sorter name. The fields below are filled in
 * onCreate and read later by the posted loadData and by buildTable.
 */
public class SortStaForSorterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys written by start() and read back in onCreate; the label travels as a Parcelable
     * extra.
     */
    public static final String KEY_DELIVERY_TIME_LABEL = "key_delivery_time_label";
    public static final String KEY_USER_NAME = "key_user_name";

    /**
     * Source of the three delivery periods. loadData dereferences it without a null check, so
     * start must supply it.
     */
    private DeliveryTimeLabel deliveryTimeLabel;
    /**
     * Compared with each entry's opId. If it is null or empty, all three lists stay empty and the
     * table gets only the total column.
     */
    private String userName;

    /**
     * Both come from PlatformPreference in onCreate, and their aid and mch_id scope every query in
     * loadData.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    /**
     * Recreated on every buildTable call and shown as the last column.
     */
    private GoodsSortEfficiencyStaItem totalItem;
    /**
     * Copies of the last result's titles, assigned in the success consumer.
     */
    private List<RowTitle> rowTitles;
    private List<ColTitle> colTitles;

    private ExcelPanel excelPanel;
    private SortStatTableAdapter adapter;

    private TextView actionButton;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    /**
     * Wires the table adapter and then defers the first load.
     */
    private void initViews() {
        actionButton = findViewById(R.id.actionButton);
        excelPanel = findViewById(R.id.tableView);
        adapter = new SortStatTableAdapter(this);

        excelPanel.setAdapter(adapter);
        // No load-more listener is set, so the whole table is handed to the adapter in one
        // setAllData call.
        excelPanel.setOnLoadMoreListener(null);

        // loadData is posted to run 50 ms later on the panel's queue, so it starts only after
        // onCreate has returned.
        excelPanel.postDelayed(() -> loadData(), 50);

        actionButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Queries orders, filters the sorter's entries per period, aggregates them by goods name,
     * joins the result with the goods and category lists and pushes the table to the adapter. The
     * blank dialog opened here is dismissed on both the success path and the error path.
     */
    private void loadData() {
        showBlankDialog();

        List<Integer> orderTypes = new ArrayList<>();
        // Only records of the sort-order type are fetched.
        orderTypes.add(CreateOrderMinusMchParam.OrderType.SortOrder.getValue());

        List<Integer> orderStatList = new ArrayList<>();
        // Only orders in the TakeEffect or Checked status are included.
        orderStatList.add(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue());
        orderStatList.add(CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue());

        // Current time in seconds, used for the OrderTime window below. For example, 10 * 24 *
        // 3600 = 864000 seconds, so orders placed more than ten days ago are dropped whatever
        // their delivery time.
        long currMills = System.currentTimeMillis() / 1000;

        // Period order matters: index 0 is the chosen period, 1 is the day before and 2 is seven
        // days before. Lists 1 to 3 and the stat fields with suffixes 1 to 3 follow this same
        // order.
        final List<PeriodTime> periodTimes = new ArrayList<>();
        final PeriodTime deliveryTime = deliveryTimeLabel.getPeriodTime();
        final PeriodTime deliveryTime1 = DeliveryTimeLabel.getDayBeforePeriodTime(deliveryTime, 1);
        final PeriodTime deliveryTime7 = DeliveryTimeLabel.getDayBeforePeriodTime(deliveryTime, 7);

        periodTimes.add(deliveryTime);
        periodTimes.add(deliveryTime1);
        periodTimes.add(deliveryTime7);

        addDisposable(
                DaoHelper.getInstance()
                        .observeOrdersByPeriodsWithConditions(activityBrief.getAid(), subShopInfo.mch_id, periodTimes,
                                new WhereCondition[]{
                                        OrderRecordDao.Properties.OrderType.in(orderTypes),
                                        OrderRecordDao.Properties.OrderStatus.in(orderStatList),
                                        OrderRecordDao.Properties.OrderTime.between(currMills - 10 * 24 * 3600, currMills)
                                }
                        )
                        .flatMap(list -> {
                            // For each record, each of the three periods is tested on its own. A
                            // record's delivery time2 is matched with inclusive start and end
                            // bounds, so a record could feed more than one list if the periods
                            // overlapped.
                            final String sorter = userName;
                            List<GoodsSort> goodsSortList1 = new ArrayList<>();
                            List<GoodsSort> goodsSortList2 = new ArrayList<>();
                            List<GoodsSort> goodsSortList3 = new ArrayList<>();
                            // With an empty sorter the loop is skipped and an empty MultiGoodsSort
                            // is emitted.
                            if (!TextUtils.isEmpty(sorter)) {
                                for (OrderRecord record : list) {
                                    final Long recordDeliveryTime = record.getDeliveryTimeX().time2;

                                    if (record.getSortedList() != null && deliveryTime != null &&
                                            recordDeliveryTime >= deliveryTime.getStart() && recordDeliveryTime <= deliveryTime.getEnd()) {
                                        for (GoodsSort goodsSort : record.getSortedList()) {
                                            // oid is set on every entry of a matching record,
                                            // including entries that the filter below rejects.
                                            goodsSort.oid = record.orderId;

                                            // An entry is kept only if it has a mid, has the
                                            // Sorted status and was operated by this sorter.
                                            if (goodsSort.mid != null && goodsSort.status != null && goodsSort.status == GoodsSort.SortStatus.Sorted.getValue() &&
                                                    sorter.equals(goodsSort.opId)) {
                                                goodsSortList1.add(goodsSort);
                                            }
                                        }
                                    }

                                    if (record.getSortedList() != null && deliveryTime1 != null &&
                                            recordDeliveryTime >= deliveryTime1.getStart() && recordDeliveryTime <= deliveryTime1.getEnd()) {
                                        for (GoodsSort goodsSort : record.getSortedList()) {
                                            goodsSort.oid = record.orderId;

                                            if (goodsSort.mid != null && goodsSort.status != null && goodsSort.status == GoodsSort.SortStatus.Sorted.getValue() &&
                                                    sorter.equals(goodsSort.opId)) {
                                                goodsSortList2.add(goodsSort);
                                            }
                                        }
                                    }

                                    if (record.getSortedList() != null && deliveryTime7 != null &&
                                            recordDeliveryTime >= deliveryTime7.getStart() && recordDeliveryTime <= deliveryTime7.getEnd()) {
                                        for (GoodsSort goodsSort : record.getSortedList()) {
                                            goodsSort.oid = record.orderId;

                                            if (goodsSort.mid != null && goodsSort.status != null && goodsSort.status == GoodsSort.SortStatus.Sorted.getValue() &&
                                                    sorter.equals(goodsSort.opId)) {
                                                goodsSortList3.add(goodsSort);
                                            }
                                        }
                                    }
                                }
                            }

                            // Wraps the three filtered lists in period order for the aggregation
                            // step.
                            final MultiGoodsSort multiGoodsSort = new MultiGoodsSort(goodsSortList1, goodsSortList2, goodsSortList3);

                            return Flowable.just(multiGoodsSort);
                        })
                        .flatMap(multiGoodsSort -> {
                            // 商品名 -> GoodsSortEfficiencyItem
                            HashMap<String, GoodsSortEfficiencyItem> efficiencyByName1 = new HashMap<>();
                            // 商品名 -> GoodsSortEfficiencyItem
                            HashMap<String, GoodsSortEfficiencyItem> efficiencyByName2 = new HashMap<>();
                            // 商品名 -> GoodsSortEfficiencyItem
                            HashMap<String, GoodsSortEfficiencyItem> efficiencyByName3 = new HashMap<>();

                            // Builds one efficiency item per goods name for each period. Within a
                            // period, entries with the same name share one item.
                            if (multiGoodsSort != null) {
                                for (GoodsSort goodsSort : multiGoodsSort.goodsSortList1) {
                                    GoodsSortEfficiencyItem efficiencyItem = efficiencyByName1.get(goodsSort.name);

                                    if (efficiencyItem == null) {
                                        efficiencyItem = new GoodsSortEfficiencyItem();
                                        efficiencyByName1.put(efficiencyItem.goodsName = goodsSort.name, efficiencyItem);
                                    }

                                    // 拣货设定数量
                                    ++efficiencyItem.number;
                                    // sortWeight and number count every kept entry. The fields
                                    // with suffix 1 count only entries with a positive sortedTime.
                                    // Example: entries weighing 1000, 500 and 500 with sortedTime
                                    // 60000, null and 30000 give number 3, sortWeight 2000,
                                    // number1 2, sortWeight1 1500 and sortedTime1 90000.
                                    efficiencyItem.sortWeight += goodsSort.getActualNetX();

                                    // 拣货效率变化
                                    if (goodsSort.sortedTime != null && goodsSort.sortedTime > 0) {
                                        efficiencyItem.sortedTime1 += goodsSort.sortedTime;
                                        efficiencyItem.sortWeight1 += goodsSort.getActualNetX();
                                        ++efficiencyItem.number1;
                                    }
                                }

                                // Names sorted in the chosen period. The earlier periods are
                                // aggregated only for these names, so comparison data never adds a
                                // new goods column.
                                List<String> goodsNameList = new ArrayList<>(efficiencyByName1.keySet());

                                for (GoodsSort goodsSort : multiGoodsSort.goodsSortList2) {
                                    if (goodsNameList.contains(goodsSort.name)) {
                                        GoodsSortEfficiencyItem efficiencyItem = efficiencyByName2.get(goodsSort.name);

                                        if (efficiencyItem == null) {
                                            efficiencyItem = new GoodsSortEfficiencyItem();
                                            efficiencyByName2.put(efficiencyItem.goodsName = goodsSort.name, efficiencyItem);
                                        }

                                        // 拣货设定数量
                                        ++efficiencyItem.number;
                                        efficiencyItem.sortWeight += goodsSort.getActualNetX();

                                        // 拣货效率变化
                                        if (goodsSort.sortedTime != null && goodsSort.sortedTime > 0) {
                                            efficiencyItem.sortedTime1 += goodsSort.sortedTime;
                                            efficiencyItem.sortWeight1 += goodsSort.getActualNetX();
                                            ++efficiencyItem.number1;
                                        }
                                    }
                                }

                                for (GoodsSort goodsSort : multiGoodsSort.goodsSortList3) {
                                    if (goodsNameList.contains(goodsSort.name)) {
                                        GoodsSortEfficiencyItem efficiencyItem = efficiencyByName3.get(goodsSort.name);

                                        if (efficiencyItem == null) {
                                            efficiencyItem = new GoodsSortEfficiencyItem();
                                            efficiencyByName3.put(efficiencyItem.goodsName = goodsSort.name, efficiencyItem);
                                        }

                                        // 拣货设定数量
                                        ++efficiencyItem.number;
                                        efficiencyItem.sortWeight += goodsSort.getActualNetX();

                                        // 拣货效率变化
                                        if (goodsSort.sortedTime != null && goodsSort.sortedTime > 0) {
                                            efficiencyItem.sortedTime1 += goodsSort.sortedTime;
                                            efficiencyItem.sortWeight1 += goodsSort.getActualNetX();
                                            ++efficiencyItem.number1;
                                        }
                                    }
                                }
                            }

                            // One stat item per goods name. Suffix 1 holds the chosen period, 2
                            // the day before and 3 seven days before.
                            HashMap<String, GoodsSortEfficiencyStaItem> merged = new HashMap<>();

                            for (Map.Entry<String, GoodsSortEfficiencyItem> entry : efficiencyByName1.entrySet()) {
                                GoodsSortEfficiencyItem efficiencyItem = entry.getValue();

                                GoodsSortEfficiencyStaItem staItem = new GoodsSortEfficiencyStaItem();
                                staItem.goodsName = entry.getKey();
                                // number and sortWeight are taken only from the chosen period's
                                // aggregate.
                                staItem.number = efficiencyItem.number;
                                staItem.sortWeight = efficiencyItem.sortWeight;
                                staItem.sortedTime1 = efficiencyItem.sortedTime1;
                                staItem.sortWeight1 = efficiencyItem.sortWeight1;
                                staItem.number1 = efficiencyItem.number1;

                                merged.put(entry.getKey(), staItem);
                            }

                            for (Map.Entry<String, GoodsSortEfficiencyItem> entry : efficiencyByName2.entrySet()) {
                                GoodsSortEfficiencyItem efficiencyItem = entry.getValue();
                                GoodsSortEfficiencyStaItem staItem = merged.get(entry.getKey());

                                if (staItem == null) {
                                    staItem = new GoodsSortEfficiencyStaItem();
                                    staItem.goodsName = entry.getKey();
                                    merged.put(entry.getKey(), staItem);
                                }

                                // Only the timed sums of the earlier period are copied over; that
                                // period's number and sortWeight are not used.
                                staItem.sortedTime2 = efficiencyItem.sortedTime1;
                                staItem.sortWeight2 = efficiencyItem.sortWeight1;
                                staItem.number2 = efficiencyItem.number1;
                            }

                            for (Map.Entry<String, GoodsSortEfficiencyItem> entry : efficiencyByName3.entrySet()) {
                                GoodsSortEfficiencyItem efficiencyItem = entry.getValue();
                                GoodsSortEfficiencyStaItem staItem = merged.get(entry.getKey());

                                if (staItem == null) {
                                    staItem = new GoodsSortEfficiencyStaItem();
                                    staItem.goodsName = entry.getKey();
                                    merged.put(entry.getKey(), staItem);
                                }

                                staItem.sortedTime3 = efficiencyItem.sortedTime1;
                                staItem.sortWeight3 = efficiencyItem.sortWeight1;
                                staItem.number3 = efficiencyItem.number1;
                            }

                            // Fills the formatted strings and deltas that fillCell reads.
                            for (GoodsSortEfficiencyStaItem staItem : merged.values()) {
                                computeDerivedValues(staItem);
                            }

                            Flowable<HashMap<String, GoodsSortEfficiencyStaItem>> leftFlowable =
                                    Flowable.just(merged);
                            // Goods list for the current activity and shop, queried with mode 1,
                            // used only to order the columns.
                            Flowable<List<GoodsItem>> rightFlowable =
                                    SyncHelper.queryGoodsByAdMode(activityBrief.getAid(), subShopInfo.mch_id, 1);
                            Flowable<List<MchKindItem>> mchKindFlowable =
                                    MchKindRepository.getMchKinds(subShopInfo.mch_id);

                            // zip waits for one emission from each of the three sources before
                            // calling buildTable. An error from any of them goes to the error
                            // consumer.
                            return Flowable.zip(
                                    leftFlowable, rightFlowable, mchKindFlowable,
                                    (left, right, mchKind) -> buildTable(left, right, mchKind));
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((Consumer<SortStaCellCompose>) compose -> {
                            // rowTitles and colTitles are stored before the adapter receives
                            // columns, rows and cells, in that argument order.
                            actionButton.setEnabled(true);
                            rowTitles = compose.getRowTitles();
                            colTitles = compose.getColTitles();
                            adapter.setAllData(compose.getColTitles(), compose.getRowTitles(), compose.getCells());

                            dismissPauseDialog();
                        }, (Consumer<Throwable>) e -> {
                            // Shows the error and still closes the dialog, leaving the table as it
                            // was.
                            ToastUtils.showError(SortStaForSorterActivity.this, e);
                            dismissPauseDialog();
                        }));
    }

    /**
     * Puts the label into a Parcelable extra and the name into a String extra, matching the reads
     * in onCreate.
     */
    public static void start(BaseActivity baseActivity, DeliveryTimeLabel deliveryTimeLabel, String userName) {
        LocalIntent intent = new LocalIntent(baseActivity, SortStaForSorterActivity.class);
        intent.putExtra(KEY_DELIVERY_TIME_LABEL, deliveryTimeLabel);
        intent.putExtra(KEY_USER_NAME, userName);
        baseActivity.startActivity(intent);
    }

    /**
     * Only the back button is handled; clicks on any other id are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
        }
    }

    /**
     * Preferences and extras must be loaded before initViews, because the loadData it schedules
     * reads all four fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_sta_for_sorter);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        Intent intent = getIntent();
        deliveryTimeLabel = intent.getParcelableExtra(KEY_DELIVERY_TIME_LABEL);
        userName = intent.getStringExtra(KEY_USER_NAME);

        doNothing();

        initViews();
    }

    private void doNothing() {
    }

    /**
     * Only the chosen period's sums are needed for the efficiencies; the deltas also need the
     * matching earlier-period sums. sortedTime is integer-divided by 1000 before the division by
     * weight. Example: sortedTime1 90000, sortWeight1 1500 and number1 2 give 90 / (1500 / 500.0)
     * = 30 per 500 units and 90 / 2 = 45 per item.
     */
    private void computeDerivedValues(GoodsSortEfficiencyStaItem item) {
        // The weight is cast to long, which drops any fraction, before it is formatted as JIN.
        item.formatSortWeight = OrderDisplayHelper.formatGoodsNumber(
                GoodsItem.WeightUnit.JIN.getValue(), (long) item.sortWeight);
        item.formatNumber = String.valueOf(item.number);

        // Without timed data in the chosen period, no efficiency or delta field is set, so those
        // cells stay blank.
        if (item.sortWeight1 > 0 && item.number1 > 0) {
            long sid1 = (long) (item.sortedTime1 / 1000L / (item.sortWeight1 / 500d));
            long nid1 = item.sortedTime1 / 1000L / item.number1;

            item.formatSortedTimePerJin1 = DateUtils.getHms(sid1);
            item.formatSortedTimePerNumber1 = DateUtils.getHms(nid1);

            if (item.sortWeight2 > 0 && item.number2 > 0) {
                long sid2 = (long) (item.sortedTime2 / 1000L / (item.sortWeight2 / 500d));
                long nid2 = item.sortedTime2 / 1000L / item.number2;

                // The delta is the current value minus the earlier one, so it is positive when
                // sorting took longer now. For example, 30 - 20 gives 10.
                item.deltaSortedTimePerJin2 = sid1 - sid2;
                item.deltaSortedTimePerNumber2 = nid1 - nid2;

                // The text shows the magnitude only. The sign survives in the delta field, which
                // fillCell copies into the cell.
                item.formatDeltaSortedTimePerJin2 =
                        DateUtils.getHms(Math.abs(item.deltaSortedTimePerJin2));
                item.formatDeltaSortedTimePerNumber2 =
                        DateUtils.getHms(Math.abs(item.deltaSortedTimePerNumber2));
            }

            if (item.sortWeight3 > 0 && item.number3 > 0) {
                long sid3 = (long) (item.sortedTime3 / 1000L / (item.sortWeight3 / 500d));
                long nid3 = item.sortedTime3 / 1000L / item.number3;

                item.deltaSortedTimePerJin3 = sid1 - sid3;
                item.deltaSortedTimePerNumber3 = nid1 - nid3;

                item.formatDeltaSortedTimePerJin3 =
                        DateUtils.getHms(Math.abs(item.deltaSortedTimePerJin3));
                item.formatDeltaSortedTimePerNumber3 =
                        DateUtils.getHms(Math.abs(item.deltaSortedTimePerNumber3));
            }
        }
    }

    /**
     * Splits the names into those that appear by exact name in goodsItems and those that do not.
     * The first group is ordered by GoodsNameComparator using categories and goods, and the second
     * alphabetically after it. If goodsItems is null, every name falls into the alphabetical
     * group. For duplicate goods names, the later item replaces the earlier one in the map, but
     * only presence is checked here.
     */
    private List<String> sortGoodsNames(List<GoodsItem> goodsItems, List<MchKindItem> mchKindItems, Set<String> names) {
        ArrayMap<String, GoodsItem> nameToItemMap = new ArrayMap<>();

        if (goodsItems != null) {
            for (GoodsItem goodsItem : goodsItems) {
                nameToItemMap.put(goodsItem.name, goodsItem);
            }
        }

        List<String> inAll = new ArrayList<>();
        List<String> notIn = new ArrayList<>();

        for (String name : names) {
            if (nameToItemMap.get(name) != null) {
                inAll.add(name);
            } else {
                notIn.add(name);
            }
        }

        Collections.sort(inAll, new GoodsItem.GoodsNameComparator(mchKindItems, goodsItems));
        Collections.sort(notIn, new GoodsItem.GoodsNameAlphaComparator());

        inAll.addAll(notIn);

        return inAll;
    }

    /**
     * rowIndex must follow the order of rowTitles in buildTable. A null item, or an index outside
     * 0 to 7, leaves the cell's text unset. The delta rows also carry the signed value.
     */
    private void fillCell(int rowIndex, GoodsSortEfficiencyStaItem item, SortStaCell cell) {
        if (item == null) {
            return;
        }

        if (rowIndex == 0) {
            cell.text = item.formatSortWeight;
        } else if (rowIndex == 1) {
            cell.text = item.formatNumber;
        } else if (rowIndex == 2) {
            cell.text = item.formatSortedTimePerJin1;
        } else if (rowIndex == 3) {
            cell.text = item.formatDeltaSortedTimePerJin2;
            cell.deltaSortedTime = item.deltaSortedTimePerJin2;
        } else if (rowIndex == 4) {
            cell.text = item.formatDeltaSortedTimePerJin3;
            cell.deltaSortedTime = item.deltaSortedTimePerJin3;
        } else if (rowIndex == 5) {
            cell.text = item.formatSortedTimePerNumber1;
        } else if (rowIndex == 6) {
            cell.text = item.formatDeltaSortedTimePerNumber2;
            cell.deltaSortedTime = item.deltaSortedTimePerNumber2;
        } else if (rowIndex == 7) {
            cell.text = item.formatDeltaSortedTimePerNumber3;
            cell.deltaSortedTime = item.deltaSortedTimePerNumber3;
        }
    }

    /**
     * cells holds one list per column, with eight cells each created as SortStaCell(column, row).
     * Example: two goods names give three columns and 3 × 8 cells.
     */
    private SortStaCellCompose buildTable(
            HashMap<String, GoodsSortEfficiencyStaItem> privateNameToSortStaMap,
            List<GoodsItem> goodsInDb,
            List<MchKindItem> mchKindItemList) {
        List<RowTitle> rowTitles = new ArrayList<>();
        List<ColTitle> colTitles = new ArrayList<>();
        List<List<SortStaCell>> cells = new ArrayList<>();

        // The order of these eight titles is the rowIndex order that fillCell switches on.
        rowTitles.add(new RowTitle(getString(R.string.weighing)));
        rowTitles.add(new RowTitle(getString(R.string.set_number)));
        rowTitles.add(new RowTitle(getString(R.string.sorted_efficiency)));
        rowTitles.add(new RowTitle(getString(R.string.delta_sorted_efficiency_1d_before)));
        rowTitles.add(new RowTitle(getString(R.string.delta_sorted_efficiency_7d_before)));
        rowTitles.add(new RowTitle(getString(R.string.state_order_by_number)));
        rowTitles.add(new RowTitle(getString(R.string.delta_sorted_efficiency_1d_before_number)));
        rowTitles.add(new RowTitle(getString(R.string.delta_sorted_efficiency_7d_before_number)));

        // Only chosen-period sums are added, so the total's comparison fields keep their initial
        // values and its delta rows are filled only if those values pass the checks in
        // computeDerivedValues.
        totalItem = new GoodsSortEfficiencyStaItem();
        totalItem.goodsName = getString(R.string.total);

        for (GoodsSortEfficiencyStaItem staItem : privateNameToSortStaMap.values()) {
            totalItem.sortWeight += staItem.sortWeight;
            totalItem.number += staItem.number;

            totalItem.sortedTime1 += staItem.sortedTime1;
            totalItem.sortWeight1 += staItem.sortWeight1;
            totalItem.number1 += staItem.number1;
        }

        computeDerivedValues(totalItem);

        List<String> sortedGoodsNames =
                sortGoodsNames(goodsInDb, mchKindItemList, privateNameToSortStaMap.keySet());

        for (String goodsName : sortedGoodsNames) {
            colTitles.add(new ColTitle(goodsName));
        }

        // 最后一列为合计
        colTitles.add(new ColTitle(getString(R.string.total)));

        for (int ci = 0; ci < colTitles.size(); ++ci) {
            // The last column takes totalItem. Every other column looks up its item by title name,
            // which works because the titles were built from this map's keys.
            GoodsSortEfficiencyStaItem staItem = (ci == colTitles.size() - 1) ? totalItem : privateNameToSortStaMap.get(colTitles.get(ci).getName());

            List<SortStaCell> thisRowCells = new ArrayList<>();
            cells.add(thisRowCells);

            for (int i = 0; i < rowTitles.size(); ++i) {
                SortStaCell cell = new SortStaCell(ci, i);
                thisRowCells.add(cell);

                fillCell(i, staItem, cell);
            }
        }

        return new SortStaCellCompose(rowTitles, colTitles, cells);
    }
}
