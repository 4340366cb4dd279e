/*
 * Binds one absorbance result row. The row shows the item's name, a formatted absorbance reading
 * with an optional inhibition-rate percentage, and a marker image whose visibility follows the
 * item's selection state. One floored DecimalFormat is shared by every bind call.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.PrParsedGoodsItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class AbsorbanceItemAdapter<T extends PrParsedGoodsItem> extends BaseItemDelegate<T> {

  private View.OnClickListener clickListener;
  /**
   * Keeps at most three fraction digits and drops trailing zeros. With FLOOR set in the
   * constructor, 1.23456 shows as 1.234 rather than 1.235, and 2.5 shows as 2.5.
   */
  private DecimalFormat decimalFormat = new DecimalFormat("####.###");

  public AbsorbanceItemAdapter() {
    decimalFormat.setRoundingMode(RoundingMode.FLOOR);
  }

  public void setClickListener(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void bindItem(@NonNull ItemViewHolder holder, @NonNull T t) {
    View root =   findView(holder, R.id.vw_select_absorbance);
    TextView tvIndex =  (TextView) findView(holder, R.id.tv_index);
    ImageView cbCk =    (ImageView) findView(holder, R.id.cb_customer_star);
    TextView tvName =   (TextView) findView(holder, R.id.item_name);
    TextView tvValue =  (TextView) findView(holder, R.id.item_value);

    Context context = tvIndex.getContext();

    // This layout has an index view, but absorbance rows never show it.
    tvIndex.setVisibility(View.GONE);
    tvName.setText(t.getName());
    // Stays empty when absorbance is null, so a recycled row loses its old text. The inhibition
    // rate is shown only alongside an absorbance value, with an empty string filling its slot when
    // the rate is null.
    String value = "";
    if (t.absorbance != null) {
      String absorbanceValue = decimalFormat.format(t.absorbance);
      String inhibitionRate = "";
      if (t.inhibitionRate != null) {
        inhibitionRate =  decimalFormat.format(t.inhibitionRate) + "%";
      }

      value = context.getString(R.string.absorbance_item, absorbanceValue, inhibitionRate);
    }

    tvValue.setText(value);


    if (t.isSelected()) {
      cbCk.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE keeps the marker's space, so selected and unselected rows line
      // up the same.
      cbCk.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_absorbance;
  }
}
