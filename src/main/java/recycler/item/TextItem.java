/*
 * Base for named items that are their own holder: the constructor stores the name that getName
 * returns, and toHolder returns this item typed as BaseItem, as ViewItem requires.
 */
package recycler.item;

import androidx.annotation.NonNull;

import recycler.adapter.base.BaseItem;

public abstract class TextItem<T extends TextItem> extends BaseItem<T> implements ViewItem {
    protected String name;

    public TextItem(String name) {
        this.name = name;
    }

    @NonNull
    @Override
    public String describe() {
        return this.toString();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public BaseItem toHolder() {
        return this;
    }
}
