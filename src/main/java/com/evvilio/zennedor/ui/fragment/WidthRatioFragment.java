/*
 * Lets the user view, reorder and edit the width percentage of each print column in a list. Ratios
 * arrive through the fragment arguments or setWidthRatios and are shared by reference with the
 * adapter, so edits and drag moves change the same list the listener receives. Each drag move or
 * accepted dialog value passes the whole list to the change listener. The footer text is
 * recomputed as 100 minus the sum of the adapter's ratios.
 */
package com.evvilio.zennedor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.model.PrintModule.WidthRatio;
import com.evvilio.zennedor.ui.adapter.ItemMoveCallback;
import com.evvilio.zennedor.ui.adapter.ItemMoveCallback.OnItemMoveListener;
import com.evvilio.zennedor.ui.adapter.PrintWidthRatioAdapter;

import app.ui.dialog.NumberInputDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class WidthRatioFragment extends BaseFragment implements View.OnClickListener,
		OnItemMoveListener {
	/**
	 * Bundle key under which newInstance stores a copy of the ratio list for initViews to read
	 * back.
	 */
	public static final String KEY_DATA_LIST = "key_data_list";
	private ArrayList<WidthRatio> widthRatios;
	/**
	 * Receives the full list after every reorder or ratio edit; it is held only in this field, not
	 * in the arguments bundle.
	 */
	private Consumer<ArrayList<WidthRatio>> changeListener;
	private TextView remainderView;
	private ListDataAdapter adapter;

	public static WidthRatioFragment newInstance(List<WidthRatio> widthRatios,
	                                             Consumer<ArrayList<WidthRatio>> changeListener) {
		Bundle args = new Bundle();
		// A null list stores no key, so initViews reads null and the screen shows only a remainder
		// of 100%.
		if (widthRatios != null) {
			args.putParcelableArrayList(KEY_DATA_LIST, new ArrayList<>(widthRatios));
		}
		WidthRatioFragment fragment = new WidthRatioFragment();
		fragment.setArguments(args);
		fragment.setChangeListener(changeListener);
		return fragment;
	}

	// Shows the percentage of width not yet assigned to any column
	private void clearDisposables() {
		int percent = 0;
		if (adapter != null) {
			for (Object bean : adapter.getItems()) {
				if (bean instanceof WidthRatio) {
					percent += ((WidthRatio) bean).getRatio();
				}
			}
		}
		// Example: ratios 30 and 45 sum to 75, shown as 25%; sums above 100 produce a negative
		// remainder.
		percent = 100 - percent;
		if (remainderView != null) {
			remainderView.setText(getString(R.string.remainder_width, percent + "%"));
		}
	}

	private void refreshRatios() {
		// Either field may still be null depending on call order, so the list is pushed only when
		// both exist, while the remainder text is refreshed regardless.
		if (widthRatios != null && adapter != null) {
			adapter.setItems(widthRatios);
			adapter.notifyDataSetChanged();
		}
		clearDisposables();
	}

	private void initRecyclerView(View contentView) {
		RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new ListDataAdapter();
		adapter.register(WidthRatio.class, new PrintWidthRatioAdapter(this));
		recyclerView.setAdapter(adapter);
		// Drag gestures from the touch helper come back to onItemMove on this fragment.
		ItemTouchHelper.Callback itemCallback = new ItemMoveCallback(this);
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemCallback);
		itemTouchHelper.attachToRecyclerView(recyclerView);
	}

	@Override
	protected void initViews() {
		super.initViews();
		setupViews();
		Bundle arguments = getArguments();
		if (arguments != null) {
			widthRatios = arguments.getParcelableArrayList(KEY_DATA_LIST);
		}
		refreshRatios();
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container,
	                                 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.print_width_config_fragment, container, false);
	}

	@Override
	protected void setupView(View contentView) {
		super.setupView(contentView);
		remainderView = contentView.findViewById(R.id.remainder);
		initRecyclerView(contentView);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.remainder_Ratio) {
			final WidthRatio widthRatio = (WidthRatio) v.getTag();
			// Sums every other column, matched by fieldName, so the dialog's maximum is whatever
			// they leave: others at 30 and 20 allow at most 50.
			int total = 0;
			for (WidthRatio ratio : widthRatios) {
				if (!ratio.fieldName.equals(widthRatio.fieldName)) {
					total += ratio.getRatio();
				}
			}
			int suggest = widthRatio.getRatio();
			showRatioDialog(getString(R.string.config_width_tips, widthRatio.getTag()), suggest,
					100 - total, integer -> {
						// The edited object is the same instance held in widthRatios, so the list
						// sent to the listener already carries the new value.
						widthRatio.ratio = integer / 100;
						adapter.refreshItem(widthRatio);
						clearDisposables();
						if (changeListener != null) {
							try {
								changeListener.accept(widthRatios);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	public void setWidthRatios(ArrayList<WidthRatio> widthRatios) {
		this.widthRatios = widthRatios;
		refreshRatios();
	}

	public void setChangeListener(Consumer<ArrayList<WidthRatio>> changeListener) {
		this.changeListener = changeListener;
	}

	private void showRatioDialog(String title, int suggest, int max,
	                             Consumer<Integer> consumer) {
		final String TAG = NumberInputDialog.TAG;
		// 显示
		NumberInputDialog numberInputDialog = NumberInputDialog.newInstance(title,
				suggest, max);
		// The entered number reaches the caller's consumer through this callback once the dialog
		// returns a result.
		numberInputDialog.setResultCallback(consumer);
		numberInputDialog.show(getFragmentManager(), TAG);
	}

	@Override
	public void onItemMove(int fromPosition, int toPosition) {
		if (widthRatios != null) {
			// Removing and then inserting keeps the list size unchanged; moving 0 to 2 in [A,B,C]
			// gives [B,C,A], which matches notifyItemMoved.
			widthRatios.add(toPosition, widthRatios.remove(fromPosition));
			adapter.notifyItemMoved(fromPosition, toPosition);
		}
		// The listener is notified even when widthRatios is null, in which case it receives null.
		if (changeListener != null) {
			try {
				changeListener.accept(widthRatios);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setupViews() {}
}
