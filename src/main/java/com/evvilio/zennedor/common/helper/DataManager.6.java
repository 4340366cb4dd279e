package com.evvilio.zennedor.common.helper;

import android.text.TextUtils;
import com.evvilio.zennedor.model.AiQuotationTableDao;
import com.evvilio.zennedor.model.AutoCalcPriceDao;
import com.evvilio.zennedor.model.BillingDefaultUnitDao;
import com.evvilio.zennedor.model.CommonUsedGoodsItemDao;
import com.evvilio.zennedor.model.CostHistoryDao;
import com.evvilio.zennedor.model.CountSomeThingDao;
import com.evvilio.zennedor.model.CustomerDefinitionDao;
import com.evvilio.zennedor.model.DailyOrderIdSomeThing;
import com.evvilio.zennedor.model.DailyOrderIdSomeThingDao;
import com.evvilio.zennedor.model.DepartmentUsedDao;
import com.evvilio.zennedor.model.GidHistoryDao;
import com.evvilio.zennedor.model.GidSomeThingDao;
import com.evvilio.zennedor.model.GoodsInStudyDao;
import com.evvilio.zennedor.model.HttpBreakContinueSomeThingDao;
import com.evvilio.zennedor.model.InputClientMatchDao;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.InputGoodsMatchDao;
import com.evvilio.zennedor.model.IntelliSalesSettingCacheDao;
import com.evvilio.zennedor.model.InterfaceCallStatusDao;
import com.evvilio.zennedor.model.LocalAccessOSS;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.zennedor.model.LocalDecimalFormatDao;
import com.evvilio.zennedor.model.LocalPrintDao;
import com.evvilio.zennedor.model.LocalQuotationDao;
import com.evvilio.zennedor.model.LocalSettlementMethod;
import com.evvilio.zennedor.model.LocalSettlementMethodDao;
import com.evvilio.zennedor.model.ManualEditDao;
import com.evvilio.zennedor.model.OrderRecordId;
import com.evvilio.zennedor.model.PendingOrderDao;
import com.evvilio.zennedor.model.PidAndGoodsValuesDao;
import com.evvilio.zennedor.model.PriceHistory;
import com.evvilio.zennedor.model.PriceHistoryDao;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.QuickNote;
import com.evvilio.zennedor.model.QuickNoteDao;
import com.evvilio.zennedor.model.RouteIndexDao;
import com.evvilio.zennedor.model.SinglePendingDataDao;
import com.evvilio.zennedor.model.SomeCacheDao;
import com.evvilio.zennedor.model.SortCrateOption;
import com.evvilio.zennedor.model.SortCrateOptionDao;
import com.evvilio.zennedor.model.SortNoteDao;
import com.evvilio.zennedor.model.SortRecordList;
import com.evvilio.zennedor.model.SortRecordListDao;
import com.evvilio.zennedor.model.StockDiscountDao;
import com.evvilio.zennedor.model.TeamItemDao;
import com.evvilio.network.api.ApiCompose;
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
import com.evvilio.network.api.bean.MchKindItemDao;
import com.evvilio.network.api.bean.OrderGoodsPriceItemDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.PrinterItemDao;
import com.evvilio.network.api.bean.TraceListDao;
import com.evvilio.network.param.CustomerInfoDao;
import com.evvilio.network.param.DeliveryTime;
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
import app.util.callback.ThrowingSupplier;
import io.reactivex.j;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Holds the greenDAO DAOs and builds the local queries over them. The fetch and count methods wrap
 * those queries in an io.reactivex j through ApiCompose.create, while the find, sum and delete
 * methods run directly on the caller's thread.
 */
public class DataManager {

    /**
     * Lower bound on FinishTime for most order queries in this class. Records whose FinishTime is
     * equal to or below it never appear in those results. It is compared in the same unit as the
     * FinishTime column. The wx transaction lookup and the grouped lookup do not apply it.
     */
    private static long minFinishTime = 1609257600;

