/*
 * Binds one billing record into an item row: an amount line built from the checkout info's
 * receivable money, two action areas shown only when checkout info exists, and four text actions
 * that all report to the one click listener given at construction. Each clickable view carries the
 * record as its tag, so the listener can recover which record was tapped.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.BillingRecord;

import java.text.DecimalFormat;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class BillingRecordAdapter<T extends BillingRecord> extends BaseItemDelegate<T> {

	private View.OnClickListener clickListener;

	public BillingRecordAdapter(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_billing_record;
	}

	@Override
	public void bindItem(@NonNull ItemViewHolder holder, @NonNull T billingRecord) {
		View itemView= findView(holder, R.id.vPrintInvoice);
		View debtSettlementView= findView(holder, R.id.vDebtSettlement);
		TextView tvBillingDetail = findView(holder, R.id.tv_billing_detail);
		TextView tvChangeRecord = findView(holder, R.id.tv_change_record);
		TextView tvPrintInvoice = findView(holder, R.id.tv_print_invoice);
		TextView tvSuccessfulListener = findView(holder, R.id.tvSuccessfulListener);

		View viewSil3 = findView(holder, R.id.viewSil3);
		TextView tvSil3 = findView(holder, R.id.tv_amount);
		// The amount row needs both checkout info and a receivable amount. With either one
		// missing, the row is removed from layout with GONE rather than left blank.
		if (billingRecord.checkoutPageInfo != null
				&& billingRecord.checkoutPageInfo.receivableMoney != null) {
			viewSil3.setVisibility(View.VISIBLE);

			// Groups thousands and keeps at most two decimals, so 12345.678 shows as ￥12,345.68
			// and 1200.0 as ￥1,200.
			DecimalFormat df = new DecimalFormat("#,###.##");
			tvSil3.setText("￥" + df.format(billingRecord.checkoutPageInfo.receivableMoney));
		} else {
			viewSil3.setVisibility(View.GONE);
		}

		// Only checkout info is tested here, so these two views can be visible while the amount
		// row above is hidden.
		if (billingRecord.checkoutPageInfo != null) {
			itemView.setVisibility(View.VISIBLE);
			debtSettlementView.setVisibility(View.VISIBLE);
		} else {
			itemView.setVisibility(View.GONE);
			debtSettlementView.setVisibility(View.GONE);
		}

		tvBillingDetail.setTag(billingRecord);
		tvChangeRecord.setTag(billingRecord);
		tvPrintInvoice.setTag(billingRecord);
		tvSuccessfulListener.setTag(billingRecord);

		tvBillingDetail.setOnClickListener(clickListener);
		tvChangeRecord.setOnClickListener(clickListener);
		tvPrintInvoice.setOnClickListener(clickListener);
		tvSuccessfulListener.setOnClickListener(clickListener);
	}
}
