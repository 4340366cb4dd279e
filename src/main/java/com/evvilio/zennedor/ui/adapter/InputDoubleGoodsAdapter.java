/*
 * Lists goods rows where the user sets a decimal quantity with add and reduce buttons or by
 * typing, and enters a free-text note; both edits are written straight into the bound
 * InputDoubleGoodsItem. Quantity changes are reported through the value listener, while the
 * history button forwards to a separate listener with the item as its tag. Button taps find their
 * row through the view holder stored as the button's tag and find the item through the row's tag,
 * both set in bindItem, so a row must be bound before it is tapped. Quantities are shown with at
 * most three decimals, rounded down.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.InputDoubleGoodsItem;

import app.util.ViewUtils;
import app.util.callback.ValueCallback;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class InputDoubleGoodsAdapter extends BaseHeaderFooterAdapter<InputDoubleGoodsItem>
        implements View.OnClickListener {

    protected String logTag = InputDoubleGoodsAdapter.class.getSimpleName();

    /**
     * Uses US symbols so the decimal separator is a dot, which Double.parseDouble in the text
     * watcher can read back; FLOOR rounding keeps three decimals rounded down, e.g. 1.2349 shows
     * as "1.234".
     */
    private DecimalFormat decimalFormat;

    private View.OnClickListener buttonClickListener;
    private ValueCallback<InputDoubleGoodsItem> valueChangedListener;

    public InputDoubleGoodsAdapter(Context context) {
        super(context);
        this.items = new ArrayList<>();
        decimalFormat = new DecimalFormat("####.###", DecimalFormatSymbols.getInstance(Locale.US));
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    public void onClick(View view) {
        // The button's tag is the row's view holder and the row's item view tag is the item, both
        // set in bindItem.
        BindingViewHolder parentViewHolder = (BindingViewHolder) view.getTag();
        InputDoubleGoodsItem item = (InputDoubleGoodsItem) parentViewHolder.itemView.getTag();
        TextView addView = parentViewHolder.findView(R.id.add);
        TextView reduceView = parentViewHolder.findView(R.id.reduce);
        EditText inputView = parentViewHolder.findView(R.id.balancePayment);
        switch (view.getId()) {
            case R.id.add:
                Double inputNumber = null;
                // An empty quantity becomes 0 on the first tap, not 1; after that each tap adds 1
                // below the 999999 ceiling, e.g. 5 becomes 6, while 999999 or more leaves
                // inputNumber null and the tap does nothing.
                if (item.getInputValue() == null) {
                    inputNumber = 0d;
                } else if (item.getInputValue() < 999999.0){
                    inputNumber = item.getInputValue() + 1;
                }
                if (inputNumber != null) {
                    item.setInputValue(inputNumber);
                    if (valueChangedListener != null) {
                        valueChangedListener.accept(item);
                    }
                    // The add button turns off once the value reaches 999999, e.g. 999998.5 plus 1
                    // gives 999999.5 and disables it.
                    addView.setEnabled(item.getInputValue() < 999999.0);
                    // Setting the text fires the watcher attached in bindItem, which parses the
                    // shown text back into the item and calls the value listener; e.g. 1.2349 plus
                    // 1 shows "2.234", so the item then holds 2.234.
                    inputView.setText(decimalFormat.format(item.getInputValue()));
                    // The reduce button is hidden at zero or no value, so it is not offered when
                    // nothing can be taken away.
                    if (item.getInputValue() == null || item.getInputValue() == 0) {
                        reduceView.setVisibility(View.INVISIBLE);
                    } else {
                        reduceView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.reduce:
                // Values below 1, such as 0.5, are left as they are, so reducing never produces a
                // negative quantity.
                if (item.getInputValue() == null || item.getInputValue() < 1) {
                    return;
                }
                item.setInputValue(item.getInputValue() - 1);
                if (valueChangedListener != null) {
                    valueChangedListener.accept(item);
                }
                addView.setEnabled(item.getInputValue() < 999999.0);
                inputView.setText(decimalFormat.format(item.getInputValue()));
                if (item.getInputValue() == null || item.getInputValue() == 0) {
                    reduceView.setVisibility(View.INVISIBLE);
                } else {
                    reduceView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        if (viewHolder == null) {
            int layoutId = R.layout.layout_id_0448;
            viewHolder = BindingViewHolder.createFromView(inflater, layoutId, parent);
            initClickListener(viewHolder);
        }
        return viewHolder;
    }

    public void setValueChangedListener(ValueCallback<InputDoubleGoodsItem> valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }

    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    protected void bindItem(BindingViewHolder viewHolder, int position, InputDoubleGoodsItem item) {
        viewHolder.itemView.getTag();
        viewHolder.itemView.setTag(item);

        TextView goodsNameView = viewHolder.findView(R.id.name);
        TextView goodsUnitView = viewHolder.findView(R.id.unit);
        EditText editableInputView = viewHolder.findView(R.id.inputNote);
        TextView viewAdd = viewHolder.findView(R.id.add);
        TextView viewReduce = viewHolder.findView(R.id.reduce);
        EditText inputView = viewHolder.findView(R.id.balancePayment);
        ImageButton btnHistory = viewHolder.findView(R.id.btnEdit);
        String unit = item.unit;
        goodsNameView.setText(item.name);
        goodsUnitView.setText(context.getString(R.string.string_0508, unit));
        viewAdd.setOnClickListener(this);
        viewReduce.setOnClickListener(this);
        // Same visibility rule as the tap handlers use after each change.
        if (item.getInputValue() == null || item.getInputValue() == 0) {
            viewReduce.setVisibility(View.INVISIBLE);
        } else {
            viewReduce.setVisibility(View.VISIBLE);
        }

        // The history button gets its tag and listener only when a button listener has been set.
        if (buttonClickListener != null) {
            btnHistory.setTag(item);
            btnHistory.setOnClickListener(buttonClickListener);
        }

        // These tags let onClick reach this row's views and item from the tapped button.
        viewAdd.setTag(viewHolder);
        viewReduce.setTag(viewHolder);

        // 添加监听
        ViewUtils.detachTextWatcher(inputView);
        // The previous watcher is detached first. The bound text is set before
        // addTextChangedListener, so filling in the stored value does not fire the new watcher.
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Double inputValue = null;
                if (!TextUtils.isEmpty(s.toString())) {
                    try {
                        // e.g. "1.5" stores 1.5, while "." or an empty field stores null, clearing
                        // the quantity.
                        inputValue = Double.parseDouble(s.toString());
                    } catch (NumberFormatException e) {
                        // not a number: the value stays null
                    }
                }
                // The item is read from tag_item when the text changes, so the watcher updates
                // whatever item that tag holds at that moment.
                InputDoubleGoodsItem item = (InputDoubleGoodsItem) inputView.getTag(R.id.tag_item);
                item.setInputValue(inputValue);
                if (valueChangedListener != null) {
                    // A value listener that throws is caught and its stack trace printed, so the
                    // edit still stands.
                    try {
                        valueChangedListener.accept(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        inputView.setTag(R.id.tag_item, item);
        inputView.setTag(textWatcher);
        if (item.getInputValue() == null) {
            inputView.setText(null);
        } else {
            inputView.setText(decimalFormat.format(item.getInputValue()));
        }
        inputView.addTextChangedListener(textWatcher);

        ViewUtils.detachTextWatcher(editableInputView);
        SimpleTextWatcher textWatcher2 = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String inputValue = null;
                if (!TextUtils.isEmpty(s.toString())) {
                    // An empty note is stored as null rather than as an empty string.
                    inputValue = s.toString();
                }
                InputDoubleGoodsItem item = (InputDoubleGoodsItem) editableInputView.getTag(R.id.tag_item);
                item.setSortedNote(inputValue);
            }
        };
        editableInputView.setTag(R.id.tag_item, item);
        editableInputView.setTag(textWatcher2);
        editableInputView.setText(item.getSortedNote());
        editableInputView.addTextChangedListener(textWatcher2);
    }
}
