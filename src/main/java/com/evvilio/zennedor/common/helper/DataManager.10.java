package com.evvilio.zennedor.common.helper;
import com.evvilio.zennedor.model.AiQuotationTableDao;
import com.evvilio.zennedor.model.CountSomeThing;
import com.evvilio.zennedor.model.CountSomeThingDao;
import com.evvilio.zennedor.model.CustomerDefinitionDao;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.LabelPairCheckedDao;
import com.evvilio.zennedor.model.OrderRecordId;
import com.evvilio.zennedor.model.OrderRecordIdDao;
import com.evvilio.zennedor.model.PriceCal;
import com.evvilio.zennedor.model.PriceCalDao;
import com.evvilio.zennedor.model.PriceHistory;
import com.evvilio.zennedor.model.PriceHistoryDao;
import com.evvilio.zennedor.model.PrintCount;
import com.evvilio.zennedor.model.PrintCountDao;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.PrintModuleDao;
import com.evvilio.zennedor.model.QuotationLearning;
import com.evvilio.zennedor.model.QuotationLearningDao;
import com.evvilio.zennedor.model.SomeCache;
import com.evvilio.zennedor.model.StockDiscount;
import com.evvilio.zennedor.model.StockDiscountDao;
import com.evvilio.zennedor.model.TeamItem;
import com.evvilio.zennedor.model.TeamItemDao;
import com.evvilio.common.model.enums.PrintStatus;
import com.evvilio.network.api.bean.ComDetailDao;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.ItemInfoDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.MchKindItemDao;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.OrderGoodsPriceItemDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.PrinterItemDao;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.CustomerInfoDao;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.DeliveryTimeDao;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemNoteDao;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.param.OrderRecordDataDao;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.param.ProfitsharingDataItem;
import com.evvilio.network.param.ProfitsharingDataItemDao;

import androidx.core.util.Pair;
import app.order.print.AidPidSettingsStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Query and write helpers over the greenDAO DAOs for orders, goods, print modules and related
 * tables, reached through the shared instance.
 */
public class DataManager {
    /**
     * Lower bound used by several order queries: only records whose FinishTime is strictly greater
     * than this value are returned.
     */
    private static long minFinishTime = 1609257600L;
    private static DataManager instance;


    private OrderRecordDao orderRecordDao;
    private GoodsItemDao goodsItemDao;
    private ComDetailDao comDetailDao;
    private PrinterItemDao printerItemDao;
    private ConsumptionDetailDao consumptionDetailDao;
    private OrderGoodsPriceItemDao orderGoodsPriceItemDao;
    private MchKindItemDao mchKindItemDao;
    private ItemInfoDao itemInfoDao;
    private GoodsSortDao goodsSortDao;
    private ItemNoteDao itemNoteDao;
    private OrderRecordDataDao orderRecordDataDao;
    private CustomerInfoDao customerInfoDao;
    private StockDiscountDao stockDiscountDao;
    private PrintModuleDao printModuleDao;
    private OrderRecordIdDao orderRecordIdDao;
    private QuotationLearningDao quotationLearningDao;
    private PriceCalDao priceCalDao;
    private TeamItemDao teamItemDao;
    private PriceHistoryDao priceHistoryDao;
    private LabelPairCheckedDao labelPairCheckedDao;
    private CountSomeThingDao countSomeThingDao;
    private CustomerDefinitionDao customerDefinitionDao;
    private AiQuotationTableDao aiQuotationTableDao;

    public AiQuotationTableDao getAiQuotationTableDao() {
        return aiQuotationTableDao;
    }

