/*
 * Binds goods price-maintenance rows: the goods name with its pricing unit, the purchase and sales
 * price texts already prepared on the item, and an optional validity period. The two price texts
 * and their two arrows share one click listener. Each of them carries the item in its tag, so the
 * listener tells rows apart by tag and actions by the view that was clicked.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.NumberFormatUtils;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsPriceMaintainItem;
import com.evvilio.network.model.enums.PricingMethod;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class GoodsPriceMaintainAdapter<T extends GoodsPriceMaintainItem> extends BaseItemDelegate<T> {
    private static String TAG = "f5";
    private View.OnClickListener clickListener; //item点击事件

    public GoodsPriceMaintainAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_goods_price_maintain;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        GoodsItem data = item.goodsItem;

        TextView goodsNameText = findView(holder, R.id.user_name);
        TextView validTimeTimeText = findView(holder, R.id.vaild_time_time);
        TextView validTimeValueText = findView(holder, R.id.vaild_time_value);
        TextView goodsInPriceText = findView(holder, R.id.goods_in_price);
        TextView salesPriceText = findView(holder, R.id.sales_price);
        findView(holder, R.id.in_price);
        View inPriceArrow = findView(holder, R.id.in_price_arrow);
        View salesPriceArrow = findView(holder, R.id.sales_price_arrow);
        Context context = goodsNameText.getContext();

        // The unit comes from PricingMethod, using the goods' statusX together with its unit. It
        // is appended after a slash through the name placeholder.
        String pricingUnit = PricingMethod.getPricingUnit(data.getStatusX(), data.getUnit());

        //商品名称
        goodsNameText.setText(context.getString(R.string.goods_name_placeholder, data.name, "/" + pricingUnit));

        //进货价
        goodsInPriceText.setTag(item);
        // The text and the arrow for each price reach the same handler. The arrows get only the
        // tag and listener, no text.
        goodsInPriceText.setOnClickListener(clickListener);
        goodsInPriceText.setText(item.goodsInPriceText);

        //销售价
        salesPriceText.setTag(item);
        salesPriceText.setOnClickListener(clickListener);
        salesPriceText.setText(item.salesPriceText);

        inPriceArrow.setTag(item);
        salesPriceArrow.setTag(item);
        inPriceArrow.setOnClickListener(clickListener);
        salesPriceArrow.setOnClickListener(clickListener);

        //有效期
        if (TextUtils.isEmpty(data.expireTime)) {
            validTimeTimeText.setVisibility(View.GONE);
            validTimeValueText.setVisibility(View.GONE);
        } else {
            int expireTimeNumber = Integer.parseInt(data.expireTime);
            String relativeTime = NumberFormatUtils.formatRelativeTime(context, expireTimeNumber);

            // A number that formatRelativeTime turns into empty text also hides both views, so the
            // label never shows without a value.
            if (TextUtils.isEmpty(relativeTime)) {
                validTimeTimeText.setVisibility(View.GONE);
                validTimeValueText.setVisibility(View.GONE);
            } else {
                validTimeTimeText.setVisibility(View.VISIBLE);
                validTimeValueText.setVisibility(View.VISIBLE);
                validTimeValueText.setText(relativeTime);
            }
        }
    }
}
