/*
 * Shows delivery orders parsed from a PDF, lets the user adjust their order and delivery times,
 * works out which client card they belong to, and hands both on to checkout. onCreate reads the
 * page parameter, builds the list, then calls showOrders, which runs a local sync (fetchOrders)
 * and then loadConsumptionDetail to find the client. The activity keeps two shared fields,
 * deliveryOrders and consumptionDetail, and edits the parsed orders in place. refreshUi and
 * updateSubmitState redraw the header and enable submit once a client is found and every order has
 * a delivery date.
 */
package com.evvilio.store.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ParsedDeliveryOrder;
import com.evvilio.zennedor.model.pp.IntelliRecognizePP;
import com.evvilio.zennedor.ui.activity.SelectClientXActivity;
import com.evvilio.zennedor.ui.adapter.DeliveryOrderAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.R;
import com.evvilio.store.model.pp.IntelliRecognizePdfCheckoutPP;

import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.callback.ValueCallback;

import io.reactivex.Flowable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Row clicks from the adapter and header buttons all go to onClick, which dispatches by view id.
 */
public class IntelliRecognizePdfActivity extends BaseActivity implements View.OnClickListener {

    private SubShopInfo subShopInfo;
    private ActivityBrief activityBrief;
    private IntelliRecognizePP pageParam;
    /**
     * Stays null until a client card is resolved; a failed lookup leaves the previous value
     * unchanged.
     */
    private ConsumptionDetail consumptionDetail;
    /**
     * Holds the same list as pageParam.orderList, so order dates, delivery dates and matched gids
     * written here are what checkout receives.
     */
    private List<ParsedDeliveryOrder> deliveryOrders;
    private View loadingView;
    private TextView refreshView, submitButton, usernameView, debtView;
    private ListDataAdapter adapter;

    /**
     * Two orders with one deliveryDate still null keep the button disabled, as does an empty list
     * or no resolved client.
     */
    private void updateSubmitState() {

        submitButton.setEnabled(consumptionDetail != null && deliveryOrders != null && !deliveryOrders.isEmpty() &&
                deliveryOrders.stream().allMatch(order -> order.deliveryDate != null));
    }

    private void initRecyclerView() {

        RecyclerView recyclerView = findViewById(R.id.rv_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ListDataAdapter();
        // The activity's own onClick is passed to the row adapter so row views such as
        // iv_remove_time and tv_receive_time reach the switch below; the value callback does
        // nothing.
        adapter.replaceExistingItem(ParsedDeliveryOrder.class,
                new DeliveryOrderAdapter(IntelliRecognizePdfActivity.this::onClick, new ValueCallback<ParsedDeliveryOrder>() {
                    @Override
                    public void accept(ParsedDeliveryOrder parsedDeliveryOrder) {

                    }
                }));

        recyclerView.setAdapter(adapter);
    }

    private void initViews() {

        loadingView = findViewById(R.id.v_loading);

        refreshView = findViewById(R.id.tv_refresh);
        submitButton = findViewById(R.id.bt_submit);
        usernameView = findViewById(R.id.tv_username);
        debtView = findViewById(R.id.tv_debt);

        initRecyclerView();
    }

    /**
     * The debt line appears only when the card has a prize id; with no client selected, a
     * placeholder name is shown and the debt line is hidden.
     */
    private void refreshUi() {

        if (consumptionDetail != null) {
            usernameView.setText(consumptionDetail.getUsername());
            if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
                DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                decimalFormat.setRoundingMode(RoundingMode.FLOOR);

                // Money is treated as hundredths: for money -12345 the text shows 123.45, and when
                // the integer part of money is 0 it shows 0.00; FLOOR rounding truncates toward
                // negative infinity on the two decimals.
                String text = "欠款 " + decimalFormat.format((Math.abs((int) consumptionDetail.getMoney()) > 0 ? -consumptionDetail.getMoney() : 0.0) / 100.0) + "元 | " + OrderDisplayHelper.describeSettlementDate(this, consumptionDetail);
                debtView.setText(text);

                debtView.setVisibility(View.VISIBLE);
            } else {
                debtView.setVisibility(View.GONE);
            }
        } else {
            usernameView.setText(getString(R.string.no_client_selected));
            debtView.setVisibility(View.GONE);
        }
        updateSubmitState();
    }

