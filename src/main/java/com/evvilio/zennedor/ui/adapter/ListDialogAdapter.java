/*
 * Header/footer adapter that shows a list of plain strings, one per row in tv_inline.
 * onCreateViewHolder inflates the same row layout for every viewType and wires child click
 * handling through the base class.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;

import java.util.ArrayList;

public class ListDialogAdapter extends BaseHeaderFooterAdapter<String> {

    public static final String TAG = ListDialogAdapter.class.getSimpleName();

    public ListDialogAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, String item) {
        TextView tv_tag = holder.findView(R.id.tv_inline);

        tv_tag.setText(item);
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BindingViewHolder holder = BindingViewHolder.createFromView(inflater, R.layout.holder_03d4,
                parent);
        // Clicks are handled by the base class; this adapter only supplies the text.
        initChildClickListener(holder);

        return holder;
    }
}
