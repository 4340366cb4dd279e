/*
 * Turns a list of pre-purchase form items, handed over through a LocalIntent, into one purchase
 * order per supplier and submits them. onCreate reads the form items, member card and sub-shop
 * info. loadStaItems then flattens every GoodsSort and groups the sorts by supplier: first through
 * AI purchase records, then through supplier goods, then through a single fallback supplier. Each
 * group becomes one IntelliPurchaseStaItem. filterStaItems applies the search keyword to the full
 * staItems list and fills the adapter with the result. On confirm, the checked items become
 * CreateOrderMchMixParam objects, a deadline check runs, and orders are created one after another.
 * Items that were submitted successfully leave the list, and items that failed stay in it.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AiPurchase;
import com.evvilio.zennedor.model.IntelliPurchaseParamResponse;
import com.evvilio.zennedor.model.IntelliPurchaseStaItem;
import com.evvilio.zennedor.model.LocalPurchaseSetting;
import com.evvilio.zennedor.model.NumberUnitText;
import com.evvilio.zennedor.model.PrePurchaseFormItem;
import com.evvilio.zennedor.ui.adapter.IntelliPurchaseAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMchMixParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.util.DateUtils;

import androidx.core.util.Pair;

import app.common.ComposeResult;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.order.print.SortOrderUtil;
import app.order.print.MchKindRepository;
import app.order.print.SalesOrderHelper;
import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.ConfirmDialog;
import app.util.callback.ValueCallback;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;
import app.util.StringUtils;
import app.goods.GoodsSortFactory;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 智能采购单页
 */
public class IntelliPurchaseCheckoutActivity extends BaseActivity implements View.OnClickListener, ValueCallback<IntelliPurchaseStaItem> {

    private RecyclerView recyclerView;
    private ListDataAdapter adapter;
    private View emptyView;
    private TextView titleText;
    private EditText searchBar;
    private SwipeRefreshLayout refreshLayout;
    private TextView confirmButton;

    /**
     * Holds the current filter subscription so that a new search can remove the previous one
     * before the older result overwrites the adapter.
     */
    private Disposable searchDisposable;

