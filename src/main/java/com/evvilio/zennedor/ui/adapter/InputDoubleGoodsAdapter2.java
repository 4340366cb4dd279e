/*
 * Lists goods with an editable quantity field and add and reduce buttons. Each item's input value
 * is the single store: typed text is parsed into it, the buttons step it by one, and every change
 * is passed to the value-changed callback with the item. Because rows are recycled, bind follows a
 * set order. It first detaches the old text watcher, then tags the field with the current item and
 * writes its text, and only then attaches a new watcher. This keeps the text written by bind from
 * being reported as input. The buttons carry the holder and the item view carries the item, so
 * onClick can find the row's data.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.InputDoubleGoodsItem;

import app.util.callback.ValueCallback;
import app.util.ViewUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 带输入框的商品列表
 */
public class InputDoubleGoodsAdapter2 extends BaseHeaderFooterAdapter<InputDoubleGoodsItem> implements View.OnClickListener {
    protected String className = InputDoubleGoodsAdapter2.class.getSimpleName();
    /**
     * Locale.US keeps '.' as the decimal separator, matching Double.parseDouble in the watcher.
     * FLOOR cuts the value to three decimals, so 1.23456 is shown as 1.234.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("####.###", DecimalFormatSymbols.getInstance(Locale.US));
    private ValueCallback<InputDoubleGoodsItem> valueChangedListener;
    public InputDoubleGoodsAdapter2(Context context) {
        super(context);
        this.items = new ArrayList<>();
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder holder = BindingViewHolder.createFromView(inflater, R.layout.item_list_input_double_goods2, parent);
        initClickListener(holder);
        return holder;
    }

    public void setValueChangedListener(ValueCallback<InputDoubleGoodsItem> listener) {
        valueChangedListener = listener;
    }
    @Override
    protected void bindItem(BindingViewHolder viewHolder, int position, InputDoubleGoodsItem item) {
        viewHolder.itemView.getTag();
        viewHolder.itemView.setTag(item);
        TextView txtTitle = viewHolder.findView(R.id.name);
        TextView unit = viewHolder.findView(R.id.unit);
        TextView add = viewHolder.findView(org.angmarch.views.R.id.add);
        TextView reduce = viewHolder.findView(R.id.reduce);
        EditText count = viewHolder.findView(R.id.input_count);
        Context context = txtTitle.getContext();
        String numberUnitText = item.unit;

        // When agentNo is present, the title combines the name and the agent number through a
        // string resource. Otherwise only the name is shown.
        if (TextUtils.isEmpty(item.agentNo)) {
            txtTitle.setText(item.name);
        } else {
            txtTitle.setText(context.getString(R.string.good_name_with_agent_gid, item.name, item.agentNo));
        }
        unit.setText(this.context.getString(R.string.weight_number_unit, numberUnitText));
        add.setOnClickListener(this);
        reduce.setOnClickListener(this);
        // Reduce is hidden for null or zero. INVISIBLE keeps its space in the layout.
        if (item.getInputValue() == null || item.getInputValue() == 0) {
            reduce.setVisibility(View.INVISIBLE);
        } else {
            reduce.setVisibility(View.VISIBLE);
        }
        add.setTag(viewHolder);
        reduce.setTag(viewHolder);
        // 先移除复用视图上旧的输入监听
        ViewUtils.detachTextWatcher(count);

        // The watcher reads the item from the field's item_data tag each time it fires, not from
        // the captured item. It therefore always updates whichever item the view is currently
        // bound to.
        SimpleTextWatcher countChangeListener = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Double modifiedInputValue = null;
                // Empty text stores null. Text that cannot be parsed, such as "." or "-", also
                // ends as null, because the NumberFormatException is swallowed.
                if (!TextUtils.isEmpty(s.toString())) {
                    try {
                        modifiedInputValue = Double.parseDouble(s.toString());
                    } catch (NumberFormatException e) {
                    }
                }

                InputDoubleGoodsItem currentItem = (InputDoubleGoodsItem) count.getTag(R.id.item_data);
                currentItem.setInputValue(modifiedInputValue);
                if (valueChangedListener != null) {
                    // Exceptions from the callback are caught and printed here so typing is not
                    // interrupted. The button path in onClick calls the callback without this
                    // guard.
                    try {
                        valueChangedListener.accept(currentItem);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        count.setTag(R.id.item_data, item);
        count.setTag(countChangeListener);
        // The text is written before the new watcher is attached, so this setText does not trigger
        // the callback.
        if (item.getInputValue() == null) {
            count.setText(null);
        } else {
            count.setText(decimalFormat.format(item.getInputValue()));
        }
        count.addTextChangedListener(countChangeListener);
    }

    @Override
    public void onClick(View v) {
        // The tag is the holder set in bindItem, and its item view's tag holds the row's item.
        BindingViewHolder holder = (BindingViewHolder) v.getTag();
        InputDoubleGoodsItem item = (InputDoubleGoodsItem) holder.itemView.getTag();
        TextView add = holder.findView(org.angmarch.views.R.id.add);
        TextView reduce = holder.findView(R.id.reduce);
        EditText count = holder.findView(R.id.input_count);
        Double itemValue = null;              // 当前商品显示的商品数量
        Double dd = null;                 // 增减后的商品数量
        int id = v.getId();
        if (id == org.angmarch.views.R.id.add) {
            // Adding from null starts at 0, not 1, so the first tap shows 0 and the next shows 1.
            // At 999999 or more, dd stays null and the tap does nothing. The limit is checked
            // before adding, so 999998.5 can still become 999999.5.
            if (item.getInputValue() == null) {
                dd = 0d;
            } else {
                if (item.getInputValue() < 999999) {
                    dd = item.getInputValue() + 1d;
                }
            }
            if (dd != null) {
                itemValue = dd;
                item.setInputValue(itemValue);
                if (valueChangedListener != null) {
                    valueChangedListener.accept(item);
                }
                // Add is disabled once the value reaches 999999 or more.
                add.setEnabled(item.getInputValue() < 999999);
                // The row's text watcher is already attached at this point, so this setText fires
                // it. The watcher parses the truncated text back into the item and calls the
                // callback a second time.
                count.setText(decimalFormat.format(item.getInputValue()));
                if (item.getInputValue() == null || item.getInputValue() == 0) {
                    reduce.setVisibility(View.INVISIBLE);
                } else {
                    reduce.setVisibility(View.VISIBLE);
                }
            }
        } else if (id == R.id.reduce) {
            // Only values of at least 1 can be reduced, so 2.5 becomes 1.5, while 0.5 cannot be
            // reduced.
            if (item.getInputValue() != null && item.getInputValue() >= 1) {
                itemValue = item.getInputValue() - 1;
                item.setInputValue(itemValue);
                if (valueChangedListener != null) {
                    valueChangedListener.accept(item);
                }
                add.setEnabled(item.getInputValue() < 999999);
                count.setText(decimalFormat.format(item.getInputValue()));
                if (item.getInputValue() == null || item.getInputValue() == 0) {
                    reduce.setVisibility(View.INVISIBLE);
                } else {
                    reduce.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
