package com.evvilio.zennedor.common.helper;
import androidx.core.util.Pair;

import com.evvilio.zennedor.model.AiPurchase;
import com.evvilio.zennedor.model.AiPurchaseDao;
import com.evvilio.zennedor.model.AiQuotationTable;
import com.evvilio.zennedor.model.AiQuotationTableDao;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.AidSomeThingDao;
import com.evvilio.zennedor.model.AutoCalcPriceDao;
import com.evvilio.zennedor.model.BillingDefaultUnit;
import com.evvilio.zennedor.model.BillingDefaultUnitDao;
import com.evvilio.zennedor.model.ColumnPairCheckedDao;
import com.evvilio.zennedor.model.CostHistoryDao;
import com.evvilio.zennedor.model.DepartmentUsed;
import com.evvilio.zennedor.model.GidSomeThingDao;
import com.evvilio.zennedor.model.GoodsInStudyDao;
import com.evvilio.zennedor.model.InputClientMatchDao;
import com.evvilio.zennedor.model.IntelliSalesSettingCacheDao;
import com.evvilio.zennedor.model.InterfaceCallStatusDao;
import com.evvilio.zennedor.model.LabelPairCheckedDao;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalActionDao;
import com.evvilio.zennedor.model.LocalDecimalFormatDao;
import com.evvilio.zennedor.model.LocalPidRelatedSetting;
import com.evvilio.zennedor.model.LocalPidRelatedSettingDao;
import com.evvilio.zennedor.model.LocalPrint;
import com.evvilio.zennedor.model.LocalPrintDao;
import com.evvilio.zennedor.model.LocalPurchaseSetting;
import com.evvilio.zennedor.model.LocalPurchaseSettingDao;
import com.evvilio.zennedor.model.LocalQuotation;
import com.evvilio.zennedor.model.LocalQuotationDao;
import com.evvilio.zennedor.model.LocalSettlementMethod;
import com.evvilio.zennedor.model.LocalSettlementMethodDao;
import com.evvilio.zennedor.model.ManualEdit;
import com.evvilio.zennedor.model.ManualEditDao;
import com.evvilio.zennedor.model.PageId;
import com.evvilio.zennedor.model.PageIdDao;
import com.evvilio.zennedor.model.PendingOrder;
import com.evvilio.zennedor.model.PendingOrderDao;
import com.evvilio.zennedor.model.PidAndGid;
import com.evvilio.zennedor.model.PidAndGidSomeThing;
import com.evvilio.zennedor.model.PidAndGidSomeThingDao;
import com.evvilio.zennedor.model.PidAndGoodsValuesDao;
import com.evvilio.zennedor.model.PidBranchIdSubNameSomeThing;
import com.evvilio.zennedor.model.PidBranchIdSubNameSomeThingDao;
import com.evvilio.zennedor.model.PidSomeThing;
import com.evvilio.zennedor.model.PidSomeThingDao;
import com.evvilio.zennedor.model.PidSubNameSomeThing;
import com.evvilio.zennedor.model.PidSubNameSomeThingDao;
import com.evvilio.zennedor.model.PriceCal;
import com.evvilio.zennedor.model.PriceCalDao;
import com.evvilio.zennedor.model.PriceHistory;
import com.evvilio.zennedor.model.PriceHistoryDao;
import com.evvilio.zennedor.model.PrintCount;
import com.evvilio.zennedor.model.PrintCountDao;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.PrintModuleDao;
import com.evvilio.zennedor.model.QuickNote;
import com.evvilio.zennedor.model.QuickNoteDao;
import com.evvilio.zennedor.model.QuotationLearning;
import com.evvilio.zennedor.model.QuotationLearningDao;
import com.evvilio.zennedor.model.SidSomeThing;
import com.evvilio.zennedor.model.SidSomeThingDao;
import com.evvilio.zennedor.model.SinglePendingDataDao;
import com.evvilio.zennedor.model.SortCrateOptionDao;
import com.evvilio.zennedor.model.SortRecordListDao;
import com.evvilio.zennedor.model.SortRecordSomeThing;
import com.evvilio.zennedor.model.SortRecordSomeThingDao;
import com.evvilio.zennedor.model.TableItemDao;
import com.evvilio.zennedor.model.TeamItemDao;
import com.evvilio.zennedor.model.TextParseSetting;
import com.evvilio.zennedor.model.TextParseSettingDao;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ComDetail;
import com.evvilio.network.api.bean.ComDetailDao;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.ItemInfoDao;
import com.evvilio.network.api.bean.Mapping;
import com.evvilio.network.api.bean.MappingDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.MchKindItemDao;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.OrderGoodsPriceItemDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.PrinterItem;
import com.evvilio.network.api.bean.PrinterItemDao;
import com.evvilio.network.param.CustomerInfoDao;
import com.evvilio.network.param.DeliveryTimeDao;
import com.evvilio.network.param.ItemSendDao;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.param.OrderRecordDataDao;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.param.PaymentRecordDao;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.param.ProfitsharingDataItem;
import com.evvilio.network.param.ProfitsharingDataItemDao;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Wraps the greenDAO DAOs that the app uses for its local tables. List lookups and deletes on long
 * key lists are split into IN batches.
 */
