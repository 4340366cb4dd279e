/*
 * Shows one reconciliation statement (a stock record), the orders it covers, their unsettled
 * total, and actions on it. A page parameter delivered through LocalIntent supplies the stock
 * data, the fixed flag and the class to return to. Each resume runs a sync through SyncHelper,
 * then the orders are read from the local DAO and bound by bindStockInfo. Menu actions build a
 * PmReconciliationData for sharing, Excel export or printing. The state and delete actions call
 * the platform service and, on success, rebind the screen and post RxBus events that the list
 * screen listens for. stocksData.stockState is the shared state: bindStockInfo turns it into
 * button labels, and onClick reads those labels back to pick the next state.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckableOrderInfo;
import com.evvilio.zennedor.model.ContinuousInterface;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.ciparam.DOrderStatusModifyCIParam;
import com.evvilio.zennedor.model.pp.BatchReceivePaymentPP;
import com.evvilio.zennedor.model.pp.ReconciliationOrderDetailPP;
import com.evvilio.zennedor.ui.adapter.CheckableOrderAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DOrderStatusModifyParam;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderStatusModifyParam;
import com.evvilio.network.param.WechatStocksCreateParam;
import com.evvilio.network.param.WechatStocksStateUpdate;
import com.evvilio.network.util.DateUtils;

import app.order.print.PermissionHelper;
import app.order.print.PrintOrderHelper;
import app.config.AppConstants;
import app.ui.dialog.ConfirmDialog;
import app.util.FileUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Clicks from the toolbar, menu entries, buttons, header and order rows all go through onClick,
 * which is also handed to the row adapter.
 */
