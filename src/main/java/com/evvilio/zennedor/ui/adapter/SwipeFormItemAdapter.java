/*
 * Swipeable rows for pre-purchase form items. Each row shows an index, the goods name, an optional
 * HS code, an optional order amount, a weight detail line combining unit price and quantity, and
 * the total price. The row body, the one-price button and the remove button share one click
 * listener, and each gets the item in its tag. When no listener was given, this bind sets no tags
 * or listeners on those views.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.PrePurchaseFormItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

public class SwipeFormItemAdapter<T extends PrePurchaseFormItem>
        extends BaseItemDelegate<T> {
    /**
     * Shared by the row body and both buttons.
     */
    private View.OnClickListener clickListener;

    /**
     * Number added to the adapter position to get the displayed index.
     */
    private int indexOffset = 1;

    public void setIndexOffset(int indexOffset) {
        this.indexOffset = indexOffset;
    }

    public SwipeFormItemAdapter(View.OnClickListener listener) {
        clickListener = listener;
    }



    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_item_swipe_order_item;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T t) {
        SwipeItemLayout swipeLayout = findView(holder, R.id.swipe_layout);
        View itemLayout = findView(holder, R.id.item_layout);
        TextView itemIndex = findView(holder, R.id.item_index);
        TextView name = findView(holder, R.id.name);
        TextView hsCode = findView(holder, R.id.hs_code);
        TextView orderWeight = findView(holder, R.id.order_weight);
        TextView weightDetail = findView(holder, R.id.weight_detail);
        TextView price = findView(holder, R.id.price);
        Button onePriceAllSales = findView(holder, R.id.one_price_all_sales);
        Button remove = findView(holder, R.id.cb_and_remove);
        Context context = name.getContext();

        //indexOffset的作用是，从多少开始递增排序
        int idx = holder.getAdapterPosition() + indexOffset;
        // With the default offset of 1, the first row shows "1". With an offset of 0 it shows "0".
        itemIndex.setText(String.valueOf(idx));

        name.setText(t.goodsItem.getName());

        // An empty HS code hides its line, and a present one is inserted into hscode_text_format.
        if (!TextUtils.isEmpty(t.goodsItem.hsCode)) {
            hsCode.setText(context.getString(R.string.hscode_text_format, t.goodsItem.hsCode));
            hsCode.setVisibility(View.VISIBLE);
        }else {
            hsCode.setVisibility(View.GONE);
        }

        // An empty amount text hides the order amount line.
        if(!TextUtils.isEmpty(t.orderAmountText)){
            orderWeight.setText(context.getString(R.string.order_price, t.orderAmountText));
            orderWeight.setVisibility(View.VISIBLE);
        }else{
            orderWeight.setVisibility(View.GONE);
        }

        // The unit price's int value goes through formatGroupedPercent, and the quantity is
        // formatted for the unit with the unit name appended. Both are then nested into two format
        // strings.
        String unitPriceTxt = NumberFormatUtils.formatGroupedPercent(t.getUnitPrice().intValue());
        // A null orderAmount is formatted as 0.
        String weightDetailTxt =  OrderDisplayHelper.formatGoodsNumber(t.getUnit(), t.orderAmount != null ? t.orderAmount.intValue() : 0L) + t.getUnit();
        weightDetail.setText(context.getString(R.string.weight_detail_complex_format
                ,
                context.getString(R.string.format_unit_number_detail, unitPriceTxt, weightDetailTxt)));

        // The price's double value is formatted with grouping.
        price.setText(NumberFormatUtils.formatGrouped(t.getPrice().doubleValue()));

        if(clickListener != null){
            onePriceAllSales.setTag(t);
            onePriceAllSales.setOnClickListener(clickListener);

            remove.setTag(t);
            remove.setOnClickListener(clickListener);

            itemLayout.setTag(t);
            itemLayout.setOnClickListener(clickListener);
        }
    }
}
