/*
 * Reads a preset list of agent numbers from a LocalIntent and loads the sub-shop's goods that have
 * a non-null agent number from the local store. It passes them through two mapping functions in
 * order and shows one checkable row per result, prechecked when the number is in the preset.
 * Confirming returns the checked numbers through a LocalIntent. fillFirstLetters and
 * distinctByAgentNo are static list helpers; SelectAgentNoXActivity also uses distinctByAgentNo.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedText;
import com.evvilio.zennedor.ui.adapter.CheckedTextAdapter;

import app.util.StringUtils;
import app.util.ToastUtils;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import recycler.adapter.MultiTypeAdapter;

/**
 * Multi-select list of the agent numbers that the sub-shop's goods carry. Confirming returns the
 * checked numbers under "key_agent_no_list" to the caller, which starts this page with request
 * code 23.
 */
public class SelectAgentNoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used both for the input list and for the result list.
     */
    public static final String AGENT_NO_LIST_KEY = "key_agent_no_list";

    /**
     * Only used for contains checks when building rows.
     */
    private List<String> presetAgentNos;
    private MultiTypeAdapter adapter;
    private final List<CheckedText> rows = new ArrayList<>();

    public static void start(Activity activity, List<String> agentNos) {
        LocalIntent intent = new LocalIntent(activity, SelectAgentNoActivity.class);
        // A null list becomes an empty one, and the copy keeps later changes by the caller out of
        // this page.
        intent.putLocal(AGENT_NO_LIST_KEY, agentNos == null ? new ArrayList<String>() : new ArrayList<>(agentNos));
        activity.startActivityForResult(intent, 23);
    }

    /**
     * Fills each goods item's agent-number initials. The list is changed and returned.
     */
    static List<GoodsItem> fillFirstLetters(List<GoodsItem> goodsItems) {
        for (GoodsItem item : goodsItems) {
            // Mutates each item in place; the list itself is neither filtered nor reordered.
            item.agentNoFirstLetter = StringUtils.getInitials(item.agentNo);
        }
        return goodsItems;
    }

    /**
     * Keeps the first goods item of each non-empty agent number. The list is changed and returned.
     */
    static List<GoodsItem> distinctByAgentNo(List<GoodsItem> goodsItems) {
        // Traced example: agent numbers ["A1", "", "A1", null, "B2"] become ["A1", "B2"]. Empty
        // and null numbers are removed, and seen.add returns false for a repeat, so only the first
        // item with each number is kept. The list must support Iterator.remove.
        Set<String> seen = new HashSet<>();
        for (Iterator<GoodsItem> it = goodsItems.iterator(); it.hasNext(); ) {
            String agentNo = it.next().agentNo;
            if (TextUtils.isEmpty(agentNo) || !seen.add(agentNo)) {
                it.remove();
            }
        }
        return goodsItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_agent_no);
        // Unchecked cast; a local of another type would fail here with ClassCastException.
        presetAgentNos = (List<String>) new LocalIntent(getIntent()).getLocal(AGENT_NO_LIST_KEY);
        if (presetAgentNos == null) {
            showNullParamError();
            return;
        }
        ((TextView) findViewById(R.id.title)).setText(R.string.title_select_agent_no);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        adapter.register(CheckedText.class, new CheckedTextAdapter<>(null, false));
        recyclerView.setAdapter(adapter);
        loadAgentNos();
    }

    private void loadAgentNos() {
        Long mchId = PlatformPreference.INSTANCE.getSubShopInfo().mch_id;
        // The isNotNull condition drops goods without an agent number in the query itself; the two
        // map steps then run in the order written.
        addDisposable(DaoHelper.getInstance().fetchGoodsItems(mchId, null, GoodsItemDao.Properties.AgentNo.isNotNull())
                .map((Function<List<GoodsItem>, List<GoodsItem>>) SelectAgentNoListMapper.INSTANCE)
                .map((Function<List<GoodsItem>, List<GoodsItem>>) SelectAgentNoFunction.INSTANCE)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(goodsItems -> {
                    rows.clear();
                    for (GoodsItem item : goodsItems) {
                        String agentNo = item.agentNo;
                        // The agent number serves both as the displayed text and as the row's data
                        // object.
                        rows.add(new CheckedText(agentNo, presetAgentNos.contains(agentNo), agentNo));
                    }
                    adapter.setItems(rows);
                    adapter.notifyDataSetChanged();
                }, error -> ToastUtils.showError(this, error)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_ok) {
            ArrayList<String> checked = new ArrayList<>();
            // Collects checked rows in display order. Confirming with nothing checked still
            // returns RESULT_OK with an empty list.
            for (CheckedText row : rows) {
                if (row.checked) {
                    checked.add(row.text);
                }
            }
            setResult(RESULT_OK, new LocalIntent().putLocalForActivity(this, AGENT_NO_LIST_KEY, checked));
            finish();
        }
    }
}
