/*
 * Base for a day summary screen. A subclass names the order types and turns the day's orders into
 * rows; this class handles the rest. loadDay queries local order records of those types whose
 * finish time lies in the chosen day, maps them through buildRows, then replaces the rows and
 * toggles the empty view. The day buttons move dayOffset and reload, and pull to refresh syncs
 * first, then reloads whatever the outcome. groupSorts with toRows is a ready way for buildRows to
 * total sorted goods per key and set the summary line.
 */
package com.evvilio.poultry.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;

import org.greenrobot.greendao.query.WhereCondition;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.util.NumberFormatUtils;
import app.util.ToastUtils;

/**
 * Shape shared by the day summaries of one kind of local order (standard piece weight, transfer
 * sequence, single bird production, goods-in weighing, ...): a day picker, pull to sync, and one
 * row per line that the screen builds from the day's orders.
 */
public abstract class OrderTypeStaActivity extends BaseActivity implements View.OnClickListener {

    /** One list row: a title line and a detail line. */
    public static class Row {
        public final String title;
        public final String detail;

        public Row(String title, String detail) {
            this.title = title;
            this.detail = detail;
        }
    }

    protected ActivityBrief activityBrief;
    protected SubShopInfo subShopInfo;
    /**
     * Offset passed to DateUtils.getDayStartTime. It starts at 0; the previous button lowers it
     * without limit, and the next button raises it only while it is below 0, so it never goes
     * above 0.
     */
    protected int dayOffset;
    private SwipeRefreshLayout refreshLayout;
    private TextView dayView;
    private TextView summaryView;
    private View emptyView;
    /**
     * Backing list of RowAdapter; only the load subscriber changes it, clearing and refilling it
     * before notifying.
     */
    private final List<Row> rows = new ArrayList<>();
    private RowAdapter adapter;

    /** Title shown in the title bar. */
    protected abstract String getPageTitle();

    /** The order types (CreateOrderMinusMchParam.OrderType values) this summary reads. */
    protected abstract Integer[] getOrderTypes();

