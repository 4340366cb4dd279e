/*
 * Runs a batch billing screen: the user picks a client card, browses goods by kind and sub-kind,
 * adds one or more billing entries per goods item through a dialog, and submits them together as a
 * single order. itemMap, keyed by goods mid, holds each goods item's entries; refreshSubmitState
 * flattens it into billingDataList, which drives the count view, the submit button, the exit
 * confirmation and the data sent to checkout. onCreate runs initViews before initData, and
 * initData syncs settings before loading the page's default card and the kind list. Choosing a
 * kind selects a sub-kind, which loads that kind's goods. Checkout builds a create or modify order
 * param off the main thread, saves commonly used goods and local actions, builds print data, then
 * clears the billing and opens the result screen.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BatchBillingItemX;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.IntelliBillingPreParam;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.PrintLabel;
import com.evvilio.zennedor.model.SupplyGoodsItem;
import com.evvilio.zennedor.model.ciparam.CIParam;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.EOrderModifyMchMixCIParam;
import com.evvilio.zennedor.model.pp.BatchBillingInputDP;
import com.evvilio.zennedor.model.pp.IntelliBillingCheckoutXPP;
import com.evvilio.zennedor.ui.activity.CheckoutResultActivity;
import com.evvilio.zennedor.ui.activity.CreateCardActivity;
import com.evvilio.zennedor.ui.activity.IntelliOrderDetailSettingActivity;
import com.evvilio.zennedor.ui.activity.SalesOrderDetailActivity;
import com.evvilio.zennedor.ui.activity.SelectClientXActivity;
import com.evvilio.zennedor.ui.adapter.BatchBillingAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.zennedor.ui.adapter.MchSubKindAdapter2;
import com.evvilio.common.model.enums.DefaultUnitPrice;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.common.order.CreateCardPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.BillingTime;
import com.evvilio.network.param.CheckoutResultParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.CentralizedBilling;
import com.evvilio.poultry.model.params.BatchBillingPP;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.OrderBuilder;
import app.order.print.PrintOrderHelper;
import app.order.print.SortOrderUtil;
import app.ui.dialog.BatchBillingDialog;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.SelectListDialog;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.PrinterDeviceUtil;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.common.listener.BillingDataAdapter;
import app.common.ComposeResult;
import app.log.Logger;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Serves as the click listener for every handled view id, including rows of the goods list through
 * BatchBillingAdapter. It also serves as the checked-change listener for two groups of checkboxes,
 * billing type and billing time, and keeps each group down to one checked box.
 */
