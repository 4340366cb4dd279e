/*
 * Binds a stock record row with a name, a date, two spec texts and a payment state shown as text,
 * icon and colour. The state text comes from one of two describe lookups chosen by mchMode. The
 * icon and colour depend only on whether the state equals the unpaid value. The content view
 * carries the item as its tag and forwards clicks to the listener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.network.param.WechatStocksCreateParam;
import com.evvilio.network.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class StocksRecordDelegate<T extends WechatStocksCreateParam.StocksData> extends BaseItemDelegate<T> {

    /**
     * Formats spec_3 as year-month-day, with one instance reused on every bind.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private View.OnClickListener clickListener;

    public StocksRecordDelegate(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View contentView = findView(holder, R.id.get_tag_0b04);
        TextView stockNameTv = findView(holder, R.id.tv_title);
        TextView timeTv = findView(holder, org.angmarch.views.R.id.time);
        TextView specNumTv = findView(holder, R.id.tv_spec_1);
        TextView specUnitTv = findView(holder, R.id.tv_unit);
        ImageView stateIV = findView(holder, R.id.iv_state);
        TextView stateTv = findView(holder, R.id.tv_state_text);

        // spec_3 gives the date, spec_1 goes to the number view and spec_2 to the unit view.
        String time = DateUtils.format(dateFormat, item.spec_3);
        stockNameTv.setText(item.stockName);
        timeTv.setText(time);
        specNumTv.setText(item.spec_1);
        specUnitTv.setText(item.spec_2);
        // mchMode 2 looks the state up in PaymentState, and any other mode uses
        // ReceivePaymentState. mchMode is unboxed here, so it must not be null.
        if (item.mchMode.intValue() == 2) {
            stateTv.setText(WechatStocksCreateParam.PaymentState.getDescribe(item.stockState));
        } else {
            stateTv.setText(WechatStocksCreateParam.ReceivePaymentState.getDescribe(item.stockState));
        }
        // The unpaid test always uses ReceivePaymentState's value, even when the text came from
        // PaymentState. Unpaid gets the first icon in red, and every other state gets the second
        // icon in green. stockState must not be null.
        if (item.stockState.equals(WechatStocksCreateParam.ReceivePaymentState.Upaid.getValue())) {
            stateIV.setImageResource(R.mipmap.stoke_icon_1);
            stateTv.setTextColor(ContextCompat.getColor(stateTv.getContext(), R.color.text_color_red));
        } else {
            stateIV.setImageResource(R.mipmap.stoke_icon_2);
            stateTv.setTextColor(ContextCompat.getColor(stateTv.getContext(), R.color.text_color_green));
        }

        contentView.setTag(item);
        contentView.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_stocks_record;
    }
}
