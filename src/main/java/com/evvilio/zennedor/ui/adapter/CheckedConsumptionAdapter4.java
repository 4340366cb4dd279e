/*
 * Shows a consumer's name and mobile number with a checkbox, in a compact or full layout chosen at
 * construction. Each user toggle is written back into the bound item, and that item is then passed
 * to an optional callback.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.CheckedConsumptionDetail;

import app.util.callback.ValueCallback;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class CheckedConsumptionAdapter4<T extends CheckedConsumptionDetail> extends BaseItemDelegate<T>
		implements CompoundButton.OnCheckedChangeListener {

	private ValueCallback<T> callback;
	private boolean compact;

	public CheckedConsumptionAdapter4(ValueCallback<T> callback, boolean compact) {
		this.callback = callback;
		this.compact = compact;
	}

	@Override
	protected int getLayoutId() {
		// bindItem looks up the same three view ids whichever layout is chosen.
		return compact ? R.layout.item_customer_payer : R.layout.item_consumer_detail;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Relies on bindItem having tagged the checkbox with its item before attaching this
		// listener. The item itself is updated, so the state survives recycling and is restored on
		// the next bind.
		final T tag = (T)buttonView.getTag();
		tag.checked = isChecked;

		if (callback != null) {
			callback.accept(tag);
		}
	}

	@Override
	public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
		TextView tvName = findView(holder, R.id.tv_name);
		TextView tvMobile = findView(holder, R.id.tv_mobile_no);
		CheckBox checkBox = findView(holder, R.id.checkbox);

		tvName.setText(item.getUsername());
		tvMobile.setText(item.getMobile());
		checkBox.setTag(item);
		// detach the listener so restoring the checked state does not fire a callback
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(item.checked);
		checkBox.setOnCheckedChangeListener(this::onCheckedChanged);
	}
}
