/*
 * ItemHolder that narrows toHolder to return a BaseItem.
 */
package recycler.item;

import recycler.adapter.base.BaseItem;

public interface ViewItem extends ItemHolder {

    @Override
    BaseItem toHolder();
}
