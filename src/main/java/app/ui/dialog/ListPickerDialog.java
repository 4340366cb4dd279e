/*
 * Shows a screen-wide dialog listing items of type T and reports taps to an IndexedPredicate,
 * closing when that predicate returns true. newInstance stores the title and the height and search
 * flags in the arguments, while the list and both listeners live only in fields. onCreateView
 * picks one of two layouts by the height flag, sets up the title, search and cancel views and
 * builds the adapter. onViewCreated then hands the list to that adapter.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.ui.adapter.ListBeautiDialogAdapterT;

import app.base.widget.item.SelectableItem;
import app.base.widget.item.NameTextItem;
import app.base.widget.item.TempItem;
import app.util.callback.IndexedPredicate;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.R;


/**
 * Picker for items that carry a name text, a selection flag and a temp flag and are Parcelable. The items
 * come from setDataList, not from the arguments Bundle.
 */
public class ListPickerDialog<T extends NameTextItem & Parcelable & SelectableItem & TempItem> extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = ListPickerDialog.class.getSimpleName();

    public static final String KEY_TITLE = "key_title";

    public static final String KEY_DATA_LIST = "key_data_list";

    public static final String KEY_HEIGHT_FIXED = "key_height_fixed";

    public static final String KEY_SEARCH = "key_search";

    private String title;

    private List<T> dataList;

    private ListBeautiDialogAdapterT<T> adapter;

    private ListBeautiDialogAdapterT.TextIconGravity iconGravity;

    private PullRefreshLoadRecyclerView recyclerView;

    /**
     * Decides after each tap whether the picker closes: true dismisses it, false keeps it open.
     */
    private IndexedPredicate<T> selectListener;

    /**
     * Run by the search icon, after which the dialog dismisses; without it, tapping the icon does
     * nothing.
     */
    private View.OnClickListener confirmListener;

    private boolean heightFixed;

    private boolean searchEnabled;



    /**
     * The wrapper always reports the tap as handled to the adapter; with no selectListener set, a
     * tap changes nothing. Refresh and load-more are switched off by passing a null listener and
     * null views, so the list stays static.
     */
    private void initRecyclerView() {
        adapter = new ListBeautiDialogAdapterT<T>(getContext(), iconGravity);
        adapter.setOnItemChildClickListener(new IndexedPredicate<T>() {
            @Override
            public boolean test(int index, T t) {
                if (selectListener == null) {
                    return true;
                }
                if (selectListener.test(index, t)) {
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
    }

    public void setSelectListener(IndexedPredicate<T> listener) {
        selectListener = listener;
    }

    public void setDataList(List<T> list) {
        this.dataList = list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.wide_dialog);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString(KEY_TITLE, null);
            // Both flags default to false when their keys are missing.
            heightFixed = args.getBoolean(KEY_HEIGHT_FIXED);
            searchEnabled = args.getBoolean(KEY_SEARCH);
        }
        // A restored picker has lost the list and listeners its caller set, so it is closed.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: // 后退
                dismiss();
                break;

            case R.id.search:
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                    dismiss();
                }
                break;

            case R.id.cancel: // 取消
                dismiss();
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Stretches the window to the full screen width while keeping its current height;
        // getActivity and getDialog are used without null checks, so both must be present at this
        // point.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取屏幕宽、高用
        Window window = getDialog().getWindow();
        window.setLayout(dm.widthPixels, window.getAttributes().height); //设置dialog宽与屏幕宽一致
    }


    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }


    /**
     * Shorthand for the four-argument form with search turned off.
     */
    public static <E extends NameTextItem & Parcelable & SelectableItem & TempItem> ListPickerDialog<E> newInstance(String title, ArrayList<E> list, boolean heightFixed) {
        return newInstance(title, list, heightFixed, false);
    }

    public static <E extends NameTextItem & Parcelable & SelectableItem & TempItem> ListPickerDialog<E> newInstance(String title, ArrayList<E> list, boolean heightFixed, boolean searchEnabled) {
        ListPickerDialog<E> dialog = new ListPickerDialog<E>();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_HEIGHT_FIXED, heightFixed);
        args.putBoolean(KEY_SEARCH, searchEnabled);
        dialog.setArguments(args);
        // The list goes onto the instance, not into the Bundle, so only the caller's reference
        // carries it.
        dialog.setDataList(list);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout;
        // heightFixed selects dialog_list_picker; otherwise dialog_list_picker2 is used.
        if (heightFixed) {
            layout = inflater.inflate(R.layout.dialog_list_picker, container, false);
        } else {
            layout = inflater.inflate(R.layout.dialog_list_picker2, container, false);
        }
        layout.findViewById(R.id.back).setOnClickListener(this);
        // 取消和标题
        TextView titleView = layout.findViewById(R.id.title);
        TextView cancelView = layout.findViewById(R.id.cancel);
        ImageView searchView = layout.findViewById(R.id.search);
        // Without a title, the title view is hidden and the search icon gets no click listener or
        // visibility change. With a title, searchEnabled decides whether the icon shows.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            searchView.setVisibility(searchEnabled ? View.VISIBLE : View.GONE);
            searchView.setOnClickListener(this);
        }
        cancelView.setOnClickListener(this);
        recyclerView = layout.findViewById(R.id.recycler_view);
        // The recycler view must be found before initRecyclerView, which sets it up and creates
        // the adapter that onViewCreated fills.
        initRecyclerView();
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null list leaves the adapter empty; otherwise the whole list is set at once and
        // redrawn with notifyDataSetChanged.
        if (dataList != null) {
            adapter.setData(dataList);
            adapter.notifyDataSetChanged();
        }
    }

}