    /**
     * Returns one order per distinct value of groupByProperty, newest FinishTime first. Null or
     * empty periodTimes means no delivery-time filter.
     */
    public List<OrderRecord> findOrderRecordsByPeriod(
            String aid,
            Long mchId,
            List<PeriodTime> periodTimes,
            List<WhereCondition> extraConditions,
            Property groupByProperty) {
        QueryBuilder<OrderRecord> queryBuilder = orderRecordDao.queryBuilder();
        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(OrderRecordDao.Properties.FinishTime.gt(minFinishTime));
        conditions.add(OrderRecordDao.Properties.Aid.eq(aid));
        conditions.add(OrderRecordDao.Properties.MchId.eq(mchId));
        // Rows whose group value is an empty string are left out. In SQL a NULL value also fails
        // this comparison, so those rows drop out too.
        conditions.add(groupByProperty.notEq(""));
        if (extraConditions != null)
            conditions.addAll(extraConditions);
        queryBuilder.where(combineConditionList(queryBuilder, conditions));

        // The join is inner, so when periods are given, orders without a DeliveryTime row never
        // match.
        if (periodTimes != null && periodTimes.size() > 0) {
            List<WhereCondition> where2DeliveryTime = new ArrayList<>();
            // Each period is inclusive at both ends because SQL BETWEEN includes them. An order
            // matches if any of its delivery times falls in any period.
            for (PeriodTime periodTime : periodTimes) {
                where2DeliveryTime.add(
                        DeliveryTimeDao.Properties.Time2.between(periodTime.getStart(), periodTime.getEnd()));
            }
            Join<OrderRecord, DeliveryTime> orderRecordDeliveryTime = queryBuilder
                    .join(OrderRecordDao.Properties.OrderId, DeliveryTime.class, DeliveryTimeDao.Properties.OrderId);
            // The greenDAO or() needs at least two conditions, so a single period is applied
            // directly. With exactly two, subList(2, 2) is empty and adds nothing.
            if (where2DeliveryTime.size() == 1) {
                orderRecordDeliveryTime.where(where2DeliveryTime.get(0));
            } else {
                orderRecordDeliveryTime.where(orderRecordDeliveryTime.or(where2DeliveryTime.get(0), where2DeliveryTime.get(1),
                        where2DeliveryTime.subList(2, where2DeliveryTime.size()).toArray(new WhereCondition[]{})));
            }
        }
        // Grouping also collapses the repeated rows the join gives when an order has several
        // matching delivery times.
        queryBuilder.groupByCustom(groupByProperty);
        queryBuilder.orderDesc(OrderRecordDao.Properties.FinishTime);
        return queryBuilder.build().list();
    }