    /** Builds the rows from the day's orders; the summary line is set with setSummary. */
    protected abstract List<Row> buildRows(List<OrderRecord> orders);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_type_sta);
        // readParams runs after the layout is set but before the preferences and views are read.
        // On false, none of the listeners or the first load are set up.
        if (!readParams()) {
            showNullParamError();
            return;
        }
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        ((TextView) findViewById(R.id.title)).setText(getPageTitle());
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_prev_day).setOnClickListener(this);
        findViewById(R.id.btn_next_day).setOnClickListener(this);
        View settingView = findViewById(R.id.btn_setting);
        settingView.setVisibility(hasSetting() ? View.VISIBLE : View.GONE);
        settingView.setOnClickListener(this);
        dayView = findViewById(R.id.tv_day);
        summaryView = findViewById(R.id.tv_summary);
        emptyView = findViewById(R.id.empty_view);
        refreshLayout = findViewById(R.id.refresh);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RowAdapter();
        recyclerView.setAdapter(adapter);
        // Pull to refresh syncs before loading, while the day buttons only reload local data.
        refreshLayout.setOnRefreshListener(this::syncAndLoad);
        loadDay();
    }

    /** Reads the screen's extras; false when a required one is missing. */
    protected boolean readParams() {
        return true;
    }

    /** Whether the title bar shows the setting button (onSettingClick). */
    protected boolean hasSetting() {
        return false;
    }

    /**
     * Does nothing by default; it is reachable only when hasSetting shows the button.
     */
    protected void onSettingClick() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_setting) {
            onSettingClick();
        } else if (id == R.id.btn_prev_day) {
            dayOffset--;
            loadDay();
        } else if (id == R.id.btn_next_day) {
            // Next does nothing while the current offset is 0.
            if (dayOffset < 0) {
                dayOffset++;
                loadDay();
            }
        }
    }

    private void syncAndLoad() {
        // Syncs with the five flag bits combined and an empty progress callback. The finish
        // callback is moved to the UI thread before it touches views.
        SyncHelper.runSyncFlagsWithCallback(this, activityBrief.getAid(), subShopInfo.mch_id, 1 | 2 | 4 | 8 | 16,
                flags -> { }, (ok, e) -> runOnUiThread(() -> {
                    // A null or false result, or any error, counts as a failed sync and shows a
                    // toast; the day reloads in every case.
                    if (ok == null || !ok || e != null) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.desc_sync_failed_with_default), e);
                    }
                    loadDay();
                }));
    }

    /** Loads the orders of the chosen day (by finish time) and rebuilds the rows. */
    protected void loadDay() {
        // The range is inclusive at both ends, because between is. With dayOffset -1 it runs from
        // yesterday's start to one before today's start. start is multiplied by 1000 for Date, so
        // these times are in seconds.
        long start = DateUtils.getDayStartTime(dayOffset);
        long end = DateUtils.getDayStartTime(dayOffset + 1) - 1;
        dayView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(start * 1000)));
        // The spinner is turned off in both the success and the error path.
        refreshLayout.setRefreshing(true);
        // null goes as the third argument. The type filter is an in over the subclass's types, and
        // the day filter is the between on finish time.
        addDisposable(DaoHelper.getInstance().observeOrderRecordsByPeriod(activityBrief.getAid(), subShopInfo.mch_id, null,
                        new WhereCondition[]{OrderRecordDao.Properties.OrderType.in((Object[]) getOrderTypes()),
                                OrderRecordDao.Properties.FinishTime.between(start, end)})
                .map(this::buildRows)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    refreshLayout.setRefreshing(false);
                    rows.clear();
                    rows.addAll(result);
                    adapter.notifyDataSetChanged();
                    // Each result replaces the rows whole, so every emission redraws the full
                    // list.
                    emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                }, e -> {
                    refreshLayout.setRefreshing(false);
                    ToastUtils.showErrorWithTag(this, getString(R.string.no_data), e);
                }));
    }

    protected void setSummary(String text) {
        // Posted to the UI thread so subclasses can call it from buildRows, which runs inside the
        // load stream.
        runOnUiThread(() -> summaryView.setText(text));
    }

    /** Pieces, weight and amount of a group of sorted goods. */
    protected static class SortTotal {
        public String name;
        public String unit;
        /**
         * Number of sorts added to this group.
         */
        public int lines;
        public int pieces;
        public long weight;
        public long amount;

        public void add(GoodsSort sort) {
            lines++;
            pieces += sort.getNumX();
            // Weight prefers the actual net; a zero actual net falls back to the order net. For
            // example, actual 0 with order 1500 adds 1500, and actual 1480 adds 1480.
            weight += sort.getActualNetX() != 0 ? sort.getActualNetX() : sort.getOrderNetX();
            amount += sort.getAmountX();
        }

        public String describe() {
            // weight is cast to int for formatWeight. The unit is appended after the formatted
            // weight, and a null unit adds nothing.
            return "件数 " + pieces + "    重量 " + NumberFormatUtils.formatWeight((int) weight, unit)
                    + (unit == null ? "" : unit) + "    金额 " + NumberFormatUtils.formatMoney(amount);
        }
    }

    /** Groups the sorted goods of the orders that the filter keeps by the key it gives. */
    protected static Map<String, SortTotal> groupSorts(List<OrderRecord> orders, SortKey key) {
        // LinkedHashMap keeps groups in the order their key first appears, which becomes the row
        // order.
        Map<String, SortTotal> groups = new LinkedHashMap<>();
        for (OrderRecord order : orders) {
            List<GoodsSort> sorts = order.getSortedList();
            // Orders without a sorted list are skipped, as are sorts whose key is null.
            if (sorts == null) {
                continue;
            }
            for (GoodsSort sort : sorts) {
                String k = key.of(order, sort);
                if (k == null) {
                    continue;
                }
                SortTotal total = groups.get(k);
                if (total == null) {
                    total = new SortTotal();
                    total.name = k;
                    // The group's unit comes from its first sort; later sorts with another unit
                    // still add to the same totals.
                    total.unit = sort.getUnit();
                    groups.put(k, total);
                }
                total.add(sort);
            }
        }
        return groups;
    }

    /** The group a sorted line belongs to, or null to leave it out. */
    protected interface SortKey {
        String of(OrderRecord order, GoodsSort sort);
    }

    /** Rows of the groups, with the totals of all of them as the summary. */
    protected List<Row> toRows(Map<String, SortTotal> groups) {
        List<Row> list = new ArrayList<>();
        // For example, groups of 3 pieces with weight 1000 and 2 pieces with weight 500 give a
        // summary of 2 groups, 5 pieces and weight 1500. The summary unit ends as the last group's
        // unit, lines is not summed, and no groups give a count of 0 with zero totals.
        SortTotal all = new SortTotal();
        for (SortTotal total : groups.values()) {
            list.add(new Row(total.name, total.describe()));
            all.unit = total.unit;
            all.pieces += total.pieces;
            all.weight += total.weight;
            all.amount += total.amount;
        }
        // The summary is set on every build, so it always matches the rows just returned.
        setSummary("共 " + groups.size() + " 项    " + all.describe());
        return list;
    }

    /**
     * Binds rows to Android's built-in two-line list item, with the title in text1 and the detail
     * in text2.
     */
    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            // A plain anonymous holder; the two text views are looked up again on each bind.
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(row.title);
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(row.detail);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
