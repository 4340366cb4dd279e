/*
 * Lists refundable card items, each row showing the name, the available count and a stepper for
 * how many to refund. bindItem stores the item on the row and the holder on the plus and minus
 * buttons, and the adapter itself handles their clicks. onClick moves the item's delta count by
 * one within 0 to getCount, refreshes the number and button states, and calls the listener only
 * when the count actually changed.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.param.ItemNote;

import app.util.callback.VoidAction;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CardRefundAdapter extends BaseHeaderFooterAdapter<ItemNote> implements View.OnClickListener {
    public static final String TAG = "CardRefundAdapter";
    private VoidAction listener;
    /**
     * Used for counts as well as prices: it groups thousands and keeps at most two decimals.
     */
    private DecimalFormat priceFormat = new DecimalFormat("#,###.##");

    public CardRefundAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        // The button tag holds its view holder and the row tag holds the item; bindItem sets both.
        BindingViewHolder vh = (BindingViewHolder) v.getTag();
        ItemNote c = (ItemNote) vh.itemView.getTag();
        TextView minus = vh.findView(R.id.minus);
        TextView num = vh.findView(R.id.num);
        TextView plus = vh.findView(org.angmarch.views.R.id.add);
        int vid = v.getId();

        if (vid == org.angmarch.views.R.id.add) {
            // Raising stops at getCount: with count 3 and delta 3 nothing changes, the listener is
            // not called, and plus stays disabled.
            if (c.getDeltaCountX() < c.getCount()) {
                c.deltaCount = c.getDeltaCountX() + 1;
                VoidAction tempVarListener = listener;
                if (tempVarListener != null) {
                    tempVarListener.perform();
                }
            }
            num.setText(priceFormat.format(c.getDeltaCountX()));
            minus.setEnabled(c.getDeltaCountX() > 0);
            plus.setEnabled(c.getDeltaCountX() < c.getCount());
        } else if (vid == R.id.minus) {
            // Lowering stops at zero, so the delta never goes below 0 through this path.
            if (c.getDeltaCountX() > 0) {
                c.deltaCount = c.getDeltaCountX() - 1;
                VoidAction tempVarListener = listener;
                if (tempVarListener != null) {
                    tempVarListener.perform();
                }
            }
            num.setText(priceFormat.format(c.getDeltaCountX()));
            minus.setEnabled(c.getDeltaCountX() > 0);
            plus.setEnabled(c.getDeltaCountX() < c.getCount());
        }
    }

    public void setListener(VoidAction listener2) {
        listener = listener2;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        if (viewHolder == null) {
            viewHolder = BindingViewHolder.createFromView(inflater, R.layout.item_card_refund, parent);
            initClickListener(viewHolder);
        }
        return viewHolder;
    }

    @Override
    protected void bindItem(BindingViewHolder vh, int position, ItemNote data) {
        Object oldTag = vh.itemView.getTag();
        final ItemNote c = data;
        vh.itemView.setTag(c);
        TextView title = vh.findView(R.id.title);
        TextView quotaTv = vh.findView(R.id.quota);
        TextView plus = vh.findView(org.angmarch.views.R.id.add);
        TextView minus = vh.findView(R.id.minus);
        TextView num = vh.findView(R.id.num);
        title.setText(c.getName());
        quotaTv.setText(priceFormat.format(c.getCount()));
        // The adapter is the shared click handler, and the holder tag lets onClick find this row's
        // views and item.
        plus.setOnClickListener(this);
        minus.setOnClickListener(this);
        plus.setTag(vh);
        minus.setTag(vh);
        num.setText(priceFormat.format(c.getDeltaCountX()));
        double mCheckCount = c.getDeltaCountX();
        // The button states match the bounds onClick enforces: minus is off at 0 and plus is off
        // at the item's count.
        minus.setEnabled(mCheckCount > 0);
        plus.setEnabled(c.getDeltaCountX() < c.getCount());
    }
}
