/*
 * Lets the user pick car-number labels fetched from the platform API and returns the chosen
 * ItemInfo objects. fetchItems requests all labels for the member card and keeps only car-number
 * ones. It marks each label checked when its itemId appears in the list passed in at launch.
 * Checked rows are added to checkedMap, keyed by itemId, which drives the confirm button, the
 * select-all box and the returned list.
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
import com.evvilio.zennedor.ui.adapter.ItemInfoCheckAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 车牌号列表
 */
public class CheckedCarNumberActivity extends BaseActivity implements View.OnClickListener, ValueCallback<ItemInfo> {

    private TextView confirmView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private AppCompatCheckBox selectAllCheckBox;

    private ListDataAdapter adapter;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * The previous selection is matched by itemId only, so the instances passed in need not be the
     * ones fetched.
     */
    private List<ItemInfo> checkedList;

    /**
     * 所有选中项
     */
    private ArrayMap<Integer, ItemInfo> checkedMap = new ArrayMap<>();

    /**
     * 更新确定按钮状态
     */
    private void updateConfirmState() {
        confirmView.setEnabled(checkedMap.size() > 0);
    }

    private void fetchItems() {
        refreshLayout.setRefreshing(true);
        addDisposable(IApi.getPlatformService()
                .getAQuery(IApi.getSharedToken(), memberCard.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .map(CheckedCarNumberActivity::filterCarNumbers)
                .map(infoList -> {
                    // Builds an itemId lookup, so each fetched label needs one map lookup instead
                    // of a scan of the launch list.
                    ArrayMap<Integer, ItemInfo> checkedListMap = new ArrayMap<>();
                    if (checkedList != null) {
                        for (ItemInfo info : checkedList) {
                            checkedListMap.put(info.itemId, info);
                        }
                    }
                    for (ItemInfo info : infoList) {
                        boolean checked = checkedListMap.get(info.itemId) != null;
                        // Sets the flag on every fetched item, so a false value is written
                        // explicitly rather than left as whatever the response carried.
                        info.checked = checked;
                    }
                    return infoList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(itemInfos -> {
                    // checkAll is true only when every label is checked; one unchecked label out
                    // of four gives false. An empty list leaves it true, but the box is hidden.
                    boolean checkAll = true;
                    for (ItemInfo item : itemInfos) {
                        if (checkAll && item.isChecked()) {
                            checkAll = true;
                        } else {
                            checkAll = false;
                        }
                        // checkedMap is filled only here and by user toggles, so launch selections
                        // whose itemId is not among the fetched labels are left out of the result.
                        if (item.isChecked()) {
                            updateChecked(item);
                        }
                    }
                    // Detaching the listener stops the programmatic change from overwriting every
                    // row's checked state.
                    selectAllCheckBox.setOnCheckedChangeListener(null);
                    selectAllCheckBox.setChecked(checkAll);
                    selectAllCheckBox.setOnCheckedChangeListener(checkedListener);
                    selectAllCheckBox.setVisibility(itemInfos.size() > 0 ? View.VISIBLE : View.GONE);
                    adapter.refreshItem(itemInfos);
                    refreshLayout.setRefreshing(false);
                    updateConfirmState();
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    refreshLayout.setRefreshing(false);
                }));
    }

    /**
     * 只保留车牌号类型的标签
     */
    static List<ItemInfo> filterCarNumbers(List<ItemInfo> list) throws Exception {
        // Removes non-car-number labels in place, so the list passed in is itself modified and
        // returned. It must support Iterator.remove.
        Iterator<ItemInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().type != ItemInfo.LabelType.CarNumberManage.getValue()) {
                iterator.remove();
            }
        }
        return list;
    }

    private void initState() {
        reload();
        updateConfirmState();
    }

    private void initRecycler() {
        confirmView = findViewById(R.id.confirm);
        refreshLayout = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is disabled; the layout serves only as a loading indicator.
        refreshLayout.setEnabled(false);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        adapter.register(ItemInfo.class, new ItemInfoCheckAdapter2(this, false, true));
        recyclerView.setAdapter(adapter);
    }


    private void initToolbar() {
        ((TextView) findViewById(R.id.title)).setText(R.string.text_car_number);
        selectAllCheckBox = findViewById(R.id.cb_select_all);
        // Select-all sets every shown label to the box's state and mirrors each one into
        // checkedMap.
        checkedListener = (buttonView, isChecked) -> {
            List<ItemInfo> list = (List<ItemInfo>) (List<?>) adapter.getItems();
            for (ItemInfo item : list) {
                item.checked = isChecked;
                updateChecked(item);
            }
            adapter.notifyDataSetChanged();
            updateConfirmState();
        };
        selectAllCheckBox.setOnCheckedChangeListener(checkedListener);
        initRecycler();
    }

    public void reload() {
        fetchItems();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm) {
            //确定选择
            ArrayList<ItemInfo> data = new ArrayList<>(checkedMap.values());
            setResult(Activity.RESULT_OK, new LocalIntent().putLocalForActivity(this, "key_checked_data_list", data));
            finish();
        } else if (id == R.id.back) {
            finish();
        }
    }

    private void initEmpty() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checked_driver_and_sale_man);
        LocalIntent localIntent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // This is an unchecked cast of the list start() stores; null is allowed and means nothing
        // is preselected.
        checkedList = (List<ItemInfo>) localIntent.getLocal("key_checked_data_list");
        initToolbar();
        initEmpty();
        initState();
    }

    public static void start(Activity activity, List<ItemInfo> itemInfoList) {
        LocalIntent localIntent = new LocalIntent(activity, CheckedCarNumberActivity.class);
        localIntent.putLocal("key_checked_data_list", itemInfoList);
        // The caller receives request code 33, with the chosen labels under
        // "key_checked_data_list".
        activity.startActivityForResult(localIntent, 33);
    }

    private void updateChecked(ItemInfo t) {
        // Keyed by itemId, so two instances with the same id count as one selection.
        int key = t.itemId;
        if (t.checked) {
            checkedMap.put(key, t);
        } else {
            checkedMap.remove(key);
        }
    }

    @Override
    public void accept(ItemInfo t) {
        // Updates the map and the confirm button for one label; the select-all box is not
        // recomputed here.
        updateChecked(t);
        updateConfirmState();
    }
}
