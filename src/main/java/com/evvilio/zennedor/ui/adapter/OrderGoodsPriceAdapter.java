/*
 * Lists past order prices of a goods item. Each row shows a price divided by 100 and cut to two
 * decimals, with "元/" and the unit appended when a unit exists. It also shows the order date as
 * month.day. The row view carries the item as its tag for the click handling set up at creation.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.util.DateUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class OrderGoodsPriceAdapter extends BaseHeaderFooterAdapter<OrderGoodsPriceItem> {
    private static final String TAG = "f8";

    /**
     * Pattern "MM.dd" gives the order date as month and day only, for example "03.07".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd", Locale.CHINA);

    public OrderGoodsPriceAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder bindHolder, int index, OrderGoodsPriceItem orderItem) {
        Object tag = bindHolder.itemView.getTag();
        bindHolder.itemView.setTag(orderItem);
        TextView price = bindHolder.findView(R.id.name);
        TextView time = bindHolder.findView(R.id.time);
        // A new format is built at every bind, dropping digits past two decimals. For example,
        // price 1999 becomes 19.99, and with unit "kg" the text is "19.99元/kg". Without a unit it
        // is just "19.99".
        DecimalFormat format = new DecimalFormat("#######.##");
        format.setRoundingMode(RoundingMode.FLOOR);
        String priceText = format.format(orderItem.price/100.0);
        if (!TextUtils.isEmpty(orderItem.unit)) {
            priceText += "元/" + orderItem.unit;
        }
        price.setText(priceText);
        // orderTime goes through integer division by 1000 before DateUtils.format, so its last
        // three digits are dropped.
        time.setText(DateUtils.format(dateFormat, orderItem.orderTime/1000L));
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the item layout here. The base class is not asked for a holder
        // first, unlike the other header/footer adapters.
        BindingViewHolder bindHolder = BindingViewHolder.createFromView(inflater, R.layout.adapter_order_goods_price_item, parent);
        initClickListener(bindHolder);
        return bindHolder;
    }
}
