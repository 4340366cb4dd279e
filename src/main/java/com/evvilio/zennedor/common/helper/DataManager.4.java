package com.evvilio.zennedor.common.helper;
import com.evvilio.zennedor.model.AiPurchase;
import com.evvilio.zennedor.model.AiPurchaseDao;
import com.evvilio.zennedor.model.AidSomeThingDao;
import com.evvilio.zennedor.model.ClientAiQuotationTableDao;
import com.evvilio.zennedor.model.ColumnPairCheckedDao;
import com.evvilio.zennedor.model.CostHistory;
import com.evvilio.zennedor.model.CostHistoryDao;
import com.evvilio.zennedor.model.CountSomeThingDao;
import com.evvilio.zennedor.model.CustomerDefinitionDao;
import com.evvilio.zennedor.model.DailyOrderIdSomeThingDao;
import com.evvilio.zennedor.model.DepartmentUsedDao;
import com.evvilio.zennedor.model.GidHistoryDao;
import com.evvilio.zennedor.model.GidSomeThing;
import com.evvilio.zennedor.model.GidSomeThingDao;
import com.evvilio.zennedor.model.HttpBreakContinueSomeThingDao;
import com.evvilio.zennedor.model.InputClientMatchDao;
import com.evvilio.zennedor.model.InputGoodsMatchDao;
import com.evvilio.zennedor.model.IntelliSalesSettingCacheDao;
import com.evvilio.zennedor.model.LabelPairCheckedDao;
import com.evvilio.zennedor.model.LocalAccessOSSDao;
import com.evvilio.zennedor.model.LocalActionDao;
import com.evvilio.zennedor.model.LocalDecimalFormatDao;
import com.evvilio.zennedor.model.LocalPidRelatedSettingDao;
import com.evvilio.zennedor.model.LocalPrint;
import com.evvilio.zennedor.model.LocalPrintDao;
import com.evvilio.zennedor.model.LocalPurchaseSettingDao;
import com.evvilio.zennedor.model.ManualEditDao;
import com.evvilio.zennedor.model.OidSomeThingDao;
import com.evvilio.zennedor.model.OrderFormatSetting;
import com.evvilio.zennedor.model.OrderFormatSettingDao;
import com.evvilio.zennedor.model.OrderRecordIdDao;
import com.evvilio.zennedor.model.PageIdDao;
import com.evvilio.zennedor.model.PageSomeThingDao;
import com.evvilio.zennedor.model.PendingOrderDao;
import com.evvilio.zennedor.model.PidAndGidSomeThingDao;
import com.evvilio.zennedor.model.PidAndGoodsValuesDao;
import com.evvilio.zennedor.model.PidBranchIdSubNameSomeThingDao;
import com.evvilio.zennedor.model.PidSomeThing;
import com.evvilio.zennedor.model.PidSomeThingDao;
import com.evvilio.zennedor.model.PidSubNameSomeThingDao;
import com.evvilio.zennedor.model.PriceCalDao;
import com.evvilio.zennedor.model.PriceHistory;
import com.evvilio.zennedor.model.PriceHistoryDao;
import com.evvilio.zennedor.model.PrintCount;
import com.evvilio.zennedor.model.PrintCountDao;
import com.evvilio.zennedor.model.PrintModuleDao;
import com.evvilio.zennedor.model.QuickNoteDao;
import com.evvilio.zennedor.model.QuotationLearningDao;
import com.evvilio.zennedor.model.RouteIndex;
import com.evvilio.zennedor.model.RouteIndexDao;
import com.evvilio.zennedor.model.SidSomeThingDao;
import com.evvilio.zennedor.model.SinglePendingDataDao;
import com.evvilio.zennedor.model.SomeCacheDao;
import com.evvilio.zennedor.model.SortCrateOptionDao;
import com.evvilio.zennedor.model.SortNoteDao;
import com.evvilio.zennedor.model.SortRecordListDao;
import com.evvilio.zennedor.model.SortRecordSomeThingDao;
import com.evvilio.zennedor.model.StockAppraisalPriceDao;
import com.evvilio.zennedor.model.StockDiscountDao;
import com.evvilio.zennedor.model.TableItemDao;
import com.evvilio.zennedor.model.TeamItemDao;
import com.evvilio.zennedor.model.TextParseSettingDao;
import com.evvilio.zennedor.model.UidSomeThing;
import com.evvilio.zennedor.model.UidSomeThingDao;
import com.evvilio.zennedor.model.UnitCompleteItemDao;
import com.evvilio.zennedor.model.UnitConversionDao;
import com.evvilio.common.model.enums.PrintStatus;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.BranchItemDao;
import com.evvilio.network.api.bean.CardGoodsDao;
import com.evvilio.network.api.bean.ComDetailDao;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.ItemInfoDao;
import com.evvilio.network.api.bean.MappingDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.MchKindItemDao;
import com.evvilio.network.api.bean.OrderGoodsPriceItemDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.PrinterItemDao;
import com.evvilio.network.api.bean.TraceListDao;
import com.evvilio.network.param.CustomerInfoDao;
import com.evvilio.network.param.DeliveryTimeDao;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemNoteDao;
import com.evvilio.network.param.ItemSendDao;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.param.OrderRecordDataDao;
import com.evvilio.network.param.PaymentRecordDao;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.param.ProfitsharingDataItemDao;
import com.evvilio.network.param.TboxDataDao;

