/*
 * Binds an order-record row with name, finish date, content text and price, and makes the whole
 * row clickable with the record stored in its tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.util.DateUtils;

import app.util.MathUtils;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class RecordAdapter<T extends OrderRecord> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    /**
     * Formats finish times as a four-digit year, two-digit month and two-digit day, separated by
     * hyphens.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private DecimalFormat amountFormat;

    public RecordAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // Keeps at most two fraction digits and never rounds up.
        amountFormat = new DecimalFormat("####.##");
        amountFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T data) {
        View content = findView(viewHolder, R.id.ll_order_record);
        TextView name = findView(viewHolder, R.id.name);
        TextView time = findView(viewHolder, org.angmarch.views.R.id.time);
        TextView note = findView(viewHolder, R.id.record_content);
        TextView amount = findView(viewHolder, R.id.amount);

        String timeString = DateUtils.format(dateFormat, data.finishTime);
        // The price is in hundredths and is divided by 100.0 through MathUtils.divide2, so 12999
        // shows as 129.99 and 500 as 5.
        String amountString = amountFormat.format(MathUtils.divide2(data.getPrice(), 100.0));

        name.setText(data.getName());
        time.setText(timeString);
        note.setText(data.getContent());
        amount.setText(amountString);

        // The shared listener reads the record back from this tag to know which row was tapped.
        content.setTag(data);
        content.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_record;
    }
}
