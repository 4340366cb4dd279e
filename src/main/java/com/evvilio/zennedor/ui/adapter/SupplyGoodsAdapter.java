/*
 * Binds a supply entry to a row showing its wrapped goods item's name, ordered count and unit,
 * plus a delete button. The spec view appears only for units NumberUnit.isStandard accepts. The
 * shared listener finds the entry itself, not the inner goods item, in the button's tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SupplyGoodsItem;
import com.evvilio.network.api.bean.GoodsItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class SupplyGoodsAdapter<T extends SupplyGoodsItem> extends BaseItemDelegate<T>
{
    private static String TAG = "xd";
    private View.OnClickListener clickListener;

    public SupplyGoodsAdapter(View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item)
    {
        TextView orderNumberTextView = findView(holder, R.id.order_number);
        TextView goodsNameTextView = findView(holder, R.id.name);
        TextView goodsSpecTextView = findView(holder, R.id.goods_spec);
        TextView goodsUnitTextView = findView(holder, R.id.goods_unit);
        Button removeButton = findView(holder, R.id.del);
        final Context context = goodsNameTextView.getContext();
        // The wrapped goods item must be non-null, because every value shown below is read through
        // it.
        GoodsItem goodsItem = item.goodsItem;

        // 商品单位
        String goodsUnit = goodsItem.unit;

        // 填充数据
        goodsNameTextView.setText(goodsItem.name);
        // The count is converted to a string before it is inserted into the resource text.
        orderNumberTextView.setText(context.getString(R.string.goods_number_order, String.valueOf(goodsItem.count)));
        // A null unit shows as an empty string instead of the text null.
        goodsUnitTextView.setText(context.getString(R.string.common_goods_unit_label, null == goodsUnit ? "" : goodsUnit));
        goodsSpecTextView.setVisibility(GoodsItem.NumberUnit.isStandard(goodsItem.unit) ? View.VISIBLE : View.GONE);

        // 操作按钮（删除）
        if (null != clickListener) {
            removeButton.setTag(item);
            removeButton.setOnClickListener(clickListener);
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.list_item_supply_goods;
    }

}
