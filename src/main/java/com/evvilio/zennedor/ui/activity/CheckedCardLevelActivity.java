/*
 * Lets the user pick card-level strings from a list and returns the ones they tick. The strings
 * come from a CheckedCardLevelPP page parameter. onCreate reads that parameter, sets up the
 * check-all box and the list, and then loadCheckedData turns pageParam.dataList into CheckedText
 * rows, pre-ticking the ones found in checkedDataList. The checkedItems map holds the current
 * selection. The ValueCallback accept method and the check-all listener both change it only
 * through updateChecked, and then re-evaluate the confirm button. Confirm returns the map's keys
 * in the result intent.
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
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedText;
import com.evvilio.zennedor.model.pp.CheckedCardLevelPP;
import com.evvilio.zennedor.ui.adapter.CheckableTextAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.ToastUtils;
import app.util.callback.ValueCallback;

import java.util.ArrayList;
import java.util.List;

public class CheckedCardLevelActivity extends BaseActivity implements View.OnClickListener, ValueCallback<CheckedText> {

    private TextView confirmButton;
    private AppCompatCheckBox checkAllBox;

    private ListDataAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CompoundButton.OnCheckedChangeListener checkAllListener;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private CheckedCardLevelPP pageParam;

    /**
     * Keyed by CheckedText.text, so repeated strings in the data list collapse into one selected
     * entry; the confirm button is enabled only while this map is non-empty.
     */
    private ArrayMap<String, CheckedText> checkedItems = new ArrayMap<>();

    /**
     * Initial selection from the page parameter; it is read only while building rows and is never
     * updated by later ticks.
     */
    private List<String> checkedList;

    private void updateConfirmButton() {
        confirmButton.setEnabled(checkedItems.size() > 0);
    }

    /**
     * Copies dataList (null becomes an empty list), maps each string to a row ticked if
     * checkedList contains it, then registers ticked rows in checkedItems. Example: data
     * ["A","B","C"] with checkedList ["B"] gives rows A off, B on, C off; the check-all box ends
     * unchecked and checkedItems holds only B.
     */
    private void loadCheckedData() {
        swipeRefreshLayout.setRefreshing(true);
        addDisposable(ApiCompose.create(() -> {
            List<String> data = new ArrayList<>();
            if (pageParam.dataList != null) {
                data.addAll(pageParam.dataList);
            }
            return data;
        }).map(dataList -> {
            List<CheckedText> outList = new ArrayList<>();
            for (String data : dataList) {
                CheckedText checkedText = new CheckedText(data);
                checkedText.checked = checkedList != null && checkedList.contains(checkedText.text);
                outList.add(checkedText);
            }
            return outList;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(checkedTexts -> {
            // the "check all" box is checked only when every item is checked
            boolean checkAll = true;

            for (CheckedText checkedText : checkedTexts) {
                checkAll = checkAll && checkedText.isChecked();
                if (checkedText.isChecked()) {
                    updateChecked(checkedText);
                }
            }

            // The listener is detached around setChecked because a programmatic change would
            // otherwise fire checkAllListener and overwrite every row's checked state.
            checkAllBox.setOnCheckedChangeListener(null);
            checkAllBox.setChecked(checkAll);
            checkAllBox.setOnCheckedChangeListener(checkAllListener);
            // With no rows checkAll stays true, so the box is hidden rather than shown checked
            // over an empty list.
            checkAllBox.setVisibility(checkedTexts.size() > 0 ? View.VISIBLE : View.GONE);

            adapter.refreshItem(checkedTexts);
            swipeRefreshLayout.setRefreshing(false);
            updateConfirmButton();
        }, throwable -> {
            ToastUtils.showError(CheckedCardLevelActivity.this, throwable);
            swipeRefreshLayout.setRefreshing(false);
        }));
    }

    private void initData() {
        loadData();
    }

    private void initRecyclerView() {
        confirmButton = findViewById(R.id.confirm_button);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is disabled; the spinner is only shown and hidden by code during
        // loading.
        swipeRefreshLayout.setEnabled(false);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        // CheckedText rows are rendered by CheckableTextAdapter, which receives this activity.
        adapter.replaceExistingItem(CheckedText.class, new CheckableTextAdapter(this, false));
        recyclerView.setAdapter(adapter);
    }

    private void initCheckAll() {
        checkAllBox = findViewById(R.id.check_all_box);
        // Sets every loaded row to the box's new state and mirrors it into checkedItems, so
        // unchecking the box empties the selection of all listed rows.
        checkAllListener = (checkbox, isChecked) -> {
            // The raw double cast assumes every adapter item is a CheckedText, which holds because
            // loadCheckedData only puts CheckedText rows in.
            for (CheckedText item : (List<CheckedText>) (List) adapter.getItems()) {
                item.checked = isChecked;
                updateChecked(item);
            }
            adapter.notifyDataSetChanged();
            updateConfirmButton();
        };
        checkAllBox.setOnCheckedChangeListener(checkAllListener);
        initRecyclerView();
    }

    public void loadData() {
        loadCheckedData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_button:
                // ArrayMap iterates in key-hash order, so the returned list need not match display
                // or tick order.
                ArrayList<String> dataList = new ArrayList<>(checkedItems.keySet());
                // The result key matches CheckedCashierActivity.KEY_CHECKED_DATA_LIST.
                setResult(RESULT_OK, new LocalIntent().putLocalForActivity(this, "key_checked_data_list", dataList));
                finish();
                break;
            case R.id.back_image:
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_select_card_level);
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        pageParam = (CheckedCardLevelPP) intent.getLocal("key_page_param");
        // Returning here, before any view lookup or load, means the later methods never run with a
        // null pageParam.
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        checkedList = pageParam.checkedDataList;
        initCheckAll();
        initExtra();
        initData();
    }

    public static void start(Activity activity, CheckedCardLevelPP pp) {
        LocalIntent intent = new LocalIntent(activity, CheckedCardLevelActivity.class);
        intent.putLocal("key_page_param", pp);
        // The caller's onActivityResult receives the selection under request code 73.
        activity.startActivityForResult(intent, 73);
    }

    @Override
    public void accept(CheckedText checkedText) {
        updateChecked(checkedText);
        updateConfirmButton();
    }

    /**
     * Adds or removes by text; removing a key that is not present leaves the map unchanged.
     */
    private void updateChecked(CheckedText checkedText) {
        String key = checkedText.text;
        if (checkedText.checked) {
            checkedItems.put(key, checkedText);
        } else {
            checkedItems.remove(key);
        }
    }

    private void initExtra() {

    }
}
