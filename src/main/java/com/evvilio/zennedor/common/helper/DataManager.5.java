package com.evvilio.zennedor.common.helper;

import android.text.TextUtils;
import com.evvilio.zennedor.model.AutoCalcPriceDao;
import com.evvilio.zennedor.model.DailyOrderIdSomeThing;
import com.evvilio.zennedor.model.DailyOrderIdSomeThingDao;
import com.evvilio.zennedor.model.DepartmentUsed;
import com.evvilio.zennedor.model.DepartmentUsedDao;
import com.evvilio.zennedor.model.GoodsInStudyDao;
import com.evvilio.zennedor.model.InputClientMatchDao;
import com.evvilio.zennedor.model.InputGoodsMatchDao;
import com.evvilio.zennedor.model.LabelPairCheckedDao;
import com.evvilio.zennedor.model.LabelPrintHistory;
import com.evvilio.zennedor.model.LabelPrintHistoryDao;
import com.evvilio.zennedor.model.LocalAccessOSSDao;
import com.evvilio.zennedor.model.LocalDecimalFormatDao;
import com.evvilio.zennedor.model.LocalPidRelatedSettingDao;
import com.evvilio.zennedor.model.LocalPrintDao;
import com.evvilio.zennedor.model.LocalPurchaseSetting;
import com.evvilio.zennedor.model.LocalPurchaseSettingDao;
import com.evvilio.zennedor.model.LocalQuotationDao;
import com.evvilio.zennedor.model.LocalSettlementMethodDao;
import com.evvilio.zennedor.model.ManualEditDao;
import com.evvilio.zennedor.model.OidSomeThingDao;
import com.evvilio.zennedor.model.OrderRecordIdDao;
import com.evvilio.zennedor.model.PageSomeThingDao;
import com.evvilio.zennedor.model.PidAndGidSomeThingDao;
import com.evvilio.zennedor.model.PidAndGoodsValuesDao;
import com.evvilio.zennedor.model.PidBranchIdSubNameSomeThing;
import com.evvilio.zennedor.model.PidBranchIdSubNameSomeThingDao;
import com.evvilio.zennedor.model.PrintModuleDao;
import com.evvilio.zennedor.model.QuickNoteDao;
import com.evvilio.zennedor.model.QuotationLearningDao;
import com.evvilio.zennedor.model.SortCrateOptionDao;
import com.evvilio.zennedor.model.SortNoteDao;
import com.evvilio.zennedor.model.StockAppraisalPriceDao;
import com.evvilio.zennedor.model.UnitCompleteItemDao;
import com.evvilio.zennedor.model.UnitConversion;
import com.evvilio.zennedor.model.UnitConversionDao;
import com.evvilio.common.model.enums.PrintStatus;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.BranchItemDao;
import com.evvilio.network.api.bean.CardGoodsDao;
import com.evvilio.network.api.bean.ComDetailDao;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.GoodsSortExpDao;
import com.evvilio.network.api.bean.InfoMchDao;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.ItemInfoDao;
import com.evvilio.network.api.bean.MappingDao;
import com.evvilio.network.api.bean.MchKindItemDao;
import com.evvilio.network.api.bean.OrderGoodsPriceItemDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.PrinterItemDao;
import com.evvilio.network.api.bean.TraceListDao;
import com.evvilio.network.param.CustomerInfoDao;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.DeliveryTimeDao;
import com.evvilio.network.param.ItemNoteDao;
import com.evvilio.network.param.ItemSendDao;
import com.evvilio.network.param.OrderRecordDataDao;
import com.evvilio.network.param.PaymentRecordDao;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.param.TboxData;
import com.evvilio.network.param.TboxDataDao;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Central access point to the greenDAO DAOs, with a static instance field. Besides the getters, it
 * bundles the order queries, the id-batched deletes and the Rx wrappers built through ApiCompose.
 */
public class DataManager {

