/*
 * Binds one OrderAddressHolder row for its order record: coupon icon, remark label, order number,
 * type and counterparty lines, address, a note-and-time summary, and optionally a remark row. The
 * header view is tagged with the OrderRecord and given the shared click listener, so the listener
 * reads the record from the clicked view's tag. showRemark is fixed per delegate instance.
 */
package app.ui.stockquery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.model.enums.InStockType;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.R;
import com.evvilio.supplyhk.model.OrderAddressHolder;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.Locale;

public class OrderDetailDelegate<T extends OrderAddressHolder> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;

    private boolean showRemark;

    public OrderDetailDelegate(View.OnClickListener onClickListener, boolean showRemark) {
        this.clickListener = onClickListener;
        this.showRemark = showRemark;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_detail;
    }

    @Override
    public void bindItem(@NonNull final ItemViewHolder holder, @NonNull T item) {
        final OrderRecord orderRecord = item.order;

        View recordHeader = findView(holder, R.id.record_header);
        TextView remarkView = findView(holder, R.id.remark_view);
        ImageView couponImageView = findView(holder, R.id.icon_coupon_use);

        TextView orderNoView = findView(holder, R.id.order_no_view);
        TextView typeView = findView(holder, R.id.type_view);
        TextView addressView = findView(holder, R.id.address_view);
        TextView nameView = findView(holder, R.id.name_view);
        TextView addressPrefix = findView(holder, R.id.address_prefix);
        TextView summaryView = findView(holder, R.id.summary_view);

        Context context = remarkView.getContext();

        // The coupon icon shows only for outbound orders whose paytype is SalesOutOfStock, and
        // wxCouponUse picks the used or unused drawable. Both branches set the visibility, because
        // recycled views keep their last state.
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue() &&
                orderRecord.getPaytype() == OutStockType.SalesOutOfStock.getValue()) {
            int resId = orderRecord.wxCouponUse ? R.drawable.coupon_used : R.drawable.coupon_use_white;
            couponImageView.setVisibility(View.VISIBLE);
            couponImageView.setImageDrawable(ContextCompat.getDrawable(couponImageView.getContext(), resId));
        } else {
            couponImageView.setVisibility(View.GONE);
        }

        // item.orderNo fills remark_view; null or empty text hides the view.
        if (TextUtils.isEmpty(item.orderNo)) {
            remarkView.setVisibility(View.GONE);
        } else {
            remarkView.setVisibility(View.VISIBLE);
            remarkView.setText(item.orderNo);
        }

        // A null note or address becomes an empty string, so the formatted text never shows
        // "null".
        String note = "";
        if (orderRecord.getNote2() != null) {
            note = orderRecord.getNote2();
        }

        String address = "";
        if (orderRecord.getAddress() != null) {
            address = orderRecord.getAddress();
        }
        // The finish time is formatted as "yyyy-MM-dd HH:mm:ss" and then wrapped by the label_time
        // string.
        String finishTime = context.getString(R.string.label_time, DateUtils.format("yyyy-MM-dd HH:mm:ss", orderRecord.getFinishTime()));

        orderNoView.setText(orderRecord.getOrderNo());
        addressView.setText(context.getString(R.string.label_address, address));

        // Outbound orders label the name as buyer and inbound orders as source. For any other
        // order type, neither typeView nor nameView is set in this method.
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
            String textTyp = OutStockType.getDescribe(orderRecord.getPaytype());
            // A paytype with no description falls back to an empty string in the label.
            typeView.setText(context.getString(R.string.label_out_stock_type, (textTyp != null) ? textTyp : ""));
            nameView.setText(context.getString(R.string.label_buyer, orderRecord.getName()));
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue()) {
            String textTyp = InStockType.getDescribe(orderRecord.getPaytype());
            typeView.setText(context.getString(R.string.label_in_stock_type, (textTyp != null) ? textTyp : ""));
            nameView.setText(context.getString(R.string.label_source, orderRecord.getName()));
        }
        // For example, note "paid" and formatted time text T give "[paid]T".
        summaryView.setText(String.format(Locale.CHINA, "[%s]%s", note, finishTime));
        if (showRemark) {
            // The remark row shows item.address through label_order_remark, with null shown as
            // empty.
            String text = item.address != null ? item.address : "";
            addressPrefix.setText(context.getString(R.string.label_order_remark, text));
            addressPrefix.setVisibility(View.VISIBLE);
        } else {
            addressPrefix.setVisibility(View.GONE);
        }

        // The listener is set on every bind, and the tag lets it find the record without holding a
        // reference to the item.
        recordHeader.setTag(orderRecord);
        recordHeader.setOnClickListener(clickListener);
    }
}
