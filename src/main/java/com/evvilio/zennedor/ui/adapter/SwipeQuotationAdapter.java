/*
 * Binds a swipeable quotation row with an optional running number, the product name, a price label
 * partly coloured orange, and operation and delete buttons. Constructor flags decide whether the
 * number and the delete button appear. clickListener receives the row item through each button's
 * tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.QuotationMixItem;

import app.util.NumberFormatUtils;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class SwipeQuotationAdapter<T extends QuotationMixItem> extends BaseItemDelegate<T> {
    private static String TAG = "qa";

    private boolean showNumber;
    private boolean showDelete;
    /**
     * Added to the holder position to give the shown number; with an offset of 1 the first row
     * reads "1".
     */
    private int positionOffset = 0;
    private View.OnClickListener clickListener;
    private SwipeItemLayout.OnCloseListener closeListener;

    public SwipeQuotationAdapter(int offsetPosition, boolean showNumber, boolean showDeleteButton, View.OnClickListener clickListener) {
        positionOffset = offsetPosition;
        this.showNumber = showNumber;
        this.showDelete = showDeleteButton;
        this.clickListener = clickListener;
    }

    public void setCloseListener(SwipeItemLayout.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        SwipeItemLayout swipeItemLayout = findView(holder, R.id.adapter_swipeItem);
        TextView txtNumber = findView(holder, R.id.adapter_tvNumber);
        TextView txtName = findView(holder, R.id.adapter_tvName);
        TextView txtPrice = findView(holder, R.id.adapter_tvPrice);
        Button btnOperation = findView(holder, R.id.adapter_tvOperation);
        Button btnDelete = findView(holder, R.id.adapter_btnDelete);

        Context context = txtName.getContext();

        // The number text is set even when hidden, so the two cases differ only in visibility.
        if (showNumber) {
            txtNumber.setVisibility(View.VISIBLE);
            txtNumber.setText(String.valueOf(holder.getItemPosition() + positionOffset));
        } else {
            txtNumber.setVisibility(View.GONE);
            txtNumber.setText(String.valueOf(holder.getItemPosition() + positionOffset));
        }

        txtName.setText(item.name);

        String roundedPrice = NumberFormatUtils.formatPercent(item.getQuotationPrice());
        // The price string is the formatted quotation price, then "元/" and the unit; "12.5" with
        // unit "kg" gives "12.5元/kg".
        String stringPrice = roundedPrice + "元/" + item.getUnit();

        String formatPrice = context.getString(R.string.quotation_price, stringPrice);
        SpannableString spannableString = new SpannableString(formatPrice);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.orange_1));
        // The span runs from where the price string starts in the resource text to its end, so
        // anything the template puts after the price is coloured as well.
        spannableString.setSpan(colorSpan, formatPrice.indexOf(stringPrice), formatPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        txtPrice.setText(spannableString);

        // With a null clickListener, neither button gets a tag or listener, and the delete
        // button's visibility is not set in this bind.
        if (clickListener != null) {
            if (showDelete) {
                btnDelete.setTag(item);
                btnDelete.setOnClickListener(clickListener);
                btnDelete.setVisibility(View.VISIBLE);
            } else {
                btnDelete.setVisibility(View.GONE);
            }

            btnOperation.setTag(item);
            btnOperation.setOnClickListener(clickListener);
        }

        // The close listener is applied on every bind, so a listener set later through
        // setCloseListener reaches a row once that row is bound again.
        swipeItemLayout.setOnCloseListener(closeListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_swipe_quotation_product;
    }


}
