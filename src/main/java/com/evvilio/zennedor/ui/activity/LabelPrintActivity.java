/*
 * Shows a screen for printing product labels for sort orders. It groups the shop's sort records
 * either by customer or by goods, following the display mode in labelSetting, and sends the chosen
 * ones to a USB label printer. The first load runs a sync through verifyThen; fetchSorts then
 * queries local order records and turns them into GoodsSort rows, which fetchClientGroups or
 * fetchGoodsGroups fold into group items that carry print counts. loadPrintList stores the groups
 * in clientList or goodsList plus a mid-keyed map, and filterByKeyword builds the visible adapter
 * list from them using the search text and, in goods mode, the selected kind. The print buttons
 * build PrintLabel objects from the checked visible groups, while RxBus events update print counts
 * or swap in new label settings and reload.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.helper.UsbPrinterManager2;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientPrintStaItem;
import com.evvilio.zennedor.model.DeliveryTimeLabel;
import com.evvilio.zennedor.model.GoodsPrintStaItem;
import com.evvilio.zennedor.model.LabelPrintLabel;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTreble;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.PrintLabel;
import com.evvilio.zennedor.model.PrintLabelParam;
import com.evvilio.zennedor.model.PrizeIdAndBranchId;
import com.evvilio.zennedor.model.SidSomeThing;
import com.evvilio.zennedor.model.TableItem;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.TextPair;
import com.evvilio.zennedor.ui.adapter.ClientPrintStaAdapter;
import com.evvilio.zennedor.ui.adapter.GoodsPrintStaAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter7;
import com.evvilio.zennedor.ui.fragment.LabelFilterFragment2;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.model.enums.ClientClassification;
import com.evvilio.common.model.enums.ClientSortType;
import com.evvilio.common.model.enums.CombinedPrintMode;
import com.evvilio.common.model.enums.DisplayMode;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.common.model.enums.PrintFieldSource;
import com.evvilio.common.model.enums.PrintStatus;
import com.evvilio.common.order.PrintDetailParam;
import com.evvilio.common.order.PrintLabelFilterPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.BranchItemDao;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SimplifyPidInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.ConsolidateOrder;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import app.util.OrderDisplayHelper;
import app.common.ComposeResult;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;
import app.util.DensityUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.log.Logger;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import org.greenrobot.greendao.query.WhereCondition;

public class LabelPrintActivity
        extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Shop record read from PlatformPreference in onCreate; its mch_id scopes the local queries,
     * the kind lookups and the print records made for this screen.
     */
    private SubShopInfo shopInfo;

    /**
     * Search box listener that filters on every text change; loadPrintList detaches it while
     * clearing the box so the clear itself does not start an extra filter pass.
     */
    private SimpleTextWatcher searchWatcher;

    private ViewGroup tabContainer;

    /**
     * Kept so refreshSelectionState can enable or disable the two print buttons; both are assigned
     * while the menu buttons are inflated in initViews and must exist before the first load
     * finishes.
     */
    private TextView printSelectedButton;
    private TextView printUnprintedButton;

    private DrawerLayoutX drawerLayout;

    /**
     * Full, unfiltered customer groups from the last load; selection counts and print counts are
     * computed over this list rather than over the rows the search leaves visible.
     */
    private List<ClientPrintStaItem> clientList;

    /**
     * Maps each GoodsSort mid to the customer group that holds it, so a print-success event
     * carrying a mid finds its row without scanning clientList; rebuilt on every load.
     */
    private ArrayMap<Long, ClientPrintStaItem> clientMap;

    /**
     * Full, unfiltered goods groups from the last load, the goods-mode counterpart of clientList,
     * also read by loadKindList to find which kinds appear.
     */
    private List<GoodsPrintStaItem> goodsList;

    /**
     * Maps each GoodsSort mid to the goods group that holds it, used by the print-success event in
     * the same way as clientMap.
     */
    private ArrayMap<Long, GoodsPrintStaItem> goodsMap;

    private RecyclerView kindRecycler;

    private ListDataAdapter sortAdapter;

    private ListDataAdapter kindAdapter;

    /**
     * Current label filter settings (display mode, delivery time, routes, sellers, selected
     * clients, consolidation, sort type). Created with defaults in onCreate and replaced as a
     * whole when the filter drawer posts a new selection.
     */
    private LabelPrintLabel labelSetting;

    private boolean billingEnabled;

    /**
     * Cached delivery period derived from labelSetting in refreshDeliveryTime; while it is null,
     * getDeliveryTimePeriod derives the period again on each call.
     */
    private PeriodTime deliveryTimePeriod;

    private PeriodTime orderTimePeriod;

    private EditText searchEdit;
    private TextView countText;
    private TextView deliveryTimeText;

    private AppCompatCheckBox selectAllCheckBox;
    private AppCompatCheckBox hidePrintedCheckBox;

    private View headerView;
    private TextView titleText;
    private ActivityBrief activity;
    private LabelFilterFragment2 filterFragment;

    private MchKindItem selectedKind;

    /**
     * Most recent filter pipeline, disposed before a new one starts so that an older keyword's
     * result cannot arrive late and replace a newer one in the adapter.
     */
    private Disposable filterDisposable;

    /**
     * Counts checked items over the whole list of the current mode, including rows the search
     * hides, and enables both print buttons only when at least one is checked: 0 checked of 5
     * disables both, 1 checked enables both. A list that has not loaded yet counts as zero.
     */
    private void refreshSelectionState () {
        int selectedCount = 0;
        if (isByCustomer()) {
            if (clientList != null) {
                for (ClientPrintStaItem info : clientList) {
                    if (info.checked) {
                        selectedCount++;
                    }
                }
            }
        } else {
            if (goodsList != null) {
                for (GoodsPrintStaItem info : goodsList) {
                    if (info.checked) {
                        selectedCount++;
                    }
                }
            }
        }

        printSelectedButton.setEnabled(selectedCount > 0);
        printUnprintedButton.setEnabled(selectedCount > 0);
    }

    private PeriodTime getDeliveryTimePeriod () {
        // The member card's bptm value goes into the label setting's period calculation; the
        // cached field set by refreshDeliveryTime takes precedence whenever it is non-null.
        final long bptm = activity.getBptmX();
        return deliveryTimePeriod == null
                ? labelSetting.getDeliveryTimePeriodTime((int) bptm)
                : deliveryTimePeriod;
    }

    private MchKindItem getSelectedKind () {
        // Returns the first kind row flagged as selected, or null when the adapter is empty or
        // nothing is selected; each item is cast to MchKindItem, so the kind adapter must hold
        // only that type.
        List<Object> source = kindAdapter.getItems();
        if (source != null) {
            for (Object obj : source) {
                MchKindItem item = (MchKindItem) obj;
                if (item.isSelected()) {
                    return item;
                }
            }
        }

        return null;
    }

    private LocalPair<Integer, String> getPrintSourceSetting () {
        // Returns a fixed pair, the FollowSystem print source and the normal label type; both
        // print actions read this pair to decide whether merging applies and which label type to
        // print.
        final int source = PrintFieldSource.FollowSystem.getValue();
        final String label = TableItem.LabelType.LabelNormal.getDescribe();
        return new LocalPair<>(source, label);
    }

    private PeriodTime getOrderTimePeriod () {
        // Same fallback as getDeliveryTimePeriod but for the order-finish period, which fetchSorts
        // turns into a FinishTime range condition when it is non-null.
        final long bptm = activity.getBptmX();
        int any = (int) bptm;

        PeriodTime pt = orderTimePeriod;
        if (pt == null) {
            pt = labelSetting.getOrderTimePeriodTime1(any);
        }

        return pt;
    }

    private String getPageName () {
        return PageName.LabelPrint.name();
    }

    private PageSomeThing loadPageConfig () {
        // Looks up the stored settings for this activity aid and page name; initViews reads the
        // hide-printed flag from the result, and the hide-printed checkbox writes back under the
        // same aid and page name.
        String aid = activity.getAid();
        String pageName = getPageName();
        return DaoHelper.getInstance().findPageSomeThing(aid, pageName);
    }

    private void initKindList () {
        // Builds the horizontal strip of goods kinds with 10 dp spacing. A tap re-runs
        // filterByKeyword with the current search text only when onKindSelected reports a changed
        // selection, so tapping the kind that is already selected does nothing.
        kindRecycler = findViewById(R.id.kind_recycler_067d);
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        kindRecycler.setLayoutManager(lm);
        kindRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(this, 10.0F), 0, 0, 0));

        ListDataAdapter dataAdapter = new ListDataAdapter();
        dataAdapter.register(MchKindItem.class, new MchKindAdapter7(v -> {
            MchKindItem item = (MchKindItem) v.getTag();
            if (onKindSelected(item)) {
                filterByKeyword(searchEdit.getText().toString());
            }
        }));
        kindRecycler.setAdapter(dataAdapter);
        kindAdapter = dataAdapter;
    }

    private void initSortList () {
        // Builds the vertical list whose one adapter renders both customer and goods group items;
        // a checkbox change in either row type calls refreshSelectionState, so the print buttons
        // follow the selection.
        RecyclerView recyclerView = findViewById(R.id.recycler_view_093d);
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lm);

        ListDataAdapter dataAdapter = new ListDataAdapter();
        dataAdapter.register(ClientPrintStaItem.class, new ClientPrintStaAdapter(this, v -> refreshSelectionState()));
        dataAdapter.register(GoodsPrintStaItem.class, new GoodsPrintStaAdapter(this, v -> refreshSelectionState()));
        recyclerView.setAdapter(dataAdapter);
        sortAdapter = dataAdapter;
    }

    private boolean isByCustomer () {
        // The display mode string in labelSetting decides the mode; any value other than
        // ByCustomer's describe text is handled as goods mode everywhere in this class.
        return DisplayMode.ByCustomer.getDescribe().equals(labelSetting.displayMode);
    }

    private void selectAllKind () {
        // Selects the row whose isAll() is true by going through onKindSelected, which also
        // deselects the other rows; when no such row exists, or it is already selected, nothing
        // changes.
        MchKindItem toSelect = null;

        List<Object> source = kindAdapter.getItems();
        if (source != null) {
            for (Object obj : source) {
                MchKindItem item = (MchKindItem) obj;
                if (item.isAll()) {
                    toSelect = item;
                    break;
                }
            }
        }

        if (toSelect != null) {
            onKindSelected(toSelect);
        }
    }

    private void loadPrintList () {
        // Reads the hide-printed checkbox and builds the groups for the current mode. The same map
        // step indexes every GoodsSort mid to its group, so the list and its lookup map arrive
        // together in one ComposeResult and are never out of step.
        String aid = activity.getAid();
        Long mch = shopInfo.mch_id;

        showLoadingDialog();
        boolean hiddenPrinted = hidePrintedCheckBox.isChecked();

        if (isByCustomer()) {
            Flowable<ComposeResult> flow = fetchClientGroups(false, hiddenPrinted)
                    .map(list -> {
                        ArrayMap<Long, ClientPrintStaItem> map = new ArrayMap<>();

                        // A group whose sortList is null adds no map entries; if the same mid
                        // appeared in two groups, the map would keep the group seen last.
                        for (ClientPrintStaItem item : list) {
                            List<GoodsSort> sorts = item.sortList;
                            if (sorts != null)
                                for (GoodsSort sort : sorts) {
                                    map.put(sort.getMid(), item);
                                }
                        }

                        ComposeResult result = new ComposeResult();
                        result.first = list;
                        result.second = map;

                        return result;
                    });

            // On success the stored list and map replace the previous ones, the search box is
            // emptied, and the list is filtered with the now empty keyword, which shows every
            // group. On error the previous lists stay in place and only the error is shown.
            addDisposable(flow.compose(ApiCompose.rxIoSchedulerHelper())
                    .subscribe((Consumer<ComposeResult>) result -> {
                        clientList = (List<ClientPrintStaItem>) result.first;
                        clientMap = (ArrayMap<Long, ClientPrintStaItem>) result.second;
                        refreshSelectionState();

                        // Detaching the watcher before setText(null) keeps the clear from firing
                        // filterByKeyword; the explicit call below then filters exactly once, with
                        // an empty keyword.
                        searchEdit.removeTextChangedListener(searchWatcher);
                        searchEdit.setText(null);
                        searchEdit.addTextChangedListener(searchWatcher);
                        String keyword = searchEdit.getText().toString();
                        filterByKeyword(keyword);
                        refreshPrintCount();
                        dismissLoadingDialog();
                    }, (Consumer<Throwable>) error -> {
                        refreshSelectionState();
                        ToastUtils.showError(this, error);
                        dismissLoadingDialog();
                    }));
        } else {
            Flowable<ComposeResult> flow = fetchGoodsGroups(false, hiddenPrinted)
                    .map(list -> {
                        ArrayMap<Long, GoodsPrintStaItem> map = new ArrayMap<>();

                        for (GoodsPrintStaItem item : list) {
                            List<GoodsSort> sorts = item.sortList;
                            if (sorts != null)
                                for (GoodsSort sort : sorts) {
                                    map.put(sort.getMid(), item);
                                }
                            item.calcPrintedNumberAndPrintStatus();
                        }

                        ComposeResult result = new ComposeResult();
                        result.first = list;
                        result.second = map;

                        return result;
                    });

            addDisposable(flow.compose(ApiCompose.rxIoSchedulerHelper())
                    .subscribe((Consumer<ComposeResult>) result -> {
                        goodsList = (List<GoodsPrintStaItem>) result.first;
                        goodsMap = (ArrayMap<Long, GoodsPrintStaItem>) result.second;
                        refreshSelectionState();

                        searchEdit.removeTextChangedListener(searchWatcher);
                        searchEdit.setText(null);
                        searchEdit.addTextChangedListener(searchWatcher);
                        // In goods mode filtering waits for the kind list, because matchesKind
                        // rejects every item while no kind is selected, so filtering earlier would
                        // show an empty list. loadKindList marks the row whose isAll() is true as
                        // selected before it calls back.
                        loadKindList(goodsList, kinds -> {
                            kindAdapter.refreshItem(kinds);
                            String keyword = searchEdit.getText().toString();
                            filterByKeyword(keyword);
                        });
                        // The print count is computed from the freshly stored goodsList at once,
                        // while the kind list is still loading.
                        refreshPrintCount();
                        dismissLoadingDialog();
                    }, (Consumer<Throwable>) error -> {
                        refreshSelectionState();
                        ToastUtils.showError(this, error);
                        dismissLoadingDialog();
                    }));
        }
    }

    private void loadPrintListWithSync () {
        // Runs a data sync first and loads the list afterwards; only initData uses it, while
        // drawer changes and the hide-printed checkbox call loadPrintList directly against the
        // local data.
        verifyThen(this::loadPrintList);
    }

    private void registerEvents () {
        // region 选择标签
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_PRINT_LABEL_SELECT_LABEL)
                .setOnNext(o -> {
                    // A new selection from the filter drawer replaces labelSetting wholesale.
                    // Visibility, delivery text and both cached periods are refreshed before the
                    // reload so that fetchSorts reads the new periods and not the old ones.
                    drawerLayout.lockDrawer();
                    labelSetting = (LabelPrintLabel) o.getPayload();

                    updateListVisibility();
                    refreshDeliveryTime();

                    loadPrintList();
                })
                .build();
        // endregion 选择标签

        // region 打印标签成功
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_GOODS_SORT_PRINT_SUCCESS)
                .setOnNext(o -> {
                    // 更新打印份数
                    SidSomeThing sst = (SidSomeThing) o.getPayload();
                    // The payload carries a sort mid and its new print count. The owning group is
                    // found through the mid map of the current mode, the matching sort takes the
                    // count, and the group's printed status, its row and the total count are
                    // refreshed. Events whose mid is not in the map are ignored.
                    if (isByCustomer()) {
                        if (clientMap != null) {
                            ClientPrintStaItem item = clientMap.get(sst.mid);
                            if (item != null) {
                                List<GoodsSort> sorts = item.sortList;
                                if (sorts != null) {
                                    for (GoodsSort sort : sorts) {
                                        // A group can hold several sorts, so only the sort whose
                                        // mid equals the event's mid is updated; sorts with a null
                                        // mid are never matched.
                                        if (sort.mid != null && Objects.equals(sort.mid, sst.mid)) {
                                            sort.setPrintCount(sst.printCount);
                                        }
                                    }
                                }
                                item.calcPrintedNumberAndPrintStatus();
                                sortAdapter.refreshItem(item);
                                refreshPrintCount();
                            }
                        }
                    } else {
                        if (goodsMap != null) {
                            GoodsPrintStaItem item = goodsMap.get(sst.mid);
                            if (item != null) {
                                List<GoodsSort> sorts = item.sortList;
                                if (sorts != null) {
                                    for (GoodsSort sort : sorts) {
                                        if (sort.mid != null && Objects.equals(sort.mid, sst.mid)) {
                                            sort.setPrintCount(sst.printCount);
                                        }
                                    }
                                }
                                item.calcPrintedNumberAndPrintStatus();
                                sortAdapter.refreshItem(item);
                                refreshPrintCount();
                            }
                        }
                    }
                })
                .build();
        // endregion 打印标签成功
    }

    private void refreshDeliveryTime () {
        // Recomputes both cached periods from labelSetting and bptm, then fills the delivery date
        // text: the setting's own text when it is the All value, otherwise the period start
        // formatted as month and day, or no text when no period results.
        final long bptm = activity.getBptmX();
        deliveryTimePeriod = labelSetting.getDeliveryTimePeriodTime((int) bptm);
        orderTimePeriod = labelSetting.getOrderTimePeriodTime1((int) bptm);

        // 更新配送日期显示文本
        if (DeliveryTimeLabel.DeliveryTime.All.getDescribe().equals(labelSetting.deliveryTime)) {
            deliveryTimeText.setText(getString(R.string.date_text_055a, labelSetting.deliveryTime));
        } else {
            PeriodTime deliveryPeriod = deliveryTimePeriod;
            if (deliveryPeriod != null) {
                String text = DateUtils.format("MM月dd日", deliveryPeriod.getStart());
                String dateText = getString(R.string.date_text_055a, text);
                deliveryTimeText.setText(dateText);
            } else {
                deliveryTimeText.setText(null);
            }
        }
    }

    private void refreshPrintCount () {
        // Counts, over the full list of the current mode, the sorts that are not cancelled and
        // have been printed at least once; a group with sorts printed 0, 2 and 1 times adds 2. The
        // number is formatted into a string resource, and the pattern highlights each integer or
        // decimal in that text, such as 12 or 3.5. Errors are only printed as a stack trace.
        if (isByCustomer()) {
            addDisposable(ApiCompose.create(() -> {
                int printCount = 0;
                if (clientList != null) {
                    for (ClientPrintStaItem item : clientList) {
                        List<GoodsSort> sorts = item.sortList;
                        if (sorts == null) {
                            continue;
                        }

                        for (GoodsSort sort : sorts) {
                            // 计算单据已打印
                            if (!sort.getCancelStatusX() && sort.getPrintCountX() > 0) {
                                printCount++;
                            }
                        }
                    }
                }

                return getString(R.string.for_04e4, printCount);
            }).compose(ApiCompose.rxIoSchedulerHelper())
                    .subscribe((Consumer<String>) text -> OrderDisplayHelper.highlightMatches(countText, text, "\\d+(?:\\.\\d+)?", true, R.color.highlight_matches_019a),
                            (Consumer<Throwable>) error -> error.printStackTrace()));
        } else {
            addDisposable(ApiCompose.create(() -> {
                int printCount = 0;
                if (goodsList != null) {
                    for (GoodsPrintStaItem item : goodsList) {
                        List<GoodsSort> sorts = item.sortList;
                        if (sorts == null) {
                            continue;
                        }

                        for (GoodsSort sort : sorts) {
                            // 计算单据已打印
                            if (!sort.getCancelStatusX() && sort.getPrintCountX() > 0) {
                                printCount++;
                            }
                        }
                    }
                }

                return getString(R.string.for_04e4, printCount);
            }).compose(ApiCompose.rxIoSchedulerHelper())
                    .subscribe((Consumer<String>) text -> OrderDisplayHelper.highlightMatches(countText, text, "\\d+(?:\\.\\d+)?", true, R.color.highlight_matches_019a),
                            (Consumer<Throwable>) error -> error.printStackTrace()));
        }
    }

    private void updateListVisibility () {
        // Kinds exist only in goods mode, so the kind strip is hidden for customers; the search
        // hint also switches with the mode.
        if (isByCustomer()) {
            kindRecycler.setVisibility(View.GONE);
            searchEdit.setHint(R.string.search_edit_hint_0228);
        } else {
            kindRecycler.setVisibility(View.VISIBLE);
            searchEdit.setHint(R.string.search_edit_hint_0229);
        }
    }

    private List<Object> groupGoodsByKind (List<GoodsPrintStaItem> incoming) {
        // Builds the visible goods order. Groups with a main kind are bucketed by kind, buckets
        // are ordered by the comparator built from the shop's kinds, and each bucket is ordered by
        // status and goods count using the goods records. Groups without a kind come last, ordered
        // by status and name. Example: goods A in K2, B in K1 and C without kind give B, A, C when
        // the comparator puts K1 first.
        List<Object> result = new ArrayList<>();

        List<Integer> goodsIds = SortOrderUtil.collectPrintGids(incoming);

        List<GoodsPrintStaItem> ungrouped = new ArrayList<>();
        // Each kind mid is added once, in first-seen order, so the map's keys can be sorted as a
        // list; the map holds the buckets themselves.
        List<Long> kindIndexes = new ArrayList<>();
        Map<Long, List<GoodsPrintStaItem>> grouped = new ArrayMap<>();

        List<MchKindItem> kinds = DaoHelper.getInstance().findKindItems(shopInfo.mch_id);
        List<GoodsItem> goods = DaoHelper.getInstance().getGoodsItemsByMid(goodsIds);

        // region 按分类分组
        Long kindIdx;
        List<GoodsPrintStaItem> goodsInKind;
        for (GoodsPrintStaItem sort : incoming) {
            kindIdx = sort.mainKindMid;
            if (kindIdx == null) {
                ungrouped.add(sort);
                continue;
            }

            goodsInKind = grouped.get(kindIdx);
            if (goodsInKind == null) {
                goodsInKind = new ArrayList<>();
                grouped.put(sort.mainKindMid, goodsInKind);
                kindIndexes.add(sort.mainKindMid);
            }

            goodsInKind.add(sort);
        }
        // endregion 按分类分组

        // region 排序
        kindIndexes.sort(new MchKindItem.KindMidComparator(kinds));

        // 已分组的商品
        List<GoodsPrintStaItem> sortedGoods = new ArrayList<>();
        for (Long mch : kindIndexes) {
            goodsInKind = grouped.get(mch);
            if (goodsInKind == null || goodsInKind.size() <= 0) {
                continue;
            }

            goodsInKind.sort(new GoodsPrintStaItem.SortStatusAndGoodsCountComparator(goods));
            sortedGoods.addAll(goodsInKind);
        }
        // endregion 排序

        // region 写入输出结果
        result.addAll(sortedGoods);

        // region 写入未分类的单据
        if (ungrouped.size() > 0) {
            ungrouped.sort(new GoodsPrintStaItem.SortStatusAndGoodsNameComparator());
            result.addAll(ungrouped);
        }
        // endregion 写入未分类的单据
        // endregion 写入输出结果

        return result;
    }

    static List<ClientPrintStaItem> sortClientsByMchSnAndOrderTime (List<ClientPrintStaItem> list) throws Exception {
        // Sorts each group's sorts by mid, then the groups by mch_sn ascending and order time
        // ascending. Both sorts work in place and the same list is returned; groups with a null
        // sortList keep their sorts untouched. Declared to throw Exception so it can serve as an
        // Rx map function.
        for (ClientPrintStaItem item : list) {
            List<GoodsSort> sorts = item.sortList;
            if (sorts != null) {
                sorts.sort(new GoodsSort.MidComparator());
            }
        }
        list.sort(new ClientPrintStaItem.MchSnAscAndOrderTimeAscComparator());
        return list;
    }

    static List<MchKindItem> selectAllKindByDefault (List<MchKindItem> list) throws Exception {
        // Marks only the first kind whose isAll() is true as selected and leaves the other flags
        // as they were; the list is changed in place and returned for the Rx chain.
        for (MchKindItem item : list) {
            if (item.isAll()) {
                item.selected = true;
                break;
            }
        }
        return list;
    }

    protected void initData () {
        // Called from onCreate once the views exist: sets the mode-dependent views and the
        // delivery text, then syncs and loads.
        updateListVisibility();
        refreshDeliveryTime();
        loadPrintListWithSync();
    }

    @Override
    public void onCheckedChanged (CompoundButton v, boolean isChecked) {
        // Hide-printed stores the choice for this aid and page before reloading, so the next visit
        // starts in the same state through loadPageConfig. Select-all changes only the rows
        // currently in the adapter and skips customers without orders, since their empty sort
        // lists give nothing to print.
        int id = v.getId();

        switch (id) {
            case R.id.set_hide_label_printed_0466:
                ConsumptionKeyBuilder.setHideLabelPrinted(activity.getAid(), getPageName(), isChecked);
                loadPrintList();
                break;
            case R.id.get_items_09f5:
                List<Object> source = sortAdapter.getItems();
                if (source != null && source.size() > 0) {
                    for (Object obj : source) {
                        if (isByCustomer()) {
                            if (obj instanceof ClientPrintStaItem) {
                                ClientPrintStaItem item = (ClientPrintStaItem) obj;
                                if (item.emptyOrder) {
                                    continue;
                                }
                                item.checked = isChecked;
                            }
                        } else {
                            if (obj instanceof GoodsPrintStaItem) {
                                GoodsPrintStaItem item = (GoodsPrintStaItem) obj;
                                item.checked = isChecked;
                            }
                        }
                    }
                }
                // Checked flags were changed on the model objects directly, so
                // notifyDataSetChanged redraws every row, and refreshSelectionState then updates
                // the print buttons.
                sortAdapter.notifyDataSetChanged();
                refreshSelectionState();
                break;
        }
    }

    @Override
    public void onClick (View v) {
        // Every click first toggles the tab container through toggleViewVisibility whenever that
        // container currently has a height.
        if (tabContainer.getHeight() > 0) {
            toggleViewVisibility(tabContainer);
        }
        int res = v.getId();

        switch (res) {
            case R.id.finish_010c:
                finish();
                break;
            case R.id.start_052a:
                LabelPrinterSettingActivity.start(this);
                break;

            case R.id.unlock_drawer_037a:
                // Opening the drawer also refreshes the routes in the filter fragment; the drawer
                // is locked again when the fragment posts its selection over RxBus.
                drawerLayout.unlockDrawer();
                filterFragment.refreshRoutes();
                break;
            case R.id.toggle_view_visibility_06d4:
                toggleViewVisibility(tabContainer);
                break;

            case R.id.get_aid_04ad: { // 打印已选
                String aid = activity.getAid();
                Long mch = shopInfo.mch_id;
                int activityMode = activity.getActivityMode();
                LocalPair<Integer, String> pair = getPrintSourceSetting();
                int printSource = pair.first;
                String labelType = pair.second;
                // The timestamp is taken once at tap time, so every label in the batch reports the
                // same print time through printGoodsSort.
                long printTime = System.currentTimeMillis();

                String message = getString(R.string.message_10c1);
                showConfirmDialog(message, sure -> {
                    if (sure) {
                        // Handed to each PrintLabel; for a non-null mid it calls
                        // ConsumptionKeyBuilder.printGoodsSort with the aid, shop, mid and shared
                        // print time, and a null mid is ignored.
                        Consumer<Long> printGoodsSort = mid -> {
                            if (mid != null) {
                                ConsumptionKeyBuilder.printGoodsSort(self(), aid, mch, mid, printTime);
                            }
                        };

                        addDisposable(ApiCompose.create(() -> {
                            final String combinedPrintMode = CombinedPrintMode.AllCombined.getDescribe();
                            List<PrintLabel> result = new ArrayList<>();
                            if (isByCustomer()) {
                                // merged is true only when the print source from
                                // getPrintSourceSetting equals LocalSetting and combined printing
                                // is switched on for this aid, activity mode and label type.
                                boolean merged = printSource == PrintFieldSource.LocalSetting.getValue()
                                        && PrintLabel.isCombinedPrintChecked(aid, activityMode, labelType);
                                boolean same = CombinedPrintMode.AllCombined.getDescribe().equals(combinedPrintMode);

                                List<String> pids = new ArrayList<>();
                                List<LocalTreble<String, Integer, String>> trebles = new ArrayList<>();

                                // region 取已选中项目
                                List<ClientPrintStaItem> checkedItems = new ArrayList<>();
                                // Checked items are read from the adapter, so only groups left
                                // visible by the search are printed; filterByKeyword unchecks
                                // hidden groups anyway.
                                List<Object> source = sortAdapter.getItems();
                                if (source != null && source.size() > 0) {
                                    for (Object obj : source) {
                                        if (obj instanceof ClientPrintStaItem) {
                                            ClientPrintStaItem item = (ClientPrintStaItem) obj;
                                            if (item.isChecked()) {
                                                checkedItems.add(item);
                                            }
                                        }
                                    }
                                }
                                // endregion 取已选中项目

                                for (ClientPrintStaItem item : checkedItems) {
                                    List<GoodsSort> sorted = item.sortList;
                                    if (sorted != null) {
                                        // All order ids of the customer group are collected once
                                        // and travel with each of its labels as oidList.
                                        List<String> oids = SortOrderUtil.collectOids(sorted);

                                        for (GoodsSort sort : item.sortList) {
                                            if (merged) {
                                                if (same) {
                                                    // In this merge rule only the first sort of each pid
                                                    // produces a label. The pids list spans every
                                                    // checked customer, so a pid already printed for an
                                                    // earlier customer in the same batch is skipped for
                                                    // later ones.
                                                    String pid = sort.getPid();

                                                    if (!pids.contains(pid)) {
                                                        PrintLabel printLabel = buildPrintLabel(sort, labelType, combinedPrintMode, false, oids, printGoodsSort);
                                                        result.add(printLabel);
                                                        pids.add(pid);
                                                    }
                                                } else {
                                                    // The other merge rule dedupes on pid, goods id and
                                                    // note, with a null note counted as empty text, so
                                                    // the same goods with two different notes prints two
                                                    // labels; LocalTreble's equals decides what counts
                                                    // as a match.
                                                    String note = (String) sort.getNumberUnitAndNote().second;
                                                    note = note == null ? "" : note;

                                                    LocalTreble<String, Integer, String> treble = new LocalTreble<>(sort.getPid(), sort.getGid(), note);

                                                    if (!trebles.contains(treble)) {
                                                        PrintLabel printLabel = buildPrintLabel(sort, labelType, combinedPrintMode, false, oids, printGoodsSort);
                                                        result.add(printLabel);
                                                        trebles.add(treble);
                                                    }
                                                }
                                            } else {
                                                // Without merging, every sort of a checked customer
                                                // gets its own label, including sorts printed
                                                // before.
                                                PrintLabel printLabel = buildPrintLabel(sort, labelType, combinedPrintMode, false, oids, printGoodsSort);
                                                result.add(printLabel);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // region 取已选中项目
                                List<GoodsPrintStaItem> checkedItems = new ArrayList<>();
                                List<Object> source = sortAdapter.getItems();
                                if (source != null && source.size() > 0) {
                                    for (Object obj : source) {
                                        if (obj instanceof GoodsPrintStaItem) {
                                            GoodsPrintStaItem item = (GoodsPrintStaItem) obj;
                                            if (item.isChecked()) {
                                                checkedItems.add(item);
                                            }
                                        }
                                    }
                                }
                                // endregion 取已选中项目

                                for (GoodsPrintStaItem item : checkedItems) {
                                    List<GoodsSort> tasks = item.sortList;
                                    if (tasks != null) {
                                        for (GoodsSort sort : tasks) {
                                            // Goods groups print one label per sort, with no order
                                            // ids and no merging.
                                            PrintLabel printLabel = buildPrintLabel(sort, labelType, combinedPrintMode, false, null, printGoodsSort);
                                            result.add(printLabel);
                                        }
                                    }
                                }
                            }

                            return result;
                        }).map(list -> {
                            // An empty batch becomes an EmptyException, so the error branch shows
                            // its message instead of the success toast reporting zero labels.
                            if (list.isEmpty()) {
                                throw new EmptyException(getString(R.string.empty_exception_07dc));
                            }
                            return list;
                        }).compose(ApiCompose.rxComputationScheduleHelper())
                                .subscribe(list -> {
                                    // Labels go to the printer one at a time in list order, then a
                                    // toast reports how many were sent.
                                    for (PrintLabel label : list) {
                                        UsbPrinterManager2.getInstance().print(label);
                                    }
                                    ToastUtils.show(getString(R.string.show_05d3, list.size()));
                                }, error -> {
                                    Logger.e(tag, "print error", error);
                                    // IllegalException and EmptyException carry messages meant for
                                    // the user and are shown as they are; any other error goes
                                    // through the generic error toast.
                                    if (error instanceof IllegalException || error instanceof EmptyException) {
                                        ToastUtils.show(error.getMessage());
                                    } else {
                                        ToastUtils.showError(self(), error);
                                    }
                                }));
                    }
                });
            }
            break;
            case R.id.get_aid_053e: { // 打印未打印
                String aid = activity.getAid();
                Long mch = shopInfo.mch_id;
                int activityMode = activity.getActivityMode();
                LocalPair<Integer, String> pair = getPrintSourceSetting();
                int printSource = pair.first;
                String labelType = pair.second;
                long printTime = System.currentTimeMillis();
                // Same flow as printing the selection, but only sorts never printed before take
                // part.
                String message = getString(R.string.message_10ff);

                showConfirmDialog(message, sure -> {
                    if (sure) {
                        Consumer<Long> printGoodsSort = mid -> {
                            if (mid != null) {
                                ConsumptionKeyBuilder.printGoodsSort(self(), aid, mch, mid, printTime);
                            }
                        };

                        addDisposable(ApiCompose.create(() -> {
                            final String combinedPrintMode = CombinedPrintMode.AllCombined.getDescribe();
                            List<PrintLabel> result = new ArrayList<>();
                            if (isByCustomer()) {
                                boolean merged = printSource == PrintFieldSource.LocalSetting.getValue()
                                        && PrintLabel.isCombinedPrintChecked(aid, activityMode, labelType);
                                boolean same = CombinedPrintMode.AllCombined.getDescribe().equals(combinedPrintMode);

                                List<String> pids = new ArrayList<>();
                                List<LocalTreble<String, Integer, String>> trebles = new ArrayList<>();

                                // region 取已选中项目
                                List<ClientPrintStaItem> checkedItems = new ArrayList<>();
                                List<Object> source = sortAdapter.getItems();
                                if (source != null && source.size() > 0) {
                                    ClientPrintStaItem item;
                                    for (Object obj : source) {
                                        if (obj instanceof ClientPrintStaItem) {
                                            item = (ClientPrintStaItem) obj;
                                            if (item.isChecked()) {
                                                checkedItems.add(item);
                                            }
                                        }
                                    }
                                }
                                // endregion 取已选中项目

                                for (ClientPrintStaItem item : checkedItems) {
                                    List<GoodsSort> sorted = item.sortList;
                                    if (sorted != null) {
                                        List<String> oids = SortOrderUtil.collectOids(sorted);

                                        for (GoodsSort sort : item.sortList) {
                                            if (merged) {
                                                // reprint is true for a group already partly printed
                                                // (Printing status). It is passed as isSupplyOrder,
                                                // so those labels get the extra first line from
                                                // buildPrintLabel, while labels of untouched groups
                                                // print without it.
                                                boolean reprint = item.printStatus == PrintStatus.Printing.getValue();
                                                // In merged mode a sort qualifies only when its
                                                // group is unprinted or partly printed and the sort
                                                // itself has a print count of zero; the same pid or
                                                // pid-goods-note dedupe as in printing the selection
                                                // follows.
                                                if ((item.printStatus == PrintStatus.UnPrint.getValue()
                                                        || item.printStatus == PrintStatus.Printing.getValue())
                                                        && sort.getPrintCountX() == 0
                                                ) {
                                                    if (same) {
                                                        String pid = sort.getPid();

                                                        if (!pids.contains(pid)) {
                                                            PrintLabel printLabel = buildPrintLabel(sort, labelType, combinedPrintMode, reprint, oids, printGoodsSort);
                                                            result.add(printLabel);
                                                            pids.add(pid);
                                                        }
                                                    } else {
                                                        String note = (String) sort.getNumberUnitAndNote().second;
                                                        note = note == null ? "" : note;

                                                        LocalTreble<String, Integer, String> treble = new LocalTreble<>(sort.getPid(), sort.getGid(), note);

                                                        if (!trebles.contains(treble)) {
                                                            PrintLabel printLabel = buildPrintLabel(sort, labelType, combinedPrintMode, reprint, oids, printGoodsSort);
                                                            result.add(printLabel);
                                                            trebles.add(treble);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Without merging the group status plays no part and
                                                // any sort with a print count of zero prints: a
                                                // group whose sorts were printed 0, 1 and 0 times
                                                // gives two labels.
                                                if (sort.getPrintCountX() == 0) {
                                                    PrintLabel printLabel = buildPrintLabel(sort, labelType, combinedPrintMode, false, oids, printGoodsSort);
                                                    result.add(printLabel);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // region 取已选中项目
                                List<GoodsPrintStaItem> checkedItems = new ArrayList<>();
                                List<Object> source = sortAdapter.getItems();
                                if (source != null && source.size() > 0) {
                                    for (Object obj : source) {
                                        if (obj instanceof GoodsPrintStaItem) {
                                            GoodsPrintStaItem item = (GoodsPrintStaItem) obj;
                                            if (item.isChecked()) {
                                                checkedItems.add(item);
                                            }
                                        }
                                    }
                                }
                                // endregion 取已选中项目

                                for (GoodsPrintStaItem item : checkedItems) {
                                    List<GoodsSort> tasks = item.sortList;
                                    if (tasks != null) {
                                        for (GoodsSort sort : tasks) {
                                            // Goods mode applies the same zero-print-count test to
                                            // each sort of every checked group.
                                            if (sort.getPrintCountX() == 0) {
                                                PrintLabel printLabel = buildPrintLabel(sort, labelType, combinedPrintMode, false, null, printGoodsSort);
                                                result.add(printLabel);
                                            }
                                        }
                                    }
                                }
                            }

                            return result;
                        }).map(list -> {
                            if (list.isEmpty()) {
                                throw new EmptyException(getString(R.string.empty_exception_07dc));
                            }
                            return list;
                        }).compose(ApiCompose.rxComputationScheduleHelper())
                                .subscribe(list -> {
                                    for (PrintLabel label : list) {
                                        UsbPrinterManager2.getInstance().print(label);
                                    }
                                    ToastUtils.show(getString(R.string.show_05d3, list.size()));
                                }, error -> {
                                    Logger.e(tag, "print error", error);
                                    if (error instanceof IllegalException || error instanceof EmptyException) {
                                        ToastUtils.show(error.getMessage());
                                    } else {
                                        ToastUtils.showError(self(), error);
                                    }
                                }));
                    }
                });
                break;
            }
            case com.evvilio.zennedor.R.id.container: {
                // Row taps carry their group in the view tag. A customer row opens the detail
                // screen with the current periods and label setting, while a goods row passes only
                // the group.
                Object tag = v.getTag();
                if (tag instanceof ClientPrintStaItem) {
                    ClientPrintStaItem info = (ClientPrintStaItem) tag;
                    PrintDetailParam param = new PrintDetailParam();
                    param.clientItem = info;
                    param.deliveryTime = getDeliveryTimePeriod();
                    param.orderTime = getOrderTimePeriod();
                    param.label = labelSetting;

                    ClientPrintDetailActivity.start(this, param);
                } else if (tag instanceof GoodsPrintStaItem) {
                    GoodsPrintStaItem info = (GoodsPrintStaItem) tag;
                    GoodsPrintDetailActivity.start(this, info);
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first, because the load in initData and the view lookups in initViews
        // depend on it.
        setContentView(R.layout.label_print_activity_013b);

        Intent i = getIntent();
        LocalIntent intent = new LocalIntent(i);

        activity = PlatformPreference.INSTANCE.getMemberCard();
        shopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // bptm and the current time decide the default delivery day: when
        // DateUtils.between0000and0600 returns true the default is Today, otherwise Tomorrow. This
        // class name is passed along with it to LabelPrintLabel.getDefault.
        long bptm = activity.getBptmX();
        long now = System.currentTimeMillis();
        boolean before6am = DateUtils.between0000and0600((int) bptm, now);

        // region 加载标签打印设置
        labelSetting = LabelPrintLabel.getDefault(getClassName(),
                (before6am ? DeliveryTimeLabel.DeliveryTime.Today : DeliveryTimeLabel.DeliveryTime.Tomorrow).getDescribe());
        // endregion 加载标签打印设置

        billingEnabled = false;

        // labelSetting is already set here because initViews hands it to the filter fragment; the
        // views must exist before registerEvents and initData, which both use them.
        initViews(loadPageConfig());
        registerEvents();
        initData();
    }

    private void filterByKeyword (String keyword) {
        // Disposes any running filter before starting a new one. The pipeline first clears the
        // checks on every stored item, then keeps keyword matches, in goods mode also kind
        // matches, and finally gives the kept items the select-all state.
        if (filterDisposable != null) {
            filterDisposable.dispose();
        }
        if (isByCustomer()) {
            addDisposable(filterDisposable = ApiCompose.create(() -> {
                        List<ClientPrintStaItem> clientItems = new ArrayList<>();

                        List<ClientPrintStaItem> source = clientList;

                        if (source != null) {
                            for (ClientPrintStaItem item : source) {
                                // Unchecking every stored item first means groups hidden by the
                                // keyword lose their check, so refreshSelectionState, which counts
                                // over the full list, counts only checks on visible rows.
                                item.setChecked(false);
                                clientItems.add(item);
                            }
                        }

                        return clientItems;
                    })
                            .map(list -> filterClients(keyword, list))
                            .map(list -> {
                                for (ClientPrintStaItem temp : list) {
                                    // Matching rows follow the select-all box, so typing a new
                                    // keyword while the box is ticked selects every match.
                                    temp.setChecked(selectAllCheckBox.isChecked());
                                }

                                return list;
                            })
                            .compose(ApiCompose.rxComputationScheduleHelper())
                            .subscribe(list -> {
                                sortAdapter.refreshItem(list);
                                sortAdapter.setNoMoreData(true);
                                refreshSelectionState();
                            }, error -> {
                                ToastUtils.showError(self(), error);
                            })
            );
        } else {
            LabelPrintActivity self = this;
            addDisposable(filterDisposable = ApiCompose.create(() -> {
                        // region 选中分类
                        MchKindItem kindItem = self.getSelectedKind();
                        // endregion 选中分类

                        List<GoodsPrintStaItem> goodsItems = new ArrayList<>();

                        // region 根据分类筛选商品
                        List<GoodsPrintStaItem> source = goodsList;
                        if (source != null) {
                            for (GoodsPrintStaItem item : source) {
                                item.setChecked(false);

                                // The kind is read once per run; a null or unselected kind rejects
                                // every group, and the all-kinds row accepts every group.
                                if (matchesKind(item, kindItem)) {
                                    goodsItems.add(item);
                                }
                            }
                        }
                        // endregion 根据分类筛选商品

                        return goodsItems;
                    })
                            .map(list -> filterGoods(keyword, list))
                            .map(list -> {
                                for (GoodsPrintStaItem temp : list) {
                                    temp.setChecked(selectAllCheckBox.isChecked());
                                }

                                return list;
                            })
                            .map(self::groupGoodsByKind)
                            .compose(ApiCompose.rxComputationScheduleHelper())
                            .subscribe(list -> {
                                sortAdapter.refreshItem(list);
                                sortAdapter.setNoMoreData(true);
                                refreshSelectionState();
                            }, error -> {
                                ToastUtils.showError(self(), error);
                            })
            );
        }
    }

    public static void start (Context context) {
        // Launches this screen through a LocalIntent; only a Context is needed, since settings
        // come from PlatformPreference in onCreate.
        Intent i = new LocalIntent(context, LabelPrintActivity.class);
        context.startActivity(i);
    }

    private void initViews (PageSomeThing ps) {
        headerView = findViewById(R.id.content_view_022c);
        titleText = findViewById(R.id.title_view_0941);

        searchEdit = findViewById(org.angmarch.views.R.id.search_bar);
        deliveryTimeText = findViewById(R.id.delivery_time_text_02d2);
        countText = findViewById(R.id.count_text_08a4);

        selectAllCheckBox = findViewById(R.id.get_items_09f5);
        hidePrintedCheckBox = findViewById(R.id.set_hide_label_printed_0466);
        // The hide-printed state comes from the stored page settings passed in, with true given as
        // the second argument of the lookup.
        hidePrintedCheckBox.setChecked(PageSomeThing.isHideLabelPrintedChecked(ps, true));

        // Listeners are attached after the stored state is applied, so restoring the checkbox does
        // not fire onCheckedChanged and start an early reload.
        selectAllCheckBox.setOnCheckedChangeListener(this);
        hidePrintedCheckBox.setOnCheckedChangeListener(this);

        searchWatcher = new SimpleTextWatcher() {

            @Override
            public void afterTextChanged (Editable s) {
                String keyword = s.toString();
                filterByKeyword(keyword);
            }
        };
        searchEdit.addTextChangedListener(searchWatcher);

        drawerLayout = findViewById(R.id.drawer_layout_04db);

        // region 筛选抽屉
        PrintLabelFilterPP param = new PrintLabelFilterPP();
        // Configures which sections the filter drawer shows; the fragment edits the same
        // labelSetting object and reports changes through the select-label event, and cacheKey is
        // this class name.
        param.label = labelSetting;
        param.cacheKey = getClassName();
        param.showDisplayMode = true;
        param.showClientSortType = true;
        param.showConsolidate = false;
        param.showGoodsNote = true;
        param.showRouteLabel = true;
        param.showClientSelect = false;
        param.showClientClassification = true;
        param.showAutoUpdate = true;
        param.showKindSelect = false;

        filterFragment = LabelFilterFragment2.newInstance(param);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.replace_039b, filterFragment)
                .commit();
        // endregion 筛选抽屉

        tabContainer = findViewById(R.id.label_container_06d5);
        // Builds the menu buttons in this order; their ids are the ones onClick switches on, and
        // the two print buttons are kept so their enabled state can follow the selection.
        List<TextAndId> buttons = new ArrayList<>();

        buttons.add(new TextAndId(R.string.text_and_id_0bd9, R.id.get_aid_053e));
        buttons.add(new TextAndId(R.string.text_and_id_00c4, R.id.get_aid_04ad));
        buttons.add(new TextAndId(R.string.text_and_id_08ec, R.id.start_052a));

        TextView textView;
        // region 初始化按钮
        for (TextAndId button : buttons) {
            textView = (TextView) LayoutInflater.from(this).inflate(R.layout.menu_item_0390, tabContainer, false);
            textView.setText(button.text);
            textView.setId(button.id);
            tabContainer.addView(textView);
            if (R.id.get_aid_04ad == button.id) {
                printSelectedButton = textView;
            } else if (R.id.get_aid_053e == button.id) {
                printUnprintedButton = textView;
            }
        }
        // endregion 初始化按钮

        initSortList();
        initKindList();
    }

    static List<GoodsPrintStaItem> sortSortsByRouteAndMchSn (List<GoodsPrintStaItem> source, List routeList) throws Exception {
        // Flattens all sorts to collect their pids, loads the consumption details for those pids
        // once, then sorts each group's sorts by route and mch_sn using those details and the
        // route list. The order of the groups themselves stays as it is.
        List<GoodsSort> sorts = new ArrayList<>();
        for (GoodsPrintStaItem item : source) {
            List<GoodsSort> list = item.sortList;
            if (list != null)
                sorts.addAll(list);
        }

        List<String> pids = SortOrderUtil.collectPids(sorts);

        // 获取所有排单的客户信息
        List<ConsumptionDetail> details = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(pids);

        // 按路线和编号排序
        for (GoodsPrintStaItem item : source) {
            List<GoodsSort> list = item.sortList;
            if (list != null && list.size() > 0) {
                item.sortList.sort(new GoodsSort.RouteAndMchSnComparator(details, routeList));
            }
        }

        return source;
    }

    private synchronized Flowable<List<GoodsSort>> fetchSorts (boolean based) {
        // synchronized holds the lock only while the conditions are built and the client and
        // branch queries below run; the map steps attached to the returned Flowable run later,
        // after the lock is released.
        String aid = activity.getAid();
        Long mch = shopInfo.mch_id;

        List<ItemInfo> routes = labelSetting.routeList;
        List<ItemInfo> sellers = labelSetting.sellerList;

        // The base conditions keep sort orders whose status is TakeEffect or Checked, plus a
        // finish-time range when an order period exists.
        List<WhereCondition> orderFilters = new ArrayList<>();
        orderFilters.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        orderFilters.add(OrderRecordDao.Properties.OrderStatus.in(
                CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));

        PeriodTime dateTime = getDeliveryTimePeriod();
        PeriodTime orderTime = getOrderTimePeriod();

        if (orderTime != null)
            orderFilters.add(OrderRecordDao.Properties.FinishTime.between(orderTime.getStart(), orderTime.getEnd()));

        List<WhereCondition> clientFilters = new ArrayList<>();
        List<WhereCondition> branchFilters = new ArrayList<>();
        WhereCondition condition;

        // Client conditions limit results to the address codes of the logged-in account when it
        // has any, plus the route and seller conditions from labelSetting.
        List<String> codes = ConsumptionKeyBuilder.getAddressCodes(PlatformPreference.INSTANCE.getAccountLoginItem());
        if (codes.size() > 0) {
            clientFilters.add(ConsumptionDetailDao.Properties.Address2.in(codes));
        }

        List<WhereCondition> conditions = LabelPrintLabel.getRoutAndSellerCondition(null, null, routes, sellers);
        clientFilters.addAll(conditions);

        List<ItemInfo> tempList;
        tempList = routes;

        List<String> names = new ArrayList<>();

        // Collects the distinct route names, which are matched against branch notes.
        if (tempList != null && tempList.size() > 0) {
            for (ItemInfo item : tempList) {
                if (!names.contains(item.getName()))
                    names.add(item.getName());
            }
        }

        if (names.size() > 0
                && (TextUtils.isEmpty(null)
                || DeliveryTimeLabel.Route.All.getDescribe().equals(null))) {
            branchFilters.add(BranchItemDao.Properties.Note.in(names));
        } else if (!TextUtils.isEmpty(null)
                && !DeliveryTimeLabel.Route.All.getDescribe().equals(null)) {
            condition = BranchItemDao.Properties.Note.eq(null);

            branchFilters.add(condition);
        }

        ConsumptionDetail item;
        List<ConsumptionDetail> clients;
        List<String> pids;

        // When any client or branch condition exists, matching clients give a pid list and
        // matching branches a branch mid list, and an order must match both lists; otherwise only
        // the order conditions apply.
        if (clientFilters.size() > 0 || branchFilters.size() > 0) {
            clientFilters.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));

            clients = DaoHelper.getInstance().findConsumptionDetails(mch, clientFilters.toArray(new WhereCondition[0]));

            pids = new ArrayList<>();
            for (int i = 0; i < clients.size(); i++) {
                item = clients.get(i);
                pids.add(item.getPrizeId());
            }

            // region 筛选路线
            List<BranchItem> branches = DaoHelper.getInstance().queryBranchItems(null, branchFilters);
            List<Long> mids = new ArrayList<>();

            for (BranchItem b : branches) {
                if (!mids.contains(b.getMid())) {
                    mids.add(b.getMid());
                }
            }
            // endregion 筛选路线

            // region 按客户和分店筛选
            condition = DaoHelper.combineConditions(DaoHelper.getInstance().getOrderRecordDao().queryBuilder(), Arrays.asList(
                    OrderRecordDao.Properties.Pid.in(pids),
                    OrderRecordDao.Properties.BranchId.in(mids)
            ));
            // endregion 按客户和分店筛选

            // 合并筛选项
            orderFilters.add(condition);
        }

        // Records are observed for the delivery period. The first step collects the distinct
        // non-null order ids and loads the GoodsSort rows of those orders, which are then filtered
        // by the steps below.
        return DaoHelper.getInstance().observeOrderRecordsByPeriod(aid, mch, dateTime, orderFilters.toArray(new WhereCondition[0]))
                // region 将OrderRecord转换为GoodsSort
                .map(records -> {
                    List<String> oids = new ArrayList<>();
                    ArrayMap<String, OrderRecord> recordMap = new ArrayMap<>();
                    for (OrderRecord orderRecord : records) {
                        if (orderRecord.getOrderId() != null
                                && !oids.contains(orderRecord.getOrderId())) {
                            oids.add(orderRecord.getOrderId());
                        }

                        recordMap.put(orderRecord.getOrderId(), orderRecord);
                    }

                    return DaoHelper.getInstance().findGoodsSortsByOids(oids);
                })
                // endregion 将OrderRecord转换为GoodsSort
                // region 去除不需打印的排单
                .map(list -> removeUnprintableSorts(based, list))
                // endregion 去除不需打印的排单

                // region 计算计费份数和计费余智
                .map(records -> {
                    if (billingEnabled) {
                        List<Integer> goodsIds = SortOrderUtil.collectGids(records);
                        List<GoodsItem> goods = DaoHelper.getInstance().getGoodsItemsByMid(goodsIds);
                        GoodsItem sortGoods;

                        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
                        for (GoodsItem goodsItem : goods) {
                            goodsMap.put(goodsItem.mid, goodsItem);
                        }

                        boolean entireZhi;
                        Integer vipLevel;
                        Integer num;

                        for (GoodsSort record : records) {
                            sortGoods = goodsMap.get(record.getGid());
                            entireZhi = sortGoods != null && sortGoods.isEntireZhi();
                            vipLevel = sortGoods != null ? sortGoods.getVipLevel() : null;

                            // 若未设置计费则不计算计费份数和计费余智
                            if (entireZhi && vipLevel != null && vipLevel > 0) {
                                num = record.getNumX() / vipLevel;
                                record.setBillingPieceNumber(num);
                                num = record.getNumX() % vipLevel;
                                record.setBillingRemainingZhiNumber(num);
                            } else {
                                record.setBillingPieceNumber(null);
                                record.setBillingRemainingZhiNumber(null);
                            }
                        }
                    }

                    return records;
                })
                // endregion 计算计费份数和计费余智
                // region 筛选客户
                .map(sorts -> {
                    // When clients were chosen in the filter, only sorts whose pid and branch pair
                    // appears in that list are kept; contains calls equals on the
                    // PrizeIdAndBranchId built here against each list entry. A null or empty list
                    // keeps every sort.
                    ArrayList<SimplifyPidInfo> filterClients = labelSetting.clientList;

                    if (filterClients != null && filterClients.size() > 0) {
                        List<Object> clientPids = new ArrayList<>(labelSetting.clientList);

                        Iterator<GoodsSort> iterator = sorts.iterator();
                        GoodsSort sort;

                        while (iterator.hasNext()) {
                            sort = iterator.next();
                            if (!clientPids.contains(new PrizeIdAndBranchId(sort.pid, sort.branchId))) {
                                iterator.remove();
                            }
                        }
                    }

                    return sorts;
                });
        // endregion 筛选客户
    }

    private List<GoodsPrintStaItem> filterGoods (String keyword, List<GoodsPrintStaItem> source) {
        // An empty keyword keeps every group; otherwise a group matches when its goods name or its
        // initials contain the keyword as a case-sensitive substring, so pp matches apple but PP
        // does not.
        List<GoodsPrintStaItem> result = new ArrayList<>();

        if (source != null) {
            for (GoodsPrintStaItem item : source) {
                if (TextUtils.isEmpty(keyword)) {
                    result.add(item);
                } else if ((!TextUtils.isEmpty(item.goodsName) && item.goodsName.contains(keyword)) ||
                        (!TextUtils.isEmpty(item.goodsNameFL) && item.goodsNameFL.contains(keyword))) {
                    result.add(item);
                }
            }
        }

        return result;
    }

    private List<ClientPrintStaItem> filterClients (String keyword, List<ClientPrintStaItem> source) {
        // Same matching as filterGoods, on the customer name and its initials; for groups built
        // from orders these hold the note1 values.
        List<ClientPrintStaItem> result = new ArrayList<>();

        if (source != null) {
            for (ClientPrintStaItem item : source) {
                if (TextUtils.isEmpty(keyword)) {
                    result.add(item);
                } else if ((!TextUtils.isEmpty(item.pidName) && item.pidName.contains(keyword)) ||
                        (!TextUtils.isEmpty(item.pidNameFL) && item.pidNameFL.contains(keyword))) {
                    result.add(item);
                }
            }
        }

        return result;
    }

    static List<GoodsSort> removeUnprintableSorts (boolean based, List<GoodsSort> incoming) throws Exception {
        // Operator precedence makes this cancelled OR live content OR (added on site AND sorted)
        // OR (based AND sorted). Example: an on-site sort that is not yet sorted stays; a plain
        // sorted sort is removed only when based is true. removeIf changes the given list in
        // place.
        Predicate<GoodsSort> condition = new Predicate<GoodsSort>() {

            @Override
            public boolean test (GoodsSort x) {
                return x.getCancelStatusX() ||
                        DataSources.LIVE.getValue().equals(x.getContent())
                        || DataSources.AddOrderOnSite.getValue().equals(x.getContent()) && x.getSortedStatusX()
                        || based && x.getSortedStatusX();
            }
        };
        incoming.removeIf(condition);
        return incoming;
    }

    private PrintLabel buildPrintLabel (GoodsSort sort, String labelType,
                                        String combinedPrintMode,
                                        boolean isSupplyOrder,
                                        List<String> oids,
                                        Consumer<Long> printGoodsSort
    ) {
        // Builds the label for one sort. firstLine is set only for supply orders, and printCount
        // is filled only when the sort was printed before, showing the next number: a sort printed
        // twice gets the resource formatted with 3. goodsSortMid and the consumer are attached to
        // the label for the print step.
        PrintLabelParam param = new PrintLabelParam(activity.getAid(), activity.getActivityName(), activity.getActivityMode(), true, 1);
        param.labelType = labelType;
        param.combinedPrintMode = combinedPrintMode;
        param.isSupplyOrder = isSupplyOrder;
        param.firstLine = param.isSupplyOrder ? getString(R.string.param_first_line_10ba) : null;
        param.oidList = oids;
        param.printCount = sort.getPrintCountX() > 0 ? getString(R.string.param_print_count_05ed, sort.getPrintCountX() + 1) : null;

        PrintLabel result = PrintLabel.getPrintLabel(param, sort);
        result.goodsSortMid = sort.mid;
        result.printGoodsSortConsumer = printGoodsSort;
        return result;
    }

    static List<ClientPrintStaItem> sortClientsByRoute (List<ClientPrintStaItem> source, List routeList) throws Exception {
        // Sorts the customers in place by route and mch_sn, using the route list, and returns the
        // same list.
        source.sort(new ClientPrintStaItem.RouteAndMchSnComparator(routeList));
        return source;
    }

    private void verifyThen (Runnable task) {
        // Shows the loading dialog, then runs the sync. Progress is posted to the UI thread and
        // swaps the loading dialog for a progress dialog. When the sync ends without a true result
        // an error toast appears, but the task runs either way, so the list still loads from the
        // local data.
        String aid = activity.getAid();
        Long mch = shopInfo.mch_id;

        showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch, 31, progress -> runOnUiThread(() -> {
            dismissLoadingDialog();
            showProgressDialog(progress.intValue());
        }), (aBoolean, error) -> {
            if (aBoolean == null || !aBoolean) {
                ToastUtils.showErrorWithTag(this, getString(R.string.show_error_with_tag_1122), error);
            }

            if (task != null) {
                task.run();
            }
        });
    }

    //region {分类-商品-单据}
    private synchronized Flowable<List<GoodsPrintStaItem>> fetchGoodsGroups (boolean based, boolean hideFinished) {
        String aid = activity.getAid();
        Long mch = shopInfo.mch_id;

        // Loads the sorts, adds each sort's kind from the goods records, folds the sorts into one
        // group per goods, sorts each group's sorts by route, then stamps print counts and may
        // drop fully printed groups.
        Flowable<List<GoodsSort>> sorts = fetchSorts(based);

        return sorts.flatMap(list -> {
                    // 取排单的商品
                    List<Integer> goodsIds = SortOrderUtil.collectGids(list);

                    // Pairs the sort list with the goods records loaded for their gids;
                    // attachGoodsInfo copies the reward fee and main kind onto each sort.
                    return Flowable.zip(
                            // 排单
                            Flowable.just(list),
                            // 商品
                            DaoHelper.getInstance().loadGoodsItemsByIds(goodsIds),
                            this::attachGoodsInfo
                    );
                })
                .map(items -> {
                    ArrayMap<Integer, GoodsPrintStaItem> prizeItemMap = new ArrayMap<>();
                    ArrayMap<String, GoodsPrintStaItem> nameMap = new ArrayMap<>();
                    // region 按商品分组汇总
                    for (GoodsSort item : items) {
                        // Empty initials are filled from the names so the search can match
                        // initials too.
                        if (TextUtils.isEmpty(item.nameFL)) {
                            item.nameFL = StringUtils.getInitials(item.name);
                        }

                        if (TextUtils.isEmpty(item.pidNameFL)) {
                            item.pidNameFL = StringUtils.getInitials(item.pidName);
                        }

                        GoodsPrintStaItem staItem;

                        // region 处理单据-商品
                        if (item.gid != null && item.mainKindMid != null) {
                            staItem = prizeItemMap.get(item.gid);
                            if (staItem == null) {
                                staItem = new GoodsPrintStaItem();
                                staItem.goodsName = item.name;
                                staItem.goodsNameFL = item.nameFL;
                                staItem.gid = item.gid;
                                staItem.mainKindName = item.mainKindName;
                                staItem.mainKindMid = item.mainKindMid;
                                staItem.subKindName = item.getSubKindName();
                                staItem.subKindMid = item.getSubKindMid();
                                staItem.unit = item.unit;
                                staItem.sortList = new ArrayList<>();

                                // region 记录
                                prizeItemMap.put(item.gid, staItem);
                                // endregion 记录
                            }
                        }
                        // endregion 处理单据-商品
                        // region item.gid为空 | 奖品分类为空
                        else {
                            staItem = nameMap.get(item.name);
                            if (staItem == null) {
                                staItem = new GoodsPrintStaItem();
                                staItem.goodsName = item.name;
                                staItem.goodsNameFL = item.nameFL;
                                staItem.gid = item.gid;
                                staItem.mainKindName = getString(R.string.sta_item_main_kind_name_0b98);
                                staItem.mainKindMid = null;
                                staItem.unit = item.unit;
                                staItem.sortList = new ArrayList<>();

                                // region 记录
                                nameMap.put(item.name, staItem);
                                // endregion 记录
                            }
                        }
                        // endregion item.gid为空 | 奖品分类为空

                        staItem.sortList.add(item);
                        // region 记录最老记录时间
                        long temp = staItem.minOrderTime;
                        // minOrderTime keeps the oldest order time, with 0 meaning unset: order
                        // times 500, 300 and 400 leave 300.
                        if (item.orderTime != null && (temp == 0 || temp > item.orderTime)) {
                            staItem.minOrderTime = item.orderTime;
                        }
                        // endregion 记录最老记录时间

                        if (item.isSorted()) {
                            staItem.sortedNumber++;
                        }

                        int sortedNumber = staItem.sortedNumber;

                        // Status after each added sort: all sorted (for example 3 of 3) gives
                        // Sorted, none gives Unsorted, anything between such as 1 of 3 gives
                        // Started.
                        if (sortedNumber > 0 && sortedNumber == staItem.getSortListCount()) {
                            staItem.sortStatus = GoodsSort.SortStatus.Sorted.getValue();
                        } else if (staItem.sortedNumber == 0) {
                            staItem.sortStatus = GoodsSort.SortStatus.Unsorted.getValue();
                        } else {
                            staItem.sortStatus = GoodsSort.SortStatus.Started.getValue();
                        }
                    }
                    // endregion 按商品分组汇总

                    List<GoodsPrintStaItem> result = new ArrayList<>();

                    // Groups with a known kind come first, then the name-keyed groups;
                    // filterByKeyword later reorders them by kind.
                    result.addAll(prizeItemMap.values());
                    result.addAll(nameMap.values());

                    return result;
                })
                // 按路线排序
                .flatMap(groups ->
                        ConsumptionKeyBuilder.queryItemInfos(
                                        aid,
                                        ItemInfo.LabelType.RouteManage.getValue())
                                .map(routeList -> sortSortsByRouteAndMchSn(groups, routeList))
                )
                // region 标记已经打印
                .map(list -> filterPrintedGoods(hideFinished, list));
        // endregion 标记已经打印
    }

    private synchronized Flowable<List<ClientPrintStaItem>> fetchClientGroups (boolean based, boolean hideFinished) {
        // Groups sorts by customer, sorts them, stamps print counts, optionally hides fully
        // printed customers, may append customers without orders, and finally may sort by route.
        String aid = activity.getAid();

        Long mch = shopInfo.mch_id;

        List<ItemInfo> routes = labelSetting.routeList;
        List<ItemInfo> sellers = labelSetting.sellerList;

        Flowable<List<GoodsSort>> sorts = fetchSorts(based);

        return sorts.map(list -> {
                    // Maps each pid to its consumption detail so every sort can find its customer
                    // record.
                    Map<String, ConsumptionDetail> detailMap = SortOrderUtil.mapPidToConsumptionDetail(list);

                    ArrayMap<TextPair, ClientPrintStaItem> prizeItemMap = new ArrayMap<>();

                    ClientPrintStaItem staItem;

                    if (list != null) {
                        ArrayMap<Long, String> branches;
                        ConsumptionDetail detail;
                        BranchItem bItem;

                        for (GoodsSort item : list) {
                            detail = detailMap.get(item.pid);
                            // The group key is note1 together with the order id; when
                            // consolidation is on the order id is null. So two orders of the same
                            // customer A give two rows normally and one row when consolidated.
                            TextPair key;

                            branches = new ArrayMap<>();

                            // Branch notes of the customer are collected only in branch mode,
                            // keyed by branch mid; entries with a null or non-positive mid are
                            // skipped.
                            if (detail != null && detail.getBranchModeX()
                                    && detail.getBranch() != null
                                    && detail.getBranch().size() > 0) {
                                for (int i = 0; i < detail.getBranch().size(); i++) {
                                    bItem = detail.getBranch().get(i);
                                    if (bItem.mid != null && bItem.mid > 0) {
                                        branches.put(bItem.mid, bItem.note);
                                    }
                                }
                            }

                            if (TextUtils.isEmpty(item.nameFL)) {
                                item.nameFL = StringUtils.getInitials(item.name);
                            }

                            if (TextUtils.isEmpty(item.pidNameFL)) {
                                item.pidNameFL = StringUtils.getInitials(item.pidName);
                            }

                            if (TextUtils.isEmpty(item.note1FL)) {
                                item.note1FL = StringUtils.getInitials(item.note1);
                            }

                            // region 获取客户或OrderId拼接的Key
                            key = new TextPair(item.note1,
                                    ConsolidateOrder.Consolidate.getDescribe().equals(labelSetting.consolidateOrder) ?
                                            null
                                            : item.getOid()
                            );
                            // endregion 获取客户或OrderId拼接的Key

                            // 记录
                            staItem = prizeItemMap.get(key);

                            if (staItem == null) {
                                staItem = new ClientPrintStaItem();
                                staItem.sortedNumber = 0;
                                staItem.pid = item.pid;
                                staItem.pidName = item.note1;
                                staItem.pidNameFL = item.note1FL;
                                staItem.key = key;

                                if (!TextUtils.isEmpty(staItem.pidNameFL)) {
                                    // pidAlpha is the upper-cased first initial when it is a
                                    // letter: initials zs give Z, while initials starting with a
                                    // digit leave it unset.
                                    char first = staItem.pidNameFL.charAt(0);
                                    if (StringUtils.isLetter(first)) {
                                        staItem.pidAlpha = Character.toString(first).toUpperCase();
                                    }
                                }
                                staItem.cardLevel = item.note2;

                                // Branch id 0 takes the customer's mch_auth as route; otherwise
                                // the branch note is used, falling back to mch_auth when the note
                                // is empty or missing.
                                if (item.getBranchIdX() == 0L) {
                                    staItem.route = detail != null ? detail.getMch_auth() : null;
                                } else {
                                    String note = branches.get(item.getBranchIdX());

                                    if (!TextUtils.isEmpty(note))
                                        staItem.route = note;
                                    else
                                        staItem.route = detail != null ? detail.getMch_auth() : null;
                                }

                                if (detail != null) {
                                    staItem.mchSn = detail.mch_sn;
                                }
                                staItem.sortList = new ArrayList<>();

                                prizeItemMap.put(key, staItem);
                            }

                            staItem.sortList.add(item);
                            // region 记录最老记录时间
                            long temp = staItem.minOrderTime;
                            if (item.orderTime != null && (temp == 0 || temp > item.orderTime)) {
                                staItem.minOrderTime = item.orderTime;
                            }
                            // endregion 记录最老记录时间

                            if (item.isSorted()) {
                                staItem.sortedNumber++;
                            }

                            int sortedNumber = staItem.sortedNumber;

                            if (sortedNumber > 0 && sortedNumber == staItem.getSortListCount()) {
                                staItem.sortStatus = GoodsSort.SortStatus.Sorted.getValue();
                            } else if (staItem.sortedNumber == 0) {
                                staItem.sortStatus = GoodsSort.SortStatus.Unsorted.getValue();
                            } else {
                                staItem.sortStatus = GoodsSort.SortStatus.Started.getValue();
                            }
                        }
                    }

                    return new ArrayList<>(prizeItemMap.values());
                })
                // region 按编号和下单时间排序
                .map(LabelPrintActivity::sortClientsByMchSnAndOrderTime)
                // endregion 按编号和下单时间排序
                // region 标记已经打印 且 补充无单据客户
                .map(list -> {
                    // Print counts are read from the stored records by sort mid. The pids are
                    // collected before hidden customers are removed, so a fully printed customer
                    // that is hidden is not added back below as a customer without orders.
                    List<String> pids = new ArrayList<>();

                    List<Long> mids = SortOrderUtil.collectPrintSortMids(list);
                    List<SidSomeThing> records = DaoHelper.getInstance().findSidSomeThingsByMid(mids);

                    ArrayMap<Long, SidSomeThing> map = new ArrayMap<>();

                    for (SidSomeThing item : records) {
                        map.put(item.mid, item);
                    }

                    SidSomeThing record;

                    for (ClientPrintStaItem item : list) {
                        List<GoodsSort> sorted = item.sortList;

                        if (sorted != null) {
                            for (GoodsSort sort : sorted) {
                                record = map.get(sort.getMid());
                                if (record != null) {
                                    sort.setPrintCount(record.printCount);
                                }
                            }
                        }

                        item.calcPrintedNumberAndPrintStatus();

                        if (!TextUtils.isEmpty(item.pid) && !pids.contains(item.pid)) {
                            pids.add(item.pid);
                        }
                    }

                    if (hideFinished) {
                        Iterator<ClientPrintStaItem> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            ClientPrintStaItem sta = iterator.next();

                            if (sta.printStatus == PrintStatus.Printed.getValue()) {
                                iterator.remove();
                            }
                        }
                    }

                    // 查找全部客户
                    ClientClassification allClient = ClientClassification.AllClient;
                    // With the all-clients classification, effective cards matching the route and
                    // seller conditions that have no group yet are added as empty rows, sorted by
                    // card level and name, after the order rows.
                    if (allClient.getDescribe().equals(labelSetting.clientClassification)) {
                        List<WhereCondition> cps = new ArrayList<>();
                        cps.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
                        cps.add(ConsumptionDetailDao.Properties.CardStatus.eq(
                                CardUserParam.CardStatus.EFFECTIVE.getValue()));
                        cps.addAll(LabelPrintLabel.getRoutAndSellerCondition(null, null, routes, sellers));

                        List<ConsumptionDetail> source = DaoHelper.getInstance().findConsumptionDetails(mch, cps.toArray(new WhereCondition[0]));
                        source.removeIf(client -> pids.contains(client.getPrizeId()));

                        List<ClientPrintStaItem> unproducedClient = new ArrayList<>();

                        ConsumptionDetail client;
                        for (ConsumptionDetail item : source) {
                            ClientPrintStaItem staItem = new ClientPrintStaItem();

                            client = item;

                            staItem.pid = client.getPrizeId();

                            staItem.pidName = client.getUsername();
                            staItem.pidNameFL = StringUtils.getInitials(staItem.pidName);
                            staItem.cardInfo = client;
                            // emptyOrder marks rows with an empty sort list; select-all skips
                            // them, and they yield no labels.
                            staItem.emptyOrder = true;

                            if (!TextUtils.isEmpty(staItem.pidNameFL)) {
                                char first = staItem.pidNameFL.charAt(0);
                                if (StringUtils.isLetter(first)) {
                                    staItem.pidAlpha = Character.toString(first).toUpperCase();
                                }
                            }
                            staItem.cardLevel = client.cardLevel;

                            if (client != null) {
                                staItem.mchSn = client.mch_sn;
                                staItem.route = client.mch_auth;
                            }

                            staItem.sortList = new ArrayList<>();

                            unproducedClient.add(staItem);
                        }

                        unproducedClient.sort(new ClientPrintStaItem.CardLevelAndPidNameComparator());
                        list.addAll(unproducedClient);
                    }

                    return list;
                })
                // endregion 标记已经打印 且 补充无单据客户
                // region 路线排序
                .flatMap(list -> {
                    // Route ordering applies only to the ByRoute sort type; otherwise the list
                    // keeps the mch_sn and order-time order.
                    if (ClientSortType.ByRoute.getDescribe().equals(labelSetting.clientSortType)) {
                        return ConsumptionKeyBuilder.queryItemInfos(
                                        aid,
                                        ItemInfo.LabelType.RouteManage.getValue())
                                .map(routeList -> sortClientsByRoute(list, routeList));
                    }

                    return Flowable.just(list);
                });
        // endregion 路线排序
    }

    static List<GoodsPrintStaItem> filterPrintedGoods (boolean hideFinished, List<GoodsPrintStaItem> list) throws Exception {
        // Collects the mids of every sort, loads their print records in one query, copies the
        // stored counts onto the sorts, recomputes each group's status, and removes groups whose
        // status is Printed when hideFinished is true. Sorts without a record keep their current
        // count.
        List<Long> mids = new ArrayList<>();
        List<GoodsSort> sorts;

        // region 取Mid
        for (GoodsPrintStaItem item : list) {
            sorts = item.sortList;
            if (sorts != null) {
                for (GoodsSort sort : sorts) {
                    mids.add(sort.getMid());
                }
            }
        }
        // endregion 取Mid

        List<SidSomeThing> records = DaoHelper.getInstance().findSidSomeThingsByMid(mids);

        ArrayMap<Long, SidSomeThing> map = new ArrayMap<>();
        for (SidSomeThing item : records) {
            map.put(item.mid, item);
        }

        SidSomeThing record;

        // region 写入当前打印状态
        for (GoodsPrintStaItem item : list) {
            sorts = item.sortList;
            if (sorts != null) {
                for (GoodsSort sort : sorts) {
                    record = map.get(sort.getMid());
                    if (record != null) {
                        sort.setPrintCount(record.printCount);
                    }
                }
            }

            item.calcPrintedNumberAndPrintStatus();
        }
        // endregion 写入当前打印状态

        // region 去掉已打印的
        if (hideFinished) {
            Iterator<GoodsPrintStaItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                GoodsPrintStaItem sta = iterator.next();

                if (sta.printStatus == PrintStatus.Printed.getValue()) {
                    iterator.remove();
                }
            }
        }
        // endregion 去掉已打印的

        return list;
    }
    // endregion {分类-商品-单据}

    //region 分类
    private void loadKindList (List<GoodsPrintStaItem> sorts,
                               Consumer<List<MchKindItem>> callback) {
        // Zips the default kinds with the goods records of the loaded groups. Kinds are listed in
        // the order the groups first reach them, with the entire item at the front and the
        // temporary item at the end when one was found. The first row whose isAll() is true is
        // then selected before the callback.
        String aid = activity.getAid();
        Long mch = shopInfo.mch_id;

        // region 默认分类
        Flowable<List<MchKindItem>> defaultKinds = DaoHelper.getInstance().loadKindItems(mch,
                MchKindItem.KindType.Default.getValue(), false);
        // endregion 默认分类

        // region 商品
        Flowable<List<Integer>> flowable = ApiCompose.create(() -> {
            List<Integer> goodsIds = new ArrayList<>();
            // Each goods id is added once, so the goods query does not repeat ids.
            if (sorts != null) {
                for (GoodsPrintStaItem sort : sorts) {
                    if (!goodsIds.contains(sort.getGid())) {
                        goodsIds.add(sort.getGid());
                    }
                }
            }

            return goodsIds;
        });

        Flowable<List<GoodsItem>> goodsFlowable = flowable.flatMap(ids -> DaoHelper.getInstance().loadGoodsItemsByIds(ids));
        // endregion 商品

        addDisposable(Flowable.zip(defaultKinds,
                        goodsFlowable,
                        (items, goodsItems) -> {
                            ArrayMap<Long, MchKindItem> kindMap = new ArrayMap<>();
                            ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();

                            for (MchKindItem item : items) {
                                kindMap.put(item.mid, item);
                            }

                            for (GoodsItem item : goodsItems) {
                                goodsMap.put(item.mid, item);
                            }

                            MchKindItem kindItem;

                            List<MchKindItem> result = new ArrayList<>();

                            GoodsItem goods;
                            MchKindItem tempKind = null;

                            if (sorts != null) {
                                for (GoodsPrintStaItem item : sorts) {
                                    if (item.gid != null) {
                                        goods = goodsMap.get(item.gid);
                                        if (goods != null) {
                                            kindItem = kindMap.get(goods.mainKindMid);

                                            if (kindItem != null) {
                                                if (!result.contains(kindItem)) {
                                                    result.add(kindItem);
                                                }
                                            } else {
                                                // A goods whose main kind mid is 0 and whose kind
                                                // name equals the string resource adds the temporary
                                                // kind row at the end of the list.
                                                if (goods.mainKindMid != null && goods.mainKindMid == 0
                                                        && getString(R.string.string_1144).equals(goods.mainKindName)) {
                                                    tempKind = MchKindItem.getTempItem();
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            items.sort(new MchKindItem.MchKindComparator());

                            // The entire item is put at index 0 after the loop, so it always heads
                            // the strip.
                            result.add(0, MchKindItem.getEntireItem());

                            if (tempKind != null) {
                                result.add(tempKind);
                            }

                            return result;
                        })
                .map(LabelPrintActivity::selectAllKindByDefault)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .doAfterTerminate(new io.reactivex.functions.Action() {
                    @Override
                    public void run () throws Exception {
                        Logger.log(tag, "getKindCheckedList doAfterTerminate " + Thread.currentThread().getId());
                    }
                })
                .subscribe(kinds -> {
                    if (callback != null) {
                        callback.accept(kinds);
                    }

                    Logger.log(tag, "getKindCheckedList subscribe " + Thread.currentThread().getId());
                }, error -> {
                    ToastUtils.showError(self(), error);

                    if (callback != null) {
                        // On error the callback still runs with an empty list; the kind strip is
                        // then emptied and the filter shows no goods, since no kind is selected.
                        callback.accept(new ArrayList<>());
                    }
                }));
    }

    //endregion 分类

    //region Mapper
    private List<GoodsSort> attachGoodsInfo (List<GoodsSort> sorts, List<GoodsItem> goodsList) {
        // Copies the reward fee and main kind from each sort's goods record; sorts without a
        // record pass through unchanged, and a null input list gives an empty result.
        List<GoodsSort> result = new ArrayList<>();

        if (sorts == null || goodsList == null)
            return result;

        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();

        for (GoodsItem item : goodsList) {
            goodsMap.put(item.mid, item);
        }

        GoodsItem item;

        for (GoodsSort sort : sorts) {
            item = goodsMap.get(sort.gid);
            if (item != null) {
                sort.setRewardFee(item.rewardFee);
                sort.mainKindName = item.mainKindName;
                sort.mainKindMid = item.mainKindMid;
            }

            result.add(sort);
        }

        return result;
    }

    private boolean matchesKind (GoodsPrintStaItem item, MchKindItem kindItem) {
        // Nothing matches without a selected kind and everything matches the all-kinds row.
        // Otherwise only groups whose main kind mid equals the kind's mid match, so groups with a
        // null kind appear only under the all-kinds row.
        if (kindItem == null || !kindItem.isSelected()) {
            return false;
        }

        // 全部分类
        if (kindItem.isAll()) {
            return true;
        }

        if (item != null
                && item.mainKindMid != null
                && item.mainKindMid.equals(kindItem.mid)) {
            return true;
        }

        return false;
    }
    //endregion Mapper

    //region 分类选择
    private boolean onKindSelected (MchKindItem kind) {
        // Returns false when the tapped kind is already selected, which lets callers skip a repeat
        // filter; otherwise it updates the selection and returns true.
        if (!kind.isSelected()) {
            List<MchKindItem> list = SortOrderUtil.toList(kindAdapter);
            selectKind(list, kind);
            return true;
        }

        return false;
    }

    private void selectKind (List<MchKindItem> all, MchKindItem kind) {
        // Selects the rows matching the given kind and deselects the rest. A null kind selects the
        // first row and clears the others, and a kind whose isAll() is true also matches by name.
        MchKindItem kindItem = null;

        if (all != null) {
            MchKindItem item;
            for (int i = 0; i < all.size(); i++) {
                item = all.get(i);

                // 未指定分类时选中第一项
                if (kind == null && i == 0) {
                    // With no kind given, the first row becomes the selection; for the list built
                    // by loadKindList that is the entire item.
                    item.selected = true;
                    kindItem = item;
                    continue;
                }

                // 清选择
                if (kind == null) {
                    item.selected = false;
                    continue;
                }

                // 分类相同
                if ((item.mid != null && item.mid.equals(kind.mid)) ||
                        // 全部分类 && 分类名称相同
                        (kind.name.equals(item.name) && kind.isAll())) {
                    // A row matches on an equal mid, or, for an all-kinds selection, on an equal
                    // name, so an all-kinds row with a null mid can still be matched.
                    item.selected = true;
                    kindItem = item;
                } else {
                    item.selected = false;
                }
            }
        }

        setKindList(kindItem, all);
    }

    private void setKindList (MchKindItem kind, List<MchKindItem> all) {
        // Stores the chosen kind and hands the same list to the adapter so the rows redraw with
        // their new selected flags.
        selectedKind = kind;
        kindAdapter.refreshItem(all);
    }
    //endregion 分类选择
}
