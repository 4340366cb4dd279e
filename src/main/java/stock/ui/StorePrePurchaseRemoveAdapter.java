/*
 * Binds a numbered pre-purchase row with the goods name, the amount summary and an optional delete
 * button. The sequence number is the holder's adapter position plus the offset, so position 0 with
 * offset 1 shows "1". Whether the delete button is visible is fixed at construction. When it is
 * shown, the button carries the item as its tag for the click handler.
 */
package stock.ui;

import com.evvilio.zennedor.R;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.store.ui.model.StorePrePurchaseItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class StorePrePurchaseRemoveAdapter<T extends StorePrePurchaseItem> extends BaseItemDelegate<T> {

    /**
     * Receives clicks on the delete button. It can be replaced through setListener, and the change
     * takes effect for rows bound afterwards.
     */
    private View.OnClickListener clickListener;
    // 删除按钮显示与否的变量
    private boolean showDelete;
    // 序号偏移量
    private int offset = 0;

    /**
     * offset is added to each holder's adapter position to form the displayed number, and
     * showDelete controls the delete button for every row.
     */
    public StorePrePurchaseRemoveAdapter(View.OnClickListener clickListener, int offset, boolean showDelete) {
        this.clickListener = clickListener;
        this.offset = offset;
        this.showDelete = showDelete;
    }

    public void setListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_pre_purchase_remove_item;
    }

    @Override
    public void bindItem(
            @NonNull ItemViewHolder holder,
            @NonNull final T item
    ) {
        findView(holder, R.id.item_root);
        final TextView tvOrder = findView(holder, R.id.text_order);
        final ImageView imgView = findView(holder, R.id.image_view);
        final TextView tvName = findView(holder, R.id.text_name);
        final TextView tvNetCost = findView(holder, R.id.text_net_cost);
        final ImageButton imgDelete = findView(holder, R.id.image_delete);


        tvOrder.getContext();
        // 序号
        tvOrder.setText(String.valueOf(holder.getAdapterPosition() + offset));
        // 名字
        tvName.setText(item.getGoodsName());
        // 净重成本
        tvNetCost.setText(item.formatAmountSummary());

        // 隐藏图片
        imgView.setVisibility(View.GONE);

        // The item tag and click listener are attached only when a listener exists, because the
        // handler identifies the row by that tag.
        if (showDelete) {
            imgDelete.setVisibility(View.VISIBLE);
            if (clickListener != null) {
                imgDelete.setTag(item);
                imgDelete.setOnClickListener(clickListener);
            }
        } else {
            // A hidden button gets neither a new tag nor a new listener.
            imgDelete.setVisibility(View.GONE);
        }
    }
}
