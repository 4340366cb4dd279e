/*
 * Binds a gross-profit statistics row: a name and three ready-made text lines taken directly from
 * the item. The whole row carries the item as its tag and sends clicks to a listener that
 * setListener can replace. A replacement applies to rows bound after the change.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.GidGrossProfitStaItem;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class GidGrossProfitStaAdapter<T extends GidGrossProfitStaItem> extends BaseItemDelegate<T> {

    private View.OnClickListener listener;

    public GidGrossProfitStaAdapter(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_gid_gross_profit;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {

        View contentWrapper = findView(holder, R.id.content_wrapper);
        TextView nameTv = findView(holder, R.id.name);
        TextView info1Tv = findView(holder, R.id.info1);
        TextView info2Tv = findView(holder, R.id.info2);
        TextView info3Tv = findView(holder, R.id.info3);
        nameTv.getContext();

        // 名称
        nameTv.setText(item.name);

        contentWrapper.setTag(item);
        // Called even when listener is null, which clears any click handler a recycled row still
        // had.
        contentWrapper.setOnClickListener(listener);

        info1Tv.setText(item.text1);
        info2Tv.setText(item.text2);
        info3Tv.setText(item.text3);

    }

}
