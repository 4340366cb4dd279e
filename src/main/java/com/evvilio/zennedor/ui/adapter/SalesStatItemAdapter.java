/*
 * Shows one goods sales statistic: the name and the total net sold, trimmed by unit and printed
 * with two decimals followed by the unit. The whole row is clickable, with the item in its tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SalesStaItem;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class SalesStatItemAdapter<T extends SalesStaItem> extends BaseItemDelegate<T> {
  private View.OnClickListener clickListener;

  /**
   * A replacement listener applies only to rows bound after the call.
   */
  public void setClickListener(View.OnClickListener mCl) {
    this.clickListener = mCl;
  }

  public SalesStatItemAdapter( View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void bindItem(@NonNull ItemViewHolder holder, @NonNull T t) {
    GoodsItem gi = t.goodsItem;
    View common_root =  findView(holder, R.id.common_root);
    TextView tv =       (TextView) findView(holder, R.id.item_name);
    TextView tvSale =   (TextView) findView(holder, R.id.tv_sale);

    Context context = tv.getContext();

    tv.setText(t.name);

    // The tag lets the shared click listener find which statistic was tapped.
    common_root.setTag(t);
    common_root.setOnClickListener(clickListener);

    String unit =  t.getUnit();
    // The unit decides how roundWeightDown trims the net, and the same unit string is appended
    // after formatting.
    double totalNet = OrderDisplayHelper.roundWeightDown(unit, t.getNet());
    tvSale.setText(context.getString(R.string.c_tv_sale, NumberFormatUtils.formatTwoDecimals(totalNet) + unit));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_sale_statistics;
  }
}
