/*
 * Binds a payment row with the item's wxTransactionId and formatPayMoney values as the item holds
 * them, with no formatting or click handling of its own.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.response.data.TransactionId;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class TransactionIdAdapter<T extends TransactionId> extends BaseItemDelegate<T> {

	@Override
	protected int getLayoutId() {
		return R.layout.item_transaction_id;
	}

	@Override
	public void bindItem(@NonNull ItemViewHolder holder, @NonNull T transactionId) {
		TextView tvWxTransactionId = findView(holder, R.id.tv_wx_transaction_id);
		TextView tvPayMoney = findView(holder, R.id.tv_pay_money);

		tvWxTransactionId.setText(transactionId.wxTransactionId);
		// The amount is set exactly as held, so any rounding or currency sign comes from whatever
		// built the item.
		tvPayMoney.setText(transactionId.formatPayMoney);
	}
}