    /**
     * Read once in onCreate; later code dereferences it for aid without a null check, in both
     * loading and order building.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Input list passed in by start under "key_pre_purchase_form"; every reload rebuilds the
     * screen from this same list.
     */
    private List<PrePurchaseFormItem> prePurchaseFormItems;
    /**
     * Full grouped result of the last successful load, kept unfiltered so that each search filters
     * the complete list rather than what the adapter currently shows.
     */
    private List<IntelliPurchaseStaItem> staItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intelli_purchase_checkout_activity);
        //解析透传的数据
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Unchecked cast; the key must match the one written in start, or the value comes back
        // null.
        prePurchaseFormItems = (List<PrePurchaseFormItem>) intent.getLocal("key_pre_purchase_form");
        // Returning before initViews means no views are bound and no load starts when the input is
        // missing.
        if (prePurchaseFormItems == null) {
            showNullParamError();
            return;
        }
        initViews();
        initState();
        reload(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is not parsed; the list is rebuilt from the form items received at
        // creation, and no loading dialog is shown.
        reload(false);
    }

    private void initViews() {
        emptyView = findViewById(R.id.emptyView);
        titleText = findViewById(R.id.titleText);
        refreshLayout = findViewById(R.id.pullLayout);
        confirmButton = findViewById(R.id.confirmButton);
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        // skipInitialValue stops a filter run on subscription; debounce 300 ms means quickly
        // typing "a" then "b" triggers one filter for "ab". Results are observed on the main
        // thread because filterStaItems touches the adapter and dialogs.
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)//时间单位毫秒
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent onTextChangeEvent) {
                        String text = onTextChangeEvent.text().toString();
                        filterStaItems(false, text, staItems);
                    }
                }));
        // The IME search action filters immediately, bypassing the debounce; returning true
        // consumes every editor action, not only search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterStaItems(false, v.getText().toString(), staItems);
            }
            return true;
        });
        setupRecyclerView();
    }

    private void initState() {
    }

    /**
     * 设置RecyclerView, 以及适配的代理
     */
    private void setupRecyclerView() {
        recyclerView = this.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        // The item adapter gets this activity as its ValueCallback (accept) and onClick as its
        // click handler, so item views report back here with the IntelliPurchaseStaItem stored in
        // the view tag.
        adapter.register(IntelliPurchaseStaItem.class, new IntelliPurchaseAdapter(this, this::onClick));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh stays off; data reloads only from onCreate and onNewIntent.
        refreshLayout.setEnabled(false);
    }

    /**
     * 重新加载
     */
    private void reload(boolean showDialog) {
        loadData(showDialog);
    }

    /**
     * 加载数据
     */
    private void loadData(boolean showDialog) {
        if (showDialog) showLoadingDialog();
        addDisposable(loadStaItems()
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(items -> {
                    // An empty result still falls through, so the adapter is cleared rather than
                    // keeping stale items.
                    if (items.isEmpty()) {
                        ToastUtils.showResource(R.string.no_goods_found);
                    }
                    // Stored before filtering so later keyword changes filter this new list.
                    staItems = items;
                    // The current keyword is reapplied, so a reload keeps the user's search.
                    String keyword = searchBar.getText().toString();
                    filterStaItems(showDialog, keyword, items);
                }, error -> {
                    // On error the filter step never runs, so the dialog opened above is dismissed
                    // here instead.
                    if (showDialog) dismissLoadingDialog();
                    ToastUtils.showError(this, error);
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_icon:
            case R.id.close_layout:
                finish();
                break;
            case R.id.btnMoreDetail:
                // The adapter puts the clicked IntelliPurchaseStaItem in the view tag.
                IntelliPurchaseStaItem item = (IntelliPurchaseStaItem) v.getTag();
                IntelliPurchaseGoodsListActivity.launch(this, item);
                break;
            case R.id.confirmButton:
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.checkout_append_confirm_title));
                dialog.setResultCallback(confirmed -> {
                    if (confirmed) {
                        // Only items currently in the adapter are scanned, so checked suppliers
                        // hidden by the search keyword are not submitted.
                        List<IntelliPurchaseStaItem> checkStaItems = new ArrayList<>();
                        List<Object> objectList = adapter.getItems();
                        if (objectList != null) {
                            for (Object obj : objectList) {
                                if (obj instanceof IntelliPurchaseStaItem) {
                                    IntelliPurchaseStaItem staItem = (IntelliPurchaseStaItem) obj;
                                    if (staItem.isChecked()) {
                                        checkStaItems.add(staItem);
                                    }
                                }
                            }
                        }
                        // The confirm view is passed along so it can stay disabled while the
                        // submission runs.
                        submitOrders(checkStaItems, v);
                    }
                });
                dialog.showInActivity(this);
                break;
            case R.id.delivery_time_label: {
                IntelliPurchaseStaItem staItem = (IntelliPurchaseStaItem) v.getTag();
                Calendar selectedDate = Calendar.getInstance();
                // deliveryTime is in seconds while Calendar uses milliseconds; for example, 3600
                // becomes 3600000 ms.
                selectedDate.setTimeInMillis(staItem.deliveryTime * 1000L);
                Calendar startDate = Calendar.getInstance();
                createTimePicker(selectedDate, startDate, null, new boolean[]{true, true, true, true, true, false}, timeStamp -> {
                    // The picked timestamp is stored as-is in deliveryTime, the same field that is
                    // multiplied by 1000 above and copied into the order's delivery time.
                    staItem.deliveryTime = timeStamp;
                    adapter.refreshItem(staItem);
                }).show();
                break;
            }
        }
    }

    /**
     * Invoked by the item adapter when an item changes, so the confirm button tracks the checked
     * count.
     */
    @Override
    public void accept(IntelliPurchaseStaItem t) {
        updateConfirmButton();
    }

    /**
     * 提交采购单
     */
    private void submitOrders(List<IntelliPurchaseStaItem> staItems, View submitView) {
        final Long mchId = subShopInfo.mch_id;
        // Disabled until the success or error handler re-enables it, to prevent a second tap from
        // creating duplicate orders.
        submitView.setEnabled(false);
        showEmptyMessage(getString(R.string.submit_data_tips));
        // First stage: one param per checked item; buildOrderParam queries the DAO and mutates the
        // items' GoodsSort objects.
        addDisposable(ApiCompose.<List<IntelliPurchaseParamResponse>>create(() -> {
            List<IntelliPurchaseParamResponse> paramResponseList = new ArrayList<>();
            for (IntelliPurchaseStaItem staItem : staItems) {
                IntelliPurchaseParamResponse paramResponse = new IntelliPurchaseParamResponse();
                //构造创建订单的参数
                paramResponse.param = buildOrderParam(staItem);
                paramResponse.staItem = staItem;
                paramResponseList.add(paramResponse);
            }
            return paramResponseList;
        }).flatMap(paramResponseList -> {
            // Finds the largest order; for example, sortedList sizes 3, 7 and 5 give maxSortCount
            // 7 and that order's name. Strict > keeps the earlier order on a tie.
            int maxSortCount = 0;
            String subShopName = null;
            for (IntelliPurchaseParamResponse paramResponse : paramResponseList) {
                CreateOrderMinusMchParam param = paramResponse.param;
                int sortCount = param.sortedList.size();
                if (sortCount > maxSortCount) {
                    maxSortCount = sortCount;
                    subShopName = param.name;
                }
            }
            // The deadline check must emit before any order is created; its value is discarded,
            // and if it errors, control goes to the error handler with no order sent.
            return SalesOrderHelper.checkVoteDeadlineAsync(this, memberCard, mchId, null, maxSortCount, subShopName)
                    .map(flag -> paramResponseList);
        }).flatMap(paramResponseList -> Flowable.fromIterable(paramResponseList)
                .concatMap((IntelliPurchaseParamResponse paramResponse) -> MchKindRepository.createOrder(paramResponse.param).retryWhen(new RetryWhenHandler(1)).compose(ApiCompose.handleOriginPlatformCode())
                        .map(createResponse -> {
                            paramResponse.response = createResponse;
                            IntelliPurchaseStaItem staItem = paramResponse.staItem;
                            // The setting is saved only after a successful create and only for a
                            // real supplier. loadStaItems later reads it back by pid to restore
                            // this supplier's checkbox choices.
                            if (staItem.supplier != null) {
                                //保存该供应商的采购设置
                                LocalPurchaseSetting setting = new LocalPurchaseSetting(staItem);
                                DaoHelper.getInstance().saveLocalPurchaseSetting(setting);
                            }
                            return paramResponse;
                        })
                        .onErrorReturn(throwable -> {
                            paramResponse.throwable = throwable;
                            return paramResponse;
                        })))
                .toList().toFlowable()
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(paramResponseList -> {
                    dismissPauseDialog();
                    submitView.setEnabled(true);
                    //统计结果
                    int successCount = 0;
                    int failCount = 0;
                    // A non-null response means success; failed entries carry throwable instead.
                    for (IntelliPurchaseParamResponse paramResponse : paramResponseList) {
                        if (paramResponse.response != null) {
                            successCount++;
                        } else {
                            failCount++;
                        }
                    }
                    // The event is posted once, no matter how many orders succeeded.
                    if (successCount > 0) {//有开单成功, 发送采购单创建事件
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_CREATE_PURCHASE_ORDER);
                    }
                    // On any failure the screen stays open and succeeded items are removed, so a
                    // retry resends only the failures. For example, 3 sent, 2 ok and 1 failed
                    // leaves one item and shows counts 2 and 1.
                    if (failCount > 0) {
                        //部分提交失败, 从列表中移除提交成功的记录
                        for (IntelliPurchaseParamResponse paramResponse : paramResponseList) {
                            if (paramResponse.response != null) {
                                adapter.removeItem(paramResponse.staItem);
                            }
                        }
                        ToastUtils.show(getString(R.string.intelli_purchase_submit_multi_order_tips, successCount, failCount));
                    } else {
                        //全部提交成功, 关闭采购页
                        finish();
                    }
                }, error -> {
                    dismissPauseDialog();
                    submitView.setEnabled(true);
                    // These two exception types carry a message meant for display; any other error
                    // is logged and shown with a generic submit-failure tip.
                    if (error instanceof IllegalException || error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        error.printStackTrace();
                        ToastUtils.showErrorWithTag(self(), getString(R.string.intelli_purchase_submit_error_tips), error);
                    }
                }));
    }

    /**
     * 构造创建订单的参数CreateOrderMchMixParam
     */
    private CreateOrderMchMixParam buildOrderParam(IntelliPurchaseStaItem staItem) {
        final ConsumptionDetail supplier = staItem.supplier;
        final long deliveryTime = staItem.deliveryTime;
        //取出选中的商品
        List<PrePurchaseFormItem> checkDataList = new ArrayList<>();
        // Only checked form items contribute to the price and to the order lines.
        if (staItem.dataList != null) {
            for (PrePurchaseFormItem formItem : staItem.dataList) {
                if (formItem.isChecked()) {
                    checkDataList.add(formItem);
                }
            }
        }

        final boolean sortedMode = staItem.isSortedMode();
        final boolean snChecked = staItem.snChecked;
        final String name = staItem.supplierName;
        // Falls back to the current user's id when there is no supplier or its uid is empty.
        String uid = supplier != null && !TextUtils.isEmpty(supplier.getUid())
                ? supplier.getUid()
                : PlatformPreference.INSTANCE.getUserId();
        // pid stays null unless the supplier has a non-empty prize id.
        String pid = supplier != null && !TextUtils.isEmpty(supplier.getPrizeId()) ? supplier.getPrizeId() : null;
        long price = 0;
        // Sums the checked items' prices as a long; for example, 1200 + 350 gives 1550, which is
        // then stored as 1550.0.
        for (PrePurchaseFormItem formItem : checkDataList) {
            price += formItem.getPrice();
        }
        CreateOrderMchMixParam param = new CreateOrderMchMixParam();
        param.price = (double) price;
        // note1 is set only when the supplier has a uid; otherwise it keeps the param's default.
        if (supplier != null && !TextUtils.isEmpty(supplier.getUid())) {
            param.note1 = supplier.getUid();
        }
        param.note2 = SortOrderUtil.getOperatorLabel();
        param.name = name;
        param.branchId = supplier != null ? supplier.getBranchIdX() : null;
        param.uid = uid;
        param.pid = pid;
        param.aid = memberCard.getAid();
        param.mchId = subShopInfo.mch_id;
        param.calcTimeAndSign(this);
        param.content = DataSources.BatchPurchaseOrder.getValue();
        param.orderType = CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue();
        // The transaction id is derived from the same uid chosen above, including the fallback.
        param.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(uid);
        param.tag = CreateOrderMinusMchParam.TagStatus.Pending.getValue();
        param.finishTime = DateUtils.getCurrentTime();
        param.deliveryTime = new DeliveryTime();
        // Delivery time in seconds, as chosen in the picker or set at load.
        param.deliveryTime.time2 = deliveryTime;
        param.sortedList = new ArrayList<>();
        //选择商品并拼装到订单上
        if (sortedMode) {
            List<GoodsSort> sortList = new ArrayList<>();
            List<String> pidList = new ArrayList<>();
            for (PrePurchaseFormItem formItem : checkDataList) {
                if (formItem.sortList != null) {
                    for (GoodsSort sort : formItem.sortList) {
                        if (sort.getSelectedX()) {//选中的商品
                            // Distinct pids are collected only when snChecked, for a single DAO
                            // lookup below.
                            if (snChecked && !TextUtils.isEmpty(sort.getPid())) {//供应商ID
                                if (!pidList.contains(sort.getPid())) pidList.add(sort.getPid());
                            }
                            // These writes mutate the same GoodsSort objects the form items hold.
                            // Op, print and time fields are cleared and opType is set to add, so
                            // each line is sent as a new addition.
                            sort.setUprice(formItem.getUnitPrice());
                            sort.setCustomerUnit(formItem.getUnit());
                            sort.setFinishTime(null);
                            sort.setSortedTime(null);
                            sort.opId = null;
                            sort.opName = null;
                            sort.printNum = null;
                            sort.mid = null;
                            sort.opType = ClerkItem.OP_TYPE_ADD;
                            // Receives the param after its identifying fields have been set above.
                            sort.setSomeCommonField(param, PlatformPreference.INSTANCE.getUserId());
                            sortList.add(sort);
                        }
                    }
                }
            }
            if (snChecked) {
                // One query for all collected pids, giving a pid-to-mch_sn map.
                List<ConsumptionDetail> details = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(pidList);
                Map<String, String> supplierSnMap = new ArrayMap<>();
                for (ConsumptionDetail detail : details)
                    supplierSnMap.put(detail.getPrizeId(), detail.getMch_sn());
                for (GoodsSort sort : sortList) {
                    String supplierSn = supplierSnMap.get(sort.getPid());
                    // Sorts whose pid has no sn keep their existing note1 and pidName.
                    if (TextUtils.isEmpty(supplierSn)) continue;
                    List<String> brancesList = new ArrayList<>();
                    brancesList.add(supplierSn);
                    // note1 becomes "sn/branchId"; for example, sn "A1" with branch 12 gives
                    // "A1/12", while a null or non-positive branch gives just "A1".
                    if (sort.getBranchId() != null && sort.getBranchId() > 0L) {
                        brancesList.add(String.valueOf(sort.getBranchId()));
                    }
                    sort.note1 = TextUtils.join("/", brancesList);
                    sort.pidName = sort.note1;
                }
            }
            param.sortedList.addAll(sortList);
        } else {
            // Each fresh line gets index plus the current nano time; for example, base T with
            // three items gives T, T+1 and T+2, distinct within this order.
            long currentTime = DateUtils.getCurrentNanoTime();
            int index = 0;
            for (PrePurchaseFormItem formItem : checkDataList) {
                GoodsSort sort = GoodsSortFactory.createFromPrePurchase(supplier, formItem, index + currentTime, param);
                param.sortedList.add(sort);
                index++;
            }
        }
        param.sortedMode = sortedMode;
        param.printNum = 0;
        return param;
    }

    /**
     * 由商品及其采购明细构造表单项
     */
    private PrePurchaseFormItem buildFormItem(String aid, Long mchId, GoodsItem goodsItem, List<GoodsSort> sortList) {
        PrePurchaseFormItem item = new PrePurchaseFormItem();
        item.goodsName = goodsItem.name;
        item.goodsItem = goodsItem;
        item.localUnit = goodsItem.getUnit();
        item.count = goodsItem.count;
        item.gid = goodsItem.getMid();
        // For number units, the displayed unit comes from the member card instead of the goods
        // item.
        final boolean isNumberUnit = GoodsItem.NumberUnit.isNumberUnit(goodsItem.getUnit());
        item.unit = isNumberUnit ? UnitUtils.getBriefUnit(memberCard) : goodsItem.getUnit();
        item.sortList = sortList;
        final ArrayMap<String, List<NumberUnitText>> numberUnitMap = new ArrayMap<>();
        item.numberUnitMap = numberUnitMap;
        // New form items start checked.
        item.isChecked = true;
        if (item.sortList != null) {
            for (GoodsSort oldSort : item.sortList) {
                // billingOrderNet sums order net only from sorts whose unit type matches the
                // goods' local unit.
                if (GoodsItem.NumberUnit.isUnitTypeTheSame(oldSort.getUnit(), item.localUnit)) {
                    item.billingOrderNet += oldSort.getOrderNetX();
                }
                NumberUnitText numberUnitText = null;
                // A sort's ordered quantity, rounded down, takes precedence; otherwise the sort's
                // own NumberUnitText is used, and sorts with neither are skipped.
                if (oldSort.getOrderNetX() > 0) {
                    //有订货量时, 显示订货数量
                    numberUnitText = new NumberUnitText();
                    numberUnitText.unit = oldSort.getUnit();
                    numberUnitText.number = OrderDisplayHelper.roundWeightDown(oldSort.getUnit(), oldSort.getOrderNetX());
                    numberUnitText.numberUnit = NumberFormatUtils.formatThreeDecimals(numberUnitText.number) + numberUnitText.unit;
                } else {
                    numberUnitText = oldSort.getNumberUnitTextX();
                }
                if (numberUnitText == null) continue;
                // Quantities are grouped by unit string.
                List<NumberUnitText> addList = numberUnitMap.get(numberUnitText.unit);
                if (addList == null) {
                    addList = new ArrayList<>();
                    numberUnitMap.put(numberUnitText.unit, addList);
                }
                addList.add(numberUnitText);
            }
        }
        List<NumberUnitText> numberUnitList = new ArrayList<>();
        int totalJinNumber = 0;//所有斤数求和
        // Each unit group is summed; for example, 1.5 and 2 of one unit give 3.5, formatted to
        // three decimals. Number-unit groups are folded into the integer total below instead of
        // being listed separately.
        for (Map.Entry<String, List<NumberUnitText>> entry : numberUnitMap.entrySet()) {
            List<NumberUnitText> addList = entry.getValue();
            NumberUnitText numberUnitText = new NumberUnitText();
            numberUnitText.unit = entry.getKey();
            for (NumberUnitText numberUnit : addList) {
                numberUnitText.number += numberUnit.number;
            }
            numberUnitText.numberText = NumberFormatUtils.formatThreeDecimals(numberUnitText.number);
            numberUnitText.numberUnit = numberUnitText.numberText + numberUnitText.unit;
            //统计所有斤数单位的订货数量
            if (GoodsItem.NumberUnit.isNumberUnit(numberUnitText.unit)) {
                totalJinNumber += OrderDisplayHelper.toUnitWeightInt(numberUnitText.unit, numberUnitText.number);
            } else {
                numberUnitList.add(numberUnitText);
            }
        }
        // All number-unit groups are merged into one JIN entry, rounded down; it is added only
        // when the total is positive.
        if (totalJinNumber > 0) {
            NumberUnitText numberUnitText = new NumberUnitText();
            numberUnitText.unit = GoodsItem.WeightUnit.JIN.getValue();
            numberUnitText.number = OrderDisplayHelper.roundWeightDown(numberUnitText.unit, totalJinNumber);
            numberUnitText.numberText = NumberFormatUtils.formatThreeDecimals(numberUnitText.number);
            numberUnitText.numberUnit = numberUnitText.numberText + numberUnitText.unit;
            numberUnitList.add(numberUnitText);
        }
        // The final list is ordered by NumberComparator rather than by unit map iteration.
        numberUnitList.sort(new NumberUnitText.NumberComparator());
        item.numberUnitList = numberUnitList;
        return item;
    }

    //搜索
    private void filterStaItems(boolean showDialog, String keyword, List<IntelliPurchaseStaItem> staItems) {
        if (showDialog) {
            showLoadingDialog();
        }
        // The previous filter subscription is dropped so a slower earlier result cannot overwrite
        // this one.
        removeDisposable(searchDisposable);
        searchDisposable = Flowable.just(staItems).map(items -> {
            List<IntelliPurchaseStaItem> filterList = new ArrayList<>();
            for (IntelliPurchaseStaItem item : items) {
                // An item is kept when the keyword is empty, or when its name or initials contain
                // the keyword; contains is case-sensitive, so "ab" matches "Xab" but not "XAB".
                if (!TextUtils.isEmpty(keyword) &&
                        (TextUtils.isEmpty(item.supplierName) || !item.supplierName.contains(keyword)) &&
                        (TextUtils.isEmpty(item.supplierNameFirstLetter) || !item.supplierNameFirstLetter.contains(keyword))) {
                    continue;//过滤不匹配的供应商
                }
                filterList.add(item);
            }
            return filterList;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(items -> {
            // Replaces the adapter contents with the filtered list.
            adapter.refreshItem(items);
            adapter.setLoadMoreEnabled(true);
            if (showDialog) dismissLoadingDialog();
            // Recomputed because the visible, and therefore submittable, items just changed.
            updateConfirmButton();
        }, error -> {
            if (showDialog) dismissLoadingDialog();
            ToastUtils.showError(this, error);
        });
        addDisposable(searchDisposable);
    }

    /**
     * 加载采购单
     */
    private Flowable<List<IntelliPurchaseStaItem>> loadStaItems() {
        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;
        return ApiCompose.<List<GoodsSort>>create(() -> {
            List<GoodsSort> sortList = new ArrayList<>();
            if (prePurchaseFormItems != null) {
                for (PrePurchaseFormItem formItem : prePurchaseFormItems) {
                    // Flattens every form item's sorts into one list for supplier matching.
                    sortList.addAll(formItem.getSortList());
                }
            }
            return sortList;
        }).map(sortList -> {
            // first maps supplier pid to its sorts and supplier; second holds sorts no supplier
            // matched.
            ComposeResult composeResult = matchSortsToSuppliers(mchId, sortList);
            ArrayMap<String, Pair<List<GoodsSort>, ConsumptionDetail>> groupMap =
                    (ArrayMap<String, Pair<List<GoodsSort>, ConsumptionDetail>>) composeResult.first;
            final List<GoodsSort> unmatchedSorts = (List<GoodsSort>) composeResult.second;
            List<String> pidList = new ArrayList<>(groupMap.keySet());
            Collection<Pair<List<GoodsSort>, ConsumptionDetail>> groupValues = groupMap.values();
            Map<String, LocalPurchaseSetting> localSettingMap = new ArrayMap<>();
            // Settings are fetched in one query and keyed by pid; a supplier without a setting
            // gets the defaults in buildStaItem.
            List<LocalPurchaseSetting> localSettings = DaoHelper.getInstance().getLocalPurchaseSettings(pidList);
            for (LocalPurchaseSetting localSetting : localSettings) {
                localSettingMap.put(localSetting.pid, localSetting);
            }
            // One delivery time, in seconds, shared by every item of this load; for example,
            // 5000500 ms becomes 5000.
            long deliveryTime = new Date().getTime() / 1000L;
            // Goods are loaded once for all sorts and keyed by mid; sorts whose gid has no goods
            // item are dropped in buildFormItems.
            List<GoodsItem> goodsItems = ConsumptionKeyBuilder.loadGoodsItemsBySorts(sortList);
            Map<Integer, GoodsItem> goodsItemMap = new ArrayMap<>();
            for (GoodsItem item : goodsItems) goodsItemMap.put(item.mid, item);
            List<IntelliPurchaseStaItem> staItems = new ArrayList<>();
            for (Pair<List<GoodsSort>, ConsumptionDetail> group : groupValues) {
                final List<GoodsSort> groupSortList = group.first;
                final ConsumptionDetail supplier = group.second;
                List<PrePurchaseFormItem> dataList = buildFormItems(aid, mchId, groupSortList, goodsItemMap);
                // A group with no buildable form item produces no purchase item.
                if (dataList != null && dataList.size() > 0) {
                    staItems.add(buildStaItem(supplier, localSettingMap.get(supplier.getPrizeId()), dataList, deliveryTime));
                }
            }
            // Sorting happens before the fallback item is appended, so the fallback supplier's
            // item always ends up last.
            staItems.sort(new IntelliPurchaseStaItem.PrizeIdAscendingComparator());
            // The fallback supplier is the first record matching the mode filter and the username
            // from the string resource; if none is found, unmatched sorts are left out.
            List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().listConsumptionDetailsByMch(mchId,
                    ConsumptionDetailDao.Properties.MchMode.eq(2),
                    ConsumptionDetailDao.Properties.Username.eq(getString(R.string.check_out_item_colleage)));
            ConsumptionDetail defaultSupplier = consumptionDetails != null && consumptionDetails.size() > 0
                    ? consumptionDetails.get(0)
                    : null;
            if (unmatchedSorts.size() > 0 && defaultSupplier != null) {
                List<PrePurchaseFormItem> dataList = buildFormItems(aid, mchId, unmatchedSorts, goodsItemMap);
                if (dataList != null && dataList.size() > 0) {
                    staItems.add(buildStaItem(defaultSupplier, DaoHelper.getInstance().findPurchaseSettingByPid(defaultSupplier.getPrizeId()), dataList, deliveryTime));
                }
            }
            // Final guard so that no purchase item without form items reaches the list.
            staItems.removeIf(staItem -> staItem.getDataList() == null || staItem.getDataList().isEmpty());
            return staItems;
        });
    }

    /**
     * 根据勾选数量更新提交按钮状态
     */
    private void updateConfirmButton() {
        int checkedCount = 0;
        // Counts only items currently in the adapter, so checked items hidden by the search do not
        // enable the button.
        List<Object> staItems = adapter.getItems();
        if (staItems != null) {
            for (Object item : staItems) {
                if (item instanceof IntelliPurchaseStaItem) {
                    IntelliPurchaseStaItem staItem = (IntelliPurchaseStaItem) item;
                    if (staItem.isChecked()) {
                        checkedCount++;
                    }
                }
            }
        }
        confirmButton.setEnabled(checkedCount > 0);
    }

    /**
     * 构造采购单表单项列表
     */
    private List<PrePurchaseFormItem> buildFormItems(String aid, Long mchId, List<GoodsSort> sortList, Map<Integer, GoodsItem> goodsItemMap) {
        // Groups sorts by gid; output order follows ArrayMap iteration, not input order.
        Map<Integer, List<GoodsSort>> sortListMap = new ArrayMap<>();
        for (GoodsSort sort : sortList) {
            List<GoodsSort> groupSorts = sortListMap.get(sort.getGid());
            if (groupSorts == null) {
                groupSorts = new ArrayList<>();
                sortListMap.put(sort.getGid(), groupSorts);
            }
            groupSorts.add(sort);
        }
        List<PrePurchaseFormItem> dataList = new ArrayList<>();
        for (Map.Entry<Integer, List<GoodsSort>> entry : sortListMap.entrySet()) {
            GoodsItem goodsItem = goodsItemMap.get(entry.getKey());
            // A gid without a loaded goods item is skipped silently.
            if (goodsItem != null) {
                dataList.add(buildFormItem(aid, mchId, goodsItem, entry.getValue()));
            }
        }
        return dataList;
    }

    /**
     * 构造采购单
     */
    private IntelliPurchaseStaItem buildStaItem(ConsumptionDetail supplier, LocalPurchaseSetting setting,
                                                List<PrePurchaseFormItem> dataList, long deliveryTime) {
        IntelliPurchaseStaItem staItem = new IntelliPurchaseStaItem();
        staItem.supplier = supplier;
        // Uses the supplier's username, or the string resource name when supplier is null.
        staItem.supplierName = supplier != null ? supplier.getUsername() : getString(R.string.check_out_item_colleage);
        // The initials are matched by the search filter.
        staItem.supplierNameFirstLetter = StringUtils.getInitials(staItem.supplierName);
        staItem.purchaseGoodsType = getString(R.string.intelli_purchase_goods_type, dataList.size());
        staItem.deliveryTime = deliveryTime;
        // Defaults when no saved setting exists: checked, sorted mode, sn on, name off.
        if (setting == null) {//无本地设置时使用默认值
            staItem.isChecked = true;
            staItem.sortedMode = true;
            staItem.nameChecked = false;
            staItem.snChecked = true;
        } else {
            staItem.isChecked = setting.isChecked;
            staItem.sortedMode = setting.sortedMode;
            staItem.nameChecked = setting.nameChecked;
            staItem.snChecked = setting.snChecked;
        }
        staItem.dataList = dataList;
        // Only for checked items, every sort is marked selected. orderAmount sums order net for
        // sorts whose unit type matches the form unit; for example, 2 and 3 in a matching unit
        // plus 4 in another unit give 5.
        if (staItem.isChecked()) {
            for (PrePurchaseFormItem formItem : staItem.dataList) {
                int totalOrderAmount = 0;
                int selectedCount = 0;
                if (formItem.sortList != null) {
                    for (int i = 0; i < formItem.sortList.size(); i++) {
                        GoodsSort sort = formItem.sortList.get(i);
                        sort.setSelected(true);
                        if (sort.getSelectedX()) {
                            if (GoodsItem.NumberUnit.isUnitTypeTheSame(sort.getUnit(), formItem.unit)) {
                                totalOrderAmount += sort.getOrderNetX();
                            }
                            selectedCount++;
                        }
                    }
                }
                // The amount text is reset to null alongside the new amount and selected count.
                formItem.orderAmount = totalOrderAmount;
                formItem.orderAmountText = null;
                formItem.selectedItemCount = selectedCount;
            }
        }
        return staItem;
    }

    //将商品按照供应商进行分组,  返回key为供应商pid, 值为采购单明细和对应供应商的map, 以及未匹配的明细
    private ComposeResult matchSortsToSuppliers(Long mchId, List<GoodsSort> sortList) {
        // Suppliers are keyed by prize id, the same key used for the grouping map.
        List<ConsumptionDetail> suppliers = DaoHelper.getInstance().listConsumptionDetailsByMch(mchId, ConsumptionDetailDao.Properties.MchMode.eq(2));
        Map<String, ConsumptionDetail> supplierMap = new ArrayMap<>();
        for (ConsumptionDetail supplier : suppliers) {
            supplierMap.put(supplier.getPrizeId(), supplier);
        }
        Map<Pair<Integer, String>, String> supplierPids = buildSupplierPidMap(sortList);
        ArrayMap<String, Pair<List<GoodsSort>, ConsumptionDetail>> groupMap = new ArrayMap<>();
        final List<GoodsSort> unmatchedSorts = new ArrayList<>();
        //先根据AI采购记录中的供应商ID进行匹配
        for (GoodsSort sort : sortList) {
            Pair<Integer, String> key = new Pair<>(sort.gid, sort.pid);
            String supplierPid = supplierPids.get(key);
            if (TextUtils.isEmpty(supplierPid)) {
                unmatchedSorts.add(sort);
                continue;
            }
            ConsumptionDetail supplier = supplierMap.get(supplierPid);
            if (supplier == null) {
                unmatchedSorts.add(sort);
                continue;
            }
            addSortToMap(supplierPid, supplier, sort, groupMap);
        }
        //按商品的供货商编号查找对应供应商
        Map<Integer, ConsumptionDetail> outsourCompanyMap = new ArrayMap<>();
        // Maps goods mid to the supplier whose prize id equals the goods' supplier sn.
        List<GoodsItem> outsourceItems = DaoHelper.getInstance().findSupplierGoods(mchId, 1);
        for (GoodsItem item : outsourceItems) {
            if (item.getComDetailX() != null) {
                ConsumptionDetail supplier = supplierMap.get(item.getComDetailX().getSupplierSn());
                if (supplier != null) {
                    outsourCompanyMap.put(item.getMid(), supplier);
                }
            }
        }
        //未匹配的采购单明细, 按商品对应的供应商再匹配
        for (Iterator<GoodsSort> iterator = unmatchedSorts.iterator(); iterator.hasNext(); ) {
            GoodsSort sort = iterator.next();
            ConsumptionDetail supplier = outsourCompanyMap.get(sort.getGid());
            if (supplier != null) {
                addSortToMap(supplier.getPrizeId(), supplier, sort, groupMap);
                iterator.remove();
            }
        }
        // Untyped pair; loadStaItems casts first and second back to their concrete types.
        ComposeResult composeResult = new ComposeResult();
        composeResult.first = groupMap;
        composeResult.second = unmatchedSorts;
        return composeResult;
    }

    //获得AI采购单商品对应的供应商
    private Map<Pair<Integer, String>, String> buildSupplierPidMap(List<GoodsSort> sortList) {
        // Keys are deduplicated with a linear contains check before a single DAO query.
        List<Pair<Integer, String>> nkeyList = new ArrayList<>();
        if (sortList != null) {
            for (GoodsSort sort : sortList) {
                Pair<Integer, String> key = new Pair<>(sort.gid, sort.pid);
                if (!nkeyList.contains(key)) nkeyList.add(key);
            }
        }
        Map<Pair<Integer, String>, String> supplierPids = new ArrayMap<>();
        List<AiPurchase> aiPurchaseList = DaoHelper.getInstance().findAiPurchasesByGidPid(nkeyList);
        for (AiPurchase purchase : aiPurchaseList) {
            Pair<Integer, String> key = new Pair<>(purchase.gid, purchase.pid);
            // Records with an empty supplierPid are ignored; a later record with the same key
            // overwrites an earlier one.
            if (!TextUtils.isEmpty(purchase.supplierPid)) {
                supplierPids.put(key, purchase.supplierPid);
            }
        }
        return supplierPids;
    }

    //将商品加入map中
    private void addSortToMap(String supplierPid, ConsumptionDetail supplier, GoodsSort sort,
                              ArrayMap<String, Pair<List<GoodsSort>, ConsumptionDetail>> groupMap) {
        // The first supplier object seen for a pid is kept for that group; later calls only append
        // sorts.
        Pair<List<GoodsSort>, ConsumptionDetail> sortGroup = groupMap.get(supplierPid);
        if (sortGroup == null) {
            sortGroup = new Pair<>(new ArrayList<>(), supplier);
            groupMap.put(supplierPid, sortGroup);
        }
        List<GoodsSort> sortListOfSupplier = sortGroup.first;
        sortListOfSupplier.add(sort);
    }

    // 启动页
    public static void start(Context context, List<PrePurchaseFormItem> prePurchaseFormItems) {
        // Writes the list under the same key that onCreate reads.
        LocalIntent intent = new LocalIntent(context, IntelliPurchaseCheckoutActivity.class);
        intent.putLocal("key_pre_purchase_form", prePurchaseFormItems);
        context.startActivity(intent);
    }
}
