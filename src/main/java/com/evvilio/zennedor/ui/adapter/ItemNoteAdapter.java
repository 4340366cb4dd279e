/*
 * Shows an item note as a swipeable row with edit and delete buttons, the index being the raw
 * holder position. The note field shows a money discount with an optional percent discount, and
 * the suggestion and logo views are hidden. Both buttons share one click listener and get the note
 * as tag. The swipe layout's close listener may be set after construction through
 * setCloseListener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.network.param.ItemNote;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ItemNoteAdapter<T extends ItemNote> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    private SwipeItemLayout.OnCloseListener closeListener;

    /**
     * With FLOOR rounding, set in the constructor, extra digits are cut rather than rounded, so
     * 1.2349 formats as 1.234.
     */
    private DecimalFormat formatter = new DecimalFormat("####.###");

    public ItemNoteAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        formatter.setRoundingMode(RoundingMode.FLOOR);
    }

    public void setCloseListener(SwipeItemLayout.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T value) {
        SwipeItemLayout swipe_item = findView(holder, R.id.swipe_item);
        View row_item = findView(holder, R.id.row_item);

        TextView index = findView(holder, R.id.index);
        TextView goods_name = findView(holder, R.id.goods_name);
        TextView suggest = findView(holder, R.id.suggest);
        TextView note = findView(holder, R.id.note);
        ImageView logo = findView(holder, R.id.logo);

        Button edit = findView(holder, R.id.visit_edit);
        Button delete = findView(holder, R.id.visit_delete);

        Context context = index.getContext();

        index.setText(String.valueOf(holder.getItemPosition()));
        goods_name.setText(value.getName());

        // The note stays empty when there is no money discount, even if a percent discount exists.
        String discount = "";
        if (value.m_discount != null) {
            String moneyDiscount = formatter.format(value.m_discount);

            // A missing percent discount passes an empty string into the template, e.g. m_discount
            // 5 alone gives "5" and "".
            if (value.p_discount != null) {
                discount = formatter.format(value.p_discount) + "%";
            }
            discount = context.getString(R.string.price_discount, moneyDiscount, discount);
        }
        note.setText(discount);

        suggest.setVisibility(View.GONE);
        logo.setVisibility(View.GONE);

        if (clickListener != null) {
            edit.setTag(value);
            edit.setOnClickListener(clickListener);

            delete.setTag(value);
            delete.setOnClickListener(clickListener);
        }

        swipe_item.setOnCloseListener(closeListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_goods_row;
    }
}