    /**
     * Upper bound on the ids bound into one SQL IN list. Callers split larger id lists into chunks
     * of this size so each statement stays below SQLite's traditional limit of 999 bound
     * parameters.
     */
    final static int MAX_IDS_SIZE = 800;
    /**
     * Finished-order queries compare with a strict gt, so an order whose FinishTime is at or below
     * this value is never counted or listed by them.
     */
    private static long minFinishTime = 1609257600L;// 2020/12/30 00:00:00 GMT+0800
    private static DataManager instance;

    private Query<OrderRecord> orderRecordQuery;

    private OrderRecordDao orderRecordDao;
    private GoodsItemDao goodsItemDao;
    private ComDetailDao comDetailDao;
    private PrinterItemDao printerItemDao;
    private ConsumptionDetailDao consumptionDetailDao;
    private OrderGoodsPriceItemDao orderGoodsPriceItemDao;
    private SortNoteDao sortNoteDao;
    private PidAndGoodsValuesDao pidAndGoodsValuesDao;
    private MchKindItemDao mchKindItemDao;
    private ItemInfoDao itemInfoDao;
    private GoodsSortDao goodsSortDao;
    private GoodsSortExpDao goodsSortExpDao;
    private ManualEditDao manualEditDao;
    private TraceListDao traceListDao;
    private SortCrateOptionDao sortCrateOptionDao;
    private ItemSendDao itemSendDao;
    private ItemNoteDao itemNoteDao;
    private PaymentRecordDao paymentRecordDao;
    private OrderRecordDataDao orderRecordDataDao;
    private CustomerInfoDao customerInfoDao;
    private TboxDataDao tboxDataDao;
    private StockAppraisalPriceDao stockAppraisalPriceDao;
    private PidAndGidSomeThingDao pidAndGidSomeThingDao;
    private InfoMchDao infoMchDao;
    private BranchItemDao branchItemDao;
    private CardGoodsDao cardGoodsDao;
    private MappingDao mappingDao;
    private LocalAccessOSSDao localAccessOssDao;
    private InputGoodsMatchDao inputGoodsMatchDao;
    private InputClientMatchDao inputClientMatchDao;
    private QuickNoteDao quickNoteDao;
    private UnitCompleteItemDao unitCompleteItemDao;
    private DepartmentUsedDao departmentUsedDao;
    private PrintModuleDao printModuleDao;
    private AutoCalcPriceDao autoCalcPriceDao;
    private OrderRecordIdDao orderRecordIdDao;
    private LocalQuotationDao localQuotationDao;
    private QuotationLearningDao quotationLearningDao;
    private LocalPurchaseSettingDao localPurchaseSettingDao;
    private LocalPidRelatedSettingDao localPidRelatedSettingDao;
    private LocalPrintDao localPrintDao;
    private LocalSettlementMethodDao localSettlementMethodDao;
    private GoodsInStudyDao goodsInStudyDao;
    private LocalDecimalFormatDao localDecimalFormatDao;
    private LabelPairCheckedDao labelPairCheckedDao;
    private LabelPrintHistoryDao labelPrintHistoryDao;

    private PageSomeThingDao pageDao;
    private DailyOrderIdSomeThingDao dailyOrderIdDao;
    private OidSomeThingDao oidDao;
    private PidBranchIdSubNameSomeThingDao pidBranchIdSubNameSomeThingDao;
    private UnitConversionDao unitConversionDao;

    /**
     * Loads GoodsSort rows whose Oid is in oids, querying at most MAX_IDS_SIZE ids at a time. A
     * null list throws a NullPointerException at size(). An id repeated across two batches returns
     * its rows once per batch.
     */
    public List<GoodsSort> findGoodsSortsByOids(List<String> oids) {
        // 如果oids的数量小于等于800，直接进行查询
        if (oids.size() <= MAX_IDS_SIZE) {
            QueryBuilder<GoodsSort> queryBuilder = goodsSortDao.queryBuilder().where(GoodsSortDao.Properties.Oid.in(oids));
            return queryBuilder.build().list();
        }

        // 存储查询结果
        List<GoodsSort> result = new ArrayList<>();
        // 分批次处理oids
        for (int i = 0; i < oids.size(); i += MAX_IDS_SIZE) {
            // 获取当前批次的oids
            List<String> batchIds = oids.subList(i, Math.min(oids.size(), i + MAX_IDS_SIZE));
            // 进行查询
            QueryBuilder<GoodsSort> queryBuilder = goodsSortDao.queryBuilder().where(GoodsSortDao.Properties.Oid.in(batchIds));
            List<GoodsSort> batchResult = queryBuilder.build().list();
            // 将当前批次的查询结果添加到最终结果中
            result.addAll(batchResult);
        }
        return result;
    }

