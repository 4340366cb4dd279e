/*
 * Binds a pre-purchase row: an icon showing whether a purchase order exists, the goods name, the
 * billed net amount with its numbers highlighted, and the placed purchase orders in a colored
 * span. The displayed unit can be overridden through setUnitOverride, but only for number units.
 * The whole row is clickable and carries the PrePurchaseFormItem as its tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.PrePurchaseFormItem;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PrePurchaseItemAdapter<T extends PrePurchaseFormItem> extends BaseItemDelegate<T> {
    private static String tag = "l9";
    private View.OnClickListener clickListener;
    /**
     * Null keeps each item's own unit. Otherwise it replaces the unit only when the item's unit is
     * a number unit.
     */
    private String unitOverride;

    public PrePurchaseItemAdapter(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public void setUnitOverride(String unit) {
        this.unitOverride = unit;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View container = findView(holder, R.id.layout_main_order_record);
        Context context = container.getContext();
        ImageView ivPurchaseStatus = findView(holder, R.id.img_btn_synchronize);
        TextView tvName = findView(holder, R.id.tvName);
        TextView tvNet = findView(holder, R.id.tvNet);
        TextView tvPurchased = findView(holder, R.id.tvPurchased);
        TextView tvPurchaseNumbers = findView(holder, R.id.tvPurchaseNumbers);

        ivPurchaseStatus.setImageDrawable(ContextCompat.getDrawable(ivPurchaseStatus.getContext(), item.hasPurchaseOrder ? R.mipmap.purchased : R.mipmap.to_purchased));
        tvName.setText(item.goodsName);
        String unit = unitOverride != null && GoodsItem.NumberUnit.isNumberUnit(item.unit)
                ? this.unitOverride
                : item.unit;
        // The billed net is cast to long, which drops any fraction, before it is formatted and
        // placed in the preorder_net template.
        String netWeight = context.getString(R.string.preorder_net, OrderDisplayHelper.formatGoodsNumber(unit, (long) item.billingOrderNet) + unit);
        List<String> netList = new ArrayList<>();
        netList.add(netWeight);
        // The pattern matches integers or decimals such as 12 or 3.5, so every number in the text
        // is colored colorPrimary. With a single entry, the "+" join just yields that entry.
        OrderDisplayHelper.setHighlightedText(tvNet, StringUtils.joinList(netList, "+"), "\\d+(?:\\.\\d+)?", true, R.color.colorPrimary);

        // A null or empty list hides the view, which also clears what a recycled row showed.
        if (item.purchaseOrderPlaced != null && item.purchaseOrderPlaced.size() > 0) {
            String placedOrders = StringUtils.joinList(item.purchaseOrderPlaced, " ");
            String unitStr = context.getString(R.string.placed_purchase_list_param, placedOrders);
            SpannableString fullText = new SpannableString(unitStr);

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue_dark_param));
            // The span starts where the joined list sits inside the formatted template and covers
            // its length. With orders "P1" and "P2", the substring "P1 P2" is colored.
            int start = unitStr.indexOf(placedOrders);
            int end = placedOrders.length();
            fullText.setSpan(foregroundColorSpan, start, start + end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvPurchaseNumbers.setText(fullText);
            tvPurchaseNumbers.setVisibility(View.VISIBLE);
        } else {
            tvPurchaseNumbers.setVisibility(View.GONE);
        }

        container.setTag(item);
        container.setOnClickListener(this.clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_purchase_order_param;
    }
}
