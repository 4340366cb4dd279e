/*
 * Edits one print table header: its title through a text field and its items through a list whose
 * row labels can be renamed in a dialog. newInstance puts the header into the arguments and sets
 * the checkable flag and the listener directly on the fragment. initViews reads the header back
 * and copies it into the views that setupView created. Every edit writes into the same tableHeader
 * object and then hands the whole header to the listener, so the listener always sees the current
 * state.
 */
package com.evvilio.zennedor.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.ui.adapter.PrintModuleAdapter2;
import com.evvilio.common.order.InputTextDialog1DP;

import app.util.callback.ValueCallback;
import app.ui.dialog.InputTextDialog;

import io.reactivex.functions.Consumer;

public class TableHeaderFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = TableHeaderFragment.class.getSimpleName();

    public static final String TABLE_HEADER_KEY = "key_table_header";

    private EditText titleView;
    /**
     * Passed into PrintModuleAdapter2 when the list is built in setupView, so it must be set
     * before then.
     */
    private boolean checkable;

    /**
     * Receives the whole edited header after every change. Exceptions it throws are printed and
     * swallowed.
     */
    private Consumer<PrintModule.TableHeader> listener;
    private PrintModule.TableHeader tableHeader;

    private ListDataAdapter adapter;

    /**
     * Pushes tableHeader into the views. An empty title leaves the field unchanged, and a null
     * itemList leaves the list empty.
     */
    private void updateViews() {

        if (!TextUtils.isEmpty(tableHeader.title)) {
            titleView.setText(tableHeader.title);
        }

        if (null != tableHeader.itemList) {
            adapter.setItems(tableHeader.itemList);
        }

    }

    private void setupItemList(View view) {

        // Shared by the adapter and the rename dialog. It ignores which pair changed and always
        // reports the entire header.
        ValueCallback<PrintModule.PairChecked> callback = pair -> {
            if (listener != null) {
                try {
                    listener.accept(tableHeader);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new ListDataAdapter();

        adapter.register(PrintModule.PairChecked.class, new PrintModuleAdapter2(callback, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a click on a row's label opens the rename dialog.
                if (v.getId() == R.id.label_view) {
                    PrintModule.PairChecked pair = (PrintModule.PairChecked) v.getTag();
                    String title = pair.printTag;
                    // The dialog is prefilled with the row's current printTag and keyed by the
                    // pair's tag.
                    InputTextDialog1DP dp = new InputTextDialog1DP(pair.getTag(), v.getContext().getString(R.string.print_setting_title), title);
                    InputTextDialog dialog = InputTextDialog.newInstance(dp);
                    // Stores the new text in the pair, redraws only that row, then notifies the
                    // listener through the shared callback.
                    dialog.setResultCallback((content, param) -> {
                        pair.printTag = content;
                        adapter.refreshItem(pair);
                        callback.accept(pair);
                    });
                    dialog.show(getChildFragmentManager(), InputTextDialog.TAG);
                }
            }
        }, checkable));

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        super.initViews();

        clearDisposables();

        // A present bundle with no parcelled header gives a fresh empty header. tableHeader is
        // assigned only when a bundle exists.
        Bundle bundle = getArguments();
        if (null != bundle) {
            tableHeader = bundle.getParcelable(TABLE_HEADER_KEY);
            if (tableHeader == null) {
                tableHeader = new PrintModule.TableHeader();
            }
        }
        // Uses titleView and adapter, so setupView must already have run.
        updateViews();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_table_header, container, false);
    }

    @Override
    protected void setupView(View layout) {
        super.setupView(layout);

        titleView = layout.findViewById(R.id.title_view);
        // This watcher also fires when updateViews sets the title, so the listener is called
        // during initialisation as well as on typing.
        titleView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                tableHeader.title = s.toString();
                if (listener != null) {
                    try {
                        listener.accept(tableHeader);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        setupItemList(layout);
    }

    public void setCheckable(boolean checkable){
        this.checkable = checkable;
    }

    /**
     * The header travels in the arguments, while checkable and the listener are set as plain
     * fields.
     */
    public static TableHeaderFragment newInstance(PrintModule.TableHeader tableHeader, boolean checkable, Consumer<PrintModule.TableHeader> listener) {
        TableHeaderFragment fragment = new TableHeaderFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(TABLE_HEADER_KEY, tableHeader);
        fragment.setArguments(bundle);
        fragment.setCheckable(checkable);
        fragment.setListener(listener);
        return fragment;
    }

    public void setListener(Consumer<PrintModule.TableHeader> listener) {
        this.listener = listener;
    }

    private void clearDisposables() {

    }

    @Override
    public void onClick(View v) {

    }

}
