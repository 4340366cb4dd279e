/*
 * Binds one BillingKindStaItem into item_billing_kind_sta as two plain texts, its name and its
 * billingNumberTextAndUnit string. The row has no click handling, and no formatting is done here.
 */
package app.common.listener;

import com.evvilio.zennedor.R;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.model.BillingStaItem;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class BillingKindStaAdapter<T extends BillingStaItem.BillingKindStaItem> extends BaseItemDelegate<T> {

    private static String tag = "f";

    public BillingKindStaAdapter() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_billing_kind_sta;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView tv_name = findView(holder, R.id.tv_title);
        TextView tv_number = findView(holder, R.id.tv_content);
        tv_name.setText(item.name);
        // The number text is shown exactly as the item holds it, unit included.
        tv_number.setText(item.billingNumberTextAndUnit);
    }
}
