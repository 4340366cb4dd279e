/*
 * Shows a read-only return statement for one order, built from the order and its return lines
 * passed through LocalIntent. onCreate formats each ModifyItem into a two-line text row and adds
 * its amount to a running total shown below the list.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Return statement of one sales order: its returned goods lines (quantity, unit price, amount)
 * and their total. Amounts are kept in cents.
 */
public class ReturnGoodsCheckoutActivity extends BaseActivity implements View.OnClickListener {

    private static final String KEY_ORDER = "key_order";
    private static final String KEY_RETURN_ITEMS = "key_return_items";

    public static void start(Context context, OrderRecord orderRecord, List<OrderModifyMchParam.ModifyItem> returnItems) {
        LocalIntent intent = new LocalIntent(context, ReturnGoodsCheckoutActivity.class);
        intent.putLocal(KEY_ORDER, orderRecord);
        intent.putLocal(KEY_RETURN_ITEMS, returnItems);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_goods_checkout);
        LocalIntent intent = new LocalIntent(getIntent());
        OrderRecord orderRecord = (OrderRecord) intent.getLocal(KEY_ORDER);
        List<OrderModifyMchParam.ModifyItem> returnItems = (List<OrderModifyMchParam.ModifyItem>) intent.getLocal(KEY_RETURN_ITEMS);
        // If either input is missing, the error is shown and setup stops.
        if (orderRecord == null || returnItems == null) {
            showNullParamError();
            return;
        }
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(orderRecord.name);
        ((TextView) findViewById(R.id.order_no)).setText(orderRecord.getOrderNo());
        List<String> rows = new ArrayList<>();
        double total = 0;
        for (OrderModifyMchParam.ModifyItem item : returnItems) {
            // getPriceX is treated as the line amount and summed; a null amount counts as 0.
            double price = item.getPriceX() == null ? 0 : item.getPriceX();
            total += price;
            String unit = item.getUnit() == null ? "" : item.getUnit();
            // A null quantity is shown as 0. The unit is passed to formatGoodsNumber and is also
            // appended after the number.
            String number = OrderDisplayHelper.formatGoodsNumber(unit, item.getNetX() == null ? 0L : item.getNetX().longValue());
            // The unit price part is left out when uprice is null.
            String uprice = item.uprice == null ? "" : "  x " + NumberFormatUtils.formatPercent(item.uprice.intValue());
            // Example: Salt, quantity 3, unit bag, uprice 200 and amount 600 give "Salt\n" +
            // formatGoodsNumber("bag", 3) + "bag  x " + formatPercent(200) + "  = " +
            // formatPercent(600), and add 600 to the total.
            rows.add(item.getName() + "\n" + number + unit + uprice + "  = " + NumberFormatUtils.formatPercent(price));
        }
        ListView listView = findViewById(R.id.return_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        ((TextView) findViewById(R.id.total_text)).setText(NumberFormatUtils.formatPercent(total));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }
}
