/*
 * Shows the goods rows handed in through a parcelable SortOutsourcingParam, with the customer's
 * name and an optional debt line, and submits them as two orders after the user confirms. onCreate
 * fills the shared fields from preferences and the intent, then bindData pushes them into the
 * header views and the adapter. On submit, buildOutsourcingParam creates an outsourcing order from
 * the ticket detail. When that request succeeds, submitProcurementOrder sends a procurement order
 * built from the consumption detail, and the screen finishes. Both builders read the same fields,
 * so those fields must be set in onCreate before any of this runs.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckableGoodsSortStaItem;
import com.evvilio.zennedor.model.GoodsSortStaItem;
import com.evvilio.zennedor.model.SortOutsourcingParam;
import com.evvilio.zennedor.ui.adapter.CheckableGoodsSortAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.api.bean.TicketDetail;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.ui.dialog.ConfirmDialog;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;

import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Implements OnClickListener so the footer's cancel button, the back image and the submit button
 * all go through one onClick switch.
 */
public class SortOutsourcingListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key that start writes the param under and onCreate reads it back from; both sides must
     * use this same constant.
     */
    public static final String EXTRA_SORT_OUTSOURCING_PARAM = "key_sort_outsourcing_param";

    private View contentView;
    private TextView refreshView;
    private  PullRefreshLoadRecyclerView recyclerView;
    private CheckableGoodsSortAdapter adapter;
    private Button submitButton;

    private TextView nameText;
    private TextView debtText;

    /**
     * Read from preferences in onCreate; its aid becomes note1 of both orders and the aid of the
     * procurement order.
     */
    private ActivityBrief memberCard;
    /**
     * Used only to supply mchId for the procurement order.
     */
    private SubShopInfo subShopInfo;
    /**
     * Holds the customer data for the outsourcing order, and supplies branchId for both orders.
     */
    private TicketDetail ticketDetail;
    /**
     * Feeds the header name and debt line and the procurement order's customer, and its credit
     * used becomes the debt note in both orders.
     */
    private ConsumptionDetail consumptionDetail;
    /**
     * Rows shown in the list; each becomes one GoodsSort in the sortedList of both orders, in the
     * same order.
     */
    private ArrayList<CheckableGoodsSortStaItem> goodsList;
    private SortOutsourcingParam param;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

    /**
     * Reuses the adapter's existing footer when there is one, so repeated refreshes do not inflate
     * a second footer; the cancel listener is bound again each time.
     */
    private void addFooterView() {
        if (adapter != null) {
            View footerView = adapter.getFooterView();
            if (footerView == null) {
                // Inflated with attachToRoot false so it gets layout params from the inner
                // RecyclerView, while the adapter decides where it is attached.
                footerView = LayoutInflater.from(this).inflate(R.layout.layout_add_goods_sort_footer, recyclerView.getRecyclerView(), false);
            }
            Button button = footerView.findViewById(R.id.button_cancel);
            button.setOnClickListener(this::onClick);
            adapter.setFooterView(footerView);
        }
    }


    /**
     * Sets up a static linear list: the refresh listener, refresh view and load-more view are all
     * set to null.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.refresh_recycle_view);

        adapter = new CheckableGoodsSortAdapter(this);
        recyclerView.setLinearLayout();
        // Removing the item animator lets notifyDataSetChanged redraw rows without change
        // animations.
        recyclerView.getRecyclerView().setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadRefreshListener(null);
        recyclerView.setRefreshView(null);
        recyclerView.setLoadMoreView(null);
    }

    private void initListeners() {

    }

    private void initViews() {
        contentView = findViewById(R.id.content_view);
        refreshView = findViewById(R.id.text_refresh);
        submitButton = findViewById(R.id.button_submit);
        nameText = findViewById(R.id.tv_name);
        debtText = findViewById(R.id.tv_debit_info);

        initRecyclerView();
    }

    /**
     * Either block is skipped when its source is null, which leaves the header or the list as it
     * is.
     */
    private void bindData() {
        if (this.consumptionDetail != null) {

            nameText.setText(consumptionDetail.getUsername());
            if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
                // FLOOR rounding with grouping, so 1234567 cents prints as 12,345.67 and fractions
                // of a cent are cut off, never rounded up.
                DecimalFormat format = new DecimalFormat("#,##0.00");
                format.setRoundingMode(RoundingMode.FLOOR);
                // The sign is flipped so a negative balance shows as a positive debt: getMoney()
                // of -12345 gives 12345, then 123.45 after dividing by 100. When the int cast is
                // 0, the debt shows as 0.00.
                double debtMoney = Math.abs((int) consumptionDetail.getMoney()) > 0 ? -consumptionDetail.getMoney() : 0;
                String debtInfo = "欠款 " + format.format(debtMoney / 100) + "元 | " + OrderDisplayHelper.describeSettlementDate(this, consumptionDetail);
                debtText.setText(debtInfo);
                debtText.setVisibility(View.VISIBLE);
            } else {
                debtText.setVisibility(View.GONE);
            }
        }

        // With a null list the adapter gets no data and no footer.
        if(goodsList != null){
            adapter.setData(goodsList);
            addFooterView();
            adapter.notifyDataSetChanged();
        }
    }




    /**
     * Sends the procurement order. Its response is ignored and an error is shown to the user.
     */
    private void submitProcurementOrder(){
        DCreateOrderMchMixParam param = buildProcurementParam();
        IApi.getPlatformService().cCreateOrderMch(IApi.getSharedToken(), param)
                .compose(ApiCompose.handleOriginPlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<CreateorderMinusResponse>() {
                    @Override
                    public void accept(CreateorderMinusResponse response) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError(SortOutsourcingListActivity.this, throwable);
                    }
                });
    }

    /**
     * Builds the procurement order from consumptionDetail, memberCard and subShopInfo, and takes
     * branchId from ticketDetail. Every price, unit price, count and amount is zero. It requires
     * param, the detail objects and the clerk type to be non-null.
     */
    private DCreateOrderMchMixParam buildProcurementParam() {
        String uid = PlatformPreference.INSTANCE.getUserId();
        String userType = PlatformPreference.INSTANCE.getClerkType();

        DCreateOrderMchMixParam order = new DCreateOrderMchMixParam();

        // The order total is fixed at zero; the goods carry only weights.
        order.price = 0d;

        if (!TextUtils.isEmpty(param.note)) {
            order.note = param.note;
        }
        order.note1 = memberCard.getAid();
        // 标识用户是老板还是员工
        if (userType.equals("shopkeeper")) {
            order.note2 = "1001";
        } else if (userType.equals("clerk")) {
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            // Clerks are recorded as name/employeeId, for example Li/42.
            order.note2 = accountItem.name + "/" + accountItem.employeeId;
        }

        order.name = consumptionDetail.getUsername();
        order.uid = consumptionDetail.getUid();
        order.pid = consumptionDetail.getPrizeId();
        order.aid = memberCard.getAid();
        order.calcTimeAndSign(this);
        order.cid = order.calCid(uid);
        order.mchId = subShopInfo.mch_id;
        order.orderType = CreateOrderMinusMchParam.OrderType.ProcurementOrderSortOutsourcing.getValue();
        order.orderStatus = CreateOrderMinusMchParam.ProcessedOrderStatus.Untreated.getValue();
        order.tag = CreateOrderMinusMchParam.TagStatus.AlreadyOutStock.getValue();
        order.printerSignal = CreateOrderMinusMchParam.PrinterAvailable.UnAvailable.getValue();
        order.customerInfo = new CustomerInfo();

        DecimalFormat decimalFormat = new DecimalFormat("###0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        // Credit used is divided by 100 and floored, without grouping: 123456 gives 1234.56, so
        // note1 becomes 1234.56元.
        String debtMoney = decimalFormat.format(consumptionDetail.getCreditUsed() / 100.0);

        // Contact fields are filled only when the detail has a prize id; otherwise the customer
        // info carries just the nickname, the debt note and the timestamp.
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            order.customerInfo.uid = consumptionDetail.getUid();
            order.customerInfo.telephone1 = consumptionDetail.getMobile();
            order.customerInfo.address1 = consumptionDetail.remark;
        }

        order.customerInfo.nickname = consumptionDetail.getUsername();
        order.customerInfo.note1 = "" + debtMoney + "元";
        // Stamps the current time, to the second, as the customer info's second note.
        order.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        // The finish time is the billing time chosen before this screen opened.
        order.finishTime = param.billingTime;
        order.sortedMode = true;
        order.branchId = ticketDetail.branchId;

        order.sortedList = new ArrayList<>();
        if (goodsList != null) {
            // One base time is taken for the whole list, and each row adds its index. With a base
            // of 1000, three rows get 1000, 1001 and 1002, so order times are distinct and follow
            // list order.
            long createOrderTime = DateUtils.getCurrentNanoTime();

            for (int i = 0; i < goodsList.size(); i++) {
                CheckableGoodsSortStaItem item = goodsList.get(i);
                // Only the first entry of the row's goodsSortList supplies specification, hsCode
                // and gid; an empty list throws IndexOutOfBoundsException.
                GoodsSort bsItem = item.goodsSortList.get(0);
                GoodsSort goodsSort = new GoodsSort();
                goodsSort.name = item.goodsName;                       //商品名称
                // The billing net weight is cast to int, so a floating value such as 2.9 becomes
                // 2; the actual net weight is passed without a cast.
                goodsSort.setOrderNet((int) item.billingOrderNet);         //下单净重
                goodsSort.setActualNet(item.actualNet);                //实际净重
                goodsSort.setUprice(0);                           //单价
                goodsSort.unit = item.unit;                            //单位
                goodsSort.setNum(0);
                goodsSort.specification = bsItem.specification;      //商品规格
                goodsSort.hsCode = bsItem.hsCode;                  //规格ID
                goodsSort.setAmount(0);

                //        参与计算 ----------------------------------------
                goodsSort.gid = bsItem.gid;
                // Each row copies the order's customer name into note1 and pidName, and the
                // order's pid, so it points back to the same customer.
                goodsSort.note1 = order.name;
                goodsSort.pid = order.pid;
                goodsSort.pidName = goodsSort.note1;
                goodsSort.branchId = order.branchId;
                goodsSort.orderNo = goodsSort.calcOrderNo();
                goodsSort.orderTime = createOrderTime + i;
                goodsSort.status = 0;
                goodsSort.printNum = 0;
                // ----------------------------------------------------
                goodsSort.opType = ClerkItem.OP_TYPE_ADD;
                order.sortedList.add(goodsSort);
            }
        }
        order.printNum = 0;

        return order;
    }

    /**
     * Same layout as buildProcurementParam, but the customer name, uid, pid, aid and mchId come
     * from ticketDetail and the order type is OutsourcingOrder. The debt note still comes from
     * consumptionDetail's credit used.
     */
    private DCreateOrderMchMixParam buildOutsourcingParam() {
        String uid = PlatformPreference.INSTANCE.getUserId();
        String userType = PlatformPreference.INSTANCE.getClerkType();

        DCreateOrderMchMixParam order = new DCreateOrderMchMixParam();

        order.price = 0d;

        if (!TextUtils.isEmpty(param.note)) {
            order.note = param.note;
        }
        order.note1 = memberCard.getAid();
        // 标识用户是老板还是员工
        if (userType.equals("shopkeeper")) {
            order.note2 = "1001";
        } else if (userType.equals("clerk")) {
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            order.note2 = accountItem.name + "/" + accountItem.employeeId;
        }

        order.name = ticketDetail.getUsername();
        order.uid = ticketDetail.getUid();
        order.pid = ticketDetail.getPrizeId();
        order.aid = ticketDetail.getActivityId();
        order.calcTimeAndSign(this);
        order.cid = order.calCid(uid);
        order.mchId = ticketDetail.mch_id;
        order.orderType = CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue();
        order.orderStatus = CreateOrderMinusMchParam.ProcessedOrderStatus.Untreated.getValue();
        order.tag = CreateOrderMinusMchParam.TagStatus.AlreadyOutStock.getValue();
        order.printerSignal = CreateOrderMinusMchParam.PrinterAvailable.UnAvailable.getValue();
        order.customerInfo = new CustomerInfo();

        DecimalFormat decimalFormat = new DecimalFormat("###0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        String debtMoney = decimalFormat.format(consumptionDetail.getCreditUsed() / 100.0);

            // The contact fields depend on the ticket's prize id here, not on the consumption
            // detail's.
            if (!TextUtils.isEmpty(ticketDetail.getPrizeId())) {
            order.customerInfo.uid = ticketDetail.getUid();
            order.customerInfo.telephone1 = ticketDetail.getMobile();
            order.customerInfo.address1 = ticketDetail.remark;
        }

        order.customerInfo.nickname = ticketDetail.getUsername();
        order.customerInfo.note1 = "" + debtMoney + "元";
        order.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        order.finishTime = param.billingTime;
        order.sortedMode = true;
        order.branchId = ticketDetail.branchId;

        order.sortedList = new ArrayList<>();
        if (goodsList != null) {
            long createOrderTime = DateUtils.getCurrentNanoTime();

            for (int i = 0; i < goodsList.size(); i++) {
                CheckableGoodsSortStaItem item = goodsList.get(i);
                GoodsSort bsItem = item.goodsSortList.get(0);
                GoodsSort goodsSort = new GoodsSort();
                goodsSort.name = item.goodsName;                       //商品名称
                goodsSort.setOrderNet((int) item.billingOrderNet);         //下单净重
                goodsSort.setActualNet(item.actualNet);                //实际净重
                goodsSort.setUprice(0);                           //单价
                goodsSort.unit = item.unit;                            //单位
                goodsSort.setNum(0);
                goodsSort.specification = bsItem.specification;      //商品规格
                goodsSort.hsCode = bsItem.hsCode;                  //规格ID
                goodsSort.setAmount(0);

                //        参与计算 ----------------------------------------
                goodsSort.gid = bsItem.gid;
                goodsSort.note1 = order.name;
                goodsSort.pid = order.pid;
                goodsSort.pidName = goodsSort.note1;
                goodsSort.branchId = order.branchId;
                goodsSort.orderNo = goodsSort.calcOrderNo();
                goodsSort.orderTime = createOrderTime + i;
                goodsSort.status = 0;
                goodsSort.printNum = 0;
                // The only per-row step that buildProcurementParam lacks: it copies common fields
                // from the order, together with the logged-in user id.
                goodsSort.setSomeCommonField(order, PlatformPreference.INSTANCE.getUserId());
                // ----------------------------------------------------
                goodsSort.opType = ClerkItem.OP_TYPE_ADD;
                order.sortedList.add(goodsSort);
            }
        }
        order.printNum = 0;

        return order;
    }

    /**
     * Only rebinds the data received at start; nothing is fetched again.
     */
    private void refresh() {
        bindData();
    }

    /**
     * The param travels as a Parcelable extra; onCreate reads it without a null check, so
     * launching without it crashes.
     */
    public static void start(BaseActivity activity, SortOutsourcingParam param) {
        Intent intent = new Intent(activity, SortOutsourcingListActivity.class);
        intent.putExtra(EXTRA_SORT_OUTSOURCING_PARAM, param);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The footer's cancel button and the back image both just close the screen; submit asks
        // for confirmation first.
        switch (v.getId()) {
            case R.id.text_refresh: {
                refresh();
            } break;
            case R.id.button_cancel:
            case R.id.image_back:{
                finish();
            } break;
            case R.id.button_submit: {
                String tag = ConfirmDialog.TAG;
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.message_order_sort_outsourcing_submit_tip));
                // submit only after the user confirms
                confirmDialog.setResultCallback((ConfirmDialog.ConfirmCallback) confirmed -> {
                    if (confirmed) {
                        // The clicked view is passed on so submitOutsourcing can disable that same
                        // button while the request runs.
                        submitOutsourcing(v);
                    }
                });
                confirmDialog.show(getSupportFragmentManager(), tag);
            } break;
        }
    }

    /**
     * Disables the button first so a second tap cannot send a duplicate order while the request is
     * in flight. Both the success and error paths enable it again, and addDisposable registers the
     * subscription with the base activity.
     */
    private void submitOutsourcing(View button) {
        button.setEnabled(false);
        DCreateOrderMchMixParam mixParam = buildOutsourcingParam();
        addDisposable(IApi.getPlatformService()
                .cCreateOrderMch(IApi.getSharedToken(), mixParam)
                .compose(ApiCompose.handleOriginPlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<CreateorderMinusResponse>() {
                    @Override
                    public void accept(CreateorderMinusResponse orderResponse) throws Exception {
                        // The procurement order is sent only after the outsourcing order succeeds.
                        // The screen finishes without waiting for it, and only its error is
                        // shown.
                        submitProcurementOrder();

                        // The success toast and finish run straight after the procurement request
                        // starts, so its outcome is reported only through its error toast.
                        button.setEnabled(true);
                        ToastUtils.showResource(R.string.common_info_all_submit_success);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        button.setEnabled(true);
                        ToastUtils.showError(SortOutsourcingListActivity.this, throwable);
                    }
                }));
    }

    public static final int REQUEST_CODE = 2004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods_sort);
        // These fields must be assigned before initViews and refresh, because bindData and both
        // order builders read them.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        param = getIntent().getParcelableExtra(EXTRA_SORT_OUTSOURCING_PARAM);
        consumptionDetail = param.cardInfo;
        ticketDetail = param.orderCardInfo;
        goodsList = param.dataList;

        initViews();
        initListeners();

        refresh();
    }

    /**
     * Starts an activity by class name. CLEAR_TOP together with SINGLE_TOP removes any activities
     * above an existing instance, and that instance receives the intent in onNewIntent instead of
     * being created again.
     */
    public static void startByClassName(Context context, String className) {
        Intent intent = new Intent();
        intent.setClassName(context, className)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
