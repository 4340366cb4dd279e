/*
 * Turns a list of arbitrary objects into rows, placing header views first, then one row per item,
 * then an optional load-more row, then footer views. Each item's view type is the index of the
 * delegate registered for its class, while header, load-more and footer rows use negative types.
 * onCreateViewHolder and onBindViewHolder decode these types back to a delegate or a stored view.
 * Item positions passed to the add, remove and move methods are item indexes, shifted by the
 * header count before RecyclerView is notified.
 */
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
import recycler.item.ClickableItem;

/**
 * A list adapter whose rows are made by the delegate registered for each item's class, after the
 * header views and before the load-more row, if any, and the footer views.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * Delegate types are non-negative list indexes, so these negative bases never collide with
     * them. Header i gets -1000 - i and footer i gets -100000 - i, which keeps the two bands apart
     * while there are fewer than 99000 headers.
     */
    private static final int TYPE_LOAD_MORE = -1;
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -100000;

    private final List<Class<?>> classes = new ArrayList<>();
    /**
     * Parallel to classes: the delegate at index k serves classes.get(k), and k is the view type
     * of its rows.
     */
    private final List<BaseItemDelegate<?>> delegates = new ArrayList<>();
    private List<Object> items = new ArrayList<>();
    private View.OnClickListener itemClickListener;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private ClickableItem loadMore;

    /**
     * Re-registering a class replaces its delegate in place, so its view type index stays the
     * same.
     */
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
        // Keeps the caller's list itself rather than a copy, so later addItems, addItem or clear
        // calls through this adapter also change that list.
        this.items = (List<Object>) items;
        notifyDataSetChanged();
    }

    public void addItems(@NonNull List<?> more) {
        // Taken before addAll, so it is the adapter position of the first new row. For example,
        // with 2 headers and 5 items, new rows start at 7.
        int start = getHeaderCount() + items.size();
        items.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /** The row shown after the items; binding it with items above runs its action (loads the next page). */
    public void setLoadMore(ClickableItem loadMore) {
        this.loadMore = loadMore;
        // Hands the row a reference to this adapter.
        loadMore.setAdapter(this);
        notifyDataSetChanged();
    }

    /** With noMore the load-more row stops loading; without, it loads again when shown. */
    public void setNoMoreData(boolean noMore) {
        if (loadMore != null) {
            loadMore.setDisabled(noMore);
            // Re-enabling also resets the row, so it triggers its action again the next time it is
            // bound.
            if (!noMore) {
                loadMore.reset();
            }
        }
        notifyDataSetChanged();
    }

    // The same members under the other names the screens call them by.

    public void refresh(boolean noMore) {
        setNoMoreData(noMore);
    }

    public void notifyChanged(boolean noMore) {
        setNoMoreData(noMore);
    }

    public void notifyDataChanged(boolean noMore) {
        setNoMoreData(noMore);
    }

    public void refreshItems(boolean noMore) {
        setNoMoreData(noMore);
    }

    public void setLoaded(boolean noMore) {
        setNoMoreData(noMore);
    }

    public void setLoadFinished(boolean noMore) {
        setNoMoreData(noMore);
    }

    public void setLoadMoreEnd(boolean noMore) {
        setNoMoreData(noMore);
    }

    /**
     * As in the other names above, the argument means noMore, so passing true stops loading.
     */
    public void setLoadMoreEnabled(boolean noMore) {
        setNoMoreData(noMore);
    }

    public void setLoadComplete(boolean noMore) {
        setNoMoreData(noMore);
    }

    public void setAutoRefresh(boolean noMore) {
        setNoMoreData(noMore);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void notifyItemsChanged() {
        notifyDataSetChanged();
    }

    public void clearItems() {
        clear();
    }

    @NonNull
    public List<Object> getData() {
        return getItems();
    }

    public void setData(@NonNull List<?> items) {
        setItems(items);
    }

    /** Adds a view shown after the items (and after the load-more row, if any). */
    public void addFooterView(@NonNull View footer) {
        footers.add(footer);
        // Taken after adding, getItemCount() - 1 is the new last row, where this footer now sits.
        notifyItemInserted(getItemCount() - 1);
    }

    public void addHeaderView(@NonNull View header) {
        headers.add(header);
        notifyItemInserted(headers.size() - 1);
    }

    public Object getItem(int position) {
        // Takes an index into items, not an adapter position, and returns null when it is out of
        // range.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void addItem(int position, Object item) {
        items.add(position, item);
        notifyItemInserted(getHeaderCount() + position);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(getHeaderCount() + position);
    }

    public void moveItem(int from, int to) {
        // The removal happens first, so `to` is an index into the shortened list. With one header,
        // moving item 0 to 2 notifies a move from row 1 to row 3.
        items.add(to, items.remove(from));
        notifyItemMoved(getHeaderCount() + from, getHeaderCount() + to);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    /** Rows kept ahead of the items besides the headers: none in this adapter. */
    public int getReservedCount() {
        return 0;
    }

    /** The listener is set on every row view; ViewHolders.holderOf finds the row's holder. */
    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return headers.size() + items.size() + (loadMore != null ? 1 : 0) + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // For example, the second header (position 1) gets type -1001, which
            // onCreateViewHolder turns back into headers.get(1).
            return TYPE_HEADER - position;
        }
        int index = position - headers.size();
        if (index < items.size()) {
            return indexOf(items.get(index).getClass());
        }
        int rest = index - items.size();
        // With a load-more row present, the first position after the items is that row and footers
        // start one position later.
        if (loadMore != null) {
            if (rest == 0) {
                return TYPE_LOAD_MORE;
            }
            rest--;
        }
        return TYPE_FOOTER - rest;
    }

    private int indexOf(Class<?> clazz) {
        // An exact match on the class or its nearest registered superclass wins first. Only after
        // that are registered types such as interfaces tried, by assignability in registration
        // order. An item with no match makes the adapter throw.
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
        if (viewType == TYPE_LOAD_MORE) {
            return loadMore.onCreateViewHolder(parent);
        }
        // Footers are checked before headers because every footer type is also at or below
        // TYPE_HEADER.
        if (viewType <= TYPE_FOOTER) {
            return new ItemViewHolder(footers.get(TYPE_FOOTER - viewType));
        }
        if (viewType <= TYPE_HEADER) {
            return new ItemViewHolder(headers.get(TYPE_HEADER - viewType));
        }
        ItemViewHolder holder = delegates.get(viewType)
                .onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
        // The listener is attached only when a delegate row is created, so it has to be set before
        // rows are built to reach all of them.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(itemClickListener);
        }
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_LOAD_MORE) {
            loadMore.onBind(holder, null);
            return;
        }
        // Header and footer rows already hold their views, so there is nothing to bind.
        if (holder.getItemViewType() <= TYPE_HEADER) {
            return;
        }
        Object item = items.get(position - headers.size());
        // Stored on the holder before the delegate binds, so code holding only the view or holder
        // can reach the item.
        holder.item = item;
        ((BaseItemDelegate<Object>) delegates.get(holder.getItemViewType())).bindItem(holder, item);
    }
}
