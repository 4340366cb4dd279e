/*
 * Binds a swipeable goods-price row with an optional index, the name, a unit price and three
 * action buttons. The index is the holder position plus positionOffset. The price is getUpriceX
 * divided by 100 and floored to two decimals, then shown with "元/" and the unit, and that part is
 * coloured. When a click listener exists, the edit and delete buttons get the item as their tag
 * and the listener. The top button gets them only if swipeEnabled, and is hidden otherwise. The
 * close listener from setCloseListener is passed to the SwipeItemLayout on each bind.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.network.param.ItemNote;

import app.util.MathUtils;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ItemNoteAdapter4<T extends ItemNote> extends BaseItemDelegate<T> {

    private static String TAG = "pa";
    private int positionOffset = 0;
    private boolean showIndex;

    private View.OnClickListener clickListener;
    private SwipeItemLayout.OnCloseListener closeListener;
    private DecimalFormat priceFormat;
    private boolean swipeEnabled;

    public ItemNoteAdapter4(int positionOffset, boolean showIndex,
                            boolean swipeEnabled, View.OnClickListener clickListener) {
        this.positionOffset = positionOffset;
        this.showIndex = showIndex;
        this.swipeEnabled = swipeEnabled;
        this.clickListener = clickListener;
        priceFormat = new DecimalFormat("####.##");
        priceFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pa_swipe_item_note_item2;
    }

    public void setCloseListener(SwipeItemLayout.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        SwipeItemLayout layout = findView(holder, R.id.swipe_layout);
        TextView index = findView(holder, R.id.index);
        TextView name = findView(holder, R.id.name);
        TextView upriceX = findView(holder, R.id.uprice_x);
        Button editBtn = findView(holder, R.id.btn_status_2);
        Button deleteBtn = findView(holder, R.id.edit_tv);
        Button topBtn = findView(holder, R.id.btn_status_1);

        final Context context = name.getContext();

        // The index text is set in both branches, so even a hidden index holds position plus
        // offset. For example, position 0 with offset 1 gives "1".
        if (showIndex) {
            index.setVisibility(View.VISIBLE);
            index.setText(String.valueOf(holder.getPosition() + positionOffset));
        } else {
            index.setVisibility(View.GONE);
            index.setText(String.valueOf(holder.getPosition() + positionOffset));
        }

        name.setText(item.name);

        // The stored price is divided by 100, so 1259 becomes 12.59. FLOOR formatting then keeps
        // at most two decimals without rounding up and drops trailing zeros, so 1250 shows as
        // "12.5".
        String upriceStr = priceFormat.format(MathUtils.divide2(item.getUpriceX().doubleValue(), 100.0));
        String priceValue = upriceStr + "元/" + item.unit;

        String priceText = context.getString(R.string.x_goods_uprice_format, priceValue);

        SpannableString ss = new SpannableString(priceText);
        ForegroundColorSpan numColor = new ForegroundColorSpan(
                ContextCompat.getColor(context, R.color.a_color_primary_text));
        // The span runs from where priceValue first occurs in the formatted string to the end of
        // the text. Only the amount, "元/" and the unit are coloured, and the label before them is
        // not.
        int priceStart = priceText.indexOf(priceValue);
        int priceEnd = priceText.length();
        ss.setSpan(numColor, priceStart, priceEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        upriceX.setText(ss);

        if (clickListener != null) {
            // Only the top button depends on swipeEnabled. Edit and delete are wired whenever a
            // click listener exists, and each button's tag lets the listener find the item.
            if (swipeEnabled) {
                topBtn.setTag(item);
                topBtn.setOnClickListener(clickListener);
                topBtn.setVisibility(View.VISIBLE);
            } else {
                topBtn.setVisibility(View.GONE);
            }

            editBtn.setTag(item);
            editBtn.setOnClickListener(clickListener);

            deleteBtn.setTag(item);
            deleteBtn.setOnClickListener(clickListener);
        }

        // The close listener is set on every bind, so a later setCloseListener reaches only rows
        // bound after it.
        layout.setOnCloseListener(closeListener);
    }
}
