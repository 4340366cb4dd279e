/*
 * Binds one InventoryCountGidStaItem row with the batch number as the title and the remark as the
 * subtitle. It also shows a highlighted quantity line from formatQuantity. The row carries the
 * item as its tag and uses the click listener passed to the constructor.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.OrderDisplayHelper;
import com.evvilio.poultry.model.InventoryCountGidStaItem;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 *  存货统计
 */
public class InventoryStaAdapter<T extends InventoryCountGidStaItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public InventoryStaAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_inventory_sta;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View v_root = findView(holder, R.id.v_root);
        TextView tv_title = findView(holder, R.id.tv_title);
        TextView tv_subtitle = findView(holder, R.id.tv_subtitle);
        TextView tv_number = findView(holder, R.id.tv_number);

        Context context = tv_title.getContext();


        // A null remark is shown as an empty string inside format_14.
        String kind = item.getRemark() != null ? item.getRemark() : "";

        tv_title.setText(item.getBatchNo());
        tv_subtitle.setText(context.getString(R.string.format_14, kind));

        // Signed, comma-grouped numbers such as "-2,000" are highlighted whole in num_manu_fix.
        OrderDisplayHelper.setHighlightedText(tv_number, context.getString(R.string.format_remark, item.formatQuantity()),
                "[-+]?[\\d,]+(?:\\.\\d+)?", true, R.color.num_manu_fix);

        v_root.setTag(item);
        v_root.setOnClickListener(this.clickListener);

    }
}