    /**
     * Deletes straight in SQL. Entity objects already loaded stay attached to the DAO session.
     */
    public void deleteItemInfosByAid(String aid) {
        itemInfoDao.queryBuilder()
                .where(ItemInfoDao.Properties.Aid.eq(aid))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Only purchase-type rows are returned, newest OrderTime first, at most limit of them. resId
     * is matched against the Pid column.
     */
    public List<OrderGoodsPriceItem> findGoodsPriceItems(String aid,
                                                         String mchId,
                                                         Integer gid,
                                                         String resId,
                                                         int limit) {
        QueryBuilder<OrderGoodsPriceItem> builder = orderGoodsPriceItemDao.queryBuilder();
        builder.where(OrderGoodsPriceItemDao.Properties.Aid.eq(aid),
                OrderGoodsPriceItemDao.Properties.MchId.eq(mchId),
                OrderGoodsPriceItemDao.Properties.Gid.eq(gid),
                OrderGoodsPriceItemDao.Properties.Pid.eq(resId),
                OrderGoodsPriceItemDao.Properties.Type.eq(OrderGoodsPriceItem.TYPE_PURCHASE));
        builder.orderDesc(OrderGoodsPriceItemDao.Properties.OrderTime);
        builder.limit(limit);
        return builder.list();
    }

    /**
     * Order matters here: the prepare step runs before the detail is inserted and before infoMch
     * is saved under the prize id.
     */
    public void processConsumptionDetail(ConsumptionDetail detail) {
        detail.infoMchPrePrepare();

        insertConsumptionDetail(detail);

        saveInfoMchByPrizeId(detail.getPrizeId(), detail.infoMch);
    }

    /**
     * Replaces every kind item of the merchant. The delete and the insert are separate steps, and
     * only the insert runs in a transaction.
     */
    public void replaceMchKindItems(Long mchId, List<MchKindItem> mchKindItems) {
        deleteMchKindItems(mchId);
        mchKindItemDao.insertOrReplaceInTx(mchKindItems);
    }

    /**
     * Oldest module first, by CreateTime.
     */
    public List<PrintModule> findPrintModules(String aid, Long mchId, String uid, int moduleType) {
        QueryBuilder<PrintModule> builder = printModuleDao.queryBuilder();
        builder.where(PrintModuleDao.Properties.Aid.eq(aid),
                PrintModuleDao.Properties.MchId.eq(mchId),
                PrintModuleDao.Properties.Uid.eq(uid),
                PrintModuleDao.Properties.ModuleType.eq(moduleType));
        builder.orderAsc(PrintModuleDao.Properties.CreateTime);
        return builder.list();
    }

    /**
     * Replaces every ItemInfo of the aid. The delete is not part of the insert transaction.
     */
    public void replaceItemInfos(String aid, List<ItemInfo> itemInfos) {
        deleteItemInfosByAid(aid);
        itemInfoDao.insertOrReplaceInTx(itemInfos);
    }

    public void deleteCustomerInfosByOrderIds(List<String> orderIds) {
        if (orderIds == null || orderIds.isEmpty()) return;

        // delete in chunks of 800 ids to keep the IN clause small
        int partIndex = 0;
        // SQLite limits how many bound variables one statement may hold. For example, 1700 ids run
        // as three deletes of 800, 800 and 100.
        while (partIndex < orderIds.size()) {
            List<String> partIds = orderIds.subList(partIndex, Math.min(orderIds.size(), partIndex + 800));
            customerInfoDao.queryBuilder()
                    .where(CustomerInfoDao.Properties.OrderId.in(partIds))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            partIndex += 800;
        }
    }

    /**
     * All given conditions apply to OrderRecordData. A null orderIds skips the join. Otherwise the
     * inner join keeps only rows whose order id is in the list and has an OrderRecord.
     */
    public List<OrderRecordData> findOrderRecordDatas(List<String> orderIds, WhereCondition ... conditions) {
        QueryBuilder<OrderRecordData> builder = orderRecordDataDao.queryBuilder();
        for (WhereCondition condition : conditions) {
            builder.where(condition);
        }

        if (orderIds == null)
            return builder.list();
        else{
            Join<OrderRecordData, OrderRecord> qb = builder.join(OrderRecordDataDao.Properties.OrderId, OrderRecord.class, OrderRecordDao.Properties.OrderId);
            qb.where(OrderRecordDao.Properties.OrderId.in(orderIds));
            return builder.list();
        }
    }

    /**
     * Other print statuses add no join and return every matching order. For Printed and UnPrint
     * the join is inner, so orders with no PrintCount row match neither. Results run oldest
     * FinishTime first.
     */
    public List<OrderRecord> findOrderRecordsByPrintStatus(String aid, Long mchId, PrintStatus printStatus, WhereCondition... conditions) {
        QueryBuilder<OrderRecord> builder = orderRecordDao.queryBuilder();
        // The extra conditions are and-ed together with aid and mchId, after the FinishTime bound.
        builder.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                builder.and(
                        OrderRecordDao.Properties.Aid.eq(aid),
                        OrderRecordDao.Properties.MchId.eq(mchId),
                        conditions));
        if (printStatus == PrintStatus.Printed || printStatus == PrintStatus.UnPrint) {
            Join<OrderRecord, PrintCount> printCountJoin = builder.join(OrderRecordDao.Properties.OrderId, PrintCount.class, PrintCountDao.Properties.OrderId);
            if (printStatus == PrintStatus.Printed)
                printCountJoin.where(PrintCountDao.Properties.PrintCount.gt(0));
            else if (printStatus == PrintStatus.UnPrint)
                printCountJoin.where(PrintCountDao.Properties.PrintCount.eq(0));
        }

        builder.orderAsc(OrderRecordDao.Properties.FinishTime);
        return builder.list();
    }

    public List<PrintModule> findPrintModulesByPaperWidth(String aid, Long mchId, String uid, int moduleType, int paperWidth) {
        QueryBuilder<PrintModule> builder = printModuleDao.queryBuilder();
        builder.where(PrintModuleDao.Properties.Aid.eq(aid),
                PrintModuleDao.Properties.MchId.eq(mchId),
                PrintModuleDao.Properties.Uid.eq(uid),
                PrintModuleDao.Properties.ModuleType.eq(moduleType),
                PrintModuleDao.Properties.PaperWidth.eq(paperWidth));
        builder.orderAsc(PrintModuleDao.Properties.CreateTime);
        return builder.list();
    }



    /**
     * Existing delivery times of the listed orders are removed first, so the saved list fully
     * replaces them.
     */
    public void resetOrderDeliveryTimes(List<String> orderIds, List<DeliveryTime> deliveryTimes) {
        deleteDeliveryTimesByOrderIds(orderIds);
        saveDeliveryTimes(deliveryTimes);
    }

