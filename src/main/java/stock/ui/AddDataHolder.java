/*
 * Binds one added-data entry into a list row. The row shows the entry's position number, its name
 * and its built label, and the image is hidden. The delete button goes to a shared click listener
 * with the entry stored as the button's tag, so the listener reads the tag to know which entry to
 * act on.
 */
package stock.ui;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.store.ui.model.AddGoodsItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class AddDataHolder<T extends AddGoodsItem.AddData> extends BaseItemDelegate<T> {
    /**
     * Added to the adapter position to form the shown number; with 1, the first row reads 1.
     */
    private int indexOffset = 0;
    private OnClickListener clickListener;

    public AddDataHolder(OnClickListener clickListener,int indexOffset) {
        this.indexOffset = indexOffset;
        setClickListener(clickListener);
    }
    /**
     * Only rows bound after this call pick up the new listener.
     */
    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder,@NonNull T data) {
        View root = findView(holder, R.id.rootLayout);
        TextView indexView = findView(holder, R.id.indexTextView);
        ImageView imageView = findView(holder, R.id.imageView);
        TextView nameView = findView(holder, R.id.nameView);
        TextView dataView = findView(holder, R.id.descriptionView);
        ImageButton deleteBtn = findView(holder, R.id.btn_delete);

        Context context = indexView.getContext();

        indexView.setText(String.valueOf(holder.getAdapterPosition() + indexOffset));
        nameView.setText(data.getName());
        dataView.setText(data.buildLabel());
        imageView.setVisibility(View.GONE);
        // With no listener, the delete button keeps whatever tag and handler it already had.
        if(clickListener != null){
            deleteBtn.setTag(data);
            deleteBtn.setOnClickListener(clickListener);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_add_data;
    }
}
