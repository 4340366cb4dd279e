/*
 * Header/footer adapter for recharge options. Each row shows the remark and the recharge amount.
 * When the gift amount is positive, it is shown struck through. All amounts are stored in cents.
 * The background view's selected state follows item.selected on every bind. onCreateViewHolder
 * inflates the row and wires the base class item click handling.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.MchRechargeyhItem;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class RechargeAdapter extends BaseHeaderFooterAdapter<MchRechargeyhItem> {

    protected String TAG = RechargeAdapter.class.getSimpleName();

    public RechargeAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, MchRechargeyhItem item) {
        Object tag = holder.itemView.getTag();
        holder.itemView.setTag(item);

        View swipeLayout = holder.findView(R.id.view_bg);

        TextView tv_remark = holder.findView(R.id.tv_remark);
        TextView tv_price = holder.findView(R.id.tv_total);
        TextView tv_number = holder.findView(R.id.tv_number);

        tv_remark.setText(item.remark);
        // Up to two decimals, cut off rather than rounded. Recharge 10050 shows 100.5, 9999 shows
        // 99.99 and 5000 shows 50.
        DecimalFormat df = new DecimalFormat("####.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        // Amounts are stored in cents
        tv_price.setText(df.format(item.recharge/100.0));

        // A gift of 0 or less makes the view INVISIBLE. It still takes its space, so the row keeps
        // its layout.
        if (item.gift>0) {
            tv_number.setText(String.format("￥%s", df.format(item.gift/100.0)));
            tv_number.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_number.setVisibility(View.VISIBLE);
        }else {tv_number.setVisibility(View.INVISIBLE);}

        // The state is set both ways on every bind, so a recycled row drops the selection of the
        // item it showed before.
        if (item.selected) {
            swipeLayout.setSelected(true);
        } else {
            swipeLayout.setSelected(false);
        }


    }


    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder holder = BindingViewHolder.createFromView(inflater, R.layout.holder_041e, parent);
        initClickListener(holder);
        return holder;
    }
}
