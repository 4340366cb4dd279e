/*
 * Lists the operation records handed over by start(), ordered by time. start() copies the caller's
 * list into a parcelable extra and uses an empty list for null, so onCreate sees null only when
 * the activity is opened some other way, and then it shows the error view. The rows are sorted by
 * SortRecordList.TimeAscComparator on a copy and shown through a MultiTypeAdapter, with the empty
 * view visible when there are none.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.model.SortRecordList;
import com.evvilio.zennedor.ui.adapter.SortRecordAdapter2;

import java.util.ArrayList;
import java.util.List;

import recycler.adapter.MultiTypeAdapter;

/**
 * Shows the operation records of one sort line, oldest first.
 */
public class SortOperationRecordActivity extends BaseActivity implements View.OnClickListener {
    private static final String RECORD_LIST_KEY = "key_record_list";

    public static void start(Activity activity, List<SortRecordList> records) {
        Intent intent = new Intent(activity, SortOperationRecordActivity.class);
        // The list is copied into an ArrayList because putParcelableArrayListExtra takes one, and
        // null becomes an empty list so the page shows its empty view instead of the error.
        intent.putParcelableArrayListExtra(RECORD_LIST_KEY, records == null ? new ArrayList<SortRecordList>() : new ArrayList<>(records));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_operation_record);
        List<SortRecordList> records = getIntent().getParcelableArrayListExtra(RECORD_LIST_KEY);
        if (records == null) {
            showNullParamError();
            return;
        }
        ((TextView) findViewById(R.id.title)).setText(R.string.title_sort_operation_record);
        findViewById(R.id.btn_back).setOnClickListener(this);

        // Sorting a copy leaves the list returned by the intent in its original order.
        List<SortRecordList> rows = new ArrayList<>(records);
        rows.sort(new SortRecordList.TimeAscComparator());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(SortRecordList.class, new SortRecordAdapter2<>());
        adapter.setItems(rows);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.empty_view).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
