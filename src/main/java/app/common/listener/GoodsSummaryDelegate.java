/*
 * Renders a goods section summary row with its title, a stock line and a weight line. Both lines
 * reuse one string resource, each filled with a label and three amounts. The split view appears
 * only for sections that are not enabled. The price and checkbox views are hidden on each bind,
 * and no click listener is attached.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.poultry.model.GoodsSection;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class GoodsSummaryDelegate<T extends GoodsSection> extends BaseItemDelegate<T> {
  @Override
  protected int getLayoutId() {
    return R.layout.listitem_goods_summary;
  }

  @Override
  public void bindItem(@androidx.annotation.NonNull ItemViewHolder holder, @androidx.annotation.NonNull T goodsSection) {
    LinearLayout llInfo = findView(holder, R.id.ll_info);
    TextView tvDesc = findView(holder, R.id.tv_name);
    TextView askPrice = findView(holder, R.id.ask_price);
    TextView orderDesc = findView(holder, R.id.tv_order_desc);
    TextView weightDesc = findView(holder, R.id.tv_weight_desc);
    CheckBox cb = findView(holder, R.id.cb);
    View vSplit = findView(holder, R.id.v_split);

    Context context = tvDesc.getContext();
    tvDesc.setText(goodsSection.title);
    // Enabled sections hide the split view; disabled ones show it as a separator.
    if (goodsSection.enabled){
      vSplit.setVisibility(View.GONE);
    } else {
      vSplit.setVisibility(View.VISIBLE);
    }

    // The section's name serves as the unit, both as the formatWeight argument and as the text
    // suffix.
    String unit = goodsSection.getName();

    String info = context.getString(R.string.label_goods_summary_item_info_v2,
        context.getString(R.string.label_total_stats_stock),
        goodsSection.getStockCount() + GoodsItem.WeightUnit.JIAN.getValue(),
        goodsSection.getPendingCount() + GoodsItem.WeightUnit.ZHI.getValue(),
        OrderDisplayHelper.formatWeight(unit, (long) goodsSection.getSoldCount()) + unit);
    orderDesc.setText(info);

    // Positive amounts get a leading plus sign; zero and negative values are shown as they are, so
    // a negative keeps its own minus. For example, a gross weight of 3 becomes "+3" with the piece
    // word, while 0 stays "0".
    String weight = context.getString(R.string.label_goods_summary_item_info_v2,
        context.getString(R.string.label_grossWeight),
        (goodsSection.getGrossWeight() <= 0 ? "" : "+") + goodsSection.getGrossWeight() + GoodsItem.WeightUnit.JIAN.getValue(),
        (goodsSection.getTareWeight() <= 0 ? "" : "+") + goodsSection.getTareWeight() + GoodsItem.WeightUnit.ZHI.getValue(),
        (goodsSection.getNetWeight() <= 0 ? "" : "+") + OrderDisplayHelper.formatWeight(unit, (long) goodsSection.getNetWeight()) + unit);
    // This pattern accepts a leading sign and thousands commas, so a value such as "+1,200" is
    // highlighted as a single run.
    OrderDisplayHelper.highlightPattern(weightDesc, weight, "[-+]?[\\d,]+(?:\\.\\d+)?", true, R.color.colorAccent);

    askPrice.setVisibility(View.GONE);
    cb.setVisibility(View.GONE);
  }
}