    /**
     * Null when there is no row. greenDAO's unique() throws DaoException if more than one row
     * matches.
     */
    public StockDiscount findStockDiscount(String aid, Long mchId) {
        return stockDiscountDao.queryBuilder().where(
                StockDiscountDao.Properties.Aid.eq(aid),
                StockDiscountDao.Properties.MchId.eq(mchId)
        ).build().unique();
    }

    /**
     * Creates the cache row when it is missing, so the sync time is always stored.
     */
    public void updateSortedSyncQueryTime(String aid, Long mchId, long lastSyncQueryTime){
        SomeCache someCache = getInstance().findSomeCache(aid, mchId);
        if(someCache == null)
            someCache = new SomeCache(aid, mchId);
        someCache.sortedSyncQueryTime = lastSyncQueryTime;
        saveSomeCache(someCache);
    }

    /**
     * The aid argument is matched against the Pid column. Newest Time first.
     */
    public List<QuotationLearning> findQuotationLearningsByGoodsInPrice(
            String aid,
            Integer gid,
            int goodsInPrice){
        return quotationLearningDao.queryBuilder().where(
                QuotationLearningDao.Properties.Pid.eq(aid),
                QuotationLearningDao.Properties.Gid.eq(gid),
                QuotationLearningDao.Properties.GoodsInPrice.eq(goodsInPrice)
        ).orderDesc(QuotationLearningDao.Properties.Time).list();
    }

