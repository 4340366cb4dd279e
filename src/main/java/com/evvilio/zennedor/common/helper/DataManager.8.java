package com.evvilio.zennedor.common.helper;
import android.text.TextUtils;
import com.evvilio.zennedor.model.GoodsInStudy;
import com.evvilio.zennedor.model.InputClientMatch;
import com.evvilio.zennedor.model.InputClientMatchDao;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalActionDao;
import com.evvilio.zennedor.model.LocalQuotation;
import com.evvilio.zennedor.model.LocalQuotationDao;
import com.evvilio.zennedor.model.ManualEditDao;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.PageSomeThingDao;
import com.evvilio.zennedor.model.PidAndGid;
import com.evvilio.zennedor.model.PidAndGoodsValuesDao;
import com.evvilio.zennedor.model.PrintCount;
import com.evvilio.zennedor.model.PrintCountDao;
import com.evvilio.zennedor.model.RouteIndex;
import com.evvilio.zennedor.model.RouteIndexDao;
import com.evvilio.zennedor.model.SidSomeThing;
import com.evvilio.zennedor.model.SidSomeThingDao;
import com.evvilio.zennedor.model.SinglePendingDataDao;
import com.evvilio.zennedor.model.SortNote;
import com.evvilio.zennedor.model.SortNoteDao;
import com.evvilio.zennedor.model.TableItem;
import com.evvilio.zennedor.model.TableItemDao;
import com.evvilio.zennedor.model.UnitConversion;
import com.evvilio.common.model.enums.PrintStatus;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.BranchItemDao;
import com.evvilio.network.api.bean.ComDetailDao;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.ItemInfoDao;
import com.evvilio.network.api.bean.MappingDao;
import com.evvilio.network.api.bean.MchKindItemDao;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.OrderGoodsPriceItemDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.PrinterItem;
import com.evvilio.network.api.bean.PrinterItemDao;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.DeliveryTimeDao;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.param.PeriodTime;
import app.util.callback.ThrowingSupplier;
import app.util.StringUtils;
import io.reactivex.j;
import support.core.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class DataManager {

    /**
     * This is a shared lower bound. Every OrderRecord query here returns only records whose
     * FinishTime is strictly greater than this value.
     */
    private static long minFinishTime = 1609257600L;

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


    private ManualEditDao manualEditDao;
    private MappingDao mappingDao;
    private RouteIndexDao routeIndexDao;

    private InputClientMatchDao inputClientMatchDao;

    private LocalQuotationDao localQuotationDao;

    private LocalActionDao localActionDao;

    private TableItemDao tableItemDao;

    private SinglePendingDataDao singlePendingDataDao;
    private SidSomeThingDao sidSomeThingDao;
    private PageSomeThingDao pageDao;

    public j<List<ConsumptionDetail>> asyncListConsumptionDetails(final Long mchId, final WhereCondition... conditions) {
        return ApiCompose.create(new ThrowingSupplier<List<ConsumptionDetail>>() {
            @Override
            public List<ConsumptionDetail> apply() throws Exception {
                return findConsumptionDetails(mchId, conditions);
            }
        });
    }



    public j<List<ConsumptionDetail>> asyncListConsumptionDetailsByItems(final Long mchId, final List<ItemInfo> items, final WhereCondition... conditions) {
        return ApiCompose.create(new ThrowingSupplier<List<ConsumptionDetail>>() {
            @Override
            public List<ConsumptionDetail> apply() throws Exception {
                return listConsumptionDetailsForItems(mchId, items, conditions);
            }
        });
    }

    public List<ConsumptionDetail> findConsumptionDetailsByPrizeName(Long mchId, String prizeName) {
        QueryBuilder<ConsumptionDetail> qb = consumptionDetailDao.queryBuilder();
        qb.where(ConsumptionDetailDao.Properties.MchId.eq(mchId));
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



    public j<List<ConsumptionDetail>> asyncSearchConsumptionDetails(final Long mchId, final String key, final WhereCondition... conditions) {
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

    public j<List<ConsumptionDetail>> asyncFindConsumptionDetailsByPrizeName(final Long mchId, final String prizeName) {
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

    public j<List<ConsumptionDetail>> asyncPageConsumptionDetails(final Long mchId, final int page, final int size, final WhereCondition... conditions) {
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


    public j<List<ConsumptionDetail>> asyncPageConsumptionDetailsByItems(final Long mchId, final int page, final int size, final List<ItemInfo> items, final WhereCondition... conditions) {
        return ApiCompose.create(new ThrowingSupplier<List<ConsumptionDetail>>() {
            @Override
            public List<ConsumptionDetail> apply() throws Exception {
                return pageConsumptionDetailsByItems(mchId, page, size, items, conditions);
            }
        });
    }

    public j<List<OrderGoodsPriceItem>> asyncListOrderGoodsPrices(String aid, String pid, Integer gid, int menuTag) {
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
    public j<List<OrderGoodsPriceItem>> asyncListOrderGoodsPricesByName(String aid, String pid, Integer gid, String key, int menuTag) {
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

    public j<List<SortNote>> asyncListSortNotes(final String aid, Long mchId, final String itemType, final String tag) {
        return ApiCompose.create(new ThrowingSupplier<List<SortNote>>() {
            @Override
            public List<SortNote> apply() throws Exception {
                return findSortNotes(aid, mchId, itemType, tag);
            }
        });
    }

    public j<List<GoodsInStudy>> asyncListGoodsInStudy(final String aid, final int count) {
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


    public j<List<UnitConversion>> asyncListUnitConversions(final String aid, final int page, final int size) {
        return ApiCompose.create(() -> listUnitConversions(aid, page, size));
    }

    public j<List<UnitConversion>> asyncListUnitConversionsPage(final String aid, final String key, final int page, final int size, final WhereCondition... conditions) {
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
        List<WhereCondition> list3 = new ArrayList<>();
        if (times != null) {
            for (PeriodTime time : times) {
                WhereCondition between = DeliveryTimeDao.Properties.Time2.between(time.getStart(), time.getEnd());
                list3.add(between);
            }
        }
        if (list3.size() > 0) {
            // This is a second inner join to DeliveryTime. Only orders whose Time2 falls inside at
            // least one period are kept. Null or empty times add no join and no filter.
            Join<?, ?> join = qb.join(OrderRecordDao.Properties.OrderId, DeliveryTime.class, DeliveryTimeDao.Properties.OrderId);
            if (list3.size() == 1) {
                join.where(list3.get(0));
            } else {
                // join.or needs two conditions plus varargs, so the windows are split into first,
                // second and the rest. With three windows, rest holds only the third; with two,
                // rest is empty.
                WhereCondition[] rest = list3.subList(2, list3.size()).toArray(new WhereCondition[0]);
                join.where(join.or(list3.get(0), list3.get(1), rest));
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

    public List<OrderRecord> findOrderRecordsByConditions(String aid, final Long mchId, List<WhereCondition> conditions, List<WhereCondition> list3) {
        // Aid and MchId are appended to the caller's list, so it must be mutable and grows by two
        // entries on every call.
        conditions.add(OrderRecordDao.Properties.Aid.eq(aid));
        conditions.add(OrderRecordDao.Properties.MchId.eq(mchId));
        WhereCondition[] rest = conditions.toArray(new WhereCondition[0]);
        QueryBuilder<OrderRecord> qb = orderRecordDao.queryBuilder();
        qb.where(OrderRecordDao.Properties.FinishTime.gt(minFinishTime), rest);

        // When list3 has several conditions they are ORed, then ANDed with the rest. Null or empty
        // list3 adds nothing.
        if (list3 != null && list3.size() > 0) {
            if (list3.size() == 1) {
                qb.where(list3.get(0));
            } else {
                // Same first/second/rest split that qb.or requires. With exactly two conditions,
                // rest is empty.
                rest = list3.subList(2, list3.size()).toArray(new WhereCondition[0]);
                qb.where(qb.or(list3.get(0), list3.get(1), rest));
            }
        }
        return qb.list();
    }

}