public class ReconciliationOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_STOCKS_DATA = "key_stocks_data";
    public static final String KEY_FIXED = "key_fixed";
    public static final String KEY_CONSUMPTION_DETAIL = "key_consumption_detail";

    /**
     * Set once in onCreate from the LocalIntent extra; when it is absent the screen reports an
     * error and skips view setup.
     */
    private ReconciliationOrderDetailPP pageParam;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * The stock being shown; its stockState is overwritten after a successful state change or
     * delete, so rebinding shows the server result without refetching the stock.
     */
    private WechatStocksCreateParam.StocksData stocksData;
    /**
     * Customer details, filled only from the local DAO cache in loadLocalDetail; stays null when
     * nothing is cached, which makes the header tap do nothing and leaves the client number empty
     * in outputs.
     */
    private ConsumptionDetail consumptionDetail;

    private RecyclerView orderRecyclerView;
    private Button batchButton;
    private Button stateButton;
    private LinearLayout menuContainer;
    /**
     * Orders of this statement in the order the stock lists them; null until the first
     * bindStockInfo.
     */
    private ArrayList<OrderRecord> orderRecords;
    private MultiTypeAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private View rootView;
    private View emptyView;
    /**
     * When true, the delete menu item and the batch/state button container are not shown.
     */
    private boolean fixed;
    /**
     * Screen class forwarded to the batch payment screens.
     */
    private Class<?> backCls;

    /**
     * Must run after initViews has looked up refreshLayout, because the refresh listener is
     * attached here; pulling to refresh reruns the sync in fetchOrders.
     */
    private void initRecyclerView(){
        orderRecyclerView = findViewById(R.id.recycle_view);
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MultiTypeAdapter();
        // Row clicks are routed back to this activity's onClick.
        CheckableOrderAdapter cp = new CheckableOrderAdapter(this::onClick);
        adapter.register(CheckableOrderInfo.class, cp);
        orderRecyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this::fetchOrders);
    }

    private void initData() {

    }

    /**
     * Builds the overflow menu from inflated TextViews whose ids are the R.id constants that
     * onClick switches on, so a new entry needs a matching case there.
     */
    private void initViews(){
        emptyView = findViewById(R.id.empty_view);
        rootView = findViewById(R.id.coordinator_layout);

        View batchOperateContainer = findViewById(R.id.batch_operate_container);
        batchButton = findViewById(R.id.batch_btn);
        stateButton = findViewById(R.id.state_btn);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);

        menuContainer = findViewById(R.id.menu_container);

        List<TextAndId> tis = new ArrayList<>();
        tis.add(new TextAndId(R.string.print_client_bill, R.id.ll_print));
        tis.add(new TextAndId(R.string.share_as_image, R.id.ll_share_image));
        tis.add(new TextAndId(R.string.export_execl, R.id.ll_export_execl));
        // In fixed mode the statement is read-only here: there is no delete item and no batch
        // container.
        if (!fixed) {
            tis.add(new TextAndId(R.string.delete, R.id.ll_delete));
            batchOperateContainer.setVisibility(View.VISIBLE);
        } else {
            batchOperateContainer.setVisibility(View.GONE);
        }

        for (TextAndId ti : tis) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.item_order_menu, menuContainer, false);
            tv.setText(ti.text);
            tv.setId(ti.id);
            menuContainer.addView(tv);
        }

        initRecyclerView();
    }

    /**
     * Replaces consumptionDetail only when the cache has an entry for the stock creator, so a
     * missing entry keeps the earlier value. It then rebinds the whole screen.
     */
    private void loadLocalDetail(){
        // 优先使用本地缓存客户信息
        ConsumptionDetail cd = DaoHelper.getInstance().findConsumptionDetail(stocksData.creatorUid);
        if(cd != null){
            consumptionDetail = cd;
        }

        bindStockInfo();
    }

    /**
     * Syncs data for the current account and shop, then rebinds from the local database. The
     * progress callback swaps the pull-to-refresh spinner for a progress dialog. The completion
     * callback calls loadLocalDetail whether or not the sync succeeded, so on failure the toast
     * appears but cached orders are still shown.
     */
    private void fetchOrders() {
        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        // Progress is posted to the UI thread because the view calls inside must run there.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 25, progress -> runOnUiThread(()->{
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    showProgressDialog(progress);
                }),
                (result, throwable) -> {
                    refreshLayout.setRefreshing(false);
                    // A null result counts as a failure, the same as false.
                    if (result == null || !result) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.network_error2), throwable);
                    }

                    loadLocalDetail();
                });
    }

    /**
     * Derives all header text and the order list from stocksData. mchMode 2 uses pay wording and
     * every other mode uses receive wording. In both, an Upaid stock offers the mark-as-done
     * action and any other state offers the reverse.
     */
    private void bindStockInfo(){
        // FLOOR truncates rather than rounds, and the pattern groups thousands and drops trailing
        // zero decimals; for example, 123450 hundredths becomes 1234.5 and prints as 1,234.5.
        DecimalFormat df = new DecimalFormat("#,###.##");
        df.setRoundingMode(RoundingMode.FLOOR);

        TextView nameTv = findViewById(R.id.name);
        TextView timeTv = findViewById(R.id.time);
        TextView unreceivedTv = findViewById(R.id.unreceived);

        nameTv.setText(stocksData.stockName);
        if(stocksData.mchMode == 2){
            batchButton.setText(R.string.batch_pay);
            if(stocksData.stockState.equals(WechatStocksCreateParam.ReceivePaymentState.Upaid.getValue())){
                stateButton.setText(R.string.mark_paid);
            }
            else{
                stateButton.setText(R.string.mark_unpaid);
            }
        } else{
            batchButton.setText(R.string.batch_receive);
            if(stocksData.stockState.equals(WechatStocksCreateParam.ReceivePaymentState.Upaid.getValue())){
                stateButton.setText(R.string.mark_receive);
            }
            else{
                stateButton.setText(R.string.mark_not_receive);
            }
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String timeStr = DateUtils.format(formatter, stocksData.spec_3);
        timeTv.setText(timeStr);

        // Each availableMch entry's mch_id is used as an order number; loadOrdersByNo keeps this
        // order.
        List<String> orderNos = new ArrayList<>();
        for(WechatStocksCreateParam.AvailableMch am: stocksData.availableMch){
            orderNos.add(am.mch_id);
        }
        orderRecords = loadOrdersByNo(orderNos);
        List<CheckableOrderInfo> cois = OrderDisplayHelper.buildCheckableOrderInfos(this, orderRecords, false);
        adapter.setItems(cois);
        // Receipt orders lower the unsettled total by their amount and all other orders raise it
        // by their debt, both in hundredths. For example, debts of 1500 and 2500 plus a receipt of
        // 1000 give 3000, shown as 30.
        int unreceived = 0;
        for(CheckableOrderInfo coi: cois){
            if(coi.orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()){
                unreceived -= coi.amount;
            }
            else{
                unreceived += coi.debt;
            }
        }
        String unreceivedStr;
        unreceivedStr = df.format((double) unreceived /100);
        OrderDisplayHelper.setColoredTextPair(unreceivedTv, "未结 ", unreceivedStr, true, R.color.color_text_primary);
    }

    /**
     * Deletion proceeds only when the dialog reports OK; cancelling leaves everything unchanged.
     */
    private void confirmDelete(View view){
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.delete_delivery_tip));
        confirmDialog.setResultCallback(isOk -> {
            if (isOk) deleteStock(view);
        });

        confirmDialog.showInActivity(this);
    }

    @Override
    public void onClick(View v) {
        // A click while the menu has nonzero height toggles the menu first, so choosing a menu
        // entry also closes it.
        if (menuContainer.getHeight() > 0) {
            toggleViewVisibility(menuContainer);
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.menu:
                toggleViewVisibility(menuContainer);
                break;
            case R.id.ll_share_image: {
                PmData.PmReconciliationData prd = buildReconciliationData(PmData.DataPurpose.IMAGE);
                addDisposable(ShareHelper2.getInstance().shareData(this, prd, v));
                break;
            }
            case R.id.ll_export_execl: {
                // The export runs only once storage permission is granted. The app root directory
                // is created first so the file can be written there.
                PermissionHelper.requestStoragePermission(self(), () -> {
                    final String dir = AppConstants.APP_ROOT_DIR;
                    FileUtils.ensureDirectory(dir);
                    PmData.PmReconciliationData prd = buildReconciliationData(PmData.DataPurpose.EXCEL);
                    addDisposable(ShareHelper2.getInstance().shareDataToFile(this, prd, dir, v));
                });
                break;
            }
            case R.id.ll_print: {
                PmData.PmReconciliationData prd = buildReconciliationData(PmData.DataPurpose.PRINT);
                addDisposable(PrintOrderHelper.printWithPaperFormat(this, prd));
                break;
            }
            // The target state is read back from the label that bindStockInfo set. The label for
            // marking paid or received sends Paid, and any other label sends Upaid, so these
            // string checks must stay in step with bindStockInfo.
            case R.id.state_btn:{
                if(stocksData.mchMode == 2){
                    if(stateButton.getText().toString().equals(getString(R.string.mark_paid))){
                        updateStockState(WechatStocksCreateParam.ReceivePaymentState.Paid.getValue(), v);
                    }
                    else{
                        updateStockState(WechatStocksCreateParam.ReceivePaymentState.Upaid.getValue(), v);
                    }
                }
                else{
                    if(stateButton.getText().toString().equals(getString(R.string.mark_receive))){
                        updateStockState(WechatStocksCreateParam.ReceivePaymentState.Paid.getValue(), v);
                    }
                    else{
                        updateStockState(WechatStocksCreateParam.ReceivePaymentState.Upaid.getValue(), v);
                    }
                }
                break;
            }
            case R.id.batch_btn:{
                // 检查要付款的订单中是否含有 付款额为0的
                List<OrderRecord> unreceivedOrders = new ArrayList<>();
                // Collects orders whose status is UnReceivedPayment; if there are none, the batch
                // action is refused with a toast.
                for(OrderRecord or: orderRecords){
                    if(or.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()){
                        unreceivedOrders.add(or);
                    }
                }

                if(stocksData.mchMode == 2){
                    if(unreceivedOrders.isEmpty()){
                        ToastUtils.show("该对账单中订单均已付款");
                        return;
                    }
                    // In payment mode, each order in orderRecords must carry a debt ItemSend with
                    // a positive price. The last matching item wins, and an order without one
                    // counts as 0 and stops the action.
                    for(OrderRecord order: orderRecords){
                        List<ItemSend>  itemSends = order.getItemSend();
                        int debt = 0;
                        if(itemSends != null){
                            for(ItemSend itemSend: itemSends){
                                if(ItemSend.debt.equals(itemSend.name)){
                                    debt = itemSend.price;
                                }
                            }
                        }
                        if(debt <= 0){
                            ToastUtils.show("单据付款金额必须大于0，请重新选择");
                            return;
                        }
                    }
                    BatchPaymentActivity.start(this, stocksData.creatorUid, orderRecords, backCls);
                }
                else{
                    if(unreceivedOrders.isEmpty()){
                        ToastUtils.show("该对账单中订单均已收款");
                        return;
                    }

                    // Receive mode passes the customer id, the full order list and the return
                    // class in a page parameter.
                    BatchReceivePaymentPP bpp = new BatchReceivePaymentPP();
                    bpp.pid = stocksData.creatorUid;
                    bpp.orderRecordList = orderRecords;
                    bpp.backCls = backCls;
                    BatchReceivePaymentActivity.start(this, bpp);
                }
                break;
            }
            case R.id.ll_delete: {
                confirmDelete(v);
                break;
            }

            case R.id.top_container:{
                // Billing roles cannot open the customer card; without cached details the tap does
                // nothing.
                if(PlatformPreference.INSTANCE.isBillingRole()){
                    return;
                }
                if(consumptionDetail != null){
                    CardInfoDetailActivity.start(this, consumptionDetail);
                }
                break;
            }

            case R.id.order_layout:{
                // The row's tag holds its OrderRecord. The order type picks the detail screen, and
                // sales order detail is the fallback for every type not listed.
                OrderRecord orderRecord = (OrderRecord) v.getTag();
                if(orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue() ||
                        orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue()) {
                    GoodsInOrderDetailActivity.start(this, orderRecord);
                }
                else if(orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInReturnOrder.getValue() ||
                        orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
                    GoodsInReturnOrderDetailActivity.start(this, orderRecord);
                }
                else if(orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()){
                    DebtForwardOrderDetaillActivity.start(this, orderRecord);
                }
                else if(orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue()){
                    ReturnOrderDetailActivity.start(this, orderRecord);
                }
                else if(orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()){
                    PaymentOrderDetailActivity.start(this, orderRecord);
                }
                else{
                    SalesOrderDetailActivity.launch(this, orderRecord);
                }
                break;
            }


        }
    }

    /**
     * Account and shop come from PlatformPreference; fetch, delete, state and export paths read
     * them without null checks. The page parameter is read under the same key that startWithPage
     * writes, and views are set up only when it exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amount_record);

        LocalIntent locIntent = new LocalIntent(getIntent());

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        pageParam = (ReconciliationOrderDetailPP)locIntent.getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        stocksData = pageParam.stocksData;
        fixed = pageParam.fixed;
        backCls = pageParam.backCls;

        initData();
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Reloads on every resume, including when returning from batch payment or order details, so
     * changes made there are shown. Posting with a 50 ms delay runs the sync after onResume has
     * returned.
     */
    @Override
    protected void onResume() {
        super.onResume();
        rootView.postDelayed(() -> fetchOrders(), 50L);
    }

    /**
     * Opens the detail screen for one stock. fixed hides the delete and batch actions, and backCls
     * is handed on to the batch payment screens.
     */
    public static void start(Context context, WechatStocksCreateParam.StocksData stocksData, boolean fixed,
            Class<?> backCls) {
        ReconciliationOrderDetailPP page = new ReconciliationOrderDetailPP();
        page.stocksData = stocksData;
        page.fixed = fixed;
        page.backCls = backCls;
        startWithPage(context, page);
    }

    /**
     * Looks up the orders in one DAO query over the distinct numbers, then rebuilds the list in
     * the order of orderNos. Numbers not found locally are dropped, and a repeated number repeats
     * its order; for example, [A, B, A] with only A stored yields [A, A].
     */
    public ArrayList<OrderRecord> loadOrdersByNo(List<String> orderNos){
        List<OrderRecord> orderRecords = DaoHelper.getInstance().listOrdersByOrderNos(new HashSet<>(orderNos));
        ArrayMap<String, OrderRecord> orderRecordMap = new ArrayMap<>();
        for(OrderRecord orderRecord: orderRecords){
            orderRecordMap.put(orderRecord.getOrderNo(), orderRecord);
        }

            ArrayList<OrderRecord> sortedOrderRecords = new ArrayList<>();
            for(String i: orderNos){
                OrderRecord orderRecord = orderRecordMap.get(i);
                if(orderRecord != null){
                    sortedOrderRecords.add(orderRecord);
                }
            }
            return sortedOrderRecords;
    }

    /**
     * Builds one status request covering every given order, each marked with the Unreconciled
     * trade type, signed for the current account and shop.
     */
    private DOrderStatusModifyParam buildStatusParam(List<OrderRecord> orderRecords) {
        String cid = PlatformPreference.INSTANCE.getUserId();
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        DOrderStatusModifyParam modifyParam = new DOrderStatusModifyParam();
        modifyParam.aid = aid;
        modifyParam.mchId = mchId;
        modifyParam.calcTimeAndSign(this);
        modifyParam.cid = modifyParam.calCid(cid);

        modifyParam.data = new ArrayList<>();
        for (OrderRecord orderRecord : orderRecords) {
            OrderStatusModifyParam.OrderIdStatus os = new OrderStatusModifyParam.OrderIdStatus();
            os.order_id = orderRecord.orderId;
            os.tradeType = CreateOrderMinusMchParam.TradeType.Unreconciled.getValue();
            modifyParam.data.add(os);
        }
        return modifyParam;
    }

    /**
     * The page object travels in the LocalIntent under key_page_param, the key that onCreate
     * reads.
     */
    public static void startWithPage(Context context, ReconciliationOrderDetailPP page) {
        LocalIntent localIntent = new LocalIntent(context, ReconciliationOrderDetailActivity.class);
        localIntent.putLocal("key_page_param", page);
        context.startActivity(localIntent);
    }

    /**
     * Sets the stock state to Del on the server. On success the screen is rebound and the orders
     * are queued for an Unreconciled status update through ContinuousInterface. The deletion event
     * is then posted so the list screen refreshes, and the screen closes. On failure the button is
     * re-enabled and the screen stays open.
     */
    private void deleteStock(View btn){
        String aid = memberCard.getAid();
        String mchId = String.valueOf(subShopInfo.mch_id);
        String cid = PlatformPreference.INSTANCE.getUserId();
        // Disabled while the request is pending, so repeated taps do not send it again.
        btn.setEnabled(false);

        WechatStocksStateUpdate ms = new WechatStocksStateUpdate();
        ms.stockId = stocksData.stockId;
        ms.stockState = WechatStocksCreateParam.ReceivePaymentState.Del.getValue();

        showBlankDialog();
        addDisposable(
                IApi.getPlatformService().cWechatStocksStateUpdate(IApi.getSharedToken(), aid, ms)
                        .compose(ApiCompose.handlePlatformCodeIgnoreData())
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(basePlatformResponse -> {
                                    btn.setEnabled(true);
                            ToastUtils.showResource(R.string.delete_resulte);
                                    stocksData.stockState = ms.stockState;
                                    bindStockInfo();

                                    // 更新对账单下的订单状态
                                    List<ContinuousInterface> cis = new ArrayList<>();
                                    if (orderRecords != null) {
                                        DOrderStatusModifyParam modifyParam = buildStatusParam(orderRecords);
                                        DOrderStatusModifyCIParam modifySiCiParam = new DOrderStatusModifyCIParam(modifyParam);
                                        modifySiCiParam.aid = aid;
                                        modifySiCiParam.mchId = mchId;
                                        cis.add(new ContinuousInterface(ContinuousInterface.InterfaceType.DOrderStatusModify, modifySiCiParam, 3));
                                    }
                                    // The outcome of the queued update is ignored here; when
                                    // orderRecords is null, the list passed is empty.
                                    ContinuousInterface.doCI(cis, (ci, throwable) -> {});

                                    RxBus.getInstance().postEmpty(EventId.MSG_ID_RECONCILIATION_ORDER_DEL);

                                    dismissPauseDialog();

                                    finish();
                                },
                        throwable -> {
                            btn.setEnabled(true);
                            ToastUtils.showResource(R.string.network_error_delete_failed);
                            dismissPauseDialog();
                        }));
    }

    /**
     * Copies the statement into the payload used for image, Excel and print output. orderList is a
     * fresh list that is empty when orders are not loaded yet, and clientNumber is null without
     * cached customer details.
     */
    private PmData.PmReconciliationData buildReconciliationData(PmData.DataPurpose dataPurpose) {
        Long mchId =  subShopInfo.mch_id;
        String userId = PlatformPreference.INSTANCE.getUserId();
        int moduleType = PrintModule.ModuleType.ReconciliationOrder.getValue();
        PmData.PmReconciliationData dr = new PmData.PmReconciliationData(mchId, userId,
                moduleType, memberCard, dataPurpose);

        dr.clientName = stocksData.stockName;
        dr.clientNumber = consumptionDetail == null ? null: consumptionDetail.getMch_sn();
        dr.receivePaymentDate = stocksData.spec_3;

        dr.orderList = new ArrayList<>();
        if(orderRecords != null){
            dr.orderList.addAll(orderRecords);
        }

        return dr;
    }

    /**
     * Sends the chosen state for this stock. On success the local stockState is updated and
     * rebound, so the button now offers the opposite action, and the state-change event lets the
     * list refresh. Unlike delete, the screen stays open.
     */
    private void updateStockState(String stockState, View btn){
        String aid = memberCard.getAid();
        btn.setEnabled(false);

        WechatStocksStateUpdate ms = new WechatStocksStateUpdate();
        ms.stockId = stocksData.stockId;
        ms.stockState = stockState;

        showBlankDialog();
        addDisposable(
                IApi.getPlatformService().cWechatStocksStateUpdate(IApi.getSharedToken(), aid, ms)
                        .compose(ApiCompose.handlePlatformCodeIgnoreData())
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(basePlatformResponse -> {
                                    btn.setEnabled(true);
                            ToastUtils.showResource(R.string.modify_succuss);
                                    stocksData.stockState = ms.stockState;
                                    bindStockInfo();

                                    RxBus.getInstance().postEmpty(EventId.MSG_ID_RECONCILIATION_ORDER_STATE_CHANGE);

                                    dismissPauseDialog();
                                },
                        throwable -> {
                            btn.setEnabled(true);
                            ToastUtils.showResource(R.string.modify_failed);
                            dismissPauseDialog();
                        }));
    }
}
