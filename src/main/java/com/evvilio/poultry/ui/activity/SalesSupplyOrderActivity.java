/*
 * Builds a supply order for one consumption card. Kinds load after a data sync, and picking a
 * kind, then a sub-kind, fills the goods list from one of three queries. Tapping a goods row opens
 * SalesSupplyOrderCreateItemActivity, and the rows it returns are merged into itemMap.
 * refreshSummary then flattens itemMap into salesDataList, which the submit button forwards to the
 * checkout screen together with the two times and the note. itemMap and the goods adapter are kept
 * pointing at the same SalesSupplyItem instances, so an edit made through either one shows in
 * both.
 */
package com.evvilio.poultry.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.PidAndGidSomeThing;
import com.evvilio.zennedor.model.SupplyGoodsItem;
import com.evvilio.zennedor.ui.activity.SelectClientXActivity;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.zennedor.ui.adapter.MchSubKindAdapter2;
import com.evvilio.zennedor.ui.adapter.SalesSupplyAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ClockTime;
import com.evvilio.zennedor.model.SalesOrderCheckoutParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.SalesSupplyItem;
import com.evvilio.poultry.model.params.SalesSupplyListPP;
import com.evvilio.poultry.model.params.SalesSupplyOrderCheckoutPP;
import com.evvilio.poultry.model.params.SalesSupplyPP;

import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.SelectListDialog;
import app.util.DensityUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.common.listener.SalesSupplyDataAdapter;
import app.log.Logger;

import io.reactivex.Flowable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Also serves as the click listener for the goods rows, because initItemList hands this::onClick
 * to SalesSupplyAdapter.
 */
