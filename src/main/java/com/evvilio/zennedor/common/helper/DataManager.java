package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.model.AiPurchaseDao;
import com.evvilio.zennedor.model.AiQuotationTableDao;
import com.evvilio.zennedor.model.AidSomeThingDao;
import com.evvilio.zennedor.model.AutoCalcPriceDao;
import com.evvilio.zennedor.model.BillingDefaultUnitDao;
import com.evvilio.zennedor.model.ClientAiQuotationTableDao;
import com.evvilio.zennedor.model.ColumnPairCheckedDao;
import com.evvilio.zennedor.model.CommonUsedGoodsItemDao;
import com.evvilio.zennedor.model.CostHistoryDao;
import com.evvilio.zennedor.model.CountSomeThingDao;
import com.evvilio.zennedor.model.CustomerDefinitionDao;
import com.evvilio.zennedor.model.DailyOrderIdSomeThing;
import com.evvilio.zennedor.model.DailyOrderIdSomeThingDao;
import com.evvilio.zennedor.model.DaoSession;
import com.evvilio.zennedor.model.DepartmentUsed;
import com.evvilio.zennedor.model.DepartmentUsedDao;
import com.evvilio.zennedor.model.GidHistory;
import com.evvilio.zennedor.model.GidHistoryDao;
import com.evvilio.zennedor.model.GidSomeThing;
import com.evvilio.zennedor.model.GidSomeThingDao;
import com.evvilio.zennedor.model.GoodsInStudy;
import com.evvilio.zennedor.model.GoodsInStudyDao;
import com.evvilio.zennedor.model.HttpBreakContinueSomeThingDao;
import com.evvilio.zennedor.model.InputClientMatch;
import com.evvilio.zennedor.model.InputClientMatchDao;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.InputGoodsMatchDao;
import com.evvilio.zennedor.model.IntelliSalesSettingCacheDao;
import com.evvilio.zennedor.model.InterfaceCallStatus;
import com.evvilio.zennedor.model.InterfaceCallStatusDao;
import com.evvilio.zennedor.model.LabelPairCheckedDao;
import com.evvilio.zennedor.model.LabelPrintHistoryDao;
import com.evvilio.zennedor.model.LocalAccessOSSDao;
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
import com.evvilio.zennedor.model.PidSomeThingDao;
import com.evvilio.zennedor.model.PidSubNameSomeThingDao;
import com.evvilio.zennedor.model.PriceCalDao;
import com.evvilio.zennedor.model.PriceHistory;
import com.evvilio.zennedor.model.PriceHistoryDao;
import com.evvilio.zennedor.model.PrintCountDao;
import com.evvilio.zennedor.model.PrintModuleDao;
import com.evvilio.zennedor.model.QuickNoteDao;
import com.evvilio.zennedor.model.QuotationLearningDao;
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
import com.evvilio.zennedor.model.UidSomeThingDao;
import com.evvilio.zennedor.model.UnitCompleteItemDao;
import com.evvilio.zennedor.model.UnitConversionDao;
import com.evvilio.network.api.bean.BranchItemDao;
import com.evvilio.network.api.bean.CardGoodsDao;
import com.evvilio.network.api.bean.ComDetail;
import com.evvilio.network.api.bean.ComDetailDao;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.GoodsSortExpDao;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.InfoMchDao;
import com.evvilio.network.api.bean.ItemInfoDao;
import com.evvilio.network.api.bean.MappingDao;
import com.evvilio.network.api.bean.MchKindItemDao;
import com.evvilio.network.api.bean.OrderGoodsPriceItemDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.PrinterItem;
import com.evvilio.network.api.bean.PrinterItemDao;
import com.evvilio.network.api.bean.TraceListDao;
import com.evvilio.network.param.CustomerInfoDao;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.DeliveryTimeDao;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemNoteDao;
import com.evvilio.network.param.ItemSendDao;
import com.evvilio.network.param.OrderRecordDataDao;
import com.evvilio.network.param.PaymentRecordDao;
import com.evvilio.network.param.ProfitsharingDataItemDao;
import com.evvilio.network.param.TboxDataDao;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Singleton that holds every DAO from the app's greenDAO session and wraps common reads and
 * writes. Batch save methods that check their list write nothing for a null or empty list. Those
 * using insertOrReplace overwrite any row whose key already exists instead of failing.
 */
