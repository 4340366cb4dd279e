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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import androidx.core.util.Pair;
import com.evvilio.zennedor.model.AiPurchase;
import com.evvilio.zennedor.model.AiQuotationTable;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.BillingDefaultUnit;
import com.evvilio.zennedor.model.PageId;
import com.evvilio.zennedor.model.PendingOrder;
import com.evvilio.zennedor.model.PidAndGid;
import com.evvilio.zennedor.model.PidAndGidSomeThing;
import com.evvilio.zennedor.model.PidBranchIdSubNameSomeThing;
import com.evvilio.zennedor.model.PidSomeThing;
import com.evvilio.zennedor.model.PidSubNameSomeThing;
import com.evvilio.zennedor.model.PriceCal;
import com.evvilio.zennedor.model.PrintCount;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.QuickNote;
import com.evvilio.zennedor.model.QuotationLearning;
import com.evvilio.zennedor.model.SidSomeThing;
import com.evvilio.zennedor.model.SortRecordSomeThing;
import com.evvilio.zennedor.model.TextParseSetting;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.Mapping;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.param.ProfitsharingDataItem;
import io.reactivex.Flowable;
import org.greenrobot.greendao.query.WhereCondition;
import android.database.Cursor;
import com.evvilio.zennedor.model.ClientAiQuotationTable;
import com.evvilio.zennedor.model.ColumnPairChecked;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.CountSomeThing;
import com.evvilio.zennedor.model.CustomerDefinition;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.SortCrateOption;
import com.evvilio.zennedor.model.SortRecordList;
import com.evvilio.zennedor.model.TableItem;
import com.evvilio.zennedor.model.TeamItem;
import com.evvilio.zennedor.model.UnitCompleteItem;
import com.evvilio.zennedor.model.UnitConversion;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.TraceList;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.TboxData;
import app.util.callback.ThrowingSupplier;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.Join;
import com.evvilio.zennedor.model.CostHistory;
import com.evvilio.zennedor.model.OrderFormatSetting;
import com.evvilio.zennedor.model.RouteIndex;
import com.evvilio.zennedor.model.UidSomeThing;
import com.evvilio.common.model.enums.PrintStatus;
import android.text.TextUtils;
import com.evvilio.zennedor.model.LabelPrintHistory;
import com.evvilio.network.api.bean.ItemInfo;
import io.reactivex.functions.Consumer;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.SqlUtils;
import com.evvilio.zennedor.model.LocalAccessOSS;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import java.util.Collection;
import app.util.StringUtils;
import com.evvilio.zennedor.model.SinglePendingData;
import com.evvilio.network.api.bean.GoodsSortExp;
import io.reactivex.Single;
import java.util.Collections;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.SortNote;
import com.evvilio.zennedor.model.HttpBreakContinueSomeThing;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.zennedor.model.SomeCache;
import com.evvilio.zennedor.model.StockDiscount;
import java.util.Arrays;
import com.evvilio.zennedor.model.AutoCalcPrice;
import com.evvilio.zennedor.model.IntelliSalesSettingCache;
import com.evvilio.zennedor.model.OidSomeThing;
import com.evvilio.zennedor.model.StockAppraisalPrice;
import app.util.RegexUtils;
import com.evvilio.zennedor.model.PidAndBranchIdAndNoteAndTimeAndOrderNo;

/**
 * Singleton that holds every DAO from the app's greenDAO session and wraps common reads and
 * writes. Batch save methods that check their list write nothing for a null or empty list. Those
 * using insertOrReplace overwrite any row whose key already exists instead of failing.
 */
public class DaoHelper {
    private static final String TAG = "i6";

    /**
     * Lower bound for FinishTime in the OrderRecord lookups by order id, order number and pid. The
     * comparison is strictly greater-than, so a row at the bound or with a null FinishTime is
     * never returned.
     */
    private static long minFinishTime = 1609257600L;

    // upper bound of values passed to one SQL IN clause; longer lists are queried in chunks
    private static final int MAX_IN_CLAUSE_SIZE = 800;

    private static DaoHelper instance;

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

