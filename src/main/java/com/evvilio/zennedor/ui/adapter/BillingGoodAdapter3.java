/*
 * Header/footer-capable list adapter for billing goods records. Each row shows the name, unit cost
 * with net weight, gross profit with margin percentage, the sale price and the total money.
 * onCreateViewHolder uses the base class's holder when it returns one and builds a
 * list_item_billing_good row only when it returns null. Money fields are integers divided by 100
 * for display.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.BillingRecord;

import app.util.MathUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class BillingGoodAdapter3 extends BaseHeaderFooterAdapter<BillingRecord.BillingGoodRecord> {
    public static final String TAG = "jc";

    public BillingGoodAdapter3(Context context){
        super(context);
        items = new ArrayList<>();
    }

    private View.OnClickListener clickListener;
    public void setClickListener(View.OnClickListener listener) { this.clickListener = listener; }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A non-null holder from the base class is returned as is, without the row layout or click
        // setup below.
        BindingViewHolder hold = super.onCreateViewHolder(parent, viewType);
        if (hold == null) {
            hold = BindingViewHolder.createFromView(inflater, R.layout.list_item_billing_good, parent);
            initClickListener(hold);
        }
        return hold;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, BillingRecord.BillingGoodRecord item) {
        TextView name = holder.findView(R.id.name);
        TextView info = holder.findView(R.id.detail);
        TextView sale = holder.findView(R.id.sale);
        TextView money = holder.findView(R.id.money);
        ImageButton edit = holder.findView(R.id.delete);
        name.setText(item.goodsName);
        // df prints weights with up to two decimals. df2 adds grouping for money, so 123456
        // divided by 100 prints as "1,234.56". Both floor instead of rounding.
        DecimalFormat df = new DecimalFormat("####.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        DecimalFormat df2 = new DecimalFormat("#,###.##");
        df2.setRoundingMode(RoundingMode.FLOOR);
        // A missing in-price is shown as 0.
        int goodsInPriceI = item.goodsInPrice == null ? 0 : item.goodsInPrice;
        // Margin is grossProfit / sumMoney * 100, cut to an int; a grossProfit of 250 on a
        // sumMoney of 1000 gives 25. A zero sumMoney yields 0 instead of dividing by zero.
        int scale = item.sumMoney == 0 ? 0 : (int)MathUtils.multiply2(MathUtils.divide2(item.grossProfit, item.sumMoney), 100.0);
        String costText = context.getString(R.string.text_unit_cost,
                df2.format(goodsInPriceI / 100.0),
                df.format(item.getNetWeightSimple()) + item.unit);
        String profitText = df2.format(item.grossProfit / 100.0) + "元";
        String scaleText = scale + "%";
        info.setText(context.getString(R.string.text_cost_profit_scale, costText, profitText, scaleText));
        sale.setText(context.getString(R.string.text_sale_unit_cost, context.getString(R.string.text_unit_cost,
                df2.format(item.normalPrice / 100.0),
                df.format(item.getNetWeightSimple()) + item.unit)));
        money.setText(df2.format(item.sumMoney / 100.0));
        // The delete button carries the record as its tag, so the shared listener can tell which
        // row was tapped. It is wired only when a listener has been set.
        if (clickListener != null) {
            edit.setTag(item);
            edit.setOnClickListener(clickListener);
        }
    }
}
