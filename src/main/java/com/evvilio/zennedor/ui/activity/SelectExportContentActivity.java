/*
 * Reads a BaseExportParam from a LocalIntent and loads the label pairs for the member card's aid
 * and activity mode, the module type and the output format. Each pair becomes a CheckedText row
 * whose data object is that pair. Row toggles change only the rows; save copies their states back
 * into the same pair objects and stores them, and a pair marked unchangeable snaps back when
 * toggled. The title comes from the module type's tag.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedText;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.exportmodule.BaseExportParam;
import com.evvilio.zennedor.ui.adapter.CheckedTextAdapter;

import app.order.print.ConsumptionKeyBuilder;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the columns an export writes: the stored columns of the param's module and output
 * format, one checkable row each. Save keeps the choice, which the exports read back through
 * ConsumptionKeyBuilder.getLabelPairs; columns marked unchangeable keep their state.
 */
public class SelectExportContentActivity extends BaseActivity implements View.OnClickListener {

    private static final String KEY_PAGE_PARAM = "key_page_param";

    /**
     * Read here for moduleType, outputFormat and atLeastCheckOne.
     */
    private BaseExportParam<?> param;
    /**
     * The same objects the rows hold as data objects, so save writes through them.
     */
    private List<LabelPairChecked> labelPairs;
    private final List<CheckedText> rows = new ArrayList<>();

    public static void start(Context context, BaseExportParam<?> param) {
        LocalIntent intent = new LocalIntent(context, SelectExportContentActivity.class);
        intent.putLocal(KEY_PAGE_PARAM, param);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_export_content);
        param = (BaseExportParam<?>) new LocalIntent(getIntent()).getLocal(KEY_PAGE_PARAM);
        if (param == null) {
            showNullParamError();
            return;
        }
        ((TextView) findViewById(R.id.title)).setText(param.moduleType.getTag());
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        ActivityBrief brief = PlatformPreference.INSTANCE.getMemberCard();
        labelPairs = ConsumptionKeyBuilder.getLabelPairs(brief.getAid(), brief.getActivityMode(),
                param.moduleType, param.outputFormat);
        for (LabelPairChecked pair : labelPairs) {
            // pair.checked is left alone until save, so it still holds the stored state that the
            // lock check below compares against.
            rows.add(new CheckedText(pair.tag, pair.checked, pair));
        }

        ListDataAdapter adapter = new ListDataAdapter();
        adapter.register(CheckedText.class, new CheckedTextAdapter<CheckedText>(row -> {
            LabelPairChecked pair = (LabelPairChecked) row.dataObject;
            // Example: a locked pair stored as checked; the user unchecks it, row.checked false
            // differs from true, so it is set back to true and redrawn. A null checkedUnchangeable
            // counts as changeable.
            if (Boolean.TRUE.equals(pair.checkedUnchangeable) && row.checked != pair.checked) {
                row.checked = pair.checked;
                adapter.refreshItem(row);
            }
        }, false));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setItems(rows);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_save) {
            save();
        }
    }

    private void save() {
        boolean anyChecked = false;
        for (CheckedText row : rows) {
            anyChecked |= row.checked;
        }
        // With atLeastCheckOne and nothing checked, the page shows a hint and stays open without
        // saving.
        if (param.atLeastCheckOne && !anyChecked) {
            ToastUtils.showResource(R.string.desc_at_least_select_one);
            return;
        }
        // Copies each row's state into its pair, in row order, before saving.
        for (CheckedText row : rows) {
            ((LabelPairChecked) row.dataObject).checked = row.checked;
        }
        // Finishes without setting a result; later exports read the saved choice from the store.
        DaoHelper.getInstance().saveLabelPairChecked(labelPairs);
        finish();
    }
}
