package recycler.item;

import androidx.annotation.i0;

import recycler.adapter.base.Item;

/**
 * Anything that can describe itself and supply the Item it stands for.
 */
public interface ItemHolder {
    @i0
    String describe();

    Item toHolder();
}
