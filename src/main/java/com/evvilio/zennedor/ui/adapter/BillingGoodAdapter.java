/*
 * Binds one billing goods record to a row: the goods name, and its purchase amount formatted with
 * grouping and up to two decimals and inserted into a string resource.
 */
package com.evvilio.zennedor.ui.adapter;

import recycler.adapter.base.ItemViewHolder;
import recycler.adapter.delegate.BaseItemDelegate;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.BillingRecord;

import app.util.callback.Action;

import java.text.DecimalFormat;

public class BillingGoodAdapter<T extends BillingRecord.BillingGoodRecord> extends BaseItemDelegate<T> {
    private Action listener;
    public static final int DEFAULT_LIMIT = 999;

    public void setListener(Action listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.billing_good_adapter_036c;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder h, @NonNull T item) {
        TextView weight = findView(h, R.id.name);
        TextView textId = findView(h, R.id.id);
        TextView money = findView(h, R.id.money);
        // The pattern groups thousands and keeps at most two fraction digits with no padding, so
        // 1234.5 becomes "1,234.5" and 1234.567 becomes "1,234.57".
        DecimalFormat df = new DecimalFormat("#,###.##");

        weight.setText(item.goodsName);

        // The id view is used only as the Context source for resolving the string resource.
        money.setText(textId.getContext().getString(R.string.string_12e2, df.format(item.getPurchaseAmountSimple())));
    }

}
