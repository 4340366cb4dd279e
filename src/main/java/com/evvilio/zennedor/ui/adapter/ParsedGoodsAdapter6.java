/*
 * Binds a parsed goods row: name text, an optional quotation line, a selected mark and a temporary
 * mark. The quotation line appears only when the adapter was built with showQuotation true and the
 * item yields non-empty quotation text. The two marks follow isSelected and isTemp.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ParsedGoodsItem;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ParsedGoodsAdapter6<T extends ParsedGoodsItem> extends BaseItemDelegate<T> {

    /**
     * 是否显示报价
     */
    private boolean showQuotation = false;
    private View.OnClickListener listener;

    public ParsedGoodsAdapter6(View.OnClickListener listener, boolean showQuotation) {
        this.showQuotation = showQuotation;
        setListener(listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_order_item6;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View contentWrapper = findView(holder, R.id.content_wrapper);
        ImageView orderItemChecked = findView(holder, R.id.orderItemChecked);
        ImageView temp = findView(holder, R.id.temp);
        TextView nameTv = findView(holder, R.id.name);
        TextView info = findView(holder, R.id.info);
        Context context = nameTv.getContext();

        nameTv.setText(item.getNameText());

        // Computed even when showQuotation is false. Empty text also hides the line, so a row
        // never shows a blank quotation.
        String info2 = item.getQuotationPriceUnitText(context);
        // 报价
        if (!showQuotation || TextUtils.isEmpty(info2)) {
            info.setVisibility(View.GONE);
        } else {
            info.setVisibility(View.VISIBLE);
            info.setText(info2);
        }

        // 选中标记
        orderItemChecked.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        // 临时标记
        temp.setVisibility(item.isTemp() ? View.VISIBLE : View.GONE);

        // Tag and handler are set only when a listener exists, and setListener changes which
        // listener later binds use.
        if (listener != null) {
            contentWrapper.setTag(item);
            contentWrapper.setOnClickListener(listener);
        }
    }

}
