/*
 * Lists the orders pending review that match the filters in a SalesHistoricalParam, lets the user
 * tick some or all of them, and after a confirmation queues a status change for each ticked order.
 * On creation, LocalTodo checkout runs first, then an order sync, then a reload from the local
 * database. One map of checked orders, keyed by order id, drives the row check marks, the
 * select-all box and whether submit is enabled. Submitting builds one status parameter per order,
 * checks an item limit, saves the parameters as local actions and hands them to LocalTodo with a
 * completion action.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.model.ciparam.CIParam;
import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.SalesHistoricalLabel;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.model.ciparam.OrderStatusModifyCIParam;
import com.evvilio.zennedor.ui.adapter.SimpleOrderInfoAdapter;
import com.evvilio.common.order.SalesHistoricalParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.OrderStatusModifyParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import app.order.print.SalesOrderHelper;
import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 功能描述：批量复核
 **/
public class BatchReviewActivity extends BaseActivity implements View.OnClickListener, ValueCallback<SimpleOrderInfo> {

    /**
     * Holds the SimpleOrderInfo rows; the select-all listener iterates its items, so it only
     * affects rows currently loaded.
     */
    private ListDataAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView submitView;
    private RecyclerView recyclerView;

    private AppCompatCheckBox selectAllCheckBox;
    /**
     * Kept in a field so loadOrders can detach it while setting the box from loaded data and then
     * reattach the same instance.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    //保存选中状态（订单id,订单信息）
    private ArrayMap<String, SimpleOrderInfo> checkedOrders = new ArrayMap<>();

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Read back in onCreate under the same "key_page_param" key that start uses.
     */
    private SalesHistoricalParam pageParam;
    /**
     * Supplies the pending-review conditions, the optional data-source list and the delivery-time
     * window used by loadOrders.
     */
    private SalesHistoricalLabel salesHistoricalLabel;

    /**
     * The param travels through LocalIntent.putLocal rather than as a Bundle extra, so it must be
     * read with LocalIntent.getLocal.
     */
    public static void start(Activity activity, SalesHistoricalParam pageParam) {
        LocalIntent intent = new LocalIntent(activity, BatchReviewActivity.class);
        intent.putLocal("key_page_param", pageParam);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_review);
        LocalIntent localIntent = new LocalIntent(getIntent());
        pageParam = (SalesHistoricalParam) localIntent.getLocal("key_page_param");

        // Returning here skips initViews and the sync, so the views, adapter and brief fields stay
        // null on this path.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        salesHistoricalLabel = pageParam.label;

        initViews();
        initData();

