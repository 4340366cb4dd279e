/*
 * Binds items that carry a name, a disabled flag and a checked flag to a single text view, using
 * selected state to show checked and enabled state to show disabled. Every row shares one click
 * listener, which can find the clicked item through the view's tag. A listener swapped in later
 * takes effect only on rows bound after the swap.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.ClickDebounceBase;
import com.evvilio.zennedor.model.TextChecked;

import recycler.adapter.base.ItemViewHolder;

public class CheckedTextAdapter2<T extends TextChecked> extends ClickDebounceBase<T> {

    private View.OnClickListener clickListener;

    public CheckedTextAdapter2(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mch_sub_kind_delegate_054c;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T checked) {
        TextView textView = findView(viewHolder, R.id.txtName);

        textView.setText(checked.getName());
        textView.setTag(checked);
        textView.setEnabled(!checked.isDisabled());
        textView.setSelected(checked.isChecked());
        textView.setOnClickListener(clickListener);
    }

}
