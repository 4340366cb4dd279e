/*
 * Binds a stock kind row with the kind's name, taken from the wrapped kindItem, and its
 * formatTotalStock value.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.StockKindItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class StockKindAdapter<T extends StockKindItem> extends BaseItemDelegate<T> {

	@Override
	protected int getLayoutId() {
		return R.layout.item_stock_kind;
	}

	@Override
	public void bindItem(@NonNull ItemViewHolder holder, @NonNull T stockKind) {
		TextView tvName = findView(holder, R.id.tv_name);
		TextView tvTotalStock = findView(holder, R.id.tv_total_stock);

		// kindItem is dereferenced without a check, so each bound stock kind must carry one.
		tvName.setText(stockKind.kindItem.getName());
		tvTotalStock.setText(stockKind.formatTotalStock);
	}
}
