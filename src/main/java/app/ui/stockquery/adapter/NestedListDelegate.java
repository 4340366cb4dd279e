/*
 * Binds an OrderGroup row by showing its name and, when it has spans, a nested vertical list. That
 * list renders each SpannableText4 through SpannableTextDelegate, which gets this delegate's click
 * listener, so nested rows report clicks to the same listener.
 */
package app.ui.stockquery.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.model.SpannableText4;
import com.evvilio.poultry.model.OrderGroup;
import com.evvilio.store.R;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class NestedListDelegate<T extends OrderGroup> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;

    public NestedListDelegate(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_nested;
    }

    @Override
    public void bindItem(@NonNull final ItemViewHolder holder, @NonNull T item) {
        TextView nameView = findView(holder, R.id.text1);
        nameView.setText(item.name);
        bindNestedList(holder, item);
    }

    private void bindNestedList(ItemViewHolder holder, @NonNull T item) {
        RecyclerView recyclerView = findView(holder, R.id.recycler_view);

        // A new layout manager and adapter are built on every bind, so a recycled row never keeps
        // the previous item's list. Null spans hide the list, while a non-null empty list still
        // shows it with no rows.
        if (item.spans != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(SpannableText4.class, new SpannableTextDelegate(clickListener));
            recyclerView.setAdapter(adapter);
            adapter.setItems(item.spans);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }
}
