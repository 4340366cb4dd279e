/*
 * Renders one sale-price rule row whose mode is held in rowCount, with a single numeric field
 * whose meaning changes by mode. bindItem picks the mode and sets the field's input type, range
 * filter and current text. It then attaches a text watcher that writes each edit into one field of
 * the bound item and passes the item to the value callback. The watcher is kept in the EditText's
 * tag so the next bind can remove it before the view is reused. The order of steps (clear, set
 * text, then attach) keeps the text set during binding from firing any watcher.
 */
package app.quotation.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.NumberFormatUtils;
import app.util.ParseUtil;
import app.util.callback.ValueCallback;
import com.lorvinix.library.widget.RangeInputFilter;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.common.model.enums.SalePriceSettingMode;
import com.evvilio.store.ui.model.PurchaseRange;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 * 销售价格设置
 */

public class SalePriceSettingItem<T extends PurchaseRange> extends BaseItemDelegate<T> {
    private static String TAG = "m";

    private View.OnClickListener clickListener;
    private ValueCallback<T> itemListener;

    public SalePriceSettingItem(View.OnClickListener clickListener, ValueCallback<T> itemListener) {
        this.clickListener = clickListener;
        this.itemListener = itemListener;
    }

    /**
     * In add-value mode, edits go through toPercentInt and land in minValue. bindItem shows that
     * field back through formatPercent, so the two conversions must stay paired.
     */
    private void bindAddValueWatcher(EditText editText, final T dInfo) {
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int price = NumberFormatUtils.toPercentInt(ParseUtil.parseDoubleOrZero(s.toString()));
                dInfo.minValue = price;
                if (itemListener != null) {
                    itemListener.accept(dInfo);
                }
            }
        };
        editText.addTextChangedListener(textWatcher);
        // The tag holds the watcher, not the item; clearTextWatcher casts it back on the next
        // bind.
        editText.setTag(textWatcher);
    }

    /**
     * In add-rate mode, edits are parsed as a whole number straight into maxValue with no scaling.
     */
    private void bindAddRateWatcher(EditText editText, final T dInfo) {
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int price = ParseUtil.parseIntOrZero(s.toString());
                dInfo.maxValue = price;
                if (itemListener != null) {
                    itemListener.accept(dInfo);
                }
            }
        };
        editText.addTextChangedListener(textWatcher);
        editText.setTag(textWatcher);
    }


    /**
     * In discount-value mode, edits use the same toPercentInt conversion as add-value mode but are
     * stored in defaultValue.
     */
    private void bindDiscountValueWatcher(EditText editText, final T dInfo) {
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int price = NumberFormatUtils.toPercentInt(ParseUtil.parseDoubleOrZero(s.toString()));
                dInfo.defaultValue = price;
                if (itemListener != null) {
                    itemListener.accept(dInfo);
                }
            }
        };
        editText.addTextChangedListener(textWatcher);
        editText.setTag(textWatcher);
    }

    /**
     * In discount-rate mode, edits are parsed as a whole number into stepValue.
     */
    private void bindDiscountRateWatcher(EditText editText, final T dInfo) {
        SimpleTextWatcher priceTextWatch = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                final int price = ParseUtil.parseIntOrZero(editable.toString());
                dInfo.stepValue = price;
                if (itemListener != null) {
                    itemListener.accept(dInfo);
                }
            }
        };
        editText.addTextChangedListener(priceTextWatch);
        editText.setTag(priceTextWatch);
    }

    // 移除上次绑定时保存在 tag 中的监听，避免复用时重复回调
    private void clearTextWatcher(EditText editText) {
        // The tag is either null or a watcher from one of the bind methods above, since etMatch's
        // tag is set nowhere else. Removing it stops edits from writing into the item this view
        // showed before.
        SimpleTextWatcher priceTextWatch = (SimpleTextWatcher) editText.getTag();
        if (priceTextWatch != null) {
            editText.removeTextChangedListener(priceTextWatch);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_purchase_config;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T dInfo) {
        TextView tvTitle = findView(holder, R.id.tv_mode);
        View layoutItem = findView(holder, R.id.layout_item);
        View layoutMatch = findView(holder, R.id.layout_match);
        TextView tvUnit = findView(holder, R.id.tv_unit);
        EditText etMatch = findView(holder, R.id.tv_source);

        Context context = etMatch.getContext();

        // rowCount selects the mode, and both the title and the unit label come from
        // SalePriceSettingMode lookups keyed by it.
        tvTitle.setText(SalePriceSettingMode.getDescribe(dInfo.rowCount));

        layoutItem.setTag(dInfo);
        // The whole row is clickable with the item as its tag, whichever mode is shown.
        layoutItem.setOnClickListener(clickListener);

        String tag = SalePriceSettingMode.getTag(dInfo.rowCount);
        if (dInfo.rowCount == SalePriceSettingMode.StandardPriceAddValue.getValue()) {
            layoutMatch.setVisibility(View.VISIBLE);
            tvUnit.setText(tag);
            // The two value modes accept decimals and use a RangeInputFilter from 0.0 to 99999.99.
            // The two rate modes below accept whole numbers and use a RangeInputFilter from 0.0 to
            // 100.0.
            etMatch.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            clearTextWatcher(etMatch);
            etMatch.setFilters(new InputFilter[]{new RangeInputFilter(0.0, 99999.99)});
            // A null minValue sets null text, which leaves the field empty instead of showing a
            // number.
            etMatch.setText(dInfo.minValue != null ? NumberFormatUtils.formatPercent(dInfo.minValue) : null);
            // The watcher is attached last, so the setText above does not trigger it.
            bindAddValueWatcher(etMatch, dInfo);
        } else if (dInfo.rowCount == SalePriceSettingMode.StandardPriceAddPriceRate.getValue()) {
            layoutMatch.setVisibility(View.VISIBLE);
            tvUnit.setText(tag);
            etMatch.setInputType(InputType.TYPE_CLASS_NUMBER);
            clearTextWatcher(etMatch);
            etMatch.setFilters(new InputFilter[]{new RangeInputFilter(0.0, 100.0)});
            etMatch.setText(dInfo.maxValue != null ? String.valueOf(dInfo.maxValue) : null);
            bindAddRateWatcher(etMatch, dInfo);
        } else if (dInfo.rowCount == SalePriceSettingMode.StandardPriceDiscountRate.getValue()) {
            layoutMatch.setVisibility(View.VISIBLE);
            tvUnit.setText(tag);
            etMatch.setInputType(InputType.TYPE_CLASS_NUMBER);
            clearTextWatcher(etMatch);
            etMatch.setFilters(new InputFilter[]{new RangeInputFilter(0.0, 100.0)});
            etMatch.setText(dInfo.stepValue != null ? String.valueOf(dInfo.stepValue) : null);
            bindDiscountRateWatcher(etMatch, dInfo);
        } else if (dInfo.rowCount == SalePriceSettingMode.StandardPriceDiscountValue.getValue()) {
            layoutMatch.setVisibility(View.VISIBLE);
            tvUnit.setText(tag);
            etMatch.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            clearTextWatcher(etMatch);
            etMatch.setFilters(new InputFilter[]{new RangeInputFilter(0.0, 99999.99)});
            etMatch.setText(dInfo.defaultValue != null ? NumberFormatUtils.formatPercent(dInfo.defaultValue) : null);
            bindDiscountValueWatcher(etMatch, dInfo);
        } else {
            // Unknown modes hide the input and still detach the previous item's watcher, even
            // though no new watcher is added.
            layoutMatch.setVisibility(View.GONE);
            clearTextWatcher(etMatch);
        }
    }
}
