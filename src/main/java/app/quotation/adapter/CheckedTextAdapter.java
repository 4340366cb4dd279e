/*
 * Binds TextChecked items to a single-line row that shows only the item's name; nothing else about
 * the item is rendered.
 */
package app.quotation.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.TextChecked;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class CheckedTextAdapter<T extends TextChecked> extends BaseItemDelegate<T> {
    private static String TAG = "f";
    private View.OnClickListener clickListener;
    public CheckedTextAdapter(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.checked_text_adapter_03af;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder vh, @NonNull T item) {
        TextView nameTxt = findView(vh, R.id.tv_name);
        nameTxt.getContext();
        // The name is set on every bind, replacing whatever text the recycled row showed before.
        nameTxt.setText(item.getName());

    }
}
