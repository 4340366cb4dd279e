/*
 * Binds a goods row showing the name, ordered count and unit, plus an optional price, delta count,
 * count-type marker and corner icon. The constructor fixes the click listener and whether the
 * price shows, and three setters toggle the other optional parts for rows bound after the call.
 * bindItem reads the price from the item's options and formats amounts with one shared format that
 * rounds down. It then tags the title row with the item for the click listener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.GoodsOption;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 货物列表适配器
 */
public class GoodsItemAdapter<T extends GoodsItem> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    private boolean showPrice;
    private boolean hideCorner;
    private boolean showDelta;
    private boolean showCountType;
    /**
     * Shared by the price and delta text: it groups thousands and keeps at most two decimals, and
     * with FLOOR set in the constructor it drops the extra digits, so 1234.567 shows as 1,234.56.
     */
    private DecimalFormat decimalFormat;

   public void setHideCorner(boolean hideCorner) {
        this.hideCorner = hideCorner;
    }

    public void setShowDelta(boolean showDelta) {
        this.showDelta = showDelta;
    }

    public void setShowCountType(boolean showCountType) {
        this.showCountType = showCountType;
    }

    public GoodsItemAdapter(View.OnClickListener clickListener, boolean showPrice) {
        this.clickListener = clickListener;
        this.showPrice = showPrice;
        decimalFormat = new DecimalFormat("#,###.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_item_order_goods;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T goodsItem) {
        View titleRl = findView(holder, R.id.title_rl);
        TextView indexIv = findView(holder, R.id.tv_count);
        TextView nameTv = findView(holder, R.id.title);
        TextView signDurationTv = findView(holder, R.id.tv_type);
        TextView priceTv = findView(holder, R.id.tv_price);
        TextView unitTv = findView(holder, R.id.tv_unit);
        TextView deltaTv = findView(holder, R.id.tv_delta);
        TextView leafIcon = findView(holder, R.id.buffet_icon);
        Context context = nameTv.getContext();

        String unit = goodsItem.unit;

        // Without an agent number only the name is shown; otherwise a string resource combines the
        // name and the agent number.
        if (TextUtils.isEmpty(goodsItem.agentNo)) {
            nameTv.setText(goodsItem.name);
        } else {
            String agentNo = context.getString(com.evvilio.zennedor.R.string.text_goods_name_agentNo, goodsItem.name, goodsItem.agentNo);
            nameTv.setText(agentNo);
        }

        // The price defaults to 0.0 and is taken only from an option named LEVEL1 whose price is
        // not null. An empty or null option list leaves 0.0, and if several LEVEL1 options have a
        // price, the last one in the list wins.
        double currentPrice = 0.0;
        List<GoodsOption> options = goodsItem.option;
        if (null != options && options.size() > 0) {
            for (GoodsOption option : goodsItem.option) {
                if (null != option.price) {
                    if ("LEVEL1".equals(option.name))
                        currentPrice = option.price;
                }
            }
        }

        String countNum = String.valueOf(goodsItem.count);
        String amountNum = context.getString(R.string.text_amount, countNum);
        indexIv.setText(amountNum);

        // Each optional view gets VISIBLE or GONE in both branches, because recycled rows would
        // otherwise keep the visibility of the previous item.
        if (showPrice) {
            String price = OrderDisplayHelper.formatAmountWithFormat(goodsItem.unit, currentPrice, decimalFormat);
            priceTv.setText(context.getString(R.string.text_price, price + "元"));
            priceTv.setVisibility(View.VISIBLE);
        } else {
            priceTv.setVisibility(View.GONE);
        }

        // A null unit is shown as an empty string in the unit text.
        unitTv.setText(context.getString(R.string.text_unit, unit == null? "":unit));

        // The delta shows only when it is enabled and nonzero. The raw value is divided by 1000
        // before formatting, so a deltaCount of 2500 shows as 2.5 and 1234 as 1.23.
        if (showDelta && goodsItem.deltaCount != 0) {
            deltaTv.setVisibility(View.VISIBLE);
            deltaTv.setText(context.getString(R.string.text_delta, decimalFormat.format(goodsItem.deltaCount/(double)1000)));
        } else {
            deltaTv.setVisibility(View.GONE);
        }
        // The marker shows only when it is enabled and the item's type equals the Count
        // measurement value; equals is called on that value, so a null type hides the marker.
        if (showCountType && GoodsItem.MeasurementType.Count.getValue().equals(goodsItem.type)) {
            signDurationTv.setVisibility(View.VISIBLE);
        }else{
            signDurationTv.setVisibility(View.GONE);
        }
        if (hideCorner) {
            leafIcon.setVisibility(View.GONE);
        } else {
            leafIcon.setVisibility(View.VISIBLE);
        }
        titleRl.setTag(goodsItem);
        titleRl.setOnClickListener(clickListener);
    }
    
}
