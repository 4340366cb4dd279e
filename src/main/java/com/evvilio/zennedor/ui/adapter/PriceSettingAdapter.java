/*
 * Renders one goods row for choosing a price rule. The row shows the goods name and a tappable
 * price-type label; taps go to the supplied click listener with the item as the label's tag. For
 * six price types it also shows an input whose value is written straight back into the matching
 * item field. COST_RATE, GM and STANDARD_RATE take whole numbers limited by RangeInputFilter(0,
 * 100) and are parsed as integers. The three value types are shown through roundWeight for the
 * item's unit and stored through roundWeightUp. Every edit passes the item to the change callback,
 * and the active watcher lives in the EditText tag so it can be removed before each rebind.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvinix.library.widget.RangeInputFilter;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.PriceSettingItem;
import com.evvilio.zennedor.model.TeamItem;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.callback.ValueCallback;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class PriceSettingAdapter<T extends PriceSettingItem> extends BaseItemDelegate<T> {
    private static String TAG = PriceSettingAdapter.class.getSimpleName();

    private View.OnClickListener clickListener;
    /**
     * Receives the item after every change to the value field, including edits that parse to 0.
     */
    private ValueCallback<T> changeListener;

    public PriceSettingAdapter(View.OnClickListener clickListener, ValueCallback<T> changeListener) {
        this.clickListener = clickListener;
        this.changeListener = changeListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_price_setting;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView goodsNameTextView = findView(holder, R.id.goods_name);
        TextView priceTypeTextView = findView(holder, R.id.price_type);
        View priceTypeLayout = findView(holder, R.id.price_type_layout);
        View valueLayout = findView(holder, R.id.value_layout);
        TextView valueTextView = findView(holder, R.id.value_text);
        EditText valueEditText = findView(holder, R.id.value_edit);

        Context context = goodsNameTextView.getContext();
        goodsNameTextView.setText(item.itemInfo.name);
        priceTypeTextView.setText(TeamItem.PriceType.getDescribe(item.priceType));
        // The item travels in the tag so the shared click listener can tell which row's price type
        // was tapped.
        priceTypeLayout.setTag(item);
        priceTypeLayout.setOnClickListener(clickListener);

        // The String shown beside the input is looked up once here and used by whichever branch
        // matches.
        String tag = TeamItem.PriceType.getTag(item.priceType);
        // The six branches differ only in input type, range filter, which item field is shown and
        // which watcher is attached. Each one clears the old watcher, sets filter and text, and
        // only then attaches the new watcher.
        if (item.priceType == TeamItem.PriceType.COST_RATE.getValue().intValue()) {
            valueLayout.setVisibility(View.VISIBLE);
            valueTextView.setText(tag);
            // TYPE_CLASS_NUMBER gives a digit keyboard, which matches the integer parse in
            // watchCostRate.
            valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

            // Removing the previous watcher before setText keeps the programmatic text from being
            // written into the item it captured. It also keeps that text from calling
            // changeListener during binding.
            clearWatcher(valueEditText);
            valueEditText.setFilters(new InputFilter[]{new RangeInputFilter(0, 100)});//限制输入范围
            // A null costRate leaves the field empty, and a stored 15 shows as 15.
            valueEditText.setText(item.costRate != null ? String.valueOf(item.costRate) : null);
            watchCostRate(valueEditText, item);
        } else if (item.priceType == TeamItem.PriceType.COST_VALUE.getValue().intValue()) {
            valueLayout.setVisibility(View.VISIBLE);
            valueTextView.setText(tag);
            valueEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

            clearWatcher(valueEditText);
            valueEditText.setFilters(new InputFilter[]{new RangeInputFilter(0, 99999.99)});//限制输入范围
            // The stored value passes through roundWeight for the item's unit and is shown with
            // two decimals. watchCostValue converts typed text back with roundWeightUp.
            valueEditText.setText(item.costValue != null ? NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeight(item.unit, item.costValue)) : null);
            watchCostValue(valueEditText, item);
        } else if (item.priceType == TeamItem.PriceType.GM.getValue().intValue()) {
            valueLayout.setVisibility(View.VISIBLE);
            valueTextView.setText(tag);
            valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

            clearWatcher(valueEditText);
            valueEditText.setFilters(new InputFilter[]{new RangeInputFilter(0, 100)});//限制输入范围
            valueEditText.setText(item.gm != null ? String.valueOf(item.gm) : null);
            watchGm(valueEditText, item);
        } else if (item.priceType == TeamItem.PriceType.PRICE_FIX.getValue().intValue()) {
            valueLayout.setVisibility(View.VISIBLE);
            valueTextView.setText(tag);
            valueEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

            clearWatcher(valueEditText);
            valueEditText.setFilters(new InputFilter[]{new RangeInputFilter(0, 99999.99)});//限制输入范围
            valueEditText.setText(item.priceFix != null ? NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeight(item.unit, item.priceFix)) : null);
            watchPriceFix(valueEditText, item);
        } else if (item.priceType == TeamItem.PriceType.STANDARD_RATE.getValue().intValue()) {
            valueLayout.setVisibility(View.VISIBLE);
            valueTextView.setText(tag);
            valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

            clearWatcher(valueEditText);
            valueEditText.setFilters(new InputFilter[]{new RangeInputFilter(0, 100)});//限制输入范围
            valueEditText.setText(item.standardRate != null ? String.valueOf(item.standardRate) : null);
            watchStandardRate(valueEditText, item);
        } else if (item.priceType == TeamItem.PriceType.STANDARD_VALUE.getValue().intValue()) {
            valueLayout.setVisibility(View.VISIBLE);
            valueTextView.setText(tag);
            valueEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

            clearWatcher(valueEditText);
            valueEditText.setFilters(new InputFilter[]{new RangeInputFilter(0, 99999.99)});//限制输入范围
            valueEditText.setText(item.standardValue != null ? NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeight(item.unit, item.standardValue)) : null);
            watchStandardValue(valueEditText, item);
        } else {
            valueLayout.setVisibility(View.GONE);
            clearWatcher(valueEditText);
        }
    }

    private void clearWatcher(EditText editText) {
        // A view whose tag was never set yields null, and nothing is removed. The cast relies on
        // the tag being set only by the watch methods below.
        SimpleTextWatcher tw = (SimpleTextWatcher) editText.getTag();
        if (tw != null) {
            editText.removeTextChangedListener(tw);
        }
    }

    private void watchCostRate(EditText editText, T item) {
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String sText = s.toString();
                // Empty text or a failed parse, such as 99999999999 overflowing Integer.valueOf,
                // leaves 0. So clearing the field stores 0 rather than null.
                int istockPrice = 0;
                if (!TextUtils.isEmpty(sText)) {
                    try {
                        istockPrice = Integer.valueOf(sText);
                    } catch (Exception ex) {
                    }
                }
                // Assigned on every change, so after any edit costRate is non-null even when the
                // field is empty.
                item.costRate = istockPrice;

                if (changeListener != null) {
                    changeListener.accept(item);
                }
            }
        };
        editText.addTextChangedListener(textWatcher);
        // The tag always holds the most recently attached watcher, which is the one clearWatcher
        // removes on the next bind.
        editText.setTag(textWatcher);
    }

    private void watchCostValue(EditText editText, T item) {
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String sText = s.toString();
                double value = 0;
                if (!TextUtils.isEmpty(sText)) {
                    try {
                        value = Double.parseDouble(sText);
                    } catch (Exception ex) {
                    }
                }
                // roundWeightUp converts the typed value for the item's unit, and the int cast
                // drops any remaining fraction. An empty field stores 0.
                item.costValue = (int) OrderDisplayHelper.roundWeightUp(item.unit, value);

                if (changeListener != null) {
                    changeListener.accept(item);
                }
            }
        };
        editText.addTextChangedListener(textWatcher);
        editText.setTag(textWatcher);
    }

    private void watchGm(EditText editText, T item) {
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String sText = s.toString();
                int istockPrice = 0;
                if (!TextUtils.isEmpty(sText)) {
                    try {
                        istockPrice = Integer.valueOf(sText);
                    } catch (Exception ex) {
                    }
                }
                // Uses the same integer parse and 0 fallback as watchCostRate, stored into gm.
                item.gm = istockPrice;

                if (changeListener != null) {
                    changeListener.accept(item);
                }
            }
        };
        editText.addTextChangedListener(textWatcher);
        editText.setTag(textWatcher);
    }

    private void watchPriceFix(EditText editText, T item) {
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String sText = s.toString();
                double value = 0;
                if (!TextUtils.isEmpty(sText)) {
                    try {
                        value = Double.parseDouble(sText);
                    } catch (Exception ex) {
                    }
                }
                // Uses the same double parse, roundWeightUp and int cast as watchCostValue, stored
                // into priceFix.
                item.priceFix = (int) OrderDisplayHelper.roundWeightUp(item.unit, value);

                if (changeListener != null) {
                    changeListener.accept(item);
                }
            }
        };
        editText.addTextChangedListener(textWatcher);
        editText.setTag(textWatcher);
    }

    private void watchStandardRate(EditText editText, T item) {
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String sText = s.toString();
                int istockPrice = 0;
                if (!TextUtils.isEmpty(sText)) {
                    try {
                        istockPrice = Integer.valueOf(sText);
                    } catch (Exception ex) {
                    }
                }
                // Uses the same integer parse and 0 fallback as watchCostRate, stored into
                // standardRate.
                item.standardRate = istockPrice;

                if (changeListener != null) {
                    changeListener.accept(item);
                }
            }
        };
        editText.addTextChangedListener(textWatcher);
        editText.setTag(textWatcher);
    }

    private void watchStandardValue(EditText editText, T item) {
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String sText = s.toString();
                double value = 0;
                if (!TextUtils.isEmpty(sText)) {
                    try {
                        value = Double.parseDouble(sText);
                    } catch (Exception ex) {
                    }
                }
                // Uses the same conversion as watchCostValue, stored into standardValue.
                item.standardValue = (int) OrderDisplayHelper.roundWeightUp(item.unit, value);

                if (changeListener != null) {
                    changeListener.accept(item);
                }
            }
        };
        editText.addTextChangedListener(textWatcher);
        editText.setTag(textWatcher);
    }
}
