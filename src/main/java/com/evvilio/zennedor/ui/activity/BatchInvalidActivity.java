/*
 * Lists the orders of the current shop that match the page's filters and are waiting to be
 * invalidated, lets the user tick some or all of them, and after confirmation turns the ticked
 * orders into stored local actions. onCreate reads the page parameter and the shop preferences,
 * wires the select-all checkbox and the list, then hands the initial sync-and-load to
 * LocalTodo.loadAndCheckout. syncAndLoad runs an order sync and then loadOrders, which queries the
 * DAO and builds one SimpleOrderInfo row per order. The selection map keyed by order id is shared
 * by the row callback, the select-all listener, the reload step and the submit step, and it
 * outlives reloads. Submitting checks the item limit, saves one LocalAction set built from
 * per-order status-change parameters and passes the work to LocalTodo with a
 * BatchInvalidCompleteAction.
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
import app.util.ToastUtils;
import app.util.callback.ValueCallback;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.WhereCondition;
import org.reactivestreams.Publisher;

/**
 * 批量作废
 *
 */
public class BatchInvalidActivity extends BaseActivity implements View.OnClickListener, ValueCallback<SimpleOrderInfo> {
    /**
     * Holds PlatformPreference.getMemberCard(); supplies the aid and the bptm value used by every
     * query and by the submit step.
     */
    private ActivityBrief dateFormat;
    /**
     * Holds PlatformPreference.getSubShopInfo(); only its mch_id is read.
     */
    private SubShopInfo memberCard;
    /**
     * The label taken from the page parameter; it holds the custom date, card info, route list and
     * data source filters for the order query.
     */
    private SalesHistoricalLabel orderRecord;
    /**
     * The page parameter passed through start(); if it is missing, onCreate stops before any view
     * is set up.
     */
    private SalesHistoricalParam subShopInfo;

    private ListDataAdapter sortTabContainer;
    /**
     * Ticked orders keyed by order id. Putting the same id twice replaces the entry, so each order
     * is counted once for the submit button and the submit list.
     */
    private ArrayMap<String, SimpleOrderInfo> customerNameView = new ArrayMap<>();
    private TextView submitButton;
    /**
     * Used only as a loading spinner; initRecycler disables its pull gesture.
     */
    private SwipeRefreshLayout colorAdapter;
    private AppCompatCheckBox exportButton;
    private RecyclerView countView;
    /**
     * Kept in a field so loadOrders can detach it and then attach it again around a programmatic
     * setChecked.
     */
    private CompoundButton.OnCheckedChangeListener colorLabels;
   
    /**
     * 根据作废数量决定作废确认按钮是否可用
     */
    private void refreshSubmitState() {
        // The submit button is enabled only when at least one order is ticked; an empty map
        // disables it.
        submitButton.setEnabled(customerNameView.size() > 0);
    }

