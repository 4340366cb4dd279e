/*
 * Binds a swipeable sales row showing a running number, the goods name, a weight in its unit and a
 * unit price, with the numeric parts colored. The weight unit is the note's own unit unless that
 * is a number unit and an override is set. The click listener gets the sales item through the
 * title row's tag. The close listener set through setCloseListener is attached to each swipe
 * layout when the row is bound.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SalesItem;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.param.ItemNote;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class SwipeSalesItemAdapter<T extends SalesItem> extends BaseItemDelegate<T> {

    private int indexOffset = 0;
    private String unitOverride;
    private ActivityBrief activityBrief;
    private SwipeItemLayout.OnCloseListener closeListener;
    private View.OnClickListener clickListener;

    public void setCloseListener(SwipeItemLayout.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setUnitOverride(String unitOverride) {
        this.unitOverride = unitOverride;
    }

    public SwipeSalesItemAdapter(int beginSize, ActivityBrief activityBrief, View.OnClickListener clickListener) {
        this.indexOffset = beginSize;
        this.activityBrief = activityBrief;
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        // All shown values come from itemNote, which is used without a null check.
        ItemNote goodsItem = item.itemNote;
        SwipeItemLayout swipeItemLayout = findView(holder, R.id.swipe_item_layout);
        View titleRl = findView(holder, R.id.title_rl);
        TextView indexIv = findView(holder, R.id.tv_index);
        TextView nameTv = findView(holder, R.id.title);
        TextView priceTv = findView(holder, R.id.tv_single_price);
        TextView weightTv = findView(holder, R.id.tv_weight);
        Context context = indexIv.getContext();

        // The row number is the holder position plus beginSize, so a beginSize of 1 makes the row
        // at position 0 show 1.
        indexIv.setText(String.valueOf(holder.getItemPosition() + indexOffset));
        nameTv.setText(goodsItem.getName());
        // Here an empty override counts as unset, not just a null one; a number unit is replaced
        // only by a non-empty override.
        String unit = GoodsItem.NumberUnit.isNumberUnit(goodsItem.getUnit()) && !TextUtils.isEmpty(unitOverride) ? unitOverride : goodsItem.getUnit();
        // The net amount is converted with intValue, rounded down for the chosen unit, and
        // formatted with two decimals before the unit is appended.
        String weightStr = NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeightDown(unit, goodsItem.getNetX().intValue()))
                + unit;
        // The price is formatted by formatGroupedPercent, and 元 is appended.
        String priceStr = NumberFormatUtils.formatGroupedPercent(goodsItem.getPriceX().doubleValue()) + "元";
        // The pattern matches runs of signs, the yuan sign, digits and commas with an optional
        // decimal part, so the numbers in both texts get the order color.
        OrderDisplayHelper.setHighlightedText(weightTv, context.getString(R.string.text_weight, weightStr),
                "[-+￥\\d,]+(?:\\.\\d+)?", true, R.color.colorOrders);
        OrderDisplayHelper.setHighlightedText(priceTv, context.getString(R.string.text_single_price, priceStr),
                "[-+￥\\d,]+(?:\\.\\d+)?", true, R.color.colorOrders);
        titleRl.setTag(item);
        titleRl.setOnClickListener(clickListener);
        // The close listener is read at bind time, so setCloseListener reaches only rows bound
        // after the call.
        swipeItemLayout.setOnCloseListener(closeListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_sales_swipe_item;
    }
}
