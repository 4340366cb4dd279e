/*
 * Renders merchant kind items as rows with a name, a tag shown only for whitelisted items, and a
 * selection indicator, inflating every row from one layout.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.ArrayList;

public class MchKindAdapter8 extends BaseHeaderFooterAdapter<MchKindItem> {

	protected String TAG = MchKindAdapter8.class.getSimpleName();

	public MchKindAdapter8(Context context) {
		super(context);

		this.items = new ArrayList<>();
	}

	@Override
	protected void bindItem(BindingViewHolder holder, int position, MchKindItem item) {
		Object tag = holder.itemView.getTag();
		holder.itemView.setTag(item);
		View vState = holder.findView(R.id.vState);
		TextView tvName = holder.findView(R.id.tv_name);
		TextView tvTag = holder.findView(R.id.tv_tag);

		tvName.setText(item.name);
		if (item.whiteItem) {
			tvTag.setVisibility(View.VISIBLE);
		} else {
			tvTag.setVisibility(View.GONE);
		}

		// whitelisted items are never shown as selected
		if (!item.whiteItem && item.selected) {
			vState.setSelected(true);
		} else {
			// Reached for whitelisted items and for unselected ones. The selection must be reset
			// here because a recycled row keeps its previous state.
			vState.setSelected(false);
		}
	}

	@Override
	public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every viewType gets this same item layout, and the base class's own onCreateViewHolder
		// is not consulted. initClickListener wires the row before it is returned.
		BindingViewHolder holder = BindingViewHolder.createFromView(inflater, R.layout.item_mch_kind4, parent);
		initClickListener(holder);

		return holder;
	}
}
