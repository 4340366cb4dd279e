/*
 * Turns an AI-parsed order message into billing orders that the user can review, lets the user
 * correct each order's customer card and goods lines, and queues the result as offline create or
 * modify actions. After a local data sync, loadOrders asks the AI service for parsed orders and
 * matches each parsed customer and goods line against the local greenDAO tables. It then shows
 * every order as a flat list of order, card and goods rows. Picker dialogs and launched activities
 * swap rows in place through the pending fields and onActivityResult. Submitting looks up existing
 * order records, builds create or modify params and saves them as LocalAction rows, then sends the
 * user's corrections back to the AI service.
 */
package com.evvilio.poultry.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BatchBillingItemX;
import com.evvilio.zennedor.model.ContinuousInterface;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.EOrderModifyMchMixCIParam;
import com.evvilio.zennedor.ui.activity.MainActivity;
import com.evvilio.zennedor.ui.activity.SearchClientActivity;
import com.evvilio.zennedor.ui.activity.SelectGoodsSimpleActivity;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.ApiException;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.PricingMethod;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.OrderFromWechatMsgParam;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.response.data.OrderFromWechatData;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;
import com.evvilio.pork.ui.activity.PorkBatchBillingCreateItemActivity;
import com.evvilio.poultry.model.IntelliBillingCardInfo;
import com.evvilio.poultry.model.IntelliBillingGoodsItem;
import com.evvilio.poultry.model.IntelliBillingOrder;
import com.evvilio.poultry.model.IntelliBillingPreParam;

import app.order.print.OrderBuilder;
import app.order.print.SortOrderUtil;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ListPickerDialog;
import app.util.ChineseNumerals;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.common.listener.BillingCardAdapter;
import app.common.listener.BillingGoodsItemAdapter;
import app.common.listener.BillingOrderAdapter;

import app.log.Logger;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;

import me.xdrop.fuzzywuzzy.FuzzySearch;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.angmarch.views.R;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Holds the working order list in memory for the whole screen; every edit mutates that list and
 * redraws it through refreshList, and nothing is written out until submit.
 */
