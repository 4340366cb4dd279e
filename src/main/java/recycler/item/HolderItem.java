/*
 * Wraps an existing Item so it can be passed around as an ItemHolder; toHolder returns the wrapped
 * item, not this wrapper.
 */
package recycler.item;

import recycler.adapter.base.Item;
import recycler.adapter.base.ItemViewHolder;

public class HolderItem implements ItemHolder {

    private Item<? extends HolderItem, ? extends ItemViewHolder> holder;

    public HolderItem(Item<? extends HolderItem, ? extends ItemViewHolder> holder) {
        this.holder = holder;
    }

    @Override
    public String describe() {
        return this.toString();
    }

    @Override
    public Item toHolder() {
        return holder;
    }
}
