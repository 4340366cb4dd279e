/*
 * Binds a ProfitsharingFormatItem row by copying its party name, account and price strings into
 * three text views, with no formatting or visibility changes.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.response.data.ProfitsharingFormatItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ProfitsharingFormatDelegate<T extends ProfitsharingFormatItem> extends BaseItemDelegate<T> {

    @Override
    protected int getLayoutId() {
        return R.layout.profitsharing_format_delegate_04e7;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {

        TextView nameView = findView(holder, R.id.party_name);
        TextView accountView = findView(holder, R.id.account);
        TextView priceView = findView(holder, R.id.price);

        // All three fields are set on every bind, so a recycled row never shows stale text.
        nameView.setText(item.partyName);
        accountView.setText(item.account);
        priceView.setText(item.price);
    }
}