    public void deleteAiQuotationTables(String aid, Long mchId){
        aiQuotationTableDao.queryBuilder().where(
                AiQuotationTableDao.Properties.Aid.eq(aid),
                AiQuotationTableDao.Properties.MchId.eq(mchId)
        ).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public List<PrintModule> findPrintModulesBySubName(String aid,
                                                       Long mchId,
                                                       String uid,
                                                       int moduleType,
                                                       int paperWidth,
                                                       String subName) {
        QueryBuilder<PrintModule> builder = printModuleDao.queryBuilder();
        builder.where(PrintModuleDao.Properties.Aid.eq(aid),
                PrintModuleDao.Properties.MchId.eq(mchId),
                PrintModuleDao.Properties.Uid.eq(uid),
                PrintModuleDao.Properties.ModuleType.eq(moduleType),
                PrintModuleDao.Properties.PaperWidth.eq(paperWidth),
                PrintModuleDao.Properties.SubName.eq(subName));
        builder.orderAsc(PrintModuleDao.Properties.CreateTime);
        return builder.list();
    }

    /**
     * Newest Time first.
     */
    public List<QuotationLearning> findQuotationLearnings(String pid, Integer gid) {
        return quotationLearningDao.queryBuilder().where(
                QuotationLearningDao.Properties.Pid.eq(pid),
                QuotationLearningDao.Properties.Gid.eq(gid)
        ).orderDesc(QuotationLearningDao.Properties.Time).list();
    }

    /**
     * Unlike the period and print-status queries, this one has no minFinishTime bound. The
     * CustomerInfo join is inner, so orders without customer info never match.
     */
    public List<OrderRecord> findOrderRecordsByGzhAppid(String aid, Long mchId, String appid, WhereCondition... whereConditions) {
        QueryBuilder<OrderRecord> builder = orderRecordDao.queryBuilder();
        builder.where(OrderRecordDao.Properties.Aid.eq(aid), OrderRecordDao.Properties.MchId.eq(mchId));

        if (whereConditions != null)
            for (WhereCondition w : whereConditions) {
                builder.where(w);
            }
        Join<OrderRecord, CustomerInfo> customerInfoJoin = builder.join(OrderRecordDao.Properties.OrderId, CustomerInfo.class, CustomerInfoDao.Properties.OrderId);
        customerInfoJoin.where(CustomerInfoDao.Properties.Gzh_appid.eq(appid));
        builder.orderDesc(OrderRecordDao.Properties.FinishTime);
        return builder.list();
    }

    /**
     * unique() returns null when there is no row and throws DaoException when several rows share
     * the gid.
     */
    public PriceCal findPriceCal(Integer gid) {
         return priceCalDao.queryBuilder().where(PriceCalDao.Properties.Gid.eq(gid)).unique();
    }

    public TeamItem findTeamItem(Integer gid, int teamId) {
        return teamItemDao.queryBuilder().where(
                TeamItemDao.Properties.Gid.eq(gid),
                TeamItemDao.Properties.TeamId.eq(teamId)
        ).unique();
    }

    /**
     * At least one condition is required: calling with none throws ArrayIndexOutOfBoundsException.
     * The first condition is passed apart because the greenDAO where() takes it separately from
     * the rest.
     */
    public List<GoodsSort> findGoodsSorts(WhereCondition ... whereConditions){
        QueryBuilder<GoodsSort> builder = goodsSortDao.queryBuilder();
        if (whereConditions.length == 1) {
            builder.where(whereConditions[0]);
        } else {
            List<WhereCondition> otherCondiions = new ArrayList<>();
            for(int i = 1;i < whereConditions.length;i ++)
                otherCondiions.add(whereConditions[i]);
            builder.where(whereConditions[0], otherCondiions.toArray(new WhereCondition[]{}));
        }
        return builder.list();
    }

    public List<PriceHistory> findPriceHistories(Integer gid, String teamName){
        return priceHistoryDao.queryBuilder().where(
                PriceHistoryDao.Properties.Gid.eq(gid),
                PriceHistoryDao.Properties.TeamName.eq(teamName)
        ).orderDesc(PriceHistoryDao.Properties.Time).list();
    }

    /**
     * Only orders that have a CustomerInfo row with the given appid are returned.
     */
    public List<OrderRecordId> findOrderRecordIds(int orderType, Collection<Integer> orderStatuses, String appid){
        QueryBuilder<OrderRecordId> builder = orderRecordIdDao.queryBuilder().where(
                OrderRecordIdDao.Properties.OrderType.eq(orderType),
                OrderRecordIdDao.Properties.OrderStatus.in(orderStatuses)
        );
        builder.join(OrderRecordIdDao.Properties.OrderId, CustomerInfo.class, CustomerInfoDao.Properties.OrderId)
                .where(CustomerInfoDao.Properties.Gzh_appid.eq(appid));
        return builder.list();
    }

    /**
     * Returns receipt orders in the three write-off states whose profit-sharing item matches any
     * pair, either by the account (first) or by the description (second). Null or empty pairs give
     * an empty list.
     */
    public List<OrderRecord> findOrderRecordsByProfitsharing(String aid, Long mchId, List<Pair<String, String>> accountDescriptions){
        if(accountDescriptions == null || accountDescriptions.isEmpty())
            return new ArrayList<>();
        List<WhereCondition> oneQueryConditions = new ArrayList<>();

        // This join sits on a builder that is never run. Only the conditions built from it are
        // reused in the per-query joins below.
        Join<OrderRecord, ProfitsharingDataItem> joinProfitsharingDataItem =
                orderRecordDao.queryBuilder().join(OrderRecordDao.Properties.OrderId, ProfitsharingDataItem.class, ProfitsharingDataItemDao.Properties.OrderId);
        List<WhereCondition> oneTimeQueryConditions = new ArrayList<>();
        for(Pair<String, String> accountDescription : accountDescriptions){
            WhereCondition condition = joinProfitsharingDataItem.or(
                    ProfitsharingDataItemDao.Properties.Account.eq(accountDescription.first),
                    ProfitsharingDataItemDao.Properties.Description.eq(accountDescription.second));
            oneTimeQueryConditions.add(condition);
        }
        // combine the conditions in groups of at most 400 per query
        if(oneTimeQueryConditions.size() <= 400)
            oneQueryConditions.add(AidPidSettingsStore.orJoinConditions(joinProfitsharingDataItem, oneTimeQueryConditions));
        else{
            // For example, 900 pairs become groups of 400, 400 and 100, giving three queries.
            // Their results are appended, so an order matched in two groups appears twice.
            int partIndex = 0;
            while (partIndex < oneTimeQueryConditions.size()) {
                List<WhereCondition> partIds = oneTimeQueryConditions.subList(partIndex, Math.min(oneTimeQueryConditions.size(), partIndex + 400));
                oneQueryConditions.add(AidPidSettingsStore.orJoinConditions(joinProfitsharingDataItem, partIds));
                partIndex += 400;
            }
        }

        List<OrderRecord> ret = new ArrayList<>();
        for(WhereCondition joinQueryCondition : oneQueryConditions){
            QueryBuilder<OrderRecord> builder = orderRecordDao.queryBuilder();
            builder.where(
                    OrderRecordDao.Properties.Aid.eq(aid),
                    OrderRecordDao.Properties.MchId.eq(mchId),
                    OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()),
                    OrderRecordDao.Properties.OrderStatus.in(
                            CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getValue(),
                            CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getValue(),
                            CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getValue()
                    ));
            Join<OrderRecord, ProfitsharingDataItem> join =
                    builder.join(OrderRecordDao.Properties.OrderId, ProfitsharingDataItem.class, ProfitsharingDataItemDao.Properties.OrderId);
            join.where(joinQueryCondition);
            List<OrderRecord> orderRecords = builder.list();
            ret.addAll(orderRecords);
        }
        return ret;
    }

