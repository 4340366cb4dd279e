/*
 * Something that can describe itself and give the Item that represents it.
 */
package recycler.item;

import androidx.annotation.NonNull;

import recycler.adapter.base.Item;

public interface ItemHolder {
    @NonNull
    String describe();

    Item toHolder();
}