public class DataManager {
    private static final String TAG = "i6";

    /**
     * Lower bound for FinishTime in the OrderRecord lookups by order id, order number and pid. The
     * comparison is strictly greater-than, so a row at the bound or with a null FinishTime is
     * never returned.
     */
    private static long minFinishTime = 1609257600L;

    // upper bound of values passed to one SQL IN clause; longer lists are queried in chunks
    private static final int MAX_IN_CLAUSE_SIZE = 800;

    private static DataManager instance;

    /**
     * 查询指令
     */
    private Query<OrderRecord> orderRecordQuery;
    private Query<GoodsItem> goodsItemQuery;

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
    private StockAppraisalPriceDao stockAppraisalPriceDao;
    private PidAndGidSomeThingDao pidAndGidSomeThingDao;
    private InfoMchDao infoMchDao;
    private BranchItemDao branchItemDao;
    private CardGoodsDao cardGoodsDao;
    private MappingDao mappingDao;
    private RouteIndexDao routeIndexDao;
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
    private CommonUsedGoodsItemDao commonUsedGoodsItemDao;
    private TableItemDao tableItemDao;
    private LabelPairCheckedDao labelPairCheckedDao;
    private ColumnPairCheckedDao columnPairCheckedDao;
    private SinglePendingDataDao singlePendingDataDao;
    private GidSomeThingDao gidSomeThingDao;
    private AidSomeThingDao aidSomeThingDao;
    private UidSomeThingDao uidDao;
    private SidSomeThingDao sidSomeThingDao;
    private LabelPrintHistoryDao labelPrintHistoryDao;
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
    private AiQuotationTableDao aiQuotationTableDao;
    private ClientAiQuotationTableDao clientAiQuotationTableDao;
    private GidHistoryDao gidHistoryDao;
    private SortRecordSomeThingDao sortRecordSomeThingDao;

