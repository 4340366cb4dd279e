/*
 * Builds a goods-receipt bill against a supplier card: it holds the pending items, shows them
 * searchable and sorted, and submits them as a purchase order that also yields print data. The
 * `items` field is the master list. `loadItems` replaces it with a sorted copy, then `filterItems`
 * derives the filtered list the adapter shows, so searching never changes `items`. Edits come back
 * through `onActivityResult`: code 1 brings a card, code 20 brings one edited item and code 21
 * brings a replacement or added list. `onCreate` must read preferences and intent data before
 * `initViews` and `initData`, because loading needs `subShopInfo`, the search box and the header
 * views.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.NormalSetting;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrePurchaseFormItem;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.zennedor.ui.adapter.SwipeFormItemAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ActionResultParam;
import com.evvilio.network.param.CreateOrderMchMixParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.util.callback.IndexedPredicate;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ListPickerDialog;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.order.print.MchKindRepository;
import app.order.print.PrintOrderHelper;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 收货开单
 */
public class PurchaseBillingListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that `onActivityResult` treats as a returned supplier card, read from the extra
     * "key_card".
     */
    public static final int REQUEST_SELECT_CARD = 1;
    /**
     * Key for the card passed through `LocalIntent` by `start`; `onCreate` reads it back.
     */
    public static final String KEY_CARD_INFO = "key_card_info";
    /**
     * Key for the initial item list passed through `LocalIntent` by `start`; `onCreate` reads it
     * into `initialItems`.
     */
    public static final String KEY_PRE_PURCHASE_FORM = "key_pre_purchase_form";

    private TextView userNameView; // 用户姓名
    private TextView owedView; // 欠款
    private View emptyView;
    private TextView headerView;
    private Button submitButton; // 生成订单
    private TextView totalView;
    private EditText searchEdit;
    private ListDataAdapter adapter;
    private ConsumptionDetail card; // 用户信息
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Master list used for totals, submit state and submission; sorting swaps in a new list
     * object, so do not keep references to an older one.
     */
    private List<PrePurchaseFormItem> items; // 列表，包括初始化+新增
    /**
     * Used only once, when `initData` copies it into `items`, so later removals from `items` leave
     * the caller's list untouched.
     */
    private List<PrePurchaseFormItem> initialItems; // 初始化列表
    /**
     * Set when a row is clicked so that result 21 can replace exactly that object; cleared after
     * the replacement.
     */
    private PrePurchaseFormItem editingItem; // 编辑时记录的对象
    /**
     * Created in `initData` with both times set to now, handed to
     * `PurchaseBillingSettingActivity`, and read by `buildCreateOrderParam` when the order is
     * submitted.
     */
    private NormalSetting setting;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    /** 排序方式 */
    private String sortType;
    /** 搜索处理对象 */
    private Disposable searchDisposable;

    /**
     * 计算送货单合计金额
     */
    private void updateTotal() {
        // Sums the prices of every item in `items`, not only the filtered rows on screen; an empty
        // or null list shows 0.
        double total = 0; // 总额
        if (items != null) {
            for (PrePurchaseFormItem item : items) {
                total = MathUtils.add2(total, item.getPrice().doubleValue());
            }
        }
        totalView.setText(getString(R.string.receive_goods_billing_format,
                NumberFormatUtils.formatGroupedPercent(total)));
    }

    /**
     * Submitting needs both a chosen supplier card and at least one item: with a card but an empty
     * list, the button stays disabled.
     */
    private void updateSubmitState() {
        int count = items != null ? items.size() : 0;
        submitButton.setEnabled(card != null && count > 0);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A fresh setting for each screen creation, so billing and delivery times default to the
        // moment the screen opens.
        setting = new NormalSetting();
        setting.deliveryTime = DateUtils.getCurrentTime();
        setting.billingTime = DateUtils.getCurrentTime();

        // Restores the last sort chosen in the dialog, defaulting to the by-kind order.
        sortType = CachePreference.INSTANCE.getSalesOrderSortType(SortType.OrderGoods.Kind.getDescribe());
        items = new ArrayList<>();
        // Copies into a new list so that deletions and replacements here never modify the list
        // passed to `start`.
        if (initialItems != null) {
            items.addAll(initialItems);
        }
        // 默认按照商品分类排序，需要加载分类数据
        loadItems(sortType);

        // These use the unsorted `items` at once; the adapter is filled later, asynchronously,
        // when `loadItems` finishes.
        updateCardInfo();
        updateTotal();
        updateSubmitState();
    }

    /**
     * Rows report clicks back into `onClick`, which reads the row's `PrePurchaseFormItem` from the
     * clicked view's tag.
     */
    private void initRecycler() {
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        adapter.register(PrePurchaseFormItem.class, new SwipeFormItemAdapter(this::onClick));
        // Lets rows be swiped open to reveal their action views, such as the delete button.
        recycler.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        recycler.setAdapter(adapter);
    }

    private void initViews() {
        userNameView = findViewById(R.id.user_name_text);
        owedView = findViewById(R.id.owe_text);
        emptyView = findViewById(R.id.empty);
        headerView = findViewById(R.id.header_hint_text);
        submitButton = findViewById(R.id.confirm);
        totalView = findViewById(R.id.totalAmountTextView);
        searchEdit = findViewById(R.id.search_bar);
        // `skipInitialValue` ignores the empty text present at start, and the 300 ms debounce
        // filters only after typing pauses; filtering passes `isInit` false, so no loading dialog
        // appears.
        addDisposable(RxTextView.textChangeEvents(searchEdit).skipInitialValue() //
                .debounce(300L, TimeUnit.MILLISECONDS) //
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()) //
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) //
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent p) {
                        // Filters the current `items`, so a search typed while a sort is still
                        // loading uses the unsorted list.
                        String keyword = p.text().toString();
                        filterItems(false, keyword, items);
                    }
                }));

        // The search key filters at once, without the debounce; returning true consumes every
        // editor action, not only search.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterItems(false, v.getText().toString(), items);
            }

            return true;
        });
        initRecycler();
    }

    /**
     * 显示排序dialog
     */
    private void showSortDialog() {
        // Offers two options, the by-kind and the by-order-time sort, marking whichever matches
        // the current `sortType` as checked.
        String title = getString(R.string.sort);
        String tag = ListPickerDialog.TAG;
        ArrayList<BeautiTextItem> options = new ArrayList<>();
        options.add(new BeautiTextItem(SortType.OrderGoods.Kind.getDescribe(),
                SortType.OrderGoods.Kind.getDescribe().equals(sortType)));
        options.add(new BeautiTextItem(SortType.OrderGoods.Order.getDescribe(),
                SortType.OrderGoods.Order.getDescribe().equals(sortType)));
        ListPickerDialog<BeautiTextItem> picker = ListPickerDialog.newInstance(title, options, false);
        // 选择对象回调
        picker.setSelectListener((IndexedPredicate<BeautiTextItem>) (index, item) -> {
            // The choice is remembered here and in the cache, then the list is re-sorted and
            // re-filtered.
            sortType = item.name;
            CachePreference.INSTANCE.setSalesOrderSortType(sortType);
            loadItems(sortType);
            return true;
        });
        picker.show(getSupportFragmentManager(), tag);
    }

    /**
     * Without a card it prompts to pick a supplier and hides the debt line; with a card it shows
     * the name plus debt and settlement text.
     */
    private void updateCardInfo() {
        if (card == null) {
            userNameView.setText(R.string.select_supplier);

            owedView.setVisibility(View.GONE);
        } else {
            userNameView.setText(card.getUsername());

            // 设置欠款信息
            DecimalFormat format = new DecimalFormat("#,##0.00");
            // FLOOR rounds toward negative infinity, so negative amounts round away from zero:
            // -1.234 becomes "-1.24".
            format.setRoundingMode(RoundingMode.FLOOR);

            // 获取尾款（需要区分正负号）
            double finalAmount = Math.abs((int) card.getMoney()) > 0 ? -card.getMoney() : 0.0;
            String finalAmountFormat = format.format(finalAmount / 100.0);

            // 获取时间
            String time = OrderDisplayHelper.describeSettlementDate(this, card);
            // For example, "欠款 -123.45元 | " followed by the settlement text from
            // `OrderDisplayHelper`.
            String content = "欠款 " + finalAmountFormat + "元 | " + time;

            owedView.setVisibility(View.VISIBLE);
            owedView.setText(content);
        }
    }

    /**
     * The loading dialog shown here is dismissed by `filterItems(true, ...)` on success, or by the
     * error handler below. Each flow sorts a copy of `items`.
     */
    private void loadItems(String sortType) {
        showLoadingDialog();
        Long mchId = subShopInfo.mch_id;
        Flowable<List<PrePurchaseFormItem>> kindFlow = DaoHelper.getInstance().fetchMchKindItems(mchId)
                .map(kinds -> {
                    // Sorting a copy means the live list stays unchanged until the result is
                    // assigned on success.
                    List<PrePurchaseFormItem> items = new ArrayList<>(this.items);
                    Collections.sort(items, new PrePurchaseFormItem.KindComparator(kinds));
                    return items;
                });
        Flowable<List<PrePurchaseFormItem>> orderFlow = ApiCompose.create(() -> {
            List<PrePurchaseFormItem> items = new ArrayList<>(this.items);
            Collections.sort(items, new PrePurchaseFormItem.OrderTimeComparator());
            return items;
        });
        // Only the selected flow is subscribed. Any `sortType` other than the by-kind description
        // falls back to sorting by order time.
        Flowable<List<PrePurchaseFormItem>> flow =
                sortType.equals(SortType.OrderGoods.Kind.getDescribe()) ? kindFlow :
                        orderFlow;
        addDisposable(flow.compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((finalItems) -> {
                    // Replaces the master list with the sorted copy, then re-applies the current
                    // search text so the adapter shows sorted, filtered rows.
                    this.items = finalItems;
                    filterItems(true, searchEdit.getText().toString(), this.items);
                }, error -> {
                    dismissLoadingDialog();
                    ToastUtils.showError(this, error);
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave every field untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_SELECT_CARD: {
                if (data != null) {
                    // Replaces the current card and refreshes the header and submit button; a null
                    // extra clears the card.
                    card = (ConsumptionDetail) data.getParcelableExtra("key_card");
                    updateCardInfo();
                    updateSubmitState();
                }
                break;
            }
            // Code 20 returns one item from `EditPurchaseFormItemActivity`. The adapter refreshes
            // that item and the total is recomputed from `items`; no element is added to or
            // removed from `items`.
            case 20: {
                if (data == null) {
                    return;
                }
                LocalIntent intent = new LocalIntent(data);
                PrePurchaseFormItem item = (PrePurchaseFormItem) intent.getLocalForClass(EditPurchaseFormItemActivity.class,
                        "key_pre_purchase_form_item");
                if (item != null) {
                    adapter.refreshItem(item);
                    updateTotal();
                    updateSubmitState();
                }
                break;
            }
            // Code 21 returns a list from `PurchaseBillingAddGoodsActivity`. A missing or empty
            // list returns early, which also leaves `editingItem` set.
            case 21: {
                if (data == null) {
                    return;
                }
                LocalIntent intent = new LocalIntent(data);
                List<PrePurchaseFormItem> list = (List<PrePurchaseFormItem>) intent.getLocalForClass(PurchaseBillingAddGoodsActivity.class,
                        "key_pre_purchase_form_item_list");

                if (list == null || list.size() <= 0) {
                    return;
                }

                // 移除原有项并重新加载列表
                Iterator<PrePurchaseFormItem> iterator = items.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next() == editingItem) {
                        iterator.remove();
                    }
                }
                // New items are appended and then re-sorted asynchronously. The total and submit
                // state are updated at once from the same elements, so the later sort does not
                // change them.
                items.addAll(list);
                loadItems(sortType);
                updateTotal();
                updateSubmitState();

                if (editingItem != null) {
                    editingItem = null;
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles both the screen's own buttons and row views from `SwipeFormItemAdapter`; row
        // cases rely on the view's tag holding the item.
        switch (v.getId()) {
            case R.id.back:
            case R.id.back_img: {
                finish();
                break;
            }
            case R.id.add: {
                PurchaseBillingAddGoodsActivity.launch(this, null);
                break;
            }
            case R.id.supplier_layout: {
                SelectSupplierActivity.startWithMapping(this, false);
                break;
            }
            case R.id.sort_string_text: {
                showSortDialog();
                break;
            }
            case R.id.item_layout: {
                // Remembered so that the list returned as code 21 replaces this row instead of
                // being added beside it.
                editingItem = (PrePurchaseFormItem) v.getTag();
                PurchaseBillingAddGoodsActivity.launch(this, editingItem);
                break;
            }
            case R.id.one_price_all_sales: {
                PrePurchaseFormItem item = (PrePurchaseFormItem) v.getTag();
                // Attaches stored price entries for this goods id, the current member card and the
                // shop before opening the editor.
                item.goodsPriceList = DaoHelper.getInstance().queryOrderGoodsPriceItems(activityBrief.getAid(),
                        String.valueOf(subShopInfo.mch_id), item.gid, 4);
                EditPurchaseFormItemActivity.start(this, null, item, false);
                break;
            }
            case R.id.cb_and_remove: {
                // Deletion happens only after confirmation, and updates both the adapter and the
                // master list.
                PrePurchaseFormItem item = (PrePurchaseFormItem) v.getTag();
                String TAG = ConfirmDialog.TAG;
                ConfirmDialog dlg = ConfirmDialog.newInstance(getString(R.string.is_delete_goods));
                dlg.setResultCallback(isConfirm -> {
                    if (isConfirm) {
                        adapter.removeItem(item);
                        items.remove(item);
                        updateTotal();
                        updateSubmitState();
                    }
                });
                dlg.showInActivity(this);
                break;
            }
            case R.id.confirm: {
                String TAG = ConfirmDialog.TAG;
                // After confirmation, the card, setting and items held at that moment are
                // submitted, and the clicked button is passed so it can be disabled.
                ConfirmDialog dlg = ConfirmDialog.newInstance(getString(R.string.is_create_receipt));
                dlg.setResultCallback((isConfirm) -> {
                    if (isConfirm) {
                        // 正式创建订单
                        submitOrder(card, setting, items, v);
                    }
                });
                dlg.showInActivity(this);
                break;
            }
            case R.id.setting: {
                // Opens the settings editor on the same `setting` object that submission reads.
                PurchaseBillingSettingActivity.start(this, setting);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_goods_billing_list);
        initPlaceholder();

        // The card, shop info and intent data must be loaded before `initData`, which calls
        // `loadItems` and reads `subShopInfo.mch_id`.
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        initialItems = (List<PrePurchaseFormItem>) intent.getLocal(KEY_PRE_PURCHASE_FORM);
        card = (ConsumptionDetail) intent.getLocal(KEY_CARD_INFO);
        initViews();
        initData();
    }

    /**
     * Either argument may be null: `initData` skips a null list, and `updateCardInfo` shows the
     * select-supplier prompt for a null card.
     */
    public static void start(Context context,
                             List<PrePurchaseFormItem> items,
                             ConsumptionDetail card) {
        LocalIntent intent = new LocalIntent(context, PurchaseBillingListActivity.class);
        intent.putLocal(KEY_PRE_PURCHASE_FORM, items);
        intent.putLocal(KEY_CARD_INFO, card);
        context.startActivity(intent);
    }

    /**
     * 创建 创建收货开单对象
     *
     * @param card        会员信息
     * @param setting     收货开单的设置参数
     * @param pendingList 待收货的商品列表
     * @return 创建收货开单对象
     */
    private CreateOrderMchMixParam buildCreateOrderParam(ConsumptionDetail card,
                                                         NormalSetting setting,
                                                         List<PrePurchaseFormItem> pendingList) {
        // Turns each pending item into an `ItemNote`, then fills the order header from the card,
        // the login preferences and `setting`.
        List<ItemNote> noteList = new ArrayList<>();
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        // Uses the card's uid, falling back to the logged-in user's id when it is empty; an empty
        // prize id becomes null.
        String uid = !TextUtils.isEmpty(card.getUid()) ? card.getUid() :
                PlatformPreference.INSTANCE.getUserId();
        String prizeId = !TextUtils.isEmpty(card.getPrizeId()) ? card.getPrizeId() : null;

        // 构造 送货信息
        for (PrePurchaseFormItem item : pendingList) {
            GoodsItem goodsItem = item.goodsItem;
            ItemNote note = new ItemNote();
            note.name = goodsItem.getName();
            note.type = goodsItem.type;
            // For the JIAN unit, the count is `orderAmount` truncated to int, or 0 when null, and
            // the unit price goes to `tboxPrice`. Other units send `orderAmount` as the net
            // amount, with the unit price truncated, so 12.8 gives 12.0.
            if (GoodsItem.WeightUnit.JIAN.getValue().equals(item.unit)) { // 按数量销售的采购订单
                note.count = item.orderAmount != null ? item.orderAmount.intValue() : 0.0;
                note.tboxPrice = item.unitPrice;
            } else {
                note.net = item.orderAmount;
                if (item.unitPrice != null) {
                    note.uprice = (double) item.unitPrice.intValue();
                }
            }
            note.price = item.price;
            note.note = item.orderAmountText;
            note.hs_code = goodsItem.hsCode;
            note.unit = goodsItem.unit;
            // `unit` carries the goods record's unit, while `introduce` carries the unit chosen on
            // the item.
            note.introduce = item.unit;
            note.gid = goodsItem.mid;
            noteList.add(note);
        }

        // 计算所有项的价格的和
        long sum = noteList.stream().mapToLong(item -> item.getPriceX().intValue()).sum();
        CreateOrderMchMixParam param = new CreateOrderMchMixParam();
        param.price = (double) sum;
        if (!TextUtils.isEmpty(setting.note)) {
            param.note = setting.note;
        }
        if (!TextUtils.isEmpty(card.getUid())) {
            param.note1 = card.getUid();
        }
        // Only "shopkeeper" and "clerk" set `note2`; a clerk gets name/employeeId from the login
        // account, and any other type leaves it unset.
        if (clerkType.equals("shopkeeper")) {
            param.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = accountItem.name + "/" + accountItem.employeeId;
        }
        param.name = card.getUsername();
        param.branchId = card.getBranchIdX();
        param.uid = uid; // 用户ID
        param.pid = prizeId;
        param.aid = activityBrief.getAid();
        param.mchId = subShopInfo.mch_id;
        param.calcTimeAndSign(this);
        param.orderType = CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue();
        // Billing time becomes the finish time and delivery time goes to `time2`, both taken from
        // `setting`.
        param.finishTime = setting.billingTime; // 开单时间
        param.deliveryTime = new DeliveryTime();
        param.deliveryTime.time2 = setting.deliveryTime; // 送货时间
        param.itemNote = noteList;
        param.sortedList = null;
        param.sortedMode = false;
        param.printNum = 0;
        param.tag = 1;
        return param;
    }

    private void initPlaceholder() {
    }

    /**
     * 搜索商品
     *
     * @param isInit 是否是初始化
     * @param key    关键字
     * @param items  数据列表
     */
    private void filterItems(boolean isInit, String key, List<PrePurchaseFormItem> items) {
        // Only an initial load shows and dismisses the loading dialog; search-triggered calls stay
        // silent.
        if (isInit) {
            showLoadingDialog();
        }

        // Drops any earlier filter subscription, so an older result cannot overwrite the list for
        // a newer keyword.
        removeDisposable(searchDisposable);
        searchDisposable = Flowable.just(items)
                .map(list -> {
                    List<PrePurchaseFormItem> targetList = new ArrayList<>();
                    for (PrePurchaseFormItem entity : list) {
                        GoodsItem goods = entity.goodsItem;
                        // An empty key keeps every item. Otherwise matching is a case-sensitive
                        // substring test on the name or `nameFirstLetter`, and null fields never
                        // match.
                        if (TextUtils.isEmpty(key)) {
                            targetList.add(entity);
                        } else {
                            boolean nameCon = goods.name != null && goods.name.contains(key);
                            boolean pinyinCon =
                                    goods.nameFirstLetter != null && goods.nameFirstLetter.contains(key);
                            if (nameCon || pinyinCon) {
                                targetList.add(entity);
                            }
                        }
                    }
                    return targetList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((list) -> {
                    if (isInit) {
                        dismissLoadingDialog();
                    }

                    // Only the adapter receives the filtered list; `items` keeps every entry, so
                    // clearing the search restores all rows.
                    adapter.refreshItem(list);
                    adapter.setLoaded(true);
                }, error -> {
                    if (isInit) {
                        dismissLoadingDialog();
                    }

                    ToastUtils.showError(this, error);
                });
        addDisposable(searchDisposable);
    }

    /**
     * 发起创建采购开单请求
     *
     * @param card        会员信息
     * @param setting     收货开单的设置参数
     * @param pendingList 待收货的商品列表
     * @param btnSubmit   提交按钮
     */
    private void submitOrder(ConsumptionDetail card, NormalSetting setting,
                             List<PrePurchaseFormItem> pendingList, View btnSubmit) {
        // The button stays disabled while the request runs and is re-enabled on both success and
        // error, which stops double submission.
        btnSubmit.setEnabled(false);
        addDisposable(ApiCompose.create(() -> buildCreateOrderParam(card, setting, pendingList))
                .flatMap(param -> MchKindRepository.createOrder(param)
                        // 获取创建采购开单结果和信息
                        .compose(ApiCompose.handleOriginPlatformCode())
                        // 组织打印数据
                        .flatMap(result -> {

                            // After the order is created, price entries built from the submitted
                            // notes are stored locally, then print data is built as an image with
                            // no print unit.
                            List<OrderGoodsPriceItem> items = OrderDisplayHelper.buildOrderGoodsPriceItems(
                                    activityBrief.getAid(), String.valueOf(subShopInfo.mch_id),
                                    param.itemNote, card.getPrizeId());
                            DaoHelper.getInstance().saveOrderGoodsPriceItems(items);

                            int memo = PrintContentParam.PrintUnit.NONE.getValue();
                            // The order record is built from the request parameters combined with
                            // the server result.
                            OrderRecord record = param.getOrderRecord(result);
                            PmData.DataPurpose dataPurpose = PmData.DataPurpose.IMAGE;
                            return PrintOrderHelper.createPurchaseData(this, activityBrief,
                                    subShopInfo, record, memo, dataPurpose);
                        }))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(pmData -> {
                    btnSubmit.setEnabled(true);
                    // The success screen receives `PurchaseBillingActivity`'s class name as its
                    // origin, along with the print data and the card.
                    String originClassName = PurchaseBillingActivity.class.getName();
                    ActionResultParam resultParam = new ActionResultParam(originClassName);
                    resultParam.actionType = 21;
                    resultParam.pmData = (PmData) pmData;
                    RechargeSuccessActivity.start(this, activityBrief, card, resultParam);
                }, error -> {
                    btnSubmit.setEnabled(true);
                    ToastUtils.showError(this, error);
                }));
    }
}
