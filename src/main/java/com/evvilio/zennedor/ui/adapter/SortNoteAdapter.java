package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SortNote;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 * Delegate for sort note rows with an edit button.
 */
public class SortNoteAdapter<T extends SortNote> extends BaseItemDelegate<T> {

    private View.OnClickListener onClickListener;

    public SortNoteAdapter(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return 2131493962;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T sortNote) {
        View view_edit = findView(holder, R.id.btn_edit);
        TextView tv_name = findView(holder, R.id.tv_name);

        tv_name.setText(sortNote.getNote());
        // The tag lets the shared listener tell which note to edit. Setting a null listener clears
        // any earlier one on a recycled view.
        view_edit.setTag(sortNote);
        view_edit.setOnClickListener(this.onClickListener);
    }

}
