package com.evvilio.zennedor.common.helper;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.BaseDialogFragment2;
import com.evvilio.zennedor.model.AiQuotationTable;
import com.evvilio.zennedor.model.AnchorInPeriod;
import com.evvilio.zennedor.model.ClientAiQuotationTable;
import com.evvilio.zennedor.model.HttpBreakContinueSomeThing;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.zennedor.model.PageProgress;
import com.evvilio.zennedor.model.PriceCal;
import com.evvilio.zennedor.model.PriceHistory;
import com.evvilio.zennedor.model.PrintCount;
import com.evvilio.zennedor.model.SomeCache;
import com.evvilio.zennedor.model.SortCrateOption;
import com.evvilio.zennedor.model.SortRecordList;
import com.evvilio.zennedor.model.TeamItem;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.ApiComposeSingle;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.TimeLimitException;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.ComDetail;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailResponse;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemResponse;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortResponse;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.Mapping;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordResponse;
import com.evvilio.network.api.bean.PrinterItem;
import com.evvilio.network.api.bean.TimeResponse;
import com.evvilio.network.api.bean.TraceList;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.param.ProfitsharingDataItem;
import com.evvilio.network.param.SyncParam;
import com.evvilio.network.param.TboxData;
import com.evvilio.network.util.DateUtils;

import androidx.core.util.Pair;

import app.log.Logger;
import app.order.print.ApiRequestHelper;
import app.order.print.ConsumptionKeyBuilder;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.callback.ThrowingConsumer3;

import io.reactivex.Single;
import io.reactivex.Flowable;
import io.reactivex.SingleSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Publisher;

public class SyncHelper {
    public static final String TAG = "x6";
    public static final int FLAG_CONSUMPTION = 1 << 0;
    public static final int FLAG_GOODS = 1 << 1;
    public static final int FLAG_MCH = 1 << 2;
    public static final int FLAG_ORDER = 1 << 3;
    public static final int FLAG_SORT = 1 << 4;
    public static final int FLAG_ITEM_INFO = 1 << 5;
    public static final int FLAG_AI = 1 << 6;
    /**
     * 31 sets bits 0 to 4: consumption, goods, mch, order and sort. FLAG_ITEM_INFO (32) and
     * FLAG_AI (64) are not included.
     */
    public static final int FLAG_ALL = 31;
    /**
     * ORDER_AND_SORT is 8 | 16 = 24, CONSUMPTION_ORDER_SORT is 25 and GOODS_AND_MCH is 6.
     */
    public static final int FLAG_ORDER_AND_SORT = FLAG_ORDER | FLAG_SORT;
    public static final int FLAG_CONSUMPTION_ORDER_SORT = FLAG_CONSUMPTION | FLAG_ORDER_AND_SORT;
    public static final int FLAG_GOODS_AND_MCH = FLAG_GOODS | FLAG_MCH;
    public static final int PAGE_SIZE = 100;

    public static final int SORT_PAGE_SIZE = 500;//一次性获取500条数据

    public static final int DEFAULT_PAGE_SIZE = 100;//一次性获取100条数据
    public static final int RESPONSE_PAGE_SIZE = 504;

    public static final int MAX_BATCH_SIZE = 240;

    /**
     * The public sync chains pass this counter to calCallCount. isIdle and hasPendingSync only
     * read it.
     */
    public static final AtomicInteger pendingCount = new AtomicInteger(0);

    public static boolean isIdle() {
        return pendingCount.get() == 0;
    }

    public static boolean hasPendingSync() {
        return pendingCount.get() > 0;
    }

    /**
     * The callback gets (result, null) on success or (null, throwable) on failure, and may be
     * null. The subscription is held by the activity.
     */
    public static void runSyncWithCallback(final BaseActivity activity, final String aid, final Long mchId,
                                           final BiConsumer<Boolean, Throwable> callback) {
        activity.addDisposable(syncGoodsItems(aid, mchId).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(
                (Consumer<Boolean>) synced -> {
                    if (callback != null) {
                        callback.accept(synced, null);
                    }
                },
                (Consumer<Throwable>) throwable -> {
                    if (callback != null) {
                        callback.accept(null, throwable);
                    }
                }));
    }

    /**
     * Builds one set of tasks per SyncParam, each with its own flags and cache entry. All tasks
     * share one server time and one progress list. Unlike syncByFlags this also handles FLAG_AI,
     * using syncParam.status.
     */
    public static Single<Boolean> syncAllParams(List<SyncParam> syncParamList,
                                            final Consumer<Integer> progress) {
        return fetchServerTimeSingle().flatMap((Function) ((Function<Long, SingleSource>) serverTime -> {
            final List<PageProgress> progresses_ = new ArrayList<>();
            final Action action = () -> {
                // Progress is forwarded only while PageProgress reports progressing. On failure
                // the callers send -1 instead.
                if (PageProgress.isProgressing(progresses_) && progress != null) {
                    progress.accept(PageProgress.getProgress(progresses_));
                }
            };
            final long currentTime = serverTime;
            // The stored query time is one below the server time that bounds this run. The next
            // incremental window therefore overlaps this one by one unit rather than leaving a
            // gap.
            final long uplimitTime = currentTime - 1;
            List<Single<NumberAction>> alls = new ArrayList<>();
            for (SyncParam syncParam : syncParamList) {
                String aid = syncParam.aid;
                Long mchId = syncParam.mchId;
                int flag = syncParam.fieldFlag;
                // With no cache entry every stored time is 0. That selects the full-download paths
                // instead of the incremental ones.
                SomeCache someCache = DaoHelper.getInstance().findSomeCache(aid, mchId);
                // The order window is 21 days, 1,814,400 seconds. Sorts use a 10-day window,
                // 864,000 seconds. OrderDisplayHelper turns each into an anchor using the cache,
                // and the anchor becomes the lower bound of the query.
                final int activeTotalTimeSeconds = 3600 * 24 * 21;
                final int orderTotalTimeSeconds = 3600 * 24 * 10;
                final AnchorInPeriod anchorInPeriod =
                        OrderDisplayHelper.computeAnchorInPeriod(activeTotalTimeSeconds,
                                currentTime,
                                someCache);
                final AnchorInPeriod tenAnchorInPeriod =
                        OrderDisplayHelper.buildAnchorInPeriod(orderTotalTimeSeconds,
                                currentTime,
                                someCache);
                if (hasConsumptionFlag(flag)) {
                    long cardInfoQueryTime = someCache == null ? 0 : someCache.cardInfoQueryTime;
                    alls.add(syncConsumptionDetailsRx(aid,
                            mchId,
                            cardInfoQueryTime,
                            (Consumer<List<ConsumptionDetail>>) consumptionDetails -> {
                                saveConsumptionDetails(consumptionDetails);
                            }).doOnSuccess((Consumer<NumberAction>) numberAction -> {
                        if (numberAction.isSuccess()) {
                            DaoHelper.getInstance()
                                    .setCardInfoQueryTime(aid, mchId, uplimitTime);
                        }
                    }));
                }

                if (hasGoodsFlag(flag)) {
                    long goodsItemQueryTime =
                            someCache == null ? 0 : someCache.goodsItemQueryTime;
                    alls.add(syncGoodsItemsRx(mchId, goodsItemQueryTime,
                            (List<GoodsItem> goodsItems) -> {
                                saveGoodsItems(mchId, goodsItemQueryTime, goodsItems);
                            }).doOnSuccess((Consumer<NumberAction>) numberAction -> {
                        if (numberAction.isSuccess()) {
                            DaoHelper.getInstance()
                                    .saveGoodsItemQueryTime(aid, mchId, uplimitTime);
                        }
                    }));
                }

                if (hasMchFlag(flag)) {
                    alls.add(syncMchKindsRx(mchId, (List<MchKindItem> mchKindItems) -> {
                        DaoHelper.getInstance().replaceMchKindItems(mchId, mchKindItems);
                    }));
                }

                // The item-info success flag is set inside the consumer, so it only happens after
                // data has arrived and been stored.
                if (hasItemInfoFlag(flag)) {
                    alls.add(queryItemInfoRx(aid, (List<ItemInfo> goodsItems) -> {
                        DaoHelper.getInstance().replaceItemInfos(aid, goodsItems);
                        ConsumptionKeyBuilder.setCaQuerySuccessFul(aid, true);
                    }));
                }

                if (hasOrderFlag(flag)) {
                    long orderMin = anchorInPeriod.anchor;
                    final ThrowingConsumer3<Integer, Integer, List<OrderRecord>> orderRecordConsumer = (t1, t2, orderRecords) -> {
                        if (orderRecords != null && orderRecords.size() > 0) {
                            saveOrderRecords(aid, mchId, orderRecords);
                        }
                    };
                    alls.add(syncOrderPageRx(aid,
                            mchId,
                            orderMin,
                            currentTime,
                            PAGE_SIZE,
                            progresses_,
                            action, orderRecordConsumer).doOnSuccess((Consumer<NumberAction>) numberAction -> {
                        if (numberAction.isSuccess()) {
                            DaoHelper.getInstance()
                                    .saveOrderRecordQueryTime(aid, mchId, uplimitTime);
                        }
                    }));
                }
                if (hasSortFlag(flag)) {
                    long p = tenAnchorInPeriod.anchor;
                    final ThrowingConsumer3<Integer, Integer, List<GoodsSort>> sortStyleConsumer = (t1, t2, goodsSorts) -> {
                        if (goodsSorts != null && goodsSorts.size() > 0) {
                            saveGoodsSorts(goodsSorts);
                        }
                    };
                    alls.add(syncSortPageRx(aid,
                            mchId,
                            p,
                            currentTime,
                            progresses_,
                            action,
                            sortStyleConsumer).doOnSuccess((Consumer<NumberAction>) numberAction -> {
                        if (numberAction.isSuccess()) {
                            DaoHelper.getInstance()
                                    .updateSortedSyncQueryTime(aid, mchId, uplimitTime);
                        }
                    }));
                }
                // The AI sort task pages by syncParam.status rather than by a time window, and no
                // query time is stored for it.
                if (hasAiFlag(flag)) {
                    final ThrowingConsumer3<Integer, Integer, List<GoodsSort>> sortStyleConsumer = (t1, t2, goodsSorts) -> {
                        if (goodsSorts != null && goodsSorts.size() > 0) {
                            saveGoodsSorts(goodsSorts);
                        }
                    };
                    alls.add(syncSortsRx(aid,
                            mchId,
                            syncParam.status,
                            progresses_,
                            action,
                            sortStyleConsumer));
                }
            }
            // Results from all tasks are gathered and only NumberAction items are kept. The first
            // one that is not a success decides the error.
            return Single.zip(alls, objects -> {
                List<NumberAction> numberActionList = new ArrayList<>();
                for (Object o : objects) {
                    if (o instanceof NumberAction) {
                        numberActionList.add((NumberAction) o);
                    }
                }
                return numberActionList;
            }).flatMap((Function) (Function<List, SingleSource>) list -> {
                boolean success = true;
                Throwable throwable = null;
                for (Object o : list) {
                    NumberAction numberAction = (NumberAction) o;
                    if (!numberAction.isSuccess()) {
                        success = false;
                        throwable = numberAction.throwable;
                        Logger.warn(TAG, "action = " + numberAction + " success = false");
                        break;
                    }
                }
                if (success) {
                    return Single.just(true);
                } else {
                    if (progress != null) {
                        progress.accept(-1);
                    }
                    // This is the fallback when the failing task carries no throwable.
                    return Single.error(throwable == null ? new Exception("something error") : throwable);
                }
            });
        })).compose(ApiComposeSingle.calCallCount(pendingCount));
    }

    /**
     * Same as fetchServerTimeRetry, returning a Single.
     */
    public static Single<Long> fetchServerTimeSingle() {
        return IApi.getPlatformService()
                .serverTimeSingle(IApi.getSharedToken())
                .retryWhen(new RetryWhenHandler(1))
                .compose(ApiComposeSingle.handleOriginPlatformCode())
                .flatMap((Function<TimeResponse, SingleSource<? extends Long>>) timeResponse -> {
                    Long serverTime = timeResponse.serverTime;
                    if (serverTime != null) return Single.just(serverTime);
                    return Single.error(new TimeLimitException());
                });
    }

    /**
     * Syncs only merchant kinds through syncByFlags.
     */
    public static Flowable<Boolean> syncMchData(final String aid, final Long mchId) {
        return syncByFlags(aid, mchId, FLAG_MCH, null);
    }

    /**
     * 同步产品
     */
    public static Flowable<Boolean> syncGoodsItems(final String aid, final Long mchId) {
        // Syncs only goods through syncByFlags. Whether it is full or incremental depends on the
        // stored goods time.
        return syncByFlags(aid, mchId, FLAG_GOODS, null);
    }

