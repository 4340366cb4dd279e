/*
 * Binds sorting-statistics rows showing the item name, the ordered amount and the actually sorted
 * amount. Each amount is placed in a string resource, and only its numeric part is tinted in the
 * Primary color. An arrow is shown only for count-measured goods. Tapping the snapshot view passes
 * the item, stored as tag, to the listener from the constructor or setClickListener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SortStaItem;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class SortStaAdapter<T extends SortStaItem> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    public SortStaAdapter(View.OnClickListener listener) {
        clickListener = listener;
    }
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_sort_sta;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder itemViewHolder, @NonNull T item) {
        DecimalFormat df = new DecimalFormat("#,###.##");
        df.setRoundingMode(RoundingMode.FLOOR);

        View snapshot = findView(itemViewHolder, R.id.snapshot);
        TextView name = findView(itemViewHolder, R.id.name);
        TextView goodsInfo = findView(itemViewHolder, R.id.goods_info);
        TextView orderInfo = findView(itemViewHolder, R.id.order_info);
        ImageView next = findView(itemViewHolder, R.id.next);

        Context context = name.getContext();
        name.setText(item.name);

        snapshot.setTag(item);
        snapshot.setOnClickListener(clickListener);

        String unit;
        // equals is called on this value, so the item's type must be non-null.
        Integer type = item.type;
        // Weighing goods are always shown in the JIN weight unit, whatever unit the item itself
        // carries.
        if (type.equals(GoodsItem.MeasurementType.Weighing.getValue())) {
            unit = GoodsItem.WeightUnit.JIN.getValue();
        } else {
            unit = item.unit;
        }

        String orderNum = OrderDisplayHelper.formatGoodsNumber(unit, (long) item.getOrderNet());
        String orderNumFormat = context.getString(R.string.orderNumberEllipsis, orderNum + unit);
        SpannableString span = new SpannableString(orderNumFormat);
        ForegroundColorSpan valueColor = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Primary));
        // The tint starts at the first occurrence of the number in the formatted text and covers
        // exactly its length, so "12" colors just those two characters.
        int sortFrom = orderNumFormat.indexOf(orderNum);
        span.setSpan(valueColor, sortFrom, sortFrom+orderNum.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        goodsInfo.setText(span);

        String realNum = OrderDisplayHelper.formatGoodsNumber(unit, (long) item.getActualNet());
        String realNumFormat = context.getString(R.string.realNumberEllipsis, realNum + unit);
        SpannableString realSpan = new SpannableString(realNumFormat);
        ForegroundColorSpan realValueColor = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Primary));
        // Same lookup as the ordered amount, applied to the sorted amount's own formatted text.
        int realSortFrom = realNumFormat.indexOf(realNum);
        realSpan.setSpan(realValueColor, realSortFrom, realSortFrom+realNum.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        orderInfo.setText(realSpan);

        // The arrow shows only for count-measured goods; weighed and other types hide it.
        next.setVisibility(type.equals(GoodsItem.MeasurementType.Count.getValue()) ? View.VISIBLE : View.GONE);

    }
}
