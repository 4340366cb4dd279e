/*
 * Lets the user pick values of one order-record column, note2 or wxProfitsharingId, chosen by the
 * Property passed in, and returns them to the caller. onCreate reads the previous selection, a
 * delivery period, extra where-conditions and the property from the launch intent. It then runs a
 * sync and, whatever the outcome, loads the shop's order records through DaoHelper. Rows are built
 * from those records, with checked flags taken from the previous selection. Checked rows are added
 * to checkedMap, which drives the confirm button, the select-all box and the returned list.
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 制单人
 */
public class CheckedBillerActivity extends BaseActivity implements View.OnClickListener, ValueCallback<CheckedText> {

    private TextView confirmView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private AppCompatCheckBox selectAllCheckBox;

    private ListDataAdapter adapter;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private List<String> checkedList;
    /**
     * 所有选中项
     */
    private ArrayMap<String, CheckedText> checkedMap = new ArrayMap<>();

    /**
     * The period and conditions are passed unchanged to the DAO query.
     */
    private PeriodTime deliveryTime;

    private List<WhereCondition> conditions;
    /**
     * Chooses the column shown. Only Note2 and WxProfitsharingId produce rows; any other property
     * yields an empty list. It must not be null, because the mapping dereferences it for each
     * record.
     */
    private Property property;

    /**
     * 更新确定按钮状态
     */
    private void updateConfirmState() {
        confirmView.setEnabled(checkedMap.size() > 0);
    }

    private void queryRecords() {
        final String aid = memberCard.getAid();
        final Long mid = subShopInfo.mch_id; // 门店号

        addDisposable(DaoHelper.getInstance()
                .fetchOrderRecordsByPeriodAndProperty(aid, mid, deliveryTime, conditions, property)
                .map(orderRecords -> {
                    List<CheckedText> list = new ArrayList<>();
                    for (OrderRecord orderRecord : orderRecords) {
                        CheckedText checkedText = null;
                        // Compares column names, so any Property with the same column name as
                        // Note2 or WxProfitsharingId selects that field.
                        if (property.columnName.equals(OrderRecordDao.Properties.Note2.columnName)) {
                            checkedText = new CheckedText(orderRecord.note2);
                        } else if (property.columnName.equals(OrderRecordDao.Properties.WxProfitsharingId.columnName)) {
                            checkedText = new CheckedText(orderRecord.wxProfitsharingId);
                        }
                        if (checkedText == null) {
                            continue;
                        }

                        // Checked state comes from the launch list checkedList rather than from
                        // checkedMap.
                        boolean checked = checkedList != null && checkedList.contains(checkedText.text);
                        checkedText.checked = checked;
                        list.add(checkedText);
                    }
                    return list;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(checkedTexts -> {
                    // checkAll is true only when every row is checked; two checked rows out of
                    // three give false. An empty list leaves it true, but the box is hidden.
                    boolean checkAll = true;
                    for (CheckedText item : checkedTexts) {
                        if (checkAll && item.isChecked()) {
                            checkAll = true;
                        } else {
                            checkAll = false;
                        }
                        // checkedMap is filled only here and by user toggles, so previously chosen
                        // values that no record produces are left out of the result.
                        if (item.isChecked()) {
                            updateChecked(item);
                        }
                    }
                    // Detaching the listener stops the programmatic change from overwriting every
                    // row's checked state.
                    selectAllCheckBox.setOnCheckedChangeListener(null);
                    selectAllCheckBox.setChecked(checkAll);
                    selectAllCheckBox.setOnCheckedChangeListener(checkedListener);
                    selectAllCheckBox.setVisibility(checkedTexts.size() > 0 ? View.VISIBLE : View.GONE);
                    adapter.refreshItem(checkedTexts);
                    refreshLayout.setRefreshing(false);
                    // Runs after the map is filled, so the button reflects the restored selection.
                    updateConfirmState();
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    refreshLayout.setRefreshing(false);
                }));
    }

    private void initLoad() {
        startLoad();
    }

    private void initViews() {
        confirmView = findViewById(R.id.confirm);
        refreshLayout = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is disabled; the layout serves only as a loading indicator.
        refreshLayout.setEnabled(false);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        adapter.register(CheckedText.class, new CheckableTextAdapter(this, false));
        recyclerView.setAdapter(adapter);
    }


    private void initTitleAndSelectAll() {
        ((TextView) findViewById(R.id.title)).setText(R.string.text_biller);
        selectAllCheckBox = findViewById(R.id.cb_select_all);
        // Select-all sets every shown row to the box's state and mirrors each row into checkedMap.
        checkedListener = (buttonView, isChecked) -> {
            List<CheckedText> list = (List<CheckedText>) (List<?>) adapter.getItems();
            for (CheckedText item : list) {
                item.checked = isChecked;
                updateChecked(item);
            }
            adapter.notifyDataSetChanged();
            updateConfirmState();
        };
        selectAllCheckBox.setOnCheckedChangeListener(checkedListener);
        // Called after the checkbox listener is built. Both must run before loading, because the
        // query results touch the refresh layout, checkbox and adapter.
        initViews();
    }

    private void startLoad() {
        checkAndReload();
    }

    /**
     * 数据同步
     */
    private void checkAndReload() {
        final String aid = memberCard.getAid();
        final Long mch_id = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        // Records are reloaded after the sync even if it fails; a failure only adds an error
        // toast.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, SyncHelper.FLAG_ORDER_AND_SORT, null, (aBoolean, throwable) -> {
            if (aBoolean == null || !aBoolean) {
                ToastUtils.showErrorWithTag(this, getString(R.string.title_fetch_batch_number), throwable);
            }
            reloadRecords();
        });
    }

