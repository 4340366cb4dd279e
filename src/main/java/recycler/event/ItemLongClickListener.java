/*
 * Long-click counterpart of ItemClickListener. It returns false when no holder is found, so the
 * event is not consumed, and true after calling onItemLongClick.
 */
package recycler.event;

import android.view.View;

import recycler.adapter.base.ItemViewHolder;

public abstract class ItemLongClickListener implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View v) {
        ItemViewHolder holder = ViewHolders.holderOf(v);
        if ( holder == null ) return false;
        onItemLongClick(holder);
        return true;
    }

    protected abstract void onItemLongClick(ItemViewHolder h);
}
