package app.order.print;

import android.app.Activity;
import android.content.Context;

import android.text.TextUtils;

import com.evvilio.common.model.enums.DataReserve;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.PmData;
import android.view.View;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.network.param.DGoodsSortParam;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.aquaticproductdistribution.ui.model.GidOutStockStaItem;
import com.evvilio.zennedor.model.AiQuotationTable;
import app.data.model.agent.AgentNoItem;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.ClientAiQuotationTable;
import com.evvilio.zennedor.model.ColumnPairChecked;
import com.evvilio.zennedor.model.GidSomeThing;
import com.evvilio.zennedor.model.HttpBreakContinueSomeThing;
import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.LimitedNumberOfDigits;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.zennedor.model.LocalSettlementMethod;
import com.evvilio.zennedor.model.OrderRecordId;
import com.evvilio.zennedor.model.OrderFormatSetting;
import com.evvilio.zennedor.model.OrderRecordIdDao;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.PidAndGidSomeThing;
import com.evvilio.zennedor.model.PidSomeThing;
import com.evvilio.zennedor.model.PriceHistory;
import com.evvilio.zennedor.model.SearchPosition;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.zennedor.model.PendingOrder;
import com.evvilio.zennedor.model.DailyOrderIdSomeThing;
import com.evvilio.zennedor.model.StockDiscount;

import org.greenrobot.greendao.query.WhereCondition;

import androidx.core.util.Pair;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.log.Logger;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

/**
 * Per-activity (aid) and per-card (pid) settings kept in the local database (AidSomeThing,
 * LocalSettlementMethod, HttpBreakContinueSomeThing), the session checks that read them, and the
 * records built from synced orders.
 */
public class ConsumptionKeyBuilder {

    private static final String TAG = "ConsumptionKeyBuilder";

    private ConsumptionKeyBuilder() {
    }

