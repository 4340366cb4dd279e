/*
 * Shows one customer's name and mobile number with a today marker. If the customer has sort orders
 * today, the row shows a green today label and a red count. Otherwise it shows a dark-red empty
 * label and clears the count.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ConsumptionDetail;

import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ConsumptionDetailAdapter3<T extends ConsumptionDetail> extends BaseItemDelegate<T> {
  @Override
  public void bindItem(@NonNull ItemViewHolder holder, @NonNull T cd) {
    TextView tvUsername = findView(holder, R.id.item_name);
    TextView tvMobile =   (TextView) findView(holder, R.id.item_value);
    TextView today =      (TextView) findView(holder, R.id.today);
    TextView tvConsumeCount = findView(holder, R.id.tv_recent_buy_times);

    Context context = tvUsername.getContext();

    tvUsername.setText(cd.getUsername());

    tvMobile.setText(cd.getMobile());

    // A count of zero or less takes the empty branch. A count of 3 fills the v_consume_count
    // template with 3.
    if (cd.todaySortOrderCount > 0) {
      OrderDisplayHelper.setColoredText(today, context.getString(R.string.v_today), true, R.color.light_green);
      OrderDisplayHelper.setColoredText(tvConsumeCount, context.getString(R.string.v_consume_count, cd.todaySortOrderCount), true, R.color.dirty_red);
    } else {
      OrderDisplayHelper.setColoredText(today, context.getString(R.string.v_sort_empty), true, R.color.dark_red);
      // Cleared explicitly because the view may be recycled from a row that showed a count.
      tvConsumeCount.setText(null);
    }

  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_consumer;
  }
}
