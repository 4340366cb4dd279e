package com.evvilio.zennedor.common.helper;
import android.text.TextUtils;
import app.util.StringUtils;
import app.util.callback.ThrowingSupplier;
import com.evvilio.zennedor.model.ClientAiQuotationTableDao;
import com.evvilio.zennedor.model.InputClientMatch;
import com.evvilio.zennedor.model.InputClientMatchDao;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.InputGoodsMatchDao;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.ManualEdit;
import com.evvilio.zennedor.model.ManualEditDao;
import com.evvilio.zennedor.model.PendingOrder;
import com.evvilio.zennedor.model.PidAndGoodsValuesDao;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.RouteIndex;
import com.evvilio.zennedor.model.RouteIndexDao;
import com.evvilio.zennedor.model.SidSomeThing;
import com.evvilio.zennedor.model.SidSomeThingDao;
import com.evvilio.zennedor.model.SinglePendingData;
import com.evvilio.zennedor.model.SinglePendingDataDao;
import com.evvilio.zennedor.model.SortCrateOptionDao;
import com.evvilio.zennedor.model.SortNoteDao;
import com.evvilio.network.api.ApiCompose;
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
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.ItemInfoDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.MchKindItemDao;
import com.evvilio.network.api.bean.OrderGoodsPriceItemDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.PrinterItemDao;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.DeliveryTimeDao;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.param.ProfitsharingDataItem;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class DataManager {
    private GoodsItemDao goodsItemDao;
    private InputClientMatchDao inputClientMatchDao;
    private GoodsSortDao goodsSortDao;
    private ManualEditDao manualEditDao;
    private OrderRecordDao orderRecordDao;
    private ConsumptionDetailDao consumptionDetailDao;
    private MchKindItemDao mchKindItemDao;
    private SinglePendingDataDao singlePendingDataDao;
    private ComDetailDao comDetailDao;
    private ItemInfoDao itemInfoDao;
    private GoodsSortExpDao goodsSortExpDao;
    private SidSomeThingDao sidSomeThingDao;
    private InputGoodsMatchDao inputGoodsMatchDao;
    private RouteIndexDao routeIndexDao;
    private PidAndGoodsValuesDao pidAndGoodsValuesDao;
    private SortNoteDao sortNoteDao;
    private OrderGoodsPriceItemDao orderGoodsPriceItemDao;
    private ClientAiQuotationTableDao clientAiQuotationTableDao;
    private SortCrateOptionDao sortCrateOptionDao;
    private PrinterItemDao printerItemDao;

    /**
     * Lower bound on FinishTime for every order query in this class. The comparison is strictly
     * greater, so a record whose FinishTime equals this value is left out. Records with a null
     * FinishTime are left out too.
     */
    private static long minFinishTime = 1609257600L;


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
                return findGoodsItemsByKey(mchId, mainKind, key);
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

    public List<MchKindItem> findDefaultKindItems(Long mchId) {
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
            pattern = StringUtils.join(itemIds, ",%", "%", "%");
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
                GoodsItem goodsItem = findGoodsItem(type, new WhereCondition[0]);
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
}
