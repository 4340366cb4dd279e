/*
 * Binds one SalesSupplyItem.SalesSupplyData entry as a numbered child row. bindItem shows the
 * holder position plus offset, the goods name and the entry's describe() text, then hides the
 * logo. It tags the action button with the item when a listener is present. It inflates the same
 * layout as the other numbered data rows here, so the view ids must match that layout.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.poultry.model.SalesSupplyItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 * 展开的子布局
 * */
public class SalesSupplyDataAdapter<T extends SalesSupplyItem.SalesSupplyData> extends BaseItemDelegate<T> {
	private View.OnClickListener clickListener;
	/**
	 * Added to the holder position for the shown number; with offset 0 the first row shows "0".
	 */
	private int offset;
	
	public SalesSupplyDataAdapter(View.OnClickListener clickListener, int offset) {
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
		tv_count_s.setText(String.valueOf(index + offset));
		tv_main_s.setText(t.getGoodsName());
		tv_supplement_s.setText(t.describe());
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
