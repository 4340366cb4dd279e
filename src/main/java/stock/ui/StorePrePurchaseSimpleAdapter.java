/*
 * Binds a plain summary row that shows only the goods name and the item's amount summary, with no
 * click handling.
 */
package stock.ui;

import com.evvilio.zennedor.R;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.store.ui.model.StorePrePurchaseItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class StorePrePurchaseSimpleAdapter<T extends StorePrePurchaseItem> extends BaseItemDelegate<T> {

    @Override
    protected int getLayoutId()
    {
        return R.layout.view_stock_summary_item;
    }

    @Override
    public void bindItem(
            @NonNull ItemViewHolder holder,
            @NonNull final T item
    ) {
        final TextView tvName = findView(holder, R.id.text_name);
        final TextView tvAmount = findView(holder, R.id.text_amount);
        final TextView tvRate = findView(holder, R.id.text_rate);

        tvName.setText(item.getGoodsName());
        // formatAmountSummary is the same text the highlight and remove adapters show.
        tvAmount.setText(item.formatAmountSummary());
    }
}