public class DataManager {

  // IN queries on long lists are split into batches of this size.
  public static final int IN_QUERY_BATCH_SIZE = 800;
  /**
   * Each pair binds two values, Pid and Gid, so 400 pairs give 800 bound values. That keeps it
   * level with IN_QUERY_BATCH_SIZE.
   */
  private static final int IN_QUERY_PID_AND_GID_BATCH_SIZE = 400;

  private OrderRecordDao orderRecordDao;
  private GoodsItemDao goodsItemDao;
  private ComDetailDao comDetailDao;
  private PrinterItemDao printerItemDao;
  private ConsumptionDetailDao consumptionDetailDao;
  private OrderGoodsPriceItemDao orderGoodsPriceItemDao;
  private PidAndGoodsValuesDao pidAndGoodsValuesDao;
  private MchKindItemDao mchKindItemDao;
  private ItemInfoDao itemInfoDao;
  private GoodsSortDao goodsSortDao;
  private ManualEditDao manualEditDao;
  private SortCrateOptionDao sortCrateOptionDao;
  private SortRecordListDao sortRecordListDao;
  private ItemSendDao itemSendDao;
  private PaymentRecordDao paymentRecordDao;
  private OrderRecordDataDao orderRecordDataDao;
  private ProfitsharingDataItemDao profitsharingDataItemDao;
  private CustomerInfoDao customerInfoDao;
  private DeliveryTimeDao deliveryTimeDao;
  private PidAndGidSomeThingDao pidAndGidSomeThingDao;
  private MappingDao mappingDao;
  private InputClientMatchDao inputClientMatchDao;
  private QuickNoteDao quickNoteDao;
  private PrintModuleDao printModuleDao;
  private AutoCalcPriceDao autoCalcPriceDao;
  private LocalQuotationDao localQuotationDao;
  private BillingDefaultUnitDao billingDefaultUnitDao;
  private QuotationLearningDao quotationLearningDao;
  private LocalPurchaseSettingDao localPurchaseSettingDao;
  private LocalPidRelatedSettingDao localPidRelatedSettingDao;
  private LocalPrintDao localPrintDao;
  private LocalSettlementMethodDao localSettlementMethodDao;
  private LocalActionDao localActionDao;
  private PrintCountDao printCountDao;
  private IntelliSalesSettingCacheDao intelliSalesSettingCacheDao;
  private PriceCalDao priceCalDao;
  private TeamItemDao teamItemDao;
  private PriceHistoryDao priceHistoryDao;
  private CostHistoryDao costHistoryDao;
  private GoodsInStudyDao goodsInStudyDao;
  private LocalDecimalFormatDao localDecimalFormatDao;
  private AiPurchaseDao aiPurchaseDao;
  private InterfaceCallStatusDao interfaceCallStatusDao;
  private TableItemDao tableItemDao;
  private LabelPairCheckedDao labelPairCheckedDao;
  private ColumnPairCheckedDao columnPairCheckedDao;
  private SinglePendingDataDao singlePendingDataDao;
  private GidSomeThingDao gidSomeThingDao;
  private AidSomeThingDao aidSomeThingDao;
  private SidSomeThingDao sidSomeThingDao;
  private PendingOrderDao pendingOrderDao;
  private TextParseSettingDao textParseSettingDao;
  private PidSomeThingDao pidSomeThingDao;
  private PidSubNameSomeThingDao pidSubNameSomeThingDao;
  private PidBranchIdSubNameSomeThingDao pidBranchIdSubNameSomeThingDao;
  private PageIdDao pageIdDao;
  private AiQuotationTableDao aiQuotationTableDao;
  private SortRecordSomeThingDao sortRecordDao;

