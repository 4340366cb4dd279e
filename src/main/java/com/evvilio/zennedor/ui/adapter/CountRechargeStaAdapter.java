/*
 * Lists consumed items for count-recharge statistics, one row each with name and count and a green
 * money amount. The base header/footer adapter gets the first chance to create a holder, and this
 * class inflates its own row only when the base returns null.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.param.ItemConsume;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CountRechargeStaAdapter extends BaseHeaderFooterAdapter<ItemConsume> {

	public static final String TAG = "CountRechargeStaAdapter";

	public CountRechargeStaAdapter(Context context) {
		super(context);

		this.items = new ArrayList<>();
	}

	@Override
	protected void bindItem(BindingViewHolder holder, int position, ItemConsume item) {
		Object tag = holder.itemView.getTag();
		holder.itemView.setTag(item);
		TextView tvName = holder.findView(R.id.tv_name);
		TextView tvAmount = holder.findView(R.id.tv_amount);

		// The count follows a space and an x, so name Apple with count 3 reads Apple x3.
		tvName.setText(item.name + " x" + item.count);

		// Groups thousands and keeps up to two decimals before the string resource wraps the
		// result, so a price of 1500.5 becomes 1,500.5.
		DecimalFormat moneyFormat = new DecimalFormat("#,###.##");
		String strAmount = moneyFormat.format(item.price);
		tvAmount.setText(context.getString(R.string.money_amount, strAmount));
		tvAmount.setTextColor(context.getResources().getColor(R.color.green_500));
	}

	@Override
	public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		BindingViewHolder holder = super.onCreateViewHolder(parent, viewType);
		if (holder == null) {
			holder = BindingViewHolder.createFromView(inflater, R.layout.item_count_recharge_commodity, parent);
			initClickListener(holder);
		}

		return holder;
	}
}
