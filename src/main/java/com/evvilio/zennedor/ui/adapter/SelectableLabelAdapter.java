package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SelectableValueLabel;

public class SelectableLabelAdapter<T extends SelectableValueLabel> extends g3.h.a.e.c.c<T> {
    private static final String TAG = "hc";
    private View.OnClickListener clickListener;

    public SelectableLabelAdapter(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected int d() {
        return 2131493944;
    }

    @Override
    public void a(@NonNull g3.h.a.e.c.b h, @NonNull T item) {
        TextView text = (TextView) a(h, R.id.label);
        text.setText(item.text);
        // Selection is shown only through the view's selected state. A changed item.selected
        // appears once the row is bound again.
        text.setSelected(item.selected);
        text.setTag(item);
        text.setOnClickListener(clickListener);
    }
}
