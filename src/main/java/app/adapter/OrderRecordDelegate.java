/*
 * Binds one order row from a SimpleOrderInfo and its wrapped OrderRecord. The row shows the finish
 * date, the entity name, a bracketed note followed by the delivery time, and the price as a
 * signed, grouped amount with its number highlighted. The row container's tag is the OrderRecord
 * rather than the wrapper, so the click listener given at construction receives the record itself.
 * R is imported from org.angmarch.views here, so every resource id in this file resolves through
 * that class.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.util.DateUtils;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.Locale;

import org.angmarch.views.R;

public class OrderRecordDelegate<T extends SimpleOrderInfo> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    /**
     * create a new Delegate instance.
     */
    public OrderRecordDelegate(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Return the layout resource id associated with this Delegate
     */
    @Override
    protected int getLayoutId() {
        return R.layout.order_record_delegate_02a6;
    }

    /**
     * 为给定Delegate执行绑定
     *
     * @param holder Items viewholder.
     * @param entity The Items associated.
     */
    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T entity) {
        OrderRecord orderRecord = entity.orderRecord;

        View container = findView(holder, R.id.get_tag_07c4);
        TextView profitAmount = findView(holder, R.id.profit_amount_07f1);
        TextView unbalanceAmount = findView(holder, R.id.v_title_0bbf);
        TextView orderTime = findView(holder, R.id.tv_title_06fe);
        TextView orderNo = findView(holder, R.id.time);
        TextView orderUrl = findView(holder, R.id.order_url_0259);


        Context context = orderTime.getContext();

        // Hidden on every bind, so a recycled row never shows it.
        unbalanceAmount.setVisibility(View.GONE);

        //订单时间
        String mill = context.getString(R.string.mill_0660, DateUtils.format("yyyy-MM-dd", orderRecord.getFinishTime()));
        orderTime.setText(mill);

        orderNo.setText(context.getString(R.string.string_0560, entity.name));

        String orderNoString = null;
        // A missing note2 becomes an empty string, so the text starts with "[]". When the delivery
        // time or its time2 value is missing, 0 is passed to DateUtils.format instead.
        if (orderRecord != null) {
            String note2 = orderRecord.getNote2() == null ? "" : orderRecord.getNote2();
            String deliveryText = context.getString(R.string.order_url1_0546, DateUtils.format("yyyy-MM-dd HH:mm:ss", orderRecord.getDeliveryTimeX() == null || orderRecord.getDeliveryTimeX().getTime2() == null ? 0 : orderRecord.getDeliveryTimeX().getTime2()));
            orderNoString = String.format(Locale.CHINA, "[%s]%s", note2, deliveryText);
        }

        // The int cast truncates toward zero before the sign prefix and grouping are applied; for
        // example, 12.9 becomes 12 and -3.7 becomes -3.
        int profit = (int) orderRecord.getPrice();
        String quantitySpan = NumberFormatUtils.signPrefix(profit) + NumberFormatUtils.formatGroupedPercent(profit) + "元";
        orderUrl.setText(orderNoString);

        // The highlight colour follows entity.grossProfit, not the price shown in the text.
        OrderDisplayHelper.setHighlightedText(profitAmount, quantitySpan,
                "[-+\uffe5\\d,]+(?:\\.\\d+)?",
                true,
                entity.grossProfit >= 0 ? R.color.highlight_matches_019a : R.color.set_highlighted_text_0071);

        // The listener receives the OrderRecord through the tag, not the SimpleOrderInfo.
        container.setTag(entity.orderRecord);
        container.setOnClickListener(this.clickListener);
    }
}
