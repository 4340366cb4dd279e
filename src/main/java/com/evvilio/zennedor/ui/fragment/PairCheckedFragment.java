/*
 * Shows, in a RecyclerView, a list of PrintModule.PairChecked items passed in through the
 * arguments bundle, and reports changes back to a Consumer supplied by the caller. newInstance
 * stores the list under DATA_LIST_KEY and keeps the callback on the instance. setupView builds the
 * adapter, then initViews reads the list back and fills that adapter. When a row adapter signals a
 * change, the whole current list, not the single item, is handed to the callback.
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
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.ui.adapter.PrintModuleAdapter2;

import recycler.adapter.MultiTypeAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PairCheckedFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = PairCheckedFragment.class.getSimpleName();

    public static final String DATA_LIST_KEY = "key_data_list";

    private ArrayList<PrintModule.PairChecked> checkedPairs;

    private MultiTypeAdapter adapter;

    /**
     * Held only in this field, not in the bundle, so an instance re-created from its arguments
     * alone has no callback until setCallback is called.
     */
    private Consumer<ArrayList<PrintModule.PairChecked>> callback;

    /**
     * The list is copied into an ArrayList because putParcelableArrayList only accepts one. A null
     * list leaves the key absent, so nothing is shown. The callback is kept only in MultiTypeAdapter field, not
     * in the arguments bundle.
     */
    public static PairCheckedFragment newInstance(List<PrintModule.PairChecked> checkedPairs,
                                                  Consumer<ArrayList<PrintModule.PairChecked>> callback) {
        PairCheckedFragment fragment = new PairCheckedFragment();
        Bundle bundle = new Bundle();
        if (checkedPairs != null) {
            bundle.putParcelableArrayList(DATA_LIST_KEY, new ArrayList<>(checkedPairs));
        }
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        return fragment;
    }

    private void clearDisposables() {
    }

    @Override
    protected void initViews() {
        super.initViews();
        clearDisposables();
        Bundle bundle = getArguments();

        if (bundle != null) {
            // getParcelableArrayList gives null when the key is absent, which leaves checkedPairs
            // null.
            checkedPairs = bundle.getParcelableArrayList(DATA_LIST_KEY);
        }

        // This uses adapter, so initRecyclerView (reached through setupView) must already have
        // run, or adapter is still null.
        refreshList();
    }

    private void refreshList() {
        // A null list leaves the adapter untouched. Otherwise every row is redrawn, not just
        // changed ones.
        if (checkedPairs != null) {
            adapter.setItems(checkedPairs);
            adapter.notifyDataSetChanged();
        }
    }

    private void initRecyclerView(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MultiTypeAdapter();
        // The row's own argument is ignored, and the full checkedPairs list is sent instead. An
        // exception from accept is printed and swallowed, so a failing consumer does not propagate
        // out of the row handler.
        adapter.register(PrintModule.PairChecked.class, new PrintModuleAdapter2(checked -> {
            if (callback != null) {
                try {
                    callback.accept(checkedPairs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pair_checked, container, false);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);
        initRecyclerView(contentView);
    }

    /**
     * A null value turns reporting off, since the row handler checks for null before calling it.
     */
    public void setCallback(Consumer<ArrayList<PrintModule.PairChecked>> callback) {
        this.callback = callback;
    }
}
