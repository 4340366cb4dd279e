/*
 * Shows a screen-wide dialog listing strings passed in through the arguments and reports taps to
 * an IndexedPredicate, closing when it returns true. newInstance puts the title and list in the
 * Bundle, and onCreate reads them back. onCreateView builds the recycler view and loads the list
 * into the adapter through refreshData.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.ui.adapter.ListDialogAdapter;

import app.util.callback.IndexedPredicate;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.R;

public class StringListDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = StringListDialog.class.getSimpleName();

    public static final String KEY_TITLE = "key_title";

    public static final String KEY_DATA_LIST = "key_data_list";

    private String title;

    private List<String> dataList;

    private ListDialogAdapter adapter;

    private PullRefreshLoadRecyclerView recyclerView;

    /**
     * Returning true closes the dialog after a tap, false keeps it open; it is held only in this
     * field.
     */
    private IndexedPredicate<String> selectListener;


    private void initRecyclerView() {
        adapter = new ListDialogAdapter(getContext());
        // The wrapper always reports the tap as handled; with no selectListener set, a tap changes
        // nothing.
        adapter.setOnItemChildClickListener(new IndexedPredicate<String>() {
            @Override
            public boolean test(int index, String s) {
                if (selectListener == null) {
                    return true;
                }
                if (selectListener.test(index, s)) {
                    dismiss();
                }
                return true;
            }
        });
        recyclerView.init();
        recyclerView.getRecyclerView().setItemAnimator(null); //禁用动画
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadRefreshListener(null);
        recyclerView.setRefreshView(null);
        recyclerView.setLoadMoreView(null);
        // Loads the list read in onCreate as a full replacement; this is the only call to
        // refreshData.
        refreshData(dataList, true);
    }

    public void setSelectListener(IndexedPredicate<String> listener) {
        selectListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.wide_dialog);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString(KEY_TITLE, null);
            // Stays null when the key is missing, which refreshData treats as nothing to show.
            dataList = args.getStringArrayList(KEY_DATA_LIST);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                dismiss();
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        // Widens the window to the screen width and keeps its height; getActivity and getDialog
        // are used without null checks.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取屏幕宽、高用
        Window window = getDialog().getWindow();
        window.setLayout(dm.widthPixels, window.getAttributes().height); //设置dialog宽与屏幕宽一致
    }


    public static StringListDialog newInstance(String title, ArrayList<String> list) {
        StringListDialog dialog = new StringListDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putStringArrayList(KEY_DATA_LIST, list);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_list_string, container, false);
        layout.findViewById(R.id.back).setOnClickListener(this);
        // 后退和标题
        TextView titleView = layout.findViewById(R.id.title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        recyclerView = layout.findViewById(R.id.recycler_view);
        initRecyclerView();
        return layout;
    }

    /**
     * A null list is ignored. With reset, a list equal by List.equals to the adapter's current
     * data is skipped; otherwise it replaces the data and the whole list redraws. Without reset,
     * the items are appended through addAll.
     */
    private void refreshData(List<String> dataList, boolean reset) {
        if (dataList == null) {
            return;
        }
        if (reset) {
            if (adapter.getData().equals(dataList)) {
                return;
            }
            adapter.setData(dataList);
            adapter.notifyDataSetChanged();
        } else {
            adapter.addAll(dataList);
        }
    }

}
