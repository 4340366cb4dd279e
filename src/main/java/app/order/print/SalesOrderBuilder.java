/*
 * Turns stored sort orders and sales out-stock orders into per-customer sales-order items, and
 * those items into queued server requests. Each of the three loaders zips a stream of pre-grouped
 * goods lines with two indexes of valid quotation item notes, one keyed by pid and gid and one by
 * pid and hs code. It then resolves each group's customer card, route, settlement options, goods
 * items and price history into an IntelliSalesStaItem, whose settings come from buildOrderSetting
 * or from an earlier item with the same key. composeSortGoods and mergeSortGoods collapse matching
 * goods lines and round their amounts. buildCIParams and buildLocalActions then emit, per item, a
 * receivable order, an optional billing out-stock order and a status update for the source orders,
 * carrying each customer's running credit figure from item to item.
 */
package app.order.print;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.ContinuousInterface;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.GenSalesOrderTime;
import com.evvilio.zennedor.model.IntelliSalesLabel;
import com.evvilio.zennedor.model.IntelliSalesSettingCache;
import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalFour;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalSettlementMethod;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.PidAndBranchId;
import com.evvilio.zennedor.model.PidAndBranchIdAndNoteAndTimeAndOrderNo;
import com.evvilio.zennedor.model.PidAndGid;
import com.evvilio.zennedor.model.PidAndHsCode;
import com.evvilio.zennedor.model.PriceHistory;
import com.evvilio.zennedor.model.SameLocalName;
import com.evvilio.zennedor.model.SortCrateOption;
import com.evvilio.zennedor.model.ciparam.CIParam;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.OrderStatusModifyCIParam;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.BranchItemDao;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.param.OrderStatusModifyParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;

import app.util.ParseUtil;
import app.util.IdUtils;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;
import app.util.MathUtils;
import app.goods.GoodsSortFactory;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Every method is static; they pass data to one another only through arguments and return values,
 * and read persistent data through DaoHelper and login data through PlatformPreference.
 */
public class SalesOrderBuilder {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

    /**
     * Builds the first settings for one customer group. The switches and rounding options come
     * from ConsumptionKeyBuilder, using the customer's settlement method with the aid-wide
     * AidSomeThing for the switches and psfFree for the rounding options. The fields a user can
     * edit (delivery time, department, document number, note, order time) prefer a saved
     * IntelliSalesSettingCache for the same key and delivery time, and otherwise fall back to the
     * group's own values. The cache id is kept so clearSettingCaches can delete that cache once
     * the order is submitted.
     */
    public static IntelliSalesStaItem.OrderSetting buildOrderSetting(IntelliSalesStaItem.PreSortItem sortItem, IntelliSalesStaItem item,
                                                                     LocalSettlementMethod settlementMethod, AidSomeThing aidSomeThing, long psfFree) {
        DaoHelper daoHelper = DaoHelper.getInstance();
        // The lookup uses both the group key and its delivery time. A null result means nothing
        // was saved for this group, so every editable field below takes its default.
        IntelliSalesSettingCache cache = daoHelper.findIntelliSalesSettingCache(item.keyItem, item.keyItem.deliveryTime);
        int service = ConsumptionKeyBuilder.getSettlementMethod(settlementMethod, aidSomeThing);
        int goodsImportMethod = ConsumptionKeyBuilder.getPriceImportMethod(settlementMethod, aidSomeThing);
        boolean consolidateSortGoodsInfo = ConsumptionKeyBuilder.isOrderConsolidation(settlementMethod, aidSomeThing);
        boolean filterZeroGoodsInfo = ConsumptionKeyBuilder.isFilterGoodsWithQuantityOf0(settlementMethod, aidSomeThing);
        boolean equalOrderTime = ConsumptionKeyBuilder.isOrderTimeSameAsDeliveryTime(settlementMethod, aidSomeThing);
        boolean mergeSettlementAmount = ConsumptionKeyBuilder.isConsolidateSettleSameGoods(settlementMethod, aidSomeThing);
        boolean equalHSCode = ConsumptionKeyBuilder.isSameHsCode(settlementMethod, aidSomeThing);
        boolean equalName = ConsumptionKeyBuilder.isSameLocalName(settlementMethod, aidSomeThing);
        boolean noMergerWithDifferentNotes = ConsumptionKeyBuilder.isCombineGoodsWithDiffNoteNotAllowed(settlementMethod, aidSomeThing);
        // Decimal places and carry type depend on the settlement method and psfFree, not on
        // aidSomeThing. They later drive the per-line rounding in mergeSortGoods and the total
        // rounding in roundSortTotal.
        int amountReserve = ConsumptionKeyBuilder.getAmountReserveDecimals(settlementMethod, psfFree);
        int singleItemMoneyReserve = ConsumptionKeyBuilder.getSingleItemAmountReserveDecimals(settlementMethod, psfFree);
        int roundMode = ConsumptionKeyBuilder.getCarryType(settlementMethod, psfFree);

        // A cached value wins only when it is present: a null cached time or an empty cached
        // string falls back to the group value. Department defaults to the customer's sub_appid
        // and stays null when the group has no customerInfo, which is always so for out-stock
        // groups.
        Long deliveryTime = cache != null && cache.deliveryTime != null ? cache.deliveryTime : item.keyItem.deliveryTime;
        String department = cache != null && !TextUtils.isEmpty(cache.department) ? cache.department : (item.customerInfo != null ? item.customerInfo.sub_appid : null);
        String documentNumber = cache != null && !TextUtils.isEmpty(cache.documentNumber) ? cache.documentNumber : item.keyItem.orderNo;
        String note = cache != null && !TextUtils.isEmpty(cache.note) ? cache.note : item.keyItem.note;

        IntelliSalesStaItem.OrderSetting orderSetting = new IntelliSalesStaItem.OrderSetting();
        orderSetting.deliveryTime = deliveryTime;
        orderSetting.settlementMethod = service;
        orderSetting.priceImportMethod = goodsImportMethod;
        orderSetting.department = department;
        orderSetting.documentNumber = documentNumber;
        orderSetting.note = note;
        orderSetting.orderConsolidation = consolidateSortGoodsInfo;
        orderSetting.filterGoodsWithQuantityOf0 = filterZeroGoodsInfo;
        orderSetting.orderTimeSameAsDeliveryTime = equalOrderTime;
        orderSetting.consolidateSettleSameGoods = mergeSettlementAmount;
        // Order time precedence: the cached order time first, then the delivery time if
        // orderTimeSameAsDeliveryTime is set, else the earliest finish time among the merged
        // source orders. For example, sources finished at 09:10 and 08:40 with the switch off give
        // 08:40.
        if (cache != null && cache.orderTime != null) {
            orderSetting.orderTime = cache.orderTime;
        } else {
            if (orderSetting.orderTimeSameAsDeliveryTime) {
                orderSetting.orderTime = orderSetting.deliveryTime;
            } else {
                orderSetting.orderTime = sortItem.minFinishTime;
            }
        }
        orderSetting.sameHsCode = equalHSCode;
        orderSetting.sameLocalName = equalName;
        orderSetting.combineGoodsWithDiffNoteNotAllowed = noMergerWithDifferentNotes;
        orderSetting.amountReserveDecimals = amountReserve;
        orderSetting.singleItemAmountReserveDecimals = singleItemMoneyReserve;
        orderSetting.carryType = roundMode;
        // Only settings read from a cache carry an id; fresh settings leave it null, so
        // clearSettingCaches skips them.
        orderSetting.settingCacheId = cache != null ? cache.getId() : null;
        return orderSetting;
    }

