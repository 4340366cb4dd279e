/*
 * Shows a list of items of one type in a full-width dialog. Tapping an item passes its index and
 * value to a predicate, and the dialog closes when the predicate returns true. The caller must
 * call newInstance, then initAdapter, before the view is created, because onCreateView and
 * onViewCreated both use the adapter set there. An optional title enables a search button, which
 * runs an extra click listener and then closes the dialog.
 */
package app.ui.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.ListDataAdapter;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;
import app.util.callback.IndexedPredicate;

import java.util.List;

import org.angmarch.views.R;

/**
 * 从列表中选择项目。使用 BaseItemDelegate
 *
 * <p>使用 {@link #newInstance}, 然后 {@link #initAdapter}。
 */
public class SelectListDialog<T> extends BaseDialogFragment implements View.OnClickListener {
    public static final String KEY_TITLE_ARG = "key_title";
    public static final String KEY_SEARCH_ARG = "key_search";
    public static final String KEY_DATA_LIST_ARG = "key_data_list";
    public static final String TAG = SelectListDialog.class.getSimpleName();
    
    private String titleText;
    private boolean searchEnabled;
    private RecyclerView recyclerView;
    private ListDataAdapter adapter;
    /**
     * Decides whether an item tap closes the dialog. When it is null, item taps never close it.
     */
    private IndexedPredicate<T> itemFilter;
    private List<T> dataList;
    /**
     * Run by the search button. Without it, the search button does nothing.
     */
    private View.OnClickListener extraClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.set_style_0312);
        
        Bundle args = getArguments();
        if (args != null) {
            // The title and search flag come from newInstance. The item data does not pass through
            // the arguments; it is supplied by initAdapter.
            titleText = args.getString(KEY_TITLE_ARG, null);
            searchEnabled = args.getBoolean(KEY_SEARCH_ARG);
        }
    }

    public void setItemFilter(IndexedPredicate<T> itemFilter) {
        this.itemFilter = itemFilter;
    }

    public void setExtraClickListener(View.OnClickListener extraClickListener) {
        this.extraClickListener = extraClickListener;
    }

    public static <E> SelectListDialog<E> newInstance(String title) {
        return newInstance(title, false);
    }
    
    public static <E> SelectListDialog<E> newInstance(String title, boolean searchEnabled) {
        SelectListDialog<E> dialog = new SelectListDialog<>();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE_ARG, title);
        bundle.putBoolean(KEY_SEARCH_ARG, searchEnabled);
        dialog.setArguments(bundle);
        
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_list_dialog_0518, container, false);
        view.findViewById(R.id.outside).setOnClickListener(this::onClick);
        
        TextView title = view.findViewById(R.id.title);
        ImageView btnSearch = view.findViewById(R.id.btn_search);
        TextView btnCancel = view.findViewById(R.id.close);
        // The search button is only shown and wired up when a title is present. When the title is
        // empty, the whole title row text is hidden.
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
            
            btnSearch.setVisibility(searchEnabled ? View.VISIBLE : View.GONE);
            btnSearch.setOnClickListener(this::onClick);
        } else {
            title.setVisibility(View.GONE);
        }
        
        btnCancel.setOnClickListener(this::onClick);
        setupRecyclerView(view);
        
        return view;
    }

    /**
     * Must be called before the view is created. It replaces the adapter, registers the single
     * item delegate for clazz, and keeps the data until onViewCreated hands it over.
     */
    public void initAdapter(@NonNull Class<T> clazz, BaseItemDelegate<T> implement, List<T> data) {
        adapter = new ListDataAdapter();
        adapter.register(clazz, implement);
        dataList = data;
    }
    
    public ListDataAdapter getAdapter() {
        return adapter;
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Sets the data kept by initAdapter and refreshes the list.
        adapter.setData(dataList);
        adapter.refresh(true);
    }
    
    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder holder) {
                // The predicate gets the adapter position minus one. For example, the item at
                // position 3 is reported as index 2.
                int index = holder.getItemPosition() - 1;
                @SuppressWarnings("unchecked")
                T data = (T) holder.item;
                
                if (itemFilter != null && itemFilter.test(index, data)) {
                    dismiss();
                }
            }
        });
        
        recyclerView.setAdapter(adapter);
    }
    
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.close) {
            dismiss();
        } else if (viewId == R.id.outside) {
            dismiss();
        } else if (viewId == R.id.btn_search) {
            // Search closes the dialog only after running the extra listener. With no listener
            // set, the tap is ignored.
            if (extraClickListener != null) {
                extraClickListener.onClick(v);
                dismiss();
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        requireDialog().getWindow().setLayout(dm.widthPixels, requireDialog().getWindow().getAttributes().height);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        // Applies the same full-width layout when the dialog starts.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        requireDialog().getWindow().setLayout(dm.widthPixels, requireDialog().getWindow().getAttributes().height);
    }
}
