/*
 * Pulls consumption records, orders, sorting rows, goods and merchant kinds from the platform APIs
 * and writes them into the local database through DaoHelper. Each sync method first reads the
 * server time and builds one fetch task per data kind from the per-account cursors kept in
 * SomeCache. It joins the tasks with Flowable.zip and moves the cursors to serverTime - 1 only if
 * every task succeeded. Paged fetches read page 1 to learn totalNum, then request pages 2..n one
 * after another, handing each page to a save callback as it arrives and folding any error into a
 * NumberAction instead of ending the stream. The run* methods subscribe a sync through the IO
 * scheduler helper, register the Disposable with the screen, and report (result, null) or (null,
 * error) to a BiConsumer.
 */
package app.order.print;

import android.text.TextUtils;

import app.log.Logger;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.evvilio.zennedor.app.UserSession;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.BaseDialogFragment2;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.AnchorInPeriod;
import com.evvilio.zennedor.model.AutoCalcPrice;
import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.zennedor.model.PageProgress;
import com.evvilio.zennedor.model.SomeCache;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.TimeLimitException;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailResponse;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemResponse;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.Mapping;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CreateOrderMchMixParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderModifyMchMixParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.param.ProfitsharingDataItem;
import com.evvilio.network.param.TboxData;
import com.evvilio.network.response.data.AppidItem;
import com.evvilio.network.response.data.UserInfoObj;
import com.evvilio.proto.Server;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口调用-结果入库
 */
public class NumberActionHelper {
    /**
     * Tag passed to Logger.error when the user info request fails in fetchUserInfo.
     */
    public static final String TAG = "ApiHelper";
    /**
     * 分页-每页请求的数量
     */
    public static final int PAGE_SIZE = 100;
    /**
     * 同步时间跨度(小时)
     */
    public static final int SPAN_LIMIT = 360;

