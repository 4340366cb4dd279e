/*
 * Shows a checkable list of ItemInfo rows in a header/footer adapter. Each checkbox carries its
 * item as a tag, so toggling it writes the item's checked flag directly and then notifies the
 * single selection listener. bindItem repaints a holder only when it shows a different item id,
 * and it detaches the change listener while restoring the checkbox state.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.ItemInfo;

import app.util.callback.Action;

import java.util.ArrayList;

public class AddItemAdapter extends BaseHeaderFooterAdapter<ItemInfo>
        implements CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "AddItemAdapter";
    /**
     * Run after every checkbox change, whether checked or unchecked; while null, no one is
     * notified.
     */
    private Action selectionListener;

    public AddItemAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is the item bound in bindItem, so this cast relies on that tag being set before
        // any user toggle.
        ItemInfo info = (ItemInfo) buttonView.getTag();
        info.checked=isChecked;
        if (selectionListener != null) {
            selectionListener.run();
        }
    }

    public void setSelectionListener(Action listener) {
        selectionListener = listener;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base class may supply header or footer holders; only when it returns null is a
        // normal item row inflated and wired for clicks.
        BindingViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder == null) {
            holder = BindingViewHolder.createFromView(inflater, R.layout.holder_035a, parent);
            initClickListener(holder);
        }
        return holder;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, ItemInfo o) {
        ItemInfo old = (ItemInfo) holder.itemView.getTag();
        // A holder still showing the same item id is left untouched, so rebinding an item with an
        // unchanged id does nothing.
        if (old == null || old.getItemId() != o.getItemId()) {
            holder.itemView.setTag(o);

            TextView tvName = holder.findView(R.id.name);
            TextView tvInventory = holder.findView(R.id.text1);
            CheckBox cb = holder.findView(R.id.checker);

            tvName.setText(o.name);
            tvInventory.setText(String.valueOf(o.count));

            // Detaching first keeps setChecked from calling onCheckedChanged. Otherwise it would
            // write the state into whichever item the old tag pointed at and fire the selection
            // listener during binding.
            cb.setOnCheckedChangeListener(null);
            cb.setChecked(o.checked);
            cb.setOnCheckedChangeListener(this::onCheckedChanged);
            cb.setTag(o);
        }
    }

}
