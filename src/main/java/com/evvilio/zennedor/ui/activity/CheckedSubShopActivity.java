/*
 * Lets the user pick branches listed in the ConsumptionDetail passed by the caller, pre-checking
 * those in the caller's branch list, and returns the chosen BranchItem objects. start sends
 * CheckedSubShopParams with request code 53. onCreate reads the params, then runs a SyncHelper
 * consumption sync whose callback builds the rows. checkedBranches, keyed by branch mid, is the
 * shared selection state for row callbacks, the select-all listener and confirm, which returns the
 * checked rows' BranchItem objects under "key_checked_data_list".
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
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
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedText;
import com.evvilio.zennedor.ui.adapter.CheckableTextAdapter;
import com.evvilio.common.order.CheckedSubShopParams;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.ToastUtils;
import app.util.callback.ValueCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 特约列表选择页
 */
public class CheckedSubShopActivity extends BaseActivity implements View.OnClickListener,
        ValueCallback<CheckedText> {
    private TextView confirmButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ListDataAdapter adapter;
    private AppCompatCheckBox selectAllCheckBox;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    /**
     * Keyed by BranchItem.getMid(); values are the rows, whose dataObject holds the BranchItem
     * returned on confirm.
     */
    private ArrayMap<Long, CheckedText> checkedBranches = new ArrayMap<>();

    private CheckedSubShopParams pageParam;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private ConsumptionDetail consumptionDetail;
    /**
     * Branches the caller had already chosen; they only decide which rows start checked.
     */
    private List<BranchItem> selectedBranches;

    private void updateConfirmButton() {
        confirmButton.setEnabled(checkedBranches.size() > 0);
    }

    private void showBranchList() {
        addDisposable(ApiCompose.create(() -> {
            // 已经选择的
            ArrayMap<Long, BranchItem> checkedItems = new ArrayMap<>();
            // Indexes the preset branches by mid for lookups while mapping rows; duplicate mids
            // collapse to one entry.
            if (selectedBranches != null && selectedBranches.size() > 0) {
                for (BranchItem item : selectedBranches) {
                    checkedItems.put(item.getMid(), item);
                }
            }

            // beans -> 特约列表
            List<CheckedText> mappedBeans = new ArrayList<>();
            List<BranchItem> branchItems = consumptionDetail.getBranch();
            if (branchItems != null) {
                for (BranchItem item : branchItems) {
                    Long id = item.mid;
                    // Branches with a null or non-positive mid are skipped, so they can never be
                    // picked or returned.
                    if (id == null || id <= 0) {
                        continue;
                    }
                    CheckedText checkedText = new CheckedText(item.getName());
                    checkedText.dataObject = item;
                    // A row starts checked when its mid appears among the preset branches. For
                    // example, presets {5} and branches 5 and 6 give row 5 checked and row 6
                    // unchecked.
                    checkedText.checked = checkedItems.get(item.getMid()) != null;
                    mappedBeans.add(checkedText);
                }
            }
            return mappedBeans;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(branches -> {
                    // Unlike an early exit, this loop visits every row, because it also copies
                    // checked rows into checkedBranches. Once a row is unchecked, isSelectedAll
                    // stays false.
                    boolean isSelectedAll = true;
                    for (CheckedText text : branches) {
                        if (isSelectedAll && text.isChecked()) {
                            isSelectedAll = true;
                        } else {
                            isSelectedAll = false;
                        }
                        // This is where preset branches enter checkedBranches, so confirm can
                        // return them without the user touching them.
                        if (text.isChecked()) {
                            setBranchChecked(text);
                        }
                    }
                    // Detached so that setting the box does not run checkedChangeListener and
                    // overwrite every row.
                    selectAllCheckBox.setOnCheckedChangeListener(null);
                    selectAllCheckBox.setChecked(isSelectedAll);
                    selectAllCheckBox.setOnCheckedChangeListener(checkedChangeListener);
                    selectAllCheckBox.setVisibility(branches.size() > 0 ? View.VISIBLE : View.GONE);
                    adapter.setItems(branches);
                    refreshLayout.setRefreshing(false);
                    // Called after the restore loop, so the button reflects the preset selection.
                    updateConfirmButton();
                }, err -> {
                    ToastUtils.showError(CheckedSubShopActivity.this, err);
                    refreshLayout.setRefreshing(false);
                })
        );
    }

    private void loadData() {
        loadBranchData();
    }

    private void initPlaceholder() {
    }

    private void initRecyclerView() {
        confirmButton = findViewById(R.id.tv_confirm);
        refreshLayout = findViewById(R.id.swipe_layout);
        // Disables the pull gesture only; the spinner is still driven in code around each load.
        refreshLayout.setEnabled(false);
        recyclerView = findViewById(R.id.rv_source);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ListDataAdapter();
        adapter.register(CheckedText.class, new CheckableTextAdapter(this, false));
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        TextView toolbarText = findViewById(org.angmarch.views.R.id.title);
        toolbarText.setText(R.string.toolbar_text_text_0f49);
        selectAllCheckBox = findViewById(R.id.cb_select_all);
        // Applies the box state to every loaded row and mirrors each into checkedBranches, then
        // redraws the list.
        checkedChangeListener = (buttonView, isChecked) -> {
            for (CheckedText text : (List<CheckedText>) (List) adapter.getItems()) {
                text.checked = isChecked;
                setBranchChecked(text);
            }
            adapter.notifyDataSetChanged();
            updateConfirmButton();
        };
        selectAllCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        // Runs after selectAllCheckBox is assigned. It creates confirmButton, refreshLayout and
        // the adapter, which loading needs.
        initRecyclerView();
    }

    private void loadBranchData() {
        requestBranchList();
    }

    private void requestBranchList() {
        String aid = activityBrief.getAid();
        Long mid = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        int flag = SyncHelper.FLAG_CONSUMPTION;
        // A null or false sync result only shows an error; refresh still builds the list from
        // consumptionDetail.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mid, flag, null, (value, err) -> {
            if (value == null || !value) {
                ToastUtils.showErrorWithTag(CheckedSubShopActivity.this, getString(R.string.show_error_with_tag_1122), err);
            }
            refresh();
        });
    }

    public void refresh() {
        refreshLayout.setRefreshing(true);
        showBranchList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_close:
                finish();
                break;
            case R.id.tv_confirm:
                // Casts each checked row's dataObject back to BranchItem. Order follows ArrayMap's
                // internal order, not the order of checking.
                List<BranchItem> checkedDataList = new ArrayList<>(checkedBranches.values())
                        .stream()
                        .map(branch -> {
                            return (BranchItem) branch.dataObject;
                        })
                        .collect(Collectors.toList());
                Intent intent = new LocalIntent().putLocalForActivity(this, "key_checked_data_list",
                        checkedDataList);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void accept(CheckedText value) {
        setBranchChecked(value);
        updateConfirmButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checked_sub_shop_activity_006a);

        // Without params, nothing else is set up and no data is loaded.
        pageParam = (CheckedSubShopParams) new LocalIntent(getIntent()).getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = pageParam.detail;
        selectedBranches = pageParam.branches;
        initViews();
        initPlaceholder();
        loadData();
    }

    /**
     * Requires dataObject to be a BranchItem, which is true for every row built in showBranchList.
     */
    private void setBranchChecked(CheckedText checkedText) {
        BranchItem branchItem = (BranchItem) checkedText.dataObject;
        Long id = branchItem.getMid();
        if (checkedText.checked) {
            checkedBranches.put(id, checkedText);
        } else {
            checkedBranches.remove(id);
        }
    }

    public static void start(Activity context, CheckedSubShopParams params) {
        LocalIntent intent = new LocalIntent(context, CheckedSubShopActivity.class);
        intent.putLocal("key_page_param", params);
        context.startActivityForResult(intent, 53);
    }
}
