package com.evvilio.zennedor.common.helper;

import android.text.TextUtils;
import com.evvilio.zennedor.model.ClientAiQuotationTable;
import com.evvilio.zennedor.model.ClientAiQuotationTableDao;
import com.evvilio.zennedor.model.ColumnPairCheckedDao;
import com.evvilio.zennedor.model.CustomerDefinition;
import com.evvilio.zennedor.model.CustomerDefinitionDao;
import com.evvilio.zennedor.model.GoodsInStudy;
import com.evvilio.zennedor.model.GoodsInStudyDao;
import com.evvilio.zennedor.model.LocalAccessOSS;
import com.evvilio.zennedor.model.LocalAccessOSSDao;
import com.evvilio.zennedor.model.OrderRecordId;
import com.evvilio.zennedor.model.OrderRecordIdDao;
import com.evvilio.zennedor.model.PendingOrder;
import com.evvilio.zennedor.model.PendingOrderDao;
import com.evvilio.zennedor.model.PidAndGoodsValuesDao;
import com.evvilio.zennedor.model.PrintCount;
import com.evvilio.zennedor.model.PrintCountDao;
import com.evvilio.zennedor.model.QuickNote;
import com.evvilio.zennedor.model.QuickNoteDao;
import com.evvilio.zennedor.model.QuotationLearning;
import com.evvilio.zennedor.model.QuotationLearningDao;
import com.evvilio.zennedor.model.SortNoteDao;
import com.evvilio.zennedor.model.UnitCompleteItem;
import com.evvilio.zennedor.model.UnitCompleteItemDao;
import com.evvilio.zennedor.model.UnitConversion;
import com.evvilio.zennedor.model.UnitConversionDao;
import com.evvilio.common.model.enums.PrintStatus;
import com.evvilio.network.api.bean.CardGoodsDao;
import com.evvilio.network.api.bean.ComDetailDao;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.ItemInfoDao;
import com.evvilio.network.api.bean.Mapping;
import com.evvilio.network.api.bean.MchKindItemDao;
import com.evvilio.network.api.bean.OrderGoodsPriceItemDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.PrinterItem;
import com.evvilio.network.api.bean.PrinterItemDao;
import com.evvilio.network.api.bean.TraceListDao;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.CustomerInfoDao;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.DeliveryTimeDao;
import com.evvilio.network.param.ItemNoteDao;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.ItemSendDao;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.param.PeriodTime;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Dao 的帮助类
 */
public class DaoHelper {

    /**
     * Strict lower bound on OrderRecord FinishTime. Most order queries here add FinishTime >
     * minFinishTime, so rows at or below it never come back from them. listOrdersByFilterSql does
     * not apply it.
     */
    private static long minFinishTime = 1609257600L;

    private ItemInfoDao itemInfoDao;
    private OrderRecordDao orderRecordDao;

    private ConsumptionDetailDao consumptionDetailDao;
    private ComDetailDao comDetailDao;

    // 打印
    private PrinterItemDao printerItemDao;

    private GoodsSortDao goodsSortDao;

    private OrderGoodsPriceItemDao orderGoodsPriceItemDao;

    private SortNoteDao sortNoteDao;

    private PidAndGoodsValuesDao pidAndGoodsValuesDao;
    private MchKindItemDao mchKindItemDao;


    private TraceListDao traceListDao;

    private ItemNoteDao itemNoteDao;
    private ItemSendDao itemSendDao;

    private CardGoodsDao cardGoodsDao;

    // oss
    private LocalAccessOSSDao localAccessOSSDao;

    private QuickNoteDao quickNoteDao;

    private GoodsItemDao goodsItemDao;

    private UnitCompleteItemDao unitCompleteItemDao;

    private OrderRecordIdDao orderRecordIdDao;

    private QuotationLearningDao quotationLearningDao;

    private GoodsInStudyDao goodsInStudyDao;

    private ColumnPairCheckedDao columnPairCheckedDao;

    private PendingOrderDao pendingOrderDao;
    private CustomerDefinitionDao customerDefinitionDao;
    private UnitConversionDao unitConversionDao;
    private ClientAiQuotationTableDao clientAiQuotationTableDao;

