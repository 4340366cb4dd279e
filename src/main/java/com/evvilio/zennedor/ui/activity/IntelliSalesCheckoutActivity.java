/*
 * Shows one settlement entry per customer, built from picking orders and out-of-stock orders, and
 * lets the user check entries and settle them as sales orders. onCreate reads the member card and
 * sub-shop, builds the views, subscribes to bus events and then starts refreshSalesCount.
 * refreshSalesCount runs the sync in fetchSalesCount, which then calls loadSalesItems.
 * loadSalesItems merges both order sources, applies stored manual edits, computes progress and
 * totals, and drops entries that fail the label's status rules. filterAndSortItems then applies
 * the search keyword and sort type and fills the adapter. The full list stays in itemList so that
 * searches can re-filter it without reloading, and checkoutItems submits the checked rows and
 * removes them from the adapter.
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
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GenSalesOrderTime;
import com.evvilio.zennedor.model.IntelliSalesLabel;
import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ManualEdit;
import com.evvilio.zennedor.model.QuotationClientStaItem;
import com.evvilio.zennedor.model.QuotationMixItem;
import com.evvilio.zennedor.model.pp.IntelliQuotationCheckoutPP;
import com.evvilio.zennedor.ui.adapter.IntelliSalesStaAdapter;
import com.evvilio.zennedor.ui.fragment.IntelliSalesFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.order.IntelliSalesFilterPP;
import com.evvilio.common.order.QuotationCheckoutParam2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.OrderSortType;

import app.common.ComposeResult;
import app.order.print.SalesOrderBuilder;
import app.ui.dialog.ConfirmDialog;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.callback.ValueCallback;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the click listener for the toolbar, row and checkout buttons. accept from ValueCallback
 * only recounts the checked rows to update the checkout button.
 */
public class IntelliSalesCheckoutActivity extends BaseActivity implements ValueCallback<IntelliSalesStaItem>, View.OnClickListener {

    private View contentView;
    private TextView errorView;
    private SwipeRefreshLayout refreshLayout;
    private TextView checkoutButton;
    private RecyclerView recyclerView;
    /**
     * Holds the rows currently shown, after keyword filtering and sorting. Each row's checked
     * state lives on the IntelliSalesStaItem itself, not in the adapter.
     */
    private ListDataAdapter adapter;
    private DrawerLayoutX drawerLayout;
    private EditText searchBar;

    /**
     * The most recent filter-and-sort subscription. filterAndSortItems removes it from the
     * activity's disposables before it starts a new pass and stores the new one here.
     */
    private Disposable searchDisposable;

    /**
     * Filter and sort criteria. onCreate sets the default, and the MSG_ID_INTELLI_SALES_LABEL bus
     * event replaces it. loadSalesItems reads it for order time and status matching, and
     * filterAndSortItems reads its sortType.
     */
    private IntelliSalesLabel salesLabel;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Computed inside loadSalesItems from the server time and the label. The unpriced-quotation
     * branch of onClick reads it to choose the period passed to the quotation checkout.
     */
    private GenSalesOrderTime genSalesOrderTime;

    private IntelliSalesFilterFragment filterFragment;

    /**
     * The full loaded list before keyword filtering. Both search listeners re-filter from it, so
     * clearing the keyword shows every loaded entry again. loadSalesItems replaces it on each
     * successful load.
     */
    private List<IntelliSalesStaItem> itemList = new ArrayList<>();

    /**
     * 更新结算按钮显示和状态
     * */
    private void updateCheckoutButton() {
        // Counts only IntelliSalesStaItem rows that are checked. A null or empty adapter list
        // gives zero, which leaves the checkout button disabled.
        int checkedItemCount = 0;
        List<Object> list = adapter.getItems();
        if (list != null) {
            for (Object object : list) {
                if (object instanceof IntelliSalesStaItem) {
                    if (((IntelliSalesStaItem) object).isChecked()) {
                        checkedItemCount++;
                    }
                }
            }
        }
        checkoutButton.setEnabled(checkedItemCount > 0);
    }

