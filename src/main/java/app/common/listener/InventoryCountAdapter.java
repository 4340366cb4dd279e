/*
 * Binds one InventoryCountGidItem row, with getKind as the title and getSpec as the subtitle. It
 * also shows the note text and a highlighted number line from buildLabel. The row is tagged with
 * the item and wired to the click listener given at construction.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.OrderDisplayHelper;
import com.evvilio.poultry.model.InventoryCountGidItem;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class InventoryCountAdapter<T extends InventoryCountGidItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public InventoryCountAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_inventory_count;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View v_root = findView(holder, R.id.v_root);
        TextView tv_title = findView(holder, R.id.tv_title);
        TextView tv_subtitle = findView(holder, R.id.tv_subtitle);
        TextView tv_number = findView(holder, R.id.tv_number);
        TextView tv_note = findView(holder, R.id.tv_note);

        Context context = tv_title.getContext();


        // A null spec or a null inner note becomes an empty string before being put into its
        // format resource.
        String kind = item.getSpec() != null ? item.getSpec() : "";

        String note = item.getNote().getNote() != null ? item.getNote().getNote() : "";

        tv_title.setText(item.getKind());
        tv_subtitle.setText(context.getString(R.string.format_14, kind));

        tv_note.setText(context.getString(R.string.format_3, note));
        // This pattern also accepts a sign and comma grouping, so "-1,250.5" or "+30" is
        // highlighted as one number.
        OrderDisplayHelper.setHighlightedText(tv_number, context.getString(R.string.format_remark, item.buildLabel()),
                "[-+]?[\\d,]+(?:\\.\\d+)?", true, R.color.num_manu_fix);

        // Set on every bind, even when the listener is null.
        v_root.setTag(item);
        v_root.setOnClickListener(this.clickListener);

    }
}
