/*
 * Row maker for one item class: a subclass gives a layout id and fills a holder from one item,
 * onCreateViewHolder inflates that layout without attaching it, and both find helpers go through
 * the holder's id-keyed view cache.
 */
package recycler.adapter.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import recycler.adapter.base.ItemViewHolder;

/**
 * Makes and binds the rows of one item class in a MultiTypeAdapter.
 */
public abstract class BaseItemDelegate<T> {

    protected abstract int getLayoutId();

    public abstract void bindItem(@NonNull ItemViewHolder holder, @NonNull T item);

    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ItemViewHolder(inflater.inflate(getLayoutId(), parent, false));
    }

    protected <V extends View> V findView(@NonNull ItemViewHolder holder, int id) {
        return holder.findView(id);
    }

    /**
     * Gives the same result as findView; both end in ItemViewHolder.findView, so a view that is
     * found is looked up only once per holder.
     */
    protected <V extends View> V obtainViewById(@NonNull ItemViewHolder holder, int id) {
        return findView(holder, id);
    }
}