  /**
   * mids must not be null. Up to 800 ids run as a single query. A longer list is queried in
   * batches, and the results are joined in batch order.
   */
  public List<MchKindItem> findMchKindItemsByMids(List<Long> mids) {
    if (mids.size() <= IN_QUERY_BATCH_SIZE) {
      return mchKindItemDao.queryBuilder()
              .where(MchKindItemDao.Properties.Mid.in(mids))
              .build().list();
    } else {
      List<MchKindItem> result = new ArrayList<>();
      for (int i = 0; i < mids.size(); i += IN_QUERY_BATCH_SIZE) {
        // subList is a view on mids, so the list must not be changed while the loop runs.
        List<Long> subList = mids.subList(i, Math.min(mids.size(), i + IN_QUERY_BATCH_SIZE));
        // An id that appears in two different batches returns its rows twice. Within one batch,
        // repeated ids match each row only once.
        result.addAll(mchKindItemDao.queryBuilder()
                .where(MchKindItemDao.Properties.Mid.in(subList))
                .build().list());
      }
      return result;
    }
  }

  /**
   * insertOrReplaceInTx writes the whole list in one transaction. A row with an existing key is
   * replaced. Null or empty lists are skipped.
   */
  public void saveLocalPidRelatedSettings(List<LocalPidRelatedSetting> items) {
    if (items == null || items.isEmpty()) return;
    localPidRelatedSettingDao.insertOrReplaceInTx(items);
  }

  /**
   * A null or empty list returns without touching the table.
   */
  public void deleteOrderRecordDataByOrderIds(List<String> ids) {
    if (ids == null || ids.isEmpty()) return;
    // Each batch runs as its own DELETE statement, and no transaction is opened around them. A
    // failure part-way leaves the earlier batches already deleted.
    for (int i = 0; i < ids.size(); i += IN_QUERY_BATCH_SIZE) {
      List<String> subList = ids.subList(i, Math.min(ids.size(), i + IN_QUERY_BATCH_SIZE));
      orderRecordDataDao.queryBuilder()
              .where(OrderRecordDataDao.Properties.OrderId.in(subList))
              .buildDelete().executeDeleteWithoutDetachingEntities();
    }
  }

  public void saveLocalPrints(List<LocalPrint> items) {
    if (items == null || items.isEmpty()) return;
    localPrintDao.insertOrReplaceInTx(items);
  }

  /**
   * Looks up rows by exact (Pid, Gid) pairs, 400 pairs per query. A null or empty input gives an
   * empty list and runs no query.
   */
  public List<PidAndGidSomeThing> findPidAndGidSomeThings(List<PidAndGid> pidAndGids) {
    List<PidAndGidSomeThing> result = new ArrayList<>();
    if (pidAndGids == null || pidAndGids.isEmpty()) return result;
    for (int i = 0; i < pidAndGids.size(); i += IN_QUERY_PID_AND_GID_BATCH_SIZE) {
      List<PidAndGid> subList = pidAndGids.subList(i, Math.min(pidAndGids.size(), i + IN_QUERY_PID_AND_GID_BATCH_SIZE));
      // A fresh builder is needed for each batch, because where() adds to a builder's conditions
      // and a reused one would keep the earlier batch's pairs.
      QueryBuilder<PidAndGidSomeThing> queryBuilder = pidAndGidSomeThingDao.queryBuilder();
      List<WhereCondition> conditions = new ArrayList<>();
      for (PidAndGid pidAndGid : subList) {
        // Both columns must match inside one pair, so a Pid from one pair is never matched with a
        // Gid from another.
        conditions.add(queryBuilder
                .and(PidAndGidSomeThingDao.Properties.Pid.eq(pidAndGid.prizedId),
                        PidAndGidSomeThingDao.Properties.Gid.eq(pidAndGid.gid)));
      }
      queryBuilder.where(combineConditions(queryBuilder, conditions));
      result.addAll(queryBuilder.build().list());
    }
    return result;
  }

  public void saveLocalPurchaseSettings(List<LocalPurchaseSetting> items) {
    if (items == null || items.isEmpty()) return;
    localPurchaseSettingDao.insertOrReplaceInTx(items);
  }

