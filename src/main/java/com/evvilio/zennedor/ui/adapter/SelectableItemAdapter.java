/*
 * Lists recharge options. Each row shows the title, a price formatted by
 * NumberFormatUtils.formatPercent, an optional struck-through fee, and a check view whose selected
 * state follows the option. The item view is tagged with its option so click handling can find it.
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

import app.util.NumberFormatUtils;
import app.model.RechargeOption;

import java.util.ArrayList;

public class SelectableItemAdapter extends BaseHeaderFooterAdapter<RechargeOption> {
    protected String className = SelectableItemAdapter.class.getSimpleName();

    public SelectableItemAdapter(Context context) {
        super(context);
        this.items = new ArrayList<>();
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder holder = BindingViewHolder.createFromView(inflater, R.layout.item_list_selectable_item, parent);
        initClickListener(holder);
        return holder;
    }

    @Override
    protected void bindItem(BindingViewHolder viewHolder, int position, RechargeOption item) {
        viewHolder.itemView.getTag();
        viewHolder.itemView.setTag(item);

        View check = viewHolder.findView(R.id.check);
        TextView name = viewHolder.findView(R.id.unit);

        TextView chargeRate = viewHolder.findView(R.id.chargeRate);
        TextView chargePeriod = viewHolder.findView(R.id.chargePeriod);

        name.setText(item.title);
        chargeRate.setText(NumberFormatUtils.formatPercent(item.price));
        long fee = item.fee;
        // The fee line appears only when fee is positive. Zero or a negative fee hides it with
        // INVISIBLE, which keeps the row height the same.
        if (fee > 0) {
            chargePeriod.setText(String.format("￥%s", NumberFormatUtils.formatPercent(fee)));
            // setFlags replaces the paint's whole flag set with the strike-through flag. The else
            // branch only hides the view and does not reset the flags, so a recycled row keeps
            // them.
            chargePeriod.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            chargePeriod.setVisibility(View.VISIBLE);
        } else {
            chargePeriod.setVisibility(View.INVISIBLE);
        }

        // The check view's selected state follows isSelected on every bind, so recycled rows do
        // not keep an old selection.
        if (item.isSelected()) {
           check.setSelected(true);
        } else {
            check.setSelected(false);
        }
    }
}
