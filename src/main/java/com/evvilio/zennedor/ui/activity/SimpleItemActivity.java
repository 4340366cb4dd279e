/*
 * Shows a read-only list of SimpleItem rows under a title, both passed in through start. onCreate
 * reads the title and the parcelable list from the intent. The title goes into the header, and a
 * copy of the list goes to a MultiTypeAdapter that draws each row with SimpleItemAdapter2. The
 * back button just finishes the activity.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.ui.adapter.SimpleItemAdapter2;
import com.evvilio.network.response.data.SimpleItem;

import java.util.ArrayList;

public class SimpleItemActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_MAP = "key_map";
    private String title;
    private RecyclerView listView;
    private ArrayList<SimpleItem> items;

    private void initAdapter() {
        listView = findViewById(R.id.refresh_list);
        listView.setLayoutManager(new LinearLayoutManager(this));

        recycler.adapter.MultiTypeAdapter multiTypeAdapter = new recycler.adapter.MultiTypeAdapter();
        multiTypeAdapter.register(SimpleItem.class, new SimpleItemAdapter2());
        listView.setAdapter(multiTypeAdapter);

        // The adapter gets a copy of the list. items must not be null here, because the ArrayList
        // copy constructor throws NullPointerException on null.
        multiTypeAdapter.setItems(new ArrayList<SimpleItem>(items));
    }

    private void initViews() {
        // The title view's id comes from the org.angmarch.views R class, so the layout must
        // contain a view with that id.
        TextView titleView = findViewById(org.angmarch.views.R.id.title);
        titleView.setText(title);

        initAdapter();
    }

    /**
     * Sends the title and list as extras under KEY_TITLE and KEY_MAP. onCreate reads them back
     * under the same keys.
     */
    public static void start(Context context, String title, ArrayList<SimpleItem> list) {
        Intent intent = new Intent(context, SimpleItemActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putParcelableArrayListExtra(KEY_MAP, list);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_item_activity_layout);

        title = getIntent().getStringExtra(KEY_TITLE);
        items = getIntent().getParcelableArrayListExtra(KEY_MAP);

        initViews();
    }
}
