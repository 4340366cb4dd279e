/*
 * Resolves an order id to a stored OrderRecord and forwards to its detail screen. onCreate syncs
 * orders with SyncHelper.FLAG_ORDER_AND_SORT and looks the record up in the local database. It
 * then either launches the detail page or shows the error; both paths dismiss the loading dialog
 * and finish this page.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;

import app.util.ToastUtils;

/**
 * Opens the order that a sales statistics run just created, given its order id: the orders are
 * synced first so the new one is stored locally, then its detail screen (SalesOrderDetailActivity)
 * is shown in place of this one.
 */
public class SalesStaOrderDetailActivity extends BaseActivity {

    private static final String KEY_ORDER_ID = "key_order_id";

    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, SalesStaOrderDetailActivity.class);
        intent.putExtra(KEY_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orderId = getIntent().getStringExtra(KEY_ORDER_ID);
        // A missing id shows the error and stops before any sync.
        if (orderId == null) {
            showNullParamError();
            return;
        }
        ActivityBrief brief = PlatformPreference.INSTANCE.getMemberCard();
        // Assumes a member card and sub-shop are already stored in preferences.
        Long mchId = PlatformPreference.INSTANCE.getSubShopInfo().mch_id;
        showLoadingDialog();
        addDisposable(SyncHelper.syncByFlags(brief.getAid(), mchId, SyncHelper.FLAG_ORDER_AND_SORT, null)
                .map(synced -> {
                    // The lookup runs after the sync, so an order created just before this call
                    // can be found.
                    OrderRecord record = DaoHelper.getInstance().getOrderRecordByOrderId(orderId);
                    if (record == null) {
                        // A missing record becomes an error, which sends the chain to the error
                        // handler instead of the detail screen.
                        throw new EmptyException(getString(R.string.warn_order_null));
                    }
                    return record;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(record -> {
                    dismissLoadingDialog();
                    SalesOrderDetailActivity.launch(this, record);
                    // Finishing after the launch means back from the detail screen does not return
                    // here.
                    finish();
                }, error -> {
                    dismissLoadingDialog();
                    ToastUtils.showError(this, error);
                    finish();
                }));
    }
}