    /**
     * Goods found locally are returned as they are, even when only some ids match. Only when none
     * match is a goods sync run and the ids read again.
     */
    public static Flowable<List<GoodsItem>> queryGoodsByIds(final String aid, final Long mchId,
                                                     final List<Integer> ids) {
        Flowable<List<GoodsItem>> listj = DaoHelper.getInstance()
                .loadGoodsItemsByIds(ids)
                .flatMap(goodsItems -> {
                    if (goodsItems.size() > 0) return Flowable.just(goodsItems);
                    return syncGoodsItems(aid, mchId).flatMap(_success -> {
                        return DaoHelper.getInstance().loadGoodsItemsByIds(ids);
                    });
                })
                .compose(ApiCompose.calCallCount(pendingCount));
        return listj;
    }

    /**
     * The mode depends on goodsItemQueryTime. 0 replaces everything stored for mchId; any other
     * value applies a delta. Nested ComDetail and PrinterItem rows get gid and mchId copied from
     * their parent because they are stored apart from it.
     */
    static void saveGoodsItems(Long mchId, long goodsItemQueryTime,
                               List<GoodsItem> goodsItems) {
        // Full mode does not look at op_type, so every item in the list is stored.
        if (goodsItemQueryTime == 0) {
            List<ComDetail> comDetails = new ArrayList<>();
            List<PrinterItem> printerItems = new ArrayList<>();
            ComDetail comDetail;
            List<PrinterItem> items;
            for (GoodsItem goodsItem : goodsItems) {
                comDetail = goodsItem.comDetail;
                if (comDetail != null) {
                    comDetail.gid = goodsItem.mid;
                    comDetail.mchId = goodsItem.mchId;
                    comDetails.add(comDetail);
                }
                items = goodsItem.goodsPrinter;
                if (items != null && items.size() > 0) {
                    for (PrinterItem item : goodsItem.goodsPrinter) {
                        item.gid = goodsItem.mid;
                        item.mchId = goodsItem.mchId;
                        printerItems.add(item);
                    }
                }
            }
            DaoHelper.getInstance().replaceComDetails(mchId, comDetails);
            DaoHelper.getInstance().replacePrinterItems(mchId, printerItems);
            DaoHelper.getInstance().replaceGoodsItems(mchId, goodsItems);
        } else {
            List<GoodsItem> filtered = new ArrayList<>();
            List<ComDetail> comDetails = new ArrayList<>();
            List<PrinterItem> printerItems = new ArrayList<>();
            List<GoodsItem> deleted = new ArrayList<>();
            List<Integer> deletedIds = new ArrayList<>();
            for (GoodsItem g : goodsItems) {
                // Items marked deleted are not saved. They are removed together with their
                // ComDetail and PrinterItem rows, found by gid. Every other item is saved.
                if (g.op_type != null && g.op_type == GoodsItem.OP_TYPE_DEL) {
                    deleted.add(g);
                    deletedIds.add(g.getMid());
                    continue;
                }
                ComDetail comDetail = g.comDetail;
                if (comDetail != null) {
                    comDetail.gid = g.mid;
                    comDetail.mchId = g.mchId;
                    comDetails.add(comDetail);
                }
                List<PrinterItem> items = g.goodsPrinter;
                if (items != null && items.size() > 0) {
                    for (PrinterItem item : g.goodsPrinter) {
                        item.gid = g.mid;
                        item.mchId = g.mchId;
                        printerItems.add(item);
                    }
                }
                filtered.add(g);
            }
            DaoHelper.getInstance().saveGoodsItems(filtered);
            DaoHelper.getInstance().saveComDetails(comDetails);
            DaoHelper.getInstance().savePrinterItems(printerItems);
            DaoHelper.getInstance().deleteGoodsItems(deleted);
            DaoHelper.getInstance().deleteComDetailsByGid(deletedIds);
            DaoHelper.getInstance().deletePrinterItemsByGid(deletedIds);
        }
    }

    /**
     * Stores a full download of the merchant's goods (initials filled in) and moves the goods
     * cursor to serverTime.
     */
    static List<GoodsItem> saveFullGoods(Long mchId, String aid, Long serverTime, List<GoodsItem> goodsItems) {
        for (GoodsItem item : goodsItems) {
            if (TextUtils.isEmpty(item.nameFirstLetter)) {
                item.nameFirstLetter = StringUtils.getInitials(item.name);
            }
            if (TextUtils.isEmpty(item.aliasFirstLetter)) {
                item.aliasFirstLetter = StringUtils.getInitials(item.agentNo);
            }
        }
        saveGoodsItems(mchId, 0L, goodsItems);
        DaoHelper.getInstance()
                .saveGoodsItemQueryTime(aid, mchId, serverTime - 1L);
        return goodsItems;
    }

    /**
     * Local goods are read first. Only when the local result is empty are all the merchant's goods
     * fetched, with adMode left null on the request. They are stored as a full replace and the
     * goods query time is set to server time minus one. The adMode filter lambda returns the list
     * unchanged when adMode is null.
     */
    public static Flowable<List<GoodsItem>> queryGoodsByAdMode(final String aid, final Long mchId,
                                                        final Integer adMode) {
        Flowable<List<GoodsItem>> listj = DaoHelper.getInstance().observeGoodsItems(mchId, adMode)
                .flatMap(list -> {
                    if (list.size() > 0) return Flowable.just(list);
                    Flowable apiRequest =
                            IApi.getPlatformService()
                                    .cMchGoodsQuery(IApi.getSharedToken(),
                                            mchId,
                                            null,
                                            null,
                                            null,
                                            null, null)
                                    .compose(ApiCompose.handleBasePlatformCode());
                    // 本地没有数据时从服务端全量拉取并保存
                    return Flowable.zip(fetchServerTime(),
                            apiRequest,
                            (serverTime, goodsItems) -> saveFullGoods(mchId, aid, serverTime, (List<GoodsItem>) goodsItems));
                })
                .map(goodsItems -> {
                    if (adMode == null) return goodsItems;
                    List<GoodsItem> filtered = new ArrayList<>();
                    for (GoodsItem item : (List<GoodsItem>) goodsItems) {
                        if (adMode.equals(item.adMode)) {
                            filtered.add(item);
                        }
                    }
                    return filtered;
                })
                .compose(ApiCompose.calCallCount(pendingCount));
        return listj;
    }

    /**
     * Child rows are collected across the batch, and each store call gets the full list of prize
     * ids with them. A null list still reaches saveConsumptionDetails, with empty id and child
     * lists.
     */
    private static void saveConsumptionDetails(List<ConsumptionDetail> consumptionDetails) {
        List<String> orderIds = new ArrayList<>();
        List<InfoMch> prizeInfoMchs = new ArrayList<>();
        List<BranchItem> prizeBranchItems = new ArrayList<>();
        List<Mapping> mappings = new ArrayList<>();
        List<CardGoods> prizeCardGoods = new ArrayList<>();
        if (consumptionDetails != null) {
            for (ConsumptionDetail consumptionDetail : consumptionDetails) {
                List<InfoMch> infoMchs = consumptionDetail.infoMch;
                if (infoMchs != null) prizeInfoMchs.addAll(infoMchs);
                List<BranchItem> branchItems = consumptionDetail.branch;
                if (branchItems != null) prizeBranchItems.addAll(branchItems);
                Mapping mapping = consumptionDetail.mapping;
                if (mapping != null) mappings.add(mapping);
                List<CardGoods> cardGoods = consumptionDetail.goods;
                if (cardGoods != null) prizeCardGoods.addAll(cardGoods);
                orderIds.add(consumptionDetail.getPrizeId());
            }
        }
        DaoHelper.getInstance().saveConsumptionDetails(consumptionDetails);
        DaoHelper.getInstance().refreshInfoMchs(orderIds, prizeInfoMchs);
        DaoHelper.getInstance().resetBranchItemsByIds(orderIds, prizeBranchItems);
        DaoHelper.getInstance().replaceCardGoodsByIds(orderIds, prizeCardGoods);
        DaoHelper.getInstance().deleteOrdersAndMappings(orderIds, mappings);
    }

    /**
     * The order window covers the last hours; 3 hours gives 10,800 seconds. Sorts keep the 10-day
     * window. Both query times advance only when both tasks succeed, the order one only when its
     * window started at the stored order query time.
     */
    public static Flowable<Boolean> syncOrdersWithinHours(String aid, Long mchId, int hours,
                                                   final Consumer<Integer> progress) {
        return fetchServerTimeRetry().flatMap((Long serverTime) -> {
            final long currentTime = serverTime;
            final long uplimitTime = currentTime - 1;
            SomeCache someCache = DaoHelper.getInstance().findSomeCache(aid, mchId);
            final int activeTotalTimeSeconds = 3600 * hours;
            final int orderTotalTimeSeconds = 3600 * 24 * 10;
            final AnchorInPeriod anchorInPeriod =
                    OrderDisplayHelper.computeAnchorInPeriod(activeTotalTimeSeconds,
                            currentTime,
                            someCache);
            final AnchorInPeriod tenAnchorInPeriod =
                    OrderDisplayHelper.buildAnchorInPeriod(orderTotalTimeSeconds,
                            currentTime,
                            someCache);
            final List<PageProgress> progresses_ = new ArrayList<>();
            final Action action = () -> {
                if (PageProgress.isProgressing(progresses_) && progress != null) {
                    progress.accept(PageProgress.getProgress(progresses_));
                }
            };
            List<Flowable<NumberAction>> alls = new ArrayList<>();
            alls.add(syncOrderPageFlow(aid,
                    mchId,
                    anchorInPeriod.anchor,
                    currentTime,
                    PAGE_SIZE,
                    progresses_,
                    action,
                    (t1, t2, orderRecords) -> {
                        if (orderRecords != null && orderRecords.size() > 0) {
                            saveOrderRecords(aid, mchId, orderRecords);
                        }
                        if (t1 != null) t1.equals(t2);
                    }));
            alls.add(syncSortPageFlow(aid,
                    mchId,
                    tenAnchorInPeriod.anchor,
                    currentTime,
                    progresses_,
                    action,
                    (t1, t2, goodsSorts) -> {
                        if (goodsSorts != null && goodsSorts.size() > 0) {
                            saveGoodsSorts(goodsSorts);
                        }
                        if (t1 != null) t1.equals(t2);
                    }));
            return Flowable.zip(alls, objects -> {
                List<NumberAction> numberActionList = new ArrayList<>();
                for (Object o : objects) {
                    if (o instanceof NumberAction) {
                        numberActionList.add((NumberAction) o);
                    }
                }
                return numberActionList;
            }).flatMap(list -> {
                boolean success = true;
                Throwable throwable = null;
                for (NumberAction action2 : list) {
                    if (!action2.isSuccess()) {
                        success = false;
                        throwable = action2.throwable;
                        break;
                    }
                }
                if (success) {
                    //标记order的同步吧ok了的。
                    if (anchorInPeriod.inPeriod) {
                        DaoHelper.getInstance().saveOrderRecordQueryTime(aid, mchId, uplimitTime);
                    }
                    DaoHelper.getInstance().updateSortedSyncQueryTime(aid, mchId, uplimitTime);
                    return Flowable.just(true);
                } else {
                    if (progress != null) {
                        progress.accept(-1);
                    }
                    return Flowable.error(throwable == null ? new Exception("something error") : throwable);
                }
            });
        }).compose(ApiCompose.calCallCount(pendingCount));
    }

    public static Flowable<Long> fetchCurrentTime() {
        return Flowable.just(DateUtils.getCurrentTime());
    }

    /**
     * 同步消费记录
     */
    public static Flowable<NumberAction> syncConsumptionDetails(String aid, Long mchId, long localTime,
                                                         final Consumer<List<ConsumptionDetail>> progress) {
        // Same selection as syncConsumptionDetailsRx: 0 means a full list, otherwise a sync since
        // localTime.
        if (localTime == 0) {
            return syncConsumptionDetailsFlow(aid, mchId, progress);
        } else {
            return syncPidConsumptionFlow(aid, mchId, localTime, progress);
        }
    }

    /**
     * Full goods download whatever time is stored. On success the goods query time becomes server
     * time minus one.
     */
    public static Flowable<Boolean> syncGoodsForMch(final String aid, final Long mchId) {
        return fetchServerTimeRetry().flatMap(serverTime -> {
            final long uplimitTime = serverTime - 1;
            return queryMchGoodsFlow(mchId, null, goodsItems -> {
                saveGoodsItems(mchId, 0, goodsItems);
            }).flatMap(action -> {
                boolean success = true;
                Throwable throwable = null;
                if (!action.isSuccess()) {
                    success = false;
                    throwable = action.throwable;
                }
                if (success) {
                    DaoHelper.getInstance().saveGoodsItemQueryTime(aid, mchId, uplimitTime);
                    return Flowable.just(true);
                } else {
                    return Flowable.error(throwable == null ? new Exception("something error") : throwable);
                }
            });
        }).compose(ApiCompose.calCallCount(pendingCount));
    }

