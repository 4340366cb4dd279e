/*
 * Binds a sales statistics order row: client name, unit price times quantity, sold amount,
 * optional gross profit and finish time. Money fields are divided by 100 before formatting, so
 * they are stored in hundredths of the shown unit. The constructor sets floor rounding on the
 * shared money format. The gross profit line appears only when the flag passed at construction is
 * set.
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
import com.evvilio.zennedor.model.SalesStaItem;
import com.evvilio.network.util.DateUtils;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class OrderItemDelegate<T extends SalesStaItem.OrderItem> extends BaseItemDelegate<T> {

    /**
     * Groups thousands and keeps at most two decimals. With the floor rounding set in the
     * constructor, extra digits are cut down rather than rounded, so an amount of 123456 shows
     * 1,234.56 and 12.349 shows 12.34.
     */
    private DecimalFormat moneyFormat = new DecimalFormat("#,###.##");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    private View.OnClickListener clickListener;
    /**
     * Only the constructor sets this, so switching the gross profit line on or off needs a new
     * delegate.
     */
    private boolean showGrossProfit = false;

    public OrderItemDelegate(View.OnClickListener clickListener, boolean showGrossProfit) {
        this.clickListener = clickListener;
        this.showGrossProfit = showGrossProfit;
        // The format is per delegate, so this rounding mode applies to unit price, amount and
        // gross profit alike.
        this.moneyFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View contentView = findView(holder, R.id.get_tag_05fc);
        TextView nameTv = findView(holder, R.id.tv_title);
        TextView orderTv = findView(holder, R.id.tv_order);
        TextView extraTv = findView(holder, R.id.tv_extra);
        TextView amountTv = findView(holder, R.id.tv_amount);
        TextView timeTv = findView(holder, org.angmarch.views.R.id.time);
        TextView grossProfitTv = findView(holder, R.id.tv_gross_profit);
        Context context = nameTv.getContext();

        String unit = item.unit;

        nameTv.setText(item.clientName);

        contentView.setTag(item);
        contentView.setOnClickListener(clickListener);

        // A unit price of 1250 becomes 12.5 inside the price resource. The quantity is cut to a
        // long and formatted for the row's unit. The price, a multiply sign and the quantity then
        // go to setColoredTextPair with the orange colour.
        String uPriceText = context.getString(R.string.price_total_0e61, moneyFormat.format(item.uPrice / 100.0));
        String quantityText = OrderDisplayHelper.formatGoodsNumber(unit, (long) item.number);
        OrderDisplayHelper.setColoredTextPair(orderTv, uPriceText + " * ", quantityText, true, R.color.text_color_orange);

        String priceStr = context.getString(R.string.price_total_0e61, moneyFormat.format(item.amount / 100.0));
        String result = context.getString(R.string.sell, priceStr);
        Spannable text = new SpannableString(result);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color_orange));
        // Colour starts where the price text appears in the sell string and runs to its end, so
        // anything after the price in that resource is coloured too.
        int num = result.indexOf(priceStr);
        text.setSpan(span, num, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        amountTv.setText(text);

        // The extra line is hidden on every bind.
        extraTv.setVisibility(View.GONE);

        // Gross profit uses the same steps as the amount: format from hundredths, wrap in a
        // resource, colour from the value to the end. When the flag is off the view is GONE and
        // takes no space.
        if (showGrossProfit) {
            String grossProfitStr = context.getString(R.string.price_total_0e61, moneyFormat.format(item.grossProfit / 100.0));
            String grossProfitText = context.getString(R.string.gross_profit, grossProfitStr);
            Spannable grossProfitItem = new SpannableString(grossProfitText);
            ForegroundColorSpan goodsPriceSpan4 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color_orange));
            int grossProfitInt = grossProfitText.indexOf(grossProfitStr);
            grossProfitItem.setSpan(goodsPriceSpan4, grossProfitInt, grossProfitItem.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            grossProfitTv.setText(grossProfitItem);
            grossProfitTv.setVisibility(View.VISIBLE);
        } else {
            grossProfitTv.setVisibility(View.GONE);
        }

        // Finish time is shown as year-month-day hours:minutes with one formatter reused per
        // delegate.
        timeTv.setText(DateUtils.format(timeFormat, item.finishTime));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_sales_sta;
    }

}
