/*
 * Shows each parsed input line with its serial number and text, colouring the text background by
 * parsing status. Only the lack-of-unit and general warning statuses expose a clickable warning
 * view. Both hand the item to the same click listener through that view's tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ParsedInputItem;
import com.evvilio.zennedor.model.ParsedInputItem.ParsingStatus;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ParsedInputAdapter<T extends ParsedInputItem> extends BaseItemDelegate<T> {
	/**
	 * Plain digits without grouping and at most two decimals, rounded down by the FLOOR mode set
	 * in the constructor. So 12.349 formats as 12.34, and -1.231 as -1.24.
	 */
	private DecimalFormat format = new DecimalFormat("####.##");
	private View.OnClickListener clickListener;

	public ParsedInputAdapter(View.OnClickListener listener) {
		format.setRoundingMode(RoundingMode.FLOOR);

		this.clickListener = listener;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_parsed_input;
	}

	@Override
	public void bindItem(@NonNull ItemViewHolder holder, @NonNull T parsedInputItem) {
		TextView tvOrder = findView(holder, R.id.tv_order);
		TextView tvInputContent = findView(holder, R.id.tv_name);
		TextView tvLackUnitWarn = findView(holder, R.id.tvLackUnitWarn);
		TextView tvWarn = findView(holder, R.id.tv_warn);

		Context context = tvOrder.getContext();
		tvOrder.setText(context.getString(R.string.item_parsed_input_order, String.valueOf(parsedInputItem.serialNumber)));
		tvInputContent.setText(parsedInputItem.formatText);

		// Each branch sets the background and the visibility of both warning views, since rows are
		// recycled. A status matching none of the five branches changes none of these views.
		if (parsedInputItem.status == ParsingStatus.NORMAL) {
			tvInputContent.setBackgroundColor(ContextCompat.getColor(context, R.color.cyan_500_a40));
			tvLackUnitWarn.setVisibility(View.GONE);
			tvWarn.setVisibility(View.GONE);
		} else if (parsedInputItem.status == ParsingStatus.SpecialTreatment) {
			tvInputContent.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_500_a40));
			tvLackUnitWarn.setVisibility(View.GONE);
			tvWarn.setVisibility(View.GONE);
		} else if (parsedInputItem.status == ParsingStatus.WarnLackUnit) {
			tvInputContent.setBackgroundColor(ContextCompat.getColor(context, R.color.deepOrange_500_a40));
			// The tag is set in the same bind that attaches the listener, so a click on this view
			// finds this row's item.
			tvLackUnitWarn.setTag(parsedInputItem);
			tvLackUnitWarn.setVisibility(View.VISIBLE);
			tvLackUnitWarn.setOnClickListener(clickListener);
			tvWarn.setVisibility(View.GONE);
		} else if (parsedInputItem.status == ParsingStatus.WARN) {
			tvInputContent.setBackgroundColor(ContextCompat.getColor(context, R.color.blueGrey_500_a40));
			tvLackUnitWarn.setVisibility(View.GONE);
			tvWarn.setTag(parsedInputItem);
			tvWarn.setVisibility(View.VISIBLE);
			tvWarn.setOnClickListener(clickListener);
		} else if (parsedInputItem.status == ParsingStatus.ERROR) {
			tvInputContent.setBackgroundColor(ContextCompat.getColor(context, R.color.red_500_a40));
			tvLackUnitWarn.setVisibility(View.GONE);
			tvWarn.setVisibility(View.GONE);
		}
	}
}
