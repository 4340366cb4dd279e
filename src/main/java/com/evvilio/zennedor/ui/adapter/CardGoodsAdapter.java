/*
 * Binds a goods item to a row showing its name and a delete icon. The icon carries the item in its
 * tag, so the one click listener passed in can tell which item's icon was tapped.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.CardGoods;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

//展示商品名
public class CardGoodsAdapter<T extends CardGoods> extends BaseItemDelegate<T>
{
    private View.OnClickListener clickListener;

    public CardGoodsAdapter(View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item)
    {
        TextView titleTextView = findView(holder, R.id.name);
        ImageView deleteImageView = findView(holder, R.id.del);

        titleTextView.getContext();
        titleTextView.setText(item.getName());

        // Set again on every bind because the holder may be reused for another item; without this
        // a tap would report the item the row showed before.
        deleteImageView.setTag(item);
        deleteImageView.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.list_item_shortcut_map;
    }

}