    private OrderRecordDao orderRecordDao;
    private GoodsItemDao goodsItemDao;
    private ComDetailDao comDetailDao;
    private PrinterItemDao printerItemDao;
    private ConsumptionDetailDao consumptionDetailDao;
    private OrderGoodsPriceItemDao orderGoodsPriceItemDao;
    private SortNoteDao sortNoteDao;
    private MchKindItemDao mchKindItemDao;
    private ItemInfoDao itemInfoDao;
    private GoodsSortDao goodsSortDao;
    private GoodsSortExpDao goodsSortExpDao;
    private ManualEditDao manualEditDao;
    private TraceListDao traceListDao;
    private SortCrateOptionDao sortCrateOptionDao;
    private SortRecordListDao sortRecordListDao;
    private ItemSendDao itemSendDao;
    private ItemNoteDao itemNoteDao;
    private PaymentRecordDao paymentRecordDao;
    private OrderRecordDataDao orderRecordDataDao;
    private ProfitsharingDataItemDao profitsharingDataItemDao;
    private InfoMchDao infoMchDao;
    private RouteIndexDao routeIndexDao;
    private InputGoodsMatchDao inputGoodsMatchDao;
    private InputClientMatchDao inputClientMatchDao;
    private QuickNoteDao quickNoteDao;
    private DepartmentUsedDao departmentUsedDao;
    private LocalPrintDao localPrintDao;
    private LocalSettlementMethodDao localSettlementMethodDao;
    private IntelliSalesSettingCacheDao intelliSalesSettingCacheDao;
    private LocalDecimalFormatDao localDecimalFormatDao;
    private InterfaceCallStatusDao interfaceCallStatusDao;
    private SinglePendingDataDao singlePendingDataDao;
    private GidSomeThingDao gidSomeThingDao;
    private PendingOrderDao pendingOrderDao;
    private DailyOrderIdSomeThingDao dailyOrderIdDao;
    private CountSomeThingDao countSomeThingDao;
    private CustomerDefinitionDao customerDefinitionDao;
    private HttpBreakContinueSomeThingDao httpBreakContinueSomeThingDao;
    private AiQuotationTableDao aiQuotationTableDao;
    private GidHistoryDao gidHistoryDao;

    public DailyOrderIdSomeThingDao getDailyOrderIdSomeThingDao() {
        return dailyOrderIdDao;
    }

    public CountSomeThingDao getCountSomeThingDao() {
        return countSomeThingDao;
    }

    public CustomerDefinitionDao getCustomerDefinitionDao() {
        return customerDefinitionDao;
    }

    public GidHistoryDao getGidHistoryDao() {
        return gidHistoryDao;
    }

    public LocalPrintDao getLocalPrintDao() {
        return localPrintDao;
    }

    public InterfaceCallStatusDao getInterfaceCallStatusDao() {
        return interfaceCallStatusDao;
    }

    public DepartmentUsedDao getDepartmentUsedDao() {
        return departmentUsedDao;
    }

    public DailyOrderIdSomeThing findDailyOrderIdSomeThing(final String orderId) {
        // unique() returns null when no row matches and throws when more than one row has this
        // orderId.
        return dailyOrderIdDao.queryBuilder().where(DailyOrderIdSomeThingDao.Properties.OrderId.eq(orderId)).unique();
    }

    public LocalDecimalFormat findLocalDecimalFormat(String aid) {
        // unique() returns null when no row matches and throws when more than one row has this
        // aid.
        return localDecimalFormatDao.queryBuilder().where(LocalDecimalFormatDao.Properties.Aid.eq(aid)).build()
                .unique();
    }

    public LocalSettlementMethod findLocalSettlementMethod(String pid) {
        // A null pid returns null without querying.
        if (pid == null) {
            return null;
        }
        // unique() returns null when no row matches and throws when more than one row has this
        // pid.
        return localSettlementMethodDao.queryBuilder().where(LocalSettlementMethodDao.Properties.Pid.eq(pid)).build()
                .unique();
    }

    public Query<GoodsItem> getGoodsItemQuery() {
        return goodsItemQuery;
    }