    public List<QuickNote> listQuickNotes(final String uid, int noteType) {
        final QueryBuilder<QuickNote> builder = quickNoteDao.queryBuilder();
        // builder only creates the or() condition; the query itself runs on a fresh builder. With
        // type 0, notes whose NoteType is null are included too.
        if (noteType == 0) {
            // noteType 为 0 时也包含 noteType 为空的记录
            return quickNoteDao.queryBuilder().where(
                            QuickNoteDao.Properties.Uid.eq(uid),
                            builder.or(QuickNoteDao.Properties.NoteType.isNull(),
                                    QuickNoteDao.Properties.NoteType.eq(noteType))
                    ).orderAsc(QuickNoteDao.Properties.CreateTime)
                    .list();
        } else {
            return quickNoteDao.queryBuilder().where(
                            QuickNoteDao.Properties.Uid.eq(uid),
                            QuickNoteDao.Properties.NoteType.eq(noteType)
                    ).orderAsc(QuickNoteDao.Properties.CreateTime)
                    .list();
        }
    }

    public long countPendingOrders(int pendingType) {
        final QueryBuilder<PendingOrder> builder = pendingOrderDao.queryBuilder();
        builder.where(PendingOrderDao.Properties.Type.eq(pendingType));
        return builder.buildCount().count();
    }

    public ClientAiQuotationTableDao getClientAiQuotationTableDao() {
        return clientAiQuotationTableDao;
    }

    public void deleteOrdersAndPayments(
            List<String> deleteOrderIds,
            List<PaymentRecord> paymentRecords
    ) {
        // The delete runs before the save, so the saved records replace what was there. Swapping
        // the two calls could remove records just written under the same order IDs.
        deletePaymentRecordsByOrderIds(deleteOrderIds);
        savePaymentRecords(paymentRecords);
    }

    public List<OrderRecord> listOrdersByOrderTypes(Collection<Integer> orderTypes) {
        return orderRecordDao.queryBuilder()
                .where(
                        OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                        OrderRecordDao.Properties.OrderType.in(orderTypes)
                ).list();
    }

    public List<ConsumptionDetail> listConsumptionDetailsByItemsSorted(
            Long mchId, List<ItemInfo> itemInfos, WhereCondition... condition
    ) {

        QueryBuilder<ConsumptionDetail> builder = consumptionDetailDao.queryBuilder();
        String content = null;
        if (itemInfos != null && itemInfos.size() > 0) {
            List<Integer> list = new ArrayList<>();
            for (ItemInfo info : itemInfos) {
                list.add(info.itemId);
            }
            // Sorting makes the pattern depend only on the set of item IDs, not on the order of
            // itemInfos. Duplicate IDs are kept.
            Collections.sort(list);
            content = StringUtils.join(list, ",%", "%", "%");
        }

        // With null or empty itemInfos, no JoinedInfoMch filter is added and all rows for mchId
        // match.
        if (!TextUtils.isEmpty(content)) {
            builder.where(ConsumptionDetailDao.Properties.JoinedInfoMch.like(content));
        }

        // Sorted by Mch_sn, with PrizeId breaking ties.
        return builder.where(
                        ConsumptionDetailDao.Properties.MchId.eq(mchId),
                        condition
                ).orderAsc(ConsumptionDetailDao.Properties.Mch_sn)
                .orderAsc(ConsumptionDetailDao.Properties.PrizeId)
                .list();
    }

    public long countConsumptionDetails(
            Long mchId, List<ItemInfo> itemInfos, WhereCondition... condition
    ) {
        QueryBuilder<ConsumptionDetail> builder = consumptionDetailDao.queryBuilder();
        builder.where(
                ConsumptionDetailDao.Properties.MchId.eq(mchId),
                condition
        );
        String content = null;
        if (itemInfos != null && itemInfos.size() > 0) {
            List<Integer> list = new ArrayList<>();
            for (ItemInfo info : itemInfos) {
                list.add(info.itemId);
            }
            Collections.sort(list);
            // Same sorted-ID pattern as listConsumptionDetailsByItemsSorted, so the count uses the
            // same item filter as that list.
            content = StringUtils.join(list, ",%", "%", "%");
        }

        if (!TextUtils.isEmpty(content)) {
            builder.where(ConsumptionDetailDao.Properties.JoinedInfoMch.like(content));
        }
        return builder.buildCount().count();
    }

