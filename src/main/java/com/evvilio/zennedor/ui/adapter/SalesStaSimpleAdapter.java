/*
 * Fills a sales statistics row with goods name, highlighted sales amount and average price, and a
 * combined volume line. The whole row is clickable and carries its item as its tag. For the
 * HairyBird measurement type, the volume line also lists a head count and a mortality count, and
 * the separate count view is hidden for every type.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SalesStaItem;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SalesStaSimpleAdapter<T extends SalesStaItem> extends BaseItemDelegate<T> {

	private View.OnClickListener clickListener;

	public SalesStaSimpleAdapter(View.OnClickListener clickListener) {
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

		// highlight the currency amount
		OrderDisplayHelper.setHighlightedText(tvSalesAmount, amountText,
				"￥\\d+(?:\\.\\d+)?", true, R.color.amber_500);

		String averagePriceText = context.getString(R.string.smi2_average_price, salesSta.formatSalesAveragePrice);
		OrderDisplayHelper.setHighlightedText(tvSalesAveragePrice, averagePriceText,
				"￥\\d+(?:\\.\\d+)?", true, R.color.amber_500);

		// Parts are joined with a slash. Other types show just formatSalesVolume, while HairyBird
		// yields three parts: the volume, the head count with its unit, and a labelled mortality
		// count with its unit.
		List<String> listUnit = new ArrayList<>();
		listUnit.add(salesSta.formatSalesVolume);
		if (GoodsItem.MeasurementType.HairyBird.getValue().intValue() == salesSta.type) {
			listUnit.add(salesSta.zhiNumberText + GoodsItem.WeightUnit.ZHI.getValue());
			listUnit.add("死亡: " + salesSta.mortalityZhiNumberText + GoodsItem.WeightUnit.ZHI.getValue());
		}

		tvSalesVolume.setText(tvSalesVolume.getContext().getString(R.string.smi2_combination, TextUtils.join("/", listUnit)));

		tvZhiNumber.setVisibility(View.GONE);
	}
}
