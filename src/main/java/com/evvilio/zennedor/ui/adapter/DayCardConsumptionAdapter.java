/*
 * Shows note details as rows of a name and a count, built on the header/footer base adapter. Item
 * rows are inflated only when the base class returns no holder for the view type, and each such
 * creation is logged under TAG.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.response.data.ItemNoteDetail;

import app.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DayCardConsumptionAdapter
        extends BaseHeaderFooterAdapter<ItemNoteDetail> {

    public static final String TAG = "DayCardConsumptionAdapter";

    private SimpleDateFormat dateFormat;

    public DayCardConsumptionAdapter(Context context) {
        super(context);
        this.items = new ArrayList<>();
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    }


    @Override
    protected void bindItem(BindingViewHolder viewHolder, int position, ItemNoteDetail item) {
        viewHolder.itemView.getTag();

        TextView txtName = viewHolder.findView(R.id.name);
        TextView txtCount = viewHolder.findView(R.id.txtCount);

        txtName.setText(item.getName());
        // The count is shown as its decimal text, e.g. 12 becomes "12".
        txtCount.setText(String.valueOf(item.getCount()));
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // A null holder from the base class means an item row is needed; the new holder is then
        // passed to initClickListener, as in the other base-adapter subclasses here.
        if (viewHolder == null) {
            int layoutId = R.layout.layout_id_038f;
            viewHolder = BindingViewHolder.createFromView(inflater, layoutId, parent);
            initClickListener(viewHolder);
            Logger.log(TAG, "onCreateViewHolder");
        }
        return viewHolder;
    }

}
