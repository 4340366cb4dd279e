/*
 * Shows one order message as its content text and its time. The time is formatted through
 * DateUtils with a fixed Chinese-locale pattern: year, month, day, then a 24-hour clock with
 * seconds.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.OrderMsgContent;
import com.evvilio.network.util.DateUtils;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class OrderMsgAdapter<T extends OrderMsgContent.MsgContentItem> extends BaseItemDelegate<T> {

    /**
     * Each delegate holds one SimpleDateFormat. That class is not thread-safe, so it should be
     * used only from the binding thread.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        final TextView contentText = findView(holder, R.id.order_msg_content);
        final TextView timeText = findView(holder, org.angmarch.views.R.id.time);

        contentText.setText(item.content);
        // The formatting of item.time, including a null time, is left to DateUtils.
        timeText.setText(DateUtils.format(dateFormat, item.time));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_msg_detail;
    }
}
