/*
 * Click listener that gets the clicked view's ItemViewHolder through ViewHolders.holderOf and
 * hands it to onItemClick; views without a holder are ignored.
 */
package recycler.event;

import android.view.View;

import recycler.adapter.base.ItemViewHolder;

public abstract class ItemClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        ItemViewHolder holder = ViewHolders.holderOf(v);
        if (holder == null) return;
        onItemClick(holder);
    }

    public abstract void onItemClick(ItemViewHolder h);
}
