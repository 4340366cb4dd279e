/*
 * Shows a numbered row of two texts. The number is the holder's position plus a fixed offset, and
 * a delete button appears only when a click listener is set, with the item carried in its tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.TextPair;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class IndexedTextPairAdapter<T extends TextPair> extends BaseItemDelegate<T> {
  private View.OnClickListener clickListener;
  private int offset = 0;

  public IndexedTextPairAdapter(View.OnClickListener clickListener, int offset) {
    this.offset = offset;
    setClickListener(clickListener);
  }

  public void setClickListener(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void bindItem(@NonNull ItemViewHolder holder, @NonNull T t) {
    TextView ti =     (TextView) findView(holder, R.id.tv_index);
    ImageView star =  (ImageView) findView(holder, R.id.cb_customer_star);
    TextView tvText1 = findView(holder, R.id.item_name);
    TextView tvText2 = findView(holder, R.id.item_value);
    ImageButton iBD =  (ImageButton) findView(holder, R.id.bt_delete);

    // With offset 1, the row at position 0 shows "1". With offset 0, numbering starts at "0".
    ti.setText(String.valueOf(holder.getItemPosition() + offset));
    tvText1.setText(t.getText1());
    tvText2.setText(t.getText2());
    star.setVisibility(View.GONE);

    // A null listener hides the delete button, giving a read-only list. Replacing the listener
    // through setClickListener only affects rows bound afterwards.
    if(clickListener != null) {
      iBD.setVisibility(View.VISIBLE);
      iBD.setTag(t);
      iBD.setOnClickListener(clickListener);
    } else {
      iBD.setVisibility(View.GONE);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_indexed_text_pair;
  }
}
