/*
 * Binds an InfoMch item into a row that shows its merchant name and an icon that passes taps to
 * the listener given at construction.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.InfoMch;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class InfoMchAdapter<T extends InfoMch> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public InfoMchAdapter(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_info_mch_layout;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView mchNameView = findView(holder, R.id.tv_name);
        ImageView grapOrderView = findView(holder, R.id.iv_grap_order);

        Context context = mchNameView.getContext();

        mchNameView.setText(item.getMchName());

        // The item is stored as the icon's tag, so the shared listener can read which merchant's
        // icon was tapped.
        grapOrderView.setTag(item);
        grapOrderView.setOnClickListener(clickListener);


    }
}
