package com.evvilio.zennedor.common.base;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;

import java.util.List;

/**
 * 有序数据和它实际的位置需要对应起来的Adapter
 */
public class ListDataAdapter extends MultiTypeAdapter {


    /**
     * Adds the item at position, then rebinds it and the rows after it. getHeaderCount() is added to the index, as
     * in updateItem and refreshItem.
     */
    public void insertItemAt(Object item, int position) {
        List<Object> items = getItems();
        addItem(position, item);
        int index = items.indexOf(item);
        if (index >= 0) {
            notifyItemRangeChanged(getHeaderCount() + index, items.size() - index);
        }
    }

    public void updateItem(Object oldItem, Object newItem) {
        List<Object> items = getItems();
        int index = items.indexOf(oldItem);
        if (index >= 0) {
            items.set(index, newItem);
            notifyItemChanged(getHeaderCount() + index);
        }
    }

    public void refreshItem(Object item) {
        int index = getItems().indexOf(item);
        if (index >= 0) {
            notifyItemChanged(getHeaderCount() + index);
        }
    }

    /**
     * The screens hand their whole new list in under this name: it replaces the items shown.
     */
    public void refreshItem(List<?> itemList) {
        setItems(itemList);
    }

    public void removeItem(Object item) {
        int index = getItems().indexOf(item);
        if (index >= 0) {
            // Unlike the update and refresh methods, the raw index is passed without getHeaderCount().
            removeItem(index);
        }
    }

    public void refreshItems(List<?> itemList) {
        // A null list throws at the loop. Each item is looked up separately.
        for (Object item:itemList){
            this.refreshItem(item);
        }
    }

    /**
     * The screens register an item class's delegate under this name.
     */
    public <T> void replaceExistingItem(Class<? extends T> clazz, BaseItemDelegate<T> delegate) {
        register(clazz, delegate);
    }

    /**
     * 使用新对象替换已经存在的对象
     */
    public boolean replaceExistingItem(Object newItem, Object oldItem) {
        List<Object> items = getItems();
        boolean found = false;
        // Returns false when the list or either item is null, or when oldItem is not found.
        if (items == null || newItem == null || oldItem == null) {
            return false;
        }
        int index = items.indexOf(oldItem);
        found = index >= 0;
        if (found) {
            items.set(index, newItem);
            notifyItemChanged(getHeaderCount() + index);
        }
        return found;
    }

    public void removeItemWithRange(Object item) {
        int index = getItems().indexOf(item);
        if (index >= 0) {
            removeItem(index);
            // getItems().size() is read after removeItem(index), so it reflects the list after removal.
            notifyItemRangeChanged(index, getItems().size());
        }
    }

}
