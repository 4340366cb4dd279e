/*
 * Generic item that is its own ItemHolder and keeps a Task for its events; describe uses toString
 * and toHolder returns this item.
 */
package recycler.item;

import androidx.annotation.NonNull;

import recycler.adapter.base.GenericItem;
import recycler.adapter.base.Item;
import recycler.event.Task;

public abstract class ListenerItem<T extends ListenerItem> extends GenericItem<T> implements ItemHolder {
    protected Task listener;

    public void setListener(Task listener) {
        this.listener = listener;
    }

    public Task getListener() {
        return listener;
    }

    @NonNull
    @Override
    public String describe() {
        return this.toString();
    }

    @Override
    public Item toHolder() {
        return this;
    }
}
