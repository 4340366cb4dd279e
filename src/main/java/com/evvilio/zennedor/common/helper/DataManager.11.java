package com.evvilio.zennedor.common.helper;
import com.evvilio.zennedor.model.AiQuotationTable;
import com.evvilio.zennedor.model.AiQuotationTableDao;
import com.evvilio.zennedor.model.BillingDefaultUnitDao;
import com.evvilio.zennedor.model.ClientAiQuotationTable;
import com.evvilio.zennedor.model.ClientAiQuotationTableDao;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.CommonUsedGoodsItemDao;
import com.evvilio.zennedor.model.CostHistory;
import com.evvilio.zennedor.model.CostHistoryDao;
import com.evvilio.zennedor.model.CountSomeThing;
import com.evvilio.zennedor.model.CountSomeThingDao;
import com.evvilio.zennedor.model.CustomerDefinition;
import com.evvilio.zennedor.model.CustomerDefinitionDao;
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
import com.evvilio.zennedor.model.LocalQuotation;
import com.evvilio.zennedor.model.LocalQuotationDao;
import com.evvilio.zennedor.model.ManualEdit;
import com.evvilio.zennedor.model.ManualEditDao;
import com.evvilio.zennedor.model.PageId;
import com.evvilio.zennedor.model.PageIdDao;
import com.evvilio.zennedor.model.PendingOrder;
import com.evvilio.zennedor.model.PendingOrderDao;
import com.evvilio.zennedor.model.PidAndGidSomeThing;
import com.evvilio.zennedor.model.PidAndGidSomeThingDao;
import com.evvilio.zennedor.model.PidAndGoodsValues;
import com.evvilio.zennedor.model.PidAndGoodsValuesDao;
import com.evvilio.zennedor.model.PidBranchIdSubNameSomeThing;
import com.evvilio.zennedor.model.PidBranchIdSubNameSomeThingDao;
import com.evvilio.zennedor.model.PidSubNameSomeThing;
import com.evvilio.zennedor.model.PidSubNameSomeThingDao;
import com.evvilio.zennedor.model.PriceHistory;
import com.evvilio.zennedor.model.PriceHistoryDao;
import com.evvilio.zennedor.model.PrintCount;
import com.evvilio.zennedor.model.PrintCountDao;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.PrintModuleDao;
import com.evvilio.zennedor.model.QuickNote;
import com.evvilio.zennedor.model.QuickNoteDao;
import com.evvilio.zennedor.model.SidSomeThingDao;
import com.evvilio.zennedor.model.SinglePendingData;
import com.evvilio.zennedor.model.SinglePendingDataDao;
import com.evvilio.zennedor.model.SomeCache;
import com.evvilio.zennedor.model.SortNote;
import com.evvilio.zennedor.model.SortNoteDao;
import com.evvilio.zennedor.model.TextParseSetting;
import com.evvilio.zennedor.model.TextParseSettingDao;
import com.evvilio.zennedor.model.UnitCompleteItem;
import com.evvilio.zennedor.model.UnitCompleteItemDao;
import com.evvilio.zennedor.model.UnitConversion;
import com.evvilio.zennedor.model.UnitConversionDao;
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
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.InfoMchDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.PrinterItem;
import com.evvilio.network.api.bean.PrinterItemDao;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemNoteDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Central access point for the greenDAO DAOs. Each method runs one query or write, or a short
 * sequence of them, against these DAOs.
 */
public class DataManager {

    private static DataManager instance;
    private OrderRecordDao orderRecordDao;
    private GoodsItemDao goodsItemDao;
    private ComDetailDao comDetailDao;
    private PrinterItemDao printerItemDao;
    private ConsumptionDetailDao consumptionDetailDao;
    private SortNoteDao sortNoteDao;
    private PidAndGoodsValuesDao pidAndGoodsValuesDao;
    private GoodsSortDao goodsSortDao;
    private ManualEditDao manualEditDao;
    private ItemNoteDao itemNoteDao;
    private PidAndGidSomeThingDao pidAndGidSomeThingDao;
    private InfoMchDao infoMchDao;
    private BranchItemDao branchItemDao;
    private CardGoodsDao cardGoodsDao;
    private InputGoodsMatchDao inputGoodsMatchDao;
    private InputClientMatchDao inputClientMatchDao;
    private QuickNoteDao quickNoteDao;
    private UnitCompleteItemDao unitCompleteItemDao;
    private DepartmentUsedDao departmentUsedDao;
    private PrintModuleDao printModuleDao;
    private LocalQuotationDao localQuotationDao;
    private BillingDefaultUnitDao billingDefaultUnitDao;
    private PrintCountDao printCountDao;
    private PriceHistoryDao priceHistoryDao;
    private CostHistoryDao costHistoryDao;
    private CommonUsedGoodsItemDao commonUsedGoodsItemDao;
    private SinglePendingDataDao singlePendingDataDao;
    private GidSomeThingDao gidSomeThingDao;
    private SidSomeThingDao sidSomeThingDao;
    private PendingOrderDao pendingOrderDao;
    private TextParseSettingDao textParseSettingDao;
    private CountSomeThingDao countSomeThingDao;
    private CustomerDefinitionDao customerDefinitionDao;
    private PidSubNameSomeThingDao pidSubNameSomeThingDao;
    private PidBranchIdSubNameSomeThingDao pidBranchIdSubNameSomeThingDao;
    private HttpBreakContinueSomeThingDao httpBreakContinueSomeThingDao;
    private PageIdDao pageIdDao;
    private UnitConversionDao unitConversionDao;
    private AiQuotationTableDao aiQuotationTableDao;
    private ClientAiQuotationTableDao clientAiQuotationTableDao;
    private GidHistoryDao gidHistoryDao;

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
        deleteMchKindItems(goodsItem.mid);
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
        // branchPrePrepare runs before either write, and both the insert and saveBranchItems read
        // the detail after it.
        detail.branchPrePrepare();
        insertConsumptionDetail(detail);
        saveBranchItems(detail.getPrizeId(), detail.branch);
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
        DataManager manager = getInstance();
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
    }


    /**
     * Varargs form of combineConditions. Calling it with no conditions returns null, so callers
     * must check before passing the result to where().
     */
    public static <T> WhereCondition combineConditions2(QueryBuilder<T> qb, WhereCondition ... conditions) {
        return combineConditions(qb, Arrays.asList(conditions));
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
                        (WhereCondition[]) conditions.subList(2, (conditions.size())).toArray(new WhereCondition[]{}));
            }
        }
        return w;
    }

}
