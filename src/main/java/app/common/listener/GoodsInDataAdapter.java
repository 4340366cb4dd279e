/*
 * Binds one GoodsInItem.GoodsInData entry as a numbered row. bindItem shows the holder position
 * plus offset, the goods name and a summary formatted with the current unit, then hides the logo
 * and wires the item and listener onto the action button. Unit and listener can be given at
 * construction or later through the setters; later values apply only to rows bound afterwards.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.poultry.model.GoodsInItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class GoodsInDataAdapter<T extends GoodsInItem.GoodsInData> extends BaseItemDelegate<T> {
	private View.OnClickListener clickListener;
	/**
	 * Passed to formatSummary on every bind. It stays null when the two-argument constructor is
	 * used and setUnit is never called.
	 */
	private String unit;
	/**
	 * Added to the holder position to form the shown number; with offset 1, the row at position 0
	 * shows "1".
	 */
	private int offset = 0;
	
	public GoodsInDataAdapter(View.OnClickListener clickListener, int offset) {
		this.clickListener = clickListener;
		this.offset = offset;
	}
	
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void bindItem(
		@NonNull ItemViewHolder holder,
		@NonNull T t
	) {
		View v_root = findView(holder, R.id.v_root_0229);
		TextView tv_count_s = findView(holder, R.id.tv_count_s_0a3e);
		ImageView iv_logo = findView(holder, R.id.iv_logo_0489);
		TextView tv_main_s = findView(holder, R.id.tv_title_06fe);
		TextView tv_supplement_s = findView(holder, R.id.tv_supplement_s_0c78);
		ImageButton iv_1 = findView(holder, R.id.iv_1_02cd);
		int index = holder.getItemPosition();
		Context context = tv_count_s.getContext();
		tv_count_s.setText(String.valueOf(index + offset));
		tv_main_s.setText(t.getGoodsName());
		tv_supplement_s.setText(t.formatSummary(unit));
		iv_logo.setVisibility(View.GONE);
		// A null listener skips wiring the button.
		if (clickListener != null) {
			iv_1.setTag(t);
			iv_1.setOnClickListener(clickListener);
		}
	}
	
	public GoodsInDataAdapter(View.OnClickListener clickListener, int offset, String unit) {
		this.clickListener = clickListener;
		this.offset = offset;
		this.unit = unit;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.goods_in_data_adapter_040d;
	}
}
