/*
 * Binds one sales-order operation record row from two sources on the item. The OrderRecord
 * supplies the goods name, planned delivery date and order identifier. The OrderRecordData
 * supplies the modification time, type and notes. The change text comes from getChangeContent with
 * the contentKey given at construction, and its numbers are highlighted. The whole row carries the
 * OrderRecord, not the wrapper item, as its tag for the click listener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SalesOrderOperationRecordItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.util.DateUtils;

import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 * 订单操作记录适配器
 */
public class OrderRecordAdapter2<T extends SalesOrderOperationRecordItem> extends BaseItemDelegate<T> {

    private static String TAG = "pb";
    private View.OnClickListener clickListener;
    private String contentKey;

    public OrderRecordAdapter2(View.OnClickListener clickListener, String contentKey) {
        this.clickListener = clickListener;
        this.contentKey = contentKey;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.pb_tm_sales_order_item_operation_record_item2;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        OrderRecord data = item.orderRecord;
        OrderRecordData dataRecord =  item.orderRecordData;

        View layout = findView(holder, R.id.order_record_layout);
        TextView goodsName = findView(holder, R.id.name);
        TextView planSentDate = findView(holder, R.id.plan_sent_date);
        TextView orderNo = findView(holder, R.id.order_no);
        TextView modifyContent = findView(holder, R.id.modify_content);
        TextView modifyTime = findView(holder, R.id.modify_time);
        TextView type = findView(holder, R.id.type);
        TextView note = findView(holder, R.id.record_note);
        final Context context = goodsName.getContext();

        // The planned date stays null, and so shows as empty text, unless both the delivery time
        // object and its time2 are present.
        String planSentDateStr = null;
        if (data.getDeliveryTimeX() != null) {
            if (data.getDeliveryTimeX().time2 != null)
                planSentDateStr = context.getString(R.string.xx_delivery_time_format,
                        DateUtils.format("yyyy-MM-dd", data.getDeliveryTimeX().time2));
        }

        // The customer's gzh_appid is preferred as the identifier, and the order number is the
        // fallback. A non-empty result is combined with the serial, so identifier "A100" and
        // serial 3 both go into z_order_no_serial_format. An empty one leaves the view blank.
        String identify = "";
        if (data.getCustomerInfoX() != null && !TextUtils.isEmpty(data.getCustomerInfoX().gzh_appid)) {
            identify = data.getCustomerInfoX().gzh_appid;
        } else {
            identify = data.getOrderNo();
        }

        if (!TextUtils.isEmpty(identify)) {
            identify = context.getString(R.string.z_order_no_serial_format, identify, String.valueOf(data.getSerial()));
        } else {
            identify = "";
        }
        // 变更内容
        String changeContent = item.getChangeContent(contentKey);
        // The number pattern colours each integer or decimal inside the change text, for example
        // "5" and "2.5", with the primary text colour.
        SpannableString spannable = OrderDisplayHelper.buildHighlightedSpannable(context, changeContent,
                "\\d+(?:\\.\\d+)?", R.color.a_color_primary_text);

        // The record time is a numeric string parsed to a long and formatted as a full date and
        // time. An empty string yields empty text.
        String timeStr = TextUtils.isEmpty(dataRecord.time) ? "" :
                DateUtils.format("yyyy-MM-dd HH:mm:ss", ParseUtil.parseLong(dataRecord.time).longValue());
        // The numeric modification type is turned into its display text by
        // RecordModifyType.getDescribe.
        String typeStr = OrderModifyMchParam.RecordModifyType.getDescribe(dataRecord.type.intValue());
        // Missing notes become empty strings around the slash. Note1 "a" with a null note2 gives
        // "a/", and two nulls give "/".
        String note2 = String.format("%s/%s", dataRecord.note1 == null? "" : dataRecord.note1,
                dataRecord.note2 == null? "" : dataRecord.note2);
        goodsName.setText(data.getName());
        planSentDate.setText(planSentDateStr);
        orderNo.setText(identify);
        modifyContent.setText(spannable);
        modifyTime.setText(timeStr);
        type.setText(typeStr);
        note.setText(note2);
        // The tag is the OrderRecord itself, so the click listener receives the record rather than
        // the SalesOrderOperationRecordItem wrapper.
        layout.setTag(data);
        layout.setOnClickListener(clickListener);
    }
}