    /**
     * Matches every order number in one IN clause, with no MAX_IDS_SIZE chunking.
     */
    public List<GoodsSort> findGoodsSortsByOrderNos(List<String> orderNos) {
        QueryBuilder<GoodsSort> queryBuilder = goodsSortDao.queryBuilder().where(GoodsSortDao.Properties.OrderNo.in(orderNos));
        return queryBuilder.list();
    }

    public LabelPairCheckedDao getLabelPairCheckedDao() {
        return labelPairCheckedDao;
    }

    public LabelPrintHistoryDao getLabelPrintHistoryDao() {
        return labelPrintHistoryDao;
    }

    public LocalAccessOSSDao getLocalAccessOssDao() {
        return localAccessOssDao;
    }

    public LocalDecimalFormatDao getLocalDecimalFormatDao() {
        return localDecimalFormatDao;
    }

    public LocalPidRelatedSettingDao getLocalPidRelatedSettingDao() {
        return localPidRelatedSettingDao;
    }

    /**
     * A null periodTime is passed on as a null list, not as a one-element list holding null.
     */
    public Flowable<List<OrderRecord>> observeOrdersByStatusAndPeriod(String aid, Long mchId, int pageIndex, int pageSize, PrintStatus printStatus, PeriodTime periodTime, WhereCondition... conditions) {
        return ApiCompose.create(() -> {
            List<PeriodTime> periodTimeList = null;
            if (periodTime != null) {
                periodTimeList = new ArrayList<>();
                periodTimeList.add(periodTime);
            }
            return listOrdersByPrintStatusPage(aid, mchId, pageIndex, pageSize, printStatus, periodTimeList, conditions);
        });
    }

    /**
     * Counts this aid and mchId's orders matching every extra condition. A non-empty timeList also
     * requires a DeliveryTime row whose Time2 falls in any one of the periods. A null or empty
     * timeList adds no time filter and no join.
     */
    public long countOrdersByDeliveryTime2(String aid, Long mchId, List<PeriodTime> timeList, WhereCondition... conditions) {
        QueryBuilder<OrderRecord> builder = orderRecordDao.queryBuilder();
        builder.where(
                OrderRecordDao.Properties.Aid.eq(aid),
                OrderRecordDao.Properties.MchId.eq(mchId)
        );
        for (WhereCondition condition : conditions) {
            builder.where(condition);
        }

        List<WhereCondition> timeArgs = new ArrayList<>();
        if (timeList != null) {
            for (PeriodTime periodTime : timeList) {
                // between is inclusive at both ends, so an order at exactly getStart() or getEnd()
                // counts.
                timeArgs.add(DeliveryTimeDao.Properties.Time2.between(periodTime.getStart(), periodTime.getEnd()));
            }
        }

        if (timeArgs.size() > 0) {
            // This is an inner join on OrderId, so once a period is given, orders without a
            // DeliveryTime row drop out.
            Join<OrderRecord, DeliveryTime> join1 = builder.join(OrderRecordDao.Properties.OrderId, DeliveryTime.class, DeliveryTimeDao.Properties.OrderId);
            // greenDAO's or() needs at least two conditions, so a single period goes straight to
            // where().
            if (timeArgs.size() == 1) {
                join1.where(timeArgs.get(0));
            } else {
                // Index 0 and 1 are passed to or() explicitly and the rest become the varargs.
                // With two periods this array is empty; with three, it holds only the third.
                WhereCondition[] args = timeArgs.subList(2, timeArgs.size()).toArray(new WhereCondition[0]);
                join1.where(join1.or(timeArgs.get(0), timeArgs.get(1), args));
            }
        }

        return builder.buildCount().count();
    }