    public DataManager() {
        // The session is read once, and all DAO references stay bound to it for the life of this
        // instance. App must already have its DaoSession when the first instance is built.
        DaoSession daoSession = App.getInstance().getDaoSession();
        this.orderRecordDao = daoSession.getOrderRecordDao();
        this.goodsItemDao = daoSession.getGoodsItemDao();
        this.comDetailDao = daoSession.getComDetailDao();
        this.printerItemDao = daoSession.getPrinterItemDao();
        this.consumptionDetailDao = daoSession.getConsumptionDetailDao();
        this.orderGoodsPriceItemDao = daoSession.getOrderGoodsPriceItemDao();
        this.sortNoteDao = daoSession.getSortNoteDao();
        this.pidAndGoodsValuesDao = daoSession.getPidAndGoodsValuesDao();
        this.mchKindItemDao = daoSession.getMchKindItemDao();
        this.itemInfoDao = daoSession.getItemInfoDao();
        this.goodsSortDao = daoSession.getGoodsSortDao();
        this.goodsSortExpDao = daoSession.getGoodsSortExpDao();
        this.manualEditDao = daoSession.getManualEditDao();
        this.traceListDao = daoSession.getTraceListDao();
        this.sortCrateOptionDao = daoSession.getSortCrateOptionDao();
        this.sortRecordListDao = daoSession.getSortRecordListDao();
        this.itemSendDao = daoSession.getItemSendDao();
        this.itemNoteDao = daoSession.getItemNoteDao();
        this.paymentRecordDao = daoSession.getPaymentRecordDao();
        this.orderRecordDataDao = daoSession.getOrderRecordDataDao();
        this.profitsharingDataItemDao = daoSession.getProfitsharingDataItemDao();
        this.customerInfoDao = daoSession.getCustomerInfoDao();
        this.deliveryTimeDao = daoSession.getDeliveryTimeDao();
        this.tboxDataDao = daoSession.getTboxDataDao();
        this.someCacheDao = daoSession.getSomeCacheDao();
        this.stockDiscountDao = daoSession.getStockDiscountDao();
        this.stockAppraisalPriceDao = daoSession.getStockAppraisalPriceDao();
        this.pidAndGidSomeThingDao = daoSession.getPidAndGidSomeThingDao();
        this.infoMchDao = daoSession.getInfoMchDao();
        this.branchItemDao = daoSession.getBranchItemDao();
        this.cardGoodsDao = daoSession.getCardGoodsDao();
        this.mappingDao = daoSession.getMappingDao();
        this.routeIndexDao = daoSession.getRouteIndexDao();
        this.localAccessOssDao = daoSession.getLocalAccessOSSDao();
        this.inputGoodsMatchDao = daoSession.getInputGoodsMatchDao();
        this.inputClientMatchDao = daoSession.getInputClientMatchDao();
        this.quickNoteDao = daoSession.getQuickNoteDao();
        this.unitCompleteItemDao = daoSession.getUnitCompleteItemDao();
        this.departmentUsedDao = daoSession.getDepartmentUsedDao();
        this.printModuleDao = daoSession.getPrintModuleDao();
        this.autoCalcPriceDao = daoSession.getAutoCalcPriceDao();
        this.orderRecordIdDao = daoSession.getOrderRecordIdDao();
        this.localQuotationDao = daoSession.getLocalQuotationDao();
        this.billingDefaultUnitDao = daoSession.getBillingDefaultUnitDao();
        this.quotationLearningDao = daoSession.getQuotationLearningDao();
        this.localPurchaseSettingDao = daoSession.getLocalPurchaseSettingDao();
        this.localPidRelatedSettingDao = daoSession.getLocalPidRelatedSettingDao();
        this.localPrintDao = daoSession.getLocalPrintDao();
        this.localSettlementMethodDao = daoSession.getLocalSettlementMethodDao();
        this.localActionDao = daoSession.getLocalActionDao();
        this.printCountDao = daoSession.getPrintCountDao();
        this.intelliSalesSettingCacheDao = daoSession.getIntelliSalesSettingCacheDao();
        this.priceCalDao = daoSession.getPriceCalDao();
        this.teamItemDao = daoSession.getTeamItemDao();
        this.priceHistoryDao = daoSession.getPriceHistoryDao();
        this.costHistoryDao = daoSession.getCostHistoryDao();
        this.goodsInStudyDao = daoSession.getGoodsInStudyDao();
        this.localDecimalFormatDao = daoSession.getLocalDecimalFormatDao();
        this.aiPurchaseDao = daoSession.getAiPurchaseDao();
        this.interfaceCallStatusDao = daoSession.getInterfaceCallStatusDao();
        this.commonUsedGoodsItemDao = daoSession.getCommonUsedGoodsItemDao();
        this.tableItemDao = daoSession.getTableItemDao();
        this.labelPairCheckedDao = daoSession.getLabelPairCheckedDao();
        this.columnPairCheckedDao = daoSession.getColumnPairCheckedDao();
        this.singlePendingDataDao = daoSession.getSinglePendingDataDao();
        this.gidSomeThingDao = daoSession.getGidSomeThingDao();
        this.aidSomeThingDao = daoSession.getAidSomeThingDao();
        this.uidDao = daoSession.getUidSomeThingDao();
        this.sidSomeThingDao = daoSession.getSidSomeThingDao();
        this.labelPrintHistoryDao = daoSession.getLabelPrintHistoryDao();
        this.pageDao = daoSession.getPageSomeThingDao();
        this.pendingOrderDao = daoSession.getPendingOrderDao();
        this.textParseSettingDao = daoSession.getTextParseSettingDao();
        this.dailyOrderIdDao = daoSession.getDailyOrderIdSomeThingDao();
        this.countSomeThingDao = daoSession.getCountSomeThingDao();
        this.oidDao = daoSession.getOidSomeThingDao();
        this.pidSomeThingDao = daoSession.getPidSomeThingDao();
        this.customerDefinitionDao=daoSession.getCustomerDefinitionDao();
        this.orderFormatSettingDao=daoSession.getOrderFormatSettingDao();
        this.pidSubNameSomeThingDao = daoSession.getPidSubNameSomeThingDao();
        this.pidBranchIdSubNameSomeThingDao = daoSession.getPidBranchIdSubNameSomeThingDao();
        this.httpBreakContinueSomeThingDao = daoSession.getHttpBreakContinueSomeThingDao();
        this.pageIdDao=daoSession.getPageIdDao();
        this.unitConversionDao = daoSession.getUnitConversionDao();
        this.aiQuotationTableDao = daoSession.getAiQuotationTableDao();
        this.clientAiQuotationTableDao = daoSession.getClientAiQuotationTableDao();
        this.gidHistoryDao = daoSession.getGidHistoryDao();
        this.sortRecordSomeThingDao = daoSession.getSortRecordSomeThingDao();

        // These flags are static on greenDAO's QueryBuilder. Turning them off here silences SQL
        // and value logging for every query in the process, not just this class's, starting with
        // the first getInstance call.
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    /**
     * Builds the shared instance on the first call. Every later call returns that same object.
     */
    public static synchronized DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when no status is stored for this type. unique() throws if two rows share the
     * same interfaceType.
     */
    public InterfaceCallStatus getInterfaceCallStatus(String interfaceType) {
        return interfaceCallStatusDao.queryBuilder()
                .where(
                        InterfaceCallStatusDao.Properties.InterfaceType.eq(interfaceType)
                )
                .build()
                .unique();
    }

    public void saveDailyOrderIds(List<DailyOrderIdSomeThing> list) {
        if (list != null && !list.isEmpty()) {
            dailyOrderIdDao.insertOrReplaceInTx(list);
        }
    }

    /**
     * updateInTx only changes rows already stored under the entity's key. It never inserts new
     * ones.
     */
    public void updatePriceHistories(List<PriceHistory> priceHistories) {
        if (priceHistories != null && !priceHistories.isEmpty()) {
            priceHistoryDao.updateInTx(priceHistories);
        }
    }

    /**
     * Rows come back in ascending Id order. A uid with no actions gives an empty list.
     */
    public List<LocalAction> getLocalActions(String uid) {
        return localActionDao.queryBuilder()
                .where(
                        LocalActionDao.Properties.Uid.eq(uid)
                )
                .orderAsc(
                        LocalActionDao.Properties.Id
                )
                .list();
    }

    public void saveDeliveryTimes(List<DeliveryTime> deliveryTimes) {
        if (deliveryTimes != null && !deliveryTimes.isEmpty()) {
            deliveryTimeDao.insertOrReplaceInTx(deliveryTimes);
        }
    }

    public List<ConsumptionDetail> getConsumptionDetailsByPrizeIds(List<String> prizeIds) {
        if (prizeIds.size() <= MAX_IN_CLAUSE_SIZE) {
            return consumptionDetailDao.queryBuilder()
                    .where(
                            ConsumptionDetailDao.Properties.PrizeId.in(prizeIds),
                            ConsumptionDetailDao.Properties.PrizeId.isNotNull()
                    )
                    .build()
                    .list();
        }
        List<ConsumptionDetail> consumptionDetailList = new ArrayList<>();
        // Queries in chunks of MAX_IN_CLAUSE_SIZE. For example, 1,700 ids give the sublists
        // [0,800), [800,1600) and [1600,1700): three queries whose results are appended in that
        // order. An id listed in two different chunks returns its rows twice. prizeIds must be
        // non-null and must not change while the loop runs, because each subList is a view of it.
        for (int i = 0; i < prizeIds.size(); i += MAX_IN_CLAUSE_SIZE) {
            List<String> splitList = prizeIds.subList(i, Math.min(prizeIds.size(), i + MAX_IN_CLAUSE_SIZE));
            consumptionDetailList.addAll(
                    consumptionDetailDao.queryBuilder()
                            .where(
                                    ConsumptionDetailDao.Properties.PrizeId.in(splitList),
                                    ConsumptionDetailDao.Properties.PrizeId.isNotNull())
                            .build()
                            .list()
            );
        }
        return consumptionDetailList;
    }

    /**
     * Overwrites rows whose key already exists, in one transaction.
     */
    public void saveDepartmentsUsed(List<DepartmentUsed> departmentUsedList) {
        departmentUsedDao.insertOrReplaceInTx(departmentUsedList);
    }

    /**
     * A null pid returns null without querying, the same result as no match. More than one row for
     * a pid makes unique() throw.
     */
    public LocalPidRelatedSetting getLocalPidRelatedSetting(String pid) {
        if (pid == null) {
            return null;
        }
        return localPidRelatedSettingDao.queryBuilder()
                .where(LocalPidRelatedSettingDao.Properties.Pid.eq(pid))
                .build()
                .unique();
    }

    public void saveGidHistories(List<GidHistory> gidHistories) {
        if (gidHistories != null && !gidHistories.isEmpty()) {
            gidHistoryDao.insertOrReplaceInTx(gidHistories);
        }
    }

    /**
     * Same null handling and uniqueness rule as getLocalPidRelatedSetting.
     */
    public LocalPrint getLocalPrint(String pid) {
        if (pid == null) {
            return null;
        }
        return localPrintDao.queryBuilder()
                .where(LocalPrintDao.Properties.Pid.eq(pid))
                .build()
                .unique();
    }

    public void saveGidSomeThings(List<GidSomeThing> list) {
        if (list != null && !list.isEmpty()) {
            gidSomeThingDao.insertOrReplaceInTx(list);
        }
    }

    /**
     * Inner join from GoodsItem.Mid to ComDetail.Gid, so goods without a stored ComDetail are
     * never returned. The whole list goes into one IN clause, without the chunking used by the mid
     * and prize id lookups.
     */
    public List<GoodsItem> getGoodsItemsBySupplierSn(List<String> supplierSnList) {
        QueryBuilder<GoodsItem> queryBuilder = goodsItemDao.queryBuilder();
        queryBuilder.join(GoodsItemDao.Properties.Mid, ComDetail.class, ComDetailDao.Properties.Gid)
                .where(ComDetailDao.Properties.SupplierSn.in(supplierSnList),
                        ComDetailDao.Properties.SupplierSn.isNotNull());
        return queryBuilder.list();
    }

    public void saveGoodsItems(List<GoodsItem> goodsItems) {
        if (goodsItems != null && !goodsItems.isEmpty()) {
            goodsItemDao.insertOrReplaceInTx(goodsItems);
        }
    }

    public List<GoodsItem> getGoodsItemsByMid(List<Integer> mids) {
        if (mids.size() <= MAX_IN_CLAUSE_SIZE) {
            return goodsItemDao.queryBuilder()
                    .where(GoodsItemDao.Properties.Mid.in(mids),
                            GoodsItemDao.Properties.Mid.isNotNull())
                    .build()
                    .list();
        }
        List<GoodsItem> goodsItems = new ArrayList<>();
        // Same chunking as the prize id lookup. 801 mids give chunks of 800 and 1. Results are
        // concatenated chunk by chunk with no deduplication.
        for (int i = 0; i < mids.size(); i += MAX_IN_CLAUSE_SIZE) {
            List<Integer> splitList = mids.subList(i, Math.min(mids.size(), i + MAX_IN_CLAUSE_SIZE));
            goodsItems.addAll(
                    goodsItemDao.queryBuilder()
                            .where(GoodsItemDao.Properties.Mid.in(splitList),
                                    GoodsItemDao.Properties.Mid.isNotNull())
                            .build()
                            .list()
            );
        }
        return goodsItems;
    }

    /**
     * saveInTx inserts entities that have no key and updates those that do, all in one
     * transaction.
     */
    public void saveGoodsInStudies(List<GoodsInStudy> goodsInStudyList) {
        if (goodsInStudyList != null && !goodsInStudyList.isEmpty()) {
            goodsInStudyDao.saveInTx(goodsInStudyList);
        }
    }

    public List<ManualEdit> getManualEdits(String oid) {
        return manualEditDao.queryBuilder()
                .where(ManualEditDao.Properties.Oid.eq(oid))
                .list();
    }

    public void saveGoodsSorts(List<GoodsSort> goodsSorts) {
        if (goodsSorts != null && !goodsSorts.isEmpty()) {
            goodsSortDao.insertOrReplaceInTx(goodsSorts);
        }
    }

    /**
     * unique() returns null when nothing matches and throws when more than one row matches. A
     * single order id must therefore map to at most one record past the FinishTime bound.
     */
    public OrderRecord getOrderRecordByOrderId(String orderId) {
        return orderRecordDao.queryBuilder()
                .where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                        OrderRecordDao.Properties.OrderId.isNotNull(),
                        OrderRecordDao.Properties.OrderId.eq(orderId))
                .build()
                .unique();
    }