import app.core.data.helper.ConsumptionKeyBuilder;
import app.util.callback.ThrowingSupplier;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * This class holds one DAO per local table and exposes them through getters. The query helpers
 * split large IN lists into chunks so each statement stays within SQLite's bound-variable limit.
 */
public class DataManager {
    private static final String TAG = "i6";
    /**
     * This is the exclusive lower bound on FinishTime used by findOrderRecords. It is static and
     * not final, so a change here applies to every instance at once.
     */
    private static long minFinishTime = 1609257600L;
    private Query<OrderRecord> orderRecordQuery;
    private Query<GoodsItem> goodsItemQuery;
    private OrderRecordDao orderRecordDao;
    private GoodsItemDao goodsItemDao;
    private ComDetailDao comDetailDao;
    private PrinterItemDao printerItemDao;
    private OrderGoodsPriceItemDao orderGoodsPriceItemDao;
    private SortNoteDao sortNoteDao;
    private PidAndGoodsValuesDao pidAndGoodsValuesDao;
    private MchKindItemDao mchKindItemDao;
    private ItemInfoDao itemInfoDao;
    private GoodsSortDao goodsSortDao;
    private ManualEditDao manualEditDao;
    private TraceListDao traceListDao;
    private SortCrateOptionDao sortCrateOptionDao;
    private SortRecordListDao sortRecordListDao;
    private ItemSendDao itemSendDao;
    private ItemNoteDao itemNoteDao;
    private PaymentRecordDao paymentRecordDao;
    private OrderRecordDataDao orderRecordDataDao;
    private ProfitsharingDataItemDao profitsharingDataItemDao;
    private CustomerInfoDao customerInfoDao;
    private DeliveryTimeDao deliveryTimeDao;
    private TboxDataDao tboxDataDao;
    private SomeCacheDao someCacheDao;
    private StockDiscountDao stockDiscountDao;
    private StockAppraisalPriceDao stockAppraisalPriceDao;
    private PidAndGidSomeThingDao pidAndGidSomeThingDao;
    private BranchItemDao branchItemDao;
    private CardGoodsDao cardGoodsDao;
    private MappingDao mappingDao;
    private RouteIndexDao routeIndexDao;
    private LocalAccessOSSDao localAccessOssDao;
    private InputGoodsMatchDao inputGoodsMatchDao;
    private InputClientMatchDao inputClientMatchDao;
    private QuickNoteDao quickNoteDao;//快捷备注
    private UnitCompleteItemDao unitCompleteItemDao;
    private DepartmentUsedDao departmentUsedDao;
    private PrintModuleDao printModuleDao;
    private OrderRecordIdDao orderRecordIdDao;
    private QuotationLearningDao quotationLearningDao;
    private LocalPurchaseSettingDao localPurchaseSettingDao;
    private LocalPidRelatedSettingDao localPidRelatedSettingDao;
    private LocalPrintDao localPrintDao;
    private LocalActionDao localActionDao;//本地操作记录
    private PrintCountDao printCountDao;//打印记录
    private IntelliSalesSettingCacheDao intelliSalesSettingCacheDao;
    private PriceCalDao priceCalDao;
    private TeamItemDao teamItemDao;
    private PriceHistoryDao priceHistoryDao;
    private CostHistoryDao costHistoryDao;
    private LocalDecimalFormatDao localDecimalFormatDao;
    private AiPurchaseDao aiPurchaseDao;//采购Ai识别结果缓存表
    private TableItemDao tableItemDao;
    private LabelPairCheckedDao labelPairCheckedDao;
    private ColumnPairCheckedDao columnPairCheckedDao;
    private SinglePendingDataDao singlePendingDataDao;