public class BatchBillingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Read from PlatformPreference in onCreate. Supplies the aid for every DAO query and the
     * psfFree flags that decide which setting bars are visible and which billing defaults apply.
     */
    private ActivityBrief activityBrief;
    /**
     * Its mch_id is the shop id passed to settings sync, kind and goods queries, price lookup and
     * order building.
     */
    private SubShopInfo subShopInfo;
    private TextView usernameView;
    private TextView debtView;
    private TextView countView;
    private TextView submitButton;
    /**
     * The selected client card, or null when no client is chosen. While it is null, submit stays
     * disabled and adding goods or opening the goods search shows a hint. It comes from the start
     * extra, the page's default card, or a picker result, and resetAll and clearBilling set it
     * back to null.
     */
    private ConsumptionDetail cardDetail;

    private TextView billingDescView;

    private View billingTypeBar;
    private View shiftBar;
    private View deliveryTimeBar;

    private OnlyCheckedCheckbox addNewCheckbox;
    private OnlyCheckedCheckbox additionalOrderCheckbox;
    private OnlyCheckedCheckbox scheduledCheckbox;
    private OnlyCheckedCheckbox currentTimeCheckbox;
    private OnlyCheckedCheckbox dayShiftCheckbox;
    private OnlyCheckedCheckbox nightShiftCheckbox;

    /**
     * Created in initKindList during initViews. That happens before initData can reach selectKind,
     * which calls refreshKinds on it.
     */
    private MchKindAdapter8 kindAdapter = null;
    /**
     * Set by showSubKinds to the kind whose sub-kinds are on screen, or null when nothing matched.
     * Sub-kind clicks are ignored while it is null.
     */
    private MchKindItem selectedKind;

    private MchSubKindAdapter2 subKindAdapter = null;

    /**
     * Stays null until loadKinds delivers. selectKind accepts a null list and then shows empty
     * sub-kind and goods lists.
     */
    private List<MchKindItem> kindList = null;

    private ListDataAdapter goodsAdapter = null;

    /**
     * A flattened, time-sorted list of every entry in itemMap, rebuilt by refreshSubmitState.
     * resetAll and clearBilling set it to null, and hasBillingData treats null the same as empty.
     */
    private List<BatchBillingItemX.BillingDataX> billingDataList = null;
    /**
     * Maps goods mid to the item holding its billing entries. It outlives kind switches, so
     * loadGoods moves stored entries onto freshly built list items. showBillingDataList drops an
     * item from the map once its last entry is removed.
     */
    private ArrayMap<Integer, BatchBillingItemX> itemMap = new ArrayMap<>();

    /**
     * Order options sent to checkout. initData creates it, a non-null order detail setting result
     * replaces it, and submit copies the billing type, time and delivery time into it.
     */
    private IntelliBillingPreParam preParam;
    /**
     * Built in onCreate from the activity flags. Its billingType and timeType mirror the two
     * checkbox groups, and baseTime and endTime are set through the delivery time picker.
     */
    private CentralizedBilling.BillingSetting billingSetting;

    /**
     * The card may be null. onCreate reads it back under the same extra key, and loadCardDetail
     * can then supply the page default.
     */
    public static void start(Context context, ConsumptionDetail cardDetail)
    {
        LocalIntent intent = new LocalIntent(context, BatchBillingActivity.class);
        intent.putExtra("key_card_info", cardDetail);
        context.startActivity(intent);
    }

    /**
     * Leaving with unsaved entries asks for confirmation first; with no entries the default back
     * behaviour runs.
     */
    @Override
    public void onBackPressed() {
        if (hasBillingData()) {
            showExitConfirm();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: activityBrief and billingSetting must exist before initViews, which
        // reads billingSetting to check the boxes. initViews must run before initData, which
        // writes to views and adapters.
        setContentView(R.layout.activity_batch_billing);
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        cardDetail = intent.getParcelableExtra("key_card_info");
        // Derives the initial billing type from the psfFree flags, passing AddNew's value into the
        // lookup along with them. The result seeds billingSetting on the next line.
        int defaultBillingType = ActivityBrief.PsfFreeField.getDefaultBillingType(activityBrief.getPsfFree(), CentralizedBilling.BillingType.AddNew.getValue());
        this.billingSetting = CentralizedBilling.BillingSetting.fromPreferences(activityBrief.getPsfFree(), activityBrief.getBptmX(), activityBrief.getIsRechargeYhX(), defaultBillingType);
        initLayout();
        initViews();
        initData();
    }

    /**
     * Draws the card, description and submit state straight away from what onCreate set. The
     * default card and the kinds load only inside the settings sync callback, so both queries see
     * the synced data.
     */
    protected void initData() {
        preParam = new IntelliBillingPreParam();
        refreshCardInfo();
        updateBillingDesc();
        refreshSubmitState();
        // loadCardDetail and loadKinds start together. loadCardDetail only fills in a card when
        // none is set yet, so a card passed to start is kept.
        loadSettings(true, () -> {
            loadCardDetail();
            loadKinds();
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadSettings(true, () -> {
            resetAll();
        });
    }

    private void initLayout()
    {
    }

    /**
     * When showLoading is true, the loading dialog is shown before the sync and dismissed in its
     * callback. onFinish may be null. It runs after the callback whatever the outcome, because
     * result and error are not checked.
     */
    private void loadSettings(boolean showLoading, Action onFinish)
    {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        if (showLoading) {
            showLoadingDialog();
        }
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 31, null, (result, error) -> {
            if (showLoading) {
                dismissLoadingDialog();
            }
            if (onFinish != null) {
                onFinish.run();
            }
        });
    }

    /**
     * Loads the default-type kinds from the DAO and puts two virtual kinds in front: the
     * common-used item at index 0 and a recommend item at index 1. sortSubKinds then gives every
     * kind an entire item at the front of its sub-kinds. On success selectKind(kindList, null)
     * picks index 0, so the first screen lists the common-used goods.
     */
    private void loadKinds()
    {
        Long mchId = subShopInfo.mch_id;
        // rxIoSchedulerHelper is applied after the map steps. A query or mapping error reaches the
        // error callback, which toasts and logs under the tag "kindQuery".
        Flowable<List> flowable = DaoHelper.getInstance().loadKindItems(mchId, MchKindItem.KindType.Default.getValue(), true)
                .map(mchKinkList -> {
                    mchKinkList.add(0, MchKindItem.getCommonUsedItem());
                    mchKinkList.add(1, new MchKindItem(getString(R.string.recommend)));
                    return mchKinkList;
                })
                .map(BatchBillingActivity::sortSubKinds)
                .compose(ApiCompose.rxIoSchedulerHelper());
        addDisposable(
                flowable.subscribe(
                        mchKinkList -> {
                            kindList = mchKinkList;
                            selectKind(kindList, null);
                        },
                        error -> {
                            ToastUtils.showError(this, error);
                            Logger.error(tag, "kindQuery", error);
                        }
                )
        );
    }

    /**
     * Replaces each kind's sub_kind with a new list that starts with the entire item and continues
     * with the original sub-kinds sorted by MchSubKindComparator. For example, sub-kinds [B, A]
     * become [entire, A, B] when the comparator orders A first, and a kind with a null or empty
     * sub_kind becomes [entire]. This guarantees selectSubKind an item at index 0 for every kind,
     * including the two virtual ones.
     */
    static List sortSubKinds(List kindList) throws Exception {
        for (Object entry : kindList) {
            MchKindItem mchKindItem = (MchKindItem) entry;
            List<MchKindItem.MchSubKindItem> subKinds = new ArrayList();
            subKinds.add(0, MchKindItem.MchSubKindItem.getEntireItem());
            if (mchKindItem.sub_kind != null && mchKindItem.sub_kind.size() > 0) {
                // Sorts the kind's own list in place before copying it into the new list. Each
                // element is cast to MchKindItem, so any other element type throws
                // ClassCastException.
                mchKindItem.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                subKinds.addAll(mchKindItem.sub_kind);
            }
            mchKindItem.sub_kind = subKinds;
        }
        return kindList;
    }

    /**
     * With kindItem null, only the first kind is selected. Otherwise each kind's selected flag is
     * recomputed against the clicked item, and the last matching kind becomes selectedItem. The
     * chosen kind then goes to selectSubKind with a null sub-kind, so its first sub-kind is
     * selected.
     */
    private void selectKind(List<MchKindItem> menus, MchKindItem kindItem) {
        MchKindItem selectedItem = null;
        if (menus != null) {
            for (int i = 0; i < menus.size(); i++) {
                MchKindItem mkItem = menus.get(i);
                if (kindItem == null && i == 0) {
                    mkItem.selected = true;
                    selectedItem = mkItem;
                } else if (kindItem != null) {
                    // A kind counts as a match when its mid equals the clicked item's mid. A
                    // clicked item with no mid also matches a kind of the same name when that name
                    // is the array_custom string or the recommend string. Everything else is
                    // deselected.
                    if ((mkItem.mid == null || !mkItem.mid.equals(kindItem.mid)) && (!kindItem.name.equals(mkItem.name) || kindItem.mid != null || !kindItem.name.equals(getString(R.string.array_custom))) && (!kindItem.name.equals(mkItem.name) || kindItem.mid != null || !kindItem.name.equals(getString(R.string.recommend)))) {
                        mkItem.selected = false;
                    } else {
                        mkItem.selected = true;
                        selectedItem = mkItem;
                    }
                } else {
                    mkItem.selected = false;
                }
            }
        }
        refreshKinds(menus);
        // Reached when the list is null or empty or nothing matched. Sub-kinds and goods are then
        // shown empty, and selectedKind becomes null through showSubKinds.
        if (selectedItem == null) {
            showSubKinds(null, new ArrayList());
            refreshGoods(new ArrayList());
        } else {
            selectSubKind(selectedItem, null);
        }
    }

    /**
     * With subKind null, index 0 (the entire item added by sortSubKinds) is selected; for example
     * [entire, A, B] leaves only the entire item selected and loads its goods. Otherwise an item
     * matches when its mid equals subKind's mid, or when subKind has no mid, the names are equal
     * and the name is the array_unangao string. If nothing is selected, the goods list is emptied
     * instead of queried.
     */
    private void selectSubKind(MchKindItem parent, MchKindItem.MchSubKindItem subKind) {
        MchKindItem.MchSubKindItem selectedSubKind = null;
        List<MchKindItem.MchSubKindItem> subKindList = parent.sub_kind;
        if (subKindList != null) {
            for (int i = 0; i < subKindList.size(); i++) {
                MchKindItem.MchSubKindItem subKindItem = subKindList.get(i);
                if (subKind != null || i != 0) {
                    if (subKind == null) {
                        subKindItem.selected = false;
                    } else if ((subKind.mid == null || !subKind.mid.equals(subKindItem.mid)) && (!subKind.name.equals(subKindItem.name) || subKind.mid != null || !subKind.name.equals(getString(R.string.array_unangao)))) {
                        subKindItem.selected = false;
                    } else {
                        subKindItem.selected = true;
                        selectedSubKind = subKindItem;
                    }
                } else {
                    subKindItem.selected = true;
                    selectedSubKind = subKindItem;
                }
            }
        }
        showSubKinds(parent, subKindList);
        if (selectedSubKind != null) {
            loadGoods(parent, selectedSubKind);
        } else {
            refreshGoods(new ArrayList());
        }
    }

    private void refreshKinds(List<MchKindItem> menus) {
        kindAdapter.setData(menus);
        kindAdapter.notifyDataSetChanged();
    }

    /**
     * Also records mainKind as selectedKind. The sub-kind click listener passes that value back
     * into selectSubKind, so a sub-kind click always filters under the kind that is on screen.
     */
    private void showSubKinds(MchKindItem mainKind, List<MchKindItem.MchSubKindItem> subKindList) {
        selectedKind = mainKind;
        subKindAdapter.setData(subKindList);
        subKindAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the page settings for this page name off the main thread and, when they name a default
     * card id, loads that card. Both values travel in a ComposeResult (first is the page settings,
     * second is the card). A null or empty id leaves the card null. Errors are only toasted.
     */
    private void loadCardDetail()
    {
        addDisposable(
                ApiCompose.create(() -> {
                            String aid = activityBrief.getAid();
                            PageSomeThing pageSetting = DaoHelper.getInstance().findPageSomeThing(aid, getPageName());
                            String detailId = PageSomeThing.getBillingSettingDefaultPid(pageSetting, null);
                            ConsumptionDetail detail = null;
                            if (!TextUtils.isEmpty(detailId)) {
                                detail = DaoHelper.getInstance().findConsumptionDetail(detailId, new WhereCondition[0]);
                            }
                            ComposeResult result = new ComposeResult();
                            result.first = pageSetting;
                            result.second = detail;
                            return result;
                        }
                )
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(
                        result -> {
                            PageSomeThing pageSetting = (PageSomeThing)result.first;
                            ConsumptionDetail detail = (ConsumptionDetail)result.second;
                            // Checked when the result arrives, so a card picked or passed in while
                            // the query ran is kept and the page default is applied only to an
                            // empty selection.
                            if (this.cardDetail == null) {
                                if (detail != null) {
                                    this.cardDetail = detail;
                                    refreshCardInfo();
                                    refreshSubmitState();
                                }
                            }
                        },
                        error -> {
                            ToastUtils.showError(self(), error);
                        }
                )
        );
    }

    /**
     * Builds a new BatchBillingItemX for each loaded goods item and attaches the card goods entry,
     * which is null for the common-used and regular-kind sources. If itemMap already holds entries
     * for the same mid, they are moved onto the new item with goodsItem pointed at the newly
     * loaded goods. The map entry is then replaced, so rows and itemMap share one item and entries
     * survive switching kinds.
     */
    private void loadGoods(MchKindItem parent, MchKindItem.MchSubKindItem subKind) {
        addDisposable(
                queryGoods(parent, subKind)
                        .map(source -> {
                            List<BatchBillingItemX> target = new ArrayList<>();
                            for (SupplyGoodsItem entry : source) {
                                GoodsItem goodsItem = entry.goodsItem;
                                BatchBillingItemX sortItemX2 = itemMap.get(goodsItem.getMid());
                                BatchBillingItemX sortItemX = new BatchBillingItemX(goodsItem);
                                target.add(sortItemX);
                                sortItemX.cardGoods = entry.cardGoods;
                                // Stored items without entries are not put back, so itemMap keeps
                                // holding only goods that have entries from this path.
                                if (sortItemX2 != null && !sortItemX2.isBillingListEmpty()) {
                                    List<BatchBillingItemX.BillingDataX> billingList = sortItemX2.getBillingList();
                                    for (BatchBillingItemX.BillingDataX data : billingList) {
                                        data.goodsItem = goodsItem;
                                        sortItemX.addBillingData(data);
                                    }
                                    itemMap.put(goodsItem.getMid(), sortItemX);
                                }
                            }
                            return target;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(
                                sortItemList -> {
                                    refreshGoods(sortItemList);
                                },
                                error -> {
                                    ToastUtils.showError(this, error);
                                }
                        )
        );
    }

    /**
     * Replaces all rows. updateBillingData and the goods search result branch of onActivityResult
     * later read these rows back as BatchBillingItemX.
     */
    private void refreshGoods(List<BatchBillingItemX> sortItemList) {
        goodsAdapter.setItems(sortItemList);
    }

    /**
     * Picks one of three goods sources for the selected kind. The common-used kind lists goods the
     * current card used before, the recommend kind lists the card's goods, and any other kind
     * queries goods by main and sub kind. Both virtual-kind sources are built on every call, and
     * the kind decides which one is returned. Every source keeps only visible goods.
     */
    private Flowable<List<SupplyGoodsItem>> queryGoods(MchKindItem item, MchKindItem.MchSubKindItem subKindItem)
    {
        String aid = activityBrief.getAid();
        Long shopId = subShopInfo.mch_id;
        Flowable<List<SupplyGoodsItem>> commonUsedFlowable =
                ApiCompose.create(() -> {
                    // Collects the distinct goods ids of common-used records for this card's prize
                    // id, keeping the first occurrence of each id. With no card the id list stays
                    // empty before the goods lookup.
                    List<Integer> gidList = new ArrayList();
                    if (this.cardDetail != null) {
                        String pid = this.cardDetail.getPrizeId();
                        int normalType = CommonUsedGoodsItem.CommonType.Normal.getValue();
                        List<CommonUsedGoodsItem> commonUsedList =
                                DaoHelper.getInstance().listCommonUsedGoods(aid, shopId, normalType, pid, 300);
                        for (CommonUsedGoodsItem goodsItem : commonUsedList) {
                            if (!gidList.contains(goodsItem.gid)) {
                                gidList.add(goodsItem.gid);
                            }
                        }
                    }
                    List<GoodsItem> goodsList = DaoHelper.getInstance().findGoodsItemsByMids(gidList,
                            new WhereCondition[]{GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())});
                    return goodsList.stream()
                            .map(goodsItem -> new SupplyGoodsItem(goodsItem, null))
                            .collect(Collectors.toList());
                });
        // Prefers the goods of the card named by the mapping's pid, when that card exists and has
        // goods; otherwise it falls back to the current card's own goods. Without a card the
        // result is empty.
        Flowable<List<SupplyGoodsItem>> recommendFlowable =
                ApiCompose.create(() -> {
                    List<SupplyGoodsItem> items = new ArrayList<>();
                    if (this.cardDetail != null) {
                        List<CardGoods> cardGoods = null;
                        if (this.cardDetail.getMappingX() != null && !TextUtils.isEmpty(this.cardDetail.getMappingX().getPid())) {
                            ConsumptionDetail referCardDetail = DaoHelper.getInstance().findConsumptionDetail(this.cardDetail.getMappingX().getPid(), new WhereCondition[0]);
                            if (referCardDetail != null) {
                                cardGoods = referCardDetail.getGoods();
                            }
                        }
                        if ((cardGoods == null || cardGoods.isEmpty()) && this.cardDetail.getGoods() != null) {
                            cardGoods = this.cardDetail.getGoods();
                        }
                        if (cardGoods != null) {
                            List<Integer> gidList = new ArrayList<>();
                            for (CardGoods goods : cardGoods) {
                                // Only card goods whose status equals the visible value and whose
                                // pgid is set give an id to look up, each id once.
                                if (GoodsItem.Visibility.VISIBLE.getValue().equals(goods.status) && goods.getPgid() != null && !gidList.contains(goods.getPgid())) {
                                    gidList.add(goods.getPgid());
                                }
                            }
                            List<GoodsItem> goodsItems = DaoHelper.getInstance().findGoodsItemsByMids(gidList,
                                    new WhereCondition[]{GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())});
                            SimpleArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
                            for (GoodsItem goodsItem : goodsItems) {
                                goodsMap.put(goodsItem.getMid(), goodsItem);
                            }
                            // Walks every card goods entry in card order and adds a row whenever
                            // its pgid resolves to a loaded visible goods item. Two entries
                            // sharing a pgid give two rows, each with its own CardGoods, and
                            // entries whose goods were not found are dropped.
                            for (CardGoods goods : cardGoods) {
                                GoodsItem goodsItem = goodsMap.get(goods.getPgid());
                                if (goodsItem != null) {
                                    items.add(new SupplyGoodsItem(goodsItem, goods));
                                }
                            }
                        }
                    }
                    return items;
                });
        if (item.isCommonUsedItem(this)) {
            return commonUsedFlowable;
        } else if (item.isRecommendedItem(this)) {
            return recommendFlowable;
        } else {
            // Regular kinds filter by main kind mid. A sub-kind without a mid adds no sub-kind
            // filter, so every visible goods item of the main kind is listed.
            List<WhereCondition> queryList = new ArrayList();
            queryList.add(GoodsItemDao.Properties.MainKindMid.eq(item.mid));
            if (subKindItem.mid != null) {
                queryList.add(GoodsItemDao.Properties.SubKindMid.eq(subKindItem.mid));
            }
            queryList.add(GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
            return DaoHelper.getInstance().fetchGoodsItems(shopId, 1, queryList.toArray(new WhereCondition[0]))
                    .map(
                            mchKinkList -> {
                                List<GoodsItem> kindList = mchKinkList;
                                return kindList.stream()
                                        .map(goods -> {
                                            return new SupplyGoodsItem(goods, null);
                                        })
                                        .collect(Collectors.toList());
                            }
                    );
        }
    }

    /**
     * Binds views and shows or hides the shift, delivery time and billing type bars from the
     * psfFree flags. The checkboxes are set from billingSetting before the listeners are attached,
     * so these initial setChecked calls do not reach onCheckedChanged and neither reset the
     * setting nor write the cached shift text.
     */
    private void initViews() {

        countView = ((TextView)findViewById(R.id.numberView));
        debtView = ((TextView)findViewById(R.id.debtView));
        submitButton = ((TextView)findViewById(R.id.submit));

        billingTypeBar = findViewById(R.id.billingTypeBar);
        shiftBar = findViewById(R.id.shiftBar);
        addNewCheckbox = (OnlyCheckedCheckbox)findViewById(R.id.addNewCheckbox);
        additionalOrderCheckbox = (OnlyCheckedCheckbox)findViewById(R.id.additionalOrderCheckbox);
        scheduledCheckbox = (OnlyCheckedCheckbox)findViewById(R.id.scheduledCheckbox);
        currentTimeCheckbox = (OnlyCheckedCheckbox)findViewById(R.id.currentTimeCheckbox);
        dayShiftCheckbox = (OnlyCheckedCheckbox)findViewById(R.id.dayShiftCheckbox);
        nightShiftCheckbox = (OnlyCheckedCheckbox)findViewById(R.id.nightShiftCheckbox);
        deliveryTimeBar = findViewById(R.id.deliveryTimeBar);
        billingDescView = (TextView)findViewById(R.id.billingDescView);

        usernameView = ((TextView)findViewById(R.id.usernameView));

        setDebouncedClickById(R.id.changeGoodsBtn, this);
        setDebouncedClickById(R.id.submit, this);

        boolean isMorningEveningShiftModeOpen = ActivityBrief.PsfFreeField.isMorningEveningShiftModeOpen(activityBrief.getPsfFree());
        if (isMorningEveningShiftModeOpen) {
            shiftBar.setVisibility(View.VISIBLE);
        } else {
            shiftBar.setVisibility(View.GONE);
        }

        boolean isDeliveryTimeSettingBarHide = ActivityBrief.PsfFreeField.IsDeliveryTimeSettingBarHide(activityBrief.getPsfFree());
        if (isDeliveryTimeSettingBarHide) {
            deliveryTimeBar.setVisibility(View.GONE);
        } else {
            deliveryTimeBar.setVisibility(View.VISIBLE);
        }

        boolean isBillingTypeSettingBarHide = ActivityBrief.PsfFreeField.IsBillingTypeSettingBarHide(activityBrief.getPsfFree());
        if (isBillingTypeSettingBarHide) {
            billingTypeBar.setVisibility(View.GONE);
        } else {
            billingTypeBar.setVisibility(View.VISIBLE);
        }

        // A box is checked only when billingSetting holds its exact value. If no value matches,
        // the whole group stays unchecked, and getBillingType and getBillingTime fall back to
        // AddNew and CurrentTime.
        addNewCheckbox.setChecked(billingSetting.billingType == CentralizedBilling.BillingType.AddNew.getValue());
        additionalOrderCheckbox.setChecked(billingSetting.billingType == CentralizedBilling.BillingType.AdditionalOrder.getValue());
        scheduledCheckbox.setChecked(billingSetting.billingType == CentralizedBilling.BillingType.Scheduled.getValue());
        currentTimeCheckbox.setChecked(billingSetting.timeType == BillingTime.CurrentTime.getValue());
        dayShiftCheckbox.setChecked(billingSetting.timeType == BillingTime.DayShift.getValue());
        nightShiftCheckbox.setChecked(billingSetting.timeType == BillingTime.NightShift.getValue());

        addNewCheckbox.setOnCheckedChangeListener(this);
        additionalOrderCheckbox.setOnCheckedChangeListener(this);
        scheduledCheckbox.setOnCheckedChangeListener(this);
        currentTimeCheckbox.setOnCheckedChangeListener(this);
        dayShiftCheckbox.setOnCheckedChangeListener(this);
        nightShiftCheckbox.setOnCheckedChangeListener(this);

        initKindList();
        initSubKindList();
        initGoodsList();
    }

    private void initKindList() {
        RecyclerView itemListView = ((RecyclerView)findViewById(R.id.kindsView));
        itemListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        kindAdapter = new MchKindAdapter8(this);
        // Passes the full kindList so selectKind can clear the selected flag on every other kind.
        kindAdapter.setOnItemClickListener(kindItem -> {
            selectKind(kindList, kindItem);
        });
        itemListView.setAdapter(kindAdapter);
    }

    private void initSubKindList() {
        RecyclerView itemListView = ((RecyclerView)findViewById(R.id.subKindsView));
        itemListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        subKindAdapter = new MchSubKindAdapter2(this);
        subKindAdapter.setOnItemClickListener(subKindItem -> {
            if (selectedKind != null) {
                selectSubKind(selectedKind, subKindItem);
            }
        });
        itemListView.setAdapter(subKindAdapter);
    }

    private void initGoodsList() {
        RecyclerView itemListView = ((RecyclerView)findViewById(R.id.sortGoodsList));
        itemListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        goodsAdapter = new ListDataAdapter();
        // Row clicks from BatchBillingAdapter go to onClick. Its tag and layout_main_order_record
        // branches read the row's model from the clicked view's tag.
        goodsAdapter.replaceExistingItem(BatchBillingItemX.class, new BatchBillingAdapter(this::onClick));
        itemListView.setAdapter(goodsAdapter);
    }

    /**
     * Stores an entry returned by the billing dialog. It finds the listed item with the same goods
     * mid, replaces the entry at the index indexOf returns, or appends it when indexOf gives a
     * negative index. The item is then stored in itemMap, its row is redrawn and the totals are
     * recomputed. A null entry, a null goods item or a goods mid not on the current list changes
     * nothing.
     */
    private void updateBillingData(BatchBillingItemX.BillingDataX entry)
    {
        if (entry == null || entry.goodsItem == null)
            return;
        BatchBillingItemX itemX = null;
        List<BatchBillingItemX> items = (List)goodsAdapter.getItems();
        for (BatchBillingItemX item : items) {
            if (entry.goodsItem.getMid().equals(item.goodsItem.getMid())) {
                itemX = item;
                break;
            }
        }
        if (itemX == null)
            return;
        // An entry opened from an existing row is found at index 0 or above and replaced in place.
        // A new entry from the add branch is appended.
        int index = itemX.indexOf(entry);
        if (index >= 0) {
            itemX.getBillingList().set(index, entry);
        } else {
            itemX.addBillingData(entry);
        }
        itemMap.put(itemX.goodsItem.getMid(), itemX);
        goodsAdapter.refreshItem(itemX);
        refreshSubmitState();
    }

    /**
     * Entries are discarded only when the user confirms; a "no" leaves the screen as it is.
     */
    private void showExitConfirm() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(
                getString(R.string.scan_manual_sorting_hint)
        );
        dialog.setResultCallback(yes -> {
            if (yes) {
                finish();
            }
        });
        dialog.showInActivity(this);
    }

    /**
     * Lists all entries as a cart. Each delete tap removes the entry from the dialog, from its
     * item in itemMap, and drops the item from the map once it has no entries left. The row is
     * then redrawn and the totals are recomputed. An entry whose goods mid is not in itemMap is
     * only removed from the dialog.
     */
    private void showBillingDataList(List<BatchBillingItemX.BillingDataX> billingList)
    {
        String title = getString(R.string.array_shopping_cart);
        SelectListDialog dialog = SelectListDialog.newInstance(title);
        dialog.initAdapter(BatchBillingItemX.BillingDataX.class, new BillingDataAdapter(view -> {
                    BatchBillingItemX.BillingDataX vm = (BatchBillingItemX.BillingDataX)view.getTag();
                    dialog.getAdapter().removeItem(vm);
                    BatchBillingItemX batchItem = itemMap.get(vm.goodsItem.getMid());
                    if (batchItem != null) {
                        batchItem.removeBillingData(vm);
                        if (batchItem.isBillingListEmpty()) {
                            itemMap.remove(vm.goodsItem.getMid());
                        }
                        goodsAdapter.refreshItem(batchItem);
                    }
                    refreshSubmitState();
                }, 1), billingList);
        dialog.show(getSupportFragmentManager(), SelectListDialog.TAG);
    }

    /**
     * Recomputes the cart from itemMap each time rather than keeping a running total. The count
     * shows entries, not goods: two goods with 3 and 1 entries show 4. Submit needs a card, a
     * billing setting that isValidForBilling, and at least one entry.
     */
    private void refreshSubmitState()
    {
        List<BatchBillingItemX.BillingDataX> billingList = new ArrayList<>();
        Collection<BatchBillingItemX> entryList = itemMap.values();
        for (BatchBillingItemX entry : entryList) {
            if (!entry.isBillingListEmpty()) {
                billingList.addAll(entry.getBillingList());
            }
        }
        List<BatchBillingItemX.BillingDataX> dataList = billingList;
        // dataList and billingList are the same list, so this sort orders the list stored in
        // billingDataList.
        dataList.sort(new BatchBillingItemX.BillingDataX.TimeComparator());
        billingDataList = billingList;

        countView.setText(String.valueOf(billingList.size()));
        boolean enabled = cardDetail != null && this.billingSetting != null && this.billingSetting.isValidForBilling() && hasBillingData();
        submitButton.setEnabled(enabled);
    }

    private boolean hasBillingData()
    {
        return billingDataList != null && billingDataList.size() > 0;
    }

    /**
     * Recomputes billingSetting's time window from the current flags after the type, shift or base
     * date changes. It then redraws the description and the submit state, because
     * isValidForBilling depends on the window.
     */
    public void onBillingSettingChanged() {
        this.billingSetting.refreshWindow(
                activityBrief.getPsfFree(),
                activityBrief.getBptmX(),
                activityBrief.getIsRechargeYhX());
        updateBillingDesc();
        refreshSubmitState();
    }

    private void updateBillingDesc()
    {
        CharSequence text = billingSetting.buildDisplayText(this);
        billingDescView.setText(text);
    }

    /**
     * Clears every item's entries before emptying the map. Those items may be the rows on screen,
     * since loadGoods stores the row items themselves, so the rows lose their entries too. Then
     * the card is cleared, the first kind is reloaded and the totals are recomputed. Unlike
     * clearBilling, it also reloads the page's default card at the end.
     */
    private void resetAll()
    {
        Collection<BatchBillingItemX> entryList = itemMap.values();
        for (BatchBillingItemX entry : entryList) {
            if (!entry.isBillingListEmpty()) {
                entry.clear();
            }
        }
        itemMap.clear();
        billingDataList = null;
        cardDetail = null;
        refreshCardInfo();
        selectKind(kindList, null);
        refreshSubmitState();
        loadCardDetail();
    }

    /**
     * The same clearing as resetAll without reloading a default card. Checkout calls it on
     * success, so the screen returns to an empty cart with no client selected.
     */
    private void clearBilling()
    {
        Collection<BatchBillingItemX> entryList = itemMap.values();
        for (BatchBillingItemX entry : entryList) {
            if (!entry.isBillingListEmpty()) {
                entry.clear();
            }
        }
        itemMap.clear();
        billingDataList = null;
        cardDetail = null;
        refreshCardInfo();
        selectKind(kindList, null);
        refreshSubmitState();
    }

    /**
     * Shows the client name. When the card has a prize id it also shows a debt line with the
     * amount and OrderDisplayHelper's settlement date text; with no card the name view shows the
     * select-client prompt and the debt line is hidden.
     */
    private void refreshCardInfo()
    {
        if (this.cardDetail != null) {
            String username = this.cardDetail.getUsername();
            usernameView.setText(username);
            if (!TextUtils.isEmpty(this.cardDetail.getPrizeId())) {
                DecimalFormat df = new DecimalFormat("#,##0.00");
                df.setRoundingMode(RoundingMode.FLOOR);
                // The amount is the card money negated and divided by 100, formatted with grouping
                // and two decimals rounded down. A money of -12345 shows 123.45 and a money of 500
                // shows -5.00. A money whose int truncation is 0, such as 0.6, shows 0.00.
                String debt = "\u6b20\u6b3e " + df.format((Math.abs((int) this.cardDetail.getMoney()) > 0
                        ? -this.cardDetail.getMoney() : 0.0) / 100.0) + "\u5143 | "
                        + OrderDisplayHelper.describeSettlementDate(this, this.cardDetail);
                debtView.setText(debt);
                debtView.setVisibility(View.VISIBLE);
            } else {
                debtView.setVisibility(View.GONE);
            }
        } else {
            usernameView.setText(getString(R.string.please_select_client));
            debtView.setVisibility(View.GONE);
        }
    }

    /**
     * Only RESULT_OK results are handled. Request code 1 replaces the card with the key_card extra
     * and reloads the current first kind, since the common-used and recommend lists depend on the
     * card; entries in itemMap are kept.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (data == null)
                    break;
                this.cardDetail = data.getParcelableExtra("key_card");
                refreshCardInfo();
                selectKind(kindList, null);
                refreshSubmitState();
                break;

            case 79:
                if (data == null)
                    return;
                LocalIntent intent = new LocalIntent(data);
                // The goods search returns the full item list under key_billing_data_list. An
                // empty or missing list leaves itemMap untouched.
                List<BatchBillingItemX> items = (List)intent.getLocalForClass(RequestGBSearchActivity.class, "key_billing_data_list");
                if (items == null || items.size() <= 0)
                    break;
                // The returned items replace itemMap completely. Listed rows whose mid is in the
                // new map get their entries replaced; listed rows absent from it are left
                // unchanged here.
                itemMap.clear();
                for (BatchBillingItemX item : items) {
                    itemMap.put(item.goodsItem.getMid(), item);
                }
                List<Object> billingItems = goodsAdapter.getItems();
                for (int i = 0; i < billingItems.size(); i++) {
                    BatchBillingItemX batchItem = (BatchBillingItemX) billingItems.get(i);
                    BatchBillingItemX billingX = itemMap.get(batchItem.goodsItem.getMid());
                    if (billingX != null) {
                        batchItem.clear();
                        batchItem.addBillingData(billingX.getBillingList());
                    }
                }
                goodsAdapter.refreshAll();
                refreshSubmitState();
                break;

            case 59:
                if (data == null)
                    break;
                // preParam is replaced only by a non-null result, so a result without the param
                // keeps the previous options.
                IntelliBillingPreParam param = data.getParcelableExtra("key_intelli_order_detail_setting");
                if (param != null) {
                    preParam = param;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each branch acts only when its box becomes checked. Unchecking the siblings calls this
     * method again with isChecked false, and those calls fall through. A billing type change
     * resets billingSetting through refreshAfterSettingChange. AddNew and AdditionalOrder then
     * recompute the window, while Scheduled only redraws and shows its hint.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.addNewCheckbox:
                if (isChecked) {
                    additionalOrderCheckbox.setChecked(!isChecked);
                    scheduledCheckbox.setChecked(!isChecked);
                    this.billingSetting.billingType = getBillingType().getValue();
                    refreshAfterSettingChange(false);
                    onBillingSettingChanged();
                }
                break;
            case R.id.additionalOrderCheckbox:
                if (isChecked) {
                    addNewCheckbox.setChecked(!isChecked);
                    scheduledCheckbox.setChecked(!isChecked);
                    this.billingSetting.billingType = getBillingType().getValue();
                    refreshAfterSettingChange(false);
                    onBillingSettingChanged();
                }
                break;
            case R.id.scheduledCheckbox:
                if (isChecked) {
                    addNewCheckbox.setChecked(!isChecked);
                    additionalOrderCheckbox.setChecked(!isChecked);
                    this.billingSetting.billingType = getBillingType().getValue();
                    refreshAfterSettingChange(true);
                }
                break;
            case R.id.currentTimeCheckbox:
                if (isChecked) {
                    dayShiftCheckbox.setChecked(!isChecked);
                    nightShiftCheckbox.setChecked(!isChecked);
                    // The box's visible label text is what goes into CachePreference, not the
                    // BillingTime value.
                    String shiftType = ((CompoundButton)buttonView).getText().toString();
                    CachePreference.INSTANCE.setPageBatchBillingType(shiftType);
                    this.billingSetting.timeType = getBillingTime().getValue();
                    onBillingSettingChanged();
                }
                break;
            case R.id.dayShiftCheckbox:
                if (isChecked) {
                    currentTimeCheckbox.setChecked(!isChecked);
                    nightShiftCheckbox.setChecked(!isChecked);
                    String shiftType = ((CompoundButton)buttonView).getText().toString();
                    CachePreference.INSTANCE.setPageBatchBillingType(shiftType);
                    this.billingSetting.timeType = getBillingTime().getValue();
                    onBillingSettingChanged();
                }
                break;
            case R.id.nightShiftCheckbox:
                if (isChecked) {
                    currentTimeCheckbox.setChecked(!isChecked);
                    dayShiftCheckbox.setChecked(!isChecked);
                    String shiftType = ((CompoundButton)buttonView).getText().toString();
                    CachePreference.INSTANCE.setPageBatchBillingType(shiftType);
                    this.billingSetting.timeType = getBillingTime().getValue();
                    onBillingSettingChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The first checked box in the order current, day, night wins. With none checked it returns
     * CurrentTime.
     */
    private BillingTime getBillingTime()
    {
        if (this.currentTimeCheckbox.isChecked()) {
            return BillingTime.CurrentTime;
        } else if (this.dayShiftCheckbox.isChecked()) {
            return BillingTime.DayShift;
        } else if (this.nightShiftCheckbox.isChecked()) {
            return BillingTime.NightShift;
        } else {
            return BillingTime.CurrentTime;
        }
    }

    /**
     * The first checked box in the order add-new, additional, scheduled wins. With none checked it
     * returns AddNew.
     */
    private CentralizedBilling.BillingType getBillingType()
    {
        if (this.addNewCheckbox.isChecked()) {
            return CentralizedBilling.BillingType.AddNew;
        } else if (this.additionalOrderCheckbox.isChecked()) {
            return CentralizedBilling.BillingType.AdditionalOrder;
        } else if (this.scheduledCheckbox.isChecked()) {
            return CentralizedBilling.BillingType.Scheduled;
        }  else {
            return CentralizedBilling.BillingType.AddNew;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Same rule as onBackPressed: confirm only when there are entries.
        if (id == R.id.backView) {
            if (hasBillingData()) {
                showExitConfirm();
            } else {
                finish();
            }
        } else if (id == R.id.add) {
            CreateCardPP pp = new CreateCardPP(true, true);
            CreateCardActivity.start(self(), pp);
        } else if (id == R.id.cardInfoView) {
            // The current card goes to the client picker only when it is in branch mode with
            // branch id 0; otherwise the picker receives null.
            ConsumptionDetail detail = null;
            if (this.cardDetail != null && this.cardDetail.getBranchModeX() && this.cardDetail.getBranchIdX() == 0l) {
                detail = this.cardDetail;
            }
            SelectClientXActivity.startWithOptions(this, detail, true, true, getClassName());
        } else if (id == R.id.changeGoodsBtn) {
            if (this.cardDetail == null) {
                ToastUtils.showResource(R.string.batch_billing_card_hint);
                return;
            }

            // The search screen gets the card and clone() of every item in itemMap. itemMap itself
            // changes only when onActivityResult takes a non-empty returned list.
            BatchBillingPP pp = new BatchBillingPP();
            pp.detail = this.cardDetail;
            pp.items = new ArrayList<>();
            Collection<BatchBillingItemX> entryList = itemMap.values();
            for (BatchBillingItemX entry : entryList) {
                pp.items.add(entry.clone());
            }
            RequestGBSearchActivity.start(this, pp);
        } else if (id == R.id.submit) { // 提交按钮
            ConfirmDialog dialog = ConfirmDialog.newInstance(
                    getString(R.string.batch_billing_submit_confirm)
            );
            dialog.setResultCallback(yes -> {
                if (yes) {
                    IntelliBillingCheckoutXPP xpp = new IntelliBillingCheckoutXPP();
                    // Copies the current type and time into preParam, with billingSetting.endTime
                    // as the delivery time. checkout reads billingType and deliveryTime back from
                    // preParam when it decides between creating and modifying an order.
                    preParam.billingType = this.billingSetting.billingType;
                    preParam.billingTime = this.billingSetting.timeType;
                    preParam.deliveryTime = this.billingSetting.endTime;
                    xpp.preParam = preParam;
                    xpp.cardInfo = this.cardDetail;
                    xpp.autoMatchGoods = false;
                    xpp.fromCls = BatchBillingActivity.class;
                    xpp.preParam.inputSpecification = false;
                    xpp.preParam.content = DataSources.BAT.getValue();
                    // Sends billingDataList, the sorted flat list from the last
                    // refreshSubmitState, and the submit view so checkout can disable it while the
                    // request runs.
                    checkout(xpp, preParam, this.cardDetail, billingDataList, view);
                }
            });
            dialog.showInActivity(this);
        } else if (id == R.id.intelliSettingView) { // 设置条
            // The setting screen receives preParam.clone(), or a fresh param when preParam is
            // null, with the current card and page name. preParam itself changes only when
            // onActivityResult takes a non-null result.
            IntelliBillingPreParam pam;
            if (preParam != null) {
                pam = preParam.clone();
            } else {
                pam = new IntelliBillingPreParam();
            }
            pam.cardInfo = this.cardDetail;
            pam.pageName = getPageName();
            IntelliOrderDetailSettingActivity.startForResult(this, pam);
        } else if (id == R.id.deliveryTimeBar) {
            // For Scheduled billing the picker edits baseTime and then recomputes the window. For
            // other types it edits endTime and only redraws the description. Both fields hold
            // seconds, hence the multiplication by 1000 before setting the Calendar's
            // milliseconds.
            if (billingSetting.billingType == CentralizedBilling.BillingType.Scheduled.getValue()) {
                Calendar selectedDate = null;
                if (billingSetting.baseTime != null) {
                    selectedDate = Calendar.getInstance();
                    selectedDate.setTimeInMillis(billingSetting.baseTime * 1000L);
                }
                createTimePicker(
                        selectedDate,
                        Calendar.getInstance(),
                        null,
                        new boolean[] { true, true, true, false, false, false },
                        selectedTimeSeconds -> {
                    billingSetting.baseTime = selectedTimeSeconds;
                    onBillingSettingChanged();
                })
                .show();
            } else {
                Calendar selectedDate = null;
                if (billingSetting.endTime != null) {
                    selectedDate = Calendar.getInstance();
                    selectedDate.setTimeInMillis(billingSetting.endTime * 1000L);
                }
                createTimePicker(
                        selectedDate,
                        Calendar.getInstance(),
                        null,
                        new boolean[] { true, true, true, true, true, false },
                        selectedTimeSeconds -> {
                    billingSetting.endTime = selectedTimeSeconds;
                    updateBillingDesc();
                })
                .show();
            }
        } else if (id == R.id.batchBillingResultView) {
            showBillingDataList(billingDataList);
        } else if (id == R.id.tag) {
            // Edits an existing entry: the dialog result goes to updateBillingData, which finds
            // the same entry by index and replaces it.
            BatchBillingItemX.BillingDataX vm = (BatchBillingItemX.BillingDataX)view.getTag();
            BatchBillingInputDP pg = new BatchBillingInputDP(getPageName(), vm, true, true);
            BatchBillingDialog dialog = BatchBillingDialog.newInstance(pg);
            dialog.setResultCallback(entries -> {
                updateBillingData(entries);
            });
            dialog.showInActivity(this);
        } else if (id == R.id.layout_main_order_record) { // 商品列表增加数量
            if (this.cardDetail == null) {
                ToastUtils.showResource(R.string.batch_billing_card_hint);
                return;
            }
            showLoadingDialog();
            String aid = activityBrief.getAid();
            Long mchId = subShopInfo.mch_id;
            addDisposable(
                    ApiCompose.create(() -> {
                                BatchBillingItemX model = (BatchBillingItemX)view.getTag();
                                String pid = cardDetail.getPrizeId();
                                Long branchId = cardDetail.getBranchIdX();
                                GoodsItem goodsItem = model.goodsItem;
                                BatchBillingItemX.BillingDataX data = BatchBillingItemX.BillingDataX.getInstance(activityBrief, pid, branchId, goodsItem);
                                // Card goods settings take priority: entry mode, giveaway,
                                // standard weight, name, HS code, specification, quoted price and
                                // note come from the client's card entry when there is one.
                                if (model.cardGoods != null) {
                                    // The entry mode is chosen only for goods where isEntireZhi()
                                    // is true. A card unit of ZHI selects entry by zhi, JIAN
                                    // selects entry by piece, and any number unit selects entry by
                                    // weight.
                                    if (goodsItem.isEntireZhi()) {
                                        if (GoodsItem.WeightUnit.ZHI.getValue().equals(model.cardGoods.getUnit())) {
                                            data.initEnterByZhi = true;
                                        } else if (GoodsItem.WeightUnit.JIAN.getValue().equals(model.cardGoods.getUnit())) {
                                            data.initEnterByPiece = true;
                                        } else if (GoodsItem.NumberUnit.isNumberUnit(model.cardGoods.getUnit())) {
                                            data.initEnterByWeight = true;
                                        }
                                    }
                                    data.initGiveAway = CardGoods.WTimeField.isGiveAway(model.cardGoods.getWTime());
                                    data.initStandardWeightMode = CardGoods.WTimeField.isStandardWeight(model.cardGoods.getWTime());
                                    data.goodsName = model.cardGoods.getName();
                                    data.hsCode = model.cardGoods.getHsCode();
                                    data.specification = model.cardGoods.getSpecification();
                                    // A quoted price is taken only when the card gives a quotation
                                    // unit (introduce) and a unit price. The price is stored in
                                    // cents, so an uprice of 1250 gives a quotation of 12.5.
                                    if (!TextUtils.isEmpty(model.cardGoods.getIntroduce())) {
                                        data.quotationUnit = model.cardGoods.getIntroduce();
                                        if (model.cardGoods.getUprice() != null) {
                                            data.quotation = MathUtils.divide2(model.cardGoods.getUpriceX().doubleValue(), 100.0d);
                                        }
                                    }
                                    data.note = model.cardGoods.getNote();
                                }
                                // Used when the card gave no price. Goods history looks up the
                                // last item note for this goods item in the shop with no prize id,
                                // and customer history looks it up for this card's prize id. When
                                // no note is found or its unit type differs from the quotation
                                // unit, the price becomes 0. SYSTEM_AUTO and NO also give 0, and
                                // any other DefaultUnitPrice value leaves quotation null.
                                if (data.quotation == null) {
                                    // 报价配置
                                    PageSomeThing entity = DaoHelper.getInstance().findPageSomeThing(aid, getPageName());
                                    DefaultUnitPrice defaultUnitPrice = ActivityBrief.PsfFreeField.getDefaultUnitPrice(PageSomeThing.getBillingSettingPsfFree(entity, 0l));
                                    Integer goodsId = goodsItem.getMid();
                                    if (defaultUnitPrice == DefaultUnitPrice.GOODS_HISTORY_PRICE) {
                                        ItemNote referItemNote = ConsumptionKeyBuilder.findItemNote(aid, mchId, null, goodsId);
                                        if (referItemNote != null && GoodsItem.NumberUnit.isUnitTypeTheSame(referItemNote.unit, data.getQuotationUnit())) {
                                            // Converts the note's cent price from the note's unit
                                            // to the quotation unit and then divides by 100. A
                                            // converted value of 800 gives a quotation of 8.0.
                                            double converted = UnitUtils.convertUnit(referItemNote.getUnit(), data.getQuotationUnit(), referItemNote.getUpriceX().doubleValue());
                                            data.quotation = MathUtils.divide2(converted, 100.0d);
                                        } else {
                                            data.quotation = 0.0d;
                                        }
                                    } else if (defaultUnitPrice == DefaultUnitPrice.CUSTOMER_HISTORY_PRICE) {
                                        ItemNote referItemNote = ConsumptionKeyBuilder.findItemNote(aid, mchId, pid, goodsId);
                                        if (referItemNote != null && GoodsItem.NumberUnit.isUnitTypeTheSame(referItemNote.unit, data.getQuotationUnit())) {
                                            double converted = UnitUtils.convertUnit(referItemNote.getUnit(), data.getQuotationUnit(), referItemNote.getUpriceX().doubleValue());
                                            data.quotation = MathUtils.divide2(converted, 100.0d);
                                        } else {
                                            data.quotation = 0.0d;
                                        }
                                    } else if (defaultUnitPrice == DefaultUnitPrice.SYSTEM_AUTO) {
                                        data.quotation = 0.0d;
                                    } else if (defaultUnitPrice == DefaultUnitPrice.NO) {
                                        data.quotation = 0.0d;
                                    }
                                }
                                return data;
                            }
                    )
                            .compose(ApiCompose.rxIoSchedulerHelper())
                            .subscribe(
                                    billingData -> {
                                        dismissLoadingDialog();
                                        BatchBillingInputDP pg = new BatchBillingInputDP(getPageName(), billingData, true, true);
                                        BatchBillingDialog dialog = BatchBillingDialog.newInstance(pg);
                                        dialog.setResultCallback(entries -> {
                                            updateBillingData(entries);
                                        });
                                        dialog.showInActivity(this);
                                    },
                                    error -> {
                                        ToastUtils.showError(this, error);
                                        dismissLoadingDialog();
                                    }
                            )
            );
        }
    }

    private void checkout(final IntelliBillingCheckoutXPP xpp, final IntelliBillingPreParam preParam,
                          final ConsumptionDetail detail, final List<BatchBillingItemX.BillingDataX> billingItemList, final View view)
    {
        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;
        final PmData.DataPurpose dataPurpose = PmData.DataPurpose.PRINT;
        final int billingType = preParam.billingType;
        final long deliveryTime = preParam.deliveryTime;
        final String loadingHint = getString(R.string.order_checkout_hint);
        // A one-element array lets the lambdas, which can only capture effectively final locals,
        // hand the record to modify from the first map step to the second.
        final OrderRecord[] modifyRecord = new OrderRecord[1];
        showEmptyMessage(loadingHint);
        // Disabled against a second submit. On error it is enabled again. On success clearBilling
        // runs refreshSubmitState, which leaves submit disabled because no entries remain.
        view.setEnabled(false);
        addDisposable(
                ApiCompose.create(() -> {
                            List<CIParam> params = new ArrayList<>();
                            return params;
                        }
                )
                        .map(
                                paramList -> {
                                    OrderRecord orderRecord = SortOrderUtil.findActivityOrder(activityBrief, mchId, deliveryTime, detail, preParam.note);
                                    // AddNew and Scheduled always create an order. AdditionalOrder
                                    // modifies the order found for this shop, delivery time, card
                                    // and note, and creates one when none is found.
                                    boolean needIssueNewOrder = billingType == CentralizedBilling.BillingType.AddNew.getValue() || billingType == CentralizedBilling.BillingType.Scheduled.getValue();
                                    boolean canModifyRecord = !needIssueNewOrder && orderRecord != null;
                                    if (canModifyRecord) {
                                        // A found order where getWxCouponUse() is true cannot be
                                        // modified. The IllegalException ends the chain, and its
                                        // message is shown as a plain toast by the error handler.
                                        if (orderRecord.getWxCouponUse()) {
                                            throw new IllegalException(getString(R.string.order_modify_wx_coupon_hint));
                                        }
                                        EOrderModifyMchMixParam pam = OrderBuilder.buildModifyOrderParam(this, orderRecord, detail, billingItemList);
                                        EOrderModifyMchMixCIParam ci = new EOrderModifyMchMixCIParam(pam, pam.order_id);
                                        modifyRecord[0] = orderRecord;
                                        paramList.add(ci);
                                    } else {
                                        DCreateOrderMchMixParam pam = OrderBuilder.buildCreateOrderParam(this, aid, mchId, preParam, detail, billingItemList);
                                        DCreateOrderMchMixCIParam ci = new DCreateOrderMchMixCIParam(pam);
                                        paramList.add(ci);
                                    }
                                    return paramList;
                                }
                        )
                        .map(
                                paramList -> {
                                    // Saves one common-used record per distinct goods id, in entry
                                    // order, with times increasing by 1 ms. For example, entries
                                    // for gids 5, 7, 5 save gid 5 at time t and gid 7 at t+1. The
                                    // queryGoods common-used source reads these records back by
                                    // card prize id.
                                    long now = System.currentTimeMillis();
                                    long time = now;
                                    List<CommonUsedGoodsItem> commonUsedList = new ArrayList<>();
                                    List<Integer> gids = new ArrayList<>();
                                    for (BatchBillingItemX.BillingDataX entry : billingItemList) {
                                        Integer gid = entry.goodsItem.getMid();
                                        if (!gids.contains(gid)) {
                                            CommonUsedGoodsItem model = new CommonUsedGoodsItem();
                                            model.aid = activityBrief.getAid();
                                            model.mchId = subShopInfo.mch_id;
                                            model.gid = entry.goodsItem.getMid();
                                            model.type = CommonUsedGoodsItem.CommonType.Normal.getValue();
                                            model.pid = detail.getPrizeId();
                                            model.time = time++;
                                            commonUsedList.add(model);
                                            gids.add(gid);
                                        }
                                    }
                                    DaoHelper.getInstance().saveCommonUsedGoodsItems(commonUsedList);

                                    // The order params are persisted as local actions, tagged with
                                    // this class's simple name and the user id, before print data
                                    // is built.
                                    List<LocalAction> actionList = LocalAction.getActionList(getSimpleClassName(), PlatformPreference.INSTANCE.getUserId(), (List) paramList);
                                    DaoHelper.getInstance().saveLocalActions(actionList);

                                    // On the create path modifyRecord[0] was never set, so
                                    // orderRecord stays null unless a sort-order create param
                                    // supplies it.
                                    OrderRecord orderRecord = modifyRecord[0];
                                    // Only a create param of sort-order type supplies the record
                                    // used for printing. On the modify path the found record is used.
                                    for (CIParam entry : paramList) {
                                        if (!(entry instanceof DCreateOrderMchMixCIParam)) {
                                            continue;
                                        }
                                        DCreateOrderMchMixParam vm = (DCreateOrderMchMixParam)entry.param;
                                        if (vm.orderType.intValue() == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
                                            orderRecord = vm.getOrderRecord();
                                            break;
                                        }
                                    }
                                    return orderRecord;
                                }
                        )
                        .flatMap(orderRecord -> {
                            // Receipt printers get data from createOrderDataByType and other
                            // printers from createDataByOrderType, both with no print unit and the
                            // PRINT purpose.
                            int printUnit = PrintContentParam.PrintUnit.NONE.getValue();
                            boolean isReceiptPrinter = PrinterDeviceUtil.isReceiptPrinterType();
                            return (isReceiptPrinter
                                    ? PrintOrderHelper.createOrderDataByType(activityBrief, subShopInfo, orderRecord, printUnit, dataPurpose)
                                    : PrintOrderHelper.createDataByOrderType(activityBrief, subShopInfo, orderRecord, printUnit, dataPurpose))
                                    .map(printData -> {
                                CheckoutResultParam result = new CheckoutResultParam(xpp.fromCls);
                                result.title = getString(R.string.order_sort_checkout_title);
                                result.seeOrderCls = SalesOrderDetailActivity.class;
                                result.wxTransactionId = orderRecord.wxTransactionId;
                                result.completeAction = CheckoutResultParam.CompleteAction.MainActivityGoBack;
                                result.pmPrintData = printData;
                                result.printLabelList = PrintLabel.getPrintLabelList(activityBrief, orderRecord.sortedList, null);
                                result.buttonList = result.getBillingButtonList(getContext(), true);
                                result.firstPrint = false;
                                return result;
                            });
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(
                                result -> {
                                    clearBilling();
                                    dismissProgressDialog();
                                    LocalTodo.loadAndCheckout(this, loadingHint, () -> {
                                        // 结账成功后发送事件
                                        RxBus.getInstance().postEmpty(EventId.MSG_ID_SORT_BILLING_SUCCESS);
                                        CheckoutResultActivity.start(self(), result);
                                    });
                                },
                                error -> {
                                    view.setEnabled(true);
                                    dismissProgressDialog();
                                    // IllegalException and EmptyException carry messages meant for
                                    // the user and are shown as they are. Any other error is shown
                                    // with the generic checkout failure text.
                                    if ((error instanceof IllegalException) || (error instanceof EmptyException)) {
                                        ToastUtils.show(error.getMessage());
                                    } else {
                                        ToastUtils.showErrorWithTag(self(), getString(R.string.order_sort_checkout_failure), error);
                                    }
                                }
                        )
        );
    }

    /**
     * The key for this screen's page settings, used for the default card, the default price mode
     * and the billing dialogs.
     */
    private String getPageName()
    {
        return PageName.BatchBilling.name();
    }

    private PageSomeThing getPageSetting()
    {
        String aid = activityBrief.getAid();
        String pageName = getPageName();
        return DaoHelper.getInstance().findPageSomeThing(aid, pageName);
    }

    /**
     * Resets billingSetting after a billing type change and redraws the description and submit
     * state. Only the switch to Scheduled passes true, which adds a hint naming the scheduled
     * type.
     */
    private void refreshAfterSettingChange(boolean changingBillingTypeToSchedule)
    {
        this.billingSetting.reset();
        updateBillingDesc();
        refreshSubmitState();
        if (changingBillingTypeToSchedule) {
            ToastUtils.show(getString(R.string.intelli_order_setting_hint3, getString(R.string.order_setting_type_scheduled)));
        }
    }
}