    /**
     * A localTime of 0 means no stored goods time and selects a single full query. Any other value
     * selects a paged incremental sync from localTime.
     */
    public static Single<NumberAction> syncGoodsItemsRx(Long mchId, long localTime,
                                                    final Consumer<List<GoodsItem>> progress) {
        if (localTime == 0) {
            return syncMchGoodsSingle(mchId, null, progress);
        } else {
            return syncGoodsPageRx(mchId, localTime, progress);
        }
    }

    /**
     * Nested child rows arrive without their order id, so each one gets orderId copied from its
     * parent before storing.
     */
    private static void saveOrderRecords(String aid, Long mchId, List<OrderRecord> orderRecords) {
        List<String> orderIds = new ArrayList<>();
        List<String> wxPayments = new ArrayList<>();
        List<ItemSend> itemSends = new ArrayList<>();
        List<ItemNote> itemNotes = new ArrayList<>();
        List<PaymentRecord> paymentRecords = new ArrayList<>();
        List<OrderRecordData> recordData = new ArrayList<>();
        List<ProfitsharingDataItem> profitsharingDataItems = new ArrayList<>();
        List<CustomerInfo> customerInfos = new ArrayList<>();
        List<DeliveryTime> deliveryTimes = new ArrayList<>();
        List<TboxData> tboxData = new ArrayList<>();
        List<PriceCal> priceCals = new ArrayList<>();
        List<TeamItem> teamItems = new ArrayList<>();
        List<PriceHistory> priceHistorys = new ArrayList<>();
        List<PrintCount> printCounts = new ArrayList<>();
        List<AiQuotationTable> aiQuotationTableList = new ArrayList<>();
        List<ClientAiQuotationTable> clientAiQuotationTableList = new ArrayList<>();
        List<ItemSend> itemSendList;
        List<ItemNote> itemNoteList;
        List<PaymentRecord> paymentRecordList;
        List<OrderRecordData> orderRecordDataList;
        List<ProfitsharingDataItem> profitsharingDataItemList;
        List<TboxData> tboxDataList;
        for (OrderRecord orderRecord : orderRecords) {

            itemSendList = orderRecord.itemSend;
            if (itemSendList != null) {
                for (ItemSend itemSend : itemSendList) {
                    itemSend.orderId = orderRecord.orderId;
                }
                itemSends.addAll(orderRecord.itemSend);
            }

            itemNoteList = orderRecord.itemNote;
            if (itemNoteList != null) {
                for (ItemNote itemNote : itemNoteList) {
                    itemNote.orderId = orderRecord.orderId;
                    itemNote.mchId = orderRecord.mchId;
                }
                itemNotes.addAll(orderRecord.itemNote);
            }

            paymentRecordList = orderRecord.paymentRecord;
            if (paymentRecordList != null) {
                for (PaymentRecord paymentRecord : paymentRecordList) {
                    paymentRecord.orderId = orderRecord.orderId;
                    if (paymentRecord.payacccount == null) {
                        paymentRecord.payacccount = "";
                    }
                }
                paymentRecords.addAll(orderRecord.paymentRecord);
            }

            orderRecordDataList = orderRecord.recordData;
            if (orderRecordDataList != null) {
                for (OrderRecordData orderRecordData : orderRecordDataList) {
                    orderRecordData.orderId = orderRecord.orderId;
                }
                recordData.addAll(orderRecord.recordData);
            }
            profitsharingDataItemList = orderRecord.wxProfitsharingData;
            if (profitsharingDataItemList != null) {
                for (ProfitsharingDataItem profitsharingDataItem : profitsharingDataItemList) {
                    profitsharingDataItem.orderId = orderRecord.orderId;
                }
                profitsharingDataItems.addAll(orderRecord.wxProfitsharingData);
            }
            CustomerInfo customerInfo = orderRecord.customerInfo;
            if (customerInfo != null) {
                customerInfo.orderId = orderRecord.orderId;
                customerInfos.add(customerInfo);
            }
            DeliveryTime deliveryTime = orderRecord.deliveryTime;
            if (deliveryTime != null) {
                deliveryTime.orderId = orderRecord.orderId;
                deliveryTimes.add(deliveryTime);
            }
            tboxDataList = orderRecord.tboxData;
            if (tboxDataList != null) {
                for (TboxData tboxData_ : tboxDataList) {
                    tboxData_.orderId = orderRecord.orderId;
                }
                tboxData.addAll(orderRecord.tboxData);
            }
            // Some order types carry extra data. Price sync orders yield price cals, team items
            // and price histories. Print-count, AI quotation and client AI quotation orders parse
            // the note, and an empty note or a null parse result adds nothing.
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PriceSyncOrder.getValue()) {
                priceCals.addAll(PriceHistory.getPriceCalList(aid, mchId, orderRecord));
                teamItems.addAll(PriceHistory.getTeamItemList(orderRecord));
                priceHistorys.addAll(ConsumptionKeyBuilder.buildPriceHistories(orderRecord));
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OrderPrintCountOrder.getValue()) {
                if (!TextUtils.isEmpty(orderRecord.getNote())) {
                    printCounts.addAll(new PrintCount.PrintCountConverterL().convertToEntityProperty(orderRecord.getNote()));
                }
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.AiQuotationTableOrder.getValue()) {
                if (!TextUtils.isEmpty(orderRecord.getNote())) {
                    AiQuotationTable table = new AiQuotationTable.Converter().convertToEntityProperty(orderRecord.getNote());
                    if (table != null) {
                        aiQuotationTableList.add(table);
                    }
                }
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ClientAiQuotationTableOrder.getValue()) {
                if (!TextUtils.isEmpty(orderRecord.getNote())) {
                    ClientAiQuotationTable table = new ClientAiQuotationTable.Converter().convertToEntityProperty(orderRecord.getNote());
                    if (table != null) {
                        clientAiQuotationTableList.add(table);
                    }
                }
            }

            orderIds.add(orderRecord.orderId);
        }

        DaoHelper.getInstance().deleteOrderItems(orderIds, itemSends);
        DaoHelper.getInstance().refreshItemNotes(orderIds, itemNotes);
        DaoHelper.getInstance().savePaymentRecords(paymentRecords);
        DaoHelper.getInstance().saveOrderRecordData(recordData);
        DaoHelper.getInstance().resetProfitSharing(orderIds, profitsharingDataItems);
        DaoHelper.getInstance().replacePrizeData(orderIds, customerInfos);
        DaoHelper.getInstance().resetOrderDeliveryTimes(orderIds, deliveryTimes);
        DaoHelper.getInstance().deleteOrderIdsAndTboxData(orderIds, tboxData);
        DaoHelper.getInstance().saveOrderRecords(orderRecords);

        DaoHelper.getInstance().savePriceCals(priceCals);

        // 每个 (gid, teamId) 只保存时间最新的 teamItem
        if (teamItems.size() > 0) {
            List<TeamItem> saveTeamItems = new ArrayList<>();
            ArrayMap<Pair, List<TeamItem>> map = new ArrayMap<>();
            for (TeamItem teamItem : teamItems) {
                Pair pair = new Pair<>(teamItem.gid, teamItem.teamId);
                List<TeamItem> group = map.get(pair);
                if (group == null) {
                    group = new ArrayList<>();
                    map.put(pair, group);
                }
                group.add(teamItem);
            }
            for (Map.Entry<Pair, List<TeamItem>> entry : map.entrySet()) {
                List<TeamItem> teamItems2 = entry.getValue();
                if (teamItems2.size() > 0) {
                    // Only index 0 of each group is saved, so the kept item is whichever one
                    // TeamItem.TimeComparator sorts first. The rest of the group is dropped.
                    Collections.sort(teamItems2, new TeamItem.TimeComparator());
                    saveTeamItems.add(teamItems2.get(0));
                }
            }
            DaoHelper.getInstance().saveTeamItems(saveTeamItems);
        }

        // 每个 (gid, teamId) 时间最新的价格记录标记为 latest
        ArrayMap<LocalPair, List<PriceHistory>> map = new ArrayMap<>();
        for (PriceHistory priceHistory : priceHistorys) {
            LocalPair pair = new LocalPair<>(priceHistory.getGid(), priceHistory.teamId);
            List<PriceHistory> priceHistories = map.get(pair);
            if (priceHistories == null) {
                priceHistories = new ArrayList<>();
                map.put(pair, priceHistories);
            }
            priceHistories.add(priceHistory);
        }
        for (Map.Entry<LocalPair, List<PriceHistory>> entry : map.entrySet()) {
            List<PriceHistory> priceHistories = entry.getValue();
            if (priceHistories != null && priceHistories.size() > 0) {
                // Every history in the batch is saved below. Here only the first of each group
                // after sorting gets latest = true; the others keep the value they were built
                // with.
                priceHistories.sort(new PriceHistory.TimeComparator());
                PriceHistory priceHistory = priceHistories.get(0);
                priceHistory.latest = true;
            }
        }
        DaoHelper.getInstance().savePriceHistories2(priceHistorys);

