/*
 * Builds goods-in statistics for a chosen date range. Choosing a spinner entry runs
 * loadStatistics, which queries the shop's goods-in orders, adding a finish-time filter when the
 * range has a period. It groups each order's item notes into one SalesStaItem per key of goods id,
 * measurement type and unit. A generation counter lets only the newest load reach the list. The
 * same result fills both the row objects used on tap and the display strings, in the same order.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.SalesStaItem;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Goods-in statistics: the shop's goods-in orders in the chosen date range, one row per goods id
 * and unit (orders, quantity, amount). A row opens its detail with the orders it came from.
 */
public class GoodsInStaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Spinner positions index this array directly, so the spinner entries must stay in this order.
     */
    private static final DebtReconciliationLabel.DateRange[] RANGES = {
            DebtReconciliationLabel.DateRange.Today, DebtReconciliationLabel.DateRange.Yesterday,
            DebtReconciliationLabel.DateRange.ThisMonth, DebtReconciliationLabel.DateRange.LastMonth,
            DebtReconciliationLabel.DateRange.ThisYear, DebtReconciliationLabel.DateRange.All};

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * The text of the latest selected range, which is passed on to the detail screen.
     */
    private String rangeText;
    /**
     * Kept parallel to the adapter: adapter row i shows rows.get(i), which lets a tap use the
     * adapter position as the index.
     */
    private final List<SalesStaItem> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView totalView;
    /**
     * Incremented on each load; takeWhile lets through only the result of the newest one.
     */
    private int loadGeneration;

    public static void start(Context context) {
        context.startActivity(new LocalIntent(context, GoodsInStaActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_in_sta);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        findViewById(R.id.back_btn).setOnClickListener(this);
        totalView = findViewById(R.id.total_text);
        ListView listView = findViewById(R.id.sta_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                GoodsInSalesStaItemDetailActivity.start(this, rows.get(position), rangeText, false));

        List<String> rangeNames = new ArrayList<>();
        for (DebtReconciliationLabel.DateRange range : RANGES) {
            rangeNames.add(range.getDescribe());
        }
        Spinner rangeSpinner = findViewById(R.id.date_range);
        rangeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, rangeNames));
        rangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android's Spinner also calls this for its first entry when the layout is first
                // set up, so the first range loads without a tap.
                loadStatistics(RANGES[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void loadStatistics(DebtReconciliationLabel.DateRange range) {
        rangeText = range.getDescribe();
        // The generation is captured per call, so results that arrive after a newer selection can
        // be recognised and dropped.
        final int generation = ++loadGeneration;
        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue()));
        PeriodTime periodTime = DebtReconciliationLabel.DateRange.getDateRangePeriodTime(range.getDescribe());
        // When the range gives no period, no time filter is added and every goods-in order of the
        // shop counts.
        if (periodTime != null) {
            conditions.add(OrderRecordDao.Properties.FinishTime.between(periodTime.getStart(), periodTime.getEnd()));
        }
        addDisposable(DaoHelper.getInstance()
                .observeOrderRecords(activityBrief.getAid(), subShopInfo.mch_id, conditions.toArray(new WhereCondition[0]))
                .map(orderRecords -> {
                    // Item notes grouped by goods id and unit; each keeps the orders it came from.
                    Map<SalesStaItem.GidUnitKey, SalesStaItem> map = new ArrayMap<>();
                    for (OrderRecord orderRecord : orderRecords) {
                        List<ItemNote> itemNoteList = orderRecord.getItemNote();
                        if (itemNoteList == null) {
                            continue;
                        }
                        for (ItemNote itemNote : itemNoteList) {
                            // Notes with no gid are not counted.
                            if (itemNote.gid == null) {
                                continue;
                            }
                            SalesStaItem.GidUnitKey key = new SalesStaItem.GidUnitKey(itemNote.gid,
                                    GoodsItem.MeasurementType.getMeasurementType(itemNote.unit), itemNote.unit);
                            SalesStaItem staItem = map.get(key);
                            if (staItem == null) {
                                staItem = new SalesStaItem();
                                staItem.subOrderItemList = new ArrayList<>();
                                staItem.itemNoteList = new ArrayList<>();
                                staItem.name = itemNote.name;
                                staItem.gid = itemNote.gid;
                                staItem.unit = itemNote.unit;
                                staItem.type = itemNote.type;
                                map.put(key, staItem);
                            }
                            // The count, net and price are each truncated to int per note before
                            // they are added to the row.
                            staItem.zhiNumber += (int) itemNote.getCount();
                            staItem.net += itemNote.getNetX().intValue();
                            staItem.amount += itemNote.getPriceX().intValue();
                            // Each note also adds an OrderItem that records its client, finish
                            // time, unit price, quantities and amount for the detail screen.
                            SalesStaItem.OrderItem orderItem = new SalesStaItem.OrderItem();
                            orderItem.clientName = orderRecord.name;
                            orderItem.finishTime = orderRecord.finishTime;
                            orderItem.uPrice = itemNote.getUpriceX().intValue();
                            orderItem.number = itemNote.getNetX();
                            orderItem.zhiNumber = (int) itemNote.getCount();
                            orderItem.type = itemNote.type;
                            orderItem.unit = staItem.unit;
                            orderItem.amount = itemNote.getPriceX().intValue();
                            staItem.subOrderItemList.add(orderItem);
                            staItem.itemNoteList.add(itemNote);
                        }
                    }
                    // The rows come out in the map's iteration order, not in the order of the
                    // orders.
                    return new ArrayList<>(map.values());
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .takeWhile(list -> generation == loadGeneration)
                .subscribe(list -> {
                    rows.clear();
                    rows.addAll(list);
                    adapter.clear();
                    int total = 0;
                    for (SalesStaItem item : list) {
                        // The total is the int sum of the row amounts, and it is shown in the same
                        // format as each row's amount.
                        total += item.amount;
                        // Each row shows the name, the net quantity in its unit, the amount, and
                        // in parentheses the number of notes that fed it, for example "(3)".
                        adapter.add(item.name + "\n" + OrderDisplayHelper.formatGoodsNumber(item.unit, (long) item.getNet())
                                + "    " + NumberFormatUtils.formatPercent(item.amount)
                                + "    (" + item.subOrderItemList.size() + ")");
                    }
                    adapter.notifyDataSetChanged();
                    totalView.setText(NumberFormatUtils.formatPercent(total));
                }, error -> ToastUtils.showError(this, error)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }
}