  /**
   * Follows the same batching rule as findMchKindItemsByMids. pids must not be null.
   */
  public List<PidSomeThing> findPidSomeThingsByPid(List<String> pids) {
    if (pids.size() <= IN_QUERY_BATCH_SIZE) {
      return pidSomeThingDao.queryBuilder()
              .where(PidSomeThingDao.Properties.Pid.in(pids))
              .build().list();
    } else {
      List<PidSomeThing> result = new ArrayList<>();
      for (int i = 0; i < pids.size(); i += IN_QUERY_BATCH_SIZE) {
        List<String> subPids = pids.subList(i, Math.min(pids.size(), i + IN_QUERY_BATCH_SIZE));
        result.addAll(pidSomeThingDao.queryBuilder()
                .where(PidSomeThingDao.Properties.Pid.in(subPids))
                .build().list());
      }
      return result;
    }
  }

  public void saveLocalQuotations(List<LocalQuotation> items) {
    if (items == null || items.isEmpty()) return;
    localQuotationDao.insertOrReplaceInTx(items);
  }

  public List<PriceCal> findPriceCalsByGid(List<Integer> gids) {
    return priceCalDao.queryBuilder()
            .where(PriceCalDao.Properties.Gid.in(gids))
            .list();
  }

  public void saveLocalSettlementMethods(List<LocalSettlementMethod> items) {
    if (items == null || items.isEmpty()) return;
    localSettlementMethodDao.insertOrReplaceInTx(items);
  }

  public List<PrintCount> findPrintCountsByOrderId(List<String> orderIds) {
    return printCountDao.queryBuilder()
            .where(PrintCountDao.Properties.OrderId.in(orderIds))
            .list();
  }

  /**
   * saveInTx updates items whose key is set and inserts the others. All of this happens in one
   * transaction.
   */
  public void saveManualEdits(List<ManualEdit> items) {
    manualEditDao.saveInTx(items);
  }

  public List<SidSomeThing> findSidSomeThingsByMid(List<Long> mids) {
    if (mids.size() <= IN_QUERY_BATCH_SIZE) {
      return sidSomeThingDao.queryBuilder()
              .where(SidSomeThingDao.Properties.Mid.in(mids))
              .build().list();
    } else {
      List<SidSomeThing> sidSomeThings = new ArrayList<>();
      for (int i = 0; i < mids.size(); i += IN_QUERY_BATCH_SIZE) {
        List<Long> subMids = mids.subList(i, Math.min(mids.size(), i + IN_QUERY_BATCH_SIZE));
        sidSomeThings.addAll(sidSomeThingDao.queryBuilder()
                .where(SidSomeThingDao.Properties.Mid.in(subMids))
                .build().list());
      }
      return sidSomeThings;
    }
  }

  public void saveMappings(List<Mapping> items) {
    if (items == null || items.isEmpty()) return;
    mappingDao.insertOrReplaceInTx(items);
  }

  /**
   * Only rows with a non-null TemporaryWeight and a matching Mid are returned. The two conditions
   * given to where() are ANDed.
   */
  public List<SidSomeThing> findSidSomeThingsWithTemporaryWeight(List<Long> mids) {
    if (mids.size() <= IN_QUERY_BATCH_SIZE) {
      return sidSomeThingDao.queryBuilder()
              .where(SidSomeThingDao.Properties.TemporaryWeight.isNotNull(),
                      SidSomeThingDao.Properties.Mid.in(mids))
              .build().list();
    } else {
      List<SidSomeThing> sidSomeThings = new ArrayList<>();
      for (int i = 0; i < mids.size(); i += IN_QUERY_BATCH_SIZE) {
        List<Long> subMids = mids.subList(i, Math.min(mids.size(), i + IN_QUERY_BATCH_SIZE));
        // Every batch repeats the TemporaryWeight filter, so no batch returns rows without a
        // weight.
        sidSomeThings.addAll(sidSomeThingDao.queryBuilder()
                .where(SidSomeThingDao.Properties.TemporaryWeight.isNotNull(),
                        SidSomeThingDao.Properties.Mid.in(subMids))
                .build().list());
      }
      return sidSomeThings;
    }
  }

  public void saveOrderRecords(List<OrderRecord> items) {
    if (items == null || items.isEmpty()) return;
    orderRecordDao.insertOrReplaceInTx(items);
  }

