/*
 * Shows a list of order operation records handed over through LocalIntent under "key_record_list".
 * onCreate sets the layout, reads the list, then builds the title and recycler view. The records
 * are sorted with OrderRecordData.TimeAscComparator and rendered by OrderRecordAdapter. The back
 * button closes the page.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.ui.adapter.OrderRecordAdapter;
import com.evvilio.network.param.OrderRecordData;

import app.util.DensityUtils;

import java.util.Collections;
import java.util.List;

public class OrderOperationRecordActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView subtitleView;
    private View rootView;
    private List<OrderRecordData> recordList;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_order_operation_record);
        // The cast is unchecked; a missing entry gives null, and showRecords then leaves the list
        // empty.
        recordList = (List<OrderRecordData>) new LocalIntent(getIntent())
                .getLocal("key_record_list");
        // initTitle also builds the recycler view and shows the records, so recordList must be
        // read before this call.
        initTitle();
        initExtras();
    }

    private void initExtras() {
    }

    private void initTitle() {
        titleView = findViewById(R.id.title);
        titleView.setText(R.string.txt_operation_record);
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        adapter.register(OrderRecordData.class, new OrderRecordAdapter());
        // Converts 5dp to pixels and passes it as the third spacing argument of
        // SpaceItemDecoration, with zeros for the other three.
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, DensityUtils.dpToPx(this, 5.0F), 0));
        recyclerView.setAdapter(adapter);
        showRecords();
    }

    private void showRecords() {
        if (recordList != null) {
            // Sorts the list object read from the intent in place before handing it to the
            // adapter.
            Collections.sort(recordList, new OrderRecordData.TimeAscComparator());
            adapter.setItems(recordList);
        }
    }

    /**
     * Stores the list under the same key that onCreate reads.
     */
    public static void start(Context context, List<OrderRecordData> recordList) {
        LocalIntent localIntent = new LocalIntent(context, OrderOperationRecordActivity.class);
        localIntent.putLocal("key_record_list", recordList);
        context.startActivity(localIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }

    }
}