        DaoHelper.getInstance().savePrintCounts(printCounts);
        // Only the newest table of the whole batch is passed on. It goes with its own aid and
        // mchId, not with those of this call.
        if (!aiQuotationTableList.isEmpty()) {
            aiQuotationTableList.sort(new AiQuotationTable.TimeDescComparator());
            AiQuotationTable latest = aiQuotationTableList.get(0);
            ConsumptionKeyBuilder.saveAiQuotationIfNewer(latest.aid, latest.mchId, latest);
        }
        if (!clientAiQuotationTableList.isEmpty()) {
            Map<String, List<ClientAiQuotationTable>> clientAiQuotationTableMap = new ArrayMap<>();
            for (ClientAiQuotationTable clientAiQuotationTable : clientAiQuotationTableList) {
                // Client tables are grouped by pid, and the newest per pid is passed on with its
                // own aid and mchId.
                List<ClientAiQuotationTable> clientAiQuotationTables = clientAiQuotationTableMap.computeIfAbsent(clientAiQuotationTable.pid, s -> new ArrayList<>());
                clientAiQuotationTables.add(clientAiQuotationTable);
            }
            for (Map.Entry<String, List<ClientAiQuotationTable>> entry : clientAiQuotationTableMap.entrySet()) {
                List<ClientAiQuotationTable> list = entry.getValue();
                if (list != null && !list.isEmpty()) {
                    list.sort(new ClientAiQuotationTable.TimeDescComparator());
                    ClientAiQuotationTable latest = list.get(0);
                    ConsumptionKeyBuilder.saveClientAiQuotationIfNewer(latest.aid, latest.mchId, latest.pid, latest);
                }
            }
        }
    }

    /**
     * Same callback contract as runSyncFlagsWithCallback. The subscription is held by the dialog
     * fragment.
     */
    public static void runSyncFlagsWithCallbackJob(final BaseDialogFragment2 baseDialogFragment,
                                                   final String aid, final Long mchId,
                                                   final int flag, final Consumer<Integer> progress,
                                                   final BiConsumer<Boolean, Throwable> callback) {

        baseDialogFragment.addDisposable(syncByFlags(aid, mchId, flag, progress).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<Boolean>) synced -> {
                    if (callback != null) {
                        callback.accept(synced, null);
                    }
                }, (Consumer<Throwable>) throwable -> {
                    if (callback != null) {
                        callback.accept(null, throwable);
                    }
                }));
    }

    /**
     * Same as fetchServerTimeRetry but without a retry handler.
     */
    public static Flowable<Long> fetchServerTime() {
        return IApi.getPlatformService()
                .serverTime(IApi.getSharedToken())
                .compose(ApiCompose.handleOriginPlatformCode())
                .flatMap((TimeResponse timeResponse) -> {
                    Long serverTime = timeResponse.serverTime;
                    if (serverTime != null) return Flowable.just(serverTime);
                    return Flowable.error(new TimeLimitException());
                });
    }

    /**
     * The callback gets (result, null) on success or (null, throwable) on failure, and may be
     * null.
     */
    public static void runSyncFlagsWithCallback(final BaseActivity activity, final String aid,
                                                final Long mchId, final int flag,
                                                final Consumer<Integer> progress,
                                                final BiConsumer<Boolean, Throwable> callback) {
        activity.addDisposable(syncByFlags(aid, mchId, flag, progress).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<Boolean>) synced -> {
                    if (callback != null) {
                        callback.accept(synced, null);
                    }
                }, (Consumer<Throwable>) throwable -> {
                    if (callback != null) {
                        callback.accept(null, throwable);
                    }
                }));
    }

    /**
     * A localTime of 0 selects the full paged consumption list. Any other value selects the paged
     * sync since localTime.
     */
    public static Single<NumberAction> syncConsumptionDetailsRx(String aid, Long mchId, long localTime,
                                                            final Consumer<List<ConsumptionDetail>> progress) {
        if (localTime == 0) {
            return syncConsumptionDetailsPaged(aid, mchId, progress);
        } else {
            return syncPidConsumptionPaged(aid, mchId, localTime, progress);
        }
    }

    /**
     * Page 1 sets the page count, and pages 2 to n are then requested. Each page's details are
     * prepared with savePrePrepare before reaching progress. pid is sent as the merchant parameter
     * of cconsumeList.
     */
    public static Single<NumberAction> syncConsumptionDetailsPaged(String aid, Long pid,
                                                               final Consumer<List<ConsumptionDetail>> progress) {
        final NumberAction action = new NumberAction(FLAG_CONSUMPTION);
        return IApi.getPlatformService().cconsumeList(IApi.getSharedToken(),
                aid,
                1,
                PAGE_SIZE,
                pid,
                null)
                .retryWhen(new RetryWhenHandler(1))
                .compose(ApiCompose.handleOriginPlatformCode())
                .map(resultList -> {
                    if (resultList.getData() != null) {
                        for (ConsumptionDetail con : resultList.getData()) {
                            con.savePrePrepare();
                        }

                        if (progress != null) {
                            progress.accept(resultList.getData());
                        }
                    }
                    int totalNum = resultList.getTotalNum();
                    // The page count is never below 1. totalNum 250 with PAGE_SIZE 100 gives 3
                    // pages, so pages 2 and 3 follow. totalNum 0 gives 1 page and no follow-up
                    // requests.
                    int pc = Math.max(MathUtils.ceilDiv(totalNum, PAGE_SIZE), 1);
                    action.pageCount = pc;
                    action.current = 1;
                    List<Integer> integerFlowable = new ArrayList<>();
                    for (int i = 2; i <= pc; i++) {
                        integerFlowable.add(i);
                    }
                    return integerFlowable;
                })
                .flatMap((Function) ((Function<List, Publisher>) integers -> Flowable.fromIterable(integers).flatMap((Function) ((Function<Integer, Publisher>) page -> IApi.getPlatformService().cconsumeList(IApi.getSharedToken(),
                        aid,
                        page,
                        PAGE_SIZE,
                        pid,
                        null)
                        .retryWhen(new RetryWhenHandler(1))
                        .compose(ApiCompose.handleOriginPlatformCode())
                        .map((ConsumptionDetailResponse response) -> applyConsumptionPage(action, page, progress, response))))))
                .toList()
                .map((Function<List, NumberAction>) list -> action)
                .onErrorReturn((Function<Throwable, NumberAction>) throwable -> {
                    action.throwable = throwable;
                    return action;
                });
    }

    /**
     * Same paging as syncConsumptionDetailsPaged, limited to changes after lastSyncTime.
     */
    public static Single<NumberAction> syncPidConsumptionPaged(final String aid, final Long mchId,
                                                           final long lastSyncTime,
                                                           final Consumer<List<ConsumptionDetail>> progress) {
        final NumberAction action = new NumberAction(FLAG_CONSUMPTION);
        return IApi.getPlatformService().cPidSync(IApi.getSharedToken(),
                aid,
                mchId,
                1,
                PAGE_SIZE,
                lastSyncTime)
                .retryWhen(new RetryWhenHandler(1))
                .compose(ApiCompose.handleOriginPlatformCode())
                .map(resultList -> {
                    if (resultList.getData() != null) {
                        for (ConsumptionDetail con : resultList.getData()) {
                            con.savePrePrepare();
                        }

                        if (progress != null) {
                            progress.accept(resultList.getData());
                        }
                    }
                    int totalNum = resultList.getTotalNum();
                    int pc = Math.max(MathUtils.ceilDiv(totalNum, PAGE_SIZE), 1);
                    action.pageCount = pc;
                    action.current = 1;
                    List<Integer> integerFlowable = new ArrayList<>();
                    for (int i = 2; i <= pc; i++) {
                        integerFlowable.add(i);
                    }
                    return integerFlowable;
                })
                .flatMap((Function) ((Function<List, Publisher>) integers -> Flowable.fromIterable(integers).flatMap((Function) ((Function<Integer, Publisher>) page -> IApi.getPlatformService().cPidSync(IApi.getSharedToken(),
                        aid,
                        mchId,
                        page,
                        PAGE_SIZE,
                        lastSyncTime)
                        .retryWhen(new RetryWhenHandler(1))
                        .compose(ApiCompose.handleOriginPlatformCode())
                        .map((ConsumptionDetailResponse response) -> applyConsumptionPage(action, page, progress, response))))))
                .toList()
                .map((Function<List, NumberAction>) list -> action)
                .onErrorReturn((Function<Throwable, NumberAction>) throwable -> {
                    action.throwable = throwable;
                    return action;
                });
    }

    /**
     * One follow-up page of cards: marks it as the current page, prepares the cards and hands them
     * to progress.
     */
    public static Integer applyConsumptionPage(NumberAction action, Integer page,
                                               Consumer<List<ConsumptionDetail>> progress,
                                               ConsumptionDetailResponse response) throws Exception {
        action.current = page;
        if (response.getData() != null) {
            for (ConsumptionDetail con : response.getData()) {
                con.savePrePrepare();
            }
            if (progress != null) {
                progress.accept(response.getData());
            }
        }
        return page;
    }

    /**
     * One follow-up page of goods: marks it as the current page, fills in the initials and hands
     * the goods to progress.
     */
    public static Integer applyGoodsPage(NumberAction action, Integer page,
                                         Consumer<List<GoodsItem>> progress,
                                         GoodsItemResponse response) throws Exception {
        action.current = page;
        if (response.getData() != null) {
            for (GoodsItem goodsItem : response.getData()) {
                if (TextUtils.isEmpty(goodsItem.nameFirstLetter)) {
                    goodsItem.nameFirstLetter = StringUtils.getInitials(goodsItem.name);
                }
                if (TextUtils.isEmpty(goodsItem.aliasFirstLetter)) {
                    goodsItem.aliasFirstLetter = StringUtils.getInitials(goodsItem.agentNo);
                }
            }
            if (progress != null) {
                progress.accept(response.getData());
            }
        }
        return page;
    }

    /**
     * Each flag is a single bit, so the masked comparison holds whenever that bit is set, whatever
     * other bits are set.
     */
    public static boolean hasConsumptionFlag(int syncFlag) {
        return (syncFlag & FLAG_CONSUMPTION) == FLAG_CONSUMPTION;
    }

    public static boolean hasGoodsFlag(int syncFlag) {
        return (syncFlag & FLAG_GOODS) == FLAG_GOODS;
    }

    public static boolean hasMchFlag(int syncFlag) {
        return (syncFlag & FLAG_MCH) == FLAG_MCH;
    }

    public static boolean hasOrderFlag(int syncFlag) {
        return (syncFlag & FLAG_ORDER) == FLAG_ORDER;
    }

    public static boolean hasSortFlag(int syncFlag) {
        return (syncFlag & FLAG_SORT) == FLAG_SORT;
    }

    public static boolean hasAiFlag(int syncFlag) {
        return (syncFlag & FLAG_AI) == FLAG_AI;
    }

    public static boolean hasItemInfoFlag(int syncFlag) {
        return (syncFlag & FLAG_ITEM_INFO) == FLAG_ITEM_INFO;
    }

    /**
     * The aid of the request is written onto every item before it is passed on. The counters
     * become 1 of 1.
     */
    public static Single<NumberAction> queryItemInfoRx(String aid, final Consumer<List<ItemInfo>> progress) {
        final NumberAction action = new NumberAction(FLAG_ITEM_INFO);
        return IApi.getPlatformService()
                .getAQuerySingle(IApi.getSharedToken(), aid)
                .retryWhen(new RetryWhenHandler(1))
                .compose(ApiComposeSingle.handleBasePlatformCode())
                .map(itemInfos -> {
                    for (ItemInfo itemInfo : itemInfos) {
                        itemInfo.aid = aid;
                    }
                    return itemInfos;
                })
                .map(itemInfos -> {
                    action.current = action.pageCount = 1;
                    if (progress != null) {
                        progress.accept(itemInfos);
                    }
                    return action;
                })
                .onErrorReturn(throwable -> {
                    action.throwable = throwable;
                    return action;
                });

    }

    /**
     * The mchId of the request is written onto every kind item before it is passed on.
     */
    public static Single<NumberAction> syncMchKindsRx(Long mchId,
                                                  final Consumer<List<MchKindItem>> progress) {
        final NumberAction action = new NumberAction(FLAG_MCH);
        return IApi.getPlatformService()
                .cMchKindQuerySingle(IApi.getSharedToken(), mchId)
                .retryWhen(new RetryWhenHandler(1))
                .compose(ApiComposeSingle.handleBasePlatformCode())
                .map(list -> {
                    for (MchKindItem item : list) {
                        item.mchId = mchId;
                    }
                    action.pageCount = 1;
                    action.current = 1;
                    if (progress != null) {
                        progress.accept(list);
                    }
                    return action;
                })
                .onErrorReturn(throwable -> {
                    action.throwable = throwable;
                    return action;
                });
    }

    /**
     * Incremental goods paging from localTime. Page 1 sets the page count and pages 2 to n follow.
     * Empty name or alias initials are filled from name and agentNo before the page is passed on.
     */
    public static Single<NumberAction> syncGoodsPageRx(Long mchId, long localTime,
                                                   final Consumer<List<GoodsItem>> progress) {
        final NumberAction action = new NumberAction(FLAG_GOODS);
        return IApi.getPlatformService()
                .cGoodsSync(IApi.getSharedToken(),
                        mchId,
                        1,
                        PAGE_SIZE,
                        localTime)
                .retryWhen(new RetryWhenHandler(1))
                .compose(ApiCompose.handleOriginPlatformCode())
                .map(result -> {
                    int totalNum = result.getTotalNum();
                    int pc = Math.max(MathUtils.ceilDiv(totalNum, PAGE_SIZE), 1);
                    action.pageCount = pc;
                    action.current = 1;
                    if (result.getData() != null) {
                        for (GoodsItem goodsItem : result.getData()) {
                            if (TextUtils.isEmpty(goodsItem.nameFirstLetter)) {
                                goodsItem.nameFirstLetter = StringUtils.getInitials(goodsItem.name);
                            }
                            if (TextUtils.isEmpty(goodsItem.aliasFirstLetter)) {
                                goodsItem.aliasFirstLetter = StringUtils.getInitials(goodsItem.agentNo);
                            }
                        }

                        if (progress != null) {
                            progress.accept(result.getData());
                        }
                    }
                    List<Integer> integerFlowable = new ArrayList<>();
                    for (int i = 2; i <= pc; i++) {
                        integerFlowable.add(i);
                    }
                    return integerFlowable;
                })
                .flatMap((Function) ((Function<List, Publisher>) integers -> Flowable.fromIterable(integers).flatMap((Function) ((Function<Integer, Publisher>) page -> IApi.getPlatformService()
                        .cGoodsSync(IApi.getSharedToken(), mchId, page, PAGE_SIZE, localTime)
                        .compose(ApiCompose.handleOriginPlatformCode())
                        .map((GoodsItemResponse response) -> applyGoodsPage(action, page, progress, response))))))
                .toList()
                .map((Function<List, NumberAction>) list -> action)
                .onErrorReturn((Function<Throwable, NumberAction>) throwable -> {
                    action.throwable = throwable;
                    return action;
                });
    }

    /**
     * Each set bit in syncFlags adds one task. Consumption, goods, mch, item info, order and sort
     * are handled; FLAG_AI has no branch here. The result is true only if every task succeeds.
     * Otherwise progress receives -1, and the first failing task's throwable is emitted, or a
     * generic Exception if it has none.
     */
    public static synchronized Flowable<Boolean> syncByFlags(final String aid, final Long mchId, final int syncFlags,
                                                      final Consumer<Integer> progress) {
        return fetchServerTimeRetry().flatMap(serverTime -> {
            final long uplimitTime = serverTime - 1;
            SomeCache someCache = DaoHelper.getInstance().findSomeCache(aid, mchId);

            final int activeTotalTimeSeconds = 3600 * 24 * 21;
            final int orderTotalTimeSeconds = 3600 * 24 * 10;
            final AnchorInPeriod anchorInPeriod =
                    OrderDisplayHelper.computeAnchorInPeriod(activeTotalTimeSeconds,
                            serverTime,
                            someCache);
            final AnchorInPeriod tenAnchorInPeriod =
                    OrderDisplayHelper.buildAnchorInPeriod(orderTotalTimeSeconds,
                            serverTime,
                            someCache);

            // One list is shared by every paged task, so progress reports their combined state.
            final List<PageProgress> progresses_ = new ArrayList<>();
            final Action action = () -> {
                if (PageProgress.isProgressing(progresses_) && progress != null) {
                    progress.accept(PageProgress.getProgress(progresses_));
                }
            };
            List<Flowable<NumberAction>> alls = new ArrayList<>();
            if (hasConsumptionFlag(syncFlags)) {
                long localTime = someCache == null ? 0 : someCache.cardInfoQueryTime;
                alls.add(syncConsumptionDetails(aid, mchId, localTime, consumptionDetails -> {
                    saveConsumptionDetails(consumptionDetails);
                }));
            }

            if (hasGoodsFlag(syncFlags)) {
                long goodsItemQueryTime =
                        someCache == null ? 0 : someCache.goodsItemQueryTime;
                Flowable<NumberAction> goodsObservable;
                // With no stored goods time the full query runs, so saveGoodsItems receives 0 and
                // replaces everything. Otherwise the incremental pages are applied as a delta.
                if (goodsItemQueryTime == 0) {
                    goodsObservable = queryMchGoodsFlow(mchId, null, goodsItems -> {
                        saveGoodsItems(mchId, goodsItemQueryTime, goodsItems);
                    });
                } else {
                    goodsObservable = syncGoodsPageFlow(mchId, goodsItemQueryTime, goodsItems -> {
                        saveGoodsItems(mchId, goodsItemQueryTime, goodsItems);
                    });
                }
                alls.add(goodsObservable);
            }

            if (hasMchFlag(syncFlags)) {
                alls.add(syncMchKinds(mchId, (List<MchKindItem> mchKindItems) -> {
                    DaoHelper.getInstance().replaceMchKindItems(mchId, mchKindItems);
                }));
            }

            if (hasItemInfoFlag(syncFlags)) {
                alls.add(queryItemInfos(aid, (List<ItemInfo> goodsItems) -> {
                    DaoHelper.getInstance().replaceItemInfos(aid, goodsItems);
                    ConsumptionKeyBuilder.setCaQuerySuccessFul(aid, true);
                }));
            }

            if (hasOrderFlag(syncFlags)) {
                long orderMin = anchorInPeriod.anchor;
                final ThrowingConsumer3<Integer, Integer, List<OrderRecord>> orderRecordConsumer = (t1, t2, orderRecords) -> {
                    if (orderRecords != null && orderRecords.size() > 0) {
                        saveOrderRecords(aid, mchId, orderRecords);
                    }
                    if (t1 != null) t1.equals(t2);
                };
                alls.add(syncOrderPageFlow(aid, mchId, orderMin,
                        serverTime,
                        PAGE_SIZE,
                        progresses_,
                        action,
                        orderRecordConsumer));
            }
            if (hasSortFlag(syncFlags)) {
                long p = tenAnchorInPeriod.anchor;
                final ThrowingConsumer3<Integer, Integer, List<GoodsSort>> sortStyleConsumer = (t1, t2, goodsSorts) -> {
                    if (goodsSorts != null && goodsSorts.size() > 0) {
                        saveGoodsSorts(goodsSorts);
                    }
                    if (t1 != null) t1.equals(t2);
                };
                alls.add(syncSortPageFlow(aid,
                        mchId,
                        p,
                        serverTime,
                        progresses_,
                        action,
                        sortStyleConsumer));
            }

            // The first failing task decides the error; later failures are not logged.
            return Flowable.zip(alls, objects -> {
                List<NumberAction> numberActionList = new ArrayList<>();
                for (Object o : objects) {
                    if (o instanceof NumberAction) {
                        numberActionList.add((NumberAction) o);
                    }
                }
                return numberActionList;
            }).flatMap(list -> {
                boolean success = true;
                Throwable throwable = null;
                for (NumberAction action2 : list) {
                    if (!action2.isSuccess()) {
                        success = false;
                        throwable = action2.throwable;
                        Logger.warn(TAG, "action = " + action2 + " success = false");
                        break;
                    }
                }
                // Query times move only when every task succeeded. One failed task makes all of
                // them refetch the same window next time. Mch kinds and item infos keep no time
                // and are always fetched whole.
                if (success) {
                    if (hasConsumptionFlag(syncFlags)) {
                        DaoHelper.getInstance().setCardInfoQueryTime(aid, mchId, uplimitTime);
                    }
                    if (hasGoodsFlag(syncFlags)) {
                        DaoHelper.getInstance().saveGoodsItemQueryTime(aid, mchId, uplimitTime);
                    }
                    if (hasOrderFlag(syncFlags)) {
                        DaoHelper.getInstance().saveOrderRecordQueryTime(aid, mchId, uplimitTime);
                    }
                    if (hasSortFlag(syncFlags)) {
                        DaoHelper.getInstance().updateSortedSyncQueryTime(aid, mchId, uplimitTime);
                    }
                    return Flowable.just(true);
                } else {
                    if (progress != null) {
                        progress.accept(-1);
                    }
                    return Flowable.error(throwable == null ? new Exception("something error") : throwable);
                }
            });
        }).compose(ApiCompose.calCallCount(pendingCount));
    }

    /**
     * Deleted sorts are removed and not saved, but their mid still goes into mids.
     * removeSortCrateData therefore also receives the ids of deleted sorts. Trace lists, crate
     * options and record lists get the parent sort's mid copied in.
     */
    private static void saveGoodsSorts(List<GoodsSort> goodsSorts) {

        List<Long> mids = new ArrayList<>();
        List<TraceList> traceLists = new ArrayList<>();
        List<SortCrateOption> sortCrateOptions = new ArrayList<>();
        List<SortRecordList> sortRecordLists = new ArrayList<>();
        List<GoodsSort> filtered = new ArrayList<>();
        List<GoodsSort> delGoodsSort = new ArrayList<>();

        TraceList traceList;
        List<SortCrateOption> tboxList;
        List<SortRecordList> recordList;
        for (GoodsSort goodsSort : goodsSorts) {
            mids.add(goodsSort.mid);

            if (goodsSort.opType != null && goodsSort.opType == GoodsItem.OP_TYPE_DEL) {
                delGoodsSort.add(goodsSort);
                continue;
            }
            traceList = goodsSort.traceList;
            if (traceList != null) {
                traceList.mid = goodsSort.mid;
                traceLists.add(traceList);
            }

            tboxList = goodsSort.tboxList;
            if (tboxList != null) {
                for (SortCrateOption sortCrateOption : tboxList) {
                    sortCrateOption.sortMid = goodsSort.mid;
                    sortCrateOptions.add(sortCrateOption);
                }
            }

            recordList = goodsSort.recordList;
            if (recordList != null) {
                for (SortRecordList sortRecordList : recordList) {
                    sortRecordList.sortMid = goodsSort.mid;
                    sortRecordLists.add(sortRecordList);
                }
            }
            filtered.add(goodsSort);
        }
        DaoHelper.getInstance().deleteGoodsSorts(delGoodsSort);
        DaoHelper.getInstance().saveTraceLists(traceLists);
        DaoHelper.getInstance().removeSortCrateData(mids, sortCrateOptions);
        DaoHelper.getInstance().saveSortRecordLists(sortRecordLists);
        DaoHelper.getInstance().saveGoodsSorts(filtered);
    }

    /**
     * The request is retried once through RetryWhenHandler(1). A null serverTime becomes a
     * TimeLimitException.
     */
    public static Flowable<Long> fetchServerTimeRetry() {
        return IApi.getPlatformService()
                .serverTime(IApi.getSharedToken())
                .retryWhen(new RetryWhenHandler(1))
                .compose(ApiCompose.handleOriginPlatformCode())
                .flatMap(timeResponse -> {
                    Long serverTime = timeResponse.serverTime;
                    if (serverTime != null) return Flowable.just(serverTime);
                    return Flowable.error(new TimeLimitException());
                });
    }

    /**
     * 得到产品
     */
    public static Flowable<List<GoodsItem>> queryMchGoods(Long mchId,
                                                   Integer adMode) {
        // Initials left empty by the server are filled from name and agentNo before the list is
        // returned.
        return IApi.getPlatformService()
                .cMchGoodsQuery(IApi.getSharedToken(), mchId, null, null, null, adMode, null)
                .retryWhen(new RetryWhenHandler(1))
                .compose(ApiCompose.handleBasePlatformCode())
                .flatMap(list -> {
                    for (GoodsItem goodsItem : list) {
                        if (TextUtils.isEmpty(goodsItem.nameFirstLetter)) {
                            goodsItem.nameFirstLetter = StringUtils.getInitials(goodsItem.name);
                        }
                        if (TextUtils.isEmpty(goodsItem.aliasFirstLetter)) {
                            goodsItem.aliasFirstLetter = StringUtils.getInitials(goodsItem.agentNo);
                        }
                    }
                    return Flowable.just(list);
                });
    }

    /**
     * Full goods query in one response. Counters are set to 1 of 1 on success and also on failure,
     * when the throwable is recorded as well.
     */
    public static Flowable<NumberAction> queryMchGoodsFlow(Long mchId, Integer adMode,
                                                    final Consumer<List<GoodsItem>> progress) {
        final NumberAction action = new NumberAction(FLAG_GOODS);
        return IApi.getPlatformService()
                .cMchGoodsQuery(IApi.getSharedToken(), mchId, null, null, null, adMode, null)
                .retryWhen(new RetryWhenHandler(1))
                .compose(ApiCompose.handleBasePlatformCode())
                .map(listResponse -> {
                    for (GoodsItem goodsItem : listResponse) {
                        if (TextUtils.isEmpty(goodsItem.nameFirstLetter)) {
                            goodsItem.nameFirstLetter = StringUtils.getInitials(goodsItem.name);
                        }
                        if (TextUtils.isEmpty(goodsItem.aliasFirstLetter)) {
                            goodsItem.aliasFirstLetter = StringUtils.getInitials(goodsItem.agentNo);
                        }
                    }
                    action.pageCount = 1;
                    action.current = 1;
                    if (progress != null) {
                        progress.accept(listResponse);
                    }
                    return action;
                })
                .onErrorReturn(throwable -> {
                    action.current = action.pageCount = 1;
                    action.throwable = throwable;
                    return action;
                });
    }

    //获取产品分类

    public static Flowable<List<MchKindItem>> queryMchKinds(Long mchId) {
        // The mchId of the request is written onto every returned kind item.
        return IApi.getPlatformService()
                .cMchKindQuery(IApi.getSharedToken(), mchId)
                .retryWhen(new RetryWhenHandler(1))
                .compose(ApiCompose.handleBasePlatformCode())
                .flatMap(list -> {
                    for (MchKindItem item : list) {
                        item.mchId = mchId;
                    }
                    return Flowable.just(list);
                });
    }

    /**
     * Same as syncMchKindsRx, returning a Flowable.
     */
    public static Flowable<NumberAction> syncMchKinds(Long mchId,
                                               final Consumer<List<MchKindItem>> progress) {
        final NumberAction action = new NumberAction(FLAG_MCH);
        return IApi.getPlatformService().cMchKindQuery(IApi.getSharedToken(), mchId)
                .retryWhen(new RetryWhenHandler(1))
                .compose(ApiCompose.handleBasePlatformCode())
                .map(list -> {
                    for (MchKindItem item : list) {
                        item.mchId = mchId;
                    }
                    action.pageCount = 1;
                    action.current = 1;
                    if (progress != null) {
                        progress.accept(list);
                    }
                    return action;
                })
                .onErrorReturn(throwable -> {
                    action.throwable = throwable;
                    return action;
                });
    }

    /**
     * Same as queryItemInfoRx, returning a Flowable.
     */
    public static Flowable<NumberAction> queryItemInfos(String aid, final Consumer<List<ItemInfo>> progress) {
        final NumberAction action = new NumberAction(FLAG_ITEM_INFO);
        return IApi.getPlatformService()
                .getAQuery(IApi.getSharedToken(), aid)
                .retryWhen(new RetryWhenHandler(1))
                .compose(ApiCompose.handleBasePlatformCode())
                .map(itemInfos -> {
                    for (ItemInfo itemInfo : itemInfos) {
                        itemInfo.aid = aid;
                    }
                    return itemInfos;
                })
                .map(itemInfos -> {
                    action.current = action.pageCount = 1;
                    if (progress != null) {
                        progress.accept(itemInfos);
                    }
                    return action;
                })
                .onErrorReturn(throwable -> {
                    action.throwable = throwable;
                    return action;
                });
    }

    /**
     * Pages orders between p (lower bound) and this_t (upper bound). Records are handed to
     * orderRecordConsumer page by page, so pages already handled stay stored if a later page
     * fails.
     */
    public static Single<NumberAction> syncOrderPageRx(String aid, Long mchId, long p,
                                                   long this_t,
                                                   int pageSize,
                                                   List<PageProgress> progresses,
                                                   Action action,
                                                   ThrowingConsumer3<Integer, Integer, List<OrderRecord>> orderRecordConsumer) {
        final NumberAction numberAction = new NumberAction(FLAG_ORDER);
        PageProgress pageProgress = new PageProgress();
        // The PageProgress joins the shared list when the task is built, before any request. The
        // combined progress therefore counts every task from the start.
        progresses.add(pageProgress);

        return Single.fromCallable((Callable<NumberAction>) () -> fetchOrderPages(aid, mchId, pageSize, p, this_t, numberAction, pageProgress, orderRecordConsumer, action)).onErrorReturn(throwable -> {
            numberAction.throwable = throwable;
            Logger.log(TAG, "eOrderSync onErrorReturn " + throwable.getMessage());
            return numberAction;
        });
    }

    /**
     * The order pages of syncOrderPageRx, fetched one after another: progress and the consumer see
     * each page, and an IOException ends the run with the error on numberAction.
     */
    static NumberAction fetchOrderPages(String aid, Long mchId, int pageSize, long p, long this_t,
                                        NumberAction numberAction, PageProgress pageProgress,
                                        ThrowingConsumer3<Integer, Integer, List<OrderRecord>> orderRecordConsumer,
                                        Action action) throws Exception {
        Integer lastTotal = null;
        int pageCount = 1;
        int page = 1;
        // pageCount is recomputed from each response's total, so the loop lengthens or
        // shortens if the total changes mid-run. Starting at 1 guarantees at least one
        // request. Pages are fetched one after another inside this callable.
        while (page <= pageCount) {
            try {
                OrderRecordResponse response = ApiRequestHelper.fetchOrderPage(aid, mchId, page, pageSize, p, this_t, 1);
                int totalNum = response.getTotalNum();
                pageCount = Math.max(MathUtils.ceilDiv(totalNum, pageSize), 1);
                if (lastTotal == null) {
                    lastTotal = totalNum;
                }
                // Same rollback as the other page loops. With pageSize 100 and a total falling
                // from 150 to 40, ceilDiv(110, 100) = 2, so page 2 would become 0 and is held
                // at 1.
                if (lastTotal > totalNum) {
                    // 服务端总数变少时回退页码，避免漏拉
                    page -= MathUtils.ceilDiv(lastTotal - totalNum, pageSize);
                    if (page < 1) {
                        page = 1;
                    }
                    lastTotal = totalNum;
                } else {
                    numberAction.pageCount = pageCount;
                    numberAction.current = page;
                    pageProgress.pageCount = pageCount;
                    pageProgress.current = page;
                    lastTotal = totalNum;
                    if (response.getData() != null && orderRecordConsumer != null) {
                        orderRecordConsumer.accept(pageCount, page, response.getData());
                    }
                    if (action != null) {
                        action.run();
                    }
                    page++;
                }
            } catch (IOException e) {
                numberAction.throwable = e;
                Logger.log(TAG, "eOrderSync catch " + e.getMessage());
                break;
            }
        }
        return numberAction;
    }

    /**
     * Same paging rules as syncSortPageRx's order twin, with SORT_PAGE_SIZE. Invalid sorts are
     * filtered before the consumer sees them.
     */
    public static Single<NumberAction> syncSortPageRx(String aid, Long mchId, long p,
                                                  long this_t,
                                                  List<PageProgress> progresses,
                                                  Action action,
                                                  ThrowingConsumer3<Integer, Integer, List<GoodsSort>> sortStyleConsumer) {
        final NumberAction numberAction = new NumberAction(FLAG_SORT);
        PageProgress pageProgress = new PageProgress();
        progresses.add(pageProgress);

        return Single.fromCallable((Callable<NumberAction>) () -> {
            Integer lastTotal = null;
            int pageCount = 1;
            int page = 1;
            while (page <= pageCount) {
                try {
                    GoodsSortResponse response = ApiRequestHelper.fetchSortPage(aid, mchId, page, SORT_PAGE_SIZE, p, this_t, 1);
                    int totalNum = response.getTotalNum();
                    pageCount = Math.max(MathUtils.ceilDiv(totalNum, SORT_PAGE_SIZE), 1);
                    if (lastTotal == null) {
                        lastTotal = totalNum;
                    }
                    // With SORT_PAGE_SIZE 500 and a total falling from 1200 to 700, ceilDiv(500,
                    // 500) = 1, so page 3 steps back to page 2. The skipped-page check is the same
                    // as in the order loops.
                    if (lastTotal > totalNum) {
                        // 服务端总数变少时回退页码，避免漏拉
                        page -= MathUtils.ceilDiv(lastTotal - totalNum, SORT_PAGE_SIZE);
                        if (page < 1) {
                            page = 1;
                        }
                        lastTotal = totalNum;
                    } else {
                        numberAction.pageCount = pageCount;
                        numberAction.current = page;
                        pageProgress.pageCount = pageCount;
                        pageProgress.current = page;
                        lastTotal = totalNum;
                        // Sorts with a null oid are left out of the saved page and listed in a
                        // toast. The page still counts as done, so those rows are not requested
                        // again in this run.
                        if (response.getData() != null) {
                            List<GoodsSort> invalidSorts = new ArrayList<>();
                            List<GoodsSort> validSorts = new ArrayList<>();
                            for (GoodsSort sort : response.getData()) {
                                if (sort.getOid() == null) {
                                    invalidSorts.add(sort);
                                    continue;
                                }
                                validSorts.add(sort);
                            }
                            if (invalidSorts.size() > 0) {
                                ToastUtils.show("\u540c\u6b65\u5206\u62e3\u6570\u636e\u51fa\u9519:" + GoodsSort.getErrorInfo(invalidSorts));
                            }
                            if (sortStyleConsumer != null) {
                                sortStyleConsumer.accept(pageCount, page, validSorts);
                            }
                        }
                        if (action != null) {
                            action.run();
                        }
                        page++;
                    }
                } catch (IOException e) {
                    numberAction.throwable = e;
                    Logger.log(TAG, "eSortedSyncSync catch " + e.getMessage());
                    break;
                }
            }
            return numberAction;
        }).onErrorReturn(throwable -> {
            numberAction.throwable = throwable;
            Logger.log(TAG, "eSortedSyncSync onErrorReturn " + throwable.getMessage());
            return numberAction;
        });
    }

    /**
     * Pages AI sorts by status, with no time window. The paging, rollback and oid filter are the
     * same as syncSortPageRx.
     */
    public static Single<NumberAction> syncSortsRx(String aid, Long mchId,
                                               int status,
                                               List<PageProgress> progresses,
                                               Action action,
                                               ThrowingConsumer3<Integer, Integer, List<GoodsSort>> sortStyleConsumer) {
        final NumberAction numberAction = new NumberAction(FLAG_AI);
        PageProgress pageProgress = new PageProgress();
        progresses.add(pageProgress);

        return Single.fromCallable((Callable<NumberAction>) () -> {
            Integer lastTotal = null;
            int pageCount = 1;
            int page = 1;
            while (page <= pageCount) {
                try {
                    GoodsSortResponse response = ApiRequestHelper.fetchAiSortPage(aid, mchId, page, SORT_PAGE_SIZE, status, 1);
                    int totalNum = response.getTotalNum();
                    pageCount = Math.max(MathUtils.ceilDiv(totalNum, SORT_PAGE_SIZE), 1);
                    if (lastTotal == null) {
                        lastTotal = totalNum;
                    }
                    // Same rollback rule as the other sort loops, using SORT_PAGE_SIZE.
                    if (lastTotal > totalNum) {
                        // 服务端总数变少时回退页码，避免漏拉
                        page -= MathUtils.ceilDiv(lastTotal - totalNum, SORT_PAGE_SIZE);
                        if (page < 1) {
                            page = 1;
                        }
                        lastTotal = totalNum;
                    } else {
                        numberAction.pageCount = pageCount;
                        numberAction.current = page;
                        pageProgress.pageCount = pageCount;
                        pageProgress.current = page;
                        lastTotal = totalNum;
                        if (response.getData() != null) {
                            List<GoodsSort> invalidSorts = new ArrayList<>();
                            List<GoodsSort> validSorts = new ArrayList<>();
                            for (GoodsSort sort : response.getData()) {
                                if (sort.getOid() == null) {
                                    invalidSorts.add(sort);
                                    continue;
                                }
                                validSorts.add(sort);
                            }
                            if (invalidSorts.size() > 0) {
                                ToastUtils.show("\u540c\u6b65\u5206\u62e3\u6570\u636e\u51fa\u9519:" + GoodsSort.getErrorInfo(invalidSorts));
                            }
                            if (sortStyleConsumer != null) {
                                sortStyleConsumer.accept(pageCount, page, validSorts);
                            }
                        }
                        if (action != null) {
                            action.run();
                        }
                        page++;
                    }
                } catch (IOException e) {
                    numberAction.throwable = e;
                    Logger.log(TAG, "eSortedSyncSync catch " + e.getMessage());
                    break;
                }
            }
            return numberAction;
        }).onErrorReturn(throwable -> {
            numberAction.throwable = throwable;
            Logger.log(TAG, "eSortedSyncSync onErrorReturn " + throwable.getMessage());
            return numberAction;
        });
    }

    /**
     * goods Sync
     * 增量
     */
    public static Flowable<NumberAction> syncGoodsPageFlow(Long mchId,
                                                    long localTime,
                                                    final Consumer<List<GoodsItem>> progress) {
        // Same paging as syncGoodsPageRx, returning a Flowable. Every page, including the later ones,
        // goes through RetryWhenHandler(1).
        final NumberAction action = new NumberAction(FLAG_GOODS);
        return IApi.getPlatformService()
                .cGoodsSync(IApi.getSharedToken(), mchId, 1, PAGE_SIZE, localTime)
                .retryWhen(new RetryWhenHandler(1))
                .compose(ApiCompose.handleOriginPlatformCode())
                .map(result -> {
                    int totalNum = result.getTotalNum();
                    int pc = Math.max(MathUtils.ceilDiv(totalNum, PAGE_SIZE), 1);
                    action.pageCount = pc;
                    action.current = 1;
                    if (result.getData() != null) {
                        for (GoodsItem goodsItem : result.getData()) {
                            if (TextUtils.isEmpty(goodsItem.nameFirstLetter)) {
                                goodsItem.nameFirstLetter = StringUtils.getInitials(goodsItem.name);
                            }
                            if (TextUtils.isEmpty(goodsItem.aliasFirstLetter)) {
                                goodsItem.aliasFirstLetter = StringUtils.getInitials(goodsItem.agentNo);
                            }
                        }

                        if (progress != null) {
                            progress.accept(result.getData());
                        }
                    }
                    List<Integer> integerFlowable = new ArrayList<>();
                    for (int i = 2; i <= pc; i++) {
                        integerFlowable.add(i);
                    }
                    return integerFlowable;
                })
                .flatMap((Function) ((Function<List, Publisher>) integers -> Flowable.fromIterable(integers).flatMap((Function) ((Function<Integer, Publisher>) page -> IApi.getPlatformService()
                        .cGoodsSync(IApi.getSharedToken(), mchId, page, PAGE_SIZE, localTime)
                        .retryWhen(new RetryWhenHandler(1))
                        .compose(ApiCompose.handleOriginPlatformCode())
                        .map((GoodsItemResponse response) -> applyGoodsPage(action, page, progress, response))))))
                .toList()
                .map((Function<List, NumberAction>) list -> action)
                .toFlowable()
                .onErrorReturn((Function<Throwable, NumberAction>) throwable -> {
                    action.throwable = throwable;
                    return action;
                });
    }

    /**
     * Same as queryMchGoodsFlow, returning a Single.
     */
    public static Single<NumberAction> syncMchGoodsSingle(Long mchId,
                                                      Integer adMode,
                                                      final Consumer<List<GoodsItem>> progress) {
        final NumberAction action = new NumberAction(FLAG_GOODS);
        return IApi.getPlatformService()
                .cMchGoodsQuerySingle(IApi.getSharedToken(), mchId, null, null, null, null, adMode, null)
                .retryWhen(new RetryWhenHandler(1))
                .compose(ApiComposeSingle.handleBasePlatformCode())
                .map(goodsItems -> {
                    for (GoodsItem goodsItem : goodsItems) {
                        if (TextUtils.isEmpty(goodsItem.nameFirstLetter)) {
                            goodsItem.nameFirstLetter = StringUtils.getInitials(goodsItem.name);
                        }
                        if (TextUtils.isEmpty(goodsItem.aliasFirstLetter)) {
                            goodsItem.aliasFirstLetter = StringUtils.getInitials(goodsItem.agentNo);
                        }
                    }
                    action.pageCount = 1;
                    action.current = 1;
                    if (progress != null) {
                        progress.accept(goodsItems);
                    }
                    return action;
                })
                .onErrorReturn(throwable -> {
                    action.current = action.pageCount = 1;
                    action.throwable = throwable;
                    return action;
                });
    }


    /**
     * order & sort  同步合并
     */
    public static Flowable<Boolean> syncOrdersAndSorts(String aid, Long mchId, int sortLookbackSeconds,
                                                int defaultOrderPageSize, boolean paying,
                                                final HttpBreakContinueSomeThing orderThing,
                                                final HttpBreakContinueSomeThing sortedThing,
                                                final Consumer<Integer> progress) {
        return fetchServerTimeRetry().flatMap(serverTime -> {
            final String orderSyncType = HttpBreakContinueSomeThing.InterfaceType.FOrderSyncSync.name();
            final String sorderSyncType = HttpBreakContinueSomeThing.InterfaceType.ESortedSyncSync.name();
            // When an interrupted run was saved, its end time, saved query time, anchor and page
            // size are all reused, so the resumed paging covers exactly the same window. Without
            // one, the window ends at the server time and starts sortLookbackSeconds earlier; 3600
            // gives the last hour.
            long orderUplimit = orderThing != null ? orderThing.endTime : serverTime;
            long sortedUplimit = sortedThing != null ? sortedThing.endTime : serverTime;
            // On success this value, not the server time, becomes the stored query time. It is the
            // saved one when resuming, otherwise server time minus one.
            long orderQueryDownLimit = orderThing != null ? orderThing.saveTime : (serverTime - 1);
            long sortQueryDownLimit = sortedThing != null ? sortedThing.saveTime : (serverTime - 1);
            long lastQueryTime = serverTime - sortLookbackSeconds;
            long orderLastQueryTime = (orderThing != null ? orderThing.lastAnchor : lastQueryTime);
            long sortLastQueryTime = (sortedThing != null ? sortedThing.lastAnchor : lastQueryTime);

            // A resumed run keeps its saved page size. Page numbers saved under one size would
            // point at different rows under another.
            int orderPageSize = orderThing != null ? orderThing.pageSize : defaultOrderPageSize;
            int sortPageSize = sortedThing != null ? sortedThing.pageSize : SORT_PAGE_SIZE;

            final List<PageProgress> progresses_ = new ArrayList<>();
            final Action action = () -> {
                if (PageProgress.isProgressing(progresses_) && progress != null) progress.accept(PageProgress.getProgress(progresses_));
            };
            List<Flowable<NumberAction>> alls = new ArrayList<>();
            // The failed mark for the order sync type is cleared after each delivered page, once
            // its records are stored.
            final ThrowingConsumer3<Integer, Integer, List<OrderRecord>> orderRecordConsumer = (t1, t2, orderRecords) -> {
                if (orderRecords != null && orderRecords.size() > 0) {
                    saveOrderRecords(aid, mchId, orderRecords);
                }
                t1.equals(t2);
                ConsumptionKeyBuilder.setSyncFailed(aid, mchId, orderSyncType, false);
            };
            alls.add(syncOrderPage(aid, mchId, orderLastQueryTime,
                    orderUplimit,
                    orderPageSize,
                    orderQueryDownLimit,
                    orderSyncType,
                    orderThing,
                    progresses_, action, orderRecordConsumer));

            // While paying, the sort sync runs only to finish an interrupted one. The success
            // branch advances the sort query time under the same condition, so a skipped sort sync
            // leaves its time untouched.
            if (!paying || sortedThing != null) {
                final ThrowingConsumer3<Integer, Integer, List<GoodsSort>> sortStyleConsumer = (t1, t2, goodsSorts) -> {
                    if (goodsSorts != null && goodsSorts.size() > 0) {
                        saveGoodsSorts(goodsSorts);
                    }
                    t1.equals(t2);
                    ConsumptionKeyBuilder.setSyncFailed(aid, mchId, sorderSyncType, false);
                };
                alls.add(syncSortPageWithThing(aid,
                        mchId,
                        sortLastQueryTime,
                        sortedUplimit,
                        sortPageSize,
                        sortQueryDownLimit,
                        sorderSyncType,
                        sortedThing,
                        progresses_,
                        action,
                        sortStyleConsumer));
            }

            return Flowable.zip(alls, objects -> {
                List<NumberAction> numberActionList = new ArrayList<>();
                for (Object o : objects) if (o instanceof NumberAction) numberActionList.add((NumberAction) o);
                return numberActionList;
            }).flatMap(list -> {
                boolean success = true;
                Throwable throwable = null;
                for (NumberAction action2 : list) {
                    if (!action2.isSuccess()) {
                        success = false;
                        throwable = action2.throwable;
                        break;
                    }
                }
                if (success) {
                    DaoHelper.getInstance().saveOrderRecordQueryTime(aid, mchId, orderQueryDownLimit);
                    if (!paying || sortedThing != null) DaoHelper.getInstance().updateSortedSyncQueryTime(aid, mchId, sortQueryDownLimit);
                    return Flowable.just(true);
                } else {
                    if (progress != null) progress.accept(-1);
                    return Flowable.error(throwable == null ? new Exception("something error") : throwable);
                }
            });
        }).compose(ApiCompose.calCallCount(pendingCount));
    }

    /**
     * The order pages of syncOrderPage, resumed from thing when it holds a saved page.
     */
    static NumberAction fetchOrderPagesResumable(HttpBreakContinueSomeThing thing, String aid, Long mchId, String orderSyncType,
                                                 int defaultPageSize, long lastQueryTime, long uplimitTime,
                                                 long backupDownLimit, NumberAction numberAction, PageProgress pageProgress,
                                                 ThrowingConsumer3<Integer, Integer, List<OrderRecord>> orderRecordConsumer,
                                                 Action action) throws Exception {
        // 断点续传：优先使用上次保存的页码与总数
        Integer savedPageIndex;
        int page;
        // On resume the start page, page count and expected total all come from the saved
        // state. Together with the window reused in syncOrdersAndSorts, this keeps the page
        // numbers pointing into the same query as before.
        if (thing != null && (savedPageIndex = thing.pageIndex) != null) {
            page = savedPageIndex;
        } else {
            page = 1;
        }
        Integer savedPageCount;
        int pageCount;
        if (thing != null && (savedPageCount = thing.pageCount) != null) {
            pageCount = savedPageCount;
        } else {
            pageCount = 1;
        }
        // A saved total makes the rollback check work across a restart: the first response is
        // compared with the total seen before the stop.
        Integer lastTotal = thing != null ? thing.totalNumber : null;
        // A saved page index past the saved page count means the previous run had already
        // finished. Paging restarts from page 1 with no expected total, so that old total
        // cannot trigger a rollback.
        if (page > pageCount) {
            lastTotal = null;
            pageCount = 1;
            page = 1;
        }
        while (page <= pageCount) {
            try {
                // Progress is written before the request, so a run stopped during this fetch
                // resumes at this same page. The page count and total are written as soon as
                // the response arrives.
                ConsumptionKeyBuilder.saveSyncProgress(aid, mchId, orderSyncType, Integer.valueOf(page),
                        Integer.valueOf(defaultPageSize), Long.valueOf(lastQueryTime), Long.valueOf(uplimitTime),
                        Long.valueOf(backupDownLimit), true);
                OrderRecordResponse response = ApiRequestHelper.fetchOrderPage(aid, mchId, page, defaultPageSize, lastQueryTime, uplimitTime, 1);
                int totalNum = response.getTotalNum();
                pageCount = Math.max(MathUtils.ceilDiv(totalNum, defaultPageSize), 1);
                // This is written before the rollback check, so the stored total is always the
                // latest one the server returned.
                ConsumptionKeyBuilder.updateSyncPageCount(aid, mchId, orderSyncType, Integer.valueOf(pageCount), Integer.valueOf(totalNum));
                if (lastTotal == null) {
                    lastTotal = totalNum;
                }
                // The saved total is larger than the new one, so rows have dropped out of the
                // result. The page steps back by the number of pages' worth that vanished.
                // With pageSize 100 and a total falling from 350 to 230, 120 rows are gone,
                // ceilDiv(120, 100) = 2, and page 4 becomes page 2. Rows that moved into
                // earlier pages are then fetched again instead of being skipped. This page
                // does not count as done and is requested again on the next pass.
                if (lastTotal > totalNum) {
                    // 服务端总数变少时回退页码，避免漏拉
                    page -= MathUtils.ceilDiv(lastTotal - totalNum, defaultPageSize);
                    if (page < 1) {
                        page = 1;
                    }
                    lastTotal = totalNum;
                    continue;
                }
                numberAction.pageCount = pageCount;
                numberAction.current = page;
                pageProgress.pageCount = pageCount;
                pageProgress.current = page;
                lastTotal = totalNum;
                if (response.getData() != null && orderRecordConsumer != null) {
                    orderRecordConsumer.accept(pageCount, page, response.getData());
                }
                if (action != null) {
                    action.run();
                }
                page++;
            } catch (IOException e) {
                numberAction.throwable = e;
                Logger.log(TAG, "eOrderSync catch " + e.getMessage());
                break;
            }
        }
        return numberAction;
    }

    /**
     * Resumable order paging. lastQueryTime and uplimitTime bound the query. backupDownLimit is
     * only stored with the progress, and thing, when not null, supplies the page, count and total
     * to resume from.
     */
    public static Flowable<NumberAction> syncOrderPage(String aid, Long mchId, long lastQueryTime,
                                                long uplimitTime,
                                                int defaultPageSize,
                                                long backupDownLimit,
                                                String orderSyncType,
                                                HttpBreakContinueSomeThing thing,
                                                List<PageProgress> progresses_,
                                                Action action,
                                                ThrowingConsumer3<Integer, Integer, List<OrderRecord>> orderRecordConsumer) {
        final NumberAction numberAction = new NumberAction(FLAG_ORDER);
        PageProgress pageProgress = new PageProgress();
        progresses_.add(pageProgress);

        Flowable<NumberAction> actionJ = ApiCompose.create(() -> fetchOrderPagesResumable(thing, aid, mchId, orderSyncType, defaultPageSize, lastQueryTime, uplimitTime, backupDownLimit, numberAction, pageProgress, orderRecordConsumer, action));

        return actionJ.onErrorReturn(throwable -> {
            numberAction.throwable = throwable;
            Logger.log(TAG, "eOrderSync onErrorReturn " + throwable.getMessage());
            return numberAction;
        });
    }

    /**
     * Same as syncConsumptionDetailsPaged, returning a Flowable instead of a Single.
     */
    public static Flowable<NumberAction> syncConsumptionDetailsFlow(String aid, Long mchId,
                                                             final Consumer<List<ConsumptionDetail>> progress) {
        final NumberAction action = new NumberAction(FLAG_CONSUMPTION);
        return IApi.getPlatformService()
                .cconsumeList(IApi.getSharedToken(),
                        aid,
                        1,
                        PAGE_SIZE,
                        mchId,
                        null)
                .retryWhen(new RetryWhenHandler(1))
                .compose(ApiCompose.handleOriginPlatformCode())
                .map(resultList -> {
                    if (resultList.getData() != null) {
                        for (ConsumptionDetail con : resultList.getData()) {
                            con.savePrePrepare();
                        }

                        if (progress != null) {
                            progress.accept(resultList.getData());
                        }
                    }
                    int totalNum = resultList.getTotalNum();
                    int pc = Math.max(MathUtils.ceilDiv(totalNum, PAGE_SIZE), 1);
                    action.pageCount = pc;
                    action.current = 1;
                    List<Integer> integerFlowable = new ArrayList<>();
                    for (int i = 2; i <= pc; i++) {
                        integerFlowable.add(i);
                    }
                    return integerFlowable;
                })
                .flatMap((Function) ((Function<List, Publisher>) integers -> Flowable.fromIterable(integers).flatMap((Function) ((Function<Integer, Publisher>) page -> IApi.getPlatformService()
                        .cconsumeList(IApi.getSharedToken(), aid, page, PAGE_SIZE, mchId, null)
                        .retryWhen(new RetryWhenHandler(1))
                        .compose(ApiCompose.handleOriginPlatformCode())
                        .map((ConsumptionDetailResponse response) -> applyConsumptionPage(action, page, progress, response))))))
                .toList()
                .map((Function<List, NumberAction>) list -> action)
                .toFlowable()
                .onErrorReturn((Function<Throwable, NumberAction>) throwable -> {
                    action.throwable = throwable;
                    return action;
                });
    }

    /**
     * Same as syncPidConsumptionPaged, returning a Flowable instead of a Single.
     */
    public static Flowable<NumberAction> syncPidConsumptionFlow(String aid, Long mchId, long lastSyncTime,
                                                         final Consumer<List<ConsumptionDetail>> progress) {
        final NumberAction action = new NumberAction(FLAG_CONSUMPTION);
        return IApi.getPlatformService()
                .cPidSync(IApi.getSharedToken(), aid, mchId, 1, PAGE_SIZE, lastSyncTime)
                .retryWhen(new RetryWhenHandler(1))
                .compose(ApiCompose.handleOriginPlatformCode())
                .map(resultList -> {
                    if (resultList.getData() != null) {
                        for (ConsumptionDetail con : resultList.getData()) {
                            con.savePrePrepare();
                        }

                        if (progress != null) {
                            progress.accept(resultList.getData());
                        }
                    }
                    int totalNum = resultList.getTotalNum();
                    int pc = Math.max(MathUtils.ceilDiv(totalNum, PAGE_SIZE), 1);
                    action.pageCount = pc;
                    action.current = 1;
                    List<Integer> integerFlowable = new ArrayList<>();
                    for (int i = 2; i <= pc; i++) {
                        integerFlowable.add(i);
                    }
                    return integerFlowable;
                })
                .flatMap((Function) ((Function<List, Publisher>) integers -> Flowable.fromIterable(integers).flatMap((Function) ((Function<Integer, Publisher>) page -> IApi.getPlatformService()
                        .cPidSync(IApi.getSharedToken(), aid, mchId, page, PAGE_SIZE, lastSyncTime)
                        .retryWhen(new RetryWhenHandler(1))
                        .compose(ApiCompose.handleOriginPlatformCode())
                        .map((ConsumptionDetailResponse response) -> applyConsumptionPage(action, page, progress, response))))))
                .toList()
                .map((Function<List, NumberAction>) list -> action)
                .toFlowable()
                .onErrorReturn((Function<Throwable, NumberAction>) throwable -> {
                    action.throwable = throwable;
                    return action;
                });
    }

    /**
     * The sort pages of syncSortPageWithThing, resumed from thing when it holds a saved page.
     */
    static NumberAction fetchSortPagesResumable(HttpBreakContinueSomeThing thing, String aid, Long mchId, String syncType,
                                                int sortPageSize, long lastQueryTime, long this_t,
                                                long this_x, NumberAction numberAction, PageProgress pageProgress,
                                                ThrowingConsumer3<Integer, Integer, List<GoodsSort>> sortStyleConsumer,
                                                Action action) throws Exception {
        // 断点续传：优先使用上次保存的页码与总数
        Integer savedPageIndex;
        int page;
        // Unlike syncOrderPage, a saved page past the saved count is not reset here, so such a
        // loop makes no request.
        if (thing != null && (savedPageIndex = thing.pageIndex) != null) {
            page = savedPageIndex;
        } else {
            page = 1;
        }
        Integer savedPageCount;
        int pageCount;
        if (thing != null && (savedPageCount = thing.pageCount) != null) {
            pageCount = savedPageCount;
        } else {
            pageCount = 1;
        }
        Integer lastTotal = thing != null ? thing.totalNumber : null;
        while (page <= pageCount) {
            try {
                ConsumptionKeyBuilder.saveSyncProgress(aid, mchId, syncType, Integer.valueOf(page),
                        Integer.valueOf(sortPageSize), Long.valueOf(lastQueryTime), Long.valueOf(this_t),
                        Long.valueOf(this_x), true);
                GoodsSortResponse response = ApiRequestHelper.fetchSortPage(aid, mchId, page, sortPageSize, lastQueryTime, this_t, 1);
                int totalNum = response.getTotalNum();
                pageCount = Math.max(MathUtils.ceilDiv(totalNum, sortPageSize), 1);
                ConsumptionKeyBuilder.updateSyncPageCount(aid, mchId, syncType, Integer.valueOf(pageCount), Integer.valueOf(totalNum));
                if (lastTotal == null) {
                    lastTotal = totalNum;
                }
                // Same rollback rule. On resume lastTotal may come from the saved state, so a
                // total that shrank while the app was stopped also triggers it on the first
                // response.
                if (lastTotal > totalNum) {
                    // 服务端总数变少时回退页码，避免漏拉
                    page -= MathUtils.ceilDiv(lastTotal - totalNum, sortPageSize);
                    if (page < 1) {
                        page = 1;
                    }
                    lastTotal = totalNum;
                    continue;
                }
                numberAction.pageCount = pageCount;
                numberAction.current = page;
                pageProgress.pageCount = pageCount;
                pageProgress.current = page;
                lastTotal = totalNum;
                if (response.getData() != null) {
                    List<GoodsSort> invalidSorts = new ArrayList<>();
                    List<GoodsSort> validSorts = new ArrayList<>();
                    for (GoodsSort sort : response.getData()) {
                        if (sort.getOid() == null) {
                            invalidSorts.add(sort);
                            continue;
                        }
                        validSorts.add(sort);
                    }
                    if (invalidSorts.size() > 0) {
                        ToastUtils.show("\u540c\u6b65\u5206\u62e3\u6570\u636e\u51fa\u9519:" + GoodsSort.getErrorInfo(invalidSorts));
                    }
                    if (sortStyleConsumer != null) {
                        sortStyleConsumer.accept(pageCount, page, validSorts);
                    }
                }
                if (action != null) {
                    action.run();
                }
                page++;
            } catch (IOException e) {
                numberAction.throwable = e;
                Logger.log(TAG, "eSortedSyncSync catch " + e.getMessage());
                break;
            }
        }
        return numberAction;
    }

    /**
     * Resumable sort paging. lastQueryTime and this_t bound the query, and this_x is only stored
     * with the progress. thing, when not null, supplies the page, count and total to resume from.
     */
    public static Flowable<NumberAction> syncSortPageWithThing(String aid, Long mchId, long lastQueryTime,
                                                        long this_t,
                                                        int sortPageSize,
                                                        long this_x,
                                                        String syncType,
                                                        HttpBreakContinueSomeThing thing,
                                                        List<PageProgress> progresses_,
                                                        Action action,
                                                        ThrowingConsumer3<Integer, Integer, List<GoodsSort>> sortStyleConsumer) {
        final NumberAction numberAction = new NumberAction(FLAG_SORT);
        PageProgress pageProgress = new PageProgress();
        progresses_.add(pageProgress);

        Flowable<NumberAction> actionJ = ApiCompose.create(() -> fetchSortPagesResumable(thing, aid, mchId, syncType, sortPageSize, lastQueryTime, this_t, this_x, numberAction, pageProgress, sortStyleConsumer, action));

        return actionJ.onErrorReturn(throwable -> {
            numberAction.throwable = throwable;
            Logger.log(TAG, "eSortedSyncSync onErrorReturn " + throwable.getMessage());
            return numberAction;
        });
    }

    /**
     * Same paging as syncOrderPageRx, returning a Flowable.
     */
    public static Flowable<NumberAction> syncOrderPageFlow(String aid, Long mchId, long p, long this_t,
                                                    int pageSize,
                                                    List<PageProgress> progresses_,
                                                    Action action,
                                                    final ThrowingConsumer3<Integer, Integer, List<OrderRecord>> orderRecordConsumer) {
        final NumberAction numberAction = new NumberAction(FLAG_ORDER);
        PageProgress pageProgress = new PageProgress();

        progresses_.add(pageProgress);

        Flowable<NumberAction> actionJ = ApiCompose.create(() -> {
            Integer lastTotal = null;
            int pageCount = 1;
            int page = 1;
            while (page <= pageCount) {
                try {
                    OrderRecordResponse response = ApiRequestHelper.fetchOrderPage(aid, mchId, page, pageSize, p, this_t, 1);
                    int totalNum = response.getTotalNum();
                    pageCount = Math.max(MathUtils.ceilDiv(totalNum, pageSize), 1);
                    if (lastTotal == null) {
                        lastTotal = totalNum;
                    }
                    // Same rollback rule as syncOrderPageRx. The loop runs again without advancing
                    // the page or the counters.
                    if (lastTotal > totalNum) {
                        // 服务端总数变少时回退页码，避免漏拉
                        page -= MathUtils.ceilDiv(lastTotal - totalNum, pageSize);
                        if (page < 1) {
                            page = 1;
                        }
                        lastTotal = totalNum;
                    } else {
                        numberAction.pageCount = pageCount;
                        numberAction.current = page;
                        pageProgress.pageCount = pageCount;
                        pageProgress.current = page;
                        lastTotal = totalNum;
                        if (response.getData() != null && orderRecordConsumer != null) {
                            orderRecordConsumer.accept(pageCount, page, response.getData());
                        }
                        if (action != null) {
                            action.run();
                        }
                        page++;
                    }
                } catch (IOException e) {
                    numberAction.throwable = e;
                    Logger.log(TAG, "eOrderSync catch " + e.getMessage());
                    break;
                }
            }
            return numberAction;
        });

        return actionJ.onErrorReturn(throwable -> {
            numberAction.throwable = throwable;
            Logger.log(TAG, "eOrderSync onErrorReturn " + throwable.getMessage());
            return numberAction;
        });
    }

    /**
     * Same paging as syncSortPageRx, returning a Flowable.
     */
    public static Flowable<NumberAction> syncSortPageFlow(String aid, Long mchId, long p,
                                                   long this_t,
                                                   List<PageProgress> progresses,
                                                   Action action,
                                                   ThrowingConsumer3<Integer, Integer, List<GoodsSort>> sortStyleConsumer) {
        final NumberAction numberAction = new NumberAction(FLAG_SORT);
        PageProgress pageProgress = new PageProgress();
        progresses.add(pageProgress);

        Flowable<NumberAction> actionJ = ApiCompose.create(() -> {
            Integer lastTotal = null;
            int pageCount = 1;
            int page = 1;
            while (page <= pageCount) {
                try {
                    GoodsSortResponse response = ApiRequestHelper.fetchSortPage(aid, mchId, page, SORT_PAGE_SIZE, p, this_t, 1);
                    int totalNum = response.getTotalNum();
                    pageCount = Math.max(MathUtils.ceilDiv(totalNum, SORT_PAGE_SIZE), 1);
                    if (lastTotal == null) {
                        lastTotal = totalNum;
                    }
                    // Same rollback rule as syncSortPageRx.
                    if (lastTotal > totalNum) {
                        // 服务端总数变少时回退页码，避免漏拉
                        page -= MathUtils.ceilDiv(lastTotal - totalNum, SORT_PAGE_SIZE);
                        if (page < 1) {
                            page = 1;
                        }
                        lastTotal = totalNum;
                    } else {
                        numberAction.pageCount = pageCount;
                        numberAction.current = page;
                        pageProgress.pageCount = pageCount;
                        pageProgress.current = page;
                        lastTotal = totalNum;
                        if (response.getData() != null) {
                            List<GoodsSort> invalidSorts = new ArrayList<>();
                            List<GoodsSort> validSorts = new ArrayList<>();
                            for (GoodsSort sort : response.getData()) {
                                if (sort.getOid() == null) {
                                    invalidSorts.add(sort);
                                    continue;
                                }
                                validSorts.add(sort);
                            }
                            if (invalidSorts.size() > 0) {
                                ToastUtils.show("\u540c\u6b65\u5206\u62e3\u6570\u636e\u51fa\u9519:" + GoodsSort.getErrorInfo(invalidSorts));
                            }
                            if (sortStyleConsumer != null) {
                                sortStyleConsumer.accept(pageCount, page, validSorts);
                            }
                        }
                        if (action != null) {
                            action.run();
                        }
                        page++;
                    }
                } catch (IOException e) {
                    numberAction.throwable = e;
                    Logger.log(TAG, "eSortedSyncSync catch " + e.getMessage());
                    break;
                }
            }
            return numberAction;
        });

        return actionJ.onErrorReturn(throwable -> {
            numberAction.throwable = throwable;
            Logger.log(TAG, "eSortedSyncSync onErrorReturn " + throwable.getMessage());
            return numberAction;
        });
    }
}