    private GidSomeThingDao gidSomeThingDao;
    private AidSomeThingDao aidSomeThingDao;
    private UidSomeThingDao uidDao;
    private SidSomeThingDao sidSomeThingDao;
    private PageSomeThingDao pageDao;

    private PendingOrderDao pendingOrderDao;

    private TextParseSettingDao textParseSettingDao;
    private DailyOrderIdSomeThingDao dailyOrderIdDao;
    private CountSomeThingDao countSomeThingDao;
    private OidSomeThingDao oidDao;
    private PidSomeThingDao pidSomeThingDao;
    private CustomerDefinitionDao customerDefinitionDao;
    private OrderFormatSettingDao orderFormatSettingDao;
    private PidSubNameSomeThingDao pidSubNameSomeThingDao;
    private PidBranchIdSubNameSomeThingDao pidBranchIdSubNameSomeThingDao;

    private HttpBreakContinueSomeThingDao httpBreakContinueSomeThingDao;
    private PageIdDao pageIdDao;
    private UnitConversionDao unitConversionDao;
    private ClientAiQuotationTableDao clientAiQuotationTableDao;
    private GidHistoryDao gidHistoryDao;
    private SortRecordSomeThingDao sortRecordDao;

    /**
     * queryList must not be null, because its size is read directly. queryConditions may be null
     * or empty, and in that case no join to OrderRecord is made.
     */
    public List<GoodsSort> findGoodsSortsByOrder(List<WhereCondition> queryList, List<WhereCondition> queryConditions) {
        QueryBuilder<GoodsSort> queryBuilder = goodsSortDao.queryBuilder();
        List<WhereCondition> allQueryList = new ArrayList<>();
        if (queryList.size() > 0)
            allQueryList.addAll(queryList);
        if (allQueryList.size() > 0) {
            queryBuilder.where(combineConditionList(queryBuilder, allQueryList));
        }
        if (queryConditions != null && queryConditions.size() > 0) {
            // GoodsSort.Oid is matched to OrderRecord.OrderId. The conditions in queryConditions
            // must therefore name OrderRecord columns, and sorts with no matching order are left
            // out.
            Join<GoodsSort, OrderRecord> join = queryBuilder.join(GoodsSortDao.Properties.Oid, OrderRecord.class, OrderRecordDao.Properties.OrderId);
            for (WhereCondition join1 : queryConditions) {
                join.where(join1);
            }
        }
        // The result is ordered with the highest TStatus first.
        return queryBuilder.groupByCustom(GoodsSortDao.Properties.TStatus).orderDesc(GoodsSortDao.Properties.TStatus).build().list();
    }


    /**
     * queryList may be null. queryConditions must not be null, because it is iterated without a
     * check.
     */
    public List<ItemNote> findItemNotes(List<WhereCondition> queryList, List<WhereCondition> queryConditions) {
        QueryBuilder<ItemNote> queryBuilder = this.itemNoteDao.queryBuilder();
        if (queryList != null) {
            for (WhereCondition query : queryList) {
                queryBuilder.where(query);
            }
        }
        // The join is always added, even when queryConditions is empty. Notes whose OrderId has no
        // OrderRecord row are never returned.
        Join<ItemNote, OrderRecord> where = queryBuilder.join(ItemNoteDao.Properties.OrderId, OrderRecord.class, OrderRecordDao.Properties.OrderId);
        for (WhereCondition condition : queryConditions) {
            where.where(condition);
        }
        return queryBuilder.list();
    }

