/*
 * Binds a parsed goods row showing a running number, the goods name and its raw input text, with
 * the more icon hidden. When a click listener is present, the button with the delete id carries
 * the item as its tag and forwards its clicks. One listener therefore serves every row and learns
 * the item from the tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ParsedSortedGoodsItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ParsedGoodsAdapter5<T extends ParsedSortedGoodsItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    /**
     * Added to the holder position for the row number; offset 1 makes position 0 read "1".
     */
    private int offset = 0;

    public ParsedGoodsAdapter5(View.OnClickListener listener, int offset) {
        this.offset = offset;
        setClickListener(listener);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_un_save2;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        findView(holder, R.id.container);
        TextView numberText = findView(holder, R.id.number);
        ImageView moreImage = findView(holder, R.id.button_more);
        TextView nameText = findView(holder, R.id.name);
        TextView unitPriceText = findView(holder, R.id.value);
        ImageButton editButton = findView(holder, R.id.button_delete);

        numberText.getContext();
        numberText.setText(String.valueOf(holder.getPosition() + offset));
        nameText.setText(item.getName());
        unitPriceText.setText(item.getInput());
        moreImage.setVisibility(View.GONE);

        // With no listener, the button keeps whatever tag and listener it had from an earlier
        // bind.
        if (clickListener != null) {
            editButton.setTag(item);
            editButton.setOnClickListener(clickListener);
        }
    }
}
