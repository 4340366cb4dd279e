/*
 * Binds one order row from a holder that wraps an order record. It shows an optional label from
 * the holder's order number, then the record's order number, customer name, and a note followed by
 * the finish time. Taps report the wrapped record, not the holder.
 */
package app.common.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.util.DateUtils;
import com.evvilio.supplyhk.model.OrderAddressHolder;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 订单集合列表条目的绑定器
 */
public class OrderRecordBinder<T extends OrderAddressHolder> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    /**
     * One formatter per binder, built once in the constructor and reused for every row's finish
     * time.
     */
    private SimpleDateFormat dateFormat;

    public OrderRecordBinder(View.OnClickListener listener) {
        this.clickListener = listener;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.supply_item_order_record_view;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        OrderRecord record = data.order;

        View root = findView(holder, R.id.ll_order_record);
        TextView tvLetters = findView(holder, R.id.tv_letters);
        TextView orderNumberView = findView(holder, R.id.order_numbers);
        TextView orderNameView = findView(holder, R.id.order_name);
        TextView submitTimeText = findView(holder, R.id.tv_submit_time);

        Context context = tvLetters.getContext();

        // An empty orderNo on the holder hides the label completely, so no blank gap is left.
        if (TextUtils.isEmpty(data.orderNo)) {
            tvLetters.setVisibility(View.GONE);
        } else {
            tvLetters.setVisibility(View.VISIBLE);
            tvLetters.setText(data.orderNo);
        }

        // A null note or name falls back to an empty string, so the formatted text never shows the
        // word null.
        String note = "";
        if (record.getNote2() != null) {
            note = record.getNote2();
        }
        String customerNameText = "";
        if (record.getName() != null) {
            customerNameText = record.getName();
        }
        String submitTime = context.getString(R.string.submit_time_format, DateUtils.format(dateFormat, record.getFinishTime()));

        orderNumberView.setText(record.getOrderNo());
        orderNameView.setText(context.getString(R.string.order_name_format,customerNameText));
        // For example, note "A" and submitTime "T" give "[A]T". With no note, the brackets stay
        // and the text reads "[]T".
        submitTimeText.setText(String.format(Locale.CHINA, "[%s]%s", note, submitTime));

        // The tag is the record itself, so listeners get an OrderRecord rather than the holder
        // that wraps it.
        root.setTag(record);
        root.setOnClickListener(clickListener);
    }
}
