/*
 * Binds a sales line to a swipeable row showing a running index, name, net quantity, member
 * discount, base price and activity discount. Each money or quantity string goes into a string
 * resource and then to OrderDisplayHelper.highlightMatches, which colors the numeric runs a regex
 * finds. Non-negative and negative discounts pick different templates and highlight colors. The
 * row's tap target carries the item as its tag for the shared click listener, and the swipe layout
 * gets the close listener.
 */
package com.evvilio.zennedor.ui.adapter;

import recycler.adapter.base.ItemViewHolder;
import recycler.adapter.delegate.BaseItemDelegate;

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

import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;

public class SalesItemAdapter<T extends SalesItem> extends BaseItemDelegate<T> {
    /**
     * When set to non-empty text, this replaces the displayed unit for items whose unit is a
     * number unit.
     */
    private String unitOverride;
    private ActivityBrief activity;
    /**
     * Added to the adapter position, so with an offset of 1 the first row shows 1.
     */
    private int indexOffset = 0;
    private View.OnClickListener clickListener;
    private SwipeItemLayout.OnCloseListener closeListener;

    public SalesItemAdapter(int indexOffset, ActivityBrief activity,
                            View.OnClickListener clickListener) {
        this.indexOffset = indexOffset;
        this.activity = activity;
        this.clickListener = clickListener;
    }


    public void setCloseListener(SwipeItemLayout.OnCloseListener listener) {
        closeListener = listener;
    }

    public void setUnitOverride(String unitOverride) {
        this.unitOverride = unitOverride;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sales_item_adapter_03cd;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder h, @NonNull T item) {
        ItemNote itemNote = item.itemNote;
        SwipeItemLayout itemLayout = findView(h, R.id.swipe_item);
        View itemNeed = findView(h, R.id.item_need);
        TextView index = findView(h, R.id.index);
        TextView name = findView(h, R.id.name);
        TextView quantity = findView(h, R.id.quantity);
        TextView sumMoney = findView(h, R.id.sum_money);
        TextView basicPrice = findView(h, R.id.basic_price);
        TextView sumNomalMoney = findView(h, R.id.sum_nomal_money);
        Context context = index.getContext();

        index.setText(String.valueOf(h.getAdapterPosition() + indexOffset));
        name.setText(itemNote.getName());

        // The override applies only when both conditions hold; otherwise the note's own unit is
        // used.
        String unit = GoodsItem.NumberUnit.isNumberUnit(itemNote.getUnit())
                && !TextUtils.isEmpty(unitOverride)
                ? unitOverride
                : itemNote.getUnit();
        // A missing discount is treated as 0, which then takes the non-negative template and
        // color.
        double mDiscount = itemNote.getM_discount() != null
                ? itemNote.getM_discount()
                : 0;

        double activityDiscount = itemNote.getPDiscountX();

        // Any fractional part of getNetX() is dropped by intValue() before roundWeightDown receives it.
        String strQuantity = NumberFormatUtils.formatNumber(
                OrderDisplayHelper.roundWeightDown(unit, itemNote.getNetX().intValue()))
                + unit;
        // Built from the sign prefix, then the amount rounded by unit, then the unit.
        String strSumMoney = NumberFormatUtils.signPrefix(Double.valueOf(mDiscount))
                + NumberFormatUtils.formatNumber(OrderDisplayHelper.roundWeightDown(unit, mDiscount))
                + unit;

        // The price is formatted from the note's price and followed by the currency character
        // suffix.
        String strBasicPrice = NumberFormatUtils.formatPrice(itemNote.getPriceX().doubleValue()) + "元";
        String sumActivities = NumberFormatUtils.signPrefix(Double.valueOf(activityDiscount)) + NumberFormatUtils.formatPrice(activityDiscount) + "元";

        OrderDisplayHelper.highlightMatches(
                quantity,
                context.getString(R.string.highlight_matches_05f0, strQuantity),
                "[-+\uffe5\\d,]+(?:\\.\\d+)?",
                true,
                R.color.highlight_matches_019a);

        OrderDisplayHelper.highlightMatches(
                sumMoney,
                context.getString(mDiscount >= 0
                        ? R.string.highlight_matches_05b9
                        : R.string.highlight_matches_05b3, strSumMoney),
                "[-+\uffe5\\d,]+(?:\\.\\d+)?",
                true,
                mDiscount >= 0 ? R.color.highlight_matches_019a : R.color.set_highlighted_text_0071);

        OrderDisplayHelper.highlightMatches(
                basicPrice,
                context.getString(R.string.highlight_matches_0500,
                        strBasicPrice),
                "[-+\uffe5\\d,]+(?:\\.\\d+)?",
                true,
                R.color.highlight_matches_019a);

        OrderDisplayHelper.highlightMatches(
                sumNomalMoney,
                context.getString(activityDiscount >= 0
                        ? R.string.highlight_matches_05b9
                        : R.string.highlight_matches_05b3, sumActivities),
                "[-+\uffe5\\d,]+(?:\\.\\d+)?",
                true,
                activityDiscount >= 0 ? R.color.highlight_matches_019a : R.color.set_highlighted_text_0071);

        // The tag lets the shared click listener find which item was tapped.
        itemNeed.setTag(item);
        itemNeed.setOnClickListener(clickListener);

        // The close listener may be null if setCloseListener was never called.
        itemLayout.setOnCloseListener(closeListener);
    }
}
