/*
 * Shows each quick note's name with a delete button. The button carries the note as its tag and
 * forwards taps to the listener given to the constructor, which can read the note from the tag to
 * remove it.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.QuickNote;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class QuickNoteAdapter<T extends QuickNote> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;

    public QuickNoteAdapter(View.OnClickListener deleteClickListener) {
        clickListener = deleteClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adpater_quick_note_item;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder h, @NonNull T item) {
        TextView itemText = findView(h, R.id.name);
        ImageButton deleteBtn = findView(h, R.id.delete);

        itemText.setText(item.name);
        // The tag is set at every bind, so a recycled row's button always points at the note it
        // now shows.
        deleteBtn.setTag(item);
        deleteBtn.setOnClickListener(clickListener);
    }
}