    public void deleteItemSendsByOrderIds(List<String> orderIdList) {
        // IDs are deleted in chunks of 800 so each IN list stays under SQLite's limit on bound
        // parameters per statement. For example, 2000 IDs run as 0..800, 800..1600 and 1600..2000.
        int batchSize = 800;

        if(orderIdList != null && !orderIdList.isEmpty()) {
            for(int i = 0; i < orderIdList.size(); i = i + batchSize) {
                int endIndex = Math.min(orderIdList.size(), i + batchSize);
                List<String> subList = orderIdList.subList(i, endIndex);
                // Rows are deleted in the database only. Entities already loaded into the DAO's
                // identity scope stay cached.
                itemSendDao.queryBuilder()
                        .where(ItemSendDao.Properties.OrderId.in(subList))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        }
    }

    public ColumnPairCheckedDao getColumnPairCheckedDao() {
        return columnPairCheckedDao;
    }

    public List<OrderRecordId> listOrderRecordIdsBefore(long time) {
        final QueryBuilder<OrderRecordId> builder = orderRecordIdDao.queryBuilder();
        // Inner join: order IDs with no DeliveryTime row are left out. Time2 must be strictly
        // below time.
        builder.join(
                        OrderRecordIdDao.Properties.OrderId,
                        DeliveryTime.class,
                        DeliveryTimeDao.Properties.OrderId
                ).where(DeliveryTimeDao.Properties.Time2.lt(time));
        return builder.list();
    }

    public List<UnitCompleteItem> listUnitCompleteItems(String pid, Integer type) {
        return unitCompleteItemDao.queryBuilder()
                .where(UnitCompleteItemDao.Properties.Pid.eq(pid), UnitCompleteItemDao.Properties.Type.eq(type))
                .orderAsc(UnitCompleteItemDao.Properties.CreateTime)
                .list();
    }

    /**
     * 分页查询消费记录
     */
    public List<ConsumptionDetail> listConsumptionDetailsPage(Long mchId, int pageNum, int pageSize, WhereCondition... condition) {
        // greenDAO needs a limit whenever an offset is set. Ordering by PrizeId keeps pages stable
        // between calls. pageNum is zero-based: page 1 with size 50 starts at row 51.
        return consumptionDetailDao.queryBuilder()
                .where(
                        ConsumptionDetailDao.Properties.MchId.eq(mchId),
                        condition
                )
                .offset(pageNum * pageSize)
                .limit(pageSize)
                .orderAsc(ConsumptionDetailDao.Properties.PrizeId)
                .list();
    }

    public List<OrderRecord> fetchOrderRecordsByCodes(String aid, Long mchId, Collection<Integer> orderTypes, String keyword) {
        return orderRecordDao.queryBuilder()
                .where(
                        OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                        OrderRecordDao.Properties.Aid.eq(aid),
                        OrderRecordDao.Properties.MchId.eq(mchId),
                        OrderRecordDao.Properties.OrderType.in(orderTypes),
                        OrderRecordDao.Properties.OrderNo.isNotNull(),
                        OrderRecordDao.Properties.OrderNo.like("%" + keyword + "%")
                )
                .list();
    }

    public List<OrderRecord> listOrdersByJoinedConditions(
            String aid, Long mchId,
            List<WhereCondition> orderConditions,
            List<WhereCondition> joinedConditions
    ) {
        final QueryBuilder<OrderRecord> builder = orderRecordDao.queryBuilder();

        builder.where(
                OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                OrderRecordDao.Properties.Aid.eq(aid),
                OrderRecordDao.Properties.MchId.eq(mchId)
        );

        if (orderConditions != null) {
            for (WhereCondition c : orderConditions) {
                builder.where(c);
            }
        }

        // The GoodsSort join is added only when there are joined conditions, so orders without
        // goods rows are not dropped otherwise. Each condition is ANDed on the joined rows.
        if (joinedConditions != null && joinedConditions.size() > 0) {
            final Join<OrderRecord, GoodsSort> join = builder.join(
                    OrderRecordDao.Properties.OrderId,
                    GoodsSort.class,
                    GoodsSortDao.Properties.Oid
            );

            for (WhereCondition c : joinedConditions) {
                join.where(c);
            }
        }

        return builder.list();
    }

    public void deleteOrdersAndMappings(
            List<String> orderIds,
            List<Mapping> mappings
    ) {
        // The delete runs before the save, so the new mappings replace the old ones rather than
        // being deleted with them.
        deleteMappingsByPrizeIds(orderIds);
        saveMappings(mappings);
    }

    public CardGoodsDao getCardGoodsDao() {
        return cardGoodsDao;
    }

    public List<UnitConversion> listUnitConversions(String aid,
                                                    int type,
                                                    int gid) {
        final QueryBuilder<UnitConversion> builder = unitConversionDao.queryBuilder();
        builder.where(
                UnitConversionDao.Properties.Aid.eq(aid),
                UnitConversionDao.Properties.Type.eq(type),
                UnitConversionDao.Properties.Gid.eq(gid)
        );
        // Newest conversion first.
        return builder.orderDesc(UnitConversionDao.Properties.Time).build().list();
    }

    public List<ConsumptionDetail> listConsumptionDetailsByMch(Long mchId, WhereCondition... conditions) {
        return consumptionDetailDao.queryBuilder()
                .where(
                        ConsumptionDetailDao.Properties.MchId.eq(mchId),
                        conditions
                ).orderAsc(ConsumptionDetailDao.Properties.PrizeId)
                .build().list();
    }

    public List<OrderRecord> listOrdersByPrintStatusPage(
            String aid, Long mchId, int pageNum, int pageSize,
            PrintStatus printStatus, List<PeriodTime> periodTimes,
            WhereCondition... orderConditions
    ) {
        QueryBuilder<OrderRecord> builder = orderRecordDao.queryBuilder();
        // Where conditions are ANDed, so the FinishTime bound, aid, mchId and any orderConditions
        // must all hold.
        builder.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                builder.and(
                        OrderRecordDao.Properties.Aid.eq(aid),
                        OrderRecordDao.Properties.MchId.eq(mchId),
                        orderConditions
                ));


        // 1.根据打印次数筛选
        if (printStatus == PrintStatus.Printed || printStatus == PrintStatus.UnPrint) {
            // This join is inner, so an order with no PrintCount row matches neither Printed nor
            // UnPrint. Any other printStatus adds no join and no print filter.
            Join<OrderRecord, PrintCount> join = builder.join(OrderRecordDao.Properties.OrderId,
                    PrintCount.class,
                    PrintCountDao.Properties.OrderId);

            if (printStatus == PrintStatus.Printed) {
                join.where(PrintCountDao.Properties.PrintCount.gt(0));
            } else if (printStatus == PrintStatus.UnPrint) {
                join.where(PrintCountDao.Properties.PrintCount.eq(0));
            }
        }

        // 2.根据时间筛选

        List<WhereCondition> periodConditions = new ArrayList<>();
        if (periodTimes != null) {
            for (PeriodTime t : periodTimes) {
                periodConditions.add(DeliveryTimeDao.Properties.Time2.between(t.getStart(), t.getEnd()));
            }
        }

        if (periodConditions.size() > 0) {
            // An order must have a DeliveryTime row whose Time2 falls in at least one period. Both
            // ends of each period are included.
            Join<OrderRecord, DeliveryTime> join = builder.join(
                    OrderRecordDao.Properties.OrderId,
                    DeliveryTime.class,
                    DeliveryTimeDao.Properties.OrderId
            );
            if (periodConditions.size() == 1) {
                join.where(periodConditions.get(0));
            } else {
                // greenDAO's or() takes two conditions plus varargs, so the list is split: items 0
                // and 1, then the rest. For example, three periods become or(p0, p1, p2).
                join.where(join.or(periodConditions.get(0), periodConditions.get(1),
                        periodConditions.subList(2, periodConditions.size()).toArray(new WhereCondition[0])
                ));
            }
        }

        // pageNum is zero-based. For example, pageNum 2 and pageSize 20 give offset 40, which is
        // rows 41 to 60 in FinishTime order.
        return builder
                .offset(pageNum * pageSize).limit(pageSize)
                .orderAsc(OrderRecordDao.Properties.FinishTime).list();
    }