    public List<GoodsSort> findGoodsSortsByOid(String orderId) {
        return goodsSortDao
                .queryBuilder()
                .where(GoodsSortDao.Properties.Oid.eq(orderId))
                .list();
    }

    public List<GoodsSort> findGoodsSortsByOrderNo(String orderNo) {
        return goodsSortDao
                .queryBuilder()
                .where(GoodsSortDao.Properties.OrderNo.eq(orderNo))
                .list();
    }

    public SomeCacheDao getCacheDao() {
        return someCacheDao;
    }

    public SortCrateOptionDao getSortCrateOptionDao() {
        return sortCrateOptionDao;
    }

    public SortRecordListDao getSortRecordListDao() {
        return sortRecordListDao;
    }

    public StockAppraisalPriceDao getStockAppraisalPriceDao() {
        return stockAppraisalPriceDao;
    }

    public StockDiscountDao getStockDiscountDao() {
        return stockDiscountDao;
    }

    public TableItemDao getTableItemDao() {
        return tableItemDao;
    }


    public List<GoodsItem> findGoodsItemsExcludingMids(List<Integer> midList) {
        // midList must not be null, because its size is read before anything else.
        if (midList.size() <= 800) {
            // Rows with a null Mid are never returned, whether or not midList is empty.
            return goodsItemDao.queryBuilder()
                    .where(GoodsItemDao.Properties.Mid.notIn(midList), GoodsItemDao.Properties.Mid.isNotNull())
                    .build().list();
        } else {
            List<GoodsItem> ret = new ArrayList<>();
            for (int i = 0; i < midList.size(); i += 800) {
                List<Integer> eachList = midList.subList(i, Math.min(midList.size(), i + 800));
                List<GoodsItem> list = goodsItemDao.queryBuilder()
                        .where(GoodsItemDao.Properties.Mid.notIn(eachList), GoodsItemDao.Properties.Mid.isNotNull())
                        .build().list();
                ret.addAll(list);
            }
            return ret;
        }
    }

    public TboxDataDao getTboxDataDao() {
        return tboxDataDao;
    }

    public TraceListDao getTraceListDao() {
        return traceListDao;
    }

    public UidSomeThingDao getUidDao() {
        return uidDao;
    }


    public UnitCompleteItemDao getUnitCompleteItemDao() {
        return unitCompleteItemDao;
    }

    public UnitConversionDao getUnitConversionDao() {
        return unitConversionDao;
    }


    public PrintCount findPrintCountByOrderId(String orderId) {
        // unique() returns null when no row matches and throws when more than one row does. At
        // most one PrintCount row may exist per OrderId.
        return printCountDao
                .queryBuilder()
                .where(PrintCountDao.Properties.OrderId.eq(orderId))
                .unique();
    }


    public List<RouteIndex> findRouteIndexesByAid(String aid) {
        return routeIndexDao.queryBuilder()
                .where(RouteIndexDao.Properties.Aid.eq(aid))
                .list();
    }

    public UidSomeThing findUidRecord(String uid) {
        // This returns null when the uid is absent and throws if two rows share the uid.
        return uidDao.queryBuilder()
                .where(UidSomeThingDao.Properties.Uid.eq(uid))
                .unique();
    }

    public ManualEditDao getManualEditDao() {
        return manualEditDao;
    }

    public MappingDao getMappingDao() {
        return mappingDao;
    }