    /**
     * Stores goods items together with their ComDetail and printers. Each ComDetail is stamped
     * with the item's mid as gid, plus its mchId. getGoodsItemsBySupplierSn joins on that gid, so
     * without the stamp the item cannot be found by supplier sn. The goods items themselves are
     * written last, after their details and printers. goodsItems must not be null.
     */
    public void saveGoodsItemsWithDetails(List<GoodsItem> goodsItems) {
        for (GoodsItem goodsItem : goodsItems) {
            ComDetail comDetail = goodsItem.comDetail;
            if (comDetail != null) {
                comDetail.gid = goodsItem.mid;
                comDetail.mchId = goodsItem.mchId;
                saveComDetail(comDetail);
            }

            List<PrinterItem> printerItems = goodsItem.goodsPrinter;
            // Printers are replaced only when the incoming list has at least one entry. A null or
            // empty list leaves the printers already stored for this gid as they were.
            if (printerItems != null && printerItems.size() > 0) {
                List<PrinterItem> newList = new ArrayList<>();
                for (PrinterItem printerItem : goodsItem.goodsPrinter) {
                    printerItem.gid = goodsItem.mid;
                    printerItem.mchId = goodsItem.mchId;
                    newList.add(printerItem);
                }
                // The delete by gid runs before the save, so the stored set ends up being exactly
                // newList rather than old and new mixed. In the reverse order the fresh rows would
                // be deleted as well.
                DataManager.getInstance().deletePrinterItemsByGid(goodsItem.getMid());
                DataManager.getInstance().savePrinterItems(newList);
            }
        }
        saveGoodsItems(goodsItems);
    }