    private Query<GoodsItem> goodsItemQuery;

    public GoodsInStudyDao getGoodsInStudyDao() {
        return goodsInStudyDao;
    }

    private GoodsInStudyDao goodsInStudyDao;

    public DeliveryTimeDao getDeliveryTimeDao() {
        return deliveryTimeDao;
    }

    private DeliveryTimeDao deliveryTimeDao;
    private TboxDataDao tboxDataDao;
    private SomeCacheDao someCacheDao;
    private StockDiscountDao stockDiscountDao;

    public TeamItemDao getTeamItemDao() {
        return teamItemDao;
    }

    private TeamItemDao teamItemDao;

    public j<List<OrderRecord>> fetchOrderRecordsByCodes(final String aid, final Long mchId,
                                                         final Collection<Integer> records, final  String times) {
        return ApiCompose.create(new ThrowingSupplier<List<OrderRecord>>() {
            @Override
            public List<OrderRecord> apply() throws Exception {
                List<OrderRecord> list = listOrdersByFilters(aid, mchId, records, times);
                return list;
            }
        });
    }

    public j<List<OrderRecord>> fetchOrderRecordsByCodeLists(final String aid, final Long mchId,
                                                             final List<Integer> types,
                                                             final List<Integer> statuses,
                                                             final List<Integer> flags,
                                                             final PeriodTime period,
                                                             final String keyword) {
        return ApiCompose.create(new ThrowingSupplier<List<OrderRecord>>() {
            @Override
            public List<OrderRecord> apply() throws Exception {
                List<OrderRecord> list = findOrderRecordsByCodeLists(aid, mchId, types, statuses, flags, period, keyword);
                return list;
            }
        });
    }

    public j<List<InputGoodsMatch>> fetchInputGoodsMatches(Long mchId, String key) {
        return ApiCompose.create(() -> findInputGoodsMatches(mchId, key));
    }

    /**
     * Notes of the second key come first, followed by those of the first key.
     */
    public j<List<QuickNote>> fetchQuickNotes(String key, String extraKey) {
        return ApiCompose.create(() -> {
            List<QuickNote> notes = new ArrayList<>();
            // A null or empty extraKey adds nothing, so only the notes for key are returned.
            if (!TextUtils.isEmpty(extraKey)) {
                notes.addAll(findQuickNotes(extraKey, 1));
            }
            notes.addAll(findQuickNotes(key, 0));
            return notes;
        });
    }

    public void removeSortRecordData(List<Long> mids, List<SortRecordList> dataList) {
        // The delete by mids runs before the save. Reversing the order could remove rows that were
        // just saved.
        deleteSortRecordListsByMids(mids);
        saveSortRecordLists(dataList);
    }


