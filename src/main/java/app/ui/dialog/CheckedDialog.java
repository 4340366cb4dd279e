/*
 * Shows a full-width list of checkable rows and hands the checked ones back through a Predicate2
 * callback when confirmed. A caller builds it with newInstance, which puts the title in the
 * arguments and stores the item list on the instance, then sets the callback. onCreate reads the
 * title back, onCreateView builds the views and a ListDataAdapter with a row binder for
 * CheckedText, and onViewCreated loads the items and sets the confirm button's first state. Each
 * change a row reports, and the confirm click, scan the adapter's data for checked entries.
 */
package app.ui.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.model.CheckedText;
import com.evvilio.zennedor.ui.adapter.CheckedTextAdapter3;

import app.util.callback.Predicate2;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.R;

/**
 * T is the concrete CheckedText type of the items, and checked entries are cast back to T when
 * confirm is pressed.
 */
public class CheckedDialog<T extends CheckedText> extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = CheckedDialog.class.getSimpleName();
    public static final String TITLE_KEY = "key_title";
    public static final String DATA_LIST_KEY = "key_data_list";
    private String title;
    private TextView confirmButton;

    private ListDataAdapter adapter;

    /**
     * Receives the checked items on confirm; while it is null, confirm neither reports anything
     * nor closes the dialog.
     */
    private Predicate2<List<T>> resultCallback;
    private List<T> items;

    /**
     * Enables confirm only when at least one CheckedText in the adapter is checked, and skips
     * entries of other types. For example, rows checked as false, true, false stop the scan at the
     * second row and enable the button, while an empty list leaves it disabled. It reads adapter
     * and confirmButton, so it can only run after onCreateView has set both.
     */
    private void updateConfirmEnabled() {
        List<Object> dataList = adapter.getData();
        boolean hasChecked = false;
        for (Object object : dataList) {
            if (object instanceof CheckedText) {
                CheckedText text = (CheckedText) object;
                if (text.isChecked()) {
                    hasChecked = true;
                    break;
                }
            }
        }
        confirmButton.setEnabled(hasChecked);
    }

    private void setupRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_data_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ListDataAdapter();
        // The row binder's callback re-runs the confirm check, so the button's enabled state
        // follows each change the row adapter reports.
        adapter.register(CheckedText.class, new CheckedTextAdapter3<>(value -> {
            updateConfirmEnabled();
        }));
        recyclerView.setAdapter(adapter);
    }

    public ListDataAdapter getAdapter() {
        return adapter;
    }

    public void setResultCallback(Predicate2<List<T>> resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int theme = R.style.AppTheme_Dialog_Fullscreen;
        setStyle(1, theme);
        Bundle b = getArguments();
        if (b != null) {
            title = b.getString(TITLE_KEY, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // Collects checked entries in adapter order; the cast to T holds because the
                // adapter's data is the list of T that onViewCreated passes to setData.
                List<T> items = new ArrayList<>();
                List<Object> dataList = adapter.getData();
                for (Object object : dataList) {
                    if (object instanceof CheckedText) {
                        CheckedText text = (CheckedText) object;
                        if (text.isChecked()) {
                            items.add((T) text);
                        }
                    }
                }
                // Reporting and closing happen together, so with no callback set the click leaves
                // the dialog open.
                if (resultCallback != null) {
                    resultCallback.test(items);
                    dismiss();
                }
                break;
            case R.id.cancel:
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stretches the window to the current display width while keeping its height attribute, so
        // the dialog still spans the screen after rotation; onStart applies the same layout on
        // every start.
        DisplayMetrics dpMetrics = new DisplayMetrics();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(dpMetrics);
        int screenWidth = dpMetrics.widthPixels;
        requireDialog().getWindow().setLayout(screenWidth, requireDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dpMetrics = new DisplayMetrics();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(dpMetrics);
        int screenWidth = dpMetrics.widthPixels;
        requireDialog().getWindow().setLayout(screenWidth, requireDialog().getWindow().getAttributes().height);
    }

    /**
     * The title goes into the arguments so onCreate can read it back, while the items are handed
     * to setItems directly.
     */
    public static <E extends CheckedText> CheckedDialog<E> newInstance(String title, ArrayList<E> items) {
        CheckedDialog<E> f = new CheckedDialog<>();
        Bundle b = new Bundle();
        b.putString(TITLE_KEY, title);
        f.setArguments(b);
        f.setItems(items);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checked_dialog, container, false);
        view.findViewById(R.id.iv_close).setOnClickListener(this::onClick);
        TextView titleView = view.findViewById(R.id.title);
        TextView cancelButton = view.findViewById(R.id.cancel);
        confirmButton = view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this::onClick);
        cancelButton.setOnClickListener(this::onClick);

        // title was read in onCreate, which runs before this; it is null when there were no
        // arguments or no title, and the view then shows empty text.
        titleView.setText(title);
        setupRecyclerView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (items == null) {
            // Items and callback are held only in memory and are gone after recreation.
            items = new ArrayList<>();
            dismiss();
        }
        // Loads the items and computes the first confirm state, so an empty list opens with
        // confirm disabled.
        adapter.setData(items);
        updateConfirmEnabled();
    }
}
