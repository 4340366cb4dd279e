/*
 * Shows one shipping order's goods as a list of text rows. initData loads the order's GoodsSort
 * records and groups them by goods id into per-goods statistics. It then turns the totals into a
 * header row plus one row per goods. The result is kept in sortStatistics, which the export, print
 * and row-tap branches of onClick read, so export and print stay disabled until a load with
 * content has finished. Sharing sets the order's wxCouponUse to false on the server and locally,
 * and the RxBus event posted afterwards refreshes the share button.
 */
package com.evvilio.poultry.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import core.app.base.data.GoodsListProvider;
import core.app.base.data.MchKindLoader;
import core.app.base.data.PrintDataFetcher;
import core.app.base.support.config.MediaDirectories;
import app.ui.dialog.ConfirmDialog;
import com.evvilio.zennedor.common.helper.DaoHelper;
import core.app.base.support.store.ExcelDataBuilder;
import core.app.base.support.util.ApiHelper;
import core.app.base.support.util.DecimalUtils;
import app.util.ExcelWriter;
import app.util.FileUtils;
import core.app.base.support.util.ShareUtils;
import app.util.ToastUtils;
import core.app.supply.ui.binder.TextPairBinder;
import core.holder.DetailHolder;
import app.log.Logger;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import recycler.adapter.MultiTypeAdapter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LocalPrint;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.TextPair;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.OrderStatusModifyParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.GoodsSortGroup;
import com.evvilio.supplyhk.model.ScanCodeShippingSta;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 送货查询订单详情
 */

