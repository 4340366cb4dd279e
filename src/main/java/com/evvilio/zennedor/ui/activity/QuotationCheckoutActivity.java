/*
 * Shows the goods picked for a quotation, lets the user adjust units, prices and filters, and
 * submits them as a new quotation order or as a change to an existing one. onCreate reads the
 * QuotationCheckoutParam from the intent. loadPricingUnit then resolves a default unit and
 * continues into loadQuotationGoods on success and on failure alike. That load turns the selected
 * GoodsItem map into QuotationGoodsInfo rows with a derived unit, a default price and price
 * history. refreshGoodsList filters those rows by search text and the drawer label, groups them
 * under kind headers and feeds the list adapter and the kind bar. Confirm builds a modify or
 * create request from goodsList, while back navigation returns selectedGoods to the caller.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.EmptyDrawerListener;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.IntelliQuotationGoodsLabel;
import com.evvilio.zennedor.model.LocalPrint;
import com.evvilio.zennedor.model.MessageSyncInterface;
import com.evvilio.zennedor.model.PidAndGid;
import com.evvilio.zennedor.model.PidAndGidSomeThing;
import com.evvilio.zennedor.model.PriceHistory;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.QuotationCheckoutParam;
import com.evvilio.zennedor.model.QuotationGoodsInfo;
import com.evvilio.zennedor.model.ciparam.MSIParam;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.zennedor.ui.adapter.QuotationGoodsAdapter2;
import com.evvilio.zennedor.ui.adapter.MchKindDelegate;
import com.evvilio.zennedor.ui.fragment.GrossProfitFilterFragment;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.PricingMethod;
import com.evvilio.network.param.CheckoutResultParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.order.print.SortOrderUtil;
import app.order.print.PrintOrderHelper;
import app.order.print.MchKindRepository;
import app.order.print.SalesOrderHelper;
import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ListPickerDialog;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;
import app.util.MathUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Handles clicks on its own buttons and is also handed to QuotationGoodsAdapter2 as a callback;
 * the row cases in onClick expect v.getTag() to hold the QuotationGoodsInfo of that row.
 */
