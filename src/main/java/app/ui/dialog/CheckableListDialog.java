/*
 * Shows a full-width dialog that lists strings from its arguments under an optional title, with a
 * checkbox and two closing buttons. onCreate reads the title and list from the argument Bundle.
 * onCreateView inflates and wires the view, then calls setupList to build the adapter and load the
 * list. Tapping a row passes its index, its text and the current checkbox state to the item
 * listener, and the dialog closes when the listener returns true. onStart widens the window to the
 * display width.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.ui.adapter.BeautiDialogListAdapter;

import app.util.callback.IndexedPredicate;
import app.util.callback.IndexedTriPredicate;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.R;

public class CheckableListDialog extends BaseDialogFragment implements View.OnClickListener {
    public final static String KEY_TITLE = "key_title";
    public final static String KEY_DATA_LIST = "key_data_list";
    public final static String TAG = ListDialog.class.getSimpleName();
    private PullRefreshLoadRecyclerView recyclerView;
    private BeautiDialogListAdapter adapter;
    private String title;
    private List<String> dataList;
    /**
     * Receives the row index, the row text and the checkbox state. Returning true dismisses the
     * dialog, and a null listener makes row taps do nothing.
     */
    private IndexedTriPredicate<String> itemListener;
    private AppCompatCheckBox checkBox;

    /**
     * Must run after recyclerView and checkBox are found in onCreateView. It builds a new adapter
     * each time the view is created and reloads it from dataList.
     */
    private void setupList() {
        adapter = new BeautiDialogListAdapter(getContext());
        adapter.setOnItemChildClickListener(new IndexedPredicate<String>() {
            @Override
            public boolean test(int index, String data) {
                // The checkbox is read when the row is tapped, so the listener gets whatever state
                // the user left it in, which starts as checked.
                if (itemListener != null && itemListener.test(index, data, checkBox.isChecked()))
                    dismiss();
                return true;
            }
        });

        recyclerView.init();
        // With no item animator, the full notifyDataSetChanged in refreshData redraws the rows
        // without change animations.
        recyclerView.getRecyclerView().setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // Null is passed for the refresh listener and for the refresh and load-more views, so the
        // list only shows the given items.
        recyclerView.setLoadRefreshListener(null);
        recyclerView.setRefreshView(null);
        recyclerView.setLoadMoreView(null);

        refreshData(dataList, true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenListDialog);

        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(KEY_TITLE, null);
            // Stays null when the key is absent, and refreshData then leaves the adapter as
            // created.
            dataList = bundle.getStringArrayList(KEY_DATA_LIST);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_done_btn:
            case R.id.cancel_btn:
                dismiss();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Only the width changes, to the display width in pixels. The height is taken back from
        // the window's current attributes.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    public void setItemListener(IndexedTriPredicate<String> listener) {
        this.itemListener = listener;
    }

    public static CheckableListDialog newInstance(String title, ArrayList<String> dataList) {
        CheckableListDialog dialog = new CheckableListDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putStringArrayList(KEY_DATA_LIST, dataList);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_beauti_checkable_list, container, false);
        view.findViewById(R.id.dialog_done_btn).setOnClickListener(this::onClick);
        TextView titleView = view.findViewById(R.id.title);
        checkBox = view.findViewById(R.id.checkbox);
        TextView closeBtn = view.findViewById(R.id.cancel_btn);

        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        else
            titleView.setVisibility(View.GONE);

        closeBtn.setOnClickListener(this);

        // Reset to checked every time the view is created, so the listener receives true unless
        // the user unticks the box.
        checkBox.setChecked(true);
        recyclerView = view.findViewById(R.id.refresh_load_list);
        setupList();

        return view;
    }

    /**
     * With isReset set, the adapter contents are replaced unless they already equal newData, which
     * skips a redundant full redraw. Without isReset, the items are appended. A null list changes
     * nothing.
     */
    private void refreshData(@Nullable List<String> newData, boolean isReset) {
        if (newData != null) {
            if (isReset) {
                // 与原数据项目完全一致，直接返回
                if (adapter.getData().equals(newData))
                    return;
                adapter.setData(newData);
                adapter.notifyDataSetChanged();
            } else
                adapter.addAll(newData);
        }
    }
}