    public GoodsSortExpDao getGoodsSortExpDao() {
        return goodsSortExpDao;
    }

    public InputClientMatchDao getInputClientMatchDao() {
        return inputClientMatchDao;
    }

    /**
     * Returns null for a null pid or when no row matches. unique() throws if more than one setting
     * row shares the pid.
     */
    public LocalPurchaseSetting findPurchaseSettingByPid(String pid) {
        if (pid == null) {
            return null;
        }
        return localPurchaseSettingDao.queryBuilder().where(LocalPurchaseSettingDao.Properties.Pid.eq(pid)).build().unique();
    }

    /**
     * Null or empty input returns early, so no transaction is opened for nothing. Otherwise every
     * entry is inserted or updated within one transaction.
     */
    public void saveLabelPrintHistories(List<LabelPrintHistory> labelPrintHistories) {
        if (labelPrintHistories == null || labelPrintHistories.isEmpty()) {
            return;
        }
        labelPrintHistoryDao.saveInTx(labelPrintHistories);
    }

    public Flowable<List<OrderRecord>> observeOrdersByGzhAndPeriod(String aid, Long mchId, String gzhAppid, PeriodTime periodTime, WhereCondition... conditions) {
        return ApiCompose.create(() -> {
            return listOrdersByGzhAndTime(aid, mchId, gzhAppid, periodTime, conditions);
        });
    }

    public Flowable<List<OrderRecord>> observeOrdersByConditions(String aid, Long mchId, WhereCondition... conditions) {
        return ApiCompose.create(() -> {
            return findOrderRecords2(aid, mchId, conditions);
        });
    }

    /**
     * Like countOrdersByDeliveryTime2, but it also requires FinishTime above minFinishTime. The
     * extra conditions are ANDed with aid and mchId inside one and() group.
     */
    public long countFinishedOrdersByDeliveryTime2(String aid, Long mchId, List<PeriodTime> timeList, WhereCondition... conditions) {
        QueryBuilder<OrderRecord> builder = orderRecordDao.queryBuilder();
        builder.where(
                OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                builder.and(
                        OrderRecordDao.Properties.Aid.eq(aid),
                        OrderRecordDao.Properties.MchId.eq(mchId),
                        conditions
                )
        );

        List<WhereCondition> timeArgs = new ArrayList<>();
        if (timeList != null) {
            for (PeriodTime periodTime : timeList) {
                timeArgs.add(DeliveryTimeDao.Properties.Time2.between(periodTime.getStart(), periodTime.getEnd()));
            }
        }

        if (timeArgs.size() > 0) {
            Join<OrderRecord, DeliveryTime> join1 = builder.join(OrderRecordDao.Properties.OrderId, DeliveryTime.class, DeliveryTimeDao.Properties.OrderId);
            if (timeArgs.size() == 1) {
                join1.where(timeArgs.get(0));
            } else {
                WhereCondition[] args = timeArgs.subList(2, timeArgs.size()).toArray(new WhereCondition[0]);
                join1.where(join1.or(timeArgs.get(0), timeArgs.get(1), args));
            }
        }

        return builder.buildCount().count();
    }

