/*
 * Summarises locally stored payment records for the stored member card and sub-shop as one row per
 * payment type, narrowed by the OrderFilter handed over through start. onCreate reads that filter,
 * loads the card and sub-shop from PlatformPreference, sets up a list that cannot be pulled to
 * refresh, and runs a single query. queryPaymentRecords does the DAO read and the aggregation
 * inside ApiCompose.create on the IO scheduler. It returns TextPair rows that the subscriber puts
 * into the adapter. A loading dialog is shown before the query and dismissed on both success and
 * error.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.TextPair;
import com.evvilio.common.order.OrderFilter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardAddMinusParam.PayType;
import com.evvilio.network.param.PaymentRecord;

import app.util.NumberFormatUtils;
import app.util.ToastUtils;
import app.common.listener.TextPairDelegate;
import recycler.adapter.MultiTypeAdapter;

import androidx.collection.ArrayMap;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class PaymentMethodStaActivity extends BaseActivity implements View.OnClickListener {

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private MultiTypeAdapter adapter;

    private View emptyView;
    private TextView titleText;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Filter taken from the launching intent; only its conditions are used, as extra where clauses
     * on the record query. onCreate returns early when it is null, so later code treats it as
     * non-null.
     */
    private OrderFilter pageParam;


    /**
     * Depends on memberCard and subShopInfo already being loaded in onCreate; the filter's
     * conditions are passed on as the varargs array.
     */
    private void loadRecords() {
        queryPaymentRecords(memberCard.getAid(), subShopInfo.mch_id, pageParam.conditions);
    }

    private void initRecyclerView () {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = findViewById(R.id.refreshLayout);

        adapter = new MultiTypeAdapter();
        // TextPair is the only registered type, which matches the rows built in
        // queryPaymentRecords.
        adapter.register(TextPair.class, new TextPairDelegate(null, false));

        recyclerView.setAdapter(adapter);

        // Pull-to-refresh is switched off because the summary is loaded only once, from onCreate.
        refreshLayout.setEnabled(false);
    }


    private void initViews () {
        emptyView = findViewById(R.id.empty_view);
        titleText = findViewById(R.id.title_text);

        initRecyclerView();
    }

    private void initData () {

    }

    /**
     * The key must match the one onCreate reads back with getLocal; if either side changes,
     * onCreate finds no filter and shows the null-param error.
     */
    public static void start(Context context, OrderFilter pageParam) {
        LocalIntent intent = new LocalIntent(context, PaymentMethodStaActivity.class);
        intent.putLocal("key_page_param", pageParam);
        context.startActivity(intent);
    }

    /**
     * Builds the display amount in three steps: formatGroupedPercent on the raw value, then the
     * amount_format resource, then label_value_format. The result is paired with the given label
     * as one row.
     */
    private void addSummaryItem(List<TextPair> list, String label, int value) {
        String amount = NumberFormatUtils.formatGroupedPercent(value);
        amount = getString(R.string.amount_format, amount);
        amount = getString(R.string.label_value_format, amount);
        list.add(new TextPair(label, amount));
    }

    private void queryPaymentRecords(String aid, Long mchId, WhereCondition... conditions) {
        showLoadingDialog();

        Disposable disposable = ApiCompose.create(() -> {
            List<PaymentRecord> list = DaoHelper.getInstance().findPaymentRecords(aid, mchId, conditions);

            // keeps one record per order id
            ArrayMap<String, PaymentRecord> orderMap = new ArrayMap<>();
            // A null result from the DAO is treated as no records, which gives an empty summary
            // rather than an error.
            if(null != list) {
                for(PaymentRecord record : list) {
                    // put overwrites an existing key, so when several records share an orderId
                    // only the last one in query order is counted.
                    orderMap.put(record.orderId, record);
                }
            }

            // One running total per PayType, summed in int in the same units as item.amount.
            int totalHumanAmount = 0;
            int totalWePayAmount = 0;
            int totalAliPayAmount = 0;
            int totalCashPayAmount = 0;
            int totalScancodeAmount = 0;
            int totalTransferAmount = 0;
            int totalPublicAccountAmount = 0;
            int totalHXAmount = 0;
            int totalWshdAmount = 0;

            List<PaymentRecord> orders = new ArrayList<>(orderMap.values());
            for(PaymentRecord order : orders) {
                // Orders without a payment list add nothing to any total.
                if(null == order.paymentList) {
                    continue;
                }

                for(PaymentRecord.PaymentList item : order.paymentList) {
                    // The chain is checked in fixed order and the first match wins, so each
                    // payment item adds to at most one total. A paytype equal to none of the nine
                    // values is skipped. Example: items WEPAY 500 and CASH 300 add 500 to
                    // totalWePayAmount and 300 to totalCashPayAmount.
                    if (PayType.DEBT.getValue().equals(item.paytype)) {
                        totalHumanAmount += item.amount;
                    }
                    else if(PayType.WEPAY.getValue().equals(item.paytype)) {
                        totalWePayAmount += item.amount;
                    }
                    else if(PayType.ALIPAY.getValue().equals(item.paytype)) {
                        totalAliPayAmount += item.amount;
                    }
                    else if(PayType.CASH.getValue().equals(item.paytype)) {
                        totalCashPayAmount += item.amount;
                    }
                    else if(PayType.SCAN_CODE.getValue().equals(item.paytype)) {
                        totalScancodeAmount += item.amount;
                    }
                    else if(PayType.TRANSFER.getValue().equals(item.paytype)) {
                        totalTransferAmount += item.amount;
                    }
                    else if(PayType.PUBLIC_ACCOUNT.getValue().equals(item.paytype)) {
                        totalPublicAccountAmount += item.amount;
                    }
                    else if(PayType.MANUAL_WRITE_OFF.getValue().equals(item.paytype)) {
                        totalHXAmount += item.amount;
                    }
                    else if(PayType.ADVANCE_RECEIVED_FROM_CUSTOMERS.getValue().equals(item.paytype)) {
                        totalWshdAmount += item.amount;
                    }

                }


            }

            List<TextPair> textPairList = new ArrayList<>();
            // Rows are emitted only for totals above zero, always in this order, so types with no
            // payments are hidden. If every total is zero, the list is empty and the screen shows
            // no rows.
            if(totalHumanAmount > 0) {
                addSummaryItem(textPairList, PayType.DEBT.getDescribe(), totalHumanAmount);
            }
            if(totalWePayAmount > 0) {
                addSummaryItem(textPairList, PayType.WEPAY.getDescribe(), totalWePayAmount);
            }
            if(totalAliPayAmount > 0) {
                addSummaryItem(textPairList, PayType.ALIPAY.getDescribe(), totalAliPayAmount);
            }
            if(totalCashPayAmount > 0) {
                addSummaryItem(textPairList, PayType.CASH.getDescribe(), totalCashPayAmount);
            }
            if(totalScancodeAmount > 0) {
                addSummaryItem(textPairList, PayType.SCAN_CODE.getDescribe(), totalScancodeAmount);
            }
            if(totalTransferAmount > 0) {
                addSummaryItem(textPairList, PayType.TRANSFER.getDescribe(), totalTransferAmount);
            }
            if(totalPublicAccountAmount > 0) {
                addSummaryItem(textPairList, PayType.PUBLIC_ACCOUNT.getDescribe(), totalPublicAccountAmount);
            }
            if(totalHXAmount > 0) {
                addSummaryItem(textPairList, PayType.MANUAL_WRITE_OFF.getDescribe(), totalHXAmount);
            }
            if(totalWshdAmount > 0) {
                addSummaryItem(textPairList, PayType.ADVANCE_RECEIVED_FROM_CUSTOMERS.getDescribe(), totalWshdAmount);
            }

            return textPairList;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    adapter.setItems(list);
                    dismissLoadingDialog();
                }, error -> {
                    dismissLoadingDialog();

                    if(error instanceof EmptyException
                            || error instanceof IllegalException) {
                        ToastUtils.show(error.getMessage());
                    }
                    else {
                        ToastUtils.showError(PaymentMethodStaActivity.this, error);
                    }
                });

        addDisposable(disposable);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; any other clicked view is ignored.
        if(v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (OrderFilter) intent.getLocal("key_page_param");

        // Without a filter, the screen returns before setContentView, so no views are created and
        // no query runs.
        if(null == pageParam) {
            showNullParamError();
            return;
        }

        // Both values are dereferenced by loadRecords, so they must be read before it is called.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        setContentView(R.layout.activity_payment_method_sta);

        initViews();
        initData();

        loadRecords();
    }
}
