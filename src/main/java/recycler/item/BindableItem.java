/*
 * Base for named items driven by data binding: when the view is created, the ViewDataBinding
 * returned by m.c for the item view is passed to bind. The constructor runs init after the name is
 * stored.
 */
package recycler.item;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.m;

import recycler.adapter.base.ItemViewHolder;

public abstract class BindableItem<T extends TextItem> extends TextItem<T> {
    
    public BindableItem(String name) {
        super(name);
        init();
    }

    @Override
    protected void onViewCreated(ItemViewHolder h) {
        bind(m.c(h.itemView));
    }
    
    protected abstract void bind(ViewDataBinding binding);

}
