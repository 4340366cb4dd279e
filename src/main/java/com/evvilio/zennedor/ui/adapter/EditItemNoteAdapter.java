/*
 * Binds an editable line of a consumption record: name, unit, unit price, net weight, subtotal and
 * note. Each field is filled from the item's input values and writes edits back into them. In
 * bindItem every field follows the same cycle: detach the old watcher, set the text and its
 * colour, then attach a new watcher that the matching bind method also stores in the view's tag.
 * Each watcher writes the parsed value to the item, compares it with the initial value to set the
 * changed flag, colours the text red when changed and calls changeListener. Price and net edits
 * recompute the subtotal through recalcSubtotal.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.util.DoubleComparator;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.ParseUtil;
import app.util.ViewUtils;
import app.util.callback.ValueCallback;

import app.common.DecimalInputFilter;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.EditItemNote;
import com.evvilio.network.api.bean.ActivityBrief;

import app.order.print.ConsumptionKeyBuilder;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class EditItemNoteAdapter<T extends EditItemNote> extends BaseItemDelegate<T> {
    /**
     * Offset added to the holder position to get the row number shown in sn. For example, position
     * 0 with a startIndex of 1 shows 1.
     */
    private int startIndex = 0;
    private ActivityBrief activityBrief;
    /**
     * Passed with activityBrief to ConsumptionKeyBuilder.roundSettlementAmount every time a
     * subtotal is turned into cents.
     */
    private String subtotalKey;
    private View.OnClickListener deleteClickListener;
    /**
     * Called after any field edit. subtotalChangeListener is called only when the subtotal is
     * typed or recomputed.
     */
    private ValueCallback<T> changeListener;
    private ValueCallback<T> subtotalChangeListener;

    public EditItemNoteAdapter(ActivityBrief activityBrief, String subtotalKey, int startIndex, View.OnClickListener deleteClickListener, ValueCallback<T> changeListener, ValueCallback<T> subtotalChangeListener) {
        this.activityBrief = activityBrief;
        this.subtotalKey = subtotalKey;
        this.startIndex = startIndex;
        this.deleteClickListener = deleteClickListener;
        this.changeListener = changeListener;
        this.subtotalChangeListener = subtotalChangeListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_edit_item_note;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull final T item) {
        item.getItemNote();
        TextView sn = findView(holder, R.id.sn);
        final EditText nameET = findView(holder, R.id.name);
        final EditText unitET = findView(holder, R.id.unit);
        final EditText netET = findView(holder, R.id.net);
        final EditText unitPriceET = findView(holder, R.id.unit_price);
        final TextView unitPriceLabel = findView(holder, R.id.pricing_unit);
        final EditText subtotalET = findView(holder, R.id.subtotal);
        EditText noteET = findView(holder, R.id.note);
        ImageView deleteView = findView(holder, R.id.delete);

        Context context = sn.getContext();

        //序号
        sn.setText(String.valueOf(holder.getPosition() + startIndex));

        //商品名称
        ViewUtils.detachTextWatcher(nameET);
        // The new watcher is attached only after setText, so filling the field here doesn't run
        // the name handling. The detach call before setText deals with the watcher an earlier bind
        // left on this view.
        nameET.setText(item.getInputName());
        // Red marks a value that differs from the item's initial one. The watchers reapply the
        // same rule while the user types.
        nameET.setTextColor(ContextCompat.getColor(context, item.nameChanged ? R.color.red : R.color.text_level_1));
        bindNameWatcher(nameET, item);

        //单位
        if (item.isUnitEditable()) {
            unitET.setEnabled(true);
            ViewUtils.detachTextWatcher(unitET);
            unitET.setText(item.getInputUnit());
            unitET.setTextColor(ContextCompat.getColor(context, item.unitChanged ? R.color.red : R.color.text_level_1));
            bindUnitWatcher(unitET, item);
        } else {
            unitET.setEnabled(false);
            ViewUtils.detachTextWatcher(unitET);
            unitET.setText(item.getInputUnit());
            unitET.setTextColor(ContextCompat.getColor(context, item.unitChanged ? R.color.red : R.color.text_level_1));
        }

        //单价
        ViewUtils.detachTextWatcher(unitPriceET);
        // Price input is capped at 99999.99 with two decimals. The item holds the price in cents,
        // which is why formatCents is used to show it.
        unitPriceET.setFilters(new InputFilter[]{new DecimalInputFilter(99999.99, true, 2)});
        unitPriceET.setText(NumberFormatUtils.formatCents(item.inputUnitPrice));
        unitPriceET.setTextColor(ContextCompat.getColor(context, item.unitPriceChanged ? R.color.red : R.color.text_level_1));
        bindUnitPriceWatcher(unitPriceET, subtotalET, item);

        //实称
        ViewUtils.detachTextWatcher(netET);
        // Net weight stays a double, shown with two decimals and capped at 999999.99.
        netET.setFilters(new InputFilter[]{new DecimalInputFilter(999999.99, true, 2)});
        netET.setText(NumberFormatUtils.formatTwoDecimals(item.inputNetD));
        netET.setTextColor(ContextCompat.getColor(context, item.netChanged ? R.color.red : R.color.text_level_1));
        bindNetWatcher(netET, subtotalET, item);

        //小计
        ViewUtils.detachTextWatcher(subtotalET);
        // The subtotal allows up to 9999999.99 and, like the price, is held in cents.
        subtotalET.setFilters(new InputFilter[]{new DecimalInputFilter(9999999.99, true, 2)});
        subtotalET.setText(NumberFormatUtils.formatCents(item.inputSubtotal));
        subtotalET.setTextColor(ContextCompat.getColor(context, item.subtotalChanged ? R.color.red : R.color.text_level_1));
        bindSubtotalWatcher(subtotalET, item);

        //备注
        ViewUtils.detachTextWatcher(noteET);
        noteET.setText(item.getInputNote());
        noteET.setTextColor(ContextCompat.getColor(context, item.noteChanged ? R.color.red : R.color.text_level_1));
        bindNoteWatcher(noteET, item);

        //删除按钮
        deleteView.setTag(item);
        // Every row shares deleteClickListener; the view's tag tells it which item was tapped.
        deleteView.setOnClickListener(deleteClickListener);
    }

    /**
     * 名称
     */
    private void bindNameWatcher(EditText et, T item) {
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed before the comparison, so added surrounding spaces alone
                // don't count as a change.
                item.inputName = s.toString().trim();
                item.nameChanged = !TextUtils.equals(item.initName, item.inputName);

                et.setTextColor(ContextCompat.getColor(et.getContext(), item.nameChanged ? R.color.red : R.color.text_level_1));

                if (changeListener != null) {
                    changeListener.accept(item);
                }
            }
        };
        // The watcher is also kept in the view's tag, alongside being added as a listener.
        et.addTextChangedListener(watcher);
        et.setTag(watcher);
    }

    /**
     * 单位
     */
    private void bindUnitWatcher(EditText et, T item) {
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String inputUnit = s.toString().trim();
                item.inputUnit = inputUnit;
                item.unitChanged = !TextUtils.equals(item.initUnit, inputUnit);

                et.setTextColor(ContextCompat.getColor(et.getContext(), item.unitChanged ? R.color.red : R.color.text_level_1));

                if (changeListener != null) {
                    changeListener.accept(item);
                }
            }
        };
        et.addTextChangedListener(watcher);
        et.setTag(watcher);
    }

    /**
     * 单价
     */
    private void bindUnitPriceWatcher(EditText et, EditText subtotalET, T item) {
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String inputText = s.toString();
                // The parsed yuan value is converted to cents before it is compared with the
                // initial price. For example, 12.34 is stored as 1234.
                double inputUnitPrice = ParseUtil.parseDoubleOrZero(inputText);
                item.inputUnitPrice = NumberFormatUtils.toCents(inputUnitPrice);
                item.unitPriceChanged = item.initUnitPrice != item.inputUnitPrice;

                et.setTextColor(ContextCompat.getColor(et.getContext(), item.unitPriceChanged ? R.color.red : R.color.text_level_1));

                // The subtotal is recomputed only while the price differs from its initial value.
                // Typing the original price back therefore leaves the last computed subtotal in
                // place. recalcSubtotal runs before changeListener, so that listener sees the new
                // subtotal.
                if (item.unitPriceChanged) {
                    recalcSubtotal(item, subtotalET);
                }

                if (changeListener != null) {
                    changeListener.accept(item);
                }
            }
        };

        et.addTextChangedListener(watcher);
        et.setTag(watcher);
    }

    /**
     * 实称
     */
    private void bindNetWatcher(EditText et, EditText subtotalET, T item) {
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String inputText = s.toString();
                double inputNetD = ParseUtil.parseDoubleOrZero(inputText);

                item.inputNetD = inputNetD;
                // Doubles are compared with a tolerance instead of !=, so tiny differences from
                // parsing don't mark the net as changed.
                item.netChanged = !new DoubleComparator().equalsWithTolerance(item.inputNetD, item.initNetD);
                et.setTextColor(ContextCompat.getColor(et.getContext(), item.netChanged ? R.color.red : R.color.text_level_1));

                if (item.netChanged) {
                    recalcSubtotal(item, subtotalET);
                }

                if (changeListener != null) {
                    changeListener.accept(item);
                }
            }
        };

        et.addTextChangedListener(watcher);
        et.setTag(watcher);
    }

    /**
     * 小计
     */
    private void bindSubtotalWatcher(EditText subtotalET, T item) {
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String inputText = s.toString();
                // The typed amount is in yuan. It is multiplied by 100 into cents, rounded with
                // the settlement rule for activityBrief and subtotalKey, and cast to int. For
                // example, 30.85 gives 3085 before rounding.
                item.inputSubtotal = (int) ConsumptionKeyBuilder.roundSettlementAmount(activityBrief, subtotalKey, MathUtils.multiply2(ParseUtil.parseDoubleOrZero(inputText), 100.0));
                item.subtotalChanged = item.initSubtotal != item.inputSubtotal;

                subtotalET.setTextColor(ContextCompat.getColor(subtotalET.getContext(), item.subtotalChanged ? R.color.red : R.color.text_level_1));

                if (changeListener != null) {
                    changeListener.accept(item);
                }
                // Fires on every subtotal edit, even when the value matches the initial one.
                if (subtotalChangeListener != null) {
                    subtotalChangeListener.accept(item);
                }
            }
        };

        subtotalET.addTextChangedListener(watcher);
        subtotalET.setTag(watcher);
    }

    /**
     * 备注
     */
    private void bindNoteWatcher(EditText et, T item) {
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                item.inputNote = s.toString().trim();
                item.noteChanged = !TextUtils.equals(item.initNote, item.inputNote);

                et.setTextColor(ContextCompat.getColor(et.getContext(), item.noteChanged ? R.color.red : R.color.text_level_1));

                if (changeListener != null) {
                    changeListener.accept(item);
                }
            }
        };

        et.addTextChangedListener(watcher);
        et.setTag(watcher);
    }

    private void recalcSubtotal(T item, EditText subtotalET) {
        // Net weight times the price in cents gives the subtotal in cents. For example, a net of
        // 2.5 at 1234 cents gives 3085 before settlement rounding and the int cast.
        item.inputSubtotal = (int) ConsumptionKeyBuilder.roundSettlementAmount(activityBrief, subtotalKey, MathUtils.multiply2(item.inputNetD, item.inputUnitPrice));
        item.subtotalChanged = item.initSubtotal != item.inputSubtotal;

        //小计
        ViewUtils.detachTextWatcher(subtotalET);
        subtotalET.setText(NumberFormatUtils.formatCents(item.inputSubtotal));
        subtotalET.setTextColor(ContextCompat.getColor(subtotalET.getContext(), item.subtotalChanged ? R.color.red : R.color.text_level_1));
        bindSubtotalWatcher(subtotalET, item);

        if (subtotalChangeListener != null) {
            subtotalChangeListener.accept(item);
        }
    }
}
