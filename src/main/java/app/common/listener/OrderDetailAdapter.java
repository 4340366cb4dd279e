/*
 * Binds a GoodsStock row: the stock code as title, three count lines with highlighted numbers, and
 * total and cost price lines with highlighted yen amounts. It has two click targets, the row and a
 * separate text view, both tagged with the item and sharing one listener. The listener can be
 * replaced through setClickListener, which affects rows bound afterwards.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.network.api.bean.GoodsItem;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import com.evvilio.poultry.model.GoodsStock;

public class OrderDetailAdapter<T extends GoodsStock> extends BaseItemDelegate<T> {
	
	private View.OnClickListener clickListener;
	
	public OrderDetailAdapter(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void bindItem(
		@NonNull ItemViewHolder holder,
		@NonNull T t
	) {
		View v_root = findView(holder, R.id.get_tag_05fc);
		TextView tv_title = findView(holder, R.id.tv_title_06fe);
		TextView tv_count_start = findView(holder, R.id.tv_count_start_0748);
		TextView tv_count_complete = findView(holder, R.id.tv_count_complete_0611);
		TextView tv_count_stock = findView(holder, R.id.tv_count_stock_0cfb);
		TextView tv_price_total = findView(holder, R.id.tv_price_total_0805);
		TextView tv_price = findView(holder, R.id.tv_price_00db);
		TextView tv_report_loss = findView(holder, R.id.get_tag_033d);
		Context context = tv_title.getContext();
		tv_title.setText(t.stockCode);
		v_root.setTag(t);
		v_root.setOnClickListener(clickListener);
		
		// stockName serves as the unit here: it is passed to formatWeight for inCount and appended
		// after the formatted number.
		String unit_static = t.stockName;
		String count_start = context.getString(R.string.count_start_05ef, OrderDisplayHelper.formatWeight(unit_static, (long) t.inCount) + unit_static);
		// outCount gets the JIAN suffix and remainCount the ZHI suffix, each inside its own
		// labeled resource.
		String count_complete = context.getString(R.string.count_complete_05bd, t.outCount + GoodsItem.WeightUnit.JIAN.getValue());
		String count_stock = context.getString(R.string.count_stock_06ec, t.remainCount + GoodsItem.WeightUnit.ZHI.getValue());
		
		OrderDisplayHelper.highlightMatches(tv_count_start, count_start, "\\d+(?:\\.\\d+)?", true, R.color.highlight_matches_019a);
		OrderDisplayHelper.highlightMatches(tv_count_complete, count_complete, "\\d+(?:\\.\\d+)?", true, R.color.highlight_matches_019a);
		OrderDisplayHelper.highlightMatches(tv_count_stock, count_stock, "\\d+(?:\\.\\d+)?", true, R.color.highlight_matches_019a);
		
		// A null price leaves an empty inner string, so the outer label still shows, just without
		// an amount. A non-null price passes through formatPercent and the inner resource first.
		String price_total = t.totalPrice != null ? context.getString(R.string.price_total_0e61, NumberFormatUtils.formatPercent(t.totalPrice)) : "";
		String price = t.costPrice != null ? context.getString(R.string.price_total_0e61, NumberFormatUtils.formatPercent(t.costPrice)) : "";
		price_total = context.getString(R.string.price_total_0618, price_total);
		price = context.getString(R.string.price_0509, price);
		
		// Unlike the count lines, this pattern needs the full-width ￥ sign before the digits, so
		// only the amount is colored and other digits in the label stay plain.
		OrderDisplayHelper.highlightMatches(tv_price_total, price_total, "￥\\d+(?:\\.\\d+)?", true, R.color.highlight_matches_019a);
		OrderDisplayHelper.highlightMatches(tv_price, price, "￥\\d+(?:\\.\\d+)?", true, R.color.highlight_matches_019a);
		// The same listener is attached here as on the row, so it has to tell the two apart by the
		// clicked view.
		tv_report_loss.setTag(t);
		tv_report_loss.setOnClickListener(clickListener);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.order_detail_adapter_0509;
	}
}