    /**
     * Joins the keys in argument order with no separator, hashes the joined text with
     * MathUtils.md5 and keeps the first 10 characters. Because there is no separator,
     * shortKey("ab", "c") and shortKey("a", "bc") hash the same input and give the same key. A
     * null key is appended by StringBuilder as the text "null".
     */
    public static String shortKey(String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key);
        }
        return MathUtils.md5(sb.toString()).substring(0, 10);
    }

    /**
     * Writes one batch of goods from a sync. queryTime 0 means the batch is the whole catalogue,
     * so the merchant's rows go to replaceGoodsItems in one call. Any other value means the batch
     * holds only changes since that cursor, and the rows are split into ones to save and ones
     * flagged for deletion. For example, queryTime 0 with 300 items stores exactly those 300 for
     * mchId, while a nonzero cursor with 3 items touches only those 3 rows.
     */
    static void saveGoodsItems(Long mchId, long queryTime, List<GoodsItem> goodsItems) {
        if (queryTime == 0) {//full
            DaoHelper.getInstance().replaceGoodsItems(mchId, goodsItems);
        } else {
            List<GoodsItem> saves = new ArrayList<>();
            List<GoodsItem> deletes = new ArrayList<>();
            for (GoodsItem goodsItem : goodsItems) {
                // The null check comes first because op_type is compared with == against an int
                // constant, which unboxes it. An item with a null op_type is treated as a save.
                if (goodsItem.op_type != null && goodsItem.op_type == GoodsItem.OP_TYPE_DEL) {
                    deletes.add(goodsItem);
                } else {
                    saves.add(goodsItem);
                }
            }
            // Both lists are always passed, even when empty. In this method saves are written
            // before deletes, while saveGoodsSorts runs its deletes first.
            DaoHelper.getInstance().saveGoodsItems(saves);
            DaoHelper.getInstance().deleteGoodsItems(deletes);
        }
    }

    /**
     * Collects the infoMch, branch and mapping children of every record, plus each record's prize
     * id. It then writes the records first and each child kind next, keyed by those prize ids.
     * With a null list the loop is skipped, the id and child lists stay empty, and the DaoHelper
     * calls receive the null list and the empty lists.
     */
    private static void saveConsumptionDetailsFor(Long mchId, List<ConsumptionDetail> list) {
        List<String> prizeIds = new ArrayList<>();
        List<InfoMch> infoMches = new ArrayList<>();
        List<BranchItem> branchItems = new ArrayList<>();
        List<Mapping> mappings = new ArrayList<>();
        if (list != null) {
            for (ConsumptionDetail consumptionDetail : list) {
                // infoMch and branch are lists on each record and are flattened with addAll.
                // mapping is a single object and is added as one element.
                if (consumptionDetail.infoMch != null) {
                    infoMches.addAll(consumptionDetail.infoMch);
                }
                if (consumptionDetail.branch != null) {
                    branchItems.addAll(consumptionDetail.branch);
                }
                if (consumptionDetail.mapping != null) {
                    mappings.add(consumptionDetail.mapping);
                }
                // The prize id is added for every record, including records with no children, so
                // the child writes below also receive ids whose new child list is empty.
                prizeIds.add(consumptionDetail.getPrizeId());
            }
        }
        // The order of writes is records first, then infoMch, branch and mapping rows. Each child
        // call is given the prize ids of the whole batch together with the collected children.
        DaoHelper.getInstance().saveConsumptionDetails(list);
        DaoHelper.getInstance().refreshInfoMchs(prizeIds, infoMches);
        DaoHelper.getInstance().resetBranchItemsByIds(prizeIds, branchItems);
        DaoHelper.getInstance().deleteOrdersAndMappings(prizeIds, mappings);

    }

    /**
     * Public entry with the same collection and write steps as saveConsumptionDetailsFor, but
     * without a merchant id parameter. A null list behaves the same way: nothing is collected and
     * the DaoHelper calls get the null list and empty id lists.
     */
    public static void saveConsumptionDetails(List<ConsumptionDetail> list) {
        List<String> prizeIds = new ArrayList<>();
        List<InfoMch> infoMches = new ArrayList<>();
        List<BranchItem> branchItems = new ArrayList<>();
        List<Mapping> mappings = new ArrayList<>();
        if (list != null) {
            for (ConsumptionDetail consumptionDetail : list) {
                if (consumptionDetail.infoMch != null) {
                    infoMches.addAll(consumptionDetail.infoMch);
                }
                if (consumptionDetail.branch != null) {
                    branchItems.addAll(consumptionDetail.branch);
                }
                if (consumptionDetail.mapping != null) {
                    mappings.add(consumptionDetail.mapping);
                }
                prizeIds.add(consumptionDetail.getPrizeId());
            }
        }
        DaoHelper.getInstance().saveConsumptionDetails(list);
        DaoHelper.getInstance().refreshInfoMchs(prizeIds, infoMches);
        DaoHelper.getInstance().resetBranchItemsByIds(prizeIds, branchItems);
        DaoHelper.getInstance().deleteOrdersAndMappings(prizeIds, mappings);

    }

    /**
     * Splits one page of sorting rows by opType, testing against GoodsItem.OP_TYPE_DEL, so sorts
     * and goods share one delete flag value. The sort fetchers call it once per page, passing only
     * rows that carry an oid. A null opType counts as a save, and the null check avoids unboxing a
     * null Integer.
     */
    private static void saveGoodsSorts(List<GoodsSort> pageSorts) {
        List<GoodsSort> saves = new ArrayList<>();
        List<GoodsSort> deletes = new ArrayList<>();
        for (GoodsSort goodsSort : pageSorts) {
            if (goodsSort.opType != null && goodsSort.opType == GoodsItem.OP_TYPE_DEL) {
                deletes.add(goodsSort);
            } else {
                saves.add(goodsSort);
            }
        }
        //执行删除
        DaoHelper.getInstance().deleteGoodsSorts(deletes);
        //执行保存
        DaoHelper.getInstance().saveGoodsSorts(saves);
    }

    /**
     * Stores orders and their child rows. Each child gets the parent's orderId because children
     * are written by separate DaoHelper calls. list must not be null.
     */
    private static void saveOrderRecords(List<OrderRecord> list) {
        // Each child table gets one list that collects children across the whole batch, so every
        // DaoHelper call below runs once per batch rather than once per order.
        List<String> orderIds = new ArrayList<>();
        List<GoodsSort> goodsSorts = new ArrayList<>();
        List<ItemSend> itemSends = new ArrayList<>();
        List<ItemNote> itemNotes = new ArrayList<>();
        List<PaymentRecord> paymentRecords = new ArrayList<>();
        List<OrderRecordData> orderRecordDatas = new ArrayList<>();
        List<ProfitsharingDataItem> profitsharingDataItems = new ArrayList<>();
        List<CustomerInfo> customerInfos = new ArrayList<>();
        List<DeliveryTime> deliveryTimes = new ArrayList<>();
        List<TboxData> tboxData = new ArrayList<>();
        for (OrderRecord orderRecord : list) {
            //赋值child
            if (orderRecord.sortedList != null) {
                for (GoodsSort goodsSort : orderRecord.sortedList) {
                    // Each sorting row is stamped with its order's id. Its three ...FL fields are
                    // filled from name, pidName and note1 through StringUtils.getInitials,
                    // overwriting whatever those fields held.
                    goodsSort.oid = orderRecord.orderId;
                    //补充拼音信息
                    goodsSort.nameFL = StringUtils.getInitials(goodsSort.name);
                    goodsSort.pidNameFL = StringUtils.getInitials(goodsSort.pidName);
                    goodsSort.note1FL = StringUtils.getInitials(goodsSort.note1);
                }
                goodsSorts.addAll(orderRecord.sortedList);
            }
            //赋值child
            if (orderRecord.itemSend != null) {
                for (ItemSend item : orderRecord.itemSend) {
                    // Item sends, notes, payment records, record data, profit sharing items and
                    // tbox rows are lists, so each element gets the parent orderId. customerInfo
                    // and deliveryTime further down are single objects.
                    item.orderId = orderRecord.orderId;
                }
                itemSends.addAll(orderRecord.itemSend);
            }
            if (orderRecord.itemNote != null) {
                for (ItemNote note : orderRecord.itemNote) {
                    note.orderId = orderRecord.orderId;
                }
                itemNotes.addAll(orderRecord.itemNote);
            }
            if (orderRecord.paymentRecord != null) {
                for (PaymentRecord paymentRecord : orderRecord.paymentRecord) {
                    paymentRecord.orderId = orderRecord.orderId;
                    // A null payacccount is replaced by an empty string before the record is
                    // stored. Any non-null value is kept as it is.
                    if (paymentRecord.payacccount == null) {
                        paymentRecord.payacccount = "";
                    }
                }
                paymentRecords.addAll(orderRecord.paymentRecord);
            }
            if (orderRecord.recordData != null) {
                for (OrderRecordData orderRecordData : orderRecord.recordData) {
                    orderRecordData.orderId = orderRecord.orderId;
                }
                orderRecordDatas.addAll(orderRecord.recordData);
            }
            if (orderRecord.wxProfitsharingData != null) {
                for (ProfitsharingDataItem profitsharingDataItem : orderRecord.wxProfitsharingData) {
                    profitsharingDataItem.orderId = orderRecord.orderId;
                }
                profitsharingDataItems.addAll(orderRecord.wxProfitsharingData);
            }
            if (orderRecord.customerInfo != null) {
                // customerInfo is one object per order. It is stamped with the order id and added
                // once, and the same applies to deliveryTime below.
                orderRecord.customerInfo.orderId = orderRecord.orderId;
                customerInfos.add(orderRecord.customerInfo);
            }
            if (orderRecord.deliveryTime != null) {
                orderRecord.deliveryTime.orderId = orderRecord.orderId;
                deliveryTimes.add(orderRecord.deliveryTime);
            }
            if (orderRecord.tboxData != null) {
                for (TboxData td : orderRecord.tboxData) {
                    td.orderId = orderRecord.orderId;
                }
                tboxData.addAll(orderRecord.tboxData);
            }
            // Every order id is collected, even for orders without children, so each child write
            // below receives the ids of the whole batch.
            orderIds.add(orderRecord.orderId);
        }
        // The nine child writes receive orderIds together with the collected rows; payment records
        // and record data are saved without the id list. The orders themselves are written last by
        // saveOrderRecords(list), after all their children.
        DaoHelper.getInstance().refreshGoodsSorts(orderIds, goodsSorts);
        DaoHelper.getInstance().deleteOrderItems(orderIds, itemSends);
        DaoHelper.getInstance().refreshItemNotes(orderIds, itemNotes);
        DaoHelper.getInstance().savePaymentRecords(paymentRecords);
        DaoHelper.getInstance().saveOrderRecordData(orderRecordDatas);
        DaoHelper.getInstance().resetProfitSharing(orderIds, profitsharingDataItems);
        DaoHelper.getInstance().replacePrizeData(orderIds, customerInfos);
        DaoHelper.getInstance().resetOrderDeliveryTimes(orderIds, deliveryTimes);
        DaoHelper.getInstance().deleteOrderIdsAndTboxData(orderIds, tboxData);
        DaoHelper.getInstance().saveOrderRecords(list);
    }

    /**
     * Full sync of consumption records, orders, sorting rows, goods and merchant kinds for one
     * account and merchant. listener receives the combined page progress of the order and sort
     * tasks while pages arrive, and -1 if any task fails. The Flowable emits true after the four
     * cursors are moved, or errors with the throwable of the first failed task.
     */
    public static Flowable<Boolean> syncAllData(String aid, Long mchId, Consumer<Integer> listener) {
        return getServerTime().flatMap(serverTime -> {
            long endTime = serverTime;
            // t is the cursor value saved on success. It is one second before the server time that
            // was read before any fetch started, so data stamped while the pages are downloading
            // is not behind the cursor the next sync starts from.
            long t = endTime - 1;

            SomeCache someCache = DaoHelper.getInstance().findSomeCache(aid, mchId);
            // SPAN_LIMIT * 60 * 60 is 360 * 3600 = 1,296,000 seconds, a 15-day window handed to
            // OrderDisplayHelper together with the cached cursors. tradeAnchor.anchor becomes the
            // order query time, and tradeAnchor.inPeriod decides whether sorts are fetched at all.
            // sortedAnchor.anchor becomes the sort query time.
            AnchorInPeriod tradeAnchor = OrderDisplayHelper.computeAnchorInPeriod(SPAN_LIMIT * 60 * 60, endTime, someCache);
            AnchorInPeriod sortedAnchor = OrderDisplayHelper.buildAnchorInPeriod(SPAN_LIMIT * 60 * 60, endTime, someCache);

            // A missing SomeCache row means both cursors are 0. That selects the full consumption
            // list in fetchConsumptionDetails and the full merchant goods query below.
            long cardInfoQueryTime = someCache == null ? 0 : someCache.cardInfoQueryTime;//消费记录查询游标
            long goodsItemQueryTime = someCache == null ? 0 : someCache.goodsItemQueryTime;//商品货物查询游标

            /**
             * 进度数组
             */
            List<PageProgress> progresses = new ArrayList<>();
            // Shared by the order and sort tasks. Each task adds its own PageProgress to
            // progresses, and this action reports PageProgress.getProgress over all of them. It
            // reports only while PageProgress.isProgressing says so and a listener was given.
            Action onProgress = () -> {
                if (PageProgress.isProgressing(progresses) && listener != null) {
                    listener.accept(PageProgress.getProgress(progresses));
                }
            };
            // Every save callback runs inside its fetch's map step. A database write that throws
            // therefore becomes that task's throwable, just like a network error.
            Flowable<NumberAction> task0 = NumberActionHelper.fetchConsumptionDetails(aid, mchId, cardInfoQueryTime,
                    list -> NumberActionHelper.saveConsumptionDetailsFor(mchId, list));
            Flowable<NumberAction> task1 = NumberActionHelper.fetchOrderRecordsWithProgress(aid, mchId, tradeAnchor.anchor, progresses, onProgress, NumberActionHelper::saveOrderRecords);
            Flowable<NumberAction> task2 = NumberActionHelper.fetchGoodsSortsWithProgressIfNeeded(aid, mchId, sortedAnchor.anchor, tradeAnchor.inPeriod, progresses, onProgress, NumberActionHelper::saveGoodsSorts);
            Flowable<NumberAction> task3;
            // goodsItemQueryTime 0 picks the one-shot merchant goods query with adMode null, and
            // saveGoodsItems then sees queryTime 0 and replaces the stored goods. Otherwise the
            // paged incremental goods sync runs from the cursor, and rows flagged as deleted are
            // removed.
            if (goodsItemQueryTime == 0) {//首次
                task3 = fetchMchGoodsItemsWithCallback(mchId, null, value -> saveGoodsItems(mchId, goodsItemQueryTime, value));
            } else {
                task3 = fetchGoodsItemsWithCallback(mchId, goodsItemQueryTime, value -> saveGoodsItems(mchId, goodsItemQueryTime, value));
            }
            // Merchant kinds have no cursor. Each run replaces the merchant's stored kinds with
            // the list just fetched.
            Flowable<NumberAction> task4 = NumberActionHelper.getMchKindsWithCallback(mchId, value -> DaoHelper.getInstance().replaceMchKindItems(mchId, value));
            // Each task folds its errors into its NumberAction with onErrorReturn, so a single
            // failure does not cut the zip short and the others still run to their end. The five
            // results are collected in the fixed order task0 to task4.
            return Flowable.zip(task0, task1, task2, task3, task4, (a0, a1, a2, a3, a4) -> {
                List<NumberAction> actions = new ArrayList<>();
                actions.add(a0);
                actions.add(a1);
                actions.add(a2);
                actions.add(a3);
                actions.add(a4);
                return actions;
            }).flatMap(results -> {
                boolean result = true;
                Throwable error = null;
                for (NumberAction action : results) {
                    // The loop stops at the first failed action in that order, so its throwable is
                    // the one reported. Pages already saved by any task stay saved.
                    if (!action.isSuccess()) {
                        result = false;
                        error = action.throwable;
                        break;
                    }
                }
                // Cursors move only when all tasks succeeded. After a failure they keep their old
                // values, and the next sync asks for the same range again.
                if (result) {
                    DaoHelper.getInstance().setCardInfoQueryTime(aid, mchId, t);
                    DaoHelper.getInstance().saveOrderRecordQueryTime(aid, mchId, t);
                    DaoHelper.getInstance().updateSortedSyncQueryTime(aid, mchId, t);
                    DaoHelper.getInstance().saveGoodsItemQueryTime(aid, mchId, t);
                    return Flowable.just(true);
                } else {
                    if (listener != null) {
                        // -1 tells the listener that the sync ended in failure. It is sent before
                        // the error reaches the subscriber.
                        listener.accept(-1);
                    }
                    // A failed action without a throwable is reported as a generic Exception.
                    return Flowable.error(error == null ? new Exception("something error") : error);
                }
            });
        });
    }

    /**
     * Same flow as syncAllData without goods and merchant kinds. Consumption, orders and sorts are
     * fetched, and on success only the card info, order and sort cursors move to t, leaving the
     * goods cursor untouched.
     */
    public static Flowable<Boolean> syncTradeDataNoGoods(String aid, Long mchId, Consumer<Integer> listener) {
        return getServerTime().flatMap(serverTime -> {
            long endTime = serverTime;
            long t = endTime - 1;

            SomeCache someCache = DaoHelper.getInstance().findSomeCache(aid, mchId);
            AnchorInPeriod tradeAnchor = OrderDisplayHelper.computeAnchorInPeriod(SPAN_LIMIT * 60 * 60, endTime, someCache);
            AnchorInPeriod sortedAnchor = OrderDisplayHelper.buildAnchorInPeriod(SPAN_LIMIT * 60 * 60, endTime, someCache);

            long cardInfoQueryTime = someCache == null ? 0 : someCache.cardInfoQueryTime;//消费记录查询游标

            /**
             * 进度数组
             */
            List<PageProgress> progresses = new ArrayList<>();
            Action onProgress = () -> {
                if (PageProgress.isProgressing(progresses) && listener != null) {
                    listener.accept(PageProgress.getProgress(progresses));
                }
            };
            // Consumption uses the card info cursor: 0 fetches the full list, any other value
            // fetches the pages changed since that cursor.
            Flowable<NumberAction> task0 = NumberActionHelper.fetchConsumptionDetails(aid, mchId,
                    cardInfoQueryTime, list -> NumberActionHelper.saveConsumptionDetailsFor(mchId, list));
            Flowable<NumberAction> task1 = NumberActionHelper.fetchOrderRecordsWithProgress(aid, mchId,
                    tradeAnchor.anchor, progresses, onProgress, NumberActionHelper::saveOrderRecords);
            Flowable<NumberAction> task2 = NumberActionHelper.fetchGoodsSortsWithProgressIfNeeded(aid, mchId,
                    sortedAnchor.anchor, tradeAnchor.inPeriod, progresses, onProgress, NumberActionHelper::saveGoodsSorts);
            // The three tasks are zipped in the order consumption, orders, sorts, which sets which
            // throwable is reported when more than one fails.
            return Flowable.zip(task0, task1, task2, (a0, a1, a2) -> {
                List<NumberAction> actions = new ArrayList<>();
                actions.add(a0);
                actions.add(a1);
                actions.add(a2);
                return actions;
            }).flatMap(results -> {
                boolean result = true;
                Throwable error = null;
                for (NumberAction action : results) {
                    if (!action.isSuccess()) {
                        result = false;
                        error = action.throwable;
                        break;
                    }
                }
                if (result) {
                    DaoHelper.getInstance().setCardInfoQueryTime(aid, mchId, t);
                    DaoHelper.getInstance().saveOrderRecordQueryTime(aid, mchId, t);
                    DaoHelper.getInstance().updateSortedSyncQueryTime(aid, mchId, t);
                    return Flowable.just(true);
                } else {
                    if (listener != null) {
                        listener.accept(-1);
                    }
                    return Flowable.error(error == null ? new Exception("something error") : error);
                }
            });
        });
    }

    /**
     * Syncs only orders and sorting rows, so the consumption and goods cursors stay untouched. On
     * success the order and sort cursors move to t, and on failure listener gets -1.
     */
    public static Flowable<Boolean> syncOrderAndSortData(String aid, Long mchId, Consumer<Integer> listener) {
        return getServerTime().flatMap(serverTime -> {
            long endTime = serverTime;
            long t = endTime - 1;

            SomeCache someCache = DaoHelper.getInstance().findSomeCache(aid, mchId);
            AnchorInPeriod tradeAnchor = OrderDisplayHelper.computeAnchorInPeriod(SPAN_LIMIT * 60 * 60, endTime, someCache);
            AnchorInPeriod sortedAnchor = OrderDisplayHelper.buildAnchorInPeriod(SPAN_LIMIT * 60 * 60, endTime, someCache);

            /**
             * 进度数组
             */
            List<PageProgress> progresses = new ArrayList<>();
            Action onProgress = () -> {
                if (PageProgress.isProgressing(progresses) && listener != null) {
                    listener.accept(PageProgress.getProgress(progresses));
                }
            };
            Flowable<NumberAction> task1 = NumberActionHelper.fetchOrderRecordsWithProgress(aid, mchId,
                    tradeAnchor.anchor, progresses, onProgress, NumberActionHelper::saveOrderRecords);
            Flowable<NumberAction> task2 = NumberActionHelper.fetchGoodsSortsWithProgressIfNeeded(aid, mchId,
                    sortedAnchor.anchor, tradeAnchor.inPeriod, progresses, onProgress, NumberActionHelper::saveGoodsSorts);
            // Only two results are checked. When inPeriod is false the sort task is a fresh
            // NumberAction that sent no request, so the order task alone decides the outcome.
            return Flowable.zip(task1, task2, (a1, a2) -> {
                List<NumberAction> actions = new ArrayList<>();
                actions.add(a1);
                actions.add(a2);
                return actions;
            }).flatMap(results -> {
                boolean result = true;
                Throwable error = null;
                for (NumberAction action : results) {
                    if (!action.isSuccess()) {
                        result = false;
                        error = action.throwable;
                        break;
                    }
                }
                if (result) {
                    DaoHelper.getInstance().saveOrderRecordQueryTime(aid, mchId, t);
                    DaoHelper.getInstance().updateSortedSyncQueryTime(aid, mchId, t);
                    return Flowable.just(true);
                } else {
                    if (listener != null) {
                        listener.accept(-1);
                    }
                    return Flowable.error(error == null ? new Exception("something error") : error);
                }
            });
        });
    }


    /**
     * 获取用户数据
     */
    public static Disposable fetchUserInfo(String openid, BiConsumer<UserInfoObj, Throwable> action) {
        // Requests the user info list by openid. A non-empty list saves element 0 into UserSession
        // before calling action with it, and an empty list calls action(null, null). An error is
        // logged under TAG and passed as action(null, throwable). action may be null, in which
        // case the result is only saved or logged.
        return IApi.getPlatformService().getUserInfo(IApi.getSharedToken(), openid)
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    if (list.size() > 0) {
                        UserInfoObj infoObj = list.get(0);
                        UserSession.getInstance().saveUserInfo(infoObj);
                        if (action != null) {
                            action.accept(infoObj, null);
                        }
                        return;
                    }
                    if (action != null) {
                        action.accept(null, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(TAG, "getUserInfo error", throwable);
                        if (action != null) {
                            action.accept(null, throwable);
                        }
                    }
                });
    }

    /**
     * 同步:消费-商品-商户类别信息
     */
    public static Flowable<Boolean> syncConsumptionAndGoods(String aid, Long mchId) {
        // Syncs consumption records, goods and merchant kinds without progress reporting. On
        // success the card info and goods cursors move to t. With no listener, a failure reaches
        // the subscriber only as an error.
        return getServerTime().flatMap(serverTime -> {
            long endTime = serverTime;
            long t = endTime - 1;

            SomeCache someCache = DaoHelper.getInstance().findSomeCache(aid, mchId);
            long cardInfoQueryTime = someCache == null ? 0 : someCache.cardInfoQueryTime;//消费记录查询游标
            long goodsItemQueryTime = someCache == null ? 0 : someCache.goodsItemQueryTime;//商品货物查询游标

            // The consumption task and the goods choice below use the same cursor rules as
            // syncAllData, each read from the same SomeCache row.
            Flowable<NumberAction> task0 = NumberActionHelper.fetchConsumptionDetails(aid, mchId, cardInfoQueryTime,
                    list -> NumberActionHelper.saveConsumptionDetailsFor(mchId, list));
            Flowable<NumberAction> task1;
            if (goodsItemQueryTime == 0) {//首次
                task1 = fetchMchGoodsItemsWithCallback(mchId, null, value -> saveGoodsItems(mchId, goodsItemQueryTime, value));
            } else {
                task1 = fetchGoodsItemsWithCallback(mchId, goodsItemQueryTime, value -> saveGoodsItems(mchId, goodsItemQueryTime, value));
            }
            Flowable<NumberAction> task2 = NumberActionHelper.getMchKindsWithCallback(mchId, value -> DaoHelper.getInstance().replaceMchKindItems(mchId, value));
            return Flowable.zip(task0, task1, task2, (a0, a1, a2) -> {
                List<NumberAction> actions = new ArrayList<>();
                actions.add(a0);
                actions.add(a1);
                actions.add(a2);
                return actions;
            }).flatMap(results -> {
                boolean result = true;
                Throwable error = null;
                for (NumberAction action : results) {
                    if (!action.isSuccess()) {
                        result = false;
                        error = action.throwable;
                        break;
                    }
                }
                // The order and sort cursors are not touched here, since this sync does not fetch
                // those kinds.
                if (result) {
                    DaoHelper.getInstance().setCardInfoQueryTime(aid, mchId, t);
                    DaoHelper.getInstance().saveGoodsItemQueryTime(aid, mchId, t);
                    return Flowable.just(true);
                } else {
                    return Flowable.error(error == null ? new Exception("something error") : error);
                }
            });
        });
    }

    public static Disposable queryAppIds(String oPid, String pid, String appid, Long mch, BiConsumer<BasePlatformResponse<List<AppidItem>>, Throwable> action) {
        // Passes the whole platform response to action, not only its data list. Errors from the
        // request or from handlePlatformCodeIgnoreData arrive as action(null, error).
        return IApi.getPlatformService().cQueryAppid(IApi.getSharedToken(), oPid, pid, appid, mch)
                .compose(ApiCompose.handlePlatformCodeIgnoreData()).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    if (action != null) {
                        action.accept(response, null);
                    }
                }, error -> {
                    if (action != null) {
                        action.accept(null, error);
                    }
                });
    }


    /**
     * 同步:商品-商户类别信息
     */
    public static Flowable<Boolean> syncGoodsAndMchs(String aid, Long mchId) {
        // Syncs goods and merchant kinds only. On success it moves just the goods cursor, since
        // kinds are replaced wholesale and keep no cursor.
        return getServerTime().flatMap(serverTime -> {
            long endTime = serverTime;
            long t = endTime - 1;

            SomeCache someCache = DaoHelper.getInstance().findSomeCache(aid, mchId);
            long goodsItemQueryTime = someCache == null ? 0 : someCache.goodsItemQueryTime;//商品货物查询游标

            Flowable<NumberAction> task0;
            if (goodsItemQueryTime == 0) {//首次
                // The full merchant query runs when the cursor is 0, and the paged incremental
                // sync from the cursor runs otherwise.
                task0 = fetchMchGoodsItemsWithCallback(mchId, null, value -> saveGoodsItems(mchId, goodsItemQueryTime, value));
            } else {
                task0 = fetchGoodsItemsWithCallback(mchId, goodsItemQueryTime, value -> saveGoodsItems(mchId, goodsItemQueryTime, value));
            }
            Flowable<NumberAction> task1 = NumberActionHelper.getMchKindsWithCallback(mchId, value -> DaoHelper.getInstance().replaceMchKindItems(mchId, value));
            return Flowable.zip(task0, task1, (a0, a1) -> {
                List<NumberAction> actions = new ArrayList<>();
                actions.add(a0);
                actions.add(a1);
                return actions;
            }).flatMap(results -> {
                boolean result = true;
                Throwable error = null;
                for (NumberAction action : results) {
                    if (!action.isSuccess()) {
                        result = false;
                        error = action.throwable;
                        break;
                    }
                }
                if (result) {
                    DaoHelper.getInstance().saveGoodsItemQueryTime(aid, mchId, t);
                    return Flowable.just(true);
                } else {
                    return Flowable.error(error == null ? new Exception("something error") : error);
                }
            });
        });
    }

    /**
     * A non-empty param.pid selects cCreateOrderMchMix, and a null or empty pid selects
     * cCreateOrderAMchMix. The Flowable is returned without code handling or schedulers, so the
     * caller has to add them and subscribe.
     */
    public static Flowable<CreateorderMinusResponse> createOrderRequest(CreateOrderMchMixParam param) {
        Flowable<CreateorderMinusResponse> flowable;
        if (!TextUtils.isEmpty(param.pid)) {
            flowable = IApi.getPlatformService().cCreateOrderMchMix(IApi.getSharedToken(), param);
        } else {
            flowable = IApi.getPlatformService().cCreateOrderAMchMix(IApi.getSharedToken(), param);
        }
        return flowable;
    }

    /**
     * Uses the same endpoint choice on param.pid, then applies handleOriginPlatformCode and the IO
     * scheduler helper and subscribes at once. The result goes to action as (response, null) or
     * (null, error), and the returned Disposable can cancel the request.
     */
    public static Disposable createOrder(CreateOrderMchMixParam param, BiConsumer<CreateorderMinusResponse, Throwable> action) {
        Flowable<CreateorderMinusResponse> flowable;
        if (!TextUtils.isEmpty(param.pid)) {
            flowable = IApi.getPlatformService().cCreateOrderMchMix(IApi.getSharedToken(), param);
        } else {
            flowable = IApi.getPlatformService().cCreateOrderAMchMix(IApi.getSharedToken(), param);
        }
        return flowable.compose(ApiCompose.handleOriginPlatformCode()).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    if (action != null) {
                        action.accept(response, null);
                    }
                }, error -> {
                    if (action != null) {
                        action.accept(null, error);
                    }
                });
    }

    /**
     * Runs syncOrderAndSortData and registers the subscription with the activity through
     * addDisposable. Results reach action as (true, null) or (null, error). listener is passed on
     * unchanged, so on failure it receives -1 before action gets the error.
     */
    public static void runSyncTradeData(BaseActivity activity, String aid, Long mchId, Consumer<Integer> listener, BiConsumer<Boolean, Throwable> action) {
        activity.addDisposable(NumberActionHelper.syncOrderAndSortData(aid, mchId, listener)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    if (action != null) {
                        action.accept(result, null);
                    }
                }, error -> {
                    if (action != null) {
                        action.accept(null, error);
                    }
                }));
    }

    /**
     * Same wiring as runSyncTradeData, for the full sync of all five data kinds.
     */
    public static void runSyncAllData(BaseActivity activity, String aid, Long mchId, Consumer<Integer> listener, BiConsumer<Boolean, Throwable> action) {
        activity.addDisposable(NumberActionHelper.syncAllData(aid, mchId, listener)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    if (action != null) {
                        action.accept(result, null);
                    }
                }, error -> {
                    if (action != null) {
                        action.accept(null, error);
                    }
                }));
    }

    public static Disposable modifyOrder(OrderModifyMchMixParam param, BiConsumer<BasePlatformResponse, Throwable> action) {
        // The order id is sent both as its own argument and inside param. retryWhen sits before
        // handlePlatformCodeIgnoreData, so it re-subscribes only on failures of the request
        // itself; errors raised by the code check downstream are not retried.
        return IApi.getPlatformService().cOrderModifyMchMix(IApi.getSharedToken(), param.order_id, param)
                .retryWhen(new RetryWhenHandler(2))
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    if (action != null) {
                        action.accept(response, null);
                    }
                }, error -> {
                    if (action != null) {
                        action.accept(null, error);
                    }
                });
    }

    /**
     * 同步:商品信息
     */
    public static Flowable<Boolean> syncGoodsOnly(String aid, Long mchId) {
        // Syncs goods only, as a single task with no zip. On success the goods cursor moves to t.
        // On failure the task's throwable, or a generic Exception, is emitted.
        return getServerTime().flatMap(serverTime -> {
            long endTime = serverTime;
            long t = endTime - 1;

            SomeCache someCache = DaoHelper.getInstance().findSomeCache(aid, mchId);
            long goodsItemQueryTime = someCache == null ? 0 : someCache.goodsItemQueryTime;//商品货物查询游标

            Flowable<NumberAction> task1;
            if (goodsItemQueryTime == 0) {//首次
                // With no cursor the whole merchant catalogue is fetched and replaces the stored
                // goods. With a cursor only changed goods are fetched, and deleted ones are
                // removed.
                task1 = fetchMchGoodsItemsWithCallback(mchId, null, value -> saveGoodsItems(mchId, goodsItemQueryTime, value));
            } else {
                task1 = fetchGoodsItemsWithCallback(mchId, goodsItemQueryTime, value -> saveGoodsItems(mchId, goodsItemQueryTime, value));
            }
            return task1.flatMap(result -> {
                boolean r = true;
                Throwable error = null;
                if (!result.isSuccess()) {
                    r = false;
                    error = result.throwable;
                }
                if (r) {
                    DaoHelper.getInstance().saveGoodsItemQueryTime(aid, mchId, t);
                    return Flowable.just(true);
                } else {
                    return Flowable.error(error == null ? new Exception("something error") : error);
                }
            });
        });
    }

    /**
     * Subscribes syncGoodsOnly on the IO scheduler helper, registers the Disposable with the
     * activity, and reports (true, null) or (null, error).
     */
    public static void runSyncGoodsOnly(BaseActivity activity, String aid, Long mchId, BiConsumer<Boolean, Throwable> action) {
        activity.addDisposable(NumberActionHelper.syncGoodsOnly(aid, mchId)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    if (action != null) {
                        action.accept(result, null);
                    }
                }, error -> {
                    if (action != null) {
                        action.accept(null, error);
                    }
                }));
    }


    /**
     * Subscribes syncConsumptionAndGoods the same way, so its lifetime follows the activity's
     * disposables.
     */
    public static void runSyncConsumptionAndGoods(BaseActivity activity, String aid, Long mchId, BiConsumer<Boolean, Throwable> action) {
        activity.addDisposable(NumberActionHelper.syncConsumptionAndGoods(aid, mchId)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    if (action != null) {
                        action.accept(result, null);
                    }
                }, error -> {
                    if (action != null) {
                        action.accept(null, error);
                    }
                }));
    }


    /**
     * Sends one request for the merchant's goods. adMode is the only filter passed, and the other
     * query parameters are null. Initials are filled only where the server left them empty:
     * nameFirstLetter from name and aliasFirstLetter from agentNo.
     */
    public static Flowable<List<GoodsItem>> fetchMchGoodsItems(Long mchId, Integer adMode) {
        return IApi.getPlatformService().cMchGoodsQuery(IApi.getSharedToken(), mchId, null, null, null, adMode, null)
                .compose(ApiCompose.handleBasePlatformCode())
                .flatMap(items -> {
                    for (GoodsItem item : items) {
                        if (TextUtils.isEmpty(item.nameFirstLetter)) {
                            item.nameFirstLetter = StringUtils.getInitials(item.name);
                        }
                        if (TextUtils.isEmpty(item.aliasFirstLetter)) {
                            item.aliasFirstLetter = StringUtils.getInitials(item.agentNo);
                        }
                    }
                    return Flowable.just(items);
                });
    }

    /**
     * Runs the same query but reports it as a one-page NumberAction: pageCount and current are
     * both set to 1, and finish gets the whole list. Any error, including one thrown by finish
     * while saving, is stored in action.throwable instead of ending the stream.
     */
    public static Flowable<NumberAction> fetchMchGoodsItemsWithCallback(Long mchId, Integer adMode, Consumer<List<GoodsItem>> finish) {
        NumberAction action = new NumberAction();
        return IApi.getPlatformService().cMchGoodsQuery(IApi.getSharedToken(), mchId, null, null, null, adMode, null)
                .compose(ApiCompose.handleBasePlatformCode())
                .map(items -> {
                    action.pageCount = action.current = 1;
                    for (GoodsItem item : items) {
                        if (TextUtils.isEmpty(item.nameFirstLetter)) {
                            item.nameFirstLetter = StringUtils.getInitials(item.name);
                        }
                        if (TextUtils.isEmpty(item.aliasFirstLetter)) {
                            item.aliasFirstLetter = StringUtils.getInitials(item.agentNo);
                        }
                    }
                    if (finish != null) {
                        finish.accept(items);
                    }
                    return action;
                })
                .onErrorReturn(throwable -> {
                    action.throwable = throwable;
                    return action;
                });
    }

    /**
     * Stamps every kind item with the requested mchId, so rows later stored by replaceMchKindItems
     * carry the merchant they were fetched for.
     */
    public static Flowable<List<MchKindItem>> getMchKinds(Long mchId) {
        return IApi.getPlatformService().cMchKindQuery(IApi.getSharedToken(), mchId)
                .compose(ApiCompose.handleBasePlatformCode())
                .flatMap(items -> {
                    for (MchKindItem item : items) {
                        item.mchId = mchId;
                    }
                    return Flowable.just(items);
                });
    }

    /**
     * Same request as getMchKinds, reported as a one-page NumberAction. finish receives the
     * stamped list, and errors from the request or from finish are kept in action.throwable.
     */
    public static Flowable<NumberAction> getMchKindsWithCallback(Long mchId, Consumer<List<MchKindItem>> finish) {
        NumberAction action = new NumberAction();
        return IApi.getPlatformService().cMchKindQuery(IApi.getSharedToken(), mchId)
                .compose(ApiCompose.handleBasePlatformCode())
                .map(items -> {
                    action.pageCount = action.current = 1;
                    for (MchKindItem item : items) {
                        item.mchId = mchId;
                    }
                    if (finish != null) {
                        finish.accept(items);
                    }
                    return action;
                })
                .onErrorReturn(throwable -> {
                    action.throwable = throwable;
                    return action;
                });
    }


    /**
     * Fetches and replaces the merchant's kinds. Unlike getMchKindsWithCallback, errors are not
     * folded in and reach the subscriber directly.
     */
    public static Flowable<Boolean> syncMchKinds(Long mchId) {
        return getMchKinds(mchId).map(items -> {
            DaoHelper.getInstance().replaceMchKindItems(mchId, items);
            return true;
        });
    }

    /**
     * 同步:服务器最新时间
     */
    public static Flowable<Long> getServerTime() {
        // A response without serverTime becomes a TimeLimitException error. Every sync method
        // starts from this call, so when it fails no data request is sent and no cursor moves.
        return IApi.getPlatformService().serverTime(IApi.getSharedToken())
                .compose(ApiCompose.handleOriginPlatformCode())
                .flatMap(response -> {
                    Long serverTime = response.serverTime;
                    if (serverTime != null) {
                        return Flowable.just(serverTime);
                    }
                    return Flowable.error(new TimeLimitException());
                });
    }

    /**
     * Performs the same steps as syncMchKinds, then registers the subscription with the activity.
     * On success action always receives true, and on failure (null, error).
     */
    public static void runSyncMchKinds(BaseActivity activity, Long mchId, BiConsumer<Boolean, Throwable> action) {
        activity.addDisposable(getMchKinds(mchId).map(items -> {
            DaoHelper.getInstance().replaceMchKindItems(mchId, items);
            return true;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    if (action != null) {
                        action.accept(true, null);
                    }
                }, error -> {
                    if (action != null) {
                        action.accept(null, error);
                    }
                }));
    }

    /**
     * 分页同步分拣数据,并回调进度
     */
    public static Flowable<NumberAction> fetchGoodsSortsWithProgress(String aid, Long mchId, long queryTime, List<PageProgress> arrays, Action onProgress, Consumer<List<GoodsSort>> finish) {
        // The PageProgress is added to arrays when this method is called, before anything is
        // subscribed, so the combined progress counts this task from the start. Pages are saved
        // through finish as they arrive rather than collected.
        NumberAction action = new NumberAction();
        PageProgress progress = new PageProgress();
        arrays.add(progress);
        return IApi.getPlatformProtoService().dSortedSync(IApi.getSharedToken(), aid, mchId, 1, PAGE_SIZE, queryTime)
                .compose(ApiCompose.handleResponseSort())
                .map(responseSortedList -> {
                    // totalNum 250 gives ceilDiv(250, 100) = 3 pages, so pages 2 and 3 are
                    // requested next. totalNum 0 gives 0, raised to 1, so the progress has a
                    // nonzero page count and no further page is requested.
                    int pageCount = MathUtils.ceilDiv(responseSortedList.getTotalNum(), PAGE_SIZE);
                    action.pageCount = Math.max(pageCount, 1);
                    action.current = 1;
                    progress.pageCount = action.pageCount;
                    progress.current = action.current;
                    if (responseSortedList.getDataList() != null) {
                        List<GoodsSort> sorts = new ArrayList<>();
                        for (Server.SortedList sortedList : responseSortedList.getDataList()) {
                            sorts.add(new GoodsSort(sortedList));
                        }
                        List<GoodsSort> errorList = new ArrayList<>();
                        List<GoodsSort> cacheSorts = new ArrayList<>();
                        for (GoodsSort sort : sorts) {
                            // Rows whose oid is null are named in an async toast built by
                            // GoodsSort.getErrorInfo and left out of the list given to finish, so
                            // they are never stored.
                            if (sort.getOid() == null) errorList.add(sort);
                            else cacheSorts.add(sort);
                        }
                        if (errorList.size() > 0) {
                            ToastUtils.showAsync("同步分拣数据出错:" + GoodsSort.getErrorInfo(errorList));
                        }
                        if (finish != null) {
                            finish.accept(cacheSorts);
                        }
                    }
                    // Progress is reported once page 1 is saved, with current 1 of pageCount.
                    if (onProgress != null) {
                        onProgress.run();
                    }
                    List<Integer> pages = new ArrayList<>();
                    for (int i = 2; i <= progress.pageCount; i++) {
                        pages.add(i);
                    }
                    // The returned page list drives the chain below. 1 is emitted for the page
                    // already handled, then each later page is requested only after the previous
                    // one finished, so pages are saved in order. toList waits for all of them
                    // before the action is emitted once.
                    return pages;
                })
                .concatMap((Function<List<Integer>, Flowable<Integer>>) integers -> Flowable
                        //1.fix the first tag is 1.
                        .just(1)
                        //2.request others,and return a merged response.
                        .concatWith(Flowable.fromIterable(integers)
                                .concatMap((Function<Integer, Flowable<Integer>>) integer -> IApi.getPlatformProtoService().dSortedSync(IApi.getSharedToken(), aid, mchId, integer, PAGE_SIZE, queryTime)
                                        .compose(ApiCompose.handleResponseSort())
                                        .map(responseSortedList -> applySortedProgressPage(action, integer, finish, progress, onProgress, responseSortedList)))))
                .toList()
                .map(ignore -> action)
                .toFlowable()
                .onErrorReturn(throwable -> {
                    // An error on page 1, on a later page or inside finish stops the remaining
                    // pages. Pages saved before it stay in the database, and the error is carried
                    // inside the action.
                    action.throwable = throwable;
                    return action;
                });
    }

    /**
     * One follow-up page of sorts with progress: hands the sorts that carry an oid to finish, then
     * marks the page and runs onProgress.
     */
    static Integer applySortedProgressPage(NumberAction action, Integer integer, Consumer<List<GoodsSort>> finish, PageProgress progress, Action onProgress, Server.ResponseSortedList responseSortedList) throws Exception {
        // Sets action.current and progress.current to the page number before saving. It reports
        // progress after finish has saved the page, whereas applyOrderProgressPage reports before
        // saving.
        action.current = integer;
        if (responseSortedList.getDataList() != null) {
            List<GoodsSort> sorts = new ArrayList<>();
            for (Server.SortedList sortedList : responseSortedList.getDataList()) {
                sorts.add(new GoodsSort(sortedList));
            }
            List<GoodsSort> errorList = new ArrayList<>();
            List<GoodsSort> cacheSorts = new ArrayList<>();
            for (GoodsSort sort : sorts) {
                if (sort.getOid() == null) errorList.add(sort);
                else cacheSorts.add(sort);
            }
            if (errorList.size() > 0) {
                ToastUtils.showAsync("同步分拣数据出错:" + GoodsSort.getErrorInfo(errorList));
            }
            if (finish != null) {
                finish.accept(cacheSorts);
            }
        }
        // progress.current is what PageProgress.getProgress reads, so it is set before onProgress
        // runs. For a 3-page sync, page 2 reports 2 of 3.
        progress.current = integer;
        if (onProgress != null) {
            onProgress.run();
        }
        return integer;
    }

    /**
     * When needed is false it returns a fresh NumberAction without sending a request or adding a
     * PageProgress. The combined progress then comes from the order task alone, and the action
     * carries no throwable.
     */
    public static Flowable<NumberAction> fetchGoodsSortsWithProgressIfNeeded(String aid, Long mchId, long queryTime, boolean needed, List<PageProgress> arrays, Action onProgress, Consumer<List<GoodsSort>> finish) {
        if (!needed) {
            return Flowable.just(new NumberAction());
        }
        return fetchGoodsSortsWithProgress(aid, mchId, queryTime, arrays, onProgress, finish);
    }

    /**
     * Same shortcut as the progress version: needed false sends no request and returns an empty
     * NumberAction.
     */
    public static Flowable<NumberAction> fetchGoodsSortsIfNeeded(String aid, Long mchId, long queryTime, boolean needed, Consumer<List<GoodsSort>> finish) {
        if (!needed) {
            return Flowable.just(new NumberAction());
        }
        return fetchGoodsSorts(aid, mchId, queryTime, finish);
    }

    /**
     * Pages through the sort sync from queryTime like fetchGoodsSortsWithProgress, but without a
     * PageProgress or progress callback. Only rows with an oid reach finish, page by page.
     */
    public static Flowable<NumberAction> fetchGoodsSorts(String aid, Long mchId, long queryTime, Consumer<List<GoodsSort>> finish) {
        NumberAction action = new NumberAction();
        return IApi.getPlatformProtoService().dSortedSync(IApi.getSharedToken(), aid, mchId, 1, PAGE_SIZE, queryTime)
                .compose(ApiCompose.handleResponseSort())
                .map(responseSortedList -> {
                    int pageCount = MathUtils.ceilDiv(responseSortedList.getTotalNum(), PAGE_SIZE);
                    action.pageCount = Math.max(pageCount, 1);
                    action.current = 1;
                    if (responseSortedList.getDataList() != null) {
                        List<GoodsSort> sorts = new ArrayList<>();
                        for (Server.SortedList sortedList : responseSortedList.getDataList()) {
                            sorts.add(new GoodsSort(sortedList));
                        }
                        List<GoodsSort> errorList = new ArrayList<>();
                        List<GoodsSort> cacheSorts = new ArrayList<>();
                        for (GoodsSort sort : sorts) {
                            if (sort.getOid() == null) errorList.add(sort);
                            else cacheSorts.add(sort);
                        }
                        if (errorList.size() > 0) {
                            ToastUtils.showAsync("同步分拣数据出错:" + GoodsSort.getErrorInfo(errorList));
                        }
                        if (finish != null) {
                            finish.accept(cacheSorts);
                        }
                    }
                    List<Integer> pages = new ArrayList<>();
                    // The loop uses action.pageCount, which is at least 1, so a single page or
                    // totalNum 0 adds no further request.
                    for (int i = 2; i <= action.pageCount; i++) {
                        pages.add(i);
                    }
                    return pages;
                })
                .concatMap((Function<List<Integer>, Flowable<Integer>>) integers -> Flowable
                        //1.fix the first tag is 1.
                        .just(1)
                        //2.request others,and return a merged response.
                        .concatWith(Flowable.fromIterable(integers)
                                .concatMap((Function<Integer, Flowable<Integer>>) integer -> IApi.getPlatformProtoService().dSortedSync(IApi.getSharedToken(), aid, mchId, integer, PAGE_SIZE, queryTime)
                                        .compose(ApiCompose.handleResponseSort())
                                        .map(responseSortedList -> applySortedPage(action, integer, finish, responseSortedList)))))
                .toList()
                .map(ignore -> action)
                .toFlowable()
                .onErrorReturn(throwable -> {
                    action.throwable = throwable;
                    return action;
                });
    }

    /**
     * One follow-up page of sorts: marks it as the current page and hands the sorts that carry an
     * oid to finish.
     */
    static Integer applySortedPage(NumberAction action, Integer integer, Consumer<List<GoodsSort>> finish, Server.ResponseSortedList responseSortedList) throws Exception {
        // Returns the page number so the outer chain can count completed pages; that value is
        // discarded by map(ignore -> action).
        action.current = integer;
        if (responseSortedList.getDataList() != null) {
            List<GoodsSort> sorts = new ArrayList<>();
            for (Server.SortedList sortedList : responseSortedList.getDataList()) {
                sorts.add(new GoodsSort(sortedList));
            }
            List<GoodsSort> errorList = new ArrayList<>();
            List<GoodsSort> cacheSorts = new ArrayList<>();
            for (GoodsSort sort : sorts) {
                if (sort.getOid() == null) errorList.add(sort);
                else cacheSorts.add(sort);
            }
            if (errorList.size() > 0) {
                ToastUtils.showAsync("同步分拣数据出错:" + GoodsSort.getErrorInfo(errorList));
            }
            if (finish != null) {
                finish.accept(cacheSorts);
            }
        }
        return integer;
    }

    /**
     * 查询全部分拣数据
     */
    public static Flowable<List<GoodsSort>> fetchAllGoodsSorts(String aid, Long mchId, long queryTime) {
        // Collects every page into one list instead of saving page by page. Rows are converted to
        // GoodsSort without the oid check, and errors are not folded in, so one failed page fails
        // the whole result. totalNum 0 gives pageCount 0, and only page 1's data list is used.
        return IApi.getPlatformProtoService().dSortedSync(IApi.getSharedToken(), aid, mchId, 1, PAGE_SIZE, queryTime)
                .compose(ApiCompose.handleResponseSort())
                .concatMap((Function<Server.ResponseSortedList, Flowable<List<Server.SortedList>>>) responseSortedList -> {
                    int pageCount = MathUtils.ceilDiv(responseSortedList.getTotalNum(), PAGE_SIZE);
                    List<Integer> pages = new ArrayList<>();
                    for (int i = 2; i <= pageCount; i++) {
                        pages.add(i);
                    }
                    return Flowable
                            //1.fix the first tag is 1.
                            .just(responseSortedList.getDataList())
                            //2.request others,and return a merged response.
                            .concatWith(Flowable.fromIterable(pages)
                                    .concatMap((Function<Integer, Flowable<List<Server.SortedList>>>) integer -> IApi.getPlatformProtoService().dSortedSync(IApi.getSharedToken(), aid, mchId, integer, PAGE_SIZE, queryTime)
                                            .compose(ApiCompose.handleResponseSort())
                                            .map(Server.ResponseSortedList::getDataList)));
                }).toList().map(lists -> {
                    // Pages are flattened in the order they were requested, page 1 first.
                    List<GoodsSort> sorts = new ArrayList<>();
                    for (List<Server.SortedList> list : lists) {
                        for (Server.SortedList sortedList : list) {
                            sorts.add(new GoodsSort(sortedList));
                        }
                    }
                    return sorts;
                })
                .toFlowable();
    }

    /**
     * 同步:分拣数据
     */
    public static Flowable<Boolean> syncGoodsSortsWithProgress(String aid, Long mchId, Consumer<Integer> listener) {
        // Syncs sorting rows only, always fetched from sortedAnchor whatever the trade window
        // says. On success only the sort cursor moves to t. On failure listener gets -1 and the
        // error is emitted.
        return getServerTime().flatMap(serverTime -> {
            long endTime = serverTime;
            long t = endTime - 1;
            SomeCache someCache = DaoHelper.getInstance().findSomeCache(aid, mchId);
            AnchorInPeriod sortedAnchor = OrderDisplayHelper.buildAnchorInPeriod(SPAN_LIMIT * 60 * 60, endTime, someCache);

            /**
             * 进度数组
             */
            List<PageProgress> progresses = new ArrayList<>();
            Action onProgress = () -> {
                if (PageProgress.isProgressing(progresses) && listener != null) {
                    listener.accept(PageProgress.getProgress(progresses));
                }
            };
            // needed is passed as true, so this path always sends at least the page 1 request.
            Flowable<NumberAction> flowable = NumberActionHelper.fetchGoodsSortsWithProgressIfNeeded(aid, mchId,
                    sortedAnchor.anchor, true, progresses, onProgress, NumberActionHelper::saveGoodsSorts);
            return flowable.flatMap(action -> {
                boolean result = true;
                Throwable error = null;
                if (!action.isSuccess()) {
                    result = false;
                    error = action.throwable;
                }
                if (result) {
                    DaoHelper.getInstance().updateSortedSyncQueryTime(aid, mchId, t);
                    return Flowable.just(true);
                } else {
                    if (listener != null) {
                        listener.accept(-1);
                    }
                    return Flowable.error(error == null ? new Exception("something error") : error);
                }
            });
        });
    }


    /**
     * Subscribes syncTradeDataNoGoods and ties it to the activity's disposables. Results go to
     * action as (true, null) or (null, error).
     */
    public static void runSyncTradeDataNoGoods(BaseActivity activity, String aid, Long mchId, Consumer<Integer> listener, BiConsumer<Boolean, Throwable> action) {
        activity.addDisposable(NumberActionHelper.syncTradeDataNoGoods(aid, mchId, listener)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    if (action != null) {
                        action.accept(result, null);
                    }
                }, error -> {
                    if (action != null) {
                        action.accept(null, error);
                    }
                }));
    }

    /**
     * Overload for a dialog: the subscription is registered with the dialog fragment instead of an
     * activity. Otherwise the wiring is the same.
     */
    public static void runSyncTradeDataNoGoods(BaseDialogFragment2 dialogFragment, String aid, Long mchId, Consumer<Integer> listener, BiConsumer<Boolean, Throwable> action) {
        dialogFragment.addDisposable(NumberActionHelper.syncTradeDataNoGoods(aid, mchId, listener)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    if (action != null) {
                        action.accept(result, null);
                    }
                }, error -> {
                    if (action != null) {
                        action.accept(null, error);
                    }
                }));
    }

    /**
     * Subscribes syncGoodsAndMchs and ties it to the activity. Only the goods cursor can move as a
     * result.
     */
    public static void runSyncGoodsAndMchs(BaseActivity activity, String aid, Long mchId, BiConsumer<Boolean, Throwable> action) {
        activity.addDisposable(NumberActionHelper.syncGoodsAndMchs(aid, mchId)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    if (action != null) {
                        action.accept(result, null);
                    }
                }, error -> {
                    if (action != null) {
                        action.accept(null, error);
                    }
                }));
    }

    /**
     * Syncs consumption and goods without merchant kinds. The consumption choice is written out
     * inline but follows fetchConsumptionDetails: a cursor of 0 fetches the full list, and any
     * other value pages from the cursor. On success both cursors move to t.
     */
    public static Flowable<Boolean> syncConsumptionAndGoodsCached(String aid, Long mchId) {
        return getServerTime().flatMap(serverTime -> {
            long endTime = serverTime;
            long t = endTime - 1;

            SomeCache someCache = DaoHelper.getInstance().findSomeCache(aid, mchId);
            long cardInfoQueryTime = someCache == null ? 0 : someCache.cardInfoQueryTime;//消费记录查询游标
            long goodsItemQueryTime = someCache == null ? 0 : someCache.goodsItemQueryTime;//商品货物查询游标

            Flowable<NumberAction> task0 =
                    cardInfoQueryTime == 0 ? NumberActionHelper.fetchConsumptionDetailsWithCallback(aid, mchId, list -> NumberActionHelper.saveConsumptionDetailsFor(mchId, list)) :
                            NumberActionHelper.fetchConsumptionDetailsPaged(aid, mchId, cardInfoQueryTime, list -> NumberActionHelper.saveConsumptionDetailsFor(mchId, list));
            Flowable<NumberAction> task1;
            if (goodsItemQueryTime == 0) {//首次
                task1 = fetchMchGoodsItemsWithCallback(mchId, null, value -> saveGoodsItems(mchId, goodsItemQueryTime, value));
            } else {
                task1 = fetchGoodsItemsWithCallback(mchId, goodsItemQueryTime, value -> saveGoodsItems(mchId, goodsItemQueryTime, value));
            }
            // Two results are zipped, consumption first, so a consumption failure is reported
            // ahead of a goods failure.
            return Flowable.zip(task0, task1, (a0, a1) -> {
                List<NumberAction> actions = new ArrayList<>();
                actions.add(a0);
                actions.add(a1);
                return actions;
            }).flatMap(results -> {
                boolean result = true;
                Throwable error = null;
                for (NumberAction action : results) {
                    if (!action.isSuccess()) {
                        result = false;
                        error = action.throwable;
                        break;
                    }
                }
                if (result) {
                    DaoHelper.getInstance().setCardInfoQueryTime(aid, mchId, t);
                    DaoHelper.getInstance().saveGoodsItemQueryTime(aid, mchId, t);
                    return Flowable.just(true);
                } else {
                    return Flowable.error(error == null ? new Exception("something error") : error);
                }
            });
        });
    }

    /**
     * 消费记录:游标为0时全量查询,否则增量查询
     */
    public static Flowable<NumberAction> fetchConsumptionDetails(String aid, Long mchId, long queryTime, Consumer<List<ConsumptionDetail>> finish) {
        // A cursor of 0 calls cconsumeList through fetchConsumptionDetailsWithCallback. Any other
        // value calls cPidSync with the cursor as queryTime through fetchConsumptionDetailsPaged.
        // Both hand each page to finish.
        return queryTime == 0 ? fetchConsumptionDetailsWithCallback(aid, mchId, finish) : fetchConsumptionDetailsPaged(aid, mchId, queryTime, finish);
    }

    /**
     * Syncs consumption only. On success only the card info cursor moves to t, and a failed action
     * becomes an error on the returned Flowable.
     */
    public static Flowable<Boolean> syncConsumptionDetailsOnly(String aid, Long mchId) {
        return getServerTime().flatMap(serverTime -> {
            long endTime = serverTime;
            long t = endTime - 1;
            SomeCache someCache = DaoHelper.getInstance().findSomeCache(aid, mchId);
            long cardInfoQueryTime = someCache == null ? 0 : someCache.cardInfoQueryTime;//消费记录查询游标
            Flowable<NumberAction> task0 = NumberActionHelper.fetchConsumptionDetails(aid, mchId, cardInfoQueryTime, list -> NumberActionHelper.saveConsumptionDetailsFor(mchId, list));
            return task0.flatMap(action -> {
                boolean result = true;
                Throwable error = null;
                if (!action.isSuccess()) {
                    result = false;
                    error = action.throwable;
                }
                if (result) {
                    DaoHelper.getInstance().setCardInfoQueryTime(aid, mchId, t);
                    return Flowable.just(true);
                } else {
                    return Flowable.error(error == null ? new Exception("something error") : error);
                }
            });
        });
    }

    /**
     * Fetches orders and sorting rows for the last hours hours, taking the start time from hours
     * rather than from the stored cursors. Both tasks share one progress list reported through
     * listener, and -1 is sent on failure.
     */
    public static Flowable<Boolean> syncOrdersAndSortsWithinHours(String aid, Long mchId, int hours, final Consumer<Integer> listener) {
        return getServerTime().flatMap(serverTime -> {
            long endTime = serverTime;
            long t = endTime - 1;

            /**
             * 进度数组
             */
            List<PageProgress> progresses = new ArrayList<>();
            Action onProgress = () -> {
                if (PageProgress.isProgressing(progresses) && listener != null) {
                    listener.accept(PageProgress.getProgress(progresses));
                }
            };
            Consumer<List<OrderRecord>> orderSaver = NumberActionHelper::saveOrderRecords;
            SomeCache someCache = DaoHelper.getInstance().findSomeCache(aid, mchId);
            AnchorInPeriod tradeAnchor = OrderDisplayHelper.computeAnchorInPeriod(SPAN_LIMIT * 60 * 60, endTime, someCache);
            AnchorInPeriod sortedAnchor = OrderDisplayHelper.buildAnchorInPeriod(SPAN_LIMIT * 60 * 60, endTime, someCache);
            // hours 24 gives anchor = endTime - 86,400. hours * 60 * 60 is computed in int before
            // it is widened, so hours must stay at or below 596,523 for the product to fit.
            long anchor = endTime - hours * 60 * 60;
            Flowable<NumberAction> task1 = NumberActionHelper.fetchOrderRecordsWithProgress(aid, mchId, anchor, progresses, onProgress, orderSaver);
            // Sorts are always fetched here, from the same anchor as orders, whatever
            // tradeAnchor.inPeriod says.
            Flowable<NumberAction> task2 = NumberActionHelper.fetchGoodsSortsWithProgressIfNeeded(aid, mchId, anchor, true, progresses, onProgress, NumberActionHelper::saveGoodsSorts);
            return Flowable.zip(task1, task2, (a1, a2) -> {
                List<NumberAction> actions = new ArrayList<>();
                actions.add(a1);
                actions.add(a2);
                return actions;
            }).flatMap(results -> {
                boolean result = true;
                Throwable error = null;
                for (NumberAction action : results) {
                    if (!action.isSuccess()) {
                        result = false;
                        error = action.throwable;
                        break;
                    }
                }
                // The window here comes from hours, not from the stored cursors, so on success a
                // cursor is moved to t only when the window reaches back to that cursor's anchor.
                if (result) {
                    // If the stored cursors give tradeAnchor.anchor = endTime - 7,200 and hours is
                    // 24, the anchor endTime - 86,400 is earlier, so the order cursor moves to t.
                    // With hours 1 the anchor is later than the cursor's anchor and the cursor
                    // stays.
                    if (anchor <= tradeAnchor.anchor) {
                        DaoHelper.getInstance().saveOrderRecordQueryTime(aid, mchId, t);
                    }
                    if (anchor <= sortedAnchor.anchor) {
                        DaoHelper.getInstance().updateSortedSyncQueryTime(aid, mchId, t);
                    }
                    return Flowable.just(true);
                } else {
                    if (listener != null) {
                        listener.accept(-1);
                    }
                    return Flowable.error(error == null ? new Exception("something error") : error);
                }
            });
        });
    }

    /**
     * Collects every incremental consumption page from queryTime into one list. savePrePrepare
     * runs on each record before it is returned. Errors are not folded in, so one failed page
     * fails the whole result.
     */
    public static Flowable<List<ConsumptionDetail>> fetchAllConsumptionDetails(String aid, Long mchId, long queryTime) {
        return IApi.getPlatformService().cPidSync(IApi.getSharedToken(), aid, mchId, 1, PAGE_SIZE, queryTime)
                .compose(ApiCompose.handleOriginPlatformCode())
                .concatMap((Function<ConsumptionDetailResponse, Flowable<List<ConsumptionDetail>>>) response -> {
                    int pageCount = MathUtils.ceilDiv(response.totalNum, PAGE_SIZE);
                    List<Integer> pages = new ArrayList<>();
                    for (int i = 2; i <= pageCount; i++) {
                        pages.add(i);
                    }
                    return Flowable
                            //1.fix the first tag is 1.
                            .just(response.getData())
                            //2.request others,and return a merged response.
                            .concatWith(Flowable.fromIterable(pages)
                                    .concatMap((Function<Integer, Flowable<List<ConsumptionDetail>>>) integer -> IApi.getPlatformService().cPidSync(IApi.getSharedToken(), aid, mchId, integer, PAGE_SIZE, queryTime)
                                            .compose(ApiCompose.handleOriginPlatformCode())
                                            .map(ConsumptionDetailResponse::getData)));
                }).toList().map(lists -> {
                    List<ConsumptionDetail> details = new ArrayList<>();
                    for (List<ConsumptionDetail> list : lists) {
                        for (ConsumptionDetail consumptionDetail : list) {
                            // savePrePrepare runs on each record while the pages are flattened,
                            // before the records are returned to the caller.
                            consumptionDetail.savePrePrepare();
                            details.add(consumptionDetail);
                        }
                    }
                    return details;
                })
                .toFlowable();
    }

    /**
     * Incremental consumption sync through cPidSync from queryTime, saving page by page through
     * finish. savePrePrepare runs on every record of a page before finish sees it, and errors end
     * up in action.throwable.
     */
    public static Flowable<NumberAction> fetchConsumptionDetailsPaged(String aid, Long mchId, long queryTime, Consumer<List<ConsumptionDetail>> finish) {
        NumberAction action = new NumberAction();
        return IApi.getPlatformService().cPidSync(IApi.getSharedToken(), aid, mchId, 1, PAGE_SIZE, queryTime)
                .compose(ApiCompose.handleOriginPlatformCode())
                .map(response -> {
                    int pageCount = MathUtils.ceilDiv(response.getTotalNum(), PAGE_SIZE);
                    action.pageCount = Math.max(pageCount, 1);
                    action.current = 1;
                    if (response.getData() != null) {
                        for (ConsumptionDetail consumptionDetail : response.getData()) {
                            consumptionDetail.savePrePrepare();
                        }
                        if (finish != null) {
                            finish.accept(response.getData());
                        }
                    }
                    List<Integer> pages = new ArrayList<>();
                    // The loop uses the local pageCount. totalNum 0 gives 0, so the loop adds no
                    // page, the same as it would with action.pageCount at its floor of 1.
                    for (int i = 2; i <= pageCount; i++) {
                        pages.add(i);
                    }
                    return pages;
                })
                .concatMap((Function<List<Integer>, Flowable<Integer>>) integers -> Flowable
                        //1.fix the first tag is 1.
                        .just(1)
                        //2.request others,and return a merged response.
                        .concatWith(Flowable.fromIterable(integers)
                                .concatMap((Function<Integer, Flowable<Integer>>) integer -> IApi.getPlatformService().cPidSync(IApi.getSharedToken(), aid, mchId, integer, PAGE_SIZE, queryTime)
                                        .compose(ApiCompose.handleOriginPlatformCode())
                                        .map(response -> {
                                            // current tracks the last page handed to finish. After
                                            // an error it shows how far the sync got before
                                            // stopping.
                                            action.current = integer;
                                            if (response.getData() != null) {
                                                for (ConsumptionDetail consumptionDetail : response.getData()) {
                                                    consumptionDetail.savePrePrepare();
                                                }
                                                if (finish != null) {
                                                    finish.accept(response.getData());
                                                }
                                            }
                                            return integer;
                                        }))))
                .toList()
                .map(ignore -> action)
                .toFlowable()
                .onErrorReturn(throwable -> {
                    action.throwable = throwable;
                    return action;
                });
    }

    /**
     * 全量查询消费记录
     */
    public static Flowable<List<ConsumptionDetail>> fetchAllConsumeList(String aid, Long mchId) {
        // Full consumption list through cconsumeList, all pages collected into one list with
        // savePrePrepare applied to each record. The last query argument is null, and errors are
        // not folded in.
        return IApi.getPlatformService().cconsumeList(IApi.getSharedToken(), aid, 1, PAGE_SIZE, mchId, null)
                .compose(ApiCompose.handleOriginPlatformCode())
                .concatMap((Function<ConsumptionDetailResponse, Flowable<List<ConsumptionDetail>>>) response -> {
                    int pageCount = MathUtils.ceilDiv(response.totalNum, PAGE_SIZE);
                    List<Integer> pages = new ArrayList<>();
                    for (int i = 2; i <= pageCount; i++) {
                        pages.add(i);
                    }
                    return Flowable
                            //1.fix the first tag is 1.
                            .just(response.getData())
                            //2.request others,and return a merged response.
                            .concatWith(Flowable.fromIterable(pages)
                                    .concatMap((Function<Integer, Flowable<List<ConsumptionDetail>>>) integer -> IApi.getPlatformService().cconsumeList(IApi.getSharedToken(), aid, integer, PAGE_SIZE, mchId, null)
                                            .compose(ApiCompose.handleOriginPlatformCode())
                                            .map(ConsumptionDetailResponse::getData)));
                }).toList().map(lists -> {
                    List<ConsumptionDetail> details = new ArrayList<>();
                    for (List<ConsumptionDetail> list : lists) {
                        for (ConsumptionDetail consumptionDetail : list) {
                            consumptionDetail.savePrePrepare();
                            details.add(consumptionDetail);
                        }
                    }
                    return details;
                })
                .toFlowable();
    }

    /**
     * Full consumption list through cconsumeList, saved page by page. Unlike the other paged
     * fetchers, the chain after page 1 emits only pages 2..n with no leading 1. Since toList's
     * content is discarded, the emitted action is the same either way.
     */
    public static Flowable<NumberAction> fetchConsumptionDetailsWithCallback(String aid, Long mchId, Consumer<List<ConsumptionDetail>> finish) {
        NumberAction action = new NumberAction();
        return IApi.getPlatformService().cconsumeList(IApi.getSharedToken(), aid, 1, PAGE_SIZE, mchId, null)
                .compose(ApiCompose.handleOriginPlatformCode())
                .map(response -> {
                    int pageCount = MathUtils.ceilDiv(response.getTotalNum(), PAGE_SIZE);
                    action.pageCount = Math.max(pageCount, 1);
                    action.current = 1;
                    if (response.getData() != null) {
                        for (ConsumptionDetail consumptionDetail : response.getData()) {
                            consumptionDetail.savePrePrepare();
                        }
                        if (finish != null) {
                            finish.accept(response.getData());
                        }
                    }
                    List<Integer> pages = new ArrayList<>();
                    // With one page the list is empty, so the concatMap below completes at once
                    // and toList emits an empty list.
                    for (int i = 2; i <= action.pageCount; i++) {
                        pages.add(i);
                    }
                    return pages;
                })
                //only the remaining pages are requested here
                .concatMap((Function<List<Integer>, Flowable<Integer>>) integers -> Flowable.fromIterable(integers)
                        .concatMap((Function<Integer, Flowable<Integer>>) integer -> IApi.getPlatformService().cconsumeList(IApi.getSharedToken(), aid, integer, PAGE_SIZE, mchId, null)
                                .compose(ApiCompose.handleOriginPlatformCode())
                                .map(response -> {
                                    // Each later page sets current before it is prepared and
                                    // saved, in page order, because concatMap waits for the
                                    // previous request.
                                    action.current = integer;
                                    if (response.getData() != null) {
                                        for (ConsumptionDetail consumptionDetail : response.getData()) {
                                            consumptionDetail.savePrePrepare();
                                        }
                                        if (finish != null) {
                                            finish.accept(response.getData());
                                        }
                                    }
                                    return integer;
                                })))
                .toList()
                .map(ignore -> action)
                .toFlowable()
                .onErrorReturn(throwable -> {
                    action.throwable = throwable;
                    return action;
                });
    }

    /**
     * Subscribes syncConsumptionDetailsOnly and ties it to the activity's disposables. Results go
     * to action as (true, null) or (null, error).
     */
    public static void runSyncConsumptionDetailsOnly(BaseActivity activity, String aid, Long mchId, BiConsumer<Boolean, Throwable> action) {
        activity.addDisposable(NumberActionHelper.syncConsumptionDetailsOnly(aid, mchId)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    if (action != null) {
                        action.accept(result, null);
                    }
                }, error -> {
                    if (action != null) {
                        action.accept(null, error);
                    }
                }));
    }

    /**
     * Pages through the order sync from queryTime, converting each Server.Order into an
     * OrderRecord and handing every page to finish, which for the syncs is saveOrderRecords. Its
     * PageProgress is added to arrays at call time and updated after every page.
     */
    public static Flowable<NumberAction> fetchOrderRecordsWithProgress(final String aid, final Long mchId, final long queryTime, List<PageProgress> arrays, Action onProgress, Consumer<List<OrderRecord>> finish) {
        final NumberAction action = new NumberAction();
        PageProgress progress = new PageProgress();
        arrays.add(progress);
        return IApi.getPlatformProtoService().dOrderSync(IApi.getSharedToken(), aid, mchId, 1, PAGE_SIZE, queryTime)
                .compose(ApiCompose.handleResponseOrder())
                .map(response -> {
                    int pageCount = MathUtils.ceilDiv(response.getTotalNum(), PAGE_SIZE);
                    action.pageCount = Math.max(pageCount, 1);
                    action.current = 1;
                    progress.pageCount = action.pageCount;
                    progress.current = action.current;
                    if (response.getDataList() != null) {
                        List<OrderRecord> records = new ArrayList<>();
                        // Each proto order becomes an OrderRecord. saveOrderRecords later splits
                        // it into its child rows.
                        for (Server.Order order : response.getDataList()) {
                            records.add(new OrderRecord(order));
                        }
                        if (finish != null) {
                            finish.accept(records);
                        }
                    }
                    if (onProgress != null) {
                        onProgress.run();
                    }
                    List<Integer> pages = new ArrayList<>();
                    // The loop reads progress.pageCount, which was just set from action.pageCount,
                    // so it is at least 1 and totalNum 0 requests no further page.
                    for (int i = 2; i <= progress.pageCount; i++) {
                        pages.add(i);
                    }
                    return pages;
                })
                .concatMap((Function<List<Integer>, Flowable<Integer>>) integers -> Flowable
                        //1.fix the first tag is 1.
                        .just(1)
                        //2.request others,and return a merged response.
                        .concatWith(Flowable.fromIterable(integers)
                                .concatMap((Function<Integer, Flowable<Integer>>) integer -> IApi.getPlatformProtoService().dOrderSync(IApi.getSharedToken(), aid, mchId, integer, PAGE_SIZE, queryTime)
                                        .compose(ApiCompose.handleResponseOrder())
                                        .map(order -> applyOrderProgressPage(action, integer, progress, onProgress, finish, order)))))
                .toList()
                .map(ignore -> action)
                .toFlowable()
                .onErrorReturn(throwable -> {
                    // Errors from any page or from saving stop the remaining pages. They are
                    // returned inside the action so the zip in the sync method still gets a value.
                    action.throwable = throwable;
                    return action;
                });
    }

    /**
     * One follow-up page of orders with progress: marks the page, runs onProgress, then hands the
     * records to finish.
     */
    static Integer applyOrderProgressPage(NumberAction action, Integer integer, PageProgress progress, Action onProgress, Consumer<List<OrderRecord>> finish, Server.ResponseOrder order) throws Exception {
        // Reports progress before this page's records are saved, so a failure in finish can follow
        // a progress value that already counts this page.
        action.current = integer;
        progress.current = integer;
        if (onProgress != null) {
            onProgress.run();
        }
        if (order.getDataList() != null) {
            List<OrderRecord> records = new ArrayList<>();
            for (Server.Order item : order.getDataList()) {
                records.add(new OrderRecord(item));
            }
            if (finish != null) {
                finish.accept(records);
            }
        }
        return integer;
    }

    public static Flowable<List<OrderRecord>> fetchAllOrderRecords(String aid, Long mchId, long queryTime) {
        // Collects every order page from queryTime into one list of OrderRecords without saving
        // anything. Errors are not folded in, so one failed page fails the whole result.
        return IApi.getPlatformProtoService().dOrderSync(IApi.getSharedToken(), aid, mchId, 1, PAGE_SIZE, queryTime)
                .compose(ApiCompose.handleResponseOrder())
                .concatMap((Function<Server.ResponseOrder, Flowable<List<Server.Order>>>) order -> {
                    int pageCount = MathUtils.ceilDiv(order.getTotalNum(), PAGE_SIZE);
                    List<Integer> pages = new ArrayList<>();
                    for (int i = 2; i <= pageCount; i++) {
                        pages.add(i);
                    }
                    return Flowable
                            //1.fix the first tag is 1.
                            .just(order.getDataList())
                            //2.request others,and return a merged response.
                            .concatWith(Flowable.fromIterable(pages)
                                    .concatMap((Function<Integer, Flowable<List<Server.Order>>>) integer -> IApi.getPlatformProtoService().dOrderSync(IApi.getSharedToken(), aid, mchId, integer, PAGE_SIZE, queryTime)
                                            .compose(ApiCompose.handleResponseOrder())
                                            .map(Server.ResponseOrder::getDataList)));
                }).toList().map(lists -> {
                    // Pages are flattened in request order, and each proto order becomes one
                    // OrderRecord.
                    List<OrderRecord> records = new ArrayList<>();
                    for (List<Server.Order> list : lists) {
                        for (Server.Order order : list) {
                            records.add(new OrderRecord(order));
                        }
                    }
                    return records;
                })
                .toFlowable();
    }

    /**
     * One follow-up page of orders: marks it as the current page and hands its records to finish.
     */
    static Integer applyOrderPage(NumberAction action, Integer integer, Consumer<List<OrderRecord>> finish, Server.ResponseOrder order) throws Exception {
        // Sets current first, then converts and saves the page's orders. It returns the page
        // number for the outer chain to count.
        action.current = integer;
        if (order.getDataList() != null) {
            List<OrderRecord> records = new ArrayList<>();
            for (Server.Order item : order.getDataList()) {
                records.add(new OrderRecord(item));
            }
            if (finish != null) {
                finish.accept(records);
            }
        }
        return integer;
    }

    public static Flowable<NumberAction> fetchOrderRecordsWithCallback(final String aid, final Long mchId, final long queryTime, Consumer<List<OrderRecord>> finish) {
        NumberAction action = new NumberAction();
        // Same paging as fetchOrderRecordsWithProgress but without a PageProgress. Each page's
        // records go to finish as they arrive, and any error is kept in action.throwable.
        return IApi.getPlatformProtoService().dOrderSync(IApi.getSharedToken(), aid, mchId, 1, PAGE_SIZE, queryTime)
                .compose(ApiCompose.handleResponseOrder())
                .map(response -> {
                    int pageCount = MathUtils.ceilDiv(response.getTotalNum(), PAGE_SIZE);
                    action.pageCount = Math.max(pageCount, 1);
                    action.current = 1;
                    if (response.getDataList() != null) {
                        List<OrderRecord> records = new ArrayList<>();
                        for (Server.Order order : response.getDataList()) {
                            records.add(new OrderRecord(order));
                        }
                        if (finish != null) {
                            finish.accept(records);
                        }
                    }
                    List<Integer> pages = new ArrayList<>();
                    for (int i = 2; i <= pageCount; i++) {
                        pages.add(i);
                    }
                    return pages;
                })
                .concatMap((Function<List<Integer>, Flowable<Integer>>) integers -> Flowable
                        //1.fix the first tag is 1.
                        .just(1)
                        //2.request others,and return a merged response.
                        .concatWith(Flowable.fromIterable(integers)
                                .concatMap((Function<Integer, Flowable<Integer>>) integer -> IApi.getPlatformProtoService().dOrderSync(IApi.getSharedToken(), aid, mchId, integer, PAGE_SIZE, queryTime)
                                        .compose(ApiCompose.handleResponseOrder())
                                        .map(order -> applyOrderPage(action, integer, finish, order)))))
                .toList()
                .map(ignore -> action)
                .toFlowable()
                .onErrorReturn(throwable -> {
                    action.throwable = throwable;
                    return action;
                });
    }


    /**
     * 查询商品列表
     */
    public static Flowable<List<GoodsItem>> fetchGoodsItems(Long mchId, long queryTime) {
        // Collects every incremental goods page from queryTime into one list, filling empty
        // initials from name and agentNo. Errors are not folded in, so one failed page fails the
        // whole result.
        return IApi.getPlatformService().cGoodsSync(IApi.getSharedToken(), mchId, 1, PAGE_SIZE, queryTime)
                .compose(ApiCompose.handleOriginPlatformCode())
                .concatMap((Function<GoodsItemResponse, Flowable<List<GoodsItem>>>) response -> {
                    int pageCount = MathUtils.ceilDiv(response.totalNum, PAGE_SIZE);
                    List<Integer> pages = new ArrayList<>();
                    for (int i = 2; i <= pageCount; i++) {
                        pages.add(i);
                    }
                    return Flowable
                            //1.fix the first tag is 1.
                            .just(response.getData())
                            //2.request others,and return a merged response.
                            .concatWith(Flowable.fromIterable(pages)
                                    .concatMap((Function<Integer, Flowable<List<GoodsItem>>>) integer -> IApi.getPlatformService().cGoodsSync(IApi.getSharedToken(), mchId, integer, PAGE_SIZE, queryTime)
                                            .compose(ApiCompose.handleOriginPlatformCode())
                                            .map(GoodsItemResponse::getData)));
                }).toList().map(lists -> {
                    // Initials are filled only where the server sent none, so values the server
                    // provided are kept.
                    List<GoodsItem> items = new ArrayList<>();
                    for (List<GoodsItem> list : lists) {
                        for (GoodsItem item : list) {
                            if (TextUtils.isEmpty(item.nameFirstLetter)) {
                                item.nameFirstLetter = StringUtils.getInitials(item.name);
                            }
                            if (TextUtils.isEmpty(item.aliasFirstLetter)) {
                                item.aliasFirstLetter = StringUtils.getInitials(item.agentNo);
                            }
                            items.add(item);
                        }
                    }
                    return items;
                })
                .toFlowable();
    }

    public static Flowable<NumberAction> fetchGoodsItemsWithCallback(Long mchId, long queryTime, Consumer<List<GoodsItem>> finish) {
        // Incremental goods sync through cGoodsSync from queryTime. Each page has its empty
        // initials filled before finish stores it, and syncs then split the page into saves and
        // deletes in saveGoodsItems.
        NumberAction action = new NumberAction();
        return IApi.getPlatformService().cGoodsSync(IApi.getSharedToken(), mchId, 1, PAGE_SIZE, queryTime)
                .compose(ApiCompose.handleOriginPlatformCode())
                .map(response -> {
                    int pageCount = MathUtils.ceilDiv(response.getTotalNum(), PAGE_SIZE);
                    action.pageCount = Math.max(pageCount, 1);
                    action.current = 1;
                    if (response.getData() != null) {
                        for (GoodsItem item : response.getData()) {
                            if (TextUtils.isEmpty(item.nameFirstLetter)) {
                                item.nameFirstLetter = StringUtils.getInitials(item.name);
                            }
                            if (TextUtils.isEmpty(item.aliasFirstLetter)) {
                                item.aliasFirstLetter = StringUtils.getInitials(item.agentNo);
                            }
                        }
                        if (finish != null) {
                            finish.accept(response.getData());
                        }
                    }
                    List<Integer> pages = new ArrayList<>();
                    for (int i = 2; i <= pageCount; i++) {
                        pages.add(i);
                    }
                    return pages;
                })
                .concatMap((Function<List<Integer>, Flowable<Integer>>) integers -> Flowable
                        //1.fix the first tag is 1.
                        .just(1)
                        //2.request others,and return a merged response.
                        .concatWith(Flowable.fromIterable(integers)
                                .concatMap((Function<Integer, Flowable<Integer>>) integer -> IApi.getPlatformService().cGoodsSync(IApi.getSharedToken(), mchId, integer, PAGE_SIZE, queryTime)
                                        .compose(ApiCompose.handleOriginPlatformCode())
                                        .map(response -> {
                                            // A later page sets current before it is processed.
                                            // After an error, current shows the last page that was
                                            // started.
                                            action.current = integer;
                                            if (response.getData() != null) {
                                                for (GoodsItem item : response.getData()) {
                                                    if (TextUtils.isEmpty(item.nameFirstLetter)) {
                                                        item.nameFirstLetter = StringUtils.getInitials(item.name);
                                                    }
                                                    if (TextUtils.isEmpty(item.aliasFirstLetter)) {
                                                        item.aliasFirstLetter = StringUtils.getInitials(item.agentNo);
                                                    }
                                                }
                                                if (finish != null) {
                                                    finish.accept(response.getData());
                                                }
                                            }
                                            return integer;
                                        }))))
                .toList()
                .map(ignore -> action)
                .toFlowable()
                .onErrorReturn(throwable -> {
                    action.throwable = throwable;
                    return action;
                });
    }

    public static Flowable<AutoCalcPrice> getAutoCalcPrice(String aid, Long mchId, Long kindMid) {
        // Runs the lookup inside ApiCompose.create, so the database is read only when the Flowable
        // is subscribed. A missing row becomes a new AutoCalcPrice for the given aid, mchId and
        // kindMid with autoCalcMode false. Neither the new object nor the default price list is
        // stored here.
        return ApiCompose.create(() -> {
            AutoCalcPrice autoCalcPrice = DaoHelper.getInstance().findAutoCalcPrice(aid, mchId, kindMid);
            if (autoCalcPrice == null) {
                autoCalcPrice = new AutoCalcPrice();
                autoCalcPrice.aid = aid;
                autoCalcPrice.mchId = mchId;
                autoCalcPrice.kindMid = kindMid;
                autoCalcPrice.autoCalcMode = false;
            }
            if (autoCalcPrice.priceList == null) {
                autoCalcPrice.priceList = new ArrayList<>();
                // When priceList is null, four items named LEVEL1 to LEVEL4 are created, all with
                // the same arguments. An existing non-null list is left as it is, even if it is
                // empty.
                autoCalcPrice.priceList.add(new AutoCalcPrice.MarkUpPriceItem("LEVEL1", true, false, 30, 50));
                autoCalcPrice.priceList.add(new AutoCalcPrice.MarkUpPriceItem("LEVEL2", true, false, 30, 50));
                autoCalcPrice.priceList.add(new AutoCalcPrice.MarkUpPriceItem("LEVEL3", true, false, 30, 50));
                autoCalcPrice.priceList.add(new AutoCalcPrice.MarkUpPriceItem("LEVEL4", true, false, 30, 50));
            }
            return autoCalcPrice;
        });
    }



    /**
     * Stores a full download of the merchant's goods (initials filled in) and moves the goods
     * cursor to serverTime.
     */
    static List<GoodsItem> saveFullGoods(Long mchId, String aid, Long serverTime, List<GoodsItem> items) {
        // Fills empty initials the same way as the other goods fetchers before storing.
        for (GoodsItem item : items) {
            if (TextUtils.isEmpty(item.nameFirstLetter)) {
                item.nameFirstLetter = StringUtils.getInitials(item.name);
            }
            if (TextUtils.isEmpty(item.aliasFirstLetter)) {
                item.aliasFirstLetter = StringUtils.getInitials(item.agentNo);
            }
        }
        // Passing 0L makes saveGoodsItems replace all of the merchant's goods with items rather
        // than splitting saves and deletes.
        saveGoodsItems(mchId, 0L, items);
        // The cursor is set to serverTime - 1, the same value the sync methods save as t, so a
        // later incremental goods sync starts from this download.
        DaoHelper.getInstance().saveGoodsItemQueryTime(aid, mchId, serverTime - 1);
        return items;
    }

    public static Flowable<List<GoodsItem>> getMchGoods(String aid, Long mchId, Integer adMode) {
        // Serves goods from the local table when it has any rows for mchId. Otherwise it downloads
        // the full list, stores it through saveFullGoods and moves the goods cursor, and then
        // filters by adMode.
        return DaoHelper.getInstance().observeGoodsItems(mchId,null)
                .flatMap(list -> {
                    if(list.size()>0){
                        return Flowable.just(list);
                    }
                    // The query passes null for adMode, so the whole catalogue is stored and the
                    // adMode filter is applied locally below.
                    Flowable<List<GoodsItem>> origin = IApi.getPlatformService().cMchGoodsQuery(IApi.getSharedToken(), mchId, null, null, null, null, null)
                            .compose(ApiCompose.handleBasePlatformCode());
                    //无本地数据时全量拉取并入库,同时更新商品查询游标
                    return Flowable.zip(getServerTime(),origin,(serverTime, items) -> saveFullGoods(mchId, aid, serverTime, items));
                })
                .map(list -> {
                    // A null adMode returns the list unchanged. Otherwise only goods whose adMode
                    // equals it are kept; with adMode 1, items whose adMode is 2 or null are
                    // dropped.
                    if(adMode == null){
                        return list;
                    }
                    List<GoodsItem> ret = new ArrayList<>();
                    for(GoodsItem goodsItem:list){
                        if(adMode.equals(goodsItem.adMode)){
                            ret.add(goodsItem);
                        }
                    }
                    return ret;
                });
    }
}
