/*
 * A clickable list item with a fixed layout whose disabled, reset, blocked and accepted hooks all
 * do nothing, leaving behavior to the base class and the action it is given.
 */
package com.evvilio.zennedor.ui.adapter;

import com.evvilio.zennedor.R;

import recycler.item.ClickableItem;
import recycler.event.Action;

public class NoopAdapter extends ClickableItem {
    public NoopAdapter(Action action) {
        super(action);
    }

    public NoopAdapter(Action action, boolean enabled) {
        super(action, enabled);
    }

    @Override
    protected void onDisabled(boolean disabled) {

    }

    @Override
    protected void onReset() {

    }

    @Override
    protected void onBlocked() {

    }

    @Override
    protected void onAccepted() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.recycler_item_noop;
    }
}
