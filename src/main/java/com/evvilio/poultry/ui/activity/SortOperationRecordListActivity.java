/*
 * Reads a SortOperationRecordListPP from the Intent's parcelable extra, copies its records, sorts
 * the copy by time and shows it in a RecyclerView through a MultiTypeAdapter that draws each
 * SortRecordList with SortRecordAdapter2. An empty param title falls back to a string resource,
 * and an empty-state view is shown when there are no rows. A missing param ends onCreate after
 * showNullParamError, so none of the views are filled.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.poultry.model.params.SortOperationRecordListPP;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.model.SortRecordList;
import com.evvilio.zennedor.ui.adapter.SortRecordAdapter2;

import java.util.ArrayList;
import java.util.List;

import recycler.adapter.MultiTypeAdapter;

/**
 * Lists the operation records handed over in a SortOperationRecordListPP (e.g. today's sort
 * operations), oldest first, under the param's title.
 */
public class SortOperationRecordListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * start and onCreate must use this same key, or the param arrives as null.
     */
    private static final String KEY_PARAM = "key_sort_operation_record_list";

    public static void start(Context context, SortOperationRecordListPP param) {
        Intent intent = new Intent(context, SortOperationRecordListActivity.class);
        intent.putExtra(KEY_PARAM, param);
        context.startActivity(intent);
    }

    /** Orders the records in place by operation time, oldest first. */
    static void loadOperationRecords(List<SortRecordList> records) {
        // Sorts the passed list in place. onCreate passes its own copy, so param.records keeps its
        // order.
        records.sort(new SortRecordList.TimeAscComparator());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_operation_record);
        SortOperationRecordListPP param = getIntent().getParcelableExtra(KEY_PARAM);
        if (param == null) {
            showNullParamError();
            return;
        }
        TextView titleView = findViewById(R.id.title);
        // TextUtils.isEmpty treats both null and "" as empty, and either one gets the resource
        // title.
        if (!TextUtils.isEmpty(param.title)) {
            titleView.setText(param.title);
        } else {
            titleView.setText(R.string.title_sort_operation_record);
        }
        findViewById(R.id.btn_back).setOnClickListener(this);

        // A null records list becomes an empty list, so the screen shows the empty view instead of
        // failing.
        List<SortRecordList> rows = param.records != null ? new ArrayList<>(param.records) : new ArrayList<>();
        loadOperationRecords(rows);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(SortRecordList.class, new SortRecordAdapter2<>());
        adapter.setItems(rows);
        recyclerView.setAdapter(adapter);
        // Visibility is set once, after the rows are loaded.
        findViewById(R.id.empty_view).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view this listener is registered on.
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
