/*
 * Lists money consumption entries with the note, the time as full date and minute, and the amount.
 * The amount is divided by 100, grouped by thousands and cut to two decimals inside the ms_32
 * template. Holders come from the base class first. Newly inflated rows get both the base click
 * and long-click handling.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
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

public class PriceConsumeDetailAdapter extends BaseHeaderFooterAdapter<PriceConsumeDetail> {
    public static final String TAG = "f7";

    /**
     * Produces text such as "2023年03月07日 14:05". Year, month and day are each followed by a
     * Chinese character, and the time is in 24-hour format.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

    private View.OnClickListener clickListener;

    public PriceConsumeDetailAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder bindHolder = super.onCreateViewHolder(parent, viewType);
        if (bindHolder == null) {
            bindHolder = BindingViewHolder.createFromView(inflater, R.layout.adapter_consume_detail_item, parent);
            initClickListener(bindHolder);
            // Long-click handling is attached only to rows inflated here, not to holders the base
            // class returned.
            initLongClickListener(bindHolder);
        }
        return bindHolder;
    }

    @Override
    protected void bindItem(BindingViewHolder bindHolder, int index, PriceConsumeDetail item) {
        Object tag = bindHolder.itemView.getTag();
        TextView title = bindHolder.findView(R.id.remark);
        TextView time = bindHolder.findView(R.id.time);
        TextView price = bindHolder.findView(R.id.number);

        title.setText(item.getNote());
        // getTs() is passed to DateUtils.format unchanged, with no division by 1000.
        time.setText(DateUtils.format(dateFormat, item.getTs()));
        // Comma grouping with floor rounding, dropping trailing zeros. For example, 123456 gives
        // 1234.56, shown as "1,234.56", and 100050 gives 1000.5, shown as "1,000.5".
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        String priceText = decimalFormat.format(item.getMoney() / 100.0);
        price.setText(context.getString(R.string.ms_32, priceText));
    }
}