    /**
     * Must run after memberCard is read, because the row adapter takes its activity mode. It must
     * also run after refreshLayout is looked up, because refreshLayout is disabled at the end, so
     * pull-to-refresh is never available.
     */
    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        adapter.register(IntelliSalesStaItem.class,
                new IntelliSalesStaAdapter(memberCard.getActivityMode(),
                        (buttonView, isChecked) -> {
                            // The checkbox tag holds the row's item, and isChecked is written
                            // before validation. A rejected check posts setChecked(!isChecked),
                            // which fires this listener again with false and clears the flag. For
                            // example, checking an item with quotationProgress 80 shows the
                            // quotation toast, then the posted uncheck sets isChecked back to
                            // false and recounts.
                            if (buttonView.getId() == R.id.checkbox) {
                                IntelliSalesStaItem item = (IntelliSalesStaItem) buttonView.getTag();
                                item.isChecked = isChecked;

                                // 按实际净重结算时需拣货完成
                                if (item.orderSetting.settlementMethod == GoodsSort.SettlementMethod.ActualNet.getValue()
                                        && item.sortingProgress < 100 && isChecked) {
                                    ToastUtils.showResource(R.string.sort_invalid_picker_tips);
                                    buttonView.post(() -> buttonView.setChecked(!isChecked));
                                // 报价信息
                                } else if (item.quotationProgress < 100 && isChecked) {
                                    ToastUtils.showResource(R.string.quotation_invalid_client_tips);
                                    buttonView.post(() -> buttonView.setChecked(!isChecked));
                                // 总金额校验
                                } else if (item.sumMoney < 0 && isChecked) {
                                    ToastUtils.showResource(R.string.sales_order_submit_invalid_amount);
                                    buttonView.post(() -> buttonView.setChecked(!isChecked));
                                }
                                // Runs after both the original change and any posted revert, so
                                // the button always matches the final checked states.
                                updateCheckoutButton();
                            }
                        },
                        this::onClick));
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnabled(false);
    }

    /**
     * Views must be looked up before setupRecyclerView, which uses refreshLayout and reads
     * memberCard. onCreate therefore sets memberCard before calling this.
     */
    private void initViews() {
        contentView = findViewById(R.id.mch_detail_parent);
        errorView = findViewById(R.id.error_view);

        refreshLayout = findViewById(R.id.refreshLayout);

        checkoutButton = findViewById(R.id.btn_checkout);
        // The checkout button uses a debounced click so a quick double tap does not open two
        // confirmation dialogs.
        setDebouncedClickById(R.id.btn_checkout, this::onClick);

        drawerLayout = findViewById(R.id.drawerLayout);
        // The search field's id comes from a library's R class, not the app's own.
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);

        // skipInitialValue stops a filter pass on subscribe. The 300 ms debounce means typing
        // "abc" quickly produces one pass with "abc". Each pass filters itemList without any
        // loading indicator.
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent event) {
                        String keyword = event.text().toString();
                        filterAndSortItems(false, false, keyword, itemList);
                    }
                }));

        // The IME search action filters at once, without waiting for the debounce. Returning true
        // consumes every editor action, including ones other than search.
        searchBar.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = view.getText().toString();
                filterAndSortItems(false, false, keyword, itemList);
            }
            return true;
        });

        // The filter drawer receives the label in use at this point, the default from onCreate,
        // and only the custom sort type option is enabled.
        IntelliSalesFilterPP pp = new IntelliSalesFilterPP();
        pp.label = salesLabel;
        pp.showCustomOrderTime = false;
        pp.showCustomOrderPeriod = false;
        pp.showCustomSortType = true;
        filterFragment = IntelliSalesFilterFragment.newInstance(pp);

        // The filter fragment fills the right drawer layout, and btn_filter unlocks that drawer
        // before reloading the fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.rightLayout, filterFragment)
                .commit();

        setupRecyclerView();
    }

    /**
     * 注册Rx消息
     * */
    private void registerRxBus() {
        // 订单修改
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS)
                .setOnNext(event -> refreshSalesCount(true, false))
                .build();
        // Like the order-modified subscription above it, each sort-level change resyncs through
        // refreshSalesCount before reloading. Every subscription here ends when the activity is
        // destroyed.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_SORT_SUCCESS)
                .setOnNext(event -> refreshSalesCount(true, false))
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_GOODS_SORT_PRICE_ADJUSTMENT_SUCCESS)
                .setOnNext(event -> refreshSalesCount(true, false))
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_DEL_SORT_SUCCESS)
                .setOnNext(event -> refreshSalesCount(true, false))
                .build();
        // 撤销、还原
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CANCEL_SORT_SUCCESS)
                .setOnNext(event -> loadSalesItems(true, false))
                .build();
        // Undo, restore and manual-generation changes call loadSalesItems directly and so skip the
        // sync step that refreshSalesCount runs.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECOVER_SORT_SUCCESS)
                .setOnNext(event -> loadSalesItems(true, false))
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_MANUAL_GEN_CHANGED)
                .setOnNext(event -> loadSalesItems(true, false))
                .build();
        // A new label from the filter drawer locks the drawer again, replaces salesLabel and runs
        // a full sync and reload, so the new order time and status rules take effect.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_INTELLI_SALES_LABEL)
                .setOnNext(event -> {
                    drawerLayout.lockDrawer();
                    salesLabel = (IntelliSalesLabel) event.getPayload();
                    // 重新加载列表数据
                    refreshSalesCount(true, false);
                })
                .build();
        // The payload is a ComposeResult: the changed item followed by four flags. If sOut or bOut
        // is true, everything is resynced and reloaded. Otherwise, if bIn is true, the matching
        // listed item is recomputed. The row is then redrawn either way.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_INTELLI_SALES_ORDER_SETTING_CHANGED)
                .setOnNext(event -> {
                    ComposeResult result = (ComposeResult) event.getPayload();
                    IntelliSalesStaItem item = (IntelliSalesStaItem) result.first;
                    boolean sOut = (Boolean) result.second;
                    boolean bOut = (Boolean) result.third;
                    boolean sIn = (Boolean) result.fourth;
                    boolean bIn = (Boolean) result.fifth;
                    if (sOut || bOut) {
                        refreshSalesCount(true, false);
                    } else {
                        if (bIn) {
                            if (itemList != null) {
                                for (IntelliSalesStaItem listedItem : itemList) {
                                    // The match uses reference equality, so the item is recomputed
                                    // only when the payload is the same instance held in itemList.
                                    if (listedItem == item) {
                                        // 计算并设置状态
                                        // sort/quotation/money
                                        listedItem.calcIntelliSalesStaItem(this, false, memberCard);
                                        break;
                                    }
                                }
                            }
                        }
                        adapter.refreshItem(item);
                    }
                })
                .build();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
            case R.id.left_iv:
                finish();
                break;
            case R.id.btn_filter:
                // Unlocking the drawer and reloading the fragment lets the user edit the label.
                // The label bus event locks the drawer again.
                drawerLayout.unlockDrawer();
                filterFragment.reload();
                break;
            case R.id.btn_settlement_order:
                IntelliSalesStaItem settlementItem = (IntelliSalesStaItem) view.getTag();
                IntelliSalesSortedListActivity.launch(this, settlementItem);
                break;
            case R.id.btn_adjustOrderSetting:
                IntelliSalesStaItem item = (IntelliSalesStaItem) view.getTag();
                IntelliSalesSettingActivity.start(this, item);
                break;
            case R.id.btn_quotation:
                IntelliSalesStaItem quotationStaItem = (IntelliSalesStaItem) view.getTag();
                // At 100% quotation, a price list for the customer is built and opened. Below
                // that, a quotation checkout is opened for the lines that still have no price.
                if (quotationStaItem.quotationProgress >= 100) {
                    addDisposable(ApiCompose.create(() -> {
                        List<QuotationMixItem> mixItems = new ArrayList<>();
                        if (quotationStaItem.sortList != null) {
                            for (IntelliSalesStaItem.SortGoodsItem sortGoodsItem : quotationStaItem.sortList) {
                                // 过滤即赠即核
                                if (!GoodsSort.CoTypeField.isGiveAway(sortGoodsItem.goodsSort.getCoType())) {
                                    QuotationMixItem mixItem = new QuotationMixItem(sortGoodsItem);
                                    // 名称首字母
                                    mixItem.nameFL = StringUtils.getInitials(mixItem.name);
                                    mixItems.add(mixItem);
                                }
                            }
                        }
                        return mixItems;
                    })
                            .map(mixItems -> new QuotationCheckoutParam2(quotationStaItem.cardInfo.getUsername(), mixItems))
                            .compose(ApiCompose.rxIoSchedulerHelper())
                            .subscribe(param -> QuotationMixListActivity.start(this, param),
                                    e -> ToastUtils.showError(this, e)));
                } else {
                    List<QuotationClientStaItem> itemList = new ArrayList<>();
                    QuotationClientStaItem quotationItem = new QuotationClientStaItem();
                    quotationItem.cardInfo = quotationStaItem.cardInfo;
                    quotationItem.gidList = new ArrayList<>();
                    quotationItem.sortList = new ArrayList<>();
                    quotationItem.isChecked = true;
                    if (quotationStaItem.sortList != null) {
                        for (IntelliSalesStaItem.SortGoodsItem sortGoodsItem : quotationStaItem.sortList) {

                            GoodsSort sort = sortGoodsItem.goodsSort;

                            boolean isGiveAway = GoodsSort.CoTypeField.isGiveAway(sort.getCoType());

                            // 只收集未报价且非即赠即核的单品
                            if (sortGoodsItem.quotationPrice == 0 && !isGiveAway) {
                                if (!quotationItem.gidList.contains(sort.getGid())) {
                                    quotationItem.gidList.add(sort.getGid());
                                }
                                quotationItem.sortList.add(sort);
                            }
                        }
                    }

                    itemList.add(quotationItem);

                    IntelliQuotationCheckoutPP pp = new IntelliQuotationCheckoutPP(memberCard, subShopInfo);
                    pp.dataList = itemList;
                    pp.fromClsName = IntelliSalesCheckoutActivity.class.getName();
                    pp.temporarySave = false;
                    // The order-time period is used when it is set, and the delivery-time period
                    // is used otherwise.
                    pp.orderFilterPeriodTime = genSalesOrderTime.orderTimePeriodTime == null ?
                            genSalesOrderTime.deliveryTimePeriodTime:
                            genSalesOrderTime.orderTimePeriodTime;

                    IntelliQuotationCheckoutActivity.start(this, pp);
                }
                break;
            case R.id.btn_manualGenOrder:
                // A deep clone is passed so that manualGenSalesOrder's sumMoney write does not
                // change the item shown in the list.
                IntelliSalesStaItem manualGenItem = (IntelliSalesStaItem) view.getTag();
                manualGenSalesOrder(manualGenItem.deepClone());
                break;
            case R.id.btn_checkout: {
                // After confirmation, checked rows are gathered from the adapter's current rows,
                // not from itemList. After a successful submit, the callback runs a full sync and
                // reload.
                ConfirmDialog fragment = ConfirmDialog.newInstance(getString(R.string.sort_checkout_confirm_dialog_tips));
                fragment.setResultCallback(result -> {
                    if (result) {
                        // 收集选中的数据
                        List<IntelliSalesStaItem> list = new ArrayList<>();
                        List<Object> adapterItems = adapter.getItems();
                        if (adapterItems != null) {
                            for (Object object : adapterItems) {
                                if (object instanceof IntelliSalesStaItem) {
                                    IntelliSalesStaItem staItem = (IntelliSalesStaItem) object;
                                    if (staItem.isChecked()) {
                                        list.add(staItem);
                                    }
                                }
                            }
                        }

                        // 执行结算
                        checkoutItems(getString(R.string.checkout_msg), list,
                                () -> refreshSalesCount(true, false),
                                view);
                    }
                });
                fragment.showInActivity(this);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // memberCard and subShopInfo must be read before initViews, because setupRecyclerView and
        // every later load use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelli_sales);

        final LocalIntent i = new LocalIntent(getIntent());

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        salesLabel = IntelliSalesLabel.getDefault();

        initViews();
        registerRxBus();

        // Pending local tasks are processed first. The first refresh then runs with the loading
        // dialog rather than the blank loading indicator.
        LocalTodo.loadAndCheckout(this,
                () -> refreshSalesCount(false, true));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When an existing instance is brought back with a new intent, it resyncs and reloads
        // instead of being recreated.
        super.onNewIntent(intent);
        refreshSalesCount(true, false);
    }

    /**
     * showLoading shows an in-page loading message, and showDialog shows a loading dialog. Both
     * flags are passed on to loadSalesItems so the next stages handle their indicators the same
     * way.
     */
    private void fetchSalesCount(boolean showLoading, boolean showDialog) {
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;

        if (showLoading) {
            showEmptyMessage(getString(R.string.loading_data));
        }
        if (showDialog) {
            showLoadingDialog();
        }
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, 31,
                total -> runOnUiThread(() -> {
                    if (showLoading) {
                        dismissPauseDialog();
                    }
                    if (showDialog) {
                        dismissLoadingDialog();
                    }
                    showProgressDialog(total);
                }), (result, e) -> {
                    // A null result or an error only shows a toast. The local data is loaded
                    // afterwards in every case, so a failed download still shows what is stored.
                    if (result == null || e != null) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.tips_download_source_bills_failed_tips), e);
                    }
                    // 同步之后，执行过滤加载
                    loadSalesItems(showLoading, showDialog);
                });
    }

    /**
     * 启动页面
     * */
    public static void start(Context context) {
        // Uses LocalIntent to launch the page, and a plain non-activity context is accepted.
        Intent intent = new LocalIntent(context, IntelliSalesCheckoutActivity.class);
        context.startActivity(intent);
    }

    private void manualGenSalesOrder(IntelliSalesStaItem salesStaItem) {
        // The clone's total is recomputed before the manual generation page opens, so that page
        // starts from a fresh sumMoney.
        salesStaItem.sumMoney = SalesOrderBuilder.calcItemTotal(salesStaItem);
        ManualGenSalesOrderListActivity.launchPage(this, salesStaItem, salesLabel, 1, true);
    }

    /**
     * 加载所有销售订单
     * */
    private void loadSalesItems(boolean showLoading, boolean showDialog) {
        // The pipeline gets the server time, computes genSalesOrderTime and loads both order
        // sources. It then applies manual edits, computes each item, sets default checks and drops
        // entries by label status. Finally it hands the result to filterAndSortItems.
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;

        if (showLoading) {
            showBlankDialog();
        }
        if (showDialog) {
            showLoadingDialog();
        }
        addDisposable(SyncHelper.fetchServerTime()
                .flatMap(serverTime -> {
                    int bptmX = memberCard.getBptmX();
                    int isRechargeYhX = memberCard.getIsRechargeYhX();
                    // genSalesOrderTime is assigned inside the stream, so it changes only once the
                    // server time has arrived.
                    genSalesOrderTime = salesLabel.getGenSalesOrderTime(bptmX, serverTime, isRechargeYhX);

                    Flowable<List<IntelliSalesStaItem>> sortPipe =
                            SalesOrderBuilder.loadSortOrders(aid, mch_id, memberCard, genSalesOrderTime, itemList, salesLabel);
                    Flowable<List<IntelliSalesStaItem>> outStockPipe =
                            SalesOrderBuilder.loadOutStockOrders(aid, mch_id, memberCard, genSalesOrderTime, itemList, salesLabel);

                    // 合并两路结果
                    return sortPipe.zipWith(outStockPipe, (sortItems, outStockItems) -> {
                        sortItems.addAll(outStockItems);
                        return sortItems;
                    });
                })
                .map(list -> {
                    for (IntelliSalesStaItem item : list) {
                        // 查询订单对应的手动编辑数据
                        List<Integer> gidList = new ArrayList<>();
                        List<ManualEdit> edits = new ArrayList<>();

                        ArrayMap<Long, ManualEdit> map = new ArrayMap<>();
                        // 部分模式下不应用手动编辑
                        if (!memberCard.isPoultrySortMode() && !memberCard.isStoreMode() && !memberCard.isSupplyHkMode() && !memberCard.isPorkWholesaleDistributionMode()) {
                            List<ManualEdit> savedEdits = DaoHelper.getInstance().getManualEditsByOid(item.orderIdList);
                            // An edit with a null mid is a new line, and it is kept only if it is
                            // not deleted. An edit with a mid targets an existing line. If two
                            // edits share a mid, the later one replaces the earlier in the map.
                            for (ManualEdit edit : savedEdits) {
                                if (edit.mid == null) {
                                    if (!edit.delStatus) {
                                        edits.add(edit);
                                    }
                                } else {
                                    map.put(edit.mid, edit);
                                }
                            }
                        }
                        // 将手动编辑应用到已有单品
                        Iterator<IntelliSalesStaItem.SortGoodsItem> iterator = item.sortList.iterator();
                        // A deleted edit removes the line through the iterator, which is safe
                        // while iterating. Any other edit updates both the sort record and its
                        // wrapper.
                        while (iterator.hasNext()) {
                            IntelliSalesStaItem.SortGoodsItem sortGoodsItem = iterator.next();
                            GoodsSort sort = sortGoodsItem.goodsSort;
                            ManualEdit edit = map.get(sort.mid);
                            if (edit != null) {
                                if (edit.delStatus) {
                                    // 移除单品
                                    iterator.remove();
                                } else {
                                    sort.update(edit);
                                    sortGoodsItem.update(edit);
                                }
                            }
                        }

                        // 只有新增手动编辑单品才会触发查询
                        for (ManualEdit edit : edits) {
                            // Goods ids are de-duplicated before the query. For example, new lines
                            // with gid 7, 7 and 9 query [7, 9] once.
                            if (!gidList.contains(edit.getGid())) {
                                gidList.add(edit.getGid());
                            }
                        }
                        if (edits.size() > 0) {
                            List<GoodsItem> items = DaoHelper.getInstance().getGoodsItemsByMid(gidList);
                            ArrayMap<Integer, GoodsItem> goodsByMid = new ArrayMap<>();
                            for (GoodsItem goodsItem : items) {
                                goodsByMid.put(goodsItem.getMid(), goodsItem);
                            }
                            // 追加新增单品
                            for (ManualEdit edit : edits) {
                                GoodsSort sort = new GoodsSort(edit);
                                IntelliSalesStaItem.SortGoodsItem sortGoodsItem =
                                        new IntelliSalesStaItem.SortGoodsItem(sort);
                                sortGoodsItem.update(edit);
                                GoodsItem goodsItem = goodsByMid.get(sort.getGid());
                                // An added line whose goods item is not found in goodsByMid is dropped
                                // without notice.
                                if (goodsItem != null) {
                                    sortGoodsItem.goodsItem = goodsItem;
                                    item.sortList.add(sortGoodsItem);
                                }
                            }
                        }
                        // Lines are re-sorted after the edits, so appended lines take their place
                        // by order time rather than sitting at the end.
                        Collections.sort(item.sortList, new IntelliSalesStaItem.SortGoodsItem.OrderTimeComparator());
                    }
                    return list;
                })
                .map(list -> {
                    for (IntelliSalesStaItem item : list) {
                        // This computation runs after the edits, so progress and sumMoney reflect
                        // deleted, updated and added lines.
                        item.calcIntelliSalesStaItem(this, false, memberCard);
                    }
                    return list;
                })
                .map(list -> {
                    // For example, sortingProgress 100, quotationProgress 100 and sumMoney -3
                    // leave the item unchecked. The checkbox listener would also reject checking
                    // it.
                    for (IntelliSalesStaItem item : list) {
                        // 拣货、报价完成且总额不小于0才默认选中
                        item.isChecked = item.sortingProgress == 100 && item.quotationProgress == 100 && item.sumMoney >= 0;
                    }
                    return list;
                })
                .map(list -> {
                    for (Iterator<IntelliSalesStaItem> iterator = list.iterator(); iterator.hasNext();) {
                        IntelliSalesStaItem item = iterator.next();
                        // Entries that fail either of the label's status matchers are removed in
                        // place through the iterator.
                        if (!salesLabel.matchSortCompleteStatus(item)
                                || !salesLabel.matchQuotationCompleteStatus(item)) {
                            // 删除不满足条件的项
                            iterator.remove();
                        }
                    }
                    return list;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    contentView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);

                    // The new list replaces itemList before filtering, so later keyword searches
                    // work on the newest data. Dismissing the indicators is left to
                    // filterAndSortItems.
                    itemList = list;

                    if (list.isEmpty()) {
                        ToastUtils.showResource(R.string.cannot_find_data_tips);
                    }
                    filterAndSortItems(showLoading, showDialog,
                            searchBar.getText().toString(), list);
                }, e -> {
                    // On failure, the list is hidden and the error view shown, and whichever
                    // indicators were opened are dismissed here, since filterAndSortItems is never
                    // reached.
                    ToastUtils.showError(this, e);
                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);

                    if (showLoading) {
                        dismissPauseDialog();
                    } if (showDialog) {
                        dismissLoadingDialog();
                    }
                }));
    }

    private void refreshSalesCount(boolean showLoading, boolean showDialog) {
        // The refresh entry point: it always syncs first, then reloads through fetchSalesCount.
        fetchSalesCount(showLoading, showDialog);
    }

    /**
     * 对实体过滤和排序
     * 先匹配提示词，后排序
     * */
    private void filterAndSortItems(boolean showLoading, boolean showDialog, String keyword, List<IntelliSalesStaItem> list) {
        // An item is kept when the keyword is empty or any of the five customer fields contains
        // it, case-sensitive. For example, "zh" keeps a customer whose userNameFirstLetter is
        // "zhs", even if the username does not match.
        if (showLoading) {
            showBlankDialog();
        }
        if (showDialog) {
            showLoadingDialog();
        }
        // The previous pass is removed before the new one starts and is tracked in
        // searchDisposable.
        removeDisposable(searchDisposable);
        // Filtering builds a new list and sorting works on that copy, so the order of the caller's
        // list is not changed.
        searchDisposable = Flowable.just(list)
                .map(staItems -> {
                    // 过滤
                    List<IntelliSalesStaItem> matchedItems = new ArrayList<>();
                    for (IntelliSalesStaItem item : staItems) {
                        ConsumptionDetail card = item.cardInfo;
                        if (!TextUtils.isEmpty(keyword) &&
                                (TextUtils.isEmpty(card.username) || !card.username.contains(keyword)) &&
                                (TextUtils.isEmpty(card.userNameFirstLetter) || !card.userNameFirstLetter.contains(keyword)) &&
                                (TextUtils.isEmpty(card.remark) || !card.remark.contains(keyword)) &&
                                (TextUtils.isEmpty(card.remarkFirstLetter) || !card.remarkFirstLetter.contains(keyword)) &&
                                (TextUtils.isEmpty(card.mobile) || !card.mobile.contains(keyword))) {
                            continue;
                        }

                        matchedItems.add(item);
                    }
                    return matchedItems;
                })
                .map(staItems -> {
                    // 排序
                    if (OrderSortType.OrderTime.getDescribe().equals(salesLabel.sortType)) {
                        Collections.sort(staItems, new IntelliSalesStaItem.FinishTimeComparator());
                        return staItems;
                    } else if (OrderSortType.CustomerNumber.getDescribe().equals(salesLabel.sortType)) {
                        Collections.sort(staItems, new IntelliSalesStaItem.MchSnComparator());
                        return staItems;
                    } else {
                        // 默认：已完成的在前，未完成的在后
                        List<IntelliSalesStaItem> orderedItems = new ArrayList<>();
                        List<IntelliSalesStaItem> completedItems = new ArrayList<>();
                        List<IntelliSalesStaItem> pendingItems = new ArrayList<>();
                        for (IntelliSalesStaItem staItem : staItems) {
                            // Completed means both progress values are 100. A negative sumMoney
                            // does not move an item out of the completed group. Each group is
                            // ordered by finish time.
                            if (staItem.sortingProgress == 100 && staItem.quotationProgress == 100) {
                                completedItems.add(staItem);
                            } else {
                                pendingItems.add(staItem);
                            }
                        }
                        Collections.sort(completedItems, new IntelliSalesStaItem.FinishTimeComparator());
                        Collections.sort(pendingItems, new IntelliSalesStaItem.FinishTimeComparator());
                        orderedItems.addAll(completedItems);
                        orderedItems.addAll(pendingItems);
                        return orderedItems;
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(staItems -> {
                    if (showLoading) {
                        dismissPauseDialog();
                    }
                    if (showDialog) {
                        dismissLoadingDialog();
                    }
                    // The adapter takes the filtered list, and the button is recounted from the
                    // checked flags the items already carry.
                    adapter.refreshItem(staItems);
                    adapter.notifyChanged(true);
                    updateCheckoutButton();
                }, e -> {
                    if (showLoading) {
                        dismissPauseDialog();
                    }
                    if (showDialog) {
                        dismissLoadingDialog();
                    }
                    ToastUtils.showError(this, e);
                });
        addDisposable(searchDisposable);
    }

    /**
     * Here itemList is the checked subset passed in, not the field. buttonView is the checkout
     * button, so on success updateCheckoutButton decides whether it becomes enabled again.
     */
    private void checkoutItems(String message, List<IntelliSalesStaItem> itemList, io.reactivex.functions.Action callback, View buttonView) {
        // 结算过程中不允许操作
        buttonView.setEnabled(false);

        showEmptyMessage(message);
        addDisposable(ApiCompose.create(() -> {
            String page = IntelliSalesCheckoutActivity.class.getSimpleName();
            // Sales orders are built as local actions and saved before anything leaves the page.
            // The adapter rows are removed only after that save succeeds.
            List<LocalAction> actions = SalesOrderBuilder.submitOrders(this ,memberCard, subShopInfo,
                    page, true, itemList);
            DaoHelper.getInstance().saveLocalActions(actions);
            return actions;
        })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(actions -> {
                    for (IntelliSalesStaItem item : itemList) {
                        // The submitted rows are removed from the adapter only. The itemList field
                        // keeps them until the callback's refresh reloads the data.
                        adapter.removeItem(item);
                    }
                    updateCheckoutButton();

                    // 立即完成订单提交
                    LocalTodo.loadAndCheckout(this, message, callback);
                }, e -> {
                    buttonView.setEnabled(true);
                    dismissPauseDialog();

                    // IllegalException and EmptyException carry a message meant for display. Any
                    // other error shows the generic async-failure message with the error attached.
                    if (e instanceof IllegalException
                            || e instanceof EmptyException) {
                        ToastUtils.show(e.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(self(), getString(R.string.sales_order_async_failed_msg), e);
                    }
                }));
    }

    @Override
    public void accept(IntelliSalesStaItem item) {
        updateCheckoutButton();
    }
}
