/*
 * Loads the pending orders of the param's type once in onCreate and numbers them for display. Row
 * clicks come back to onClick, which acts by view id. Row and edit post the tagged order on the
 * bus and close; delete waits for confirmation, then marks the order generated and drops its row
 * in place.
 */
package com.evvilio.poultry.ui.activity;

import com.evvilio.poultry.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.PendingOrder;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.poultry.model.params.IBPendingOrderListPP;

import app.common.listener.PendingOrderAdapter;
import app.order.print.ConsumptionKeyBuilder;
import app.util.ToastUtils;

import java.util.List;

/**
 * 智能开单-待开订单列表: tapping a row (or its edit icon) hands the draft back to the billing
 * screen; the delete icon drops it from the list.
 */
public class IBPendingOrderListActivity extends BaseActivity implements View.OnClickListener {

    private TextView emptyView;
    private ListDataAdapter adapter;
    private IBPendingOrderListPP pageParam;

    /**
     * The param travels as a Parcelable extra with no request code, so the screen hands a chosen
     * order back only through the bus event.
     */
    public static void start(Context context, IBPendingOrderListPP param) {
        Intent intent = new Intent(context, IBPendingOrderListActivity.class);
        intent.putExtra("key_base_param", param);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageParam = getIntent().getParcelableExtra("key_base_param");
        // The check runs before setContentView, so a missing param stops the screen before any
        // view lookup.
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        setContentView(R.layout.layout_list_pending_order);
        emptyView = findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ListDataAdapter();
        // Clicks on rows and their icons reach this activity's onClick, which reads the
        // PendingOrder from the view tag.
        adapter.register(PendingOrder.class, new PendingOrderAdapter<PendingOrder>(this, null));
        recyclerView.setAdapter(adapter);
        setDebouncedClickById(R.id.btn_back, this);
        loadPendingOrders();
    }

    private void loadPendingOrders() {
        addDisposable(ApiCompose.create(() -> DaoHelper.getInstance().findAllPendingOrders(pageParam.type, false))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((List<PendingOrder> list) -> {
                    // Serial numbers count from 1 in list order (newest first).
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).serialNumber = i + 1;
                    }
                    // The empty view is hidden at setup and shown only once a load returns no
                    // orders.
                    emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    adapter.setData(list);
                    // On a failed load only a toast shows; the list, the empty view and the loaded
                    // flag keep their initial state.
                    adapter.setLoaded(true);
                }, e -> ToastUtils.showError(this, e)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.v_root || id == R.id.ib_edit) {
            // IntelliBillingActivity restores the draft (client and text) on this event.
            RxBus.getInstance().post(EventId.MSG_ID_SWITCH_PENDING_ORDER, v.getTag());
            finish();
        } else if (id == R.id.ib_delete) {
            PendingOrder order = (PendingOrder) v.getTag();
            // The order is marked and removed only after confirmation. The list is not reloaded,
            // so the remaining rows keep their serial numbers.
            showConfirmCallback(getString(R.string.confirm_remove_pending_order), () -> {
                ConsumptionKeyBuilder.markOrderGenerated(order);
                adapter.removeItem(order);
            });
        }
    }
}
