/*
 * Shows every sub-kind of the current shop's default-type kinds as one flat list and returns the
 * chosen ones to the caller. The caller's earlier choice comes in as a list of mids inside a
 * SelectKindPP. Opening the page runs a sync first. Local kinds are loaded after the sync whether
 * or not it succeeded, and each sub-kind is marked selected from that mid list. The per-item flag
 * `selected` and the map selectedSubKinds are kept in step by toggleSelection. Confirm returns
 * clones of the selected items, while close returns nothing.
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
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.pp.SelectKindPP;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter3;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SelectSecondaryKindActivity extends BaseActivity implements View.OnClickListener,
        ValueCallback<MchKindItem.MchSubKindItem> {

    public static final String KEY_SUB_KIND_LIST = "key_sub_kind_list";

    private ActivityBrief activityBrief;
    private SubShopInfo   subShopInfo;

    private TextView            confirmButton;
    private SwipeRefreshLayout  refreshLayout;
    private RecyclerView        recyclerView;
    private MchKindAdapter3     kindAdapter;
    private AppCompatCheckBox   selectAllCheckBox;

    private List<MchKindItem.MchSubKindItem> subKinds;
    private SelectKindPP pageParam;

    /**
     * Keyed by sub-kind mid and rebuilt on each load; its size alone decides whether confirm is
     * enabled.
     */
    private ArrayMap<Long, MchKindItem.MchSubKindItem> selectedSubKinds = new ArrayMap<>();
    /**
     * Kept in a field so loadSubKinds can detach it and put it back around a programmatic
     * setChecked.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener;

    private void updateConfirmEnabled() {
        // Enabled only while at least one sub-kind is selected; with none selected it is disabled.
        confirmButton.setEnabled(selectedSubKinds.size() > 0);
    }

    private void initRecyclerView() {
        confirmButton = findViewById(R.id.btn_confirm);
        refreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh is turned off; the layout is used only as the loading spinner set from
        // refreshData and loadSubKinds.
        refreshLayout.setEnabled(false);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        kindAdapter = new MchKindAdapter3(this);
        kindAdapter.setSelectListener(this);

        recyclerView.setAdapter(kindAdapter);

        // The first refresh is posted 50 ms later rather than run inline during onCreate.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        }, 50L);
    }

    private void initViews() {
        ((TextView) findViewById(org.angmarch.views.R.id.title)).setText(R.string.select_secondary_kind_title);

        selectAllCheckBox = findViewById(R.id.cb_select_all);

        checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Select-all writes the same flag to every loaded row and syncs each into the map,
                // so checking adds all mids and unchecking empties the map.
                for (MchKindItem.MchSubKindItem subKindItem : kindAdapter.getData()) {
                    subKindItem.selected = isChecked;

                    toggleSelection(subKindItem);
                }

                kindAdapter.notifyDataSetChanged();

                updateConfirmEnabled();
            }
        };
        selectAllCheckBox.setOnCheckedChangeListener(checkedListener);

        initRecyclerView();
    }

    private void loadSubKinds() {
        Long subShopId = subShopInfo.mch_id;

        // The final true and the Default kind type are passed to the DAO as they stand; the map
        // step below runs on the stream before the scheduler compose.
        addDisposable(DaoHelper.getInstance().loadKindItems(subShopId, MchKindItem.KindType.Default.getValue(), true)
        .map(mchKindItems -> {
            List<MchKindItem.MchSubKindItem> subKinds = new ArrayList<>();

            for (MchKindItem mchKind : mchKindItems) {
                // Kinds with a null or empty sub_kind list contribute nothing and are skipped.
                if (mchKind.sub_kind == null || mchKind.sub_kind.isEmpty()) {
                    continue;
                }

                // Each kind's sub_kind list is sorted in place, and lists are appended in kind
                // order, so the flat list is grouped by kind and sorted within each kind.
                mchKind.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                for (MchKindItem.MchSubKindItem subKind : mchKind.sub_kind) {
                    // A sub-kind is preselected only if its mid appears in the caller's list; a
                    // null list leaves every sub-kind unselected.
                    subKind.selected = pageParam.selectedMidList != null
                            && pageParam.selectedMidList.contains(subKind.mid);
                }

                subKinds.addAll(mchKind.sub_kind);
            }

            return subKinds;
        })
        .compose(ApiCompose.rxIoSchedulerHelper())
        .subscribe((Consumer<List<MchKindItem.MchSubKindItem>>) subKindItems -> {
            subKinds = subKindItems;

            // The map is cleared and rebuilt from the flags, so it reflects this load only.
            selectedSubKinds.clear();
            for (MchKindItem.MchSubKindItem subKind : subKindItems) {
                toggleSelection(subKind);
            }

            boolean allSelected = true;
            boolean skipCheck;

            // Stops at the first unselected item: for [selected, unselected, selected] allSelected
            // becomes false on the second and the loop breaks. An empty list keeps allSelected
            // true.
            for (MchKindItem.MchSubKindItem subKind : subKindItems) {
                allSelected &= subKind.isSelected(); skipCheck = !allSelected;

                if (skipCheck) {
                    break;
                }
            }

            // Without detaching, setChecked would call checkedListener and overwrite every row's
            // flag with the box's state.
            selectAllCheckBox.setOnCheckedChangeListener(null);
            selectAllCheckBox.setChecked(allSelected);
            selectAllCheckBox.setOnCheckedChangeListener(checkedListener);

            // With no sub-kinds the select-all box is hidden, so the true left by an empty list is
            // never seen.
            int visibility = subKindItems.size() > 0 ? View.VISIBLE : View.GONE;
            selectAllCheckBox.setVisibility(visibility);

            kindAdapter.setData(subKindItems);
            kindAdapter.notifyDataSetChanged();

            refreshLayout.setRefreshing(false);
        }, (Consumer<Throwable>) throwable -> {
            ToastUtils.showError(SelectSecondaryKindActivity.this, throwable);

            refreshLayout.setRefreshing(false);
        }));
    }

    private void refreshData() {
        String aid       = activityBrief.getAid();
        Long   subShopId = subShopInfo.mch_id;

        refreshLayout.setRefreshing(true);

        // The value 6 and null are passed to SyncHelper as they stand. The callback reports a
        // failed or null result, then loads local kinds regardless, so stale local data is still
        // shown.
        SyncHelper.runSyncFlagsWithCallback(this, aid, subShopId,
                6, null, (result, error) -> {
                    if (result == null || !result) {
                        ToastUtils.showErrorWithTag(SelectSecondaryKindActivity.this, getString(R.string.sync_http_error), error);
                    }

                    loadSubKinds();
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm: {
                ArrayList<MchKindItem.MchSubKindItem> selectedSubKinds = new ArrayList<>();

                // The result is built from the loaded list's flags, not from the map, so it keeps
                // display order; clones are returned, not the shown instances.
                for (MchKindItem.MchSubKindItem item : subKinds) {
                    if (item.isSelected()) {
                        selectedSubKinds.add(item.clone());
                    }
                }

                LocalIntent localIntent = (LocalIntent) new LocalIntent()
                        .putLocalForActivity(this, KEY_SUB_KIND_LIST, selectedSubKinds);
                setResult(RESULT_OK, localIntent);

                finish();
                break;
            }

            case R.id.close_btn:
                // No setResult is made here, so the caller receives Android's default
                // RESULT_CANCELED.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_secondary_kind);

        LocalIntent intent = new LocalIntent(getIntent());

        pageParam = (SelectKindPP) intent.getLocal("key_page_param");
        if (pageParam == null) {
            // Returns before initViews, so without a page parameter no views, listeners or loading
            // are set up.
            showNullParamError();
            return;
        }

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        initViews();
    }

    public static void startWithSelected(Activity activity, List<MchKindItem.MchSubKindItem> selectedKindList) {
        SelectKindPP pageParam = new SelectKindPP();

        // Only mids are passed on; a null list becomes an empty one, so the page opens with
        // nothing preselected.
        pageParam.selectedMidList = selectedKindList != null
                ? selectedKindList.stream()
                    .map(item -> item.getMid())
                    .collect(Collectors.toList())
                : new ArrayList<>();

        startWithParam(activity, pageParam);
    }

    public static void startWithParam(Activity activity, SelectKindPP pageParam) {
        LocalIntent intent = new LocalIntent(activity, SelectSecondaryKindActivity.class);
        intent.putLocal("key_page_param", pageParam);

        // Results come back to the caller under request code 3.
        activity.startActivityForResult(intent, 3);
    }

    @Override
    public void accept(MchKindItem.MchSubKindItem mchSubKindItem) {
        toggleSelection(mchSubKindItem);
        updateConfirmEnabled();
    }

    /**
     * Reads the item's current flag, so the flag must be set before this is called; an unselected
     * mid is removed even if it was never in the map.
     */
    private void toggleSelection(MchKindItem.MchSubKindItem subKindItem) {
        Long subKindMid = subKindItem.mid;

        if (subKindItem.selected) {
            selectedSubKinds.put(subKindMid, subKindItem);
        } else {
            selectedSubKinds.remove(subKindMid);
        }
    }
}
