/*
 * Binds one billing goods record into a swipeable row showing a display number, the goods name, a
 * summary line, a unit price with tax rate and the total amount. The summary line combines
 * purchase price per net weight, gross profit and margin. Money fields are read as integer cents
 * and shown in yuan, floored to two decimals. When a click listener is supplied, the record
 * becomes the tag of both the whole row and its add-receivable button. The one listener can then
 * tell the two views apart and read the record from the tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.BillingRecord;

import app.util.MathUtils;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class BillingGoodAdapter4<T extends BillingRecord.BillingGoodRecord> extends BaseItemDelegate<T> {

    /**
     * 商品序号起始值
     */
    private int startIndex = 1;

    private View.OnClickListener listener;

    public BillingGoodAdapter4(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_billing_good;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        SwipeItemLayout sil = findView(holder, R.id.sil);
        View contentWrapper = findView(holder, R.id.content_wrapper);
        TextView numberTv = findView(holder, R.id.number);
        TextView nameTv = findView(holder, R.id.name);
        TextView infoTv = findView(holder, R.id.billingInfo);
        TextView totalPriceTv = findView(holder, R.id.unitPrice);
        TextView moneyTv = findView(holder, R.id.money);
        Button addFinReceivableOrderBtn = findView(holder, R.id.addFinReceivableOrderBtn);
        Context context = nameTv.getContext();

        // 序号
        numberTv.setText(String.valueOf(holder.getItemPosition() + startIndex));

        // 名称
        nameTv.setText(item.goodsName);

        // FLOOR truncates instead of rounding, so 12.349 shows as 12.34, never 12.35, and the #
        // pattern drops trailing zeros, so 5.0 shows as 5.
        DecimalFormat weightFormat = new DecimalFormat("####.##");
        weightFormat.setRoundingMode(RoundingMode.FLOOR);

        DecimalFormat moneyFormat = new DecimalFormat("#,###.##");
        moneyFormat.setRoundingMode(RoundingMode.FLOOR);

        // 进价
        int goodsInPrice = item.goodsInPrice == null ? 0 : item.goodsInPrice;
        // 毛利率
        int percent = item.sumMoney == 0 ? 0 : (int) MathUtils.multiply2(MathUtils.divide2(item.grossProfit, item.sumMoney), 100d);
        infoTv.setText(context.getString(R.string.billing_good_info,
                context.getString(R.string.weight_info,
                        moneyFormat.format(goodsInPrice / 100d),
                        weightFormat.format(item.getNetWeightSimple()) + item.unit),
                moneyFormat.format(item.grossProfit / 100d) + "元",
                percent + "%"));

        // 单价
        String unitPrice = context.getString(R.string.weight_info, moneyFormat.format(item.normalPrice / 100d), weightFormat.format(item.getNetWeightSimple()) + item.unit);
        // 单价及税率
        totalPriceTv.setText(context.getString(R.string.totalPrice, unitPrice, (item.taxRate != null ? item.taxRate : 0) + "%"));

        // 总额
        moneyTv.setText(moneyFormat.format(item.sumMoney / 100d));

        // Tags and click handlers are set only when a listener was passed to the constructor.
        if (listener != null) {
            addFinReceivableOrderBtn.setTag(item);
            addFinReceivableOrderBtn.setOnClickListener(listener);
            contentWrapper.setTag(item);
            contentWrapper.setOnClickListener(listener);
        }
    }

}