    public Flowable<Long> countOrderRecords(String aid, Long mid, PeriodTime periodTime, WhereCondition... whereConditions) {
        // The count runs inside the supplier handed to ApiCompose.create, so its thread and timing
        // are set by ApiCompose.
        return ApiCompose.create( () -> {
            List<PeriodTime> periodTimes = null;
            // A single periodTime is wrapped in a one-element list. A null periodTime passes null
            // on, not an empty list.
            if (periodTime != null) {
                periodTimes = new ArrayList<>();
                periodTimes.add(periodTime);
            }
            return countFinishedOrdersByDeliveryTime(aid, mid, periodTimes, whereConditions);
        });
    }


    public OrderRecordDao getOrderRecordDao() {
        return orderRecordDao;
    }

    public Flowable<List<OrderRecord>> fetchOrderRecordsByOid(final String aid, final Long mid, final String oid) {
        return ApiCompose.create( new ThrowingSupplier<List<OrderRecord>>() {
            @Override
            public List<OrderRecord> apply() throws Exception {
                return findGroupedOrderRecords(aid, mid, oid);
            }
        });
    }

    public Flowable<List<OrderRecord>> fetchOrderRecordsByOrderNo(final String aid, final Long mid, final String orderNo) {
        return ApiCompose.create( new ThrowingSupplier<List<OrderRecord>>() {
            @Override
            public List<OrderRecord> apply() throws Exception {
                return listOrdersByAidMchAndCondition(aid, mid, orderNo);
            }
        });
    }

    public Flowable<List<MchKindItem>> fetchMchKindItems(final Long mid) {
        return ApiCompose.create( new ThrowingSupplier<List<MchKindItem>>() {
            @Override
            public List<MchKindItem> apply() throws Exception {
                return findKindItems(mid);
            }
        });
    }

    public List<OrderRecord> findOrderRecords(String aid, Long mid,
                                              WhereCondition... whereCondition) {
        QueryBuilder<OrderRecord> builder = orderRecordDao.queryBuilder();
        // Rows whose FinishTime is not greater than minFinishTime are never returned, whatever
        // conditions the caller adds. The caller's conditions are ANDed after the Aid and MchId
        // matches, and an empty varargs array leaves only those three filters.
        builder.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                builder.and(
                        OrderRecordDao.Properties.Aid.eq(aid),
                        OrderRecordDao.Properties.MchId.eq(mid),
                        whereCondition)
        );

