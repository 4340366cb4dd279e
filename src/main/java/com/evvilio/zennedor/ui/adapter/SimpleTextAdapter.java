/*
 * Puts the item's name into the single text view of item_simple_text, with no click handling.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SimpleTextItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class SimpleTextAdapter<T extends SimpleTextItem> extends BaseItemDelegate<T> {
  @Override
  public void bindItem(@NonNull ItemViewHolder holder, @NonNull T t) {
    TextView simple_text =  (TextView) findView(holder, R.id.simple_text);

    simple_text.setText(t.name);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_simple_text;
  }
}
