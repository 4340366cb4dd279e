package com.evvilio.zennedor.common.helper;
import com.evvilio.zennedor.model.AiPurchase;
import com.evvilio.zennedor.model.AiPurchaseDao;
import com.evvilio.zennedor.model.AiQuotationTable;
import com.evvilio.zennedor.model.AiQuotationTableDao;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.AidSomeThingDao;
import com.evvilio.zennedor.model.AutoCalcPrice;
import com.evvilio.zennedor.model.AutoCalcPriceDao;
import com.evvilio.zennedor.model.BillingDefaultUnit;
import com.evvilio.zennedor.model.BillingDefaultUnitDao;
import com.evvilio.zennedor.model.ClientAiQuotationTable;
import com.evvilio.zennedor.model.ClientAiQuotationTableDao;
import com.evvilio.zennedor.model.ColumnPairChecked;
import com.evvilio.zennedor.model.ColumnPairCheckedDao;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.CommonUsedGoodsItemDao;
import com.evvilio.zennedor.model.CostHistory;
import com.evvilio.zennedor.model.CostHistoryDao;
import com.evvilio.zennedor.model.CountSomeThing;
import com.evvilio.zennedor.model.CountSomeThingDao;
import com.evvilio.zennedor.model.CustomerDefinition;
import com.evvilio.zennedor.model.CustomerDefinitionDao;
import com.evvilio.zennedor.model.DailyOrderIdSomeThing;
import com.evvilio.zennedor.model.DailyOrderIdSomeThingDao;
import com.evvilio.zennedor.model.DepartmentUsed;
import com.evvilio.zennedor.model.DepartmentUsedDao;
import com.evvilio.zennedor.model.GidHistory;
import com.evvilio.zennedor.model.GidHistoryDao;
import com.evvilio.zennedor.model.GidSomeThing;
import com.evvilio.zennedor.model.GidSomeThingDao;
import com.evvilio.zennedor.model.HttpBreakContinueSomeThing;
import com.evvilio.zennedor.model.HttpBreakContinueSomeThingDao;
import com.evvilio.zennedor.model.InputClientMatch;
import com.evvilio.zennedor.model.InputClientMatchDao;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.InputGoodsMatchDao;
import com.evvilio.zennedor.model.IntelliSalesSettingCache;
import com.evvilio.zennedor.model.IntelliSalesSettingCacheDao;
import com.evvilio.zennedor.model.InterfaceCallStatus;
import com.evvilio.zennedor.model.InterfaceCallStatusDao;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.LabelPairCheckedDao;
import com.evvilio.zennedor.model.LabelPrintHistory;
import com.evvilio.zennedor.model.LabelPrintHistoryDao;
import com.evvilio.zennedor.model.LocalAccessOSS;
import com.evvilio.zennedor.model.LocalAccessOSSDao;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalActionDao;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.zennedor.model.LocalDecimalFormatDao;
import com.evvilio.zennedor.model.LocalPidRelatedSetting;
import com.evvilio.zennedor.model.LocalPidRelatedSettingDao;
import com.evvilio.zennedor.model.LocalPrint;
import com.evvilio.zennedor.model.LocalPrintDao;
import com.evvilio.zennedor.model.LocalPurchaseSetting;
import com.evvilio.zennedor.model.LocalPurchaseSettingDao;
import com.evvilio.zennedor.model.LocalSettlementMethod;
import com.evvilio.zennedor.model.LocalSettlementMethodDao;
import com.evvilio.zennedor.model.ManualEdit;
import com.evvilio.zennedor.model.ManualEditDao;
import com.evvilio.zennedor.model.OidSomeThing;
import com.evvilio.zennedor.model.OidSomeThingDao;
import com.evvilio.zennedor.model.OrderFormatSetting;
import com.evvilio.zennedor.model.OrderFormatSettingDao;
import com.evvilio.zennedor.model.PageId;
import com.evvilio.zennedor.model.PageIdDao;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.PageSomeThingDao;
import com.evvilio.zennedor.model.PidAndGidSomeThing;
import com.evvilio.zennedor.model.PidAndGidSomeThingDao;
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
import com.evvilio.zennedor.model.QuickNote;
import com.evvilio.zennedor.model.QuickNoteDao;
import com.evvilio.zennedor.model.SidSomeThing;
import com.evvilio.zennedor.model.SidSomeThingDao;
import com.evvilio.zennedor.model.SinglePendingData;
import com.evvilio.zennedor.model.SinglePendingDataDao;
import com.evvilio.zennedor.model.SomeCache;
import com.evvilio.zennedor.model.SomeCacheDao;
import com.evvilio.zennedor.model.StockAppraisalPrice;
import com.evvilio.zennedor.model.StockAppraisalPriceDao;
import com.evvilio.zennedor.model.StockDiscount;
import com.evvilio.zennedor.model.StockDiscountDao;
import com.evvilio.zennedor.model.TableItem;
import com.evvilio.zennedor.model.TableItemDao;
import com.evvilio.zennedor.model.TeamItem;
import com.evvilio.zennedor.model.TeamItemDao;
import com.evvilio.zennedor.model.UidSomeThing;
import com.evvilio.zennedor.model.UidSomeThingDao;
import com.evvilio.zennedor.model.UnitCompleteItem;
import com.evvilio.zennedor.model.UnitCompleteItemDao;
import com.evvilio.zennedor.model.UnitConversion;
import com.evvilio.zennedor.model.UnitConversionDao;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.BranchItemDao;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.CardGoodsDao;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.InfoMchDao;
import com.evvilio.network.api.bean.Mapping;
import com.evvilio.network.api.bean.MappingDao;
import com.evvilio.network.api.bean.OrderRecordDao;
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
import com.evvilio.network.param.ProfitsharingDataItem;
import com.evvilio.network.param.ProfitsharingDataItemDao;
import com.evvilio.network.param.TboxData;
import com.evvilio.network.param.TboxDataDao;
import app.util.RegexUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class DataManager {
    private static DataManager instance;

    private OrderRecordDao orderRecordDao;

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

    private GoodsItemDao goodsItemDao;

    private ConsumptionDetailDao consumptionDetailDao;

    private GoodsSortDao goodsSortDao;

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

    private ManualEditDao manualEditDao;

    public void deleteManualEdit(ManualEdit manualEdit) {
        manualEditDao.delete(manualEdit);
    }

    private ItemSendDao itemSendDao;

    public void saveItemSend(ItemSend itemSend) {
        // Insert-or-replace: a row with the same key is overwritten, not duplicated. The save
        // methods below that use insertOrReplaceInTx behave the same way.
        itemSendDao.insertOrReplaceInTx(itemSend);
    }

    private ItemNoteDao itemNoteDao;

    public void deleteItemNote(ItemNote itemNote) {
        itemNoteDao.delete(itemNote);
    }

    private OrderRecordDataDao orderRecordDataDao;

    public void saveOrderRecordData(OrderRecordData recordData) {
        orderRecordDataDao.insertOrReplaceInTx(recordData);
    }

    private ProfitsharingDataItemDao profitsharingDataItemDao;

    public void saveProfitsharingDataItem(ProfitsharingDataItem item) {
        profitsharingDataItemDao.insertOrReplaceInTx(item);
    }

    private CustomerInfoDao customerInfoDao;

    public void saveCustomerInfo(CustomerInfo customerInfo) {
        customerInfoDao.insertOrReplaceInTx(customerInfo);
    }

    private DeliveryTimeDao deliveryTimeDao;

    public void saveDeliveryTime(DeliveryTime deliveryTime) {
        deliveryTimeDao.insertOrReplaceInTx(deliveryTime);
    }

    private TboxDataDao tboxDataDao;

    public void saveTboxData(TboxData tboxData) {
        tboxDataDao.insertOrReplaceInTx(tboxData);
    }

    private SomeCacheDao someCacheDao;

    private StockDiscountDao stockDiscountDao;

    private StockAppraisalPriceDao stockAppraisalPriceDao;

    private PidAndGidSomeThingDao pidAndGidSomeThingDao;

    private InfoMchDao infoMchDao;

    public void deleteInfoMch(InfoMch infoMch) {
        infoMchDao.delete(infoMch);
    }

    private BranchItemDao branchItemDao;

    public void saveBranchItem(BranchItem item) {
        branchItemDao.insertOrReplaceInTx(item);
    }

    private CardGoodsDao cardGoodsDao;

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

    private MappingDao mappingDao;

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

    private BillingDefaultUnitDao billingDefaultUnitDao;

    public void saveBillingDefaultUnit(BillingDefaultUnit billingDefaultUnit) {
        // A null argument is ignored rather than passed to the DAO.
        if (billingDefaultUnit == null) return;
        billingDefaultUnitDao.insertOrReplaceInTx(billingDefaultUnit);
    }

    private LocalPurchaseSettingDao localPurchaseSettingDao;

    public void saveLocalPurchaseSetting(LocalPurchaseSetting localPurchaseSetting) {
        localPurchaseSettingDao.insertOrReplaceInTx(localPurchaseSetting);
    }

    private LocalPidRelatedSettingDao localPidRelatedSettingDao;

    public void saveLocalPidRelatedSetting(LocalPidRelatedSetting localPidRelatedSetting) {
        localPidRelatedSettingDao.insertOrReplaceInTx(localPidRelatedSetting);
    }

    private LocalPrintDao localPrintDao;

    public void saveLocalPrint(LocalPrint localPrint) {
        localPrintDao.insertOrReplaceInTx(localPrint);
    }

    private LocalSettlementMethodDao localSettlementMethodDao;

    public void saveLocalSettlementMethod(LocalSettlementMethod localSettlementMethod) {
        localSettlementMethodDao.insertOrReplaceInTx(localSettlementMethod);
    }

    private LocalActionDao localActionDao;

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

    private LocalDecimalFormatDao localDecimalFormatDao;

    public void saveLocalDecimalFormat(LocalDecimalFormat localDecimalFormat) {
        localDecimalFormatDao.insertOrReplaceInTx(localDecimalFormat);
    }

    private AutoCalcPriceDao autoCalcPriceDao;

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

    private InputGoodsMatchDao inputGoodsMatchDao;

    public void deleteInputGoodsMatch(InputGoodsMatch o) {
        inputGoodsMatchDao.delete(o);
    }

    private InputClientMatchDao inputClientMatchDao;

    public void deleteInputClientMatch(InputClientMatch o) {
        inputClientMatchDao.delete(o);
    }

    private QuickNoteDao quickNoteDao;

    public void deleteQuickNote(QuickNote quickNote) {
        quickNoteDao.delete(quickNote);
    }

    private UnitCompleteItemDao unitCompleteItemDao;

    public void deleteUnitCompleteItem(UnitCompleteItem o) {
        unitCompleteItemDao.delete(o);
    }

    private DepartmentUsedDao departmentUsedDao;

    public void deleteDepartmentUsed(DepartmentUsed o) {
        departmentUsedDao.delete(o);
    }

    private IntelliSalesSettingCacheDao intelliSalesSettingCacheDao;

    public void saveIntelliSalesSettingCache(IntelliSalesSettingCache cache) {
        intelliSalesSettingCacheDao.insertOrReplaceInTx(cache);
    }

    private PriceCalDao priceCalDao;

    public void savePriceCal(PriceCal priceCal) {
        priceCalDao.insertOrReplaceInTx(priceCal);
    }

    private TeamItemDao teamItemDao;

    public void saveTeamItem(TeamItem o) {
        teamItemDao.insertOrReplaceInTx(o);
    }

    private PriceHistoryDao priceHistoryDao;

    public void savePriceHistory(PriceHistory priceHistory) {
        // Plain insert, unlike the insert-or-replace used elsewhere. Each call adds a row, and an
        // entity whose key already exists fails the insert.
        priceHistoryDao.insertInTx(priceHistory);
    }

    private CostHistoryDao costHistoryDao;

    public void saveCostHistory(CostHistory costHistory) {
        // saveInTx inserts when the entity has no key yet and updates the existing row otherwise.
        costHistoryDao.saveInTx(costHistory);
    }

    private AiPurchaseDao aiPurchaseDao;

    public void saveAiPurchase(AiPurchase o) {
        aiPurchaseDao.insertOrReplaceInTx(o);
    }

    private InterfaceCallStatusDao interfaceCallStatusDao;

    public void saveInterfaceCallStatus(InterfaceCallStatus status) {
        // Insert when there is no key yet, update otherwise, as with saveCostHistory.
        interfaceCallStatusDao.saveInTx(status);
    }

    private CommonUsedGoodsItemDao commonUsedGoodsItemDao;

    public void saveCommonUsedGoodsItem(CommonUsedGoodsItem item) {
        commonUsedGoodsItemDao.insertOrReplaceInTx(item);
    }

    private TableItemDao tableItemDao;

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

    private LabelPairCheckedDao labelPairCheckedDao;

    public void saveLabelPairChecked(LabelPairChecked item) {
        labelPairCheckedDao.insertOrReplaceInTx(item);
    }

    private ColumnPairCheckedDao columnPairCheckedDao;

    public void saveColumnPairChecked(ColumnPairChecked item) {
        columnPairCheckedDao.insertOrReplaceInTx(item);
    }

    private SinglePendingDataDao singlePendingDataDao;

    public void deleteSinglePendingData(SinglePendingData o) {
        singlePendingDataDao.delete(o);
    }

    private GidSomeThingDao gidSomeThingDao;

    public void deleteGidSomeThing(GidSomeThing o) {
        gidSomeThingDao.delete(o);
    }

    private AidSomeThingDao aidSomeThingDao;

    public void saveAidSomeThing(AidSomeThing o) {
        aidSomeThingDao.insertOrReplaceInTx(o);
    }

    private UidSomeThingDao uidDao;

    public void saveUidSomeThing(UidSomeThing o) {
        uidDao.insertOrReplaceInTx(o);
    }

    private SidSomeThingDao sidSomeThingDao;

    public void saveSidSomeThing(SidSomeThing o) {
        sidSomeThingDao.insertOrReplaceInTx(o);
    }

    private LabelPrintHistoryDao labelPrintHistoryDao;

    public void saveLabelPrintHistory(LabelPrintHistory o) {
        // Insert when there is no key yet, update otherwise.
        labelPrintHistoryDao.saveInTx(o);
    }

    private PageSomeThingDao pageDao;

    public void savePageSomeThing(PageSomeThing pageSomeThing) {
        pageDao.insertOrReplaceInTx(pageSomeThing);
    }

    private PidSomeThingDao pidSomeThingDao;

    public void savePidSomeThing(PidSomeThing o) {
        pidSomeThingDao.insertOrReplaceInTx(o);
    }

    private CustomerDefinitionDao customerDefinitionDao;

    public void deleteCustomerDefinition(CustomerDefinition customerDefinition) {
        // A null argument is ignored, so callers need not check before deleting.
        if (customerDefinition == null) return;
        customerDefinitionDao.delete(customerDefinition);
    }

    private OrderFormatSettingDao orderFormatSettingDao;

    public void saveOrderFormatSetting(OrderFormatSetting orderFormatSetting) {
        // A null argument is ignored rather than passed to the DAO.
        if (orderFormatSetting == null) return;
        orderFormatSettingDao.insertOrReplaceInTx(orderFormatSetting);
    }

    private DailyOrderIdSomeThingDao dailyOrderIdDao;

    public void saveDailyOrderIdSomeThing(DailyOrderIdSomeThing dailyOrderIdSomeThing) {
        dailyOrderIdDao.insertOrReplaceInTx(dailyOrderIdSomeThing);
    }

    private CountSomeThingDao countSomeThingDao;

    public void saveCountSomeThing(CountSomeThing countSomeThing) {
        // A null argument is ignored rather than passed to the DAO.
        if (countSomeThing == null) return;
        countSomeThingDao.insertOrReplaceInTx(countSomeThing);
    }

    private OidSomeThingDao oidDao;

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

    private PidSubNameSomeThingDao pidSubNameSomeThingDao;

    public void deletePidSubNameSomeThing(PidSubNameSomeThing o) {
        pidSubNameSomeThingDao.delete(o);
    }

    private PidBranchIdSubNameSomeThingDao pidBranchIdSubNameSomeThingDao;

    public void deletePidBranchIdSubNameSomeThing(PidBranchIdSubNameSomeThing o) {
        pidBranchIdSubNameSomeThingDao.delete(o);
    }

    private HttpBreakContinueSomeThingDao httpBreakContinueSomeThingDao;

    public void saveHttpBreakContinueSomeThing(HttpBreakContinueSomeThing httpBreakContinueSomeThing) {
        httpBreakContinueSomeThingDao.insertOrReplaceInTx(httpBreakContinueSomeThing);
    }

    private PageIdDao pageIdDao;

    public void savePageId(PageId pageId) {
        pageIdDao.insertOrReplaceInTx(pageId);
    }

    private UnitConversionDao unitConversionDao;

    public void deleteUnitConversion(UnitConversion o) {
        unitConversionDao.delete(o);
    }

    private AiQuotationTableDao aiQuotationTableDao;

    public void saveAiQuotationTable(AiQuotationTable o) {
        aiQuotationTableDao.insertOrReplaceInTx(o);
    }

    private ClientAiQuotationTableDao clientAiQuotationTableDao;

    public void saveClientAiQuotationTable(ClientAiQuotationTable o) {
        clientAiQuotationTableDao.insertOrReplaceInTx(o);
    }

    private GidHistoryDao gidHistoryDao;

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
     * {@link RegexUtils#variantsByCharAt(String, int, char[])}。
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
                previous.addAll(RegexUtils.variantsByCharAt(in, openingTokenIndex, openingCodes));
            }
            inputs = previous;
        }
        // Closing positions are handled only after every opening position has been expanded, so
        // they apply to the full opening product.
        for (Integer closingTokenIndex : closingTokens) {
            List<String> previous = new ArrayList<>();
            for (String in : inputs) {
                previous.addAll(RegexUtils.variantsByCharAt(in, closingTokenIndex, closingCodes));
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
}
