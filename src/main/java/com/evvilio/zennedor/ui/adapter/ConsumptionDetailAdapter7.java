/*
 * Binds a consumption detail to a row showing username and mobile, with an optional delete action
 * whose visibility depends on the constructor flag and on whether a click listener is present.
 */
package com.evvilio.zennedor.ui.adapter;

import recycler.adapter.base.ItemViewHolder;
import recycler.adapter.delegate.BaseItemDelegate;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ConsumptionDetail;

public class ConsumptionDetailAdapter7<T extends ConsumptionDetail> extends BaseItemDelegate<T> {
    private static String TAG = "h2";
    /**
     * Fixed at construction; even when true, the action stays hidden until a non-null listener is
     * set.
     */
    private boolean actionVisible;
    private  View.OnClickListener actionListener;

    public ConsumptionDetailAdapter7(boolean actionVisible, View.OnClickListener actionListener){
        this.actionVisible=actionVisible;
        this.actionListener=actionListener;
    }

    public void setActionListener(View.OnClickListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.consumption_detail_adapter7_0381;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder h, @NonNull T item) {
        TextView name = findView(h, R.id.name);
        TextView mobile = findView(h, R.id.text2);
        TextView activityShadow = findView(h, R.id.text3);
        TextView delete = findView(h, R.id.delete);
        // Both conditions must hold, so passing null to setActionListener hides the action on the
        // next bind.
        if (actionVisible && actionListener != null) {
            delete.setVisibility(View.VISIBLE);
            // The tag hands the bound item to the shared click listener, which cannot otherwise
            // tell which row was tapped.
            delete.setTag(item);
            delete.setOnClickListener(actionListener);
        } else {
            delete.setVisibility(View.GONE);
        }

        name.setText(item.getUsername());
        mobile.setText(item.getMobile());
        // The third text view is hidden on every bind regardless of item content.
        activityShadow.setVisibility(View.GONE);
    }
}