        return builder.list();
    }

    public PaymentRecordDao getPaymentRecordDao() {
        return paymentRecordDao;
    }

    public PendingOrderDao getPendingOrderDao() {
        return pendingOrderDao;
    }

    public PriceCalDao getPriceCalDao() {
        return priceCalDao;
    }

    public PriceHistoryDao getPriceHistoryDao() {
        return priceHistoryDao;
    }

    public PrintCountDao getPrintCountDao() {
        return printCountDao;
    }

    public PrintModuleDao getPrintModuleDao() {
        return printModuleDao;
    }

    public PrinterItemDao getPrinterItemDao() {
        return printerItemDao;
    }

    public ProfitsharingDataItemDao getProfitsharingDataItemDao() {
        return profitsharingDataItemDao;
    }

    public QuickNoteDao getQuickNoteDao() {
        return quickNoteDao;
    }

    public QuotationLearningDao getQuotationLearningDao() {
        return quotationLearningDao;
    }

    public RouteIndexDao getRouteIndexDao() {
        return routeIndexDao;
    }

    public SidSomeThingDao getSidDao() {
        return sidSomeThingDao;
    }

    public SinglePendingDataDao getSinglePendingDataDao() {
        return singlePendingDataDao;
    }



    /**
     * queryList must not be null. Each condition is ANDed onto the query, so an empty list returns
     * every BranchItem.
     */
    public List<BranchItem> findBranchItems(List<WhereCondition> queryList) {
        QueryBuilder<BranchItem> query = branchItemDao.queryBuilder();
        for (WhereCondition q1 : queryList) {
            query.where(q1);
        }
        return query.list();
    }

    public List<BranchItem> findBranchItemsByMids(List<Long> midList) {
        // The whole midList goes into one IN clause. Unlike the chunked lookups above, its size is
        // limited by SQLite's bound-variable cap.
        return branchItemDao.queryBuilder()
                .where(BranchItemDao.Properties.Mid.in(midList))
                .list();
    }

    public List<GidSomeThing> findGidRecords(List<Integer> gidList) {
        // The whole gidList is bound in one statement, without chunking.
        return gidSomeThingDao.queryBuilder()
                .where(GidSomeThingDao.Properties.Gid.in(gidList))
                .list();
    }

    public List<LocalPrint> findLocalPrintsByPids(List<String> pidList) {
        // The whole pidList is bound in one statement, without chunking.
        return localPrintDao.queryBuilder()
                .where(LocalPrintDao.Properties.Pid.in(pidList))
                .list();
    }


    public OrderFormatSettingDao getOrderFormatSettingDao() {
        return orderFormatSettingDao;
    }

    public Flowable<List<OrderRecord>> fetchOrderRecordsPaged(final String aid, final Long mid, final int pageIndex, final int pageSize, final WhereCondition... whereCondition) {
        return ApiCompose.create( new ThrowingSupplier<List<OrderRecord>>() {
            @Override
            public List<OrderRecord> apply() throws Exception {
                return pageOrderRecords(aid, mid, pageIndex, pageSize, whereCondition);
            }
        });
    }

    public Flowable<List<ConsumptionDetail>> fetchConsumptionDetails(final Long mid, final WhereCondition... whereCondition) {
        return ApiCompose.create( new ThrowingSupplier<List<ConsumptionDetail>>() {
            @Override
            public List<ConsumptionDetail> apply() throws Exception {
                return listConsumptionDetailsByMchMode(mid, whereCondition);
            }
        });
    }

    public Flowable<ConsumptionDetail> fetchConsumptionDetail(final String key) {
        return ApiCompose.create( new ThrowingSupplier<ConsumptionDetail>() {
            @Override
            public ConsumptionDetail apply() throws Exception {
                return findConsumptionDetail(key);
            }
        });
    }

    public void deleteProfitsharingByOrderIds(List<String> orderIds) {
        // A null or empty list is a no-op and issues no statement.
        if (orderIds != null && !orderIds.isEmpty()) {
            // Each chunk of at most 800 ids is its own delete statement. Nothing here wraps them
            // in a transaction, so if a later chunk fails, the earlier chunks stay deleted.
            for (int i = 0; i < orderIds.size(); i += 800) {
                List<String> eachList = orderIds.subList(i, Math.min(orderIds.size(), i + 800));
                // Deleting without detaching leaves any already loaded ProfitsharingDataItem
                // objects in the DAO's identity scope. Later loads may therefore still hand back
                // those cached instances.
                profitsharingDataItemDao.queryBuilder()
                        .where(ProfitsharingDataItemDao.Properties.OrderId.in(eachList))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        }


    }


    /**
     * Either list may be null. A null queryConditions skips the join, but an empty non-null list
     * still joins, which drops data rows that have no matching OrderRecord.
     */
    public List<OrderRecordData> findOrderRecordData(List<WhereCondition> queryList, List<WhereCondition> queryConditions) {
        QueryBuilder<OrderRecordData> builder = orderRecordDataDao.queryBuilder();
        if (queryList != null) {
            for (WhereCondition query : queryList) {
                builder.where(query);
            }
        }
        if (queryConditions != null) {
            Join<OrderRecordData, OrderRecord> where = builder.join(OrderRecordDataDao.Properties.OrderId, OrderRecord.class, OrderRecordDao.Properties.OrderId);
            for (WhereCondition condition : queryConditions) {
                where.where(condition);
            }
        }
        // Rows come back ordered by Mid, highest first.
        return builder.orderDesc(OrderRecordDataDao.Properties.Mid).build().list();
    }

    public List<PriceHistory> findLatestPriceHistories(List<Integer> gidList, List<Integer> tidList) {
        // Each statement binds one value for Latest, up to 800 gids and every tid. With 800 gids
        // and 50 tids that is 851 values, so only gidList is kept small by chunking.
        if (gidList.size() <= 800) {
            return priceHistoryDao
                    .queryBuilder()
                    .where(PriceHistoryDao.Properties.Latest.eq(true),
                            PriceHistoryDao.Properties.Gid.in(gidList),
                            PriceHistoryDao.Properties.TeamId.in(tidList))
                    .build()
                    .list();
        } else {
            List<PriceHistory> ret = new ArrayList<>();
            // gidList is cut into views of at most 800 entries, and the results are appended in
            // chunk order. A gid repeated in two chunks brings its rows back twice.
            for (int i = 0; i < gidList.size(); i += 800) {
                List<Integer> eachList = gidList.subList(i, Math.min(gidList.size(), i + 800));
                List<PriceHistory> list = priceHistoryDao
                        .queryBuilder()
                        .where(PriceHistoryDao.Properties.Latest.eq(true),
                                PriceHistoryDao.Properties.Gid.in(eachList),
                                PriceHistoryDao.Properties.TeamId.in(tidList))
                        .build()
                        .list();
                ret.addAll(list);
            }
            return ret;
        }
    }

    /**
     * Returns every AiPurchase whose Gid equals some entry's a and whose Pid equals the same
     * entry's b. A null or empty list returns a new empty list without querying.
     */
    public List<AiPurchase> findAiPurchasesByGidPid(List<d3.j.m.f<Integer, String>> gidPidList) {
        if (gidPidList == null || gidPidList.isEmpty()) {
            return new ArrayList<>();
        }

        QueryBuilder<AiPurchase> builder = aiPurchaseDao.queryBuilder();

        List<WhereCondition> whereConditions = new ArrayList<>();
        for (d3.j.m.f<Integer, String> entry : gidPidList) {
            whereConditions.add(builder.and(AiPurchaseDao.Properties.Gid.eq(entry.a), AiPurchaseDao.Properties.Pid.eq(entry.b)));

        }
        List<WhereCondition> ret = new ArrayList<>();
        // Each pair binds two values, Gid and Pid, so a batch of 400 pairs binds 800 values in one
        // statement. That matches the 800-value chunks used by the other lookups here and keeps
        // every statement under SQLite's limit on bound variables.
        final int batchSize = 400;

        if (whereConditions.size() <= batchSize) {
            ret.add(ConsumptionKeyBuilder.orQueryConditions(builder, whereConditions));
        } else {
            for (int i = 0; i < whereConditions.size(); i += batchSize) {
                List<WhereCondition> eachList = whereConditions.subList(i, Math.min(whereConditions.size(), i + batchSize));
                ret.add(ConsumptionKeyBuilder.orQueryConditions(builder, eachList));
            }
        }

        List<AiPurchase> result = new ArrayList<>();

        // The conditions were built with the first builder, but each batch runs through its own
        // fresh query builder. Results are concatenated in batch order, so a pair listed twice in
        // different batches returns its rows twice.
        for (WhereCondition whereCondition : ret) {
            List<AiPurchase> list = aiPurchaseDao.queryBuilder()
                    .where(whereCondition)
                    .list();

            result.addAll(list);
        }

        return result;
    }


    public OrderFormatSetting findOrderFormatSettingByPid(String pid) {
        // This returns null when no setting exists for the pid and throws if the pid has more than
        // one row.
        return orderFormatSettingDao
                .queryBuilder()
                .where(OrderFormatSettingDao.Properties.Pid.eq(pid))
                .build()
                .unique();
    }

    public PidSomeThing findPidRecord(String pid) {
        // This returns null when the pid is absent and throws if two rows share it.
        return pidSomeThingDao.queryBuilder()
                .where(PidSomeThingDao.Properties.Pid.eq(pid))
                .build()
                .unique();
    }

    public LocalActionDao getLocalActionDao() {
        return localActionDao;
    }

    public Flowable<List<OrderRecord>> fetchOrderRecordsByStatus(final String aid, final Long mid, final PrintStatus printStatus, final PeriodTime periodTime, final WhereCondition... whereCondition) {
        return ApiCompose.create( new ThrowingSupplier<List<OrderRecord>>() {
            @Override
            public List<OrderRecord> apply() throws Exception {
                // A single periodTime is wrapped in a one-element list. A null periodTime passes
                // null on, not an empty list.
                List<PeriodTime> periodTimes = null;
                if (periodTime != null) {
                    periodTimes = new ArrayList<>();
                    periodTimes.add(periodTime);
                }
                return findOrderRecordsByPrintStatus(aid, mid, printStatus, periodTimes, whereCondition);
            }
        });
    }

    public OrderGoodsPriceItemDao getOrderGoodsPriceItemDao() {
        return orderGoodsPriceItemDao;
    }

    public Flowable<List<ConsumptionDetail>> fetchConsumptionDetailsPaged(final Long mid, final int pageIndex, final int pageSize, final WhereCondition... whereCondition) {
        return ApiCompose.create( new ThrowingSupplier<List<ConsumptionDetail>>() {
            @Override
            public List<ConsumptionDetail> apply() throws Exception {
                return pageConsumptionDetailsByCardLevel(mid, pageIndex, pageSize, whereCondition);
            }
        });
    }

    public OrderRecordIdDao getOrderRecordIdDao() {
        return orderRecordIdDao;
    }

    public Flowable<Long> countOrderRecordsForIds(final String aid, final List<String> orderIds) {
        return ApiCompose.create(() -> countLocalActions(aid, orderIds));
    }

    public PidSomeThingDao getPidDao() {
        return pidSomeThingDao;
    }

    public PidSubNameSomeThingDao getPidSubNameDao() {
        return pidSubNameSomeThingDao;
    }

    public void deleteSortCrateOptionsByMids(List<Long> midList) {
        // A null or empty list deletes nothing.
        if (midList != null && !midList.isEmpty()) {

            // The deletes run in chunks of 800 SortMid values, one statement per chunk. They keep
            // the entities loaded in the identity scope rather than detaching them.
            for (int i = 0; i < midList.size(); i += 800) {
                List<Long> eachList = midList.subList(i, Math.min(midList.size(), i + 800));
                sortCrateOptionDao
                        .queryBuilder()
                        .where(SortCrateOptionDao.Properties.SortMid.in(eachList))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();

            }
        }
    }

    public void deleteSortRecordListsByMids(List<Long> midList) {
        // A null or empty list deletes nothing.
        if (midList != null && !midList.isEmpty()) {

            // The deletes run in chunks of 800 SortMid values, one statement per chunk. They keep
            // the entities loaded in the identity scope rather than detaching them.
            for (int i = 0; i < midList.size(); i += 800) {
                List<Long> eachList = midList.subList(i, Math.min(midList.size(), i + 800));
                sortRecordListDao
                        .queryBuilder()
                        .where(SortRecordListDao.Properties.SortMid.in(eachList))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();

            }
        }
    }

    public List<CostHistory> findCostHistoriesByGids(List<Integer> gidList) {
        // The whole gidList is bound in one statement, without chunking.
        return costHistoryDao
                .queryBuilder()
                .where(CostHistoryDao.Properties.Gid.in(gidList))
                .list();
    }

    public List<GoodsSort> findGoodsSortsByMids(List<Long> midList) {
        // With 800 or fewer mids a single IN query is enough. The whole list is bound as one set
        // of parameters.
        if (midList.size() <= 800) {
            return goodsSortDao
                    .queryBuilder()
                    .where(GoodsSortDao.Properties.Mid.in(midList))
                    .build()
                    .list();
        } else {
            List<GoodsSort> ret = new ArrayList<>();
            // For larger lists each chunk is a subList view of the caller's list, so the caller
            // must not change it during the call. Results are concatenated in chunk order, and a
            // mid that appears in two chunks returns its rows twice.
            for (int i = 0; i < midList.size(); i += 800) {
                List<Long> eachList = midList.subList(i, Math.min(midList.size(), i + 800));
                List<GoodsSort> list = goodsSortDao
                        .queryBuilder()
                        .where(GoodsSortDao.Properties.Mid.in(eachList))
                        .build()
                        .list();
                ret.addAll(list);
            }
            return ret;
        }
    }



}
