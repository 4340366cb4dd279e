/*
 * Header/footer adapter that lists PidOrderSta summaries, each showing the name, the total debt in
 * yuan, and three counts from string resources. The item row layout is inflated only for holders
 * the base class does not create. The row's itemView tag stores the last bound item, so binding an
 * equal item again skips all view updates.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.zennedor.model.PidOrderSta;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PidOrderStaAdapter extends BaseHeaderFooterAdapter<PidOrderSta> {

    public static final String TAG = "o7";

    private View.OnClickListener itemClickListener2;
    private SimpleDateFormat dateFormat;

    public PidOrderStaAdapter(Context context) {
        super(context);
        // Starts with an empty list.
        this.items = new ArrayList<>();
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    }

    public void setItemClickListener2(View.OnClickListener itemClickListener) {
        this.itemClickListener2 = itemClickListener;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null from the base class means it created no holder for this view type, so an item row
        // is inflated here and wired through initClickListener.
        BindingViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder == null) {
            holder = BindingViewHolder.createFromView(inflater, R.layout.item_register_folder, parent);
            initClickListener(holder);
        }
        return holder;
    }

    @Override
    protected void bindItem(final BindingViewHolder holder, int position, final PidOrderSta item) {
        Object v = holder.itemView.getTag();
        // Views are updated only when the tag is null or not equal to the item; rebinding an equal
        // item leaves them as they are.
        if (v == null || !v.equals(item)) {
            holder.itemView.setTag(item);

            TextView nameTextView = holder.findView(R.id.name);
            TextView priceTextView = holder.findView(R.id.debt);
            TextView countTextView = holder.findView(R.id.count);
            TextView subTextView = holder.findView(R.id.text5);
            TextView time = holder.findView(R.id.already_reconciliation);

            nameTextView.setText(item.name);
            DecimalFormat priceFormat = new DecimalFormat("#,###.##");
            // totalDebt is divided by 100.0 and grouped by thousands: 123456 shows "￥1,234.56" and
            // 100000 shows "￥1,000".
            priceTextView.setText("￥" + priceFormat.format(item.totalDebt / 100.0));
            countTextView.setText(countTextView.getContext().getString(R.string.capacities_desc, item.totalNotSettlementNumber));
            subTextView.setText(countTextView.getContext().getString(R.string.nots_desc, item.totalNotReconciliationNumber));
            time.setText(countTextView.getContext().getString(R.string.pid_already_desc, item.alreadyReconciliationNumber));
        }
    }
}
