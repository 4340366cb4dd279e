/*
 * Lets the user pick note1 values from local order records of the receivable and invalid order
 * types for the current member card aid and sub-shop merchant within a period, and hands the
 * picked strings back to the caller. start passes a CheckedOperatorPP under "key_page_param" with
 * request code 52. onCreate reads the preset ids and period, builds the views, seeds checkedItems,
 * then runs a SyncHelper sync whose callback reloads rows from the local database. checkedItems is
 * the one selection state, shared by row callbacks, the select-all listener, the reload mapping
 * and the confirm button, which returns its keys under "key_checked_data_list".
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
import android.app.Activity;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.evvilio.zennedor.model.pp.CheckedOperatorPP;
import com.evvilio.zennedor.ui.adapter.CheckableTextAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.param.OrderRecordDataDao;
import com.evvilio.network.param.PeriodTime;

import app.util.ToastUtils;
import app.util.callback.ValueCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class CheckedOperatorActivity extends BaseActivity implements View.OnClickListener,
                                                                          ValueCallback<CheckedText> {
    private TextView confirmButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ListDataAdapter adapter;
    private EditText searchBar;
    private AppCompatCheckBox selectAllCheckBox;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    /**
     * Keyed by CheckedText.text (a note1 value). It outlives reloads, so a refresh rebuilds rows
     * but keeps the selection; the confirm button is enabled only while it is non-empty.
     */
    private ArrayMap<String, CheckedText> checkedItems = new ArrayMap<>();

    private CheckedOperatorPP pageParam;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Preset ids from the caller, read once by restoreCheckedItems to seed checkedItems.
     */
    private List<String> checkedIds;
    private PeriodTime periodTime;

    private void updateConfirmButton() {
        confirmButton.setEnabled(checkedItems.size() > 0);
    }

    /**
     * Queries local records with three conditions: aid, the merchant's mch_id, and order type
     * among the receivable and invalid types. Each record becomes a row whose checked flag comes
     * from checkedItems.
     */
    private void loadCheckedRecords() {
        String aid = activityBrief.getAid();
        Long mid = subShopInfo.mch_id;
        List<Integer> opTypes = new ArrayList<>();
        opTypes.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
        opTypes.add(CreateOrderMinusMchParam.OrderType.InvalidMode.getValue());

        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(OrderRecordDao.Properties.Aid.eq(aid));
        conditions.add(OrderRecordDao.Properties.MchId.eq(mid));
        conditions.add(OrderRecordDao.Properties.OrderType.in(opTypes));

        addDisposable(DaoHelper.getInstance().fetchOrderRecordDataByPeriod(periodTime, conditions,
                OrderRecordDataDao.Properties.Note1)
                .map(records -> {
                    List<CheckedText> checkedTextList = new ArrayList<>();
                    for (OrderRecordData data : records) {
                        CheckedText text = new CheckedText(data.note1);
                        // A row is checked when its text is already a key in checkedItems. For
                        // example, with preset ids ["A"], records A and B give rows A checked and
                        // B unchecked.
                        text.checked = checkedItems.get(data.note1) != null;
                        checkedTextList.add(text);
                    }
                    return checkedTextList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(items -> {
                    boolean isSelectedAll = true;
                    for (CheckedText text : items) {
                        if (isSelectedAll && text.isChecked()) {
                            isSelectedAll = true;
                        } else {
                            isSelectedAll = false;
                            break;
                        }
                    }
                    // The listener is detached while syncing the checkbox state; otherwise
                    // setChecked would run checkedChangeListener and force every row on or off.
                    selectAllCheckBox.setOnCheckedChangeListener(null);
                    selectAllCheckBox.setChecked(isSelectedAll);
                    selectAllCheckBox.setOnCheckedChangeListener(checkedChangeListener);
                    selectAllCheckBox.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
                    adapter.setItems(items);
                    refreshLayout.setRefreshing(false);
                }, err -> {
                    ToastUtils.showError(CheckedOperatorActivity.this, err);
                    refreshLayout.setRefreshing(false);
                })
        );
    }

    /**
     * Must fill checkedItems before loadData so the mapping in loadCheckedRecords marks preset
     * rows. Preset ids missing from the loaded records stay in checkedItems and are still returned
     * on confirm.
     */
    private void restoreCheckedItems() {
        if (checkedIds != null && checkedIds.size() > 0) {
            for (String id : checkedIds) {
                checkedItems.put(id, new CheckedText(id, true));
            }
        }
        loadData();
        updateConfirmButton();
    }

    private void initPlaceholder() {
    }

    private void initViews() {
        confirmButton = findViewById(R.id.tv_confirm);
        refreshLayout = findViewById(R.id.swipe_layout);
        // Disables the pull gesture only; the spinner is still shown and hidden in code around
        // each load.
        refreshLayout.setEnabled(false);
        recyclerView = findViewById(R.id.rv_source);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ListDataAdapter();
        // This activity is passed as the ValueCallback, so row toggles arrive in accept.
        adapter.register(CheckedText.class, new CheckableTextAdapter(this, false));
        recyclerView.setAdapter(adapter);
    }

    private void initToolbar() {
        TextView toolbarText = findViewById(org.angmarch.views.R.id.title);
        toolbarText.setText(R.string.toolbar_text_text_0f28);
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        searchBar.setVisibility(View.GONE);
        selectAllCheckBox = findViewById(R.id.cb_select_all);
        // Sets every loaded row to the new state and mirrors each one into checkedItems.
        // Unchecking removes only loaded rows, so preset ids that are not in the list survive.
        checkedChangeListener = (buttonView, isChecked) -> {
            for (CheckedText text : (List<CheckedText>) (List) adapter.getItems()) {
                text.checked = isChecked;
                setItemChecked(text);
            }
            adapter.notifyDataSetChanged();
            updateConfirmButton();
        };
        selectAllCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        // Runs after selectAllCheckBox is assigned. It creates the adapter and refreshLayout,
        // which restoreCheckedItems needs right after this.
        initViews();
    }

    private void loadData() {
        requestOrderList();
    }

    /**
     * Syncs orders before reading the local database. A null or false result shows an error, but
     * refresh still runs so whatever is stored locally gets shown.
     */
    private void requestOrderList() {
        String aid = activityBrief.getAid();
        Long mid = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        int flag = SyncHelper.FLAG_ORDER_AND_SORT;
        SyncHelper.runSyncFlagsWithCallback(this, aid, mid, flag, null, (value, err) -> {
            if (value == null || !value) {
                ToastUtils.showErrorWithTag(CheckedOperatorActivity.this, getString(R.string.show_error_with_tag_1122), err);
            }
            refresh();
        });
    }

    public void refresh() {
        refreshLayout.setRefreshing(true);
        loadCheckedRecords();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_close:
                finish();
                break;
            case R.id.tv_confirm:
                // Keys follow ArrayMap's internal order, not the order the user checked them.
                List<String> checkedDataList = new ArrayList<>(checkedItems.keySet());
                Intent intent = new LocalIntent().putLocalForActivity(this, "key_checked_data_list",
                        checkedDataList);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void accept(CheckedText value) {
        setItemChecked(value);
        updateConfirmButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checked_operator_activity_006d);

        // Without the page parameter, nothing else is initialised and no data is loaded.
        pageParam = (CheckedOperatorPP) new LocalIntent(getIntent()).getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        checkedIds = pageParam.checkedDataList;
        periodTime = pageParam.periodTime;
        initToolbar();
        initPlaceholder();
        restoreCheckedItems();

    }

    /**
     * Keyed by text, so rows that share the same note1 text map to one entry; unchecking any of
     * them removes it.
     */
    private void setItemChecked(CheckedText checkedText) {
        String id = checkedText.text;
        if (checkedText.checked) {
            checkedItems.put(id, checkedText);
        } else {
            checkedItems.remove(id);
        }
    }

    public static void start(Activity context, CheckedOperatorPP param) {
        LocalIntent intent = new LocalIntent(context, CheckedOperatorActivity.class);
        intent.putLocal("key_page_param", param);
        context.startActivityForResult(intent, 52);
    }
}
