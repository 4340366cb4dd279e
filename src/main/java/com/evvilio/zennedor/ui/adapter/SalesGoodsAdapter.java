/*
 * Binds a swipeable sales order line: row number, goods name, optional HS code and specification
 * lines, a cost line with profit and margin, a quotation line with tax rate, and the line total.
 * sumMoney, the profit and quotationPrice are divided by 100 for display. The formatter groups
 * thousands and keeps at most two decimals, rounding down. When a click listener is present, the
 * edit, close, revise and delete buttons and the body all carry the item and share that listener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.EditSalesOrderItem;

import app.util.MathUtils;
import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class SalesGoodsAdapter<T extends EditSalesOrderItem.SalesGoodsItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    /**
     * Defaults to 1 so the row at position 0 is numbered 1. setOffset affects only later binds.
     */
    private int offset = 1;

    public SalesGoodsAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sales_goods;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        SwipeItemLayout swipeItemLayout = findView(holder, R.id.swipeItemLayout);
        View bodyView = findView(holder, R.id.body);
        TextView numberText = findView(holder, R.id.number);
        TextView nameText = findView(holder, R.id.name);
        TextView hsCodeText = findView(holder, R.id.hsCode);
        TextView specificationText = findView(holder, R.id.specification);
        TextView saleItemSumText = findView(holder, R.id.saleItemSum);
        TextView rateText = findView(holder, R.id.rate);
        TextView saleSumText = findView(holder, R.id.saleSum);
        Button editButton = findView(holder, R.id.button_edit);
        Button closeButton = findView(holder, R.id.button_close);
        Button reviseButton = findView(holder, R.id.button_revise);
        Button deleteButton = findView(holder, R.id.button_delete);

        Context context = nameText.getContext();
        numberText.setText(String.valueOf(holder.getPosition() + offset));
        nameText.setText(item.goodsSort.getName());
        String lineText;
        // A null or empty code hides the line, which also resets a line left visible by a recycled
        // row.
        if (!TextUtils.isEmpty(item.hsCode)) {
            lineText = context.getString(R.string.fmt_hscd, item.hsCode);
            hsCodeText.setText(lineText);
            hsCodeText.setVisibility(View.VISIBLE);
        } else {
            hsCodeText.setVisibility(View.GONE);
        }
        // Same show-or-hide rule as the HS code line, applied to the specification.
        if (!TextUtils.isEmpty(item.specification)) {
            lineText = context.getString(R.string.fmt_specification, item.specification);
            specificationText.setText(lineText);
            specificationText.setVisibility(View.VISIBLE);
        } else {
            specificationText.setVisibility(View.GONE);
        }
        // A new formatter is made on every bind. With FLOOR, 12.349 shows as "12.34" and 1234.5 as
        // "1,234.5".
        DecimalFormat format = new DecimalFormat("#,###.##");
        format.setRoundingMode(RoundingMode.FLOOR);
        int goodsInPrice = item.goodsInPrice;
        int sumMoney = item.sumMoney;
        // Profit is sumMoney minus sumGoodsInMoney. The margin below is profit over sumMoney times
        // 100, cast to int, and 0 when sumMoney is 0. For example, 5000 and 3800 give a profit of
        // 1200 and a margin of 24.
        int subSumMoney = sumMoney - item.sumGoodsInMoney;
        // Profit margin in percent
        int rate = sumMoney == 0 ? 0: (int)MathUtils.multiply2(MathUtils.divide2((double) subSumMoney, (double) sumMoney), 100.0);

        // The purchase price is converted by roundWeight with the item's unit, not by a division
        // by 100.
        double priceNumber = OrderDisplayHelper.roundWeight(item.getUnit(), goodsInPrice);
        double priceNumber2 = MathUtils.divide2(item.quotationPrice, 100.0);
        // The settlement net value is cast to long, formatted for the unit and followed by the
        // unit text. Both the cost line and the quotation line reuse it.
        String amount = OrderDisplayHelper.formatGoodsNumber(item.getUnit(), (long) item.settlementNet) + item.getUnit();
        String numberText1 = context.getString(R.string.fmt_sum_both, format.format(priceNumber), amount);
        // A profit of 1234 appears as "12.34元", and the margin is followed by "%".
        String text = context.getString(R.string.fmt_sale_sum_rate, numberText1, format.format(((double)subSumMoney) / 100) + "元", rate + "%");
        saleItemSumText.setText(text);

        text = context.getString(R.string.fmt_sum_both, format.format(priceNumber2), amount);
        // A null tax rate shows as "0%".
        String numberText2 = new StringBuilder().append(item.taxRate != null ? item.taxRate : 0).append("%").toString();
        text = context.getString(R.string.fmt_sale_price_code, text, numberText2);
        rateText.setText(text);

        // The line total uses the same formatter, so a sumMoney of 123456 shows "1,234.56".
        saleSumText.setText(format.format(((double)item.sumMoney) / 100));

        // Without a listener, the buttons and body keep any tag and listener from a previous bind.
        if (clickListener != null) {
            editButton.setTag(item);
            editButton.setOnClickListener(clickListener);
            closeButton.setTag(item);
            closeButton.setOnClickListener(clickListener);
            reviseButton.setTag(item);
            reviseButton.setOnClickListener(clickListener);
            deleteButton.setTag(item);
            deleteButton.setOnClickListener(clickListener);
            bodyView.setTag(item);
            bodyView.setOnClickListener(clickListener);
        }
    }
}
