package com.evvilio.zennedor.common.helper;
import android.text.TextUtils;
import com.evvilio.zennedor.model.AidSomeThingDao;
import com.evvilio.zennedor.model.AutoCalcPriceDao;
import com.evvilio.zennedor.model.BillingDefaultUnitDao;
import com.evvilio.zennedor.model.ClientAiQuotationTableDao;
import com.evvilio.zennedor.model.CountSomeThing;
import com.evvilio.zennedor.model.CountSomeThingDao;
import com.evvilio.zennedor.model.GidSomeThing;
import com.evvilio.zennedor.model.GidSomeThingDao;
import com.evvilio.zennedor.model.HttpBreakContinueSomeThing;
import com.evvilio.zennedor.model.HttpBreakContinueSomeThingDao;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalActionDao;
import com.evvilio.zennedor.model.LocalQuotationDao;
import com.evvilio.zennedor.model.OrderRecordId;
import com.evvilio.zennedor.model.OrderRecordIdDao;
import com.evvilio.zennedor.model.PendingOrder;
import com.evvilio.zennedor.model.PendingOrderDao;
import com.evvilio.zennedor.model.PidAndGoodsValuesDao;
import com.evvilio.zennedor.model.PidSubNameSomeThing;
import com.evvilio.zennedor.model.PidSubNameSomeThingDao;
import com.evvilio.zennedor.model.PrintCount;
import com.evvilio.zennedor.model.PrintCountDao;
import com.evvilio.zennedor.model.SortNoteDao;
import com.evvilio.zennedor.model.UnitConversionDao;
import com.evvilio.common.model.enums.PrintStatus;
import com.evvilio.network.api.bean.BranchItemDao;
import com.evvilio.network.api.bean.ComDetail;
import com.evvilio.network.api.bean.ComDetailDao;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.GoodsSortExp;
import com.evvilio.network.api.bean.GoodsSortExpDao;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.InfoMchDao;
import com.evvilio.network.api.bean.MappingDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.MchKindItemDao;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.OrderGoodsPriceItemDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.PrinterItem;
import com.evvilio.network.api.bean.PrinterItemDao;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.CustomerInfoDao;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.DeliveryTimeDao;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemNoteDao;
import com.evvilio.network.param.PeriodTime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class DataManager {
    private static final String TAG = "i6";
    private static long minFinishTime = 1609257600L;
    private static DataManager instance;
    private GoodsItemDao goodsItemDao;
    private PrinterItemDao printerItemDao;
    private SortNoteDao sortNoteDao;
    private ConsumptionDetailDao consumptionDetailDao;
    private ComDetailDao comDetailDao;
    private MchKindItemDao mchKindItemDao;
    private GoodsSortDao goodsSortDao;
    private GoodsSortExpDao goodsSortExpDao;
    private DeliveryTimeDao deliveryTimeDao;
    private InfoMchDao infoMchDao;
    private MappingDao mappingDao;
    private OrderGoodsPriceItemDao orderGoodsPriceItemDao;
    private OrderRecordDao orderRecordDao;
    private ItemNoteDao itemNoteDao;
    private BranchItemDao branchItemDao;
    private PidAndGoodsValuesDao pidAndGoodsValuesDao;
    private AutoCalcPriceDao autoCalcPriceDao;
    private OrderRecordIdDao orderRecordIdDao;
    private LocalQuotationDao localQuotationDao;
    private BillingDefaultUnitDao billingDefaultUnitDao;
    private LocalActionDao localActionDao;
    private CountSomeThingDao countSomeThingDao;
    private PidSubNameSomeThingDao pidSubNameSomeThingDao;
    private HttpBreakContinueSomeThingDao httpBreakContinueSomeThingDao;
    private GidSomeThingDao gidSomeThingDao;
    private AidSomeThingDao aidSomeThingDao;
    private PendingOrderDao pendingOrderDao;
    private UnitConversionDao unitConversionDao;
    private ClientAiQuotationTableDao clientAiQuotationTableDao;

    public void saveGoodsItem2(GoodsItem goodsItem) {
        ComDetail comDetail = goodsItem.comDetail;
        if (comDetail != null) {
            // Child rows are keyed by the goods item's mid and mchId, so these must be copied
            // before saving.
            comDetail.gid = goodsItem.mid;
            comDetail.mchId = goodsItem.mchId;
            saveComDetail(comDetail);
        }
        // Printer rows are replaced only when the new list is non-empty. A null or empty list
        // leaves the stored printers for this gid untouched.
        if (goodsItem.goodsPrinter != null && goodsItem.goodsPrinter.size() > 0) {
            List<PrinterItem> printerItem = new ArrayList<>();
            for (PrinterItem item : goodsItem.goodsPrinter) {
                item.gid = goodsItem.mid;
                item.mchId = goodsItem.mchId;
                printerItem.add(item);
            }
            // Old printer rows for this gid are deleted first so the saved list replaces them
            // instead of adding to them.
            getInstance().deletePrinterItemsByGid(goodsItem.getMid());
            getInstance().savePrinterItems(printerItem);
        }

        saveGoodsItem(goodsItem);
    }

    /**
     * The refresh methods delete by id and then save the new rows. Nothing here wraps the two
     * steps in a transaction.
     */
    public void refreshGoodsSorts(List<String> oids, List<GoodsSort> sorts) {
        deleteGoodsSortsByOids(oids);
        saveGoodsSorts(sorts);
    }

    public void refreshInfoMchs(List<String> prizeIds, List<InfoMch> infoMches) {
        deleteInfoMchsByPrizeIds(prizeIds);
        saveInfoMches(infoMches);
    }

    public void refreshItemNotes(List<String> orderIds, List<ItemNote> itemNotes) {
        deleteItemNotesByOrderIds(orderIds);
        saveItemNotes(itemNotes);
    }

    public void deleteMchKindItems(Long mchId) {
        mchKindItemDao.queryBuilder()
                .where(MchKindItemDao.Properties.MchId.eq(mchId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deletePrinterItemsByGid(Integer gid) {
        printerItemDao.queryBuilder()
                .where(PrinterItemDao.Properties.Gid.eq(gid))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteComDetailsByGid(Integer gid) {
        comDetailDao.queryBuilder()
                .where(ComDetailDao.Properties.Gid.eq(gid))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteDeliveryTimesByOrderIds(List<String> orderIds) {
        // Null or empty input returns early, so no IN () statement with no values is built.
        if (orderIds == null || orderIds.isEmpty()) return;
        for (int i = 0; i < orderIds.size(); ) {
            // Ids are deleted in batches of 800 so each IN list stays well under SQLite's
            // bound-parameter limit. For example, 1,700 ids give batches of 800, 800 and 100.
            List<String> subList = orderIds.subList(i, Math.min(orderIds.size(), i + 800));
            deliveryTimeDao.queryBuilder().where(DeliveryTimeDao.Properties.OrderId.in(subList)).buildDelete().executeDeleteWithoutDetachingEntities();
            i += 800;
        }
    }

    public void deleteGoodsSortsByOids(List<String> oids) {
        if (oids == null || oids.isEmpty()) return;

        for (int i = 0; i < oids.size(); ) {
            List<String> subList = oids.subList(i, Math.min(oids.size(), i + 800));
            goodsSortDao.queryBuilder().where(GoodsSortDao.Properties.Oid.in(subList)).buildDelete().executeDeleteWithoutDetachingEntities();
            i += 800;
        }
    }

    public void deleteInfoMchsByPrizeIds(List<String> prizeIds) {
        if (prizeIds == null || prizeIds.isEmpty()) return;

        for (int i = 0; i < prizeIds.size(); ) {
            List<String> subList = prizeIds.subList(i, Math.min(prizeIds.size(), i + 800));
            infoMchDao.queryBuilder().where(InfoMchDao.Properties.PrizeId.in(subList)).buildDelete().executeDeleteWithoutDetachingEntities();
            i += 800;
        }
    }

    public void deleteLocalQuotations(String pid, List<Integer> gids) {
        if (gids == null || gids.isEmpty()) return;

        for (int i = 0; i < gids.size(); ) {
            // The batch is 400 here, and pid adds one more bound argument to each statement.
            List<Integer> subList = gids.subList(i, Math.min(gids.size(), i + 400));
            localQuotationDao.queryBuilder().where(LocalQuotationDao.Properties.Pid.eq(pid), LocalQuotationDao.Properties.Gid.in(subList)).buildDelete().executeDeleteWithoutDetachingEntities();
            i += 400;
        }

    }

    public void saveConsumptionDetail3(ConsumptionDetail consumptionDetail) {
        // The mapping is prepared before the detail is inserted and before its mapping rows are
        // saved or deleted.
        consumptionDetail.mappingPrePrepare();

        insertConsumptionDetail(consumptionDetail);
        saveOrDeleteMapping(consumptionDetail.getPrizeId(), consumptionDetail.mapping);
    }

    public List<GoodsItem> queryGoodsItems(Long mchId, Integer adMode, WhereCondition... whereConditions) {
        QueryBuilder<GoodsItem> queryBuilder = goodsItemDao.queryBuilder();
        queryBuilder.where(GoodsItemDao.Properties.MchId.eq(mchId), whereConditions);
        // A null adMode means no adMode filter is applied.
        if (adMode != null) {
            queryBuilder.where(GoodsItemDao.Properties.AdMode.eq(adMode));
        }
        return queryBuilder.build().list();
    }


    public List<GoodsItem> queryGoodsItemsByName(Long mchId, Integer adMode, String name) {
        QueryBuilder<GoodsItem> queryBuilder = goodsItemDao.queryBuilder();
        queryBuilder.where(
                GoodsItemDao.Properties.MchId.eq(mchId),
                GoodsItemDao.Properties.AdMode.eq(adMode),
                GoodsItemDao.Properties.Name.eq(name)
        );
        return queryBuilder.build().list();
    }

    public List<ConsumptionDetail> loadConsumptionDetailPage(Long mchId, int page, int size, WhereCondition... whereConditions) {
        QueryBuilder<ConsumptionDetail> queryBuilder = consumptionDetailDao.queryBuilder();
        queryBuilder.where(ConsumptionDetailDao.Properties.MchId.eq(mchId), whereConditions);
        // The page number is zero-based. For example, page 2 with size 20 gives offset 40, so rows
        // 40 to 59 are returned. Ordering by Mch_sn keeps the pages consistent between calls.
        return queryBuilder.offset(page * size).limit(size).orderAsc(ConsumptionDetailDao.Properties.Mch_sn).list();
    }

    public List<OrderRecordId> queryOrderRecordIdsByPrintStatus(String aid
            , Long mchId
            , PrintStatus printStatus
            , WhereCondition... whereConditions) {
        QueryBuilder<OrderRecordId> queryBuilder = orderRecordIdDao.queryBuilder();
        // Aid and mchId fill the two conditions that and() requires, and the extra conditions are
        // ANDed after them.
        WhereCondition and = queryBuilder.and(
                OrderRecordIdDao.Properties.Aid.eq(aid)
                , OrderRecordIdDao.Properties.MchId.eq(mchId)
                , whereConditions);
        queryBuilder.where(and);

        // The join is an inner join. Orders with no PrintCount row therefore match neither Printed
        // nor UnPrint. Any other status adds no print filter at all.
        if (printStatus == PrintStatus.Printed || printStatus == PrintStatus.UnPrint) {
            Join<OrderRecordId, PrintCount> printCountJoin =
                    queryBuilder.join(OrderRecordIdDao.Properties.OrderId, PrintCount.class, PrintCountDao.Properties.OrderId);
            if (printStatus == PrintStatus.Printed) {
                printCountJoin.where(PrintCountDao.Properties.PrintCount.gt(0));
            } else if (printStatus == PrintStatus.UnPrint) {
                printCountJoin.where(PrintCountDao.Properties.PrintCount.eq(0));
            }
        }
        return queryBuilder.orderAsc(OrderRecordIdDao.Properties.FinishTime).list();
    }

    public List<LocalAction> queryLocalActions(String uid, String fromPageName) {
        return localActionDao.queryBuilder().where(LocalActionDao.Properties.Uid.eq(uid)
                , LocalActionDao.Properties.FromPageName.eq(fromPageName)).orderAsc(LocalActionDao.Properties.Id).list();
    }

    public ConsumptionDetail findConsumptionDetail(String printID, WhereCondition... whereConditions) {
        QueryBuilder<ConsumptionDetail> queryBuilder = consumptionDetailDao.queryBuilder();
        queryBuilder.where(ConsumptionDetailDao.Properties.PrizeId.eq(printID), ConsumptionDetailDao.Properties.PrizeId.isNotNull());
        for (WhereCondition whereCondition : whereConditions) {
            queryBuilder.where(whereCondition);
        }
        // unique() returns null when nothing matches and throws when more than one row matches.
        return queryBuilder.build().unique();
    }


    public List<GoodsSortExp> queryGoodsSortExps(List<Integer> klassNos, String exp) {
        List<String> whereStrings = new ArrayList<>();
        if (klassNos.size() > 0) {
            // klassNos must not be null. The values are Integers, so they are joined into the SQL
            // text directly. With one value the clause uses "=", and with several it uses "in
            // (...)", for example "status in (3,5,7)".
            String whereString = klassNos.size() == 1
                    ? GoodsSortExpDao.Properties.Status.columnName + " = " + String.valueOf(klassNos.get(0))
                    : GoodsSortExpDao.Properties.Status.columnName + " in (" + TextUtils.join(",", klassNos) + ")";

            whereStrings.add(whereString);
        }
        if (!TextUtils.isEmpty(exp))
            // quotes are doubled so the text stays inside the SQL literal
            whereStrings.add(GoodsSortExpDao.Properties.Exp.columnName + " LIKE '%" + exp.replace("'", "''") + "%'");
        else {

            whereStrings.add(GoodsSortExpDao.Properties.Exp.columnName + " IS NOT NULL");
            whereStrings.add(GoodsSortExpDao.Properties.Exp.columnName + " != ''");
        }

        // The GROUP BY rides inside the WHERE text, so the SQL ends up as "WHERE ... GROUP BY exp
        // ORDER BY exp DESC". The orderDesc below must stay after this grouping clause, and any
        // extra where() added later would be joined onto the GROUP BY text.
        String where = whereStrings.isEmpty() ? "1 GROUP BY " + GoodsSortExpDao.Properties.Exp.columnName
                : TextUtils.join(" and ", whereStrings) + " GROUP BY " + GoodsSortExpDao.Properties.Exp.columnName;
        WhereCondition.StringCondition condition = new WhereCondition.StringCondition(where);
        QueryBuilder<GoodsSortExp> queryBuilder = goodsSortExpDao.queryBuilder().where(condition);
        queryBuilder.orderDesc(GoodsSortExpDao.Properties.Exp);
        return queryBuilder.build().list();
    }

    public List<MchKindItem> queryMchKindItems(Long mchId, boolean orderDesc) {
        QueryBuilder<MchKindItem> queryBuilder = mchKindItemDao.queryBuilder();
        queryBuilder.where(MchKindItemDao.Properties.MchId.eq(mchId));
        // Without orderDesc no ORDER BY is added, so row order is whatever SQLite returns. With
        // it, Mtbp sorts descending and Sn breaks ties in ascending order.
        if (orderDesc) {
            queryBuilder.orderDesc(MchKindItemDao.Properties.Mtbp);
            queryBuilder.orderAsc(MchKindItemDao.Properties.Sn);
        }
        return queryBuilder.list();
    }

    public List<PendingOrder> queryPendingOrdersByType(int type) {
        return pendingOrderDao.queryBuilder().where(PendingOrderDao.Properties.Type.eq(type)).orderDesc(PendingOrderDao.Properties.Time).list();
    }

    public PidSubNameSomeThing findPidSubNameSomeThing(String pid, int ttp, String subName) {
        // At most one row may match pid, type and subName, or unique() throws.
        return pidSubNameSomeThingDao.queryBuilder().where(
                PidSubNameSomeThingDao.Properties.Pid.eq(pid)
                , PidSubNameSomeThingDao.Properties.Type.eq(ttp)
                , PidSubNameSomeThingDao.Properties.SubName.eq(subName)
        ).unique();
    }

    public BranchItemDao getBranchItemDao() {
        return branchItemDao;
    }

    public BillingDefaultUnitDao getBillingDefaultUnitDao() {
        return billingDefaultUnitDao;
    }

    public AutoCalcPriceDao getAutoCalcPriceDao() {
        return autoCalcPriceDao;
    }

    public AidSomeThingDao getAidSomeThingDao() {
        return aidSomeThingDao;
    }

    public void deleteMappingByPrizeId(String prizeId) {
        // A null prizeId returns without deleting anything.
        if (prizeId == null) return;
        mappingDao.queryBuilder().where(MappingDao.Properties.PrizeId.eq(prizeId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deletePendingOrder2(int pendingType, String data) {
        pendingOrderDao.queryBuilder().where(
                PendingOrderDao.Properties.Type.eq(pendingType)
                , PendingOrderDao.Properties.DataId.eq(data)
        ).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deletePendingOrders(int pendingType, List<String> prizeIds) {
        // Up to 800 ids go in one statement, and larger lists are split into batches of 800.
        // prizeIds must not be null.
        if (prizeIds.size() <= 800) {
            pendingOrderDao.queryBuilder().where(
                    PendingOrderDao.Properties.Type.eq(pendingType)
                    , PendingOrderDao.Properties.DataId.in(prizeIds)
            ).buildDelete().executeDeleteWithoutDetachingEntities();
        } else {
            for (int i = 0; i < prizeIds.size(); ) {
                List<String> subList = prizeIds.subList(i, Math.min(i + 800, prizeIds.size()));
                pendingOrderDao.queryBuilder().where(
                        PendingOrderDao.Properties.Type.eq(pendingType)
                        , PendingOrderDao.Properties.DataId.in(subList)
                ).buildDelete().executeDeleteWithoutDetachingEntities();
                i += 800;
            }
        }
    }


    public List<ItemNote> queryOutStockItemNotes(WhereCondition... conditions) {
        QueryBuilder<ItemNote> queryBuilder = itemNoteDao.queryBuilder();
        for (WhereCondition cond : conditions)
            queryBuilder.where(cond);

        // This inner join keeps only notes whose order exists and is an out-stock order.
        queryBuilder.join(ItemNoteDao.Properties.OrderId, OrderRecord.class, OrderRecordDao.Properties.OrderId)
                .where(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()));

        return queryBuilder.list();
    }


    public List<OrderGoodsPriceItem> queryOrderGoodsPriceItems(String aid, String mchId, Integer gid, int type) {
        // The type argument is used only as the row limit, giving the newest rows by OrderTime.
        // The Type column is always matched against TYPE_PURCHASE.
        return orderGoodsPriceItemDao.queryBuilder().where(
                OrderGoodsPriceItemDao.Properties.Aid.eq(aid),
                OrderGoodsPriceItemDao.Properties.MchId.eq(mchId),
                OrderGoodsPriceItemDao.Properties.Gid.eq(gid),
                OrderGoodsPriceItemDao.Properties.Type.eq(OrderGoodsPriceItem.TYPE_PURCHASE)
        ).orderDesc(OrderGoodsPriceItemDao.Properties.OrderTime).limit(type).list();
    }

    public List<OrderRecord> queryOrderRecords(String aid, Long mchId
            , List<PeriodTime> periodTimes
            , List<WhereCondition> conditionList
            , List<WhereCondition> orConditionList) {

        // This appends to the caller's list, so the list must be mutable. Reusing the same list
        // across calls piles up duplicate aid/mchId conditions.
        conditionList.add(OrderRecordDao.Properties.Aid.eq(aid));
        conditionList.add(OrderRecordDao.Properties.MchId.eq(mchId));
        WhereCondition[] whereConditions = conditionList.toArray(new WhereCondition[0]);

        QueryBuilder<OrderRecord> queryBuilder = orderRecordDao.queryBuilder();
        // Rows whose FinishTime is not above minFinishTime are always left out, here and in the
        // other OrderRecord queries that use it.
        queryBuilder.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime), whereConditions);
        if (orConditionList != null && orConditionList.size() > 0) {
            // The greenDAO or() call needs at least two conditions, so a single condition is
            // applied on its own.
            if (orConditionList.size() == 1) {
                queryBuilder.where(orConditionList.get(0));
            } else {
                queryBuilder.where(queryBuilder.or(orConditionList.get(0), orConditionList.get(1), orConditionList.subList(2, orConditionList.size()).toArray(new WhereCondition[0])));
            }
        }

        List<WhereCondition> deliveryConditionList = new ArrayList<>();
        if (periodTimes != null) {
            for (PeriodTime pt : periodTimes) {
                WhereCondition between = DeliveryTimeDao.Properties.Time2.between(pt.getStart(), pt.getEnd());
                deliveryConditionList.add(between);
            }
        }
        // The DeliveryTime join is added only when there are periods. It is an inner join, so with
        // periods, orders that have no DeliveryTime row are dropped.
        if (deliveryConditionList.size() > 0) {
            Join<OrderRecord, DeliveryTime> join = queryBuilder.join(OrderRecordDao.Properties.OrderId, DeliveryTime.class, DeliveryTimeDao.Properties.OrderId);
            if (deliveryConditionList.size() == 1) {
                join.where(deliveryConditionList.get(0));
            } else {
                join.where(join.or(deliveryConditionList.get(0), deliveryConditionList.get(1), deliveryConditionList.subList(2, deliveryConditionList.size()).toArray(new WhereCondition[0])));
            }
        }


        return queryBuilder.list();
    }

    public List<OrderRecord> queryGroupedOrderRecords(String aid
            , Long mchId
            , List<PeriodTime> periodTimes
            , List<WhereCondition> conditionList
            , Property groupByProperty) {

        QueryBuilder<OrderRecord> queryBuilder = orderRecordDao.queryBuilder();
        List<WhereCondition> whereConditions = new ArrayList<>();
        whereConditions.add(OrderRecordDao.Properties.Aid.eq(aid));
        whereConditions.add(OrderRecordDao.Properties.MchId.eq(mchId));
        // Rows with an empty group key are excluded, so they never form a group of their own.
        whereConditions.add(groupByProperty.notEq(""));
        if (conditionList != null) {
            whereConditions.addAll(conditionList);
        }

        queryBuilder.where(andConditions(queryBuilder, whereConditions));

        // Null or empty periodTimes means no join and no delivery-time filter.
        if (periodTimes != null && periodTimes.size() > 0) {
            List<WhereCondition> deliveryConditionList = new ArrayList<>();
            for (PeriodTime pt : periodTimes) {
                WhereCondition between = DeliveryTimeDao.Properties.Time2.between(pt.getStart(), pt.getEnd());
                deliveryConditionList.add(between);
            }
            Join<OrderRecord, DeliveryTime> join = queryBuilder.join(OrderRecordDao.Properties.OrderId, DeliveryTime.class, DeliveryTimeDao.Properties.OrderId);
            if (deliveryConditionList.size() == 1) {
                join.where(deliveryConditionList.get(0));
            } else {
                join.where(join.or(deliveryConditionList.get(0), deliveryConditionList.get(1), deliveryConditionList.subList(2, deliveryConditionList.size()).toArray(new WhereCondition[0])));
            }
        }

        return queryBuilder
                .groupByCustom(groupByProperty)
                .orderDesc(OrderRecordDao.Properties.FinishTime)
                .build().list();
    }

    public List<OrderRecord> queryOrderRecordsByTypeAndStatus(Collection<Integer> orderTypes, Collection<Integer> orderStatus) {
        // Both collections become IN lists in a single statement, with no batching.
        QueryBuilder<OrderRecord> queryBuilder = orderRecordDao.queryBuilder()
                .where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime)
                        , OrderRecordDao.Properties.OrderType.in(orderTypes)
                        , OrderRecordDao.Properties.OrderStatus.in(orderStatus)
                );
        return queryBuilder.list();
    }

    public List<OrderRecord> queryOrderRecordsByOrderIds(Collection<String> orderIds) {
        return orderRecordDao.queryBuilder()
                .where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime)
                        , OrderRecordDao.Properties.OrderId.in(orderIds)
                ).list();
    }

    public List<OrderRecord> queryOrderRecordsByCustomerAppid(String aid, Long mchId, String gzhAppid, int type, WhereCondition... whereConditions) {
        QueryBuilder<OrderRecord> queryBuilder = orderRecordDao.queryBuilder();
        queryBuilder.where(
                OrderRecordDao.Properties.Aid.eq(aid)
                , OrderRecordDao.Properties.MchId.eq(mchId));

        // The null check also covers an explicit null passed for the varargs array.
        if (whereConditions != null) {
            for (WhereCondition wc : whereConditions) {
                queryBuilder.where(wc);
            }
        }

        Join<OrderRecord, CustomerInfo> join = queryBuilder.join(OrderRecordDao.Properties.OrderId, CustomerInfo.class, CustomerInfoDao.Properties.OrderId);

        String likeStr = SqlUtils.getSqlLikeSentenceLast(gzhAppid, type);
        join.where(CustomerInfoDao.Properties.Gzh_appid.like(likeStr));

        // The newest finished orders come first.
        queryBuilder.orderDesc(OrderRecordDao.Properties.FinishTime);
        return queryBuilder.list();
    }

    public HttpBreakContinueSomeThing findHttpBreakContinueSomeThing(String aid, Long mchId, String type) {
        // At most one row may match aid, mchId and interface type, or unique() throws.
        return httpBreakContinueSomeThingDao.queryBuilder().where(
                HttpBreakContinueSomeThingDao.Properties.Aid.eq(aid)
                , HttpBreakContinueSomeThingDao.Properties.MchId.eq(mchId)
                , HttpBreakContinueSomeThingDao.Properties.InterfaceType.eq(type)
        ).unique();
    }

    public List<CountSomeThing> queryTopCountSomeThings(String aid, int type, int top) {
        // Ties on Count go to the most recently updated row, and at most top rows are returned.
        QueryBuilder<CountSomeThing> queryBuilder = countSomeThingDao.queryBuilder().where(
                CountSomeThingDao.Properties.Aid.eq(aid)
                , CountSomeThingDao.Properties.Type.eq(type)
        ).orderDesc(CountSomeThingDao.Properties.Count)
                .orderDesc(CountSomeThingDao.Properties.UpdateTime);

        return queryBuilder.limit(top).list();
    }

    public void deletePidAndGoodsValues(String printId, Long mchId) {
        pidAndGoodsValuesDao.queryBuilder().where(
                PidAndGoodsValuesDao.Properties.PrizedId.eq(printId)
                , PidAndGoodsValuesDao.Properties.BranchId.eq(mchId)
        ).buildDelete().executeDeleteWithoutDetachingEntities();

    }

    public GidSomeThing findGidSomeThing(int gid) {
        // At most one row may exist per gid, or unique() throws.
        return gidSomeThingDao.queryBuilder().where(GidSomeThingDao.Properties.Gid.eq(gid)).unique();
    }
}
