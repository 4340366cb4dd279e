/*
 * Named item carrying an arbitrary object that getData returns; it has layout id 0 and empty
 * view-creation and bind hooks.
 */
package recycler.item;

import recycler.adapter.base.ItemViewHolder;

public class DataItem extends TextItem {

    protected Object data;

    public DataItem(String name, Object data) {
        super(name);
        this.data = data;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onViewCreated(ItemViewHolder h) {

    }

    @Override
    public void onBind(ItemViewHolder h, Object payLoads) {

    }

    @Override
    public Object getData() {
        return data;
    }
}
