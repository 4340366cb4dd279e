/*
 * Binds a PidSubNameSomeThing to a row showing its sub name, with an image button whose clicks go
 * to the shared listener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.PidSubNameSomeThing;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class SubNameAdapter<T extends PidSubNameSomeThing>
        extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public SubNameAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_item_item_by_pid_subname;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T t) {
        TextView name = findView(holder, R.id.name);
        ImageButton remove = findView(holder, R.id.cb_and_remove);

        name.setText(t.getSubName());

        // The item is stored in the button's tag so the shared listener knows which entry's button
        // was tapped.
        remove.setTag(t);
        remove.setOnClickListener(clickListener);
    }



}
