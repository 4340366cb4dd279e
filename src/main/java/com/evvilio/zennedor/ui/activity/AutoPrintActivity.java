/*
 * Automatically prints sales documents while a toggle is on. A single Rx pipeline does the work:
 * it syncs data, recomputes sales statistics, saves the finished and checked items as local
 * actions and syncs again. It then queries receivable and payable order records in the selected
 * time window and prints, one per second, each record that has no print count yet. Turning the
 * toggle on starts that pipeline, a one-second blink timer and a five-second tick timer. The tick
 * timer counts only while `printTask` has finished and restarts the pipeline after 30 counted
 * ticks. A label event from the filter drawer replaces `salesLabel`, which the next run reads.
 * `printRecord` records a print count after a successful print, so `filterUnprintedOrders` skips
 * that order on later runs.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GenSalesOrderTime;
import com.evvilio.zennedor.model.IntelliSalesLabel;
import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalContainer;
import com.evvilio.zennedor.model.LocalPrint;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ManualEdit;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.PrintCount;
import com.evvilio.zennedor.ui.fragment.IntelliSalesFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PaperFormat;

import app.order.print.PrintOrderHelper;
import app.order.print.SalesOrderBuilder;
import app.util.ToastUtils;
import app.log.Logger;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 自动打印单据
 */
public class AutoPrintActivity extends BaseActivity implements View.OnClickListener {

    private View headerView;
    private ImageView statusIcon, toggleButton;
    private TextView statusText;
    private DrawerLayoutX drawerLayout;

    /**
     * Both are read from preferences in `onCreate` and supply the aid and `mch_id` that every
     * sync, query and print call in the pipeline uses.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    // 选中标签
    private IntelliSalesLabel salesLabel;
    // 筛选
    private IntelliSalesFilterFragment salesFragment;

    /**
     * `printTask` doubles as the running flag. While it exists and is not disposed, a new load is
     * refused, and the tick timer only counts once it reports disposed, which an RxJava lambda
     * subscriber does after it completes or errors.
     */
    private Disposable blinkTimer, autoPrintTimer, printTask;
    /**
     * Counts five-second ticks seen while no print task is running. It is replaced in
     * `refreshToggleState`, reset to 0 when it reaches 30 or when the toggle is turned off, and
     * null-checked because the timer may tick before it is assigned.
     */
    private AtomicInteger elapsedCounter;

    /**
     * Uses `LocalIntent` rather than a plain `Intent` to start this screen; no extras are passed.
     */
    public static void launch(Context context)
    {
        context.startActivity(new LocalIntent(context, AutoPrintActivity.class));
    }

