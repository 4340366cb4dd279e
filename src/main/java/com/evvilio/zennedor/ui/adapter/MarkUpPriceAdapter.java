/*
 * Lets the user set a markup for each card level, either as a proportion or as an amount. Each
 * edit is written straight back into the bound item, and the change callback runs. Amounts are
 * stored in hundredths and shown divided by 100. Both values are displayed with at most two
 * decimals, rounded down. Each EditText keeps its text watcher in its tag, so a rebind can remove
 * the old watcher before setting text. This stops a recycled row from writing into a previous item
 * or reporting a change for text set during binding.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.AutoCalcPrice;
import com.evvilio.network.param.CardUserParam;

import app.common.DecimalInputFilter;
import app.util.MathUtils;
import app.util.callback.VoidAction;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class MarkUpPriceAdapter<T extends AutoCalcPrice.MarkUpPriceItem> extends BaseItemDelegate<T> {
    private static String TAG = MarkUpPriceAdapter.class.getSimpleName();
    private VoidAction changeListener;
    /**
     * The constructor sets FLOOR rounding, which truncates the display: 12.349 shows as 12.34 and
     * 5.0 as 5. Locale.US keeps the decimal separator a dot, so Double.parseDouble can read the
     * text back.
     */
    private DecimalFormat priceFormat = new DecimalFormat("###.##", new DecimalFormatSymbols(Locale.US));

    public MarkUpPriceAdapter(VoidAction changeListener) {
        this.changeListener = changeListener;
        priceFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_markup;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView levelTextView = findView(holder, R.id.level);
        CheckBox levelProportionChk = findView(holder, R.id.level_proportion_chk);
        CheckBox levelAmountChk = findView(holder, R.id.level_amount_chk);
        EditText proportionEdit = findView(holder, R.id.proportion);
        EditText amountEdit = findView(holder, R.id.amount);

        // setFilters replaces rather than adds, so each bind leaves exactly one filter on each
        // field.
        proportionEdit.setFilters(new InputFilter[]{new DecimalInputFilter(10000, true, 2)});
        amountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(10000, true, 2)});

        Context context = levelTextView.getContext();
        // A level that matches none of the four branches leaves the label with whatever text an
        // earlier bind put there.
        if (CardUserParam.CardLevel.FIT.getLevelValue().equals(item.level)) {
            levelTextView.setText(context.getString(R.string.level_fix));
        } else if (CardUserParam.CardLevel.NORMAL.getLevelValue().equals(item.level)) {
            levelTextView.setText(context.getString(R.string.level_normal));
        } else if (CardUserParam.CardLevel.SILVER.getLevelValue().equals(item.level)) {
            levelTextView.setText(context.getString(R.string.level_silver));
        } else if (CardUserParam.CardLevel.GOLD.getLevelValue().equals(item.level)) {
            levelTextView.setText(context.getString(R.string.level_gold));
        }

        // The old watcher must go before setText. Otherwise the programmatic text would be parsed
        // into the item that watcher captured and would call changeListener during binding.
        clearWatcher(proportionEdit);
        proportionEdit.setText(priceFormat.format(item.proportionValue));
        watchProportion(proportionEdit, item);

        clearWatcher(amountEdit);
        // amountValue is held in hundredths, so a stored 1250 is shown as 12.5.
        amountEdit.setText(priceFormat.format(MathUtils.divide2(item.amountValue, 100.0)));
        watchAmount(amountEdit, item);

        // Clearing the listener first stops setChecked from running a listener captured for a
        // previous item. That listener would rewrite the previous item's flags and toggle the
        // other box.
        levelProportionChk.setOnCheckedChangeListener(null);
        levelProportionChk.setChecked(item.proportionChecked);

        levelAmountChk.setOnCheckedChangeListener(null);
        levelAmountChk.setChecked(item.amountChecked);

        linkCheckBoxes(levelProportionChk, levelAmountChk, item);
    }

    private void watchProportion(EditText editText, T item) {
        SimpleTextWatcher tw = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String sText = s.toString();
                updateProportion(item, sText);
            }
        };
        editText.addTextChangedListener(tw);
        // The tag holds only the latest watcher, and that is the one clearWatcher removes at the
        // next bind.
        editText.setTag(tw);
    }

    private void updateProportion(T item, String sText) {
        // Empty or unparsable text counts as 0, so clearing the field sets the proportion to 0
        // instead of keeping the old value.
        double value = 0;
        if (!TextUtils.isEmpty(sText)) {
            try {
                value = Double.parseDouble(sText);
            } catch (Exception e) {}
        }
        item.proportionValue = value;

        if (changeListener != null) {
            changeListener.perform();
        }
    }

    private void updateAmount(T item, String sText) {
        double value = 0;
        if (!TextUtils.isEmpty(sText)) {
            try {
                value = Double.parseDouble(sText);
            } catch (Exception e) {}
        }
        // The typed value is multiplied by 100 through MathUtils.multiply2, the counterpart of the
        // divide2 used when binding, so entering 12.5 stores about 1250.
        item.amountValue = MathUtils.multiply2(value, 100.0);

        if (changeListener != null) {
            changeListener.perform();
        }
    }

    private void clearWatcher(EditText editText) {
        // The cast relies on the tag being set only by watchProportion or watchAmount. A fresh
        // view has a null tag, and then nothing is removed.
        SimpleTextWatcher tw = (SimpleTextWatcher) editText.getTag();
        if (tw != null) {
            editText.removeTextChangedListener(tw);
        }
    }

    private void watchAmount(EditText editText, T item) {
        SimpleTextWatcher tw = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String sText = s.toString();
                updateAmount(item, sText);
            }
        };
        editText.addTextChangedListener(tw);
        editText.setTag(tw);
    }

    /**
     * Checking one box unchecks the other and records both states in the item. The item flags
     * are recorded whenever either box is checked or unchecked.
     */
    private void linkCheckBoxes(CheckBox levelProportionChk, CheckBox levelAmountChk, T item) {
        CompoundButton.OnCheckedChangeListener clickListener = (buttonView, isChecked) -> {
            switch (buttonView.getId()) {
                case R.id.level_proportion_chk:
                    if (isChecked) {
                        // This setChecked(false) re-enters the same listener with isChecked false,
                        // and that call records the same flags.
                        levelAmountChk.setChecked(!isChecked);
                    }
                    item.proportionChecked = levelProportionChk.isChecked();
                    item.amountChecked = levelAmountChk.isChecked();
                    break;
                case R.id.level_amount_chk:
                    if (isChecked) {
                        // This mirrors the proportion case with the roles swapped, so after any
                        // user change at most one of the two boxes is checked.
                        levelProportionChk.setChecked(!isChecked);
                    }
                    item.proportionChecked = levelProportionChk.isChecked();
                    item.amountChecked = levelAmountChk.isChecked();
                    break;
            }
        };

        levelProportionChk.setOnCheckedChangeListener(clickListener);
        levelAmountChk.setOnCheckedChangeListener(clickListener);
    }
}
