/*
 * Binds payment-order rows showing order number, date, order amount and verified amount. Amounts
 * arrive in hundredths and are floored to two decimals with thousands grouping. Dates are
 * formatted as year-month-day through DateUtils.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.util.DateUtils;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class OrderRecordAdapter3<T extends PaymentRecord.OrderList> extends BaseItemDelegate<T> {
    private DecimalFormat formatter;
    /**
     * One instance is shared by every bind of this adapter; SimpleDateFormat keeps internal state,
     * so binding must stay on one thread.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private View.OnClickListener clickListener;

    public OrderRecordAdapter3(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // Grouped and floored, so 123456 hundredths show as "1,234.56" and 100 as "1".
        formatter = new DecimalFormat("#,###.##");
        formatter.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView idText = findView(holder, R.id.orderNo);
        TextView timeText = findView(holder, R.id.time);
        TextView orderAmountText = findView(holder, R.id.orderAmount);
        TextView verifiedAmountText = findView(holder, R.id.verifiedAmount);

        Context context = orderAmountText.getContext();

        // intValue() drops any fraction in the amount before the division by 100.
        String orderAmountString = context.getString(R.string.cash_input,
                formatter.format(item.getAmountX().intValue() / 100D));
        String verifiedAmountString = context.getString(R.string.cash_input,
                formatter.format(item.getVerifiedX().intValue() / 100D));

        idText.setText(item.orderNo);
        timeText.setText(
                context.getString(R.string.time_item, DateUtils.format(dateFormat, item.time)));
        orderAmountText.setText(
                context.getString(R.string.order_amount_item, orderAmountString));
        verifiedAmountText.setText(
                context.getString(R.string.verified_amount_item, verifiedAmountString));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_record_item;
    }
}