    /**
     * 刷新列表
     */
    public void reloadRecords() {
        refreshLayout.setRefreshing(true);
        queryRecords();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm) {
            //确定选择
            ArrayList<String> data = new ArrayList<>(checkedMap.keySet());
            // Returns the selected values under the same key used to pass the previous selection
            // in. ArrayMap orders keys by hash, not by check order.
            setResult(Activity.RESULT_OK, new LocalIntent().putLocalForActivity(this, "key_checked_data_list", data));
            finish();
        } else if (id == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checked_driver_and_sale_man);
        LocalIntent localIntent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // These are unchecked casts of the objects start() stores under matching keys.
        checkedList = (List<String>) localIntent.getLocal("key_checked_data_list");
        deliveryTime = (PeriodTime) localIntent.getLocal("key_delivery_time_period_time");
        conditions = (List<WhereCondition>) localIntent.getLocal("key_order_condition");
        property = (Property) localIntent.getLocal("key_property");
        initTitleAndSelectAll();
        initEmpty();
        initLoad();
    }

    public static void start(Activity activity, List<String> pidList, PeriodTime time, List<WhereCondition> conditions, Property property) {
        LocalIntent localIntent = new LocalIntent(activity, CheckedBillerActivity.class);
        localIntent.putLocal("key_checked_data_list", pidList);
        localIntent.putLocal("key_delivery_time_period_time", time);
        localIntent.putLocal("key_order_condition", conditions);
        localIntent.putLocal("key_property", property);
        // The caller receives request code 32, with the chosen values under
        // "key_checked_data_list".
        activity.startActivityForResult(localIntent, 32);
    }

    private void updateChecked(CheckedText t) {
        String key = t.text;
        // Keyed by text, so duplicate values collapse into one entry.
        if (t.checked) {
            checkedMap.put(key, t);
        } else {
            checkedMap.remove(key);
        }
    }

    @Override
    public void accept(CheckedText t) {
        // Updates the map and the confirm button for one row; the select-all box is not recomputed
        // here.
        updateChecked(t);
        updateConfirmState();
    }

    private void initEmpty() {
    }
}