    /**
     * 加载所有需要打印的数据
     * @param backgroundReSearch true 时显示加载提示，结束后关闭
     */
    private void loadAndPrintOrders(boolean backgroundReSearch)
    {
        // Returns at once while an earlier run is still in progress, so overlapping scans cannot
        // print the same order twice. A run that completed or failed no longer blocks.
        if (null != printTask && !printTask.isDisposed()) return;

        // Captured once for the first syncs. Later steps re-read `activityBrief` and `subShopInfo`
        // at the time they execute.
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;

        // 本次待打印的单据数
        AtomicInteger rounds = new AtomicInteger();

        String userId = PlatformPreference.INSTANCE.getUserId();

        // A manual scan or a toggle start shows a waiting message; it is closed in both the
        // success and the error callbacks below.
        if (backgroundReSearch)
        {
            showEmptyMessage(getString(R.string.msg_loading_wait));
        }

        // Holds the time parameters built from the server time so the later order-record query
        // uses the same order and delivery periods as the statistics step.
        final LocalContainer<GenSalesOrderTime> container = new LocalContainer<>();

        // Each step runs only after the previous one emits. The sequence is: run pending local
        // actions, sync all flags, read server time, build statistics, merge manual edits, compute
        // progress, choose items, save them as local actions, run those actions, sync orders and
        // sorts, query, filter and print.
        printTask = LocalTodo
                .doAction(this, userId, new AtomicInteger())
                .flatMap(strings -> SyncHelper.syncByFlags(aid, mch_id, SyncHelper.FLAG_ALL, null))
                .flatMap(aLong -> SyncHelper.fetchServerTime())
                .flatMap(aLong -> {
                    String activityId = activityBrief.getAid();

                    // Uses the server time from the previous step rather than the device clock,
                    // together with the member card settings, to derive the order and delivery
                    // periods for the selected label.
                    GenSalesOrderTime param = salesLabel.getGenSalesOrderTime(activityBrief.getBptmX(),
                            aLong, activityBrief.getIsRechargeYhX());

                    // Written here and read after the second sync; both happen on the same
                    // pipeline thread in sequence.
                    container.data = param;

                    // 两个来源的统计结果合并为一个列表
                    return SalesOrderBuilder.loadSortOrders(activityId, mch_id, activityBrief, param, null, salesLabel)
                            .zipWith(SalesOrderBuilder.loadOutStockOrders(activityId, mch_id, activityBrief, param, null, salesLabel),
                                    AutoPrintActivity::mergeLists);
                })
                .map(mergeAlgoTransformer -> {
                    // 合并手动修改
                    for (IntelliSalesStaItem item : mergeAlgoTransformer)
                    {
                        List<Integer> orders = new ArrayList<>();
                        List<ManualEdit> manualEdits = new ArrayList<>();
                        ArrayMap<Long, ManualEdit> keyGoods = new ArrayMap<>();

                        // Manual edits are applied only outside the poultry sort, store, supply
                        // and pork wholesale distribution modes. In those modes `keyGoods` stays
                        // empty, so every sort line is kept unchanged.
                        if (!activityBrief.isPoultrySortMode() && !activityBrief.isStoreMode()
                                && !activityBrief.isSupplyHkMode() && !activityBrief.isPorkWholesaleDistributionMode())
                        {
                            // 手动修改
                            List<ManualEdit> edits = DaoHelper.getInstance().getManualEditsByOid(item.orderIdList);
                            for (ManualEdit edit : edits)
                            {
                                // An edit with a mid targets an existing sort line. One without a
                                // mid adds a goods line, unless it was already deleted, in which
                                // case it is ignored.
                                if (null == edit.mid)
                                {
                                    // 没有 mid 的都是新增商品
                                    if (!edit.delStatus)
                                    {
                                        manualEdits.add(edit);
                                    }
                                    continue;
                                }

                                // If several edits share a mid, the last one returned wins.
                                keyGoods.put(edit.mid, edit);
                            }
                        }

                        // 合并修改
                        Iterator<IntelliSalesStaItem.SortGoodsItem> it = item.sortList.iterator();
                        while (it.hasNext())
                        {
                            IntelliSalesStaItem.SortGoodsItem sortItem = it.next();
                            GoodsSort sort = sortItem.goodsSort;

                            // Example: a line with mid 7 whose edit has `delStatus` true is
                            // removed, while an edit with `delStatus` false overwrites both the
                            // `GoodsSort` fields and the wrapper fields.
                            ManualEdit edit = keyGoods.get(sort.mid);
                            if (null == edit)
                            {
                                // 无修改
                                continue;
                            }

                            // The iterator's `remove` is used because removing through the list
                            // while iterating it would throw a `ConcurrentModificationException`.
                            if (edit.delStatus)
                            {
                                // 删除商品
                                it.remove();
                                continue;
                            }

                            // 更新属性
                            sort.update(edit);
                            sortItem.update(edit);
                        }

                        if (manualEdits.size() > 0)
                        {
                            // 新增商品
                            for (ManualEdit edit : manualEdits)
                            {
                                // Collects each gid once for the batch goods lookup, so several
                                // added edits of the same goods cause one lookup entry.
                                if (!orders.contains(edit.getGid()))
                                {
                                    orders.add(edit.getGid());
                                }
                            }

                            List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(orders);
                            ArrayMap<Object, GoodsItem> keyItems = new ArrayMap<>();
                            for (GoodsItem g : goodsItems)
                            {
                                keyItems.put(g.getMid(), g);
                            }

                            for (ManualEdit edit : manualEdits)
                            {
                                GoodsSort sort = new GoodsSort(edit);
                                IntelliSalesStaItem.SortGoodsItem sortItem = new IntelliSalesStaItem.SortGoodsItem(sort);
                                sortItem.update(edit);

                                // 更新属性
                                GoodsItem goodsItem = keyItems.get(sort.getGid());
                                // An added line whose goods record is not found locally is
                                // dropped, because the wrapper needs a `goodsItem` to be shown or
                                // printed.
                                if (null == goodsItem)
                                {
                                    continue;
                                }

                                sortItem.goodsItem = goodsItem;
                                item.sortList.add(sortItem);
                            }
                        }

                        // 按创建时间排序
                        Collections.sort(item.sortList, new IntelliSalesStaItem.SortGoodsItem.OrderTimeComparator());
                    }

                    return mergeAlgoTransformer;
                })
                .map(calcAlgoTransformer -> {
                    List<IntelliSalesStaItem> nextTransformer = new ArrayList<>();

                    // 计算进度
                    for (IntelliSalesStaItem item : calcAlgoTransformer)
                    {
                        // `calcIntelliSalesStaItem` fills in sorting and quotation progress; items
                        // for which it returns false are left out of every later step.
                        if (item.calcIntelliSalesStaItem(this, true, activityBrief))
                        {
                            nextTransformer.add(item);
                        }
                    }

                    for (IntelliSalesStaItem item : nextTransformer)
                    {
                        // 默认选中分拣和报价都是100% 的
                        item.isChecked = item.sortingProgress == 100 && item.quotationProgress == 100;
                    }

                    return nextTransformer;
                })
                .map(checkedTransformer -> {
                    // 已完成的在前面
                    List<IntelliSalesStaItem> finishedList = new ArrayList<>();
                    List<IntelliSalesStaItem> doingList = new ArrayList<>();

                    for (IntelliSalesStaItem item : checkedTransformer)
                    {
                        // Splits on the same 100 and 100 test so finished items come first. Each
                        // half is sorted by finish time, and the order of items does not affect
                        // which ones are saved.
                        if (item.sortingProgress == 100 && item.quotationProgress == 100)
                        {
                            finishedList.add(item);
                        }
                        else
                        {
                            doingList.add(item);
                        }
                    }

                    // 按完成时间排序
                    Collections.sort(finishedList, new IntelliSalesStaItem.FinishTimeComparator());
                    Collections.sort(doingList, new IntelliSalesStaItem.FinishTimeComparator());

                    List<IntelliSalesStaItem> nextList = new ArrayList<>();
                    nextList.addAll(finishedList);
                    nextList.addAll(doingList);

                    return nextList;
                })
                .map(AutoPrintActivity::markCheckedItems)
                .map(saveTransformer -> {
                    // 过滤选中项目
                    List<IntelliSalesStaItem> checkedList = new ArrayList<>();

                    for (IntelliSalesStaItem item : saveTransformer)
                    {
                        // Only checked items become local actions; unchecked ones are discarded
                        // for this run.
                        if (item.isChecked)
                        {
                            checkedList.add(item);
                        }
                    }

                    // The class name is passed as the tag for the actions built here.
                    final String tag = AutoPrintActivity.class.getSimpleName();
                    List<LocalAction> actionList = SalesOrderBuilder.buildLocalActions(this,
                            activityBrief, subShopInfo, tag, checkedList);

                    // The actions are saved before `LocalTodo.doAction` runs again in the next
                    // step, so that step finds them stored locally.
                    DaoHelper.getInstance().saveLocalActions(actionList);
                    return actionList;
                })
                .flatMap(aLong -> LocalTodo.doAction(this, userId, new AtomicInteger()))
                .flatMap(aLong -> SyncHelper.syncByFlags(aid, mch_id, SyncHelper.FLAG_ORDER_AND_SORT, null))
                .flatMap(aLong ->{

                    GenSalesOrderTime param = container.data;

                    List<WhereCondition> conditionList = new ArrayList<>();

                    Collection<Integer> orderTypes = new ArrayList<>();
                    Collection<Integer> orderStatus = new ArrayList<>();

                    // 应收 / 应付
                    orderTypes.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
                    orderTypes.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());

                    // 已结账 / 欠账
                    orderStatus.add(CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue());
                    orderStatus.add(CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue());

                    conditionList.add(OrderRecordDao.Properties.OrderType.in(orderTypes));
                    conditionList.add(OrderRecordDao.Properties.OrderStatus.in(orderStatus));

                    // 排除不显示的单据类型
                    List<String> notDisplaySalesOrderType = salesLabel.notDisplaySalesOrderType;
                    // A `notIn` condition with an empty list is skipped entirely rather than
                    // added.
                    if (null != notDisplaySalesOrderType && notDisplaySalesOrderType.size() > 0)
                    {
                        conditionList.add(OrderRecordDao.Properties.Content.notIn(salesLabel.notDisplaySalesOrderType));
                    }

                    // 限定下单时间段
                    if (null != param.orderTimePeriodTime)
                    {
                        conditionList.add(OrderRecordDao.Properties.FinishTime.between(param.orderTimePeriodTime.getStart(),
                                param.orderTimePeriodTime.getEnd()));
                    }

                    WhereCondition[] conditions = conditionList.toArray(new WhereCondition[0]);

                    return DaoHelper.getInstance().observeOrderRecordsByPeriod(activityBrief.getAid(), subShopInfo.mch_id,
                            param.deliveryTimePeriodTime, conditions);
                })
                .map(AutoPrintActivity::filterUnprintedOrders)
                .flatMap(orders -> {
                    // Emits the unprinted orders one at a time. The sleep pauses one second before
                    // each emission, so three orders take about three seconds.
                    rounds.set(orders.size());

                    // 逐条发出，每条间隔 1 秒
                    return Flowable.fromIterable(orders)
                            .doOnNext(next -> SystemClock.sleep(1000));
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(order -> {
                    // 打印
                    runOnUiThread(() ->
                    {
                        printRecord(order);
                    });

                    return order;
                })
                .toList()
                .toFlowable()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(finalData ->
                {
                    if (backgroundReSearch)
                    {
                        dismissPauseDialog();
                    }

                }, throwable ->
                {
                    // Any failure in any step ends the whole run; nothing is retried here. The
                    // next run comes from the tick timer or a manual scan.
                    ToastUtils.showError(this, throwable);
                    if (backgroundReSearch)
                    {
                        dismissPauseDialog();
                    }
                });

        // Registered with the base activity so the subscription can be released together with the
        // screen.
        addDisposable(printTask);
    }

    /**
     * Mutates and returns the first list instead of copying it. For example, 3 sort items and 2
     * out-of-stock items give the same first list with 5 items.
     */
    static List<IntelliSalesStaItem> mergeLists(List<IntelliSalesStaItem> results, List<IntelliSalesStaItem> others) throws Exception {
        results.addAll(others);
        return results;
    }

    static List<OrderRecord> filterUnprintedOrders(List<OrderRecord> orders) throws Exception {
        // Collects each order id once so the print-count lookup gets no duplicates. Records
        // sharing an id are still judged one by one below.
        List<String> orderIds = new ArrayList<>();
        for (OrderRecord order : orders)
        {
            final String orderId = order.getOrderId();
            if (!orderIds.contains(orderId))
            {
                orderIds.add(orderId);
            }
        }

        List<PrintCount> pcList = DaoHelper.getInstance().findPrintCountsByOrderId(orderIds);
        ArrayMap<String, PrintCount> keys = new ArrayMap<>();
        for (PrintCount count : pcList)
        {
            keys.put(count.orderId, count);
        }

        Iterator<OrderRecord> it = orders.iterator();
        while (it.hasNext())
        {
            OrderRecord order = it.next();
            PrintCount count = keys.get(order.getOrderId());
            // A record is kept when it has no print-count row or a count of zero or less; a count
            // of 1 or more removes it. The passed list is changed in place and returned.
            if (null == count || count.printCount <= 0)
            {
                continue;
            }

            // 该订单已打印，不再次打印
            it.remove();
        }

        return orders;
    }

    /**
     * 标记已选中
     * @param transformer 列表
     */
    static List<IntelliSalesStaItem> markCheckedItems(List<IntelliSalesStaItem> transformer) throws Exception {
        // Items already checked stay checked; this only adds checks and never removes one.
        for (IntelliSalesStaItem item : transformer)
        {
            if (item.isChecked)
            {
                // 已选中
                continue;
            }

            int sortProgress = item.sortingProgress;

            // For actual net settlement, sorting must be complete first. Example: sorting 80 and
            // quotation 100 stays unchecked, while the same progress under another settlement
            // method becomes checked.
            if (item.orderSetting.settlementMethod == GoodsSort.SettlementMethod.ActualNet.getValue()
                    && sortProgress < 100)
            {
                continue;
            }

            // 报价完成
            int quotationProgress = item.quotationProgress;
            // Uses `>=` so a quotation progress above 100 also counts as done.
            if (quotationProgress >= 100)
            {
                item.isChecked = true;
            }
        }
        return transformer;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_print);
        // The resulting `LocalIntent` is not kept; it is only constructed from the incoming
        // intent.
        new LocalIntent(getIntent());

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Starts from the default label until the filter drawer sends a new one through
        // `subscribeLabelEvents`.
        salesLabel = IntelliSalesLabel.getDefault();

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // UI
        initViews();

        // 选中标签
        subscribeLabelEvents();

        // 恢复状态
        refreshToggleState();
    }