    public DaoHelper() {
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
        this.sortRecordDao = daoSession.getSortRecordSomeThingDao();
        this.localAccessOSSDao = daoSession.getLocalAccessOSSDao();

        // These flags are static on greenDAO's QueryBuilder. Turning them off here silences SQL
        // and value logging for every query in the process, not just this class's, starting with
        // the first getInstance call.
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    /**
     * Builds the shared instance on the first call. Every later call returns that same object.
     */
    public static synchronized DaoHelper getInstance() {
        if (instance == null) {
            synchronized (DaoHelper.class) {
                if (instance == null) {
                    instance = new DaoHelper();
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
                DaoHelper.getInstance().deletePrinterItemsByGid(goodsItem.getMid());
                DaoHelper.getInstance().savePrinterItems(newList);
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


  // IN queries on long lists are split into batches of this size.
  public static final int IN_QUERY_BATCH_SIZE = 800;

  /**
   * Each pair binds two values, Pid and Gid, so 400 pairs give 800 bound values. That keeps it
   * level with IN_QUERY_BATCH_SIZE.
   */
  private static final int IN_QUERY_PID_AND_GID_BATCH_SIZE = 400;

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
    public Flowable<List<PidAndGoodsValues>> loadPidAndGoodsValues() {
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
    public Flowable<List<ConsumptionDetail>> loadConsumptionDetails(final List<String> prizeIds) {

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


    public Flowable<List<GoodsItem>> loadGoodsItems(final List<String> supplierSns) {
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


    public Flowable<List<GoodsItem>> loadGoodsItemsByIds(final List<Integer> mids) {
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
    public Flowable<List<GoodsItem>> loadGoodsItemsByKeys(final List<Integer> mids) {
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
    public long countGoodsTypes(String oid) {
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
    public Flowable<List<OrderRecord>> observeOrderRecordsByPeriodPaged(final String aid, final Long mchId, final PeriodTime period, final int offset, final int limit, final WhereCondition... filters) {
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


    public Flowable<List<OrderRecord>> observeOrderRecords(final String aid, final Long mchId, final WhereCondition... filters) {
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


    public Flowable<List<OrderRecord>> observeOrderRecordsByPeriod(final String aid, final Long mchId, final PeriodTime period, final WhereCondition... filters) {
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


    public Flowable<List<OrderRecord>> observeOrderRecordsFiltered(final String aid, final Long mchId, final WhereCondition... filters) {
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


    public Flowable<List<OrderRecordId>> observeOrderRecordIds(final String aid, final Long mchId, final WhereCondition... filters) {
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


    public Flowable<List<CustomerDefinition>> observeCustomerDefinitions(final String pid) {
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
            Set<Integer> excluded = new HashSet<>(midList);
            List<GoodsItem> list = goodsItemDao.queryBuilder()
                    .where(GoodsItemDao.Properties.Mid.isNotNull())
                    .build().list();
            for (GoodsItem item : list) {
                if (!excluded.contains(item.getMid())) {
                    ret.add(item);
                }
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
            return countFinishedOrdersByDeliveryTime2(aid, mid, periodTimes, whereConditions);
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
    public List<AiPurchase> findAiPurchasesByGidPid(List<androidx.core.util.Pair<Integer, String>> gidPidList) {
        if (gidPidList == null || gidPidList.isEmpty()) {
            return new ArrayList<>();
        }

        QueryBuilder<AiPurchase> builder = aiPurchaseDao.queryBuilder();

        List<WhereCondition> whereConditions = new ArrayList<>();
        for (androidx.core.util.Pair<Integer, String> entry : gidPidList) {
            whereConditions.add(builder.and(AiPurchaseDao.Properties.Gid.eq(entry.first), AiPurchaseDao.Properties.Pid.eq(entry.second)));

        }
        List<WhereCondition> ret = new ArrayList<>();
        // Each pair binds two values, Gid and Pid, so a batch of 400 pairs binds 800 values in one
        // statement. That matches the 800-value chunks used by the other lookups here and keeps
        // every statement under SQLite's limit on bound variables.
        final int batchSize = 400;

        if (whereConditions.size() <= batchSize) {
            ret.add(combineConditions(builder, whereConditions));
        } else {
            for (int i = 0; i < whereConditions.size(); i += batchSize) {
                List<WhereCondition> eachList = whereConditions.subList(i, Math.min(whereConditions.size(), i + batchSize));
                ret.add(combineConditions(builder, eachList));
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


    /**
     * Upper bound on the ids bound into one SQL IN list. Callers split larger id lists into chunks
     * of this size so each statement stays below SQLite's traditional limit of 999 bound
     * parameters.
     */
    final static int MAX_IDS_SIZE = 800;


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
     * builderConsumer is handed on, along with the conditions, to findOrdersWithBuilder.
     */
    public Flowable<List<OrderRecord>> observeOrdersByQueryBuilder(String aid, Long mchId, Consumer<QueryBuilder<OrderRecord>> builderConsumer, WhereCondition... conditions) {
        return ApiCompose.create(() -> {
            return findOrdersWithBuilder(aid, mchId, builderConsumer, conditions);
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
     * Takes pageIndex before pageSize. The null-period handling is the same as in
     * observeOrdersByStatusAndPeriod.
     */
    public Flowable<List<OrderRecord>> observeOrdersByPeriodRange(String aid, Long mchId, PeriodTime periodTime, int pageIndex, int pageSize, WhereCondition... conditions) {
        return ApiCompose.create(() -> {
            List<PeriodTime> periodTimeList = null;
            if (periodTime != null) {
                periodTimeList = new ArrayList<>();
                periodTimeList.add(periodTime);
            }
            return findOrdersByTimeWindow(aid, mchId, periodTimeList, pageIndex, pageSize, conditions);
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


    public GoodsInStudyDao getGoodsInStudyDao() {
        return goodsInStudyDao;
    }


    public DeliveryTimeDao getDeliveryTimeDao() {
        return deliveryTimeDao;
    }


    public TeamItemDao getTeamItemDao() {
        return teamItemDao;
    }


    public Flowable<List<OrderRecord>> fetchOrderRecordsByCodes(final String aid, final Long mchId,
                                                         final Collection<Integer> records, final  String times) {
        return ApiCompose.create(new ThrowingSupplier<List<OrderRecord>>() {
            @Override
            public List<OrderRecord> apply() throws Exception {
                return listOrdersByFilters(aid, mchId, records, times);
            }
        });
    }


    public Flowable<List<OrderRecord>> fetchOrderRecordsByCodeLists(final String aid, final Long mchId,
                                                             final List<Integer> types,
                                                             final List<Integer> statuses,
                                                             final List<Integer> flags,
                                                             final PeriodTime period,
                                                             final String keyword) {
        return ApiCompose.create(new ThrowingSupplier<List<OrderRecord>>() {
            @Override
            public List<OrderRecord> apply() throws Exception {
                return listOrdersByFilterSql(aid, mchId, types, statuses, flags, period, keyword);
            }
        });
    }


    public Flowable<List<InputGoodsMatch>> fetchInputGoodsMatches(Long mchId, String key) {
        return ApiCompose.create(() -> findInputGoodsMatches(mchId, key));
    }


    /**
     * Notes of the second key come first, followed by those of the first key.
     */
    public Flowable<List<QuickNote>> fetchQuickNotes(String key, String extraKey) {
        return ApiCompose.create(() -> {
            List<QuickNote> notes = new ArrayList<>();
            // A null or empty extraKey adds nothing, so only the notes for key are returned.
            if (!TextUtils.isEmpty(extraKey)) {
                notes.addAll(listQuickNotes(extraKey, 1));
            }
            notes.addAll(listQuickNotes(key, 0));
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



    public Flowable<Long> countOrderRecords(final String aid, final Long mchId,
                                     final WhereCondition... wheres) {
        return ApiCompose.create(new ThrowingSupplier<Long>() {
            @Override
            public Long apply() throws Exception {
                return countOrders(aid, mchId, wheres);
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


    public Flowable<Long> countOrderRecordsByPeriod(final String aid, final Long mchId,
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
                return countFinishedOrdersByDeliveryTime2(aid, mchId, times, wheres);
            }
        });
    }


    public Flowable<List<OrderRecord>> fetchOrderRecordsByPeriod(final String aid, final Long mchId,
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
                return queryOrderRecords(aid, mchId, times, wheres, orderWheres);
            }
        });

    }



    public void deletePendingOrdersByType(int type) {
        // This is a bulk delete by type; cached PendingOrder entities are not detached from the
        // identity scope.
        pendingOrderDao.queryBuilder().where(PendingOrderDao.Properties.Type.eq(type)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }


    public Flowable<List<GoodsItem>> fetchGoodsItems(final Long mchId,
                                              final Integer adMode,
                                              final WhereCondition... wheres) {
        return ApiCompose.create(new ThrowingSupplier<List<GoodsItem>>() {
            @Override
            public List<GoodsItem> apply() throws Exception {
                return findSortedGoodsItems(mchId, adMode, wheres);
            }
        });
    }


    public Flowable<List<PrintModule>> fetchPrintModules(final String aid, final Long mchId, final int activityMode, final String modeKey,  int defaultId) {
        // Modules whose activityMode is null take the caller's activityMode and are written back,
        // so the value persists for later reads. Modules that already have one are returned
        // unchanged and not saved.
        return ApiCompose.create(() -> findPrintModules(aid, mchId, modeKey, defaultId))
                .map(findList -> {
                    for (PrintModule item : findList) {
                        if (item.activityMode == null) {
                            item.activityMode = activityMode;
                            savePrintModule(item);
                        }
                    }
                    return findList;
                });
    }


    public Flowable<List<GoodsItem>> fetchGoodsItemsByCondition(final Long mchId, final String key, final WhereCondition... where) {
        return ApiCompose.create(new ThrowingSupplier<List<GoodsItem>>() {
            @Override
            public List<GoodsItem> apply() throws Exception {
                return DaoHelper.this.searchGoodsItems(mchId, key, where);
            }
        });
    }


    public Flowable<List<GoodsItem>> fetchGoodsItemsByName(final Long mchId, final String content) {
        return ApiCompose.create(new ThrowingSupplier<List<GoodsItem>>() {
            @Override
            public List<GoodsItem> apply() throws Exception {
                return searchGoodsItemsRanked(mchId, content);
            }
        });
    }


    public Flowable<List<GoodsItem>> fetchGoodsItemsByAdMode(final Long mchId, final Integer adMode) {
        return ApiCompose.create(new ThrowingSupplier<List<GoodsItem>>() {
            @Override
            public List<GoodsItem> apply() throws Exception {
                return findSupplierGoods(mchId, adMode);
            }
        });
    }


    public Flowable<List<ConsumptionDetail>> fetchConsumptionDetailsByItems(final Long mchId, final List<ItemInfo> itemInfos,
                                                                     final WhereCondition... wheres) {
        return ApiCompose.create(new ThrowingSupplier<List<ConsumptionDetail>>() {
            @Override
            public List<ConsumptionDetail> apply() throws Exception {
                return listConsumptionDetailsByItemsSorted(mchId, itemInfos, wheres);
            }
        });
    }


    public Flowable<List<LocalAccessOSS>> fetchLocalAccessOss(boolean isDebug) {
        return ApiCompose.create(() -> listLocalAccessOss(isDebug));
    }


    public Flowable<List<OrderRecordId>> fetchOrderRecordIds(long ts) {
        return ApiCompose.create(new ThrowingSupplier<List<OrderRecordId>>() {
            @Override
            public List<OrderRecordId> apply() throws Exception {
                return listOrderRecordIdsBefore(ts);
            }
        });
    }


    public Flowable<List<OrderRecord>> fetchOrderRecordsByConditions(final String aid, final Long mchId,
                                                              final List<WhereCondition> conditions,
                                                              final List<WhereCondition> orderConditions) {
        return ApiCompose.create(new ThrowingSupplier<List<OrderRecord>>() {
            @Override
            public List<OrderRecord> apply() throws Exception {
                return findOrderRecordsByConditions(aid, mchId, conditions, orderConditions);
            }
        });
    }


    public Flowable<List<OrderRecord>> fetchOrderRecordsByPeriodAndProperty(final String aid, final Long mchId,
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
                return findOrderRecordsByPeriod(aid, mchId, times, conditions, orderProperty);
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


    public Flowable<List<OrderRecordData>> fetchOrderRecordDataByPeriod(final PeriodTime period,
                                                                 final List<WhereCondition> conditions,
                                                                 final Property orderProperty) {
        return ApiCompose.create(new ThrowingSupplier<List<OrderRecordData>>() {
            @Override
            public List<OrderRecordData> apply() throws Exception {
                return findOrderRecordDataGrouped(period, conditions, orderProperty);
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


    public LocalQuotationDao getLocalQuotationDao() {
        return localQuotationDao;
    }


    public PidAndGoodsValuesDao getPidAndGoodsValuesDao() {
        return pidAndGoodsValuesDao;
    }


    public CustomerInfoDao getCustomerInfoDao() {
        return customerInfoDao;
    }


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

    public HttpBreakContinueSomeThingDao getHttpBreakContinueSomeThingDao() {
        return httpBreakContinueSomeThingDao;
    }



    public List<GoodsItem> findSupplierGoods(Long mchId, Integer adMode) {
        QueryBuilder<GoodsItem> qb = goodsItemDao.queryBuilder();

        qb.where(GoodsItemDao.Properties.MchId.eq(mchId));
        if (adMode != null)
            qb.where(GoodsItemDao.Properties.AdMode.eq(adMode));

        // The inner join keeps only goods that have a ComDetail row with SupplierSn set. A null
        // adMode applies no AdMode filter.
        qb.join(GoodsItemDao.Properties.Mid, ComDetail.class, ComDetailDao.Properties.Gid)
                .where(ComDetailDao.Properties.SupplierSn.isNotNull());

        return qb.list();
    }


    public void deleteClientAiQuotations(String aid, Long mchId, String sn) {
        // The delete runs straight in SQL. Entities already loaded stay in the DAO's identity
        // scope and are not marked deleted. The sn argument is matched against the Pid column.
        clientAiQuotationTableDao.queryBuilder().where(
                ClientAiQuotationTableDao.Properties.Aid.eq(aid),
                ClientAiQuotationTableDao.Properties.MchId.eq(mchId),
                ClientAiQuotationTableDao.Properties.Pid.eq(sn))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }


    public long countOrders(String aid, Long mchId, WhereCondition... conditions) {
        QueryBuilder<OrderRecord> qb = orderRecordDao.queryBuilder();
        // Caller conditions are ANDed with aid and mchId. With none, the count covers every order
        // of the merchant after the cutoff.
        qb.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                qb.and(
                        OrderRecordDao.Properties.Aid.eq(aid),
                        OrderRecordDao.Properties.MchId.eq(mchId),
                        conditions));

        return qb.buildCount().count();
    }


    public Flowable<List<PrintModule>> loadPrintModules(String aid, Long mchId, int type, String num, int tabIndex, int commId) {
        // Modules without an activityMode get the requested type and are written back, so later
        // loads find it already set. Modules that already have a mode keep it, even if it differs
        // from type. The returned list holds the updated objects.
        return ApiCompose.create(() -> findPrintModulesByPaperWidth(aid, mchId, num, tabIndex, commId))
                .map(printModules -> {
                            for (PrintModule it : printModules) {
                                if (it.activityMode == null) {
                                    it.activityMode = type;
                                    savePrintModule(it);
                                }
                            }
                            return printModules;
                        }
                );
    }


    public Flowable<List<PrintModule>> loadPrintModulesByTag(String aid, Long mchId, int type, String tag, int tabIndex, int commId, String groupName) {
        // Same activityMode backfill as loadPrintModules: only null modes are replaced and saved.
        return ApiCompose.create(() ->
                findPrintModulesBySubName(aid, mchId, tag, tabIndex, commId, groupName))
                .map(printModules -> {
                            for (PrintModule it : printModules) {
                                if (it.activityMode == null) {
                                    it.activityMode = type;
                                    savePrintModule(it);
                                }
                            }
                            return printModules;
                        }
                );
    }


    public Flowable<List<PendingOrder>> loadPendingOrders(int type) {
        return ApiCompose.create(() -> queryPendingOrdersByType(type));
    }


    /**
     * Paged orders whose delivery Time2 falls into any of the given periods.
     */
    public List<OrderRecord> findOrdersByTimeWindow(String aid, Long mchId, List<PeriodTime> deliveryTimes,
                                                    int activityMode, int tabIndex,
                                                    WhereCondition... conditions) {
        QueryBuilder<OrderRecord> qb = orderRecordDao.queryBuilder();
        qb.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                        qb.and(
                                OrderRecordDao.Properties.Aid.eq(aid),
                                OrderRecordDao.Properties.MchId.eq(mchId),
                                conditions)
                );

        List<WhereCondition> deliveryTimeExpCond = new ArrayList<>();
        if (deliveryTimes != null) {
            // Each period becomes an inclusive BETWEEN on Time2. The periods are ORed, so an order
            // matches if any one period contains its value.
            for (PeriodTime val : deliveryTimes) {
                deliveryTimeExpCond.add(
                        DeliveryTimeDao.Properties.Time2.between(val.getStart(), val.getEnd())
                );
            }
        }

        // With a null or empty period list no join is added, so delivery time does not limit the
        // result at all. Once periods are given, the inner join also drops orders that have no
        // DeliveryTime row.
        if (deliveryTimeExpCond.size() > 0) {
            Join join = qb.join(OrderRecordDao.Properties.OrderId,
                    DeliveryTime.class, DeliveryTimeDao.Properties.OrderId);
            if (deliveryTimeExpCond.size() == 1) {
                join.where(deliveryTimeExpCond.get(0));
            } else {
                // join.or needs at least two conditions, which is why a single period goes through
                // the branch above. The first two conditions are passed on their own and any
                // further ones as the varargs array. With three periods the call is or(c0, c1,
                // [c2]); with two it is or(c0, c1, []).
                join.where(
                        join.or(
                                deliveryTimeExpCond.get(0),
                                deliveryTimeExpCond.get(1),
                                deliveryTimeExpCond.size() > 2 ?
                                        deliveryTimeExpCond.subList(2, deliveryTimeExpCond.size())
                                                .toArray(new WhereCondition[0]) : new WhereCondition[0]

                        ));
            }
        }
        // tabIndex is the page size and activityMode the zero-based page index. With activityMode
        // 2 and tabIndex 20, the query skips 40 rows and returns up to 20. A tabIndex of 0 returns
        // no rows.
        return qb
                .offset(activityMode * tabIndex)
                .limit(tabIndex)
                .orderDesc(OrderRecordDao.Properties.FinishTime)
                .list();
    }


    public List<OrderRecord> findOrdersByTransaction(String aid, Long mchId, String wxTransactionId) {
        return orderRecordDao.queryBuilder()
                .where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime))
                .where(OrderRecordDao.Properties.Aid.eq(aid))
                .where(OrderRecordDao.Properties.MchId.eq(mchId))
                .where(OrderRecordDao.Properties.WxTransactionId.isNotNull())
                .where(OrderRecordDao.Properties.WxTransactionId.eq(wxTransactionId))
                .list();
    }


    public Flowable<List<LocalAction>> loadLocalActions(String aid, String key) {
        return ApiCompose.create(() -> queryLocalActions(aid, key));
    }


    public List<OrderRecord> findOrdersWithBuilder(String aid, Long mchId,
                                                   Consumer<QueryBuilder<OrderRecord>> builderConsumer,
                                                   WhereCondition... conditions) throws Exception {
        QueryBuilder<OrderRecord> qb = orderRecordDao.queryBuilder();
        // These filters are set before builderConsumer runs. The consumer can add to them but
        // cannot drop them, and any exception it throws propagates to the caller.
        qb.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                qb.and(
                        OrderRecordDao.Properties.Aid.eq(aid),
                        OrderRecordDao.Properties.MchId.eq(mchId),
                        conditions));
        // lets the caller add ordering, paging or further conditions
        if (builderConsumer != null) {
            builderConsumer.accept(qb);
        }
        return qb.list();
    }


    public void deleteManualEdits(String orderId, String orderNo) {
        // Both keys are required. If either is null nothing is deleted, so a partial key removes
        // no rows.
        if (orderId != null && orderNo != null) {
            manualEditDao.queryBuilder()
                    .where(ManualEditDao.Properties.Oid.eq(orderId),
                            ManualEditDao.Properties.OrderNo.eq(orderNo))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }


    public List<OrderRecord> findOrdersByDeliveryTime(String aid, Long mchId, long targetTime,
                                                      WhereCondition... conditions) {
        QueryBuilder<OrderRecord> qb = orderRecordDao.queryBuilder();
        qb.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                qb.and(
                        OrderRecordDao.Properties.Aid.eq(aid),
                        OrderRecordDao.Properties.MchId.eq(mchId),
                        conditions));

        // targetTime must lie between Time3 and Time4, both ends inclusive. The inner join drops
        // orders that have no DeliveryTime row.
        qb.join(OrderRecordDao.Properties.OrderId, DeliveryTime.class,
                DeliveryTimeDao.Properties.OrderId).where(
                DeliveryTimeDao.Properties.Time3.le(targetTime),
                DeliveryTimeDao.Properties.Time4.ge(targetTime));
        return qb.orderDesc(OrderRecordDao.Properties.FinishTime).list();
    }


    public List<GoodsItem> findGoodsItems(Long mchId, WhereCondition... conditions) {
        QueryBuilder<GoodsItem> qb = goodsItemDao.queryBuilder();
        qb.where(GoodsItemDao.Properties.MchId.eq(mchId), conditions);
        return qb.build().list();
    }


    /**
     * 用于搜索
     *
     * @param mchId
     * @param condition
     * @param conditions
     * @return
     */
    public List<GoodsItem> searchGoodsItems(Long mchId, String condition, WhereCondition... conditions) {
        // An empty or null search text returns an empty list instead of every item for the
        // merchant.
        if (TextUtils.isEmpty(condition)) {
            return new ArrayList<>();
        }

        QueryBuilder<GoodsItem> qb = goodsItemDao.queryBuilder();
        qb.where(GoodsItemDao.Properties.MchId.eq(mchId));

        // The text goes into the LIKE patterns as is, so % and _ in it act as wildcards. A row
        // matches if any of the six columns contains the text. Extra conditions are ANDed outside
        // that OR.
        qb.where(qb.or(
                qb.and(GoodsItemDao.Properties.Count.isNotNull(), GoodsItemDao.Properties.Count.like("%" + condition + "%")),
                qb.and(GoodsItemDao.Properties.Name.isNotNull(), GoodsItemDao.Properties.Name.like("%" + condition + "%")),
                qb.and(GoodsItemDao.Properties.NameFirstLetter.isNotNull(), GoodsItemDao.Properties.NameFirstLetter.like("%" + condition + "%")),
                qb.and(GoodsItemDao.Properties.AgentNo.isNotNull(), GoodsItemDao.Properties.AgentNo.like("%" + condition + "%")),
                qb.and(GoodsItemDao.Properties.AliasFirstLetter.isNotNull(), GoodsItemDao.Properties.AliasFirstLetter.like("%" + condition + "%")),
                qb.and(GoodsItemDao.Properties.HsCode.isNotNull(), GoodsItemDao.Properties.HsCode.like("%" + condition + "%"))),
                conditions);
        return qb.list();
    }


    public Flowable<Long> loadRecordCount(String aid, WhereCondition... conditions) {
        return ApiCompose.create(() -> countGoodsSorts(aid, conditions));
    }


    /**
     * unique() returns null when nothing matches and throws when more than one row matches, so Mid
     * must identify at most one row here.
     */
    public MchKindItem findKindItem(Long mchId) {
        return mchKindItemDao.queryBuilder()
                .where(MchKindItemDao.Properties.Mid.eq(mchId))
                .build()
                .unique();
    }


    public Flowable<List<GoodsSort>> loadGoodsSorts(String sid, Integer mainKind, int delFlag) {
        return ApiCompose.create(() -> findGoodsSortsByPid(sid, mainKind, delFlag, new WhereCondition[0]));
    }


    public List<ConsumptionDetail> findConsumptionDetails(Long mchId, WhereCondition... conditions) {
        return consumptionDetailDao.queryBuilder()
                .where(ConsumptionDetailDao.Properties.MchId.eq(mchId), conditions)
                .build()
                .list();
    }


    public List<InputGoodsMatch> findInputGoodsMatches(Long mchId, String condition) {
        // Best candidates come first: highest Ratio, then highest Hit, then largest HitTime.
        return inputGoodsMatchDao.queryBuilder()
                .where(InputGoodsMatchDao.Properties.Name.eq(condition),
                        InputGoodsMatchDao.Properties.MchId.eq(mchId))
                .orderDesc(InputGoodsMatchDao.Properties.Ratio).orderDesc(InputGoodsMatchDao.Properties.Hit)
                .orderDesc(InputGoodsMatchDao.Properties.HitTime)
                .list();
    }


    public Flowable<List<GoodsSort>> loadGoodsSortsByConditions(List<WhereCondition> versions,
                                                                String aid,
                                                                List<WhereCondition> groups) {
        return ApiCompose.create(() ->
                listGoodsSorts(versions, aid, groups));
    }


    public List<GoodsSort> findGoodsSorts(String aid, WhereCondition... conditions) {
        return goodsSortDao.queryBuilder().where(GoodsSortDao.Properties.Oid.eq(aid), conditions).list();
    }


    public List<OrderRecord> findOrdersByPid(String mchId, WhereCondition... conditions) {
        QueryBuilder<OrderRecord> qb = orderRecordDao.queryBuilder();
        // The mchId argument is compared with the Pid column, not MchId, and Aid is not filtered
        // here.
        return qb.where(
                qb.and(OrderRecordDao.Properties.FinishTime.gt(minFinishTime), OrderRecordDao.Properties.Pid.eq(mchId), OrderRecordDao.Properties.Pid.isNotNull()),
                conditions).list();
    }


    public void resetProfitSharing(List<String> orderIdStrList, List<ProfitsharingDataItem> listProfitData) {
        deleteProfitsharingByOrderIds(orderIdStrList);
        saveProfitsharingDataItems(listProfitData);
    }



    /**
     * Builds a SQL CASE expression that maps each id to its position in the list. For key "mid"
     * and ids [7, 3, 9] the result is "CASE mid WHEN 7 THEN 0 WHEN 3 THEN 1 WHEN 9 THEN 2 END". An
     * empty list gives an empty string, and a null list throws. A duplicate id keeps its first
     * position, because CASE uses the first WHEN that matches. The key name is inserted as given,
     * so it must be a valid column expression.
     */
    public static String buildCaseOrderClause(String primaryKeyName, List<Integer> ids) {
        StringBuilder builder = new StringBuilder();
        if (ids.size() > 0) {
            builder.append("CASE " + primaryKeyName);
            for (int i = 0, e = ids.size(); i < e; i++) {
                String id = String.valueOf(ids.get(i));
                builder.append(" ").append("WHEN " + id + " THEN " + i);
            }
            builder.append(" ").append("END");
        }
        return builder.toString();
    }



    public Flowable<List<GoodsSortExp>> loadGoodsSortExps(List<Integer> sids, String aid) {
        return ApiCompose.create(() -> queryGoodsSortExps(sids, aid));
    }


    /**
     * @param mchId 商户id
     */
    public Long countGoodsItems(Long mchId, WhereCondition... conditions) {
        QueryBuilder<GoodsItem> qb = goodsItemDao.queryBuilder();
        qb.where(GoodsItemDao.Properties.MchId.eq(mchId), conditions);
        return qb.buildCount().count();
    }




    public Flowable<List<GoodsItem>> loadGoodsItemsByProperty(Long mchId, Property property, WhereCondition... conditions) {
        return ApiCompose.create(new ThrowingSupplier<List<GoodsItem>>() {
            @Override
            public List<GoodsItem> apply() throws Exception {
                return findGroupedGoodsItems(mchId, property, conditions);
            }
        });
    }


    public List<GoodsItem> findSortedGoodsItems(Long mchId, Integer mainKind, WhereCondition... conditions) {
        QueryBuilder<GoodsItem> qb = goodsItemDao.queryBuilder();
        qb.where(GoodsItemDao.Properties.MchId.eq(mchId), conditions);
        // A null mainKind applies no AdMode filter.
        if (mainKind != null) {
            qb.where(GoodsItemDao.Properties.AdMode.eq(mainKind));
        }
        qb.orderAsc(GoodsItemDao.Properties.Count); // 排序
        return qb.build().list();
    }


    public List<ConsumptionDetail> findConsumptionDetailsByUsername(Long mchId,
                                                                    String username,
                                                                    WhereCondition... conditions) {
        QueryBuilder<ConsumptionDetail> qb = consumptionDetailDao.queryBuilder();
        qb.where(ConsumptionDetailDao.Properties.MchId.eq(mchId), conditions);
        qb.where(ConsumptionDetailDao.Properties.Username.eq(username));
        return qb.build().list();
    }


    public List<ManualEdit> findManualEdits(String orderId, String groupName) {
        return manualEditDao.queryBuilder()
                .where(ManualEditDao.Properties.Oid.eq(orderId),
                        ManualEditDao.Properties.OrderNo.eq(groupName)).list();
    }


    public Flowable<List<GoodsItem>> loadGoodsItemsWhere(Long mchId, Integer mainKind, WhereCondition... conditions) {
        return ApiCompose.create(new ThrowingSupplier<List<GoodsItem>>() {
            @Override
            public List<GoodsItem> apply() throws Exception {
                return queryGoodsItems(mchId, mainKind, conditions);
            }
        });
    }


    public Flowable<List<GoodsItem>> loadGoodsItemsByTime(Long mchId, Integer mainKind, long periodTime) {
        return ApiCompose.create(new ThrowingSupplier<List<GoodsItem>>() {
            @Override
            public List<GoodsItem> apply() throws Exception {
                return findGoodsItemsByMchMainKind(mchId, mainKind, periodTime);
            }
        });
    }


    public Flowable<List<GoodsItem>> loadGoodsItemsByType(Long mchId, Integer mainKind, int amount) {
        return ApiCompose.create(new ThrowingSupplier<List<GoodsItem>>() {
            @Override
            public List<GoodsItem> apply() throws Exception {
                return findGoodsItemsByAdModeAndCount(mchId, mainKind, amount);
            }
        });
    }


    public Flowable<List<GoodsItem>> loadGoodsItemsByKey(Long mchId, Integer mainKind, String key) {
        return ApiCompose.create(new ThrowingSupplier<List<GoodsItem>>() {
            @Override
            public List<GoodsItem> apply() throws Exception {
                return findGoodsItems(mchId, mainKind, key);
            }
        });
    }


    /**
     * unique() returns null on no match and throws if several rows share this Mid.
     */
    public GoodsSort findGoodsSort(Long mid) {
        return goodsSortDao.queryBuilder()
                .where(GoodsSortDao.Properties.Mid.eq(mid))
                .build()
                .unique();
    }


    public List<MchKindItem> findKindItems(Long mchId) {
        return findMchKindItems(mchId, MchKindItem.KindType.Default.getValue(), false);
    }


    public List<ConsumptionDetail> findConsumptionDetailsByItems(Long mchId, List<ItemInfo> items,
                                                                 WhereCondition... conditions) {
        QueryBuilder<ConsumptionDetail> qb = consumptionDetailDao.queryBuilder();
        qb.where(ConsumptionDetailDao.Properties.MchId.eq(mchId), conditions);
        String pattern;
        // With null or empty items no LIKE filter is added, and every detail for the merchant is
        // returned, highest CardLevel first.
        if (items != null && items.size() > 0) {
            List<Integer> itemIds = new ArrayList<>();
            for (ItemInfo info : items) {
                itemIds.add(Integer.valueOf(info.itemId));
            }
            // Sorting first means the same set of items always builds the same pattern, whatever
            // their order in the list.
            Collections.sort(itemIds);
            // sorted item ids joined into a LIKE pattern
            pattern = StringUtils.joinListWrapped(itemIds, ",%", "%", "%");
        } else {
            pattern = null;
        }
        if (!TextUtils.isEmpty(pattern)) {
            qb.where(ConsumptionDetailDao.Properties.JoinedInfoMch.like(pattern));
        }
        return qb.orderDesc(ConsumptionDetailDao.Properties.CardLevel).list();
    }


    /**
     * Returns null when no row has this type; more than one row of the same type throws.
     */
    public SinglePendingData findSinglePendingData(int type) {
        return singlePendingDataDao.queryBuilder()
                .where(SinglePendingDataDao.Properties.Type.eq(type))
                .unique();
    }


    public ComDetailDao getComDetailDao() {
        return comDetailDao;
    }


    public Flowable<Long> countGoodsItemsAsync(Long mchId, Integer mainKind) {
        return ApiCompose.create(new ThrowingSupplier<Long>() {
            @Override
            public Long apply() throws Exception {
                return countGoodsItemsByMch(mchId, mainKind);
            }
        });
    }


    public List<ConsumptionDetail> findConsumptionDetailsPage(Long mchId,
                                                              int pageNumber,
                                                              int pageSize,
                                                              WhereCondition... conditions) {
        // pageNumber is zero based: page 3 with pageSize 20 skips 60 rows. Ordering by Mch_sn,
        // then PrizeId, keeps consecutive pages in one sequence.
        return consumptionDetailDao.queryBuilder()
                .where(ConsumptionDetailDao.Properties.MchId.eq(mchId), conditions)
                .offset(pageNumber * pageSize)
                .limit(pageSize)
                .orderAsc(ConsumptionDetailDao.Properties.Mch_sn)
                .orderAsc(ConsumptionDetailDao.Properties.PrizeId).list();
    }


    public List<ItemInfo> findItemInfos(String aid, List<Integer> kinds) {
        QueryBuilder<ItemInfo> qb = itemInfoDao.queryBuilder();
        qb.where(ItemInfoDao.Properties.Aid.eq(aid));

        // With null or empty kinds, every item of aid is returned.
        if (kinds != null && kinds.size() > 0) {
            qb.where(ItemInfoDao.Properties.Type.in(kinds));
        }

        qb.orderAsc(ItemInfoDao.Properties.Count); // 排序
        return qb.list();
    }


    public Flowable<List<MchKindItem>> loadKindItems(Long mchId, int kindType, boolean autoGenerated) {
        return ApiCompose.create(new ThrowingSupplier<List<MchKindItem>>() {
            @Override
            public List<MchKindItem> apply() throws Exception {
                return findMchKindItems(mchId, kindType, autoGenerated);
            }
        });
    }


    /**
     * Paged orders whose delivery Time1 falls into any of the given periods.
     */
    public List<OrderRecord> findOrdersByDeliveryWindow(String aid, Long mchId, List<PeriodTime> deliveryTimes,
                                                        int tabIndex, int commId,
                                                        WhereCondition... conditions) {
        QueryBuilder<OrderRecord> qb = orderRecordDao.queryBuilder();
        qb.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime),
                        qb.and(OrderRecordDao.Properties.Aid.eq(aid),
                                OrderRecordDao.Properties.MchId.eq(mchId),
                                conditions));

        List<WhereCondition> deliveryTimeExpCond = new ArrayList<>();
        if (deliveryTimes != null) {
            // Each period becomes an inclusive BETWEEN on Time1, ORed with the others below.
            for (PeriodTime val : deliveryTimes) {
                deliveryTimeExpCond.add(
                        DeliveryTimeDao.Properties.Time1.between(val.getStart(), val.getEnd())
                );
            }
        }

        // Same rule as findOrdersByTimeWindow. No periods means no join and no delivery-time
        // filter. Any period means orders without a DeliveryTime row are dropped.
        if (deliveryTimeExpCond.size() > 0) {
            Join join = qb.join(OrderRecordDao.Properties.OrderId,
                    DeliveryTime.class, DeliveryTimeDao.Properties.OrderId);
            if (deliveryTimeExpCond.size() == 1) {
                join.where(deliveryTimeExpCond.get(0));
            } else {
                // As in findOrdersByTimeWindow, or takes two conditions up front and the rest as
                // an array. A single period is handled by the branch above.
                join.where(
                        join.or(
                                deliveryTimeExpCond.get(0),
                                deliveryTimeExpCond.get(1),
                                (deliveryTimeExpCond.size() > 2) ?
                                        deliveryTimeExpCond.subList(2, deliveryTimeExpCond.size()).toArray(new WhereCondition[0]) :
                                        new WhereCondition[0]
                        ));
            }
        }
        // Same paging as findOrdersByTimeWindow, but here commId is the page size and tabIndex the
        // page index. With tabIndex 1 and commId 50, the query skips 50 rows and returns up to 50.
        return qb
                .offset(tabIndex * commId)
                .limit(commId)
                .orderDesc(OrderRecordDao.Properties.FinishTime)
                .list();
    }


    public Flowable<List<MchKindItem>> loadKindItemsByFlag(Long mchId, Integer flag, boolean flag2) {
        return ApiCompose.create(new ThrowingSupplier<List<MchKindItem>>() {
            @Override
            public List<MchKindItem> apply() throws Exception {
                return findMchKindItemsByType(mchId, flag, flag2);
            }
        });
    }


    public Long countGoodsItemsByMch(Long mchId, Integer mainKind) {
        QueryBuilder<GoodsItem> qb = goodsItemDao.queryBuilder();
        qb.where(GoodsItemDao.Properties.MchId.eq(mchId));
        // A null mainKind counts all goods of the merchant.
        if (mainKind != null) {
            qb.where(GoodsItemDao.Properties.AdMode.eq(mainKind));
        }
        return qb.buildCount().count();
    }


    public List<GoodsItem> findGoodsItemsByHsCode(Long mchId, String kind) {
        return goodsItemDao
                .queryBuilder()
                .where(GoodsItemDao.Properties.MchId.eq(mchId), GoodsItemDao.Properties.HsCode.eq(kind))
                .build()
                .list();
    }


    /**
     * Returns null when no row has this Mid; several matching rows throw.
     */
    public SidSomeThing findSidSomeThing(Long mchId) {
        return sidSomeThingDao.queryBuilder()
                .where(SidSomeThingDao.Properties.Mid.eq(mchId))
                .unique();
    }


    public List<InputClientMatch> findInputClientMatches(Long mchId, WhereCondition... pids) {
        QueryBuilder<InputClientMatch> qb = inputClientMatchDao.queryBuilder();
        qb.where(InputClientMatchDao.Properties.MchId.eq(mchId));
        qb.where(InputClientMatchDao.Properties.Pid.isNotNull());
        // Each condition is added as a separate where, so all of them must hold. With none, every
        // row with a non-null Pid for the merchant is returned.
        for (WhereCondition it : pids) {
            qb.where(it);
        }
        return qb.build().list();
    }


    public Single<List<MchKindItem>> loadKindItemsSingle(Long mchId, boolean type) {
        // The query runs when the Single is subscribed, not when this method is called. No
        // scheduler is set here.
        return Single.fromCallable(() -> queryMchKindItems(mchId, type));
    }


    public Flowable<List<GoodsItem>> loadSingleGoodsItem(Integer type) {
        return ApiCompose.create(new ThrowingSupplier<List<GoodsItem>>() {
            @Override
            public List<GoodsItem> apply() throws Exception {
                List<GoodsItem> goodsItems = new ArrayList<>();
                // Only type is used for the lookup. The result is a list of zero or one element.
                GoodsItem goodsItem = loadSingleGoodsItem(type, new WhereCondition[0]);
                if (goodsItem != null) {
                    goodsItems.add(goodsItem);
                }
                return goodsItems;
            }
        });
    }


    public Flowable<List<GoodsItem>> loadGoodsItemsByFields(Long mchId, String type, String name, String pid, char[] nameHead, char[] aliasHead) {
        return ApiCompose.create(new ThrowingSupplier<List<GoodsItem>>() {
            @Override
            public List<GoodsItem> apply() throws Exception {
                return searchGoodsByFirstLetter(mchId, type, name, pid, nameHead, aliasHead);
            }
        });
    }


    public List<GoodsItem> findGoodsItemsByName(Long mchId,String name) {
        return goodsItemDao.queryBuilder().where(GoodsItemDao.Properties.MchId.eq(mchId),GoodsItemDao.Properties.Name.eq(name)).build().list();
    }


    public List<RouteIndex> findRouteIndexes(String aid, String vin) {
        return routeIndexDao
                .queryBuilder()
                .where(RouteIndexDao.Properties.Aid.eq(aid),
                        RouteIndexDao.Properties.Route.eq(vin)).list();
    }


    public Flowable<List<ConsumptionDetail>> asyncListConsumptionDetails(final Long mchId, final WhereCondition... conditions) {
        return ApiCompose.create(new ThrowingSupplier<List<ConsumptionDetail>>() {
            @Override
            public List<ConsumptionDetail> apply() throws Exception {
                return findConsumptionDetails(mchId, conditions);
            }
        });
    }




    public Flowable<List<ConsumptionDetail>> asyncListConsumptionDetailsByItems(final Long mchId, final List<ItemInfo> items, final WhereCondition... conditions) {
        return ApiCompose.create(new ThrowingSupplier<List<ConsumptionDetail>>() {
            @Override
            public List<ConsumptionDetail> apply() throws Exception {
                return listConsumptionDetailsForItems(mchId, items, conditions);
            }
        });
    }


    public List<ConsumptionDetail> findConsumptionDetailsByPrizeName(Long mchId, String prizeName, WhereCondition... conditions) {
        QueryBuilder<ConsumptionDetail> qb = consumptionDetailDao.queryBuilder();
        qb.where(ConsumptionDetailDao.Properties.MchId.eq(mchId), conditions);
        qb.where(ConsumptionDetailDao.Properties.BranchMode.eq(true));
        // The inner join keeps only details whose PrizeId has a branch item with a non-null name
        // containing prizeName. A detail matched by several such branch items is returned once per
        // match.
        qb.join(ConsumptionDetailDao.Properties.PrizeId, BranchItem.class, BranchItemDao.Properties.PrizeId)
                .where(BranchItemDao.Properties.Name.isNotNull(),
                        BranchItemDao.Properties.Name.like("%" + prizeName + "%"));
        return qb.list();
    }


    public List<GoodsItem> findGoodsItemsByAgentSpecs(Long mchId, List<Pair<String, String>> args) {
        List<GoodsItem> result = new ArrayList<>();
        int partCount = 400;
        // Pairs are queried in chunks of 400, and each pair binds two values. That keeps a
        // statement at 801 bound values (800 plus mchId), under the 999-parameter limit of older
        // SQLite builds. For example, 1000 pairs run as 400, 400 and 200.
        for (int current = 0; current < args.size(); current += partCount) {
            int end = current + partCount;
            List<Pair<String, String>> item = args.subList(current, Math.min(args.size(), end));
            List<WhereCondition> statements = new ArrayList<>();
            // This builder only produces conditions. The query itself runs on the fresh builder
            // below, which combines mchId with the merged per-pair conditions.
            QueryBuilder<GoodsItem> qb = goodsItemDao.queryBuilder();
            for (Pair<String, String> pair : item) {
                String agentNo = pair.first;
                String spec = pair.second;
                WhereCondition where;
                // An empty or null spec matches rows whose Specification is "" or NULL, so both
                // empty forms count as no specification.
                if (TextUtils.isEmpty(spec)) {
                    where = qb.and(
                            GoodsItemDao.Properties.AgentNo.eq(agentNo),
                            qb.or(
                                    GoodsItemDao.Properties.Specification.eq(""),
                                    GoodsItemDao.Properties.Specification.isNull()
                            )
                    );
                } else {
                    where = qb.and(
                            GoodsItemDao.Properties.AgentNo.eq(agentNo),
                            GoodsItemDao.Properties.Specification.eq(spec)
                    );
                }
                statements.add(where);
            }
            WhereCondition where = combineConditions(qb, statements);
            // Results from all chunks are appended in chunk order. Empty args runs no query and
            // returns an empty list.
            List<GoodsItem> items = goodsItemDao.queryBuilder()
                    .where(GoodsItemDao.Properties.MchId.eq(mchId), where)
                    .build().list();
            result.addAll(items);
        }
        return result;
    }




    public Flowable<List<ConsumptionDetail>> asyncSearchConsumptionDetails(final Long mchId, final String key, final WhereCondition... conditions) {
        return ApiCompose.create(new ThrowingSupplier<List<ConsumptionDetail>>() {
            @Override
            public List<ConsumptionDetail> apply() throws Exception {
                return searchConsumptionDetails(mchId, key, conditions);
            }
        });
    }


    public List<GoodsItem> findGoodsItemsByNameAndAdMode(Long mchId, Integer adMode, String name) {
        QueryBuilder<GoodsItem> qb = goodsItemDao.queryBuilder();
        qb.where(GoodsItemDao.Properties.MchId.eq(mchId), GoodsItemDao.Properties.Name.eq(name));
        // A null adMode matches items of any AdMode.
        if (adMode != null) {
            qb.where(GoodsItemDao.Properties.AdMode.eq(adMode));
        }
        return qb.build().list();
    }


    public Flowable<List<ConsumptionDetail>> asyncFindConsumptionDetailsByPrizeName(final Long mchId, final String prizeName) {
        return ApiCompose.create(new ThrowingSupplier<List<ConsumptionDetail>>() {
            @Override
            public List<ConsumptionDetail> apply() throws Exception {
                return findConsumptionDetailsByPrizeName(mchId, prizeName);
            }
        });
    }


    public List<TableItem> findTableItems(String aid, String labelType) {
        return tableItemDao.queryBuilder()
                .where(TableItemDao.Properties.Aid.eq(aid), TableItemDao.Properties.LabelType.eq(labelType))
                .orderAsc(TableItemDao.Properties.Index)
                .list();
    }


    public Flowable<List<ConsumptionDetail>> asyncPageConsumptionDetails(final Long mchId, final int page, final int size, final WhereCondition... conditions) {
        return ApiCompose.create(new ThrowingSupplier<List<ConsumptionDetail>>() {
            @Override
            public List<ConsumptionDetail> apply() throws Exception {
                return findConsumptionDetailsPage(mchId, page, size, conditions);
            }
        });
    }



    public List<GoodsItem> findGoodsItemsByNames(Long mchId, List<String> names) {
        // At 800 names or fewer, one query is used. Larger lists run in chunks of 800, so 1000
        // names become 800 plus 200. A row whose name appears in two chunks is returned once per
        // chunk.
        if (names.size() <= 800) {
            return goodsItemDao.queryBuilder()
                    .where(GoodsItemDao.Properties.MchId.eq(mchId), GoodsItemDao.Properties.Name.in(names))
                    .build().list();
        }

        List<GoodsItem> result = new ArrayList<>();
        int partCount = 800;
        for (int current = 0; current < names.size(); current += partCount) {
            int end = current + partCount;
            List<String> item = names.subList(current, Math.min(names.size(), end));
            List<GoodsItem> items = goodsItemDao.queryBuilder()
                    .where(GoodsItemDao.Properties.MchId.eq(mchId), GoodsItemDao.Properties.Name.in(item))
                    .build().list();
            result.addAll(items);
        }
        return result;
    }


    public List<RouteIndex> findRouteIndexes(String aid, List<String> routes) {
        QueryBuilder<RouteIndex> qb = routeIndexDao.queryBuilder();
        qb.where(RouteIndexDao.Properties.Aid.eq(aid), RouteIndexDao.Properties.Route.in(routes));
        return qb.list();
    }



    public Flowable<List<ConsumptionDetail>> asyncPageConsumptionDetailsByItems(final Long mchId, final int page, final int size, final List<ItemInfo> items, final WhereCondition... conditions) {
        return ApiCompose.create(new ThrowingSupplier<List<ConsumptionDetail>>() {
            @Override
            public List<ConsumptionDetail> apply() throws Exception {
                return findConsumptionDetails(mchId, page, size, items, conditions);
            }
        });
    }


    public Flowable<List<OrderGoodsPriceItem>> asyncListOrderGoodsPrices(String aid, String pid, Integer gid, int menuTag) {
        return ApiCompose.create(new ThrowingSupplier<List<OrderGoodsPriceItem>>() {
            @Override
            public List<OrderGoodsPriceItem> apply() throws Exception {
                return findOrderGoodsPriceItems(aid, pid, gid, menuTag);
            }
        });
    }


    public InputClientMatch findInputClientMatch(Long mchId, String name) {
        QueryBuilder<InputClientMatch> qb = inputClientMatchDao.queryBuilder()
                .where(InputClientMatchDao.Properties.Name.eq(name),
                        InputClientMatchDao.Properties.MchId.eq(mchId),
                        InputClientMatchDao.Properties.Pid.isNotNull()
                );
        // unique() returns null when nothing matches and throws greenDAO's DaoException when more
        // than one row matches, so name, mchId and a non-null Pid must identify a single row.
        return qb.unique();
    }

    public Flowable<List<OrderGoodsPriceItem>> asyncListOrderGoodsPricesByName(String aid, String pid, Integer gid, String key, int menuTag) {
        return ApiCompose.create(new ThrowingSupplier<List<OrderGoodsPriceItem>>() {
            @Override
            public List<OrderGoodsPriceItem> apply() throws Exception {
                return findOrderGoodsPricesByPid(aid, pid, gid, key, menuTag);
            }
        });
    }


    public PrinterItem findPrinterItem(Integer gid, String fac) {
        QueryBuilder<PrinterItem> qb = printerItemDao.queryBuilder();
        qb.where(PrinterItemDao.Properties.Gid.eq(gid), PrinterItemDao.Properties.Printer_fac.eq(fac));
        // As with findInputClientMatch, more than one printer for the same gid and fac makes
        // unique() throw.
        return qb.build().unique();
    }


    public List<GoodsItem> searchGoodsItemsRanked(Long mchId, String key) {
        // An empty or null key returns an empty list instead of matching every item.
        if (TextUtils.isEmpty(key)) {
            return new ArrayList<>();
        }
        QueryBuilder<GoodsItem> qb = goodsItemDao.queryBuilder();
        qb.where(GoodsItemDao.Properties.MchId.eq(mchId),
                GoodsItemDao.Properties.NameFirstLetter.isNotNull(),
                GoodsItemDao.Properties.NameFirstLetter.like("%" + key + "%")
        );
        // the key goes into raw SQL, so single quotes are doubled
        String escapedKey = key.replace("'", "''");
        // exact match first, then prefix, then contains, suffix last
        return qb
                .orderRaw("CASE " +
                        "WHEN ( T.\"NAME_FIRST_LETTER\" LIKE '" + escapedKey + "' ) THEN 0 " +
                        "WHEN ( T.\"NAME_FIRST_LETTER\" LIKE '" + escapedKey + "%' ) THEN 1 " +
                        "WHEN ( T.\"NAME_FIRST_LETTER\" LIKE '%" + escapedKey + "' ) THEN 3 " +
                        "ELSE 2 " +
                        "END").list();
    }


    public Flowable<List<SortNote>> asyncListSortNotes(final String aid, Long mchId, final String itemType, final String tag) {
        return ApiCompose.create(new ThrowingSupplier<List<SortNote>>() {
            @Override
            public List<SortNote> apply() throws Exception {
                return findSortNotes(aid, mchId, itemType, tag);
            }
        });
    }


    public Flowable<List<GoodsInStudy>> asyncListGoodsInStudy(final String aid, final int count) {
        return ApiCompose.create(() -> listRecentGoodsInStudy(aid, count));
    }


    public long countConsumptionDetailsByItems(Long mchId, List<ItemInfo> items, WhereCondition... conditions) {
        QueryBuilder<ConsumptionDetail> qb = consumptionDetailDao.queryBuilder();
        qb.where(ConsumptionDetailDao.Properties.MchId.eq(mchId), conditions);

        // Only rows with negative Money are counted.
        qb.where(ConsumptionDetailDao.Properties.Money.lt(0));

        String pattern = null;
        if (items != null && items.size() > 0) {
            List<Integer> list = new ArrayList<>();
            for (ItemInfo item : items) {
                list.add(item.itemId);
            }
            // Ids are sorted ascending before joining. The LIKE pattern therefore only matches
            // when JoinedInfoMch lists the ids in that same order; input 7, 3 is searched as 3
            // then 7.
            Collections.sort(list);
            String joined = StringUtils.joinListWrapped(list, ",%", "%", "%");
            pattern = joined;
        }

        // If items is null or empty, no JoinedInfoMch filter is added, and every negative-money
        // row for mchId is counted.
        if (!TextUtils.isEmpty(pattern)) {
            qb.where(ConsumptionDetailDao.Properties.JoinedInfoMch.like(pattern));
        }

        return qb.buildCount().count();
    }


    public void refreshOrderRecords(List<String> oldOrderIds, List<OrderRecordData> records) {
        // Deletion runs before saving. The order matters whenever oldOrderIds and records share
        // ids.
        deleteOrderRecordDataByOrderIds2(oldOrderIds);
        saveOrderRecordData(records);
    }


    public long countSinglePendingData(int type) {
        return singlePendingDataDao.queryBuilder()
                .where(SinglePendingDataDao.Properties.Type.eq(type))
                .buildCount()
                .count();
    }



    public Flowable<List<UnitConversion>> asyncListUnitConversions(final String aid, final int page, final int size) {
        return ApiCompose.create(() -> listUnitConversions(aid, page, size));
    }


    public Flowable<List<UnitConversion>> asyncListUnitConversionsPage(final String aid, final String key, final int page, final int size, final WhereCondition... conditions) {
        return ApiCompose.create(() -> findUnitConversions(aid, key, page, size, conditions));
    }




    public List<OrderRecord> findOrderRecordsWithDeliveryTime(String aid, final Long mchId, final long time, final WhereCondition... conditions) {
        QueryBuilder<OrderRecord> qb = orderRecordDao.queryBuilder();
        qb.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime), qb.and(
                OrderRecordDao.Properties.Aid.eq(aid),
                OrderRecordDao.Properties.MchId.eq(mchId),
                conditions
        ));
        // The inner join keeps only orders with a DeliveryTime row where Time3 <= time <= Time4,
        // both ends inclusive.
        qb.join(OrderRecordDao.Properties.OrderId, DeliveryTime.class, DeliveryTimeDao.Properties.OrderId)
                .where(DeliveryTimeDao.Properties.Time3.le(time), DeliveryTimeDao.Properties.Time4.ge(time));
        return qb.list();
    }



    public Long countLocalActions(String uid, List<String> interfaceTypes) {
        QueryBuilder<LocalAction> qb = localActionDao.queryBuilder();
        qb.where(LocalActionDao.Properties.Uid.eq(uid));
        qb.where(LocalActionDao.Properties.InterfaceType.in(interfaceTypes));
        return qb.buildCount().count();
    }


    public void deleteLocalQuotations2(List<PidAndGid> quotations) {
        if (quotations == null || quotations.isEmpty()) {
            return;
        }
        // The chunk size is 400 because each PidAndGid binds two values, Pid and Gid. Null or
        // empty input returns without touching the table.
        int partCount = 400;
        for (int current = 0; current < quotations.size(); current += partCount) {
            int end = current + partCount;
            List<PidAndGid> subList = quotations.subList(current, Math.min(quotations.size(), end));
            List<WhereCondition> statements = new ArrayList<>();
            QueryBuilder<LocalQuotation> qb = localQuotationDao.queryBuilder();
            for (PidAndGid pidAndGid : subList) {
                WhereCondition where = qb.and(
                        LocalQuotationDao.Properties.Pid.eq(pidAndGid.prizedId),
                        LocalQuotationDao.Properties.Gid.eq(pidAndGid.gid)
                );
                statements.add(where);
            }
            WhereCondition where = combineConditions(qb, statements);
            // Deleted rows are not detached, so LocalQuotation objects already loaded in the DAO's
            // identity scope stay in memory after their rows are gone.
            localQuotationDao.queryBuilder()
                    .where(where)
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }


    public List<OrderRecord> findOrderRecordsByPrintStatus(final String aid, final Long mchId, final PrintStatus status, final List<PeriodTime> times, final WhereCondition... conditions) {
        QueryBuilder<OrderRecord> qb = orderRecordDao.queryBuilder();
        qb.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime), qb.and(
                OrderRecordDao.Properties.Aid.eq(aid),
                OrderRecordDao.Properties.MchId.eq(mchId),
                conditions
        ));
        if (status == PrintStatus.Printed || status == PrintStatus.UnPrint) {
            // The inner join on PrintCount drops orders that have no PrintCount row, whether the
            // status is Printed or UnPrint. Any other status adds no print filter at all.
            Join<?,?> join = qb.join(OrderRecordDao.Properties.OrderId, PrintCount.class, PrintCountDao.Properties.OrderId);
            if (status == PrintStatus.Printed) {
                join.where(PrintCountDao.Properties.PrintCount.gt(0));
            } else if (status == PrintStatus.UnPrint){
                join.where(PrintCountDao.Properties.PrintCount.eq(0));
            }
        }
        List<WhereCondition> periodConditions = new ArrayList<>();
        if (times != null) {
            for (PeriodTime time : times) {
                WhereCondition between = DeliveryTimeDao.Properties.Time2.between(time.getStart(), time.getEnd());
                periodConditions.add(between);
            }
        }
        if (periodConditions.size() > 0) {
            // This is a second inner join to DeliveryTime. Only orders whose Time2 falls inside at
            // least one period are kept. Null or empty times add no join and no filter.
            Join<?, ?> join = qb.join(OrderRecordDao.Properties.OrderId, DeliveryTime.class, DeliveryTimeDao.Properties.OrderId);
            if (periodConditions.size() == 1) {
                join.where(periodConditions.get(0));
            } else {
                // join.or needs two conditions plus varargs, so the windows are split into first,
                // second and the rest. With three windows, rest holds only the third; with two,
                // rest is empty.
                WhereCondition[] rest = periodConditions.subList(2, periodConditions.size()).toArray(new WhereCondition[0]);
                join.where(join.or(periodConditions.get(0), periodConditions.get(1), rest));
            }
        }

        List<OrderRecord> orderRecords = qb.orderAsc(OrderRecordDao.Properties.FinishTime).list();

        return orderRecords;
    }



    public List<ConsumptionDetail> searchConsumptionDetails(Long mchId, String key, WhereCondition... conditions) {
        // An empty or null key returns an empty list without querying.
        if (TextUtils.isEmpty(key)) {
            return new ArrayList<>();
        }
        QueryBuilder<ConsumptionDetail> qb = consumptionDetailDao.queryBuilder();

        // The key may match any one of the six fields. The extra conditions are ANDed with mchId,
        // outside the OR.
        qb.where(qb.and(ConsumptionDetailDao.Properties.MchId.eq(mchId),
                qb.or(ConsumptionDetailDao.Properties.Username.like("%" + key + "%"),
                        ConsumptionDetailDao.Properties.UserNameFirstLetter.like("%" + key + "%"),
                        ConsumptionDetailDao.Properties.Remark.like("%" + key + "%"),
                        ConsumptionDetailDao.Properties.RemarkFirstLetter.like("%" + key + "%"),
                        ConsumptionDetailDao.Properties.Mobile.like("%" + key + "%"),
                        ConsumptionDetailDao.Properties.Mch_sn.like("%" + key + "%")),
                conditions
        ));
        return qb.build().list();
    }


    public Integer findSidTemporaryWeight(Long mchId) {
        SidSomeThing unique = sidSomeThingDao.queryBuilder().where(SidSomeThingDao.Properties.Mid.eq(mchId)).unique();
        // Returns null when mchId has no SidSomeThing row.
        if (unique == null) return null;
        return unique.temporaryWeight;
    }


    public List<OrderRecord> pageOrderRecords(final String aid, final Long mchId, final int page, final int size, final WhereCondition... conditions) {
        QueryBuilder<OrderRecord> qb = orderRecordDao.queryBuilder();
        qb.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime), qb.and(
                OrderRecordDao.Properties.Aid.eq(aid),
                OrderRecordDao.Properties.MchId.eq(mchId),
                conditions
        ));
        // Pages start at 0: page 2 with size 20 skips 40 rows and returns rows 41 to 60, ordered
        // by finish time.
        return qb.offset(page * size)
                .limit(size)
                .orderAsc(OrderRecordDao.Properties.FinishTime)
                .list();
    }


    public List<ConsumptionDetail> findConsumptionDetailsByUsernames(Long mchId, List<String> args) {
        // Same chunking as findGoodsItemsByNames. The Username IN list binds one value per name,
        // and chunks are limited to 800 so each statement stays within SQLite's bound-parameter
        // limit.
        if (args.size() <= 800) {
            return consumptionDetailDao.queryBuilder()
                    .where(ConsumptionDetailDao.Properties.MchId.eq(mchId),
                            ConsumptionDetailDao.Properties.Username.in(args)).build()
                    .list();
        }

        List<ConsumptionDetail> result = new ArrayList<>();
        int partCount = 800;
        for (int current = 0; current < args.size(); current += partCount) {
            int end = current + partCount;
            List<String> item = args.subList(current, Math.min(args.size(), end));
            List<ConsumptionDetail> items = consumptionDetailDao.queryBuilder()
                    .where(ConsumptionDetailDao.Properties.MchId.eq(mchId),
                            ConsumptionDetailDao.Properties.Username.in(item)).build()
                    .list();
            result.addAll(items);
        }
        return result;
    }


    public PageSomeThing findPageSomeThing(String aid, String pageName) {
        // Returns null when no page row exists for aid and pageName, and throws if there are
        // several.
        PageSomeThing unique = pageDao.queryBuilder().where(PageSomeThingDao.Properties.Aid.eq(aid), PageSomeThingDao.Properties.PageName.eq(pageName)).build().unique();
        return unique;
    }




    public void deleteMappingsByPrizeIds(List<String> prizeIds) {
        if (prizeIds == null || prizeIds.isEmpty()) {
            return;
        }
        int partCount = 800;
        for (int current = 0; current < prizeIds.size(); current += partCount) {
            int end = current + partCount;
            List<String> subList = prizeIds.subList(current, Math.min(prizeIds.size(), end));
            // Same caveat as deleteLocalQuotations2: cached Mapping entities stay attached after
            // their rows are deleted.
            mappingDao.queryBuilder()
                    .where(MappingDao.Properties.PrizeId.in(subList))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }


    public List<GoodsItem> searchGoodsItems2(Long mchId, String key, WhereCondition... conditions) {
        QueryBuilder<GoodsItem> qb = goodsItemDao.queryBuilder();
        qb.where(GoodsItemDao.Properties.MchId.eq(mchId));
        // With an empty key there is no text filter, so every item of mchId that passes the extra
        // conditions is returned.
        if(!TextUtils.isEmpty(key)){
            qb.where(qb.or(qb.and(GoodsItemDao.Properties.Count.isNotNull(),
                    GoodsItemDao.Properties.Count.like("%" + key + "%")),

                    qb.and(GoodsItemDao.Properties.Name.isNotNull(),
                    GoodsItemDao.Properties.Name.like("%" + key + "%")),

                    qb.and(GoodsItemDao.Properties.NameFirstLetter.isNotNull(),
                    GoodsItemDao.Properties.NameFirstLetter.like("%" + key + "%")),

                    qb.and(GoodsItemDao.Properties.AgentNo.isNotNull(),
                    GoodsItemDao.Properties.AgentNo.like("%" + key + "%")),

                    qb.and(GoodsItemDao.Properties.AliasFirstLetter.isNotNull(),
                    GoodsItemDao.Properties.AliasFirstLetter.like("%" + key + "%")),

                    qb.and(GoodsItemDao.Properties.HsCode.isNotNull(),
                    GoodsItemDao.Properties.HsCode.like("%" + key + "%"))));
        }

        // Each extra condition is ANDed separately. A null varargs array is skipped.
        if (conditions != null) {
            for (WhereCondition condition : conditions) {
                qb.where(condition);
            }
        }
        List<GoodsItem> items = qb.list();
        return items;
    }



    public List<ConsumptionDetail> pageConsumptionDetailsByCardLevel(Long mchId, int page, int size, WhereCondition... conditions) {
        QueryBuilder<ConsumptionDetail> qb = consumptionDetailDao.queryBuilder();
        qb.where(ConsumptionDetailDao.Properties.MchId.eq(mchId), conditions);
        // Pages start at 0 and are ordered by CardLevel descending, so the highest levels come
        // first.
        return qb.offset(page * size)
                .limit(size)
                .orderDesc(ConsumptionDetailDao.Properties.CardLevel)
                .list();
    }


    public List<OrderRecord> findOrderRecordsByConditions(String aid, final Long mchId, List<WhereCondition> conditions, List<WhereCondition> anyOfConditions) {
        // Aid and MchId are appended to the caller's list, so it must be mutable and grows by two
        // entries on every call.
        conditions.add(OrderRecordDao.Properties.Aid.eq(aid));
        conditions.add(OrderRecordDao.Properties.MchId.eq(mchId));
        WhereCondition[] rest = conditions.toArray(new WhereCondition[0]);
        QueryBuilder<OrderRecord> qb = orderRecordDao.queryBuilder();
        qb.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime), rest);

        // When anyOfConditions has several conditions they are ORed, then ANDed with the rest. Null or empty
        // anyOfConditions adds nothing.
        if (anyOfConditions != null && anyOfConditions.size() > 0) {
            if (anyOfConditions.size() == 1) {
                qb.where(anyOfConditions.get(0));
            } else {
                // Same first/second/rest split that qb.or requires. With exactly two conditions,
                // rest is empty.
                rest = anyOfConditions.subList(2, anyOfConditions.size()).toArray(new WhereCondition[0]);
                qb.where(qb.or(anyOfConditions.get(0), anyOfConditions.get(1), rest));
            }
        }
        return qb.list();
    }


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

    public List<GoodsItem> queryGoodsItemsByNo(Long mchId, Integer adMode, Integer no) {
        QueryBuilder<GoodsItem> queryBuilder = goodsItemDao.queryBuilder();
        queryBuilder.where(
                GoodsItemDao.Properties.MchId.eq(mchId),
                GoodsItemDao.Properties.AdMode.eq(adMode),
                GoodsItemDao.Properties.Mid.eq(no)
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

        queryBuilder.where(combineConditionList(queryBuilder, whereConditions));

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

        replaceInfoMchByPrizeId(detail.getPrizeId(), detail.infoMch);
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
            oneQueryConditions.add(orJoinConditions(joinProfitsharingDataItem, oneTimeQueryConditions));
        else{
            // For example, 900 pairs become groups of 400, 400 and 100, giving three queries.
            // Their results are appended, so an order matched in two groups appears twice.
            int partIndex = 0;
            while (partIndex < oneTimeQueryConditions.size()) {
                List<WhereCondition> partIds = oneTimeQueryConditions.subList(partIndex, Math.min(oneTimeQueryConditions.size(), partIndex + 400));
                oneQueryConditions.add(orJoinConditions(joinProfitsharingDataItem, partIds));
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


    public PidAndGidSomeThing findPidAndGidSomeThing(String pid, Integer gid) {
        // unique() returns null when nothing matches and throws a DaoException when more than one
        // row matches. The same applies to every find method below that calls unique().
        return pidAndGidSomeThingDao.queryBuilder()
                .where(PidAndGidSomeThingDao.Properties.Pid.eq(pid),
                        PidAndGidSomeThingDao.Properties.Gid.eq(gid)).build().unique();
    }


    public List<PendingOrder> loadPendingOrders(int type, Boolean generateOrder, int page, int pageSize) {
        QueryBuilder<PendingOrder> qb = pendingOrderDao.queryBuilder();

        qb.where(PendingOrderDao.Properties.Type.eq(type));
        // A null generateOrder means "either value"; the column is filtered only when a value is
        // given.
        if (generateOrder != null) {
            qb.where(PendingOrderDao.Properties.GenerateOrder.eq(generateOrder));
        }
        // page is zero-based. Example: page 2 with pageSize 20 skips 40 rows and returns rows
        // 40–59, newest first. page * pageSize is int arithmetic and overflows for very large
        // pages.
        return qb.orderDesc(PendingOrderDao.Properties.Time).offset(page * pageSize).limit(pageSize).list();
    }


    public LocalQuotation findLocalQuotation(Integer gid, String pid) {
        return localQuotationDao.queryBuilder().where(LocalQuotationDao.Properties.Gid.eq(gid),
                LocalQuotationDao.Properties.Pid.eq(pid)).build().unique();
    }


    public List<PriceHistory> listPriceHistories(Integer gid, int teamId) {
        // Returns the newest price first.
        return priceHistoryDao.queryBuilder().where(PriceHistoryDao.Properties.Gid.eq(gid),
                PriceHistoryDao.Properties.TeamId.eq(teamId)).orderDesc(PriceHistoryDao.Properties.Time).list();
    }


    public PendingOrder findPendingOrder(int type, String uuid) {
        return pendingOrderDao.queryBuilder().where(PendingOrderDao.Properties.Type.eq(type),
                PendingOrderDao.Properties.Uuid.eq(uuid)).unique();
    }


    public CostHistory findCostHistory(Integer gid) {
        QueryBuilder<CostHistory> qb = costHistoryDao.queryBuilder();

        qb.where(CostHistoryDao.Properties.Gid.eq(gid));
        return qb.unique();
    }


    public TextParseSetting findTextParseSetting(String aid, String pid, String pageResource, String fileType) {
        // The four-argument form always reads the "MAIN" sub-name.
        return findTextParseSetting(aid, pid, pageResource, fileType, "MAIN");

    }


    public List<CommonUsedGoodsItem> listCommonUsedGoods(String aid, Long mid, int type, String pid, int size) {
        QueryBuilder<CommonUsedGoodsItem> qb = commonUsedGoodsItemDao.queryBuilder();

        WhereCondition typeCondition;
        // For the Normal type, rows whose Type is null also match, so rows stored without a type
        // are counted as Normal. Any other type needs an exact match.
        if (type == CommonUsedGoodsItem.CommonType.Normal.getValue()) {
            typeCondition = qb.or(CommonUsedGoodsItemDao.Properties.Type.eq(type),
                    CommonUsedGoodsItemDao.Properties.Type.isNull());
        } else {
            typeCondition = CommonUsedGoodsItemDao.Properties.Type.eq(type);
        }
        return qb.where(CommonUsedGoodsItemDao.Properties.Aid.eq(aid),
                CommonUsedGoodsItemDao.Properties.MchId.eq(mid), typeCondition,
                CommonUsedGoodsItemDao.Properties.Pid.eq(pid))
                .orderDesc(CommonUsedGoodsItemDao.Properties.Time)
                .limit(size).list();
    }



    public TextParseSetting findTextParseSetting(String aid, String pid, String pageResource, String fileType, String subName) {
        return textParseSettingDao.queryBuilder().where(TextParseSettingDao.Properties.Aid.eq(aid),
                TextParseSettingDao.Properties.Pid.eq(pid),
                TextParseSettingDao.Properties.PageSource.eq(pageResource),
                TextParseSettingDao.Properties.FileType.eq(fileType),
                TextParseSettingDao.Properties.SubName.eq(subName))
                .unique();
    }



    public List<PidSubNameSomeThing> listPidSubNames(String pid, int type, WhereCondition... whereConditionsOther) {
        QueryBuilder<PidSubNameSomeThing> qb = pidSubNameSomeThingDao.queryBuilder();
        qb.where(PidSubNameSomeThingDao.Properties.Pid.eq(pid));
        qb.where(PidSubNameSomeThingDao.Properties.Type.eq(type));
        // Each extra condition is added with AND on top of the pid and type filters.
        for (WhereCondition w : whereConditionsOther) {
            qb.where(w);
        }
        return qb.orderDesc(PidSubNameSomeThingDao.Properties.UpdateTime)
                .list();
    }


    public long countPendingOrders(int type, String uuid) {
        // This counts rows instead of calling unique(), so duplicate type/uuid rows give a number
        // instead of an exception.
        return pendingOrderDao.queryBuilder().where(PendingOrderDao.Properties.Type.eq(type),
                PendingOrderDao.Properties.Uuid.eq(uuid)).buildCount().count();
    }



    public BranchItem findBranchItem(long id) {
        return branchItemDao.queryBuilder().where(BranchItemDao.Properties.Mid.eq(id)).unique();
    }



    public List<PidSubNameSomeThing> listPidSubNamesByTypes(String pid, List<Integer> types, WhereCondition... whereConditionsOther) {
        QueryBuilder<PidSubNameSomeThing> qb = pidSubNameSomeThingDao.queryBuilder();
        qb.where(PidSubNameSomeThingDao.Properties.Pid.eq(pid));
        qb.where(PidSubNameSomeThingDao.Properties.Type.in(types));
        for (WhereCondition w : whereConditionsOther) {
            qb.where(w);
        }
        // Rows are grouped by ascending type, and the newest update comes first within each type.
        return qb.orderAsc(PidSubNameSomeThingDao.Properties.Type)
                .orderDesc(PidSubNameSomeThingDao.Properties.UpdateTime)
                .list();
    }


    public CountSomeThing findCountSomeThing(String aid, int key, String keyId) {
        QueryBuilder<CountSomeThing> qb = countSomeThingDao.queryBuilder();
        // The key argument filters the Type column and keyId filters the Value column.
        qb.where(CountSomeThingDao.Properties.Aid.eq(aid), CountSomeThingDao.Properties.Type.eq(key),
                CountSomeThingDao.Properties.Value.eq(keyId));
        return qb.unique();
    }


    public List<HttpBreakContinueSomeThing> listHttpBreakContinueSomeThings(String aid, Long mchId, List<String> interfaceTypes){
        return httpBreakContinueSomeThingDao.queryBuilder().where(HttpBreakContinueSomeThingDao.Properties.Aid.eq(aid),
                HttpBreakContinueSomeThingDao.Properties.MchId.eq(mchId), HttpBreakContinueSomeThingDao.Properties.InterfaceType.in(interfaceTypes))
                .list();
    }


    public List<PidBranchIdSubNameSomeThing> listPidBranchIdSubNames(String pid, Long branchId, int type, WhereCondition... whereConditions) {
        QueryBuilder<PidBranchIdSubNameSomeThing> qb = pidBranchIdSubNameSomeThingDao.queryBuilder();
        qb.where(PidBranchIdSubNameSomeThingDao.Properties.Pid.eq(pid),
                PidBranchIdSubNameSomeThingDao.Properties.BranchId.eq(branchId),
                PidBranchIdSubNameSomeThingDao.Properties.Type.eq(type));
        for (WhereCondition w : whereConditions) {
            qb.where(w);
        }
        return qb.orderDesc(PidBranchIdSubNameSomeThingDao.Properties.UpdateTime)
                .list();
    }



    public void savePendingOrder(PendingOrder pendingOrder) {
        pendingOrderDao.insertOrReplaceInTx(pendingOrder);
    }



    public void deleteTextParseSettings(String aid, String pageResource, String subName) {
        // Removes matching settings for every pid and file type under this aid, page and sub-name.
        textParseSettingDao.queryBuilder().where(TextParseSettingDao.Properties.Aid.eq(aid),
                TextParseSettingDao.Properties.PageSource.eq(pageResource),
                TextParseSettingDao.Properties.SubName.eq(subName))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }


    public PidBranchIdSubNameSomeThing findPidBranchIdSubName(String pid, Long branchId, int type, String subName) {
        return pidBranchIdSubNameSomeThingDao.queryBuilder().where(PidBranchIdSubNameSomeThingDao.Properties.Pid.eq(pid),
                PidBranchIdSubNameSomeThingDao.Properties.BranchId.eq(branchId),
                PidBranchIdSubNameSomeThingDao.Properties.Type.eq(type),
                PidBranchIdSubNameSomeThingDao.Properties.SubName.eq(subName)).unique();
    }


    public void savePrintModule(PrintModule printModule) {
        // A null module is ignored instead of being passed to the DAO.
        if (printModule == null) {
            return;
        }
        printModuleDao.insertOrReplaceInTx(printModule);
    }


    public void saveComDetail(ComDetail detail) {
        comDetailDao.insertOrReplaceInTx(detail);
    }


    public void replaceComDetails(Long mid, List<ComDetail> detailList) {
        // Runs the delete before the insert, so the new list fully replaces the merchant's
        // details. The two steps are not wrapped in one transaction here.
        deleteComDetailsByMch(mid);
        saveComDetails(detailList);
    }


    public List<PageId> listPageIds(String aid, String pageResource, int customerType) {
        QueryBuilder<PageId> qb = pageIdDao.queryBuilder();
        qb.where(PageIdDao.Properties.Aid.eq(aid),
                PageIdDao.Properties.PageName.eq(pageResource),
                PageIdDao.Properties.AccountRoleType.eq(customerType));
        // Results follow the stored Index column in ascending order.
        return qb.orderAsc(PageIdDao.Properties.Index).build().list();
    }


    public void deleteComDetailsByMch(Long mid) {
        // A bulk query delete. Entity objects already loaded in the DAO session are not detached
        // by this call.
        comDetailDao.queryBuilder().where(ComDetailDao.Properties.MchId.eq(mid))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }



    public void savePrinterItem(PrinterItem printerItem) {
        printerItemDao.insertOrReplaceInTx(printerItem);
    }



    public void deleteGoodsItemAndRelated(GoodsItem goodsItem) {
        // Related rows are removed by goodsItem.mid before the item itself. A null goodsItem
        // throws before anything is deleted.
        deletePrinterItemsByGid(goodsItem.mid);
        goodsItemDao.delete(goodsItem);
    }



    public void clearPidAndGoodsValues() {
        // Has no filter, so every PidAndGoodsValues row is deleted.
        pidAndGoodsValuesDao.queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
    }



    public AiQuotationTable findAiQuotationTable(String aid, Long mid) {
        QueryBuilder<AiQuotationTable> qb = aiQuotationTableDao.queryBuilder();
        qb.where(
                AiQuotationTableDao.Properties.Aid.eq(aid),
                AiQuotationTableDao.Properties.MchId.eq(mid)
        );
        return qb.unique();
    }


    public void saveConsumptionDetail(ConsumptionDetail detail) {
        // branchPrePrepare runs before either write, and both the insert and resetBranchItems read
        // the detail after it.
        detail.branchPrePrepare();
        insertConsumptionDetail(detail);
        resetBranchItems(detail.getPrizeId(), detail.branch);
    }



    public void deleteCardGoodsByPrizeId(String prizeId) {
        // A null prizeId deletes nothing. replaceCardGoods then only inserts, without clearing old
        // rows.
        if (prizeId == null) return;
        cardGoodsDao.queryBuilder().where(CardGoodsDao.Properties.PrizeId.eq(prizeId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }


    // Queried in chunks of 800 ids to stay within the SQL variable limit
    public List<ClientAiQuotationTable> listClientAiQuotationTables(String aid, Long mchId, List<String> pids) {
        List<ClientAiQuotationTable> list = new ArrayList<>();
        int index = 0;
        int length = 800;
        // An empty pids list returns an empty list without querying. Example: 1700 pids run three
        // queries over ids 0–799, 800–1599 and 1600–1699. Results are concatenated in chunk order,
        // with no overall ordering.
        while (index < pids.size()) {
            // Math.min clamps the last chunk so subList never runs past the end of the list.
            List<String> subList = pids.subList(index, Math.min(pids.size(), index + length));
            QueryBuilder<ClientAiQuotationTable> qb = clientAiQuotationTableDao.queryBuilder();
            qb.where(ClientAiQuotationTableDao.Properties.Aid.eq(aid),
                    ClientAiQuotationTableDao.Properties.MchId.eq(mchId),
                    ClientAiQuotationTableDao.Properties.Pid.in(subList));
            list.addAll(qb.list());
            index += length;
        }
        return list;
    }


    public void deleteBranchItemsByPrizeIds(List<String> prizeIds) {
        if (prizeIds == null || prizeIds.isEmpty()) return;
        // Uses the same 800-id chunking as the read above. Each chunk is its own delete statement
        // and no transaction is opened here, so if a later chunk fails, earlier chunks stay
        // deleted.
        int index = 0;
        int length = 800;
        while (index < prizeIds.size()) {
            List<String> subList = prizeIds.subList(index, Math.min(prizeIds.size(), index + length));
            branchItemDao.queryBuilder().where(BranchItemDao.Properties.PrizeId.in(subList))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            index += length;
        }
    }


    public List<GidHistory> listGidHistories(String aid, Long mchId, int gidType) {
        QueryBuilder<GidHistory> qb = gidHistoryDao.queryBuilder();
        qb.where(
                GidHistoryDao.Properties.Aid.eq(aid),
                GidHistoryDao.Properties.MchId.eq(mchId),
                GidHistoryDao.Properties.Type.eq(gidType)
        );
        return qb.list();
    }



    public void saveGoodsSort(GoodsSort goodsSort) {
        goodsSortDao.insertOrReplaceInTx(goodsSort);
    }



    public void saveManualEdit(ManualEdit manualEdit) {
        // saveInTx updates when the entity already has a key and inserts otherwise. The other save
        // methods use insertOrReplace instead.
        manualEditDao.saveInTx(manualEdit);
    }


    public void saveItemNote(ItemNote itemNote) {
        itemNoteDao.insertOrReplaceInTx(itemNote);
    }


    public void saveInfoMch(InfoMch infoMch) {
        infoMchDao.insertOrReplaceInTx(infoMch);
    }



    public void saveCardGoods(CardGoods cardGood) {
        cardGoodsDao.insertOrReplaceInTx(cardGood);
    }


    public void replaceCardGoods(String prizeId, List<CardGoods> cardGoods) {
        // Deletes before inserting, so rows with this prizeId that are missing from cardGoods are
        // gone afterward.
        deleteCardGoodsByPrizeId(prizeId);
        saveCardGoods(cardGoods);
    }



    public void deletePendingOrder(PendingOrder pendingOrder) {
        pendingOrderDao.delete(pendingOrder);
    }



    public void saveTextParseSetting(TextParseSetting textParseSetting) {
        textParseSettingDao.insertOrReplace(textParseSetting);
    }


    public void replaceCardGoodsByIds(List<String> prizeIds, List<CardGoods> cardGoods) {
        deleteCardGoodsByPrizeIds(prizeIds);
        saveCardGoods(cardGoods);
    }



    public void saveOrderRecord(OrderRecord orderRecord) {
        orderRecordDao.insertOrReplace(orderRecord);
    }



    public void deletePrintModule(PrintModule printModule) {
        printModuleDao.deleteInTx(printModule);
    }



    public void saveGoodsItemQueryTime(String aid, Long mid, long time) {
        DaoHelper manager = getInstance();
        SomeCache someCache = manager.findSomeCache(aid, mid);
        // The first call for an aid/mid pair creates the cache row. Later calls change only
        // goodsItemQueryTime and keep the other fields.
        if (someCache == null) {
            someCache = new SomeCache(aid, mid);
        }
        someCache.goodsItemQueryTime = time;
        saveSomeCache(someCache);
    }



    public void deletePrintModules(String aid, Long mchId, String accountId) {
        printModuleDao.queryBuilder().where(PrintModuleDao.Properties.Aid.eq(aid),
                PrintModuleDao.Properties.MchId.eq(mchId),
                PrintModuleDao.Properties.Uid.eq(accountId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }



    public void saveInputGoodsMatch(InputGoodsMatch inputGoodsMatch) {
        inputGoodsMatchDao.insertOrReplaceInTx(inputGoodsMatch);
    }


    public void saveInputClientMatch(InputClientMatch inputClientMatch) {
        inputClientMatchDao.insertOrReplaceInTx(inputClientMatch);
    }


    public void saveQuickNote(QuickNote quickNote) {
        quickNoteDao.insertOrReplaceInTx(quickNote);
    }


    public void saveUnitCompleteItem(UnitCompleteItem item) {
        unitCompleteItemDao.insertOrReplaceInTx(item);
    }



    public void deleteComDetail(ComDetail detail) {
        comDetailDao.deleteInTx(detail);
    }


    public void saveDepartmentUsed(DepartmentUsed departmentUsed) {
        departmentUsedDao.insertOrReplaceInTx(departmentUsed);
    }


    public void deletePrinterItem(PrinterItem printerItem) {
        printerItemDao.deleteInTx(printerItem);
    }


    /**
     * Adds the deltas to the stored counters instead of overwriting them. A null delta leaves its
     * counter unchanged. Example: a stored printCount of 3 with printC 2 saves 5.
     */
    public PrintCount addPrintCount(String orderId, Integer printC, Integer imageC, Integer excelC) {
        PrintCount count = printCountDao.queryBuilder().where(PrintCountDao.Properties.OrderId.eq(orderId)).unique();
        // A missing row starts from the field defaults of a new PrintCount, keyed by orderId.
        if (count == null) {
            count = new PrintCount();
            count.orderId = orderId;
        }
        if (printC != null) {
            count.printCount += printC;
        }
        if (imageC != null) {
            count.shareImageCount += imageC;
        }
        if (excelC != null) {
            count.shareExcelCount += excelC;
        }
        printCountDao.insertOrReplaceInTx(count);
        return count;
    }



    public void deleteGoodsItem(GoodsItem goodsItem) {
        goodsItemDao.delete(goodsItem);
    }



    public void replacePidAndGoodsValues(List<PidAndGoodsValues> list) {
        // Clears the whole table, not only rows matching the new list, so only the given list
        // remains afterward.
        clearPidAndGoodsValues();
        pidAndGoodsValuesDao.insertOrReplaceInTx(list);
    }



    public void saveSortNote(SortNote sortNote) {
        sortNoteDao.insertOrReplace(sortNote);
    }



    public void savePidAndGoodsValues(PidAndGoodsValues pidAndGoodsValue) {
        pidAndGoodsValuesDao.insertOrReplaceInTx(pidAndGoodsValue);
    }


    public void insertConsumptionDetail(ConsumptionDetail consumptionDetail) {
        consumptionDetailDao.insertOrReplaceInTx(consumptionDetail);
    }


    public void replaceConsumptionDetails(Long mchId, List<ConsumptionDetail> list) {
        // Every consumption detail for this merchant is deleted before the new list is written.
        // The two steps are not in one transaction here.
        deleteConsumptionDetailsByMch(mchId);
        consumptionDetailDao.insertOrReplaceInTx(list);
    }


    public void deleteConsumptionDetailsByMch(Long mchId) {
        consumptionDetailDao.queryBuilder().where(ConsumptionDetailDao.Properties.MchId.eq(mchId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void saveSinglePendingData(SinglePendingData singlePendingData) {
        singlePendingDataDao.insertOrReplaceInTx(singlePendingData);
    }


    public void saveGidSomeThing(GidSomeThing gidSomeThing) {
        gidSomeThingDao.insertOrReplaceInTx(gidSomeThing);
    }



    public void saveCustomerDefinition(CustomerDefinition definition) {
        // A null definition is ignored.
        if (definition == null) return;
        customerDefinitionDao.insertOrReplaceInTx(definition);
    }


    public void savePidSubNameSomeThing(PidSubNameSomeThing pidSubNameSomeThing) {
        // A null entity is ignored.
        if (pidSubNameSomeThing == null) return;
        pidSubNameSomeThingDao.insertOrReplaceInTx(pidSubNameSomeThing);
    }


    public void deleteBranchItemsByPrizeId(String prizeId) {
        // A null prizeId deletes nothing.
        if (prizeId == null) return;
        branchItemDao.queryBuilder().where(BranchItemDao.Properties.PrizeId.eq(prizeId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }


    public void savePidBranchIdSubNameSomeThing(PidBranchIdSubNameSomeThing pidBranchIdSubNameSomeThing) {
        pidBranchIdSubNameSomeThingDao.insertOrReplaceInTx(pidBranchIdSubNameSomeThing);
    }


    public void saveUnitConversion(UnitConversion unitConversion) {
        unitConversionDao.insertOrReplaceInTx(unitConversion);
    }



    public void saveGidHistory(GidHistory gidHistory) {
        deleteGidHistories(gidHistory.getAid(), gidHistory.getMchId(), gidHistory.getGid(),
                Integer.valueOf(gidHistory.getType()));
        gidHistoryDao.insertOrReplace(gidHistory);
    }



    /**
     * Varargs form of combineConditions. Calling it with no conditions returns null, so callers
     * must check before passing the result to where().
     */
    public static <T> WhereCondition combineConditions2(QueryBuilder<T> qb, WhereCondition ... conditions) {
        return combineConditions(qb, Arrays.asList(conditions));
    }


    // ORs all given conditions on the joined table together; null when the list is empty
    public static WhereCondition orJoinConditions(Join<?, ?> join, List<WhereCondition> conditions) {
        if (conditions.isEmpty()) {
            return null;
        }
        if (conditions.size() == 1) {
            return conditions.get(0);
        }
        return join.or(conditions.get(0), conditions.get(1),
                conditions.subList(2, conditions.size()).toArray(new WhereCondition[0]));
    }

    // ORs all given conditions together; null when the list is empty
    public static <T> WhereCondition combineConditions(QueryBuilder<T> qb, List<WhereCondition> conditions) {
        WhereCondition w = null;
        if (conditions.size() > 0) {
            // The single-condition case returns the condition directly because qb.or needs at
            // least two operands.
            if (conditions.size() == 1) {
                w = conditions.get(0);
            } else {
                // qb.or takes two conditions positionally and the rest as an array. With exactly
                // two, subList(2, 2) is empty, so the array is empty. Example: five conditions
                // give get(0), get(1) and a three-element array.
                w = qb.or(
                        conditions.get(0),
                        conditions.get(1),
                        conditions.subList(2, (conditions.size())).toArray(new WhereCondition[]{}));
            }
        }
        return w;
    }


    /**
     * Keeps only records of the given type. If the column can be NULL, such rows do not satisfy <>
     * and are kept too.
     */
    public void deleteOrderRecordsNotOfType(int orderType) {
        // A bulk delete runs straight in SQL. Entities already loaded stay in greenDAO's identity
        // scope and are not detached.
        orderRecordDao.queryBuilder().where(
                OrderRecordDao.Properties.OrderType.notEq(orderType)
        ).buildDelete().executeDeleteWithoutDetachingEntities();
    }


    public void deleteGoodsSort(GoodsSort goodsSort) {
        goodsSortDao.delete(goodsSort);
    }


    /**
     * The flag is set on the caller's object before saving, so the caller sees the change even if
     * the save throws.
     */
    public void updateGoodsSortFailedUpload(GoodsSort goodsSort, boolean failedUpload) {
        goodsSort.failedUpload = failedUpload;
        saveGoodsSort(goodsSort);
    }


    /**
     * A null or empty list is skipped. Otherwise every element is flagged first and then all are
     * saved in one call.
     */
    public void updateGoodsSortsFailedUpload(List<GoodsSort> goodsSorts, boolean failedUpload) {
        if (goodsSorts != null && !goodsSorts.isEmpty()) {
            for (GoodsSort goodsSort : goodsSorts) {
                goodsSort.failedUpload = failedUpload;
            }
            saveGoodsSorts(goodsSorts);
        }
    }


    public void deleteManualEdit(ManualEdit manualEdit) {
        manualEditDao.delete(manualEdit);
    }


    public void saveItemSend(ItemSend itemSend) {
        // Insert-or-replace: a row with the same key is overwritten, not duplicated. The save
        // methods below that use insertOrReplaceInTx behave the same way.
        itemSendDao.insertOrReplaceInTx(itemSend);
    }


    public void deleteItemNote(ItemNote itemNote) {
        itemNoteDao.delete(itemNote);
    }


    public void saveOrderRecordData(OrderRecordData recordData) {
        orderRecordDataDao.insertOrReplaceInTx(recordData);
    }


    public void saveProfitsharingDataItem(ProfitsharingDataItem item) {
        profitsharingDataItemDao.insertOrReplaceInTx(item);
    }


    public void saveCustomerInfo(CustomerInfo customerInfo) {
        customerInfoDao.insertOrReplaceInTx(customerInfo);
    }


    public void saveDeliveryTime(DeliveryTime deliveryTime) {
        deliveryTimeDao.insertOrReplaceInTx(deliveryTime);
    }


    public void saveTboxData(TboxData tboxData) {
        tboxDataDao.insertOrReplaceInTx(tboxData);
    }


    public void deleteInfoMch(InfoMch infoMch) {
        infoMchDao.delete(infoMch);
    }


    public void saveBranchItem(BranchItem item) {
        branchItemDao.insertOrReplaceInTx(item);
    }


    public void deleteCardGoods(CardGoods cardGoods) {
        cardGoodsDao.delete(cardGoods);
    }


    /**
     * Deleting comes first so the fresh items are not removed by the prize-id delete. The two
     * steps are separate calls, not one transaction.
     */
    public void resetBranchItems(String prizeId, List<BranchItem> branchItems) {
        deleteBranchItemsByPrizeId(prizeId);
        saveBranchItems(branchItems);
    }


    /**
     * Same order as the single-prize reset: clear every listed prize, then write the new items.
     */
    public void resetBranchItemsByIds(List<String> prize_ids, List<BranchItem> branchItems) {
        deleteBranchItemsByPrizeIds(prize_ids);
        saveBranchItems(branchItems);
    }


    /**
     * A null mapping means the prize has none, so any stored mapping for prizeId is removed.
     * prizeId is used only in that case.
     */
    public void saveOrDeleteMapping(String prizeId, Mapping mapping) {
        if (mapping == null) {
            deleteMappingByPrizeId(prizeId);
        } else {
            mappingDao.insertOrReplaceInTx(mapping);
        }
    }


    /**
     * Creates the cache row on first use for this aid and mch_id. Only cardInfoQueryTime is
     * changed, and the rest of an existing row is kept.
     */
    public void setCardInfoQueryTime(String aid, Long mch_id, long time) {
        SomeCache someCache = getInstance().findSomeCache(aid, mch_id);
        if (someCache == null) {
            someCache = new SomeCache(aid, mch_id);
        }
        someCache.cardInfoQueryTime = time;
        saveSomeCache(someCache);
    }


    public void saveSomeCache(SomeCache someCache) {
        someCacheDao.insertOrReplaceInTx(someCache);
    }


    public void saveStockDiscount(StockDiscount stockDiscount) {
        stockDiscountDao.insertOrReplaceInTx(stockDiscount);
    }


    public void saveStockAppraisalPrice(StockAppraisalPrice stockAppraisalPrice) {
        stockAppraisalPriceDao.insertOrReplaceInTx(stockAppraisalPrice);
    }


    public void savePidAndGidSomeThing(PidAndGidSomeThing pidAndGidSomeThing) {
        pidAndGidSomeThingDao.insertOrReplaceInTx(pidAndGidSomeThing);
    }


    public void saveBillingDefaultUnit(BillingDefaultUnit billingDefaultUnit) {
        // A null argument is ignored rather than passed to the DAO.
        if (billingDefaultUnit == null) return;
        billingDefaultUnitDao.insertOrReplaceInTx(billingDefaultUnit);
    }


    public void saveLocalPurchaseSetting(LocalPurchaseSetting localPurchaseSetting) {
        localPurchaseSettingDao.insertOrReplaceInTx(localPurchaseSetting);
    }


    public void saveLocalPidRelatedSetting(LocalPidRelatedSetting localPidRelatedSetting) {
        localPidRelatedSettingDao.insertOrReplaceInTx(localPidRelatedSetting);
    }


    public void saveLocalPrint(LocalPrint localPrint) {
        localPrintDao.insertOrReplaceInTx(localPrint);
    }


    public void saveLocalSettlementMethod(LocalSettlementMethod localSettlementMethod) {
        localSettlementMethodDao.insertOrReplaceInTx(localSettlementMethod);
    }


    public void deleteLocalAction(LocalAction action) {
        localActionDao.delete(action);
    }


    /**
     * Empties the table in one statement. Entities already loaded stay attached, as with the other
     * bulk deletes.
     */
    public void deleteAllLocalActions() {
        localActionDao.queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
    }


    public void saveLocalDecimalFormat(LocalDecimalFormat localDecimalFormat) {
        localDecimalFormatDao.insertOrReplaceInTx(localDecimalFormat);
    }


    public void saveAutoCalcPrice(AutoCalcPrice autoCalcPrice) {
        autoCalcPriceDao.insertOrReplaceInTx(autoCalcPrice);
    }


    private LocalAccessOSSDao localAccessOSSDao;


    /**
     * Removes only the rows for one debug flag, so rows stored under the other flag survive.
     */
    public void deleteLocalAccessOSSByDebug(boolean isDebug) {
        localAccessOSSDao.queryBuilder().where(
                LocalAccessOSSDao.Properties.IsDebug.eq(isDebug)
        ).buildDelete().executeDeleteWithoutDetachingEntities();
    }


    public void saveLocalAccessOSS(LocalAccessOSS localAccessOSS) {
        localAccessOSSDao.insertOrReplaceInTx(localAccessOSS);
    }


    public void deleteInputGoodsMatch(InputGoodsMatch o) {
        inputGoodsMatchDao.delete(o);
    }


    public void deleteInputClientMatch(InputClientMatch o) {
        inputClientMatchDao.delete(o);
    }


    public void deleteQuickNote(QuickNote quickNote) {
        quickNoteDao.delete(quickNote);
    }


    public void deleteUnitCompleteItem(UnitCompleteItem o) {
        unitCompleteItemDao.delete(o);
    }


    public void deleteDepartmentUsed(DepartmentUsed o) {
        departmentUsedDao.delete(o);
    }


    public void saveIntelliSalesSettingCache(IntelliSalesSettingCache cache) {
        intelliSalesSettingCacheDao.insertOrReplaceInTx(cache);
    }


    public void savePriceCal(PriceCal priceCal) {
        priceCalDao.insertOrReplaceInTx(priceCal);
    }


    public void saveTeamItem(TeamItem o) {
        teamItemDao.insertOrReplaceInTx(o);
    }


    public void savePriceHistory(PriceHistory priceHistory) {
        // Plain insert, unlike the insert-or-replace used elsewhere. Each call adds a row, and an
        // entity whose key already exists fails the insert.
        priceHistoryDao.insertInTx(priceHistory);
    }


    public void saveCostHistory(CostHistory costHistory) {
        // saveInTx inserts when the entity has no key yet and updates the existing row otherwise.
        costHistoryDao.saveInTx(costHistory);
    }


    public void saveAiPurchase(AiPurchase o) {
        aiPurchaseDao.insertOrReplaceInTx(o);
    }


    public void saveInterfaceCallStatus(InterfaceCallStatus status) {
        // Insert when there is no key yet, update otherwise, as with saveCostHistory.
        interfaceCallStatusDao.saveInTx(status);
    }


    public void saveCommonUsedGoodsItem(CommonUsedGoodsItem item) {
        commonUsedGoodsItemDao.insertOrReplaceInTx(item);
    }


    public void saveTableItem(TableItem item) {
        tableItemDao.insertOrReplaceInTx(item);
    }


    /**
     * Both aid and labelType must match; the conditions passed to where() are combined with AND.
     */
    public void deleteTableItems(String aid, String labelType) {
        tableItemDao.queryBuilder().where(
                TableItemDao.Properties.Aid.eq(aid),
                TableItemDao.Properties.LabelType.eq(labelType)
        ).buildDelete().executeDeleteWithoutDetachingEntities();
    }


    public void saveLabelPairChecked(LabelPairChecked item) {
        labelPairCheckedDao.insertOrReplaceInTx(item);
    }


    public void saveColumnPairChecked(ColumnPairChecked item) {
        columnPairCheckedDao.insertOrReplaceInTx(item);
    }


    public void deleteSinglePendingData(SinglePendingData o) {
        singlePendingDataDao.delete(o);
    }


    public void deleteGidSomeThing(GidSomeThing o) {
        gidSomeThingDao.delete(o);
    }


    public void saveAidSomeThing(AidSomeThing o) {
        aidSomeThingDao.insertOrReplaceInTx(o);
    }


    public void saveUidSomeThing(UidSomeThing o) {
        uidDao.insertOrReplaceInTx(o);
    }


    public void saveSidSomeThing(SidSomeThing o) {
        sidSomeThingDao.insertOrReplaceInTx(o);
    }


    public void saveLabelPrintHistory(LabelPrintHistory o) {
        // Insert when there is no key yet, update otherwise.
        labelPrintHistoryDao.saveInTx(o);
    }


    public void savePageSomeThing(PageSomeThing pageSomeThing) {
        pageDao.insertOrReplaceInTx(pageSomeThing);
    }


    public void savePidSomeThing(PidSomeThing o) {
        pidSomeThingDao.insertOrReplaceInTx(o);
    }


    public void deleteCustomerDefinition(CustomerDefinition customerDefinition) {
        // A null argument is ignored, so callers need not check before deleting.
        if (customerDefinition == null) return;
        customerDefinitionDao.delete(customerDefinition);
    }


    public void saveOrderFormatSetting(OrderFormatSetting orderFormatSetting) {
        // A null argument is ignored rather than passed to the DAO.
        if (orderFormatSetting == null) return;
        orderFormatSettingDao.insertOrReplaceInTx(orderFormatSetting);
    }


    public void saveDailyOrderIdSomeThing(DailyOrderIdSomeThing dailyOrderIdSomeThing) {
        dailyOrderIdDao.insertOrReplaceInTx(dailyOrderIdSomeThing);
    }


    public void saveCountSomeThing(CountSomeThing countSomeThing) {
        // A null argument is ignored rather than passed to the DAO.
        if (countSomeThing == null) return;
        countSomeThingDao.insertOrReplaceInTx(countSomeThing);
    }


    /**
     * Null counts leave the matching counter untouched, so one call can bump any subset. A stored
     * printCount of 2 called with printCount 1 becomes 3.
     */
    public OidSomeThing accumulateOrderCounts(String orderId, Integer printCount, Integer imgCount, Integer excelCount) {
        // unique() expects at most one row per order id; greenDAO throws if the query finds more
        // than one.
        OidSomeThing oidSomeThing = oidDao.queryBuilder().where(
                OidSomeThingDao.Properties.OrderId.eq(orderId)
        ).unique();
        // A first call for an order creates the row here, and it is written by the
        // insert-or-replace below.
        if (oidSomeThing == null) {
            oidSomeThing = new OidSomeThing();
            oidSomeThing.orderId = orderId;
        }
        if (printCount != null) {
            oidSomeThing.printCount += printCount;
        }
        if (imgCount != null) {
            oidSomeThing.shareImageCount += imgCount;
        }
        if (excelCount != null) {
            oidSomeThing.shareExcelCount += excelCount;
        }
        // Insert-or-replace writes back the summed totals whether the row was found or just
        // created. The same object is returned so callers see the stored totals.
        oidDao.insertOrReplaceInTx(oidSomeThing);
        return oidSomeThing;
    }


    public void deletePidSubNameSomeThing(PidSubNameSomeThing o) {
        pidSubNameSomeThingDao.delete(o);
    }


    public void deletePidBranchIdSubNameSomeThing(PidBranchIdSubNameSomeThing o) {
        pidBranchIdSubNameSomeThingDao.delete(o);
    }


    public void saveHttpBreakContinueSomeThing(HttpBreakContinueSomeThing httpBreakContinueSomeThing) {
        httpBreakContinueSomeThingDao.insertOrReplaceInTx(httpBreakContinueSomeThing);
    }


    public void savePageId(PageId pageId) {
        pageIdDao.insertOrReplaceInTx(pageId);
    }


    public void deleteUnitConversion(UnitConversion o) {
        unitConversionDao.delete(o);
    }


    public void saveAiQuotationTable(AiQuotationTable o) {
        aiQuotationTableDao.insertOrReplaceInTx(o);
    }


    public void saveClientAiQuotationTable(ClientAiQuotationTable o) {
        clientAiQuotationTableDao.insertOrReplaceInTx(o);
    }


    public void deleteGidHistory(GidHistory o) {
        gidHistoryDao.delete(o);
    }


    /**
     * Deletes only rows matching all four keys at once.
     */
    public void deleteGidHistories(String aid, Long mch_id, Integer gid, Integer type) {
        gidHistoryDao.queryBuilder().where(
                GidHistoryDao.Properties.Aid.eq(aid),
                GidHistoryDao.Properties.MchId.eq(mch_id),
                GidHistoryDao.Properties.Gid.eq(gid),
                GidHistoryDao.Properties.Type.eq(type)
        ).buildDelete().executeDeleteWithoutDetachingEntities();
    }


    /**
     * 详见{@link RegexUtils#findMatchStarts(String, String)}，
     * {@link RegexUtils#replaceCharAtIndex(String, int, char[])}。
     */
    public List<String> expandCharSetCodes(String input,
                                           String openingTokenRegex,
                                           String closingTokenRegex,
                                           char[] openingCodes,
                                           char[] closingCodes) {
        // The list starts with the unchanged input. Each matched position then replaces every
        // string in it with the variants returned for that position, so the counts multiply. If
        // each call returns 3 variants, two opening matches and one closing match give 3 × 3 × 3 =
        // 27 strings. With no matches at all, the result is just the input.
        List<String> inputs = new ArrayList<>();
        inputs.add(input);
        // Both sets of positions are taken once from the original input, before any variant
        // exists. Every later step indexes into strings derived from it at those same offsets.
        List<Integer> openingTokens = RegexUtils.findMatchStarts(input, openingTokenRegex);
        List<Integer> closingTokens = RegexUtils.findMatchStarts(input, closingTokenRegex);
        for (Integer openingTokenIndex : openingTokens) {
            List<String> previous = new ArrayList<>();
            for (String in : inputs) {
                previous.addAll(RegexUtils.replaceCharAtIndex(in, openingTokenIndex, openingCodes));
            }
            inputs = previous;
        }
        // Closing positions are handled only after every opening position has been expanded, so
        // they apply to the full opening product.
        for (Integer closingTokenIndex : closingTokens) {
            List<String> previous = new ArrayList<>();
            for (String in : inputs) {
                previous.addAll(RegexUtils.replaceCharAtIndex(in, closingTokenIndex, closingCodes));
            }
            inputs = previous;
        }
        return inputs;
    }


    /**
     * With no arguments this returns null, as the list form does for an empty list.
     */
    public static <T> WhereCondition combineConditions(
            QueryBuilder<T> protoQueryBuilder,
            WhereCondition... whereConditions
    ) {
        return combineConditionList(protoQueryBuilder, Arrays.asList(whereConditions));
    }


    public static <T> WhereCondition combineConditionList(
            QueryBuilder<T> protoQueryBuilder,
            List<WhereCondition> whereConditionList
    ) {
        // Returns null for an empty list, so callers must check before passing the result to
        // where(). The list itself must not be null.
        if (whereConditionList.size() > 0) {
            // A single condition is returned as is, with no AND wrapper.
            if (whereConditionList.size() == 1) {
                return whereConditionList.get(0);
            } else {
                // and() needs at least two conditions. The first two go in by position, and the
                // tail starting at index 2 becomes the varargs. For [a, b, c, d] this gives and(a,
                // b, [c, d]); for exactly two it gives an empty array.
                WhereCondition[] rest = whereConditionList
                        .subList(2, whereConditionList.size())
                        .toArray(new WhereCondition[0]);
                return protoQueryBuilder.and(
                        whereConditionList.get(0),
                        whereConditionList.get(1),
                        rest
                );
            }
        } else {
            return null;
        }
    }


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
            content = StringUtils.joinListWrapped(list, ",%", "%", "%");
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
            content = StringUtils.joinListWrapped(list, ",%", "%", "%");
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
            content = StringUtils.joinListWrapped(list, ",%", "%", "%");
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
            content = StringUtils.joinListWrapped(list, ",%", "%", "%");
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
            list.addAll(findPendingOrdersPage(pendingType, i / pageSize, pageSize));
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



	/**
	 * Returns up to limit rows, with the highest count first. Update time breaks ties, newest
	 * first.
	 */
	public List<CountSomeThing> findCountSomeThings(String aid, int type, int limit) {
		return countSomeThingDao.queryBuilder()
				.where(CountSomeThingDao.Properties.Aid.eq(aid), CountSomeThingDao.Properties.Type.eq(type))
				.orderDesc(CountSomeThingDao.Properties.Count, CountSomeThingDao.Properties.UpdateTime)
				.limit(limit)
				.list();
	}



	/**
	 * Returns goods whose mid is in the list, plus any extra conditions. Every chunk gets the same
	 * extra conditions.
	 */
	public List<GoodsItem> findGoodsItemsByMids(List<Integer> mids, WhereCondition... wheres) {
		// query in chunks to stay below SQLite's variable limit
		int maxListSize = 800;
		List<GoodsItem> result = new ArrayList<>();

		final QueryBuilder<GoodsItem> builder = goodsItemDao.queryBuilder();

		String propName = GoodsItemDao.Properties.Mid.columnName;
		// More than 800 mids are split into chunks, each with its own query and its own CASE
		// ordering. For example, 2000 mids run three queries: 0-799, 800-1599 and 1600-1999. Rows
		// from an earlier chunk always come before rows from a later one.
		if (mids.size() > maxListSize) {
			for (int i = 0; i < mids.size(); i += maxListSize){
				List<Integer> integers = mids.subList(i, Math.min(mids.size(), i + maxListSize));
				String orderRaw = buildCaseOrderClause(propName, integers);
				QueryBuilder<GoodsItem> chunkBuilder = goodsItemDao.queryBuilder();
				chunkBuilder.where(GoodsItemDao.Properties.Mid.in(integers), wheres);

				if (!TextUtils.isEmpty(orderRaw)) {
					chunkBuilder.orderRaw(orderRaw);
				}
				result.addAll(chunkBuilder.build().list());
			}
		} else {
			String orderRaw = buildCaseOrderClause(propName, mids);
			builder.where(GoodsItemDao.Properties.Mid.in(mids), wheres);
			if (!TextUtils.isEmpty(orderRaw)) {
				builder.orderRaw(orderRaw);
			}
			result.addAll(builder.build().list());
		}

		return result;
	}



	public List<GoodsItem> findGoodsItemsByMchAdModeHsCode(Long mchId, Integer adMode, String hsCode) {
		return goodsItemDao.queryBuilder()
				.where(GoodsItemDao.Properties.MchId.eq(mchId),
						GoodsItemDao.Properties.AdMode.eq(adMode),
						GoodsItemDao.Properties.HsCode.eq(hsCode))
				.build().list();
	}



	/**
	 * Page is zero-based, so page 3 with a size of 10 starts at row 30. Extra conditions are
	 * AND-ed to the aid and unit filter. Newest rows come first.
	 */
	public List<UnitConversion> findUnitConversions(String aid, String unit, int page, int pageSize, WhereCondition... where) {
		QueryBuilder<UnitConversion> builder = unitConversionDao.queryBuilder()
				.where(UnitConversionDao.Properties.Aid.eq(aid), UnitConversionDao.Properties.SecondUnit.eq(unit));

		for (WhereCondition cond : where) {
			builder.where(cond);
		}

		return builder.offset(page * pageSize)
				.limit(pageSize)
				.orderDesc(UnitConversionDao.Properties.Time)
				.build().list();
	}



	/**
	 * A null adMode skips that filter, so goods of every mode are returned.
	 */
	public List<GoodsItem> findGoodsItemsByMchMainKind(final Long mchId, final Integer adMode, long mainKindMid) {
		final QueryBuilder<GoodsItem> builder = goodsItemDao.queryBuilder();

		if (adMode != null) {
			builder.where(GoodsItemDao.Properties.AdMode.eq(adMode));
		}

		return builder.where(GoodsItemDao.Properties.MchId.eq(mchId),
					GoodsItemDao.Properties.MainKindMid.eq(mainKindMid))
				.orderAsc(GoodsItemDao.Properties.Count)
				.build().list();
	}



	/**
	 * Matches goods of one merchant whose name first letters contain any expanded code. Results
	 * are ranked by how each code matches. Empty or null input returns an empty list without
	 * querying.
	 */
	public List<GoodsItem> searchGoodsByFirstLetter(Long mchId, String input, String splitter, String replacement, char[] chars, char[] replacements) {

		if (TextUtils.isEmpty(input)) {
			return new ArrayList<>();
		}
		List<String> firstLetterList = expandCharSetCodes(input, splitter,replacement, chars, replacements);

		List<WhereCondition> conditions = new ArrayList<>();

		for (String firstLetter : firstLetterList) {
			conditions.add(GoodsItemDao.Properties.NameFirstLetter.like("%" + firstLetter + "%"));
		}

		final QueryBuilder<GoodsItem> builder = goodsItemDao.queryBuilder()
				.where(GoodsItemDao.Properties.MchId.eq(mchId), GoodsItemDao.Properties.NameFirstLetter.isNotNull());

		if (conditions.size() > 0) {
			if (conditions.size() == 1) {
				builder.where(conditions.get(0));
			} else {
				// With two or more codes, the first two go to or() directly and the rest go in as
				// its varargs. All codes are OR-ed, so one matching code is enough.
				WhereCondition[] temps = conditions.subList(2, conditions.size()).toArray(new WhereCondition[0]);

				builder.where(builder.or(conditions.get(0), conditions.get(1), temps));
			}
		}

		// rank exact matches first, then prefix matches, then suffix matches
		StringBuilder orderRaw = new StringBuilder();
		orderRaw.append("CASE");
		// Each code gets its own rank. An exact match ranks 0..size-1, a prefix match
		// size..2*size-1, a suffix match 2*size..3*size-1, and anything else 3*size. For example,
		// with 2 codes the ranks are 0,1 / 2,3 / 4,5 and then 6. Earlier codes in the list win
		// ties within a band.
		final int size = firstLetterList.size();
		for (int i = 0; i < size; i++) {
			// Single quotes are doubled so a code stays inside its SQL string literal.
			String firstLetter = firstLetterList.get(i).replace("'", "''");
			orderRaw.append(" ");
			orderRaw.append("WHEN ( T.\"NAME_FIRST_LETTER\" LIKE '" + firstLetter + "' ) THEN " + (0 + i));
		}

		for (int i = 0; i < size; i++) {
			String firstLetter = firstLetterList.get(i).replace("'", "''");
			orderRaw.append(" ");
			orderRaw.append("WHEN ( T.\"NAME_FIRST_LETTER\" LIKE '" + firstLetter + "%' ) THEN " + (i + size));
		}

		for (int i = 0; i < size; i++) {
			String firstLetter = firstLetterList.get(i).replace("'", "''");
			orderRaw.append(" ");
			orderRaw.append("WHEN ( T.\"NAME_FIRST_LETTER\" LIKE '%" + firstLetter + "' ) THEN " + (i + size * 2));
		}

		orderRaw.append(" ");
		orderRaw.append("ELSE " + size * 3);
		orderRaw.append(" ");
		orderRaw.append("END");

		orderRaw.append(" , ");
		// Within the same rank, shorter names come first.
		orderRaw.append("LENGTH(NAME) asc");

		return builder.orderRaw(orderRaw.toString()).list();
	}




	/**
	 * Rows are deleted directly in SQL. Entities already loaded into the DAO session stay attached
	 * and are not refreshed.
	 */
	public void deletePendingOrder(int type, String uuid) {
		pendingOrderDao.queryBuilder()
				.where(PendingOrderDao.Properties.Type.eq(type),
						PendingOrderDao.Properties.Uuid.eq(uuid))
				.buildDelete()
				.executeDeleteWithoutDetachingEntities();

	}




	/**
	 * Returns the newest prices first, at most limit of them.
	 */
	public List<OrderGoodsPriceItem> findOrderGoodsPrices(String aid, String mchId, Integer gid, int type, int limit) {
		return orderGoodsPriceItemDao.queryBuilder()
				.where(OrderGoodsPriceItemDao.Properties.Aid.eq(aid),
						OrderGoodsPriceItemDao.Properties.MchId.eq(mchId),
						OrderGoodsPriceItemDao.Properties.Gid.eq(gid),
						OrderGoodsPriceItemDao.Properties.Type.eq(type))
				.orderDesc(OrderGoodsPriceItemDao.Properties.OrderTime)
				.limit(limit)
				.list();
	}



	public void saveGoodsItem(GoodsItem goodsItem) {
		goodsItemDao.insertOrReplaceInTx(goodsItem);
	}



	/**
	 * The delete must come first. Saving first would let the merchant-wide delete wipe the new
	 * rows, and deleting first also drops items that are missing from the new list.
	 */
	public void replaceGoodsItems(Long mchId, List<GoodsItem> goodsItemList) {
		deleteGoodsItemsByMch(mchId);
		saveGoodsItems(goodsItemList);
	}



	/**
	 * Deletes every goods row of the merchant in one SQL statement. Entities already loaded stay
	 * attached.
	 */
	public void deleteGoodsItemsByMch(Long mchId) {
		goodsItemDao.queryBuilder()
				.where(GoodsItemDao.Properties.MchId.eq(mchId))
				.buildDelete()
				.executeDeleteWithoutDetachingEntities();
	}



	/**
	 * unique() returns null when no row matches and throws when more than one matches. The three
	 * keys must therefore identify at most one row.
	 */
	public UnitCompleteItem findUnitCompleteItem(String pid, Integer gid, Integer type) {
		return unitCompleteItemDao.queryBuilder()
				.where(UnitCompleteItemDao.Properties.Pid.eq(pid),
						UnitCompleteItemDao.Properties.Gid.eq(gid),
						UnitCompleteItemDao.Properties.Type.eq(type))
				.unique();
	}



	/**
	 * The card goods are prepared before the detail is inserted. The detail's goods then replace
	 * any card goods stored under its prize id.
	 */
	public void saveConsumptionDetail2(ConsumptionDetail consumptionDetail) {
		consumptionDetail.cardGoodsPrePrepare();
		insertConsumptionDetail(consumptionDetail);
		replaceCardGoods(consumptionDetail.getPrizeId(), consumptionDetail.goods);
	}




	public StockAppraisalPrice findStockAppraisalPrice(String aid, Long mchId, String batchNumber, Integer gid, int itemType) {
		return stockAppraisalPriceDao.queryBuilder()
				.where(StockAppraisalPriceDao.Properties.Aid.eq(aid),
						StockAppraisalPriceDao.Properties.MchId.eq(mchId),
						StockAppraisalPriceDao.Properties.BatchNumber.eq(batchNumber),
						StockAppraisalPriceDao.Properties.Gid.eq(gid),
						StockAppraisalPriceDao.Properties.ItemType.eq(itemType))
				.build().unique();
	}




	/**
	 * A null prize id deletes nothing.
	 */
	public void deleteInfoMchByPrizeId(String prizeId) {
		if (prizeId == null) {
			return;
		}

		infoMchDao.queryBuilder()
				.where(InfoMchDao.Properties.PrizeId.eq(prizeId))
				.buildDelete()
				.executeDeleteWithoutDetachingEntities();
	}




	/**
	 * Null or empty input deletes nothing. Larger lists are deleted in chunks of 800, so 1700 ids
	 * run three deletes.
	 */
	public void deleteCardGoodsByPrizeIds(List<String> prizeIds) {
		if (prizeIds == null || prizeIds.isEmpty()) {
			return;
		}

		// delete in chunks to stay below SQLite's variable limit
		int maxListSize = 800;

		for (int i = 0; i < prizeIds.size(); i += maxListSize) {
			List<String> integers = prizeIds.subList(i, Math.min(prizeIds.size(), i + maxListSize));
			cardGoodsDao.queryBuilder()
					.where(CardGoodsDao.Properties.PrizeId.in(integers))
					.buildDelete()
					.executeDeleteWithoutDetachingEntities();
		}
	}




	public BillingDefaultUnit findBillingDefaultUnit(String aid, Long mchId, Integer gid) {
		return billingDefaultUnitDao.queryBuilder()
				.where(BillingDefaultUnitDao.Properties.Aid.eq(aid),
						BillingDefaultUnitDao.Properties.MchId.eq(mchId),
						BillingDefaultUnitDao.Properties.Gid.eq(gid))
				.build().unique();
	}



	/**
	 * Old rows for the ids are deleted before the new list is saved, so the new list fully
	 * replaces them.
	 */
	public void replacePrizeData(List<String> prizeIds, List<CustomerInfo> summaryDataList) {
		deleteCustomerInfosByOrderIds(prizeIds);
		saveCustomerInfos(summaryDataList);
	}




	/**
	 * Deletes the prize's existing rows before saving the new ones, so the new list fully replaces
	 * them.
	 */
	public void replaceInfoMchByPrizeId(String prizeId, List<InfoMch> infoMchInfo) {
		deleteInfoMchByPrizeId(prizeId);
		saveInfoMches(infoMchInfo);
	}



	public List<QuotationLearning> findQuotationLearnings(String aid, Long mchId, Long mainKindMid, int branchId) {
		return quotationLearningDao.queryBuilder()
				.where(QuotationLearningDao.Properties.Pid.eq(aid),
						QuotationLearningDao.Properties.MainKindMid.eq(mchId),
						QuotationLearningDao.Properties.SubKindMid.eq(mainKindMid),
						QuotationLearningDao.Properties.GoodsInPrice.eq(branchId))
				.orderDesc(QuotationLearningDao.Properties.Time)
				.list();

	}



	/**
	 * Pages are zero-based, so the offset is pageSize * page; page 2 with a size of 20 skips 40
	 * rows. Ordering by Mch_sn and then PrizeId keeps page boundaries stable between calls.
	 */
	public List<ConsumptionDetail> findConsumptionDetails(Long mchId, int page, int pageSize, List<ItemInfo> joinedInfoMchList, WhereCondition... wc) {
		QueryBuilder<ConsumptionDetail> qb = consumptionDetailDao.queryBuilder();

		if (joinedInfoMchList != null && joinedInfoMchList.size() > 0) {
			List<Integer> infoMchList = new ArrayList<>();

			for (ItemInfo item : joinedInfoMchList) {
				infoMchList.add(item.itemId);
			}

			// Ids are sorted before being joined into one LIKE pattern. A LIKE pattern only
			// matches its parts in the order written, so the stored value must list the ids in the
			// same ascending order.
			Collections.sort(infoMchList);

			String joinItemInfo = StringUtils.joinListWrapped(infoMchList, ",%", "%", "%");

			if (!TextUtils.isEmpty(joinItemInfo)) {
				qb.where(ConsumptionDetailDao.Properties.JoinedInfoMch.like(joinItemInfo));
			}
		}


		return qb
				.where(ConsumptionDetailDao.Properties.MchId.eq(mchId), wc)
				.offset(pageSize * page)
				.limit(pageSize)
				.orderAsc(ConsumptionDetailDao.Properties.Mch_sn)
				.orderAsc(ConsumptionDetailDao.Properties.PrizeId)
				.list();
	}




	/**
	 * Reuses the cache row for aid and merchant, or creates one. Only the query time is changed,
	 * so other cached fields keep their values.
	 */
	public void saveOrderRecordQueryTime(String aid, Long mchId, long orderRecordQueryTime) {
		SomeCache cacheForOrderRecordQueryTime = getInstance().findSomeCache(aid, mchId);
		if (cacheForOrderRecordQueryTime == null) {
			cacheForOrderRecordQueryTime = new SomeCache(aid, mchId);
		}
		cacheForOrderRecordQueryTime.orderRecordQueryTime = orderRecordQueryTime;
		saveSomeCache(cacheForOrderRecordQueryTime);
	}



	public void saveGidHistory2(GidHistory gidHistory) {
		gidHistoryDao.insertOrReplace(gidHistory);
	}



	public AiPurchaseDao getAiPurchaseDao() {
		return aiPurchaseDao;
	}



	public List<InputGoodsMatch> findInputGoodsMatches(Long mchId, String name, String pid) {
		return inputGoodsMatchDao.queryBuilder()
				.where(InputGoodsMatchDao.Properties.Name.eq(name),
						InputGoodsMatchDao.Properties.Pid.eq(pid),
						InputGoodsMatchDao.Properties.MchId.eq(mchId))
				.orderDesc(InputGoodsMatchDao.Properties.Ratio,
						InputGoodsMatchDao.Properties.Hit,
						InputGoodsMatchDao.Properties.HitTime)
				.list();
	}





	/**
	 * At least one condition is required. All conditions are AND-ed.
	 */
	public List<PrintCount> findPrintCounts(WhereCondition where, WhereCondition... wc) {
		return printCountDao.queryBuilder()
				.where(where, wc)
				.list();
	}




	/**
	 * Only order-type prices are returned, newest first.
	 */
	public List<OrderGoodsPriceItem> findOrderGoodsPriceItems(String aid, String mchId, Integer gid, int limit) {
		return orderGoodsPriceItemDao.queryBuilder()
				.where(OrderGoodsPriceItemDao.Properties.Aid.eq(aid),
						OrderGoodsPriceItemDao.Properties.MchId.eq(mchId),
						OrderGoodsPriceItemDao.Properties.Gid.eq(gid),
						OrderGoodsPriceItemDao.Properties.Type.eq(OrderGoodsPriceItem.TYPE_ORDER))
				.orderDesc(OrderGoodsPriceItemDao.Properties.OrderTime)
				.limit(limit)
				.list();
	}




	/**
	 * A null branchId or orderNo must be matched with IS NULL, because SQL "= NULL" never matches
	 * a row.
	 */
	public IntelliSalesSettingCache findIntelliSalesSettingCache(PidAndBranchIdAndNoteAndTimeAndOrderNo key, long quotationTime) {
		final WhereCondition branchIdCondition = key.branchId == null ? IntelliSalesSettingCacheDao.Properties.BranchId.isNull() : IntelliSalesSettingCacheDao.Properties.BranchId.eq(key.branchId);
		final WhereCondition orderNoCondition = key.orderNo == null ? IntelliSalesSettingCacheDao.Properties.OrderNo.isNull() : IntelliSalesSettingCacheDao.Properties.OrderNo.eq(key.orderNo);
		return intelliSalesSettingCacheDao.queryBuilder()
				.where(IntelliSalesSettingCacheDao.Properties.OrderName.eq(key.name),
						IntelliSalesSettingCacheDao.Properties.Pid.eq(key.pid),
						branchIdCondition,
						IntelliSalesSettingCacheDao.Properties.OrderNote.eq(key.note),
						IntelliSalesSettingCacheDao.Properties.OrderDeliveryTime.eq(key.orderDeliveryTime),
						orderNoCondition
				).unique();
	}




	public List<OrderGoodsPriceItem> findOrderGoodsPricesByPid(String aid, String mchId, Integer gid, String pid, int limit) {
		return orderGoodsPriceItemDao.queryBuilder()
				.where(OrderGoodsPriceItemDao.Properties.Aid.eq(aid),
						OrderGoodsPriceItemDao.Properties.MchId.eq(mchId),
						OrderGoodsPriceItemDao.Properties.Gid.eq(gid),
						OrderGoodsPriceItemDao.Properties.Pid.eq(pid),
						OrderGoodsPriceItemDao.Properties.Type.eq(OrderGoodsPriceItem.TYPE_ORDER))
				.orderDesc(OrderGoodsPriceItemDao.Properties.OrderTime)
				.limit(limit)
				.list();
	}




	public List<GoodsInStudy> findGoodsInStudies(Integer gid, int limit) {
		return goodsInStudyDao.queryBuilder()
				.where(GoodsInStudyDao.Properties.Gid.eq(gid))
				.orderDesc(GoodsInStudyDao.Properties.Time)
				.limit(limit)
				.list();

	}



	public List<SortNote> findSortNotes(String aid, Long mchId, String input, String goodsName) {
		return sortNoteDao.queryBuilder()
				.where(SortNoteDao.Properties.Aid.eq(aid),
						SortNoteDao.Properties.MchId.eq(mchId),
						SortNoteDao.Properties.ClientName.eq(input),
						SortNoteDao.Properties.GoodsName.eq(goodsName))
				.orderDesc(SortNoteDao.Properties.Time)
				.list();

	}




	public AutoCalcPrice findAutoCalcPrice(String aid, Long mchId, Long mainKindMid) {
		return autoCalcPriceDao.queryBuilder()
				.where(AutoCalcPriceDao.Properties.Aid.eq(aid),
						AutoCalcPriceDao.Properties.MchId.eq(mchId),
						AutoCalcPriceDao.Properties.KindMid.eq(mainKindMid))
				.build().unique();
	}



	public AiPurchase findAiPurchase(Integer branchId, String name) {
		return aiPurchaseDao.queryBuilder()
				.where(AiPurchaseDao.Properties.Pid.eq(name), AiPurchaseDao.Properties.Gid.eq(branchId))
				.unique();
	}



	/**
	 * Rows whose grouping column is empty are dropped. NULL rows fail the not-equal test too. A
	 * null time applies no time limit, and between includes both ends.
	 */
	public List<OrderRecordData> findOrderRecordDataGrouped(PeriodTime time, List<WhereCondition> orderRecordWhere, Property property) {
		QueryBuilder<OrderRecordData> builder = orderRecordDataDao.queryBuilder();

		builder.where(property.notEq(""));

		if (time != null) {
			builder.where(OrderRecordDataDao.Properties.Time.between(time.getStart(), time.getEnd()));
		}

		// The join to OrderRecord is an inner join, so even an empty condition list keeps only
		// data rows that have a matching order record. A null list adds no join.
		if (orderRecordWhere != null) {
			Join join = builder.join(OrderRecordDataDao.Properties.OrderId, OrderRecord.class, OrderRecordDao.Properties.OrderId);
			for (WhereCondition where : orderRecordWhere) {
				join.where(where);
			}
		}

		QueryBuilder<OrderRecordData> result = builder
				.groupByCustom(property)
				.orderDesc(OrderRecordDataDao.Properties.Mid);

		return result.build().list();
	}



	public TableItem findTableItem(String aid, String type, String name) {
		return tableItemDao.queryBuilder().where(TableItemDao.Properties.Aid.eq(aid),
				TableItemDao.Properties.LabelType.eq(type),
				TableItemDao.Properties.Name.eq(name)).unique();
	}




	/**
	 * Rows are returned in their stored index order.
	 */
	public List<ColumnPairChecked> findColumnPairChecked(String aid, int activityMode, String type) {
		return columnPairCheckedDao.queryBuilder()
				.where(ColumnPairCheckedDao.Properties.Aid.eq(aid),
						ColumnPairCheckedDao.Properties.ActivityMode.eq(activityMode),
						ColumnPairCheckedDao.Properties.ModuleType.eq(type))
				.orderAsc(ColumnPairCheckedDao.Properties.Index)
				.list();
	}




	public SomeCache findSomeCache(String aid, Long mchId) {
		return someCacheDao.queryBuilder()
				.where(SomeCacheDao.Properties.Aid.eq(aid),
						SomeCacheDao.Properties.MchId.eq(mchId))

				.build()
				.unique();

	}




	/**
	 * Loads every pending order of a type in pages of 500 rows. The count taken first bounds the
	 * loop. For example, 1200 rows load at offsets 0, 500 and 1000, which is three calls. A count
	 * of zero returns an empty list without loading anything.
	 */
	public List<PendingOrder> findAllPendingOrders(int type, Boolean ignoreExamine) {
		int max = 500;
		long allCount = countPendingOrders(type);

		List<PendingOrder> result = new ArrayList<>();

		long loadedCount = 0;


		while (loadedCount < allCount) {
			List<PendingOrder> tempData = loadPendingOrders(type, ignoreExamine, (int) (loadedCount / max), max);
			result.addAll(tempData);
			// The offset moves by the full page size even when a page returns fewer rows, so the
			// loop always ends once the offset reaches the count.
			loadedCount += max;
		}

		return result;
	}




	/**
	 * Extra conditions are AND-ed to the four fixed filters.
	 */
	public List<StockAppraisalPrice> findStockAppraisalPrices(String aid, Long mchId, String value
			, int itemType, WhereCondition... where) {
		QueryBuilder<StockAppraisalPrice> builder = stockAppraisalPriceDao.queryBuilder()
				.where(StockAppraisalPriceDao.Properties.Aid.eq(aid),
						StockAppraisalPriceDao.Properties.MchId.eq(mchId),
						StockAppraisalPriceDao.Properties.BatchNumber.eq(value),
						StockAppraisalPriceDao.Properties.ItemType.eq(itemType));

		for (WhereCondition w : where) {
			builder.where(w);
		}
		return builder.build()
				.list();
	}




	/**
	 * Page is zero-based, and the oldest orders come first.
	 */
	public List<PendingOrder> findPendingOrdersPage(int type, int page, int size) {
		return pendingOrderDao.queryBuilder()
				.where(PendingOrderDao.Properties.Type.eq(type))
				.orderAsc(PendingOrderDao.Properties.Time)
				.offset(page * size)
				.limit(size)
				.list();
	}




	/**
	 * Returns the newest orders first, at most limit of them.
	 */
	public List<PendingOrder> findPendingOrders(int type, int limit) {
		return pendingOrderDao.queryBuilder()
				.where(PendingOrderDao.Properties.Type.eq(type))
				.orderDesc(PendingOrderDao.Properties.Time)
				.limit(limit)
				.list();
	}


    public List<OrderRecord> listOrdersByFilters(String aid, Long mchId, Collection<Integer> orderTypes, String keyword) {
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

    /**
     * Like fetchOrderRecordsPaged, but newest finish time first.
     */
    public Flowable<List<OrderRecord>> queryOrderRecordsDesc(final String aid, final Long mchId, final int page, final int size, final WhereCondition... conditions) {
        return ApiCompose.create(() -> {
            QueryBuilder<OrderRecord> qb = orderRecordDao.queryBuilder();
            qb.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime), qb.and(
                    OrderRecordDao.Properties.Aid.eq(aid),
                    OrderRecordDao.Properties.MchId.eq(mchId),
                    conditions
            ));
            return qb.offset(page * size)
                    .limit(size)
                    .orderDesc(OrderRecordDao.Properties.FinishTime)
                    .list();
        });
    }

    /** Orders of the period, oldest finish time first. */
    public Flowable<List<OrderRecord>> queryOrderRecordsAsc(String aid, Long mchId, PeriodTime period, WhereCondition... conditions) {
        return observeOrderRecordsByPeriod(aid, mchId, period, conditions).map(list -> {
            Collections.sort(list, Collections.reverseOrder(new OrderRecord.FinishTimeComparator()));
            return list;
        });
    }

    /** Orders of the period, newest finish time first. */
    public Flowable<List<OrderRecord>> queryOrderRecordsDesc(String aid, Long mchId, PeriodTime period, WhereCondition... conditions) {
        return observeOrderRecordsByPeriod(aid, mchId, period, conditions).map(list -> {
            Collections.sort(list, new OrderRecord.FinishTimeComparator());
            return list;
        });
    }

    /**
     * The goods sorts of the pid for the goods gid, newest first, at most limit of them.
     */
    public Flowable<List<GoodsSort>> listGidHistories(String pid, Integer gid, int limit) {
        return Flowable.fromCallable(() -> findGoodsSortsByPid(pid, gid, limit));
    }
}
