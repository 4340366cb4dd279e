package recycler.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import recycler.adapter.base.ItemViewHolder;
import recycler.adapter.delegate.BaseItemDelegate;

/**
 * A list adapter whose rows are made by the delegate registered for each item's class.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    private final List<Class<?>> classes = new ArrayList<>();
    private final List<BaseItemDelegate<?>> delegates = new ArrayList<>();
    private List<Object> items = new ArrayList<>();
    private View.OnClickListener itemClickListener;

    public <T> void register(@NonNull Class<? extends T> clazz, @NonNull BaseItemDelegate<T> delegate) {
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            delegates.set(index, delegate);
        } else {
            classes.add(clazz);
            delegates.add(delegate);
        }
    }

    @NonNull
    public List<Object> getItems() {
        return items;
    }

    @SuppressWarnings("unchecked")
    public void setItems(@NonNull List<?> items) {
        this.items = (List<Object>) items;
    }

    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void addItem(int position, Object item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void moveItem(int from, int to) {
        items.add(to, items.remove(from));
        notifyItemMoved(from, to);
    }

    /** This adapter adds no header rows ahead of the items. */
    public int getHeaderCount() {
        return 0;
    }

    /** The listener is set on every row view; ViewHolders.holderOf finds the row's holder. */
    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return indexOf(items.get(position).getClass());
    }

    private int indexOf(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            int index = classes.indexOf(c);
            if (index >= 0) {
                return index;
            }
        }
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(clazz)) {
                return i;
            }
        }
        throw new IllegalStateException("No delegate registered for " + clazz.getName());
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemViewHolder holder = delegates.get(viewType)
                .onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(itemClickListener);
        }
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Object item = items.get(position);
        holder.item = item;
        ((BaseItemDelegate<Object>) delegates.get(holder.getItemViewType())).bindItem(holder, item);
    }
}
