package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CreateOrderMinusMchParam;

/**
 * 报价单列表: paged list of valid quotation orders, PAGE_SIZE at a time, loaded from the local
 * store after a sync. A row opens the quotation order's detail.
 */
public class QuotationListActivity extends PrTestReportListActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, QuotationListActivity.class));
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_quotation_list;
    }

    @Override
    protected int orderType() {
        return CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue();
    }

    @Override
    protected void openOrder(OrderRecord item) {
        QuotationOrderDetailActivity.start(this, item);
    }
}
