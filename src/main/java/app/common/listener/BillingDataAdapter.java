/*
 * Binds one BillingDataX row in item_billing_data_suggest, showing a running number, the item name
 * and the combined quantity, piece, note and price text produced by the item. The highlight icon
 * is hidden on every bind. When a click listener exists, the ib_delete button carries the item as
 * its tag and receives clicks.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.model.BatchBillingItemX;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class BillingDataAdapter<T extends BatchBillingItemX.BillingDataX> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    /**
     * Added to the holder's position to form the number shown in tv_index.
     */
    private int indexOffset = 0;

    public BillingDataAdapter(View.OnClickListener clickListener, int indexOffset) {
        this.indexOffset = indexOffset;
        setClickListener(clickListener);
    }

    public void setClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_billing_data_suggest;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View v_bg_pri = findView(holder, R.id.v_bg_pri);
        TextView tv_index = findView(holder, R.id.tv_index);
        ImageView iv_highlight = findView(holder, R.id.iv_highlight);
        TextView tv_name = findView(holder, R.id.tv_title);
        TextView tv_quantity = findView(holder, R.id.tv_content);
        ImageButton ib_edit =findView(holder, R.id.ib_delete);
        Context context = tv_index.getContext();

        // With indexOffset 1 the first row, at position 0, shows "1"; with 0 it shows "0".
        tv_index.setText(String.valueOf(holder.getItemPosition() + indexOffset));
        tv_name.setText(item.getName());

        tv_quantity.setText(item.getQuantityAndPieceTextAndNoteAndPrice());
        iv_highlight.setVisibility(View.GONE);

        // The item goes into the button tag so the shared listener can tell which row was tapped.
        if(clickListener != null){
            ib_edit.setTag(item);
            ib_edit.setOnClickListener(clickListener);
        }
    }
}
