/*
 * Binds a sales row for a sorted goods entry: its name, the ordered and actual net amounts each
 * followed by a unit with the number coloured, and the finish time. When the item's unit is a
 * number unit, the text of GoodsItem.WeightUnit.JIN is shown instead; any other unit is shown as
 * it is. The same unit also steers how formatGoodsNumber renders both amounts. The body view
 * carries the item as its tag for the shared click listener, which setClickListener can replace.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.util.DateUtils;

import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class GoodsSortAdapter4<T extends GoodsSort> extends BaseItemDelegate<T> {

    private DecimalFormat amountFormat = new DecimalFormat("#,###.##");
    /**
     * Formats the finish time down to the minute.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private View.OnClickListener clickListener;

    public GoodsSortAdapter4(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        amountFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_goods_sort_sales;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        View bodyView = findView(holder, R.id.body);
        TextView goodsName = findView(holder, R.id.name);
        TextView amount = findView(holder, R.id.amount);
        TextView availableAmount = findView(holder, R.id.availableAmount);
        // The time view id comes from the org.angmarch.views R class, not the app's own R.
        TextView time = findView(holder, org.angmarch.views.R.id.time);

        Context context = goodsName.getContext();
        goodsName.setText(data.getPidName());
        bodyView.setTag(data);
        bodyView.setOnClickListener(clickListener);

        String gUnit;
        if (GoodsItem.NumberUnit.isNumberUnit(data.getUnit())) {
            gUnit = GoodsItem.WeightUnit.JIN.getValue();
        } else {
            gUnit = data.unit;
        }
        // The ordered net value is cast to long before formatting, so any fraction is dropped.
        String unitNumber = OrderDisplayHelper.formatGoodsNumber(gUnit, (long) data.getOrderNetX());
        String text = context.getString(R.string.fmt_amount, unitNumber + gUnit);
        SpannableString amountString = new SpannableString(text);
        ForegroundColorSpan colorTextSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_blue_tab));
        // The colour covers the first place the number text appears in the formatted string, for
        // exactly its length. SPAN_EXCLUSIVE_INCLUSIVE means text later inserted at the span's end
        // would take the colour too.
        int indexOf = text.indexOf(unitNumber);
        amountString.setSpan(colorTextSpan, indexOf, indexOf + unitNumber.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        amount.setText(amountString);

        // The actual net value goes through the same format-and-highlight steps, using its own
        // string template.
        unitNumber = OrderDisplayHelper.formatGoodsNumber(gUnit, (long) data.getActualNetX());
        text = context.getString(R.string.fmt_available_amount, unitNumber + gUnit);
        amountString = new SpannableString(text);
        colorTextSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_blue_tab));
        indexOf = text.indexOf(unitNumber);
        amountString.setSpan(colorTextSpan, indexOf, indexOf + unitNumber.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        availableAmount.setText(amountString);

        // A finish time of zero or less counts as unset and clears the text, which also removes
        // any time left from a recycled row.
        if(data.getFinishTimeX() > 0) {
            time.setText(DateUtils.format(timeFormat, data.getFinishTimeX()));
        } else {
            time.setText(null);
        }
    }
}