    /*
     * 加载待作废的订单列表
     */
    private void loadOrders() {
        // The spinner is turned off in both the success consumer and the error consumer.
        colorAdapter.setRefreshing(true);
        String appId = dateFormat.getAid();
        Long mchId = memberCard.mch_id;
        //增加输入的筛选条件以刷新订单数据
        long bpTm = dateFormat.getBptmX();
        List<WhereCondition> waitInvalidConditions = new ArrayList<>();
        //首选获取全部，在根据筛选条件进行筛选
        List<WhereCondition> all = orderRecord.getPendingInvalidCondition(mchId, (int) bpTm,
                orderRecord.orderTimeCustomDate, orderRecord.cardInfo, orderRecord.routeList);
        // The label builds the base conditions from the merchant id, bptm, custom order date, card
        // info and route list; the extra filters below are added to them.
        waitInvalidConditions.addAll(all);
        //数据源
        List<String> dataSource = orderRecord.dataSourceList;
        // A null data source list means no source filter; otherwise only records whose Content is
        // in the list are kept.
        if (dataSource != null) {
            waitInvalidConditions.add(OrderRecordDao.Properties.Content.in(dataSource));
        }
        // The delivery-time period goes to the fetch call separately from the WhereConditions.
        PeriodTime periodTime = orderRecord.getDeliveryTimePeriodTime((int)bpTm);
        addDisposable(DaoHelper.getInstance().fetchOrderRecordsWithPeriodFilter(dateFormat.getAid(),
                memberCard.mch_id,  periodTime, waitInvalidConditions.toArray(new WhereCondition[0]))
                .map(rs -> {
                    List<SimpleOrderInfo> list = new ArrayList<>();
                    // Inside this loop orderRecord is the fetched row, not the label field of the
                    // same name.
                    for (OrderRecord orderRecord : rs) {
                        SimpleOrderInfo info = new SimpleOrderInfo();
                        String phoneNumber = "";
                        // Label rule: use gzh_appid formatted with the phone prefix; if there is
                        // none, use the order number plus serial; if that is also empty, the label
                        // stays "". For example, a record with no customer info and order number
                        // present gets format_ordernumber_and_serial filled with that number and
                        // String.valueOf(serial).
                        if (orderRecord.getCustomerInfoX() != null) {
                            if (!TextUtils.isEmpty(orderRecord.getCustomerInfoX().gzh_appid)) {
                                phoneNumber = getString(R.string.format_phone_number_prefix,
                                        orderRecord.getCustomerInfoX().gzh_appid);
                            }
                        }
                        //无客户信息时使用单号与序号
                        if (TextUtils.isEmpty(phoneNumber)) {
                            if (!TextUtils.isEmpty(orderRecord.getOrderNo())) {
                                phoneNumber = getString(R.string.format_ordernumber_and_serial,
                                        orderRecord.getOrderNo(), String.valueOf(orderRecord.getSerial()));
                            }
                        }
                        info.name = orderRecord.name;
                        info.orderNumber = phoneNumber;
                        // orderTime stays unset when there is no delivery time or its time2 is
                        // null; otherwise time2 is shown as a yyyy-MM-dd date.
                        if (orderRecord.getDeliveryTimeX() != null) {
                            if (orderRecord.getDeliveryTimeX().time2 != null) {
                                String dateStr = DateUtils.format("yyyy-MM-dd", orderRecord.getDeliveryTimeX().time2.longValue());
                                info.orderTime = new SpannableString(getString(R.string.format_order_print_order_time, dateStr));
                            }
                        }

                        info.orderRecord = orderRecord;

                        list.add(info);
                    }
                    return list;
                }).map(new Function<List<SimpleOrderInfo>, List<SimpleOrderInfo>>() {
                    @Override
                    public List<SimpleOrderInfo> apply(List<SimpleOrderInfo> rs) throws Exception {
                        // Restores each row's tick from the selection map by order id, so orders
                        // ticked before a reload stay ticked.
                        for (SimpleOrderInfo orderInfo : rs) {
                            SimpleOrderInfo pendingInfo = customerNameView.get(orderInfo.orderRecord.getOrderId());
                            orderInfo.checked = pendingInfo != null;
                        }
                        return rs;
                    }
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<List<SimpleOrderInfo>>() {
                    @Override
                    public void accept(List<SimpleOrderInfo> rs) throws Exception {
                        // checkAll starts true and is ANDed with every row. Rows [ticked,
                        // unticked] give false, and an empty list gives true, but the checkbox is
                        // hidden in that case anyway.
                        boolean checkAll = true;
                        for (SimpleOrderInfo info : rs) {
                            checkAll = checkAll && info.isChecked();
                            if (info.isChecked()) {
                                // Re-puts each ticked row into the map, replacing the older
                                // SimpleOrderInfo, so the submit step uses the freshly fetched
                                // OrderRecord.
                                toggleSelection(info);
                            }
                        }
                        //修改CheckBox的选中状态，但不触发事件回调
                        exportButton.setOnCheckedChangeListener(null);
                        exportButton.setChecked(checkAll);
                        exportButton.setOnCheckedChangeListener(colorLabels);
                        // The select-all box is shown only when the list has rows.
                        exportButton.setVisibility(rs.size() > 0 ? View.VISIBLE : View.GONE);
                        sortTabContainer.refreshItem(rs);
                        colorAdapter.setRefreshing(false);
                        //刷新确认按钮状态
                        refreshSubmitState();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError(BatchInvalidActivity.this, throwable);
                        colorAdapter.setRefreshing(false);
                    }
                })
        );
    }

    /**
     * 初始化列表
     *
     */
    private void initRecycler() {
        colorAdapter = findViewById(R.id.empty_swipe_refresh);
        // Disabled so a pull gesture cannot start a refresh; setRefreshing is still used to show
        // loading.
        colorAdapter.setEnabled(false);
        countView = findViewById(R.id.recycler_view);
        countView.setLayoutManager(new LinearLayoutManager(this));
        sortTabContainer = new ListDataAdapter();
        //添加注册
        sortTabContainer.replaceExistingItem(SimpleOrderInfo.class, new SimpleOrderInfoAdapter(this));
        countView.setAdapter(sortTabContainer);
    }

    /**
     * 初始化视图
     *
     */
    private void initCheckboxes() {
        submitButton = findViewById(R.id.tv_batch_invalid);
        exportButton = findViewById(R.id.checkbox_all);
        // Select-all sets every listed row to the new state and syncs the map. Unticking removes
        // all listed rows from the map, and ticking adds them all.
        colorLabels = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //将所有复选框选中或取消
                List<SimpleOrderInfo> orderRecords = (List<SimpleOrderInfo>) (List) sortTabContainer.getItems();
                for (SimpleOrderInfo record : orderRecords) {
                    record.checked = isChecked;
                    toggleSelection(record);
                }
                sortTabContainer.notifyDataSetChanged();
                //刷新确认按钮状态
                refreshSubmitState();
            }
        };
        //全选
        exportButton.setOnCheckedChangeListener(colorLabels);
        // The adapter is created after the listener is installed; the listener only reads it when
        // the user changes the checkbox.
        initRecycler();
    }

    /**
     * 加载订单数据
     *
     */
    private void loadData() {
        syncAndLoad();
    }

    /*
     * 同步并加载订单列表
     */
    private void syncAndLoad() {
        String appId = dateFormat.getAid();
        Long mchId = memberCard.mch_id;
        // The spinner covers the sync; the progress callback replaces it with a progress dialog
        // showing the reported number.
        colorAdapter.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, appId, mchId, SyncHelper.FLAG_ORDER_AND_SORT,
                number ->
                        runOnUiThread(() -> {
                            if (colorAdapter.isRefreshing()) {
                                colorAdapter.setRefreshing(false);
                            }
                            showProgressDialog(number);
                        }),
                (aBoolean, s) -> {
                    // The list is reloaded whether the sync succeeds or fails. A null or false
                    // result also shows the sync error toast tagged with s.
                    if (aBoolean != null && aBoolean) {
                        refreshList();
                    } else {
                        ToastUtils.showErrorWithTag(BatchInvalidActivity.this, getString(R.string.err_msg_sync_orders),
                                s);
                        refreshList();
                    }
                });
    }

    public void refreshList() {
        loadOrders();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.action_back:
                finish();
                break;
            // After confirmation, the selected values are copied into a list of OrderRecord before
            // invalidation, so later map changes do not affect this submit.
            case R.id.tv_batch_invalid:
                //弹出确认对话框
                showConfirmDialog(getString(R.string.confirm_invalid_order),
                        isOk -> {
                            if (!isOk) {
                                return;
                            }
                            invalidateOrders(new ArrayList<>(customerNameView.values())                                        .stream()
                                    .map(o -> o.orderRecord)
                                    .collect(Collectors.toList()),
                                    v);
                        });
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_invalid);
        LocalIntent intent = new LocalIntent(getIntent());
        subShopInfo = (SalesHistoricalParam) intent.getLocal("key_page_param");
        // Without a page parameter, the error is shown and setup stops; no views, listeners or
        // loads are initialised.
        if (subShopInfo == null) {
            showNullParamError();
            return;
        }
        dateFormat = PlatformPreference.INSTANCE.getMemberCard();
        memberCard = PlatformPreference.INSTANCE.getSubShopInfo();
        orderRecord = subShopInfo.label;
        initCheckboxes();
        initData();
        /**
         * 任务完成的本地合并
         */
        LocalTodo.loadAndCheckout(this, () -> loadData());
    }
    /**
     * Stores the parameter under the same "key_page_param" key that onCreate reads.
     */
    public static void start(Activity activity, SalesHistoricalParam pageParam) {
        LocalIntent intent = new LocalIntent(activity, BatchInvalidActivity.class);
        intent.putLocal("key_page_param", pageParam);
        activity.startActivity(intent);
    }


    /**
     * Keeps the map matching the row's checked flag: true puts or replaces the entry by order id,
     * false removes it, and removing an id that is absent does nothing.
     */
    private void toggleSelection(SimpleOrderInfo orderInfo) {
        if (orderInfo.checked) {
            customerNameView.put(orderInfo.orderRecord.getOrderId(), orderInfo);
        } else {
            customerNameView.remove(orderInfo.orderRecord.getOrderId());
        }
    }

    /**
     * Called by the row adapter when a single row is toggled; it updates the map and then the
     * submit button.
     */
    @Override
    public void accept(SimpleOrderInfo item) {
        toggleSelection(item);
        refreshSubmitState();
    }

    /**
     * 执行作废
     *
     */
    private void invalidateOrders(List<OrderRecord> orderRecords, View v) {
        String appId = dateFormat.getAid();
        Long mchId = memberCard.mch_id;
        String uid = PlatformPreference.INSTANCE.getUserId();
        //本地任务
        final String todoContent = getString(R.string.format_local_todo_batch_invalid);
        showEmptyMessage(todoContent);
        addDisposable(ApiCompose.create(() -> {
            List<OrderStatusModifyCIParam> orderStatusModifyCiParams = new ArrayList<>();
            // A null list yields an empty parameter list and a count of 0 in the limit check.
            if (orderRecords != null) {
                for (OrderRecord record : orderRecords) {
                    OrderStatusModifyParam orderStatusModifyParam = new OrderStatusModifyParam();
                    orderStatusModifyParam.data = new ArrayList<>();
                    String orderId = record.getOrderId();
                    OrderStatusModifyParam.OrderIdStatus orderIdStatus = new OrderStatusModifyParam.OrderIdStatus();
                    orderIdStatus.order_id = orderId;
                    orderIdStatus.status = CreateOrderMinusMchParam.SortOrderStatus.Invalid.getValue();
                    orderStatusModifyParam.data.add(orderIdStatus);
                    //本地存储使用
                    OrderStatusModifyCIParam orderStatusModifyCiParam = new OrderStatusModifyCIParam(orderStatusModifyParam,
                            appId, String.valueOf(mchId));
                    orderStatusModifyCiParams.add(orderStatusModifyCiParam);
                }
            }
            return orderStatusModifyCiParams;
        }).flatMap(new Function<List<OrderStatusModifyCIParam>,
                Publisher<List<OrderStatusModifyCIParam>>>() {
            @Override
            public Publisher<List<OrderStatusModifyCIParam>> apply(List<OrderStatusModifyCIParam> pps) throws Exception {
                //检查单据量，是否超限制
                int count = orderRecords != null ? orderRecords.size() : 0;
                // The boolean from the limit check is dropped; the same parameter list is passed
                // on once the check emits.
                return SalesOrderHelper.checkItemLimitAsync(BatchInvalidActivity.this, appId, count).map(aBoolean -> pps);
            }
        }).map(new Function<List<OrderStatusModifyCIParam>, List<LocalAction>>() {
            @Override
            public List<LocalAction> apply(List<OrderStatusModifyCIParam> pps) throws Exception {
                //本地存储
                List<LocalAction> localActions = LocalAction.getActionList(getSimpleClassName(), uid, (List<CIParam<?>>) (List<?>) pps);
                // The actions are saved on this thread before the subscriber hands the work to
                // LocalTodo.
                DaoHelper.getInstance().saveLocalActions(localActions);
                return localActions;
            }
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<List<LocalAction>>() {
                    @Override
                    public void accept(List<LocalAction> rs) throws Exception {
                        dismissPauseDialog();
                        LocalTodo.loadAndCheckout(self(), todoContent,
                                new BatchInvalidCompleteAction(BatchInvalidActivity.this, orderRecords));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The clicked view is re-enabled. EmptyException and IllegalException show
                        // only their message, and every other error goes through showError.
                        v.setEnabled(true);
                        dismissPauseDialog();
                        if (throwable instanceof EmptyException || throwable instanceof IllegalException) {
                            ToastUtils.show(throwable.getMessage());
                        } else {
                            ToastUtils.showError(BatchInvalidActivity.this, throwable);
                        }
                    }
                })
        );
    }

    private void initData() {
    }
}
