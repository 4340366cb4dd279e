/*
 * A list item whose action runs once each time it is armed. performClick calls the Action, removes
 * the view's click listener and calls onAccepted, and reset attaches the listener again. Binding
 * fires the action by itself when the row lies past the header and reserved rows and the action is
 * enabled, and calls onBlocked when it does not lie past them. setDisabled both blocks
 * performClick and detaches or restores the view listener.
 */
package recycler.item;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.AdapterItem;
import recycler.adapter.base.Item;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.Action;

public abstract class ClickableItem extends AdapterItem implements ItemHolder {
    protected boolean disabled;
    protected boolean actionEnabled;
    protected Action listener;
    protected MultiTypeAdapter adapter;
    /**
     * A single listener instance is reused so that reset and setDisabled can attach the same one
     * again.
     */
    protected View.OnClickListener clickListener=o->performClick();
    /**
     * Only the view of the most recently created holder is kept; setClickListener does nothing
     * until one exists.
     */
    protected View itemView;

    public ClickableItem(Action listener){
        this(listener, true);
    }

    public ClickableItem(Action listener, boolean actionEnabled){
        this.listener=listener;
        this.actionEnabled=actionEnabled;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        ItemViewHolder holder=super.onCreateViewHolder(parent);
        itemView=holder.itemView;
        setClickListener(clickListener);
        return holder;
    }

    public void setActionEnabled(boolean actionEnabled) {
        this.actionEnabled = actionEnabled;
    }

    public Action getListener() {
        return listener;
    }

    public boolean isActionEnabled() {
        return actionEnabled;
    }

    public void reset(){
        setClickListener(clickListener);
        onReset();
    }

    protected abstract void onReset();

    protected void performClick(){
        // Disabled items ignore clicks; otherwise a non-null listener is required.
        if(disabled) return;
        getListener().perform();
        // Detaching here means a second tap is ignored until reset or setDisabled(false) re-arms
        // the item.
        this.setClickListener(null);
        onAccepted();
    }

    private void setClickListener(View.OnClickListener listener) {
        if(itemView!=null){
            itemView.setOnClickListener(listener);
        }
    }

    protected abstract void onAccepted();

    @Override
    public void onBind(ItemViewHolder h, Object payLoads) {
        // setAdapter must have been called first. With space but the action disabled, nothing
        // happens.
        if (hasSpace(h)) {
            if(isActionEnabled()){
                performClick();
            }
        } else {
            onBlocked();
        }
    }

    public void setDisabled(boolean disabled){
        // Enabling attaches the listener again, even after an accepted click.
        setClickListener(disabled?null:clickListener);
        this.disabled=disabled;
        onDisabled(disabled);
    }

    protected abstract void onDisabled(boolean disabled);

    @Override
    public boolean isClickable() {
        return false;
    }

    protected abstract void onBlocked();

    protected boolean hasSpace(@NonNull ItemViewHolder h) {
        // Example: 1 header and 2 reserved rows give space only from position 4 onward.
        return adapter.getHeaderCount() + adapter.getReservedCount() < h.getItemPosition();
    }

    @Override
    protected abstract int getLayoutId();

    @NonNull
    @Override
    public String describe() {
        return this.toString();
    }

    public void setListener(Action listener) {
        this.listener = listener;
    }

    public void setAdapter(MultiTypeAdapter adapter) {
        this.adapter = adapter;
    }

    @NonNull
    @Override
    public Item toHolder() {
        return this;
    }
}
