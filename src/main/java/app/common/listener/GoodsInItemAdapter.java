/*
 * Binds a GoodsInItem row that shows the goods name and a nested vertical list of color labels,
 * one for each data entry whose summary is not empty. bindItem fills the text and click target,
 * then bindColorLabels builds a fresh MultiTypeAdapter with a ColorLabelAdapter delegate for the
 * inner RecyclerView. It feeds that adapter ColorLabel objects made from each entry's formatted
 * summary. The same click listener serves both the row and the labels, and unit, set by
 * constructor or setUnit, controls how summaries are formatted.
 */
package app.common.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.poultry.model.GoodsInItem;

import app.util.DensityUtils;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsInItemAdapter<T extends GoodsInItem> extends BaseItemDelegate<T> {
	private View.OnClickListener clickListener;
	private String unit;
	private int mode;
	
	public GoodsInItemAdapter(int mode, View.OnClickListener clickListener) {
		this.mode = mode;
		this.clickListener = clickListener;
	}
	
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	@Override
	public void bindItem(
		@NonNull ItemViewHolder holder,
		@NonNull T t
	) {
		View clickView = findView(holder, R.id.get_tag_05fc);
		TextView tv_main_s = findView(holder, R.id.tv_title_06fe);
		TextView tv_minor_s = findView(holder, R.id.tv_minor_s_0ae1);
		Context context = tv_main_s.getContext();
		tv_main_s.setText(t.getGoodsName());
		// The secondary text shows only when GoodsItem.NumberUnit.isStandard accepts the goods
		// unit, and is hidden otherwise.
		tv_minor_s.setVisibility(GoodsItem.NumberUnit.isStandard(t.goodsItem.getUnit()) ? View.VISIBLE : View.GONE);
		clickView.setTag(t);
		// This is set even when the listener is null, in which case the view is given a null
		// listener.
		clickView.setOnClickListener(clickListener);
		
		bindColorLabels(holder, context, t);
	}
	
	public GoodsInItemAdapter(int mode, View.OnClickListener clickListener, String unit) {
		this.mode = mode;
		this.clickListener = clickListener;
		this.unit = unit;
	}
	
	private void bindColorLabels(ItemViewHolder holder, Context context, @NonNull T t) {
		RecyclerView labelRecycler = findView(holder, R.id.recycler_view_093d);
		labelRecycler.setLayoutManager(new LinearLayoutManager(labelRecycler.getContext(), LinearLayoutManager.VERTICAL, false));
		// The inner RecyclerView is reused with its row, so the 5dp spacing decoration is added
		// only on the first bind; adding it every time would stack the spacing.
		if (labelRecycler.getItemDecorationCount() == 0) {
			labelRecycler.addItemDecoration(new SpaceItemDecoration(0, 0, DensityUtils.dpToPx(context, 5.0F), 0));
		}
		// A new adapter and delegate are made on every bind, so the labels always use the current
		// listener.
		MultiTypeAdapter labelAdapter = new MultiTypeAdapter();
		ColorLabelAdapter<ColorLabel> labelDelegate = new ColorLabelAdapter<>();
		labelDelegate.setClickListener(clickListener);
		labelAdapter.register(ColorLabel.class, labelDelegate);
		labelRecycler.setAdapter(labelAdapter);
		
		List<Object> items = new ArrayList<>();
		// An empty item skips the loop and leaves the list empty.
		boolean colorLabelsIsEmpty = t.isEmpty();
		if (!colorLabelsIsEmpty) {
			List<GoodsInItem.GoodsInData> dataList = t.getDataList();
			for (GoodsInItem.GoodsInData data : dataList) {
				String summary = data.formatSummary(unit);
				if (!TextUtils.isEmpty(summary)) {
					items.add(new ColorLabel(summary, data));
				}
			}
		}
		// Called even when the list is empty, which replaces any labels left from the item
		// previously bound to this row. Example: three entries whose second summary is empty
		// produce two labels.
		labelAdapter.setItems(items);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.goods_in_item_adapter_0361;
	}
}
