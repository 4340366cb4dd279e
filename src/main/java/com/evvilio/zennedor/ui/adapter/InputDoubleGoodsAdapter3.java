/*
 * Renders an editable quantity row for an InputDoubleGoodsItem, with add and minus buttons around
 * a number field. Button taps and typed text both end in updateValue, which writes the value into
 * the item, enables or disables minus and then runs the optional callback. The buttons carry the
 * ViewHolder as their tag. The field carries the item under R.id.input_item_data and its current
 * watcher as its plain tag.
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
import com.evvilio.zennedor.model.InputDoubleGoodsItem;

import app.util.callback.VoidAction;
import app.util.ViewUtils;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class InputDoubleGoodsAdapter3<T extends InputDoubleGoodsItem> extends BaseItemDelegate<T> implements View.OnClickListener {

    // 将输入限制到小数点后3位
    private DecimalFormat decimalFormat = new DecimalFormat("####.###", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Run after every value change, whether it comes from a button or from typing.
     */
    private VoidAction callback;

    public InputDoubleGoodsAdapter3() {
        // FLOOR truncates the display to three decimals and the pattern drops trailing zeros, e.g.
        // 1.2399 shows as "1.239" and 2.0 shows as "2".
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_input_double_goods3;
    }

    @Override
    public void onClick(View view) {
        // The holder comes from the tag set in bindItem. Only the add and minus views use this
        // listener.
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        InputDoubleGoodsItem data = (InputDoubleGoodsItem) holder.item;
        EditText input = findView(holder, R.id.et_input_number);
        TextView minus = findView(holder, R.id.minus);

        switch (view.getId()) {
            case R.id.add:
                // update=false rewrites the field, and the attached watcher then parses that text
                // and calls updateValue again with update=true.
                updateValue(data, data.getInputSimpleValue() + 1.0D, input, minus, false);
                break;
            case R.id.minus:
                // A step below zero is ignored, e.g. 0.5 stays 0.5.
                if (data.getInputSimpleValue() - 1.0D < 0) {
                    return;
                }
                updateValue(data, data.getInputSimpleValue() - 1.0D, input, minus, false);
                break;
            default:
                break;
        }
    }

    public void setCallback(VoidAction callback) {
        this.callback = callback;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView name = findView(holder, R.id.tv_name);
        EditText input = findView(holder, R.id.et_input_number);
        TextView add = findView(holder, R.id.add);
        TextView minus = findView(holder, R.id.minus);

        add.setOnClickListener(this);
        minus.setOnClickListener(this);
        add.setTag(holder);
        minus.setTag(holder);

        Context context = name.getContext();
        name.setText(context.getString(R.string.input_double_goods_label, item.name, item.unit));
        // Minus is enabled only from 1 upward, so one step can never leave a negative value.
        minus.setEnabled(item.getInputSimpleValue() >= 1.0D);

        // 恢复数据时，需要先解除监听
        ViewUtils.detachTextWatcher(input);

        // The watcher reads the item from the field's tag when the text changes, not from the item
        // captured at bind time.
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                InputDoubleGoodsItem item = (InputDoubleGoodsItem) input.getTag(R.id.input_item_data);
                double value = 0D;
                // Empty or unparseable text, e.g. ".", is stored as 0.
                if (!TextUtils.isEmpty(s.toString())) {
                    try {
                        value = Double.parseDouble(s.toString());
                    } catch (NumberFormatException ex) {
                        // 无法解析时按 0 处理
                    }
                }
                // update=true keeps the field from being rewritten while the user types, which
                // would also fire this watcher again.
                updateValue(item, value, input, minus, true);
            }
        };

        // The tags and the restored text are set before the watcher is added, so restoring the
        // value does not trigger an update or the callback.
        input.setTag(R.id.input_item_data, item);
        input.setTag(watcher);
        input.setText(decimalFormat.format(item.getInputSimpleValue()));
        input.addTextChangedListener(watcher);
    }

    private void updateValue(InputDoubleGoodsItem data, double newValue,
                             EditText input, TextView minus, boolean update) {
        data.setInputValue(newValue);
        minus.setEnabled(data.getInputSimpleValue() >= 1.0D);
        // 根据最新的数值更新输入框界面
        if (!update) {
            input.setText(decimalFormat.format(data.getInputSimpleValue()));
        }
        if (callback != null) {
            callback.perform();
        }
    }
}
