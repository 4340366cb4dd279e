/*
 * Binds a crate-option row with minus and plus buttons around a number field. Both buttons share
 * one click listener, which finds the item through the view tag. A single TextWatcher relays edits
 * to the input listener, posted to the field's message queue. bindItem detaches that watcher
 * before writing the number and reattaches it afterwards, so its own writes are not reported as
 * typing.
 */
package com.evvilio.zennedor.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.TextChangeListener;
import com.evvilio.zennedor.model.ItemCrateOptionEnd;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ItemCrateOptionAdapter<T extends ItemCrateOptionEnd> extends BaseItemDelegate <T> {
    public static final String TAG = "m6";
    private View.OnClickListener clickListener;
    private TextChangeListener inputListener;
    private EditText editText;
    public ItemCrateOptionAdapter(View.OnClickListener listener, TextChangeListener inputListener) {
        this.clickListener = listener;
        this.inputListener = inputListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_option_crate;
    }
    /**
     * One watcher instance serves every row. It reports through the editText field, which holds
     * the field from the most recent bindItem call. Each callback runs later through post, not
     * during the text change itself.
     */
    private TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (inputListener != null)
                editText.post(()->inputListener.beforeTextChanged(editText, s, start, count, after));
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (inputListener != null)
                editText.post(()-> inputListener.onTextChanged(editText, s, start, before, count));
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (inputListener != null)
                editText.post(()-> inputListener.afterTextChanged(editText, s));
        }
    };
    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        ImageView decrease = findView(holder, R.id.decrease);
        editText = findView(holder, R.id.number_et);
        ImageView add = findView(holder, org.angmarch.views.R.id.add);
        decrease.setTag(item);
        add.setTag(item);
        editText.setTag(item);
        decrease.setOnClickListener(clickListener);
        add.setOnClickListener(clickListener);

        DecimalFormat df = new DecimalFormat("#,###.##");

        df.setRoundingMode(RoundingMode.FLOOR);
        // Removing the watcher first keeps the setText below from reaching the input listener. It
        // also leaves exactly one copy of the watcher on the field, instead of adding another on
        // each rebind.
        editText.removeTextChangedListener(textWatcher);
        // The text is rewritten only when the item asks for it, so a rebind during typing leaves
        // the user's partial input alone. When it is rewritten, the cursor moves to the end.
        if(item.refreshNumberEt) {
            String s = String.valueOf(item.crateOption.getNumberX());
            editText.setText(s);
            editText.setSelection(s.length());
        }
        editText.addTextChangedListener(textWatcher);
        // Button state follows the absolute count: at 0 the minus is disabled, at 999 or more the
        // plus is disabled, and a count of 5 enables both.
        decrease.setEnabled(Math.abs(item.crateOption.getNumberX()) > 0);
        add.setEnabled(Math.abs(item.crateOption.getNumberX()) < 999);
    }
}
