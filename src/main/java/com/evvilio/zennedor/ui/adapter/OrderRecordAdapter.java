/*
 * Binds one order-change record as four text fields: a formatted time, a type description, two
 * notes joined by a slash, and a price amount with a fixed unit suffix.
 */
package com.evvilio.zennedor.ui.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.util.DateUtils;

import app.util.NumberFormatUtils;
import app.util.ParseUtil;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class OrderRecordAdapter<T extends OrderRecordData> extends BaseItemDelegate<T> {

    /**
     * One formatter per adapter instance, reused for every row's timestamp.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView tvTime = findView(holder, R.id.tvTime);
        TextView tvType = findView(holder, R.id.tvType);
        TextView tvAction = findView(holder, R.id.tvAction);
        TextView tvAmount = findView(holder, R.id.tvAmount);

        // An empty time string yields an empty label instead of being parsed.
        String time = !TextUtils.isEmpty(item.time) ?
                DateUtils.format(dateFormat, ParseUtil.parseLong(item.time)) :
                "";
        String type = OrderModifyMchParam.RecordModifyType.getDescribe(item.type.intValue());

        // Null notes become empty strings, so note1 "A" with a null note2 shows as "A/".
        String action = String.format("%s/%s", item.note1 == null ? "" : item.note1, item.note2 == null ? "" : item.note2);
        // The amount is narrowed to int before formatPrice, and then the fixed suffix is appended.
        String record = NumberFormatUtils.formatPrice(item.getAmount().intValue()) + "元";
        tvTime.setText(time);
        tvType.setText(type);
        tvAction.setText(action);
        tvAmount.setText(record);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_record_param;
    }
}
