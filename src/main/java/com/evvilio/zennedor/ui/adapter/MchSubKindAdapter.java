/*
 * Binds a sub-kind row showing its name and sn, attaches the item as the row's tag and routes row
 * clicks to the listener given at construction, which can read the clicked sub-kind from that tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.MchKindItem;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class MchSubKindAdapter<T extends MchKindItem.MchSubKindItem> extends BaseItemDelegate<T> {

    private View.OnClickListener listener;

    public MchSubKindAdapter(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_mch_sub_kind;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View contentWrapper = findView(holder, R.id.kindItem);
        TextView titleTv = findView(holder, R.id.name);
        TextView snTv = findView(holder, R.id.sn);
        titleTv.setText(item.name);
        // String.valueOf turns sn into text whatever its type, since an int passed straight to
        // setText would be read as a resource id.
        snTv.setText(String.valueOf(item.sn));
        contentWrapper.setTag(item);
        contentWrapper.setOnClickListener(listener);
    }

}
