/*
 * Binds goods rows where a quantity can be typed or stepped with add and minus buttons. Quantities
 * are kept in the item's inputValue as integer thousandths of a unit. Every change goes through
 * updateInputValue, which stores the scaled value, toggles the minus button and reports the item
 * to the listener. The buttons find their row through the holder in their tag, while the text
 * field finds its item through the data_holder tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.InputGoodsItem;

import app.util.callback.ValueCallback;
import app.util.ViewUtils;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class InputGoodsAdapter2<T extends InputGoodsItem> extends BaseItemDelegate<T> implements View.OnClickListener {
    private ValueCallback<InputGoodsItem> listener;
    private DecimalFormat formatter;

    public InputGoodsAdapter2() {
        // Shows at most two decimals, floored, so an inputValue of 1239 displays as "1.23".
        formatter = new DecimalFormat("####.##");
        formatter.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    public void onClick(View v) {
        // The tag is the holder set in bindItem, and holder.item is the item that row currently
        // shows.
        ItemViewHolder holder = (ItemViewHolder) v.getTag();
        InputGoodsItem item = (InputGoodsItem) holder.item;

        EditText valueInput = findView(holder, R.id.value);
        TextView minusButton = findView(holder, R.id.minus);

        switch (v.getId()) {
            // Uses the same library id as the add button lookup in bindItem. Integer division
            // drops the fraction before one is added, so 2500 becomes 3000 and 3000 becomes 4000.
            case org.angmarch.views.R.id.add:
                updateInputValue(item, item.getInputValue().intValue() / 1000 + 1, valueInput,
                        minusButton, false);
                break;

            case R.id.minus:
                {
                    // Stops at zero: with 0 stored nothing changes, and less than one unit goes to 0.
                    double value = Math.max((item.getInputValue().intValue() - 1000) / 1000D, 0);

                    if (item.getInputValue().intValue() <= 0) {
                        return;
                    }

                    // Subtracts exactly one unit and keeps the fraction: 2500 becomes 1500, and
                    // 400 becomes 0.
                    updateInputValue(item, value, valueInput,
                            minusButton, false);
                }
                break;
            default:
                break;
        }
    }

    public void setListener(ValueCallback<InputGoodsItem> listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView nameText = findView(holder, R.id.text);
        EditText valueInput = findView(holder, R.id.value);
        TextView addButton = findView(holder, org.angmarch.views.R.id.add);
        TextView minusButton = findView(holder, R.id.minus);

        addButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        addButton.setTag(holder);
        minusButton.setTag(holder);

        Context context = nameText.getContext();
        nameText.setText(context.getString(R.string.good_and_unit_label, item.name,
                item.getUnitComplex()));
        // Minus is enabled only while the quantity is above zero.
        minusButton.setEnabled(item.getInputValue().intValue() > 0);

        // The old watcher is dropped before the text is replaced, so filling a recycled row does
        // not write into the item it showed before.
        ViewUtils.detachTextWatcher(valueInput);

        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                InputGoodsItem model = (InputGoodsItem) valueInput.getTag(R.id.data_holder);

                // Empty or unparsable text counts as 0, so clearing the field sets the quantity to
                // zero.
                double value = 0;
                if (!TextUtils.isEmpty(s.toString())) {
                    try {
                        value = Double.parseDouble(s.toString());
                    }
                    catch (NumberFormatException nex) {

                    }
                }

                // skipUpdateText is true here because rewriting the text being typed would fire
                // this watcher again.
                updateInputValue(model, value, valueInput, minusButton, true);
            }
        };

        valueInput.setTag(R.id.data_holder, item);
        valueInput.setTag(textWatcher);
        valueInput.setText(formatter.format(item.getInputValue().intValue() / 1000D));
        // Added after setText, so the initial value is not reported to the listener.
        valueInput.addTextChangedListener(textWatcher);
    }

    private void updateInputValue(InputGoodsItem target, double value, EditText valueInput,
            TextView minusButton, boolean skipUpdateText) {
        // The cast truncates, so 1.2345 stores 1234 and anything below a thousandth is lost.
        target.inputValue = (int) (value * 1000D);
        minusButton.setEnabled(target.getInputValue().intValue() > 0);

        // Button presses rewrite the text while the watcher is attached, so the watcher then
        // parses the new text and stores it again.
        if (!skipUpdateText) {
            valueInput.setText(formatter.format(target.getInputValue().intValue() / 1000D));
        }

        if (listener != null) {
            listener.accept(target);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.input_goods_item;
    }
}
