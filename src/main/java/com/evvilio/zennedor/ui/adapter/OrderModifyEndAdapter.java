package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.response.data.OrderModifyEnd;

/**
 * Each row shows only the entry's note. No listener is attached during bind.
 */
public class OrderModifyEndAdapter<T extends OrderModifyEnd> extends g3.h.a.e.c.c<T> {
    private View.OnClickListener clickListener;


    public OrderModifyEndAdapter(View.OnClickListener l)
                                 {
        this.clickListener = l;
    }


    @Override
    protected int d() {
        return 2131494075;
    }

    @Override
    public void a(@NonNull g3.h.a.e.c.b h, @NonNull T modifyEnd) {
        TextView tvModifyEnd = (TextView) a(h, R.id.note);
        tvModifyEnd.setText(modifyEnd.note);
    }

}
