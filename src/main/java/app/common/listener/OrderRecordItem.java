/*
 * Binds one order record row from an OrderAddressHolder. It shows an optional holder order number,
 * the record's own order number, the name, and a summary made of the supplier in brackets followed
 * by the finish time. The whole row is clickable and carries the OrderRecord as its tag.
 */
package app.common.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.util.DateUtils;
import com.evvilio.supplyhk.model.OrderAddressHolder;

import java.text.SimpleDateFormat;
import java.util.Locale;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class OrderRecordItem<T extends OrderAddressHolder> extends BaseItemDelegate<T> {
    private SimpleDateFormat dateFormat;
    private View.OnClickListener clickListener;

    public OrderRecordItem(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // The pattern keeps seconds, so the finish time shows the full date and time.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_order_record;
    }

    @Override
    public void bindItem(@androidx.annotation.NonNull ItemViewHolder holder, @androidx.annotation.NonNull T dataItem) {
        // Each line below reads from order, so every holder bound here must carry one.
        final OrderRecord order = dataItem.order;
        
        View itemView = findView(holder, R.id.item_view);
        TextView orderNoView = findView(holder, R.id.text_order_no);
        TextView noView = findView(holder, R.id.text_no);
        TextView nameView = findView(holder, R.id.text_user_name);
        TextView summaryView = findView(holder, R.id.text_summary);

        final Context context = orderNoView.getContext();
        // An empty holder order number hides its view with GONE and leaves no gap.
        if (TextUtils.isEmpty(dataItem.orderNo)) {
            orderNoView.setVisibility(View.GONE);
        } else {
            orderNoView.setVisibility(View.VISIBLE);
            orderNoView.setText(dataItem.orderNo);
        }

        // Null supplier and name become empty strings; an empty supplier gives a summary that
        // starts with "[]".
        final String supplier = order.getNote2() != null ? order.getNote2() : "";
        final String name = order.getName() != null ? order.getName() : "";
        final String finishTime = context.getString(R.string.label_item_finish_time_format, DateUtils.format(dateFormat, order.getFinishTime()));

        noView.setText(order.getOrderNo());
        nameView.setText(context.getString(R.string.label_item_name_format, name));
        // For example, supplier "A" followed by the formatted finish-time text X gives "[A]X".
        summaryView.setText(String.format(Locale.CHINA, "[%s]%s", supplier, finishTime));
        
        // The tag is the inner OrderRecord, not the holder, and the listener is set on every bind,
        // replacing whatever a recycled row carried.
        itemView.setTag(order);
        itemView.setOnClickListener(clickListener);
    }
}
