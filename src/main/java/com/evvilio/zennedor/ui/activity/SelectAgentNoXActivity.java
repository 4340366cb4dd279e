/*
 * Variant of the agent-number picker driven by a page param that carries query conditions and the
 * currently chosen AgentNoItems. Goods matching the conditions are deduplicated by
 * SelectAgentNoActivity.distinctByAgentNo and shown as checkable rows, prechecked from the param.
 * The result wraps each checked number in a new AgentNoItem.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedText;
import com.evvilio.zennedor.model.pp.SelectAgentNoXPP;
import com.evvilio.zennedor.ui.adapter.CheckedTextAdapter;

import app.data.model.agent.AgentNoItem;
import app.util.ToastUtils;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import recycler.adapter.MultiTypeAdapter;

/**
 * Multi-select list of the agent numbers carried by the sub-shop's goods that match the caller's
 * conditions, with the caller's current choice checked. Confirming returns the checked numbers as
 * AgentNoItems under "key_agent_no_list" (request code 75).
 */
public class SelectAgentNoXActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Same string as SelectAgentNoActivity's key.
     */
    public static final String AGENT_NO_LIST_KEY = "key_agent_no_list";
    private static final String KEY_PAGE_PARAM = "key_page_param";

    private SelectAgentNoXPP param;
    private MultiTypeAdapter adapter;
    private final List<CheckedText> rows = new ArrayList<>();

    public static void start(Activity activity, SelectAgentNoXPP param) {
        LocalIntent intent = new LocalIntent(activity, SelectAgentNoXActivity.class);
        intent.putLocal(KEY_PAGE_PARAM, param);
        // Request code 75 lets the caller tell this result apart from other pages'.
        activity.startActivityForResult(intent, 75);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_agent_no);
        param = (SelectAgentNoXPP) new LocalIntent(getIntent()).getLocal(KEY_PAGE_PARAM);
        if (param == null) {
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
        // A null indexTextList means no row starts checked.
        List<String> preset = new ArrayList<>();
        if (param.indexTextList != null) {
            for (AgentNoItem item : param.indexTextList) {
                preset.add(item.agentNo);
            }
        }
        // A null condList becomes an empty array, so the query gets no extra conditions.
        WhereCondition[] conditions = param.condList == null ? new WhereCondition[0]
                : param.condList.toArray(new WhereCondition[0]);
        addDisposable(DaoHelper.getInstance().fetchGoodsItems(mchId, null, conditions)
                .map(SelectAgentNoActivity::distinctByAgentNo)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(goodsItems -> {
                    rows.clear();
                    for (GoodsItem item : goodsItems) {
                        // Number as text and as data object; prechecked when the caller's list
                        // holds it.
                        rows.add(new CheckedText(item.agentNo, preset.contains(item.agentNo), item.agentNo));
                    }
                    adapter.setItems(rows);
                }, error -> ToastUtils.showError(this, error)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_ok) {
            // Each result item gets only agentNo set; its other fields keep their defaults.
            ArrayList<AgentNoItem> checked = new ArrayList<>();
            for (CheckedText row : rows) {
                if (row.checked) {
                    AgentNoItem item = new AgentNoItem();
                    item.agentNo = row.text;
                    checked.add(item);
                }
            }
            setResult(RESULT_OK, new LocalIntent().putLocalForActivity(this, AGENT_NO_LIST_KEY, checked));
            finish();
        }
    }
}