        LocalTodo.loadAndCheckout(this, this::syncAndLoad);
    }

    private void initData() {

    }

    private void initViews() {
        submitView = findViewById(R.id.txt_submit);
        selectAllCheckBox = findViewById(R.id.cb_select);
        // Sets every loaded row's flag and mirrors it into checkedOrders. For example, unchecking
        // with 5 rows loaded removes those 5 ids from the map. The whole list is then redrawn and
        // submit is re-evaluated.
        checkedChangeListener = (buttonView, isChecked) -> {
            for (Object object : adapter.getItems()) {
                SimpleOrderInfo info = (SimpleOrderInfo) object;
                info.checked = isChecked;
                updateCheckedOrder(info);
            }

            adapter.notifyDataSetChanged();
            updateSubmitState();
        };
        selectAllCheckBox.setOnCheckedChangeListener(checkedChangeListener);

        initRecyclerView();
    }

    private void initRecyclerView() {
        refreshLayout = findViewById(R.id.layout_refresh);
        // Pull-to-refresh is off; the layout only serves as a loading spinner for syncOrders and
        // loadOrders.
        refreshLayout.setEnabled(false);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();

        // The row adapter gets this activity as its ValueCallback, so toggling a single row ends
        // up in accept.
        adapter.register(SimpleOrderInfo.class, new SimpleOrderInfoAdapter(this));
        recyclerView.setAdapter(adapter);
    }

    private void syncAndLoad() {
        syncOrders();
    }

    private void syncOrders() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        // The spinner shows until the first progress callback, which hides it and shows the
        // progress dialog instead.
        refreshLayout.setRefreshing(true);

        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, SyncHelper.FLAG_ORDER_AND_SORT,
                (progress) -> BatchReviewActivity.this.runOnUiThread(() -> {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    showProgressDialog(progress);
                }),
                (result, throwable) -> {
                    // result is a Boolean, so the null check avoids unboxing a null. Success and
                    // failure both reload, so local data still appears when the sync fails;
                    // failure also shows a toast.
                    if (result != null && result) {
                        reload();
                    } else {
                        ToastUtils.showErrorWithTag(this, getString(R.string.Sync_order_failed), throwable);
                        reload();
                    }
                });
    }

    /**
     * 重新加载数据
     */
    public void reload() {
        loadOrders();
    }

    private void loadOrders() {
        // bptm is narrowed to int for both the condition builder and the delivery-time window.
        refreshLayout.setRefreshing(true);

        String aid = activityBrief.getAid();
        long bptm = activityBrief.getBptmX();
        Long mchId = subShopInfo.mch_id;

        //过滤条件
        List<WhereCondition> conditions = new ArrayList<>();
        conditions.addAll(salesHistoricalLabel.getPendingReviewCondition(mchId, (int) bptm,
                salesHistoricalLabel.orderTimeCustomDate, salesHistoricalLabel.cardInfo, salesHistoricalLabel.routeList));

        // A null data-source list adds no Content filter, so every source matches.
        if (salesHistoricalLabel.dataSourceList != null) {
            conditions.add(OrderRecordDao.Properties.Content.in(salesHistoricalLabel.dataSourceList));
        }
        PeriodTime periodTime = salesHistoricalLabel.getDeliveryTimePeriodTime((int) bptm);

        addDisposable(DaoHelper.getInstance().fetchOrderRecordsWithPeriodFilter(activityBrief.getAid(),
                subShopInfo.mch_id, periodTime,
                conditions.toArray(new WhereCondition[0]))
                .map(orderRecords -> {
                    List<SimpleOrderInfo> infoList = new ArrayList<>();
                    for (OrderRecord orderRecord : orderRecords) {
                        SimpleOrderInfo simpleOrderInfo = new SimpleOrderInfo();
                        // The label prefers the official-account text when customer info has a
                        // non-empty gzh_appid. Otherwise it uses the order number with its serial,
                        // and it stays "" when neither is present.
                        String orderNumber = "";
                        if (orderRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(orderRecord.getCustomerInfoX().gzh_appid)) {
                            orderNumber = getString(R.string.official_account_number, orderRecord.getCustomerInfoX().gzh_appid);
                        }
                        if (TextUtils.isEmpty(orderNumber)) {
                            if (!TextUtils.isEmpty(orderRecord.getOrderNo())) {
                                orderNumber = getString(R.string.order_number_with_branch, orderRecord.getOrderNo(), String.valueOf(orderRecord.getSerial()));
                            }
                        }
                        simpleOrderInfo.name = orderRecord.name;
                        simpleOrderInfo.orderNumber = orderNumber;

                        // orderTime is set only when time2 exists, formatted as yyyy-MM-dd;
                        // otherwise the row's orderTime is left unset.
                        if (orderRecord.getDeliveryTimeX() != null
                                && orderRecord.getDeliveryTimeX().time2 != null) {
                            Long deliveryTime = orderRecord.getDeliveryTimeX().time2;
                            String orderTime = DateUtils.format("yyyy-MM-dd", deliveryTime.longValue());
                            simpleOrderInfo.orderTime = new SpannableString(getString(R.string.orderTime, orderTime));
                        }
                        simpleOrderInfo.orderRecord = orderRecord;
                        infoList.add(simpleOrderInfo);
                    }
                    return infoList;
                }).map(list -> {
            for (SimpleOrderInfo info : list) {
                info.checked = checkedOrders.get(info.orderRecord.getOrderId()) != null;
            }
            return list;
        })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    // True only if every row is checked. An empty list also yields true, but the
                    // box is hidden in that case.
                    boolean isSelectAll = true;
                    for (SimpleOrderInfo info : list) {
                        isSelectAll = isSelectAll && info.isChecked();
                        if (info.isChecked()) {
                            // Re-putting a checked row replaces the map entry for that id with the
                            // newly built SimpleOrderInfo.
                            updateCheckedOrder(info);
                        }
                    }

                    // Detaching the listener stops this programmatic change from running the
                    // select-all loop, which would overwrite every row's flag.
                    selectAllCheckBox.setOnCheckedChangeListener(null);
                    selectAllCheckBox.setChecked(isSelectAll);
                    selectAllCheckBox.setOnCheckedChangeListener(checkedChangeListener);

                    selectAllCheckBox.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
                    adapter.refreshItem(list);
                    refreshLayout.setRefreshing(false);
                    updateSubmitState();

                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    refreshLayout.setRefreshing(false);
                }));
    }

    /**
     * Keyed by order id, so the same order checked twice stays a single entry, and unchecking
     * removes it.
     */
    private void updateCheckedOrder(SimpleOrderInfo info) {
        if (info.checked) {
            checkedOrders.put(info.orderRecord.getOrderId(), info);
        } else {
            checkedOrders.remove(info.orderRecord.getOrderId());
        }
    }

    private void updateSubmitState() {
        // Submit is enabled only while at least one order is checked.
        submitView.setEnabled(checkedOrders.size() > 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_submit:
                // On confirmation, the map values are copied into a new list before being mapped
                // to OrderRecords, so later map changes don't alter the submitted batch.
                showConfirmDialog(getString(R.string.sure_to_mark_delivered),
                        isConfirmed -> {
                            if (isConfirmed) {
                                modifyOrderStatus(
                                        new ArrayList<>(checkedOrders.values()).stream()
                                                .map((item) -> item.orderRecord)
                                                .collect(Collectors.toList()), view);
                            }
                        });
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void accept(SimpleOrderInfo info) {
        updateCheckedOrder(info);
        updateSubmitState();
    }

    private void modifyOrderStatus(List<OrderRecord> records, View view) {

        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        String operator = PlatformPreference.INSTANCE.getUserId();
        String name = getString(R.string.batch_review);
        // The same name is passed to LocalTodo later as the label for the queued work.
        showEmptyMessage((CharSequence) name);

        addDisposable(ApiCompose.create(() -> {
            List<OrderStatusModifyCIParam> orderStatusModifyCIParamList = new ArrayList<>();
            // Each record becomes its own OrderStatusModifyCIParam, carrying one order id with
            // TakeEffect status plus aid and mchId; null records yield an empty list.
            if (records != null) {
                for (OrderRecord orderRecord : records) {
                    OrderStatusModifyParam orderStatusModifyParam = new OrderStatusModifyParam();
                    orderStatusModifyParam.data = new ArrayList<>();

                    String orderId = orderRecord.getOrderId();

                    OrderStatusModifyParam.OrderIdStatus orderIdStatus = new OrderStatusModifyParam.OrderIdStatus();
                    orderIdStatus.order_id = orderId;
                    orderIdStatus.status = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();

                    orderStatusModifyParam.data.add(orderIdStatus);

                    orderStatusModifyCIParamList.add(
                            new OrderStatusModifyCIParam(
                                    orderStatusModifyParam, aid,
                                    String.valueOf(mchId)));
                }
            }
            return orderStatusModifyCIParamList;
        }).flatMap(actions -> {
            // The item count sent to the limit check is the number of records; the check's result
            // is dropped, so only an error from it stops the chain.
            int itemCount = records != null ? records.size() : 0;
            // 结果只作为校验，继续传递已构建的参数
            return SalesOrderHelper.checkItemLimitAsync(this, aid, itemCount)
                    .map(result -> actions);
        }).map(actions -> {
            // The cast through List<?> lets the OrderStatusModifyCIParam list pass as
            // List<CIParam<?>>. The actions are saved to the database inside the IO chain, before
            // the subscriber runs.
            List<LocalAction> localActions = LocalAction.getActionList(getSimpleClassName(), operator, (List<CIParam<?>>) (List<?>) actions);
            DaoHelper.getInstance().saveLocalActions(localActions);
            return localActions;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(list -> {
                    dismissPauseDialog();
                    //确认本地待办数据已经插入数据库后
                    LocalTodo.loadAndCheckout(self(), name, new BatchReviewCompleteAction(this, records));
                },
                error -> {
                    // Sets the submit view enabled again. EmptyException and IllegalException show
                    // their plain message, while other errors go through showError.
                    view.setEnabled(true);
                    dismissPauseDialog();
                    if (error instanceof EmptyException || error instanceof IllegalException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }
                }));
    }
}
