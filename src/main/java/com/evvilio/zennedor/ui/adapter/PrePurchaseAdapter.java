/*
 * Binds a pre-purchase entry. The icon shows whether a purchase order exists, then come the goods
 * name, the billed quantity and the stocked quantity, each with its number picked out in colour. A
 * list of placed purchase orders is shown only when present, followed by the order quantity. Every
 * highlight works the same way: build the full text from a string template, find where the number
 * sits, and colour that range. The container is tagged with the item and shares one click
 * listener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.PrePurchaseFormItem;

import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.List;

/**
 * adapter of pre-purchase.
 */
public class PrePurchaseAdapter<T extends PrePurchaseFormItem> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    private static String TAG = "j9";

    public PrePurchaseAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View container = findView(holder, R.id.container);
        final Context context = container.getContext();
        ImageView iconImage = findView(holder, R.id.icon);
        TextView titleText = findView(holder, R.id.text1);
        TextView billingOrderText = findView(holder, R.id.billing_order_text_07ca);
        TextView stockText = findView(holder, R.id.textViewAction);
        TextView goodsPurchaseText = findView(holder, R.id.goods_purchase_text_08de);
        TextView orderCommitText = findView(holder, R.id.order_commit_text_07a8);

        // The alert icon marks an item that already has a purchase order; otherwise the other icon
        // is shown.
        iconImage.setImageDrawable(ContextCompat.getDrawable(iconImage.getContext(),
                item.hasPurchaseOrder? R.drawable.ic_alert_circle_20dp: R.drawable.ic_0_20dp));

        titleText.setText(item.goodsName);

        // 已开单.
        String billingFormat = OrderDisplayHelper.formatGoodsNumber(item.unit, (long) item.billingOrderNet) ;
        // billingOrderNet is cut to a long before formatting, and the number and unit together
        // fill the billing template.
        String orderDesc = context.getString(R.string.refund_title_billing, billingFormat + item.unit);
        SpannableString spanOrderDesc = new SpannableString(orderDesc);
        ForegroundColorSpan spanColor = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.primary_dark));
        // The highlight covers the first place the formatted number appears in the full text, not
        // the unit.
        int indexHighlight = orderDesc.indexOf(billingFormat);
        // With EXCLUSIVE_INCLUSIVE, text added right after the number takes the colour but text
        // added before it does not.
        spanOrderDesc.setSpan(spanColor, indexHighlight, indexHighlight + billingFormat.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        billingOrderText.setText(spanOrderDesc);

        // 已进货
        String stockFormat = OrderDisplayHelper.formatGoodsNumber(item.unit, (long) item.goodsInStock) ;
        // The stock line follows the billing pattern, using goodsInStock and a different highlight
        // colour.
        String stockDesc = context.getString(R.string.refund_title_in_stock, stockFormat + item.unit);
        SpannableString spanStockDesc = new SpannableString(stockDesc);
        ForegroundColorSpan spanStock = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.set_clickable_highlight_00ef));
        int indexStockHighlight = stockDesc.indexOf(stockFormat);
        spanStockDesc.setSpan(spanStock, indexStockHighlight, indexStockHighlight + stockFormat.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        stockText.setText(spanStockDesc);

        List<String> purchaseColl = item.purchaseOrderPlaced;

        // 已提交采购单
        if ( purchaseColl != null && purchaseColl.size() > 0) {
            String purchaseName = StringUtils.joinList(item.purchaseOrderPlaced, " ");
            String purchaseDesc = context.getString(R.string.refund_title_has_sub_desc, purchaseName);
            SpannableString spanDesc = new SpannableString(purchaseDesc);
            ForegroundColorSpan spanYellow = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.set_clickable_highlight_00ef));
            int indexPayHighlight = purchaseDesc.indexOf(purchaseName);
            spanDesc.setSpan(spanYellow, indexPayHighlight, indexPayHighlight + purchaseName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsPurchaseText.setText(spanDesc);
            goodsPurchaseText.setVisibility(View.VISIBLE);
        } else {
            goodsPurchaseText.setVisibility(View.GONE);
        }

        // A positive orderAmount is shown as a formatted number plus unit. Failing that,
        // orderAmountText is used. If neither is set, null goes to setText and the view shows no
        // text.
        String orderQuantity = null;
        Integer orderNet = item.orderAmount;
        if ( orderNet != null && orderNet > 0) {

            String unit = item.unit;
            String unitDesc = OrderDisplayHelper.formatGoodsNumber(unit, (long) item.orderAmount);
            orderQuantity = unitDesc + unit;
        }
        if ( TextUtils.isEmpty(orderQuantity) && !TextUtils.isEmpty(item.orderAmountText)) {
            orderQuantity = item.orderAmountText;
        }

        orderCommitText.setText(orderQuantity);

        // The tag gives the shared click listener the item for this row.
        container.setTag(item);
        container.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_refund_list_sale;
    }
}
