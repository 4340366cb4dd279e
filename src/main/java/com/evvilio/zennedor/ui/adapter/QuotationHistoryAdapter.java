/*
 * Lists past quotations for a goods item with customer name, price with unit, and a checkbox whose
 * changes go straight to a listener supplied by the caller.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.QuotationGoodsInfo;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class QuotationHistoryAdapter<T extends QuotationGoodsInfo.HistoricalQuotationItem> extends BaseItemDelegate<T> {

	private CompoundButton.OnCheckedChangeListener checkedListener;

	public QuotationHistoryAdapter(CompoundButton.OnCheckedChangeListener listener) {
		this.checkedListener = listener;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_quotation_history;
	}

	@Override
	public void bindItem(@NonNull ItemViewHolder holder, @NonNull T historyItem) {
		TextView tvName = findView(holder, R.id.tv_name);
		TextView tvAmount = findView(holder, R.id.tv_amount);
		CheckBox checkbox = findView(holder, R.id.checkbox);

		Context context = tvName.getContext();
		tvName.setText(historyItem.getCustomerName());

		// getItemNote() is read without a null check, so every bound item needs a note carrying
		// the unit.
		tvAmount.setText(context.getString(R.string.quotation_history_amount,
				historyItem.getFormatPrice(),
				historyItem.getItemNote().unit));

		checkbox.setTag(historyItem);
		// Clearing the listener first keeps setChecked from reporting the restored state as a user
		// change. The listener gets the item back from the checkbox tag.
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(historyItem.isChecked());
		checkbox.setOnCheckedChangeListener(checkedListener);
	}
}