    /**
     * Exchanges the stored token for a fresh one and stores it, then runs onSuccess on the main
     * thread. Without a stored token, or when the server refuses it, runs onFailure instead.
     */
    public static Disposable refreshTokenAndRun(Activity activity, Runnable onSuccess, Runnable onFailure) {
        if (PlatformPreference.INSTANCE.getToken() == null) {
            onFailure.run();
            return null;
        }
        return IApi.getPlatformService().refreshToken(IApi.getSharedToken())
                .compose(ApiCompose.handleOriginPlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    PlatformPreference.INSTANCE.setToken(response.token);
                    PlatformPreference.INSTANCE.setTokenETime(response.tokenETime);
                    if (!activity.isFinishing()) {
                        onSuccess.run();
                    }
                }, throwable -> {
                    Logger.error(TAG, "refreshTokenAndRun", throwable);
                    if (!activity.isFinishing()) {
                        onFailure.run();
                    }
                });
    }

    /**
     * When the activity's settings ask for it, deletes the local orders and sorts older than the
     * stored reserve periods, as the clear-cache setting screen does on confirm.
     */
    public static Disposable autoClearCache(Context context, ActivityBrief memberCard, SubShopInfo subShopInfo) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        AidSomeThing someThing = DaoHelper.getInstance().findAidSomeThing(aid);
        if (!AidSomeThing.getAutoClearCache(someThing, false)) {
            return null;
        }
        String orderReserve = AidSomeThing.getOrderReserve(someThing, DataReserve.In45day.getDescribe());
        boolean reserveUncollected = AidSomeThing.getUncollectedOrderReserve(someThing, true);
        String sortReserve = AidSomeThing.getSortDataReserve(someThing, DataReserve.In15day.getDescribe());
        Long orderTime = DataReserve.getTime(orderReserve);
        Long sortTime = DataReserve.getTime(sortReserve);
        boolean keepOrders = DataReserve.Reserve.getDescribe().equals(orderReserve);
        if ((!keepOrders && orderTime == null) || sortTime == null) {
            return null;
        }
        Flowable<List<OrderRecordId>> orders = keepOrders ? Flowable.<List<OrderRecordId>>just(new ArrayList<>())
                : DaoHelper.getInstance().observeOrderRecordIds(aid, mchId,
                OrderRecordIdDao.Properties.OrderType.notEq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()),
                OrderRecordIdDao.Properties.FinishTime.lt(orderTime));
        Flowable<List<OrderRecordId>> sorts = DaoHelper.getInstance().observeOrderRecordIds(aid, mchId,
                OrderRecordIdDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()),
                OrderRecordIdDao.Properties.FinishTime.lt(sortTime));
        long sortOrderTime = sortTime * 1000L * 1000000L;
        return Flowable.zip(orders, sorts, (orderRecords, sortRecords) -> {
            List<String> orderIds = new ArrayList<>();
            for (OrderRecordId record : orderRecords) {
                if (reserveUncollected
                        && record.getOrderType() == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                        && record.getOrderStatus() == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()) {
                    continue;
                }
                orderIds.add(record.getOrderId());
            }
            List<String> sortIds = new ArrayList<>();
            for (OrderRecordId record : sortRecords) {
                sortIds.add(record.getOrderId());
            }
            return App.getInstance().getDaoSession().callInTx(() -> {
                DaoHelper.getInstance().deleteAllByOrderIds(orderIds);
                DaoHelper.getInstance().deleteRelatedByOrderIds(sortIds);
                DaoHelper.getInstance().deleteGoodsSorts(new WhereCondition[]{
                        GoodsSortDao.Properties.OrderTime.lt(sortOrderTime),
                        GoodsSortDao.Properties.Status.notEq(GoodsSort.SortStatus.InStock.getValue())});
                return true;
            });
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(done -> Logger.log(TAG, "autoClearCache done"),
                        throwable -> Logger.error(TAG, "autoClearCache", throwable));
    }

    /**
     * The AidSomeThing row of aid, or a new one holding only aid when none is stored yet.
     */
    private static AidSomeThing aidSomeThing(String aid) {
        AidSomeThing someThing = DaoHelper.getInstance().findAidSomeThing(aid);
        if (someThing == null) {
            someThing = new AidSomeThing();
            someThing.aid = aid;
        }
        return someThing;
    }

    private static void save(AidSomeThing someThing) {
        DaoHelper.getInstance().saveAidSomeThing(someThing);
    }

    public static void setCaQuerySuccessFul(String aid, boolean success) {
        AidSomeThing someThing = aidSomeThing(aid);
        someThing.caQuerySuccessFul = success;
        save(someThing);
    }

    /**
     * Marks whether the aid's item infos (areas, routes, sellers) held locally are up to date; a
     * false makes the next sync query them again.
     */
    public static void setSynced(String aid, boolean synced) {
        setCaQuerySuccessFul(aid, synced);
    }

    public static void setSyncPageSize(String aid, int pageSize) {
        AidSomeThing someThing = aidSomeThing(aid);
        someThing.syncPageSize = pageSize;
        save(someThing);
    }

    public static void setSyncTimeSize(String aid, String timeSize) {
        AidSomeThing someThing = aidSomeThing(aid);
        someThing.syncTimeSize = timeSize;
        save(someThing);
    }

    public static void setPrintFontSize(String aid, int fontSize) {
        AidSomeThing someThing = aidSomeThing(aid);
        someThing.printFontSize = fontSize;
        save(someThing);
    }

    public static void setAutoInStock(String aid, boolean autoInStock) {
        AidSomeThing someThing = aidSomeThing(aid);
        someThing.autoInStock = autoInStock;
        save(someThing);
    }

    public static void setAutoOutStock(String aid, boolean autoOutStock) {
        AidSomeThing someThing = aidSomeThing(aid);
        someThing.autoOutStock = autoOutStock;
        save(someThing);
    }

    /** The data-keeping settings of the clear-cache screen (order and sort periods as DataReserve describe labels). */
    public static void setDataReserve(String aid, String orderReserve, boolean uncollectedOrderReserve, String sortDataReserve,
                                      boolean autoClearCache, boolean toDoListReserve) {
        AidSomeThing someThing = aidSomeThing(aid);
        someThing.orderReserve = orderReserve;
        someThing.uncollectedOrderReserve = uncollectedOrderReserve;
        someThing.sortDataReserve = sortDataReserve;
        someThing.autoClearCache = autoClearCache;
        someThing.toDoListReserve = toDoListReserve;
        save(someThing);
    }

    public static void setWarehousePid(String aid, String pid) {
        AidSomeThing someThing = aidSomeThing(aid);
        someThing.warehousePid = pid;
        save(someThing);
    }

    public static void setHairyBirdWarehousePid(String aid, String pid) {
        AidSomeThing someThing = aidSomeThing(aid);
        someThing.hairyBirdWarehousePid = pid;
        save(someThing);
    }

    public static void setAllowTemporaryCreateGoods(String aid, boolean allow) {
        AidSomeThing someThing = aidSomeThing(aid);
        someThing.allowTemporaryCreateGoods = allow;
        save(someThing);
    }

    public static void setForceEnterClient(String aid, boolean force) {
        AidSomeThing someThing = aidSomeThing(aid);
        someThing.forceEnterClient = force;
        save(someThing);
    }

    public static void setAiQuotationDescription(String aid, String description) {
        AidSomeThing someThing = aidSomeThing(aid);
        someThing.aiQuotationDescription = description;
        save(someThing);
    }

    public static void setGoodsStandardPriceQuotation(String aid, boolean quotation) {
        AidSomeThing someThing = aidSomeThing(aid);
        someThing.goodsStandardPriceQuotation = quotation;
        save(someThing);
    }

    public static void setLocalMeasurementUnit(String aid, String unit) {
        AidSomeThing someThing = aidSomeThing(aid);
        someThing.localMeasurementUnit = unit;
        save(someThing);
    }

    public static void setAllQuotationDetailTableUploadTimeStamp(String aid, Long timeStamp) {
        AidSomeThing someThing = aidSomeThing(aid);
        someThing.allQuotationDetailTableUploadTimeStamp = timeStamp;
        save(someThing);
    }

    /**
     * Stores the order settings of the aid as the order setting screen shows them.
     */
    public static void saveAidSettings(String aid, int settlementMethod, int priceImportMethod,
                                       Boolean orderConsolidation, Boolean filterGoodsWithQuantityOf0,
                                       Boolean orderTimeSameAsDeliveryTime, Boolean consolidateSettleSameGoods,
                                       Boolean sameHsCode, Boolean sameLocalName,
                                       Boolean combineGoodsWithDiffNoteNotAllowed) {
        AidSomeThing someThing = aidSomeThing(aid);
        someThing.settlementMethod = settlementMethod;
        someThing.priceImportMethod = priceImportMethod;
        someThing.orderConsolidation = orderConsolidation;
        someThing.filterGoodsWithQuantityOf0 = filterGoodsWithQuantityOf0;
        someThing.orderTimeSameAsDeliveryTime = orderTimeSameAsDeliveryTime;
        someThing.consolidateSettleSameGoods = consolidateSettleSameGoods;
        someThing.sameHsCode = sameHsCode;
        someThing.sameLocalName = sameLocalName;
        someThing.combineGoodsWithDiffNoteNotAllowed = combineGoodsWithDiffNoteNotAllowed;
        save(someThing);
    }

    public static int getActualNetSettlementMethodValue() {
        return GoodsSort.SettlementMethod.ActualNet.getValue();
    }

    public static int getSystemAutomaticPriceImportMethodValue() {
        return IntelliSalesStaItem.PriceImportMethod.SystemAutomatic.getValue();
    }

    private static boolean isTrue(Boolean value) {
        return value != null && value;
    }

    public static int getSettlementMethod(AidSomeThing someThing) {
        return someThing != null && someThing.settlementMethod != null
                ? someThing.settlementMethod : getActualNetSettlementMethodValue();
    }

    public static int getPriceImportMethod(AidSomeThing someThing) {
        return someThing != null && someThing.priceImportMethod != null
                ? someThing.priceImportMethod : getSystemAutomaticPriceImportMethodValue();
    }

    public static boolean isOrderConsolidation(AidSomeThing someThing) {
        return someThing != null && isTrue(someThing.orderConsolidation);
    }

    public static boolean isFilterGoodsWithQuantityOf0(AidSomeThing someThing) {
        return someThing != null && isTrue(someThing.filterGoodsWithQuantityOf0);
    }

    public static boolean isOrderTimeSameAsDeliveryTime(AidSomeThing someThing) {
        return someThing != null && isTrue(someThing.orderTimeSameAsDeliveryTime);
    }

    public static boolean isConsolidateSettleSameGoods(AidSomeThing someThing) {
        return someThing != null && isTrue(someThing.consolidateSettleSameGoods);
    }

    public static boolean isSameHsCode(AidSomeThing someThing) {
        return someThing != null && isTrue(someThing.sameHsCode);
    }

    public static boolean isSameLocalName(AidSomeThing someThing) {
        return someThing != null && isTrue(someThing.sameLocalName);
    }

    public static boolean isCombineGoodsWithDiffNoteNotAllowed(AidSomeThing someThing) {
        return someThing != null && isTrue(someThing.combineGoodsWithDiffNoteNotAllowed);
    }

    /*
     * The overloads below read the client's own settings (LocalSettlementMethod) first; a setting
     * the client leaves unset falls back to the aid's.
     */

    public static int getSettlementMethod(LocalSettlementMethod client, AidSomeThing someThing) {
        return client != null && client.settlementMethod != null ? client.settlementMethod : getSettlementMethod(someThing);
    }

    public static int getPriceImportMethod(LocalSettlementMethod client, AidSomeThing someThing) {
        return client != null && client.priceImportMethod != null ? client.priceImportMethod : getPriceImportMethod(someThing);
    }

    public static boolean isOrderConsolidation(LocalSettlementMethod client, AidSomeThing someThing) {
        return client != null && client.orderConsolidation != null ? client.orderConsolidation : isOrderConsolidation(someThing);
    }

    public static boolean isFilterGoodsWithQuantityOf0(LocalSettlementMethod client, AidSomeThing someThing) {
        return client != null && client.filterGoodsWithQuantityOf0 != null ? client.filterGoodsWithQuantityOf0 : isFilterGoodsWithQuantityOf0(someThing);
    }

    public static boolean isOrderTimeSameAsDeliveryTime(LocalSettlementMethod client, AidSomeThing someThing) {
        return client != null && client.orderTimeSameAsDeliveryTime != null ? client.orderTimeSameAsDeliveryTime : isOrderTimeSameAsDeliveryTime(someThing);
    }

    public static boolean isConsolidateSettleSameGoods(LocalSettlementMethod client, AidSomeThing someThing) {
        return client != null && client.consolidateSettleSameGoods != null ? client.consolidateSettleSameGoods : isConsolidateSettleSameGoods(someThing);
    }

    public static boolean isSameHsCode(LocalSettlementMethod client, AidSomeThing someThing) {
        return client != null && client.sameHsCode != null ? client.sameHsCode : isSameHsCode(someThing);
    }

    public static boolean isSameLocalName(LocalSettlementMethod client, AidSomeThing someThing) {
        return client != null && client.sameLocalName != null ? client.sameLocalName : isSameLocalName(someThing);
    }

    public static boolean isCombineGoodsWithDiffNoteNotAllowed(LocalSettlementMethod client, AidSomeThing someThing) {
        return client != null && client.combineGoodsWithDiffNoteNotAllowed != null
                ? client.combineGoodsWithDiffNoteNotAllowed : isCombineGoodsWithDiffNoteNotAllowed(someThing);
    }

    /**
     * The amount decimals of the client, else those of the activity's psfFree (two by default).
     */
    public static int getAmountReserveDecimals(LocalSettlementMethod client, long psfFree) {
        return client != null && client.reserveDecimalsWei != null ? client.reserveDecimalsWei
                : ActivityBrief.PsfFreeField.getReserveDecimalsWei(psfFree, ReserveDecimals.TwoWei.getValue());
    }

    public static int getSingleItemAmountReserveDecimals(LocalSettlementMethod client, long psfFree) {
        return client != null && client.singleItemAmountReserveDecimals != null ? client.singleItemAmountReserveDecimals
                : getReserveDecimalsWei(psfFree);
    }

    public static int getCarryType(LocalSettlementMethod client, long psfFree) {
        return client != null && client.carryType != null ? client.carryType
                : ActivityBrief.PsfFreeField.getCarryType(psfFree, LocalDecimalFormat.CarryType.RoundHalfUp.getValue());
    }

    /**
     * The single item amount decimals of psfFree; Default when none is set.
     */
    public static int getReserveDecimalsWei(long psfFree) {
        return ActivityBrief.PsfFreeField.getSingleItemAmountReserveDecimalsWei(psfFree, ReserveDecimals.Default.getValue());
    }

    public static boolean isForceEnterClient(AidSomeThing someThing) {
        return someThing != null && isTrue(someThing.forceEnterClient);
    }

    public static boolean isTemporaryCreateGoodsAllowed(AidSomeThing someThing) {
        return someThing != null && isTrue(someThing.allowTemporaryCreateGoods);
    }

    public static boolean isShowZeroQuantityGoods(AidSomeThing someThing) {
        return AidSomeThing.getShowZeroQuantityGoods(someThing);
    }

    public static boolean isZeroNumberGoodsVisible(AidSomeThing someThing) {
        return AidSomeThing.getShowZeroQuantityGoods(someThing);
    }

    public static boolean isShowZeroNumber(AidSomeThing someThing) {
        return AidSomeThing.getShowZeroQuantityGoods(someThing);
    }

    public static String getAiQuotationDescription(AidSomeThing someThing) {
        return someThing == null ? null : someThing.aiQuotationDescription;
    }

    /**
     * Clears or sets the failed mark of the aid's resumable sync of the given interface type.
     */
    public static void setSyncFailed(String aid, Long mchId, String interfaceType, boolean failed) {
        HttpBreakContinueSomeThing thing = DaoHelper.getInstance().findHttpBreakContinueSomeThing(aid, mchId, interfaceType);
        if (thing == null) {
            return;
        }
        thing.syncFailed = failed;
        DaoHelper.getInstance().saveHttpBreakContinueSomeThing(thing);
    }

    /**
     * Stores where a resumable sync stands before it fetches a page: the page and its size, the
     * query window (lastAnchor to endTime) and the down limit the finished sync will save.
     */
    public static void saveSyncProgress(String aid, Long mchId, String interfaceType, Integer pageIndex,
                                        Integer pageSize, Long lastAnchor, Long endTime, Long saveTime,
                                        boolean syncFailed) {
        HttpBreakContinueSomeThing thing = DaoHelper.getInstance().findHttpBreakContinueSomeThing(aid, mchId, interfaceType);
        if (thing == null) {
            thing = new HttpBreakContinueSomeThing();
            thing.aid = aid;
            thing.mchId = mchId;
            thing.interfaceType = interfaceType;
        }
        thing.pageIndex = pageIndex;
        thing.pageSize = pageSize;
        thing.lastAnchor = lastAnchor;
        thing.endTime = endTime;
        thing.saveTime = saveTime;
        thing.syncFailed = syncFailed;
        DaoHelper.getInstance().saveHttpBreakContinueSomeThing(thing);
    }

    public static void updateSyncPageCount(String aid, Long mchId, String interfaceType, Integer pageCount, Integer totalNumber) {
        HttpBreakContinueSomeThing thing = DaoHelper.getInstance().findHttpBreakContinueSomeThing(aid, mchId, interfaceType);
        if (thing == null) {
            return;
        }
        thing.pageCount = pageCount;
        thing.totalNumber = totalNumber;
        DaoHelper.getInstance().saveHttpBreakContinueSomeThing(thing);
    }

    /**
     * One price record per goods line of a price sync order, read from the same note fields as
     * its team items: price type in net, price in wastage, department in introduceNum and name,
     * time in introduce, operator in the order's note and note1. Lines without gid, type or price
     * are skipped.
     */
    public static List<PriceHistory> buildPriceHistories(OrderRecord orderRecord) {
        List<PriceHistory> histories = new ArrayList<>();
        List<ItemNote> notes = orderRecord.itemNote;
        if (notes == null) {
            return histories;
        }
        for (ItemNote note : notes) {
            if (note.gid == null || note.net == null || note.wastage == null) {
                continue;
            }
            PriceHistory history = new PriceHistory();
            history.gid = note.gid;
            history.priceType = note.net;
            history.price = note.wastage;
            history.pid = orderRecord.pid;
            history.teamId = note.introduceNum == null ? 0 : note.introduceNum;
            history.teamName = note.name;
            history.opName = orderRecord.note;
            history.opSn = orderRecord.note1;
            history.note = note.tboxNote;
            history.latest = false;
            if (!TextUtils.isEmpty(note.introduce)) {
                try {
                    history.time = Long.parseLong(note.introduce);
                } catch (NumberFormatException ignored) {
                }
            }
            histories.add(history);
        }
        return histories;
    }

    private static long timeOf(Long time) {
        return time == null ? 0L : time;
    }

    /**
     * Keeps the shop's AI quotation table only when it is newer than the stored one.
     */
    public static void saveAiQuotationIfNewer(String aid, Long mchId, AiQuotationTable table) {
        AiQuotationTable stored = DaoHelper.getInstance().findAiQuotationTable(aid, mchId);
        if (stored != null && timeOf(stored.getTime()) >= timeOf(table.getTime())) {
            return;
        }
        DaoHelper.getInstance().deleteAiQuotationTables(aid, mchId);
        List<AiQuotationTable> tables = new ArrayList<>();
        tables.add(table);
        DaoHelper.getInstance().saveAiQuotationTables(tables);
    }

    /**
     * Keeps the client's AI quotation table only when it is newer than the stored one; the
     * client keeps one table.
     */
    public static void saveClientAiQuotationIfNewer(String aid, Long mchId, String pid, ClientAiQuotationTable table) {
        ClientAiQuotationTable stored = DaoHelper.getInstance().findClientAiQuotation(aid, mchId, pid);
        if (stored != null && timeOf(stored.getTime()) >= timeOf(table.getTime())) {
            return;
        }
        DaoHelper.getInstance().deleteClientAiQuotations(aid, mchId, pid);
        table.setId(null);
        List<ClientAiQuotationTable> tables = new ArrayList<>();
        tables.add(table);
        DaoHelper.getInstance().saveClientAiQuotations(tables);
    }

    /*
     * Switches of the billing general setting screen, stored with the aid.
     */

    public static boolean isSwitchOneChecked(AidSomeThing someThing) {
        return someThing != null && isTrue(someThing.sortedSortModeImport);
    }

    public static boolean isSwitchTwoChecked(AidSomeThing someThing) {
        return someThing != null && isTrue(someThing.systemDefaultModeImport);
    }

    public static boolean isSwitchThreeChecked(AidSomeThing someThing) {
        return someThing != null && isTrue(someThing.customTableImport);
    }

    public static void setSwitchOneChecked(String aid, boolean checked) {
        AidSomeThing someThing = aidSomeThing(aid);
        someThing.sortedSortModeImport = checked;
        save(someThing);
    }

    public static void setSwitchTwoChecked(String aid, boolean checked) {
        AidSomeThing someThing = aidSomeThing(aid);
        someThing.systemDefaultModeImport = checked;
        save(someThing);
    }

    public static void setSwitchThreeChecked(String aid, boolean checked) {
        AidSomeThing someThing = aidSomeThing(aid);
        someThing.customTableImport = checked;
        save(someThing);
    }

    /**
     * True while now (seconds) is before the deadline (seconds), when the activity may still be
     * used in full.
     */
    public static boolean isBeforeNow(long deadline) {
        return DateUtils.getCurrentTime() < deadline;
    }

    public static boolean isBeforeDeadline(long deadline) {
        return isBeforeNow(deadline);
    }

    /**
     * Emits isBeforeNow(deadline) on subscription.
     */
    public static Flowable<Boolean> observeDeadlinePassed(long deadline) {
        return ApiCompose.create(() -> isBeforeNow(deadline));
    }

    public static Flowable<Boolean> observeDeadlinePassedCached(long deadline) {
        return observeDeadlinePassed(deadline);
    }

    /*
     * Use limits of the aid, as stored with it. Before the deadline an unset limit does not
     * limit; after it, an unset limit allows nothing.
     */

    public static long getOidSerialValueLimit(AidSomeThing someThing) {
        return AidSomeThing.getCertificationOidSerialValueLimit(someThing, Long.MAX_VALUE);
    }

    public static long getSortCountLimit(AidSomeThing someThing) {
        return AidSomeThing.getCertificationSortCountLimit(someThing, Long.MAX_VALUE);
    }

    public static long getCreateOrderCountLimit(AidSomeThing someThing) {
        return AidSomeThing.getCertificationCreateOrderCountLimit(someThing, Long.MAX_VALUE);
    }

    public static long getOidSerialLimit(AidSomeThing someThing) {
        return AidSomeThing.getExpiredOidSerialValueLimit(someThing, 0L);
    }

    public static long getExpiredSortCountLimit(AidSomeThing someThing) {
        return AidSomeThing.getExpiredSortCountLimit(someThing, 0L);
    }

    public static long getCreateOrderCountLimit2(AidSomeThing someThing) {
        return AidSomeThing.getExpiredCreateOrderCountLimit(someThing, 0L);
    }

    public static long getCheckedOrderCountLimitByAid(String aid) {
        return AidSomeThing.getCheckedOrderCountLimit(DaoHelper.getInstance().findAidSomeThing(aid), Long.MAX_VALUE);
    }

    public static long getCentralizedBillingClientCountLimitByAid(String aid) {
        return AidSomeThing.getCentralizedBillingClientCountLimit(DaoHelper.getInstance().findAidSomeThing(aid), Long.MAX_VALUE);
    }

    public static long getExistClientCountLimitByAid(String aid) {
        return AidSomeThing.getExistClientCountLimit(DaoHelper.getInstance().findAidSomeThing(aid), Long.MAX_VALUE);
    }

    public static long getSingleImportGoodsCountLimitByAid(String aid) {
        return AidSomeThing.getSingleImportGoodsCountLimit(DaoHelper.getInstance().findAidSomeThing(aid), Long.MAX_VALUE);
    }

    public static long getGeneralGoodsCountLimit(String aid) {
        return AidSomeThing.getExistGeneralGoodsCountLimit(DaoHelper.getInstance().findAidSomeThing(aid), Long.MAX_VALUE);
    }

    /**
     * The note of the branch the card is in while in branch mode, else the card's merchant auth.
     */
    public static String getBranchNoteOrAuth(ConsumptionDetail card) {
        if (card.getBranchModeX() && card.getBranch() != null) {
            for (BranchItem branch : card.getBranch()) {
                if (branch.mid != null && branch.mid.equals(card.getBranchIdX()) && !TextUtils.isEmpty(branch.note)) {
                    return branch.note;
                }
            }
        }
        return card.getMch_auth();
    }

    /**
     * The non-empty task remarks (client areas) of the logged-in account; empty without an
     * account or tasks.
     */
    public static List<String> getAccountTaskRemarks(AccountItem account) {
        List<String> remarks = new ArrayList<>();
        if (account == null || account.task == null) {
            return remarks;
        }
        for (AccountItem.Task task : account.task) {
            if (task != null && !TextUtils.isEmpty(task.remark) && !remarks.contains(task.remark)) {
                remarks.add(task.remark);
            }
        }
        return remarks;
    }

    public static List<String> getAddressCodes(AccountItem account) {
        return getAccountTaskRemarks(account);
    }

    public static long getGoodsLimit(String aid) {
        return getGeneralGoodsCountLimit(aid);
    }

    public static long getMaxImportCount(String aid) {
        return AidSomeThing.getSingleImportClientCountLimit(DaoHelper.getInstance().findAidSomeThing(aid), Long.MAX_VALUE);
    }

    public static long getMaxCustomerCount(String aid) {
        return getExistClientCountLimitByAid(aid);
    }

    /**
     * The most labels (item infos: areas, routes, sellers) the aid may hold.
     */
    public static long getMaxLabelCount(String aid) {
        return AidSomeThing.getCAQueryCountLimit(DaoHelper.getInstance().findAidSomeThing(aid), Long.MAX_VALUE);
    }

    /**
     * The aid's item infos (labels) of the given types. They are read from the local database
     * once the aid's item infos have been fetched; before that, or when fetchRemote is true, they
     * are fetched from the server and stored first.
     */
    public static Flowable<List<ItemInfo>> queryItemInfosByTypes(String aid, boolean fetchRemote, List<Integer> types) {
        return ApiCompose.create(() -> fetchRemote
                || !AidSomeThing.isCaQuerySuccessFul(DaoHelper.getInstance().findAidSomeThing(aid)))
                .flatMap(remote -> {
                    if (!remote) {
                        return Flowable.just(DaoHelper.getInstance().findItemInfos(aid, types));
                    }
                    return IApi.getPlatformService().getAQuery(IApi.getSharedToken(), aid)
                            .compose(ApiCompose.handleBasePlatformCode())
                            .map(itemInfos -> {
                                for (ItemInfo itemInfo : itemInfos) {
                                    itemInfo.aid = aid;
                                }
                                DaoHelper.getInstance().replaceItemInfos(aid, itemInfos);
                                setCaQuerySuccessFul(aid, true);
                                return DaoHelper.getInstance().findItemInfos(aid, types);
                            });
                });
    }

    public static Flowable<List<ItemInfo>> queryItemInfos(String aid, Integer type) {
        return queryItemInfosByTypes(aid, false, Collections.singletonList(type));
    }

    /**
     * The export columns the aid keeps for a module and output format; the module's default
     * columns, stored for later edits, when none are kept yet.
     */
    public static List<LabelPairChecked> getLabelPairs(String aid, int activityMode,
                                                       LabelPairChecked.ModuleType moduleType,
                                                       LabelPairChecked.OutputFormat outputFormat) {
        List<LabelPairChecked> pairs = new ArrayList<>();
        for (LabelPairChecked pair : DaoHelper.getInstance().findLabelPairsChecked(aid, activityMode, moduleType.name())) {
            if (outputFormat.name().equals(pair.outputFormat)) {
                pairs.add(pair);
            }
        }
        if (pairs.isEmpty()) {
            pairs = LabelPairChecked.getDefaultLabelPairChecked(aid, activityMode, moduleType, outputFormat);
            for (int i = 0; i < pairs.size(); i++) {
                pairs.get(i).index = i;
            }
            DaoHelper.getInstance().saveLabelPairChecked(pairs);
        }
        return pairs;
    }

    /**
     * The checked ones of getLabelPairs, in their order.
     */
    public static List<LabelPairChecked> getCheckedLabels(String aid, int activityMode,
                                                          LabelPairChecked.ModuleType moduleType,
                                                          LabelPairChecked.OutputFormat outputFormat) {
        List<LabelPairChecked> checked = new ArrayList<>();
        for (LabelPairChecked pair : getLabelPairs(aid, activityMode, moduleType, outputFormat)) {
            if (pair.checked) {
                checked.add(pair);
            }
        }
        return checked;
    }

    /**
     * The table columns the aid keeps for a module; the module's default columns, stored for
     * later edits, when none are kept yet.
     */
    public static List<ColumnPairChecked> getColumnPairs(String aid, int activityMode, LabelPairChecked.ModuleType moduleType) {
        List<ColumnPairChecked> pairs = DaoHelper.getInstance().findColumnPairChecked(aid, activityMode, moduleType.name());
        if (pairs.isEmpty()) {
            pairs = ColumnPairChecked.getDefaultColumnPairChecked(aid, activityMode, moduleType);
            DaoHelper.getInstance().saveColumnPairChecked(pairs);
        }
        return pairs;
    }

    /*
     * Rounding of money. Amounts are in fen unless said otherwise. The client's (pid's) own
     * settlement settings come first, then the activity's (psfFree).
     */

    private static LocalSettlementMethod settlementOf(String pid) {
        return TextUtils.isEmpty(pid) ? null : DaoHelper.getInstance().findLocalSettlementMethod(pid);
    }

    /**
     * An order total rounded to the amount decimals and carry type of the client.
     */
    public static double calcSettledPsfFee(ActivityBrief brief, String pid, double fen) {
        LocalSettlementMethod client = settlementOf(pid);
        long psfFree = brief.getPsfFree();
        return LocalDecimalFormat.getDecimalFormatInFen(fen, getAmountReserveDecimals(client, psfFree), getCarryType(client, psfFree));
    }

    public static double calcOrderPrice(ActivityBrief brief, String pid, double fen) {
        return calcSettledPsfFee(brief, pid, fen);
    }

    /**
     * An order total rounded by the activity's own rule.
     */
    public static double roundAmountByPsf(ActivityBrief brief, double fen) {
        return calcSettledPsfFee(brief, null, fen);
    }

    /**
     * A goods line amount rounded to the single item decimals of the client; with the default
     * single item decimals, to whole fen.
     */
    public static double roundSettlementAmount(ActivityBrief brief, String pid, double fen) {
        LocalSettlementMethod client = settlementOf(pid);
        long psfFree = brief.getPsfFree();
        int decimals = getSingleItemAmountReserveDecimals(client, psfFree);
        if (decimals == ReserveDecimals.Default.getValue()) {
            decimals = ReserveDecimals.TwoWei.getValue();
        }
        return LocalDecimalFormat.getDecimalFormatInFen(fen, decimals, getCarryType(client, psfFree));
    }

    public static double calcItemPrice(ActivityBrief brief, String pid, double fen) {
        return roundSettlementAmount(brief, pid, fen);
    }

    public static double salesSupplyRoundSettlementAmount(ActivityBrief brief, String pid, double fen) {
        return roundSettlementAmount(brief, pid, fen);
    }

    public static double roundSalesMoney(ActivityBrief brief, String pid, double fen) {
        return roundSettlementAmount(brief, pid, fen);
    }

    /**
     * A payable amount in yuan rounded by the client's rule, with its text as shown (no trailing
     * zeros).
     */
    public static Pair<Double, String> formatRoundedPrice(ActivityBrief brief, String pid, double yuan) {
        LocalSettlementMethod client = settlementOf(pid);
        long psfFree = brief.getPsfFree();
        int decimals = getAmountReserveDecimals(client, psfFree);
        double rounded = LocalDecimalFormat.getDecimalFormat(yuan, decimals, getCarryType(client, psfFree));
        return new Pair<>(rounded, new DecimalFormat("0" + ReserveDecimals.getPattern(ReserveDecimals.getDescribe(decimals))).format(rounded));
    }

    public static Pair<Double, String> calcDiscountedAmount(ActivityBrief brief, String pid, double yuan) {
        return formatRoundedPrice(brief, pid, yuan);
    }

    public static Pair<Double, String> roundAndFormatPrice(ActivityBrief brief, double yuan) {
        return formatRoundedPrice(brief, null, yuan);
    }

    /*
     * Settings of one screen (pageName) of the aid.
     */

    private static PageSomeThing pageSomeThing(String aid, String pageName) {
        PageSomeThing someThing = DaoHelper.getInstance().findPageSomeThing(aid, pageName);
        if (someThing == null) {
            someThing = new PageSomeThing();
            someThing.aid = aid;
            someThing.pageName = pageName;
        }
        return someThing;
    }

    private static void save(PageSomeThing someThing) {
        DaoHelper.getInstance().savePageSomeThing(someThing);
    }

    /**
     * The out-stock settings of a screen: negative inventory allowed, out-stock amount required.
     */
    public static void savePageStockFlags(String aid, String pageName, Integer negativeInventoryEnable,
                                          Integer goodsOutStockAmountMust) {
        PageSomeThing someThing = pageSomeThing(aid, pageName);
        someThing.negativeInventoryEnable = negativeInventoryEnable;
        someThing.goodsOutStockAmountMust = goodsOutStockAmountMust;
        save(someThing);
    }

    public static void setAutoFetchPQPrice(String aid, String pageName, boolean checked) {
        PageSomeThing someThing = pageSomeThing(aid, pageName);
        someThing.autoFetchPQPrice = checked;
        save(someThing);
    }

    public static void setHideLabelPrinted(String aid, String pageName, boolean checked) {
        PageSomeThing someThing = pageSomeThing(aid, pageName);
        someThing.hideLabelPrinted = checked;
        save(someThing);
    }

    public static void setAutoPendingOrder(String aid, String pageName, boolean checked) {
        PageSomeThing someThing = pageSomeThing(aid, pageName);
        someThing.autoPendingOrder = checked;
        save(someThing);
    }

    public static void setSalesFilterOrderDate(String aid, String pageName, Integer orderDate) {
        PageSomeThing someThing = pageSomeThing(aid, pageName);
        someThing.salesFilterOrderDate = orderDate;
        save(someThing);
    }

    public static void setSalesFilterPid(String aid, String pageName, String pid) {
        PageSomeThing someThing = pageSomeThing(aid, pageName);
        someThing.salesFilterPid = pid;
        save(someThing);
    }

    public static void setBillingDefaultPid(String aid, String pageName, String pid) {
        PageSomeThing someThing = pageSomeThing(aid, pageName);
        someThing.billingSettingDefaultPid = pid;
        save(someThing);
    }

    public static void setWarehousePid(String aid, String pageName, String pid) {
        PageSomeThing someThing = pageSomeThing(aid, pageName);
        someThing.warehousePid = pid;
        save(someThing);
    }

    public static void setInventoryType(String aid, String pageName, Integer type) {
        PageSomeThing someThing = pageSomeThing(aid, pageName);
        someThing.inventoryType = type;
        save(someThing);
    }

    public static void savePageInventoryMethod(String aid, String pageName, Integer method) {
        PageSomeThing someThing = pageSomeThing(aid, pageName);
        someThing.inventoryMethod = method;
        save(someThing);
    }

    public static void setInventoryGidList(String aid, String pageName, List<Integer> gids) {
        PageSomeThing someThing = pageSomeThing(aid, pageName);
        someThing.inventoryGidList = gids;
        save(someThing);
    }

    public static void setInventoryMainKindMidList(String aid, String pageName, List<Long> mids) {
        PageSomeThing someThing = pageSomeThing(aid, pageName);
        someThing.inventoryMainKindMidList = mids;
        save(someThing);
    }

    public static void setInventorySubKindMidList(String aid, String pageName, List<Long> mids) {
        PageSomeThing someThing = pageSomeThing(aid, pageName);
        someThing.inventorySubKindMidList = mids;
        save(someThing);
    }

    public static void savePageInventoryAgentNoList(String aid, String pageName, List<AgentNoItem> agents) {
        PageSomeThing someThing = pageSomeThing(aid, pageName);
        someThing.inventoryAgentNoList = agents;
        save(someThing);
    }

    /*
     * Settings of one client (pid).
     */

    private static PidSomeThing pidSomeThing(String pid) {
        PidSomeThing someThing = DaoHelper.getInstance().findPidRecord(pid);
        if (someThing == null) {
            someThing = new PidSomeThing();
            someThing.pid = pid;
        }
        return someThing;
    }

    private static void save(PidSomeThing someThing) {
        DaoHelper.getInstance().savePidSomeThing(someThing);
    }

    public static void setCashierPid(String pid, String cashierPid) {
        PidSomeThing someThing = pidSomeThing(pid);
        someThing.cashierPid = cashierPid;
        save(someThing);
    }

    public static void setLocalPagePrompt(String pid, String prompt) {
        PidSomeThing someThing = pidSomeThing(pid);
        someThing.localPagePrompt = prompt;
        save(someThing);
    }

    public static void setImageModelSelection(String pid, String selection) {
        PidSomeThing someThing = pidSomeThing(pid);
        someThing.imageModelSelection = selection;
        save(someThing);
    }

    public static void setOrderModelSelection(String pid, String selection) {
        PidSomeThing someThing = pidSomeThing(pid);
        someThing.orderModelSelection = selection;
        save(someThing);
    }

    public static void setOrderAgent(String pid, Integer orderAgent) {
        PidSomeThing someThing = pidSomeThing(pid);
        someThing.orderAgent = orderAgent;
        save(someThing);
    }

    public static void setPlusAutoWrap(String pid, boolean autoWrap) {
        PidSomeThing someThing = pidSomeThing(pid);
        someThing.plusAutoWrap = autoWrap;
        save(someThing);
    }

    public static void setClientQuotationText(String pid, String text) {
        PidSomeThing someThing = pidSomeThing(pid);
        someThing.clientQuotationText = text;
        save(someThing);
    }

    /*
     * Settings of one goods (gid, the goods' mid).
     */

    private static GidSomeThing gidSomeThing(int gid) {
        GidSomeThing someThing = DaoHelper.getInstance().findGidSomeThing(gid);
        if (someThing == null) {
            someThing = new GidSomeThing();
            someThing.gid = gid;
        }
        return someThing;
    }

    private static void save(GidSomeThing someThing) {
        DaoHelper.getInstance().saveGidSomeThing(someThing);
    }

    public static void setDailyInStockAppraisalPrice(int gid, Integer price) {
        GidSomeThing someThing = gidSomeThing(gid);
        someThing.dailyInStockAppraisalPrice = price;
        save(someThing);
    }

    public static void setDailyOutStockAppraisalPrice(int gid, Integer price) {
        GidSomeThing someThing = gidSomeThing(gid);
        someThing.dailyOutStockAppraisalPrice = price;
        save(someThing);
    }

    public static void setGidMultiPieceOneCode(int gid, boolean multiPieceOneCode) {
        GidSomeThing someThing = gidSomeThing(gid);
        someThing.multiPieceOneCode = multiPieceOneCode;
        save(someThing);
    }

    public static void saveEntireZhiEnterMode(int gid, Integer mode) {
        GidSomeThing someThing = gidSomeThing(gid);
        someThing.bbEntireZhiEnterMode = mode;
        save(someThing);
    }

    public static void setZhiNumberPerPieceByZhi(int gid, Integer number) {
        GidSomeThing someThing = gidSomeThing(gid);
        someThing.zhiNumberPerPieceByZhi = number;
        save(someThing);
    }

    public static void setQuantityPerPieceByZhi(int gid, Integer quantity) {
        GidSomeThing someThing = gidSomeThing(gid);
        someThing.quantityPerPieceByZhi = quantity;
        save(someThing);
    }

    public static void setZhiNumberPerPieceByPiece(int gid, Integer number) {
        GidSomeThing someThing = gidSomeThing(gid);
        someThing.zhiNumberPerPieceByPiece = number;
        save(someThing);
    }

    public static void setQuantityPerPieceByPiece(int gid, Integer quantity) {
        GidSomeThing someThing = gidSomeThing(gid);
        someThing.quantityPerPieceByPiece = quantity;
        save(someThing);
    }

    /*
     * Settings of one goods (gid) for one client (pid).
     */

    private static PidAndGidSomeThing pidAndGidSomeThing(String pid, Integer gid) {
        PidAndGidSomeThing someThing = DaoHelper.getInstance().findPidAndGidSomeThing(pid, gid);
        if (someThing == null) {
            someThing = new PidAndGidSomeThing();
            someThing.pid = pid;
            someThing.gid = gid;
        }
        return someThing;
    }

    private static void save(PidAndGidSomeThing someThing) {
        DaoHelper.getInstance().savePidAndGidSomeThing(someThing);
    }

    public static void saveSinglePieceMode(String pid, Integer gid, boolean singlePieceMode) {
        PidAndGidSomeThing someThing = pidAndGidSomeThing(pid, gid);
        someThing.isSinglePieceMode = singlePieceMode;
        save(someThing);
    }

    public static void saveStandardWeightMode(String pid, Integer gid, boolean standardWeightMode) {
        PidAndGidSomeThing someThing = pidAndGidSomeThing(pid, gid);
        someThing.standardWeightMode = standardWeightMode;
        save(someThing);
    }

    public static void saveGiveAway(String pid, Integer gid, boolean giveAway) {
        PidAndGidSomeThing someThing = pidAndGidSomeThing(pid, gid);
        someThing.giveAway = giveAway;
        save(someThing);
    }

    public static void saveZhiNumberPerPiece(String pid, Integer gid, Integer zhiNumberPerPiece) {
        PidAndGidSomeThing someThing = pidAndGidSomeThing(pid, gid);
        someThing.zhiNumberPerPiece = zhiNumberPerPiece;
        save(someThing);
    }

    public static void saveWeighingEnterMode(String pid, Integer gid, Integer mode) {
        PidAndGidSomeThing someThing = pidAndGidSomeThing(pid, gid);
        someThing.bbWeighingGoodsEnterMode = mode;
        save(someThing);
    }

    /** The in-stock enter mode (GoodsEnterMode value) last used for one goods under one stock key (pid). */
    public static void setGoodsEnterMode(String pid, Integer gid, Integer mode) {
        PidAndGidSomeThing someThing = pidAndGidSomeThing(pid, gid);
        someThing.inStockEnterMode = mode;
        save(someThing);
    }

    public static void setQuotationUnit(String pid, Integer gid, String unit) {
        PidAndGidSomeThing someThing = pidAndGidSomeThing(pid, gid);
        someThing.quotationUnit = unit;
        save(someThing);
    }

    /*
     * Goods number entry of a billing screen: how many digits a goods number has (three by
     * default) and whether it is matched as goods serial number (the default) or goods code.
     */

    public static int getBillingSettingDigits(PageSomeThing page) {
        Integer digits = LimitedNumberOfDigits.getValue(PageSomeThing.getBillingSettingLimitedNumberOfDigits(page,
                LimitedNumberOfDigits.ThreeDigits.getDescribe()));
        return digits != null ? digits : LimitedNumberOfDigits.ThreeDigits.getValue();
    }

    public static int getSearchMinLength(PageSomeThing page) {
        return getBillingSettingDigits(page);
    }

    public static String getSearchPosition(PageSomeThing page) {
        return PageSomeThing.getBillingSettingSearchPosition(page, SearchPosition.GoodsSn.getDescribe());
    }

    public static String getPageGoodsSnSearchPosition(PageSomeThing page) {
        return getSearchPosition(page);
    }

    public static void updatePageDigitsAndSearchPosition(String aid, String pageName, String digits, String searchPosition) {
        PageSomeThing someThing = pageSomeThing(aid, pageName);
        someThing.billingSettingLimitedNumberOfDigits = digits;
        someThing.billingSettingSearchPosition = searchPosition;
        save(someThing);
    }

    public static void saveLabelPrintDirection(String aid, int direction) {
        AidSomeThing someThing = aidSomeThing(aid);
        someThing.labelPrintDirection = direction;
        save(someThing);
    }

    public static void saveStrippingMode(String aid, boolean stripping) {
        AidSomeThing someThing = aidSomeThing(aid);
        someThing.strippingMode = stripping;
        save(someThing);
    }

    /**
     * The goods lines of the order other than the given one (told apart by its mid).
     */
    public static List<ItemNote> getOtherOrderNotes(OrderRecord orderRecord, ItemNote itemNote) {
        List<ItemNote> others = new ArrayList<>();
        if (orderRecord.itemNote == null) {
            return others;
        }
        for (ItemNote note : orderRecord.itemNote) {
            if (note == itemNote || (note.mid != null && note.mid.equals(itemNote.mid))) {
                continue;
            }
            others.add(note);
        }
        return others;
    }

    public static List<ItemNote> getOtherItemNotes(OrderRecord orderRecord, ItemNote itemNote) {
        return getOtherOrderNotes(orderRecord, itemNote);
    }

    /**
     * The default client of a billing screen (pageName) of the aid.
     */
    public static void saveDefaultClientPid(String aid, String pageName, String pid) {
        setBillingDefaultPid(aid, pageName, pid);
    }

    /**
     * Stores how the client's (pid's) order sheets are laid out: title row, order type, first
     * data row, column fields and client name direction.
     */
    public static void saveOrderFormatSetting(String pid, boolean head, int orderModel, int startRow,
                                              List<OrderFormatSetting.ColumnPair> columns, String clientNameSortType) {
        OrderFormatSetting setting = DaoHelper.getInstance().findOrderFormatSettingByPid(pid);
        if (setting == null) {
            setting = new OrderFormatSetting();
            setting.pid = pid;
        }
        setting.head = head;
        setting.orderModel = orderModel;
        setting.startRow = startRow;
        setting.columnList = columns;
        setting.clientNameSortType = clientNameSortType;
        DaoHelper.getInstance().saveOrderFormatSetting(setting);
    }

    /**
     * The next card serial number of a shop: one above the largest numeric mch_sn among its cards
     * that match the conditions, 1 for the first card.
     */
    public static long nextMchSn(Long mchId, List<WhereCondition> conditions) {
        long max = 0;
        for (ConsumptionDetail detail : DaoHelper.getInstance().listConsumptionDetailsByMchSn(mchId,
                conditions.toArray(new WhereCondition[0]))) {
            try {
                max = Math.max(max, Long.parseLong(detail.mch_sn));
            } catch (NumberFormatException e) {
                // not a number: it takes no part in the sequence
            }
        }
        return max + 1;
    }

    /**
     * Stores a new unit price (and, when given, customer unit) on the local goods sorts of mids.
     */
    public static void updateSortPrices(List<Long> mids, int uprice, String customerUnit) {
        List<GoodsSort> sorts = DaoHelper.getInstance().findGoodsSortsByMids(mids);
        for (GoodsSort sort : sorts) {
            sort.setUprice(uprice);
            if (!TextUtils.isEmpty(customerUnit)) {
                sort.setCustomerUnit(customerUnit);
            }
        }
        DaoHelper.getInstance().saveGoodsSorts(sorts);
    }

    /**
     * Saves the in-stock price discounts (whole hundredths) of one aid and sub shop, replacing the
     * stored ones, with the current time and operator.
     */
    public static void saveStockDiscount(String aid, Long mchId, int mainDiscount, int coProductionDiscount) {
        StockDiscount discount = DaoHelper.getInstance().findStockDiscount(aid, mchId);
        if (discount == null) {
            discount = new StockDiscount();
            discount.aid = aid;
            discount.mchId = mchId;
        }
        discount.mainDiscount = mainDiscount;
        discount.coProductionDiscount = coProductionDiscount;
        discount.time = DateUtils.getCurrentTime();
        discount.opId = PlatformPreference.INSTANCE.getUserId();
        discount.opName = SortOrderUtil.getOperatorLabel();
        DaoHelper.getInstance().saveStockDiscount(discount);
    }

    /**
     * Stores the sale out-stock checked state of each goods (gid, checked).
     */
    public static void saveCheckedStates(List<Pair<Integer, Boolean>> checkStates) {
        for (Pair<Integer, Boolean> state : checkStates) {
            GidSomeThing someThing = gidSomeThing(state.first);
            someThing.saleOutStockChecked = state.second;
            save(someThing);
        }
    }

    /**
     * Stores word as a sub name of pid at the given position (type) unless it is already there.
     * Returns false when it already exists.
     */
    public static boolean addSubNameIfAbsent(String pid, int position, String word) {
        if (DaoHelper.getInstance().findPidSubNameSomeThing(pid, position, word) != null) {
            return false;
        }
        com.evvilio.zennedor.model.PidSubNameSomeThing item = new com.evvilio.zennedor.model.PidSubNameSomeThing();
        item.pid = pid;
        item.type = position;
        item.subName = word;
        item.generationTime = System.currentTimeMillis();
        item.updateTime = item.generationTime;
        DaoHelper.getInstance().savePidSubNameSomeThing(item);
        return true;
    }

    /**
     * The member card of pid in the sub shop mchId, or null. A non-zero branchId gives the copy
     * for that branch of the card (null when the card has no such branch). Extra conditions, if
     * any, narrow the lookup.
     */
    public static ConsumptionDetail findConsumptionDetail(Long mchId, String pid, Long branchId, WhereCondition... extraConditions) {
        if (TextUtils.isEmpty(pid)) {
            return null;
        }
        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(ConsumptionDetailDao.Properties.MchId.eq(mchId));
        if (extraConditions != null) {
            Collections.addAll(conditions, extraConditions);
        }
        ConsumptionDetail detail = DaoHelper.getInstance().findConsumptionDetail(pid, conditions.toArray(new WhereCondition[0]));
        if (detail == null || branchId == null || branchId == 0) {
            return detail;
        }
        List<BranchItem> branches = detail.getBranch();
        if (branches != null) {
            for (BranchItem branch : branches) {
                if (branchId.equals(branch.mid)) {
                    return detail.getClone(branch.mid, branch.name, branch.tel);
                }
            }
        }
        return null;
    }

    /**
     * As findConsumptionDetail(mchId, pid, branchId) above; when pid names no card, the card of
     * the sub shop mchId whose username is name stands in (its branchId copy likewise), or null.
     */
    public static ConsumptionDetail findConsumptionDetail(Long mchId, String pid, Long branchId, String name) {
        ConsumptionDetail detail = findConsumptionDetail(mchId, pid, branchId, new WhereCondition[0]);
        if (detail != null || TextUtils.isEmpty(name)) {
            return detail;
        }
        List<ConsumptionDetail> byName = DaoHelper.getInstance().findConsumptionDetailsByUsername(mchId, name);
        if (byName.isEmpty()) {
            return null;
        }
        return findConsumptionDetail(mchId, byName.get(0).getPrizeId(), branchId, new WhereCondition[0]);
    }

    /** Marks a pending order as turned into an order and stores it. */
    public static void markOrderGenerated(PendingOrder pendingOrder) {
        pendingOrder.generateOrder = true;
        DaoHelper.getInstance().savePendingOrder(pendingOrder);
    }

    /** Stores whether the order orderId is checked in the daily list of the date dateKey. */
    public static void saveDailyOrderCheck(String orderId, String dateKey, boolean checked) {
        DaoHelper.getInstance().saveDailyOrderIdSomeThing(new DailyOrderIdSomeThing(orderId, dateKey, checked));
    }

    /**
     * The goods that the sort rows name, looked up by their gid; each gid once, rows without one
     * skipped.
     */
    public static List<com.evvilio.network.api.bean.GoodsItem> loadGoodsItemsBySorts(List<GoodsSort> sorts) {
        List<Integer> gids = new ArrayList<>();
        if (sorts != null) {
            for (GoodsSort sort : sorts) {
                if (sort.getGid() != null && !gids.contains(sort.getGid())) {
                    gids.add(sort.getGid());
                }
            }
        }
        return gids.isEmpty() ? new ArrayList<>() : DaoHelper.getInstance().getGoodsItemsByMid(gids);
    }

    /**
     * The goods that the order lines name, looked up by their gid; each gid once, lines without
     * one skipped.
     */
    public static List<com.evvilio.network.api.bean.GoodsItem> loadGoodsItemsByNotes(List<ItemNote> notes) {
        List<Integer> gids = new ArrayList<>();
        if (notes != null) {
            for (ItemNote note : notes) {
                if (note.getGid() != null && !gids.contains(note.getGid())) {
                    gids.add(note.getGid());
                }
            }
        }
        return gids.isEmpty() ? new ArrayList<>() : DaoHelper.getInstance().getGoodsItemsByMid(gids);
    }

    /**
     * Records that a manually entered sort line was removed: the ManualEdit rows stored for its
     * goods sort (same oid and order number) are kept but flagged deleted.
     */
    public static void markManualEditsDeleted(IntelliSalesStaItem.SortGoodsItem sortGoodsItem) {
        GoodsSort goodsSort = sortGoodsItem.goodsSort;
        if (goodsSort == null || goodsSort.getOid() == null) {
            return;
        }
        List<com.evvilio.zennedor.model.ManualEdit> edits = new ArrayList<>();
        for (com.evvilio.zennedor.model.ManualEdit edit : DaoHelper.getInstance().getManualEdits(goodsSort.getOid())) {
            if (TextUtils.equals(edit.orderNo, goodsSort.getOrderNo())) {
                edit.delStatus = true;
                edits.add(edit);
            }
        }
        DaoHelper.getInstance().saveManualEdits(edits);
    }

    /**
     * The route position of the order's client: the RouteIndex on the client's route (its
     * mch_auth) that bears the client's name; null when the client or such an entry is missing.
     */
    public static com.evvilio.zennedor.model.RouteIndex findRouteIndexForOrderRecord(String aid,
            com.evvilio.network.api.bean.OrderRecord order) {
        com.evvilio.network.api.bean.ConsumptionDetail cd =
                DaoHelper.getInstance().findConsumptionDetail(order.getPid(), new WhereCondition[0]);
        if (cd == null || android.text.TextUtils.isEmpty(cd.mch_auth)) {
            return null;
        }
        for (com.evvilio.zennedor.model.RouteIndex routeIndex : DaoHelper.getInstance().findRouteIndexes(aid, cd.mch_auth)) {
            if (android.text.TextUtils.equals(routeIndex.getName(), cd.getUsername())) {
                return routeIndex;
            }
        }
        return null;
    }

    /**
     * Counts one more pick of value (a client's prize id, with its name as valueExtra) under type
     * for aid, off the main thread. The first pick creates the row; each pick raises count and
     * updateTime, which findCountSomeThings orders the recent picks by.
     */
    public static void requestCountAsyncWithSub(String aid, Integer type, String value, String valueExtra) {
        ApiCompose.create(() -> {
            DaoHelper dao = DaoHelper.getInstance();
            long now = DateUtils.getCurrentTime();
            com.evvilio.zennedor.model.CountSomeThing thing = dao.findCountSomeThing(aid, type, value);
            if (thing == null) {
                thing = new com.evvilio.zennedor.model.CountSomeThing(null, aid, type, value, valueExtra, now, 0, now);
            }
            thing.count++;
            thing.valueExtra = valueExtra;
            thing.updateTime = now;
            dao.saveCountSomeThing(thing);
            return thing;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(saved -> { }, Throwable::printStackTrace);
    }

    /** Marks the stored pending order of the type and uuid, if any, as turned into an order. */
    public static void processPendingOrder(int type, String uuid) {
        PendingOrder pendingOrder = DaoHelper.getInstance().getPendingOrderDao().queryBuilder()
                .where(com.evvilio.zennedor.model.PendingOrderDao.Properties.Type.eq(type),
                        com.evvilio.zennedor.model.PendingOrderDao.Properties.Uuid.eq(uuid))
                .unique();
        if (pendingOrder != null) {
            markOrderGenerated(pendingOrder);
        }
    }

    /**
     * Copies of the sale notes priced at their goods' average out-stock price (net × avgPrice);
     * goods without out-stock records cost 0.
     */
    public static List<ItemNote> mapCostNotes(List<ItemNote> saleNotes, Map<Integer, GidOutStockStaItem> outStockByGid) {
        List<ItemNote> costNotes = new ArrayList<>();
        for (ItemNote note : saleNotes) {
            GidOutStockStaItem outStock = outStockByGid.get(note.gid);
            ItemNote costNote = note.clone();
            costNote.price = outStock == null || note.net == null ? 0.0 : note.net * outStock.avgPrice;
            costNotes.add(costNote);
        }
        return costNotes;
    }

    /** The card of the cashier stored for this client (setCashierPid), or null when none is set. */
    public static ConsumptionDetail getConsumptionDetail(String pid) {
        PidSomeThing someThing = DaoHelper.getInstance().findPidRecord(pid);
        if (someThing == null || TextUtils.isEmpty(someThing.cashierPid)) {
            return null;
        }
        return DaoHelper.getInstance().findConsumptionDetail(someThing.cashierPid);
    }

    /**
     * The stored conversion of aid to secondUnit for goods: the goods' own one (gid equal to its
     * mid) first, else the one for every goods of its measurement type (gid 0). Null when none is
     * stored. goods is read only once a conversion to secondUnit is found.
     */
    public static com.evvilio.zennedor.model.UnitConversion findUnitConversion(String aid, String secondUnit, com.evvilio.network.api.bean.GoodsItem goods) {
        com.evvilio.zennedor.model.UnitConversion forType = null;
        for (com.evvilio.zennedor.model.UnitConversion conv : DaoHelper.getInstance().listUnitConversionsByAid(aid)) {
            if (!TextUtils.equals(conv.secondUnit, secondUnit)) {
                continue;
            }
            if (goods.getMid() != null && conv.gid == goods.getMid()) {
                return conv;
            }
            if (forType == null && conv.gid == 0 && goods.getType() != null && conv.type == goods.getType()) {
                forType = conv;
            }
        }
        return forType;
    }

    /** All item notes of the given orders, in order; orders without notes add none. */
    public static List<ItemNote> collectItemNotes(List<OrderRecord> orders) {
        List<ItemNote> notes = new ArrayList<>();
        for (OrderRecord order : orders) {
            if (order.getItemNote() != null) {
                notes.addAll(order.getItemNote());
            }
        }
        return notes;
    }


    /** Counts one more pick of value under type for aid, off the main thread (no extra value). */
    public static void requestCountAsync(String aid, Integer type, String value) {
        requestCountAsyncWithSub(aid, type, value, null);
    }

    /** Every goods-in type, the most picked first (CountSomeThing.GOODS_IN_TYPE_TYPE); ties keep the enum's order. */
    public static List<app.main.data.model.GroupKey> buildInStockTypeStats(String aid) {
        return buildTypeStats(aid, com.evvilio.zennedor.model.CountSomeThing.GOODS_IN_TYPE_TYPE,
                com.evvilio.network.model.enums.InStockType.getDescribeArray());
    }

    /** Every goods-out type, the most picked first (CountSomeThing.GOODS_OUT_TYPE_TYPE); ties keep the enum's order. */
    public static List<app.main.data.model.GroupKey> buildOutStockTypeStats(String aid) {
        return buildTypeStats(aid, com.evvilio.zennedor.model.CountSomeThing.GOODS_OUT_TYPE_TYPE,
                com.evvilio.network.model.enums.OutStockType.getDescribeArray());
    }

    /** One GroupKey per name, its timestamp holding how often it was picked, sorted by that count descending. */
    private static List<app.main.data.model.GroupKey> buildTypeStats(String aid, int type, String[] names) {
        java.util.Map<String, Long> counts = new java.util.HashMap<>();
        for (com.evvilio.zennedor.model.CountSomeThing thing : DaoHelper.getInstance().findCountSomeThings(aid, type, Math.max(names.length, 1) * 4)) {
            counts.put(thing.value, thing.count);
        }
        List<app.main.data.model.GroupKey> keys = new ArrayList<>();
        for (String name : names) {
            Long count = counts.get(name);
            keys.add(new app.main.data.model.GroupKey(name, count == null ? 0L : count));
        }
        keys.sort(new app.main.data.model.GroupKey.GroupKeyDescComparator());
        return keys;
    }

    /**
     * The ids of mchId's goods in their sort order (GoodsItem count ascending) whose main kind is
     * missing or not one of excludedKindMids (kind mids as strings); goods whose id is in goodsIds
     * are left out.
     */
    public static List<Integer> listSortedGoodsIds(ActivityBrief activityBrief, Long mchId, List<Integer> goodsIds, List<String> excludedKindMids) {
        List<Integer> ids = new ArrayList<>();
        for (com.evvilio.network.api.bean.GoodsItem goods : DaoHelper.getInstance().findSortedGoodsItems(mchId, null)) {
            Long kindMid = goods.getMainKindMid();
            boolean listed = goodsIds != null && goodsIds.contains(goods.getMid());
            boolean excluded = kindMid != null && excludedKindMids != null && excludedKindMids.contains(String.valueOf(kindMid));
            if (goods.getMid() != null && !listed && !excluded) {
                ids.add(goods.getMid());
            }
        }
        return ids;
    }

    /**
     * The notes with the tie-in goods of each note's goods added after it: a GeneralGoods with
     * options sells each option's goods (its note holds the goods mid) along, option count times
     * the note's net and count, at the option's price. Options without a goods mid add nothing.
     */
    public static List<ItemNote> expandNotesByOptions(List<ItemNote> notes) {
        List<Integer> gids = new ArrayList<>();
        for (ItemNote note : notes) {
            if (note.gid != null && !gids.contains(note.gid)) {
                gids.add(note.gid);
            }
        }
        java.util.Map<Integer, com.evvilio.network.api.bean.GoodsItem> goodsByMid = new java.util.HashMap<>();
        for (com.evvilio.network.api.bean.GoodsItem goods : DaoHelper.getInstance().getGoodsItemsByMid(gids)) {
            goodsByMid.put(goods.getMid(), goods);
        }
        List<ItemNote> expanded = new ArrayList<>();
        for (ItemNote note : notes) {
            expanded.add(note);
            com.evvilio.network.api.bean.GoodsItem goods = goodsByMid.get(note.gid);
            boolean general = goods != null && com.evvilio.network.api.bean.GoodsItem.AdModeType.GeneralGoods.getValue().equals(goods.getAdMode());
            if (!general || goods.getOption() == null) {
                continue;
            }
            for (com.evvilio.zennedor.model.GoodsOption option : goods.getOption()) {
                Integer optionMid = app.util.ParseUtil.parseIntOrNull(option.getNote());
                if (optionMid == null) {
                    continue;
                }
                ItemNote tieIn = note.clone();
                tieIn.gid = optionMid;
                tieIn.name = option.getName();
                tieIn.net = note.getNetX() * option.getCountX();
                tieIn.count = note.count * option.getCountX();
                tieIn.price = option.getPriceX() * tieIn.count;
                expanded.add(tieIn);
            }
        }
        return expanded;
    }

    /**
     * Counts one more print of the sort mid: the platform gets the new print_num first, and only
     * then is the local sort saved with it. printTime is the moment the print was asked for.
     */
    public static void printGoodsSort(BaseActivity activity, String aid, Long mchId, Long mid, long printTime) {
        activity.addDisposable(ApiCompose.create(() -> DaoHelper.getInstance().findGoodsSort(mid)).flatMap(sort -> {
            DGoodsSortParam param = new DGoodsSortParam();
            param.sortedList = new ArrayList<>();
            DGoodsSortParam.DGoodsSortItemParam itemParam = new DGoodsSortParam.DGoodsSortItemParam();
            itemParam.mid = mid;
            itemParam.printNum = sort.getPrintNumX() + 1;
            param.sortedList.add(itemParam);
            return IApi.getPlatformService().dSortedUpdate(IApi.getSharedToken(), param)
                    .compose(ApiCompose.handlePlatformCodeIgnoreData())
                    .map(response -> {
                        sort.printNum = itemParam.printNum;
                        DaoHelper.getInstance().saveGoodsSort(sort);
                        return response;
                    });
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(
                response -> Logger.log(TAG, "printGoodsSort " + mid + " at " + printTime),
                throwable -> Logger.error(TAG, "printGoodsSort", throwable)));
    }

    /**
     * The latest priced item note of goods gid in the orders of aid and the sub shop mchId, newest
     * order first; with a pid, only that client's orders count. Null when there is none.
     */
    public static ItemNote findItemNote(String aid, Long mchId, String pid, Integer gid) {
        List<WhereCondition> conditions = new ArrayList<>();
        if (!TextUtils.isEmpty(pid)) {
            conditions.add(OrderRecordDao.Properties.Pid.eq(pid));
        }
        List<OrderRecord> records = DaoHelper.getInstance().findOrderRecordsDescending(aid, mchId, conditions.toArray(new WhereCondition[0]));
        for (OrderRecord record : records) {
            List<ItemNote> notes = record.getItemNote();
            if (notes == null) {
                continue;
            }
            for (ItemNote note : notes) {
                if (gid != null && gid.equals(note.gid) && note.uprice != null) {
                    return note;
                }
            }
        }
        return null;
    }

    /**
     * Shares the orders orderIds as images anchored at view, one image per order: delivery data
     * for sort orders, sales data for receivable and payable orders. Orders not held locally or
     * of another type are left out. A null unit prints without a unit choice.
     */
    public static void shareOrderList(BaseActivity activity, String aid, Long mchId, List<String> orderIds, Integer unit, View view) {
        ActivityBrief brief = PlatformPreference.INSTANCE.getMemberCard();
        SubShopInfo shop = PlatformPreference.INSTANCE.getSubShopInfo();
        int unitType = unit != null ? unit : PrintContentParam.PrintUnit.NONE.getValue();
        Flowable<List<PmData>> dataList = Flowable.fromIterable(orderIds)
                .concatMap(orderId -> {
                    OrderRecord order = DaoHelper.getInstance().getOrderRecordByOrderId(orderId);
                    if (order == null || !aid.equals(order.getAid())) {
                        return Flowable.<PmData>empty();
                    }
                    if (order.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
                        return PrintOrderHelper.createDeliveryData(brief, shop, order, unitType, PmData.DataPurpose.IMAGE);
                    } else if (order.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                            || order.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()) {
                        return PrintOrderHelper.createSalesData(brief, shop, order, unitType, PmData.DataPurpose.IMAGE);
                    }
                    return Flowable.<PmData>empty();
                })
                .toList()
                .toFlowable();
        activity.addDisposable(ShareHelper2.getInstance().shareDataListAsync(activity, dataList, view));
    }

    /** The stored cards of the given prize ids, keyed by prize id and branch id (a missing branch as 0). */
    public static Map<com.evvilio.zennedor.model.PidAndBranchId, ConsumptionDetail> loadCardsByPid(List<String> prizeIds) {
        Map<com.evvilio.zennedor.model.PidAndBranchId, ConsumptionDetail> cards = new java.util.HashMap<>();
        for (ConsumptionDetail card : DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(prizeIds)) {
            cards.put(new com.evvilio.zennedor.model.PidAndBranchId(card.getPrizeId(), card.getBranchIdX()), card);
        }
        return cards;
    }

    /**
     * The AI quotation lines that apply to client pid, grouped by (stock goods name, unit): the
     * client's own table first, then the shop's table of aid; a missing table adds nothing. Lines
     * without a stock goods name are grouped by their recognised name.
     */
    public static Map<Pair<String, String>, List<com.evvilio.zennedor.model.AiQuotationTable.QuotationPGoodsItem>> groupQuotationItems(String aid, Long mchId, String pid) {
        Map<Pair<String, String>, List<com.evvilio.zennedor.model.AiQuotationTable.QuotationPGoodsItem>> map = new java.util.HashMap<>();
        List<com.evvilio.zennedor.model.AiQuotationTable.QuotationPGoodsItem> lines = new ArrayList<>();
        com.evvilio.zennedor.model.ClientAiQuotationTable clientTable = pid == null ? null
                : DaoHelper.getInstance().findClientAiQuotation(aid, mchId, pid);
        if (clientTable != null && clientTable.quotationList != null) {
            lines.addAll(clientTable.quotationList);
        }
        com.evvilio.zennedor.model.AiQuotationTable shopTable = DaoHelper.getInstance().findAiQuotationTable(aid, mchId);
        if (shopTable != null && shopTable.getQuotationList() != null) {
            lines.addAll(shopTable.getQuotationList());
        }
        for (com.evvilio.zennedor.model.AiQuotationTable.QuotationPGoodsItem line : lines) {
            String name = TextUtils.isEmpty(line.goodsName) ? line.name : line.goodsName;
            map.computeIfAbsent(new Pair<>(name, line.unit), key -> new ArrayList<>()).add(line);
        }
        return map;
    }

    /**
     * The quoted unit price in cents of goodsName in unit: the first line of that key (the
     * client's before the shop's, see groupQuotationItems) that has a price; null when none.
     */
    public static Integer queryUnitPriceFromMap(Long mchId, Map<Pair<String, String>, List<com.evvilio.zennedor.model.AiQuotationTable.QuotationPGoodsItem>> map,
                                                String pid, String goodsName, String unit) {
        List<com.evvilio.zennedor.model.AiQuotationTable.QuotationPGoodsItem> lines = map.get(new Pair<>(goodsName, unit));
        if (lines != null) {
            for (com.evvilio.zennedor.model.AiQuotationTable.QuotationPGoodsItem line : lines) {
                if (line.unitPrice != null) {
                    return app.util.NumberFormatUtils.toPercentInt(line.unitPrice);
                }
            }
        }
        return null;
    }

    /**
     * Uploads price records as price sync orders, one per pid. Each record becomes a goods line
     * holding the fields buildPriceHistories reads back: price type in net, price in wastage,
     * department in introduceNum and name, time in introduce, note in tboxNote. With
     * checkRemaining the order quota is checked first. The records are stored locally only after
     * every order has been accepted.
     */
    public static Flowable<List<PriceHistory>> uploadPriceHistory(Context context, String aid, Long mchId,
                                                                  List<PriceHistory> histories, boolean checkRemaining) {
        ActivityBrief brief = PlatformPreference.INSTANCE.getMemberCard();
        Flowable<Boolean> check = checkRemaining
                ? SalesOrderHelper.checkRemainingAsync(context, brief, histories.size())
                : Flowable.just(Boolean.TRUE);
        return check.flatMap(ok -> {
            String userId = PlatformPreference.INSTANCE.getUserId();
            long finishTime = DateUtils.getCurrentTime();
            Map<String, List<ItemNote>> notesByPid = new java.util.LinkedHashMap<>();
            for (PriceHistory history : histories) {
                ItemNote note = new ItemNote();
                note.gid = history.gid;
                note.net = history.priceType;
                note.wastage = history.price;
                note.introduceNum = history.teamId;
                note.name = history.teamName;
                note.introduce = String.valueOf(history.time != null ? history.time : finishTime);
                note.tboxNote = history.note;
                String pid = history.pid == null ? "" : history.pid;
                List<ItemNote> notes = notesByPid.get(pid);
                if (notes == null) {
                    notes = new ArrayList<>();
                    notesByPid.put(pid, notes);
                }
                notes.add(note);
            }
            List<DCreateOrderMchMixParam> params = new ArrayList<>();
            for (Map.Entry<String, List<ItemNote>> entry : notesByPid.entrySet()) {
                DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
                param.note = SortOrderUtil.getOperatorLabel();
                param.note1 = userId;
                param.uid = userId;
                param.aid = aid;
                param.pid = entry.getKey().isEmpty() ? null : entry.getKey();
                param.calcTimeAndSign(context);
                param.cid = param.calCid(userId);
                param.mchId = mchId;
                param.orderType = CreateOrderMinusMchParam.OrderType.PriceSyncOrder.getValue();
                param.finishTime = finishTime;
                param.itemNote = entry.getValue();
                params.add(param);
            }
            return Flowable.fromIterable(params)
                    .concatMap(param -> IApi.getPlatformService().dCreateOrderMchMix(IApi.getSharedToken(), param)
                            .compose(ApiCompose.handleOriginPlatformCode()))
                    .toList()
                    .toFlowable()
                    .map(results -> {
                        DaoHelper.getInstance().savePriceHistories(histories);
                        return histories;
                    });
        });
    }

    /**
     * Re-marks the stored price records of the session: only the newest record of each (gid,
     * teamId) stays latest, the rule SyncHelper applies to a synced batch. Price records carry no
     * aid, so all stored ones are re-marked.
     */
    public static void refreshPrices(String aid) {
        List<PriceHistory> histories = DaoHelper.getInstance().getPriceHistoryDao().loadAll();
        Map<String, List<PriceHistory>> groups = new java.util.HashMap<>();
        for (PriceHistory history : histories) {
            String key = history.gid + "/" + history.teamId;
            List<PriceHistory> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(history);
        }
        for (List<PriceHistory> group : groups.values()) {
            group.sort(new PriceHistory.TimeComparator());
            for (int i = 0; i < group.size(); i++) {
                group.get(i).latest = i == 0;
            }
        }
        DaoHelper.getInstance().updatePriceHistories(histories);
        Logger.log(TAG, "refreshPrices " + aid + ": " + groups.size() + " prices");
    }


    /**
     * The cost lines of the notes: each note with its tie-in goods (expandNotesByOptions), priced
     * at the stock unit price of its goods (unitPriceByGid, fen per unit) times its quantity in
     * that unit. Goods without a stock price cost 0.
     */
    public static List<ItemNote> expandNotesByStock(List<ItemNote> notes, Map<Integer, Integer> unitPriceByGid) {
        List<ItemNote> stockNotes = new ArrayList<>();
        for (ItemNote note : expandNotesByOptions(notes)) {
            ItemNote stockNote = note.clone();
            Integer unitPrice = unitPriceByGid.get(note.gid);
            stockNote.uprice = unitPrice == null ? 0.0 : unitPrice.doubleValue();
            stockNote.price = (double) (int) app.util.MathUtils.multiply2(stockNote.uprice,
                    app.util.OrderDisplayHelper.roundWeightDown(note.getUnit(), note.getNetX()));
            stockNotes.add(stockNote);
        }
        return stockNotes;
    }

    /**
     * Uploads the stored department price settings (team items) of goodsItem as a price sync
     * order, each as the price record of its price type: the field that getTeamItemList fills for
     * that type. Settings with a price type outside those fields are not sent.
     */
    public static Flowable<List<PriceHistory>> syncAutoPrice(Context context, String aid, Long mchId, GoodsItem goodsItem) {
        return ApiCompose.create(() -> DaoHelper.getInstance().getTeamItemDao().queryBuilder()
                .where(com.evvilio.zennedor.model.TeamItemDao.Properties.Gid.eq(goodsItem.getMid())).list())
                .flatMap(teamItems -> {
                    List<PriceHistory> histories = new ArrayList<>();
                    for (com.evvilio.zennedor.model.TeamItem teamItem : teamItems) {
                        Integer type = teamItem.priceType;
                        Integer price = null;
                        if (com.evvilio.zennedor.model.TeamItem.PriceType.COST_RATE.getValue().equals(type)) {
                            price = teamItem.costRate;
                        } else if (com.evvilio.zennedor.model.TeamItem.PriceType.COST_VALUE.getValue().equals(type)) {
                            price = teamItem.costValue;
                        } else if (com.evvilio.zennedor.model.TeamItem.PriceType.GM.getValue().equals(type)) {
                            price = teamItem.gm;
                        } else if (com.evvilio.zennedor.model.TeamItem.PriceType.PRICE_FIX.getValue().equals(type)) {
                            price = teamItem.priceFix;
                        } else if (com.evvilio.zennedor.model.TeamItem.PriceType.STANDARD_RATE.getValue().equals(type)) {
                            price = teamItem.standardRate;
                        } else if (com.evvilio.zennedor.model.TeamItem.PriceType.STANDARD_VALUE.getValue().equals(type)) {
                            price = teamItem.standardValue;
                        }
                        if (price == null) {
                            continue;
                        }
                        PriceHistory history = new PriceHistory();
                        history.gid = teamItem.gid;
                        history.priceType = type;
                        history.price = price;
                        history.teamId = teamItem.teamId;
                        history.teamName = teamItem.teamName;
                        history.note = teamItem.note;
                        history.time = DateUtils.getCurrentTime();
                        histories.add(history);
                    }
                    return uploadPriceHistory(context, aid, mchId, histories, false);
                });
    }


    /**
     * Counts one more label print of the sort mid locally: its print count goes up by one and a
     * print history row (asked for at clickTime, done now) is kept. Returns the updated record.
     */
    public static com.evvilio.zennedor.model.SidSomeThing recordLabelPrint(String aid, Long mchId, Long mid, long clickTime) {
        com.evvilio.zennedor.model.SidSomeThing record = DaoHelper.getInstance().findSidSomeThing(mid);
        if (record == null) {
            record = new com.evvilio.zennedor.model.SidSomeThing();
            record.mid = mid;
        }
        record.printCount = record.printCount + 1;
        DaoHelper.getInstance().saveSidSomeThing(record);
        DaoHelper.getInstance().saveLabelPrintHistory(new com.evvilio.zennedor.model.LabelPrintHistory(
                null, mid, aid, mchId, clickTime, System.currentTimeMillis()));
        return record;
    }


    /**
     * The quoted unit price (fen) of each note, keyed by the note's mid: the first priced line of
     * the quotation tables of the order's client (groupQuotationItems) with the note's name and
     * unit. Notes without such a line are left out.
     */
    public static Map<Long, Integer> calculateQuotedAmounts(ActivityBrief activityBrief, Long mchId, OrderRecord orderRecord, List<ItemNote> notes) {
        String quotedPid = orderRecord.getPid();
        Map<Pair<String, String>, List<com.evvilio.zennedor.model.AiQuotationTable.QuotationPGoodsItem>> quotedTableMap =
                groupQuotationItems(activityBrief.getAid(), mchId, quotedPid);
        Map<Long, Integer> quotedPrices = new java.util.HashMap<>();
        for (ItemNote quotedNote : notes) {
            Integer quotedUnitPrice = queryUnitPriceFromMap(mchId, quotedTableMap, quotedPid, quotedNote.name, quotedNote.getUnit());
            if (quotedUnitPrice != null) {
                quotedPrices.put(quotedNote.getMid(), quotedUnitPrice);
            }
        }
        return quotedPrices;
    }


    /**
     * Drops the stored label template rows of labelType, so the next load builds the default
     * template again; onDone then runs on the main thread. The view stays disabled meanwhile.
     */
    public static void resetLabelPrintModules(BaseActivity activity, String aid, Long mchId, String labelType, Runnable onDone, View view) {
        view.setEnabled(false);
        activity.addDisposable(ApiCompose.create(() -> {
            DaoHelper.getInstance().deleteTableItems(aid, labelType);
            return Boolean.TRUE;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(done -> {
            view.setEnabled(true);
            if (onDone != null) {
                onDone.run();
            }
        }, throwable -> {
            view.setEnabled(true);
            app.util.ToastUtils.showError(activity, throwable);
        }));
    }

    /** As resetLabelPrintModules, for the aid and label type of one module. */
    public static void resetLabelPrintModule(BaseActivity activity, com.evvilio.zennedor.model.LabelPrintModule module, Runnable onDone, View view) {
        resetLabelPrintModules(activity, module.aid, module.mchId, module.labelType, onDone, view);
    }

    /**
     * Sends the label template rows of labelType to the platform as one template order (order
     * type TableItem): a note per row, in row order, holding the row as JSON. onDone, if any, runs
     * on the main thread once the platform took it.
     */
    public static void uploadLabelPrintModules(BaseActivity activity, String aid, Long mchId, int activityMode, String labelType, Runnable onDone, View view) {
        view.setEnabled(false);
        activity.addDisposable(ApiCompose.create(() -> {
            String uploadUserId = PlatformPreference.INSTANCE.getUserId();
            com.google.gson.Gson gson = new com.google.gson.Gson();
            DCreateOrderMchMixParam templateParam = new DCreateOrderMchMixParam();
            templateParam.note = SortOrderUtil.getOperatorLabel();
            templateParam.note1 = uploadUserId;
            templateParam.uid = uploadUserId;
            templateParam.aid = aid;
            templateParam.calcTimeAndSign(activity);
            templateParam.cid = templateParam.calCid(uploadUserId);
            templateParam.mchId = mchId;
            templateParam.orderType = CreateOrderMinusMchParam.OrderType.TableItem.getValue();
            templateParam.finishTime = DateUtils.getCurrentTime();
            templateParam.itemNote = new ArrayList<>();
            for (com.evvilio.zennedor.model.TableItem tableItem : com.evvilio.zennedor.model.TableItem.getTableItem(aid, activityMode, labelType)) {
                ItemNote rowNote = new ItemNote();
                rowNote.name = tableItem.name;
                rowNote.note = gson.toJson(tableItem);
                templateParam.itemNote.add(rowNote);
            }
            return templateParam;
        }).flatMap(templateParam -> IApi.getPlatformService().dCreateOrderMchMix(IApi.getSharedToken(), templateParam)
                .compose(ApiCompose.handleOriginPlatformCode()))
                .compose(ApiCompose.rxIoSchedulerHelper()).subscribe(response -> {
                    view.setEnabled(true);
                    if (onDone != null) {
                        onDone.run();
                    }
                }, throwable -> {
                    view.setEnabled(true);
                    app.util.ToastUtils.showError(activity, throwable);
                }));
    }

    /**
     * Copies the local database (databases/sort-db) to AppConstants.APP_ROOT_DIR/sort-db_71, the
     * file SortDbRestorer restores from. With keepAccounts, a second copy named after the member
     * card's aid (and the sub shop's mch_id when there is one) is kept beside it, so each
     * account's backup survives the next one. showResult toasts the outcome; onDone (may be null)
     * runs after a successful copy.
     */
    public static void backupDatabase(BaseActivity activity, ActivityBrief memberCard, SubShopInfo subShopInfo,
                                      boolean showResult, Boolean keepAccounts, Runnable onDone) {
        java.io.File dbFile = activity.getDatabasePath(com.evvilio.zennedor.app.App.DB_NAME);
        java.io.File copied = app.util.FileUtils.copyFile(dbFile, new java.io.File(app.config.AppConstants.APP_ROOT_DIR, "sort-db_71"));
        if (copied != null && Boolean.TRUE.equals(keepAccounts) && memberCard != null) {
            String accountFile = "sort-db_" + memberCard.getAid() + (subShopInfo != null && subShopInfo.mch_id != null ? "_" + subShopInfo.mch_id : "");
            copied = app.util.FileUtils.copyFile(dbFile, new java.io.File(app.config.AppConstants.APP_ROOT_DIR, accountFile));
        }
        if (showResult) {
            app.util.ToastUtils.show(copied != null ? copied.getParent() : "数据库文件拷贝失败");
        }
        if (copied != null && onDone != null) {
            onDone.run();
        }
    }

    /**
     * The goods mids of mchId and of the merchants in mchIds (merchant ids as strings; null for
     * none), in each merchant's goods order, without repeats; goods whose main kind is one of
     * excludedKindMids (kind mids as strings; null for none) are left out.
     */
    public static List<Integer> buildMidList(ActivityBrief activityBrief, Long mchId, List<String> excludedKindMids, List<String> mchIds) {
        java.util.LinkedHashSet<Long> merchants = new java.util.LinkedHashSet<>();
        if (mchId != null) {
            merchants.add(mchId);
        }
        if (mchIds != null) {
            for (String id : mchIds) {
                Long parsed = app.util.ParseUtil.parseLongOrNull(id);
                if (parsed != null) {
                    merchants.add(parsed);
                }
            }
        }
        java.util.LinkedHashSet<Integer> mids = new java.util.LinkedHashSet<>();
        for (Long merchant : merchants) {
            for (GoodsItem goods : DaoHelper.getInstance().findSortedGoodsItems(merchant, null)) {
                Long kindMid = goods.getMainKindMid();
                boolean excluded = kindMid != null && excludedKindMids != null && excludedKindMids.contains(String.valueOf(kindMid));
                if (goods.getMid() != null && !excluded) {
                    mids.add(goods.getMid());
                }
            }
        }
        return new ArrayList<>(mids);
    }

    /**
     * One quotation line per edited goods: the form's name (else the recognised name), the stock
     * goods name, the quotation unit and price, numbered in list order from firstSn.
     */
    private static List<AiQuotationTable.QuotationPGoodsItem> toQuotationLines(List<AiQuotationTable.EditQuotationGoodsInfo> goodsInfos, int firstSn) {
        List<AiQuotationTable.QuotationPGoodsItem> lines = new ArrayList<>();
        if (goodsInfos == null) {
            return lines;
        }
        int sn = firstSn;
        for (AiQuotationTable.EditQuotationGoodsInfo info : goodsInfos) {
            String name = info.name;
            if (TextUtils.isEmpty(name) && info.parsedGoodsItem != null && info.parsedGoodsItem.parsedSortItem != null) {
                name = info.parsedGoodsItem.parsedSortItem.name;
            }
            String goodsName = info.goodsItem != null ? info.goodsItem.getName() : null;
            // The form keeps the price ×100 (3.5 as 350); the line holds it in yuan.
            Double unitPrice = info.quotationPrice == null ? null : app.util.MathUtils.divide2(info.quotationPrice, 100);
            AiQuotationTable.QuotationPGoodsItem line = new AiQuotationTable.QuotationPGoodsItem(name, goodsName, info.quotationUnit, unitPrice);
            line.sn = sn++;
            lines.add(line);
        }
        return lines;
    }

    /**
     * Stores the client's quotation table with the given lines, stamped now, so the quotation
     * table screen uploads it with the next newer tables.
     */
    private static ClientAiQuotationTable saveClientQuotation(String aid, Long mchId, ConsumptionDetail client,
                                                              ClientAiQuotationTable stored, List<AiQuotationTable.QuotationPGoodsItem> lines) {
        ClientAiQuotationTable table = new ClientAiQuotationTable();
        table.aid = aid;
        table.mchId = mchId;
        table.pid = client.getPrizeId();
        table.uid = client.getUid();
        table.username = client.getUsername();
        table.name = stored != null ? stored.name : client.getUsername();
        table.quotationTxt = stored != null ? stored.quotationTxt : null;
        table.time = DateUtils.getCurrentTime();
        table.quotationList = lines;
        DaoHelper.getInstance().deleteClientAiQuotations(aid, mchId, client.getPrizeId());
        List<ClientAiQuotationTable> tables = new ArrayList<>();
        tables.add(table);
        DaoHelper.getInstance().saveClientAiQuotations(tables);
        return table;
    }

    /**
     * Publishes the edited goods as the client's whole quotation, replacing its earlier lines.
     */
    public static ClientAiQuotationTable publishQuotation(String aid, Long mchId, ConsumptionDetail client,
                                                          List<AiQuotationTable.EditQuotationGoodsInfo> goodsInfos) {
        ClientAiQuotationTable stored = DaoHelper.getInstance().findClientAiQuotation(aid, mchId, client.getPrizeId());
        return saveClientQuotation(aid, mchId, client, stored, toQuotationLines(goodsInfos, 1));
    }

    /**
     * Adds the edited goods to the client's quotation: a line with the same goods name (else
     * name) and unit is replaced, others are appended after the existing lines.
     */
    public static ClientAiQuotationTable addQuotationGoods(String aid, Long mchId, ConsumptionDetail client,
                                                           List<AiQuotationTable.EditQuotationGoodsInfo> goodsInfos) {
        ClientAiQuotationTable stored = DaoHelper.getInstance().findClientAiQuotation(aid, mchId, client.getPrizeId());
        List<AiQuotationTable.QuotationPGoodsItem> lines = new ArrayList<>();
        if (stored != null && stored.quotationList != null) {
            lines.addAll(stored.quotationList);
        }
        for (AiQuotationTable.QuotationPGoodsItem added : toQuotationLines(goodsInfos, lines.size() + 1)) {
            String key = TextUtils.isEmpty(added.goodsName) ? added.name : added.goodsName;
            int index = -1;
            for (int i = 0; i < lines.size(); i++) {
                AiQuotationTable.QuotationPGoodsItem line = lines.get(i);
                String lineKey = TextUtils.isEmpty(line.goodsName) ? line.name : line.goodsName;
                if (TextUtils.equals(key, lineKey) && TextUtils.equals(added.unit, line.unit)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                added.sn = lines.get(index).sn;
                lines.set(index, added);
            } else {
                lines.add(added);
            }
        }
        return saveClientQuotation(aid, mchId, client, stored, lines);
    }

    /**
     * Sends client pid's quotation table of aid/mchId to the platform as one priced order for
     * that client (order type MiniproPriceOrder): a note per quotation line, in line order, with
     * its goods name (else recognised name), unit price (in cents, as item notes hold prices) and
     * unit. onDone, if any, runs on the main thread once the platform took it. The view stays
     * disabled meanwhile.
     */
    public static void createClientAiQuotationOrder(BaseActivity activity, String aid, Long mchId, String pid, Runnable onDone, View view) {
        view.setEnabled(false);
        activity.addDisposable(ApiCompose.create(() -> {
            ClientAiQuotationTable table = DaoHelper.getInstance().findClientAiQuotation(aid, mchId, pid);
            if (table == null || table.quotationList == null || table.quotationList.isEmpty()) {
                throw new com.evvilio.network.api.IllegalException("报价表为空");
            }
            String userId = PlatformPreference.INSTANCE.getUserId();
            DCreateOrderMchMixParam orderParam = new DCreateOrderMchMixParam();
            orderParam.note = SortOrderUtil.getOperatorLabel();
            orderParam.note1 = userId;
            orderParam.uid = table.uid;
            orderParam.pid = pid;
            orderParam.aid = aid;
            orderParam.name = table.username;
            orderParam.calcTimeAndSign(activity);
            orderParam.cid = orderParam.calCid(userId);
            orderParam.mchId = mchId;
            orderParam.orderType = CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue();
            orderParam.finishTime = DateUtils.getCurrentTime();
            orderParam.itemNote = new ArrayList<>();
            for (AiQuotationTable.QuotationPGoodsItem line : table.quotationList) {
                ItemNote lineNote = new ItemNote();
                lineNote.name = TextUtils.isEmpty(line.goodsName) ? line.name : line.goodsName;
                lineNote.price = line.unitPrice == null ? null : app.util.MathUtils.multiply2(line.unitPrice, 100);
                lineNote.note = line.unit;
                orderParam.itemNote.add(lineNote);
            }
            return orderParam;
        }).flatMap(orderParam -> IApi.getPlatformService().dCreateOrderMchMix(IApi.getSharedToken(), orderParam)
                .compose(ApiCompose.handleOriginPlatformCode()))
                .compose(ApiCompose.rxIoSchedulerHelper()).subscribe(response -> {
                    view.setEnabled(true);
                    if (onDone != null) {
                        onDone.run();
                    }
                }, throwable -> {
                    view.setEnabled(true);
                    app.util.ToastUtils.showError(activity, throwable);
                }));
    }

    /** The stored quotation table of client pid; IllegalException when there is none. */
    private static ClientAiQuotationTable requireClientQuotation(String aid, Long mchId, String pid) throws com.evvilio.network.api.IllegalException {
        ClientAiQuotationTable table = DaoHelper.getInstance().findClientAiQuotation(aid, mchId, pid);
        if (table == null || table.quotationList == null) {
            throw new com.evvilio.network.api.IllegalException("报价表不存在");
        }
        return table;
    }

    /** Stores table again in place of the client's stored one, stamped now. */
    private static void restoreClientQuotation(ClientAiQuotationTable table) {
        table.time = DateUtils.getCurrentTime();
        DaoHelper.getInstance().deleteClientAiQuotations(table.aid, table.mchId, table.pid);
        List<ClientAiQuotationTable> tables = new ArrayList<>();
        tables.add(table);
        DaoHelper.getInstance().saveClientAiQuotations(tables);
    }

    /**
     * Sets the unit price of item (and its unit, when unit text is given) in client pid's stored
     * quotation table and in item itself. IllegalException when the table or the line is missing.
     */
    public static void updateClientQuotationItemPrice(String aid, Long mchId, String pid, AiQuotationTable.QuotationPGoodsItem item,
                                                      double unitPrice, String unit) throws com.evvilio.network.api.IllegalException {
        ClientAiQuotationTable table = requireClientQuotation(aid, mchId, pid);
        int index = table.quotationList.indexOf(item);
        if (index < 0) {
            throw new com.evvilio.network.api.IllegalException("报价商品不存在");
        }
        AiQuotationTable.QuotationPGoodsItem line = table.quotationList.get(index);
        line.unitPrice = unitPrice;
        if (!TextUtils.isEmpty(unit)) {
            line.unit = unit;
        }
        restoreClientQuotation(table);
        item.unitPrice = line.unitPrice;
        item.unit = line.unit;
    }

    /**
     * Removes item from client pid's stored quotation table. IllegalException when the table or
     * the line is missing.
     */
    public static void removeClientQuotationItem(String aid, Long mchId, String pid, AiQuotationTable.QuotationPGoodsItem item)
            throws com.evvilio.network.api.IllegalException {
        ClientAiQuotationTable table = requireClientQuotation(aid, mchId, pid);
        if (!table.quotationList.remove(item)) {
            throw new com.evvilio.network.api.IllegalException("报价商品不存在");
        }
        restoreClientQuotation(table);
    }
}