    /**
     * Same rules as the lookup by order id, keyed on the order number instead: the FinishTime
     * bound applies, and unique() throws on duplicates.
     */
    public OrderRecord getOrderRecordByOrderNo(String orderNo) {
        return orderRecordDao.queryBuilder()
                .where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                        OrderRecordDao.Properties.OrderNo.isNotNull(),
                        OrderRecordDao.Properties.OrderNo.eq(orderNo))
                .build()
                .unique();
    }

    public void saveInfoMches(List<InfoMch> infoMches) {
        if (infoMches != null && !infoMches.isEmpty()) {
            infoMchDao.insertOrReplaceInTx(infoMches);
        }
    }

    /**
     * Not unique: every record for the pid past the FinishTime bound is returned, in no specified
     * order.
     */
    public List<OrderRecord> getOrderRecordsByPid(String pid) {
        return orderRecordDao.queryBuilder()
                .where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                        OrderRecordDao.Properties.Pid.eq(pid),
                        OrderRecordDao.Properties.Pid.isNotNull())
                .list();
    }

    public void saveInputClientMatches(List<InputClientMatch> inputClientMatches) {
        if (inputClientMatches != null && !inputClientMatches.isEmpty()) {
            inputClientMatchDao.insertOrReplaceInTx(inputClientMatches);
        }
    }

    /**
     * The whole pid list goes into a single IN clause without chunking. Pids with no setting are
     * simply absent from the result.
     */
    public List<LocalPidRelatedSetting> getLocalPidRelatedSettings(List<String> pidList) {
        return localPidRelatedSettingDao.queryBuilder()
                .where(LocalPidRelatedSettingDao.Properties.Pid.in(pidList))
                .list();
    }

    public void saveInputGoodsMatches(List<InputGoodsMatch> inputGoodsMatches) {
        if (inputGoodsMatches != null && !inputGoodsMatches.isEmpty()) {
            inputGoodsMatchDao.insertOrReplaceInTx(inputGoodsMatches);
        }
    }

    /**
     * Unlike the OrderRecord lookups, this one has no FinishTime bound. unique() returns null for
     * no match and throws if the order id appears twice.
     */
    public OrderRecordId getOrderRecordIdByOrderId(String orderId) {
        QueryBuilder<OrderRecordId> queryBuilder = orderRecordIdDao.queryBuilder();
        queryBuilder.where(OrderRecordIdDao.Properties.OrderId.eq(orderId));
        return queryBuilder.unique();
    }

    public void saveItemNotes(List<ItemNote> itemNotes) {
        if (itemNotes != null && !itemNotes.isEmpty()) {
            itemNoteDao.insertOrReplaceInTx(itemNotes);
        }
    }

    /**
     * Single IN clause over pidList, with no chunking. The result holds only the pids that have a
     * stored setting.
     */
    public List<LocalPurchaseSetting> getLocalPurchaseSettings(List<String> pidList) {
        return localPurchaseSettingDao.queryBuilder()
                .where(LocalPurchaseSettingDao.Properties.Pid.in(pidList))
                .list();
    }

    /**
     * Reads the whole table with no filter or ordering.
     */
    public List<PidAndGoodsValues> getPidAndGoodsValuesList() {
        return pidAndGoodsValuesDao.queryBuilder().list();
    }

    /**
     * Single IN clause over gidList, with no chunking.
     */
    public List<LocalQuotation> getLocalQuotations(List<Integer> gidList) {
        return localQuotationDao.queryBuilder()
                .where(LocalQuotationDao.Properties.Gid.in(gidList))
                .list();
    }

    /**
     * Clears the table for every uid, whereas getLocalActions reads only one uid.
     */
    public void deleteLocalActions() {
        localActionDao.deleteAll();
    }

    /**
     * Single IN clause over pidList, with no chunking.
     */
    public List<LocalSettlementMethod> getLocalSettlementMethods(List<String> pidList) {
        return localSettlementMethodDao.queryBuilder()
                .where(LocalSettlementMethodDao.Properties.Pid.in(pidList))
                .list();
    }

    /**
     * Single IN clause over oidList, with no chunking. Use getManualEdits for a single oid.
     */
    public List<ManualEdit> getManualEditsByOid(List<String> oidList) {
        return manualEditDao.queryBuilder()
                .where(ManualEditDao.Properties.Oid.in(oidList)).list();
    }

    /**
     * saveInTx rather than insertOrReplace: keyless actions are inserted, and keyed ones update
     * their stored row.
     */
    public void saveLocalActions(List<LocalAction> localActions) {
        if (localActions != null && !localActions.isEmpty()) {
            localActionDao.saveInTx(localActions);
        }
    }
}