    public double sumOrderPricesByPeriods(
            String aid,
            Long mchId,
            List<PeriodTime> period,
            WhereCondition... wheres) {
        QueryBuilder<OrderRecord> builder = orderRecordDao.queryBuilder();
        // Aid, mchId and the extra wheres are ANDed together, and the result is ANDed with the
        // FinishTime floor.
        builder.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                builder.and(OrderRecordDao.Properties.Aid.eq(aid)
                        , OrderRecordDao.Properties.MchId.eq(mchId)
                        , wheres));
        List<WhereCondition> conditions = new ArrayList<>();
        if (period != null) {
            for (PeriodTime periodTime :period) {
                conditions.add(DeliveryTimeDao.Properties.Time2.between(periodTime.getStart(), periodTime.getEnd()));
            }
        }
        if (conditions.size() > 0) {
            // Periods filter on the DeliveryTime rows joined by OrderId. Each period is an
            // inclusive BETWEEN on Time2, and the periods are ORed together. A null or empty
            // period list adds no join and no time filter, so every order passing the other
            // conditions is summed.
            Join orderDeliveryTime = builder.join(OrderRecordDao.Properties.OrderId,
                    DeliveryTime.class, DeliveryTimeDao.Properties.OrderId);
            // A single period cannot go through or(), which needs at least two conditions, so it
            // is applied to the join directly.
            if (conditions.size() == 1) {
                orderDeliveryTime.where(conditions.get(0));
            }else{
                // Only reached with two or more periods. greenDAO's or() takes two conditions plus
                // a varargs rest, so the first two are passed explicitly and the rest follow. With
                // exactly two periods the rest is an empty array; with three it holds only the
                // third.
                WhereCondition[] otherWheres = conditions.subList(2, conditions.size()).toArray(new WhereCondition[0]);
                orderDeliveryTime.where(orderDeliveryTime.or(conditions.get(0), conditions.get(1), otherWheres));
            }
        }
        // Returns the sum of the Price column over the matched rows.
        return builder.buildSum(OrderRecordDao.Properties.Price.columnName).sum();
    }


    public j<Long> countOrderRecords(final String aid, final Long mchId,
                                     final WhereCondition... wheres) {
        return ApiCompose.create(new ThrowingSupplier<Long>() {
            @Override
            public Long apply() throws Exception {
                Long cnt = countOrders(aid, mchId, wheres);
                return cnt;
            }
        });
    }

    public void deleteOrderRecordsByIds(List<String> oids) {
        if (oids == null) return;
        if (oids.isEmpty()) return;
        // Ids are deleted in chunks of 800 so each IN clause stays below SQLite's default limit of
        // 999 bound parameters. For 1,750 ids this runs three deletes of 800, 800 and 150.
        for (int i = 0; i < oids.size(); i+=800) {
            List<String> someList = oids.subList(i, Math.min(oids.size(), i + 800));
            // This bulk delete does not detach entities from greenDAO's identity scope.
            // OrderRecord instances already cached in memory stay there after their rows are gone.
            orderRecordDao.queryBuilder()
                    .where(OrderRecordDao.Properties.OrderId.in(someList))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    public j<Long> countOrderRecordsByPeriod(final String aid, final Long mchId,
                                             final PeriodTime period,
                                             final WhereCondition... wheres) {
        return ApiCompose.create(new ThrowingSupplier<Long>() {
            @Override
            public Long apply() throws Exception {
                // The single period is wrapped in a list. A null period is passed on as a null
                // list, not an empty one.
                List<PeriodTime> times = null;
                if (period != null) {
                    times = new ArrayList<>();
                    times.add(period);
                }
                Long cnt = countFinishedOrdersByDeliveryTime2(aid, mchId, times, wheres);
                return cnt;
            }
        });
    }

    public j<List<OrderRecord>> fetchOrderRecordsByPeriod(final String aid, final Long mchId,
                                                          final PeriodTime period,
                                                          final List<WhereCondition> wheres,
                                                          final List<WhereCondition>  orderWheres) {
        return ApiCompose.create(new ThrowingSupplier<List<OrderRecord>>() {
            @Override
            public List<OrderRecord> apply() throws Exception {
                // The single period is wrapped in a list. A null period is passed on as a null
                // list, not an empty one.
                List<PeriodTime> times = null;
                if (period != null) {
                    times = new ArrayList<>();
                    times.add(period);
                }
                List<OrderRecord> orderRecords = queryOrderRecords(aid, mchId, times, wheres, orderWheres);
                return orderRecords;
            }
        });

    }


    public void deletePendingOrdersByType(int type) {
        // This is a bulk delete by type; cached PendingOrder entities are not detached from the
        // identity scope.
        pendingOrderDao.queryBuilder().where(PendingOrderDao.Properties.Type.eq(type)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public j<List<GoodsItem>> fetchGoodsItems(final Long mchId,
                                              final Integer adMode,
                                              final WhereCondition... wheres) {
        return ApiCompose.create(new ThrowingSupplier<List<GoodsItem>>() {
            @Override
            public List<GoodsItem> apply() throws Exception {
                List<GoodsItem> items = findSortedGoodsItems(mchId, adMode, wheres);
                return items;
            }
        });
    }

    public j<List<PrintModule>> fetchPrintModules(final String aid, final Long mchId, final int activityMode, final String modeKey,  int defaultId) {
        // Modules whose activityMode is null take the caller's activityMode and are written back,
        // so the value persists for later reads. Modules that already have one are returned
        // unchanged and not saved.
        return ApiCompose.create(() -> findPrintModules(aid, mchId, modeKey, defaultId))
                .v(findList -> {
                    for (PrintModule item : findList) {
                        if (item.activityMode == null) {
                            item.activityMode = activityMode;
                            savePrintModule(item);
                        }
                    }
                    return findList;
                });
    }

    public j<List<GoodsItem>> fetchGoodsItemsByCondition(final Long mchId, final String key, final WhereCondition... where) {
        return ApiCompose.create(new ThrowingSupplier<List<GoodsItem>>() {
            @Override
            public List<GoodsItem> apply() throws Exception {
                return DataManager.this.searchGoodsItems(mchId, key, where);
            }
        });
    }

    public j<List<GoodsItem>> fetchGoodsItemsByName(final Long mchId, final String content) {
        return ApiCompose.create(new ThrowingSupplier<List<GoodsItem>>() {
            @Override
            public List<GoodsItem> apply() throws Exception {
                List<GoodsItem> items = searchGoodsItemsRanked(mchId, content);
                return items;
            }
        });
    }

    public j<List<GoodsItem>> fetchGoodsItemsByAdMode(final Long mchId, final Integer adMode) {
        return ApiCompose.create(new ThrowingSupplier<List<GoodsItem>>() {
            @Override
            public List<GoodsItem> apply() throws Exception {
                List<GoodsItem> cardGoods = findSupplierGoods(mchId, adMode);
                return cardGoods;
            }
        });
    }

    public j<List<ConsumptionDetail>> fetchConsumptionDetailsByItems(final Long mchId, final List<ItemInfo> itemInfos,
                                                                     final WhereCondition... wheres) {
        return ApiCompose.create(new ThrowingSupplier<List<ConsumptionDetail>>() {
            @Override
            public List<ConsumptionDetail> apply() throws Exception {
                List<ConsumptionDetail> paymentRecords = listConsumptionDetailsByItemsSorted(mchId, itemInfos, wheres);
                return paymentRecords;
            }
        });
    }

    public j<List<ConsumptionDetail>> fetchConsumptionDetails(final Long mchId, final WhereCondition... wheres) {
        return ApiCompose.create(new ThrowingSupplier<List<ConsumptionDetail>>() {
            @Override
            public List<ConsumptionDetail> apply() throws Exception {
                List<ConsumptionDetail> paymentRecords = listConsumptionDetailsByMch(mchId, wheres);
                return paymentRecords;
            }
        });
    }

    public j<List<ConsumptionDetail>> fetchConsumptionDetailsPaged(final Long mchId,
                                                                   final int page,
                                                                   final int pageSize,
                                                            final WhereCondition... wheres) {
        return ApiCompose.create(new ThrowingSupplier<List<ConsumptionDetail>>() {
            @Override
            public List<ConsumptionDetail> apply() throws Exception {
                List<ConsumptionDetail> paymentRecords = listConsumptionDetailsPage(
                        mchId, page, pageSize, wheres);
                return paymentRecords;
            }
        });
    }

    public j<List<LocalAccessOSS>> fetchLocalAccessOss(boolean isDebug) {
        return ApiCompose.create(() -> listLocalAccessOss(isDebug));
    }

    public j<List<OrderRecordId>> fetchOrderRecordIds(long ts) {
        return ApiCompose.create(new ThrowingSupplier<List<OrderRecordId>>() {
            @Override
            public List<OrderRecordId> apply() throws Exception {
                List<OrderRecordId> orderRecordIds = listOrderRecordIdsBefore(ts);
                return orderRecordIds;
            }
        });
    }

    public j<List<OrderRecord>> fetchOrderRecordsByConditions(final String aid, final Long mchId,
                                                              final List<WhereCondition> conditions,
                                                              final List<WhereCondition> orderConditions) {
        return ApiCompose.create(new ThrowingSupplier<List<OrderRecord>>() {
            @Override
            public List<OrderRecord> apply() throws Exception {
                List<OrderRecord> list = findOrderRecordsByConditions(aid, mchId, conditions, orderConditions);
                return list;
            }
        });
    }

    public j<List<OrderRecord>> fetchOrderRecordsByPeriodAndProperty(final String aid, final Long mchId,
                                                                     final PeriodTime period,
                                                                     final List<WhereCondition> conditions,
                                                                     final Property orderProperty) {
        return ApiCompose.create(new ThrowingSupplier<List<OrderRecord>>() {
            @Override
            public List<OrderRecord> apply() throws Exception {
                // The single period is wrapped in a list. A null period is passed on as a null
                // list, not an empty one.
                List<PeriodTime> times = null;
                if (period != null) {
                    times = new ArrayList<>();
                    times.add(period);
                }
                List<OrderRecord> list = findOrderRecordsByPeriod(aid, mchId, times, conditions, orderProperty);
                return list;
            }
        });
    }

    public List<OrderRecord> findOrderRecordsPaged(String aid, Long mchId, int page, int pageSize, WhereCondition... wheres) {
        QueryBuilder<OrderRecord> builder = orderRecordDao.queryBuilder();
        // Aid, mchId and the extra wheres are ANDed together, and the result is ANDed with the
        // FinishTime floor.
        builder.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                builder.and(OrderRecordDao.Properties.Aid.eq(aid)
                        , OrderRecordDao.Properties.MchId.eq(mchId)
                        , wheres));
        // page is zero based. Page 2 with pageSize 20 skips 40 rows and returns at most the next
        // 20, newest FinishTime first.
        return builder
                .offset(page * pageSize)
                .limit(pageSize)
                .orderDesc(OrderRecordDao.Properties.FinishTime)
                .list();
    }

    public List<OrderRecord> findOrderRecordsByPeriods(String aid,
                                                                   Long mchId,
                                                                   List<PeriodTime> period,
                                                                   WhereCondition... wheres) {
        QueryBuilder<OrderRecord> builder = orderRecordDao.queryBuilder();
        builder.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                builder.and(OrderRecordDao.Properties.Aid.eq(aid)
                        , OrderRecordDao.Properties.MchId.eq(mchId)
                        , wheres));
        List<WhereCondition> conditions = new ArrayList<>();
        if (period != null) {
            for (PeriodTime periodTime :period) {
                conditions.add(DeliveryTimeDao.Properties.Time2.between(periodTime.getStart(), periodTime.getEnd()));
            }
        }
        if (conditions.size() > 0) {
            // The join and time filter are added only when at least one period is given. With a
            // null or empty list, all orders passing the FinishTime, aid, mchId and where checks
            // are returned.
            Join orderDeliveryTime = builder.join(OrderRecordDao.Properties.OrderId,
                    DeliveryTime.class, DeliveryTimeDao.Properties.OrderId);
            // A single period is applied directly, because or() needs at least two conditions.
            if (conditions.size() == 1) {
                orderDeliveryTime.where(conditions.get(0));
            }else{
                // Same split as in sumOrderPricesByPeriods: the first two period conditions go in
                // explicitly because or() needs at least two, and any further ones go in as the
                // varargs rest.
                WhereCondition[] otherWheres = conditions.subList(2, conditions.size()).toArray(new WhereCondition[0]);
                orderDeliveryTime.where(orderDeliveryTime.or(conditions.get(0), conditions.get(1), otherWheres));
            }

        }
        return builder.list();
    }

    public List<OrderRecord> findOrderRecordsDescending(String aid, Long mchId, WhereCondition... wheres) {
        QueryBuilder<OrderRecord> builder = orderRecordDao.queryBuilder();
        builder.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                builder.and(OrderRecordDao.Properties.Aid.eq(aid)
                        , OrderRecordDao.Properties.MchId.eq(mchId)
                        , wheres));
        return builder
                .orderDesc(OrderRecordDao.Properties.FinishTime)
                .list();
    }

    public List<OrderRecord> findOrderRecordsAscending(String aid, Long mchId, WhereCondition... wheres) {
        QueryBuilder<OrderRecord> builder = orderRecordDao.queryBuilder();
        builder.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                builder.and(OrderRecordDao.Properties.Aid.eq(aid)
                        , OrderRecordDao.Properties.MchId.eq(mchId)
                        , wheres));
        return builder
                .orderAsc(OrderRecordDao.Properties.FinishTime)
                .list();
    }

    public List<OrderRecord> findOrderRecordsByType(int orderType) {
        // There is no aid or mchId filter here. Every record of this orderType above the
        // FinishTime floor is returned.
        return orderRecordDao.queryBuilder()
                .where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                OrderRecordDao.Properties.OrderType.eq(orderType))
                .list();
    }


    public List<OrderRecord> findOrderRecordsByOrderNo(String aid, Long mchId, String aggCondition) {
        // Empty input returns an empty list. Without this check the pattern "%%" would match every
        // record with a non-null OrderNo. Any % or _ inside aggCondition act as LIKE wildcards.
        if (TextUtils.isEmpty(aggCondition)) return new ArrayList<>();
        return orderRecordDao.queryBuilder().where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                OrderRecordDao.Properties.Aid.eq(aid),
                OrderRecordDao.Properties.MchId.eq(mchId),
                OrderRecordDao.Properties.OrderNo.isNotNull(),
                OrderRecordDao.Properties.OrderNo.like("%" + aggCondition + "%")).list();
    }

    public List<OrderRecord> findOrderRecordsByWxTransaction(String aid, Long mchId, String aggCondition) {
        // Unlike the other order lookups, no FinishTime floor applies, so older records are
        // matched too.
        return orderRecordDao.queryBuilder().where(OrderRecordDao.Properties.Aid.eq(aid),
                OrderRecordDao.Properties.MchId.eq(mchId),
                OrderRecordDao.Properties.WxTransactionId.isNotNull(),
                OrderRecordDao.Properties.WxTransactionId.eq(aggCondition)).list();
    }

    /**
     * aggCondition is inserted as raw SQL text and ANDed with the aid and mchId checks, so it must
     * be a valid SQL expression. The resulting GROUP BY statement is passed as a string condition,
     * giving one row per distinct Content, ordered by FinishTime descending. No FinishTime floor
     * applies here.
     */
    public List<OrderRecord> findGroupedOrderRecords(String aid, Long mchId, String aggCondition) {
        List<String> conditions = new ArrayList<>();
        conditions.add(OrderRecordDao.Properties.Aid.eqText(aid));
        conditions.add(OrderRecordDao.Properties.MchId.eqText(mchId));
        // A null or empty aggCondition adds nothing, so the grouping then covers every record for
        // aid and mchId.
        if (!TextUtils.isEmpty(aggCondition)) conditions.add(aggCondition);
        String sql = SqlUtils.getAndCondition(conditions);
        String sqlAggregate = SqlUtils.getGroupBySql(sql, OrderRecordDao.Properties.Content.columnName);
        return orderRecordDao.queryBuilder()
                .where(new WhereCondition.StringCondition(sqlAggregate))
                .orderDesc(OrderRecordDao.Properties.FinishTime)
                .build().list();
    }

    public List<GoodsItem> findGoodsItemsByAdMode(final Long mchId, final Integer adMode) {
        QueryBuilder<GoodsItem> builder = goodsItemDao.queryBuilder();
        builder.where(GoodsItemDao.Properties.MchId.eq(mchId));
        // A null adMode drops the adMode filter and returns every goods item for mchId.
        if (adMode != null) {
            builder.where(GoodsItemDao.Properties.AdMode.eq(adMode));
        }
        Query<GoodsItem> goodsItems = builder.build();
        return goodsItems.list();
    }

    public ItemInfo findItemInfoById(int itemId) {
        QueryBuilder<ItemInfo> builder = itemInfoDao.queryBuilder();
        builder.where(ItemInfoDao.Properties.ItemId.eq(itemId));
        // unique() returns null when no row matches and throws when more than one row has this
        // itemId.
        return builder.unique();
    }

    public long countGoodsSorts(String oid, WhereCondition... wheres) {
        QueryBuilder<GoodsSort> builder = goodsSortDao.queryBuilder();
        // The extra wheres are ANDed with the oid check, so the count never includes other oids.
        builder.where(GoodsSortDao.Properties.Oid.eq(oid),
                wheres);
        return builder.buildCount().count();
    }

    public long countItemNotes(String orderId, WhereCondition... wheres) {
        QueryBuilder<ItemNote> builder = itemNoteDao.queryBuilder();
        // The extra wheres are ANDed with the orderId check, so the count never includes other
        // orders.
        builder.where(ItemNoteDao.Properties.OrderId.eq(orderId),
                wheres);
        return builder.buildCount().count();
    }

    public void deletePendingDataByType(int type) {
        // This is a bulk delete by type; cached SinglePendingData entities are not detached from
        // the identity scope.
        singlePendingDataDao.queryBuilder().where(SinglePendingDataDao.Properties.Type.eq(type)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public j<List<OrderRecordData>> fetchOrderRecordDataByPeriod(final PeriodTime period,
                                                                 final List<WhereCondition> conditions,
                                                                 final Property orderProperty) {
        return ApiCompose.create(new ThrowingSupplier<List<OrderRecordData>>() {
            @Override
            public List<OrderRecordData> apply() throws Exception {
                List<OrderRecordData> list = findOrderRecordDataGrouped(period, conditions, orderProperty);
                return list;
            }
        });
    }

    public void removeSortCrateData(List<Long> mids, List<SortCrateOption> options) {
        // The delete by mids runs before the save. Reversing the order could remove options that
        // were just saved.
        deleteSortCrateOptionsByMids(mids);
        saveSortCrateOptions(options);
    }

    public ConsumptionDetailDao getConsumptionDetailDao() {
        return consumptionDetailDao;
    }

    public GoodsItemDao getGoodsItemDao() {
        return goodsItemDao;
    }


    public ItemInfoDao getItemInfoDao() {
        return itemInfoDao;
    }

    public ItemNoteDao getItemNoteDao() {
        return itemNoteDao;
    }

    public IntelliSalesSettingCacheDao getIntelliSalesSettingCacheDao() {
        return intelliSalesSettingCacheDao;
    }

    public CommonUsedGoodsItemDao getCommonUsedGoodsItemDao() {
        return commonUsedGoodsItemDao;
    }

    private CommonUsedGoodsItemDao commonUsedGoodsItemDao;

    private AutoCalcPriceDao autoCalcPriceDao;

    public LocalQuotationDao getLocalQuotationDao() {
        return localQuotationDao;
    }

    private LocalQuotationDao localQuotationDao;

    public PidAndGoodsValuesDao getPidAndGoodsValuesDao() {
        return pidAndGoodsValuesDao;
    }

    private PidAndGoodsValuesDao pidAndGoodsValuesDao;

    private BillingDefaultUnitDao billingDefaultUnitDao;

    public CustomerInfoDao getCustomerInfoDao() {
        return customerInfoDao;
    }

    private CustomerInfoDao customerInfoDao;

    public GidSomeThingDao getGidSomeThingDao() {
        return gidSomeThingDao;
    }

    /**
     * A null or empty list does nothing. Otherwise all rows are written in one transaction, and a
     * row with an existing key replaces the stored one.
     */
    public void savePriceHistories2(List<PriceHistory> priceHistories2) {
        if (priceHistories2 == null) return;
        if (priceHistories2.isEmpty()) return;
        priceHistoryDao.insertOrReplaceInTx(priceHistories2);
    }

    public CostHistoryDao getCostHistoryDao() {
        return costHistoryDao;
    }

    private CostHistoryDao costHistoryDao;
    private PriceHistoryDao priceHistoryDao;
    public HttpBreakContinueSomeThingDao getHttpBreakContinueSomeThingDao() {
        return httpBreakContinueSomeThingDao;
    }


}
