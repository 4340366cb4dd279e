/*
 * Shows the content of stored order records as a checklist and returns the ticked texts to the
 * caller. The records are filtered by the current member card's aid, the sub-shop's mch_id, and
 * the period and where conditions passed in by the caller. onCreate reads those inputs and builds
 * the views. fetchOrders then runs an order-and-sort sync, and whether it succeeds or fails,
 * reload queries the local database and turns each record into a CheckedText row. checkedMap holds
 * the current selection and is updated by the row callback, the check-all box and each load. The
 * confirm button is enabled only while checkedMap is non-empty.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedText;
import com.evvilio.zennedor.ui.adapter.CheckableTextAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.PeriodTime;

import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class CheckedDataSourceActivity extends BaseActivity implements View.OnClickListener, ValueCallback<CheckedText> {

    private ListDataAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private AppCompatCheckBox checkAllBox;
    private TextView confirmView;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private List<String> checkedList;
    private PeriodTime periodTime;
    private List<WhereCondition> orderConditions;

    /**
     * The selection, keyed by row text. Two rows with the same text share one entry, so unchecking
     * either one removes it. Confirm returns these keys in the map's iteration order.
     */
    private ArrayMap<String, CheckedText> checkedMap = new ArrayMap();

    /**
     * Called after every change to checkedMap, so the confirm button stays disabled while nothing
     * is selected.
     */
    private void updateConfirmState() {
        confirmView.setEnabled(checkedMap.size() > 0);
    }

    /**
     * Queries local order records for the current aid and mch_id within periodTime, also matching
     * orderConditions and passing the Content property. The map step builds the rows, the stream
     * is composed with ApiCompose's IO scheduler helper, and the subscription is handed to
     * addDisposable.
     */
    private void loadCheckedTexts() {
        addDisposable(DaoHelper.getInstance()
                .fetchOrderRecordsByPeriodAndProperty(
                        activityBrief.getAid(),
                        subShopInfo.mch_id,
                        periodTime,
                        orderConditions,
                        OrderRecordDao.Properties.Content
                )
                .map(new Function<List<OrderRecord>, List<CheckedText>>() {

                    @Override
                    public List<CheckedText> apply(List<OrderRecord> orderRecords) {
                        List<CheckedText> result = new ArrayList<>();
                        for (OrderRecord record : orderRecords) {
                            CheckedText checkedText = new CheckedText(record.content);
                            // A row starts checked only if its text is in the caller's list, and a
                            // null list leaves every row unchecked. For example, checkedList ["A"]
                            // with records "A" and "B" yields A checked and B unchecked.
                            checkedText.checked = checkedList != null && checkedList.contains(checkedText.text);
                            result.add(checkedText);
                        }
                        return result;
                    }
                })
                .compose(ApiCompose.<List<CheckedText>>rxIoSchedulerHelper())
                .subscribe(
                        new Consumer<List<CheckedText>>() {
                            @Override
                            public void accept(List<CheckedText> order) {

                                // allChecked starts true, so an empty result leaves it true, but
                                // the box is then hidden. Rows that start checked are added to
                                // checkedMap. Entries already in the map are never removed here.
                                boolean allChecked = true;
                                for (CheckedText cp : order) {
                                    allChecked = allChecked && cp.isChecked();

                                    if (cp.isChecked()) {
                                        updateChecked(cp);
                                    }
                                }

                                // The listener is detached while the box is set, because the
                                // check-all listener would otherwise overwrite every row's checked
                                // flag.
                                checkAllBox.setOnCheckedChangeListener(null);
                                checkAllBox.setChecked(allChecked);
                                checkAllBox.setOnCheckedChangeListener(checkedChangeListener);
                                checkAllBox.setVisibility(order.size() > 0 ? View.VISIBLE : View.GONE);

                                adapter.refreshItem(order);

                                refreshLayout.setRefreshing(false);

                                // Recomputed because rows that started checked may have just
                                // filled checkedMap.
                                updateConfirmState();
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable error) {
                                // On error the list, the box and the selection keep their previous
                                // state, and only the spinner is stopped.
                                ToastUtils.showError(CheckedDataSourceActivity.this, error);
                                refreshLayout.setRefreshing(false);
                            }
                        }
                )
        );

    }

    private void loadData() {
        fetchData();
    }

    /**
     * Pull-to-refresh is disabled, so the spinner only appears when the code shows it. The row
     * adapter receives this activity as its ValueCallback.
     */
    private void initViews() {
        confirmView = findViewById(R.id.tv_confirm);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setEnabled(false);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        adapter.register(CheckedText.class, new CheckableTextAdapter(CheckedDataSourceActivity.this, false));
        recyclerView.setAdapter(adapter);
    }


    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * Must run before loadData, because loads use checkAllBox and checkedChangeListener, and the
     * initViews call at the end creates adapter and refreshLayout. The listener reads adapter only
     * when it fires, which happens after initViews has run.
     */
    private void initCheckAll() {
        checkAllBox = findViewById(R.id.checkbox_check_all);
        checkedChangeListener = (buttonView, isChecked) -> {
            // The raw double cast relies on every item being a CheckedText, which holds because
            // only CheckedText lists are given to refreshItem.
            List<CheckedText> items = (List<CheckedText>) (List) adapter.getItems();

            // Applies to every displayed row, so unchecking the box empties all those texts from
            // checkedMap.
            for (CheckedText cb : items) {
                cb.checked = isChecked;
                updateChecked(cb);
            }
            adapter.notifyDataSetChanged();

            updateConfirmState();
        };
        checkAllBox.setOnCheckedChangeListener(checkedChangeListener);

        initViews();
    }

    private void afterInit() {
    }

    private void fetchData() {
        fetchOrders();
    }

    /**
     * Syncs orders from the server first, then always reloads from the local database.
     */
    private void fetchOrders() {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;

        refreshLayout.setRefreshing(true);

        int flags = SyncHelper.FLAG_ORDER_AND_SORT;
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, flags, null, (aBoolean, e) -> {
            // A null or false result counts as failure. The error is shown, but reload still runs
            // so that already stored records appear.
            if (aBoolean == null || !aBoolean) {
                ToastUtils.showErrorWithTag(CheckedDataSourceActivity.this, getString(R.string.fetch_orders_data_error), e);
            }

            reload();
        });
    }

    /**
     * Shows the spinner, which loadCheckedTexts clears on success or error.
     */
    public void reload() {
        refreshLayout.setRefreshing(true);
        loadCheckedTexts();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_confirm:

                // The keys are copied into a new list, which is returned under the same key used
                // to pass the initial selection in, so the caller can pass it back on the next
                // start.
                ArrayList<String> checkedTexts = new ArrayList<>(checkedMap.keySet());
                setResult(Activity.RESULT_OK, new LocalIntent().putLocalForActivity(CheckedDataSourceActivity.this, "key_checked_data_list", checkedTexts));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_template);

        LocalIntent intent = new LocalIntent(getIntent());
        // aid and mch_id come from these preference objects, not from the intent, and
        // loadCheckedTexts and fetchOrders read them.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Any of these extras may be null if the caller passed null. A null checkedList is handled
        // in the map step.
        checkedList = (List<String>) intent.getLocal("key_checked_data_list");
        periodTime = (PeriodTime) intent.getLocal("key_delivery_time_period_time");
        orderConditions = (List<WhereCondition>) intent.getLocal("key_order_condition");

        initCheckAll();
        afterInit();
        loadData();
    }

    /**
     * Opens the screen with request code 31.
     */
    public static void start(Activity activity, List<String> checkedData, PeriodTime periodTime, List<WhereCondition> conditions) {
        LocalIntent intent = new LocalIntent(activity, CheckedDataSourceActivity.class);

        intent.putLocal("key_checked_data_list", checkedData);
        intent.putLocal("key_delivery_time_period_time", periodTime);
        intent.putLocal("key_order_condition", conditions);

        activity.startActivityForResult(intent, 31);
    }

    // 更新已选列表数据
    private void updateChecked(CheckedText ci) {
        String k = ci.text;
        if (ci.checked) {
            checkedMap.put(k, ci);
        } else {
            checkedMap.remove(k);
        }
    }

    @Override
    public void accept(CheckedText ci) {
        updateChecked(ci);
        updateConfirmState();
    }
}
