/*
 * Base for list rows whose view comes from a layout resource: onCreateViewHolder inflates
 * getLayoutId into a new holder, and the row is clickable unless a subclass overrides that.
 */
package recycler.adapter.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * An Item whose view is inflated from its layout.
 */
public abstract class AdapterItem implements Item<AdapterItem, ItemViewHolder> {

    protected abstract int getLayoutId();

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }

    @Override
    public boolean isClickable() {
        return true;
    }
}
