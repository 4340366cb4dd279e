/*
 * Runs a screen for building a batch purchase order for one supplier and saving it. Goods are
 * browsed from the local database by kind and sub kind, and billing entries for a goods item come
 * back from an item editor screen or a batch selection screen. Entries are grouped per goods mid
 * in billingItemMap, and refreshSummary flattens them into selectedBillingList, which drives the
 * count, the submit button and the exit confirmation. Startup runs onCreate, initViews, initData,
 * reloadData, loadKinds, selectKind, selectSubKind, loadGoods and then queryGoods. Submitting
 * builds a DCreateOrderMchMixParam with buildOrderParam and stores it as local actions together
 * with common-used goods records.
 */
package com.evvilio.store.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BatchBillingItemX;
import com.evvilio.zennedor.model.BatchBillingItemX.BillingDataX;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.ui.activity.SelectSupplierXActivity;
import com.evvilio.zennedor.ui.adapter.BatchBillingAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.zennedor.ui.adapter.MchSubKindAdapter2;
import com.evvilio.common.order.ConsumptionFlagBundle;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.params.BatchBillingPP;
import com.evvilio.store.ui.model.StorePrePurchaseItem;

import app.order.print.OrderBuilder;
import app.order.print.SortOrderUtil;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.SelectListDialog;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.common.listener.BillingDataAdapter;
import app.log.Logger;
import androidx.collection.ArrayMap;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class StorePurchaseBillingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private TextView            titleText;
    private TextView            submitButton;
    private TextView            userNameText;
    private TextView            dateText;
    private TextView            countText;
    private EditText            remarkEdit;
    private ActivityBrief       activityBrief;
    private SubShopInfo         subShopInfo;

    /**
     * Time chosen in the date picker, in the unit DateUtils.getCurrentTime returns; the picker
     * multiplies it by 1000 to get Calendar milliseconds, so it is treated as seconds.
     */
    private long                startTime = 0;
    /**
     * Set only in initData to the current time; the date picker changes startTime alone.
     */
    private long                endTime = 0;
    private MchKindAdapter8     kindAdapter = null;                                         // 商品大类
    private MchSubKindAdapter2  subKindAdapter = null;                                      // 商品小类
    private List<MchKindItem>   kindList = null;                                            // 商品大类列表
    private ListDataAdapter     billingAdapter = null;
    /**
     * Flattened, time-sorted copy of every entry in billingItemMap; it is rebuilt only by
     * refreshSummary and set to null by resetSelection, so it lags the map until refreshSummary
     * runs again.
     */
    private List<BillingDataX>  selectedBillingList = null;

    /**
     * Kind whose sub kinds are shown, set by showSubKinds; a sub kind click is ignored while this
     * is null.
     */
    private MchKindItem         currentKind;                                                // 当前选中的商品大类
    private ConsumptionDetail   supplier;                                                   // 供应商信息
    /**
     * Billing entries grouped by goods mid. Values are usually the same BatchBillingItemX objects
     * the list shows, because loadGoods puts the displayed row in here, so clearing a value also
     * clears the visible row.
     */
    private ArrayMap<Integer, BatchBillingItemX>
                                billingItemMap = new ArrayMap<>();

    /**
     * Both preference reads must happen before initData, because reloadData and queryGoods read
     * the aid and mch_id from activityBrief and subShopInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_purchase_billing);

        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        initExtras();
        initViews();
        initData();
    }

    private void initViews() {
        titleText = findViewById(org.angmarch.views.R.id.title);
        submitButton = findViewById(R.id.submit);
        userNameText = findViewById(R.id.user_name);
        dateText = findViewById(R.id.date);
        countText = findViewById(R.id.count);
        remarkEdit = findViewById(R.id.remark_edit);

        setDebouncedClickById(R.id.add_billing, this::onClick);
        setDebouncedClickById(R.id.submit, this::onClick);

        initKindList();
        initSubKindList();
        initBillingList();
    }

    protected void initData() {
        if (supplier != null) {
            userNameText.setText(supplier.getUsername());
        }

        // Both bounds start at the current time; only startTime can be changed later, through the
        // date picker.
        startTime = DateUtils.getCurrentTime();
        endTime = DateUtils.getCurrentTime();
        refreshDateText();
        refreshSummary();

        // Passing true shows a loading dialog while the sync runs; the kind list is loaded only
        // after the sync callback.
        reloadData(true);
    }

    private void initExtras() {
    }

    /**
     * Results are told apart by request code: 5 carries a supplier under "key_supplier", 83 a
     * goods list from BatchBillingSelectActivity, and 82 one edited entry from
     * PurchaseBillingCreateItemActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 5:
                if (data == null) {
                    return;
                }
                // A new supplier changes which goods appear in the common-used list, so the kind
                // selection is reset to the first kind, which reloads the goods, and the summary
                // is recomputed to update the submit button.
                supplier = data.getParcelableExtra("key_supplier");
                userNameText.setText(supplier.getUsername());

                selectKind(kindList, null);
                refreshSummary();
                break;
            case 83: {
                if (data == null) {
                    return;
                }
                LocalIntent request = new LocalIntent(data);
                // The batch screen got clones of the map values (see add_billing), so its list
                // replaces the map wholesale. An empty or null list leaves the map and display
                // untouched.
                List<BatchBillingItemX> itemList = (List<BatchBillingItemX>) request.getLocalForClass(BatchBillingSelectActivity.class, "key_billing_data_list");
                if (itemList != null && itemList.size() > 0) {
                    billingItemMap.clear();

                    for (BatchBillingItemX item : itemList) {
                        billingItemMap.put(item.goodsItem.getMid(), item);
                    }

                    // Displayed rows are kept as objects and their entries are overwritten with
                    // the returned ones. A displayed row whose goods are missing from the returned
                    // list keeps its old entries on screen.
                    List<Object> displayList = billingAdapter.getItems();
                    for (int i = 0; i < displayList.size(); i++) {
                        BatchBillingItemX item = (BatchBillingItemX) displayList.get(i);
                        BatchBillingItemX matchItem = billingItemMap.get(item.goodsItem.getMid());
                        if (matchItem != null) {
                            item.clear();
                            item.addBillingData(matchItem.getBillingList());
                        }
                    }

                    billingAdapter.notifyDataSetChanged();

                    refreshSummary();
                }
                break;
            }
            case 82: {
                if (data == null) {
                    return;
                }
                LocalIntent request = new LocalIntent(data);
                BillingDataX itemX = (BillingDataX) request.getLocalForClass(PurchaseBillingCreateItemActivity.class, "key_billing_data");
                // The entry can only be recorded when its goods item is in the currently displayed
                // list; otherwise no row is found and the result is dropped.
                if (itemX != null && itemX.goodsItem != null) {
                    BatchBillingItemX item = null;
                    for (Object o : billingAdapter.getItems()) {
                        BatchBillingItemX billingItem = (BatchBillingItemX) o;
                        if (itemX.goodsItem.getMid().equals(billingItem.goodsItem.getMid())) {
                            item = billingItem;
                            break;
                        }
                    }

                    if (item != null) {
                        // An entry that the row already holds is replaced in place, so editing
                        // keeps its position; a new entry is appended. The row is then stored in
                        // the map in case it held no entries before.
                        int index = item.indexOf(itemX);
                        if (index >= 0) {
                            item.getBillingList().set(index, itemX);
                        } else {
                            item.addBillingData(itemX);
                        }
                        billingItemMap.put(item.goodsItem.getMid(), item);

                        billingAdapter.refreshItem(item);
                        refreshSummary();
                    }
                }
            }
        }
    }

    /**
     * Leaving with unsaved entries asks for confirmation first; hasSelectedData reads
     * selectedBillingList, so it depends on the last refreshSummary call.
     */
    @Override
    public void onBackPressed() {
        if (hasSelectedData()) {
            confirmExit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Clears the entry lists in place, then drops the map. Because map values are the displayed
     * rows, the list stops showing entries even before selectKind reloads the goods.
     */
    private void resetSelection() {
        for (BatchBillingItemX item : billingItemMap.values()) {
            if (!item.isBillingListEmpty()) {
                item.clear();
            }
        }

        billingItemMap.clear();
        selectedBillingList = null;
        supplier = null;
        userNameText.setText(null);
        remarkEdit.setText(null);

        // Reselects the first kind and reloads its goods; refreshSummary then recomputes an empty
        // list and disables submit, since supplier is now null.
        selectKind(kindList, null);
        refreshSummary();
    }

    private void confirmExit() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.confirm_leave_without_saving));
        dialog.setResultCallback(confirmed -> {
            if (confirmed) {
                finish();
            }
        });
        String tag = ConfirmDialog.TAG;
        dialog.show(getSupportFragmentManager(), tag);
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (hasSelectedData()) {
                    confirmExit();
                } else {
                    finish();
                }
                break;
            case R.id.delete:
                showDeleteDialog(selectedBillingList);
                break;
            // Opens the supplier picker; its result arrives in onActivityResult under request code
            // 5.
            case R.id.add_supplier:
                ConsumptionFlagBundle bun = new ConsumptionFlagBundle();
                bun.detail = null;
                bun.flag = true;
                bun.name = null;
                SelectSupplierXActivity.start(StorePurchaseBillingActivity.this, bun);
                break;
            // A supplier is required because the batch screen receives it as params.detail.
            case R.id.add_billing: {
                if (supplier == null) {
                    ToastUtils.show(getString(R.string.please_no_item, getString(R.string.supplier_title)));
                    return;
                }

                BatchBillingPP params = new BatchBillingPP();
                params.detail = supplier;
                params.items = new ArrayList<>();
                // Each value is cloned, so edits made on the batch screen don't touch the current
                // entries unless they come back through request code 83.
                for (BatchBillingItemX item : billingItemMap.values()) {
                    BatchBillingItemX itemX = item.clone();
                    params.items.add(itemX);
                }

                BatchBillingSelectActivity.start(StorePurchaseBillingActivity.this, params);
                break;
            }
            // Tapping an existing entry reopens the item editor with that entry and the supplier's
            // prize id; the edited result comes back as request code 82.
            case R.id.tag: {
                BillingDataX billingData = (BillingDataX) v.getTag();
                String pid = supplier.getPrizeId();
                PurchaseBillingCreateItemActivity.start(StorePurchaseBillingActivity.this, billingData, pid);
                break;
            }
            case R.id.layout_main_order_record: {
                if (supplier == null) {
                    ToastUtils.show(getString(R.string.please_no_item, getString(R.string.supplier_title)));
                    return;
                }

                // The row tag is the BatchBillingItemX bound by BatchBillingAdapter. A new entry
                // starts with both the order unit and the quotation unit set to the unit display
                // form computed by UnitUtils, plus the supplier's prize id and branch id.
                BatchBillingItemX billingItem = (BatchBillingItemX) v.getTag();

                String pid = supplier.getPrizeId();
                Long branchId = supplier.getBranchIdX();
                GoodsItem goodsItem = billingItem.goodsItem;
                String orderAmountUnit = UnitUtils.getDisplayUnit(activityBrief, goodsItem.getUnit());
                String quotationUnit = orderAmountUnit;

                BillingDataX billingData = new BillingDataX();
                billingData.goodsItem = goodsItem;
                billingData.orderAmountUnit = orderAmountUnit;
                billingData.quotationUnit = quotationUnit;
                billingData.pid = pid;
                billingData.branchId = branchId;

                PurchaseBillingCreateItemActivity.start(StorePurchaseBillingActivity.this, billingData, pid);
                break;
            }
            // The picker opens at the current startTime, and the chosen time replaces startTime
            // and refreshes its label.
            case R.id.date_layout: {
                Calendar startDate = Calendar.getInstance();
                startDate.setTimeInMillis(startTime * 1000);

                Calendar selectedCal = Calendar.getInstance();

                createTimePicker(startDate, selectedCal, null, new boolean[]{true, true, true, true, true, false}, time -> {
                    startTime = time;
                    refreshDateText();
                }).show();
                break;
            }
            // The remark is read only once the user confirms, so text typed while the dialog is
            // open is included. The tapped view is passed on so submitOrder can disable it.
            case R.id.submit: {
                String msg = getString(R.string.confirm_to_submit);
                showConfirmCallback(msg, () -> {
                    String remark = remarkEdit.getText().toString();
                    submitOrder(supplier, startTime, endTime, selectedBillingList, remark, v);
                });
                break;
            }
        }
    }

    /**
     * Marks one kind as selected and loads its sub kinds and goods. With item null, index 0 is
     * selected and all others are cleared. With item given, a kind matches when its mid equals
     * item.mid, or when item has no mid and both names equal the common goods or recommend string.
     * If several kinds match, the last one becomes the target. If nothing matches or the list is
     * null, the sub kinds and goods are emptied.
     */
    private void selectKind(List<MchKindItem> kindItems, MchKindItem item) {
        MchKindItem targetItem = null;
        if (kindItems != null) {
            for (int i = 0; i < kindItems.size(); i++) {
                MchKindItem kindItem = kindItems.get(i);
                // The else branch below runs only for index 0 when no item is given, which makes
                // the first kind (the common-used entry that prepareKindList prepends) the
                // default.
                if (item != null || i != 0) {
                    if (item == null) {
                        kindItem.selected = false;
                    } else {
                        Long mid = kindItem.mid;
                        if ((mid == null || !mid.equals(item.mid))
                                && (!item.name.equals(kindItem.name) || item.mid != null || !item.name.equals(getString(R.string.common_goods)))
                                && (!item.name.equals(kindItem.name) || item.mid != null || !item.name.equals(getString(R.string.pm_recommend))) ){
                            kindItem.selected = false;
                        } else {
                            kindItem.selected = true;
                            targetItem = kindItem;
                        }
                    }
                } else {
                    kindItem.selected = true;
                    targetItem = kindItem;
                }
            }
        }

        refreshKindList(kindItems);

        // Choosing a kind always resets its sub kind to the default by passing null.
        if (targetItem != null) {
            selectSubKind(targetItem, null);
        } else {
            showSubKinds(null, new ArrayList<>());
            refreshBillingItems(new ArrayList<>());
        }
    }

    private boolean hasSelectedData() {
        return selectedBillingList != null && selectedBillingList.size() > 0;
    }

    /**
     * Collects the entries of every goods group, sorts them with TimeComparator, and stores them
     * as selectedBillingList. For example, groups holding 2 and 3 entries give a count of 5.
     * Submit is enabled only when a supplier is set and at least one entry exists.
     */
    private void refreshSummary() {
        List<BillingDataX> list = new ArrayList<>();
        for (BatchBillingItemX item : billingItemMap.values()) {
            if (!item.isBillingListEmpty()) {
                list.addAll(item.getBillingList());
            }
        }
        list.sort(new BillingDataX.TimeComparator());
        selectedBillingList = list;
        countText.setText(String.valueOf(selectedBillingList.size()));
        submitButton.setEnabled(supplier != null && hasSelectedData());
    }

    private void refreshDateText() {
        dateText.setText(SortOrderUtil.buildDateText(this, startTime));
    }

    private void initKindList() {
        RecyclerView lv = findViewById(R.id.kind);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        lv.setLayoutManager(layoutManager);
        kindAdapter = new MchKindAdapter8(this);

        // Kind clicks always search the full kindList, so selection works by matching and not by
        // adapter position.
        kindAdapter.setOnItemClickListener(kindItem -> {
            selectKind(kindList, kindItem);
        });
        lv.setAdapter(kindAdapter);
    }

    private void refreshKindList(List<MchKindItem> list) {
        kindAdapter.setData(list);
        kindAdapter.notifyDataSetChanged();
    }

    private void initSubKindList() {
        RecyclerView lv = findViewById(R.id.sub_kind);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        lv.setLayoutManager(manager);

        subKindAdapter = new MchSubKindAdapter2(this);
        subKindAdapter.setOnItemClickListener(subKindItem -> {
            MchKindItem kindItem = currentKind;
            if (kindItem != null) {
                selectSubKind(kindItem, subKindItem);
            }
        });

        lv.setAdapter(subKindAdapter);
    }

    /**
     * Same pattern as selectKind. With subKindItem null, index 0 is selected, and prepareSubKinds
     * places the "entire" item there. Otherwise an item matches by equal mid, or by a null mid
     * together with the entire name. The last match is the one whose goods are loaded; with no
     * match the goods list is emptied.
     */
    private void selectSubKind(MchKindItem kindItem, MchKindItem.MchSubKindItem subKindItem) {
        List<MchKindItem.MchSubKindItem> subKinds = kindItem.sub_kind;
        MchKindItem.MchSubKindItem targetSubKindItem = null;
        if (subKinds != null) {
            for (int i = 0; i < subKinds.size(); i++) {
                MchKindItem.MchSubKindItem item = subKinds.get(i);
                if (subKindItem != null || i != 0) {
                    if (subKindItem == null) {
                        item.selected = false;
                    } else {
                        Long mid = item.mid;
                        if ((mid != null && mid.equals(subKindItem.mid))
                                || (subKindItem.name.equals(item.name) && subKindItem.mid == null && subKindItem.name.equals(getString(R.string.entire)))) {
                            item.selected = true;
                            targetSubKindItem = item;
                        } else {
                            item.selected = false;
                        }
                    }
                } else {
                    item.selected = true;
                    targetSubKindItem = item;
                }
            }
        }

        showSubKinds(kindItem, subKinds);

        if (targetSubKindItem != null) {
            loadGoods(kindItem, targetSubKindItem);
        } else {
            refreshBillingItems(new ArrayList<>());
        }
    }

    /**
     * Keeps currentKind in step with the shown sub kinds so later sub kind clicks know their
     * parent; null clears it.
     */
    private void showSubKinds(MchKindItem kindItem, List<MchKindItem.MchSubKindItem> list) {
        currentKind = kindItem;
        subKindAdapter.setData(list);
        subKindAdapter.notifyDataSetChanged();
    }

    private void initBillingList() {
        RecyclerView lv = findViewById(R.id.billing_lv);
        lv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        billingAdapter = new ListDataAdapter();
        // Rows are BatchBillingItemX objects, and their clicks go to onClick, which is why onClick
        // handles layout_main_order_record and tag views.
        billingAdapter.replaceExistingItem(BatchBillingItemX.class, new BatchBillingAdapter(this::onClick));
        lv.setAdapter(billingAdapter);
    }

    private void refreshBillingItems(List<BatchBillingItemX> list) {
        billingAdapter.refreshItem(list);
    }

    /**
     * Each loaded goods item gets a new row. When the map already holds entries for its mid, those
     * same entry objects are moved onto the new row with goodsItem pointed at the freshly loaded
     * item, and the new row replaces the map value. This keeps map values and displayed rows the
     * same objects across kind changes. Goods with no entries are not added to the map.
     */
    private void loadGoods(MchKindItem kindItem, MchKindItem.MchSubKindItem subKindItem) {
        Flowable<List<GoodsItem>> flowable = queryGoods(kindItem, subKindItem);

        addDisposable(flowable
                .map(goodsItems -> {
                    List<BatchBillingItemX> billingItems = new ArrayList<>();
                    for (GoodsItem item : goodsItems) {
                        BatchBillingItemX billingItem1 = billingItemMap.get(item.getMid());
                        BatchBillingItemX billingItem2 = new BatchBillingItemX(item);

                        if (billingItem1 != null && !billingItem1.isBillingListEmpty()) {
                            for (BillingDataX billingDataX : billingItem1.getBillingList()) {
                                BillingDataX billingDataX2 = billingDataX;
                                billingDataX2.goodsItem = item;
                                billingItem2.addBillingData(billingDataX2);
                            }

                            billingItemMap.put(item.getMid(), billingItem2);
                        }

                        billingItems.add(billingItem2);
                    }

                    return billingItems;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List>) list -> {
                    refreshBillingItems(list);
                }, (Consumer<Throwable>) throwable -> {
                    ToastUtils.showError(StorePurchaseBillingActivity.this, throwable);
                }));
    }

    /**
     * Chooses one of three goods sources for the kind. The common-used kind gets the supplier's
     * common-used goods, the recommended kind gets goods loaded with Restriction equal to 1 and
     * sorted in kind order, and any other kind gets visible goods of that main kind, narrowed by
     * sub kind when the sub kind has a mid. Both special flows are built on every call, but only
     * one is returned.
     */
    private Flowable<List<GoodsItem>> queryGoods(MchKindItem kindItem, MchKindItem.MchSubKindItem subKindItem) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        // 常用商品
        Flowable<List<GoodsItem>> entireListFlow = ApiCompose.create(() -> {
            // Without a supplier the id list stays empty, so the common-used kind finds no goods
            // until a supplier is picked. Duplicate gids are kept once, in first-seen order.
            List<Integer> goodsIds = new ArrayList<>();
            if (supplier != null) {
                for (CommonUsedGoodsItem item : DaoHelper.getInstance().listCommonUsedGoods(aid, mchId,
                        CommonUsedGoodsItem.CommonType.Normal.getValue(), supplier.getPrizeId(), 300)) {
                    if (!goodsIds.contains(item.gid)) {
                        goodsIds.add(item.gid);
                    }
                }
            }

            QueryBuilder<GoodsItem> qb1 = DaoHelper.getInstance().getGoodsItemDao().queryBuilder();
            List<WhereCondition> conditions = new ArrayList<>();

            // 普通商品同时只能获取可见的商品
            conditions.add(
                    qb1.and(
                            GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue()),
                            GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())
                    ));

            // 材料商品
            conditions.add(GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.MaterialGoods.getValue()));

            // The looked-up ids are restricted by the two conditions, which
            // DaoHelper.combineConditions joins into a single WhereCondition.
            return DaoHelper.getInstance().findGoodsItemsByMids(goodsIds,
                    new WhereCondition[]{DaoHelper.combineConditions(qb1, conditions)});
        });

        // 推荐商品
        Integer recommend = 1;
        Flowable<List<GoodsItem>> recommendListFlow = DaoHelper.getInstance().loadGoodsItemsWhere(mchId, recommend,
                        new WhereCondition[]{GoodsItemDao.Properties.Restriction.eq(recommend)})
                .map(goodsItems -> {
                    // Sorting by GoodsKindComparator with kindList groups recommended goods in the
                    // order of the loaded kinds.
                    goodsItems.sort(new GoodsItem.GoodsKindComparator(kindList));
                    return goodsItems;
                });

        if (kindItem.isCommonUsedItem(this)) {
            return entireListFlow;
        } else if (kindItem.isRecommendedItem(this)) {
            return recommendListFlow;
        } else {
            List<WhereCondition> conditions = new ArrayList<>();
            conditions.add(GoodsItemDao.Properties.MainKindMid.eq(kindItem.mid));
            // A sub kind without a mid adds no sub kind filter, so every visible goods item of the
            // main kind is listed.
            if (subKindItem.mid != null) {
                conditions.add(GoodsItemDao.Properties.SubKindMid.eq(subKindItem.mid));
            }
            conditions.add(GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));

            return DaoHelper.getInstance().loadGoodsItemsWhere(mchId, recommend, conditions.toArray(new WhereCondition[0]));
        }
    }

    private void reloadData(boolean loadKinds) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        if (loadKinds) {
            showLoadingDialog();
        }
        // The kinds are loaded in the callback whatever the sync result is, so the screen still
        // fills from local data when the sync fails.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 6, null, (result, throwable) -> {
            if (loadKinds) {
                dismissLoadingDialog();
            }
            loadKinds();
        });
    }

    /**
     * Runs the two prepare steps and the query off the main thread; on success kindList is
     * replaced and the first kind is selected, which cascades into sub kind and goods loading.
     */
    private void loadKinds() {
        Long mchId = subShopInfo.mch_id;
        // 先排序并插入常用分类，再给每个大类补上“全部”小类
        addDisposable(DaoHelper.getInstance().loadKindItemsByFlag(mchId, null, true)
                .map(StorePurchaseBillingActivity::prepareKindList)
                .map(StorePurchaseBillingActivity::prepareSubKinds)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List>) list -> {
                    kindList = list;
                    selectKind(kindList, null);
                }, (Consumer<Throwable>) throwable -> {
                    ToastUtils.showError(StorePurchaseBillingActivity.this, throwable);

                    Logger.error(tag, "kindQuery", throwable);
                }));
    }

    /**
     * Sorts the kinds with KindTypeSnComparator and then inserts the common-used pseudo kind at
     * index 0, ahead of the sorted ones, making it the default that selectKind picks.
     */
    static List prepareKindList(List list) throws Exception {
        List<MchKindItem> data = (List<MchKindItem>) list;
        data.sort(new MchKindItem.KindTypeSnComparator());

        data.add(0, MchKindItem.getCommonUsedItem());
        return data;
    }

    /**
     * Gives every kind a new sub kind list that starts with the "entire" item, followed by the
     * original sub kinds sorted with MchSubKindComparator. Kinds with a null or empty list end up
     * with just the entire item, so selectSubKind always has an index 0.
     */
    static List prepareSubKinds(List list) throws Exception {
        List<MchKindItem> data = (List<MchKindItem>) list;
        for (MchKindItem item : data) {
            List<MchKindItem.MchSubKindItem> subKinds = new ArrayList<>();
            subKinds.add(0, MchKindItem.MchSubKindItem.getEntireItem());

            if (item.sub_kind != null && item.sub_kind.size() > 0) {
                item.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                subKinds.addAll(item.sub_kind);
            }

            item.sub_kind = subKinds;
        }

        return data;
    }

    /**
     * Each tap removes the entry from the dialog, from its goods group, and from the map once the
     * group is empty. It then refreshes the row and the summary, so count and submit state follow
     * every deletion.
     */
    private void showDeleteDialog(List<BillingDataX> data) {
        SelectListDialog dialog = SelectListDialog.newInstance(getString(R.string.select_delete_bill_items));
        dialog.initAdapter(BillingDataX.class, new BillingDataAdapter(view -> {
            BillingDataX itemX = (BillingDataX) view.getTag();
            dialog.getAdapter().removeItem(itemX);

            BatchBillingItemX billingItemX = billingItemMap.get(itemX.goodsItem.getMid());
            if (billingItemX != null) {
                billingItemX.removeBillingData(itemX);
                if (billingItemX.isBillingListEmpty()) {
                    billingItemMap.remove(itemX.goodsItem.getMid());
                }
                billingAdapter.refreshItem(billingItemX);
            }

            refreshSummary();
        }, 1), data);
        dialog.showInActivity(this);
    }

    public static void launch(Context context) {
        context.startActivity(new LocalIntent(context, StorePurchaseBillingActivity.class));
    }

    /**
     * Turns one prepared purchase item into a GoodsSort line. The zhiAmount becomes the num only
     * for goods that pass isEntireZhi; otherwise num is 0. The same check adds the IsEntireZhi
     * co-type flag. Supplier name, pid and branch come from the order param.
     */
    public static GoodsSort buildGoodsSort(ConsumptionDetail consumption,
                                           StorePrePurchaseItem itemX,
                                           Long time, DCreateOrderMchMixParam param) {
        GoodsItem item = itemX.goodsItem;
        int finalZhijiAmount = 0;
        if (item.isEntireZhi() && itemX.zhiAmount != null) {
            finalZhijiAmount = itemX.zhiAmount;
        }

        List<GoodsSort.CoTypeField> coFields = new ArrayList<>();
        if (item.isEntireZhi()) {
            coFields.add(GoodsSort.CoTypeField.IsEntireZhi);
        }

        GoodsSort x = new GoodsSort();
        x.name = item.getName();
        x.setOrderNet(itemX.boxAmount);
        x.setActualNet(0);
        x.setUprice(itemX.getMinCount());
        x.printNum = 0;
        x.unit = itemX.getUnitName();
        x.customerUnit = itemX.getUnitName();
        x.specification = item.specification;
        x.hsCode = item.hsCode;
        x.gid = item.mid;
        x.returned = false;
        x.setNum(finalZhijiAmount);
        x.setCoType(GoodsSort.CoTypeField.getData(coFields));
        x.note1 = param.name;
        x.note2 = consumption.cardLevel;
        x.pid = param.pid;
        x.pidName = param.name;
        x.branchId = param.branchId;
        x.note3 = itemX.label;
        // orderNo is derived by calcOrderNo only after the fields above are assigned.
        x.orderNo = x.calcOrderNo();
        x.orderTime = time;
        x.status = 0;
        x.setSomeCommonField(param, PlatformPreference.INSTANCE.getUserId());
        x.opType = ClerkItem.OP_TYPE_ADD;

        return x;
    }

    /**
     * Builds the purchase order parameters from the supplier detail and the entries. uid falls
     * back to the logged-in user id when the supplier has no uid. pid and the customer contact
     * fields are filled only when a prize id is present. Each entry adds its goods sort lines and
     * one item note.
     */
    public static DCreateOrderMchMixParam buildOrderParam(Context context,
                                                          String aid, Long mchId,
                                                          long time1, long time2,
                                                          ConsumptionDetail detail,
                                                          List<BillingDataX> billingList,
                                                          String remark) {
        String userId = PlatformPreference.INSTANCE.getUserId();

        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = 0.0;
        param.note1 = detail.getUid();
        param.note2 = SortOrderUtil.getOperatorLabel();
        param.note = remark;
        param.name = detail.getUsername();
        param.branchId = detail.getBranchIdX();
        if (!TextUtils.isEmpty(detail.getUid())) {
            param.uid = detail.getUid();
        } else {
            param.uid = userId;
        }

        if (!TextUtils.isEmpty(detail.getPrizeId())) {
            param.pid = detail.getPrizeId();
        }
        param.aid = aid;
        param.calcTimeAndSign(context);
        param.cid = param.calCid(userId);
        param.mchId = mchId;
        param.content = DataSources.BatchPurchaseOrder.getValue();
        param.orderType = CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue();
        param.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(userId);
        param.tag = CreateOrderMinusMchParam.TagStatus.Pending.getValue();
        param.customerInfo = new CustomerInfo();
        // FLOOR rounding truncates instead of rounding up. For example, a credit of 1999 gives
        // 19.99, and 1999.9 gives 19.99 rather than 20.00.
        DecimalFormat df = new DecimalFormat("###0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        String creditText = df.format(detail.getCreditUsed() / 100.0);
        if (!TextUtils.isEmpty(detail.getPrizeId())) {
            param.customerInfo.uid = detail.getUid();
            param.customerInfo.telephone1 = detail.getMobile();
            param.customerInfo.address1 = detail.remark;
            param.customerInfo.gzh_openid = detail.mch_auth;
            param.customerInfo.sub_openid = detail.mchName;
        }
        param.customerInfo.nickname = detail.getUsername();
        param.customerInfo.note1 = creditText + "元";
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        param.finishTime = time1;
        param.deliveryTime = new DeliveryTime();
        param.deliveryTime.time2 = time2;
        param.sortedList = new ArrayList<>();
        param.itemNote = new ArrayList<>();
        if (billingList != null) {
            // Item note values are timeX plus the entry index, so they are distinct and ordered.
            // With timeX 5000, three entries get 5000, 5001 and 5002.
            long timeX = System.currentTimeMillis();
            for (int i = 0; i < billingList.size(); i++) {
                BillingDataX itemX = billingList.get(i);
                // addAll is used because one entry can expand into several GoodsSort lines.
                param.sortedList.addAll(OrderBuilder.buildGoodsSortList(itemX,
                        itemX.time, detail, param));

                ItemNote remarkX = OrderBuilder.buildItemNote(itemX, i + timeX);
                param.itemNote.add(remarkX);
            }
        }

        param.sortedMode = false;
        param.printNum = 0;

        return param;
    }

    /**
     * Disables the tapped view for the duration, then runs three steps off the main thread. The
     * order param is wrapped in a DCreateOrderMchMixCIParam and converted into LocalAction
     * records, which are saved. Each distinct goods item is then recorded as common-used for this
     * supplier, and the sorted order goods are saved. On success the form is reset and LocalTodo
     * checks out with StorePurchaseBillingFinishAction; on failure the view is re-enabled.
     */
    private void submitOrder(ConsumptionDetail consumption,
                             long time1,
                             long time2,
                             List<BillingDataX> billingList,
                             String remark,
                             View v) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        String userId = PlatformPreference.INSTANCE.getUserId();
        String msg = getString(R.string.already_submited);
        showEmptyMessage(msg);
        DCreateOrderMchMixParam param = buildOrderParam(this, aid, mchId, time2,
                time1, consumption, billingList, remark);

        v.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
                    List originActions = new ArrayList<>();
                    originActions.add(new DCreateOrderMchMixCIParam(param));

                    return originActions;
                })
                .map(originActions -> {
                    // The actions are tagged with this screen's simple class name and the user id
                    // before being persisted through DaoHelper.
                    List<LocalAction> actions = LocalAction.getActionList(getSimpleClassName(), userId, originActions);
                    DaoHelper.getInstance().saveLocalActions(actions);
                    return actions;
                })
                .map(originActions -> {
                            long timeX = System.currentTimeMillis();
                            List<CommonUsedGoodsItem> commUsedItems = new ArrayList<>();
                            List<Integer> cidList = new ArrayList<>();
                            if (billingList != null) {
                                // Only the first entry per goods id is recorded, with times timeX
                                // plus a sequence. For example, entries for goods 7, 9 and 7 store
                                // goods 7 at timeX and goods 9 at timeX + 1. These records feed
                                // the common-used list that queryGoods reads for this supplier.
                                int seq = 0;
                                for (BillingDataX itemX : billingList) {
                                    Integer gid = itemX.goodsItem.getMid();
                                    if (!cidList.contains(gid)) {
                                        CommonUsedGoodsItem commUsedItem = new CommonUsedGoodsItem();
                                        commUsedItem.aid = activityBrief.getAid();
                                        commUsedItem.mchId = subShopInfo.mch_id;
                                        commUsedItem.gid = itemX.goodsItem.getMid();
                                        commUsedItem.type = CommonUsedGoodsItem.CommonType.Normal.getValue();
                                        commUsedItem.pid = consumption.getPrizeId();
                                        commUsedItem.time = timeX + seq;
                                        commUsedItems.add(commUsedItem);

                                        cidList.add(gid);
                                        seq++;
                                    }
                                }
                            }

                            DaoHelper.getInstance().saveCommonUsedGoodsItems(commUsedItems);

                            OrderDisplayHelper.saveSortedOrderGoods(param);

                            return originActions;
                        }
                )
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List>) result -> {
                    resetSelection();
                    dismissPauseDialog();
                    LocalTodo.loadAndCheckout(self(), msg, new StorePurchaseBillingFinishAction(StorePurchaseBillingActivity.this));
                }, (Consumer<Throwable>) throwable -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    // EmptyException and IllegalException show their own message; any other error
                    // shows the generic submit-failed text along with the throwable.
                    if (!(throwable instanceof EmptyException) && !(throwable instanceof IllegalException)) {
                        ToastUtils.showErrorWithTag(StorePurchaseBillingActivity.this, getString(R.string.error_to_submit_order), throwable);
                    } else {
                        ToastUtils.show(throwable.getMessage());
                    }
                }));
    }

}
