/*
 * Holds one greenDAO data-access object for each of 89 entity types on one shared Database, so
 * callers get every DAO from a single session object. The constructor runs the same steps for each
 * DAO, in a fixed order. It copies the DAO's configuration from the supplied map, gives the copy
 * an identity scope of the requested type, builds the DAO around that copy and this session, and
 * registers the DAO under its entity class in the base session. The config copies are the only
 * per-session state. clear empties their entity caches without touching stored rows, and the
 * getters return the same DAO instances for the session's whole life.
 */
package com.evvilio.zennedor.model;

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
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.GoodsSortExp;
import com.evvilio.network.api.bean.GoodsSortExpDao;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.InfoMchDao;
import com.evvilio.network.api.bean.ItemInfo;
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
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.param.OrderRecordDataDao;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.param.PaymentRecordDao;
import com.evvilio.network.param.ProfitsharingDataItem;
import com.evvilio.network.param.ProfitsharingDataItemDao;
import com.evvilio.network.param.TboxData;
import com.evvilio.network.param.TboxDataDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Extends AbstractDaoSession, which keeps the Database handed to super and the entity-class-to-DAO
 * map that registerDao fills. Inherited generic methods such as insert(entity), load(Class, key),
 * loadAll or getDao(Class) find the right DAO through that map, so an entity type works with them
 * only after it has been registered in the constructor. Entity and DAO classes named without an
 * import resolve from this same package; the bean and param types come from the imported network
 * packages.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session DaoConfig copies, one for each DAO. Each holds the table description its DAO
     * works from, plus the identity scope installed in the constructor. clear reaches the caches
     * only through these fields, so every DAO needs a config field here as well as its DAO field
     * below.
     */
    private final DaoConfig aiPurchaseDaoConfig;
    private final DaoConfig aiQuotationTableDaoConfig;
    private final DaoConfig aidSomeThingDaoConfig;
    private final DaoConfig autoCalcPriceDaoConfig;
    private final DaoConfig billingDefaultUnitDaoConfig;
    private final DaoConfig clientAiQuotationTableDaoConfig;
    private final DaoConfig columnPairCheckedDaoConfig;
    private final DaoConfig commonUsedGoodsItemDaoConfig;
    private final DaoConfig costHistoryDaoConfig;
    private final DaoConfig countSomeThingDaoConfig;
    private final DaoConfig customerDefinitionDaoConfig;
    private final DaoConfig dailyOrderIdSomeThingDaoConfig;
    private final DaoConfig departmentUsedDaoConfig;
    private final DaoConfig gidHistoryDaoConfig;
    private final DaoConfig gidSomeThingDaoConfig;
    private final DaoConfig goodsInStudyDaoConfig;
    private final DaoConfig httpBreakContinueSomeThingDaoConfig;
    private final DaoConfig inputClientMatchDaoConfig;
    private final DaoConfig inputGoodsMatchDaoConfig;
    private final DaoConfig intelliSalesSettingCacheDaoConfig;
    private final DaoConfig interfaceCallStatusDaoConfig;
    private final DaoConfig labelPairCheckedDaoConfig;
    private final DaoConfig labelPrintHistoryDaoConfig;
    private final DaoConfig localAccessOSSDaoConfig;
    private final DaoConfig localActionDaoConfig;
    private final DaoConfig localDecimalFormatDaoConfig;
    private final DaoConfig localPidRelatedSettingDaoConfig;
    private final DaoConfig localPrintDaoConfig;
    private final DaoConfig localPurchaseSettingDaoConfig;
    private final DaoConfig localQuotationDaoConfig;
    private final DaoConfig localSettlementMethodDaoConfig;
    private final DaoConfig manualEditDaoConfig;
    private final DaoConfig oidSomeThingDaoConfig;
    private final DaoConfig orderFormatSettingDaoConfig;
    private final DaoConfig orderRecordIdDaoConfig;
    private final DaoConfig pageIdDaoConfig;
    private final DaoConfig pageSomeThingDaoConfig;
    private final DaoConfig pendingOrderDaoConfig;
    private final DaoConfig pidAndGidSomeThingDaoConfig;
    private final DaoConfig pidAndGoodsValuesDaoConfig;
    private final DaoConfig pidBranchIdSubNameSomeThingDaoConfig;
    private final DaoConfig pidSomeThingDaoConfig;
    private final DaoConfig pidSubNameSomeThingDaoConfig;
    private final DaoConfig priceCalDaoConfig;
    private final DaoConfig priceHistoryDaoConfig;
    private final DaoConfig printCountDaoConfig;
    private final DaoConfig printModuleDaoConfig;
    private final DaoConfig quickGoodsMatchDaoConfig;
    private final DaoConfig quickNoteDaoConfig;
    private final DaoConfig quotationLearningDaoConfig;
    private final DaoConfig routeIndexDaoConfig;
    private final DaoConfig sidSomeThingDaoConfig;
    private final DaoConfig singlePendingDataDaoConfig;
    private final DaoConfig someCacheDaoConfig;
    private final DaoConfig sortCrateOptionDaoConfig;
    private final DaoConfig sortNoteDaoConfig;
    private final DaoConfig sortRecordListDaoConfig;
    private final DaoConfig sortRecordSomeThingDaoConfig;
    private final DaoConfig stockAppraisalPriceDaoConfig;
    private final DaoConfig stockDiscountDaoConfig;
    private final DaoConfig tableItemDaoConfig;
    private final DaoConfig teamItemDaoConfig;
    private final DaoConfig textParseSettingDaoConfig;
    private final DaoConfig uidSomeThingDaoConfig;
    private final DaoConfig unitCompleteItemDaoConfig;
    private final DaoConfig unitConversionDaoConfig;
    /**
     * From here the configs serve entities imported from the network bean package. They are set
     * up, scoped and cleared exactly like the local ones; only the package of the entity and DAO
     * classes differs.
     */
    private final DaoConfig branchItemDaoConfig;
    private final DaoConfig cardGoodsDaoConfig;
    private final DaoConfig comDetailDaoConfig;
    private final DaoConfig consumptionDetailDaoConfig;
    private final DaoConfig goodsItemDaoConfig;
    private final DaoConfig goodsSortDaoConfig;
    private final DaoConfig goodsSortExpDaoConfig;
    private final DaoConfig infoMchDaoConfig;
    private final DaoConfig itemInfoDaoConfig;
    private final DaoConfig mappingDaoConfig;
    private final DaoConfig mchKindItemDaoConfig;
    private final DaoConfig orderGoodsPriceItemDaoConfig;
    private final DaoConfig orderRecordDaoConfig;
    private final DaoConfig printerItemDaoConfig;
    private final DaoConfig traceListDaoConfig;
    /**
     * Configs for the entities imported from the network param package, the last group in every
     * list of this class.
     */
    private final DaoConfig customerInfoDaoConfig;
    private final DaoConfig deliveryTimeDaoConfig;
    private final DaoConfig itemNoteDaoConfig;
    private final DaoConfig itemSendDaoConfig;
    private final DaoConfig orderRecordDataDaoConfig;
    private final DaoConfig paymentRecordDaoConfig;
    private final DaoConfig profitsharingDataItemDaoConfig;
    private final DaoConfig tboxDataDaoConfig;
    /**
     * The DAO instances, each built once in the constructor from the matching config above and
     * marked final. A constructor call with new never yields null, so once construction finishes
     * no DAO field is null and every getter returns the same object on each call.
     */
    private final AiPurchaseDao aiPurchaseDao;
    private final AiQuotationTableDao aiQuotationTableDao;
    private final AidSomeThingDao aidSomeThingDao;
    private final AutoCalcPriceDao autoCalcPriceDao;
    private final BillingDefaultUnitDao billingDefaultUnitDao;
    private final ClientAiQuotationTableDao clientAiQuotationTableDao;
    private final ColumnPairCheckedDao columnPairCheckedDao;
    private final CommonUsedGoodsItemDao commonUsedGoodsItemDao;
    private final CostHistoryDao costHistoryDao;
    private final CountSomeThingDao countSomeThingDao;
    private final CustomerDefinitionDao customerDefinitionDao;
    private final DailyOrderIdSomeThingDao dailyOrderIdSomeThingDao;
    private final DepartmentUsedDao departmentUsedDao;
    private final GidHistoryDao gidHistoryDao;
    private final GidSomeThingDao gidSomeThingDao;
    private final GoodsInStudyDao goodsInStudyDao;
    private final HttpBreakContinueSomeThingDao httpBreakContinueSomeThingDao;
    private final InputClientMatchDao inputClientMatchDao;
    private final InputGoodsMatchDao inputGoodsMatchDao;
    private final IntelliSalesSettingCacheDao intelliSalesSettingCacheDao;
    private final InterfaceCallStatusDao interfaceCallStatusDao;
    private final LabelPairCheckedDao labelPairCheckedDao;
    private final LabelPrintHistoryDao labelPrintHistoryDao;
    private final LocalAccessOSSDao localAccessOSSDao;
    private final LocalActionDao localActionDao;
    private final LocalDecimalFormatDao localDecimalFormatDao;
    private final LocalPidRelatedSettingDao localPidRelatedSettingDao;
    private final LocalPrintDao localPrintDao;
    private final LocalPurchaseSettingDao localPurchaseSettingDao;
    private final LocalQuotationDao localQuotationDao;
    private final LocalSettlementMethodDao localSettlementMethodDao;
    private final ManualEditDao manualEditDao;
    private final OidSomeThingDao oidSomeThingDao;
    private final OrderFormatSettingDao orderFormatSettingDao;
    private final OrderRecordIdDao orderRecordIdDao;
    private final PageIdDao pageIdDao;
    private final PageSomeThingDao pageSomeThingDao;
    private final PendingOrderDao pendingOrderDao;
    private final PidAndGidSomeThingDao pidAndGidSomeThingDao;
    private final PidAndGoodsValuesDao pidAndGoodsValuesDao;
    private final PidBranchIdSubNameSomeThingDao pidBranchIdSubNameSomeThingDao;
    private final PidSomeThingDao pidSomeThingDao;
    private final PidSubNameSomeThingDao pidSubNameSomeThingDao;
    private final PriceCalDao priceCalDao;
    private final PriceHistoryDao priceHistoryDao;
    private final PrintCountDao printCountDao;
    private final PrintModuleDao printModuleDao;
    private final QuickGoodsMatchDao quickGoodsMatchDao;
    private final QuickNoteDao quickNoteDao;
    private final QuotationLearningDao quotationLearningDao;
    private final RouteIndexDao routeIndexDao;
    private final SidSomeThingDao sidSomeThingDao;
    private final SinglePendingDataDao singlePendingDataDao;
    private final SomeCacheDao someCacheDao;
    private final SortCrateOptionDao sortCrateOptionDao;
    private final SortNoteDao sortNoteDao;
    private final SortRecordListDao sortRecordListDao;
    private final SortRecordSomeThingDao sortRecordSomeThingDao;
    private final StockAppraisalPriceDao stockAppraisalPriceDao;
    private final StockDiscountDao stockDiscountDao;
    private final TableItemDao tableItemDao;
    private final TeamItemDao teamItemDao;
    private final TextParseSettingDao textParseSettingDao;
    private final UidSomeThingDao uidSomeThingDao;
    private final UnitCompleteItemDao unitCompleteItemDao;
    private final UnitConversionDao unitConversionDao;
    /**
     * DAOs for the bean-package entities, typed with the imported DAO classes.
     */
    private final BranchItemDao branchItemDao;
    private final CardGoodsDao cardGoodsDao;
    private final ComDetailDao comDetailDao;
    private final ConsumptionDetailDao consumptionDetailDao;
    private final GoodsItemDao goodsItemDao;
    private final GoodsSortDao goodsSortDao;
    private final GoodsSortExpDao goodsSortExpDao;
    private final InfoMchDao infoMchDao;
    private final ItemInfoDao itemInfoDao;
    private final MappingDao mappingDao;
    private final MchKindItemDao mchKindItemDao;
    private final OrderGoodsPriceItemDao orderGoodsPriceItemDao;
    private final OrderRecordDao orderRecordDao;
    private final PrinterItemDao printerItemDao;
    private final TraceListDao traceListDao;
    /**
     * DAOs for the param-package entities.
     */
    private final CustomerInfoDao customerInfoDao;
    private final DeliveryTimeDao deliveryTimeDao;
    private final ItemNoteDao itemNoteDao;
    private final ItemSendDao itemSendDao;
    private final OrderRecordDataDao orderRecordDataDao;
    private final PaymentRecordDao paymentRecordDao;
    private final ProfitsharingDataItemDao profitsharingDataItemDao;
    private final TboxDataDao tboxDataDao;

    /**
     * Callers pass the shared Database, one IdentityScopeType applied to every DAO, and a map from
     * each DAO class to its master DaoConfig. The map must contain an entry for all 89 DAO classes
     * used below. A missing entry makes get return null, and the clone call on it throws
     * NullPointerException, so no session is returned. For example, if only TboxDataDao.class were
     * missing, all earlier configs would already be cloned and scoped when the exception stopped
     * construction at that last pair.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Java requires the super call to come first. It stores the Database in the base session,
        // where the inherited transaction and query helpers use it.
        super(db);

        // Cloning gives this session its own DaoConfig, so the identity scope installed next
        // attaches to this copy only. The map's config is left as it was for any other session
        // built from the same map. Each later pair repeats this clone-then-scope step for another
        // DAO class.
        aiPurchaseDaoConfig = daoConfigMap.get(AiPurchaseDao.class).clone();
        // With IdentityScopeType.Session this creates an entity cache keyed by primary key,
        // long-keyed for numeric keys and object-keyed otherwise. Loading the same row twice
        // through this session then yields one shared Java object. With IdentityScopeType.None no
        // cache is created and each load builds a new object. Because the single type parameter
        // feeds every pair, all DAOs in one session either cache or do not.
        aiPurchaseDaoConfig.initIdentityScope(type);

        aiQuotationTableDaoConfig = daoConfigMap.get(AiQuotationTableDao.class).clone();
        aiQuotationTableDaoConfig.initIdentityScope(type);

        aidSomeThingDaoConfig = daoConfigMap.get(AidSomeThingDao.class).clone();
        aidSomeThingDaoConfig.initIdentityScope(type);

        autoCalcPriceDaoConfig = daoConfigMap.get(AutoCalcPriceDao.class).clone();
        autoCalcPriceDaoConfig.initIdentityScope(type);

        billingDefaultUnitDaoConfig = daoConfigMap.get(BillingDefaultUnitDao.class).clone();
        billingDefaultUnitDaoConfig.initIdentityScope(type);

        clientAiQuotationTableDaoConfig = daoConfigMap.get(ClientAiQuotationTableDao.class).clone();
        clientAiQuotationTableDaoConfig.initIdentityScope(type);

        columnPairCheckedDaoConfig = daoConfigMap.get(ColumnPairCheckedDao.class).clone();
        columnPairCheckedDaoConfig.initIdentityScope(type);

        commonUsedGoodsItemDaoConfig = daoConfigMap.get(CommonUsedGoodsItemDao.class).clone();
        commonUsedGoodsItemDaoConfig.initIdentityScope(type);

        costHistoryDaoConfig = daoConfigMap.get(CostHistoryDao.class).clone();
        costHistoryDaoConfig.initIdentityScope(type);

        countSomeThingDaoConfig = daoConfigMap.get(CountSomeThingDao.class).clone();
        countSomeThingDaoConfig.initIdentityScope(type);

        customerDefinitionDaoConfig = daoConfigMap.get(CustomerDefinitionDao.class).clone();
        customerDefinitionDaoConfig.initIdentityScope(type);

        dailyOrderIdSomeThingDaoConfig = daoConfigMap.get(DailyOrderIdSomeThingDao.class).clone();
        dailyOrderIdSomeThingDaoConfig.initIdentityScope(type);

        departmentUsedDaoConfig = daoConfigMap.get(DepartmentUsedDao.class).clone();
        departmentUsedDaoConfig.initIdentityScope(type);

        gidHistoryDaoConfig = daoConfigMap.get(GidHistoryDao.class).clone();
        gidHistoryDaoConfig.initIdentityScope(type);

        gidSomeThingDaoConfig = daoConfigMap.get(GidSomeThingDao.class).clone();
        gidSomeThingDaoConfig.initIdentityScope(type);

        goodsInStudyDaoConfig = daoConfigMap.get(GoodsInStudyDao.class).clone();
        goodsInStudyDaoConfig.initIdentityScope(type);

        // Long class names change nothing here: each pair only needs its own DAO class as the map
        // key and its own config field as the target. Swapping two keys would give a DAO another
        // table's description.
        httpBreakContinueSomeThingDaoConfig = daoConfigMap.get(HttpBreakContinueSomeThingDao.class).clone();
        httpBreakContinueSomeThingDaoConfig.initIdentityScope(type);

        inputClientMatchDaoConfig = daoConfigMap.get(InputClientMatchDao.class).clone();
        inputClientMatchDaoConfig.initIdentityScope(type);

        inputGoodsMatchDaoConfig = daoConfigMap.get(InputGoodsMatchDao.class).clone();
        inputGoodsMatchDaoConfig.initIdentityScope(type);

        intelliSalesSettingCacheDaoConfig = daoConfigMap.get(IntelliSalesSettingCacheDao.class).clone();
        intelliSalesSettingCacheDaoConfig.initIdentityScope(type);

        interfaceCallStatusDaoConfig = daoConfigMap.get(InterfaceCallStatusDao.class).clone();
        interfaceCallStatusDaoConfig.initIdentityScope(type);

        labelPairCheckedDaoConfig = daoConfigMap.get(LabelPairCheckedDao.class).clone();
        labelPairCheckedDaoConfig.initIdentityScope(type);

        labelPrintHistoryDaoConfig = daoConfigMap.get(LabelPrintHistoryDao.class).clone();
        labelPrintHistoryDaoConfig.initIdentityScope(type);

        localAccessOSSDaoConfig = daoConfigMap.get(LocalAccessOSSDao.class).clone();
        localAccessOSSDaoConfig.initIdentityScope(type);

        localActionDaoConfig = daoConfigMap.get(LocalActionDao.class).clone();
        localActionDaoConfig.initIdentityScope(type);

        localDecimalFormatDaoConfig = daoConfigMap.get(LocalDecimalFormatDao.class).clone();
        localDecimalFormatDaoConfig.initIdentityScope(type);

        localPidRelatedSettingDaoConfig = daoConfigMap.get(LocalPidRelatedSettingDao.class).clone();
        localPidRelatedSettingDaoConfig.initIdentityScope(type);

        localPrintDaoConfig = daoConfigMap.get(LocalPrintDao.class).clone();
        localPrintDaoConfig.initIdentityScope(type);

        localPurchaseSettingDaoConfig = daoConfigMap.get(LocalPurchaseSettingDao.class).clone();
        localPurchaseSettingDaoConfig.initIdentityScope(type);

        localQuotationDaoConfig = daoConfigMap.get(LocalQuotationDao.class).clone();
        localQuotationDaoConfig.initIdentityScope(type);

        localSettlementMethodDaoConfig = daoConfigMap.get(LocalSettlementMethodDao.class).clone();
        localSettlementMethodDaoConfig.initIdentityScope(type);

        manualEditDaoConfig = daoConfigMap.get(ManualEditDao.class).clone();
        manualEditDaoConfig.initIdentityScope(type);

        oidSomeThingDaoConfig = daoConfigMap.get(OidSomeThingDao.class).clone();
        oidSomeThingDaoConfig.initIdentityScope(type);

        orderFormatSettingDaoConfig = daoConfigMap.get(OrderFormatSettingDao.class).clone();
        orderFormatSettingDaoConfig.initIdentityScope(type);

        orderRecordIdDaoConfig = daoConfigMap.get(OrderRecordIdDao.class).clone();
        orderRecordIdDaoConfig.initIdentityScope(type);

        pageIdDaoConfig = daoConfigMap.get(PageIdDao.class).clone();
        pageIdDaoConfig.initIdentityScope(type);

        pageSomeThingDaoConfig = daoConfigMap.get(PageSomeThingDao.class).clone();
        pageSomeThingDaoConfig.initIdentityScope(type);

        pendingOrderDaoConfig = daoConfigMap.get(PendingOrderDao.class).clone();
        pendingOrderDaoConfig.initIdentityScope(type);

        pidAndGidSomeThingDaoConfig = daoConfigMap.get(PidAndGidSomeThingDao.class).clone();
        pidAndGidSomeThingDaoConfig.initIdentityScope(type);

        pidAndGoodsValuesDaoConfig = daoConfigMap.get(PidAndGoodsValuesDao.class).clone();
        pidAndGoodsValuesDaoConfig.initIdentityScope(type);

        pidBranchIdSubNameSomeThingDaoConfig = daoConfigMap.get(PidBranchIdSubNameSomeThingDao.class).clone();
        pidBranchIdSubNameSomeThingDaoConfig.initIdentityScope(type);

        pidSomeThingDaoConfig = daoConfigMap.get(PidSomeThingDao.class).clone();
        pidSomeThingDaoConfig.initIdentityScope(type);

        pidSubNameSomeThingDaoConfig = daoConfigMap.get(PidSubNameSomeThingDao.class).clone();
        pidSubNameSomeThingDaoConfig.initIdentityScope(type);

        priceCalDaoConfig = daoConfigMap.get(PriceCalDao.class).clone();
        priceCalDaoConfig.initIdentityScope(type);

        priceHistoryDaoConfig = daoConfigMap.get(PriceHistoryDao.class).clone();
        priceHistoryDaoConfig.initIdentityScope(type);

        printCountDaoConfig = daoConfigMap.get(PrintCountDao.class).clone();
        printCountDaoConfig.initIdentityScope(type);

        printModuleDaoConfig = daoConfigMap.get(PrintModuleDao.class).clone();
        printModuleDaoConfig.initIdentityScope(type);

        quickGoodsMatchDaoConfig = daoConfigMap.get(QuickGoodsMatchDao.class).clone();
        quickGoodsMatchDaoConfig.initIdentityScope(type);

        quickNoteDaoConfig = daoConfigMap.get(QuickNoteDao.class).clone();
        quickNoteDaoConfig.initIdentityScope(type);

        quotationLearningDaoConfig = daoConfigMap.get(QuotationLearningDao.class).clone();
        quotationLearningDaoConfig.initIdentityScope(type);

        routeIndexDaoConfig = daoConfigMap.get(RouteIndexDao.class).clone();
        routeIndexDaoConfig.initIdentityScope(type);

        sidSomeThingDaoConfig = daoConfigMap.get(SidSomeThingDao.class).clone();
        sidSomeThingDaoConfig.initIdentityScope(type);

        singlePendingDataDaoConfig = daoConfigMap.get(SinglePendingDataDao.class).clone();
        singlePendingDataDaoConfig.initIdentityScope(type);

        someCacheDaoConfig = daoConfigMap.get(SomeCacheDao.class).clone();
        someCacheDaoConfig.initIdentityScope(type);

        sortCrateOptionDaoConfig = daoConfigMap.get(SortCrateOptionDao.class).clone();
        sortCrateOptionDaoConfig.initIdentityScope(type);

        sortNoteDaoConfig = daoConfigMap.get(SortNoteDao.class).clone();
        sortNoteDaoConfig.initIdentityScope(type);

        sortRecordListDaoConfig = daoConfigMap.get(SortRecordListDao.class).clone();
        sortRecordListDaoConfig.initIdentityScope(type);

        sortRecordSomeThingDaoConfig = daoConfigMap.get(SortRecordSomeThingDao.class).clone();
        sortRecordSomeThingDaoConfig.initIdentityScope(type);

        stockAppraisalPriceDaoConfig = daoConfigMap.get(StockAppraisalPriceDao.class).clone();
        stockAppraisalPriceDaoConfig.initIdentityScope(type);

        stockDiscountDaoConfig = daoConfigMap.get(StockDiscountDao.class).clone();
        stockDiscountDaoConfig.initIdentityScope(type);

        tableItemDaoConfig = daoConfigMap.get(TableItemDao.class).clone();
        tableItemDaoConfig.initIdentityScope(type);

        teamItemDaoConfig = daoConfigMap.get(TeamItemDao.class).clone();
        teamItemDaoConfig.initIdentityScope(type);

        textParseSettingDaoConfig = daoConfigMap.get(TextParseSettingDao.class).clone();
        textParseSettingDaoConfig.initIdentityScope(type);

        uidSomeThingDaoConfig = daoConfigMap.get(UidSomeThingDao.class).clone();
        uidSomeThingDaoConfig.initIdentityScope(type);

        unitCompleteItemDaoConfig = daoConfigMap.get(UnitCompleteItemDao.class).clone();
        unitCompleteItemDaoConfig.initIdentityScope(type);

        unitConversionDaoConfig = daoConfigMap.get(UnitConversionDao.class).clone();
        unitConversionDaoConfig.initIdentityScope(type);

        // The same clone-then-scope pairs for the bean-package DAOs. The order among pairs does
        // not matter. What matters is that every pair finishes before the DAO constructors run.
        branchItemDaoConfig = daoConfigMap.get(BranchItemDao.class).clone();
        branchItemDaoConfig.initIdentityScope(type);

        cardGoodsDaoConfig = daoConfigMap.get(CardGoodsDao.class).clone();
        cardGoodsDaoConfig.initIdentityScope(type);

        comDetailDaoConfig = daoConfigMap.get(ComDetailDao.class).clone();
        comDetailDaoConfig.initIdentityScope(type);

        consumptionDetailDaoConfig = daoConfigMap.get(ConsumptionDetailDao.class).clone();
        consumptionDetailDaoConfig.initIdentityScope(type);

        goodsItemDaoConfig = daoConfigMap.get(GoodsItemDao.class).clone();
        goodsItemDaoConfig.initIdentityScope(type);

        goodsSortDaoConfig = daoConfigMap.get(GoodsSortDao.class).clone();
        goodsSortDaoConfig.initIdentityScope(type);

        goodsSortExpDaoConfig = daoConfigMap.get(GoodsSortExpDao.class).clone();
        goodsSortExpDaoConfig.initIdentityScope(type);

        infoMchDaoConfig = daoConfigMap.get(InfoMchDao.class).clone();
        infoMchDaoConfig.initIdentityScope(type);

        itemInfoDaoConfig = daoConfigMap.get(ItemInfoDao.class).clone();
        itemInfoDaoConfig.initIdentityScope(type);

        mappingDaoConfig = daoConfigMap.get(MappingDao.class).clone();
        mappingDaoConfig.initIdentityScope(type);

        mchKindItemDaoConfig = daoConfigMap.get(MchKindItemDao.class).clone();
        mchKindItemDaoConfig.initIdentityScope(type);

        orderGoodsPriceItemDaoConfig = daoConfigMap.get(OrderGoodsPriceItemDao.class).clone();
        orderGoodsPriceItemDaoConfig.initIdentityScope(type);

        orderRecordDaoConfig = daoConfigMap.get(OrderRecordDao.class).clone();
        orderRecordDaoConfig.initIdentityScope(type);

        printerItemDaoConfig = daoConfigMap.get(PrinterItemDao.class).clone();
        printerItemDaoConfig.initIdentityScope(type);

        traceListDaoConfig = daoConfigMap.get(TraceListDao.class).clone();
        traceListDaoConfig.initIdentityScope(type);

        // Pairs for the param-package DAOs. The map must hold these keys too, even though their
        // classes come from another package.
        customerInfoDaoConfig = daoConfigMap.get(CustomerInfoDao.class).clone();
        customerInfoDaoConfig.initIdentityScope(type);

        deliveryTimeDaoConfig = daoConfigMap.get(DeliveryTimeDao.class).clone();
        deliveryTimeDaoConfig.initIdentityScope(type);

        itemNoteDaoConfig = daoConfigMap.get(ItemNoteDao.class).clone();
        itemNoteDaoConfig.initIdentityScope(type);

        itemSendDaoConfig = daoConfigMap.get(ItemSendDao.class).clone();
        itemSendDaoConfig.initIdentityScope(type);

        orderRecordDataDaoConfig = daoConfigMap.get(OrderRecordDataDao.class).clone();
        orderRecordDataDaoConfig.initIdentityScope(type);

        paymentRecordDaoConfig = daoConfigMap.get(PaymentRecordDao.class).clone();
        paymentRecordDaoConfig.initIdentityScope(type);

        profitsharingDataItemDaoConfig = daoConfigMap.get(ProfitsharingDataItemDao.class).clone();
        profitsharingDataItemDaoConfig.initIdentityScope(type);

        // Last config pair. After it, all 89 copies exist with their scopes set, which the DAO
        // constructors below depend on.
        tboxDataDaoConfig = daoConfigMap.get(TboxDataDao.class).clone();
        tboxDataDaoConfig.initIdentityScope(type);

        // Each DAO gets its own cloned config and this session. The config steps above must
        // already have run, because the DAO reads its table details and identity scope from the
        // config it receives when it is built. The session reference is stored in the base
        // AbstractDao, which ties the DAO to this session rather than to any other session built
        // from the same map.
        aiPurchaseDao = new AiPurchaseDao(aiPurchaseDaoConfig, this);
        aiQuotationTableDao = new AiQuotationTableDao(aiQuotationTableDaoConfig, this);
        aidSomeThingDao = new AidSomeThingDao(aidSomeThingDaoConfig, this);
        autoCalcPriceDao = new AutoCalcPriceDao(autoCalcPriceDaoConfig, this);
        billingDefaultUnitDao = new BillingDefaultUnitDao(billingDefaultUnitDaoConfig, this);
        clientAiQuotationTableDao = new ClientAiQuotationTableDao(clientAiQuotationTableDaoConfig, this);
        columnPairCheckedDao = new ColumnPairCheckedDao(columnPairCheckedDaoConfig, this);
        commonUsedGoodsItemDao = new CommonUsedGoodsItemDao(commonUsedGoodsItemDaoConfig, this);
        costHistoryDao = new CostHistoryDao(costHistoryDaoConfig, this);
        countSomeThingDao = new CountSomeThingDao(countSomeThingDaoConfig, this);
        customerDefinitionDao = new CustomerDefinitionDao(customerDefinitionDaoConfig, this);
        dailyOrderIdSomeThingDao = new DailyOrderIdSomeThingDao(dailyOrderIdSomeThingDaoConfig, this);
        departmentUsedDao = new DepartmentUsedDao(departmentUsedDaoConfig, this);
        gidHistoryDao = new GidHistoryDao(gidHistoryDaoConfig, this);
        gidSomeThingDao = new GidSomeThingDao(gidSomeThingDaoConfig, this);
        goodsInStudyDao = new GoodsInStudyDao(goodsInStudyDaoConfig, this);
        httpBreakContinueSomeThingDao = new HttpBreakContinueSomeThingDao(httpBreakContinueSomeThingDaoConfig, this);
        inputClientMatchDao = new InputClientMatchDao(inputClientMatchDaoConfig, this);
        inputGoodsMatchDao = new InputGoodsMatchDao(inputGoodsMatchDaoConfig, this);
        intelliSalesSettingCacheDao = new IntelliSalesSettingCacheDao(intelliSalesSettingCacheDaoConfig, this);
        interfaceCallStatusDao = new InterfaceCallStatusDao(interfaceCallStatusDaoConfig, this);
        labelPairCheckedDao = new LabelPairCheckedDao(labelPairCheckedDaoConfig, this);
        labelPrintHistoryDao = new LabelPrintHistoryDao(labelPrintHistoryDaoConfig, this);
        localAccessOSSDao = new LocalAccessOSSDao(localAccessOSSDaoConfig, this);
        localActionDao = new LocalActionDao(localActionDaoConfig, this);
        localDecimalFormatDao = new LocalDecimalFormatDao(localDecimalFormatDaoConfig, this);
        localPidRelatedSettingDao = new LocalPidRelatedSettingDao(localPidRelatedSettingDaoConfig, this);
        localPrintDao = new LocalPrintDao(localPrintDaoConfig, this);
        localPurchaseSettingDao = new LocalPurchaseSettingDao(localPurchaseSettingDaoConfig, this);
        localQuotationDao = new LocalQuotationDao(localQuotationDaoConfig, this);
        localSettlementMethodDao = new LocalSettlementMethodDao(localSettlementMethodDaoConfig, this);
        manualEditDao = new ManualEditDao(manualEditDaoConfig, this);
        oidSomeThingDao = new OidSomeThingDao(oidSomeThingDaoConfig, this);
        orderFormatSettingDao = new OrderFormatSettingDao(orderFormatSettingDaoConfig, this);
        orderRecordIdDao = new OrderRecordIdDao(orderRecordIdDaoConfig, this);
        pageIdDao = new PageIdDao(pageIdDaoConfig, this);
        pageSomeThingDao = new PageSomeThingDao(pageSomeThingDaoConfig, this);
        pendingOrderDao = new PendingOrderDao(pendingOrderDaoConfig, this);
        pidAndGidSomeThingDao = new PidAndGidSomeThingDao(pidAndGidSomeThingDaoConfig, this);
        pidAndGoodsValuesDao = new PidAndGoodsValuesDao(pidAndGoodsValuesDaoConfig, this);
        pidBranchIdSubNameSomeThingDao = new PidBranchIdSubNameSomeThingDao(pidBranchIdSubNameSomeThingDaoConfig, this);
        pidSomeThingDao = new PidSomeThingDao(pidSomeThingDaoConfig, this);
        pidSubNameSomeThingDao = new PidSubNameSomeThingDao(pidSubNameSomeThingDaoConfig, this);
        priceCalDao = new PriceCalDao(priceCalDaoConfig, this);
        priceHistoryDao = new PriceHistoryDao(priceHistoryDaoConfig, this);
        printCountDao = new PrintCountDao(printCountDaoConfig, this);
        printModuleDao = new PrintModuleDao(printModuleDaoConfig, this);
        quickGoodsMatchDao = new QuickGoodsMatchDao(quickGoodsMatchDaoConfig, this);
        quickNoteDao = new QuickNoteDao(quickNoteDaoConfig, this);
        quotationLearningDao = new QuotationLearningDao(quotationLearningDaoConfig, this);
        routeIndexDao = new RouteIndexDao(routeIndexDaoConfig, this);
        sidSomeThingDao = new SidSomeThingDao(sidSomeThingDaoConfig, this);
        singlePendingDataDao = new SinglePendingDataDao(singlePendingDataDaoConfig, this);
        someCacheDao = new SomeCacheDao(someCacheDaoConfig, this);
        sortCrateOptionDao = new SortCrateOptionDao(sortCrateOptionDaoConfig, this);
        sortNoteDao = new SortNoteDao(sortNoteDaoConfig, this);
        sortRecordListDao = new SortRecordListDao(sortRecordListDaoConfig, this);
        sortRecordSomeThingDao = new SortRecordSomeThingDao(sortRecordSomeThingDaoConfig, this);
        stockAppraisalPriceDao = new StockAppraisalPriceDao(stockAppraisalPriceDaoConfig, this);
        stockDiscountDao = new StockDiscountDao(stockDiscountDaoConfig, this);
        tableItemDao = new TableItemDao(tableItemDaoConfig, this);
        teamItemDao = new TeamItemDao(teamItemDaoConfig, this);
        textParseSettingDao = new TextParseSettingDao(textParseSettingDaoConfig, this);
        uidSomeThingDao = new UidSomeThingDao(uidSomeThingDaoConfig, this);
        unitCompleteItemDao = new UnitCompleteItemDao(unitCompleteItemDaoConfig, this);
        unitConversionDao = new UnitConversionDao(unitConversionDaoConfig, this);
        // DAOs for the bean-package entities, built the same way from their cloned configs.
        branchItemDao = new BranchItemDao(branchItemDaoConfig, this);
        cardGoodsDao = new CardGoodsDao(cardGoodsDaoConfig, this);
        comDetailDao = new ComDetailDao(comDetailDaoConfig, this);
        consumptionDetailDao = new ConsumptionDetailDao(consumptionDetailDaoConfig, this);
        goodsItemDao = new GoodsItemDao(goodsItemDaoConfig, this);
        goodsSortDao = new GoodsSortDao(goodsSortDaoConfig, this);
        goodsSortExpDao = new GoodsSortExpDao(goodsSortExpDaoConfig, this);
        infoMchDao = new InfoMchDao(infoMchDaoConfig, this);
        itemInfoDao = new ItemInfoDao(itemInfoDaoConfig, this);
        mappingDao = new MappingDao(mappingDaoConfig, this);
        mchKindItemDao = new MchKindItemDao(mchKindItemDaoConfig, this);
        orderGoodsPriceItemDao = new OrderGoodsPriceItemDao(orderGoodsPriceItemDaoConfig, this);
        orderRecordDao = new OrderRecordDao(orderRecordDaoConfig, this);
        printerItemDao = new PrinterItemDao(printerItemDaoConfig, this);
        traceListDao = new TraceListDao(traceListDaoConfig, this);
        // DAOs for the param-package entities, the last to be built before registration starts.
        customerInfoDao = new CustomerInfoDao(customerInfoDaoConfig, this);
        deliveryTimeDao = new DeliveryTimeDao(deliveryTimeDaoConfig, this);
        itemNoteDao = new ItemNoteDao(itemNoteDaoConfig, this);
        itemSendDao = new ItemSendDao(itemSendDaoConfig, this);
        orderRecordDataDao = new OrderRecordDataDao(orderRecordDataDaoConfig, this);
        paymentRecordDao = new PaymentRecordDao(paymentRecordDaoConfig, this);
        profitsharingDataItemDao = new ProfitsharingDataItemDao(profitsharingDataItemDaoConfig, this);
        tboxDataDao = new TboxDataDao(tboxDataDaoConfig, this);

        // registerDao puts the entity class and its DAO into the base session's map. Without this
        // step, getDao(Class) and generic calls such as insert(entity) or load(Class, key) for
        // that entity would fail to find a DAO, although the typed getter would still return it.
        // Registration uses the DAOs just built, so it must follow them. Each entity class is
        // registered with the DAO built from its own config.
        registerDao(AiPurchase.class, aiPurchaseDao);
        registerDao(AiQuotationTable.class, aiQuotationTableDao);
        registerDao(AidSomeThing.class, aidSomeThingDao);
        registerDao(AutoCalcPrice.class, autoCalcPriceDao);
        registerDao(BillingDefaultUnit.class, billingDefaultUnitDao);
        registerDao(ClientAiQuotationTable.class, clientAiQuotationTableDao);
        registerDao(ColumnPairChecked.class, columnPairCheckedDao);
        registerDao(CommonUsedGoodsItem.class, commonUsedGoodsItemDao);
        registerDao(CostHistory.class, costHistoryDao);
        registerDao(CountSomeThing.class, countSomeThingDao);
        registerDao(CustomerDefinition.class, customerDefinitionDao);
        registerDao(DailyOrderIdSomeThing.class, dailyOrderIdSomeThingDao);
        registerDao(DepartmentUsed.class, departmentUsedDao);
        registerDao(GidHistory.class, gidHistoryDao);
        registerDao(GidSomeThing.class, gidSomeThingDao);
        registerDao(GoodsInStudy.class, goodsInStudyDao);
        registerDao(HttpBreakContinueSomeThing.class, httpBreakContinueSomeThingDao);
        registerDao(InputClientMatch.class, inputClientMatchDao);
        registerDao(InputGoodsMatch.class, inputGoodsMatchDao);
        registerDao(IntelliSalesSettingCache.class, intelliSalesSettingCacheDao);
        registerDao(InterfaceCallStatus.class, interfaceCallStatusDao);
        registerDao(LabelPairChecked.class, labelPairCheckedDao);
        registerDao(LabelPrintHistory.class, labelPrintHistoryDao);
        registerDao(LocalAccessOSS.class, localAccessOSSDao);
        registerDao(LocalAction.class, localActionDao);
        registerDao(LocalDecimalFormat.class, localDecimalFormatDao);
        registerDao(LocalPidRelatedSetting.class, localPidRelatedSettingDao);
        registerDao(LocalPrint.class, localPrintDao);
        registerDao(LocalPurchaseSetting.class, localPurchaseSettingDao);
        registerDao(LocalQuotation.class, localQuotationDao);
        registerDao(LocalSettlementMethod.class, localSettlementMethodDao);
        registerDao(ManualEdit.class, manualEditDao);
        registerDao(OidSomeThing.class, oidSomeThingDao);
        registerDao(OrderFormatSetting.class, orderFormatSettingDao);
        registerDao(OrderRecordId.class, orderRecordIdDao);
        registerDao(PageId.class, pageIdDao);
        registerDao(PageSomeThing.class, pageSomeThingDao);
        registerDao(PendingOrder.class, pendingOrderDao);
        registerDao(PidAndGidSomeThing.class, pidAndGidSomeThingDao);
        registerDao(PidAndGoodsValues.class, pidAndGoodsValuesDao);
        registerDao(PidBranchIdSubNameSomeThing.class, pidBranchIdSubNameSomeThingDao);
        registerDao(PidSomeThing.class, pidSomeThingDao);
        registerDao(PidSubNameSomeThing.class, pidSubNameSomeThingDao);
        registerDao(PriceCal.class, priceCalDao);
        registerDao(PriceHistory.class, priceHistoryDao);
        registerDao(PrintCount.class, printCountDao);
        registerDao(PrintModule.class, printModuleDao);
        registerDao(QuickGoodsMatch.class, quickGoodsMatchDao);
        registerDao(QuickNote.class, quickNoteDao);
        registerDao(QuotationLearning.class, quotationLearningDao);
        registerDao(RouteIndex.class, routeIndexDao);
        registerDao(SidSomeThing.class, sidSomeThingDao);
        registerDao(SinglePendingData.class, singlePendingDataDao);
        registerDao(SomeCache.class, someCacheDao);
        registerDao(SortCrateOption.class, sortCrateOptionDao);
        registerDao(SortNote.class, sortNoteDao);
        registerDao(SortRecordList.class, sortRecordListDao);
        registerDao(SortRecordSomeThing.class, sortRecordSomeThingDao);
        registerDao(StockAppraisalPrice.class, stockAppraisalPriceDao);
        registerDao(StockDiscount.class, stockDiscountDao);
        registerDao(TableItem.class, tableItemDao);
        registerDao(TeamItem.class, teamItemDao);
        registerDao(TextParseSetting.class, textParseSettingDao);
        registerDao(UidSomeThing.class, uidSomeThingDao);
        registerDao(UnitCompleteItem.class, unitCompleteItemDao);
        registerDao(UnitConversion.class, unitConversionDao);
        // Registrations for the bean-package entities, keyed by the imported entity classes so
        // generic calls on those objects reach the right DAO.
        registerDao(BranchItem.class, branchItemDao);
        registerDao(CardGoods.class, cardGoodsDao);
        registerDao(ComDetail.class, comDetailDao);
        registerDao(ConsumptionDetail.class, consumptionDetailDao);
        registerDao(GoodsItem.class, goodsItemDao);
        registerDao(GoodsSort.class, goodsSortDao);
        registerDao(GoodsSortExp.class, goodsSortExpDao);
        registerDao(InfoMch.class, infoMchDao);
        registerDao(ItemInfo.class, itemInfoDao);
        registerDao(Mapping.class, mappingDao);
        registerDao(MchKindItem.class, mchKindItemDao);
        registerDao(OrderGoodsPriceItem.class, orderGoodsPriceItemDao);
        registerDao(OrderRecord.class, orderRecordDao);
        registerDao(PrinterItem.class, printerItemDao);
        registerDao(TraceList.class, traceListDao);
        // Registrations for the param-package entities.
        registerDao(CustomerInfo.class, customerInfoDao);
        registerDao(DeliveryTime.class, deliveryTimeDao);
        registerDao(ItemNote.class, itemNoteDao);
        registerDao(ItemSend.class, itemSendDao);
        registerDao(OrderRecordData.class, orderRecordDataDao);
        registerDao(PaymentRecord.class, paymentRecordDao);
        registerDao(ProfitsharingDataItem.class, profitsharingDataItemDao);
        // After this call the base map holds one entry for each of the 89 entity classes, matching
        // the 89 DAO fields and getters.
        registerDao(TboxData.class, tboxDataDao);
    }
    
    /**
     * Empties the identity cache of every DAO through its config, one call per DAO, in the order
     * they were built. Only in-memory objects are dropped. Table rows are untouched, and entities
     * callers already hold stay usable but are no longer the cached instances. For example, with
     * Session scope, two loads of key 5 through one DAO return the same object. After clear, the
     * next load of key 5 reads the row again and returns a new object, which shows any change made
     * to that row outside this session's DAOs.
     */
    public void clear() {
        // For a config that got no scope, as with IdentityScopeType.None, clearIdentityScope finds
        // no cache and does nothing, so calling clear on such a session is harmless.
        aiPurchaseDaoConfig.clearIdentityScope();
        aiQuotationTableDaoConfig.clearIdentityScope();
        aidSomeThingDaoConfig.clearIdentityScope();
        autoCalcPriceDaoConfig.clearIdentityScope();
        billingDefaultUnitDaoConfig.clearIdentityScope();
        clientAiQuotationTableDaoConfig.clearIdentityScope();
        columnPairCheckedDaoConfig.clearIdentityScope();
        commonUsedGoodsItemDaoConfig.clearIdentityScope();
        costHistoryDaoConfig.clearIdentityScope();
        countSomeThingDaoConfig.clearIdentityScope();
        customerDefinitionDaoConfig.clearIdentityScope();
        dailyOrderIdSomeThingDaoConfig.clearIdentityScope();
        departmentUsedDaoConfig.clearIdentityScope();
        gidHistoryDaoConfig.clearIdentityScope();
        gidSomeThingDaoConfig.clearIdentityScope();
        goodsInStudyDaoConfig.clearIdentityScope();
        httpBreakContinueSomeThingDaoConfig.clearIdentityScope();
        inputClientMatchDaoConfig.clearIdentityScope();
        inputGoodsMatchDaoConfig.clearIdentityScope();
        intelliSalesSettingCacheDaoConfig.clearIdentityScope();
        interfaceCallStatusDaoConfig.clearIdentityScope();
        labelPairCheckedDaoConfig.clearIdentityScope();
        labelPrintHistoryDaoConfig.clearIdentityScope();
        localAccessOSSDaoConfig.clearIdentityScope();
        localActionDaoConfig.clearIdentityScope();
        localDecimalFormatDaoConfig.clearIdentityScope();
        localPidRelatedSettingDaoConfig.clearIdentityScope();
        localPrintDaoConfig.clearIdentityScope();
        localPurchaseSettingDaoConfig.clearIdentityScope();
        localQuotationDaoConfig.clearIdentityScope();
        localSettlementMethodDaoConfig.clearIdentityScope();
        manualEditDaoConfig.clearIdentityScope();
        oidSomeThingDaoConfig.clearIdentityScope();
        orderFormatSettingDaoConfig.clearIdentityScope();
        orderRecordIdDaoConfig.clearIdentityScope();
        pageIdDaoConfig.clearIdentityScope();
        pageSomeThingDaoConfig.clearIdentityScope();
        pendingOrderDaoConfig.clearIdentityScope();
        pidAndGidSomeThingDaoConfig.clearIdentityScope();
        pidAndGoodsValuesDaoConfig.clearIdentityScope();
        pidBranchIdSubNameSomeThingDaoConfig.clearIdentityScope();
        pidSomeThingDaoConfig.clearIdentityScope();
        pidSubNameSomeThingDaoConfig.clearIdentityScope();
        priceCalDaoConfig.clearIdentityScope();
        priceHistoryDaoConfig.clearIdentityScope();
        printCountDaoConfig.clearIdentityScope();
        printModuleDaoConfig.clearIdentityScope();
        quickGoodsMatchDaoConfig.clearIdentityScope();
        quickNoteDaoConfig.clearIdentityScope();
        quotationLearningDaoConfig.clearIdentityScope();
        routeIndexDaoConfig.clearIdentityScope();
        sidSomeThingDaoConfig.clearIdentityScope();
        singlePendingDataDaoConfig.clearIdentityScope();
        someCacheDaoConfig.clearIdentityScope();
        sortCrateOptionDaoConfig.clearIdentityScope();
        sortNoteDaoConfig.clearIdentityScope();
        sortRecordListDaoConfig.clearIdentityScope();
        sortRecordSomeThingDaoConfig.clearIdentityScope();
        stockAppraisalPriceDaoConfig.clearIdentityScope();
        stockDiscountDaoConfig.clearIdentityScope();
        tableItemDaoConfig.clearIdentityScope();
        teamItemDaoConfig.clearIdentityScope();
        textParseSettingDaoConfig.clearIdentityScope();
        uidSomeThingDaoConfig.clearIdentityScope();
        unitCompleteItemDaoConfig.clearIdentityScope();
        unitConversionDaoConfig.clearIdentityScope();
        // Clears for the bean-package DAOs. Leaving any DAO out here would keep its cached objects
        // alive after clear while the others were dropped, so loads through that DAO could return
        // stale objects.
        branchItemDaoConfig.clearIdentityScope();
        cardGoodsDaoConfig.clearIdentityScope();
        comDetailDaoConfig.clearIdentityScope();
        consumptionDetailDaoConfig.clearIdentityScope();
        goodsItemDaoConfig.clearIdentityScope();
        goodsSortDaoConfig.clearIdentityScope();
        goodsSortExpDaoConfig.clearIdentityScope();
        infoMchDaoConfig.clearIdentityScope();
        itemInfoDaoConfig.clearIdentityScope();
        mappingDaoConfig.clearIdentityScope();
        mchKindItemDaoConfig.clearIdentityScope();
        orderGoodsPriceItemDaoConfig.clearIdentityScope();
        orderRecordDaoConfig.clearIdentityScope();
        printerItemDaoConfig.clearIdentityScope();
        traceListDaoConfig.clearIdentityScope();
        // Clears for the param-package DAOs.
        customerInfoDaoConfig.clearIdentityScope();
        deliveryTimeDaoConfig.clearIdentityScope();
        itemNoteDaoConfig.clearIdentityScope();
        itemSendDaoConfig.clearIdentityScope();
        orderRecordDataDaoConfig.clearIdentityScope();
        paymentRecordDaoConfig.clearIdentityScope();
        profitsharingDataItemDaoConfig.clearIdentityScope();
        // Last of the 89 clears. A DAO added to this session needs a line here as well as its
        // config pair, construction and registration. Otherwise its cache would survive clear.
        tboxDataDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the DAO built once in the constructor: the same instance on every call, never null
     * after construction, and using this session's cache for its entity. Unlike
     * getDao(AiPurchase.class), it needs no map lookup or cast. Each getter below works the same
     * way for its own DAO.
     */
    public AiPurchaseDao getAiPurchaseDao() {
        return aiPurchaseDao;
    }

    public AiQuotationTableDao getAiQuotationTableDao() {
        return aiQuotationTableDao;
    }

    public AidSomeThingDao getAidSomeThingDao() {
        return aidSomeThingDao;
    }

    public AutoCalcPriceDao getAutoCalcPriceDao() {
        return autoCalcPriceDao;
    }

    public BillingDefaultUnitDao getBillingDefaultUnitDao() {
        return billingDefaultUnitDao;
    }

    public ClientAiQuotationTableDao getClientAiQuotationTableDao() {
        return clientAiQuotationTableDao;
    }

    public ColumnPairCheckedDao getColumnPairCheckedDao() {
        return columnPairCheckedDao;
    }

    public CommonUsedGoodsItemDao getCommonUsedGoodsItemDao() {
        return commonUsedGoodsItemDao;
    }

    public CostHistoryDao getCostHistoryDao() {
        return costHistoryDao;
    }

    public CountSomeThingDao getCountSomeThingDao() {
        return countSomeThingDao;
    }

    public CustomerDefinitionDao getCustomerDefinitionDao() {
        return customerDefinitionDao;
    }

    public DailyOrderIdSomeThingDao getDailyOrderIdSomeThingDao() {
        return dailyOrderIdSomeThingDao;
    }

    public DepartmentUsedDao getDepartmentUsedDao() {
        return departmentUsedDao;
    }

    public GidHistoryDao getGidHistoryDao() {
        return gidHistoryDao;
    }

    public GidSomeThingDao getGidSomeThingDao() {
        return gidSomeThingDao;
    }

    public GoodsInStudyDao getGoodsInStudyDao() {
        return goodsInStudyDao;
    }

    public HttpBreakContinueSomeThingDao getHttpBreakContinueSomeThingDao() {
        return httpBreakContinueSomeThingDao;
    }

    public InputClientMatchDao getInputClientMatchDao() {
        return inputClientMatchDao;
    }

    public InputGoodsMatchDao getInputGoodsMatchDao() {
        return inputGoodsMatchDao;
    }

    public IntelliSalesSettingCacheDao getIntelliSalesSettingCacheDao() {
        return intelliSalesSettingCacheDao;
    }

    public InterfaceCallStatusDao getInterfaceCallStatusDao() {
        return interfaceCallStatusDao;
    }

    public LabelPairCheckedDao getLabelPairCheckedDao() {
        return labelPairCheckedDao;
    }

    public LabelPrintHistoryDao getLabelPrintHistoryDao() {
        return labelPrintHistoryDao;
    }

    public LocalAccessOSSDao getLocalAccessOSSDao() {
        return localAccessOSSDao;
    }

    public LocalActionDao getLocalActionDao() {
        return localActionDao;
    }

    public LocalDecimalFormatDao getLocalDecimalFormatDao() {
        return localDecimalFormatDao;
    }

    public LocalPidRelatedSettingDao getLocalPidRelatedSettingDao() {
        return localPidRelatedSettingDao;
    }

    public LocalPrintDao getLocalPrintDao() {
        return localPrintDao;
    }

    public LocalPurchaseSettingDao getLocalPurchaseSettingDao() {
        return localPurchaseSettingDao;
    }

    public LocalQuotationDao getLocalQuotationDao() {
        return localQuotationDao;
    }

    public LocalSettlementMethodDao getLocalSettlementMethodDao() {
        return localSettlementMethodDao;
    }

    public ManualEditDao getManualEditDao() {
        return manualEditDao;
    }

    public OidSomeThingDao getOidSomeThingDao() {
        return oidSomeThingDao;
    }

    public OrderFormatSettingDao getOrderFormatSettingDao() {
        return orderFormatSettingDao;
    }

    public OrderRecordIdDao getOrderRecordIdDao() {
        return orderRecordIdDao;
    }

    public PageIdDao getPageIdDao() {
        return pageIdDao;
    }

    public PageSomeThingDao getPageSomeThingDao() {
        return pageSomeThingDao;
    }

    public PendingOrderDao getPendingOrderDao() {
        return pendingOrderDao;
    }

    public PidAndGidSomeThingDao getPidAndGidSomeThingDao() {
        return pidAndGidSomeThingDao;
    }

    public PidAndGoodsValuesDao getPidAndGoodsValuesDao() {
        return pidAndGoodsValuesDao;
    }

    public PidBranchIdSubNameSomeThingDao getPidBranchIdSubNameSomeThingDao() {
        return pidBranchIdSubNameSomeThingDao;
    }

    public PidSomeThingDao getPidSomeThingDao() {
        return pidSomeThingDao;
    }

    public PidSubNameSomeThingDao getPidSubNameSomeThingDao() {
        return pidSubNameSomeThingDao;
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

    public QuickGoodsMatchDao getQuickGoodsMatchDao() {
        return quickGoodsMatchDao;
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

    public SidSomeThingDao getSidSomeThingDao() {
        return sidSomeThingDao;
    }

    public SinglePendingDataDao getSinglePendingDataDao() {
        return singlePendingDataDao;
    }

    public SomeCacheDao getSomeCacheDao() {
        return someCacheDao;
    }

    public SortCrateOptionDao getSortCrateOptionDao() {
        return sortCrateOptionDao;
    }

    public SortNoteDao getSortNoteDao() {
        return sortNoteDao;
    }

    public SortRecordListDao getSortRecordListDao() {
        return sortRecordListDao;
    }

    public SortRecordSomeThingDao getSortRecordSomeThingDao() {
        return sortRecordSomeThingDao;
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

    public TeamItemDao getTeamItemDao() {
        return teamItemDao;
    }

    public TextParseSettingDao getTextParseSettingDao() {
        return textParseSettingDao;
    }

    public UidSomeThingDao getUidSomeThingDao() {
        return uidSomeThingDao;
    }

    public UnitCompleteItemDao getUnitCompleteItemDao() {
        return unitCompleteItemDao;
    }

    public UnitConversionDao getUnitConversionDao() {
        return unitConversionDao;
    }

    /**
     * Getters for the bean-package DAOs. Their return types are the imported DAO classes, while
     * the instances still belong to this session and use its caches.
     */
    public BranchItemDao getBranchItemDao() {
        return branchItemDao;
    }

    public CardGoodsDao getCardGoodsDao() {
        return cardGoodsDao;
    }

    public ComDetailDao getComDetailDao() {
        return comDetailDao;
    }

    public ConsumptionDetailDao getConsumptionDetailDao() {
        return consumptionDetailDao;
    }

    public GoodsItemDao getGoodsItemDao() {
        return goodsItemDao;
    }

    public GoodsSortDao getGoodsSortDao() {
        return goodsSortDao;
    }

    public GoodsSortExpDao getGoodsSortExpDao() {
        return goodsSortExpDao;
    }

    public InfoMchDao getInfoMchDao() {
        return infoMchDao;
    }

    public ItemInfoDao getItemInfoDao() {
        return itemInfoDao;
    }

    public MappingDao getMappingDao() {
        return mappingDao;
    }

    public MchKindItemDao getMchKindItemDao() {
        return mchKindItemDao;
    }

    public OrderGoodsPriceItemDao getOrderGoodsPriceItemDao() {
        return orderGoodsPriceItemDao;
    }

    public OrderRecordDao getOrderRecordDao() {
        return orderRecordDao;
    }

    public PrinterItemDao getPrinterItemDao() {
        return printerItemDao;
    }

    public TraceListDao getTraceListDao() {
        return traceListDao;
    }

    /**
     * Getters for the param-package DAOs, in the same order as their fields, configs and
     * registrations.
     */
    public CustomerInfoDao getCustomerInfoDao() {
        return customerInfoDao;
    }

    public DeliveryTimeDao getDeliveryTimeDao() {
        return deliveryTimeDao;
    }

    public ItemNoteDao getItemNoteDao() {
        return itemNoteDao;
    }

    public ItemSendDao getItemSendDao() {
        return itemSendDao;
    }

    public OrderRecordDataDao getOrderRecordDataDao() {
        return orderRecordDataDao;
    }

    public PaymentRecordDao getPaymentRecordDao() {
        return paymentRecordDao;
    }

    public ProfitsharingDataItemDao getProfitsharingDataItemDao() {
        return profitsharingDataItemDao;
    }

    /**
     * Last getter. Its DAO was the final one built and registered, and like all the others it is
     * ready as soon as the constructor returns.
     */
    public TboxDataDao getTboxDataDao() {
        return tboxDataDao;
    }

}