    /**
     * Loads effective or checked sort orders for the chosen periods and filters and groups them
     * into sales-order items. The result is a Flowable.zip of three database observations, so it
     * pairs the n-th emission of each source. An item whose key equals the key of an entry in
     * oldItems reuses that entry's orderSetting, so edits made before a reload survive. Other
     * items get buildOrderSetting. Groups without a matching customer card, and goods lines
     * without a local GoodsItem, are dropped.
     */
    public static io.reactivex.Flowable<List<IntelliSalesStaItem>> loadSortOrders(String aid, Long mchId,
                                                                     ActivityBrief brief, GenSalesOrderTime genSalesOrderTime,
                                                                     List<IntelliSalesStaItem> oldItems, IntelliSalesLabel label) {
        Integer activityMode = brief.getActivityMode();
        long psfFree = brief.getPsfFree();
        // Passed to observeOrdersSince to bound which quotation orders are read. It is separate
        // from the delivery and order-time periods used for the sort orders.
        long quotationTimeEnd = genSalesOrderTime.quotationTime;

        // orderType=SortOrder
        // orderStatus in TakeEffect、Checked
        // wxCouponUse=false
        List<WhereCondition> orderConditionList = new ArrayList<>();
        // Only orders whose wxCouponUse is still false are read. The status update built in
        // buildCIParams and buildLocalActions sets wxCouponUse to true on every source order, and
        // that is what keeps a submitted order out of later loads.
        orderConditionList.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        orderConditionList.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(), CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));
        orderConditionList.add(OrderRecordDao.Properties.WxCouponUse.eq(false));
        // 订单时间过滤，如果存在
        if (genSalesOrderTime.orderTimePeriodTime != null) {
            orderConditionList.add(OrderRecordDao.Properties.FinishTime.between(genSalesOrderTime.orderTimePeriodTime.getStart(), genSalesOrderTime.orderTimePeriodTime.getEnd()));
        }

        // 线路筛选：route
        List<WhereCondition> cardConditionList = new ArrayList<>();
        // A route filter is applied both to the card's Mch_auth and to a branch's note, because a
        // branch may carry its own route, as the pidRoute choice further down shows. The All label
        // and an empty route add no condition.
        if (!TextUtils.isEmpty(label.route) && !OrderTimeLabel.Route.All.getDescribe().equals(label.route)) {
            cardConditionList.add(ConsumptionDetailDao.Properties.Mch_auth.in(label.route));
        }
        // 分店线路筛选：note
        List<WhereCondition> branchConditionList = new ArrayList<>();
        // Branch conditions exist only for a route; area and seller filters apply to cards alone.
        if (!TextUtils.isEmpty(label.route) && !OrderTimeLabel.Route.All.getDescribe().equals(label.route)) {
            branchConditionList.add(BranchItemDao.Properties.Note.eq(label.route));
        }

        AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        // A logged-in account with a non-empty task list is limited by area: for such an account,
        // All means every area in its own area list, not every area. Without tasks, All or an
        // empty area adds no area condition.
        if (accountItem != null && accountItem.task != null && accountItem.task.size() > 0) {
            // 区域权限
            if (!TextUtils.isEmpty(label.area)) {
                if (OrderTimeLabel.Route.All.getDescribe().equals(label.area)) {
                    cardConditionList.add(ConsumptionDetailDao.Properties.Address2.in(accountItem.getAreaList()));
                } else {
                    cardConditionList.add(ConsumptionDetailDao.Properties.Address2.eq(label.area));
                }
            }
        } else {
            // 区域：area
            if (!TextUtils.isEmpty(label.area) && !OrderTimeLabel.Route.All.getDescribe().equals(label.area)) {
                cardConditionList.add(ConsumptionDetailDao.Properties.Address2.eq(label.area));
            }
        }

        // 销售员筛选：seller
        if (!TextUtils.isEmpty(label.seller) && !OrderTimeLabel.Route.All.getDescribe().equals(label.seller)) {
            // The seller filter matches the card's MchName exactly.
            cardConditionList.add(ConsumptionDetailDao.Properties.MchName.eq(label.seller));
        }

        // Runs only when some card or branch filter exists. Matching cards give a list of pids and
        // matching branches give a list of branch mids. The two in-conditions on the order records
        // are joined by DaoHelper.combineConditions, and the MchMode 0 or 1 condition is added to
        // the card query only in this case.
        if (cardConditionList.size() > 0 || branchConditionList.size() > 0) {
            cardConditionList.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
            // Card conditions apply to this mchId's cards only.
            List<ConsumptionDetail> consumptionDetailList = DaoHelper.getInstance().findConsumptionDetails(mchId, cardConditionList.toArray(new WhereCondition[0]));
            List<String> pidlist = new ArrayList<>();
            for (ConsumptionDetail consumptionDetail : consumptionDetailList) {
                pidlist.add(consumptionDetail.getPrizeId());
            }
            // 先根据条件查询BranchItem，再根据查询得到的结果去过滤。注意去重。
            List<BranchItem> branchItemList = DaoHelper.getInstance().findBranchItems(branchConditionList);
            List<Long> midList = new ArrayList<>();
            for (BranchItem branchItem : branchItemList) {
                // A linear contains check keeps each mid once, since several branch rows may share
                // a mid.
                if (!midList.contains(branchItem.getMid())) {
                    midList.add(branchItem.getMid());
                }
            }

            orderConditionList.add(DaoHelper.combineConditions(DaoHelper.getInstance().getOrderRecordDao().queryBuilder(),
                    Arrays.asList(OrderRecordDao.Properties.Pid.in(pidlist),
                            OrderRecordDao.Properties.BranchId.in(midList))));
        }

        // orderType报价单、orderStatus有效
        List<WhereCondition> quotationOrderConditionList = new ArrayList<>();
        // Quotation orders with valid status only; their item notes supply the quotation prices
        // and names attached to each goods line below.
        quotationOrderConditionList.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()));
        quotationOrderConditionList.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));

        // 预分类数据
        io.reactivex.Flowable<List<IntelliSalesStaItem.PreSortItem>> preSortItemsFlowable =
                DaoHelper.getInstance().observeOrdersByPeriods(aid, mchId, genSalesOrderTime.deliveryTimePeriodTime == null ? null : Collections.singletonList(genSalesOrderTime.deliveryTimePeriodTime), orderConditionList.toArray(new WhereCondition[0])).map(records -> {
                    // Runs once for each emission of the order query. It groups the usable goods
                    // lines of each record into PreSortItems, one per customer key. The aid-level
                    // options are read again on each emission, so a changed setting takes effect
                    // on the next one.
                    AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
                    List<IntelliSalesStaItem.PreSortItem> items = new ArrayList<>();
                    ArrayMap<PidAndBranchIdAndNoteAndTimeAndOrderNo, IntelliSalesStaItem.PreSortItem> tempIntelliSalesStaItemMap = new ArrayMap<>();
                    for (OrderRecord orderRecord : records) {
                        List<GoodsSort> tempSortedList = orderRecord.getSortedList();
                        // A record missing its pid, its goods list or a delivery time2 is skipped
                        // entirely; time2 is the delivery time used in the group key.
                        if (orderRecord.getPid() != null && tempSortedList != null
                                && orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) {
                            // The merge and zero-filter switches are chosen per customer, from the
                            // settlement method stored for the record's pid.
                            LocalSettlementMethod settlementMethod = DaoHelper.getInstance().findLocalSettlementMethod(orderRecord.getPid());
                            boolean mergeOrder = ConsumptionKeyBuilder.isOrderConsolidation(settlementMethod, aidSomeThing);
                            boolean filterZeroGoods = ConsumptionKeyBuilder.isFilterGoodsWithQuantityOf0(settlementMethod, aidSomeThing);

                            // 剔除取消状态和复制状态的商品
                            List<GoodsSort> goodsSortList = new ArrayList<>();
                            for (GoodsSort goodsSort : tempSortedList) {
                                // A goods line is kept only when mid, pid and gid are set and it
                                // is neither cancelled nor copied. When zero filtering is on, a
                                // sorted line is also dropped if both its actual net and its unit
                                // price are 0. Unsorted lines always pass the zero filter, so
                                // lines still waiting to be sorted remain.
                                if (goodsSort.mid != null && goodsSort.pid != null && goodsSort.gid != null
                                        && !goodsSort.getCancelStatusX() && !goodsSort.getCopyStatusX()
                                        && (!filterZeroGoods || !goodsSort.isSorted() || goodsSort.getActualNetX() != 0 || goodsSort.getUpriceX() != 0)) {
                                    goodsSortList.add(goodsSort);
                                }
                            }

                            // A record with no goods left after filtering adds nothing: no group,
                            // no order id and no print count, so its status is not changed on
                            // submit.
                            if (goodsSortList.size() > 0) {
                                Long branchId = orderRecord.getBranchIdX();
                                String note = orderRecord.getNote() != null ? orderRecord.getNote() : "";
                                Long deliveryTime = orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null
                                        ? orderRecord.getDeliveryTimeX().time2 : 0L;
                                // gzh_appid defaults to an empty string and sub_appid to null.
                                // Both go into the group key, so orders whose values differ never
                                // share a group.
                                String gzh_appid = "";
                                if (orderRecord.getCustomerInfoX() != null) {
                                    if (orderRecord.getCustomerInfoX().getGzh_appid() != null) {
                                        gzh_appid = orderRecord.getCustomerInfoX().getGzh_appid();
                                    }
                                }
                                String sub_appid = null;
                                if (orderRecord.getCustomerInfoX() != null) {
                                    if (orderRecord.getCustomerInfoX().sub_appid != null) {
                                        sub_appid = orderRecord.getCustomerInfoX().sub_appid;
                                    }
                                }

                                IntelliSalesStaItem.PreSortItem item;
                                // With merging on, the key constructor receives 0 as its time
                                // argument and no orderId is set; deliveryTime is assigned to the
                                // field afterwards. Records that produce equal keys then share one
                                // PreSortItem through the map. With merging off, the key also
                                // carries the record's orderId, and every record gets its own
                                // item, which is appended to the list at once.
                                if (mergeOrder) {
                                    PidAndBranchIdAndNoteAndTimeAndOrderNo key = new PidAndBranchIdAndNoteAndTimeAndOrderNo(orderRecord.name,
                                            orderRecord.pid,
                                            branchId,
                                            note,
                                            0L,
                                            gzh_appid,
                                            sub_appid);
                                    key.deliveryTime = deliveryTime;
                                    item = tempIntelliSalesStaItemMap.get(key);
                                    // The first record of a merged key creates the group, and that
                                    // record's customerInfo and finish time seed it; later records
                                    // only add to it.
                                    if (item == null) {
                                        item = new IntelliSalesStaItem.PreSortItem(key, orderRecord.getCustomerInfoX(), orderRecord.getFinishTime());
                                        tempIntelliSalesStaItemMap.put(key, item);
                                    }
                                } else {
                                    PidAndBranchIdAndNoteAndTimeAndOrderNo key = new PidAndBranchIdAndNoteAndTimeAndOrderNo(orderRecord.name,
                                            orderRecord.pid,
                                            branchId,
                                            note,
                                            deliveryTime,
                                            gzh_appid,
                                            sub_appid);
                                    key.deliveryTime = deliveryTime;
                                    key.orderId = orderRecord.getOrderId();
                                    item = new IntelliSalesStaItem.PreSortItem(key, orderRecord.getCustomerInfoX(), orderRecord.getFinishTime());
                                    items.add(item);
                                }

                                // Keeps the earliest finish time across merged records;
                                // buildOrderSetting uses it as the default order time.
                                if (item.minFinishTime > orderRecord.getFinishTime()) {
                                    item.minFinishTime = orderRecord.getFinishTime();
                                }
                                // Pairs gzh_appid with the record's order number.
                                // buildCreateOrderParam uses the order number as the document
                                // number only when the item has exactly one pair and that pair's
                                // first element is empty.
                                LocalPair<String, String> orderNo = new LocalPair<>(gzh_appid, orderRecord.orderNo);
                                item.sortList.addAll(goodsSortList);
                                // One LocalFour per source record, holding its order id, content,
                                // note2 and order-number pair.
                                item.orderTrebleList.add(new LocalFour(orderRecord.getOrderId(), orderRecord.getContent(), orderRecord.getNote2(), orderNo));
                                // Print counts of merged records add up; for example, records
                                // printed 1 and 2 times give a group count of 3.
                                item.printNum += orderRecord.getPrintNumX();
                            }
                        }
                    }
                    // Merged groups come after all unmerged ones, in ArrayMap iteration order,
                    // which follows key hashes rather than insertion.
                    items.addAll(tempIntelliSalesStaItemMap.values());

                    return items;
                });
        // 查询有效报价单
        io.reactivex.Flowable<ArrayMap<PidAndGid, List<ItemNote>>> recordToArrayMapUpriceGreaterThan0Flowable =
                DaoHelper.getInstance().observeOrdersSince(aid, mchId, quotationTimeEnd, quotationOrderConditionList.toArray(new WhereCondition[0])).map(orders -> {
                    // Indexes the item notes of valid quotation orders by order pid and gid. Notes
                    // without a gid, or with a unit price of 0 or less, are left out. Each key
                    // keeps every matching note from every quotation order, and the caller picks
                    // one later.
                    ArrayMap<PidAndGid, List<ItemNote>> noteUpriceArrayMap = new ArrayMap<>();
                    for (OrderRecord orderRecord : orders) {
                        if (orderRecord.getPid() != null && orderRecord.getItemNote() != null && orderRecord.getItemNote().size() > 0) {
                            for (ItemNote itemNote : orderRecord.getItemNote()) {
                                if (itemNote.getGid() != null && itemNote.getUpriceX() > 0) {
                                    PidAndGid key = new PidAndGid(orderRecord.getPid(), itemNote.getGid());
                                    List<ItemNote> itemNoteList = noteUpriceArrayMap.get(key);
                                    if (itemNoteList == null) {
                                        itemNoteList = new ArrayList<>();
                                        noteUpriceArrayMap.put(key, itemNoteList);
                                    }
                                    itemNoteList.add(itemNote);
                                }
                            }
                        }
                    }
                    return noteUpriceArrayMap;
                });
        // A second observation of the same quotation orders, indexed by pid and hs code instead.
        io.reactivex.Flowable<ArrayMap<PidAndHsCode, List<ItemNote>>> recordToArrayMapGHSAndUpriceGreaterThan0Flowable =
                DaoHelper.getInstance().observeOrdersSince(aid, mchId, quotationTimeEnd, quotationOrderConditionList.toArray(new WhereCondition[0])).map(orders -> {
                    // Notes with an empty hs code or a unit price of 0 or less are skipped; the
                    // rest are grouped under their pid and hs code.
                    ArrayMap<PidAndHsCode, List<ItemNote>> noteHSCodeArrayMap = new ArrayMap<>();
                    for (OrderRecord orderRecord : orders) {
                        if (orderRecord.getPid() != null && orderRecord.getItemNote() != null && orderRecord.getItemNote().size() > 0) {
                            for (ItemNote itemNote : orderRecord.getItemNote()) {
                                if (TextUtils.isEmpty(itemNote.getHs_code()) || itemNote.getUpriceX() <= 0) {
                                    continue;
                                }
                                PidAndHsCode key = new PidAndHsCode(orderRecord.getPid(), itemNote.getHs_code());
                                List<ItemNote> itemNoteList = noteHSCodeArrayMap.get(key);
                                if (itemNoteList == null) {
                                    itemNoteList = new ArrayList<>();
                                    noteHSCodeArrayMap.put(key, itemNoteList);
                                }
                                itemNoteList.add(itemNote);
                            }
                        }
                    }
                    return noteHSCodeArrayMap;
                });

        // zip waits for one new emission from each of the three sources before it produces a list,
        // and it completes as soon as any source completes.
        return io.reactivex.Flowable.zip(
                preSortItemsFlowable,
                recordToArrayMapUpriceGreaterThan0Flowable,
                recordToArrayMapGHSAndUpriceGreaterThan0Flowable,
                (preSortItems, noteUpriceArrayMap, noteHSCodeArrayMap) -> {
                    // Collects the distinct pids and goods ids so that cards, settlement methods
                    // and goods items can each be fetched with one query. A positive taxRate on a
                    // goods line is also gathered as a goods id, because further down it is looked
                    // up to set replaceGoodsItem.
                    AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
                    List<String> allPidList = new ArrayList<>();
                    List<Integer> gidList = new ArrayList<>();
                    for (IntelliSalesStaItem.PreSortItem item : preSortItems) {
                        if (!allPidList.contains(item.keyItem.pid)) {
                            allPidList.add(item.keyItem.pid);
                        }
                        if (item.sortList != null) {
                            for (GoodsSort goodsSort : item.sortList) {
                                if (!gidList.contains(goodsSort.getGid())) {
                                    gidList.add(goodsSort.getGid());
                                }
                                if (goodsSort.getTaxRate() != null && goodsSort.getTaxRate() > 0
                                        && !gidList.contains(goodsSort.getTaxRate().intValue())) {
                                    gidList.add(goodsSort.getTaxRate().intValue());
                                }
                            }
                        }
                    }
                    List<ConsumptionDetail> consumptionDetailList = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(allPidList);
                    List<LocalSettlementMethod> settlementMethodList = DaoHelper.getInstance().getLocalSettlementMethods(allPidList);
                    List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(gidList);
                    ArrayMap<PidAndBranchId, ConsumptionDetail> pidAndBranchIdArrayMap = new ArrayMap<>();
                    ArrayMap<Long, String> branchIdNoteArrayMap = new ArrayMap<>();
                    ArrayMap<Integer, GoodsItem> gidGoodsItemArrayMap = new ArrayMap<>();
                    ArrayMap<String, LocalSettlementMethod> settlementMethodArrayMap = new ArrayMap<>();
                    // Indexes cards by pid and branch id. A card in branch mode also yields one
                    // clone per branch with a positive mid, stored under that branch, so a group
                    // whose key carries a branch id finds a card for that branch. The plain card
                    // is then stored under its own branch id.
                    for (ConsumptionDetail card : consumptionDetailList) {
                        if (card.getBranchModeX() && card.getBranch() != null && card.getBranch().size() > 0) {
                            for (BranchItem branchItem : card.getBranch()) {
                                if (branchItem.mid != null && branchItem.mid > 0) {
                                    ConsumptionDetail branchCard = card.getClone(branchItem.mid, branchItem.name, branchItem.tel);
                                    PidAndBranchId key = new PidAndBranchId(branchCard.getPrizeId(), branchCard.getBranchIdX());
                                    pidAndBranchIdArrayMap.put(key, branchCard);
                                    // Each branch's note is kept by its mid and serves as that
                                    // branch's route.
                                    branchIdNoteArrayMap.put(branchItem.mid, branchItem.note);
                                }
                            }
                        }
                        PidAndBranchId key = new PidAndBranchId(card.getPrizeId(), card.getBranchIdX());
                        pidAndBranchIdArrayMap.put(key, card);
                    }
                    for (LocalSettlementMethod mapInfo : settlementMethodList) {
                        // When two settlement methods share a pid, the one read later replaces the
                        // earlier.
                        settlementMethodArrayMap.put(mapInfo.getPid(), mapInfo);
                    }
                    for (GoodsItem goodsItem : goodsItemList) {
                        gidGoodsItemArrayMap.put(goodsItem.getMid(), goodsItem);
                    }
                    List<IntelliSalesStaItem> items = new ArrayList<>();
                    for (IntelliSalesStaItem.PreSortItem preItem : preSortItems) {
                        // Groups with no card for their pid and branch id are dropped, so orders
                        // for a customer or branch missing from the local card table never appear.
                        ConsumptionDetail card = pidAndBranchIdArrayMap.get(new PidAndBranchId(preItem.keyItem.pid, preItem.keyItem.branchId));
                        if (card != null) {
                            IntelliSalesStaItem item = new IntelliSalesStaItem();
                            item.keyItem = preItem.keyItem;
                            item.customerInfo = preItem.customerInfo;
                            item.cardInfo = card;

                            // Route: the card's Mch_auth for branch id 0; for a branch, the branch
                            // note when it is not empty, else the card's Mch_auth.
                            if (card.getBranchIdX() == 0) {
                                item.pidRoute = card.getMch_auth();
                            } else {
                                String pidRoute = branchIdNoteArrayMap.get(card.getBranchIdX());
                                if (TextUtils.isEmpty(pidRoute)) {
                                    item.pidRoute = card.getMch_auth();
                                } else {
                                    item.pidRoute = pidRoute;
                                }
                            }
                            item.pidMchSn = card.getMch_sn();

                            item.minFinishTime = preItem.minFinishTime;
                            item.printNum = preItem.printNum;

                            // Scans oldItems for an equal key; reusing that item's orderSetting
                            // keeps settings the user changed before this reload.
                            IntelliSalesStaItem oldItem = null;
                            if (oldItems != null) {
                                for (IntelliSalesStaItem oldIntelliSalesStaItem : oldItems) {
                                    if (item.keyItem.equals(oldIntelliSalesStaItem.keyItem)) {
                                        oldItem = oldIntelliSalesStaItem;
                                        break;
                                    }
                                }
                            }
                            if (oldItem == null) {
                                item.orderSetting = buildOrderSetting(preItem, item, settlementMethodArrayMap.get(item.keyItem.pid), aidSomeThing, psfFree);
                            } else {
                                item.orderSetting = oldItem.orderSetting;
                            }

                            // Goods lines whose gid has no local GoodsItem are left out of
                            // sortList.
                            item.sortList = new ArrayList<>();
                            for (GoodsSort goodsSort : preItem.sortList) {
                                IntelliSalesStaItem.SortGoodsItem sortGoodsItem = new IntelliSalesStaItem.SortGoodsItem(goodsSort);
                                Integer gid = goodsSort.getGid();
                                List<ItemNote> noteUpriceList = noteUpriceArrayMap.get(new PidAndGid(goodsSort.getPid(), gid));
                                List<ItemNote> noteHSCodeUpriceList = noteHSCodeArrayMap.get(new PidAndHsCode(goodsSort.getPid(), goodsSort.getHsCode()));
                                // The chosen note is the last after sorting with
                                // ItemNote.MidComparator, so it is the greatest under that
                                // comparator. The list held in the map is sorted in place.
                                if (noteHSCodeUpriceList != null && noteHSCodeUpriceList.size() > 0) {
                                    Collections.sort(noteHSCodeUpriceList, new ItemNote.MidComparator());
                                    sortGoodsItem.hsCodeItemNote = noteHSCodeUpriceList.get(noteHSCodeUpriceList.size() - 1);
                                }
                                if (noteUpriceList != null && noteUpriceList.size() > 0) {
                                    Collections.sort(noteUpriceList, new ItemNote.MidComparator());
                                    sortGoodsItem.normalItemNote = noteUpriceList.get(noteUpriceList.size() - 1);
                                }
                                // A positive taxRate is used as the gid of a replacement goods
                                // item; buildBillingOrderParam moves stock for that item instead
                                // of the line's own goods.
                                if (goodsSort.getTaxRate() != null && goodsSort.getTaxRate() > 0) {
                                    sortGoodsItem.replaceGoodsItem = gidGoodsItemArrayMap.get(goodsSort.getTaxRate().intValue());
                                }
                                GoodsItem goodsItem = gidGoodsItemArrayMap.get(gid);
                                if (goodsItem != null) {
                                    sortGoodsItem.goodsItem = goodsItem;
                                    // The purchase price is forced to 0 in the four listed
                                    // activity modes; otherwise it is the goods item's PPrice cut
                                    // to an int, or 0 when there is none.
                                    sortGoodsItem.goodsInPrice = ActivityBrief.isPoultrySortMode(activityMode)
                                            || ActivityBrief.isStoreMode(activityMode)
                                            || ActivityBrief.isSupplyHkMode(activityMode)
                                            || ActivityBrief.isPorkWholesaleDistributionMode(activityMode)
                                            ? 0 : (goodsItem.getPPrice() != null ? goodsItem.getPPrice().intValue() : 0);
                                    item.sortList.add(sortGoodsItem);
                                }

                                // The quotation price from history uses the first PriceHistory
                                // returned for this gid and the card's address1. It is set only
                                // when the history price exists and its unit type matches the
                                // line's unit. The price is rounded for the goods unit, converted
                                // to the line's unit, multiplied by 100 and cut to an int, so a
                                // converted 3.456 becomes 345.
                                if (goodsItem != null && item.cardInfo != null && !TextUtils.isEmpty(item.cardInfo.address1)) {
                                    String pid = item.cardInfo.address1;
                                    List<PriceHistory> priceHistoryList = DaoHelper.getInstance().findPriceHistories(gid, pid);
                                    if (priceHistoryList.size() > 0) {
                                        Integer price = priceHistoryList.get(0).price;
                                        if (price != null && GoodsItem.NumberUnit.isUnitTypeTheSame(goodsSort.getUnit(), goodsItem.unit)) {
                                            sortGoodsItem.programQuotationPrice = (int) MathUtils.multiply2(UnitUtils.convertUnit(goodsItem.unit, goodsSort.getUnit(), OrderDisplayHelper.roundWeight(goodsItem.unit, price)), 100.0);
                                        }
                                    }
                                }
                            }

                            // orderIdList later drives the status update of the source orders, and
                            // orderNoPairList is read by buildCreateOrderParam for the document
                            // number.
                            item.orderIdList = preItem.getOrderIdList();
                            item.orderContentList = preItem.getOrderContentList();
                            item.orderNote2List = preItem.getOrderNote2List();
                            item.orderNoPairList = preItem.getOrderNoPairList();

                            // An item none of whose goods had a GoodsItem is dropped.
                            if (item.sortList.size() > 0) {
                                items.add(item);
                            }
                        }
                    }
                    return items;
                });
    }


    /**
     * Deletes the saved setting caches behind the given items, each id once, so a later
     * buildOrderSetting for the same key no longer finds them. Every item must carry an
     * orderSetting. A null list still leads to a delete call, with an empty id list.
     */
    public static void clearSettingCaches(List<IntelliSalesStaItem> items) {
        List<Long> allSettingCacheIds = new ArrayList<>();
        if (items != null) {
            for (IntelliSalesStaItem item : items) {
                Long settingCacheId = item.orderSetting.getSettingCacheId();
                if (settingCacheId != null && !allSettingCacheIds.contains(settingCacheId)) {
                    allSettingCacheIds.add(settingCacheId);
                }
            }
        }
        DaoHelper.getInstance().deleteIntelliSalesSettingCachesByIds(allSettingCacheIds);
    }

    /**
     * Works like loadSortOrders, but for unchecked or checked sales out-stock orders. Records are
     * filtered by finish time over the order-time period, or over the delivery period when no
     * order-time period is set. The customer comes from the record's customerInfo address1 and
     * nickname, not from its own pid and name. Branch id is always 0, and no customerInfo or
     * order-number pair is kept, so these groups never get a department or document number from
     * the source orders.
     */
    public static io.reactivex.Flowable<List<IntelliSalesStaItem>> loadOutStockOrders(String aid, Long mchId,
                                                                         ActivityBrief brief, GenSalesOrderTime genSalesOrderTime,
                                                                         List<IntelliSalesStaItem> oldItems, IntelliSalesLabel label) {
        Integer activityMode = brief.getActivityMode();
        // At least one of the two periods must be set, because the start and end of periodTime are
        // read without a null check below.
        PeriodTime periodTime = genSalesOrderTime.orderTimePeriodTime != null ? genSalesOrderTime.orderTimePeriodTime : genSalesOrderTime.deliveryTimePeriodTime;
        long quotationTimeEnd = genSalesOrderTime.quotationTime;
        long psfFree = brief.getPsfFree();

        // Unlike the sort-order query, the period here is a plain condition on the records, and
        // observeOrderRecords takes no period list.
        List<WhereCondition> orderConditionList = new ArrayList<>();
        // orderType=OutStockOrder
        // orderStatus in UnChecked、Checked
        // paytype=SalesOutOfStock
        // wxCouponUse=false
        // finishTime in periodTime
        orderConditionList.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()));
        // Out-stock orders in unchecked or checked status, of the sales-out-of-stock pay type, not
        // yet consumed, and finished within the period.
        orderConditionList.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue(), CreateOrderMinusMchParam.CheckOrderStatus.Checked.getValue()));
        orderConditionList.add(OrderRecordDao.Properties.Paytype.eq(OutStockType.SalesOutOfStock.getValue()));
        orderConditionList.add(OrderRecordDao.Properties.WxCouponUse.eq(false));
        orderConditionList.add(OrderRecordDao.Properties.FinishTime.between(periodTime.getStart(), periodTime.getEnd()));

        // 线路筛选：route
        List<WhereCondition> cardConditionList = new ArrayList<>();
        // Route, area and seller filters work exactly as in loadSortOrders.
        if (!TextUtils.isEmpty(label.route) && !OrderTimeLabel.Route.All.getDescribe().equals(label.route)) {
            cardConditionList.add(ConsumptionDetailDao.Properties.Mch_auth.in(label.route));
        }
        // 分店线路筛选：note
        List<WhereCondition> branchConditionList = new ArrayList<>();
        if (!TextUtils.isEmpty(label.route) && !OrderTimeLabel.Route.All.getDescribe().equals(label.route)) {
            branchConditionList.add(BranchItemDao.Properties.Note.eq(label.route));
        }

        // Area limits follow the account's task list as in loadSortOrders: with tasks, All means
        // the account's own areas.
        AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        if (accountItem != null && accountItem.task != null && accountItem.task.size() > 0) {
            // 区域权限
            if (!TextUtils.isEmpty(label.area)) {
                if (OrderTimeLabel.Route.All.getDescribe().equals(label.area)) {
                    cardConditionList.add(ConsumptionDetailDao.Properties.Address2.in(accountItem.getAreaList()));
                } else {
                    cardConditionList.add(ConsumptionDetailDao.Properties.Address2.eq(label.area));
                }
            }
        } else {
            // 区域：area
            if (!TextUtils.isEmpty(label.area) && !OrderTimeLabel.Route.All.getDescribe().equals(label.area)) {
                cardConditionList.add(ConsumptionDetailDao.Properties.Address2.eq(label.area));
            }
        }

        // 销售员筛选：seller
        if (!TextUtils.isEmpty(label.seller) && !OrderTimeLabel.Route.All.getDescribe().equals(label.seller)) {
            cardConditionList.add(ConsumptionDetailDao.Properties.MchName.eq(label.seller));
        }

        // The pid and branch-id restriction uses the record's pid and branch id columns, even
        // though grouping below takes the customer from customerInfo.
        if (cardConditionList.size() > 0 || branchConditionList.size() > 0) {
            cardConditionList.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
            List<ConsumptionDetail> consumptionDetailList = DaoHelper.getInstance().findConsumptionDetails(mchId, cardConditionList.toArray(new WhereCondition[0]));
            List<String> pidlist = new ArrayList<>();
            for (ConsumptionDetail consumptionDetail : consumptionDetailList) {
                pidlist.add(consumptionDetail.getPrizeId());
            }
            // 先根据条件查询BranchItem，再根据查询得到的结果去过滤。注意去重。
            List<BranchItem> branchItemList = DaoHelper.getInstance().findBranchItems(branchConditionList);
            List<Long> midList = new ArrayList<>();
            for (BranchItem branchItem : branchItemList) {
                if (!midList.contains(branchItem.getMid())) {
                    midList.add(branchItem.getMid());
                }
            }

            orderConditionList.add(DaoHelper.combineConditions(DaoHelper.getInstance().getOrderRecordDao().queryBuilder(),
                    Arrays.asList(OrderRecordDao.Properties.Pid.in(pidlist),
                            OrderRecordDao.Properties.BranchId.in(midList))));
        }

        // orderType=QuotationOrder
        // orderStatus in Valid
        List<WhereCondition> quotationOrderConditionList = new ArrayList<>();
        // The same valid quotation orders as the sort-order loader supply item notes.
        quotationOrderConditionList.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()));
        quotationOrderConditionList.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));

        // 预分类数据
        io.reactivex.Flowable<List<IntelliSalesStaItem.PreSortItem>> preSortItemsFlowable =
                DaoHelper.getInstance().observeOrderRecords(aid, mchId, orderConditionList.toArray(new WhereCondition[0])).map(records -> {
                    // Runs once per emission of the out-stock query and groups its records by
                    // customer.
                    AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
                    List<IntelliSalesStaItem.PreSortItem> items = new ArrayList<>();
                    ArrayMap<PidAndBranchIdAndNoteAndTimeAndOrderNo, IntelliSalesStaItem.PreSortItem> tempIntelliSalesStaItemMap = new ArrayMap<>();
                    for (OrderRecord orderRecord : records) {
                        // A record missing the customer's pid or name in customerInfo, or missing
                        // its own pid, goods list or delivery time2, is skipped.
                        String pid = orderRecord.getCustomerInfoX() != null ? orderRecord.getCustomerInfoX().getAddress1() : null;
                        String name = orderRecord.getCustomerInfoX() != null ? orderRecord.getCustomerInfoX().getNickname() : null;
                        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(name) || orderRecord.getPid() == null || orderRecord.getSortedList() == null
                                || orderRecord.getDeliveryTimeX() == null || orderRecord.getDeliveryTimeX().time2 == null) {
                            continue;
                        }
                        // The merge and zero-filter switches come from the customer pid, not from
                        // the record's pid.
                        LocalSettlementMethod settlementMethod = DaoHelper.getInstance().findLocalSettlementMethod(pid);
                        boolean mergeOrder = ConsumptionKeyBuilder.isOrderConsolidation(settlementMethod, aidSomeThing);
                        boolean filterZeroGoods = ConsumptionKeyBuilder.isFilterGoodsWithQuantityOf0(settlementMethod, aidSomeThing);

                        // 剔除取消状态的商品
                        List<GoodsSort> tempSortedList = SortOrderUtil.recordToSorts(orderRecord);
                        List<GoodsSort> goodsSortList = new ArrayList<>();
                        for (GoodsSort goodsSort : tempSortedList) {
                            // Each line's pid is overwritten with the customer pid before the
                            // check, so every line passes the pid test and the later quotation
                            // lookups key on the customer. Copied lines are not excluded here,
                            // unlike in sort orders.
                            goodsSort.pid = pid;
                            if (goodsSort.mid != null && goodsSort.pid != null && goodsSort.gid != null
                                    && !goodsSort.getCancelStatusX()
                                    && (!filterZeroGoods || !goodsSort.isSorted() || goodsSort.getActualNetX() != 0 || goodsSort.getUpriceX() != 0)) {
                                goodsSortList.add(goodsSort);
                            }
                        }

                        if (goodsSortList.size() > 0) {
                            // Out-stock groups have no branch, so the card lookup always uses
                            // branch id 0.
                            Long branchId = 0L;
                            String note = orderRecord.getNote() != null ? orderRecord.getNote() : "";
                            Long deliveryTime = orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null
                                    ? orderRecord.getDeliveryTimeX().time2 : 0L;
                            IntelliSalesStaItem.PreSortItem item;
                            if (mergeOrder) {
                                // The appid values are fixed to an empty string and null, so
                                // merged groups differ only by name, pid, note and delivery time.
                                PidAndBranchIdAndNoteAndTimeAndOrderNo key = new PidAndBranchIdAndNoteAndTimeAndOrderNo(name,
                                        pid,
                                        branchId,
                                        note,
                                        0L,
                                        "",
                                        null);
                                key.deliveryTime = deliveryTime;
                                item = tempIntelliSalesStaItemMap.get(key);
                                if (item == null) {
                                    item = new IntelliSalesStaItem.PreSortItem(key, null, orderRecord.getFinishTime());
                                    tempIntelliSalesStaItemMap.put(key, item);
                                }
                            } else {
                                PidAndBranchIdAndNoteAndTimeAndOrderNo key = new PidAndBranchIdAndNoteAndTimeAndOrderNo(name,
                                        pid,
                                        branchId,
                                        note,
                                        deliveryTime,
                                        "",
                                        null);
                                key.deliveryTime = deliveryTime;
                                key.orderId = orderRecord.getOrderId();
                                item = new IntelliSalesStaItem.PreSortItem(key, null, orderRecord.getFinishTime());
                                items.add(item);
                            }

                            if (item.minFinishTime > orderRecord.getFinishTime()) {
                                item.minFinishTime = orderRecord.getFinishTime();
                            }
                            item.sortList.addAll(goodsSortList);
                            // No order-number pair is stored, so buildCreateOrderParam never takes
                            // a document number from these source orders.
                            item.orderTrebleList.add(new LocalFour(orderRecord.getOrderId(), orderRecord.getContent(), orderRecord.getNote2(), null));
                            item.printNum += orderRecord.getPrintNumX();
                        }
                    }
                    // Merged groups follow the unmerged ones, as in loadSortOrders.
                    items.addAll(tempIntelliSalesStaItemMap.values());
                    return items;
                });
        // 查询有效报价单
        io.reactivex.Flowable<ArrayMap<PidAndGid, List<ItemNote>>> recordToArrayMapUpriceGreaterThan0Flowable =
                DaoHelper.getInstance().observeOrdersSince(aid, mchId, quotationTimeEnd, quotationOrderConditionList.toArray(new WhereCondition[0])).map(orders -> {
                    // Same quotation index by pid and gid as in loadSortOrders.
                    ArrayMap<PidAndGid, List<ItemNote>> noteUpriceArrayMap = new ArrayMap<>();
                    for (OrderRecord orderRecord : orders) {
                        if (orderRecord.getPid() != null && orderRecord.getItemNote() != null && orderRecord.getItemNote().size() > 0) {
                            for (ItemNote itemNote : orderRecord.getItemNote()) {
                                if (itemNote.getGid() != null && itemNote.getUpriceX() > 0) {
                                    PidAndGid key = new PidAndGid(orderRecord.getPid(), itemNote.getGid());
                                    List<ItemNote> itemNoteList = noteUpriceArrayMap.get(key);
                                    if (itemNoteList == null) {
                                        itemNoteList = new ArrayList<>();
                                        noteUpriceArrayMap.put(key, itemNoteList);
                                    }
                                    itemNoteList.add(itemNote);
                                }
                            }
                        }
                    }
                    return noteUpriceArrayMap;
                });
        io.reactivex.Flowable<ArrayMap<PidAndHsCode, List<ItemNote>>> recordToArrayMapGHSAndUpriceGreaterThan0Flowable =
                DaoHelper.getInstance().observeOrdersSince(aid, mchId, quotationTimeEnd, quotationOrderConditionList.toArray(new WhereCondition[0])).map(orders -> {
                    // Same quotation index by pid and hs code as in loadSortOrders.
                    ArrayMap<PidAndHsCode, List<ItemNote>> noteHSCodeArrayMap = new ArrayMap<>();
                    for (OrderRecord orderRecord : orders) {
                        if (orderRecord.getPid() != null && orderRecord.getItemNote() != null && orderRecord.getItemNote().size() > 0) {
                            for (ItemNote itemNote : orderRecord.getItemNote()) {
                                if (TextUtils.isEmpty(itemNote.getHs_code()) || itemNote.getUpriceX() <= 0) {
                                    continue;
                                }
                                PidAndHsCode key = new PidAndHsCode(orderRecord.getPid(), itemNote.getHs_code());
                                List<ItemNote> itemNoteList = noteHSCodeArrayMap.get(key);
                                if (itemNoteList == null) {
                                    itemNoteList = new ArrayList<>();
                                    noteHSCodeArrayMap.put(key, itemNoteList);
                                }
                                itemNoteList.add(itemNote);
                            }
                        }
                    }
                    return noteHSCodeArrayMap;
                });

        return io.reactivex.Flowable.zip(
                preSortItemsFlowable,
                recordToArrayMapUpriceGreaterThan0Flowable,
                recordToArrayMapGHSAndUpriceGreaterThan0Flowable,
                (preSortItems, noteUpriceArrayMap, noteHSCodeArrayMap) -> {
                    // Completion works as in loadSortOrders, except that taxRate is not collected
                    // as a goods id and replaceGoodsItem is never set, so billing orders for these
                    // items move the line's own goods.
                    AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
                    List<String> allPidList = new ArrayList<>();
                    List<Integer> gidList = new ArrayList<>();
                    for (IntelliSalesStaItem.PreSortItem item : preSortItems) {
                        if (!allPidList.contains(item.keyItem.pid)) {
                            allPidList.add(item.keyItem.pid);
                        }
                        if (item.sortList != null) {
                            for (GoodsSort goodsSort : item.sortList) {
                                if (!gidList.contains(goodsSort.getGid())) {
                                    gidList.add(goodsSort.getGid());
                                }
                            }
                        }
                    }
                    List<ConsumptionDetail> consumptionDetailList = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(allPidList);
                    List<LocalSettlementMethod> settlementMethodList = DaoHelper.getInstance().getLocalSettlementMethods(allPidList);
                    List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(gidList);
                    ArrayMap<PidAndBranchId, ConsumptionDetail> pidAndBranchIdArrayMap = new ArrayMap<>();
                    ArrayMap<Long, String> branchIdNoteArrayMap = new ArrayMap<>();
                    ArrayMap<Integer, GoodsItem> gidGoodsItemArrayMap = new ArrayMap<>();
                    ArrayMap<String, LocalSettlementMethod> settlementMethodArrayMap = new ArrayMap<>();
                    // Branch clones are still built here, although out-stock groups only look up
                    // branch id 0.
                    for (ConsumptionDetail card : consumptionDetailList) {
                        if (card.getBranchModeX() && card.getBranch() != null && card.getBranch().size() > 0) {
                            for (BranchItem branchItem : card.getBranch()) {
                                if (branchItem.mid != null && branchItem.mid > 0) {
                                    ConsumptionDetail branchCard = card.getClone(branchItem.mid, branchItem.name, branchItem.tel);
                                    PidAndBranchId key = new PidAndBranchId(branchCard.getPrizeId(), branchCard.getBranchIdX());
                                    pidAndBranchIdArrayMap.put(key, branchCard);
                                    branchIdNoteArrayMap.put(branchItem.mid, branchItem.note);
                                }
                            }
                        }

                        PidAndBranchId key = new PidAndBranchId(card.getPrizeId(), card.getBranchIdX());
                        pidAndBranchIdArrayMap.put(key, card);
                    }
                    for (LocalSettlementMethod mapInfo : settlementMethodList) {
                        settlementMethodArrayMap.put(mapInfo.getPid(), mapInfo);
                    }
                    for (GoodsItem goodsItem : goodsItemList) {
                        gidGoodsItemArrayMap.put(goodsItem.getMid(), goodsItem);
                    }

                    List<IntelliSalesStaItem> items = new ArrayList<>();
                    for (IntelliSalesStaItem.PreSortItem preItem : preSortItems) {
                        // Only the customer's main card, stored under branch id 0, can match.
                        ConsumptionDetail card = pidAndBranchIdArrayMap.get(new PidAndBranchId(preItem.keyItem.pid, preItem.keyItem.branchId));
                        if (card != null) {
                            IntelliSalesStaItem item = new IntelliSalesStaItem();
                            item.keyItem = preItem.keyItem;
                            item.customerInfo = preItem.customerInfo;
                            item.cardInfo = card;

                            if (card.getBranchIdX() == 0) {
                                item.pidRoute = card.getMch_auth();
                            } else {
                                String pidRoute = branchIdNoteArrayMap.get(card.getBranchIdX());
                                if (TextUtils.isEmpty(pidRoute)) {
                                    item.pidRoute = card.getMch_auth();
                                } else {
                                    item.pidRoute = pidRoute;
                                }
                            }
                            item.pidMchSn = card.getMch_sn();
                            item.minFinishTime = preItem.minFinishTime;
                            item.printNum = preItem.printNum;

                            // Reuses the settings of an earlier item with an equal key, as in
                            // loadSortOrders.
                            IntelliSalesStaItem oldItem = null;
                            if (oldItems != null) {
                                for (IntelliSalesStaItem oldIntelliSalesStaItem : oldItems) {
                                    if (item.keyItem.equals(oldIntelliSalesStaItem.keyItem)) {
                                        oldItem = oldIntelliSalesStaItem;
                                        break;
                                    }
                                }
                            }
                            if (oldItem == null) {
                                item.orderSetting = buildOrderSetting(preItem, item, settlementMethodArrayMap.get(item.keyItem.pid), aidSomeThing, psfFree);
                            } else {
                                item.orderSetting = oldItem.orderSetting;
                            }

                            item.sortList = new ArrayList<>();
                            for (GoodsSort goodsSort : preItem.sortList) {
                                IntelliSalesStaItem.SortGoodsItem sortGoodsItem = new IntelliSalesStaItem.SortGoodsItem(goodsSort);
                                Integer gid = goodsSort.getGid();
                                List<ItemNote> noteUpriceList = noteUpriceArrayMap.get(new PidAndGid(goodsSort.getPid(), gid));
                                List<ItemNote> noteHSCodeUpriceList = noteHSCodeArrayMap.get(new PidAndHsCode(goodsSort.getPid(), goodsSort.getHsCode()));
                                if (noteHSCodeUpriceList != null && noteHSCodeUpriceList.size() > 0) {
                                    Collections.sort(noteHSCodeUpriceList, new ItemNote.MidComparator());
                                    sortGoodsItem.hsCodeItemNote = noteHSCodeUpriceList.get(noteHSCodeUpriceList.size() - 1);
                                }
                                if (noteUpriceList != null && noteUpriceList.size() > 0) {
                                    Collections.sort(noteUpriceList, new ItemNote.MidComparator());
                                    sortGoodsItem.normalItemNote = noteUpriceList.get(noteUpriceList.size() - 1);
                                }
                                // Lines without a local GoodsItem are left out, and an item left
                                // with no lines is dropped below.
                                GoodsItem goodsItem = gidGoodsItemArrayMap.get(gid);
                                if (goodsItem != null) {
                                    sortGoodsItem.goodsItem = goodsItem;
                                    sortGoodsItem.goodsInPrice = ActivityBrief.isPoultrySortMode(activityMode)
                                            || ActivityBrief.isStoreMode(activityMode)
                                            || ActivityBrief.isSupplyHkMode(activityMode)
                                            || ActivityBrief.isPorkWholesaleDistributionMode(activityMode)
                                            ? 0 : (goodsItem.getPPrice() != null ? goodsItem.getPPrice().intValue() : 0);
                                    item.sortList.add(sortGoodsItem);
                                }
                                if (goodsItem != null && item.cardInfo != null && !TextUtils.isEmpty(item.cardInfo.address1)) {
                                    String pid = item.cardInfo.address1;
                                    List<PriceHistory> priceHistoryList = DaoHelper.getInstance().findPriceHistories(gid, pid);
                                    if (priceHistoryList.size() > 0) {
                                        Integer price = priceHistoryList.get(0).price;
                                        if (price != null && GoodsItem.NumberUnit.isUnitTypeTheSame(goodsSort.getUnit(), goodsItem.unit)) {
                                            sortGoodsItem.programQuotationPrice = (int) MathUtils.multiply2(UnitUtils.convertUnit(goodsItem.unit, goodsSort.getUnit(), OrderDisplayHelper.roundWeight(goodsItem.unit, price)), 100.0);
                                        }
                                    }
                                }
                            }

                            item.orderIdList = preItem.getOrderIdList();
                            item.orderContentList = preItem.getOrderContentList();
                            item.orderNote2List = preItem.getOrderNote2List();
                            item.orderNoPairList = preItem.getOrderNoPairList();

                            if (item.sortList.size() > 0) {
                                items.add(item);
                            }
                        }
                    }

                    return items;
                });
    }

    // 按编码或品名将相同商品分组
    public static List<IntelliSalesStaItem.ComposedSortGoodsItem> composeSortGoods(IntelliSalesStaItem sourceItem) {
        // Each returned group becomes one line in mergeSortGoods. Without
        // consolidateSettleSameGoods, every goods line is its own group. With it, lines are
        // grouped by a SameLocalName key built from the goods and a compare note, which is the
        // line's note only when combineGoodsWithDiffNoteNotAllowed is set and empty otherwise.
        // sameHsCode takes precedence over sameLocalName; under sameHsCode, lines with an empty hs
        // code stay single. With neither switch set, every line stays single. Single groups are
        // added before grouped ones.
        List<IntelliSalesStaItem.ComposedSortGoodsItem> items = new ArrayList<>();
        if (sourceItem.sortList != null) {
            if (sourceItem.orderSetting.consolidateSettleSameGoods) {
                ArrayMap<SameLocalName, IntelliSalesStaItem.ComposedSortGoodsItem> sameGoodsMap = new ArrayMap<>();
                for (IntelliSalesStaItem.SortGoodsItem sortGoodsItem : sourceItem.sortList) {
                    // Both modes build the same SameLocalName key; they differ only in the
                    // empty-hs-code exception.
                    if (sourceItem.orderSetting.sameHsCode) {
                        if (TextUtils.isEmpty(sortGoodsItem.goodsSort.getHsCode())) { // 如果编码为空，不走合并流程
                            IntelliSalesStaItem.ComposedSortGoodsItem item = new IntelliSalesStaItem.ComposedSortGoodsItem();
                            item.subList = new ArrayList<>();
                            item.subList.add(sortGoodsItem);
                            items.add(item);
                            continue;
                        }
                        String compareNote = null;
                        if (sourceItem.orderSetting.combineGoodsWithDiffNoteNotAllowed) {
                            compareNote = sortGoodsItem.note;
                        }
                        compareNote = compareNote == null ? "" : compareNote;
                        SameLocalName sameLocalName = new SameLocalName(sortGoodsItem.goodsSort, compareNote);
                        IntelliSalesStaItem.ComposedSortGoodsItem composedItem = sameGoodsMap.get(sameLocalName);
                        if (composedItem == null) {
                            composedItem = new IntelliSalesStaItem.ComposedSortGoodsItem();
                            composedItem.subList = new ArrayList<>();
                            sameGoodsMap.put(sameLocalName, composedItem);
                        }
                        // clientReturnCount counts the returned lines in each group so that mixed
                        // groups can be found below.
                        if (sortGoodsItem.goodsSort.getReturnedX()) {
                            composedItem.clientReturnCount++;
                        }
                        composedItem.subList.add(sortGoodsItem);
                    } else if (sourceItem.orderSetting.sameLocalName) {
                        String compareNote = null;
                        if (sourceItem.orderSetting.combineGoodsWithDiffNoteNotAllowed) {
                            compareNote = sortGoodsItem.note;
                        }
                        compareNote = compareNote == null ? "" : compareNote;
                        SameLocalName sameLocalName = new SameLocalName(sortGoodsItem.goodsSort, compareNote);
                        IntelliSalesStaItem.ComposedSortGoodsItem composedItem = sameGoodsMap.get(sameLocalName);
                        if (composedItem == null) {
                            composedItem = new IntelliSalesStaItem.ComposedSortGoodsItem();
                            composedItem.subList = new ArrayList<>();
                            sameGoodsMap.put(sameLocalName, composedItem);
                        }
                        if (sortGoodsItem.goodsSort.getReturnedX()) {
                            composedItem.clientReturnCount++;
                        }
                        composedItem.subList.add(sortGoodsItem);
                    } else {
                        IntelliSalesStaItem.ComposedSortGoodsItem item = new IntelliSalesStaItem.ComposedSortGoodsItem();
                        item.subList = new ArrayList<>();
                        item.subList.add(sortGoodsItem);
                        items.add(item);
                    }
                }

                // 退货与非退货混在一组时拆开
                for (IntelliSalesStaItem.ComposedSortGoodsItem composedItem : sameGoodsMap.values()) {
                    // A group is kept whole only when none or all of its lines are returns. For
                    // example, a group of 3 lines with 1 return becomes 3 single groups, so a
                    // return is never netted into a sale.
                    if (composedItem.clientReturnCount == 0 || composedItem.clientReturnCount == composedItem.subList.size()) {
                        items.add(composedItem);
                    } else {
                        for (IntelliSalesStaItem.SortGoodsItem item : composedItem.subList) {
                            IntelliSalesStaItem.ComposedSortGoodsItem composedItemNew = new IntelliSalesStaItem.ComposedSortGoodsItem();
                            composedItemNew.subList = new ArrayList<>();
                            composedItemNew.subList.add(item);
                            items.add(composedItemNew);
                        }
                    }
                }
            } else {
                // Consolidation is off, so each goods line stays single in its original order.
                for (IntelliSalesStaItem.SortGoodsItem sortGoodsItem : sourceItem.sortList) {
                    IntelliSalesStaItem.ComposedSortGoodsItem composedItem = new IntelliSalesStaItem.ComposedSortGoodsItem();
                    composedItem.subList = new ArrayList<>();
                    composedItem.subList.add(sortGoodsItem);
                    items.add(composedItem);
                }
            }
        }
        return items;
    }

    /**
     * Builds sales items from one given order record instead of a query. The periods come from
     * label.getGenSalesOrderTime for the given current time, quotation lookups run against
     * houseId, and each item gets fresh settings from buildOrderSetting, with no reuse of earlier
     * items. The activity mode is taken from the argument rather than from the brief. With merging
     * on, the key here passes the delivery time as its time argument.
     */
    public static io.reactivex.Flowable<List<IntelliSalesStaItem>> loadRecordSortItems(ActivityBrief brief, Long houseId, Integer activityMode, long currentTimeMillis,
                                                                          OrderRecord orderRecord, IntelliSalesLabel label) {
        String aid = brief.getAid();
        long bptm = brief.getBptmX();
        long psfFree = brief.getPsfFree();
        // bptm is cut to an int for the label's period calculation; only the quotation time is
        // used from the result.
        GenSalesOrderTime genSalesOrderTime = label.getGenSalesOrderTime((int) bptm, currentTimeMillis, brief.getIsRechargeYhX());
        long quotationTimeEnd = genSalesOrderTime.quotationTime;

        // Valid quotation orders, as in the list loaders.
        List<WhereCondition> quotationOrderConditionList = new ArrayList<>();
        quotationOrderConditionList.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()));
        quotationOrderConditionList.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));

        // 预分类数据
        io.reactivex.Flowable<List<IntelliSalesStaItem.PreSortItem>> preSortItemsFlowable =
                io.reactivex.Flowable.just(orderRecord).map(recordNeedClassify -> {
                    // Flowable.just emits the record once and completes, so the zip below yields
                    // at most one list.
                    AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
                    List<IntelliSalesStaItem.PreSortItem> items = new ArrayList<>();
                    ArrayMap<PidAndBranchIdAndNoteAndTimeAndOrderNo, IntelliSalesStaItem.PreSortItem> tempIntelliSalesStaItemMap = new ArrayMap<>();

                    List<GoodsSort> tempSortedList = recordNeedClassify.getSortedList();
                    // The record is skipped, and the result is empty, when it lacks a pid, a goods
                    // list or a delivery time2.
                    if (recordNeedClassify.getPid() != null && tempSortedList != null
                            && recordNeedClassify.getDeliveryTimeX() != null && recordNeedClassify.getDeliveryTimeX().time2 != null) {
                        LocalSettlementMethod settlementMethod = DaoHelper.getInstance().findLocalSettlementMethod(recordNeedClassify.getPid());
                        boolean mergeOrder = ConsumptionKeyBuilder.isOrderConsolidation(settlementMethod, aidSomeThing);
                        boolean filterZeroGoods = ConsumptionKeyBuilder.isFilterGoodsWithQuantityOf0(settlementMethod, aidSomeThing);

                        // 剔除取消状态和复制状态的商品
                        List<GoodsSort> goodsSortList = new ArrayList<>();
                        // Same line filter as for sort orders: cancelled and copied lines are
                        // dropped, and sorted zero lines are dropped when zero filtering is on.
                        for (GoodsSort goodsSort : tempSortedList) {
                            if (goodsSort.mid != null && goodsSort.pid != null && goodsSort.gid != null
                                    && !goodsSort.getCancelStatusX() && !goodsSort.getCopyStatusX()
                                    && (!filterZeroGoods || !goodsSort.isSorted() || goodsSort.getActualNetX() != 0 || goodsSort.getUpriceX() != 0)) {
                                goodsSortList.add(goodsSort);
                            }
                        }

                        if (goodsSortList.size() > 0) {
                            Long branchId = recordNeedClassify.getBranchIdX();
                            String note = recordNeedClassify.getNote() != null ? recordNeedClassify.getNote() : "";
                            Long deliveryTime = recordNeedClassify.getDeliveryTimeX() != null && recordNeedClassify.getDeliveryTimeX().time2 != null
                                    ? recordNeedClassify.getDeliveryTimeX().time2 : 0L;
                            String gzh_appid = "";
                            if (recordNeedClassify.getCustomerInfoX() != null) {
                                if (recordNeedClassify.getCustomerInfoX().getGzh_appid() != null) {
                                    gzh_appid = recordNeedClassify.getCustomerInfoX().getGzh_appid();
                                }
                            }
                            String sub_appid = null;
                            if (recordNeedClassify.getCustomerInfoX() != null) {
                                if (recordNeedClassify.getCustomerInfoX().sub_appid != null) {
                                    sub_appid = recordNeedClassify.getCustomerInfoX().sub_appid;
                                }
                            }

                            IntelliSalesStaItem.PreSortItem item;
                            // With a single record the map holds at most one item whichever branch
                            // is taken; only the orderId on the key differs.
                            if (mergeOrder) {
                                PidAndBranchIdAndNoteAndTimeAndOrderNo key = new PidAndBranchIdAndNoteAndTimeAndOrderNo(recordNeedClassify.name,
                                        recordNeedClassify.pid,
                                        branchId,
                                        note,
                                        deliveryTime,
                                        gzh_appid,
                                        sub_appid);
                                key.deliveryTime = deliveryTime;
                                item = tempIntelliSalesStaItemMap.get(key);
                                if (item == null) {
                                    item = new IntelliSalesStaItem.PreSortItem(key, recordNeedClassify.getCustomerInfoX(), recordNeedClassify.getFinishTime());
                                    tempIntelliSalesStaItemMap.put(key, item);
                                }
                            } else {
                                PidAndBranchIdAndNoteAndTimeAndOrderNo key = new PidAndBranchIdAndNoteAndTimeAndOrderNo(recordNeedClassify.name,
                                        recordNeedClassify.pid,
                                        branchId,
                                        note,
                                        deliveryTime,
                                        gzh_appid,
                                        sub_appid);
                                key.deliveryTime = deliveryTime;
                                key.orderId = recordNeedClassify.getOrderId();
                                item = new IntelliSalesStaItem.PreSortItem(key, recordNeedClassify.getCustomerInfoX(), recordNeedClassify.getFinishTime());
                                items.add(item);
                            }

                            if (item.minFinishTime > recordNeedClassify.getFinishTime()) {
                                item.minFinishTime = recordNeedClassify.getFinishTime();
                            }
                            LocalPair<String, String> orderNo = new LocalPair<>(gzh_appid, recordNeedClassify.orderNo);
                            item.sortList.addAll(goodsSortList);
                            item.orderTrebleList.add(new LocalFour(recordNeedClassify.getOrderId(), recordNeedClassify.getContent(), recordNeedClassify.getNote2(), orderNo));
                            item.printNum += recordNeedClassify.getPrintNumX();
                        }
                    }
                    items.addAll(tempIntelliSalesStaItemMap.values());

                    return items;
                });
        // 查询有效报价单
        io.reactivex.Flowable<ArrayMap<PidAndGid, List<ItemNote>>> recordToArrayMapUpriceGreaterThan0Flowable =
                DaoHelper.getInstance().observeOrdersSince(aid, houseId, quotationTimeEnd, quotationOrderConditionList.toArray(new WhereCondition[0])).map(orders -> {
                    // Quotation notes indexed by pid and gid, as in loadSortOrders.
                    ArrayMap<PidAndGid, List<ItemNote>> noteUpriceArrayMap = new ArrayMap<>();
                    for (OrderRecord orderRecord1 : orders) {
                        if (orderRecord1.getPid() != null && orderRecord1.getItemNote() != null && orderRecord1.getItemNote().size() > 0) {
                            for (ItemNote itemNote : orderRecord1.getItemNote()) {
                                if (itemNote.getGid() != null && itemNote.getUpriceX() > 0) {
                                    PidAndGid key = new PidAndGid(orderRecord1.getPid(), itemNote.getGid());
                                    List<ItemNote> itemNoteList = noteUpriceArrayMap.get(key);
                                    if (itemNoteList == null) {
                                        itemNoteList = new ArrayList<>();
                                        noteUpriceArrayMap.put(key, itemNoteList);
                                    }
                                    itemNoteList.add(itemNote);
                                }
                            }
                        }
                    }
                    return noteUpriceArrayMap;
                });
        io.reactivex.Flowable<ArrayMap<PidAndHsCode, List<ItemNote>>> recordToArrayMapGHSAndUpriceGreaterThan0Flowable =
                DaoHelper.getInstance().observeOrdersSince(aid, houseId, quotationTimeEnd, quotationOrderConditionList.toArray(new WhereCondition[0])).map(orders -> {
                    // Quotation notes indexed by pid and hs code, as in loadSortOrders.
                    ArrayMap<PidAndHsCode, List<ItemNote>> noteHSCodeArrayMap = new ArrayMap<>();
                    for (OrderRecord orderRecord1 : orders) {
                        if (orderRecord1.getPid() != null && orderRecord1.getItemNote() != null && orderRecord1.getItemNote().size() > 0) {
                            for (ItemNote itemNote : orderRecord1.getItemNote()) {
                                if (TextUtils.isEmpty(itemNote.getHs_code()) || itemNote.getUpriceX() <= 0) {
                                    continue;
                                }
                                PidAndHsCode key = new PidAndHsCode(orderRecord1.getPid(), itemNote.getHs_code());
                                List<ItemNote> itemNoteList = noteHSCodeArrayMap.get(key);
                                if (itemNoteList == null) {
                                    itemNoteList = new ArrayList<>();
                                    noteHSCodeArrayMap.put(key, itemNoteList);
                                }
                                itemNoteList.add(itemNote);
                            }
                        }
                    }
                    return noteHSCodeArrayMap;
                });

        return io.reactivex.Flowable.zip(
                preSortItemsFlowable,
                recordToArrayMapUpriceGreaterThan0Flowable,
                recordToArrayMapGHSAndUpriceGreaterThan0Flowable,
                (preSortItems, noteUpriceArrayMap, noteHSCodeArrayMap) -> {
                    // Completion matches loadSortOrders, including replacement goods from a
                    // positive taxRate.
                    AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
                    List<String> allPidList = new ArrayList<>();
                    List<Integer> gidList = new ArrayList<>();
                    for (IntelliSalesStaItem.PreSortItem item : preSortItems) {
                        if (!allPidList.contains(item.keyItem.pid)) {
                            allPidList.add(item.keyItem.pid);
                        }
                        if (item.sortList != null) {
                            for (GoodsSort goodsSort : item.sortList) {
                                if (!gidList.contains(goodsSort.getGid())) {
                                    gidList.add(goodsSort.getGid());
                                }
                                if (goodsSort.getTaxRate() != null && goodsSort.getTaxRate() > 0
                                        && !gidList.contains(goodsSort.getTaxRate().intValue())) {
                                    gidList.add(goodsSort.getTaxRate().intValue());
                                }
                            }
                        }
                    }
                    List<ConsumptionDetail> consumptionDetailList = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(allPidList);
                    List<LocalSettlementMethod> settlementMethodList = DaoHelper.getInstance().getLocalSettlementMethods(allPidList);
                    List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(gidList);
                    ArrayMap<PidAndBranchId, ConsumptionDetail> pidAndBranchIdArrayMap = new ArrayMap<>();
                    ArrayMap<Long, String> branchIdNoteArrayMap = new ArrayMap<>();
                    ArrayMap<Integer, GoodsItem> gidGoodsItemArrayMap = new ArrayMap<>();
                    ArrayMap<String, LocalSettlementMethod> settlementMethodArrayMap = new ArrayMap<>();
                    for (ConsumptionDetail card : consumptionDetailList) {
                        if (card.getBranchModeX() && card.getBranch() != null && card.getBranch().size() > 0) {
                            for (BranchItem branchItem : card.getBranch()) {
                                if (branchItem.mid != null && branchItem.mid > 0) {
                                    ConsumptionDetail branchCard = card.getClone(branchItem.mid, branchItem.name, branchItem.tel);
                                    PidAndBranchId key = new PidAndBranchId(branchCard.getPrizeId(), branchCard.getBranchIdX());
                                    pidAndBranchIdArrayMap.put(key, branchCard);
                                    branchIdNoteArrayMap.put(branchItem.mid, branchItem.note);
                                }
                            }
                        }

                        PidAndBranchId key = new PidAndBranchId(card.getPrizeId(), card.getBranchIdX());
                        pidAndBranchIdArrayMap.put(key, card);
                    }
                    for (LocalSettlementMethod mapInfo : settlementMethodList) {
                        settlementMethodArrayMap.put(mapInfo.getPid(), mapInfo);
                    }
                    for (GoodsItem goodsItem : goodsItemList) {
                        gidGoodsItemArrayMap.put(goodsItem.getMid(), goodsItem);
                    }
                    List<IntelliSalesStaItem> items = new ArrayList<>();
                    for (IntelliSalesStaItem.PreSortItem preItem : preSortItems) {
                        // Without a card for the record's pid and branch, the result is an empty
                        // list.
                        ConsumptionDetail card = pidAndBranchIdArrayMap.get(new PidAndBranchId(preItem.keyItem.pid, preItem.keyItem.branchId));
                        if (card != null) {
                            IntelliSalesStaItem item = new IntelliSalesStaItem();
                            item.keyItem = preItem.keyItem;
                            item.customerInfo = preItem.customerInfo;
                            item.cardInfo = card;
                            if (card.getBranchIdX() == 0) {
                                item.pidRoute = card.getMch_auth();
                            } else {
                                String pidRoute = branchIdNoteArrayMap.get(card.getBranchIdX());
                                if (TextUtils.isEmpty(pidRoute)) {
                                    item.pidRoute = card.getMch_auth();
                                } else {
                                    item.pidRoute = pidRoute;
                                }
                            }
                            item.pidMchSn = card.getMch_sn();
                            item.minFinishTime = preItem.minFinishTime;
                            item.printNum = preItem.printNum;

                            // Settings are always rebuilt, either from a saved cache or from
                            // defaults, because this method has no oldItems.
                            item.orderSetting = buildOrderSetting(preItem, item, settlementMethodArrayMap.get(item.keyItem.pid), aidSomeThing, psfFree);

                            item.sortList = new ArrayList<>();
                            for (GoodsSort goodsSort : preItem.sortList) {
                                IntelliSalesStaItem.SortGoodsItem sortGoodsItem = new IntelliSalesStaItem.SortGoodsItem(goodsSort);
                                Integer gid = goodsSort.getGid();
                                List<ItemNote> noteUpriceList = noteUpriceArrayMap.get(new PidAndGid(goodsSort.getPid(), gid));
                                List<ItemNote> noteHSCodeUpriceList = noteHSCodeArrayMap.get(new PidAndHsCode(goodsSort.getPid(), goodsSort.getHsCode()));
                                if (noteHSCodeUpriceList != null && noteHSCodeUpriceList.size() > 0) {
                                    Collections.sort(noteHSCodeUpriceList, new ItemNote.MidComparator());
                                    sortGoodsItem.hsCodeItemNote = noteHSCodeUpriceList.get(noteHSCodeUpriceList.size() - 1);
                                }
                                if (noteUpriceList != null && noteUpriceList.size() > 0) {
                                    Collections.sort(noteUpriceList, new ItemNote.MidComparator());
                                    sortGoodsItem.normalItemNote = noteUpriceList.get(noteUpriceList.size() - 1);
                                }
                                if (goodsSort.getTaxRate() != null && goodsSort.getTaxRate() > 0) {
                                    sortGoodsItem.replaceGoodsItem = gidGoodsItemArrayMap.get(goodsSort.getTaxRate().intValue());
                                }
                                GoodsItem goodsItem = gidGoodsItemArrayMap.get(gid);
                                if (goodsItem != null) {
                                    sortGoodsItem.goodsItem = goodsItem;
                                    sortGoodsItem.goodsInPrice = ActivityBrief.isPoultrySortMode(activityMode)
                                            || ActivityBrief.isStoreMode(activityMode)
                                            || ActivityBrief.isSupplyHkMode(activityMode)
                                            || ActivityBrief.isPorkWholesaleDistributionMode(activityMode)
                                            ? 0 : (goodsItem.getPPrice() != null ? goodsItem.getPPrice().intValue() : 0);
                                    item.sortList.add(sortGoodsItem);
                                }

                                if (goodsItem != null && item.cardInfo != null && !TextUtils.isEmpty(item.cardInfo.address1)) {
                                    String pid = item.cardInfo.address1;
                                    List<PriceHistory> priceHistoryList = DaoHelper.getInstance().findPriceHistories(gid, pid);
                                    if (priceHistoryList.size() > 0) {
                                        Integer price = priceHistoryList.get(0).price;
                                        if (price != null && GoodsItem.NumberUnit.isUnitTypeTheSame(goodsSort.getUnit(), goodsItem.unit)) {
                                            sortGoodsItem.programQuotationPrice = (int) MathUtils.multiply2(UnitUtils.convertUnit(goodsItem.unit, goodsSort.getUnit(), OrderDisplayHelper.roundWeight(goodsItem.unit, price)), 100.0);
                                        }
                                    }
                                }
                            }

                            item.orderIdList = preItem.getOrderIdList();
                            item.orderContentList = preItem.getOrderContentList();
                            item.orderNote2List = preItem.getOrderNote2List();
                            item.orderNoPairList = preItem.getOrderNoPairList();

                            if (item.sortList.size() > 0) {
                                items.add(item);
                            }
                        }
                    }
                    return items;
                });
    }

    /**
     * Appends the crate option of each SortCrateOption to the line's tboxList, creating the list
     * on first use. Null or empty input leaves tboxList as it was, which may be null.
     */
    public static void addCrateOptions(IntelliSalesStaItem.SortGoodsItem sortGoodsItem, List<SortCrateOption> sortCrateOptions) {
        if (sortCrateOptions != null && sortCrateOptions.size() > 0) {
            if (sortGoodsItem.tboxList == null) {
                sortGoodsItem.tboxList = new ArrayList<>();
            }
            for (SortCrateOption sortCrateOption : sortCrateOptions) {
                sortGoodsItem.tboxList.add(sortCrateOption.getCrateOption());
            }
        }
    }

    /**
     * Turns each group from composeSortGoods into one SortGoodsItem. The group's first line,
     * through deepClone, becomes the accumulator, and the quantities, amounts, crates, earliest
     * order time and notes of the other lines are added to it. The crate options are then folded
     * into one, sumMoney is rounded per line with singleItemAmountReserveDecimals and carryType,
     * and the lines are sorted with OrderTimeComparator.
     */
    public static List<IntelliSalesStaItem.SortGoodsItem> mergeSortGoods(ActivityBrief brief, IntelliSalesStaItem sourceItem) {
        List<IntelliSalesStaItem.ComposedSortGoodsItem> composedSortGoodsItems = composeSortGoods(sourceItem);//品名数量、单位相同的商品数组
        List<IntelliSalesStaItem.SortGoodsItem> mergedItems = new ArrayList<>();

        for (IntelliSalesStaItem.ComposedSortGoodsItem composedSortGoodsItem : composedSortGoodsItems) {
            // Empty groups are skipped.
            if (composedSortGoodsItem.subList == null || composedSortGoodsItem.subList.size() < 1) continue;

            IntelliSalesStaItem.SortGoodsItem sortGoodsItem = composedSortGoodsItem.subList.get(0).deepClone();
            addCrateOptions(sortGoodsItem, sortGoodsItem.goodsSort.getTboxList());
            for (IntelliSalesStaItem.SortGoodsItem item : composedSortGoodsItem.subList.subList(1, composedSortGoodsItem.subList.size())) {
                //合并配箱
                addCrateOptions(sortGoodsItem, item.goodsSort.getTboxList());

                // Marks the line as merged; buildCreateOrderParam then drops per-source text such
                // as numberUnitText and sPidName.
                sortGoodsItem.composedItem = true;
                sortGoodsItem.orderNet += item.orderNet;//合并下单量
                sortGoodsItem.actualNet += item.actualNet;//合并验货量
                sortGoodsItem.billingZhiNumber += item.billingZhiNumber;
                sortGoodsItem.settlementNet += item.settlementNet;//合并结算量
                sortGoodsItem.sumMoney += item.sumMoney;//合并金额
                sortGoodsItem.sumGoodsInMoney += item.sumGoodsInMoney;
                //合并最早时间
                if (item.minOrderTime > 0 && (sortGoodsItem.minOrderTime == 0 || sortGoodsItem.minOrderTime > item.minOrderTime)) {
                    sortGoodsItem.minOrderTime = item.minOrderTime;
                }
                //合并备注
                if (!TextUtils.isEmpty(item.note)) {
                    if (!TextUtils.isEmpty(sortGoodsItem.note)) {
                        if (!sortGoodsItem.note.equals(item.note)) {
                            sortGoodsItem.note += item.note;
                        }
                    } else {
                        sortGoodsItem.note = item.note;
                    }
                }
            }

            mergedItems.add(sortGoodsItem);//添加到合并后的数组中
        }

        for (IntelliSalesStaItem.SortGoodsItem sortGoodsItem : mergedItems) {//将配箱合并为一个
            // Several crate options are summed into one: the first is cloned and each later one is
            // added to the clone, so the merged line carries a single crate entry.
            if (sortGoodsItem.tboxList != null && sortGoodsItem.tboxList.size() > 1) {
                CrateOption result = null;
                for (int i = 0; i < sortGoodsItem.tboxList.size(); i++) {
                    CrateOption crateOption = sortGoodsItem.tboxList.get(i);
                    if (i == 0) {
                        result = crateOption.clone();
                    } else {
                        result.add(crateOption);
                    }
                }
                sortGoodsItem.tboxList = new ArrayList<>();
                sortGoodsItem.tboxList.add(result);
            }
            // Per-line rounding of the merged amount; roundSortTotal then rounds the sum of these
            // lines again with amountReserveDecimals.
            sortGoodsItem.sumMoney = (int) NumberFormatUtils.roundWithMode(sourceItem.orderSetting.getSingleItemAmountReserveDecimalsX(), sourceItem.orderSetting.carryType, sortGoodsItem.sumMoney);
        }

        // The merged lines are sorted by order time, and the requests list the goods in that
        // order.
        mergedItems.sort(new IntelliSalesStaItem.SortGoodsItem.OrderTimeComparator());

        return mergedItems;
    }

    /**
     * Rounds the total of item.sortList, the unmerged lines, with the item's amount decimals and
     * carry type.
     */
    public static int calcItemTotal(IntelliSalesStaItem itemResult) {
        return roundSortTotal(itemResult.orderSetting.amountReserveDecimals, itemResult.orderSetting.carryType, itemResult.sortList);
    }

    /**
     * Sums sumMoney over the lines in an int, then rounds once with the given decimals and carry
     * type. A null or empty list gives the rounding of 0.
     */
    public static int roundSortTotal(int amountReserveDecimals, int carryType, List<IntelliSalesStaItem.SortGoodsItem> sortItemList) {
        int sumMoneyTotal = 0;
        if (sortItemList != null) {
            for (IntelliSalesStaItem.SortGoodsItem sortGoodsItem : sortItemList) {
                sumMoneyTotal += sortGoodsItem.sumMoney;
            }
        }
        return (int) NumberFormatUtils.roundWithMode(amountReserveDecimals, carryType, sumMoneyTotal);
    }

    /**
     * Builds the receivable order for one grouped item. creditUsedBefore is the credit already used by this
     * customer before the order, and sumMoney is the order's rounded total, booked as debt.
     */
    public static DCreateOrderMchMixParam buildCreateOrderParam(Context context, ActivityBrief brief, SubShopInfo subShopInfo,
                                                                IntelliSalesStaItem item, List<IntelliSalesStaItem.SortGoodsItem> sortItems,
                                                                int creditUsedBefore, int sumMoney) {
        // Amounts are whole numbers in hundredths of the currency unit, as the credit text further
        // down divides by 100. sumMoney becomes the debt and the balance change, while
        // item.sumMoney becomes the price and the receivables; both callers set these to the same
        // rounded total.
        String userId = PlatformPreference.INSTANCE.getUserId();
        ConsumptionDetail consumptionDetail = item.cardInfo;
        long deliveryTime = item.orderSetting.deliveryTime;
        long orderTime = item.orderSetting.orderTime;
        String userType = PlatformPreference.INSTANCE.getClerkType();
        String note = item.orderSetting.note;

        DCreateOrderMchMixParam p = new DCreateOrderMchMixParam();
        // item.sumMoney has just been set by buildCIParams or buildLocalActions from the merged
        // lines.
        p.price = (double) item.sumMoney;
        p.note = note;
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            p.note1 = consumptionDetail.getUid();
        }
        // note2 records the operator: a fixed code for a shopkeeper, the clerk's name and
        // employeeId for a clerk, and nothing for other types. userType must not be null, and a
        // clerk needs a login item.
        if (userType.equals("shopkeeper")) {
            p.note2 = "1001";
        } else if (userType.equals("clerk")) {
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            p.note2 = accountItem.name + "/" + accountItem.employeeId;
        }
        p.name = item.keyItem.name;
        p.branchId = consumptionDetail.getBranchIdX();
        p.address2 = item.pidRoute;
        // The card's uid is used when it has one, else the current user's id.
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            p.uid = consumptionDetail.getUid();
        } else {
            p.uid = userId;
        }
        // pid is set only when the card has one; pidMoney further down depends on it.
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            p.pid = consumptionDetail.getPrizeId();
        }
        p.aid = brief.getAid();
        p.calcTimeAndSign(context);
        p.cid = p.calCid(userId);
        // The whole receivable is booked as debt.
        p.paytype = CardAddMinusParam.PayType.DEBT.getValue();

        p.itemNote = new ArrayList<>();
        for (IntelliSalesStaItem.SortGoodsItem sortItem : sortItems) {
            // 税额 = 结算量 × 不含税单价 × 税率
            String unit = sortItem.getUnit();
            // tbox here is the line's tax rate in percent and defaults to 0, which makes the
            // pre-tax price equal the unit price and the tax 0.
            Integer tbox = sortItem.taxRate != null ? sortItem.taxRate : 0;
            double uprice = sortItem.quotationPrice;
            // Tax is worked out from a unit price that includes tax. For example, uprice 1130 at
            // rate 13 gives a pre-tax price of 1130 / 1.13 = 1000. With a settlement net of 2,
            // rounded down for the unit, the tax is 2 × 1000 × 0.13 = 260, cut to an int.
            double exTaxPrice = MathUtils.divide2(uprice, MathUtils.divide2(tbox, 100.0) + 1.0);
            int pri = (int) MathUtils.multiplyThree(OrderDisplayHelper.roundWeightDown(unit, sortItem.settlementNet), exTaxPrice, MathUtils.divide2(tbox, 100.0));

            ItemNote itemNote = sortItem.itemNote;
            GoodsSort goodsSort = sortItem.goodsSort;

            ItemNote lineNote = new ItemNote();
            boolean isReturnGoodsItem = goodsSort.getReturnedX();
            boolean isGiveGoodsItem = GoodsSort.CoTypeField.isGiveAway(goodsSort.getCoType());
            if (isReturnGoodsItem || isGiveGoodsItem) {    // 退货、赠送商品使用自己的品名
                lineNote.name = goodsSort.getName();
                // Without a GoodsItem, the type is derived from the goods unit.
                lineNote.type = sortItem.goodsItem != null ? sortItem.goodsItem.getType() : GoodsItem.MeasurementType.getMeasurementType(goodsSort.unit);
            } else if (itemNote != null) {    // 下单商品使用单据品名
                lineNote.name = itemNote.getName();
                lineNote.type = itemNote.type;
            } else {    // 无单据信息时使用商品自身品名
                lineNote.name = goodsSort.getName();
                lineNote.type = sortItem.goodsItem != null ? sortItem.goodsItem.getType() : GoodsItem.MeasurementType.getMeasurementType(goodsSort.unit);
            }
            lineNote.tbox = tbox;
            lineNote.tboxPrice = pri;
            lineNote.hs_code = sortItem.hsCode;
            lineNote.specification = sortItem.specification;
            // Per-source text is dropped on merged lines because it describes a single source
            // line.
            lineNote.tboxNote = sortItem.composedItem ? null : sortItem.numberUnitText;
            lineNote.pidName = sortItem.composedItem ? null : sortItem.sPidName;
            // The supplier name is sent only when the goods item has commission details.
            lineNote.introduce = (sortItem.goodsItem != null && sortItem.goodsItem.getComDetailX() != null) ? sortItem.goodsItem.getComDetailX().supplierName : null;
            lineNote.unit = sortItem.getUnit();
            lineNote.count = sortItem.orderNet;
            // tboxWeight carries the actual net only for weighed goods; count goods and lines
            // without a GoodsItem send 0.
            lineNote.tboxWeight = sortItem.goodsItem != null && GoodsItem.MeasurementType.isWeight(sortItem.goodsItem.getType()) ? sortItem.actualNet : 0;
            lineNote.net = sortItem.settlementNet;
            lineNote.num = sortItem.billingZhiNumber;
            lineNote.wastage = 0;
            // p_discount holds the purchase unit price × 100 after rounding for the unit.
            // m_discount is the sales amount minus the purchase amount; for example, 5000 and 3800
            // give 1200.
            lineNote.p_discount = MathUtils.multiply2(OrderDisplayHelper.roundWeight(lineNote.unit, sortItem.goodsInPrice), 100.0);
            lineNote.m_discount = (double) (sortItem.sumMoney - sortItem.sumGoodsInMoney);
            lineNote.price = (double) sortItem.sumMoney;
            // The quotation price is multiplied by the line's getSignedFlag value.
            lineNote.uprice = MathUtils.multiply2(sortItem.getSignedFlag(), uprice);
            lineNote.introduceNum = sortItem.programQuotationPrice;
            lineNote.gid = goodsSort.getGid();
            lineNote.note = sortItem.note;
            // sort is the wall-clock time at creation, so lines built within the same millisecond
            // share a value.
            lineNote.sort = System.currentTimeMillis();
            lineNote.tboxList = SortOrderUtil.buildCrateList(sortItem.goodsItem, sortItem.tboxList);
            p.itemNote.add(lineNote);
        }
        p.mchId = subShopInfo.mch_id;
        p.orderType = CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue();
        // A total of 0 marks the order as already paid; any other total, negative ones included,
        // leaves it unpaid.
        if (sumMoney == 0) {
            p.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue();
        } else {
            p.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue();
        }
        p.content = item.getOrderContent();
        p.wxProfitsharingId = item.getOrderNote2();
        // The same transaction id is written into each source order's status record, which links
        // the old orders to this one.
        p.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(userId);
        p.tag = CreateOrderMinusMchParam.TagStatus.AlreadyOutStock.getValue();
        p.printerSignal = CreateOrderMinusMchParam.PrinterAvailable.UnAvailable.getValue();

        // itemSend is a fixed summary list in which only receivables, debt, credit used, debt
        // total and gross margin can be non-zero.
        p.itemSend = new ArrayList<>();
        ItemSend deposit = new ItemSend();
        deposit.name = ItemSend.deposit;    // 定金
        deposit.price = 0;
        p.itemSend.add(deposit);
        ItemSend receivables = new ItemSend();
        receivables.name = ItemSend.receivables;    // 应收
        receivables.price = (int) (Math.floor(p.price));
        p.itemSend.add(receivables);
        ItemSend debt = new ItemSend();
        debt.name = ItemSend.debt;    // 欠款
        debt.price = sumMoney;
        p.itemSend.add(debt);
        ItemSend received = new ItemSend();
        received.name = ItemSend.received;    // 已收
        received.price = 0;
        p.itemSend.add(received);
        ItemSend benefit = new ItemSend();
        benefit.name = ItemSend.benefit;    // 给利
        benefit.price = 0;
        p.itemSend.add(benefit);
        ItemSend creditUsed = new ItemSend();
        creditUsed.name = ItemSend.creditUsed;     // 已使用授信额度
        creditUsed.price = creditUsedBefore;
        p.itemSend.add(creditUsed);
        // For example, creditUsedBefore 2000 and sumMoney 500 give a debt total of 2500.
        ItemSend debtTotal = new ItemSend();
        debtTotal.name = ItemSend.debtTotal;    // 欠款合计 = 欠款 + 已使用授信额度
        debtTotal.price = creditUsedBefore + sumMoney;
        p.itemSend.add(debtTotal);
        ItemSend tboxAmount = new ItemSend();
        tboxAmount.name = ItemSend.tboxAmount;
        tboxAmount.price = 0;
        p.itemSend.add(tboxAmount);
        ItemSend returnText = new ItemSend();
        returnText.name = ItemSend.returnText;
        returnText.price = 0;
        p.itemSend.add(returnText);
        ItemSend grossMargin = new ItemSend();
        grossMargin.name = ItemSend.grossMargin;    // 毛利
        // grossProfit is cut to an int.
        grossMargin.price = (int) item.grossProfit;
        p.itemSend.add(grossMargin);
        // The balance change for the customer's card is minus the total, set only when a pid is
        // present.
        if (!TextUtils.isEmpty(p.pid)) {
            p.pidMoney = (float) -sumMoney;
        }
        // When the group has a customerInfo, that same object is reused, so the fields set below
        // also change item.customerInfo. Out-stock groups get a fresh CustomerInfo.
        p.customerInfo = item.customerInfo != null ? item.customerInfo : new CustomerInfo();

        // The credit-used text rounds toward negative infinity and keeps two decimals after
        // dividing by 100.
        DecimalFormat creditFormat = new DecimalFormat("###0.00");
        creditFormat.setRoundingMode(RoundingMode.FLOOR);
        p.customerInfo.note1 = creditFormat.format(consumptionDetail.getCreditUsed() / 100) + "元"; // 已使用授信
        p.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        p.customerInfo.gzh_appid = item.orderSetting.documentNumber;
        if (TextUtils.isEmpty(p.customerInfo.gzh_appid)) { // 单据号为空时，仅有一张原订单则使用其订单号
            if (item.orderNoPairList != null && item.orderNoPairList.size() == 1) {
                LocalPair<String, String> localPair = item.orderNoPairList.get(0);
                // Only a pair whose first element is empty and whose order number is not empty
                // qualifies.
                if (localPair != null && TextUtils.isEmpty(localPair.first) && !TextUtils.isEmpty(localPair.second)) {
                    p.customerInfo.gzh_appid = localPair.second;
                }
            }
        }
        // The department goes to sub_appid, and the card's route and seller fields go to
        // gzh_openid and sub_openid.
        p.customerInfo.sub_appid = item.orderSetting.department;
        p.customerInfo.gzh_openid = consumptionDetail.mch_auth;
        p.customerInfo.sub_openid = consumptionDetail.mchName;
        // The payment due time comes from OrderDisplayHelper.nextPaymentTime for the card and the
        // order time, while time2 and finishTime carry the group's chosen delivery and order
        // times.
        long canOrderTime = OrderDisplayHelper.nextPaymentTime(consumptionDetail, orderTime);
        p.deliveryTime = new DeliveryTime(canOrderTime);
        p.deliveryTime.time2 = deliveryTime;
        p.finishTime = orderTime;
        p.wxCouponUse = false;
        p.sortedMode = false;
        p.printNum = item.printNum;
        return p;
    }

    /**
     * Builds a manual out-stock order that takes each merged line's quantity out of the warehouse
     * card, recorded against the customer card pidCard. Quantities are negative in the goods lines
     * and positive in the item notes. The price is 0, and the finish time and both delivery times
     * are the current time.
     */
    public static DCreateOrderMchMixParam buildBillingOrderParam(Context context, ActivityBrief brief, SubShopInfo subShopInfo,
                                                                 Integer paytype, ConsumptionDetail warehouseCard,
                                                                 ConsumptionDetail pidCard, List<IntelliSalesStaItem.SortGoodsItem> sortItems) {

        long currentTimeMillis = DateUtils.getCurrentTime();
        String userId = PlatformPreference.INSTANCE.getUserId();

        DCreateOrderMchMixParam p = new DCreateOrderMchMixParam();
        p.price = 0.0;
        p.note1 = PlatformPreference.INSTANCE.getUserId();
        p.note2 = SortOrderUtil.getOperatorLabel();
        p.name = warehouseCard.getUsername();
        p.branchId = warehouseCard.getBranchIdX();
        p.uid = warehouseCard.getUid();
        p.pid = warehouseCard.getPrizeId();
        p.aid = brief.getAid();
        p.calcTimeAndSign(context);
        p.cid = p.calCid(userId);
        p.mchId = subShopInfo.mch_id;
        p.content = DataSources.MANUL.getValue();
        p.paytype = paytype;
        p.orderType = CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue();
        p.orderStatus = CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue();
        // pidCard may be null; the customer fields then stay null.
        p.address = pidCard != null ? pidCard.getUsername() : null;
        p.customerInfo = new CustomerInfo();
        p.customerInfo.uid = pidCard != null ? pidCard.getUid() : null;
        p.customerInfo.nickname = pidCard != null ? pidCard.getUsername() : null;
        p.customerInfo.address1 = pidCard != null ? pidCard.getPrizeId() : null;
        p.finishTime = currentTimeMillis;
        p.deliveryTime = new DeliveryTime();
        p.deliveryTime.time1 = currentTimeMillis;
        p.deliveryTime.time2 = currentTimeMillis;
        p.itemNote = new ArrayList<>();
        if (sortItems != null) {
            // Every line shares the out-stock-by-piece source and the InStock sort status.
            String outStockType = DataSources.OutStockByPiece.getValue();
            int status = GoodsSort.SortStatus.InStock.getValue();
            for (IntelliSalesStaItem.SortGoodsItem item : sortItems) {
                // A replacement goods item, when set, is what leaves the warehouse. Whichever is
                // chosen must not be null; sort-order lines always have goodsItem set.
                GoodsItem goodsItem = item.replaceGoodsItem != null ? item.replaceGoodsItem : item.goodsItem;
                // The net is the settlement net, rounded down for the line's unit, converted back
                // to the goods unit, turned into that unit's int form and negated. When the unit
                // types differ, the net is 0.
                int actualNet = (GoodsItem.NumberUnit.isUnitTypeTheSame(goodsItem.getUnit(), item.unit) ? -OrderDisplayHelper.toUnitWeightInt(goodsItem.getUnit(), UnitUtils.convertUnitBack(item.unit, goodsItem.getUnit(), OrderDisplayHelper.roundWeightDown(item.unit, item.settlementNet))) : 0);
                // The zhi count is used only for goods sold whole. The piece count is at least 1,
                // so a line with no crates still sends -1.
                int zhiNumber = goodsItem.isEntireZhi() ? -CrateOption.getZhiNumber(item.tboxList) : 0;
                int pieceNumber = -Math.max(1, CrateOption.getPieceNumber(item.tboxList));
                List<SortCrateOption> billingSortCrateOptionList = new ArrayList<>();
                // The crate record keeps the piece count in num and the zhi count in price, both
                // negative.
                SortCrateOption sortCrateOption = new SortCrateOption();
                sortCrateOption.name = IdUtils.generateTimeId();
                sortCrateOption.num = pieceNumber;
                sortCrateOption.weight = 0;
                sortCrateOption.price = zhiNumber;
                billingSortCrateOptionList.add(sortCrateOption);
                GoodsSort goodsSort = GoodsSortFactory.createSortWithTrace(actualNet, paytype, status, outStockType, goodsItem, warehouseCard, pidCard, billingSortCrateOptionList);
                // sortedList is created on the first line, so it stays null when sortItems is null
                // or empty.
                if (p.sortedList == null) {
                    p.sortedList = new ArrayList<>();
                }
                p.sortedList.add(goodsSort);

                List<CrateOption> billingCrateOptionList = new ArrayList<>();
                // The item note's crate holds the same counts as positive values.
                CrateOption crateOption = new CrateOption();
                crateOption.name = IdUtils.generateTimeId();
                crateOption.number = Math.abs(pieceNumber);
                crateOption.weight = 0;
                crateOption.price = Math.abs(zhiNumber);
                billingCrateOptionList.add(crateOption);
                p.itemNote.add(buildItemNote(goodsSort, billingCrateOptionList));
            }
        }
        return p;
    }

    /**
     * Maps a goods line to an item note. The net is made absolute, so the negative nets of billing
     * lines show as positive. type is Weighing when the unit is a number unit, else Count. The
     * goods mid goes to introduceNum, the order number to tboxNote, and the pid, parsed by
     * parseIntOrNull, to factor.
     */
    public static ItemNote buildItemNote(GoodsSort goodsSort, List<CrateOption> tboxList) {
        ItemNote itemNote = new ItemNote();
        itemNote.name = goodsSort.getName();
        itemNote.net = Math.abs(goodsSort.getActualNetX());
        itemNote.tboxNote = goodsSort.getOrderNo();
        itemNote.hs_code = goodsSort.hsCode;
        itemNote.specification = goodsSort.specification;
        itemNote.unit = goodsSort.unit;
        itemNote.type = (GoodsItem.NumberUnit.isNumberUnit(itemNote.unit) ? GoodsItem.MeasurementType.Weighing : GoodsItem.MeasurementType.Count).getValue();
        itemNote.gid = goodsSort.getGid();
        itemNote.tboxList = tboxList;
        itemNote.introduce = goodsSort.exp;
        itemNote.introduceNum = goodsSort.mid != null ? goodsSort.mid.intValue() : null;
        itemNote.note = goodsSort.note3;//备注
        itemNote.sort = System.currentTimeMillis();
        itemNote.factor = ParseUtil.parseIntOrNull(goodsSort.pid);
        return itemNote;
    }

    /**
     * Builds the requests to submit, in item order. For each item it adds a receivable order, then
     * a billing out-stock order when auto out-stock is on and a warehouse card exists, then one
     * status update for the item's source orders. The credit figure is carried per pid across
     * items, so several items for one customer build on each other's totals. Each item's sumMoney
     * is set as a side effect.
     */
    public static List<CIParam<?>> buildCIParams(Context context, ActivityBrief brief, SubShopInfo subShopInfo,
                                                 List<IntelliSalesStaItem> items) {
        String aid = brief.getAid();
        boolean autoOutStock = false;
        ConsumptionDetail warehouseCard = null;
        // Auto out-stock and the warehouse card are looked up only in these four modes; in any
        // other mode no billing order is built.
        if (brief.isPoultrySortMode() || brief.isSupplyHkMode() || brief.isStoreMode() || brief.isPorkWholesaleDistributionMode()) {
            AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
            autoOutStock = AidSomeThing.getAutoOutStock(aidSomeThing, false);
            String warehousePid = AidSomeThing.getWarehousePid(aidSomeThing);
            // An empty warehouse pid leaves warehouseCard null, which also turns billing orders
            // off.
            if (!TextUtils.isEmpty(warehousePid)) {
                warehouseCard = DaoHelper.getInstance().findConsumptionDetail(warehousePid, new WhereCondition[0]);
            }
        }

        String userId = PlatformPreference.INSTANCE.getUserId();
        List<CIParam<?>> params = new ArrayList<>();
        // 按客户累计已使用的授信额度
        ArrayMap<String, Integer> multiWxArrayMap = new ArrayMap<>();

        for (int index = 0; index < items.size(); index++) {
            IntelliSalesStaItem item = items.get(index);
            ConsumptionDetail card = item.cardInfo;
            String recordId = card.getPrizeId();
            // id is the customer's running credit used. The first item for a pid starts from minus
            // the card's money, so money -3000 gives 3000. After an order of 500, the next order
            // for the same pid gets 3500.
            Integer id = multiWxArrayMap.get(recordId);
            List<IntelliSalesStaItem.SortGoodsItem> sortItems = mergeSortGoods(brief, item);
            // Sets item.sumMoney from the merged lines; buildCreateOrderParam reads it for the
            // order price.
            item.sumMoney = roundSortTotal(item.orderSetting.getAmountReserveDecimals(), item.orderSetting.carryType, sortItems);
            int sumMoney = (int) item.sumMoney;

            // 生成数据
            if (id == null) {
                id = -(int) card.getMoney();
                multiWxArrayMap.put(recordId, id);
            }
            DCreateOrderMchMixParam param = buildCreateOrderParam(context, brief, subShopInfo, item, sortItems, id, sumMoney);
            // Updated only after the order is built, so that the order itself records the credit
            // used before it.
            multiWxArrayMap.put(recordId, id + sumMoney);
            params.add(new DCreateOrderMchMixCIParam(param));

            // The billing order uses the same merged lines as the receivable order.
            if (autoOutStock && warehouseCard != null) {
                int paytype = OutStockType.BillingOutOfStock.getValue();
                DCreateOrderMchMixParam billingParam = buildBillingOrderParam(context, brief, subShopInfo,
                        paytype, warehouseCard, item.cardInfo, sortItems);
                params.add(new DCreateOrderMchMixCIParam(billingParam));
            }


            // 修改原订单状态
            List<String> orderIdList = item.orderIdList;
            if (orderIdList != null && orderIdList.size() > 0) {
                OrderStatusModifyParam orderStatusModifyParam = new OrderStatusModifyParam();
                orderStatusModifyParam.data = new ArrayList<>();
                // Each source order gets ReceivedPayment status and wxCouponUse true, which keeps
                // it out of later loads. It also gets a SalesInfo record whose address is the new
                // order's wxTransactionId. userId must parse as a long.
                for (String orderId : item.orderIdList) {
                    OrderStatusModifyParam.OrderIdStatus orderIdStatus = new OrderStatusModifyParam.OrderIdStatus();
                    orderIdStatus.order_id = orderId;
                    orderIdStatus.wxCouponUse = true;

                    OrderRecordData orderRecordData = new OrderRecordData();
                    orderRecordData.operator = Long.parseLong(userId);
                    orderRecordData.type = OrderModifyMchParam.RecordModifyType.SalesInfo.getValue();
                    orderRecordData.time = String.valueOf(DateUtils.getCurrentTime());
                    orderRecordData.address = param.wxTransactionId;
                    orderRecordData.op_type = OrderRecordData.OP_TYPE_ADD;
                    orderIdStatus.recordData = new ArrayList<>();
                    orderIdStatus.recordData.add(orderRecordData);
                    orderIdStatus.status = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue();
                    if (!orderStatusModifyParam.data.contains(orderIdStatus)) {
                        orderStatusModifyParam.data.add(orderIdStatus);
                    }
                }
                // One status request per item covers all of its source orders; aid and mchId
                // identify the shop.
                OrderStatusModifyCIParam orderStatusModifyCIParam = new OrderStatusModifyCIParam(orderStatusModifyParam);
                orderStatusModifyCIParam.aid = brief.getAid();
                orderStatusModifyCIParam.mchId = String.valueOf(subShopInfo.mch_id);
                params.add(orderStatusModifyCIParam);
            }

        }
        return params;
    }

    /**
     * Builds the requests, optionally checks the order-size limit, wraps the requests as local
     * actions and deletes the setting caches. If checkOrderLimit throws IllegalException, no
     * actions are returned and the caches stay in place.
     */
    public static List<LocalAction> submitOrders(Context context, ActivityBrief brief, SubShopInfo subShopInfo,
                                                 String fromPageName, boolean filterCheckLimit, List<IntelliSalesStaItem> items) throws IllegalException {
        Long houseId = subShopInfo.mch_id;
        List<CIParam<?>> params = buildCIParams(context, brief, subShopInfo, items);
        if (filterCheckLimit) { // 以商品条数最多的订单作为检测基准
            String goodsName = null;
            int itemNoteNumber = 0;
            // Billing orders are also DCreateOrderMchMixCIParam, so they count too. On a tie, the
            // first order found is kept, and with no orders the check receives 0 and a null name.
            for (CIParam<?> param : params) {
                if (param instanceof DCreateOrderMchMixCIParam) {
                    DCreateOrderMchMixParam p = (DCreateOrderMchMixParam) param.param;
                    int s = p.itemNote.size();
                    if (s > itemNoteNumber) {
                        goodsName = p.name;
                        itemNoteNumber = s;
                    }
                }
            }
            SalesOrderHelper.checkOrderLimit(context, brief, houseId, null, itemNoteNumber, goodsName);
        }
        // The caches are cleared only once the actions exist.
        List<LocalAction> actionList = LocalAction.getActionList(fromPageName, PlatformPreference.INSTANCE.getUserId(), params);
        clearSettingCaches(items);
        return actionList;
    }

    /**
     * Produces the same requests as buildCIParams, but wraps each in a LocalAction with a serial.
     * Item index i uses 3i for its receivable and billing orders and 3i + 2 for its status update;
     * for example, index 2 uses 6 and 8. There is no order-limit check, and the setting caches are
     * always cleared at the end.
     */
    public static List<LocalAction> buildLocalActions(Context context, ActivityBrief brief, SubShopInfo subShopInfo,
                                                      String fromPageName, List<IntelliSalesStaItem> items) {
        String aid = brief.getAid();
        boolean autoOutStock = false;
        ConsumptionDetail warehouseCard = null;
        if (brief.isPoultrySortMode() || brief.isSupplyHkMode() || brief.isStoreMode() || brief.isPorkWholesaleDistributionMode()) {
            AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
            autoOutStock = AidSomeThing.getAutoOutStock(aidSomeThing, false);
            String warehousePid = AidSomeThing.getWarehousePid(aidSomeThing);
            if (!TextUtils.isEmpty(warehousePid)) {
                warehouseCard = DaoHelper.getInstance().findConsumptionDetail(warehousePid, new WhereCondition[0]);
            }
        }

        String userId = PlatformPreference.INSTANCE.getUserId();
        List<LocalAction> actions = new ArrayList<>();
        // 按客户累计已使用的授信额度
        ArrayMap<String, Integer> multiWxArrayMap = new ArrayMap<>();

        for (int index = 0; index < items.size(); index++) {
            int serial = index * 3;
            IntelliSalesStaItem item = items.get(index);
            ConsumptionDetail card = item.cardInfo;
            String recordId = card.getPrizeId();
            // Running credit per pid, as in buildCIParams.
            Integer id = multiWxArrayMap.get(recordId);
            List<IntelliSalesStaItem.SortGoodsItem> sortItems = mergeSortGoods(brief, item);
            // Sets item.sumMoney from the merged lines before the order is built.
            item.sumMoney = roundSortTotal(item.orderSetting.getAmountReserveDecimals(), item.orderSetting.carryType, sortItems);
            int sumMoney = (int) item.sumMoney;

            // 生成数据
            if (id == null) {
                id = -(int) card.getMoney();
                multiWxArrayMap.put(recordId, id);
            }
            DCreateOrderMchMixParam param = buildCreateOrderParam(context, brief, subShopInfo, item, sortItems, id, sumMoney);
            // Updated after the order is built, so the order records the credit used before it.
            multiWxArrayMap.put(recordId, id + sumMoney);

            DCreateOrderMchMixCIParam orderCiParam = new DCreateOrderMchMixCIParam(param);

            LocalAction orderAction = new LocalAction();
            orderAction.interfaceType = ContinuousInterface.InterfaceType.DCreateOrder.getName();
            orderAction.paramJsonData = JsonUtil.parseObject2Str(orderCiParam);
            orderAction.fromPageName = fromPageName;
            orderAction.uid = userId;
            // Each action takes its own nano timestamp.
            orderAction.time = DateUtils.getCurrentNanoTime();
            orderAction.serial = serial;

            actions.add(orderAction);

            // The billing order shares the receivable order's serial.
            if (autoOutStock && warehouseCard != null) {
                int paytype = OutStockType.BillingOutOfStock.getValue();
                DCreateOrderMchMixParam billingParam = buildBillingOrderParam(context, brief, subShopInfo,
                        paytype, warehouseCard, item.cardInfo, sortItems);

                DCreateOrderMchMixCIParam billingCiParam = new DCreateOrderMchMixCIParam(billingParam);

                LocalAction billingAction = new LocalAction();
                billingAction.interfaceType = ContinuousInterface.InterfaceType.DCreateOrder.getName();
                billingAction.paramJsonData = JsonUtil.parseObject2Str(billingCiParam);
                billingAction.fromPageName = fromPageName;
                billingAction.uid = userId;
                billingAction.time = DateUtils.getCurrentNanoTime();
                billingAction.serial = serial;

                actions.add(billingAction);
            }


            // 修改原订单状态
            List<String> orderIdList = item.orderIdList;
            // Items with no source order ids produce no status action, which leaves serial 3i + 2
            // unused.
            if (orderIdList != null && orderIdList.size() > 0) {
                OrderStatusModifyParam orderStatusModifyParam = new OrderStatusModifyParam();
                orderStatusModifyParam.data = new ArrayList<>();
                for (String orderId : item.orderIdList) {
                    OrderStatusModifyParam.OrderIdStatus orderIdStatus = new OrderStatusModifyParam.OrderIdStatus();
                    orderIdStatus.order_id = orderId;
                    orderIdStatus.wxCouponUse = true;

                    OrderRecordData orderRecordData = new OrderRecordData();
                    // userId must parse as a long here, as in buildCIParams.
                    orderRecordData.operator = Long.parseLong(userId);
                    orderRecordData.type = OrderModifyMchParam.RecordModifyType.SalesInfo.getValue();
                    orderRecordData.time = String.valueOf(DateUtils.getCurrentTime());
                    orderRecordData.address = param.wxTransactionId;
                    orderRecordData.op_type = OrderRecordData.OP_TYPE_ADD;
                    orderIdStatus.recordData = new ArrayList<>();
                    orderIdStatus.recordData.add(orderRecordData);
                    orderIdStatus.status = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue();
                    if (!orderStatusModifyParam.data.contains(orderIdStatus)) {
                        orderStatusModifyParam.data.add(orderIdStatus);
                    }
                }
                OrderStatusModifyCIParam orderStatusModifyCIParam = new OrderStatusModifyCIParam(orderStatusModifyParam);
                orderStatusModifyCIParam.aid = brief.getAid();
                orderStatusModifyCIParam.mchId = String.valueOf(subShopInfo.mch_id);

                LocalAction statusModifyAction = new LocalAction();
                statusModifyAction.interfaceType = ContinuousInterface.InterfaceType.OrderStatusModify.getName();
                statusModifyAction.paramJsonData = JsonUtil.parseObject2Str(orderStatusModifyCIParam);
                statusModifyAction.fromPageName = fromPageName;
                statusModifyAction.uid = userId;
                statusModifyAction.time = DateUtils.getCurrentNanoTime();
                // The status update's serial is 2 above its order's serial.
                statusModifyAction.serial = serial + 2;

                actions.add(statusModifyAction);
            }

        }
        // Runs after all actions are built; the caches are deleted even though the actions have
        // not been sent yet.
        clearSettingCaches(items);
        return actions;
    }

}