  public List<SortRecordSomeThing> findSortRecordSomeThingsByMid(List<Long> mids) {
    return sortRecordDao.queryBuilder()
            .where(SortRecordSomeThingDao.Properties.Mid.in(mids))
            .list();
  }

  public void saveOrderGoodsPriceItems(List<OrderGoodsPriceItem> items) {
    if (items == null || items.isEmpty()) return;
    orderGoodsPriceItemDao.insertOrReplaceInTx(items);
  }

  /**
   * Each condition is ANDed onto the query. An empty list adds no filter and returns every row.
   */
  public List<TextParseSetting> findTextParseSettings(List<WhereCondition> items) {
    QueryBuilder<TextParseSetting> queryBuilder = textParseSettingDao.queryBuilder();
    for (WhereCondition condition : items) {
      queryBuilder.where(condition);
    }
    return queryBuilder.list();
  }

  public void saveOrderRecordData(List<OrderRecordData> items) {
    if (items == null || items.isEmpty()) return;
    orderRecordDataDao.insertOrReplaceInTx(items);
  }

  /**
   * The varargs conditions are passed through unchanged. Calling with none passes an empty array.
   */
  public Flowable<List<OrderRecord>> fetchOrderRecords(String status, Long clientId, int offsetTime, int endTime, WhereCondition... extraConditions) {
    return ApiCompose.create(() ->
            findOrderRecordsPaged(status, clientId, offsetTime, endTime, extraConditions));
  }

  /**
   * deleteInTx removes the given entities by key in one transaction.
   */
  public void deleteBillingDefaultUnits(List<BillingDefaultUnit> items) {
    if (items == null || items.isEmpty()) return;
    billingDefaultUnitDao.deleteInTx(items);
  }

  public void savePageIds(List<PageId> items) {
    if (items == null || items.isEmpty()) return;
    pageIdDao.insertOrReplaceInTx(items);
  }

  /**
   * A null period becomes a null list rather than an empty one, and the null is passed on as it
   * is.
   */
  public Flowable<Double> fetchAmountByPeriod(
        String status, Long clientId, PeriodTime period,
        WhereCondition... extraConditions) {
    return ApiCompose.create(() -> {
      List<PeriodTime> periods = null;
      if (period != null) {
        periods = new ArrayList<>();
        periods.add(period);
      }
      return sumItemSendPrices(status, clientId, periods, extraConditions);
    });
  }

  public void deleteComDetails(List<ComDetail> items) {
    comDetailDao.deleteInTx(items);
  }

  public void savePaymentRecords(List<PaymentRecord> items) {
    if (items == null || items.isEmpty()) return;
    paymentRecordDao.insertOrReplaceInTx(items);
  }

  public Flowable<List<OrderRecord>> fetchOrderRecordsByCondition(
          String status, Long clientId, WhereCondition... extraConditions) {
    return ApiCompose.create(() -> findOrderRecordsAscending(status, clientId, extraConditions));
  }

  /**
   * Deletes rows by Gid in one IN statement, with no batching.
   */
  public void deleteComDetailsByGid(List<Integer> gids) {
    comDetailDao.queryBuilder()
            .where(ComDetailDao.Properties.Gid.in(gids))
            .buildDelete().executeDeleteWithoutDetachingEntities();
  }

  public void savePendingOrders(List<PendingOrder> items) {
    pendingOrderDao.insertOrReplaceInTx(items);
  }

  /**
   * The period is wrapped the same way as in fetchAmountByPeriod, so null stays null.
   */
  public Flowable<List<OrderRecord>> fetchOrderRecordsForPeriod(
          String status, Long clientId, PeriodTime period, WhereCondition... extraConditions) {
    return ApiCompose.create(() -> {
      List<PeriodTime> periods = null;
      if (period != null) {
        periods = new ArrayList<>();
        periods.add(period);
      }
      return listFinishedOrdersByDeliveryTime2(status, clientId, periods, extraConditions);
    });
  }

  public void deleteGoodsItems(List<GoodsItem> items) {
    goodsItemDao.deleteInTx(items);
  }

  public void savePidBranchIdSubNameSomeThings(List<PidBranchIdSubNameSomeThing> items) {
    if (items == null || items.isEmpty()) return;
    pidBranchIdSubNameSomeThingDao.insertOrReplaceInTx(items);
  }

