/*
 * Shows a list of plain strings, one per row, in the item_statement_dialog_list layout. The
 * header/footer base class supplies the item list, the inflater and the child click wiring.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;

import java.util.ArrayList;

public class BeautiDialogListAdapter extends BaseHeaderFooterAdapter<String> {
    public static final String TAG = "ListBeautiDialogAdapter";

    public BeautiDialogListAdapter(Context context) {
        super(context);
        // Starts as an empty list rather than null until data is supplied.
        items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, String item) {
        TextView selectStatement = holder.findView(R.id.item_value);
        selectStatement.setText(item);
    }
    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType gets the same row layout, and child click listeners are attached to it
        // before it is returned.
        BindingViewHolder holder =  BindingViewHolder.createFromView(inflater, R.layout.item_statement_dialog_list, parent);
        initChildClickListener(holder);
        return holder;
    }
}
