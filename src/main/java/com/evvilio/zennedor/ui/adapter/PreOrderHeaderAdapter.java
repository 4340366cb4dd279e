/*
 * Binds the header of a pre-order print view: title, client name, serial number, order time and
 * order id, each as a label and value pair in ticket text colour, plus a QR code image built from
 * the order id.
 */
package com.evvilio.zennedor.ui.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.qrcode.QrCodeEncoder;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.OrderDisplayHelper;

import com.evvilio.zennedor.R;
import com.evvilio.network.response.data.PreOrderPrintHeader;

public class PreOrderHeaderAdapter<T extends PreOrderPrintHeader> extends BaseItemDelegate<T> {
    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView title = (TextView)(findView(holder, R.id.title));
        TextView tv_clientName = (TextView)(findView(holder, R.id.tv_clientName));
        TextView tv_serial = (TextView)(findView(holder, R.id.tv_serial));
        TextView tv_orderTime = (TextView)(findView(holder, R.id.tv_orderTime));
        TextView tv_orderId = (TextView)(findView(holder, R.id.tv_orderId));
        ImageView idQrCode = (ImageView)findView(holder, R.id.id_code);

        // The QR code encodes the order id with 300 as the size argument and is regenerated on
        // every bind.
        Bitmap qrCode = QrCodeEncoder.encodeToBitmap(item.orderId, 300);

        title.setText(item.heading);
        // The labels read client name, serial number, order time and order id; each call passes
        // the same false flag and ticket colour to the helper.
        OrderDisplayHelper.setColoredTextPair(tv_clientName, "客户名称：", item.clientName, false, R.color.arc_color_ticket_text);
        OrderDisplayHelper.setColoredTextPair(tv_serial, "流水号：", item.serial, false, R.color.arc_color_ticket_text);
        OrderDisplayHelper.setColoredTextPair(tv_orderTime, "下单时间：", item.orderTime, false, R.color.arc_color_ticket_text);
        OrderDisplayHelper.setColoredTextPair(tv_orderId, "订单号：", item.orderId, false, R.color.arc_color_ticket_text);

        idQrCode.setImageBitmap(qrCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.grid_item_print_order_header;
    }
}
