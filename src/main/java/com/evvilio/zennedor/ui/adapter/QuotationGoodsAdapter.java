/*
 * Binds a quotation goods row: an optional classification tag, the goods name and the quotation
 * text. Only the image is clickable, and it carries the QuotationGoodsInfo as its tag for the
 * shared listener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.QuotationGoodsInfo;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class QuotationGoodsAdapter<T extends QuotationGoodsInfo> extends BaseItemDelegate<T> {
    private static String tag = "la";

    public QuotationGoodsAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private View.OnClickListener clickListener;

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        ImageView imageView = findView(holder, R.id.img);
        TextView tvClassification = findView(holder, R.id.tvClassification);
        TextView tvName = findView(holder, R.id.tvName);
        TextView tvQuotation = findView(holder, R.id.tvQuotation);

        // Both a non-empty kindTag and kindVisible are required. Otherwise the view is hidden,
        // which also clears a recycled row's tag.
        if (!TextUtils.isEmpty(item.kindTag) && item.kindVisible) {
            tvClassification.setVisibility(View.VISIBLE);
            tvClassification.setText(item.kindTag);
        } else {
            tvClassification.setVisibility(View.GONE);
        }
        tvName.setText(item.name);
        tvQuotation.setText(item.quotation);

        imageView.setTag(item);
        imageView.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_quotation_goods_param;
    }

}
