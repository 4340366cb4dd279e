/*
 * Lets the user pick dates from labels built out of stored sort records, starting from the dates
 * passed in and returning the picked ones. onCreate reads an IdConditionBundle whose ids become
 * the initial picks and wires the select-all box and the list. loadCheckedDates then seeds
 * checkedDates and starts fetchLabels, which syncs with the server and then reads the records from
 * the local database. Label rows, the select-all box and the adapter callback all write through
 * syncChecked into checkedDates, the map that both the confirm button's state and the returned
 * result are read from.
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

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedText;
import com.evvilio.zennedor.ui.adapter.CheckableTextAdapter;
import com.evvilio.common.order.IdConditionBundle;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;

import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class CheckedLabelDateActivity extends BaseActivity
        implements View.OnClickListener, ValueCallback<CheckedText> {
    /**
     * Supplied by the caller under "key_page_param"; its ids seed the picks and its conditions
     * narrow the database query.
     */
    private IdConditionBundle pageParam;
    private List<Long> dateTimes;
    private AppCompatCheckBox selectAllBox;
    private TextView confirmView;
    /**
     * Picked dates keyed by their day-formatted text, so two timestamps on the same day share one
     * entry and the later put wins; values are the raw timestamps handed back on confirm.
     */
    private ArrayMap<String, Long> checkedDates = new ArrayMap<>();
    private RecyclerView recyclerView;
    private ListDataAdapter adapter = null;
    /**
     * Kept so loadLabelsFromDb can detach and reattach it while setting the box from code.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private void updateConfirmState() {
        // Confirm stays disabled while nothing is picked, so an empty result is never returned.
        boolean hasChecked = checkedDates.size() > 0;
        confirmView.setEnabled(hasChecked);
    }

    /**
     * Must run after initSelectAll, since updateConfirmState needs confirmView and the refreshed
     * labels need the adapter. Labels are built with the same day format, which is what lets a
     * label find its pick by text.
     */
    private void loadCheckedDates() {
        if (dateTimes != null && dateTimes.size() > 0) {
            for (Long su : dateTimes) {
                checkedDates.put(DateUtils.format("yyyy年MM月dd日", su), su);
            }
        }

        refresh();
        updateConfirmState();
    }

    private void initViews() {
        confirmView = findViewById(R.id.confirm);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ListDataAdapter();
        CheckableTextAdapter ca = new CheckableTextAdapter(this, false);
        adapter.replaceExistingItem(CheckedText.class, ca);

        recyclerView.setAdapter(adapter);
    }

    private void initSelectAll() {
        selectAllBox = findViewById(R.id.select_all);
        // Checking or unchecking the box applies to every shown label and pushes each one into
        // checkedDates, then redraws the whole list.
        checkedChangeListener = (buttonView, isChecked) -> {
            // Rows only come from loadLabelsFromDb, which builds CheckedText objects, so this
            // double cast holds.
            List<CheckedText> items = (List<CheckedText>) (List) adapter.getItems();
            for (CheckedText item : items) {
                item.checked = isChecked;
                syncChecked(item);
            }
            adapter.notifyDataSetChanged();

            updateConfirmState();
        };
        selectAllBox.setOnCheckedChangeListener(checkedChangeListener);
        // initViews runs here, after the listener exists; it creates the adapter that the listener
        // reads when it fires.
        initViews();
    }

    private void refresh() {
        fetchLabels();
    }

    private void fetchLabels() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        // The dialog shown here is dismissed by loadLabelsFromDb's success or error handler.
        showBlankDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId,
                SyncHelper.FLAG_ORDER_AND_SORT, null,
                (isSuccess, error) -> {
                    // A failed or null sync result only shows a toast; labels are still read from
                    // whatever the local database already holds.
                    if (isSuccess == null || !isSuccess) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.check_sync_error), error);
                    }
                    loadLabelsFromDb();
                });
    }

    public void loadLabelsFromDb() {
        Long mchId = subShopInfo.mch_id;

        QueryBuilder<GoodsSort> qb = DaoHelper.getInstance().getGoodsSortDao().queryBuilder();
        List<WhereCondition> conditions = new ArrayList<>();
        // Records for this merchant or with no merchant at all match; pageParam.conditions are
        // passed alongside.
        conditions.add(qb.or(GoodsSortDao.Properties.MchId.eq(mchId), GoodsSortDao.Properties.MchId.isNull()));
        addDisposable(DaoHelper.getInstance().fetchGoodsSorts(conditions, pageParam.conditions)
                .map(goodsSort -> {
                    List<CheckedText> datas = new ArrayList<>();
                    for (GoodsSort item : goodsSort) {
                        // Records without a positive tStatus produce no label. The value is
                        // treated as a timestamp: it is formatted into the label text and kept in
                        // dataObject, from which syncChecked reads it back.
                        if (item.getTStatus() != null && item.getTStatus() > 0) {
                            CheckedText cs = new CheckedText(DateUtils.format("yyyy年MM月dd日", item.getTStatus()));
                            // A row starts checked when its day text is already a key in
                            // checkedDates, so any record falling on a preset day is shown
                            // checked.
                            cs.checked = checkedDates.get(cs.text) != null;
                            cs.dataObject = item.getTStatus();
                            datas.add(cs);
                        }
                    }
                    return datas;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(checkedTexts -> {
                    // Select-all box is checked only when every label is checked
                    boolean checked = true;
                    for (CheckedText item : checkedTexts) {
                        // Once one unchecked label is seen the flag stays false; an empty list
                        // leaves it true, but the box is hidden in that case.
                        if (!checked || !item.isChecked()) {
                            checked = false;
                        }
                    }
                    // Detached so that setting the box here does not fire the select-all listener
                    // and overwrite every row's state.
                    selectAllBox.setOnCheckedChangeListener(null);
                    selectAllBox.setChecked(checked);
                    selectAllBox.setOnCheckedChangeListener(checkedChangeListener);

                    selectAllBox.setVisibility(checkedTexts.size() > 0 ? View.VISIBLE : View.GONE);

                    adapter.refreshItem(checkedTexts);

                    dismissPauseDialog();
                }, error -> {
                    ToastUtils.showError(this, error);
                    dismissPauseDialog();
                }));
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.back) {
            finish();
        } else if (vId == R.id.confirm) {
            // The values, not the keys, are returned: one timestamp per picked day.
            ArrayList checkedResult = new ArrayList(checkedDates.values());
            setResult(RESULT_OK, new LocalIntent().putLocalForActivity(this, "key_checked_data_list", checkedResult));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_choice_label);

        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (IdConditionBundle) intent.getLocal("key_page_param");
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Read before initSelectAll and loadCheckedDates; pageParam must be non-null at this
        // point.
        dateTimes = pageParam.ids;

        initSelectAll();
        initExtras();

        loadCheckedDates();
    }

    private void initExtras() {
    }

    public static void start(Activity activity, IdConditionBundle pageParam) {
        LocalIntent intent = new LocalIntent(activity, CheckedLabelDateActivity.class);
        intent.putLocal("key_page_param", pageParam);
        // The result comes back to the caller's onActivityResult with request code 40.
        activity.startActivityForResult(intent, 40);
    }

    private void syncChecked(CheckedText item) {
        String key = item.text;
        if (item.checked) {
            // dataObject holds the tStatus Long set in loadLabelsFromDb. Removal is by day text,
            // so unchecking any row of a day drops that whole day.
            checkedDates.put(key, (Long) item.dataObject);
        } else {
            checkedDates.remove(key);
        }
    }

    @Override
    public void accept(CheckedText checkedText) {
        // Reached through CheckableTextAdapter, which is given this activity as its callback;
        // updates the map and the confirm button but not the select-all box.
        syncChecked(checkedText);

        updateConfirmState();
    }
}