    public List<LocalAccessOSS> listLocalAccessOss(boolean isDebug) {
        return localAccessOSSDao.queryBuilder()
                .where(LocalAccessOSSDao.Properties.IsDebug.eq(isDebug))
                .list();
    }

    public List<ConsumptionDetail> listConsumptionDetailsByMchMode(Long mchId, WhereCondition... condition) {
        // MchMode is sorted descending first, then PrizeId ascending within each mode.
        return consumptionDetailDao.queryBuilder()
                .where(
                        ConsumptionDetailDao.Properties.MchId.eq(mchId),
                        condition
                )
                .orderDesc(ConsumptionDetailDao.Properties.MchMode)
                .orderAsc(ConsumptionDetailDao.Properties.PrizeId)
                .build().list();
    }

    public List<OrderRecord> listOrdersByOrderNos(Collection<String> orderNos) {
        return orderRecordDao.queryBuilder()
                .where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                        OrderRecordDao.Properties.OrderNo.in(orderNos))
                .list();
    }

    public List<QuotationLearning> listQuotationLearnings(String aid, Integer gid) {
        // aid is matched against CardLevel. Results are newest first.
        return quotationLearningDao.queryBuilder()
                .where(
                        QuotationLearningDao.Properties.CardLevel.eq(aid),
                        QuotationLearningDao.Properties.Gid.eq(gid)
                ).orderDesc(QuotationLearningDao.Properties.Time)
                .list();
    }

    public double sumConsumptionMoney(
            Long mchId, List<ItemInfo> itemInfos, WhereCondition... condition
    ) {
        QueryBuilder<ConsumptionDetail> builder = consumptionDetailDao.queryBuilder();
        builder.where(ConsumptionDetailDao.Properties.MchId.eq(mchId), condition);
        // Only rows with Money below zero are summed, so every value added is negative.
        builder.where(ConsumptionDetailDao.Properties.Money.lt(0));
        String content = null;
        if (itemInfos != null && itemInfos.size() > 0) {
            List<Integer> list = new ArrayList<>();
            for (ItemInfo info : itemInfos) {
                list.add(info.itemId);
            }
            Collections.sort(list);
            // The pattern is built the same way as in the other item-filtered queries, so the sum
            // covers the same rows.
            content = StringUtils.join(list, ",%", "%", "%");
        }

        if (!TextUtils.isEmpty(content)) {
            builder.where(ConsumptionDetailDao.Properties.JoinedInfoMch.like(content));
        }
        return builder.buildSum(ConsumptionDetailDao.Properties.Money.columnName).sum();
    }

    public List<ConsumptionDetail> listConsumptionDetailsForItems(Long mchId, List<ItemInfo> itemInfos, WhereCondition... condition) {
        QueryBuilder<ConsumptionDetail> builder = consumptionDetailDao.queryBuilder();
        builder.where(ConsumptionDetailDao.Properties.MchId.eq(mchId), condition);
        String content = null;
        if (itemInfos != null && itemInfos.size() > 0) {
            List<Integer> list = new ArrayList<>();
            for (ItemInfo info : itemInfos) {
                list.add(info.itemId);
            }
            Collections.sort(list);
            content = StringUtils.join(list, ",%", "%", "%");
        }

        if (!TextUtils.isEmpty(content)) {
            builder.where(ConsumptionDetailDao.Properties.JoinedInfoMch.like(content));
        }
        return builder.list();
    }

    public List<OrderRecord> listOrdersByGzhAndTime(String aid, Long mchId, String gzh, PeriodTime time, WhereCondition... conditions) {
        final QueryBuilder<OrderRecord> builder = orderRecordDao.queryBuilder();
        builder.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                builder.and(OrderRecordDao.Properties.Aid.eq(aid),
                        OrderRecordDao.Properties.MchId.eq(mchId),
                        conditions
                ));

        // The join is always added, so orders without a CustomerInfo row never match. Gzh_appid
        // must contain gzh.
        Join<OrderRecord, CustomerInfo> customerJoin = builder.join(
                OrderRecordDao.Properties.OrderId,
                CustomerInfo.class,
                CustomerInfoDao.Properties.OrderId
        );
        customerJoin.where(CustomerInfoDao.Properties.Gzh_appid.isNotNull(),
                CustomerInfoDao.Properties.Gzh_appid.like("%" + gzh + "%"));

        // Without a period, delivery time is not checked and no DeliveryTime join is made.
        if (time != null) {
            Join<OrderRecord, DeliveryTime> join = builder.join(
                    OrderRecordDao.Properties.OrderId,
                    DeliveryTime.class,
                    DeliveryTimeDao.Properties.OrderId
            );

            join.where(DeliveryTimeDao.Properties.Time2.between(time.getStart(), time.getEnd()));
        }

        return builder.list();
    }

    public List<GoodsSort> listGoodsSorts(List<WhereCondition> goodsSortConditions, String keyword, List<WhereCondition> orderConditions) {
        final QueryBuilder<GoodsSort> builder = goodsSortDao.queryBuilder();


        List<WhereCondition> conditions = new ArrayList<>();
        // goodsSortConditions must be non-null, because its size is read directly.
        if (goodsSortConditions.size() > 0)
            conditions.addAll(goodsSortConditions);

        if (!TextUtils.isEmpty(keyword)) {
            conditions.add(GoodsSortDao.Properties.Exp.like("%" + keyword + "%"));
        }

        if (conditions.size() > 0) {
            builder.where(combineConditionList(builder, conditions));
        }

        if (orderConditions != null && orderConditions.size() > 0) {
            // This is an inner join on Oid = OrderId, so with order conditions only goods that
            // belong to a matching order remain.
            final Join<GoodsSort, OrderRecord> join = builder.join(
                    GoodsSortDao.Properties.Oid,
                    OrderRecord.class,
                    OrderRecordDao.Properties.OrderId
            );
            for (WhereCondition c : orderConditions) {
                join.where(c);
            }
        }

        // Grouping on Exp returns one GoodsSort per distinct Exp, in descending Exp order.
        return builder.groupByCustom(GoodsSortDao.Properties.Exp).orderDesc(GoodsSortDao.Properties.Exp).build().list();
    }

    public List<PendingOrder> listAllPendingOrders(int pendingType) {
        long count = countPendingOrders(pendingType);
        List<PendingOrder> list = new ArrayList<>();

        int pageSize = 500;

        // The count is read once, and pages of 500 are fetched until it is covered. For example, a
        // count of 1201 runs i = 0, 500 and 1000, which is three calls. Rows added after the count
        // are not fetched.
        for (int i = 0; i < count; i += pageSize) {
            list.addAll(findPendingOrdersPage(pendingType, i, pageSize));
        }
        return list;
    }

    public ClientAiQuotationTable findClientAiQuotation(String aid, Long mchId, String pid) {
        final QueryBuilder<ClientAiQuotationTable> builder = clientAiQuotationTableDao.queryBuilder();
        builder.where(ClientAiQuotationTableDao.Properties.Aid.eq(aid),
                ClientAiQuotationTableDao.Properties.MchId.eq(mchId),
                ClientAiQuotationTableDao.Properties.Pid.eq(pid)
        );
        // Returns null when nothing matches. greenDAO's unique() throws if more than one row
        // matches aid, mchId and pid.
        return builder.unique();
    }

    public List<QuotationLearning> listQuotationLearningsByPrice(String aid, Integer gid, int price) {
        return quotationLearningDao.queryBuilder()
                .where(
                        QuotationLearningDao.Properties.CardLevel.eq(aid),
                        QuotationLearningDao.Properties.Gid.eq(gid),
                        QuotationLearningDao.Properties.GoodsInPrice.eq(price)
                ).orderDesc(QuotationLearningDao.Properties.Time)
                .list();
    }

    public void deleteItemNotesByOrderIds(List<String> orderIdList) {
        // Same chunking as deleteItemSendsByOrderIds: at most 800 IDs per IN list. A null or empty
        // list deletes nothing.
        int batchSize = 800;

        if(orderIdList != null && !orderIdList.isEmpty()) {
            for(int i = 0; i < orderIdList.size(); i = i + batchSize) {
                int endIndex = Math.min(orderIdList.size(), i + batchSize);
                List<String> subList = orderIdList.subList(i, endIndex);
                itemNoteDao.queryBuilder().where(
                                ItemNoteDao.Properties.OrderId.in(subList))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        }
    }

    public void replacePrinterItems(Long mchId, List<PrinterItem> waitingSaves) {
        // All printers for mchId are removed before the new list is saved. An empty waitingSaves
        // leaves the shop with no printers.
        deletePrinterItemsByMch(mchId);
        savePrinterItems(waitingSaves);
    }

    public CustomerDefinition findCustomerDefinition(String aid, String alias) {
        final QueryBuilder<CustomerDefinition> builder = customerDefinitionDao.queryBuilder();
        builder.where(
                CustomerDefinitionDao.Properties.Pid.eq(aid),
                CustomerDefinitionDao.Properties.OrderTxt.eq(alias)
        );
        // Returns null when no row matches. It throws if several rows share aid and alias.
        return builder.build().unique();
    }

    public List<GoodsInStudy> listRecentGoodsInStudy(String aid, int top) {
        // Returns at most top rows, newest Time first.
        return goodsInStudyDao.queryBuilder()
                .where(GoodsInStudyDao.Properties.Pid.eq(aid))
                .orderDesc(GoodsInStudyDao.Properties.Time)
                .limit(top).list();
    }

    public void deletePrinterItemsByMch(Long shopId) {
        printerItemDao.queryBuilder()
                .where(PrinterItemDao.Properties.MchId.eq(shopId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public List<ConsumptionDetail> listConsumptionDetailsByMchSn(Long shopId, WhereCondition... conditions) {
        final QueryBuilder<ConsumptionDetail> builder = consumptionDetailDao.queryBuilder();
        builder.where(ConsumptionDetailDao.Properties.MchId.eq(shopId), conditions);

        return builder.orderAsc(ConsumptionDetailDao.Properties.Mch_sn).list();
    }

    public void deleteOrderItems(List<String> deleteOrderIds, List<ItemSend> itemSends) {
        // The delete runs before the save, so item sends for those orders end up as exactly
        // itemSends.
        deleteItemSendsByOrderIds(deleteOrderIds);
        saveItemSends(itemSends);
    }

    public List<OrderRecord> listOrdersByFilterSql(String aid, Long mchId, List<Integer> orderTypes, List<Integer> orderStates, List<Integer> orderPayTypes, PeriodTime periodTime, String keyword) {
        List<String> conditionList = new ArrayList<>();
        // 字符串参数通过占位符绑定
        List<Object> args = new ArrayList<>();
        // Aid and the LIKE keyword are bound through the "?" placeholders, in the same order as
        // args. The numeric lists, mchId and the period are written into the SQL text.
        conditionList.add(OrderRecordDao.Properties.Aid.columnName + " = ?");
        args.add(aid);
        conditionList.add(OrderRecordDao.Properties.MchId.columnName + " = " + mchId);
        // orderTypes, orderStates and orderPayTypes must be non-null. An empty list adds no
        // filter, one value gives "=", and several give "in (...)". For example, [1, 3] gives "in
        // (1,3)".
        if (orderTypes.size() > 0) {
            conditionList.add(
                    orderTypes.size() == 1
                            ? OrderRecordDao.Properties.OrderType.columnName + " = " + String.valueOf(orderTypes.get(0))
                            : OrderRecordDao.Properties.OrderType.columnName + " in " + "(" + TextUtils.join(",", orderTypes) + ")"
            );
        }

        if (orderStates.size() > 0) {
            conditionList.add(orderStates.size() == 1 ? OrderRecordDao.Properties.OrderStatus.columnName + " = " + String.valueOf(orderStates.get(0)) : OrderRecordDao.Properties.OrderStatus.columnName + " in " + "(" + TextUtils.join(",", orderStates) + ")");
        }

        if (orderPayTypes.size() > 0) {
            conditionList.add(orderPayTypes.size() == 1 ? OrderRecordDao.Properties.TradeType.columnName + " = " + String.valueOf(orderPayTypes.get(0)) : OrderRecordDao.Properties.TradeType.columnName + " in " + "(" + TextUtils.join(",", orderPayTypes) + ")");
        }

        if (periodTime != null) {
            // SQL "between" includes both ends. For example, start 100 and end 200 match 100 and
            // 200.
            conditionList.add(OrderRecordDao.Properties.FinishTime.columnName + " between " + periodTime.getStart() + " and " + periodTime.getEnd());
        }

        // With no keyword, only orders whose Note2 is set and non-empty are grouped. With a
        // keyword, Note2 must contain it, and "%" or "_" in the keyword act as LIKE wildcards.
        if(TextUtils.isEmpty(keyword)) {
            conditionList.add(OrderRecordDao.Properties.Note2.columnName + " IS NOT NULL");
            conditionList.add(OrderRecordDao.Properties.Note2.columnName + " != ''");
        } else {
            conditionList.add(OrderRecordDao.Properties.Note2.columnName + " LIKE ?");
            args.add("%" + keyword + "%");
        }

        // The GROUP BY is appended to the WHERE text, so the result has one row per distinct
        // Note2. SQLite fills the other columns from one row of each group, and which row it picks
        // is not defined.
        String sql = (conditionList.isEmpty() ? "1 GROUP BY " + OrderRecordDao.Properties.Note2.columnName : TextUtils.join(" and ", conditionList) + " GROUP BY " + OrderRecordDao.Properties.Note2.columnName);
        return orderRecordDao.queryBuilder().where(new WhereCondition.StringCondition(sql, args.toArray()))
                .orderAsc(OrderRecordDao.Properties.Note2)
                .build()
                .list();
    }
}
