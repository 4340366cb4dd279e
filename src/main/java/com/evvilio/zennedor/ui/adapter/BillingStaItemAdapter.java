/*
 * Draws one billing statistics row with its name and a count line. In the count line, everything
 * from the billing number text to the end is drawn in the warning color. The select view is tagged
 * with its item, so the listener given at construction, or set later, can identify the row.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.BillingStaItem;

public class BillingStaItemAdapter<T extends BillingStaItem> extends BaseItemDelegate<T> {
    private int position;
    private View.OnClickListener clickListener;

    public BillingStaItemAdapter(int pos, View.OnClickListener listener) {
        position =  pos;
        clickListener = listener;
    }
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }



    @Override
    protected int getLayoutId() {
        return R.layout.item_billing_sta;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View select = findView(holder, R.id.select);
        TextView name = findView(holder, R.id.name);
        TextView count = findView(holder, R.id.count);
        Context context = name.getContext();
        name.setText(item.name);
        select.setTag(item);
        // The listener is set on every bind, even when it is null. This replaces any listener a
        // recycled view had from an earlier row.
        select.setOnClickListener(clickListener);

        String countText = context.getString(R.string.merchCount, item.billingNumberTextAndUnit);
        SpannableString builder = new SpannableString(countText);
        // The coloured span starts at the first place where billingNumberTextAndUnit appears in
        // the formatted string and runs to the end. That value must appear in the string: if it is
        // missing, indexOf returns -1 and setSpan throws. If the value is empty, indexOf returns 0
        // and the whole line is coloured.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.warn_text)), countText.indexOf(item.billingNumberTextAndUnit), builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        count.setText(builder);
    }

}
