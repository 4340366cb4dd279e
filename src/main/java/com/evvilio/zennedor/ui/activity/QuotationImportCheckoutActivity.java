/*
 * Builds and submits a quotation order from goods parsed out of one or more delivery orders.
 * onCreate reads the checkout param and merges every parsed order into one deliveryOrder.
 * loadQuotationGoods then turns each parsed item into a priced row. The price comes from the
 * after-tax price, else from the unit price plus tax, else from the first historical quotation for
 * that goods. The full list in goodsList is filtered by search text and by the label chosen in the
 * right drawer before it reaches the adapter. The checkout button confirms, checks the order
 * limit, creates the order through the platform API, and stores the item-to-goods matches locally.
 */
package com.evvilio.zennedor.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyDrawerListener;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.IntelliQuotationGoodsLabel;
import com.evvilio.zennedor.model.ParsedDeliveryOrder;
import com.evvilio.zennedor.model.QuotationGoodsInfo;
import com.evvilio.zennedor.model.QuotationImportCheckoutParam;
import com.evvilio.zennedor.model.QuotationImportGoodsInfo;
import com.evvilio.zennedor.ui.adapter.QuotationImportAdapter;
import com.evvilio.zennedor.ui.fragment.GrossProfitFilterFragment;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.order.print.MchKindRepository;
import app.order.print.SalesOrderHelper;
import app.ui.dialog.ConfirmDialog;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class QuotationImportCheckoutActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_GOODS_ITEM = "key_goods_item";
    /**
     * Key under which start() stores the checkout param and onCreate reads it back with getLocal.
     */
    public static final String KEY_CHECKOUT_PARAM = "key_checkout_param";

    private RecyclerView recyclerView;
    private ListDataAdapter adapter;
    private DrawerLayout drawerLayout;
    private View bottomBar;
    private EditText searchEdit;
    private TextView totalPriceView, submitButton;
    /**
     * Current filter label; set to the default in onCreate and replaced whenever a label event
     * arrives on the bus.
     */
    private IntelliQuotationGoodsLabel label;
    private SubShopInfo subShopInfo;
    /**
     * Latest filter pipeline; filterGoods disposes it before starting a new one, so a slower
     * earlier filter cannot overwrite newer results in the adapter.
     */
    private Disposable filterDisposable;
    private QuotationImportCheckoutParam checkoutParam;
    private ActivityBrief memberCard;
    /**
     * Full, unfiltered goods list built by loadQuotationGoods; the submit checks, the zero-price
     * count and the submitted order all use this list, never the filtered view.
     */
    private List<QuotationImportGoodsInfo> goodsList;
    /**
     * Merged view of all orders in the checkout param; stays null when the param has no orderList,
     * which keeps the submit button disabled.
     */
    private ParsedDeliveryOrder deliveryOrder;

    /**
     * Hands the param over through LocalIntent under KEY_CHECKOUT_PARAM, where onCreate expects to
     * find it.
     */
    public static void start(BaseActivity activity, QuotationImportCheckoutParam checkoutParam) {
        LocalIntent intent = new LocalIntent(activity, QuotationImportCheckoutActivity.class);
        intent.putLocal(KEY_CHECKOUT_PARAM, checkoutParam);
        activity.startActivity(intent);
    }

    private void initViews() {
        bottomBar = findViewById(R.id.bottom_view);
        totalPriceView = findViewById(R.id.tv_total_money);
        submitButton = findViewById(R.id.bt_checkout);
        searchEdit = findViewById(org.angmarch.views.R.id.search_bar);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The right drawer starts locked closed so it cannot be swiped open; only openDrawer
        // unlocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.addDrawerListener(new EmptyDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Shifts the main content left by the drawer's width times slideOffset so it moves
                // with the drawer; e.g. a 300px drawer at offset 0.5 moves the content to -150px.
                View mContent = drawerLayout.getChildAt(0);
                if (drawerView.getTag().equals("right")) {
                    mContent.setTranslationX(-drawerView.getMeasuredWidth() * slideOffset);
                    mContent.invalidate();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Re-locks the drawer however it was closed, so it cannot be swiped open again
                // afterwards.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });
        // Typing refilters the list once input has been quiet for 300 ms; the initial empty value
        // is skipped and no loading dialog is shown for these filters.
        addDisposable(RxTextView.textChangeEvents(searchEdit).skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textChangeEvent) {
                        String query = textChangeEvent.text().toString();
                        filterGoods(false, query, goodsList);
                    }
                }));
        // Pressing search on the keyboard filters right away without waiting for the debounce; the
        // listener returns true for every action, so every editor action is consumed.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterGoods(false, v.getText().toString(), goodsList);
            }

            return true;
        });
        // The filter fragment sits in the drawer's menu container; label changes reach this
        // activity through the bus subscription in subscribeLabelEvent.
        GrossProfitFilterFragment filterFragment
                = GrossProfitFilterFragment.newInstance(false, false);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_menu_container, filterFragment).commit();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        // The row adapter gets the click handler and updateSubmitState, so price edits in a row
        // can re-evaluate whether submitting is allowed.
        adapter.register(QuotationImportGoodsInfo.class,
                new QuotationImportAdapter(this::onClick, this::updateSubmitState));
        recyclerView.setAdapter(adapter);
    }


    /**
     * Listens until the activity is destroyed; each label event closes the drawer, stores the new
     * label and refilters the full list with a loading dialog, keeping the current search text.
     */
    private void subscribeLabelEvent() {
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_INTELLI_QUOTATION_GOODS_LABEL)
                .setOnNext(rxEvent -> {
                    closeDrawer();
                    label = (IntelliQuotationGoodsLabel) rxEvent.getPayload();
                    filterGoods(true,
                            searchEdit.getText().toString(), goodsList);
                }).build();
    }

    /**
     * 加载全部智能报价商品
     */
    private void loadQuotationGoods(boolean showLoadingDialog) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        if (showLoadingDialog) {
            showLoadingDialog();
        }
        // Formats prices with at most two decimals, truncating toward negative infinity; e.g.
        // 12.349 becomes "12.34" and 5.0 becomes "5".
        DecimalFormat decimalFormat = new DecimalFormat("####.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        // The per-goods pricing runs in map, once the default merchant kinds have been fetched,
        // and is scheduled through rxIoSchedulerHelper.
        addDisposable(MchKindRepository.getMchKindsByType(mchId,
                MchKindItem.KindType.Default.getValue(), true)
                .map(mchKindItems -> {
                    // Groups every historical order line by its gid so each goods can find its
                    // past quotations; lines with a null gid are skipped, and an empty or null
                    // history leaves the map empty.
                    Map<Integer, List<QuotationGoodsInfo.HistoricalQuotationItem>> historicalQuotationMap
                            = new ArrayMap<>();
                    if (checkoutParam.historicalOrder != null && checkoutParam.historicalOrder.size() > 0) {
                        for (OrderRecord orderRecord : checkoutParam.historicalOrder) {
                            List<ItemNote> itemNotes = orderRecord.getItemNote();
                            if (itemNotes != null) {
                                for (ItemNote itemNote : itemNotes) {
                                    Integer gid = itemNote.getGid();
                                    if (gid != null) {
                                        List<QuotationGoodsInfo.HistoricalQuotationItem> historicalQuotationItems
                                                = historicalQuotationMap.get(gid);
                                        if (historicalQuotationItems == null) {
                                            historicalQuotationItems = new ArrayList<>();
                                            historicalQuotationMap.put(gid,
                                                    historicalQuotationItems);
                                        }
                                        QuotationGoodsInfo.HistoricalQuotationItem historicalQuotationItem
                                                = new QuotationGoodsInfo.HistoricalQuotationItem(orderRecord.getName(),
                                                itemNote, orderRecord.finishTime);
                                        // uprice is in cents; e.g. 1234 is shown as "12.34".
                                        historicalQuotationItem.setFormatPrice(decimalFormat.format(itemNote.uprice / 100.00));
                                        historicalQuotationItems.add(historicalQuotationItem);
                                    }
                                }
                            }
                        }
                    }
                    // One row is produced for each parsed goods item; with no deliveryOrder or no
                    // items the list is empty.
                    List<QuotationImportGoodsInfo> quotationGoodsList = new ArrayList<>();
                    if (deliveryOrder != null && deliveryOrder.goodsItemList != null) {
                        for (ParsedDeliveryOrder.ParsedGoodsItem parsedGoodsItem : deliveryOrder.goodsItemList) {
                            GoodsItem goodsItem = parsedGoodsItem.goodsItem;
                            ParsedDeliveryOrder.ParsedDeliveryItem parsedDeliveryItem = parsedGoodsItem.parsedSortItem;
                            String quotationUnit = parsedDeliveryItem.unit;
                            // The goods' purchase price is formatted for its own unit, parsed
                            // back, and stored as integer cents; e.g. "3.5" gives 350. An empty
                            // formatted string leaves it at 0, and a missing pPrice is treated as
                            // 0.
                            double retailPrice = goodsItem.getPPrice() != null ? goodsItem.getPPrice() : 0;
                            String goodsInPriceString = OrderDisplayHelper.formatAmount(goodsItem.unit, retailPrice);
                            int goodsInPrice = 0;
                            if (!TextUtils.isEmpty(goodsInPriceString)) {
                                double goodsInPriceDouble = Double.parseDouble(goodsInPriceString);
                                goodsInPrice = (int) MathUtils.multiply2(goodsInPriceDouble, 100.00);
                            }
                            // Historical lines were keyed by gid, and here they are looked up by
                            // the goods' mid.
                            List<QuotationGoodsInfo.HistoricalQuotationItem> historicalQuotationItems
                                    = historicalQuotationMap.get(goodsItem.getMid());
                            List<QuotationGoodsInfo.HistoricalQuotationItem> sortedHistoricalQuotationItems = null;
                            if (historicalQuotationItems != null && historicalQuotationItems.size() > 0) {
                                // The items are cloned before sorting because the same history
                                // list can serve several rows with the same mid; marking the first
                                // one checked below must not mark the shared instances.
                                sortedHistoricalQuotationItems = new ArrayList<>();
                                for (QuotationGoodsInfo.HistoricalQuotationItem historicalQuotationItem : historicalQuotationItems) {
                                    sortedHistoricalQuotationItems.add(historicalQuotationItem.clone());
                                }
                                Collections.sort(sortedHistoricalQuotationItems,
                                        new QuotationGoodsInfo.HistoricalQuotationItem.OrderTimeComparator());
                            }
                            // Price in cents, chosen in order: afterTaxPrice × 100 rounded half
                            // up; else unitPrice × 100 × (1 + taxRate/100) rounded; else the first
                            // sorted historical price, converted from its unit to the quotation
                            // unit and marked checked; else 0. E.g. unitPrice 10 with taxRate 13
                            // gives 10 × 100 × 1.13 = 1130.
                            double priceAmount = 0;
                            // Fractional tax rates are truncated by intValue; a missing rate
                            // counts as 0%.
                            int taxRate = parsedDeliveryItem.taxRate != null ? parsedDeliveryItem.taxRate.intValue() : 0;
                            if (parsedDeliveryItem.afterTaxPrice != null) {
                                priceAmount = MathUtils.roundHalfUp(
                                        MathUtils.multiply2(parsedDeliveryItem.afterTaxPrice, 100.00), 0);
                            } else if (parsedDeliveryItem.unitPrice != null) {
                                priceAmount = MathUtils.roundHalfUp(
                                        MathUtils.multiplyThree(parsedDeliveryItem.unitPrice,
                                                100.00, (1 + MathUtils.divide2(taxRate, 100.00))), 0);
                            } else if (sortedHistoricalQuotationItems != null && sortedHistoricalQuotationItems.size() > 0) {
                                QuotationGoodsInfo.HistoricalQuotationItem historicalQuotationItem
                                        = sortedHistoricalQuotationItems.get(0);
                                historicalQuotationItem.setChecked(true);
                                priceAmount = UnitUtils.convertUnit(historicalQuotationItem.getItemNote().unit,
                                        quotationUnit, historicalQuotationItem.getItemNote().getUpriceX());
                            }
                            // Display text of the chosen price, converted back from cents with the
                            // truncating two-decimal format; e.g. 1130 becomes "11.3".
                            String price = decimalFormat.format(MathUtils.divide2(priceAmount, 100.0));
                            QuotationImportGoodsInfo quotationGoodsInfo = new QuotationImportGoodsInfo();
                            quotationGoodsInfo.name = parsedGoodsItem.getName();
                            quotationGoodsInfo.goodsUnit = goodsItem.unit;
                            quotationGoodsInfo.quotationUnit = quotationUnit;
                            quotationGoodsInfo.quotationPrice = priceAmount;
                            quotationGoodsInfo.priceText = price;
                            quotationGoodsInfo.goodsInPrice = goodsInPrice;
                            // Purchase-price label in yuan per goods unit; e.g. 350 cents and unit
                            // "kg" gives "3.5元/kg", which is inserted into the string resource.
                            quotationGoodsInfo.formatGoodsInPrice = getString(R.string.goods_item_in_price,
                                    decimalFormat.format(MathUtils.divide2(goodsInPrice, 100.00))
                                            + "元/" + quotationGoodsInfo.goodsUnit);
                            quotationGoodsInfo.goodsItem = goodsItem;
                            quotationGoodsInfo.note = parsedDeliveryItem.note;
                            quotationGoodsInfo.parsedGoodsItem = parsedGoodsItem;
                            quotationGoodsInfo.historicalQuotationList = sortedHistoricalQuotationItems;
                            quotationGoodsList.add(quotationGoodsInfo);
                        }
                    }
                    return quotationGoodsList;
                })
                .compose(ApiCompose.<List<QuotationImportGoodsInfo>>rxIoSchedulerHelper())
                .subscribe(response -> {
                    if (showLoadingDialog) {
                        dismissLoadingDialog();
                    }
                    // The full list is stored before filtering, so later filters and submit checks
                    // always start from every row.
                    goodsList = response;
                    // The dialog was just dismissed; filterGoods shows it again for its own run
                    // when the flag is set.
                    filterGoods(showLoadingDialog, searchEdit.getText().toString(), goodsList);
                }, throwable -> {
                    if (showLoadingDialog) {
                        dismissLoadingDialog();
                    }
                    ToastUtils.showError(self(), throwable);
                }));
    }

    /**
     * Closing and re-locking go together, so the drawer cannot be swiped open again after a
     * programmatic close.
     */
    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    /**
     * Unlocks the drawer while it is open so the user can swipe it shut.
     */
    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_menu) {
            openDrawer();
        } else if (id == R.id.bt_checkout) {
            // Counts rows in the full list still priced at 0; when there are any, the confirm
            // dialog names how many, otherwise it shows the generic checkout text.
            int undeterminedPriceGoodsCount = 0;
            if (goodsList != null) {
                for (QuotationImportGoodsInfo goods : goodsList) {
                    if (goods.quotationPrice == 0) {
                        undeterminedPriceGoodsCount++;
                    }
                }
            }
            String title = ConfirmDialog.TAG;
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance(undeterminedPriceGoodsCount > 0
                    ? getString(R.string.quotation_import_checkout_dialog_title, undeterminedPriceGoodsCount)
                    : getString(R.string.checkout_dialog_content));
            confirmDialog.setResultCallback(isConfirm -> {
                if (isConfirm) {
                    // The data source is taken from the merged deliveryOrder, which holds the data
                    // source of the last parsed order.
                    submitOrder(checkoutParam.cardInfo, checkoutParam.quotationEffectiveDate,
                            checkoutParam.quotationValidity, deliveryOrder.dataSources,
                            goodsList, v);
                }
            });
            confirmDialog.showInActivity(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_import_checkout);
        LocalIntent intent = new LocalIntent(getIntent());
        // Account and shop come from stored preferences; mch_id and aid from these are used for
        // loading, filtering, the order limit check and the order itself.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        checkoutParam = (QuotationImportCheckoutParam)
                intent.getLocal(KEY_CHECKOUT_PARAM);
        // Concatenates the goods of all parsed orders; dataSources is overwritten on each pass, so
        // the last order's value wins. E.g. orders of 2 and 3 items give 5 rows and the second
        // order's source.
        if (checkoutParam.orderList != null) {
            deliveryOrder = new ParsedDeliveryOrder();
            deliveryOrder.goodsItemList = new ArrayList<>();
            for (ParsedDeliveryOrder order : checkoutParam.orderList) {
                deliveryOrder.dataSources = order.dataSources;
                if (order.goodsItemList != null) {
                    deliveryOrder.goodsItemList.addAll(order.goodsItemList);
                }
            }
        }
        // Set before initViews and the first load, because filterGoods reads label.quotation.
        label = IntelliQuotationGoodsLabel.getDefault();
        initViews();
        subscribeLabelEvent();
        loadQuotationGoods(true);
    }

    /**
     * Applies the search text and the current label to the given list off the main thread and
     * shows the result in the adapter.
     */
    private void filterGoods(boolean showLoadingDialog, String query,
                             List<QuotationImportGoodsInfo> goodsList) {
        if (showLoadingDialog) {
            showLoadingDialog();
        }
        Long mchId = subShopInfo.mch_id;
        // Drops any running filter so only the newest query's result is displayed.
        removeDisposable(filterDisposable);
        filterDisposable = Flowable.just(goodsList)
                .map(goods -> {
                    List<QuotationImportGoodsInfo> filteredGoodsList = new ArrayList<>();
                    for (QuotationImportGoodsInfo goodsInfo : goods) {
                        GoodsItem goodsItem = goodsInfo.goodsItem;
                        if (!TextUtils.isEmpty(query)) {
                            // A non-empty query keeps goods whose name or first-letter string
                            // contains it as an exact, case-sensitive substring.
                            if (!(goodsItem.name.contains(query) || goodsItem.nameFirstLetter.contains(query))) {
                                continue;
                            }
                        }
                        // With the EqZero label selected, only goods whose getPriceX() is 0 are
                        // kept; any other label keeps all goods that pass the search.
                        boolean eqZeroFilter = IntelliQuotationGoodsLabel.Quotation.EqZero.getDescribe()
                                .equals(label.quotation) && goodsItem.getPriceX() != 0;
                        if (eqZeroFilter) {
                            continue;
                        }
                        filteredGoodsList.add(goodsInfo);
                    }
                    return filteredGoodsList;
                })
                .compose(ApiCompose.<List<QuotationImportGoodsInfo>>rxIoSchedulerHelper())
                .subscribe(response -> {
                    // The submit state is only refreshed when no search text is active.
                    if (TextUtils.isEmpty(query)) {
                        updateSubmitState();
                    }
                    if (showLoadingDialog) {
                        dismissLoadingDialog();
                    }
                    adapter.refreshItem(response);
                    adapter.setNoMoreData(true);
                }, throwable -> {
                    if (showLoadingDialog) {
                        dismissLoadingDialog();
                    }
                    ToastUtils.showError(this, throwable);
                });
        addDisposable(filterDisposable);
    }

    /**
     * Submitting requires a delivery order and at least one row, no row with a null price, and at
     * least one price above 0. E.g. prices [0, 1200] enable the button, [null, 1200] and [0, 0]
     * disable it.
     */
    private void updateSubmitState() {
        boolean canSubmit = true;
        boolean hasValidQuotation = false;
        if (goodsList != null) {
            for (QuotationImportGoodsInfo goodsInfo : goodsList) {
                if (goodsInfo.quotationPrice == null) {
                    canSubmit = false;
                    break;
                } else if (goodsInfo.quotationPrice > 0) {
                    hasValidQuotation = true;
                }
            }
        }
        submitButton.setEnabled(deliveryOrder != null && goodsList != null
                && goodsList.size() > 0 && canSubmit && hasValidQuotation);
    }

    /**
     * Fills the mixed-merchant order request with customer, clerk, shop, timing and one item note
     * per positively priced row.
     */
    private DCreateOrderMchMixParam buildCreateOrderParam(ConsumptionDetail cardInfo, long effectiveDate,
                                                          long orderValidity, DataSources dataSources,
                                                          List<QuotationImportGoodsInfo> goodsList) {
        String cClerkId = PlatformPreference.INSTANCE.getUserId();
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = 0.0;
        // note1 and uid carry the card's uid when present; uid otherwise falls back to the
        // logged-in user id.
        if (!TextUtils.isEmpty(cardInfo.getUid())) {
            param.note1 = cardInfo.getUid();
        }
        // note2 records who placed the order: "1001" for a shopkeeper, "name/employeeId" for a
        // clerk, and stays unset for any other clerk type.
        if (clerkType.equals("shopkeeper")) {
            param.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = accountItem.name + "/" + accountItem.employeeId;
        }
        param.name = cardInfo.getUsername();
        param.branchId = cardInfo.getBranchIdX();
        if (!TextUtils.isEmpty(cardInfo.getUid())) {
            param.uid = cardInfo.getUid();
        } else {
            param.uid = PlatformPreference.INSTANCE.getUserId();
        }
        if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
            param.pid = cardInfo.getPrizeId();
        }
        param.aid = memberCard.getAid();
        param.mchId = subShopInfo.mch_id;
        param.calcTimeAndSign(this);
        param.cid = param.calCid(cClerkId);
        // The order content carries the value of the delivery order's data source.
        param.content = dataSources.getValue();
        param.itemNote = new ArrayList<>();
        // Rows with a null or non-positive price are left out, but introduceNum keeps the row's
        // index in the full list, so gaps appear; e.g. if row 1 is priced 0, the notes carry 0 and
        // 2.
        for (int i = 0; i < goodsList.size(); i++) {
            QuotationImportGoodsInfo goodsInfo = goodsList.get(i);
            if (goodsInfo.quotationPrice == null || goodsInfo.quotationPrice <= 0) {
                continue;
            }
            GoodsItem goodsItem = goodsInfo.goodsItem;
            ParsedDeliveryOrder.ParsedDeliveryItem parsedDeliveryItem = goodsInfo.parsedGoodsItem.parsedSortItem;
            int taxRate = parsedDeliveryItem.taxRate != null ? parsedDeliveryItem.taxRate.intValue() : 0;
            ItemNote itemNote = new ItemNote();
            itemNote.name = goodsItem.getName();
            itemNote.type = goodsItem.type;
            itemNote.note = goodsInfo.note;
            // Unit price in cents, as computed in loadQuotationGoods or set later through the row
            // adapter.
            itemNote.uprice = goodsInfo.quotationPrice;
            itemNote.tbox = taxRate;
            // The HS code comes from the local goods record when the import option is checked, and
            // otherwise from the parsed delivery line.
            itemNote.hs_code = checkoutParam.isImportLocalGoodsHsCodeChecked
                    ? goodsItem.hsCode : parsedDeliveryItem.hsCode;
            itemNote.specification = parsedDeliveryItem.goodsName;
            itemNote.unit = goodsInfo.quotationUnit;
            itemNote.gid = goodsItem.mid;
            itemNote.introduceNum = i;
            param.itemNote.add(itemNote);
        }
        // The order is sent as a valid quotation order; time3 holds the effective date, time4 the
        // validity, and the finish time is now.
        param.orderType = CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue();
        param.deliveryTime = new DeliveryTime();
        param.deliveryTime.time3 = effectiveDate;
        param.deliveryTime.time4 = orderValidity;
        param.finishTime = DateUtils.getCurrentTime();
        if (checkoutParam != null) {
            param.note = checkoutParam.note;
        }
        return param;
    }

    private void submitOrder(ConsumptionDetail cardInfo, long effectiveDate,
                             long orderValidity, DataSources dataSources,
                             List<QuotationImportGoodsInfo> goodsList, View submitView) {
        // Disables the button so it cannot be tapped again while the request runs; both result
        // callbacks enable it again.
        submitView.setEnabled(false);
        Long mchId = subShopInfo.mch_id;
        showEmptyMessage(getString(R.string.submit_order_progress_info));
        DCreateOrderMchMixParam param = buildCreateOrderParam(cardInfo, effectiveDate,
                orderValidity, dataSources, goodsList);
        // The limit check is given the number of item notes actually sent, not the size of the
        // full list.
        int checkoutItemCount = param.itemNote.size();
        // The order is created only after the order limit check emits; the create call is retried
        // through RetryWhenHandler(2), and its platform result code is handled by
        // handleOriginPlatformCode.
        addDisposable(SalesOrderHelper
                .checkOrderLimitAsync(this, memberCard, mchId, checkoutItemCount)
                .flatMap(o -> IApi.getPlatformService()
                        .dCreateOrderMchMix(IApi.getSharedToken(), param)
                        .retryWhen(new RetryWhenHandler(2))
                        .compose(ApiCompose.<CreateorderMinusResponse>handleOriginPlatformCode()))
                .compose(ApiCompose.<CreateorderMinusResponse>rxIoSchedulerHelper())
                .subscribe((Consumer<CreateorderMinusResponse>) createorderReturnItem -> {
                    submitView.setEnabled(true);
                    dismissPauseDialog();
                    // Saves the goods of the sent order through OrderDisplayHelper.
                    OrderDisplayHelper.saveMinusOrderGoods(param);
                    if (goodsList != null) {
                        // Only rows that were sent, i.e. priced above 0, are saved as
                        // input-to-goods matches.
                        List<ParsedDeliveryOrder.ParsedGoodsItem> goodsItemList = new ArrayList<>();
                        for (QuotationImportGoodsInfo goodsInfo : goodsList) {
                            if (goodsInfo.quotationPrice != null && goodsInfo.quotationPrice > 0) {
                                goodsItemList.add(goodsInfo.parsedGoodsItem);
                            }
                        }
                        ArrayList<InputGoodsMatch> inputGoodsMatches = buildInputGoodsMatches(cardInfo, goodsItemList);
                        DaoHelper.getInstance().saveInputGoodsMatches(inputGoodsMatches);
                    }
                    // The success message uses the size of the full list, which includes any rows
                    // priced 0 that were not sent.
                    ToastUtils.show(getString(R.string.submit_quotation_success_tip, goodsList.size()));
                    // Returns to the main task and closes this screen.
                    MainActivity.launchTask(this);
                    finish();
                }, (Consumer<Throwable>) throwable -> {
                    submitView.setEnabled(true);
                    dismissPauseDialog();
                    // IllegalException and EmptyException carry a message meant for the user and
                    // are shown as is; any other error is shown under the failed-submission text.
                    if (throwable instanceof IllegalException
                            || throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(self(),
                                getString(R.string.submit_quotation_order_failed),
                                throwable);
                    }
                }));
    }

    /**
     * Turns each sent goods item into a stored match between its parsed delivery name and the
     * chosen goods. Items matched by HS code are skipped. Every match gets ratio 100 and the same
     * hit time, and only manual matches keep the card's prize id as pid.
     */
    private ArrayList<InputGoodsMatch> buildInputGoodsMatches(ConsumptionDetail cardInfo,
                                                              List<ParsedDeliveryOrder.ParsedGoodsItem> goodsList) {
        ArrayList<InputGoodsMatch> inputGoodsMatches = new ArrayList<>();
        long hitTime = System.currentTimeMillis();
        for (ParsedDeliveryOrder.ParsedGoodsItem parsedGoodsItem : goodsList) {
            if (parsedGoodsItem.matchType != InputGoodsMatch.MatchType.HSCODE.getValue().intValue()) {
                InputGoodsMatch match = new InputGoodsMatch();
                match.name = parsedGoodsItem.parsedSortItem.goodsName;
                GoodsItem goodsItem = parsedGoodsItem.goodsItem;
                match.goodsName = goodsItem.name;
                match.gid = goodsItem.mid;
                match.mchId = subShopInfo.mch_id;
                match.matchType = parsedGoodsItem.matchType;
                match.hit = parsedGoodsItem.hit;
                match.ratio = 100;
                match.hitTime = hitTime;
                if (match.matchType == InputGoodsMatch.MatchType.MANU.getValue().intValue()) {
                    match.pid = cardInfo.getPrizeId();
                } else {
                    match.pid = null;
                }
                inputGoodsMatches.add(match);
            }
        }
        return inputGoodsMatches;
    }
}