public class SalesSupplyOrderActivity extends BaseActivity implements View.OnClickListener {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA); // 日期格式化器

    /**
     * Member card read from preferences; it supplies the delivery cutoff hour, the sort and store
     * mode flags and the brand id used by sync and goods queries.
     */
    private ActivityBrief activityBrief;
    /**
     * Its mch_id scopes every kind and goods query and the sync.
     */
    private SubShopInfo subShopInfo;
    private ConsumptionDetail consumptionDetail; // 关联出货卡
    private MchKindAdapter8 kindAdapter = null; // 商品种类适配器
    private MchSubKindAdapter2 subKindAdapter = null; // 商品子种类适配器
    private MchKindItem currentKind; // 当前选择的种类
    /**
     * Full kind list built by loadKinds, with the common-used entry at index 0 and the recommended
     * entry at index 1; null until loading finishes.
     */
    private List<MchKindItem> kinds = null;
    private ListDataAdapter itemAdapter = null; // 商品适配器
    /**
     * Flattened and sorted rows from every non-empty item in itemMap; rebuilt on each
     * refreshSummary and passed as-is to checkout and to the remove dialog.
     */
    private List<SalesSupplyItem.SalesSupplyData> salesDataList = null; // 供货数据列表
    /**
     * Keyed by goods mid; loadGoods and the search result replace entries with the adapter's own
     * instances so both views of a selection stay in step.
     */
    private androidx.collection.ArrayMap<Integer, SalesSupplyItem> itemMap = new androidx.collection.ArrayMap<>(); // 已选商品缓存
    /**
     * Seconds, not milliseconds: it is multiplied by 1000 before it is given to Calendar.
     */
    private long deliveryTime; // 送货时间
    /**
     * Also in seconds, initialised to the current time by initTimes.
     */
    private long billingTime; // 开单时间
    private TextView usernameView; // 用户名
    private EditText noteInput; // 备注
    private TextView billingTimeView; // 开单时间
    private TextView deliveryTimeView; // 交货时间
    private TextView countView;
    private TextView submitButton;

    /**
     * Not used here beyond being passed through to the checkout screen.
     */
    private Class<?> backClass;
    private TextView titleView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_supply_order_main);

        // Reads the in-process extras that start() put under key_consumption_detail and
        // key_back_cls.
        LocalIntent localIntent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        consumptionDetail = (ConsumptionDetail) localIntent.getLocal("key_consumption_detail");
        backClass = (Class<?>) localIntent.getLocal("key_back_cls");

        doNothing();
        // initViews must run before initData, because initData writes to the views and the
        // adapters it creates.
        initViews();
        initData();
    }

    /**
     * Handles the layout buttons and the adapter rows; row clicks carry their data in the view
     * tag.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:

                // Leaving with rows selected asks for confirmation first, so selections are not
                // discarded silently.
                if (hasSelectedData()) {
                    showExitConfirm();
                } else {
                    this.finish();
                }
                break;
            case R.id.submit_button: {
                // In branch mode the card must carry a branch id; 0 is treated as none chosen and
                // blocks submission.
                if (consumptionDetail.getBranchModeX() && consumptionDetail.getBranchIdX() == 0L) {
                    ToastUtils.show(getString(R.string.sub_shop_invalid));
                    return;
                }

                SalesOrderCheckoutParam param = new SalesOrderCheckoutParam();
                param.cardInfo = this.consumptionDetail;
                param.dataList = salesDataList;
                param.billingTime = billingTime;
                param.deliveryTime = deliveryTime;
                param.note = noteInput.getText().toString();

                SalesSupplyOrderCheckoutActivity.start(SalesSupplyOrderActivity.this,
                        new SalesSupplyOrderCheckoutPP(param, backClass));
                break;
            }
            case R.id.search_button_v2: {
                if (consumptionDetail == null) {
                    ToastUtils.showResource(R.string.order_card_invalid);
                    return;
                }

                // The search screen gets clones of the current selections, so its edits reach this
                // screen only through the result handled under request code 64.
                SalesSupplyListPP params = new SalesSupplyListPP();
                params.pid = consumptionDetail.getPrizeId();
                params.items = new ArrayList<>();

                Iterator<SalesSupplyItem> iterator = itemMap.values().iterator();
                while (iterator.hasNext()) {
                    SalesSupplyItem salesSupplyItem = iterator.next();
                    params.items.add(salesSupplyItem.clone());
                }

                SalesSupplyOrderGoodsSearchActivity.start(SalesSupplyOrderActivity.this, params);
                break;
            }
            case R.id.reset_button:
                showRemoveDialog(salesDataList);
                break;
            case R.id.item_layout: {
                if (this.consumptionDetail == null) {
                    ToastUtils.showResource(R.string.order_card_invalid);
                    return;
                }
                // The row tag is the SalesSupplyItem bound by SalesSupplyAdapter; a new empty data
                // entry is opened for it.
                SalesSupplyItem product = (SalesSupplyItem) v.getTag();
                String pid = this.consumptionDetail.getPrizeId();

                SalesSupplyItem.SalesSupplyData newData = new SalesSupplyItem.SalesSupplyData();
                String printUnit = null;
                GoodsItem goodsItem = product.goods;
                // Unit precedence: for whole-count goods the card goods unit is used when it is
                // ZHI, JIAN or a number unit; a non-empty quotation unit stored for this pid and
                // goods mid overrides that; UnitUtils fills in only when both leave it empty.
                if (goodsItem.isEntireZhi() && product.cardGoods != null) {
                    if (GoodsItem.WeightUnit.ZHI.getValue().equals(product.cardGoods.getUnit())) {
                        printUnit = product.cardGoods.getUnit();
                    } else if (GoodsItem.WeightUnit.JIAN.getValue().equals(product.cardGoods.getUnit())) {
                        printUnit = product.cardGoods.getUnit();
                    } else if (GoodsItem.NumberUnit.isNumberUnit(product.cardGoods.getUnit())) {
                        printUnit = product.cardGoods.getUnit();
                    }
                }
                PidAndGidSomeThing pgs = DaoHelper.getInstance().findPidAndGidSomeThing(pid, goodsItem.getMid());
                if (pgs != null && !TextUtils.isEmpty(pgs.quotationUnit)) {
                    printUnit = pgs.quotationUnit;
                }

                if (TextUtils.isEmpty(printUnit)) {
                    printUnit = UnitUtils.resolvePrintUnit(activityBrief, pid, goodsItem.getUnit());
                }

                newData.goods = goodsItem;
                newData.unitLabel = printUnit;

                SalesSupplyPP params = new SalesSupplyPP(activityBrief, subShopInfo);
                params.data = newData;
                params.remark = pid;
                SalesSupplyOrderCreateItemActivity.start(SalesSupplyOrderActivity.this, params);
                break;
            }
            case R.id.tag: {
                // Tapping an existing data tag reopens that same entry for editing with the card's
                // pid, rather than creating a new one.
                SalesSupplyItem.SalesSupplyData supplyData = (SalesSupplyItem.SalesSupplyData) v.getTag();
                String pid = this.consumptionDetail.getPrizeId();

                SalesSupplyPP params = new SalesSupplyPP(activityBrief, subShopInfo);
                params.data = supplyData;
                params.remark = pid;
                SalesSupplyOrderCreateItemActivity.start(SalesSupplyOrderActivity.this, params);
                break;
            }
            case R.id.client_layout_x:
                // The client picker only opens in branch mode; otherwise the tap does nothing.
                if (consumptionDetail.getBranchModeX()) {
                    SelectClientXActivity.startWithCard(SalesSupplyOrderActivity.this, consumptionDetail);
                }
                break;
            case R.id.delivery_time_layout: {
                Calendar currentCal = Calendar.getInstance();
                // Seconds are converted to milliseconds for Calendar, and the picker range runs
                // from DateUtils.getMonthTime(-3) to getMonthTime(3), both also scaled by 1000.
                currentCal.setTimeInMillis(deliveryTime * 1000);

                Calendar startDate = Calendar.getInstance();
                startDate.setTimeInMillis(DateUtils.getMonthTime(-3) * 1000L);
                Calendar endDate = Calendar.getInstance();
                endDate.setTimeInMillis(DateUtils.getMonthTime(3) * 1000L);
                // The flag array enables the first five picker fields and disables the sixth; the
                // callback's time is stored as seconds and the label is redrawn.
                createTimePicker(currentCal, startDate, endDate, new boolean[]{ true, true, true, true, true, false }, time -> {
                    deliveryTime = time;
                    updateDeliveryTimeText();
                }).show();
                break;
            }
            case R.id.billing_time_layout: {
                Calendar currentCal = Calendar.getInstance();
                currentCal.setTimeInMillis(billingTime * 1000);

                Calendar startDate = Calendar.getInstance();
                startDate.setTimeInMillis(DateUtils.getMonthTime(-3) * 1000L);
                Calendar endDate = Calendar.getInstance();
                endDate.setTimeInMillis(DateUtils.getMonthTime(3) * 1000L);
                // Same picker range and fields as the delivery time, but it writes billingTime.
                createTimePicker(currentCal, startDate, endDate, new boolean[]{ true, true, true, true, true, false }, time -> {
                    billingTime = time;
                    updateBillingTimeText();
                }).show();
                break;
            }
        }
    }

    private void initTimes() {
        // Cutoff hour of the day from the card; for example, with 10, an order billed early in the
        // day defaults to delivery at 10:00 today and one billed in the afternoon to 10:00
        // tomorrow.
        long hInHour = activityBrief.getBptmX();
        this.billingTime = DateUtils.getCurrentTime();

        // 默认送货时间: 截止整点前取当天该整点, 之后取次日该整点
        boolean inDefaultTime = DateUtils.isInClockTime(
                this.billingTime * 1000, new ClockTime(0, 0), new ClockTime((int) hInHour, 0));

        // 当天
        if (inDefaultTime) {
            // Day start plus hours converted to seconds: 10 * 3600 = 36000 seconds after midnight.
            this.deliveryTime = DateUtils.getTodayStartTime() + hInHour * 3600;
        } else { // 次日
            this.deliveryTime = DateUtils.getDayStartTime(1) + hInHour * 3600;
        }

        updateBillingTimeText();
        updateDeliveryTimeText();
    }

    /**
     * Recomputes the submit list, the row count and the submit button state from itemMap; it must
     * be called after every change to itemMap or the card.
     */
    private void refreshSummary() {
        List<SalesSupplyItem.SalesSupplyData> dataList = new ArrayList<>();
        Iterator<SalesSupplyItem> iterator = itemMap.values().iterator();
        while (iterator.hasNext()) {
            SalesSupplyItem salesSupplyItem = iterator.next();
            if (!salesSupplyItem.isEmpty()) {
                dataList.addAll(salesSupplyItem.getDataList());
            }
        }

        // Sorting gives the flattened rows a stable order for checkout and the remove dialog,
        // independent of the map's iteration order.
        Collections.sort(dataList, new SalesSupplyItem.SupplyDataKeyComparator());
        salesDataList = dataList;

        // Shows the number of rows, not the summed amount.
        countView.setText(String.valueOf(salesDataList.size()));

        int quantity = 0;
        Iterator<SalesSupplyItem.SalesSupplyData> iterator2 = salesDataList.iterator();
        while (iterator2.hasNext()) {
            SalesSupplyItem.SalesSupplyData salesSupplyData = iterator2.next();
            quantity += salesSupplyData.amount;
        }

        // Submit needs a card, at least one row and a nonzero total amount; a single row with
        // amount 0 shows a count of 1 but leaves the button disabled.
        boolean btnEnabled = this.consumptionDetail != null && !salesDataList.isEmpty() && quantity != 0;
        submitButton.setEnabled(btnEnabled);
    }

    /**
     * Matches goods whose type is HairyBird and whose ad mode is MaterialGoods; loadKinds uses it
     * to find which main kinds contain such goods.
     */
    private List<WhereCondition> buildGoodsConditions() {
        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(GoodsItemDao.Properties.Type.eq(GoodsItem.MeasurementType.HairyBird.getValue()));
        conditions.add(GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.MaterialGoods.getValue()));
        return conditions;
    }

    private boolean hasSelectedData() {
        // Null before the first refreshSummary counts as nothing selected.
        return salesDataList != null && salesDataList.size() > 0;
    }

    private void initItemList() {
        RecyclerView itemList = findViewById(R.id.item_list);
        itemList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        itemAdapter = new ListDataAdapter();
        // Rows of type SalesSupplyItem render with SalesSupplyAdapter, which routes item and tag
        // clicks back to onClick.
        itemAdapter.replaceExistingItem(SalesSupplyItem.class, new SalesSupplyAdapter(this::onClick));
        itemList.setAdapter(itemAdapter);
    }

    private void initKindList() {
        RecyclerView kindList = findViewById(R.id.order_kind_list);
        kindList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        kindAdapter = new MchKindAdapter8(this);
        // Kind taps reuse selectKind against the current full list, so the match logic also covers
        // the two synthetic entries.
        kindAdapter.setOnItemClickListener(kindItem -> {
            selectKind(this.kinds, kindItem);
        });
        kindList.setAdapter(kindAdapter);
    }

    private void initSubKindList() {
        RecyclerView subKindList = findViewById(R.id.order_sub_kind_list);
        subKindList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        subKindAdapter = new MchSubKindAdapter2(this);
        subKindAdapter.setOnItemClickListener(subkind -> {
            // Sub-kind taps are ignored until a kind has been selected, since the goods query
            // needs the parent kind.
            if (this.currentKind != null) {
                selectSubKind(this.currentKind, subkind);
            }
        });
        subKindList.setAdapter(subKindAdapter);
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        submitButton = findViewById(R.id.submit_button);
        usernameView = findViewById(R.id.order_user_name);
        billingTimeView = findViewById(R.id.billing_time);
        deliveryTimeView = findViewById(R.id.delivery_time);
        countView = findViewById(R.id.total_notes_count);
        noteInput = findViewById(R.id.note_input);

        // The search button is the only one wired here with debouncing, which guards against
        // opening the search screen twice on a quick double tap.
        setDebouncedClickById(R.id.search_button_v2, this::onClick);

        initKindList();
        initSubKindList();
        initItemList();
    }

    /**
     * Combines the default kinds with kinds derived from material hairy-bird goods, adds the
     * synthetic entries, and then selects the first kind.
     */
    private void loadKinds() {
        Long mchId = subShopInfo.mch_id;
        Flowable<List<MchKindItem>> kindQuery =
                DaoHelper.getInstance().loadKindItemsByFlag(mchId, MchKindItem.KindType.Default.getValue(), true);
        Flowable<List<MchKindItem>> custKindQuery = DaoHelper.getInstance()
                .loadGoodsItemsByProperty(mchId,
                        GoodsItemDao.Properties.MainKindMid,
                        buildGoodsConditions().toArray(new WhereCondition[0]))
                .map(items -> {
                    // Collects each distinct, non-null main kind mid of the matching goods so that
                    // each derived kind is looked up only once.
                    List<Long> mids = items.stream()
                            .map(GoodsItem::getMainKindMid)
                            .filter(Objects::nonNull)
                            .distinct()
                            .collect(Collectors.toList());
                    return DaoHelper.getInstance().findMchKindItemsByMids(mids);
                }).map(SalesSupplyOrderActivity::sortKinds);

        // zip emits only after both queries have produced a list; the derived kinds are appended
        // only in poultry sort mode or store mode, so otherwise the result is just the default
        // kinds.
        addDisposable(Flowable.zip(kindQuery, custKindQuery, (items, kinds) -> {
            return Stream.concat(items.stream(),
                    activityBrief.isPoultrySortMode() || activityBrief.isStoreMode()
                            ? kinds.stream() : Stream.empty()
            ).collect(Collectors.toList());
        }).map(items -> {
            // The common-used entry goes first and the recommended entry second; selectKind(kinds,
            // null) therefore opens on common-used goods.
            items.add(0, MchKindItem.getCommonUsedItem());
            items.add(1, new MchKindItem(getString(R.string.flag_recommended_kind_name)));

            return items;
        }).map(SalesSupplyOrderActivity::addEntireSubKinds).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(items -> {
            this.kinds = items;
            selectKind(this.kinds, null);
        }, error -> {
            ToastUtils.showError(this, error);
            // On failure this.kinds stays null, so the kind list stays empty.
            Logger.error(tag, "kindQuery", error);
        }));
    }

    protected void initData() {
        this.usernameView.setText(consumptionDetail.getUsername());
        initTimes();
        // Called here so that countView and the submit button start in a consistent disabled state
        // before any selection.
        refreshSummary();

        // Kinds load only after the sync callback, and that callback runs whether or not the sync
        // failed.
        syncData(true, () -> loadKinds());
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result is ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // A new card replaces the old one; reselecting the first kind reloads goods,
                    // since the common-used and recommended queries depend on the card's pid.
                    consumptionDetail = (ConsumptionDetail) data.getParcelableExtra("key_card");
                    usernameView.setText(consumptionDetail.getUsername());
                    selectKind(kinds, null);
                    refreshSummary();
                }
                break;
            case 34: {
                if (data == null) return;

                LocalIntent extras = new LocalIntent(data);
                // Result from SalesSupplyOrderCreateItemActivity: one data entry, new or edited.
                SalesSupplyItem.SalesSupplyData dataEntry = (SalesSupplyItem.SalesSupplyData) extras.getLocalForClass(
                        SalesSupplyOrderCreateItemActivity.class, "key_sales_supply_data");
                if (dataEntry != null && dataEntry.goods != null) {
                    SalesSupplyItem productToUpdate = null;
                    // Only goods shown in the current list are searched, so an entry for goods
                    // that are no longer displayed is dropped without being stored.
                    List<SalesSupplyItem> products = (List<SalesSupplyItem>) (List) itemAdapter.getData();
                    for (SalesSupplyItem product : products) {
                        if (dataEntry.goods.getMid().equals(product.goods.getMid())) {
                            productToUpdate = product;
                            break;
                        }
                    }

                    if (productToUpdate != null) {
                        // An entry already on the product is replaced in place; otherwise it is
                        // appended as a new row.
                        int index = productToUpdate.indexOfData(dataEntry);
                        if (index >= 0) {
                            productToUpdate.getDataList().set(index, dataEntry);
                        } else {
                            productToUpdate.addData(dataEntry);
                        }

                        itemMap.put(productToUpdate.goods.getMid(), productToUpdate);

                        itemAdapter.refreshItem(productToUpdate);
                        refreshSummary();
                    }
                }
                break;
            }
            case 64: {
                if (data == null) return;

                LocalIntent extras = new LocalIntent(data);
                // Result from the search screen: the full replacement set of selections.
                List<SalesSupplyItem> dataList = (List<SalesSupplyItem>) extras.getLocalForClass(
                        SalesSupplyOrderGoodsSearchActivity.class, "key_sales_supply_data_list");

                // An empty or missing list leaves the current selections untouched, rather than
                // clearing them.
                if (dataList != null && dataList.size() > 0) {
                    itemMap.clear();
                    for (SalesSupplyItem item : dataList) {
                        itemMap.put(item.goods.getMid(), item);
                    }

                    // Displayed products take over the returned rows, and the map is re-keyed to
                    // the displayed instances so later edits through the adapter reach itemMap.
                    List<SalesSupplyItem> products = (List<SalesSupplyItem>) (List) itemAdapter.getData();
                    for (int index = 0; index < products.size(); index++) {
                        SalesSupplyItem product = products.get(index);
                        SalesSupplyItem itemKV = itemMap.get(product.goods.getMid());

                        if (itemKV != null) {
                            product.clear();
                            product.addAllData(itemKV.getDataList());
                            itemMap.put(product.goods.getMid(), product);
                        }
                    }
                    itemAdapter.refreshAll();
                    refreshSummary();
                }
                break;
            }
        }
    }

    /**
     * flag controls only the loading dialog; the callback runs after the sync finishes, with or
     * without an error.
     */
    private void syncData(boolean flag, Runnable callback) {
        String brand_id = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        if (flag) {
            showLoadingDialog();
        }
        SyncHelper.runSyncFlagsWithCallback(SalesSupplyOrderActivity.this, brand_id, mch_id,
                6, null, (aVoid, throwable) -> {
                    if (flag) {
                        dismissLoadingDialog();
                    }
                    if (callback != null) {
                        callback.run();
                    }
                });
    }

    private void setItems(List<SalesSupplyItem> items) {
        itemAdapter.setData(items);
    }

    private Flowable<List<SupplyGoodsItem>> queryGoods(MchKindItem kind, MchKindItem.MchSubKindItem subKind) {
        // Common-used source: gids from the card's common-used records, deduplicated in first-seen
        // order, then resolved to visible goods; it is empty when there is no card.
        Flowable<List<SupplyGoodsItem>> commonSource = ApiCompose.create(() -> {
            List<Integer> mids = new ArrayList<>();
            if (consumptionDetail != null) {
                String brand_id = activityBrief.getAid();
                Long mch_id = subShopInfo.mch_id;
                String pid = consumptionDetail.getPrizeId();
                List<CommonUsedGoodsItem> commonUsedGoods = DaoHelper.getInstance().listCommonUsedGoods(brand_id, mch_id,
                        CommonUsedGoodsItem.CommonType.Normal.getValue(), pid, 300);
                for (CommonUsedGoodsItem item : commonUsedGoods) {
                    if (!mids.contains(item.gid)) {
                        mids.add(item.gid);
                    }
                }
            }

            List<GoodsItem> goodsItems = DaoHelper.getInstance().findGoodsItemsByMids(mids,
                    new WhereCondition[]{GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())});

            // Material goods are kept only when they are of type HairyBird; other goods must also
            // pass the visibleX check.
            return goodsItems.stream().filter(it -> {
                if (GoodsItem.AdModeType.MaterialGoods.getValue().equals(it.getAdMode())) {
                    return GoodsItem.MeasurementType.HairyBird.getValue().equals(it.getType());
                } else {
                    return GoodsItem.Visibility.VISIBLE.getValue().equals(it.getVisibleX());
                }
            }).map(it -> new SupplyGoodsItem(it, null)).collect(Collectors.toList());
        });
        // Recommended source: goods listed on the card as it is stored in the database, or on its
        // mapped card when one is set and has goods.
        Flowable<List<SupplyGoodsItem>> recommendedSource = ApiCompose.create(() -> {
            List<SupplyGoodsItem> dataList = new ArrayList<>();
            List<CardGoods> cardGoodsList = null;
            ConsumptionDetail consumptionDetail =  this.consumptionDetail != null ?
                    DaoHelper.getInstance().findConsumptionDetail(this.consumptionDetail.getPrizeId(), new WhereCondition[0]) : null;
            if (consumptionDetail != null) {
                if (consumptionDetail.getMappingX() != null &&
                        !TextUtils.isEmpty(consumptionDetail.getMappingX().getPid())) {
                    ConsumptionDetail mappingDetail = DaoHelper.getInstance().findConsumptionDetail(
                            consumptionDetail.getMappingX().getPid(), new WhereCondition[0]);
                    if (mappingDetail != null) {
                        cardGoodsList = mappingDetail.getGoods();
                    }
                }
                // Falls back to the card's own goods when the mapped card is missing or lists
                // none.
                if (cardGoodsList == null || cardGoodsList.isEmpty()) {
                    if (consumptionDetail.getGoods() != null) {
                        cardGoodsList = consumptionDetail.getGoods();
                    }
                }
                if (cardGoodsList != null) {
                    List<Integer> pgids = new ArrayList<>();
                    for (CardGoods goods : cardGoodsList) {
                        // Only visible card goods with a pgid contribute ids, and each pgid is
                        // queried once.
                        if (GoodsItem.Visibility.VISIBLE.getValue().equals(goods.status) &&
                                goods.getPgid() != null && !pgids.contains(goods.getPgid())) {
                            pgids.add(goods.getPgid());
                        }
                    }

                    List<GoodsItem> goodsItems = DaoHelper.getInstance().findGoodsItemsByMids(pgids,
                            new WhereCondition[]{GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())});
                    androidx.collection.SimpleArrayMap<Integer, GoodsItem> itemKVList = new androidx.collection.ArrayMap<>();
                    for (GoodsItem it : goodsItems) {
                        itemKVList.put(it.getMid(), it);
                    }
                    // Rows follow card order: each card goods entry whose pgid resolved to a
                    // loaded goods item yields a row that carries that card entry.
                    for (CardGoods goods : cardGoodsList) {
                        GoodsItem goodsItem = itemKVList.get(goods.getPgid());
                        if (goodsItem != null) {
                            dataList.add(new SupplyGoodsItem(goodsItem, goods));
                        }
                    }
                }
            }

            return dataList;
        });

        // Chooses the source by kind: the two synthetic entries use the card-based sources, and
        // real kinds query by main kind and sub-kind.
        if (kind.isCommonUsedItem(this)) {
            return commonSource;
        } else if (kind.isRecommendedItem(this)) {
            return recommendedSource;
        } else {
            List<WhereCondition> conditions = new ArrayList<>();
            conditions.add(GoodsItemDao.Properties.MainKindMid.eq(kind.mid));
            // A sub-kind with a null mid, as the entire item is matched in selectSubKind, adds no
            // filter, so every goods item in the main kind is returned.
            if (subKind.mid != null) {
                conditions.add(GoodsItemDao.Properties.SubKindMid.eq(subKind.mid));
            }

            return DaoHelper.getInstance().fetchGoodsItems(
                    subShopInfo.mch_id, (Integer) null, conditions.toArray(new WhereCondition[0])).map(items -> {
                return items.stream().filter(it -> {
                    // Material kinds keep only material hairy-bird goods; other kinds keep goods
                    // that pass the visibleX check.
                    if (MchKindItem.KindType.Material.getValue() == kind.getMtbpX().intValue()) {
                        return GoodsItem.AdModeType.MaterialGoods.getValue().equals(it.getAdMode())
                                && GoodsItem.MeasurementType.HairyBird.getValue().equals(it.getType());
                    } else {
                        return GoodsItem.Visibility.VISIBLE.getValue().equals(it.getVisibleX());
                    }
                }).map(it -> new SupplyGoodsItem(it, null)).collect(Collectors.toList());
            });
        }
    }

    private void setKindList(List<MchKindItem> list) {
        kindAdapter.setData(list);
        kindAdapter.notifyDataSetChanged();
    }

    private void setSubKinds(MchKindItem kind, List<MchKindItem.MchSubKindItem> value) {
        // Records the parent kind so that later sub-kind taps know which kind to query.
        this.currentKind = kind;
        subKindAdapter.setData(value);
        subKindAdapter.notifyDataSetChanged();
    }

    /**
     * With a null kind the first entry is selected; otherwise an entry matches by mid, or by name
     * for the mid-less common-used and recommended entries.
     */
    private void selectKind(List<MchKindItem> list, MchKindItem kind) {
        MchKindItem selectedKindItem = null;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                MchKindItem item = list.get(i);

                if (kind == null && i == 0) {
                    item.selected = true;
                    selectedKindItem = item;
                } else {
                    if (kind == null) {
                        item.selected = false;
                    } else if ((item.mid == null || !item.mid.equals(kind.mid)) &&
                            !(kind.name.equals(item.name) && kind.mid == null &&
                                    kind.name.equals(getString(R.string.common_used_kind_name))) &&
                            !(kind.name.equals(item.name) && kind.mid == null &&
                                    kind.name.equals(getString(R.string.flag_recommended_kind_name)))) {
                        item.selected = false;
                    } else {
                        item.selected = true;
                        selectedKindItem = item;
                    }
                }
            }
        }

        setKindList(list);
        // When nothing matches, as with an empty or null list, the sub-kinds and goods are cleared
        // instead of being left over from the previous kind.
        if (selectedKindItem != null) {
            selectSubKind(selectedKindItem, null);
        } else {
            setSubKinds(null, new ArrayList<>());
            setItems(new ArrayList<>());
        }
    }

    /**
     * Same rule as selectKind: null selects the first sub-kind, and the mid-less entire item
     * matches by name.
     */
    private void selectSubKind(MchKindItem kind, MchKindItem.MchSubKindItem subKind) {
        List<MchKindItem.MchSubKindItem> subKindItemList = kind.sub_kind;
        MchKindItem.MchSubKindItem selectedSubKind = null;
        if (subKindItemList != null) {
            for (int i = 0; i < subKindItemList.size(); i++) {
                MchKindItem.MchSubKindItem item = subKindItemList.get(i);

                if (subKind == null && i == 0) {
                    item.selected = true;
                    selectedSubKind = item;
                } else {
                    if (subKind == null) {
                        item.selected = false;
                    } else if ((item.mid == null || !item.mid.equals(subKind.mid)) &&
                            !(subKind.name.equals(item.name) && subKind.mid == null &&
                                    subKind.name.equals(getString(R.string.entire_sub_kind_name)))) {
                        item.selected = false;
                    } else {
                        item.selected = true;
                        selectedSubKind = item;
                    }
                }
            }
        }

        setSubKinds(kind, subKindItemList);
        if (selectedSubKind != null) {
            loadGoods(kind, selectedSubKind);
        } else {
            setItems(new ArrayList<>());
        }
    }

    private void loadGoods(MchKindItem kind, MchKindItem.MchSubKindItem subKind) {
        addDisposable(queryGoods(kind, subKind).map(items -> {
            List<SalesSupplyItem> supplyItems = new ArrayList<>();
            for (SupplyGoodsItem supplyGoodsItem : items) {
                GoodsItem pp = supplyGoodsItem.goodsItem;

                // Rebuilds each row as a new item, re-attaches any earlier selections for the same
                // goods mid and rebinds them to the freshly loaded goods.
                SalesSupplyItem dataEntry = itemMap.get(pp.getMid());
                SalesSupplyItem salesSupplyItem = new SalesSupplyItem(pp);
                salesSupplyItem.cardGoods = supplyGoodsItem.cardGoods;
                if (dataEntry != null && !dataEntry.isEmpty()) {
                    List<SalesSupplyItem.SalesSupplyData> dataList = dataEntry.getDataList();
                    for (SalesSupplyItem.SalesSupplyData supplyData : dataList) {
                        supplyData.goods = pp;
                        salesSupplyItem.addData(supplyData);
                    }
                    // The map entry is switched to the new displayed instance so that results and
                    // removals applied through the adapter update the stored selection.
                    itemMap.put(pp.getMid(), salesSupplyItem);
                }
                supplyItems.add(salesSupplyItem);
            }
            return supplyItems;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(this::setItems, error -> {
            ToastUtils.showError(this, error);
        }));
    }

    /**
     * Lists every selected row; removing one also updates its owning item and the summary, and it
     * drops the map entry once that item is empty.
     */
    private void showRemoveDialog(List<SalesSupplyItem.SalesSupplyData> dataList) {
        SelectListDialog dlg = SelectListDialog.newInstance(getString(R.string.dialog_remove_all_title));
        dlg.initAdapter(SalesSupplyItem.SalesSupplyData.class, new SalesSupplyDataAdapter(v -> {
            SalesSupplyItem.SalesSupplyData view = (SalesSupplyItem.SalesSupplyData) v.getTag();
            dlg.getAdapter().removeItem(view);

            SalesSupplyItem item = itemMap.get(view.goods.getMid());
            if (item != null) {
                item.removeData(view);
                if (item.isEmpty()) {
                    // Empty items leave the map so refreshSummary and the search screen no longer
                    // see them.
                    itemMap.remove(view.goods.getMid());
                }
                itemAdapter.refreshItem(item);
            }
            refreshSummary();
        }, 1), dataList);
        dlg.showInActivity(this);
    }

    /**
     * Clears every selection together with the card, the name and the note, then reselects the
     * first kind and recomputes the summary.
     */
    private void reset() {
        Iterator<SalesSupplyItem> iterator = itemMap.values().iterator();
        while (iterator.hasNext()) {
            SalesSupplyItem item = iterator.next();
            if (!item.isEmpty()) {

                item.clear();
            }
        }
        itemMap.clear();
        salesDataList = null;

        consumptionDetail = null;
        this.usernameView.setText(null);
        this.noteInput.setText(null);
        selectKind(kinds, null);
        refreshSummary();
    }

    private void showExitConfirm() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.order_supply_data_not_submit));
        dialog.setResultCallback(value -> {
            if (value) {
                finish();
            }
        });
        dialog.showInActivity(this);
    }

    /**
     * Today and tomorrow get a prefixed label, with only the label styled: bold, 16sp, accent
     * colour for today and red for tomorrow; other dates show the formatted text alone.
     */
    private void updateDeliveryTimeText() {
        String dateStr = DateUtils.format(dateFormat, deliveryTime);
        if (DateUtils.inToday(deliveryTime)) {
            String flag = getString(R.string.today);
            SpannableStringBuilder builder = new SpannableStringBuilder(flag + "  " + dateStr);
            ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent));
            StyleSpan bss = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DensityUtils.spToPx(this, 16));
            builder.setSpan(fcs, 0, flag.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(bss, 0, flag.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(ass, 0, flag.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            deliveryTimeView.setText(builder);
        } else if (DateUtils.inTomorrow(deliveryTime)) {
            String flag = getString(R.string.tomorrow);
            SpannableStringBuilder builder = new SpannableStringBuilder(flag + "  " + dateStr);
            ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary_red));
            StyleSpan bss = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DensityUtils.spToPx(this, 16));
            builder.setSpan(fcs, 0, flag.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(bss, 0, flag.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(ass, 0, flag.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            deliveryTimeView.setText(builder);
        } else {
            deliveryTimeView.setText(dateStr);
        }
    }

    /**
     * Same layout as updateDeliveryTimeText, applied to billingTime and its view.
     */
    private void updateBillingTimeText() {
        String dateStr = DateUtils.format(dateFormat, billingTime);
        if (DateUtils.inToday(billingTime)) {
            String flag = getString(R.string.today);
            SpannableStringBuilder builder = new SpannableStringBuilder(flag + "  " + dateStr);
            ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent));
            StyleSpan bss = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DensityUtils.spToPx(this, 16));
            builder.setSpan(fcs, 0, flag.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(bss, 0, flag.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(ass, 0, flag.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            billingTimeView.setText(builder);
        } else if (DateUtils.inTomorrow(billingTime)) {
            String flag = getString(R.string.tomorrow);
            SpannableStringBuilder builder = new SpannableStringBuilder(flag + "  " + dateStr);
            ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary_red));
            StyleSpan bss = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DensityUtils.spToPx(this, 16));
            builder.setSpan(fcs, 0, flag.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(bss, 0, flag.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(ass, 0, flag.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            billingTimeView.setText(builder);
        } else {
            billingTimeView.setText(dateStr);
        }
    }

    private void doNothing() {}

    /**
     * Mutates each kind so its sub-kinds become the entire item followed by the existing ones in
     * comparator order; a kind with none gets only the entire item.
     */
    static List<MchKindItem> addEntireSubKinds(List<MchKindItem> kinds) throws Exception {
        for (MchKindItem kind : kinds) {
            List<MchKindItem.MchSubKindItem> subKindItemList = new ArrayList<>();
            subKindItemList.add(0, MchKindItem.MchSubKindItem.getEntireItem());
            List<MchKindItem.MchSubKindItem> items = kind.sub_kind;
            if (items != null && items.size() > 0) {
                kind.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                subKindItemList.addAll(kind.sub_kind);
            }
            kind.sub_kind = subKindItemList;
        }
        return kinds;
    }

    /**
     * Sorts the derived kinds in place with MchKindComparator before they are appended after the
     * default kinds.
     */
    static List<MchKindItem> sortKinds(List<MchKindItem> kinds) throws Exception {
        kinds.sort(new MchKindItem.MchKindComparator());
        return kinds;
    }

    /**
     * Passes the card and the back class as in-process extras that onCreate reads back under the
     * same keys.
     */
    public static void start(Context context, ConsumptionDetail detail, Class<?> backClass) {
        LocalIntent intent = new LocalIntent(context, SalesSupplyOrderActivity.class);
        intent.putLocal("key_consumption_detail", detail);
        intent.putLocal("key_back_cls", backClass);
        context.startActivity(intent);
    }
}
