package com.evvilio.zennedor.common.helper;

import android.database.Cursor;
import com.evvilio.zennedor.model.ClientAiQuotationTable;
import com.evvilio.zennedor.model.ClientAiQuotationTableDao;
import com.evvilio.zennedor.model.ColumnPairChecked;
import com.evvilio.zennedor.model.ColumnPairCheckedDao;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.CommonUsedGoodsItemDao;
import com.evvilio.zennedor.model.CostHistoryDao;
import com.evvilio.zennedor.model.CountSomeThing;
import com.evvilio.zennedor.model.CountSomeThingDao;
import com.evvilio.zennedor.model.CustomerDefinition;
import com.evvilio.zennedor.model.CustomerDefinitionDao;
import com.evvilio.zennedor.model.DailyOrderIdSomeThingDao;
import com.evvilio.zennedor.model.InputGoodsMatchDao;
import com.evvilio.zennedor.model.InterfaceCallStatusDao;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.LabelPairCheckedDao;
import com.evvilio.zennedor.model.LabelPrintHistoryDao;
import com.evvilio.zennedor.model.ManualEditDao;
import com.evvilio.zennedor.model.OidSomeThingDao;
import com.evvilio.zennedor.model.OrderFormatSettingDao;
import com.evvilio.zennedor.model.OrderRecordId;
import com.evvilio.zennedor.model.OrderRecordIdDao;
import com.evvilio.zennedor.model.PageIdDao;
import com.evvilio.zennedor.model.PageSomeThingDao;
import com.evvilio.zennedor.model.PendingOrderDao;
import com.evvilio.zennedor.model.PidAndGidSomeThingDao;
import com.evvilio.zennedor.model.PidAndGoodsValues;
import com.evvilio.zennedor.model.PidAndGoodsValuesDao;
import com.evvilio.zennedor.model.PidBranchIdSubNameSomeThingDao;
import com.evvilio.zennedor.model.PriceCalDao;
import com.evvilio.zennedor.model.PriceHistoryDao;
import com.evvilio.zennedor.model.RouteIndexDao;
import com.evvilio.zennedor.model.SidSomeThingDao;
import com.evvilio.zennedor.model.SomeCacheDao;
import com.evvilio.zennedor.model.SortCrateOption;
import com.evvilio.zennedor.model.SortCrateOptionDao;
import com.evvilio.zennedor.model.SortNoteDao;
import com.evvilio.zennedor.model.SortRecordList;
import com.evvilio.zennedor.model.SortRecordListDao;
import com.evvilio.zennedor.model.SortRecordSomeThing;
import com.evvilio.zennedor.model.SortRecordSomeThingDao;
import com.evvilio.zennedor.model.StockDiscountDao;
import com.evvilio.zennedor.model.TableItem;
import com.evvilio.zennedor.model.TableItemDao;
import com.evvilio.zennedor.model.TeamItem;
import com.evvilio.zennedor.model.TeamItemDao;
import com.evvilio.zennedor.model.TextParseSetting;
import com.evvilio.zennedor.model.TextParseSettingDao;
import com.evvilio.zennedor.model.UidSomeThingDao;
import com.evvilio.zennedor.model.UnitCompleteItem;
import com.evvilio.zennedor.model.UnitCompleteItemDao;
import com.evvilio.zennedor.model.UnitConversion;
import com.evvilio.zennedor.model.UnitConversionDao;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.BranchItemDao;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.CardGoodsDao;
import com.evvilio.network.api.bean.ComDetail;
import com.evvilio.network.api.bean.ComDetailDao;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.GoodsSortExpDao;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.InfoMchDao;
import com.evvilio.network.api.bean.ItemInfoDao;
import com.evvilio.network.api.bean.Mapping;
import com.evvilio.network.api.bean.MappingDao;
import com.evvilio.network.api.bean.MchKindItemDao;
import com.evvilio.network.api.bean.OrderGoodsPriceItemDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.PrinterItemDao;
import com.evvilio.network.api.bean.TraceList;
import com.evvilio.network.api.bean.TraceListDao;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.CustomerInfoDao;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.DeliveryTimeDao;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemNoteDao;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.ItemSendDao;
import com.evvilio.network.param.OrderRecordDataDao;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.param.PaymentRecordDao;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.param.ProfitsharingDataItemDao;
import com.evvilio.network.param.TboxData;
import com.evvilio.network.param.TboxDataDao;
import app.util.callback.ThrowingSupplier;
import io.reactivex.j;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class DataManager {
    private static final int MAX_IN_CLAUSE_SIZE = 800;
    // records finished at or before this epoch second are left out of the queries below
    private static long minFinishTime = 1609257600;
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
    private PidAndGidSomeThingDao pidAndGidSomeThingDao;
    private InfoMchDao infoMchDao;
    private BranchItemDao branchItemDao;
    private CardGoodsDao cardGoodsDao;
    private MappingDao mappingDao;
    private RouteIndexDao routeIndexDao;
    private InputGoodsMatchDao inputGoodsMatchDao;
    private UnitCompleteItemDao unitCompleteItemDao;
    private OrderRecordIdDao orderRecordIdDao;
    private PriceCalDao priceCalDao;
    private TeamItemDao teamItemDao;
    private PriceHistoryDao priceHistoryDao;
    private CostHistoryDao costHistoryDao;
    private InterfaceCallStatusDao interfaceCallStatusDao;
    private CommonUsedGoodsItemDao commonUsedGoodsItemDao;
    private TableItemDao tableItemDao;
    private LabelPairCheckedDao labelPairCheckedDao;
    private ColumnPairCheckedDao columnPairCheckedDao;
    private UidSomeThingDao uidDao;
    private SidSomeThingDao sidSomeThingDao;
    private LabelPrintHistoryDao labelPrintHistoryDao;
    private PageSomeThingDao pageDao;
    private PendingOrderDao pendingOrderDao;
    private TextParseSettingDao textParseSettingDao;
    private DailyOrderIdSomeThingDao dailyOrderIdDao;
    private CountSomeThingDao countSomeThingDao;
    private OidSomeThingDao oidDao;
    private CustomerDefinitionDao customerDefinitionDao;
    private OrderFormatSettingDao orderFormatSettingDao;
    private PidBranchIdSubNameSomeThingDao pidBranchIdSubNameSomeThingDao;
    private PageIdDao pageIdDao;
    private UnitConversionDao unitConversionDao;
    private ClientAiQuotationTableDao clientAiQuotationTableDao;
    private SortRecordSomeThingDao sortRecordDao;
    /**
     * A null or empty list is skipped. Otherwise all rows are written in one transaction, and a
     * row with an existing key replaces the stored one.
     */
    public void saveSortCrateOptions(List<SortCrateOption> items) {
        if(items == null || items.isEmpty())return;
        sortCrateOptionDao.insertOrReplaceInTx(items);
    }

    /**
     * A null or empty list is a no-op. Rows with existing keys are replaced.
     */
    public void saveBranchItems(List<BranchItem> items) {
        if (items == null || items.isEmpty()) return;
        branchItemDao.insertOrReplaceInTx(items);
    }

    public void saveSortRecordLists(List<SortRecordList> items) {
        if(items == null || items.isEmpty())return;
        sortRecordListDao.insertOrReplaceInTx(items);
    }

    public CustomerInfo findCustomerInfo(String oid) {
        // unique() returns null when no row matches and throws when more than one does. At most
        // one CustomerInfo per OrderId is expected.
        return customerInfoDao.queryBuilder().where(CustomerInfoDao.Properties.OrderId.eq(oid)).unique();
    }

    public void saveCardGoods(List<CardGoods> items) {
        if(items == null || items.isEmpty())return;
        cardGoodsDao.insertOrReplaceInTx(items);
    }
    public void saveSortRecordSomething(List<SortRecordSomeThing> items) {
        if(items == null || items.isEmpty())return;
        sortRecordDao.insertOrReplaceInTx(items);
    }
    /**
     * Both lists must be non-null because each is iterated. The InfoMch join is always added, so a
     * detail with no matching InfoMch by PrizeId is left out even when on is empty.
     */
    public List<ConsumptionDetail> queryConsumptionDetails(List<WhereCondition> where, List<WhereCondition> on) {

        QueryBuilder<ConsumptionDetail> qb = consumptionDetailDao.queryBuilder();
        for (WhereCondition condition : where) {
            qb.where(condition);
        }
        Join join = qb.join(ConsumptionDetailDao.Properties.PrizeId, InfoMch.class, InfoMchDao.Properties.PrizeId);
        for (WhereCondition condition : on) {
            join.where(condition);
        }
        return qb.list();
    }

    /**
     * This call only builds the supplier. The database read happens when ApiCompose invokes apply.
     */
    public j<List<PidAndGoodsValues>> loadPidAndGoodsValues() {
        return ApiCompose.create(new ThrowingSupplier<List<PidAndGoodsValues>>() {
            @Override
            public List<PidAndGoodsValues> apply() throws Exception {
                return getPidAndGoodsValuesList();
            }
        });
    }

    public void saveTableItems(List<TableItem> items) {
        if(items == null || items.isEmpty())return;
        tableItemDao.insertOrReplaceInTx(items);
    }

    /**
     * prizeIds is captured as it is and read only when the supplier runs.
     */
    public j<List<ConsumptionDetail>> loadConsumptionDetails(final List<String> prizeIds) {

        return ApiCompose.create(new ThrowingSupplier<List<ConsumptionDetail>>() {
            @Override
            public List<ConsumptionDetail> apply() throws Exception {
                return getConsumptionDetailsByPrizeIds(prizeIds);
            }
        });
    }

    /**
     * This skips on null or empty input, otherwise does a single-transaction insert-or-replace.
     */
    public void saveClientAiQuotations(List<ClientAiQuotationTable> items) {
        if(items == null || items.isEmpty())return;
        clientAiQuotationTableDao.insertOrReplaceInTx(items);
    }

    public void saveTboxData(List<TboxData> items) {
        if (items == null || items.isEmpty()) return;
        tboxDataDao.insertOrReplaceInTx(items);
    }

    public j<List<GoodsItem>> loadGoodsItems(final List<String> supplierSns) {
        return ApiCompose.create(new ThrowingSupplier<List<GoodsItem>>() {
            @Override
            public List<GoodsItem> apply() throws Exception {
                return getGoodsItemsBySupplierSn(supplierSns);
            }
        });
    }

    public void saveColumnPairChecked(List<ColumnPairChecked> items) {
        if(items == null || items.isEmpty())return;
        columnPairCheckedDao.insertOrReplaceInTx(items);
    }

    public void saveTeamItems(List<TeamItem> items) {
        if(items == null || items.isEmpty())return;
        teamItemDao.insertOrReplaceInTx(items);
    }

    public j<List<GoodsItem>> loadGoodsItemsByIds(final List<Integer> mids) {
        return ApiCompose.create(new ThrowingSupplier<List<GoodsItem>>() {
            @Override
            public List<GoodsItem> apply() throws Exception {
                return getGoodsItemsByMid(mids);
            }
        });
    }

    public void saveComDetails(List<ComDetail> items) {
        if(items == null || items.isEmpty())return;
        comDetailDao.insertOrReplaceInTx(items);
    }

    public void saveTextParseSettings(List<TextParseSetting> items) {
        textParseSettingDao.insertOrReplaceInTx(items);
    }

    /**
     * The list is passed to a lookup that excludes these mids rather than selecting them.
     */
    public j<List<GoodsItem>> loadGoodsItemsByKeys(final List<Integer> mids) {
        return ApiCompose.create(new ThrowingSupplier<List<GoodsItem>>() {
            @Override
            public List<GoodsItem> apply() throws Exception {
                return findGoodsItemsExcludingMids(mids);
            }
        });
    }

    public void saveCommonUsedGoodsItems(List<CommonUsedGoodsItem> items) {
        if(items == null || items.isEmpty())return;
        commonUsedGoodsItemDao.insertOrReplaceInTx(items);
    }

    public void saveTraceLists(List<TraceList> items) {
        if(items == null || items.isEmpty())return;
        traceListDao.insertOrReplaceInTx(items);
    }

    /**
     * Counts distinct Gid values among GOODS_SORT rows with this oid, so duplicate goods rows
     * count once.
     */
    public long countGoodsSorts(String oid) {
        // "= NULL" never matches, so nothing is counted
        if (oid == null) {
            return 0;
        }
        // The table name is written out in the SQL. oid is bound as a parameter rather than pasted
        // into the string.
        String sqlc = "SELECT COUNT(DISTINCT " + GoodsSortDao.Properties.Gid.columnName + ") from GOODS_SORT where " + GoodsSortDao.Properties.Oid.columnName + " = ?;";
        Cursor sqlExc = goodsSortDao.getDatabase().rawQuery(sqlc, new String[]{oid});
        try {
            // A COUNT query must yield exactly one row with one column. Anything else is raised as
            // a DaoException rather than read.
            if (!sqlExc.moveToNext()) {
                throw new DaoException("No result for count");
            } else if (!sqlExc.isLast()) {
                throw new DaoException("Unexpected row count: " + sqlExc.getCount());
            } else if (sqlExc.getColumnCount() != 1) {
                throw new DaoException("Unexpected column count: " + sqlExc.getColumnCount());
            } else {
                return sqlExc.getLong(0);
            }
        } finally {
            // The cursor is closed on every path, including after the exceptions above.
            sqlExc.close();
        }
    }

    public void saveCounts(List<CountSomeThing> items) {
        if(items == null || items.isEmpty())return;
        countSomeThingDao.insertOrReplaceInTx(items);
    }

    public void saveUnitCompleteItems(List<UnitCompleteItem> items) {
        unitCompleteItemDao.insertOrReplaceInTx(items);
    }

    /**
     * Returns every InfoMch with this prizeId, or an empty list when there is none.
     */
    public List<InfoMch> findInfoMchs(String prizeId) {
        QueryBuilder<InfoMch> qb = infoMchDao.queryBuilder();
        qb.where(InfoMchDao.Properties.PrizeId.eq(prizeId));
        return qb.list();
    }

    public void saveCustomerInfos(List<CustomerInfo> items) {
        if(items == null || items.isEmpty())return;
        customerInfoDao.insertOrReplaceInTx(items);
    }

    public void saveUnitConversions(List<UnitConversion> items) {
        if(items == null || items.isEmpty())return;
        unitConversionDao.insertOrReplaceInTx(items);
    }

    public SortNoteDao getSortNoteDao() {
        return sortNoteDao;
    }

    public void saveItemSends(List<ItemSend> items) {
        if(items == null || items.isEmpty())return;
        itemSendDao.insertOrReplaceInTx(items);
    }

    public void saveLabelPairChecked(List<LabelPairChecked> items) {
        if(items == null || items.isEmpty())return;
        labelPairCheckedDao.insertOrReplaceInTx(items);
    }

    /**
     * offset and limit are passed through unchanged to the paged delivery-window lookup.
     */
    public j<List<OrderRecord>> observeOrderRecordsByPeriodPaged(final String aid, final Long mchId, final PeriodTime period, final int offset, final int limit, final WhereCondition... filters) {
        return ApiCompose.create(new ThrowingSupplier<List<OrderRecord>>() {
            @Override
            public List<OrderRecord> apply() throws Exception {
                // A null period turns into a null list, which means no delivery-time restriction.
                // A non-null period becomes a one-element list.
                List<PeriodTime> periods = null;
                if (period != null) {
                    periods = new ArrayList<>();
                    periods.add(period);
                }
                return findOrdersByDeliveryWindow(aid, mchId, periods, offset, limit, filters);
            }
        });
    }

    public j<List<OrderRecord>> observeOrderRecords(final String aid, final Long mchId, final WhereCondition... filters) {
        return ApiCompose.create(new ThrowingSupplier<List<OrderRecord>>() {
            @Override
            public List<OrderRecord> apply() throws Exception {
                return findOrderRecords(aid, mchId, filters);
            }
        });
    }

    public OrderRecordDataDao getOrderRecordDataDao() {
        return orderRecordDataDao;
    }

    public j<List<OrderRecord>> observeOrderRecordsByPeriod(final String aid, final Long mchId, final PeriodTime period, final WhereCondition... filters) {
        return ApiCompose.create(new ThrowingSupplier<List<OrderRecord>>() {
            @Override
            public List<OrderRecord> apply() throws Exception {
                // A null period means no delivery-time restriction; otherwise it is wrapped as the
                // only period.
                List<PeriodTime> periods = null;
                if (period != null) {
                    periods = new ArrayList<>();
                    periods.add(period);
                }
                return findOrderRecordsByPeriods(aid, mchId, periods, filters);
            }
        });
    }

    public j<List<OrderRecord>> observeOrderRecordsFiltered(final String aid, final Long mchId, final WhereCondition... filters) {
        return ApiCompose.create(new ThrowingSupplier<List<OrderRecord>>() {
            @Override
            public List<OrderRecord> apply() throws Exception {
                return findOrderRecordsDescending(aid, mchId, filters);
            }
        });
    }

    public Query<OrderRecord> getOrderRecordQuery() {
        return orderRecordQuery;
    }

    public j<List<OrderRecordId>> observeOrderRecordIds(final String aid, final Long mchId, final WhereCondition... filters) {
        return ApiCompose.create(new ThrowingSupplier<List<OrderRecordId>>() {
            @Override
            public List<OrderRecordId> apply() throws Exception {
                return findOrderRecordIds(aid, mchId, filters);
            }
        });
    }

    public PageIdDao getPageIdDao() {
        return pageIdDao;
    }

    public j<List<CustomerDefinition>> observeCustomerDefinitions(final String pid) {
        return ApiCompose.create(new ThrowingSupplier<List<CustomerDefinition>>() {
            @Override
            public List<CustomerDefinition> apply() {
                return findCustomerDefinitions(pid);
            }
        });
    }

    public double sumItemSendPrices(String aid, Long mchId, List<PeriodTime> periods, WhereCondition... filters) {
        QueryBuilder<ItemSend> qbs = itemSendDao.queryBuilder();
        final Join join2 = qbs.join(ItemSendDao.Properties.OrderId, OrderRecord.class, OrderRecordDao.Properties.OrderId);
        // Only debt rows count, and only for orders of this aid and mchId that finished after
        // minFinishTime. The extra filters must be OrderRecord conditions, because they are
        // applied inside this join.
        join2.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime), join2.and(OrderRecordDao.Properties.Aid.eq(aid), OrderRecordDao.Properties.MchId.eq(mchId), filters));
        List<WhereCondition> deliveryTimeFilters = new ArrayList<>();
        if (periods != null)
            for (PeriodTime period : periods) {
                // Periods here are matched on DeliveryTime.Time1. findOrderRecordsByPeriod matches
                // on Time2.
                deliveryTimeFilters.add(DeliveryTimeDao.Properties.Time1.between(period.getStart(), period.getEnd()));
            }
        // An empty or null period list adds no DeliveryTime join, so delivery time does not limit
        // the sum.
        if (deliveryTimeFilters.size() > 0) {
            final Join join3 = qbs.join(ItemSendDao.Properties.OrderId, DeliveryTime.class, DeliveryTimeDao.Properties.OrderId);
            // or() needs at least two conditions, so a single period is applied directly.
            if (deliveryTimeFilters.size() == 1) {
                join3.where(deliveryTimeFilters.get(0));
            } else {
                // or() takes the first two conditions separately and the rest as an array. With
                // exactly two periods, subList(2, 2) is empty; with five, the array holds the last
                // three.
                WhereCondition[] arr = deliveryTimeFilters.subList(2, deliveryTimeFilters.size()).toArray(new WhereCondition[0]);
                join3.where(join3.or(deliveryTimeFilters.get(0), deliveryTimeFilters.get(1), arr));
            }
        }
        // The Name filter goes on the ItemSend table itself, so it combines with both joins.
        return qbs.where(ItemSendDao.Properties.Name.eq(ItemSend.debt)).buildSum(ItemSendDao.Properties.Price.columnName).sum();
    }

    public List<OrderRecord> findOrderRecordsByPeriod(String aid, Long mchId, List<PeriodTime> periods, WhereCondition... filters) {
        QueryBuilder<OrderRecord> builder = orderRecordDao.queryBuilder();
        // The cutoff and the aid/mchId group are ANDed. Any extra filters are ANDed inside that
        // group.
        builder.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime), builder.and(OrderRecordDao.Properties.Aid.eq(aid), OrderRecordDao.Properties.MchId.eq(mchId), filters));
        List<WhereCondition> deliveryTimeFilters = new ArrayList<>();
        if (periods != null)
            for (PeriodTime period : periods) {
                deliveryTimeFilters.add(DeliveryTimeDao.Properties.Time2.between(period.getStart(), period.getEnd()));
            }
        // With no periods there is no DeliveryTime join, so orders without a delivery-time row are
        // still returned.
        if (deliveryTimeFilters.size() > 0) {
            final Join join2 = builder.join(OrderRecordDao.Properties.OrderId, DeliveryTime.class, DeliveryTimeDao.Properties.OrderId);
            if (deliveryTimeFilters.size() == 1) {
                join2.where(deliveryTimeFilters.get(0));
            } else {
                // The rest of the period conditions go after the first two, so a match on any
                // period is enough.
                WhereCondition[] arr = deliveryTimeFilters.subList(2, deliveryTimeFilters.size()).toArray(new WhereCondition[0]);
                join2.where(join2.or(deliveryTimeFilters.get(0), deliveryTimeFilters.get(1), arr));
            }
        }
        // Newest finish time comes first.
        return builder.orderDesc(OrderRecordDao.Properties.FinishTime).list();
    }

    public List<OrderRecord> findOrderRecordsByGids(String aid, Long mchId, List<Integer> gids, WhereCondition... filter) {
        QueryBuilder<OrderRecord> builder = orderRecordDao.queryBuilder();
        // Unlike the period queries, no minFinishTime cutoff is applied here.
        builder.where(OrderRecordDao.Properties.Aid.eq(aid), OrderRecordDao.Properties.MchId.eq(mchId));
        for (WhereCondition condition : filter) {
            builder.where(condition);
        }
        // A null gids skips the ItemNote join, so the gid list places no limit. An empty list
        // still adds the join, and SQLite treats IN () as false, so nothing is returned.
        if (gids != null) {
            builder.join(OrderRecordDao.Properties.OrderId, ItemNote.class, ItemNoteDao.Properties.OrderId).where(ItemNoteDao.Properties.Gid.in(gids));
        }
        return builder.orderDesc(OrderRecordDao.Properties.FinishTime).list();
    }

    public PidAndGidSomeThingDao getPidGidDao() {
        return pidAndGidSomeThingDao;
    }

    public List<OrderRecord> findOrderRecords2(String aid, Long mchId, WhereCondition... filter) {
        QueryBuilder<OrderRecord> builder = orderRecordDao.queryBuilder();
        // There is no finish-time cutoff and no ordering. Each extra filter is ANDed.
        builder.where(OrderRecordDao.Properties.Aid.eq(aid), OrderRecordDao.Properties.MchId.eq(mchId));
        for (WhereCondition condition : filter) {
            builder.where(condition);
        }
        return builder.list();
    }

    /**
     * Sums Price over orders that finished after minFinishTime and match aid, mchId and every
     * filter.
     */
    public double sumOrderPrices(String aid, Long mchId, WhereCondition... filters) {
        QueryBuilder<OrderRecord> builder = orderRecordDao.queryBuilder();
        builder.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime), builder.and(OrderRecordDao.Properties.Aid.eq(aid), OrderRecordDao.Properties.MchId.eq(mchId), filters));
        return builder.buildSum(OrderRecordDao.Properties.Price.columnName).sum();
    }

    public PidBranchIdSubNameSomeThingDao getPidBranchDao() {
        return pidBranchIdSubNameSomeThingDao;
    }

    /**
     * This uses the same finish-time cutoff and aid/mchId rule as the other order queries.
     */
    public List<OrderRecordId> findOrderRecordIds(String aid, Long mchId, WhereCondition... filters) {
        QueryBuilder<OrderRecordId> builder = orderRecordIdDao.queryBuilder();
        builder.where(OrderRecordIdDao.Properties.FinishTime.gt(minFinishTime), builder.and(OrderRecordIdDao.Properties.Aid.eq(aid), OrderRecordIdDao.Properties.MchId.eq(mchId), filters));
        return builder.list();
    }

    public List<PaymentRecord> findPaymentRecords(String aid, Long mchId, WhereCondition... filter) {
        QueryBuilder<PaymentRecord> builder = paymentRecordDao.queryBuilder();
        // Payments are kept only when their OrderRecord passes the cutoff and the aid/mchId
        // filters. The extra filters must be OrderRecord conditions.
        final Join join = builder.join(PaymentRecordDao.Properties.OrderId, OrderRecord.class, OrderRecordDao.Properties.OrderId);
        join.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime), join.and(OrderRecordDao.Properties.Aid.eq(aid), OrderRecordDao.Properties.MchId.eq(mchId), filter));
        return builder.list();
    }

    public List<CardGoods> findCardGoods(String prizeId) {
        QueryBuilder<CardGoods> qb = cardGoodsDao.queryBuilder();
        qb.where(CardGoodsDao.Properties.PrizeId.eq(prizeId));
        return qb.list();
    }

    public Mapping findMapping(String prizeId) {
        QueryBuilder<Mapping> qb = mappingDao.queryBuilder();
        qb.where(MappingDao.Properties.PrizeId.eq(prizeId));
        // unique() returns null when nothing matches and throws when several Mapping rows share
        // the prizeId.
        return qb.unique();
    }

    public List<CustomerDefinition> findCustomerDefinitions(String pid) {
        // Results are ordered oldest first by CreatedTime.
        return customerDefinitionDao.queryBuilder().where(CustomerDefinitionDao.Properties.Pid.eq(pid)).orderAsc(CustomerDefinitionDao.Properties.CreatedTime).build().list();
    }

    /**
     * Either list may be null. The ConsumptionDetail join is added only when on has conditions, so
     * otherwise unmatched branches stay in the result.
     */
    public List<BranchItem> queryBranchItems(List<WhereCondition> on, List<WhereCondition> where) {
        QueryBuilder<BranchItem> qb = branchItemDao.queryBuilder();
        if (where != null) {
            for (WhereCondition condition : where) {
                qb.where(condition);
            }
        }

        if (on != null && !on.isEmpty()) {
            Join join = qb.join(BranchItemDao.Properties.PrizeId, ConsumptionDetail.class, ConsumptionDetailDao.Properties.PrizeId);
            for (WhereCondition condition : on) {
                join.where(condition);
            }
        }
        return qb.list();
    }

    public void saveConsumptionDetails(List<ConsumptionDetail> items) {
        consumptionDetailDao.insertOrReplaceInTx(items);
    }
}