public class QuotationCheckoutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that start() passes to startActivityForResult, so the caller can tell this
     * screen's result apart from others.
     */
    public static final int REQUEST_CODE = 3005;
    /**
     * Key under which start() stores the QuotationCheckoutParam and onCreate reads it back;
     * onCreate casts it without a null check, so every launch must supply it.
     */
    public static final String CHECKOUT_PARAM_KEY = "key_checkout_param";
    /**
     * Result key for selectedGoods, set on both back paths so the caller sees deletions and any
     * default prices written into the items.
     */
    public static final String GOODS_ITEM_KEY = "key_goods_item";

    private ListDataAdapter adapter;
    private MchKindAdapter4 kindAdapter = null;
    /**
     * Rows in grouped display order; replaced only when refreshGoodsList runs with
     * refreshCurrentData (after loadQuotationGoods), shrunk by deletions, used as the source for
     * search and label filtering, and sent in full on submit.
     */
    private List<QuotationGoodsInfo> goodsList;
    private RecyclerView kindRecycler;
    private RecyclerView goodsRecycler;
    /**
     * Current drawer filter; starts as IntelliQuotationGoodsLabel.getDefault() and is replaced by
     * each label event.
     */
    private IntelliQuotationGoodsLabel quotationLabel;
    private QuotationCheckoutParam checkoutParam;
    private SubShopInfo subShopInfo;
    private ActivityBrief activityBrief;
    private DrawerLayout drawerLayout;
    private View contentView;
    private EditText searchBar;
    /**
     * Sorted kinds that had at least one row after the last refresh; scrollToKind marks selection
     * on these and shows them in the kind bar.
     */
    private List<MchKindItem> mchKinds;
    /**
     * Holds the most recent refreshGoodsList pipeline only.
     */
    private Disposable searchDisposable;
    private TextView summaryText;
    private TextView confirmButton;
    /**
     * Selected goods keyed by goods mid, taken from checkoutParam.goodsMap or a new empty map; the
     * rows wrap these same GoodsItem objects, so prices set in loadQuotationGoods also show up
     * here.
     */
    private @NonNull
    ArrayMap<Integer, GoodsItem> selectedGoods;
    /**
     * Unit from loadPricingUnit; null until that succeeds, and while null or empty the number-unit
     * replacements in loadQuotationGoods keep the original unit.
     */
    private String defaultUnit;

    /**
     * Enables confirm only when every selected item has a non-null price and at least one price is
     * above zero. Prices {null, 5} keep it off, {0, 5} turn it on, {0, 0} keep it off; an empty
     * map keeps it off because nothing sets the positive flag.
     */
    private void updateConfirmButton() {
        boolean isAllGoodsPriceSet = true;
        boolean hasNonZeroPriceGoods = false;
        for (GoodsItem goodsItem : selectedGoods.values()) {
            if (goodsItem.price == null) {
                isAllGoodsPriceSet = false;
            } else if (goodsItem.price > 0) {
                hasNonZeroPriceGoods = true;
            }
        }
        confirmButton.setEnabled(hasNonZeroPriceGoods && isAllGoodsPriceSet);
    }

    /**
     * Resolves the default unit from activityBrief and a prize id (the order's pid in edit mode,
     * the card's prize id otherwise), falling back to the brief unit when the id is empty. Both
     * the success and error branches go on to loadQuotationGoods(true), so the list still loads
     * when the lookup fails, only without defaultUnit.
     */
    private void loadPricingUnit() {
        addDisposable(ApiCompose.create(() -> {
            String prizeId;
            if (checkoutParam.editMode) {
                prizeId = checkoutParam.orderRecord.getPid();
            } else {
                prizeId = checkoutParam.cardInfo.getPrizeId();
            }
            String unit;
            if (TextUtils.isEmpty(prizeId)) {
                unit = UnitUtils.getBriefUnit(activityBrief);
            } else {
                unit = UnitUtils.getPrintUnit(activityBrief, prizeId);
            }
            return unit;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(unit -> {
            defaultUnit = unit;
            loadQuotationGoods(true);
        }, error -> {
            ToastUtils.showError(QuotationCheckoutActivity.this, error);
            loadQuotationGoods(true);
        }));
    }

    /**
     * Builds the horizontal kind bar and the goods list. The goods adapter renders MchKindItem
     * headers and QuotationGoodsInfo rows mixed in one list, as refreshGoodsList produces them.
     * activityBrief must already be set because the row delegate takes its activity mode.
     */
    private void setupRecyclerViews() {
        kindRecycler = findViewById(R.id.kind_recycler);
        kindRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        kindAdapter = new MchKindAdapter4(this);
        // Tapping a kind re-marks the selection and scrolls the goods list to that kind's header.
        kindAdapter.setOnItemClickListener(kind -> {// 点击选定分类
            scrollToKind(mchKinds, kind);
        });
        kindRecycler.setAdapter(kindAdapter);

        goodsRecycler = findViewById(R.id.goods_recycler);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        adapter.register(MchKindItem.class, new MchKindDelegate(null));
        // Rows report clicks to onClick, and the second callback reruns updateConfirmButton, which
        // rechecks the selected prices.
        adapter.register(QuotationGoodsInfo.class, new QuotationGoodsAdapter2(
                activityBrief.getActivityMode(),
                this::onClick,
                () -> updateConfirmButton()));
        goodsRecycler.setAdapter(adapter);
    }

    /**
     * Binds views, wires the right-hand filter drawer, the search box and the filter fragment, and
     * sets up the lists last.
     */
    private void initViews() {
        contentView = findViewById(R.id.main_content);

        summaryText = findViewById(R.id.summary_text);
        confirmButton = findViewById(R.id.confirm_button);

        searchBar = findViewById(org.angmarch.views.R.id.search_bar);

        drawerLayout = findViewById(R.id.filter_drawer_layout);
        // The drawer starts locked closed so it can't be swiped open; only openDrawer unlocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.addDrawerListener(new EmptyDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // For the drawer tagged "right", shifts the main content left by the drawer width
                // times the slide offset; a 300 px drawer at offset 0.5 moves it by -150 px.
                View mainContent = drawerLayout.getChildAt(0);
                if (drawerView.getTag().equals("right")) {
                    // 侧滑打开时主内容让路(左移)
                    mainContent.setTranslationX(-drawerView.getMeasuredWidth() * slideOffset);
                    mainContent.invalidate();
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Relocks after any close, including ones not made through closeDrawer, so the
                // next open must again go through openDrawer.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });

        // Refilters once typing pauses for 300 ms; the initial value is skipped, so setup alone
        // triggers nothing. It passes false for refreshCurrentData, so a search narrows only the
        // view and never goodsList.
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(@NonNull TextViewTextChangeEvent textChangeEvent) {
                        String summary = textChangeEvent.text().toString();
                        refreshGoodsList(false, summary, goodsList, false);
                    }
                }));

        // The keyboard search action refilters at once without waiting for the debounce; returning
        // true consumes every editor action, not only search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                refreshGoodsList(false, v.getText().toString(), goodsList, false);
            }
            return true;
        });

        // replace() swaps out whatever fragment the container already holds, so a recreated
        // activity does not stack a second filter fragment.
        GrossProfitFilterFragment localGoodsFilterFragment = GrossProfitFilterFragment.newInstance(false, false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, localGoodsFilterFragment)
                .commit();

        // Runs last in view setup; refreshGoodsList and scrollToKind later depend on the adapters
        // it creates.
        setupRecyclerViews();
    }

    /**
     * 筛选条件改变通知信息
     */
    private void subscribeLabelEvent() {
        // The subscription is bound to the DESTROY event. Each label event closes the drawer,
        // stores the new label and refilters goodsList with a loading dialog, keeping the current
        // search text.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_INTELLI_QUOTATION_GOODS_LABEL)
                .setOnNext(event -> {
                    closeDrawer();
                    quotationLabel = (IntelliQuotationGoodsLabel) event.getPayload();
                    refreshGoodsList(true, searchBar.getText().toString(), goodsList, false);
                })
                .build();
    }

    /**
     * 关闭抽屉栏
     */
    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    /**
     * 打开抽屉栏
     */
    public void openDrawer() {
        // Unlocked only while open so the user can swipe it shut; any close locks it again.
        drawerLayout.openDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled edit leaves the rows untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        // The edited QuotationGoodsInfo comes back from EditQuotationGoodsActivity through
        // LocalIntent; a missing item, or one whose goods price is null, is ignored.
        if (requestCode == EditQuotationGoodsActivity.REQUEST_CODE) {
            if (data == null) {
                return;
            }
            LocalIntent intent = new LocalIntent(data);
            QuotationGoodsInfo quotationGoodsInfo = (QuotationGoodsInfo) intent.getLocalForClass(EditQuotationGoodsActivity.class, "key_base_quotation_info");
            if (quotationGoodsInfo == null || quotationGoodsInfo.goodsItem.getPrice() == null) {
                return;
            }

            // Recomputes the shown price by converting the goods price from the goods unit to the
            // row's quotation unit and reformats the text, then refreshes that row and rechecks
            // the confirm button.
            double quotationPrice = UnitUtils.convertUnit(quotationGoodsInfo.goodsItem.getUnit(), quotationGoodsInfo.quotationUnit, quotationGoodsInfo.goodsItem.getPrice());
            quotationGoodsInfo.quotationPrice = quotationPrice;
            quotationGoodsInfo.quotationPriceText = NumberFormatUtils.formatPrice(quotationGoodsInfo.quotationPrice);

            adapter.refreshItem(quotationGoodsInfo);

            updateConfirmButton();
        }
    }

    @Override
    public void onBackPressed() {
        // System back returns RESULT_OK with selectedGoods under GOODS_ITEM_KEY, the same result
        // the back button sets.
        Intent intent = new LocalIntent().putLocalForActivity(this, GOODS_ITEM_KEY, selectedGoods);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.back_button:
                Intent intent = new LocalIntent().putLocalForActivity(this, GOODS_ITEM_KEY, selectedGoods);
                setResult(RESULT_OK, intent);
                this.finish();
                break;
            case R.id.confirm_button: {
                // In edit mode the change is confirmed first and then sent for
                // checkoutParam.orderRecord with goodsList, not with the filtered view.
                if (checkoutParam.editMode) {// 编辑订单模式下
                    String message = getString(R.string.should_confirm_order_modify_hint);
                    ConfirmDialog confirmDialog = ConfirmDialog.newInstance(message);
                    confirmDialog.setResultCallback(userChoice -> {
                        if (userChoice) {
                            submitOrderModify(checkoutParam.orderRecord, goodsList, v);
                        }
                    });
                    confirmDialog.showInActivity(this);
                } else {
                    // Counts selected items priced exactly 0 and, if there are any, formats that
                    // count into the confirmation text instead of the usual hint; two zero-priced
                    // items give a message formatted with 2. The new order carries the quotation
                    // effective date and validity as delivery times 3 and 4.
                    int errorPriceGoodsCount = 0;
                    for (GoodsItem goodsItem : selectedGoods.values()) {
                        if (goodsItem.price == 0) {
                            errorPriceGoodsCount++;
                        }
                    }

                    String message;
                    if (errorPriceGoodsCount > 0) {
                        message = getString(R.string.two_place_value_placeholder, errorPriceGoodsCount);
                    } else {
                        message = getString(R.string.should_confirm_quotation_checkout_hint);
                    }
                    ConfirmDialog confirmDialog = ConfirmDialog.newInstance(message);
                    confirmDialog.setResultCallback(userChoice -> {
                        if (userChoice) {
                            submitNewOrder(checkoutParam.cardInfo, checkoutParam.quotationEffectiveDate, checkoutParam.quotationValidity, goodsList, v);
                        }
                    });
                    confirmDialog.showInActivity(this);
                }
            }
            break;
            case R.id.filter_toggle_button:
                openDrawer();
                break;
            // After confirmation the row is removed from selectedGoods (by goods mid), from
            // goodsList and from the adapter; its kind header stays until the next refresh.
            case R.id.icon: {//删除产品
                QuotationGoodsInfo goodsInfo = (QuotationGoodsInfo) v.getTag();

                String message = getString(R.string.should_delete_quotation_goods_hint);
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(message);
                confirmDialog.setResultCallback(userChoice -> {
                    if (userChoice) {
                        selectedGoods.remove(goodsInfo.goodsItem.mid);
                        goodsList.remove(goodsInfo);
                        adapter.removeItem(goodsInfo);
                    }
                });
                confirmDialog.showInActivity(this);
            }
            break;
            // Opens the goods editor with the prize id chosen by mode; the edited row comes back
            // through onActivityResult.
            case R.id.title_tv: {
                QuotationGoodsInfo goodsInfo = (QuotationGoodsInfo) v.getTag();
                String prizeId;
                if (checkoutParam.editMode) {
                    prizeId = checkoutParam.orderRecord.getPid();
                } else {
                    prizeId = checkoutParam.cardInfo.getPrizeId();
                }
                EditQuotationGoodsActivity.start(this, prizeId, goodsInfo);
            }
            break;
            case R.id.mod_drop: {
                QuotationGoodsInfo goodsInfo = (QuotationGoodsInfo) v.getTag();
                showUnitPicker(goodsInfo);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_checkout);

        // Order matters: activityBrief and subShopInfo come from PlatformPreference before
        // initViews, because setupRecyclerViews reads the activity mode, and selectedGoods is set
        // before loadPricingUnit starts the load that reads it.
        LocalIntent intent = new LocalIntent(getIntent());
        PlatformPreference platformPreference = PlatformPreference.INSTANCE;
        activityBrief = platformPreference.getMemberCard();
        subShopInfo = platformPreference.getSubShopInfo();
        checkoutParam = (QuotationCheckoutParam) intent.getLocal(CHECKOUT_PARAM_KEY);

        quotationLabel = IntelliQuotationGoodsLabel.getDefault();
        // A param without goodsMap gets an empty map, so the screen opens with no rows and confirm
        // disabled.
        selectedGoods = checkoutParam.goodsMap;
        if (selectedGoods == null) {
            selectedGoods = new ArrayMap<>();
        }
        initViews();

        subscribeLabelEvent();
        loadPricingUnit();
    }

    /**
     * Launches for a result under REQUEST_CODE and passes the param through LocalIntent.putLocal.
     */
    public static void start(@NonNull BaseActivity activity,
                             @NonNull QuotationCheckoutParam checkoutParam) {
        LocalIntent intent = new LocalIntent(activity, QuotationCheckoutActivity.class);
        intent.putLocal(CHECKOUT_PARAM_KEY, checkoutParam);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Loads the default kind list, then in map builds one QuotationGoodsInfo per selected item:
     * history grouped by gid, optional sort advice, items in kind order, a derived quotation unit,
     * a default price when none is set, and reference amount text. isFirst controls the loading
     * dialog only; the result replaces goodsList through refreshGoodsList with refreshCurrentData
     * true.
     */
    private void loadQuotationGoods(boolean isFirst) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        if (isFirst) {
            showLoadingDialog();
        }
        addDisposable(MchKindRepository.getMchKindsByType(mchId, MchKindItem.KindType.Default.getValue(), true)
                .map(mchKindItems -> {
                    // The local print setting is read once per load, keyed by the card's prize id,
                    // and is only used for number units in the four modes below.
                    LocalPrint localPrint = DaoHelper.getInstance().getLocalPrint(checkoutParam.cardInfo.getPrizeId());

                    ArrayMap<Integer, GoodsSort> sortedGoodsMap = new ArrayMap<>();

                    // 历史报价信息
                    ArrayMap<Integer, List<QuotationGoodsInfo.HistoricalQuotationItem>> goodsHistoryMap = new ArrayMap<>();
                    // Groups every history item note by gid across all historical orders, skipping
                    // notes with a null gid; each entry keeps the order name and finish time for
                    // later sorting.
                    if (checkoutParam.historicalOrder != null && checkoutParam.historicalOrder.size() > 0) {
                        for (OrderRecord mOrderRecord : checkoutParam.historicalOrder) {
                            if (mOrderRecord.getItemNote() != null) {
                                for (ItemNote itemNote : mOrderRecord.getItemNote()) {
                                    Integer goodsId = itemNote.getGid();
                                    if (goodsId != null) {
                                        List<QuotationGoodsInfo.HistoricalQuotationItem> historicalQuotationItems = goodsHistoryMap.get(goodsId);
                                        if (null == historicalQuotationItems) {
                                            historicalQuotationItems = new ArrayList<>();
                                            goodsHistoryMap.put(goodsId, historicalQuotationItems);
                                        }

                                        QuotationGoodsInfo.HistoricalQuotationItem historicalQuotationItem = new QuotationGoodsInfo.HistoricalQuotationItem(mOrderRecord.getName(), itemNote, mOrderRecord.finishTime);
                                        historicalQuotationItem.setFormatPrice(NumberFormatUtils.formatPrice(itemNote.uprice));
                                        historicalQuotationItems.add(historicalQuotationItem);
                                    }
                                }
                            }
                        }
                    }

                    // 排序建议信息
                    List<GoodsSort> sortedList = checkoutParam.sortedList;
                    // Sort advice is indexed by gid; a later entry with the same gid overwrites an
                    // earlier one.
                    if (sortedList != null) {
                        for (GoodsSort sort : sortedList) {
                            sortedGoodsMap.put(sort.gid, sort);
                        }
                    }

                    // 按分类排序已选商品
                    List<GoodsItem> sortedGoodsItems = new ArrayList<>(selectedGoods.values());
                    // The copy holds the same GoodsItem references as selectedGoods, so the
                    // default price assigned below also lands in selectedGoods.
                    sortedGoodsItems.sort(new GoodsItem.GoodsKindComparator(mchKindItems));

                    List<QuotationGoodsInfo> mQuotationGoodsInfoList = new ArrayList<>();

                    ArrayMap<PidAndGid, PidAndGidSomeThing> settingsMap = new ArrayMap<>();
                    List<PidAndGid> pidAndGids = new ArrayList<>();
                    // Distinct (prize id, gid) pairs for the settings query; with an empty prize
                    // id the list stays empty and no setting can match.
                    String prizeId = checkoutParam.cardInfo.getPrizeId();
                    if (!TextUtils.isEmpty(prizeId)) {
                        for (GoodsItem goodsItem : sortedGoodsItems) {
                            PidAndGid pidAndGid = new PidAndGid(prizeId, goodsItem.getMid());
                            if (!pidAndGids.contains(pidAndGid)) {
                                pidAndGids.add(pidAndGid);
                            }
                        }
                    }
                    // Per-goods settings are read from the local database only in the four listed
                    // modes; in any other mode settingsMap stays empty.
                    if (activityBrief.isPoultrySortMode()
                            || activityBrief.isStoreMode()
                            || activityBrief.isSupplyHkMode()
                            || activityBrief.isPorkWholesaleDistributionMode()) {
                        List<PidAndGidSomeThing> settings = DaoHelper.getInstance().findPidAndGidSomeThings(pidAndGids);
                        for (PidAndGidSomeThing setting : settings) {
                            settingsMap.put(new PidAndGid(setting.getPid(), setting.getGid()), setting);
                        }
                    }

                    // 获取排序后的新商品列表
                    for (GoodsItem goodsItem : sortedGoodsItems) {
                        // Unit choice: in the four modes a non-empty saved quotationUnit wins.
                        // Otherwise the goods unit is taken, swapped for the local print unit when
                        // it is a number unit and a print setting exists in those modes, then
                        // passed through PricingMethod.getPricingUnit with the goods status. A
                        // number unit that comes out of that is replaced by defaultUnit when one
                        // is known.
                        String pricingUnit = null;

                        // poultry, now use pricingUnit priority quotationUnit
                        if (activityBrief.isPoultrySortMode()
                                || activityBrief.isStoreMode()
                                || activityBrief.isSupplyHkMode()
                                || activityBrief.isPorkWholesaleDistributionMode()) {
                            PidAndGidSomeThing setting = settingsMap.get(new PidAndGid(prizeId, goodsItem.getMid()));
                            if (setting != null) {
                                if (!TextUtils.isEmpty(setting.quotationUnit)) {
                                    pricingUnit = setting.quotationUnit;
                                }
                            }
                        }
                        if (TextUtils.isEmpty(pricingUnit)) {
                            String quotationUnit = goodsItem.getUnit();
                            if (GoodsItem.NumberUnit.isNumberUnit(quotationUnit)) {
                                if (activityBrief.isPoultrySortMode()
                                        || activityBrief.isStoreMode()
                                        || activityBrief.isSupplyHkMode()
                                        || activityBrief.isPorkWholesaleDistributionMode()) {
                                    if (localPrint != null) {
                                        quotationUnit = PrintContentParam.PrintUnit.getUnit(localPrint.getUnit(), goodsItem.getUnit());
                                    }
                                }
                            }
                            pricingUnit = PricingMethod.getPricingUnit(goodsItem.getStatusX(), quotationUnit);
                            if (GoodsItem.NumberUnit.isNumberUnit(pricingUnit)) {
                                if (!TextUtils.isEmpty(defaultUnit)) {
                                    pricingUnit = defaultUnit;
                                }
                            }
                        }

                        // 参考报价
                        List<QuotationGoodsInfo.HistoricalQuotationItem> historicalQuotationList = null;
                        // 历史报价
                        List<QuotationGoodsInfo.HistoricalQuotationItem> mHistoryQuotationInfoList = goodsHistoryMap.get(goodsItem.getMid());
                        // Each row gets its own new list of clone() results sorted with
                        // OrderTimeComparator, so the sort and the checked flag below act on this
                        // list, not on goodsHistoryMap's lists; goods with no history keep a null
                        // list.
                        if (mHistoryQuotationInfoList != null && mHistoryQuotationInfoList.size() > 0) {
                            historicalQuotationList = new ArrayList<>();
                            for (QuotationGoodsInfo.HistoricalQuotationItem mHistoricalQuotationItem : mHistoryQuotationInfoList) {
                                historicalQuotationList.add(mHistoricalQuotationItem.clone());
                            }
                            historicalQuotationList.sort(new QuotationGoodsInfo.HistoricalQuotationItem.OrderTimeComparator());
                        }

                        // 未设置价格时，取最近的历史报价或价格记录作为默认价格
                        if (goodsItem.getPrice() == null) {
                            double converPirce = 0;

                            if (checkoutParam.historicalOrder != null && checkoutParam.historicalOrder.size() > 0) {
                                if (historicalQuotationList != null && historicalQuotationList.size() > 0) {
                                    QuotationGoodsInfo.HistoricalQuotationItem mHistoryQuotationInfo = historicalQuotationList.get(0);
                                    mHistoryQuotationInfo.setChecked(true);
                                    ItemNote itemNote = mHistoryQuotationInfo.getItemNote();
                                    converPirce = UnitUtils.convertUnit(itemNote.getUnit(), goodsItem.getUnit(), itemNote.getUpriceX());
                                }
                            } else { // 首次报价单
                                // First quotation for this customer: the first stored price
                                // history for this gid and the card's address1 is rounded for the
                                // goods unit and then multiplied by 100 with MathUtils.multiply2.
                                // An empty address, no record or a null price leaves 0.
                                if (!TextUtils.isEmpty(checkoutParam.cardInfo.address1)) {
                                    String address = checkoutParam.cardInfo.address1;
                                    List<PriceHistory> priceHistories = DaoHelper.getInstance().findPriceHistories(goodsItem.getMid(), address);
                                    if (priceHistories.size() > 0) {
                                        PriceHistory priceHistory = priceHistories.get(0);
                                        if (priceHistory.price != null) {
                                            converPirce = OrderDisplayHelper.roundWeight(goodsItem.getUnit(), priceHistory.price);
                                            converPirce = MathUtils.multiply2(converPirce, 100);
                                        }
                                    }
                                }
                            }
                            // Writing the field marks the item as priced, so after the first load
                            // updateConfirmButton's null check passes for it.
                            goodsItem.price = converPirce;
                        }

                        // 填充页面显示报价单价和子列表项
                        double quotationPrice = UnitUtils.convertUnit(goodsItem.getUnit(), pricingUnit, goodsItem.getPriceX());
                        QuotationGoodsInfo quotationGoodsInfo = new QuotationGoodsInfo();
                        quotationGoodsInfo.name = goodsItem.getName();
                        quotationGoodsInfo.quotationUnit = pricingUnit;
                        quotationGoodsInfo.quotationPrice = quotationPrice;
                        quotationGoodsInfo.quotationPriceText = NumberFormatUtils.formatPrice(quotationPrice);
                        quotationGoodsInfo.goodsItem = goodsItem;
                        quotationGoodsInfo.hsCode = goodsItem.hsCode;
                        quotationGoodsInfo.specification = goodsItem.specification;
                        quotationGoodsInfo.taxRate = 0;
                        quotationGoodsInfo.historicalQuotationList = historicalQuotationList;
                        // Reference amount text comes from the sort advice. A number unit is shown
                        // as defaultUnit when one is known; a positive orderNet is rounded down
                        // for that unit, formatted and followed by the unit; zero or less gives
                        // empty text; a non-empty note3 replaces the text outright.
                        if (sortedGoodsMap.size() > 0) {
                            GoodsSort sort = sortedGoodsMap.get(quotationGoodsInfo.goodsItem.mid);
                            if (sort != null) {
                                String amount;
                                String sortUnit;
                                if (GoodsItem.NumberUnit.isNumberUnit(sort.getUnit())) {
                                    if (!TextUtils.isEmpty(defaultUnit)) {
                                        sortUnit = defaultUnit;
                                    } else {
                                        sortUnit = sort.getUnit();
                                    }
                                } else {
                                    sortUnit = sort.getUnit();
                                }
                                if (sort.getOrderNetX() > 0) {
                                    amount = NumberFormatUtils.formatNumber(OrderDisplayHelper.roundWeightDown(sortUnit, sort.getOrderNetX())) + sortUnit;
                                } else {
                                    amount = "";
                                }
                                if (!TextUtils.isEmpty(sort.getNote3())) {
                                    amount = sort.getNote3();
                                }
                                quotationGoodsInfo.orderAmountText = getString(R.string.reference_amount_hint_placeholder, amount);
                            }
                        }

                        mQuotationGoodsInfoList.add(quotationGoodsInfo);
                    }
                    return mQuotationGoodsInfoList;
                }).compose(ApiCompose.<List<QuotationGoodsInfo>>rxIoSchedulerHelper())
                .subscribe(data -> {
                    if (isFirst) {
                        dismissLoadingDialog();
                    }
                    // refreshCurrentData is true here, so the rows that pass the current search
                    // text and label become goodsList.
                    refreshGoodsList(isFirst, searchBar.getText().toString(), data, true);
                }, error -> {
                    if (isFirst) {
                        dismissLoadingDialog();
                    }
                    ToastUtils.showError(self(), error);
                }));
    }

    /**
     * Offers weight units (the whole-item flag comes from the goods) and preselects the row's
     * current quotationUnit. A pick changes the row's unit, redraws the row and stores the choice
     * through ConsumptionKeyBuilder for the card's prize id and this gid.
     */
    private void showUnitPicker(QuotationGoodsInfo goodsInfo) {
        ArrayList<BeautiTextItem> units = SortOrderUtil.weightUnitItems(goodsInfo.goodsItem.isEntireZhi());
        String title = getString(R.string.editing_placeholder, getString(R.string.quotation_unit));

        for (BeautiTextItem beautiTextItem : units) {
            beautiTextItem.setSelected(beautiTextItem.name.equals(goodsInfo.quotationUnit));
        }

        String tag = ListPickerDialog.TAG;
        ListPickerDialog<BeautiTextItem> dialog = ListPickerDialog.newInstance(title, units, false);
        dialog.setSelectListener((index, item) -> {
            goodsInfo.quotationUnit = item.name;
            adapter.refreshItem(goodsInfo);
            ConsumptionKeyBuilder.setQuotationUnit(checkoutParam.cardInfo.getPrizeId(), goodsInfo.goodsItem.getMid(), item.name);
            return true;
        });
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * resetItems replaces the kind list and redraws it; otherwise the items are appended. A null
     * list does nothing. scrollToKind is the only caller and it passes true.
     */
    private void updateKindAdapter(List<MchKindItem> mchKindItems, boolean resetItems) {
        if (mchKindItems != null) {
            //设置分类到ui
            if (resetItems) {
                kindAdapter.setData(mchKindItems);
                kindAdapter.notifyDataSetChanged();
            } else {
                kindAdapter.addAll(mchKindItems);
            }
        }
    }

    /**
     * Rebuilds the whole item list of an existing order from the rows. The ids come from
     * orderRecord; each unit price is the quotation price passed through
     * NumberFormatUtils.round(.., 2); the unit is the quotation unit; price is copied from the
     * order's previous note with the same gid. Rows without such a note leave price unset.
     */
    private EOrderModifyMchMixParam buildModifyParam(OrderRecord orderRecord, List<QuotationGoodsInfo> goodsInfoList) {
        PlatformPreference platformPreference = PlatformPreference.INSTANCE;
        String userId = platformPreference.getUserId();
        EOrderModifyMchMixParam modifyParam = new EOrderModifyMchMixParam();

        modifyParam.uid = orderRecord.uid;
        modifyParam.aid = orderRecord.aid;
        modifyParam.order_id = orderRecord.orderId;// 订单ID

        modifyParam.calcTimeAndSign(QuotationCheckoutActivity.this);
        modifyParam.cid = modifyParam.calCid(userId);

        // 重新构建点单详情
        ArrayMap<Integer, ItemNote> itemNoteMap = new ArrayMap<>();
        if (orderRecord.getItemNote() != null) {
            for (ItemNote itemNote : orderRecord.getItemNote()) {
                // When a gid repeats, the later note overwrites the earlier one.
                itemNoteMap.put(itemNote.gid, itemNote);
            }
        }
        modifyParam.itemNote = new ArrayList<>();
        if (goodsInfoList != null) {
            for (QuotationGoodsInfo goodsInfo : goodsInfoList) {
                GoodsItem goodsItem = goodsInfo.goodsItem;
                ItemNote itemNote = new ItemNote();
                itemNote.name = goodsItem.getName();
                itemNote.type = goodsItem.type;
                itemNote.note = goodsItem.note;
                itemNote.uprice = NumberFormatUtils.round(goodsInfo.quotationPrice, 2);
                itemNote.tbox = goodsInfo.taxRate;

                itemNote.hs_code = goodsInfo.hsCode;
                itemNote.specification = goodsInfo.specification;
                itemNote.unit = goodsInfo.quotationUnit;
                itemNote.gid = goodsItem.mid;

                ItemNote existingItemNote = itemNoteMap.get(itemNote.gid);
                if (existingItemNote != null) {
                    itemNote.price = existingItemNote.price;
                }
                modifyParam.itemNote.add(itemNote);
            }
        }
        return modifyParam;
    }

    /**
     * Builds a new order of the quotation type with valid status for the card holder. The order
     * price is fixed at 0. Each item's price is the uprice of a historical note with the same gid,
     * and the last such note across historical orders wins. Delivery times 3 and 4 carry the
     * values passed in, and finishTime is the current time.
     */
    private DCreateOrderMchMixParam buildCreateOrderParam(ConsumptionDetail consumptionDetail,
                                                          long deliverTimeLong3,
                                                          long deliverTimeLong4,
                                                          List<QuotationGoodsInfo> goodsInfoList) {
        PlatformPreference platformPreference = PlatformPreference.INSTANCE;
        String userId = platformPreference.getUserId();
        String clerkType = platformPreference.getClerkType();
        DCreateOrderMchMixParam dCreateOrderMchMixParam = new DCreateOrderMchMixParam();
        dCreateOrderMchMixParam.price = 0d;
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            dCreateOrderMchMixParam.note1 = consumptionDetail.getUid();
        }

        // note2 depends on the logged-in clerk type: a fixed code for "shopkeeper",
        // "name/employeeId" from the login account for "clerk", and unset for any other type.
        // clerkType must be non-null here.
        if(clerkType.equals("shopkeeper")){
            dCreateOrderMchMixParam.note2 = "1001";
        }else if(clerkType.equals("clerk")){
            AccountItem accountItem = platformPreference.getAccountLoginItem();
            dCreateOrderMchMixParam.note2 = accountItem.name + "/" + accountItem.employeeId;
        }

        dCreateOrderMchMixParam.name = consumptionDetail.getUsername();
        dCreateOrderMchMixParam.branchId = consumptionDetail.getBranchIdX();
        // Without a card uid the order is placed under the current user's id; pid is only set when
        // the card has a prize id.
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            dCreateOrderMchMixParam.uid = consumptionDetail.getUid();
        } else {
            dCreateOrderMchMixParam.uid = platformPreference.getUserId();
        }

        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            dCreateOrderMchMixParam.pid = consumptionDetail.getPrizeId();
        }

        dCreateOrderMchMixParam.aid = activityBrief.getAid();
        dCreateOrderMchMixParam.mchId = subShopInfo.mch_id;

        dCreateOrderMchMixParam.calcTimeAndSign(QuotationCheckoutActivity.this);
        dCreateOrderMchMixParam.cid = dCreateOrderMchMixParam.calCid(userId);

        // 重新构建点单详情
        ArrayMap<Integer, ItemNote> itemNoteMap = new ArrayMap<>();
        if (checkoutParam != null && checkoutParam.historicalOrder != null && checkoutParam.historicalOrder.size() > 0) {
            for (OrderRecord orderRecord : checkoutParam.historicalOrder) {
                if (orderRecord.getItemNote() != null) {
                    for (ItemNote itemNote : orderRecord.getItemNote()) {
                        itemNoteMap.put(itemNote.gid, itemNote);
                    }
                }
            }
        }

        dCreateOrderMchMixParam.itemNote = new ArrayList<>();
        if (goodsInfoList != null) {
            for (int i = 0; i < goodsInfoList.size(); i++) {
                QuotationGoodsInfo goodsInfo = goodsInfoList.get(i);

                GoodsItem goodsItem = goodsInfo.goodsItem;
                ItemNote itemNote = new ItemNote();
                itemNote.name = goodsItem.getName();
                itemNote.type = goodsItem.type;
                itemNote.uprice = NumberFormatUtils.round(goodsInfo.quotationPrice, 2);
                itemNote.tbox = goodsInfo.taxRate;

                itemNote.hs_code = goodsInfo.hsCode;
                itemNote.specification = goodsInfo.specification;
                itemNote.unit = goodsInfo.quotationUnit;
                itemNote.gid = goodsItem.mid;
                // introduceNum records the row index, so items keep the on-screen kind order.
                itemNote.introduceNum = i;

                ItemNote existingItemNote = itemNoteMap.get(itemNote.gid);
                if (null != existingItemNote) {
                    itemNote.price = existingItemNote.uprice;
                }
                dCreateOrderMchMixParam.itemNote.add(itemNote);
            }
        }

        dCreateOrderMchMixParam.orderType = CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue();
        dCreateOrderMchMixParam.orderStatus = CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue();

        dCreateOrderMchMixParam.deliveryTime = new DeliveryTime();
        dCreateOrderMchMixParam.deliveryTime.time3 = deliverTimeLong3;
        dCreateOrderMchMixParam.deliveryTime.time4 = deliverTimeLong4;
        dCreateOrderMchMixParam.finishTime = DateUtils.getCurrentTime();

        if (checkoutParam != null) {
            dCreateOrderMchMixParam.note = checkoutParam.note;
        }

        return dCreateOrderMchMixParam;
    }


    /**
     * Disables the button and shows a blank dialog, checks remaining capacity for as many items as
     * the request carries, sends the modify request, and records the goods as commonly used for
     * the order's pid. On success it syncs order data, saves the modified goods locally and opens
     * the order detail. On error it re-enables the button, shows IllegalException and
     * EmptyException messages as they are and shows other errors with a tag.
     */
    private void submitOrderModify(@NonNull OrderRecord orderRecord,
                                   @NonNull List<QuotationGoodsInfo> goodsInfoList,
                                   @NonNull View buttonView) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        buttonView.setEnabled(false);
        showBlankDialog();

        EOrderModifyMchMixParam finalModifyParam = buildModifyParam(orderRecord, goodsInfoList);

        // One item note per row in goodsInfoList, so this equals the number of rows sent.
        int checkCount = finalModifyParam.itemNote.size();

        addDisposable(SalesOrderHelper.checkRemainingAsync(this, activityBrief, checkCount)
                .flatMap(ignore ->
                        IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(), finalModifyParam.order_id, finalModifyParam))
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .map(ignore -> {
                    saveCommonUsedGoods(orderRecord.getPid(), goodsInfoList);
                    return ignore;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    buttonView.setEnabled(true);
                    dismissPauseDialog();

                    //更新本地订单数据，进入订单订单详情（结果通知页）
                    MessageSyncInterface msi = new MessageSyncInterface(MessageSyncInterface.InterfaceType.SyncOrderData,
                            new MSIParam(aid, mchId), EventId.MSG_ID_MODIFY_ORDER_SUCCESS);
                    // Sync for this aid and mch id uses MSG_ID_MODIFY_ORDER_SUCCESS as its event
                    // id and is started with a progress callback that does nothing.
                    msi.doSync(progress -> {
                    });

                    // 保存更新后订单商品详情到本地数据库
                    OrderDisplayHelper.saveModifiedOrderGoods(String.valueOf(mchId), finalModifyParam, orderRecord.getPid());
                    QuotationOrderDetailActivity.startNewTask(QuotationCheckoutActivity.this);

                }, error -> {
                    buttonView.setEnabled(true);
                    dismissPauseDialog();

                    if ((error instanceof IllegalException) || (error instanceof EmptyException)) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(self(), getString(R.string.label_error_placeholder), error);
                    }
                }));
    }

    /**
     * Same flow as submitOrderModify, but for a new order. The order-limit check for mchId and the
     * item count runs first, the create call's result passes through handleOriginPlatformCode, and
     * the goods are saved as commonly used for the card's prize id inside that inner chain. On
     * success the sent param is saved locally and combined with the server result into an
     * OrderRecord for the result screen.
     */
    private void submitNewOrder(@NonNull ConsumptionDetail consumptionDetail,
                                long deliveryTimeLong3,
                                long deliveryTimeLong4,
                                @NonNull List<QuotationGoodsInfo> goodsInfoList,
                                @NonNull View buttonView) {
        buttonView.setEnabled(false);

        Long mchId = subShopInfo.mch_id;

        showEmptyMessage(getString(R.string.ordering_submitting_hint));

        DCreateOrderMchMixParam finalDCreateOrderMchMixParam = buildCreateOrderParam(consumptionDetail, deliveryTimeLong3, deliveryTimeLong4, goodsInfoList);

        int checkCount = finalDCreateOrderMchMixParam.itemNote.size();

        addDisposable(SalesOrderHelper.checkOrderLimitAsync(this, activityBrief, mchId, checkCount)
                .flatMap(ignore ->
                        IApi.getPlatformService().dCreateOrderMchMix(IApi.getSharedToken(), finalDCreateOrderMchMixParam)
                                .compose(ApiCompose.handleOriginPlatformCode())
                                .map(result -> {
                                    saveCommonUsedGoods(consumptionDetail.getPrizeId(), goodsInfoList);
                                    return result;
                                })
                )
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    buttonView.setEnabled(true);
                    dismissPauseDialog();

                    // 保存到数据库
                    OrderDisplayHelper.saveMinusOrderGoods(finalDCreateOrderMchMixParam);

                    // PrintUnit.NONE is the print unit used to build the result screen's data.
                    int printUnit = PrintContentParam.PrintUnit.NONE.getValue();
                    OrderRecord orderRecord = finalDCreateOrderMchMixParam.getOrderRecord(result);
                    showCheckoutResult(orderRecord, printUnit);
                }, error -> {
                    buttonView.setEnabled(true);
                    dismissPauseDialog();

                    if ((error instanceof IllegalException) || (error instanceof EmptyException)) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(self(), getString(R.string.label_error_placeholder), error);
                    }
                }));
    }

    /**
     * Builds quotation print data for the new order and wraps it in a CheckoutResultParam that
     * goes back to the main activity on completion and has the first-print flag off. It then opens
     * the result screen; a failure only shows a toast.
     */
    private void showCheckoutResult(OrderRecord orderRecord, int printUnit) {
        addDisposable(PrintOrderHelper.createQuotationData(activityBrief, subShopInfo, orderRecord, printUnit)
                .map(pmImageData -> {
                    CheckoutResultParam param = new CheckoutResultParam();
                    param.title = getString(R.string.print_message_text);
                    param.completeAction = CheckoutResultParam.CompleteAction.MainActivityGoBack;
                    param.pmImageData = pmImageData;
                    param.buttonList = param.getQuotationButtonList(this);
                    param.firstPrint = false;
                    return param;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(param -> {
                    CheckoutResultActivity.start(QuotationCheckoutActivity.this, param);
                }, error -> {
                    ToastUtils.showError(QuotationCheckoutActivity.this, error);
                }));
    }

    /**
     * Records each distinct gid once as a Normal common-used item for this pid, and saves nothing
     * when pid is empty. Times rise by one per kept item so their order is preserved: three
     * distinct goods at time T get T, T+1 and T+2, and a repeated gid is skipped without advancing
     * the count.
     */
    private void saveCommonUsedGoods(String pid, @NonNull List<QuotationGoodsInfo> goodsInfoList) {
        if (!TextUtils.isEmpty(pid)) {
            long currentTime = System.currentTimeMillis();
            List<CommonUsedGoodsItem> cugItems = new ArrayList<>();
            List<Integer> goodsIds = new ArrayList<>();
            int count = 0;
            for (QuotationGoodsInfo goodsItem : goodsInfoList) {
                // 过滤掉重复商品
                Integer goodsId = goodsItem.goodsItem.getMid();
                if (!goodsIds.contains(goodsId)) {
                    CommonUsedGoodsItem commonUsedGoodsItem = new CommonUsedGoodsItem();
                    commonUsedGoodsItem.aid = activityBrief.getAid();
                    commonUsedGoodsItem.mchId = subShopInfo.mch_id;
                    commonUsedGoodsItem.gid = goodsItem.goodsItem.getMid();
                    commonUsedGoodsItem.type = CommonUsedGoodsItem.CommonType.Normal.getValue();
                    commonUsedGoodsItem.pid = pid;
                    commonUsedGoodsItem.time = currentTime + count;

                    cugItems.add(commonUsedGoodsItem);

                    goodsIds.add(goodsId);

                    count++;
                }
            }
            DaoHelper.getInstance().saveCommonUsedGoodsItems(cugItems);
        }
    }

    /**
     * Marks which kind is selected and scrolls the goods list to its header. With a null kind only
     * the first item is selected, and only if its mid is non-null. With a kind, each item with an
     * equal mid is selected, and the last selected one is the scroll target. For kinds [A(1),
     * B(2)] and kind 2, B is selected and the list scrolls to B's header.
     */
    private void scrollToKind(List<MchKindItem> mchKindItems, MchKindItem mchKindItem) {
        MchKindItem selectedMchKindItem = null;
        if (mchKindItems != null) {
            for (int i = 0; i < mchKindItems.size(); i++) {
                MchKindItem checkItem = mchKindItems.get(i);
                if (checkItem.mid == null || mchKindItem != null || i != 0) {
                    if (mchKindItem == null) {
                        checkItem.selected = false;
                        continue;
                    }
                    if (checkItem.mid == null || !checkItem.mid.equals(mchKindItem.mid)) {
                        checkItem.selected = false;
                        continue;
                    }
                    checkItem.selected = true;
                } else {
                    // 未指定分类时默认选中首个分类
                    checkItem.selected = true;
                }
                selectedMchKindItem = checkItem;
            }
        }
        // The kind bar is reset even when nothing matched, so old selection marks disappear.
        updateKindAdapter(mchKindItems, true);
        if (null != selectedMchKindItem) {
            int position = adapter.getItems().indexOf(selectedMchKindItem);
            // No scroll happens when the selected kind has no header among the adapter's current
            // items.
            if (position != -1) {
                goodsRecycler.scrollToPosition(position);
            }
        }
    }

    /**
     * Filters srcData by search text (a case-sensitive substring of name or nameFirstLetter) and,
     * under the EqZero label, keeps only rows priced 0. It then groups what is left by main kind:
     * each known kind becomes a header followed by its rows sorted with CountComparator, the kinds
     * are ordered by MchKindComparator, and rows with an unknown kind go last with no header. Only
     * when refreshCurrentData is true does the grouped list replace goodsList.
     */
    private void refreshGoodsList(boolean showLoading,
                                  String searchValue,
                                  List<QuotationGoodsInfo> srcData,
                                  boolean refreshCurrentData) {
        if (showLoading) {
            showLoadingDialog();
        }

        Flowable<List<MchKindItem>> mchKindObservable =
                MchKindRepository.getMchKindsByType(subShopInfo.mch_id, MchKindItem.KindType.Default.getValue(), false)
                        .map(list -> {
                            // An extra all-goods kind with mid 0 and sn 1000 is appended to the
                            // loaded kinds, so rows whose mainKindMid equals that mid also get a
                            // header.
                            MchKindItem mchKindItem = new MchKindItem(0L, getString(R.string.allGoodsMchKind));
                            mchKindItem.sn = 1000L; // 固定排在最后
                            list.add(mchKindItem);
                            return list;
                        });
        // The previous pipeline is passed to removeDisposable before searchDisposable is pointed
        // at the new one.
        removeDisposable(searchDisposable);
        searchDisposable = Flowable.just(srcData)
                .map(quotationGoodsInfos -> {
                    // 筛选用户选择的结果信息
                    List<QuotationGoodsInfo> result = new ArrayList<>();
                    for (QuotationGoodsInfo data : quotationGoodsInfos) {
                        GoodsItem goodsItem = data.goodsItem;

                        boolean isQualifiedData = true;

                        if (!TextUtils.isEmpty(searchValue)) {
                            if (!(goodsItem.name.contains(searchValue) || goodsItem.nameFirstLetter.contains(searchValue))) {
                                isQualifiedData = false;
                            }
                        }

                        if (isQualifiedData) {
                            if (IntelliQuotationGoodsLabel.Quotation.EqZero.getDescribe().equals(quotationLabel.quotation)) {
                                if (!(goodsItem.getPriceX() == 0)) {
                                    isQualifiedData = false;
                                }
                            }
                        }

                        if (isQualifiedData) {
                            result.add(data);
                        }
                    }
                    return result;
                })
                .zipWith(mchKindObservable, (quotationGoodsInfoList, mchKindList) -> {
                    ArrayMap<Long, MchKindItem> mchKindMap = new ArrayMap<>();
                    ArrayMap<MchKindItem, List<QuotationGoodsInfo>> goodsMap = new ArrayMap<>();

                    for (MchKindItem mchKindItem : mchKindList) {
                        mchKindMap.put(mchKindItem.mid, mchKindItem);
                    }

                    List<MchKindItem> modifiedList = new ArrayList<>();
                    List<QuotationGoodsInfo> unKindQuotationGoodsInfoList = null;
                    for (QuotationGoodsInfo quotationGoodsInfo : quotationGoodsInfoList) {
                        MchKindItem mchKindItem = mchKindMap.get(quotationGoodsInfo.goodsItem.mainKindMid);
                        if (mchKindItem != null) {
                            if (!modifiedList.contains(mchKindItem)) {
                                modifiedList.add(mchKindItem);
                            }

                            List<QuotationGoodsInfo> goodsList = goodsMap.get(mchKindItem);
                            if (goodsList == null) {
                                goodsList = new ArrayList<>();
                                goodsMap.put(mchKindItem, goodsList);
                            }

                            goodsList.add(quotationGoodsInfo);
                        } else {
                            if (unKindQuotationGoodsInfoList == null) {
                                unKindQuotationGoodsInfoList = new ArrayList<>();
                            }
                            unKindQuotationGoodsInfoList.add(quotationGoodsInfo);
                        }
                    }

                    // 已有分类
                    modifiedList.sort(new MchKindItem.MchKindComparator());

                    List<QuotationGoodsInfo> goodsList = new ArrayList<>();
                    List<Object> finalResult = new ArrayList<>();
                    for (MchKindItem kindItem : modifiedList) {
                        List<QuotationGoodsInfo> quotationGoodsInfos = goodsMap.get(kindItem);
                        if (quotationGoodsInfos != null) {
                            // 相同分类下的排序方式
                            quotationGoodsInfos.sort(new QuotationGoodsInfo.CountComparator());
                        }
                        finalResult.add(kindItem);
                        if (quotationGoodsInfos != null) {
                            finalResult.addAll(quotationGoodsInfos);
                            goodsList.addAll(quotationGoodsInfos);
                        }
                    }

                    // 未定义分类
                    if (unKindQuotationGoodsInfoList != null && unKindQuotationGoodsInfoList.size() > 0) {
                        unKindQuotationGoodsInfoList.sort(new QuotationGoodsInfo.CountComparator());
                        finalResult.addAll(unKindQuotationGoodsInfoList);
                        goodsList.addAll(unKindQuotationGoodsInfoList);
                    }

                    // mchKinds keeps only the kinds that still have rows after filtering, so the
                    // kind bar shows just those.
                    mchKinds = modifiedList;
                    if (refreshCurrentData) {
                        this.goodsList = goodsList;
                    }
                    return finalResult;
                })
                .compose(ApiCompose.<List<Object>>rxIoSchedulerHelper())
                .subscribe(result -> {
                    // The button is rechecked only for refreshes without search text; the check
                    // reads selectedGoods either way.
                    if (TextUtils.isEmpty(searchValue)) {
                        updateConfirmButton();
                    }
                    if (showLoading) {
                        dismissLoadingDialog();
                    }
                    adapter.setItems(result);
                    adapter.setLoaded(true);
                    // After every refresh the selection goes back to the first kind (when its mid
                    // is non-null) and the list scrolls to its header.
                    scrollToKind(mchKinds, null);
                }, error -> {
                    if (showLoading) {
                        dismissLoadingDialog();
                    }
                    ToastUtils.showError(QuotationCheckoutActivity.this, error);
                });
        addDisposable(searchDisposable);
    }
}
