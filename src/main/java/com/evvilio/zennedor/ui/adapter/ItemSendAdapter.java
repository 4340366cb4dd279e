/*
 * Binds an ItemSend record into a row with three text views. The first shows its name. The second
 * shows a date formatted as yyyy-MM-dd from the item's count field via DateUtils and placed into
 * the send_date string resource. The third shows its note after a fixed Chinese document-number
 * label.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ItemSendAdapter<T extends ItemSend> extends BaseItemDelegate<T> {

    /**
     * Created once per adapter and reused for every bind. Locale.CHINA fixes the formatting locale
     * whatever the device setting is.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private View.OnClickListener clickListener;

    public ItemSendAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_fragment_date_gift;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {

        TextView vipNameTextView = findView(holder, R.id.name);
        TextView dateTextView = findView(holder, R.id.date);
        TextView orderNoTextView = findView(holder, R.id.order_no);

        vipNameTextView.setText(item.name);
        // Only the date pattern is fixed in code. The surrounding wording comes from the send_date
        // resource.
        dateTextView.setText(dateTextView.getContext().getString(R.string.send_date, DateUtils.format(dateFormat, item.count)));
        orderNoTextView.setText(String.format("单据编号  %s",item.note));
    }
}
