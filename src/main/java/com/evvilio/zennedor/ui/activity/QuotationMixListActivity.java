/*
 * Shows a read-only list of one client's quoted goods prices, passed in as a
 * QuotationCheckoutParam2 through LocalIntent. onCreate formats each item into a single text row
 * for a plain ArrayAdapter and toggles the empty view; the back button is the only action.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvilio.common.order.QuotationCheckoutParam2;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.model.QuotationMixItem;

import app.util.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the quoted unit prices of one client's goods (a finished quotation): goods name, price
 * (kept x100) and unit. The title is the client's name.
 */
public class QuotationMixListActivity extends BaseActivity implements View.OnClickListener {

    private static final String KEY_PAGE_PARAM = "key_page_param";

    public static void start(Context context, QuotationCheckoutParam2 param) {
        LocalIntent intent = new LocalIntent(context, QuotationMixListActivity.class);
        intent.putLocal(KEY_PAGE_PARAM, param);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_mix_list);
        QuotationCheckoutParam2 param = (QuotationCheckoutParam2) new LocalIntent(getIntent()).getLocal(KEY_PAGE_PARAM);
        // Without a param the error is shown and setup stops, so the back button is not wired.
        if (param == null) {
            showNullParamError();
            return;
        }
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(param.name);
        List<String> rows = new ArrayList<>();
        // Null items give no rows, which shows the empty view.
        if (param.items != null) {
            for (QuotationMixItem item : param.items) {
                // A missing unit adds nothing; otherwise the unit follows the price after a slash.
                // For example, name Rice, price 1250 and unit kg give "Rice    " +
                // formatPercent(1250) + "/kg".
                String unit = item.getUnit() == null ? "" : "/" + item.getUnit();
                rows.add(item.getName() + "    " + NumberFormatUtils.formatPercent(item.getQuotationPrice()) + unit);
            }
        }
        ListView listView = findViewById(R.id.quotation_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        findViewById(R.id.empty_view).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }
}
