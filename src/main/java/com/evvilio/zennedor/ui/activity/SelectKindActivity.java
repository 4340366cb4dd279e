/*
 * Lets the user tick merchant kinds of one kind type and returns them to the caller. Launching
 * goes through startWithParam, which the other starters feed with the mids of already chosen kinds
 * and a kind type. Shortly after setup, loadKinds syncs local data. bindKinds then reads the kinds
 * from the database, marks the preselected mids and mirrors them into selectedKinds. Each kind's
 * tick lives in item.selected, while selectedKinds only decides whether confirm is enabled.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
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
import com.evvilio.zennedor.ui.adapter.MchKindAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SelectKindActivity extends BaseActivity implements View.OnClickListener, ValueCallback<MchKindItem> {
    /**
     * Result key under which btn_ok returns the chosen kinds.
     */
    public static final String KIND_LIST_KEY = "key_kind_list";

    private RecyclerView kindRecycler;
    private AppCompatCheckBox selectAllBox;
    private SwipeRefreshLayout refreshLayout;
    private TextView confirmButton;

    /**
     * Loaded kinds, null until bindKinds succeeds; btn_ok builds its result from this list.
     */
    private List<MchKindItem> kindList;
    /**
     * Selected kinds keyed by mid; a second kind with the same mid replaces the first.
     */
    private ArrayMap<Long, MchKindItem> selectedKinds = new ArrayMap<>();
    private MchKindAdapter2 kindAdapter;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private SelectKindPP kindParam;

    /**
     * Checked listener of the adapter, and also the path bindKinds uses for preselected kinds.
     */
    @Override
    public void accept(MchKindItem item) {
        updateSelection(item);
        updateConfirmButton();
    }

    private void updateConfirmButton() {
        confirmButton.setEnabled(selectedKinds.size() > 0);
    }

    private void initRecycler() {
        confirmButton = findViewById(R.id.btn_ok);
        refreshLayout = findViewById(R.id.refresh_layout);
        // Pull to refresh is off; the layout serves only as the loading spinner.
        refreshLayout.setEnabled(false);
        kindRecycler = findViewById(R.id.list_data);
        kindRecycler.setLayoutManager(new LinearLayoutManager(this));
        kindAdapter = new MchKindAdapter2(this);
        kindAdapter.setCheckedListener(this);
        kindRecycler.setAdapter(kindAdapter);

        // Kinds are loaded 50 ms after setup instead of inline in onCreate.
        refreshLayout.postDelayed(this::loadKinds, 50);
    }

    private void initViews() {
        selectAllBox = findViewById(R.id.ckb_check_all);
        // Applies the box state to every kind in the adapter and updates selectedKinds for each.
        // The setChecked(true) call in bindKinds also runs this, which re-selects kinds that are
        // already selected.
        selectAllBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            for (MchKindItem kind : kindAdapter.getData()) {
                kind.selected = isChecked;
                updateSelection(kind);
            }
            kindAdapter.notifyDataSetChanged();
            updateConfirmButton();
        });

        initRecycler();
    }

    private void loadKinds() {
        String activityId = activityBrief.getAid();
        Long subMchId = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);

        // Local data is synced with flag value 6 before reading. A failed or null result only
        // shows an error toast, and bindKinds still runs with whatever the database holds.
        SyncHelper.runSyncFlagsWithCallback(this, activityId, subMchId, 6, null, (success, throwable) -> {
            if (success == null || !success) {
                ToastUtils.showErrorWithTag(this, getString(R.string.show_error_with_tag_1122), throwable);
            }

            bindKinds();
        });
    }

    private void bindKinds() {
        Long subMchId = subShopInfo.mch_id;
        addDisposable(DaoHelper.getInstance()
                .loadKindItems(subMchId, kindParam.kindType, true)
                .map(mchKindItems -> {
                    mchKindItems.sort(new MchKindItem.KindTypeSnComparator());
                    for (MchKindItem itemInfo : mchKindItems) {
                        // A kind starts selected only when its mid was passed in; a null
                        // selectedMidList selects none.
                        itemInfo.selected = (kindParam.selectedMidList != null) && kindParam.selectedMidList.contains(itemInfo.mid);
                    }
                    return mchKindItems;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(mchKindItems -> {
                    kindList = mchKindItems;
                    showKinds(mchKindItems);
                    // selectAll turns false at the first unselected kind; for an empty list it
                    // stays true, so the box is checked.
                    boolean selectAll = true;
                    for (MchKindItem item : mchKindItems) {
                        if (item.selected) {
                            accept(item);
                        } else {
                            selectAll = false;
                        }
                    }
                    if (selectAll) {
                        selectAllBox.setChecked(true);
                    }
                    // The check-all box appears only after a successful load.
                    selectAllBox.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                }, error -> {
                    ToastUtils.showError(this, error);
                    refreshLayout.setRefreshing(false);
                }));
    }

    private void showKinds(List<MchKindItem> kindList) {
        kindAdapter.setData(kindList);
        kindAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_ok: {
                ArrayList<MchKindItem> selectedKindList = new ArrayList<>();
                // The result is built from isSelected() on kindList, and each selected kind is
                // handed back as kindItem.clone().
                for (MchKindItem kindItem : kindList) {
                    if (kindItem.isSelected()) {
                        selectedKindList.add(kindItem.clone());
                    }
                }

                Intent intent = new LocalIntent().putLocalForActivity(this, KIND_LIST_KEY, selectedKindList);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_kind_activity_0207);

        kindParam = (SelectKindPP) new LocalIntent(getIntent())
                .getLocal("key_page_param");
        // Without a SelectKindPP the page shows an error and stops before any view is bound.
        if (kindParam == null) {
            showNullParamError();
            return;
        }

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        initViews();
    }

    public static void start(Activity activity, List<MchKindItem> selectedKindList) {
        startWithType(activity, selectedKindList, MchKindItem.KindType.Default.getValue());
    }

    public static void startWithType(Activity activity,
                                     List<MchKindItem> selectedKindList,
                                     Integer kindType) {
        SelectKindPP param = new SelectKindPP();
        // A null list becomes an empty id list, so bindKinds starts with nothing selected.
        List<Long> idList = selectedKindList != null ? selectedKindList.stream().map(MchKindItem::getMid).collect(Collectors.toList()) : new ArrayList<>();
        param.selectedMidList = idList;
        // A caller without a kind type (the goods-in statistics filter) lists the default kinds.
        param.kindType = kindType != null ? kindType : MchKindItem.KindType.Default.getValue();
        startWithParam(activity, param);
    }

    private void updateSelection(MchKindItem item) {
        Long key = item.mid;
        if (item.selected) {
            selectedKinds.put(key, item);
        } else {
            selectedKinds.remove(key);
        }
    }

    /**
     * Starts the page for a result with request code 2, passing the param through LocalIntent
     * under key_page_param.
     */
    public static void startWithParam(Activity activity, SelectKindPP param) {
        LocalIntent intent = new LocalIntent(activity, SelectKindActivity.class);
        intent.putLocal("key_page_param", param);
        activity.startActivityForResult(intent, 2);
    }
}
