/*
 * Shows TableItems through TableItemSwitchAdapter and reports changes to the caller. Whenever the
 * adapter fires its ValueCallback, the whole dataList goes to onResult. The list and callback are
 * set before the view is built, and initViews shows the list with the adapter made in setupView.
 */
package com.evvilio.zennedor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.model.TableItem;
import com.evvilio.zennedor.ui.adapter.TableItemSwitchAdapter;

import app.util.callback.ValueCallback;

import io.reactivex.functions.Consumer;

import java.util.List;

public class TableItemListFragment extends BaseFragment implements View.OnClickListener {

    public static final String KEY_DATA_LIST = "key_data_list";
    private List<TableItem> dataList;
    private ListDataAdapter adapter;
    private Consumer<List<TableItem>> onResult;

    public static TableItemListFragment newInstance(List<TableItem> dataList, Consumer<List<TableItem>> onResult) {
        TableItemListFragment fragment = new TableItemListFragment();
        fragment.setData(dataList);
        fragment.setOnResult(onResult);
        return fragment;
    }

    private void clearDisposables() {

    }

    private void refreshList() {
        // Only dataList is checked, so the adapter must already exist, as built by
        // initRecyclerView in setupView.
        if(dataList != null) {
            adapter.setItems(dataList);
            adapter.notifyDataSetChanged();
        }
    }

    private void initRecyclerView(View v) {

        // The changed item passed in is ignored; the caller gets the full list, and any exception
        // from onResult is printed and swallowed.
        ValueCallback<TableItem> valueCallback = tableItem -> {
            if(onResult != null) {
                try {
                    onResult.accept(dataList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        RecyclerView recyclerView = v.findViewById(R.id.rv_data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ListDataAdapter();
        adapter.register(TableItem.class, new TableItemSwitchAdapter(valueCallback));
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void initViews() {
        super.initViews();
        clearDisposables();
        getArguments();
        refreshList();
    }

    /**
     * Stores the reference without refreshing, so a new list shows only at the next initViews.
     */
    public void setData(List<TableItem> dataList) {
        this.dataList = dataList;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_table_item_list, container, false);
    }

    @Override
    protected void setupView(View v) {
        super.setupView(v);
        initRecyclerView(v);
    }

    public void setOnResult(Consumer<List<TableItem>> onResult) {
        this.onResult = onResult;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
