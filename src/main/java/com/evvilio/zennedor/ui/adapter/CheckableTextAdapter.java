/*
 * Renders text rows that can optionally carry a checkbox. When the user toggles one, the bound
 * item's checked flag is updated and the callback receives that item. The item travels from
 * bindItem to onCheckedChanged through the checkbox tag, so a recycled box reports the item it was
 * last bound to.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.CheckedText;

import app.util.callback.ValueCallback;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class CheckableTextAdapter<T extends CheckedText> extends BaseItemDelegate<T>
    implements CompoundButton.OnCheckedChangeListener  {
  private ValueCallback<T> changeListener;
  private boolean checkable = false;

  public CheckableTextAdapter(ValueCallback<T> changeListener, boolean checkable) {
    this.changeListener = changeListener;
    this.checkable = checkable;
  }

  @Override
  protected int getLayoutId() {
    // checkable is fixed at construction, so every row of this delegate uses the same layout.
    return checkable ? R.layout.item_checkable_text : R.layout.item_simple_text_tr;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView , boolean isChecked) {
    // The tag set in bindItem tells which item this box belongs to.
    T item = (T) buttonView.getTag();
    item.checked = isChecked;
    if (changeListener != null) {
      changeListener.accept(item);
    }
  }

  @Override
  public void bindItem(@NonNull ItemViewHolder holder, @NonNull T t) {
    TextView tvName = findView(holder, R.id.item_name);
    TextView ttline = findView(holder, R.id.tv_name_line);
    CheckBox cb     = findView(holder, R.id.cb_ck);
    tvName.setText(t.getText());
    ttline.setVisibility(View.GONE);
    cb.setTag(t);
    // The listener is detached before setChecked so that restoring a recycled box's state does not
    // fire onCheckedChanged, which would write into the item and call the callback without any
    // user action.
    cb.setOnCheckedChangeListener(null);
    cb.setChecked(t.checked);
    cb.setOnCheckedChangeListener( this::onCheckedChanged);
  }
}
