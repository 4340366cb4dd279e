/*
 * Binds one GoodsInventoryInputItem.InputData entry as a numbered row. The number is the holder
 * position plus offset, followed by the goods name and the entry's buildDescription() text. The
 * logo is hidden, and the action button carries the item as its tag when a listener exists. It
 * inflates goods_in_data_adapter_040d, so it depends on that layout's view ids.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.store.ui.model.GoodsInventoryInputItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class InventoryInputDataAdapter<T extends GoodsInventoryInputItem.InputData> extends BaseItemDelegate<T> {
	private View.OnClickListener clickListener;
	private int offset;
	
	public InventoryInputDataAdapter(View.OnClickListener clickListener, int offset) {
		this.offset = offset;
		// Routing through the setter keeps construction and later replacement on the same path.
		setClickListener(clickListener);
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
		// Example: offset 1 and holder position 2 show "3".
		tv_count_s.setText(String.valueOf(index + offset));
		tv_main_s.setText(t.getGoodsName());
		tv_supplement_s.setText(t.buildDescription());
		iv_logo.setVisibility(View.GONE);
		// A null listener leaves the button unwired.
		if (clickListener != null) {
			iv_1.setTag(t);
			iv_1.setOnClickListener(clickListener);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.goods_in_data_adapter_040d;
	}
}