    /**
     * With more than 800 ids the lookup is split into chunks, and every chunk applies the same
     * extra conditions. For example, 1000 ids run as 800 plus 200. Results are concatenated chunk
     * by chunk, with no overall ordering.
     */
    public List<ItemNote> findItemNotesByIntroduceNums(List<Long> introduceNums, WhereCondition... whereConditions){
        List<ItemNote> ret = new ArrayList<>();
        if(introduceNums.size() <= 800){
            QueryBuilder<ItemNote> builder = itemNoteDao.queryBuilder();
            for(WhereCondition c : whereConditions) {
                builder.where(c);
            }
            builder.where(ItemNoteDao.Properties.IntroduceNum.in(introduceNums));
            return builder.build().list();
        }
        int partIndex = 0;
        while (partIndex < introduceNums.size()) {
            List<Long> partIds = introduceNums.subList(partIndex, Math.min(introduceNums.size(), partIndex + 800));
            QueryBuilder<ItemNote> builder = itemNoteDao.queryBuilder();
            for(WhereCondition c : whereConditions) {
                builder.where(c);
            }
            builder.where(ItemNoteDao.Properties.IntroduceNum.in(partIds));
            ret.addAll(builder.build().list());
            partIndex += 800;
        }
        return ret;
    }

    /**
     * Returns at most limit rows for the pid and gid, newest OrderTime first.
     */
    public List<GoodsSort> findGoodsSortsByPid(String pid, Integer gid, int limit, WhereCondition ... whereConditions){
        QueryBuilder<GoodsSort> builder = goodsSortDao.queryBuilder();
        builder.where(GoodsSortDao.Properties.Pid.eq(pid), GoodsSortDao.Properties.Gid.eq(gid));
        builder.orderDesc(GoodsSortDao.Properties.OrderTime);
        builder.limit(limit);
        List<GoodsSort> goodsSorts2 = builder.list();
        return goodsSorts2;
    }