public class IntelliBillingCheckoutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Working set of orders in display order; remove, replace and submit all mutate this list and
     * then call refreshList, and submitted orders are taken out only after the offline actions are
     * saved.
     */
    private List<IntelliBillingOrder> orders = new ArrayList<>();

    private IntelliBillingPreParam preParam;
    /**
     * Taken from the server response in loadOrders. When true, the user confirms a single order
     * and only that order is submitted; when false, every order that has goods is submitted
     * together.
     */
    private boolean checkedMode;
    private BillingOrderAdapter orderBinder;
    private TextView submitButton;
    private ListDataAdapter adapter;
    /**
     * Card row waiting for a replacement from the customer search screen; set by the picker's
     * confirm button and read by the requestCode 36 branch of onActivityResult.
     */
    private IntelliBillingCardInfo pendingCardInfo;
    /**
     * Goods row waiting for an activity result; set both when a line is opened for editing (result
     * in case 24) and from the goods picker's confirm button (result in case 2005, which clears
     * it).
     */
    private IntelliBillingGoodsItem pendingGoodsItem;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    /**
     * In checked mode the button is enabled when at least one order is confirmed. Otherwise every
     * order must have goods: for goods flags [yes, no, yes], completed turns false at the second
     * order and stays false, so the button is disabled.
     */
    private void updateSubmitState() {
        if (checkedMode) {
            boolean enable = false;
            if (orders != null) {
                for (IntelliBillingOrder o : orders) {
                    if (o.isConfirmed()) {
                        enable = true;
                        break;
                    }
                }
            }
            submitButton.setEnabled(enable);
        }
        else {
            // 检查单据是否全部就绪
            boolean completed = true;
            if (orders != null) {
                for (IntelliBillingOrder o : orders) {
                    // Once completed is false the first branch can no longer be taken, so the flag
                    // ends true only when each order has goods.
                    if (completed && o.hasGoods()) {
                        completed = true;
                    }
                    else {
                        completed = false;
                    }
                }
            }
            // An empty list leaves completed true, so the size check is what disables submit when
            // there are no orders.
            submitButton.setEnabled(orders != null && orders.size() > 0 && completed);
        }
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.top_goods_recycler_0414);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();

        // Selection callback for order rows: when an order becomes confirmed, every other
        // confirmed order is cleared and redrawn, so the UI keeps at most one confirmed order; the
        // submit state is recomputed in either case.
        orderBinder = new BillingOrderAdapter<IntelliBillingOrder>(this::onClick, (order) -> {
            if (order.confirmed) {
                List<Object> items = adapter.getItems();
                if (items != null) {
                    for (Object o : items) {
                        if (o instanceof IntelliBillingOrder) {
                            IntelliBillingOrder item = (IntelliBillingOrder) o;
                            if (item != order && item.confirmed) {
                                item.confirmed = false;
                                adapter.refreshItem(item);
                            }
                        }
                    }
                }
            }

            updateSubmitState();
        });
        // Binds each of the three row classes that refreshList puts into the item list to its own
        // view binder; all of them route clicks to onClick.
        adapter.replaceExistingItem(IntelliBillingOrder.class, orderBinder);
        adapter.replaceExistingItem(IntelliBillingCardInfo.class,
                new BillingCardAdapter<>(this::onClick));
        adapter.replaceExistingItem(IntelliBillingGoodsItem.class,
                new BillingGoodsItemAdapter<>(this::onClick));

        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        recyclerView.setAdapter(adapter);
    }

    private void initPlaceholder() {

    }

    private void initViews() {
        TextView titleTv = findViewById(R.id.title);
        titleTv.setText(R.string.id_intelli_billing_0884);

        submitButton = findViewById(R.id.submit_button_09c1);
        // The submit button goes through a debounced click listener, and submitOrders also
        // disables it while a submit runs.
        setDebouncedClickById(R.id.submit_button_09c1, this::onClick);

        initRecyclerView();

        // Orders are fetched only after the local sync finishes, because matching reads goods and
        // card tables from the local database; the callback runs even when the sync reports an
        // error.
        loadOrdersThen(true, () -> loadOrders(true));
    }

    /**
     * Passes the pre-param through LocalIntent under the same key that onCreate reads back.
     */
    public static void start(BaseActivity activity, IntelliBillingPreParam intelliBillingPreParam) {
        LocalIntent intent = new LocalIntent(activity, IntelliBillingCheckoutActivity.class);
        intent.putLocal("key_intelli_billing_pre_param", intelliBillingPreParam);
        activity.startActivity(intent);
    }

    // 加载单据数据
    private void loadOrders(boolean showLoadingProgress) {
        // The same flag decides whether the loading dialog is dismissed in both the success and
        // the error handler, so the show and dismiss calls stay paired.
        if (showLoadingProgress) showLoadingDialog();

        // When an earlier step already found the customer card, its prize id and username go into
        // the request along with the aid and remark; otherwise only the aid and remark are sent.
        OrderFromWechatMsgParam param = preParam.consumption == null ? new OrderFromWechatMsgParam(activityBrief.getAid(),
                preParam.remark) :
                new OrderFromWechatMsgParam(activityBrief.getAid(),
                preParam.consumption.getPrizeId(),
                preParam.consumption.getUsername(),
                preParam.remark);

        addDisposable(IApi.getAiService().getOrderFromWechatMsgV2(param)
                .compose(ApiCompose.handleBasePlatformCode())
                .map((data) -> {
                    List<OrderFromWechatData.NlpOrderCompose> orderComposeList = data.getValidOrder();
                    // An empty valid-order list or an invalid order type becomes an ApiException,
                    // which reaches the error handler and is shown through ToastUtils.showError.
                    if (orderComposeList.isEmpty() || !data.isValidWechatOrderType()) {
                        throw new ApiException(getString(R.string.api_exception_127d));
                    }

                    // Set here, before the orders are built, because the card matching and
                    // filtering below and refreshList in the subscriber all read it.
                    checkedMode = data.isCheckedMode();
                    return orderComposeList;
                })
                .map((orderComposeList) -> {
                    List<IntelliBillingOrder> orders = new ArrayList<>();
                    for (OrderFromWechatData.NlpOrderCompose orderCompose : orderComposeList) {
                        IntelliBillingOrder order = new IntelliBillingOrder(orderCompose);
                        // Every parsed order is tagged NORMAL2; buildCreateParam later copies this
                        // value into param.content.
                        order.dataSources = DataSources.NORMAL2;
                        orders.add(order);
                    }
                    return orders;
                })
                .map((orders) -> {
                    for (IntelliBillingOrder order : orders) {
                        // 如前序已经定位到客户卡信息，则优先指定
                        if (preParam.consumption != null) {
                            IntelliBillingCardInfo cardInfo = new IntelliBillingCardInfo(preParam.consumption,
                                    order.orderCompose.nlpCustomer);
                            // A customer card that was identified beforehand gets rank 100 and the
                            // MATCHING kind, so buildNlpOrderComposes does not report it back as a
                            // correction.
                            cardInfo.rank = 100;
                            cardInfo.sortIndex = InputGoodsMatch.MatchType.MATCHING.getValue();
                            cardInfo.remark = cardInfo.nlpCustomer != null ? cardInfo.nlpCustomer.inputString : null;
                            order.cardInfo = cardInfo;
                        }
                        else {
                            // checkedMode is passed as needToHint, so in checked mode
                            // matchCardInfo tries only the customer-id match.
                            IntelliBillingCardInfo cardInfo = matchCardInfo(order.orderCompose.nlpCustomer, checkedMode);
                            order.cardInfo = cardInfo;
                        }

                        for (OrderFromWechatData.NlpGoodsItem nlpGoodsItem :
                                order.orderCompose.validGoodsList) {
                            // matchGoodsItem returns null only when no goods row exists for the
                            // fuzzy stage, and such lines are dropped from the order.
                            IntelliBillingGoodsItem matched = matchGoodsItem(nlpGoodsItem);
                            if (matched != null) {
                                order.goodsItems.add(matched);
                            }
                        }

                        // Gives lines distinct, increasing billing times in list order: with now =
                        // N, three lines get N, N+1 and N+2. index is the 1-based display number.
                        long now = DateUtils.getCurrentNanoTime();
                        for (int i = 0; i < order.goodsItems.size(); ++i) {
                            IntelliBillingGoodsItem goodsItem = order.goodsItems.get(i);
                            if (goodsItem.billingData != null) {
                                goodsItem.billingData.time = now + i;
                            }
                            goodsItem.index = i + 1;
                        }
                    }

                    // 清理没有成功创建商品条目的单据
                    Iterator<IntelliBillingOrder> iter = orders.iterator();
                    while (iter.hasNext()) {
                        IntelliBillingOrder order = iter.next();
                        // Drops orders that ended up with no matched goods and, in checked mode,
                        // orders whose card fails hasValidCard, which covers cards left unmatched
                        // because only the id match ran.
                        if (order.goodsItems.isEmpty() || (checkedMode && !order.hasValidCard())) {
                            iter.remove();
                        }
                    }

                    return orders;
                })
                // 为单据编号
                .map(IntelliBillingCheckoutActivity::numberOrders)
                .flatMap((orderBrietList) -> {
                    // An empty list after filtering is turned into EmptyException, which the error
                    // handler shows as a plain message toast instead of an error toast.
                    if (orderBrietList.isEmpty()) {
                        return Flowable.error(new EmptyException(getString(R.string.empty_exception_0888)));
                    }
                    else {
                        return Flowable.just(orderBrietList);
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((results) -> {
                    if (showLoadingProgress) dismissLoadingDialog();

                    // Results are appended to the existing list rather than replacing it, then the
                    // whole list is redrawn.
                    this.orders.addAll(results);
                    refreshList(this.orders);
                }, (e1) -> {
                    if (showLoadingProgress) dismissLoadingDialog();

                    if (e1 instanceof EmptyException) {
                        ToastUtils.show(e1.getMessage());
                    }
                    else {
                        ToastUtils.showError(this, e1);
                    }
                }));
    }

    /**
     * Builds AI feedback that holds only what the user changed. The customer is reported when the
     * parsed customer has a uuid and the card was either picked by hand or ranked below 100. Its
     * name and id are taken from the chosen card.
     */
    private List<OrderFromWechatData.NlpOrderCompose> buildNlpOrderComposes(List<IntelliBillingOrder> orders) {
        List<OrderFromWechatData.NlpOrderCompose> orderComposes = new ArrayList<>();
        for (IntelliBillingOrder order : orders) {
            OrderFromWechatData.NlpCustomer nlpCustomer = null;
            if (order.cardInfo.nlpCustomer != null &&
                    order.cardInfo.nlpCustomer.customerUuid != null &&
                    (order.cardInfo.sortIndex == InputGoodsMatch.MatchType.MANU.getValue() ||
                            order.cardInfo.rank < 100)) {
                // 有变化则更新
                nlpCustomer = new OrderFromWechatData.NlpCustomer();
                nlpCustomer.customerUuid = order.cardInfo.nlpCustomer.customerUuid;
                nlpCustomer.customerName = order.cardInfo.consumptionDetail.getUsername();
                nlpCustomer.customerId = order.cardInfo.consumptionDetail.getPrizeId();
            }

            List<OrderFromWechatData.NlpGoodsItem> nlpGoodsItems = new ArrayList<>();

            if (order.goodsItems != null) {
                for (IntelliBillingGoodsItem goodsItem : order.goodsItems) {
                    // A missing parsed comment counts as an empty string, so it equals an empty
                    // current note and does not count as an edit.
                    String originNote = goodsItem.nlpGoodsItem.comment != null ?
                            goodsItem.nlpGoodsItem.comment : "";

                    String curNote;
                    if (goodsItem.billingData != null && goodsItem.billingData.note != null) {
                        // Strips the quantity-and-unit hint that applyBillingData appended, so
                        // only the user's note text is compared: note "tag 3kg" with
                        // numberUnitNote "3kg" becomes "tag". Empty segments from doubled spaces
                        // are dropped, and List.remove removes only the first equal segment.
                        if (goodsItem.billingData.numberUnitNote != null) {
                            // 去掉数量单位
                            String[] segments = goodsItem.billingData.note.split(" ");
                            List<String> noteList = new ArrayList<>();
                            for (String segment : segments) {
                                segment = segment.trim();
                                if (!TextUtils.isEmpty(segment)) {
                                    noteList.add(segment);
                                }
                            }

                            noteList.remove(goodsItem.billingData.numberUnitNote);
                            curNote = TextUtils.join(" ", noteList);
                        }
                        else {
                            curNote = goodsItem.billingData.note;
                        }
                    }
                    else {
                        curNote = "";
                    }

                    // 非手动选择（编号命中、模糊匹配）且商品精准
                    if (goodsItem.kind != InputGoodsMatch.MatchType.MANU.getValue() &&
                            goodsItem.sortOrder >= 100 && originNote.equals(curNote)) {
                        continue;
                    }

                    OrderFromWechatData.NlpGoodsItem nlpGoodsItem = new OrderFromWechatData.NlpGoodsItem();
                    // 只保留关键信息
                    nlpGoodsItem.goodsUuid = goodsItem.nlpGoodsItem.goodsUuid;
                    // Only the parsed uuid, the chosen goods id and name, and the current note are
                    // sent for each line.
                    nlpGoodsItem.goodsId = String.valueOf(goodsItem.goods.getMid());
                    nlpGoodsItem.goodsName = goodsItem.goods.getName();
                    nlpGoodsItem.comment = curNote;
                    nlpGoodsItems.add(nlpGoodsItem);
                }
            }
            // 有变化则更新
            if (nlpCustomer != null || nlpGoodsItems.size() > 0) {
                // An order with neither a customer change nor a goods change is left out, and
                // goodsList stays unset when no line changed.
                OrderFromWechatData.NlpOrderCompose orderCompose = new OrderFromWechatData.NlpOrderCompose();
                if (nlpCustomer != null) {
                    orderCompose.nlpCustomer = nlpCustomer;
                }
                if (nlpGoodsItems.size() > 0) {
                    orderCompose.goodsList = nlpGoodsItems;
                }
                orderComposes.add(orderCompose);
            }
        }
        return orderComposes;
    }

    // 按时序编号订单
    static List<IntelliBillingOrder> numberOrders(List<IntelliBillingOrder> intermediateOrders) throws Exception {
        // Labels each order by its position with a fixed prefix followed by the Chinese numeral
        // for i + 1, so the third order gets the numeral for 3. It runs after filtering, so the
        // labels have no gaps.
        for (int i = 0; i < intermediateOrders.size(); i++) {
            IntelliBillingOrder intelliBillingOrder = intermediateOrders.get(i);
            intelliBillingOrder.orderId = "单据" + ChineseNumerals.toChineseWords(i + 1);
        }

        return intermediateOrders;
    }

    private void submitAiResult(List<IntelliBillingOrder> orders) {
        // Nothing is sent when there are no corrections. The call retries through
        // RetryWhenHandler(2) and only logs on failure. The subscription is not passed to
        // addDisposable, so it is not tied to this activity's disposables.
        List<OrderFromWechatData.NlpOrderCompose> orderComposes = buildNlpOrderComposes(orders);
        if (orderComposes.size() > 0) {
            IApi.getAiService().updateAiResult(orderComposes)
                    .retryWhen(new RetryWhenHandler(2))
                    .compose(ApiCompose.handlePlatformCodeIgnoreData())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe((basePlatformResponse) -> {

                    }, (e) -> {
                        Logger.error(tag, "updateNlpGoods failed", e);
                    });
        }
    }

    /**
     * Flattens the orders into adapter rows: for each order, the order row, then its card row,
     * then its goods rows. Two orders with 3 and 1 goods give 5 + 3 = 8 rows.
     */
    private void refreshList(List<IntelliBillingOrder> orders) {
        List<Object> items = new ArrayList<>();
        if (orders != null) {
            for (IntelliBillingOrder order: orders) {
                items.add(order);
                items.add(order.cardInfo);
                items.addAll(order.goodsItems);
            }
        }

        // The binder's selection mode is set before the new items, so the order rows are drawn for
        // the current mode.
        orderBinder.setSelectionMode(checkedMode);
        adapter.setItems(items);
        adapter.setLoadMoreEnd(true);

        updateSubmitState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, and the pending fields keep their values.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case 36: {
                if (data == null) break;
                // The new card keeps the parsed customer of the row it replaces. Its rank is the
                // fuzzy ratio between the parsed name and the chosen username, or 0 when no name
                // was parsed, and replaceCardInfo then marks it MANU.
                if (pendingCardInfo == null) break;
                ConsumptionDetail consumptionDetail = data.getParcelableExtra("key_card_info");
                IntelliBillingCardInfo cardInfo = new IntelliBillingCardInfo(consumptionDetail,
                        pendingCardInfo.nlpCustomer);
                if (pendingCardInfo.nlpCustomer != null && pendingCardInfo.nlpCustomer.customerName != null) {
                    cardInfo.rank = FuzzySearch.ratio(pendingCardInfo.nlpCustomer.customerName, cardInfo.getUsername());
                }
                else {
                    cardInfo.rank = 0;
                }
                replaceCardInfo(pendingCardInfo, cardInfo);
                break;
            }

            case 2005: {
                if (data == null) break;
                if (pendingGoodsItem == null) break;
                GoodsItem goodsItem = data.getParcelableExtra("key_goods_item");
                IntelliBillingGoodsItem matchedGoodsItem= new IntelliBillingGoodsItem(goodsItem, pendingGoodsItem.nlpGoodsItem);
                // The score compares the parsed goods name with the chosen goods. The pending row
                // is cleared after the swap, so a later result cannot hit the same row.
                matchedGoodsItem.sortOrder = FuzzySearch.ratio(pendingGoodsItem.nlpGoodsItem.goodsName,
                        matchedGoodsItem.getGoodsName());
                replaceGoodsItem(pendingGoodsItem, matchedGoodsItem);
                pendingGoodsItem = null;
                break;
            }

            case 24: {
                if (data == null) return;
                LocalIntent intent = new LocalIntent(data);
                // Reads the edited billing data from the same editor that the get_tag_033d click
                // launched, chosen by the same isPorkWholesaleDistributionMode check, and attaches
                // it to the pending line.
                BatchBillingItemX.BillingDataX billingDataX = (BatchBillingItemX.BillingDataX) (activityBrief.isPorkWholesaleDistributionMode() ?
                        intent.getLocalForClass(PorkBatchBillingCreateItemActivity.class, "key_billing_data") :
                        intent.getLocalForClass(BatchBillingCreateItemActivity.class, "key_billing_data"));
                if (billingDataX == null || billingDataX.goodsItem == null) break;

                if (pendingGoodsItem != null) {
                    IntelliBillingGoodsItem pendingGoodsItem = this.pendingGoodsItem;
                    pendingGoodsItem.billingData = billingDataX;
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish_010c: {
                finish();
                break;
            }
            case R.id.submit_button_09c1: {
                if (orders != null) {
                    List<IntelliBillingOrder> selectedOrders = new ArrayList<>();
                    // In checked mode the loop stops at the first order that is both confirmed and
                    // has goods, so at most one order is submitted. In the other mode every order
                    // with goods is submitted.
                    if (checkedMode) {
                        for (IntelliBillingOrder order : orders) {
                            if (order.isConfirmed() && order.hasGoods()) {
                                selectedOrders.add(order);
                                break;
                            }
                        }
                    }
                    else {
                        for (IntelliBillingOrder order : orders) {
                            if (order.hasGoods()) {
                                selectedOrders.add(order);
                            }
                        }
                    }
                    // When no order qualifies, nothing is submitted and the button stays as it is.
                    if (selectedOrders.size() > 0) {
                        confirmRemoveOrders(selectedOrders, view);
                    }
                }
                break;
            }

            case R.id.iv_1_02cd: {
                Object tag = view.getTag();
                // The view's tag decides whether the confirm dialog deletes a whole order or a
                // single goods line.
                if (tag instanceof IntelliBillingOrder) {
                    IntelliBillingOrder selectedOrder = (IntelliBillingOrder) tag;

                    ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.dialog_06a8, selectedOrder.getOrderId()));
                    dialog.setResultCallback(confirmed -> {
                        if (confirmed) {
                            removeOrder(selectedOrder);

                        }
                    });

                    dialog.showInActivity(this);
                } else if (tag instanceof IntelliBillingGoodsItem) {
                    IntelliBillingGoodsItem goodsItem = (IntelliBillingGoodsItem) view.getTag();

                    ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.dialog_06a8, goodsItem.getGoodsName()));
                    dialog.setResultCallback(confirmed -> {
                        if (confirmed) {
                            removeGoodsItem(goodsItem);
                        }
                    });

                    dialog.showInActivity(this);
                }
                break;
            }

            case R.id.get_tag_033d: {
                Object tag = view.getTag();
                if (tag instanceof IntelliBillingGoodsItem) {
                    IntelliBillingGoodsItem goodsItem = (IntelliBillingGoodsItem) tag;
                    IntelliBillingOrder intelliBillingOrder = findOrderOfItem(goodsItem);
                    // 取所属单据绑定的客户卡编号
                    String priceId = intelliBillingOrder != null && intelliBillingOrder.cardInfo != null && intelliBillingOrder.cardInfo.consumptionDetail != null ?
                            intelliBillingOrder.cardInfo.consumptionDetail.getPrizeId() : null;
                    // The line is remembered before the editor is launched so that case 24 in
                    // onActivityResult can attach the edited billing data. The prize id of the
                    // owning order's card is passed along, or null when no card is bound.
                    pendingGoodsItem = goodsItem;
                    BatchBillingItemX.BillingDataX billingDataX = goodsItem.billingData;

                    // The editor choice must match the one in case 24, which reads the result back
                    // with the same mode check.
                    if (activityBrief.isPorkWholesaleDistributionMode()) {
                        PorkBatchBillingCreateItemActivity.start(this, billingDataX, priceId);
                    }
                    else {
                        BatchBillingCreateItemActivity.startWithBillingData(this, billingDataX, priceId);
                    }
                }
                break;
            }

            case R.id.get_tag_05fc: {
                Object tag = view.getTag();
                // Card rows and goods rows share this view id, and each opens its own candidate
                // picker.
                if (tag instanceof IntelliBillingCardInfo) {
                    IntelliBillingCardInfo cardInfo = (IntelliBillingCardInfo) tag;
                    loadCardCandidates(cardInfo);
                } else if (tag instanceof IntelliBillingGoodsItem) {
                    loadGoodsPicker((IntelliBillingGoodsItem) tag);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intelli_billing_checkout_activity_0127);

        // The platform data and the pre-param are read before initViews, because initViews starts
        // the sync and the order load, which use them at once.
        LocalIntent intent = new LocalIntent(this.getIntent());
        this.activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.preParam = (IntelliBillingPreParam) intent.getLocal("key_intelli_billing_pre_param");

        initPlaceholder();
        initViews();
    }

    private IntelliBillingGoodsItem matchGoodsItem(OrderFromWechatData.NlpGoodsItem nlpGoodsItem) {
        // The first three lookups use ad mode 1. Matching tries the exact goods id, then the exact
        // name, then fuzzy ratio scoring, and stops at the first stage that finds something.
        Integer adMode = 1;
        // 商品编号优先匹配
        IntelliBillingGoodsItem matchedItem = null;
        // A goodsId that is empty or does not parse as an int skips straight to the name stage. A
        // hit takes the first visible goods row with that mid and scores a full 100 as MATCHING.
        if (!TextUtils.isEmpty(nlpGoodsItem.goodsId)) {
            Integer goodsId = ParseUtil.parseIntOrNull(nlpGoodsItem.goodsId);
            if (goodsId != null) {
                List<GoodsItem> goodsItems = DaoHelper.getInstance().queryGoodsItems(subShopInfo.mch_id, adMode,
                        new WhereCondition[]{GoodsItemDao.Properties.Mid.eq(goodsId),
                        GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())});
                if (goodsItems.size() > 0) {
                    matchedItem = new IntelliBillingGoodsItem(goodsItems.get(0), nlpGoodsItem);
                    matchedItem.sortOrder = 100;
                    matchedItem.kind = InputGoodsMatch.MatchType.MATCHING.getValue();
                }
            }
        }

        // 再尝试名称精确匹配
        if (matchedItem == null) {
            // An exact name match is restricted to visible goods and also scores 100 as MATCHING.
            List<GoodsItem> goodsItems = DaoHelper.getInstance().queryGoodsItems(subShopInfo.mch_id, adMode,
                    new WhereCondition[]{GoodsItemDao.Properties.Name.eq(nlpGoodsItem.goodsName),
                    GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())});
            if (goodsItems.size() > 0) {
                matchedItem = new IntelliBillingGoodsItem(goodsItems.get(0), nlpGoodsItem);
                matchedItem.sortOrder = 100;
                matchedItem.kind = InputGoodsMatch.MatchType.MATCHING.getValue();
            }
        }

        if (matchedItem == null) {
            // The fuzzy stage scores every goods row for the ad mode, with no visibility
            // condition. A ratio of 100 is MATCHING and anything lower is AI, and the first item
            // after sorting with PriorityComparator wins. It returns null only when the table has
            // no rows.
            List<GoodsItem> goodsItems = DaoHelper.getInstance().findGoodsItemsByAdMode(subShopInfo.mch_id, adMode);
            // 进行模糊匹配
            if (goodsItems.size() > 0) {
                List<IntelliBillingGoodsItem> matchedGoodsItems = new ArrayList<>();
                for (GoodsItem goodsItem : goodsItems) {
                    IntelliBillingGoodsItem intelliBillingGoodsItem = new IntelliBillingGoodsItem(goodsItem, nlpGoodsItem);
                    intelliBillingGoodsItem.sortOrder = FuzzySearch.ratio(nlpGoodsItem.goodsName, intelliBillingGoodsItem.getGoodsName());
                    if (intelliBillingGoodsItem.sortOrder >= 100) {
                        intelliBillingGoodsItem.kind = InputGoodsMatch.MatchType.MATCHING.getValue();
                    }
                    else {
                        intelliBillingGoodsItem.kind = InputGoodsMatch.MatchType.AI.getValue();
                    }
                    matchedGoodsItems.add(intelliBillingGoodsItem);
                }

                Collections.sort(matchedGoodsItems, new IntelliBillingGoodsItem.PriorityComparator());
                matchedItem = matchedGoodsItems.get(0);
            }
        }

        // 填充商品条目属性
        if (matchedItem != null) {
            // needToHint is true here, so a quantity that cannot be converted is kept as a note.
            // The remark keeps the raw parsed input for display.
            fillGoodsItem(matchedItem, matchedItem.nlpGoodsItem, true);
            matchedItem.remark = matchedItem.nlpGoodsItem.inputString;
        }

        return matchedItem;
    }

    /**
     * The notes start with the parsed group tag and then the parsed comment. The unit prefers the
     * parsed unit and falls back to the goods unit, so an empty parsed unit with goods unit X
     * gives X.
     */
    private void fillGoodsItem(IntelliBillingGoodsItem goodsItem, OrderFromWechatData.NlpGoodsItem nlpItem, boolean needToHint) {
        // 从Nlp项中继承最初的备注信息
        List<String> noteItems = new ArrayList<>();
        if (!TextUtils.isEmpty(nlpItem.groupTag)) {
            noteItems.add(nlpItem.groupTag);
        }
        if (!TextUtils.isEmpty(nlpItem.comment)) {
            noteItems.add(nlpItem.comment);
        }

        // 确定单位
        String unit = null;
        if (TextUtils.isEmpty(unit) && !TextUtils.isEmpty(nlpItem.unit)) {
            unit = nlpItem.unit;
        }

        if (TextUtils.isEmpty(unit) && !TextUtils.isEmpty(goodsItem.getUnit())) {
            unit = goodsItem.getUnit();
        }

        applyBillingData(goodsItem, unit, nlpItem, noteItems, needToHint);
    }

    /**
     * Works out the order quantity and sale unit from the parsed number and unit, then builds the
     * BillingDataX used for submission. A quantity it cannot convert is kept at 0, and when
     * needToHint is set the original number and unit are written as a note instead.
     */
    private void applyBillingData(IntelliBillingGoodsItem goodsItem,
                                  String unit, OrderFromWechatData.NlpGoodsItem nlpItem,
                                  List<String> noteItems, boolean needToHint) {
        // 得到计价数量单位
        String saleUnit = goodsItem.getUnit();
        String numberUnitNote = null;
        double orderAmount = 0.0d;

        if (GoodsItem.MeasurementType.Weighing.getValue().equals(goodsItem.goods.type)) {
            // For weighed goods, a jin-based parsed unit is converted only when the sale unit is
            // also jin-based. For example, a parsed 2 in a jin unit against a non-jin sale unit
            // gives amount 0 and the note "2.000" plus the unit.
            if (GoodsItem.NumberUnit.isContainJin(unit)) {
                if (!GoodsItem.NumberUnit.isContainJin(saleUnit)) {
                    // 单位无法换算时，把原始数量和单位标注在备注上
                    if (needToHint) {
                        numberUnitNote = NumberFormatUtils.formatThreeDecimals(nlpItem.number) + unit;
                    }
                }
                else if (nlpItem.number != null) {
                    orderAmount = UnitUtils.convertUnitBack(unit, saleUnit, nlpItem.number);
                }
            }
            else if (!saleUnit.equals(unit)) {
                if (needToHint) {
                    numberUnitNote = NumberFormatUtils.formatThreeDecimals(nlpItem.number) + unit;
                }
            }
            else {
                orderAmount = nlpItem.number != null ? nlpItem.number : 0.0d;
            }
        }
        else if (GoodsItem.MeasurementType.Count.getValue().equals(goodsItem.goods.type)) {
            // Counted goods accept any defined weight unit as they are and adopt it as the sale
            // unit.
            if (GoodsItem.WeightUnit.isDefinedUnit(unit)) {
                orderAmount = nlpItem.number != null ? nlpItem.number : 0.0d;
                saleUnit = unit;
            }
            else if (needToHint) {
                numberUnitNote = NumberFormatUtils.formatThreeDecimals(nlpItem.number) + unit;
            }
        }

        // The custom name holds the sale unit and the price holds the quantity. buildGoodsSort and
        // buildGoodsSortFromRecord read them back as the unit and as orderNet.
        goodsItem.setCustomName(saleUnit);
        goodsItem.setPrice(orderAmount);

        BatchBillingItemX.BillingDataX billingDataX = new BatchBillingItemX.BillingDataX();
        billingDataX.goodsItem = goodsItem.goods;
        billingDataX.orderAmountUnit = billingDataX.goodsItem.getUnit();

        // Goods sold whole by zhi are entered by zhi, by jian or by weight. Other weighed goods
        // are entered by weight, and everything else is single-piece.
        if (billingDataX.goodsItem.isEntireZhi()) {
            int pieceNumber = nlpItem.number != null ? nlpItem.number.intValue() : 0;

            // 按支计算
            if ((GoodsItem.WeightUnit.ZHI.getValue().equals(nlpItem.unit) ||
                    GoodsItem.WeightUnit.GE.getValue().equals(nlpItem.unit)) &&
                    pieceNumber > 0) {
                // 支
                billingDataX.enterByZhi = true;
                billingDataX.zhiNumber = pieceNumber;
                billingDataX.zhiNumberPerPiece = billingDataX.goodsItem.vipLevel;
                billingDataX.pieceNumber = MathUtils.ceilDiv(billingDataX.zhiNumber, billingDataX.zhiNumberPerPiece);
            }
            // 按件计算
            else if (GoodsItem.WeightUnit.JIAN.getValue().equals(nlpItem.unit) &&
                    pieceNumber > 0) {
                billingDataX.enterByPiece = true;
                // 件个数
                billingDataX.pieceNumber = pieceNumber;

                billingDataX.zhiNumberPerPiece = billingDataX.goodsItem.vipLevel;
                billingDataX.zhiNumber = billingDataX.pieceNumber * billingDataX.zhiNumberPerPiece;
            }
            // 按重量计算
            else {
                // The quantity hint is appended only in this branch and the two below. The zhi and
                // jian branches above never add it to the notes.
                billingDataX.enterByWeight = true;
                billingDataX.orderAmount = goodsItem.getPrice() != null ? goodsItem.getPrice(): 0.0;
                if (numberUnitNote != null) {
                    noteItems.add(numberUnitNote);
                }

                billingDataX.pieceNumber = 1;
                billingDataX.singlePieceMode = false;
            }
        }
        // 称重商品
        else if (billingDataX.goodsItem.isWeighingGoods()) {
            billingDataX.enterByWeight = true;
            billingDataX.orderAmount = goodsItem.getPrice() != null ? goodsItem.getPrice() : 0.0;

            // The per-piece weight comes from the goods' packageFee, rounded down in the goods
            // unit.
            if (billingDataX.goodsItem.packageFee != null) {
                billingDataX.quantityPerPiece = OrderDisplayHelper.roundWeightDown(billingDataX.goodsItem.getUnit(),
                        billingDataX.goodsItem.packageFee);
            }

            // Pieces are computed on integer unit weights from toUnitWeightInt, and a per-piece
            // weight that converts to 0 is skipped to avoid dividing by zero.
            if (billingDataX.quantityPerPiece != null && billingDataX.quantityPerPiece > 0) {
                Integer orderAmount2 = OrderDisplayHelper.toUnitWeightInt(
                        billingDataX.goodsItem.getUnit(),
                        billingDataX.orderAmount);
                Integer quantityPerPiece2 = OrderDisplayHelper.toUnitWeightInt(
                        billingDataX.goodsItem.getUnit(),
                        billingDataX.quantityPerPiece);

                if (quantityPerPiece2 != 0) {
                    billingDataX.pieceNumber = MathUtils.ceilDiv(orderAmount2, quantityPerPiece2);
                }
            }

            // Weighed goods with no computable piece count default to one piece.
            if (billingDataX.pieceNumber == null) {
                billingDataX.pieceNumber = 1;
            }

            if (numberUnitNote != null) {
                noteItems.add(numberUnitNote);
            }
        }
        else {
            billingDataX.singlePieceMode = true;
            billingDataX.orderAmount = goodsItem.getPrice() != null ? goodsItem.getPrice() : 0.0;
            billingDataX.pieceNumber = 1;

            if (numberUnitNote != null) {
                noteItems.add(numberUnitNote);
            }
        }

        // The parsed price is kept scaled by 100 and is divided by 100 here; a missing price
        // leaves the quotation null.
        billingDataX.quotation = nlpItem.price != null ? MathUtils.divide2(nlpItem.price, 100.0) : null;
        billingDataX.note = noteItems != null ? TextUtils.join(" ", noteItems) : null;
        // noteItems never holds null, so numberUnitNote is recorded only when it was really
        // appended. buildNlpOrderComposes relies on this to strip the hint back out.
        if (noteItems != null && noteItems.contains(numberUnitNote)) {
            billingDataX.numberUnitNote = numberUnitNote;
        }
        billingDataX.quotationUnit = PricingMethod.getPricingUnit(
                billingDataX.goodsItem.getStatusX(),
                billingDataX.goodsItem.getUnit());
        billingDataX.settingVisible = false;

        goodsItem.billingData = billingDataX;
    }

    // 从用户编号、客户名称在离线数据库中匹配客户卡
    private IntelliBillingCardInfo matchCardInfo(OrderFromWechatData.NlpCustomer customer, boolean needToHint) {
        // Without a parsed customer the result is an empty card with no remark.
        if (customer == null) {
            return new IntelliBillingCardInfo();
        }

        Long mchId = subShopInfo.mch_id;

        IntelliBillingCardInfo cardInfo = null;

        List<WhereCondition> conditions = new ArrayList<>();
        // Every card lookup here is limited to MchMode 0 or 1 and to the effective card status.
        conditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
        conditions.add(ConsumptionDetailDao.Properties.CardStatus.eq(
                CardUserParam.CardStatus.EFFECTIVE.getValue()));

        // 先尝试Id匹配
        if (customer.customerId != null) {
            // Matching on the exact prize id gives a full-rank MATCHING card and skips the later
            // stages.
            List<WhereCondition> idConditions = new ArrayList<>();
            idConditions.addAll(conditions);
            idConditions.add(ConsumptionDetailDao.Properties.PrizeId.eq(customer.customerId));

            List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().findConsumptionDetails(mchId,
                    idConditions.toArray(new WhereCondition[0]));
            if (consumptionDetails.size() > 0) {
                cardInfo = new IntelliBillingCardInfo(consumptionDetails.get(0), customer);
                cardInfo.rank = 100;
                cardInfo.sortIndex = InputGoodsMatch.MatchType.MATCHING.getValue();
            }
        }

        // 需要通过姓名，模糊匹配客户信息条目
        if (!needToHint && !TextUtils.isEmpty(customer.customerName)) {
            // 再尝试姓名匹配
            if (cardInfo == null) {
                // The name stages run only when needToHint is false, which is the unchecked mode
                // as called from loadOrders, and only when a name was parsed. An exact username
                // match is tried first.
                List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().findConsumptionDetailsByUsername(mchId,
                        customer.customerName, conditions.toArray(new WhereCondition[0]));

                if (consumptionDetails.size() > 0) {
                    cardInfo = new IntelliBillingCardInfo(consumptionDetails.get(0), customer);
                    cardInfo.rank = 100;
                    cardInfo.sortIndex = InputGoodsMatch.MatchType.MATCHING.getValue();
                }
            }

            // 再尝试模糊匹配
            if (cardInfo == null) {
                // The fuzzy stage scores every effective card against the parsed name, a ratio of
                // 100 is MATCHING and lower is AI, and the first card after sorting with the card
                // comparator wins.
                List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().findConsumptionDetails(mchId,
                        conditions.toArray(new WhereCondition[0]));
                if (consumptionDetails.size() > 0) {
                    List<IntelliBillingCardInfo> matchedConsumptionDetails = new ArrayList<>();
                    for (ConsumptionDetail consumptionDetail : consumptionDetails) {
                        IntelliBillingCardInfo intelliBillingCardInfo = new IntelliBillingCardInfo(consumptionDetail, customer);
                        intelliBillingCardInfo.rank = FuzzySearch.ratio(customer.customerName, intelliBillingCardInfo.getUsername());
                        if (intelliBillingCardInfo.rank >= 100) {
                            intelliBillingCardInfo.sortIndex = InputGoodsMatch.MatchType.MATCHING.getValue();
                        }
                        else {
                            intelliBillingCardInfo.sortIndex = InputGoodsMatch.MatchType.AI.getValue();
                        }
                        matchedConsumptionDetails.add(intelliBillingCardInfo);
                    }

                    Collections.sort(matchedConsumptionDetails, new IntelliBillingCardInfo.IntelliBillingCardInfoComparator());
                    cardInfo = matchedConsumptionDetails.get(0);
                }
            }
        }

        // When nothing matches, an empty card stands in. The remark carries the parsed input in
        // every path where a customer was parsed.
        if (cardInfo == null) {
            cardInfo = new IntelliBillingCardInfo();
        }
        cardInfo.remark = customer.inputString;
        return cardInfo;
    }

    /**
     * Finds the source row by identity, in the first order that holds it. When the chosen goods
     * has the same mid nothing changes, so the original match kind and billing data stay.
     * Otherwise the new line is marked MANU, takes over the index and remark, and has its billing
     * data rebuilt.
     */
    private void replaceGoodsItem(IntelliBillingGoodsItem source, IntelliBillingGoodsItem target) {
        for (int i = 0; i < orders.size(); ++i) {
            IntelliBillingOrder order = orders.get(i);
            for (int j = 0; j < order.goodsItems.size(); ++j) {
                IntelliBillingGoodsItem goodsItem = order.goodsItems.get(j);
                if (goodsItem == source) {
                    if (!target.goods.mid.equals(source.goods.mid)) {
                        target.kind = InputGoodsMatch.MatchType.MANU.getValue();
                        target.index = source.index;

                        fillGoodsItem(target, target.nlpGoodsItem, true);
                        target.remark = source.remark;

                        order.goodsItems.set(j, target);
                        refreshList(orders);
                    }
                    break;
                }
            }
        }
    }

    private void replaceCardInfo(IntelliBillingCardInfo source, IntelliBillingCardInfo target) {
        for (int i = 0; i < orders.size(); ++i) {
            IntelliBillingOrder order = orders.get(i);
            // 指认同一个客户信息
            if (order.cardInfo == source) {
                // The card is replaced when the row had no card or when the prize id differs. The
                // picked card's prize id is dereferenced, so it must be non-null.
                if (source.consumptionDetail == null || !target.consumptionDetail.getPrizeId().equals(source.consumptionDetail.getPrizeId())) {
                    target.sortIndex = InputGoodsMatch.MatchType.MANU.getValue();
                    target.remark = source.remark;

                    order.cardInfo = target;
                    refreshList(orders);
                }
                break;
            }
        }
    }

    /**
     * Used only for lines without billing data. orderNet is the line's quantity in its unit, and
     * num is set only for whole-zhi goods counted in the ZHI unit. uprice keeps the parsed price
     * at its original scale, and actualNet and amount start at 0.
     */
    private GoodsSort buildGoodsSort(IntelliBillingGoodsItem goodsItem, ConsumptionDetail consumptionDetail, DCreateOrderMchMixParam param, long time) {
        GoodsItem goods = goodsItem.goods;
        OrderFromWechatData.NlpGoodsItem nlpGoodsItem = goodsItem.nlpGoodsItem;
        String unit = goodsItem.getCustomName();
        int actualNet = 0;
        int orderNet = OrderDisplayHelper.toUnitWeightInt(unit, goodsItem.getPrice() != null ? goodsItem.getPrice() : 0.0);
        Integer num = null;
        if (goods.isEntireZhi() && GoodsItem.WeightUnit.ZHI.getValue().equals(unit)) {
            num = goodsItem.getPrice() != null ? goodsItem.getPrice().intValue() : null;
        }

        List<GoodsSort.CoTypeField> coTypeFields = new ArrayList<>();
        if (goods.isEntireZhi()) {
            coTypeFields.add(GoodsSort.CoTypeField.IsEntireZhi);
        }
        int uprice = nlpGoodsItem.price != null ? nlpGoodsItem.price : 0;

        GoodsSort goodsSort = new GoodsSort();
        goodsSort.name = goods.name;
        goodsSort.setOrderNet(orderNet);
        goodsSort.setActualNet(actualNet);
        goodsSort.setUprice(uprice);
        goodsSort.unit = unit;
        goodsSort.setNum(num);
        goodsSort.setCoType(GoodsSort.CoTypeField.getData(coTypeFields));

        goodsSort.specification = nlpGoodsItem.goodsName;
        goodsSort.hsCode = goods.hsCode;
        goodsSort.setAmount(0);

        goodsSort.gid = goods.mid;
        goodsSort.note1 = param.name;
        goodsSort.note2 = consumptionDetail.cardLevel;
        goodsSort.pid = param.pid;
        goodsSort.pidName = consumptionDetail.getUsername();
        goodsSort.branchId = param.branchId;
        goodsSort.orderNo = goodsSort.calcOrderNo();
        goodsSort.orderTime = time;
        goodsSort.status = 0;
        goodsSort.printNum = 0;
        goodsSort.setSomeCommonField(param, PlatformPreference.INSTANCE.getUserId());
        goodsSort.opType = ClerkItem.OP_TYPE_ADD;

        return goodsSort;
    }

    /**
     * Builds the same line as buildGoodsSort, but the order-level fields come from the existing
     * order record; pidName uses the record's name rather than the card's username.
     */
    private static GoodsSort buildGoodsSortFromRecord(IntelliBillingGoodsItem goodsItem,
                                                  ConsumptionDetail consumptionDetail,
                                                  long time,
                                                  OrderRecord orderRecord) {
        GoodsItem goods = goodsItem.goods;
        OrderFromWechatData.NlpGoodsItem nlpGoodsItem = goodsItem.nlpGoodsItem;
        String unit = goodsItem.getCustomName();
        int actualNet = 0;
        int orderNet = OrderDisplayHelper.toUnitWeightInt(unit, goodsItem.getPrice() != null ? goodsItem.getPrice() : 0.0);
        Integer num = null;
        if (goods.isEntireZhi() && GoodsItem.WeightUnit.ZHI.getValue().equals(unit)) {
            num = goodsItem.getPrice() != null ? goodsItem.getPrice().intValue() : null;
        }

        List<GoodsSort.CoTypeField> coTypeFields = new ArrayList<>();
        if (goods.isEntireZhi()) {
            coTypeFields.add(GoodsSort.CoTypeField.IsEntireZhi);
        }
        int uprice = nlpGoodsItem.price != null ? nlpGoodsItem.price : 0;

        GoodsSort goodsSort = new GoodsSort();
        goodsSort.name = goods.name;
        goodsSort.setOrderNet(orderNet);
        goodsSort.setActualNet(actualNet);
        goodsSort.setUprice(uprice);
        goodsSort.unit = unit;
        goodsSort.setNum(num);
        goodsSort.setCoType(GoodsSort.CoTypeField.getData(coTypeFields));

        goodsSort.specification = nlpGoodsItem.goodsName;
        goodsSort.hsCode = goods.hsCode;
        goodsSort.setAmount(0);

        goodsSort.gid = goods.mid;
        goodsSort.note1 = orderRecord.getName();
        goodsSort.note2 = consumptionDetail.cardLevel;
        goodsSort.pid = orderRecord.getPid();
        goodsSort.pidName = orderRecord.getName();
        goodsSort.branchId = orderRecord.getBranchIdX();
        goodsSort.orderNo = goodsSort.calcOrderNo();
        goodsSort.orderTime = time;
        goodsSort.status = 0;
        goodsSort.printNum = 0;
        goodsSort.setSomeCommonField(orderRecord, PlatformPreference.INSTANCE.getUserId());
        goodsSort.opType = ClerkItem.OP_TYPE_ADD;

        return goodsSort;
    }

    private DCreateOrderMchMixParam buildCreateParam(IntelliBillingOrder order) {
        String uid = PlatformPreference.INSTANCE.getUserId();
        ConsumptionDetail consumptionDetail = order.cardInfo.consumptionDetail;
        // The pre-param's start time becomes the finish time, and its end time becomes delivery
        // time2 further down.
        long finishTime = preParam.startTime;

        String clerkType = PlatformPreference.INSTANCE.getClerkType();

        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();

        String noteStr = order.getComment();

        // 填写单据级的请求参数
        param.price = 0.0;
        // note1 and uid take the card's uid when it has one; otherwise uid falls back to the
        // current user.
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            param.note1 = consumptionDetail.getUid();
        }

        // note2 depends on the clerk type; for any other type it is left unset.
        if (clerkType.equals("shopkeeper")) {
            param.note2 = "1001";
        }
        else if (clerkType.equals("clerk")) {
            AccountItem clerkInfo = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = clerkInfo.name + "/" + clerkInfo.employeeId;
        }

        if (!TextUtils.isEmpty(noteStr)) {
            param.note = noteStr;
        }

        param.name = consumptionDetail.getUsername();
        param.branchId = consumptionDetail.getBranchIdX();
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            param.uid = consumptionDetail.getUid();
        } else {
            param.uid = uid;
        }

        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            param.pid = consumptionDetail.getPrizeId();
        }

        param.aid = activityBrief.getAid();

        param.calcTimeAndSign(this);
        param.cid = param.calCid(uid);

        param.mchId = subShopInfo.mch_id;

        param.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();

        param.customerInfo = new CustomerInfo();
        // Credit used is stored in hundredths and formatted with two decimals, rounded down, so
        // 1050 becomes "10.50" before the currency suffix is added.
        DecimalFormat decimalFormat = (new DecimalFormat("###0.00"));
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        String leave = decimalFormat.format(consumptionDetail.getCreditUsed() / 100.0d);
        // 当前绑定了账单中的用户信息
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            // 买家uid
            param.customerInfo.uid = consumptionDetail.getUid();
            // 手机号
            param.customerInfo.telephone1 = consumptionDetail.getMobile();
            // 地址
            param.customerInfo.address1 = consumptionDetail.remark;
            // 公众号openid
            param.customerInfo.gzh_openid = consumptionDetail.mch_auth;
            // 子商户号的openid
            param.customerInfo.sub_openid = consumptionDetail.mchName;
        }
        // 买家微信昵称
        param.customerInfo.nickname = consumptionDetail.getUsername();
        param.customerInfo.note1 = leave + "元";

        param.customerInfo.note2 = DateUtils.format(
                "yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        param.content = order.dataSources.getValue();
        param.finishTime = finishTime;

        param.deliveryTime = new DeliveryTime();
        param.deliveryTime.time2 = preParam.endTime;

        param.sortedList = new ArrayList<>();

        if (order.goodsItems != null) {
            // Each line's order time is now plus a running serial. A line with billing data uses 1
            // plus the number of sorts it produced, at least 1, and a fallback line uses 2: lines
            // producing 2 sorts and then a fallback get now+0 and now+3.
            long now = DateUtils.getCurrentNanoTime();
            int serial = 0;
            for (IntelliBillingGoodsItem goodsItem : order.goodsItems) {
                long curOrderTime = now + serial;
                serial++;

                if (goodsItem.billingData != null) {
                    List<GoodsSort> goodsSortList = OrderBuilder.buildGoodsSortList(
                            goodsItem.billingData, curOrderTime, consumptionDetail, param);
                    param.sortedList.addAll(goodsSortList);
                    // 补齐次序
                    serial += Math.max(goodsSortList.size(), 1);
                }
                else {
                    GoodsSort goodsSort = buildGoodsSort(goodsItem, consumptionDetail, param, curOrderTime);
                    param.sortedList.add(goodsSort);
                    serial++;
                }
            }
        }

        // note4 is calculated once the whole sorted list is complete.
        param.calcSortedListNote4();
        param.sortedMode = false;

        param.printNum = 0;

        return param;
    }

    private void removeOrder(IntelliBillingOrder order) {
        // Removes the order by equals, then redraws the list and the submit state.
        orders.remove(order);
        refreshList(orders);
    }

    /**
     * Goods rows are matched by identity, so an equal-looking copy is never treated as the same
     * row.
     */
    private IntelliBillingOrder findOrderOfItem(IntelliBillingGoodsItem item) {
        if (orders != null) {
            for (IntelliBillingOrder order: orders) {
                if (order.goodsItems != null) {
                    for(IntelliBillingGoodsItem check: order.goodsItems) {
                        if (check == item) {
                            return order;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Removes only the first row identical to the given line, then redraws and stops. An order
     * left without goods stays in the list, and in unchecked mode it disables submit.
     */
    private void removeGoodsItem(IntelliBillingGoodsItem goodsItem) {
        if (orders != null) {
            for (IntelliBillingOrder order: orders) {
                if (order.goodsItems != null) {
                    Iterator<IntelliBillingGoodsItem> iter = order.goodsItems.iterator();
                    while (iter.hasNext()) {
                        if (iter.next() == goodsItem) {
                            iter.remove();
                            refreshList(orders);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns every effective card, ranked by fuzzy ratio against the parsed name and sorted with
     * the card comparator. Without a parsed name every rank is 0, so the comparator alone sets the
     * order.
     */
    private ArrayList<IntelliBillingCardInfo> queryCardCandidates(IntelliBillingCardInfo initial) {
        ArrayList<IntelliBillingCardInfo> candidates = new ArrayList<>();
        OrderFromWechatData.NlpCustomer customer = initial.nlpCustomer;
        ArrayList<IntelliBillingCardInfo> prefCandidates = new ArrayList<>();

        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
        conditions.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));

        List<ConsumptionDetail> allConsumptionDetails = DaoHelper.getInstance().findConsumptionDetails(subShopInfo.mch_id, conditions.toArray(new WhereCondition[0]));

        if (allConsumptionDetails.size() > 0) {

            List<IntelliBillingCardInfo> allCandidates = new ArrayList<>();
            for (ConsumptionDetail consumptionDetail : allConsumptionDetails) {
                IntelliBillingCardInfo candidate = new IntelliBillingCardInfo(consumptionDetail, customer);
                // 未识别出客户时没有可比较的名称
                candidate.rank = customer != null && customer.customerName != null ?
                        FuzzySearch.ratio(customer.customerName, candidate.getUsername()) : 0;

                allCandidates.add(candidate);
            }
            Collections.sort(allCandidates, new IntelliBillingCardInfo.IntelliBillingCardInfoComparator());
            prefCandidates.addAll(allCandidates);
        }

        candidates.addAll(prefCandidates);
        return candidates;
    }

    /**
     * Returns every general-goods row, scored by fuzzy ratio against the parsed goods name and
     * sorted with PriorityComparator; the match kind is not set here.
     */
    private ArrayList<IntelliBillingGoodsItem> queryGoodsCandidates(IntelliBillingGoodsItem initial) {
        ArrayList<IntelliBillingGoodsItem> candidates = new ArrayList<>();
        OrderFromWechatData.NlpGoodsItem nlpGoodsItem = initial.nlpGoodsItem;

        List<GoodsItem> goodsItems = DaoHelper.getInstance().findGoodsItemsByAdMode(
                subShopInfo.mch_id, GoodsItem.AdModeType.GeneralGoods.getValue());

        if (goodsItems.size() > 0) {
            List<IntelliBillingGoodsItem> candidateList = new ArrayList<>();

            for (GoodsItem goodsItem : goodsItems) {
                IntelliBillingGoodsItem candidate = new IntelliBillingGoodsItem(goodsItem, nlpGoodsItem);
                candidate.sortOrder = FuzzySearch.ratio(nlpGoodsItem.goodsName,
                        candidate.getGoodsName());
                candidateList.add(candidate);
            }

            Collections.sort(candidateList, new IntelliBillingGoodsItem.PriorityComparator());
            candidates.addAll(candidateList);
        }

        return candidates;
    }

    private void loadCardCandidates(IntelliBillingCardInfo cardInfo) {
        // The full-table query runs through ApiCompose.create with the IO scheduler helper, and
        // the picker is shown from the subscriber.
        addDisposable(ApiCompose.create(() -> queryCardCandidates(cardInfo))
                .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((candidates) -> {
                            showCardPicker(cardInfo, candidates);
                        }, (e) -> {
                            ToastUtils.showError(self(), e);
                        }));
    }

    //加载库存
    private void loadOrdersThen(boolean showLoading, Action callback) {
        // Runs the data sync, and the progress callback hops to the UI thread, dismissing the
        // loading dialog before it shows progress. A null result or an error only raises a toast,
        // and the callback runs either way.
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        if (showLoading) showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 3,
                integer -> this.runOnUiThread(() -> {
                    if (showLoading) dismissLoadingDialog();
                    showProgressDialog(integer);
                }),
                (results, t) -> {
                    if (results == null || t != null) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.show_error_with_tag_1122), t);
                    }
                    if (callback != null) {
                        callback.run();
                    }
                });
    }

    private void showCardPicker(IntelliBillingCardInfo cardInfo, ArrayList<IntelliBillingCardInfo> candidates) {
        String title = "\"" + cardInfo.getUsername() + "\" " + getString(R.string.title_0889);

        String tag = ListPickerDialog.TAG;

        // Marks the candidate whose prize id equals the current card's as selected; all candidates
        // are cleared when the current row has no card.
        for (IntelliBillingCardInfo info: candidates) {
            if (info.consumptionDetail != null &&
                    info.consumptionDetail.getPrizeId() != null && cardInfo.consumptionDetail != null) {
                info.setSelected(info.consumptionDetail.getPrizeId().equals(cardInfo.consumptionDetail.getPrizeId()));
            }
            else {
                info.setSelected(false);
            }
        }

        ListPickerDialog dialog = ListPickerDialog.newInstance(title, candidates,
                true, true);
        // Picking a candidate swaps it in through replaceCardInfo, which does nothing when the
        // same prize id is chosen.
        dialog.setSelectListener((index, picked) -> {
            replaceCardInfo(cardInfo, (IntelliBillingCardInfo) picked);
            return true;
        });

        // The confirm button falls back to the full customer search and remembers the row so the
        // result can replace it.
        dialog.setConfirmListener((view) -> {
            pendingCardInfo = cardInfo;
            SearchClientActivity.start(this, true);
        });
        dialog.show(getSupportFragmentManager(), tag);
    }

    private void loadGoodsPicker(IntelliBillingGoodsItem goodsItem) {
        addDisposable(ApiCompose.create(() -> queryGoodsCandidates(goodsItem))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((candidates) -> {
                    showGoodsPicker(goodsItem, candidates);
                }, (e) -> {
                    ToastUtils.showError(self(), e);
                }));
    }

    private void showGoodsPicker(IntelliBillingGoodsItem goodsItem, ArrayList<IntelliBillingGoodsItem> candidates) {
        String title = "\"" + goodsItem.getGoodsName() + "\" " + getString(R.string.title_0889);

        String tag = ListPickerDialog.TAG;

        // Marks the candidate whose mid equals the current goods as selected, which requires the
        // current row to have goods.
        for (IntelliBillingGoodsItem info: candidates) {
            if (info.goods == null || info.goods.mid == null) {
                info.setSelected(false);
            }
            else {
                info.setSelected(info.goods.mid.equals(goodsItem.goods.mid));
            }
        }

        ListPickerDialog dialog = ListPickerDialog.newInstance(title, candidates,
                true, true);
        dialog.setSelectListener((index, picked) -> {
            replaceGoodsItem(goodsItem, (IntelliBillingGoodsItem) picked);
            return true;
        });

        dialog.setConfirmListener((view) -> {
            // The row is remembered for the result branch that builds the chosen goods from the
            // key_goods_item extra and then clears the field.
            pendingGoodsItem = goodsItem;
            SelectGoodsSimpleActivity.start(IntelliBillingCheckoutActivity.this);
        });
        dialog.show(getSupportFragmentManager(), tag);
    }

    public static EOrderModifyMchMixParam buildModifyParam(Context context, IntelliBillingOrder order) {
        // Takes the identifying fields from the existing order record, so the record must be
        // non-null. Lines use the same serial timing as buildCreateParam.
        OrderRecord orderRecord = order.orderRecord;
        ConsumptionDetail consumptionDetail = order.cardInfo.consumptionDetail;
        String uid = PlatformPreference.INSTANCE.getUserId();

        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();

        param.uid = orderRecord.uid;
        param.aid = orderRecord.aid;
        param.pid = orderRecord.pid;
        param.order_id = orderRecord.orderId;
        param.mch_id = orderRecord.mchId;

        param.calcTimeAndSign(context);
        param.cid = param.calCid(uid);

        param.sortedList = new ArrayList<>();
        if (order.goodsItems != null) {
            int serial = 0;
            long now = DateUtils.getCurrentNanoTime();
            for (IntelliBillingGoodsItem goodsItem : order.goodsItems) {
                long curOrderTime = now + serial;
                serial++;
                if (goodsItem.billingData != null) {
                    List<GoodsSort> goodsSortList = OrderBuilder.buildGoodsSortListFromRecord(
                            goodsItem.billingData, curOrderTime, consumptionDetail, orderRecord);
                    param.sortedList.addAll(goodsSortList);
                    // 补齐次序
                    serial += Math.max(goodsSortList.size(), 1);
                }
                else {
                    GoodsSort goodsSort = buildGoodsSortFromRecord(goodsItem, consumptionDetail, curOrderTime, orderRecord);
                    param.sortedList.add(goodsSort);
                    serial++;
                }
            }
        }

        param.calcSortedListNote4();

        return param;
    }

    private void confirmRemoveOrders(List<IntelliBillingOrder> orders, View view) {
        // After a successful submit, the submitted orders leave the working list. Once none are
        // left, the main task is restarted and this screen is closed.
        submitOrders(getString(R.string.submit_orders_0eb4), orders, () -> {
            this.orders.removeAll(orders);
            refreshList(this.orders);

            if (this.orders.isEmpty()) {
                MainActivity.restartTask(this);
                finish();
            }
        }, view);
    }

    private void submitOrders(String title, List<IntelliBillingOrder> orders, Action callback, View view) {
        // 防止连续提交多次
        view.setEnabled(false);

        // The title is shown as a message during the submit, and the same title is passed to
        // LocalTodo later.
        showEmptyMessage(title);

        // 提交单据
        addDisposable(ApiCompose.create(() -> {
            activityBrief.getAid();
            Long mchId = subShopInfo.mch_id;
            // First stage: looks up an existing order record for each order by shop, end time,
            // card and visible note, and stores it on the order for the next stage.
            for (IntelliBillingOrder intelliBillingOrder : orders) {
                ConsumptionDetail cardInfo = intelliBillingOrder.cardInfo.consumptionDetail;

                String localVisibleNote = intelliBillingOrder.getComment();

                OrderRecord orderRecord = SortOrderUtil.findActivityOrderRecord(
                        activityBrief, mchId, this.preParam.endTime, cardInfo, localVisibleNote);

                intelliBillingOrder.orderRecord = orderRecord;
            }
            return orders;
        }).map((orderList) -> {
            List<Object> params = new ArrayList<>();

            for (IntelliBillingOrder billingOrder: orders) {
                // An order with an existing record is modified unless the pre-param is enabled;
                // otherwise a new order is created. A record that already used a WeChat coupon
                // throws IllegalException, which fails the whole batch before any action is saved.
                if (!this.preParam.enabled && billingOrder.orderRecord != null) {
                    // 对于已使用微信卡券的单据，不再重复记账
                    if (billingOrder.orderRecord.getWxCouponUse()) {
                        throw new IllegalException(getString(R.string.illegal_exception_060a, billingOrder.getOrderId()));
                    }

                    // 找到关联的单据，进行单据订正
                    EOrderModifyMchMixParam modifyParam = buildModifyParam(this, billingOrder);
                    params.add(modifyParam);
                } else {
                    // 常规新单上传
                    DCreateOrderMchMixParam createOrderParam = buildCreateParam(billingOrder);
                    params.add(createOrderParam);
                }
            }

            return params;
        }).map((params) -> {
            String fromPageName = IntelliBillingCheckoutActivity.class.getSimpleName();
            String currUserId = PlatformPreference.INSTANCE.getUserId();

            List<LocalAction> actionList = new ArrayList<>();
            // Each param becomes a LocalAction holding the CI param as JSON, with serial set to
            // its position so the batch keeps its order.
            for (int i = 0; i < params.size(); ++i) {
                Object o = params.get(i);
                if (o instanceof DCreateOrderMchMixParam) {
                    DCreateOrderMchMixParam param = (DCreateOrderMchMixParam) o;
                    DCreateOrderMchMixCIParam ciParam = new DCreateOrderMchMixCIParam(param);

                    LocalAction action = new LocalAction();
                    action.interfaceType = ContinuousInterface.InterfaceType.DCreateOrder.getName();
                    action.paramJsonData = JsonUtil.parseObject2Str(ciParam);
                    action.fromPageName = fromPageName;
                    action.uid = currUserId;
                    action.time = DateUtils.getCurrentNanoTime();
                    action.serial = i;
                    actionList.add(action);
                }
                else if (o instanceof EOrderModifyMchMixParam) {
                    EOrderModifyMchMixParam param = (EOrderModifyMchMixParam) o;
                    EOrderModifyMchMixCIParam ciParam = new EOrderModifyMchMixCIParam(param);
                    ciParam.orderId = param.order_id;

                    LocalAction action = new LocalAction();
                    action.interfaceType = ContinuousInterface.InterfaceType.EOrderModifyMchMix.getName();
                    action.paramJsonData = JsonUtil.parseObject2Str(ciParam);
                    action.fromPageName = fromPageName;
                    action.uid = currUserId;
                    action.time = DateUtils.getCurrentNanoTime();
                    action.serial = i;
                    actionList.add(action);
                }
            }

            // All actions for the batch are saved in a single call, and only after every param was
            // built.
            DaoHelper.getInstance().saveLocalActions(actionList);
            return true;
        })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((stat) -> {
                    // Corrections go to the AI service only after the actions are saved.
                    submitAiResult(orders);

                    view.setEnabled(true);
                    // LocalTodo.loadAndCheckout runs with the callback that removes the submitted
                    // orders.
                    LocalTodo.loadAndCheckout(this, title, callback);
                }, (e) -> {
                    // On failure the button is enabled again, the pause dialog is dismissed and
                    // the error is shown; the working list is left unchanged.
                    view.setEnabled(true);
                    dismissPauseDialog();

                    ToastUtils.showError(this, e);
                }));
    }
}
