/*
 * Lets the user edit each goods item's price per client type for the current sub-shop and upload
 * the changes as price history rows. On create it reads the member card and sub-shop from
 * preferences and syncs local data. It then loads the kinds that have matching goods, selects one,
 * and loads that kind's goods joined with the latest stored price for each client type. Edits
 * reported by the goods adapter are tracked in selectedPrices, which alone enables the submit
 * button. Changed prices are uploaded on submit or before switching kinds, and a filter label
 * arriving over RxBus narrows kinds, goods and client types and discards pending edits.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.EmptyDrawerListener;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.PriceHistory;
import com.evvilio.zennedor.model.QuickQuotationLabel;
import com.evvilio.zennedor.model.TeamItem;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.zennedor.ui.adapter.QuickQuotationGoodsAdapter;
import com.evvilio.zennedor.ui.fragment.QuickQuotationFilterFragment;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsPriceMaintainItem;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.QuickQuotationGoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.PricingMethod;
import com.evvilio.network.response.data.AccountItem;

import androidx.collection.ArrayMap;
import app.log.Logger;
import com.view.helper.ViewTranslator;
import app.order.print.SortOrderUtil;
import app.order.print.ConsumptionKeyBuilder;
import app.util.callback.Action;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Screen with a horizontal kind strip above a vertical goods price list, plus a right-side filter
 * drawer that stays locked closed except while opened from the filter button.
 */
public class QuickQuotationActivity extends BaseActivity implements View.OnClickListener {
    private DrawerLayout drawerLayout;
    private Disposable clientTypeDisposable;
    /**
     * Current filter; starts as the default label and is replaced whole on each RxBus label event.
     * buildKindConditions and clientTypes read it at query time, so a new label affects only later
     * loads.
     */
    private QuickQuotationLabel filterLabel;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private RecyclerView kindRecyclerView;
    private RecyclerView goodsRecyclerView;
    private MchKindAdapter4 kindAdapter = null;
    private ListDataAdapter goodsAdapter = null;
    /**
     * Maps goods mid to its edited item, holding only goods whose prices the adapter reports as
     * changed. Its size is the only input to hasChangedPrices, and it is cleared after a
     * successful upload and on every filter change.
     */
    private ArrayMap<Integer, QuickQuotationGoodsItem> selectedPrices = new ArrayMap<>();
    /**
     * Sorted kinds from the last queryMchKinds run, reused when re-selecting a kind. It is null
     * until the first query completes, which setKindList tolerates.
     */
    private List<MchKindItem> kindList;
    private Disposable pendingDisposable;
    private TextView searchBar;
    /**
     * Kind currently highlighted; setKindList resets it first and leaves it null when no kind with
     * a non-null mid is matched.
     */
    private MchKindItem selectedKind;
    private View backView;
    private TextView titleView;
    private TextView submitButton;

