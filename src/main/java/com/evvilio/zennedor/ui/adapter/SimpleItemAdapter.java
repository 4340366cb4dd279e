/*
 * Shows an order line from a SalesItem whose texts are already prepared: name, price-and-amount
 * text, standard product, tax rate, returned box number and note. Nothing is formatted or computed
 * here, and there is no click handling. Each optional line is shown only when its string is
 * non-empty and is hidden otherwise.
 */
package com.evvilio.zennedor.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SalesItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 * 订单明细
 */
public class SimpleItemAdapter<T extends SalesItem> extends BaseItemDelegate<T> {

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T order) {
        TextView nameTv = findView(viewHolder, R.id.txt_goods_name);
        TextView numTv = findView(viewHolder, R.id.tv_goods_num);
        TextView standardTv = findView(viewHolder, R.id.tv_goods_standard);//商品规格
        TextView taxRateTv = findView(viewHolder, R.id.tv_tax_rate);//税率
        TextView chadanTv = findView(viewHolder, R.id.tv_chadan_number);//商品返货箱数
        // The name and priceNumberAmount are set as given, so any layout of price, quantity and
        // total must already be in that field.
        TextView noteTv = findView(viewHolder, R.id.tx_note);

        // 名称
        nameTv.setText(order.name);
        // 金额
        numTv.setText(order.priceNumberAmount);
        // 标准产品
        if (!TextUtils.isEmpty(order.standardProduct)) {
            // Each optional field sets visibility in both branches, so a recycled row never keeps
            // a line visible from the item it showed before.
            standardTv.setVisibility(View.VISIBLE);
            standardTv.setText(order.standardProduct);
        } else {
            standardTv.setVisibility(View.GONE);
        }
        // 税率
        if (!TextUtils.isEmpty(order.taxRate)) {
            taxRateTv.setVisibility(View.VISIBLE);
            taxRateTv.setText(order.taxRate);
        } else {
            taxRateTv.setVisibility(View.GONE);
        }
        // 商品返退
        if (!TextUtils.isEmpty(order.returnBoxNumber)) {
            chadanTv.setVisibility(View.VISIBLE);
            chadanTv.setText(order.returnBoxNumber);
        } else {
            chadanTv.setVisibility(View.GONE);
        }
        // 说明
        if (!TextUtils.isEmpty(order.note)) {
            noteTv.setVisibility(View.VISIBLE);
            noteTv.setText(order.note);
        } else {
            noteTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sale_order_goods_1_line;
    }
}