    /**
     * Deletes TboxData rows by OrderId in MAX_IDS_SIZE chunks. A null or empty list does nothing.
     * Rows are removed in SQL only: entities already loaded into the DAO's identity scope are not
     * detached and stay cached.
     */
    public void deleteTboxDataByOrderIds(List<String> orderIds) {
        if (orderIds == null || orderIds.isEmpty()) {
            return;
        }
        // 分批次处理oids
        for (int i = 0; i < orderIds.size(); i += MAX_IDS_SIZE) {
            // 获取当前批次的oids
            List<String> batchIds = orderIds.subList(i, Math.min(orderIds.size(), i + MAX_IDS_SIZE));
            // 删除当前批次的数据
            tboxDataDao.queryBuilder()
                    .where(TboxDataDao.Properties.OrderId.in(batchIds))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    public GoodsSortDao getGoodsSortDao() {
        return goodsSortDao;
    }

    public InfoMchDao getInfoMchDao() {
        return infoMchDao;
    }

    public ItemSendDao getItemSendDao() {
        return itemSendDao;
    }

    public LocalPurchaseSettingDao getLocalPurchaseSettingDao() {
        return localPurchaseSettingDao;
    }

    /**
     * builderConsumer is handed on, along with the conditions, to queryOrders.
     */
    public Flowable<List<OrderRecord>> observeOrdersByQueryBuilder(String aid, Long mchId, Consumer<QueryBuilder<OrderRecord>> builderConsumer, WhereCondition... conditions) {
        return ApiCompose.create(() -> {
            return queryOrders(aid, mchId, builderConsumer, conditions);
        });
    }

    public Flowable<List<OrderRecord>> observeOrdersByPeriods(String aid, Long mchId, List<PeriodTime> periodTimeList, WhereCondition... conditions) {
        return ApiCompose.create(() -> {
            return findOrderRecordsByPeriod(aid, mchId, periodTimeList, conditions);
        });
    }

    public Flowable<List<GoodsItem>> observeGoodsItems(Long mchId, Integer adMode) {
        return ApiCompose.create(() -> {
            return findGoodsItemsByAdMode(mchId, adMode);
        });
    }


    /**
     * Same filter as countFinishedOrdersByDeliveryTime2, but it returns the rows ordered by
     * FinishTime, earliest first.
     */
    public List<OrderRecord> listFinishedOrdersByDeliveryTime2(String aid, Long mchId, List<PeriodTime> timeList, WhereCondition... conditions) {
        QueryBuilder<OrderRecord> builder = orderRecordDao.queryBuilder();
        builder.where(
                OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                builder.and(
                        OrderRecordDao.Properties.Aid.eq(aid),
                        OrderRecordDao.Properties.MchId.eq(mchId),
                        conditions
                )
        );

        List<WhereCondition> timeArgs = new ArrayList<>();
        if (timeList != null) {
            for (PeriodTime periodTime : timeList) {
                timeArgs.add(DeliveryTimeDao.Properties.Time2.between(periodTime.getStart(), periodTime.getEnd()));
            }
        }

        if (timeArgs.size() > 0) {
            Join<OrderRecord, DeliveryTime> join1 = builder.join(OrderRecordDao.Properties.OrderId, DeliveryTime.class, DeliveryTimeDao.Properties.OrderId);
            if (timeArgs.size() == 1) {
                join1.where(timeArgs.get(0));
            } else {
                WhereCondition[] args = timeArgs.subList(2, timeArgs.size()).toArray(new WhereCondition[0]);
                join1.where(join1.or(timeArgs.get(0), timeArgs.get(1), args));
            }
        }

        return builder.orderAsc(OrderRecordDao.Properties.FinishTime).list();
    }

    public PageSomeThingDao getPageDao() {
        return pageDao;
    }

    /**
     * date is compared for exact equality, so it must match the stored format character for
     * character.
     */
    public List<DailyOrderIdSomeThing> listDailyOrderIdsByDate(String date) {
        return dailyOrderIdDao.queryBuilder().where(DailyOrderIdSomeThingDao.Properties.Date.eq(date)).list();
    }

    public Flowable<List<OrderRecord>> observeOrdersByPeriodsWithConditions(String aid, Long mchId, List<PeriodTime> periodTimeList, WhereCondition... conditions) {
        return ApiCompose.create(() -> {
            return findOrderRecordsByPeriods(aid, mchId, periodTimeList, conditions);
        });
    }

    public Flowable<List<OrderRecord>> observeOrdersByText(String aid, Long mchId, String curCheck) {
        return ApiCompose.create(() -> {
            return findOrderRecordsByOrderNo(aid, mchId, curCheck);
        });
    }

    public Flowable<List<GoodsItem>> observeGoodsItemsByText(Long mchId, String curCheck, WhereCondition... conditions) {
        return ApiCompose.create(() -> {
            return searchGoodsItems2(mchId, curCheck, conditions);
        });
    }

    /**
     * condition is raw SQL text, added verbatim as one more AND term after the aid and mchId
     * terms. A null or empty condition adds nothing. The combined text is grouped by the
     * WxProfitsharingId column, and the result is sorted newest FinishTime first.
     */
    public List<OrderRecord> listOrdersByAidMchAndCondition(String aid, Long mchId, String condition) {
        List<String> queryConditions = new ArrayList<>();
        queryConditions.add(OrderRecordDao.Properties.Aid.eqText(aid));
        queryConditions.add(OrderRecordDao.Properties.MchId.eqText(mchId));
        if (!TextUtils.isEmpty(condition)) {
            queryConditions.add(condition);
        }
        String andConditions = SqlUtils.getAndCondition(queryConditions);
        String groupBy = SqlUtils.getGroupBySql(andConditions, OrderRecordDao.Properties.WxProfitsharingId.columnName);
        WhereCondition.StringCondition stringCondition = new WhereCondition.StringCondition(groupBy);
        return orderRecordDao.queryBuilder().where(stringCondition)
                .orderDesc(OrderRecordDao.Properties.FinishTime)
                .build().list();
    }

    /**
     * Same chunked delete as deleteTboxDataByOrderIds, applied to OrderRecordData. Cached entities
     * are likewise left attached.
     */
    public void deleteOrderRecordDataByOrderIds2(List<String> orderIds) {
        if (orderIds == null || orderIds.isEmpty()) {
            return;
        }
        // 分批次处理oids
        for (int i = 0; i < orderIds.size(); i += MAX_IDS_SIZE) {
            // 获取当前批次的oids
            List<String> batchIds = orderIds.subList(i, Math.min(orderIds.size(), i + MAX_IDS_SIZE));
            // 删除当前批次的数据
            orderRecordDataDao.queryBuilder()
                    .where(OrderRecordDataDao.Properties.OrderId.in(batchIds))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Oldest CreateTime first.
     */
    public List<DepartmentUsed> listDepartmentsUsedByPid(String pid) {
        return departmentUsedDao.queryBuilder()
                .where(DepartmentUsedDao.Properties.Pid.eq(pid))
                .orderAsc(DepartmentUsedDao.Properties.CreateTime)
                .list();
    }

    /**
     * Takes pageSize before pageIndex, the reverse of observeOrdersByStatusAndPeriod. The
     * null-period handling is the same as there.
     */
    public Flowable<List<OrderRecord>> observeOrdersByPeriodRange(String aid, Long mchId, PeriodTime periodTime, int pageSize, int pageIndex, WhereCondition... conditions) {
        return ApiCompose.create(() -> {
            List<PeriodTime> periodTimeList = null;
            if (periodTime != null) {
                periodTimeList = new ArrayList<>();
                periodTimeList.add(periodTime);
            }
            return findOrdersByTimeWindow(aid, mchId, periodTimeList, pageSize, pageIndex, conditions);
        });
    }

    /**
     * The same single-period wrapping, passed together with a list of conditions and a property.
     */
    public Flowable<List<OrderRecord>> observeOrdersByPeriodAndProperty(String aid, Long mchId, PeriodTime periodTime, List<WhereCondition> conditions, Property property) {
        return ApiCompose.create(() -> {
            List<PeriodTime> periodTimeList = null;
            if (periodTime != null) {
                periodTimeList = new ArrayList<>();
                periodTimeList.add(periodTime);
            }
            return queryGroupedOrderRecords(aid, mchId, periodTimeList, conditions, property);
        });
    }

    public Flowable<List<ConsumptionDetail>> observeConsumptionDetailsByItems(Long mchId, List<ItemInfo> itemInfos, WhereCondition... conditions) {
        return ApiCompose.create(() -> {
            return findConsumptionDetailsByItems(mchId, itemInfos, conditions);
        });
    }

    /**
     * Same as countFinishedOrdersByDeliveryTime2, except the periods are matched against
     * DeliveryTime.Time1 instead of Time2.
     */
    public long countFinishedOrdersByDeliveryTime1(String aid, Long mchId, List<PeriodTime> timeList, WhereCondition... conditions) {
        QueryBuilder<OrderRecord> builder = orderRecordDao.queryBuilder();
        builder.where(
                OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                builder.and(
                        OrderRecordDao.Properties.Aid.eq(aid),
                        OrderRecordDao.Properties.MchId.eq(mchId),
                        conditions
                )
        );

        List<WhereCondition> timeArgs = new ArrayList<>();
        if (timeList != null) {
            for (PeriodTime periodTime : timeList) {
                timeArgs.add(DeliveryTimeDao.Properties.Time1.between(periodTime.getStart(), periodTime.getEnd()));
            }
        }

        if (timeArgs.size() > 0) {
            Join<OrderRecord, DeliveryTime> join1 = builder.join(OrderRecordDao.Properties.OrderId, DeliveryTime.class, DeliveryTimeDao.Properties.OrderId);
            if (timeArgs.size() == 1) {
                join1.where(timeArgs.get(0));
            } else {
                WhereCondition[] args = timeArgs.subList(2, timeArgs.size()).toArray(new WhereCondition[0]);
                join1.where(join1.or(timeArgs.get(0), timeArgs.get(1), args));
            }
        }

        return builder.buildCount().count();
    }

    /**
     * Same chunked delete, applied to PaymentRecord rows.
     */
    public void deletePaymentRecordsByOrderIds(List<String> orderIds) {
        if (orderIds == null || orderIds.isEmpty()) {
            return;
        }
        // 分批次处理oids
        for (int i = 0; i < orderIds.size(); i += MAX_IDS_SIZE) {
            // 获取当前批次的oids
            List<String> batchIds = orderIds.subList(i, Math.min(orderIds.size(), i + MAX_IDS_SIZE));
            // 删除当前批次的数据
            paymentRecordDao.queryBuilder()
                    .where(PaymentRecordDao.Properties.OrderId.in(batchIds))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Removes the order records for these ids together with their dependent rows, one helper per
     * table, in this sequence. Nothing in this method wraps the steps in a single transaction.
     */
    public void deleteAllByOrderIds(List<String> orderIds) {
        if (orderIds == null || orderIds.isEmpty()) {
            return;
        }
        deleteItemNotesByOrderIds(orderIds);
        deleteItemSendsByOrderIds(orderIds);
        deleteOrderRecordDataByOrderIds2(orderIds);
        deleteProfitsharingByOrderIds(orderIds);
        deleteCustomerInfosByOrderIds(orderIds);
        deleteTboxDataByOrderIds(orderIds);
        // The same orderIds are passed here as GoodsSort oids.
        deleteGoodsSortsByOids(orderIds);
        deleteOrderRecordsByIds(orderIds);
        deleteDeliveryTimesByOrderIds(orderIds);
    }

    /**
     * Same page arguments as observeOrdersByPeriodRange, but the caller supplies the period list
     * directly and it is passed on unchanged.
     */
    public Flowable<List<OrderRecord>> observeOrdersByPeriodListRange(String aid, Long mchId, List<PeriodTime> periodTimeList, int pageSize, int pageIndex, WhereCondition... conditions) {
        return ApiCompose.create(() -> {
            return findOrdersByTimeWindow(aid, mchId, periodTimeList, pageSize, pageIndex, conditions);
        });
    }

    public Flowable<List<ConsumptionDetail>> observeConsumptionDetailsByConditions(Long mchId, WhereCondition... conditions) {
        return ApiCompose.create(() -> {
            return listConsumptionDetailsByMchSn(mchId, conditions);
        });
    }

    /**
     * All of pid, branchId and types must match. Rows are ordered by Type ascending, and within
     * one Type, most recently updated first.
     */
    public List<PidBranchIdSubNameSomeThing> listPidBranchSubNamesByTypes(String pid, Long branchId, List<Integer> types, WhereCondition... conditions) {
        QueryBuilder<PidBranchIdSubNameSomeThing> builder = pidBranchIdSubNameSomeThingDao.queryBuilder();
        builder.where(
                PidBranchIdSubNameSomeThingDao.Properties.Pid.eq(pid),
                PidBranchIdSubNameSomeThingDao.Properties.BranchId.eq(branchId),
                PidBranchIdSubNameSomeThingDao.Properties.Type.in(types)
        );
        // Each extra condition is ANDed onto the base filter.
        for (WhereCondition condition : conditions) {
            builder.where(condition);
        }

        return builder
                .orderAsc(PidBranchIdSubNameSomeThingDao.Properties.Type)
                .orderDesc(PidBranchIdSubNameSomeThingDao.Properties.UpdateTime)
                .list();
    }

    /**
     * The order of these two steps matters. The delete runs first so the saved TboxData survives
     * even when it shares an OrderId with a deleted order. Saving first would let the delete
     * remove the rows just written.
     */
    public void deleteOrderIdsAndTboxData(List<String> realDeletedOrderIds, List<TboxData> sameWxBillIdTboxList) {
        deleteTboxDataByOrderIds(realDeletedOrderIds);
        saveTboxData(sameWxBillIdTboxList);
    }

    /**
     * Same sequence as deleteAllByOrderIds, except GoodsSort rows are left in place.
     */
    public void deleteRelatedByOrderIds(List<String> realDeletedOrderIds) {
        if (realDeletedOrderIds == null || realDeletedOrderIds.isEmpty()) {
            return;
        }
        deleteItemNotesByOrderIds(realDeletedOrderIds);
        deleteItemSendsByOrderIds(realDeletedOrderIds);
        deleteOrderRecordDataByOrderIds2(realDeletedOrderIds);
        deleteProfitsharingByOrderIds(realDeletedOrderIds);
        deleteCustomerInfosByOrderIds(realDeletedOrderIds);
        deleteTboxDataByOrderIds(realDeletedOrderIds);
        deleteOrderRecordsByIds(realDeletedOrderIds);
        deleteDeliveryTimesByOrderIds(realDeletedOrderIds);
    }

    public InputGoodsMatchDao getInputGoodsMatchDao() {
        return inputGoodsMatchDao;
    }

    /**
     * Newest Time first.
     */
    public List<UnitConversion> listUnitConversionsByAid(String aid) {
        QueryBuilder<UnitConversion> builder = unitConversionDao.queryBuilder();
        builder.where(UnitConversionDao.Properties.Aid.eq(aid));
        return builder.orderDesc(UnitConversionDao.Properties.Time).build().list();
    }

    public LocalSettlementMethodDao getLocalSettlementMethodDao() {
        return localSettlementMethodDao;
    }

    public MchKindItemDao getMchKindItemDao() {
        return mchKindItemDao;
    }

    public OidSomeThingDao getOidDao() {
        return oidDao;
    }

    /**
     * nextDeliveryTimePage is a plain long, so a caller cannot pass null for it.
     */
    public Flowable<List<OrderRecord>> observeOrdersSince(String aid, Long mchId, long nextDeliveryTimePage, WhereCondition... conditions) {
        return ApiCompose.create(() -> {
            return findOrderRecordsWithDeliveryTime(aid, mchId, nextDeliveryTimePage, conditions);
        });
    }


    public Flowable<List<ConsumptionDetail>> observeConsumptionDetailsByRange(Long mchId, int pageSize, int pageIndex, WhereCondition... conditions) {
        return ApiCompose.create(() -> {
            return loadConsumptionDetailPage(mchId, pageSize, pageIndex, conditions);
        });
    }

}
