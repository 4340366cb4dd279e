/*
 * Binds a goods-sort row with its name, the ordered quantity in its unit with the number colored,
 * and an optional site line. When an override unit is set, it replaces the item's unit only for
 * number units. The click listener receives the sort item through the title row's tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class GoodsSortAdapter<T extends GoodsSort> extends BaseItemDelegate<T> {
    private String unitOverride;
    private View.OnClickListener clickListener;
    private boolean showNote;

    public void setUnitOverride(String unitOverride) {
        this.unitOverride = unitOverride;
    }

    public GoodsSortAdapter(String unitOverride, View.OnClickListener clickListener, boolean showNote) {
        this.unitOverride = unitOverride;
        this.clickListener = clickListener;
        this.showNote = showNote;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_item_goods_sort;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T sort) {
        View titleRl = findView(holder, R.id.title_rl);
        TextView nameTv = findView(holder, R.id.title);
        TextView numberTv = findView(holder, R.id.tv_number);
        TextView siteTv = findView(holder, R.id.tv_site);

        Context context = nameTv.getContext();

        nameTv.setText(sort.note1);
        // A negative net quantity counts as having no value: the order-number template is filled
        // with an empty string instead of a count.
        if (sort.getOrderNetX() < 0) {
            String zeroCount = context.getString(R.string.text_order_number, "");
            numberTv.setText(zeroCount);
        } else {
            // The override applies only when it is non-null and the sort's own unit is a number
            // unit; otherwise the item's unit is kept.
            String unit = unitOverride != null && GoodsItem.NumberUnit.isNumberUnit(sort.unit)
                    ? unitOverride : sort.unit;
            // The cast to long drops any fractional part before the count is formatted for its
            // unit.
            String count = OrderDisplayHelper.formatGoodsNumber(unit, (long) sort.getOrderNetX());
            String text = context.getString(R.string.text_order_number, count + unit);

            SpannableString sp = new SpannableString(text);
            ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorOrders));
            // The color span starts at the first occurrence of the count text and covers only its
            // length, so the unit and the template text stay uncolored.
            int start = text.indexOf(count);
            sp.setSpan(fcs, start, start + count.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            numberTv.setText(sp);
        }

        // A null or empty note3 shows an empty site. The site line's visibility follows showNote
        // alone, whatever its content.
        String site = "";
        if (!TextUtils.isEmpty(sort.note3)) {
            site = sort.note3;
        }
        siteTv.setText(context.getString(R.string.text_site, site));
        siteTv.setVisibility(showNote ? View.VISIBLE : View.GONE);

        titleRl.setTag(sort);
        titleRl.setOnClickListener(clickListener);

    }
}