    /**
     * The parameter travels under key_page_param inside LocalIntent, which is the key onCreate
     * reads back.
     */
    public static void start(BaseActivity activity, IntelliRecognizePP pp) {
        LocalIntent localIntent = new LocalIntent(activity, IntelliRecognizePdfActivity.class);
        localIntent.putLocal("key_page_param", pp);
        activity.startActivity(localIntent);
    }

    /**
     * Builds two lookups and subscribes to only one, chosen by pageParam.isFromAi; both depend on
     * deliveryOrders already being set by showOrders.
     */
    private void loadConsumptionDetail(boolean showLoading) {

        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;

        if (showLoading) {
            showLoadingDialog();
        }

        //来自AI智能识别时，直接使用解析出的卡信息
        Flowable<ConsumptionDetail> idQueryPidFlow = ApiCompose.create(() -> {

            ConsumptionDetail consumptionDetail = null;
            if (deliveryOrders != null && !deliveryOrders.isEmpty()) {
                consumptionDetail = deliveryOrders.get(0).cardInfo;
            }

            // An EmptyException here is handled quietly by the subscriber: no toast, just a UI
            // refresh.
            if (consumptionDetail == null) {
                throw new EmptyException();
            }

            return consumptionDetail;
        });

        // The merchant path matches the parsed items' hs codes against recent local quotation
        // orders to infer a single client pid.
        Flowable<ConsumptionDetail> merchantQueryPidFlow = SyncHelper.fetchServerTime().flatMap(serverTime -> {

            long tempSeconds;
            long bptmX = activityBrief.getBptmX();
            // bptmX is a window in hours turned into seconds, so bptmX 24 gives 86400 subtracted
            // from server time as the earliest order time searched.
            tempSeconds = bptmX * 3600L;
            long tempTime = serverTime - tempSeconds;

            List<WhereCondition> whereConditions = new ArrayList<>();
            // Only quotation orders with a valid status are candidates.
            whereConditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()));
            whereConditions.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));

            // Groups parsed items by hs code so each record's notes can find all matching items in
            // one lookup; items without an hs code take no part.
            ArrayMap<String, List<ParsedDeliveryOrder.ParsedDeliveryItem>> hsCodeMap = new ArrayMap<>();
            for (ParsedDeliveryOrder order : deliveryOrders) {
                if (order.deliveryItemList != null) {
                    for (ParsedDeliveryOrder.ParsedDeliveryItem item : order.deliveryItemList) {
                        if (!TextUtils.isEmpty(item.hsCode)) {
                            String hsCode = item.hsCode;
                            List<ParsedDeliveryOrder.ParsedDeliveryItem> itemList = hsCodeMap.get(hsCode);
                            if (itemList == null) {
                                itemList = new ArrayList<>();
                                hsCodeMap.put(hsCode, itemList);
                            }

                            itemList.add(item);
                        }
                    }
                }
            }

            // With no hs codes at all there is nothing to match, so the lookup fails with
            // invalid_pid before touching the database.
            if (hsCodeMap.isEmpty()) {
                return Flowable.error(new EmptyException(getString(R.string.invalid_pid)));
            }

            Flowable<List<OrderRecord>> localQueryFlow = DaoHelper.getInstance().observeOrdersSince(
                    aid, mchId, tempTime,
                    whereConditions.toArray(new WhereCondition[0]));

            // For every record with a pid and item notes, each note whose hs code is known copies
            // its gid onto all parsed items with that code (a later match overwrites an earlier
            // one) and adds the record's pid once, in the order first seen.
            return localQueryFlow.map(orderRecordList -> {
                //小票上的商品匹配消费记录的商品信息
                List<String> pids = new ArrayList<>();
                for (OrderRecord record : orderRecordList) {

                    if (record.getPid() == null) {
                        continue;
                    }

                    if (record.getItemNote() == null || record.getItemNote().isEmpty()) {
                        continue;
                    }

                    for (ItemNote itemNote : record.getItemNote()) {

                        if (TextUtils.isEmpty(itemNote.getHs_code())) {
                            continue;
                        }

                        List<ParsedDeliveryOrder.ParsedDeliveryItem> deliveryItemList = hsCodeMap.get(itemNote.getHs_code());
                        if (deliveryItemList == null || deliveryItemList.isEmpty()) {
                            continue;
                        }

                        for (ParsedDeliveryOrder.ParsedDeliveryItem item : deliveryItemList) {
                            item.gid = itemNote.getGid();
                        }

                        String pid = record.getPid();
                        if (!pids.contains(pid)) {
                            pids.add(pid);
                        }

                    }
                }

                return pids;
            }).flatMap(pids -> {

                ConsumptionDetail cd = null;
                // A client is accepted only when exactly one pid matched; items found in records
                // of pids A and B give size 2 and count as ambiguous.
                if (pids.size() == 1) {
                    cd = DaoHelper.getInstance().findConsumptionDetail(pids.get(0));
                }

                // On no match, an ambiguous match or a missing detail, the gids written above are
                // cleared so no partial mapping reaches checkout.
                if (cd == null) {
                    //清除匹配到的gid
                    for (ParsedDeliveryOrder order : deliveryOrders) {
                        if (order.deliveryItemList == null) {
                            continue;
                        }

                        for (ParsedDeliveryOrder.ParsedDeliveryItem item : order.deliveryItemList) {
                            if (item.gid != null) {
                                item.gid = null;
                            }
                        }
                    }
                    return Flowable.error(new EmptyException(getString(R.string.invalid_pid)));
                }

                return Flowable.just(cd);
            });
        });

        // Success stores the card and redraws; failure redraws too, so the submit state is always
        // recomputed, and the loading dialog is dismissed on both paths.
        addDisposable((pageParam.isFromAi ? idQueryPidFlow : merchantQueryPidFlow).compose(ApiCompose.<ConsumptionDetail>rxIoSchedulerHelper()).subscribe(consumptionDetail -> {

            if (showLoading) {
                dismissLoadingDialog();
            }

            this.consumptionDetail = consumptionDetail;
            refreshUi();
        }, throwable -> {

            if (!(throwable instanceof EmptyException)) {
                ToastUtils.showError(this, throwable);
            }
            refreshUi();

            if (showLoading) {
                dismissLoadingDialog();
            }
        }));
    }

    /**
     * Orders without an order date get the current time so the time picker and checkout always
     * have a value; the list is shown before the sync starts.
     */
    private void showOrders(boolean showLoading) {

        this.deliveryOrders = pageParam.orderList;

        long currentTime = DateUtils.getCurrentTime();
        for (ParsedDeliveryOrder order : deliveryOrders) {
            if (order.orderDate == null) {
                order.orderDate = currentTime;
            }
        }

        adapter.refreshItem(deliveryOrders);

        fetchOrders(showLoading);
    }

    /**
     * Runs a local data sync first so that the quotation-order lookup in loadConsumptionDetail
     * sees fresh records.
     */
    private void fetchOrders(boolean showLoading) {

        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;

        if (showLoading) {
            showLoadingDialog();
        }

        SyncHelper.runSyncFlagsWithCallback(IntelliRecognizePdfActivity.this, aid, mchId,
                9,
                count -> IntelliRecognizePdfActivity.this.runOnUiThread(() -> {

                    if (showLoading) {
                        dismissLoadingDialog();
                    }

                    showProgressDialog(count.intValue());

                }), (count, e) -> {

                    // A failed sync is reported, but client matching still runs against whatever
                    // local data already exists.
                    if (count == null || e != null) {
                        ToastUtils.showErrorWithTag(IntelliRecognizePdfActivity.this, getString(R.string.local_sync_failed), e);
                    }

                    // With showLoading set, a loading dialog is shown again for the client lookup.
                    loadConsumptionDetail(showLoading);
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_select:
                finish();
                break;

            case R.id.tv_refresh:
                // Refresh repeats the sync and client lookup without touching the orders or the
                // times the user edited.
                fetchOrders(true);
                break;

            case R.id.bt_submit: {

                // In branch mode a card with branch id 0 cannot be checked out, so submit stops
                // with a message.
                if (consumptionDetail != null && consumptionDetail.getBranchModeX()) {
                    //分店模式下缺少门店ID时提示
                    if (consumptionDetail.getBranchIdX() == 0) {
                        ToastUtils.show(getString(R.string.activity_branch_not_configured));
                        return;
                    }
                }

                // Checkout receives the resolved card and the same order list, including the
                // edited dates and matched gids.
                IntelliRecognizePdfCheckoutPP pp = new IntelliRecognizePdfCheckoutPP(consumptionDetail, deliveryOrders);
                IntelliRecognizePdfCheckoutActivity.launch(self(), pp);
                break;
            }

            case R.id.tv_select_client:
                //选择客户
                SelectClientXActivity.startWithCard(this, consumptionDetail != null && consumptionDetail.getBranchModeX() && consumptionDetail.getBranchIdX() == 0 ? consumptionDetail : null);
                break;

            case R.id.iv_remove_time: {

                // The adapter stores the row's order in the view tag; the stored date is
                // multiplied by 1000 for the Calendar, so it is read as seconds.
                ParsedDeliveryOrder deliveryOrder = (ParsedDeliveryOrder) v.getTag();
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(deliveryOrder.orderDate * 1000L);
                createTimePicker(startCalendar, Calendar.getInstance(), null, new boolean[]{true, true, true, true, true, false}, millis -> {

                    deliveryOrder.orderDate = millis;
                    adapter.refreshItem(deliveryOrder);

                }).show();

                break;
            }

            case R.id.tv_receive_time: {

                ParsedDeliveryOrder deliveryOrder = (ParsedDeliveryOrder) v.getTag();
                Calendar startCalendar = Calendar.getInstance();
                // An order with no delivery date yet opens the picker at the current time.
                if (deliveryOrder.deliveryDate != null) {
                    startCalendar.setTimeInMillis(deliveryOrder.deliveryDate * 1000L);
                }

                createTimePicker(startCalendar, Calendar.getInstance(), null, new boolean[]{true, true, true, true, true, false}, millis -> {

                    deliveryOrder.deliveryDate = millis;
                    adapter.refreshItem(deliveryOrder);
                    // Delivery date is a submit precondition, so the button state is recomputed
                    // here, unlike for the order date.
                    updateSubmitState();

                }).show();

                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf_delivery_order);

        LocalIntent localIntent = new LocalIntent(getIntent());

        // Member card and sub-shop supply the aid and mch_id used by both the sync and the order
        // lookup.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        pageParam = (IntelliRecognizePP) localIntent.getLocal("key_page_param");
        // Without a page parameter the activity stops before building views or loading anything.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        // Views must exist before showOrders, which fills the adapter created in initRecyclerView.
        initViews();
        initData();

        showOrders(true);
    }

    private void initData() {

    }

    /**
     * This intent carries no key_page_param; with CLEAR_TOP and SINGLE_TOP an instance already on
     * top is brought forward, while a newly created one takes the null-parameter branch in
     * onCreate.
     */
    public static void launch(Context context) {

        Intent intent = new Intent(context, IntelliRecognizePdfActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
