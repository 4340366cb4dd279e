/*
 * Shows parsed goods names, each with a checkbox. Toggling a checkbox writes the item's selected
 * flag and notifies the optional callback. bindItem stores the item on the checkbox so the change
 * handler can find it again.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.PrParsedGoodsItem;

import app.util.callback.ValueCallback;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class PrParsedGoodsAdapter<T extends PrParsedGoodsItem>
        extends BaseItemDelegate<T>
        implements CompoundButton.OnCheckedChangeListener {

    private  ValueCallback<PrParsedGoodsItem> listener;

    public PrParsedGoodsAdapter(ValueCallback<PrParsedGoodsItem> listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The tag is always the item that bindItem stored on this checkbox.
        PrParsedGoodsItem dataItem = (PrParsedGoodsItem) compoundButton.getTag();
        // This is the same flag bindItem reads through isSelected, so rebinding after a scroll
        // restores the user's choice.
        dataItem.selected = b;
        if (listener != null) {
            listener.accept(dataItem);
        }
    }

    public void setListener(ValueCallback<PrParsedGoodsItem> listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_list_goods_name_checkbox;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        TextView text = findView(holder, R.id.text);
        CheckBox checkbox = findView(holder, R.id.checkbox);

        text.setText(data.getName());
        checkbox.setTag(data);
        // The listener is cleared before setChecked, so restoring state on a recycled row does not
        // fire the callback. It is set again afterwards.
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(data.isSelected());
        checkbox.setOnCheckedChangeListener(this::onCheckedChanged);
    }
}
