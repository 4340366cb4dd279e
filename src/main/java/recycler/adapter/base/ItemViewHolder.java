package recycler.adapter.base;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of one list row: keeps the item bound to it and caches the row's views by id.
 * The holder itself sits in the row view's tag under TAG_KEY, where ViewHolders.holderOf finds it.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public static final int TAG_KEY = -121;

    /** The item last bound to this row. */
    public Object item;

    private final SparseArray<View> views = new SparseArray<>();

    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
        itemView.setTag(TAG_KEY, this);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public Object getItemData() {
        return item;
    }

    public int getItemPosition() {
        return getAdapterPosition();
    }
}