public class ShippingOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private String title;
    /**
     * Order handed over by start; changeOrderStatus changes its wxCouponUse flag through
     * updateOrderStatusResult, and updateShareButton reads that flag.
     */
    private OrderRecord orderRecord;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private ImageView menuButton;
    /**
     * Null until the subscriber in initData runs; export, print and buildPrintData read it.
     */
    private ScanCodeShippingSta sortStatistics;
    private ImageView printButton;
    private LinearLayout menuLayout;
    private TextView exportButton;
    private TextView shareButton;
    /**
     * Keys used with LocalIntent.putLocal in start and read back with getLocal in onCreate.
     */
    public static final String KEY_ORDER_RECORD = "key_order_record";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_SORT_LIST = "key_sort_list";

    @SuppressLint("CheckResult")
    private void initData() {
        // At this first call sortStatistics has not been assigned yet, so export and print start
        // disabled until the load below delivers a non-empty result.
        exportButton.setEnabled(sortStatistics != null && sortStatistics.goodsSorts != null && sortStatistics.goodsSorts.size() > 0);
        printButton.setEnabled(sortStatistics != null && sortStatistics.goodsSortStaList != null && sortStatistics.goodsSortStaList.size() > 0);
        updateShareButton();

        // Shop id that selects which default-kind list is loaded to order the per-goods entries.
        Long mch_id = subShopInfo.mch_id;
        DetailHolder holder = new DetailHolder();
        addDisposable(ApiCompose.create(() -> GoodsListProvider.getGoodsSorts(orderRecord))
            .map(goodsSorts -> {
                // Distinct goods ids in first-seen order, so each goods item is queried once;
                // sorts with gids 5, 5, 7 give [5, 7].
                List<Integer> _mainMids = new ArrayList<>();
                for (GoodsSort sort : goodsSorts) {
                    if (_mainMids.contains(sort.getGid())) {
                        continue;
                    }
                    _mainMids.add(sort.getGid());
                }
                List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(_mainMids);
                // Indexes goods by mid so each group can find its goods item below; an id with no
                // stored goods item yields null there.
                Map<Integer, GoodsItem> goodsItemMap = new ArrayMap<>();
                for (GoodsItem item : goodsItems) {
                    goodsItemMap.put(item.getMid(), item);
                }
                // A null address is formatted as an empty string, so the title template never
                // receives null.
                String address = getString(R.string.sku_shipping_info_title,
                    orderRecord.getAddress() != null ? orderRecord.getAddress() : "");
                ScanCodeShippingSta scanCodeShippingSta = new ScanCodeShippingSta();
                scanCodeShippingSta.title = address;
                scanCodeShippingSta.goodsSorts = goodsSorts;
                // 按照不同的货品id分组
                Map<Integer, List<GoodsSort>> sortListMap = new ArrayMap<>();
                // Each gid keeps its sorts in load order; with gids 5, 5, 7 the map becomes {5:
                // [first, second], 7: [third]}.
                if (scanCodeShippingSta.goodsSorts != null) {
                    for (GoodsSort sort : scanCodeShippingSta.goodsSorts) {
                        List<GoodsSort> goodsSorts1 = sortListMap.get(sort.getGid());
                        if (null == goodsSorts1) {
                            goodsSorts1 = new ArrayList<>();
                            sortListMap.put(sort.getGid(), goodsSorts1);
                        }
                        goodsSorts1.add(sort);
                    }
                }
                // Overall totals are calculated on the whole sort list, separately from the
                // per-goods totals computed for each entry below.
                scanCodeShippingSta.calculate();
                scanCodeShippingSta.goodsSortStaList = new ArrayList<>();
                for (Map.Entry<Integer, List<GoodsSort>> sortListEntry : sortListMap.entrySet()) {
                    Integer key = sortListEntry.getKey();
                    List<GoodsSort> goodsSorts1 = sortListEntry.getValue();
                    // Only groups holding at least one sort become entries.
                    if (goodsSorts1 != null && goodsSorts1.size() > 0) {
                        GoodsItem goodsItem = goodsItemMap.get(key);
                        ScanCodeShippingSta.GoodsSortSta goodsSortSta = new ScanCodeShippingSta.GoodsSortSta();
                        // Name and unit come from the goods item when one was found, otherwise
                        // from the group's first sort.
                        goodsSortSta.name = null == goodsItem ? goodsSorts1.get(0).getName() : goodsItem.getName();
                        goodsSortSta.unit = null == goodsItem ? goodsSorts1.get(0).getUnit() : goodsItem.getUnit();
                        goodsSortSta.goodsItem = goodsItem;
                        goodsSortSta.goodsSorts = goodsSorts1;
                        goodsSortSta.calculate();
                        scanCodeShippingSta.goodsSortStaList.add(goodsSortSta);
                    }
                }
                return scanCodeShippingSta;
            })
            .b(MchKindLoader.load(mch_id, MchKindItem.KindType.Default.getValue(), true),
                ShippingOrderDetailActivity::sortGoodsSortStaByKind)
            .o(__sta -> {
                // The lambda here builds the rows: first the order title with the overall
                // quantity, weight and amount, flagged true, then one row per goods entry flagged
                // false.
                String name = GoodsItem.WeightUnit.getPublicWeightUnit();
                List<TextPair> items = new ArrayList<>();
                // The amount is cast to long and formatted in the public weight unit, with the
                // unit name appended.
                String number = ApiHelper.formatWeight(name, (long) __sta.totalAmount) + name;
                String quantity = __sta.quantity + GoodsItem.WeightUnit.JIAN.getValue();
                String weight = __sta.weight + GoodsItem.WeightUnit.ZHI.getValue();
                items.add(new TextPair(__sta.title,
                    getString(R.string.template_sku_number, quantity, weight, number),
                    true));
                List<ScanCodeShippingSta.GoodsSortSta> saList1 = __sta.goodsSortStaList;
                if (null != saList1) {
                    for (ScanCodeShippingSta.GoodsSortSta sta : saList1) {
                        String quantity1 = (sta.quantity) + GoodsItem.WeightUnit.JIAN.getValue();
                        String weight1 = (sta.weight) + GoodsItem.WeightUnit.ZHI.getValue();
                        String number1 = ApiHelper.formatWeight(name, (long) sta.totalAmount) + name;
                        Double result = null;
                        // The average is only computed when weight is nonzero, which avoids
                        // dividing by zero; a totalAmount of 1200 and a weight of 4 give the
                        // quotient 300, then formatted in the public unit.
                        if (sta.weight != 0) {
                            result = DecimalUtils.divide((double) sta.totalAmount, (double) sta.weight);
                        }
                        String originalPriceStr = "";
                        if (result != null) {
                            originalPriceStr = ApiHelper.formatAverage(name, result) + name;
                        }
                        String singleItem;
                        // Without an average the three-value template is used, otherwise the
                        // four-value template that adds it.
                        if (TextUtils.isEmpty(originalPriceStr)) {
                            singleItem = getString(R.string.template_sku_number,
                                quantity1, weight1, number1);
                        } else {
                            singleItem = getString(R.string.template_sku_number_avg,
                                quantity1, weight1, number1, originalPriceStr);
                        }
                        TextPair item = new TextPair(sta.name, singleItem, false);
                        // Keeps the entry on the row so a tap on item_root can open its sorts; the
                        // header row carries none and is ignored there.
                        item.originalObject = sta;
                        items.add(item);
                    }
                }
                // The holder is created before the chain and filled here, then handed to the
                // subscriber.
                holder.statistics = __sta;
                holder.items = items;
                return holder;
            })
            .compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe((Consumer<DetailHolder>) h -> {
                // Storing the result here, on the subscriber side, is what later lets export and
                // print be enabled.
                sortStatistics = (ScanCodeShippingSta) h.statistics;
                adapter.setItems((List) h.items);
                adapter.notifyDataSetChanged();
                exportButton.setEnabled(sortStatistics != null && sortStatistics.goodsSorts != null && sortStatistics.goodsSorts.size() > 0);
                printButton.setEnabled(sortStatistics != null && sortStatistics.goodsSortStaList != null && sortStatistics.goodsSortStaList.size() > 0);
            }, (Consumer<Throwable>) e -> {
                // On failure the list stays empty and the buttons keep the state set at the top of
                // initData; the error is only logged.
                Logger.error(tag, "initData failed", e);
            }));
    }

    /**
     * Pull-to-refresh is switched off; the list renders TextPair rows through TextPairBinder.
     */
    private void initViews() {
        refreshLayout = findViewById(R.id.swipeLayout);
        refreshLayout.setEnabled(false);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        adapter.register(TextPair.class, new TextPairBinder(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Inflates the two overflow-menu entries and gives each the view id that onClick switches on.
     * It keeps references to them so their enabled state can be changed later. initViews runs last
     * so the adapter exists before initData fills it.
     */
    private void initViews2() {
        TextView titleView = findViewById(R.id.title);
        titleView.setText(title);
        menuButton = findViewById(R.id.menu);
        printButton = findViewById(R.id.print);

        menuLayout = findViewById(R.id.menuLayout);
        // Print clicks go through the debounced handler, so quick repeated taps trigger fewer
        // print requests.
        setDebouncedClickById(R.id.print, this::onClick);
        List<TextAndId> menuItems = new ArrayList<>();
        menuItems.add(new TextAndId(R.string.export, R.id.export));
        menuItems.add(new TextAndId(R.string.share_order, R.id.shareButton));
        for (TextAndId menuItem : menuItems) {
            TextView menuText = (TextView) LayoutInflater.from(this).inflate(R.layout.order_popup_menu_item, menuLayout, false);
            menuText.setText(menuItem.text);
            menuText.setId(menuItem.id);
            if (menuItem.id == R.id.export) {
                exportButton = menuText;
            } else if (R.id.shareButton == menuItem.id) {
                shareButton = menuText;
            }
            menuLayout.addView(menuText);
        }
        initViews();
    }

    @SuppressLint("CheckResult")
    private void registerEvents() {
        // Refreshes the share button whenever a successful order modification is posted, as
        // changeOrderStatus does; the subscription ends when the activity is destroyed.
        RxBus.with(this)
            .setActivityEvent(ActivityEvent.DESTROY)
            .ofEvent(EventId.MSG_ID_MODIFY_ORDER_SUCCESS)
            .onNext(m -> {
                updateShareButton();
            })
            .subscribe();
    }

    private void updateShareButton() {
        // Sharing is possible only while the order's wxCouponUse is true; a successful share sets
        // it to false, so the button turns off after the event.
        shareButton.setEnabled(orderRecord.wxCouponUse);
    }

    public static void start(BaseActivity activity, String title, OrderRecord record) {
        // The title and record travel as local extras, not through the Bundle.
        LocalIntent intent = new LocalIntent(activity, ShippingOrderDetailActivity.class);
        intent.putLocal(ShippingOrderDetailActivity.KEY_TITLE, title);
        intent.putLocal(ShippingOrderDetailActivity.KEY_ORDER_RECORD, record);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Any click while the menu has a height first collapses it, so choosing a menu entry also
        // closes the menu.
        if (menuLayout.getHeight() > 0) {
            toggleViewVisibility(menuLayout);
        }
        switch (view.getId()) {
            case R.id.menu: {
                toggleViewVisibility(menuLayout);
                break;
            }
            case R.id.back: {
                finish();
                break;
            }
            case R.id.export: {
                addDisposable(ApiCompose.create(() -> {
                    // Groups the loaded sorts by goods id into GoodsSortGroup objects, taking unit
                    // and name from the first sort seen for each id.
                    Map<Integer/*  main mid  */, GoodsSortGroup > groupMap = new ArrayMap<>();
                    for (GoodsSort goodsSort : sortStatistics.goodsSorts) {
                        GoodsSortGroup group = groupMap.get(goodsSort.getGid());
                        if (null == group) {
                            group = new GoodsSortGroup();
                            group.gid = goodsSort.getGid();
                            group.unit = goodsSort.getUnit();
                            group.name = goodsSort.getName();
                            group.goodsSorts = new ArrayList<>();
                            groupMap.put(goodsSort.getGid(), group);
                        }
                        group.goodsSorts.add(goodsSort);
                    }
                    return new ArrayList<>(groupMap.values());
                }).flatMap(groupList -> {
                    // Loads the shop's kind items and the groups' goods items together;
                    // fillGoodsInfo combines them once both have emitted.
                    Long mch_id = subShopInfo.mch_id;
                    List<Integer> _mainMids = new ArrayList<>();
                    for (GoodsSortGroup group : groupList) {
                        _mainMids.add(group.gid);
                    }
                    return Flowable.zip(DaoHelper.getInstance().fetchMchKindItems(mch_id),
                        DaoHelper.getInstance().loadGoodsItemsByIds(_mainMids),
                        (kinds, goods) -> fillGoodsInfo(groupList, kinds, goods));
                }).compose(ApiCompose.rxIoSchedulerHelper())
                    .subscribe((Consumer<List>) list -> {
                        String exportDir = MediaDirectories.EXPORT_DIR;
                        // Makes sure the export directory exists before the workbook is written
                        // into it.
                        FileUtils.ensureDirectory(exportDir);
                        exportExcel(ShippingOrderDetailActivity.this, list, exportDir, view);
                    }, (Consumer<Throwable>) e -> {
                        ToastUtils.showError(ShippingOrderDetailActivity.this, e);
                    }));
                break;
            }
            case R.id.print: {
                // Resolves the print unit for this order's pid, then builds print data with that
                // unit and sends it to print.
                selectPrintUnit(orderRecord.getPid(), unit -> {
                    PmData pmData = buildPrintData(unit, PmData.DataPurpose.PRINT);
                    addDisposable(PrintDataFetcher.print(ShippingOrderDetailActivity.this, pmData));
                });
                break;
            }
            case R.id.item_root: {
                // Each row's view carries its TextPair as tag; only per-goods rows hold a
                // GoodsSortSta whose sorts can be opened.
                TextPair pair = (TextPair) view.getTag();
                if (pair != null) {
                    Object obj = pair.originalObject;
                    if (obj instanceof ScanCodeShippingSta.GoodsSortSta) {
                        ScanCodeShippingSta.GoodsSortSta sta = (ScanCodeShippingSta.GoodsSortSta) obj;
                        PoultrySortListActivity.start(this, sta.name, sta.goodsSorts);
                    }
                }
                break;
            }
            case R.id.shareButton: {
                String title = ConfirmDialog.TAG;
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.dialog_title_order_share_confirm));
                dialog.setResultCallback(confirm -> {
                    if (confirm) {
                        // Only a confirmed dialog changes the order status.
                        changeOrderStatus(orderRecord, view);
                    }
                });
                dialog.show(getSupportFragmentManager(), title);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the title and record are read before initViews2 and initData use
        // them, and the views exist before initData touches the buttons and adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_order_detail);
        LocalIntent intent = new LocalIntent(getIntent());

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        title = (String) intent.getLocal(KEY_TITLE);
        orderRecord = (OrderRecord) intent.getLocal(KEY_ORDER_RECORD);
        initViews2();
        registerEvents();
        initData();
    }

    /**
     * Sorts goodsSortStaList in place with KindComparator over the given kinds and returns the
     * same object; a null list is left untouched.
     */
    static ScanCodeShippingSta sortGoodsSortStaByKind(ScanCodeShippingSta sta, List kinds) throws Exception {
        List staList = sta.goodsSortStaList;
        if (staList != null) {
            Collections.sort(staList, new ScanCodeShippingSta.GoodsSortSta.KindComparator(kinds));
        }
        return sta;
    }

    /**
     * Sorts the groups with GroupComparator, then sorts each group's sorts by ascending finish
     * time. It then copies kind name, agentNo and subMtbpX from each group's goods item. A group
     * whose gid has no goods item keeps those fields unset. A goods item whose mainKindMid has no
     * kind item still supplies agentNo and subMtbpX. The input list is sorted in place and
     * returned.
     */
    static List fillGoodsInfo(List groupList, List lmkis, List imgs) throws Exception {
        Collections.sort(groupList, new GoodsSortGroup.GroupComparator(lmkis, imgs));
        for (GoodsSortGroup group : (List<GoodsSortGroup>)groupList) {
            Collections.sort(group.goodsSorts, new GoodsSort.FinishTimeAscComparator());
        }
        // Lookups by mid; if two items share a mid, the later one replaces the earlier.
        Map<Integer/*  main kind mid  */, MchKindItem > objectMap = new ArrayMap<>();
        Map<Integer/*  goods mid  */, GoodsItem > imgMap = new ArrayMap<>();
        for (MchKindItem item : (List<MchKindItem>)lmkis) {
            objectMap.put(item.mid, item);
        }
        for (GoodsItem item : (List<GoodsItem>)imgs) {
            imgMap.put(item.mid, item);
        }
        for (GoodsSortGroup group : (List<GoodsSortGroup>)groupList) {
            GoodsItem image = imgMap.get(group.gid);
            if (null == image) continue;
            MchKindItem kindItem = objectMap.get(image.mainKindMid);
            if (null != kindItem) {
                group.kindName = kindItem.getName();
            }
            group.agentNo = image.agentNo;
            group.subMtbpX = image.getSubMtbpX();
        }
        return groupList;
    }

    /**
     * Sends one entry that sets this order's wxCouponUse to false for the current account and
     * shop. The view stays disabled and a wait dialog shows for the duration, and both are
     * restored on success and on failure. On success the change has already been saved locally by
     * updateOrderStatusResult, and the posted event makes registerEvents refresh the share button.
     */
    private void changeOrderStatus(OrderRecord record, View view) {
        String aid = memberCard.getAid();
        String goodsShopId = String.valueOf(subShopInfo.mch_id);
        OrderStatusModifyParam params = new OrderStatusModifyParam();
        params.data = new ArrayList<>();
        OrderStatusModifyParam.OrderIdStatus idStatus = new OrderStatusModifyParam.OrderIdStatus();
        idStatus.order_id = record.orderId;
        idStatus.wxCouponUse = false;
        params.data.add(idStatus);

        showWaitDialog();
        view.setEnabled(false);
        addDisposable(IApi.getPlatformService()
            .cOrderStatusModify(IApi.getSharedToken(), aid, goodsShopId, params)
            .compose(ApiCompose.handlePlatformCodeIgnoreData())
            .map(m -> updateOrderStatusResult(params, record, m))
            .compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe((Consumer<BasePlatformResponse>) d -> {
                view.setEnabled(true);
                dismissWaitDialog();
                ToastUtils.showResource(R.string.order_share_success);
                RxBus.getInstance().post(EventId.MSG_ID_MODIFY_ORDER_SUCCESS, record);
            }, (Consumer<Throwable>) e -> {
                view.setEnabled(true);
                dismissWaitDialog();
                ToastUtils.showError(ShippingOrderDetailActivity.this, getString(R.string.order_share_error), e);
            }));
    }

    static BasePlatformResponse updateOrderStatusResult(OrderStatusModifyParam params, OrderRecord record,
        BasePlatformResponse m) throws Exception {
        // Copies the requested wxCouponUse for this record's orderId onto the record and saves it,
        // then passes the server response on unchanged. If the params hold no entry for that id,
        // an empty list is saved. With duplicate order ids in params, the last entry wins.
        Map<String, OrderStatusModifyParam.OrderIdStatus> statusMap = new ArrayMap<>();
        for (OrderStatusModifyParam.OrderIdStatus o : params.data) {
            statusMap.put(o.order_id, o);
        }
        List<OrderRecord> modifyRecords = new ArrayList<>();
        OrderStatusModifyParam.OrderIdStatus os = statusMap.get(record.orderId);
        if (null != os) {
            record.wxCouponUse = os.wxCouponUse;
            modifyRecords.add(record);
        }
        DaoHelper.getInstance().saveOrderRecords(modifyRecords);
        return m;
    }

    private PmData buildPrintData(Integer unit, PmData.DataPurpose purpose) {
        Long mch_id = subShopInfo.mch_id;
        String userId = PlatformPreference.INSTANCE.getUserId();
        int moduleType = PrintModule.ModuleType.OutStockOrder.getValue();
        // Uses a clone of the order rather than the field itself, plus the per-goods entries from
        // initData. sortStatistics must therefore be set, which the print button's enabled state
        // requires.
        OrderRecord record = orderRecord.clone();
        PmData.PmOutStockData pmData = new PmData.PmOutStockData(mch_id, userId, moduleType, record, memberCard, unit, purpose);
        pmData.goodsSortStaList = sortStatistics.goodsSortStaList;
        return pmData;
    }

    private void selectPrintUnit(String btDevice, Consumer<Integer> g_) {
        // Uses the print unit saved for btDevice when there is one. Otherwise it asks with a
        // single-choice dialog and, on confirm, saves the choice so later prints skip the dialog.
        // The callback gets the unit for the chosen label whether or not it was confirmed, and
        // exceptions it throws are logged.
        LocalPrint print = DaoHelper.getInstance().getLocalPrint(btDevice);
        if (print == null || TextUtils.isEmpty(print.getUnit())) {
            // The offered labels depend on whether any of these four modes is active.
            List<String> labels = PrintContentParam.PrintUnit.getDescribeList(memberCard.isPoultrySortMode()
                || memberCard.isStoreMode()
                || memberCard.isSupplyHkMode()
                || memberCard.isPorkWholesaleDistributionMode());
            showSingleChoiceDialog(getString(R.string.title_unit_buttons), new ArrayList<>(labels), (which, label, confirm) -> {
                LocalPrint tmp = print;
                if (confirm) {
                    // remember
                    if (tmp == null) {
                        tmp = new LocalPrint(btDevice);
                    }
                    tmp.setUnit(label);
                    DaoHelper.getInstance().saveLocalPrint(tmp);
                }
                if (g_ != null) {
                    try {
                        g_.accept(PrintContentParam.PrintUnit.getValue(label));
                    } catch (Exception e) {
                        Logger.error(tag, "selectPrintUnit", e);
                    }
                }
                return true;
            });
        } else if (g_ != null) {
            try {
                g_.accept(PrintContentParam.PrintUnit.getValue(print.getUnit()));
            } catch (Exception e) {
                Logger.error(tag, "selectPrintUnit", e);
            }
        }
    }

    @SuppressLint("CheckResult")
    private void exportExcel(Context context, List<GoodsSortGroup> groupList, String dir, View view) {
        // The view stays disabled and the wait dialog stays up until the write either succeeds or
        // fails.
        showWaitDialogWithTitle((CharSequence) getString(R.string.hint_exporting));
        view.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
            Long mch_id = subShopInfo.mch_id;
            return ExcelDataBuilder.build(context, groupList, true).readExcelList;
        }).flatMap(excelList -> {
            // The file name carries the current date as yyyyMMdd, so exports made on the same day
            // use the same name in the same directory.
            String fileName = String.format("出货清单_%s.xlsx", DateUtils.format(new SimpleDateFormat("yyyyMMdd", Locale.CHINA), DateUtils.getCurrentTime()));
            final File file = new File(dir, fileName);
            Uri.fromFile(file);
            try {
                ExcelWriter.write(excelList, file);
                return Flowable.just(file);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(e);
            }
        }).compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe((Consumer<File>) file -> {
                dismissWaitDialog();
                view.setEnabled(true);
                // The written workbook is handed to the share sheet right after it is created.
                ShareUtils.shareFile(ShippingOrderDetailActivity.this, file, "分享出货清单");
            }, (Consumer<Throwable>) e -> {
                dismissWaitDialog();
                view.setEnabled(true);
                // These two exception types show only their message; every other error goes
                // through showError and is printed.
                if (e instanceof IllegalException || e instanceof EmptyException) {
                    ToastUtils.show(e.getMessage());
                } else {
                    ToastUtils.showError(self(), e);
                    e.printStackTrace();
                }
            }));
    }
}
