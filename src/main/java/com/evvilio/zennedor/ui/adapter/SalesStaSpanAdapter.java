/*
 * Fills a sales statistics row using colour spans. The amount and the average price are coloured
 * amber from where their value starts to the end of the text. The row carries its item as its tag
 * for the shared click listener, and the count text goes into its own view.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SalesStaItem;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class SalesStaSpanAdapter<T extends SalesStaItem> extends BaseItemDelegate<T> {

	private View.OnClickListener clickListener;

	public SalesStaSpanAdapter(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_sales_sta;
	}

	@Override
	public void bindItem(@NonNull ItemViewHolder holder, @NonNull T salesSta) {
		DecimalFormat moneyFormat = new DecimalFormat("#,###.##");
		moneyFormat.setRoundingMode(RoundingMode.FLOOR);

		View itemView = findView(holder, R.id.item_view);
		TextView tvGoodsName = findView(holder, R.id.tv_name);
		TextView tvSalesAmount = findView(holder, R.id.tv_sales_amount);
		TextView tvSalesAveragePrice = findView(holder, R.id.tv_sales_average_price);
		TextView tvSalesVolume = findView(holder, R.id.tv_sales_volume);
		TextView tvZhiNumber = findView(holder, R.id.tv_zhi_number);

		Context context = tvGoodsName.getContext();

		tvGoodsName.setText(salesSta.name);
		itemView.setTag(salesSta);
		itemView.setOnClickListener(clickListener);

		String amountText = context.getString(R.string.smi2_sales_amount, salesSta.formatAmount);
		SpannableString ss1 = new SpannableString(amountText);
		int color = androidx.core.content.ContextCompat.getColor(context, R.color.amber_500);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
		// The colour runs from the first occurrence of formatAmount to the end, so any text the
		// template puts after the amount is coloured too. If formatAmount does not occur in the
		// text, indexOf returns -1 and setSpan rejects the negative start.
		ss1.setSpan(colorSpan, amountText.indexOf(salesSta.formatAmount), ss1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		tvSalesAmount.setText(ss1);

		// An empty or null average price skips the span. indexOf of an empty string is 0, which
		// would colour the whole line, and a null value cannot be searched.
		if (!TextUtils.isEmpty(salesSta.formatSalesAveragePrice)) {
			String averagePriceText = context.getString(R.string.smi2_sales_average_price, salesSta.formatSalesAveragePrice);
			SpannableString ss2 = new SpannableString(averagePriceText);
			ss2.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.amber_500)),
					averagePriceText.indexOf(salesSta.formatSalesAveragePrice), ss2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			tvSalesAveragePrice.setText(ss2);
		} else {
			tvSalesAveragePrice.setText(context.getString(R.string.smi2_sales_average_price, salesSta.formatSalesAveragePrice));
		}

		tvSalesVolume.setText(tvSalesVolume.getContext().getString(R.string.smi2_sales_volume, salesSta.formatSalesVolume));
		// The head count stays in its own view rather than being merged into the volume line.
		tvZhiNumber.setText(salesSta.zhiNumberText);
	}
}
