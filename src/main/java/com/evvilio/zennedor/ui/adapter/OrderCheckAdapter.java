/*
 * Binds simple orders into checkable rows, each with an optional time label above it. Every user
 * toggle is stored on the order and then reported through a callback that can be replaced. The
 * checkbox holds its order as its tag, which is how onCheckedChanged finds what to update.
 */
package com.evvilio.zennedor.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SimpleOrderInfo;

import app.util.callback.ValueCallback;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class OrderCheckAdapter<T extends SimpleOrderInfo> extends BaseItemDelegate<T>
		implements CompoundButton.OnCheckedChangeListener {

	private static String TAG = OrderCheckAdapter.class.getSimpleName();

	/**
	 * May be null, in which case onCheckedChanged only updates the order. setCallback can swap it
	 * at any time, and the next toggle uses the new one.
	 */
	private ValueCallback<SimpleOrderInfo> callback;

	public OrderCheckAdapter(ValueCallback<SimpleOrderInfo> callback) {
		this.callback = callback;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_simple_order_for_check;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		final SimpleOrderInfo tag = (SimpleOrderInfo) buttonView.getTag();
		tag.checked = isChecked;

		if (callback != null) {
			callback.accept(tag);
		}
	}

	public void setCallback(ValueCallback<SimpleOrderInfo> callback) {
		this.callback = callback;
	}

	@Override
	public void bindItem(@NonNull ItemViewHolder holder, @NonNull T orderItem) {
		TextView tvTimeLabel = findView(holder, R.id.tv_time_label);
		TextView tvUserName = findView(holder, R.id.tv_name);
		TextView tvOrderTime = findView(holder, R.id.tv_order_time);
		OnlyCheckedCheckbox checkBox = (OnlyCheckedCheckbox)findView(holder, R.id.checkbox);

		// An empty or null timeTag hides the label, so only rows that carry a tag show a time
		// label.
		if (android.text.TextUtils.isEmpty(orderItem.timeTag)) {
			tvTimeLabel.setVisibility(View.GONE);
		} else {
			tvTimeLabel.setVisibility(View.VISIBLE);
			tvTimeLabel.setText(orderItem.timeTag);
		}

		tvUserName.setText(orderItem.name);
		tvOrderTime.setText(orderItem.orderTime);
		checkBox.setTag(orderItem);
		// detach the listener so restoring the checked state does not fire a callback
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(orderItem.isChecked());
		checkBox.setOnCheckedChangeListener(this::onCheckedChanged);
	}
}