    private void initViews()
    {
        headerView = findViewById(R.id.iv_header);
        statusIcon = findViewById(R.id.iv_status);
        toggleButton = findViewById(R.id.iv_toggle);
        statusText = findViewById(R.id.tv_status);
        drawerLayout = findViewById(R.id.drawer_layout);

        // The fragment receives the current label object, so a later `reload` starts from what
        // this screen holds.
        salesFragment = IntelliSalesFilterFragment.newInstance(salesLabel,
                true, true, false, false, true);

        // The filter UI is created here by code, in the `fl_filter` container, rather than
        // declared in the layout.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_filter, salesFragment)
                .commit();
    }

    /**
     * 重置计数并按开关状态刷新显示
     */
    private void refreshToggleState()
    {
        // Gives the tick timer a fresh counter at 0 and shows the closed or running state from the
        // toggle's selected flag, which the toggle click handler flips.
        elapsedCounter = new AtomicInteger();
        statusText.setText(!toggleButton.isSelected() ? R.string.ui_close : R.string.ui_motion);
        statusIcon.setImageDrawable(ContextCompat.getDrawable(this,
                !toggleButton.isSelected() ? R.drawable.shape_circle_gray : R.drawable.shape_circle_green));
    }

    private void subscribeLabelEvents()
    {
        // The subscription lives until the activity's DESTROY event. A new label only affects the
        // next load, not a run already in progress.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_INTELLI_SALES_LABEL)
                .setOnNext(event -> {

                    // Each received label locks the drawer; the save button unlocks it again.
                    drawerLayout.lockDrawer();

                    // The payload is cast without a type check, so this event id must carry an
                    // `IntelliSalesLabel`.
                    salesLabel = (IntelliSalesLabel) event.getPayload();
                })
                .build();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.fl_leading:
                finish();
                break;

            case R.id.iv_save:
                // 筛选
                drawerLayout.unlockDrawer();
                salesFragment.reload();
                break;

            case R.id.ll_hint:
                // 立即扫描打印一次
                loadAndPrintOrders(true);
                break;

            case R.id.iv_toggle:

                // Toggle
                if (!toggleButton.isSelected())
                {
                    // 开启打印
                    restartPrinting();

                    // 开始计时（60s 后每 5s 一次）
                    startAutoPrintTimer();
                    toggleButton.setSelected(true);
                }
                else
                {
                    // 停止打印
                    stopPrintTask();
                    stopAutoPrintCountdown();
                    stopBlinkTimer();
                    toggleButton.setSelected(false);
                }
                // Repeats what `refreshToggleState` shows but keeps the counter, since the on
                // branch relies on it still existing.
                statusText.setText(!toggleButton.isSelected() ? R.string.ui_close : R.string.ui_motion);
                statusIcon.setImageDrawable(ContextCompat.getDrawable(this,
                        !toggleButton.isSelected() ? R.drawable.shape_circle_gray : R.drawable.shape_circle_green));
                break;
        }
    }

    private void printRecord(OrderRecord order)
    {
        Logger.log(tag, "print = " + order.toString());

        // The print unit comes from the `LocalPrint` linked by the record's pid. With no pid, no
        // `LocalPrint` row or an empty unit, the NONE unit is used.
        Integer unitIndex = null;
        if (!TextUtils.isEmpty(order.getPid()))
        {
            LocalPrint print = DaoHelper.getInstance().getLocalPrint(order.getPid());
            if (null != print && !TextUtils.isEmpty(print.getUnit()))
            {
                unitIndex = PrintContentParam.PrintUnit.getValue(print.getUnit());
            }
        }

        if (null == unitIndex)
        {
            unitIndex = PrintContentParam.PrintUnit.NONE.getValue();
        }

        // 打印纸张大小
        final int printWidthFormat = CachePreference.INSTANCE.getPrintPaperWidth();
        PaperFormat paperFormat = PaperFormat.getPaperFormat(printWidthFormat);
        // Without a known paper width, the order is not printed and no print count is written, so
        // it stays unprinted and is tried again on the next scan.
        if (null == paperFormat)
        {
            ToastUtils.showResource(R.string.msg_not_paper_width);
            return;
        }

        PmData.DataPurpose dataPurpose = PmData.DataPurpose.PRINT;
        Consumer<String> orderCallback = printOrderId ->
        {
            // Runs when printing reports an order id. Adding a print count here is what makes
            // `filterUnprintedOrders` skip this order on the next scan, and an empty id records
            // nothing.
            if (!TextUtils.isEmpty(printOrderId))
            {
                final int orderType = 1;
                DaoHelper.getInstance().addPrintCount(printOrderId, orderType, null, null);
            }
        };

        // Each branch builds the print data for one order type and hands it to `printObservable`
        // with the same paper format and callback. Any other type prints nothing.
        if (order.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue())
        {
            // 打印分拣单
            Flowable<PmData> data = PrintOrderHelper.createDeliveryData(activityBrief, subShopInfo, order,
                    unitIndex, dataPurpose);

            addDisposable(PrintOrderHelper.printObservable(this, data, paperFormat, orderCallback));
        }
        else if (order.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                || order.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue())
        {
            // 打印 应收/付账 单
            Flowable<PmData> data = PrintOrderHelper.createSalesData(activityBrief, subShopInfo, order,
                    unitIndex, dataPurpose);

            addDisposable(PrintOrderHelper.printObservable(this, data, paperFormat, orderCallback));
        }
        else if (order.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue())
        {
            // 打印 报价单
            Flowable<PmData> data = PrintOrderHelper.createQuotationData(activityBrief, subShopInfo, order,
                    unitIndex);

            addDisposable(PrintOrderHelper.printObservable(this, data, paperFormat, orderCallback));
        }
        else if (order.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue())
        {
            // 打印 采购单
            Flowable<PmData> data = PrintOrderHelper.createPurchaseData(this, activityBrief, subShopInfo, order, unitIndex, dataPurpose);

            addDisposable(PrintOrderHelper.printObservable(this, data, paperFormat, orderCallback));
        }
    }


    // ------------------- 无限打印 -------------------

    /**
     * 闪烁
     */
    private void startBlinkTimer()
    {
        final AtomicBoolean blink = new AtomicBoolean();
        // Ticks every second starting at once. Each tick flips the icon between green and gray,
        // starting with gray because `blink` starts false. Errors are ignored, so the blinking
        // simply stops.
        blinkTimer = Flowable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(aLong ->
                {
                    if (blink.get())
                    {
                        statusIcon.setImageDrawable(ContextCompat.getDrawable(this,
                                R.drawable.shape_circle_green));
                    }
                    else
                    {
                        statusIcon.setImageDrawable(ContextCompat.getDrawable(this,
                                R.drawable.shape_circle_gray));
                    }

                    blink.set(!blink.get());

                }, throwable -> {
                });
        addDisposable(blinkTimer);
    }

    /**
     * 一直循环扫描打印
     */
    private void restartPrinting()
    {
        // Restarts the blink so it runs once per restart instead of stacking, then starts a scan
        // with the waiting message.
        resetBlinkTimer();
        loadAndPrintOrders(true);
    }

    /**
     * 开启循环监听：打印任务结束后每 5s 计数一次，累计 30 次后重新扫描打印
     */
    private void startAutoPrintTimer()
    {
        // Ticks first after 60 seconds, then every 5 seconds. Ticks while a run is in progress are
        // not counted. Example: if the first run finished before the first tick, the 30th counted
        // tick comes at 60 + 29 × 5 = 205 seconds, which triggers a restart.
        final int totalSeconds = 60;
        final int rounds = 5;

        autoPrintTimer = Flowable.interval(totalSeconds, rounds, TimeUnit.SECONDS)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(aLong -> {

                    // A null `printTask`, meaning no run has started, adds nothing to the count.
                    if (null != printTask && printTask.isDisposed())
                    {
                        if (null != elapsedCounter)
                        {
                            elapsedCounter.incrementAndGet();
                        }
                    }

                    // Resetting before `restartPrinting` lets counting start afresh after the new
                    // run finishes.
                    if (null != elapsedCounter && elapsedCounter.get() >= 30)
                    {
                        elapsedCounter.set(0);
                        restartPrinting();
                    }

                }, throwable -> {
                });
        addDisposable(autoPrintTimer);
    }

    private void stopAutoPrintCountdown()
    {
        if (null != elapsedCounter)
        {
            // Resetting the count means a later start waits a full 30 counted ticks again.
            elapsedCounter.set(0);
        }

        if (null != autoPrintTimer && !autoPrintTimer.isDisposed())
        {
            autoPrintTimer.dispose();
        }
    }

    private void stopBlinkTimer()
    {
        if (null != blinkTimer && !blinkTimer.isDisposed())
        {
            blinkTimer.dispose();
        }
    }

    private void resetBlinkTimer()
    {
        stopBlinkTimer();
        startBlinkTimer();
    }

    private void stopPrintTask()
    {
        if (null != printTask && !printTask.isDisposed())
        {
            printTask.dispose();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the flag that `onCreate` added.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
