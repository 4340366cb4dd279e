package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ConsumptionDetail;

/**
 * Shows a consumer's username and mobile. The delete action appears only when it was enabled at
 * construction and a listener is present.
 */
public class ConsumptionDetailAdapter7<T extends ConsumptionDetail> extends g3.h.a.e.c.c<T> {
    private static String TAG = "h2";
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
    protected int d() {
        return 2131493761;
    }

    @Override
    public void a(@NonNull g3.h.a.e.c.b h, @NonNull T item) {
        TextView name = (TextView) a(h, R.id.name);
        TextView mobile = (TextView) a(h, R.id.text2);
        TextView activityShadow = (TextView) a(h, R.id.text3);
        TextView delete = (TextView) a(h, R.id.delete);
        // A listener set later through setActionListener affects only rows bound afterwards.
        if (actionVisible && actionListener != null) {
            delete.setVisibility(View.VISIBLE);
            delete.setTag(item);
            delete.setOnClickListener(actionListener);
        } else {
            // Hidden explicitly so a reused view never keeps the action from an earlier row.
            delete.setVisibility(View.GONE);
        }

        name.setText(item.getUsername());
        mobile.setText(item.getMobile());
        // text3 is always hidden by this adapter.
        activityShadow.setVisibility(View.GONE);
    }
}
