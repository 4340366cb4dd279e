/*
 * Shows one goods entry of a quick quotation with its name and pricing unit, and below it a nested
 * list of prices per client type. Any callback from a price row reports the whole goods entry to
 * the listener, not the single price row. The nested list gets its own layout manager and adapter
 * each time the row is bound.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.callback.ValueCallback;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.QuickQuotationGoodsItem;
import com.evvilio.network.model.enums.PricingMethod;

import java.util.List;

public class QuickQuotationGoodsAdapter<T extends QuickQuotationGoodsItem> extends BaseItemDelegate<T> {
    private static String TAG = QuickQuotationGoodsAdapter.class.getSimpleName();

    private ValueCallback<T> listener;

    public QuickQuotationGoodsAdapter(ValueCallback<T> listener) {
        this.listener = listener;
    }

    private void bindPriceList(ItemViewHolder holder, @NonNull T item) {
        RecyclerView priceList = (RecyclerView)findView(holder, R.id.rv_priceList);
        List<QuickQuotationGoodsItem.ClientTypePriceItem> datas = item.priceList;

        // A null or empty price list hides the nested list; otherwise it is shown with a fresh
        // vertical layout manager and adapter for this item.
        if(datas != null && datas.size() > 0) {
            priceList.setVisibility(View.VISIBLE);
            priceList.setLayoutManager(new LinearLayoutManager(priceList.getContext(), RecyclerView.VERTICAL, false));
            MultiTypeAdapter adapter = new ListDataAdapter();
            // The price row's value is ignored; the lambda captures the outer item, so the
            // listener always receives the goods entry of this row.
            adapter.register(QuickQuotationGoodsItem.ClientTypePriceItem.class, new ClientTypePriceAdapter((itemPrice)->{
                if (listener != null) {
                    listener.accept(item);
                }
            }));
            priceList.setAdapter(adapter);
            adapter.setItems(item.priceList);
        } else {
            priceList.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_quick_quotation_goods;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        GoodsItem goodsItem = item.goodsItem;
        TextView tv_goods_name =(TextView)(findView(holder, R.id.name));

        Context ctx = tv_goods_name.getContext();

        // The unit comes from the pricing method in getStatusX together with the goods unit, and
        // "/" plus that unit is appended to the name through the suffix string.
        String unit = PricingMethod.getPricingUnit(goodsItem.getStatusX(), goodsItem.getUnit());
        tv_goods_name.setText(ctx.getString(R.string.statItemSuffix, goodsItem.name, "/" + unit));

        bindPriceList(holder, item);
    }
}
