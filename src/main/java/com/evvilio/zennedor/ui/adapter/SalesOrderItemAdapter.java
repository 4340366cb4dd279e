/*
 * Binds one sales order line: client name, a unit price times quantity summary, the total amount,
 * an optional gross profit line and the finish time. Money fields are cents shown in yuan with
 * thousands separators, floored to two decimals. Amounts use color spans so the numeric part takes
 * the order number color. Row clicks go to a replaceable listener with the order item as tag.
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
import com.evvilio.zennedor.model.SalesStaItem;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.util.DateUtils;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SalesOrderItemAdapter<T extends SalesStaItem.OrderItem> extends BaseItemDelegate<T> {

    /**
     * Shared across binds and floored in the constructor: 123456 cents formats as 1,234.56, and
     * 99.999 as 99.99.
     */
    private DecimalFormat amountFormat = new DecimalFormat("#,###.##");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private View.OnClickListener listener;

    /**
     * 是否显示毛利
     */
    private boolean showProfit;

    public SalesOrderItemAdapter(View.OnClickListener listener, boolean showProfit) {
        this.listener = listener;
        this.showProfit = showProfit;
        amountFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sales_sta_order;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View contentWrapper = findView(holder, R.id.content_wrapper);
        TextView clientNameTv = findView(holder, R.id.name);
        TextView summaryTv = findView(holder, R.id.summary);
        TextView extra = findView(holder, R.id.extra);
        TextView amountTv = findView(holder, R.id.amount);
        TextView timeTv = findView(holder, org.angmarch.views.R.id.time);
        TextView infoTv = findView(holder, R.id.grossProfit);
        Context context = clientNameTv.getContext();

        String unit = item.unit;
        clientNameTv.setText(item.clientName);

        contentWrapper.setTag(item);
        contentWrapper.setOnClickListener(listener);

        List<String> summaryGoods = new ArrayList<>();
        String summaryMoney = context.getString(R.string.all_2, amountFormat.format(item.uPrice / 100d));
        // Quantity is cast to long before formatting with its unit, so a fractional number loses
        // its fraction. A positive zhiNumber adds a second part in the ZHI unit, and the parts are
        // joined with two spaces.
        summaryGoods.add(OrderDisplayHelper.formatGoodsNumber(unit, (long) item.number) + unit);
        if (item.zhiNumber > 0) {
            summaryGoods.add(item.zhiNumber + GoodsItem.WeightUnit.ZHI.getValue());
        }

        // 单价 * 数量
        OrderDisplayHelper.setColoredTextPair(summaryTv, summaryMoney + " * ", TextUtils.join("  ", summaryGoods), true, R.color.orderTextNumber);

        String amount = context.getString(R.string.all_2, amountFormat.format(item.amount / 100d));
        String amountStr = context.getString(R.string.total_colon, amount);
        SpannableString spannableString = new SpannableString(amountStr);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.orderTextNumber));
        // The span runs from the first occurrence of the amount to the end of the label, so only
        // the text before it stays uncolored. EXCLUSIVE_INCLUSIVE also extends the color over text
        // appended at the end.
        int start = amountStr.indexOf(amount);
        int end = spannableString.length();
        int flag = Spannable.SPAN_EXCLUSIVE_INCLUSIVE;
        spannableString.setSpan(foregroundColorSpan, start, end, flag);
        amountTv.setText(spannableString);

        extra.setVisibility(View.GONE);

        // Built like the total line but only when showProfit was set at construction. Otherwise
        // the view is hidden so a recycled row shows no stale profit.
        if (showProfit) {
            String profit = context.getString(R.string.all_2, amountFormat.format(item.grossProfit / 100d));
            String profitStr = context.getString(R.string.gross_profit_colon, profit);
            SpannableString spannableString2 = new SpannableString(profitStr);
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.orderTextNumber));
            int start2 = profitStr.indexOf(profit);
            spannableString2.setSpan(foregroundColorSpan2, start2, spannableString2.length(), flag);
            // 毛利
            infoTv.setText(spannableString2);
            // 显示毛利
            infoTv.setVisibility(View.VISIBLE);
        } else {// 隐藏毛利
            infoTv.setVisibility(View.GONE);
        }

        // 结账时间
        timeTv.setText(DateUtils.format(timeFormat, item.finishTime));

    }

}
