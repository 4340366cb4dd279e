/*
 * Shows the goods chosen for an existing order as quotation rows, lets the user change each row's
 * quotation unit or price, and submits the list as an order modification. onCreate reads the goods
 * map and order record from the LocalIntent and builds the views. It then calls loadPricingUnit,
 * which resolves a default unit and calls loadGoodsList. loadGoodsList turns each selected
 * GoodsItem into a QuotationGoodsInfo and hands the list to filterGoods, which groups rows under
 * category headers and fills the adapter. The fields selectedGoodsMap, quotationGoodsList and
 * mchKindList are shared by loading, filtering, deleting and checkout; back and close return
 * selectedGoodsMap to the caller.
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
import com.evvilio.zennedor.model.IntelliQuotationGoodsLabel;
import com.evvilio.zennedor.model.LocalPrint;
import com.evvilio.zennedor.model.MessageSyncInterface;
import com.evvilio.zennedor.model.PidAndGid;
import com.evvilio.zennedor.model.PidAndGidSomeThing;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.QuotationGoodsInfo;
import com.evvilio.zennedor.model.ciparam.MSIParam;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.zennedor.ui.adapter.QuotationGoodsAdapter2;
import com.evvilio.zennedor.ui.adapter.MchKindDelegate;
import com.evvilio.zennedor.ui.fragment.GrossProfitFilterFragment;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.PricingMethod;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import app.order.print.SortOrderUtil;
import app.order.print.MchKindRepository;
import app.order.print.SalesOrderHelper;
import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ListPickerDialog;
import app.util.callback.IndexedPredicate;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.NumberFormatUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class QuotationAddCheckoutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * KEY_GOODS_MAP and KEY_ORDER_RECORD are written by start and read in onCreate; KEY_GOODS_ITEM
     * carries selectedGoodsMap back to the caller when the screen is closed.
     */
    public static final String KEY_GOODS_MAP = "key_goods_map", KEY_ORDER_RECORD = "key_order_record", KEY_GOODS_ITEM = "key_goods_item";
    /**
     * Passed to startActivityForResult by start, so the caller can recognise the result that
     * carries the goods map under KEY_GOODS_ITEM.
     */
    public static final int REQUEST_CODE_CHECKOUT = 3005;
    /**
     * Replaced by the payload of each label bus event; filterGoods compares its quotation field
     * with the EqZero description to decide whether only zero-priced goods are shown.
     */
    private IntelliQuotationGoodsLabel goodsLabel;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Keyed by goods mid, since the delete confirmation removes entries with goodsItem.mid; every
     * load rebuilds the rows from its values, and its size and prices decide whether checkout is
     * enabled.
     */
    private ArrayMap<Integer, GoodsItem> selectedGoodsMap;
    private OrderRecord orderRecord;
    /**
     * Filled by loadPricingUnit and stays null if that load fails; loadGoodsList uses it only when
     * a goods' derived pricing unit is a number unit.
     */
    private String pricingUnit;

    private EditText searchBar;
    private DrawerLayout drawerLayout;
    private TextView titleView;
    private TextView checkoutButton;
    private View filterContainer;
    private RecyclerView goodsRecyclerView, categoryRecyclerView;
    private MchKindAdapter4 mchKindAdapter = null;
    /**
     * Full, sorted row list from the last complete load; search and label filtering read from it
     * but never replace it, and checkout submits it as a whole.
     */
    private List<QuotationGoodsInfo> quotationGoodsList;
    /**
     * Category headers produced by the last filter pass, in display order; the category bar shows
     * them and selectMchKind marks one of them selected.
     */
    private List<MchKindItem> mchKindList;
    private ListDataAdapter multiTypeAdapter;
    /**
     * Latest filter pipeline; filterGoods passes the previous one to removeDisposable before
     * starting a new pass.
     */
    private Disposable searchSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_add_checkout);
        // The goods map and order record are local objects that start put on the intent, so they
        // are read back through LocalIntent rather than from plain extras.
        final LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        selectedGoodsMap = (ArrayMap<Integer, GoodsItem>) intent.getLocal(KEY_GOODS_MAP);
        orderRecord = (OrderRecord) intent.getLocal(KEY_ORDER_RECORD);
        goodsLabel = IntelliQuotationGoodsLabel.getDefault();
        // A missing map becomes empty so later loops over its values work and
        // updateCheckoutEnabled keeps checkout disabled, because it needs at least one entry.
        if (selectedGoodsMap == null) {
            selectedGoodsMap = new ArrayMap<>();
        }
        // Views come first because the bus handler and the callbacks of loadPricingUnit reach
        // filterGoods, which reads searchBar and writes into multiTypeAdapter.
        initViews();
        registerRxBus();
        loadPricingUnit();
    }

    /**
     * Picks the brief's unit when the order has no pid, and otherwise the print unit configured
     * for that pid. Success and failure both go on to loadGoodsList(true). After a failure the
     * error is shown, pricingUnit stays null, and number-unit goods keep the unit derived in
     * loadGoodsList.
     */
    private void loadPricingUnit() {
        Disposable disposable = ApiCompose.create(() -> {
            final String devicePid = orderRecord.getPid();
            return TextUtils.isEmpty(devicePid) ?
                    UnitUtils.getBriefUnit(activityBrief) : UnitUtils.getPrintUnit(activityBrief, devicePid);
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String pricingUnit) throws Exception {
                QuotationAddCheckoutActivity.this.pricingUnit = pricingUnit;
                loadGoodsList(true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtils.showError(QuotationAddCheckoutActivity.this, throwable);
                loadGoodsList(true);
            }
        });
        addDisposable(disposable);
    }

    /**
     * The category bar scrolls horizontally, and a tap on a category passes it to selectMchKind,
     * which highlights it and scrolls the goods list to its header. The goods list uses one
     * ListDataAdapter with two row types: MchKindItem rows are drawn as headers by
     * MchKindDelegate, and QuotationGoodsInfo rows by QuotationGoodsAdapter2.
     */
    private void initRecyclerViews() {
        //category
        categoryRecyclerView = findViewById(R.id.rv_categories);
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        categoryRecyclerView.setLayoutManager(categoryLayoutManager);
        mchKindAdapter = new MchKindAdapter4(this);
        mchKindAdapter.setOnItemClickListener(item -> selectMchKind(mchKindList, item));
        categoryRecyclerView.setAdapter(mchKindAdapter);
        //goods
        goodsRecyclerView = findViewById(R.id.rv_contents);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(QuotationAddCheckoutActivity.this);
        goodsRecyclerView.setLayoutManager(linearLayoutManager);

        multiTypeAdapter = new ListDataAdapter();
        final MchKindDelegate gridItemViewDelegate = new MchKindDelegate(null);
        multiTypeAdapter.replaceExistingItem(MchKindItem.class, gridItemViewDelegate);
        // Row clicks are routed to this activity's onClick, which tells the buttons apart by view
        // id and reads the row's QuotationGoodsInfo from the view tag. The second callback lets
        // row edits re-evaluate the checkout button.
        final QuotationGoodsAdapter2 quotationGoodsAdapter = new QuotationGoodsAdapter2(activityBrief.getActivityMode(), this::onClick, () -> updateCheckoutEnabled());
        multiTypeAdapter.replaceExistingItem(QuotationGoodsInfo.class, quotationGoodsAdapter);
        goodsRecyclerView.setAdapter(multiTypeAdapter);
    }

    private void initViews() {
        filterContainer = findViewById(R.id.filter_container);
        titleView = findViewById(R.id.title_view);
        checkoutButton = findViewById(R.id.btn_checkout);
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        drawerLayout = findViewById(R.id.drawer);
        // The right drawer starts locked closed, so it cannot be swiped open; only openDrawer
        // unlocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        // While the drawer tagged "right" slides, the main content is shifted left by the drawer
        // width times the slide offset. For example, a 300 px drawer at offset 0.5 moves the
        // content by -150 px, so the content is pushed aside rather than covered. Closing the
        // drawer by hand locks it again.
        EmptyDrawerListener drawerListener = new EmptyDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                View mContent = drawerLayout.getChildAt(0);
                if (drawerView.getTag().equals("right")) {
                    float rightTx = -drawerView.getMeasuredWidth() * slideOffset;
                    mContent.setTranslationX(rightTx);
                    mContent.invalidate();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        };
        drawerLayout.addDrawerListener(drawerListener);
        // skipInitialValue stops a filter pass from running during setup. Text must rest for 300
        // ms before the term refilters quotationGoodsList. These passes show no loading dialog and
        // use hasLoaded false, so the stored full list is kept.
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent c) {
                        final String term = c.text().toString();
                        filterGoods(false, term, quotationGoodsList, false);
                    }
                }));
        // The search key filters at once without waiting for the debounce. Returning true for
        // every action marks it handled, so the editor's default action handling does not run.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterGoods(false, v.getText().toString(), quotationGoodsList, false);
            }
            return true;
        });
        // The filter fragment is created with both flags false and placed into R.id.container.
        final GrossProfitFilterFragment newInstance = GrossProfitFilterFragment.newInstance(false, false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, newInstance)
                .commit();
        initRecyclerViews();
    }

    /**
     * The subscription ends when the activity is destroyed. Each label event closes and locks the
     * drawer, stores the new label, and refilters the current search text with the loading dialog
     * shown.
     */
    private void registerRxBus() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_INTELLI_QUOTATION_GOODS_LABEL)
                .setOnNext(intelliQuotationGoodsLabelRxEvent -> {
                    resetDrawer();
                    goodsLabel = (IntelliQuotationGoodsLabel) intelliQuotationGoodsLabelRxEvent.getPayload();
                    filterGoods(true, searchBar.getText().toString(), quotationGoodsList, false);
                })
                .build();
    }

    /**
     * Closes the right drawer and locks it again, so it cannot be swiped back open until
     * openDrawer is called.
     */
    public void resetDrawer() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    /**
     * Unlocks the drawer as it opens, so the user can also swipe it shut; onDrawerClosed then
     * locks it again.
     */
    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }

    /**
     * Only accepts successful results from EditQuotationGoodsActivity. The edited row's price is
     * converted from the goods' own unit to the row's quotation unit using getPrice, then
     * formatted, and the row is refreshed. If the goods price is null the row is left unchanged
     * and checkout is not re-evaluated.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EditQuotationGoodsActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            final QuotationGoodsInfo quotationGoodsInfo = (QuotationGoodsInfo) new LocalIntent(data).getLocalForClass(EditQuotationGoodsActivity.class, "key_base_quotation_info");
            if (quotationGoodsInfo != null) {
                final GoodsItem goodsItem = quotationGoodsInfo.goodsItem;
                if (goodsItem.getPrice() != null) {
                    quotationGoodsInfo.quotationPrice = UnitUtils.convertUnit(goodsItem.getUnit(), quotationGoodsInfo.quotationUnit, goodsItem.getPrice().doubleValue());
                    quotationGoodsInfo.quotationPriceText = NumberFormatUtils.formatPercent(quotationGoodsInfo.quotationPrice);
                    multiTypeAdapter.refreshItem(quotationGoodsInfo);
                    updateCheckoutEnabled();
                }
            }
        }
    }

    /**
     * Returns the possibly shrunken selectedGoodsMap with RESULT_OK, the same result the close
     * button sends, so the caller sees deletions made here.
     */
    @Override
    public void onBackPressed() {
        final Intent intent = new LocalIntent().putLocalForActivity(this, KEY_GOODS_ITEM, selectedGoodsMap);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ib_close: {
                final Intent intent = new LocalIntent().putLocalForActivity(this, KEY_GOODS_ITEM, selectedGoodsMap);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            // Counts goods whose price is exactly zero to pick the warning text. For example, two
            // zero prices show tip_price_zero_change with 2, and none shows the plain
            // confirmation. The loop dereferences price; updateCheckoutEnabled disables the button
            // while any price is null.
            case R.id.btn_checkout: {
                int negativeCount = 0;
                for (GoodsItem goodsItem : selectedGoodsMap.values()) {
                    if (goodsItem.price.doubleValue() == 0) {
                        negativeCount++;
                    }
                }
                final ConfirmDialog confirmDialog = ConfirmDialog.newInstance(negativeCount > 0 ? getString(R.string.tip_price_zero_change, negativeCount) :
                        getString(R.string.tip_sure_checkout_order_update));
                confirmDialog.setResultCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onResult(boolean confirmed) {
                        // Submits the full quotationGoodsList, not the rows left by a search, and
                        // passes the button so it stays disabled while the request runs.
                        if (confirmed)
                            submitModify(orderRecord, quotationGoodsList, view);
                    }
                });
                confirmDialog.showInActivity(this);
                break;
            }
            case R.id.v_tab_filter:
                openDrawer();
                break;
            case R.id.icon: {
                final QuotationGoodsInfo holder = (QuotationGoodsInfo) view.getTag();
                final ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.tip_sure_delete_goods_in_order));
                confirmDialog.setResultCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onResult(boolean confirmed) {
                        if (confirmed) {
                            // Removing the entry by mid and reloading rebuilds rows, headers and
                            // the stored list, so an emptied category loses its header and
                            // checkout is re-evaluated.
                            final GoodsItem goodsItem = holder.goodsItem;
                            selectedGoodsMap.remove(goodsItem.mid);
                            loadGoodsList(true);
                        }
                    }
                });
                confirmDialog.showInActivity(this);
                break;
            }
            case R.id.mod_drop:
                final QuotationGoodsInfo holder = (QuotationGoodsInfo) view.getTag();
                showUnitPicker(holder);
                break;
            case R.id.title_tv:
                final QuotationGoodsInfo goodsInfo = (QuotationGoodsInfo) view.getTag();
                // Opens the editor for this row under the order's pid; the edited row comes back
                // through onActivityResult.
                EditQuotationGoodsActivity.start(this, orderRecord.getPid(), goodsInfo);
                break;
        }
    }

    /**
     * 点击后弹出菜单选择一般计价方式
     */
    private void showUnitPicker(QuotationGoodsInfo holder) {
        // The unit choices depend on whether the goods is sold whole, and the entry whose name
        // matches the row's current quotationUnit is preselected.
        final ArrayList<BeautiTextItem> beautiTextItems = SortOrderUtil.weightUnitItems(holder.goodsItem.isEntireZhi());
        final String title = getString(R.string.template_adverb_select, getString(R.string.prepositional_quotation));
        for (final BeautiTextItem beautiTextItem : beautiTextItems) {
            beautiTextItem.setSelected(beautiTextItem.name.equals(holder.quotationUnit));
        }
        final ListPickerDialog<BeautiTextItem> listPickerDialog = ListPickerDialog.newInstance(title, beautiTextItems, false);
        listPickerDialog.setSelectListener(new IndexedPredicate<BeautiTextItem>() {
            @Override
            public boolean test(int index, BeautiTextItem target) {
                // The chosen name becomes the row's quotation unit. It is also stored through
                // ConsumptionKeyBuilder under the order pid and goods mid.
                final String pricingMethod = holder.quotationUnit = target.name;
                multiTypeAdapter.refreshItem(holder);
                ConsumptionKeyBuilder.setQuotationUnit(orderRecord.getPid(), holder.goodsItem.getMid(), pricingMethod);
                return true;
            }
        });
        final String tag = ListPickerDialog.TAG;
        listPickerDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Runs one filter pass. myswitch shows and hides the loading dialog, term filters by name,
     * goodsList is the source rows, and hasLoaded decides whether the sorted result replaces
     * quotationGoodsList. A category query and the filtered rows are zipped; the rows are grouped
     * under sorted headers, shown in the adapter, and the category selection is reset.
     */
    private void filterGoods(boolean myswitch, final String term, List<QuotationGoodsInfo> goodsList, final boolean hasLoaded) {
        if (myswitch) showLoadingDialog();
        //品类信息
        final Flowable<List<MchKindItem>> flowable = MchKindRepository.getMchKindsByType(subShopInfo.mch_id, MchKindItem.KindType.Default.getValue(), false)
                .map(new Function<List<MchKindItem>, List<MchKindItem>>() {
                    @Override
                    public List<MchKindItem> apply(List<MchKindItem> mchKindItems) throws Exception {
                        //添加品类-未分类
                        final MchKindItem mchKindUnCategory = new MchKindItem(0L, getString(R.string.category_uncategory));
                        // The uncategorized entry gets mid 0 and sn 1000 and is appended after the
                        // queried categories. A goods whose mainKindMid is 0 therefore finds this
                        // entry in the mid lookup below and is grouped under it.
                        mchKindUnCategory.sn = 1000L;
                        mchKindItems.add(mchKindUnCategory);
                        return mchKindItems;
                    }
                });
        // Only the newest pass is tracked, so a slow older pass is not left registered next to its
        // replacement.
        removeDisposable(searchSubscription);
        final Flowable<List<QuotationGoodsInfo>> listFlowable = Flowable.just(goodsList)
                .map(new Function<List<QuotationGoodsInfo>, List<QuotationGoodsInfo>>() {
                    @Override
                    public List<QuotationGoodsInfo> apply(List<QuotationGoodsInfo> quotationGoodsInfos) throws Exception {
                        final List<QuotationGoodsInfo> list = new ArrayList<>();
                        for (QuotationGoodsInfo quotationGoodsInfo : quotationGoodsInfos) {
                            final GoodsItem goodsItem = quotationGoodsInfo.goodsItem;
                            // An empty term keeps every row. Otherwise the term must occur,
                            // case-sensitively, in the name or in nameFirstLetter.
                            if (!TextUtils.isEmpty(term)) {
                                if (!goodsItem.name.contains(term) && !goodsItem.nameFirstLetter.contains(term)) {
                                    continue;
                                }
                            }
                            //如果是0
                            final boolean eqZeroQuotation = IntelliQuotationGoodsLabel.Quotation.EqZero.getDescribe().equals(goodsLabel.quotation);
                            if (eqZeroQuotation) {
                                if (goodsItem.getPriceX().doubleValue() != 0) {
                                    continue;
                                }
                            }
                            list.add(quotationGoodsInfo);
                        }
                        return list;
                    }
                });
        // zipWith pairs the filtered rows with the category list, so the grouping sees both at
        // once.
        searchSubscription = listFlowable.zipWith(flowable, new BiFunction<List<QuotationGoodsInfo>, List<MchKindItem>, List<Object>>() {
            @Override
            public List<Object> apply(List<QuotationGoodsInfo> quotationGoodsInfos, List<MchKindItem> mchKindItems) throws Exception {
                final ArrayMap<Long, MchKindItem> mchKindMap = new ArrayMap<>();
                final ArrayMap<MchKindItem, List<QuotationGoodsInfo>> typedGoods = new ArrayMap<>();
                for (MchKindItem mchKindItem : mchKindItems) {
                    mchKindMap.put(mchKindItem.mid, mchKindItem);
                }
                //kind==null
                List<QuotationGoodsInfo> kindNullInfoList = null;
                final List<MchKindItem> sortedMchKindList = new ArrayList<>();
                // A row whose mainKindMid maps to a category adds that category once, on first
                // sight, and joins its bucket. Rows with a null or unknown mid go to
                // kindNullInfoList. Categories that own no row never get a header.
                for (QuotationGoodsInfo quotationGoodsInfo : quotationGoodsInfos) {
                    final GoodsItem goodsItem = quotationGoodsInfo.goodsItem;
                    final Long mainKindMid = goodsItem.mainKindMid;
                    final MchKindItem mchKindItem = mchKindMap.get(mainKindMid);
                    if (mchKindItem != null) {
                        if (!sortedMchKindList.contains(mchKindItem)) {
                            sortedMchKindList.add(mchKindItem);
                        }
                        List<QuotationGoodsInfo> infos = typedGoods.get(mchKindItem);
                        if (infos != null) {
                            infos.add(quotationGoodsInfo);
                        } else {
                            infos = new ArrayList<>();
                            typedGoods.put(mchKindItem, infos);
                            infos.add(quotationGoodsInfo);
                        }
                        continue;
                    }
                    if (kindNullInfoList == null) {
                        kindNullInfoList = new ArrayList<>();
                    }
                    kindNullInfoList.add(quotationGoodsInfo);
                }
                //品类排序
                Collections.sort(sortedMchKindList, new MchKindItem.MchKindComparator());
                //同品类内排序
                final List<Object> realItems = new ArrayList<>();
                final List<QuotationGoodsInfo> sortedSkuBasicInfoList = new ArrayList<>();
                // Each category contributes its header followed by its rows sorted by
                // CountComparator; sortedSkuBasicInfoList gets the same rows without headers. For
                // example, rows A in kind 5, B in kind 0 and C in an unknown kind give [kind 5
                // header, A, uncategorized header, B, C], with the two headers in comparator
                // order.
                for (MchKindItem kindItem : sortedMchKindList) {
                    final List<QuotationGoodsInfo> quotationGoodsInfoList = typedGoods.get(kindItem);
                    if (quotationGoodsInfoList != null) {
                        Collections.sort(quotationGoodsInfoList, new QuotationGoodsInfo.CountComparator());
                    }
                    realItems.add(kindItem);
                    if (quotationGoodsInfoList != null) {
                        realItems.addAll(quotationGoodsInfoList);
                        sortedSkuBasicInfoList.addAll(quotationGoodsInfoList);
                    }
                }
                // Rows without a known category are appended last, with no header above them.
                if (kindNullInfoList != null && kindNullInfoList.size() > 0) {
                    Collections.sort(kindNullInfoList, new QuotationGoodsInfo.CountComparator());
                    realItems.addAll(kindNullInfoList);
                    sortedSkuBasicInfoList.addAll(kindNullInfoList);
                }
                mchKindList = sortedMchKindList;
                // Only full loads pass hasLoaded true. For example, if a search leaves 2 of 10
                // rows, quotationGoodsList still holds 10, so clearing the search shows all of
                // them and checkout submits all 10.
                if (hasLoaded) {
                    QuotationAddCheckoutActivity.this.quotationGoodsList = sortedSkuBasicInfoList;
                }
                return realItems;
            }
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<List<Object>>() {
                    @Override
                    public void accept(List<Object> goods) throws Exception {
                        // The checkout state is only re-evaluated when no search term is active.
                        if (TextUtils.isEmpty(term)) updateCheckoutEnabled();

                        if (myswitch) dismissLoadingDialog();
                        multiTypeAdapter.refreshItem(goods);
                        multiTypeAdapter.setNoMoreData(true);
                        // A null selection leaves the first category selected only if its mid is
                        // null and deselects the rest, then refreshes the category bar.
                        selectMchKind(mchKindList, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (myswitch) dismissLoadingDialog();
                        ToastUtils.showError(QuotationAddCheckoutActivity.this, throwable);
                    }
                });
        addDisposable(searchSubscription);
    }

    /**
     * Checkout is enabled only when at least one goods is selected and none has a null price; zero
     * prices are allowed and only trigger the warning. For example, three goods with one null
     * price disable the button, and an empty map disables it too.
     */
    private void updateCheckoutEnabled() {
        boolean newEnabled = true;
        for (GoodsItem goodsItem : selectedGoodsMap.values()) {
            if (goodsItem.price == null) {
                newEnabled = false;
                break;
            }
        }
        newEnabled = selectedGoodsMap.size() > 0 && newEnabled;
        checkoutButton.setEnabled(newEnabled);
    }

    private void submitModify(final OrderRecord orderRecord, final List<QuotationGoodsInfo> quotationGoods, View button) {
        // The aid and mch id are captured before the async chain so the success handler syncs with
        // the values current at submit time.
        final String aidCopy = activityBrief.getAid();
        final Long mchIdCopy = subShopInfo.mch_id;
        button.setEnabled(false);
        showBlankDialog();
        addDisposable(ApiCompose.create(() -> buildModifyParam(orderRecord, quotationGoods))
                .flatMap(modifyMixBaseParam -> {
                    // The item notes stored locally for the order plus the notes being submitted
                    // form the count given to checkRemainingAsync, for example 4 + 3 = 7. An error
                    // from that check ends the chain before the request is sent; on success the
                    // chain carries on with the param.
                    final int itemCountOfServer = (int) DaoHelper.getInstance().countItemNotes(orderRecord.orderId, new WhereCondition[0]);
                    final int itemCountOnSubmit = modifyMixBaseParam.itemNote.size();
                    return SalesOrderHelper.checkRemainingAsync(QuotationAddCheckoutActivity.this,
                            activityBrief, itemCountOfServer + itemCountOnSubmit)
                            .map(result -> modifyMixBaseParam);
                })
                .flatMap(modifyMixBaseParam -> IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(), modifyMixBaseParam.order_id, modifyMixBaseParam)
                        .compose(ApiCompose.handlePlatformCodeIgnoreData())
                        .map(response -> {
                            OrderDisplayHelper.saveModifiedOrderGoods(String.valueOf(mchIdCopy), modifyMixBaseParam, orderRecord.getPid());
                            return response;
                        }))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<BasePlatformResponse>() {
                          @Override
                          public void accept(BasePlatformResponse response) throws Exception {
                              button.setEnabled(true);
                              dismissPauseDialog();
                              final MSIParam param = new MSIParam(aidCopy, mchIdCopy);
                              new MessageSyncInterface(MessageSyncInterface.InterfaceType.SyncOrderData,
                                      param, EventId.MSG_ID_MODIFY_ORDER_SUCCESS).doSync(integer -> {});
                              QuotationOrderDetailActivity.startNewTask(QuotationAddCheckoutActivity.this);
                          }
                      }, new Consumer<Throwable>() {
                          @Override
                          public void accept(Throwable throwable) throws Exception {
                              button.setEnabled(true);
                              dismissPauseDialog();
                              // IllegalException and EmptyException messages are shown as they
                              // are; every other error gets the update-failed tip along with the
                              // throwable.
                              if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                                  ToastUtils.show(throwable.getMessage());
                                  return;
                              }
                              ToastUtils.showErrorWithTag(self(), getString(R.string.tip_update_order_failed), throwable);
                          }
                      }

                ));
    }

    /**
     * Builds one ItemNote for each quotation row. Each note uses the quotation unit, the price
     * rounded to 2 decimals, tax rate, HS code and specification, and is marked with OP_TYPE_ADD.
     * A note whose gid already exists in the order keeps that note's price, and new goods get
     * none. A null list yields an empty itemNote list, so the remaining check counts only stored
     * notes.
     */
    private EOrderModifyMchMixParam buildModifyParam(OrderRecord orderRecord, List<QuotationGoodsInfo> quotationGoodsList) {
        final String login = PlatformPreference.INSTANCE.getUserId();
        final EOrderModifyMchMixParam modifyParam = new EOrderModifyMchMixParam();
        modifyParam.uid = orderRecord.uid;
        modifyParam.aid = orderRecord.aid;
        modifyParam.order_id = orderRecord.orderId;
        // The time and signature are computed first, and the cid is then derived from the
        // logged-in user id.
        modifyParam.calcTimeAndSign(QuotationAddCheckoutActivity.this);
        modifyParam.cid = modifyParam.calCid(login);
        final ArrayMap<Integer, ItemNote> itemNoteMap = new ArrayMap<>();
        if (orderRecord.getItemNote() != null) {
            for (final ItemNote itemNote : orderRecord.getItemNote()) {
                itemNoteMap.put(itemNote.gid, itemNote);
            }
        }
        modifyParam.itemNote = new ArrayList<>();
        if (quotationGoodsList != null) {
            for (final QuotationGoodsInfo quotationGoods : quotationGoodsList) {
                final GoodsItem goodsItem = quotationGoods.goodsItem;
                final ItemNote itemNote = new ItemNote();
                itemNote.name = goodsItem.getName();
                itemNote.type = goodsItem.type;
                itemNote.note = goodsItem.note;
                itemNote.uprice = NumberFormatUtils.roundToDecimals(quotationGoods.quotationPrice, 2);
                itemNote.tbox = quotationGoods.taxRate;
                itemNote.hs_code = quotationGoods.hsCode;
                itemNote.specification = quotationGoods.specification;
                itemNote.unit = quotationGoods.quotationUnit;
                itemNote.gid = goodsItem.mid;
                itemNote.opType = GoodsItem.OP_TYPE_ADD;
                final ItemNote itemNoteServerObject = itemNoteMap.get(itemNote.gid);
                if (itemNoteServerObject != null) {
                    itemNote.price = itemNoteServerObject.price;
                }
                modifyParam.itemNote.add(itemNote);
            }
        }
        return modifyParam;
    }

    /**
     * With a null selection, only index 0 can be selected, and only if its mid is null. With a
     * selection, the category whose non-null mid equals the selected mid is marked, and a null mid
     * never matches. The list then scrolls to that category's header, found among the same
     * instances that filterGoods put into the adapter; a category with no header in the list
     * causes no scroll.
     */
    private void selectMchKind(List<MchKindItem> items, MchKindItem selectedKind) {
        MchKindItem kindToAnchor = null;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                final MchKindItem kindItem = items.get(i);
                if (kindItem.mid == null && selectedKind == null && i == 0) {
                    kindItem.selected = true;
                    kindToAnchor = kindItem;
                } else {
                    if (selectedKind == null) {
                        kindItem.selected = false;
                    } else {
                        if (kindItem.mid != null && kindItem.mid.equals(selectedKind.mid)) {
                            kindItem.selected = true;
                            kindToAnchor = kindItem;
                        } else {
                            kindItem.selected = false;
                        }
                    }
                }
            }
        }
        updateMchKinds(items, true);
        if (kindToAnchor != null) {
            final int index = multiTypeAdapter.getItems().indexOf(kindToAnchor);
            if (index != -1) goodsRecyclerView.scrollToPosition(index);
        }
    }

    /**
     * replaceItems true swaps the bar's data and redraws it, false appends, and a null list
     * changes nothing.
     */
    private void updateMchKinds(List<MchKindItem> mchKinds, boolean replaceItems) {
        if (mchKinds != null) {
            if (replaceItems) {
                mchKindAdapter.setData(mchKinds);
                mchKindAdapter.notifyDataSetChanged();
            } else {
                mchKindAdapter.addAll(mchKinds);
            }
        }
    }

    /**
     * Turns every selected goods into a QuotationGoodsInfo. Goods are ordered with
     * GoodsKindComparator over the queried categories, the unit and price are resolved per goods,
     * and the result goes to filterGoods with hasLoaded true so it becomes the stored list. The
     * loading dialog is dismissed here and, when myswitch is set, shown again by filterGoods.
     */
    private void loadGoodsList(boolean myswitch) {
        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;

        if (myswitch) showLoadingDialog();
        Flowable flowable = MchKindRepository.getMchKindsByType(mchId, MchKindItem.KindType.Default.getValue(), true)
                .map(new Function<List<MchKindItem>, List<QuotationGoodsInfo>>() {
                    @Override
                    public List<QuotationGoodsInfo> apply(List<MchKindItem> mchKindItems) throws Exception {
                        final LocalPrint localPrint = DaoHelper.getInstance().getLocalPrint(orderRecord.getPid());
                        //完成品类的排序
                        final List<GoodsItem> goods = new ArrayList<>(selectedGoodsMap.values());
                        final GoodsItem.GoodsKindComparator goodsKindComparator = new GoodsItem.GoodsKindComparator(mchKindItems);
                        Collections.sort(goods, goodsKindComparator);
                        final List<QuotationGoodsInfo> quotationGoodsList = new ArrayList<>();

                        final ArrayMap<PidAndGid, PidAndGidSomeThing> pidAndGidSomeThingMap = new ArrayMap<>();
                        final List<PidAndGid> pidAndGidList = new ArrayList<>();
                        final String pid = orderRecord.getPid();
                        // With an empty order pid no pairs are collected, so no stored quotation
                        // unit can be found for any goods.
                        if (!TextUtils.isEmpty(pid)) {
                            for (GoodsItem goodsItem : goods) {
                                final PidAndGid pg = new PidAndGid(pid, goodsItem.getMid());
                                if (!pidAndGidList.contains(pg)) {
                                    pidAndGidList.add(pg);
                                }
                            }
                        }
                        // Only the poultry-sort, store, supply-HK and pork-wholesale-distribution
                        // modes read stored per-pid-and-gid settings, keyed here by pid and gid
                        // for lookup below.
                        if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isSupplyHkMode()
                                || activityBrief.isPorkWholesaleDistributionMode()) {
                            final List<PidAndGidSomeThing> tempPidAndGidSomeThings = DaoHelper.getInstance().findPidAndGidSomeThings(pidAndGidList);
                            for (final PidAndGidSomeThing pidAndGidSomeThing : tempPidAndGidSomeThings) {
                                pidAndGidSomeThingMap.put(new PidAndGid(pidAndGidSomeThing.getPid(), pidAndGidSomeThing.getGid()), pidAndGidSomeThing);
                            }
                        }
                        for (final GoodsItem goodsItem : goods) {
                            String defaultPricingUnit = null;
                            final boolean needLocalConfig = (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isSupplyHkMode()
                                    || activityBrief.isPorkWholesaleDistributionMode());
                            // The unit is resolved in a fixed order. A non-empty stored quotation
                            // unit for this pid and gid wins. Otherwise the unit comes from the
                            // goods status and unit, where number units in those modes are first
                            // mapped through the local print setting. If that still yields a
                            // number unit, the loaded pricingUnit replaces it when present.
                            if (needLocalConfig) {
                                final PidAndGidSomeThing pidAndGidSomeThing = pidAndGidSomeThingMap.get(new PidAndGid(pid, goodsItem.getMid()));
                                if (pidAndGidSomeThing != null && !TextUtils.isEmpty(pidAndGidSomeThing.quotationUnit)) {
                                    defaultPricingUnit = pidAndGidSomeThing.quotationUnit;
                                }
                            }
                            if (TextUtils.isEmpty(defaultPricingUnit)) {
                                final Integer status = goodsItem.getStatusX();
                                String unit = goodsItem.getUnit();
                                //针对数字计数的商品，统一设置单位为本地配置计价单位。
                                if (GoodsItem.NumberUnit.isNumberUnit(unit)) {
                                    if (needLocalConfig && localPrint != null) {
                                        unit = PrintContentParam.PrintUnit.getUnit(localPrint.getUnit(), goodsItem.getUnit());
                                    }
                                }
                                defaultPricingUnit = PricingMethod.getPricingUnit(status, unit);
                                //针对上商品重量单位位数字计数的
                                if (GoodsItem.NumberUnit.isNumberUnit(defaultPricingUnit)) {
                                    if (!TextUtils.isEmpty(pricingUnit)) {
                                        defaultPricingUnit = pricingUnit;
                                    }
                                }
                            }

                            final QuotationGoodsInfo realInfo = new QuotationGoodsInfo();
                            realInfo.name = goodsItem.getName();
                            // The chosen unit goes through getPricingUnit once more with the goods
                            // status before it becomes the row's quotation unit.
                            realInfo.quotationUnit = PricingMethod.getPricingUnit(goodsItem.getStatusX(), defaultPricingUnit);
                            // Price and price text are converted from the goods' own unit to the
                            // quotation unit, using getPriceX rather than getPrice.
                            realInfo.quotationPrice = UnitUtils.convertUnit(goodsItem.getUnit(), realInfo.quotationUnit, goodsItem.getPriceX().doubleValue());
                            realInfo.quotationPriceText = NumberFormatUtils.formatPercent(realInfo.quotationPrice);
                            realInfo.goodsItem = goodsItem;
                            realInfo.hsCode = goodsItem.hsCode;
                            realInfo.specification = goodsItem.specification;
                            // Every row starts with tax rate 0 and no historical quotations, and
                            // buildModifyParam sends that tax rate as tbox.
                            realInfo.taxRate = 0;
                            realInfo.historicalQuotationList = null;
                            quotationGoodsList.add(realInfo);
                        }
                        return quotationGoodsList;
                    }
                });
        addDisposable(flowable.compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<List<QuotationGoodsInfo>>() {
                    @Override
                    public void accept(List<QuotationGoodsInfo> goodsList) throws Exception {
                        if (myswitch) dismissLoadingDialog();
                        filterGoods(myswitch, searchBar.getText().toString(), goodsList, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (myswitch) dismissLoadingDialog();
                        ToastUtils.showError(self(), e);
                    }
                }));
    }

    /**
     * Entry point: puts the goods map and order record on a LocalIntent and starts this screen for
     * REQUEST_CODE_CHECKOUT; the possibly edited map comes back under KEY_GOODS_ITEM.
     */
    public static void start(BaseActivity from, ArrayMap<Integer, GoodsItem> goodsItemMap, OrderRecord order) {
        LocalIntent intent = new LocalIntent(from, QuotationAddCheckoutActivity.class);
        intent.putLocal(KEY_GOODS_MAP, goodsItemMap);
        intent.putLocal(KEY_ORDER_RECORD, order);
        from.startActivityForResult(intent, REQUEST_CODE_CHECKOUT);
    }
}
