/*
 * Shows a list of print entries, each with a print tag and a summary flag, and lets the user edit
 * an entry's tag through an input dialog. The list arrives in the arguments Bundle under
 * KEY_DATA_LIST. The onConfirm consumer is held only in a field set by newInstance or
 * setConfirmCallback. After each dialog result the entry is updated and redrawn, and the whole
 * checkedList is handed to onConfirm through checkedCallback, which is also given to
 * PrintPairCheckedAdapter.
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
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.ui.adapter.PrintPairCheckedAdapter;
import com.evvilio.common.order.InputTextDialog1DP;

import app.ui.dialog.InputTextDialog;
import app.util.callback.ValueCallback;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PrintTagListFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = PrintTagListFragment.class.getSimpleName();
    public static final String KEY_DATA_LIST = "key_data_list";

    private ListDataAdapter adapter;

    /**
     * Entries read back from the arguments. It is null when newInstance received a null list, and
     * then the adapter stays empty.
     */
    private ArrayList<PrintModule.PairChecked> checkedList;
    /**
     * Not stored in the Bundle, so a fragment rebuilt from its arguments has no consumer until
     * setConfirmCallback runs again. While it is null, edits are not reported.
     */
    private Consumer<ArrayList<PrintModule.PairChecked>> onConfirm;

    @Override
    protected void initViews() {
        super.initViews();

        clearDisposables();

        Bundle bundle = getArguments();
        if (bundle != null) {
            checkedList = bundle.getParcelableArrayList(KEY_DATA_LIST);
        }

        // Needs the adapter created in setupView, so setupView must have run before initViews.
        submitData();
    }

    private void submitData() {
        if (checkedList != null) {
            adapter.setItems(checkedList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_print_tag_list, container, false);
    }

    @Override
    protected void setupView(View mainView) {
        super.setupView(mainView);

        initRecycler(mainView);
    }

    @Override
    public void onClick(View v) {
    }

    private void initRecycler(View rootView) {
        // Ignores the entry it receives and passes the full checkedList instead. Any exception
        // thrown by onConfirm is printed and swallowed.
        final ValueCallback<PrintModule.PairChecked> checkedCallback = new ValueCallback<PrintModule.PairChecked>() {
            @Override
            public void accept(PrintModule.PairChecked o) {
                if (null != onConfirm) {
                    try {
                        onConfirm.accept(checkedList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        RecyclerView recycler = rootView.findViewById(R.id.rv_list);
        recycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new ListDataAdapter();

        adapter.register(PrintModule.PairChecked.class, new PrintPairCheckedAdapter(checkedCallback, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                switch (viewId) {
                    case R.id.item_text:
                        final PrintModule.PairChecked info = (PrintModule.PairChecked) v.getTag();
                        String tag = info.printTag;
                        // The dialog is seeded with info.getTag(), the title string and the
                        // current printTag text, and its switch starts from the entry's summary
                        // flag.
                        final InputTextDialog1DP argument = new InputTextDialog1DP(
                                info.getTag(),
                                v.getContext().getString(R.string.title_print_tag_name),
                                tag);
                        argument.switchChecked = info.getDisplaySummary();
                        final String TAG = InputTextDialog.TAG;
                        InputTextDialog dialog = InputTextDialog.newInstance(argument);
                        // On a result, the tag text and summary flag are written onto the entry
                        // and its row is refreshed; then the change is reported through
                        // checkedCallback.
                        dialog.setResultCallback((changeData, displaySummary) -> {
                            info.printTag = changeData;
                            info.displaySummary = displaySummary;
                            adapter.refreshItem(info);
                            checkedCallback.accept(info);
                        });
                        // Uses the child fragment manager so the dialog belongs to this fragment.
                        dialog.show(PrintTagListFragment.this.getChildFragmentManager(), TAG);
                        break;
                }
            }
        }));
        recycler.setAdapter(adapter);
    }

    private void clearDisposables() {
    }

    public static PrintTagListFragment newInstance(List<PrintModule.PairChecked> checkedList,
                                                   final Consumer<ArrayList<PrintModule.PairChecked>> onConfirm) {
        PrintTagListFragment fragment = new PrintTagListFragment();
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because the Bundle stores parcelable array lists. A null list
        // leaves the key absent.
        if (checkedList != null) {
            bundle.putParcelableArrayList(KEY_DATA_LIST, new ArrayList<>(checkedList));
        }
        fragment.setArguments(bundle);
        fragment.setConfirmCallback(onConfirm);
        return fragment;
    }

    /**
     * Replaces any earlier consumer, and can be called after re-creation to resume reporting.
     */
    public void setConfirmCallback(Consumer<ArrayList<PrintModule.PairChecked>> onConfirm) {
        this.onConfirm = onConfirm;
    }
}
