/*
 * Shows each crate specification with an editable quantity field and relays that field's text
 * changes to a shared TextChangeListener. The item is stored as the field's tag. Because the
 * listener receives the field with each event, it can find which crate the text belongs to.
 */
package com.evvilio.zennedor.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.TextChangeListener;
import com.evvilio.zennedor.model.CrateOptionSelectable;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class CrateOptionAdapter<T extends CrateOptionSelectable> extends BaseItemDelegate<T> {

    private TextChangeListener listener;

    public CrateOptionAdapter(TextChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_crate;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {

        TextView specificationTv = findView(holder, R.id.specification);
        TextView numberEt = findView(holder, R.id.crateNumber);

        specificationTv.setText(item.specification);

        numberEt.setTag(item);

        // A quantity of zero or less leaves the field empty instead of showing 0 or a negative
        // number.
        if (item.getNumberX() > 0) {
            numberEt.setText(String.valueOf(item.getNumberX()));
        } else {
            numberEt.setText(null);
        }

        // Each of the three callbacks forwards its arguments to the listener together with
        // numberEt. While the listener is null, the watcher does nothing.
        numberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (listener != null) {
                    listener.beforeTextChanged(numberEt, s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(numberEt, s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.afterTextChanged(numberEt, s);
                }
            }
        });

    }

}
