/*
 * Binds a read-only row for an input goods item. The row shows a name-and-unit label built from a
 * string resource and the input value, kept in thousandths, shown as a decimal truncated to two
 * fraction digits.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.InputGoodsItem;

import app.util.callback.ValueCallback;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class InputGoodsAdapter3<T extends InputGoodsItem> extends BaseItemDelegate<T> {

    private ValueCallback<InputGoodsItem> listener;
    private DecimalFormat amountFormat = new DecimalFormat("####.##");

    public InputGoodsAdapter3() {
        amountFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    public void setListener(ValueCallback<InputGoodsItem> listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T data) {
        TextView skuName = findView(viewHolder, R.id.name);
        TextView numberUnit = findView(viewHolder, R.id.amount_unit);

        skuName.setText(skuName.getContext().getString(R.string.input_item_sku_display,
                data.name, data.getUnitComplex()));
        // intValue() drops any fraction of the stored value first. 12345 then becomes 12.345 and,
        // with FLOOR, shows as 12.34, and 2000 shows as 2.
        numberUnit.setText(amountFormat.format(data.getInputValue().intValue() / 1000.0));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_input_goods3;
    }
}
