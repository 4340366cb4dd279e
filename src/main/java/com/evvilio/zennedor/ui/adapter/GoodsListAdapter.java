/*
 * Binds goods items into the item_pos_list_sale layout of a list that can also hold header and
 * footer rows. Each row shows the name, the count and the stock unit, and can also show a price, a
 * stock delta, a measure-count label and an extra label. The price is taken from the option named
 * LEVEL1. Price and delta share one formatter that rounds down to two decimals. The show and hide
 * flags are plain fields read only while binding, so rows already on screen change only after the
 * caller rebinds them.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.zennedor.model.GoodsOption;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends BaseHeaderFooterAdapter<GoodsItem> {
    protected String TAG = GoodsListAdapter.class.getSimpleName();
    private boolean showPrice;

    /**
     * Adds grouping and keeps at most two decimals, rounding with FLOOR (toward negative
     * infinity), so 1234.567 shows as "1,234.56" and -0.005 shows as "-0.01".
     */
    private DecimalFormat quantityFormat;

    private boolean showDelta;

    private boolean showMeasureCount;
    private boolean hideExtra;


    public GoodsListAdapter(Context context) {
        // The price column is shown unless the two-argument constructor turns it off.
        this(context, true);
    }

    public void setShowDelta(boolean showDelta) {
        this.showDelta = showDelta;
    }

    public void setShowMeasureCount(boolean showMeasureCount) {
        this.showMeasureCount = showMeasureCount;
    }

    public GoodsListAdapter(Context context, boolean showPrice) {
        super(context);
        // Starts the base adapter's item list empty so binding and counting work before any data
        // arrives.
        items = new ArrayList<>();
        this.showPrice = showPrice;
        this.quantityFormat = new DecimalFormat("#,###.##");
        this.quantityFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, GoodsItem item) {
        final Object oldTag = holder.itemView.getTag();
        // The row view carries the item bound to it now.
        holder.itemView.setTag(item);

        final TextView indexText = holder.findView(R.id.text_index_list);
        final TextView nameText = holder.findView(R.id.text1);
        final TextView descText = holder.findView(R.id.text_desc_list);
        final TextView priceText = holder.findView(R.id.text_price_list);
        final TextView stockText = holder.findView(R.id.text_stock_list);
        final TextView deltaText = holder.findView(R.id.text_delta_list);
        final TextView hideText = holder.findView(R.id.text_hide_list);
        final Context context = nameText.getContext();
        final String unit = item.unit;

        // An empty or null agent number shows the bare name; otherwise the name and the agent
        // number are merged through the goods_name_with_agent format.
        if (TextUtils.isEmpty(item.agentNo)) {
            nameText.setText(item.name);
        } else {
            nameText.setText(context.getString(R.string.goods_name_with_agent, item.name, item.agentNo));
        }

        // The price stays 0 when there are no options or no LEVEL1 option with a price. If several
        // LEVEL1 options have prices, the last one in the list wins.
        double price = 0;
        List<GoodsOption> options = item.option;
        if ( options != null && options.size() > 0) {
            for ( GoodsOption option: item.option) {
                if ( option.price != null && "LEVEL1".equals(option.name)) {
                    price = option.price;
                }
            }
        }

        // Uses the adapter's own context field rather than the one taken from the view.
        indexText.setText(this.context.getString(R.string.goods_num, String.valueOf(item.count)));

        if (showPrice) {
            // The formatted amount is shown with a fixed suffix inside the price template.
            String sPrice = OrderDisplayHelper.formatAmountWithFormat(item.unit, price , quantityFormat);
            priceText.setText(this.context.getString(R.string.price, sPrice + "元"));
            priceText.setVisibility(View.VISIBLE);
        } else {
            priceText.setVisibility(View.GONE);
        }

        stockText.setText(this.context.getString(R.string.stock_with_unit, (unit == null ? "" : unit) ));

        // A zero delta hides the view even when showDelta is on. deltaCount is divided by 1000
        // before formatting, so 2500 shows as "2.5" and -1 shows as "-0.01" because of FLOOR.
        if ( showDelta && item.deltaCount != 0) {
            deltaText.setVisibility(View.VISIBLE);
            deltaText.setText(this.context.getString(R.string.stock_delta_format,
                    quantityFormat.format((item.deltaCount) / 1000.0)));
        } else {
            deltaText.setVisibility(View.GONE);
        }

        // The description shows only when showMeasureCount is on and the item's type equals the
        // Count measurement value.
        boolean visible = showMeasureCount && GoodsItem.MeasurementType.Count.getValue().equals(item.type);
        descText.setVisibility(visible ? View.VISIBLE : View.GONE);
        hideText.setVisibility(hideExtra? View.GONE: View.VISIBLE);
    }

    public void setHideExtra(boolean hideExtra) {
        this.hideExtra = hideExtra;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder holder = BindingViewHolder.createFromView(inflater, R.layout.item_pos_list_sale, parent);

        // Wires the base adapter's click handling onto each new holder.
        initClickListener(holder);

        return holder;
    }
}
