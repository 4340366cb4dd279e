/*
 * Shows one history entry as its goods name with a delete icon. The icon is tagged with the entry,
 * so the single click listener passed at construction can tell which entry was tapped.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.GidHistory;

public class GidHistoryAdapter<T extends GidHistory> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    public GidHistoryAdapter(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_gid_history;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T history) {
        TextView goodsName = findView(holder, R.id.name);
        ImageView delete = findView(holder, R.id.delete);
        goodsName.getContext();
        // 商品名称
        goodsName.setText(history.getGoodsName());
        // 删除图标
        delete.setTag(history);
        // The listener is set on every bind, so a recycled row always points at the current entry
        // and listener.
        delete.setOnClickListener(clickListener);
    }
}
