/*
 * Displays a single sort label and, on request, opens the sales order it belongs to. start()
 * stores a SortLabelDetailXPP under KEY_PAGE_PARAM, and onCreate reads it back. When the parameter
 * or its goodsSort is missing, onCreate shows the error view and stops; otherwise it fills each
 * text view from the GoodsSort. The right button calls openOrder, which looks up the order record
 * in the local database off the main thread and opens SalesOrderDetailActivity, or shows a toast
 * when no record is found.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.util.DateUtils;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.pp.SortLabelDetailXPP;

import app.order.print.SortOrderUtil;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

/**
 * Shows one sort label (a GoodsSort): goods, client, order number, ordered and sorted quantity,
 * status, sorter and time. With rightBtnVisible the title bar's right button opens the sales
 * order the label belongs to.
 */
public class SortLabelDetailXActivity extends BaseActivity implements View.OnClickListener {

    /**
     * start() stores the page parameter under this key and onCreate reads it back under the same
     * key, so both must keep using it.
     */
    private static final String KEY_PAGE_PARAM = "key_page_param";

    /**
     * Assigned in onCreate only after the null checks pass, and the click listeners are attached
     * after that, so openOrder always sees a non-null value.
     */
    private GoodsSort goodsSort;

    public static void start(Context context, SortLabelDetailXPP param) {
        LocalIntent intent = new LocalIntent(context, SortLabelDetailXActivity.class);
        intent.putLocal(KEY_PAGE_PARAM, param);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_label_detail_x);
        // The cast assumes the entry under this key was put there by start().
        SortLabelDetailXPP param = (SortLabelDetailXPP) new LocalIntent(getIntent()).getLocal(KEY_PAGE_PARAM);
        // Returning here leaves both buttons without listeners, so no click can reach openOrder
        // with goodsSort unset.
        if (param == null || param.goodsSort == null) {
            showNullParamError();
            return;
        }
        goodsSort = param.goodsSort;
        findViewById(R.id.btn_back).setOnClickListener(this);
        View rightButton = findViewById(R.id.btn_right);
        rightButton.setVisibility(param.rightBtnVisible ? View.VISIBLE : View.GONE);
        rightButton.setOnClickListener(this);

        TextView nameText = findViewById(R.id.sort_name);
        TextView clientText = findViewById(R.id.sort_client);
        TextView orderNoText = findViewById(R.id.sort_order_no);
        TextView quantityText = findViewById(R.id.sort_quantity);
        TextView actualText = findViewById(R.id.sort_actual);
        TextView statusText = findViewById(R.id.sort_status);
        TextView operatorText = findViewById(R.id.sort_operator);
        TextView timeText = findViewById(R.id.sort_time);

        String unit = goodsSort.getUnit();
        nameText.setText(goodsSort.getName());
        clientText.setText(goodsSort.getPidName());
        orderNoText.setText(goodsSort.getOrderNo());
        quantityText.setText(SortOrderUtil.formatSortQuantity(goodsSort, null));
        // The actual net weight is rounded down by OrderDisplayHelper according to the unit, and
        // the unit is appended only when it is non-null, so a null unit shows the bare number.
        actualText.setText(OrderDisplayHelper.roundWeightDown(unit, goodsSort.getActualNetX()) + (unit == null ? "" : unit));
        statusText.setText(GoodsSort.SortStatus.getDescribe(goodsSort.getStatus()));
        operatorText.setText(goodsSort.getOpName());
        Long finishTime = goodsSort.getFinishTime();
        // A null finish time leaves the field empty instead of being formatted.
        timeText.setText(finishTime == null ? "" : DateUtils.format("yyyy-MM-dd HH:mm:ss", finishTime));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_right) {
            openOrder();
        }
    }

    private void openOrder() {
        // Read before the lambda runs; a null order id skips the database lookup and goes straight
        // to the EmptyException path.
        String orderId = goodsSort.getOid();
        addDisposable(ApiCompose.create(() -> {
            OrderRecord record = orderId == null ? null : DaoHelper.getInstance().getOrderRecordByOrderId(orderId);
            if (record == null) {
                // Throwing turns a missing record into the error branch of the subscription, which
                // shows this message as a toast.
                throw new EmptyException(getString(R.string.warn_order_null));
            }
            return record;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(record -> SalesOrderDetailActivity.launch(this, record),
                        error -> ToastUtils.showError(this, error)));
    }
}
