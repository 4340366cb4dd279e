/*
 * Lists price consumption records, each showing its id, its timestamp as a Chinese-style date with
 * hours and minutes, and the amount converted from cents. Holders come from the base class first.
 * Only when it returns none is the record layout inflated and wired for click and long-click.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.response.data.PriceConsumeDetail;
import com.evvilio.network.util.DateUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PriceDetailAdapter extends BaseHeaderFooterAdapter<PriceConsumeDetail> {
    public static final String TAG = "eb";

    /**
     * Kept as a field so one formatter serves every bind; Locale.CHINA keeps the output
     * independent of the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

    public PriceDetailAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }
    @Override
    protected void bindItem(BindingViewHolder holder, int position, PriceConsumeDetail item) {
        holder.itemView.getTag();

        TextView pcid = holder.findView(R.id.pid);
        TextView period = holder.findView(org.angmarch.views.R.id.time);
        TextView payment = holder.findView(R.id.suggest);

        pcid.setText(item.getPcid());

        period.setText(DateUtils.format(dateFormat, item.getTs()));

        // Commas group thousands, at most two decimals are kept and extra digits are cut, e.g.
        // 123456 cents gives "1,234.56" and 100 gives "1".
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        // amount is stored in cents
        String money = decimalFormat.format((double)item.getMoney() / 100.0);

        payment.setText(context.getString(R.string.cost_payment, money));
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A non-null holder from the base class is returned unchanged, without the record layout
        // or listeners added below.
        BindingViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder == null) {
            holder = BindingViewHolder.createFromView(inflater, R.layout.price_detail_item, parent);

            initClickListener(holder);

            initLongClickListener(holder);
        }

        return holder;
    }
}