    /**
     * With no conditions this deletes every GoodsSort row.
     */
    public void deleteGoodsSorts(WhereCondition ... whereConditions){
        QueryBuilder<GoodsSort> builder = goodsSortDao.queryBuilder();
        for(WhereCondition w : whereConditions)
            builder.where(w);
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Note conditions filter ItemNote, and order conditions filter the joined OrderRecord. Results
     * run highest Mid first, at most limit of them.
     */
    public List<ItemNote> findItemNotesByOrder(List<WhereCondition> noteConditions,
                                               List<WhereCondition> orderConditions,
                                               int limit){
        QueryBuilder<ItemNote> builder = itemNoteDao.queryBuilder();
        for(WhereCondition c : noteConditions)
            builder.where(c);
        Join<ItemNote, OrderRecord> orderRecordJoin = builder.join(ItemNoteDao.Properties.OrderId, OrderRecord.class, OrderRecordDao.Properties.OrderId);
        for(WhereCondition c : orderConditions)
            orderRecordJoin.where(c);
        builder.orderDesc(ItemNoteDao.Properties.Mid);
        builder.limit(limit);
        List<ItemNote> itemNotes = builder.list();
        return itemNotes;
    }

    /**
     * Type 0 also matches rows whose Mtbp is null. When sortByKid is set the rows are ordered by
     * Sn; otherwise the order is unspecified.
     */
    public List<MchKindItem> findMchKindItems(Long mchId, int mtbp, boolean sortByKid){
        QueryBuilder<MchKindItem> builder = mchKindItemDao.queryBuilder();
        builder.where(MchKindItemDao.Properties.MchId.eq(mchId));
        if(mtbp == 0){
            builder.where(builder.or(MchKindItemDao.Properties.Mtbp.eq(mtbp), MchKindItemDao.Properties.Mtbp.isNull()));
        }else
            builder.where(MchKindItemDao.Properties.Mtbp.eq(mtbp));
        if(sortByKid)
            builder.orderAsc(MchKindItemDao.Properties.Sn);
        return builder.list();
    }

    /**
     * A null type returns every type for the aid. Results run in ascending Count.
     */
    public List<ItemInfo> findItemInfos(String aid, Integer typeIntroduceNumber){
        QueryBuilder<ItemInfo> builder = itemInfoDao.queryBuilder();
        builder.where(ItemInfoDao.Properties.Aid.eq(aid));
        if(typeIntroduceNumber != null)
            builder.where(ItemInfoDao.Properties.Type.eq(typeIntroduceNumber));
        builder.orderAsc(ItemInfoDao.Properties.Count);
        return builder.list();
    }

    /**
     * Same as findMchKindItems, except that a null mtbp applies no type filter at all.
     */
    public List<MchKindItem> findMchKindItemsByType(Long mchId, Integer mtbp, boolean sortByKid){
        QueryBuilder<MchKindItem> builder = mchKindItemDao.queryBuilder();
        builder.where(MchKindItemDao.Properties.MchId.eq(mchId));
        if(mtbp != null){
            if(mtbp == 0){
                builder.where(builder.or(MchKindItemDao.Properties.Mtbp.eq(mtbp), MchKindItemDao.Properties.Mtbp.isNull()));
            }else{
                builder.where(MchKindItemDao.Properties.Mtbp.eq(mtbp));
            }
        }
        if(sortByKid)
            builder.orderAsc(MchKindItemDao.Properties.Sn);
        return builder.list();
    }

    /**
     * The status argument is matched against the Name column. A null adMode skips that filter.
     */
    public List<GoodsItem> findGoodsItems(Long mchId, Integer adMode, String status, WhereCondition ... whereConditions){
        QueryBuilder<GoodsItem> builder = goodsItemDao.queryBuilder();
        builder.where(GoodsItemDao.Properties.MchId.eq(mchId), GoodsItemDao.Properties.Name.eq(status));
        if(adMode != null){
            builder.where(GoodsItemDao.Properties.AdMode.eq(adMode));
        }
        for(WhereCondition c : whereConditions)
            builder.where(c);
        return builder.build().list();
    }

    /**
     * labelMode is matched against ActivityMode and pairTableId against ModuleType, in ascending
     * Index.
     */
    public List<LabelPairChecked> findLabelPairsChecked(String aid, int labelMode, String pairTableId){
        return labelPairCheckedDao.queryBuilder().where(
                LabelPairCheckedDao.Properties.Aid.eq(aid),
                LabelPairCheckedDao.Properties.ActivityMode.eq(labelMode),
                LabelPairCheckedDao.Properties.ModuleType.eq(pairTableId)
        ).orderAsc(LabelPairCheckedDao.Properties.Index).list();
    }

    /**
     * One row per distinct value of groupProperty. whereConditions may be empty.
     */
    public List<GoodsItem> findGroupedGoodsItems(Long mchId, Property groupProperty, WhereCondition ... whereConditions){
        QueryBuilder<GoodsItem> builder = goodsItemDao.queryBuilder();
        builder.where(GoodsItemDao.Properties.MchId.eq(mchId), whereConditions);
        return builder.groupByCustom(groupProperty).build().list();
    }

    /**
     * unique() gives null when nothing matches and throws DaoException if several rows match.
     */
    public GoodsItem loadSingleGoodsItem(Integer gid, WhereCondition ... whereConditions){
        QueryBuilder<GoodsItem> builder = goodsItemDao.queryBuilder();
        builder.where(GoodsItemDao.Properties.Mid.eq(gid), GoodsItemDao.Properties.Mid.isNotNull());
        for(WhereCondition c : whereConditions)
            builder.where(c);
        return builder.build().unique();
    }

    /**
     * The pid argument is matched against the Aid column.
     */
    public List<CountSomeThing> findCountSomeThings(String pid, int type){
        return countSomeThingDao.queryBuilder().where(
                CountSomeThingDao.Properties.Aid.eq(pid),
                CountSomeThingDao.Properties.Type.eq(type)
        ).list();
    }

    public List<GoodsItem> findGoodsItemsByAdModeAndCount(Long mchId, Integer adMode, int count){
        return goodsItemDao.queryBuilder().where(
                GoodsItemDao.Properties.MchId.eq(mchId),
                GoodsItemDao.Properties.AdMode.eq(adMode),
                GoodsItemDao.Properties.Count.eq(count)
        ).build().list();
    }

}