  /**
   * The period is wrapped the same way as in fetchAmountByPeriod, so null stays null.
   */
  public Flowable<List<OrderRecord>> fetchOrderRecordsWithPeriodFilter(
          String status, Long clientId, PeriodTime period, WhereCondition... extraConditions) {
    return ApiCompose.create(() -> {
      List<PeriodTime> periods = null;
      if (period != null) {
        periods = new ArrayList<>();
        periods.add(period);
      }
      return findOrderRecordsByPeriod(status, clientId, periods, extraConditions);
    });
  }

  public void deleteGoodsSorts(List<GoodsSort> items) {
    goodsSortDao.deleteInTx(items);
  }

  public void savePidSomeThings(List<PidSomeThing> items) {
    if (items == null || items.isEmpty()) return;
    pidSomeThingDao.insertOrReplaceInTx(items);
  }

  /**
   * Deletes by primary key in batches of 800. Null or empty lists return at once.
   */
  public void deleteIntelliSalesSettingCachesByIds(List<Long> ids) {
    if (ids == null || ids.isEmpty()) return;
    for (int i = 0; i < ids.size(); i += IN_QUERY_BATCH_SIZE) {
      List<Long> subIds = ids.subList(i, Math.min(ids.size(), i + IN_QUERY_BATCH_SIZE));
      // This leaves loaded entities in the identity scope, just as the other bulk deletes do.
      intelliSalesSettingCacheDao.queryBuilder()
              .where(IntelliSalesSettingCacheDao.Properties.Id.in(subIds))
              .buildDelete().executeDeleteWithoutDetachingEntities();
    }
  }

  public void savePidSubNameSomeThings(List<PidSubNameSomeThing> items) {
    if (items == null || items.isEmpty()) return;
    pidSubNameSomeThingDao.insertOrReplaceInTx(items);
  }

  public Flowable<List<DepartmentUsed>> fetchDepartmentsUsed(String status) {
    return ApiCompose.create(() -> listDepartmentsUsedByPid(status));
  }

  public void deleteLocalActions(List<LocalAction> items) {
    if (items == null || items.isEmpty()) return;
    localActionDao.deleteInTx(items);
  }

  public void savePriceCals(List<PriceCal> items) {
    if (items == null || items.isEmpty()) return;
    priceCalDao.insertOrReplaceInTx(items);
  }

  public Flowable<OrderRecord> fetchOrderRecord(String status) {
    return ApiCompose.create(() -> getOrderRecordByOrderId(status));
  }

  public void deleteLocalQuotations(List<LocalQuotation> items) {
    if (items == null || items.isEmpty()) return;
    localQuotationDao.deleteInTx(items);
  }

  /**
   * saveInTx updates items whose key is set and inserts the others, in one transaction. Null or
   * empty lists are skipped.
   */
  public void savePriceHistories(List<PriceHistory> items) {
    if (items == null || items.isEmpty()) return;
    priceHistoryDao.saveInTx(items);
  }

  public Flowable<List<QuickNote>> fetchActiveQuickNotes(String status) {
    return ApiCompose.create(() -> listQuickNotes(status, 1));
  }

  public void deleteManualEdits(List<ManualEdit> items) {
    manualEditDao.deleteInTx(items);
  }

  public void savePrintCounts(List<PrintCount> items) {
    if (items == null || items.isEmpty()) return;
    printCountDao.insertOrReplaceInTx(items);
  }

  public Flowable<List<QuickNote>> fetchInactiveQuickNotes(String status) {
    return ApiCompose.create(() -> listQuickNotes(status, 0));
  }