    //region 生命周期
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_order_detail);

        // Read once here; their aid and mch_id feed every sync, query and upload on this screen.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        filterLabel = QuickQuotationLabel.getDefault();

        // Views and adapters must exist before initData, because the async load callbacks write
        // into the adapters created in initViews.
        initViews();
        initData();
        registerLabelListener();
    }
    //endregion

    public static void start(Context context) {
        Intent intent = new Intent(context, QuickQuotationActivity.class);
        context.startActivity(intent);
    }

    private void initViews() {
        submitButton = findViewById(R.id.tv_submit);

        backView = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed so the drawer cannot be swiped open; openDrawer unlocks it and both
        // onDrawerClosed and closeDrawer lock it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.addDrawerListener(new EmptyDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Pushes the content child left by the drawer width times the slide offset, e.g. a
                // 300px drawer at offset 0.5 moves it by -150px. This applies only to the drawer
                // tagged "right".
                View mContent = drawerLayout.getChildAt(0);
                Object drawerTag = drawerView.getTag();
                if (drawerTag.equals("right")) {
                    ViewTranslator.setTranslationX(mContent, -drawerView.getMeasuredWidth() * slideOffset);
                    mContent.invalidate();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });
        // 过滤列表
        QuickQuotationFilterFragment filterFragment = QuickQuotationFilterFragment.newInstance(filterLabel);
        // The fragment starts from the current label, and its selections return through the RxBus
        // event handled in registerLabelListener rather than through a direct callback.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.cl_button_bar, filterFragment)
                .commit();
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);

        initGoodsLists();
    }

    private void initGoodsLists() {
        kindRecyclerView = findViewById(R.id.rv_main_list);
        kindRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        kindAdapter = new MchKindAdapter4(this);
        // Switching to another kind with pending edits first uploads every changed price item
        // silently, and only then clears the edits and switches. Clicking the current kind, or
        // clicking with no edits, just reselects and reloads. If edits are tracked but no changed
        // item is found in the adapter, a toast is shown and the selection stays.
        kindAdapter.setOnItemClickListener(item -> {
            // 点击了列表中item，则更新选择结果
            // 有改变的数据需要先提交到服务端，再设置列表
            if (item != selectedKind && hasChangedPrices()) {
                List<QuickQuotationGoodsItem.ClientTypePriceItem> priceList = new ArrayList<>();
                // 取出修改后的价格
                List<QuickQuotationGoodsItem> quotationItemList = SortOrderUtil.getAdapterItems(goodsAdapter);
                if (quotationItemList != null) {
                    for (QuickQuotationGoodsItem quickQuotationItem : quotationItemList) {
                        for (QuickQuotationGoodsItem.ClientTypePriceItem priceItem : quickQuotationItem.priceList) {
                            if (priceItem.isPriceChanged()) {
                                priceList.add(priceItem);
                            }
                        }
                    }
                }
                if (priceList.size() > 0) {
                    submitPriceChanges(false, priceList, () -> {
                        // 提交之后直接设置
                        selectedPrices.clear();
                        updateSubmitButton();
                        setKindList(kindList, item);
                    });
                } else {
                    ToastUtils.show("数据异常");
                }
            } else {
                setKindList(kindList, item);
            }
        });
        kindRecyclerView.setAdapter(kindAdapter);

        goodsRecyclerView = findViewById(R.id.rv_list);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        goodsAdapter = new ListDataAdapter();
        // Called per edited goods item: a changed item is stored and an item reverted to its
        // original price is dropped, so the submit button reflects whether any real difference
        // remains.
        goodsAdapter.register(QuickQuotationGoodsItem.class, new QuickQuotationGoodsAdapter<QuickQuotationGoodsItem>(item -> {
            GoodsItem goodsItem = item.goodsItem;
            if (item.isPriceChanged()) {
                selectedPrices.put(goodsItem.getMid(), item);
            } else {
                selectedPrices.remove(goodsItem.getMid());
            }

            updateSubmitButton();
        }));
        goodsRecyclerView.setAdapter(goodsAdapter);
    }

    private void updateSubmitButton() {
        submitButton.setEnabled(hasChangedPrices());
    }

    protected void initData() {
        // 步骤1. 同步数据
        syncAndReload();
    }

    /**
     * The loading dialog is dismissed and kinds are reloaded whether or not the sync reported an
     * error.
     */
    private void syncAndReload() {
        String aid = activityBrief.getAid();
        Long mid = subShopInfo.mch_id;
        showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(QuickQuotationActivity.this, aid, mid, 63, null, (v, err) -> {
            dismissLoadingDialog();
            // 步骤2. 同步完之后再加载
            reloadMchKinds();
        });
    }

    private void reloadMchKinds() {
        queryMchKinds();
    }

    /**
     * Finds goods matching the filter without a specific kind, collects each non-null main-kind
     * mid (repeats included) and fetches those kinds. A kind with no visible general goods under
     * the filter therefore never appears. The sorted result is stored and shown with a null
     * selection, which selects the first kind.
     */
    private void queryMchKinds() {
        Long mid = subShopInfo.mch_id;

        List<WhereCondition> whereConditions = buildKindConditions(null);

        addDisposable(
                DaoHelper.getInstance().loadGoodsItemsByProperty(mid, GoodsItemDao.Properties.MainKindMid, whereConditions.toArray(new WhereCondition[0]))
                        .map(goodsItems -> {
                            List<Long> midList = new ArrayList<>();
                            for (GoodsItem goodsItem : goodsItems) {
                                if (goodsItem.getMainKindMid() != null) {
                                    midList.add(goodsItem.getMainKindMid());
                                }
                            }

                            return DaoHelper.getInstance().findMchKindItemsByMids(midList);
                        })
                        .map(QuickQuotationActivity::sortMchKinds)
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(mchKindItems -> {
                            kindList = mchKindItems;
                            setKindList(mchKindItems, (MchKindItem) null);
                        }, err -> {
                            ToastUtils.showError(QuickQuotationActivity.this, err);
                            Logger.error(tag, "cMchKindQuery", err);
                        })
        );
    }

    /**
     * Bound to the DESTROY event so the subscription ends with the activity. Each label closes the
     * drawer, replaces the filter, discards pending edits without uploading them, and reloads the
     * kinds.
     */
    private void registerLabelListener() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_QUICK_QUOTATION_SELECT_LABEL)
                .setOnNext(event -> {
                    closeDrawer();

                    QuickQuotationLabel label = (QuickQuotationLabel) event.getPayload();
                    filterLabel = label;

                    selectedPrices.clear();
                    updateSubmitButton();
                    reloadMchKinds();
                })
                .build();
    }

    // 提交结果无需转换，原样返回
    static List passList(List list) throws Exception {
        return list;
    }

    /**
     * Sorts in place with the kind comparator and returns the same list instance.
     */
    static List sortMchKinds(List list) throws Exception {
        Collections.sort(list, new MchKindItem.MchKindComparator());
        return list;
    }

    /**
     * A new dataset replaces the adapter data and notifies; otherwise the kinds are appended. A
     * null list is ignored.
     */
    private void setKindList(List<MchKindItem> kindList, boolean newDataset) {
        if (kindList != null) {
            if (newDataset) {
                kindAdapter.setData(kindList);
                kindAdapter.notifyDataSetChanged();
            } else {
                kindAdapter.addAll(kindList);
            }
        }
    }

    /**
     * With a null kindItem only index 0 is selected, and only if its mid is non-null; otherwise
     * the selection is matched by mid. Example: kinds [A mid 5, B mid 7] with kindItem mid 7
     * select B and clear A. Items with a null mid are never selected, and with no selection the
     * goods list is emptied.
     */
    private void setKindList(List<MchKindItem> kindList, MchKindItem kindItem) {
        selectedKind = null;
        // 如果为空，设置第一个为选中状态
        if (kindList != null) {
            for (int i = 0; i < kindList.size(); i++) {
                MchKindItem item = kindList.get(i);
                if (item.mid != null) {
                    if (kindItem == null && i == 0) {
                        item.selected = true;
                        selectedKind = item;
                    } else if (kindItem != null && item.mid != null && item.mid.equals(kindItem.mid)) {
                        item.selected = true;
                        selectedKind = item;
                    } else {
                        item.selected = false;
                    }
                } else {
                    item.selected = false;
                }
            }
        }
        setKindList(kindList, true);
        if (selectedKind != null) {
            loadGoodsByKind(selectedKind);
        } else {
            showGoods(new ArrayList<>());
        }
        if (selectedKind != null) {
            // 获取选中kind的item在主列表中的位置，并滚动过去
            List<?> goodsList = goodsAdapter.getItems();
            int index = goodsList.indexOf(selectedKind);
            if (index != -1) {
                goodsRecyclerView.scrollToPosition(index);
            }
        }
    }

    /**
     * Queries goods for the kind under buildKindConditions and wraps each one. It then combines
     * them with the client-type list and attaches prices. On error it shows a toast and leaves the
     * previous goods displayed.
     */
    private void loadGoodsByKind(MchKindItem mchKindItem) {
        String aid = activityBrief.getAid();
        Long mid = subShopInfo.mch_id;

        showLoadingDialog();
        addDisposable(
                ApiCompose.create(() -> {
                    List<WhereCondition> whereConditions = buildKindConditions(mchKindItem);
                    return DaoHelper.getInstance().findGoodsItems(mid, whereConditions.toArray(new WhereCondition[0]));
                })
                        .map(goodsItems -> {
                            List<QuickQuotationGoodsItem> quotationItemList = new ArrayList<>();
                            for (GoodsItem goodsItem : goodsItems) {
                                QuickQuotationGoodsItem item = new QuickQuotationGoodsItem(goodsItem);
                                quotationItemList.add(item);
                            }

                            return quotationItemList;
                        })
                        // 获取客户类型列表并进行合并处理
                        .flatMap(quotationGoodsItems -> clientTypes()
                                .map(clientTypeList -> attachPrices(quotationGoodsItems, clientTypeList)))
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(goodsWithPriceList -> {
                            showGoods(goodsWithPriceList);
                            dismissLoadingDialog();
                        }, err -> {
                            ToastUtils.showError(QuickQuotationActivity.this, err);
                            dismissLoadingDialog();
                        })
        );
    }

    /**
     * A specific kind's mid replaces the filter's kind set, the goods filter is added on top, and
     * the visible and general-goods conditions are always present. Example: no kind, filter kinds
     * {3,4} and goods {10} give MainKindMid in (3,4), Mid in (10), Visible, AdMode.
     */
    private List<WhereCondition> buildKindConditions(MchKindItem mchKindItem) {
        List<WhereCondition> whereConditions = new ArrayList<>();
        if (mchKindItem != null && mchKindItem.getMid() != null) {
            whereConditions.add(GoodsItemDao.Properties.MainKindMid.eq(mchKindItem.getMid()));
        } else {
            if (filterLabel.kindList != null && filterLabel.kindList.size() > 0) {
                List<Long> selectedKindMidList = SortOrderUtil.collectMchKindMids(filterLabel.kindList);
                whereConditions.add(GoodsItemDao.Properties.MainKindMid.in(selectedKindMidList));
            }
        }
        if (filterLabel.goodsList != null && filterLabel.goodsList.size() > 0) {
            List<Integer> selectedGoodsMidList = SortOrderUtil.collectGoodsMids(filterLabel.goodsList);
            whereConditions.add(GoodsItemDao.Properties.Mid.in(selectedGoodsMidList));
        }

        // 增加只显示上架商品的过滤条件
        whereConditions.add(GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
        // 计时商品过滤
        whereConditions.add(GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue()));

        return whereConditions;
    }

    /**
     * Refreshing the list does not touch selectedPrices, so the button state afterwards still
     * reflects any tracked edits.
     */
    private void showGoods(List<QuickQuotationGoodsItem> quotationItemList) {
        goodsAdapter.refreshItem(quotationItemList);
        updateSubmitButton();
    }

    /**
     * Deduplicates goods mids and fetches the latest histories for those goods and client-type
     * ids. It indexes them by (gid, teamId), where a later history for the same pair overwrites an
     * earlier one. It then builds one price item per goods and client type, e.g. 2 goods and 3
     * types give 6 items, 3 per goods. It mutates and returns the input list.
     */
    static List attachPrices(List<QuickQuotationGoodsItem> quotationItemList, List<ItemInfo> clientTypeList) throws Exception {
        // 查询该业务实体范围内的所有价格
        List<Integer> gidList = new ArrayList<>();
        for (QuickQuotationGoodsItem quotationItem : quotationItemList) {
            GoodsItem goodsItem = quotationItem.goodsItem;
            Integer gid = goodsItem.getMid();
            if (gid != null && !gidList.contains(gid)) {
                gidList.add(gid);
            }
        }
        List<Integer> teamIdList = SortOrderUtil.collectItemIds(clientTypeList);
        List<PriceHistory> priceHistoryList = DaoHelper.getInstance().findLatestPriceHistories(gidList, teamIdList);

        // 把所有的priceHistory按gid和clientType进行整理
        ArrayMap<LocalPair<Integer, Integer>, PriceHistory> priceHistoryMap = new ArrayMap<>();
        for (PriceHistory priceHistory : priceHistoryList) {
            priceHistoryMap.put(new LocalPair<>(priceHistory.gid, priceHistory.teamId), priceHistory);
        }

        // 整理成线性的priceItem项，goodsItem和clientType的笛卡尔积
        for (QuickQuotationGoodsItem quotationItem : quotationItemList) {
            GoodsItem goodsItem = quotationItem.goodsItem;
            String pricingUnit = PricingMethod.getPricingUnit(goodsItem.getStatusX(), goodsItem.getUnit());
            for (ItemInfo clientType : clientTypeList) {
                QuickQuotationGoodsItem.ClientTypePriceItem priceItem = new QuickQuotationGoodsItem.ClientTypePriceItem(goodsItem, clientType, pricingUnit);
                priceItem.originalPriceHistory = priceHistoryMap.get(new LocalPair<>(goodsItem.getMid(), clientType.itemId));
                priceItem.originalPrice = priceItem.originalPriceHistory != null ? priceItem.originalPriceHistory.price : null;
                // Starting price equals the original, which may be null, so a freshly loaded item
                // counts as unchanged.
                priceItem.price = priceItem.originalPrice;
                quotationItem.priceList.add(priceItem);
            }
        }
        return quotationItemList;
    }

    /**
     * Unlocked after opening so the user can also swipe it closed.
     */
    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }

    public void closeDrawer() {
        // 关闭右侧抽屉并锁定
        drawerLayout.closeDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    /**
     * Counts only the tracked edits, not the adapter contents.
     */
    public boolean hasChangedPrices() {
        return selectedPrices.size() > 0;
    }

    /**
     * A label's client types are copied into a fresh list for this load. Without a label
     * selection, all client-type item infos for the aid are queried.
     */
    private Flowable<List<ItemInfo>> clientTypes() {
        String aid = activityBrief.getAid();
        if (filterLabel.clientTypeList != null && filterLabel.clientTypeList.size() > 0) {
            // 如果是从过滤器中获取类型信息，则强制保持一份客户类型列表的副本
            return ApiCompose.create(() -> {
                return new ArrayList<>(filterLabel.clientTypeList);
            });
        } else {
            return ConsumptionKeyBuilder.queryItemInfos(aid, Integer.valueOf(ItemInfo.LabelType.CLIENT_TYPE.getValue()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case org.angmarch.views.R.id.search_bar:
                ToastUtils.showResource(R.string.text_todo);
                break;
            case R.id.iv_filter_btn:
                openDrawer();
                break;
            // Gathers changed price items from the adapter in the same way as a kind switch,
            // uploads them with a success toast, and then reloads the currently selected kind.
            case R.id.tv_submit:
                List<QuickQuotationGoodsItem.ClientTypePriceItem> priceList = new ArrayList<>();
                List<QuickQuotationGoodsItem> quotationItemList = SortOrderUtil.getAdapterItems(goodsAdapter);
                if (quotationItemList != null) {
                    for (QuickQuotationGoodsItem quickQuotationItem : quotationItemList) {
                        for (QuickQuotationGoodsItem.ClientTypePriceItem priceItem : quickQuotationItem.priceList) {
                            if (priceItem.isPriceChanged()) {
                                priceList.add(priceItem);
                            }
                        }
                    }
                }
                if (priceList.size() > 0) {
                    submitPriceChanges(true, priceList, () -> {
                        selectedPrices.clear();
                        updateSubmitButton();
                        setKindList(kindList, selectedKind);
                    });
                } else {
                    ToastUtils.show("数据异常");
                }
                break;
            case R.id.tv_detail:
                // These two branches expect the clicked view's tag to hold a
                // GoodsPriceMaintainItem.
                PriceDetailActivity.start(QuickQuotationActivity.this, ((GoodsPriceMaintainItem) v.getTag()).goodsItem);
                break;
            case R.id.tv_price_setting:
                PriceSettingActivity.start(QuickQuotationActivity.this, ((GoodsPriceMaintainItem) v.getTag()).goodsItem);
                break;
            default:
                break;
        }
    }

    /**
     * Converts the items to histories, uploads them with the shop's aid and mid, and passes the
     * result through unchanged. On success it toasts only for user actions, dismisses the dialog
     * and runs successAction. On error successAction is skipped, so the edits stay tracked and a
     * pending kind switch does not happen.
     */
    private void submitPriceChanges(boolean isUserAction, List<QuickQuotationGoodsItem.ClientTypePriceItem> priceList, Action successAction) {
        showEmptyMessage((CharSequence) getString(R.string.text_submit_data_doing));

        addDisposable(
                ApiCompose.create(() -> toPriceHistories(priceList))
                        .flatMap(priceHistories -> {
                            String aid = activityBrief.getAid();
                            Long mid = subShopInfo.mch_id;
                            return ConsumptionKeyBuilder.uploadPriceHistory(QuickQuotationActivity.this, aid, mid, priceHistories, true);
                        })
                        .map(QuickQuotationActivity::passList)
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(pricingConfigInfo -> {
                            if (isUserAction) {
                                ToastUtils.showResource(R.string.text_submit_data_success);
                            }
                            dismissPauseDialog();
                            if (successAction != null) {
                                successAction.run();
                            }
                        }, err -> {
                            dismissPauseDialog();
                            ToastUtils.showErrorWithTag(QuickQuotationActivity.this, getString(R.string.text_submit_data_error), err);
                        })
        );
    }

    /**
     * Builds one PriceHistory per item, each a manual, latest, fixed-price entry stamped at
     * creation time. A shopkeeper is recorded with the shopkeeper label and user id, and a clerk
     * with a login item with name and employee id. In any other case the operator fields stay
     * unset. A null list yields an empty list.
     */
    public List<PriceHistory> toPriceHistories(List<QuickQuotationGoodsItem.ClientTypePriceItem> priceList) {
        String identity = PlatformPreference.INSTANCE.getClerkType();
        AccountItem loginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        List<PriceHistory> priceHistoryList = new ArrayList<>();
        if (priceList != null) {
            for (QuickQuotationGoodsItem.ClientTypePriceItem priceItem : priceList) {
                PriceHistory priceHistory = new PriceHistory();
                // 默认新增的都是PRICE_FIX类型的
                priceHistory.gid = priceItem.goodsItem.getMid();
                priceHistory.priceType = TeamItem.PriceType.PRICE_FIX.getValue();
                priceHistory.time = System.currentTimeMillis();
                priceHistory.price = priceItem.getPriceX();
                priceHistory.teamName = priceItem.itemInfo.name;
                priceHistory.teamId = priceItem.itemInfo.itemId;
                if (identity.equals("shopkeeper")) {
                    priceHistory.opName = getString(R.string.text_shopkeeper);
                    priceHistory.opSn = PlatformPreference.INSTANCE.getUserId();
                } else if (identity.equals("clerk") && loginItem != null) {
                    priceHistory.opName = loginItem.name;
                    priceHistory.opSn = loginItem.employeeId;
                }
                priceHistory.opmode = PriceHistory.OpMode.MANUAL.getDescribe();

                priceHistory.latest = true;

                priceHistoryList.add(priceHistory);
            }
        }

        return priceHistoryList;
    }
}
