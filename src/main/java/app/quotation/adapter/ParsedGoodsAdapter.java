/*
 * Binds one parsed sentence as an editable goods row and tracks, field by field, whether the
 * user's input differs from the initial value. bindItem colours the row by sentence,
 * special-treatment and similarity state, shows a match action when no goods item is linked, and
 * fills each input from the item's input values. Each watched field then gets a watcher that
 * writes the trimmed or parsed text back into the item, recomputes that field's changed flag,
 * turns the text indigo when changed and passes the item to the change callback. Clicks on the
 * match text, the icons and the row go to one listener with the item as the tag.
 */
package app.quotation.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.common.DecimalInputFilter;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.ParsedGoodsItem;
import com.evvilio.zennedor.model.Sentence;

import app.util.DoubleComparator;
import app.util.NumberFormatUtils;
import app.util.ParseUtil;
import app.util.ViewUtils;
import app.util.callback.ValueCallback;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ParsedGoodsAdapter<T extends ParsedGoodsItem> extends BaseItemDelegate<T> {
    /**
     * Called with the edited item after each change in any watched field.
     */
    private ValueCallback<T> changeListener;
    private View.OnClickListener clickListener;

    public ParsedGoodsAdapter(View.OnClickListener onClickListener, ValueCallback<T> onChangeListener) {
        this.clickListener = onClickListener;
        this.changeListener = onChangeListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cell_parsed_sentence;
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    private void watchName(EditText editName, T value) {
        TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                value.inputName = editable.toString().trim();
                // TextUtils.equals treats null and empty as different, so a null initName compared
                // with a trimmed empty input counts as changed.
                value.nameChanged = !TextUtils.equals(value.initName, value.inputName);
                // The colour is set inside the watcher so it flips as soon as the text departs
                // from or returns to the initial value. Example: with initName Rice, retyping Rice
                // restores the label colour.
                editName.setTextColor(ContextCompat.getColor(editName.getContext(),
                        value.nameChanged ? R.color.colorIndigo : R.color.colorTextLabel));
                if (changeListener != null) {
                    changeListener.accept(value);
                }
            }
        };
        editName.addTextChangedListener(watcher);
        editName.setTag(watcher);
    }

    private void watchNote(EditText editNote, T value) {
        TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                value.inputNote = editable.toString().trim();
                value.noteChanged = !TextUtils.equals(value.initNote, value.inputNote);
                editNote.setTextColor(ContextCompat.getColor(editNote.getContext(),
                        value.noteChanged ? R.color.colorIndigo : R.color.colorTextLabel));
                if (changeListener != null) {
                    changeListener.accept(value);
                }
            }
        };
        editNote.addTextChangedListener(watcher);
        editNote.setTag(watcher);
    }

    private void watchNet(EditText editNet, T value) {
        TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                value.inputNetD = ParseUtil.parseDoubleOrZero(text);
                // Net is compared through DoubleComparator.equalsWithTolerance rather than ==, so
                // the changed flag follows that comparator's notion of equality.
                value.netChanged = !new DoubleComparator().equalsWithTolerance(value.inputNetD, value.initNetD);
                editNet.setTextColor(ContextCompat.getColor(editNet.getContext(),
                        value.netChanged ? R.color.colorIndigo : R.color.colorTextLabel));
                if (changeListener != null) {
                    changeListener.accept(value);
                }
            }
        };
        editNet.addTextChangedListener(watcher);
        editNet.setTag(watcher);
    }

    private void watchUnit(EditText editUnit, T value) {
        TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The input is trimmed before comparing. With initUnit kg, typing "kg " stores kg
                // and leaves unitChanged false.
                value.inputUnit = editable.toString().trim();
                value.unitChanged = !TextUtils.equals(value.initUnit, value.inputUnit);
                editUnit.setTextColor(ContextCompat.getColor(editUnit.getContext(),
                        value.unitChanged ? R.color.colorIndigo : R.color.colorTextLabel));
                if (changeListener != null) {
                    changeListener.accept(value);
                }
            }
        };
        editUnit.addTextChangedListener(watcher);
        editUnit.setTag(watcher);
    }

    private void watchUnitPrice(EditText editUnitPrice, T value) {
        TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // The typed amount goes through toPercentInt before the comparison, so the changed
                // flag compares converted values, not text. bindItem later shows the stored value
                // through formatCents.
                double d = ParseUtil.parseDoubleOrZero(text);
                value.inputUnitPrice = NumberFormatUtils.toPercentInt(d);
                value.unitPriceChanged = value.initUnitPrice != value.inputUnitPrice;
                editUnitPrice.setTextColor(ContextCompat.getColor(editUnitPrice.getContext(),
                        value.unitPriceChanged ? R.color.colorIndigo : R.color.colorTextLabel));
                if (changeListener != null) {
                    changeListener.accept(value);
                }
            }
        };
        editUnitPrice.addTextChangedListener(watcher);
        editUnitPrice.setTag(watcher);
    }

    private void watchUser(EditText editUser, T value) {
        TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                value.inputUser = editable.toString().trim();
                value.userChanged = !TextUtils.equals(value.initUser, value.inputUser);
                editUser.setTextColor(ContextCompat.getColor(editUser.getContext(),
                        value.userChanged ? R.color.colorIndigo : R.color.colorTextLabel));
                if (changeListener != null) {
                    changeListener.accept(value);
                }
            }
        };
        editUser.addTextChangedListener(watcher);
        editUser.setTag(watcher);
    }

    /**
     * bindItem writes only to views and their tags; the item itself changes only through the
     * watchers it attaches.
     */
    @Override
    public void bindItem(@NonNull ItemViewHolder vh, @NonNull T item) {
        View rowView = findView(vh, R.id.layout_cell_group);
        findView(vh, R.id.container);
        TextView txtSerial = findView(vh, R.id.tv_count_s_0a3e);
        TextView txtName = findView(vh, R.id.tv_goods);
        TextView txtMatch = findView(vh, R.id.txt_match_0256);
        EditText editName = findView(vh, R.id.edit_name_0706);
        EditText editUnit = findView(vh, R.id.edit_unit);
        EditText editNet = findView(vh, R.id.price_edit_0752);
        EditText editUnitPrice = findView(vh, R.id.price_edit_0c51);
        EditText editNote = findView(vh, R.id.note_edit_0737);
        EditText editUser = findView(vh, R.id.edit_user_0c6f);
        ImageView imgDelete = findView(vh, R.id.img_delete);
        ImageView imgAdd = findView(vh, org.angmarch.views.R.id.add);
        Context context = txtSerial.getContext();

        txtSerial.setText(String.valueOf(item.serialnumber));
        txtName.setText(item.getNameText());

        Sentence sentence = item.sentence;
        // Background priority: a sentence with an empty unit comes first, then specialTreatment,
        // then similarityRatio below 100 (pastel yellow). Otherwise the background is cleared so a
        // recycled row drops its old colour. The goodsItem check below can still overwrite
        // whichever colour was chosen.
        if (sentence != null && TextUtils.isEmpty(sentence.unit)) {
            rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.set_background_color_0076));
        } else if (item.specialTreatment) {
            rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.set_background_color_021f));
        } else if (item.similarityRatio < 100) {
            rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPastelYellow));
        } else {
            rowView.setBackground(null);
        }

        // no matched goods yet: offer the match action and highlight the row
        if (item.goodsItem == null) {
            txtMatch.setVisibility(View.VISIBLE);
            txtMatch.setTag(item);
            txtMatch.setOnClickListener(this.clickListener);
            // This overrides the background picked above, reusing the special-treatment colour.
            rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.set_background_color_021f));
        } else {
            txtMatch.setVisibility(View.GONE);
        }

        if (this.clickListener != null) {
            imgDelete.setTag(item);
            imgDelete.setOnClickListener(this.clickListener);
        }

        // the name is read-only here, so no watcher is attached to it
        editName.setText(item.getInputName());
        // The colour still reflects nameChanged even though the field is disabled.
        editName.setTextColor(ContextCompat.getColor(context,
                item.nameChanged ? R.color.colorIndigo : R.color.colorTextLabel));
        editName.setEnabled(false);

        // Each editable field follows the same order: detach the old watcher, set text and colour
        // from the item, then attach a new watcher. Attaching last keeps setText from running a
        // watcher, which would rewrite the item or call changeListener during binding.
        ViewUtils.detachTextWatcher(editUnit);
        editUnit.setText(item.getInputUnit());
        editUnit.setTextColor(ContextCompat.getColor(context,
                item.unitChanged ? R.color.colorIndigo : R.color.colorTextLabel));
        watchUnit(editUnit, item);

        ViewUtils.detachTextWatcher(editUnitPrice);
        editUnitPrice.setFilters(new InputFilter[]{new DecimalInputFilter(99999.99, true, 2)});
        // Unit price is shown through formatCents and net through formatTwoDecimals, matching how
        // their watchers store the values.
        editUnitPrice.setText(NumberFormatUtils.formatCents(item.inputUnitPrice));
        editUnitPrice.setTextColor(ContextCompat.getColor(context,
                item.unitPriceChanged ? R.color.colorIndigo : R.color.colorTextLabel));
        watchUnitPrice(editUnitPrice, item);

        ViewUtils.detachTextWatcher(editNet);
        editNet.setFilters(new InputFilter[]{new DecimalInputFilter(999999.99, true, 2)});
        editNet.setText(NumberFormatUtils.formatTwoDecimals(item.inputNetD));
        editNet.setTextColor(ContextCompat.getColor(context,
                item.netChanged ? R.color.colorIndigo : R.color.colorTextLabel));
        watchNet(editNet, item);

        ViewUtils.detachTextWatcher(editNote);
        editNote.setText(item.getInputNote());
        editNote.setTextColor(ContextCompat.getColor(context,
                item.noteChanged ? R.color.colorIndigo : R.color.colorTextLabel));
        watchNote(editNote, item);

        ViewUtils.detachTextWatcher(editUser);
        editUser.setText(item.getInputUser());
        editUser.setTextColor(ContextCompat.getColor(context,
                item.userChanged ? R.color.colorIndigo : R.color.colorTextLabel));
        watchUser(editUser, item);

        // The add icon, the delete icon and the row itself all carry the item in their tag for the
        // shared listener.
        imgDelete.setTag(item);
        imgDelete.setOnClickListener(this.clickListener);
        imgAdd.setTag(item);
        imgAdd.setOnClickListener(this.clickListener);
        rowView.setTag(item);
        rowView.setOnClickListener(this.clickListener);
    }
}