  /**
   * Deletes, in one statement, every ManualEdit row that matches any of the given (oid, orderNo)
   * pairs.
   */
  public void deleteManualEditsByOidAndOrderNo(List<Pair<String, String>> items) {
    if (items == null || items.isEmpty()) return;
    QueryBuilder<ManualEdit> queryBuilder = manualEditDao.queryBuilder();
    List<WhereCondition> conditions = new ArrayList<>();
    for (Pair<String, String> item : items) {
      // Each pair matches only rows where both Oid and OrderNo are equal. Pairs are then joined
      // with OR, so a row is deleted if it matches any one pair.
      conditions.add(queryBuilder.and(ManualEditDao.Properties.Oid.eq(item.first),
              ManualEditDao.Properties.OrderNo.eq(item.second)));
    }
    // This is always true here, because an empty or null list has already returned above. One
    // condition is built for each pair.
    if (conditions.size() > 0) {
      // A single pair cannot go through or(), which needs at least two conditions, so it is
      // applied directly with where().
      if (conditions.size() == 1) {
        queryBuilder.where(conditions.get(0));
      } else {
        // greenDAO's or() takes two conditions plus a varargs tail, so the first two pairs are
        // passed on their own and the rest as an array. With three pairs the tail holds only the
        // third, and with exactly two it is empty.
        WhereCondition[] extConditions = conditions.subList(2, conditions.size()).toArray(new WhereCondition[0]);
        queryBuilder.where(queryBuilder.or(conditions.get(0), conditions.get(1), extConditions));
      }
    }
    // executeDeleteWithoutDetachingEntities removes the rows but leaves any already-loaded
    // entities in the DAO's identity scope. A later load by key may still return a cached object
    // for a deleted row.
    queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
  }

  public void savePrintModules(List<PrintModule> items) {
    if (items == null || items.isEmpty()) return;
    printModuleDao.insertOrReplaceInTx(items);
  }

  public void deletePrinterItems(List<PrinterItem> items) {
    printerItemDao.deleteInTx(items);
  }

  public void savePrinterItems(List<PrinterItem> items) {
    if (items == null || items.isEmpty()) return;
    printerItemDao.insertOrReplaceInTx(items);
  }

  public void deletePrinterItemsByGid(List<Integer> gids) {
    printerItemDao.queryBuilder().where(
            PrinterItemDao.Properties.Gid.in(gids)).buildDelete().executeDeleteWithoutDetachingEntities();
  }

  public void saveProfitsharingDataItems(List<ProfitsharingDataItem> items) {
    if (items == null || items.isEmpty()) return;
    profitsharingDataItemDao.insertOrReplaceInTx(items);
  }

  public void deleteSortRecordSomeThingsByMid(List<Long> mids) {
    sortRecordDao.queryBuilder().where(SortRecordSomeThingDao.Properties.Mid.in(mids)).buildDelete().executeDeleteWithoutDetachingEntities();
  }

  public void saveQuickNotes(List<QuickNote> items) {
    quickNoteDao.insertOrReplaceInTx(items);
  }

  /**
   * unique() returns null when no row matches and throws when more than one row has this Aid.
   */
  public AidSomeThing findAidSomeThing(String id) {
    return aidSomeThingDao.queryBuilder().where(AidSomeThingDao.Properties.Aid.eq(id)).unique();
  }

  public void saveAiPurchases(List<AiPurchase> items) {
    if (items == null || items.isEmpty()) return;
    aiPurchaseDao.insertOrReplaceInTx(items);
  }

  /**
   * insertInTx does not replace existing rows, so an item whose key is already stored makes the
   * insert fail. Other save methods here use insertOrReplaceInTx.
   */
  public void saveQuotationLearnings(List<QuotationLearning> items) {
    if (items == null || items.isEmpty()) return;
    quotationLearningDao.insertInTx(items);
  }

  public Flowable<List<GoodsSort>> fetchGoodsSorts(List<WhereCondition> conditions, List<WhereCondition> orConditions) {
    return ApiCompose.create(() -> findGoodsSortsByOrder(conditions, orConditions));
  }

  public void saveAiQuotationTables(List<AiQuotationTable> items) {
    if (items == null || items.isEmpty()) return;
    aiQuotationTableDao.insertOrReplaceInTx(items);
  }

  public void saveSidSomeThings(List<SidSomeThing> items) {
    // This is the same guard as the other save methods, written as a positive condition.
    if (items != null && !items.isEmpty()) {
      sidSomeThingDao.insertOrReplaceInTx(items);
    }
  }

  public Flowable<List<OrderRecordData>> fetchOrderRecordDataList(List<WhereCondition> conditions, List<WhereCondition> orConditions) {
    return ApiCompose.create(() -> {
      return findOrderRecordData(conditions, orConditions);
    });
  }

  public void saveBillingDefaultUnits(List<BillingDefaultUnit> items) {
    if (items == null || items.isEmpty()) return;
    billingDefaultUnitDao.insertOrReplaceInTx(items);
  }
}
