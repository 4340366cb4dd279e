/*
 * Binds an item note into a numbered row. The row shows a number, the item name, and a description
 * joined from a formatted quantity with its unit and the free-text note. The number is the adapter
 * position minus an offset set through setOffset, so rows placed ahead of the notes are not
 * counted. Clicks on the row background go to the listener with the note as the view's tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.network.param.ItemNote;

import app.util.StringUtils;
import app.util.OrderDisplayHelper;
import com.evvilio.zennedor.R;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ItemNoteAdapter7<T extends ItemNote>
        extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    /**
     * Subtracted from the adapter position. With the default 0, numbering starts at 0; with offset
     * 1, the row at position 1 shows "1".
     */
    private int offset = 0;

    public ItemNoteAdapter7(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setOffset(int offsetParam) {
        offset = offsetParam;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder,
                         @NonNull T itemNote) {
        View backgroundItem = findView(viewHolder, R.id.get_tag_05fc);

        TextView orderTxv = findView(viewHolder, R.id.tv_count_s_0a3e);
        TextView nameTxv = findView(viewHolder, R.id.tv_title_06fe);
        TextView descriptionTxv = findView(viewHolder, R.id.tv_supplement_s_0c78);

        orderTxv.getContext();
        orderTxv.setText(String.valueOf(viewHolder.getItemPosition() - offset));
        nameTxv.setText(itemNote.getName());

        //将数据和备注信息拼接到一起显示
        List<String> contents = new ArrayList<>();
        // The quantity is added only when netX is positive, so zero or negative amounts leave just
        // the note. The unit is passed to the formatter and also appended after the number.
        if (itemNote.getNetX() > 0) {
            contents.add(OrderDisplayHelper.formatGoodsNumber(itemNote.getUnit(), itemNote.getNetX()) +
                    itemNote.getUnit());
        }
        if (!TextUtils.isEmpty(itemNote.note)) {
            contents.add(itemNote.note);
        }
        // The parts are joined with three spaces. With only a note, the description is just the
        // note.
        String description = StringUtils.joinList(contents, "   ");
        descriptionTxv.setText(description);

        if (clickListener != null) {
            backgroundItem.setTag(itemNote);
            backgroundItem.setOnClickListener(clickListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_note_adapter7_03ce;
    }
}
